/*
 * Receives the HttpToken once an account-free login succeeds.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.utils.HttpToken;

/**
 * 免账号登录成功回调
 */
public interface INoAccountLoginCallback {
    void loginSuccess(HttpToken token);
}
