/*
 * Handles the reset-password screen. checkPassword validates the new password locally, and
 * forgotPassword sends the account, new password and code to the user service. Only a valid
 * password posts to passwordRight, and the reset reply goes to resetPasswordLiveData.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil.isPassword
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser
import com.velrivik.tsmart.user.R

/**
 *  忘记密码
 */
class ForgetPasswordVM : BaseViewModel() {
    var passwordRight = MutableLiveData<Boolean>()
    var resetPasswordResult = MutableLiveData<Boolean>()
    var resetPasswordLiveData = MutableLiveData<JsonObject>()

    /**
     * 检查[password]合法性
     */
    fun checkPassword(password: String) {
        // Empty and badly formed passwords only show a toast and post nothing, so observers of
        // passwordRight see no false value for them.
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_login_password_empty)
            return
        }
        if (isPassword(password)) {
            passwordRight.postValue(true)
            return
        } else {
            showToast(R.string.user_psw_regular_hint)
            return
        }
    }

    /**
     * 修改用户密码
     */
    fun forgotPassword(account: String, newPassword: String, code: String) {
        showLoading(true)
        TSmartUser()?.forgotPassword(account, newPassword, code, object : HttpUICallback<JsonObject>(resetPasswordLiveData) {})
    }
}
