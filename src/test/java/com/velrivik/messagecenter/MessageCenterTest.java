package com.velrivik.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.CommonWebPageActivity;
import com.velrivik.base.constant.Constant;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.devicelist.DeviceTestSupport;
import com.velrivik.devicelist.ShareTest;
import com.velrivik.devicelist.ui.message.ActivityMessageCenter;
import com.velrivik.lib.rn.ui.RNDeviceDetailActivity;
import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity;
import com.velrivik.messagecenter.ui.MessageCenterActivity;
import com.velrivik.messagecenter.ui.MessageTransferActivity;
import com.velrivik.tsmart.messagecenter.R;

import com.velrivik.cloudstub.MessageApi;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.messagecenter.push.PushManager;
import com.velrivik.messagecenter.ui.MessageListActivity;
import com.velrivik.tsmart.CloudSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A message pushed by the cloud stand-in over MQTT shows a notification and lights the home page's unread dot;
 * opening its list shows it and marks it read, which clears the dot. The message center's categories show unread
 * dots; a pushed message opens its target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {
    private CloudSession session;
    private final BlockingQueue<Object> dots = new LinkedBlockingQueue<>();

    /**
     * Collects the unread counts the app posts; every other XgEvent action is ignored.
     */
    public class DotListener {
        @Subscribe
        public void onEvent(XgEvent event) {
            // The int argument is the unread count: 1 after the push, 0 once the list marks
            // everything read.
            if ("com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE".equals(event.getAction())) dots.add(event.getIntArg());
        }
    }

    private final DotListener listener = new DotListener();

    @After
    public void tearDown() {
        // EventBus.getDefault() is one bus for the whole process. Subscribers left registered
        // would get the next test's events.
        EventBus.getDefault().unregister(listener);
        EventBus.getDefault().unregister(PushManager.getInstance());
        if (session != null) session.stop();
    }

    @Test
    public void pushedMessageNotifiesAndIsReadInItsList() throws Exception {
        session = new CloudSession().start();
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(app);
        // Registered before the message is added, so the dot event from its push is not missed.
        EventBus.getDefault().register(listener);
        session.loginOnline("13800000003");

        MessageApi.of(session.stub.getStore()).addSystemMessage("13800000003", "Update", "New firmware", "");
        assertEquals(1, CloudSession.poll(dots));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push also shows exactly one system notification.
        assertEquals(1, Shadows.shadowOf(nm).size());

        // The assertions below show that list type 1000 holds the system message just pushed.
        Intent intent = new Intent(app, MessageListActivity.class).putExtra("message_type", 1000);
        ActivityController<MessageListActivity> list = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
        assertEquals(0, CloudSession.poll(dots)); // the list marks all read
        // Waits up to 100 x 50 ms, about 5 s, running the main looper each time so the loaded data
        // can be posted.
        for (int i = 0; i < 100 && list.get().getVm().getListData().getValue() == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Update", list.get().getVm().getListData().getValue().get(0).getTitle());
        assertTrue(list.get().getVm().getListData().getValue().size() == 1);
    }

    @Test
    public void centerShowsUnreadDotsAndPushesOpenTheirTargets() throws Exception {
        session = new CloudSession().start();
        Application app = RuntimeEnvironment.getApplication();
        RouterRuler.getInstance().init(app, false);
        PushManager.getInstance().init(app);
        session.loginOnline("13800000004");
        DeviceApi.Device device = new DeviceTestSupport().bind(DeviceTestSupport.DEFAULT_FAMILY, "uid-msg");
        MessageApi messages = MessageApi.of(session.stub.getStore());
        messages.addSystemMessage("13800000004", "Notice", "Service window", "http://127.0.0.1/notice");
        // Waits for the system message's push (type 2). The device message's push (type 1) is
        // waited for next.
        Intent system = pushed(app, 2);
        messages.addDeviceMessage("13800000004", device.id, device.productId, "Heater", "Too hot");
        Intent deviceMsg = pushed(app, 1);
        DeviceApi.Device porch = new DeviceTestSupport().bind(DeviceTestSupport.DEFAULT_FAMILY, "uid-msg2");
        porch.deviceName = "Porch heater";
        // The second device's message is added without waiting for its push; its dot is checked
        // after the reload.
        messages.addDeviceMessage("13800000004", porch.id, porch.productId, "Heater", "Filter due");

        ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity center = c.get();
        View root = center.getWindow().getDecorView();
        CloudSession.await(() -> ShareTest.find(root, device.deviceName) != null
                && ShareTest.rowOf(ShareTest.find(root, device.deviceName)).findViewById(R.id.image_icon_notice).isShown());
        // back on the center, it reloads: both devices' unread answers come in before the main thread runs again
        c.pause().resume();
        // Real time, not looper time: the answers arrive on background threads. Idling afterwards
        // then handles both in one pass.
        Thread.sleep(2000);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShareTest.rowOf(ShareTest.find(root, device.deviceName)).findViewById(R.id.image_icon_notice).isShown());
        assertTrue(ShareTest.rowOf(ShareTest.find(root, "Porch heater")).findViewById(R.id.image_icon_notice).isShown());
        // Only the system category has a dot; no family message was added.
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_message_center_system_dot).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.iv_message_center_family_dot).getVisibility());
        ShareTest.rowOf(ShareTest.find(root, device.deviceName)).performClick();
        Intent list = Shadows.shadowOf(center).getNextStartedActivity();
        // The row opens the message list for that device, under type 1002.
        assertEquals(1002, list.getIntExtra("message_type", 0));
        assertEquals(device.id, list.getStringExtra("deviceId"));

        // opening the pushes: the device page for the device message, the message's page for a system message
        assertEquals(RNDeviceDetailActivity.class.getName(), transfer(app, deviceMsg).getComponent().getClassName());
        Intent page = transfer(app, system);
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", page.getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL));

        // the device's list of 23: page 2 loaded by scrolling to its end, the oldest and the newest picked by their
        // circles and deleted; the list then shows its first page once, and the cloud keeps the rest
        for (int i = 1; i <= 20; i++) messages.addDeviceMessage("13800000004", device.id, device.productId, "Heater", "Old " + i);
        messages.addDeviceMessage("13800000004", device.id, device.productId, "Heater", "Too cold");
        messages.addDeviceMessage("13800000004", device.id, device.productId, "Heater", "Too dry");
        MessageListActivity deviceList = Robolectric.buildActivity(MessageListActivity.class, list).setup().get();
        View listRoot = deviceList.getWindow().getDecorView();
        RecyclerView rows = deviceList.findViewById(R.id.xrv_list_content_container);
        CloudSession.await(() -> ShareTest.find(listRoot, "Too dry") != null);
        deviceList.getTitleBar().tv_right2.performClick();
        for (String text : new String[]{"Too hot", "Too dry"}) {
            CloudSession.await(() -> {
                // The newest is at position 0. The oldest is scrolled for again on each try,
                // because loading page 2 moves the end of the list.
                rows.smoothScrollToPosition(text.equals("Too dry") ? 0 : rows.getAdapter().getItemCount() - 1);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return circle(listRoot, text) != null && circle(listRoot, text).isShown();
            });
            circle(listRoot, text).performClick();
            CloudSession.await(() -> circle(listRoot, text) != null && circle(listRoot, text).isSelected());
        }
        TextView delete = deviceList.findViewById(R.id.tv_delete_message_on_footer);
        assertEquals(deviceList.getString(R.string.list_text_delete_with_count, 2), delete.getText().toString());
        // The reload is detected by a new list object, not by equal contents.
        Object before = deviceList.getVm().getListData().getValue();
        delete.performClick();
        CloudSession.await(() -> deviceList.getVm().getListData().getValue() != before); // page 1 reloaded
        // After deleting, page 1 is shown once: "Too cold" appears in exactly one row.
        assertEquals(1, rowsShowing(rows, "Too cold"));
        assertEquals(0, rowsShowing(rows, "Too hot"));
        // A freshly opened list reads from the cloud, so both deleted messages must be gone there
        // as well.
        View again = Robolectric.buildActivity(MessageListActivity.class, list).setup().get().getWindow().getDecorView();
        CloudSession.await(() -> ShareTest.find(again, "Too cold") != null);
        assertTrue(ShareTest.find(again, "Too hot") == null && ShareTest.find(again, "Too dry") == null);
    }

    @Test
    public void centerWithAFullPageOfDevicesListsEachOnce() throws Exception {
        session = new CloudSession().start();
        session.login("13800000005");
        DeviceTestSupport support = new DeviceTestSupport();
        // Twenty devices fill one page of the center.
        for (int i = 1; i <= 20; i++) support.bind(DeviceTestSupport.DEFAULT_FAMILY, "uid-c" + i);
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView rows = center.findViewById(R.id.xrv_list_content_container);
        CloudSession.await(() -> rows.getAdapter().getItemCount() >= 20);
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1); // the center does not page: nothing more loads
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        support.loadDevices(DeviceTestSupport.DEFAULT_FAMILY);
        // Still 20: scrolling to the end added no rows, so no device is listed twice.
        assertEquals(20, rows.getAdapter().getItemCount());
    }

    /** The select circle of the message row showing this text. */
    private static View circle(View root, String text) {
        View shown = ShareTest.find(root, text);
        // Null while the text is not on screen, so callers check before using the circle.
        return shown == null ? null : ShareTest.rowOf(shown).findViewById(R.id.tv_message_select);
    }

    /** How many rows of the list show this text, read from its top to its end. */
    private static int rowsShowing(RecyclerView rows, String text) {
        int n = 0;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Only rows on screen have view holders, so each position is scrolled to and laid out
            // before it is read.
            rows.scrollToPosition(i);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (row != null && ShareTest.find(row.itemView, text) != null) n++;
        }
        return n;
    }

    /** The intent of the pushed notification of this message type, once it is shown. */
    private static Intent pushed(Application app, int msgType) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] found = new Intent[1];
        CloudSession.await(() -> {
            // Scans every notification on each try. If several share the type, the last one found
            // wins.
            for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
                // The message travels as the PUSH_MESSAGE extra of the intent saved in the
                // notification's PendingIntent.
                Intent i = Shadows.shadowOf(n.contentIntent).getSavedIntent();
                if (((TBPushMessageBodyEntity) i.getParcelableExtra("PUSH_MESSAGE")).getMsgType() == msgType) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens MessageTransferActivity with the notification's intent; returns the page it starts. */
    private static Intent transfer(Application app, Intent notification) throws Exception {
        Robolectric.buildActivity(MessageTransferActivity.class, notification).setup();
        CloudSession.await(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Only peeked, so the started page stays queued for getNextStartedActivity below.
            return Shadows.shadowOf(app).peekNextStartedActivity() != null;
        });
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void deviceListMessageCenterSelectsItsMessagesForDeleting() throws Exception {
        ActivityMessageCenter center = Robolectric.buildActivity(ActivityMessageCenter.class).setup().get();
        // The button is enabled only once the sample messages are loaded.
        CloudSession.await(center.getTitleBar().tv_right2::isEnabled); // its view model's five sample messages
        center.getTitleBar().tv_right2.performClick();
        assertTrue(center.findViewById(R.id.fl_content_footer).isShown());
        TextView selectAll = center.findViewById(R.id.tv_select_all_text_for_share_footer);
        selectAll.performClick();
        assertEquals(center.getString(R.string.list_text_delete_with_count, 5),
                ((TextView) center.findViewById(R.id.tv_share_text_for_share_footer)).getText().toString());
    }
}
