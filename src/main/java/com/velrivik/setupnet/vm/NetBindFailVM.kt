/*
 * Loads data for the bind-failure screen. setupNetInfo with the code 3 fills bindFailInfo, and
 * setupNetHelp fills getHelpLiveData, with a loading indicator shown while each request runs. Both
 * requests are skipped when TSmartUser() returns null.
 */
package com.velrivik.setupnet.vm

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.SetupNetEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.setupnet.R

class NetBindFailVM : BaseViewModel() {

    var getHelpLiveData = MutableLiveData<String>()
    var bindFailInfo = MutableLiveData<SetupNetEntity>()

    fun getBindFailInfo(productId: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.setupNetInfo(
            productId,
            3,
            object : HttpUICallback<SetupNetEntity>(bindFailInfo) {})
    }

    fun getNetHelpUrl(productId: String) {
        if (productId.isNotEmpty()) {
            showLoading(true)
            TSmartApi.TSmartUser()?.setupNetHelp(
                productId,
                object : HttpUICallback<String>(getHelpLiveData) {})
        } else {
            showToast(R.string.net_productid_empty)
            // Posting null for an empty id still gives observers an update, so the screen can
            // react without a request being made.
            getHelpLiveData.postValue(null)
        }
    }
}
