/*
 * Shows selectable room names. Tapping a row flips its entity's mSelected flag in place, so the
 * caller's own list holds the selection result. When showAddRoom is true, one extra trailing row
 * of view type 1 uses a separate layout and forwards clicks to OnClickAddRoomListener.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseRvHolder
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.entity.LocalRoomEntity

/**
 * 房间选择列表：点击条目切换选中，showAddRoom时末尾为"添加自定义房间"
 */
class FamilyRoomAdapter(
    private val context: Context,
    private val list: ArrayList<LocalRoomEntity>,
    private val showAddRoom: Boolean
) : RecyclerView.Adapter<BaseRvHolder>() {

    private var mOnClickAddRoomListener: OnClickAddRoomListener? = null

    fun setOnClickAddRoomListener(listener: OnClickAddRoomListener) {
        mOnClickAddRoomListener = listener
    }

    /**
     * Positions past the list are the add row. For example, with 3 rooms and showAddRoom true,
     * getItemCount is 4, positions 0 to 2 are rooms and position 3 is type 1.
     */
    override fun getItemViewType(position: Int): Int = if (position < list.size) 0 else 1

    override fun getItemCount(): Int = list.size + if (showAddRoom) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRvHolder {
        val layout = if (viewType == 0) R.layout.user_item_family_room else R.layout.user_item_family_room_add
        return BaseRvHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: BaseRvHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnClickListener { mOnClickAddRoomListener?.onAddRoom() }
            return
        }
        val entity = list[position]
        holder.getView<TextView>(R.id.tv_room_name)?.text = entity.mRoomName
        holder.getView<ImageView>(R.id.image_room_select)?.isSelected = entity.mSelected
        holder.itemView.setOnClickListener {
            // Mutates the shared entity itself rather than a copy, so readers of the list see the
            // new flag without a callback.
            entity.mSelected = !entity.mSelected
            // Uses adapterPosition at click time instead of the bound position, so the refresh
            // targets the row's current place if items moved since binding.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    interface OnClickAddRoomListener {
        fun onAddRoom()
    }
}
