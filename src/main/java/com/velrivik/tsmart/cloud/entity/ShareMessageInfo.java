/*
 * Serializable record of a device share message: the device id and name, the sender, an integer
 * status and a time string, set through setters after the no-arg constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 设备分享消息
 */
public class ShareMessageInfo implements Serializable {
    private String id;
    private String deviceId;
    private String deviceName;
    private String sender;
    /**
     * Status is a bare int with no range check and reads 0 until set.
     */
    private int status;
    /**
     * Time is stored as text; no parsing or formatting happens here.
     */
    private String time;

    public ShareMessageInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
