/*
 * Read-only view of the login user that other modules use; TBUser implements it.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.cloud.entity.AppUserInfo;
import com.velrivik.tsmart.cloud.entity.RegistryAreaInfo;

/**
 * 登录用户
 */
public interface ITBUser {
    String getUserId();

    String getPhone();

    String getEmail();

    AppUserInfo getAppUserInfo();

    RegistryAreaInfo getRegistryAreaInfo();
}
