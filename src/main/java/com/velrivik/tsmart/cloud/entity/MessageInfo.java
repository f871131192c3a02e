/*
 * Holds one message about a device, with its level, status, two time strings, picture and device
 * name, plus two list flags. The data values are ordinary fields filled through setters after the
 * no-arg constructor, while selected and canSelected are transient and exist only in memory.
 * Because of that, a serialized and restored MessageInfo comes back with both flags false.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 重点消息
 */
public class MessageInfo implements Serializable {
    private String id;
    private String deviceId;
    private String title;
    private String content;
    /**
     * eventLevel and messageStatus are bare ints with no range check; both are 0 until set.
     */
    private int eventLevel;
    private int messageStatus;
    /**
     * time and createTime are two separate strings, each set on its own; neither is derived from
     * the other.
     */
    private String time;
    private String text;
    private String productId;
    private String createTime;
    private String picUrl;
    private String deviceName;
    /*列表选择状态(仅本地)*/
    private transient boolean selected;
    /**
     * Like selected, this is transient and so is skipped by Java serialization and by Gson's
     * default settings; it reads false after a round trip.
     */
    private transient boolean canSelected;

    public MessageInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public int getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(int eventLevel) {
        this.eventLevel = eventLevel;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns only the in-memory flag. Nothing in this class links it to selected, so setting one
     * never changes the other.
     */
    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }
}
