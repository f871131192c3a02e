/*
 * Screen that shows a scan failure from its launch extras: "title" for the title bar and "tips"
 * for the message, with "code" as a fallback. The back button just finishes it, and no LiveData is
 * observed.
 */
package com.velrivik.devicelist.ui.scan

import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.devicelist.R

/**
 * 扫码处理失败：标题、提示与错误码
 */
class ActivityScanFail : BaseActivity<BaseViewModel>() {

    override fun getCenterLayoutId(): Int = R.layout.activity_scan_fail

    override fun initData() {
        val tips = intent.getStringExtra("tips")
        val code = intent.getIntExtra("code", 0)
        // An empty or missing tip shows the code in parentheses, e.g. 401 gives "(401)"; a missing
        // code reads as 0.
        findViewById<TextView>(R.id.tv_scan_fail_tips).text =
            if (TextUtils.isEmpty(tips)) "(${code})" else tips
    }

    override fun initUi() {
        mTitleBar.setTitleText(intent.getStringExtra("title") ?: "")
        findViewById<Button>(R.id.btn_scan_fail_back).setOnClickListener { finish() }
    }

    override fun initLiveData() {
    }
}
