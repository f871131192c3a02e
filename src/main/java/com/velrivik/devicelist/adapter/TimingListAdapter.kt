/*
 * Adapter that shows each timed task as a time and a repeat line, both derived from the task's
 * cron string through CronUtil.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.CronUtil
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.devicelist.R

/**
 * 定时列表：时间与重复的星期
 */
class TimingListAdapter(context: Context, list: List<TaskEntity>) : BaseRvAdapter<TaskEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int = R.layout.device_list_item_timing

    override fun convert(h: BaseRvHolder, entity: TaskEntity, position: Int) {
        // A null cron is passed on as an empty string.
        val cron = entity.cron ?: ""
        // Zero-padded, e.g. hour 7 and minute 5 give "07:05".
        h.getView<TextView>(R.id.tv_timing_time).text =
            String.format("%02d:%02d", CronUtil.cronToHour(cron), CronUtil.cronToMinute(cron))
        // Names of the selected weekdays joined by spaces; with none selected the text is empty.
        h.getView<TextView>(R.id.tv_timing_repeat).text =
            CronUtil.cronToWeek(context, cron).filter { it.isSelect }.joinToString(" ") { it.name }
    }
}
