/*
 * Validates feedback input and submits it. checkButtonClickable stops at the first failing check
 * with a toast and posts to canButtonClick only when everything passes. feedBack shows loading and
 * sends the type, device id, contact and content through TSmartOther, with the reply going to
 * feedbackResult.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil.isEmail
import com.velrivik.base.utils.UserVerifyUtil.isMobileNumber
import com.velrivik.tsmart.cloud.TSmartOther
import com.velrivik.tsmart.user.R

class FeedBackVM : BaseViewModel() {
    var feedbackResult = MutableLiveData<JsonObject>()
    var canButtonClick = MutableLiveData<Boolean>()

    /**
     * Checks run in order: empty account, then empty content, then account format, so an empty
     * account hides a content error.
     */
    fun checkButtonClickable(account: String, content: String) {
        if (account.isEmpty()) {
            showToast(R.string.user_feedback_username_empty)
            return
        }
        if (content.isEmpty()) {
            showToast(R.string.user_feedback_content_empty)
            return
        }
        // The account must be a mobile number or an email. Past this point the value is always
        // true, so canButtonClick never receives false.
        val checkAccount = !TextUtils.isEmpty(account) && (isMobileNumber(account) || isEmail(account))
        if (!checkAccount) {
            showToast(R.string.user_feedback_username_format_error)
            return
        }
        canButtonClick.postValue(checkAccount)
    }

    fun feedBack(type: Int, deviceId: String, contact: String, content: String) {
        showLoading(true)
        TSmartOther().appUserFeedback(type, deviceId, contact, content, object : HttpUICallback<JsonObject>(feedbackResult) {})
    }
}
