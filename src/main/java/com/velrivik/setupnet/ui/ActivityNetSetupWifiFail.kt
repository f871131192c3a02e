/*
 * Shows a help screen after Wi-Fi setup has failed, then watches for the phone joining a Wi-Fi
 * network so the flow can resume. initData reads the Wi-Fi info and product id extras and asks the
 * view model for this product's failure info. The initLiveData observer fills in the image, tips
 * and button text. The button registers WifiConnectReceiver once and opens the system Wi-Fi
 * settings. On onConnected the receiver is unregistered and, after one second, mRunnable opens
 * ActivityNetConnecting with the same extras and finishes this screen; the registered flag keeps
 * onClick, onConnected and onDestroy from registering or unregistering twice.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.velrivik.base.BaseActivity
import com.velrivik.setupnet.receiver.ConnectSuccessPopup
import com.velrivik.setupnet.receiver.WifiConnectReceiver
import com.velrivik.setupnet.vm.NetSetupWifiFailVM
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo
import java.io.File

class ActivityNetSetupWifiFail : BaseActivity<NetSetupWifiFailVM>(), WifiConnectReceiver.ConnectedListener {
    private val mWifiConnectReceiver: WifiConnectReceiver = WifiConnectReceiver()
    private val mIntentFilter: IntentFilter = IntentFilter()
    private lateinit var mProductId: String
    private var mApWifiInfo: ApWifiInfo? = null
    /**
     * True only between registerReceiver in onClick and the private unregisterReceiver, so
     * repeated clicks register once and Activity.unregisterReceiver is never called on a receiver
     * that is not registered, which Android rejects with IllegalArgumentException.
     */
    private var registered: Boolean = false
    /**
     * Bound to the main looper, so mRunnable runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_setup_wifi_fail
    }

    override fun initData() {
        // Left null when the extra is absent; it is passed on unchanged to ActivityNetConnecting.
        mApWifiInfo = intent.getParcelableExtra("WIFI_INFO")
        // A missing extra becomes an empty string, so the lateinit field is always set before
        // mRunnable reads it.
        mProductId = intent.getStringExtra("productId") ?: ""
        vm.getSetupWifiFailInfo(mProductId);
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_select_wifi_title))
        mTitleBar.setLeftDrawable(0)
        val progressBar = findViewById<ProgressBar>(R.id.pb_net_setup_fail)
        // The spinner stays visible until the observer gets its first value.
        progressBar.visibility = View.VISIBLE
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_setup_wifi).setOnClickListener(this)
        vm
                .setupWifiFailInfo
                .observe(this, Observer { entity ->
                    val progressBar = findViewById<ProgressBar>(R.id.pb_net_setup_fail)
                    progressBar.visibility = View.GONE
                    // A null entity hides the spinner but leaves the layout's own image and texts
                    // in place.
                    if (entity == null) {
                        return@Observer
                    }

                    val defaultIcon = R.drawable.add_loadingfailed_image1

                    // The file is downloaded first so its type can be checked before a decoder is
                    // chosen; defaultIcon serves as both placeholder and error image.
                    Glide.with(this).downloadOnly().load(entity.intro).apply(RequestOptions.errorOf(defaultIcon))
                            .apply(RequestOptions.placeholderOf(defaultIcon)).into(object :SimpleTarget<File>(){
                                override fun onResourceReady(resource:File, transition:Transition<  in File>?) {
                                    val opts: BitmapFactory.Options = BitmapFactory.Options()
                                    // Only the header is read, which fills outMimeType without
                                    // allocating pixels. For example, "image/gif" contains "gif"
                                    // and takes the asGif branch, so the animation plays.
                                    opts.inJustDecodeBounds = true
                                    BitmapFactory.decodeFile(resource.path, opts)
                                    val mimeType = opts.outMimeType
                                    // A null type, meaning the header could not be read, falls to
                                    // the static branch.
                                    if (mimeType != null && mimeType.contains("gif")) {
                                        Glide.with(this@ActivityNetSetupWifiFail)
                                                .asGif()
                                                .load(resource)
                                                .apply(RequestOptions.errorOf(defaultIcon))
                                                .apply(RequestOptions.placeholderOf(defaultIcon))
                                                .into(findViewById<ImageView>(R.id.iv_net_setup_wifi_fail));
                                    } else {
                                        Glide.with(this@ActivityNetSetupWifiFail)
                                                .load(resource)
                                                .apply(RequestOptions.errorOf(defaultIcon))
                                                .apply(RequestOptions.placeholderOf(defaultIcon))
                                                .into(findViewById<ImageView>(R.id.iv_net_setup_wifi_fail));
                                    }
                                }

                            })


                    // Tips and button text replace the layout's text only when non-null.
                    entity.tips?.let {
                        findViewById<TextView>(R.id.tv_net_setup_wifi_fail).text = it
                    }
                    entity.btnText?.let {
                        findViewById<Button>(R.id.btn_setup_wifi).text = it
                    }
                })
    }

    /**
     * 页面上的按钮点击
     *
     * @param v 按钮控件
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_setup_wifi -> {
                mWifiConnectReceiver.setConnectedListener(this)
                // The Wi-Fi and supplicant state broadcasts that WifiConnectReceiver listens to
                // while the user is in system settings.
                mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                if (!registered) {
                    registered = true
                    mWifiConnectReceiver.setNeedShowPop(true)
                    mWifiConnectReceiver.setSsid(getString(R.string.net_wifi_pre), false)
                    registerReceiver(mWifiConnectReceiver, mIntentFilter)
                }
                // Settings are opened on every click, whether or not the receiver was already
                // registered.
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
    }

    override fun onConnected() {
        // Unregistering first stops further broadcasts from calling back; the loading indicator
        // that unregisterReceiver dismisses is then shown again.
        unregisterReceiver()
        showLoading()
        // Removing any pending copy first leaves at most one navigation queued, 1000 ms after the
        // latest connection.
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable, 1000)
    }

    override fun onPasswordError() {}
    override fun onConnectOtherWifi() {}

    /**
     * Private no-argument overload; the call below with an argument goes to
     * Activity.unregisterReceiver. It always dismisses loading, even when nothing is registered.
     */
    private fun unregisterReceiver() {
        dismissLoading()
        if (registered) {
            registered = false
            // Clears the listener so the receiver no longer calls back into this activity.
            mWifiConnectReceiver.setConnectedListener(null)
            unregisterReceiver(mWifiConnectReceiver)
        }
    }

    private val mRunnable: Runnable = Runnable {
        dismissLoading()
        mHandler.removeCallbacksAndMessages(null)
        val intent = Intent(this@ActivityNetSetupWifiFail, ActivityNetConnecting::class.java)
        intent.putExtra("WIFI_INFO", mApWifiInfo)
        intent.putExtra("productId", mProductId)
        startActivity(intent)
        // Closes the ConnectSuccessPopup before this screen finishes.
        ConnectSuccessPopup.getInstance(this).close()
        // Finishing removes this screen from the back stack, so going back from the connecting
        // screen skips it.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending callbacks are dropped so mRunnable cannot start the connecting screen after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        unregisterReceiver()
    }
}
