/*
 * Shows a product's data points as a list and sends the user's changes to them through the view
 * model. initData reads the product id and name from the intent, closes the screen when the id is
 * empty, and otherwise starts the view model with that id. initUi builds the adapter over
 * listData. initLiveData needs that adapter: it opens one of two dialogs when a row is clicked,
 * redraws the list and calls vm.control when a dialog reports back, and refills listData whenever
 * updateDataLiveData emits.
 */
package com.velrivik.devicelist.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.utils.RouterRuler

import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrivik.base.BaseActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.view.ActionProgressDialog
import com.velrivik.base.view.ActionWheelDialog
import com.velrivik.devicelist.adapter.AttributeAdapter
import com.velrivik.devicelist.vm.DynamicDeviceActivityVM
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.devicelist.R

@Route(path = RouterRuler.ROUTER_PATH_DYNAMIC_DEVICE_ACTIVITY)
class DynamicDeviceActivity : BaseActivity<DynamicDeviceActivityVM>() {

    private lateinit var mActionWheelDialog: ActionWheelDialog
    private lateinit var mActionProgressDialog: ActionProgressDialog
    private lateinit var mAttributeAdapter: AttributeAdapter
    /**
     * The adapter is given this same list object, so updates must clear and refill it rather than
     * replace it.
     */
    private val listData: MutableList<DataPointEntity> = mutableListOf()

    override fun getCenterLayoutId(): Int = R.layout.device_list_activity_dynamic_device

    override fun initData() {
        val productId = intent.getStringExtra("productId")
        val productName = intent.getStringExtra("productName")
        // Both dialogs are created before the empty-id check, so onDestroy can read them even
        // after an early finish.
        mActionWheelDialog = ActionWheelDialog(this)
        mActionProgressDialog = ActionProgressDialog(this)
        if (TextUtils.isEmpty(productId)) {
            finish()
            return
        }
        mTitleBar.setTitleText(productName ?: "")
        // Not null here, because isEmpty returned false, and it returns true for null.
        vm.init(productId!!)
    }

    override fun initUi() {
        mAttributeAdapter = AttributeAdapter(this, listData)
        findViewById<RecyclerView>(R.id.rv_dynamic).adapter = mAttributeAdapter
        findViewById<RecyclerView>(R.id.rv_dynamic).layoutManager = LinearLayoutManager(this)
    }

    override fun initLiveData() {
        mAttributeAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val item = listData[position]
                // Enumerated data points pick from a wheel, ranged ones use a progress slider
                if (!item.dataPointEnums.isNullOrEmpty()) {
                    mActionWheelDialog.show(item)
                } else if (item.maxValue > item.minValue) {
                    mActionProgressDialog.show(item)
                }
            }
        })

        mActionProgressDialog.listener = object : ActionProgressDialog.OnItemProgressListener {
            override fun onCallback(item: DataPointEntity) {
                mAttributeAdapter.notifyDataSetChanged()
                vm.control(item)
            }
        }

        mActionWheelDialog.listener = object : ActionWheelDialog.OnItemSelectedListener {
            override fun onCallback(item: DataPointEntity) {
                mAttributeAdapter.notifyDataSetChanged()
                vm.control(item)
            }
        }

        vm.updateDataLiveData.observe(this, object : Observer<List<DataPointEntity>> {
            override fun onChanged(t: List<DataPointEntity>?) {
                // A null emission is ignored and the current rows stay.
                if (t != null) {
                    listData.clear()
                    listData.addAll(t)
                    mAttributeAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mActionWheelDialog.isShowing) mActionWheelDialog.dismiss()
        if (mActionProgressDialog.isShowing) mActionProgressDialog.dismiss()
        vm.release()
    }
}
