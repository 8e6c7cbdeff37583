/*
 * Checks the two home entries to offer listings. setUp starts the app and opens home for each
 * test. Each test taps either the Special offer tab or the campaign's offer button, builds the
 * results screen from the intent home starts and compares its cards. The offer button is tapped
 * only after the server's offer code has been stored in shared preferences.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.Booking.SearchScreens.cards;
import static com.braleria.booking.Booking.SearchScreens.results;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Home "Special offer" tab and the campaign's offer button → BookingSearchList (SCREEN=specialoffer / Hello_OCT). */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * Kept so the campaign test can read the shared preferences that home writes.
     */
    private Context context;
    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        home = openHome(context);
    }

    @Test
    public void specialOfferTabListsOnlyOfferUnits() throws Exception {
        home.findViewById(R.id.ll_SpecialOffer_btn).performClick();

        // All three offer units appear, whatever their ribbon text: "Special Offer" or "Summer
        // offer".
        assertEquals(Arrays.asList("Al Barsha|1 Bedroom|AED 62,000 AED / Year|Special Offer", "Deira|2 Bedrooms|AED 74,000 AED / Year|Special Offer",
                "Al Nahda|1 Bedroom|AED 70,000 AED / Year|Summer offer"), cards(results(nextStarted(home, 20000))));
    }

    @Test
    public void offerButtonListsTheRunningCampaignsUnits() throws Exception {
        // home has the server's status, with its campaign's offer code
        waitUntil(20000, () -> "WINTER26".equals(context.getSharedPreferences("WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE)
                .getString("KeyOfferCode", "")));
        home.findViewById(R.id.btn_offer).performClick();

        // Only the two "Special Offer" units are listed; Al Nahda's "Summer offer" unit from the
        // tab does not appear here.
        assertEquals(Arrays.asList("Al Barsha|1 Bedroom|AED 62,000 AED / Year|Special Offer", "Deira|2 Bedrooms|AED 74,000 AED / Year|Special Offer"),
                cards(results(nextStarted(home, 20000))));
    }
}
