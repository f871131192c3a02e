/*
 * Sends two kinds of request through the inherited doJsonPostWithObject and returns its HttpTask.
 * User feedback goes to the device base URL and the district weather list to the user base URL.
 * Each request is built as a parameter map, with the caller's callback passed along unchanged.
 * release holds no state and does nothing.
 */
package com.velrivik.tsmart.cloud;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.DistrictWeatherEntity;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartOther;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他类接口
 */
public class TSmartOther extends BaseApi implements ITSmartOther {
    public TSmartOther() {
    }


    @Override
    public HttpTask appUserFeedback(int type, String deviceId, String contact, String content, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("type", type);
        // TextUtils.isEmpty is true for both null and "", so in either case the device key is left
        // out of the map entirely rather than sent empty; contact and content, by contrast, are
        // always put, under the keys "link" and "describe".
        if (!TextUtils.isEmpty(deviceId)) {
            map.put(HttpBaseParam.PARAM_DEVICE_ID, deviceId);
        }
        map.put("link", contact);
        map.put("describe", content);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/feedback/save", map, callback);
    }

    @Override
    public HttpTask districtWeatherList(String parentId, HttpFormatCallback<List<DistrictWeatherEntity>> callback) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("parentId", parentId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/district/v2/weather/list", map, callback);
    }

    @Override
    public void release() {

    }
}
