/*
 * Checks logout from the home screen with a single test. A user name and password are stored
 * before home opens, so the app signs in by itself. The test then confirms the stored session is
 * live on the stub server and presses the sign-up button, which reads "Logout" while signed in.
 * Finally it checks that the server ended that session and that the login preferences no longer
 * hold any of the four keys.
 */
package com.braleria.booking.Booking.auth;

import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Home "Logout" (the Sign Up button once signed in): the server ends the session and the stored login goes. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionAndForgetsTheLogin() throws Exception {
        Context context = AppHost.start();
        SharedPreferences login = context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
        // signed in before: Splash signs in again with the stored user
        login.edit().putString("USERNAME", "sara").putString("PASSWORD", "Sara#2026").commit();
        BookingAdvancedHome home = openHome(context);
        // Read after openHome, so this is the session the automatic sign-in created. It is kept so
        // that its end can be checked on the server afterwards.
        String session = login.getString("SESSIONID", "");
        assertTrue(StubServer.isSession(session));
        TextView signUp = home.findViewById(R.id.btn_bookingHome_SignUp);
        assertEquals("Logout", signUp.getText().toString());

        signUp.performClick();
        // Logout finishes asynchronously. The label going back to "Sign up" is the signal, awaited
        // up to 20 s, before the server and the preferences are checked.
        waitUntil(20000, () -> signUp.getText().toString().equals("Sign up"));

        assertEquals("Sign in", ((TextView) home.findViewById(R.id.btn_bookingHome_SignIn)).getText().toString());
        assertFalse(StubServer.isSession(session));
        // Fails if even one of the four keys is left behind.
        assertFalse(login.contains("SESSIONID") || login.contains("TENANTNUMBER") || login.contains("USERNAME") || login.contains("PASSWORD"));
    }
}
