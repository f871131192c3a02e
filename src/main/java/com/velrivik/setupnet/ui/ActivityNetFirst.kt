/*
 * Collects the Wi-Fi SSID and password for a setup flow, asks the view model to join that network,
 * and moves on to ActivityNetSecond once a broadcast receiver reports success. Credentials reach
 * mApWifiInfo in one of four ways: a saved record matched by the current BSSID, the scan screen's
 * result, the system's current network, or currentWifiLiveData. Every change is pushed into the
 * form by updateInputLayout. Location services must be on and fine-location permission granted,
 * tracked by hasPermission, before Next will start a connection. The registered flag ties the
 * receiver's lifetime to one connect attempt, which is ended by success, password error, timeout
 * or destroy.
 */
package com.velrivik.setupnet.ui

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.view.CommonTextWatcher
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.setupnet.receiver.WifiConnectReceiver
import com.velrivik.setupnet.utils.ApWifiInfoUtils
import com.velrivik.setupnet.vm.NetFirstVM
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

@Route(path = "/setupnet/ActivityNetFirst")
class ActivityNetFirst : BaseActivity<NetFirstVM>(), WifiConnectReceiver.ConnectedListener {
    /**
     * Holds the credentials shown in the form. It is mostly replaced whole, but the password
     * watcher and onActivityResult change pwd in place.
     */
    private var mApWifiInfo: ApWifiInfo? = ApWifiInfo()

    companion object {
        // Only this code makes onPermissionsSuccess fall back to reading the current network.
        // REQUEST_CODE below is shared by later permission checks and the scan screen result.
        const val FIRST_REQUEST_CODE = 99
        const val REQUEST_CODE = 100
    }

    private val mWifiConnectReceiver: WifiConnectReceiver = WifiConnectReceiver()
    private val mIntentFilter: IntentFilter = IntentFilter()
    /**
     * Guards against registering twice, and against unregistering a receiver that is not
     * registered, which Android rejects with IllegalArgumentException.
     */
    private var registered = false
    private lateinit var locationSwitchEntity: DialogCommonEntity
    private lateinit var locationPermissionEntity: DialogCommonEntity
    /**
     * Set only in onPermissionsSuccess and never cleared here, so one grant enables Next for the
     * rest of this activity's life.
     */
    private var hasPermission = false
    /**
     * Runs the delayed navigation after a connection; onDestroy clears it.
     */
    private val mHandler = Handler()

    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_first
    }

    /**
     * Filter actions are gathered once here, but the receiver is registered only when Next is
     * pressed. The saved-network lookup runs before permission is asked and is retried after it is
     * granted.
     */
    override fun initData() {
        mWifiConnectReceiver.setConnectedListener(this)
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
        mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        getSaveConnectWifi()
        requestPermissions(FIRST_REQUEST_CODE)
    }

    /**
     * Choosing the label: an empty SSID, or one containing Android's "unknown ssid" placeholder,
     * offers scanning instead of changing network. The last step re-evaluates the Next button for
     * the new values.
     */
    private fun updateInputLayout() {
        findViewById<InputLayoutView>(R.id.input_layout_account).text =
            mApWifiInfo?.ssid
        findViewById<InputLayoutView>(R.id.input_layout_password).text =
            mApWifiInfo?.pwd
        if (TextUtils.isEmpty(findViewById<InputLayoutView>(R.id.input_layout_account).text) || findViewById<InputLayoutView>(
                R.id.input_layout_account
            ).text.contains("unknown ssid")
        ) {
            findViewById<TextView>(R.id.tv_change_wifi).text =
                getString(R.string.net_start_scan_wifi)
        } else {
            findViewById<TextView>(R.id.tv_change_wifi).text =
                getString(R.string.net_change_wifi)
        }
        vm.checkConnectBtnClickable(mApWifiInfo)
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 33
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setLeftDrawable(0)
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.net_page_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).text =
            getString(R.string.net_page_sub_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).setTextColor(
            resources.getColor(
                R.color.color_text_red
            )
        )
        // With the account field disabled, the SSID changes only through the scan screen or the
        // lookups. Next stays off until isConnectBtnClickable enables it.
        findViewById<InputLayoutView>(R.id.input_layout_account).setEnable(false)
        findViewById<Button>(R.id.btn_next).isEnabled = false
        val context = this
        locationSwitchEntity = DialogCommonEntity()
        locationSwitchEntity.title = getString(R.string.net_open_location_dialog_title)
        locationSwitchEntity.titleColor = ContextCompat.getColor(context, R.color.color_text_normal)
        locationSwitchEntity.msg = getString(R.string.net_open_location_dialog_msg)
        locationSwitchEntity.msgGravity = Gravity.CENTER
        locationSwitchEntity.msgColor = ContextCompat.getColor(context, R.color.color_text_hint)
        locationSwitchEntity.leftBtnText = getString(R.string.common_string_cancel)
        locationSwitchEntity.leftTextColorRes = R.color.color_text_hint
        locationSwitchEntity.rightBtnText = getString(R.string.net_open_location_dialog_confirm)
        locationSwitchEntity.rightTextColorRes = R.color.color_text_garnet
        // Declining to turn on location leaves the screen, since no permission request is made
        // while it is off.
        locationSwitchEntity.leftClick = object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogUtil.dismissDialog()
                finish()
            }
        }
        // The user returns through onRestart, which checks the location switch again.
        locationSwitchEntity.rightClick = object : View.OnClickListener {
            override fun onClick(v: View) {
                vm.openLocation(this@ActivityNetFirst)
                DialogUtil.dismissDialog()
            }
        }
        locationPermissionEntity = DialogCommonEntity()
        locationPermissionEntity.title = getString(R.string.net_open_location_permission_title)
        locationPermissionEntity.titleColor =
            ContextCompat.getColor(
                context,
                R.color.color_text_normal
            )
        locationPermissionEntity.msg = getString(R.string.net_open_location_permission_msg)
        locationPermissionEntity.msgGravity = Gravity.CENTER
        locationPermissionEntity.msgColor =
            ContextCompat.getColor(
                context,
                R.color.color_text_hint
            )
        locationPermissionEntity.leftBtnText = getString(R.string.common_string_cancel)
        locationPermissionEntity.leftTextColorRes = R.color.color_text_hint
        locationPermissionEntity.rightBtnText = getString(R.string.net_open_location_dialog_confirm)
        locationPermissionEntity.rightTextColorRes = R.color.color_text_garnet
        locationPermissionEntity.leftClick = object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogUtil.dismissDialog()
                finish()
            }
        }
        // After the user leaves app settings, onRestart requests the permission again.
        locationPermissionEntity.rightClick = object : View.OnClickListener {
            override fun onClick(v: View) {
                vm.startAppSetting(this@ActivityNetFirst)
                DialogUtil.dismissDialog()
            }
        }
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_change_wifi).setOnClickListener(this)
        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        findViewById<InputLayoutView>(R.id.input_layout_password).input.addTextChangedListener(
            object : CommonTextWatcher() {
                // Each edit copies the password into mApWifiInfo and rechecks the button. A null
                // Editable would store the text "null", because Kotlin's toString on null gives
                // that.
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    mApWifiInfo?.pwd = s.toString()
                    vm.checkConnectBtnClickable(mApWifiInfo)
                }
            })
        vm.isConnectBtnClickable.observe(this, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                findViewById<Button>(R.id.btn_next).isEnabled = aBoolean
            }
        })
        vm.currentWifiLiveData.observe(this, object : Observer<ApWifiInfo> {
            // A null value keeps the previous credentials but still refreshes the form.
            override fun onChanged(apWifiInfo: ApWifiInfo?) {
                if (apWifiInfo != null) {
                    mApWifiInfo = apWifiInfo
                }
                updateInputLayout()
            }
        })
        // Only a true value acts. Unregistering and hiding the loading state ends the attempt, so
        // Next can start a fresh one.
        vm.mTimeOutLiveData.observe(this, Observer<Boolean> { t ->
            if (t != null && t) {
                playToast(R.string.net_connect_time_out)
                unregisterReceiver()
                dismissLoading()
            }
        }
        )
    }

    /**
     * Runs on return from settings or the scan screen, so the switch and permission are checked
     * again with REQUEST_CODE. That code does not trigger the current-network fallback.
     */
    override fun onRestart() {
        super.onRestart()
        requestPermissions(REQUEST_CODE)
    }

    /**
     * Location services are checked first, and the permission is requested only while they are on.
     * Otherwise the switch dialog is shown, whose buttons either finish the activity or open
     * location settings.
     */
    private fun requestPermissions(requestCode: Int) {
        if (vm.isOpenLocation(this)) {
            permissionsManager?.requestPermissions(
                requestCode,
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            DialogUtil.showCommonTipDialog(this, locationSwitchEntity)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_change_wifi -> {
                // Passes the current credentials so the scan screen can show them. Its result
                // comes back through onActivityResult under REQUEST_CODE.
                val intent = Intent(this, ActivityScanWifi::class.java)
                intent.putExtra("WIFI_INFO", mApWifiInfo)
                startActivityForResult(intent, REQUEST_CODE)
            }
            R.id.btn_next -> {
                if (hasPermission) {
                    // The listener is set again because unregisterReceiver clears it when an
                    // attempt ends.
                    if (!registered) {
                        registered = true
                        mWifiConnectReceiver.setConnectedListener(this)
                        registerReceiver(mWifiConnectReceiver, mIntentFilter)
                    }
                    mWifiConnectReceiver.setSsid(mApWifiInfo!!.ssid, true)
                    // When auth is null, "WPA" is passed.
                    vm.startConnectWifi(
                        this, mApWifiInfo!!.ssid, mApWifiInfo!!.pwd, mApWifiInfo!!.auth ?: "WPA", true
                    )
                } else {
                    playToast(getString(R.string.net_turn_on_wifi_location_permission))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scan result carrying data is used. The !! below throws if "WIFI_INFO"
        // is missing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mApWifiInfo = data.getParcelableExtra<ApWifiInfo>("WIFI_INFO")!!
            // A password saved for this BSSID is restored. If bssid is null, pwd becomes null and
            // the field is cleared.
            mApWifiInfo?.pwd = mApWifiInfo?.bssid?.let {
                ApWifiInfoUtils.getWifiInfoPwd(it)
            }
            updateInputLayout()
        }
    }

    override fun onPermissionsSuccess(requestCode: Int) {
        super.onPermissionsSuccess(requestCode)
        // For the first request, the saved lookup is retried, since the BSSID may only be readable
        // once permission is granted. The system's current network is used only when both ssid and
        // bssid are still empty. Any request code that succeeds sets hasPermission.
        if (requestCode == FIRST_REQUEST_CODE) {
            getSaveConnectWifi()
            if (TextUtils.isEmpty(mApWifiInfo?.ssid) && TextUtils.isEmpty(
                    mApWifiInfo?.bssid
                )
            ) {
                mApWifiInfo = NetWorkUtil.getApWifiInfo(applicationContext)
                updateInputLayout()
            }
        }
        hasPermission = true
    }

    /**
     * Takes the first saved record for the current BSSID, since the loop breaks after one pass. A
     * null or empty result leaves mApWifiInfo untouched.
     */
    private fun getSaveConnectWifi() {
        val apWifiInfoByBssid = ApWifiInfoUtils.getApWifiInfoByBssid(NetWorkUtil.getBSSID(applicationContext))
        if (!apWifiInfoByBssid.isNullOrEmpty()) {
            for (apWifiInfo in apWifiInfoByBssid) {
                mApWifiInfo = apWifiInfo
                updateInputLayout()
                break
            }
        }
    }

    /**
     * The dialog's buttons either finish the activity or open app settings.
     */
    override fun onPermissionsFailure(requestCode: Int) {
        super.onPermissionsFailure(requestCode)
        DialogUtil.showCommonTipDialog(this, locationPermissionEntity)
    }

    /**
     * Unregistering first stops further callbacks from this attempt. The credentials are then
     * stored so getSaveConnectWifi can find them next time, and navigation waits 1500 ms.
     * productId is forwarded, or an empty string when this activity received none.
     */
    override fun onConnected() {
        unregisterReceiver()
        vm.release()
        ApWifiInfoUtils.insertOrReplace(mApWifiInfo)
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                dismissLoading()
                val intent = Intent(this@ActivityNetFirst, ActivityNetSecond::class.java)
                intent.putExtra("WIFI_INFO", mApWifiInfo)
                intent.putExtra("productId", this@ActivityNetFirst.intent.getStringExtra("productId") ?: "")
                startActivity(intent)
                finish()
            }
        }, 1500)
    }

    override fun onConnectOtherWifi() {
    }

    /**
     * Ends the attempt so the user can correct the password and press Next again.
     */
    override fun onPasswordError() {
        dismissLoading()
        unregisterReceiver()
        playToast(getString(R.string.net_wifi_password_incorrect))
    }

    /**
     * The flag is cleared and the listener detached before unregistering, so repeated calls after
     * the first do nothing.
     */
    private fun unregisterReceiver() {
        if (registered) {
            registered = false
            mWifiConnectReceiver.setConnectedListener(null)
            unregisterReceiver(mWifiConnectReceiver)
        }
    }

    /**
     * Removing callbacks drops any pending navigation, so ActivityNetSecond is not started after
     * this activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        vm.release()
        unregisterReceiver()
    }

}
