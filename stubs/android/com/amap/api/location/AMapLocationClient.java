/* Stand-in for the AMap (Gaode) SDK, which is not served: only the members the app calls. */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Answers with the platform's last known location (GPS, then network); error 12 when there is none or no permission. */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Options are ignored here, unlike AMap, which applies mode and interval.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        Location location = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException ignored) {
        }
        if (listener != null) {
            listener.onLocationChanged(location == null ? new AMapLocation(12, 0, 0)
                    : new AMapLocation(0, location.getLatitude(), location.getLongitude()));
        }
    }

    /** Nothing keeps running between calls of startLocation here. */
    public void stopLocation() {
    }

    /** Releases the client: its listener is no longer held. */
    public void onDestroy() {
        listener = null;
    }
}
