package com.velrivik.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A message pushed by the cloud stand-in over MQTT shows a notification and lights the home page's unread dot;
 * opening its list shows it and marks it read, which clears the dot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {
    private CloudSession session;
    private final BlockingQueue<Object> dots = new LinkedBlockingQueue<>();

    public class DotListener {
        @Subscribe
        public void onEvent(XgEvent event) {
            if ("com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE".equals(event.getAction())) dots.add(event.getIntArg());
        }
    }

    private final DotListener listener = new DotListener();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        EventBus.getDefault().unregister(PushManager.getInstance());
        if (session != null) session.stop();
    }

    @Test
    public void pushedMessageNotifiesAndIsReadInItsList() throws Exception {
        session = new CloudSession("13800000003").start();
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(app);
        EventBus.getDefault().register(listener);
        session.login();

        MessageApi.of(session.stub.getStore()).addSystemMessage("13800000003", "Update", "New firmware", "");
        assertEquals(1, CloudSession.poll(dots));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).size());

        Intent intent = new Intent(app, MessageListActivity.class).putExtra("message_type", 1000);
        ActivityController<MessageListActivity> list = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
        assertEquals(0, CloudSession.poll(dots)); // the list marks all read
        for (int i = 0; i < 100 && list.get().getVm().getListData().getValue() == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Update", list.get().getVm().getListData().getValue().get(0).getTitle());
        assertTrue(list.get().getVm().getListData().getValue().size() == 1);
    }
}
