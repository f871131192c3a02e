/*
 * Builds the editable data-point list for one product and keeps its values in step with a TBDevice
 * it observes. init creates the device, requests every point for the product, then registers as an
 * observer. On each device notification, values from pointDataMap are copied into the matching
 * list entries by pointIndex, and the same list is posted again. control sends one point's value
 * back through the device, and release unregisters. init must run before control, because control
 * uses the lateinit device.
 */
package com.velrivik.devicelist.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi
import java.util.Observable
import java.util.Observer

class DynamicDeviceActivityVM : BaseViewModel(), Observer {

    /**
     * This one list is reused for every post, so observers always receive the same instance,
     * including its later changes.
     */
    private val mUIList = ArrayList<DataPointEntity>()
    val updateDataLiveData = MutableLiveData<List<DataPointEntity>>()

    private lateinit var mTbDevice: TBDevice

    fun init(productId: String) {
        mTbDevice = TBDevice.newTBDevice().apply {
            this.productId = productId
        }
        initUI()
        mTbDevice.addObserver(this)
    }

    private fun initUI() {
        showLoading(true)
        TSmartApi.TSmartDevice()?.appAllPointList(mTbDevice.productId, object : HttpPageUICallback<DataPointEntity>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<DataPointEntity>) {
                showLoading(false)
                // Only points with readType 0 and taskSwitch 1 are kept. Each point's enum options
                // are ordered by sort, and dataValue is cleared so that values come only from
                // device updates.
                val filterList = data.filter { point ->
                    point.readType == 0 && point.taskSwitch == 1
                }.toMutableList()
                filterList.forEach { entity ->
                    val pointEnumList = entity.dataPointEnums
                    if (pointEnumList.size > 1) {
                        pointEnumList.sortBy { sort -> sort.sort }
                    }
                    entity.dataValue = null
                }
                // Points are ordered by flag descending, then by pointIndex ascending. pointIndex
                // is a string here, so "10" sorts before "9".
                filterList.sortWith(compareBy({ point -> -point.flag }, { point -> point.pointIndex }))
                mUIList.clear()
                mUIList.addAll(filterList)
                updateDataLiveData.postValue(mUIList)
            }
        })
    }

    private fun updateData() {
        mTbDevice.pointDataMap.forEach { (_, itv) ->
            run breaking@{
                mUIList.forEach {
                    if (it.pointIndex == itv.pointIndex.toString()) {
                        it.dataValue = itv.value
                        return@breaking
                    }
                }
            }
        }
        // The list is posted after every notification, even when no entry changed.
        updateDataLiveData.postValue(mUIList)
    }

    override fun update(o: Observable?, arg: Any?) {
        updateData()
    }

    fun control(entity: DataPointEntity) {
        val map = HashMap<String, TBAttribute>()
        // The key is pointAttribute, or pointName when pointAttribute is null.
        val key = entity.pointAttribute ?: entity.pointName
        val tbAttribute = TBAttribute.newTBAttribute(
            entity.pointIndex.toInt(),
            DataTypeEnum.getDataType(entity.dataType),
            entity.dataValue
        )
        map[key] = tbAttribute
        mTbDevice.notifyDataPointUpdate(map)
    }

    fun release() {
        // The guard lets release run safely even when init was never called.
        if (this::mTbDevice.isInitialized) {
            mTbDevice.deleteObserver(this)
        }
    }
}
