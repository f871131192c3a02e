/*
 * Fetches data for the setup-WiFi-failure screen. setupNetInfo with the code 2 fills
 * setupWifiFailInfo while a loading indicator shows, and nothing is requested when TSmartUser()
 * returns null.
 */
package com.velrivik.setupnet.vm

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.SetupNetEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class NetSetupWifiFailVM : BaseViewModel() {

    var setupWifiFailInfo = MutableLiveData<SetupNetEntity>()

    fun getSetupWifiFailInfo(productId: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.setupNetInfo(
            productId,
            2,
            object : HttpUICallback<SetupNetEntity>(setupWifiFailInfo) {})
    }
}
