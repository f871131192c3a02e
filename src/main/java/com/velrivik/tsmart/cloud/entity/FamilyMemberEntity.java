/*
 * Family member record that is both Serializable and Parcelable, so it can travel through either
 * mechanism. Java serialization covers all seven fields on its own. The Parcel path depends on the
 * Parcel constructor and writeToParcel using the same order: userId, userName, nickNameInFamily,
 * headImgUrl, phone, email, userType. CREATOR rebuilds members and arrays from a Parcel.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 家庭成员
 */
public class FamilyMemberEntity implements Serializable, Parcelable {
    private String userId;
    private String userName;
    private String nickNameInFamily;
    private String headImgUrl;
    private String phone;
    private String email;
    /**
     * userType is an int that defaults to 0 when unset, and it is written last in the parcel.
     */
    private int userType;

    public FamilyMemberEntity() {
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

    public String getNickNameInFamily() {
        return nickNameInFamily;
    }

    public void setNickNameInFamily(String nickNameInFamily) {
        this.nickNameInFamily = nickNameInFamily;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Reads six strings and then one int, in the exact order writeToParcel writes them. Reordering
     * one side alone shifts every later value into the wrong field.
     */
    protected FamilyMemberEntity(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        nickNameInFamily = in.readString();
        headImgUrl = in.readString();
        phone = in.readString();
        email = in.readString();
        userType = in.readInt();
    }

    /**
     * Writes the same sequence the Parcel constructor reads. A new field must be added at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(nickNameInFamily);
        dest.writeString(headImgUrl);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeInt(userType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to unparcel members. Without it, reading a
     * FamilyMemberEntity from a Parcel fails.
     */
    public static final Creator<FamilyMemberEntity> CREATOR = new Creator<FamilyMemberEntity>() {
        @Override
        public FamilyMemberEntity createFromParcel(Parcel in) {
            return new FamilyMemberEntity(in);
        }

        @Override
        public FamilyMemberEntity[] newArray(int size) {
            return new FamilyMemberEntity[size];
        }
    };
}
