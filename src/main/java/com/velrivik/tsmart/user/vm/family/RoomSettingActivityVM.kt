/*
 * Backs the settings screen for one room of one family; both are set by init, which must run
 * before any other call. loadListData splits the family's devices into those in this room and
 * those elsewhere. editRoomName and deleteRoom each send a single request. onSave puts the devices
 * to move in and out into one ordered list and sends one request at a time, each success starting
 * the next. Only after the last success does it dismiss loading and post true to
 * familyRoomDeviceChangeLiveData.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.HttpPageDataCallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 房间设置：房间内/外的设备，修改房间名，删除房间，移入移出设备
 */
class RoomSettingActivityVM : BaseViewModel() {

    private lateinit var mFamilyEntity: FamilyEntity
    private lateinit var mFamilyRoomEntity: FamilyRoomEntity
    val inRoomLiveData = MutableLiveData<List<TBDevice>>()
    val notInRoomLiveData = MutableLiveData<List<TBDevice>>()
    val editRoomNameLiveData = MutableLiveData<String>()
    val familyRoomDeviceChangeLiveData = MutableLiveData<Boolean>()
    val deleteRoomLiveData = MutableLiveData<JsonObject>()

    fun init(familyEntity: FamilyEntity, familyRoomEntity: FamilyRoomEntity) {
        mFamilyEntity = familyEntity
        mFamilyRoomEntity = familyRoomEntity
    }

    /**
     * 家庭的全部设备，按是否在本房间分开
     */
    fun loadListData() {
        TSmartApi.TSmartDevice().getFamilyDeviceList(mFamilyEntity.id, null, null,
            object : HttpPageDataCallback<TBDevice>() {
                override fun onSuccess(task: IHttpBaseTask?, totalData: Int, data: List<TBDevice>?) {
                    val devices = data ?: emptyList()
                    // Devices are matched by room id. Devices in rooms A, B and A, with this room
                    // being A, give two in inRoomLiveData and one in notInRoomLiveData. A null
                    // list gives two empty lists.
                    inRoomLiveData.postValue(devices.filter { it.roomId == mFamilyRoomEntity.id })
                    notInRoomLiveData.postValue(devices.filter { it.roomId != mFamilyRoomEntity.id })
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                    showToast(msg ?: "")
                }
            })
    }

    fun editRoomName(roomName: String) {
        showLoading(true)
        TSmartApi.TSmartFamily().editRoomName(roomName, mFamilyRoomEntity.id,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(iHttpBaseTask, t)
                    // Posts the name that was sent, since the response body is not read.
                    editRoomNameLiveData.postValue(roomName)
                }
            })
    }

    fun deleteRoom() {
        showLoading(true)
        TSmartApi.TSmartFamily().deleteRoom(mFamilyRoomEntity.id,
            object : HttpUICallback<JsonObject>(deleteRoomLiveData) {})
    }

    /**
     * 依次移入 addDevices、移出 removeDevices，全部成功后通知
     */
    fun onSave(addDevices: List<TBDevice>, removeDevices: List<TBDevice>) {
        showLoading(true)
        // Additions come first, then removals: two adds and one removal give steps [add d1, add
        // d2, remove d3] at indexes 0 to 2.
        val steps = addDevices.map { true to it } + removeDevices.map { false to it }
        next(steps, 0)
    }

    private fun next(steps: List<Pair<Boolean, TBDevice>>, index: Int) {
        // An empty plan ends here at once and still posts true.
        if (index >= steps.size) {
            DialogUtil.dismissLoading()
            familyRoomDeviceChangeLiveData.postValue(true)
            return
        }
        val (add, device) = steps[index]
        // Only onSuccess moves on. After a failure the chain stops at that device, and
        // familyRoomDeviceChangeLiveData is not posted.
        val callback = object : HttpUICallback<JsonObject>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                next(steps, index + 1)
            }
        }
        if (add) {
            TSmartApi.TSmartDevice().familyRoomDeviceAdd(mFamilyEntity.id, mFamilyRoomEntity.id, device.deviceId, callback)
        } else {
            TSmartApi.TSmartDevice().familyRoomDeviceRemove(mFamilyEntity.id, mFamilyRoomEntity.id, device.deviceId, callback)
        }
    }
}
