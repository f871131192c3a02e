/*
 * Singleton that hands out message serial numbers as decimal strings from one shared atomic
 * counter; the first call returns "1".
 */
package com.velrivik.lib.mqtt.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息流水号
 */
public class MqttSerialManager {
    private static final MqttSerialManager INSTANCE = new MqttSerialManager();
    private final AtomicInteger serial = new AtomicInteger();

    public static MqttSerialManager getInstance() {
        return INSTANCE;
    }

    public String getSerial() {
        // The mask clears the sign bit, so after the counter overflows the strings restart at "0"
        // instead of turning negative.
        return String.valueOf(serial.incrementAndGet() & 0x7FFFFFFF);
    }
}
