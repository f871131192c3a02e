/*
 * Runs the second step of quick login. It shows where the code was sent, starts the resend
 * countdown, and logs in once the code view reports a complete entry. Resend taps and completed
 * codes go to the view model. Its hasSentSmsCode and loginResult values restart or stop the
 * countdown and, on success, open the home screen.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.view.View

import androidx.lifecycle.Observer

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.VerCodeLoginSecondVM
import kotlinx.android.synthetic.main.user_activity_ver_code_login_second.*

class ActivityVerCodeLoginSecond : BaseActivity<VerCodeLoginSecondVM>() {
    lateinit var account: String

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_ver_code_login_second
    }

    override fun initData() {
        account = intent.getStringExtra("account") ?: ""
        tv_top_title_hint1.text = String.format(getString(R.string.user_login_ver_code_send), account)
        // The previous screen opens this one only after a code was sent, so the countdown starts
        // here without a new request.
        custom_view_sms_code.startCount()
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 100
        tv_top_title.text = getString(R.string.user_login_input_ver_code)
        custom_view_sms_code.setOnSendSmsCodeListener(object : CustomSmsCode.OnSendSmsCodeListener {
            override fun onSendCode() {
                vm.getSmsCode(account, VerificationCodeType.createQuickLoginType())
            }
        })
        custom_view_sms_code.setOnCompleteCallback(object : CustomSmsCode.onCompleteCallback {
            override fun onComplete() {
                vm.quickLogin(account, custom_view_sms_code.phoneCode)
            }
        })
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this, Observer<Boolean> {
            if (it!!) {
                playToast(getString(R.string.user_ver_code_has_send))
                // Restarts the countdown after each successful resend, so the resend option is
                // held back again.
                custom_view_sms_code.startCount()
            }
        })
        vm.loginResult.observe(this, Observer<Boolean> {
            if (it) {
                RouterRuler.getInstance().startHomeActivity(this)
                playToast(getString(R.string.user_login_success))
            }
            // Runs for both outcomes, so a failed login also stops the countdown.
            custom_view_sms_code.finishCount(true)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown when the screen is destroyed, as well as after a login result.
        custom_view_sms_code.finishCount(true)
    }
}
