/*
 * Edits one timed schedule, either a device task (a cron string plus a command built from chosen
 * data-point actions) or a linkage condition whose inputValue holds the cron string. initData
 * reads the intent extras and fills the hour and minute wheels, and initUi builds the weekday row
 * and the action list, then presets them from the existing cron or from the current clock.
 * initLiveData wires the dialog callbacks and the view model's LiveData, which refill listData and
 * finish the screen on success. On save the wheel positions and listWeek become a cron via
 * CronUtil, and whether an id exists decides between add and edit.
 */
package com.velrivik.devicelist.ui.timing

import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.utils.RouterRuler

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.WeekEntity
import com.velrivik.base.utils.CronUtil
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.ActionProgressDialog
import com.velrivik.base.view.ActionWheelDialog
import com.velrivik.devicelist.adapter.TimingActionAdapter
import com.velrivik.devicelist.adapter.TimingWeekAdapter
import com.velrivik.devicelist.vm.timing.TimingActivityVM
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.devicelist.R
import kotlinx.android.synthetic.main.device_list_activity_timing.*
import java.util.Calendar
import org.json.JSONObject

@Route(path = RouterRuler.ROUTER_PATH_TIMING_ACTIVITY)
class  TimingActivity : BaseActivity<TimingActivityVM>() {
    /**
     * Chooses the mode from the "isLinkage" extra: true edits mLinkageConditionEntity, false edits
     * mTaskEntity.
     */
    private var mIsLinkage: Boolean = false
    /**
     * Handed to TimingActionAdapter at construction and never reassigned, so the observers clear
     * and refill this same instance.
     */
    private val listData = mutableListOf<DataPointEntity>()
    /**
     * Falls back to a new TaskEntity when the extra is missing; an empty id then means a new task,
     * which is created rather than edited.
     */
    private lateinit var mTaskEntity: TaskEntity
    private lateinit var mLinkageConditionEntity: LinkageConditionEntity
    private lateinit var mFamilyId: String
    private lateinit var mActionProgressDialog: ActionProgressDialog
    private lateinit var mActionWheelDialog: ActionWheelDialog
    private lateinit var mTimingActionAdapter: TimingActionAdapter
    private lateinit var mTimingWeekAdapter: TimingWeekAdapter
    /**
     * Weekday entries shared with TimingWeekAdapter: cronToWeek fills them in place when editing,
     * and getCronTime reads them on save.
     */
    private lateinit var listWeek: MutableList<WeekEntity>

    override fun getCenterLayoutId(): Int {
        return R.layout.device_list_activity_timing
    }

    /**
     * The device id falls back to an empty string, while productId may be passed on as null.
     */
    override fun initData() {
        getVm().init(
            intent.getStringExtra("deviceId") ?: "",
            intent.getStringExtra("productId"),
            intent.getBooleanExtra("demo", false)
        )
        mActionWheelDialog = ActionWheelDialog(this)
        mActionProgressDialog = ActionProgressDialog(this)
        mTaskEntity = intent.getParcelableExtra("task") ?: TaskEntity()
        mLinkageConditionEntity = intent.getParcelableExtra("linkage_condition") ?: LinkageConditionEntity()
        mIsLinkage = intent.getBooleanExtra("isLinkage", false)
        mFamilyId = intent.getStringExtra("familyId") ?: ""
        // Wheel positions are used directly as hour and minute values (presets and save both use
        // the index), so position 0 must be hour 0 and minute 0.
        wp_hour.setData(vm.getHours())
        wp_minute.setData(vm.getMinutes())
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.device_list_new_timing))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        mTitleBar.setRight2TextColor(ContextCompat.getColor(this, R.color.white))
        // Zeros clear every compound drawable, so the save text shows only against the selector
        // background set below.
        TextViewUtils.setTextViewDrawable(this, mTitleBar.tv_right2, 0, 0, 0, 0)
        mTitleBar.tv_right2?.gravity = Gravity.CENTER
        mTitleBar.tv_right2?.setBackgroundResource(R.drawable.selector_feedback_btn)
        mTitleBar.tv_right2?.setOnClickListener(this)

        // Built from an empty cron as the default week, then overwritten in place by cronToWeek
        // when an existing cron is loaded.
        listWeek = CronUtil.cronToWeek(this, "")
        mTimingWeekAdapter = TimingWeekAdapter(this, listWeek)
        rv_repeat.adapter = mTimingWeekAdapter
        rv_repeat.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_repeat.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // equal gaps around the seven day cells across the screen width
                val spaceWidth = (resources.displayMetrics.widthPixels - resources.getDimensionPixelOffset(R.dimen.dp40) * 7) / (7 + 1)
                // Only the first cell gets a left gap and every cell a right gap, giving eight
                // gaps for seven cells; with a 1080 px width and dp40 at 120 px, each gap is (1080
                // - 840) / 8 = 30 px.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = spaceWidth
                }
                outRect.right = spaceWidth
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.dp14)
                outRect.top = resources.getDimensionPixelOffset(R.dimen.dp14)
            }
        })
        mTimingActionAdapter = TimingActionAdapter(this, listData)
        rv_timing.adapter = mTimingActionAdapter
        rv_timing.layoutManager = LinearLayoutManager(this)
        // BaseActivity runs initData before initUi: the week list and its adapter exist only now
        if (mIsLinkage) {
            updateLinkageTimingUI(mLinkageConditionEntity)
        } else {
            updateDeviceTimingUI(mTaskEntity)
        }
    }

    /**
     * An id marks an existing task: show delete, position the wheels from its cron and re-mark
     * listWeek in place before refreshing the week row.
     */
    private fun updateDeviceTimingUI(mTaskEntity: TaskEntity) {
        if (!TextUtils.isEmpty(mTaskEntity.id)) {
            tv_delete_timing.visibility = View.VISIBLE
            mTitleBar.setTitleText(getString(R.string.device_list_edit_timing))
            wp_hour.selectedItemPosition = CronUtil.cronToHour(mTaskEntity.cron)
            wp_minute.selectedItemPosition = CronUtil.cronToMinute(mTaskEntity.cron)
            CronUtil.cronToWeek(this, mTaskEntity.cron, true, listWeek)
            mTimingWeekAdapter.notifyDataSetChanged()
        } else {
            tv_delete_timing.visibility = View.GONE
            // At 14:37 the hour wheel lands on index 14 and the minute wheel on 37, and the week
            // row keeps its defaults.
            wp_hour.selectedItemPosition = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            wp_minute.selectedItemPosition = Calendar.getInstance().get(Calendar.MINUTE)
        }
    }

    /**
     * Linkage mode hides the action list, its label and the delete button in both branches; the
     * schedule lives in inputValue rather than cron.
     */
    private fun updateLinkageTimingUI(mLinkageConditionEntity: LinkageConditionEntity) {
        mTitleBar.setTitleText(getString(R.string.device_list_timing))
        tv_timing.visibility = View.GONE
        rv_timing.visibility = View.GONE
        tv_delete_timing.visibility = View.GONE
        if (!TextUtils.isEmpty(mLinkageConditionEntity.id)) {
            tv_delete_timing.visibility = View.GONE
            mTitleBar.setTitleText(getString(R.string.device_list_edit_timing))
            wp_hour.selectedItemPosition = CronUtil.cronToHour(mLinkageConditionEntity.inputValue)
            wp_minute.selectedItemPosition = CronUtil.cronToMinute(mLinkageConditionEntity.inputValue)
            CronUtil.cronToWeek(this, mLinkageConditionEntity.inputValue, true, listWeek)
            mTimingWeekAdapter.notifyDataSetChanged()
        } else {
            tv_delete_timing.visibility = View.GONE
            wp_hour.selectedItemPosition = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            wp_minute.selectedItemPosition = Calendar.getInstance().get(Calendar.MINUTE)
        }
    }

    /**
     * Runs after initUi, so both adapters and the week list already exist when these listeners are
     * attached.
     */
    override fun initLiveData() {
        tv_delete_timing.setOnClickListener(this)
        mActionProgressDialog.listener = object : ActionProgressDialog.OnItemProgressListener {
            // The dialog returns the edited entity; only the two lists are redrawn here, and the
            // entity itself is not used.
            override fun onCallback(entity: DataPointEntity) {
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        }
        mActionWheelDialog.listener = object : ActionWheelDialog.OnItemSelectedListener {
            override fun onCallback(entity: DataPointEntity) {
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        }
        mTimingActionAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            // Enumerated points open the wheel dialog, ranged points open the progress dialog, and
            // a point with maxValue not above minValue (for example 5 and 5) opens nothing.
            override fun onItemClick(v: View, position: Int) {
                val entity = listData[position]
                if (!entity.dataPointEnums.isNullOrEmpty()) {
                    mActionWheelDialog.show(entity)
                } else if (entity.maxValue > entity.minValue) {
                    mActionProgressDialog.show(entity)
                }
            }
        })
        getVm().deviceDataPointDetailLiveData.observe(this, Observer {
            it?.let {
                // The view model's filling step gets the current task before the map's values are
                // copied, and the rows are sorted only when there are at least two.
                getVm().filling(mTaskEntity, it.pointMap)
                listData.clear()
                listData.addAll(it.pointMap.values)
                if (listData.size > 1) {
                    listData.sortWith(DataPointEntityComparator())
                }
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        })
        getVm().updateDataLiveData.observe(this, Observer {
            // Replaces the rows wholesale with the view model's list, without re-sorting.
            it?.let {
                listData.clear()
                listData.addAll(it)
                mTimingActionAdapter.notifyDataSetChanged()
                mTimingWeekAdapter.notifyDataSetChanged()
            }
        })
        // Task save and delete finish without setting a result, unlike the linkage path, which
        // returns the condition to its caller.
        getVm().deviceTaskSaveLiveData.observe(this, Observer {
            it?.let {
                playToast(getString(R.string.common_save_success))
                finish()
            }
        })
        getVm().deviceTaskDeleteLiveData.observe(this, Observer {
            it?.let {
                playToast(getString(R.string.common_delete_success))
                finish()
            }
        })
        getVm().addLinkageConditionLiveData.observe(this, Observer {
            it?.let {
                // The add response is parsed as JSON for the new id, so a later save from this
                // entity would take the edit path.
                mLinkageConditionEntity.id = JSONObject(it).optString("id")
                mLinkageConditionEntity.inputType = 1
                onSaveSuccess()
            }
        })
        getVm().editLinkageConditionLiveData.observe(this, Observer {
            it?.let {
                onSaveSuccess()
            }
        })
        getVm().deletedLiveData.observe(this, Observer {
            it?.let {
                // Finishes only on true; a false value leaves the screen open.
                if (it) {
                    finish()
                }
            }
        })
    }

    /**
     * super runs first; tv_right2 is nullable, so when it is absent that branch's value is null
     * and can never equal a view id.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            mTitleBar.tv_right2?.id -> {
                onSave()
            }
            R.id.tv_delete_timing -> {
                // Deletion always targets the task; the delete button stays hidden in linkage
                // mode, so only task edits reach it.
                getVm().deviceTaskDelete(mTaskEntity)
            }
        }
    }

    /**
     * Returns the updated linkage condition under "action" with RESULT_OK before closing.
     */
    private fun onSaveSuccess() {
        val data = Intent().apply {
            putExtra("action", mLinkageConditionEntity)
        }
        setResult(Activity.RESULT_OK, data)
        playToast(getString(R.string.common_save_success))
        finish()
    }

    /**
     * The linkage path skips the action check because no action list is shown there; the task path
     * refuses to save until checkActionData accepts the rows and then encodes them into command.
     */
    private fun onSave() {
        if (mIsLinkage) {
            // The cron is rebuilt from the current wheel indices and the selected days on every
            // save, replacing the stored value.
            mLinkageConditionEntity.inputValue = CronUtil.getCronTime(wp_hour.currentItemPosition, wp_minute.currentItemPosition, listWeek)
            if (TextUtils.isEmpty(mLinkageConditionEntity.id)) {
                getVm().addLinkageCondition(mFamilyId, mLinkageConditionEntity)
            } else {
                getVm().editLinkageCondition(mFamilyId, mLinkageConditionEntity)
            }
        } else {
            if (!getVm().checkActionData(listData)) {
                playToast(getString(R.string.smart_please_select_device_action))
                return
            }
            mTaskEntity.command = getVm().getActionData(listData)
            mTaskEntity.cron = CronUtil.getCronTime(wp_hour.currentItemPosition, wp_minute.currentItemPosition, listWeek)
            if (TextUtils.isEmpty(mTaskEntity.id)) {
                getVm().deviceTaskSave(mTaskEntity)
            } else {
                getVm().deviceTaskEdit(mTaskEntity)
            }
        }
    }

    /**
     * Closes either dialog if it is still showing when the activity is destroyed.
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
