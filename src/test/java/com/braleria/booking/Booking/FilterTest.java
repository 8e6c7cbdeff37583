/*
 * Drives the results list's Filter button through the filter screen and back to a filtered results
 * list, with each screen built in Robolectric from the intent the previous one started. setUp
 * opens home and taps Search, then keeps the results screen that follows. openFilter builds the
 * filter screen from its intent and waits until its choices have loaded, so it must come before
 * rent() or any tap on the filter screen. Each test sets choices, taps Apply and reads the new
 * list's cards, its count or the shown message.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.Booking.SearchScreens.cards;
import static com.braleria.booking.Booking.SearchScreens.pickList;
import static com.braleria.booking.Booking.SearchScreens.results;
import static com.braleria.booking.AppHost.text;
import static com.braleria.booking.Booking.SearchScreens.tick;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** BookingSearchList "Filter" → BookingFilterScreenActivity → Apply → BookingSearchList (SCREEN=FilterScreen). */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * The unfiltered results screen that setUp reached; the tests start from its Filter button.
     */
    private BookingSearchList list;

    @Before
    public void setUp() throws Exception {
        BookingAdvancedHome home = openHome(AppHost.start());
        home.findViewById(R.id.ll_Search_btn).performClick();
        // nextStarted takes the intent that home started after the Search tap, waiting up to 20000
        // ms; results then builds that screen and waits for cards or a message.
        list = results(nextStarted(home, 20000));
    }

    /** The filter screen that the list's Filter opens, once its choices have loaded. */
    private BookingFilterScreenActivity openFilter(Intent intent) throws Exception {
        // Fails at once if the tap started a different screen, instead of building the filter
        // activity from an unrelated intent.
        assertEquals(BookingFilterScreenActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist before
        // the caller finds them.
        BookingFilterScreenActivity filter = Robolectric.buildActivity(BookingFilterScreenActivity.class, intent).setup().get();
        View screen = filter.getWindow().getDecorView();
        waitUntil(20000, () -> text(screen, R.id.tv_Filter_fromAED_amount).matches("[0-9.]+"));  // the choices have come
        return filter;
    }

    /** The user drags the rent handles to these values. */
    private static void rent(BookingFilterScreenActivity filter, float from, float to) {
        ((CrystalRangeSeekbar) filter.findViewById(R.id.rangeSeekbar_Price)).setMinStartValue(from).setMaxStartValue(to).apply();
    }

    @Test
    public void oneBedroomAndARentRangeNarrowTheListAndAreKept() throws Exception {
        list.findViewById(R.id.ll_Searchist_Filter).performClick();
        BookingFilterScreenActivity filter = openFilter(nextStarted(list, 20000));
        // The Bedroom row shows a pick-list dialog; pickList waits until it is showing and has its
        // list view.
        filter.findViewById(R.id.ll_Filter_Bedroom).performClick();
        Dialog bedrooms = pickList();
        tick(bedrooms, "1 Bedroom");
        // Done closes the dialog and hands the ticked bedroom back to the filter screen before the
        // rent range is set.
        bedrooms.findViewById(R.id.doneBtn).performClick();
        // Of the shown units, only the Deira one-bedroom at 55,000 lies inside 50,000 to 60,000.
        rent(filter, 50000, 60000);
        filter.findViewById(R.id.btn_Filter_Apply).performClick();
        BookingSearchList filtered = results(nextStarted(filter, 20000));

        // singletonList asserts exactly one card, not merely that this card is among the results.
        assertEquals(Collections.singletonList("Deira|1 Bedroom|AED 55,000 AED / Year"), cards(filtered));
        // The badge reads "(2)", which matches the two choices made on the filter screen: the
        // bedroom and the rent range.
        assertEquals("(2)", text(filtered.getWindow().getDecorView(), R.id.tv_filtercount));

        // back from the filtered list opens the filter again with the choices kept
        filtered.onBackPressed();
        // The back press starts the filter screen again, so openFilter builds it from that new
        // intent and waits for its choices again.
        View again = openFilter(nextStarted(filtered, 20000)).getWindow().getDecorView();
        // The text is compared exactly, trailing comma included, so a change in how the picked
        // bedrooms are joined fails this line.
        waitUntil(20000, () -> text(again, R.id.tv_Filter_selected_bedroom).equals("1 Bedroom,"));
        // Both rent amounts come back as the plain numbers applied, without the currency
        // formatting the cards use.
        assertEquals("50000", text(again, R.id.tv_Filter_fromAED_amount));
        assertEquals("60000", text(again, R.id.tv_Filter_toAED_amount));
    }

    @Test
    public void aFilterThatMatchesNothingSaysSo() throws Exception {
        list.findViewById(R.id.ll_Searchist_Filter).performClick();
        BookingFilterScreenActivity filter = openFilter(nextStarted(list, 20000));
        // No unit falls in this range, so the search answers with a message instead of cards.
        rent(filter, 100000, 200000);
        filter.findViewById(R.id.btn_Filter_Apply).performClick();
        // results returns once the not-found message shows, because it waits for either an adapter
        // or a showing alert dialog.
        results(nextStarted(filter, 20000));

        assertEquals("Booking@Properties not found.", message());
    }
}
