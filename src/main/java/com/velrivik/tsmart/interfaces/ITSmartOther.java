/*
 * Declares the remaining cloud calls: district weather lookup and user feedback, both with HTTP
 * callbacks, plus release.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.DistrictWeatherEntity;

import java.util.List;

/**
 * @Description: 其他模块
 */
public interface ITSmartOther {

    /**
     * 获取用户的基础天气
     */
    HttpTask districtWeatherList(String parentId, HttpFormatCallback<List<DistrictWeatherEntity>> callback);

    /**
     * Sends feedback of an int type, optionally tied to a device id, with contact and content
     * text.
     */
    HttpTask appUserFeedback(int type, String deviceId, String contact, String content, HttpFormatCallback<JsonObject> callback);

    void release();
}
