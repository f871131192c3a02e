/*
 * Base share parameters with a title, summary and url. The constructor is protected, so instances
 * come from subclasses or from the two static factories, which return a fresh QQ or WeChat
 * subclass on each call.
 */
package com.velrivik.lib.authorize.entity;

public class ShareParams {
    public String title;
    public String summary;
    public String url;

    public static QQShareParams getQQShareParams() {
        return new QQShareParams();
    }

    public static WeChatShareParams getWeChatShareParams() {
        return new WeChatShareParams();
    }

    protected ShareParams() {
    }

    @Override
    public String toString() {
        return "ShareParams{" +
                "title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
