/*
 * On click, calls a(true) on the menu it was given, builds a com.a.a_2 with the activity and the
 * email string, makes the chained calls on it, then stores the rated flag through
 * AppPrefs.setRated.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.view.View;

import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

/**
 * Floating menu star button: closes the floating menu and asks for a rating at once
 */
public class MainEmailClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final com.b.a.a.d actionMenu;

    public MainEmailClickListener(MainActivity activity, com.b.a.a.d actionMenu) {
        this.activity = activity;
        this.actionMenu = actionMenu;
    }

    @Override
    public void onClick(View v) {
        actionMenu.a(true);
        new com.a.a_2(activity, activity.getResources().getString(R.string.email)).a(true).b(4).a(0);
        // The flag is written as true on every click, whatever the chained calls lead to.
        AppPrefs.setRated(activity, true);
    }
}
