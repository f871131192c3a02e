/*
 * Binds each ShareUserEntity to a row that lists a user the device is shared with. The row shows
 * the account and a circular avatar loaded through Glide. Tapping the account name opens the row's
 * swipe menu, so the menu can be reached without a swipe gesture.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.view.sidemenu.SwipeMenuLayout;
import com.velrivik.devicelist.entity.ShareUserEntity;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class SharedUsersAdapter extends BaseRvAdapter<ShareUserEntity> {


    public SharedUsersAdapter(Context mContext, List<ShareUserEntity> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.list_item_share_manager;
    }

    @Override
    public void convert(final BaseRvHolder holder, ShareUserEntity entity, int position) {
        final TextView mTextAccountShare=holder.getView(R.id.text_user_name);
        mTextAccountShare.setText(entity.getAccount());
        // The avatar is cropped to a circle, and the default image fills in while loading or when
        // the load fails.
        Glide.with(holder.itemView.getContext()).load(entity.getHeadImg()).apply(RequestOptions.errorOf(R.drawable.home_equipmentdefault_image1)).apply(RequestOptions.placeholderOf(R.drawable.home_equipmentdefault_image1)).apply(RequestOptions.circleCropTransform()).into((ImageView) holder.getView(R.id.image_head));
        final SwipeMenuLayout swipeMenuLayout = holder.getView(R.id.item_swipemenulayout);
        // A new listener is set on every bind, so a recycled holder always expands the swipe
        // layout of the row it now shows.
        mTextAccountShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.smoothExpand();
            }
        });
    }

}
