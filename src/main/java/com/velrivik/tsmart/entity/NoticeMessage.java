package com.velrivik.tsmart.entity;

/**
 * 系统通知
 */
public class NoticeMessage {
    public String id;
    public String title;
    public String content;
    public long time;
}
