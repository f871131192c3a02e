package com.velrivik.tsmart.entity;

/**
 * 设备分享推送
 */
public class ShareMessage {
    public String deviceId;
    public String deviceName;
    public String sender;
    public String inviteCode;
}
