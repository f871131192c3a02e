/*
 * Binds each recently shared user to a row with name, account and a round head image.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.devicelist.entity.ShareUserEntity;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class RecentlyShareUserAdapter extends BaseRvAdapter<ShareUserEntity> {
    public RecentlyShareUserAdapter(Context context, List<ShareUserEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // Every view type uses one row layout.
        return R.layout.list_item_recently_share_user;
    }

    @Override
    public void convert(BaseRvHolder holder, ShareUserEntity item, int position) {
        TextView name = holder.getView(R.id.text_user_name);
        TextView account = holder.getView(R.id.text_user_account);
        name.setText(item.getUserName());
        account.setText(item.getAccount());
        // Glide loads the head image into image_head, showing the default equipment picture while
        // loading and on error, then crops it to a circle.
        Glide.with(holder.itemView.getContext()).load(item.getHeadImg()).apply(RequestOptions.errorOf(R.drawable.home_equipmentdefault_image1))
                .apply(RequestOptions.placeholderOf(R.drawable.home_equipmentdefault_image1))
                .apply(RequestOptions.circleCropTransform()).into((ImageView) holder.getView(R.id.image_head));
    }
}
