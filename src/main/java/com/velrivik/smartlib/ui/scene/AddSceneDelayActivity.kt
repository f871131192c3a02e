/*
 * Edits a delay, in minutes and seconds, for either a scene action or a linkage action, selected
 * by the addType extra. initData reads the entity from the intent, replaces a negative delay with
 * 60, and splits it into the minute and second fields that preselect the two wheel pickers. Picker
 * changes update those fields. Saving turns them back into seconds and asks the view model to add
 * or edit the action. A LiveData callback then returns the entity as the "action" result, while
 * pressing back with unsaved picks shows a save/discard dialog.
 */
package com.velrivik.smartlib.ui.scene

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.wheel.WheelPicker
import com.velrivik.smartlib.R
import com.velrivik.smartlib.vm.AddSceneDelayActivityVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.SceneActionEntity

import org.json.JSONObject

class AddSceneDelayActivity : BaseActivity<AddSceneDelayActivityVM>() {

    /**
     * Current picker values; the delay they stand for is minute * 60 + second.
     */
    private var minute: Int = 0
    private var second: Int = 0
    private lateinit var mSceneActionEntity: SceneActionEntity
    private lateinit var mLinkageActionEntity: LinkageActionEntity
    private lateinit var mBackPromptEntity: DialogCommonEntity
    /**
     * Stays 1 until initData reads the extra; every branch below compares against 1 to pick the
     * scene or linkage entity.
     */
    private var mAddType = 1
    override fun getCenterLayoutId(): Int {
        return R.layout.smart_activity_add_scenedelay
    }

    override fun initData() {
        mBackPromptEntity = DialogCommonEntity()
        mBackPromptEntity.title = getString(R.string.common_prompt)
        mBackPromptEntity.msg = getString(R.string.user_whether_save_edit)
        mBackPromptEntity.msgGravity = Gravity.CENTER
        mBackPromptEntity.leftBtnText = getString(R.string.common_not_save)
        mBackPromptEntity.rightBtnText = getString(R.string.common_save)

        mSceneActionEntity = intent.getParcelableExtra<SceneActionEntity>("delay")
            ?: SceneActionEntity()
        mLinkageActionEntity = intent.getParcelableExtra<LinkageActionEntity>("linkage_delay")
            ?: LinkageActionEntity()
        mAddType = intent.getIntExtra("addType", 1) // 1 场景 其他 联动
        // A negative stored delay falls back to 60, so an entity arriving with -1 opens at 1 min 0
        // s.
        mSceneActionEntity.delay = if (mSceneActionEntity.delay < 0) {
            60
        } else {
            mSceneActionEntity.delay
        }
        mLinkageActionEntity.delay = if (mLinkageActionEntity.delay < 0) {
            60
        } else {
            mLinkageActionEntity.delay
        }
        mLinkageActionEntity.actionType = 2
        var delayTime = if (mAddType == 1) {
            mSceneActionEntity.delay
        } else {
            mLinkageActionEntity.delay
        }
        // For example, a delay of 125 gives minute 2 and second 5.
        minute = delayTime / 60
        second = delayTime % 60
        vm.init(intent.getParcelableExtra<FamilyEntity>("family") ?: FamilyEntity())
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.smart_setting_delay))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        mTitleBar.tv_right2?.let {
            it.setTextColor(ContextCompat.getColor(this, R.color.white))
            TextViewUtils.setTextViewDrawable(this, it, 0, 0, 0, 0)
            it.gravity = Gravity.CENTER
            it.setBackgroundResource(R.drawable.selector_feedback_btn)
            it.setOnClickListener(this)
        }
        findViewById<WheelPicker>(R.id.wp_minute).data = vm.getMinutes()
        findViewById<WheelPicker>(R.id.wp_second).data = vm.getSeconds()
        // The values are used directly as list positions, so the preselection matches only when
        // the entry at index n stands for n.
        findViewById<WheelPicker>(R.id.wp_minute).setSelectedItemPosition(minute)
        findViewById<WheelPicker>(R.id.wp_second).setSelectedItemPosition(second)
    }

    override fun initLiveData() {
        // Discard closes the screen without setting a result.
        mBackPromptEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            finish()
        }
        // The dialog is dismissed right after onSave starts the request; the screen closes later,
        // in onSaveSuccess, once the view model reports back.
        mBackPromptEntity.rightClick = View.OnClickListener {
            onSave()
            DialogUtil.dismissDialog()
        }
        // The selected item's text is parsed as an Int, so every picker entry must be a plain
        // number.
        findViewById<WheelPicker>(R.id.wp_minute).setOnItemSelectedListener { picker, data, position ->
            minute = data.toString().toInt()
        }
        findViewById<WheelPicker>(R.id.wp_second).setOnItemSelectedListener { picker, data, position ->
            second = data.toString().toInt()
        }


        // The add response is JSON text; its id is stored so the entity handed back carries the
        // new id.
        vm.addSceneActionLiveData.observe(this, { sceneId ->
            sceneId?.let {
                mSceneActionEntity.id = JSONObject(sceneId).optString("id")
                onSaveSuccess()
            }
        })

        vm.editSceneActionLiveData.observe(this, { jsonObject ->
            jsonObject?.let { onSaveSuccess() }
        })
        vm.addLinkageActionLiveData.observe(this, { actionId ->
            actionId?.let {
                mLinkageActionEntity.id = JSONObject(actionId).optString("id")
                onSaveSuccess()
            }
        })

        vm.editLinkageActionLiveData.observe(this, { jsonObject ->
            jsonObject?.let { onSaveSuccess() }
        })

        // A deletion closes the screen without setting a result.
        vm.deletedLiveData.observe(this, { deleted ->
            if (deleted != null && deleted) {
                finish()
            }
        })
    }

    /**
     * Returns whichever entity matches the mode under the same "action" key with RESULT_OK, then
     * closes.
     */
    private fun onSaveSuccess() {
        val intent = Intent()
        if (mAddType == 1) {
            intent.putExtra("action", mSceneActionEntity)
        } else {
            intent.putExtra("action", mLinkageActionEntity)
        }
        setResult(Activity.RESULT_OK, intent)
        playToast(getString(R.string.common_save_success))
        finish()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // If tv_right2 is null, the comparison is against null and never matches a real view id.
        if (v.id == mTitleBar.tv_right2?.id) {
            onSave()
        }
    }

    /**
     * An empty id means the action is new, so it is added; otherwise the existing id is edited
     * with the new delay.
     */
    private fun onSave() {
        if (mAddType != 1) {
            mLinkageActionEntity.delay = minute * 60 + second
            if (TextUtils.isEmpty(mLinkageActionEntity.id)) {
                vm.addLinkageAction(mLinkageActionEntity.delay)
            } else {
                vm.editLinkageAction(mLinkageActionEntity.id, mLinkageActionEntity.delay)
            }

        } else {
            mSceneActionEntity.delay = minute * 60 + second
            if (TextUtils.isEmpty(mSceneActionEntity.id)) {
                vm.addSceneAction(mSceneActionEntity.delay)
            } else {
                vm.editSceneAction(mSceneActionEntity.id, mSceneActionEntity.delay)
            }
        }
    }

    /**
     * onSave writes the delay before its request returns, so once a save has started, back no
     * longer sees a difference and leaves without the prompt.
     */
    override fun onBackPressed() {
        val savedDelay = if (mAddType == 1) {
            mSceneActionEntity.delay
        } else {
            mLinkageActionEntity.delay
        }
        if (minute * 60 + second != savedDelay) {
            DialogUtil.showCommonTipDialog(this, mBackPromptEntity)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Any dialog still showing is dismissed together with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogUtil.dismissDialog()
    }


}
