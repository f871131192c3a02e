/*
 * First step of binding a new phone number or email, where the user enters the new account. The
 * isPhone extra decides which labels are shown and whether the input is checked as a phone number
 * or an email. Tapping the button only asks the view model to check the input. The code request
 * goes out when isBtnClickable emits true, and the second step opens when hasSentSmsCode emits
 * true. A RESULT_OK from the second step is passed to this screen's caller, and the screen closes.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

/**
 * 绑定新的电话或邮箱-第一步-输入新的电话或邮箱
 */
class ActivityBindPhoneOrEmailFirst : BaseActivity<GetSmsCodeVM>() {
    /**
     * Chooses the title and hint texts, which check runs on click, and is forwarded to the second
     * step.
     */
    private var isPhone = true//是不是手机

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_modify_phone_or_email_first
    }

    override fun initData() {
        // A missing extra is treated as a phone number.
        isPhone = intent.getBooleanExtra("isPhone", true)
        if (isPhone) {
            findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_bind_phone_title)
            findViewById<TextView>(R.id.tv_top_title_hint1).text = getString(R.string.user_bind_phone_title_hint)
            findViewById<InputLayoutView>(R.id.input_layout_account).setHint(getString(R.string.user_bind_input_phone))
        } else {
            findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_bind_email_title)
            findViewById<TextView>(R.id.tv_top_title_hint1).text = getString(R.string.user_bind_email_title_hint)
            findViewById<InputLayoutView>(R.id.input_layout_account).setHint(getString(R.string.user_bind_input_email))
        }
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // Progress of 50 marks the first of the two steps; the second step sets 100.
        mProgressBarTop?.progress = 50
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
    }

    override fun initLiveData() {
        // The code is requested only when the value is true; false or null does nothing. The
        // account text is read when the value is emitted, not when the button was tapped.
        vm.isBtnClickable.observe(this) {
            if (it == true) vm.getSmsCode(findViewById<InputLayoutView>(R.id.input_layout_account).getText(), VerificationCodeType.createModifyPhoneOrEmailType())
        }
        vm.hasSentSmsCode.observe(this) {
            if (it == true) {//跳转到输入验证码界面
                val intent = Intent(this@ActivityBindPhoneOrEmailFirst, ActivityBindPhoneOrEmailSecond::class.java)
                // The second step receives the field's text as it is when the sent event arrives.
                intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).getText())//账号
                intent.putExtra("isPhone", isPhone)//是否电话
                // The request code is shared with ActivityAccountAndSafe so that onActivityResult
                // can recognise this step's result.
                startActivityForResult(intent, ActivityAccountAndSafe.REQUEST_CODE_BIND_ACCOUNT)
            }
        }

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_get_code -> {//点击获取验证码
                if (isPhone)
                    // This call only checks the input; the code request happens later, in the
                    // isBtnClickable observer.
                    vm.checkPhone(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                else
                    vm.checkEmail(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the second step closes this screen. Any other result keeps the
        // user here to edit the account and try again.
        if (requestCode == ActivityAccountAndSafe.REQUEST_CODE_BIND_ACCOUNT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
