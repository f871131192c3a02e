/*
 * Single-method listener told, with a code and a message, when the session is taken over
 * elsewhere.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 账号在别处登录(被挤下线)回调
 */
public interface AccountKickCallback {
    void onAccountKick(int code, String msg);
}
