/*
 * Data points sent to one device as an ordered list, unlike MqttDataRec, which keys the reported
 * points by name.
 */
package com.velrivik.tsmart.entity;

import com.velrivik.lib.itv.TBAttribute;

import java.util.List;

/**
 * 下发的数据点: command 为数据点列表
 */
public class MqttData {
    public String mac;
    public int cmd;
    public List<TBAttribute> command;

    @Override
    public String toString() {
        return "{mac=" + mac + ", cmd=" + cmd + ", command=" + command + "}";
    }
}
