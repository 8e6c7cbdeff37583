/*
 * Tests sign-in with user ID and password through the sheet opened from home. signIn fills both
 * fields and presses login without waiting. On success, a test takes the next activity home starts
 * and checks its extras against the stored login keys. It also builds that account activity to see
 * it show the server's name and tenant. On failure, a test reads the message through
 * AppHost.message and checks that no tenant number was stored.
 */
package com.braleria.booking.Booking.auth;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.booking.Booking.BookingHomeAccount;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Home "Sign In" → SignInBottomSheet: user ID and password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Context context;
    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        home = openHome(context);
    }

    /**
     * Returns right after the click; each test decides whether to wait for an activity start or
     * read a message.
     */
    private void signIn(String user, String password) throws Exception {
        home.findViewById(R.id.btn_bookingHome_SignIn).performClick();
        View sheet = sheet(home, "sign_frag");
        ((EditText) sheet.findViewById(R.id.et_Bookinglogin_UserName)).setText(user);
        ((EditText) sheet.findViewById(R.id.et_Bookinglogin_password)).setText(password);
        sheet.findViewById(R.id.tv_buttonLogin).performClick();
    }

    private SharedPreferences login() {
        return context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void rightPasswordStoresTheLoginAndOpensTheAccount() throws Exception {
        signIn("sara", "Sara#2026");
        Intent account = nextStarted(home, 20000);

        assertEquals(BookingHomeAccount.class.getName(), account.getComponent().getClassName());
        assertEquals("sara", login().getString("USERNAME", ""));
        assertEquals("Sara#2026", login().getString("PASSWORD", ""));
        assertEquals("1000103", login().getString("TENANTNUMBER", ""));
        assertTrue(StubServer.isSession(login().getString("SESSIONID", "")));
        // The session handed to the account screen must equal the stored one, so both use one
        // server session.
        assertEquals(login().getString("SESSIONID", ""), account.getStringExtra("sessionId"));
        // Building the activity from the captured intent runs it with exactly the extras sign-in
        // passed.
        BookingHomeAccount screen = Robolectric.buildActivity(BookingHomeAccount.class, account).setup().get();
        assertEquals("Sara Malik", ((TextView) screen.findViewById(R.id.tv_account_name)).getText().toString());
        assertEquals("1000103", ((TextView) screen.findViewById(R.id.tv_account_tenant)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        signIn("sara", "Sara#2025");

        // The error text comes from the server reply and is shown as title@message.
        assertEquals("Booking Reservation@Invalid user ID or password", message());
        assertFalse(login().contains("TENANTNUMBER"));
    }

    @Test
    public void emptyFieldsAreAskedForBeforeAnyCall() throws Exception {
        // With both fields empty, the user-name check comes first, so its message is shown rather
        // than the password one.
        signIn("", "");
        assertEquals("Booking@Please enter user name.", message());

        ((EditText) sheet(home, "sign_frag").findViewById(R.id.et_Bookinglogin_UserName)).setText("sara");
        sheet(home, "sign_frag").findViewById(R.id.tv_buttonLogin).performClick();
        assertEquals("Booking@Please enter password", message());
        assertFalse(login().contains("TENANTNUMBER"));
    }
}
