/*
 * Checks that QQ login answers with a cancel while no test account is set on Tencent, and with the
 * account's open id, token and nickname once one is, after which the platform reports its session
 * as valid.
 */
package com.velrivik.lib.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.tauth.Tencent;
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback;
import com.velrivik.lib.authorize.interfaces.IUserInfo;
import com.velrivik.lib.authorize.platform.QQAuthorizePlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQAuthorizePlatformTest {

    /**
     * Clearing the account after each test keeps one test's account out of the next.
     */
    @After
    public void clearAccount() {
        Tencent.setTestAccount(null, null, null);
    }

    @Test
    public void qqLoginCancelsUnlessAnAccountSignsIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        QQAuthorizePlatform qq = new QQAuthorizePlatform(activity.getApplicationContext(), "1101234567");
        // Each callback appends one string, so the list records both the order and the kind of
        // every answer.
        List<String> answers = new ArrayList<>();
        IAuthorizeLoginCallback callback = new IAuthorizeLoginCallback() {
            @Override
            public void onComplete(IUserInfo userInfo) {
                answers.add(userInfo.getOpenId() + "/" + userInfo.getToken() + "/" + userInfo.getNickname());
            }

            @Override
            public void onError(int code, String msg) {
                answers.add("error " + code);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };

        // With no account set, the only answer is a cancel.
        qq.doAuthorize(activity, callback);
        assertEquals(Arrays.asList("cancel"), answers);

        Tencent.setTestAccount("OPENID42", "TOKEN42", "Alice");
        qq.doAuthorize(activity, callback);
        // The second call appends its result after the earlier cancel rather than replacing it.
        assertEquals(Arrays.asList("cancel", "OPENID42/TOKEN42/Alice"), answers);
        assertTrue(qq.isSessionValid());
    }
}
