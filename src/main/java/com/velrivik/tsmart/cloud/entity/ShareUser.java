/*
 * Serializable profile of a user a device is shared with: user id, name, phone, email and avatar
 * url, each filled through setters after the no-arg constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 设备分享用户
 */
public class ShareUser implements Serializable {
    /**
     * All five values are strings with no validation, so phone or email may be null or any text
     * the source supplied.
     */
    private String userId;
    private String userName;
    private String phone;
    private String email;
    private String headImgUrl;

    public ShareUser() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

}
