/*
 * Binds each FamilyEntity to a user_item_family_list row and shows its family name. A family whose
 * flag is 2 also gets the wait-to-join label. Any other flag, or a null item, gets an empty label
 * instead, so a row never keeps an old label.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R

class FamilyManagementAdapter(context: Context, list: List<FamilyEntity>) :
    BaseRvAdapter<FamilyEntity>(context, list) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_family_list
    }

    override fun convert(holder: BaseRvHolder?, t: FamilyEntity?, position: Int) {
        holder?.getView<TextView>(R.id.tv_family_name)?.text = t?.familyName
        //未确认的家庭
        holder?.getView<TextView>(R.id.tv_right_icon)?.text =
            if (t != null && t.flag == 2) context.getString(R.string.user_wait_join) else ""
    }

}
