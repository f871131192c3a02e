/*
 * Exposes the logged-in user, token and login state to other modules, and accepts the MQTT and
 * push managers through setters.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 云端用户管理(供MQTT、推送等模块使用)
 */
public interface ICloudUserManager {
    ITBUser loginUser();

    String getToken();

    boolean isTokenInvalid();

    boolean isHttpLogin();

    void setCloudMqtt(ICloudMqttManager manager);

    void setCloudPushManager(ICloudPushManager manager);

    /**
     * MQTT鉴权失败时校验HTTP token
     */
    void needCheckHttpToken();

    Integer getLoginMode();
}
