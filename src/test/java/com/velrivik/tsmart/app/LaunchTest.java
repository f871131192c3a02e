/*
 * Drives the app's launch route under Robolectric against the local cloud stub, asserting which
 * screens show and in what order for five cases: privacy refused, privacy accepted on first
 * launch, a later launch without and then with a saved login, and a store update offer on the home
 * page. The stub is served once for the class, so accounts registered in one test stay in its
 * store for the next. Each route is the list AppLauncher.launch returns, so the assertions depend
 * on how launch follows intents and stops at an open pop-up when not agreeing.
 */
package com.velrivik.tsmart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.velrivik.base.utils.SPHelper;
import com.google.android.material.tabs.TabLayout;
import com.velrivik.devicelist.DeviceTestSupport;
import com.velrivik.tsmart.CloudSession;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.app.ui.AdActivity;
import com.velrivik.tsmart.app.ui.GuideActivity;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.app.ui.WelcomeActivity;
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The launch route through MyApp and the real launch screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void startCloud() throws Exception {
        // Only serves the stub and sets the host properties; the SDK is set up by MyApp when the
        // launcher builds the first screen.
        AppLauncher.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        AppLauncher.stopCloud();
    }

    @After
    public void forgetTheLogin() {
        // Clears what one test leaves behind so the next launch starts signed out with no pending
        // update; otherwise a later route could go home instead of to login, or show the update
        // pop-up.
        TSmartApi.TSmartUser().clearLoginData();
        XiaomiUpdateAgent.setTestUpdate(null);
    }

    /**
     * Reduces the shown screens to their classes so a whole route compares with a single
     * assertEquals against a list of classes.
     */
    private static List<Class<?>> classes(List<Activity> shown) {
        List<Class<?>> out = new ArrayList<>();
        for (Activity a : shown) out.add(a.getClass());
        return out;
    }

    @Test
    public void privacyNotAgreedShowsThePopUpAndDisagreeLeaves() throws Exception {
        // With agree false, launch breaks at the first open pop-up and leaves it showing, so the
        // route ends at the ad screen.
        List<Activity> shown = AppLauncher.launch(false);
        assertEquals(Arrays.asList(WelcomeActivity.class, AdActivity.class), classes(shown));
        // The cancel button on that still-open pop-up must finish the ad screen and leave privacy
        // unaccepted.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_cancel_btn_for_common_remind).performClick();
        assertTrue(shown.get(1).isFinishing());
        assertFalse(SPHelper.isAgreePrivacy());
    }

    @Test
    public void agreeOnFirstLaunchShowsTheGuideThenLogin() throws Exception {
        // With agree true, launch presses agree on the pop-up and then the guide's experience
        // button, so the route passes all four screens.
        assertEquals(Arrays.asList(WelcomeActivity.class, AdActivity.class, GuideActivity.class, ActivityLogin.class),
                classes(AppLauncher.launch(true)));
        assertTrue(SPHelper.isAgreePrivacy());
    }

    @Test
    public void laterLaunchGoesToLoginOrWithASavedLoginHome() throws Exception {
        // A returning user: privacy already agreed, and isFirstLaunch is called only for its
        // effect, its result ignored; both launches below expect no guide.
        SPHelper.setAgreePrivacy(true);
        SPHelper.isFirstLaunch();
        // No saved login yet, so welcome leads straight to login.
        assertEquals(Arrays.asList(WelcomeActivity.class, ActivityLogin.class), classes(AppLauncher.launch(false)));

        CloudSession session = AppLauncher.cloud;
        // loginOnline returns only after MQTT has stayed connected 300 ms, so this launch finds a
        // saved login.
        session.loginOnline("13900000003");
        List<Activity> shown = AppLauncher.launch(false);
        // Only the first two screens are compared; whatever launch follows after home is not part
        // of this route.
        assertEquals(Arrays.asList(WelcomeActivity.class, HomePageActivity.class), classes(shown).subList(0, 2));
        // home: the device tab shows the current family and its rooms; the mine tab opens
        HomePageActivity home = (HomePageActivity) shown.get(1);
        TabLayout rooms = home.findViewById(R.id.tabLayout_device_list);
        // Room tabs and the family title arrive asynchronously, so this waits for four tabs and
        // "My Home" rather than asserting at once.
        CloudSession.await(() -> rooms.getTabCount() == 4 && "My Home".contentEquals(home.getTitleBar().tv_left.getText()));
        home.findViewById(R.id.tab_mine).performClick();
        // Runs the fragment change the tab click posted before checking that the mine fragment is
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("mine").isVisible());

        // the password is reset on another phone: the next request is answered "kicked" and MyApp shows the login
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        // The stub stores this code under type 2, which is the type read back for forgotPassword
        // below.
        TSmartApi.TSmartUser().sendVerificationCode(session.userName, VerificationCodeType.createForgetPasswordType(), CloudSession.callback(q));
        assertEquals("ok", CloudSession.poll(q));
        TSmartApi.TSmartUser().forgotPassword(session.userName, "secret2",
                AppLauncher.cloud.stub.getStore().getCode(session.userName, 2), CloudSession.callback(q));
        assertEquals("ok", CloudSession.poll(q));
        // A request made after the reset; the loop then idles and polls up to 100 times, 50 ms
        // apart (about 5 s), for the started login screen.
        TSmartApi.TSmartUser().refreshUserInfo(null);
        Intent login = null;
        for (int i = 0; i < 100 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // The login intent carries 403 under "kikt", and the SDK no longer reports an HTTP login.
        assertEquals(403, login.getIntExtra("kikt", 0));
        assertFalse(TSmartApi.TSmartUser().isHttpLogin());
    }

    @Test
    public void homePageShowsTheStoresUpdateAndCancelIgnoresIt() throws Exception {
        SPHelper.setAgreePrivacy(true);
        SPHelper.isFirstLaunch();
        CloudSession session = AppLauncher.cloud;
        session.loginOnline("13900000004");
        // Version code 206 with notes "New scenes"; with agree false, launch stops at home because
        // this pop-up is open.
        XiaomiUpdateAgent.setTestUpdate(new UpdateResponse(206, "2.0.6", "New scenes"));
        List<Activity> shown = AppLauncher.launch(false);
        assertEquals(HomePageActivity.class, shown.get(shown.size() - 1).getClass());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppLauncher.texts(pop.getContentView()).contains("New scenes"));
        pop.getContentView().findViewById(R.id.tv_cancel_btn_for_common_remind).performClick();
        assertFalse(pop.isShowing());
        // Cancel closes the pop-up and records the update as ignored.
        assertTrue(SPHelper.getIsIgnoreUpdate());

        // the home page made again from its saved state (rotation, process restored) shows one fragment per tab
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        // recreate rebuilds the activity from its saved state; restored fragments plus any the
        // activity adds again would give two "device" tags, so exactly one is expected.
        home.recreate();
        int devices = 0;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if ("device".equals(f.getTag())) devices++;
        assertEquals(1, devices);
    }
}
