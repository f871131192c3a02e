/*
 * Lists a device's timed tasks and opens TimingActivity to edit one or add a new one. The adapter
 * is built on listData itself, so the observer refreshes the screen by refilling that list and
 * notifying. Tasks reload in every onResume, which picks up changes made after returning. deviceId
 * is read once in initData, while productId and demo are forwarded from this screen's intent.
 */
package com.velrivik.devicelist.ui.timing

import android.content.Intent
import android.os.Parcelable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.devicelist.adapter.TimingListAdapter
import com.velrivik.devicelist.vm.timing.TimingListVM
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.devicelist.R

/**
 * 设备定时列表（RN goDeviceTimingPage）：点一项编辑，底部新建
 */
@Route(path = RouterRuler.ROUTER_PATH_TIMING_LIST_ACTIVITY)
class TimingListActivity : BaseActivity<TimingListVM>() {
    private val listData = mutableListOf<TaskEntity>()
    private lateinit var mAdapter: TimingListAdapter
    /**
     * Empty when the launch intent has no deviceId; it is still passed to loadTasks.
     */
    private var mDeviceId = ""

    override fun getCenterLayoutId(): Int = R.layout.device_list_activity_timing_list

    override fun initData() {
        mDeviceId = intent.getStringExtra("deviceId") ?: ""
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.device_list_timing))
        mAdapter = TimingListAdapter(this, listData)
        findViewById<RecyclerView>(R.id.rv_timing_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_timing_list).adapter = mAdapter
        findViewById<TextView>(R.id.tv_add_timing).setOnClickListener { openTiming(null) }
        mAdapter.setOnRvItemClickListener { _, position -> openTiming(listData[position]) }
    }

    override fun initLiveData() {
        vm.taskListLiveData.observe(this) {
            // Clear-and-refill keeps the same list object the adapter holds; a null value empties
            // the screen.
            listData.clear()
            listData.addAll(it ?: emptyList())
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        vm.loadTasks(mDeviceId)
    }

    private fun openTiming(task: TaskEntity?) {
        startActivity(Intent(this, TimingActivity::class.java).apply {
            putExtra("deviceId", mDeviceId)
            putExtra("productId", intent.getStringExtra("productId"))
            putExtra("demo", intent.getBooleanExtra("demo", false))
            // The cast picks the Parcelable overload of putExtra; the add button passes null, so
            // no task extra is sent.
            task?.let { putExtra("task", it as Parcelable) }
        })
    }
}
