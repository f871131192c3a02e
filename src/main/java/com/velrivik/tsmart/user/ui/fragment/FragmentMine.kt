/*
 * The "Mine" tab shows the user's nickname, account and avatar, a message dot and a new-version
 * dot, and sends each menu entry to its screen. User data comes first from the cached login user,
 * then from MineVM's refresh. That refresh runs again when the tab is shown or when an update
 * event arrives over EventBus. A second view model, PersonalCenterVM, handles logout and its
 * loading state; a non-null logout result opens login and finishes the host activity. EventBus
 * registration in initData is paired with unregistration in onDestroyView.
 */
package com.velrivik.tsmart.user.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.velrivik.base.BaseFragment
import com.velrivik.base.utils.RouterRuler
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAbout
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAccountAndSafe
import com.velrivik.tsmart.user.vm.MineVM
import com.velrivik.tsmart.user.vm.PersonalCenterVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页"我的"页签：头像、昵称、帐号与各入口
 */
class FragmentMine : BaseFragment<MineVM>() {

    /** 退出登录用 */
    private lateinit var mPersonalCenterVM: PersonalCenterVM

    /**
     * Kept in a field so that a value reported before the view exists is still shown when initUi
     * calls showNewVersion.
     */
    private var mHasNewVersion = false

    override fun getLayoutId(): Int = R.layout.user_fragment_mine

    override fun initUi() {
        mPersonalCenterVM = ViewModelProviders.of(this).get(PersonalCenterVM::class.java)
        mPersonalCenterVM.loadingShow.observe(viewLifecycleOwner, Observer { if (it == true) showLoading() else dismissLoading() })
        showNewVersion()
    }

    override fun initLiveData() {
        vm.userInfoLiveData.observe(viewLifecycleOwner, Observer { showUser(it) })
        vm.totalPointShowLiveData.observe(viewLifecycleOwner, Observer {
            rootView?.findViewById<View>(R.id.iv_mine_message_point)?.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        mPersonalCenterVM.logoutResult.observe(viewLifecycleOwner, Observer<JsonObject?> {
            if (it != null) {
                RouterRuler.getInstance().startLoginActivity(activity, null)
                activity?.finish()
            }
        })
    }

    override fun initListener() {
        for (id in intArrayOf(R.id.tv_mine_address, R.id.tv_mine_account_and_safe, R.id.tv_mine_share_device,
            R.id.tv_mine_message, R.id.tv_mine_feedback, R.id.tv_mine_about, R.id.tv_mine_logout)) {
            rootView?.findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        // Shows the locally stored user at once, so the header is filled while refreshUserInfo
        // fetches fresh data. A value that is not a TBUser becomes null and showUser ignores it.
        showUser(TSmartApi.TSmartUser()?.loginUser() as? TBUser)
        vm.refreshUserInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes each time the tab becomes visible again, not when it is hidden.
        if (!hidden) vm.refreshUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 发现新版本时由首页调用：在"关于"上显示红点
     */
    fun onNewVersionFound(hasNewVersion: Boolean) {
        mHasNewVersion = hasNewVersion
        showNewVersion()
    }

    private fun showNewVersion() {
        rootView?.findViewById<View>(R.id.iv_mine_new_version)?.visibility = if (mHasNewVersion) View.VISIBLE else View.GONE
    }

    private fun showUser(user: TBUser?) {
        // Returns without changes if the view is gone or the user is null, so late LiveData or
        // event callbacks do nothing.
        val root = rootView ?: return
        user ?: return
        val account = if (!user.phone.isNullOrEmpty()) user.phone else user.email ?: ""
        // The nickname falls back to the account when it is null or empty.
        root.findViewById<TextView>(R.id.tv_mine_nickname).text = if (user.appUserInfo?.nickName.isNullOrEmpty()) account else user.appUserInfo?.nickName
        root.findViewById<TextView>(R.id.tv_mine_account).text = account
        val avatar = root.findViewById<ImageView>(R.id.iv_mine_avatar)
        val headImgUrl = user.appUserInfo?.headImgUrl
        if (headImgUrl.isNullOrEmpty()) {
            avatar.setImageResource(R.drawable.personal_photo_icon)
        } else {
            // The avatar is circle-cropped, with the default photo shown while loading and on
            // error.
            Glide.with(this).load(headImgUrl)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.personal_photo_icon).error(R.drawable.personal_photo_icon))
                .into(avatar)
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        val context = activity ?: return
        when (view.id) {
            R.id.tv_mine_address -> startActivity(Intent().setClassName(context, ACTIVITY_ADD_ADDRESS))
            R.id.tv_mine_account_and_safe -> startActivity(Intent(context, ActivityAccountAndSafe::class.java))
            R.id.tv_mine_share_device -> RouterRuler.getInstance().startShareDeviceListActivity(context)
            R.id.tv_mine_message -> RouterRuler.getInstance().startMessageCenterActivity(context)
            R.id.tv_mine_feedback -> RouterRuler.getInstance().startFeedbackActivity(context, false, "")
            R.id.tv_mine_about -> startActivity(Intent(context, ActivityAbout::class.java))
            R.id.tv_mine_logout -> mPersonalCenterVM.logOut()
        }
    }

    /**
     * 地址修改后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: XgEvent) {
        // Only this action string triggers a refresh; other XgEvent actions are ignored.
        if (event.action == "com.velrivik.tsmart.app.TAG_FOR_UPDATE_USER_INFO") {
            vm.refreshUserInfo()
        }
    }

    companion object {
        private const val ACTIVITY_ADD_ADDRESS = "com.velrivik.tsmart.user.ui.personalcenter.ActivityAddAddress"
    }
}
