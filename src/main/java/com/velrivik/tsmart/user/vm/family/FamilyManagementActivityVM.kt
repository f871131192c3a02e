/*
 * Loads the user's family list into the base list LiveData. It also accepts or declines family
 * invitations and posts the reply to familyInviteAcceptLiveData.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 家庭管理：家庭列表，接受/拒绝家庭邀请
 */
class FamilyManagementActivityVM : BaseListViewModel<FamilyEntity>() {

    val familyInviteAcceptLiveData = MutableLiveData<JsonObject>()

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        TSmartApi.TSmartFamily().getFamilyList(object : HttpUICallback<List<FamilyEntity>>(listData) {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: List<FamilyEntity>) {
                // getFamilyList takes no page argument, so total is set to the size of the whole
                // list before the base callback posts it. For example, 3 families gives a total of
                // 3 whatever pageIndex is.
                total = t.size
                super.onSuccess(iHttpBaseTask, t)
            }
        })
    }

    /**
     * @param status 1：接受邀请 2：拒绝邀请
     */
    fun familyInviteAccept(inviteId: String, status: Int) {
        showLoading(true)
        TSmartApi.TSmartFamily().familyInviteAccept(inviteId, status,
            object : HttpUICallback<JsonObject>(familyInviteAcceptLiveData) {})
    }
}
