/*
 * Fixed record of one scan hit: MAC address, advertised name, signal strength and the raw
 * advertising bytes, which BleBaseUtil.parseData can split.
 */
package com.velrivik.lib.ble.entity;

/**
 * 扫描到的蓝牙设备
 */
public class BleDevice {
    private String mac;
    private String name;
    private int rssi;
    private byte[] scanRecord;

    public BleDevice(String mac, String name, int rssi, byte[] scanRecord) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
