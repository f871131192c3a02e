/*
 * Second reset step. It takes the account from the intent, shows that a code was sent to it, and
 * runs the countdown of the CustomSmsCode view. The view's send listener requests a new code, and
 * its complete callback checks the entered code through LoginVM. A correct code opens
 * ActivityForgetPswThird with the account and code. When that step returns RESULT_OK with data,
 * only the password is passed back to the first step, which adds the account itself.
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
import com.velrivik.tsmart.user.vm.LoginVM

class ActivityForgetPswSecond : BaseActivity<LoginVM>() {
    lateinit var account: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_forget_psw_second
    }

    override fun initData() {
        account = intent.getStringExtra("account") ?: ""
        findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(
            getString(R.string.user_login_ver_code_send),
            account
        )
        // The countdown starts at once because the first step has already sent a code before
        // opening this screen.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
    }

    override fun initUi() {
        mProgressBarTop!!.visibility = View.VISIBLE
        // 66 marks step two of three.
        mProgressBarTop!!.progress = 66
        findViewById<TextView>(R.id.tv_top_title).text =
            getString(R.string.user_login_input_ver_code)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener(object :
            CustomSmsCode.OnSendSmsCodeListener {
            override fun onSendCode() {
                // A resend uses the account from the intent, since this screen has no editable
                // account field; a non-null hasSentSmsCode then restarts the countdown.
                vm.getSmsCode(account, VerificationCodeType.createForgetPasswordType())
            }
        })

        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback(object :
            CustomSmsCode.onCompleteCallback {
            override fun onComplete() {
                // phoneCode is read when the view reports completion, so the check uses the code
                // as entered at that moment.
                vm.checkVerificationCode(
                    account,
                    findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode,
                    VerificationCodeType.createForgetPasswordType()
                )
            }
        })
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this, Observer {
            if (it != null) {
                playToast(getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        })

        vm.isVerCodeCorrect.observe(this,  {
            // Only true opens the third step, passing the same code that was just checked, which
            // that step submits with the new password.
            if (it) {
                var intent = Intent(this@ActivityForgetPswSecond, ActivityForgetPswThird::class.java).apply {
                    putExtra("account", account)
                    putExtra("code", findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode)
                }
                startActivityForResult(intent, ActivityLogin.REQUEST_FORGET_PASSWORD)
            }
            // This runs for both results, so a wrong code also ends the countdown.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is also ended with true when the screen is destroyed, in the same way as
        // after each code check.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityLogin.REQUEST_FORGET_PASSWORD && resultCode == android.app.Activity.RESULT_OK && data != null) {
            val password = data.getStringExtra("password")
            // Only the password is passed back; ActivityForgetPswFirst adds the account from its
            // own input field.
            var intent = Intent().putExtra("password", password)
            setResult(android.app.Activity.RESULT_OK, intent)
            finish()
        }
    }
}
