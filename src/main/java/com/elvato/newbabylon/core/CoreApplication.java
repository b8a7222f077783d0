/*
 * Lazily creates and caches Google Analytics trackers by name. Every caller that asks for the same
 * name gets the same Tracker for the life of the process.
 */
package com.elvato.newbabylon.core;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one analytics tracker per tracker name.
 */
public class CoreApplication extends Application {

    private static final String PROPERTY_ID = "newbabylon";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two threads asking at once cannot both miss the cache and build two
     * trackers for one name.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return trackers.get(trackerName);
    }
}
