/*
 * Mutable holder for one device the user has bound: device id, name, gateway uid, picture, and
 * flags for shared, selected and selectable. It has no logic; the strings start null and the flags
 * false until set.
 */
package com.velrivik.devicelist.entity;

/**
 * 可分享的设备（自己绑定的设备）
 */
public class BindDeviceBean {
    private String deviceId;
    private String deviceName;
    private String gatewayUid;
    private String picture;
    /**
     * shared, selected and canSelected are independent; no method here ties one to another.
     */
    private boolean shared;
    private boolean selected;
    private boolean canSelected;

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

    public String getGatewayUid() {
        return gatewayUid;
    }

    public void setGatewayUid(String gatewayUid) {
        this.gatewayUid = gatewayUid;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }
}
