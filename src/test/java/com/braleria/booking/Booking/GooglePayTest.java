/*
 * Checks that a cancelled Google Pay answer leaves the reserve form unchanged. The test opens the
 * details screen, books as sara, fills the reserve form and ticks the terms. It then empties the
 * queue of started screens and taps Google Pay. After running the main looper, it checks that the
 * button stays off, the form is still shown, no screen was started, the unit's state is still
 * "E0001" and the activity is not finishing. tearDown frees unit U1011 on the stub server so later
 * tests can book it again.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Details;

/** Google Pay on the reserve form comes back cancelled, and the form stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    @After
    public void tearDown() {
        // Runs after the test even when an assertion fails, so a failed run still frees the unit.
        Details.free("U1011");
    }

    @Test
    public void googlePayComesBackCancelledWithoutHarm() throws Exception {
        BookingDetails screen = DetailsFlow.openDetails(AppHost.start());
        DetailsFlow.bookSignedIn(screen, "sara", "Sara#2026");
        waitUntil(20000, () -> screen.findViewById(R.id.rl_BookingDetials_Reserve).getVisibility() == View.VISIBLE);
        ((android.widget.EditText) screen.findViewById(R.id.et_mobilenum_txt_resv)).setText("971559876543");
        ((android.widget.EditText) screen.findViewById(R.id.et_EidNumber_txt_resv)).setText("784199212345678");
        // Picks the first entry, index 0, of the "hear about" choice, which the form needs filled.
        DetailsFlow.hearAbout(screen.findViewById(R.id.btn_hearabout_Resv), 0);
        screen.findViewById(R.id.iv_BReserviation_terms_conditions_check).performClick();
        View googlePay = screen.findViewById(R.id.iv_googlepayBtn);
        // Clears the screens started so far, so the null check further down sees only what the
        // Google Pay tap started.
        DetailsFlow.drainStarted(screen);

        googlePay.performClick();
        // the cancelled answer comes back to the screen, which (as written) only leaves the button off
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(googlePay.isClickable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_BookingDetials_Reserve).getVisibility());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // The stub server still reports "E0001" for the unit, so the cancelled payment did not
        // change its state on the server.
        assertEquals("E0001", Details.unitState("U1011"));
        assertFalse(screen.isFinishing());
    }
}
