/* Stand-in for the AMap (Gaode) SDK, which is not served: only the members the app calls. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A map view that renders nothing: it holds its AMap controller and takes the lifecycle calls. */
public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }

    /**
     * These lifecycle calls do nothing here, unlike AMap's MapView.
     */
    public void onCreate(Bundle savedInstanceState) { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onResume() { }

    public void onPause() { }

    public void onDestroy() { }
}
