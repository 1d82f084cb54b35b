/*
 * Background service that chains a full cache scan into a cache clean and then stops itself. Each
 * start command runs a scan; when it completes, the cache sizes of the returned items are summed
 * and passed to cleanCache, and the clean result is shown as a toast before a delayed stop.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.obdavan.maxsecurityr.security.septmax2019.R;
import com.obdavan.maxsecurityr.security.septmax2019.adapter.AppsListItem;

import java.util.ArrayList;

public class CleanerService extends Service implements CleanerCallback {

    private CacheCleaner cacheCleaner;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        cacheCleaner = CacheCleaner.getInstance(getPackageManager(), getApplicationContext());
        // Registering here replaces any callback another user of the shared CacheCleaner had set.
        cacheCleaner.setCallback(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cacheCleaner.startScan();
        // START_STICKY lets the system recreate the service after it is killed, which runs a new
        // scan.
        return Service.START_STICKY;
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onAppsCounted(int count) {

    }

    @Override
    public void onScanProgress(int count, int total, String currentPackage, long totalCacheSize, int matchedCount) {

    }

    @Override
    public void onScanCompleted(ArrayList<AppsListItem> packages, long totalCacheSize, int matchedCount) {

        // Only items whose stats call succeeded are in the list; for cache sizes of 2 MB and 3 MB,
        // delta is 5 MB.
        long delta = 0L;
        for(AppsListItem item : packages)
        {
            delta += item.getCacheSize();
        }

        cacheCleaner.cleanCache(delta);
    }

    @Override
    public void onCleanFinished(long storageFreed) {
        String message = getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(this, storageFreed) + ")";
        Log.d("CleanerService", message);

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        // The Handler is created on the main thread here, so stopSelf runs there five seconds
        // after the toast.
        new Handler().postDelayed(new StopServiceRunnable(this), 5000);
    }
}
