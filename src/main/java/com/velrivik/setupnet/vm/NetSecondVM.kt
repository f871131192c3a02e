/*
 * Loads the setup instructions for a product and exposes them as setupInfo, which
 * ActivityNetSecond observes.
 */
package com.velrivik.setupnet.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.SetupNetEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class NetSecondVM : BaseViewModel() {
    val setupInfo = MutableLiveData<SetupNetEntity>()

    /**
     * 配网第 1 步(设备复位)的图文说明
     */
    fun getSetupInfo(productId: String) {
        // Asks for sort 1 and hands the LiveData to HttpUICallback. If TSmartUser() is null, no
        // request is made.
        TSmartApi.TSmartUser()?.setupNetInfo(productId, 1, object : HttpUICallback<SetupNetEntity>(setupInfo) {})
    }
}
