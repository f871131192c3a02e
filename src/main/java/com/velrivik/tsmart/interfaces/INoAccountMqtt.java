/*
 * Extends IBaseMqttLight with init, optionally taking InitOptions, and with a callback for
 * account-free login.
 */
package com.velrivik.tsmart.interfaces;

import android.content.Context;

/**
 * 免账号(扫码登录) MQTT
 */
public interface INoAccountMqtt extends IBaseMqttLight {
    void init(Context context);

    void init(Context context, InitOptions initOptions);

    void setLoginCallback(INoAccountLoginCallback callback);
}
