/*
 * Central navigation helper built on ARouter. It holds the route path strings of the app's pages
 * and offers one start method per page, which packs that page's arguments into a Bundle and
 * navigates by path. One lazily created instance is shared, and init must set up ARouter with the
 * Application before any navigation happens. Every page method passes through startActivity or
 * startActivityForResult, which can finish the calling Activity once the target page has been
 * reached; getFragmentByUrl resolves a route to a Fragment instead of starting a page.
 */
package com.velrivik.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.TBProduct;

/**
 * Description:
 * 路由跳转相关方法类
 */
public class RouterRuler {

    /**
     * Lazily created shared instance. It is assigned only inside the synchronized block of
     * getInstance.
     */
    private static RouterRuler sRouterRuler;
    /**
     * 欢迎页
     */
    public final static String ROUTER_PATH_WELCOME_ACTIVITY = "/app/WelcomeActivity";
    /**
     * 登陆页面
     */
    public final static String ROUTER_PATH_LOGIN_ACTIVITY = "/user/ActivityForLogin";
    /**
     * 第一次进入app选择家
     */
    public final static String ROUTER_PATH_FIRST_ACTIVITY = "/user/FirstEnterActivity";
    /**
     * 我的界面
     */
    public final static String ROUTER_PATH_HOME_ACTIVITY = "/main/HomePageActivity";
    /**
     * 添加设备页面
     */
    public final static String ROUTER_PATH_ADD_DEVICE_ACTIVITY = "/setupnet/ActivityAddDevice";
    /**
     * 配网须知页面
     */
    public final static String ROUTER_PATH_NET_FIRST_ACTIVITY = "/setupnet/ActivityNetFirst";
    /**
     * 更多页面
     */
    public final static String ROUTER_PATH_MORE_ACTIVITY = "/device_list/ActivityMore";
    /**
     * 本地地图
     */
    public final static String ROUTER_PATH_FAMILY_LOCATION_ACTIVITY = "/user/FamilyLocationActivity";
    /**
     * 意见反馈
     */
    public final static String ROUTER_PATH_FEEDBACK_ACTIVITY = "/user/ActivityFeedback";
    /**
     * 用户引导
     */
    public final static String ROUTER_PATH_USER_GUIDE_ACTIVITY = "/user/ActivityUserGuide";
    /**
     * 二维码扫描
     */
    public final static String ROUTER_PATH_SCAN_QR_ACTIVITY = "/device_list/ActivityScanQr";

    /**
     * Each path must match the route registered on its destination page. ARouter groups routes by
     * the first path segment, for example device_list, and when no route matches, navigation
     * reports onLost and no page opens.
     */
    public final static String ROUTER_PATH_COMMON_WEB_ACTIVITY = "/base/CommonWebPageActivity";

    public final static String ROUTER_PATH_ROOMBA_ACTIVITY = "/device/DeviceRoombaDetailActivity";

    /**
     * 授权分享管理界面
     */
    public final static String ROUTER_PATH_SHARE_DEVICE_ACTIVITY = "/device_list/ActivityShareDeviceList";
    /**
     * 接受的设备列表页
     */
    public final static String ROUTER_PATH_ACCEPT_DEVICE_ACTIVITY = "/device_list/ActivityAcceptDeviceList";
    /**
     * 消息中心
     */
    public final static String ROUTER_PATH_MESSAGE_CENTER_ACTIVITY = "/message_center/MessageCenterActivity";

    public final static String ROUTER_PATH_DEVICE_DETAIL_ACTIVITY = "/rn/RNPageActivity";

    /**家庭管理页面*/
    public final static String ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY = "/user/FamilyManagementActivity";

    /**房间管理页面*/
    public final static String ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY = "/user/RoomManagementActivity";

    public final static String ROUTER_PATH_EZ_DEVICE_ACTIVITY = "/ez/EZDeviceActivity";

    /**
     * 定时页面
     */
    public final static String ROUTER_PATH_TIMING_ACTIVITY = "/device_list/TimingActivity";
    /**
     * 定时列表页面
     */
    public final static String ROUTER_PATH_TIMING_LIST_ACTIVITY = "/device_list/TimingListActivity";
    public final static String ROUTER_PATH_HEALTH_DATA_ACTIVITY = "/toilet/ActivityForHealthData";
    public final static String ROUTER_PATH_PERSONAL_INFORMATION_ACTIVITY = "/toilet/ActivityForPersonalInfo";
    public final static String ROUTER_PATH_MEASURE_COUNT_DOWN_ACTIVITY = "/toilet/ActivityForMeasureCountDown";
    public final static String ROUTER_PATH_SMART_TOILET = "/toilet_demo/ActivityForSmartToiletHomePage";
    /**动态联网设备*/
    public final static String ROUTER_PATH_DYNAMIC_DEVICE_ACTIVITY = "/device_list/DynamicDeviceActivity";

    /**
     * 暖手宝设备
     */
    public final static String ROUTER_PATH_THERMOSTAT623_ACTIVITY = "/thermostat/ActivityThermostatHRT623";
    /**
     * 添加虚拟设备
     */
    public final static String ROUTER_PATH_VIRTUAL_DEVICE_ACTIVITY = "/device_list/VirtualDeviceActivity";

    /**
     * Debug logging and debug mode are switched on before ARouter.init, the order ARouter
     * requires. Call this once from the Application before using any start method.
     */
    public void init(Application application, boolean isDebug){
        if (isDebug) {
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(application);
    }


    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private RouterRuler() {
    }

    /**
     * Double-checked locking: the first test avoids taking the lock on every call, and the second
     * test inside the lock keeps two threads that both saw null from creating two instances.
     */
    public static RouterRuler getInstance() {
        if (null == sRouterRuler) {
            synchronized (RouterRuler.class) {
                if (null == sRouterRuler) {
                    sRouterRuler = new RouterRuler();
                }
            }
        }
        return sRouterRuler;
    }

    /**
     * 根据跳转地址获取fragment
     * @param path
     * @return
     */
    public Fragment getFragmentByUrl(String path) {

        // The route must be registered to an androidx Fragment class. navigation() without a
        // context then returns a new instance of it, and a route of any other kind makes the cast
        // throw ClassCastException.
        return (Fragment) ARouter.getInstance()
                .build(path)
                .navigation();
    }


    public void startWelcomeActivity(Context context) {
        // The welcome, login, first-enter and home pages all pass finishSelf as true, so the
        // calling Activity closes once the new page has been reached and Back does not return to
        // it.
        startActivity(context, ROUTER_PATH_WELCOME_ACTIVITY,
                null, true);
    }

    public void startLoginActivity(Context context, Bundle bundle) {
        startActivity(context, ROUTER_PATH_LOGIN_ACTIVITY,
                bundle, true);
    }
    public void startFirstEnterActivity(Context context) {
        startActivity(context, ROUTER_PATH_FIRST_ACTIVITY,
                null, true);
    }


    public void startHomeActivity(Context context) {
        startActivity(context, ROUTER_PATH_HOME_ACTIVITY,
                null, true);
    }

    /**
     * 添加设备
     * @param context
     * @param isUserGuide 是否是从用户引导页点击过来的，用于修改指示图
     */
    public void startAddDeviceActivity(Context context, boolean isUserGuide) {
        Bundle bundle = new Bundle();
        // Pages further into the app pass finishSelf as false, which keeps the caller open
        // underneath, so Back returns to it.
        bundle.putBoolean("isUserGuide", isUserGuide);
        startActivity(context, ROUTER_PATH_ADD_DEVICE_ACTIVITY,
                bundle, false);
    }

    //配网须知
    public void startNetFirstActivity(Context context, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        startActivity(context, ROUTER_PATH_NET_FIRST_ACTIVITY,
                bundle, false);
    }

    //更多页面
    public void startMoreActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_MORE_ACTIVITY,
                bundle, false);
    }

    //地图
    public void startDeviceLocationActivity(Context context, DeviceLocationEntity entity) {
        Bundle bundle = new Bundle();
        // The entity goes into the Intent as a Parcelable, so the map page receives its own copy
        // and not the caller's object.
        bundle.putParcelable("deviceLocation", entity);
        startActivity(context, ROUTER_PATH_FAMILY_LOCATION_ACTIVITY,
                bundle, false);
    }


    /**
     * 用户意见反馈
     * @param context
     * @param isDevice 是否为反馈设备问题，否则为App问题
     * @param deviceId deviceId
     */
    public void startFeedbackActivity(Context context, boolean isDevice, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDevice", isDevice);
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_FEEDBACK_ACTIVITY,
                bundle, false);
    }


    //用户引导页
    public void startUserGuideActivity(Context context, TBProduct product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        startActivity(context, ROUTER_PATH_USER_GUIDE_ACTIVITY,
                bundle, false);
    }

    //扫描二维码
    public void startScanQRActivity(Context context) {
        startActivity(context, ROUTER_PATH_SCAN_QR_ACTIVITY,
                new Bundle(), false);
    }

    public void startRoombaActivity(Context context,String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_ROOMBA_ACTIVITY,
                bundle, false);
    }

    /** 打开公用如web页面*/
    public void startCommonWebPageActivity(Activity context, int requestCode, Bundle bundle) {
        // Opened for a result, so the calling Activity's onActivityResult receives requestCode
        // when the web page closes. The caller is never finished here.
        startActivityForResult(context, requestCode, ROUTER_PATH_COMMON_WEB_ACTIVITY,
                bundle, false);
    }

    /**授权分享管理页面*/
    public void startShareDeviceListActivity(Context context) {
        startActivity(context, ROUTER_PATH_SHARE_DEVICE_ACTIVITY,
                null, false);
    }

    /**授权接受设备管理页面*/
    public void startAcceptDeviceListActivity(Context context) {
        startActivity(context, ROUTER_PATH_ACCEPT_DEVICE_ACTIVITY,
                null, false);
    }

    /**
     * 消息中心
     * @param context
     */
    public void startMessageCenterActivity(Context context) {
        startActivity(context, ROUTER_PATH_MESSAGE_CENTER_ACTIVITY,
                null, false);
    }

    /**
     * 打开设备详情页面（非演示模式）
     * @param context
     * @param deviceId uuid
     */
    public void startDeviceDetailActivity(Context context, String deviceId, Boolean isHaidun) {
        // Delegates with demo set to false and passes isHaidun on unchanged.
        startDeviceDetailActivity(context, deviceId, false, isHaidun);
    }

    /**
     * 打开设备详情页面
     * @param context
     * @param deviceId uuid
     */
    public void startDeviceDetailActivity(Context context, String deviceId,Boolean demo, Boolean isHaidun) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        // putBoolean unboxes demo and isHaidun, so passing null for either one throws
        // NullPointerException before any navigation.
        bundle.putBoolean("demo", demo);
        bundle.putBoolean("isHaidun", isHaidun);
        startActivity(context, ROUTER_PATH_DEVICE_DETAIL_ACTIVITY,
                bundle, false);
    }

    /**
     * 家庭管理页面
     * @param context
     */
    public void startFamilyManagementActivity(Context context) {
        startActivity(context, ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY,
                null, false);
    }

    /**
     * 房间管理页面
     * @param context
     */
    public void startRoomManagementActivity(Context context, FamilyEntity family) {
        Bundle bundle = new Bundle();
        // Like the location entity, the family is passed as a Parcelable under its own key, so the
        // room page works on a copy.
        bundle.putParcelable("family", family);
        startActivity(context, ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY,
                bundle, false);
    }

    public void startEZDeviceActivity(Context context, String deviceSerial) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceSerial", deviceSerial);
        startActivity(context, ROUTER_PATH_EZ_DEVICE_ACTIVITY,
                bundle, false);
    }

    /**
     * 定时页面
     * @param context
     */
    public void startTimingActivity(Activity context, int requestCode, Bundle bundle) {
        // Uses the same result flow as the web page: the calling Activity's onActivityResult
        // receives requestCode.
        startActivityForResult(context, requestCode, ROUTER_PATH_TIMING_ACTIVITY,
                bundle, false);
    }

    /**动态联网之后的页面*/
    public void startDynamicDeviceActivity(Context context, String productKey, String productName) {
        Bundle bundle = new Bundle();
        // The product key is stored under the key productId, the same key startNetFirstActivity
        // uses for its product identifier.
        bundle.putString("productId", productKey);
        bundle.putString("productName", productName);
        startActivity(context, ROUTER_PATH_DYNAMIC_DEVICE_ACTIVITY,
                bundle, false);
    }

    /**
     * 6^23暖手宝
     * @param context
     * @param deviceId
     */
    public void startThermostat623Activity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_THERMOSTAT623_ACTIVITY,
                bundle, false);
    }

    /**
     * 打开洗护后倒计时页面
     *
     * @param context  context
     * @param deviceId deviceId
     */
    public void startToMeasureCountDownActivity(Context context, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        startActivity(context, ROUTER_PATH_MEASURE_COUNT_DOWN_ACTIVITY,
                bundle, false);
    }


    /**
     * 打开添加虚拟设备页面
     *
     * @param context context
     */
    public void startVirtualDeviceActivity(Context context) {
        startActivity(context, ROUTER_PATH_VIRTUAL_DEVICE_ACTIVITY,
                null, false);
    }


    /**
     * 在跳转成功之后，将自己finish掉
     * @param context
     * @param path
     * @param bundle
     * @param finishSelf ture为在跳转之后将当前的Activity finish
     */
    public void startActivity(Context context, String path, Bundle bundle, boolean finishSelf) {
        // Navigation reports its progress through the callback. Only onArrival does anything, so
        // the caller is finished only after the target has actually been reached, and stays open
        // when the route is lost or the navigation is interrupted.
        ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation(context, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        // finishSelf only takes effect for an Activity context; with an
                        // Application or Service context nothing is finished.
                        if (finishSelf && context != null && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }

    public void startActivityForResult(Activity context, int requestCode, String path, Bundle bundle, boolean finishSelf) {
        // The requestCode overload of navigation starts the target for a result on the given
        // Activity, so the result comes back to that Activity.
        ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation(context, requestCode, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        // Every caller in this class passes finishSelf as false, so the requesting
                        // Activity stays alive to receive its result.
                        if (finishSelf && context != null && context instanceof Activity) {
                            context.finish();
                        }
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }
}
