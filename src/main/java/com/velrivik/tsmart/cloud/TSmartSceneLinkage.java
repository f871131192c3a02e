/*
 * Maps each scene and linkage operation onto one request. Every method fills a fresh map with its
 * arguments under fixed string keys and appends a fixed path to the base from
 * TSmartEnvironment.getDeviceURL(). It hands both, with the caller's callback, to the inherited
 * doJsonPostWithObject and returns the HttpTask it gives back. The class holds no fields, so calls
 * share no state here and the class itself imposes no call order. Every argument is put
 * unconditionally, so a null String or boxed Integer still appears in the map as a key with a null
 * value.
 */
package com.velrivik.tsmart.cloud;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.LinkageEntity;
import com.velrivik.tsmart.cloud.entity.SceneEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ITSmartSceneLinkage;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.util.HashMap;
import java.util.Map;

public class TSmartSceneLinkage extends BaseApi implements ITSmartSceneLinkage {
    @Override
    public HttpTask sceneList(String familyId, int pageNumber, int pageSize, HttpPageDataCallback<SceneEntity> callback) {
        // A zero initial capacity is harmless: HashMap grows on the first put, and the same
        // pattern repeats in every method below.
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        // pageNumber and pageSize are passed through unchanged, with no range check in this
        // method, so zero or negative values reach the request as given.
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/list", map, callback);
    }

    /**
     * isLink is a primitive int, so it is always present and never null. actionIds is one String
     * passed through without parsing. No "id" is sent, which is what separates this call from
     * editScene.
     */
    @Override
    public HttpTask addScene(String familyId, String sceneName, String pic, int isLink, String actionIds, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("sceneName", sceneName);
        map.put("pic", pic);
        map.put("isLink", isLink);
        map.put("actionIds", actionIds);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/add", map, callback);
    }

    /**
     * Sends the same keys as addScene plus "id" naming the scene to change. Every field is sent
     * again, so a caller editing only the name must still supply pic, isLink and actionIds.
     */
    @Override
    public HttpTask editScene(String familyId, String id, String sceneName, String pic, int isLink, String actionIds, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        map.put("sceneName", sceneName);
        map.put("pic", pic);
        map.put("isLink", isLink);
        map.put("actionIds", actionIds);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/edit", map, callback);
    }

    /**
     * A scene is identified by the pair familyId and id; both keys are always present, even when
     * null.
     */
    @Override
    public HttpTask deleteScene(String familyId, String id, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/delete", map, callback);
    }

    /**
     * Unlike most methods here, the callback is typed String rather than JsonObject. delay is a
     * boxed Integer, so null is accepted and stored as a null map value.
     */
    @Override
    public HttpTask addSceneAction(String familyId, String uid, String deviceId, String command, Integer delay, HttpFormatCallback<String> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("uid", uid);
        map.put("deviceId", deviceId);
        map.put("command", command);
        map.put("delay", delay);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/action/add", map, callback);
    }

    /**
     * The action is identified by familyId and id only; uid and deviceId sent by addSceneAction
     * are not resent, so this call carries only command and delay as the changeable values.
     */
    @Override
    public HttpTask editSceneAction(String familyId, String id, String command, Integer delay, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        map.put("command", command);
        map.put("delay", delay);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/action/edit", map, callback);
    }

    /**
     * The key is the plural "ids", yet it carries a single String; no splitting or validation of
     * its contents happens here.
     */
    @Override
    public HttpTask deleteSceneAction(String familyId, String ids, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("ids", ids);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/action/delete", map, callback);
    }

    /**
     * The only method in this class that sends no familyId: the request carries the scene id
     * alone.
     */
    @Override
    public HttpTask sceneExecute(String id, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("id", id);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/execute", map, callback);
    }

    /**
     * Same familyId and id pair as deleteScene, but the callback is typed SceneEntity, the same
     * element type that sceneList pages through.
     */
    @Override
    public HttpTask sceneDetail(String familyId, String id, HttpFormatCallback<SceneEntity> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/scene/detail", map, callback);
    }

    /**
     * Mirrors sceneList under the linkage path, with LinkageEntity as the page element type;
     * paging values again pass through unchecked.
     */
    @Override
    public HttpTask linkageList(String familyId, int pageNumber, int pageSize, HttpPageDataCallback<LinkageEntity> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/list", map, callback);
    }

    /**
     * conditionType is a boxed Integer sent as given. inputIds and actionIds are each a single
     * String, passed through unparsed like actionIds in addScene.
     */
    @Override
    public HttpTask addLinkage(String familyId, String linkageName, String pic, Integer conditionType, String inputIds, String actionIds, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("linkageName", linkageName);
        map.put("pic", pic);
        map.put("conditionType", conditionType);
        map.put("inputIds", inputIds);
        map.put("actionIds", actionIds);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/add", map, callback);
    }

    /**
     * Same keys as addLinkage plus "id"; every field is resent, including any the caller leaves
     * null.
     */
    @Override
    public HttpTask editLinkage(String familyId, String id, String linkageName, String pic, Integer conditionType, String inputIds, String actionIds, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        map.put("linkageName", linkageName);
        map.put("pic", pic);
        map.put("conditionType", conditionType);
        map.put("inputIds", inputIds);
        map.put("actionIds", actionIds);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/edit", map, callback);
    }

    @Override
    public HttpTask deleteLinkage(String familyId, String id, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/delete", map, callback);
    }

    /**
     * Puts all seven values in one map: actionType, the device fields uid, deviceId, command and
     * delay, and sceneIds. None is omitted when null. The callback is typed String, like
     * addSceneAction.
     */
    @Override
    public HttpTask addLinkageAction(String familyId, Integer actionType, String uid, String deviceId, String command, Integer delay, String sceneIds, HttpFormatCallback<String> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("actionType", actionType);
        map.put("uid", uid);
        map.put("deviceId", deviceId);
        map.put("command", command);
        map.put("delay", delay);
        map.put("sceneIds", sceneIds);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/action/add", map, callback);
    }

    /**
     * This method sends "sceneId", singular, where addLinkageAction sends "sceneIds". The keys are
     * literal strings, so renaming one here changes what the request carries.
     */
    @Override
    public HttpTask editLinkageAction(String familyId, Integer actionType, String id, String command, Integer delay, String sceneId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("actionType", actionType);
        map.put("id", id);
        map.put("command", command);
        map.put("delay", delay);
        map.put("sceneId", sceneId);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/action/edit", map, callback);
    }

    @Override
    public HttpTask deleteLinkageAction(String familyId, String ids, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("ids", ids);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/action/delete", map, callback);
    }

    /**
     * Sends eight values, including both the numeric inputType, compareType and inputIndex and the
     * string inputValue and indexInfo. The callback is typed String, like the other add-action
     * calls.
     */
    @Override
    public HttpTask addLinkageCondition(String familyId, String uid, String deviceId, Integer inputType, Integer compareType, Integer inputIndex, String inputValue, String indexInfo, HttpFormatCallback<String> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("uid", uid);
        map.put("deviceId", deviceId);
        map.put("inputType", inputType);
        map.put("compareType", compareType);
        map.put("inputIndex", inputIndex);
        map.put("inputValue", inputValue);
        map.put("indexInfo", indexInfo);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/condition/add", map, callback);
    }

    /**
     * Drops uid and deviceId from the add form and adds "id". The condition's device therefore is
     * not resent; only its comparison fields and values are.
     */
    @Override
    public HttpTask editLinkageCondition(String familyId, String id, Integer inputType, Integer compareType, Integer inputIndex, String inputValue, String indexInfo, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        map.put("inputType", inputType);
        map.put("compareType", compareType);
        map.put("inputIndex", inputIndex);
        map.put("inputValue", inputValue);
        map.put("indexInfo", indexInfo);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/condition/edit", map, callback);
    }

    /**
     * Like the other delete-by-list calls, the plural "ids" key carries one String without
     * splitting.
     */
    @Override
    public HttpTask deleteLinkageCondition(String familyId, String ids, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("ids", ids);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/condition/delete", map, callback);
    }

    /**
     * Posts to the "on-off" path rather than an execute path and carries enable alongside the id.
     * The Integer is sent as given, with no check on its value or null.
     */
    @Override
    public HttpTask linkageExecute(String familyId, String id, Integer enable, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        map.put("enable", enable);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/on-off", map, callback);
    }

    /**
     * Same familyId and id pair as deleteLinkage; the result is typed LinkageEntity, matching
     * linkageList's element type.
     */
    @Override
    public HttpTask linkageDetail(String familyId, String id, HttpFormatCallback<LinkageEntity> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("familyId", familyId);
        map.put("id", id);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/scene_linkage/linkage/detail", map, callback);
    }
}
