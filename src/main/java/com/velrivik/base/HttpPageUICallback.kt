package com.velrivik.base

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.SingleToast
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpPageDataCallback

/**
 * 分页基础UI回调
 */
open class HttpPageUICallback<T>(private val liveData: MutableLiveData<List<T>>? = null) : HttpPageDataCallback<T>() {

    override fun onFailure(iHttpBaseTask: IHttpBaseTask?, retCode: Int, msg: String) {
        liveData?.postValue(null)
        DialogUtil.dismissLoading()

        when (retCode) {
            260 -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_260))
            }
            259 -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_259))
            }
            502 -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_server))
            }
            404, 405 -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_404))
            }
            else -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_404) + "(" + retCode + ")")
            }
        }
    }

    override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<T>) {
        liveData?.postValue(data)
        DialogUtil.dismissLoading()
    }
}
