/*
 * Confirms a successful binding. After a two-second delay on the main thread, it posts a device
 * list change event, closes ActivityAddDevice, finishes itself and opens the home page. Back
 * presses are ignored, so this delayed step is the only way off the screen.
 */
package com.velrivik.setupnet.ui

import android.os.Handler
import android.os.Looper
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.setupnet.vm.NetBindSuccessVM
import com.velrivik.tsmart.setupnet.R
import org.greenrobot.eventbus.EventBus

/**
 * 绑定成功界面
 */
class ActivityNetBindSuccess() : BaseActivity<NetBindSuccessVM>() {

    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_bind_success
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_bind_success_titlebar_title))
        mTitleBar.setLeftDrawable(0)
    }

    override fun initData() {

        // The steps run in this order: the event goes out before the add screen closes and the
        // home page starts.
        Handler(Looper.getMainLooper()).postDelayed({
            EventBus.getDefault().post(XgEvent().apply { action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE" })
            ActivityManager.getManager().closeActivity(ActivityAddDevice::class.java)
            finish()
            toHomePage()
        },2000)//延时2s执行
    }

    private fun toHomePage() {
        RouterRuler.getInstance().startHomeActivity(this@ActivityNetBindSuccess)
    }

    override fun initLiveData() {
    }

    /**
     * The empty override keeps the user here until the delayed step runs.
     */
    override fun onBackPressed() {
       // 不响应返回键
    }
}
