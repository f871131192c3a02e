package com.velrivik.devicelist.vm.sharedevice;

import androidx.lifecycle.MutableLiveData;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.ShareUserEntity;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import java.util.ArrayList;
import java.util.List;

public class ShareManagerVM extends BaseListViewModel<ShareUserEntity> {

    private String mUid;
    private MutableLiveData<TBLocalDevice> tbDevice = new MutableLiveData<>();

    private MutableLiveData<ShareUserEntity> mCancelShare = new MutableLiveData<>();

    public MutableLiveData<TBLocalDevice> getTbDevice() {
        return tbDevice;
    }

    public MutableLiveData<ShareUserEntity> getCancelShare() {
        return mCancelShare;
    }

    public void init(String uid) {
        this.mUid = uid;
    }

    @Override
    public void loadListData(int pageIndex) {
        List<ShareUserEntity> dataList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ShareUserEntity entity = new ShareUserEntity();
            entity.setUserName("user:" + i);
            dataList.add(entity);
        }
        listData.postValue(dataList);
    }

    /**
     * 取消授权
     */
    public void cancelShare(String uid, final ShareUserEntity entity) {

    }
}
