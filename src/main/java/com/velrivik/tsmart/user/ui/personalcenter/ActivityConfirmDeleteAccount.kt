/*
 * Final step of account deletion. The confirm button opens a two-button dialog, and only the
 * dialog's confirm button calls vm.deleteAccount. When deleteResult delivers a non-null value, the
 * screen shows a toast, clears stored login data, calls closeAllActivity and starts the login
 * screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AccountAndSafeVM

/**
 * 确认注销账号：注销成功后清除登录数据，回到登录页
 */
class ActivityConfirmDeleteAccount : BaseActivity<AccountAndSafeVM>() {

    override fun getCenterLayoutId(): Int = R.layout.user_activity_confirm_delete_account

    override fun initData() {
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_personal_delete_account_title))
        findViewById<TextView>(R.id.tv_confirm_delete_account).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.deleteResult.observe(this, Observer<JsonObject?> {
            // A null value is ignored, so only a delivered result runs the logout steps.
            if (it != null) {
                playToast(R.string.user_delete_account_success)
                TSmartApi.TSmartUser()?.clearLoginData()
                ActivityManager.getManager().closeAllActivity()
                RouterRuler.getInstance().startLoginActivity(this, null)
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_confirm_delete_account) {
            DialogUtil.showCommonTipDialog(this, DialogCommonEntity().apply {
                title = getString(R.string.common_prompt)
                msg = getString(R.string.user_confirm_delete)
                leftBtnText = getString(R.string.common_string_cancel)
                rightBtnText = getString(R.string.common_text_confirm)
                rightTextColorRes = R.color.color_text_red
                leftClick = View.OnClickListener { DialogUtil.dismissDialog() }
                // Cancel only dismisses the dialog. Confirm dismisses it and then asks for
                // deletion, so deleting always takes two taps.
                rightClick = View.OnClickListener {
                    DialogUtil.dismissDialog()
                    vm.deleteAccount()
                }
            })
        }
    }
}
