package com.velrivik.smartlib;

import com.velrivik.tsmart.CloudSession;

/** The cloud stand-in with the smart tests' account signed in (CloudSession). */
final class SmartTestCloud extends CloudSession {
    /** The stand-in's broker, for the simulated devices. */
    static int mqttPort;

    /**
     * The port is static so the simulated devices can find it; each new instance overwrites it
     * with its own broker's port.
     */
    SmartTestCloud() throws Exception {
        mqttPort = start().mqttPort;
        login("smart@test.example");
    }
}
