package com.obdavan.maxsecurityr.security.septmax2019;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

/**
 * Starts the device scan once the interstitial ad shown before it is closed
 */
public class InterstitialAdListener extends AdListener {

    private final MainActivity activity;

    /**
     * Opens ScanActivity from MainActivity when the interstitial closes. This completes the route
     * that MainScanClickListener begins when it shows the ad.
     */
    public InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, ScanActivity.class));
    }
}
