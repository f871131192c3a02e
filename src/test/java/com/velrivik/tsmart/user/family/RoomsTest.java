/*
 * Signs in one account and works on its default family, "My Home", through the room management,
 * add-room and room-settings screens. Each change is checked on the screen's RecyclerView and
 * also, through roomList, on the server's room list. The second test binds one device to the
 * family. It moves the device into a room and out again, reading the device's room id from
 * DeviceApi after each save.
 */
package com.velrivik.tsmart.user.family;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.devicelist.DeviceTestSupport;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.family.AddRoomActivity;
import com.velrivik.tsmart.user.ui.family.RoomManagementActivity;
import com.velrivik.tsmart.user.ui.family.RoomSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.velrivik.tsmart.user.family.FamilyCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rooms: listed by room management, added (none selected refused), renamed and deleted, devices moved in room settings. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    private FamilyCloud cloud;
    private FamilyEntity family;

    @Before
    public void setUp() throws Exception {
        cloud = new FamilyCloud();
        cloud.login("13900000003");
        family = cloud.family("My Home");
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void addsRenamesAndDeletesRooms() throws Exception {
        RoomManagementActivity management = Robolectric.buildActivity(RoomManagementActivity.class, withFamily(RoomManagementActivity.class)).setup().get();
        RecyclerView rooms = management.findViewById(R.id.rv_room);
        // The default family starts with three rooms.
        await(() -> rooms.getAdapter().getItemCount() == 3);
        management.findViewById(R.id.tv_add_room).performClick();
        // Robolectric only records the started intent. The add screen is built by hand below with
        // the same family extra.
        assertEquals(AddRoomActivity.class.getName(), shadowOf(management).getNextStartedActivity().getComponent().getClassName());

        AddRoomActivity add = Robolectric.buildActivity(AddRoomActivity.class, withFamily(AddRoomActivity.class)).setup().get();
        add.getMTitleBar().tv_right2.performClick();
        // Saving with no room chosen is refused with a toast and creates nothing.
        assertEquals(add.getString(R.string.user_unselected_room), ShadowToast.getTextOfLatestToast());
        RecyclerView choices = add.findViewById(R.id.rv_room);
        // A layout pass is needed before view holders exist. A 1000 by 2000 pixel area leaves room
        // for the row at position 4.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 2000);
        // Selects position 4, the fifth preset in the list.
        choices.findViewHolderForAdapterPosition(4).itemView.performClick(); // "厨房"
        add.getMTitleBar().tv_right2.performClick();
        await(add::isFinishing);
        // room management hears TAG_FOR_ROOM_LIST_CHANGE and reloads
        await(() -> rooms.getAdapter().getItemCount() == 4);

        // The first room from the server is renamed and then deleted.
        FamilyRoomEntity room = roomList().get(0);
        Intent intent = withFamily(RoomSettingActivity.class).putExtra("room", (android.os.Parcelable) room);
        RoomSettingActivity setting = Robolectric.buildActivity(RoomSettingActivity.class, intent).setup().get();
        // Renames through the view model. The label then shows the new name, and the server lists
        // it.
        setting.getVm().editRoomName("Hall");
        TextView name = setting.findViewById(R.id.tv_room_name_value);
        await(() -> "Hall".contentEquals(name.getText()));
        assertTrue(roomNames().contains("Hall"));

        // Deleting finishes the screen, and the server list is back to three rooms with no "Hall".
        setting.getVm().deleteRoom();
        await(setting::isFinishing);
        assertFalse(roomNames().contains("Hall"));
        assertEquals(3, roomNames().size());
    }

    @Test
    public void movesDevicesIntoAndOutOfARoom() throws Exception {
        // Binds device uid-r1 to the family outside any room, so the first pass finds it in the
        // not-in-room list.
        DeviceTestSupport.call(new DeviceTestSupport.Sink<JsonObject>() {}, cb -> TSmartApi.TSmartDevice()
                .familyDeviceBind(family.getId(), "uid-r1", "AA:01", DeviceApi.SIM_PRODUCT_ID, null, null, null, cb));
        FamilyRoomEntity room = roomList().get(0);
        // A new settings screen is built on each pass, so it loads the device's room as left by
        // the previous save.
        for (int move = 0; move < 2; move++) { // into the room, then out again
            RoomSettingActivity setting = Robolectric.buildActivity(RoomSettingActivity.class,
                    withFamily(RoomSettingActivity.class).putExtra("room", (android.os.Parcelable) room)).setup().get();
            // Pass 0 looks in the not-in-room list and pass 1 in the in-room list. Each must hold
            // the single bound device.
            RecyclerView list = setting.findViewById(move == 0 ? R.id.rv_not_in_room_device : R.id.rv_in_room_device);
            await(() -> list.getAdapter().getItemCount() == 1);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            // The row's operation icon moves the device, and the title bar's right action saves
            // the change.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_device_operation).performClick();
            setting.getMTitleBar().tv_right2.performClick();
            await(setting::isFinishing);
            // DeviceApi's record of uid-r1 holds the room's id after pass 0 and null after pass 1.
            assertEquals(move == 0 ? room.getId() : null, DeviceApi.current().findByUid("uid-r1").roomId);
        }
    }

    /**
     * Every screen here takes the family as the "family" extra.
     */
    private Intent withFamily(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("family", family);
    }

    /**
     * Fetches the room list through the SDK and waits for it. onFailure does nothing, so only
     * success ends the wait.
     */
    private List<FamilyRoomEntity> roomList() throws Exception {
        AtomicReference<List<FamilyRoomEntity>> list = new AtomicReference<>();
        TSmartApi.TSmartFamily().getFamilyRoomList(family.getId(), new HttpFormatCallback<List<FamilyRoomEntity>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, List<FamilyRoomEntity> data) {
                list.set(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
            }
        });
        await(() -> list.get() != null);
        return list.get();
    }

    /**
     * Room names from a fresh server fetch, used to check renames and deletes.
     */
    private List<String> roomNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (FamilyRoomEntity r : roomList()) names.add(r.getRoomName());
        return names;
    }
}
