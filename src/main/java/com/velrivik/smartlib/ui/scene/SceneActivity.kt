/*
 * Lets a user create or edit a smart-home scene (name, picture, home-shortcut flag and an ordered
 * list of device and delay actions). All edits go into mTempSceneEntity, while mSceneEntity keeps
 * the loaded original so that onBackPressed can ask the view model whether anything changed. A
 * sticky FamilyEvent received through EventBus supplies the family, starts the detail request for
 * the "sceneId" extra and triggers the first updateUI. Actions are added or edited in child
 * screens opened with request code 100, and their results are merged in onActivityResult. Saving
 * first removes the deleted actions' ids and then submits the scene, and a success broadcasts a
 * scene-list change for the family and closes the screen.
 */
package com.velrivik.smartlib.ui.scene

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.SceneActionAdapter
import com.velrivik.smartlib.dialog.SmartActionSelectorDialog
import com.velrivik.smartlib.dialog.SmartPicSelectorDialog
import com.velrivik.smartlib.vm.SceneActivityVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.SceneActionEntity
import com.velrivik.tsmart.cloud.entity.SceneEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateUI and the action screens read mFamilyEntity, so nothing that uses it may run before
 * onFamilyChange has assigned it.
 */
class SceneActivity : BaseActivity<SceneActivityVM>() {
    /**
     * 家庭信息
     */
    private lateinit var mFamilyEntity: FamilyEntity

    /**
     * 原来的场景
     */
    private var mSceneEntity: SceneEntity? = null

    /**
     * 临时的
     */
    private val mTempSceneEntity = SceneEntity()

    /**
     * Actions returned by the add screens during this visit; if the user leaves without saving,
     * their ids are passed to removeAction.
     */
    private val mAddSceneActions = ArrayList<SceneActionEntity>()
    /**
     * Actions removed from the list during this visit; their ids are sent to removeAction only
     * when onSave passes validation.
     */
    private val mDeleteSceneActions = ArrayList<SceneActionEntity>()
    private lateinit var mEditSceneNameEntity: DialogCommonEntity
    private lateinit var mSmartPicSelectorDialog: SmartPicSelectorDialog
    private lateinit var mSmartActionSelectorDialog: SmartActionSelectorDialog
    private lateinit var mSceneActionAdapter: SceneActionAdapter
    private lateinit var mDialogCommonBottomEntity: DialogCommonBottomEntity
    private lateinit var mBackPromptEntity: DialogCommonEntity

    /**
     * Gives the working copy an empty, mutable action list before initUi hands that same list to
     * the adapter; later loads clear and refill it instead of replacing it, so the adapter keeps
     * seeing the current data. A new scene starts with the shortcut switch on.
     */
    init {
        mTempSceneEntity.sceneActions = ArrayList()
        mTempSceneEntity.isLink = 1
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.smart_activity_scene
    }

    override fun initData() {
        mEditSceneNameEntity = DialogCommonEntity()
        mEditSceneNameEntity.cancelable = false
        mEditSceneNameEntity.canceledOnTouchOutside = false
        mEditSceneNameEntity.title = getString(R.string.smart_edit_scene_name)
        mEditSceneNameEntity.inputHint = getString(R.string.smart_edit_scene_name_hint)
        // Limits the scene name to 30 characters in the input dialog.
        mEditSceneNameEntity.inputMaxLength = 30
        mEditSceneNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditSceneNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditSceneNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditSceneNameEntity.rightBtnText = getString(R.string.common_text_confirm)

        mDialogCommonBottomEntity = DialogCommonBottomEntity()
        mDialogCommonBottomEntity.setTitle(getString(R.string.smart_delete_scene_hint))
        mDialogCommonBottomEntity.setContentText2(getString(R.string.user_confirm_delete))
        mDialogCommonBottomEntity.setContentColor2(
            ContextCompat.getColor(
                this,
                R.color.color_text_red
            )
        )
        // Deletion is only possible after a stored scene has loaded; with mSceneEntity still null
        // the click just closes the dialog.
        mDialogCommonBottomEntity.setContentClick2(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtil.dismissDialog()
                mSceneEntity?.run {
                    vm.deleteScene(this)
                }
            }
        })
        mDialogCommonBottomEntity.setCancelClick { DialogUtil.dismissDialog() }

        mBackPromptEntity = DialogCommonEntity()
        mBackPromptEntity.title = getString(R.string.common_prompt)
        mBackPromptEntity.msg = getString(R.string.user_whether_save_edit)
        mBackPromptEntity.msgGravity = Gravity.CENTER
        mBackPromptEntity.leftBtnText = getString(R.string.common_not_save)
        mBackPromptEntity.rightBtnText = getString(R.string.common_save)

        mSmartPicSelectorDialog = SmartPicSelectorDialog(this)
        // The order of this list sets the index that onAction receives: 0 opens the device picker
        // and 1 opens the delay editor.
        val actions = ArrayList<String>()
        actions.add(getString(R.string.smart_device))
        actions.add(getString(R.string.smart_delay))
        mSmartActionSelectorDialog = SmartActionSelectorDialog(this, actions)
    }

    override fun initUi() {
        mTitleBar.setRight2Text(getString(R.string.common_save))
        mTitleBar.tv_right2?.run {
            setTextColor(ContextCompat.getColor(this@SceneActivity, R.color.white))
            TextViewUtils.setTextViewDrawable(this@SceneActivity, this, 0, 0, 0, 0)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_feedback_btn)
            setOnClickListener(this@SceneActivity)
        }
        //1.1 设备联动数据
        val actions = mTempSceneEntity.sceneActions
        // The adapter is given the working copy's own list object, so every change to
        // mTempSceneEntity.sceneActions must be followed by notifyDataSetChanged.
        mSceneActionAdapter = SceneActionAdapter(this, actions)
        findViewById<RecyclerView>(R.id.rv_scene).adapter = mSceneActionAdapter
        //1.2 列表
        findViewById<RecyclerView>(R.id.rv_scene).layoutManager = LinearLayoutManager(this)
        // FamilyEvent is subscribed as sticky, so registering here delivers the last posted event
        // immediately and runs onFamilyChange.
        EventBus.getDefault().register(this)
    }

    /**
     * Redraws the whole form from the given scene; every handler calls it after changing
     * mTempSceneEntity.
     */
    private fun updateUI(sceneEntity: SceneEntity) {
        mTitleBar.setTitleText(
            if (TextUtils.isEmpty(sceneEntity.id)) getString(R.string.smart_add_scene) else getString(
                R.string.smart_edit_scene
            )
        )
        findViewById<TextView>(R.id.tv_scene_name_value).text = sceneEntity.sceneName
        // Builds the drawable name from the picture number padded to two digits, so pic "7" looks
        // up scene_images_a07. A null or non-numeric pic gives no valid resource, getIdentifier
        // returns 0, and the check below falls back to scene_images_a01.
        var resId = resources.getIdentifier(
            "scene_images_a${String.format("%02d", sceneEntity.pic?.toIntOrNull())}",
            "drawable",
            packageName
        )
        if (resId <= 0) {
            resId = R.drawable.scene_images_a01
        }
        Glide.with(this).load(resId).apply(RequestOptions.circleCropTransform())
            .into(findViewById<ImageView>(R.id.image_scene_icon_value))
        // Setting isChecked here fires the switch listener, but that listener ignores changes the
        // user did not press, so this does not loop back into updateUI.
        findViewById<Switch>(R.id.tv_scene_home_shortcut_value).isChecked =
            sceneEntity.isLink == 1
        // User types 0 and 3 get the editable form; any other type gets a read-only view with no
        // save button, no add or delete of actions and no arrows on the name and picture rows.
        if (mFamilyEntity.userType == 0 || mFamilyEntity.userType == 3) {
            mSceneActionAdapter.isFooter = true
            mSceneActionAdapter.isDelete = true
            findViewById<TextView>(R.id.tv_scene_home_shortcut).visibility = View.VISIBLE
            findViewById<Switch>(R.id.tv_scene_home_shortcut_value).visibility = View.VISIBLE
            // The delete row appears only for a scene that already has an id.
            findViewById<TextView>(R.id.tv_delete_scene).visibility =
                if (TextUtils.isEmpty(sceneEntity.id)) View.GONE else View.VISIBLE
            mTitleBar.tv_right2?.run {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_scene_name).isEnabled = true
            TextViewUtils.setTextViewDrawable(
                this,
                findViewById<TextView>(R.id.tv_scene_name_value),
                0,
                0,
                R.drawable.personal_right_icon,
                0
            )

            findViewById<TextView>(R.id.tv_scene_icon).isEnabled = true
            TextViewUtils.setTextViewDrawable(
                this,
                findViewById<TextView>(R.id.tv_scene_right),
                0,
                0,
                R.drawable.personal_right_icon,
                0
            )
        } else {
            mSceneActionAdapter.isFooter = false
            mSceneActionAdapter.isDelete = false
            findViewById<TextView>(R.id.tv_scene_home_shortcut).visibility = View.GONE
            findViewById<Switch>(R.id.tv_scene_home_shortcut_value).visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete_scene).visibility = View.GONE
            mTitleBar.tv_right2?.run {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_scene_name).isEnabled = false
            TextViewUtils.setTextViewDrawable(
                this,
                findViewById<TextView>(R.id.tv_scene_name_value),
                0,
                0,
                0,
                0
            )

            findViewById<TextView>(R.id.tv_scene_icon).isEnabled = false
            TextViewUtils.setTextViewDrawable(
                this,
                findViewById<TextView>(R.id.tv_scene_right),
                0,
                0,
                0,
                0
            )
        }

        mSceneActionAdapter.notifyDataSetChanged()
    }

    /**
     * Uses mSceneActionAdapter and the dialog entities, so it must run after initData and initUi
     * have created them.
     */
    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_scene_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_scene_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_scene).setOnClickListener(this)

        mBackPromptEntity.leftClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Discarding the edit also removes the actions created in the child screens during
                // this visit.
                vm.removeAction(vm.getSceneActionIds(mAddSceneActions))//移除新增
                DialogUtil.dismissDialog()
                finish()
            }
        }
        mBackPromptEntity.rightClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtil.dismissDialog()
                onSave()
            }
        }
        mEditSceneNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(input: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(input: Any) {
                DialogUtil.dismissDialog()
                // A blank or whitespace-only name is ignored, but an accepted name is stored
                // untrimmed.
                if (!TextUtils.isEmpty(input.toString().trim())) {
                    mTempSceneEntity.sceneName = input.toString()
                    updateUI(mTempSceneEntity)
                }
            }
        }
        mSceneActionAdapter.setOnClickActionOperationListener(object :
            SceneActionAdapter.OnClickActionOperationListener {
            override fun onItem(view: View, position: Int) {
                // A delay value above -1 marks a delay step, which opens the delay editor; any
                // other action is treated as a device action and opens the device-action screen
                // with its uid.
                if (mTempSceneEntity.sceneActions[position].delay > -1) {
                    val intent = Intent(this@SceneActivity, AddSceneDelayActivity::class.java)
                    intent.putExtra("family", mFamilyEntity)
                    intent.putExtra("delay", mTempSceneEntity.sceneActions[position])
                    startActivityForResult(intent, 100)
                } else {
                    val intent =
                        Intent(this@SceneActivity, SelectDeviceActionActivity::class.java)
                    intent.putExtra("family", mFamilyEntity)
                    intent.putExtra("uid", mTempSceneEntity.sceneActions[position].uid)
                    intent.putExtra("device_action", mTempSceneEntity.sceneActions[position])
                    startActivityForResult(intent, 100)
                }
            }

            override fun onRemoveAction(view: View, position: Int) {
                // The removed action is kept in mDeleteSceneActions so that its server-side
                // removal waits for a successful save.
                val action = mTempSceneEntity.sceneActions.removeAt(position)
                mDeleteSceneActions.add(action)
                mSceneActionAdapter.notifyDataSetChanged()
            }

            override fun onAddAction() {
                mSmartActionSelectorDialog.show()
            }

        })
        mSmartPicSelectorDialog.setOnItemPicListener(object : SmartPicSelectorDialog.OnItemPicListener {
            override fun onPic(pic: Int) {
                mTempSceneEntity.pic = pic.toString()
                updateUI(mTempSceneEntity)
            }
        })
        mSmartActionSelectorDialog.setOnItemActionListener(object :
            SmartActionSelectorDialog.OnItemActionListener {
            override fun onAction(action: Int) {
                if (action == 0) {
                    val intent = Intent(this@SceneActivity, SelectDeviceActivity::class.java)
                    intent.putExtra("family", mFamilyEntity)
                    intent.putExtra("addType", SelectDeviceActivity.ADD_SCENE_ACTION)
                    startActivityForResult(intent, 100)
                } else if (action == 1) {
                    val intent =
                        Intent(this@SceneActivity, AddSceneDelayActivity::class.java)
                    intent.putExtra("family", mFamilyEntity)
                    startActivityForResult(intent, 100)
                }
            }
        })
        // isPressed is true only for a user touch, which keeps the programmatic isChecked set in
        // updateUI from being stored back.
        findViewById<Switch>(R.id.tv_scene_home_shortcut_value).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                mTempSceneEntity.isLink = if (isChecked) 1 else 0
                updateUI(mTempSceneEntity)
            }
        }
        // Copies the loaded scene field by field into the working copy, so later edits never
        // change mSceneEntity and isChange can compare the two.
        vm.sceneDetailLiveData.observe(this, object : Observer<SceneEntity> {
            override fun onChanged(sceneEntity: SceneEntity?) {
                sceneEntity?.run {
                    mSceneEntity = this
                    mTempSceneEntity.id = this.id
                    mTempSceneEntity.sceneName = this.sceneName
                    mTempSceneEntity.pic = this.pic
                    mTempSceneEntity.sceneActions.clear()
                    // Refills the existing list rather than assigning a new one, so the adapter
                    // keeps the list it was given.
                    mTempSceneEntity.sceneActions.addAll(this.sceneActions)
                    mTempSceneEntity.isLink = this.isLink
                    updateUI(mTempSceneEntity)
                }
            }
        })
        // A non-null response means the save succeeded: the family's scene list is told to refresh
        // through EventBus, and the screen closes.
        vm.addSceneLiveData.observe(this, object : Observer<JsonObject> {
            override fun onChanged(t: JsonObject?) {
                t?.run {
                    val event = XgEvent()
                    event.action = "com.velrivik.tsmart.base.TAG_FOR_SCENE_LIST_CHANGE"
                    event.setStrArg(mFamilyEntity.id)
                    EventBus.getDefault().post(event)
                    playToast(getString(R.string.common_save_success))
                    finish()
                }
            }
        })
        vm.deleteSceneLiveData.observe(this, object : Observer<JsonObject> {
            override fun onChanged(t: JsonObject?) {
                t?.run {
                    val event = XgEvent()
                    event.action = "com.velrivik.tsmart.base.TAG_FOR_SCENE_LIST_CHANGE"
                    event.setStrArg(mFamilyEntity.id)
                    EventBus.getDefault().post(event)
                    playToast(getString(R.string.common_delete_success))
                    finish()
                }
            }
        })
        // Only a true value closes the screen; false and null are ignored.
        vm.deletedLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                t?.run {
                    if (this) {
                        finish()
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        // The right title-bar button is the save button set up in initUi.
        if (mTitleBar.tv_right2 != null && id == mTitleBar.tv_right2!!.id) {
            onSave()
        } else if (id == R.id.tv_scene_name) {
            val tv = findViewById<TextView>(R.id.tv_scene_name_value)
            mEditSceneNameEntity.input = tv.text.toString()
            DialogUtil.showCommonInputDialog(this, mEditSceneNameEntity)
        } else if (id == R.id.tv_scene_icon) {
            // Opens the picture picker with the current picture selected, or 0 when pic is missing
            // or not numeric.
            mSmartPicSelectorDialog.show(mTempSceneEntity.pic?.toIntOrNull() ?: 0)
        } else if (id == R.id.tv_delete_scene) {
            DialogUtil.showCommonBottomDialog(this, mDialogCommonBottomEntity)
        }
    }

    /**
     * Checks run in order and stop at the first failure: a missing name reopens the name dialog,
     * an action list with no ids shows a toast, and a list of only delay steps shows a toast. Only
     * a scene that passes all checks has its deleted actions removed before it is submitted.
     */
    private fun onSave() {
        if (TextUtils.isEmpty(mTempSceneEntity.sceneName)) {
            val tv = findViewById<TextView>(R.id.tv_scene_name_value)
            mEditSceneNameEntity.input = tv.text.toString()
            DialogUtil.showCommonInputDialog(this, mEditSceneNameEntity)
        } else if (TextUtils.isEmpty(vm.getSceneActionIds(mTempSceneEntity.sceneActions))) {
            playToast(getString(R.string.smart_please_setting_action))
        } else if (vm.isOnlyDelay(mTempSceneEntity.sceneActions)) {
            playToast(getString(R.string.smart_please_setting_device_action))
        } else {
            vm.removeAction(vm.getSceneActionIds(mDeleteSceneActions))//移除已删除
            vm.addScene(mTempSceneEntity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the add and edit screens use request code 100. A result holds either a single
        // edited "action" or a list of new "actions".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            //新增场景动作
            val actions = data.getParcelableArrayListExtra<SceneActionEntity>("actions")
            //修改后的场景动作
            val editedAction = data.getParcelableExtra<SceneActionEntity>("action")
            // The edited action replaces the existing entry with the same id, but only when
            // exactly one entry matches. For example, with [A, B, C] and an edited B, index 1
            // gives [A, B', B, C] and removing B gives [A, B', C]. With no unique match, the
            // edited action is appended and remove(null) changes nothing.
            editedAction?.run {
                //存在-修改操作
                val existAction =
                    mTempSceneEntity.sceneActions.filter { id == it.id }.takeIf { it.size == 1 }
                        ?.get(
                            0
                        )
                // indexOf(null) returns -1 here, which routes to the append branch.
                val index = mTempSceneEntity.sceneActions.indexOf(existAction)
                if (index > -1) {
                    mTempSceneEntity.sceneActions.add(index, editedAction)
                } else {
                    mTempSceneEntity.sceneActions.add(editedAction)
                }
                mTempSceneEntity.sceneActions.remove(existAction)
            } ?: actions?.run {
                //新增
                mAddSceneActions.addAll(actions)
                mTempSceneEntity.sceneActions.addAll(actions)
            }
            mSceneActionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs on the main thread when each FamilyEvent is posted, and once on registration if one is
     * already held. Each time, it rebinds the view model to the family and reloads the scene
     * detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFamilyChange(familyEvent: FamilyEvent) {
        mFamilyEntity = familyEvent.familyEntity
        vm.init(mFamilyEntity)
        vm.sceneDetail(intent.getStringExtra("sceneId"))

        // Draws the working copy right away, either blank defaults for a new scene or its current
        // state, before the detail response arrives.
        updateUI(mTempSceneEntity)
    }

    override fun onBackPressed() {
        // Asks the view model to compare the original and the working copy; a change opens the
        // save/discard prompt instead of leaving.
        if (vm.isChange(mSceneEntity, mTempSceneEntity)) {
            DialogUtil.showCommonTipDialog(this, mBackPromptEntity)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the sticky subscription and closes any dialogs still showing, so none
        // outlives the activity.
        EventBus.getDefault().unregister(this)
        DialogUtil.dismissDialog()
        if (mSmartPicSelectorDialog.isShowing()) {
            mSmartPicSelectorDialog.dismiss()
        }
        if (mSmartActionSelectorDialog.isShowing()) {
            mSmartActionSelectorDialog.dismiss()
        }
    }

}
