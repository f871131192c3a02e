/*
 * Invites an account to join a family, with a display name and a role, and posts the server's
 * response to accountAddMemberLiveData.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 通过账号邀请家庭成员
 */
class AccountAddMemberActivityVM : BaseViewModel() {

    /**
     * init must run before accountAddMember, or reading this lateinit field throws.
     */
    private lateinit var mFamilyEntity: FamilyEntity
    val accountAddMemberLiveData = MutableLiveData<JsonObject>()

    fun init(familyEntity: FamilyEntity) {
        mFamilyEntity = familyEntity
    }

    /**
     * @param isAdmin true 管理员(0)，false 普通成员(1)
     */
    fun accountAddMember(name: String, account: String, isAdmin: Boolean) {
        showLoading(true)
        TSmartApi.TSmartFamily().accountAddMember(mFamilyEntity.id, account, name, if (isAdmin) 0 else 1,
            object : HttpUICallback<JsonObject>(accountAddMemberLiveData) {})
    }
}
