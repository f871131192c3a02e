/*
 * Adds protocol lookups to the inherited code-login flow: both methods send the same argument-less
 * getProtocolList request and differ only in which LiveData receives the list.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class VercodeLoginVM : GetSmsCodeVM() {
    val appUserProtocol: MutableLiveData<List<ProtocolDetailEntity>> = MutableLiveData()
    val appPrivacyProtocol: MutableLiveData<List<ProtocolDetailEntity>> = MutableLiveData()

    fun appUserProtocol() {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            getProtocolList(object :
                HttpUICallback<List<ProtocolDetailEntity>>(appUserProtocol) {})
        }
    }

    /**
     * Same call as appUserProtocol; the screen tells user and privacy terms apart only by which
     * field it observes.
     */
    fun appPrivacyProtocol() {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            getProtocolList(object :
                HttpUICallback<List<ProtocolDetailEntity>>(appPrivacyProtocol) {})
        }
    }


}
