/*
 * Loads the room list of one family for the device-selection screen. init stores the family and
 * must run before getFamilyRoomList, which reads its id. Results arrive in
 * getFamilyRoomListLiveData, and network or timeout failures also post true to notNetWorkLiveData.
 */
package com.velrivik.smartlib.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.httplib.http.impl.HttpClient
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/*
* Description : Select Device Activity VM
* */
class SelectDeviceActivityVM : BaseViewModel() {
    private lateinit var mFamilyEntity: FamilyEntity
    val getFamilyRoomListLiveData = MutableLiveData<List<FamilyRoomEntity>>()
    val notNetWorkLiveData = MutableLiveData<Boolean>()

    //init
    fun init(entity: FamilyEntity){
        mFamilyEntity = entity
    }

    //get room list
    fun getFamilyRoomList() {
        showLoading(true)
        TSmartApi.TSmartFamily()?.getFamilyRoomList(
            mFamilyEntity.id,
            object : HttpUICallback<List<FamilyRoomEntity>>(getFamilyRoomListLiveData){
                override fun onFailure(
                    iHttpBaseTask: IHttpBaseTask?,
                    code: Int,
                    msg: String
                ) {
                    super.onFailure(iHttpBaseTask, code, msg)
                    // Loading is turned off explicitly after the base failure handling; only the
                    // network and timeout codes raise notNetWorkLiveData, and other failures go
                    // through the base callback alone.
                    showLoading(false)
                    if(code == HttpClient.ERROR_NETWORK || code == HttpClient.ERROR_TIMEOUT){
                        notNetWorkLiveData.postValue(true)
                    }
                }
            }
        )
    }
}
