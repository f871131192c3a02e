/*
 * Turns the system's Wi-Fi scan-results broadcast into an ApWifiInfo list and hands it to one
 * ScanWifiListCallback. Broadcasts are ignored while no callback is set, and scanWifiFailed is
 * never called from here.
 */
package com.velrivik.tsmart.tcp.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.velrivik.tsmart.interfaces.ScanWifiListCallback;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机自己的 Wi-Fi 扫描结果
 */
public class WifiScanResultReceiver extends BroadcastReceiver {
    private ScanWifiListCallback callback;

    public void setScanWifiListCallback(ScanWifiListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and any broadcast arriving while no callback is set, are ignored with no
        // reply.
        if (callback == null || !WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ApWifiInfo> list = new ArrayList<>();
        // Each ScanResult becomes its own entry, so one network seen through several access points
        // appears several times.
        for (ScanResult result : wifiManager.getScanResults()) {
            // Hidden networks report an empty SSID and are left out.
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            ApWifiInfo info = new ApWifiInfo();
            info.setSsid(result.SSID);
            info.setBssid(result.BSSID);
            info.setFrequency(result.frequency);
            // Auth is matched by substring in capabilities, WPA first: "[WPA2-PSK-CCMP][ESS]"
            // gives "WPA", "[WEP][ESS]" gives "WEP", and "[ESS]" gives "NONE".
            info.setAuth(result.capabilities != null && result.capabilities.contains("WPA") ? "WPA"
                    : result.capabilities != null && result.capabilities.contains("WEP") ? "WEP" : "NONE");
            list.add(info);
        }
        // An empty list is still delivered when no usable network was found.
        callback.scanWifiResult(list);
    }
}
