/*
 * Runs one of two independent server calls with an invite id, TV login or joining a family, and
 * each has its own result and failure LiveData. The loading indicator is shown before the call and
 * hidden in both callbacks. A success with no body posts an empty JsonObject, so result observers
 * never get null.
 */
package com.velrivik.devicelist.vm.scan

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 扫码结果：登录TV / 加入家庭
 */
class ScanSuccessViewModel : BaseViewModel() {
    val loginTvResultLiveData = MutableLiveData<JsonObject>()
    val joinFamilyResultLiveData = MutableLiveData<JsonObject>()
    /**
     * Failure LiveData carry only the error code; the message is dropped.
     */
    val loginTvFailLiveData = MutableLiveData<Int>()
    val joinFamilyFailLiveData = MutableLiveData<Int>()

    fun scanLoginTV(inviteId: String?) {
        showLoading(true)
        TSmartApi.TSmartUser().scanLoginTV(inviteId, object : HttpFormatCallback<JsonObject>() {
            override fun onSuccess(task: IHttpBaseTask?, data: JsonObject?) {
                showLoading(false)
                loginTvResultLiveData.postValue(data ?: JsonObject())
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                showLoading(false)
                loginTvFailLiveData.postValue(code)
            }
        })
    }

    fun scanJoinFamily(inviteId: String?) {
        showLoading(true)
        TSmartApi.TSmartFamily().familyInviteAccept(inviteId, 1, object : HttpFormatCallback<JsonObject>() {
            override fun onSuccess(task: IHttpBaseTask?, data: JsonObject?) {
                showLoading(false)
                joinFamilyResultLiveData.postValue(data ?: JsonObject())
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                showLoading(false)
                joinFamilyFailLiveData.postValue(code)
            }
        })
    }
}
