/*
 * Covers the home location search: the picked locations, sorting the cards, Done with nothing
 * picked and an unreachable server. setUp opens home for each test. searchLocations ticks names in
 * the picker, taps Done and builds the results screen. tearDown starts the stub server after every
 * test, because the failure test stops it and later tests need it running.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.Booking.SearchScreens.cards;
import static com.braleria.booking.Booking.SearchScreens.pickList;
import static com.braleria.booking.Booking.SearchScreens.searchLocations;
import static com.braleria.booking.AppHost.text;
import static com.braleria.booking.Booking.SearchScreens.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Home "Select Location" → location picker → Done → BookingSearchList. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private BookingAdvancedHome home;

    @Before
    public void setUp() throws Exception {
        home = openHome(AppHost.start());
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so a stopped server is restarted before the next test.
        StubServer.start();
    }

    @Test
    public void twoLocationsListJustTheirAvailableUnits() throws Exception {
        BookingSearchList list = searchLocations(home, "Al Barsha", "Deira");

        // occupied and reserved units (Barsha 201 and the studio 306, Deira 13) and Al Nahda are left out
        assertEquals(Arrays.asList("Al Barsha|Studio|AED 42,000 AED / Year", "Al Barsha|1 Bedroom|AED 62,000 AED / Year|Special Offer",
                "Al Barsha|2 Bedrooms|AED 88,000 AED / Year", "Al Barsha|2 Bedrooms|AED 92,000 AED / Year",
                "Deira|1 Bedroom|AED 55,000 AED / Year", "Deira|2 Bedrooms|AED 74,000 AED / Year|Special Offer"), cards(list));
        // The count label agrees with the six cards listed above.
        assertEquals("6 Properties found", text(list.getWindow().getDecorView(), R.id.tv_propertitescount));
    }

    @Test
    public void sortByPriceReordersTheCards() throws Exception {
        BookingSearchList list = searchLocations(home, "Deira", "Al Nahda");
        assertEquals(Arrays.asList("Deira|1 Bedroom|AED 55,000 AED / Year", "Deira|2 Bedrooms|AED 74,000 AED / Year|Special Offer",
                "Al Nahda|1 Bedroom|AED 70,000 AED / Year|Summer offer"), cards(list));

        // Sorting happens on the same results screen, so the cards are read again from list and no
        // new screen is built.
        list.findViewById(R.id.ll_Searchist_Sort).performClick();
        Dialog sort = pickList();
        tick(sort, "Price (high)");
        sort.findViewById(R.id.doneBtn).performClick();
        List<String> sorted = cards(list);
        // The cards run from the highest rent down: 74,000, then 70,000, then 55,000.
        assertEquals(Arrays.asList("Deira|2 Bedrooms|AED 74,000 AED / Year|Special Offer",
                "Al Nahda|1 Bedroom|AED 70,000 AED / Year|Summer offer", "Deira|1 Bedroom|AED 55,000 AED / Year"), sorted);
    }

    @Test
    public void doneWithNothingPickedAsksForALocation() throws Exception {
        home.findViewById(R.id.btn_bookingHome_Select_Location).performClick();
        // Done is tapped without ticking any location.
        pickList().findViewById(R.id.doneBtn).performClick();

        // The location button's text turns into the prompt.
        assertEquals("Please select a location", ((Button) home.findViewById(R.id.btn_bookingHome_Select_Location)).getText().toString());
        Intent list = nextStarted(home, 20000);
        // The list screen is still started, with an empty "data" list extra; the cast assumes that
        // extra is a List.
        assertTrue(((List<?>) list.getSerializableExtra("data")).isEmpty());
    }

    @Test
    public void unreachableServerShowsTheConnectionFailure() throws Exception {
        // The server is stopped before the tap, so the location request fails and the app shows
        // the connection message.
        StubServer.stop();
        home.findViewById(R.id.btn_bookingHome_Select_Location).performClick();

        assertEquals("Booking@Server connection failed, please try again.", message());
    }
}
