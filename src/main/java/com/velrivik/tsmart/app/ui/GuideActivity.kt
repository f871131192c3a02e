/*
 * First-launch guide that shows three layouts in a carousel fragment. It leaves for home or login
 * when the experience button is pressed. initUi builds the pages through ViewCycleInitialize and
 * wires the button on whichever pages contain it. It also keeps all pages in memory.
 */
package com.velrivik.tsmart.app.ui

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.carousel.ViewCycleInitialize
import com.velrivik.base.view.carousel.ViewCycleViewPager
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.interfaces.ITSmartUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin

class GuideActivity : BaseActivity<BaseViewModel>() {


    override fun getCenterLayoutId(): Int {
        return R.layout.activity_guide
    }

    private val viewRes = intArrayOf(
            R.layout.activity_layout_guide_1,
            R.layout.activity_layout_guide_2,
            R.layout.activity_layout_guide_3
    )
    private var mCycleViewPager: ViewCycleViewPager? = null
    override fun initData() {

    }

    override fun initUi() {
        //隐藏顶部标题栏
        hideViewTop()
        //切换成无状态栏模式
        fullScreenMode()
        // The nullable cast gives null instead of an exception if the fragment is missing.
        mCycleViewPager =
                supportFragmentManager.findFragmentById(R.id.fgt_carousel) as ViewCycleViewPager?
        val initialize: ViewCycleInitialize =
                ViewCycleInitialize(this, viewRes, mCycleViewPager, true)
        initialize.initialize(false)
        val viewList: List<View> = initialize.allViewsToShow
        // Walks the pages from last to first. Pages without btn_immediate_experience are skipped,
        // so any page may carry the button.
        var index = viewList.size
        while (--index >= 0) {
            val experienceButton: View? = viewList[index].findViewById(R.id.btn_immediate_experience)
            if (null != experienceButton) experienceButton.setOnClickListener(this)
        }
        mCycleViewPager?.releaseHeight()
        val viewPager = findViewById<ViewPager>(R.id.vp_carousel)
        // The limit equals the page count, 3, so every guide page stays created while swiping.
        viewPager.offscreenPageLimit = viewRes.size
    }

    override fun initLiveData() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_immediate_experience -> {
                val user: ITSmartUser? = TSmartApi.TSmartUser()
                // Logged-in users go home; others go to login and the guide is finished.
                if (null != user && user.isHttpLogin) {
                    RouterRuler.getInstance().startHomeActivity(this)
                } else {
                    startActivity(Intent(this, ActivityLogin::class.java))
                    finish()
                }
            }
        }
    }
}
