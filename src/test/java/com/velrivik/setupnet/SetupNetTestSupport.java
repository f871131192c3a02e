/*
 * Base class for the set-up tests, run before and after each one. Before each test it starts a
 * CloudSession and a SimulatedApDevice on a free port that knows the home router, and points the
 * app's device address at it. It also logs a user in and grants location access, because Android
 * shows Wi-Fi details only with it, leaving the phone on the home Wi-Fi. After each test it stops
 * the device and the session. phoneOnWifi changes which network the phone appears to be on and can
 * broadcast the connection, and waitForStart polls an activity's started intents while moving the
 * main looper's clock forward.
 */
package com.velrivik.setupnet;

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
import com.velrivik.tsmart.CloudSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;


/**
 * Cloud stand-in and a simulated hotspot device on free ports, the SDK pointed at them, a logged-in user,
 * the phone on the home Wi-Fi (Robolectric's Wi-Fi shadows stand for the phone's Wi-Fi switching).
 */
public abstract class SetupNetTestSupport {
    /**
     * Shared values for the subclasses' assertions: the router the simulated device accepts, the
     * device uid used to find the cloud record, and the product id the screens receive.
     */
    protected static final String HOME_SSID = "HomeWifi";
    protected static final String HOME_PASSWORD = "secret123";
    protected static final String DEVICE_UID = "uid-0001";
    protected static final String PRODUCT_ID = "p100";

    protected Application app;
    protected CloudStub cloud;
    protected SimulatedApDevice device;
    /**
     * JUnit creates a new instance for each test, so every test gets its own session and cloud.
     */
    private final CloudSession session = new CloudSession();

    @Before
    public void setUpCloudAndDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = session.start().stub;
        // The device talks to the cloud's HTTP port and knows only HOME_SSID with HOME_PASSWORD.
        device = new SimulatedApDevice(DEVICE_UID, PRODUCT_ID, "http://127.0.0.1:" + session.httpPort).addRouter(HOME_SSID, HOME_PASSWORD);
        // start(0) lets the OS pick a free port; the app reads the device's host and port from
        // this system property.
        System.setProperty(CommonUtil.PROPERTY_DEVICE_ADDRESS, "127.0.0.1:" + device.start(0));
        // Initialised with privacy consent given, before any screen is built.
        AMapManager.getInstance().init(app, true);
        AMapManager.getInstance().updatePrivacyAgree(true);
        // Logs in with this phone number, so the SDK calls the screens make carry a token.
        session.login("13800000001");

        // Fine location, location services on and high-accuracy mode: Android hides the Wi-Fi SSID
        // from apps without them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // No broadcast here: the phone is already on the home Wi-Fi when a screen starts.
        phoneOnWifi(HOME_SSID, "aa:bb:cc:dd:ee:01", false);
    }

    @After
    public void tearDownCloudAndDevice() {
        // Cleared first, so a later test does not find the address of a device that has stopped.
        System.clearProperty(CommonUtil.PROPERTY_DEVICE_ADDRESS);
        device.stop();
        session.stop();
    }

    /** The phone is on this Wi-Fi; with broadcast, the system tells the app it has just connected. */
    protected void phoneOnWifi(String ssid, String bssid, boolean broadcast) {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // setConnectionInfo changes what the app reads from getConnectionInfo at once; screens
        // that react only to events also need the broadcast.
        shadowOf(wifiManager).setConnectionInfo(info);
        if (broadcast) {
            Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // The NetworkInfo extra reports a connected Wi-Fi network, the form that receivers of
            // NETWORK_STATE_CHANGED_ACTION read.
            intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(intent);
            // Runs the receivers now, so callers see their effect as soon as this method returns.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the activity to start the given screen, advancing the clock by 100 ms per 20 ms of real time. */
    protected static Intent waitForStart(Activity activity, Class<?> target, long timeoutMs) {
        // The deadline is in wall-clock time, not on the shadow clock advanced below.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // Accepts only an intent whose component names the target; getNextStartedActivity then
            // takes it off the queue.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return shadowOf(activity).getNextStartedActivity();
            }
            // Any other started intent is taken off so the next one can be peeked; otherwise an
            // earlier, unrelated start would block the match until the timeout.
            if (next != null) shadowOf(activity).getNextStartedActivity();
            // fail throws AssertionError, the only way out of the loop besides the return.
            if (System.currentTimeMillis() > end) fail(target.getSimpleName() + " not started");
            // Advances the paused main looper by 100 ms so that delayed posts, such as timeouts,
            // run.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // The short sleep gives background threads real time to post their results to the
                // main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked because the method declares no exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}
