/*
 * Handles adding rooms to an existing family. The default rooms start unselected, and addRoom
 * sends the selected names with the id of the family given to init. init must run before addRoom,
 * or the lateinit access throws. The server reply is posted to addRoomLiveData.
 */
package com.velrivik.tsmart.user.vm.family

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.entity.LocalRoomEntity

/**
 * 添加房间：默认房间（未选中），提交选中的房间
 */
class AddRoomActivityVM : BaseViewModel() {

    private lateinit var mFamilyEntity: FamilyEntity
    val listData = MutableLiveData<List<LocalRoomEntity>>()
    val addRoomLiveData = MutableLiveData<JsonObject>()

    fun init(familyEntity: FamilyEntity) {
        mFamilyEntity = familyEntity
    }

    fun loadListData(context: Context) {
        listData.value = defaultRooms(context, false)
    }

    /**
     * Uses the same filter as AddFamilyActivityVM: only selected rooms with non-blank names are
     * kept.
     */
    fun getRoomNames(list: List<LocalRoomEntity>): List<String> =
        list.filter { it.mSelected && !it.mRoomName.isNullOrBlank() }.map { it.mRoomName!! }

    fun addRoom(roomNames: List<String>) {
        showLoading(true)
        TSmartApi.TSmartFamily().addRoom(roomNames.toTypedArray(), mFamilyEntity.id,
            object : HttpUICallback<JsonObject>(addRoomLiveData) {})
    }
}
