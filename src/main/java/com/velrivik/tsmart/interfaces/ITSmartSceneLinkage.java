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
    HttpTask deleteScene(String familyId, String sceneListId, HttpFormatCallback<JsonObject> callback);

    /**
     * 获取场景列表
     */
    HttpTask sceneList(String familyId, int type, int size, HttpPageDataCallback<SceneEntity> callback);

    /**
     * 场景详情
     */
    HttpTask sceneDetail(String familyId, String sceneId, HttpFormatCallback<SceneEntity> callback);

    /**
     * 编辑场景
     */
    HttpTask editScene(String familyId, String sceneId, String sceneName, String sceneIcon, int type, String roomId,
                       HttpFormatCallback<JsonObject> callback);

    /**
     * 添加场景
     */
    HttpTask addScene(String familyId, String sceneName, String sceneIcon, int type, String roomId,
                      HttpFormatCallback<JsonObject> callback);

    /**
     * 添加场景动作
     */
    HttpTask addSceneAction(String version, String sendParams, String productCode, String mac, Integer id,
                            HttpFormatCallback<String> callback);

    /**
     * 修改场景动作
     */
    HttpTask editSceneAction(String version, String sendParams, String id, Integer order,
                             HttpFormatCallback<JsonObject> callback);

    /**
     * 删除场景动作
     */
    HttpTask deleteSceneAction(String id, String sceneId, HttpFormatCallback<JsonObject> callback);

    /**
     * 联动 添加动作
     */
    HttpTask addLinkageAction(String linkageId, Integer order, String sendParams, String productCode, String mac,
                              Integer type, String id, HttpFormatCallback<String> callback);

    /**
     * 联动 修改动作
     */
    HttpTask editLinkageAction(String linkageActionId, Integer order, String sendParams, String linkageId,
                               Integer type, String id, HttpFormatCallback<JsonObject> callback);

    /**
     * 联动 删除动作
     */
    HttpTask deleteLinkageAction(String actionId, String linkageId, HttpFormatCallback<JsonObject> callback);

    /**
     * 场景执行
     */
    HttpTask sceneExecute(String sceneId, HttpFormatCallback<JsonObject> callback);

    /**
     * 删除联动条件
     */
    HttpTask deleteLinkageCondition(String conditionId, String linkageId, HttpFormatCallback<JsonObject> callback);

    /**
     * 添加联动条件
     */
    HttpTask addLinkageCondition(String version, String linkageId, String triggerParam, Integer type,
                                 Integer condition, Integer source, String mac, String productCode,
                                 HttpFormatCallback<String> callback);

    /**
     * 编辑联动条件
     */
    HttpTask editLinkageCondition(String linkageConditionId, String triggerParam, Integer type, Integer condition,
                                  Integer source, String deviceId, String linkageId, HttpFormatCallback<JsonObject> callback);

    /**
     * 添加联动
     */
    HttpTask addLinkage(String familyId, String linkageName, String trigger, Integer timeTrigger,
                        String timeRange, String linkageIcon, HttpFormatCallback<JsonObject> callback);

    /**
     * 编辑联动
     */
    HttpTask editLinkage(String linkageId, String familyId, String linkageName, String trigger, Integer timeTrigger,
                         String timeRange, String iconFile, HttpFormatCallback<JsonObject> callback);

    /**
     * 手动执行联动
     */
    HttpTask linkageExecute(String linkageId, String familyId, Integer value, HttpFormatCallback<JsonObject> callback);

    /**
     * 删除联动
     */
    HttpTask deleteLinkage(String linkageId, String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * 联动列表
     */
    HttpTask linkageList(String familyId, int type, int size, HttpPageDataCallback<LinkageEntity> callback);

    /**
     * 联动详情
     */
    HttpTask linkageDetail(String linkageId, String familyId, HttpFormatCallback<LinkageEntity> callback);
}
