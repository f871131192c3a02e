/*
 * Runs the device setup and cloud binding steps against a single 100-second timer.
 * startConnectDevice starts the timer and reports the current SSID. startSetupNet logs in over TCP
 * and sends the router Wi-Fi. bindDevice is called after setupNetState reports true. mTimer being
 * non-null means the run is still live, so callbacks that arrive after a timeout or a final result
 * are dropped. release() cancels the timer, pending retries and the device connection.
 */
package com.velrivik.setupnet.vm

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.interfaces.TSmartTcp
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo
import com.velrivik.tsmart.tcp.entity.TBLocalDevice

/**
 * 设备配网：确认手机在设备热点上 -> 本地登录(cmd 13) -> 下发路由器 Wi-Fi(cmd 82) -> 设备上云后绑定到当前家庭(和房间)
 */
class NetConnectingVM : BaseNetViewModel() {
    companion object {
        /** 整个过程的时限(秒) */
        const val TIME_OUT = 100
        /** 设备尚未上云时绑定的重试次数与间隔 */
        const val BIND_RETRY = 5
        const val BIND_RETRY_DELAY = 3000L
    }

    val connectProgress = MutableLiveData<Float>()
    val connectTimeOutLiveData = MutableLiveData<Boolean>()
    val connectState = MutableLiveData<String>()
    val setupNetState = MutableLiveData<Boolean>()
    val bindDeviceResult = MutableLiveData<Boolean>()

    /**
     * Set to null on timeout and on every final result; callbacks check it before reporting
     * anything.
     */
    private var mTimer: CountDownTimer? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var mDevice: TBLocalDevice? = null
    /**
     * Counts failed bind attempts over the whole life of this ViewModel.
     */
    private var mBindTimes = 0

    fun startConnectDevice(context: Context) {
        // A restart replaces any running timer, so the progress starts again from 0.
        mTimer?.cancel()
        mTimer = object : CountDownTimer(TIME_OUT * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed share in percent. For example, with 30 s left: (100000 - 30000) * 100 /
                // 100000 = 70.
                connectProgress.value = (TIME_OUT * 1000L - millisUntilFinished) * 100f / (TIME_OUT * 1000L)
            }

            override fun onFinish() {
                // Nulling before posting the timeout makes late TCP or HTTP callbacks ignore
                // themselves.
                mTimer = null
                connectTimeOutLiveData.value = true
            }
        }.start()
        val ssid = NetWorkUtil.getSSID(context)
        // The SSID is reported only when it starts with the device hotspot prefix string;
        // otherwise "" is reported.
        connectState.value = if (ssid.startsWith(context.getString(R.string.net_wifi_pre))) ssid else ""
    }

    fun startSetupNet(ip: String, port: Int, wifi: ApWifiInfo?) {
        TSmartTcp.getTSmartAP().connectLocalDevice(ip, port) { device ->
            if (mTimer == null) return@connectLocalDevice
            if (!device.isConnect) {
                // A failed login ends the run with false and stops the timer.
                finish(setupNetState, false)
                return@connectLocalDevice
            }
            // Kept so bindDevice can use its uid and productId, and so release() can disconnect
            // it.
            mDevice = device
            TSmartTcp.getTSmartAP().startSetupNet(device, wifi) { receive ->
                if (mTimer != null) {
                    // Result 0 means success. Success keeps the timer running, because binding
                    // still has to finish within the same time limit.
                    finish(setupNetState, receive.result == 0)
                }
            }
        }
    }

    /**
     * 绑定到当前家庭，roomId 不为空时再放进该房间；设备还没上云(绑定失败)时稍后重试
     */
    fun bindDevice(roomId: String?, lat: Double?, lng: Double?) {
        val device = mDevice
        val familyId = TSmartApi.TSmartFamily()?.currentFamily?.id
        // Without a logged-in device or a current family there is nothing to bind, so the run ends
        // with false.
        if (device == null || familyId == null) {
            finish(bindDeviceResult, false)
            return
        }
        TSmartApi.TSmartDevice()?.familyDeviceBind(familyId, null, device.uid, device.productId, lat, lng, 0,
            object : HttpFormatCallback<JsonObject>() {
                override fun onSuccess(task: IHttpBaseTask, data: JsonObject) {
                    val deviceId = data.get("deviceId")?.asString
                    // With no room requested, or no deviceId in the reply, binding alone counts as
                    // success.
                    if (roomId.isNullOrEmpty() || deviceId == null) {
                        finish(bindDeviceResult, true)
                        return
                    }
                    TSmartApi.TSmartDevice()?.familyRoomDeviceAdd(familyId, roomId, deviceId,
                        object : HttpFormatCallback<JsonObject>() {
                            override fun onSuccess(task: IHttpBaseTask, data: JsonObject) {
                                finish(bindDeviceResult, true)
                            }

                            // Failing to add the device to the room still reports true, because
                            // the device is already bound to the family.
                            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                                finish(bindDeviceResult, true)
                            }
                        })
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                    // Retries only while the timer is live. Starting from 0, failures 1 to 4 each
                    // schedule another try 3 s later, and the 5th failure ends with false. That
                    // makes at most 5 attempts.
                    if (++mBindTimes < BIND_RETRY && mTimer != null) {
                        mHandler.postDelayed({ bindDevice(roomId, lat, lng) }, BIND_RETRY_DELAY)
                    } else {
                        finish(bindDeviceResult, false)
                    }
                }
            })
    }

    /**
     * 发出结果(HTTP 回调不在主线程，故用 postValue)；除“配网成功(还要绑定)”外都停掉计时
     */
    private fun finish(liveData: MutableLiveData<Boolean>, value: Boolean) {
        // Every result ends the timer except a setup success, which still waits for binding.
        val stop = !(liveData === setupNetState && value)
        if (stop) {
            mTimer?.cancel()
            mTimer = null
            // The bar jumps to 100 only when a run ends in success.
            if (value) connectProgress.postValue(100f)
        }
        liveData.postValue(value)
    }

    fun release() {
        mTimer?.cancel()
        mTimer = null
        // Also drops a bind retry that is still waiting, so it cannot fire after release.
        mHandler.removeCallbacksAndMessages(null)
        mDevice?.let { TSmartTcp.getTSmartAP().disconnectDevice(it) }
    }
}
