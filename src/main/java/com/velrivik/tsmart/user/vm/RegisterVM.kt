/*
 * Backs the registration screen: it gates the confirm button on the password rules, registers with
 * account, password and SMS code, and can log in afterwards, each request reporting into its own
 * LiveData.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class RegisterVM : BaseViewModel() {

    var canClickSureBtn: MutableLiveData<Boolean> = MutableLiveData()
    var registerLiveData: MutableLiveData<JsonObject> = MutableLiveData()
    var loginLiveData: MutableLiveData<TBUser> = MutableLiveData()

    /**
     * Posts only true; empty input or a password failing UserVerifyUtil.isPassword shows a toast
     * instead and leaves canClickSureBtn as it was.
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

    fun register(account: String, password: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            register(account, password, code,
                object : HttpUICallback<JsonObject>(registerLiveData) {})
        }
    }

    /**
     * The login reply arrives as a TBUser in loginLiveData, separate from the JsonObject reply of
     * register.
     */
    fun login(account: String, password: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            appLogin(account, password, object : HttpUICallback<TBUser>(loginLiveData) {})
        }
    }
}
