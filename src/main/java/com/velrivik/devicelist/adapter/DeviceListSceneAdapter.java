/*
 * Binds each scene to a tile with its name and a blurred picture chosen from numbered bundled
 * drawables.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrivik.tsmart.cloud.entity.SceneEntityForDeviceList;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class DeviceListSceneAdapter extends BaseQuickAdapter<SceneEntityForDeviceList, BaseViewHolder> {
    private List<SceneEntityForDeviceList> data;
    private Context mContext;

    public DeviceListSceneAdapter(Context context, int layoutId, List<SceneEntityForDeviceList> data) {
        super(layoutId, data);
        mContext = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, SceneEntityForDeviceList item) {
        holder.setText(R.id.tv_scene_item, item.getSceneName());

        ImageView ivSceneItem = holder.getView(R.id.iv_scene_item);
        ImageView ivSceneItemCover = holder.getView(R.id.iv_scene_item_cover);

        // 按场景图片编号查找drawable，找不到时使用默认图片
        int imageId = 0;
        try {
            // The pic number is zero-padded to two digits: "7" gives scene_images_a07 and "12"
            // gives scene_images_a12; a null or non-numeric value throws and leaves imageId at 0.
            imageId = mContext.getResources().getIdentifier("scene_images_a" + String.format("%02d", Integer.parseInt(item.getPic())), "drawable", mContext.getPackageName());
        } catch (NumberFormatException e) {
            // 图片编号为空或不是数字
        }
        // getIdentifier returns 0 when no drawable has that name, so both missing and unparsable
        // numbers use the first image.
        if (imageId <= 0) {
            imageId = R.drawable.scene_images_a01;
        }
        // Glide loads the resource id with a blur of radius 1 and sampling 3.
        Glide.with(mContext).load(imageId).apply(RequestOptions.bitmapTransform(new BlurTransformation(1, 3))).into(ivSceneItem);
    }
}
