/*
 * Reads and writes app settings in one private SharedPreferences file through static helpers. Each
 * call fetches the preferences from BaseApplication.baseApp, so that field must be set before any
 * use. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrivik.base.BaseApplication;

/**
 * 本地配置(SharedPreferences)
 */
public class SPHelper {
    private static final String NAME = "tsmart_config";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_AGREE_PRIVACY = "agree_privacy";
    private static final String KEY_DEVICE_UID = "device_uid";
    private static final String KEY_APP_KICK_STATE = "app_kick_state";
    private static final String KEY_IGNORE_UPDATE = "ignore_update";
    private static final String KEY_IGNORE_VERSION = "ignore_version";

    private static SharedPreferences sp() {
        return BaseApplication.baseApp.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否首次启动：第一次调用返回 true，之后返回 false
     */
    public static boolean isFirstLaunch() {
        // Defaults to true when the key is absent, then stores false. So only the first call in an
        // install returns true, and this read has a side effect.
        boolean first = sp().getBoolean(KEY_FIRST_LAUNCH, true);
        if (first) {
            sp().edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
        }
        return first;
    }

    public static boolean isAgreePrivacy() {
        return sp().getBoolean(KEY_AGREE_PRIVACY, false);
    }

    public static void setAgreePrivacy(boolean agree) {
        sp().edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }

    public static String getDeviceUid() {
        // Empty string while unset.
        return sp().getString(KEY_DEVICE_UID, "");
    }

    public static void setDeviceUid(String uid) {
        sp().edit().putString(KEY_DEVICE_UID, uid).apply();
    }

    /**
     * 账号在别处登录时是否跳转登录页
     */
    public static boolean getAppKickState() {
        // Defaults to true; with no setter here, it changes only through put with the same key.
        return sp().getBoolean(KEY_APP_KICK_STATE, true);
    }

    public static boolean getIsIgnoreUpdate() {
        return sp().getBoolean(KEY_IGNORE_UPDATE, false);
    }

    public static void setIsIgnoreUpdate(boolean ignore) {
        sp().edit().putBoolean(KEY_IGNORE_UPDATE, ignore).apply();
    }

    public static String getIgnoreVersion() {
        return sp().getString(KEY_IGNORE_VERSION, "");
    }

    public static void setIgnoreVersion(String version) {
        sp().edit().putString(KEY_IGNORE_VERSION, version).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    /**
     * Boolean, Integer and Long keep their type. Anything else, including Float and null, is
     * stored through String.valueOf; for example 1.5f becomes "1.5" and null becomes "null".
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
