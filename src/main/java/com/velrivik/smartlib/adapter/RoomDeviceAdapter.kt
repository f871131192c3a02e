/*
 * Binds one row per TBDevice: the device name, the room name and the device image, with a
 * placeholder drawable.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.smartlib.R
import com.velrivik.tsmart.cloud.entity.TBDevice

class RoomDeviceAdapter(context: Context, list: List<TBDevice>) : BaseRvAdapter<TBDevice>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.smart_layout_room_device_item
    }

    override fun convert(h: BaseRvHolder?, entity: TBDevice?, position: Int) {
        // A null entity leaves the recycled row's old content in place.
        entity?.let {
            h?.getView<TextView>(R.id.tv_device_name)?.text = it.deviceName
            h?.getView<TextView>(R.id.tv_room_name)?.text = it.roomName
            // The placeholder is shown while the image loads, or if it cannot load.
            h?.getView<ImageView>(R.id.image_icon)?.let { iv ->
                Glide.with(context).load(it.imagePath)
                    .apply(RequestOptions.placeholderOf(R.drawable.scene_images_a01))
                    .into(iv)
            }
        }
    }
}
