/*
 * Drives the login screen: password login, QQ and WeChat authorization, and fetching protocol
 * lists. For password login, checkCanLogin checks input locally, then login sends it and the
 * TBUser reply lands in loginLiveData. Both third-party flows check that the client is usable,
 * authorize through AuthorizePlatformFactory and pass a non-null IUserInfo to thirdAccountLogin.
 * That method reuses loginLiveData on success and posts the identity to thirdPartyLoginResult when
 * the service reports the account as not yet bound.
 */
package com.velrivik.tsmart.user.vm

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil.isEmail
import com.velrivik.base.utils.UserVerifyUtil.isMobileNumber
import com.velrivik.base.utils.UserVerifyUtil.isPassword
import com.velrivik.lib.authorize.AuthorizePlatformFactory
import com.velrivik.lib.authorize.entity.QQUserInfo
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback
import com.velrivik.lib.authorize.interfaces.IUserInfo
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser
import com.velrivik.tsmart.user.R

class LoginVM : SmsCodeViewModel() {
    var loginLiveData = MutableLiveData<TBUser>()
    val canLogin = MutableLiveData<Boolean>()
    val thirdPartyLoginResult = MutableLiveData<IUserInfo>()
    val userProtocolLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    val privacyPolicyLiveData = MutableLiveData<List<ProtocolDetailEntity>>()

    /**
     * Empty fields only show a toast and post nothing; otherwise the result is posted whether true
     * or false. Example: a valid email with a password that fails isPassword posts false, and no
     * toast says which field was wrong.
     */
    fun checkCanLogin(account: String, password: String) {
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_login_account_empty)
            return
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_login_password_empty)
            return
        }
        var canLogin = true
        val checkAccount = !TextUtils.isEmpty(account) && (isMobileNumber(account) || isEmail(account))
        if (!checkAccount) canLogin = false
        val checkPassword = !TextUtils.isEmpty(password) && isPassword(password)
        if (!checkPassword) canLogin = false
        this.canLogin.postValue(canLogin)
    }

    fun login(account: String, password: String) {
        showLoading(true)
        TSmartUser()?.appLogin(account, password, object : HttpUICallback<TBUser>(loginLiveData) {})
    }

    /**
     * Shows a toast and stops when the QQ client is not usable; otherwise it starts authorization
     * with the given activity.
     */
    fun qqLogin(activity: Activity) {
        if (!AuthorizePlatformFactory.getQQPlatform().isClientValid()) {
            showToast(activity.getString(R.string.user_third_login_not_install_client_qq))
        } else {
            AuthorizePlatformFactory.getQQPlatform().doAuthorize(activity, object : IAuthorizeLoginCallback {
                // Cancelling is silent: no toast and no state change.
                override fun onCancel() {
                }

                override fun onComplete(userInfo: IUserInfo?) {
                    if (userInfo != null) {
                        thirdAccountLogin(userInfo)
                    }
                }

                // Only a non-zero code raises the failure toast. Code 0 is ignored and msg is
                // never shown.
                override fun onError(code: Int, msg: String?) {
                    if (code != 0) {
                        showToast(activity.getString(R.string.user_third_login_failure))
                    }
                }
            })
        }
    }

    fun weChatLogin(activity: Activity) {
        if (!AuthorizePlatformFactory.getWeChatPlatform().isClientValid()) {
            showToast(activity.getString(R.string.user_third_login_not_install_client_wechat))
        } else {
            // Same callback handling as the QQ flow; only the platform and the missing-client
            // message differ.
            AuthorizePlatformFactory.getWeChatPlatform().doAuthorize(activity, object : IAuthorizeLoginCallback {
                override fun onCancel() {
                }

                override fun onComplete(userInfo: IUserInfo?) {
                    if (userInfo != null) {
                        thirdAccountLogin(userInfo)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    if (code != 0) {
                        showToast(activity.getString(R.string.user_third_login_failure))
                    }
                }
            })
        }
    }

    private fun thirdAccountLogin(bean: IUserInfo) {
        showLoading(true)
        // Gives type 1 for QQUserInfo and 2 otherwise, the same numbers BindThirdAccountVM sends.
        val thirdType = if (bean is QQUserInfo) 1 else 2
        // Only openId, token, type and nickname are sent here, not headImage. A success reply goes
        // to loginLiveData, just like a password login.
        TSmartUser()?.thirdPartyLogin(bean.openId, bean.token, thirdType, bean.nickname, object : HttpUICallback<TBUser>(loginLiveData) {
            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String) {
                // third-party account not bound yet: hand its info over to the bind flow
                if (code == 200131) {
                    // Loading is turned off here because this branch skips super.onFailure. The
                    // IUserInfo is posted unchanged, so it can be passed on to
                    // BindThirdAccountVM's methods.
                    showLoading(false)
                    thirdPartyLoginResult.postValue(bean)
                } else {
                    // Any other code goes to the default HttpUICallback failure handling.
                    super.onFailure(task, code, msg)
                }
            }
        })


    }

    fun getUserProtocol() {
        showLoading(true)
        // getUserProtocol and getPrivacyPolicy make the same getProtocolList call with no
        // arguments; they differ only in which LiveData receives the list.
        TSmartUser()?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(
                userProtocolLiveData
        ) {})
    }

    fun getPrivacyPolicy() {
        showLoading(true)
        TSmartUser()?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(
                privacyPolicyLiveData
        ) {})
    }

}
