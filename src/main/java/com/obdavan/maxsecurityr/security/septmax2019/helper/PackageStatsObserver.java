/*
 * Receives the result of one getPackageSizeInfo call on a binder thread and folds it into the
 * scan: it updates the owner's running totals, checks the app blacklist, publishes progress and,
 * on success, appends an AppsListItem. Many observers share one list and one latch, so the list
 * lock serializes their updates and each observer counts the latch down exactly once, at the end.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.obdavan.maxsecurityr.security.septmax2019.adapter.AppsListItem;
import com.obdavan.maxsecurityr.security.septmax2019.blacklist.AppBlacklist;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class PackageStatsObserver extends IPackageStatsObserver.Stub {
    final PackageScanTask task;
    final ArrayList list;
    final CountDownLatch latch;

    PackageStatsObserver(PackageScanTask task, ArrayList list, CountDownLatch latch) {
        this.task = task;
        this.list = list;
        this.latch = latch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {

        synchronized (list) {

            task.owner.currentPackage = packageStats.packageName;
            // Cache size is added even when succeeded is false.
            task.owner.totalCacheSize += packageStats.cacheSize;

            boolean appMatchesBlacklist = AppBlacklist.isBlacklisted(CacheCleaner.context, task.owner.currentPackage);
            if (appMatchesBlacklist) {
                task.owner.matchedCount++;
            }

            // Counts every callback, so progress reaches the package total even when items are
            // skipped.
            task.scannedCount++;

            task.publishScanProgress(task.scannedCount);

            PackageInfo packageInfo;
            boolean isSystemApp = false;
            String version = "";

            // If the package is gone, isSystemApp stays false and version stays empty.
            try {
                packageInfo = task.owner.packageManager.getPackageInfo(packageStats.packageName, PackageManager.GET_META_DATA);
                isSystemApp = task.owner.isSystemApp(packageInfo);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (succeeded) {
                try {

                    // Total size sums cache, code and data bytes; for 1, 20 and 5 MB it is 26 MB.
                    final long totalSize = packageStats.cacheSize + packageStats.codeSize + packageStats.dataSize;

                    list.add(new AppsListItem(
                            packageStats.packageName,
                            task.owner.packageManager.getApplicationLabel(task.owner.packageManager.getApplicationInfo(packageStats.packageName, PackageManager.GET_META_DATA)).toString(),
                            packageStats.cacheSize,
                            totalSize,
                            version,
                            isSystemApp,
                            appMatchesBlacklist
                    ));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } // synchronized

        // Counted down after all updates and on every path, including failed lookups, so the
        // task's await returns only once every observer has finished with the list.
        synchronized(latch) { latch.countDown(); }
    }
}
