/*
 * Screen for requesting account deletion: the button calls the view model's applyDeleteAccount,
 * and a true applyResult opens the confirmation screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AccountAndSafeVM
import kotlinx.android.synthetic.main.user_activity_apply_delete_account.*

class ActivityApplyDeleteAccount : BaseActivity<AccountAndSafeVM>() {

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_apply_delete_account
    }

    override fun initUi() {
        mTitleBar.apply {
            setTitleText(getString(R.string.user_personal_delete_account_title))
        }
        tv_apply_delete_account.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initLiveData() {
        vm.applyResult.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // A null value makes the !! throw. A false value does nothing and keeps the user
                // here.
                if (t!!) {
                    startActivity(
                        Intent(
                            this@ActivityApplyDeleteAccount,
                            ActivityConfirmDeleteAccount::class.java
                        )
                    )
                }
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The request may fire again on each tap, and any result arrives through applyResult.
            R.id.tv_apply_delete_account -> vm.applyDeleteAccount()
        }
    }

}
