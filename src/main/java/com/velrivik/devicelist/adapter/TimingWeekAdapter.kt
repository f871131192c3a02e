/*
 * Adapter that renders weekday entries as toggles. Each click flips isSelect on the entity itself,
 * so the list passed in holds the user's choices for whoever built it.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.WeekEntity
import com.velrivik.tsmart.devicelist.R

/**
 * 定时重复的星期：点击切换选中
 */
class TimingWeekAdapter(context: Context, list: MutableList<WeekEntity>) : BaseRvAdapter<WeekEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int = R.layout.device_list_item_timing_week

    override fun convert(h: BaseRvHolder, entity: WeekEntity, position: Int) {
        val tv = h.getView<TextView>(R.id.tv_week)
        tv.text = entity.name
        tv.isSelected = entity.isSelect
        // The selected state drives both the view's selected flag and its text colour.
        tv.setTextColor(ContextCompat.getColor(context, if (entity.isSelect) R.color.color_text_garnet else R.color.color_text_normal))
        h.itemView.setOnClickListener {
            // Changes the shared entity, then rebinds only this row so its colour and selected
            // flag update.
            entity.isSelect = !entity.isSelect
            notifyItemChanged(position)
        }
    }
}
