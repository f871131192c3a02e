package com.velrivik.base

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.SingleToast
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpFormatCallback

/**
 * 基础UI回调
 */
open class HttpUICallback<T>(private val liveData: MutableLiveData<T>? = null) : HttpFormatCallback<T>() {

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
            404, 405 -> {
                SingleToast.show(BaseApplication.baseApp, BaseApplication.baseApp.getString(R.string.error_404))
            }
            else -> {
                SingleToast.show(BaseApplication.baseApp, if(retCode > 0) msg else BaseApplication.baseApp.getString(R.string.error_404))
            }
        }
    }


    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: T) {
        liveData?.postValue(t)
        DialogUtil.dismissLoading()
    }

}
