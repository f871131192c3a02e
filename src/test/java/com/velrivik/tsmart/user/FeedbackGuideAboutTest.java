/*
 * Signs in through MineCloud, then checks three personal-centre screens against the server.
 * Feedback is sent only with a well-formed contact, and the contact starts as the account's phone.
 * The user guide list loads items for a product, and an item opens a web page. The About screen's
 * agreement link opens the agreement page.
 */
package com.velrivik.tsmart.user;

import static com.velrivik.tsmart.user.MineCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrivik.base.CommonWebPageActivity;
import com.velrivik.base.constant.Constant;
import com.velrivik.tsmart.cloud.entity.TBProduct;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAbout;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityFeedback;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityUserGuide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackGuideAboutTest {
    private final MineCloud cloud = new MineCloud();

    @Before
    public void setUp() throws Exception {
        // The logged-in phone is what the feedback screen offers as the contact.
        cloud.start().login("13800000005");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void sendAppFeedback() {
        ActivityFeedback screen = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        EditText contact = screen.findViewById(R.id.et_contact_way);
        assertEquals("13800000005", contact.getText().toString());
        ((EditText) screen.findViewById(R.id.edt_feedback)).setText("The app could show more detail");

        // A bad contact is refused with a toast, and the screen stays open.
        contact.setText("not a contact");
        screen.findViewById(R.id.tv_right1).performClick();
        await(() -> screen.getString(R.string.user_feedback_username_format_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        contact.setText("13800000005");
        // Once accepted, the screen finishes and toasts the commit success.
        screen.findViewById(R.id.tv_right1).performClick();
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.common_commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userGuideListOpensAGuidePage() {
        // The page URL checked below ends with this id and this tag.
        TBProduct product = new TBProduct();
        product.setId("p100");
        product.setTag("1");
        ActivityUserGuide screen = Robolectric.buildActivity(ActivityUserGuide.class,
                new Intent().putExtra("product", product)).setup().get();
        TextView[] item = new TextView[1];
        // The list fills in after a server answer, so the whole view tree is searched until the
        // item's text appears.
        await(() -> (item[0] = findText(screen.getWindow().getDecorView(), "Installing the W1")) != null);
        ((View) item[0]).performClick();
        // The click starts the page at once, so no wait is needed here.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL).endsWith("/guide/view/p100/1"));
    }

    @Test
    public void aboutOpensTheUserAgreement() {
        ActivityAbout screen = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        screen.findViewById(R.id.tv_user_protocol).performClick();
        // peek leaves the intent in place, so the wait does not use up the intent that get reads
        // next.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL).endsWith("/protocol/view/1"));
    }

    /**
     * A depth-first search in child order that returns the first TextView whose whole text matches
     * exactly, or null when none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
