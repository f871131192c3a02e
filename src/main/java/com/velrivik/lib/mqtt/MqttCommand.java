package com.velrivik.lib.mqtt;

/**
 * 一次MQTT发送: result 0 成功, 2 未连接, 262 参数错误
 */
public class MqttCommand {
    private boolean ack;
    private String topic;
    private int qos;
    private String serial;
    private byte[] payload;
    private MqttSendCallback callback;
    private int result;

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
