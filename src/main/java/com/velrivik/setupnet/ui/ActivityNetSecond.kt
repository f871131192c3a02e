/*
 * Shows how to put the device into setup mode. On start it reads the Wi-Fi info and product id
 * from the intent and asks NetSecondVM for the instructions. A spinner stays visible until the
 * LiveData delivers an answer. When the answer arrives, the image, tips and button text are filled
 * in. The next button passes both extras unchanged to ActivityNetSetupWifiFail and closes this
 * page.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velrivik.base.BaseActivity
import com.velrivik.setupnet.vm.NetSecondVM
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

/**
 * 配网第 2 步：让设备进入配网(热点)模式，说明图文来自云端(setupNetInfo sort 1)；下一步去连设备热点
 */
class ActivityNetSecond : BaseActivity<NetSecondVM>() {
    private var mApWifiInfo: ApWifiInfo? = null
    private var mProductId = ""

    override fun getCenterLayoutId() = R.layout.net_activity_second

    override fun initData() {
        // Both extra keys must match what the previous step puts in; a missing WIFI_INFO stays
        // null and is forwarded as null.
        mApWifiInfo = intent.getParcelableExtra("WIFI_INFO")
        mProductId = intent.getStringExtra("productId") ?: ""
        // A missing productId becomes "" and is still requested.
        vm.getSetupInfo(mProductId)
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // The top bar is fixed at 66 on this page.
        mProgressBarTop?.progress = 66
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setLeftDrawable(0)
        findViewById<ProgressBar>(R.id.pb_net_second).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.setupInfo.observe(this) { entity ->
            findViewById<ProgressBar>(R.id.pb_net_second).visibility = View.GONE
            if (entity == null) return@observe
            // If the intro image fails to load, the fixed failure drawable is shown instead.
            Glide.with(this).load(entity.intro).error(R.drawable.add_loadingfailed_image1)
                .into(findViewById<ImageView>(R.id.image_head))
            // Null tips or button text keep whatever the layout already shows.
            entity.tips?.let { findViewById<TextView>(R.id.text_tips).text = it }
            entity.btnText?.let { findViewById<Button>(R.id.btn_next).text = it }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_next) {
            val intent = Intent(this, ActivityNetSetupWifiFail::class.java)
            intent.putExtra("WIFI_INFO", mApWifiInfo)
            intent.putExtra("productId", mProductId)
            startActivity(intent)
            // Finishing removes this step from the back stack, so Back from the next page skips
            // it.
            finish()
        }
    }
}
