/*
 * QQ share parameters: adds an app name and link target to the inherited title, summary and url,
 * all of which the QQ share path reads.
 */
package com.velrivik.lib.authorize.entity;

public class QQShareParams extends ShareParams {
    public String appName;
    public String targetUrl;

    @Override
    public String toString() {
        return "QQShareParams{" +
                "appName='" + appName + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
