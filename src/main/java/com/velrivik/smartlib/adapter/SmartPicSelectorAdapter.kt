/*
 * Shows a grid of numbered scene pictures and marks the one equal to `selector`. Each number maps
 * to a drawable by name, and unknown numbers fall back to the first image.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.widget.ImageView

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.smartlib.R

class SmartPicSelectorAdapter(context: Context, list: List<Int>) :
    BaseRvAdapter<Int>(context, list) {

    /**
     * Assigning a value redraws every row, so the old mark clears and the new one appears in one
     * pass.
     */
    var selector: Int = 0
        set(value) {
            field = value

            notifyDataSetChanged()
        }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.smart_layout_smart_pic_selector_item
    }

    override fun convert(h: BaseRvHolder?, entity: Int?, position: Int) {
        // The item number is padded to two digits, e.g. 3 becomes "scene_images_a03"; a name with
        // no drawable gives 0.
        val resId = context.resources.getIdentifier(
            "scene_images_a${
                String.format(
                    "%02d",
                    entity
                )
            }",
            "drawable",
            context.packageName
        )
        val resource = if (resId <= 0) {
            R.drawable.scene_images_a01
        } else {
            resId
        }

        val imageView = h?.getView<ImageView>(R.id.image_icon)
        imageView?.setImageResource(resource)

        // A null item is never marked, even though selector starts at 0.
        h?.getView<ImageView>(R.id.image_selector)?.isSelected = entity != null && selector == entity
    }
}
