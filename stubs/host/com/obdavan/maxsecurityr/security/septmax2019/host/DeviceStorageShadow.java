/*
 * Stand-in for the device's part of freeing storage, which Robolectric's package manager leaves
 * unanswered: it empties the app's cache folder and tells the observer, as the system does when it
 * trims the apps' caches, and refuses an app without the CLEAR_APP_CACHE permission, as the system
 * does. Registered for the tests and the start in robolectric.properties.
 */
package com.obdavan.maxsecurityr.security.septmax2019.host;

import android.Manifest;
import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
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
        if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.CLEAR_APP_CACHE)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Needs " + Manifest.permission.CLEAR_APP_CACHE);
        }
        // Unlike the system, which works later on its own thread, skips a null observer and
        // reports failure as false, this runs at once, needs an observer and throws on failure.
        try {
            FileUtils.cleanDirectory(RuntimeEnvironment.getApplication().getCacheDir());
            observer.onRemoveCompleted(null, true);
        } catch (IOException | RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
