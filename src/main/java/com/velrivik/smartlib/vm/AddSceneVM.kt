/*
 * Loads one family's scenes page by page and sends add or edit requests for a linkage action. Both
 * requests carry a comma-separated scene id string. init must run first: mFamilyEntity is
 * lateinit, and loadListData, addLinkageAction and editLinkageAction all read its id, so calling
 * any of them earlier throws UninitializedPropertyAccessException. Pages go into listData from the
 * base class through the paging callback. Each action call reports through its own LiveData, which
 * observers read via the getters.
 */
package com.velrivik.smartlib.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.SceneEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import java.text.SimpleDateFormat

class AddSceneVM : BaseListViewModel<SceneEntity>() {
    private lateinit var mFamilyEntity: FamilyEntity
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val addLinkageActionLiveData = MutableLiveData<String>()
    private val editLinkageActionLiveData = MutableLiveData<JsonObject>()
    fun getAddLinkageActionLiveData(): MutableLiveData<String> = addLinkageActionLiveData
    fun getEditLinkageActionLiveData(): MutableLiveData<JsonObject> = editLinkageActionLiveData
    fun init(entity: FamilyEntity) {
        mFamilyEntity = entity
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        TSmartApi.TSmartSceneLinkage()?.sceneList(mFamilyEntity.id, pageIndex, pageSize, object :
            HttpPageUICallback<SceneEntity>(listData) {
        })
    }

    /**
     * 获取选中集合
     */
    fun getSelectedList(list: List<SceneEntity>): ArrayList<SceneEntity> {
        // Keeps the input order; an empty list, or one with nothing selected, yields a new empty
        // list rather than null.
        val selectedList = ArrayList<SceneEntity>()
        list.forEach {
            if (it.isSelected) {
                selectedList.add(it)
            }
        }
        return selectedList
    }

    fun getSceneIds(list: ArrayList<SceneEntity>): String {
        val sb = StringBuffer()
        // An empty list skips the loop and returns an empty string. The first element is written
        // bare and every later one gets a leading comma, so ids a, b, c give "a,b,c" with no
        // trailing separator.
        if (list.isNotEmpty()) {
            list.forEach {
                if (list.indexOf(it) != 0) {
                    sb.append(",${it.id}")
                } else {
                    sb.append(it.id)
                }
            }
        }
        return sb.toString()
    }

    /**
     * 添加联动动作
     */
    fun addLinkageAction(sceneId: String) {
        // The server's String reply is routed into addLinkageActionLiveData by the callback;
        // editLinkageAction does the same with a JsonObject reply and editLinkageActionLiveData.
        TSmartApi.TSmartSceneLinkage()?.addLinkageAction(
            mFamilyEntity.id,
            1, null, null, null, null,
            sceneId,
            object : HttpUICallback<String>(addLinkageActionLiveData) {})
    }

    /**
     * 编辑联动动作
     */
    fun editLinkageAction(actionId: String, sceneId: String) {
        TSmartApi.TSmartSceneLinkage()?.editLinkageAction(
            mFamilyEntity.id,
            1, actionId,null,null,
            sceneId,
            object : HttpUICallback<JsonObject>(editLinkageActionLiveData) {})
    }
}
