package com.velrivik.tsmart.user.family;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Test shadow: every Geocoder answers with the addresses the test set (Robolectric's own keeps them per instance). */
@Implements(Geocoder.class)
public class ShadowFixedGeocoder {
    /**
     * Static, so every Geocoder shares it and it outlives a test; each test sets it itself.
     */
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Coordinates and maxResults are ignored; the same list object comes back each time.
        return addresses;
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(addresses);
    }
}
