package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.MessageEntity;

/**
 * @Description: 消息模块
 */
public interface ITSmartMessage {

    /**
     * 设备 消息列表
     */
    HttpTask deviceMessageList(String deviceId, int page, int pageSize, Integer isRead, HttpPageDataCallback<MessageEntity> callback);

    /**
     * 设备 删除消息
     */
    HttpTask deviceMessageDelete(String messageId, HttpFormatCallback<JsonObject> callback);

    /**
     * 设备 消息全部已读
     */
    HttpTask deviceMessageAllReaded(String deviceId, HttpFormatCallback<JsonObject> callback);

    /**
     * 家庭 删除消息
     */
    HttpTask familyMessageDelete(String messageId, HttpFormatCallback<JsonObject> callback);

    /**
     * 家庭 消息列表
     */
    HttpTask familyMessageList(String familyId, int page, int pageSize, Integer isRead, HttpPageDataCallback<MessageEntity> callback);

    /**
     * 家庭 消息全部已读
     */
    HttpTask familyMessageAllReaded(String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * 系统 批删除消息
     */
    HttpTask systemMessageDelete(String[] messageIds, HttpFormatCallback<JsonObject> callback);

    /**
     * 系统 消息列表
     */
    HttpTask systemMessageList(int page, int pageSize, HttpPageDataCallback<MessageEntity> callback);

    /**
     * 系统 未读消息列表
     */
    HttpTask systemMessageUnReadList(int page, int pageSize, HttpPageDataCallback<MessageEntity> callback);

    /**
     * 系统 消息详情
     */
    HttpTask systemMessageDetail(String messageId, HttpFormatCallback<MessageEntity> callback);

    /**
     * 系统 消息全部已读
     */
    HttpTask systemMessageAllRead(HttpFormatCallback<JsonObject> callback);

}
