/*
 * Tests the path from a unit's details to a reservation: tick rows and tap Reserve, fill and send
 * the form, pay the fee through the stub gateway, then use the created log-in and upload the ID
 * photos. The static helpers work like a chain. `reserve` leads to the form, `sendForm` stops at
 * the payment page and returns its reference, and `AppHost.pay` plus `started` go past that page
 * to the confirmation. Checks read the stub server's payment record by that reference. The helpers
 * consume Robolectric's queues of started activities, so the order of calls on one screen matters.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.unregistered.LegacySearchTest.openDetails;
import static com.braleria.booking.unregistered.LegacySearchTest.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingConfirmUploadDocuments;
import com.braleria.booking.Booking.BookingCustomerDetails;
import com.braleria.booking.Booking.BookingLogin;
import com.braleria.booking.Booking.BookingProfile;
import com.braleria.booking.Booking.BookingReservConfirmation;
import com.braleria.booking.Booking.BookingReservationDetails;
import com.braleria.booking.Booking.BookingReservationForm;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.Payments;

/** Reserve a unit from its details, pay the fee at the gateway, log in and see the reservation, upload its documents. */
@RunWith(RobolectricTestRunner.class)
public class LegacyReservationTest {

    /**
     * A fresh application context from `AppHost.start`, made before each test, which every test
     * opens its first screen with.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    /** Ticks the given unit rows of the details and taps Reserve. */
    static void reserve(PopupDetailsNew details, int... rows) {
        // Each index picks a child of the details' unit layout and taps its check box. With no
        // indexes nothing is ticked, which is the case `reserveAsksForOneUnit` relies on.
        for (int row : rows) ((LinearLayout) details.findViewById(R.id.listview_details)).getChildAt(row).findViewById(R.id.check).performClick();
        details.findViewById(R.id.tv_Reserve).performClick();
    }

    /** The reservation form, filled in by the reserver, sent with the terms accepted; the fee's payment reference the gateway is asked for. */
    static String sendForm(BookingReservationForm form) throws Exception {
        ((EditText) form.findViewById(R.id.et_name)).setText("Test User");
        ((EditText) form.findViewById(R.id.et_email_txt)).setText("test.user@mail.example");
        ((EditText) form.findViewById(R.id.et_mobilenum_txt)).setText("971500000000");
        ((EditText) form.findViewById(R.id.et_EidNumber_txt)).setText("784000000000000");
        // The terms box must be ticked before Reserve is tapped, or the form would not reach the
        // payment page this method waits for.
        form.findViewById(R.id.iv_BReserviation_terms_conditions_check).performClick();
        form.findViewById(R.id.tv_buttonReserave).performClick();
        String url;
        // Only the payment page carries a `paymentInput` extra. It is peeked rather than consumed
        // so `AppHost.pay` can still read it, while each entry without it is taken off the queue
        // and the loop waits again.
        do {  // the payment page; anything else started for a result before it (a permission request) is set aside
            // Waits, up to 20 seconds each time round, until something is queued as started for a
            // result.
            waitUntil(20000, () -> shadowOf(form).peekNextStartedActivityForResult() != null);
            url = shadowOf(form).peekNextStartedActivityForResult().intent.getStringExtra("paymentInput");
            if (url == null) shadowOf(form).getNextStartedActivityForResult();
        } while (url == null);
        // The fee's reference is the `ref_no` query parameter of the payment page address. It is
        // null if the address has no such parameter.
        return Uri.parse(url).getQueryParameter("ref_no");
    }

    /** The next screen of this class that the activity starts, past the others it started (the payment page). */
    static Intent started(Activity from, Class<?> screen) throws Exception {
        // A one-slot array lets the lambda below store the intent it last took.
        Intent[] next = new Intent[1];
        // `getNextStartedActivity` removes each intent it reads, so starts of other screens (and
        // implicit intents with no component) are dropped until one names the wanted class or 20
        // seconds pass.
        waitUntil(20000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The user takes a photo for a side of the Emirates ID: the camera writes it where the screen asked, and hands back. */
    static void takePhoto(BookingConfirmUploadDocuments upload, int side) throws Exception {
        // The `side` id picks which ID side's browse button opens the picker dialog.
        upload.findViewById(side).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        // The camera intent is the oldest start for a result on this screen. Its `EXTRA_OUTPUT`
        // uri is where the screen expects the photo.
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        // Drops the same camera start from the plain list, so the later `nextStarted(upload, ...)`
        // is not handed the camera intent instead of the profile screen.
        shadowOf(upload).getNextStartedActivity();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.getPath(), photo.getPath().startsWith(upload.getExternalFilesDir(null).getPath()));  // the app's own folder, not the shared one
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Any small JPEG will do. It only has to exist at the path the screen gave before the
            // result comes back.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning `RESULT_OK` with an empty intent makes the screen read the photo from the file
        // it named, not from result extras.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void aPaidReservationHoldsTheUnitCreatesTheLoginAndIsListedWithItsTimeLeftForItsDocuments() throws Exception {
        // Opens the details of the Deira 1BR units. Row 0 is unit 11 in the checks below.
        PopupDetailsNew details = openDetails(context, "Deira", "1BR");
        reserve(details, 0);
        // The form is built from the intent the details screen started, so it gets the ticked
        // unit.
        BookingReservationForm form = Robolectric.buildActivity(BookingReservationForm.class, nextStarted(details, 10000)).setup().get();
        assertEquals("11", ((TextView) form.findViewById(R.id.tv_unitNumber)).getText().toString());
        // The name field starts empty, so the text `sendForm` types is the only name the
        // reservation can carry.
        assertEquals("", ((EditText) form.findViewById(R.id.et_name)).getText().toString());  // no one's details are filled in for the reserver
        String reference = sendForm(form);
        // Arms the stub gateway to accept the payment. `aDeclinedPaymentLeavesTheUnitFree` skips
        // this call and gets a cancelled payment.
        Payments.acceptNextPayment();
        AppHost.pay(form);

        // `started` skips past the payment page to the confirmation screen that the form starts
        // after payment.
        BookingReservConfirmation confirmation = Robolectric.buildActivity(BookingReservConfirmation.class, started(form, BookingReservConfirmation.class)).setup().get();
        String reservation = ((TextView) confirmation.findViewById(R.id.tv_bookingConfirmation_reservation_No)).getText().toString();
        // The reservation number must be digits only; it is checked again on the reservation
        // details screen.
        assertTrue(reservation, reservation.matches("\\d+"));
        // The stub records the payment under the reference from the payment page address.
        assertEquals("CONFIRMED", Payments.payment(reference).state);
        // Rebuilding the details from the same intent loads the units again, so the row shows the
        // server's new state.
        PopupDetailsNew again = Robolectric.buildActivity(PopupDetailsNew.class, details.getIntent()).setup().get();
        waitUntil(20000, () -> ((LinearLayout) again.findViewById(R.id.listview_details)).getChildCount() > 0);
        // The row is read as unit, count, area, price and state joined by `|`. The last field
        // turns from selectable to reserved.
        assertEquals("11|1|780  Sq.ft.|55000 AED|reserved", unit(again, 0));

        // the log-in created for the reserver: the partner number and the password the form gave
        confirmation.findViewById(R.id.ll_login_confirm).performClick();
        // The log-in screen opened from the confirmation's log-in link.
        BookingLogin login = Robolectric.buildActivity(BookingLogin.class, nextStarted(confirmation, 10000)).setup().get();
        ((EditText) login.findViewById(R.id.et_Bookinglogin_Username)).setText(Payments.payment(reference).partner);
        ((EditText) login.findViewById(R.id.et_Bookinglogin_password)).setText("YOUR_PASSWORD");
        login.findViewById(R.id.tv_buttonLogin).performClick();
        // Logging in with the partner number that the stub recorded for the payment opens the
        // customer screen.
        BookingCustomerDetails customer = Robolectric.buildActivity(BookingCustomerDetails.class, nextStarted(login, 20000)).setup().get();
        assertEquals("Test User", ((TextView) customer.findViewById(R.id.label_customerName)).getText().toString());
        // The bookings section becomes visible only once the customer's bookings have loaded.
        waitUntil(20000, () -> customer.findViewById(R.id.ll_myBookings).getVisibility() == View.VISIBLE);
        // Row 0 is built straight from the adapter with no parent, enough to read its text views.
        View booked = ((ListView) customer.findViewById(R.id.lv_property_listview)).getAdapter().getView(0, null, null);
        // Building and unit numbers are joined with one space.
        assertEquals("B201 11", ((TextView) booked.findViewById(R.id.tv_proprtylist_buildingNo)).getText() + " "
                + ((TextView) booked.findViewById(R.id.tv_proprtylist_unitNo)).getText());

        customer.findViewById(R.id.tv_buttonMyReseravatiion).performClick();
        // The reservation details screen opened from the customer screen's reservation button.
        BookingReservationDetails held = Robolectric.buildActivity(BookingReservationDetails.class, nextStarted(customer, 10000)).setup().get();
        assertEquals(reservation, ((TextView) held.findViewById(R.id.tv_reservation_No)).getText().toString());
        // The time left is read as hours:minutes. A few seconds spent since paying can take 24:00
        // down to 23:59, so the check accepts either leading value.
        String left = ((TextView) held.findViewById(R.id.tv_remaining_Time)).getText().toString();
        assertTrue(left, left.matches("2[34]:\\d\\d"));  // Creekside Court holds a unit for 24 hours

        held.findViewById(R.id.tv_buttonConfirmBooking).performClick();
        BookingConfirmUploadDocuments upload = Robolectric.buildActivity(BookingConfirmUploadDocuments.class, nextStarted(held, 10000)).setup().get();
        // Permissions are granted on the application before the first photo, so the upload
        // screen's camera and storage checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        takePhoto(upload, R.id.browseBtn_EID_front);
        Thread.sleep(1000);  // the camera names a photo by the second it is taken: the back side is another file
        takePhoto(upload, R.id.browseBtn_EID_back);
        // Submitting after both photos opens the profile screen with the thank-you text.
        upload.findViewById(R.id.tv_buttonMakePayment).performClick();
        BookingProfile profile = Robolectric.buildActivity(BookingProfile.class, nextStarted(upload, 20000)).setup().get();
        assertEquals("Your request has been summited! \nour support team will contact you shortly.",
                ((TextView) profile.findViewById(R.id.tv_thankyoumsg)).getText().toString());
        // Queries the stub service directly with empty credentials, by the reserver's partner
        // number, to see that the documents flag is now set.
        String held2 = WebServiceUtils.invokeSoapService("<Username></Username><Password></Password><PartnerID></PartnerID>",
                "<Get_ReserveBooking xmlns=\"http://tempuri.org/\"><sPartner>" + Payments.payment(reference).partner + "</sPartner></Get_ReserveBooking>", context).toString();
        assertTrue(held2, held2.contains("<DOCS_UPLOADED>X</DOCS_UPLOADED>"));
    }

    /**
     * The log-in screen refuses a wrong password even after an earlier log-in with a right one on
     * the same screen.
     */
    @Test
    public void aWrongPasswordAfterARightOneOnTheSameLoginScreenIsRefused() throws Exception {
        PopupDetailsNew details = openDetails(context, "Deira", "1BR");
        reserve(details, 0);
        BookingReservationForm form = Robolectric.buildActivity(BookingReservationForm.class, nextStarted(details, 10000)).setup().get();
        sendForm(form);
        Payments.acceptNextPayment();
        AppHost.pay(form);
        BookingReservConfirmation confirmation = Robolectric.buildActivity(BookingReservConfirmation.class, started(form, BookingReservConfirmation.class)).setup().get();
        confirmation.findViewById(R.id.ll_login_confirm).performClick();
        ActivityController<BookingLogin> screen = Robolectric.buildActivity(BookingLogin.class, nextStarted(confirmation, 10000)).setup();
        BookingLogin login = screen.get();
        ((EditText) login.findViewById(R.id.et_Bookinglogin_Username)).setText("sara");
        ((EditText) login.findViewById(R.id.et_Bookinglogin_password)).setText("Sara#2026");
        login.findViewById(R.id.tv_buttonLogin).performClick();
        // A correct log-in starts the next screen with the partner's tenant number as an extra.
        assertEquals("1000103", nextStarted(login, 20000).getStringExtra("tenantNumber"));

        screen.pause().stop().restart().start().resume();  // back from the customer screen to the same log-in
        ((EditText) login.findViewById(R.id.et_Bookinglogin_password)).setText("Wrong#2026");
        login.findViewById(R.id.tv_buttonLogin).performClick();
        // `message()` gives the last dialog as title@text.
        assertEquals("Booking Reservation@Invalid user ID or password", message());
        // A refused log-in starts no screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /**
     * Without `acceptNextPayment`, the gateway declines the payment, so the fee is never taken.
     */
    @Test
    public void aDeclinedPaymentLeavesTheUnitFree() throws Exception {
        PopupDetailsNew details = openDetails(context, "Deira", "1BR");
        reserve(details, 0);
        BookingReservationForm form = Robolectric.buildActivity(BookingReservationForm.class, nextStarted(details, 10000)).setup().get();
        String reference = sendForm(form);
        AppHost.pay(form);

        // After the decline, the app shows the cancelled-request message.
        assertEquals("Booking Reservation@Request is cancelled.", message());
        // The stub marks the declined payment cancelled.
        assertEquals("CANCELLED", Payments.payment(reference).state);
        PopupDetailsNew again = Robolectric.buildActivity(PopupDetailsNew.class, details.getIntent()).setup().get();
        waitUntil(20000, () -> ((LinearLayout) again.findViewById(R.id.listview_details)).getChildCount() > 0);
        // The unit is still selectable after a decline.
        assertEquals("11|1|780  Sq.ft.|55000 AED|selectable", unit(again, 0));
    }

    @Test
    public void reserveAsksForOneUnit() throws Exception {
        PopupDetailsNew details = openDetails(context, "Deira", "1BR");
        // No row ticked, so nothing is selected.
        reserve(details);
        assertEquals("Booking@Please select unit.", message());
        // Rows 0 and 1 both ticked; only one unit may be booked at a time.
        reserve(details, 0, 1);
        assertEquals("Booking@multiple units not allowed fo booking.", message());
        // Neither refusal starts the form.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void afterTheSessionTimesOutTheNextTouchAsksToLogInAgainAndReservesNothing() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        grid.findViewById(R.id.iv_transScreen_searchImage).performClick();
        PropertySearchScreenActivityNEW search = Robolectric.buildActivity(PropertySearchScreenActivityNEW.class, nextStarted(grid, 10000)).setup().get();
        PopupDetailsNew details = openDetails(search, "Deira", "1BR");

        // Runs the main looper's clock 31 minutes ahead with no touches, past the idle limit of
        // the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // The first touch after the idle time triggers the session check before Reserve is tapped.
        details.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        reserve(details, 0);

        assertEquals("Your session has been expired", message());
        // The expired session stops the reservation, so no form is started.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }
}
