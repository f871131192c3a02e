/*
 * Lists linkage actions, optionally followed by one "add action" footer row. onBindViewHolder is
 * overridden so the footer never reaches convert. Every other row is bound by convert and given
 * click handlers that report the row's live adapter position. The footer is any position at or
 * beyond list.size. Changing isFooter or isDelete only shows after the adapter is notified.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.smartlib.R
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity

/**
 * Function:联动动作列表（设备/场景/延时），可带"添加动作"尾项与删除按钮
 */
class LinkageActionAdapter(context: Context, list: List<LinkageActionEntity>) :
    BaseRvAdapter<LinkageActionEntity>(context, list) {

    /**
     * Adds one row to the count; set it before the adapter is notified.
     */
    var isFooter = false
    /**
     * Read in convert, so rows already on screen change only when rebound.
     */
    var isDelete = false
    private var mListener: OnClickActionOperationListener? = null

    fun setOnClickActionOperationListener(listener: OnClickActionOperationListener) {
        mListener = listener
    }

    /**
     * For example, 3 actions with isFooter true give 4 rows, and position 3 is the footer.
     */
    override fun getItemCount(): Int = list.size + if (isFooter) 1 else 0

    /**
     * Shares the footer type constant with SceneActionAdapter. getLayoutViewId picks the footer
     * layout from the same value.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= list.size) SceneActionAdapter.TYPE_FOOTER else 0

    override fun getLayoutViewId(viewType: Int): Int {
        return if (viewType == SceneActionAdapter.TYPE_FOOTER) R.layout.smart_layout_action_footer else R.layout.smart_layout_action_item
    }

    override fun onBindViewHolder(holder: BaseRvHolder, position: Int) {
        if (getItemViewType(position) == SceneActionAdapter.TYPE_FOOTER) {
            holder.getView<TextView>(R.id.tv_add)?.setText(R.string.smart_add_action)
            // The footer click reports no position.
            holder.itemView.setOnClickListener { mListener?.onAddAction() }
            return
        }
        convert(holder, list[position], position)
        // The position is read at click time, so it stays right after inserts and removals. A row
        // already removed reports -1 (RecyclerView.NO_POSITION).
        holder.itemView.setOnClickListener { mListener?.onItem(it, holder.adapterPosition) }
        holder.getView<View>(R.id.image_delete)?.setOnClickListener { mListener?.onRemoveAction(it, holder.adapterPosition) }
    }

    override fun convert(h: BaseRvHolder?, entity: LinkageActionEntity?, position: Int) {
        entity ?: return
        // Set on every bind, so recycled rows pick up the current isDelete.
        h?.getView<View>(R.id.image_delete)?.visibility = if (isDelete) View.VISIBLE else View.GONE
        val icon = h?.getView<ImageView>(R.id.image_icon)
        val name = h?.getView<TextView>(R.id.tv_name)
        val value = h?.getView<TextView>(R.id.tv_value)
        // Type 2 is a delay and type 1 is a scene; every other value is drawn as a device action.
        when (entity.actionType) {
            2 -> {
                icon?.setImageResource(R.drawable.smart_icon_delay)
                name?.setText(R.string.smart_delay)
                // The value text comes from SceneActionAdapter.delayText for the entity's delay.
                value?.text = SceneActionAdapter.delayText(entity.delay)
            }
            1 -> {
                icon?.let {
                    // A scene icon is resolved through picRes and circle-cropped, like the scene
                    // list.
                    Glide.with(context).load(SceneActionAdapter.picRes(context, entity.image))
                        .apply(RequestOptions.circleCropTransform()).into(it)
                }
                name?.text = entity.sceneName
                value?.setText(R.string.smart_scene)
            }
            else -> {
                icon?.let {
                    // A device image is loaded straight from its URL, with a placeholder drawable.
                    Glide.with(context).load(entity.image)
                        .apply(RequestOptions.placeholderOf(R.drawable.scene_images_a01)).into(it)
                }
                name?.text = entity.deviceName
                // The device command text comes from SceneActionAdapter.commandText.
                value?.text = SceneActionAdapter.commandText(entity.command)
            }
        }
    }

    interface OnClickActionOperationListener {
        fun onItem(view: View, position: Int)
        fun onRemoveAction(view: View, position: Int)
        fun onAddAction()
    }
}
