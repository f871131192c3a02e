/*
 * Second step of binding a new phone number or email, where the user enters the code sent to the
 * new account. The countdown starts on entry because the first step has already sent a code.
 * Resending uses the same account and code type as the first step. When the code view reports that
 * entry is complete, the code is verified, and a correct code is then submitted with the account
 * to bind it. A non-null bind result shows a toast and returns RESULT_OK, which lets the first
 * step close as well.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.BindPhoneOrEmailVM

/**
 * 绑定新的电话或邮箱 第二步- -输入验证码
 */
class ActivityBindPhoneOrEmailSecond : BaseActivity<BindPhoneOrEmailVM>() {
    /**
     * Comes from the extras and is an empty string if missing. It is used for resending, verifying
     * and binding.
     */
    lateinit var account: String
    private var isPhone = false//是不是手机号

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_modify_phone_or_email_second
    }

    override fun initData() {
        account = intent.getStringExtra("account") ?: ""
        // Overwrites the field's initial false; a missing extra gives true.
        isPhone = intent.getBooleanExtra("isPhone", true)
        // Puts the account into the "code sent" template so the user sees where the code went.
        findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(getString(R.string.user_login_ver_code_send), account)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 100
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_login_input_ver_code)

        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener(object : CustomSmsCode.OnSendSmsCodeListener {
            override fun onSendCode() {
                // Runs when the user asks for a new code from the code view.
                vm.getSmsCode(account, VerificationCodeType.createModifyPhoneOrEmailType())
            }

        })
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback(object : CustomSmsCode.onCompleteCallback {
            override fun onComplete() {
                // The code view's current digits are verified on the server through the view
                // model.
                vm.checkVerificationCode(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode(), VerificationCodeType.createModifyPhoneOrEmailType())
            }

        })
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this) {
            if (it) {
                playToast(getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        }
        vm.isVerCodeCorrect.observe(this) {
            if (it)
                // Binding submits the same code that was just verified.
                vm.modifyPhoneOrEmail(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode())
            // The countdown is stopped after every verification result, whether correct or not.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        }
        vm.getBindLiveData().observe(this) {
            // A non-null value means the bind succeeded; null emissions are ignored.
            if (it != null) {
                playToast(getString(R.string.user_bind_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The countdown is stopped when the screen is destroyed.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
