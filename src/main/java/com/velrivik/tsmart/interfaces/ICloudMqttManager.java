/*
 * Controls the cloud MQTT session and its subscriptions. connectCloud takes a client id and a
 * token. The topic methods cover common, custom and per-device topics, and per-device topics are
 * addressed either by an ITBDevice or by productId plus uid. The two setters inject the user and
 * device managers.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 云端MQTT连接管理
 */
public interface ICloudMqttManager {
    void connectCloud(String clientId, String token);

    void disConnectCloud();

    boolean isCloudConnect();

    void setAutoReconnectDelay(int autoReconnectDelay);

    String getClientId();

    void subscribeCommonTopic();

    void unSubscribeCommonTopic();

    void subscribeCustomTopic(String topic, int qos);

    boolean unSubscribeCustomTopic(String topic);

    void subscribeDeviceDataTopic(ITBDevice device, int qos);

    void subscribeDeviceDataTopic(String productId, String uid, int qos);

    void unSubscribeDeviceDataTopic(ITBDevice device);

    void unSubscribeDeviceDataTopic(String productId, String uid);

    void setCloudUser(ICloudUserManager cloudUser);

    void setCloudDeviceManager(ICloudDeviceManager cloudDevice);
}
