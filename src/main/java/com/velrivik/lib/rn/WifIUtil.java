/*
 * Returns the current Wi-Fi network name without quotes, or an empty string when none is reported.
 */
package com.velrivik.lib.rn;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class WifIUtil {
    public static String getWiFiInfo(Context context) {

        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = mWifiManager.getConnectionInfo();
        String mSsid = info.getSSID();
        // Above Android O (API 27 and up) the name comes from the saved configuration whose
        // networkId matches. With several matches the last one wins, and with none the getSSID
        // value stands.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            int mNetworkId = info.getNetworkId();
            List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
            for (int i = 0; configuredNetworks != null && i < configuredNetworks.size(); i++) {
                WifiConfiguration wifiConfiguration = configuredNetworks.get(i);
                if (wifiConfiguration.networkId == mNetworkId) {
                    mSsid = wifiConfiguration.SSID;
                }
            }
        }
        Log.i("test", "ssid:" + mSsid);
        if (mSsid != null) {
            // getSSID can wrap the name in double quotes; every quote character is removed, so a
            // quoted Home comes back as Home.
            return mSsid.replaceAll("\"", "");
        }
        return "";
    }

}
