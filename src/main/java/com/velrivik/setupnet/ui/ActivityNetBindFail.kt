/*
 * Shows why binding a device failed and lets the user retry or read help. It takes productId from
 * the intent, asks NetBindFailVM for failure info and shows a progress bar until bindFailInfo
 * emits, then fills in the tips text and button label. Tapping the underlined help text asks the
 * view model for a help URL, and getHelpLiveData opens that URL in CommonWebPageActivity. The
 * rebind button goes back to the previous screen.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.velrivik.base.BaseActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.constant.Constant
import com.velrivik.setupnet.vm.NetBindFailVM
import com.velrivik.tsmart.setupnet.R
import java.io.File

/**
 * 绑定失败界面
 */
class ActivityNetBindFail : BaseActivity<NetBindFailVM>() {

    /**
     * Set in initData and read again each time the help text is tapped.
     */
    private lateinit var productId: String

    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_bind_fail
    }

    override fun initData() {
        // A missing extra becomes an empty string rather than null.
        productId = intent.getStringExtra("productId").orEmpty()
        vm.getBindFailInfo(productId)
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_bind_fail_title))
        mTitleBar.setLeftDrawable(0)

        // Stays visible until bindFailInfo emits anything, even null.
        findViewById<ProgressBar>(R.id.pb_net_bind_fail).visibility = View.VISIBLE

        val spanStr = SpannableStringBuilder(getString(R.string.net_bind_fail_help))
        val underlineSpan = UnderlineSpan()
        val clickSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                vm.getNetHelpUrl(productId)
            }
        }
        // Both spans cover the whole string, so a tap anywhere on the text counts as the help
        // link.
        spanStr.setSpan(underlineSpan, 0, spanStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(clickSpan, 0, spanStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_net_bind_fail_help).text = spanStr

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        findViewById<TextView>(R.id.tv_net_bind_fail_help).movementMethod =
            LinkMovementMethod.getInstance()
    }

    override fun initLiveData() {
        // Clicks go to this activity's onClick, where they are matched by view id.
        findViewById<Button>(R.id.btn_rebind).setOnClickListener(this)

        vm.getHelpLiveData.observe(this) {
            // Null values are ignored, so no page opens without a URL.
            if (it != null) {
                toH5Page(it, R.string.net_bind_fail_help_titlebar_title)
            }
        }

        vm.bindFailInfo.observe(this) {
            // Hidden first, so the spinner goes away even when the result is null.
            findViewById<ProgressBar>(R.id.pb_net_bind_fail).visibility = View.GONE
            // Tips and button text replace the layout defaults only when they are non-null.
            it?.apply {
                //intro
                val placeholder = R.drawable.add_loadingfailed_image1
                // The intro is fetched as a downloaded file, with the same drawable set as
                // placeholder and error image.
                Glide.with(this@ActivityNetBindFail)
                    .downloadOnly()
                    .load(this.intro)
                    .apply(RequestOptions.errorOf(placeholder))
                    .apply(RequestOptions.placeholderOf(placeholder))
                    .into(object : Target<File?> {
                        override fun onLoadStarted(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File?>?
                        ) {
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun getSize(cb: SizeReadyCallback) {
                        }

                        override fun removeCallback(cb: SizeReadyCallback) {
                        }

                        override fun setRequest(request: Request?) {
                        }

                        override fun getRequest(): Request? {
                            return null
                        }

                        override fun onStart() {
                        }

                        override fun onStop() {
                        }

                        override fun onDestroy() {
                        }

                    })
                //tips
                this.tips?.apply { findViewById<TextView>(R.id.tv_net_bind_fail_1).text = this }
                //btnText
                this.btnText?.apply { findViewById<Button>(R.id.btn_rebind).text = this }
            }

        }
    }

    private fun toH5Page(url: String, title: Int) {
        val intent = Intent(this, CommonWebPageActivity::class.java)
        // The title arrives as a string resource id and is resolved here before it is passed on.
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, resources.getString(title))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_rebind -> {//bind failed,重新配网
                // Retrying means leaving this screen and returning to whatever started it.
                onBackPressed()
            }
        }
    }

}
