// Stand-in for the Tencent QQ open SDK (com.tencent.connect.UserInfo), which is not served.
// Answers the user info of the account a test set with Tencent.setTestAccount, when the token is that account's;
// otherwise the request is answered as cancelled.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String[] account = Tencent.testAccount();
        if (account == null || !token.isSessionValid() || !account[1].equals(token.getAccessToken())) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", "").put("is_lost", 0)
                    .put("nickname", account[2]).put("gender", "").put("figureurl_qq_1", "").put("figureurl_qq_2", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
