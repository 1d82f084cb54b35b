package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

class FreeStorageObserver extends IPackageDataObserver.Stub {
    final FreeStorageTask task;
    final CountDownLatch latch;

    FreeStorageObserver(FreeStorageTask topScope, CountDownLatch latch) {
        task = topScope;
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(String pkgName, boolean succeeded) {
        latch.countDown();
    }
}
