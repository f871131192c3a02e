/*
 * Logs in with an account and an SMS code and posts true or false to loginResult after the base
 * callback has run.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 验证码登录第二步：输入验证码登录
 */
class VerCodeLoginSecondVM : SmsCodeViewModel() {
    val loginResult: MutableLiveData<Boolean> = MutableLiveData()

    fun quickLogin(account: String, code: String) {
        showLoading(true)
        // If TSmartUser() returns null, no request is sent and loginResult is never posted,
        // although showLoading(true) has already been called.
        TSmartApi.TSmartUser()?.appQuickLogin(account, code, object : HttpUICallback<TBUser>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBUser) {
                super.onSuccess(iHttpBaseTask, t)
                loginResult.postValue(true)
            }

            override fun onFailure(iHttpBaseTask: IHttpBaseTask?, retCode: Int, msg: String) {
                super.onFailure(iHttpBaseTask, retCode, msg)
                loginResult.postValue(false)
            }
        })
    }
}
