/*
 * Lists devices by name with one operation button. Its icon, label and callback depend on the
 * constructor type: type 0 shows remove and calls onRemoveDevice, and any other value shows add
 * and calls onAddDevice. The icon and its label are visible only when familyEntity has userType 0
 * or 3, and a null familyEntity hides them. The listener receives only the adapter position, so
 * the caller resolves the device from its own list.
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
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.user.R

/**
 * 房间设置中的设备列表：type 0 房间内的设备（可移出），1 不在房间内的设备（可移入）；
 * 仅家庭管理员（userType 0/3）可操作。context 在创建条目时才使用（适配器可在Activity的init中构造）
 */
class RoomDeviceAdapter(
    private val context: Context,
    private val list: MutableList<TBDevice>,
    private val type: Int
) : RecyclerView.Adapter<BaseRvHolder>() {

    /**
     * Read at bind time. Setting it after rows are bound has no effect until they are rebound or
     * notified.
     */
    var familyEntity: FamilyEntity? = null

    var onRoomDeviceOperationListener: OnRoomDeviceOperationListener? = null

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRvHolder =
        BaseRvHolder(LayoutInflater.from(context).inflate(R.layout.user_item_room_device, parent, false))

    override fun onBindViewHolder(holder: BaseRvHolder, position: Int) {
        holder.getView<TextView>(R.id.tv_device_name)?.text = list[position].deviceName
        holder.getView<ImageView>(R.id.image_device_operation)?.apply {
            setImageResource(if (type == 0) R.drawable.room_device_remove_icon else R.drawable.room_device_add_icon)
            visibility = if (familyEntity?.userType == 0 || familyEntity?.userType == 3) View.VISIBLE else View.GONE
            setOnClickListener {
                val pos = holder.adapterPosition
                // NO_POSITION comes back when the row is being removed or awaits layout, and such
                // clicks are dropped.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                if (type == 0) onRoomDeviceOperationListener?.onRemoveDevice(pos)
                else onRoomDeviceOperationListener?.onAddDevice(pos)
            }
        }
        holder.getView<TextView>(R.id.tv_device_operation)?.apply {
            setText(if (type == 0) R.string.user_room_device_remove else R.string.user_room_device_add)
            // The label copies the icon's visibility, so both show or hide together. It falls back
            // to GONE when the icon view is absent.
            visibility = holder.getView<ImageView>(R.id.image_device_operation)?.visibility ?: View.GONE
        }
    }

    interface OnRoomDeviceOperationListener {
        fun onAddDevice(position: Int)

        fun onRemoveDevice(position: Int)
    }
}
