/*
 * Holds the product catalog for the add-device screen. It fetches categories from the cloud, can
 * narrow them to the types held in supportedProducts, and publishes them through productListResult
 * with one fixed category moved to the front. doProductFilter keeps only categories whose typeName
 * has an entry in supportedProducts, so that map must be filled first, as SupportedProductsLoader
 * does before posting initResult.
 */
package com.velrivik.setupnet.vm

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.setupnet.entity.SupportedType
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.cloud.entity.TBProductCategory
import com.velrivik.tsmart.interfaces.TSmartApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NetAddDeviceVM : BaseViewModel() {

    var initResult = MutableLiveData<Boolean>()
    var productListResult = MutableLiveData<List<TBProductCategory>>()
    var supportedProducts = HashMap<String, SupportedType>()

    fun init(context: Context) {
        // Posts readiness at once, without using context or touching supportedProducts.
        initResult.postValue(true)
    }

    fun getProductList() {
        // Nothing is requested when TSmartDevice() returns null, and productListResult then stays
        // unchanged; only onSuccess is overridden here.
        TSmartApi.TSmartDevice()?.getProductList(object : HttpUICallback<List<TBProductCategory>>(productListResult){
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, tempCategory: List<TBProductCategory>) {
                val list = mutableListOf<TBProductCategory>()
                // Two passes keep relative order: categories whose typeName equals the fixed
                // string go first and the rest follow, e.g. [A, X, B] with X matching becomes [X,
                // A, B].
                tempCategory.forEach {
                    if (it.typeName == "壁挂炉"){
                        list.add(it)
                    }
                }
                tempCategory.forEach {
                    if (it.typeName != "壁挂炉") {
                        list.add(it)
                    }
                }

                if (list.size == tempCategory.size){
                    productListResult.postValue(list)
                }else{
                    productListResult.postValue(tempCategory)
                }
                DialogUtil.dismissLoading()
            }
        })
    }

    internal fun doProductFilter(list: List<TBProductCategory>) {
        // Runs on the main thread, so productListResult is set with value rather than postValue
        // and reaches observers before the loading dialog is dismissed.
        GlobalScope.launch(Dispatchers.Main) {      //业务层按支持的产品类型筛选
            var tempCategory = mutableListOf<TBProductCategory>()
            var job = GlobalScope.launch(Dispatchers.Main){
                list.forEach {
                    // A category with no entry in supportedProducts is dropped entirely.
                    supportedProducts[it.typeName]?.let { type ->
                        var supportedList = mutableListOf<TBProduct>()
                        it.productList?.forEach { item->
                            if (type.isSupportedProduct(item)){
                                supportedList.add(item)
                            }
                        }
                        // This replaces productList on the caller's own category object. A null
                        // productList becomes an empty list, so a supported category can remain
                        // with no products.
                        it.productList = supportedList
                        tempCategory.add(it)
                    }
                }
            }
            // Waits for the filtering coroutine to finish before tempCategory is read.
            job.join()
            val list = mutableListOf<TBProductCategory>()
            // Applies the same front-first ordering as getProductList, this time to the filtered
            // categories.
            tempCategory.forEach {
                if (it.typeName == "壁挂炉"){
                    list.add(it)
                }
            }
            tempCategory.forEach {
                if (it.typeName != "壁挂炉") {
                    list.add(it)
                }
            }

            if (list.size == tempCategory.size){
                productListResult.value = list
            }else{
                productListResult.value = tempCategory
            }
            DialogUtil.dismissLoading()
        }
    }
}
