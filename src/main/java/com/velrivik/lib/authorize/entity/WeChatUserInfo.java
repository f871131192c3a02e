/*
 * Maps a WeChat user-info reply onto public fields named after its JSON keys and exposes them
 * through the common user-info interface. errcode and errmsg carry failures, and token is a custom
 * field returned by getToken.
 */
package com.velrivik.lib.authorize.entity;

import com.velrivik.lib.authorize.interfaces.IUserInfo;

import java.util.List;

public class WeChatUserInfo implements IUserInfo {
    /**
     * 	错误码
     */
    public int errcode = 0;
    /**
     * 	错误信息
     */
    public String errmsg;

    /**
     * 普通用户的标识，对当前开发者帐号唯一
     */
    public String openid;

    /**
     * 普通用户昵称
     */
    public String nickname;

    /**
     * 普通用户性别，1为男性，2为女性
     */
    public int sex;

    /**
     * 普通用户个人资料填写的语言
     */
    public String language;

    /**
     * 普通用户个人资料填写的城市
     */
    public String city;

    /**
     * 普通用户个人资料填写的省份
     */
    public String province;

    /**
     * 国家，如中国为CN
     */
    public String country;

    /**
     * 用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空
     */
    public String headimgurl;

    /**
     * 	用户统一标识，针对一个微信开放平台帐号下的应用，同一用户的unionid是唯一的
     */
    public String unionid;

    /**
     * 用户特权信息，json数组，如微信沃卡用户为（chinaunicom）
     */
    private List<String> privilege;

    //自定义字段
    public String token;

    @Override
    public String getMsg() {
        // The interface's message is the reply's errmsg.
        return errmsg;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getGender() {
        // Turns the numeric sex into text, so 1 becomes "1" and an unset field becomes "0"; it is
        // not translated into a word.
        return sex+"";
    }

    @Override
    public int getGenderType() {
        // Returns the raw code, following the field's note, or 0 when the field was never set.
        return sex;
    }

    @Override
    public String getHeadImage() {
        return headimgurl;
    }

    @Override
    public String getOpenId() {
        return openid;
    }

    @Override
    public String getUnionId() {
        return unionid;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "WeChatUserInfo{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", language='" + language + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", unionid='" + unionid + '\'' +
                ", privilege=" + privilege +
                '}';
    }
}
