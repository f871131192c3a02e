/*
 * Robolectric tests of the add-device screens, run against the cloud and simulated device that
 * SetupNetTestSupport sets up. The product-list test picks rows from the loaded list, follows the
 * started intents into the next screens, and recreates the activity to count product-list
 * fragments. The other tests check that an empty list draws, that a supplicant authentication
 * error yields the wrong-password toast, and that the bind-fail screen's help link and retry
 * button work. Views filled from the cloud are polled with CloudSession.await before they are
 * read.
 */
package com.velrivik.setupnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.CommonWebPageActivity;
import com.velrivik.base.constant.Constant;
import com.velrivik.base.view.InputLayoutView;
import com.velrivik.setupnet.ui.ActivityAddDevice;
import com.velrivik.setupnet.ui.ActivityNetBindFail;
import com.velrivik.setupnet.ui.ActivityNetFirst;
import com.velrivik.setupnet.ui.ActivityNetThermostat;
import com.velrivik.setupnet.ui.FragmentProductList;
import com.velrivik.tsmart.setupnet.R;
import com.velrivik.tsmart.CloudSession;

import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The product list, the RF thermostat page, the phone's own wrong-password check and the bind-fail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceScreensTest extends SetupNetTestSupport {

    /**
     * Waits for the product RecyclerView to join the hierarchy, then lays it out so that
     * findViewHolderForAdapterPosition, which returns null for rows not laid out, finds the rows.
     */
    private RecyclerView products(ActivityAddDevice activity) {
        CloudSession.await(() -> activity.findViewById(R.id.rv_product) != null, 10000);
        RecyclerView rv = activity.findViewById(R.id.rv_product);
        // A measure spec of 0 is UNSPECIFIED with size 0; the explicit layout to 1000 x 3000 is
        // what gives the list its bounds.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    @Test
    public void productListByCategoryAndPick() {
        ActivityController<ActivityAddDevice> c = Robolectric.buildActivity(ActivityAddDevice.class).setup();
        ActivityAddDevice activity = c.get();
        RecyclerView categories = activity.findViewById(R.id.rv_category);
        // The category adapter is set asynchronously; once it exists, exactly 4 categories are
        // expected.
        CloudSession.await(() -> categories.getAdapter() != null, 10000);
        assertEquals(4, categories.getAdapter().getItemCount());
        RecyclerView rv = products(activity);
        assertEquals(8, rv.getAdapter().getItemCount()); // four titles and four products, the boiler category first
        // Position 1 is the first product under the first title; clicking it must open
        // ActivityNetFirst with that product's id, p100.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNetFirst.class.getName(), next.getComponent().getClassName());
        assertEquals("p100", next.getStringExtra("productId"));

        rv.findViewHolderForAdapterPosition(3).itemView.performClick(); // the RF thermostat
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNetThermostat.class.getName(), next.getComponent().getClassName());
        // The thermostat screen is built from the very intent the list started, so it gets the
        // extras the list sent.
        ActivityNetThermostat thermostat = Robolectric.buildActivity(ActivityNetThermostat.class, next).setup().get();
        // Its next button must finish the screen.
        thermostat.findViewById(R.id.btn_next).performClick();
        assertTrue(thermostat.isFinishing());

        // turned: the restored product list is replaced, not covered by a second one
        ActivityAddDevice turned = c.recreate().get();
        // Waits until the recreated activity shows the same 8 rows before the fragments are
        // counted.
        CloudSession.await(() -> products(turned).getAdapter().getItemCount() == 8);
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentProductList).count());
    }

    @Test
    public void emptyProductListDraws() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Hosted in a bare FragmentActivity, so the fragment runs without ActivityAddDevice.
        FragmentProductList list = new FragmentProductList(false);
        list.setArguments(new Bundle()); // no product categories
        // commitNow attaches the fragment's view synchronously, so rv_product can be found on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv_product);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        // Drawing onto a real bitmap runs the draw path with no items, which must not throw.
        rv.draw(new Canvas(Bitmap.createBitmap(1000, 3000, Bitmap.Config.ARGB_8888)));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void homeWifiWrongPassword() {
        ActivityNetFirst first = Robolectric.buildActivity(ActivityNetFirst.class,
                new Intent(app, ActivityNetFirst.class).putExtra("productId", PRODUCT_ID)).setup().get();
        // Waits up to 5 s for the next button to become enabled before the password is typed.
        CloudSession.await(() -> first.findViewById(R.id.btn_next).isEnabled(), 5000);
        ((InputLayoutView) first.findViewById(R.id.input_layout_password)).input.setText("bad");
        // After the click the phone does not join the router; the supplicant reports an
        // authentication error instead.
        first.findViewById(R.id.btn_next).performClick();
        Intent error = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // ERROR_AUTHENTICATING under EXTRA_SUPPLICANT_ERROR is the platform's signal for a
        // rejected Wi-Fi password.
        error.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        app.sendBroadcast(error);
        // Delivers the broadcast to the registered receiver before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.net_wifi_password_incorrect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindFailShowsHelpAndRetries() {
        ActivityNetBindFail fail = Robolectric.buildActivity(ActivityNetBindFail.class,
                new Intent(app, ActivityNetBindFail.class).putExtra("productId", PRODUCT_ID)).setup().get();
        TextView tips = fail.findViewById(R.id.tv_net_bind_fail_1);
        // The tips text is filled asynchronously; an empty text means the screen has not finished
        // loading.
        CloudSession.await(() -> tips.getText().length() > 0, 10000);

        TextView help = fail.findViewById(R.id.tv_net_bind_fail_help);
        SpannableString text = new SpannableString(help.getText());
        // Clicks the first clickable span in the help text, as a tap on the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(help);
        // The web page is started asynchronously, so the next started intent is peeked until it
        // appears.
        CloudSession.await(() -> shadowOf(fail).peekNextStartedActivity() != null, 10000);
        Intent web = shadowOf(fail).getNextStartedActivity();
        assertEquals(CommonWebPageActivity.class.getName(), web.getComponent().getClassName());
        // The URL must end with /help/ followed by the product id passed in.
        assertTrue(web.getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL).endsWith("/help/" + PRODUCT_ID));

        // Retry must finish the fail screen.
        fail.findViewById(R.id.btn_rebind).performClick();
        assertTrue(fail.isFinishing());
    }
}
