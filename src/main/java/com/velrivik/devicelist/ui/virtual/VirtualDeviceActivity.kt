/*
 * Shows the view model's virtual devices in a two-column grid. Tapping a device opens its detail
 * screen only when the app's assets hold an entry under that device's productId; otherwise it
 * shows a toast. The adapter and the observer share mListData, so initUi must run before
 * initLiveData, which uses the adapter.
 */
package com.velrivik.devicelist.ui.virtual

import com.alibaba.android.arouter.facade.annotation.Route

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.RouterRuler
import com.velrivik.devicelist.adapter.DeviceListAdapter
import com.velrivik.devicelist.vm.virtual.VirtualDeviceActivityVM
import com.velrivik.lib.rn.TBReactNative
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R

@Route(path = RouterRuler.ROUTER_PATH_VIRTUAL_DEVICE_ACTIVITY)
class VirtualDeviceActivity : BaseActivity<VirtualDeviceActivityVM>(){

    /**
     * The adapter holds this same instance and clicks index into it by position, so it is only
     * changed in place and never reassigned.
     */
    private val mListData = ArrayList<TBDevice>()

    private lateinit var mListAdapter: DeviceListAdapter

    override fun getCenterLayoutId(): Int = R.layout.device_list_activity_virtual_device

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_personal_virtual))
        findViewById<RecyclerView>(R.id.rv_device_list).layoutManager = GridLayoutManager(this, 2)
        mListAdapter = DeviceListAdapter(this, mListData)
        findViewById<RecyclerView>(R.id.rv_device_list).adapter = mListAdapter

    }

    override fun initData() {
        vm.loadListData()
    }

    override fun initLiveData() {
        mListAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener{
            override fun onItemClick(itemView: View?, position: Int) {
                // assets.list lists the entries under the asset path named by productId. A null or
                // empty result means there is nothing bundled for that product, so the else branch
                // shows the developing toast.
                val assets = assets?.list(mListData[position].productId)
                if (assets!=null&&assets.isNotEmpty()){
                    // Both TBReactNative fields are set before the detail activity starts.
                    TBReactNative.rnProductName = mListData[position].productId
                    TBReactNative.rnName = mListData[position].productId
                    RouterRuler.getInstance().startDeviceDetailActivity(this@VirtualDeviceActivity, mListData[position].deviceId, OtherUtils.isHaidunProduct(mListData[position].productId))
                }else{
                    playToast(getString(R.string.device_list_developing))
                }
            }

        })
        vm.listData.observe(this, Observer {
            // A null emission is ignored, so the grid keeps its previous rows.
            if (it != null){
                mListData.clear()
                mListData.addAll(it)
                mListAdapter.notifyDataSetChanged()
            }
        })
    }
}
