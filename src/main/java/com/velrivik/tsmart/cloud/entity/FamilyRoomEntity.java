/*
 * Holds a room's id and name and lets Android pass it between components as a Parcelable.
 * writeToParcel writes id then roomName, and CREATOR rebuilds an instance through the protected
 * Parcel constructor, which reads them back in that same order.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 家庭房间
 */
public class FamilyRoomEntity implements Parcelable {
    private String id;
    private String roomName;

    public FamilyRoomEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Reads the strings in the order writeToParcel writes them; swapping the two reads would put
     * the room name into id.
     */
    protected FamilyRoomEntity(Parcel in) {
        id = in.readString();
        roomName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(roomName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyRoomEntity> CREATOR = new Creator<FamilyRoomEntity>() {
        @Override
        public FamilyRoomEntity createFromParcel(Parcel in) {
            return new FamilyRoomEntity(in);
        }

        @Override
        public FamilyRoomEntity[] newArray(int size) {
            return new FamilyRoomEntity[size];
        }
    };
}
