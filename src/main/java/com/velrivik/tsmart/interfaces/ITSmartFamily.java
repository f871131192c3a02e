/*
 * Declares the family module of the cloud API. Its HTTP calls return an HttpTask and report
 * through HttpFormatCallback. They cover family lists and names, members and their permissions,
 * rooms, device, scene and linkage counts, invitations, QR codes, weather and location. Alongside
 * these, three methods with no callback set or get the current family: setCurrentFamily and
 * getCurrentFamily take a whole FamilyEntity, and setCurrentFamilyId takes only its id. A release
 * hook ends the contract.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyLocation;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.WeatherEntity;

import java.util.List;

/**
 * @Description: 家庭模块
 */
public interface ITSmartFamily {

    /**
     * 获取家庭列表
     */
    HttpTask getFamilyList(HttpFormatCallback<List<FamilyEntity>> callback);

    /**
     * 编辑家庭名称
     */
    HttpTask editFamilyName(String name, String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * 添加家庭
     */
    HttpTask addFamily(String familyName, String[] roomNames, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取家庭成员列表
     */
    HttpTask getFamilyMemberList(String familyId, HttpFormatCallback<List<FamilyMemberEntity>> callback);

    /**
     * 获取最近家庭成员列表
     */
    HttpTask recentMember(HttpFormatCallback<List<FamilyMemberEntity>> callback);

    /**
     * 获取家庭设备数量
     */
    HttpTask getFamilyDeviceCount(String familyId, String roomId, HttpFormatCallback<Integer> callback);

    /**
     * 获取家庭场景数量
     */
    HttpTask getFamilySceneCount(String familyId, HttpFormatCallback<Integer> callback);

    /**
     * 获取家庭联动数量
     */
    HttpTask getFamilyLinkageCount(String familyId, int enable, HttpFormatCallback<Integer> callback);

    /**
     * 编辑家庭成员名称
     */
    HttpTask editMemberName(String name, String familyId, String userId, int memberType,
                            HttpFormatCallback<JsonObject> callback);

    /**
     * 获取家庭房间列表
     */
    HttpTask getFamilyRoomList(String familyId, HttpFormatCallback<List<FamilyRoomEntity>> callback);

    /**
     * 添加家庭房间
     */
    HttpTask addRoom(String[] roomNames, String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * 编辑家庭房间
     */
    HttpTask editRoomName(String name, String roomId, HttpFormatCallback<JsonObject> callback);

    /**
     * 删除家庭房间
     */
    HttpTask deleteRoom(String roomId, HttpFormatCallback<JsonObject> callback);

    /**
     * 通过账户添加家庭成员
     */
    HttpTask accountAddMember(String familyId, String account, String name, int userType, HttpFormatCallback<JsonObject> callback);

    /**
     * 设置家庭地址编码
     */
    HttpTask familySetLocationId(String familyId, String locationId, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取用户二维码
     */
    HttpTask familyQrCodeGet(String familyId, int userType, HttpFormatCallback<String> callback);

    /**
     * 处理家庭邀请
     */
    HttpTask familyInviteAccept(String inviteId, int status, HttpFormatCallback<JsonObject> callback);

    /**
     * 通过二维码添加家庭成员
     */
    HttpTask familyQrCodeAddMember(String familyId, String userId, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取家庭天气
     */
    HttpTask getFamilyWeather(String familyId, HttpFormatCallback<WeatherEntity> callback);

    /**
     * 获取家庭地址
     */
    HttpTask getFamilyLocation(String familyId, HttpFormatCallback<FamilyLocation> callback);

    /**
     * 保存家庭地址
     */
    HttpTask familySetLocation(String familyId, String longitude, String latitude, String country,
                               String city, HttpFormatCallback<JsonObject> callback);

    /**
     * 设置用户权限
     */
    HttpTask setUserType(String userId, String familyId, int userType, int memberType, HttpFormatCallback<JsonObject> callback);

    /**
     * 移除家庭成员
     */
    HttpTask removeMember(String familyId, String userId, int memberType, HttpFormatCallback<JsonObject> callback);

    /**
     * 离开家庭
     */
    HttpTask leaveFamily(String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * 设置家庭
     */
    void setCurrentFamily(FamilyEntity family);

    /**
     * 获取家庭
     */
    FamilyEntity getCurrentFamily();

    /**
     * Takes only the family id string, whereas setCurrentFamily takes the whole FamilyEntity.
     */
    void setCurrentFamilyId(String currentFamilyId);

    /**
     * No-argument release hook with no return value; each implementation decides what it frees.
     */
    void release();
}
