/*
 * Acts on one member of one family, both set by init, which must run before any other call. Each
 * action shows loading and passes member type 0. A rename posts the new name on success.
 * setUserType posts the requested flag on success and null on failure. removeMember posts the
 * server reply through the base callback.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 家庭成员：修改昵称、设为管理员、移除
 */
class FamilyMemberActivityVM : BaseViewModel() {

    private lateinit var mFamilyEntity: FamilyEntity
    /**
     * Public so the screen can read the member. Reading it before init throws.
     */
    lateinit var mFamilyMemberEntity: FamilyMemberEntity
    val editMemberNameLiveData = MutableLiveData<String>()
    val setUserTypeLiveData = MutableLiveData<Boolean?>()
    val removeMemberLiveData = MutableLiveData<JsonObject>()

    /** 成员类型：0 家庭成员 */
    private val memberType = 0

    fun init(familyEntity: FamilyEntity, memberEntity: FamilyMemberEntity) {
        mFamilyEntity = familyEntity
        mFamilyMemberEntity = memberEntity
    }

    fun editMemberName(name: String) {
        showLoading(true)
        TSmartApi.TSmartFamily().editMemberName(name, mFamilyEntity.id, mFamilyMemberEntity.userId, memberType,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(iHttpBaseTask, t)
                    // Posts the name that was sent, not a value read from the reply.
                    editMemberNameLiveData.postValue(name)
                }
            })
    }

    /**
     * @param isAdmin true 设为管理员(0)，false 普通成员(1)
     */
    fun setUserType(isAdmin: Boolean) {
        showLoading(true)
        // true maps to user type 0 and false to user type 1.
        TSmartApi.TSmartFamily().setUserType(mFamilyMemberEntity.userId, mFamilyEntity.id, if (isAdmin) 0 else 1, memberType,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(iHttpBaseTask, t)
                    setUserTypeLiveData.postValue(isAdmin)
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, retCode: Int, msg: String) {
                    super.onFailure(iHttpBaseTask, retCode, msg)
                    // Posting null lets observers tell a failure apart from a successful change to
                    // a normal member, which posts false.
                    setUserTypeLiveData.postValue(null)
                }
            })
    }

    fun removeMember() {
        showLoading(true)
        TSmartApi.TSmartFamily().removeMember(mFamilyEntity.id, mFamilyMemberEntity.userId, memberType,
            object : HttpUICallback<JsonObject>(removeMemberLiveData) {})
    }
}
