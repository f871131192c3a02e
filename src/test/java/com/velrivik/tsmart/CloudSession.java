package com.velrivik.tsmart;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the cloud stand-in on free ports, the SDK set up as MyApp.initCloud does (TSmartFullSdk), and a
 * registered user logged in through TSmartUser, whose MQTT connection is up.
 */
public class CloudSession {
    public CloudStub stub = new CloudStub();
    public int httpPort;
    public int mqttPort;
    public final String userName;

    public CloudSession(String userName) {
        this.userName = userName;
    }

    public CloudSession start() throws Exception {
        int[] ports = stub.start(0, 0);
        httpPort = ports[0];
        mqttPort = ports[1];
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + httpPort);
        System.setProperty("tsmart.mqtt.host", "127.0.0.1:" + mqttPort);
        Application app = RuntimeEnvironment.getApplication();
        TSmartEnvironment.release(); // another test may have set up the environment for its own server
        TSmartFullSdk.init(app, TSmartEnvironment.HOST_RELEASE, false, true);
        return this;
    }

    /** Registers and logs in; returns when the user's MQTT connection is up. */
    public TBUser login() throws Exception {
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        TSmartApi.TSmartUser().sendVerificationCode(userName, VerificationCodeType.createRegisterType(), callback(q));
        assertEquals("ok", poll(q));
        String code = stub.getStore().getCode(userName, 0);
        TSmartApi.TSmartUser().register(userName, "secret1", code, callback(q));
        assertEquals("ok", poll(q));
        AppMqtt.instance().setConnectCallback((c, msg) -> q.add("mqtt:" + c));
        TSmartApi.TSmartUser().appLogin(userName, "secret1", new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser data) {
                q.add(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                q.add(code + ":" + msg);
            }
        });
        Object user = poll(q);
        assertEquals("mqtt:0", poll(q));
        return (TBUser) user;
    }

    public void stop() {
        TSmartFullSdk.release();
        TSmartEnvironment.release();
        stub.stop();
        System.clearProperty("tsmart.cloud.host");
        System.clearProperty("tsmart.mqtt.host");
    }

    public static HttpFormatCallback<JsonObject> callback(BlockingQueue<Object> q) {
        return new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                q.add("ok");
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                q.add(code + ":" + msg);
            }
        };
    }

    /** Waits up to 10 s for the next item, running the main looper meanwhile (callbacks posted to it). */
    public static Object poll(BlockingQueue<?> q) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Object o = q.poll(50, TimeUnit.MILLISECONDS);
            if (o != null) return o;
        }
        return null;
    }
}
