/*
 * Lookup API over cached cloud devices: by uid, by device id, or by gateway uid plus mac for a
 * sub-device.
 */
package com.velrivik.tsmart.interfaces;

import java.util.List;

/**
 * 云端设备缓存(供MQTT模块查找设备)
 */
public interface ICloudDeviceManager {
    List<ITBDevice> getDevices();

    ITBDevice findDeviceByDeviceUid(String uid);

    /**
     * @param uid 设备(网关)uid
     * @param mac 设备ext地址
     */
    ITBDevice findDeviceByDeviceMac(String uid, String mac);

    ITBDevice findDeviceByDeviceId(String deviceId);
}
