/*
 * Listener receiving a batch of device online states in one call.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.DeviceOnlineStatus;

import java.util.List;

public interface DeviceOnlineStatusCallback {
    void onlineStatusChange(List<DeviceOnlineStatus> list);
}
