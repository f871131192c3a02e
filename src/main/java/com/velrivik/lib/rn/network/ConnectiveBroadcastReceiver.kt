/*
 * Forwards connectivity changes to JavaScript. The first broadcast received registers a listener
 * with the NetworkUtils singleton. After that, each Wi-Fi, cellular or lost callback emits a
 * NetWorkEvent string through the React context.
 */
package com.velrivik.lib.rn.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.velrivik.tsmart.utils.MyLogger

class ConnectiveBroadcastReceiver(private var mContext: ReactApplicationContext) : BroadcastReceiver(){

    private var listening = false

    override fun onReceive(context: Context?, intent: Intent?) {
        // The flag makes registration happen once per receiver, so later broadcasts return here
        // without adding another listener.
        if (listening) return
        listening = true
        NetworkUtils.getInstance().registerNetworkChangeListener(context, object : NetworkUtils.NetworkChangeListener {
            override fun onWiFiAvailable() {
                // JS listeners tell the cases apart only by these strings: "1" Wi-Fi, "2"
                // cellular, "0" lost.
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("NetWorkEvent", "1")
                MyLogger.debugLog().d("onWiFiAvailable")
            }

            override fun onCellularAvailable() {
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("NetWorkEvent", "2")
                MyLogger.debugLog().d("onCellularAvailable")
            }

            override fun onLost() {
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("NetWorkEvent", "0")
                MyLogger.debugLog().d("onLost")
            }

        })
    }
}
