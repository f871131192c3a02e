/*
 * Lists all devices bound to the account so the user can pick one to share. Each TBDevice is
 * converted into a BindDeviceBean, and the result is posted to the inherited listData.
 */
package com.velrivik.devicelist.vm.sharedevice;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.BindDeviceBean;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceVM extends BaseListViewModel<BindDeviceBean> {

    @Override
    public void loadListData(int pageIndex) {
        // The base implementation runs first. The request itself is not paged, since deviceAll
        // receives no page index and returns every device in one call.
        super.loadListData(pageIndex);
        TSmartApi.TSmartDevice().deviceAll(new HttpPageDataCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int total, List<TBDevice> devices) {
                List<BindDeviceBean> data = new ArrayList<>();
                for (TBDevice device : devices) {
                    BindDeviceBean bean = new BindDeviceBean();
                    bean.setDeviceId(device.getDeviceId());
                    bean.setDeviceName(device.getDeviceName());
                    bean.setGatewayUid(device.getGatewayUid());
                    // The device's image path becomes the bean's picture.
                    bean.setPicture(device.getImagePath());
                    data.add(bean);
                }
                listData.postValue(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showToast(msg);
                // Posting an empty list on failure still delivers a result to list observers after
                // the toast.
                listData.postValue(new ArrayList<BindDeviceBean>());
            }
        });
    }
}
