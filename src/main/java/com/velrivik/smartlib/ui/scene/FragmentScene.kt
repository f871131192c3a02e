/*
 * Lists the scenes of the current family, runs a scene when its row is tapped, and opens
 * SceneActivity to edit a scene or add one. The family arrives as a sticky FamilyEvent through
 * EventBus, which is registered in initUi and unregistered in onDestroy; each event re-initialises
 * the view model and refreshes the list. Live data from the view model drives three things: a
 * toast after a scene runs, the no-network view, and the add button and permission callback once
 * the family list reports the user's type. onResume reloads the list only while setUserVisibleHint
 * has marked the page visible.
 */
package com.velrivik.smartlib.ui.scene

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.velrivik.base.BaseListFragment
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.SceneAdapter
import com.velrivik.smartlib.ui.OnChangeListener
import com.velrivik.smartlib.vm.FragmentSceneVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.SceneEntity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentScene : BaseListFragment<FragmentSceneVM, SceneEntity>() {
    var mOnChangeListener: OnChangeListener? = null
    /**
     * Stays false until setUserVisibleHint(true) arrives, which keeps onResume from reloading a
     * page that is not shown.
     */
    private var visibleToUser: Boolean = false
    private var mFamilyEntity: FamilyEntity? = null
    override fun getListAdapter(): BaseRvAdapter<*> {
        return SceneAdapter(context!!, listData)
    }

    override fun initUi() {
        super.initUi()
        showTitleBar(false)
        xrvListContentContainer.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item gets the dp8 spacing on its left, right and bottom, and none on top.
                outRect.left = resources.getDimensionPixelOffset(R.dimen.dp8)
                outRect.right = resources.getDimensionPixelOffset(R.dimen.dp8)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.dp8)
            }
        })
        addEmptyView(R.layout.smart_fragment_scene_empty)
        addNoNetworkView(R.layout.smart_layout_not_work)
        // A sticky FamilyEvent that was already posted is delivered during this call, so
        // onFamilyChange can run before initListener.
        EventBus.getDefault().register(this)
    }

    /**
     * Left empty because the family, and with it the data to load, arrives through onFamilyChange
     * instead of through arguments.
     */
    override fun initData() {}

    override fun initListener() {
        super.initListener()
        requireView().findViewById<View>(R.id.tv_add_scene).setOnClickListener(this)
        // Tapping the no-network view retries by refreshing the list.
        xrvListContentContainer.noNetworkView.setOnClickListener {
            xrvListContentContainer.refresh()
        }
        listAdapter.setOnRvViewInItemClickListener(object :
            BaseRvAdapter.OnRvViewInItemClickListener {
            override fun onViewInItemClick(view: View?, position: Int) {
                val intent = Intent(context, SceneActivity::class.java)
                // The edit icon opens SceneActivity with this scene's id, while the add button
                // opens the same activity without one.
                intent.putExtra("sceneId", listData[position].id)
                startActivity(intent)
            }

        }, R.id.image_edit)
        listAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // A row tap runs the scene instead of opening it, so editing is reached only
                // through the icon.
                vm.sceneExecute(listData[position].id)
            }

        })
        vm.getSceneExecuteLiveData().observe(this, Observer {
            // A null value shows no toast.
            if (it != null) playToast(getString(R.string.smart_scene_execute))
        })
        vm.getNotNetWorkLiveData().observe(this, Observer {
            xrvListContentContainer.onNoNetwork()
        })
        vm.getFamilyListLiveData().observe(this, Observer {
            if (it != null) {
                for (familyEntity in it) {
                    // Only the entry whose id equals the held family's id is applied, and its user
                    // type is copied onto the held family.
                    if (familyEntity.id == mFamilyEntity?.id) {
                        mFamilyEntity?.userType = familyEntity.userType
                        // Only user types 0 and 3 may add scenes
                        requireView().findViewById<TextView>(R.id.tv_add_scene)?.visibility =
                            if (familyEntity.userType == 0 || familyEntity.userType == 3) View.VISIBLE else View.GONE

                        // The listener receives the same true or false value that sets the
                        // button's visibility.
                        mOnChangeListener?.onPermission(familyEntity.userType == 0 || familyEntity.userType == 3)
                    }
                }
            }
        })
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tv_add_scene -> {
                onAddScene()
            }
        }
    }

    private fun onAddScene() {
        startActivity(Intent(context, SceneActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddScene(event: XgEvent) {
        // Only an event with exactly this action string opens the add screen, and every other
        // XgEvent is ignored.
        if (event.action == "com.velrivik.smartlib.TAG_FOR_SMART_SCENE_ADD")
            onAddScene()
    }


    override fun onResume() {
        super.onResume()
        if (visibleToUser) {
            // Skipped while the page is not visible, so a hidden page reloads only on the next
            // family change or on a resume after it is shown.
            refreshList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        mFamilyEntity = event.familyEntity
        // Every new family re-initialises the view model before the list reloads.
        vm.init(event.familyEntity)
        // When the event arrives before the container exists, no refresh is queued.
        val container = xrvListContentContainer ?: return
        // post defers the refresh to the view's message queue, after the current event handling
        // has finished.
        container.post { xrvListContentContainer.refresh() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register call in initUi; without it, EventBus would keep a reference to
        // the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }
}
