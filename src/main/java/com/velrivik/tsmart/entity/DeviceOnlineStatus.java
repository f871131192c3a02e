package com.velrivik.tsmart.entity;

/**
 * 设备在线状态: {"deviceId": "...", "online": true}
 */
public class DeviceOnlineStatus {
    private String deviceId;
    private boolean online;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
