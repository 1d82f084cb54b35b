/*
 * Events that CacheCleaner's tasks deliver on the main thread: onAppsCounted and onScanProgress
 * during the scan, onScanCompleted with the collected items, then onCleanFinished after a clean;
 * onScanStarted is fired when the cleaning task starts.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import com.obdavan.maxsecurityr.security.septmax2019.adapter.AppsListItem;

import java.util.ArrayList;

/**
 * Events during package cache scan and cleaning
 */
public interface CleanerCallback {
    void onScanStarted();
    void onAppsCounted(int count);
    void onScanProgress(int count, int total, String currentPackage, long totalCacheSize, int matchedCount);
    void onScanCompleted(ArrayList<AppsListItem> packages, long totalCacheSize, int matchedCount);
    void onCleanFinished(long totalSaved);
}
