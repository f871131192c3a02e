/*
 * Declares the device module of the cloud API. Most methods start an HTTP request, return its
 * HttpTask, and deliver the result to a typed callback. Paged results use HttpPageDataCallback,
 * and single objects or lists use HttpFormatCallback. A few lookups return TBDevice values
 * directly with no callback; the comment on getDeviceList marks these as local queries. The rest
 * cover products, binding, sharing, rooms, scheduled tasks, messages, location, scenes and
 * firmware. The interface extends ICloudDeviceManager and ends with a release hook.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.DataPointDetailEntity;
import com.velrivik.tsmart.cloud.entity.DataPointEntity;
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion;
import com.velrivik.tsmart.cloud.entity.MessageInfo;
import com.velrivik.tsmart.cloud.entity.SceneEntityForDeviceList;
import com.velrivik.tsmart.cloud.entity.ShareMessageInfo;
import com.velrivik.tsmart.cloud.entity.ShareUser;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.cloud.entity.TBProductCategory;
import com.velrivik.tsmart.cloud.entity.TaskEntity;

import java.util.List;

/**
 * @Description: 设备模块
 */
public interface ITSmartDevice extends ICloudDeviceManager {

    /**
     * 获取厂商产品列表
     */
    HttpTask getProductList(HttpFormatCallback<List<TBProductCategory>> callback);

    /**
     * Uses the same callback type as getProductList, a list of TBProductCategory.
     */
    HttpTask getOnlyProductList(HttpFormatCallback<List<TBProductCategory>> callback);

    /**
     * 获取设备列表
     */
    HttpTask deviceAll(HttpPageDataCallback<TBDevice> callback);

    /**
     * 分享给我的设备列表
     */
    HttpTask shareDeviceInfo(String deviceId, HttpFormatCallback<List<String>> callback);

    /**
     * 获取家庭设备列表
     */
    HttpTask getFamilyDeviceList(String familyId, String roomId, Boolean overtime, HttpPageDataCallback<TBDevice> callback);

    /**
     * 绑定设备到家庭
     */
    HttpTask familyDeviceBind(String familyId, String deviceId, String deviceMac, String deviceProductCode,
                              Double latitude, Double longitude, Integer type, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取子设备列表
     */
    HttpTask subDeviceList(String gatewayId, HttpFormatCallback<TBDevice> callback);

    /**
     * 网关类型设备列表
     */
    HttpTask gatewayTypeDevicesList(HttpFormatCallback<TBDevice> callback);

    /**
     * 获取设备详情
     */
    HttpTask getDeviceInfo(String deviceId, HttpFormatCallback<TBDevice> callback);

    /**
     * 批量获取设备
     */
    HttpTask findMyDevices(String familyId, HttpFormatCallback<List<TBDevice>> callback);

    /**
     * 本地查询设备
     */
    List<TBDevice> getDeviceList();


    /**
     * Synchronous lookup keyed by device uid; it returns the TBDevice itself rather than an
     * HttpTask.
     */
    TBDevice getDeviceByDeviceUid(String uid);

    /**
     * 根据deviceMac查询
     */
    TBDevice getDeviceByDeviceMac(String deviceMac, String productCode);

    /**
     * Synchronous lookup keyed by device id alone. getDeviceByDeviceMac, by contrast, needs both
     * mac and product code.
     */
    TBDevice getDeviceByDeviceId(String deviceId);

    /**
     * 移除分享用户
     */
    HttpTask removeSharedUser(String deviceId, String userId, HttpFormatCallback<JsonObject> callback);

    /**
     * 添加设备到家庭房间
     */
    HttpTask familyRoomDeviceAdd(String familyId, String roomId, String deviceId, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取设备数据点详情列表
     */
    HttpTask deviceDataPointDetail(String deviceId, HttpFormatCallback<DataPointDetailEntity> callback);

    /**
     * 修改设备名称
     */
    HttpTask modifyDeviceName(String familyId, String deviceId, String deviceName, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取用户分享设备列表
     */
    HttpTask getShareUsers(String deviceId, HttpFormatCallback<List<ShareUser>> callback);

    /**
     * 解绑设备
     */
    HttpTask deviceUnbind(String familyId, String deviceMac, String uid, HttpFormatCallback<JsonObject> callback);

    /**
     * 删除家庭中的设备
     */
    HttpTask familyRoomDeviceRemove(String familyId, String roomId, String deviceId, HttpFormatCallback<JsonObject> callback);

    /**
     * 设备离家和回家状态修改
     */
    HttpTask setStatus(int status, HttpFormatCallback<JsonObject> callback);

    /**
     * HTTP获取对应设备的所有属性
     */
    HttpTask appAllPointList(String productId, HttpPageDataCallback<DataPointEntity> callback);

    /**
     * 邀请另一个人通过二维码成为共享用户
     */
    HttpTask acceptShareInvite(String inviteCode, HttpFormatCallback<JsonObject> callback);

    /**
     * 多人共享，邀请另外一个人通过邮箱账号成为共享用户
     */
    HttpTask shareInvitionByAccount(String familyId, String account, HttpFormatCallback<JsonObject> callback);

    /**
     * 邀请另外一个人加入家庭
     */
    HttpTask addInvition(String uids, HttpFormatCallback<String> callback);

    /**
     * 日程任务定时列表
     */
    HttpTask deviceTaskList(String uid, HttpFormatCallback<List<TaskEntity>> callback);

    /**
     * 日程任务定时 删除任务
     */
    HttpTask deviceTaskDelete(String executeTaskId, HttpFormatCallback<JsonObject> callback);

    /**
     * 日程任务定时 编辑任务
     */
    HttpTask deviceTaskEdit(String id, String cron, String command, Integer executeAt,
                            HttpFormatCallback<JsonObject> callback);

    /**
     * 日程任务定时
     */
    HttpTask deviceTaskSave(String uid, String cron, String command, Integer executeAt, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取设备的分享消息
     */
    HttpTask getShareMsg(int page, int size, int type, HttpPageDataCallback<List<ShareMessageInfo>> callback);

    /**
     * 删除分享消息
     */
    HttpTask delShareMsg(String id, HttpPageDataCallback<JsonObject> callback);

    /*
     * 接收重点消息
     */
    HttpTask msgStatus(int page, int size, int eventLevel, HttpPageDataCallback<List<MessageInfo>> callback);

    /*
     * 重点消息已读
     */
    HttpTask msgStatus(long eventLevel, int messageStatus, HttpFormatCallback<Integer> callback);

    /**
     * 获取设备位置信息
     *
     * @param baseUrl
     * @param deviceId
     * @param callback
     * @return
     */
    HttpTask getDeviceLocation(String baseUrl, String deviceId, HttpFormatCallback<DeviceLocationEntity> callback);

    /**
     * 更新设备位置信息
     *
     * @param baseUrl
     * @param deviceId
     * @param longitude
     * @param latitude
     * @return
     */
    HttpTask uploadDeviceLocation(String baseUrl, String deviceId, Double longitude, Double latitude, HttpFormatCallback<JsonObject> callback);

    /**
     * Paged by the page and pageSize ints and scoped to one family id. Each page is delivered as
     * SceneEntityForDeviceList items.
     */
    HttpTask getSceneListForDeviceList(String familyId, int page, int pageSize, HttpPageDataCallback<SceneEntityForDeviceList> callback);

    /**
     * 检查固件版本
     */
    HttpTask checkFirmwareVersion(String deviceId, HttpFormatCallback<List<FirmwareUpdateVersion>> callback);

    /**
     * 升级固件
     */
    HttpTask firmwareUpdate(String deviceId, String firmwareUpdateTaskId, HttpFormatCallback<JsonObject> callback);


    /**
     * 释放资源
     */
    void release();
}
