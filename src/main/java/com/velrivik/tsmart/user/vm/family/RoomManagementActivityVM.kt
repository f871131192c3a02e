/*
 * Fetches a family's rooms by family id and posts them to roomListLiveData through HttpUICallback.
 * It does not call showLoading first.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 房间管理：家庭的房间列表
 */
class RoomManagementActivityVM : BaseViewModel() {

    val roomListLiveData = MutableLiveData<List<FamilyRoomEntity>>()

    fun getRoomList(familyId: String) {
        TSmartApi.TSmartFamily().getFamilyRoomList(familyId,
            object : HttpUICallback<List<FamilyRoomEntity>>(roomListLiveData) {})
    }
}
