/*
 * Parcelable family record carrying names, the invite id and sender, a room count, user type,
 * coordinates as strings, and a UI selection flag. The Parcel constructor and writeToParcel move
 * ten fields in one fixed order: id, familyName, flag, inviteId, roomNum, sender, userType,
 * longitude, latotide, select. Changing either method without the other misreads every field after
 * the change. CREATOR rebuilds instances and arrays on the receiving side.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家庭：flag 为 2 表示待接受的邀请
 */
public class FamilyEntity implements Parcelable {
    private String id;
    private String familyName;
    private int flag;
    private String inviteId;
    private int roomNum;
    private String sender;
    private int userType;
    private String longitude;
    private String latotide;
    /**
     * select is included in the parcel, so a selection survives being passed through an Intent or
     * Bundle.
     */
    private boolean select;

    public FamilyEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The strings and ints must line up
     * one for one.
     */
    protected FamilyEntity(Parcel in) {
        id = in.readString();
        familyName = in.readString();
        flag = in.readInt();
        inviteId = in.readString();
        roomNum = in.readInt();
        sender = in.readString();
        userType = in.readInt();
        longitude = in.readString();
        latotide = in.readString();
        // The boolean is carried as a byte, so any nonzero byte reads as true. writeToParcel
        // writes 1 or 0.
        select = in.readByte() != 0;
    }

    public static final Creator<FamilyEntity> CREATOR = new Creator<FamilyEntity>() {
        @Override
        public FamilyEntity createFromParcel(Parcel in) {
            return new FamilyEntity(in);
        }

        @Override
        public FamilyEntity[] newArray(int size) {
            return new FamilyEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(familyName);
        dest.writeInt(flag);
        dest.writeString(inviteId);
        dest.writeInt(roomNum);
        dest.writeString(sender);
        dest.writeInt(userType);
        dest.writeString(longitude);
        dest.writeString(latotide);
        // Writes select as 1 or 0, because the read side turns a nonzero byte into true.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getFamilyName() { return familyName; }

    public void setFamilyName(String familyName) { this.familyName = familyName; }

    public int getFlag() { return flag; }

    public void setFlag(int flag) { this.flag = flag; }

    public String getInviteId() { return inviteId; }

    public void setInviteId(String inviteId) { this.inviteId = inviteId; }

    public int getRoomNum() { return roomNum; }

    public void setRoomNum(int roomNum) { this.roomNum = roomNum; }

    public String getSender() { return sender; }

    public void setSender(String sender) { this.sender = sender; }

    public int getUserType() { return userType; }

    public void setUserType(int userType) { this.userType = userType; }

    public String getLongitude() { return longitude; }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public String getLatotide() { return latotide; }

    public void setLatotide(String latotide) { this.latotide = latotide; }

    public boolean isSelect() { return select; }

    public void setSelect(boolean select) { this.select = select; }
}
