/*
 * Binds MessageBean entries to message rows. Each row gets a selection marker, shown only for
 * selectable entries and set to the entry's select state, then the time, then two content lines
 * filled according to messageType.
 */
package com.velrivik.messagecenter.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.messagecenter.entity.MessageBean
import com.velrivik.tsmart.messagecenter.R

class MessageListAdapter
    (context: Context, data: List<MessageBean>) :
    BaseRvAdapter<MessageBean>(context, data) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.message_center_list_item_message
    }

    override fun convert(h: BaseRvHolder?, entity: MessageBean, position: Int) {
        if (entity.canSelect) {
            h?.getView<TextView>(R.id.tv_message_select)?.visibility = View.VISIBLE
        } else {
            h?.getView<TextView>(R.id.tv_message_select)?.visibility = View.GONE
        }
        h?.getView<TextView>(R.id.tv_message_select)?.isSelected =
            entity.select
        h?.getView<TextView>(R.id.tv_message_time)?.text = entity.time
        // Only types 1000, 1001 and 1002 set content text; any other type sets none.
        when (entity.messageType) {
            1000 -> {
                // Type 1000 shows the title on a single line and the content as at most two lines
                // of parsed HTML, both cut with an ellipsis at the end.
                h?.getView<TextView>(R.id.tv_message_content1)?.isSingleLine = true
                h?.getView<TextView>(R.id.tv_message_content1)?.ellipsize =
                    TextUtils.TruncateAt.END
                h?.getView<TextView>(R.id.tv_message_content2)?.ellipsize =
                    TextUtils.TruncateAt.END
                h?.getView<TextView>(R.id.tv_message_content2)?.maxLines = 2
                h?.getView<TextView>(R.id.tv_message_content1)?.text = entity.title
                // Null content becomes an empty string, and flag 0 is HtmlCompat's legacy mode.
                val html = HtmlCompat.fromHtml(entity.content ?: "", 0)
                h?.getView<TextView>(R.id.tv_message_content2)?.text =
                    html
            }
            1001 -> {
                // Types 1001 and 1002 show the title and the plain text unformatted.
                h?.getView<TextView>(R.id.tv_message_content1)?.text = entity.title
                h?.getView<TextView>(R.id.tv_message_content2)?.text = entity.text
            }
            1002 -> {
                h?.getView<TextView>(R.id.tv_message_content1)?.text = entity.title
                h?.getView<TextView>(R.id.tv_message_content2)?.text = entity.text
            }
        }
    }
}
