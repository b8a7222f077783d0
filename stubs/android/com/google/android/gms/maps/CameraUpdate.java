// Stand-in for CameraUpdate of the Google Maps Android API v2 (not served): a plain record of where
// the camera was asked to go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Its fields are public here, while the real CameraUpdate exposes none.
 */
public final class CameraUpdate {

    /** The new centre, or null when the update keeps the centre. */
    public final LatLng target;
    /** The area to frame, or null when the update frames no area. */
    public final LatLngBounds bounds;
    /** The new zoom level, or Float.NaN when the update keeps the zoom. */
    public final float zoom;
    /** Padding in pixels around bounds. */
    public final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, float zoom, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.padding = padding;
    }
}
