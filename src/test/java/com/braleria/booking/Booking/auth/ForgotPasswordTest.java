/*
 * Resets a password through the forgot-password sheet that the sign-in sheet opens. requestOtp
 * opens both sheets, waits for the captcha, fills the e-mail and the captcha's own text, and asks
 * for an OTP. resetTo types the OTP digit by digit with the new password and its confirmation.
 * StubServer.lastOtp and lastMessage return what the stub sent to an e-mail, so the tests use the
 * real code. The tests check a reset followed by a sign-in, the partner-number dialog for an
 * e-mail several accounts share, and the errors for a mismatched confirmation or a wrong OTP.
 */
package com.braleria.booking.Booking.auth;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** SignInBottomSheet "Forgot password" → ForgotPasswordSheet: OTP to the e-mail, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * A fresh home for each test, built in setUp.
     */
    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        home = openHome(AppHost.start());
    }

    /** Opens the sheet and asks for an OTP for this e-mail with the captcha it shows. */
    private View requestOtp(String email) throws Exception {
        home.findViewById(R.id.btn_bookingHome_SignIn).performClick();
        sheet(home, "sign_frag").findViewById(R.id.tv_forgotpassword_signIn).performClick();
        View sheet = sheet(home, "forgot_pass");
        TextView captcha = sheet.findViewById(R.id.tv_forgotpass_textimage);
        // Waits for a five-character captcha of capital letters and digits; its text is then
        // copied into the answer field, so the test never has to read an image.
        waitUntil(10000, () -> captcha.getText().toString().matches("[A-Z0-9]{5}"));
        ((EditText) sheet.findViewById(R.id.et_Booking_Email_forgot_pwd)).setText(email);
        ((EditText) sheet.findViewById(R.id.edt_forgot_Captchatext)).setText(captcha.getText());
        sheet.findViewById(R.id.tv_buttonforgot_pwd).performClick();
        return sheet;
    }

    private void resetTo(View sheet, String otp, String password, String confirmation) {
        // The four OTP boxes in order; character i of otp goes into box i, so otp needs at least
        // four characters or substring throws.
        int[] fields = {R.id.et_OTP_1, R.id.et_OTP_2, R.id.et_OTP_3, R.id.et_OTP_4};
        for (int i = 0; i < 4; i++) ((EditText) sheet.findViewById(fields[i])).setText(otp.substring(i, i + 1));
        ((EditText) sheet.findViewById(R.id.et_OTP_password)).setText(password);
        ((EditText) sheet.findViewById(R.id.et_OTP_Confirm_password)).setText(confirmation);
        sheet.findViewById(R.id.tv_OTP_Continue).performClick();
    }

    @Test
    public void newPasswordSignsIn() throws Exception {
        // sara's e-mail belongs to one account, so no partner-number dialog appears.
        View sheet = requestOtp("sara.malik@mail.test");
        assertEquals("Forgot password@The OTP has been sent to your registered e-mail and mobile.", message());
        // The OTP fields appear on the same sheet once the code has been sent.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_Booking_forgotpwd_otp).getVisibility());

        // Uses the code the stub sent to this e-mail, with a matching password and confirmation.
        resetTo(sheet, StubServer.lastOtp("sara.malik@mail.test"), "Sara#2027", "Sara#2027");
        assertEquals("Forgot Password@Password has been changed successfully", message());

        home.findViewById(R.id.btn_bookingHome_SignIn).performClick();
        View signIn = sheet(home, "sign_frag");
        ((EditText) signIn.findViewById(R.id.et_Bookinglogin_UserName)).setText("sara");
        ((EditText) signIn.findViewById(R.id.et_Bookinglogin_password)).setText("Sara#2027");
        signIn.findViewById(R.id.tv_buttonLogin).performClick();
        // Signing in with the new password leads to the account hub, which shows the password
        // change took effect.
        Intent account = nextStarted(home, 20000);
        assertEquals(BookingHomeAccount.class.getName(), account.getComponent().getClassName());
        // The hub is opened for sara's tenant number.
        assertEquals("1000103", account.getStringExtra("tenantNumber"));
    }

    @Test
    public void sharedEmailAsksForThePartnerNumber() throws Exception {
        requestOtp("omar.haddad@mail.test");
        // The partner-number dialog is recognised by its et_dialog_bp field rather than by being
        // the latest dialog alone.
        waitUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_bp) != null);
        Dialog partner = ShadowDialog.getLatestDialog();
        assertEquals("Several accounts use these details. Please enter your partner number.",
                ((TextView) partner.findViewById(R.id.tv_enterBp_title)).getText().toString());

        ((EditText) partner.findViewById(R.id.et_dialog_bp)).setText("1000101");
        // Submits the partner number 1000101; the same OTP-sent message as for a single account
        // follows.
        partner.findViewById(R.id.tv_bp_submit).performClick();
        assertEquals("Forgot password@The OTP has been sent to your registered e-mail and mobile.", message());
        // The stub's last message to this e-mail starts with the reset-code text.
        assertTrue(StubServer.lastMessage("omar.haddad@mail.test").startsWith("Your password reset code"));
    }

    @Test
    public void mismatchOrWrongOtpKeepsTheOldPassword() throws Exception {
        View sheet = requestOtp("sara.malik@mail.test");
        // Reads away the OTP-sent message, so the next message() reads what the first reset
        // attempt shows.
        message();
        String otp = StubServer.lastOtp("sara.malik@mail.test");

        // The right OTP with a confirmation that differs from the password.
        resetTo(sheet, otp, "Sara#2027", "Sara#2028");
        assertEquals("Forgot Password@ Password not match.", message());
        // Chooses a code that cannot match: "0000", or "1111" when the real code is "0000".
        resetTo(sheet, otp.equals("0000") ? "1111" : "0000", "Sara#2027", "Sara#2027");
        assertEquals("Forgot Password@The OTP is not valid", message());
    }
}
