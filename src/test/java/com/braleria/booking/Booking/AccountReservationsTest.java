package com.braleria.booking.Booking;

import static com.braleria.booking.Booking.SignedInAccount.openReservation;
import static com.braleria.booking.Booking.SignedInAccount.reservation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account hub's "my reservations" (Get_ReserveBooking) and where a reservation leads. */
@RunWith(RobolectricTestRunner.class)
public class AccountReservationsTest {

    @Test
    public void theHubListsThePartnersReservationsAndOpensTheirScreens() throws Exception {
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "omar", "Omar#2026");

        assertTrue(reservation(account, "5000001").getText().toString().contains("B102 / 306  Upload documents"));
        assertEquals(2, ((LinearLayout) account.findViewById(R.id.ll_account_reservations)).getChildCount());

        Intent documents = openReservation(account, "5000001");
        assertEquals(BookingUploadDocuments.class.getName(), documents.getComponent().getClassName());
        assertEquals("5000001", documents.getStringExtra("RESERVE_NO"));
        assertEquals("1000101", documents.getStringExtra("tenantNumber"));
        assertEquals("1000", documents.getStringExtra("BUKRS"));
        assertEquals("L100", documents.getStringExtra("SWENR"));
        assertEquals("B102", documents.getStringExtra("SGENR"));
        assertEquals("306", documents.getStringExtra("ZZFL_UNIT_NO"));
        assertEquals("2000", documents.getStringExtra("LEASE_COMMISSION_AMT"));

        Intent lease = openReservation(account, "5000002");
        assertEquals(BookingLeasePaymentDetails.class.getName(), lease.getComponent().getClassName());
        assertEquals("4000001", lease.getStringExtra("strRecnnr"));
        assertEquals("B101", lease.getStringExtra("SGENR"));
    }
}
