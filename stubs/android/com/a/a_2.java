/*
 * Stand-in for an obfuscated rate-dialog library that no registry serves under this name: it
 * counts the app's launches and asks for a star rating; a rating above the bound opens the app's
 * store page, any other an e-mail to the given support address.
 */
package com.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

public class a_2 {

    private final Activity activity;
    private final String email;
    private boolean once;
    private int bound;

    public a_2(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    /** @param once ask at the launch count only, not at every launch after it */
    public a_2 a(boolean once) {
        this.once = once;
        return this;
    }

    /** @param bound ratings above it open the store page, the others an e-mail */
    public a_2 b(int bound) {
        this.bound = bound;
        return this;
    }

    /** Counts this launch and asks for a rating when the launch count is reached; 0 asks now. */
    public void a(int launches) {
        if (launches > 0) {
            SharedPreferences prefs = activity.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
            int count = prefs.getInt("launches", 0) + 1;
            prefs.edit().putInt("launches", count).apply();
            if (count < launches || once && count > launches) return;
        }
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setView(stars)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(stars.getRating() > bound
                                ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
