/*
 * Robolectric tests that build the React Native host with a package holding the TBNative and
 * RNRootPage modules and the WheelPicker view manager. They then call module methods and set view
 * props by name, the way the JS bridge would. Each test calls host() first, which swaps
 * RnTestApp's static package list and clears the host so a manager from an earlier list is not
 * reused. Results are read back from the Wi-Fi shadows, the intents started on the application and
 * the events the React context emitted.
 */
package com.velrivik.lib.rn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.velrivik.base.view.wheel.WheelPicker;
import com.velrivik.lib.rn.react.RNRootPage;
import com.velrivik.lib.rn.react.RNWheelPickerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** The RN page's native module TBNative and its WheelPicker view, driven through the RN host as the JS side would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RnTestApp.class)
public class RnNativeViewsTest {

    /**
     * Returns a fresh instance manager whose modules and view manager come from the anonymous
     * package below; the first test sets its time zone and Wi-Fi shadow before calling it.
     */
    private ReactInstanceManager host() {
        // Assigning the static field replaces, rather than adds to, whatever list a previous test
        // installed.
        RnTestApp.packages = Collections.singletonList(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Arrays.asList(new TBNative(reactContext), new RNRootPage(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.singletonList(new RNWheelPickerManager());
            }
        });
        RnTestApp app = (RnTestApp) RuntimeEnvironment.getApplication();
        // Drops the manager the host has cached, so getReactInstanceManager on the next line
        // builds one from the packages just set.
        app.getReactNativeHost().clear();
        return app.getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void tbNativeAnswersWifiAndTimeZone() throws Exception {
        // A fixed zone keeps the expected answer stable: GMT+08:00 must come back as the string
        // "8".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // ShadowWifiInfo builds a WifiInfo without a real connection; the SSID set on it must be
        // returned unchanged by getWiFiInfo.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("T-Smart_0001");
        shadowOf(wifi).setConnectionInfo(info);
        ReactInstanceManager host = host();

        assertEquals("8", host.callMethod("TBNative", "getCurrentTimeZone"));
        assertEquals("T-Smart_0001", host.callMethod("TBNative", "getWiFiInfo"));
        // goWifiSetting returns nothing to check; its effect is the settings intent queued on the
        // application shadow, which is read on the next line.
        host.callMethod("TBNative", "goWifiSetting");
        assertEquals("android.settings.WIFI_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** As the platform: with Wi-Fi off the configured-network list is null. */
    @Implements(WifiManager.class)
    public static class WifiOffManager extends ShadowWifiManager {
        /**
         * Changes ShadowWifiManager's answer only while Wi-Fi is disabled, so the module's
         * handling of a null list runs; with Wi-Fi on, the stock shadow behaviour stays.
         */
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return isWifiEnabled() ? super.getConfiguredNetworks() : null;
        }
    }

    @Test
    @Config(shadows = WifiOffManager.class)
    public void tbNativeAnswersWithWifiOff() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Disabling goes through the shadow, so under WifiOffManager getConfiguredNetworks now
        // returns null.
        wifi.setWifiEnabled(false);
        // The module must still answer rather than throw, and the answer is Android's placeholder
        // for an unknown SSID.
        assertEquals("<unknown ssid>", host().callMethod("TBNative", "getWiFiInfo"));
    }

    @Test
    public void wheelPickerTakesJsPropsAndReportsTheSelection() throws Exception {
        ReactInstanceManager host = host();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        @SuppressWarnings("unchecked")
        ViewManager<View> manager = host.getViewManager("WheelPicker");
        // The view is created with a themed context over the live React context and a real
        // activity, as the UI manager would do it; the cast holds because the manager registered
        // as WheelPicker creates WheelPicker views.
        WheelPicker picker = (WheelPicker) manager.createView(new ThemedReactContext(host.getCurrentReactContext(), activity));
        // Id 7 is the view tag that emitted events must carry; it is asserted as the first event
        // field below.
        picker.setId(7);
        // Text size 20 sets the item height the drag below relies on: 2 x 20 = 40 px at density 1.
        manager.updateProperty(picker, "itemTextSize", 20);
        // Items are the strings 10, 20 and 30, at positions 0, 1 and 2.
        manager.updateProperty(picker, "data", WritableNativeArray.fromList(Arrays.asList("10", "20", "30")));
        manager.updateProperty(picker, "selectedItemPosition", 1);
        // The colour string must be parsed: #ff0000 equals Color.RED.
        manager.updateProperty(picker, "selectedItemTextColor", "#ff0000");
        manager.updateProperty(picker, "cyclic", true);
        // updateProperty applies a prop at once with no layout pass, so position and colour can be
        // checked straight away.
        assertEquals(1, picker.getSelectedItemPosition());
        assertEquals(Color.RED, picker.getSelectedItemTextColor());

        // the user drags the wheel up by one item (item height = 2 x text size at density 1)
        activity.setContentView(picker);
        // Measuring and laying out gives the picker real 200 x 200 bounds before touches arrive;
        // the drag starts at the centre point 100,100.
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moving from y 100 to 60 is a 40 px upward drag, exactly one item height, so position 1
        // advances to 2 and the selected data becomes 30.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 60, 0));

        // Only the last emitted event is checked, because the drag may emit earlier selection
        // events on the way.
        List<Object[]> events = host.getCurrentReactContext().getEmittedEvents();
        Object[] last = events.get(events.size() - 1);
        // Each event holds the view id, the event name and the payload map, in that order.
        assertEquals(7, last[0]);
        assertEquals("onItemSelectedListener", last[1]);
        assertEquals("30", ((WritableMap) last[2]).getString("data"));
        assertEquals(2, ((WritableMap) last[2]).getInt("position"));

        // JS removes props: the bridge passes null, the picker goes back to its defaults
        manager.updateProperty(picker, "selectedItemTextColor", null);
        manager.updateProperty(picker, "maxWidthText", null);
        manager.updateProperty(picker, "data", null);
        // With no colour set the selected text is black, and null data leaves an empty list rather
        // than a null one.
        assertEquals(Color.BLACK, picker.getSelectedItemTextColor());
        assertEquals(0, picker.getData().size());
    }
}
