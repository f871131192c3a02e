package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.AdEntity;
import com.velrivik.tsmart.cloud.entity.CountryEntity;
import com.velrivik.tsmart.cloud.entity.DomainEntity;
import com.velrivik.tsmart.cloud.entity.MaintainEntity;
import com.velrivik.tsmart.cloud.entity.ModifyUserInfo;
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity;
import com.velrivik.tsmart.cloud.entity.RegionInfo;
import com.velrivik.tsmart.cloud.entity.SetupNetEntity;
import com.velrivik.tsmart.cloud.entity.SubDomainEntity;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo;
import com.velrivik.tsmart.cloud.entity.UserGuideData;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关API接口
 *
 */
public interface ITSmartUser extends ICloudUserManager {

    /**
     * 获取国家列表
     *
     * @param callback 请求回调
     * @return
     */
    HttpTask getCountryList(HttpFormatCallback<List<CountryEntity>> callback);

    /**
     * 获取服务协议版本信息
     *
     * @param callback 请求回调
     * @return
     */
    HttpTask getProtocolList(final HttpFormatCallback<List<ProtocolDetailEntity>> callback);

    /**
     * 获取广告列表
     *
     * @param callback
     */
    HttpTask getAdList(HttpFormatCallback<ArrayList<AdEntity>> callback);

    /**
     * 获取刷新token
     *
     * @return
     */
    String getRefreshToken();

    /**
     * APP初始化
     *
     * @return
     */
    HttpTask appInit(String projectId, String appId, String deviceId, String channel, HttpFormatCallback<JsonObject> callback);

    /**
     * 帐号登录
     *
     * @param account  帐号
     * @param password 明文密码
     * @param callback 登录成功后返回的的用户信息
     * @return
     */
    HttpTask appLogin(String account, String password, HttpFormatCallback<TBUser> callback);

    /**
     * 帐号登录
     *
     * @return
     */
    HttpTask appLoginWithDomain(String account, String password, HttpFormatCallback<TBUser> callback);

    /**
     * 刷新Token
     */
    void refreshToken();

    /**
     * Overload of refreshToken() that takes the token as an argument. The interface sets no rule
     * for a null or empty token, so each implementation decides.
     */
    void refreshToken(String token);

    /**
     * 登出
     *
     * @param callback
     */
    HttpTask userLogout(HttpFormatCallback<JsonObject> callback);

    /**
     * 查询用户是否被删除中
     */
    HttpTask isDelete(HttpFormatCallback<JsonObject> callback);

    /**
     * 删除用户
     */
    HttpTask delete(HttpFormatCallback<JsonObject> callback);

    /**
     * 修改用户昵称
     *
     * @param nickname 用户昵称
     * @param callback 修改结果
     * @return
     */
    HttpTask modifyNickname(String nickname, final HttpFormatCallback<JsonObject> callback);

    /**
     * 修改用户性别
     *
     * @param sex      用户性别
     * @param callback 修改结果
     * @return
     */
    HttpTask modifySex(int sex, final HttpFormatCallback<JsonObject> callback);

    /**
     * 修改用户身高
     *
     * @param height   用户身高
     * @param callback 修改结果
     * @return
     */
    HttpTask modifyHeight(int height, final HttpFormatCallback<JsonObject> callback);

    /**
     * 修改用户体重
     *
     * @param weight   用户体重
     * @param callback 修改结果
     * @return
     */
    HttpTask modifyWeight(float weight, final HttpFormatCallback<JsonObject> callback);

    /**
     * 修改用户出生日期
     *
     * @param birthDay 用户出生日期
     * @param callback 修改结果
     * @return
     */
    HttpTask modifyBirthDay(String birthDay, final HttpFormatCallback<JsonObject> callback);

    /**
     * 修改用户住址
     *
     * @param address    详细地址
     * @param province   省份id
     * @param city       城市id
     * @param prefecture 区域id
     * @param callback 修改结果
     * @return
     */
    HttpTask modifyAddress(String address, String province, String city, String prefecture, final HttpFormatCallback<JsonObject> callback);

    /**
     * 根据id获取指定城市
     *
     * @param province
     * @param city
     * @param prefecture
     * @param callback
     * @return
     */
    HttpTask getAddress(String province, String city, String prefecture, HttpFormatCallback<String> callback);

    /**
     * 修改头像
     *
     * @param file
     * @param callback
     * @return
     */
    HttpTask modifyAvatar(String file, HttpFormatCallback<String> callback);

    /**
     * 用户注册
     *
     * @param account  帐号
     * @param code     验证码
     * @param password 密码
     */
    HttpTask register(String account, String password, String code, HttpFormatCallback<JsonObject> callback);

    /**
     * 用户注册
     *
     * @param account  帐号
     * @param code     验证码
     * @param password 密码
     */
    HttpTask register220(String account, String password, String code, String countryId, HttpFormatCallback<JsonObject> callback);

    /**
     * 第三方绑定帐号检查
     *
     * @param userName     需要绑定的帐号
     * @param thirdId      第三方openId
     * @param type         第三方类型
     * @param thirdToken   第三方凭据
     * @param thirdName    第三方昵称
     * @param thirdHeadImg 第三方头像Url
     */
    HttpTask thirdBindAccountCheck(String userName, String thirdId, int type, String thirdToken, String thirdName, String thirdHeadImg, HttpFormatCallback<JsonObject> callback);


    /**
     * 第三方绑定帐号
     *
     * @param userName     需要绑定的帐号
     * @param code         验证码
     * @param thirdId      第三方openId
     * @param type         第三方类型
     * @param thirdToken   第三方凭据
     * @param thirdName    第三方昵称
     * @param thirdHeadImg 第三方头像Url
     */
    HttpTask thirdPartyBindAndLogin(String userName, String code, String thirdId, int type, String thirdToken, String thirdName, String thirdHeadImg, HttpFormatCallback<TBUser> callback);


    /**
     * 第三方绑定帐号覆盖
     *
     * @param userName     需要绑定的帐号
     * @param code         验证码
     * @param thirdId      第三方openId
     * @param type         第三方类型
     * @param thirdToken   第三方凭据
     * @param thirdName    第三方昵称
     * @param thirdHeadImg 第三方头像Url
     * @param callback
     * @return
     */
    HttpTask thirdPartyBindAndLoginCover(String userName, String code, String thirdId, int type, String thirdToken, String thirdName, String thirdHeadImg, HttpFormatCallback<TBUser> callback);


    /**
     * 第三方绑定帐号
     *
     * @param thirdId      第三方openId
     * @param type         第三方类型
     * @param thirdToken   第三方凭据
     * @param thirdName    第三方昵称
     * @param thirdHeadImg 第三方头像Url
     * @param callback
     * @return
     */
    HttpTask thirdPartyBindLoginUser(String thirdId, int type, String thirdToken, String thirdName, String thirdHeadImg, HttpFormatCallback<JsonObject> callback);

    /**
     * 使用token登录
     *
     * @param callback 登录成功后返回的的用户信息
     * @return
     */
    HttpTask appTokenLogin(HttpFormatCallback<TBUser> callback);


    /**
     * 使用手机号验证码登录
     */
    HttpTask appQuickLogin(String phone, String code, HttpFormatCallback<TBUser> callback);

    /**
     * 第三方登录
     *
     * @param callback     登录成功后返回的的用户信息
     */
    HttpTask thirdPartyLogin(String thirdId, String accessToken, int type, String nickName, final HttpFormatCallback<TBUser> callback);

    /**
     * 修改用户信息
     *
     * @param info     用户信息
     * @param callback 修改结果
     * @return
     */
    HttpTask modifyUserInfo(ModifyUserInfo info, final HttpFormatCallback<TBUser> callback);

    /**
     * 刷新用户信息
     *
     * @param callback 请求回调
     */
    HttpTask refreshUserInfo(final HttpFormatCallback<TBUser> callback);

    /**
     * 发送验证码
     */
    HttpTask sendVerificationCode(String account, VerificationCodeType type, final HttpFormatCallback<JsonObject> callback);

    /**
     * 校验验证码
     */
    HttpTask checkVerificationCode(String account, String code, VerificationCodeType type, final HttpFormatCallback<JsonObject> callback);

    /**
     * 绑定手机邮箱
     */
    HttpTask bindPhoneOrEmail(String oldInput, String newInput, String code, final HttpFormatCallback<JsonObject> callback);

    /**
     * 获取注册用的服务器列表
     */
    HttpTask domainRegisterGet(String account, Integer categoryId, VerificationCodeType codeType, final HttpFormatCallback<List<DomainEntity>> callback);

    /**
     * 获取服务器列表
     */
    HttpTask domainGet(String countryId, Integer categoryId, HttpFormatCallback<List<DomainEntity>> callback);

    /**
     * 获取第三方绑定检查用的服务器列表
     */
    HttpTask domainThirdBindCheck(String thirdId, Integer categoryId, HttpFormatCallback<List<DomainEntity>> callback);

    /**
     * 获取子域名信息
     */
    HttpTask getSubDomain(String domain, HttpFormatCallback<SubDomainEntity> callback);

    /**
     * 解绑第三方帐号
     */
    HttpTask unbindThirdPartyAccount(int platform, final HttpFormatCallback<JsonObject> callback);

    /**
     * 修改帐号
     */
    HttpTask modifyAccount(String account, String code, final HttpFormatCallback<JsonObject> callback);

    /**
     * 获取第三方帐号信息
     */
    HttpTask thirdPartyAccountInfo(final HttpFormatCallback<List<ThirdUserInfo>> callback);

    /**
     * 修改用户密码
     */
    HttpTask modifyPassword(String userName, String newPassword, final HttpFormatCallback<JsonObject> callback);

    /**
     * 通过验证码修改密码
     */
    HttpTask modifyPwdByCode(String account, String code, String password, final HttpFormatCallback<JsonObject> callback);

    /**
     * 忘记密码
     */
    HttpTask forgotPassword(String account, String password, String code, final HttpFormatCallback<JsonObject> callback);

    /**
     * 获取用户引导列表
     */
    HttpTask getUserGuideList(String productTypeId, String productId, final HttpFormatCallback<List<UserGuideData>> callback);

    /**
     * 分页获取维修点列表
     */
    HttpTask getRepairPointList(String sn, String province, String city, String area, int pageNumber, int pageSize, HttpPageDataCallback<MaintainEntity> callback);


    /**
     * 获取区域列表
     */
    HttpTask getRegion(int parentId, HttpFormatCallback<ArrayList<RegionInfo>> callback);

    /**
     * 扫码登录TV端
     */
    HttpTask scanLoginTV(String clientId, final HttpFormatCallback<JsonObject> callback);

    /**
     * 查看是否显示总积分
     */
    HttpTask totalPointShow(final HttpFormatCallback<Boolean> callback);

    /**
     * 获取国家信息
     */
    HttpTask getCountry(int code, final HttpFormatCallback<String> callback);

    /**
     * 配网帮助
     */
    HttpTask setupNetHelp(String productId, final HttpFormatCallback<String> callback);

    /**
     * 配网信息
     */
    HttpTask setupNetInfo(String productId, int sort, final HttpFormatCallback<SetupNetEntity> callback);

    /**
     * 清除登录数据
     */
    void clearLoginData();

    /**
     * 是否已登录
     */
    boolean hasLogin();

    /**
     * 释放资源
     */
    void release();

    /**
     * 设置帐号被踢下线的回调
     */
    void setKickCallback(AccountKickCallback callback);

    /**
     * 设置是否允许多点登录
     */
    void setMultipointLogin(boolean multipointLogin);

    /**
     * 更新登录回调
     */
    void updateLoginCallback(HttpFormatCallback<TBUser> callback);
}
