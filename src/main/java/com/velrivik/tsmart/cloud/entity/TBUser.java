/*
 * Holds the logged-in user's profile and tokens, exposed to other modules through ITBUser, and
 * supplies greenDAO converters that store its two nested objects as JSON text. The converters
 * share JsonConverter, which creates a new Gson for each call and maps null to null in both
 * directions. Each concrete subclass only fixes the target class and offers a public no-argument
 * constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import com.google.gson.Gson;
import com.velrivik.tsmart.interfaces.ITBUser;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.Serializable;

/**
 * 登录用户(getSelfInfo 返回的JSON; 本地库中保存一条)
 */
public class TBUser implements ITBUser, Serializable {
    public String userId;
    public String userName;
    public String phone;
    public String email;
    /**
     * Boxed Integer, so a userType missing from the JSON stays null. In contrast, province, city
     * and prefecture stay 0 when missing.
     */
    public Integer userType;
    public int province;
    public int city;
    public int prefecture;
    public AppUserInfo appUserInfo;
    public RegistryAreaInfo registryAreaInfo;
    public String token;
    /*本地保存*/
    public String refreshToken;

    public TBUser() {
    }

    /**
     * All-fields constructor in declaration order. Callers must keep this exact positional order,
     * because several neighbouring parameters share a type (three ints, many Strings) and a swap
     * would still compile.
     */
    public TBUser(String userId, String userName, String phone, String email, Integer userType, int province,
                  int city, int prefecture, AppUserInfo appUserInfo, RegistryAreaInfo registryAreaInfo,
                  String token, String refreshToken) {
        this.userId = userId;
        this.userName = userName;
        this.phone = phone;
        this.email = email;
        this.userType = userType;
        this.province = province;
        this.city = city;
        this.prefecture = prefecture;
        this.appUserInfo = appUserInfo;
        this.registryAreaInfo = registryAreaInfo;
        this.token = token;
        this.refreshToken = refreshToken;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getPrefecture() {
        return prefecture;
    }

    public void setPrefecture(int prefecture) {
        this.prefecture = prefecture;
    }

    @Override
    public AppUserInfo getAppUserInfo() {
        return appUserInfo;
    }

    public void setAppUserInfo(AppUserInfo appUserInfo) {
        this.appUserInfo = appUserInfo;
    }

    @Override
    public RegistryAreaInfo getRegistryAreaInfo() {
        return registryAreaInfo;
    }

    public void setRegistryAreaInfo(RegistryAreaInfo registryAreaInfo) {
        this.registryAreaInfo = registryAreaInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * 数据库中以JSON文本保存
     */
    public static class JsonConverter<T> implements PropertyConverter<T, String> {
        /**
         * Target class for Gson parsing, kept because type erasure leaves T unknown at run time.
         */
        private final Class<T> type;

        /**
         * Package-private, so T is fixed only by subclasses such as the two below, which add the
         * public no-argument constructors.
         */
        JsonConverter(Class<T> type) {
            this.type = type;
        }

        @Override
        public T convertToEntityProperty(String databaseValue) {
            // A null column stays null. Any other text is parsed into type, so malformed JSON
            // throws from Gson instead of giving null.
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, type);
        }

        @Override
        public String convertToDatabaseValue(T entityProperty) {
            // A null property is stored as a database NULL, not the text "null", so it reads back
            // as null through convertToEntityProperty.
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    public static class AppUserInfoConverter extends JsonConverter<AppUserInfo> {
        public AppUserInfoConverter() {
            super(AppUserInfo.class);
        }
    }

    public static class RegistryAreaInfoConverter extends JsonConverter<RegistryAreaInfo> {
        public RegistryAreaInfoConverter() {
            super(RegistryAreaInfo.class);
        }
    }
}
