/*
 * On click, runs DatabaseUpdater.checkForUpdate in an AsyncTask. Back on the main thread, it shows
 * the stored database version and a toast chosen by the returned byte count.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.obdavan.maxsecurityr.security.septmax2019.blacklist.DatabaseUpdater;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

/**
 * Virus database update button: checks the server for a new database off the main thread, then
 * shows the stored version and tells the outcome
 */
public class MainDbUpdateClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainDbUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The updater is created once and kept on the activity, so later clicks reuse it.
        if (activity.updateHelper == null) {
            activity.updateHelper = new DatabaseUpdater(activity);
        }
        // The check does network I/O, which Android does not allow on the main thread.
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return activity.updateHelper.checkForUpdate();
            }

            @Override
            protected void onPostExecute(Long filesLength) {
                // The version is read after the check, so it changes only when a download
                // completed and saved the new one.
                activity.virusDbText.setText(activity.getString(R.string.virus_database) + " " + AppPrefs.getVersion(activity));
                // Example: 80 bytes gives db_updated, 0 gives db_no_update and -1 gives
                // db_update_failed.
                int message = filesLength > 0 ? R.string.db_updated
                        : filesLength == 0 ? R.string.db_no_update : R.string.db_update_failed;
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }.execute();
    }
}
