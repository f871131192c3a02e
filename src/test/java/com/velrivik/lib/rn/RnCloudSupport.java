package com.velrivik.lib.rn;

import android.app.Application;

import com.velrivik.cloudstub.CloudStub;
import com.velrivik.tsmart.CloudSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;


/** The cloud stand-in on free ports, the SDK (HTTP + MQTT) pointed at it as MyApp.initCloud does, a logged-in user. */
public abstract class RnCloudSupport {
    protected Application app;
    protected CloudStub cloud;
    protected int mqttPort;
    private final CloudSession session = new CloudSession();

    @Before
    public void setUpCloud() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = session.start().stub;
        // Kept for tests that connect their own MQTT client, such as a simulated robot.
        mqttPort = session.mqttPort;
        session.loginOnline("13800000009");
    }

    @After
    public void tearDownCloud() {
        session.stop();
    }
}
