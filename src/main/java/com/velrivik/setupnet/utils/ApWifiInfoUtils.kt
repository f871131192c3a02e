/*
 * Saves the Wi-Fi used for setup in private shared preferences, as Gson JSON keyed by BSSID. Each
 * BSSID holds exactly one entry, and saving again overwrites it.
 */
package com.velrivik.setupnet.utils

import android.content.Context
import com.google.gson.Gson
import com.velrivik.base.BaseApplication
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

/**
 * 配网用过的 Wi-Fi(名称、密码)，按 BSSID 存在本地
 */
object ApWifiInfoUtils {
    private const val SP_NAME = "net_wifi_info"
    private val gson = Gson()

    private fun sp() = BaseApplication.baseApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getApWifiInfoByBssid(bssid: String?): List<ApWifiInfo>? {
        if (bssid.isNullOrEmpty()) return null
        val json = sp().getString(bssid, null) ?: return null
        // A null or empty BSSID, or one never saved, gives null; otherwise the list always has
        // exactly one element.
        return listOf(gson.fromJson(json, ApWifiInfo::class.java))
    }

    @JvmStatic
    fun getWifiInfoPwd(bssid: String): String? = getApWifiInfoByBssid(bssid)?.firstOrNull()?.pwd

    @JvmStatic
    fun insertOrReplace(info: ApWifiInfo?) {
        val key = info?.bssid
        // Info without a BSSID has no key and is not saved.
        if (key.isNullOrEmpty()) return
        // apply() writes in the background, while a read straight after already sees the new value
        // in memory.
        sp().edit().putString(key, gson.toJson(info)).apply()
    }
}
