package com.braleria.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the device does for the app under Robolectric: the stand-in server is up, the package's
 * signing is reported, Firebase is started as its content provider would start it, and the main
 * looper runs while background tasks finish.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Context start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // a device reports the installed package's signing certificates; this build has none
        // (no APK is signed here), and Robolectric reports null instead of an empty list
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[0];
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        return context;
    }

    /** Runs the main looper until the condition holds; fails after the given time. */
    public static void waitUntil(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + millis + " ms");
            }
            Thread.sleep(50);
        }
    }

    /** The next activity that the given one starts, waiting for it as long as given. */
    public static Intent nextStarted(final Activity activity, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(millis, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
