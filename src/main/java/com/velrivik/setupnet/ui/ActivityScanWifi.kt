/*
 * Builds a Wi-Fi list from the phone's scan results and returns the tapped entry. The list is
 * filled once in initData and shared with the adapter by reference. startScan only requests a
 * scan, and its results arrive later. The list therefore holds whatever results the system already
 * had at that moment.
 */
package com.velrivik.setupnet.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.BaseViewModel
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

/**
 * 选择设备要连的 Wi-Fi：手机扫描到的 2.4GHz 网络；选中的以 WIFI_INFO 返回
 */
class ActivityScanWifi : BaseActivity<BaseViewModel>() {
    private val mList = ArrayList<ApWifiInfo>()

    override fun getCenterLayoutId() = R.layout.net_activity_scan_wifi

    override fun initData() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        wifiManager.startScan()
        // Frequencies below 5000 MHz keep only 2.4 GHz networks. Hidden networks with an empty
        // SSID are dropped. distinctBy keeps the first result for each SSID, so two access points
        // with one name give a single row with the first BSSID.
        wifiManager.scanResults.filter { it.SSID.isNotEmpty() && it.frequency < 5000 }.distinctBy { it.SSID }.forEach {
            mList.add(ApWifiInfo().apply {
                ssid = it.SSID
                bssid = it.BSSID
                frequency = it.frequency
                // WPA is checked first, so a capability string with both WPA and WEP counts as
                // WPA, as does "WPA2". Anything without either word becomes "NONE", which
                // BaseNetViewModel.connectWifi treats as an open network.
                auth = if (it.capabilities.contains("WPA")) "WPA" else if (it.capabilities.contains("WEP")) "WEP" else "NONE"
            })
        }
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.net_start_scan_wifi))
        val rv = findViewById<RecyclerView>(R.id.rv_wifi)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = object : BaseRvAdapter<ApWifiInfo>(this, mList) {
            override fun getLayoutViewId(viewType: Int) = R.layout.net_item_wifi
            override fun convert(holder: BaseRvHolder, t: ApWifiInfo, position: Int) {
                holder.getView<TextView>(R.id.tv_wifi_name)!!.text = t.ssid
            }
        }
        adapter.setOnRvItemClickListener { _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("WIFI_INFO", mList[position]))
            finish()
        }
        rv.adapter = adapter
    }

    override fun initLiveData() {
    }
}
