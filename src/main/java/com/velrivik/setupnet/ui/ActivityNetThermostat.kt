/*
 * Shows a fixed instruction screen for pairing a thermostat by reusing the net_activity_second
 * layout. initUi hides both progress bars, sets the title bar and makes btn_next simply close the
 * screen. initLiveData sets the image, the steps text and the button label directly in code. No
 * view model data is loaded, and initData is empty.
 */
package com.velrivik.setupnet.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.setupnet.R

class ActivityNetThermostat : BaseActivity<BaseViewModel>() {
    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_second
    }

    override fun initUi() {
        // The top progress bar may be null, hence the safe call.
        mProgressBarTop?.visibility = View.GONE
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_add_thermostat))
        mTitleBar.setLeftDrawable(0)
        findViewById<ProgressBar>(R.id.pb_net_second).visibility = View.GONE
        findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        });
    }

    override fun initLiveData() {
        findViewById<ImageView>(R.id.image_head).setImageResource(R.drawable.network_thermostat);
        val tvTips = findViewById<TextView>(R.id.text_tips);
        // The steps are hard-coded here and replace whatever text the layout holds.
        tvTips.text = "1.请切换到“关机”状态下（面板显示OF）;\n\n" +
                "2.长按室外图标键5s进入RF对码模式，显示器上RF图标闪烁并发出“滴”的声音，表示进入对码模式;\n\n" +
                "3.长按温控器菜单键5s，进入主菜单页面;\n\n" +
                "4.按+/-调到页面显示P02;\n\n" +
                "5.按设置键，进入无线对码状态，图标常亮表示RF对码成功。";
        // This is the same btn_next that initUi wired to finish(); only its label changes here.
        val btnBack = findViewById<Button>(R.id.btn_next);
        btnBack.text = "确认返回";
    }

    override fun initData() {
    }
}
