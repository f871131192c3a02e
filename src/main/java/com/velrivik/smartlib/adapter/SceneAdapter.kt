/*
 * Binds each scene to a list row. The row shows a round-cropped icon picked by picture number, the
 * scene name and a slash-joined list of device names from its actions. The icon lookup follows the
 * same name pattern and fallback as the other picture adapters.
 */
package com.velrivik.smartlib.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.smartlib.R
import com.velrivik.tsmart.cloud.entity.SceneActionEntity
import com.velrivik.tsmart.cloud.entity.SceneEntity

class SceneAdapter(context: Context, list: List<SceneEntity>) : BaseRvAdapter<SceneEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.smart_layout_scene_item
    }

    override fun convert(h: BaseRvHolder?, entity: SceneEntity?, position: Int) {
        entity?.let {
            // Pads the picture number to two digits to form the drawable name. A name that
            // resolves to no resource yields 0, which selects the first image.
            val resId = context.resources.getIdentifier("scene_images_a${String.format("%02d", it.pic?.toInt())}",
                    "drawable", context.packageName)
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

            h?.getView<TextView>(R.id.tv_scene_name)?.text = it.sceneName
            h?.getView<TextView>(R.id.tv_device_list)?.text = getDeviceNames(it.sceneActions)
        }
    }

    /**
     * Lists device names from the comparator-sorted copy of the actions, keeping only actions
     * whose delay is negative. A slash goes before every name except the first.
     */
    private fun getDeviceNames(list: List<SceneActionEntity>): String{
        val builder = StringBuilder()

        list.sortedWith(SceneActionSortComparator()).forEach {
            if(it.delay < 0){
                if(!TextUtils.isEmpty(builder)){
                    builder.append("/")
                }
                builder.append(it.deviceName)
            }
        }

        return builder.toString()
    }
}
