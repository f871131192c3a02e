/*
 * Screen for creating a family from a typed name plus a list of rooms. initData sets up two dialog
 * configurations and asks the view model to load rooms, which come back through vm.listData and
 * replace the contents of the local list shown by the adapter. Rooms typed into the input dialog
 * are appended as selected entries. Saving sends the name and vm.getRoomNames(listData) to
 * vm.addFamily, and a result on addFamilyLiveData posts a change event, returns RESULT_OK and
 * finishes. mFamilyName, kept current by the text watcher, is shared by saving and by the
 * back-press check.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyRoomAdapter
import com.velrivik.tsmart.user.entity.LocalRoomEntity
import com.velrivik.tsmart.user.vm.family.AddFamilyActivityVM
import kotlinx.android.synthetic.main.user_activity_add_family.*
import org.greenrobot.eventbus.EventBus

/**
 * 模块：用户模块
 *
 * 功能描述：添加家庭页面
 */
class AddFamilyActivity : BaseActivity<AddFamilyActivityVM>(), TextWatcher, View.OnFocusChangeListener {

    /**
     * Last accepted text of the name field, set only in afterTextChanged when the text is at most
     * 30 characters; it stays null until the first edit.
     */
    private var mFamilyName: String? = null
    private lateinit var mEditRoomNameEntity: DialogCommonEntity
    /**
     * The same list instance is handed to the adapter in initUi, so this code only changes it in
     * place and then calls notifyDataSetChanged.
     */
    private val listData = ArrayList<LocalRoomEntity>()
    private lateinit var mFamilyRoomAdapter: FamilyRoomAdapter
    private lateinit var mBackPromptEntity: DialogCommonEntity

    override fun getCenterLayoutId(): Int = R.layout.user_activity_add_family

    /**
     * Both dialog entities are lateinit, and initLiveData assigns their click handlers, so this
     * has to run before initLiveData.
     */
    override fun initData() {
        mEditRoomNameEntity = DialogCommonEntity()
        // Back and outside touches cannot close the room-name dialog, so only its two buttons
        // close it.
        mEditRoomNameEntity.cancelable = false
        mEditRoomNameEntity.canceledOnTouchOutside = false
        mEditRoomNameEntity.title = getString(R.string.user_custom_room_name)
        mEditRoomNameEntity.inputHint = getString(R.string.user_custom_room_name_hint)
        mEditRoomNameEntity.inputColor =
            ContextCompat.getColor(this@AddFamilyActivity, R.color.color_text_normal)
        mEditRoomNameEntity.inputHintColor =
            ContextCompat.getColor(this@AddFamilyActivity, R.color.color_text_hint)
        mEditRoomNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditRoomNameEntity.rightBtnText = getString(R.string.common_text_confirm)

        mBackPromptEntity = DialogCommonEntity()
        mBackPromptEntity.title = getString(R.string.common_prompt)
        mBackPromptEntity.msg = getString(R.string.user_whether_save_edit)
        mBackPromptEntity.msgGravity = Gravity.CENTER
        mBackPromptEntity.leftBtnText = getString(R.string.common_not_save)
        mBackPromptEntity.rightBtnText = getString(R.string.common_save)
        // The loaded rooms arrive through vm.listData, which is observed in initLiveData.
        vm.loadListData(this@AddFamilyActivity)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_add_family))
        mTitleBar.setRight2Text(getString(R.string.common_complete))
        mTitleBar.tv_right2?.apply {
            setTextColor(ContextCompat.getColor(this@AddFamilyActivity, R.color.white))
            TextViewUtils.setTextViewDrawable(this@AddFamilyActivity, this, 0, 0, 0, 0)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_feedback_btn)
            setOnClickListener(this@AddFamilyActivity)
        }
        mFamilyRoomAdapter = FamilyRoomAdapter(this@AddFamilyActivity, listData, true)
        rv_family.adapter = mFamilyRoomAdapter
        rv_family.layoutManager = LinearLayoutManager(this@AddFamilyActivity)
    }

    override fun initLiveData() {
        et_family_name.addTextChangedListener(this@AddFamilyActivity)
        et_family_name.onFocusChangeListener = this@AddFamilyActivity
        image_delete.setOnClickListener(this@AddFamilyActivity)
        mBackPromptEntity.leftClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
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
        mEditRoomNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(obj: Any?) {
                DialogUtil.dismissDialog()
            }

            // A name that is blank after trimming shows a toast and leaves the dialog open.
            // Otherwise the untrimmed text is stored, so " Study " keeps its spaces, and the new
            // room starts as selected.
            override fun onRight(obj: Any) {
                val name = obj.toString()
                if (TextUtils.isEmpty(name.trim())) {
                    playToast(getString(R.string.user_custom_room_name_hint))
                    return
                } else {
                    DialogUtil.dismissDialog()
                    val entity = LocalRoomEntity()
                    entity.mRoomName = obj.toString()
                    entity.mSelected = true
                    listData.add(entity)
                    mFamilyRoomAdapter.notifyDataSetChanged()
                }
            }
        }
        mFamilyRoomAdapter.setOnClickAddRoomListener(object :
            FamilyRoomAdapter.OnClickAddRoomListener {
            override fun onAddRoom() {
                DialogUtil.showCommonInputDialog(
                    this@AddFamilyActivity, mEditRoomNameEntity
                )
            }
        })
        // Replaces the whole local list with each emission; it!! throws if the LiveData emits
        // null.
        vm.listData.observe(this@AddFamilyActivity, androidx.lifecycle.Observer<List<LocalRoomEntity>> {
            listData.clear()
            listData.addAll(it!!)
            mFamilyRoomAdapter.notifyDataSetChanged()
        })
        // The JsonObject result is not read. Any emission counts as success: it broadcasts the
        // family-list-change action over EventBus, reports RESULT_OK and closes the screen.
        vm.addFamilyLiveData.observe(
            this@AddFamilyActivity,
            androidx.lifecycle.Observer<JsonObject> {
                val event = XgEvent()
                event.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(event)
                playToast(getString(R.string.common_save_success))
                setResult(Activity.RESULT_OK)
                finish()
            })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // tv_right2 is nullable; when it is null, this branch compares the id with null and
            // never matches.
            mTitleBar.tv_right2?.id -> {
                onSave()
            }

            R.id.image_delete -> {
                et_family_name.setText("")
            }
        }
    }

    /**
     * Saving needs a name that is not blank after trimming, but it sends the untrimmed name
     * together with the room names taken from listData.
     */
    private fun onSave() {
        if (!TextUtils.isEmpty(mFamilyName?.trim())) {
            vm.addFamily(mFamilyName!!, vm.getRoomNames(listData))
        } else {
            playToast(getString(R.string.user_family_name_hint))
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Enforces a 30-character limit. For example, pasting text that makes 35 characters cuts
        // it to the first 30, puts the cursor at the end and shows a toast. The setText call runs
        // this method again with 30 characters, which takes the else branch and stores the name.
        if (et_family_name.getEditableText().length > 30) {
            et_family_name.setText(s.toString().substring(0, 30))
            et_family_name.setSelection(30)
            playToast(getString(R.string.common_input_up_limit))
        } else {
            mFamilyName = s.toString()
            // The delete icon and tv_clear_family_name are shown only while the field has text and
            // focus.
            image_delete.visibility =
                if (s.isEmpty() || !et_family_name.hasFocus()) View.INVISIBLE else View.VISIBLE
            findViewById<View>(R.id.tv_clear_family_name).visibility = image_delete.visibility
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Applies the same visibility rule as afterTextChanged, using the hasFocus value passed in.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        et_family_name.text?.let {
            image_delete.visibility =
                if (it.isEmpty() || !hasFocus) View.INVISIBLE else View.VISIBLE
            findViewById<View>(R.id.tv_clear_family_name).visibility = image_delete.visibility
        }
    }

    override fun onBackPressed() {
        // The screen closes directly only when the name is blank and no room names are returned.
        // Otherwise the prompt opens: "not save" finishes the screen, and "save" runs onSave,
        // which may only show a toast.
        if (TextUtils.isEmpty(mFamilyName?.trim()) && vm.getRoomNames(listData).isEmpty()) {
            super.onBackPressed()
        } else {
            DialogUtil.showCommonTipDialog(this@AddFamilyActivity, mBackPromptEntity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog that DialogUtil is still showing when the activity is destroyed.
        DialogUtil.dismissDialog()
    }
}
