/*
 * Sends a third-party identity taken from an IUserInfo to the user service in two calls:
 * thirdBindAccountCheck with an account, and thirdPartyBindAndLoginCover with an account plus a
 * code. Both show loading first, derive the same type number from the IUserInfo class, and forward
 * its openId, token, nickname and headImage. Each hands the reply to an HttpUICallback bound to
 * its own LiveData.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.authorize.entity.QQUserInfo
import com.velrivik.lib.authorize.interfaces.IUserInfo
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser

class BindThirdAccountVM : SmsCodeViewModel() {
    val thirdBindAccountCheckLiveData = MutableLiveData<JsonObject>()
    /**
     * Receives the TBUser from the cover call, while the check call yields a raw JsonObject.
     */
    val thirdPartyBindAndLoginCoverLiveData = MutableLiveData<TBUser>()

    fun thirdBindAccountCheck(account: String, third: IUserInfo) {
        showLoading(true)
        // QQUserInfo gives 1 and every other IUserInfo gives 2, so a new platform would also be
        // sent as 2.
        val thirdType = if (third is QQUserInfo) 1 else 2
        TSmartUser()?.thirdBindAccountCheck(account, third.openId, thirdType, third.token, third.nickname, third.headImage, object : HttpUICallback<JsonObject>(
                thirdBindAccountCheckLiveData
        ) {})
    }

    fun thirdPartyBindAndLoginCover(account: String, code: String, third: IUserInfo) {
        showLoading(true)
        val thirdType = if (third is QQUserInfo) 1 else 2
        TSmartUser()?.thirdPartyBindAndLoginCover(account, code, third.openId, thirdType, third.token, third.nickname, third.headImage, object : HttpUICallback<TBUser>(
                thirdPartyBindAndLoginCoverLiveData
        ) {})
    }
}
