/*
 * Loads a product's usage guides in a single request and ignores pageIndex. init must be called
 * with the product first, or loadListData returns without loading. Results reach listData through
 * HttpUICallback. total is set to the result count before the base onSuccess runs, and a failure
 * also posts true to loadDefeat.
 */
package com.velrivik.tsmart.user.vm

import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.cloud.entity.UserGuideData
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 产品使用指南列表VM
 */
class UserGuideVM : BaseListViewModel<UserGuideData>() {
    private var mProduct: TBProduct? = null

    fun init(product: TBProduct) {
        mProduct = product
    }

    /**
     * 指南不分页，一次取完
     */
    override fun loadListData(pageIndex: Int) {
        val product = mProduct ?: return
        // A null tag or id is sent as an empty string. If TSmartUser() is null, no request is
        // made.
        TSmartApi.TSmartUser()?.getUserGuideList(product.tag ?: "", product.id ?: "",
            object : HttpUICallback<List<UserGuideData>>(listData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: List<UserGuideData>) {
                    total = t.size
                    super.onSuccess(iHttpBaseTask, t)
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, retCode: Int, msg: String) {
                    super.onFailure(iHttpBaseTask, retCode, msg)
                    loadDefeat.postValue(true)
                }
            })
    }
}
