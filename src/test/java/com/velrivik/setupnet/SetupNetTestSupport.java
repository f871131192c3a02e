package com.velrivik.setupnet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.velrivik.base.AMapManager;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.cloudstub.SimulatedApDevice;
import com.velrivik.setupnet.utils.CommonUtil;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.interfaces.TSmartTcp;
import com.velrivik.tsmart.user.MineCloud;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/**
 * Cloud stand-in and a simulated hotspot device on free ports, the SDK pointed at them, a logged-in user,
 * the phone on the home Wi-Fi (Robolectric's Wi-Fi shadows stand for the phone's Wi-Fi switching).
 */
public abstract class SetupNetTestSupport {
    protected static final String HOME_SSID = "HomeWifi";
    protected static final String HOME_PASSWORD = "secret123";
    protected static final String DEVICE_UID = "uid-0001";
    protected static final String PRODUCT_ID = "p100";

    protected Application app;
    protected CloudStub cloud;
    protected SimulatedApDevice device;

    @Before
    public void setUpCloudAndDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudStub();
        int http = cloud.start(0, 0)[0];
        device = new SimulatedApDevice(DEVICE_UID, PRODUCT_ID, "http://127.0.0.1:" + http).addRouter(HOME_SSID, HOME_PASSWORD);
        System.setProperty(CommonUtil.PROPERTY_DEVICE_ADDRESS, "127.0.0.1:" + device.start(0));

        TSmartApi.release(); // another test may have set the SDK up on other hosts
        TSmartEnvironment.release();
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + http);
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
        TSmartTcp.init(app);
        AMapManager.getInstance().init(app, true);
        AMapManager.getInstance().updatePrivacyAgree(true);
        assertNotNull(MineCloud.registerAndLogin(cloud, "13800000001", "pass1234"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        phoneOnWifi(HOME_SSID, "aa:bb:cc:dd:ee:01", false);
    }

    @After
    public void tearDownCloudAndDevice() {
        TSmartTcp.release();
        TSmartApi.release();
        TSmartEnvironment.release();
        System.clearProperty(CommonUtil.PROPERTY_DEVICE_ADDRESS);
        System.clearProperty("tsmart.cloud.host");
        device.stop();
        cloud.stop();
    }

    /** The phone is on this Wi-Fi; with broadcast, the system tells the app it has just connected. */
    protected void phoneOnWifi(String ssid, String bssid, boolean broadcast) {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        if (broadcast) {
            Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(intent);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper (and lets the TCP/HTTP threads answer) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in " + timeoutMs + " ms");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start the given screen, advancing the clock by 100 ms per 20 ms of real time. */
    protected static Intent waitForStart(Activity activity, Class<?> target, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) shadowOf(activity).getNextStartedActivity();
            if (System.currentTimeMillis() > end) fail(target.getSimpleName() + " not started");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
