/*
 * Data points reported by one device, keyed by name, so a receiver can look up a point directly
 * instead of scanning a list.
 */
package com.velrivik.tsmart.entity;

import com.velrivik.lib.itv.TBAttribute;

import java.util.Map;

/**
 * 上报的数据点: command 为 名称 -> 数据点
 */
public class MqttDataRec {
    public String mac;
    public int cmd;
    public Map<String, TBAttribute> command;

    @Override
    public String toString() {
        return "{mac=" + mac + ", cmd=" + cmd + ", command=" + command + "}";
    }
}
