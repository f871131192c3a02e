/*
 * Edits one linkage (a name, an icon, a condition type, a list of conditions and a list of
 * actions) and offers save, delete and list editing only when vm.isManager(mFamilyEntity) is true.
 * Every edit goes into mTempLinkageEntity, whose two lists are the objects handed to the condition
 * and action adapters, so the code changes them in place and then calls notifyDataSetChanged or
 * updateUI. A sticky FamilyEvent supplies the family, runs vm.init and loads the detail for the
 * "linkageId" extra. The loaded entity is copied into the working entity and kept as the baseline
 * for the back-press change check. Taps on items or add buttons start other screens with request
 * code 100 for actions and 200 for conditions, and onActivityResult merges what they return. Four
 * side lists track entries added and removed in this session, so a save can remove deleted ids and
 * leaving without saving can remove added ones.
 */
package com.velrivik.smartlib.ui.linkage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.LinkageActionAdapter
import com.velrivik.smartlib.adapter.LinkageConditionAdapter
import com.velrivik.smartlib.dialog.SmartActionSelectorDialog
import com.velrivik.smartlib.dialog.SmartPicSelectorDialog
import com.velrivik.smartlib.ui.scene.AddSceneDelayActivity
import com.velrivik.smartlib.ui.scene.SelectDeviceActionActivity
import com.velrivik.smartlib.ui.scene.SelectDeviceActivity
import com.velrivik.smartlib.vm.AddLinkageVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.LinkageEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LinkageActivity : BaseActivity<AddLinkageVM>(){
    /**
     * Working copy that every edit writes into and that addLinkage receives. It is never
     * reassigned. The init block gives it empty lists and conditionType 0 before initUi passes
     * those lists to the adapters.
     */
    private val mTempLinkageEntity = LinkageEntity()
    /**
     * Assigned only in onFamilyChange. updateUI, the tap handlers and onClick all read it, so if
     * any of them runs before the first FamilyEvent arrives, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFamilyEntity : FamilyEntity
    /**
     * Entity last delivered by linkageDetailLiveData, or null while none has arrived. It is the
     * baseline passed to vm.isChange and the only target of the delete sheet.
     */
    private var mLinkageEntity : LinkageEntity? = null
    private lateinit var mEditLinkageNameEntity: DialogCommonEntity
    private lateinit var mLinkageConditionAdapter: LinkageConditionAdapter
    private lateinit var mLinkageActionAdapter: LinkageActionAdapter
    private lateinit var mDialogCommonBottomEntity: DialogCommonBottomEntity
    private lateinit var mDialogConditionTypeEntity: DialogCommonBottomEntity
    private lateinit var mBackPromptEntity : DialogCommonEntity
    private lateinit var mSmartPicSelectorDialog: SmartPicSelectorDialog
    private lateinit var mSmartActionSelectorDialog: SmartActionSelectorDialog
    private lateinit var mSmartConditionSelectorDialog: SmartActionSelectorDialog

    /**
     * Entries that arrived as an "actions" result list in this session. Removing such an entry
     * from the screen also drops it from here.
     */
    private val mAddLinkageActions = ArrayList<LinkageActionEntity>()
    /**
     * Entries removed from the working action list. Their ids reach vm.removeAction only when
     * onSave passes every check.
     */
    private val mDeleteLinkageActions = ArrayList<LinkageActionEntity>()
    /**
     * Same bookkeeping as the two action lists, applied to conditions returned under request code
     * 200.
     */
    private val mAddLinkageConditions = ArrayList<LinkageConditionEntity>()
    private val mDeleteLinkageConditions = ArrayList<LinkageConditionEntity>()

    override fun getCenterLayoutId(): Int {
        return R.layout.smart_activity_linkage
    }

    override fun initData() {
        // Name input dialog with both cancel flags off. The listeners for its two buttons are
        // attached in initLiveData, and onClick and onSave prefill its input from the shown name
        // before opening it.
        mEditLinkageNameEntity = DialogCommonEntity().apply {
            cancelable = false
            canceledOnTouchOutside = false
            title = getString(R.string.smart_edit_linkage_name)
            inputHint = getString(R.string.smart_edit_linkage_name_hint)
            inputColor = ContextCompat.getColor(this@LinkageActivity, R.color.color_text_normal)
            inputHintColor = ContextCompat.getColor(this@LinkageActivity, R.color.color_text_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
        }

        mDialogCommonBottomEntity = DialogCommonBottomEntity().apply {
            title = getString(R.string.smart_delete_linkage_hint)
            contentText2 = getString(R.string.user_confirm_delete)
            contentColor2 = ContextCompat.getColor(this@LinkageActivity, R.color.color_text_red)
            contentClick2 = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    DialogUtil.dismissDialog()
                    // On a new linkage mLinkageEntity is null, so this tap only closes the sheet.
                    // updateUI also hides the delete button until the working entity has an id.
                    mLinkageEntity?.let {
                        getVm().deleteLinkage(it)
                    }

                }
            }
            cancelClick = View.OnClickListener { DialogUtil.dismissDialog() }
        }

        // Option 1 sets conditionType 0 and option 2 sets 1. updateUI shows the "any" label for 0
        // and the "all" label for every other value. Each of the three handlers turns the arrow
        // back to 0 degrees, undoing the 180 set in onClick. Switching to 1 does not check how
        // many timing conditions exist; onSave catches that case.
        mDialogConditionTypeEntity = DialogCommonBottomEntity().apply {
            title = getString(R.string.smart_condition_dialog_title)
            canceledOnTouchOutside = false
            contentText1 = getString(R.string.smart_condition_dialog_option_any)
            contentText2 = getString(R.string.smart_condition_dialog_option_all)
            contentColor1 = ContextCompat.getColor(this@LinkageActivity, R.color.color_text_normal)
            contentColor2 = ContextCompat.getColor(this@LinkageActivity, R.color.color_text_normal)

            contentClick1 = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    DialogUtil.dismissDialog()
                    mTempLinkageEntity.conditionType = 0
                    rotateArrow(0f)
                    updateUI(mTempLinkageEntity)
                }
            }

            contentClick2 = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    DialogUtil.dismissDialog()
                    rotateArrow(0f)
                    mTempLinkageEntity.conditionType = 1
                    updateUI(mTempLinkageEntity)
                }
            }

            cancelClick = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    rotateArrow(0f)
                    DialogUtil.dismissDialog()
                }
            }
        }


        // Prompt shown on back press when vm.isChange reports edits. Its left and right handlers
        // are attached in initLiveData.
        mBackPromptEntity = DialogCommonEntity().apply {
            title = getString(R.string.common_prompt)
            msg = getString(R.string.user_whether_save_edit)
            msgGravity = Gravity.CENTER
            leftBtnText = getString(R.string.common_not_save)
            rightBtnText = getString(R.string.common_save)
        }

        mSmartPicSelectorDialog = SmartPicSelectorDialog(this).apply {
            setTitle(R.string.smart_linkage_icon)
        }
        // The action listener in initLiveData treats index 0 as device, 1 as delay and 2 as scene,
        // which matches this order.
        val actionTextList = ArrayList<String>()
        actionTextList.add(getString(R.string.smart_device))
        actionTextList.add(getString(R.string.smart_delay))
        actionTextList.add(getString(R.string.smart_scene))
        mSmartActionSelectorDialog = SmartActionSelectorDialog(this,actionTextList)

        // Likewise, the condition listener treats 0 as device and 1 as timing.
        val conditionTextList = ArrayList<String>()
        conditionTextList.add(getString(R.string.smart_device))
        conditionTextList.add(getString(R.string.smart_timing))
        mSmartConditionSelectorDialog = SmartActionSelectorDialog(this,conditionTextList).apply {
            setTitle(R.string.smart_selector_condition)
        }
    }

    /**
     * Animates to an absolute angle, so calling it twice with the same value shows no further
     * motion.
     */
    private fun rotateArrow(rotation : Float){
        findViewById<ImageView>(R.id.iv_condition_type_arrow).animate().rotation(rotation)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.smart_add_linkage))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        // Restyles the right title-bar text as a save button. Its taps come to this activity's
        // onClick, which routes them to onSave.
        mTitleBar.tv_right2?.let {
            it.setTextColor(ContextCompat.getColor(this,R.color.white))
            TextViewUtils.setTextViewDrawable(this,it,0,0,0,0)
            it.gravity = Gravity.CENTER
            it.setBackgroundResource(R.drawable.selector_feedback_btn)
            it.setOnClickListener(this)
        }


        // The adapters receive the working entity's list objects. All later changes (clear and
        // addAll, add, removeAt) happen in place on these lists, followed by a notify call.
        mLinkageConditionAdapter = LinkageConditionAdapter(this,mTempLinkageEntity.linkageInputs)
        mLinkageActionAdapter = LinkageActionAdapter(this,mTempLinkageEntity.linkageActions)

        findViewById<RecyclerView>(R.id.rv_linkage_condition).apply {
            adapter = mLinkageConditionAdapter
            layoutManager = LinearLayoutManager(this@LinkageActivity)
        }

        findViewById<RecyclerView>(R.id.rv_linkage_action).apply {
            adapter = mLinkageActionAdapter
            layoutManager = LinearLayoutManager(this@LinkageActivity)
        }
        // On registration EventBus delivers any stored sticky FamilyEvent to onFamilyChange, which
        // calls updateUI. The adapters above must already be assigned by then.
        EventBus.getDefault().register(this)
    }

    private fun updateUI(entity: LinkageEntity){
        // An empty or null id means the linkage has not been saved yet, so the title reads add
        // instead of edit.
        mTitleBar.setTitleText(getString(if(TextUtils.isEmpty(entity.id)) R.string.smart_add_linkage else R.string.smart_edit_linkage))
        findViewById<TextView>(R.id.tv_linkage_name_value).text = entity.linkName

        if(entity.conditionType == 0){
            findViewById<TextView>(R.id.tv_linkage_condition_type).text = getString(R.string.smart_condition_type_any)
        } else {
            findViewById<TextView>(R.id.tv_linkage_condition_type).text = getString(R.string.smart_condition_type_all)
        }

        // For example, pic "7" becomes "scene_images_a07". A null pic formats as "null", which
        // names no drawable. getIdentifier then returns 0 and the next line falls back to
        // scene_images_a01.
        val pic = resources.getIdentifier("scene_images_a${String.format("%02d",entity.pic?.toInt())}","drawable",packageName)
        val image = if (pic <= 0) R.drawable.scene_images_a01 else pic
        Glide.with(this).load(image).apply(RequestOptions.circleCropTransform()).into(findViewById<ImageView>(R.id.image_linkage_icon_value))

        // Managers get list footers, per-item delete, the save button, the type arrow, enabled
        // name and icon rows, and chevrons. Everyone else gets the same screen in read-only form.
        if (vm.isManager(mFamilyEntity)) {
            mLinkageActionAdapter.isFooter = true
            mLinkageActionAdapter.isDelete = true
            mLinkageConditionAdapter.isFooter = true
            mLinkageConditionAdapter.isDelete = true

            // Delete is offered only for a linkage that already has an id.
            findViewById<TextView>(R.id.tv_delete_linkage).visibility = if(!TextUtils.isEmpty(entity.id)) View.VISIBLE else View.GONE
            mTitleBar.tv_right2?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_condition_type_arrow).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_linkage_name).isEnabled = true

            TextViewUtils.setTextViewDrawable(this,findViewById(R.id.tv_linkage_name_value),0,0, R.drawable.personal_right_icon,0)

            findViewById<TextView>(R.id.tv_linkage_icon).isEnabled = true
            TextViewUtils.setTextViewDrawable(this,findViewById(R.id.tv_linkage_right),0,0,R.drawable.personal_right_icon,0)

        } else {
            mLinkageActionAdapter.isFooter = false
            mLinkageActionAdapter.isDelete = false
            mLinkageConditionAdapter.isFooter = false
            mLinkageConditionAdapter.isDelete = false

            findViewById<TextView>(R.id.tv_delete_linkage).visibility = View.GONE
            mTitleBar.tv_right2?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_condition_type_arrow).visibility = View.GONE
            findViewById<TextView>(R.id.tv_linkage_name).isEnabled = false
            TextViewUtils.setTextViewDrawable(this,findViewById(R.id.tv_linkage_name_value),0,0,0,0)

            findViewById<TextView>(R.id.tv_linkage_icon).isEnabled = false
            TextViewUtils.setTextViewDrawable(this,findViewById(R.id.tv_linkage_right),0,0,0,0)
        }

        // Both lists are refreshed so the isFooter and isDelete flags set above take effect even
        // when no entry changed.
        mLinkageConditionAdapter.notifyDataSetChanged()
        mLinkageActionAdapter.notifyDataSetChanged()
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_linkage_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_linkage_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_linkage).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_linkage_condition_type).setOnClickListener(this)

        // Not saving passes the ids of entries added this session to removeAction and
        // removeCondition, then finishes. The two delete lists are left untouched on this path.
        mBackPromptEntity.leftClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                vm.removeAction(vm.getLinkageActionIds(mAddLinkageActions))
                vm.removeCondition(vm.getLinkageConditionIds(mAddLinkageConditions))

                DialogUtil.dismissDialog()
                finish()
            }
        }

        // Saving does not finish the activity here. The activity closes only when
        // addLinkageLiveData later emits a non-null value.
        mBackPromptEntity.rightClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtil.dismissDialog()
                onSave()
            }
        }

        mEditLinkageNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(value: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(value: Any?) {
                DialogUtil.dismissDialog()
                // Blank or whitespace-only input keeps the previous name. Other input is stored as
                // typed, untrimmed, so " Hall " keeps its spaces.
                if(value.toString().trim().isNotEmpty()){
                    mTempLinkageEntity.linkName = value.toString()
                }
                updateUI(mTempLinkageEntity)
            }
        }

        mLinkageActionAdapter.setOnClickActionOperationListener(object : LinkageActionAdapter.OnClickActionOperationListener {
            override fun onItem(view: View, position: Int) {
                // actionType 2 opens the delay editor, 1 opens the scene picker, and any other
                // value opens the device action editor. All three return under request code 100
                // with a single "action" extra.
                if(mTempLinkageEntity.linkageActions[position].actionType == 2){
                    val intent = Intent(this@LinkageActivity, AddSceneDelayActivity::class.java)
                    intent.putExtra("family", mFamilyEntity)
                    intent.putExtra("addType", SelectDeviceActivity.ADD_LINKAGE_ACTION)
                    intent.putExtra("linkage_delay", mTempLinkageEntity.linkageActions[position])
                    startActivityForResult(
                        intent,
                        100
                    )
                } else if(mTempLinkageEntity.linkageActions[position].actionType == 1){
                    val intent = Intent(this@LinkageActivity,ActivityAddScene::class.java)
                    intent.putExtra("family", mFamilyEntity)
                    intent.putExtra("scene", mTempLinkageEntity.linkageActions[position])
                    // The entry being edited counts back toward the cap of 10. With 3 scene
                    // actions, editing one passes 10 - 3 + 1 = 8.
                    val upLimit = 10 - vm.getLinkageSceneActionSize(mTempLinkageEntity.linkageActions) + 1
                    intent.putExtra("upLimit", upLimit)
                    startActivityForResult(intent,100)
                } else {
                    val intent = Intent(
                        this@LinkageActivity,
                        SelectDeviceActionActivity::class.java
                    )
                    intent.putExtra("family", mFamilyEntity)
                    intent.putExtra(
                        "uid",
                        mTempLinkageEntity.linkageActions[position].uid
                    )
                    intent.putExtra("addType", SelectDeviceActivity.ADD_LINKAGE_ACTION)
                    intent.putExtra("linkage_action", mTempLinkageEntity.linkageActions[position])
                    startActivityForResult(
                        intent,
                        100
                    )
                }
            }

            override fun onRemoveAction(view: View, position: Int) {
                // A removed entry leaves the add list, so leaving without saving will not remove
                // it. It joins the delete list for the next successful save.
                val entity = mTempLinkageEntity.linkageActions.removeAt(position)
                mAddLinkageActions.remove(entity)
                mDeleteLinkageActions.add(entity)
                mLinkageActionAdapter.notifyDataSetChanged()
                playToast(R.string.common_delete_success)
            }

            override fun onAddAction() {
                mSmartActionSelectorDialog.show()
            }

        })

        mLinkageConditionAdapter.setOnClickConditionOperationListener(object : LinkageConditionAdapter.OnClickConditionOperationListener{
            override fun onItem(view: View, position: Int) {
                // inputType 0 opens the device condition editor. Any other value opens the timing
                // screen through RouterRuler. Both return under request code 200.
                if(mTempLinkageEntity.linkageInputs[position].inputType == 0){
                    val intent = Intent(
                        this@LinkageActivity,
                        SelectDeviceActionActivity::class.java
                    )
                    intent.putExtra("family", mFamilyEntity)
                    intent.putExtra(
                        "uid",
                        mTempLinkageEntity.linkageInputs[position].uid
                    )
                    intent.putExtra("addType", SelectDeviceActivity.ADD_LINKAGE_CONDITION)
                    intent.putExtra("linkage_condition", mTempLinkageEntity.linkageInputs[position])
                    startActivityForResult(
                        intent,
                        200
                    )
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("isLinkage",true)
                    bundle.putString("familyId",mFamilyEntity.id)
                    bundle.putParcelable("linkage_condition", mTempLinkageEntity.linkageInputs[position])
                    RouterRuler.getInstance().startTimingActivity(
                        this@LinkageActivity,
                        200,
                        bundle
                    )
                }
            }

            override fun onAddCondition() {
                mSmartConditionSelectorDialog.show()
            }

            override fun onRemoveCondition(view: View, position: Int) {
                // Same bookkeeping as onRemoveAction, using the condition lists.
                val entity = mTempLinkageEntity.linkageInputs.removeAt(position)
                mAddLinkageConditions.remove(entity)
                mDeleteLinkageConditions.add(entity)
                mLinkageConditionAdapter.notifyDataSetChanged()
                playToast(R.string.common_delete_success)
            }
        })

        mSmartPicSelectorDialog.setOnItemPicListener(object : SmartPicSelectorDialog.OnItemPicListener {
            override fun onPic(pic: Int) {
                // Stored as a decimal string. updateUI and the icon tap parse it back with toInt.
                mTempLinkageEntity.pic = pic.toString()
                updateUI(mTempLinkageEntity)
            }
        })

        mSmartActionSelectorDialog.setOnItemActionListener(object : SmartActionSelectorDialog.OnItemActionListener {
            override fun onAction(action: Int) {
                when(action){
                    0 ->{
                        val intent = Intent(this@LinkageActivity, SelectDeviceActivity::class.java)
                        intent.putExtra("family",mFamilyEntity)
                        intent.putExtra("addType", SelectDeviceActivity.ADD_LINKAGE_ACTION)
                        startActivityForResult(intent, 100)
                    }
                    1 ->{
                        val intent = Intent(this@LinkageActivity, AddSceneDelayActivity::class.java)
                        intent.putExtra("family",mFamilyEntity)
                        intent.putExtra("addType", SelectDeviceActivity.ADD_LINKAGE_ACTION)
                        startActivityForResult(intent, 100)
                    }
                    2 ->{
                        // Caps scene actions at 10. With 4 existing, the picker gets upLimit 10 -
                        // 4 = 6; at 10 the picker is not opened and a toast is shown instead.
                        if(vm.getLinkageSceneActionSize(mTempLinkageEntity.linkageActions) >= 10){
                            playToast(R.string.smart_linkage_scene_ten_at_most)
                        } else {
                            val intent = Intent(this@LinkageActivity, ActivityAddScene::class.java)
                            intent.putExtra("family",mFamilyEntity)
                            val upLimit = 10 - vm.getLinkageSceneActionSize(mTempLinkageEntity.linkageActions)
                            intent.putExtra("upLimit",upLimit)
                            startActivityForResult(intent, 100)
                        }
                    }

                }
            }
        })


        mSmartConditionSelectorDialog.setOnItemActionListener(object : SmartActionSelectorDialog.OnItemActionListener{
            override fun onAction(action: Int) {
                when(action){
                    0 ->{
                        val intent = Intent(this@LinkageActivity, SelectDeviceActivity::class.java)
                        intent.putExtra("family", mFamilyEntity)
                        intent.putExtra("addType", SelectDeviceActivity.ADD_LINKAGE_CONDITION)
                        startActivityForResult(
                            intent,
                            200
                        )
                    }
                    1 ->{
                        // Only the "all" type (1) limits timing conditions to one. Under type 0
                        // any number can be added.
                        if(mTempLinkageEntity.conditionType == 1 && vm.getLinkageTimeConditionSize(mTempLinkageEntity.linkageInputs) >= 1){
                            playToast(R.string.smart_linkage_timing_at_most_one)
                        } else {
                            val bundle = Bundle()
                            bundle.putBoolean("isLinkage",true)
                            bundle.putString("familyId",mFamilyEntity.id)
                            RouterRuler.getInstance().startTimingActivity(
                                this@LinkageActivity,
                                200,
                                bundle
                            )
                        }

                    }
                }
            }
        })


        // A null emission is ignored. Otherwise the fields are copied one by one so
        // mTempLinkageEntity stays the object the adapters read from.
        vm.linkageDetailLiveData.observe(this, Observer {
            if (it != null) {
                mLinkageEntity = it
                mTempLinkageEntity.id = it.id
                mTempLinkageEntity.linkName = it.linkName
                mTempLinkageEntity.pic = it.pic
                mTempLinkageEntity.conditionType = it.conditionType
                // Clearing and refilling keeps the adapters' list objects. The result is two lists
                // separate from mLinkageEntity's, though both hold the same entry instances.
                mTempLinkageEntity.linkageActions.clear()
                mTempLinkageEntity.linkageInputs.clear()
                mTempLinkageEntity.linkageActions.addAll(it.linkageActions)
                mTempLinkageEntity.linkageInputs.addAll(it.linkageInputs)
                updateUI(mTempLinkageEntity)
            }
        })

        // Only a non-null result counts as a successful save; that closes the screen.
        vm.addLinkageLiveData.observe(this, Observer {
            if(it != null){
                playToast(getString(R.string.common_save_success))
                finish()
            }
        })


        // Same rule for delete: a non-null result shows a toast and closes the screen.
        vm.deleteLinkageLiveData.observe(this, Observer {
            if (it != null) {
                playToast(getString(R.string.common_delete_success))
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // When tv_right2 is null this branch value is null and never equals a view id.
            mTitleBar.tv_right2?.id -> {
                onSave()
            }
            R.id.tv_linkage_name ->{
                mEditLinkageNameEntity.input = findViewById<TextView>(R.id.tv_linkage_name_value).text.toString()
                DialogUtil.showCommonInputDialog(this, mEditLinkageNameEntity)
            }
            R.id.tv_linkage_icon ->{
                // pic must parse as an Int here, unlike in updateUI, where a null pic falls back
                // to a default icon.
                mSmartPicSelectorDialog.show(mTempLinkageEntity.pic.toInt())
            }
            R.id.tv_delete_linkage ->{
                DialogUtil.showCommonBottomDialog(this,mDialogCommonBottomEntity)
            }
            R.id.tv_linkage_condition_type ->{
                // Non-managers can tap the type row, but nothing opens.
                if(vm.isManager(mFamilyEntity)){
                    rotateArrow(180f)
                    DialogUtil.showCommonBottomDialog(this,mDialogConditionTypeEntity)
                }
            }
        }
    }

    /**
     * Checks run in this order, and the first one that fails stops the save. An empty name reopens
     * the name dialog. Missing actions or missing conditions, delay-only actions, and more than
     * one timing condition under type 1 each show a toast.
     */
    private fun onSave() {
        if (TextUtils.isEmpty(mTempLinkageEntity.linkName)) {
            mEditLinkageNameEntity.input = findViewById<TextView>(R.id.tv_linkage_name_value).text.toString()
            DialogUtil.showCommonInputDialog(this, mEditLinkageNameEntity)
        } else if(TextUtils.isEmpty(vm.getLinkageActionIds(mTempLinkageEntity.linkageActions))) {
            playToast(getString(R.string.smart_please_setting_action))
        } else if(TextUtils.isEmpty(vm.getLinkageConditionIds(mTempLinkageEntity.linkageInputs))){
            playToast(getString(R.string.smart_please_setting_contion))
        } else if(vm.isOnlyDelay(mTempLinkageEntity.linkageActions)) {
            playToast(getString(R.string.smart_please_setting_device_action))
        } else if(mTempLinkageEntity.conditionType == 1 && vm.getLinkageTimeConditionSize(mTempLinkageEntity.linkageInputs) > 1){
            playToast(R.string.smart_linkage_timing_at_most_one)
        } else {
            // Removals are requested before addLinkage, and nothing waits for them to complete
            // before addLinkage is called.
            vm.removeAction(vm.getLinkageActionIds(mDeleteLinkageActions))
            vm.removeCondition(vm.getLinkageConditionIds(mDeleteLinkageConditions))
            vm.addLinkage(mTempLinkageEntity)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            // A single "action" extra is an edited entry that replaces its original. An "actions"
            // list holds new entries to append. When both extras are present, only "action" is
            // used.
            data?.let {
                val actionList = it.getParcelableArrayListExtra<LinkageActionEntity>("actions")
                val action = it.getParcelableExtra<LinkageActionEntity>("action")
                if (action != null) {
                    // only a single entry with the same id is replaced; otherwise the result is appended
                    val iter = mTempLinkageEntity.linkageActions.iterator()
                    var match: LinkageActionEntity? = null
                    var found = false
                    while (iter.hasNext()) {
                        val item = iter.next()
                        if (item.id == action.id) {
                            if (found) {
                                match = null
                                break
                            } else {
                                match = item
                                found = true
                            }
                        }
                    }
                    // Example: with [A(id 1), B(id 2)] and a result with id 2, index is 1.
                    // Inserting gives [A, new, B], and removing B leaves [A, new]. With no unique
                    // match, indexOf(null) is -1, the result is appended, and remove(null) changes
                    // nothing.
                    val index = mTempLinkageEntity.linkageActions.indexOf(match)
                    if (index > -1) {
                        mTempLinkageEntity.linkageActions.add(index, action)
                    } else {
                        mTempLinkageEntity.linkageActions.add(action)
                    }
                    mTempLinkageEntity.linkageActions.remove(match)

                } else if (actionList != null) {
                    // Only list results are recorded as added in this session. A replaced single
                    // entry is not.
                    mAddLinkageActions.addAll(actionList)
                    mTempLinkageEntity.linkageActions.addAll(actionList)
                }
                mLinkageActionAdapter.notifyDataSetChanged()
            }
        } else if(requestCode == 200 && resultCode == Activity.RESULT_OK){
            data?.let {
                val actionList = it.getParcelableArrayListExtra<LinkageConditionEntity>("actions")
                val action = it.getParcelableExtra<LinkageConditionEntity>("action")

                if(action != null) {
                    // only a single entry with the same id is replaced; otherwise the result is appended
                    val iter = mTempLinkageEntity.linkageInputs.iterator()
                    var match : LinkageConditionEntity? = null
                    var found = false
                    while (iter.hasNext()) {
                        val item = iter.next()
                        if(item.id == action.id){
                            if(found){
                                match = null
                                break
                            } else {
                                match = item
                                found = true
                            }
                        }
                    }

                    // Same replacement steps as for actions. Example: with [T(id 5)] and a result
                    // with id 5, the list ends as [new].
                    val index = mTempLinkageEntity.linkageInputs.indexOf(match)
                    if(index > -1){
                        mTempLinkageEntity.linkageInputs.add(index, action)
                    } else {
                        mTempLinkageEntity.linkageInputs.add(action)
                    }
                    mTempLinkageEntity.linkageInputs.remove(match)

                } else if(actionList != null){
                    // Only appended lists go into mAddLinkageConditions.
                    mAddLinkageConditions.addAll(actionList)
                    mTempLinkageEntity.linkageInputs.addAll(actionList)
                }
                mLinkageConditionAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        mFamilyEntity = event.familyEntity
        vm.init(mFamilyEntity)
        // The "linkageId" extra may be absent for a new linkage. updateUI runs right away with the
        // current working state, before any detail arrives.
        vm.linkageDetail(intent.getStringExtra("linkageId"))
        updateUI(mTempLinkageEntity)
    }

    override fun onBackPressed() {
        // mLinkageEntity is null until a detail loads, and that null is passed as is to
        // vm.isChange.
        if(vm.isChange(mLinkageEntity,mTempLinkageEntity)){
            DialogUtil.showCommonTipDialog(this,mBackPromptEntity)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs after the property initializers above it, so mTempLinkageEntity already exists. Its
     * lists are ready before initUi hands them to the adapters.
     */
    init {
        mTempLinkageEntity.linkageActions = ArrayList()
        mTempLinkageEntity.linkageInputs = ArrayList()
        mTempLinkageEntity.conditionType = 0
    }

    /**
     * Unregisters the EventBus subscriber and closes any open dialogs so none outlive the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogUtil.dismissDialog()
        EventBus.getDefault().unregister(this)
        if(mSmartPicSelectorDialog.isShowing()){
            mSmartPicSelectorDialog.dismiss()
        }
        if(mSmartActionSelectorDialog.isShowing()){
            mSmartActionSelectorDialog.dismiss()
        }
        if(mSmartConditionSelectorDialog.isShowing()){
            mSmartConditionSelectorDialog.dismiss()
        }
    }
}
