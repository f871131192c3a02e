/* Stand-in for the AMap (Gaode) SDK, which is not served: only the members the app calls. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Keyword search through the platform Geocoder (AMap's web service is not reachable): 1000 = done, 1800 = failed. */
public class PoiSearch {
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread; the platform Geocoder's listener form where there is one (API 33+). */
    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query.getQueryString(), query.getPageSize(), new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> list) {
                    main.post(() -> answer(list, 1000));
                }

                @Override
                public void onError(String message) {
                    main.post(() -> answer(null, 1800));
                }
            });
            return;
        }
        new Thread(() -> {
            List<Address> list = null;
            int code = 1000;
            try {
                list = geocoder.getFromLocationName(query.getQueryString(), query.getPageSize());
            } catch (Exception e) {
                code = 1800;
            }
            final List<Address> found = list;
            final int result = code;
            main.post(() -> answer(found, result));
        }).start();
    }

    private void answer(List<Address> list, int code) {
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (list != null) {
            for (Address a : list) {
                String title = a.getFeatureName() != null ? a.getFeatureName() : query.getQueryString();
                String snippet = a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
                // The id is the result's position in this list, not an AMap POI id.
                pois.add(new PoiItem(String.valueOf(pois.size()), new LatLonPoint(a.getLatitude(), a.getLongitude()), title, snippet));
            }
        }
        if (listener != null) listener.onPoiSearched(new PoiResult(query, pois), code);
    }

    public static class Query {
        private final String queryString;
        /**
         * Category and city are kept but never passed to the Geocoder, so they do not narrow
         * results as the SDK's search does.
         */
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return queryString; }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        /**
         * The page number is ignored: every search returns at most pageSize matches from the
         * start, where the SDK returns the requested page.
         */
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
