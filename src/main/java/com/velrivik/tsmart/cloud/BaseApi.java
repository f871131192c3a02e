/*
 * The base for the cloud API classes. It offers JSON POST with no token, JSON POST with the
 * current token in the Authorization header, and GET with a query string built from a map. Bodies
 * are serialized with the Gson instance shared through HttpEnvelope, and a null body is sent as
 * "{}". The token is read from the user module on each call, so a token refreshed by
 * GlobalHttpCallback is used by the next request.
 */
package com.velrivik.tsmart.cloud;

import com.google.gson.Gson;
import com.velrivik.lib.httplib.http.HttpNormalCallback;
import com.velrivik.lib.httplib.http.impl.HttpClient;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.HttpEnvelope;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 云端API基类: JSON POST(可带token)与 GET。
 * 回调为 HttpFormatCallback / HttpPageDataCallback(解析信封 {code, msg, data})。
 */
public abstract class BaseApi {
    /**
     * The same Gson that HttpEnvelope uses, so request bodies and parsed responses follow one
     * configuration.
     */
    protected Gson mGson = HttpEnvelope.GSON;

    /**
     * POST JSON, 不带token(登录、注册等)
     */
    protected HttpTask doJsonPost(String url, Map<String, Object> params, HttpNormalCallback callback) {
        return HttpClient.instance().postJson(url, null, toJson(params), callback);
    }

    /**
     * POST JSON, 请求头 Authorization 为当前token
     */
    protected HttpTask doJsonPostWithObject(String url, Map<String, ?> params, HttpNormalCallback callback) {
        // The token header is built anew for each request rather than cached.
        return HttpClient.instance().postJson(url, tokenHeader(), toJson(params), callback);
    }

    /**
     * POST JSON, 使用给定的请求头(为 null 时带当前token)与请求体对象
     */
    protected HttpTask doJsonPostWithObject(String url, Map<String, String> headers, Object body, HttpNormalCallback callback) {
        // A non-null headers map is used as it is, with no Authorization added. Only a null map
        // falls back to the token header.
        return HttpClient.instance().postJson(url, headers != null ? headers : tokenHeader(), toJson(body), callback);
    }

    /**
     * GET, 使用给定的请求头; params 拼为查询串
     */
    protected HttpTask doGetWithHead(String url, Map<String, String> headers, Map<String, Object> params, HttpNormalCallback callback) {
        // Headers are passed through unchanged; GET adds no token automatically. The url is
        // expected to have no query of its own, because the built query starts with '?'.
        return HttpClient.instance().get(url + query(params), headers, callback);
    }

    private String toJson(Object body) {
        return body == null ? "{}" : mGson.toJson(body);
    }

    private static Map<String, String> tokenHeader() {
        Map<String, String> header = new HashMap<>(1);
        ITSmartUser user = TSmartApi.TSmartUser();
        // A missing user module or token still sends the request, with an empty Authorization
        // value.
        String token = user != null ? user.getToken() : null;
        header.put(HttpBaseParam.PARAM_AUTHORIZATION, token != null ? token : "");
        return header;
    }

    /**
     * Entries with null values are skipped, and keys and values are URL-encoded as UTF-8. For
     * example, {page=1, name="a b"} gives "?page=1&name=a+b", in the map's iteration order. A map
     * whose values are all null gives "".
     */
    private static String query(Map<String, Object> params) {
        if (params == null || params.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                sb.append(sb.length() == 0 ? '?' : '&')
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
