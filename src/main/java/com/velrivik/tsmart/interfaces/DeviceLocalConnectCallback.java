/*
 * Listener given the local device whose connection status changed.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

/**
 * 本地设备连接状态变化
 */
public interface DeviceLocalConnectCallback {
    void onStatusChanged(TBLocalDevice device);
}
