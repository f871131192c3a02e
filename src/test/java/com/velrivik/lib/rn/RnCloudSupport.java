package com.velrivik.lib.rn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.velrivik.cloudstub.CloudStub;
import com.velrivik.tsmart.AppMqtt;
import com.velrivik.tsmart.TSmartFullSdk;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.user.MineCloud;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        assertNotNull(MineCloud.registerAndLogin(cloud, "13800000009", "pass1234"));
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
