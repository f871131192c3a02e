/*
 * Shows the devices of one room of a family in a three-column grid and reloads them from the view
 * model every time the fragment resumes. newInstance puts the family and room into the arguments.
 * initData reads them back to initialize the view model, and the add-device button reads the room
 * again. Each LiveData emission clears and refills mListData, which the adapter and the tap
 * handler both use. A tap sends the device to a dedicated activity or to a React Native detail
 * screen, and a debug branch first asks for a host in an input dialog. From initData until
 * onDestroy the fragment is registered on EventBus, where sticky family events decide whether the
 * add-device button is shown.
 */
package com.velrivik.devicelist.ui

import android.graphics.Paint
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseFragment
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.FamilyRoomEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicelist.adapter.DeviceListAdapter
import com.velrivik.devicelist.vm.RoomDeviceListViewModel
import com.velrivik.lib.rn.TBReactNative
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentRoomDeviceList : BaseFragment<RoomDeviceListViewModel>() {
    /**
     * Passed to the adapter when it is created and changed in place on each emission, so the tap
     * handler's positions index the same list the grid shows.
     */
    private val mListData = mutableListOf<TBDevice>()
    private var mListAdapter: DeviceListAdapter? = null
    /**
     * Chooses the debug route in gotoDeviceDetail and whether initData builds mDialogCommonEntity;
     * the lateinit entity is read only on that same debug route.
     */
    private var isDebug = false
    private lateinit var mDialogCommonEntity:DialogCommonEntity
    /**
     * Checked in initData after the room-name check, so this flag has the last word on tv_virtual
     * visibility.
     */
    private var isHaidun = true

    companion object {
        @JvmStatic
        fun newInstance(family: FamilyEntity,room:FamilyRoomEntity): Fragment {
            val fragment = FragmentRoomDeviceList()
            val args = Bundle()
            args.putParcelable("family", family)
            args.putParcelable("room", room)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_device_list
    }

    override fun initUi() {
        requireView().findViewById<RecyclerView>(R.id.rv_room_device_list).layoutManager=GridLayoutManager(context,3)
        // The adapter exists only after initUi; the item-click registration in initListener uses a
        // safe call and is skipped if the adapter is still null.
        mListAdapter= DeviceListAdapter(requireContext(),mListData)
        requireView().findViewById<RecyclerView>(R.id.rv_room_device_list).adapter=mListAdapter
    }

    override fun initLiveData() {
        // Each emission replaces the whole list: a null or empty value leaves mListData empty and
        // shows the empty layout, and any other value hides it. The adapter is then fully rebound.
        vm.deviceListLiveData.observe(this, Observer {
            mListData.clear()
            if(it.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.layout_room_device_list_empty).visibility=View.VISIBLE
            }else{
                mListData.addAll(it)
                requireView().findViewById<View>(R.id.layout_room_device_list_empty).visibility=View.GONE
            }
            mListAdapter?.notifyDataSetChanged()
        })
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_virtual).setOnClickListener {
            RouterRuler.getInstance().startVirtualDeviceActivity(context)
        }
        requireView().findViewById<TextView>(R.id.tv_add_device).setOnClickListener {
            val event = FamilyRoomEvent()
            // The room is posted as a sticky event before the add-device activity starts, so a
            // subscriber that registers later still receives it.
            event.familyRoomEntity = arguments?.getParcelable<FamilyRoomEntity>("room")
            EventBus.getDefault().postSticky(event)
            RouterRuler.getInstance().startAddDeviceActivity(context,false)
        }
        mListAdapter?.setOnRvItemClickListener { view, position ->
            if (position<mListData.size&&position>=0){
                val tbDevice = mListData[position]
                gotoDeviceDetail(tbDevice)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the add-device or detail screens shows the
        // current list.
        vm.loadListData(requireContext())
    }

    override fun initData() {
        // Paired with unregister in onDestroy; because onFamilyChange is sticky, the last
        // FamilyEvent is delivered as soon as registration happens.
        EventBus.getDefault().register(this)
        arguments?.let {
            val familyEntity = it.getParcelable<FamilyEntity>("family")
            val familyRoomEntity = it.getParcelable<FamilyRoomEntity>("room")
            // Both values are force-unwrapped, so a fragment created without either argument
            // throws here.
            vm.init(familyEntity!!,familyRoomEntity!!)
            requireView().findViewById<TextView>(R.id.tv_virtual).apply {
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                // Visible only when the room name equals the localized all-devices tab string; if
                // context is null the comparison fails and the view is hidden.
                visibility = if (familyRoomEntity.roomName==this@FragmentRoomDeviceList.context?.getString(R.string.device_list_room_tab_all_devices)) View.VISIBLE else View.GONE
            }
        }
        if(isHaidun){
            requireView().findViewById<TextView>(R.id.tv_virtual).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_virtual).visibility=View.VISIBLE
        }
        if (isDebug) {
            //RN服务端调试
            mDialogCommonEntity = DialogCommonEntity()
            mDialogCommonEntity.inputHint = "请输入http_host"
            mDialogCommonEntity.cancelable = false
            mDialogCommonEntity.canceledOnTouchOutside = false
            mDialogCommonEntity.title = "RN服务端调试"
            mDialogCommonEntity.inputHint = "请输入http_host"
            mDialogCommonEntity.inputColor = ContextCompat.getColor(requireContext(),R.color.color_text_normal)
            mDialogCommonEntity.inputHintColor = ContextCompat.getColor(requireContext(),R.color.color_text_hint)
            mDialogCommonEntity.leftBtnText = getString(R.string.common_string_cancel)
            mDialogCommonEntity.rightBtnText = getString(R.string.common_text_confirm)
        }
    }

    private fun gotoDeviceDetail(tbDevice: TBDevice) {
        if (tbDevice.productId == "MAO_YAN") {
            RouterRuler.getInstance().startEZDeviceActivity(context, tbDevice.deviceId)
        } else if (tbDevice.productId == "87d07a60b8ad4a299c350e520203378a"){
            RouterRuler.getInstance().startRoombaActivity(context, tbDevice.deviceId)
        } else {
            if (!isDebug) {
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // A null product id becomes an empty string before it is resolved by
                    // OtherUtils.getProductId.
                    val productId = tbDevice.productId ?: ""
                    val realPid = OtherUtils.getProductId(productId)
                    // The resolved id names an asset folder; a missing or empty folder, or a null
                    // context, leads to the developing toast instead of navigation.
                    val files: Array<String>? = context?.assets?.list(realPid)
                    if (files.isNullOrEmpty()) {
                        playToast(getString(R.string.device_list_developing))
                    } else {
                        updateDeviceUid(tbDevice.deviceUid)
                        // Both static names must be set before the detail activity starts, so it
                        // can load the matching bundle.
                        TBReactNative.rnProductName = realPid
                        TBReactNative.rnName = realPid
                        RouterRuler.getInstance().startDeviceDetailActivity(context, tbDevice.deviceId,true)
                    }
                } else {
                    playToast(getString(R.string.error_259))
                }
            } else {
                // Prefilled with the saved host, or an empty string if none is stored.
                mDialogCommonEntity.input = SPHelper.getString("http_host", "")
                mDialogCommonEntity.inputClick = object : DialogCommonEntity.OnInputClickListener{
                    override fun onRight(`object`: Any) {
                        if (TextUtils.isEmpty(`object`.toString().trim())) {
                            playToast("请输入http_host")
                        } else {
                            // The trimmed host is stored under two different keys in two stores;
                            // commit writes the default preferences synchronously before
                            // navigation.
                            SPHelper.put("http_host",`object`.toString().trim())
                            PreferenceManager.getDefaultSharedPreferences(context)
                                    .edit()
                                    .putString("debug_http_host",`object`.toString().trim())
                                    .commit()
                            updateDeviceUid(tbDevice.deviceUid)
                            val realPid = OtherUtils.getProductId(tbDevice.productId ?: "")
                            TBReactNative.rnProductName = realPid
                            TBReactNative.rnName = realPid
                            // Unlike the normal route, which always passes true, this one passes
                            // the isRuinengProduct result for the resolved id.
                            RouterRuler.getInstance().startDeviceDetailActivity(context, tbDevice.deviceId,OtherUtils.isRuinengProduct(realPid))
                        }

                    }

                    override fun onLeft(`object`: Any?) {
                        DialogUtil.dismissDialog()
                    }

                }
                DialogUtil.showCommonInputDialog(context, mDialogCommonEntity)
            }
        }
    }

    private fun updateDeviceUid(deviceUid: String?) {
        // A null uid returns before any stored state is touched.
        val uid = deviceUid ?: return
        if (uid != null) {
            var uids = SPHelper.getDeviceUid()
            // Removes the uid from the comma-joined stored string. Removing b from "a,b,c" matches
            // "b," and gives "a,c". Removing c matches ",c" and gives "a,b". Removing a lone "b"
            // gives "".
            if (uids.contains(uid + ",")) {
                uids = uids.replace(uid + ",", "")
            } else if (uids.contains("," + uid)) {
                uids = uids.replace("," + uid, "")
            } else if (uids.contains(uid)) {
                uids = uids.replace(uid, "")
            }
            SPHelper.setDeviceUid(uids)
            // Rebinds every item after the stored uid list changes.
            mListAdapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onFamilyChange(event: FamilyEvent) {
        view?.findViewById<TextView>(R.id.tv_add_device)?.apply {
            // The add-device button is shown for user types 0 and 3 and hidden for any other type;
            // nothing happens while the fragment has no view.
            visibility = when(event.familyEntity.userType){
                0,3->{
                    View.VISIBLE
                }

                else -> View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends EventBus delivery for this instance once the fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
