/*
 * Binds each received device share to a row: a selection frame shown only for selectable items,
 * the device name, the sender, and a round device picture.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.devicelist.entity.AcceptDeviceBean;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class AcceptDeviceAdapter extends BaseRvAdapter<AcceptDeviceBean> {
    public AcceptDeviceAdapter(Context context, List<AcceptDeviceBean> data) {
        super(context, data);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.list_item_for_receive_list;
    }

    @Override
    public void convert(BaseRvHolder holder, AcceptDeviceBean item, int position) {
        FrameLayout fl = holder.getView(R.id.fl_select_share);
        // Both branches set visibility because rows are recycled and would otherwise keep a
        // previous item's state.
        if (item.isCanSelected()) {
            fl.setVisibility(View.VISIBLE);
        } else {
            fl.setVisibility(View.GONE);
        }


        TextView deviceName = holder.getView(R.id.text_device_name);
        TextView shareUser = holder.getView(R.id.text_share_user);
        TextView shareTime = holder.getView(R.id.text_share_time);
        ImageView deviceIcon = holder.getView(R.id.image_device_icon);
        ImageView selectIcon = holder.getView(R.id.image_select);

        deviceName.setText(item.getDeviceName());
        selectIcon.setSelected(item.isSelected());
        final String nick=item.getSenderName();
        // Falls back to the sender's phone when the nickname is null or empty.
        shareUser.setText(TextUtils.isEmpty(nick)?item.getSenderPhone():nick);
        // The same default image is used as placeholder and on load error, and the result is
        // cropped to a circle.
        Glide.with(holder.itemView.getContext()).load(item.getPicture()).apply(RequestOptions.errorOf(R.drawable.personal_headdefault_image1))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_headdefault_image1))
                .apply(RequestOptions.circleCropTransform()).into(deviceIcon);

    }
}
