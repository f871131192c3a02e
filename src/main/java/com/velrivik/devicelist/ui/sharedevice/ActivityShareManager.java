/*
 * Shows the users one device is shared with and lets the current user revoke a share or add new
 * ones. The device uid arrives as the "deviceUid" extra, is given to the view model in initData,
 * and is reused for both revoking and adding. Revoking is confirmed in a bottom dialog. The view
 * model then reports the revoked entity through getCancelShare, and only at that point is it
 * removed from listData. The header text and the footer icon both open ActivityForAddShare for
 * this one uid.
 */
package com.velrivik.devicelist.ui.sharedevice;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.velrivik.base.BaseListActivity;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.devicelist.adapter.SharedUsersAdapter;
import com.velrivik.devicelist.entity.ShareUserEntity;
import com.velrivik.devicelist.vm.sharedevice.ShareManagerVM;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

/**
 * 共享人员管理
 */

public class ActivityShareManager extends BaseListActivity<ShareManagerVM, ShareUserEntity> {

    private ImageView addDevice;
    private View textAddShare;
    //设备uid
    private String mUid;
    //当前设备
    private TBLocalDevice tbDevice;

    @Override
    public void initData() {
        // Expects the "deviceUid" extra that ActivityShareDevice puts in; the view model receives
        // the uid before any refresh is posted.
        mUid = getIntent().getExtras().getString("deviceUid");
        vm.init(mUid);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                xrvListContentContainer.refresh();
            }
        });
    }

    @Override
    public void initUi() {
        super.initUi();
        setTitle(getString(R.string.device_text_for_share_manager));
        // Shared users come in one load, so paging is off.
        setCanLoadMore(false);
        View header = getLayoutInflater().inflate(R.layout.list_header_for_shared_users, null);
        textAddShare = header.findViewById(R.id.text_add_share);
        addContentHeader(header);
    }

    @Override
    public BaseRvAdapter getListAdapter() {
        return new SharedUsersAdapter(this, listData);
    }

    @Override
    public void xrvListOtherSet() {
        super.xrvListOtherSet();
        View footView = getLayoutInflater().inflate(R.layout.device_list_footer_for_add_device, null);
        addContentFooter(footView);
        addDevice = footView.findViewById(R.id.iv_footer_add_device);
    }

    @Override
    protected void initListener() {
        super.initListener();
        textAddShare.setOnClickListener(this);
        addDevice.setOnClickListener(this);
        // Only taps on text_cancel_share inside a row reach this listener, as set by the id passed
        // at the end of the call.
        listAdapter.setOnRvViewInItemClickListener(new BaseRvAdapter.OnRvViewInItemClickListener() {
            @Override
            public void onViewInItemClick(View view, final int position) {
                final ShareUserEntity shareUserEntity = listData.get(position);
                if (view.getId() == R.id.text_cancel_share) {
                    final View decor = LayoutInflater.from(ActivityShareManager.this).inflate(R.layout.dialog_delete_share, null);
                    // Confirming asks the view model to revoke the share. The row is not removed
                    // here but when getCancelShare reports it.
                    final Dialog dialog = DialogUtil.showBottomDialog(ActivityShareManager.this,decor, true);
                    decor.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vm.cancelShare(mUid,shareUserEntity);
                            dialog.dismiss();

                        }
                    });
                    decor.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        }, R.id.text_cancel_share);
        vm.getTbDevice().observe(this, new Observer<TBLocalDevice>() {
            @Override
            public void onChanged(TBLocalDevice tbLocalDevice) {
                tbDevice = tbLocalDevice;
            }
        });
        vm.getCancelShare().observe(this, new Observer<ShareUserEntity>() {
            @Override
            public void onChanged(ShareUserEntity shareUserEntity) {
                listAdapter.notifyDataSetChanged();
                // Removal matches the emitted entity against listData, so the view model has to
                // report an entity equal to the one in the list.
                listData.remove(shareUserEntity);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Header and footer lead to the same add-share screen, with the single device uid as the
        // share list.
        if (view == addDevice || view == textAddShare) {
            Intent itShareAdd = new Intent(ActivityShareManager.this,ActivityForAddShare.class);
            itShareAdd.putExtra("SHARE_DEVICE_UIDS", mUid);
            startActivity(itShareAdd);
        }
    }

}
