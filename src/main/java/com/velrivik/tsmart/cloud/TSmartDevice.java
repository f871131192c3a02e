/*
 * HTTP calls for products, devices, sharing, timers, messages, locations and firmware, plus an
 * in-memory device cache. Every request is a token-bearing JSON POST through BaseApi. The cache is
 * replaced by deviceAll and by getFamilyDeviceList without a room, merged by getFamilyDeviceList
 * with a room and by getDeviceInfo, edited by modifyDeviceName and deviceUnbind, scanned by the
 * lookup methods and emptied by release. After a list fill, AppMqtt subscribes topics for newly
 * cached devices when connected. getProductList also rewrites the local product-category table.
 */
package com.velrivik.tsmart.cloud;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.AppMqtt;
import com.velrivik.tsmart.cloud.db.DaoManager;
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
import com.velrivik.tsmart.cloud.entity.TBProductCategoryDao;
import com.velrivik.tsmart.cloud.entity.TaskEntity;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ITBDevice;
import com.velrivik.tsmart.interfaces.ITSmartDevice;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备模块 HTTP API, 并缓存设备列表(供 getDeviceList / getDeviceBy* 与 MQTT 使用)。
 * <p>
 * 所有请求都是带 token 的 JSON POST, 响应为信封 {code, msg, data}; {D} = TSmartEnvironment.getDeviceURL()。
 * 参数按调用方实际传入的含义命名(与 ITSmartDevice 中声明的名字不同处见各方法)。
 * <pre>
 * 方法                        路径                                   请求体                                           data
 * getProductList/OnlyProduct  {D}/product/list                       {companyId}                                      [TBProductCategory{id,typeName,companyId,productList:[TBProduct]}]
 * deviceAll                   {D}/device/list                        {}                                               {total, list:[TBDevice]}
 * getFamilyDeviceList         {D}/family/device/list                 {familyId, roomId?, overtime?}                   {total, list:[TBDevice]}
 * shareDeviceInfo             {D}/device/share/info                  {deviceId}                                       [String]
 * familyDeviceBind            {D}/family/device/bind                 {familyId, deviceId, deviceMac, productId,
 *                                                                     latitude?, longitude?, type?}                   {}
 * subDeviceList               {D}/device/sub/list                    {gatewayId}                                      TBDevice
 * gatewayTypeDevicesList      {D}/device/gateway/list                {}                                               TBDevice
 * getDeviceInfo               {D}/device/info                        {deviceId}                                       TBDevice
 * findMyDevices               {D}/device/find                        {familyId}                                       [TBDevice]
 * removeSharedUser            {D}/device/share/user/remove           {deviceId, userId}                               {}
 * familyRoomDeviceAdd         {D}/family/room/device/add             {familyId, roomId, deviceId}                     {}
 * familyRoomDeviceRemove      {D}/family/room/device/remove          {familyId, roomId, deviceId}                     {}
 * deviceDataPointDetail       {D}/device/dataPoint/detail            {deviceId}                                       {pointMap:{name:DataPointEntity}, dataPointEnums:[...]}
 * modifyDeviceName            {D}/device/name/modify                 {familyId, deviceId, deviceName}                 {}
 * getShareUsers               {D}/device/share/users                 {deviceId}                                       [ShareUser]
 * deviceUnbind                {D}/device/unbind                      {familyId, deviceMac?, uid}                      {}
 * setStatus                   {D}/device/status/set                  {status}                                         {}
 * appAllPointList             {D}/product/dataPoint/list             {productId}                                      {total, list:[DataPointEntity]}
 * acceptShareInvite           {D}/device/share/invite/accept         {inviteCode}                                     {}
 * shareInvitionByAccount      {D}/device/share/invite/account        {familyId, account}                              {}
 * addInvition                 {D}/device/share/invite/code           {uids}                                           String (二维码内容)
 * deviceTaskList              {D}/device/task/list                   {uid}                                            [TaskEntity{id,uid,cron,command,inputValue}]
 * deviceTaskSave              {D}/device/task/save                   {uid, cron, command, executeAt}                  {}
 * deviceTaskEdit              {D}/device/task/edit                   {id, cron, command, executeAt}                   {} (200304 = 已删除)
 * deviceTaskDelete            {D}/device/task/delete                 {id}                                             {}
 * getShareMsg                 {D}/device/share/message/list          {pageNumber, pageSize, type}                     {total, list}
 * delShareMsg                 {D}/device/share/message/delete        {id}                                             {total, list}
 * msgStatus(page,size,level)  {D}/device/message/event/list          {pageNumber, pageSize, eventLevel}               {total, list}
 * msgStatus(level,status)     {D}/device/message/event/read          {eventLevel, messageStatus}                      Integer
 * getSceneListForDeviceList   {D}/scene_linkage/scene/list           {familyId, pageNumber, pageSize}                 {total, list:[SceneEntityForDeviceList]}
 * checkFirmwareVersion        {D}/device/firmware/check              {deviceId}                                       [FirmwareUpdateVersion{updateStatus, firmwareUpdateTask}] (200203 = 无更新)
 * firmwareUpdate              {D}/device/firmware/update             {deviceId, firmwareUpdateTaskId}                 {}
 * getDeviceLocation           {base}/device/location/get             {deviceId}                                       DeviceLocationEntity{deviceId, longitude, latitude}
 * uploadDeviceLocation        {base}/device/location/upload          {deviceId, longitude, latitude}                  {}
 * </pre>
 * {base}: 两个位置接口的第一个参数是调用方给出的 web-api 基地址(以 http 开头时使用), 否则为 {D}。
 * TBDevice JSON: {id, gatewayUid, extAddr, SN, deviceType, deviceNo, deviceName, productId, model, online(0/1),
 * companyId, roomId, roomName, imagePath, version, pointDataMap:{name:{pointIndex, pointName, value, type}}}。
 */
public class TSmartDevice extends BaseApi implements ITSmartDevice {
    /*设备缓存*/
    private final List<TBDevice> mDevices = new CopyOnWriteArrayList<>();

    /**
     * The base URL is read on every call, so an environment change applies from the next request.
     * For example, "/device/list" becomes getDeviceURL() + "/device/list".
     */
    private static String url(String path) {
        return TSmartEnvironment.getDeviceURL() + path;
    }

    /**
     * A new mutable map for each request, so parameters never leak between calls; the zero
     * capacity just grows on the first put.
     */
    private static Map<String, Object> params() {
        return new HashMap<>(0);
    }

    // ---------------------------------------------------------------- 缓存

    private void cacheDevices(List<TBDevice> list, boolean replaceAll) {
        // A null list, such as a response without a list, leaves the cache as it is.
        if (list == null) return;
        // replaceAll drops devices missing from the new list. Otherwise each device is merged by
        // id, and devices absent from the list stay cached.
        if (replaceAll) {
            mDevices.clear();
            mDevices.addAll(list);
        } else {
            for (TBDevice device : list) {
                cacheDevice(device);
            }
        }
        // MQTT 已连接时订阅新到设备的业务主题(连接时只订阅了当时缓存的设备)
        if (AppMqtt.instance().isCloudConnect()) AppMqtt.instance().subscribeCommonTopic();
    }

    private void cacheDevice(TBDevice device) {
        // Devices without an id are never cached, because merging matches on the id.
        if (device == null || device.getDeviceId() == null) return;
        // A matching id is replaced in place, keeping the list order; an unknown id is appended.
        // For example, cache [A, B] merged with [B', C] becomes [A, B', C].
        for (int i = 0; i < mDevices.size(); i++) {
            if (device.getDeviceId().equals(mDevices.get(i).getDeviceId())) {
                mDevices.set(i, device);
                return;
            }
        }
        mDevices.add(device);
    }

    /**
     * Caches before forwarding, so the caller's onSuccess already sees the new devices through
     * getDeviceList. Failures skip the cache, and a null callback still caches.
     */
    private HttpPageDataCallback<TBDevice> cachingPage(final HttpPageDataCallback<TBDevice> callback, final boolean replaceAll) {
        return new HttpPageDataCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int totalData, List<TBDevice> data) {
                cacheDevices(data, replaceAll);
                if (callback != null) callback.onSuccess(task, totalData, data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) callback.onFailure(task, code, msg);
            }
        };
    }

    @Override
    public List<TBDevice> getDeviceList() {
        // A snapshot copy: adding to or removing from the returned list does not touch the cache,
        // but the TBDevice objects in it are the cached ones.
        return new ArrayList<>(mDevices);
    }

    @Override
    public TBDevice getDeviceByDeviceUid(String uid) {
        // A null uid finds nothing; otherwise the first cached device with that uid is returned.
        if (uid == null) return null;
        for (TBDevice device : mDevices) {
            if (uid.equals(device.getDeviceUid())) return device;
        }
        return null;
    }

    @Override
    public TBDevice getDeviceByDeviceMac(String deviceMac, String productCode) {
        // The MAC is compared without regard to case, and an empty productCode matches any
        // product. A non-empty productCode must equal the device's productId exactly.
        if (deviceMac == null) return null;
        for (TBDevice device : mDevices) {
            if (deviceMac.equalsIgnoreCase(device.getExtAddr())
                    && (TextUtils.isEmpty(productCode) || productCode.equals(device.getProductId()))) {
                return device;
            }
        }
        return null;
    }

    @Override
    public TBDevice getDeviceByDeviceId(String deviceId) {
        if (deviceId == null) return null;
        for (TBDevice device : mDevices) {
            if (deviceId.equals(device.getDeviceId())) return device;
        }
        return null;
    }

    @Override
    public List<ITBDevice> getDevices() {
        // The same snapshot copy as getDeviceList, typed as the interface.
        return new ArrayList<ITBDevice>(mDevices);
    }

    @Override
    public ITBDevice findDeviceByDeviceUid(String uid) {
        return getDeviceByDeviceUid(uid);
    }

    /**
     * @param uid 设备(网关)uid
     * @param mac 子设备ext地址; 为空时按 uid 查找; 没有该地址的设备时取该 uid 下没有地址的设备
     */
    @Override
    public ITBDevice findDeviceByDeviceMac(String uid, String mac) {
        // For a given uid, an exact address match wins over a device without an address. For
        // example, with cached devices (G1, no address) and (G1, "AA"), mac "aa" returns the
        // second, mac "BB" returns the first, and an empty mac returns the first device with uid
        // G1. A null uid returns null.
        TBDevice noAddr = null;
        for (TBDevice device : mDevices) {
            if (uid != null && uid.equals(device.getDeviceUid())
                    && (TextUtils.isEmpty(mac) || mac.equalsIgnoreCase(device.getExtAddr()))) {
                return device;
            }
            if (noAddr == null && uid != null && uid.equals(device.getDeviceUid()) && TextUtils.isEmpty(device.getExtAddr())) {
                noAddr = device;
            }
        }
        return noAddr;
    }

    @Override
    public ITBDevice findDeviceByDeviceId(String deviceId) {
        return getDeviceByDeviceId(deviceId);
    }

    @Override
    public void release() {
        // Only the cache is cleared; the product table written by getProductList is left as it is.
        mDevices.clear();
    }

    // ---------------------------------------------------------------- 产品

    @Override
    public HttpTask getProductList(final HttpFormatCallback<List<TBProductCategory>> callback) {
        // The company id comes from the environment, not from the caller.
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPostWithObject(url("/product/list"), params, new HttpFormatCallback<List<TBProductCategory>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, List<TBProductCategory> data) {
                // The whole product-category table is replaced with this response before the
                // caller is told, so the database holds only the latest list.
                TBProductCategoryDao dao = DaoManager.getInstance().getDaoSession().getTBProductCategoryDao();
                dao.deleteAll();
                dao.insertOrReplaceInTx(data);
                if (callback != null) callback.onSuccess(task, data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) callback.onFailure(task, code, msg);
            }
        });
    }

    @Override
    public HttpTask getOnlyProductList(HttpFormatCallback<List<TBProductCategory>> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        // The same request as getProductList, but the callback gets the raw result and the
        // database is not touched.
        return doJsonPostWithObject(url("/product/list"), params, callback);
    }

    /**
     * @param productId 调用方传入的是产品ID
     */
    @Override
    public HttpTask appAllPointList(String productId, HttpPageDataCallback<DataPointEntity> callback) {
        // The product id goes under the product-id key; the result is paged.
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_PRODUCT_ID, productId);
        return doJsonPostWithObject(url("/product/dataPoint/list"), params, callback);
    }

    // ---------------------------------------------------------------- 设备

    @Override
    public HttpTask deviceAll(HttpPageDataCallback<TBDevice> callback) {
        // A full device list, so it replaces the whole cache.
        return doJsonPostWithObject(url("/device/list"), params(), cachingPage(callback, true));
    }

    @Override
    public HttpTask getFamilyDeviceList(String familyId, String roomId, Boolean overtime, HttpPageDataCallback<TBDevice> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put("roomId", roomId);
        params.put("overtime", overtime);
        // Only a request without a room replaces the cache. A room-filtered list is merged, so
        // devices of other rooms stay cached.
        return doJsonPostWithObject(url("/family/device/list"), params, cachingPage(callback, TextUtils.isEmpty(roomId)));
    }

    @Override
    public HttpTask shareDeviceInfo(String deviceId, HttpFormatCallback<List<String>> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        // The callback receives a list of strings for the device.
        return doJsonPostWithObject(url("/device/share/info"), params, callback);
    }

    @Override
    public HttpTask familyDeviceBind(String familyId, String deviceId, String deviceMac, String deviceProductCode,
                                     Double latitude, Double longitude, Integer type, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        params.put("deviceMac", deviceMac);
        params.put(HttpBaseParam.PARAM_PRODUCT_ID, deviceProductCode);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("type", type);
        // latitude, longitude and type may be null. They are put into the map as they are, and the
        // JSON serialization decides whether nulls are sent.
        return doJsonPostWithObject(url("/family/device/bind"), params, callback);
    }

    @Override
    public HttpTask subDeviceList(String gatewayId, HttpFormatCallback<TBDevice> callback) {
        Map<String, Object> params = params();
        params.put("gatewayId", gatewayId);
        // The gateway id is sent under "gatewayId".
        return doJsonPostWithObject(url("/device/sub/list"), params, callback);
    }

    @Override
    public HttpTask gatewayTypeDevicesList(HttpFormatCallback<TBDevice> callback) {
        return doJsonPostWithObject(url("/device/gateway/list"), params(), callback);
    }

    @Override
    public HttpTask getDeviceInfo(String deviceId, final HttpFormatCallback<TBDevice> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        return doJsonPostWithObject(url("/device/info"), params, new HttpFormatCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBDevice data) {
                // Merged by id, so the refreshed device replaces its cached copy, or is appended
                // if it is new. A null result leaves the cache as it is.
                cacheDevice(data);
                if (callback != null) callback.onSuccess(task, data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) callback.onFailure(task, code, msg);
            }
        });
    }

    @Override
    public HttpTask findMyDevices(String familyId, HttpFormatCallback<List<TBDevice>> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        // The result is handed straight to the caller and is not cached.
        return doJsonPostWithObject(url("/device/find"), params, callback);
    }

    @Override
    public HttpTask removeSharedUser(String deviceId, String userId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        params.put(HttpBaseParam.PARAM_USER_ID, userId);
        // Removes one user from a device's share list; the cache is not changed.
        return doJsonPostWithObject(url("/device/share/user/remove"), params, callback);
    }

    @Override
    public HttpTask familyRoomDeviceAdd(String familyId, String roomId, String deviceId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put("roomId", roomId);
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        // Room membership changes are not reflected in the cached devices; callers reload the list
        // to see them.
        return doJsonPostWithObject(url("/family/room/device/add"), params, callback);
    }

    @Override
    public HttpTask familyRoomDeviceRemove(String familyId, String roomId, String deviceId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put("roomId", roomId);
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        return doJsonPostWithObject(url("/family/room/device/remove"), params, callback);
    }

    @Override
    public HttpTask deviceDataPointDetail(String deviceId, HttpFormatCallback<DataPointDetailEntity> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        // The result holds a map from data-point name to definition.
        return doJsonPostWithObject(url("/device/dataPoint/detail"), params, callback);
    }

    /**
     * 调用方传入 (familyId, deviceId, 新名称)
     */
    @Override
    public HttpTask modifyDeviceName(String familyId, final String deviceId, final String deviceName, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        params.put("deviceName", deviceName);
        return doJsonPostWithObject(url("/device/name/modify"), params, new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                // The cached name changes only after the server accepts it. A device missing from
                // the cache leaves the cache unchanged, and the callback still runs.
                TBDevice device = getDeviceByDeviceId(deviceId);
                if (device != null) device.setDeviceName(deviceName);
                if (callback != null) callback.onSuccess(task, data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) callback.onFailure(task, code, msg);
            }
        });
    }

    @Override
    public HttpTask getShareUsers(String deviceId, HttpFormatCallback<List<ShareUser>> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        // The callback receives the users the device is shared with.
        return doJsonPostWithObject(url("/device/share/users"), params, callback);
    }

    /**
     * 调用方传入 (familyId, null, 设备uid)
     */
    @Override
    public HttpTask deviceUnbind(String familyId, String deviceMac, final String uid, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put("deviceMac", deviceMac);
        params.put("uid", uid);
        return doJsonPostWithObject(url("/device/unbind"), params, new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                // Iterating the copy-on-write list walks a snapshot, so removing inside the loop
                // raises no ConcurrentModificationException. Every cached entry with that uid is
                // removed, which may be more than one. A null uid removes none.
                for (TBDevice device : mDevices) {
                    if (uid != null && uid.equals(device.getDeviceUid())) mDevices.remove(device);
                }
                if (callback != null) callback.onSuccess(task, data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) callback.onFailure(task, code, msg);
            }
        });
    }

    @Override
    public HttpTask setStatus(int status, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("status", status);
        // The status is sent as an int; the cache is not changed.
        return doJsonPostWithObject(url("/device/status/set"), params, callback);
    }

    // ---------------------------------------------------------------- 分享

    @Override
    public HttpTask acceptShareInvite(String inviteCode, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("inviteCode", inviteCode);
        // The invite code goes under "inviteCode".
        return doJsonPostWithObject(url("/device/share/invite/accept"), params, callback);
    }

    @Override
    public HttpTask shareInvitionByAccount(String familyId, String account, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put("account", account);
        // Invites by account name within a family.
        return doJsonPostWithObject(url("/device/share/invite/account"), params, callback);
    }

    /**
     * 调用方传入要分享的设备uid(逗号分隔)
     */
    @Override
    public HttpTask addInvition(String uids, HttpFormatCallback<String> callback) {
        Map<String, Object> params = params();
        params.put("uids", uids);
        // The comma-separated uids are sent as one string value, not as an array. The callback
        // receives the invite content as a string.
        return doJsonPostWithObject(url("/device/share/invite/code"), params, callback);
    }

    @Override
    public HttpTask getShareMsg(int page, int size, int type, HttpPageDataCallback<List<ShareMessageInfo>> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_PAGE_NUMBER, page);
        params.put(HttpBaseParam.PARAM_PAGE_SIZE, size);
        params.put("type", type);
        // Paging keys come from HttpBaseParam; type is sent as it is.
        return doJsonPostWithObject(url("/device/share/message/list"), params, callback);
    }

    @Override
    public HttpTask delShareMsg(String id, HttpPageDataCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("id", id);
        // Deletes one share message by id; the callback is a paged callback.
        return doJsonPostWithObject(url("/device/share/message/delete"), params, callback);
    }

    @Override
    public HttpTask msgStatus(int page, int size, int eventLevel, HttpPageDataCallback<List<MessageInfo>> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_PAGE_NUMBER, page);
        params.put(HttpBaseParam.PARAM_PAGE_SIZE, size);
        params.put("eventLevel", eventLevel);
        // The paged event list, filtered by eventLevel. It is told apart from the read overload
        // below by its parameter types: three ints versus a long and an int.
        return doJsonPostWithObject(url("/device/message/event/list"), params, callback);
    }

    @Override
    public HttpTask msgStatus(long eventLevel, int messageStatus, HttpFormatCallback<Integer> callback) {
        Map<String, Object> params = params();
        params.put("eventLevel", eventLevel);
        params.put("messageStatus", messageStatus);
        // Marks events of a level with the given status. The callback receives an Integer.
        return doJsonPostWithObject(url("/device/message/event/read"), params, callback);
    }

    // ---------------------------------------------------------------- 定时

    @Override
    public HttpTask deviceTaskList(String uid, HttpFormatCallback<List<TaskEntity>> callback) {
        Map<String, Object> params = params();
        params.put("uid", uid);
        // Lists timer tasks for a device uid.
        return doJsonPostWithObject(url("/device/task/list"), params, callback);
    }

    @Override
    public HttpTask deviceTaskDelete(String executeTaskId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("id", executeTaskId);
        // Deletes a task by its id, sent under "id".
        return doJsonPostWithObject(url("/device/task/delete"), params, callback);
    }

    /**
     * 调用方传入 (任务id, cron, command, executeAt)
     */
    @Override
    public HttpTask deviceTaskEdit(String id, String cron, String command, Integer executeAt, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("id", id);
        params.put("cron", cron);
        params.put("command", command);
        params.put("executeAt", executeAt);
        // Edits a task by its id, with the same body fields as deviceTaskSave except that id
        // replaces uid. executeAt may be null.
        return doJsonPostWithObject(url("/device/task/edit"), params, callback);
    }

    /**
     * 调用方传入 (网关uid, cron, command, executeAt)
     */
    @Override
    public HttpTask deviceTaskSave(String uid, String cron, String command, Integer executeAt, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put("uid", uid);
        params.put("cron", cron);
        params.put("command", command);
        params.put("executeAt", executeAt);
        // A new task is keyed by uid; deviceTaskEdit uses the task id instead.
        return doJsonPostWithObject(url("/device/task/save"), params, callback);
    }

    // ---------------------------------------------------------------- 位置

    private static String webApi(String baseUrl) {
        return baseUrl != null && baseUrl.startsWith("http") ? baseUrl : TSmartEnvironment.getDeviceURL();
    }

    /**
     * 调用方传入 (web-api 基地址, deviceId, callback)
     */
    @Override
    public HttpTask getDeviceLocation(String baseUrl, String deviceId, HttpFormatCallback<DeviceLocationEntity> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        // The base URL is chosen per call through webApi.
        return doJsonPostWithObject(webApi(baseUrl) + "/device/location/get", params, callback);
    }

    /**
     * 调用方传入 (web-api 基地址, deviceId, 经度, 纬度, callback)
     */
    @Override
    public HttpTask uploadDeviceLocation(String baseUrl, String deviceId, Double longitude, Double latitude, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // The body holds deviceId, longitude and latitude, sent to the chosen base URL.
        return doJsonPostWithObject(webApi(baseUrl) + "/device/location/upload", params, callback);
    }

    // ---------------------------------------------------------------- 其它

    @Override
    public HttpTask getSceneListForDeviceList(String familyId, int page, int pageSize, HttpPageDataCallback<SceneEntityForDeviceList> callback) {
        Map<String, Object> params = params();
        params.put("familyId", familyId);
        params.put(HttpBaseParam.PARAM_PAGE_NUMBER, page);
        params.put(HttpBaseParam.PARAM_PAGE_SIZE, pageSize);
        // The scene list is requested from under the device base URL, with paging keys from
        // HttpBaseParam.
        return doJsonPostWithObject(url("/scene_linkage/scene/list"), params, callback);
    }

    @Override
    public HttpTask checkFirmwareVersion(String deviceId, HttpFormatCallback<List<FirmwareUpdateVersion>> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        // The callback receives a list of update entries.
        return doJsonPostWithObject(url("/device/firmware/check"), params, callback);
    }

    /**
     * 调用方传入 (deviceId, 升级任务id)
     */
    @Override
    public HttpTask firmwareUpdate(String deviceId, String firmwareUpdateTaskId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = params();
        params.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        params.put("firmwareUpdateTaskId", firmwareUpdateTaskId);
        // Starts the firmware update task returned by checkFirmwareVersion for this device.
        return doJsonPostWithObject(url("/device/firmware/update"), params, callback);
    }
}
