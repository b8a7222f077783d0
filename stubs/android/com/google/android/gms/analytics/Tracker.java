// Stand-in for the Tracker of Google Analytics v4 (not served): takes a screen name and hits, which
// go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
