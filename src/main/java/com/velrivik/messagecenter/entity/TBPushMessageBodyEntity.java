/*
 * Parcelable holder for a push message's extra fields. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor. Any string may be null, since Parcel writes and reads null strings as null.
 */
package com.velrivik.messagecenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息的附加内容: id (家庭邀请 id / 设备 id / 消息 id), msgType (0 家庭, 1 设备, 2 系统), time, text, productId, url
 */
public class TBPushMessageBodyEntity implements Parcelable {
    private String id;
    /**
     * -1 marks an unset type, outside the values the class doc lists.
     */
    private int msgType = -1;
    private String time;
    private String text;
    private String productId;
    private String url;

    public TBPushMessageBodyEntity() {
    }

    /**
     * The read order must match writeToParcel field for field. Changing one side alone shifts
     * every later value, for example reading time into text.
     */
    protected TBPushMessageBodyEntity(Parcel in) {
        id = in.readString();
        msgType = in.readInt();
        time = in.readString();
        text = in.readString();
        productId = in.readString();
        url = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(msgType);
        dest.writeString(time);
        dest.writeString(text);
        dest.writeString(productId);
        dest.writeString(url);
    }

    /**
     * The platform looks up a public static field named CREATOR to unparcel this class, so its
     * name and modifiers cannot change.
     */
    public static final Creator<TBPushMessageBodyEntity> CREATOR = new Creator<TBPushMessageBodyEntity>() {
        @Override
        public TBPushMessageBodyEntity createFromParcel(Parcel source) {
            return new TBPushMessageBodyEntity(source);
        }

        @Override
        public TBPushMessageBodyEntity[] newArray(int size) {
            return new TBPushMessageBodyEntity[size];
        }
    };
}
