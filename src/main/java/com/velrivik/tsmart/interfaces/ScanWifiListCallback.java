/*
 * Returns a Wi-Fi scan either as an ApWifiInfo list or as a failure code and message.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.tcp.entity.ApWifiInfo;

import java.util.List;

public interface ScanWifiListCallback {
    void scanWifiFailed(int code, String msg);

    void scanWifiResult(List<ApWifiInfo> list);
}
