/*
 * Checks the two list screens reached from the main menu: ScanFilesActivity, which walks external
 * storage, counts every file and lists those matching the file blacklist, and
 * VulnerabilitiesActivity, which lists the shipped vulnerability entries. Each test first sets up
 * MainActivity, whose first launch writes the data files these screens read.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class SdCardAndVulnerabilitiesTest extends AppTest {

    @Before
    public void openApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Null until the screen sets an adapter, which is how the storage tests tell that the scan has
     * finished.
     */
    private static ListAdapter results(android.app.Activity activity) {
        return ((ListView) activity.findViewById(R.id.lv_results)).getAdapter();
    }

    /**
     * Of five files in nested folders, only the .apk under Download/apps and the .jar under DCIM
     * match; all five are counted. The matches are compared as sets because the walk order is not
     * fixed.
     */
    @Test
    public void sdCardScanListsBlacklistedFilesAndCountsAllFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        String[] names = {"Download/apps/trojan.apk", "DCIM/payload.jar", "DCIM/photo.jpg", "Download/readme.txt", "notes.txt"};
        for (String name : names) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }

        ScanFilesActivity activity = Robolectric.buildActivity(ScanFilesActivity.class).setup().get();
        idleUntil(() -> results(activity) != null);
        ListAdapter matches = results(activity);
        assertEquals(new HashSet<>(Arrays.asList(new File(root, names[0]).getAbsolutePath(), new File(root, names[1]).getAbsolutePath())),
                new HashSet<>(Arrays.asList(matches.getItem(0), matches.getItem(1))));
        assertEquals(2, matches.getCount());
        assertEquals(app.getString(R.string.files_scanned, 5), text(activity, R.id.tv_progress));
    }

    /**
     * Without the mounted state set, storage counts as unavailable: the progress text carries the
     * message and no adapter is ever set.
     */
    @Test
    public void sdCardScanWithoutStorageShowsMessageAndNoList() throws Exception {
        ScanFilesActivity activity = Robolectric.buildActivity(ScanFilesActivity.class).setup().get();
        idleUntil(() -> text(activity, R.id.tv_progress).equals("External storage not available"));
        assertNull(results(activity));
    }

    /**
     * Three entries, each a title and a description joined by a newline; only the first and last
     * are checked.
     */
    @Test
    public void vulnerabilitiesListsEveryShippedEntry() {
        ListAdapter entries = results(Robolectric.buildActivity(VulnerabilitiesActivity.class).setup().get());
        assertEquals(3, entries.getCount());
        assertEquals("Stagefright\nA crafted media message can run code in the media server.", entries.getItem(0));
        assertEquals("Fake ID\nAn app can claim a certificate chain it does not own.", entries.getItem(2));
    }
}
