/*
 * Holds one linkage condition as plain fields and moves it between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor handle the twelve fields in one
 * fixed order, and CREATOR lets Android reach that constructor, so the two lists must be changed
 * together. Fields are set through setters after the no-arg constructor, and none is checked or
 * defaulted beyond Java's zero and null.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 联动条件: inputType 0 设备, 1 定时
 */
public class LinkageConditionEntity implements Parcelable {
    private String id;
    private String uid;
    private String deviceId;
    /**
     * Starts at 0, so a condition whose type is never set reads as the device value of the class
     * comment's coding.
     */
    private int inputType;
    /**
     * compareType and inputIndex are bare ints with no range check; an unset value stays 0.
     */
    private int compareType;
    private int inputIndex;
    /**
     * Kept as a string; no parsing or validation happens in this class.
     */
    private String inputValue;
    private String indexInfo;
    private String command;
    private String deviceName;
    private String image;
    private int sort;

    public LinkageConditionEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getCompareType() {
        return compareType;
    }

    public void setCompareType(int compareType) {
        this.compareType = compareType;
    }

    public int getInputIndex() {
        return inputIndex;
    }

    public void setInputIndex(int inputIndex) {
        this.inputIndex = inputIndex;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getIndexInfo() {
        return indexInfo;
    }

    public void setIndexInfo(String indexInfo) {
        this.indexInfo = indexInfo;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Reads in the exact order writeToParcel writes. The three ints inputType, compareType and
     * inputIndex sit between strings, so moving one of them on only one side misreads every later
     * field.
     */
    protected LinkageConditionEntity(Parcel in) {
        id = in.readString();
        uid = in.readString();
        deviceId = in.readString();
        inputType = in.readInt();
        compareType = in.readInt();
        inputIndex = in.readInt();
        inputValue = in.readString();
        indexInfo = in.readString();
        command = in.readString();
        deviceName = in.readString();
        image = in.readString();
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(deviceId);
        dest.writeInt(inputType);
        dest.writeInt(compareType);
        dest.writeInt(inputIndex);
        dest.writeString(inputValue);
        dest.writeString(indexInfo);
        dest.writeString(command);
        dest.writeString(deviceName);
        dest.writeString(image);
        // sort is written last, so a new field appended after it must also be read after sort in
        // the constructor.
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when unparcelling; createFromParcel delegates
     * to the protected constructor and newArray only allocates.
     */
    public static final Creator<LinkageConditionEntity> CREATOR = new Creator<LinkageConditionEntity>() {
        @Override
        public LinkageConditionEntity createFromParcel(Parcel in) {
            return new LinkageConditionEntity(in);
        }

        @Override
        public LinkageConditionEntity[] newArray(int size) {
            return new LinkageConditionEntity[size];
        }
    };
}
