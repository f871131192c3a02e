/*
 * Shows the linkages of the current family in a list, where tapping a row switches it on or off
 * and the edit and add buttons open LinkageActivity. A sticky FamilyEvent sets the family,
 * initializes the view model and refreshes the list. Family-list updates decide whether the add
 * button shows, and that permission is passed to mOnChangeListener. A tap flips enable at once and
 * asks the view model to execute; a failure result flips the same object back. EventBus
 * registration starts in initUi and ends in onDestroy.
 */
package com.velrivik.smartlib.ui.linkage

import android.content.Context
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
import com.velrivik.smartlib.adapter.LinkageAdapter
import com.velrivik.smartlib.ui.OnChangeListener
import com.velrivik.smartlib.vm.FragmentLinkageVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.LinkageEntity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentLinkage : BaseListFragment<FragmentLinkageVM, LinkageEntity>() {

    private var mFamilyEntity: FamilyEntity? = null
    /**
     * Set only by setUserVisibleHint; onResume reloads the list only while this is true, so a
     * hidden page does not refresh.
     */
    private var visibleToUser = false
    var mOnChangeListener: OnChangeListener? = null

    override fun getListAdapter(): BaseRvAdapter<*> {
        return LinkageAdapter(context as Context, listData)
    }

    override fun initData() {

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
                // Each row gets a dp8 inset on the left, right and bottom but none on top, so
                // neighbouring rows are separated by a single dp8 gap.
                outRect.left = resources.getDimensionPixelOffset(R.dimen.dp8)
                outRect.right = resources.getDimensionPixelOffset(R.dimen.dp8)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.dp8)
            }
        })
        addEmptyView(R.layout.smart_fragment_linkage_empty)
        addNoNetworkView(R.layout.smart_layout_not_work)

        // A sticky FamilyEvent that was already posted is delivered as soon as this registers, so
        // onFamilyChange may run before initUi returns.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<TextView>(R.id.tv_add_linkage).setOnClickListener(this)

        xrvListContentContainer.noNetworkView.setOnClickListener { xrvListContentContainer.refresh() }

        listAdapter.setOnRvViewInItemClickListener(object : BaseRvAdapter.OnRvViewInItemClickListener{
            override fun onViewInItemClick(view: View, position: Int) {
                val intent = Intent(context, LinkageActivity::class.java)
                // The linkageId extra makes LinkageActivity edit that entry, while onAddLinkage
                // starts it without the extra.
                intent.putExtra("linkageId", listData[position].id)
                startActivity(intent)
            }
        }, R.id.image_edit)

        listAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // This is an optimistic toggle: 0 becomes 1 and any other value becomes 0, so the
                // row redraws before the server answers.
                listData[position].enable = if (listData[position].enable == 0) 1 else 0
                listAdapter.notifyDataSetChanged()
                // The list's own object is passed, so the failure observer can flip that same
                // instance back in place.
                vm.linkageExecute(listData[position].id, listData[position])
            }
        })

        vm.getLinkageExecuteLiveData().observe(this, Observer<LinkageEntity> {
            if (it != null) {
                if (it.enable == 0) {
                    playToast(getString(R.string.common_open_success))
                } else {
                    playToast(getString(R.string.common_close_success))
                }
            }
        })
        // Revert the optimistic toggle when execution fails
        vm.getLinkageExecuteFailureLiveData().observe(this, Observer<LinkageEntity> {
            if (it != null) {
                // This applies the same rule in reverse to the object changed by the tap: a row
                // that went from 1 to 0 returns to 1, and the list is redrawn.
                it.enable = if (it.enable == 0) 1 else 0
                listAdapter.notifyDataSetChanged()
            }
        })
        // Shows the no-network view, and tapping that view (set above) starts a new refresh.
        vm.getNotNetWorkLiveData().observe(this) { xrvListContentContainer.onNoNetwork() }

        // Only user types 0 and 3 may add linkages
        vm.getFamilyListLiveData().observe(this){familyList ->
            familyList?.forEach {entity->
                if(entity.id==mFamilyEntity?.id){
                    mFamilyEntity?.userType= entity.userType
                    // Example: userType 3 shows the add button and reports true, while userType 1
                    // hides it and reports false. Only the entry whose id matches mFamilyEntity
                    // counts.
                    requireView().findViewById<TextView>(R.id.tv_add_linkage)?.visibility = if (entity.userType==0 || entity.userType==3) View.VISIBLE else View.GONE
                    mOnChangeListener?.onPermission(entity.userType==0 || entity.userType==3)
                }
              }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tv_add_linkage -> {
                onAddLinkage()
            }
        }
    }

    private fun onAddLinkage() {
        val intent = Intent(context, LinkageActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        if (visibleToUser) {
            refreshList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddLinkage(event: XgEvent) {
        val action = event.action
        // A pushed event with this action opens the add screen, just as tapping the add button
        // does.
        if ("com.velrivik.tsmart.base.TAG_FOR_SMART_LINKAGE_ADD" == action)
            onAddLinkage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFamilyChange(event: FamilyEvent) {
        mFamilyEntity = event.familyEntity
        vm.init(event.familyEntity)
        // Posting delays the refresh until the current main-thread work is done, for example until
        // initUi finishes when the sticky event arrives during registration. The safe call skips
        // it if the container is null.
        xrvListContentContainer?.post { xrvListContentContainer.refresh() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the bus would keep delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }
}
