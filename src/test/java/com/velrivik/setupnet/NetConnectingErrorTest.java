/*
 * Robolectric tests of ActivityNetConnecting's failure paths against the simulated hotspot device.
 * connect puts the phone on the device's hotspot and starts the screen with the home Wi-Fi
 * details. Each test then breaks one step and waits for the bind-fail screen: a wrong password, a
 * silent device, a device that never comes online, or a phone that is not on the hotspot.
 */
package com.velrivik.setupnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrivik.cloudstub.SetupNetApi;
import com.velrivik.setupnet.ui.ActivityNetBindFail;
import com.velrivik.setupnet.ui.ActivityNetConnecting;
import com.velrivik.tsmart.setupnet.R;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The configure-and-bind screen's failures: each ends on the bind-fail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConnectingErrorTest extends SetupNetTestSupport {

    private ActivityNetConnecting connect(String password) {
        // The phone appears to be on the device's hotspot, with no broadcast sent.
        phoneOnWifi("T-Smart-0001", "02:00:00:00:00:99", false);
        ApWifiInfo wifi = new ApWifiInfo();
        wifi.setSsid(HOME_SSID);
        wifi.setPwd(password);
        wifi.setAuth("WPA");
        return Robolectric.buildActivity(ActivityNetConnecting.class, new Intent(app, ActivityNetConnecting.class)
                .putExtra("WIFI_INFO", wifi).putExtra("productId", PRODUCT_ID)).setup().get();
    }

    private void assertBindFail(ActivityNetConnecting activity, int toast) {
        // Waits up to 20 s, then checks that the product id is passed on and that the latest toast
        // is the expected message.
        Intent fail = waitForStart(activity, ActivityNetBindFail.class, 20000);
        assertEquals(PRODUCT_ID, fail.getStringExtra("productId"));
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordReportedByDevice() {
        assertBindFail(connect("wrong-password"), R.string.net_setup_net_fail);
        // A rejected password leaves no device record in the cloud store.
        assertNull(SetupNetApi.of(cloud.getStore()).getDevice(DEVICE_UID));
    }

    @Test
    public void deviceSilentTimesOut() {
        // The device stops answering provisioning, so the screen has to give up after a timeout.
        device.setAnswerProvisioning(false);
        assertBindFail(connect(HOME_PASSWORD), R.string.net_setup_net_fail);
    }

    @Test
    public void deviceNeverOnlineBindFails() {
        device.setGoOnline(false);
        ActivityNetConnecting activity = connect(HOME_PASSWORD);
        // Only the product id is checked here, after a wait of up to 30 s; no toast is asserted.
        Intent fail = waitForStart(activity, ActivityNetBindFail.class, 30000);
        assertEquals(PRODUCT_ID, fail.getStringExtra("productId"));
    }

    @Test
    public void phoneNotOnDeviceHotspot() {
        ApWifiInfo wifi = new ApWifiInfo();
        // No password or auth is set, and the phone stays on the home Wi-Fi from setup, so it is
        // not on the device's hotspot.
        wifi.setSsid(HOME_SSID);
        ActivityNetConnecting activity = Robolectric.buildActivity(ActivityNetConnecting.class,
                new Intent(app, ActivityNetConnecting.class).putExtra("WIFI_INFO", wifi).putExtra("productId", PRODUCT_ID)).setup().get();
        assertBindFail(activity, R.string.net_connect_ap_fail);
    }
}
