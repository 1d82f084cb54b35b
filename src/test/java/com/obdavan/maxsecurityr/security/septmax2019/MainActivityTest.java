/*
 * Drives MainActivity through Robolectric to check what the main screen shows and starts: the
 * status header built from AppPrefs, the data files and daily alarm set up on first launch, the
 * options menu, the floating menu and the rating prompt. Each test seeds AppPrefs through
 * scannedBefore before calling launch, because the screen reads the status and last scan time
 * while it is set up. Screens opened by a click are read back with startedScreen, which takes them
 * off a queue, so each click is followed by exactly one read, in order.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.obdavan.maxsecurityr.security.septmax2019.av.receivers.UpdateNotificationReceiver;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivityTest extends AppTest {

    /**
     * One day in milliseconds, used both as the expected alarm interval and to age the last scan
     * time.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    /**
     * Resolves the package's launcher intent instead of naming the class directly, so the test
     * fails if the launcher entry stops pointing at MainActivity; setup() runs create, start and
     * resume.
     */
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Marks the app as past its first run with the given status and a last scan ago milliseconds
     * in the past; with ago 0 the scan counts as just done. The prefs are returned so a test can
     * change them again later.
     */
    private AppPrefs scannedBefore(String status, long ago) {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setFirstRun(false);
        prefs.setStatus(status);
        prefs.setLastScanTime(System.currentTimeMillis() - ago);
        return prefs;
    }

    /**
     * Takes the next activity started by the given activity off the shadow's queue, so two calls
     * read two successive starts; with nothing started it fails with a NullPointerException.
     */
    private String startedScreen(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * With nothing stored in AppPrefs the app is on its first run: a warning that it was never
     * scanned, an empty last-scan line, database version 1, the three XML data files written into
     * the files dir, and a repeating one-day alarm aimed at UpdateNotificationReceiver.
     */
    @Test
    public void firstLaunchWarnsNeverScannedRestoresDataAndSetsDailyAlarm() {
        MainActivity activity = launch();

        assertEquals(app.getString(R.string.status_warning), text(activity, R.id.tv_status_title));
        assertEquals(app.getString(R.string.never_scanned), text(activity, R.id.tv_status_desc));
        assertEquals("", text(activity, R.id.tv_lastscan));
        assertEquals(app.getString(R.string.virus_database) + " 1", text(activity, R.id.tv_virusdb));
        for (String name : new String[] {"blacklist_apps.xml", "blacklist_files.xml", "vulnerabilities.xml"}) {
            assertTrue(name, new File(app.getFilesDir(), name).isFile());
        }
        // getNextScheduledAlarm removes the alarm from the shadow's list; the saved intent of its
        // PendingIntent names the receiver the alarm broadcasts to.
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(DAY, alarm.interval);
        assertEquals(UpdateNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * A one-day-old scan keeps the stored OK status and prints its date as dd-MM-yyyy; a
     * five-day-old one turns OK into a warning about the long gap, so the staleness limit lies
     * above one day and at most five; an ERROR status shows a threat regardless of age.
     */
    @Test
    public void statusFollowsLastScanAndKeepsThreat() {
        AppPrefs prefs = scannedBefore("STATUS_OK", DAY);
        MainActivity activity = launch();
        assertEquals(app.getString(R.string.status_ok), text(activity, R.id.tv_status_title));
        assertEquals(app.getString(R.string.last_scanned_on) + " "
                + new SimpleDateFormat("dd-MM-yyyy").format(new Date(prefs.getLastScanTime())), text(activity, R.id.tv_lastscan));

        // scannedBefore writes the same singleton prefs again, so each launch here sees only the
        // latest values.
        scannedBefore("STATUS_OK", 5 * DAY);
        activity = launch();
        assertEquals(app.getString(R.string.status_warning), text(activity, R.id.tv_status_title));
        assertEquals(app.getString(R.string.long_time_since_last_scan), text(activity, R.id.tv_status_desc));

        scannedBefore("STATUS_ERROR", 5 * DAY);
        assertEquals(app.getString(R.string.status_threat), text(launch(), R.id.tv_status_title));
    }

    /**
     * Keeps one activity instance: the status is changed only while paused, so the title must be
     * re-read on every resume; ERROR then OK checks the redraw in both directions.
     */
    @Test
    public void resumeRedrawsEachStatusChange() {
        AppPrefs prefs = scannedBefore("STATUS_OK", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String[][] changes = {{"STATUS_ERROR", app.getString(R.string.status_threat)}, {"STATUS_OK", app.getString(R.string.status_ok)}};
        for (String[] change : changes) {
            controller.pause();
            prefs.setStatus(change[0]);
            controller.resume();
            assertEquals(change[1], text(controller.get(), R.id.tv_status_title));
        }
    }

    @Test
    public void menuButtonOpensOptionsWhoseItemsOpenScreens() {
        MainActivity activity = launch();
        // Before the click only the activity's own window exists; the options panel adds a second
        // root view.
        assertEquals(1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        activity.findViewById(R.id.iv_menu).performClick();
        // Idling the main looper runs any work the click posted before the windows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the options panel's window", 2, WindowManagerGlobal.getInstance().getViewRootNames().length);

        int[] items = {R.id.menu_scansdcard, R.id.menu_checkvulnerabilities, R.id.menu_settings};
        Class<?>[] screens = {ScanFilesActivity.class, VulnerabilitiesActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true when the item was handled; each item must start exactly
            // the screen at the same index of screens.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), startedScreen(activity));
        }
    }

    /**
     * The content frame holds the activity layout at 0 and the view whose click opens the menu at
     * 1; opening adds four sub-buttons as children 2 to 5, making 6. Clicks on 2, 3 and 5 start
     * screens but leave the menu open, which is why child 4 is still there; the rate button shows
     * the dialog, stores rated and closes the menu back to 2 children.
     */
    @Test
    public void floatingMenuSubButtonsOpenScreensAndRate() {
        MainActivity activity = launch();
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.getChildAt(1).performClick();
        assertEquals(6, content.getChildCount());

        content.getChildAt(2).performClick();
        assertEquals(ScanFilesActivity.class.getName(), startedScreen(activity));
        content.getChildAt(3).performClick();
        assertEquals(VulnerabilitiesActivity.class.getName(), startedScreen(activity));
        content.getChildAt(5).performClick();
        assertEquals(SettingsActivity.class.getName(), startedScreen(activity));

        content.getChildAt(4).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated", false));
        assertEquals(2, content.getChildCount());
    }

    /**
     * Each launch adds one to the rate library's own launch count: no dialog on launches one and
     * two, one on the third, and none on the fourth, so the prompt shows once rather than on every
     * later launch.
     */
    @Test
    public void rateDialogShowsByItselfAtThirdLaunch() {
        launch();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Clears the recorded dialog so that null after the fourth launch means no new dialog, not
        // a leftover from the third.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A menu rating of 5 opens this package's store page and leaves rated stored, while 4 sends an
     * e-mail to the support address, so the cutoff sits between 4 and 5 stars.
     */
    @Test
    public void rateFromMenuStoresRatedAndHighRatingOpensStoreLowOneEmail() {
        MainActivity activity = launch();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated", false));

        Intent store = rate(activity, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated", false));

        Intent email = rate(activity, 4);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + app.getString(R.string.email), email.getDataString());
    }

    /**
     * Opens the rating dialog from the options menu, sets the stars on the dialog's RatingBar
     * view, presses the positive button and returns the intent that started. Each call opens a
     * fresh dialog, so getLatestAlertDialog picks the new one; idling lets work posted by the
     * click run first.
     */
    private Intent rate(MainActivity activity, int stars) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_rateus));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) shadowOf(dialog).getView()).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
