/* Stand-in for the AMap (Gaode) SDK, which is not served: only the members the app calls. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.ServiceSettings;

import java.util.List;
import java.util.Locale;

/** Reverse geocoding through the platform Geocoder (AMap's web service is not reachable): 1000 = found, 1800 = nothing. */
public class GeocodeSearch {
    /**
     * Each reverse search runs the platform Geocoder on a new thread, which then calls the
     * listener itself.
     */
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeResult result = null;
            try {
                Locale locale = ServiceSettings.getInstance().getLanguage().startsWith("zh") ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
                List<Address> list = new Geocoder(context, locale)
                        .getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    RegeocodeAddress address = new RegeocodeAddress();
                    address.country = a.getCountryName();
                    address.province = a.getAdminArea();
                    address.city = a.getLocality();
                    address.district = a.getSubLocality();
                    address.township = a.getThoroughfare();
                    result = new RegeocodeResult(query, address);
                }
            } catch (Exception ignored) {
            }
            // Any failure, a Geocoder exception included, reports 1800 here, whereas AMap's SDK
            // gives distinct error codes per cause.
            if (listener != null) {
                listener.onRegeocodeSearched(result, result == null ? 1800 : 1000);
            }
        }).start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
