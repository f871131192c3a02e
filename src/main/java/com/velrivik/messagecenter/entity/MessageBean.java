/*
 * Mutable row model for the message list. Only url is normalized: its setter turns null into an
 * empty string, matching the field's initial value. The other fields hold whatever the setters
 * receive.
 */
package com.velrivik.messagecenter.entity;

/**
 * 消息列表的一项 (由 MessageEntity 转换)
 */
public class MessageBean {
    private String content;
    private String id;
    /**
     * Boxed, so an unset value is null rather than 0; reading it into an int without a null check
     * throws.
     */
    private Integer isRead;
    /** yyyy-MM-dd HH:mm:ss */
    private String time;
    private String title;
    private String text;
    /**
     * Starts empty, and setUrl replaces null with empty, so getUrl never returns null.
     */
    private String url = "";
    /** 1000 系统, 1001 家庭, 1002 设备 */
    private int messageType;
    /**
     * canSelect and select both default to false until set.
     */
    private boolean canSelect;
    private boolean select;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
        this.url = url == null ? "" : url;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean getCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
