/*
 * Loads a device's timed tasks into taskListLiveData. Both callbacks post a non-null list, an
 * empty one on failure after a toast, so observers always replace old rows. No loading indicator
 * is shown.
 */
package com.velrivik.devicelist.vm.timing

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 设备定时列表
 */
class TimingListVM : BaseViewModel() {
    val taskListLiveData = MutableLiveData<List<TaskEntity>>()

    fun loadTasks(deviceId: String) {
        TSmartApi.TSmartDevice().deviceTaskList(deviceId, object : HttpFormatCallback<List<TaskEntity>>() {
            override fun onSuccess(task: IHttpBaseTask?, data: List<TaskEntity>?) {
                taskListLiveData.postValue(data ?: emptyList())
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                // A null message shows as an empty toast.
                showToast(msg ?: "")
                taskListLiveData.postValue(emptyList())
            }
        })
    }
}
