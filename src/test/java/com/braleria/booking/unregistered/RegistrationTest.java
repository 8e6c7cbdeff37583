/*
 * Tests registration of a log-in by an existing tenant. setUp starts the host, opens the log-in
 * screen, swipes to the registration screen and ticks the terms box once per test. register types
 * a fixed user id and password with the given partner number, e-mail and captcha, then presses
 * Register. The first test signs in with the new log-in. The second shows three refused attempts
 * against the same screen.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.unregistered.EServicesHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.EditText;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A swipe on the log-in screen opens RegistrationScreenActivity: an existing tenant creates a log-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private Context context;
    private RegistrationScreenActivity screen;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        LoginScreenActivity login = EServicesHost.openLogin(context);
        // A right-to-left fling: down at x=400 at time 0, up at x=100 on the same y at 50 ms, with
        // x velocity -3000.
        login.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0), MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0), -3000, 0);
        // The registration screen is built from the intent the log-in screen started, waited for
        // up to 20000 ms.
        screen = Robolectric.buildActivity(RegistrationScreenActivity.class, nextStarted(login, 20000)).setup().get();
        // Terms are ticked here once, so every register call assumes they are already accepted.
        screen.findViewById(R.id.iv_register_terms_conditions_check).performClick();
    }

    private void register(String partner, String email, String captcha) {
        ((EditText) screen.findViewById(R.id.edit_user_id)).setText("khalid.r");
        ((EditText) screen.findViewById(R.id.edit_password)).setText("Khalid#2026");
        ((EditText) screen.findViewById(R.id.edit_confirm_password)).setText("Khalid#2026");
        ((EditText) screen.findViewById(R.id.edit_partner_id)).setText(partner);
        screen.findViewById(R.id.emailremember).performClick();
        ((EditText) screen.findViewById(R.id.edit_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_RegisterSceenActivity_Captchatext)).setText(captcha);
        screen.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void registeredTenantSignsInWithTheNewLogin() throws Exception {
        // captcha reads the code shown in the captcha image view, so the typed text matches it.
        register("1000105", "khalid.rahman@mail.test", EServicesHost.captcha(context, screen.findViewById(R.id.iv_RegisterSceenActivity_textimage)));
        assertEquals("Register@Registered successfully.", message());

        TransactionsScreenActivity grid = AppHost.openGrid(context, "khalid.r", "Khalid#2026");
        // Grid labels are joined with "|" after each one, giving a trailing bar.
        assertEquals("Services|Surveys|", EServicesLoginTest.labels(grid.findViewById(R.id.simpleGridView)));
        // A successful sign-in stores the partner number under TENANTNUMBER in LOGINPREFERENCES.
        assertEquals("1000105", context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).getString("TENANTNUMBER", ""));
    }

    @Test
    public void wrongCaptchaOrAnotherTenantsEmailCreatesNoLogin() throws Exception {
        String captcha = EServicesHost.captcha(context, screen.findViewById(R.id.iv_RegisterSceenActivity_textimage));
        // The wrong answer can never equal the real one: if the shown captcha is AAAAA, BBBBB is
        // typed, and otherwise AAAAA.
        register("1000105", "khalid.rahman@mail.test", captcha.equals("AAAAA") ? "BBBBB" : "AAAAA");
        assertEquals("The captcha is not correct.", message());

        // The captcha read at the start is reused here; this partner number does not match another
        // tenant's e-mail.
        register("1000105", "sara.malik@mail.test", captcha);
        assertEquals("The partner number does not match this e-mail or mobile.", message());
        // Partner 1000103 with that e-mail matches, but it already has a log-in.
        register("1000103", "sara.malik@mail.test", captcha);
        assertEquals("This partner number is already registered.", message());
    }
}
