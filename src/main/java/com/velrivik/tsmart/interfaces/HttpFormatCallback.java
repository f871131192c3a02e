/*
 * Turns a raw HTTP body into either one typed onSuccess call or one onFailure call, leaving
 * envelope parsing and type lookup to HttpEnvelope.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.httplib.http.HttpNormalCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

/**
 * HTTP回调：信封 {code, msg, data} 中的 data 转换为 T
 * (T 取自匿名子类的泛型父类; T 为 String 时得到 data 的JSON文本)。
 * code 非0、传输错误(259/260/HTTP状态码)和解析失败(264)都到 onFailure。可能在后台线程回调。
 */
public abstract class HttpFormatCallback<T> implements HttpNormalCallback {
    public abstract void onSuccess(IHttpBaseTask task, T data);

    public abstract void onFailure(IHttpBaseTask task, int code, String msg);

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpResponse(IHttpBaseTask task, String body) {
        T data;
        try {
            HttpEnvelope envelope = HttpEnvelope.parse(body);
            if (envelope.code != HttpEnvelope.CODE_SUCCESS) {
                onFailure(task, envelope.code, envelope.msg);
                return;
            }
            // T is looked up from the runtime subclass on every response. A subclass that leaves T
            // unbound has its data converted as Object.
            data = (T) HttpEnvelope.convert(envelope.data, HttpEnvelope.typeArgument(getClass(), HttpFormatCallback.class));
        } catch (RuntimeException e) {
            onFailure(task, HttpEnvelope.CODE_PARSE_ERROR, "Data parsing failed");
            return;
        }
        // Called outside the try, so an exception thrown by the subclass's onSuccess propagates
        // instead of being reported as a parse failure.
        onSuccess(task, data);
    }

    @Override
    public void onHttpError(IHttpBaseTask task, int code, String msg) {
        onFailure(task, code, msg == null ? "" : msg);
    }
}
