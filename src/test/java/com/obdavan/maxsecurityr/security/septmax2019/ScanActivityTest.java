/*
 * Runs ScanActivity the way the check button opens it, against two installed packages with caches
 * of 1000 and 2000 bytes, then follows the scan's outcome back to the main screen and on to
 * CleanerService. scanFromCheckButton clicks the button on the shared main screen, stops that
 * screen, builds ScanActivity from the started intent and waits until the clean button shows,
 * which marks the end of the scan. The scan and the cleaning complete asynchronously, so the tests
 * wait through idleUntil rather than a single looper idle.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdavan.maxsecurityr.security.septmax2019.helper.CleanerService;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ScanActivityTest extends AppTest {

    /**
     * The main screen kept through a test, so a scan's outcome can be checked on it after restart
     * and resume.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void openApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        install("com.example.notes", 1000);
        install("com.example.game", 2000);
    }

    /**
     * Registers an installed package together with PackageStats so the scan can read its cache
     * size; the two added in openApp total 3000 bytes.
     */
    private void install(String packageName, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.sourceDir = "/data/app/" + packageName;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private ActivityController<ScanActivity> scanFromCheckButton() throws InterruptedException {
        main.get().findViewById(R.id.btn_check_device).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping the main screen mirrors leaving it, so its later restart and resume
        // must redraw from the prefs the scan saved.
        main.pause().stop();
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        // The clean button turns visible once the scan is done, so the results and saved status
        // exist before the caller reads them.
        idleUntil(() -> scan.get().findViewById(R.id.btn_clean).getVisibility() == View.VISIBLE);
        return scan;
    }

    /**
     * The first scan finds nothing and the main screen then shows OK. Adding fakebank with a
     * 3000-byte cache lists one threat ending with its package name, and the progress text ends
     * with the cache total 1000 + 2000 + 3000 = 6000 bytes in short form; the main screen then
     * shows a threat with today's date as last scan.
     */
    @Test
    public void checkButtonScanListsBlacklistedAppAndMainScreenShowsTheOutcome() throws InterruptedException {
        scanFromCheckButton().pause().stop().destroy();
        main.restart().resume();
        assertEquals(app.getString(R.string.status_ok), text(main.get(), R.id.tv_status_title));

        install("com.example.fakebank", 3000);
        ScanActivity scan = scanFromCheckButton().get();
        ListAdapter threats = ((ListView) scan.findViewById(R.id.lv_results)).getAdapter();
        assertEquals(1, threats.getCount());
        assertTrue(threats.getItem(0).toString().endsWith("\ncom.example.fakebank"));
        assertTrue(text(scan, R.id.tv_progress).endsWith(Formatter.formatShortFileSize(app, 6000)));

        main.restart().resume();
        assertEquals(app.getString(R.string.status_threat), text(main.get(), R.id.tv_status_title));
        assertEquals(app.getString(R.string.last_scanned_on) + " " + new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                text(main.get(), R.id.tv_lastscan));
    }

    /**
     * With CLEAR_APP_CACHE granted, clean starts CleanerService, which is then run by hand while
     * the screen is destroyed before any result, so the cleaning does not depend on the activity.
     * The toast reports 3000 bytes, the two packages' caches, the junk file in the app's own cache
     * dir is gone, and after five more seconds of main looper time the service has stopped itself.
     */
    @Test
    public void cleanButtonCleansCacheInServiceThatOutlivesTheScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CLEAR_APP_CACHE);
        ActivityController<ScanActivity> scan = scanFromCheckButton();
        File junk = new File(app.getCacheDir(), "junk");
        assertTrue(junk.createNewFile());
        scan.get().findViewById(R.id.btn_clean).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CleanerService.class.getName(), intent.getComponent().getClassName());

        ServiceController<CleanerService> service = Robolectric.buildService(CleanerService.class, intent).create().startCommand(0, 1);
        scan.pause().stop().destroy();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(app, 3000) + ")",
                ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * With the permission denied the service still reports, but with 0 bytes freed.
     */
    @Test
    public void cleanRefusedByTheDeviceReportsNothingFreed() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CLEAR_APP_CACHE);
        scanFromCheckButton().get().findViewById(R.id.btn_clean).performClick();
        Robolectric.buildService(CleanerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(app, 0) + ")",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The scan is left right after setup; 40 rounds of a 25 ms sleep and an idle give about a
     * second for a late write to appear, and a last scan time of 0 shows none was saved.
     */
    @Test
    public void leavingMidScanStopsItAndSavesNothing() throws InterruptedException {
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).setup();
        scan.pause().stop().destroy();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, AppPrefs.getInstance(app).getLastScanTime());
    }
}
