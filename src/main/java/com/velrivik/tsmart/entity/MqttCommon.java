package com.velrivik.tsmart.entity;

/**
 * MQTT 报文公共头
 */
public class MqttCommon {
    /*毫秒*/
    public long timestamp;
    public String serial;
    public String productId;
    public String uid;

    @Override
    public String toString() {
        return "MqttCommon{timestamp=" + timestamp + ", serial='" + serial + "', productId='" + productId + "', uid='" + uid + "'}";
    }
}
