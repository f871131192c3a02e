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
import com.velrivik.devicelist.vm.more.FirmwareUpdateVM;
import com.velrivik.devicelist.vm.more.MoreViewModel;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion;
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

/** The device "more" page jobs: rename, remove, info, firmware update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MorePageTest {
    private final DeviceTestSupport s = new DeviceTestSupport();
    private DeviceApi.Device device;

    @Before
    public void setUp() throws Exception {
        s.start();
        s.registerAndLogin("13800000011");
        device = s.bind(DeviceTestSupport.DEFAULT_FAMILY, "uid-more");
        s.loadDevices(DeviceTestSupport.DEFAULT_FAMILY);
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
        // ActivityMore itself waits for AppMqtt (firmware page) and the RN page: its view model carries the jobs
        MoreViewModel more = new MoreViewModel();
        more.init(device.id, false);
        DeviceTestSupport.waitUntil(() -> more.getDeviceDetailInfo().getValue() != null);
        assertEquals(device.deviceName, more.getDeviceDetailInfo().getValue().getDeviceName());

        more.modifyDeviceName("Study heater");
        DeviceTestSupport.waitUntil(() -> "Study heater".equals(more.getModifyNameLiveData().getValue()));
        assertEquals("Study heater", device.deviceName);

        more.unBindDevice();
        DeviceTestSupport.waitUntil(() -> more.getUnbindLiveData().getValue() != null);
        assertNull(s.devices().findByUid("uid-more"));

        // removing it again: the cloud no longer knows it, the failure clears the result
        more.unBindDevice();
        DeviceTestSupport.waitUntil(() -> more.getUnbindLiveData().getValue() == null);
    }

    @Test
    public void deviceInfoShowsModelMacAndSn() {
        ActivityDeviceInfo info = Robolectric.buildActivity(ActivityDeviceInfo.class, intent(ActivityDeviceInfo.class)).setup().get();
        assertEquals("TSH24-LG-2000", ((TextView) info.findViewById(R.id.tv_device_info_model)).getText().toString());
        assertEquals("AA:BB:uid-more", ((TextView) info.findViewById(R.id.tv_device_info_mac)).getText().toString());
        assertEquals("SNuid-more", ((TextView) info.findViewById(R.id.tv_device_info_sn)).getText().toString());
        assertEquals("24KW", ((TextView) info.findViewById(R.id.tv_device_info_heat_load)).getText().toString());
        assertEquals("2000W", ((TextView) info.findViewById(R.id.tv_device_info_elect_power)).getText().toString());
    }

    @Test
    public void firmwareUpdateStartsThenNothingNewerIsFound() throws Exception {
        FirmwareUpdateVM fw = new FirmwareUpdateVM();
        fw.init(device.id);
        DeviceTestSupport.waitUntil(() -> fw.getCheckVersionLiveData().getValue() != null);
        FirmwareUpdateVersion v = fw.getCheckVersionLiveData().getValue().get(0);
        assertEquals(DeviceApi.SIM_FIRMWARE, v.getFirmwareUpdateTask().getStartVersion());
        assertEquals(DeviceApi.SIM_FIRMWARE_NEW, v.getFirmwareUpdateTask().getEndVersion());

        fw.firmwareUpdate();
        DeviceTestSupport.waitUntil(() -> fw.getFirmwareUpdateLiveData().getValue() != null);
        assertEquals(0, device.upgradeStatus);

        // the stand-in finishes the upgrade: a new check finds nothing newer (code 200203 -> empty list)
        s.devices().finishUpgrade("uid-more");
        FirmwareUpdateVM again = new FirmwareUpdateVM();
        again.init(device.id);
        DeviceTestSupport.waitUntil(() -> again.getCheckVersionLiveData().getValue() != null);
        assertTrue(again.getCheckVersionLiveData().getValue().isEmpty());
    }
}
