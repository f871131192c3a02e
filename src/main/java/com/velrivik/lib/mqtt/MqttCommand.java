/*
 * Holds one outgoing MQTT publish and its outcome. Topic, QoS, payload, serial and the ack flag
 * describe what to send. The MqttSendCallback later reads the outcome through getResult. The
 * setters store values as given, with no checks and no copying.
 */
package com.velrivik.lib.mqtt;

/**
 * 一条待发布的 MQTT 消息及其发送结果
 */
public class MqttCommand {
    private boolean ack;
    private String topic;
    /**
     * Stored without a range check, although MQTT defines only QoS 0, 1 and 2.
     */
    private int qos;
    private String serial;
    private byte[] payload;
    private MqttSendCallback callback;
    /** 0 成功, 2 未连接, 262 参数错误, 其它为 Paho 的原因码; -1 未发送 */
    private int result = -1;

    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Returns the stored array itself, so writing to its bytes changes this command's payload.
     */
    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public MqttSendCallback getCallback() {
        return callback;
    }

    public void setCallback(MqttSendCallback callback) {
        this.callback = callback;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
