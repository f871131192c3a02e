/*
 * Holds one scene action as plain fields and moves it between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor handle the eight fields in the same order,
 * and CREATOR is how Android reaches that constructor, so both must change together.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 场景动作
 */
public class SceneActionEntity implements Parcelable {
    private String id;
    private String uid;
    private String deviceId;
    private String command;
    /**
     * Starts at -1 only for objects made with the no-arg constructor. The Parcel constructor
     * overwrites it with whatever was written, and the setter accepts any int.
     */
    private int delay = -1;
    private String image;
    private String deviceName;
    private int sort;

    public SceneActionEntity() {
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

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Reads in the same order writeToParcel writes. delay is an int between the strings command
     * and image, so misplacing it shifts image, deviceName and sort.
     */
    protected SceneActionEntity(Parcel in) {
        id = in.readString();
        uid = in.readString();
        deviceId = in.readString();
        command = in.readString();
        delay = in.readInt();
        image = in.readString();
        deviceName = in.readString();
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(deviceId);
        dest.writeString(command);
        dest.writeInt(delay);
        dest.writeString(image);
        dest.writeString(deviceName);
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static field by name when unparcelling; createFromParcel calls the
     * protected constructor and newArray just allocates.
     */
    public static final Creator<SceneActionEntity> CREATOR = new Creator<SceneActionEntity>() {
        @Override
        public SceneActionEntity createFromParcel(Parcel in) {
            return new SceneActionEntity(in);
        }

        @Override
        public SceneActionEntity[] newArray(int size) {
            return new SceneActionEntity[size];
        }
    };
}
