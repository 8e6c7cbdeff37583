/*
 * Tests sign-in by one-time code. requestOtp opens the sign-in sheet, moves to the OTP sheet,
 * types an address and a captcha, and asks for a code. typeOtp types the code the stub server last
 * sent into four boxes and submits with the same button. Success is judged by the activity home
 * starts next, its extras, and the LOGINPREFERENCES file the app writes, which login() reads.
 * context and home are rebuilt before each test, so preferences and UI do not carry over between
 * tests.
 */
package com.braleria.booking.Booking.auth;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

/** SignInBottomSheet "Sign in with OTP" → OtpLoginSheet: captcha, OTP by e-mail, the partner picker. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {

    private Context context;
    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        home = openHome(context);
    }

    /** Opens the OTP sheet, types the e-mail and the captcha it shows (or the one given) and asks for the OTP. */
    private View requestOtp(String email, String typedCaptcha) throws Exception {
        home.findViewById(R.id.btn_bookingHome_SignIn).performClick();
        sheet(home, "sign_frag").findViewById(R.id.tv_signIn_otp).performClick();
        View sheet = sheet(home, "Sign in OTP");
        TextView captcha = sheet.findViewById(R.id.tv_loginwithOTP_textimage);
        // The captcha is filled in after the sheet opens. Waiting up to 10 s for five upper-case
        // letters or digits makes sure the copy typed when typedCaptcha is null is the final one.
        waitUntil(10000, () -> captcha.getText().toString().matches("[A-Z0-9]{5}"));
        ((EditText) sheet.findViewById(R.id.et_sign_in_Email_address)).setText(email);
        ((EditText) sheet.findViewById(R.id.edt_otpLogin_Captchatext)).setText(typedCaptcha != null ? typedCaptcha : captcha.getText());
        sheet.findViewById(R.id.tv_btn_sigin_with_opt).performClick();
        return sheet;
    }

    private void typeOtp(View sheet, String otp) {
        // Each box takes one character: for "1234" the boxes get "1", "2", "3" and "4". The code
        // must therefore have at least four characters. The click reuses the request button, whose
        // label has become "Sign In" by then.
        int[] fields = {R.id.et_OTP_1, R.id.et_OTP_2, R.id.et_OTP_3, R.id.et_OTP_4};
        for (int i = 0; i < 4; i++) ((EditText) sheet.findViewById(fields[i])).setText(otp.substring(i, i + 1));
        sheet.findViewById(R.id.tv_btn_sigin_with_opt).performClick();
    }

    private SharedPreferences login() {
        return context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void oneAccountSignsInWithTheOtpSent() throws Exception {
        View sheet = requestOtp("sara.malik@mail.test", null);
        assertEquals("Forgot password@The OTP has been sent to your e-mail and mobile.", message());
        // This label change is why typeOtp can press the same view id to sign in.
        assertEquals("Sign In", ((TextView) sheet.findViewById(R.id.tv_btn_sigin_with_opt)).getText().toString());

        typeOtp(sheet, StubServer.lastOtp("sara.malik@mail.test"));
        // Waits up to 20 s for the activity home starts once the server accepts the code.
        Intent account = nextStarted(home, 20000);

        assertEquals(BookingHomeAccount.class.getName(), account.getComponent().getClassName());
        assertEquals("Sara Malik", account.getStringExtra("BpName"));
        assertEquals("sara", login().getString("USERNAME", ""));
        assertEquals("1000103", login().getString("TENANTNUMBER", ""));
        assertTrue(StubServer.isSession(login().getString("SESSIONID", "")));
    }

    @Test
    public void severalAccountsArePickedFrom() throws Exception {
        View sheet = requestOtp("omar.haddad@mail.test", null);
        // The sent-code message is read but not checked here; the first test already asserts its
        // text.
        message();
        typeOtp(sheet, StubServer.lastOtp("omar.haddad@mail.test"));

        // The picker appears only after the server reply lists more than one partner. The wait
        // needs a dialog that actually holds the account list.
        waitUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rr_showbd_list) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView accounts = picker.findViewById(R.id.rr_showbd_list);
        // Makes the ListView create its rows from the adapter, so getChildCount and getChildAt see
        // both accounts.
        shadowOf(accounts).populateItems();
        assertEquals(2, accounts.getChildCount());
        // Starts from row 0 so trading is never null. The loop then selects the row by partner
        // number rather than position; if no row matches, the user-name assertion below fails on
        // row 0.
        View trading = accounts.getChildAt(0);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (((TextView) accounts.getChildAt(i).findViewById(R.id.tv_partnerId)).getText().toString().equals("1000102")) trading = accounts.getChildAt(i);
        }
        assertEquals("omartrading", ((TextView) trading.findViewById(R.id.tv_bp_username)).getText().toString());
        // Ticking that row's radio button and pressing Done signs in as the chosen partner. The
        // resulting tenant number and stored user name are checked below.
        trading.findViewById(R.id.radio_button).performClick();
        picker.findViewById(R.id.tv_select_Bp_done).performClick();
        Intent account = nextStarted(home, 20000);

        assertEquals(BookingHomeAccount.class.getName(), account.getComponent().getClassName());
        assertEquals("1000102", account.getStringExtra("tenantNumber"));
        assertEquals("omartrading", login().getString("USERNAME", ""));
        assertTrue(StubServer.isSession(login().getString("SESSIONID", "")));
    }

    @Test
    public void wrongCaptchaOrOtpIsRefused() throws Exception {
        View sheet = requestOtp("sara.malik@mail.test", "WRONG");
        assertEquals("Login with OTP@Kindly enter correct capcha", message());

        ((EditText) sheet.findViewById(R.id.edt_otpLogin_Captchatext)).setText(((TextView) sheet.findViewById(R.id.tv_loginwithOTP_textimage)).getText());
        sheet.findViewById(R.id.tv_btn_sigin_with_opt).performClick();
        message();
        String sent = StubServer.lastOtp("sara.malik@mail.test");
        // Types a code that surely differs from the one sent: "1111" when "0000" was sent,
        // otherwise "0000".
        typeOtp(sheet, sent.equals("0000") ? "1111" : "0000");

        assertEquals("Forgot password@The OTP is not valid.", message());
        // A refused code must leave no tenant number stored.
        assertFalse(login().contains("TENANTNUMBER"));
    }
}
