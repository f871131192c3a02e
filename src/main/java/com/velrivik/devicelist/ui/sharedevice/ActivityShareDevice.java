/*
 * Lists the user's bound devices and offers two ways to share them: open sharing management for
 * one device, or switch into a batch mode and share several devices together. The title bar's
 * right text toggles batch mode through onSwitchPatchShare, which sets the mode flag on every bean
 * and shows the footer with the select-all and share buttons. Item clicks and select-all change
 * the selected flag on beans in listData, then recompute the footer's enabled state, label and
 * count. The share button joins the selected gateway uids with commas and hands them to
 * ActivityForAddShare.
 */
package com.velrivik.devicelist.ui.sharedevice;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrivik.base.utils.RouterRuler;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.velrivik.base.BaseListActivity;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.utils.TextViewUtils;
import com.velrivik.devicelist.adapter.ShareDeviceAdapter;
import com.velrivik.devicelist.entity.BindDeviceBean;
import com.velrivik.devicelist.vm.sharedevice.ShareDeviceVM;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

@Route(path = RouterRuler.ROUTER_PATH_SHARE_DEVICE_ACTIVITY)
public class ActivityShareDevice extends BaseListActivity<ShareDeviceVM, BindDeviceBean> {
    /**
     * Container for the batch footer; it stays hidden until batch mode is switched on.
     */
    private View flContentFooter;
    private TextView tvRight2;
    /**
     * Decides whether an item click toggles that item's selection or opens ActivityShareManager.
     */
    private boolean isCanSelected = false;  //是否批量分享
    private TextView tvSelectAll;   //全选
    private TextView tvShare;   //分享

    @Override
    public BaseRvAdapter getListAdapter() {
        // The adapter is built over the same listData the activity edits, so flag changes on beans
        // appear after notifyDataSetChanged.
        return new ShareDeviceAdapter(this, listData);
    }

    @Override
    public void initUi() {
        super.initUi();
        setTitle(R.string.list_share_device);
        setRight2Text(getResources().getString(R.string.list_text_patch_share));
        setRight2Image(0);
        // Relies on xrvListOtherSet having already found tvShare; the share label starts with a
        // count of 0.
        tvShare.setText(String.format(getString(R.string.device_text_for_share), 0));
    }

    @Override
    public void initData() {
        // Posting to the decor view delays the first refresh until the current setup on the main
        // thread has finished.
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
        addEmptyView(R.layout.list_empty_fragment);
        TextView textNoDevice = emptyView.findViewById(R.id.text_not_device);
        textNoDevice.setText(R.string.list_not_add_device);
        // The whole device list comes in one load, so paging is off.
        setCanLoadMore(false);
        View lineFooter = getLayoutInflater().inflate(R.layout.device_list_footer_for_share_device, null);
        addContentFooter(lineFooter);
        // The footer starts hidden; onSwitchPatchShare shows it only in batch mode.
        flContentFooter.setVisibility(View.GONE);
        tvSelectAll = lineFooter.findViewById(R.id.tv_select_all_text_for_share_footer);
        tvShare = lineFooter.findViewById(R.id.tv_share_text_for_share_footer);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvSelectAll.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvRight2.setOnClickListener(this);
        listAdapter.setOnRvItemClickListener(new BaseRvAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (!isCanSelected) {
                    Intent it = new Intent(ActivityShareDevice.this, ActivityShareManager.class);
                    // ActivityShareManager reads this "deviceUid" extra to know which device's
                    // shares to manage.
                    it.putExtra("deviceUid", listData.get(position).getGatewayUid());
                    startActivity(it);
                } else {
                    // Only the tapped bean is flipped, then every bean is rescanned to rebuild the
                    // footer state.
                    listData.get(position).setSelected(!listData.get(position).isSelected());
                    listAdapter.notifyDataSetChanged();
                    int count = 0;  //该变量用于记录已选中项的数量
                    boolean isSelectAll = true; //用于判断全选还是全不选
                    boolean isUnSelectAll = true;
                    //该循环用于判断全选和全不选,前提是会遍历所有数据
                    for (BindDeviceBean bean : listData) {
                        // After the loop, isSelectAll is true only when every bean is selected,
                        // and isUnSelectAll only when none is. For example, with three devices and
                        // two ticked, both are false, count is 2, sharing is enabled and the label
                        // reads select all.
                        if (bean.isSelected()) {
                            isSelectAll &= true;
                            isUnSelectAll &= false;
                            ++count;
                        } else {
                            isSelectAll &= false;
                            isUnSelectAll &= true;
                        }
                    }
                    tvSelectAll.setSelected(isSelectAll);
                    // With nothing selected, select-all is cleared and sharing is disabled, so an
                    // empty uid list cannot be sent.
                    if (isUnSelectAll) {
                        tvSelectAll.setSelected(false);
                        tvShare.setEnabled(false);
                    } else {
                        tvShare.setEnabled(true);
                    }
                    // The label reads unselect all while every device is ticked, and select all
                    // otherwise.
                    tvSelectAll.setText(tvSelectAll.isSelected() ? R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);
                    tvShare.setText(String.format(getString(R.string.device_text_for_share), count));
                }
            }
        });
        vm.getListData().observe(this, new Observer<List<BindDeviceBean>>() {
            @Override
            public void onChanged(List<BindDeviceBean> bindDeviceBeans) {
                // A null or empty result disables entry to batch mode and both footer buttons.
                if (bindDeviceBeans == null || bindDeviceBeans.isEmpty()) {
                    tvSelectAll.setEnabled(false);
                    tvShare.setEnabled(false);
                    tvRight2.setEnabled(false);
                } else {
                    tvSelectAll.setEnabled(true);
                    tvShare.setEnabled(false); // 未选中设备
                    tvRight2.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tap flips batch mode and swaps the label between complete and batch share.
        if (v == tvRight2) {
            if (!isCanSelected) {
                isCanSelected = true;
                tvRight2.setText(getString(R.string.list_text_complete));
            } else {
                isCanSelected = false;
                tvRight2.setText(getString(R.string.list_text_patch_share));
            }
            onSwitchPatchShare(isCanSelected);
        }
        if (v == tvSelectAll) {
            // Select-all works as a toggle: when already selected it clears every bean, otherwise
            // it ticks all of them.
            if (tvSelectAll.isSelected()) {
                for (BindDeviceBean bindDeviceBean : listData) {
                    bindDeviceBean.setSelected(false);
                }
                listAdapter.notifyDataSetChanged();
                tvShare.setEnabled(false);
                tvSelectAll.setSelected(false);
            } else {
                for (BindDeviceBean bindDeviceBean : listData) {
                    bindDeviceBean.setSelected(true);
                }
                listAdapter.notifyDataSetChanged();
                tvShare.setEnabled(true);
                tvSelectAll.setSelected(true);
            }
            tvSelectAll.setText(tvSelectAll.isSelected() ? R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);
            // After ticking all, the count is the full list size; after clearing, it is 0.
            tvShare.setText(String.format(getString(R.string.device_text_for_share), tvSelectAll.isSelected() ? listData.size() : 0));
        } else if (v == tvShare) {
            StringBuffer sb = new StringBuffer();
            int count = 0;  //已拼接的uid数量,用于判断是否需要加分隔符
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).isSelected()) {
                    // A comma goes before every uid except the first. For example, devices A, B
                    // and C with only A and C selected give "A,C".
                    if (count++ != 0) {
                        sb.append(",");
                    }
                    sb.append(listData.get(i).getGatewayUid());
                }
            }
            Intent it = new Intent(this, ActivityForAddShare.class);
            // ActivityShareManager uses the same extra key but passes a single uid.
            it.putExtra("SHARE_DEVICE_UIDS", sb.toString());
            startActivity(it);
        }
    }

    /**
     * 启用与关闭批量分享模式
     */
    public void onSwitchPatchShare(boolean isStart) {
        // Setting the field here keeps the mode right even when the method is called directly, not
        // only from the right-text tap.
        this.isCanSelected = isStart;
        for (BindDeviceBean bindDeviceBean : listData) {
            // Each bean carries the mode flag, and the refresh at the end redraws the list with
            // it.
            bindDeviceBean.setCanSelected(isCanSelected);
        }
        if (isCanSelected) {
            flContentFooter.setVisibility(View.VISIBLE);
        } else {
            flContentFooter.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
    }



}
