/*
 * Screen that hands decoded QR text to ScanQrViewModel and turns each outcome into navigation.
 * Codes the view model accepts open ActivityScanSuccess with the parsed bean. An accepted device
 * share posts a device-list-change event on the default EventBus and shows a toast. Failures open
 * ActivityScanFail. Every path finishes this screen, and the text can also arrive in the
 * "qr_result" extra.
 */
package com.velrivik.devicelist.ui.scan

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.devicelist.vm.scan.ScanQrViewModel
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus

/**
 * 扫一扫：相机解码不在此处（需要真机），解码得到的文字交给 onScanResult；
 * 也可由 extra "qr_result" 直接给出二维码内容
 */
@Route(path = RouterRuler.ROUTER_PATH_SCAN_QR_ACTIVITY)
class ActivityScanQr : BaseActivity<ScanQrViewModel>() {

    override fun getCenterLayoutId(): Int = R.layout.activity_scan_qr

    override fun initData() {
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.net_scan_result_title)
    }

    override fun initLiveData() {
        vm.scanSuccessLiveData.observe(this) {
            startActivity(Intent(this, ActivityScanSuccess::class.java).putExtra("qr", it))
            finish()
        }
        vm.shareAcceptedLiveData.observe(this) {
            val event = XgEvent()
            event.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
            EventBus.getDefault().post(event)
            playToast(R.string.device_list_scan_share_accepted)
            finish()
        }
        vm.failLiveData.observe(this) {
            startActivity(Intent(this, ActivityScanFail::class.java).apply {
                // -1 is the view model's code for unreadable or unknown content and gets a
                // message; server codes get empty tips, so the fail screen shows the code.
                putExtra("tips", if (it == -1) getString(R.string.device_list_scan_unknown_qr) else "")
                putExtra("code", it)
                putExtra("title", getString(R.string.net_scan_result_title))
            })
            finish()
        }
        intent.getStringExtra("qr_result")?.let { onScanResult(it) }
    }

    /** 二维码解码结果 */
    fun onScanResult(text: String) {
        vm.handle(text)
    }
}
