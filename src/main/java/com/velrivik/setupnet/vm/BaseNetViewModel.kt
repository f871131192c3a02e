/*
 * Asks the system to join a network described by SSID, password and encryption type. It adds the
 * network, or reuses a saved one with the same SSID, then enables it and reconnects. It returns
 * nothing; success or failure only shows up later through Wi-Fi broadcasts.
 */
package com.velrivik.setupnet.vm

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.velrivik.base.BaseViewModel

/**
 * 让手机连上指定的 Wi-Fi(切换由系统完成，结果由 WifiConnectReceiver 收到)
 */
open class BaseNetViewModel : BaseViewModel() {

    @Suppress("DEPRECATION")
    fun connectWifi(context: Context?, ssid: String?, pwd: String?, enc: String?, showLoading: Boolean) {
        // Returns before anything else, including the loading indicator.
        if (context == null || ssid.isNullOrEmpty()) return
        if (showLoading) showLoading(true)
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!wifiManager.isWifiEnabled) wifiManager.isWifiEnabled = true
        val config = WifiConfiguration()
        // WifiConfiguration expects the SSID wrapped in double quotes. The fallback lookup below
        // compares against this quoted form.
        config.SSID = "\"" + ssid + "\""
        when {
            // No password means an open network whatever enc says. For example, enc "WPA" with pwd
            // "" is set up as open.
            pwd.isNullOrEmpty() || enc == "NONE" -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            enc == "WEP" -> {
                // The WEP key goes in slot 0, also quoted.
                config.wepKeys[0] = "\"" + pwd + "\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            else -> config.preSharedKey = "\"" + pwd + "\""
        }
        var netId = wifiManager.addNetwork(config)
        // If adding fails, a saved network whose quoted SSID matches is used instead.
        if (netId == -1) {
            netId = wifiManager.configuredNetworks?.firstOrNull { it.SSID == config.SSID }?.networkId ?: -1
        }
        // With no network id at all, nothing is requested, and the loading indicator shown above
        // stays on.
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true)
            wifiManager.reconnect()
        }
    }
}
