/*
 * Creates and edits timed actions for scenes and linkages of the family set by init. init must be
 * called before any request, because each request passes mFamilyEntity.id. Add calls send only the
 * time and report through a String LiveData; edit calls send the existing action id plus the time
 * and report through a JsonObject LiveData. Both edit calls also flag deletedLiveData on one
 * specific failure code, and getMinutes and getSeconds supply the picker labels.
 */
package com.velrivik.smartlib.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class AddSceneDelayActivityVM:BaseViewModel() {
    private lateinit var mFamilyEntity: FamilyEntity

    fun init(entity: FamilyEntity) {
        mFamilyEntity = entity
    }

    val addSceneActionLiveData = MutableLiveData<String>()
    val editSceneActionLiveData = MutableLiveData<JsonObject>()
    val addLinkageActionLiveData = MutableLiveData<String>()
    val editLinkageActionLiveData = MutableLiveData<JsonObject>()


    /**
     * Shared by editSceneAction and editLinkageAction, so an observer cannot tell which edit set
     * it.
     */
    val deletedLiveData = MutableLiveData<Boolean>()

    fun addSceneAction(time: Int) {
        // Only the time is supplied; the three other arguments are null.
        TSmartApi.TSmartSceneLinkage()?.addSceneAction(mFamilyEntity.id, null, null, null, time, object : HttpUICallback<String>(addSceneActionLiveData) {})
    }

    fun editSceneAction(id: String, time: Int) {
        TSmartApi.TSmartSceneLinkage()?.editSceneAction(mFamilyEntity.id, id, null, time, object : HttpUICallback<JsonObject>(editSceneActionLiveData) {

            override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, msg: String) {
                super.onFailure(iHttpBaseTask, code, msg)
                // After the base failure handling, code 200304 also posts true to deletedLiveData;
                // other codes do not.
                if (code == 200304){
                    deletedLiveData.postValue(true)
                }
            }
        })
    }

    fun addLinkageAction(time: Int) {
        // Passes 2 as the second argument alongside the time; the remaining arguments are null.
        TSmartApi.TSmartSceneLinkage()?.addLinkageAction(mFamilyEntity.id, 2, null, null, null,time, null, object : HttpUICallback<String>(addLinkageActionLiveData) {})
    }

    fun editLinkageAction(actionId: String, time: Int) {
        TSmartApi.TSmartSceneLinkage()?.editLinkageAction(mFamilyEntity.id, 2, actionId, null, time, null, object : HttpUICallback<JsonObject>(editLinkageActionLiveData) {
            override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, msg: String) {
                super.onFailure(iHttpBaseTask, code, msg)
                if (code == 200304){
                    deletedLiveData.postValue(true)
                }
            }
        })
    }

    /**
     * Returns 60 two-digit labels, 00 through 59, so each label's index equals its numeric value.
     */
    fun getMinutes(): List<String> {
        val minutes = mutableListOf<String>()
        for (i in 0..59) {
            minutes.add(String.format("%02d", i))
        }
        return minutes
    }

    /**
     * Builds the same 00 to 59 list as getMinutes, separately.
     */
    fun getSeconds(): List<String> {
        val seconds = mutableListOf<String>()
        for (i in 0..59) {
            seconds.add(String.format("%02d", i))
        }
        return seconds
    }
}
