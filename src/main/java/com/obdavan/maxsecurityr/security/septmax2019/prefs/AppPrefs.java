/*
 * Reads and writes the app's own keys in the default shared preferences: first run, scan status,
 * last scan time, per-screen visits, rating and the blacklist version. getInstance makes a fresh
 * wrapper each time, and the static helpers reach the same preferences without one. Writes use
 * apply, so later reads see the value at once while the disk write happens in the background.
 */
package com.obdavan.maxsecurityr.security.septmax2019.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored state, kept in the default shared preferences beside the settings.
 */
public class AppPrefs {

    private static final String VERSION = "virus_db_version";
    /**
     * Version of the blacklists bundled in the assets
     */
    private static final String BUNDLED_VERSION = "1";
    /**
     * Three days in seconds: 60 × 60 × 24 × 3 = 259200.
     */
    public static final float SCAN_OVERDUE_SECONDS = 60 * 60 * 24 * 3;

    private final Context context;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    public boolean isFirstRun() {
        return prefs.getBoolean("first_run", true);
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean("first_run", firstRun).apply();
    }

    public String getStatus() {
        // Returns STATUS_WARNING until ScanActivity stores STATUS_OK or STATUS_ERROR.
        return prefs.getString("status", "STATUS_WARNING");
    }

    public void setStatus(String status) {
        prefs.edit().putString("status", status).apply();
    }

    /**
     * @return time of the last device scan in milliseconds, 0 when the device was never scanned
     */
    public long getLastScanTime() {
        return prefs.getLong("last_scan_time", 0);
    }

    public void setLastScanTime(long time) {
        prefs.edit().putLong("last_scan_time", time).apply();
    }

    public boolean isScanOverdue() {
        return shouldScan(SCAN_OVERDUE_SECONDS, context);
    }

    /**
     * @return true the first time it is asked for this screen
     */
    public boolean isFirstVisit(String screen) {
        // Reads first and then marks the screen visited, so only the first call per screen name
        // returns true; each screen gets its own key with the visited_ prefix.
        boolean first = !prefs.getBoolean("visited_" + screen, false);
        prefs.edit().putBoolean("visited_" + screen, true).apply();
        return first;
    }

    public static void setRated(Context context, boolean rated) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rated", rated).apply();
    }

    /**
     * @return true when more than the given seconds have passed since the last scan
     */
    public static boolean shouldScan(float seconds, Context context) {
        // Example: a scan 2 days ago gives 172800 seconds, not over 259200, so the result is
        // false. With no scan stored, the time counts from 0, so the result is true.
        return (System.currentTimeMillis() - getInstance(context).getLastScanTime()) / 1000f > seconds;
    }

    public static String getVersion(Context context) {
        // Until saveVersion runs, the bundled "1" is reported, so any other server version makes
        // DatabaseUpdater download.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(VERSION, BUNDLED_VERSION);
    }

    public static void saveVersion(Context context, String version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(VERSION, version).apply();
    }
}
