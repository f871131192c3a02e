package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.httplib.http.IHttpBaseTask;

import java.util.List;

/**
 * 分页HTTP回调：data 为 {total, list}
 */
public abstract class HttpPageDataCallback<T> {
    public abstract void onSuccess(IHttpBaseTask task, int totalData, List<T> data);

    public abstract void onFailure(IHttpBaseTask task, int code, String msg);
}
