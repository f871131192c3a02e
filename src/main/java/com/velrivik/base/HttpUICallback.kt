/*
 * HTTP callback for a single object that posts the result to an optional LiveData and dismisses
 * the loading dialog. On failure it posts null and shows a toast chosen from the return code.
 */
package com.velrivik.base

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.SingleToast
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.httplib.http.impl.HttpClient
import com.velrivik.tsmart.interfaces.HttpFormatCallback

import java.net.HttpURLConnection

/**
 * 基础UI回调
 */
open class HttpUICallback<T>(private val liveData: MutableLiveData<T>? = null) : HttpFormatCallback<T>() {

    override fun onFailure(iHttpBaseTask: IHttpBaseTask?, retCode: Int, msg: String) {
        liveData?.postValue(null)
        DialogUtil.dismissLoading()
        // Unlike the paging callback, 502 has no branch of its own and falls to the default case.
        when (retCode) {
            HttpClient.ERROR_TIMEOUT -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_260))
            }
            HttpClient.ERROR_NETWORK -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_259))
            }
            HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_BAD_METHOD -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_404))
            }
            else -> {
                // A positive code such as 500 shows the message passed in; a zero or negative code
                // shows the error_404 text.
                SingleToast.show(BaseApplication.baseApp, if(retCode > 0) msg else BaseApplication.baseApp.getString(R.string.error_404))
            }
        }
    }


    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: T) {
        // The parsed object is posted as is.
        liveData?.postValue(t)
        DialogUtil.dismissLoading()
    }

}
