/*
 * Shows the devices of one family room as a list and hands a tapped device on to the
 * action-selection screen. newInstance packs the family, room and add type into the arguments, and
 * initData reads them back and gives the family and room to the view model. The base list fragment
 * loads the TBDevice rows, and refreshList reloads them on every resume. The add-device button
 * posts the room as a sticky event before it opens the add-device flow.
 */
package com.velrivik.smartlib.ui.scene

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.velrivik.base.BaseListFragment
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.FamilyRoomEvent
import com.velrivik.base.utils.RouterRuler
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.RoomDeviceAdapter
import com.velrivik.smartlib.vm.FragmentRoomDeviceVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice

import org.greenrobot.eventbus.EventBus

class FragmentRoomDevice : BaseListFragment<FragmentRoomDeviceVM, TBDevice>() {
    private var mFamilyEntity: FamilyEntity? = null
    var mFamilyRoomEntity: FamilyRoomEntity? = null
    /**
     * Holds one of the SelectDeviceActivity add constants; it is null when there are no arguments,
     * and Bundle.getInt gives 0 when only the key is missing.
     */
    private var mAddType: Int? = null

    override fun getListAdapter(): BaseRvAdapter<*> {
        // context!! throws if the fragment is detached when the base class asks for the adapter;
        // the adapter is handed listData, so rows the base class loads appear in it.
        return RoomDeviceAdapter(context!!, listData)
    }

    override fun initData() {
        mFamilyEntity = arguments?.getParcelable("family")
        mFamilyRoomEntity = arguments?.getParcelable("room")
        mAddType = arguments?.getInt("addType")
        // Either entity may be null when the fragment was not built through newInstance.
        vm.init(mFamilyEntity, mFamilyRoomEntity)
    }

    override fun initUi() {
        super.initUi()
        showTitleBar(false)
        addEmptyView(R.layout.smart_fragment_room_device_empty)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<View>(R.id.tv_add_device).setOnClickListener(this)
        listAdapter.setOnRvItemClickListener(object: BaseRvAdapter.OnRvItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                val intent = Intent(context, SelectDeviceActionActivity::class.java)
                intent.putExtra("family", mFamilyEntity)
                // Only the gateway uid of the tapped device is passed on, not the device itself.
                intent.putExtra("uid", listData[position].gatewayUid)
                intent.putExtra("addType", mAddType)
                // Each add type is started with its own request code
                when (mAddType) {
                    // An add type that matches no branch, such as null or 0, starts nothing, so
                    // the tap does nothing.
                    SelectDeviceActivity.ADD_SCENE_ACTION -> {
                        // Started from the host activity, so the result goes to that activity's
                        // onActivityResult, not to this fragment.
                        activity?.startActivityForResult(intent, SelectDeviceActivity.REQUEST_ADD_SCENE_ACTION)
                    }
                    SelectDeviceActivity.ADD_LINKAGE_ACTION -> {
                        activity?.startActivityForResult(intent, SelectDeviceActivity.REQUEST_ADD_LINKAGE_ACTION)
                    }
                    SelectDeviceActivity.ADD_LINKAGE_CONDITION -> {
                        activity?.startActivityForResult(intent, SelectDeviceActivity.REQUEST_ADD_LINKAGE_CONDITION)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets devices added in the add-device flow appear when the user
        // returns.
        refreshList()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_add_device -> {
                val roomEvent = FamilyRoomEvent()
                roomEvent.familyRoomEntity = mFamilyRoomEntity
                // Posted sticky before the add-device screen starts, so a subscriber that
                // registers later still receives the room.
                EventBus.getDefault().postSticky(roomEvent)
                RouterRuler.getInstance().startAddDeviceActivity(context, false)
            }
        }
    }

    companion object {
        /**
         * These keys are the same ones initData reads back.
         */
        fun newInstance(family: FamilyEntity, room: FamilyRoomEntity, addType: Int): Fragment {
            return FragmentRoomDevice().apply {
                val bundle = Bundle()
                bundle.putParcelable("family", family)
                bundle.putParcelable("room", room)
                bundle.putInt("addType", addType)
                arguments = bundle
            }
        }
    }
}
