/*
 * Carries the profile values to change as public fields with no accessors. Numbers use Integer and
 * Float rather than primitives, so each one can be left null.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 修改用户资料的请求体(为 null 的字段不发送)
 */
public class ModifyUserInfo implements Serializable {
    public String userId;
    public Integer userType;
    public String companyId;
    public String nickName;
    public Integer sex;
    public Integer height;
    public Float weight;
    public String birthday;
    public String address;
    public String headImgUrl;
}
