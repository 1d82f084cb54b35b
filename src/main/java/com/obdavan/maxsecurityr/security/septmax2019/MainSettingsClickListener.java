/*
 * Logs a navigation event and then opens SettingsActivity from MainActivity, so the event is sent
 * before the new screen starts.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.content.Intent;
import android.view.View;

import com.obdavan.maxsecurityr.security.septmax2019.metrics.AnalyticsTracker;

/**
 * Floating menu button that opens the settings
 */
public class MainSettingsClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passing true gives the event the label menu rather than MainActivity's class name.
        AnalyticsTracker.onNavigate(true, activity);
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
