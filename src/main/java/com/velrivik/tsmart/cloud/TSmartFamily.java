/*
 * Issues family, room and member requests, and tracks which family is current. Each request method
 * fills a parameter map and posts it through doJsonPostWithObject to the user or device service
 * base URL. On success, getFamilyList replaces the in-memory list and then picks the current
 * family: first the one saved for the logged-in user in the database, then the first family whose
 * flag is not 2. setCurrentFamily and setCurrentFamilyId only accept families already in that list
 * and persist the choice per user, so the list must be loaded first. release clears only the
 * in-memory fields.
 */
package com.velrivik.tsmart.cloud;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.cloud.entity.CurrentFamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyLocation;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.WeatherEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartFamily;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TSmartFamily extends BaseApi implements ITSmartFamily {
    /**
     * Selected family; stays null until a set method or getCurrentFamily assigns it.
     */
    private FamilyEntity mCurrentFamily;
    /**
     * Holds the last successful /family/list response; the set methods and getLocalCurrentFamily
     * search only this list.
     */
    private List<FamilyEntity> mFamilyList = new ArrayList<>();

    @Override
    public void release() {
        mFamilyList.clear();
        mCurrentFamily = null;
    }

    @Override
    public void setCurrentFamilyId(String familyId) {
        if (!TextUtils.isEmpty(familyId)) {
            for (FamilyEntity tmp : mFamilyList) {
                // families with flag 2 are skipped
                if (tmp.getId().equals(familyId) && tmp.getFlag() != 2) {
                    mCurrentFamily = tmp;
                    saveLocalFamily(mCurrentFamily.getId());
                    break;
                }
            }
        }
    }

    @Override
    public void setCurrentFamily(FamilyEntity family) {
        if (null != family) {
            if (family.getFlag() == 2) {
                return;
            }
            for (FamilyEntity tmp : mFamilyList) {
                if (tmp.getId().equals(family.getId())) {
                    family.setFamilyName(tmp.getFamilyName());
                    family.setFlag(tmp.getFlag());
                    family.setInviteId(tmp.getInviteId());
                    family.setRoomNum(tmp.getRoomNum());
                    family.setSender(tmp.getSender());
                    family.setUserType(tmp.getUserType());
                    family.setLongitude(tmp.getLongitude());
                    family.setLatotide(tmp.getLatotide());
                    mCurrentFamily = family;
                    saveLocalFamily(mCurrentFamily.getId());
                    break;
                }
            }
        }
    }

    @Override
    public FamilyEntity getCurrentFamily() {
        if (null == mCurrentFamily) {
            mCurrentFamily = new FamilyEntity();
            mCurrentFamily.setId("DEFAULT_FAMILY_ID");
        }
        return mCurrentFamily;
    }

    /**
     * 获取本地当前家庭
     */
    private FamilyEntity getLocalCurrentFamily() {
        if (mFamilyList.size() > 0) {
            List<CurrentFamilyEntity> list = DaoManager.getInstance().getDaoSession().getCurrentFamilyEntityDao().loadAll();
            if (!list.isEmpty()) {
                for (CurrentFamilyEntity tmp : list) {
                    if (tmp.getUserId().equals(TSmartApi.TSmartUser().loginUser().getUserId())) {
                        for (FamilyEntity family : mFamilyList) {
                            if (family.getId().equals(tmp.getFamilyId()) && family.getFlag() != 2) {
                                return family;
                            }
                        }
                    }
                }
            }
        }
        return null;

    }


    /**
     * 保存当前家庭本地
     *
     * @param id 家庭ID
     */
    private void saveLocalFamily(String id) {
        // Pairs the id of TSmartApi's logged-in user with the family id and stores the row through
        // insertOrReplace.
        CurrentFamilyEntity entity = new CurrentFamilyEntity();
        entity.setUserId(TSmartApi.TSmartUser().loginUser().getUserId());
        entity.setFamilyId(id);
        DaoManager.getInstance().getDaoSession().getCurrentFamilyEntityDao().insertOrReplace(entity);
    }

    /**
     * 设置用户类型
     *
     * @param userId     用户ID
     * @param familyId   家庭ID
     * @param userType   用户类型
     * @param memberType 成员类型
     */
    @Override
    public HttpTask setUserType(String userId, String familyId, int userType, int memberType, HttpFormatCallback<JsonObject> callback) {
        // Values go into the map as given, with no validation; the initial capacity 0 only sizes
        // the map, which grows as entries are added.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("userId", userId);
        dataMap.put("familyId", familyId);
        dataMap.put("userType", userType);
        dataMap.put("memberType", memberType);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/setUserType", dataMap, callback);
    }

    /**
     * 离开家庭
     *
     * @param familyId 家庭ID
     */
    @Override
    public HttpTask leaveFamily(String familyId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/leave", dataMap, callback);
    }

    @Override
    public HttpTask recentMember(HttpFormatCallback<List<FamilyMemberEntity>> callback) {
        HashMap<String, Object> dataMap = new HashMap<>(0);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/recentMember", dataMap, callback);
    }


    @Override
    public HttpTask accountAddMember(String familyId, String accNumber, String nickName, int userType, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        dataMap.put("accNumber", accNumber);
        dataMap.put("nickName", nickName);
        dataMap.put("userType", userType);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/acc/member/add", dataMap, callback);
    }


    /**
     * 添加家庭和房间
     *
     * @param familyName 家庭名称
     * @param roomNames  房间名称
     */
    @Override
    public HttpTask addFamily(String familyName, String[] roomNames, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyName", familyName);
        dataMap.put("roomNames", roomNames);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/addFamily", dataMap, callback);
    }

    /**
     * 添加房间
     *
     * @param roomNames 房间名称
     * @param familyId  家庭ID
     */
    @Override
    public HttpTask addRoom(String[] roomNames, String familyId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("roomNames", roomNames);
        dataMap.put("familyId", familyId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/addRoom", dataMap, callback);
    }

    /**
     * 移除家庭成员
     *
     * @param familyId 家庭ID
     * @param userId   用户ID
     */
    @Override
    public HttpTask removeMember(String familyId, String userId, int memberType, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        dataMap.put("userId", userId);
        dataMap.put("memberType", memberType);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/removeMember", dataMap, callback);
    }

    /**
     * 修改家庭名称
     *
     * @param name     家庭名称
     * @param familyId 家庭ID
     */
    @Override
    public HttpTask editFamilyName(String name, String familyId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyName", name);
        dataMap.put("familyId", familyId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/editFamilyName", dataMap, callback);
    }

    /**
     * 删除房间
     *
     * @param roomId 房间ID
     */
    @Override
    public HttpTask deleteRoom(String roomId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("roomId", roomId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/deleteRoom", dataMap, callback);
    }

    /**
     * 获取用户家庭列表
     */
    @Override
    public HttpTask getFamilyList(HttpFormatCallback<List<FamilyEntity>> callback) {
        HashMap<String, Object> dataMap = new HashMap<>(0);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/list", dataMap, new HttpFormatCallback<List<FamilyEntity>>() {
            @Override
            public void onFailure(IHttpBaseTask action, int code, String err) {
                callback.onFailure(action, code, err);
            }

            @Override
            public void onSuccess(IHttpBaseTask action, List<FamilyEntity> data) {
                // Replaces the whole cache with the response, so families missing from it drop out
                // locally.
                mFamilyList.clear();
                mFamilyList.addAll(data);
                // A saved choice for this user wins; otherwise the first family whose flag is not
                // 2 is taken. For flags [2, 0, 1] with no saved row, the second family is
                // selected. If the list is empty or every flag is 2, the previous mCurrentFamily
                // is kept.
                FamilyEntity tmp = getLocalCurrentFamily();
                if (null != tmp) {
                    setCurrentFamily(tmp);
                } else if (null == tmp && mFamilyList.size() > 0) {
                    for (FamilyEntity family : mFamilyList) {
                        if (family.getFlag() != 2) {
                            setCurrentFamily(family);
                            break;
                        }
                    }
                }
                // Runs after the selection is saved, so the caller can read getCurrentFamily at
                // once.
                callback.onSuccess(action, data);
            }
        });
    }

    /**
     * 获取房间列表
     *
     * @param familyId 家庭ID
     */
    @Override
    public HttpTask getFamilyRoomList(String familyId, HttpFormatCallback<List<FamilyRoomEntity>> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/roomList", dataMap, callback);
    }

    /**
     * 获取家庭成员列表
     *
     * @param familyId 家庭ID
     */
    @Override
    public HttpTask getFamilyMemberList(String familyId, HttpFormatCallback<List<FamilyMemberEntity>> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/memberList", dataMap, callback);
    }

    /**
     * 修改家庭中的房间名称
     *
     * @param name   房间名称
     * @param roomId 房间ID
     */
    @Override
    public HttpTask editRoomName(String name, String roomId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("roomName", name);
        dataMap.put("roomId", roomId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/editRoomName", dataMap, callback);
    }

    /**
     * 修改成员昵称
     *
     * @param name       昵称
     * @param familyId   家庭ID
     * @param userId     用户ID
     * @param memberType 成员类型
     */
    @Override
    public HttpTask editMemberName(String name, String familyId, String userId, int memberType, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("memberName", name);
        dataMap.put("familyId", familyId);
        dataMap.put("userId", userId);
        dataMap.put("memberType", memberType);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/editMemberName", dataMap, callback);
    }

    /**
     * 获取家庭二维码内容
     *
     * @param familyId 家庭ID
     * @param userType 用户类型
     */
    @Override
    public HttpTask familyQrCodeGet(String familyId, int userType, HttpFormatCallback<String> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        dataMap.put("userType", userType);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/qrCode/content/get", dataMap, callback);
    }

    /**
     * 二维码添加家庭成员
     *
     * @param id       二维码id
     * @param userId   用户ID
     */
    @Override
    public HttpTask familyQrCodeAddMember(String id, String userId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("id", id);
        dataMap.put("userId", userId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/qr/member/add", dataMap, callback);
    }

    /**
     * 获取家庭下场景总数
     *
     * @param familyId 家庭ID
     */
    @Override
    public HttpTask getFamilySceneCount(String familyId, HttpFormatCallback<Integer> callback) {
        // Scene, linkage and device counts go to the device service base URL, while the other
        // family calls use the user service.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/scene/count", dataMap, callback);
    }

    /**
     * 获取家庭下联动总数 - 返回整型
     *
     * @param familyId 家庭ID
     * @param enable   可不传；传值：0或1
     */
    @Override
    public HttpTask getFamilyLinkageCount(String familyId, int enable, HttpFormatCallback<Integer> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        // enable is included only when it is 0 or 1; any other value, e.g. -1, leaves the field
        // out, which matches its optional use.
        if (enable == 0 || enable == 1) {
            dataMap.put("enable", enable);
        }
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/linkage/count", dataMap, callback);
    }

    /**
     * 获取家庭下某房间内设备总数 - 返回整型
     *
     * @param familyId 家庭ID
     * @param roomId   房间Id
     */
    @Override
    public HttpTask getFamilyDeviceCount(String familyId, String roomId, HttpFormatCallback<Integer> callback) {
        // Both familyId and roomId are sent; neither is checked for being empty.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        dataMap.put("roomId", roomId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/family/device/count", dataMap, callback);
    }

    /**
     * 被邀请者决定是否接受邀请
     *
     * @param inviteId 邀请Id
     * @param status   状态
     */
    @Override
    public HttpTask familyInviteAccept(String inviteId, int status, HttpFormatCallback<JsonObject> callback) {
        // status is forwarded unchanged; its codes are defined by the server.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("inviteId", inviteId);
        dataMap.put("status", status);

        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/invite/accept", dataMap, callback);
    }

    /**
     * 设置家庭当前区域id
     *
     * @param id         家庭id
     * @param locationId 区域id
     */
    @Override
    public HttpTask familySetLocationId(String id, String locationId, HttpFormatCallback<JsonObject> callback) {
        // Sets the area id of the family given by id.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("id", id);
        dataMap.put("locationId", locationId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/set/locationId", dataMap, callback);
    }

    /**
     * 设置用户手动定位
     */
    @Override
    public HttpTask familySetLocation(String id, String longitude, String latitude, String country, String city, HttpFormatCallback<JsonObject> callback) {
        // Coordinates travel as strings, unparsed, along with country and city.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("id", id);
        dataMap.put("longitude", longitude);
        dataMap.put("latitude", latitude);
        dataMap.put("country", country);
        dataMap.put("city", city);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/set/location", dataMap, callback);
    }

    /**
     * 获取家庭区域天气预报
     */
    @Override
    public HttpTask getFamilyWeather(String id, HttpFormatCallback<WeatherEntity> callback) {
        // The response is parsed into a WeatherEntity.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("id", id);

        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/get/weather", dataMap, callback);
    }

    /**
     * 获取家庭定位地址
     *
     * @param id 家庭id
     */
    @Override
    public HttpTask getFamilyLocation(String id, HttpFormatCallback<FamilyLocation> callback) {
        // The response is parsed into a FamilyLocation.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("id", id);

        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/get/location", dataMap, callback);
    }
}
