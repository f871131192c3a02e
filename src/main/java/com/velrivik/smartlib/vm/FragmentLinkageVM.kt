/*
 * Shows the linkage list of the current family, reloads the family list alongside each page, and
 * runs a single linkage on request. mFamilyEntity is set by init and is nullable, so requests made
 * before init send a null family id instead of failing. Each page is sorted and then handed to the
 * base paging callback, which fills listData. Network and timeout failures also raise
 * notNetWorkLiveData. linkageExecute reports success and failure on two separate LiveData, each
 * carrying the entity that was run.
 */
package com.velrivik.smartlib.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.httplib.http.impl.HttpClient
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import java.text.SimpleDateFormat

class FragmentLinkageVM : BaseListViewModel<LinkageEntity>() {
    private var mFamilyEntity: FamilyEntity? = null
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val linkageExecuteLiveData = MutableLiveData<LinkageEntity>()
    private val linkageExecuteFailureLiveData = MutableLiveData<LinkageEntity>()
    private val notNetWorkLiveData = MutableLiveData<Boolean>()
    private val familyListLiveData = MutableLiveData<List<FamilyEntity>>()
    fun getLinkageExecuteLiveData(): MutableLiveData<LinkageEntity> = linkageExecuteLiveData
    fun getLinkageExecuteFailureLiveData(): MutableLiveData<LinkageEntity> =
        linkageExecuteFailureLiveData

    fun getNotNetWorkLiveData(): MutableLiveData<Boolean> = notNetWorkLiveData
    fun getFamilyListLiveData(): MutableLiveData<List<FamilyEntity>> = familyListLiveData
    fun init(entity: FamilyEntity) {
        mFamilyEntity = entity
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        // Runs on every page load, including later pages, so familyListLiveData is refreshed each
        // time the list pages.
        getFamilyList()
        //获取联动列表
        TSmartApi.TSmartSceneLinkage()?.linkageList(
            mFamilyEntity?.id,
            pageIndex, pageSize, object : HttpPageUICallback<LinkageEntity>(listData) {
                override fun onSuccess(
                    task: IHttpBaseTask?,
                    total: Int,
                    list: MutableList<LinkageEntity>
                ) {
                    setTotal(total)
                    // Sorting happens before super.onSuccess, so listData receives the sorted
                    // order. It only orders items inside this page, by the first character of
                    // linkName. Entries with a null name come first, since sortBy places null keys
                    // before the others.
                    if (list.size > 1) {
                        list.sortBy { it.linkName?.substring(0, 1) }
                    }
                    super.onSuccess(task, total, list)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, message: String) {
                    super.onFailure(task, code, message)
                    // Clears the loading indicator on top of the base failure handling. Only
                    // ERROR_NETWORK and ERROR_TIMEOUT post true; any other code leaves
                    // notNetWorkLiveData untouched.
                    showLoading(false)
                    // failure codes reported as having no network
                    if (code == HttpClient.ERROR_NETWORK || code == HttpClient.ERROR_TIMEOUT) {
                        notNetWorkLiveData.postValue(true)
                    }
                }
            })
    }

    /**
     * 获取家庭列表
     */
    private fun getFamilyList() {
        TSmartApi.TSmartFamily()?.getFamilyList(object :
            HttpUICallback<List<FamilyEntity>>(familyListLiveData) {})
    }

    /**
     * 执行联动
     */
    fun linkageExecute(id: String, entity: LinkageEntity) {
        // The callback has no LiveData bound, so results are posted by hand. The entity passed in,
        // not the server's JsonObject, goes to linkageExecuteLiveData on success and to
        // linkageExecuteFailureLiveData on failure. An observer therefore receives the same item
        // it asked to run, whose enable flag was sent with the id.
        showLoading(true)
        TSmartApi.TSmartSceneLinkage()?.linkageExecute(
            mFamilyEntity?.id,
            id, entity.enable,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(task: IHttpBaseTask, result: JsonObject) {
                    super.onSuccess(task, result)
                    linkageExecuteLiveData.postValue(entity)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, message: String) {
                    super.onFailure(task, code, message)
                    linkageExecuteFailureLiveData.postValue(entity)
                }
            })
    }
}
