/*
 * Registers each React Native host with the shared activity manager from onCreate to onDestroy,
 * sets a light status bar on creation, and rebroadcasts every configuration change as an intent.
 */
package com.velrivik.lib.rn.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.lib.rn.utils.StatusNavigationBarUtils

abstract class BaseRNActivity : ReactActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.getManager().addActivity(this)
        //系统栏颜色设置

        StatusNavigationBarUtils.setLightStatusBar(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.getManager().removeActivity(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Receivers match on this plain action string and read the new Configuration from the
        // newConfig extra.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        this.sendBroadcast(intent)
    }
}
