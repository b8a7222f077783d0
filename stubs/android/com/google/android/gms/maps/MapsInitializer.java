// Stand-in for MapsInitializer of the Google Maps Android API v2 (not served): there is nothing to
// set up, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
