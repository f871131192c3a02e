/*
 * Binds each BindDeviceBean to a row in the device-sharing list. The select frame appears only
 * when the device can be selected. The bean's selected and shared flags become the selected state
 * of the two images, and the shared flag also picks the status text. A divider shows only on the
 * first row. The device picture loads through Glide, with one default image used both while
 * loading and on error.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.devicelist.entity.BindDeviceBean;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class ShareDeviceAdapter extends BaseRvAdapter<BindDeviceBean> {


    public ShareDeviceAdapter(Context mContext, List<BindDeviceBean> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.list_item_share_device;
    }

    @Override
    public void convert(final BaseRvHolder holder, BindDeviceBean entity, int position) {
        FrameLayout mFramelayoutSelect=holder.getView(R.id.fl_select_share);
        // Both branches set the visibility because row views are recycled: a row that was once
        // hidden must be shown again when it is reused for a selectable device.
        if (entity.isCanSelected()){
            mFramelayoutSelect.setVisibility(View.VISIBLE);
        }else{
            mFramelayoutSelect.setVisibility(View.GONE);
        }
        ImageView mImageSelectShare=holder.getView(R.id.image_select);
        ImageView mImageIconShare= holder.getView(R.id.iv_device_icon_for_share_item);
        TextView mTextNameShare=holder.getView(R.id.tv_device_name_for_share_item);
        TextView mTextStatusShare=holder.getView(R.id.tv_share_status_for_share_item);
        View mViewLineShare=holder.getView(R.id.line);
        mImageSelectShare.setSelected(entity.isSelected());
        // The icon's selected state follows the shared flag, not the selection, so a shared
        // device's icon can look different whether or not it is ticked.
        mImageIconShare.setSelected(entity.isShared());
        mTextNameShare.setText(entity.getDeviceName());
        if (entity.isShared()){
            mTextStatusShare.setText(holder.itemView.getContext().getString(R.string.device_text_for_have_share));
        }else{
            mTextStatusShare.setText(holder.itemView.getContext().getString(R.string.device_text_for_not_share));
        }
        // Only position 0 gets the divider, for example the first device in the list. Every other
        // position hides it explicitly, so a recycled first-row view does not carry its divider
        // down the list.
        if (position == 0){
            mViewLineShare.setVisibility(View.VISIBLE);
        }else{
            mViewLineShare.setVisibility(View.GONE);
        }
        // The same default drawable is set as placeholder and as error image, so a slow or failed
        // picture load still shows the default device image.
        Glide.with(context).load(entity.getPicture()).apply(RequestOptions.errorOf(R.drawable.home_equipmentdefault_image1)).apply(RequestOptions.placeholderOf(R.drawable.home_equipmentdefault_image1)).into(mImageIconShare);
    }
}
