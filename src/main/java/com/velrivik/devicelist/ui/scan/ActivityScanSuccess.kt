/*
 * Shows the result of a scanned QR code and lets the user confirm it. The QRShareBean passed as
 * the "qr" extra decides, through common.type, whether the button logs in on a TV (type 2) or
 * joins a family (type 3). initData reads the bean and relabels the screen for type 3, and
 * initLiveData wires the button to the matching view-model call and observes its four result
 * streams. Success shows a toast and closes the screen, while failure opens ActivityScanFail with
 * the error code and a title and then closes.
 */
package com.velrivik.devicelist.ui.scan

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.QRShareBean
import com.velrivik.devicelist.vm.scan.ScanSuccessViewModel
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus

/**
 * 扫码成功
 * 目前分2种，第1种登录tv
 * 第2种家庭分享邀请
 */
class ActivityScanSuccess : BaseActivity<ScanSuccessViewModel>() {
    /**
     * Set in initData; the click handler reads its payload.inviteId, so it must be set before the
     * button is pressed.
     */
    private lateinit var qrBean: QRShareBean
    /**
     * Replaced by the bean's type in initData; only 2 and 3 send a request when the button is
     * pressed.
     */
    private var type = 2

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_scan_success
    }

    override fun initData() {
        qrBean = intent.getSerializableExtra("qr") as QRShareBean
        type = qrBean.common.type
        // Type 3 reuses the TV login layout, filling the invite text with the inviter and family
        // names (empty strings when null) and relabelling the button; other types keep the
        // layout's own texts.
        if (type == 3) {
            findViewById<TextView>(R.id.tv_login_on_tv).let {
                it.text = String.format(
                    getString(R.string.net_scan_result_invite),
                    qrBean.payload.inviteName ?: "", qrBean.payload.familyName ?: ""
                )
            }
            findViewById<Button>(R.id.btn_login_on_tv).let {
                it.text = resources.getString(R.string.net_scan_join_family)
            }
        }
    }

    override fun initUi() {
        getTitleBar()?.setLeftDrawable(R.drawable.selector_left_cancel_btn)
        getTitleBar()?.setTitleText(R.string.net_scan_result_title)
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_login_on_tv).setOnClickListener {
            if (type == 2) {
                //登录tv
                vm.scanLoginTV(qrBean.payload.inviteId)
            } else if (type == 3) {
                //加入家庭
                vm.scanJoinFamily(qrBean.payload.inviteId)
            }
        }

        // Any emitted value counts as success; its content is not read.
        vm.loginTvResultLiveData.observe(this, Observer {
            playToast(R.string.net_scan_login_tv_success)
            finish()
        })

        // Null values are ignored. Before closing, an EventBus event with the family-list-change
        // action is posted so its subscribers learn the family list changed.
        vm.joinFamilyResultLiveData.observe(this, {
            it?.let {
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault()
                    .post(xgEvent)

                playToast(R.string.net_scan_join_family_success)
                finish()
            }
        })

        vm.joinFamilyFailLiveData.observe(this, {
            it?.let {
                startScanFailActivity(it, getString(R.string.net_join_family_result_title))
            }
        })


        vm.loginTvFailLiveData.observe(this, {
            it?.let {
                startScanFailActivity(it, getString(R.string.net_login_tv_result_title))
            }
        })
    }

    /**
     * Passes the error code and title to ActivityScanFail with an empty tips extra, then finishes
     * so back navigation skips this screen.
     */
    private fun startScanFailActivity(errorCode: Int, title: String) {
        startActivity(Intent(this, ActivityScanFail::class.java).apply {
            putExtra("tips", "")
            putExtra("code", errorCode)
            putExtra("title", title)
        })
        finish()
    }
}
