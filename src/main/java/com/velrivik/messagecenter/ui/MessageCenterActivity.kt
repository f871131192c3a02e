/*
 * Screen listing devices under a header with system and family entries. Tapping an entry or a
 * device opens MessageListActivity with type 1000, 1001 or 1002, plus the device id and name for
 * devices. Unread state arrives through three view-model LiveData streams: two toggle the header
 * dots, and the device stream sets entries in unreadMap, which the adapter shares. onResume clears
 * that map and reloads page 1 each time the screen returns.
 */
package com.velrivik.messagecenter.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.RouterRuler
import com.velrivik.messagecenter.adapter.MessageCenterAdapter
import com.velrivik.messagecenter.vm.MessageCenterActivityVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.messagecenter.R

/**
 * 消息中心: 系统消息、家庭消息和各设备消息的入口, 有未读消息的显示红点
 */
@Route(path = RouterRuler.ROUTER_PATH_MESSAGE_CENTER_ACTIVITY)
class MessageCenterActivity : BaseListActivity<MessageCenterActivityVM, TBDevice>() {

    /** deviceId -> 有未读消息 */
    private val unreadMap = HashMap<String, Boolean>()

    private lateinit var systemDot: ImageView
    private lateinit var familyDot: ImageView

    override fun initData() {
        // Paging is switched off; onResume always requests page 1.
        setCanLoadMore(false)
    }

    override fun initUi() {
        super.initUi()
        mTitleBar.setTitleText(R.string.message_center_title)
        // Inflated with a null parent, so layout_ attributes on the header's root element are not
        // applied here.
        val header = layoutInflater.inflate(R.layout.message_center_header, null)
        addContentHeader(header)
        systemDot = header.findViewById(R.id.iv_message_center_system_dot)
        familyDot = header.findViewById(R.id.iv_message_center_family_dot)
        header.findViewById<View>(R.id.ll_message_center_system).setOnClickListener {
            openList(1000, null, null)
        }
        header.findViewById<View>(R.id.ll_message_center_family).setOnClickListener {
            openList(1001, null, null)
        }
    }

    override fun initListener() {
        super.initListener()
        vm.systemMessageReadLiveData.observe(this, Observer {
            // A null or empty value hides the dot; any content shows it.
            systemDot.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        vm.familyMessageReadLiveData.observe(this, Observer {
            familyDot.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        vm.deviceMessageReadLiveData.observe(this, Observer {
            if (it != null) {
                // Entries are only ever set to true here; they disappear when onResume clears the
                // map.
                unreadMap[it.deviceId] = true
                // The changed device's row position is not known here, so the whole list is
                // rebound.
                listAdapter.notifyDataSetChanged()
            }
        })
        listAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Ignores positions outside listData, for example from a click that arrives after
                // the list changed.
                if (position in listData.indices) {
                    val device = listData[position]
                    openList(1002, device.deviceId, device.deviceName)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // 从消息列表返回时 (已标记为已读) 重新加载未读状态
        unreadMap.clear()
        // Resets to the first page before reloading, so the list is rebuilt from the start.
        pageIndex = 1
        vm.loadListData(pageIndex)
    }

    private fun openList(type: Int, deviceId: String?, deviceName: String?) {
        val intent = Intent(this, MessageListActivity::class.java)
        intent.putExtra("message_type", type)
        // Header entries pass null for the device id and name.
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("device_name", deviceName)
        startActivity(intent)
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        // Passes the same map instance, so later writes to unreadMap reach the adapter once it
        // rebinds.
        return MessageCenterAdapter(this, listData, unreadMap)
    }
}
