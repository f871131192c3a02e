package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CurrentFamilyEntity implements Parcelable {
    @Id
    private String userId;
    private String familyId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.familyId);
    }

    public CurrentFamilyEntity() {
    }

    protected CurrentFamilyEntity(Parcel in) {
        this.userId = in.readString();
        this.familyId = in.readString();
    }

    @Generated(hash = 359622679)
    public CurrentFamilyEntity(String userId, String familyId) {
        this.userId = userId;
        this.familyId = familyId;
    }

    public static final Parcelable.Creator<CurrentFamilyEntity> CREATOR = new Parcelable.Creator<CurrentFamilyEntity>() {
        @Override
        public CurrentFamilyEntity createFromParcel(Parcel source) {
            return new CurrentFamilyEntity(source);
        }

        @Override
        public CurrentFamilyEntity[] newArray(int size) {
            return new CurrentFamilyEntity[size];
        }
    };
}
