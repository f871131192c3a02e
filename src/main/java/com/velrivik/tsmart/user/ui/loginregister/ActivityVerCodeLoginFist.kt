/*
 * Runs the first step of quick login by SMS code. It shows the account passed in the intent, asks
 * the view model whether the code button may be used, and requests a code only when the agreement
 * checkbox is ticked. A button click goes to checkVerCodeBtnClickable, and the answer comes back
 * through isBtnClickable. Once a code is sent, ActivityVerCodeLoginSecond opens with the typed
 * account. The hint text holds two links that fetch the user and privacy agreement lists, and
 * matching entries open in CommonWebPageActivity.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.velrivik.base.BaseActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.InputLayoutView
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.VercodeLoginVM
import kotlinx.android.synthetic.main.user_activity_ver_code_login_first.*

class ActivityVerCodeLoginFist : BaseActivity<VercodeLoginVM>() {
    // Filled from the "account" extra in initData, or empty when the extra is absent; later steps
    // read the input view text, not this field.
    lateinit var account: String

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_ver_code_login_first
    }

    override fun initData() {
        account = intent.getStringExtra("account") ?: ""
        val inputLayoutView = findViewById<InputLayoutView>(R.id.input_layout_account)
        inputLayoutView.text = account
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // A half-filled bar marks this as step one of two; the second screen sets it to 100.
        mProgressBarTop?.progress = 50
        btn_get_code.setOnClickListener(this)
        iv_checkbox.setOnClickListener(this)
        tv_top_title.text = getString(R.string.user_login_vercode_login_title)

        val clickSpanUserProtocol =
            object : NoUnderLineSpan(getString(R.string.user_login_top_title_hint_protocol), false) {
                override fun onClick(widget: View) {
                    vm.appUserProtocol()
                }
            }
        val clickSpanUserPrivate =
            object : NoUnderLineSpan(getString(R.string.user_login_top_title_hint_privacy), false) {
                override fun onClick(widget: View) {
                    vm.appPrivacyProtocol()
                }
            }
        val searchContent = arrayOf(
            getString(R.string.user_login_top_title_hint_protocol),
            getString(R.string.user_login_top_title_hint_privacy)
        )
        val spans = arrayOf(clickSpanUserProtocol, clickSpanUserPrivate)
        // Colors the two link phrases inside the hint and attaches the matching span.
        // searchContent and spans are paired by index, so both arrays must keep the same order.
        val title = TextViewUtils.matcherSearchTitle(
            ContextCompat.getColor(
                this,
                R.color.color_text_normal
            ),
            getString(R.string.user_login_top_title_hint),
            true,
            searchContent,
            spans
        )
        tv_login_hint.text = title
        tv_login_hint.movementMethod = LinkMovementMethod.getInstance()//使可点击
    }

    override fun initLiveData() {
        // Holds the answer to checkVerCodeBtnClickable, and only a true value goes further. The
        // checkbox is read at that moment, so ticking it after the click does not send a code.
        vm.isBtnClickable.observe(this, {
            if (it == true) {
                if (iv_checkbox.isSelected) {
                    vm.getSmsCode(input_layout_account.text, VerificationCodeType.createQuickLoginType())
                } else {
                    playToast(getString(R.string.user_login_protocol_and_private_read_first))
                }
            }
        })
        vm.hasSentSmsCode.observe(this, Observer {
            // Fires on any non-null value and passes on the account as currently typed, which may
            // differ from the one received in the intent.
            it?.let {
                playToast(getString(R.string.user_ver_code_has_send))
                val intent = Intent(this, ActivityVerCodeLoginSecond::class.java)
                intent.putExtra("account", input_layout_account.text)
                startActivity(intent)
            }
        })

        vm.appUserProtocol.observe(this) {
            if (it == null) {
                return@observe
            }
            // Every entry of type 1 whose title contains the app's short name opens a page, so two
            // matching entries start two web pages; an empty list opens none.
            for(protocol in it) {
                if (protocol.type == 1 && (protocol.title).contains(
                        getResources().getString(R.string.app_name_abb)
                    ))
                {
                    toH5Page(
                        protocol.url,
                        R.string.user_login_top_title_hint_protocol_h5_title
                    )
                }
            }
        }

        vm.appPrivacyProtocol.observe(this) {
            if (it == null) {
                return@observe
            }
            // Uses the same filter as above, but for type 2, the privacy entries.
            for(protocol in it) {
                if (protocol.type == 2 && (protocol.title).contains(
                        getResources().getString(R.string.app_name_abb)
                    ))
                {
                    toH5Page(
                        protocol.url,
                        R.string.user_login_top_title_hint_privacy_h5_title
                    )
                }
            }
        }
    }

    private fun toH5Page(url: String, titleId: Int) {
        val intent = Intent(this, CommonWebPageActivity::class.java)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, (resources.getString(titleId)))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_get_code -> {
                // Does not send a code itself; the check result arrives through isBtnClickable in
                // initLiveData.
                vm.checkVerCodeBtnClickable(input_layout_account.text)
            }
            R.id.iv_checkbox -> {
                // The selected state is the only record of consent on this screen.
                iv_checkbox.isSelected = !iv_checkbox.isSelected
            }
            else -> {}
        }
    }
}
