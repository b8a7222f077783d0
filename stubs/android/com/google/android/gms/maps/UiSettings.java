// Stand-in for UiSettings of the Google Maps Android API v2 (not served): there are no controls or
// gestures, so the switches the app sets change nothing.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
