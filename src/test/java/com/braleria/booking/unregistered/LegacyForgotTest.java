/*
 * Exercises the two recovery dialogs of the log-in screen against the stub server; setUp opens a
 * fresh LoginScreenActivity through LandingScreen for every test. Each dialog is taken as the
 * latest one shown and filled through its decor view. The captcha is read from the server once its
 * image has been drawn, and the OTP is the last one the server sent to the account's e-mail. The
 * password test ends by signing in with the new password, to prove the change took effect.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.unregistered.EServicesHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** LoginScreenActivity's "Forgot password" (captcha, OTP, new password) and "Forgot user ID" dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LegacyForgotTest {

    private Context context;
    private LoginScreenActivity login;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        login = EServicesHost.openLogin(context);
    }

    private static void type(View dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    /**
     * Fills the OTP section of the password dialog with the user ID, a matching new-password pair
     * and the given code, then submits. The same dialog is used for both attempts, so a refused
     * code can be followed by the right one.
     */
    private void resetTo(Dialog dialog, String otp) {
        View d = dialog.getWindow().getDecorView();
        type(d, R.id.OTP_userId_EditText, "sara");
        type(d, R.id.OTP_newpassword_EditText, "Sara#2027");
        type(d, R.id.OTP_retypepassword_EditText, "Sara#2027");
        type(d, R.id.OTP_EditText, otp);
        d.findViewById(R.id.OTP_fgpSubmitBtn).performClick();
    }

    @Test
    public void otpFromTheEmailSetsTheNewPasswordThatSignsIn() throws Exception {
        login.findViewById(R.id.forgot_pwd_textview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        type(d, R.id.partnerId_EditText, "1000103");
        type(d, R.id.Email_EditText, "sara.malik@mail.test");
        type(d, R.id.edt_forgot_password_Captchatext, EServicesHost.captcha(context, d.findViewById(R.id.iv_forgot_password_textimage)));
        d.findViewById(R.id.fgpSubmitBtn).performClick();
        assertEquals("Forgot User ID@The OTP has been sent to your registered e-mail and mobile", EServicesHost.confirm());
        // After OK, the same dialog reveals its OTP table, so the reset fields are typed into it
        // rather than into a new dialog.
        assertEquals(View.VISIBLE, d.findViewById(R.id.forgot_password_OTP_tablelayout).getVisibility());

        String otp = StubServer.lastOtp("sara.malik@mail.test");
        // Picks a code that cannot be the real one: 1111 when the real code is 0000, and 0000
        // otherwise.
        resetTo(dialog, otp.equals("0000") ? "1111" : "0000");
        assertEquals("The OTP is not valid.", message());
        resetTo(dialog, otp);
        assertEquals("Forgot Password@Password has been changed successfully", message());

        // The changed password, typed into the log-in screen itself, must now open the grid.
        type(login.getWindow().getDecorView(), R.id.unEditText, "sara");
        type(login.getWindow().getDecorView(), R.id.pwdEditText, "Sara#2027");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(TransactionsScreenActivity.class.getName(), nextStarted(login, 20000).getComponent().getClassName());
    }

    @Test
    public void partnerNumberAndEmailMustBelongTogether() throws Exception {
        login.findViewById(R.id.forgot_pwd_textview).performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(d, R.id.partnerId_EditText, "1000101");
        type(d, R.id.Email_EditText, "sara.malik@mail.test");
        type(d, R.id.edt_forgot_password_Captchatext, EServicesHost.captcha(context, d.findViewById(R.id.iv_forgot_password_textimage)));
        d.findViewById(R.id.fgpSubmitBtn).performClick();
        // A partner number that belongs to a different account than the e-mail is refused, even
        // with the right captcha.
        assertEquals("No account is registered with this partner number and e-mail.", message());
    }

    @Test
    public void forgotUserIdSendsItToTheRegisteredEmail() throws Exception {
        login.findViewById(R.id.forgot_username_textview).performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(d, R.id.partnerId_EditText, "1000105");
        d.findViewById(R.id.fgpUIDSubmitBtn).performClick();
        // An unknown partner number is refused, and the dialog stays open so that a second number
        // can be tried in it.
        assertEquals("Forgot User ID@Tenant Id does not exists.", message());

        type(d, R.id.partnerId_EditText, "1000103");
        d.findViewById(R.id.fgpUIDSubmitBtn).performClick();
        assertEquals("Your user ID has been sent to your registered e-mail and mobile.", message());
        // The server's last message to the registered e-mail holds the user ID in plain text.
        assertEquals("Your user ID is sara", StubServer.lastMessage("sara.malik@mail.test"));
    }
}
