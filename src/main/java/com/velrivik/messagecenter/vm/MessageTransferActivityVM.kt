/*
 * Sends the user's answer to a family invitation. On success it broadcasts a family-list-changed
 * event over EventBus so other listeners can refresh.
 */
package com.velrivik.messagecenter.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.interfaces.TSmartApi
import org.greenrobot.eventbus.EventBus

class MessageTransferActivityVM : BaseViewModel() {

    val familyInviteAccept = MutableLiveData<JsonObject>()

    val toastShowRes = MutableLiveData<Int>()

    fun familyInviteAccept(inviteId: String, status: Int) {
        showLoading(true)
        // The response reaches familyInviteAccept through the callback; loading is shown before
        // the request starts.
        TSmartApi.TSmartFamily()?.familyInviteAccept(inviteId,status,object : HttpUICallback<JsonObject>(familyInviteAccept){
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                val event = XgEvent()
                // The event is posted only on success; a failed answer sends no event.
                event.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(event)
            }
        })
    }
}
