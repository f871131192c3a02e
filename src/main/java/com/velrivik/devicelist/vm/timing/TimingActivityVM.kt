/*
 * Loads the data points a device task can set, lets the screen fill in their values, and saves,
 * edits or deletes timed tasks and linkage conditions through TSmartApi, posting each result to
 * its own LiveData. init must run first: it resolves tbDevice, stores the product id and demo
 * flag, and starts the point fetch. Point values travel as a JSON array of TBAttribute, which
 * getActionData builds from edited points and filling writes back into them. In demo mode the
 * points come per product, saving only simulates success, and edit and delete do nothing.
 */
package com.velrivik.devicelist.vm.timing

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.DataPointDetailEntity
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class TimingActivityVM : BaseViewModel() {

    /**
     * Null when the lookup in init finds no device; the real point fetch and task save then skip
     * silently, with no loading shown.
     */
    private var tbDevice: TBDevice? = null
    private var mProductId: String? = null
    /**
     * Set in init; it switches the point source and makes task save, edit and delete skip the
     * network.
     */
    private var isDemo = false

    val updateDataLiveData = MutableLiveData<List<DataPointEntity>>()
    val deviceDataPointDetailLiveData = MutableLiveData<DataPointDetailEntity>()
    val deviceTaskSaveLiveData = MutableLiveData<JsonObject>()
    val deviceTaskDeleteLiveData = MutableLiveData<JsonObject>()
    val addLinkageConditionLiveData = MutableLiveData<String>()
    val editLinkageConditionLiveData = MutableLiveData<JsonObject>()
    val deletedLiveData = MutableLiveData<Boolean>()

    /**
     * Calls deviceDataPointDetail last, so mProductId and isDemo must already be set, as they are
     * here.
     */
    fun init(deviceId: String, productId: String?, demo:Boolean) {
        this.tbDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        this.mProductId = productId
        this.isDemo = demo
        deviceDataPointDetail()
    }

    fun getHours(): List<String> {
        val hours: MutableList<String> = mutableListOf()
        // Gives 24 zero-padded labels; for example 7 becomes "07".
        for (i in 0..23) {
            hours.add(String.format("%02d", i))
        }
        return hours
    }

    fun getMinutes(): MutableList<String> {
        val minutes: MutableList<String> = mutableListOf()
        // Gives 60 labels from "00" to "59".
        for (i in 0..59) {
            minutes.add(String.format("%02d", i))
        }
        return minutes
    }

    /**
     * 获取设备数据点定义
     */
    private fun deviceDataPointDetail() {
        // Demo mode asks for every point of the product by mProductId instead of the device's own
        // detail.
        if (isDemo) {
            showLoading(true)
            TSmartApi.TSmartDevice()?.appAllPointList(
                mProductId,
                object : HttpPageUICallback<DataPointEntity>() {
                    override fun onSuccess(
                        request: IHttpBaseTask?,
                        totalData: Int,
                        data: MutableList<DataPointEntity>
                    ) {
                        showLoading(false)
                        //只保留readType为0且taskSwitch为1的数据点
                        val dataCopy = data.filter { it.readType == 0 && it.taskSwitch == 1 }
                            .toMutableList()
                        for (dataPointEntity in dataCopy) {
                            val dataPointEnums = dataPointEntity.dataPointEnums
                            // Enum options are ordered by their sort field; a list of one or none
                            // needs no sort.
                            if (dataPointEnums.size > 1) {
                                dataPointEnums.sortBy { s -> s.sort }
                            }
                            //将初始值置空
                            dataPointEntity.dataValue = null
                        }
                        //以flag值降序排序,再以index排序
                        dataCopy.sortWith(compareBy({ -it.flag }, { it.pointIndex }))
                        updateDataLiveData.postValue(dataCopy)
                    }
                })
        } else {
            // With no device resolved, nothing is requested and no loading is shown.
            tbDevice?.apply {
                showLoading(true)
                TSmartApi.TSmartDevice()
                    ?.deviceDataPointDetail(deviceId,
                        object : HttpUICallback<DataPointDetailEntity>(
                            deviceDataPointDetailLiveData
                        ) {
                            override fun onSuccess(
                                request: IHttpBaseTask,
                                data: DataPointDetailEntity
                            ) {
                                data.apply {
                                    if (pointMap != null) {
                                        pointMap.forEach { it ->
                                            val entity =
                                                it.value.apply {
                                                    // Each point keeps only the enum options whose
                                                    // pointIdx equals its own pointIndex, taken from the
                                                    // detail's shared enum list.
                                                    dataPointEnums = data.dataPointEnums.filter { f ->
                                                        f.pointIdx == it.value.pointIndex
                                                    }
                                                }
                                            val dataPointEnums = entity.dataPointEnums
                                            if (dataPointEnums.size > 1) {
                                                dataPointEnums.sortBy { s -> s.sort }
                                            }
                                            //将初始值置空
                                            it.value.dataValue = null
                                        }
                                        // Filtering runs after the enums are attached and values
                                        // cleared, and it replaces pointMap, so points without
                                        // readType 0 and taskSwitch 1 never reach the LiveData.
                                        pointMap = pointMap.filter { it.value.readType == 0 && it.value.taskSwitch == 1 }
                                    } else if (pointMap == null) {
                                        // A missing map becomes an empty one, so consumers always
                                        // get a non-null pointMap.
                                        pointMap = HashMap()
                                    }

                                }
                                // The adjusted detail is handed to the base callback, which was
                                // built with deviceDataPointDetailLiveData.
                                super.onSuccess(request, data)

                            }
                        })
            }
        }

    }

    /**
     * 获取执行的数据  将list中有值的数据点转换成json数组字符串
     */
    fun getActionData(list: MutableList<DataPointEntity>): String {
        // Points with an empty or null value are skipped; for example, three points where only one
        // holds "1" yield a one-element array with that point's index, type and value.
        var mtbAttributes: MutableList<TBAttribute> = mutableListOf()
        list.forEach {
            if (!TextUtils.isEmpty(it.dataValue)) {
                mtbAttributes.add(
                    TBAttribute.newTBAttribute(
                        it.pointIndex.toInt(),
                        DataTypeEnum.getDataType(it.dataType),
                        it.dataValue
                    )
                )
            }
        }
        // A list with no filled values serializes to "[]".
        return Gson().toJson(mtbAttributes).trim()
    }

    /**
     * Uses the same emptiness test as getActionData, so false means that call would yield an empty
     * array.
     */
    fun checkActionData(list: MutableList<DataPointEntity>): Boolean {
        list.forEach {
            if (!TextUtils.isEmpty(it.dataValue)) {
                return true
            }
        }
        return false
    }

    fun filling(entity: TaskEntity, map: Map<String, DataPointEntity>) {
        //回填状态
        if (!TextUtils.isEmpty(entity.command)) {
            // The TypeToken keeps the element type, so Gson builds TBAttribute items rather than
            // generic maps.
            val mType = object : TypeToken<List<TBAttribute>>() {}.type
            // A command that is not valid JSON makes Gson throw here.
            val mAttBeanList: List<TBAttribute> =
                Gson().fromJson(entity.command, mType)
            for (it in mAttBeanList) {
                for (point in map) {
                    // Indices are matched as text; an attribute with no matching point is ignored,
                    // and a later attribute with the same index overwrites an earlier one.
                    if (point.value.pointIndex == it.i.toString()) {
                        point.value.dataValue = it.v.toString()
                    }
                }
            }
        }
    }

    /**
     * 保存定时
     */
    fun deviceTaskSave(entity: TaskEntity) {
        // A demo save posts an empty JsonObject at once, without loading or network.
        if (isDemo) {
            //模拟发送成功
            deviceTaskSaveLiveData.postValue(JsonObject())
            return
        }
        tbDevice?.apply {
            showLoading(true)
            // The task is bound to the device's gatewayUid, and cron and command are sent as the
            // entity holds them.
            TSmartApi.TSmartDevice()?.deviceTaskSave(
                gatewayUid, entity.cron, entity.command, 0,
                object : HttpUICallback<JsonObject>(deviceTaskSaveLiveData) {}
            )
        }
    }

    /**
     * 编辑定时
     */
    fun deviceTaskEdit(entity: TaskEntity) {
        // A demo edit returns with nothing posted, so observers get no answer.
        if (isDemo) {
            return
        }
        showLoading(true)
        TSmartApi.TSmartDevice()?.deviceTaskEdit(
            entity.id, entity.cron,
            entity.command, 0,
            object : HttpUICallback<JsonObject>(deviceTaskSaveLiveData) {
                override fun onFailure(request: IHttpBaseTask?, code: Int, msg: String) {
                    // Base failure handling runs first, then code 200304 also posts true to
                    // deletedLiveData.
                    super.onFailure(request, code, msg)
                    // 200304: 定时已被删除
                    if (code == 200304) {
                        deletedLiveData.postValue(true)
                    }
                }
            })
    }

    /**
     * 删除定时
     */
    fun deviceTaskDelete(entity: TaskEntity) {
        // A demo delete likewise posts nothing.
        if (isDemo) {
            return
        }
        showLoading(true)
        TSmartApi.TSmartDevice()?.deviceTaskDelete(entity.id,
            object : HttpUICallback<JsonObject>(deviceTaskDeleteLiveData) {})
    }

    /**
     * 新增设备联动条件
     */
    fun addLinkageCondition(familyId: String, entity: LinkageConditionEntity) {
        showLoading(true)
        // Only the family id, the entity's uid and its inputValue vary; the other arguments are
        // fixed.
        TSmartApi.TSmartSceneLinkage()?.addLinkageCondition(
            familyId,
            entity.uid,
            null,
            1,
            0,
            null,
            entity.inputValue,
            null, object : HttpUICallback<String>(addLinkageConditionLiveData) {})
    }

    /**
     * 编辑设备联动条件
     */
    fun editLinkageCondition(familyId: String, entity: LinkageConditionEntity) {
        showLoading(true)
        // The condition is identified by entity.id, and besides it only inputValue varies.
        TSmartApi.TSmartSceneLinkage()?.editLinkageCondition(
            familyId, entity.id,
            1, 0, null,
            entity.inputValue, null,
            object : HttpUICallback<JsonObject>(editLinkageConditionLiveData) {
                // Mirrors deviceTaskEdit, so 200304 posts true to deletedLiveData after the base
                // handling.
                override fun onFailure(request: IHttpBaseTask?, code: Int, msg: String) {
                    super.onFailure(request, code, msg)
                    // 200304: 条件已被删除
                    if (code == 200304) {
                        deletedLiveData.postValue(true)
                    }
                }
            })
    }
}
