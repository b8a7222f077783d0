// Stand-in for MapView of the Google Maps Android API v2 (not served): a plain solid view that
// renders no map and hands out one recording GoogleMap through the old getMap().
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFDDE6D5);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDDE6D5);
    }

    /**
     * Lifecycle calls do nothing here; the real view needs them forwarded to show a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public GoogleMap getMap() {
        return map;
    }
}
