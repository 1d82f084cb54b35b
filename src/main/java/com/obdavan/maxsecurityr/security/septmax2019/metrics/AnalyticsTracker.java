/*
 * Static helpers that turn app events into analytics events of category app, with the action
 * naming the event, a label and a numeric value. Each call builds a tracker from the
 * analytics_tracking_id string resource and sends at once. No state is kept between calls.
 */
package com.obdavan.maxsecurityr.security.septmax2019.metrics;

import android.app.Activity;
import android.content.Context;

import com.obdavan.maxsecurityr.security.septmax2019.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Reports screen lifecycle, navigation and ad requests as analytics events
 */
public class AnalyticsTracker {

    public static void onActivityCreate(Activity activity) {
        // The label is the activity's simple class name, e.g. ScanActivity, and the value is 0.
        send(activity, "create", activity.getClass().getSimpleName(), 0);
    }

    public static void onActivityResume(Activity activity) {
        send(activity, "resume", activity.getClass().getSimpleName(), 0);
    }

    /**
     * @param lastInteractionTime time of the user's last touch or key event, 0 if there was none
     */
    public static void onActivityPause(Activity activity, long lastInteractionTime) {
        send(activity, "pause", activity.getClass().getSimpleName(), lastInteractionTime);
    }

    public static void onNavigate(boolean fromMenu, Activity activity) {
        // The floating menu listeners pass true, so their events carry the label menu; false uses
        // the activity's class name.
        send(activity, "navigate", fromMenu ? "menu" : activity.getClass().getSimpleName(), 0);
    }

    public static void onAdRequest(Context context) {
        // Every ad request is sent with the same fixed label and a value of 0.
        send(context, "ad", "interstitial request", 0);
    }

    private static void send(Context context, String action, String label, long value) {
        GoogleAnalytics.getInstance(context)
                .newTracker(context.getString(R.string.analytics_tracking_id))
                .send(new HitBuilders.EventBuilder("app", action).setLabel(label).setValue(value).build());
    }
}
