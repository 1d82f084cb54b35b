/*
 * Stand-in for the device's launcher: Robolectric starts the manifest's launcher activity as
 * Android would and this prints what its main screen shows. When http.proxyHost points at the
 * update server stand-in, it also taps the virus database update button and prints the outcome.
 * Run: mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.obdavan.maxsecurityr.security.septmax2019.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        for (String id : new String[] {"tv_status_title", "tv_status_desc", "tv_lastscan", "tv_virusdb"}) {
            print(activity, id);
        }
        if (System.getProperty("http.proxyHost") != null) {
            activity.findViewById(id(activity, "iv_db_update")).performClick();
            // Unlike on a device, the main looper here runs only when idled, so this idles it
            // every 50 ms, up to 100 times (about 5 s), until a toast shows.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            print(activity, "tv_virusdb");
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(Activity activity, String id) {
        View view = activity.findViewById(id(activity, id));
        System.out.println(id + ": " + ((TextView) view).getText());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
