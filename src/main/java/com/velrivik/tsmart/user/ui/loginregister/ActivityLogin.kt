/*
 * Signs users in with account and password, and links to code login, registration, password reset
 * and QQ or WeChat login. The login, QQ and WeChat buttons act only while the agreement checkbox
 * is selected. Login then asks the view model to validate both fields, and its canLogin answer
 * either runs vm.login or shows a toast for the failing field. The hint text holds two clickable
 * spans that fetch the protocol lists. toH5Page opens the matching one in CommonWebPageActivity.
 * The "account" and "message" extras prefill the account and show a toast.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.InputLayoutView
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.lib.authorize.AuthorizePlatformFactory
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.LoginVM

/**
 * 登录页：账号密码登录，入口：验证码登录、注册、忘记密码、QQ/微信登录
 * extras: kikt (Int, 被踢下线的原因码), message (String, 提示), account (String)
 */
@Route(path = RouterRuler.ROUTER_PATH_LOGIN_ACTIVITY)
class ActivityLogin : BaseActivity<LoginVM>() {
    /**
     * Lazy lookups resolve on first access, which must come after the layout from
     * getCenterLayoutId is inflated.
     */
    private val inputAccount by lazy { findViewById<InputLayoutView>(R.id.input_layout_account) }
    private val inputPassword by lazy { findViewById<InputLayoutView>(R.id.input_layout_password) }
    private val ivCheckbox by lazy { findViewById<View>(R.id.iv_checkbox) }

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_login
    }

    override fun initData() {
        // A missing extra leaves the account field empty.
        inputAccount.setText(intent.getStringExtra("account") ?: "")
        val message = intent.getStringExtra("message")
        // isEmpty is false only for a non-null, non-empty string, which is what lets message!!
        // pass.
        if (!TextUtils.isEmpty(message)) {
            playToast(message!!)
        }
    }

    override fun initUi() {
        hideViewTop()
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_login_title)
        // Each listed view routes its clicks to onClick below.
        for (id in intArrayOf(R.id.btn_login, R.id.iv_checkbox, R.id.tv_ver_code_login, R.id.tv_register,
                R.id.tv_forget_password, R.id.iv_qq_login, R.id.iv_wechat_login)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        val clickSpanUserProtocol =
            object : NoUnderLineSpan(getString(R.string.user_login_top_title_hint_protocol), false) {
                override fun onClick(widget: View) {
                    vm.getUserProtocol()
                }
            }
        val clickSpanUserPrivate =
            object : NoUnderLineSpan(getString(R.string.user_login_top_title_hint_privacy), false) {
                override fun onClick(widget: View) {
                    vm.getPrivacyPolicy()
                }
            }
        val tvLoginHint = findViewById<TextView>(R.id.tv_login_hint)
        // The two arrays are paired by index: the protocol title gets the protocol span and the
        // privacy title gets the privacy span.
        tvLoginHint.text = TextViewUtils.matcherSearchTitle(
            ContextCompat.getColor(this, R.color.color_text_normal),
            getString(R.string.user_login_top_title_hint),
            true,
            arrayOf(getString(R.string.user_login_top_title_hint_protocol), getString(R.string.user_login_top_title_hint_privacy)),
            arrayOf(clickSpanUserProtocol, clickSpanUserPrivate)
        )
        // Without LinkMovementMethod, taps on the spans would not reach their onClick.
        tvLoginHint.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initLiveData() {
        vm.canLogin.observe(this, Observer {
            // On false, the account is checked again to choose the message. An account with a bad
            // format gets the format toast, and otherwise the password rule hint is shown.
            if (it == true) {
                vm.login(inputAccount.getText(), inputPassword.getText())
            } else if (!vm.checkAccount(inputAccount.getText())) {
                playToast(getString(R.string.user_login_account_format_error))
            } else {
                playToast(getString(R.string.user_psw_regular_hint))
            }
        })
        vm.loginLiveData.observe(this, Observer {
            if (it != null) {
                playToast(getString(R.string.user_login_success))
                // Opens home after a successful login.
                RouterRuler.getInstance().startHomeActivity(this)
            }
        })
        vm.thirdPartyLoginResult.observe(this, Observer {
            if (it != null) {
                val intent = Intent()
                // The target activity is named by a string, so a rename of that class is not
                // caught at compile time.
                intent.setClassName(this, "com.velrivik.tsmart.user.ui.personalcenter.ActivityBindThirdAccountFirst")
                intent.putExtra("third", it)
                startActivity(intent)
            }
        })
        // Type 1 selects the user protocol and type 2 the privacy policy in toH5Page.
        vm.userProtocolLiveData.observe(this, Observer { toH5Page(it, 1, R.string.user_login_top_title_hint_protocol_h5_title) })
        vm.privacyPolicyLiveData.observe(this, Observer { toH5Page(it, 2, R.string.user_login_top_title_hint_privacy_h5_title) })
    }

    private fun toH5Page(list: List<ProtocolDetailEntity>?, type: Int, titleId: Int) {
        // Takes the first entry whose type matches and whose title contains the app abbreviation.
        // A null list or no match opens nothing.
        val protocol = list?.firstOrNull { it.type == type && it.title.contains(getString(R.string.app_name_abb)) } ?: return
        val intent = Intent(this, CommonWebPageActivity::class.java)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, getString(titleId))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, protocol.url)
        startActivity(intent)
    }

    /** 需先勾选同意用户协议与隐私政策 */
    private fun agreed(): Boolean {
        // Shows the toast only when unchecked, then reports the same flag to the caller.
        if (!ivCheckbox.isSelected) {
            playToast(getString(R.string.user_login_protocol_and_private_read_first))
        }
        return ivCheckbox.isSelected
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The checkbox's selected state is the agreement flag that agreed() reads.
            R.id.iv_checkbox -> ivCheckbox.isSelected = !ivCheckbox.isSelected
            R.id.btn_login -> {
                hideSoftInput(v)
                if (agreed()) vm.checkCanLogin(inputAccount.getText(), inputPassword.getText())
            }
            R.id.tv_ver_code_login -> startActivity(Intent(this, ActivityVerCodeLoginFist::class.java)
                .putExtra("account", inputAccount.getText()))
            R.id.tv_register -> startActivity(Intent(this, ActivityRegisterFirst::class.java))
            R.id.tv_forget_password -> startActivityForResult(Intent(this, ActivityForgetPswFirst::class.java)
                .putExtra("account", inputAccount.getText()), REQUEST_FORGET_PASSWORD)
            R.id.iv_qq_login -> if (agreed()) vm.qqLogin(this)
            R.id.iv_wechat_login -> if (agreed()) vm.weChatLogin(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reset screen may hand back an account and a password. A missing account keeps the
        // current text, and a missing password clears the field. The early return keeps this
        // result away from the QQ platform.
        if (requestCode == REQUEST_FORGET_PASSWORD && resultCode == Activity.RESULT_OK && data != null) {
            inputAccount.setText(data.getStringExtra("account") ?: inputAccount.getText())
            inputPassword.setText(data.getStringExtra("password") ?: "")
            return
        }
        // Every other result goes to the QQ platform so its login flow can complete. A null
        // platform is skipped.
        AuthorizePlatformFactory.getQQPlatform()?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Also matched in onActivityResult to recognise the password-reset result.
         */
        const val REQUEST_FORGET_PASSWORD = 100
    }
}
