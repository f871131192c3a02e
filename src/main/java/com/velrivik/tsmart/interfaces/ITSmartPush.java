/*
 * Push module contract that extends ICloudPushManager with the notification channel name and id,
 * the activity opened on tap, and a data callback.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 推送模块 (TSmartPush)
 */
public interface ITSmartPush extends ICloudPushManager {
    CharSequence getChannelName();

    void setChannelName(CharSequence channelName);

    String getChannelId();

    /** 点击通知时打开的 Activity 类名 */
    void setPopWindow(String activityClassName);

    void setPushDataCallback(PushDataCallback callback);

    PushDataCallback getPushDataCallback();
}
