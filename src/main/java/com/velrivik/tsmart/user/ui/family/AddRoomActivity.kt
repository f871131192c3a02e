/*
 * Lets the user pick rooms to add to a family that was passed in through the intent, and saves the
 * selection. initData reads the family and asks the view model to load the room list. The view
 * model's listData observer then copies that list into the local listData, which the adapter
 * displays. The user can also append custom rooms through a reusable input dialog. The title-bar
 * save button hands the selected names to the view model, and a non-null addRoomLiveData response
 * broadcasts the change and closes the screen. initLiveData uses the dialog entity built in
 * initData and the adapter built in initUi, so it must run after both.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyRoomAdapter
import com.velrivik.tsmart.user.entity.LocalRoomEntity
import com.velrivik.tsmart.user.vm.family.AddRoomActivityVM

import org.greenrobot.eventbus.EventBus

class AddRoomActivity : BaseActivity<AddRoomActivityVM>() {

    /**
     * Stays null until initData reads the "family" extra; its id tags the room-list-change event
     * sent after saving.
     */
    private var mFamilyEntity: FamilyEntity? = null

    private lateinit var mFamilyRoomAdapter: FamilyRoomAdapter

    /**
     * The adapter holds this same instance, so every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private val listData = ArrayList<LocalRoomEntity>()

    private lateinit var mEditRoomNameEntity: DialogCommonEntity

    override fun getCenterLayoutId(): Int {
        return R.layout.user_acivity_add_room
    }

    override fun initData() {
        // Built once and reused each time the add-room entry is tapped; its button handlers are
        // attached later in initLiveData.
        mEditRoomNameEntity = DialogCommonEntity().apply {
            cancelable = false
            canceledOnTouchOutside = false
            title = getString(R.string.user_custom_room_name)
            inputHint = getString(R.string.user_custom_room_name_hint)
            inputColor = ContextCompat.getColor(this@AddRoomActivity, R.color.color_text_normal)
            inputHintColor = ContextCompat.getColor(this@AddRoomActivity, R.color.color_text_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
        }
        mFamilyEntity = intent.getParcelableExtra("family")
        // Without a family the screen closes before the view model is initialised or asked to
        // load.
        if (mFamilyEntity == null) {
            finish()
            return
        }
        vm.init(mFamilyEntity!!)
        vm.loadListData(this)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_add_room))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        // Turns the second right title-bar text into a centred filled button; its clicks reach
        // onClick below, where they are matched by view id.
        mTitleBar.tv_right2?.apply {
            setTextColor(ContextCompat.getColor(this@AddRoomActivity, R.color.white))
            TextViewUtils.setTextViewDrawable(this@AddRoomActivity, this, 0, 0, 0, 0)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_feedback_btn)
            setOnClickListener(this@AddRoomActivity)
        }

        mFamilyRoomAdapter = FamilyRoomAdapter(this@AddRoomActivity, listData, true)
        findViewById<RecyclerView>(R.id.rv_room).apply {
            adapter = mFamilyRoomAdapter
        }

        // Looks up the same RecyclerView again, this time to give it a vertical linear layout.
        findViewById<RecyclerView>(R.id.rv_room).apply {
            layoutManager = LinearLayoutManager(this@AddRoomActivity)
        }
    }

    override fun initLiveData() {
        mEditRoomNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(msg: Any) {
                DialogUtil.dismissDialog()
            }

            // A blank or whitespace-only input only shows the hint toast and leaves the dialog
            // open. Other input is stored untrimmed, so " Study " keeps its spaces, and is
            // appended already selected.
            override fun onRight(msg: Any) {
                // 自定义房间名称
                if (TextUtils.isEmpty(msg.toString().trim())) {
                    playToast(getString(R.string.user_custom_room_name_hint))
                } else {
                    DialogUtil.dismissDialog()
                    val localRoomEntity = LocalRoomEntity()
                    localRoomEntity.mRoomName = msg.toString()
                    localRoomEntity.mSelected = true
                    listData.add(localRoomEntity)
                    mFamilyRoomAdapter.notifyDataSetChanged()
                }
            }
        }
        mFamilyRoomAdapter.setOnClickAddRoomListener(object : FamilyRoomAdapter.OnClickAddRoomListener {
            override fun onAddRoom() {
                DialogUtil.showCommonInputDialog(this@AddRoomActivity, mEditRoomNameEntity)
            }
        })
        // Each emission replaces the whole local list, so custom rooms appended earlier do not
        // survive a later emission.
        vm.listData.observe(this, Observer<List<LocalRoomEntity>> {
            listData.clear()
            listData.addAll(it)
            mFamilyRoomAdapter.notifyDataSetChanged()
        })
        // Null emissions are ignored. A non-null result notifies other listeners that this
        // family's rooms changed, then returns RESULT_OK to the caller.
        vm.addRoomLiveData.observe(this, Observer<JsonObject> {// 添加房间
            if (null != it) {
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE"
                xgEvent.strArg = mFamilyEntity?.id
                EventBus.getDefault().post(xgEvent)
                playToast(getString(R.string.common_save_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // If tv_right2 is null, the id comparison is against null and never matches.
        if (v.id == mTitleBar.tv_right2?.id) {
            val roomList = vm.getRoomNames(listData)
            // An empty name list means nothing is selected, so no request is sent.
            if (roomList.isNotEmpty()) {
                vm.addRoom(roomList)
            } else {
                playToast(getString(R.string.user_unselected_room))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog still shown, such as the room-name input, when the activity goes away.
        DialogUtil.dismissDialog()
    }
}
