/*
 * Lets the user pick a device, grouped by room, to add as a scene action, a linkage action or a
 * linkage condition, and returns the pick to the caller. The family and the add type come from the
 * intent. The view model loads the family's rooms, and each room gets one fragment page behind a
 * tab layout, with an extra "all devices" page first. A result that arrives with one of the
 * REQUEST_ codes is stored in the matching list, and the activity then closes through
 * onBackPressed. That method puts the list for the current add type into the result. When there is
 * no network, a retry view replaces the tabs.
 */
package com.velrivik.smartlib.ui.scene

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.android.material.tabs.TabLayout
import com.velrivik.base.BaseActivity
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.MyFragmentPagerAdapter
import com.velrivik.smartlib.vm.SelectDeviceActivityVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.SceneActionEntity
import kotlinx.android.synthetic.main.smart_activity_select_device.*

class SelectDeviceActivity : BaseActivity<SelectDeviceActivityVM>() {

    // ADD_ values are the addType passed in the intent and to each room fragment. REQUEST_ values
    // are the request codes matched in onActivityResult.
    companion object {
        const val ADD_SCENE_ACTION = 1

        const val REQUEST_ADD_SCENE_ACTION = 101

        const val ADD_LINKAGE_ACTION = 2

        const val REQUEST_ADD_LINKAGE_ACTION = 102

        const val ADD_LINKAGE_CONDITION = 3

        const val REQUEST_ADD_LINKAGE_CONDITION = 103
    }

    private lateinit var mFamilyEntity: FamilyEntity

    // Decides which list onBackPressed returns. It defaults to scene actions when the intent has
    // no "addType".
    private var mAddType: Int = ADD_SCENE_ACTION

    override fun getCenterLayoutId(): Int {
        return R.layout.smart_activity_select_device
    }

    override fun initData() {
        // An empty FamilyEntity stands in when no "family" extra was passed.
        mFamilyEntity = intent.getParcelableExtra("family") ?: FamilyEntity()
        getVm().init(mFamilyEntity)
        getVm().getFamilyRoomList()
    }

    override fun initUi() {
        getMTitleBar().setTitleText(getString(R.string.smart_selector_device))
        mAddType = intent.getIntExtra("addType", ADD_SCENE_ACTION)
        // The adapter wraps the fragments list, which stays empty until the room list arrives. The
        // observer then refills the same list and notifies the adapter.
        vp_content.adapter = MyFragmentPagerAdapter(
            supportFragmentManager,
            fragments
        )
        // A limit equal to the page count keeps every room page alive, so switching tabs does not
        // rebuild them.
        vp_content.offscreenPageLimit = fragments.size
        tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
    }

    private val fragments = ArrayList<Fragment>()

    override fun initLiveData() {
        view_not_network.setOnClickListener(this)
        tab_layout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(vp_content))
        getVm().getFamilyRoomListLiveData.observe(this, Observer {
            view_not_network.visibility = View.GONE
            tab_layout.visibility = View.VISIBLE
            vp_content.visibility = View.VISIBLE
            // A null list becomes empty, so the all-devices tab still appears.
            val familyRoomEntities = it?.toMutableList() ?: arrayListOf()
            // first tab shows the devices of all rooms
            val familyRoomEntity = FamilyRoomEntity()
            familyRoomEntity.roomName = getString(R.string.device_all_device)
            // Index 0 puts it first. For example, rooms A and B give the tabs All, A, B.
            familyRoomEntities.add(0, familyRoomEntity)
            // Clearing first makes a later emission, such as one after a retry, replace the pages
            // instead of appending to them.
            fragments.clear()
            familyRoomEntities.forEach { room ->
                fragments.add(FragmentRoomDevice.newInstance(mFamilyEntity, room, mAddType))
            }
            vp_content.adapter?.notifyDataSetChanged()
            vp_content.offscreenPageLimit = fragments.size
            tab_layout.setupWithViewPager(vp_content)
        })
        getVm().notNetWorkLiveData.observe(this, Observer {
            view_not_network.visibility = View.VISIBLE
            tab_layout.visibility = View.GONE
            vp_content.visibility = View.GONE
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.view_not_network -> {
                // Tapping the no-network view repeats the room request.
                getVm().getFamilyRoomList()
            }
            else -> {
            }
        }
    }
    private val sceneActions = arrayListOf<SceneActionEntity>()
    override fun onBackPressed() {
        val intent = Intent()
        // The result is always RESULT_OK, even when nothing was picked, in which case the list is
        // empty. An unknown add type sends no extra. All three cases use the key "actions".
        when (mAddType) {
            ADD_SCENE_ACTION -> {
                intent.putParcelableArrayListExtra("actions", sceneActions)
            }
            ADD_LINKAGE_ACTION -> {
                intent.putParcelableArrayListExtra("actions", linkageActions)
            }
            ADD_LINKAGE_CONDITION -> {
                intent.putParcelableArrayListExtra("actions", linkageConditions)
            }
            else -> {
            }
        }
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    private val linkageActions = arrayListOf<LinkageActionEntity>()
    private val linkageConditions = arrayListOf<LinkageConditionEntity>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data is ignored, whatever its code.
        if (data == null) {
            return
        }
        when {
            requestCode == REQUEST_ADD_SCENE_ACTION && resultCode == Activity.RESULT_OK -> {
                val action = data.getParcelableExtra<SceneActionEntity>("action")
                if (action != null) {
                    sceneActions.add(action)
                }
                // Each accepted result closes the screen at once. The activity closes even when
                // the entity is null, and then returns the list as it stands.
                onBackPressed()
            }
            requestCode == REQUEST_ADD_LINKAGE_ACTION && resultCode == Activity.RESULT_OK -> {
                val action = data.getParcelableExtra<LinkageActionEntity>("action")
                if (action != null) {
                    linkageActions.add(action)
                }
                onBackPressed()
            }
            requestCode == REQUEST_ADD_LINKAGE_CONDITION && resultCode == Activity.RESULT_OK -> {
                val action = data.getParcelableExtra<LinkageConditionEntity>("action")
                if (action != null) {
                    linkageConditions.add(action)
                }
                onBackPressed()
            }
            else -> {
            }
        }
    }
}
