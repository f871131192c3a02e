/*
 * Plain holder for a device-share message: device id, user name and text.
 */
package com.velrivik.tsmart.entity;

/**
 * 设备分享消息
 */
public class ShareMessage {
    public String deviceId;
    public String userName;
    public String content;
}
