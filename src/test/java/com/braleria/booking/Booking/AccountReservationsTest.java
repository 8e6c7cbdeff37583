/*
 * Signs in through SignedInAccount with an account from StubServer's data, then checks the account
 * hub's reservation rows and the intents they start. The second test replaces the session ID with
 * one the server does not accept before the hub is created. It then checks that the hub's dialog
 * sends the user to BookingMyAccount, that the tenant number is dropped and that no rows are
 * listed.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.Booking.SignedInAccount.openReservation;
import static com.braleria.booking.Booking.SignedInAccount.reservation;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account hub's "my reservations" (Get_ReserveBooking) and where a reservation leads. */
@RunWith(RobolectricTestRunner.class)
public class AccountReservationsTest {

    @Test
    public void theHubListsThePartnersReservationsAndOpensTheirScreens() throws Exception {
        // AppHost.start resets StubServer for each new test application, so the reservation
        // numbers below come from its data file and not from an earlier test.
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "omar", "Omar#2026");

        // each row says what it opens
        assertTrue(reservation(account, "5000001").getText().toString().contains("B102 / 306  Upload documents"));
        assertTrue(reservation(account, "5000002").getText().toString().contains("Pay lease"));

        Intent documents = openReservation(account, "5000001");
        assertEquals(BookingUploadDocuments.class.getName(), documents.getComponent().getClassName());
        assertEquals("5000001", documents.getStringExtra("RESERVE_NO"));
        // The upload screen gets the reservation's tenant, company code, estate, building, unit
        // and commission amount as extras, each checked against the data file's values.
        assertEquals("1000101", documents.getStringExtra("tenantNumber"));
        assertEquals("1000", documents.getStringExtra("BUKRS"));
        assertEquals("L100", documents.getStringExtra("SWENR"));
        assertEquals("B102", documents.getStringExtra("SGENR"));
        assertEquals("306", documents.getStringExtra("ZZFL_UNIT_NO"));
        assertEquals("2000", documents.getStringExtra("LEASE_COMMISSION_AMT"));

        Intent lease = openReservation(account, "5000002");
        assertEquals(BookingLeasePaymentDetails.class.getName(), lease.getComponent().getClassName());
        assertEquals("4000001", lease.getStringExtra("strRecnnr"));
        // B101 differs from the first row's B102, which shows that each row passes its own
        // record's building and not a shared value.
        assertEquals("B101", lease.getStringExtra("SGENR"));
    }

    @Test
    public void anExpiredSessionSendsTheUserToSignInAgain() throws Exception {
        Context context = AppHost.start();
        Intent hub = SignedInAccount.signIn(context, "omar", "Omar#2026");
        SharedPreferences login = context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
        // commit writes synchronously, so the replaced session ID is in place before the hub is
        // built at the next line.
        login.edit().putString("SESSIONID", "ended-on-the-server").commit();
        BookingHomeAccount account = Robolectric.buildActivity(BookingHomeAccount.class, hub).setup().get();

        // The session dialog is recognised by its home-screen button. That is why it is found
        // through ShadowDialog and not through AppHost.message, which waits for an AlertDialog.
        waitUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnhomescreen) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnhomescreen).performClick();
        assertEquals(BookingMyAccount.class.getName(), nextStarted(account, 10000).getComponent().getClassName());
        // Once the dialog is handled, the tenant number from the sign-in is gone from
        // LOGINPREFERENCES, and the reservation list was never filled.
        assertFalse(login.contains("TENANTNUMBER"));
        assertEquals(0, ((LinearLayout) account.findViewById(R.id.ll_account_reservations)).getChildCount());
    }
}
