/*
 * Loads, saves and deletes a family's linkage through TSmartSceneLinkage, and checks a linkage
 * being edited on screen. init must run first, because every request passes mFamilyEntity.id. Each
 * request method turns on loading and hands over a HttpUICallback bound to one of the LiveData
 * fields, so observers watch that field for the reply. The id-joining helpers turn action and
 * condition lists into comma-separated strings, which serve both as request parameters and as the
 * values isChange compares.
 */
package com.velrivik.smartlib.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.LinkageEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class AddLinkageVM : BaseViewModel() {
    /**
     * Set only by init. Reading it before init has run throws
     * UninitializedPropertyAccessException, so every request method depends on that call.
     */
    private lateinit var mFamilyEntity: FamilyEntity

    val linkageDetailLiveData = MutableLiveData<LinkageEntity>()
    val addLinkageLiveData = MutableLiveData<JsonObject>()
    val deleteLinkageLiveData = MutableLiveData<JsonObject>()
    val removeActionLiveData = MutableLiveData<JsonObject>()
    val removeConditionLiveData = MutableLiveData<JsonObject>()

    fun init(entity: FamilyEntity) {
        this.mFamilyEntity = entity
    }

    fun linkageDetail(linkageId: String?) {
        // A null or empty id returns without a request or loading indicator, so
        // linkageDetailLiveData receives nothing in that case.
        if (!TextUtils.isEmpty(linkageId)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.linkageDetail(mFamilyEntity.id, linkageId, object : HttpUICallback<LinkageEntity>(linkageDetailLiveData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: LinkageEntity) {
                    // Both lists are sorted in place, ascending by sort, before super.onSuccess
                    // runs, so the entity the base callback receives already carries that order.
                    val actions = t.linkageActions
                    if (actions.size > 1) actions.sortBy { it.sort }
                    val conditions = t.linkageInputs
                    if (conditions.size > 1) conditions.sortBy { it.sort }
                    super.onSuccess(iHttpBaseTask, t)
                }
            })
        }
    }

    fun addLinkage(entity: LinkageEntity) {
        showLoading(true)
        // An empty id means the linkage has no server id yet, so it is added; otherwise it is
        // edited. Both paths report to the same addLinkageLiveData.
        if (TextUtils.isEmpty(entity.id)) {
            TSmartApi.TSmartSceneLinkage()?.addLinkage(mFamilyEntity.id, entity.linkName, entity.pic,
                    entity.conditionType, getLinkageConditionIds(entity.linkageInputs), getLinkageActionIds(entity.linkageActions),
                    object : HttpUICallback<JsonObject>(addLinkageLiveData) {})
        } else {
            TSmartApi.TSmartSceneLinkage()?.editLinkage(mFamilyEntity.id, entity.id, entity.linkName, entity.pic, entity.conditionType,
                    getLinkageConditionIds(entity.linkageInputs), getLinkageActionIds(entity.linkageActions),
                    object : HttpUICallback<JsonObject>(addLinkageLiveData) {})
        }
    }

    fun deleteLinkage(entity: LinkageEntity) {
        showLoading(true)
        TSmartApi.TSmartSceneLinkage()?.deleteLinkage(mFamilyEntity.id, entity.id, object : HttpUICallback<JsonObject>(deleteLinkageLiveData) {})
    }

    fun removeAction(ids: String) {
        if (!TextUtils.isEmpty(ids)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.deleteLinkageAction(mFamilyEntity.id, ids, object : HttpUICallback<JsonObject>(removeActionLiveData) {})
        }
    }

    fun removeCondition(ids: String) {
        if (!TextUtils.isEmpty(ids)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.deleteLinkageCondition(mFamilyEntity.id, ids, object : HttpUICallback<JsonObject>(removeConditionLiveData) {})
        }
    }

    /**
     * Joins ids in list order with commas and no spaces, so ids a, b, c give a,b,c and an empty
     * list gives an empty string. The counter keeps a comma off the front.
     */
    fun getLinkageActionIds(list: List<LinkageActionEntity>): String {
        val sbuffer = StringBuilder()
        var i = 0
        for (linkageAction in list) {
            if (i > 0) sbuffer.append(",")
            sbuffer.append(linkageAction.id)
            i++
        }
        return sbuffer.toString()
    }

    /**
     * Same joining as getLinkageActionIds, applied to condition ids.
     */
    fun getLinkageConditionIds(list: List<LinkageConditionEntity>): String {
        val sbuffer = StringBuilder()
        var i = 0
        for (linkageCondition in list) {
            if (i > 0) sbuffer.append(",")
            sbuffer.append(linkageCondition.id)
            i++
        }
        return sbuffer.toString()
    }

    /**
     * Reports whether temp differs from src, the saved linkage. When src is null, the linkage is
     * new and the check is whether anything was filled in.
     */
    fun isChange(src: LinkageEntity?, temp: LinkageEntity): Boolean {
        // With no source, temp counts as changed when it has a name, a pic above 1, or any
        // condition or action; conditionType is not checked here. For example, an empty name, pic
        // 1 and no lists gives false.
        if (src == null) {
            return !(TextUtils.isEmpty(temp.linkName) && temp.pic.toInt() <= 1 && TextUtils.isEmpty(getLinkageConditionIds(temp.linkageInputs)) && TextUtils.isEmpty(getLinkageActionIds(temp.linkageActions)))
        }
        return if (!(src.linkName == temp.linkName && src.pic == temp.pic && src.conditionType == temp.conditionType))
            true
        else {
            // Ids are compared as joined strings, so the same actions in a different order count
            // as a change.
            if (getLinkageActionIds(src.linkageActions) == getLinkageActionIds(temp.linkageActions)) {
                if (getLinkageConditionIds(src.linkageInputs) == getLinkageConditionIds(temp.linkageInputs)) {
                    false
                } else true
            } else true
        }
    }

    /**
     * True when no action has actionType 0 or 1, which includes an empty list.
     */
    fun isOnlyDelay(list: List<LinkageActionEntity>): Boolean {
        for (linkageAction in list) {
            if (linkageAction.actionType == 0 || linkageAction.actionType == 1)
                return false
        }
        return true
    }

    /**
     * Counts the actions whose actionType is 1.
     */
    fun getLinkageSceneActionSize(list: List<LinkageActionEntity>): Int {
        var i = 0
        for (linkageAction in list) {
            if (linkageAction.actionType == 1) i++
        }
        return i
    }

    /**
     * Counts the conditions whose inputType is 1.
     */
    fun getLinkageTimeConditionSize(list: List<LinkageConditionEntity>): Int {
        var i = 0
        for (condition in list) {
            if (condition.inputType == 1) i++
        }
        return i
    }

    /**
     * True for userType 0 or 3. The entity is taken as a parameter rather than read from
     * mFamilyEntity.
     */
    fun isManager(entity: FamilyEntity) = (entity.userType == 0 || entity.userType == 3)


}
