/*
 * Holds one FamilyEntity and loads that family's members as the list of BaseListViewModel, along
 * with the current user's own member record. init must run first, because familyEntity is lateinit
 * and every other method reads it. loadListData sends two independent requests: one refreshes
 * familyEntity from the full family list, and the other fetches the members. Renaming and leaving
 * the family report through their own LiveData. Leaving can end in unableLeaveFamilyLiveData
 * instead of a request result.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseApplication
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.SingleToast
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

class FamilySettingActivityVM : BaseListViewModel<FamilyMemberEntity>() {

    /**
     * Reading this before init throws UninitializedPropertyAccessException. loadListData replaces
     * it with the server's copy.
     */
    private lateinit var familyEntity: FamilyEntity
    private var familyLiveData = MutableLiveData<FamilyEntity>()
    private var selfLiveData = MutableLiveData<FamilyMemberEntity>()
    private var editFamilyNameLiveData = MutableLiveData<String>()
    private var leaveFamilyLiveData = MutableLiveData<JsonObject>()
    private var unableLeaveFamilyLiveData = MutableLiveData<Boolean>()
    fun getFamilyEntity() = familyEntity
    fun getFamilyLiveData() = familyLiveData
    fun getSelfLiveData() = selfLiveData
    fun getEditFamilyNameLiveData() = editFamilyNameLiveData
    fun getLeaveFamilyLiveData() = leaveFamilyLiveData
    fun getUnableLeaveFamilyLiveData() = unableLeaveFamilyLiveData
    fun init(entity: FamilyEntity) {
        familyEntity = entity
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        // The two requests are not chained, so their callbacks may arrive in either order.
        TSmartApi.TSmartFamily()?.getFamilyList(object : HttpUICallback<List<FamilyEntity>>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: List<FamilyEntity>) {
                // Only the entry with the same id replaces familyEntity and is posted. If the
                // family is absent, nothing is posted and the old entity stays.
                for (entity in t) {
                    if (entity.id == familyEntity.id) {
                        familyEntity = entity
                        familyLiveData.postValue(familyEntity)
                        break
                    }
                }
            }
        })
        TSmartApi.TSmartFamily()?.getFamilyMemberList(familyEntity.id,
            object : HttpUICallback<List<FamilyMemberEntity>>(listData) {
                override fun onSuccess(
                    iHttpBaseTask: IHttpBaseTask,
                    t: List<FamilyMemberEntity>
                ) {
                    // Posts the first member whose userId equals the logged-in user's, or null
                    // when none matches.
                    selfLiveData.postValue(t.firstOrNull {
                        it.userId == TSmartApi.TSmartUser()?.loginUser()?.userId
                    })
                    // Calling super keeps the base handling for the listData given to this
                    // callback.
                    super.onSuccess(iHttpBaseTask, t)
                }

            })
    }

    fun editFamilyName(familyName: String) {
        showLoading(true)
        TSmartApi.TSmartFamily()?.editFamilyName(familyName, familyEntity.id,
            object : HttpFormatCallback<JsonObject>() {
                override fun onSuccess(action: IHttpBaseTask?, data: JsonObject?) {
                    showLoading(false)
                    // Posts the name that was sent, not response data. familyEntity keeps its old
                    // name until the next loadListData.
                    editFamilyNameLiveData.postValue(familyName)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                    showLoading(false)
                    // A failure shows the server message as a toast instead of posting to a
                    // LiveData.
                    SingleToast.show(BaseApplication.baseApp, msg)
                }

            })
    }

    fun leaveFamily() {
        // A flag of 0 never reaches the server; the else branch posts true directly.
        if (familyEntity.flag != 0) {
            showLoading(true)
            TSmartApi.TSmartFamily()?.leaveFamily(
                familyEntity.id,
                object : HttpUICallback<JsonObject>(leaveFamilyLiveData) {
                    override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, msg: String) {
                        when (code) {
                            // Code 200144 becomes the unable-to-leave signal and skips the base
                            // failure handling. Other codes go to super.onFailure.
                            200144 -> {
                                unableLeaveFamilyLiveData.postValue(true)
                            }
                            else -> {
                                super.onFailure(iHttpBaseTask, code, msg)
                            }
                        }
                    }
                })
        } else {
            unableLeaveFamilyLiveData.postValue(true)
        }
    }

}
