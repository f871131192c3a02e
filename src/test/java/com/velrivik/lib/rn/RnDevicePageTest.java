/*
 * Follows one device page from router to teardown. The router starts RNDeviceDetailActivity for
 * the device; the page's launch options and React host are then checked against the product set on
 * TBReactNative. JS calls on RNRootPage are then simulated to open native pages, send a broadcast
 * and close the page. The test runs on the logged-in cloud session from RnCloudSupport, whose
 * address shows up in the launch options, and the events field collects XgEvents from the default
 * EventBus only while the close call runs.
 */
package com.velrivik.lib.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.lib.rn.ui.RNDeviceDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Opening a device opens its product's RN page; the RN host gets the packages; the page's JS navigates and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RnTestApp.class)
public class RnDevicePageTest extends RnCloudSupport {
    /**
     * Filled by onEvent while this test is registered on the bus.
     */
    private final List<XgEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(XgEvent event) {
        events.add(event);
    }

    @Test
    public void deviceOpensItsRnPageAndJsClosesIt() throws Exception {
        // Sets the package list and clears any host left by an earlier test before the page is
        // built.
        RnTestApp.packages = Collections.singletonList(new RnPackages());
        ((RnTestApp) app).getReactNativeHost().clear();
        TBReactNative.INSTANCE.init(app, false); // as MyApp.onCreate: the router
        // as the device list does for the device's product
        TBReactNative.INSTANCE.setRnProductName("p100");
        TBReactNative.INSTANCE.setRnName("p100");
        // Starting the detail page only records an intent on the application's shadow; the test
        // builds the activity from that intent itself.
        RouterRuler.getInstance().startDeviceDetailActivity(app, "dev1", false, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RNDeviceDetailActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<RNDeviceDetailActivity> controller = Robolectric.buildActivity(RNDeviceDetailActivity.class, intent).setup();
        RNDeviceDetailActivity page = controller.get();
        Bundle options = page.getReactActivityDelegate().getAppLaunchOptions();
        assertEquals("p100", page.getReactActivityDelegate().getMainComponentName());
        assertEquals("dev1", options.getString("deviceId"));
        assertTrue(options.getBoolean("isHaidun"));
        assertFalse(options.getBoolean("demo"));
        // The user URL points at the local cloud started by RnCloudSupport.
        assertTrue(options.getString("userURL").startsWith("http://127.0.0.1:"));
        ReactInstanceManager host = page.getReactInstanceManager();
        // The bundle asset name uses the product name p100 set above as its folder.
        assertEquals("p100/index.android.jsbundle", host.getBundleAssetName());
        // Every listed native module must be found on the host; the module name is the failure
        // message.
        for (String module : new String[]{"TBNative", "TBTcp", "RNRootPage", "RNNetworkModule", "RNMapAndPathModule"}) {
            assertNotNull(module, host.getNativeModule(module));
        }
        assertNotNull(host.getViewManager("WheelPicker"));
        assertNotNull(host.getViewManager("RNMap"));
        List<Object[]> emitted = host.getCurrentReactContext().getEmittedEvents();
        // After setup, the last event sent to JS must be onComponentWillShow.
        assertEquals("onComponentWillShow", emitted.get(emitted.size() - 1)[0]);

        // a page of the product's own: broadcast to the app with its parameters
        WritableMap params = new WritableNativeMap();
        // The device type is put as a double, the form a JS number takes.
        params.putDouble("deviceType", 3);
        params.putString("deviceID", "dev1");
        host.callMethod("RNRootPage", "routerToNativePage", "ScenePage", params);
        // The call's effect is read as the latest broadcast the application sent, which must name
        // ScenePage in its page extra.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.velrivik.rn.PAGE_BROADCAST", broadcast.getAction());
        assertEquals("ScenePage", broadcast.getStringExtra("page"));
        // the more page, with the device type JS sends as a number
        host.callMethod("RNRootPage", "routerToNativePage", "DeviceMorePage", params);
        // or without one
        WritableMap noType = new WritableNativeMap();
        noType.putString("deviceID", "dev1");
        // Clears earlier started intents so the next read returns only the one started by this
        // call.
        shadowOf(app).clearNextStartedActivities();
        host.callMethod("RNRootPage", "routerToNativePage", "DeviceMorePage", noType);
        // Without a device type the more page is still started, with the device id carried over
        // from deviceID.
        assertEquals("dev1", shadowOf(app).getNextStartedActivity().getStringExtra("deviceId"));

        // Registration covers only the close call, so events holds just what it posts; the finally
        // unregisters even if the call throws, leaving no registration on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            host.callMethod("RNRootPage", "closeRNPageAndRefresh");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(page.isFinishing());
        assertEquals("com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE", events.get(0).getAction());
        // Destroying the page must drop the host's React instance, which the final assert checks.
        controller.pause().stop().destroy();
        // the next device page loads its own product's bundle
        assertFalse(((RnTestApp) app).getReactNativeHost().hasInstance());
    }
}
