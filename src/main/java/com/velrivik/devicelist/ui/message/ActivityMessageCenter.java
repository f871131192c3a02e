/*
 * Shows the user's messages in a pull-to-refresh list and adds a batch-delete mode toggled from
 * the second title-bar button. Entering that mode marks every MessageInfo as selectable and
 * reveals a footer with select-all and delete buttons. Item taps then toggle selection, and the
 * footer labels are recomputed from listData after each change. Delete joins the selected message
 * ids into one comma-separated string for MessageCenterVM.deleteMessage. isPatchDelete decides
 * whether taps select items, and listData is shared with the adapter, so each change to item flags
 * is followed by notifyDataSetChanged.
 */
package com.velrivik.devicelist.ui.message;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.velrivik.base.BaseListActivity;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.devicelist.adapter.MessageAdapter;
import com.velrivik.devicelist.vm.MessageCenterVM;
import com.velrivik.tsmart.cloud.entity.MessageInfo;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

/**
 * 消息中心
 *
 */

public class ActivityMessageCenter extends BaseListActivity<MessageCenterVM, MessageInfo> {
    /**
     * Base-layout container that holds the inflated footer; it stays GONE unless batch-delete mode
     * is on.
     */
    private View flContentFooter;
    private TextView tvRight2;
    private TextView tvSelectAll, tvDelete;
    /**
     * True while batch-delete mode is active; the title-bar button toggles it and the item-click
     * listener reads it.
     */
    private boolean isPatchDelete = false;

    @Override
    public BaseRvAdapter getListAdapter() {
        // The adapter wraps the same listData instance the activity mutates, which is why
        // selection changes only need notifyDataSetChanged.
        return new MessageAdapter(this, listData);
    }

    @Override
    public void initUi() {
        super.initUi();
        setTitle(R.string.list_message_center_titile);
        setRight2Text(getResources().getString(R.string.list_text_delete));
        setRight2Image(0);
        // tvDelete is assigned in xrvListOtherSet, so that method must already have run by the
        // time super.initUi returns; the count starts at 0 because nothing is selected yet.
        tvDelete.setText(String.format(getString(R.string.list_text_delete_with_count), 0));
    }

    @Override
    public void initData() {
        // The first refresh is posted to the decor view so it runs on a later main-thread pass,
        // after the current setup has finished, rather than inside initData.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                xrvListContentContainer.refresh();
            }
        });
    }

    @Override
    public void xrvListOtherSet() {
        super.xrvListOtherSet();
        flContentFooter = findViewById(R.id.fl_content_footer);
        tvRight2 = mTitleBar.tv_right2;
        // The empty view comes from a shared layout, so its text is replaced with the no-message
        // string.
        addEmptyView(R.layout.list_empty_fragment);
        TextView tv = emptyView.findViewById(R.id.text_not_device);
        tv.setText(R.string.list_not_message);
        // Inflated with a null parent, so the footer root's own layout params are not applied; the
        // lint warning for this is suppressed.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.device_list_footer_for_share_device, null);
        addContentFooter(view);
        //隐藏footer
        flContentFooter.setVisibility(View.GONE);
        tvSelectAll = view.findViewById(R.id.tv_select_all_text_for_share_footer);
        tvDelete = view.findViewById(R.id.tv_share_text_for_share_footer);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvSelectAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvRight2.setOnClickListener(this);
        listAdapter.setOnRvItemClickListener(new BaseRvAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Outside batch-delete mode an item tap does nothing here.
                if (isPatchDelete) {
                    MessageInfo message = listData.get(position);
                    message.setSelected(!message.isSelected());
                    listAdapter.notifyDataSetChanged();
                    //遍历所有选项
                    boolean allIsSelected = true;
                    boolean allIsUnSelected = true;
                    int selectedSize = 0;
                    // One pass computes both flags and the count: allIsSelected ends true only if
                    // every item is selected, and allIsUnSelected only if none is. For 3 items
                    // with 2 selected, both end false and selectedSize is 2, so delete is enabled
                    // and labelled with 2.
                    for (MessageInfo item : listData) {
                        if (item.isSelected()) {
                            allIsSelected &= true;
                            allIsUnSelected &= false;
                            selectedSize++;
                        } else {
                            allIsSelected &= false;
                            allIsUnSelected &= true;
                        }
                    }
                    // When some but not all items are selected, neither branch changes
                    // tvSelectAll's selected state, so it keeps its previous value.
                    if (allIsSelected) {
                        tvSelectAll.setSelected(true);
                    }
                    if (allIsUnSelected) {
                        tvSelectAll.setSelected(false);
                        tvDelete.setEnabled(false);
                    } else {
                        tvDelete.setEnabled(true);
                    }
                    // The label follows the selected state, so it reads unselect-all only while
                    // the button is selected.
                    tvSelectAll.setText(tvSelectAll.isSelected() ?
                            R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);
                    tvDelete.setText(String.format(getString(R.string.list_text_delete_with_count), selectedSize));
                }
            }
        });

        vm.getDeleteResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {

            }
        });

        // Enables or disables the three buttons whenever the view model publishes a list; a null
        // or empty list disables them all.
        vm.getListData().observe(this, new Observer<List<MessageInfo>>() {
            @Override
            public void onChanged(List<MessageInfo> messages) {
                if (messages != null && !messages.isEmpty()) {
                    tvSelectAll.setEnabled(true);
                    tvDelete.setEnabled(true);
                    tvRight2.setEnabled(true);
                } else {
                    tvSelectAll.setEnabled(false);
                    tvDelete.setEnabled(false);
                    tvRight2.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The title button flips between delete and complete text and passes the new mode to
        // onSwitchPatchDelete.
        if (view == tvRight2) {
            if (!isPatchDelete) {
                isPatchDelete = true;
                tvRight2.setText(getString(R.string.list_text_complete));
            } else {
                isPatchDelete = false;
                tvRight2.setText(getString(R.string.list_text_delete));
            }
            onSwitchPatchDelete(isPatchDelete);
        }

        if (view == tvSelectAll) {
            // Select-all acts as a toggle: a selected button clears every item, otherwise it
            // selects every item. The delete count then becomes either listData.size() or 0.
            if (tvSelectAll.isSelected()) {
                for (MessageInfo message : listData) {
                    message.setSelected(false);
                }
                listAdapter.notifyDataSetChanged();
                tvDelete.setEnabled(false);
                tvSelectAll.setSelected(false);
            } else {
                for (MessageInfo message : listData) {
                    message.setSelected(true);
                }
                listAdapter.notifyDataSetChanged();
                tvDelete.setEnabled(true);
                tvSelectAll.setSelected(true);
            }
            tvSelectAll.setText(tvSelectAll.isSelected() ? R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);
            tvDelete.setText(String.format(getString(R.string.list_text_delete_with_count), tvSelectAll.isSelected() ? listData.size() : 0));
        } else if (view == tvDelete) {
            // Builds a comma-separated id list. The separator goes before every id except the
            // first, so selected ids a and b give a,b.
            StringBuffer sb = new StringBuffer();
            int size = 0;
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).isSelected()) {
                    if (size != 0) {
                        sb.append(",");
                    }
                    size++;
                    sb.append(listData.get(i).getId());
                }
            }
            vm.deleteMessage(sb.toString());
        }
    }

    /**
     * Sets isPatchDelete and the canSelected flag on every item, shows or hides the footer to
     * match, then redraws the list so the adapter sees the new flags.
     */
    public void onSwitchPatchDelete(boolean canSelected) {
        isPatchDelete = canSelected;
        for (MessageInfo message : listData) {
            message.setCanSelected(isPatchDelete);
        }
        if (isPatchDelete) {
            flContentFooter.setVisibility(View.VISIBLE);
        } else {
            flContentFooter.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
    }
}
