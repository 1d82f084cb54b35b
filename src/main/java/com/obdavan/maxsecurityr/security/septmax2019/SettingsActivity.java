/*
 * Inflates the preference screen from R.xml.preferences. PreferenceActivity itself saves each
 * changed value under its key, so no code here reads or writes them.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The app's settings, kept in the default shared preferences
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
