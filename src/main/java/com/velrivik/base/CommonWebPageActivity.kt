/*
 * Shows a web page in a WebView, with the title and URL taken from intent extras. initData reads
 * the extras, sets the title and creates WebViewUtils, and initLiveData then hands it the WebView,
 * the error layout, the URL and a progress listener. The setup in initLiveData needs initData to
 * have run first, since webViewUtils is null and url empty until then. The back key steps back
 * through web history before leaving, and onDestroy tears the WebView down before calling super.
 */
package com.velrivik.base

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.WebViewUtils

class CommonWebPageActivity : BaseActivity<BaseViewModel>() {
    private var webViewUtils: WebViewUtils? = null
    private var title: String? = ""
    private var url: String? = ""

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_for_common_web_page
    }

    override fun initUi() {}

    override fun initData() {
        if (intent != null) {
            // Missing extras become empty strings, so url is never null after this point.
            title = intent.getStringExtra(Constant.KEY_FOR_WEB_PAGE_TITLE) ?: ""
            url = intent.getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL) ?: ""
        }
        // An empty title leaves tv_title with whatever text the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        webViewUtils = WebViewUtils(this)
        // Set up front, so the caller gets RESULT_OK however the activity finishes, including by
        // the back key.
        setResult(RESULT_OK)
    }

    override fun onDestroy() {
        // Teardown runs before super.onDestroy, while the views can still be found by id.
        findViewById<WebView>(R.id.wv_h5_content).removeAllViews()
        findViewById<WebView>(R.id.wv_h5_content).destroy()
        destroyWebView()
        super.onDestroy()
    }

    /**
     * 安全销毁webWiew
     */
    private fun destroyWebView() {
        findViewById<ConstraintLayout>(R.id.layout_web).removeView(findViewById<WebView>(R.id.wv_h5_content))
        if (findViewById<WebView>(R.id.wv_h5_content) != null) {
            findViewById<WebView>(R.id.wv_h5_content).clearHistory()
            findViewById<WebView>(R.id.wv_h5_content).clearCache(true)
            findViewById<WebView>(R.id.wv_h5_content).loadUrl("about:blank")
            findViewById<WebView>(R.id.wv_h5_content).pauseTimers()
            findViewById<WebView>(R.id.wv_h5_content).destroy()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes to the previous web page while the WebView has history; only with no history
        // left does the key reach the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.wv_h5_content).canGoBack()) {
            findViewById<WebView>(R.id.wv_h5_content).goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun initLiveData() {
        webViewUtils?.setWebView(findViewById<WebView>(R.id.wv_h5_content), findViewById<LinearLayout>(R.id.ll_web_loading_error), url, object : WebViewUtils.LoadWebProgressListener {
            override fun onPageLoadFinish(progress: Int) {
                // A progress of 100 or more hides the bar; a value such as 40 sets the bar to 40
                // and shows it.
                if (progress >= 100) {
                    findViewById<ProgressBar>(R.id.pb_web_loading_progress).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.pb_web_loading_progress).progress = progress
                    findViewById<ProgressBar>(R.id.pb_web_loading_progress).visibility = View.VISIBLE
                }
            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
