/*
 * Holds an HTTP status code and response body as public fields, with a readable toString.
 */
package com.velrivik.lib.authorize.entity;

public class HttpConnectionResult {
    public int code;
    public String data;

    @Override
    public String toString() {
        return "HttpConnectionResult{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
