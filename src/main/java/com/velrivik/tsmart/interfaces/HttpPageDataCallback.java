/*
 * Handles paged responses whose data is an object holding total and list. It converts the list
 * elements to T and reports envelope, transport and parse problems through onFailure.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.httplib.http.HttpNormalCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页HTTP回调：data 为 {total, list}, list 的元素转换为 T
 */
public abstract class HttpPageDataCallback<T> implements HttpNormalCallback {
    public abstract void onSuccess(IHttpBaseTask task, int totalData, List<T> data);

    public abstract void onFailure(IHttpBaseTask task, int code, String msg);

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpResponse(IHttpBaseTask task, String body) {
        int total;
        List<T> list;
        try {
            HttpEnvelope envelope = HttpEnvelope.parse(body);
            if (envelope.code != HttpEnvelope.CODE_SUCCESS) {
                onFailure(task, envelope.code, envelope.msg);
                return;
            }
            // Null or absent data counts as an empty page. Data that is not an object makes
            // getAsJsonObject throw, which becomes a parse failure.
            JsonObject page = envelope.data == null || envelope.data.isJsonNull() ? new JsonObject() : envelope.data.getAsJsonObject();
            JsonElement items = page.get("list");
            // Builds List<T> at run time from the resolved T, so convert returns an empty
            // ArrayList when list is missing.
            list = (List<T>) HttpEnvelope.convert(items, TypeToken.getParameterized(List.class,
                    HttpEnvelope.typeArgument(getClass(), HttpPageDataCallback.class)).getType());
            if (list == null) list = new ArrayList<>();
            JsonElement t = page.get("total");
            // Without total, the count falls back to the list size; for example, three items and
            // no total gives 3.
            total = t == null || t.isJsonNull() ? list.size() : t.getAsInt();
        } catch (RuntimeException e) {
            onFailure(task, HttpEnvelope.CODE_PARSE_ERROR, "Data parsing failed");
            return;
        }
        // Called outside the try, so exceptions from the subclass are not turned into parse
        // failures.
        onSuccess(task, total, list);
    }

    @Override
    public void onHttpError(IHttpBaseTask task, int code, String msg) {
        onFailure(task, code, msg == null ? "" : msg);
    }
}
