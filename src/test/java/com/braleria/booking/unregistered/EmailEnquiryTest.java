/*
 * Checks a guest's e-mail enquiry against the stub server. openEnquiry builds PopupDetails from a
 * full set of extras, taps its mail icon and builds the form from the intent that was started.
 * send fills every field, ticks the terms box and submits with either the captcha the server holds
 * for this device or a wrong one. Each test starts its own host and reads the outcome from the
 * message dialog; for an accepted enquiry it also reads what the server recorded under the number
 * it returned.
 */
package com.braleria.booking.unregistered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.OlderScreens;
import stubserver.StubServer;

/** PopupDetails' mail icon → (service status) → EmailEnquiryActivity: a guest's enquiry with the captcha. */
@RunWith(RobolectricTestRunner.class)
public class EmailEnquiryTest {

    /** PopupDetails for unit 101 of Barsha Heights Tower A, started as the host starts it; its mail icon opens the enquiry form. */
    private EmailEnquiryActivity openEnquiry(Context context) throws Exception {
        Intent details = new Intent(context, PopupDetails.class).putExtra("login", "no").putExtra("key", "RES")
                .putExtra("description", "Studio").putExtra("usage", "RESI").putExtra("unittype", "STU").putExtra("flatunit", "101")
                .putExtra("locationId", "L100").putExtra("building", "B101").putExtra("coordinates", "25.0985,55.1754")
                .putExtra("area", "450").putExtra("location", "Al Barsha").putExtra("price", "42000").putExtra("room", "0")
                .putExtra("bedroom", "Studio").putExtra("english", "").putExtra("bookstatus", "").putExtra("type", "Apartment")
                .putExtra("SCREEN", "HotDeals").putExtra("specialoffer", "").putStringArrayListExtra("image", new ArrayList<String>());
        PopupDetails popup = Robolectric.buildActivity(PopupDetails.class, details).setup().get();
        popup.findViewById(R.id.imageMail).performClick();
        Intent form = AppHost.nextStarted(popup, 20000);
        assertEquals(EmailEnquiryActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(EmailEnquiryActivity.class, form).setup().get();
    }

    private void send(EmailEnquiryActivity form, boolean rightCaptcha) throws Exception {
        String device = String.valueOf(WebServiceUtils.getDeviceId(form));  // as the request header carries it
        // The server keys its captcha by the same device id the request carries, so waiting here
        // keeps the captcha field from being typed before the server holds one.
        AppHost.waitUntil(20000, () -> StubServer.captcha(device) != null);
        ((EditText) form.findViewById(R.id.firstname_edtTxt)).setText("Lina");
        ((EditText) form.findViewById(R.id.lastname_edtTxt)).setText("Farah");
        ((EditText) form.findViewById(R.id.email_edtTxt)).setText("lina.farah@mail.test");
        ((EditText) form.findViewById(R.id.mobile_edtTxt)).setText("971524443322");
        ((EditText) form.findViewById(R.id.nonregmessage_edtTxt)).setText("Is the studio still free?");
        ((EditText) form.findViewById(R.id.edt_EmailEnquiryActivity_Captchatext)).setText(rightCaptcha ? StubServer.captcha(device) : "WRONG");
        form.findViewById(R.id.iv_EmailEnquiry_terms_conditions_check).performClick();
        form.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void aGuestsEnquiryWithTheRightCaptchaGetsItsNumber() throws Exception {
        Context context = AppHost.start();
        send(openEnquiry(context), true);
        String shown = AppHost.message();
        // The message must read "Your enquiry number is " then 61, five more digits and a full
        // stop, for example 6100042. The (?s) flag lets the trailing .* run over line breaks in
        // the rest of the message.
        assertTrue(shown, shown.matches("(?s)Enquire@Your enquiry number is 61\\d{5}\\..*"));
        // Keeps only the digits after "number is", which gives 6100042 for that example; these are
        // the key for the server's record.
        String no = shown.replaceAll("(?s).*number is (\\d+).*", "$1");
        // The recorded enquiry must carry the building, flat, unit type and location that
        // PopupDetails received as extras, joined here with '|'.
        assertEquals("B101|101|STU|L100", OlderScreens.enquiry(no, "building") + "|" + OlderScreens.enquiry(no, "flat") + "|"
                + OlderScreens.enquiry(no, "unitType") + "|" + OlderScreens.enquiry(no, "location"));
    }

    @Test
    public void aWrongCaptchaIsRefused() throws Exception {
        Context context = AppHost.start();
        EmailEnquiryActivity form = openEnquiry(context);
        send(form, false);
        // the server gives no prospect: the form says so and is not cleared
        assertEquals("Enquire@Unable to submit the Enquiry.", AppHost.message());
        // A refused enquiry keeps what was typed, so the first name read back is still the one
        // send entered.
        assertEquals("Lina", ((EditText) form.findViewById(R.id.firstname_edtTxt)).getText().toString());
    }
}
