/*
 * Holds process-wide state for third-party login. init stores the context, sets up logging and
 * reads the WeChat and QQ app ids and the WeChat secret from manifest meta-data. The getters then
 * build each platform once and reuse it. They return null until init has succeeded with the needed
 * keys, and release clears everything so they return null again until the next init.
 */
package com.velrivik.lib.authorize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.velrivik.lib.authorize.platform.AuthorizePlatform;
import com.velrivik.lib.authorize.platform.QQAuthorizePlatform;
import com.velrivik.lib.authorize.platform.WeChatAuthorizePlatform;

public class AuthorizePlatformFactory {

    private static Context mContext;
    /**
     * Filled only by init from application meta-data; null before that and after release.
     */
    private static String WeChatAppId, WeChatAppSecret, QQAppId;
    /**
     * Cached instance, created on the first successful getWeChatPlatform call and reused
     * afterwards.
     */
    private static WeChatAuthorizePlatform weChatPlatform;
    private static QQAuthorizePlatform QQPlatform;

    /**
     * 释放资源
     */
    public static void release() {
        mContext = null;
        WeChatAppId = null;
        WeChatAppSecret = null;
        QQAppId = null;
        weChatPlatform = null;
        QQPlatform = null;
    }

    /**
     * 初始化函数使用Application的context
     */
    public static void init(Context context, final boolean openLog) {
        if (context == null) {
            Logger.e("The initialized context is null, please check!!");
            return;
        }
        // Kept for the life of the process, which is why the Javadoc asks for the application
        // context.
        mContext = context;
        //log
        PrettyFormatStrategy formatStrategy =
                PrettyFormatStrategy.newBuilder()
                        .showThreadInfo(true)
                        .methodCount(2)
                        .methodOffset(1)
                        .tag("Topband")
                        .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Every priority is logged or dropped together, depending only on openLog.
                return openLog;
            }
        });
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                WeChatAppId = appInfo.metaData.getString("WeChat_AppId");
                WeChatAppSecret = appInfo.metaData.getString("WeChat_AppSecret");
                // get plus String.valueOf is used because Android stores a numeric meta-data value
                // as a number, which getString would not return as text; a missing key gives null.
                QQAppId = appInfo.metaData.containsKey("QQ_AppId") ? String.valueOf(appInfo.metaData.get("QQ_AppId")) : null;
                Logger.i("AuthorizePlatformFactory init,WeChat_AppId:" + WeChatAppId + ";QQ_AppId:" + QQAppId);
            } else {
                // When the manifest has no meta-data, the ids keep their previous values and the
                // getters keep returning null until they are set.
                Logger.e("AndroidManifest.xml need to add: " +
                        "<application > " +
                        "<meta-data  android:name=\"WeChat_AppId\"  android:value=\"xxxx\"/> " +
                        " <meta-data  android:name=\"QQ_AppId\"  android:value=\"xxxx\"/> " +
                        "</application>");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取微信授权平台
     */
    public static AuthorizePlatform getWeChatPlatform() {
        // Both the app id and the secret are required, and an empty string counts as missing.
        if (mContext == null
                || TextUtils.isEmpty(WeChatAppId)
                || TextUtils.isEmpty(WeChatAppSecret)) {
            Logger.e("Uninitialized error,Please call \" AuthorizePlatformFactory.init() \" first!!");
            return null;
        }

        if (weChatPlatform == null) {
            weChatPlatform = new WeChatAuthorizePlatform(mContext, WeChatAppId, WeChatAppSecret);
        }
        return weChatPlatform;
    }

    /**
     * 获取QQ授权平台
     */
    public static AuthorizePlatform getQQPlatform() {
        if (mContext == null
                || TextUtils.isEmpty(QQAppId)) {
            Logger.e("Uninitialized error,Please call \" AuthorizePlatformFactory.init() \" first!!");
            return null;
        }
        // The first valid call creates the platform; later calls return that same instance, even
        // after init reads new values, until release clears it.
        if (QQPlatform == null) {
            QQPlatform = new QQAuthorizePlatform(mContext, QQAppId);
        }
        return QQPlatform;
    }

}
