/*
 * Shows the unbind screen for the single third-party account passed in the "third" extra and picks
 * its title, icon and text by the account type. Tapping the confirm view asks AccountAndSafeVM to
 * unbind that account. When unbindResult emits, the screen returns RESULT_OK to its caller and
 * closes.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.widget.ImageView
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AccountAndSafeVM

class ActivityUnbindThirdAccount : BaseActivity<AccountAndSafeVM>() {

    override fun getCenterLayoutId(): Int = R.layout.user_activity_unbind_wechat_or_qq

    override fun initData() {}

    override fun initUi() {
        // If the "third" extra is missing, nothing is filled in and the confirm view gets no
        // listener, so this screen cannot start an unbind.
        val thirdUserInfo = intent.getParcelableExtra<ThirdUserInfo>("third")
        thirdUserInfo?.let {
            // Type 1 is QQ and type 2 is WeChat. Any other type keeps the layout's default title,
            // icon and text, but the confirm listener is still attached below.
            when (it.type) {
                1 -> {
                    mTitleBar.setTitleText(getString(R.string.user_unbind_qq_titile))
                    findViewById<ImageView>(R.id.iv_unbind_wechat).setImageResource(R.drawable.personal_qq_icon)
                    findViewById<TextView>(R.id.tv_unbind_wechat).text =
                        resources.getString(R.string.user_unbind_qq_text)
                }
                2 -> {
                    mTitleBar.setTitleText(getString(R.string.user_unbind_wechat_titlebar))
                    findViewById<ImageView>(R.id.iv_unbind_wechat).setImageResource(R.drawable.personal_wechat_icon)
                    findViewById<TextView>(R.id.tv_unbind_wechat).text =
                        resources.getString(R.string.user_unbind_wechat_text)
                }
            }
            // Inside this lambda, `it` is the ThirdUserInfo from the outer let block, not the
            // clicked view, which is why the view parameter is named `_`.
            findViewById<TextView>(R.id.tv_confirm_unbind).setOnClickListener { _ ->
                vm.unbindThirdAccount(it)
            }
        }
    }

    override fun initLiveData() {
        // Any emission closes the screen. In AccountAndSafeVM, unbindResult is only posted, as
        // true, after a successful unbind request.
        vm.unbindResult.observe(this) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
