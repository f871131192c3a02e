/*
 * Requests an invitation string for the given device ids and posts it to mAddInvitationState, with
 * loading shown while the request runs and a toast on failure.
 */
package com.velrivik.devicelist.vm.sharedevice;

import androidx.lifecycle.MutableLiveData;

import com.velrivik.base.BaseViewModel;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

public class QrCodeShareViewModel extends BaseViewModel {
    private MutableLiveData<String> mAddInvitationState = new MutableLiveData<>();

    public MutableLiveData<String> getAddInvitationState() {
        return mAddInvitationState;
    }

    public void addInvition(final String uids) {
        showLoading(true);
        TSmartApi.TSmartDevice().addInvition(uids, new HttpFormatCallback<String>() {
            @Override
            public void onSuccess(IHttpBaseTask task, String data) {
                showLoading(false);
                mAddInvitationState.postValue(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                showLoading(false);
                showToast(msg);
                // null marks failure, and success posts the server string, so observers must check
                // for null before using the value.
                mAddInvitationState.postValue(null);
            }
        });
    }
}
