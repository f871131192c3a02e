package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.mqtt.MqttConnectCallback;

/**
 * @Description: Mqtt Manger 接口 为了满足大部分功能连接 来实现一个相同的管理接口
 */
public interface IBaseMqttLight extends ICloudMqttManager {

    /**
     * 通知推送 回调
     *
     * @param callback NoticesPushCallback
     */
    void setNoticesPushCallback(NoticesPushCallback callback);

    /**
     * 设备属性 回调
     *
     * @param callback DeviceAttribueUpdateCallback
     */
    void setDeviceAttributeUpdateCallback(DeviceAttribueUpdateCallback callback);

    /**
     * APP 连接 回调
     *
     * @param callback MqttConnectCallback
     */
    void setConnectCallback(MqttConnectCallback callback);

    /**
     * 透传数据 回调
     *
     * @param callback PassDataCallback
     */
    void setPassDataCallback(PassDataCallback callback);

    /**
     * 释放资源
     */
    void release();
}
