/*
 * Base view model for screens with a get-code button, built on SmsCodeViewModel and open for
 * subclasses. Three checks validate an account as phone-or-email, phone only, or email only. On
 * failure they show the matching toast, and they drive the shared isBtnClickable LiveData.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.utils.UserVerifyUtil.isEmail
import com.velrivik.base.utils.UserVerifyUtil.isMobileNumber
import com.velrivik.tsmart.user.R

/**
 * 获取验证码的VM
 */
open class GetSmsCodeVM : SmsCodeViewModel() {

    var isBtnClickable = MutableLiveData<Boolean>()
    /**
     * 检查[account]合法性，验证码获取按钮是否可点击
     */
    fun checkVerCodeBtnClickable(account: String) {
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_login_account_empty)
            return
        }
        // Unlike checkPhone and checkEmail, a bad format does not return here, so false is posted
        // after the toast and the button is switched off.
        val checkAccount = !TextUtils.isEmpty(account) && (isMobileNumber(account) || isEmail(account))
        if (!checkAccount) {
            showToast(R.string.user_login_account_format_error)
        }
        isBtnClickable.postValue(checkAccount)
    }

    /**
     * 检查[account]手机号合法性，验证码获取按钮是否可点击
     */
    fun checkPhone(account: String) {
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_bind_input_phone)
            return
        }
        // Only the empty and format checks return early: a valid number posts true and an invalid
        // one posts nothing.
        val checkAccount = !TextUtils.isEmpty(account) && (isMobileNumber(account))
        if (!checkAccount) {
            showToast(R.string.user_login_phone_format_error)
            return
        }
        isBtnClickable.postValue(checkAccount)
    }

    /**
     * 检查[account]邮箱合法性，验证码获取按钮是否可点击
     */
    fun checkEmail(account: String) {
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_bind_input_email)
            return
        }
        // Same pattern as checkPhone: a valid email posts true and an invalid one only shows a
        // toast.
        val checkAccount = !TextUtils.isEmpty(account) && (isEmail(account))
        if (!checkAccount) {
            showToast(R.string.user_login_email_format_error)
            return
        }
        isBtnClickable.postValue(checkAccount)
    }
}
