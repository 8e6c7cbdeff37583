/*
 * Drives the "Book now" path in Robolectric, covering a paid reservation, a declined payment, a
 * second user refused a held unit, and a guest's registration. The helpers chain into one another:
 * openBookNow builds the first screen from a fixed intent, signIn fills the credentials and builds
 * the property page from the intent the login started, pickUnit selects the first unit and builds
 * the details screen, and pay accepts the terms, waits for the hold and completes the card page.
 * Each test starts the app with AppHost.start() and then checks the server's records through
 * BookNow, Details and Payments, keyed by unit U2012 and reservation 6000001. Whether the gateway
 * accepts a payment is set before paying: only the test expecting a confirmed reservation calls
 * Payments.acceptNextPayment().
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.model.BookingImage;
import app.model.ListingDetails;
import stubserver.BookNow;
import stubserver.Details;
import stubserver.Payments;
import stubserver.StubServer;

/** "Book now": BookNowRegisterLoginPage → BookingPropertyPage → BookingPropertyDetails (hold, fees, payment, reservation) or the guest's BookingRegisterLoginInformation. */
@RunWith(RobolectricTestRunner.class)
public class BookNowTest {

    /** BookNowRegisterLoginPage for unit 12 of Creekside Court 1 (U2012), started as the host starts it. */
    private BookNowRegisterLoginPage openBookNow(Context context) {
        // the user has granted the camera and storage the details screen asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // selectedID U2012 is the unit that later server lookups (BookNow.block,
        // Details.unitState) use, and the two list extras are passed empty.
        Intent host = new Intent(context, BookNowRegisterLoginPage.class).putExtra("login", "no").putExtra("key", "RES")
                .putExtra("selectedType", "APT").putExtra("descText", "2 Bedrooms").putExtra("selectedID", "U2012")
                .putExtra("data1", new ArrayList<ListingDetails>()).putExtra("data2", new ArrayList<BookingImage>());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests fill them.
        return Robolectric.buildActivity(BookNowRegisterLoginPage.class, host).setup().get();
    }

    /** Ticks the first unit of the screen's list once it is loaded and goes on to the details, whose fees are shown. */
    private BookingPropertyDetails pickUnit(Activity screen, int goOn) throws Exception {
        ListView units = screen.findViewById(R.id.unit_listview);
        // The unit list gets its adapter only once loading finishes, so clicking earlier would hit
        // a null adapter; 20000 is the wait limit given to waitUntil.
        AppHost.waitUntil(20000, () -> units.getAdapter() != null);
        // getView(0, null, units) inflates a fresh row bound to the adapter's first unit, and
        // clicking its check view selects that unit through the row's own listener.
        units.getAdapter().getView(0, null, units).findViewById(R.id.check).performClick();
        // goOn is the screen's proceed button, which differs by path: continue_btn on the property
        // page and submit_btn on the guest's start screen.
        screen.findViewById(goOn).performClick();
        // Robolectric does not launch a started activity itself, so the intent the screen started
        // is taken with AppHost.nextStarted and built here.
        BookingPropertyDetails details = Robolectric.buildActivity(BookingPropertyDetails.class, AppHost.nextStarted(screen, 20000)).setup().get();
        // The installment count reaching "4" is taken as the sign that the fee data has arrived;
        // reading the amounts earlier could see empty texts.
        AppHost.waitUntil(20000, () -> ((TextView) details.findViewById(R.id.no_ofInstallment_text)).getText().toString().equals("4"));
        return details;
    }

    /** The user signs in and picks the unit: its details. */
    private BookingPropertyDetails signIn(Context context, String user, String password) throws Exception {
        BookNowRegisterLoginPage login = openBookNow(context);
        ((EditText) login.findViewById(R.id.username_edtTxt)).setText(user);
        ((EditText) login.findViewById(R.id.password_edtTxt)).setText(password);
        login.findViewById(R.id.submit_btn).performClick();
        // The property page is built from the intent the login screen started once submit was
        // pressed.
        BookingPropertyPage page = Robolectric.buildActivity(BookingPropertyPage.class, AppHost.nextStarted(login, 20000)).setup().get();
        return pickUnit(page, R.id.continue_btn);
    }

    /** sara signs in, picks the unit and presses Pay with the terms accepted: the unit is held while she pays. */
    private BookingPropertyDetails pay(Context context) throws Exception {
        BookingPropertyDetails details = signIn(context, "sara", "Sara#2026");
        assertEquals("Creekside Court 1", ((TextView) details.findViewById(R.id.tenant_Building_text)).getText().toString());
        // the total is the reservation amount (the property's fee) and the fees
        assertEquals(Arrays.asList("1500", "10.00", "220.00", "10.00", "1740.00"), Arrays.asList(text(details, R.id.reserv_amount_text), text(details, R.id.knowledge_dirham_text),
                text(details, R.id.Rera_Fees_text), text(details, R.id.innovation_fee_text), text(details, R.id.total_amount_text)));
        // The terms box is ticked before Pay, the order a user must follow on this screen.
        details.findViewById(R.id.terms_conditions_check).performClick();
        details.findViewById(R.id.Pay_btn).performClick();
        // BookNow.block reads the server's hold flag for the unit: "1" while held and "0" once
        // freed, as the declined-payment test shows.
        AppHost.waitUntil(20000, () -> "1".equals(BookNow.block("U2012")));
        // Completes the card page; whether that payment is accepted was decided earlier by
        // calling, or not calling, Payments.acceptNextPayment.
        AppHost.pay(details);
        return details;
    }

    @Test
    public void bookNowHoldsTheUnitShowsItsFeesAndReservesItOncePaid() throws Exception {
        Context context = AppHost.start();
        // This must come before pay(); without it the payment is declined, which is the case
        // aDeclinedPaymentIsCancelledAndFreesTheUnit relies on.
        Payments.acceptNextPayment();
        BookingPropertyDetails details = pay(context);
        // The confirmation dialog's text carries the reference the details screen stored in
        // paymentRefNo, which then keys the Payments lookups.
        AlertDialog done = AppHost.shownDialog();
        assertTrue(shadowOf(done).getMessage().toString().contains("Payment Ref.No : " + details.paymentRefNo + "."));
        assertEquals("CONFIRMED", Payments.payment(details.paymentRefNo).state);
        // 1740.00 is the total shown on the details screen: 1500 + 10.00 + 220.00 + 10.00.
        assertEquals(1740.00, Payments.payment(details.paymentRefNo).amount, 0);
        // The reservation's receipt field holds the payment reference, which links the reservation
        // record to the payment record.
        assertEquals(details.paymentRefNo, Details.reservation("6000001", "receipt"));
        assertEquals("RESERVED", Details.reservation("6000001", "state"));
        // The unit's state moves from E0001, which it holds again after a declined payment, to
        // E0002 once reserved.
        assertEquals("E0002", Details.unitState("U2012"));

        // The neutral button opens the receipt, but other starts may be queued before it, so the
        // loop skips intents until an ACTION_VIEW one appears.
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent receipt;
        do {
            receipt = AppHost.nextStarted(details, 5000);
        } while (!Intent.ACTION_VIEW.equals(receipt.getAction()));
        assertEquals("application/pdf", receipt.getType());
        // The bytes are read as ISO-8859-1, which maps every byte to one character, so the PDF's
        // text can be searched without decoding errors.
        assertTrue(new String(Files.readAllBytes(new File(receipt.getData().getPath()).toPath()), "ISO-8859-1").contains("(Reservation 6000001 of partner 1000103)"));
    }

    @Test
    public void aDeclinedPaymentIsCancelledAndFreesTheUnit() throws Exception {
        // No acceptNextPayment here, so the gateway declines this payment.
        BookingPropertyDetails details = pay(AppHost.start());
        // Messages read through AppHost.message come as a title and a text joined by "@".
        assertEquals("Booking@Request is cancelled.", AppHost.message());
        assertEquals("CANCELLED", Payments.payment(details.paymentRefNo).state);
        // A cancellation undoes the hold: the flag returns to "0", the unit state to E0001, and
        // reservation 6000001 has no state.
        assertEquals("0", BookNow.block("U2012"));
        assertEquals("E0001", Details.unitState("U2012"));
        assertNull(Details.reservation("6000001", "state"));
    }

    @Test
    public void aUnitHeldForAnotherIsNotPaidFor() throws Exception {
        Context context = AppHost.start();
        BookingPropertyDetails sara = signIn(context, "sara", "Sara#2026");
        sara.findViewById(R.id.terms_conditions_check).performClick();
        sara.findViewById(R.id.Pay_btn).performClick();
        // the unit is held for sara while her card page is open
        Intent card;
        // The loop skips started intents until the PaymentActivity one; the first user never pays,
        // so the hold stays in place for the rest of the test.
        do {
            card = AppHost.nextStarted(sara, 20000);
        } while (!PaymentActivity.class.getName().equals(card.getComponent().getClassName()));
        assertEquals("1", BookNow.block("U2012"));

        // The second user signs in within the same app context while the unit is still held for
        // the first.
        BookingPropertyDetails omar = signIn(context, "omar", "Omar#2026");
        omar.findViewById(R.id.terms_conditions_check).performClick();
        omar.findViewById(R.id.Pay_btn).performClick();
        // The server refuses to hold the unit for the second user, and the screen shows its
        // refusal.
        assertEquals("Booking@No unit of U2012 can be held for you", AppHost.message());
        // No activity is started, so the second user never reaches the card page.
        assertNull(shadowOf(omar).getNextStartedActivity());
    }

    /** A guest goes on to the registration form: the server checks the user name and the application (here its captcha) and answers with its notice. */
    @Test
    public void aGuestsApplicationIsCheckedByTheServer() throws Exception {
        BookNowRegisterLoginPage start = openBookNow(AppHost.start());
        // The guest path: the non-registered button, then the start screen's submit_btn leads on
        // to the details.
        start.findViewById(R.id.nonregistered_btn).performClick();
        BookingPropertyDetails details = pickUnit(start, R.id.submit_btn);
        // For a guest the details button reads "Continue" and leads to the registration form
        // instead of payment.
        assertEquals("Continue", text(details, R.id.Pay_btn));
        details.findViewById(R.id.Pay_btn).performClick();
        BookingRegisterLoginInformation form = Robolectric.buildActivity(BookingRegisterLoginInformation.class, AppHost.nextStarted(details, 20000)).setup().get();
        // The device ID keys both the captcha the server issued and the applicant record checked
        // at the end.
        String device = String.valueOf(WebServiceUtils.getDeviceId(form));
        // The form is filled only after the server has issued a captcha for this device and the
        // nationality list has loaded, since AppHost.pick chooses from that list.
        AppHost.waitUntil(20000, () -> StubServer.captcha(device) != null && !form.nationalities.isEmpty());

        ((EditText) form.findViewById(R.id.et_Booking_username)).setText("sara");
        // The availability check is tried first with a user name that already exists, so the
        // server answers with its "already exists" message.
        form.findViewById(R.id.tv_Booking_checkAvaailbilty).performClick();
        assertEquals("Booking Register@user already exists.", AppHost.message());
        ((EditText) form.findViewById(R.id.et_Booking_username)).setText("lina.farah");
        ((EditText) form.findViewById(R.id.et_Booking_password)).setText("Lina#2027");
        ((EditText) form.findViewById(R.id.et_Booking_retype_password)).setText("Lina#2027");
        AppHost.pick(form, R.id.et_Booking_nationality, "India");
        AppHost.pick(form, R.id.et_Booking_title, "Miss.");
        ((EditText) form.findViewById(R.id.et_Booking_name)).setText("Lina Farah");
        ((EditText) form.findViewById(R.id.et_Booking_passportid)).setText("Z4471902");
        ((EditText) form.findViewById(R.id.et_Booking_passport_expiry)).setText("5/31/2031");
        form.findViewById(R.id.terms_conditions_check).performClick();
        ((EditText) form.findViewById(R.id.edt_BookingRegister_Captchatext)).setText("WRONG");
        // A wrong captcha is refused by the server before any applicant is stored.
        assertEquals("The captcha is not correct.", reserve(form));

        ((EditText) form.findViewById(R.id.edt_BookingRegister_Captchatext)).setText(StubServer.captcha(device));
        // With the captcha the server issued for this device, the application is accepted and its
        // name is stored under the device ID.
        assertTrue(reserve(form).startsWith("Thank you, your details are complete."));
        assertEquals("Lina Farah", BookNow.applicant(device, "name"));
    }

    /** Presses Reserve and returns the text of the answer the form shows. */
    private static String reserve(BookingRegisterLoginInformation form) throws Exception {
        // The previous dialog is kept so the wait can tell a new answer from the last one; on the
        // first call it is null.
        AlertDialog before = form.resultDialog;
        form.findViewById(R.id.Reserve_btn).performClick();
        // The wait ends only when a dialog that is new, non-null and showing has appeared.
        AppHost.waitUntil(20000, () -> form.resultDialog != null && form.resultDialog != before && form.resultDialog.isShowing());
        WebView shown = form.resultDialog.findViewById(R.id.wv_customdialog);
        // getLastLoadData returns the HTML the dialog's WebView was last given.
        String html = shadowOf(shown).getLastLoadData().data;
        // Dismissing here lets the next call wait for a fresh dialog.
        form.resultDialog.dismiss();
        // The html and body wrapper is stripped, leaving just the server's notice for the
        // assertions.
        return html.replace("<html><body>", "").replace("</body></html>", "");
    }
}
