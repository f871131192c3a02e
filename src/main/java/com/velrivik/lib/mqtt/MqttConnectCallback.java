package com.velrivik.lib.mqtt;

/**
 * MQTT连接状态: 0 已连接, -1 本地条件不满足, 4 用户名/密码错误, 其它为断开原因
 */
public interface MqttConnectCallback {
    void onConnectChange(int code, String msg);
}
