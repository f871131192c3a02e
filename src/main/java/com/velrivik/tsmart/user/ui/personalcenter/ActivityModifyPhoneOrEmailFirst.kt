/*
 * First step of changing the bound phone or email: the user enters the new account and asks for a
 * verification code. The "isPhone" extra, true by default, picks the texts and whether checkPhone
 * or checkEmail validates the input. A true isBtnClickable requests a code for that account with
 * the modify type. A true hasSentSmsCode opens the second page for a result, passing the account
 * and isPhone along. When that page returns RESULT_OK, this page returns RESULT_OK and closes too.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

/**
 * 修改手机号或邮箱绑定-第一页
 */
class ActivityModifyPhoneOrEmailFirst : BaseActivity<GetSmsCodeVM>() {
    private var isPhone: Boolean = true
    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_first

    override fun initData() {
        isPhone = intent.getBooleanExtra("isPhone", true)
        if (isPhone) {
            findViewById<TextView>(R.id.tv_top_title).setText(getString(R.string.user_modify_phone_title))
            findViewById<TextView>(R.id.tv_top_title_hint1).setText(getString(R.string.user_modify_phone_title_hint))
            findViewById<InputLayoutView>(R.id.input_layout_account)
                .setHint(getString(R.string.user_modify_phone_input_new_phone))
        } else {
            findViewById<TextView>(R.id.tv_top_title).setText(getString(R.string.user_modify_email_title))
            findViewById<TextView>(R.id.tv_top_title_hint1).setText(getString(R.string.user_modify_email_title_hint))
            findViewById<InputLayoutView>(R.id.input_layout_account)
                .setHint(getString(R.string.user_modify_email_input_new_email))
        }
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // Shows the top progress bar and sets it to 50 for this step.
        mProgressBarTop?.progress = 50
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.isBtnClickable.observe(this, Observer {
            // A null or false value sends no code request.
            if (it == true) {
                vm.getSmsCode(
                    findViewById<InputLayoutView>(R.id.input_layout_account).getText(),
                    VerificationCodeType.createModifyPhoneOrEmailType()
                )
            }
        })
        vm.hasSentSmsCode.observe(this, Observer {
            if (it == true) {
                var intent = Intent(this, ActivityModifyPhoneOrEmailSecond::class.java)
                // The second page gets the field's text as it is now, along with isPhone, so it
                // knows which kind of account it is confirming.
                intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                intent.putExtra("isPhone", isPhone)
                // Uses the same request code that onActivityResult checks for.
                startActivityForResult(intent, ActivityAccountAndSafe.REQUEST_CODE_MODIFY_ACCOUNT)
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_get_code -> {
                if (isPhone) {
                    vm.checkPhone(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                } else {
                    vm.checkEmail(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as going back, leaves this page open so the user can try again.
        if (requestCode == ActivityAccountAndSafe.REQUEST_CODE_MODIFY_ACCOUNT && resultCode == Activity.RESULT_OK) {
            // Passes the success up so the page that opened this one also sees a completed change.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
