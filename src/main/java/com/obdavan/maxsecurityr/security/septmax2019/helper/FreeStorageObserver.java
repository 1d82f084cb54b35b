/*
 * Binder callback for the clean request that releases FreeStorageTask's latch once the system
 * reports completion, whether or not removal succeeded; the package name is ignored.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

class FreeStorageObserver extends IPackageDataObserver.Stub {
    final FreeStorageTask task;
    final CountDownLatch latch;

    FreeStorageObserver(FreeStorageTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(String pkgName, boolean succeeded) {
        latch.countDown();
    }
}
