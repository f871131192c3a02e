/*
 * Runs local device control against SimulatedApDevice instances on loopback sockets. The first
 * test sets a hotspot connection and DHCP address and points the device-address property at one
 * device. It expects the TBTcp module to connect and emit connectEvent to JS, then routes sendCmd
 * and sendDataPoints through to frames the device receives. The second connects two devices
 * directly through the TSmartTcp local manager, drops both links and waits until each has received
 * two cmd 13 frames; the third calls the manager after release. Every wait goes through waitFor,
 * which also advances the main looper.
 */
package com.velrivik.lib.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.velrivik.cloudstub.SimulatedApDevice;
import com.velrivik.lib.mina.socket.impl.MinaSocketFactory;
import com.velrivik.setupnet.utils.CommonUtil;
import com.velrivik.tsmart.interfaces.ITSmartLocalManager;
import com.velrivik.tsmart.interfaces.TSmartTcp;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Local control through TBTcp: on the device's own hotspot (SSID "T-Smart...") the page connects to the device at
 * the device-address setting (as setup-net has it; here a free port) and sends commands and data points to it.
 * Under it, TSmartTcp's local manager: devices set to auto-connect log in again after their link drops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RnTestApp.class)
public class RnLocalDeviceTest {

    @Test
    public void pageConnectsToTheDeviceOnItsHotspotAndControlsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimulatedApDevice device = new SimulatedApDevice("uid-t1", "p400", null);
        // Port 0 lets the device bind a free port; the port returned by start goes into the
        // address property.
        System.setProperty(CommonUtil.PROPERTY_DEVICE_ADDRESS, "127.0.0.1:" + device.start(0));
        try {
            // the phone is on the device's hotspot: address 127.0.0.5, so the gateway is 127.0.0.1
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("T-Smart_1234");
            shadowOf(wifi).setConnectionInfo(info);
            DhcpInfo dhcp = new DhcpInfo();
            // DhcpInfo stores the address low byte first: 127 | (5 << 24) is 0x0500007F, read as
            // 127.0.0.5.
            dhcp.ipAddress = 127 | (5 << 24);
            shadowOf(wifi).setDhcpInfo(dhcp);
            // The property and Wi-Fi state are all set before init and before the host is built.
            TSmartTcp.init(app);
            RnTestApp.packages = Collections.singletonList(new RnPackages());
            ((RnTestApp) app).getReactNativeHost().clear();
            ReactInstanceManager host = ((RnTestApp) app).getReactNativeHost().getReactInstanceManager();

            List<Object[]> events = host.getCurrentReactContext().getEmittedEvents();
            // Waits up to 15 seconds for the module to connect without any JS call and emit
            // connectEvent.
            waitFor(() -> connectEvent(events) != null, 15000);
            WritableMap connect = connectEvent(events);
            // The connect flag is read through toHashMap, where it must equal Boolean true.
            assertTrue(connect.toHashMap().get("connect").equals(true));
            assertEquals("uid-t1", connect.getString("uid"));
            assertEquals("p400", connect.getString("productId"));

            // Callback results land in this queue; a first argument of 0 is the result asserted
            // below.
            BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);
            Callback callback = results::add;
            host.callMethod("TBTcp", "sendCmd", "uid-t1", "{\"power\":1}", callback);
            waitFor(() -> !results.isEmpty(), 10000);
            assertEquals(0, results.poll(1, TimeUnit.SECONDS)[0]);
            host.callMethod("TBTcp", "sendDataPoints", "uid-t1", "[{\"index\":1,\"type\":0,\"length\":1,\"value\":\"1\"}]", callback);
            // The data points must reach the device as a frame with cmd 60 whose data holds the
            // device uid, and a cmd 2 frame must also have arrived.
            waitFor(() -> sent(device, 60) != null, 10000);
            assertEquals("uid-t1", sent(device, 60).getAsJsonObject("data").get("uid").getAsString());
            assertTrue(sent(device, 2) != null);
            host.callMethod("TBTcp", "disconnect", "uid-t1");
        } finally {
            // Release, stop and clearing the property run even on failure, so the next test starts
            // without the module, the device or the address.
            TSmartTcp.release();
            device.stop();
            System.clearProperty(CommonUtil.PROPERTY_DEVICE_ADDRESS);
        }
    }

    @Test
    public void twoAutoConnectDevicesThatLoseTheirLinkBothLogInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimulatedApDevice first = new SimulatedApDevice("uid-a", "p400", null);
        SimulatedApDevice second = new SimulatedApDevice("uid-b", "p400", null);
        String[] hosts = {"127.0.0.1", "localhost"}; // two devices, two addresses
        int[] ports = {first.start(0), second.start(0)};
        try {
            TSmartTcp.init(app);
            // Read by the wait loop while connect callbacks add to it.
            List<TBLocalDevice> connected = new CopyOnWriteArrayList<>();
            for (int i = 0; i < 2; i++) {
                TSmartTcp.getTSmartAP().connectLocalDevice(hosts[i], ports[i], device -> {
                    // Auto-connect is switched on in the connect callback, before any link drops.
                    device.setAutoConnect(true);
                    connected.add(device);
                });
            }
            waitFor(() -> connected.size() == 2 && connected.stream().allMatch(TBLocalDevice::isConnect), 15000);
            for (int i = 0; i < 2; i++) {
                // Each link is closed from the socket factory's side, one per host and port pair.
                MinaSocketFactory.getMinaSocket().disconnect(hosts[i], ports[i]); // the link drops
            }
            // The wait ends only once each device has received two cmd 13 frames in all.
            waitFor(() -> logins(first) == 2 && logins(second) == 2, 15000);
        } finally {
            TSmartTcp.release();
            first.stop();
            second.stop();
        }
    }

    @Test
    public void apListScanAfterReleaseDoesNotCrash() {
        TSmartTcp.init(RuntimeEnvironment.getApplication());
        ITSmartLocalManager ap = TSmartTcp.getTSmartAP();
        // The manager is taken before release and used after it; the test passes if the scan call
        // returns without throwing.
        TSmartTcp.release();
        TBLocalDevice device = new TBLocalDevice();
        device.setConnect(true);
        ap.startScanWifiList(device, null);
    }

    /**
     * Counts the cmd 13 frames the device has received so far.
     */
    private static long logins(SimulatedApDevice device) {
        return device.getReceived().stream().filter(f -> f.get("cmd").getAsInt() == 13).count();
    }

    private static WritableMap connectEvent(List<Object[]> events) {
        // Scans a copy made by toArray, so events added during the scan cannot disturb the loop;
        // the first connectEvent wins, and null means none has arrived yet.
        for (Object[] e : events.toArray(new Object[0][])) {
            if ("connectEvent".equals(e[0])) return (WritableMap) e[1];
        }
        return null;
    }

    /**
     * Returns the first received frame with the given cmd, or null if there is none.
     */
    private static JsonObject sent(SimulatedApDevice device, int cmd) {
        for (JsonObject frame : device.getReceived()) {
            if (frame.get("cmd").getAsInt() == cmd) return frame;
        }
        return null;
    }

    /** Runs the main looper, its clock 100 ms on per 20 ms of real time (the module connects after a delay). */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The timeout counts real time, while each pass moves the looper clock 100 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // fail throws, so a missed deadline ends the loop with the timeout in the message.
            if (System.currentTimeMillis() > end) fail("condition not met in " + timeoutMs + " ms");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
