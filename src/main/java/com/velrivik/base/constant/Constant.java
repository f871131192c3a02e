/*
 * Shared key strings for passing a web page's title and URL between components.
 */
package com.velrivik.base.constant;

/**
 * 公共常量
 */
public class Constant {
    public static final String KEY_FOR_WEB_PAGE_TITLE = "key_for_web_page_title";
    public static final String KEY_FOR_WEB_PAGE_URL = "key_for_web_page_url";
}
