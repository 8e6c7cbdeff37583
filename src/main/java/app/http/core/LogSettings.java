package app.http.core;

/**
 * Switches the HTTP instrumentation's debug logging.
 */
public class LogSettings {
    /**
     * Read by AppUtils.prepareRequest, which logs nothing while this is false.
     */
    public static boolean IS_DEBUG = false;
}
