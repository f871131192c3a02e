package com.velrivik.lib.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.JsonObject;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.AppMqtt;
import com.velrivik.tsmart.TSmartFullSdk;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The cloud stand-in on free ports, the SDK (HTTP + MQTT) pointed at it as MyApp.initCloud does, a logged-in user. */
public abstract class RnCloudSupport {
    protected Application app;
    protected CloudStub cloud;
    protected int mqttPort;

    @Before
    public void setUpCloud() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudStub();
        int[] ports = cloud.start(0, 0);
        mqttPort = ports[1];
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + ports[0]);
        System.setProperty("tsmart.mqtt.host", "127.0.0.1:" + mqttPort);
        System.setProperty("tsmart.mqtt.tls", "false");
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        TSmartFullSdk.init(app, TSmartEnvironment.HOST_RELEASE, false, false);
        login("13800000009", "pass1234");
        waitFor(() -> ((AppMqtt) AppMqtt.instance()).isCloudConnect(), 10000);
    }

    @After
    public void tearDownCloud() {
        TSmartFullSdk.release();
        TSmartEnvironment.release();
        System.clearProperty("tsmart.cloud.host");
        System.clearProperty("tsmart.mqtt.host");
        System.clearProperty("tsmart.mqtt.tls");
        cloud.stop();
    }

    private void login(String account, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TSmartEnvironment.getUserURL() + "/code/v2/getCode").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"userName\":\"" + account + "\",\"type\":0}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        AtomicInteger done = new AtomicInteger(-1);
        TSmartApi.TSmartUser().register(account, password, cloud.getStore().getCode(account, 0), new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                done.set(0);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                done.set(code);
            }
        });
        waitFor(() -> done.get() >= 0, 10000);
        assertEquals(0, done.get());
        done.set(-1);
        TSmartApi.TSmartUser().appLogin(account, password, new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser data) {
                done.set(0);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                done.set(code);
            }
        });
        waitFor(() -> done.get() >= 0, 10000);
        assertEquals(0, done.get());
    }

    /** Runs the main looper (letting the HTTP/MQTT threads answer) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in " + timeoutMs + " ms");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
