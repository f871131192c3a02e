/*
 * Checks what TBAppUpdateAgent reports to its listener when the store has no update and when it
 * has one. Each answer is recorded as status, version code and update log joined by colons. The
 * store's answer is set through XiaomiUpdateAgent.setTestUpdate. The main looper is idled so the
 * listener runs before the checks.
 */
package com.velrivik.util.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TBAppUpdateAgentTest {

    @After
    public void clearUpdate() {
        // Clears the store's update after each test, so a later check does not see it.
        XiaomiUpdateAgent.setTestUpdate(null);
    }

    @Test
    public void updateCheckAnswersNoUpdateUnlessTheStoreHasOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        TBAppUpdateAgent agent = TBAppUpdateAgent.getInstance();
        agent.setDebug(false);
        agent.setUpdateListener((status, info) -> answers.add(status + ":" + info.getVersionCode() + ":" + info.getUpdateLog()));

        agent.checkUpdate(activity);
        ShadowLooper.idleMainLooper();
        // With no update: status 1, version code 0 and an empty log.
        assertEquals("1:0:", answers.get(0));

        XiaomiUpdateAgent.setTestUpdate(new UpdateResponse(205, "2.0.5", "Bug fixes"));
        agent.checkUpdate(activity);
        ShadowLooper.idleMainLooper();
        // With the update set: status 0, plus the store's version code and log.
        assertEquals("0:205:Bug fixes", answers.get(1));
        agent.startInstall();
        // After startInstall, the store's agent reports the update as arranged.
        assertTrue(XiaomiUpdateAgent.isArranged());
    }
}
