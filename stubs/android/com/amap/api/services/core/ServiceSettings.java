/* Stand-in for the AMap (Gaode) SDK, which is not served: only the members the app calls. */
package com.amap.api.services.core;

public class ServiceSettings {
    private static final ServiceSettings instance = new ServiceSettings();
    private String language = "zh-CN";

    public static ServiceSettings getInstance() { return instance; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }
}
