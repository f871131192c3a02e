/*
 * Shows a long toast with the hotspot-connected string. All callers share one instance, created on
 * first use. Each show() first cancels any toast this instance still holds, so these toasts never
 * stack.
 */
package com.velrivik.setupnet.receiver

import android.content.Context
import android.widget.Toast
import com.velrivik.tsmart.setupnet.R

/**
 * 用户在系统 Wi-Fi 设置里连上设备热点时的提示(提醒返回应用)
 */
class ConnectSuccessPopup private constructor(private val context: Context) {
    private var toast: Toast? = null

    fun show() {
        // Cancelling first means a repeated show() replaces the earlier toast instead of queueing
        // a second one behind it.
        close()
        toast = Toast.makeText(context, R.string.net_connect_hotspot_success, Toast.LENGTH_LONG).apply { show() }
    }

    fun close() {
        toast?.cancel()
        toast = null
    }

    companion object {
        private var instance: ConnectSuccessPopup? = null

        @JvmStatic
        fun getInstance(context: Context): ConnectSuccessPopup {
            // Only the first caller's context is used, and only its application context is kept,
            // so the cached instance never holds on to an activity.
            return instance ?: ConnectSuccessPopup(context.applicationContext).also { instance = it }
        }
    }
}
