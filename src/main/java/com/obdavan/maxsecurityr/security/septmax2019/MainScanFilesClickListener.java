/*
 * Logs a navigation event and then opens ScanFilesActivity from MainActivity, so the event is sent
 * before the new screen starts.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.content.Intent;
import android.view.View;

import com.obdavan.maxsecurityr.security.septmax2019.metrics.AnalyticsTracker;

/**
 * Floating menu button that opens the SD card scan
 */
public class MainScanFilesClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainScanFilesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passing true makes AnalyticsTracker label the event menu instead of the activity's class
        // name.
        AnalyticsTracker.onNavigate(true, activity);
        activity.startActivity(new Intent(activity, ScanFilesActivity.class));
    }
}
