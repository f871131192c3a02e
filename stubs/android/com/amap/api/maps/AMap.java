/* Stand-in for the AMap (Gaode) SDK, which is not served: only the members the app calls. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;

/** The map controller of a MapView: keeps the camera, markers and listeners; nothing is drawn. */
public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private String mapLanguage;
    private float zoom = 10f;
    private LatLng cameraTarget;
    private OnMapClickListener onMapClickListener;
    private OnPOIClickListener onPOIClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) zoom = update.zoom;
        if (update.target != null) cameraTarget = update.target;
    }

    public float getZoom() { return zoom; }

    public LatLng getCameraTarget() { return cameraTarget; }

    public void setMapLanguage(String language) { mapLanguage = language; }

    public String getMapLanguage() { return mapLanguage; }

    public void setLocationSource(LocationSource source) { locationSource = source; }

    public UiSettings getUiSettings() { return uiSettings; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** Turning it on activates the location source, as the SDK does. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource != null) {
            // Locations the source reports go to a listener that drops them, so unlike the SDK
            // nothing on the map follows the device.
            if (enabled) locationSource.activate(location -> { });
            else locationSource.deactivate();
        }
    }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public void setOnMapClickListener(OnMapClickListener listener) { onMapClickListener = listener; }

    public void setOnPOIClickListener(OnPOIClickListener listener) { onPOIClickListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClickListener = listener; }

    /**
     * The marker is neither kept nor drawn here; the SDK's addMarker places it on the map.
     */
    public Marker addMarker(MarkerOptions options) { return new Marker(options); }

    /** What a tap on the map would deliver (for a user driving the stand-in). */
    public void click(LatLng point) { if (onMapClickListener != null) onMapClickListener.onMapClick(point); }

    public void clickPoi(Poi poi) { if (onPOIClickListener != null) onPOIClickListener.onPOIClick(poi); }

    public boolean clickMarker(Marker marker) { return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker); }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
