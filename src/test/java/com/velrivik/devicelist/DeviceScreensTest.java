/*
 * Opens two screens through RouterRuler, as the app does, and checks them against a signed-in
 * session. open pops the intent the router just started, checks its target class and builds that
 * activity from it, so each test must start a route before calling open. One test sets a data
 * point's value through its dialog and checks the value shown. The same test also checks that the
 * screen finishes when built with no product. The other lists the products offered as virtual
 * devices and picks one that has no page.
 */
package com.velrivik.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseApplication;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.devicelist.ui.DynamicDeviceActivity;
import com.velrivik.devicelist.ui.virtual.VirtualDeviceActivity;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.CloudSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The data-point control screen and the virtual device list, opened by their routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeviceScreensTest {
    private final DeviceTestSupport s = new DeviceTestSupport();

    @Before
    public void setUp() throws Exception {
        s.start();
        s.login("13800000021");
        // Each test starts its screen through a route, so the router is set up here first.
        RouterRuler.getInstance().init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // getNextStartedActivity consumes the intent, so open can be called once for each route
        // started.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the router's own intent keeps whatever extras the route set.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void dataPointScreenListsWritablePointsAndShowsTheValueSet() throws Exception {
        RouterRuler.getInstance().startDynamicDeviceActivity(RuntimeEnvironment.getApplication(), DeviceApi.SIM_PRODUCT_ID, "Heater");
        DynamicDeviceActivity page = open(DynamicDeviceActivity.class);
        RecyclerView points = page.findViewById(R.id.rv_dynamic);
        CloudSession.await(() -> ShareTest.find(points, "Target temperature") != null);
        // Clicking the point's row opens a dialog with a seek bar; its progress is set and then
        // confirmed.
        ShareTest.rowOf(ShareTest.find(points, "Target temperature")).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(com.velrivik.base.R.id.seekBar)).setProgress(17);
        // After confirming with progress 17, the list is expected to show the point's value as
        // 22°C.
        ShadowDialog.getLatestDialog().findViewById(com.velrivik.base.R.id.tv_confirm).performClick();
        // the screen is opened for a product, not a device: the value goes to its own model only (no MQTT send in the code)
        CloudSession.await(() -> ShareTest.find(points, "22°C") != null);

        // no product given: the screen closes
        assertTrue(Robolectric.buildActivity(DynamicDeviceActivity.class).setup().get().isFinishing());
    }

    @Test
    public void virtualDevicesListTheServersProductsAndTheChosenOneWithoutPageSaysSo() throws Exception {
        RouterRuler.getInstance().startVirtualDeviceActivity(RuntimeEnvironment.getApplication());
        VirtualDeviceActivity page = open(VirtualDeviceActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_device_list);
        CloudSession.await(() -> ShareTest.find(list, "Wall boiler W1") != null);
        // The list must hold exactly four products.
        assertEquals(4, list.getAdapter().getItemCount());
        ShareTest.rowOf(ShareTest.find(list, "Wall boiler W1")).performClick();
        // the app carries no page (RN bundle) for this product
        assertEquals(page.getString(R.string.device_list_developing), ShadowToast.getTextOfLatestToast());
    }
}
