/*
 * Callback for one incoming MQTT message, given its topic and raw payload bytes.
 */
package com.velrivik.lib.mqtt;

public interface MqttReceiveCallback {
    void onMqttReceive(String topic, byte[] message);
}
