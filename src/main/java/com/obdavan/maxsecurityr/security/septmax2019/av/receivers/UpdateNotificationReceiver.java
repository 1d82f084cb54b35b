/*
 * On any broadcast it is registered for, starts two services: one that may post a scan reminder,
 * and one that checks the server for newer virus definitions and downloads them.
 */
package com.obdavan.maxsecurityr.security.septmax2019.av.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdavan.maxsecurityr.security.septmax2019.av.services.GetServerVirusDefsService;
import com.obdavan.maxsecurityr.security.septmax2019.av.services.UpdateNotificationService;

public class UpdateNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, UpdateNotificationService.class));
        context.startService(new Intent(context, GetServerVirusDefsService.class));
    }
}
