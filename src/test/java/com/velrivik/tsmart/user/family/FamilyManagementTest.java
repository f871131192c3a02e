/*
 * Signs one account in to the server FamilyCloud starts, then opens the family list and the
 * add-family screen. The created family is checked both on the server and on the list screen,
 * which must pick it up without being reopened.
 */
package com.velrivik.tsmart.user.family;

import android.widget.EditText;

import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.family.AddFamilyActivity;
import com.velrivik.tsmart.user.ui.family.FamilyManagementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.velrivik.tsmart.user.family.FamilyCloud.await;
import static org.junit.Assert.assertEquals;

/** Family management: the user's families listed, a family added (an empty name refused). */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagementTest {
    private FamilyCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new FamilyCloud();
        cloud.login("13900000001");
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void listsFamiliesAndAddsOne() throws Exception {
        FamilyManagementActivity list = Robolectric.buildActivity(FamilyManagementActivity.class).setup().get();
        // The list loads after the screen opens, so the test waits until the account's default
        // family appears in the view model's data. names copes with the null value seen before
        // loading.
        await(() -> names(list.getVm().getListData().getValue()).contains("My Home"));

        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class).setup().get();
        // The title bar's right action saves. With the name field still empty, it only shows the
        // hint as a toast.
        add.getMTitleBar().tv_right2.performClick();
        assertEquals(add.getString(R.string.user_family_name_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_family_name)).setText("Beach House");
        add.getMTitleBar().tv_right2.performClick();
        // The screen finishes itself once the add succeeds, so its ending marks the add as done.
        await(add::isFinishing);
        // Read straight from the server, not from the screen.
        FamilyEntity created = cloud.family("Beach House");
        assertEquals(6, created.getRoomNum()); // the default rooms, all selected
        assertEquals(3, created.getUserType()); // owner
        // the list screen hears TAG_FOR_FAMILY_LIST_CHANGE and reloads
        await(() -> names(list.getVm().getListData().getValue()).contains("Beach House"));
    }

    /**
     * Returns an empty list for null, so the await conditions can poll before any data has
     * arrived.
     */
    static List<String> names(List<FamilyEntity> families) {
        List<String> names = new ArrayList<>();
        if (families != null) for (FamilyEntity f : families) names.add(f.getFamilyName());
        return names;
    }
}
