package com.velrivik.smartlib.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.SceneActionEntity
import com.velrivik.tsmart.cloud.entity.SceneEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Holds the current family and exposes scene detail, add/edit, delete and action-removal results
 * as LiveData; every request method reads mFamilyEntity, so init must run first or a lateinit
 * access exception is thrown.
 */
class SceneActivityVM : BaseViewModel() {
    private lateinit var mFamilyEntity: FamilyEntity
    val sceneDetailLiveData = MutableLiveData<SceneEntity>()
    val addSceneLiveData = MutableLiveData<JsonObject>()
    val deleteSceneLiveData = MutableLiveData<JsonObject>()
    val removeActionLiveData = MutableLiveData<JsonObject>()
    /**
     * Set to true only by the edit path when the server reports error 200304, separately from
     * addSceneLiveData.
     */
    val deletedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    fun init(entity: FamilyEntity) {
        mFamilyEntity = entity
    }

    /**
     * An empty or null sceneId sends nothing and leaves the loading indicator untouched.
     */
    fun sceneDetail(sceneId: String?) {
        if (!TextUtils.isEmpty(sceneId)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.sceneDetail(mFamilyEntity.id,
                sceneId,
                object : HttpUICallback<SceneEntity>(sceneDetailLiveData) {
                    override fun onSuccess(task: IHttpBaseTask, data: SceneEntity) {
                        val sceneActions = data.sceneActions
                        // Actions are reordered in place, ascending by sort, before the base
                        // callback receives the entity, so observers see the sorted list.
                        if (sceneActions.size > 1) {
                            sceneActions.sortBy { it.sort }
                        }
                        super.onSuccess(task, data)
                    }
                })
        }
    }

    /**
     * Both branches report to addSceneLiveData, so observers cannot tell a create from an edit by
     * the LiveData alone.
     */
    fun addScene(entity: SceneEntity) {
        showLoading(true)
        // 无id时新增场景，否则修改场景
        if (TextUtils.isEmpty(entity.id)) {
            TSmartApi.TSmartSceneLinkage()?.addScene(mFamilyEntity.id,
                entity.sceneName,
                entity.pic,
                entity.isLink,
                getSceneActionIds(entity.sceneActions),
                object : HttpUICallback<JsonObject>(addSceneLiveData) {})
        } else {
            TSmartApi.TSmartSceneLinkage()?.editScene(
                mFamilyEntity.id,
                entity.id,
                entity.sceneName,
                entity.pic,
                entity.isLink,
                getSceneActionIds(entity.sceneActions),
                object : HttpUICallback<JsonObject>(addSceneLiveData) {
                    // The base failure handling runs first, then the deleted flag is posted.
                    override fun onFailure(task: IHttpBaseTask?, errorCode: Int, errorReason: String) {
                        super.onFailure(task, errorCode, errorReason)
                        //当code为200304时，表示场景已被删除
                        if (errorCode == 200304) {
                            deletedLiveData.postValue(true)
                        }
                    }
                })
        }
    }

    fun deleteScene(entity: SceneEntity) {
        showLoading(true)
        TSmartApi.TSmartSceneLinkage()?.deleteScene(mFamilyEntity.id,
            entity.id,
            object : HttpUICallback<JsonObject>(deleteSceneLiveData) {})
    }

    /**
     * ids is passed through as given, for example a comma-joined string from getSceneActionIds.
     */
    fun removeAction(ids: String) {
        if (!TextUtils.isEmpty(ids)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.deleteSceneAction(mFamilyEntity.id,
                ids,
                object : HttpUICallback<JsonObject>(removeActionLiveData) {})
        }
    }

    /**
     * Joins action ids with commas and no trailing separator: ids a, b, c give "a,b,c"; an empty
     * list gives an empty string.
     */
    fun getSceneActionIds(list: List<SceneActionEntity>): String {
        val stringBuilder = StringBuilder()
        var len = 0
        for (sceneActionEntity in list) {
            // len counts appended ids, so the comma goes only between entries.
            if (len > 0) {
                stringBuilder.append(",")
            }
            stringBuilder.append(sceneActionEntity.id)
            len++
        }
        return stringBuilder.toString()
    }

    /**
     * Compares the joined action id strings, so a reordered list counts as a change: ids [1,2]
     * against [2,1] give "1,2" and "2,1", which differ.
     */
    fun isChange(src: SceneEntity?, temp: SceneEntity): Boolean {
        if (src == null) {
            // With no source scene, only a draft still at these defaults (no name, pic at most 1,
            // isLink 1, no actions) counts as unchanged.
            if (TextUtils.isEmpty(temp.sceneName) && temp.pic.toInt() <= 1 && temp.isLink == 1 && TextUtils.isEmpty(
                    getSceneActionIds(temp.sceneActions)
                )
            ) {
                return false
            }
        } else {
            return if (src.sceneName != temp.sceneName || src.pic != temp.pic
                || src.isLink != temp.isLink || getSceneActionIds(src.sceneActions) != getSceneActionIds(
                    temp.sceneActions
                )
            ) {
                true
            } else {
                return false
            }
        }
        // Reached only when src is null and the draft differs from the defaults.
        return true
    }

    /**
     * Returns false as soon as any action has a negative delay; an empty list returns true.
     */
    fun isOnlyDelay(list: List<SceneActionEntity>) : Boolean {
        for (sceneActionEntity in list) {
            if(sceneActionEntity.delay < 0){
                return false
            }
        }
        return true
    }
}
