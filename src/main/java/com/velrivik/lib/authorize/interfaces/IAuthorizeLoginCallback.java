package com.velrivik.lib.authorize.interfaces;

/**
 * Also receives errors from shareTo, not only from login.
 */
public interface IAuthorizeLoginCallback {

    /**
     * 授权登录完成
     *
     * @param userInfo
     */
    void onComplete(IUserInfo userInfo);

    /**
     * 授权登录异常
     *
     * @param error_code
     * @param msg
     */
    void onError(int error_code, String msg);


    /**
     * 授权登录取消
     */
    void onCancel();

}
