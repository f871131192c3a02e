/*
 * Runs the account jobs (register, password and SMS-code login, password reset, token restore with
 * logout, the agreement page and QQ binding) through Robolectric screens against a CloudStub
 * started fresh for each test. setUp points system properties at the stub's ports, then
 * re-initialises TSmartApi, the router and the authorize platform. tearDown releases them and
 * stops the stub. Verification codes are read straight from the stub's store. HTTP answers arrive
 * on other threads, so every wait goes through await, which idles the main looper and polls a
 * condition for up to 10 s; take and awaitStarted build on it.
 */
package com.velrivik.tsmart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.velrivik.base.CommonWebPageActivity;
import com.velrivik.base.constant.Constant;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.base.view.InputLayoutView;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.lib.authorize.AuthorizePlatformFactory;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.user.ui.loginregister.ActivityForgetPswFirst;
import com.velrivik.tsmart.user.ui.loginregister.ActivityForgetPswSecond;
import com.velrivik.tsmart.user.ui.loginregister.ActivityForgetPswThird;
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin;
import com.velrivik.tsmart.user.ui.loginregister.ActivityRegisterFirst;
import com.velrivik.tsmart.user.ui.loginregister.ActivityRegisterSecond;
import com.velrivik.tsmart.user.ui.loginregister.ActivityRegisterThird;
import com.velrivik.tsmart.user.ui.loginregister.ActivityVerCodeLoginFist;
import com.velrivik.tsmart.user.ui.loginregister.ActivityVerCodeLoginSecond;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * The account jobs through their screens and view models, over real HTTP to the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own server and an empty
     * store.
     */
    private final CloudStub cloud = new CloudStub();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The returned ports, not fixed ones, go into the hosts: index 0 is used for HTTP and
        // index 1 for MQTT.
        int[] ports = cloud.start(0, 0);
        // Both properties must be set before the release and init below, or the SDK would keep the
        // hosts it was built with.
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + ports[0]);
        System.setProperty("tsmart.mqtt.host", "127.0.0.1:" + ports[1]);
        app = RuntimeEnvironment.getApplication();
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
        RouterRuler.getInstance().init(app, false);
        AuthorizePlatformFactory.init(app, false);
    }

    @After
    public void tearDown() {
        // With no test account set, a QQ login ends as a cancel, which
        // qqLoginOfAnUnboundAccountGoesToBinding relies on; clearing it keeps one test's account
        // out of the next.
        Tencent.setTestAccount(null, null, null);
        // Teardown undoes setUp in reverse, and the server is stopped only after the SDK has been
        // released.
        AuthorizePlatformFactory.release();
        TSmartApi.release();
        TSmartEnvironment.release();
        cloud.stop();
    }

    /**
     * Checks run in the screen's own order: the kick-out message first, then the agreement check,
     * then the empty account, a wrong password, and the right one.
     */
    @Test
    public void loginWithPassword() throws Exception {
        // The account is created through the SDK so the login screen has something to log into.
        register("13800000001", "abc123");
        // With these two extras the login screen starts by toasting the given message, as the next
        // line asserts.
        Intent kicked = new Intent(app, ActivityLogin.class).putExtra("kikt", 1).putExtra("message", "logged in elsewhere");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, kicked).setup().get();
        assertEquals("logged in elsewhere", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_login).performClick(); // agreement not ticked
        // The toast is posted to the main looper, so it must run before the latest toast is read.
        idle();
        assertEquals(app.getString(R.string.user_login_protocol_and_private_read_first), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_checkbox).performClick();
        // With the agreement ticked, the empty-account check is the next one to fail.
        login.findViewById(R.id.btn_login).performClick(); // empty account
        idle();
        assertEquals(app.getString(R.string.user_login_account_empty), ShadowToast.getTextOfLatestToast());

        input(login, R.id.input_layout_account, "13800000001");
        input(login, R.id.input_layout_password, "wrong-password");
        // a text password field: the keyboard neither suggests nor learns it
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((InputLayoutView) login.findViewById(R.id.input_layout_password)).getInput().getInputType());
        login.findViewById(R.id.btn_login).performClick();
        // The server's own message is shown as it comes, and a failed login leaves the SDK logged
        // out.
        await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TSmartApi.TSmartUser().isHttpLogin());

        input(login, R.id.input_layout_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        // On success the SDK holds the logged-in user whose phone is the typed account.
        await(() -> app.getString(R.string.user_login_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TSmartApi.TSmartUser().isHttpLogin());
        assertEquals("13800000001", TSmartApi.TSmartUser().loginUser().getPhone());
    }

    @Test
    public void registerThenHome() throws Exception {
        ActivityRegisterFirst first = Robolectric.buildActivity(ActivityRegisterFirst.class).setup().get();
        input(first, R.id.input_layout_account, "13800000002");
        // The second screen opens only after the server has answered the code request, so the
        // started intent is awaited, not read at once.
        first.findViewById(R.id.btn_get_code).performClick();
        Intent toSecond = awaitStarted(first);
        assertEquals(ActivityRegisterSecond.class.getName(), toSecond.getComponent().getClassName());

        ActivityRegisterSecond second = Robolectric.buildActivity(ActivityRegisterSecond.class, toSecond).setup().get();
        // Typing a full code starts the check by itself; no button is clicked.
        typeCode(second, "000000"); // wrong code: the server's message, no next screen
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // This reads the code that the server stored for this phone when the first screen asked
        // for it.
        typeCode(second, cloud.getStore().getCode("13800000002", 0));
        Intent toThird = awaitStarted(second);

        ActivityRegisterThird third = Robolectric.buildActivity(ActivityRegisterThird.class, toThird).setup().get();
        input(third, R.id.input_layout_password, "abc123");
        third.findViewById(R.id.btn_sure).performClick();
        // Confirming the password on the last screen also logs the new user in.
        await(() -> TSmartApi.TSmartUser().isHttpLogin());
        assertEquals("13800000002", TSmartApi.TSmartUser().loginUser().getPhone());
    }

    @Test
    public void loginBySmsCode() throws Exception {
        register("13800000003", "abc123");
        // The account extra fills in the phone, so get code needs only the agreement ticked first.
        ActivityVerCodeLoginFist first = Robolectric.buildActivity(ActivityVerCodeLoginFist.class,
                new Intent(app, ActivityVerCodeLoginFist.class).putExtra("account", "13800000003")).setup().get();
        first.findViewById(R.id.iv_checkbox).performClick();
        first.findViewById(R.id.btn_get_code).performClick();
        Intent toSecond = awaitStarted(first);

        ActivityVerCodeLoginSecond second = Robolectric.buildActivity(ActivityVerCodeLoginSecond.class, toSecond).setup().get();
        typeCode(second, "000000");
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must not log the user in.
        assertFalse(TSmartApi.TSmartUser().isHttpLogin());
        typeCode(second, cloud.getStore().getCode("13800000003", 7));
        await(() -> app.getString(R.string.user_login_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TSmartApi.TSmartUser().isHttpLogin());
    }

    @Test
    public void forgetPasswordThenLoginWithTheNewOne() throws Exception {
        register("13800000004", "old123");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        input(login, R.id.input_layout_account, "13800000004");
        // The account typed at the previous line rides in the intent: the first reset screen asks
        // for the code without any typing of its own.
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent toFirst = shadowOf(login).getNextStartedActivity();

        ActivityForgetPswFirst first = Robolectric.buildActivity(ActivityForgetPswFirst.class, toFirst).setup().get();
        first.findViewById(R.id.btn_get_code).performClick();
        Intent toSecond = awaitStarted(first);
        ActivityForgetPswSecond second = Robolectric.buildActivity(ActivityForgetPswSecond.class, toSecond).setup().get();
        typeCode(second, cloud.getStore().getCode("13800000004", 2));
        Intent toThird = awaitStarted(second);
        ActivityForgetPswThird third = Robolectric.buildActivity(ActivityForgetPswThird.class, toThird).setup().get();
        input(third, R.id.input_layout_password, "new123");
        third.findViewById(R.id.btn_sure).performClick();
        // The last screen finishes with RESULT_OK once the server has taken the new password.
        await(third::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());

        // the result travels back through the screens to the login screen, which fills in account and password
        shadowOf(second).receiveResult(toThird, Activity.RESULT_OK, shadowOf(third).getResultIntent());
        shadowOf(first).receiveResult(toSecond, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        shadowOf(login).receiveResult(toFirst, Activity.RESULT_OK, shadowOf(first).getResultIntent());
        assertEquals("new123", ((InputLayoutView) login.findViewById(R.id.input_layout_password)).getText());

        // The old password is checked through the SDK directly, so the login screen's fields stay
        // as the result left them.
        assertEquals("wrong account or password", appLogin("13800000004", "old123"));
        // The fields now hold the account and new password, so ticking and clicking logs in.
        login.findViewById(R.id.iv_checkbox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        await(() -> TSmartApi.TSmartUser().isHttpLogin());
    }

    @Test
    public void tokenRestoreAfterRestartAndLogout() throws Exception {
        register("13800000005", "abc123");
        assertEquals("ok", appLogin("13800000005", "abc123"));

        // app restart: the SDK starts again from what it stored and logs in with the refresh token
        TSmartApi.release();
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
        // After re-init the SDK is logged out until the token login below succeeds.
        assertFalse(TSmartApi.TSmartUser().isHttpLogin());
        // Each call below puts exactly one answer in the queue, and take removes it before the
        // next call.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        TSmartApi.TSmartUser().appTokenLogin(callback(results));
        assertEquals("ok", take(results));
        assertTrue(TSmartApi.TSmartUser().isHttpLogin());

        TSmartApi.TSmartUser().userLogout(jsonCallback(results));
        assertEquals("ok", take(results));
        TSmartApi.TSmartUser().appTokenLogin(callback(results)); // nothing left to restore from
        // The failure callback queues the server's message, so anything but "ok" means the restore
        // failed.
        assertFalse("ok".equals(take(results)));
    }

    @Test
    public void agreementOpensTheWebPage() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The view model is called directly; it starts the web page itself, without a click.
        login.getVm().getUserProtocol();
        Intent page = awaitStarted(login);
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL).endsWith("/protocol/view/1"));
    }

    @Test
    public void qqLoginOfAnUnboundAccountGoesToBinding() throws Exception {
        // Once a package with this name is installed, the QQ button goes into the QQ login instead
        // of reporting that the client is missing.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.iv_checkbox).performClick();
        login.findViewById(R.id.iv_qq_login).performClick(); // the QQ stand-in: the user cancels
        idle();
        // A cancelled QQ login starts no screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        Tencent.setTestAccount("OPENID42", "TOKEN42", "Alice");
        login.findViewById(R.id.iv_qq_login).performClick();
        Intent bind = awaitStarted(login);
        // A QQ account not bound to any user leads to the bind screen, which carries the
        // third-party data in the "third" extra; the app is still logged out.
        assertEquals("com.velrivik.tsmart.user.ui.personalcenter.ActivityBindThirdAccountFirst", bind.getComponent().getClassName());
        assertNotNull(bind.getSerializableExtra("third"));
        assertFalse(TSmartApi.TSmartUser().isHttpLogin());
    }

    // ---- helpers ----

    private void register(String account, String password) {
        // Capacity 2 is enough, since each answer is taken before the next request is sent.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        TSmartApi.TSmartUser().sendVerificationCode(account, VerificationCodeType.createRegisterType(), jsonCallback(results));
        assertEquals("ok", take(results));
        // Registration needs the code the server just stored for this account, read straight from
        // its store.
        TSmartApi.TSmartUser().register(account, password, cloud.getStore().getCode(account, 0), jsonCallback(results));
        assertEquals("ok", take(results));
    }

    /** Logs in through the SDK; "ok" or the server's message. */
    private String appLogin(String account, String password) {
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        TSmartApi.TSmartUser().appLogin(account, password, callback(results));
        return take(results);
    }

    /**
     * Failures queue only the message, so appLogin returns the server's text as is, for example
     * "wrong account or password".
     */
    private static HttpFormatCallback<TBUser> callback(BlockingQueue<String> results) {
        return new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser data) {
                results.add("ok");
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                results.add(msg);
            }
        };
    }

    /**
     * Failures queue "code:msg", so a failed call never equals "ok" and the assertion shows the
     * code.
     */
    private static HttpFormatCallback<JsonObject> jsonCallback(BlockingQueue<String> results) {
        return new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                results.add("ok");
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                results.add(code + ":" + msg);
            }
        };
    }

    /** The next callback answer; the main looper runs meanwhile, as callbacks may be delivered on it. */
    private static String take(BlockingQueue<String> results) {
        // A one-slot array lets the lambda hand out the value it polled; poll never blocks, so
        // await can keep idling the looper between tries.
        String[] answer = new String[1];
        await(() -> (answer[0] = results.poll()) != null);
        return answer[0];
    }

    /**
     * The id must belong to an InputLayoutView, or the cast fails.
     */
    private static void input(Activity activity, int id, String text) {
        ((InputLayoutView) activity.findViewById(id)).setText(text);
    }

    /**
     * Each code screen uses the et_sms_code id for its code field.
     */
    private static void typeCode(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(code);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started intent is returned
     * once and a later call waits for the next one.
     */
    private static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * This runs every task already posted to the main looper, including callbacks that the HTTP
     * threads hand over.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first, so the condition sees everything posted so far. Between tries it sleeps 20 ms
     * to let the network threads move on. After 10 s of wall-clock time it fails and quotes the
     * latest toast to show what the screen said. An interrupt becomes an IllegalStateException.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s; last toast: " + ShadowToast.getTextOfLatestToast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
