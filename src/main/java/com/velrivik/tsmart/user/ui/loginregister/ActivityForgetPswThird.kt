/*
 * Final reset step. The user enters a new password, which ForgetPasswordVM first checks and then
 * submits together with the account and SMS code from the intent. A non-null reset response shows
 * a toast and returns the new password with RESULT_OK. The second step and then the first step
 * pass it back up in turn.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.ForgetPasswordVM

class ActivityForgetPswThird : BaseActivity<ForgetPasswordVM>() {

    lateinit var account: String
    lateinit var code: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_forget_psw_third
    }

    override fun initData() {
        account = intent.getStringExtra("account") ?: ""
        // This is the code the second step has already checked; missing extras become empty
        // strings.
        code = intent.getStringExtra("code") ?: ""
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 100
        findViewById<TextView>(R.id.tv_top_title).text =
            getString(R.string.user_login_reset_psw_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).text =
            getString(R.string.user_login_reset_psw_sub_title)
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        vm.passwordRight.observe(this,  {
            // Only true submits the reset. The password is read from the input again at submit
            // time rather than taken from the checked value.
            if (it == true) {
                vm.forgotPassword(
                    account,
                    findViewById<InputLayoutView>(R.id.input_layout_password).getText(),
                    code
                )
            }
        })
        vm.resetPasswordLiveData.observe(this,  { it: JsonObject? ->
            if (it != null) {
                playToast(getString(R.string.user_reset_password_success))
                // The returned password is read from the input once more, so it matches what was
                // submitted unless the field changed in between.
                var intent = Intent().putExtra("password", findViewById<InputLayoutView>(R.id.input_layout_password).getText())
                setResult(android.app.Activity.RESULT_OK,intent)
                this@ActivityForgetPswThird.finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_sure -> {
                hideSoftInput(v)
                vm.checkPassword(findViewById<InputLayoutView>(R.id.input_layout_password).getText())
            }
        }
    }
}
