/*
 * Lets the user set data-point values for one device and save them as a scene action, a linkage
 * action or a linkage condition, chosen by the "addType" extra. initData reads the existing
 * entities and the family from the intent, passes them to the view model and requests the device's
 * data-point detail. When that detail arrives, the saved values of the matching entity are filled
 * into the points, which are sorted and listed. Tapping a row opens a wheel dialog for enumerated
 * points or a progress dialog for ranged ones. Saving checks the list, then calls add when the
 * entity id is empty or edit otherwise, and the matching LiveData reply updates the entity and
 * returns it as the activity result.
 */
package com.velrivik.smartlib.ui.scene

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.ActionProgressDialog
import com.velrivik.base.view.ActionWheelDialog
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.DeviceActionAdapter
import com.velrivik.smartlib.vm.SelectDeviceActionActivityVM
import com.velrivik.tsmart.cloud.entity.DataPointDetailEntity
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.SceneActionEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import org.json.JSONObject

/**
 * @desc : 选择设备执行动作界面
 */
class SelectDeviceActionActivity : BaseActivity<SelectDeviceActionActivityVM?>() {
    private lateinit var mSceneActionEntity: SceneActionEntity
    private lateinit var mLinkageActionEntity: LinkageActionEntity
    private lateinit var mUid: String
    // 1: scene action, 2: linkage action, 3: linkage condition
    private var mAddType: Int? = null
    private lateinit var mActionWheelDialog: ActionWheelDialog
    private lateinit var mActionProgressDialog: ActionProgressDialog
    private lateinit var mDeviceActionAdapter: DeviceActionAdapter
    /**
     * Shared by the adapter, both dialogs and every view model call. The dialog callbacks pass
     * nothing back and only refresh or save, so the values shown and the values sent on save are
     * both read from these same entries.
     */
    private val listData = ArrayList<DataPointEntity>()
    private lateinit var mLinkageConditionEntity: LinkageConditionEntity
    override fun getCenterLayoutId(): Int {
        return R.layout.smart_activity_select_device_action
    }

    override fun initData() {
        // A missing extra gives an empty entity. Its empty id later makes onSave call add instead
        // of edit, so the extra that is present decides whether an existing item is edited.
        mSceneActionEntity = intent.getParcelableExtra("device_action") ?:SceneActionEntity()
        mLinkageActionEntity = intent.getParcelableExtra("linkage_action") ?: LinkageActionEntity()
        mLinkageConditionEntity = intent.getParcelableExtra("linkage_condition") ?: LinkageConditionEntity()
        mUid = intent.getStringExtra("uid") ?: ""
        vm!!.init(intent.getParcelableExtra("family") ?: FamilyEntity(), mUid)
        // getIntExtra returns a plain Int, so after this line mAddType is never null. When the
        // extra is absent it defaults to a scene action.
        mAddType = intent.getIntExtra("addType", SelectDeviceActivity.ADD_SCENE_ACTION)
        mActionWheelDialog = ActionWheelDialog(this)
        mActionProgressDialog = ActionProgressDialog(this)
        mTitleBar.tv_right2?.let {
            // Hidden only for linkage conditions, because for that type confirming a value in
            // either dialog saves at once (see initLiveData).
            it.visibility = if (mAddType == null || mAddType != SelectDeviceActivity.ADD_LINKAGE_CONDITION) View.VISIBLE else View.GONE
        }
        // The reply arrives through deviceDataPointDetailLiveData. LiveData hands its latest value
        // to an observer when that observer becomes active, so the list fills even if this reply
        // is posted before the observer is attached.
        vm?.deviceDataPointDetail()
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.smart_selector_device_action))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        mTitleBar.tv_right2?.let { tv_right2 ->
            tv_right2.setTextColor(ContextCompat.getColor(this, R.color.white))
            TextViewUtils.setTextViewDrawable(this, tv_right2, 0, 0, 0, 0)
            tv_right2.gravity = Gravity.CENTER
            tv_right2.setBackgroundResource(R.drawable.selector_feedback_btn)
            // The activity is the click handler, and onClick sends taps on this button to onSave.
            tv_right2.setOnClickListener(this)
        }
        // The adapter is given listData itself, so clearing and refilling that list followed by
        // notifyDataSetChanged is enough to redraw the rows.
        mDeviceActionAdapter = DeviceActionAdapter(this, listData)
        findViewById<RecyclerView>(R.id.rv_content).adapter = mDeviceActionAdapter
        findViewById<RecyclerView>(R.id.rv_content).layoutManager =
            LinearLayoutManager(this)
    }

    override fun initLiveData() {
        mActionProgressDialog.listener = (object :
            ActionProgressDialog.OnItemProgressListener {
            override fun onCallback(entity: DataPointEntity) {
                // For a condition, a single chosen value is the whole result, so it is saved
                // straight away. For actions the row is only redrawn, and the user saves later
                // with the title-bar button.
                if (mAddType != null && mAddType == SelectDeviceActivity.ADD_LINKAGE_CONDITION) {
                    onSave()
                } else {
                    mDeviceActionAdapter.notifyDataSetChanged()
                }
            }
        })
        mActionWheelDialog.listener = (object : ActionWheelDialog.OnItemSelectedListener {
            override fun onCallback(entity: DataPointEntity) {
                if (mAddType != null && mAddType == SelectDeviceActivity.ADD_LINKAGE_CONDITION) {
                    onSave()
                } else {
                    mDeviceActionAdapter.notifyDataSetChanged()
                }
            }
        })
        mDeviceActionAdapter.setOnRvItemClickListener(object :
            BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Points with a non-empty enum list use the wheel. Other points open the progress
                // dialog only when maxValue is greater than minValue, so with min 0 and max 0 a
                // tap does nothing.
                if (listData[position].dataPointEnums != null && listData[position].dataPointEnums!!
                        .isNotEmpty()
                ) {
                    mActionWheelDialog.show(listData[position])
                } else {
                    if (listData[position].maxValue > listData[position].minValue) {
                        mActionProgressDialog.show(listData[position])
                    }
                }
            }
        })
        vm!!.deviceDataPointDetailLiveData.observe(
            this,
            object : Observer<DataPointDetailEntity?> {
                override fun onChanged(entity: DataPointDetailEntity?) {
                    if (entity != null) {
                        // Earlier values are filled in only for the two action types. A condition
                        // always starts from the points as delivered.
                        when (mAddType) {
                            SelectDeviceActivity.ADD_SCENE_ACTION -> vm!!.filling(mSceneActionEntity, entity.pointMap)
                            SelectDeviceActivity.ADD_LINKAGE_ACTION -> vm!!.filling(mLinkageActionEntity, entity.pointMap)
                        }
                        // The list is replaced rather than appended to, so a repeated reply does
                        // not duplicate rows. Sorting by index turns points delivered as 3, 1, 2
                        // into rows 1, 2, 3.
                        listData.clear()
                        listData.addAll(entity.pointMap.values)
                        if (listData.size > 1) {
                            listData.sortBy { it.index }
                        }
                        mDeviceActionAdapter.notifyDataSetChanged()
                    }
                }
            })
        vm!!.addSceneActionLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(response: String?) {
                if (response != null) {
                    // The device is looked up by mUid. If no device matches, image, name, uid and
                    // deviceId below all become null.
                    val device = TSmartApi.TSmartDevice()?.getDeviceByDeviceUid(mUid)
                    // The new id comes from the "id" field of the JSON reply, and optString yields
                    // an empty string when that field is missing. The JSONObject constructor
                    // throws if the reply is not valid JSON.
                    mSceneActionEntity.id = JSONObject(response).optString("id")
                    // command is rebuilt from listData when the reply arrives, not when the
                    // request was sent.
                    mSceneActionEntity.command = vm!!.getActionData(listData)
                    mSceneActionEntity.image = device?.imagePath
                    mSceneActionEntity.deviceName = device?.deviceName
                    mSceneActionEntity.uid = device?.gatewayUid
                    mSceneActionEntity.deviceId = device?.deviceId
                    onSaveSuccess()
                }
            }
        })
        vm!!.editSceneActionLiveData.observe(this, object : Observer<JsonObject?> {
            override fun onChanged(response: JsonObject?) {
                if (response != null) {
                    // Only command changes on an edit, and the id and device fields from the
                    // intent entity stay as they were.
                    mSceneActionEntity.command = vm!!.getActionData(listData)
                    onSaveSuccess()
                }
            }
        })
        vm!!.addLinkageActionLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(response: String?) {
                if (response != null) {
                    val device = TSmartApi.TSmartDevice()?.getDeviceByDeviceUid(mUid)
                    mLinkageActionEntity.id = JSONObject(response).optString("id")
                    mLinkageActionEntity.command = vm!!.getActionData(listData)
                    mLinkageActionEntity.image = device?.imagePath
                    mLinkageActionEntity.deviceName = device?.deviceName
                    mLinkageActionEntity.uid = device?.gatewayUid
                    mLinkageActionEntity.deviceId = device?.deviceId
                    onSaveSuccess()
                }
            }
        })
        vm!!.editLinkageActionLiveData.observe(this, object : Observer<JsonObject?> {
            override fun onChanged(response: JsonObject?) {
                if (response != null) {
                    mLinkageActionEntity.command = vm!!.getActionData(listData)
                    onSaveSuccess()
                }
            }
        })
        vm!!.addLinkageConditionLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(response: String?) {
                if (response != null) {
                    val device = TSmartApi.TSmartDevice()?.getDeviceByDeviceUid(mUid)
                    mLinkageConditionEntity.id = JSONObject(response).optString("id")
                    mLinkageConditionEntity.uid = device?.gatewayUid
                    mLinkageConditionEntity.deviceId = device?.deviceId
                    // An absent index defaults to 0 and an absent value to an empty string.
                    // getConditionData is called once for each field, so both fields read the list
                    // in the same state.
                    mLinkageConditionEntity.inputIndex = vm!!.getConditionData(listData)?.i ?: 0
                    mLinkageConditionEntity.inputValue = vm!!.getConditionData(listData)?.v?.toString() ?: ""
                    mLinkageConditionEntity.indexInfo = vm!!.getActionData(listData)
                    onSaveSuccess()
                }
            }
        })
        vm!!.editLinkageConditionLiveData.observe(this, object : Observer<JsonObject?> {
            override fun onChanged(response: JsonObject?) {
                if (response != null) {
                    mLinkageConditionEntity.inputIndex = vm!!.getConditionData(listData)?.i ?: 0
                    mLinkageConditionEntity.inputValue = vm!!.getConditionData(listData)?.v?.toString() ?: ""
                    mLinkageConditionEntity.indexInfo = vm!!.getActionData(listData)
                    onSaveSuccess()
                }
            }
        })
        // A deletion closes the screen without calling setResult.
        vm!!.deletedLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(result: Boolean?) {
                if (result != null && result) {
                    finish()
                }
            }
        })
    }

    /**
     * Whichever entity matches mAddType goes under the same "action" key. For any other mAddType,
     * RESULT_OK is still returned but with no extra.
     */
    private fun onSaveSuccess() {
        val intent = Intent()
        if (mAddType == SelectDeviceActivity.ADD_SCENE_ACTION) {
            intent.putExtra("action", mSceneActionEntity)
        } else if (mAddType == SelectDeviceActivity.ADD_LINKAGE_ACTION) {
            intent.putExtra("action", mLinkageActionEntity)
        } else if (mAddType == SelectDeviceActivity.ADD_LINKAGE_CONDITION) {
            intent.putExtra("action", mLinkageConditionEntity)
        }
        setResult(Activity.RESULT_OK, intent)
        playToast(getString(R.string.common_save_success))
        finish()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        val id = view.id
        // tv_right2 is nullable, so the null check comes before comparing ids.
        if (mTitleBar.tv_right2 != null && id == mTitleBar.tv_right2!!.id) {
            onSave()
        }
    }

    private fun onSave() {
        // Nothing is sent and a toast is shown when checkActionData rejects the current
        // selections.
        if (!vm!!.checkActionData(listData)) {
            playToast(getString(R.string.smart_please_select_device_action))
            return
        }
        // An empty id means the entity is new and is added, while a set id means it is edited in
        // place under that id.
        if (mAddType == SelectDeviceActivity.ADD_SCENE_ACTION) {
            if (TextUtils.isEmpty(mSceneActionEntity.id)) {
                vm!!.addSceneAction(vm!!.getActionData(listData))
            } else {
                vm!!.editSceneAction(mSceneActionEntity.id, vm!!.getActionData(listData))
            }
        } else if (mAddType == SelectDeviceActivity.ADD_LINKAGE_ACTION) {
            if (TextUtils.isEmpty(mLinkageActionEntity.id)) {
                vm!!.addLinkageAction(vm!!.getActionData(listData))
            } else {
                vm!!.editLinkageAction(mLinkageActionEntity.id, vm!!.getActionData(listData))
            }
        } else if (mAddType == SelectDeviceActivity.ADD_LINKAGE_CONDITION) {
            if (TextUtils.isEmpty(mLinkageConditionEntity.id)) {
                // When getConditionData returns null, neither add nor edit is called and no
                // message is shown.
                val conditionData = vm!!.getConditionData(listData)
                if (conditionData != null) vm!!.addLinkageCondition(
                    0,
                    conditionData.i!!,
                    conditionData.v.toString(),
                    vm!!.getActionData(listData)
                )
            } else {
                val conditionData = vm!!.getConditionData(listData)
                if (conditionData != null) vm!!.editLinkageCondition(
                    mLinkageConditionEntity.id,
                    0,
                    conditionData.i!!,
                    conditionData.v.toString(),
                    vm!!.getActionData(listData)
                )
            }
        }
    }

    /**
     * Both dialogs are closed here when they are still showing, so that no dialog window outlives
     * the activity that owns it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mActionWheelDialog.isShowing) {
            mActionWheelDialog.dismiss()
        }
        if (mActionProgressDialog.isShowing) {
            mActionProgressDialog.dismiss()
        }
    }
}
