/*
 * Drives linkages end to end through the smart module's view models and screens, against a test
 * cloud that setUp starts and tearDown stops for each test. The first test creates a condition and
 * a device action through the SDK, and Reply writes their ids into a shared array. It then adds a
 * 30-second delay action through AddSceneDelayActivityVM, saves the linkage with AddLinkageVM,
 * lists it, switches it on, reads its detail and deletes it. The second test builds a linkage by
 * clicking through LinkageActivity with SceneTest's helpers and then checks the saved detail. Each
 * asynchronous step is followed by await on a LiveData or flag before its result is read.
 */
package com.velrivik.smartlib;

import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.smartlib.ui.linkage.LinkageActivity;
import com.velrivik.smartlib.vm.AddLinkageVM;
import com.velrivik.smartlib.vm.AddSceneDelayActivityVM;
import com.velrivik.smartlib.vm.FragmentLinkageVM;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.LinkageActionEntity;
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity;
import com.velrivik.tsmart.cloud.entity.LinkageEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.velrivik.smartlib.SmartTestCloud.await;
import static org.junit.Assert.assertEquals;

/** Linkages through the smart tab's screens and view models against the cloud stand-in: save, list, switch on/off, delete. */
@RunWith(RobolectricTestRunner.class)
public class LinkageTest {
    /**
     * Created anew in setUp. Its constructor starts the cloud and signs the account in, so it must
     * exist before any SDK call.
     */
    private SmartTestCloud cloud;
    /**
     * Family f2 is the scope handed to every view model's init here; setUp sets its id and user
     * type before each test.
     */
    private final FamilyEntity family = new FamilyEntity();

    @Before
    public void setUp() throws Exception {
        cloud = new SmartTestCloud();
        family.setId("f2");
        family.setUserType(0);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void saveListSwitchAndDeleteLinkage() throws Exception {
        // a device-point condition and a device action, as SelectDeviceActionActivityVM saves them
        final String[] ids = new String[2];
        // Reply stores the returned id in ids[0] and the action's id in ids[1]. Failures store an
        // empty string, so the wait below ends either way instead of hanging.
        TSmartApi.TSmartSceneLinkage().addLinkageCondition("f2", "uid1", null, 0, 0, 1, "1",
                "[{\"i\":1,\"v\":\"1\",\"n\":\"Power on\"}]", new Reply(ids, 0));
        TSmartApi.TSmartSceneLinkage().addLinkageAction("f2", 0, "uid2", null,
                "[{\"i\":3,\"v\":\"2\",\"n\":\"Mode 2\"}]", null, null, new Reply(ids, 1));
        await(() -> ids[0] != null && ids[1] != null);
        AddSceneDelayActivityVM delayVm = new AddSceneDelayActivityVM();
        delayVm.init(family);
        // Adds a delay action of 30 seconds; the detail check later expects 30 as the delay of the
        // first action.
        delayVm.addLinkageAction(30);
        await(() -> delayVm.getAddLinkageActionLiveData().getValue() != null);

        LinkageConditionEntity condition = new LinkageConditionEntity();
        condition.setId(ids[0]);
        LinkageActionEntity device = new LinkageActionEntity();
        device.setId(ids[1]);
        LinkageActionEntity delay = new LinkageActionEntity();
        // The delay action's id is read from the JSON string the delay view model published. Only
        // this action gets actionType 2; the device action keeps its default.
        delay.setId(new JSONObject(delayVm.getAddLinkageActionLiveData().getValue()).optString("id"));
        delay.setActionType(2);
        LinkageEntity linkage = new LinkageEntity();
        linkage.setLinkName("Night");
        linkage.setPic("5");
        List<LinkageConditionEntity> inputs = new ArrayList<>();
        inputs.add(condition);
        List<LinkageActionEntity> actions = new ArrayList<>();
        // The delay goes first and the device action second; the detail assertions read this order
        // back as index 0 (delay 30) and index 1 (uid2).
        actions.add(delay);
        actions.add(device);
        linkage.setLinkageInputs(inputs);
        linkage.setLinkageActions(actions);

        // LinkageActivity's save
        AddLinkageVM vm = new AddLinkageVM();
        vm.init(family);
        vm.addLinkage(linkage);
        await(() -> vm.getAddLinkageLiveData().getValue() != null);

        // FragmentLinkage's list; a tap switches it (enable flipped, then linkage/on-off)
        FragmentLinkageVM listVm = new FragmentLinkageVM();
        listVm.init(family);
        // Page 1 of the family's linkages. The linkage just saved is expected at index 0 with
        // enable 0.
        listVm.loadListData(1);
        await(() -> listVm.getListData().getValue() != null);
        LinkageEntity listed = listVm.getListData().getValue().get(0);
        assertEquals("Night", listed.getLinkName());
        assertEquals(0, listed.getEnable());
        // Flips enable to 1 on the entity before linkageExecute sends it, as a tap in the list
        // does; the detail read afterwards must show 1 from the cloud.
        listed.setEnable(1);
        listVm.linkageExecute(listed.getId(), listed);
        await(() -> listVm.getLinkageExecuteLiveData().getValue() != null);

        // The same AddLinkageVM that saved the linkage also reads its detail and deletes it.
        vm.linkageDetail(listed.getId());
        await(() -> vm.getLinkageDetailLiveData().getValue() != null);
        LinkageEntity detail = vm.getLinkageDetailLiveData().getValue();
        assertEquals(1, detail.getEnable());
        assertEquals("uid1", detail.getLinkageInputs().get(0).getUid());
        assertEquals(30, detail.getLinkageActions().get(0).getDelay());
        assertEquals("uid2", detail.getLinkageActions().get(1).getUid());

        vm.deleteLinkage(detail);
        await(() -> vm.getDeleteLinkageLiveData().getValue() != null);
        // After the delete, the wait ends only when the list is both non-null and empty, so the
        // earlier non-empty value keeps it waiting.
        listVm.loadListData(1);
        await(() -> listVm.getListData().getValue() != null && listVm.getListData().getValue().isEmpty());
    }

    @Test
    public void linkageMadeOnTheScreens() throws Exception {
        // Binds the simulated heater uid-s1 to the user's family and posts the family before the
        // screen is built.
        FamilyEntity home = SceneTest.homeWithHeater();
        LinkageActivity screen = Robolectric.buildActivity(LinkageActivity.class).setup().get();
        screen.findViewById(R.id.tv_linkage_name).performClick();
        SceneTest.enterName("Cold night");
        // Adds the heater's Power Off both as the condition and as the action, each through its
        // own list's add row.
        SceneTest.addPowerOff(screen, screen.findViewById(R.id.rv_linkage_condition), R.string.smart_add_condition);
        SceneTest.addPowerOff(screen, screen.findViewById(R.id.rv_linkage_action), R.string.smart_add_action);
        // The title bar's right button saves; the wait ends once the activity finishes.
        screen.getMTitleBar().tv_right2.performClick();
        await(screen::isFinishing);

        FragmentLinkageVM listVm = new FragmentLinkageVM();
        listVm.init(home);
        listVm.loadListData(1);
        await(() -> listVm.getListData().getValue() != null);
        AddLinkageVM vm = new AddLinkageVM();
        vm.init(home);
        // The family may hold other linkages, so the saved one is found by name before its id is
        // used for the detail.
        vm.linkageDetail(listVm.getListData().getValue().stream().filter(l -> "Cold night".equals(l.getLinkName())).findFirst().get().getId());
        await(() -> vm.getLinkageDetailLiveData().getValue() != null);
        LinkageEntity saved = vm.getLinkageDetailLiveData().getValue();
        assertEquals("Cold night", saved.getLinkName());
        assertEquals("uid-s1", saved.getLinkageInputs().get(0).getUid());
        assertEquals("uid-s1", saved.getLinkageActions().get(0).getUid());
    }

    /** Puts the id of an action/condition reply into ids[index]. */
    private static class Reply extends HttpFormatCallback<String> {
        private final String[] ids;
        private final int index;

        Reply(String[] ids, int index) {
            this.ids = ids;
            this.index = index;
        }

        @Override
        public void onSuccess(IHttpBaseTask task, String data) {
            try {
                ids[index] = new JSONObject(data).optString("id");
            } catch (org.json.JSONException e) {
                ids[index] = "";
            }
        }

        @Override
        public void onFailure(IHttpBaseTask task, int code, String msg) {
            ids[index] = "";
        }
    }
}
