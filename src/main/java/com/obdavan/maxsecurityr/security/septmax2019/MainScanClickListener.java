/*
 * Picks one of two routes to ScanActivity by the state of the activity's interstitialAd, so the
 * scan never waits for an ad to load.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.content.Intent;
import android.view.View;

/**
 * Check button: shows the interstitial ad when one is loaded, and else starts the device scan
 * at once; InterstitialAdListener starts it when the ad closes.
 */
public class MainScanClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isLoaded is false while the ad is still loading or after loading failed, and then the
        // scan starts at once.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.startActivity(new Intent(activity, ScanActivity.class));
        }
    }
}
