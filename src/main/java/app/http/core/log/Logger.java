/*
 * Passes warnings and errors to the Android log; a null message is logged as the text "null".
 */
package app.http.core.log;

import android.util.Log;

/**
 * Log output of the HTTP instrumentation.
 */
public class Logger {
    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
