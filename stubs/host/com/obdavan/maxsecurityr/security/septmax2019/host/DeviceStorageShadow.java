/*
 * Stand-in for the device's part of freeing storage, which Robolectric's package manager leaves
 * unanswered: it empties the app's cache folder and tells the observer, as the system does when it
 * trims the apps' caches. Registered for the tests and the start in robolectric.properties.
 */
package com.obdavan.maxsecurityr.security.septmax2019.host;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DeviceStorageShadow extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        try {
            FileUtils.cleanDirectory(RuntimeEnvironment.getApplication().getCacheDir());
            observer.onRemoveCompleted(null, true);
        } catch (IOException | RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
