package com.velrivik.devicelist.vm.sharedevice;

import androidx.lifecycle.MutableLiveData;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.ShareUserEntity;

import java.util.ArrayList;
import java.util.List;

public class AddShareViewModel extends BaseListViewModel<String> {

    private MutableLiveData<List<ShareUserEntity>> mShareUserList = new MutableLiveData<>();
    private MutableLiveData<Boolean> mInviteByAccountState = new MutableLiveData<>();

    public MutableLiveData<List<ShareUserEntity>> getShareUserListValue() {
        return mShareUserList;
    }

    public MutableLiveData<Boolean> getInviteByAccountState() {
        return mInviteByAccountState;
    }

    public void getShareUserList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ShareUserEntity> data = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        ShareUserEntity entity = new ShareUserEntity();
                        entity.setUserName("user" + i);
                        entity.setAccount("1000000000" + i);
                        data.add(entity);
                    }
                    mShareUserList.postValue(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void share(String account, String uids) {
        showLoading(true);
    }
}
