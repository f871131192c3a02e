/*
 * Parses scanned text into a QRShareBean and routes it by common.type. Type 1 accepts a device
 * share on the server at once and reports through shareAcceptedLiveData or failLiveData. Types 2
 * and 3 go straight to scanSuccessLiveData. Anything else, including text that cannot be parsed,
 * posts -1 to failLiveData.
 */
package com.velrivik.devicelist.vm.scan

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.bean.QRShareBean
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 扫码结果处理：二维码内容为 Base64(JSON QRShareBean)（或直接JSON）
 * type 1 设备分享（直接接受）, type 2 登录TV, type 3 家庭邀请（交给扫码成功页）
 */
class ScanQrViewModel : BaseViewModel() {
    val scanSuccessLiveData = MutableLiveData<QRShareBean>()
    val shareAcceptedLiveData = MutableLiveData<JsonObject>()
    val failLiveData = MutableLiveData<Int>()

    fun handle(text: String?) {
        val bean = parse(text)
        when (bean?.common?.type) {
            1 -> acceptShare(bean.payload?.inviteId)
            2, 3 -> scanSuccessLiveData.postValue(bean)
            else -> failLiveData.postValue(-1)
        }
    }

    private fun parse(text: String?): QRShareBean? {
        if (text.isNullOrBlank()) return null
        val json = try {
            // Text that is not valid Base64 throws IllegalArgumentException, and the raw text is
            // used instead.
            String(Base64.decode(text.trim(), Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            text
        }
        // Tries the decoded string first, then the raw text, so plain JSON still works if it
        // happens to decode as Base64; a parse error or a missing common object moves on to the
        // next candidate.
        for (candidate in listOf(json, text)) {
            try {
                val bean = Gson().fromJson(candidate.trim(), QRShareBean::class.java)
                if (bean?.common != null) return bean
            } catch (e: RuntimeException) {
                // not this form
            }
        }
        return null
    }

    private fun acceptShare(inviteCode: String?) {
        showLoading(true)
        TSmartApi.TSmartDevice().acceptShareInvite(inviteCode, object : HttpFormatCallback<JsonObject>() {
            override fun onSuccess(task: IHttpBaseTask?, data: JsonObject?) {
                showLoading(false)
                shareAcceptedLiveData.postValue(data ?: JsonObject())
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                showLoading(false)
                // Posts the server's code, which the activity tells apart from the -1 parse
                // failure.
                failLiveData.postValue(code)
            }
        })
    }
}
