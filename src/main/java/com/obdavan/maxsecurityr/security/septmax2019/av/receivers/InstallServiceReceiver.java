/*
 * Reacts to package broadcasts: removals are ignored, while installs and additions, when the
 * install-check preference is on, post an ongoing scanning notification, pause, look up the new
 * package and check it against AppBlacklist. A blacklisted package sets the stored status to an
 * error, opens ThreatDialogActivity with the package name, and replaces the notification with a
 * threat message. Otherwise the same notification is replaced with a safe message. All three
 * notifications share id 1, so each later one overwrites the earlier one, and a lookup failure
 * cancels it.
 */
package com.obdavan.maxsecurityr.security.septmax2019.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.obdavan.maxsecurityr.security.septmax2019.MainActivity;
import com.obdavan.maxsecurityr.security.septmax2019.R;
import com.obdavan.maxsecurityr.security.septmax2019.ScanActivity;
import com.obdavan.maxsecurityr.security.septmax2019.ThreatDialogActivity;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;
import com.obdavan.maxsecurityr.security.septmax2019.blacklist.AppBlacklist;

public class InstallServiceReceiver extends BroadcastReceiver {

	/**
	 * These fields are reused across the steps of one onReceive call; intent and pendingIntent are
	 * overwritten for each new notification target, so they only hold the most recent step's
	 * values.
	 */
	String notificationText;
	String apkPath;
	Intent intent;
	PendingIntent pendingIntent;
	private AppPrefs statusStore;
	
	  
    @Override
    public void onReceive(Context context, Intent intent) {
    	// The prefs wrapper is fetched on every broadcast because the receiver gets its context
    	// only here.
    	statusStore = AppPrefs.getInstance(context);
    	// The install check defaults to on when the user has never set the preference.
    	boolean installCheckEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_installCheck", true);
    	
        // The data is a package URI such as package:com.example.app; its string form is shown in
        // the notifications and later cut down to the bare package name.
        String packageUri = intent.getData().toString();
        String action = intent.getAction();
        
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
        	 
        	// No need scan for installation when package removed.
        }
        else if (action.equals(Intent.ACTION_PACKAGE_INSTALL) || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
        	
        	if (installCheckEnabled) {
        		
        		// Scan post-installation for the new apk
        		this.intent = new Intent(context, ScanActivity.class);
        		this.intent.putExtra(ScanActivity.EXTRA_SCAN_TYPE, ScanActivity.TYPE_INSTALL);
        		
        		Resources res = context.getResources();
        		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        		
        		Notification.Builder notificationBuilder = new Notification.Builder(context);
        		
        		// Tapping the scanning notification opens ScanActivity with the install scan type.
        		pendingIntent = PendingIntent.getActivity(context, 0, this.intent, 0);
        		
        		
        		notificationBuilder.setAutoCancel(false);
        		notificationBuilder.setTicker(res.getString(R.string.notifinstall_scanning) + " " + packageUri);
        		notificationBuilder.setContentTitle(res.getString(R.string.notifinstall_title));
        		notificationBuilder.setContentText(res.getString(R.string.notifinstall_scanning) + " " + packageUri);
        		
        		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        		notificationBuilder.setContentIntent(pendingIntent);
        		// Ongoing, so the user cannot swipe the scanning message away while the lookup is
        		// pending.
        		notificationBuilder.setOngoing(true);
        		
        		Notification newInstallNotification = notificationBuilder.build();
        	
				// Notify that we're scanning the newly installed app
        		notificationManager.notify(1, newInstallNotification);
        		
        		
        		// Wait 2 seconds before looking up the new package
        		SystemClock.sleep(2000);
        		
        		// The lookup and the blacklist check share one catch, so any failure, including
        		// getApplicationInfo throwing because the package is gone, cancels notification 1
        		// instead of leaving the scanning message up.
        		try {
        		
    			final PackageManager pm = context.getPackageManager();
    			
    			// Keeps only the text after the last colon, so package:com.example.app yields
    			// com.example.app; with no colon, lastIndexOf returns -1 and the whole string is
    			// used.
    			String packageName = packageUri.substring(packageUri.lastIndexOf(":")+1);
    			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
    			apkPath = appInfo.sourceDir;
    			// Check whether the new app is blacklisted
    			if(AppBlacklist.isBlacklisted(context, packageName)){
    				
    				// Prompt Threat detected
    				statusStore.setStatus("STATUS_ERROR");
    				
    				this.intent = new Intent(context, ThreatDialogActivity.class);
    				// NEW_TASK is required because the activity is started from a receiver context
    				// rather than from an activity.
    				this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				this.intent.putExtra(ThreatDialogActivity.EXTRA_PCK_NAME, packageName);
    				context.startActivity(this.intent);
    				
    				
    				// Show Threat Detected Notification
    				this.intent = new Intent(context, MainActivity.class);
            		pendingIntent = PendingIntent.getActivity(context, 0, this.intent, 0);
            		notificationBuilder = new Notification.Builder(context);
            		
            		notificationBuilder.setAutoCancel(true);
            		notificationText = packageUri + " " + res.getString(R.string.notifinstall_is_malicious);
            		notificationBuilder.setTicker(notificationText);
            		notificationBuilder.setContentTitle(res.getString(R.string.notifinstall_title));
            		notificationBuilder.setContentText(notificationText);
            		
            		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            		notificationBuilder.setContentIntent(pendingIntent);
            		notificationBuilder.setOngoing(true);

            		Notification notification = notificationBuilder.build();
            		// Id 1 replaces the scanning notification rather than adding a second one.
            		notificationManager.notify(1, notification);
            		
            		
        			
    			}else{
    				
    				// App is safe, give the user a notification
    				this.intent = new Intent(context, MainActivity.class);
    				pendingIntent = PendingIntent.getActivity(context, 0, this.intent, 0);
    				// The safe message is the completion text, a line break, then the package URI
    				// and the safe phrase.
    				notificationText = res.getString(R.string.notifinstall_scan_completed) + " \n" + packageUri + " " + res.getString(R.string.notifinstall_is_safe);
    				
    				notificationBuilder = new Notification.Builder(context);
    				notificationBuilder.setAutoCancel(true);
    				notificationBuilder.setTicker(notificationText);
    				notificationBuilder.setContentTitle(res.getString(R.string.notifinstall_title));
    				notificationBuilder.setContentText(notificationText);
    				
    				notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
    				notificationBuilder.setContentIntent(pendingIntent);
    				notificationBuilder.setOngoing(true);
    				
    				Notification notification = notificationBuilder.build();
    				
    				notificationManager.notify(1, notification);

    			}
    			
    			
        		} catch (Exception e) {
        			e.printStackTrace();
        			// Removes the ongoing scanning notification so it does not stay up after a
        			// failed check.
        			notificationManager.cancel(1);
        		}
        	}
        }
    }
}
