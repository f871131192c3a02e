package com.velrivik.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrivik.base.BaseApplication;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.devicelist.ui.more.ActivityDeviceInfo;
import com.velrivik.devicelist.ui.more.ActivityFirmwareUpdate;
import com.velrivik.devicelist.ui.more.ActivityMore;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.devicelist.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The device "more" page: rename, info, firmware update, remove. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MorePageTest {
    private final DeviceTestSupport s = new DeviceTestSupport();
    private DeviceApi.Device device;

    @Before
    public void setUp() throws Exception {
        s.start();
        s.registerAndLogin("13800000011");
        FamilyEntity family = s.addFamily("Home", "Study");
        device = s.bind(family.getId(), "uid-more");
        s.loadDevices(family.getId());
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("deviceId", device.id);
    }

    @Test
    public void renameThenRemoveTheDevice() throws Exception {
        ActivityMore more = Robolectric.buildActivity(ActivityMore.class, intent(ActivityMore.class)).setup().get();
        TextView delete = more.findViewById(R.id.tv_more_delete_device);
        TextView update = more.findViewById(R.id.tv_more_device_update);
        DeviceTestSupport.waitUntil(() -> delete.getVisibility() == View.VISIBLE
                && more.getString(R.string.device_list_more_new_version_found).contentEquals(update.getText()));

        more.getVm().modifyDeviceName("Study heater");
        TextView name = more.findViewById(R.id.tv_more_device_name);
        DeviceTestSupport.waitUntil(() -> "Study heater".contentEquals(name.getText()));
        assertEquals("Study heater", device.deviceName);

        more.getVm().unBindDevice();
        DeviceTestSupport.waitUntil(() -> more.getString(R.string.common_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(s.devices().findByUid("uid-more"));
    }

    @Test
    public void deviceInfoShowsModelMacAndSn() {
        ActivityDeviceInfo info = Robolectric.buildActivity(ActivityDeviceInfo.class, intent(ActivityDeviceInfo.class)).setup().get();
        assertEquals("TS-HEAT24-LG-2000", ((TextView) info.findViewById(R.id.tv_device_info_model)).getText().toString());
        assertEquals("AA:BB:uid-more", ((TextView) info.findViewById(R.id.tv_device_info_mac)).getText().toString());
        assertEquals("SNuid-more", ((TextView) info.findViewById(R.id.tv_device_info_sn)).getText().toString());
        assertEquals("24KW", ((TextView) info.findViewById(R.id.tv_device_info_heat_load)).getText().toString());
        assertEquals("2000W", ((TextView) info.findViewById(R.id.tv_device_info_elect_power)).getText().toString());
    }

    @Test
    public void firmwareUpdateStartsThenNothingNewerIsFound() throws Exception {
        ActivityFirmwareUpdate fw = Robolectric.buildActivity(ActivityFirmwareUpdate.class, intent(ActivityFirmwareUpdate.class)).setup().get();
        View info = fw.findViewById(R.id.cl_new_version_info);
        DeviceTestSupport.waitUntil(() -> info.getVisibility() == View.VISIBLE);
        assertEquals(DeviceApi.SIM_FIRMWARE_NEW, ((TextView) fw.findViewById(R.id.tv_latest_version)).getText().toString());
        assertEquals(DeviceApi.SIM_FIRMWARE, ((TextView) fw.findViewById(R.id.tv_current_version)).getText().toString());

        fw.findViewById(R.id.btn_update).performClick();
        TextView button = fw.findViewById(R.id.btn_update);
        DeviceTestSupport.waitUntil(() -> fw.getString(R.string.device_list_more_updating2).contentEquals(button.getText()));
        assertEquals(0, device.upgradeStatus);

        // the stand-in finishes the upgrade: a new check finds nothing newer
        s.devices().finishUpgrade("uid-more");
        ActivityFirmwareUpdate again = Robolectric.buildActivity(ActivityFirmwareUpdate.class, intent(ActivityFirmwareUpdate.class)).setup().get();
        View latest = again.findViewById(R.id.cl_latest_version);
        DeviceTestSupport.waitUntil(() -> latest.getVisibility() == View.VISIBLE);
        assertTrue(again.findViewById(R.id.cl_new_version_info).getVisibility() != View.VISIBLE);
    }
}
