/*
 * Binds timing action rows by the same rules as attribute rows. The title comes from
 * pointAttribute. The value comes from the enum entry that matches dataValue, or from dataValue
 * itself when there are no enums and maxValue is above minValue. The unit is added when present.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.devicelist.R

class TimingActionAdapter(
    context: Context,
    list: List<DataPointEntity>
) : BaseRvAdapter<DataPointEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_timing_action
    }

    override fun convert(h: BaseRvHolder?, entity: DataPointEntity?, position: Int) {
        val tvTitle = h?.getView<TextView>(R.id.tv_title)
        val tvValue = h?.getView<TextView>(R.id.tv_value)
        entity?.run {
            tvTitle?.text = pointAttribute
            // Reset for reused holders. It is left blank if dataValue is empty or if no enum entry
            // matches.
            tvValue?.text = ""
            if (!TextUtils.isEmpty(dataValue)) {
                if (dataPointEnums.isNotEmpty()) {
                    dataPointEnums.forEach {
                        if (dataValue == it.entryValue) {
                            tvValue?.run {
                                text = "${it.entryName}${unit ?: ""}"
                            }
                            return
                        }
                    }
                } else if (maxValue > minValue) {
                    tvValue?.run {
                        // For example, dataValue 25 with unit °C shows 25°C. When maxValue is not
                        // above minValue, the value stays blank.
                        text = "$dataValue${unit ?: ""}"
                    }
                }
            }
        }
    }


}
