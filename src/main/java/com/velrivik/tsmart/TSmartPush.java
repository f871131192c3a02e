/*
 * A process-wide push manager whose channel is the app's MQTT connection. init keeps the
 * application context, creates a high-importance notification channel and registers this object
 * with AppMqtt as the notice receiver. Each notice from onNoticesPush is moved onto the main
 * thread and handed to the registered PushDataCallback: as a TBPushMessage when it has no extra
 * map, or as a notification with a copy of the extra map otherwise. appInit reports this phone's
 * UUID to the cloud through the user module. release clears the registered flag, drops pending
 * dispatches and forgets the singleton, so the next instance() call builds a new, uninitialized
 * object.
 */
package com.velrivik.tsmart;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.PhoneUuidUtil;
import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.entity.NoticeMessage;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartPush;
import com.velrivik.tsmart.interfaces.NoticesPushCallback;
import com.velrivik.tsmart.interfaces.PushDataCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.MyLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送: 通道是 App 的 MQTT 连接 (AppMqtt), 云端把通知发布到 "{userId}/notice/release" (Topics.NOTICE_RELEASE).
 * 收到的通知交给 {@link PushDataCallback#onNotification} (主线程); 没有 "extra" 的透传消息交给 onMessage.
 */
public class TSmartPush implements ITSmartPush, NoticesPushCallback {
    private static TSmartPush mInstance;

    private Context context;
    /**
     * Defaults to "TSmart". setChannelName recreates the channel under the same id, which updates
     * the name the system shows.
     */
    private CharSequence channelName = "TSmart";
    /**
     * A fixed id, so every call to createChannel targets the same channel instead of adding new
     * ones.
     */
    private final String channelId = "tsmart_push";
    /**
     * Stored only for callers to read back through getPopWindow.
     */
    private String popWindow;
    private PushDataCallback pushDataCallback;
    /**
     * Set true by init and false by release; isHasRegister reports it.
     */
    private boolean hasRegister;
    /**
     * Bound to the main looper, so every PushDataCallback call runs on the UI thread, whatever
     * thread MQTT delivers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TSmartPush() {
    }

    /**
     * Built lazily under the class lock. Because release nulls mInstance, a call after release
     * returns a fresh object that needs init again.
     */
    public static ITSmartPush instance() {
        if (null == mInstance) {
            synchronized (TSmartPush.class) {
                if (null == mInstance) {
                    mInstance = new TSmartPush();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册推送: 创建通知渠道, 从 App 的 MQTT 连接接收通知
     */
    public void init(Context ctx) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context that was passed in. The callbacks and appInit later use it.
        context = ctx.getApplicationContext();
        // The channel is created before notices are accepted, so it already exists when the first
        // one arrives.
        createChannel();
        AppMqtt.instance().setNoticesPushCallback(this);
        hasRegister = true;
    }

    public void release() {
        hasRegister = false;
        // Drops notices already posted but not yet run, so no callback fires after release.
        handler.removeCallbacksAndMessages(null);
        mInstance = null;
    }

    private void createChannel() {
        // Notification channels exist only from Android 8.0 (O). On older systems, or before init
        // has stored a context, nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    @Override
    public boolean isHasRegister() {
        return hasRegister;
    }

    /**
     * 登录后向云端登记本机的推送设备号
     */
    @Override
    public void appInit() {
        // Returns quietly if init has not run yet or no user module exists, since the call below
        // needs both.
        if (context == null || TSmartApi.TSmartUser() == null) return;
        // Sends the project id, the package name, the phone's UUID and the channel type "mqtt".
        // The result is only logged, and failures are not retried here.
        TSmartApi.TSmartUser().appInit(TSmartEnvironment.getProjectId(), context.getPackageName(), getDeviceId(), "mqtt",
                new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask task, JsonObject data) {
                        MyLogger.commLog().i("push appInit ok");
                    }

                    @Override
                    public void onFailure(IHttpBaseTask task, int code, String msg) {
                        MyLogger.commLog().e("push appInit failed: " + code + " " + msg);
                    }
                });
    }

    @Override
    public String getDeviceId() {
        // Returns an empty id until init has supplied a context.
        if (context == null) return "";
        return PhoneUuidUtil.getInstance(context).getDeviceUuid();
    }

    @Override
    public CharSequence getChannelName() {
        return channelName;
    }

    @Override
    public void setChannelName(CharSequence channelName) {
        this.channelName = channelName;
        // Re-registers the channel so the new name is shown. Before init, context is null and only
        // the field changes.
        createChannel();
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setPopWindow(String activityClassName) {
        this.popWindow = activityClassName;
    }

    public String getPopWindow() {
        return popWindow;
    }

    @Override
    public void setPushDataCallback(PushDataCallback callback) {
        this.pushDataCallback = callback;
    }

    @Override
    public PushDataCallback getPushDataCallback() {
        return pushDataCallback;
    }

    @Override
    public void onNoticesPush(MqttResponse<NoticeMessage> response) {
        // A null response or a response without data is ignored.
        final NoticeMessage notice = response == null ? null : response.data;
        if (notice == null) return;
        // MQTT delivers on its own thread; posting moves the dispatch to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the Runnable runs, so a callback cleared or replaced
                // after the notice arrived decides what happens to it.
                PushDataCallback callback = pushDataCallback;
                if (callback == null) return;
                // A notice without an extra map becomes a pass-through TBPushMessage. Its
                // traceInfo stays null, and appId is null when context is missing.
                if (notice.extra == null) {
                    TBPushMessage message = new TBPushMessage();
                    message.messageId = notice.messageId;
                    message.appId = context == null ? null : context.getPackageName();
                    message.title = notice.title;
                    message.content = notice.content;
                    callback.onMessage(context, message);
                } else {
                    // Copies the extra map, so changes made by the receiver do not reach the
                    // notice object.
                    Map<String, String> extra = new HashMap<>(notice.extra);
                    callback.onNotification(context, notice.title, notice.content, extra);
                }
            }
        });
    }
}
