/*
 * Tests registration through the sheet behind home's Sign Up button. signUp types nine fields,
 * ticks the terms box and presses register. On success, the test takes the account activity home
 * starts and compares its extras with what was typed. It also checks that LOGINPREFERENCES holds
 * the new user ID, the password and the same tenant number as the intent. On failure, it reads the
 * shown message and checks that no tenant number was stored.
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

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.booking.Booking.BookingHomeAccount;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Home "Sign Up" → SignUpFragment: the server creates the partner and its log-in, and the app signs in with it. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private Context context;
    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        home = openHome(context);
    }

    /**
     * Only the Emirates ID and user ID vary between tests; every other field gets a fixed value.
     */
    private void signUp(String emiratesId, String userId) throws Exception {
        home.findViewById(R.id.btn_bookingHome_SignUp).performClick();
        View sheet = sheet(home, "singup");
        int[] fields = {R.id.et_signup_emiratesID, R.id.et_signup_passport, R.id.et_signup_fullname, R.id.et_signup_lastname,
                R.id.et_signup_UserName, R.id.et_signup_EmailID, R.id.et_signup_ContactNumber, R.id.et_signup_password, R.id.et_signup_RetypePassword};
        // typed[i] goes into fields[i], so a new field needs its value at the same index. Password
        // and retyped password are equal so that check passes.
        String[] typed = {emiratesId, "P9911223", "Layla", "Nasser", userId, "layla.nasser@mail.test", "971501112233", "Layla#2026", "Layla#2026"};
        for (int i = 0; i < fields.length; i++) ((EditText) sheet.findViewById(fields[i])).setText(typed[i]);
        // Ticks the terms box before register is pressed.
        sheet.findViewById(R.id.iv_BReserviation_terms_conditions_check).performClick();
        sheet.findViewById(R.id.tv_button_register).performClick();
    }

    private SharedPreferences login() {
        return context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void newUserIsCreatedAndSignedIn() throws Exception {
        signUp("784-1990-1234567-1", "layla.n");
        Intent account = nextStarted(home, 20000);

        assertEquals(BookingHomeAccount.class.getName(), account.getComponent().getClassName());
        assertEquals("Layla Nasser", account.getStringExtra("BpName"));
        // Typed with dashes as "784-1990-1234567-1", the ID reaches the extra as
        // "784199012345671".
        assertEquals("784199012345671", account.getStringExtra("emirateID"));
        assertEquals("layla.n", login().getString("USERNAME", ""));
        assertEquals("Layla#2026", login().getString("PASSWORD", ""));
        // The server assigns the tenant number, so it is compared with the intent extra rather
        // than a fixed value.
        assertEquals(account.getStringExtra("tenantNumber"), login().getString("TENANTNUMBER", ""));
        assertFalse(login().getString("TENANTNUMBER", "").isEmpty());
        assertTrue(StubServer.isSession(login().getString("SESSIONID", "")));
    }

    @Test
    public void takenUserIdShowsTheServersMessage() throws Exception {
        // This user ID already exists in the stub data. The server's message is shown as is, with
        // no title before "@".
        signUp("784199012345672", "omartrading");
        assertEquals("The user ID omartrading is already taken", message());
        assertFalse(login().contains("TENANTNUMBER"));
    }

    @Test
    public void missingEmiratesIdIsAskedFor() throws Exception {
        signUp("", "layla.m");
        // An empty Emirates ID is the first field rejected, even though all other fields are
        // filled.
        assertEquals("Booking@please enter Emirates ID", message());
    }
}
