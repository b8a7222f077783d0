// Stand-in for BitmapDescriptor of the Google Maps Android API v2 (not served): holds the bitmap a
// marker icon was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Not in the real Maps API, whose BitmapDescriptor exposes no bitmap.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
