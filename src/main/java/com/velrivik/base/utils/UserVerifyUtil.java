/*
 * Regex checks for account and password input; each check returns false for null.
 */
package com.velrivik.base.utils;

import java.util.regex.Pattern;

/**
 * 账号与密码格式校验
 */
public class UserVerifyUtil {
    /**
     * 11 digits: a 1, then 3 to 9, then nine more digits; a plus sign, country code or spaces
     * fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /*6-20位，不含空白字符*/
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean isMobileNumber(String account) {
        return account != null && MOBILE.matcher(account).matches();
    }

    public static boolean isEmail(String account) {
        return account != null && EMAIL.matcher(account).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
