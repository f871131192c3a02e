package com.velrivik.devicelist.vm.sharedevice;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.BindDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceVM extends BaseListViewModel<BindDeviceBean> {

    @Override
    public void loadListData(int pageIndex) {
        super.loadListData(pageIndex);
        List<BindDeviceBean> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            BindDeviceBean bean = new BindDeviceBean();
            bean.setDeviceName("device:" + i);
            data.add(bean);
        }
        listData.postValue(data);
    }
}
