/*
 * Signs in through MineCloud, then binds and unbinds QQ from the account-and-safety screen. With
 * no QQ package installed, a toast says so. With the package installed but no test account set,
 * the login is cancelled and nothing is bound. With a test account, the account's nickname shows.
 * Clicking again opens the unbind screen, whose result, handed back by hand, returns the row to
 * not bound.
 */
package com.velrivik.tsmart.user;

import static com.velrivik.tsmart.user.MineCloud.await;
import static com.velrivik.tsmart.user.MineCloud.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tencent.tauth.Tencent;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAccountAndSafe;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityUnbindThirdAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdAccountTest {
    private final MineCloud cloud = new MineCloud();

    @Before
    public void setUp() throws Exception {
        cloud.start().login("13800000003");
    }

    @After
    public void tearDown() {
        // Clears the static test account so later tests see a cancelled QQ login.
        Tencent.setTestAccount(null, null, null);
        cloud.stop();
    }

    @Test
    public void bindAndUnbindQqFromAccountAndSafety() {
        ActivityAccountAndSafe safe = Robolectric.buildActivity(ActivityAccountAndSafe.class).setup().get();
        TextView qq = safe.findViewById(R.id.tv_account_qq_num);
        String notBound = safe.getString(R.string.user_personal_not_bind_yet);
        // The row is filled from the server, so the wait covers the load.
        await(() -> notBound.equals(text(qq)));

        // no QQ app: the screen says so; WeChat's stand-in is not installed either
        safe.findViewById(R.id.tv_account_qq_bg).performClick();
        await(() -> safe.getString(R.string.user_third_login_not_install_client_qq).equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        // Once this package is installed, the click reaches the QQ login instead of the
        // missing-client toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qqApp);
        // the user cancels in QQ: nothing is bound
        safe.findViewById(R.id.tv_account_qq_bg).performClick();
        // An always-true condition just idles the main looper once, so the cancelled login is
        // handled before the row is read.
        MineCloud.await(() -> true);
        assertEquals(notBound, text(qq));

        Tencent.setTestAccount("QQOPENID3", "QQTOKEN3", "Alice");
        safe.findViewById(R.id.tv_account_qq_bg).performClick();
        // A successful bind shows the test account's nickname in the row.
        await(() -> "Alice".equals(text(qq)));

        safe.findViewById(R.id.tv_account_qq_bg).performClick();
        // When QQ is already bound, the click opens the unbind screen at once, with no wait.
        Intent unbindIntent = shadowOf(safe).getNextStartedActivity();
        ActivityUnbindThirdAccount unbind = Robolectric.buildActivity(ActivityUnbindThirdAccount.class, unbindIntent).setup().get();
        unbind.findViewById(R.id.tv_confirm_unbind).performClick();
        await(unbind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unbind).getResultCode());
        // Robolectric does not route the result between separately built activities, so it is
        // passed back here, and the screen reloads the binding.
        shadowOf(safe).receiveResult(unbindIntent, Activity.RESULT_OK, null);
        await(() -> notBound.equals(text(qq)));
    }
}
