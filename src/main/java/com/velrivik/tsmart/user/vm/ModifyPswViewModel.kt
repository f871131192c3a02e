/*
 * Backs a password-reset screen on top of the inherited SMS code flow: it checks a new password to
 * enable the confirm button, then sends the reset request.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class ModifyPswViewModel : SmsCodeViewModel() {
    var canClickSureBtn: MutableLiveData<Boolean> = MutableLiveData()
    var resetPasswordLiveData: MutableLiveData<JsonObject> = MutableLiveData()

    /**
     * Posts only true; an empty or rule-breaking password shows a toast and leaves the previous
     * value of canClickSureBtn unchanged.
     */
    fun checkBtnClickable(password: String) {
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_login_password_empty)
            return
        }
        if (UserVerifyUtil.isPassword(password)) {
            canClickSureBtn.postValue(true)
        } else {
            showToast(R.string.user_psw_regular_hint)
        }
    }

    fun modifyPwdByCode(account: String, newPassword: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            // Passes account, code, new password in that order, unlike this method's parameter
            // order; no request goes out if TSmartUser() returns null.
            modifyPwdByCode(account, code, newPassword,
                object : HttpUICallback<JsonObject>(resetPasswordLiveData) {})
        }
    }
}
