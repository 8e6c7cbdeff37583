/*
 * Drives the sign-in sheet's forgot-user-ID form end to end under Robolectric against the stub
 * server. Before each test, setUp starts the app host and opens a fresh home screen. The ask
 * helper fills the form and submits it. Each test then reads the shown message through
 * AppHost.message and the text the stub server last recorded for the address. One test uses an
 * address shared by more than one partner: a partner-number dialog must be answered before the ID
 * is sent.
 */
package com.braleria.booking.Booking.auth;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** SignInBottomSheet "Forgot user name": the user ID is sent to the account's e-mail and mobile. */
@RunWith(RobolectricTestRunner.class)
public class ForgotUserIdTest {

    /**
     * Rebuilt by setUp before every test, so each test starts from a home screen with no sheet
     * open.
     */
    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        home = openHome(AppHost.start());
    }

    /**
     * Opens the sign-in sheet, switches it to the forgot panel and waits up to 10 s for a
     * five-character captcha. When rightCaptcha is true it types that captcha back; when false it
     * types "WRONG". It returns right after the submit click without waiting for any reply, so
     * callers observe the outcome themselves.
     */
    private View ask(String email, boolean rightCaptcha) throws Exception {
        home.findViewById(R.id.btn_bookingHome_SignIn).performClick();
        View sheet = sheet(home, "sign_frag");
        sheet.findViewById(R.id.tv_forgotUserName_signIn).performClick();
        // Confirms the click swapped in the forgot panel before its fields are filled.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_bookingBottom_Layout_Login_forgot_UID).getVisibility());
        TextView captcha = sheet.findViewById(R.id.tv_forgotID_textimage);
        waitUntil(10000, () -> captcha.getText().toString().matches("[A-Z0-9]{5}"));
        ((EditText) sheet.findViewById(R.id.et_Booking_Email_forgot_UID)).setText(email);
        ((EditText) sheet.findViewById(R.id.edt_forgotID_Captchatext)).setText(rightCaptcha ? captcha.getText() : "WRONG");
        sheet.findViewById(R.id.tv_buttonforgot_UID).performClick();
        return sheet;
    }

    @Test
    public void userIdIsSentToTheAccountsEmail() throws Exception {
        ask("sara.malik@mail.test", true);
        assertEquals("Forgot UserID@Your user ID has been sent to your registered e-mail and mobile", message());
        assertEquals("Your user ID is sara", StubServer.lastMessage("sara.malik@mail.test"));
    }

    @Test
    public void sharedEmailAsksForThePartnerNumber() throws Exception {
        ask("omar.haddad@mail.test", true);
        // The dialog comes after the server's reply. The wait needs a dialog holding the
        // partner-number field, not just any latest dialog.
        waitUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_bp) != null);
        Dialog partner = ShadowDialog.getLatestDialog();
        ((EditText) partner.findViewById(R.id.et_dialog_bp)).setText("1000102");
        // Answering with a partner number gives the same success message as a single-account
        // address, and sends that partner's ID.
        partner.findViewById(R.id.tv_bp_submit).performClick();

        assertEquals("Forgot UserID@Your user ID has been sent to your registered e-mail and mobile", message());
        assertEquals("Your user ID is omartrading", StubServer.lastMessage("omar.haddad@mail.test"));
    }

    @Test
    public void wrongCaptchaIsRefused() throws Exception {
        ask("sara.malik@mail.test", false);
        // The error text has spaces around "@", unlike the success text, and the comparison is
        // exact.
        assertEquals("Forgot UserID @ Capcha is incorrect", message());
    }
}
