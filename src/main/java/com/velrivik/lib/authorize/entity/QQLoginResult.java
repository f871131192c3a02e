/*
 * Holds the fields of a login response: a return code, a message, an openid, an access token and
 * that token's lifetime in seconds as a string. The class declares only getters.
 */
package com.velrivik.lib.authorize.entity;

/**
 * QQ登录返回结果
 */
public class QQLoginResult {
    private int ret;//返回码
    private String msg;
    private String openid;
    private String access_token;
    private String expires_in;//有效期（秒）

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    /**
     * access_token is left out of the string form, while the other four fields appear.
     */
    @Override
    public String toString() {
        return "QQLoginResult{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", openid='" + openid + '\'' +
                ", expires_in='" + expires_in + '\'' +
                '}';
    }
}
