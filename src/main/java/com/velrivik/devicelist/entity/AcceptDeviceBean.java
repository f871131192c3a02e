/*
 * Mutable holder for one device shared to the user: an id, the device name and picture, the
 * sender's name and phone, and two flags. It has no logic or validation; the strings start null
 * and both flags false until set.
 */
package com.velrivik.devicelist.entity;

/**
 * 分享给我的设备
 */
public class AcceptDeviceBean {
    private String id;
    private String deviceName;
    private String senderName;
    private String senderPhone;
    private String picture;
    /**
     * selected and canSelected are separate fields; nothing here keeps selected false when
     * canSelected is false.
     */
    private boolean selected;
    private boolean canSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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
