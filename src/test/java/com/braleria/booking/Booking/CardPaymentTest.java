/*
 * Runs a full reservation for a signed-in user through DetailsFlow with both documents
 * photographed, then calls AppHost.pay, whose answer here is a decline. The stub servers must then
 * show the payment and the reservation cancelled and the unit back in state 'E0001'; tearDown
 * frees the unit for the next test.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Details;
import stubserver.Payments;

/** A reservation fee the card gateway declines releases the unit and says so. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    @After
    public void tearDown() {
        Details.free("U1011");
    }

    @Test
    public void declinedPaymentReleasesTheUnitAndSaysSo() throws Exception {
        BookingDetails screen = DetailsFlow.openDetails(AppHost.start());
        DetailsFlow.bookSignedIn(screen, "sara", "Sara#2026");
        View docs = DetailsFlow.fillFormAndPay(screen);
        DetailsFlow.photograph(screen, docs, 0);
        DetailsFlow.photograph(screen, docs, 1);
        // Only starts made after this point remain to be read once upload is tapped.
        DetailsFlow.drainStarted(screen);
        docs.findViewById(R.id.tv_buttonUpload).performClick();

        AppHost.pay(screen);
        assertEquals("Booking Reservation@Request is cancelled.", message());
        assertEquals("E0001", Details.unitState("U1011"));
        // Both records are looked up by the numbers the screen kept, so these are set even though
        // the booking failed.
        assertEquals("CANCELLED", Payments.payment(screen.receiptNo).state);
        assertEquals("CANCELLED", Details.reservation(screen.reservationNo, "state"));
    }
}
