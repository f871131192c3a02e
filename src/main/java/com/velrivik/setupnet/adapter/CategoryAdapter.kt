/*
 * Adapter for the product category column. Each row shows the category's typeName, and the row at
 * checkedPosition gets the highlight color while the others get the normal color. A tap on the
 * name forwards that view's id and the bound position to the RvListener.
 */
package com.velrivik.setupnet.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.view.linkrecycleview.RvListener
import com.velrivik.tsmart.cloud.entity.TBProductCategory
import com.velrivik.tsmart.setupnet.R

/**
 * 添加设备页左侧的产品分类
 */
class CategoryAdapter(context: Context, list: ArrayList<TBProductCategory>, private val listener: RvListener) :
    BaseRvAdapter<TBProductCategory>(context, list) {
    /**
     * The first row is highlighted until setCheckedPosition is called.
     */
    private var checkedPosition = 0

    fun setCheckedPosition(position: Int) {
        checkedPosition = position
        // Rebinds every row so both the old and the new checked row are redrawn.
        notifyDataSetChanged()
    }

    override fun getLayoutViewId(viewType: Int) = R.layout.net_item_category

    override fun convert(holder: BaseRvHolder, t: TBProductCategory, position: Int) {
        val name = holder.getView<TextView>(R.id.tv_category_name)!!
        name.text = t.typeName
        name.setTextColor(ContextCompat.getColor(context,
            if (position == checkedPosition) R.color.color_text_garnet else R.color.color_text_normal))
        // A click does not move the highlight itself; only setCheckedPosition does.
        name.setOnClickListener { listener.onItemClick(it.id, position) }
    }
}
