/*
 * A RecyclerView adapter that shows each string of its list as the title of one selector row.
 * Layout inflation and holder handling come from BaseRvAdapter.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.widget.TextView

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.smartlib.R

class SmartActionSelectorAdapter(context: Context, list: List<String>) :
    BaseRvAdapter<String>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.smart_layout_smart_action_selector_item
    }

    override fun convert(h: BaseRvHolder?, entity: String?, position: Int) {
        h?.getView<TextView>(R.id.tv_title)?.text = entity
    }
}
