package com.velrivik.lib.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.velrivik.lib.rn.roombaview.IRobotMapView;
import com.velrivik.lib.rn.utils.GzipUtil;
import com.velrivik.tsmart.utils.Base64Util;
import com.velrivik.tsmart.CloudSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The robot map: the page's JS subscribes the device's map and path (RNMapAndPathModule.subscribeMapAndPathDP); what
 * the robot publishes on its business topic (Base64 of gzip) reaches the RNMap view over MQTT, decoded and drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RnTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RnMapTest extends RnCloudSupport {
    /**
     * The map is 800 × 800 cells, the same as the 800 px render, so one cell covers one pixel.
     */
    static final int W = 800, H = 800;

    /** 2-bit cells (0 unclean, 1 obstacle, 2 cleaned), 4 per byte, after a big-endian width/height header; row 0 is the bottom. */
    static String mapData() {
        // 4 header bytes plus 800 × 800 / 4 = 160 000 cell bytes. W is a multiple of 4, so no byte
        // spans two rows.
        ByteBuffer buf = ByteBuffer.allocate(4 + W * H / 4);
        buf.putShort((short) W).putShort((short) H);
        for (int cell = 0; cell < W * H; cell += 4) {
            int b = 0;
            for (int k = 0; k < 4; k++) {
                int row = (cell + k) / W;
                // Rows 0–399 are cleaned, row 799 (the top) is an obstacle, and rows 400–798 are
                // not cleaned.
                int value = row < 400 ? 2 : row == H - 1 ? 1 : 0;
                // Earlier cells go to higher bits: the first cell of each byte sits in its top two
                // bits.
                b = (b << 2) | value;
            }
            buf.put((byte) b);
        }
        return Base64Util.encodeToString(GzipUtil.compressForGzip(buf.array()));
    }

    /** big-endian int16 (x, y) in cm, then the robot's angle (float, rad). */
    static String pathData() {
        // Three int16 pairs (12 bytes) plus the 4-byte angle.
        ByteBuffer buf = ByteBuffer.allocate(3 * 4 + 4);
        buf.putShort((short) 0).putShort((short) 0);
        buf.putShort((short) 100).putShort((short) 0);
        buf.putShort((short) 100).putShort((short) -100);
        buf.putFloat(1.57f);
        return Base64Util.encodeToString(GzipUtil.compressForGzip(buf.array()));
    }

    @Test
    public void deviceMapAndPathAreDecodedAndDrawn() throws Exception {
        RnPackages packages = new RnPackages();
        RnTestApp.packages = Collections.singletonList(packages);
        RnTestApp app = (RnTestApp) RuntimeEnvironment.getApplication();
        app.getReactNativeHost().clear();
        ReactInstanceManager host = app.getReactNativeHost().getReactInstanceManager();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        @SuppressWarnings("unchecked")
        ViewManager<View> manager = host.getViewManager("RNMap");
        IRobotMapView map = (IRobotMapView) manager.createView(new ThemedReactContext(host.getCurrentReactContext(), activity));
        // These colours equal Color.GREEN, WHITE, BLACK and RED, which the pixel checks compare
        // against.
        manager.updateProperty(map, "cleanedColor", "#00ff00");
        manager.updateProperty(map, "unCleanColor", "#ffffff");
        manager.updateProperty(map, "obstacleColor", "#000000");
        manager.updateProperty(map, "pathColor", "#ff0000");
        activity.setContentView(map);

        // Both subscriptions come before the robot publishes. The messages are QoS 0 and not
        // retained, so anything sent earlier is lost.
        host.callMethod("RNMapAndPathModule", "subscribeMapAndPathDP", "p200", "uid-9", "dev9");
        // the device reports online on the same topic: the page hears it if it asked for the status
        host.callMethod("RNNetworkModule", "subscribeDeviceStatus", "dev9");
        MqttClient robot = new MqttClient("tcp://127.0.0.1:" + mqttPort, "robot-uid-9", new MemoryPersistence());
        robot.connect();
        try {
            robot.publish("p200/uid-9/business", envelope("online", "[{\"deviceId\":\"dev9\",\"online\":true}]"), 0, false);
            robot.publish("p200/uid-9/business", envelope("totalMap", "\"" + mapData() + "\""), 0, false);
            robot.publish("p200/uid-9/business", envelope("path", "\"" + pathData() + "\""), 0, false);
            // The path's red appears only after both the map and the path messages have arrived.
            CloudSession.await(() -> render(map).getPixel(404, 400) == Color.RED, 10000);
            // a map too short to hold anything, or cut short, is dropped: the map drawn stays
            robot.publish("p200/uid-9/business", envelope("totalMap", "\"AQI=\""), 0, false);
            byte[] gz = Base64Util.decode(mapData());
            robot.publish("p200/uid-9/business", envelope("totalMap",
                    "\"" + Base64Util.encodeToString(Arrays.copyOf(gz, gz.length / 2)) + "\""), 0, false);
            robot.publish("p200/uid-9/business", envelope("path", "\"AQ==\""), 0, false);
            // Nothing is expected to change, so a fixed pause and a looper idle stand in for
            // waiting on a condition.
            Thread.sleep(500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } finally {
            robot.disconnect();
            robot.close();
        }
        boolean online = false;
        // Keeps the last status event, so a later offline report would fail the check.
        for (Object[] e : host.getCurrentReactContext().getEmittedEvents()) {
            if ("DeviceStatusEvent".equals(e[0])) online = (Boolean) e[1];
        }
        assertTrue(online);
        Bitmap out = render(map);
        // the 800x800 map fills the view: the lower half is cleaned, the top row an obstacle, the rest not cleaned yet
        assertEquals(Color.GREEN, out.getPixel(100, 600));
        // With row 0 at the bottom, pixel row y shows map row 799 − y: y 600 is row 199, y 200 is
        // row 599, y 0 is row 799.
        assertEquals(Color.WHITE, out.getPixel(100, 200));
        assertEquals(Color.BLACK, out.getPixel(100, 0));
        // the path (0,0)->(1 m,0)->(1 m,-1 m) in px: (400,400)->(420,400)->(420,420), in the path colour
        assertEquals(Color.RED, out.getPixel(404, 400));
        // (404,404) is off the path, in row 395, which is cleaned. (404,396) is row 403, which is
        // not cleaned.
        assertEquals(Color.GREEN, out.getPixel(404, 404));
        assertEquals(Color.WHITE, out.getPixel(404, 396));

        // a tap on the map reaches JS as onClearLocationChange {location = x<<16 | y}
        map.setId(9);
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        List<Object[]> events = host.getCurrentReactContext().getEmittedEvents();
        Object[] last = events.get(events.size() - 1);
        assertEquals("onClearLocationChange", last[1]);
        // 300 << 16 | 200 = 19 661 000, with x in the upper 16 bits and y in the lower.
        assertEquals((300 << 16) | 200, ((WritableMap) last[2]).getInt("location"));
    }

    static Bitmap render(View map) {
        // Measured and laid out at exactly 800 × 800 so that map cells and pixels line up.
        map.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 800, 800);
        Bitmap out = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(out));
        return out;
    }

    static byte[] envelope(String method, String data) {
        // data is inserted as raw JSON, so string payloads must arrive already quoted.
        return ("{\"method\":\"" + method + "\",\"common\":{\"uid\":\"uid-9\",\"productId\":\"p200\",\"timestamp\":1}"
                + ",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
    }
}
