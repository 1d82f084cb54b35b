/*
 * Singleton that starts the external storage scan as an SdCardScanTask and keeps what the task and
 * its FileWalker share: the listener, the scanning flag and one ScanProgress object that is
 * updated in place.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.content.Context;
import android.os.AsyncTask;

public class CacheScanner {

    private static CacheScanner instance;
    static Context context;
    boolean scanning = false;
    private AsyncTask scanTask = null;
    ScanListener listener = null;
    ScanProgress progress = new ScanProgress("", 0, 0);

    private CacheScanner(){}

    public static CacheScanner getInstance(Context context)
    {
        CacheScanner.context = context;

        if(instance == null)
        {
            instance = new CacheScanner();
        }
        return instance;
    }

    public void startScan()
    {
       scanning = true;
        scanTask = new SdCardScanTask(this).execute(null, null);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void stop() {
        // Dropping the listener before cancelling means no further updates or finish event reach
        // it.
        listener = null;
        if(scanTask != null)
        {
            scanTask.cancel(true);
        }
    }

}
