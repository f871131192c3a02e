/*
 * Only supplies the net_activity_third layout to BaseActivity with NetThirdVM; all three init
 * hooks are empty, so no data or UI setup happens here.
 */
package com.velrivik.setupnet.ui

import com.velrivik.base.BaseActivity
import com.velrivik.setupnet.vm.NetThirdVM
import com.velrivik.tsmart.setupnet.R

class ActivityNetThird : BaseActivity<NetThirdVM>() {
    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_third
    }

    override fun initUi() {
    }

    override fun initLiveData() {
    }

    override fun initData() {
    }

}
