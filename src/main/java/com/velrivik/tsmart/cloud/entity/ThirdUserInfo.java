/*
 * Represents a third-party account bound to the user and supports both Serializable and Parcelable
 * transport. The Parcel layout is one int followed by three strings.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 绑定的第三方账号: type 1 QQ, 2 微信
 */
public class ThirdUserInfo implements Serializable, Parcelable {
    /**
     * Stays 0 when never set, which is outside the two values listed in the class comment.
     */
    private int type;
    private String thirdId;
    private String thirdName;
    private String thirdHeadImg;

    public ThirdUserInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdHeadImg() {
        return thirdHeadImg;
    }

    public void setThirdHeadImg(String thirdHeadImg) {
        this.thirdHeadImg = thirdHeadImg;
    }

    /**
     * type is read first with readInt, matching writeInt in writeToParcel. Reading it out of order
     * or as a string would corrupt the three strings that follow.
     */
    protected ThirdUserInfo(Parcel in) {
        type = in.readInt();
        thirdId = in.readString();
        thirdName = in.readString();
        thirdHeadImg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(thirdId);
        dest.writeString(thirdName);
        dest.writeString(thirdHeadImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThirdUserInfo> CREATOR = new Creator<ThirdUserInfo>() {
        @Override
        public ThirdUserInfo createFromParcel(Parcel in) {
            return new ThirdUserInfo(in);
        }

        @Override
        public ThirdUserInfo[] newArray(int size) {
            return new ThirdUserInfo[size];
        }
    };
}
