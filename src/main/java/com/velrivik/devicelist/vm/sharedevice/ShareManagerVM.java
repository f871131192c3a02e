/*
 * Manages who a device is shared with. init stores the device uid, which loadListData sends to
 * fetch that device's shared users, mapping each to a ShareUserEntity for listData. cancelShare
 * removes one user and posts that entity to mCancelShare so the screen can drop the row. Failures
 * show the server message as a toast.
 */
package com.velrivik.devicelist.vm.sharedevice;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.ShareUser;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.ShareUserEntity;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import java.util.ArrayList;
import java.util.List;

public class ShareManagerVM extends BaseListViewModel<ShareUserEntity> {

    /**
     * Set only by init and read by loadListData, so init must run before the first load.
     */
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
        TSmartApi.TSmartDevice().getShareUsers(mUid, new HttpFormatCallback<List<ShareUser>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, List<ShareUser> users) {
                List<ShareUserEntity> dataList = new ArrayList<>();
                for (ShareUser user : users) {
                    ShareUserEntity entity = new ShareUserEntity();
                    entity.setUserId(user.getUserId());
                    entity.setUserName(user.getUserName());
                    entity.setAccount(TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone());
                    entity.setHeadImg(user.getHeadImgUrl());
                    dataList.add(entity);
                }
                listData.postValue(dataList);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showToast(msg);
                // Posting an empty list on failure still ends the list load for observers.
                listData.postValue(new ArrayList<ShareUserEntity>());
            }
        });
    }

    /**
     * 取消授权
     */
    public void cancelShare(String uid, final ShareUserEntity entity) {
        showLoading(true);
        // The device uid comes from the caller, not from mUid.
        TSmartApi.TSmartDevice().removeSharedUser(uid, entity.getUserId(), new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                showLoading(false);
                mCancelShare.postValue(entity);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showLoading(false);
                showToast(msg);
            }
        });
    }
}
