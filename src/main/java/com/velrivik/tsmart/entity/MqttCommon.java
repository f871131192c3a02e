/*
 * Holds the header fields shared by MQTT messages: timestamp, serial, product id and device uid.
 * toString is used for logging.
 */
package com.velrivik.tsmart.entity;

public class MqttCommon {
    public long timestamp;
    public String serial;
    public String productId;
    public String uid;

    @Override
    public String toString() {
        return "{timestamp=" + timestamp + ", serial=" + serial + ", productId=" + productId + ", uid=" + uid + "}";
    }
}
