/*
 * Each test signs in the same account. setUp then creates a second family, "Beach House", with one
 * room through the SDK call and waits for the server to confirm it. The tests drive the settings
 * screen through its view model and then read the server's family list to see what really changed.
 * One test renames and then leaves the created family. The other tries to leave the account's
 * default family and expects a refusal.
 */
package com.velrivik.tsmart.user.family;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.family.FamilySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.velrivik.tsmart.user.family.FamilyCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Family settings: rename a family, leave (delete) one the user created, the default family can't be left. */
@RunWith(RobolectricTestRunner.class)
public class FamilySettingTest {
    private FamilyCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new FamilyCloud();
        cloud.login("13900000002");
        cloud.families(); // the default family
        AtomicBoolean added = new AtomicBoolean();
        TSmartApi.TSmartFamily().addFamily("Beach House", new String[]{"Hall"}, new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                // Only success sets the flag. onFailure is empty, so a refused add never ends the
                // wait below.
                added.set(true);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
            }
        });
        await(added::get);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void renamesAndLeavesFamily() throws Exception {
        FamilySettingActivity setting = open(cloud.family("Beach House"));
        TextView name = setting.findViewById(R.id.tv_family_name_value);
        // Both the name label and the member list fill after the screen opens. Waiting on both
        // keeps the size check below from reading null.
        await(() -> "Beach House".contentEquals(name.getText()) && setting.getVm().getListData().getValue() != null);
        assertEquals(1, setting.getVm().getListData().getValue().size()); // the owner

        setting.getVm().editFamilyName("Sea House");
        await(() -> "Sea House".contentEquals(name.getText()));
        // Checked on the server, since the label alone would not show the rename was saved.
        assertNotNull(cloud.family("Sea House"));

        setting.getVm().leaveFamily();
        // The screen finishes after leaving, and the family is then gone from the server list
        // under its new name.
        await(setting::isFinishing);
        assertNull(cloud.family("Sea House"));
    }

    @Test
    public void defaultFamilyCannotBeLeft() throws Exception {
        FamilySettingActivity setting = open(cloud.family("My Home"));
        setting.getVm().leaveFamily();
        // Leaving the default family is refused by this LiveData becoming TRUE rather than by the
        // screen finishing, and the family stays on the server.
        await(() -> Boolean.TRUE.equals(setting.getVm().getUnableLeaveFamilyLiveData().getValue()));
        assertNotNull(cloud.family("My Home"));
    }

    /**
     * Passes the family as the "family" extra and builds the settings screen through setup, so it
     * is created, started and resumed.
     */
    private static FamilySettingActivity open(FamilyEntity family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class);
        intent.putExtra("family", family);
        return Robolectric.buildActivity(FamilySettingActivity.class, intent).setup().get();
    }
}
