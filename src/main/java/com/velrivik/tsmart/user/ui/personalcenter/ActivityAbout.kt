/*
 * Shows the about screen. The record number text becomes one clickable, recoloured span that opens
 * a web page in an outside app. Two text rows ask the view model for agreement lists, and the
 * observers open the matching entry in the in-app web page. A click on a row only starts loading.
 * The page opens later, when the LiveData delivers, so the observers set up in initLiveData must
 * be in place before those clicks can have any effect.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.constant.Constant
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AboutViewModel
import kotlinx.android.synthetic.main.user_activity_about.*

/**
 *
 * 关于界面
 *
 */
class ActivityAbout : BaseActivity<AboutViewModel>() {
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_about
    }

    override fun initData() {
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.user_personal_about)
        // Both spans cover the whole string, from 0 to its length, so any tap on the text is a
        // link tap and all of it gets the normal text colour.
        val spannable = SpannableString(getString(R.string.case_number))
        /**
         * 将备案号添加跳转事件
         */
        spannable.setSpan(object : NoUnderLineSpan(spannable.toString(), true) {
            // Sends a plain VIEW intent with a web address, so the system picks whichever
            // installed app handles such links rather than the in-app web page used by toH5Page.
            override fun onClick(widget: View) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse("https://beian.miit.gov.cn/")
                startActivity(intent)
            }

        }, 0, spannable.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        /**
         * 设置文字颜色
         */
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(
            this,
            R.color.color_text_normal
        )), 0, spannable.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The span text has to be set before the movement method matters. Without
        // LinkMovementMethod the text would still show, but the clickable span would never receive
        // taps.
        tv_case_number.text = spannable
        tv_case_number.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initLiveData() {
        // The activity itself is the listener, and onClick sorts the taps by view id.
        tv_user_protocol.setOnClickListener(this)
        tv_privacy_policy.setOnClickListener(this)
        /**
         * 获取用户协议
         */
        vm.getUserProtocolLiveData().observe(this, object : Observer<List<ProtocolDetailEntity>?> {
            override fun onChanged(t: List<ProtocolDetailEntity>?) {
                // A null list opens nothing. Every entry with type 1 whose title contains the
                // short app name opens a page, so two such entries would start two web pages in a
                // row.
                if (t != null){
                    for (item in t) {
                        if (item.type == 1){
                            if (item.title.contains(resources.getString(R.string.app_name_abb))){
                                toH5Page(item.url,R.string.user_login_top_title_hint_protocol_h5_title)
                            }
                        }
                    }
                }

            }

        })
        /**
         * 获取隐私政策
         */
        vm.getPrivacyPolicyLiveData().observe(this, object : Observer<List<ProtocolDetailEntity>?> {
            override fun onChanged(t: List<ProtocolDetailEntity>?) {
                if (t != null){
                    for (item in t) {
                        // Uses the same filter as the user agreement observer, but with type 2 and
                        // the privacy title.
                        if (item.type == 2) {
                            if (item.title.contains(resources.getString(R.string.app_name_abb))) {
                                toH5Page(item.url,R.string.user_login_top_title_hint_privacy_h5_title)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            /**
             * 用户协议
             */
            R.id.tv_user_protocol -> {
                // Only triggers the request. Navigation happens in the observer registered in
                // initLiveData once the list arrives.
                vm.getUserProtocol()
            }
            /**
             * 隐私政策
             */
            R.id.tv_privacy_policy ->{
            vm.getPrivacyPolicy()
            }
        }
    }

    /**
     * 跳转H5页面
     * @param url String
     */
    private fun toH5Page(url: String, title:Int) {
        // The title resource is turned into text here, so the web page receives a plain string and
        // the URL under the shared keys.
        val intent = Intent(this, CommonWebPageActivity::class.java)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, resources.getString(title))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        startActivity(intent)
    }
}
