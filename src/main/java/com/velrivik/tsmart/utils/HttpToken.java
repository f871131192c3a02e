package com.velrivik.tsmart.utils;

import java.io.Serializable;

/**
 * 登录/刷新token接口返回的 data: {token, refresh_token[, expires_in(秒)]}
 */
public class HttpToken implements Serializable {
    public String token;
    public String refresh_token;
    /*有效期(秒), 服务端可不给*/
    public Long expires_in;

    /**
     * token 为空或服务端给出的有效期已到时为 true
     */
    public boolean isOverDue() {
        return token == null || token.isEmpty() || (expires_in != null && expires_in <= 0);
    }
}
