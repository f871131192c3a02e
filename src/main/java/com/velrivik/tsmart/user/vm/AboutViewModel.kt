/*
 * Holds two LiveData lists, one for the user agreement and one for the privacy policy. Each
 * request shows loading, calls getProtocolList and posts the result through HttpUICallback. The
 * two requests differ only in which LiveData receives the result.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser

/**
 * 关于界面VM：用户协议与隐私政策
 */
class AboutViewModel : BaseViewModel() {
    private val userProtocolLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    private val privacyPolicyLiveData = MutableLiveData<List<ProtocolDetailEntity>>()

    fun getUserProtocolLiveData(): MutableLiveData<List<ProtocolDetailEntity>> = userProtocolLiveData

    fun getPrivacyPolicyLiveData(): MutableLiveData<List<ProtocolDetailEntity>> = privacyPolicyLiveData

    fun getUserProtocol() {
        showLoading(true)
        TSmartUser()?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(userProtocolLiveData) {})
    }

    fun getPrivacyPolicy() {
        showLoading(true)
        TSmartUser()?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(privacyPolicyLiveData) {})
    }
}
