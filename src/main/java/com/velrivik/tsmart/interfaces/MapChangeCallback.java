/*
 * Receives a device's map or path update as an id and string data.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 扫地机地图/路径变化
 */
public interface MapChangeCallback {
    void onMapChange(String id, String data);

    void onPathChange(String id, String data);
}
