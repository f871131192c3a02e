/*
 * Lists the user guide entries for the product passed in the "product" extra and opens a tapped
 * entry in CommonWebPageActivity. initData hands the product to UserGuideVM and triggers the first
 * load through refreshList. The rows are the inherited listData, shown by UserGuideListAdapter,
 * with an empty-state layout when there are none.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseListActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.constant.Constant
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.cloud.entity.UserGuideData
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.UserGuideListAdapter
import com.velrivik.tsmart.user.vm.UserGuideVM

@Route(path = "/user/ActivityUserGuide")
class ActivityUserGuide : BaseListActivity<UserGuideVM, UserGuideData>() {

    private lateinit var mProduct: TBProduct

    override fun initData() {
        // The title, the view model setup and the first load happen only when the extra is
        // present.
        intent.getParcelableExtra<TBProduct>("product")?.let {
            title = getString(R.string.user_user_guide_title)
            vm.init(it)//初始化请求的类型
            mProduct = it
            refreshList()
        }
        // Without the extra, mProduct is never assigned, so the activity finishes instead of
        // showing an unloaded list.
        if (!::mProduct.isInitialized) {
            finish()
        }
    }


    override fun xrvListOtherSet() {
        super.xrvListOtherSet()
        addEmptyView(R.layout.list_empty_fragment)
    }

    override fun initListener() {
        super.initListener()
        listAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                toH5Page(
                    listData[position]?.url ?: "",
                    listData[position]?.title ?: ""
                )
            }
        })
    }

    override fun getListAdapter(): BaseRvAdapter<*> =
        UserGuideListAdapter(this, listData)

    /**
     * Puts the title and url under the Constant keys used for the common web page screen.
     */
    private fun toH5Page(url: String, title: String) {
        startActivity(Intent(this, CommonWebPageActivity::class.java).apply {
            putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, title)
            putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        })
    }
}
