/*
 * Bridge module named TBNative that gives JavaScript the current Wi-Fi name and time-zone offset
 * synchronously and can open the system Wi-Fi settings. It holds no resources, so its init and
 * release hooks do nothing.
 */
package com.velrivik.lib.rn;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.TimeZone;

import javax.annotation.Nonnull;

public class TBNative extends ReactContextBaseJavaModule implements IReactModule {

    private ReactApplicationContext mContext;

    public TBNative(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        mContext = reactApplicationContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "TBNative";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    /**
     * Blocking synchronous methods return their value directly to the JavaScript caller instead of
     * through a callback or promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getWiFiInfo() {
        return WifIUtil.getWiFiInfo(mContext);
    }

    @ReactMethod
    public void goWifiSetting() {
        Log.i("test", "goWifiSetting");
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        // NEW_TASK is required because the activity is started from an application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getCurrentTimeZone() {
        Log.i("test", "getCurrentTimeZone:");
        // The raw offset excludes daylight saving and is truncated to whole hours: UTC+5:30 gives
        // 19800000 / 3600000 = 5, returned as the string "5".
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000) + "";
    }
}
