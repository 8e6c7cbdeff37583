package app.analytics.session;

import android.app.Activity;
import android.util.Log;

/**
 * The app's own session tracker: each screen starts a session in onStart and ends it in
 * onStop. It counts the running sessions and records the screen and key of the last start.
 * start/startTracking and stop/stopTracking are the same calls under other names.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    private static int runningSessions;
    private static String currentScreen;
    private static String apiKey;

    /**
     * Every start adds one, so a screen started twice needs two ends. The screen and key are
     * always those of the latest start.
     */
    public static synchronized void startSession(Activity activity, String key) {
        runningSessions++;
        currentScreen = activity.getClass().getSimpleName();
        apiKey = key;
        Log.d(TAG, "session started on " + currentScreen + " (" + runningSessions + " running)");
    }

    public static synchronized void endSession(Activity activity) {
        // An end with no session running leaves the count at 0 rather than taking it below zero.
        if (runningSessions > 0) {
            runningSessions--;
        }
        // The screen name is cleared only once the last running session has ended; the key is
        // kept.
        if (runningSessions == 0) {
            currentScreen = null;
        }
        Log.d(TAG, "session ended on " + activity.getClass().getSimpleName() + " ("
                + runningSessions + " running)");
    }

    public static void start(Activity activity, String key) {
        startSession(activity, key);
    }

    public static void stop(Activity activity) {
        endSession(activity);
    }

    public static void startTracking(Activity activity, String key) {
        startSession(activity, key);
    }

    public static void stopTracking(Activity activity) {
        endSession(activity);
    }
}
