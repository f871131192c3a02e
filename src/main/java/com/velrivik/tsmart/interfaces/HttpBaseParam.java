/*
 * Shared constants for HTTP parameter and header names, so every request builder spells them
 * identically.
 */
package com.velrivik.tsmart.interfaces;

/**
 * HTTP请求参数名
 */
public class HttpBaseParam {
    /**
     * A standard HTTP header name for request credentials, unlike the other constants, which are
     * parameter names.
     */
    public static final String PARAM_AUTHORIZATION = "Authorization";
    public static final String PARAM_USER_NAME = "userName";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_COMPANY_ID = "companyId";
    public static final String PARAM_USER_ID = "userId";
    public static final String PARAM_PRODUCT_TYPE = "productTypeId";
    public static final String PARAM_PRODUCT_ID = "productId";
    public static final String PARAM_DEVICE_ID = "deviceId";
    public static final String PARAM_PAGE_NUMBER = "pageNumber";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    /**
     * 操作系统类型(请求参数 os 的值)
     */
    public static final String OS = "android";
}
