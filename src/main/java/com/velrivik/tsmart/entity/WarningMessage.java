/*
 * Plain holder for a device alarm: device id, title and content text.
 */
package com.velrivik.tsmart.entity;

/**
 * 设备报警消息
 */
public class WarningMessage {
    public String deviceId;
    public String title;
    public String content;
}
