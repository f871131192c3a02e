/*
 * Drives the first network-setup step with a 30-second countdown. The countdown calls connectWifi
 * at its start and flags a timeout at its end, and the class adds checks and shortcuts for
 * location services and the app's settings page. startConnectWifi cancels any running timer before
 * starting a new one, so only one countdown is live. release must be called when the screen goes
 * away to stop it.
 */
package com.velrivik.setupnet.vm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.velrivik.tsmart.tcp.entity.ApWifiInfo

class NetFirstVM() : BaseNetViewModel() {

    /**
     * Countdown length in seconds, converted to 30000 ms for the timer.
     */
    internal val timeOut: Float = 30.0f
    private var mTimer : CountDownTimer? = null
    val currentWifiLiveData = MutableLiveData<ApWifiInfo>()
    val isConnectBtnClickable = MutableLiveData<Boolean>()
    val mTimeOutLiveData = MutableLiveData<Boolean>()


    fun startConnectWifi(
        context: Context?,
        targetSsid: String?,
        targetPsd: String?,
        enc: String?,
        showloading: Boolean
    ) {

        cancelCountdown()
        var timer = object: CountDownTimer((timeOut.toInt() * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // CountDownTimer ticks once at start with about 30000 ms left (30 >= 29) and then
                // roughly every second. Only the earliest tick or two, with 29 or more whole
                // seconds left, call connectWifi; later ticks just wait.
                if (millisUntilFinished / 1000 >= (timeOut - 1)) {
                    connectWifi(context,targetSsid,targetPsd,enc,showloading)
                }
            }
            override fun onFinish() {
                // Reached only if the timer is not cancelled within the 30 seconds.
                mTimeOutLiveData.postValue(true)
            }
        }
        mTimer = timer
        timer.start()
    }

    fun checkConnectBtnClickable(apWifiInfo: ApWifiInfo?){
        (!TextUtils.isEmpty(apWifiInfo?.ssid)).let { connctable ->
            isConnectBtnClickable.postValue(connctable)
        }
    }

    fun openLocation(context: Activity){
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Request code 100 lets the activity recognise the return from location settings in
        // onActivityResult.
        context.startActivityForResult(intent,100)
    }

    fun isOpenLocation(context: Context): Boolean {
        var locationMode: Int
        // From KitKat on, location counts as on unless LOCATION_MODE is off or missing. Older
        // versions count it as on when any provider is allowed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                return false
            }
            true
        } else {
            val locationProviders: String = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            !TextUtils.isEmpty(locationProviders)
        }
    }

    fun startAppSetting(activity: Activity){
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI opens the details page of this app rather than a generic list.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }

    private fun cancelCountdown() {
        mTimer?.apply {
            cancel()
            // Clearing the reference makes a second call a no-op.
            mTimer = null
        }
    }

    fun release() {
        cancelCountdown()
    }
}
