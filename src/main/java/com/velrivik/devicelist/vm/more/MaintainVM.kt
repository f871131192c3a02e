/*
 * Loads region choices for an address selector and a paged list of repair points for a device.
 * getRegionInfo fetches the children of a region and hands them to the selector's receiver on the
 * main thread. getRepairPoint stores the device and region ids and requests one page into
 * listData. loadListData reuses those stored ids, so getRepairPoint has to be called once before
 * any paging.
 */
package com.velrivik.devicelist.vm.more

import android.os.Handler
import android.os.Looper
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.MaintainEntity
import com.velrivik.tsmart.cloud.entity.RegionInfo
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 获取维修点数据模型
 */
class MaintainVM : BaseListViewModel<MaintainEntity>() {

    /**
     * This lateinit field is only assigned by getRepairPoint. If loadListData reads it before
     * that, it throws UninitializedPropertyAccessException.
     */
    private lateinit var mDeviceId: String

    private lateinit var mRegionIdList: ArrayList<String>

    /**
     * 区域数据
     * @param parentId 父级区域ID
     */
    fun getRegionInfo(parentId: Int, receiver: DataProvider.DataReceiver) {
        TSmartApi.TSmartUser()?.getRegion(
            parentId,
            object : HttpUICallback<ArrayList<RegionInfo>>() {
                override fun onSuccess(
                    iHttpBaseTask: IHttpBaseTask,
                    data: ArrayList<RegionInfo>
                ) {
                    super.onSuccess(iHttpBaseTask, data)
                    Handler(Looper.getMainLooper()).post { // 选择器的列表在主线程更新
                        // An empty response still sends an empty list, so the selector receives an
                        // answer for every successful request.
                        if (data.size > 0) {
                            receiver.send(getDatas(data))
                        } else {
                            receiver.send(ArrayList<ISelectAble>())
                        }
                    }
                }
            })
    }

    /**
     * 获取维修点列表
     * <p>
     * @param mDeviceId 设备ID
     * @param mRegionIdList 省份、城市、区县标识
     * @param pageNum 页数
     */
    fun getRepairPoint(mDeviceId: String, mRegionIdList: ArrayList<String>, pageNum: Int) {
        this.mDeviceId = mDeviceId
        this.mRegionIdList = mRegionIdList
        TSmartApi.TSmartUser()?.getRepairPointList(
            mDeviceId,
            mRegionIdList[0],
            mRegionIdList[1],
            mRegionIdList[2],
            pageNum,
            pageSize,
            object : HttpPageUICallback<MaintainEntity>(listData) {})
    }


    private fun getDatas(list: ArrayList<RegionInfo>?): ArrayList<ISelectAble>? {
        if (list == null || list.size == 0) {
            return ArrayList()
        }
        val size = list.size
        val result = ArrayList<ISelectAble>(size)
        for (i in 0 until size) {
            result.add(object : ISelectAble {
                // Each item reads list[i] when it is called rather than copying the name and id,
                // and getArg returns the RegionInfo itself.
                override fun getName(): String = list[i].name

                override fun getId(): Int = list[i].id

                override fun getArg(): Any = list[i]
            })
        }
        return result
    }


    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        getRepairPoint(mDeviceId, mRegionIdList, pageIndex)
    }
}
