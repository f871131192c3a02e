/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context,
 * such as BaseViewModel.showToast with a string resource, can reach one.
 */
package com.velrivik.base;

import android.app.Application;

/**
 * 基础Application：全局Context与云端SDK的初始化/释放入口
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs; anything reading it earlier gets null.
     */
    public static BaseApplication baseApp;
    /*服务器环境 1 开发 2 测试 3 正式*/
    public static int HOST_TYPE = 3;

    public static BaseApplication getBaseApp() {
        return baseApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = this;
    }

    /**
     * 初始化云端SDK
     */
    public void initCloud() {
    }

    /**
     * 释放云端SDK
     */
    public void releaseCloud() {
    }
}
