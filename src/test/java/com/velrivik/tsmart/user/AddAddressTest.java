/*
 * Signs in an account through MineCloud, then drives the add-address screen. Saving with no region
 * is refused with a toast. The region picker's data is then asked for level by level, with each
 * picked item's id becoming the next level's parent. The saved address must show on a fresh
 * screen, and the picker dialog must check the saved province.
 */
package com.velrivik.tsmart.user;

import static com.velrivik.tsmart.user.MineCloud.await;
import static com.velrivik.tsmart.user.MineCloud.text;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velrivik.base.view.addressselector.ISelectAble;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAddAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddAddressTest {
    private final MineCloud cloud = new MineCloud();

    @Before
    public void setUp() throws Exception {
        // start must come before login, which needs the running server.
        cloud.start().login("13800000004");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void pickARegionAndSaveTheAddress() {
        ActivityAddAddress screen = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
        // tv_right1 is the save action; with no region picked it stops at the toast.
        screen.findViewById(R.id.tv_right1).performClick();
        await(() -> screen.getString(R.string.user_add_address_region_empty).equals(ShadowToast.getTextOfLatestToast()));

        // the region selector asks level by level, the top level under parent id 1
        ArrayList<ISelectAble> picked = new ArrayList<>();
        int parent = 0;
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            List<ISelectAble> level = new ArrayList<>();
            // The level index is the number already picked, and the answer arrives asynchronously,
            // hence the wait for a non-empty list.
            screen.provideData(picked.size(), parent, level::addAll);
            await(() -> !level.isEmpty());
            // If a name is missing, get throws and the test fails.
            ISelectAble item = level.stream().filter(r -> r.getName().equals(name)).findFirst().get();
            picked.add(item);
            parent = item.getId();
        }
        // The picked list is handed to the screen as if the dialog had returned it.
        screen.onAddressSelected(picked);
        assertEquals("广东省深圳市南山区", text(screen.findViewById(R.id.et_region_hint)));
        ((EditText) screen.findViewById(R.id.et_address_detail_hint)).setText("科技路1号");
        screen.findViewById(R.id.tv_right1).performClick();
        await(screen::isFinishing);

        TBUser user = (TBUser) TSmartApi.TSmartUser().loginUser();
        assertEquals(440000, user.province);
        // A new screen reloads the saved address from the logged-in user.
        ActivityAddAddress again = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
        await(() -> "广东省深圳市南山区".equals(text(again.findViewById(R.id.et_region_hint))));
        assertEquals("科技路1号", text(again.findViewById(R.id.et_address_detail_hint)));

        // the region selector marks the saved province
        again.findViewById(R.id.et_region_hint).performClick();
        // The ListView is found by position in the dialog's layout: the second child of the
        // content view's first child. It breaks if that layout changes.
        ListView provinces = (ListView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        await(() -> provinces.getCount() > 0);
        assertEquals("广东省", provinces.getItemAtPosition(provinces.getCheckedItemPosition()));
    }
}
