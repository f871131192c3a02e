/*
 * Lists devices that other users have shared with this account, reached by an ARouter path, and
 * lets the user accept one by tapping it or refuse several through a batch mode. A tap outside
 * batch mode calls AcceptDeviceVM.accept. The accept LiveData then removes the device from
 * listData, shows a toast and posts an XgEvent on EventBus announcing a device-list change. The
 * second title-bar button toggles batch mode, which marks each AcceptDeviceBean selectable and
 * shows a footer whose delete button calls refuse once per selected device; the refuse LiveData
 * removes each refused device.
 */
package com.velrivik.devicelist.ui.sharedevice;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrivik.base.utils.RouterRuler;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.velrivik.base.BaseListActivity;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.devicelist.adapter.AcceptDeviceAdapter;
import com.velrivik.devicelist.entity.AcceptDeviceBean;
import com.velrivik.devicelist.vm.sharedevice.AcceptDeviceVM;
import com.velrivik.tsmart.devicelist.R;

import com.velrivik.lib.rn.been.XgEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 接受的设备列表
 *
 */
@Route(path = RouterRuler.ROUTER_PATH_ACCEPT_DEVICE_ACTIVITY)
public class ActivityAcceptDevice extends BaseListActivity<AcceptDeviceVM, AcceptDeviceBean> {
    /**
     * Base-layout container holding the select-all/delete footer; hidden unless batch mode is on.
     */
    private View flContentFooter;
    private TextView tvRight2;
    private TextView tvSelectAll, tvDelete;
    /**
     * True while batch mode is active; it decides whether an item tap accepts the device or
     * toggles its selection.
     */
    private boolean isPatchDelete = false;

    @Override
    public BaseRvAdapter getListAdapter() {
        // The adapter shares listData with the activity, so removals and selection changes only
        // need notifyDataSetChanged.
        return new AcceptDeviceAdapter(this, listData);
    }

    @Override
    public void initUi() {
        super.initUi();
        setTitle(R.string.list_accept_device);
        setRight2Text(getResources().getString(R.string.list_text_delete));
        setRight2Image(0);
        // Depends on xrvListOtherSet having assigned tvDelete before super.initUi returns; the
        // count starts at 0.
        tvDelete.setText(String.format(getString(R.string.list_text_delete_with_count), 0));
    }

    @Override
    public void initData() {
        // Posting to the decor view defers the first refresh to a later main-thread pass, after
        // initialisation completes.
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
        TextView tv = emptyView.findViewById(R.id.text_not_device);
        // The shared empty layout gets the no-shared-device text for this screen.
        tv.setText(R.string.list_not_friend_share);
        // Inflated with a null parent, so the root's layout params are not applied; the lint
        // warning is suppressed.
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
                // Normal mode accepts the tapped device, and only a position inside listData is
                // used. In batch mode the tap toggles selection instead.
                if (!isPatchDelete && position >= 0 && position < listData.size()) {
                    vm.accept(listData.get(position));
                } else if (isPatchDelete) {
                    AcceptDeviceBean device = listData.get(position);
                    device.setSelected(!device.isSelected());
                    listAdapter.notifyDataSetChanged();
                    //遍历所有选项
                    boolean allIsSelected = true;
                    boolean allIsUnSelected = true;
                    int selectedSize = 0;
                    // allIsSelected survives only if every device is selected, and allIsUnSelected
                    // only if none is. With 4 devices all selected, the results are true, false
                    // and a count of 4. An empty list leaves both flags true and the count 0.
                    for (AcceptDeviceBean item : listData) {
                        if (item.isSelected()) {
                            allIsSelected &= true;
                            allIsUnSelected &= false;
                            selectedSize++;
                        } else {
                            allIsSelected &= false;
                            allIsUnSelected &= true;
                        }
                    }
                    // Set straight from allIsSelected, so any partial selection clears the
                    // select-all state.
                    tvSelectAll.setSelected(allIsSelected);
                    // With nothing selected there is nothing to refuse, so delete is disabled.
                    if (allIsUnSelected) {
                        tvSelectAll.setSelected(false);
                        tvDelete.setEnabled(false);
                    } else {
                        tvDelete.setEnabled(true);
                    }
                    tvSelectAll.setText(tvSelectAll.isSelected() ?
                            R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);
                    tvDelete.setText(String.format(getString(R.string.list_text_delete_with_count), selectedSize));
                }
            }
        });

        // Receives the device the view model accepted. List.remove(Object) drops the first element
        // equal to it, and the posted event's action string lets EventBus subscribers react to the
        // changed device list.
        vm.getAccept().observe(this, new Observer<AcceptDeviceBean>() {
            @Override
            public void onChanged(AcceptDeviceBean data) {
                listData.remove(data);
                listAdapter.notifyDataSetChanged();
                playToast(R.string.device_list_scan_share_accepted);
                XgEvent event = new XgEvent();
                event.setAction("com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE");
                EventBus.getDefault().post(event);
            }
        });

        // Receives each refused device and removes it from the shared list, so each refusal
        // produces its own update.
        vm.getRefuse().observe(this, new Observer<AcceptDeviceBean>() {
            @Override
            public void onChanged(AcceptDeviceBean data) {
                listAdapter.notifyDataSetChanged();
                listData.remove(data);
                listAdapter.notifyDataSetChanged();
            }
        });

        // Buttons are enabled only while the view model's list is non-null and non-empty.
        vm.getListData().observe(this, new Observer<List<AcceptDeviceBean>>() {
            @Override
            public void onChanged(List<AcceptDeviceBean> acceptDevices) {
                if (acceptDevices != null && !acceptDevices.isEmpty()) {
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
        // Toggles batch mode and the title text between delete and complete, then applies the mode
        // to every item and the footer.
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
            // Select-all toggles: when selected it clears every device, otherwise it selects all.
            // The delete label then shows listData.size() or 0.
            if (tvSelectAll.isSelected()) {
                for (AcceptDeviceBean device : listData) {
                    device.setSelected(false);
                }
                listAdapter.notifyDataSetChanged();
                tvDelete.setEnabled(false);
                tvSelectAll.setSelected(false);
            } else {
                for (AcceptDeviceBean device : listData) {
                    device.setSelected(true);
                }
                listAdapter.notifyDataSetChanged();
                tvDelete.setEnabled(true);
                tvSelectAll.setSelected(true);
            }
            tvSelectAll.setText(tvSelectAll.isSelected() ? R.string.device_text_for_unselect_all : R.string.device_text_for_select_all);
            tvDelete.setText(String.format(getString(R.string.list_text_delete_with_count), tvSelectAll.isSelected() ? listData.size() : 0));
        } else if (view == tvDelete) {
            // Refusal is requested once per selected device rather than as one batch, and each
            // result comes back through the refuse observer.
            for (AcceptDeviceBean device : listData) {
                if (device.isSelected()) {
                    vm.refuse(device);
                }
            }
        }
    }

    /**
     * Sets isPatchDelete and the canSelected flag on each device, shows the footer only in batch
     * mode, then redraws the list.
     */
    public void onSwitchPatchDelete(boolean canSelected) {
        isPatchDelete = canSelected;
        for (AcceptDeviceBean device : listData) {
            device.setCanSelected(isPatchDelete);
        }
        if (isPatchDelete) {
            flContentFooter.setVisibility(View.VISIBLE);
        } else {
            flContentFooter.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
    }
}
