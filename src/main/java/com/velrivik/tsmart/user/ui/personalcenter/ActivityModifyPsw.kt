/*
 * Runs the first step of changing the login password: the user gets a verification code for the
 * bound phone or email and enters it. mIsModifyByPhone is the shared state. getAccount uses it to
 * choose between phoneNumber and emailNumber, and every view-model call goes through getAccount,
 * so switching channels changes the target account. When the code is correct,
 * ActivityModifyPswSecond opens with the account and code. If it returns RESULT_OK, this screen
 * also returns RESULT_OK and closes.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.ModifyPswViewModel

/**
 * @Description : 修改登录密码界面
 **/
class ActivityModifyPsw : BaseActivity<ModifyPswViewModel>() {

    // 定义一个变量，用于标记是否是通过手机修改，默认是通过手机修改为true
    private var mIsModifyByPhone = true

    // 手机号
    private var phoneNumber: String = ""

    // 邮箱号
    private var emailNumber: String = ""

    /**
     * 获取账号
     * @return 如果是通过手机修改，则返回手机号；否则返回邮箱号
     */
    private fun getAccount(): String {
        return if (mIsModifyByPhone) phoneNumber else emailNumber
    }

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_psw

    override fun initData() {
        // 获取 Intent 传递的数据
        phoneNumber = intent.getStringExtra("phone") ?: ""
        emailNumber = intent.getStringExtra("email") ?: ""
        // 没有手机号但有邮箱号时，切换为通过邮箱修改
        if (phoneNumber.isEmpty() && emailNumber.isNotEmpty()) {
            // If both extras are empty, the screen stays in phone mode with an empty account.
            mIsModifyByPhone = false
        }
        // Run here so the hint texts match the mode chosen from the extras.
        updateClickableText()
    }
    /**
     * The first hint shows the current account and the second offers the other channel, so both
     * lines must change together whenever the mode flips.
     */
    private fun updateClickableText() {
        if (mIsModifyByPhone) {
            findViewById<TextView>(R.id.tv_top_title_hint1).text =
                String.format(getString(R.string.user_personal_current_account), phoneNumber)
            findViewById<TextView>(R.id.tv_top_title_hint2).text =
                getString(R.string.user_personal_get_by_email)
        } else {
            findViewById<TextView>(R.id.tv_top_title_hint1).text =
                String.format(getString(R.string.user_personal_current_account), emailNumber)
            findViewById<TextView>(R.id.tv_top_title_hint2).text =
                getString(R.string.user_personal_get_by_phone)
        }
    }
    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 50
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_personal_modify_psw_title)
        val clickableText = findViewById<TextView>(R.id.tv_top_title_hint2)
        // Assigning flags replaces every paint flag, so anti-aliasing is switched back on in the
        // next line.
        clickableText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        clickableText.paint.isAntiAlias = true
        findViewById<TextView>(R.id.tv_top_title_hint2).setOnClickListener(this)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener(object : CustomSmsCode.OnSendSmsCodeListener{
            override fun onSendCode() {
                // getAccount is evaluated at send time, so the request follows the channel
                // currently selected.
                vm.getSmsCode(getAccount(), VerificationCodeType.createModifyPasswordType())
            }
        })
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback(object : CustomSmsCode.onCompleteCallback{
            override fun onComplete() {
                vm.checkVerificationCode(getAccount(), findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode, VerificationCodeType.createModifyPasswordType())
            }
        })
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this, androidx.lifecycle.Observer {
            if(it){
                playToast(getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        })
        vm.isVerCodeCorrect.observe(this, androidx.lifecycle.Observer {
            // A correct code opens the password-entry step and passes the same account and code
            // that were just verified.
            if (it){
                val intent = Intent(this@ActivityModifyPsw, ActivityModifyPswSecond::class.java)
                intent.putExtra("account", getAccount())
                intent.putExtra("code", findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode)
                // The request code lets onActivityResult recognise the result from the second
                // step.
                startActivityForResult(intent, ActivityAccountAndSafe.REQUEST_CODE_MODIFY_PSW)
            }
            // Runs whether or not the code was correct, stopping the countdown after every check.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_top_title_hint2) { // 检查是否点击了提示文本,根据修改条件进行切换
            if (mIsModifyByPhone) {
                // Switching is refused when the other channel has no bound account, so getAccount
                // never turns empty through a switch.
                if (emailNumber.isEmpty()) {// 判断邮箱号是否为空,如为空则弹弹窗提示,并不切换标识和文本内容
                    playToast(R.string.user_personal_email_not_bind)
                } else {
                    // A running countdown for the old account is stopped before the account
                    // changes.
                    if (findViewById<CustomSmsCode>(R.id.custom_view_sms_code).isCountDown()){
                        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(false)
                    }
                    mIsModifyByPhone = !mIsModifyByPhone// 切换标识并更新文本
                    updateClickableText()
                }
            } else { // 如果当前是邮箱模式
                if (phoneNumber.isEmpty()) {// 判断手机号是否为空,如为空则弹窗提示并不切换标识和文本内容
                    playToast(R.string.user_personal_phone_not_bind)
                } else {
                    if (findViewById<CustomSmsCode>(R.id.custom_view_sms_code).isCountDown()){
                        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(false)
                    }
                    mIsModifyByPhone = !mIsModifyByPhone// 切换标识并更新文本
                    updateClickableText()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as the user backing out of the second step, leaves this screen
        // open.
        if (requestCode == ActivityAccountAndSafe.REQUEST_CODE_MODIFY_PSW && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown when the screen is destroyed.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }

}
