package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 用户资料
 */
public class AppUserInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialized form's ID is computed from the class
     * shape. Adding, removing or retyping a field breaks reading instances serialized before. The
     * fields are public, so the setters are not the only write path.
     */
    public String nickName;
    public int sex;
    public int height;
    public float weight;
    public String birthday;
    public String address;
    public String headImgUrl;

    public AppUserInfo() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

}
