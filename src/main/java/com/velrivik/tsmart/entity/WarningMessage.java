package com.velrivik.tsmart.entity;

/**
 * 设备报警
 */
public class WarningMessage {
    public String deviceId;
    public String title;
    public String content;
    public int level;
    public long time;
}
