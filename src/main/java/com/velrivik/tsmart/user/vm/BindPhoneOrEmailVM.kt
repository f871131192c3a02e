/*
 * Adds two flows to SmsCodeViewModel. One binds a new phone number or email with its verification
 * code and posts the response to bindLiveData. The other checks a password to decide whether the
 * confirm button is enabled.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

/**
 * 绑定手机号或邮箱VM
 */
class BindPhoneOrEmailVM : SmsCodeViewModel() {
    private val bindLiveData = MutableLiveData<JsonObject>()
    private val canClickSureBtn = MutableLiveData<Boolean>()

    fun getBindLiveData(): MutableLiveData<JsonObject> = bindLiveData

    fun getCanClickSureBtn(): MutableLiveData<Boolean> = canClickSureBtn

    /**
     * 绑定新的手机号或邮箱[account]，[code]为发给它的验证码
     */
    fun modifyPhoneOrEmail(account: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyAccount(account, code, object : HttpUICallback<JsonObject>(bindLiveData) {})
    }

    fun checkBtnClickable(password: String) {
        // Empty input disables the button without a toast. A non-empty password that fails
        // UserVerifyUtil.isPassword disables it and also shows the rule hint.
        if (TextUtils.isEmpty(password)) {
            canClickSureBtn.postValue(false)
            return
        }
        if (UserVerifyUtil.isPassword(password)) {
            canClickSureBtn.postValue(true)
        } else {
            canClickSureBtn.postValue(false)
            showToast(R.string.user_psw_regular_hint)
        }
    }
}
