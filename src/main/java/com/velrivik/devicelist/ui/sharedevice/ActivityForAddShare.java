/*
 * Lets the user share the devices named in the SHARE_DEVICE_UIDS intent extra, either with a
 * recently used account from a list or through two header entries that open the QR-code and
 * account share screens. initData stores the ids and asks AddShareViewModel for recent share
 * users, and a LiveData observer loads them into the adapter. Tapping a user opens a confirmation
 * dialog whose confirm button calls vm.share with that account and the stored ids; a true invite
 * state then shows a success toast.
 */
package com.velrivik.devicelist.ui.sharedevice;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.velrivik.base.BaseListActivity;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.SingleToast;
import com.velrivik.base.view.DialogCommonEntity;
import com.velrivik.devicelist.adapter.RecentlyShareUserAdapter;
import com.velrivik.devicelist.entity.ShareUserEntity;
import com.velrivik.devicelist.vm.sharedevice.AddShareViewModel;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

/**
 * 用于分享设备
 *
 */
public class ActivityForAddShare extends BaseListActivity<AddShareViewModel, ShareUserEntity> {
    private TextView tvAddWithQrCode;
    private TextView tvAddWithAccount;
    /**
     * Device ids to share, read once from the intent and passed unchanged to the share call and to
     * both follow-up screens.
     */
    private String mUids;

    @Override
    public void initData() {
        // Expects the launching intent to carry extras with this key; the recent-user request goes
        // to the view model right after.
        mUids = getIntent().getExtras().getString("SHARE_DEVICE_UIDS");
        vm.getShareUserList();
    }

    @Override
    public void initUi() {
        super.initUi();
        setTitle(R.string.device_text_for_add_share);
        // The header carries the QR-code and account entries and sits above the recent-user list.
        View view = getLayoutInflater().inflate(R.layout.list_header_for_add_share, null);
        addContentHeader(view);
        tvAddWithQrCode = view.findViewById(R.id.tv_add_device_by_qr_code_for_add_share);
        tvAddWithAccount = view.findViewById(R.id.tv_add_device_by_account_for_add_share);
    }

    @Override
    public BaseRvAdapter getListAdapter() {
        return new RecentlyShareUserAdapter(this, listData);
    }

    @Override
    protected void initListener() {
        super.initListener();

        vm.getShareUserListValue().observe(this, new Observer<List<ShareUserEntity>>() {
            @Override
            public void onChanged(List<ShareUserEntity> shareUserEntities) {
                // Replaces the adapter's contents with each new recent-user list.
                listAdapter.updateList(shareUserEntities);
            }
        });

        vm.getInviteByAccountState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                // Only a true state gives feedback; a false state shows nothing here.
                if (state) {
                    SingleToast.show(ActivityForAddShare.this, getString(R.string.device_text_for_share_success));
                }
            }
        });
        tvAddWithQrCode.setOnClickListener(this);
        tvAddWithAccount.setOnClickListener(this);
        listAdapter.setOnRvItemClickListener(new BaseRvAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap never shares right away; it first goes through the confirmation dialog.
                shareToHistoryUser((ShareUserEntity) listAdapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both entries forward the same device ids, so the next screen shares the same devices.
        if (v == tvAddWithQrCode) {
            Intent intent = new Intent(this, ActivityForShareWithQrCode.class);
            intent.putExtra("SHARE_DEVICE_UIDS", mUids);
            startActivity(intent);
        } else if (v == tvAddWithAccount) {
            Intent intent = new Intent(this, ActivityForShareWithAccount.class);
            intent.putExtra("SHARE_DEVICE_UIDS", mUids);
            startActivity(intent);
        }
    }

    /**
     * The dialog message embeds the chosen account through the format string. The dialog is marked
     * non-cancelable, including outside taps, so the user is expected to answer with one of its
     * two buttons.
     */
    public void shareToHistoryUser(final ShareUserEntity item) {
        DialogCommonEntity dialogCommonEntity = new DialogCommonEntity();
        dialogCommonEntity.title = getString(R.string.device_text_for_share_device);
        dialogCommonEntity.titleSize = 18;
        dialogCommonEntity.titleColor = getResources().getColor(R.color.color_text_normal);
        dialogCommonEntity.msg = String.format(getString(R.string.device_text_for_share_device_to_who), item.getAccount());
        dialogCommonEntity.msgSize = 14;
        dialogCommonEntity.msgColor = getResources().getColor(R.color.color_text_hint);
        dialogCommonEntity.msgGravity = Gravity.CENTER;
        dialogCommonEntity.leftBtnText = getString(R.string.common_string_cancel);
        dialogCommonEntity.leftTextColorRes = R.color.color_text_hint;
        dialogCommonEntity.rightBtnText = getString(R.string.common_text_confirm);
        dialogCommonEntity.rightTextColorRes = R.color.color_text_garnet;
        dialogCommonEntity.cancelable = false;
        dialogCommonEntity.canceledOnTouchOutside = false;
        dialogCommonEntity.rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the share request, so it does not stay up while
                // the view model handles it.
                DialogUtil.dismissDialog();
                vm.share(item.getAccount(), mUids);
            }
        };
        DialogUtil.showCommonTipDialog(this, dialogCommonEntity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still open from outliving the activity.
        DialogUtil.dismissDialog();
    }
}
