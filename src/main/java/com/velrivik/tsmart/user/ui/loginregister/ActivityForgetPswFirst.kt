/*
 * Starts a password reset. It shows the account passed in under "account" and requests an SMS code
 * when the button is tapped. The tap runs vm.checkVerCodeBtnClickable, whose isBtnClickable result
 * decides whether vm.getSmsCode is called. A non-null hasSentSmsCode then opens
 * ActivityForgetPswSecond. The new password from the last step comes back through
 * onActivityResult, and this screen returns it to its caller together with the account.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

class ActivityForgetPswFirst : BaseActivity<GetSmsCodeVM>() {
    lateinit var account: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_forget_psw_first
    }

    override fun initData() {
        // A missing extra becomes an empty string, so the lateinit field is set before anything
        // reads it.
        account = intent.getStringExtra("account") ?: ""
        findViewById<InputLayoutView>(R.id.input_layout_account).setText(account)
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // 33 marks step one of three; the next two screens set 66 and 100.
        mProgressBarTop?.progress = 33
        findViewById<TextView>(R.id.tv_top_title).text =
            getString(R.string.user_login_forget_psw_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).visibility = View.GONE
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
        vm.isBtnClickable.observe(this, {
            // Only true requests a code; false or null leaves the screen waiting. The account is
            // read from the field, so edits made after launch are used.
            if (it == true) {
                vm.getSmsCode(
                    findViewById<InputLayoutView>(R.id.input_layout_account).getText(),
                    VerificationCodeType.createForgetPasswordType()
                )
            }
        })
        vm.hasSentSmsCode.observe(this, {
            if (it != null) {
                playToast(getString(R.string.user_ver_code_has_send))
                var intent = Intent(this@ActivityForgetPswFirst, ActivityForgetPswSecond::class.java)
                // The account is read from the input again here rather than from the account
                // field, so the next step gets whatever the input holds now.
                intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                startActivityForResult(intent, ActivityLogin.REQUEST_FORGET_PASSWORD)
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_get_code -> {
                vm.checkVerCodeBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityLogin.REQUEST_FORGET_PASSWORD && resultCode == android.app.Activity.RESULT_OK && data != null) {
            val password = data.getStringExtra("password")
            // The second step returns only the password, so the account is added here before both
            // go back to this screen's caller.
            var intent = Intent().putExtra("account",findViewById<InputLayoutView>(R.id.input_layout_account).getText()).putExtra("password",password)
            setResult(android.app.Activity.RESULT_OK,intent)
            finish()
        }
    }
}
