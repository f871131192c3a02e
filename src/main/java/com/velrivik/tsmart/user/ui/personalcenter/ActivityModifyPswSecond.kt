/*
 * Runs the second step of changing the password: it takes the verified account and code from the
 * intent and lets the user enter a new password. Pressing the sure button sends the input to
 * vm.checkBtnClickable. A true canClickSureBtn calls modifyPwdByCode. A non-null
 * resetPasswordLiveData returns RESULT_OK with the password and closes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.ModifyPswViewModel

/**
 * @Description : 修改密码第二个窗口，设置密码
 **/
class ActivityModifyPswSecond : BaseActivity<ModifyPswViewModel>() {

    //账号
    lateinit var account: String

    //验证码
    lateinit var code: String

    /**
     * Reuses the forget-password third-step layout.
     */
    override fun getCenterLayoutId(): Int = R.layout.user_activity_forget_psw_third

    override fun initData() {
        val accountExtra = intent.getStringExtra("account") ?: ""
        val codeExtra = intent.getStringExtra("code") ?: ""
        // Both fields are assigned only when both extras are non-empty; otherwise the screen
        // closes and both stay unassigned.
        if (!TextUtils.isEmpty(accountExtra) && !TextUtils.isEmpty(codeExtra)) {
            account = accountExtra
            code = codeExtra
            return
        }
        finish()
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 100
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_login_reset_psw_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).text = getString(R.string.user_login_reset_psw_sub_title)
    }

    override fun initLiveData() {
        // The button listener is registered here rather than in initUi.
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        vm.canClickSureBtn.observe(this, androidx.lifecycle.Observer {
            // A null or false value sends no request.
            if (it != null && it){
                vm.modifyPwdByCode(account, findViewById<InputLayoutView>(R.id.input_layout_password).getText(), code)
            }
        })
        vm.resetPasswordLiveData.observe(this, androidx.lifecycle.Observer {
            if (it != null){
                // The password is read from the input again and returned under the "password"
                // extra.
                val retIntent = Intent().putExtra("password", findViewById<InputLayoutView>(R.id.input_layout_password).getText())
                setResult(RESULT_OK, retIntent)
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_sure -> {
                vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_password).getText())
            }
        }
    }
}
