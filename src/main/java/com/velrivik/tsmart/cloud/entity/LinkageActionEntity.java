/*
 * Holds one linkage action as plain fields and moves it between Android components as a
 * Parcelable. All twelve fields are written and read whatever actionType is. writeToParcel and the
 * protected Parcel constructor must handle the fields in the same order and with the same types,
 * and CREATOR is the hook Android uses to call that constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 联动动作: actionType 0 设备, 1 场景, 2 延时
 */
public class LinkageActionEntity implements Parcelable {
    private String id;
    /**
     * Left at 0 by the no-arg constructor, so an action whose type is never set reads as the
     * device value of the class comment's coding.
     */
    private int actionType;
    private String uid;
    private String deviceId;
    private String command;
    /**
     * Defaults to 0 here, whereas SceneActionEntity starts its delay at -1.
     */
    private int delay;
    private String sceneId;
    private String sceneName;
    private String image;
    private String deviceName;
    /**
     * Written into the parcel like the other fields, so the selection survives being parcelled and
     * unparcelled.
     */
    private boolean isSelected;
    private int sort;

    public LinkageActionEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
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

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Mirrors writeToParcel step for step. Adding or reordering a field on only one side shifts
     * every later value, so sort, for example, would receive data meant for another field.
     */
    protected LinkageActionEntity(Parcel in) {
        id = in.readString();
        actionType = in.readInt();
        uid = in.readString();
        deviceId = in.readString();
        command = in.readString();
        delay = in.readInt();
        sceneId = in.readString();
        sceneName = in.readString();
        image = in.readString();
        deviceName = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isSelected = in.readByte() != 0;
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(actionType);
        dest.writeString(uid);
        dest.writeString(deviceId);
        dest.writeString(command);
        dest.writeInt(delay);
        dest.writeString(sceneId);
        dest.writeString(sceneName);
        dest.writeString(image);
        dest.writeString(deviceName);
        // Stores the boolean as a single byte, 1 for true and 0 for false, which the constructor
        // turns back into a boolean with != 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkageActionEntity> CREATOR = new Creator<LinkageActionEntity>() {
        @Override
        public LinkageActionEntity createFromParcel(Parcel in) {
            return new LinkageActionEntity(in);
        }

        @Override
        public LinkageActionEntity[] newArray(int size) {
            return new LinkageActionEntity[size];
        }
    };
}
