// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which is not served: only the members the app calls.
// There is no QQ app here: login answers as a user who cancels, unless a test has set an account with
// setTestAccount(openId, accessToken, nickname); then login answers that account's login JSON.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String[] testAccount;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /** Test hook of the stand-in: the account the next logins answer with; null openId clears it. */
    public static void setTestAccount(String openId, String accessToken, String nickname) {
        testAccount = openId == null ? null : new String[]{openId, accessToken, nickname};
    }

    /** The test account {openId, accessToken, nickname}, or null. */
    public static String[] testAccount() {
        return testAccount;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (testAccount == null) {
            listener.onCancel();
            return 0;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", "").put("openid", testAccount[0])
                    .put("access_token", testAccount[1]).put("pay_token", "").put("expires_in", 7776000)
                    .put("pf", "desktop_m_qq-10000144-android-2002-").put("pfkey", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public long getExpiresIn() {
        return token.getExpireTime();
    }

    /** Login answers at once here, so no activity result ever carries one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean isSupportShareToQQ(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
