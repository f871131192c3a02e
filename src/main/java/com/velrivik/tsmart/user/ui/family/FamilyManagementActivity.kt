/*
 * Shows the user's families as a list, with a footer button for adding a family. A list entry
 * whose flag is 2 is treated as a pending invitation and opens an accept/refuse dialog. Every
 * other entry opens the family's settings screen. The two child screens use request code 100, and
 * a RESULT_OK from either reloads the list. An accepted or refused invitation, or a received
 * family-list-change event, also reloads it. The EventBus registration made in initData is
 * released in onDestroy.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.gson.JsonObject
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyManagementAdapter
import com.velrivik.tsmart.user.vm.family.FamilyManagementActivityVM

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers the screen under this route path so it can be opened through ARouter.
 */
@Route(path = RouterRuler.ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY)
class FamilyManagementActivity : BaseListActivity<FamilyManagementActivityVM, FamilyEntity>() {

    /**
     * Inflated in initUi and wired in initListener, so initListener must run after initUi.
     */
    private lateinit var mFooterView: View

    override fun initData() {
        // Must happen before any family-list-change event can reach refreshFamilys.
        EventBus.getDefault().register(this)
        window.decorView.post { refreshList() } // initData runs before initUi sets up the list
    }

    override fun initUi() {
        super.initUi()
        setTitle(getString(R.string.user_family_management))
        // Inflated with a null parent, so the footer layout's root layout params are not applied.
        mFooterView = layoutInflater.inflate(R.layout.user_family_list_footer_view, null)
        addContentFooter(mFooterView)
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        return FamilyManagementAdapter(this, listData)
    }

    override fun initListener() {
        super.initListener()
        mFooterView.findViewById<TextView>(R.id.tv_add_family).setOnClickListener(this)
        listAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The position is used directly as an index into listData, which the adapter
                // shares.
                val familyEntity = listData[position]
                if (familyEntity.flag != 2) {
                    val intent = Intent(this@FamilyManagementActivity, FamilySettingActivity::class.java)
                    intent.putExtra("family", listData[position])
                    // Uses the same request code as the add-family screen, so onActivityResult
                    // handles both results alike.
                    startActivityForResult(intent, 100)
                } else {
                    waitJoin(familyEntity)
                }
            }
        })
        // A non-null response to an accept or refuse tells other screens the family list changed
        // and reloads this one.
        vm.familyInviteAcceptLiveData.observe(this, Observer<JsonObject> {
            if (null != it) {
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(xgEvent)
                refreshList()
            }
        })
    }

    /**
     * 等待加入
     */
    private fun waitJoin(familyEntity: FamilyEntity) {
        // The message template depends on userType: 1 uses the first hint, any other value uses
        // the second. Both are filled with sender first and familyName second.
        val commonTipEntity = DialogCommonEntity()
        commonTipEntity.title = getString(R.string.user_invite_to_family)
        commonTipEntity.titleSize = 18
        commonTipEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        commonTipEntity.msg =
                if (familyEntity.userType == 1) {
                    String.format(
                            getString(R.string.user_invite_to_family_hint),
                            familyEntity.sender,
                            familyEntity.familyName
                    )
                } else {
                    String.format(
                            getString(R.string.user_invite_to_family_hint2),
                            familyEntity.sender,
                            familyEntity.familyName
                    )
                }
        commonTipEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        commonTipEntity.msgGravity = Gravity.CENTER
        commonTipEntity.msgSize = 14
        commonTipEntity.leftBtnText = getString(R.string.user_refused_join)
        commonTipEntity.leftTextColorRes = R.color.color_text_hint
        commonTipEntity.leftClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 2：拒绝邀请
                vm.familyInviteAccept(familyEntity.inviteId, 2)
                // The dialog closes as soon as the request is sent, without waiting for the
                // response.
                DialogUtil.dismissDialog()
            }
        }
        commonTipEntity.rightBtnText = getString(R.string.user_accept_invite)
        commonTipEntity.rightTextColorRes = R.color.color_text_garnet
        commonTipEntity.rightClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 1：接受邀请
                vm.familyInviteAccept(familyEntity.inviteId, 1)
                DialogUtil.dismissDialog()
            }
        }
        DialogUtil.showCommonTipDialog(this, commonTipEntity)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The null check comes first because the view passed to the click handler may be null.
        if (null != v && v.id == R.id.tv_add_family) {
            startActivityForResult(Intent(this, AddFamilyActivity::class.java), 100)
        }
    }

    /**
     * MAIN mode delivers the event on the main thread, so the list can be refreshed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshFamilys(xgEvent: XgEvent) {
        // Putting the literal first keeps a null action from throwing; any other action is
        // ignored.
        if ("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE".equals(xgEvent.action)) {
            refreshList()
        }
    }

    /**
     * 添加家庭/修改家庭后刷新
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes leave the list unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
