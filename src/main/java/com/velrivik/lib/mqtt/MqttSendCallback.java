package com.velrivik.lib.mqtt;

/**
 * MQTT发送结果, 见 {@link MqttCommand#getResult()}
 */
public interface MqttSendCallback {
    void onSendComplete(MqttCommand command);
}
