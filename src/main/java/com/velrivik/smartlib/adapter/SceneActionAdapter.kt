/*
 * A RecyclerView adapter for a scene's action list. Each entry shows either a delay, when delay is
 * above -1, as mm:ss, or a device command, with its Glide-loaded image, the device name and the
 * data-point texts parsed from the command JSON. When isFooter is set, one extra row past the end
 * of the list becomes an "add action" row. getItemViewType tells that row apart by position, and
 * onBindViewHolder handles it before convert is reached. Item, delete-icon and footer taps are
 * forwarded to OnClickActionOperationListener.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.smartlib.R
import com.velrivik.tsmart.cloud.entity.SceneActionEntity

/**
 * Function:场景动作列表（设备动作/延时），可带"添加动作"尾项与删除按钮
 */
class SceneActionAdapter(context: Context, list: List<SceneActionEntity>) :
    BaseRvAdapter<SceneActionEntity>(context, list) {

    /**
     * A plain property that no notify call follows. After toggling it, the caller must refresh the
     * adapter before the extra row appears or disappears.
     */
    var isFooter = false
    /**
     * Read on every bind to show or hide the delete icon on each action row. Like isFooter, it
     * takes effect only on rows that are bound afterwards.
     */
    var isDelete = false
    /**
     * May stay null; every click goes through a safe call, so taps do nothing until a listener is
     * set.
     */
    private var mListener: OnClickActionOperationListener? = null

    fun setOnClickActionOperationListener(listener: OnClickActionOperationListener) {
        mListener = listener
    }

    /**
     * The footer adds exactly one row. For example, 3 actions with isFooter set give a count of 4,
     * and position 3 is the footer.
     */
    override fun getItemCount(): Int = list.size + if (isFooter) 1 else 0

    /**
     * Any position at or past the list size is the footer; every action row uses type 0.
     */
    override fun getItemViewType(position: Int): Int = if (position >= list.size) TYPE_FOOTER else 0

    override fun getLayoutViewId(viewType: Int): Int {
        return if (viewType == TYPE_FOOTER) R.layout.smart_layout_action_footer else R.layout.smart_layout_action_item
    }

    override fun onBindViewHolder(holder: BaseRvHolder, position: Int) {
        // The footer is handled and returned from here because list[position] would be out of
        // range at the footer's position.
        if (getItemViewType(position) == TYPE_FOOTER) {
            holder.getView<TextView>(R.id.tv_add)?.setText(R.string.smart_add_action)
            holder.itemView.setOnClickListener { mListener?.onAddAction() }
            return
        }
        convert(holder, list[position], position)
        // adapterPosition is read when the tap happens, not when the row is bound, so the listener
        // gets the row's current place even after items above it were added or removed.
        holder.itemView.setOnClickListener { mListener?.onItem(it, holder.adapterPosition) }
        holder.getView<View>(R.id.image_delete)?.setOnClickListener { mListener?.onRemoveAction(it, holder.adapterPosition) }
    }

    /**
     * A null entity leaves the recycled row showing whatever it held before.
     */
    override fun convert(h: BaseRvHolder?, entity: SceneActionEntity?, position: Int) {
        entity ?: return
        // Set on every bind because recycled holders keep the visibility from their previous item.
        h?.getView<View>(R.id.image_delete)?.visibility = if (isDelete) View.VISIBLE else View.GONE
        // Any delay of 0 or more marks a delay action, so a 0-second delay still shows as 00:00. A
        // device action is expected to carry -1 here.
        if (entity.delay > -1) {
            h?.getView<ImageView>(R.id.image_icon)?.setImageResource(R.drawable.smart_icon_delay)
            h?.getView<TextView>(R.id.tv_name)?.setText(R.string.smart_delay)
            h?.getView<TextView>(R.id.tv_value)?.text = delayText(entity.delay)
        } else {
            // Until the image arrives, and while it is missing, the row shows scene_images_a01 as
            // a placeholder.
            h?.getView<ImageView>(R.id.image_icon)?.let { iv ->
                Glide.with(context).load(entity.image)
                    .apply(RequestOptions.placeholderOf(R.drawable.scene_images_a01)).into(iv)
            }
            h?.getView<TextView>(R.id.tv_name)?.text = entity.deviceName
            h?.getView<TextView>(R.id.tv_value)?.text = commandText(entity.command)
        }
    }

    /**
     * The two position arguments are adapter positions. The footer reports only onAddAction and
     * passes no position.
     */
    interface OnClickActionOperationListener {
        fun onItem(view: View, position: Int)
        fun onRemoveAction(view: View, position: Int)
        fun onAddAction()
    }

    /**
     * delayText does plain division with no hour part. For example, 125 seconds gives 02:05 and
     * 3700 seconds gives 61:40.
     */
    companion object {
        /**
         * Distinct from the 0 used for action rows, so getLayoutViewId can choose the footer
         * layout.
         */
        const val TYPE_FOOTER = 1

        /** "mm:ss" of a delay in seconds */
        fun delayText(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

        /** The texts (n) of the data points of a command (Gson of List<TBAttribute>), joined by "," */
        fun commandText(command: String?): String {
            // A null or empty command yields an empty string without invoking Gson.
            if (TextUtils.isEmpty(command)) return ""
            // Malformed JSON throws a RuntimeException inside Gson. Catching it turns a bad
            // command into an empty text instead of a crash while binding.
            val list: List<TBAttribute>? = try {
                Gson().fromJson(command, TBAttributeListType().type)
            } catch (e: RuntimeException) {
                null
            }
            // Attributes without a text are dropped. For example, texts "On", null and "50" give
            // "On,50". A null parse result, such as the JSON literal null, also gives "".
            return list?.mapNotNull { it.n }?.joinToString(",") ?: ""
        }

        /** The drawable of picture number pic (scene_images_aNN), a01 when there is none */
        fun picRes(context: Context, pic: String?): Int {
            // A numeric pic is zero-padded to two digits, so "3" becomes scene_images_a03 and "12"
            // becomes scene_images_a12. A null or non-numeric pic counts as 1.
            val resId = context.resources.getIdentifier(
                "scene_images_a${String.format("%02d", pic?.toIntOrNull() ?: 1)}", "drawable", context.packageName
            )
            // getIdentifier returns 0 for a name with no drawable, for example pic "99" when that
            // image does not exist, so a01 is used instead.
            return if (resId <= 0) R.drawable.scene_images_a01 else resId
        }
    }
}
