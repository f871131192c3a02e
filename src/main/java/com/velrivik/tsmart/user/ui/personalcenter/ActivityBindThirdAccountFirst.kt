/*
 * First step of binding a third-party account to a phone or email. It reads the IUserInfo passed
 * under the "third" extra and relabels the shared modify-phone-or-email layout. On the get-code
 * button it hands the typed account to GetSmsCodeVM for checking. A true value on isBtnClickable
 * opens ActivityBindThirdAccountSecond with the account text and the same third object. Back
 * presses go through a reminder popup instead of closing the screen directly.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.InputLayoutView
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.lib.authorize.interfaces.IUserInfo
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

class ActivityBindThirdAccountFirst : BaseActivity<GetSmsCodeVM>() {
    private val mContext by lazy { this@ActivityBindThirdAccountFirst }
    /**
     * Set only in initData and forwarded unchanged to the second step.
     */
    private lateinit var third: IUserInfo
    private var mPopForCommonRemind: PopForCommonRemind? = null
    private var mOnPopClickListener: BasePopWindow.OperationPopListener? = null

    override fun getCenterLayoutId() = R.layout.user_activity_modify_phone_or_email_first

    override fun initData() {
        // If the extra is missing or is not an IUserInfo, the activity finishes and the rest of
        // setup is skipped.
        third = intent.getSerializableExtra("third") as? IUserInfo ?: kotlin.run { finish();return }

        findViewById<TextView>(R.id.tv_top_title).apply {
            text = getString(R.string.user_bind_account)
        }
        findViewById<TextView>(R.id.tv_top_title_hint1).apply {
            text = getString(R.string.user_bind_account_hint)
        }
        findViewById<InputLayoutView>(R.id.input_layout_account).apply {
            setHint(getString(R.string.user_please_input_phone_or_email))
        }
    }

    override fun initUi() {
        // Progress 50 marks the first of two steps; the second screen sets it to 100.
        mProgressBarTop?.visibility=View.VISIBLE
        mProgressBarTop?.progress = 50

        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)

        // Created here and used by onBackPressed; while it is still null, the safe calls make a
        // back press do nothing.
        mPopForCommonRemind = PopForCommonRemind(mContext)
    }

    override fun initLiveData() {
        // Only a true emission navigates; null and false are ignored. Each true value starts
        // another second-step screen with the text current at that moment.
        vm.isBtnClickable.observe(this, Observer {
            it?.apply {
                if (it) {
                    val intent = Intent(this@ActivityBindThirdAccountFirst, ActivityBindThirdAccountSecond::class.java)
                    intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).text.toString())
                    intent.putExtra("third", third)
                    startActivity(intent)
                }
            }
        })

        // Cancel dismisses the popup and ends this screen; sure only defers to the base listener.
        mOnPopClickListener = object : BasePopWindow.OperationPopListener() {
            override fun onCancel() {
                super.onCancel()
                mPopForCommonRemind?.dismissPop()
                finish()
            }

            override fun onSure(vararg obj: Any?) {
                super.onSure(*obj)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.btn_get_code -> {
                // Validation is left to the view model, and its answer arrives through
                // isBtnClickable.
                vm.checkVerCodeBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).text)
            }

        }
    }

    /**
     * super is not called, so back only shows the popup; leaving happens through its cancel
     * button.
     */
    override fun onBackPressed() {
        mPopForCommonRemind?.setCancelText(getString(R.string.user_bind_third_account_dialog_cancel))
        mPopForCommonRemind?.setSureText(getString(R.string.user_bind_third_account_dialog_sure))
        mPopForCommonRemind?.initPopShow(mOnPopClickListener,
                getString(R.string.common_prompt), getString(R.string.user_bind_third_account_dialog_promt))
    }
}
