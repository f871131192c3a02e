/*
 * Static helpers that read the device's network state through Android system services: whether the
 * active network is available or connected, whether it is Wi-Fi or mobile, the current Wi-Fi SSID,
 * BSSID and frequency, and a gateway-style address built from the DHCP-assigned IP. No state is
 * kept between calls; each method gets the service from the Context it is given and queries it
 * again. A private helper runs the system ping command and collects its output into an optional
 * buffer, and startWiFiSetting opens a system settings screen.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.utils.MyLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetWorkUtil {

    /**
     * Callback that carries a ping success flag together with the collected output text.
     */
    public interface PingResult{
        void onPingResult(boolean result,String strInfo);
    }

    public static String getHostIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            String ip = Formatter
                    .formatIpAddress(wifiManager.getDhcpInfo().ipAddress);
            int index = ip.lastIndexOf(".");
            return ip.substring(0, index) + ".1";
        }
        return "";
    }

    /**
     * Runs "ping -c count host" as a child process, copies every line it prints into buf, and then
     * waits for it to exit. Only an exit status of 0 gives true; IO errors and interruptions are
     * logged and give false.
     */
    private static boolean ping(String hostAdress,int count,StringBuffer buf) {
        int status = -1;
        String strPing = "ping -c "+count+" " +hostAdress;
        Process process = null;
        boolean flag = false;
        BufferedReader bufferedReader = null;
        try{
            process = Runtime.getRuntime().exec(strPing);
            if (process == null) {
                append(buf,"ping fail:process is null.");
            } else{
                bufferedReader =  new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                // The output is read to the end before waitFor, so the child process cannot stall
                // on a full output pipe while this thread waits for it.
                while ((line = bufferedReader.readLine()) != null) {
                    append(buf,line);
                    Log.e("ping","readLine");
                }
                status = process.waitFor();
                if (status == 0) {
                    flag = true;
                    Log.i("ping","exec cmd success:"+strPing);
                    append(buf,"exec cmd success:"+strPing);
                } else {
                    Log.e("ping","exec cmd fail.");
                    append(buf,"exec cmd fail.");
                }
                append(buf,"exec finished.");
            }
        }catch (IOException e) {
            Log.e("ping", e.getLocalizedMessage());
        } catch (InterruptedException e) {
            Log.e("ping", e.getLocalizedMessage());
        } finally {
            Log.i("ping","ping exit.");
            // On every path, including after an exception, the process is destroyed and the reader
            // is closed, so no child process or stream outlives the call.
            if(process != null){
                process.destroy();
            }
            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("ping", e.getLocalizedMessage());
                }
            }
        }
        return flag;
    }
    private static void append(StringBuffer buf,String msg) {
        // A null buf turns off output collection without affecting the ping result; each message
        // is written with its own trailing newline.
        if(buf != null){
            buf.append(msg + "\n");
        }
    }

    /**
     * 确定网络是否可用
     *
     * @return true为可用，否则不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any exception from the system service, such as a SecurityException, is caught and
        // reported as false, the same answer given when there is no active network.
        try {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null && mgr.getActiveNetworkInfo() != null) {
                return mgr.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断wifi和3G网络是否连接可以用
     *
     * @param context
     * @return
     */
    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager mgrConn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mgrTel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // True when the active network of any type is in the CONNECTED state, or when the
        // telephony network type is UMTS even if nothing is connected.
        return ((mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel
                .getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
    }

    public static boolean isMobileNetwork(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked, so a phone that has mobile data on but is currently
        // using Wi-Fi gets false.
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    public static boolean IsWiFiConnected(Context context) {


        // A null context gives false instead of throwing.
        if (context == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取当前手机连接的Wi-Fi信息
     */
    public static ApWifiInfo getApWifiInfo(Context context) {
        // The early returns hand back this empty object when there is no service, no connection
        // info or a hidden SSID, so callers always receive an object and never null.
        ApWifiInfo apWifiInfo = new ApWifiInfo();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return apWifiInfo;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo || wifiInfo.getHiddenSSID()) {
            return apWifiInfo;
        }

        if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
            // Android reports the SSID wrapped in double quotes; every quote character is removed,
            // so "HomeNet" in quotes becomes HomeNet.
            apWifiInfo.setSsid(wifiInfo.getSSID().replaceAll("\"", ""));
        }

        if (!TextUtils.isEmpty(wifiInfo.getBSSID())) {
            apWifiInfo.setBssid(wifiInfo.getBSSID().replaceAll("\"", ""));
        }

        // The frequency is copied even when the SSID or BSSID was empty and left unset.
        apWifiInfo.setFrequency(wifiInfo.getFrequency());

        return apWifiInfo;
    }

    public static String getSSID(Context context) {
        String ssid = "";

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                // A hidden network gives a fixed placeholder text instead of a name, while a
                // missing service, missing info or empty SSID gives the empty string.
                if (wifiInfo.getHiddenSSID()) {
                    ssid = "Unkonw WiFi";
                } else {
                    if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                        ssid = wifiInfo.getSSID().replaceAll("\"", "");
                        MyLogger.commLog().i("===========" + ssid + "===" + wifiInfo.getSSID());
                    }
                }
            }
        }
        return ssid;
    }

    public static String getBSSID(Context context) {
        String bssid = "";

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                if (wifiInfo.getHiddenSSID()) {
                    // Works the same way as getSSID, and returns the same placeholder text for
                    // hidden networks.
                    bssid = "Unkonw WiFi";
                } else {
                    if (!TextUtils.isEmpty(wifiInfo.getBSSID())) {
                        bssid = wifiInfo.getBSSID().replaceAll("\"", "");
                        MyLogger.commLog().i("===========" + bssid + "===" + wifiInfo.getBSSID());
                    }
                }
            }
        }
        return bssid;
    }

    //启动系统设置界面
    public static void startWiFiSetting(Context context){

        // On API levels above 10 the general settings screen opens; only on level 10 and below
        // does the call go straight to the Wi-Fi settings page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
