/*
 * Shared base for screens that send and verify SMS or email codes: it validates account, password
 * and code input locally, asks the server to send a code, and checks a code with the server.
 * hasSentSmsCode records that a send succeeded so checkSmsCodeHasSent can report it, and
 * isVerCodeCorrect flags a successful verification; subclasses add their own requests.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.interfaces.TSmartApi

open class SmsCodeViewModel : BaseViewModel() {
    val canClickGetBtn: MutableLiveData<Boolean> = MutableLiveData()
    val hasSentSmsCode: MutableLiveData<Boolean> = MutableLiveData()
    var sendVerificationCodeLiveData: MutableLiveData<JsonObject> = MutableLiveData()
    var checkVerificationCodeLiveData: MutableLiveData<JsonObject> = MutableLiveData()
    var isVerCodeCorrect: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Sets the value synchronously, so call it on the main thread; the same boolean is returned
     * for immediate use.
     */
    fun checkGetSmsCodeBtnClick(account: String): Boolean {
        val result = checkAccount(account)
        canClickGetBtn.value = result
        return result
    }

    /**
     * Accepts a non-empty string that is either a mobile number or an email address according to
     * UserVerifyUtil.
     */
    fun checkAccount(account: String): Boolean {
        return !TextUtils.isEmpty(account) && (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(
            account
        ))
    }

    fun checkPassword(password: String): Boolean {
        return !TextUtils.isEmpty(password) && UserVerifyUtil.isPassword(password)
    }

    /**
     * Only checks length: "123" fails, "1234" passes.
     */
    fun checkSmsCode(smsCode: String): Boolean {
        return !TextUtils.isEmpty(smsCode)&&smsCode.length>=4
    }

    /**
     * False until a send has succeeded, since the value is still null before then.
     */
    fun checkSmsCodeHasSent(): Boolean {
        return hasSentSmsCode.value == true
    }

    fun getSmsCode(account: String, type: VerificationCodeType) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            sendVerificationCode(account, type,
                object : HttpUICallback<JsonObject>(sendVerificationCodeLiveData) {
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                        super.onSuccess(iHttpBaseTask, t)
                        hasSentSmsCode.postValue(true)
                    }
                })
        }

    }

    fun checkVerificationCode(account: String, code: String, type: VerificationCodeType) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            checkVerificationCode(account, code, type,
                object : HttpUICallback<JsonObject>(checkVerificationCodeLiveData) {
                    // Does not call super, so loading is hidden here directly and success is
                    // reported through isVerCodeCorrect.
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                        isVerCodeCorrect.postValue(true)
                        showLoading(false)
                    }
                })

        }
    }
}
