/*
 * Sends system, family and device message requests. Each method packs its arguments into a
 * parameter map and posts it through doJsonPostWithObject, passing the caller's callback through
 * unchanged. System and family message paths use the user service base URL, and device message
 * paths use the device service base URL. Paged list calls report through HttpPageDataCallback and
 * the rest through HttpFormatCallback. No state is kept between calls.
 */
package com.velrivik.tsmart.cloud;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.MessageEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ITSmartMessage;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.util.HashMap;
import java.util.Map;

public class TSmartMessage extends BaseApi implements ITSmartMessage {
    /**
     * 分页查询系统消息列表
     *
     * @param pageNumber 第几页
     * @param pageSize   每页的数量
     */
    @Override
    public HttpTask systemMessageList(int pageNumber, int pageSize, HttpPageDataCallback<MessageEntity> callback) {
        // pageNumber and pageSize are forwarded without a range check, so the page numbering base
        // is whatever the server uses.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("pageNumber", pageNumber);
        dataMap.put("pageSize", pageSize);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/systemMessage/list", dataMap, callback);
    }

    /**
     * 删除消息（支持批量删除）
     *
     * @param ids id的集合
     */
    @Override
    public HttpTask systemMessageDelete(String[] ids, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        // Takes an array for batch deletion; familyMessageDelete and deviceMessageDelete take ids
        // as a single String instead.
        dataMap.put("ids", ids);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/systemMessage/delete", dataMap, callback);
    }

    /**
     * 查看消息详情
     *
     * @param id 消息ID
     */
    @Override
    public HttpTask systemMessageDetail(String id, HttpFormatCallback<MessageEntity> callback) {
        // Fetches one message by id, parsed into a MessageEntity.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("id", id);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/systemMessage/detail", dataMap, callback);
    }

    /**
     * 查询未读消息列表
     *
     * @param pageNumber 第N页
     * @param pageSize   每页条数
     */
    @Override
    public HttpTask systemMessageUnReadList(int pageNumber, int pageSize, HttpPageDataCallback<MessageEntity> callback) {
        // Same paging parameters as systemMessageList, posted to the unread-only path.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("pageNumber", pageNumber);
        dataMap.put("pageSize", pageSize);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/systemMessage/unRead/list", dataMap, callback);
    }

    /**
     * 全部已读
     */
    @Override
    public HttpTask systemMessageAllRead(HttpFormatCallback<JsonObject> callback) {
        // Sends an empty map, so every system message is marked read; the family and device
        // variants are scoped by an id.
        HashMap<String, Object> dataMap = new HashMap<>(0);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/systemMessage/allRead", dataMap, callback);
    }

    /**
     * 获取家庭消息列表
     *
     * @param pageNumber 第N页
     * @param pageSize   每页条数
     */
    @Override
    public HttpTask familyMessageList(String familyId, int pageNumber, int pageSize, Integer isRead, HttpPageDataCallback<MessageEntity> callback) {
        // Family list paging is scoped by familyId and an optional read-state filter.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        dataMap.put("pageNumber", pageNumber);
        dataMap.put("pageSize", pageSize);
        // isRead is an Integer and may be null; whether a null entry is sent or dropped depends on
        // the JSON serialization in doJsonPostWithObject.
        dataMap.put("isRead", isRead);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/message/list", dataMap, callback);
    }

    /**
     * 全部已读
     *
     * @param familyId 家庭ID
     */
    @Override
    public HttpTask familyMessageAllReaded(String familyId, HttpFormatCallback<JsonObject> callback) {
        // Marks messages read only within the given family.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("familyId", familyId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/message/all/readed", dataMap, callback);
    }

    /**
     * 删除消息
     *
     * @param ids 消息ID
     */
    @Override
    public HttpTask familyMessageDelete(String ids, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> dataMap = new HashMap<>(0);
        // ids is one String; any format for several ids is up to the caller and the server.
        dataMap.put("ids", ids);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/family/message/delete", dataMap, callback);
    }


    /**
     * 全部已读
     *
     * @param deviceId 设备ID
     */
    @Override
    public HttpTask deviceMessageAllReaded(String deviceId, HttpFormatCallback<JsonObject> callback) {
        // Marks messages read only for the given device, via the device service.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("deviceId", deviceId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/message/all/readed", dataMap, callback);
    }


    /**
     * 删除消息
     *
     * @param ids 消息ID
     */
    @Override
    public HttpTask deviceMessageDelete(String ids, HttpFormatCallback<JsonObject> callback) {
        // Same single-String ids as familyMessageDelete, posted to the device service.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("ids", ids);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/message/delete", dataMap, callback);
    }


    @Override
    public HttpTask deviceMessageList(String deviceId, int pageNumber, int pageSize, Integer isRead, HttpPageDataCallback<MessageEntity> callback) {
        // Mirrors familyMessageList but is scoped by deviceId; the same isRead null handling
        // applies.
        Map<String, Object> dataMap = new HashMap<>(0);
        dataMap.put("deviceId", deviceId);
        dataMap.put("pageNumber", pageNumber);
        dataMap.put("pageSize", pageSize);
        dataMap.put("isRead", isRead);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/device/message/list", dataMap, callback);
    }
}
