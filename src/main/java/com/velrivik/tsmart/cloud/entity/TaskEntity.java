/*
 * Describes one timed task of a device (id, uid, cron, command, inputValue) and can travel either
 * through Java serialization or as a Parcel. The Parcel constructor and writeToParcel must list
 * the five strings in the same order.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 设备定时任务
 */
public class TaskEntity implements Serializable, Parcelable {
    private String id;
    private String uid;
    private String cron;
    private String command;
    private String inputValue;

    public TaskEntity() {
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

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    /**
     * Mirrors writeToParcel field for field: id, uid, cron, command, inputValue. Reordering one
     * side without the other silently puts values into the wrong fields, since a Parcel holds no
     * field names.
     */
    protected TaskEntity(Parcel in) {
        id = in.readString();
        uid = in.readString();
        cron = in.readString();
        command = in.readString();
        inputValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(cron);
        dest.writeString(command);
        dest.writeString(inputValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name by the Parcelable machinery. newArray only allocates; createFromParcel
     * delegates to the constructor above.
     */
    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel in) {
            return new TaskEntity(in);
        }

        @Override
        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };
}
