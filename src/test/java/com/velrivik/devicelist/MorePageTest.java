/*
 * Exercises the device "more" screen and its subpages for one device, bound to the default family
 * in setUp. setUp also loads that family's device list through the SDK before any screen opens.
 * Each screen then finds its device through the deviceId extra that intent adds. The main test
 * walks each menu row to its started page, drives the repair-point region picker, renames the
 * device through a dialog and removes it twice. The other tests check the info screen's fields and
 * a firmware update that a connected simulator carries to completion.
 */
package com.velrivik.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;

import com.velrivik.base.BaseApplication;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.base.view.InputLayoutView;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.cloudstub.SimulatedDevice;
import com.velrivik.devicelist.ui.more.ActivityDeviceInfo;
import com.velrivik.devicelist.ui.more.ActivityFirmwareUpdate;
import com.velrivik.devicelist.ui.more.ActivityMaintain;
import com.velrivik.devicelist.ui.more.ActivityMore;
import com.velrivik.tsmart.AppMqtt;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device "more" page jobs through the screens: its pages, rename, remove, info, firmware update to done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MorePageTest {
    private final DeviceTestSupport s = new DeviceTestSupport();
    /**
     * The cloud's record of the bound device; the tests read its id, name, product, MAC and
     * upgrade status.
     */
    private DeviceApi.Device device;

    @Before
    public void setUp() throws Exception {
        s.start();
        s.login("13800000011");
        // DEFAULT_FAMILY is the family the SDK falls back to when none is current, so no family
        // has to be created here.
        device = s.bind(DeviceTestSupport.DEFAULT_FAMILY, "uid-more");
        s.loadDevices(DeviceTestSupport.DEFAULT_FAMILY);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private Intent intent(Class<?> cls) {
        // Every screen here looks its device up by this deviceId extra; the info test overrides it
        // for the unknown-device case.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("deviceId", device.id);
    }

    @Test
    public void moreScreenOpensItsPagesRenamesAndRemovesTheDevice() throws Exception {
        RouterRuler.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ActivityController<ActivityMore> c = Robolectric.buildActivity(ActivityMore.class, intent(ActivityMore.class)).setup();
        ActivityMore more = c.get();
        TextView update = more.findViewById(R.id.tv_more_device_update);
        // The update row switches to the new-version label once the firmware check has answered.
        CloudSession.await(() -> more.getString(R.string.device_list_more_new_version_found).contentEquals(update.getText()));
        // rows and pages are parallel arrays: clicking rows[i] must start an activity whose class
        // name ends with pages[i].
        int[] rows = {R.id.tv_more_device_info_bg, R.id.tv_more_device_update_bg, R.id.tv_more_device_repair_bg,
                R.id.tv_more_user_guide, R.id.tv_more_device_feedback_bg, R.id.tv_more_device_upload_location_bg};
        String[] pages = {"ActivityDeviceInfo", "ActivityFirmwareUpdate", "ActivityMaintain", "ActivityUserGuide",
                "ActivityFeedback", "FamilyLocationActivity"};
        Intent toMaintain = null;
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            // Each intent is popped and checked only, not launched; the maintenance intent is kept
            // for the next step.
            Intent next = Shadows.shadowOf(more).getNextStartedActivity();
            String started = next.getComponent().getClassName();
            // The started class name is the assertion message, so a failure shows which page
            // actually opened.
            assertTrue(started, started.endsWith("." + pages[i]));
            if (started.endsWith(".ActivityMaintain")) toMaintain = next;
        }

        // repair points: a region picked level by level lists the points there
        ActivityMaintain maintain = Robolectric.buildActivity(ActivityMaintain.class, toMaintain).setup().get();
        // The region list is reached by position, as the second child of the header's first child,
        // so a change to that layout breaks this lookup.
        ListView regions = (ListView) ((ViewGroup) ((ViewGroup) maintain.findViewById(R.id.fl_content_header)).getChildAt(0)).getChildAt(1);
        // Three region levels are picked in turn; each level's entry is waited for before it is
        // clicked.
        for (String region : new String[]{"广东省", "广州市", "天河区"}) {
            CloudSession.await(() -> shows(regions, region));
            // performItemClick with a null view still reaches the list's item listener with the
            // position and id.
            for (int i = 0; i < regions.getCount(); i++) if (region.equals(regions.getItemAtPosition(i))) regions.performItemClick(null, i, i);
        }
        View page = maintain.getWindow().getDecorView();
        // Only points in the picked area may be listed; a point from another area must not appear.
        CloudSession.await(() -> shows(page, "Tianhe service centre") && shows(page, "Tianhe North repair point"));
        assertFalse(shows(page, "Nanshan repair point"));

        more.findViewById(R.id.tv_more_device_name_bg).performClick();
        // The rename dialog is the latest dialog shown; its input is filled and then confirmed.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((InputLayoutView) rename.findViewById(R.id.input_content)).getInput().setText("Study heater");
        rename.findViewById(R.id.text_confirm).performClick();
        TextView name = more.findViewById(R.id.tv_more_device_name);
        CloudSession.await(() -> "Study heater".contentEquals(name.getText()));
        // The new name must reach the cloud's record as well as the screen.
        assertEquals("Study heater", device.deviceName);

        more.findViewById(R.id.tv_more_delete_device).performClick();
        // The second bottom option of the dialog confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_content2).performClick();
        // peekNextStartedActivity waits without consuming the intent, so the assertion below can
        // still pop it.
        CloudSession.await(() -> Shadows.shadowOf(more).peekNextStartedActivity() != null);
        // The cloud no longer knows any device with this uid.
        assertNull(s.devices().findByUid("uid-more"));
        assertTrue(Shadows.shadowOf(more).getNextStartedActivity().getComponent().getClassName().endsWith(".HomePageActivity"));

        // removing it again: the cloud no longer knows it and says so
        more.findViewById(R.id.tv_more_delete_device).performClick();
        // The same removal steps run on a device the cloud has already dropped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_content2).performClick();
        CloudSession.await(() -> ShadowToast.getTextOfLatestToast() != null
                && !more.getString(R.string.common_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // A failed removal must not navigate anywhere.
        assertNull(Shadows.shadowOf(more).getNextStartedActivity());
        c.destroy(); // off the event bus
    }

    private static boolean shows(View v, String text) {
        // For a ListView the adapter items are compared, which also covers rows without a view
        // yet; otherwise the search recurses into the children.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ListView && v.isShown()) {
            for (int i = 0; i < ((ListView) v).getCount(); i++) if (text.equals(((ListView) v).getItemAtPosition(i))) return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void deviceInfoShowsModelMacAndSn() {
        // The MAC is "AA:BB:" plus the uid, as bind registered it; the model, heat load and power
        // come from the simulated product.
        ActivityDeviceInfo info = Robolectric.buildActivity(ActivityDeviceInfo.class, intent(ActivityDeviceInfo.class)).setup().get();
        assertEquals("TSH24-LG-2000", ((TextView) info.findViewById(R.id.tv_device_info_model)).getText().toString());
        assertEquals("AA:BB:uid-more", ((TextView) info.findViewById(R.id.tv_device_info_mac)).getText().toString());
        assertEquals("SNuid-more", ((TextView) info.findViewById(R.id.tv_device_info_sn)).getText().toString());
        assertEquals("24KW", ((TextView) info.findViewById(R.id.tv_device_info_heat_load)).getText().toString());
        assertEquals("2000W", ((TextView) info.findViewById(R.id.tv_device_info_elect_power)).getText().toString());
        // a device the app does not know: the screen opens with its placeholders
        ActivityDeviceInfo unknown = Robolectric.buildActivity(ActivityDeviceInfo.class,
                intent(ActivityDeviceInfo.class).putExtra("deviceId", "no-such-device")).setup().get();
        // The deviceId matches no device, and the screen must still open with its placeholder.
        assertEquals("--", ((TextView) unknown.findViewById(R.id.tv_device_info_heat_load)).getText().toString());
    }

    @Test
    public void firmwareScreenUpdatesToDoneThenFindsNothingNewer() throws Exception {
        // The simulator takes the record's product and MAC so that the cloud matches it to the
        // bound device.
        SimulatedDevice sim = new SimulatedDevice(device.productId, "uid-more").mac(device.extAddr);
        sim.connect(s.mqttPort); // the device itself performs the upgrade and reports it
        // Waits until the app's MQTT link to the cloud is up before the update screen opens.
        CloudSession.await(AppMqtt.instance()::isCloudConnect);
        ActivityFirmwareUpdate fw = Robolectric.buildActivity(ActivityFirmwareUpdate.class, intent(ActivityFirmwareUpdate.class)).setup().get();
        // The screen must show the newer firmware offered for the product next to the current
        // version.
        CloudSession.await(() -> DeviceApi.SIM_FIRMWARE_NEW.contentEquals(((TextView) fw.findViewById(R.id.tv_latest_version)).getText()));
        assertEquals(DeviceApi.SIM_FIRMWARE, ((TextView) fw.findViewById(R.id.tv_current_version)).getText().toString());
        Button update = fw.findViewById(R.id.btn_update);
        update.performClick();
        // After the click, the button's text turns to the updating label.
        CloudSession.await(() -> fw.getString(R.string.device_list_more_updating2).contentEquals(update.getText()));

        // the device reports its progress on its business topic: done
        CloudSession.await(fw::isFinishing);
        // The screen finishes itself when the device reports completion, and toasts the success
        // text.
        assertEquals(fw.getString(R.string.device_list_more_update_sucess), ShadowToast.getTextOfLatestToast());
        CloudSession.await(() -> device.upgradeStatus == 100); // the cloud heard it too

        // checking again: the cloud answers "latest" (200203), the screen says so
        ActivityFirmwareUpdate again = Robolectric.buildActivity(ActivityFirmwareUpdate.class, intent(ActivityFirmwareUpdate.class)).setup().get();
        // A second screen for the same device must show the already-latest block.
        CloudSession.await(() -> again.findViewById(R.id.cl_latest_version).getVisibility() == View.VISIBLE);
        sim.disconnect();
    }
}
