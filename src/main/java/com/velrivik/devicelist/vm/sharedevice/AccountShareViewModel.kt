/*
 * Enables the button only for an account that UserVerifyUtil accepts as a mobile number or email,
 * and sends a share invitation for the given uids to that account. The outcome is reported through
 * inviteByAccountState, and the loading indicator is turned off on both outcomes.
 */
package com.velrivik.devicelist.vm.sharedevice

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.UserVerifyUtil
import com.google.gson.JsonObject
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

class AccountShareViewModel:BaseViewModel() {

    var isBtnClickable:MutableLiveData<Boolean> = MutableLiveData()

    val inviteByAccountState=MutableLiveData<Boolean>()

    fun checkBtnClickable(account:String){
        // The emptiness check short-circuits, so the format checks run only on non-empty input,
        // and passing either format enables the button.
        val isClick = !TextUtils.isEmpty(account)&& (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account))
        isBtnClickable.postValue(isClick)
    }

    fun share(account: String,uids:String){
        showLoading(true)
        TSmartApi.TSmartDevice().shareInvitionByAccount(uids, account, object : HttpFormatCallback<JsonObject>() {
            override fun onSuccess(task: IHttpBaseTask?, data: JsonObject?) {
                showLoading(false)
                inviteByAccountState.postValue(true)
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                showLoading(false)
                // A null message falls back to an empty toast text, and loading is cleared before
                // false is posted.
                showToast(msg ?: "")
                inviteByAccountState.postValue(false)
            }
        })
    }
}
