/*
 * Lists linkage conditions, optionally followed by one "add condition" footer row. Footer handling
 * and live-position clicks work the same way as in LinkageActionAdapter. A condition is either a
 * timing entry showing its raw input value, or a device data point. For a device data point, a
 * missing image or name is taken from the local device found by uid.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.smartlib.R
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Function:联动条件列表（设备数据点/定时），可带"添加条件"尾项与删除按钮
 */
class LinkageConditionAdapter(context: Context, list: List<LinkageConditionEntity>) :
    BaseRvAdapter<LinkageConditionEntity>(context, list) {

    /**
     * Adds one row to the count; set it before the adapter is notified.
     */
    var isFooter = false
    var isDelete = false
    private var mListener: OnClickConditionOperationListener? = null

    fun setOnClickConditionOperationListener(listener: OnClickConditionOperationListener) {
        mListener = listener
    }

    override fun getItemCount(): Int = list.size + if (isFooter) 1 else 0

    /**
     * Any position at or beyond list.size is the footer; for example, 2 conditions with a footer
     * make position 2 the footer.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= list.size) SceneActionAdapter.TYPE_FOOTER else 0

    override fun getLayoutViewId(viewType: Int): Int {
        return if (viewType == SceneActionAdapter.TYPE_FOOTER) R.layout.smart_layout_action_footer else R.layout.smart_layout_action_item
    }

    override fun onBindViewHolder(holder: BaseRvHolder, position: Int) {
        if (getItemViewType(position) == SceneActionAdapter.TYPE_FOOTER) {
            holder.getView<TextView>(R.id.tv_add)?.setText(R.string.smart_add_condition)
            // The footer click reports no position.
            holder.itemView.setOnClickListener { mListener?.onAddCondition() }
            return
        }
        convert(holder, list[position], position)
        // The position is read at click time; a row already removed reports -1.
        holder.itemView.setOnClickListener { mListener?.onItem(it, holder.adapterPosition) }
        holder.getView<View>(R.id.image_delete)?.setOnClickListener { mListener?.onRemoveCondition(it, holder.adapterPosition) }
    }

    override fun convert(h: BaseRvHolder?, entity: LinkageConditionEntity?, position: Int) {
        entity ?: return
        // Set on every bind, so recycled rows follow the current isDelete.
        h?.getView<View>(R.id.image_delete)?.visibility = if (isDelete) View.VISIBLE else View.GONE
        val icon = h?.getView<ImageView>(R.id.image_icon)
        // Type 1 is timing, and its inputValue is shown exactly as stored; every other value is
        // treated as a device condition.
        if (entity.inputType == 1) {
            icon?.setImageResource(R.drawable.smart_icon_delay)
            h?.getView<TextView>(R.id.tv_name)?.setText(R.string.smart_timing)
            h?.getView<TextView>(R.id.tv_value)?.text = entity.inputValue
        } else {
            // An empty uid skips the lookup, leaving device null, so only the entity's own fields
            // are shown.
            val device = if (TextUtils.isEmpty(entity.uid)) null
            else TSmartApi.TSmartDevice()?.getDeviceByDeviceUid(entity.uid)
            icon?.let {
                // The entity's image wins, and the device's imagePath is used only when it is
                // null. With neither, only the placeholder shows.
                Glide.with(context).load(entity.image ?: device?.imagePath)
                    .apply(RequestOptions.placeholderOf(R.drawable.scene_images_a01)).into(it)
            }
            // Falls back to the looked-up device name when the entity has none.
            h?.getView<TextView>(R.id.tv_name)?.text = entity.deviceName ?: device?.deviceName
            // The condition's indexInfo is turned into text by SceneActionAdapter.commandText.
            h?.getView<TextView>(R.id.tv_value)?.text = SceneActionAdapter.commandText(entity.indexInfo)
        }
    }

    interface OnClickConditionOperationListener {
        fun onItem(view: View, position: Int)
        fun onAddCondition()
        fun onRemoveCondition(view: View, position: Int)
    }
}
