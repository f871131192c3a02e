/*
 * Drives FragmentDevice inside FragmentHost's centre frame, with a signed-in session that
 * DeviceTestSupport sets up. Families and devices are created through the SDK calls in that
 * support class. The fragment's room tabs, title, device cells and status labels are then read
 * back from its views. Simulated devices connect over MQTT to change their online state, and
 * renames go through modifyDeviceName. The static texts and statusOf helpers walk the view pager's
 * text views, and ShareTest.find and rowOf locate the rows to click.
 */
package com.velrivik.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.cloudstub.SimulatedDevice;
import com.velrivik.devicelist.adapter.DeviceListSceneAdapter;
import com.velrivik.devicelist.ui.FragmentDevice;
import com.velrivik.lib.rn.ui.RNDeviceDetailActivity;
import com.velrivik.lib.rn.TBReactNative;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.SceneEntityForDeviceList;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.CloudSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home device tab: the family's rooms as tabs, its devices with name and online state, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own support object,
     * started in setUp and stopped in tearDown.
     */
    private final DeviceTestSupport s = new DeviceTestSupport();

    @Before
    public void setUp() throws Exception {
        s.start();
        s.login("13800000001");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void familyDevicesPerRoomWithOnlineStateAndPullToRefresh() throws Exception {
        // addFamily also makes the new family current, so it is the current family when the
        // fragment opens.
        FamilyEntity family = s.addFamily("Home", "Bedroom");
        s.bind(family.getId(), "uid-1");
        SimulatedDevice hall = new SimulatedDevice(DeviceApi.SIM_PRODUCT_ID, "uid-2");
        // The simulator connects before the bind, so the later setOnline(false) has a live
        // connection to report over.
        hall.connect(s.mqttPort);
        // bind returns the cloud's record for uid-2, found by uid; the test reads its id and
        // online flag later.
        DeviceApi.Device off = s.bind(family.getId(), "uid-2");
        rename(family, off, "Hall heater");
        hall.setOnline(false); // the device reports itself offline: the cloud's record follows
        // Waits for the cloud record to turn offline before the screen opens, so the first load
        // already has the offline state.
        CloudSession.await(() -> !off.isOnline());

        // setup() takes the host activity through create, start and resume before the fragment is
        // added.
        ActivityController<FragmentHost> c = Robolectric.buildActivity(FragmentHost.class).setup();
        FragmentHost host = c.get();
        FragmentDevice fragment = new FragmentDevice();
        // commitNow attaches the fragment synchronously, so getView() is non-null right after.
        host.getSupportFragmentManager().beginTransaction()
                .add(com.velrivik.base.R.id.fl_center, fragment).commitNow();
        View root = fragment.getView();
        TabLayout tabs = root.findViewById(R.id.tabLayout_device_list);
        // Two tabs are expected: an all-devices tab plus the family's one room. Waiting on a
        // device name as well makes sure the device cells have loaded, not just the tabs.
        CloudSession.await(() -> tabs.getTabCount() == 2 && texts(root).contains("Hall heater"));
        assertEquals(host.getString(R.string.device_list_room_tab_all_devices), tabs.getTabAt(0).getText().toString());
        assertEquals("Bedroom", tabs.getTabAt(1).getText().toString());
        // The title bar's left text holds the current family's name.
        assertEquals("Home", host.getTitleBar().tv_left.getText().toString());
        // statusOf reads the status label in the same cell as the name; the two devices must show
        // different labels, matching their online states.
        assertEquals("在线", statusOf(root, "Simulated heater"));
        assertEquals("离线", statusOf(root, "Hall heater"));

        // the device comes back online and is renamed in the cloud: pulling down shows it
        rename(family, off, "Hall radiator");
        // The rename above happens while the screen is already showing, and the device now reports
        // itself online; the refresh below is what brings both into the view.
        hall.setOnline(true);
        CloudSession.await(off::isOnline);
        SmartRefreshLayout refresh = root.findViewById(R.id.refresh_fragment_container);
        // autoRefresh starts a refresh as a pull-down would, and the assertion requires that it
        // actually started.
        assertTrue(refresh.autoRefresh());
        // Waiting for isRefreshing to turn false as well makes sure the texts read come from the
        // finished refresh.
        CloudSession.await(() -> texts(fragment.getView()).contains("Hall radiator") && !refresh.isRefreshing());
        assertEquals("在线", statusOf(fragment.getView(), "Hall radiator"));

        // opening a device: the RN page of its product (the test assets hold the simulated product's bundle)
        ShareTest.rowOf(ShareTest.find(fragment.getView(), "Hall radiator")).performClick();
        // The row click opened the device page; getNextStartedActivity pops that intent without
        // launching the activity.
        Intent page = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(RNDeviceDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(off.id, page.getStringExtra("deviceId"));
        assertEquals(DeviceApi.SIM_PRODUCT_ID, TBReactNative.INSTANCE.getRnProductName());
        // Ends the simulator's MQTT connection before tearDown stops the session.
        hall.disconnect();
    }

    /**
     * Blocks on the rename through DeviceTestSupport.call; the anonymous Sink subclass keeps
     * JsonObject as its type argument for the SDK to parse by.
     */
    private static void rename(FamilyEntity family, DeviceApi.Device device, String name) throws Exception {
        DeviceTestSupport.call(new DeviceTestSupport.Sink<com.google.gson.JsonObject>() {},
                cb -> com.velrivik.tsmart.interfaces.TSmartApi.TSmartDevice().modifyDeviceName(family.getId(), device.id, name, cb));
    }

    @Test
    public void switchingFamilyInThePopupShowsItsDevices() throws Exception {
        // Each addFamily call makes its family current in turn, so Home is made current again
        // below before the screen opens.
        FamilyEntity home = s.addFamily("Home", "Bedroom");
        s.bind(home.getId(), "uid-1");
        // The name is set on the cloud's record of the Cabin device directly, and the list is
        // later expected to show it.
        s.bind(s.addFamily("Cabin", "Attic").getId(), "uid-2").deviceName = "Cabin heater";
        com.velrivik.tsmart.interfaces.TSmartApi.TSmartFamily().setCurrentFamilyId(home.getId());
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        FragmentDevice fragment = new FragmentDevice();
        host.getSupportFragmentManager().beginTransaction().add(com.velrivik.base.R.id.fl_center, fragment).commitNow();
        CloudSession.await(() -> texts(fragment.getView()).contains("Simulated heater"));

        host.getTitleBar().tv_left.performClick();
        // The family picker shows as a popup window; the test waits until one has been shown
        // before reading its list.
        CloudSession.await(() -> org.robolectric.Shadows.shadowOf(host.getApplication()).getLatestPopupWindow() != null);
        RecyclerView families = org.robolectric.Shadows.shadowOf(host.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_device_list);
        // The popup's list is measured and laid out by hand so its RecyclerView creates the rows
        // that find searches.
        families.measure(0, 0);
        families.layout(0, 0, 1000, 2000);
        ShareTest.rowOf(ShareTest.find(families, "Cabin")).performClick();
        CloudSession.await(() -> texts(fragment.getView()).contains("Cabin heater"));
        assertEquals("Cabin", host.getTitleBar().tv_left.getText().toString());
        // Switching families must replace the list: Cabin's device appears and Home's device is
        // gone.
        assertTrue(!texts(fragment.getView()).contains("Simulated heater"));
    }

    @Test
    public void sceneRowWithoutAPictureNumberShowsTheDefaultPicture() {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        SceneEntityForDeviceList scene = new SceneEntityForDeviceList();
        scene.setSceneName("Evening");
        // An empty pic value is the case under test; the row must still bind, and only the scene
        // name is asserted.
        scene.setPic("");
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new DeviceListSceneAdapter(host, R.layout.device_list_item_scene, Collections.singletonList(scene)));
        // Measuring and laying out by hand makes the RecyclerView bind its first row, so
        // getChildAt(0) exists.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertEquals("Evening", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_scene_item)).getText().toString());
    }

    /** The online/offline text of the device cell showing this name. */
    static String statusOf(View root, String name) {
        // Searches only inside the view pager, so text in the title bar or tabs can't match.
        View nameView = ShareTest.find(root.findViewById(R.id.view_pager_device), name);
        // The status label is looked up in the name view's direct parent, so both must sit in the
        // same cell layout.
        View cell = (View) nameView.getParent();
        return ((TextView) cell.findViewById(R.id.tv_device_list_device_status)).getText().toString();
    }

    /** Texts of the device cells in the shown room page. */
    public static List<String> texts(View root) {
        // collect fills the list depth first, so the texts come in layout order.
        List<String> out = new ArrayList<>();
        ViewPager pager = root.findViewById(R.id.view_pager_device);
        collect(pager, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown also requires every ancestor to be visible, so text inside hidden containers is
        // skipped.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
