/*
 * Hosts the mine tab in a bare FragmentActivity for a signed-in account. It checks that the
 * account loads, that the new-version badge follows onNewVersionFound, that the account-and-safety
 * entry starts its screen, and that logout ends the session and finishes the host. After the host
 * is destroyed, the tab's view model must have no observers left.
 */
package com.velrivik.tsmart.user;

import static com.velrivik.tsmart.user.MineCloud.await;
import static com.velrivik.tsmart.user.MineCloud.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.ui.fragment.FragmentMine;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAccountAndSafe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {
    private final MineCloud cloud = new MineCloud();

    @Before
    public void setUp() throws Exception {
        cloud.start().login("13800000001");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void mineTabShowsTheUserItsEntriesAndLogsOut() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        FragmentMine mine = new FragmentMine();
        // commitNow attaches the fragment right away, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine, "mine").commitNow();
        View root = mine.getView();
        // The account arrives asynchronously; for this user the nickname shown is the phone.
        await(() -> "13800000001".equals(text(root.findViewById(R.id.tv_mine_account))));
        assertEquals("13800000001", text(root.findViewById(R.id.tv_mine_nickname)));

        assertEquals(View.GONE, root.findViewById(R.id.iv_mine_new_version).getVisibility());
        mine.onNewVersionFound(true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_mine_new_version).getVisibility());

        root.findViewById(R.id.tv_mine_account_and_safe).performClick();
        // The click starts the screen at once, so the intent is read without waiting.
        assertEquals(ActivityAccountAndSafe.class.getName(),
                Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.tv_mine_logout).performClick();
        // Logout finishes the host activity and leaves the SDK logged out.
        await(host::isFinishing);
        assertFalse(TSmartApi.TSmartUser().isHttpLogin());
        controller.destroy();
        assertFalse(mine.getVm().getToastShow().hasObservers()); // the tab lets go of its view model when it goes
    }
}
