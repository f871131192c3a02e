/*
 * Backs the screen that picks data-point values for one device and turns them into scene actions,
 * linkage actions or linkage conditions. init must run first: it stores the family and looks up
 * the device, and every request reads both. deviceDataPointDetail loads and prepares the device's
 * points, and the screen then fills in their dataValue. getActionData, getConditionData and
 * checkActionData turn those points into payloads, while filling writes a saved command back into
 * the points for editing. Each request reports through its own LiveData, and the edit requests
 * also post to deletedLiveData on one failure code.
 */
package com.velrivik.smartlib.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.DataPointDetailEntity
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.SceneActionEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

/*
* Description : Select the action of the device
* */
class SelectDeviceActionActivityVM :BaseViewModel(){
    /**
     * Assigned only in init; a request that runs before init throws
     * UninitializedPropertyAccessException when it reads the family id.
     */
    private lateinit var mFamilyEntity: FamilyEntity
    /**
     * Null when the uid lookup finds nothing; requests then pass a null device id or uid through
     * the safe calls.
     */
    private var mTBDevice :TBDevice?= null
    val deviceDataPointDetailLiveData = MutableLiveData<DataPointDetailEntity>()
    val addSceneActionLiveData = MutableLiveData<String>()
    val editSceneActionLiveData = MutableLiveData<JsonObject>()
    val addLinkageActionLiveData = MutableLiveData<String>()
    val editLinkageActionLiveData = MutableLiveData<JsonObject>()
    val addLinkageConditionLiveData = MutableLiveData<String>()
    val editLinkageConditionLiveData = MutableLiveData<JsonObject>()
    /**
     * Shared by all three edit requests; set to true only when one of them fails with code 200304.
     */
    val deletedLiveData = MutableLiveData<Boolean>()

    fun init(family: FamilyEntity, uid: String){
        mFamilyEntity = family
        mTBDevice  = TSmartApi.TSmartDevice().getDeviceByDeviceUid(uid)
    }

    //get device data point details
    fun deviceDataPointDetail(){
        showLoading(true)
        TSmartApi.TSmartDevice()?.deviceDataPointDetail(mTBDevice?.deviceId,object : HttpUICallback<DataPointDetailEntity>(deviceDataPointDetailLiveData){
            // The override ends with super.onSuccess, so the base callback still handles the
            // result and deviceDataPointDetailLiveData, but only after the points are prepared.
            override fun onSuccess(
                iHttpBaseTask: IHttpBaseTask,
                dataPointDetailEntity: DataPointDetailEntity
            ) {
                dataPointDetailEntity.let { dp ->
                    if (dp.pointMap != null){
                        // Each point gets only the enum entries whose pointIdx equals its
                        // pointIndex, e.g. entries with pointIdx 3 go to the point with pointIndex
                        // 3; a point with no such entries gets an empty list, which getActionData
                        // then treats as a non-enum point.
                        for(points in dp.pointMap.entries){
                            //Enum Entity Set
                            points.value.dataPointEnums = dp.dataPointEnums.filter {d->
                                d.pointIdx == points.value.pointIndex
                            }

                            //Enum sort
                            if(points.value.dataPointEnums.size > 1){
                                // Entries are ordered by entryValue; lists of zero or one entry
                                // are left as they are.
                                points.value.dataPointEnums.sortBy { it.entryValue }
                            }
                            // Every point starts unset, so getActionData and checkActionData see
                            // only values picked afterwards or written back by filling.
                            points.value.dataValue =null
                        }

                        //Invalid Point Remove
                        dp.pointMap = dp.pointMap.filter {
                            // Only points with readType 0 and taskSwitch 1 are kept; the enum
                            // lists and cleared values set above carry over to the kept points.
                            it.value.readType == 0 && it.value.taskSwitch == 1
                        }
                    }else if (dp.pointMap == null){
                        // A missing map becomes an empty HashMap, so observers get a non-null
                        // pointMap.
                        dp.pointMap = HashMap()
                    }
                    super.onSuccess(iHttpBaseTask, dp)
                }
            }
        })
    }

    //Generate a list of operation item parameters
    fun getActionData(list: ArrayList<DataPointEntity>):String{
        // Builds one attribute per point with a non-empty dataValue and serializes the list with
        // Gson; when no point is filled the result is "[]".
        val commandList = arrayListOf<TBAttribute>()
        for(items in list){
            if(!TextUtils.isEmpty(items.dataValue)){
                val pointTemp = TBAttribute.newTBAttribute(items.pointIndex, DataTypeEnum.getDataType(items.dataType),items.dataValue)
                // Enum points take their label from the entry whose entryValue equals dataValue,
                // e.g. pointAttribute "Mode", entry name "Cool" and no unit give "ModeCool"; if no
                // entry matches, n stays unset, and if several match, the last one wins.
                if(items.dataPointEnums.isNotEmpty()){
                    for(element in items.dataPointEnums){
                        if(element.entryValue == items.dataValue){
                            pointTemp.n = items.pointAttribute + element.entryName + (items.unit?:"")
                        }
                    }
                }else{
                    // A non-enum point is labelled only when maxValue is above minValue, using the
                    // raw value, e.g. "Temp" + "26" + "°C" gives "Temp26°C".
                    if(items.maxValue > items.minValue){
                        pointTemp.n = items.pointAttribute + items.dataValue + (items.unit?:"")
                    }
                }
                commandList.add(pointTemp)
            }
        }

        return Gson().toJson(commandList).trim()
    }

    //Generate a list of condition item parameters
    fun getConditionData(list: ArrayList<DataPointEntity>): TBAttribute? {
        // Unlike getActionData this keeps a single attribute: each filled point replaces the
        // previous one, so the last point with a non-empty dataValue wins, and null is returned
        // when none is filled.
        var pointCondition: TBAttribute? = null
        for (items in list) {
            if (!TextUtils.isEmpty(items.dataValue)) {
                pointCondition = TBAttribute.newTBAttribute(
                    items.pointIndex,
                    DataTypeEnum.getDataType(items.dataType),
                    items.dataValue
                )
                pointCondition?.let {
                    // The check order is the reverse of getActionData: a point with maxValue above
                    // minValue uses its raw value even if it also has enum entries, and enum names
                    // are used only otherwise.
                    if (items.maxValue > items.minValue) {
                        it.n = items.pointAttribute + items.dataValue + (items.unit?:"")
                    } else if (items.dataPointEnums.isNotEmpty()) {
                        for (element in items.dataPointEnums) {
                            if (element.entryValue == items.dataValue) {
                                it.n = items.pointAttribute + element.entryName + (items.unit?:"")
                            }
                        }
                    }
                }
            }
        }
        return pointCondition
    }

    //check data
    fun checkActionData(list: ArrayList<DataPointEntity>):Boolean{
        // Returns true at the first point with a non-empty dataValue; an empty list or all-empty
        // values give false.
        for(items in list){
            if(!TextUtils.isEmpty(items.dataValue)){
                return true
            }
        }
        return false
    }

    //data modification backfill
    fun filling(entity: SceneActionEntity, map: Map<String, DataPointEntity>){
        if(!TextUtils.isEmpty(entity.command)){
            // The command is parsed as a JSON array of TBAttribute; an empty command leaves the
            // map unchanged.
            val tempList: List<TBAttribute> = Gson().fromJson(entity.command,object : TypeToken<List<TBAttribute>>() {}.type)
            for(items in tempList){
                for(element in map){
                    if(items.i != null){
                        // Points are matched by comparing pointIndex with the string form of i,
                        // and attributes with a null i are skipped; when two attributes share an
                        // index, the later one's value stays.
                        if(element.value.pointIndex == items.i.toString()){
                            element.value.dataValue = items.v.toString()
                        }
                    }
                }
            }
        }
    }

    //data modification backfill
    fun filling(entity: LinkageActionEntity, map: Map<String, DataPointEntity>){
        // Same backfill as the SceneActionEntity overload, applied to the command of a linkage
        // action.
        if(!TextUtils.isEmpty(entity.command)){
            val tempList: List<TBAttribute> = Gson().fromJson(entity.command,object : TypeToken<List<TBAttribute>>() {}.type)
            for(items in tempList){
                for(element in map){
                    if(items.i != null){
                        if(element.value.pointIndex == items.i.toString()){
                            element.value.dataValue = items.v.toString()
                        }
                    }
                }
            }
        }
    }

    //add scene action
    fun addSceneAction(command:String){
        // Only an empty string is skipped, and then no loading is shown; getActionData returns
        // "[]" when nothing is filled, which passes this check, so checkActionData is the test for
        // filled points.
        if(!TextUtils.isEmpty(command)){
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.addSceneAction(mFamilyEntity.id,
                mTBDevice?.deviceUid,
                null,
                command,
                null,
                object : HttpUICallback<String>(addSceneActionLiveData){

                })
        }
    }

    //edit scene action
    fun editSceneAction(id:String,command:String){
        // Same empty-command guard as addSceneAction; id selects the existing action being edited.
        if(!TextUtils.isEmpty(command)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.editSceneAction(
                mFamilyEntity.id,
                id,
                command,
                null,
                object : HttpUICallback<JsonObject>(editSceneActionLiveData) {
                    override fun onFailure(
                        iHttpBaseTask: IHttpBaseTask?,
                        code: Int,
                        msg: String
                    ) {
                        // The base failure handling runs first; code 200304 additionally posts
                        // true to deletedLiveData, and other codes leave it untouched.
                        super.onFailure(iHttpBaseTask, code, msg)
                        if(code == 200304){
                            deletedLiveData.postValue(true)
                        }
                    }

                })
        }
    }

    //add linkage action
    fun addLinkageAction(command:String){
        if(!TextUtils.isEmpty(command)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.addLinkageAction(
                mFamilyEntity.id,
                0,
                mTBDevice?.deviceUid,
                null,
                command,
                null,
                null,
                object : HttpUICallback<String>(addLinkageActionLiveData) {

                })
        }
    }

    // edit linkage action
    fun editLinkageAction(actionId:String,command:String){
        if(!TextUtils.isEmpty(command)) {
            showLoading(true)
            TSmartApi.TSmartSceneLinkage()?.editLinkageAction(
                mFamilyEntity.id,
                0,
                actionId,
                command,
                null,
                null,
                object : HttpUICallback<JsonObject>(editLinkageActionLiveData) {
                    override fun onFailure(
                        iHttpBaseTask: IHttpBaseTask?,
                        code: Int,
                        msg: String
                    ) {
                        // As in editSceneAction, code 200304 also posts to the shared
                        // deletedLiveData after the base handling.
                        super.onFailure(iHttpBaseTask, code, msg)
                        if(code == 200304){
                            deletedLiveData.postValue(true)
                        }
                    }

                })
        }
    }

    //add linkage condition
    fun addLinkageCondition(compareType:Int,inputIndex: Int,inputValue: String,indexInfo:String){
        // No empty-input guard here: loading is shown and the request is sent for any inputValue,
        // including an empty string.
        showLoading(true)
        TSmartApi.TSmartSceneLinkage()?.addLinkageCondition(
            mFamilyEntity.id,
            mTBDevice?.deviceUid,
            null,
            0,
            compareType,
            inputIndex,
            inputValue,
            indexInfo,
            object : HttpUICallback<String>(addLinkageConditionLiveData){

            })
    }

    /**
     * Edits an existing condition by conditionId, using the same comparison fields as
     * addLinkageCondition.
     */
    fun editLinkageCondition(conditionId: String,compareType:Int,inputIndex: Int,inputValue: String,indexInfo:String){
        showLoading(true)
        TSmartApi.TSmartSceneLinkage()?.editLinkageCondition(
            mFamilyEntity.id,
            conditionId,
            0,
            compareType,
            inputIndex,
            inputValue,
            indexInfo,
            object : HttpUICallback<JsonObject>(editLinkageConditionLiveData){
                override fun onFailure(
                    iHttpBaseTask: IHttpBaseTask?,
                    code: Int,
                    msg: String
                ) {
                    // Code 200304 again feeds the shared deletedLiveData, so an observer of it
                    // cannot tell which of the three edits caused the post.
                    super.onFailure(iHttpBaseTask, code, msg)
                    if(code == 200304){
                        deletedLiveData.postValue(true)
                    }
                }

            })
    }

}
