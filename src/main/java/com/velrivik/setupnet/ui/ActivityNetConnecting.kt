/*
 * Runs the screen that takes a device through network setup, chaining steps through the view
 * model's LiveData: device connection, sending the Wi-Fi parameters, reconnecting the phone,
 * fetching a location, then binding. Before that, initData binds the process to Wi-Fi and starts
 * the device connection. Each LiveData result either moves to the next step or opens the fail
 * screen, and binding success opens the success screen. The target network comes from mApWifiInfo
 * and the room from a sticky EventBus event. The registered and hasBind flags make the receiver,
 * the Wi-Fi connection and the bind happen once, and every network request is released in
 * onDestroy.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Handler
import android.text.TextUtils

import androidx.lifecycle.Observer

import com.velrivik.base.AMapManager
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyRoomEvent
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.view.ArcProgressView
import com.velrivik.setupnet.receiver.WifiConnectReceiver
import com.velrivik.setupnet.utils.ApWifiInfoUtils
import com.velrivik.setupnet.utils.CommonUtil
import com.velrivik.setupnet.vm.NetConnectingVM
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 设备连接WiFi Activity
 */
class ActivityNetConnecting : BaseActivity<NetConnectingVM>(), WifiConnectReceiver.ConnectedListener {

    /**
     * Set on the first bindDevice call, so repeated setupNetState emissions schedule only one
     * bind.
     */
    private var hasBind: Boolean = false
    /**
     * True only while the receiver is registered; unregisterReceiver runs after the bind result
     * and again in onDestroy, and unregistering a receiver twice throws on Android.
     */
    private var registered: Boolean = false
    private var mWifiConnectReceiver = WifiConnectReceiver()
    private var mIntentFilter = IntentFilter()
    private var mFamilyRoomEntity: FamilyRoomEntity? = null
    private var mApWifiInfo: ApWifiInfo? = null
    private lateinit var mProductId:String
    /**
     * Every callback passed to requestNetwork is kept here, because the requests stay active until
     * onDestroy unregisters them.
     */
    private val mNetworkCallbacks = ArrayList<ConnectivityManager.NetworkCallback>()

    override fun getCenterLayoutId() = R.layout.net_activity_connecting

    override fun initData() {
        EventBus.getDefault().register(this)
        //绑定系统与Wifi
        try {
            // Asks for any Wi-Fi network and binds the process to it when available, so traffic to
            // the device gateway goes over Wi-Fi even if that network has no internet.
            val connect = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val request = NetworkRequest.Builder()
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    CommonUtil.bindProcessToNetwork(this@ActivityNetConnecting, network)
                }
            }
            connect.requestNetwork(request.build(), callback)
            mNetworkCallbacks.add(callback)
        } catch (e: Exception) {
            // A failed request is only logged; the setup flow still starts below.
            e.printStackTrace()
        }
        // Without the extra, the first saved entry matching the current BSSID is used; if none
        // matches, mApWifiInfo stays null and is passed on as null.
        mApWifiInfo = intent.getParcelableExtra("WIFI_INFO")
        // Falls back to an empty string so the lateinit field is always set before
        // startBindFailActivity reads it.
        mProductId = intent.getStringExtra("productId") ?:""
        if (mApWifiInfo == null) {
           val apWifis = ApWifiInfoUtils.getApWifiInfoByBssid(NetWorkUtil.getBSSID(applicationContext))
           if (apWifis.isNullOrEmpty().not()) {
                mApWifiInfo = apWifis!![0]
           }
        }
        // Results of this call arrive through the LiveData observed in initLiveData.
        vm.startConnectDevice(this)
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_connecting_device))
        mTitleBar.setLeftDrawable(0)
    }

    override fun initLiveData() {
        vm.connectProgress.observe(this, Observer {
            // Null progress values are ignored.
            it?.let { value ->
                findViewById<ArcProgressView>(R.id.pb_net_connecting).setProgress(value)
            }
        })
        vm.connectTimeOutLiveData.observe(this, Observer {
            if (it == true) {
                playToast(getString(R.string.net_connect_time_out))
                //跳转失败页面
                startBindFailActivity()
            }
        })
        vm.connectState.observe(this, Observer {
            // A non-empty state means the device answered, so the Wi-Fi parameters are sent to the
            // gateway host and port; null or empty ends on the fail screen.
            if (!TextUtils.isEmpty(it)) {
                vm.startSetupNet(CommonUtil.gatewayHost(this), CommonUtil.gatewayPort(), mApWifiInfo)
            } else {//设备没有连接上路由器
                playToast(getString(R.string.net_connect_ap_fail))
                startBindFailActivity()
            }
        })
        vm.setupNetState.observe(this, Observer {
            if (it) {
                //请求WiFi/蜂窝网络
                try {
                    val wifiConnect = getSystemService(CONNECTIVITY_SERVICE)as ConnectivityManager
                    val wifiRequest = NetworkRequest.Builder()
                    // This second request needs internet over Wi-Fi or cellular, so the process is
                    // rebound to a network that can reach the cloud for binding.
                    wifiRequest.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    wifiRequest.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    wifiRequest.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    val callback = object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            CommonUtil.bindProcessToNetwork(this@ActivityNetConnecting, network)
                        }
                    }
                    wifiConnect.requestNetwork(wifiRequest.build(), callback)
                    mNetworkCallbacks.add(callback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //开始监听网络
                mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                // The filter actions above are added on every true emission, but this guard makes
                // the receiver registration and connectWifi run once; auth defaults to WPA when
                // absent.
                if (!registered) {
                    registered = true
                    mWifiConnectReceiver.setConnectedListener(this)
                    mWifiConnectReceiver.setSsid("", false)
                    registerReceiver(mWifiConnectReceiver, mIntentFilter)
                    vm.connectWifi(this, mApWifiInfo?.ssid, mApWifiInfo?.pwd,mApWifiInfo?.auth ?: "WPA", false)
                }
                // Both outcomes call bindDevice, so binding goes ahead without coordinates when
                // location fails.
                AMapManager.getInstance().getAMapLocation(object : AMapManager.AAMapLocationListener {
                    override fun onLocation(latitude: Double, longitude: Double) {
                        bindDevice(latitude, longitude)
                    }

                    override fun onFailure() {
                        bindDevice(null, null)
                    }
                })
            } else {//设置设备网络参数失败
                playToast(getString(R.string.net_setup_net_fail))
                startBindFailActivity()
            }
        })
        vm.bindDeviceResult.observe(this, Observer {
            // The receiver is dropped whatever the result, because the flow ends here either way.
            unregisterReceiver()
            if (it) {
                startActivity(Intent(this, ActivityNetBindSuccess::class.java))
                finish()//绑定设备成功
            } else {
                //失败页面
                startBindFailActivity()
            }
        })
    }


    /**
     * 分配设备
     */
    private fun bindDevice(latitude: Double?, longitude: Double?) {
        if (!hasBind){
            hasBind = true
            // The room id is null if no FamilyRoomEvent arrived; the call runs 2000 ms after the
            // first bindDevice call.
            Handler().postDelayed({
                vm.bindDevice(mFamilyRoomEntity?.id, latitude, longitude)
            }, 2000)//配网成功后2秒再分配设备
        }
    }

    /**
     * 启动绑定失败页面
     */
    private fun startBindFailActivity(){
        val intent = Intent(this, ActivityNetBindFail::class.java)
        // The product id is forwarded so the fail screen gets it.
        intent.putExtra("productId",mProductId)
        startActivity(intent)
        finish()
    }

    /**
     * Being sticky, the last posted FamilyRoomEvent is delivered when initData registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRoom(event: FamilyRoomEvent) {
        mFamilyRoomEntity = event.getFamilyRoomEntity()
        // Removing the sticky event stops a later subscriber from receiving this room again.
        EventBus.getDefault().removeStickyEvent(FamilyRoomEvent::class.java)
    }

    /**
     * Loading is dismissed on every call, even when the receiver was already unregistered.
     */
    private fun unregisterReceiver() {
        dismissLoading()
        if (registered) {
            registered = false
            mWifiConnectReceiver.setConnectedListener(null)
            unregisterReceiver(mWifiConnectReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val connect = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Releases every network request made in initData and initLiveData; without this, the
        // process binding requests would outlive the screen.
        mNetworkCallbacks.forEach { connect.unregisterNetworkCallback(it) }
        vm.release()
        unregisterReceiver()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receiver events do not affect the flow; progress is driven only by the view model.
     */
    override fun onConnected() {}

    override fun onConnectOtherWifi() {}

    override fun onPasswordError() {}

}
