/*
 * Shows the launch screen and decides the next screen once the view model publishes its ad result.
 */
package com.velrivik.tsmart.app.ui

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.tsmart.app.MyApp
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.app.vm.WelcomeVM
import com.velrivik.tsmart.cloud.entity.AdEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class WelcomeActivity : BaseActivity<WelcomeVM>() {

    override fun getCenterLayoutId() = R.layout.activity_main

    private var toNext = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cloud setup runs before super.onCreate, so it is done before the base activity's own
        // setup.
        MyApp.getMyApp().initCloud()
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
    }

    override fun initData() {
        vm.init(this)
    }

    override fun initUi() {
        hideViewTop()
        fullScreenMode()
    }

    override fun initLiveData() {
        // Routing order: no privacy agreement opens AdActivity, a first launch opens
        // GuideActivity, a logged-in user goes home, and everyone else goes to login. Every branch
        // then finishes this activity.
        vm.adResult.observe(this, Observer { value: List<AdEntity>? ->
            toNext = true
            if (!SPHelper.isAgreePrivacy()) {
                val intent = Intent(this@WelcomeActivity, AdActivity::class.java)
                startActivity(intent)
                finish()
            } else if (SPHelper.isFirstLaunch()) {
                val intent = Intent(this@WelcomeActivity, GuideActivity::class.java)
                startActivity(intent)
            } else {
                val user = TSmartApi.TSmartUser()
                if (user != null && user.isHttpLogin) {
                    val intent = Intent(this@WelcomeActivity, HomePageActivity::class.java)
                    startActivity(intent)
                } else {
                    RouterRuler.getInstance().startLoginActivity(this@WelcomeActivity, null)
                }
            }
            finish()
        })
    }

    /**
     * Clears the exit animation, matching the one cleared on entry.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the view model free what vm.init set up.
        vm.release()
    }

}
