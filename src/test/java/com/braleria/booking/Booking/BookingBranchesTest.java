/*
 * Checks how a reservation ends when it cannot go through, for a user signed in on the details
 * screen. setUp takes the shared DetailsFlow path up to the documents sheet with only the first
 * document photographed, and each test adds or withholds what it needs before tapping upload.
 * Outcomes are read from the stub server's Details state, where the unit is expected to stay
 * 'E0001'; tearDown frees unit U1011 so each test starts with it free.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Details;

/** The branches a reservation rests on: a missing required document, a unit taken in between, a session that expired. */
@RunWith(RobolectricTestRunner.class)
public class BookingBranchesTest {

    private Context context;
    private BookingDetails screen;
    private View docs;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        screen = DetailsFlow.openDetails(context);
        DetailsFlow.bookSignedIn(screen, "sara", "Sara#2026");
        docs = DetailsFlow.fillFormAndPay(screen);
        DetailsFlow.photograph(screen, docs, 0);
    }

    @After
    public void tearDown() {
        Details.free("U1011");
    }

    @Test
    public void missingRequiredDocumentIsAskedForAndNothingIsReserved() throws Exception {
        // Only document 0 has been photographed, so upload is refused for the required one still
        // missing.
        docs.findViewById(R.id.tv_buttonUpload).performClick();
        assertEquals("Booking@Emirates ID copy is mandatory to upload", message());
        assertEquals("E0001", Details.unitState("U1011"));
    }

    @Test
    public void unitTakenInBetweenIsRefused() throws Exception {
        DetailsFlow.photograph(screen, docs, 1);
        // The stub server marks the unit reserved after both documents are in but before upload,
        // so the request meets a taken unit; receiptNo stays empty.
        Details.reserveElsewhere("U1011");
        docs.findViewById(R.id.tv_buttonUpload).performClick();
        assertEquals("AlreadyBooked@This unit has reserved recently kindly try another unit. ", message());
        assertEquals("", screen.receiptNo);
    }

    @Test
    public void sessionExpiredDuringBookingSendsTheUserToSignInAgain() throws Exception {
        DetailsFlow.photograph(screen, docs, 1);
        // the server no longer knows the session the app holds
        context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit().putString("SESSIONID", "expired").commit();
        // Earlier starts are drained so that nextStarted below reads the start made by the
        // dialog's button.
        DetailsFlow.drainStarted(screen);
        docs.findViewById(R.id.tv_buttonUpload).performClick();
        // The wait also requires the home-screen button, so it does not stop at a dialog that
        // lacks it.
        waitUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnhomescreen) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnhomescreen).performClick();
        assertEquals(BookingMyAccount.class.getName(), nextStarted(screen, 5000).getComponent().getClassName());
        // The tenant number is gone from the login preferences and the unit keeps its state, so
        // nothing was reserved.
        assertFalse(context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).contains("TENANTNUMBER"));
        assertEquals("E0001", Details.unitState("U1011"));
    }
}
