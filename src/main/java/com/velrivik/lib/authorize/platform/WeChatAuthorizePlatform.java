/*
 * Runs the WeChat OAuth login for the authorize-platform base class. doAuthorize either reuses a
 * still-valid token or sends a SendAuth request through the SDK. onResp, which must be handed the
 * SDK's reply, exchanges the returned code for a token on a worker thread. refreshUserInfo then
 * fetches the profile with that token, stores it and reports to the callback on the main looper
 * through post. The token and userInfo fields are the state these steps share, removeAccount
 * clears both, and sharing always reports an error.
 */
package com.velrivik.lib.authorize.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrivik.lib.authorize.NetworkUtil;
import com.velrivik.lib.authorize.entity.ShareParams;
import com.velrivik.lib.authorize.entity.WeChatToken;
import com.velrivik.lib.authorize.entity.WeChatUserInfo;
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback;
import com.velrivik.lib.authorize.interfaces.IUserInfo;

/**
 * 微信授权平台
 */
public class WeChatAuthorizePlatform extends AuthorizePlatform {

    private IWXAPI api;
    private WeChatToken token;
    private WeChatUserInfo userInfo;
    private Gson gson = new Gson();

    public WeChatAuthorizePlatform(Context context, String appId, String appSecret) {
        super(context);
        setAppId(appId);
        setAppSecret(appSecret);
        // Registration happens at construction, so every later sendReq uses a registered app id.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    @Override
    public String getPlatformName() {
        return "WeChat";
    }

    @Override
    public boolean isSessionValid() {
        return token != null && token.isSessionValid();
    }

    @Override
    public void doAuthorize(Activity context, IAuthorizeLoginCallback callback) {
        // The callback is kept on the instance because the result comes back later through onResp;
        // a later doAuthorize replaces it.
        this.callback = callback;
        // With a valid token the login screen is skipped and only the profile is fetched again.
        // This runs off the main thread because refreshUserInfo makes blocking network calls.
        if (isSessionValid()) {
            new Thread(this::refreshUserInfo).start();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "authorize";
        // A request that cannot be sent is reported as a cancel. That report comes synchronously
        // on the caller's thread, not through post.
        if (!api.sendReq(req) && callback != null) {
            callback.onCancel();
        }
    }

    /**
     * 微信授权结果（由wxapi.WXEntryActivity的onResp转交）
     */
    public void onResp(BaseResp resp) {
        Logger.i("WeChat onResp:" + resp.errCode);
        // A successful reply that is not a SendAuth.Resp falls to the last branch and is reported
        // as onError with code 0.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            final String code = ((SendAuth.Resp) resp).code;
            new Thread(() -> {
                // The token exchange blocks, so it runs on a new thread. Null data gives a null
                // token, which refreshUserInfo turns into an error.
                token = gson.fromJson(NetworkUtil.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + getAppId()
                        + "&secret=" + getAppSecret() + "&code=" + code + "&grant_type=authorization_code").data, WeChatToken.class);
                refreshUserInfo();
            }).start();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            post(() -> callback.onCancel());
        } else {
            post(() -> callback.onError(resp.errCode, resp.errStr));
        }
    }

    /**
     * 刷新用户信息（子线程）
     */
    private void refreshUserInfo() {
        // Code -1 with the text access_token or userinfo marks a response that did not parse at
        // all. Otherwise the server's errcode and errmsg are passed on.
        if (token == null || token.errcode != 0) {
            post(() -> callback.onError(token == null ? -1 : token.errcode, token == null ? "access_token" : token.errmsg));
            return;
        }
        WeChatUserInfo info = gson.fromJson(NetworkUtil.get("https://api.weixin.qq.com/sns/userinfo?access_token="
                + token.access_token + "&openid=" + token.openid).data, WeChatUserInfo.class);
        if (info == null || info.errcode != 0) {
            post(() -> callback.onError(info == null ? -1 : info.errcode, info == null ? "userinfo" : info.errmsg));
            return;
        }
        // The access token is copied onto the profile, so the callback receives it together with
        // the user data.
        info.token = token.access_token;
        userInfo = info;
        post(() -> callback.onComplete(info));
    }

    /**
     * Every result is delivered on the main thread; with no callback set, nothing is posted.
     */
    private void post(Runnable runnable) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public void removeAccount() {
        token = null;
        userInfo = null;
    }

    @Override
    public IUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void shareTo(Activity context, ShareParams shareParams, IAuthorizeLoginCallback callback) {
        if (callback != null) {
            callback.onError(-1, "WeChat share is not supported");
        }
    }

    @Override
    protected String getPackageName() {
        return "com.tencent.mm";
    }
}
