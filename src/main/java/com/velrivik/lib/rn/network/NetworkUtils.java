/*
 * Answers questions about the device's connectivity through one shared instance: whether the
 * active network is connected, whether it is Wi-Fi or mobile, and the connected Wi-Fi SSID and
 * IPv4 address. Each query looks up ConnectivityManager or WifiManager from the passed Context on
 * every call, so nothing is cached between calls. registerNetworkChangeListener asks the system
 * for an internet network over Wi-Fi or cellular. On each callback it re-runs the same checks to
 * tell the listener which kind became available, or that one was lost.
 */
package com.velrivik.lib.rn.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * @description: 网络相关
 */
public class NetworkUtils {
    private final String TAG = "NetworkUtils";

    /**
     * Holder class: the JVM creates the instance only when getInstance first touches it, and class
     * initialisation makes that creation happen once even across threads.
     */
    private static class NetUtilsBuilder {
        private final static NetworkUtils instance = new NetworkUtils();
    }

    private NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        return NetUtilsBuilder.instance;
    }

    /**
     * 获取ConnectivityManager对象
     */
    private ConnectivityManager getConnectivityManager(Context mContext) {
        return (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取NetworkInfo对象
     */
    private NetworkInfo getNetworkInfo(Context mContext) {
        return getConnectivityManager(mContext).getActiveNetworkInfo();
    }

    /**
     * 获取WifiManager
     */
    private WifiManager getWifiManager(Context mContext) {
        return (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取WifiInfo
     */
    private WifiInfo getWifiInfo(Context mContext) {
        return getWifiManager(mContext).getConnectionInfo();
    }

    /**
     * 判断网络是否已连接
     */
    public boolean isConnected(Context mContext) {
        NetworkInfo mNetworkInfo = this.getNetworkInfo(mContext);
        // With no active network, NetworkInfo is null and the result is not connected.
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }

    /**
     * 判断当前网络是否是wifi网络
     *
     * @param context
     * @return boolean
     */
    public boolean isWifi(Context context) {
        NetworkInfo mNetworkInfo = this.getNetworkInfo(context);
        return (mNetworkInfo != null)
                && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 判断当前网络是否是移动网络
     *
     * @param context
     * @return boolean
     */
    public boolean isMobile(Context context) {
        NetworkInfo mNetworkInfo = this.getNetworkInfo(context);
        return mNetworkInfo != null
                && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 判断wifi是否已连接
     */
    public boolean isWifiConnected(Context mContext) {
        return isConnected(mContext) && isWifi(mContext);
    }

    /**
     * 判断移动网络是否已连接
     */
    public boolean isMobileConnected(Context mContext) {
        return isConnected(mContext) && isMobile(mContext);
    }

    /**
     * 获取当前的网络类型
     */
    public String getNetworkType(Context context) {
        // Wi-Fi is checked before mobile, so an active Wi-Fi network yields WIFI. Anything that is
        // neither connected Wi-Fi nor connected mobile, including no network at all, yields NONE.
        if (isWifiConnected(context)) {
            return "WIFI";
        } else if (isMobileConnected(context)) {
            return "WWAN";
        } else {
            return "NONE";
        }
    }

    /**
     * 获取当前连接的wifi ssid
     */
    public String getSSID(Context context) {
        // The platform wraps a UTF-8 SSID in double quotes; every quote character is removed.
        return getWifiInfo(context).getSSID().replace("\"", "");
    }

    /**
     * 获取ip地址
     */
    public String getLocalIp(Context context) {
        return ipFormatter(getWifiInfo(context).getIpAddress());
    }

    /**
     * ip格式转换
     */
    private String ipFormatter(int ip) {
        // The int holds the first octet in its lowest byte, so bytes are read from low to high.
        // For example, 0x0100A8C0 gives 0xC0=192, 0xA8=168, 0x00=0 and 0x01=1, i.e. 192.168.0.1.
        // Masking with 0xff drops the sign bits that >> copies in when the top byte is 128 or
        // more.
        return ((ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff));
    }

    public interface NetworkChangeListener {
        void onWiFiAvailable();

        void onCellularAvailable();

        void onLost();
    }

    /**
     * 注册网络监听
     */
    public void registerNetworkChangeListener(final Context context, final NetworkChangeListener listener) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        // Requests a network that has the internet capability and uses either Wi-Fi or cellular
        // transport.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // The network argument is ignored and the active network is re-read instead, so if
                // it is not yet reported as connected Wi-Fi or mobile, no listener method is
                // called.
                if (isWifiConnected(context)) {
                    Log.d(TAG, "Wifi connected!");
                    if (listener != null) {
                        listener.onWiFiAvailable();
                    }
                } else if (isMobileConnected(context)) {
                    Log.d(TAG, "Cellular connected!");
                    if (listener != null) {
                        listener.onCellularAvailable();
                    }
                }
            }

            // Only logged; the listener hears nothing of this or of onLosing.
            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Log.d(TAG, "onUnavailable");
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                Log.d(TAG, "onLosing");
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Log.d(TAG, "onLost");
                if (listener != null) {
                    listener.onLost();
                }
            }
        });
    }
}
