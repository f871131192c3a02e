package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.httplib.http.IHttpBaseTask;

/**
 * HTTP回调：信封 {code, msg, data} 中的 data 转换为 T
 */
public abstract class HttpFormatCallback<T> {
    public abstract void onSuccess(IHttpBaseTask task, T data);

    public abstract void onFailure(IHttpBaseTask task, int code, String msg);
}
