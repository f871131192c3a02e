/*
 * Holds a WeChat OAuth token reply and records when the object was built, so the token's age can
 * be checked against expires_in.
 */
package com.velrivik.lib.authorize.entity;

public class WeChatToken {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public int errcode = 0;
    public String errmsg;
    /**
     * Set at construction, so the validity window starts when this object is created.
     */
    public long createTime = System.currentTimeMillis();//时间戳


    public boolean isSessionValid() {
        // expires_in is in seconds and is scaled to milliseconds; the 1000L keeps the product in
        // long. For example, expires_in 7200 gives 7,200,000 ms, valid for two hours after
        // createTime, and expires_in 0 is never valid.
        return System.currentTimeMillis() - createTime < expires_in * 1000L;
    }

    @Override
    public String toString() {
        return "WeChatUserInfo{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                ", errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
