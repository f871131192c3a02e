/*
 * Turns system Wi-Fi broadcasts into callbacks on one listener. An authentication error becomes
 * onPasswordError. A connected network state is checked against the target set by setSsid and
 * becomes either onConnected or onConnectOtherWifi. Until setConnectedListener gets a non-null
 * listener, every broadcast is ignored. setSsid and setNeedShowPop are read each time a broadcast
 * arrives, so they can be changed while the receiver is registered.
 */
package com.velrivik.setupnet.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.velrivik.base.utils.NetWorkUtil

/**
 * 监听手机的 Wi-Fi 切换：连上目标 Wi-Fi(ssid 完全相同，或 exact=false 时以 ssid 开头)时 onConnected，
 * 连上别的 Wi-Fi 时 onConnectOtherWifi，认证失败时 onPasswordError
 */
class WifiConnectReceiver : BroadcastReceiver() {
    interface ConnectedListener {
        fun onConnected()
        fun onConnectOtherWifi()
        fun onPasswordError()
    }

    private var mListener: ConnectedListener? = null
    private var mSsid: String? = null
    private var mExact = true
    private var mNeedShowPop = false

    fun setConnectedListener(listener: ConnectedListener?) {
        mListener = listener
    }

    fun setSsid(ssid: String?, exact: Boolean) {
        mSsid = ssid
        mExact = exact
    }

    fun setNeedShowPop(needShowPop: Boolean) {
        mNeedShowPop = needShowPop
    }

    override fun onReceive(context: Context, intent: Intent) {
        // With no listener there is nothing to report, so the broadcast is dropped without looking
        // at it.
        val listener = mListener ?: return
        when (intent.action) {
            WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                // Any other supplicant state change, or a missing error extra (which reads as -1),
                // produces no callback.
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                    listener.onPasswordError()
                }
            }
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                // Connecting, disconnecting and disconnected states are skipped; only a finished
                // connection is compared with the target.
                if (info == null || !info.isConnected) return
                val current = NetWorkUtil.getSSID(context)
                val target = mSsid.orEmpty()
                // An empty target accepts any network. For example, with target "TS_" and
                // exact=false, current "TS_1234" goes to onConnected; with exact=true, the same
                // current goes to onConnectOtherWifi.
                if (target.isEmpty() || (if (mExact) current == target else current.startsWith(target))) {
                    // The toast is shown before the listener runs, and only for a match.
                    if (mNeedShowPop) {
                        ConnectSuccessPopup.getInstance(context).show()
                    }
                    listener.onConnected()
                } else {
                    listener.onConnectOtherWifi()
                }
            }
        }
    }
}
