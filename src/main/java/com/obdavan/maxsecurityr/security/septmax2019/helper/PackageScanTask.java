/*
 * Measures every installed application off the main thread by calling the reflected
 * getPackageSizeInfo once per package, with PackageStatsObserver instances collecting results into
 * one shared list. A latch sized to the package count holds doInBackground until every observer
 * has counted down, and progress flows from the observers through publishScanProgress to the
 * callback. The package list is read in onPreExecute, which must run before scanPackages.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.obdavan.maxsecurityr.security.septmax2019.adapter.AppsListItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class PackageScanTask extends AsyncTask<Void, Integer, ArrayList<AppsListItem>>
{
    private List<ApplicationInfo> packages;
    final CacheCleaner owner;
    int scannedCount = 0;

    PackageScanTask(CacheCleaner owner)
    {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {

        packages = owner.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        // Totals are reset per scan because the observers only add to them.
        owner.totalCacheSize = 0;
        owner.matchedCount = 0;

        if(owner.callback != null)
            owner.callback.onAppsCounted(packages.size());

    }

    protected ArrayList<AppsListItem> scanPackages(Void... params) {
        ArrayList<AppsListItem> list = new ArrayList<>();
        // With no packages the count is zero and await returns at once with an empty list.
        final CountDownLatch latch = new CountDownLatch(packages.size());

        try {

            for(ApplicationInfo appInfo: packages) {

                // Spreads calls over about 25 seconds, capped at 100 ms each: 500 packages give 50
                // ms, 100 packages give 250, capped to 100.
                long timeOut = (long) (25000.0f / packages.size());
                if(timeOut > 100L) timeOut = 100L;

                Thread.sleep(timeOut);

                owner.getPackageSizeInfoMethod.invoke(owner.packageManager, appInfo.packageName, new PackageStatsObserver(this, list, latch));

            }

            // A reflection error leaves the loop and skips this wait, so the returned list holds
            // whatever observers added by then.
            latch.await();

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch(InterruptedException e1) {
            e1.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return list;
    }

    // lets the stats observer publish progress on behalf of this task
    void publishScanProgress(Integer value) {
        // publishProgress is protected in AsyncTask, so code outside the subclass cannot call it
        // directly.
        publishProgress(value);
    }

    protected void onScanUpdate(Integer... values) {

        if(owner.callback != null)
            owner.callback.onScanProgress(values[0], packages.size(), owner.currentPackage, owner.totalCacheSize, owner.matchedCount);

    }

    protected void onPackagesScanned(ArrayList<AppsListItem> list) {


        if(owner.callback != null)
            owner.callback.onScanCompleted(list, owner.totalCacheSize, owner.matchedCount);

        owner.scanning = false;
    }

    @Override
    protected ArrayList<AppsListItem> doInBackground(Void... params) {
        return scanPackages(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onScanUpdate(values);
    }

    @Override
    protected void onPostExecute(ArrayList<AppsListItem> list) { onPackagesScanned(list); }
}
