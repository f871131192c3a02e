/*
 * Listener called with the uid of a device that was unbound.
 */
package com.velrivik.tsmart.interfaces;

public interface DeviceBindCallback {
    void onDeviceUnbind(String uid);
}
