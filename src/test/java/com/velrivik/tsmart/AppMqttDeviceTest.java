/*
 * Exercises the AppMqtt singleton against a cloud session's broker and a simulated device. The
 * round-trip test signs in online and registers callbacks that push strings into blocking queues.
 * It subscribes to the device's topics, sends a data point, and checks both the send result and
 * the echoed value. It then toggles the device's online state and checks that system notices stop
 * after unSubscribeCommonTopic. The other tests cover removing a map-path listener, Gson's
 * handling of a null list element, and send results without a connection or a target.
 */
package com.velrivik.tsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrivik.cloudstub.MessageApi;
import com.velrivik.cloudstub.SimulatedDevice;
import com.velrivik.lib.itv.DataTypeEnum;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.lib.mqtt.MqttCommand;
import com.velrivik.tsmart.entity.DeviceOnlineStatus;
import com.velrivik.tsmart.entity.MqttDataRec;
import com.velrivik.tsmart.interfaces.IAppMqtt;
import com.velrivik.tsmart.interfaces.MapChangeCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Device control over MQTT against the cloud stand-in's broker and a simulated device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppMqttDeviceTest {
    /**
     * Set by the tests; tearDown disconnects the device before stopping the session and skips
     * either one that was never created.
     */
    private CloudSession session;
    private SimulatedDevice device;

    @After
    public void tearDown() {
        if (device != null) device.disconnect();
        if (session != null) session.stop();
    }

    @Test
    public void dataPointRoundTripAndOnlineState() throws Exception {
        session = new CloudSession().start();
        session.loginOnline("13800000001");
        device = new SimulatedDevice("pid-lamp", "uid-lamp-1").point("switch", 1, DataTypeEnum.BYTE.value, 0)
                .point("temperature", 2, DataTypeEnum.FLOAT.value, 20.5);
        device.connect(session.mqttPort);

        IAppMqtt mqtt = AppMqtt.instance();
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        BlockingQueue<Object> online = new LinkedBlockingQueue<>();
        // Attribute updates go into the same queue as the send results, so the polls check that
        // the send result comes before the echoed uid:value.
        mqtt.setDeviceAttributeUpdateCallback(response -> {
            MqttDataRec rec = response.data.get(0);
            q.add(response.common.uid + ":" + rec.command.get("switch").getAsString());
        });
        mqtt.setOnlineStatusCallback(list -> {
            DeviceOnlineStatus s = list.get(0);
            online.add(s.getDeviceId() + ":" + s.isOnline());
        });
        // Both topics are subscribed before sending, so the echo and the online changes can reach
        // the callbacks.
        mqtt.subscribeDeviceDataTopic("pid-lamp", "uid-lamp-1", 0);
        mqtt.subscribeCustomTopic("pid-lamp/uid-lamp-1/business", 0);

        List<TBAttribute> points = Collections.singletonList(TBAttribute.newTBAttribute(1, DataTypeEnum.BYTE, "1"));
        mqtt.sendDataPoint("pid-lamp", "uid-lamp-1", "uid-lamp-1", points, cmd -> q.add("sent:" + cmd.getResult()));
        assertEquals("sent:0", CloudSession.poll(q));
        assertEquals("uid-lamp-1:1", CloudSession.poll(q));
        assertEquals(1, device.value("switch").getAsInt());

        online.clear(); // the device's own "online" on connecting may or may not have come in before the subscription
        device.setOnline(false);
        assertEquals(device.getDeviceId() + ":false", CloudSession.poll(online));
        device.setOnline(true);
        assertEquals(device.getDeviceId() + ":true", CloudSession.poll(online));

        // the user's notices stop once the common topics are unsubscribed (a data point round trip after each step
        // shows the broker has taken the step)
        BlockingQueue<Object> notices = new LinkedBlockingQueue<>();
        mqtt.setNoticesPushCallback(notice -> notices.add(notice.data.title));
        MessageApi.of(session.stub.getStore()).addSystemMessage("13800000001", "before", "", "");
        assertEquals("before", CloudSession.poll(notices));
        mqtt.unSubscribeCommonTopic();
        // After unsubscribing, the notice "after" is added between two data point round trips, so
        // it would have come in by the second one if the topic were still subscribed.
        // notices.poll() does not wait and must then return null.
        mqtt.sendDataPoint("pid-lamp", "uid-lamp-1", "uid-lamp-1", points, cmd -> q.add("sent:" + cmd.getResult()));
        assertEquals("sent:0", CloudSession.poll(q));
        assertEquals("uid-lamp-1:1", CloudSession.poll(q));
        MessageApi.of(session.stub.getStore()).addSystemMessage("13800000001", "after", "", "");
        mqtt.sendDataPoint("pid-lamp", "uid-lamp-1", "uid-lamp-1", points, cmd -> q.add("sent:" + cmd.getResult()));
        assertEquals("sent:0", CloudSession.poll(q));
        assertEquals("uid-lamp-1:1", CloudSession.poll(q));
        assertNull(notices.poll());
    }

    @Test
    public void mapListenersAndNullDataPoints() throws Exception {
        session = new CloudSession().start();
        IAppMqtt mqtt = AppMqtt.instance();
        List<String> got = new ArrayList<>();
        // Both callback methods record the same text, so the result does not depend on which one a
        // path message calls.
        MapChangeCallback first = mapListener("first", got), second = mapListener("second", got);
        mqtt.subscribeMapPathTopic("pid-robot", "uid-robot-1", first);
        mqtt.subscribeMapPathTopic("pid-robot", "uid-robot-1", second);
        // Removing only the first listener must leave the second subscribed.
        mqtt.unsubscribeMapPathTopic("pid-robot", "uid-robot-1", first);
        ((AppMqtt) mqtt).onMqttReceive("pid-robot/uid-robot-1/business",
                "{\"method\":\"path\",\"common\":{\"uid\":\"uid-robot-1\"},\"data\":\"p1\"}".getBytes());
        // The message is fed straight into onMqttReceive without a broker, and only the remaining
        // listener records "second:p1".
        assertEquals(Collections.singletonList("second:p1"), got);

        // a null data point written into a list reads back as null
        Gson gson = ((AppMqtt) mqtt).mGson;
        // Arrays.asList accepts the null element, which is then written and read back through
        // AppMqtt's own Gson.
        List<TBAttribute> points = Arrays.asList(TBAttribute.newTBAttribute(1, DataTypeEnum.BYTE, "1"), null);
        List<TBAttribute> back = gson.fromJson(gson.toJson(points), new TypeToken<List<TBAttribute>>() {}.getType());
        assertEquals(1, back.get(0).getI());
        assertNull(back.get(1));
    }

    private static MapChangeCallback mapListener(String name, List<String> got) {
        return new MapChangeCallback() {
            @Override
            public void onMapChange(String deviceId, String mapData) {
                got.add(name + ":" + mapData);
            }

            @Override
            public void onPathChange(String deviceId, String mapData) {
                got.add(name + ":" + mapData);
            }
        };
    }

    @Test
    public void sendFailsWithoutConnectionOrTarget() throws Exception {
        session = new CloudSession().start();
        BlockingQueue<MqttCommand> q = new LinkedBlockingQueue<>();
        List<TBAttribute> points = Collections.singletonList(TBAttribute.newTBAttribute(1, DataTypeEnum.BYTE, "1"));
        // not logged in: no MQTT connection
        AppMqtt.instance().sendDataPoint("pid-lamp", "uid-lamp-1", "uid-lamp-1", points, q::add);
        assertEquals(2, ((MqttCommand) CloudSession.poll(q)).getResult());
        // no device given
        AppMqtt.instance().sendDataPoint("", "", "", points, q::add);
        // Empty product, device and target ids give a different result code from the missing
        // connection.
        assertEquals(262, ((MqttCommand) CloudSession.poll(q)).getResult());
        assertFalse(AppMqtt.instance().isCloudConnect());
        // isCloudConnect turns true only after loginOnline, which is also what connects the
        // round-trip test.
        session.loginOnline("13800000002");
        assertTrue(AppMqtt.instance().isCloudConnect());
    }
}
