/*
 * Shows a paged list of scenes that the user picks as linkage actions, then saves the picks
 * through the view model and hands the result back to the caller. initData reads the family, the
 * action being edited and the selection cap from the intent, and a non-empty action id switches on
 * edit mode, where only one scene stays selected. Each item tap recomputes mSceneId from the
 * selected entries. Save sends it to add or edit, and the matching LiveData observer builds the
 * result and finishes the activity.
 */
package com.velrivik.smartlib.ui.linkage

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.AddSceneAdapter
import com.velrivik.smartlib.ui.scene.SceneActivity
import com.velrivik.smartlib.vm.AddSceneVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.SceneEntity

import java.io.Serializable

import org.json.JSONObject

class ActivityAddScene : BaseListActivity<AddSceneVM, SceneEntity>() {
    /**
     * Cap on how many scenes may be selected at once, replaced by the "upLimit" extra and 10 when
     * that extra is absent.
     */
    private var mSceneActionUpLimit = 10
    private var mIsEdit = false
    private lateinit var mLinkageActionEntity: LinkageActionEntity
    private var mLinkageActionEntityList = ArrayList<LinkageActionEntity>()
    /**
     * Ids of the selected scenes as built by vm.getSceneIds; while it is empty, onSave refuses to
     * save.
     */
    private var mSceneId = ""

    override fun initData() {
        vm.init(intent.getParcelableExtra("family") ?: FamilyEntity())
        mLinkageActionEntity = this.intent.getParcelableExtra("scene") ?: LinkageActionEntity()
        mSceneActionUpLimit = this.intent.getIntExtra("upLimit", 10)
        // An action that already has an id is being edited, so the screen edits it instead of
        // adding new actions.
        mIsEdit = !TextUtils.isEmpty(mLinkageActionEntity.id)
    }

    override fun initUi() {
        super.initUi()
        setTitle(R.string.smart_selector_scene)
        tvRight2?.apply {
            setText(R.string.common_save)
            setTextColor(ContextCompat.getColor(this@ActivityAddScene, R.color.white))
            TextViewUtils.setTextViewDrawable(this@ActivityAddScene, this, 0, 0, 0, 0)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_feedback_btn)
            setOnClickListener(this@ActivityAddScene)
        }

    }

    override fun getListAdapter(): BaseRvAdapter<*> = AddSceneAdapter(this, listData)

    override fun xrvListOtherSet() {
        super.xrvListOtherSet()
        addEmptyView(R.layout.smart_fragment_scene_empty)
        setCanLoadMore(true)
    }

    override fun initListener() {
        super.initListener()
        tvRight2.setOnClickListener {
            // 保存
            onSave()
        }
        listAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, pos: Int) {
                val entity = listData[pos] as SceneEntity
                if (mIsEdit) {
                    //编辑-只有一项，直接把其他改掉;
                    entity.isSelected = !entity.isSelected
                    // Selecting an item in edit mode clears every other item, e.g. with item 0
                    // selected, tapping item 2 leaves only item 2 selected; deselecting touches
                    // nothing else.
                    if (entity.isSelected) listData.forEach {
                        if (listData.indexOf(it) != pos) {
                            it.isSelected = false
                        }
                    }
                } else {
                    entity.isSelected = !entity.isSelected
                }
                // A tap that pushes the count past the cap is undone, e.g. with a cap of 10 and 10
                // selected, an eleventh tap leaves that item unselected and shows a toast.
                if (vm.getSelectedList(listData).size > mSceneActionUpLimit) {
                    entity.isSelected = !entity.isSelected
                    playToast(R.string.smart_linkage_scene_ten_at_most)
                }
                listAdapter.notifyDataSetChanged()
                // Recomputed after every tap, reverted ones included, so mSceneId always matches
                // the current selection.
                mSceneId = vm.getSceneIds(vm.getSelectedList(listData))
            }
        })
        findViewById<TextView>(R.id.tv_add_scene).setOnClickListener {
            // A scene created there shows up here because onResume reloads the list.
            startActivity(Intent(this@ActivityAddScene, SceneActivity::class.java))
        }
        vm.listData.observe(this, Observer {
            it?.let { l -> tvRight2.isVisible = l.isNotEmpty() }
        })
        vm.getAddLinkageActionLiveData().observe(this, Observer {
            it?.let { jsonStr ->
                val json = JSONObject(jsonStr)
                // The response's "id" is a comma-separated list of new action ids, paired by
                // position with the selected scenes: the second id gets the second selected
                // scene's id, name and picture.
                val id = json.optString("id")
                val ids = id?.split(",")
                mLinkageActionEntityList.clear()
                ids?.forEach { s ->
                    val entity = LinkageActionEntity()
                    entity.id = s
                    entity.actionType = 1
                    vm.getSelectedList(listData)?.let { l ->
                        entity.sceneId = l[ids.indexOf(s)].id
                        entity.sceneName = l[ids.indexOf(s)].sceneName
                        entity.image = l[ids.indexOf(s)].pic
                    }
                    mLinkageActionEntityList.add(entity)
                }
                onSaveSuccess()
            }
        })
        vm.getEditLinkageActionLiveData().observe(this, Observer {
            it?.let { jsonObject ->
                vm.getSelectedList(listData)?.let {
                    // Edit mode allows at most one selection, so the first selected scene is the
                    // one to store.
                    mLinkageActionEntity.sceneId = it[0].id
                    mLinkageActionEntity.sceneName = it[0].sceneName
                    mLinkageActionEntity.image = it[0].pic
                }
                mLinkageActionEntity.actionType = 1
                onSaveSuccess()
            }
        })

    }

    private fun onSave() {
        if (mSceneId.isEmpty()) {
            playToast(R.string.smart_linkage_scene_action_please_choose)
            return
        }
        // An existing id means the edit call updates that action; otherwise new actions are added
        // for all selected scenes.
        if (TextUtils.isEmpty(mLinkageActionEntity.id)) {
            vm.addLinkageAction(mSceneId)
        } else {
            vm.editLinkageAction(mLinkageActionEntity.id!!, mSceneId)
        }

    }

    private fun onSaveSuccess() {
        val intent = Intent()
        // Edit mode returns the single action under "action"; add mode returns the whole list
        // under "actions".
        if (mIsEdit) intent.putExtra("action", mLinkageActionEntity as Parcelable)
        else intent.putExtra("actions", mLinkageActionEntityList as Serializable)
        setResult(RESULT_OK, intent)
        playToast(getString(R.string.common_save_success))
        finish()
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

}
