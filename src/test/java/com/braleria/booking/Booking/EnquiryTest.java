/*
 * Sends unit enquiries through the two forms BookingDetails offers: the sheet opened from a picked
 * unit's enquiry button and the form built into the screen itself. Both tests fill the same
 * fields, pick an entry of the 'How did you hear about us?' list through DetailsFlow.hearAbout,
 * tick the terms and copy the five-character captcha the screen shows into the answer field. A
 * wrong captcha gets a message and a new captcha; a right one gets a lead number that the form
 * then shows.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Select unit" → UnitEnquirySheet, and the details screen's own enquiry form: an enquiry about a unit, with the captcha the server issued. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    @Test
    public void wrongCaptchaIsRefusedAndTheRightOneReturnsALeadNumber() throws Exception {
        BookingDetails screen = DetailsFlow.openDetails(AppHost.start());
        DetailsFlow.pickUnit(screen, 0);
        screen.findViewById(R.id.tv_Enquiry_btn_Popup).performClick();
        View sheet = sheet(screen, "unit_steet");
        TextView captcha = sheet.findViewById(R.id.tv_EmailEnquiryActivity_textimage);
        // The captcha arrives asynchronously; the wait ends once the text view holds five
        // characters.
        waitUntil(10000, () -> captcha.getText().length() == 5);
        ((EditText) sheet.findViewById(R.id.et_name_enq)).setText("Nadia Karim");
        ((EditText) sheet.findViewById(R.id.et_email_enq)).setText("nadia.karim@mail.test");
        ((EditText) sheet.findViewById(R.id.et_mobilenum_enq)).setText("971502223344");
        ((EditText) sheet.findViewById(R.id.et_EidNumber_enq)).setText("784199012345678");
        ((EditText) sheet.findViewById(R.id.et_passport_enq)).setText("N7781200");
        ((EditText) sheet.findViewById(R.id.et_Message_enq)).setText("Is the studio furnished?");
        DetailsFlow.hearAbout(sheet.findViewById(R.id.btn_hearabout_enq), 1);
        // The picked entry, position 1, is shown as the button's text.
        assertEquals("Social media", ((TextView) sheet.findViewById(R.id.btn_hearabout_enq)).getText().toString());
        sheet.findViewById(R.id.iv_BReserviation_terms_conditions_check_enq).performClick();

        String first = captcha.getText().toString();
        ((EditText) sheet.findViewById(R.id.edt_EmailEnquiryActivity_Captchatext)).setText(first.toLowerCase() + "X");
        sheet.findViewById(R.id.tv_enquiry_btn_submit).performClick();
        assertEquals("Booking@Capcha is not correct.", message());

        waitUntil(10000, () -> captcha.getText().length() == 5 && !captcha.getText().toString().equals(first));  // a new one is drawn
        ((EditText) sheet.findViewById(R.id.edt_EmailEnquiryActivity_Captchatext)).setText(captcha.getText());
        sheet.findViewById(R.id.tv_enquiry_btn_submit).performClick();
        waitUntil(20000, () -> sheet.findViewById(R.id.rl_booking_Success_Enquire).getVisibility() == View.VISIBLE);
        String lead = ((TextView) sheet.findViewById(R.id.tv_Enquiry_unit)).getText().toString();
        // The lead is a 7 followed by six digits, seven in all, as 7000001 in the other test.
        assertTrue(lead, lead.matches("7\\d{6}"));
    }

    @Test
    public void theDetailsScreensOwnEnquiryFormIsSentAndShowsTheLead() throws Exception {
        BookingDetails screen = DetailsFlow.openDetails(AppHost.start());
        screen.findViewById(R.id.tv_selectUnit).performClick();  // draws the captcha of the screen's own enquiry form
        TextView captcha = screen.findViewById(R.id.tv_EmailEnquiryActivity_textimage);
        waitUntil(10000, () -> captcha.getText().length() == 5);
        ((EditText) screen.findViewById(R.id.et_name_enq)).setText("Omar Haddad");
        ((EditText) screen.findViewById(R.id.et_email_enq)).setText("omar.haddad@mail.test");
        ((EditText) screen.findViewById(R.id.et_mobilenum_enq)).setText("971504445566");
        ((EditText) screen.findViewById(R.id.et_EidNumber_enq)).setText("784198812345678");
        ((EditText) screen.findViewById(R.id.et_passport_enq)).setText("H5520931");
        ((EditText) screen.findViewById(R.id.et_Message_enq)).setText("Can I view it on Saturday?");
        DetailsFlow.hearAbout(screen.findViewById(R.id.btn_hearabout_enq), 1);
        screen.findViewById(R.id.iv_BReserviation_terms_conditions_check_enq).performClick();
        ((EditText) screen.findViewById(R.id.edt_EmailEnquiryActivity_Captchatext)).setText(captcha.getText());
        screen.findViewById(R.id.tv_enquiry_btn_submit).performClick();

        // The submit button's text turning into 'Return Home' marks that the answer has arrived.
        waitUntil(20000, () -> AppHost.text(screen, R.id.tv_enquiry_btn_submit).equals("Return Home"));
        assertEquals("Thanks for your enquiry about the property.\nA member of the Brightstone Realty team will contact you soon.",
                AppHost.text(screen, R.id.tv_bookingForm_Thankyou_Mssage));
        assertEquals("7000001", AppHost.text(screen, R.id.tv_Enquiry_unit));  // the server's first lead: it refuses one without a name
    }
}
