/*
 * Holds one device's online flag from an online message. It has no setters, so values can only be
 * filled at field level, for example by JSON parsing.
 */
package com.velrivik.tsmart.entity;

/**
 * 设备在线状态 ("online" 消息的一项)
 */
public class DeviceOnlineStatus {
    private String deviceId;
    private boolean online;

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "{deviceId=" + deviceId + ", online=" + online + "}";
    }
}
