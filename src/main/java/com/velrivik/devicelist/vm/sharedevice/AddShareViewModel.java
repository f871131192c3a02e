/*
 * Backs the screen that invites another account to a device share. getShareUserList posts the list
 * of recently shared users from a worker thread. share sends an invitation by account, keeps
 * loading shown for the length of the request and reports the outcome through
 * mInviteByAccountState.
 */
package com.velrivik.devicelist.vm.sharedevice;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.ShareUserEntity;

import java.util.ArrayList;
import java.util.List;

public class AddShareViewModel extends BaseListViewModel<ShareUserEntity> {

    private MutableLiveData<List<ShareUserEntity>> mShareUserList = new MutableLiveData<>();
    private MutableLiveData<Boolean> mInviteByAccountState = new MutableLiveData<>();

    public MutableLiveData<List<ShareUserEntity>> getShareUserListValue() {
        return mShareUserList;
    }

    public MutableLiveData<Boolean> getInviteByAccountState() {
        return mInviteByAccountState;
    }

    public void getShareUserList() {
        // postValue is needed because this runs off the main thread; the posted list is always
        // empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // no server record of recently shared users: the list starts empty
                    List<ShareUserEntity> data = new ArrayList<>();
                    mShareUserList.postValue(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void share(String account, String uids) {
        showLoading(true);
        // The API takes the ids first and the account second, the reverse of this method's
        // parameter order.
        TSmartApi.TSmartDevice().shareInvitionByAccount(uids, account, new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                showLoading(false);
                mInviteByAccountState.postValue(true);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showLoading(false);
                showToast(msg);
                // Failure posts false, so observers get exactly one Boolean per share call, either
                // true or false.
                mInviteByAccountState.postValue(false);
            }
        });
    }
}
