/*
 * Runs the second step of changing the bound phone or email: it shows which account the code went
 * to, lets the user request another SMS code, and checks the code the user types. Typing the full
 * code triggers vm.checkVerificationCode. A true isVerCodeCorrect then calls vm.modifyPhoneOrEmail
 * with the same account and code. A non-null modifyLiveData shows a success toast, returns
 * RESULT_OK and closes the screen. Every view-model call uses the account taken from the "account"
 * extra.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.ModifyPhoneOrEmailVM

/**
 * @Description :修改手机号、邮箱第二页
 **/
class ActivityModifyPhoneOrEmailSecond : BaseActivity<ModifyPhoneOrEmailVM>() {

    //账号
    lateinit var account: String
    private var isPhone = true

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_second

    override fun initData() {
        // Falls back to an empty string, so the lateinit field is set whenever initData runs;
        // every listener and observer below reads it.
        account = intent.getStringExtra("account") ?: ""
        isPhone = intent.getBooleanExtra("isPhone", true)
        findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(
            getString(R.string.user_login_ver_code_send),
            account
        )
        // Starts the resend countdown at once, although this screen makes no getSmsCode call
        // before it.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 100
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_login_input_ver_code)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener(object : CustomSmsCode.OnSendSmsCodeListener{
            override fun onSendCode() {
                // Sending and checking use the same VerificationCodeType, so both requests belong
                // to one code type.
                vm.getSmsCode(account, VerificationCodeType.createModifyPhoneOrEmailType())
            }
        })
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback(object : CustomSmsCode.onCompleteCallback{
            override fun onComplete() {
                // The code is read from the view when entry completes, not stored earlier.
                vm.checkVerificationCode(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode, VerificationCodeType.createModifyPhoneOrEmailType())
            }
        })
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this, androidx.lifecycle.Observer {
            // The countdown restarts only after the view model reports a successful send; a false
            // value leaves the view unchanged.
            if (it) {
                playToast(getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        })
        vm.isVerCodeCorrect.observe(this, androidx.lifecycle.Observer {
            if (it){
                // The code is read from the view again at this point and sent with the modify
                // request.
                vm.modifyPhoneOrEmail(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode)
            }
        })
        vm.modifyLiveData.observe(this, androidx.lifecycle.Observer {
            // A null result is ignored, so the screen stays open.
            if(it != null){
                playToast(getString(R.string.user_modify_success))
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_resend_sms_code -> {
                // This path requests a code directly; the countdown restarts only through the
                // hasSentSmsCode observer.
                vm.getSmsCode(account, VerificationCodeType.createModifyPhoneOrEmailType())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown when the screen is destroyed.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
