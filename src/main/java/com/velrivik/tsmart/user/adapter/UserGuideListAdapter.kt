/*
 * Binds user guide entries to a RecyclerView through the shared base adapter. Every view type uses
 * the same row layout, and each row shows only the entry's title.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.UserGuideData
import com.velrivik.tsmart.user.R

/**
 * 使用指南列表适配器
 */
class UserGuideListAdapter(context: Context, list: List<UserGuideData>) : BaseRvAdapter<UserGuideData>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int = R.layout.user_item_user_guide

    override fun convert(holder: BaseRvHolder, t: UserGuideData, position: Int) {
        holder.getView<TextView>(R.id.tv_user_guide_title)?.text = t.title
    }
}
