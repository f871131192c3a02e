/*
 * Binds each message to a row with its text, product id, creation time, a round picture, and a
 * selection frame shown only for selectable messages.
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
import com.velrivik.tsmart.cloud.entity.MessageInfo;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class MessageAdapter extends BaseRvAdapter<MessageInfo> {
    public MessageAdapter(Context context, List<MessageInfo> data) {
        super(context, data);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.list_item_for_message_list;
    }

    @Override
    public void convert(BaseRvHolder holder, MessageInfo item, int position) {
        FrameLayout fl = holder.getView(R.id.fl_message);
        // Both branches set visibility because rows are recycled.
        if (item.isCanSelected()) {
            fl.setVisibility(View.VISIBLE);
        } else {
            fl.setVisibility(View.GONE);
        }

        TextView message = holder.getView(R.id.text_message_info);
        TextView productName = holder.getView(R.id.text_product_name);
        TextView time = holder.getView(R.id.text_message_time);
        ImageView picture = holder.getView(R.id.image_device_icon);
        ImageView selectIcon = holder.getView(R.id.image_select);

        message.setText(item.getText());
        // The check icon's selected state mirrors the item on each bind.
        selectIcon.setSelected(item.isSelected());
        // The raw product id fills the product name view, and the time string is shown as given.
        productName.setText(item.getProductId());
        time.setText(item.getCreateTime());
        // The same default image is the placeholder and the error image, and the picture is
        // cropped to a circle.
        Glide.with(holder.itemView.getContext()).load(item.getPicUrl()).apply(RequestOptions.errorOf(R.drawable.personal_headdefault_image1))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_headdefault_image1))
                .apply(RequestOptions.circleCropTransform()).into(picture);

    }
}
