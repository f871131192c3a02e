/*
 * Hosts the main tabbed screen: one container holds a device and a mine fragment, plus a smart
 * fragment when isHaidun is false, and tabs switch by hiding and showing them rather than
 * replacing them. initData adds every fragment once with only index 0 visible, and initUi fills
 * the icon and text arrays in the same index order. onClick turns a tab id into an index, which
 * setHomeTab highlights and replaceFragment shows, while mCurrentTabIndex remembers the visible
 * one. The activity also reacts to EventBus events and camera permission results, and turns
 * update-check results into an install-or-ignore popup whose choice is kept through SPHelper.
 */
package com.velrivik.tsmart.app.ui

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.velrivik.base.AMapManager
import com.velrivik.base.BaseActivity
import com.velrivik.base.RequestPermission
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.PermissionsManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.devicelist.ui.FragmentDevice
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.smartlib.ui.FragmentSmart
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.app.vm.HomePageViewModel
import com.velrivik.tsmart.user.ui.fragment.FragmentMine
import com.velrivik.tsmart.utils.MyLogger
import com.velrivik.util.update.AppUpdateCallback
import com.velrivik.util.update.TBAppUpdateAgent
import com.velrivik.util.update.TBUpdateResponse

import kotlinx.android.synthetic.main.activity_home_page.*

import kotlin.system.exitProcess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = RouterRuler.ROUTER_PATH_HOME_ACTIVITY)
class HomePageActivity : BaseActivity<HomePageViewModel>(), AppUpdateCallback, RequestPermission {

    /**
     * Index in mFragmentList of the fragment now shown; replaceFragment hides this one, so it must
     * match what the last transaction left visible.
     */
    private var mCurrentTabIndex = 0

    //为true时只显示设备和我的两个页签
    private var isHaidun = true

    private val mFragmentList = ArrayList<Fragment>()
    /**
     * Sized from isHaidun when the activity is constructed, so each slot lines up with one entry
     * of mFragmentList: 2 slots for device and mine, otherwise 3.
     */
    private var mTabIcons: Array<View?> = if (isHaidun) arrayOfNulls(2) else arrayOfNulls(3)
    private var mTabText: Array<View?> = if (isHaidun) arrayOfNulls(2) else arrayOfNulls(3)
    private var mFragmentManager: FragmentManager? = null
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private var mExitTime: Long = 0

    private var mPopForUpdateRemind: PopForCommonRemind? = null

    private lateinit var mTipEntity: DialogCommonEntity

    private var mOnPopClickListener: BasePopWindow.OperationPopListener? = null

    override fun getCenterLayoutId() = R.layout.activity_home_page

    override fun onCreate(savedInstanceState: Bundle?) {
        // 丢弃保存的页签 Fragment, initData 会重新添加
        savedInstanceState?.remove("android:support:fragments")
        // Removing the key before super.onCreate stops the fragment manager from restoring old tab
        // fragments, which would otherwise sit in the same container alongside the new ones added
        // in initData.
        super.onCreate(savedInstanceState)
        AMapManager.getInstance().updatePrivacyAgree(true)
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        if (isHaidun) {
            mFragmentList.add(FragmentDevice())
            mFragmentList.add(FragmentMine())
        } else {
            mFragmentList.add(FragmentDevice())
            mFragmentList.add(FragmentSmart())
            mFragmentList.add(FragmentMine())
        }
        // All fragments are added in one transaction and all but index 0 are hidden, so the
        // visible fragment matches mCurrentTabIndex = 0 and setHomeTab(0).
        mFragmentManager = supportFragmentManager
        val transaction: FragmentTransaction? = mFragmentManager?.beginTransaction()
        if (isHaidun) {
            transaction?.add(R.id.fl_fragment_container_for_home_page, mFragmentList[0],"device")
                ?.add(R.id.fl_fragment_container_for_home_page, mFragmentList[1],"mine")
                ?.hide(mFragmentList[1])
                ?.commit()
        }else{
            transaction?.add(R.id.fl_fragment_container_for_home_page, mFragmentList[0],"device")
                ?.add(R.id.fl_fragment_container_for_home_page, mFragmentList[1],"smart")
                ?.add(R.id.fl_fragment_container_for_home_page, mFragmentList[2],"mine")
                ?.hide(mFragmentList[1])
                ?.hide(mFragmentList[2])
                ?.commit()
        }
        // Built once here and reused each time the no-family-permission event arrives; its only
        // button just closes the dialog, and it cannot be dismissed by back or an outside touch.
        mTipEntity = DialogCommonEntity()
        mTipEntity.apply {
            cancelable = false
            canceledOnTouchOutside = false
            title = getString(R.string.device_list_not_permissions)
            msg = getString(R.string.device_list_not_permissions_tip)
            msgGravity = Gravity.START
            leftTextColorRes = R.color.color_text_garnet
            leftBtnText = getString(R.string.device_list_i_know)
        }
        getVm().init()
        TBAppUpdateAgent.getInstance().setDebug(false)
        // The listener is set before checkUpdate so the result reaches onAppUpdate.
        TBAppUpdateAgent.getInstance().setUpdateListener(this)
        TBAppUpdateAgent.getInstance().checkUpdate(this)
        mPopForUpdateRemind = PopForCommonRemind(this)
    }

    override fun initUi() {
        layoutTitle?.visibility = View.GONE
        if (isHaidun) {
            mTabIcons[0] = tab_device.findViewById(R.id.iv_icon_for_device_tab)
            mTabIcons[1] = tab_mine.findViewById(R.id.iv_icon_for_mine_tab)
            mTabText[0] = tab_device.findViewById(R.id.tv_text_for_device_tab)
            mTabText[1] = tab_mine.findViewById(R.id.tv_text_for_mine_tab)
            tab_smart.visibility = View.GONE
        } else {
            mTabIcons[0] = tab_device.findViewById(R.id.iv_icon_for_device_tab)
            mTabIcons[1] = tab_smart.findViewById(R.id.iv_icon_for_smart_tab)
            mTabIcons[2] = tab_mine.findViewById(R.id.iv_icon_for_mine_tab)
            mTabText[0] = tab_device.findViewById(R.id.tv_text_for_device_tab)
            mTabText[1] = tab_smart.findViewById(R.id.tv_text_for_smart_tab)
            mTabText[2] = tab_mine.findViewById(R.id.tv_text_for_mine_tab)
        }
        // Highlights the first tab to match the fragment left visible by initData.
        setHomeTab(0)
        tab_device.setOnClickListener(this)
        tab_smart.setOnClickListener(this)
        tab_mine.setOnClickListener(this)
        setStatusBarBg(R.color.color_pb_bg_f2f2f2)
    }

    override fun initLiveData() {
        // Sure starts the install, and cancel sets the ignore flag that onAppUpdate reads on the
        // next check; both close the popup.
        mOnPopClickListener = object : BasePopWindow.OperationPopListener() {
            override fun onSure(vararg args: Any?) {
                super.onSure(*args)
                TBAppUpdateAgent.getInstance().startInstall()
                mPopForUpdateRemind?.dismissPopWindow()
            }

            override fun onCancel() {
                super.onCancel()
                SPHelper.setIsIgnoreUpdate(true)
                mPopForUpdateRemind?.dismissPopWindow()
            }
        }
    }

    /**
     * Selects the icon and text at index and clears every other slot, so exactly one tab looks
     * selected; the title bar shows only on tab 0.
     */
    private fun setHomeTab(index: Int) {
        layoutTitle?.visibility = if (index == 0) View.VISIBLE else View.GONE
        for (i in mTabIcons.indices) {
            if (index == i) {
                mTabIcons[i]?.isSelected = true
                mTabText[i]?.isSelected = true
            } else {
                mTabIcons[i]?.isSelected = false
                mTabText[i]?.isSelected = false
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // An unknown view id leaves index at 0, so the click switches to the device tab.
        var index = 0
        if (isHaidun) {
            when (v.id) {
                R.id.tab_device -> {
                    index = 0
                    setStatusBarBg(R.color.color_pb_bg_f2f2f2)
                }
                R.id.tab_mine -> {
                    index = 1
                    setStatusBarBg(R.color.white)
                }
                else -> {}
            }
        } else {
            when (v.id) {
                R.id.tab_device -> {
                    index = 0
                }
                R.id.tab_smart -> {
                    index = 1
                }
                R.id.tab_mine -> {
                    index = 2
                }
                else -> {}
            }
        }
        // When the current tab is clicked again, from and to are equal, so the same fragment is
        // hidden and shown in one transaction and stays visible.
        setHomeTab(index)
        replaceFragment(mCurrentTabIndex, index)
        mCurrentTabIndex = index
    }

    /**
     * Both indices must be valid positions in mFragmentList; the hide and the show are committed
     * together so no frame shows two tabs or none.
     */
    private fun replaceFragment(from: Int, to: Int) {
        mFragmentManager?.beginTransaction()?.hide(mFragmentList[from])?.show(mFragmentList[to])?.commit()
    }

    //按两次返回退出应用
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //重写onKeyDown，当物理键盘按下的事件发生是触发该方法
            // With the last toast at 10000 ms, a press at 11500 gives 1500, which is not over
            // 2000, so the app exits; a press at 12500 gives 2500 and shows the toast again,
            // resetting the timer.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                playToast(resources.getString(R.string.home_text_exit_app_with_double_click))
                mExitTime = System.currentTimeMillis()
            } else {
                doExitApp()
            }
            // Returning true consumes every back press, so the activity is never finished by the
            // default back handling.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun doExitApp() {
        // 在子线程中结束进程
        object : Thread() {
            override fun run() {
                super.run()
                exitProcess(0)
            }
        }.start()
        ActivityManager.getManager().closeAllActivity()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: XgEvent) {
        // An intArg of 1 shows the unread badge, and any other value hides it.
        if (event.action == "com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE") {
            val noticeIcon = findViewById<ImageView>(R.id.image_icon_notice)
            noticeIcon.visibility = if (event.intArg == 1) View.VISIBLE else View.GONE
        } else if (event.action == "com.velrivik.tsmart.base.TAG_FOR_NOT_FAMILY_PERMISSIONS") {
            DialogUtil.showCommonTipDialog(this, mTipEntity)
        }
    }

    /**
     * Unregisters from EventBus, pairing with the register call in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The same code ties the request to its callbacks: success opens the QR scanner and failure
     * shows a toast, and other codes are ignored.
     */
    private val PERMISSION_REQUEST_CODE_CAMERA = 102

    override fun onRequestCameraPermission() {
        permissionsManager?.requestPermissions(
            PERMISSION_REQUEST_CODE_CAMERA,
            this as PermissionsManager.RequestPermissionCallBack,
            Manifest.permission.CAMERA
        )
    }

    override fun onPermissionsSuccess(requestCode: Int) {
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            RouterRuler.getInstance().startScanQRActivity(this)
        }
    }

    override fun onPermissionsFailure(requestCode: Int) {
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            SingleToast.show(this, getString(R.string.net_not_permission_camera))
        }
    }

    override fun onAppUpdate(updateStatus: Int, updateInfo: TBUpdateResponse) {

        MyLogger.commLog().d("updateStatus:" + updateStatus + " " + "updateInfo:" + updateInfo.toString())

        // Status 0 is treated as a newer version: the mine tab is flagged, and the popup may show.
        // Without the ignore flag the popup always shows. With it, the popup shows only when the
        // stored version is empty or differs. Each popup stores the offered versionCode, so a
        // later check for the same version stays silent once the flag is set. For example, with 12
        // stored and the flag set, version 12 returns early, but version 13 stores 13 and shows
        // the popup.
        if (updateStatus == 0) {
            (mFragmentList[1] as FragmentMine).onNewVersionFound(true)
            // 判断下是否忽略过该版本
            if (SPHelper.getIsIgnoreUpdate()) {
                // 判断存储的版本号是否为空
                val version = SPHelper.getIgnoreVersion()
                if (version.isNullOrEmpty()) {
                    SPHelper.setIgnoreVersion(updateInfo.versionCode.toString())
                    // 触发弹窗
                    mPopForUpdateRemind?.setCancelText(getString(R.string.user_app_update_cancel))
                    mPopForUpdateRemind?.setSureText(getString(R.string.user_app_update_sure))
                    mPopForUpdateRemind?.initPopShow(
                        mOnPopClickListener,
                        getString(R.string.user_app_update_title),
                        updateInfo.updateLog
                    )
                } else {
                    // 判断是否在存储的版本号
                    if (version == updateInfo.versionCode.toString()) {
                        return
                    } else {
                        SPHelper.setIgnoreVersion(updateInfo.versionCode.toString())
                        // 触发弹窗
                        mPopForUpdateRemind?.setCancelText(getString(R.string.user_app_update_cancel))
                        mPopForUpdateRemind?.setSureText(getString(R.string.user_app_update_sure))
                        mPopForUpdateRemind?.initPopShow(
                            mOnPopClickListener,
                            getString(R.string.user_app_update_title),
                            updateInfo.updateLog
                        )
                    }
                }
            } else {
                SPHelper.setIgnoreVersion(updateInfo.versionCode.toString())
                // 触发弹窗
                mPopForUpdateRemind?.setCancelText(getString(R.string.user_app_update_cancel))
                mPopForUpdateRemind?.setSureText(getString(R.string.user_app_update_sure))
                mPopForUpdateRemind?.initPopShow(
                    mOnPopClickListener,
                    getString(R.string.user_app_update_title),
                    updateInfo.updateLog
                )
            }
        }
    }

}
