/*
 * Logs a navigation event and then opens VulnerabilitiesActivity from MainActivity, so the event
 * is sent before the new screen starts.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.content.Intent;
import android.view.View;

import com.obdavan.maxsecurityr.security.septmax2019.metrics.AnalyticsTracker;

/**
 * Floating menu button that opens the vulnerabilities list
 */
public class MainVulnerabilitiesClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainVulnerabilitiesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passing true gives the event the label menu rather than MainActivity's class name.
        AnalyticsTracker.onNavigate(true, activity);
        activity.startActivity(new Intent(activity, VulnerabilitiesActivity.class));
    }
}
