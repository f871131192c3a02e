package com.velrivik.tsmart.interfaces;

/**
 * 推送管理
 */
public interface ICloudPushManager {
    /**
     * 推送通道是否已注册
     */
    boolean isHasRegister();

    /**
     * 向云端上报推送设备信息
     */
    void appInit();

    /**
     * 推送设备ID
     */
    String getDeviceId();
}
