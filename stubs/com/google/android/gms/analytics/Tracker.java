/*
 * Stand-in for Google Play services' analytics tracker: instead of sending a hit, it logs it with
 * the screen name it was set to.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs, where the library sends the hit to Google Analytics; the enable calls above
        // do nothing here.
        Log.i("Tracker", trackingId + " " + hit + " screen=" + screenName);
    }
}
