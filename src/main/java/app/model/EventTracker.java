/*
 * Keeps one shared instance that remembers a single notification status string. track,
 * trackNotification, trackStatus and logEvent all end in track, so any call replaces the stored
 * value and only the latest one survives.
 */
package app.model;

/**
 * Process-wide holder of the last notification status the promo/config services returned.
 */
public class EventTracker {

    /**
     * Built eagerly during class initialisation, so getInstance returns this same object on every
     * call and never returns null.
     */
    private static final EventTracker INSTANCE = new EventTracker();

    private String notificationStatus;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void trackNotification(String notificationStatus) {
        track(notificationStatus);
    }

    public void trackStatus(String notificationStatus) {
        track(notificationStatus);
    }

    public void logEvent(String notificationStatus) {
        track(notificationStatus);
    }
}
