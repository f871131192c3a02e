/*
 * Base for a third-party login and share platform. It keeps the Android context, the app id and
 * secret, and the latest login callback. It also declares the authorize, session, user-info,
 * logout and share operations that each platform implements. Subclasses set the id and secret
 * through the protected setters, name their client app by overriding getPackageName, and take
 * activity results by overriding onActivityResult.
 */
package com.velrivik.lib.authorize.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velrivik.lib.authorize.entity.ShareParams;
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback;
import com.velrivik.lib.authorize.interfaces.IUserInfo;

public abstract class AuthorizePlatform {

    private Context context;
    private String appId;
    private String appSecret;
    /**
     * Set by subclasses when an authorize call starts, so that later asynchronous results reach
     * the caller; null until then.
     */
    protected IAuthorizeLoginCallback callback;

    public AuthorizePlatform(Context context) {
        this.context = context;
    }

    /**
     * 返回上下文
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * 判断当前平台客户端是否有效
     *
     * @return
     */
    public boolean isClientValid() {
        try {
            // Asks the package manager for the client app named by getPackageName; a
            // NameNotFoundException means the app is not installed and yields false.
            return context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置AppId
     *
     * @param appId
     */
    protected void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置AppSecret
     *
     * @param appSecret
     */
    protected void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * 获取AppId
     *
     * @return
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取AppSecret
     *
     * @return
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * 获取平台名称
     *
     * @return
     */
    public abstract String getPlatformName();

    /**
     * 判断授权Session是否有效
     *
     * @return
     */
    public abstract boolean isSessionValid();

    /**
     * 执行授权
     *
     * @param context
     * @param callback
     */
    public abstract void doAuthorize(Activity context, IAuthorizeLoginCallback callback);

    /**
     * 去除授权
     */
    public abstract void removeAccount();

    /**
     * 获取用户信息
     *
     * @return
     */
    public abstract IUserInfo getUserInfo();

    /**
     * Does nothing by default. The host activity's results reach a platform's SDK only if they are
     * forwarded to an override of this method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * 获取客户端包名
     *
     * @return
     */
    protected String getPackageName() {
        // Subclasses override this with their client's package; isClientValid depends on it.
        return "";
    }

    /**
     * 分享
     */
    public abstract void shareTo(Activity context, ShareParams shareParams, IAuthorizeLoginCallback callback);

}
