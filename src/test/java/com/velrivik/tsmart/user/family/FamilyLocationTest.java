/*
 * Drives the device-location map screen and the place-search screen under Robolectric.
 * ShadowFixedGeocoder supplies every geocoder answer from its static list. The first test sets
 * that list before each screen is built, so the reverse lookup of the device's coordinates and the
 * keyword search each get a known address. It then carries the search screen's result intent back
 * into the map screen by hand. The second test builds the map screen with no device location and
 * checks how a location-permission request that ends with no answer is reported. Neither test
 * signs in to the server.
 */
package com.velrivik.tsmart.user.family;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.velrivik.base.AMapManager;
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.family.FamilyLocationActivity;
import com.velrivik.tsmart.user.ui.family.LocationSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static com.velrivik.tsmart.user.family.FamilyCloud.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Device location: the device's place shown by reverse geocoding on the map, another place picked by search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFixedGeocoder.class)
public class FamilyLocationTest {

    @Test
    public void showsLocationAndPicksSearchedPlace() throws Exception {
        // Runs before any activity is built, in both tests.
        AMapManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        // The shadow's list is static and shared by every Geocoder, so it must be set before the
        // screen looks the device up. Its one address should appear below with locality and
        // sub-locality run together.
        ShadowFixedGeocoder.addresses = Collections.singletonList(address("Shanghai", "Pudong", 31.2, 121.5));
        DeviceLocationEntity location = new DeviceLocationEntity();
        location.setDeviceId("dev-1");
        location.setLatitude("31.2");
        location.setLongitude("121.5");
        // The location travels as the "deviceLocation" extra, with latitude and longitude as
        // strings rather than numbers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyLocationActivity.class).putExtra("deviceLocation", location);
        FamilyLocationActivity map = Robolectric.buildActivity(FamilyLocationActivity.class, intent).setup().get();
        TextView text = map.findViewById(R.id.text_location);
        // The label changes only once the lookup result reaches it, so the test waits for
        // "Shanghai" and "Pudong" joined with no separator.
        await(() -> "ShanghaiPudong".contentEquals(text.getText()));
        // The camera is centred on the device's latitude. The 1e-9 tolerance allows only
        // floating-point noise.
        assertEquals(31.2, ((MapView) map.findViewById(R.id.map_view)).getMap().getCameraTarget().latitude, 1e-9);

        text.performClick();
        // Clicking the label starts the search screen for a result. This record keeps the request
        // intent, which is reused below to deliver the answer.
        ShadowActivity.IntentForResult search = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(LocationSearchActivity.class.getName(), search.intent.getComponent().getClassName());

        // Swapped before the search screen exists, so the keyword search answers with this address
        // and not the first one.
        ShadowFixedGeocoder.addresses = Collections.singletonList(address("Beijing", "Dongcheng", 39.9, 116.4));
        LocationSearchActivity searching = Robolectric.buildActivity(LocationSearchActivity.class, search.intent).setup().get();
        EditText keyword = searching.findViewById(R.id.et_location_search);
        keyword.setText("Tiananmen");
        // Sends the search action to the field, as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = searching.findViewById(R.id.rv_location_search);
        // The list fills once the geocoder's single address comes back as one result.
        await(() -> results.getAdapter().getItemCount() == 1);
        // Robolectric gives the RecyclerView no layout pass of its own. Without measure and layout
        // it has no view holders, and findViewHolderForAdapterPosition returns null.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row ends the search screen with RESULT_OK. The checks show that the chosen
        // PoiItem, under the "search" extra, keeps the typed keyword as its title.
        assertEquals(Activity.RESULT_OK, shadowOf(searching).getResultCode());
        Intent picked = shadowOf(searching).getResultIntent();
        assertEquals("Tiananmen", ((PoiItem) picked.getParcelableExtra("search")).getTitle());

        // Robolectric does not route the result between the two activities. It is handed to the
        // map screen with the same request intent the search was started with.
        shadowOf(map).receiveResult(search.intent, Activity.RESULT_OK, picked);
        assertEquals("Tiananmen", text.getText().toString());
        // The camera has moved to 39.9, the latitude from the geocoder's second answer, not the
        // device's.
        assertEquals(39.9, ((MapView) map.findViewById(R.id.map_view)).getMap().getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void locationRequestTheSystemCancelsFails() {
        AMapManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        FamilyLocationActivity map = Robolectric.buildActivity(FamilyLocationActivity.class).setup().get();
        // The view clicked here has the id text_cancel, yet it is the one that leads on to the
        // permission request checked next.
        ShadowDialog.getLatestDialog().findViewById(com.velrivik.base.R.id.text_cancel).performClick(); // agree
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        // An empty grant-results array is how Android reports a permission request that was
        // cancelled before any answer. The screen must treat it as a failure and show the toast
        // checked below.
        map.onRequestPermissionsResult(FamilyLocationActivity.REQUEST_LOCATION_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[0]);
        assertEquals(map.getString(R.string.user_failed_location_permission), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the one address the shadow hands out: locality as city, sub-locality as district, and
     * the coordinates the map and search screens use.
     */
    private static Address address(String city, String district, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }
}
