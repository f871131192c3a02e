/*
 * Lets a user view a family room, rename or delete it, and move devices between the room and the
 * rest of the family before saving. The family and room arrive as intent extras and go to the view
 * model, which loads two device lists. Observers copy each list into a working list shown by an
 * adapter and into a snapshot of what was loaded. Adapter callbacks move devices between the
 * working lists, and saving or going back compares them with the snapshots to find what changed.
 * Only user types 0 and 3 get the editing controls.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.RoomDeviceAdapter
import com.velrivik.tsmart.user.vm.family.RoomSettingActivityVM
import org.greenrobot.eventbus.EventBus

/**
 * 房间设置界面
 */
class RoomSettingActivity : BaseActivity<RoomSettingActivityVM>(),
    RoomDeviceAdapter.OnRoomDeviceOperationListener
{
    /**
     * 修改房间名
     */
    private lateinit var mEditRoomNameEntity: DialogCommonEntity

    /**
     * 删除房间提示
     */
    private lateinit var mDialogCommonBottomEntity: DialogCommonBottomEntity

    /**
     * 返回提示
     */
    private lateinit var mBackPromptEntity: DialogCommonEntity

    // Working list of devices in the room. The in-room adapter holds this same instance, so
    // changes show after notifyDataSetChanged.
    private val mInRoomList = mutableListOf<TBDevice>()

    // Working list of family devices outside the room, shared the same way with the second
    // adapter.
    private val mNotInRoomList = mutableListOf<TBDevice>()

    // Snapshot of the in-room list as last delivered by the view model. The add and remove
    // callbacks never change it, and onSave and onBackPressed diff the working list against it.
    private val mLoadedInRoomList = mutableListOf<TBDevice>()

    // Snapshot of the outside list as last delivered, used the same way for finding devices
    // removed from the room.
    private val mLoadedNotInRoomList = mutableListOf<TBDevice>()

    private var mInRoomAdapter: RoomDeviceAdapter

    private var mNotInRoomAdapter: RoomDeviceAdapter

    private lateinit var mFamilyEntity: FamilyEntity

    private lateinit var mFamilyRoomEntity: FamilyRoomEntity

    // Both adapters are built at construction so they can be declared non-null. Type 0 is passed
    // for the in-room list and 1 for the outside list.
    init {
        this.mInRoomAdapter = RoomDeviceAdapter(this, mInRoomList, 0)
        this.mNotInRoomAdapter =
            RoomDeviceAdapter(this, mNotInRoomList, 1)
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_room_setting
    }

    // Builds the three dialog configurations and reads the intent extras. If either extra is
    // missing, the activity finishes without loading anything, and mFamilyEntity and
    // mFamilyRoomEntity stay unset. This must run before initLiveData, which attaches handlers to
    // mBackPromptEntity and mEditRoomNameEntity and would otherwise hit an uninitialized lateinit.
    override fun initData() {
        mEditRoomNameEntity = DialogCommonEntity()
        mEditRoomNameEntity.cancelable = false
        mEditRoomNameEntity.canceledOnTouchOutside = false
        mEditRoomNameEntity.title = getString(R.string.user_edit_room_name)
        mEditRoomNameEntity.inputHint = getString(R.string.user_custom_room_name_hint)
        mEditRoomNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditRoomNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditRoomNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditRoomNameEntity.rightBtnText = getString(R.string.common_text_confirm)

        mDialogCommonBottomEntity = DialogCommonBottomEntity()
        mDialogCommonBottomEntity.title = getString(R.string.user_delete_room_hint)
        mDialogCommonBottomEntity.contentText2 = getString(R.string.user_confirm_delete)
        mDialogCommonBottomEntity.contentColor2 =
            ContextCompat.getColor(this, R.color.color_text_red)
        // Confirming deletion closes the sheet first and then asks the view model to delete. The
        // result arrives through deleteRoomLiveData.
        mDialogCommonBottomEntity.contentClick2 = object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                DialogUtil.dismissDialog()
                vm.deleteRoom()
            }
        }
        mDialogCommonBottomEntity.cancelClick = View.OnClickListener { DialogUtil.dismissDialog() }

        mBackPromptEntity = DialogCommonEntity()
        mBackPromptEntity.title = getString(R.string.common_prompt)
        mBackPromptEntity.msg = getString(R.string.user_whether_save_edit)
        mBackPromptEntity.msgGravity = Gravity.CENTER
        mBackPromptEntity.leftBtnText = getString(R.string.common_not_save)
        mBackPromptEntity.rightBtnText = getString(R.string.common_save)
        val familyEntity: FamilyEntity? = intent.getParcelableExtra("family")
        val familyRoomEntity: FamilyRoomEntity? = intent.getParcelableExtra("room")
        if (null == familyEntity || null == familyRoomEntity)
        {
            finish()
        } else
        {
            vm.init(familyEntity, familyRoomEntity)
            mFamilyRoomEntity = familyRoomEntity
            mFamilyEntity = familyEntity
            vm.init(mFamilyEntity, mFamilyRoomEntity)
            updateUI()
            // updateUI runs before any list is loaded, so the screen first shows the room name
            // with both device sections hidden while their lists are empty.
            vm.loadListData()
        }
    }

    // Refreshes the room name, the permission-dependent controls and section visibility. User
    // types 0 and 3 get an enabled name row with a right arrow, the save button, the delete
    // button, and the outside section when it has devices. Any other type gets none of these. The
    // in-room section shows only when it is non-empty, for every user type. This runs again after
    // each list arrives, because visibility depends on list sizes.
    private fun updateUI()
    {
        findViewById<TextView>(R.id.tv_room_name_value).text = mFamilyRoomEntity.roomName
        val rightIcon: Int
        if (mFamilyEntity.userType == 0 ||
            mFamilyEntity.userType == 3
        )
        {
            rightIcon = R.drawable.personal_right_icon
            findViewById<TextView>(R.id.tv_room_name).isEnabled = true
            mTitleBar.tv_right2?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete_room).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility =
                if (mNotInRoomList.isEmpty()) View.GONE else View.VISIBLE
        } else
        {
            rightIcon = 0
            findViewById<TextView>(R.id.tv_room_name).isEnabled = false
            mTitleBar.tv_right2?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete_room).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility = View.GONE
        }
        TextViewUtils.setTextViewDrawable(
            this,
            findViewById<TextView>(R.id.tv_room_name_value),
            0,
            0,
            rightIcon,
            0
        )
        findViewById<LinearLayout>(R.id.ll_in_room_device).visibility =
            if (mInRoomList.isEmpty()) View.GONE else View.VISIBLE
        mInRoomAdapter.familyEntity = mFamilyEntity
        mNotInRoomAdapter.familyEntity = mFamilyEntity
    }

    // Styles the title bar's second right text as a filled save button routed to this activity's
    // onClick. Each adapter is bound to its RecyclerView, with this activity listening for add and
    // remove taps.
    override fun initUi()
    {
        mTitleBar.setTitleText(getString(R.string.user_room_setting))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        mTitleBar.tv_right2?.apply {
            setTextColor(ContextCompat.getColor(this@RoomSettingActivity, R.color.white))
            TextViewUtils.setTextViewDrawable(this@RoomSettingActivity, this, 0, 0, 0, 0)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_feedback_btn)
            setOnClickListener(this@RoomSettingActivity)
        }
        mInRoomAdapter.onRoomDeviceOperationListener = this
        findViewById<RecyclerView>(R.id.rv_in_room_device).apply {
            adapter = mInRoomAdapter
            layoutManager = LinearLayoutManager(this@RoomSettingActivity)
        }
        mNotInRoomAdapter.onRoomDeviceOperationListener = this
        findViewById<RecyclerView>(R.id.rv_not_in_room_device).apply {
            adapter = mNotInRoomAdapter
            layoutManager = LinearLayoutManager(this@RoomSettingActivity)
        }
    }

    override fun initLiveData()
    {
        findViewById<TextView>(R.id.tv_room_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_room).setOnClickListener(this)
        // Back prompt: "not save" just closes the screen, while "save" goes through onSave, which
        // closes at once if nothing changed or otherwise waits for the view model.
        mBackPromptEntity.leftClick = object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                DialogUtil.dismissDialog()
                finish()
            }
        }
        mBackPromptEntity.rightClick = object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                DialogUtil.dismissDialog()
                onSave()
            }
        }
        mEditRoomNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener
        {
            override fun onLeft(input: Any?)
            {
                DialogUtil.dismissDialog()
            }

            // Blank or whitespace-only input is dropped after the dialog closes. Other input is
            // sent untrimmed, so "  Hall " reaches the view model with its spaces.
            override fun onRight(input: Any)
            {
                DialogUtil.dismissDialog()
                val inputStr = input.toString()
                if (!TextUtils.isEmpty(inputStr.trim()))
                {
                    vm.editRoomName(input.toString())
                }
            }
        }
        // Each load replaces both the working list and its snapshot, so any unsaved moves are
        // discarded and the diff starts empty.
        vm.inRoomLiveData.observe(
            this,
            Observer {
                it?.let { devices ->
                    mInRoomList.clear()
                    mInRoomList.addAll(devices)
                    mLoadedInRoomList.clear()
                    mLoadedInRoomList.addAll(devices)
                    mInRoomAdapter.notifyDataSetChanged()
                    updateUI()
                }
            })
        vm.notInRoomLiveData.observe(
            this,
            Observer {
                it?.let { devices ->
                    mNotInRoomList.clear()
                    mNotInRoomList.addAll(devices)
                    mLoadedNotInRoomList.clear()
                    mLoadedNotInRoomList.addAll(devices)
                    mNotInRoomAdapter.notifyDataSetChanged()
                    updateUI()
                }
            })
        // A rename is applied at once, separately from device moves. The local room name and its
        // label are updated, a device-list-change event is posted and RESULT_OK is set, but the
        // screen stays open.
        vm.editRoomNameLiveData.observe(
            this,
            Observer {
                it?.let { roomName ->
                    mFamilyRoomEntity.roomName = roomName
                    findViewById<TextView>(R.id.tv_room_name_value).text = roomName
                    val event = XgEvent()
                    event.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
                    EventBus.getDefault().post(event)
                    setResult(Activity.RESULT_OK)
                    playToast(getString(R.string.common_modify_success))
                }
            })
        // Fires after vm.onSave succeeds. Listeners are told that device lists changed, and the
        // screen closes with RESULT_OK.
        vm.familyRoomDeviceChangeLiveData.observe(
            this,
            Observer {
                it?.let {
                    val event = XgEvent()
                    event.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
                    EventBus.getDefault().post(event)
                    playToast(getString(R.string.common_save_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        // Deletion posts a room-list-change event carrying the family id, then closes the screen
        // with RESULT_OK.
        vm.deleteRoomLiveData.observe(
            this,
            Observer {
                it?.let {
                    val event = XgEvent()
                    event.action = "com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE"
                    event.strArg = mFamilyEntity.id
                    EventBus.getDefault().post(event)
                    playToast(getString(R.string.user_delete_room_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    // super.onClick runs first so the base class can handle its shared views. The save button is
    // matched by id, and only when the title bar has one. The name row opens the input dialog
    // prefilled with the current name, and the delete row opens the confirmation sheet.
    override fun onClick(v: View)
    {
        super.onClick(v)
        val id = v.id
        if (null != mTitleBar.tv_right2 && id == mTitleBar.tv_right2?.id)
        {
            onSave()
        } else if (id == R.id.tv_room_name)
        {
            mEditRoomNameEntity.input = mFamilyRoomEntity.roomName
            DialogUtil.showCommonInputDialog(this, mEditRoomNameEntity)
        } else if (id == R.id.tv_delete_room)
        {
            DialogUtil.showCommonBottomDialog(this, mDialogCommonBottomEntity)
        }
    }

    // Finds devices added to the room as those in the working in-room list but not in its
    // snapshot, and removed devices the same way from the outside list. Union followed by minus
    // acts as a set difference, so duplicates collapse and a device moved out and back counts as
    // unchanged. Example: loaded in-room [A,B] and outside [C]; adding C and removing A gives add
    // [C] and remove [A]. With no change the screen simply closes; otherwise
    // familyRoomDeviceChangeLiveData closes it after the save.
    private fun onSave()
    {
        val addDevices = (mInRoomList union mLoadedInRoomList).minus(mLoadedInRoomList).toList()
        val removeDevices =
            (mNotInRoomList union mLoadedNotInRoomList).minus(mLoadedNotInRoomList).toList()
        if (addDevices.isNotEmpty() || removeDevices.isNotEmpty())
        {
            vm.onSave(addDevices, removeDevices)
        } else
        {
            finish()
        }
    }

    // Moves the tapped device from the outside list to the end of the in-room list; position
    // indexes mNotInRoomList. Both adapters are fully refreshed. Section visibility is recomputed
    // only for user types 0 and 3, matching updateUI, where other types never see the outside
    // section.
    override fun onAddDevice(position: Int)
    {
        val device = mNotInRoomList.removeAt(position)
        mInRoomList.add(device)
        mInRoomAdapter.notifyDataSetChanged()
        mNotInRoomAdapter.notifyDataSetChanged()
        if (mFamilyEntity.userType == 0 ||
            mFamilyEntity.userType == 3
        )
        {
            findViewById<LinearLayout>(R.id.ll_in_room_device).visibility =
                if (mInRoomList.isEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility =
                if (mNotInRoomList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    // Mirror of onAddDevice: position indexes mInRoomList, and the device is appended to the
    // outside list.
    override fun onRemoveDevice(position: Int)
    {
        val device = mInRoomList.removeAt(position)
        mNotInRoomList.add(device)
        mInRoomAdapter.notifyDataSetChanged()
        mNotInRoomAdapter.notifyDataSetChanged()
        if (mFamilyEntity.userType == 0 ||
            mFamilyEntity.userType == 3
        )
        {
            findViewById<LinearLayout>(R.id.ll_in_room_device).visibility =
                if (mInRoomList.isEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility =
                if (mNotInRoomList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    // Uses the same diff as onSave, so a rename, which is already saved, never triggers the
    // prompt. With no pending moves the normal back action runs. Otherwise a prompt offers leaving
    // without saving or saving through onSave.
    override fun onBackPressed()
    {
        val addDevices = (mInRoomList union mLoadedInRoomList).minus(mLoadedInRoomList).toList()
        val removeDevices =
            (mNotInRoomList union mLoadedNotInRoomList).minus(mLoadedNotInRoomList).toList()
        if (addDevices.isEmpty() && removeDevices.isEmpty())
        {
            super.onBackPressed()
        } else
        {
            DialogUtil.showCommonTipDialog(this, mBackPromptEntity)
        }
    }

    // Closes any dialog still shown through DialogUtil so it does not outlive the activity.
    override fun onDestroy()
    {
        super.onDestroy()
        DialogUtil.dismissDialog()
    }
}
