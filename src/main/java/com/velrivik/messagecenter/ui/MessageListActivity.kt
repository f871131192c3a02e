/*
 * Shows one paged list of messages, of the kind given by the intent's message_type (1000, 1001 or
 * 1002), and lets the user select and delete them. initData reads the intent, sets up the view
 * model and sets the title. initListener depends on messageType already being set, wires the
 * clicks, observes the view model's LiveData and starts the first load. Selection state is kept in
 * three places: each MessageBean's select and canSelect flags, selectCount, and the footer's
 * visibility and select-all text, which onClick reads back as state. A successful delete removes
 * the items locally and reloads page 1.
 */
package com.velrivik.messagecenter.ui

import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route

import com.velrivik.base.BaseApplication
import com.velrivik.base.BaseListActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.view.xrecycler.XRecyclerView
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.messagecenter.adapter.MessageListAdapter
import com.velrivik.messagecenter.entity.MessageBean
import com.velrivik.messagecenter.vm.MessageListActivityVM
import com.velrivik.tsmart.messagecenter.R

import org.greenrobot.eventbus.EventBus

@Route(path = "/message_center/MessageListActivity")
class MessageListActivity : BaseListActivity<MessageListActivityVM, MessageBean>() {

    /**
     * Stays 0 until initData runs; 1000, 1001 and 1002 then pick the title, the empty-view text,
     * the item-click behaviour and which delete call is made.
     */
    private var messageType: Int = 0
    /**
     * Number of beans whose select flag is true; the item toggle, select-all and resetUI keep it
     * in sync, and a value of 0 blocks deletion.
     */
    private var selectCount: Int = 0

    // title-bar text button and list footer of BaseListActivity (not exposed by it)
    private val tvRight2: TextView get() = mTitleBar.tv_right2
    private val flContentFooter: View get() = findViewById(R.id.fl_content_footer)
    private fun setTitle(title: String) = mTitleBar.setTitleText(title)

    override fun initUi() {
        super.initUi()

        setRight2Text(getString(R.string.list_text_delete))
        setRight2Image(0)
        tvRight2.setPadding(0, 0, DensityUtil.dip2px(this, 17f), 0)

        // Caps the title at 20 characters and 200dp of width, so a long device name taken from the
        // intent cannot crowd the title bar.
        tvTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        tvTitle.maxWidth = DensityUtil.dip2px(this, 200f)

        val footer = layoutInflater.inflate(R.layout.message_center_footer_for_delete_message, null)
        addContentFooter(footer)
        // The footer starts hidden; it is shown only while selection mode is on, which the right
        // title-bar button switches.
        flContentFooter.visibility = View.GONE
        findViewById<TextView>(R.id.tv_delete_message_on_footer)
                .text = String.format(this.getString(R.string.list_text_delete_with_count), 0)

        addEmptyView(R.layout.message_center_list_empty_fragment)
    }

    override fun initData() {

        // A missing extra falls back to 1000; uid and deviceId are passed on even when they are
        // null.
        messageType = intent.getIntExtra("message_type", 1000 /*消息类型*/)
        vm.init(
                messageType,//消息类型
                intent.getStringExtra("uid"),//用户id
                intent.getStringExtra("deviceId") //设备id
        )

        when (messageType) {
            1000 -> setTitle(getString(R.string.message_center_system_message))
            1001 -> setTitle(getString(R.string.message_center_family_message))
            // A null device name gives an empty title. Any type other than the three leaves the
            // title unset.
            1002 -> intent.getStringExtra("device_name").let {
                setTitle(it ?: "")
            }
        }
    }

    override fun initListener() {
        super.initListener()
        //右2
        tvRight2.setOnClickListener(this)

        // Item clicks are wired only for type 1000; an item whose url is empty does nothing when
        // clicked.
        if (messageType == 1000) {
            //先只有消息过滤类型为系统消息时，消息项可以点击
            listAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    val messageBean = listData[position]
                    if (messageBean.url.isNotEmpty()) {
                        toH5Page(listData[position].url, tvTitle.text.toString())
                    }
                }
            })
        }

        listAdapter.setOnRvViewInItemClickListener(object : BaseRvAdapter.OnRvViewInItemClickListener {
            override fun onViewInItemClick(view: View?, position: Int) {
                // Flips the tapped item, then recounts over the whole list instead of adding or
                // subtracting one. For example, with 3 items of which 2 are selected, selectCount
                // is 2 and the footer offers select-all; once all 3 are selected it offers
                // unselect-all.
                listData[position].select = !listData[position].select
                listAdapter.updateList(listData)
                selectCount = 0
                listData.map {
                    if (it.select) {
                        selectCount++
                    }
                }

                if (selectCount < listData.size) {
                    findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_select_all)
                } else if (selectCount == listData.size) {
                    findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_unselect_all)
                }

                findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), selectCount)
            }
        }, R.id.tv_message_select)

        findViewById<TextView>(R.id.tv_delete_message_on_footer).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_all_message_on_footer).setOnClickListener(this)

        // An empty result leaves selection mode and hides the delete button. INVISIBLE rather than
        // GONE keeps its space in the title bar.
        vm.listData.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                resetUI()
                tvRight2.visibility = View.INVISIBLE
            } else {
                tvRight2.visibility = View.VISIBLE
            }
        })

        // Any non-null value tells the home screen to refresh its messages and sets RESULT_OK, so
        // the caller sees that messages were read.
        vm.messageAllReadLiveData.observe(this, Observer {
            if (null != it) {// 通知首页刷新消息
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
                EventBus.getDefault().post(xgEvent)
                if (messageType == 1002) { //设备的消息页面，返回的时候需要返回设备的id
                    val data = Intent()
                    data.putExtra("deviceId", vm.mDeviceId)
                    setResult(RESULT_OK, data)
                } else {
                    setResult(RESULT_OK)
                }
            }
        })

        // Removes the returned beans from the local list, leaves selection mode, shows a toast and
        // then reloads from page 1 so that paging starts fresh.
        vm.deleteResult.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                listData.removeAll(it)
                listAdapter.notifyDataSetChanged()
                resetUI()
                // 显示删除成功
                SingleToast.show(BaseApplication.getBaseApp(), getString(R.string.message_center_delete_message_success))
                pageIndex = 1
                vm.loadListData(pageIndex)
            }
        })

        xrvListContentContainer.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A pull-to-refresh also leaves selection mode. onLoadMore only moves pageIndex
                // forward.
                pageIndex = 1
                resetUI()
                vm.loadListData(pageIndex)
            }

            override fun onLoadMore() {
                pageIndex++
                vm.loadListData(pageIndex)
            }
        })
        // BaseActivity calls initData before initUi, so the first load starts here, once the list exists
        refreshList()
    }

    /**
     * Sets the empty-view text for the current type and puts the footer, the counters and the
     * title-bar button back to their non-selection state. The beans' select and canSelect flags
     * are not changed here; onClick clears them before calling this when the user cancels.
     */
    private fun resetUI() {
        when (messageType) {
            1000 -> findViewById<TextView>(R.id.tv_not_message).text = getString(R.string.message_center_no_system_message)
            1001 -> findViewById<TextView>(R.id.tv_not_message).text = getString(R.string.message_center_no_family_message)
            1002 -> findViewById<TextView>(R.id.tv_not_message).text = getString(R.string.message_center_no_device_message)
        }
        findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_select_all)
        tvRight2.text = getString(R.string.list_text_delete)
        findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), 0)
        selectCount = 0
        flContentFooter.visibility = View.GONE
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        return MessageListAdapter(this, listData)
    }

    /**
     * Handles the title-bar button, which switches selection mode, the select-all footer button
     * and the delete footer button.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        if (v == tvRight2) {
            // The footer's visibility is the selection-mode flag: GONE means the user is entering
            // the mode and every bean becomes selectable, VISIBLE means the user is cancelling.
            if (flContentFooter.visibility == View.GONE) {
                flContentFooter.visibility = View.VISIBLE
                tvRight2.text = getString(R.string.common_string_cancel)
                for (messageBean in listData) {
                    messageBean.canSelect = true
                }

            } else if (flContentFooter.visibility == View.VISIBLE) {
                for (messageBean in listData) {
                    messageBean.canSelect = false
                    messageBean.select = false
                }
                resetUI()
            }
        } else if (v == findViewById<TextView>(R.id.tv_select_all_message_on_footer)) {
            // The direction comes from the label currently shown. The select-all text selects
            // every bean and sets selectCount to the list size; the unselect-all text clears every
            // bean and sets it to 0.
            if (findViewById<TextView>(R.id.tv_select_all_message_on_footer).text == getString(R.string.device_text_for_select_all)) {
                findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_unselect_all)
                for (messageBean in listData) {
                    messageBean.select = true
                }
                selectCount = listData.size
                findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), listData.size)
            } else if (findViewById<TextView>(R.id.tv_select_all_message_on_footer).text == getString(R.string.device_text_for_unselect_all)) {
                findViewById<TextView>(R.id.tv_select_all_message_on_footer).text = getString(R.string.device_text_for_select_all)// 全选
                for (messageBean in listData) {
                    messageBean.select = false
                }
                selectCount = 0
                findViewById<TextView>(R.id.tv_delete_message_on_footer).text = String.format(getString(R.string.list_text_delete_with_count), 0)
            }
        } else if (v == findViewById<TextView>(R.id.tv_delete_message_on_footer)) {
            // With nothing selected, a toast is shown and no request is made.
            if (selectCount == 0) {
                SingleToast.show(BaseApplication.getBaseApp(), getString(R.string.message_center_please_select_message))
            } else {
                // The message type picks which view model delete method gets the current list.
                when (messageType) {
                    1000 -> {
                        val ids = arrayListOf<Any?>()
                        for (messageBean in listData) {
                            if (messageBean.select) {
                                ids.add(messageBean.id)
                            }
                        }
                        vm.deleteSystemMessage(listData)
                    }
                    1001 -> vm.deleteFamilyMessage(listData)
                    1002 -> vm.deleteDeviceMessage(listData)
                }
            }
        }
        // Runs after every click so that changes to canSelect and select show up in the rows.
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the item's url in the shared web page activity, using the current list title as the
     * page title.
     */
    private fun toH5Page(url: String, title: String) {
        val intent = Intent(this, CommonWebPageActivity::class.java)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, title)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        startActivity(intent)
    }
}
