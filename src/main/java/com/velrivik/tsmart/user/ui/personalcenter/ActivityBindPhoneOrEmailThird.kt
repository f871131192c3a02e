/*
 * Third step of binding, where the user sets a password for the new account. The step needs both
 * the account and the code from the extras, and closes at once if either is empty. The sure button
 * is enabled by the view model's checkBtnClickable. That check runs once on the field's starting
 * text and again after every edit, and the button mirrors getCanClickSureBtn. A non-null bind
 * result returns RESULT_OK and closes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.base.view.CommonTextWatcher
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.BindPhoneOrEmailVM

/**
 * 绑定新的手机号或邮箱 第三步 设置密码
 */
class ActivityBindPhoneOrEmailThird : BaseActivity<BindPhoneOrEmailVM>() {
    /**
     * Assigned only when both extras are non-empty.
     */
    lateinit var account: String
    lateinit var code: String

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_bind_phone_or_email_third
    }

    override fun initData() {
        val account = intent.getStringExtra("account") ?: ""
        val code = intent.getStringExtra("code") ?: ""
        // Both values must be non-empty. For example, an account with no code extra gives an empty
        // code, so the screen finishes.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code)) {
            this.account = account
            this.code = code
            return
        }
        finish()
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 100
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_bind_set_password_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).text = getString(R.string.user_bind_set_password_title_hint)
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        // The first check makes the button state match whatever the field holds before any typing.
        vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_password).getText())
        findViewById<InputLayoutView>(R.id.input_layout_password).getInput().addTextChangedListener(object : CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The check runs again after each change to the password text.
                vm.checkBtnClickable(s.toString())
            }
        })
        vm.getCanClickSureBtn().observe(this) {
            findViewById<Button>(R.id.btn_sure).isEnabled = it
        }
        vm.getBindLiveData().observe(this) {
            // A non-null value means the bind succeeded and closes this step with OK.
            if (it != null) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_sure -> {
            }
        }
    }

}
