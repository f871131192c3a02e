/*
 * Adapter that binds each MaintainEntity into one item layout, used for every view type, filling
 * the name, address and phone TextViews.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.MaintainEntity
import com.velrivik.tsmart.devicelist.R

/**
 * 维修点：名称、地址、电话
 */
class MaintainAdapter(context: Context, list: List<MaintainEntity>) : BaseRvAdapter<MaintainEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int = R.layout.device_list_item_maintain

    override fun convert(h: BaseRvHolder, entity: MaintainEntity, position: Int) {
        // Values are assigned directly, and TextView shows a null as empty text.
        h.getView<TextView>(R.id.tv_maintain_name).text = entity.name
        h.getView<TextView>(R.id.tv_maintain_address).text = entity.address
        h.getView<TextView>(R.id.tv_maintain_phone).text = entity.phone
    }
}
