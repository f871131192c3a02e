/*
 * Drives scenes end to end against a test cloud started for each test, through view models, the
 * SDK and Robolectric-built screens. The static helpers are shared with LinkageTest.
 * homeWithHeater binds the simulated heater and posts the family as sticky, and enterName fills in
 * the latest name dialog. addPowerOff walks add row, device picker, device, Power and Off, handing
 * each result back by hand, while tap and row find a shown list row by its text. The view-model
 * test builds actions with deviceAction and AddSceneDelayActivityVM, then saves, lists, executes,
 * reads and deletes the scene. The screen tests click through SceneActivity,
 * AddSceneDelayActivity, FragmentRoomDevice and FragmentSmart.
 */
package com.velrivik.smartlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velrivik.base.bean.FamilyEvent;
import com.velrivik.base.view.InputLayoutView;
import com.velrivik.base.view.wheel.WheelPicker;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.cloudstub.SimulatedDevice;
import com.velrivik.devicelist.DeviceTestSupport;
import com.velrivik.smartlib.ui.FragmentSmart;
import com.velrivik.smartlib.ui.linkage.LinkageActivity;
import com.velrivik.smartlib.ui.scene.AddSceneDelayActivity;
import com.velrivik.smartlib.ui.scene.FragmentRoomDevice;
import com.velrivik.smartlib.ui.scene.SceneActivity;
import com.velrivik.smartlib.ui.scene.SelectDeviceActionActivity;
import com.velrivik.smartlib.ui.scene.SelectDeviceActivity;
import com.velrivik.cloudstub.SceneApi;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.smartlib.vm.AddSceneDelayActivityVM;
import com.velrivik.smartlib.vm.FragmentRoomDeviceVM;
import com.velrivik.smartlib.vm.FragmentSceneVM;
import com.velrivik.smartlib.vm.SceneActivityVM;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.SceneActionEntity;
import com.velrivik.tsmart.cloud.entity.SceneEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.velrivik.smartlib.SmartTestCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scenes through the smart tab's screens, view models and the SDK against the cloud stand-in: save, list, execute, delete. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * Created anew in setUp, which starts the cloud and signs in; it is stopped in tearDown.
     */
    private SmartTestCloud cloud;
    /**
     * Family f1 is the scope for the view models here, and deviceAction also saves under f1.
     */
    private final FamilyEntity family = new FamilyEntity();

    @Before
    public void setUp() throws Exception {
        cloud = new SmartTestCloud();
        family.setId("f1");
        family.setUserType(0);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A device action as SelectDeviceActionActivityVM.addSceneAction saves it (command: Gson of List<TBAttribute>). */
    static SceneActionEntity deviceAction(String uid, String command) throws Exception {
        // Saves one device action under family f1 and wraps its id in an entity. A failure stores
        // "{}", so the wait ends and the id comes out empty instead of hanging. Each action built
        // here gets delay -1.
        final String[] reply = new String[1];
        TSmartApi.TSmartSceneLinkage().addSceneAction("f1", uid, null, command, null, new HttpFormatCallback<String>() {
            @Override
            public void onSuccess(IHttpBaseTask task, String data) {
                reply[0] = data;
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                reply[0] = "{}";
            }
        });
        await(() -> reply[0] != null);
        SceneActionEntity action = new SceneActionEntity();
        action.setId(new JSONObject(reply[0]).optString("id"));
        action.setUid(uid);
        action.setCommand(command);
        action.setDelay(-1);
        return action;
    }

    @Test
    public void saveListExecuteAndDeleteScene() throws Exception {
        // Actions are ordered on, delay, warm. The list check expects the 2-second delay at index
        // 1, and execution expects the first command at once and the second only after the delay.
        SceneActionEntity on = deviceAction("uid1", "[{\"i\":1,\"v\":\"1\",\"n\":\"Power on\"}]");
        AddSceneDelayActivityVM delayVm = new AddSceneDelayActivityVM();
        delayVm.init(family);
        delayVm.addSceneAction(2);
        await(() -> delayVm.getAddSceneActionLiveData().getValue() != null);
        SceneActionEntity delay = new SceneActionEntity();
        delay.setId(new JSONObject(delayVm.getAddSceneActionLiveData().getValue()).optString("id"));
        delay.setDelay(2);
        SceneActionEntity warm = deviceAction("uid1", "[{\"i\":2,\"v\":\"24\",\"n\":\"Temperature 24\"}]");

        // SceneActivity's save: a new scene with the three actions
        SceneActivityVM sceneVm = new SceneActivityVM();
        sceneVm.init(family);
        SceneEntity scene = new SceneEntity();
        scene.setSceneName("Evening");
        scene.setPic("3");
        scene.setIsLink(1);
        List<SceneActionEntity> actions = new ArrayList<>();
        actions.add(on);
        actions.add(delay);
        actions.add(warm);
        scene.setSceneActions(actions);
        // The list holds two device actions next to the delay, so isOnlyDelay must be false.
        assertTrue(!sceneVm.isOnlyDelay(actions));
        sceneVm.addScene(scene);
        await(() -> sceneVm.getAddSceneLiveData().getValue() != null);

        // FragmentScene's list
        FragmentSceneVM listVm = loadedScenes(family);
        SceneEntity listed = listVm.getListData().getValue().get(0);
        assertEquals("Evening", listed.getSceneName());
        assertEquals(3, listed.getSceneActions().size());
        assertEquals(2, listed.getSceneActions().get(1).getDelay());

        // tapping the scene executes it: the device gets the first action at once, the second after the delay
        SceneApi api = SceneApi.of(cloud.stub.getStore());
        // At 50 ms per delay second, the 2-second delay passes in about 100 ms, which keeps the
        // wait below short.
        api.setMillisPerDelaySecond(50);
        int before = api.applied().size(); // the stand-in is shared by the smart tests
        listVm.sceneExecute(listed.getId());
        await(() -> listVm.getSceneExecuteLiveData().getValue() != null);
        // The wait ends at exactly two new applied entries. The first carries value "1" from the
        // power-on action, and the second carries point 2 from the warm action.
        await(() -> api.applied().size() == before + 2);
        assertEquals("uid1", api.applied().get(before).uid);
        assertEquals("1", api.applied().get(before).points.get(0).getAsJsonObject().get("v").getAsString());
        assertEquals(2, api.applied().get(before + 1).points.get(0).getAsJsonObject().get("i").getAsInt());

        // detail, then delete
        sceneVm.sceneDetail(listed.getId());
        await(() -> sceneVm.getSceneDetailLiveData().getValue() != null);
        // The detail must return the picture "3" set when the scene was built.
        assertEquals("3", sceneVm.getSceneDetailLiveData().getValue().getPic());
        sceneVm.deleteScene(listed);
        await(() -> sceneVm.getDeleteSceneLiveData().getValue() != null);
        listVm.loadListData(1);
        // After the delete, the wait ends only when the reloaded list is non-null and empty.
        await(() -> listVm.getListData().getValue() != null && listVm.getListData().getValue().isEmpty());
    }

    @Test
    public void sceneMadeOnTheScreensSwitchesTheDeviceWhenExecuted() throws Exception {
        FamilyEntity home = homeWithHeater();
        // A simulated heater connected to the cloud's broker, with a power point that reads 1
        // until the scene switches it.
        SimulatedDevice heater = new SimulatedDevice(DeviceApi.SIM_PRODUCT_ID, "uid-s1").point("power", 1, 1, 1);
        heater.connect(SmartTestCloud.mqttPort);
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class).setup().get();
        scene.findViewById(R.id.tv_scene_name).performClick();
        enterName("Night heating for the whole family"); // a scene name takes 30 characters
        // "Night heating for the whole family" has 34 characters, and the shown name keeps the
        // first 30.
        assertEquals("Night heating for the whole fa", ((TextView) scene.findViewById(R.id.tv_scene_name_value)).getText().toString());
        // The name is entered again as "Night", which is the name the list filter below looks for.
        scene.findViewById(R.id.tv_scene_name).performClick();
        enterName("Night");
        addPowerOff(scene, scene.findViewById(R.id.rv_scene), R.string.smart_add_action);
        scene.getMTitleBar().tv_right2.performClick();
        await(scene::isFinishing);

        FragmentSceneVM listVm = loadedScenes(home);
        listVm.sceneExecute(listVm.getListData().getValue().stream().filter(s -> "Night".equals(s.getSceneName())).findFirst().get().getId());
        // Passes only once the device itself reports power 0, after the execute has gone through
        // the cloud and the broker.
        await(() -> heater.value("power").getAsInt() == 0);
        heater.disconnect();
    }

    @Test
    public void sceneWithDelayAndPictureMadeOnTheScreens() throws Exception {
        FamilyEntity home = homeWithHeater();
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class).setup().get();
        scene.findViewById(R.id.tv_scene_name).performClick();
        enterName("Delayed");
        addPowerOff(scene, scene.findViewById(R.id.rv_scene), R.string.smart_add_action);
        // A second add row opens the action dialog again, and this time Delay is chosen, which
        // starts AddSceneDelayActivity for a result.
        tap(scene.findViewById(R.id.rv_scene), scene.getString(R.string.smart_add_action));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rv_action), scene.getString(R.string.smart_delay));
        Intent toDelay = shadowOf(scene).getNextStartedActivityForResult().intent;
        AddSceneDelayActivity delay = Robolectric.buildActivity(AddSceneDelayActivity.class, toDelay).setup().get();
        assertEquals(1, ((WheelPicker) delay.findViewById(R.id.wp_minute)).getCurrentItemPosition()); // 60 s at first
        View seconds = delay.findViewById(R.id.wp_second); // dragged all the way up: 59
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            seconds.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 100000 : 0, 0));
        delay.getMTitleBar().tv_left.performClick(); // title back after a change asks whether to save
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(delay.getString(R.string.user_whether_save_edit), ((TextView) ask.findViewById(R.id.text_content)).getText().toString());
        // The save question must be showing while the screen is still open; the back tap alone
        // must not finish it.
        assertTrue(ask.isShowing() && !delay.isFinishing());
        // Dismissing the question keeps the edit. One minute plus 59 seconds gives 119 s, shown as
        // 01:59 and saved as delay 119.
        ask.onBackPressed();
        delay.getMTitleBar().tv_right2.performClick();
        await(delay::isFinishing);
        // Robolectric-built activities do not pass results to each other on their own, so the
        // delay screen's result intent is handed to the scene screen by hand.
        shadowOf(scene).receiveResult(toDelay, Activity.RESULT_OK, shadowOf(delay).getResultIntent());
        await(() -> row(scene.findViewById(R.id.rv_scene), "01:59") != null);

        scene.findViewById(R.id.tv_scene_icon).performClick();
        RecyclerView pics = ShadowDialog.getLatestDialog().findViewById(R.id.rv_pic);
        // The picture list binds its rows asynchronously, so the holder at adapter position 4 is
        // awaited before it is clicked.
        await(() -> pics.findViewHolderForAdapterPosition(4) != null);
        pics.findViewHolderForAdapterPosition(4).itemView.performClick(); // picture 5
        scene.getMTitleBar().tv_right2.performClick();
        await(scene::isFinishing);

        FragmentSceneVM listVm = loadedScenes(home);
        SceneEntity saved = listVm.getListData().getValue().stream().filter(s -> "Delayed".equals(s.getSceneName())).findFirst().get();
        assertEquals("5", saved.getPic());
        // Index 1 is the delay row, which comes after the power-off action.
        assertEquals(119, saved.getSceneActions().get(1).getDelay());
    }

    @Test
    public void roomDeviceListComesBackWithItsView() throws Exception {
        FamilyEntity home = homeWithHeater();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = host.get().getSupportFragmentManager();
        // The room device list for the home family, built the way the app creates it, with a fresh
        // room entity.
        Fragment devices = FragmentRoomDevice.Companion.newInstance(home, new FamilyRoomEntity(), 1);
        fm.beginTransaction().add(android.R.id.content, devices).commitNow();
        // The fragment's own view model, taken from the same store, so its LiveData can be checked
        // for observers after the view changes.
        FragmentRoomDeviceVM vm = ViewModelProviders.of(devices).get(FragmentRoomDeviceVM.class);
        fm.beginTransaction().detach(devices).commitNow(); // its view goes, as on the back stack
        // With the view gone, no observer may be left on the list LiveData.
        assertFalse(vm.getListData().hasObservers());
        fm.beginTransaction().attach(devices).commitNow();
        // After attaching again, the new view must show the heater row.
        await(() -> row(devices.requireView(), DeviceApi.SIM_PRODUCT_NAME) != null);
        host.destroy();
        // Destroying the host must also leave the toast LiveData without observers.
        assertFalse(vm.getToastShow().hasObservers());
    }

    /** The smart tab's scene list of the family, loaded. */
    private static FragmentSceneVM loadedScenes(FamilyEntity family) {
        // Loads only page 1. Callers read getListData() straight after, since the wait guarantees
        // it is non-null.
        FragmentSceneVM listVm = new FragmentSceneVM();
        listVm.init(family);
        listVm.loadListData(1);
        await(() -> listVm.getListData().getValue() != null);
        return listVm;
    }

    @Test
    public void smartTabListsTheFamilysScenesAndLinkages() throws Exception {
        homeWithHeater();
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class).setup().get();
        addPowerOff(scene, scene.findViewById(R.id.rv_scene), R.string.smart_add_action); // add rows before a name
        scene.findViewById(R.id.tv_scene_name).performClick();
        enterName("Morning");
        // This save is not awaited here; the combined wait below covers both the scene and the
        // linkage.
        scene.getMTitleBar().tv_right2.performClick();
        LinkageActivity linkage = Robolectric.buildActivity(LinkageActivity.class).setup().get();
        addPowerOff(linkage, linkage.findViewById(R.id.rv_linkage_condition), R.string.smart_add_condition);
        addPowerOff(linkage, linkage.findViewById(R.id.rv_linkage_action), R.string.smart_add_action);
        linkage.findViewById(R.id.tv_linkage_name).performClick();
        enterName("Warm up");
        linkage.getMTitleBar().tv_right2.performClick();
        await(() -> scene.isFinishing() && linkage.isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentSmart smart = new FragmentSmart();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, smart).commitNow();
        // Rows are searched in the whole pager, and the linkage tab is clicked before its row is
        // looked for.
        View pager = smart.requireView().findViewById(R.id.view_pager);
        await(() -> row(pager, "Morning") != null);
        // Each row's tv_device_list shows the product name of the bound heater.
        assertEquals(DeviceApi.SIM_PRODUCT_NAME, ((TextView) row(pager, "Morning").findViewById(R.id.tv_device_list)).getText().toString());
        smart.requireView().findViewById(R.id.tv_linkage).performClick();
        await(() -> row(pager, "Warm up") != null);
        assertEquals(DeviceApi.SIM_PRODUCT_NAME, ((TextView) row(pager, "Warm up").findViewById(R.id.tv_device_list)).getText().toString());
    }

    /** The user's family with the simulated heater (uid-s1) bound, current for the smart screens (sticky FamilyEvent). */
    static FamilyEntity homeWithHeater() throws Exception {
        // Takes the first family of the signed-in user and binds uid-s1 to it. It is posted
        // sticky, so screens built later still get it.
        FamilyEntity home = DeviceTestSupport.call(new DeviceTestSupport.Sink<List<FamilyEntity>>() {},
                cb -> TSmartApi.TSmartFamily().getFamilyList(cb)).get(0);
        DeviceTestSupport.call(new DeviceTestSupport.Sink<JsonObject>() {}, cb -> TSmartApi.TSmartDevice()
                .familyDeviceBind(home.getId(), "uid-s1", "AA:S1", DeviceApi.SIM_PRODUCT_ID, null, null, null, cb));
        FamilyEvent event = new FamilyEvent();
        event.setFamilyEntity(home);
        EventBus.getDefault().postSticky(event);
        return home;
    }

    static void enterName(String name) {
        // Works on whichever dialog opened last, so it must be called right after the click that
        // opens the name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((InputLayoutView) dialog.findViewById(com.velrivik.base.R.id.input_content)).input.setText(name);
        dialog.findViewById(com.velrivik.base.R.id.text_confirm).performClick();
    }

    /** Add row of the list -> Device -> the heater -> Power, first choice (Off), saved; the result handed back to the screen. */
    static void addPowerOff(Activity screen, View list, int addText) throws Exception {
        // addText picks the add row, since condition lists and action lists label it differently.
        tap(list, screen.getString(addText));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rv_action), screen.getString(R.string.smart_device));
        // Each next screen is built from the intent the previous one started, so the screens are
        // created by hand in order.
        Intent toSelect = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, toSelect).setup().get();
        tap(select.findViewById(R.id.vp_content), DeviceApi.SIM_PRODUCT_NAME);
        Intent toAction = shadowOf(select).getNextStartedActivityForResult().intent;
        SelectDeviceActionActivity action = Robolectric.buildActivity(SelectDeviceActionActivity.class, toAction).setup().get();
        tap(action.findViewById(R.id.rv_content), "Power");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick(); // a condition saves at once
        // When the intent's addType is 3, the confirm has already saved. Any other value needs the
        // title-bar save, and a missing extra counts as 1.
        if (toAction.getIntExtra("addType", 1) != 3) action.getMTitleBar().tv_right2.performClick();
        await(action::isFinishing);
        // Results go back in reverse order: the device picker must receive the action's result
        // before its own result is read and passed to the calling screen.
        shadowOf(select).receiveResult(toAction, Activity.RESULT_OK, shadowOf(action).getResultIntent());
        shadowOf(screen).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Taps the list row (child of its RecyclerView) showing this text, once it is shown. */
    static void tap(View root, String text) throws Exception {
        // Waits until the row is shown, then looks it up again to click it.
        await(() -> row(root, text) != null);
        row(root, text).performClick();
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly. When the
     * match sits under a RecyclerView, the RecyclerView's child that holds it is returned, so the
     * click lands on the whole item. For example, a RecyclerView holding an item layout that holds
     * a TextView "Power" returns the item layout. A match whose parent is the RecyclerView is
     * returned as is.
     */
    private static View row(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        // The loop condition also checks instanceof ViewGroup, so a leaf view skips the loop and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return v instanceof RecyclerView && !(found.getParent() instanceof RecyclerView) ? ((ViewGroup) v).getChildAt(i) : found;
        }
        return null;
    }

    // HttpUICallback.onFailure shows its toast on the HTTP worker thread, which throws before the view model's own
    // onFailure code runs (deletedLiveData is never set): on until HTTP callbacks reach the main thread (lead/core).
    @Test
    public void editingOrExecutingADeletedSceneFails() throws Exception {
        SceneActivityVM sceneVm = new SceneActivityVM();
        sceneVm.init(family);
        SceneEntity gone = new SceneEntity();
        gone.setId("999");
        gone.setSceneName("Gone");
        gone.setPic("1");
        List<SceneActionEntity> actions = new ArrayList<>();
        actions.add(deviceAction("uid1", "[{\"i\":1,\"v\":\"0\"}]"));
        gone.setSceneActions(actions);
        sceneVm.addScene(gone); // edit of a scene the cloud no longer has (200304): SceneActivity finishes
        // The wait ends only when the deleted flag turns true.
        await(() -> Boolean.TRUE.equals(sceneVm.getDeletedLiveData().getValue()));

        FragmentSceneVM listVm = new FragmentSceneVM();
        listVm.init(family);
        // The execute LiveData is set non-null first, so the wait below ends only once the failed
        // execute has cleared it.
        listVm.getSceneExecuteLiveData().setValue(new JsonObject());
        listVm.sceneExecute("999");
        await(() -> listVm.getSceneExecuteLiveData().getValue() == null);
        assertNull(listVm.getSceneExecuteLiveData().getValue());
        // No applied entry may carry scene id 999, so nothing reached a device.
        assertTrue(SceneApi.of(cloud.stub.getStore()).applied().stream().noneMatch(a -> "999".equals(a.sceneId)));
    }
}
