/*
 * Runs the cache clean off the main thread: after a fixed three-second pause it invokes the
 * reflected freeStorageAndNotify, blocks on a latch until FreeStorageObserver fires, then reports
 * to the callback. The value passed to onCleanFinished is the requested delta, not a measured
 * amount.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

class FreeStorageTask extends AsyncTask<Long, Integer, Long>
{
    final CacheCleaner owner;

    FreeStorageTask(CacheCleaner owner)
    {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        if(owner.callback != null)
            owner.callback.onScanStarted();
    }

    protected Long freeStorage(Long... cacheSize) {

        final CountDownLatch latch = new CountDownLatch(1);
        StatFs statFs = new StatFs(Environment.
                getDataDirectory().getAbsolutePath());

        try {
            Thread.sleep(3000);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        try
        {
            // The first argument is twice the found cache plus the current free bytes of the data
            // partition; for 10 MB of cache and 1,000 MB free it is 1,020 MB.
            owner.freeStorageMethod.invoke(owner.packageManager, cacheSize[0] * 2 + (long) statFs.getFreeBlocks() * statFs.getBlockSize(), new FreeStorageObserver(this, latch));
            latch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return 0L;
        } catch(InterruptedException e1) {
            // An interrupted wait still falls through and returns the delta; a reflection failure
            // returns 0 instead.
            e1.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            return 0L;
        }

        return cacheSize[0];
    }


    protected void onStorageFreed(Long cacheSize) {

        if(owner.callback != null)
            owner.callback.onCleanFinished(cacheSize);

        owner.cleaning = false;
    }

    @Override
    protected Long doInBackground(Long... cacheSize) {
        return freeStorage(cacheSize);
    }

    @Override
    protected void onPostExecute(Long cacheSize) {
        onStorageFreed(cacheSize);
    }
}
