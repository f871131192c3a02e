package com.velrivik.devicelist.vm.sharedevice;

import androidx.lifecycle.MutableLiveData;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.AcceptDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class AcceptDeviceVM extends BaseListViewModel<AcceptDeviceBean> {
    private MutableLiveData<AcceptDeviceBean> mAccept = new MutableLiveData<>();
    private MutableLiveData<AcceptDeviceBean> mRefuse = new MutableLiveData<>();

    public MutableLiveData<AcceptDeviceBean> getAccept() {
        return mAccept;
    }

    public MutableLiveData<AcceptDeviceBean> getRefuse() {
        return mRefuse;
    }

    @Override
    public void loadListData(int pageIndex) {
        List<AcceptDeviceBean> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            AcceptDeviceBean bean = new AcceptDeviceBean();
            bean.setDeviceName("device:" + i);
            data.add(bean);
        }
        listData.postValue(data);
    }

    public void accept(final AcceptDeviceBean deviceShare) {
        showLoading(true);
    }

    public void refuse(final AcceptDeviceBean deviceShare) {
        showLoading(true);
    }
}
