/*
 * Fetches families, rooms and devices for the device list through TSmartApi and publishes each
 * result on its own LiveData for the UI to observe. Each request is given a callback bound to the
 * matching LiveData, so callers start a load and then read the result from the getter. Switching
 * and reading the current family go straight to the TSmartFamily service without touching any
 * LiveData.
 */
package com.velrivik.devicelist.vm;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.velrivik.base.BaseViewModel;
import com.velrivik.base.HttpPageUICallback;
import com.velrivik.base.HttpUICallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceListVM extends BaseViewModel {

    private String mCurrentFamilyId;
    private List<FamilyEntity> mFamilyList = new ArrayList<>();

    private MutableLiveData<List<FamilyEntity>> familyListLiveData = new MutableLiveData<>();

    private MutableLiveData<List<FamilyRoomEntity>> familyRoomLiveData = new MutableLiveData<>();
    private MutableLiveData<List<TBDevice>> deviceListLiveData = new MutableLiveData<>();


    private MutableLiveData<JsonObject> familyInviteAcceptLiveData = new MutableLiveData<>();

    public MutableLiveData<List<FamilyRoomEntity>> getFamilyRoomLiveData() {
        return familyRoomLiveData;
    }

    public MutableLiveData<List<TBDevice>> getDeviceListLiveData() {
        return deviceListLiveData;
    }

    public MutableLiveData<List<FamilyEntity>> getFamilyListLiveData() {
        return familyListLiveData;
    }

    public MutableLiveData<JsonObject> getFamilyInviteAcceptLiveData() {
        return familyInviteAcceptLiveData;
    }

    /**
     * 切换家庭
     */
    public void setCurrentFamily(String familyId) {
        // Stores the choice in the family service; no list is reloaded here.
        TSmartApi.TSmartFamily().setCurrentFamilyId(familyId);
    }

    /**
     * 获取当前家庭
     */
    public FamilyEntity getCurrentFamily() {
        return TSmartApi.TSmartFamily().getCurrentFamily();
    }

    /**
     * 获取用户家庭列表
     */
    public void getFamilyList() {
        TSmartApi.TSmartFamily().getFamilyList(new HttpUICallback<List<FamilyEntity>>(familyListLiveData) {

        });
    }




    /**
     * 同意或拒绝家庭分享
     */
    public void familyInviteAccept(String inviteId, int isAgree) {
        // Shows the loading state before the request; the answer arrives on
        // familyInviteAcceptLiveData.
        showLoading(true);
        TSmartApi.TSmartFamily().
                familyInviteAccept(inviteId, isAgree, new HttpUICallback<JsonObject>(familyInviteAcceptLiveData) {

                });
    }

    /**
     * 获取房间列表
     */
    public void getFamilyRoomList(final Context context, String familyId) {
        // The context is used only to read the label of the extra room.
        TSmartApi.TSmartFamily().getFamilyRoomList(familyId, new HttpUICallback<List<FamilyRoomEntity>>(familyRoomLiveData) {
            @Override
            public void onSuccess(IHttpBaseTask task, List<FamilyRoomEntity> data) {
                // An all-devices entry is put at index 0, ahead of the server rooms, before the
                // base callback gets the list. If two rooms are returned, the UI receives three
                // entries with all devices first.
                FamilyRoomEntity allRoom = new FamilyRoomEntity();
                allRoom.setRoomName(context.getString(R.string.device_list_room_tab_all_devices));
                data.add(0, allRoom);
                super.onSuccess(task, data);
            }
        });
    }

    /**
     * 获取家庭设备列表
     */
    public void getDeviceList(String familyId) {
        // The paged callback publishes the device list to deviceListLiveData.
        TSmartApi.TSmartDevice().getFamilyDeviceList(familyId, null, null,
                new HttpPageUICallback<TBDevice>(deviceListLiveData) {
                });
    }
}
