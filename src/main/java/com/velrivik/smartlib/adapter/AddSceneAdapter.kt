/*
 * Binds SceneEntity rows with a circle-cropped icon, the scene name and a selection mark.
 * Selection state lives in each entity's isSelected, so toggling means changing the entity and
 * then rebinding its row.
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
import com.velrivik.tsmart.cloud.entity.SceneEntity

/**
 * Function:联动选择场景列表（可多选）
 */
class AddSceneAdapter(context: Context, list: List<SceneEntity>) : BaseRvAdapter<SceneEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.smart_layout_add_scene_item
    }

    override fun convert(h: BaseRvHolder?, entity: SceneEntity?, position: Int) {
        // A null entity leaves the recycled row showing whatever it was last bound to.
        entity?.let {
            h?.getView<ImageView>(R.id.image_icon)?.let { iv ->
                Glide.with(context).load(SceneActionAdapter.picRes(context, it.pic))
                    .apply(RequestOptions.circleCropTransform()).into(iv)
            }
            h?.getView<TextView>(R.id.tv_scene_name)?.text = it.sceneName
            // Selection is read only from the entity; changing it elsewhere has no effect until
            // the row is bound again.
            h?.getView<ImageView>(R.id.image_selector)?.isSelected = it.isSelected
        }
    }
}
