/*
 * Builds the device list for one family room. init stores the family and room, and loadListData
 * takes the device list from TSmartApi. It keeps the devices that belong to the room, groups and
 * orders them, and posts the result. A room with an empty id stands for every room: all devices
 * pass the filter, and two fixed placeholder devices with empty deviceId and gatewayUid are added
 * at the end. init must come before loadListData because the room field is lateinit.
 */
package com.velrivik.devicelist.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.interfaces.TSmartApi

class RoomDeviceListViewModel : BaseViewModel() {

    private lateinit var mFamilyEntity: FamilyEntity
    private lateinit var mFamilyRoomEntity: FamilyRoomEntity

    val deviceListLiveData = MutableLiveData<List<TBDevice>>()

    fun init(family: FamilyEntity, room: FamilyRoomEntity) {
        mFamilyEntity = family
        mFamilyRoomEntity = room
    }

    fun loadListData(context: Context) {
        // When the room id is empty the second condition is true for every device, so nothing is
        // filtered out.
        val deviceList = TSmartApi.TSmartDevice().getDeviceList().filter { device ->
            device.roomId == mFamilyRoomEntity.id || TextUtils.isEmpty(mFamilyRoomEntity.id)
        }
        val listData = sortDeviceList(deviceList.toMutableList())
        // 静态添加鑫风和精水的默认设备
        if (TextUtils.isEmpty(mFamilyRoomEntity.id)) {
            val xinFengDevice = TBDevice.newTBDevice().apply {
                this.productId = "haidunxinfeng"
                this.deviceId = ""
                this.gatewayUid = ""
                // The placeholder names come from string resources, which is why loadListData
                // needs a Context.
                this.deviceName = context.resources.getString(R.string.device_list_new_device_xinfeng)
            }
            listData.add(xinFengDevice)

            val jingShuiDevice = TBDevice.newTBDevice().apply {
                this.productId = "haidunjingshui"
                this.deviceId = ""
                this.gatewayUid = ""
                this.deviceName = context.resources.getString(R.string.device_list_new_device_jingshui)
            }
            listData.add(jingShuiDevice)
        }

        deviceListLiveData.postValue(listData)
    }

    private fun sortDeviceList(data: MutableList<TBDevice>) : ArrayList<TBDevice> {
        // LinkedHashMap keeps the groups in the order in which each deviceUid first appears.
        val map = LinkedHashMap<String, ArrayList<TBDevice>>()
        data.forEach { // 根据设备uid重新分组
            val list = map[it.deviceUid]
            if (list != null) {
                list.add(it)
            }else{
                map[it.deviceUid] = arrayListOf<TBDevice>().apply {
                    add(it)
                }
            }
        }
        val listData = ArrayList<TBDevice>()
        // Inside each group, devices with deviceType 0 come first and the rest follow, each part
        // keeping its input order. For example, A1(type 1), B1(type 0), A2(type 0) gives groups
        // A[A1, A2] and B[B1], and the output is A2, A1, B1.
        for (deviceList in map.values) {
            val deList = arrayListOf<TBDevice>()
            val iterator = deviceList.iterator()
            while (iterator.hasNext()) {
                val device = iterator.next()
                if (device.deviceType == 0) { // deviceType 为 0 的设备排在组内前面
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // leaves only the other device types in deviceList, ready for the addAll that
                    // follows.
                    iterator.remove()
                    deList.add(device)
                }
            }
            deList.addAll(deviceList) // 其余设备排在后面
            listData.addAll(deList)
        }
        return listData
    }
}
