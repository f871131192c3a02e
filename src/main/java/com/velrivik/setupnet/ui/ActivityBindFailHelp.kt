/*
 * Displays a static help page for failed binding: it only sets the title bar text, and its data
 * and live data steps do nothing.
 */
package com.velrivik.setupnet.ui

import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.setupnet.R

class ActivityBindFailHelp : BaseActivity<BaseViewModel>() {
    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_bind_fail_help
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.net_bind_fail_help_titlebar_title))
    }

    override fun initData() {
    }

    override fun initLiveData() {
    }
}
