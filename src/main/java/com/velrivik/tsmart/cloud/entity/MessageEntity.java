/*
 * Serializable message record with id, title, content, text, url, time and a read flag, filled
 * through setters after the no-arg constructor. It has no logic of its own.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 消息(系统/家庭/设备)
 */
public class MessageEntity implements Serializable {
    private String id;
    private String title;
    private String content;
    private String text;
    private String url;
    /**
     * Time is kept as a plain string, so no parsing or time zone handling happens here.
     */
    private String time;
    /**
     * Read state is an int, not a boolean; it is 0 until set.
     */
    private int isRead;

    public MessageEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

}
