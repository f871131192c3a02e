/*
 * Generic MQTT envelope in which T is the data payload type, so one class covers every method. For
 * example, attribute updates use List<MqttDataRec>.
 */
package com.velrivik.tsmart.entity;

/**
 * MQTT 消息信封: {"method": "...", "common": {...}, "data": ...}
 */
public class MqttResponse<T> {
    public String method;
    public MqttCommon common;
    public T data;

    @Override
    public String toString() {
        return "MqttResponse{method='" + method + "', common=" + common + ", data=" + data + "}";
    }
}
