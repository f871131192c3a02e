/*
 * Changes the account to a new phone number or email using its verification code. It shows loading
 * and posts the server's response to modifyLiveData.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 修改手机号或邮箱VM
 */
class ModifyPhoneOrEmailVM : SmsCodeViewModel() {
    val modifyLiveData = MutableLiveData<JsonObject>()

    /**
     * 把帐号改为新的手机号或邮箱[account]，[code]为发给它的验证码
     */
    fun modifyPhoneOrEmail(account: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyAccount(account, code, object : HttpUICallback<JsonObject>(modifyLiveData) {})
    }
}
