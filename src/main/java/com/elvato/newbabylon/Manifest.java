/*
 * Holds the permission name string the app uses to receive maps, as a constant that code can
 * reference.
 */
package com.elvato.newbabylon;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.elvato.newbabylon.android.locationapi.maps.permission.MAPS_RECEIVE";
    }
}
