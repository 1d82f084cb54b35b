/*
 * Stand-in for the analytics service's GoogleAnalytics (the service is not rebuilt here): its
 * trackers log their hits and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    /**
     * Gives a new object on each call, whereas the real one returns a single shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
