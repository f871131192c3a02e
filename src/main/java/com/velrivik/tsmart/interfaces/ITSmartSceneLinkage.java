package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.LinkageEntity;
import com.velrivik.tsmart.cloud.entity.SceneEntity;

/**
 * @Description: 场景、联动模块
 */
public interface ITSmartSceneLinkage {

    /**
     * 删除场景
     */
    HttpTask deleteScene(String familyId, String sceneId, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取场景列表
     */
    HttpTask sceneList(String familyId, int pageNumber, int pageSize, HttpPageDataCallback<SceneEntity> callback);

    /**
     * 场景详情
     */
    HttpTask sceneDetail(String familyId, String sceneId, HttpFormatCallback<SceneEntity> callback);

    /**
     * 编辑场景
     */
    HttpTask editScene(String familyId, String sceneId, String sceneName, String pic, int isLink, String actionIds,
                       HttpFormatCallback<JsonObject> callback);

    /**
     * 添加场景
     */
    HttpTask addScene(String familyId, String sceneName, String pic, int isLink, String actionIds,
                      HttpFormatCallback<JsonObject> callback);

    /**
     * 添加场景动作
     */
    HttpTask addSceneAction(String familyId, String uid, String deviceId, String command, Integer delay,
                            HttpFormatCallback<String> callback);

    /**
     * 修改场景动作
     */
    HttpTask editSceneAction(String familyId, String actionId, String command, Integer delay,
                             HttpFormatCallback<JsonObject> callback);

    /**
     * 删除场景动作
     */
    HttpTask deleteSceneAction(String familyId, String ids, HttpFormatCallback<JsonObject> callback);

    /**
     * 联动 添加动作
     */
    HttpTask addLinkageAction(String familyId, Integer actionType, String uid, String deviceId, String command,
                              Integer delay, String sceneIds, HttpFormatCallback<String> callback);

    /**
     * 联动 修改动作
     */
    HttpTask editLinkageAction(String familyId, Integer actionType, String actionId, String command,
                               Integer delay, String sceneId, HttpFormatCallback<JsonObject> callback);

    /**
     * 联动 删除动作
     */
    HttpTask deleteLinkageAction(String familyId, String ids, HttpFormatCallback<JsonObject> callback);

    /**
     * 场景执行
     */
    HttpTask sceneExecute(String sceneId, HttpFormatCallback<JsonObject> callback);

    /**
     * 删除联动条件
     */
    HttpTask deleteLinkageCondition(String familyId, String ids, HttpFormatCallback<JsonObject> callback);

    /**
     * 添加联动条件
     */
    HttpTask addLinkageCondition(String familyId, String uid, String deviceId, Integer inputType,
                                 Integer compareType, Integer inputIndex, String inputValue, String indexInfo,
                                 HttpFormatCallback<String> callback);

    /**
     * 编辑联动条件
     */
    HttpTask editLinkageCondition(String familyId, String conditionId, Integer inputType, Integer compareType,
                                  Integer inputIndex, String inputValue, String indexInfo, HttpFormatCallback<JsonObject> callback);

    /**
     * 添加联动
     */
    HttpTask addLinkage(String familyId, String linkageName, String pic, Integer conditionType,
                        String inputIds, String actionIds, HttpFormatCallback<JsonObject> callback);

    /**
     * 编辑联动
     */
    HttpTask editLinkage(String familyId, String linkageId, String linkageName, String pic, Integer conditionType,
                         String inputIds, String actionIds, HttpFormatCallback<JsonObject> callback);

    /**
     * 手动执行联动
     */
    HttpTask linkageExecute(String familyId, String linkageId, Integer enable, HttpFormatCallback<JsonObject> callback);

    /**
     * 删除联动
     */
    HttpTask deleteLinkage(String familyId, String linkageId, HttpFormatCallback<JsonObject> callback);

    /**
     * 联动列表
     */
    HttpTask linkageList(String familyId, int pageNumber, int pageSize, HttpPageDataCallback<LinkageEntity> callback);

    /**
     * 联动详情
     */
    HttpTask linkageDetail(String familyId, String linkageId, HttpFormatCallback<LinkageEntity> callback);
}
