/*
 * Shows a QR code for sharing devices. initData reads the uids from SHARE_DEVICE_UIDS and requests
 * an invitation through QrCodeShareViewModel.addInvition. The string delivered on
 * addInvitationState is Base64-encoded and rendered into the image view. The refresh text shows a
 * progress bar and repeats the request, and each delivery hides the bar again.
 */
package com.velrivik.devicelist.ui.sharedevice

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.SingleToast
import com.velrivik.devicelist.vm.sharedevice.QrCodeShareViewModel
import com.velrivik.lib.qrcode.generate.GenerateListener
import com.velrivik.lib.qrcode.generate.GenerateQrcode
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.utils.Base64Util

/**
 * Desc : 通过二维码方式分享设备
 */
class ActivityForShareWithQrCode : BaseActivity<QrCodeShareViewModel>() {

    override fun getCenterLayoutId(): Int = R.layout.activity_for_share_with_qr_code

    override fun initLiveData() {

        findViewById<TextView>(R.id.tv_share_qr_refresh).setOnClickListener(this)
        mTitleBar.tv_right2!!.setOnClickListener(this)

        vm.addInvitationState.observe(this, Observer<String> {
            // Hidden before the null check, so a null result still clears the progress bar.
            findViewById<ProgressBar>(R.id.progress_share_qr_refresh).visibility = View.GONE
            // A null result leaves the previous QR image in place.
            if (it == null) return@Observer
            // Encodes the invitation string's bytes as Base64 and renders them at size 450 in the
            // red background colour. On success the bitmap replaces the image; on failure a toast
            // appears and the old image stays.
            GenerateQrcode.generateQrcode(
                Base64Util.encodeToString(it.toByteArray()), 450,
                resources.getColor(R.color.color_bg_red), 0,
                object : GenerateListener {
                    override fun onSucceed(bitmap: Bitmap) {
                        findViewById<ImageView>(R.id.image_qrcode).setImageBitmap(bitmap)
                    }

                    override fun onFailed() {
                        SingleToast.show(this@ActivityForShareWithQrCode,getString(R.string.device_text_for_create_share_failure))
                    }
                })
        })


    }

    override fun initData() {
        mUids = intent.extras?.getString("SHARE_DEVICE_UIDS").toString()
        // The first invitation is requested as soon as the uids are read.
        vm.addInvition(mUids)
    }

    private lateinit var mUids: String

    override fun initUi() {
        mTitleBar.setTitleText(R.string.device_text_for_add_by_qr_code)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_share_qr_refresh -> {
                // The progress bar shown here is hidden again by the addInvitationState observer
                // when the new result arrives.
                findViewById<ProgressBar>(R.id.progress_share_qr_refresh).visibility = View.VISIBLE
                vm.addInvition(mUids)
            }
        }
    }
}
