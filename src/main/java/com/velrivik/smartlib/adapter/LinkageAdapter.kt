/*
 * Binds each linkage rule to a list row. The row shows a round-cropped icon chosen by picture
 * number, the rule name and a slash-joined summary of its action targets. `convert` resolves the
 * icon and text, then delegates the summary to `getDeviceNames`. The rule's `enable` flag drives
 * the selected state of four views, so the layout's selectors can style a rule with `enable` 0.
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
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity
import com.velrivik.tsmart.cloud.entity.LinkageEntity

class LinkageAdapter(context: Context, list: List<LinkageEntity>) :
    BaseRvAdapter<LinkageEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.smart_layout_linkage_item
    }

    override fun convert(h: BaseRvHolder?, entity: LinkageEntity?, position: Int) {
        entity?.let {
            // The drawable is found by name with the picture number padded to two digits, e.g. pic
            // 7 looks up "scene_images_a07".
            val resId = context.resources.getIdentifier(
                "scene_images_a${
                    String.format(
                        "%02d",
                        it.pic?.toInt()
                    )
                }",
                "drawable",
                context.packageName
            )
            // getIdentifier returns 0 when no drawable has that name, so unknown picture numbers
            // fall back to the first image.
            val resource = if (resId <= 0) {
                R.drawable.scene_images_a01
            } else {
                resId
            }

            val imageView = h?.getView<ImageView>(R.id.image_icon)
            imageView?.let { iv ->
                Glide.with(context)
                    .load(resource)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv)
            }

            h?.getView<TextView>(R.id.tv_linkage_name)?.text = it.linkName
            h?.getView<TextView>(R.id.tv_device_list)?.text = getDeviceNames(it.linkageActions)

            // Every styled view must get the same flag so the row looks consistent. The selected
            // state is true only when enable is 0.
            h?.getView<TextView>(R.id.tv_linkage_name)?.isSelected = it.enable == 0
            h?.getView<TextView>(R.id.tv_device_list)?.isSelected = it.enable == 0

            h?.getView<ImageView>(R.id.image_edit)?.isSelected = it.enable == 0
            h?.getView<View>(R.id.v_item_bg)?.isSelected = it.enable == 0
        }
    }

    /**
     * Builds the summary from the comparator-sorted copy of the actions, so the entity's own list
     * is not reordered. Type 0 contributes its device name and type 1 its scene name. Other types
     * and empty names are skipped, so "/" appears only between names, e.g. device "Lamp" then
     * scene "Away" gives "Lamp/Away".
     */
    private fun getDeviceNames(list: List<LinkageActionEntity>): String {
        val builder = StringBuilder()
        list.sortedWith(LinkageActionSortComparator()).forEach {
            if (it.actionType == 0) {
                if (!TextUtils.isEmpty(it.deviceName)) {
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append("/")
                    }
                    builder.append(it.deviceName)
                }
            } else if (it.actionType == 1 && !TextUtils.isEmpty(it.sceneName)) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append("/")
                }
                builder.append(it.sceneName)
            }
        }

        return builder.toString()
    }
}
