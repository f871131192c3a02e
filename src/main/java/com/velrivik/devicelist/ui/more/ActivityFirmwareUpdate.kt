/*
 * Checks a device's firmware and drives its update. initData registers with EventBus and hands the
 * device id to the view model. checkVersionLiveData chooses between the new-version panel and the
 * latest-version panel. The update button calls vm.firmwareUpdate only for an online device.
 * Progress arrives through the AppMqtt callback, is filtered by the device's extAddr and goes to
 * firmwareUpdateUI on the UI thread. onDestroy undoes both the EventBus registration and the
 * callback.
 */
package com.velrivik.devicelist.ui.more

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrivik.base.BaseActivity
import com.velrivik.devicelist.vm.more.FirmwareUpdateVM
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 固件更新
 */
class ActivityFirmwareUpdate : BaseActivity<FirmwareUpdateVM>() {
    override fun getCenterLayoutId(): Int {
        return R.layout.activity_firmware_update
    }

    override fun initData() {
        // Registration needs a @Subscribe method, which updateUserInfo supplies; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        vm.init(intent.getStringExtra("deviceId"))
    }

    override fun initUi() {
        mTitleBar.setTitleText(resources.getString(R.string.more_device_update))
        // The checking panel stays until the first non-null version list arrives.
        findViewById<ConstraintLayout>(R.id.cl_checking).visibility = View.VISIBLE
    }

    override fun initLiveData() {
        // Both buttons route to this activity's onClick.
        findViewById<Button>(R.id.btn_update).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_back).setOnClickListener(this)
        vm.checkVersionLiveData.observe(this) {
            it?.let { versions ->
                findViewById<ConstraintLayout>(R.id.cl_checking).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_latest_version).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_new_version_info).visibility = View.GONE

                if (versions.isNotEmpty()) {
                    // Counts entries without a task; if every entry lacks one, the latest-version
                    // panel is shown.
                    var noUpdateCount = 0
                    val updateInfo = StringBuilder()
                    versions.forEachIndexed { index, firmwareUpdateVersion ->
                        if (firmwareUpdateVersion.firmwareUpdateTask != null) {
                            firmwareUpdateVersion.updateStatus.run {
                                // Status 0 or -2 means an update is in progress, as in
                                // firmwareUpdateUI. The button is set for each entry with a task,
                                // so the last such entry decides its final state.
                                if (this == 0 || this == -2) {
                                    findViewById<TextView>(R.id.btn_back).visibility =
                                        View.VISIBLE
                                    findViewById<Button>(R.id.btn_update).isClickable = false
                                    findViewById<Button>(R.id.btn_update).text =
                                        getString(R.string.device_list_more_updating2)
                                } else {
                                    findViewById<Button>(R.id.btn_update).isClickable = true
                                    findViewById<Button>(R.id.btn_update).text =
                                        getString(R.string.device_list_more_update_right_now)
                                }
                            }
                            // The number comes from the index in the full list, so with two
                            // entries where only the second has a task the text is
                            // "2:\n<remark>\n\n". A single-entry list gets no number.
                            updateInfo.append(
                                if (versions.size <= 1) "" else "${index + 1}:\n"
                            ).append(
                                firmwareUpdateVersion.firmwareUpdateTask.remark
                            ).append(
                                "\n\n"
                            )
                            // The version texts come only from the first entry, and only if it has
                            // a task.
                            if (index == 0) {
                                findViewById<TextView>(R.id.tv_latest_version).text =
                                    firmwareUpdateVersion.firmwareUpdateTask.endVersion
                                findViewById<TextView>(R.id.tv_current_version).text =
                                    firmwareUpdateVersion.firmwareUpdateTask.startVersion
                            }
                        } else {
                            noUpdateCount++
                        }
                    }

                    // Example: three entries, two without a task, gives 2 < 3, so the new-version
                    // panel is shown.
                    if (noUpdateCount < versions.size) {//有升级版本
                        findViewById<ConstraintLayout>(R.id.cl_new_version_info).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_update_content).text = updateInfo
                        // Returning here skips the latest-version panel below.
                        return@observe
                    }
                }
                //最新版本
                findViewById<ConstraintLayout>(R.id.cl_latest_version).visibility = View.VISIBLE
            }
        }
        // Any non-null response puts the screen into the updating state without waiting for an
        // MQTT status.
        vm.firmwareUpdateLiveData.observe(this) {
            //升级
            if (it != null) {
                findViewById<TextView>(R.id.btn_back).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_update).isClickable = false
                findViewById<Button>(R.id.btn_update).text =
                    getString(R.string.device_list_more_updating2)
            }
        }

        // Results for other MACs are ignored. runOnUiThread moves the UI work onto the main
        // thread. This replaces any callback set earlier on the shared AppMqtt instance.
        AppMqtt.instance().setFirmwareUpdateResultCallback {
            it?.let { list ->
                list.forEach { firmwareUpdateResult ->
                    if (firmwareUpdateResult.mac == vm.mTBDevice?.extAddr) {
                        //升级提示
                        runOnUiThread { firmwareUpdateUI(firmwareUpdateResult.status) }
                    }
                }
            }
        }
    }

    private fun firmwareUpdateUI(status: Int) {
        // Statuses other than -1, 0, -2 and 100 leave the screen unchanged.
        when (status) {
            -1 -> {
                playToast(getString(R.string.device_list_more_update_fail))
                onBackPressed()
            }

            0, -2 -> {
                findViewById<TextView>(R.id.btn_back).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_update).isClickable = false
                findViewById<Button>(R.id.btn_update).text =
                    getString(R.string.device_list_more_updating2)
            }

            100 -> {
                //升级完成
                val event = XgEvent()
                // Subscribers can react to the finished update by this action; this activity's own
                // empty subscriber also receives it.
                event.action = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_FIRMWARE"
                EventBus.getDefault().post(event)
                playToast(getString(R.string.device_list_more_update_sucess))
                onBackPressed()
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_update -> {
                //升级
                vm.mTBDevice?.run {
                    if (isOnline()) {
                        vm.firmwareUpdate()
                    } else {
                        playToast(getString(R.string.device_list_more_update_toast))
                    }
                }
            }

            R.id.btn_back -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // The failure status, the success status and the back button can each call this. The
        // isFinishing check keeps a second call from finishing again, and every exit reports
        // RESULT_OK.
        if (!isFinishing) {
            setResult(RESULT_OK)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clearing the callback stops MQTT results from reaching this destroyed activity.
        AppMqtt.instance().setFirmwareUpdateResultCallback(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: XgEvent) {

    }
}
