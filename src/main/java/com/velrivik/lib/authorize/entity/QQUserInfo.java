/*
 * Maps the QQ user-info JSON reply onto public fields named to match its keys, and exposes them
 * through the common user-info interface. The QQ platform parses the reply into this class and
 * checks ret. On success it sets openid, expiresIn and token from its SDK session before handing
 * the object to the caller.
 */
package com.velrivik.lib.authorize.entity;

import android.text.TextUtils;

import com.velrivik.lib.authorize.interfaces.IUserInfo;

public class QQUserInfo implements IUserInfo {
    /**
     * Zero means success; the QQ platform reports any other value through onError together with
     * msg.
     */
    public int ret = 0;//返回码
    public String msg;//如果ret<0，会有相应的错误信息提示
    public int is_lost;// 判断是否丢失。
    public String nickname;// 用户在QQ空间的昵称。
    public String gender;// 性别。
    /**
     * Numeric gender returned by getGenderType; the text form lives in gender.
     */
    public int gender_type;
    public String province;// 省(直辖市)
    public String city;// 市(直辖市区)
    public String year;// 用户出生年份
    public String constellation;// 用户所属的星座
    public String figureurl;// 大小为30×30像素的QQ空间头像URL。
    public String figureurl_1;// 大小为50×50像素的QQ空间头像URL。
    public String figureurl_2;// 大小为100×100像素的QQ空间头像URL。
    public String figureurl_qq_1;// 大小为40×40像素的QQ头像URL。
    public String figureurl_qq_2;// 大小为100×100像素的QQ头像URL。需要注意，不是所有的用户都拥有QQ的100x100的头像，但40x40像素则是一定会有。
    public String figureurl_qq;// 大小为640*640像素的QQ头像URL。需要注意，不是所有的用户都拥有QQ的640*640的头像。
    public String figureurl_type;// 用户大头像的挂件ID（即头像框）
    public String is_yellow_vip;// 标识用户是否为黄钻用户（0：不是；1：是）。
    public String vip;
    public String yellow_vip_level;// 黄钻等级
    public String level;
    public String is_yellow_year_vip;// 标识是否为年费黄钻用户（0：不是； 1：是）
    /**
     * Together with expiresIn and token, this is overwritten from the SDK session after a
     * successful profile fetch.
     */
    public String openid;
    public long expiresIn;
    //自定义字段
    public String token;

    @Override
    public String getUnionId() {
        // QQ user info carries no union id, so a blank constant is returned rather than null.
        return "";
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public int getGenderType() {
        return gender_type;
    }

    @Override
    public String getHeadImage() {
        // Prefers the 100x100 QQ avatar and falls back to the 40x40 one when the larger is null or
        // empty; for example, figureurl_qq_2 = null returns figureurl_qq_1.
        return TextUtils.isEmpty(figureurl_qq_2) ? figureurl_qq_1 : figureurl_qq_2;
    }

    @Override
    public String getOpenId() {
        return openid;
    }

    @Override
    public String getToken() {
        return token;
    }


    @Override
    public String toString() {
        return "QQUserInfo{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", is_lost=" + is_lost +
                ", nickname='" + nickname + '\'' +
                ", gender='" + gender + '\'' +
                ", gender_type=" + gender_type +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", year='" + year + '\'' +
                ", constellation='" + constellation + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", figureurl_1='" + figureurl_1 + '\'' +
                ", figureurl_2='" + figureurl_2 + '\'' +
                ", figureurl_qq_1='" + figureurl_qq_1 + '\'' +
                ", figureurl_qq_2='" + figureurl_qq_2 + '\'' +
                ", figureurl_qq='" + figureurl_qq + '\'' +
                ", figureurl_type='" + figureurl_type + '\'' +
                ", is_yellow_vip='" + is_yellow_vip + '\'' +
                ", vip='" + vip + '\'' +
                ", yellow_vip_level='" + yellow_vip_level + '\'' +
                ", level='" + level + '\'' +
                ", is_yellow_year_vip='" + is_yellow_year_vip + '\'' +
                ", openid='" + openid + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }
}
