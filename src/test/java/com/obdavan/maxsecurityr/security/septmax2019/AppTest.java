/*
 * Base class for Robolectric tests. It gives each test the application, a way to wait for results
 * posted to the main thread, and a way to read a TextView's text.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the app, and waiting for work that the main looper finishes
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds, while background tasks go on. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 400 rounds of 25 ms, about 10 seconds. Sleeping lets background threads
        // such as AsyncTask work go on, and idling runs what they posted to the main looper, such
        // as onPostExecute.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more so the effect of the last idle counts; otherwise the test fails with
        // the message timed out.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
