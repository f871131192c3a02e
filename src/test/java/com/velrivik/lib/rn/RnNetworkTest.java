/*
 * Robolectric test that drives the cloud-facing RNNetworkModule through a React instance built
 * from RnPackages, against the cloud and a simulated device reached over MQTT. One long test runs
 * its steps in a fixed order because each builds on the last: connectivity events, a token
 * request, binding the device to the user's first family over HTTP, data-point subscribe and send,
 * and device status. It then makes a forced token refresh and, last, a token request after the
 * cloud is stopped. Module callbacks feed a blocking queue, and later answers and emitted events
 * are polled with timeouts.
 */
package com.velrivik.lib.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.velrivik.cloudstub.SimulatedDevice;
import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.CloudSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The page's cloud module RNNetworkModule: the user's token over HTTP, data points to the device over MQTT. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RnTestApp.class)
public class RnNetworkTest extends RnCloudSupport {

    @Test
    public void pageGetsTheTokenAndSendsDataPointsToTheDevice() throws Exception {
        // Installs the production package list and clears the host so that the instance on the
        // next lines is built from it.
        RnTestApp.packages = Collections.singletonList(new RnPackages());
        ((RnTestApp) app).getReactNativeHost().clear();
        ReactInstanceManager host = ((RnTestApp) app).getReactNativeHost().getReactInstanceManager();
        // The device carries a point named power, which the sendDP step below sets to 1;
        // connecting it to the MQTT port lets it receive points and report state.
        SimulatedDevice device = new SimulatedDevice("p300", "uid-3").point("power", 1, 0, 0);
        device.connect(mqttPort);
        // Capacity 4 bounds the answers; add throws IllegalStateException if a fifth arrives
        // before the test removes any.
        BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(4);
        // Callback's varargs arrive as one Object[], so each answer is queued as its argument
        // array: index 0 the result code, index 1 the token.
        Callback callback = answers::add;
        try {
            // JS follows the network: however many connectivity broadcasts come, a lost network is one event
            host.callMethod("RNNetworkModule", "registerReceiver");
            // Two broadcasts in a row check that repeated connectivity notices do not turn into
            // separate events.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the queued receiver work on the main looper before the events are counted.
            ShadowLooper.idleMainLooper();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every registered network callback is told the network was lost; together with the
            // broadcasts above, exactly one NetWorkEvent must result.
            for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onLost(null);
            assertEquals(1, host.getCurrentReactContext().getEmittedEvents().stream().filter(e -> "NetWorkEvent".equals(e[0])).count());
            // Unregistering here stops later connectivity changes in this test from adding
            // NetWorkEvents.
            host.callMethod("RNNetworkModule", "unRegisterReceiver");

            // Not forced: the answer is read with remove() at once, so it must already be queued
            // when callMethod returns, or remove throws NoSuchElementException.
            host.callMethod("RNNetworkModule", "requestToken", false, callback);
            Object[] answer = answers.remove();
            String token = TSmartApi.TSmartUser().getToken();
            // Code 0 means success, and the token must equal the one the SDK currently holds.
            assertEquals(0, answer[0]);
            assertEquals(token, answer[1]);
            // JS follows the points of the family's device: its reported state comes back as DPUpdateEvent
            BlockingQueue<Object> q = new LinkedBlockingQueue<>();
            // The callback pushes either the first family's id or the failure message, so poll
            // returns within 10 s either way and a failure shows up in the assertions that follow.
            TSmartApi.TSmartFamily().getFamilyList(new HttpFormatCallback<List<FamilyEntity>>() {
                public void onSuccess(IHttpBaseTask t, List<FamilyEntity> list) { q.add(list.get(0).getId()); }
                public void onFailure(IHttpBaseTask t, int code, String msg) { q.add(msg); }
            });
            // poll returns null if nothing arrives within 10 s.
            String familyId = (String) q.poll(10, TimeUnit.SECONDS);
            String[] deviceId = new String[1];
            // Binds uid-3 with product p300 to that family; the new device id is kept for the
            // status subscription further down.
            TSmartApi.TSmartDevice().familyDeviceBind(familyId, "uid-3", "AA:BB:uid-3", "p300", null, null, null, new HttpFormatCallback<JsonObject>() {
                public void onSuccess(IHttpBaseTask t, JsonObject o) { deviceId[0] = o.get("id").getAsString(); q.add("bound"); }
                public void onFailure(IHttpBaseTask t, int code, String msg) { q.add(msg); }
            });
            assertEquals("bound", q.poll(10, TimeUnit.SECONDS));
            TSmartApi.TSmartDevice().getFamilyDeviceList(familyId, null, null, new HttpPageDataCallback<TBDevice>() {
                public void onSuccess(IHttpBaseTask t, int total, List<TBDevice> list) { q.add("listed"); }
                public void onFailure(IHttpBaseTask t, int code, String msg) { q.add(msg); }
            });
            assertEquals("listed", q.poll(10, TimeUnit.SECONDS));
            // Subscribing before sendDP ensures the state the device reports back is caught as a
            // DPUpdateEvent.
            host.callMethod("RNNetworkModule", "subscribeDP", "p300", "uid-3");
            // JS switches the device on: [{mac, cmd, command: [{i, t, v}]}]
            WritableMap point = new WritableNativeMap();
            point.putDouble("i", 1);
            point.putDouble("t", 0);
            point.putDouble("v", 1);
            WritableMap item = new WritableNativeMap();
            item.putString("mac", "uid-3");
            item.putDouble("cmd", 1);
            item.putArray("command", WritableNativeArray.fromList(Collections.singletonList(point)));
            host.callMethod("RNNetworkModule", "sendDP", WritableNativeArray.fromList(Collections.singletonList(item)), "p300", "uid-3");
            // First the device itself must see power at 1; only then is the reported state
            // required to reach JS.
            CloudSession.await(() -> device.value("power").getAsInt() == 1, 10000);
            List<Object[]> events = host.getCurrentReactContext().getEmittedEvents();
            // The event payload is an array whose first map holds the reported points under
            // command, keyed by point name.
            CloudSession.await(() -> events.stream().anyMatch(e -> "DPUpdateEvent".equals(e[0])
                    && ((ReadableArray) e[1]).getMap(0).toHashMap().get("command").toString().contains("power={t=0, v=1, i=1}")), 10000);
            // JS follows the device's status: the device going offline reaches it as DeviceStatusEvent
            host.callMethod("RNNetworkModule", "subscribeDeviceStatus", deviceId[0]);
            // Taking the device offline must produce a DeviceStatusEvent whose payload is Boolean
            // false.
            device.setOnline(false);
            CloudSession.await(() -> events.stream().anyMatch(e -> "DeviceStatusEvent".equals(e[0]) && Boolean.FALSE.equals(e[1])), 10000);

            // forced: the SDK logs in again with its refresh token
            host.callMethod("RNNetworkModule", "requestToken", true, callback);
            // A forced request answers later, so the queue is awaited instead of read at once.
            CloudSession.await(() -> !answers.isEmpty(), 10000);
            answer = answers.remove();
            assertEquals(0, answer[0]);
            assertEquals(TSmartApi.TSmartUser().getToken(), answer[1]);
            // A token different from the first one shows that the SDK really logged in again.
            assertNotEquals(token, answer[1]);

            // the cloud is gone: a forced token request reports the failure to JS
            cloud.stop();
            // With the cloud stopped, the refresh cannot succeed; the longer 20 s wait gives the
            // HTTP failure time to surface.
            host.callMethod("RNNetworkModule", "requestToken", true, callback);
            CloudSession.await(() -> !answers.isEmpty(), 20000);
            // Any non-zero code counts as the reported failure.
            assertNotEquals(0, answers.remove()[0]);
        } finally {
            // Closes the device's MQTT connection even when an assertion fails.
            device.disconnect();
        }
    }
}
