/*
 * Loads the paged device list for a family, narrowed by the room that init supplied. Both are
 * nullable, and a missing one is sent as a null id.
 */
package com.velrivik.smartlib.vm

import android.text.TextUtils
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

class FragmentRoomDeviceVM : BaseListViewModel<TBDevice>() {
    private var mFamilyEntity: FamilyEntity? = null
    private var mFamilyRoomEntity: FamilyRoomEntity? = null
    fun init(family: FamilyEntity?, room: FamilyRoomEntity?) {
        mFamilyEntity = family
        mFamilyRoomEntity = room
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        // TextUtils.isEmpty treats null and "" alike, so a missing room or a blank room id sends
        // null as the third argument, and any other id sends true.
        TSmartApi.TSmartDevice()?.getFamilyDeviceList(mFamilyEntity?.id, mFamilyRoomEntity?.id,
            if (TextUtils.isEmpty(mFamilyRoomEntity?.id)) null else true,
            object : HttpPageUICallback<TBDevice>(listData) {})
    }
}
