/*
 * Robolectric test that walks the whole add-device path screen by screen against the cloud and the
 * simulated hotspot device. Each screen is built from the intent the previous one started, which
 * waitForStart picks up. phoneOnWifi switches the phone between the router and the device hotspot
 * at the points where a user would. After binding, the test checks the cloud store's record and
 * the frames the device received, and a device tab fragment must list the device by its product
 * name.
 */
package com.velrivik.setupnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.velrivik.base.view.InputLayoutView;
import com.velrivik.cloudstub.SetupNetApi;
import com.velrivik.devicelist.DeviceListTest;
import com.velrivik.devicelist.DeviceTestSupport;
import com.velrivik.devicelist.FragmentHost;
import com.velrivik.devicelist.ui.FragmentDevice;
import com.velrivik.setupnet.ui.ActivityNetBindSuccess;
import com.velrivik.setupnet.ui.ActivityNetConnecting;
import com.velrivik.setupnet.ui.ActivityNetFirst;
import com.velrivik.setupnet.ui.ActivityNetSecond;
import com.velrivik.setupnet.ui.ActivityNetSetupWifiFail;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.setupnet.R;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.CloudSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Home Wi-Fi and password, device reset step, joining the device's hotspot, provisioning over local TCP,
 * the device coming online and being bound to the family: the whole path through the screens; the device tab lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetSetupFlowTest extends SetupNetTestSupport {

    @Test
    public void provisionAndBind() throws Exception {
        // The family list is fetched through DeviceTestSupport.call, so it is loaded before the
        // first screen starts.
        DeviceTestSupport.call(new DeviceTestSupport.Sink<List<FamilyEntity>>() {}, // as the home page does: the current family
                cb -> TSmartApi.TSmartFamily().getFamilyList(cb));
        ActivityNetFirst first = Robolectric.buildActivity(ActivityNetFirst.class,
                new Intent(app, ActivityNetFirst.class).putExtra("productId", PRODUCT_ID)).setup().get();
        // Once next is enabled, the account field must show the home SSID that setup put the phone
        // on.
        CloudSession.await(() -> ((Button) first.findViewById(R.id.btn_next)).isEnabled(), 5000);
        assertEquals(HOME_SSID, ((InputLayoutView) first.findViewById(R.id.input_layout_account)).getText());
        ((InputLayoutView) first.findViewById(R.id.input_layout_password)).input.setText(HOME_PASSWORD);
        first.findViewById(R.id.btn_next).performClick();
        phoneOnWifi(HOME_SSID, "aa:bb:cc:dd:ee:01", true); // the phone has joined the router: the password is right
        // The first screen moves on only after the broadcast above reports the phone joining the
        // router, and its intent carries the typed password in WIFI_INFO.
        Intent toSecond = waitForStart(first, ActivityNetSecond.class, 10000);
        ApWifiInfo wifi = toSecond.getParcelableExtra("WIFI_INFO");
        assertEquals(HOME_PASSWORD, wifi.getPwd());

        ActivityNetSecond second = Robolectric.buildActivity(ActivityNetSecond.class, toSecond).setup().get();
        second.findViewById(R.id.btn_next).performClick();
        // The second step's next button must open the hotspot screen within 5 s.
        Intent toHotspot = waitForStart(second, ActivityNetSetupWifiFail.class, 5000);

        ActivityNetSetupWifiFail hotspot = Robolectric.buildActivity(ActivityNetSetupWifiFail.class, toHotspot).setup().get();
        // The setup-Wi-Fi button sends the user to the system settings; the broadcast right after
        // is the join that the screen waits for.
        hotspot.findViewById(R.id.btn_setup_wifi).performClick();
        phoneOnWifi("T-Smart-0001", "02:00:00:00:00:99", true); // the user joined the device's hotspot in the settings
        Intent toConnecting = waitForStart(hotspot, ActivityNetConnecting.class, 10000);

        ActivityController<ActivityNetConnecting> connecting = Robolectric.buildActivity(ActivityNetConnecting.class, toConnecting).setup();
        phoneOnWifi(HOME_SSID, "aa:bb:cc:dd:ee:01", false); // the phone goes back to the router
        // Provisioning over local TCP, the device coming online and the bind together get 20 s.
        waitForStart(connecting.get(), ActivityNetBindSuccess.class, 20000);

        // Reads the cloud's own record: the device must be online, bound to a family and given the
        // home SSID.
        SetupNetApi.Device bound = SetupNetApi.of(cloud.getStore()).getDevice(DEVICE_UID);
        assertNotNull(bound);
        assertTrue(bound.online);
        assertNotNull(bound.familyId);
        assertEquals(HOME_SSID, bound.ssid);
        // Exactly three of the frames the device received carry cmd 82, 13 or 0.
        assertEquals(3, device.getReceived().stream().filter(f -> f.get("cmd").getAsInt() == 82
                || f.get("cmd").getAsInt() == 13 || f.get("cmd").getAsInt() == 0).count());

        // the device tab now lists the new device, named as its product
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        // Added with commitNow into the host's centre container; the tab's text is polled for up
        // to 10 s until it contains the product's display name.
        FragmentDevice tab = new FragmentDevice();
        host.getSupportFragmentManager().beginTransaction().add(com.velrivik.base.R.id.fl_center, tab).commitNow();
        CloudSession.await(() -> DeviceListTest.texts(tab.getView()).contains("Wall boiler W1"), 10000);
    }
}
