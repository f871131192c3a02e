/*
 * Second step of third-party binding: the user requests and enters an SMS code for the account
 * from step one, and the code is then used to bind. Results come back through a chain of LiveData
 * observers. A code is sent, then verified, then the account is checked for binding. A false check
 * result triggers a confirmation dialog before thirdPartyBindAndLoginCover; any other result
 * triggers it directly. A non-null bind result closes step one, opens home and finishes this
 * screen. Both send and verify use the quick-login verification type.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.authorize.interfaces.IUserInfo
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.BindThirdAccountVM

/**
 * desc: .第三方绑定界面
 */
class ActivityBindThirdAccountSecond : BaseActivity<BindThirdAccountVM>() {
    private lateinit var third: IUserInfo
    lateinit var account: String
    /**
     * Built once in initData and shown from the check observer when the bind needs confirmation.
     */
    private lateinit var mDialogCommonEntity: DialogCommonEntity

    override fun getCenterLayoutId() = R.layout.user_activity_modify_phone_or_email_second

    override fun initData() {
        // Same guard as step one: a missing or wrong-typed "third" extra ends the screen before
        // anything else is set up.
        third = intent.getSerializableExtra("third") as? IUserInfo ?: kotlin.run { finish();return }
        // A missing account becomes "" and is treated like an empty one, so the screen closes.
        account = intent.getStringExtra("account") ?: ""
        if (account.isEmpty()) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_top_title_hint1).apply {
            // The account fills the format argument of the code-sent hint.
            text = String.format(getString(R.string.user_login_ver_code_send), account)
        }

        mDialogCommonEntity = DialogCommonEntity().apply {
            title = getString(R.string.user_bind_third_account_title)
            titleColor = ContextCompat.getColor(this@ActivityBindThirdAccountSecond, R.color.color_text_normal)
            msgGravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            msgColor = ContextCompat.getColor(this@ActivityBindThirdAccountSecond, R.color.color_text_hint);
            leftBtnText = getString(R.string.common_string_cancel)
            leftTextColorRes = R.color.color_text_hint
            rightBtnText = getString(R.string.user_bind_third_account_ok)
            rightTextColorRes = R.color.color_text_garnet
            // Cancel only closes the dialog and leaves the user on this screen.
            leftClick = View.OnClickListener { DialogUtil.dismissDialog() }
            // The code is read when the button is clicked, not when the dialog was built, so it
            // matches what is currently entered.
            rightClick = View.OnClickListener {
                val code = findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode
                vm.thirdPartyBindAndLoginCover(account, code, third)
                DialogUtil.dismissDialog()
            }
        }


    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // 100 marks the final step after step one's 50.
        mProgressBarTop?.progress = 100

        findViewById<TextView>(R.id.tv_top_title).apply {
            text = getString(R.string.user_login_input_ver_code)
        }
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener(object : CustomSmsCode.OnSendSmsCodeListener {
            override fun onSendCode() {
                // Only requests the code; the countdown starts later, when hasSentSmsCode emits
                // true.
                vm.getSmsCode(account, VerificationCodeType.createQuickLoginType())
            }
        })
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback(object : CustomSmsCode.onCompleteCallback {
            override fun onComplete() {
                // Fires once the code input is complete and verifies it with the same type used
                // for sending.
                vm.checkVerificationCode(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode, VerificationCodeType.createQuickLoginType())
            }
        })

    }

    override fun initLiveData() {
        //发送验证码后
        vm.hasSentSmsCode.observe(this, Observer {
            if (it == null) throw  NullPointerException()
            // A false value leaves the countdown untouched.
            if (it) {
                playToast(getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        })

        //验证码是否正确
        vm.isVerCodeCorrect.observe(this, Observer {
            // Only a correct code moves on to the bind check, but the countdown is ended either
            // way.
            if (it) {
                vm.thirdBindAccountCheck(account, third)
            }
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        })

        //check后
        vm.thirdBindAccountCheckLiveData.observe(this, Observer {
            it?.apply {
                when {
                    // A present and false "result" needs confirmation. A true or missing "result"
                    // binds straight away. A missing "thirdName" shows as an empty string.
                    this.has("result") && !this.get("result").asBoolean -> {
                        val thirdName = if (this.has("thirdName")) this.get("thirdName").asString
                        else ""
                        // The account and thirdName fill the message's two format arguments; API
                        // 24 and above use the flagged fromHtml, while older versions use the
                        // single-argument form.
                        mDialogCommonEntity.htmlMsg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(String.format(getString(R.string.user_bind_third_account_msg), account, thirdName), Html.FROM_HTML_MODE_LEGACY)
                        else Html.fromHtml(String.format(getString(R.string.user_bind_third_account_msg), account, thirdName))
                        DialogUtil.showCommonTipDialog(this@ActivityBindThirdAccountSecond, mDialogCommonEntity)
                    }
                    else -> {
                        val code = findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode
                        vm.thirdPartyBindAndLoginCover(account, code, third)
                    }
                }
            }
        })

        // Any non-null value counts as success. Closing step one through ActivityManager means
        // back from home does not return into the bind flow.
        vm.thirdPartyBindAndLoginCoverLiveData.observe(this) {
            it?.apply {
                ActivityManager.getManager().closeActivity(ActivityBindThirdAccountFirst::class.java)
                RouterRuler.getInstance().startHomeActivity(this@ActivityBindThirdAccountSecond)
                finishSelf()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the countdown when the screen is destroyed.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
