/*
 * A started service that posts a reminder to run a scan when the user's chosen interval has
 * passed, then stops itself at once. The interval label stored in preferences is matched against a
 * string array to pick a day count from a parallel integer array. That count is turned into
 * seconds and passed to AppPrefs.shouldScan. The notification opens ScanActivity with the
 * notification scan type. Every path calls stopSelf with the start id and returns
 * START_NOT_STICKY, so the system does not restart the service.
 */
package com.obdavan.maxsecurityr.security.septmax2019.av.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.obdavan.maxsecurityr.security.septmax2019.R;
import com.obdavan.maxsecurityr.security.septmax2019.ScanActivity;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

import java.util.Arrays;

public class UpdateNotificationService extends Service {
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("all")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Context ctx = getApplicationContext();
        Notification notification;
        Resources res = getResources();

        // The two arrays are parallel: the label at position i maps to the day count at position i
        // in the values array.
        String[] intervals = res.getStringArray(R.array.pref_notif_intervals);
        int[] intervalValues = res.getIntArray(R.array.pref_notif_time_interval_values);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isChecked = prefs.getBoolean("pref_notification", true);

        if (isChecked) {
            String interval = prefs.getString("pref_notificationInterval", "");
            // An empty or unrecognised label gives -1.
            int index = Arrays.asList(intervals).indexOf(interval);

            // Example: if the label matches index 2 and that value is 7, the interval is 7 × 60 ×
            // 60 × 24 = 604800 seconds; an unmatched label falls back to
            // AppPrefs.SCAN_OVERDUE_SECONDS.
            float intervalSeconds = index == -1 ? AppPrefs.SCAN_OVERDUE_SECONDS
                    : intervalValues[index] * 60 * 60 * 24; // interval x days

            // Check if interval has passed
            if (!AppPrefs.shouldScan(intervalSeconds, ctx)) {
                // Nothing is posted when the interval has not yet passed.
                stopSelf(startId);
                return START_NOT_STICKY;
            }

            notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            // Prepare intent which is triggered if the
            // notification is selected
            Intent notificationIntent = new Intent(ctx, ScanActivity.class);
            notificationIntent.putExtra(ScanActivity.EXTRA_SCAN_TYPE, ScanActivity.TYPE_NOTIFICATION);

            // Build notification
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.notifscan_first_text), System.currentTimeMillis());

            } else {
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                notification = new Notification.Builder(ctx).setContentText(getResources().getString(R.string.notifscan_first_text)).setSmallIcon(R.drawable.ic_launcher).setSound(alarmSound).setWhen(System.currentTimeMillis()).build();
            }

            // CLEAR_TOP with SINGLE_TOP brings an existing ScanActivity to the front instead of
            // stacking a new one, and FLAG_UPDATE_CURRENT refreshes the extras of a matching
            // pending intent.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Notification.Builder builder = new Notification.Builder(ctx);

            builder.setAutoCancel(true);
            builder.setTicker(getResources().getString(R.string.notifscan_first_text));
            builder.setContentTitle(res.getString(R.string.notifscan_title));
            // notifscan_message is a format string whose placeholder is filled with the
            // notifinstall_title text.
            builder.setContentText(String.format(getResources().getString(R.string.notifscan_message), getResources().getString(R.string.notifinstall_title)));

            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentIntent(pendingIntent);
            builder.setOngoing(true);
            // Id 0 keeps this apart from the install-scan notifications, which use id 1, so a new
            // reminder replaces only an older reminder.
            notificationManager.notify(0, builder.build());
        }
        // Reached both when reminders are switched off and after a reminder is posted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
