package com.velrivik.lib.mqtt;

/**
 * 连接状态回调: code 0 已连接; -1 本地条件不满足; 其它为 Paho 的原因码 (4 用户名或密码错误, 5 未授权, 32109 连接断开 ...)
 */
public interface MqttConnectCallback {
    void onConnectChange(int code, String msg);
}
