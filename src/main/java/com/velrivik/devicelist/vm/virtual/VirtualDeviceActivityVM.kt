/*
 * Turns the server's product categories into a flat list of demo devices, one per product, in
 * category then product order. Each device uses the product id as both productId and deviceId and
 * is marked online. Null data or a null product list just yields fewer entries. A failure shows a
 * toast and posts null, so observers must handle null.
 */
package com.velrivik.devicelist.vm.virtual

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TBProductCategory
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 虚拟体验设备：服务端的产品列表，每个产品一台样机（deviceId = productId）
 */
class VirtualDeviceActivityVM : BaseViewModel() {
    val listData = MutableLiveData<List<TBDevice>>()

    fun loadListData() {
        showLoading(true)
        TSmartApi.TSmartDevice().getOnlyProductList(object : HttpFormatCallback<List<TBProductCategory>>() {
            override fun onSuccess(task: IHttpBaseTask?, data: List<TBProductCategory>?) {
                showLoading(false)
                val devices = mutableListOf<TBDevice>()
                data?.forEach { category ->
                    category.productList?.forEach { product ->
                        devices.add(TBDevice.newTBDevice().apply {
                            productId = product.id
                            deviceId = product.id
                            deviceName = product.name
                            imagePath = product.image
                            setOnline(true)
                        })
                    }
                }
                listData.postValue(devices)
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                showLoading(false)
                showToast(msg ?: "")
                listData.postValue(null)
            }
        })
    }
}
