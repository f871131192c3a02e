/*
 * Backs the device's more screen: renaming, unbinding, firmware checks, device details and the
 * device's street address. init takes the device from the local list, then refreshes it from the
 * server and looks up its location. Unbinding, renaming, version checks and the detail query
 * return at once when isDemo is set, while getDeviceLocation is not gated by it. Results reach the
 * screen through the MutableLiveData fields.
 */
package com.velrivik.devicelist.vm.more

import android.location.Address
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.AMapHttpCallback
import com.velrivik.base.AMapManager
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.interfaces.TSmartEnvironment
import com.velrivik.tsmart.utils.AppLanguageUtils

/**
 * 更多页
 */
class MoreViewModel : BaseViewModel() {
    /**
     * 设备
     */
    var mTBDevice: TBDevice? = null

    /**
     * 是否是样机
     */
    var isDemo: Boolean = false

    //设备地址信息
    var mLocationEntity: DeviceLocationEntity? = null

    //解绑
    val unbindLiveData: MutableLiveData<JsonObject> = MutableLiveData()

    //设备名修改
    val modifyNameLiveData: MutableLiveData<String> = MutableLiveData()

    //检查新版本结果
    val checkVersionLiveData: MutableLiveData<MutableList<FirmwareUpdateVersion>> =
        MutableLiveData()

    //查询设备信息
    val deviceDetailInfo: MutableLiveData<TBDevice> = MutableLiveData()

    //设备地址信息
    val deviceAddressLiveData: MutableLiveData<Address> = MutableLiveData()


    fun init(deviceId: String?, demo: Boolean) {
        //设备信息
        mTBDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        // isDemo must be set before getDeviceDetail runs, because getDeviceDetail reads it to skip
        // the request for demo devices.
        this.isDemo = demo
        //查询设备
        getDeviceDetail()

        //查询设备地址信息
        getDeviceLocation(deviceId)
    }

    /**
     * Supplies the family id for unbind and rename. It is read on each call rather than cached.
     */
    fun getFamily(): FamilyEntity {
        return TSmartApi.TSmartFamily().getCurrentFamily()
    }

    /**
     * 解绑
     */
    fun unBindDevice() {
        if (isDemo) return
        showLoading(true)

        // The unbind request uses the device's deviceUid and the current family's id. The second
        // argument is always null here.
        TSmartApi.TSmartDevice()?.deviceUnbind(
            getFamily().id,
            null,
            mTBDevice?.deviceUid,
            object : HttpUICallback<JsonObject>(unbindLiveData) {}
        )
    }

    /**
     * 修改设备名称
     */
    fun modifyDeviceName(deviceName: String) {
        if (isDemo) return
        showLoading(true)
        TSmartApi.TSmartDevice()?.modifyDeviceName(
            getFamily().id,
            mTBDevice?.deviceId,
            deviceName,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(iHttpBaseTask, t)
                    // Posts the name that was sent, not anything from the response, once the
                    // request succeeds.
                    modifyNameLiveData.postValue(deviceName)
                }
            })
    }

    /**
     * 检查新版本
     */
    fun checkNewVersion(loading: Boolean = false) {
        if (isDemo) return
        // loading defaults to false, so a background check shows no loading dialog unless the
        // caller asks for one.
        showLoading(loading)
        TSmartApi.TSmartDevice()?.checkFirmwareVersion(
            mTBDevice?.deviceId,
            object : HttpUICallback<MutableList<FirmwareUpdateVersion>>(checkVersionLiveData) {})
    }

    /**
     * 获取设备详情
     */
    fun getDeviceDetail() {
        if (isDemo) return
        showLoading(true)
        TSmartApi.TSmartDevice()?.getDeviceInfo(
            mTBDevice?.deviceId,
            object : HttpUICallback<TBDevice>(deviceDetailInfo) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBDevice) {
                    super.onSuccess(iHttpBaseTask, t)
                    // Replaces the cached device with the server copy, so later unbind, rename and
                    // version calls use its ids.
                    mTBDevice = t
                }
            })
    }

    /**
     * 通过id获取设备名
     */
    fun getDeviceName(deviceId: String?): String? {
        // Reads only the local device list and returns null when no device matches deviceId.
        return TSmartApi.TSmartDevice().getDeviceByDeviceId(deviceId)?.deviceName
    }

    /**
     * 获取设备地址信息
     */
    fun getDeviceLocation(deviceId: String?) {
        deviceId?.let {
            TSmartApi.TSmartDevice().getDeviceLocation(TSmartEnvironment.getDeviceURL(),
                deviceId,
                object : HttpUICallback<DeviceLocationEntity>() {
                    override fun onSuccess(
                        iHttpBaseTask: IHttpBaseTask,
                        t: DeviceLocationEntity
                    ) {
                        // The entity is stored even when coordinates are missing. This onSuccess
                        // does not call super, and failures below are ignored.
                        mLocationEntity = t
                        if (!TextUtils.isEmpty(t.longitude) && !TextUtils.isEmpty(t.latitude)) {
                            //设置地址信息
                            AMapManager.getInstance().getAddress(
                                AppLanguageUtils.getAppLanguage(),
                                t.longitude.toDouble(),
                                t.latitude.toDouble(),
                                object : AMapHttpCallback<Address> {
                                    // result may be null and is posted as is, so observers must
                                    // handle a null Address.
                                    override fun onSuccess(result: Address?) {
                                        deviceAddressLiveData.postValue(result)
                                    }

                                    override fun onFailure(code: Int, msg: String) {
                                    }
                                }
                            )
                        }

                    }

                    override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, msg: String) {
                    }
                })
        }
    }
}
