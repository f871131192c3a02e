package com.velrivik.lib.httplib.http;

/**
 * HTTP层的原始回调: 请求结束后收到响应文本, 或收到传输/HTTP错误码
 * (259 无网络/连接失败, 260 超时, 其它为HTTP状态码如 404/405/502)。
 * 可能在后台线程回调。
 */
public interface HttpNormalCallback {
    /**
     * HTTP 2xx, body 为响应文本
     */
    void onHttpResponse(IHttpBaseTask task, String body);

    /**
     * 传输错误或非2xx状态
     */
    void onHttpError(IHttpBaseTask task, int code, String msg);
}
