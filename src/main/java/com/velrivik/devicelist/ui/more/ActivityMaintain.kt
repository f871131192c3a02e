/*
 * Lets the user pick a region in three levels and then lists repair points for a device. A
 * SelectorLayout is placed as the list header and pulls each level's options through provideData,
 * which asks the view model for region info. onAddressSelected then turns the chosen levels into
 * three region ids, enables refresh and load-more, and requests the repair points. selector is
 * created in xrvListOtherSet and must exist before initListener attaches this activity to it, or
 * the lateinit access throws.
 */
package com.velrivik.devicelist.ui.more

import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.base.view.addressselector.ReSelecteListener
import com.velrivik.base.view.addressselector.SelectedListener
import com.velrivik.base.view.addressselector.SelectorLayout
import com.velrivik.devicelist.adapter.MaintainAdapter
import com.velrivik.devicelist.vm.more.MaintainVM
import com.velrivik.tsmart.cloud.entity.MaintainEntity
import com.velrivik.tsmart.devicelist.R

/**
 *
 * 选维修点
 */
class ActivityMaintain : BaseListActivity<MaintainVM, MaintainEntity>(), SelectedListener,
    DataProvider,
    ReSelecteListener {

    private lateinit var mDeviceId: String

    /**
     * Holds one id per selector level, with an empty string for a level left unselected.
     */
    private val mRegionIdList = arrayListOf<String>()

    private lateinit var selector: SelectorLayout


    override fun getListAdapter(): BaseRvAdapter<*> {
        return MaintainAdapter(this, listData)
    }

    override fun initData() {
        mDeviceId = intent.getStringExtra("deviceId").orEmpty()
    }

    override fun xrvListOtherSet() {
        super.xrvListOtherSet()
        addEmptyView(R.layout.list_empty_fragment)
        // Three levels match the three slots in mRegionIdList; paging stays off until a selection
        // is complete.
        selector = SelectorLayout(this, 3)
        addContentHeader(selector.view)
        setCanRefresh(false)
        setCanLoadMore(false)
    }

    override fun initUi() {
        super.initUi()
        setTitle(R.string.more_device_repair)
    }

    override fun initListener() {
        super.initListener()
        vm.listData.observe(this) {

        }

        selector.setDataProvider(this)
        selector.setSelectedListener(this)
        selector.setReSelectListener(this)
    }

    override fun provideData(
        currentDeep: Int,
        preId: Int,
        receiver: DataProvider.DataReceiver?
    ) {
        // A null receiver means nothing is requested.
        receiver?.let {
            when (preId) {
                // preId 0 is treated as the top level, loaded as region 1, and makes the selector
                // list visible.
                0 -> {
                    vm.getRegionInfo(1, it)
                    selector.setListVisibility(true)
                }

                else -> {
                    vm.getRegionInfo(preId, it)
                }
            }
        }
    }

    override fun onAddressSelected(selectAbles: ArrayList<ISelectAble?>?) {
        // A null list skips the rebuild, so the repair-point request below reuses the previous
        // ids.
        selectAbles?.apply {
            mRegionIdList.clear()
            var address = ""
            // Pre-filling three slots lets the indexed assignments below work.
            mRegionIdList.add("")
            mRegionIdList.add("")
            mRegionIdList.add("")

            forEach {
                if (it != null) {
                    address += "${it.name}"
                    // Example: [A with id 11, B with id 22, null] gives ["11", "22", ""].
                    mRegionIdList[selectAbles.indexOf(it)] = it.id.toString()
                } else {
                    mRegionIdList[selectAbles.indexOf(it)] = ""
                }
            }
        }
        selector.setListVisibility(false)
        setCanRefresh(true)
        setCanLoadMore(true)
        // Requests page 1 for the chosen regions.
        vm.getRepairPoint(mDeviceId, mRegionIdList, 1)
    }

    override fun onReSelect() {
        // Reopens the selector list so a level can be chosen again.
        selector.setListVisibility(true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        selector.setListVisibility(false)
    }
}
