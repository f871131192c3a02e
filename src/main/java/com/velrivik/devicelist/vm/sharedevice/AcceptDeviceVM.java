/*
 * Loads pending device-share messages for the current user and lets the user accept or refuse each
 * one. loadListData flattens the paged server reply into AcceptDeviceBean rows and posts them to
 * the inherited listData. accept and refuse each wrap one server call between showLoading(true)
 * and showLoading(false). On success they post the same bean to mAccept or mRefuse, so the screen
 * can drop that row, and failures show the server message as a toast.
 */
package com.velrivik.devicelist.vm.sharedevice;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.ShareMessageInfo;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.devicelist.entity.AcceptDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class AcceptDeviceVM extends BaseListViewModel<AcceptDeviceBean> {
    /**
     * Emits the bean whose invite was accepted; nothing is posted on failure, so observers hear
     * only about successes.
     */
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
        TSmartApi.TSmartDevice().getShareMsg(pageIndex, getPageSize(), 0, new HttpPageDataCallback<List<ShareMessageInfo>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int total, List<List<ShareMessageInfo>> pages) {
                // Each inner list is one page, and every message from every page is appended in
                // order, so pages of 3 and 2 messages give 5 rows.
                List<AcceptDeviceBean> data = new ArrayList<>();
                for (List<ShareMessageInfo> page : pages) {
                    for (ShareMessageInfo info : page) {
                        AcceptDeviceBean bean = new AcceptDeviceBean();
                        bean.setId(info.getId());
                        bean.setDeviceName(info.getDeviceName());
                        bean.setSenderName(info.getSender());
                        data.add(bean);
                    }
                }
                listData.postValue(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showToast(msg);
                // An empty list rather than nothing is posted so list observers still get a result
                // and can end their loading state.
                listData.postValue(new ArrayList<AcceptDeviceBean>());
            }
        });
    }

    /**
     * 接受分享：分享消息的id即邀请码
     */
    public void accept(final AcceptDeviceBean deviceShare) {
        showLoading(true);
        TSmartApi.TSmartDevice().acceptShareInvite(deviceShare.getId(), new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                showLoading(false);
                mAccept.postValue(deviceShare);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showLoading(false);
                showToast(msg);
            }
        });
    }

    public void refuse(final AcceptDeviceBean deviceShare) {
        showLoading(true);
        // Refusing deletes the share message by its id, and only a successful delete reaches
        // mRefuse.
        TSmartApi.TSmartDevice().delShareMsg(deviceShare.getId(), new HttpPageDataCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int total, List<JsonObject> data) {
                showLoading(false);
                mRefuse.postValue(deviceShare);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showLoading(false);
                showToast(msg);
            }
        });
    }
}
