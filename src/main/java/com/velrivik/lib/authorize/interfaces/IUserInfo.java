/*
 * Common user view over each platform's reply; it is Serializable, so instances can be written
 * with Java serialization.
 */
package com.velrivik.lib.authorize.interfaces;

import java.io.Serializable;

public interface IUserInfo extends Serializable {

    String getMsg();

    String getNickname();

    String getGender();

    int getGenderType();

    String getHeadImage();

    String getOpenId();

    String getUnionId();

    String getToken();

}
