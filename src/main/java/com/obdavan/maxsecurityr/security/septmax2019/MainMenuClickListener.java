/*
 * Opens MainActivity's options menu on click, the same menu the device menu key shows; it touches
 * no other state.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.view.View;

/**
 * Menu button that opens the options menu
 */
public class MainMenuClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openOptionsMenu();
    }
}
