/*
 * Implements QQ login and sharing on top of the Tencent SDK. doAuthorize stores the caller's
 * callback. It then fetches the user profile at once if the SDK session is still valid, or starts
 * a login whose listener saves the token and openid before fetching the profile. The profile
 * listener parses the reply into QQUserInfo, stamps it with the session's openid, expiry and
 * token, keeps it for getUserInfo and reports it. Login results that come back through the host
 * activity are passed in via onActivityResult.
 */
package com.velrivik.lib.authorize.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.velrivik.lib.authorize.entity.QQLoginResult;
import com.velrivik.lib.authorize.entity.QQShareParams;
import com.velrivik.lib.authorize.entity.QQUserInfo;
import com.velrivik.lib.authorize.entity.ShareParams;
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback;
import com.velrivik.lib.authorize.interfaces.IUserInfo;

/**
 * QQ授权平台
 */
public class QQAuthorizePlatform extends AuthorizePlatform {

    /**
     * SDK handle created once in the constructor; it holds the token, openid and expiry that the
     * listeners read and write.
     */
    private Tencent mTencent;
    /**
     * Last profile parsed by the user-info listener; null until the first fetch completes, and
     * kept even when ret signals an error.
     */
    private QQUserInfo userInfo;

    private Gson gson = new GsonBuilder().create();

    public QQAuthorizePlatform(Context context, String qqId) {
        super(context);
        setAppId(qqId);
        mTencent = Tencent.createInstance(qqId, getContext(), "com.authorize.Login.fileprovider");
    }

    @Override
    public String getPlatformName() {
        return "QQ";
    }

    @Override
    public boolean isSessionValid() {
        return mTencent.isSessionValid();
    }

    @Override
    public void doAuthorize(Activity context, IAuthorizeLoginCallback callback) {
        this.callback = callback;
        // The profile listener was built during field initialization, when callback was still
        // null, so it has to be pointed at the current callback on every call.
        userInfoUiListener.callback = callback;
        // A still-valid session skips the login screen and goes straight to the profile fetch with
        // the stored token.
        if (isSessionValid()) {
            refreshUserInfo();
        } else {
            // Requests the "all" scope; the login listener receives the reply.
            mTencent.login(context, "all", getAuthorizeLogin());
        }
    }

    @Override
    public void removeAccount() {
        // Overwrites the stored openid and token with blanks and the expiry with zero; the cached
        // userInfo is left as it is.
        mTencent.setOpenId("");
        mTencent.setAccessToken("", "0");
    }

    @Override
    public IUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Builds a profile request from the SDK's current token, so setAccessToken and setOpenId
        // must already have run, as the login listener ensures.
        UserInfo info = new UserInfo(getContext(), mTencent.getQQToken());
        info.getUserInfo(userInfoUiListener);
    }

    /**
     * 授权登录回调
     *
     * @return
     */
    private QQUiListener getAuthorizeLogin() {
        // The listener's own callback copies the platform's callback, which doAuthorize has just
        // set.
        return new QQUiListener(callback) {
            @Override
            public void onComplete(Object o) {
                Logger.i("doAuthorize-->onComplete:" + o);
                // The login reply is reparsed from its string form into QQLoginResult.
                QQLoginResult qqResult = gson.fromJson(o.toString(), QQLoginResult.class);
                // Only ret 0 counts as success; for example, ret -1 goes to onError with the
                // reply's msg, and no profile is fetched.
                if ("0".equals(String.valueOf(qqResult.getRet()))) {
                    // Token and openid must be stored on the SDK before refreshUserInfo, which
                    // reads them through getQQToken.
                    mTencent.setAccessToken(qqResult.getAccess_token(), qqResult.getExpires_in());
                    mTencent.setOpenId(qqResult.getOpenid());
                    refreshUserInfo();
                } else {
                    if (callback != null) {
                        callback.onError(qqResult.getRet(), qqResult.getMsg());
                    }
                }
            }
        };
    }

    /**
     * 用户信息回调
     */
    private QQUiListener userInfoUiListener = new QQUiListener(callback) {
        @Override
        public void onComplete(Object o) {
            Logger.i("getUserInfo-->onComplete:" + o);
            // The parsed profile is stored even when it carries an error, replacing any earlier
            // one.
            userInfo = gson.fromJson(o.toString(), QQUserInfo.class);
            if ("0".equals(String.valueOf(userInfo.ret))) {
                // openid, expiresIn and token are copied in only when a callback is set, because
                // they sit inside this check.
                if (callback != null) {
                    userInfo.openid = mTencent.getOpenId();
                    userInfo.expiresIn = mTencent.getExpiresIn();
                    userInfo.token = mTencent.getAccessToken();
                    callback.onComplete(userInfo);
                }
            } else {
                if (callback != null) {
                    callback.onError(userInfo.ret, userInfo.msg);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results with request code 11101 are handed to the SDK, together with the profile
        // listener.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, userInfoUiListener);
        }
    }

    @Override
    public void shareTo(Activity activity, ShareParams shareParams, IAuthorizeLoginCallback callback) {
        // Fails fast with code -1 when the SDK reports that QQ sharing is unsupported.
        boolean isSupport = Tencent.isSupportShareToQQ(getContext());
        if (!isSupport) {
            if (callback != null) {
                callback.onError(-1, "Tencent.isSupportShareToQQ(getContext()) return false!!");
            }
            return;
        }
        // Only QQShareParams carries targetUrl and appName; any other ShareParams type gets
        // onError(-1).
        if (shareParams instanceof QQShareParams) {
            QQShareParams params = (QQShareParams) shareParams;
            Bundle bundle = new Bundle();
            // req_type 1 is passed as is; the inherited url goes in as the image URL and targetUrl
            // as the link.
            bundle.putInt("req_type", 1);
            bundle.putString("title", params.title);
            bundle.putString("summary", params.summary);
            bundle.putString("targetUrl", params.targetUrl);
            bundle.putString("imageUrl", params.url);
            bundle.putString("appName", params.appName);
            // No share listener is given, so the callback hears only the two early error paths,
            // never a share result.
            mTencent.shareToQQ(activity, bundle, null);
        } else {
            if (callback != null) {
                callback.onError(-1, "params instanceof QQShareParams ");
            }
        }
    }

    @Override
    protected String getPackageName() {
        // QQ's client package, used by isClientValid.
        return "com.tencent.mobileqq";
    }
}
