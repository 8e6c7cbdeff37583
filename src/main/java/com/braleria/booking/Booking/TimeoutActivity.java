package com.braleria.booking.Booking;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;

/**
 * Base of the booking screens: keeps the shared 30-minute session timer running from the last
 * touch, and once it has run out asks a logged-in user to log in again on the next touch. The
 * touch's click then finds SessionManager.sessionExpired set and only clears it.
 */
public class TimeoutActivity extends AppCompatActivity {

    /**
     * Every return to a screen restarts the shared timer, so time spent on another screen or app
     * is not counted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.resetTimer();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Only a user with a stored SESSIONID is asked to log in again. A guest touch with the
        // flag set shows no dialog.
        if (SessionManager.sessionExpired && PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", MODE_PRIVATE)
                .getString("SESSIONID", "").length() != 0) {
            TouchIdDialogs.showLoginDialog(this, "Your session has been expired", false);
        }
        // Every touch restarts the timer, whether or not the login dialog was shown.
        SessionManager.resetTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionManager.stopTimer();
    }
}
