/*
 * Every HTTP response body passes through here first. The body is parsed as an envelope, and two
 * codes trigger side effects: an expired token starts a refresh through the user module, and a
 * kicked account clears the login data and notifies the registered AccountKickCallback. Bodies
 * that do not parse, any other code, a missing user module and transport errors (onHttpError) all
 * pass through with no action.
 */
package com.velrivik.tsmart.cloud;

import com.velrivik.lib.httplib.http.HttpNormalCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.interfaces.AccountKickCallback;
import com.velrivik.tsmart.interfaces.HttpEnvelope;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.TSmartApi;

/**
 * 全局HTTP响应处理(每个响应都会先经过这里):
 * 信封 code {@link #CODE_TOKEN_EXPIRED} -> 用 refresh token 刷新 token;
 * 信封 code {@link #CODE_ACCOUNT_KICKED} -> 清除登录数据并回调 {@link AccountKickCallback#onAccountKick(int, String)}。
 */
public class GlobalHttpCallback implements HttpNormalCallback {
    /*token 无效或过期*/
    public static final int CODE_TOKEN_EXPIRED = 401;
    /*账号已在其它设备登录*/
    public static final int CODE_ACCOUNT_KICKED = 403;

    /**
     * volatile because setKickCallback and release may run on a different thread from the one
     * delivering responses.
     */
    private volatile AccountKickCallback kickCallback;

    public void setKickCallback(AccountKickCallback kickCallback) {
        this.kickCallback = kickCallback;
    }

    public void release() {
        kickCallback = null;
    }

    @Override
    public void onHttpResponse(IHttpBaseTask task, String body) {
        int code;
        String msg;
        try {
            HttpEnvelope envelope = HttpEnvelope.parse(body);
            code = envelope.code;
            msg = envelope.msg;
        } catch (RuntimeException e) {
            return;
        }
        ITSmartUser user = TSmartApi.TSmartUser();
        if (user == null) return;
        if (code == CODE_TOKEN_EXPIRED) {
            // 刷新请求自身失败时不再刷新
            String refreshToken = user.getRefreshToken();
            // A refresh is skipped when there is no refresh token, or when the failing request was
            // the refresh call itself. Otherwise a rejected refresh would trigger another refresh,
            // endlessly. A null task still refreshes.
            if (refreshToken != null && !refreshToken.isEmpty()
                    && (task == null || !task.getUrl().contains("/refreshAccessToken"))) {
                user.refreshToken();
            }
        } else if (code == CODE_ACCOUNT_KICKED) {
            // Login data is cleared before the callback, so the callback already sees a logged-out
            // user.
            user.clearLoginData();
            // Copied to a local variable so a release on another thread between the null check and
            // the call cannot turn it into a null call.
            AccountKickCallback callback = kickCallback;
            if (callback != null) {
                callback.onAccountKick(code, msg);
            }
        }
    }

    @Override
    public void onHttpError(IHttpBaseTask task, int code, String msg) {
    }
}
