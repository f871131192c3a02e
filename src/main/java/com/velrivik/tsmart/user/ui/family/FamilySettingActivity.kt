/*
 * Shows the settings screen for one family passed in the "family" extra, with a header for the
 * family name and room count above the member list. initData sets up the dialog entities and gives
 * the family to the view model. initListener wires the clicks and observes the view model's
 * LiveData. Each family emission repaints the header and the adapter footer. A name change or
 * leaving the family posts a family-list-change XgEvent and sets RESULT_OK. Child screens opened
 * with request code 100 trigger refreshList when they return OK.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyMemberAdapter
import com.velrivik.tsmart.user.vm.family.FamilySettingActivityVM
import org.greenrobot.eventbus.EventBus

/**
 * Receives the adapter's add-member and leave-family callbacks through
 * OnClickMemberOperationListener.
 */
class FamilySettingActivity : BaseListActivity<FamilySettingActivityVM, FamilyMemberEntity>(),
    FamilyMemberAdapter.OnClickMemberOperationListener {

    /**
     * Built once in initData, and its inputClick is attached in initListener. It is reused on
     * every name tap and prefilled with the current name each time.
     */
    private lateinit var mEditFamilyNameEntity: DialogCommonEntity
    /**
     * onLeaveFamily rewrites the title just before each showing, so the title set in initData is
     * only a starting value.
     */
    private lateinit var mDialogCommonBottomEntity: DialogCommonBottomEntity
    private lateinit var mHeaderView: View
    private lateinit var mTvFamilyNameValue: TextView
    private lateinit var mTvRoomManagementValue: TextView
    private lateinit var mFamilyMemberAdapter: FamilyMemberAdapter
    /**
     * Filled by the self LiveData and null until that emits. It is forwarded as the "self" extra,
     * so AddMemberActivity may receive null.
     */
    private var mSelfEntity: FamilyMemberEntity? = null
    override fun initData() {
        mEditFamilyNameEntity = DialogCommonEntity()
        mEditFamilyNameEntity.cancelable = false
        mEditFamilyNameEntity.canceledOnTouchOutside = false
        mEditFamilyNameEntity.title = getString(R.string.user_edit_family_name)
        mEditFamilyNameEntity.inputHint = getString(R.string.user_family_name_hint)
        mEditFamilyNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditFamilyNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditFamilyNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditFamilyNameEntity.rightBtnText = getString(R.string.common_text_confirm)

        mDialogCommonBottomEntity = DialogCommonBottomEntity()
        mDialogCommonBottomEntity.title = getString(R.string.user_leave_family_hint)
        mDialogCommonBottomEntity.contentText2 = getString(R.string.user_confirm_leave_family)
        mDialogCommonBottomEntity.contentColor2 = ContextCompat.getColor(this, R.color.color_text_red)
        // The dialog is dismissed before leaveFamily is requested. The outcome arrives later
        // through the leave or unable-leave LiveData.
        mDialogCommonBottomEntity.contentClick2 = object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtil.dismissDialog()
                vm.leaveFamily()
            }

        }
        mDialogCommonBottomEntity.cancelClick = View.OnClickListener { DialogUtil.dismissDialog() }

        // With no family extra, the activity finishes and returns, so vm.init and the posted
        // refresh never happen.
        val familyEntity : FamilyEntity = intent.getParcelableExtra("family") ?: run {
            finish()
            return
        }
        vm.init(familyEntity)
        window.decorView.post { refreshList() } // initData runs before initUi sets up the list
    }

    override fun initUi() {
        super.initUi()
        tvTitle.text = getString(R.string.user_family_setting)
        // Inflating against the list with attachToRoot false gives the header the list's layout
        // params without attaching it. The list then adopts it through addHeaderView.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.user_layout_family_setting_header, xrvListContentContainer, false)
        mTvFamilyNameValue = mHeaderView.findViewById(R.id.tv_family_name_value)
        mTvRoomManagementValue = mHeaderView.findViewById(R.id.tv_room_management_value)
        xrvListContentContainer.addHeaderView(mHeaderView)
    }

    /**
     * Uses mFamilyMemberAdapter, which getListAdapter creates, and mHeaderView, which initUi
     * creates. Both are lateinit, so calling this before those exist throws
     * UninitializedPropertyAccessException.
     */
    override fun initListener() {
        super.initListener()
        mHeaderView.findViewById<TextView>(R.id.tv_room_management).setOnClickListener(this)
        // Passes this activity as the listener, which routes onAddMember and onLeaveFamily back
        // here.
        mFamilyMemberAdapter.setOnClickAddMemberListener(this)
        mFamilyMemberAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val intent = Intent(this@FamilySettingActivity, FamilyMemberActivity::class.java)
                intent.putExtra("family", vm.getFamilyEntity())
                // The position indexes listData directly. The cast picks the Parcelable overload
                // of putExtra.
                intent.putExtra("member", listData.get(position) as Parcelable)
                startActivityForResult(intent, 100)
            }
        })
        mEditFamilyNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(obj: Any?) {
                DialogUtil.dismissDialog()
            }

            // Input that is blank after trimming is dropped without a request. Other input is sent
            // untrimmed, so "  Home " goes to editFamilyName with its spaces.
            override fun onRight(obj: Any) {
                DialogUtil.dismissDialog()
                if (!TextUtils.isEmpty(obj.toString().trim())) {
                    vm.editFamilyName(obj.toString())
                }
            }
        }
        vm.getFamilyLiveData().observe(this, Observer {
            if (it != null) {
                updateUI(it)
            }
        })
        vm.getSelfLiveData().observe(this, Observer {
            mSelfEntity = it
        })
        // Also writes the new name into the view model's family entity, so later dialog prefills
        // and "family" extras carry it. RESULT_OK lets the caller know something changed.
        vm.getEditFamilyNameLiveData().observe(this, Observer {
            if (it != null) {
                vm.getFamilyEntity().familyName = it
                mTvFamilyNameValue.text = it
                setResult(Activity.RESULT_OK)
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(xgEvent)
                playToast(getString(R.string.common_modify_success))
            }
        })
        // The emitted value is ignored, and any emission shows the can't-leave tip dialog.
        vm.getUnableLeaveFamilyLiveData().observe(this, Observer {
            onCantLeaveUI()
        })
        // Posts the list-change event, toasts, sets RESULT_OK and then finishes, so the caller
        // sees the result.
        vm.getLeaveFamilyLiveData().observe(this, Observer {
            if (it != null) {
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(xgEvent)
                playToast(getString(R.string.user_leave_family_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }

    /**
     * For userType 0 or 3, the name row gets personal_right_icon and becomes clickable, and the
     * adapter footer is shown. For any other type the footer is hidden, drawableResId stays 0 and
     * any open DialogUtil dialog is dismissed. Both branches leave hideLeaveFamily false and call
     * notifyDataSetChanged.
     */
    private fun updateUI(familyEntity: FamilyEntity) {
        mTvFamilyNameValue.text = familyEntity.familyName
        // roomNum is inserted into the user_room_num format string.
        mTvRoomManagementValue.text = String.format(getString(R.string.user_room_num), familyEntity.roomNum)
        var drawableResId = 0
        when(familyEntity.userType) {
            0, 3 -> {
                drawableResId = R.drawable.personal_right_icon
                mFamilyMemberAdapter.hideFooter(false)
                mFamilyMemberAdapter.hideLeaveFamily(false)
                mFamilyMemberAdapter.notifyDataSetChanged()
                mHeaderView.findViewById<TextView>(R.id.tv_family_name).setOnClickListener(this)
            }
            else -> {
                mFamilyMemberAdapter.hideFooter(true)
                mFamilyMemberAdapter.hideLeaveFamily(false)
                mFamilyMemberAdapter.notifyDataSetChanged()
                DialogUtil.dismissDialog()
            }
        }
        TextViewUtils.setTextViewDrawable(this, mTvFamilyNameValue, 0, 0, drawableResId, 0)
    }

    /**
     * Keeps the adapter in a field so initListener and updateUI can reach it. It shares listData
     * with the base list activity.
     */
    override fun getListAdapter(): BaseRvAdapter<*> {
        mFamilyMemberAdapter = FamilyMemberAdapter(this, listData, true, true)
        return mFamilyMemberAdapter
    }

    /**
     * super runs first so the base class can handle its own views. tv_family_name only reaches
     * this method once updateUI has wired it for userType 0 or 3.
     */
    override fun onClick(view: View) {
        super.onClick(view)
                when (view.id) {
                    R.id.tv_family_name -> {
                        mEditFamilyNameEntity.input = vm.getFamilyEntity().familyName
                        DialogUtil.showCommonInputDialog(this, mEditFamilyNameEntity)
                    }
                    R.id.tv_room_management -> {
                        val intent = Intent(this, RoomManagementActivity::class.java)
                        intent.putExtra("family", vm.getFamilyEntity())
                        startActivityForResult(intent, 100)
                    }
                    else -> {}
                }
    }

    /**
     * AddMemberActivity is started without a result, so nothing is refreshed when it closes.
     */
    override fun onAddMember() {
        val intent = Intent(this, AddMemberActivity::class.java)
        intent.putExtra("family", vm.getFamilyEntity())
        intent.putExtra("self", mSelfEntity as Parcelable?)
        startActivity(intent)
    }


    /**
     * When the family's userType is 3 and its flag is 0, the tip dialog is shown and no request is
     * made. Otherwise the confirm title depends on the self entry: self userType 3 uses
     * user_leave_family_hint, and any other type or a null self uses user_leave_family_hint2.
     */
    override fun onLeaveFamily() {
        if (vm.getFamilyEntity().userType == 3 && vm.getFamilyEntity().flag == 0) {
            onCantLeaveUI()
        } else {
            mDialogCommonBottomEntity.title = if (mSelfEntity?.userType == 3) getString(R.string.user_leave_family_hint) else getString(R.string.user_leave_family_hint2)
            DialogUtil.showCommonBottomDialog(this, mDialogCommonBottomEntity)
        }

    }

    /**
     * Builds a fresh entity on every call, because both the leave tap and the unable-leave
     * LiveData can trigger it.
     */
    private fun onCantLeaveUI() {
        val dialogCommon = DialogCommonEntity()
        dialogCommon.title = getString(R.string.user_unable_leave_family)
        dialogCommon.titleSize = 18
        dialogCommon.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        dialogCommon.msg = getString(R.string.user_unable_leave_family_hint)
        dialogCommon.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        dialogCommon.msgGravity = Gravity.CENTER
        dialogCommon.msgSize = 14
        dialogCommon.leftBtnText = getString(R.string.device_list_i_know)
        dialogCommon.leftTextColorRes = R.color.color_text_garnet
        dialogCommon.leftClick = View.OnClickListener { DialogUtil.dismissDialog() }
        DialogUtil.showCommonTipDialog(this, dialogCommon)
    }

    /**
     * Request code 100 is shared by member detail and room management, so an OK result from either
     * one reloads the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog that DialogUtil still shows once the activity is destroyed.
        DialogUtil.dismissDialog()
    }
}
