/*
 * Scans the external storage root off the main thread with a FileWalker and reports start,
 * per-file progress and the result to the CacheScanner's listener. Counters live on the owner's
 * shared ScanProgress and are reset at the start of each scan, while the walker publishes through
 * reportProgress. The String parameters passed to execute are not read.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

class SdCardScanTask extends AsyncTask<String, ScanProgress, ScanResult>
{
    private FileWalker walker = null;
    final CacheScanner owner;

    SdCardScanTask(CacheScanner owner)
    {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        if(owner.listener != null)
            owner.listener.onScanStarted();
    }

    protected ScanResult scanSdCard(String... path) {
        boolean success;
        String message;
        List<File> results = null;

        owner.progress.filesScanned = 0;
        owner.progress.matchesFound = 0;

        // When storage is not mounted, results stays null and the ScanResult carries that null
        // list.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // Set before walking so a thrown exception leaves this message with success false.
            message = "Scan error";
            try
            {
                walker = new FileWalker(this);
                results = walker.collectFiles(Environment.getExternalStorageDirectory());
                success = true;
                message = "ok";
            }
            catch (Exception e)
            {
                success = false;
            }
        }
        else
        {
            success = false;
            message = "External storage not available";
        }

        // filesScanned comes from the shared progress, so it counts every file visited before the
        // walk ended.
        return new ScanResult(success, message, results, owner.progress.filesScanned);
    }

    // lets the file walker publish progress on behalf of this task
    void reportProgress(ScanProgress... values) {
        publishProgress(values);
    }

    protected void onScanUpdate(ScanProgress... values) {

        if (owner.listener != null)
            owner.listener.onScanUpdate(values[0]);
    }

    protected void onScanFinished(ScanResult result) {


        if(owner.listener != null)
            owner.listener.onScanFinished(result);

        owner.scanning = false;
}
    @Override
    protected ScanResult doInBackground(String... params) {

        return scanSdCard(params);
    }

    @Override
    protected void onProgressUpdate(ScanProgress... values) {
        onScanUpdate(values);
    }

    @Override
    protected void onPostExecute(ScanResult result) { onScanFinished(result); }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
