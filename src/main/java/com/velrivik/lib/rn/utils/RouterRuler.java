/*
 * Wraps ARouter navigation behind one shared instance: init sets ARouter up, the path constants
 * name routes, and each start method fills a Bundle with the keys its target page reads before
 * handing off to startActivity. startActivity and startActivityForResult navigate with a callback
 * that acts only on arrival, finishing the calling Activity when asked. getFragmentByUrl instead
 * asks the router for the object behind a route. init has to run once before any navigation
 * method.
 */
package com.velrivik.lib.rn.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @Description: 路由规则类
 */
public class RouterRuler {

    /**
     * openDebug and openLog are called before ARouter.init so they take effect for that
     * initialization; when isDebug is false, both are skipped.
     */
    public void init(Application application, boolean isDebug) {
        if (isDebug) {
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(application);
    }

    private RouterRuler() {
    }

    private static RouterRuler sRouterRuler;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static RouterRuler getInstance() {
        if (sRouterRuler == null) {
            synchronized (RouterRuler.class) {
                if (sRouterRuler == null) {
                    sRouterRuler = new RouterRuler();
                }
            }
        }
        return sRouterRuler;
    }


    //模块通信使用
    public Fragment getFragmentByUrl(String url) {
        // For a Fragment route, navigation() with no context returns an instance of that Fragment;
        // a route to any other object type makes the cast throw ClassCastException.
        return  (Fragment) ARouter.getInstance().build(url).navigation();
    }


    /**
     * Each path string must exactly match the path its target page registers with ARouter, or
     * navigation finds nothing.
     */
    public static final String ROUTER_PATH_DEVICE_DETAIL_ACTIVITY = "/rn/RNPageActivity";


    /*************************** device_list设备类型模块 ***************************/
    //devices汇总页面
    public static final String ROUTER_PATH_MORE_ACTIVITY = "/device_list/ActivityMore";
    //devices定时页面
    public static final String ROUTER_PATH_TIMING_LIST_ACTIVITY = "/device_list/TimingListActivity";



    /*************************** message_center消息中心模块 ***************************/
    public static final String ROUTER_PATH_MESSAGE_LIST_ACTIVITY = "/message_center/MessageListActivity";

    //--------------------------------空调-623-------------------------------------------------
    public static final String ROUTER_PATH_THERMOSTAT623_ACTIVITY = "/thermostat/ActivityThermostatHRT623";


    /***************************   mirror-smart-toilet模块综合健康检测仪器设备  ***************************/

    //填写个人信息
    public static final String ROUTER_PATH_PERSONAL_INFORMATION_ACTIVITY = "/toilet/ActivityForPersonalInfo";
    //健康数据
    public static final String ROUTER_PATH_HEALTH_DATA_ACTIVITY = "/toilet/ActivityForHealthData";
    //倒计时
    public static final String ROUTER_PATH_MEASURE_COUNT_DOWN_ACTIVITY = "/toilet/ActivityForMeasureCountDown";



    //More Activity
    public void startMoreActivity(Context context, String pkDeviceId, Boolean demo) {
        //路由
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", pkDeviceId);
        // putBoolean takes a primitive, so a null demo unboxes into a NullPointerException here.
        bundle.putBoolean("demo", demo);
        startActivity(context, ROUTER_PATH_MORE_ACTIVITY,  bundle, false);
    }

    //infomationCenter Activity
    public void startMessageListActivity(Context context,String pkDeviceId) {
        //路由
        Bundle bundle = new Bundle();
        // The message type is fixed at 1002 for every call; only the device id varies.
        bundle.putInt("message_type", 1002);
        bundle.putString("deviceId", pkDeviceId);
        startActivity(context, ROUTER_PATH_MESSAGE_LIST_ACTIVITY,  bundle, false);
    }

    //Timing list Activity
    public void startTimingListActivity(Context context, String pkDeviceId, String productId, Boolean demo) {
        //路由
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", pkDeviceId);
        bundle.putString("productId", productId);
        // The same unboxing rule as above applies: demo must not be null.
        bundle.putBoolean("demo", demo);
        startActivity(context, ROUTER_PATH_TIMING_LIST_ACTIVITY,  bundle, false);
    }

    //Thermostat 623 Activity
    public void startThermostat623Activity(Context context, String pkDeviceId) {
        //路由
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", pkDeviceId);
        startActivity(context, ROUTER_PATH_THERMOSTAT623_ACTIVITY,  bundle, false);
    }


    //打开填写个人信息页面
    public void startToPersonalInfoActivity(Context context, String pkDeviceId, int pageType) {
        //路由
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", pkDeviceId);
        // The page type travels under the key finishSkipPage, which the personal-info page must
        // read by that exact name.
        bundle.putInt("finishSkipPage", pageType);
        startActivity(context, RouterRuler. ROUTER_PATH_PERSONAL_INFORMATION_ACTIVITY,  bundle, false);
    }

    //打开健康数据
    public void startToHealthDataActivity(Context context, String pkDeviceId) {
        //路由
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", pkDeviceId);
        startActivity(context, RouterRuler. ROUTER_PATH_HEALTH_DATA_ACTIVITY,  bundle, false);
    }

    //打开倒计时
    public void startToMeasureCountDownActivity(Context context, String pkDeviceId) {
        //路由
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", pkDeviceId);
        startActivity(context, RouterRuler. ROUTER_PATH_MEASURE_COUNT_DOWN_ACTIVITY,  bundle, false);
    }

    /**
     * Navigation runs with the given context; when no route matches, onLost is called and does
     * nothing, so the caller gets no sign of failure.
     */
    public void startActivity(final Context context, String path, Bundle bundle, final boolean finish) {
        ARouter.getInstance().build(path).with(bundle).navigation(context, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onArrival(Postcard postcard) {
                // Finishes the caller only when finish is true and the context is an Activity;
                // with an Application or other context, or with finish false, it stays open.
                if (finish && context != null && (context instanceof Activity))
                    ((Activity) context).finish();
            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    public void startActivityForResult(final Activity context, int requestCode, String path, Bundle bundle, final boolean finish) {
        // requestCode is passed so the result comes back to the given Activity's onActivityResult.
        ARouter.getInstance().build(path).with(bundle).navigation(context, requestCode, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onArrival(Postcard postcard) {
                // Finishing the caller on arrival leaves no Activity to receive the result for
                // requestCode, so finish should be true only for calls whose result is not needed.
                if (finish && context != null && (context instanceof Activity))
                    context.finish();
            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }


}
