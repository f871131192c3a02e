/*
 * Binds each data point to a list row that shows its attribute name and a readable form of its
 * current value. The value becomes an enum entry name or the raw number, with the unit appended
 * when there is one.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.smartlib.R
import com.velrivik.tsmart.cloud.entity.DataPointEntity

class DeviceActionAdapter(context: Context, list: List<DataPointEntity>) :
    BaseRvAdapter<DataPointEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.smart_layout_device_action_item
    }

    override fun convert(h: BaseRvHolder?, entity: DataPointEntity?, position: Int) {
        val tvTitle = h?.getView<TextView>(R.id.tv_title)
        val tvValue = h?.getView<TextView>(R.id.tv_value)

        entity?.let {

            tvTitle?.text = it.pointAttribute
            // Clear the value first so a recycled row never keeps an earlier item's text; an empty
            // dataValue leaves it blank.
            tvValue?.text = ""
            if (TextUtils.isEmpty(it.dataValue)) {
                return
            }

            // The return inside this inline forEach exits convert at the first match, e.g. value
            // "1" with entry ("1", "On") and no unit shows "On". With no match the value stays
            // blank.
            if (it.dataPointEnums.isNotEmpty()) {
                it.dataPointEnums.forEach { data ->
                    if (it.dataValue == data.entryValue) {
                        tvValue?.text = "${data.entryName}${it.unit ?: ""}"
                        return
                    }
                }
            } else if (it.maxValue > it.minValue) {
                tvValue?.text = "${it.dataValue}${it.unit ?: ""}"
            }
        }
    }
}
