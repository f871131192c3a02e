/*
 * A Parcelable carrier for a pass-through push message, so it can travel through Intents and
 * Bundles. Its five string fields are written and read back in the same fixed order; writeToParcel
 * and the Parcel constructor must be changed together. toString leaves out appId and traceInfo.
 */
package com.velrivik.tsmart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 透传(非通知)推送消息
 */
public class TBPushMessage implements Parcelable {
    public String messageId;
    public String appId;
    public String title;
    public String content;
    public String traceInfo;

    public TBPushMessage() {
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them, or their values end
     * up in the wrong fields.
     */
    protected TBPushMessage(Parcel in) {
        messageId = in.readString();
        appId = in.readString();
        title = in.readString();
        content = in.readString();
        traceInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(appId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(traceInfo);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<TBPushMessage> CREATOR = new Creator<TBPushMessage>() {
        @Override
        public TBPushMessage createFromParcel(Parcel source) {
            return new TBPushMessage(source);
        }

        @Override
        public TBPushMessage[] newArray(int size) {
            return new TBPushMessage[size];
        }
    };

    @Override
    public String toString() {
        // appId and traceInfo are left out of this text.
        return "TBPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + "}";
    }
}
