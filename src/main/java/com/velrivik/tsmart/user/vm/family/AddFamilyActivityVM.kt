/*
 * Supplies the add-family screen with the default room names, all preselected, and sends the new
 * family name with the selected rooms. The response JsonObject lands in addFamilyLiveData through
 * HttpUICallback. defaultRooms is shared with AddRoomActivityVM, which passes false.
 */
package com.velrivik.tsmart.user.vm.family

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.entity.LocalRoomEntity

/**
 * 添加家庭：默认房间（选中），提交家庭名与选中的房间
 */
class AddFamilyActivityVM : BaseViewModel() {

    val listData = MutableLiveData<List<LocalRoomEntity>>()
    val addFamilyLiveData = MutableLiveData<JsonObject>()

    fun loadListData(context: Context) {
        listData.value = defaultRooms(context, true)
    }

    /**
     * Keeps only selected rooms with a non-blank name. For example, Kitchen selected, a blank name
     * selected and Bedroom unselected give just Kitchen.
     */
    fun getRoomNames(list: List<LocalRoomEntity>): List<String> =
        list.filter { it.mSelected && !it.mRoomName.isNullOrBlank() }.map { it.mRoomName!! }

    fun addFamily(familyName: String, roomNames: List<String>) {
        showLoading(true)
        TSmartApi.TSmartFamily().addFamily(familyName, roomNames.toTypedArray(),
            object : HttpUICallback<JsonObject>(addFamilyLiveData) {})
    }
}

/**
 * 默认房间选项
 */
internal fun defaultRooms(context: Context, selected: Boolean): List<LocalRoomEntity> =
    context.resources.getStringArray(R.array.user_default_room_names).map {
        LocalRoomEntity().apply {
            mRoomName = it
            mSelected = selected
        }
    }
