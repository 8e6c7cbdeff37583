/*
 * Runs the full reservation path from a details screen. DetailsFlow opens the details screen near
 * a set location, signs in through the sheet, fills the reserve form and reaches the documents
 * sheet. The first test photographs two documents, uploads them, has the gateway accept the
 * payment, then checks the confirmation sheet, the server's records and the rebuilt unit list. The
 * second test recreates the activity at the documents sheet and checks that the rebuilt sheet
 * still lists the unit's company's three documents.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Details;
import stubserver.Payments;

/** "Book now" → sign in → reserve form → "Pay now" → two documents → card payment the gateway accepts → confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest {

    /**
     * JUnit runs this after every test, even a failed one, so unit U1011 is freed again and a
     * reservation made here does not reach the next test.
     */
    @After
    public void tearDown() {
        Details.free("U1011");
    }

    @Test
    public void signedInUserReservesWithTwoDocumentsAndAnAcceptedPayment() throws Exception {
        Context context = AppHost.start();
        BookingDetails screen = DetailsFlow.openDetails(context);
        DetailsFlow.bookSignedIn(screen, "sara", "Sara#2026");
        View docs = DetailsFlow.fillFormAndPay(screen);
        assertEquals("2 days", ((TextView) screen.findViewById(R.id.tv_bookingtime_resv)).getText().toString());
        // the passport and Emirates ID copies are tagged mandatory, the salary certificate not
        ListView list = docs.findViewById(R.id.lv_doc_List);
        List<Boolean> tagged = new ArrayList<>();
        // Each row is built fresh through getView, so the mandatory tag is read for every
        // document, whether or not it is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) tagged.add(list.getAdapter().getView(i, null, list).findViewById(R.id.tv_mandatoryTag).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(true, true, false), tagged);
        // Rows 0 and 1 are the two documents tagged mandatory, so these two photos are the minimum
        // the upload needs.
        DetailsFlow.photograph(screen, docs, 0);
        DetailsFlow.photograph(screen, docs, 1);
        // Clears the starts queued by the photo steps, so the next nextStarted read sees only
        // starts that follow.
        DetailsFlow.drainStarted(screen);
        docs.findViewById(R.id.tv_buttonUpload).performClick();

        // Set before paying, so the card page's payment is accepted.
        Payments.acceptNextPayment();
        AppHost.pay(screen);
        View confirm = sheet(screen, "Reserved Confirm");
        // The reservation number shown on the sheet keys every Details lookup that follows.
        String no = ((TextView) confirm.findViewById(R.id.tv_ReserveSuccess_reservationNo)).getText().toString();
        assertEquals("1000103", Details.reservation(no, "partner"));
        assertEquals("RESERVED", Details.reservation(no, "state"));
        // "2" matches the two documents photographed above.
        assertEquals("2", Details.reservation(no, "docs"));
        // The reservation's receipt field names the payment, which must be confirmed.
        assertEquals("CONFIRMED", Payments.payment(Details.reservation(no, "receipt")).state);
        assertEquals("101", ((TextView) confirm.findViewById(R.id.tv_ReserveSuccess_Unit)).getText().toString());
        // The status list's adapter arrives after the sheet is shown, so it is awaited before
        // counting its four entries.
        waitUntil(10000, () -> ((androidx.recyclerview.widget.RecyclerView) confirm.findViewById(R.id.rc_status)).getAdapter() != null);
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) confirm.findViewById(R.id.rc_status)).getAdapter().getItemCount());

        // the unit is no longer offered: the same details screen now lists it as reserved
        BookingDetails again = Robolectric.buildActivity(BookingDetails.class, screen.getIntent()).setup().get();
        // The rebuilt screen lists exactly one unit row, the one just reserved.
        waitUntil(20000, () -> ((LinearLayout) again.findViewById(R.id.listview_details)).getChildCount() == 1);
        View row = ((LinearLayout) again.findViewById(R.id.listview_details)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_res_tag).getVisibility());

        confirm.findViewById(R.id.tv_button_ViewMyAccount).performClick();
        assertEquals(BookingHomeAccount.class.getName(), nextStarted(screen, 5000).getComponent().getClassName());
    }

    @Test
    public void theDocumentsSheetKeepsItsCompanyWhenTheScreenIsRebuilt() throws Exception {
        Context context = AppHost.start();
        ActivityController<BookingDetails> details = DetailsFlow.detailsScreen(context);
        BookingDetails screen = details.get();
        DetailsFlow.bookSignedIn(screen, "sara", "Sara#2026");
        DetailsFlow.fillFormAndPay(screen);

        // recreate() destroys and rebuilds the activity, so the sheet is looked up again by its
        // tag on the new instance.
        details.recreate();  // the phone is turned: the sheet is made again by the framework
        ListView list = sheet(details.get(), "Upload_Documents").findViewById(R.id.lv_doc_List);
        waitUntil(20000, () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());  // the unit's company asks for three, not every company's documents
    }
}
