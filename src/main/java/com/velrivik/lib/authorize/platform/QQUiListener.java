/*
 * Common base for Tencent SDK listeners that forwards SDK errors and cancellations to an
 * IAuthorizeLoginCallback, leaving onComplete to subclasses.
 */
package com.velrivik.lib.authorize.platform;

import com.orhanobut.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback;

/**
 * QQ登录回调接口
 */
public abstract class QQUiListener implements IUiListener {
    /**
     * Package-private and reassignable, so QQAuthorizePlatform can repoint a long-lived listener;
     * with a null callback, each event only logs.
     */
    IAuthorizeLoginCallback callback;

    public QQUiListener(IAuthorizeLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(UiError uiError) {
        Logger.i("IQQUiListener-->onError:" + uiError);
        // Passes the SDK error code and message through unchanged.
        if (callback != null) {
            callback.onError(uiError.errorCode, uiError.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        Logger.i("IQQUiListener-->onCancel");
        if (callback != null) {
            callback.onCancel();
        }
    }
}
