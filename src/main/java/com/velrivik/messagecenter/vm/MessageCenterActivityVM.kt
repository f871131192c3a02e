/*
 * Gathers unread indicators for the message center. Each list load requests system and family
 * unread state in parallel and fetches the device list. Only once that list arrives does it ask,
 * device by device, whether each device has messages. The system and family lists are handed to
 * their own callbacks. The device LiveData is set once per device on the main thread.
 */
package com.velrivik.messagecenter.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.MessageEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

class MessageCenterActivityVM : BaseListViewModel<TBDevice>() {
    //系统消息未读状态
    val systemMessageReadLiveData = MutableLiveData<List<MessageEntity>>()

    //家庭消息未读状态
    val familyMessageReadLiveData = MutableLiveData<List<MessageEntity>>()

    //设备消息未读状态
    val deviceMessageReadLiveData = MutableLiveData<TBDevice>()

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        getSystemMessageRead()
        getFamilyMessageRead()
        // The device list feeds listData through the base callback, and getDeviceMessageRead has
        // to wait for this response because it needs the returned devices.
        TSmartApi.TSmartDevice()
            ?.deviceAll(object : HttpPageUICallback<TBDevice>(listData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<TBDevice>) {
                    super.onSuccess(iHttpBaseTask, totalData, data)
                    getDeviceMessageRead(data)
                }
            })
    }

    /**
     * 获取系统消息未读状态
     * */
    private fun getSystemMessageRead() {
        TSmartApi.TSmartMessage()?.systemMessageUnReadList(1, 1, object : HttpPageUICallback<MessageEntity>(systemMessageReadLiveData) {})
    }

    /**
     * 获取家庭消息未读状态
     * */
    private fun getFamilyMessageRead() {
        // The family query passes page 1 with a page size of 1, which is enough to see whether any
        // message exists.
        TSmartApi.TSmartMessage()?.familyMessageList(null, 1, 1, 0, object : HttpPageUICallback<MessageEntity>(familyMessageReadLiveData) {})
    }

    /**
     * 获取设备消息未读状态
     * */
    private fun getDeviceMessageRead(list: List<TBDevice>) {
        list.forEach {
            val deviceId = it.deviceId
            // Page 1 with page size 1 tells whether this device has any message; the fourth
            // argument is 0 here, where the list screen passes null.
            TSmartApi.TSmartMessage()?.deviceMessageList(deviceId, 1, 1, 0, object : HttpPageUICallback<MessageEntity>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<MessageEntity>) {
                    super.onSuccess(iHttpBaseTask, totalData, data)
                    // 每台设备的结果各自送到主线程 (postValue 会合并连续的值, 只留最后一个)
                    Handler(Looper.getMainLooper()).post {
                        // Here it is the TBDevice from forEach, so observers get the device when
                        // its first page is non-empty and null otherwise; with three devices they
                        // see three separate values, in response order rather than call order.
                        deviceMessageReadLiveData.value = if (data.isNotEmpty()) it else null
                    }
                }
            })
        }
    }

}
