/*
 * Drives the timing screens end to end against the device bound in setUp. A TimingActivity first
 * refuses to save with no action chosen, then saves once an action is picked from the wheel
 * dialog. A TimingListActivity shows that task, and its row leads to the editor with the task
 * attached, whose delete removes it. Between screens the test reads the device's task list
 * straight through TSmartApi, so each step is checked against what was stored, not only against
 * the UI.
 */
package com.velrivik.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseApplication;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.devicelist.ui.timing.TimingActivity;
import com.velrivik.devicelist.ui.timing.TimingListActivity;
import com.velrivik.tsmart.cloud.entity.TaskEntity;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.interfaces.TSmartApi;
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

import java.util.List;

/** Timed actions of a device: add one (an action point switched by the wheel), list it, delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TimingTest {
    private final DeviceTestSupport s = new DeviceTestSupport();
    private DeviceApi.Device device;

    @Before
    public void setUp() throws Exception {
        s.start();
        s.login("13800000031");
        // The bound device supplies the ids that every intent and task query below use.
        device = s.bind(DeviceTestSupport.DEFAULT_FAMILY, "uid-timing");
        s.loadDevices(DeviceTestSupport.DEFAULT_FAMILY);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Both timing screens read the device and product ids from these extras.
     */
    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("deviceId", device.id).putExtra("productId", device.productId);
    }

    @Test
    public void addListAndDeleteATiming() throws Exception {
        TimingActivity add = Robolectric.buildActivity(TimingActivity.class, intent(TimingActivity.class)).setup().get();
        RecyclerView actions = add.findViewById(R.id.rv_timing);
        // Waits until the action list has its three rows before any of them is clicked.
        CloudSession.await(() -> actions.getAdapter().getItemCount() == 3);
        // saving without an action is refused
        add.getTitleBar().tv_right2.performClick();
        assertEquals(0, tasks().size());

        // Clicking the first action row opens a wheel dialog, and confirming it picks a value,
        // after which the second save goes through.
        actions.getChildAt(0).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(com.velrivik.base.R.id.tv_confirm).performClick();
        add.getTitleBar().tv_right2.performClick();
        CloudSession.await(add::isFinishing);
        List<TaskEntity> saved = tasks();
        assertEquals(1, saved.size());
        // The stored command must carry a "v" key; the command itself is the failure message, so a
        // mismatch shows what was saved.
        assertTrue(saved.get(0).getCommand(), saved.get(0).getCommand().contains("\"v\""));

        TimingListActivity list = Robolectric.buildActivity(TimingListActivity.class, intent(TimingListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_timing_list);
        // Waits for a laid-out child as well as the adapter count, since getChildAt(0) returns
        // null until the row is bound.
        CloudSession.await(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The row click is not carried out here; the intent it started is read from the shadow and
        // must carry the saved task.
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(saved.get(0).getId(), ((TaskEntity) edit.getParcelableExtra("task")).getId());

        TimingActivity editing = Robolectric.buildActivity(TimingActivity.class, edit).setup().get();
        editing.findViewById(R.id.tv_delete_timing).performClick();
        CloudSession.await(editing::isFinishing);
        // Deletion is checked on the stored list, which must be empty again.
        assertEquals(0, tasks().size());
    }

    /**
     * Queries the tasks by the device's gateway uid and returns the list to the caller through the
     * support's call helper.
     */
    private List<TaskEntity> tasks() throws Exception {
        return DeviceTestSupport.call(new DeviceTestSupport.Sink<List<TaskEntity>>() {}, cb -> TSmartApi.TSmartDevice().deviceTaskList(device.gatewayUid, cb));
    }
}
