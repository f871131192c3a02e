package com.velrivik.tsmart.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrivik.tsmart.CloudSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command under Robolectric (see README): the cloud stand-in on free local ports, then the app as
 * the manifest starts it (MyApp, the launcher activity), each screen that shows printed with its visible texts.
 * -Dlaunch.agree=true answers the privacy pop-up with "agree" (else it is left open); the guide's "experience now"
 * is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Static and package-visible so LaunchTest shares the same cloud and its accounts.
     */
    static CloudSession cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudSession().serve(); // MyApp sets the SDK up on it when it starts
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void launch() throws Exception {
        launch(Boolean.getBoolean("launch.agree"));
    }

    /** Starts the app and follows its screens; returns them in the order they showed. */
    static List<Activity> launch(boolean agree) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> shown = new ArrayList<>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 8 screens, so screens that keep starting one another cannot loop forever.
        while (intent != null && shown.size() < 8) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shown.add(screen);
            // Settled before printing, so the texts are those after the screen's posted work has
            // run.
            intent = settle(app);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            // A pop-up is handled only when the screen has not already moved on.
            if (intent == null && pop != null && pop.isShowing()) {
                System.out.println("   pop-up: " + texts(pop.getContentView()));
                // Without agree the loop ends here, with the pop-up still open for the caller.
                if (!agree) break;
                pop.getContentView().findViewById(R.id.tv_sure_btn_for_common_remind).performClick();
                intent = settle(app);
            }
            View experience = screen.findViewById(R.id.btn_immediate_experience);
            // Pressed only when neither a new screen nor the pop-up took over.
            if (intent == null && experience != null) {
                experience.performClick();
                intent = settle(app);
            }
        }
        return shown;
    }

    /** Runs the main looper (its clock too) until the app starts another screen or opens a pop-up, up to 5 s. */
    private static Intent settle(Application app) throws InterruptedException {
        // A pop-up that was already showing does not count as new.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        // 50 steps of 100 ms looper time, about 5 s, with short real sleeps so answers from other
        // threads can arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            if (pop != null && pop != before && pop.isShowing()) return null;
            Thread.sleep(20);
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also checks ancestors, so texts inside hidden parents are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
