/*
 * Supports the add/modify address screen. It checks the region and detail inputs, loads region
 * lists by parent id, turns them into ISelectAble items for the address selector, and sends
 * requests to modify or look up an address. Server results arrive through the MutableLiveData
 * fields passed to each HttpUICallback.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.tsmart.cloud.entity.RegionInfo
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class AddAddressVM : BaseViewModel() {

    var canButtonClick = MutableLiveData<Boolean>()

    /**
     * Posts true only when both inputs are non-empty. Otherwise it shows a toast and posts
     * nothing, so observers never receive false from here.
     */
    fun checkButtonClickable(region: String, address: String) {
        if (region.isEmpty() || address.isEmpty()) {
            showToast(R.string.user_add_address_region_empty)
        } else {
            canButtonClick.postValue(true)
        }
    }

    val modifyAddressResult = MutableLiveData<JsonObject>()
    val getAddressResult = MutableLiveData<String>()
    val getRegionInfoResult = MutableLiveData<ArrayList<RegionInfo>>()

    /**
     * 根据父id获取地址详细信息数据
     *
     * @param parentId 父id
     */
    fun getRegionInfo(parentId: Int, receiver: DataProvider.DataReceiver) {
        // The regions under parentId are delivered through getRegionInfoResult; no loading is
        // shown for this request.
        TSmartApi.TSmartUser()?.getRegion(
            parentId,
            object : HttpUICallback<ArrayList<RegionInfo>>(getRegionInfoResult) {}
        )
    }

    /**
     * Each item reads its name and id from list[i] when called. For example, a two-element list
     * gives two items with ids list[0].id and list[1].id. getArg returns the ISelectAble itself,
     * not the RegionInfo. An empty list yields a new empty list.
     */
    fun getDatas(list: ArrayList<RegionInfo>): ArrayList<ISelectAble> {
        return if (list.size > 0) {
            val size = list.size
            ArrayList<ISelectAble>(size).apply {
                for (i in 0 until size) {
                    add(object : ISelectAble {
                        override fun getName(): String = list[i].name

                        override fun getId(): Int = list[i].id

                        override fun getArg(): Any = this
                    })
                }
            }
        } else {
            ArrayList()
        }
    }


    /**
     * 修改或添加地址
     *
     * @param address 详细地址
     */
    fun modifyAddress(address: String, province: String, city: String, prefecture: String) {
        // Nothing is validated here; callers are expected to have passed checkButtonClickable
        // first.
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyAddress(
            address, province, city, prefecture,
            object : HttpUICallback<JsonObject>(modifyAddressResult) {})
    }

    /**
     * 获取地址
     */
    fun getAddress(province: String, city: String, prefecture: String) {
        // An empty province skips the request, leaving getAddressResult unchanged. An empty city
        // or prefecture is still sent.
        if (province.isNotEmpty()) {
            TSmartApi.TSmartUser()?.getAddress(
                province, city, prefecture,
                object : HttpUICallback<String>(getAddressResult) {})
        }
    }
}
