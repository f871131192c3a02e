/*
 * Callbacks for a pass-through message and for notification events: arrival, in-app arrival, a
 * click with no action, opening and removal. Each method gets the Context of the call, and most of
 * them pass a title, a summary and extras.
 */
package com.velrivik.tsmart.interfaces;

import android.content.Context;

import com.velrivik.tsmart.TBPushMessage;

import java.util.Map;

/**
 * 推送数据回调 (TSmartPush 在主线程调用)
 */
public interface PushDataCallback {
    /** 透传消息 */
    void onMessage(Context context, TBPushMessage message);

    /** 收到通知; extraMap: id, msgType (0 家庭, 1 设备, 2 系统), time, productId, url */
    void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                     int openType, String openActivity, String openUrl);

    /**
     * Here the extras arrive as one String, not as a Map like in the other notification methods.
     */
    void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap);

    /**
     * Only the message id identifies the removed notification.
     */
    void onNotificationRemoved(Context context, String messageId);
}
