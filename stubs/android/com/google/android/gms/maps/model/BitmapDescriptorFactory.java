// Stand-in for BitmapDescriptorFactory of the Google Maps Android API v2 (not served): wraps a
// bitmap as a marker icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Needs no prior Maps initialization, unlike the real factory, which throws until then.
        return new BitmapDescriptor(image);
    }
}
