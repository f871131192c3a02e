/*
 * Serializable holder for a device's online state as an int, which reads 0 until set.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 设备扩展字段
 */
public class TBDeviceFields implements Serializable {
    private int online;

    public TBDeviceFields() {
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

}
