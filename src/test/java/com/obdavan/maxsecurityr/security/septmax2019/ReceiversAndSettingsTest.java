/*
 * Covers the app's background side: the daily alarm, the overdue-scan reminder posted by
 * UpdateNotificationService, the check made when a package is added, the settings that switch
 * these off, and the threat dialog. Every test starts from a set-up MainActivity, which schedules
 * the alarm, and a last scan four days old. The reminder is read back as notification id 0 and the
 * install verdict as id 1; both helpers cancel all notifications first, so null means nothing new
 * was posted.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.obdavan.maxsecurityr.security.septmax2019.av.services.GetServerVirusDefsService;
import com.obdavan.maxsecurityr.security.septmax2019.av.services.UpdateNotificationService;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

public class ReceiversAndSettingsTest extends AppTest {

    /**
     * Shadow of the app's NotificationManager, taken after setup and used by both helpers to read
     * notifications by id.
     */
    private ShadowNotificationManager notifications;

    /**
     * Four days is past the reminder interval the default settings use, as the first test shows,
     * yet short of the 7-day interval the settings test picks.
     */
    @Before
    public void openAppScannedFourDaysAgo() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppPrefs.getInstance(app).setLastScanTime(System.currentTimeMillis() - 4 * AlarmManager.INTERVAL_DAY);
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * Starts UpdateNotificationService directly with start id 1 and returns notification 0, or
     * null when the service posted no reminder.
     */
    private Notification remind() {
        app.getSystemService(NotificationManager.class).cancelAll();
        Robolectric.buildService(UpdateNotificationService.class).create().startCommand(0, 1);
        return notifications.getNotification(0);
    }

    /**
     * Adds an installed package to the package manager so the receiver can look it up, then hands
     * ACTION_PACKAGE_ADDED with a package: data URI to every receiver registered for that action
     * and returns notification 1, the install verdict.
     */
    private Notification install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getSystemService(NotificationManager.class).cancelAll();
        // Robolectric keeps only the actions of a manifest receiver's filter, not its data scheme,
        // so the broadcast is handed to the receivers registered for the action as the system would
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                registered.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
            }
        }
        return notifications.getNotification(1);
    }

    /**
     * Firing the scheduled alarm and idling delivers it to the receiver, which starts the reminder
     * service and then the definitions service, read back in that order; the reminder's tap opens
     * ScanActivity with the notification scan type.
     */
    @Test
    public void dailyAlarmStartsBothServicesAndOverdueReminderOpensScan() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(GetServerVirusDefsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent tap = shadowOf(remind().contentIntent).getSavedIntent();
        assertEquals(ScanActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(ScanActivity.TYPE_NOTIFICATION, tap.getIntExtra(ScanActivity.EXTRA_SCAN_TYPE, 0));
    }

    /**
     * The interval list offers exactly the values in the resource array. At 7 days a four-day-old
     * scan is not overdue, so no reminder; at 3 days it would be, so the null that follows comes
     * from unchecking the notification box. With the install check off, even a blacklisted package
     * posts nothing and the status stays at the warning left by the first-run main screen.
     */
    @Test
    public void settingsChangeWhatTheReminderAndInstallCheckRead() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference interval = (ListPreference) settings.findPreference("pref_notificationInterval");
        assertArrayEquals(app.getResources().getStringArray(R.array.pref_notif_intervals), interval.getEntryValues());

        interval.setValue("7 days");
        assertNull(remind());
        interval.setValue("3 days");
        ((CheckBoxPreference) settings.findPreference("pref_notification")).setChecked(false);
        assertNull(remind());

        ((CheckBoxPreference) settings.findPreference("pref_installCheck")).setChecked(false);
        assertNull(install("com.example.fakebank"));
        assertEquals("STATUS_WARNING", AppPrefs.getInstance(app).getStatus());
    }

    /**
     * fakebank is on the app blacklist and notes is not: the first gives a verdict ending in the
     * malicious text, sets STATUS_ERROR and starts ThreatDialogActivity with the package name; the
     * second gives one ending in the safe text.
     */
    @Test
    public void installedBlacklistedAppRaisesThreatAndCleanOneIsSafe() {
        Notification threat = install("com.example.fakebank");
        assertTrue(threat.extras.getString(Notification.EXTRA_TEXT).endsWith(app.getString(R.string.notifinstall_is_malicious)));
        assertEquals("STATUS_ERROR", AppPrefs.getInstance(app).getStatus());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ThreatDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("com.example.fakebank", dialog.getStringExtra(ThreatDialogActivity.EXTRA_PCK_NAME));

        Notification safe = install("com.example.notes");
        assertTrue(safe.extras.getString(Notification.EXTRA_TEXT).endsWith(app.getString(R.string.notifinstall_is_safe)));
    }

    /**
     * The dialog's message starts with the package name; the positive button starts ACTION_DELETE
     * for a package: URI of that name, while the negative one finishes the activity and starts
     * nothing.
     */
    @Test
    public void threatDialogUninstallsOrDismisses() {
        Intent intent = new Intent(app, ThreatDialogActivity.class).putExtra(ThreatDialogActivity.EXTRA_PCK_NAME, "com.example.fakebank");
        ThreatDialogActivity activity = Robolectric.buildActivity(ThreatDialogActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("com.example.fakebank"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.fakebank", uninstall.getDataString());

        // A fresh instance from the same intent gives the negative button a dialog of its own.
        activity = Robolectric.buildActivity(ThreatDialogActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
