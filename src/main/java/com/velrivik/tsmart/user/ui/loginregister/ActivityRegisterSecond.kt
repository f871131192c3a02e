/*
 * Second registration step: it shows where the code was sent, runs the CustomSmsCode countdown and
 * checks the entered code for the account passed from the first step. A resend from the widget
 * calls getSmsCode again, and the countdown restarts when hasSentSmsCode emits. A completed entry
 * calls checkVerificationCode, and a true result forwards the account and code to the third step.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.SmsCodeViewModel

class ActivityRegisterSecond : BaseActivity<SmsCodeViewModel>() {
    lateinit var account: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_register_second
    }

    override fun initData() {
        // A missing extra falls back to an empty string, so initData always assigns account and
        // never leaves it uninitialised.
        account = intent.getStringExtra("account") ?: ""
        // The account is formatted into the hint text to show where the code went.
        findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(getString(R.string.user_login_ver_code_send), account)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 66

        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_login_input_ver_code)

        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener(object : CustomSmsCode.OnSendSmsCodeListener {
            override fun onSendCode() {
                vm.getSmsCode(account, VerificationCodeType.createRegisterType())
            }

        })
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback(object : CustomSmsCode.onCompleteCallback {
            override fun onComplete() {
                vm.checkVerificationCode(
                    account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode(),
                    VerificationCodeType.createRegisterType()
                )
            }

        })
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this, Observer {
            //短信发送发返回验证码
            it?.apply {
                playToast(getString(R.string.user_ver_code_has_send))
                //开始计时
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        })
        vm.isVerCodeCorrect.observe(this, Observer {
            if (it) {
                val intent = Intent(this@ActivityRegisterSecond, ActivityRegisterThird::class.java)
                intent.putExtra("account", account)
                // The code is read back from the widget when navigating and passed as the "code"
                // extra, which ActivityRegisterThird requires to be non-empty.
                intent.putExtra("code", findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode())
                startActivity(intent)
            }
            //无论验证结果如何都停止计时
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running after the activity is destroyed.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
