/*
 * Mutable holder of four strings for one user: id, display name, account and head image. It has no
 * logic, and each field stays null until set, so readers must handle null.
 */
package com.velrivik.devicelist.entity;

/**
 * 设备的共享用户 / 最近分享过的用户
 */
public class ShareUserEntity {
    private String userId;
    private String userName;
    private String account;
    private String headImg;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
