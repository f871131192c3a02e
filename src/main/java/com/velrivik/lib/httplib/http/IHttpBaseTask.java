package com.velrivik.lib.httplib.http;

/**
 * 一次HTTP请求的句柄
 */
public interface IHttpBaseTask {
    /*取消请求*/
    void cancelAction();

    /*请求地址*/
    String getUrl();

    /*是否已取消*/
    boolean isCancelled();
}
