/*
 * Drives the personal centre's account and security screens with Robolectric against MineCloud,
 * which each test starts fresh and signs PHONE in to. Each flow builds its first activity, presses
 * the button that asks the stub for a code, reads that code back from the stub's store by account
 * and code type, types it in, and builds the second activity from the intent the first started.
 * Outcomes are checked on the second activity's result code and then by signing in again through
 * cloud.login, so each change must have reached the cloud and not only the screen.
 */
package com.velrivik.tsmart.user;

import static com.velrivik.tsmart.user.MineCloud.await;
import static com.velrivik.tsmart.user.MineCloud.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velrivik.base.view.InputLayoutView;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityApplyDeleteAccount;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityBindPhoneOrEmailFirst;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityBindPhoneOrEmailSecond;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityConfirmDeleteAccount;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityModifyPhoneOrEmailFirst;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityModifyPhoneOrEmailSecond;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityModifyPsw;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityModifyPswSecond;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountAndSafeTest {
    /**
     * The account signed in before each test; the bind and change flows add or replace a login
     * name on it.
     */
    private static final String PHONE = "13800000002";
    /** code types of the stand-in: modify password, modify account */
    private static final int MODIFY_PWD = 1, MODIFY_ACCOUNT = 3;
    /**
     * JUnit makes a new instance per test, so each test gets its own MineCloud and its own store
     * of codes.
     */
    private final MineCloud cloud = new MineCloud();

    @Before
    public void setUp() throws Exception {
        // The SDK is set up on the fresh stub before the account registers and signs in.
        cloud.start().login(PHONE);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void modifyPasswordByCode() {
        ActivityModifyPsw first = Robolectric.buildActivity(ActivityModifyPsw.class,
                new Intent().putExtra("phone", PHONE).putExtra("email", "")).setup().get();
        first.findViewById(R.id.tv_resend_sms_code).performClick();
        // The code request runs off the main thread; waiting until the store holds the code keeps
        // it from being read as null.
        await(() -> cloud.cloud.getStore().getCode(PHONE, MODIFY_PWD) != null);
        ((EditText) first.findViewById(R.id.et_sms_code)).setText(cloud.cloud.getStore().getCode(PHONE, MODIFY_PWD));
        // No button is pressed after typing; the test waits for the screen to start the next one
        // once the code is accepted.
        await(() -> shadowOf(first).peekNextStartedActivity() != null);

        // Built from the intent the first screen started, so it gets whatever extras that screen
        // passed on.
        ActivityModifyPswSecond second = Robolectric.buildActivity(ActivityModifyPswSecond.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((InputLayoutView) second.findViewById(R.id.input_layout_password)).setText("new12345");
        second.findViewById(R.id.btn_sure).performClick();
        // Finishing with RESULT_OK, then a sign-in with the new password, shows the change reached
        // the cloud.
        await(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertNotNull(cloud.login(PHONE, "new12345").value);
    }

    @Test
    public void bindEmailWithItsCodeAndRefuseAWrongCode() {
        String email = "alice@example.com";
        ActivityBindPhoneOrEmailFirst first = Robolectric.buildActivity(ActivityBindPhoneOrEmailFirst.class,
                new Intent().putExtra("isPhone", false)).setup().get();
        ((InputLayoutView) first.findViewById(R.id.input_layout_account)).setText(email);
        first.findViewById(R.id.btn_get_code).performClick();
        // The second screen starts only after the code request for the email succeeded.
        await(() -> shadowOf(first).peekNextStartedActivity() != null);

        ActivityBindPhoneOrEmailSecond second = Robolectric.buildActivity(ActivityBindPhoneOrEmailSecond.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        EditText code = second.findViewById(R.id.et_sms_code);
        // A wrong code must show the toast and keep the screen open; waiting for the toast covers
        // the round trip to the cloud.
        code.setText("000000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        // The bind code is stored under the email with the MODIFY_ACCOUNT type.
        code.setText(cloud.cloud.getStore().getCode(email, MODIFY_ACCOUNT));
        await(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The SDK's cached user reflects the new email without another sign-in.
        assertEquals(email, TSmartApi.TSmartUser().loginUser().getEmail());
        assertNotNull(cloud.login(PHONE, "abc12345").value); // a second login name: the phone still signs in
        assertNotNull(cloud.login(email, "abc12345").value);
    }

    @Test
    public void changeTheBoundPhoneWithItsCode() {
        String phone = "13800000003";
        ActivityModifyPhoneOrEmailFirst first = Robolectric.buildActivity(ActivityModifyPhoneOrEmailFirst.class,
                new Intent().putExtra("isPhone", true)).setup().get();
        ((InputLayoutView) first.findViewById(R.id.input_layout_account)).setText(phone);
        first.findViewById(R.id.btn_get_code).performClick();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);

        Intent next = shadowOf(first).getNextStartedActivity();
        ActivityModifyPhoneOrEmailSecond second = Robolectric.buildActivity(ActivityModifyPhoneOrEmailSecond.class, next).setup().get();
        ((EditText) second.findViewById(R.id.et_sms_code)).setText(cloud.cloud.getStore().getCode(phone, MODIFY_ACCOUNT));
        await(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // Hands the second screen's OK result back to the first, which must then finish.
        shadowOf(first).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
        // The new phone signs in with the password the account already had.
        assertNotNull(cloud.login(phone, "abc12345").value);
    }

    @Test
    public void applyThenConfirmDeletesTheAccount() {
        ActivityApplyDeleteAccount apply = Robolectric.buildActivity(ActivityApplyDeleteAccount.class).setup().get();
        apply.findViewById(R.id.tv_apply_delete_account).performClick();
        await(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(ActivityConfirmDeleteAccount.class.getName(), next.getComponent().getClassName());

        ActivityConfirmDeleteAccount confirm = Robolectric.buildActivity(ActivityConfirmDeleteAccount.class, next).setup().get();
        confirm.findViewById(R.id.tv_confirm_delete_account).performClick();
        // Deletion is confirmed through a dialog; its confirm button is pressed on the latest
        // dialog shown.
        ShadowDialog.getLatestDialog().findViewById(com.velrivik.base.R.id.text_confirm).performClick();
        await(confirm::isFinishing);
        assertFalse(TSmartApi.TSmartUser().isHttpLogin());
        // After deletion the SDK is signed out and signing in with the old account fails with code
        // 200104.
        assertEquals(200104, cloud.login(PHONE, "abc12345").code);
    }
}
