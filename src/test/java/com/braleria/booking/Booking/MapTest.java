/*
 * Checks the map screen that the results list's Map button opens, and the map's own filter.
 * openMap searches Deira and Al Nahda and builds ShowPropertiesMAP from the intent the list
 * started. heldBy reads the map's marker list and info-window listener, so the test can check pins
 * and fire a tap without a real map. The first test follows a marker's window to BookingDetails
 * and lists its units; the second applies the special-offer choice on BookingFilterNew and reads
 * the resulting cards.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.heldBy;
import static com.braleria.booking.AppHost.mapOf;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.openHome;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.Booking.SearchScreens.cards;
import static com.braleria.booking.Booking.SearchScreens.results;
import static com.braleria.booking.Booking.SearchScreens.searchLocations;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.ShowPropertiesMAP;
import com.braleria.properties.booking.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** BookingSearchList "Map" → ShowPropertiesMAP: a marker per result; a marker's window → BookingDetails. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /** Home → location picker (Deira, Al Nahda) → results → Map. */
    private static ShowPropertiesMAP openMap() throws Exception {
        // searchLocations ticks both names in the location picker, taps Done and waits for the
        // results screen.
        BookingSearchList list = searchLocations(openHome(AppHost.start()), "Deira", "Al Nahda");
        list.findViewById(R.id.ll_Searchist_Map).performClick();
        return Robolectric.buildActivity(ShowPropertiesMAP.class, nextStarted(list, 20000)).setup().get();
    }

    @Test
    public void mapShowsTheResultsByGroupAndAMarkerOpensAUnitOfItsGroup() throws Exception {
        ShowPropertiesMAP screen = openMap();
        // mapOf returns the GoogleMap behind the map fragment with this id.
        GoogleMap map = mapOf(screen, R.id.map);
        // The list is the one the map holds, so the wait sees markers as they are added.
        List<Marker> markers = heldBy(map, "markers");
        waitUntil(20000, () -> !markers.isEmpty());

        // the results (Deira's one and two bedrooms, Al Nahda's one bedroom) are pinned at their group's place
        Set<String> placed = new LinkedHashSet<>();
        // Keys each marker as title@lat,lng in a set, so pins that share a group's place collapse:
        // three results in two groups give two entries. Set equality ignores the insertion order.
        for (Marker m : markers) placed.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        assertEquals(new LinkedHashSet<>(Arrays.asList("Creekside Court@25.2702,55.3137", "Nahda Gardens@25.2921,55.3714")), placed);

        GoogleMap.OnInfoWindowClickListener tap = heldBy(map, "infoWindowClickListener");
        // Calls the listener directly with the last marker added, as a tap on its window would.
        tap.onInfoWindowClick(markers.get(markers.size() - 1));
        Intent details = nextStarted(screen, 20000);
        assertEquals(BookingDetails.class.getName(), details.getComponent().getClassName());
        // The extras carry the codes of the tapped marker's group and of one of its units, which
        // the details screen is opened with.
        assertEquals("G40", details.getStringExtra("GrpSgenr"));
        assertEquals("B401", details.getStringExtra("Sgenr"));
        assertEquals("L400", details.getStringExtra("Swenr"));
        assertEquals("1BR", details.getStringExtra("ZzunitType"));
        assertEquals("U4011", details.getStringExtra("Intreno"));

        // the details list the group's one-bedroom unit (flat 7)
        BookingDetails units = Robolectric.buildActivity(BookingDetails.class, details).setup().get();
        // bookingItems fills once the details request has answered; the list view is read only
        // after that.
        waitUntil(20000, () -> units.bookingItems.size() > 0);
        // texts collects the list_unit text of each row; only one unit, the one-bedroom, is listed
        // for this group.
        assertEquals(Arrays.asList("1 Bedroom 7"), AppHost.texts(units.findViewById(R.id.listview_details), R.id.list_unit));
    }

    @Test
    public void mapsFilterListsWhatItChose() throws Exception {
        ShowPropertiesMAP screen = openMap();
        // The map's filter icon starts BookingFilterNew, a different screen from the one the
        // results list's Filter opens.
        screen.findViewById(R.id.iv_filtermap_btn).performClick();
        Intent filter = nextStarted(screen, 20000);
        assertEquals(BookingFilterNew.class.getName(), filter.getComponent().getClassName());
        BookingFilterNew choices = Robolectric.buildActivity(BookingFilterNew.class, filter).setup().get();
        choices.findViewById(R.id.iv_search_specialoffer_check).performClick();
        choices.findViewById(R.id.btn_Filter_Apply).performClick();

        // Ticking only the special-offer box gives the same three cards as the home Special offer
        // tab, Al Nahda's "Summer offer" included.
        assertEquals(Arrays.asList("Al Barsha|1 Bedroom|AED 62,000 AED / Year|Special Offer", "Deira|2 Bedrooms|AED 74,000 AED / Year|Special Offer",
                "Al Nahda|1 Bedroom|AED 70,000 AED / Year|Summer offer"), cards(results(nextStarted(choices, 20000))));
    }
}
