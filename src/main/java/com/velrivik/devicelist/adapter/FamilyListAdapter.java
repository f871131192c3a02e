/*
 * Lists families and marks the one whose id was given to setCurrentFamilyId, which rebinds every
 * row.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

public class FamilyListAdapter extends BaseRvAdapter<FamilyEntity> {
    private String mCurrentFamilyId = "";

    public FamilyListAdapter(Context context, List<FamilyEntity> data) {
        super(context, data);
    }

    /**
     * Set current family id
     *
     * @param familyId Current family id
     */
    public void setCurrentFamilyId(String familyId) {
        // Must be non-null, since convert calls equals on it; every row is redrawn to move the
        // mark.
        mCurrentFamilyId = familyId;
        notifyDataSetChanged();
    }


    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.device_list_item_family;
    }

    @Override
    public void convert(BaseRvHolder holder, FamilyEntity item, int position) {
        ImageView select = holder.getView(R.id.image_select);
        TextView name = holder.getView(R.id.text_family_name);
        TextView stateText = holder.getView(R.id.text_family_state);

        if (mCurrentFamilyId.equals(list.get(position).getId())) {
            name.setSelected(true);
            select.setVisibility(View.VISIBLE);
        } else {
            name.setSelected(false);
            // INVISIBLE keeps the mark's space, so names line up whether or not a row is current.
            select.setVisibility(View.INVISIBLE);
        }
        name.setText(list.get(position).getFamilyName());
        // Only flag 2 shows the waiting-to-join text; any other flag clears text left on a
        // recycled row.
        stateText.setText(list.get(position).getFlag() == 2 ? context.getString(R.string.user_wait_join) : "");
    }
}
