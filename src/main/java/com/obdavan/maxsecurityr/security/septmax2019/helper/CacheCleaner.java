/*
 * Singleton that runs the app cache scan and the cache freeing as two AsyncTasks and holds the
 * state they share. PackageScanTask fills totalCacheSize, matchedCount and currentPackage through
 * PackageStatsObserver, and FreeStorageTask calls freeStorageMethod; both report to the single
 * callback. The hidden PackageManager methods are looked up once, by reflection, in the
 * constructor.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.reflect.Method;

public class CacheCleaner {
    /**
     * Static and overwritten by every getInstance call; the observers read it for blacklist
     * lookups.
     */
    static Context context;
    private static CacheCleaner instance;
    PackageManager packageManager;
    CleanerCallback callback = null;
    boolean scanning = false;
    boolean cleaning = false;
    String currentPackage = "";
    long totalCacheSize = 0;
    int matchedCount = 0;
    Method getPackageSizeInfoMethod;
    Method freeStorageMethod;


    private AsyncTask scanTask = null;
    private AsyncTask cleanTask = null;

    private CacheCleaner(PackageManager packageManager) {
        this.packageManager = packageManager;
        totalCacheSize = 0;
        matchedCount = 0;

        try {
            getPackageSizeInfoMethod = packageManager.getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            // If the first lookup throws, this one is skipped and both fields stay null.
            freeStorageMethod = packageManager.getClass().getMethod(
                    "freeStorageAndNotify", long.class, IPackageDataObserver.class);

        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        }
    }

    public static CacheCleaner getInstance(PackageManager packageManager, Context context)
    {
        CacheCleaner.context = context;

        // Only the first call's PackageManager is kept; later calls only replace the context.
        if(instance == null)
        {
            instance = new CacheCleaner(packageManager);
        }
        return instance;
    }

    boolean isSystemApp(PackageInfo pkgInfo) {
        // True only with FLAG_SYSTEM set and sourceDir outside /data/app/; a flagged app whose
        // sourceDir starts with /data/app/ counts as non-system.
        return (!(pkgInfo.applicationInfo.sourceDir.startsWith("/data/app/")) && ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
    }

    public void startScan()
    {
        scanning = true;
        scanTask = new PackageScanTask(this).execute();
    }

    public void cleanCache(long delta) {
        cleaning = true;
        cleanTask = new FreeStorageTask(this).execute(delta);
    }

    public void setCallback(CleanerCallback callback)
    {
        this.callback = callback;
    }

    public void stopAll() {
        // Cleared first so a task finishing after this call finds no callback to notify;
        // cancel(true) also interrupts a task blocked in its sleep or latch wait.
        callback = null;
        if(scanTask != null)
        {
            scanTask.cancel(true);
        }


        if(cleanTask != null)
        {
            cleanTask.cancel(true);
        }

    }
}
