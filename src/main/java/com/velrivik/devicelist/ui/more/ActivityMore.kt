/*
 * Shows a device's "more" settings page and sends each row tap to a dialog, another screen or the
 * view model. The device id and demo flag from the launching intent are passed to MoreViewModel.
 * The view model then reports results through LiveData, and the observers in initLiveData update
 * the rows. Device detail arrives first; its observer sets the name and delete-row visibility,
 * then starts the firmware version check, whose observer sets the update row's text. The EventBus
 * subscription and the firmware result callback both trigger new version or location requests
 * while the page is open.
 */
package com.velrivik.devicelist.ui.more

import com.alibaba.android.arouter.facade.annotation.Route

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicelist.vm.more.MoreViewModel
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.lib.rn.ui.RNDeviceDetailActivity
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = RouterRuler.ROUTER_PATH_MORE_ACTIVITY)
class ActivityMore : BaseActivity<MoreViewModel>() {
    /**
     * A single tip dialog config shared by every demo-mode row; its msg is replaced before each
     * show, so only the last text set is displayed.
     */
    private lateinit var mTipEntity: DialogCommonEntity
    /**
     * Rename dialog config; its input is refilled from the displayed name on each open, so the
     * dialog always starts with the current text.
     */
    private lateinit var mEditDeviceNameEntity: DialogCommonEntity
    private lateinit var mDeleteDeviceEntity: DialogCommonBottomEntity
    /**
     * Set in initData from the "deviceId" extra; it is also reused when a location-change event
     * asks the view model to reload the location.
     */
    private lateinit var mDeviceId: String

    override fun getCenterLayoutId(): Int = R.layout.activity_more

    override fun initUi() {
        mTitleBar.setTitleText(resources.getString(R.string.more_activity_title))
        findViewById<TextView>(R.id.tv_more_device_name_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_update_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_repair_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_user_guide).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_feedback_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_delete_device).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_info_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_upload_location_bg).setOnClickListener(this)
    }

    /**
     * The empty-id check must come before vm.init and EventBus registration: with no id the page
     * finishes at once and none of the dialog configs are built.
     */
    override fun initData() {
        val isDemo = intent.getBooleanExtra("demo", false)
        mDeviceId = intent.getStringExtra("deviceId") ?: ""
        if (TextUtils.isEmpty(mDeviceId)) {
            finish()
            return
        }
        vm.init(mDeviceId, isDemo)
        EventBus.getDefault().register(this)
        mTipEntity = DialogCommonEntity().apply {
            cancelable = false
            canceledOnTouchOutside = false
            title = getString(R.string.common_prompt)
            msgGravity = Gravity.CENTER
            leftTextColorRes = R.color.color_text_garnet
            leftBtnText = getString(R.string.common_text_confirm)
        }
        mEditDeviceNameEntity = DialogCommonEntity().apply {
            cancelable = false
            canceledOnTouchOutside = false
            title = getString(R.string.more_device_name)
            inputHint = getString(R.string.more_device_name_input_hint)
            inputColor = ContextCompat.getColor(this@ActivityMore, R.color.color_text_normal)
            inputHintColor = ContextCompat.getColor(this@ActivityMore, R.color.color_text_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
            // onRight checks the trimmed text but passes the untrimmed value, so "  x " is sent as
            // typed, while "   " is dropped; the dialog closes either way.
            inputClick = object : DialogCommonEntity.OnInputClickListener {
                override fun onLeft(`object`: Any?) {
                    DialogUtil.dismissDialog()
                }

                override fun onRight(`object`: Any) {
                    if (!TextUtils.isEmpty(`object`.toString().trim())) {
                        vm.modifyDeviceName(`object`.toString())
                    }
                    DialogUtil.dismissDialog()
                }
            }
        }

        mDeleteDeviceEntity = DialogCommonBottomEntity().apply {
            title = getString(R.string.more_delete_device_dialog_hint)
            contentText2 = getString(R.string.more_delete_device_dialog_confirm)
            contentColor2 = ContextCompat.getColor(this@ActivityMore, R.color.color_text_red)
            // The bottom sheet is closed before unBindDevice runs; the result comes back through
            // unbindLiveData rather than here.
            contentClick2 = View.OnClickListener {
                DialogUtil.dismissDialog()
                vm.unBindDevice()
            }
            cancelClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
        }

        // Type 1 devices hide the update, info and location rows together with their value labels;
        // any other type, or a null device, shows all six views.
        if (vm.mTBDevice?.deviceType == 1) {
            findViewById<TextView>(R.id.tv_more_device_update_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_more_device_update).visibility = View.GONE
            findViewById<TextView>(R.id.tv_more_device_info_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_more_device_info).visibility = View.GONE
            findViewById<TextView>(R.id.tv_more_device_upload_location_bg).visibility =
                View.GONE
            findViewById<TextView>(R.id.tv_more_device_upload_location).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_more_device_update_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_more_device_update).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_more_device_info_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_more_device_info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_more_device_upload_location_bg).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_more_device_upload_location).visibility =
                View.VISIBLE
        }
        // Gives an initial name from the view model before detail loads; the deviceDetailInfo
        // observer later overwrites it with the fetched name.
        findViewById<TextView>(R.id.tv_more_device_name).text =
            vm.getDeviceName(intent.getStringExtra("deviceId")) ?: ""
    }

    override fun initLiveData() {
        // A non-null unbind result closes the device detail page and returns home, so the deleted
        // device's screens are not left on the back stack.
        vm.unbindLiveData.observe(this, {
            if (it != null) {
                playToast(resources.getString(R.string.common_delete_success))
                RNDeviceDetailActivity.closePage()
                RouterRuler.getInstance().startHomeActivity(this)
            }
        })

        vm.modifyNameLiveData.observe(this, {
            if (it != null) {
                playToast(resources.getString(R.string.common_save_success))
                findViewById<TextView>(R.id.tv_more_device_name).text = it
            }
        })

        // Each emission first resets the row to "latest version" in hint color, so a null or
        // task-free list leaves that state. The first item with a firmwareUpdateTask wins: status
        // 0 or -2 shows "updating", any other status shows "new version found", both in red, and
        // return@observe skips the remaining items.
        vm.checkVersionLiveData.observe(this, {
            findViewById<TextView>(R.id.tv_more_device_update).text =
                getString(R.string.device_list_firmware_is_latest_version)
            setUpdateTextColor(R.color.color_text_hint)
            it?.forEach { item ->
                if (item.firmwareUpdateTask != null) {
                    findViewById<TextView>(R.id.tv_more_device_update).text =
                        if (item.updateStatus == 0 || item.updateStatus == -2)
                            getString(R.string.device_list_more_updating)
                        else getString(R.string.device_list_more_new_version_found)
                    setUpdateTextColor(R.color.color_text_red)
                    return@observe
                }
            }
        })
        // Closes the loading dialog even when the value is null.
        vm.deviceDetailInfo.observe(this, {
            DialogUtil.dismissLoading()
            it?.let {
                // Delete stays visible only when the family userType is 0 or 3 and the device type
                // is not 1, for example userType 3 with type 2 shows it and userType 3 with type 1
                // hides it.
                if (vm.getFamily().userType == 0 || vm.getFamily().userType == 3) {
                    if (it.deviceType == 1) {
                        findViewById<TextView>(R.id.tv_more_delete_device).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_more_delete_device).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<TextView>(R.id.tv_more_delete_device).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_more_device_name).text = it.deviceName
                // The version check is started only after detail arrives, so checkVersionLiveData
                // emits after the name and delete row are set.
                vm.checkNewVersion()
            }
        })

        // locality and subLocality are joined with no separator; adminArea is used only when both
        // are empty, and countryName only when all three are empty. Example: locality "A",
        // subLocality "" gives "A"; all four empty leaves the label blank.
        vm.deviceAddressLiveData.observe(this) {
            it?.let {
                var locationText = ""
                if (!TextUtils.isEmpty(it.locality)) {
                    locationText = it.locality
                }
                if (!TextUtils.isEmpty(it.subLocality)) {
                    locationText += it.subLocality
                }
                if (TextUtils.isEmpty(locationText) && !TextUtils.isEmpty(it.adminArea)) {
                    locationText += it.adminArea
                }
                if (TextUtils.isEmpty(locationText) && !TextUtils.isEmpty(it.countryName)) {
                    locationText += it.countryName
                }
                findViewById<TextView>(R.id.tv_more_device_upload_location).text = locationText
            }
        }
    }

    private fun setUpdateTextColor(colorId: Int) {
        findViewById<TextView>(R.id.tv_more_device_update).setTextColor(
            ContextCompat.getColor(
                this, colorId
            )
        )
    }

    /**
     * In demo mode each guarded row shows mTipEntity with its own message instead of acting. The
     * device info and location rows have no demo check and always open their screens.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_more_device_name_bg -> {//修改设备名
                if (!vm.isDemo) {
                    mEditDeviceNameEntity.input =
                        findViewById<TextView>(R.id.tv_more_device_name).text.toString()
                    DialogUtil.showCommonInputDialog(this, mEditDeviceNameEntity)
                } else {
                    mTipEntity.msg = getString(R.string.device_list_virtual_1)
                    DialogUtil.showCommonTipDialog(this, mTipEntity)
                }
            }
            R.id.tv_more_device_update_bg -> {//固件升级
                if (!vm.isDemo) {
                    // Request code 100 must match the check in onActivityResult, or a finished
                    // update will not trigger a version refresh.
                    val intent = Intent(this, ActivityFirmwareUpdate::class.java)
                    intent.putExtra("deviceId", vm.mTBDevice?.deviceId)
                    startActivityForResult(intent, 100)
                } else {
                    mTipEntity.msg = getString(R.string.device_list_virtual_2)
                    DialogUtil.showCommonTipDialog(this, mTipEntity)
                }
            }
            R.id.tv_more_device_repair_bg -> {//设备报修
                if (!vm.isDemo) {
                    val intent = Intent(this, ActivityMaintain::class.java)
                    intent.putExtra("deviceId", vm.mTBDevice?.deviceId)
                    startActivity(intent)
                } else {
                    mTipEntity.msg = getString(R.string.device_list_virtual_3)
                    DialogUtil.showCommonTipDialog(this, mTipEntity)
                }
            }
            R.id.tv_more_user_guide -> { //用户指南
                if (!vm.isDemo) {
                    // A new TBProduct carrying only the device's product id and a fixed help title
                    // is what the user guide route receives.
                    val product = TBProduct()
                    product.id = vm.mTBDevice?.productId
                    product.name = getString(R.string.user_personal_help)
                    RouterRuler.getInstance().startUserGuideActivity(this, product)
                } else {
                    mTipEntity.msg = getString(R.string.device_list_virtual_4)
                    DialogUtil.showCommonTipDialog(this, mTipEntity)
                }
            }
            R.id.tv_more_device_feedback_bg -> {//设备反馈
                if (!vm.isDemo) {
                    RouterRuler.getInstance()
                        .startFeedbackActivity(this, true, vm.mTBDevice?.deviceId)
                } else {
                    mTipEntity.msg = getString(R.string.device_list_virtual_5)
                    DialogUtil.showCommonTipDialog(this, mTipEntity)
                }
            }
            R.id.tv_more_delete_device -> { //删除设备
                if (!vm.isDemo) {
                    DialogUtil.showCommonBottomDialog(
                        this,
                        mDeleteDeviceEntity
                    )
                } else {
                    mTipEntity.msg = getString(R.string.device_list_virtual_6)
                    DialogUtil.showCommonTipDialog(this, mTipEntity)
                }
            }
            R.id.tv_more_device_info_bg -> { //设备信息
                val intent = Intent(this, ActivityDeviceInfo::class.java)
                intent.putExtra("deviceId", vm.mTBDevice?.deviceId)
                startActivity(intent)
            }
            R.id.tv_more_device_upload_location_bg -> {//设备位置
                // Without a cached location, a new entity holding just the device id is sent;
                // otherwise the view model's stored entity is passed as is.
                if (vm.mLocationEntity == null) {
                    val entity = DeviceLocationEntity()
                    entity.setDeviceId(vm.mTBDevice?.deviceId)
                    RouterRuler.getInstance().startDeviceLocationActivity(this, entity)
                } else {
                    RouterRuler.getInstance()
                        .startDeviceLocationActivity(this, vm.mLocationEntity)
                }
            }
        }
    }

    /**
     * Runs on the main thread, matching the other UI-driven view model calls. It matches the two
     * action strings exactly; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFirmwareStatus(event: XgEvent) {
        if (event.action == "com.velrivik.tsmart.app.TAG_FOR_UPDATE_FIRMWARE") {
            vm.checkNewVersion(false) //重新获取固件版本信息
        } else if ("com.velrivik.tsmart.base.TAG_FOR_DEVICE_LOCATION_CHANGE" == event.action) {
            vm.getDeviceLocation(mDeviceId)
        }
    }

    /**
     * Only a RESULT_OK return from the firmware update screen, started with code 100, triggers a
     * version check; a cancelled return leaves the row unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            vm.checkNewVersion(true)
        }
    }

    /**
     * Unregisters from EventBus so events stop reaching a destroyed page, and closes any dialog
     * still shown through DialogUtil.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DialogUtil.dismissDialog()
    }
}
