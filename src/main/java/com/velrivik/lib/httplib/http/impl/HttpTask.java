/*
 * Holds one request's URL, method, headers, body and callback, plus cancellation state shared
 * between the thread calling cancelAction and the worker running the request. The worker side
 * registers its Future and open connection through the package-private setters, and cancelAction
 * stops whichever of them is present.
 */
package com.velrivik.lib.httplib.http.impl;

import com.velrivik.lib.httplib.http.HttpNormalCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 一次HTTP请求: 地址、方法、请求头、请求体与回调; 由 {@link HttpClient} 在后台线程执行
 */
public class HttpTask implements IHttpBaseTask {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final String body;
    private final HttpNormalCallback callback;
    /**
     * Volatile because one thread writes these fields and another reads them without locking.
     */
    private volatile boolean cancelled;
    private volatile Future<?> future;
    private volatile HttpURLConnection connection;

    public HttpTask(String url, String method, Map<String, String> headers, String body, HttpNormalCallback callback) {
        this.url = url;
        this.method = method;
        // Headers are copied into an insertion-ordered map, so a null map means no headers.
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void cancelAction() {
        cancelled = true;
        // Each field is read once into a local, so a concurrent change cannot make it null between
        // the check and the call. cancel(true) also interrupts the running thread.
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    HttpNormalCallback getCallback() {
        return callback;
    }

    void setFuture(Future<?> future) {
        this.future = future;
    }

    void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
