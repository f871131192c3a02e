/*
 * Holds the account-and-security actions: querying bound third-party accounts, requesting and
 * performing account deletion, binding a QQ or WeChat login, and unbinding one. Each request first
 * calls showLoading(true) and then goes through TSmartApi.TSmartUser() with a safe call, so
 * nothing is sent when that returns null. Results reach screens through the MutableLiveData
 * fields. A field is either handed to an HttpUICallback constructor or set from an overridden
 * onSuccess. QQ and WeChat login both check that the client is installed, remove the held account,
 * authorize, and pass the returned user to bindLoginUser.
 */
package com.velrivik.tsmart.user.vm

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.authorize.AuthorizePlatformFactory
import com.velrivik.lib.authorize.entity.QQUserInfo
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback
import com.velrivik.lib.authorize.interfaces.IUserInfo
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class AccountAndSafeVM : BaseViewModel() {

    /**
     * deleteResult and thirdAccountResult are given to HttpUICallback constructors. applyResult,
     * bindResult and unbindResult are only ever posted true, from onSuccess overrides after the
     * base onSuccess runs.
     */
    var deleteResult = MutableLiveData<JsonObject>()
    var applyResult = MutableLiveData<Boolean>()
    var thirdAccountResult = MutableLiveData<List<ThirdUserInfo>>()
    var unbindResult = MutableLiveData<Boolean>()
    var bindResult = MutableLiveData<Boolean>()

    /**
     * 查询当前绑定的第三方账号
     */
    fun getThirdAccountInfo() {
        showLoading(true)
        TSmartApi.TSmartUser()?.thirdPartyAccountInfo(object :
            HttpUICallback<List<ThirdUserInfo>>(thirdAccountResult) {})
    }

    /**
     * 申请删除账号
     */
    fun applyDeleteAccount() {
        showLoading(true)
        // The response body is ignored; success is reported only as applyResult = true.
        TSmartApi.TSmartUser()?.isDelete(object : HttpUICallback<JsonObject>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                applyResult.postValue(true)
            }
        })
    }

    /**
     * 注销账号
     */
    fun deleteAccount() {
        showLoading(true)
        TSmartApi.TSmartUser()?.delete(object : HttpUICallback<JsonObject>(deleteResult) {})
    }

    /**
     * QQ登录
     */
    fun qqLogin(activity: Activity) {
        if (!AuthorizePlatformFactory.getQQPlatform().isClientValid()) {
            showToast(activity.getString(R.string.user_third_login_not_install_client_qq))
        } else {
            AuthorizePlatformFactory.getQQPlatform().removeAccount()
            AuthorizePlatformFactory.getQQPlatform()
                .doAuthorize(activity, object : IAuthorizeLoginCallback {
                    // A null user from the platform is dropped, so no bind request is made.
                    override fun onComplete(bean: IUserInfo?) {
                        bean?.let { user ->
                            bindLoginUser(user)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        // An error with code 0 shows nothing; any other code shows the generic
                        // failure toast.
                        if (code != 0) {
                            showToast(activity.getString(R.string.user_third_login_failure))
                        }
                    }

                    // Cancelling the authorization shows no toast and binds nothing.
                    override fun onCancel() {

                    }
                })
        }
    }

    /**
     * 微信登录
     */
    fun weChatLogin(activity: Activity) {
        // Same flow as qqLogin, but against the WeChat platform and with its own not-installed
        // message.
        if (!AuthorizePlatformFactory.getWeChatPlatform().isClientValid) {
            showToast(activity.getString(R.string.user_third_login_not_install_client_wechat))
        } else {
            AuthorizePlatformFactory.getWeChatPlatform().removeAccount()
            AuthorizePlatformFactory.getWeChatPlatform()
                .doAuthorize(activity, object : IAuthorizeLoginCallback {
                    override fun onComplete(bean: IUserInfo?) {
                        bean?.let { user ->
                            bindLoginUser(user)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (code != 0) {
                            showToast(activity.getString(R.string.user_third_login_failure))
                        }
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    /**
     * 绑定登录用户
     */
    fun bindLoginUser(bean: IUserInfo) {
        showLoading(true)
        // 1: QQ, 2: 微信
        var type = 2
        // The type defaults to 2 and becomes 1 only for a QQUserInfo. For example, a WeChat user
        // or any other IUserInfo implementation is sent as type 2. bean is non-null here, so the
        // let block always runs.
        bean?.let { user ->
            type = if (user is QQUserInfo) 1 else 2
        }

        // The openId, token, nickname and head image come straight from the authorized user, along
        // with the derived type.
        TSmartApi.TSmartUser()?.thirdPartyBindLoginUser(
            bean.openId, type, bean.token, bean.nickname, bean.headImage,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(iHttpBaseTask, t)
                    bindResult.postValue(true)
                }
            })
    }

    /**
     * 解绑第三方账户
     */
    fun unbindThirdAccount(thirdUserInfo: ThirdUserInfo) {
        showLoading(true)
        TSmartApi.TSmartUser()?.unbindThirdPartyAccount(thirdUserInfo.type,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(iHttpBaseTask, t)
                    // The screen is notified before the local account is removed. A type other
                    // than 1 or 2 is still reported as unbound but leaves both platforms' accounts
                    // untouched.
                    unbindResult.postValue(true)
                    if (thirdUserInfo.type == 1) {
                        AuthorizePlatformFactory.getQQPlatform().removeAccount()
                    } else if (thirdUserInfo.type == 2) {
                        AuthorizePlatformFactory.getWeChatPlatform().removeAccount()
                    }
                }
            })
    }
}
