/*
 * Paging HTTP callback that forwards each result to an optional LiveData of lists and dismisses
 * the loading dialog. Failures post null and show a toast chosen from the return code.
 */
package com.velrivik.base

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.SingleToast
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.httplib.http.impl.HttpClient
import com.velrivik.tsmart.interfaces.HttpPageDataCallback

import java.net.HttpURLConnection

/**
 * 分页基础UI回调
 */
open class HttpPageUICallback<T>(private val liveData: MutableLiveData<List<T>>? = null) : HttpPageDataCallback<T>() {

    override fun onFailure(iHttpBaseTask: IHttpBaseTask?, retCode: Int, msg: String) {
        // Null is posted so observers see a failure as a null list; postValue lets this run off
        // the main thread.
        liveData?.postValue(null)
        DialogUtil.dismissLoading()

        // Timeout and network errors have their own messages, 502 shows error_server, 404 and 405
        // show error_404, and any other code, say 500, shows the error_404 text followed by
        // "(500)".
        when (retCode) {
            HttpClient.ERROR_TIMEOUT -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_260))
            }
            HttpClient.ERROR_NETWORK -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_259))
            }
            HttpURLConnection.HTTP_BAD_GATEWAY -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_server))
            }
            HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_BAD_METHOD -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_404))
            }
            else -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_404) + "(" + retCode + ")")
            }
        }
    }

    /**
     * totalData is ignored; only the page list is posted.
     */
    override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<T>) {
        liveData?.postValue(data)
        DialogUtil.dismissLoading()
    }
}
