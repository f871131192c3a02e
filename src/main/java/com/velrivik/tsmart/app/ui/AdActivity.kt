/*
 * Splash screen that first asks for consent to the service agreement and privacy policy, then
 * routes to the guide, home or login screen. initData shows the consent popup half a second later.
 * Its sure and cancel handlers save the choice and finish the activity. Clickable keywords in the
 * popup ask WelcomeVM for the agreement documents. The two LiveData observers then open the
 * matching entry in CommonWebPageActivity. Tapping the ad opens its web page with request code 100
 * and sets isDetails. That holds skipPage back until onActivityResult clears the flag and tries
 * again.
 */
package com.velrivik.tsmart.app.ui

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.base.view.timing.TimingView
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.app.vm.WelcomeVM
import com.velrivik.tsmart.cloud.entity.AdEntity
import com.velrivik.tsmart.interfaces.ITSmartUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin

class AdActivity : BaseActivity<WelcomeVM>() {
    private lateinit var mPopForCommonRemind: PopForCommonRemind
    private var mOnPopClickListener: BasePopWindow.OperationPopListener? = null
    /**
     * True while the ad's web page is open; skipPage navigates only when it is false.
     */
    private var isDetails: Boolean? = false

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_ad
    }


    override fun initData() {
        // The popup is shown 500 ms later through a Handler on the calling thread's looper.
        Handler().postDelayed({
            showProtocolPrivate()
        }, 500)
    }

    private fun showProtocolPrivate() {
        //同意协议
        mPopForCommonRemind = PopForCommonRemind(this)
        //强制弹框，点击外部不可取消
        mPopForCommonRemind.outsideTouchable = false
        mPopForCommonRemind.setSureText(getString(R.string.user_agree))
        mPopForCommonRemind.setCancelText(getString(R.string.user_disagree_quit))
        mOnPopClickListener = object : BasePopWindow.OperationPopListener() {
            override fun onSure(vararg objects: Any?) {
                super.onSure(*objects)
                //同意协议回调
                SPHelper.setAgreePrivacy(true)
                mPopForCommonRemind.dismissPopWindow()
                // After consent, a first launch goes to the guide. A user already logged in over
                // HTTP goes home, and anyone else goes to login.
                if (SPHelper.isFirstLaunch()) {
                    val intent: Intent = Intent(this@AdActivity, GuideActivity::class.java)
                    startActivity(intent)
                } else {
                    val user: ITSmartUser? = TSmartApi.TSmartUser()
                    if (null != user && user.isHttpLogin) {
                        val intent = Intent(this@AdActivity, HomePageActivity::class.java)
                        startActivity(intent)
                    } else {
                        RouterRuler.getInstance().startLoginActivity(this@AdActivity, null)
                    }
                }
                // The splash is finished on every consent path, so Back does not return to it.
                finish()
            }

            override fun onCancel() {
                super.onCancel()
                //不同意协议回调
                SPHelper.setAgreePrivacy(false)
                mPopForCommonRemind.dismissPopWindow()
                // Declining saves false and closes the splash without opening another screen.
                finish()
            }
        }
        // The app's release name is passed twice as format arguments.
        val readContentFirst = String.format(
                getString(R.string.user_login_protocol_and_private_content_first),
                getString(R.string.app_name_release),
                getString(R.string.app_name_release)
        )
        val clickableSpanProtocol = object : NoUnderLineSpan(readContentFirst, false) {
            override fun onClick(widget: View) {
                //去服务协议
                vm.getUserProtocol()
            }
        }
        val clickableSpanPrivate = object : NoUnderLineSpan(readContentFirst, false) {
            override fun onClick(widget: View) {
                //去隐私政策
                vm.getPrivacyPolicy()
            }
        }
        // Keywords and spans are given in matching order, the agreement first and the privacy
        // policy second.
        val keywords = arrayOf(
                getString(R.string.user_login_top_title_hint_protocol),
                getString(R.string.user_login_top_title_hint_privacy)
        )
        val spans = arrayOf(
                clickableSpanProtocol,
                clickableSpanPrivate
        )
        // Hands the garnet colour, the text, the keywords and the spans to TextViewUtils to build
        // the popup body.
        val matchedTitle = TextViewUtils.matcherSearchTitle(
                ContextCompat.getColor(this, R.color.color_text_garnet),
                readContentFirst,
                true,
                keywords,
                spans
        )
        mPopForCommonRemind.initPopShow(
                mOnPopClickListener,
                getString(R.string.user_login_protocol_and_private_title),
                matchedTitle
        )
    }

    fun skipPage() {
        // Navigates only once the countdown view has stopped and no ad page is open; otherwise the
        // call does nothing.
        if (!findViewById<TimingView>(R.id.view_timing).isRunning() && isDetails == false) {
            // Same route as the consent handler: the guide on first launch, home when logged in
            // over HTTP, otherwise login.
            if (SPHelper.isFirstLaunch()) {
                startActivity(Intent(this, GuideActivity::class.java))
                finish()
            } else {
                val user: ITSmartUser? = TSmartApi.TSmartUser()
                if (null != user && user.isHttpLogin) {
                    RouterRuler.getInstance().startHomeActivity(this)
                } else {
                    startActivity(Intent(this, ActivityLogin::class.java))
                    finish()
                }
            }
        }
    }


    override fun initUi() {
        hideViewTop()
        fullScreenMode()
    }

    override fun initLiveData() {
        // From the returned list, only entries of type 1 whose title contains the short app name
        // open a page. Several matches open several pages, and none opens nothing.
        vm.userProtocolLiveData.observe(
                this,
                Observer { list ->
                    list?.forEach { entity ->
                        if (entity.type == 1 && entity.title.contains(resources.getString(R.string.app_name_abb))) {
                            toH5Page(
                                    entity.url,
                                    R.string.user_login_top_title_hint_protocol_h5_title
                            )
                        }
                    }
                }
        )
        // Same filter with type 2, for the privacy policy.
        vm.privacyPolicyLiveData.observe(
                this,
                Observer { list ->
                    list?.forEach { entity ->
                        if (entity.type == 2 && entity.title.contains(resources.getString(R.string.app_name_abb))) {
                            toH5Page(
                                    entity.url,
                                    R.string.user_login_top_title_hint_privacy_h5_title
                            )
                        }
                    }
                }
        )
    }

    private fun toH5Page(
            url: String,
            title: Int
    ) {
        val intent = Intent(this, CommonWebPageActivity::class.java)
        // The title arrives as a string resource id and is resolved here; the URL is passed as
        // given.
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, resources.getString(title))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_skip -> {
                // Only stops the countdown animation; this branch does not navigate.
                findViewById<TimingView>(R.id.view_timing).stopAnim()
            }
            R.id.image_ad -> {
                // Set before the page opens so skipPage stays inert until the result returns.
                isDetails = true
                val intent = Intent(this, CommonWebPageActivity::class.java)
                // When mAdEntity is null, both extras are null.
                intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, mAdEntity?.title)
                intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, mAdEntity?.linkPath)
                startActivityForResult(intent, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The flag is cleared for any request code, but only code 100, the ad page, triggers
        // skipPage.
        isDetails = false
        when (requestCode) {
            100 -> skipPage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The ad whose title and link the ad image opens.
     */
    private var mAdEntity: AdEntity? = null
}
