/*
 * Shows a family's rooms and reloads them from the view model on three triggers. The first is
 * start-up. The second is an XgEvent with the room-list-change action. The third is a
 * RoomSettingActivity or AddRoomActivity result of RESULT_OK, which this activity also passes on
 * to its own caller. The family comes from the "family" parcelable extra, and the activity
 * finishes without it. Tapping a row opens RoomSettingActivity with the family and that room. The
 * add-room entry is shown only for userType 0 or 3.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.RouterRuler
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.RoomManagementActivityVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房间管理：家庭的房间列表，进入房间设置，添加房间（管理员）
 */
@Route(path = RouterRuler.ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY)
class RoomManagementActivity : BaseActivity<RoomManagementActivityVM>() {

    private lateinit var mFamilyEntity: FamilyEntity
    /**
     * The adapter wraps this same list instance, so the observer clears and refills it instead of
     * replacing it.
     */
    private val mRoomList = ArrayList<FamilyRoomEntity>()
    private lateinit var mRoomAdapter: BaseRvAdapter<FamilyRoomEntity>

    override fun getCenterLayoutId(): Int = R.layout.user_activity_room_management

    override fun initData() {
        val familyEntity: FamilyEntity? = intent.getParcelableExtra("family")
        if (familyEntity == null) {
            // Finishing here leaves mFamilyEntity unset and skips the EventBus registration.
            // initUi checks isInitialized, and onDestroy checks isRegistered, for this path.
            finish()
            return
        }
        mFamilyEntity = familyEntity
        // Registered only after mFamilyEntity is set, because refreshRooms reads it.
        EventBus.getDefault().register(this)
        vm.getRoomList(mFamilyEntity.id)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_room_management))
        mRoomAdapter = object : BaseRvAdapter<FamilyRoomEntity>(this, mRoomList) {
            override fun getLayoutViewId(viewType: Int): Int = R.layout.user_item_room_management

            override fun convert(holder: BaseRvHolder?, t: FamilyRoomEntity?, position: Int) {
                holder?.getView<TextView>(R.id.tv_room_name)?.text = t?.roomName
            }
        }
        findViewById<RecyclerView>(R.id.rv_room).apply {
            layoutManager = LinearLayoutManager(this@RoomManagementActivity)
            adapter = mRoomAdapter
        }
        if (!::mFamilyEntity.isInitialized) return
        findViewById<TextView>(R.id.tv_add_room).visibility =
            if (mFamilyEntity.userType == 0 || mFamilyEntity.userType == 3) View.VISIBLE else View.GONE
    }

    override fun initLiveData() {
        // Relies on initUi having created mRoomAdapter. Clicks on the add entry reach onClick
        // below.
        findViewById<TextView>(R.id.tv_add_room).setOnClickListener(this)
        mRoomAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val intent = Intent(this@RoomManagementActivity, RoomSettingActivity::class.java)
                intent.putExtra("family", mFamilyEntity)
                // position indexes mRoomList, the adapter's backing list, so the row and the room
                // stay aligned.
                intent.putExtra("room", mRoomList[position])
                startActivityForResult(intent, 100)
            }
        })
        vm.roomListLiveData.observe(this, Observer {
            if (it != null) {
                mRoomList.clear()
                mRoomList.addAll(it)
                mRoomAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_add_room) {
            val intent = Intent(this, AddRoomActivity::class.java)
            intent.putExtra("family", mFamilyEntity)
            startActivityForResult(intent, 100)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRooms(xgEvent: XgEvent) {
        if ("com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE" == xgEvent.action) {
            vm.getRoomList(mFamilyEntity.id)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is shared by the room-setting and add-room screens, so a successful
        // result from either refreshes the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            vm.getRoomList(mFamilyEntity.id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
