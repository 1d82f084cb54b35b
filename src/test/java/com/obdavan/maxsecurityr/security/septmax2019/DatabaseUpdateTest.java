/*
 * Tests the database update, both from the button and from GetServerVirusDefsService, against a
 * local HTTP server that serves files from a temporary folder. Each test starts with version 7 and
 * two new lists served. The JVM proxy properties send the app's plain http requests to that
 * server. Between runs the tests change or delete served files, to check when lists are replaced
 * and when the stored ones stay.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdavan.maxsecurityr.security.septmax2019.av.services.GetServerVirusDefsService;
import com.obdavan.maxsecurityr.security.septmax2019.blacklist.AppBlacklist;
import com.obdavan.maxsecurityr.security.septmax2019.blacklist.FileBlacklist;
import com.obdavan.maxsecurityr.security.septmax2019.host.UpdateServer;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseUpdateTest extends AppTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private HttpServer server;

    private void serve(String name, String text) throws IOException {
        Files.write(new File(served.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void startServer() throws IOException {
        // 7 differs from the "1" AppPrefs reports before any save, so the first check downloads.
        serve("version.html", "7\n");
        serve("blacklist_apps.xml", "<list><item>com.example.newthreat</item></list>");
        serve("blacklist_files.xml", "<list><item>new.bin</item></list>");
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = UpdateServer.start(served.getRoot(), 0);
        // HttpURLConnection sends plain http requests through the proxy named here, so every
        // request for the update host reaches the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String clickUpdate(MainActivity activity) throws InterruptedException {
        // Reset so the wait below sees only the toast from this click.
        ShadowToast.reset();
        activity.findViewById(R.id.iv_db_update).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void updateButtonDownloadsNewListsOnceAndKeepsLineWithoutServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(AppBlacklist.isBlacklisted(app, "com.example.newthreat"));

        // The served lists total 47 + 33 = 80 bytes, a positive count, so the toast is db_updated.
        assertEquals(app.getString(R.string.db_updated), clickUpdate(activity));
        assertEquals(app.getString(R.string.virus_database) + " 7", text(activity, R.id.tv_virusdb));
        assertTrue(AppBlacklist.isBlacklisted(app, "com.example.newthreat"));
        assertTrue(FileBlacklist.isBlacklisted(app, new File("new.bin")));

        // The list changes but the version does not, so the next check finds equal versions and
        // the old entry stays.
        serve("blacklist_apps.xml", "<list></list>");
        assertEquals(app.getString(R.string.db_no_update), clickUpdate(activity));
        assertTrue(AppBlacklist.isBlacklisted(app, "com.example.newthreat"));

        // With the server gone the version request fails; only the version text, which must stay
        // 7, is checked.
        server.stop(0);
        clickUpdate(activity);
        assertEquals(app.getString(R.string.virus_database) + " 7", text(activity, R.id.tv_virusdb));
    }

    @Test
    public void dailyServiceDownloadsOnlyWhenServerVersionDiffers() throws IOException {
        Robolectric.buildIntentService(GetServerVirusDefsService.class).handleIntent();
        assertEquals("7", AppPrefs.getVersion(app));
        assertTrue(AppBlacklist.isBlacklisted(app, "com.example.newthreat"));

        // The version is still 7, so this run must keep the downloaded entry.
        serve("blacklist_apps.xml", "<list></list>");
        Robolectric.buildIntentService(GetServerVirusDefsService.class).handleIntent();
        assertTrue(AppBlacklist.isBlacklisted(app, "com.example.newthreat"));

        // An empty version file makes readLine return null, so nothing downloads and the stored
        // version stays 7.
        serve("version.html", "");
        Robolectric.buildIntentService(GetServerVirusDefsService.class).handleIntent();
        assertEquals("7", AppPrefs.getVersion(app));
    }

    @Test
    public void failedDownloadKeepsTheListsInPlace() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the apps file the first download fails, so -1 is returned and its .part file is
        // never renamed.
        assertTrue(new File(served.getRoot(), "blacklist_apps.xml").delete());

        assertEquals(app.getString(R.string.db_update_failed), clickUpdate(activity));
        // The entry present before any update must survive the failed download.
        assertTrue(AppBlacklist.isBlacklisted(app, "com.example.fakebank"));
        // A later service run against the same broken server must keep that entry too.
        Robolectric.buildIntentService(GetServerVirusDefsService.class).handleIntent();
        assertTrue(AppBlacklist.isBlacklisted(app, "com.example.fakebank"));
    }
}
