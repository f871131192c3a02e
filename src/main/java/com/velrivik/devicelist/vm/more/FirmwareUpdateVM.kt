/*
 * Checks a device for newer firmware and starts an upgrade. init looks up the device in the local
 * device list and asks the server for versions. A successful check is kept in
 * mFirmwareUpdateVersions and reported through checkVersionLiveData. firmwareUpdate reads that
 * stored list, so it only sends a request after a successful check, and it reports through
 * firmwareUpdateLiveData.
 */
package com.velrivik.devicelist.vm.more

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateTask
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 设备固件升级
 */
class FirmwareUpdateVM : BaseViewModel() {
    var mTBDevice: TBDevice? = null

    private var mFirmwareUpdateVersions: MutableList<FirmwareUpdateVersion>? = null

    //检查新版本结果
    val checkVersionLiveData: MutableLiveData<MutableList<FirmwareUpdateVersion>> =
        MutableLiveData()

    //固件更新
    val firmwareUpdateLiveData: MutableLiveData<JsonObject> = MutableLiveData()

    fun init(deviceId: String?) {
        //设备信息
        mTBDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        //检查新版本
        TSmartApi.TSmartDevice()?.checkFirmwareVersion(
            mTBDevice?.deviceId,
            object : HttpUICallback<MutableList<FirmwareUpdateVersion>>(checkVersionLiveData) {
                override fun onSuccess(
                    iHttpBaseTask: IHttpBaseTask,
                    t: MutableList<FirmwareUpdateVersion>
                ) {
                    super.onSuccess(iHttpBaseTask, t)
                    // The list is stored only on success. The 200203 branch below leaves it
                    // unchanged, so after a first check that ends with that code, firmwareUpdate
                    // returns without sending a request.
                    mFirmwareUpdateVersions = t
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, msg: String) {
                    // Code 200203 skips the base failure handling. The screen gets an empty
                    // version list, and the loading dialog is closed here instead.
                    if (code == 200203) {
                        checkVersionLiveData.postValue(mutableListOf())
                        DialogUtil.dismissLoading()
                    } else {
                        super.onFailure(iHttpBaseTask, code, msg)
                    }
                }

            })
    }

    /**
     * 固件更新升级
     */
    fun firmwareUpdate() {
        if (mFirmwareUpdateVersions == null) return
        showLoading(true)

        var firmwareUpdateTask: FirmwareUpdateTask? = null
        // Takes the first version in list order that carries a task. For example, [A without task,
        // B with task 7, C with task 9] sends id 7. If no version has a task, the id passed is
        // null.
        for (version in mFirmwareUpdateVersions!!) {
            if (version.firmwareUpdateTask != null) {
                firmwareUpdateTask = version.firmwareUpdateTask
                break
            }
        }

        //升级
        TSmartApi.TSmartDevice()?.firmwareUpdate(
            mTBDevice?.deviceId,
            firmwareUpdateTask?.id,
            object : HttpUICallback<JsonObject>(firmwareUpdateLiveData) {
            }
        )
    }
}
