/*
 * Covers three screens under Robolectric against the stub server: the property search reached from
 * LandingScreen before log-in, the Special Offers screen reached from the signed-in grid's drawer,
 * and the details screen a result opens. Each step clicks a view, takes the intent started with
 * nextStarted, builds the next activity from it and waits until its list has rows, because the
 * lists fill asynchronously. row and unit flatten a row into one string so the whole row is
 * compared at once. openDetails chains the area list, the result list and the details screen so
 * that other tests can reuse the path.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.model.ListingDetails;

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingMap;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The e-services launcher's property search: areas with their counts, the offers carousel, an area's buildings. */
@RunWith(RobolectricTestRunner.class)
public class LegacySearchTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    /** The e-services launcher opens LandingScreen; its "res" entry opens the search before log-in. */
    static PropertySearchScreenBeforeLoginNEW openSearch(Context context) throws Exception {
        LandingScreen landing = AppHost.launchLanding(context);
        GridView menu = landing.findViewById(R.id.landingGridView);
        // The loop has no break, so every item labelled "res" is clicked. The search is then built
        // from the next intent LandingScreen started.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).equals("res")) menu.getAdapter().getView(i, null, menu).performClick();
        }
        return Robolectric.buildActivity(PropertySearchScreenBeforeLoginNEW.class, nextStarted(landing, 10000)).setup().get();
    }

    static String row(LinearLayout list, int i) {
        // Area name and count joined by a space, for example "Al Barsha 2". openDetails matches an
        // area by its name followed by that space.
        return ((TextView) list.getChildAt(i).findViewById(R.id.loc_name_tv)).getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.val_tv)).getText();
    }

    @Test
    public void searchShowsTheAreasWithTheirCountsAndTheOffersAndAnAreaListsItsBuildings() throws Exception {
        PropertySearchScreenBeforeLoginNEW search = openSearch(context);
        LinearLayout areas = search.findViewById(R.id.property_location_list);
        waitUntil(20000, () -> areas.getChildCount() > 0);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < areas.getChildCount(); i++) shown.add(row(areas, i));
        // Only presence is checked, not order: both areas appear with these counts, and no "Al
        // Quoz 1" row is shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Al Barsha 2", "Deira 1")) && !shown.contains("Al Quoz 1"));
        // the carousel: the residential units on offer, Barsha 102 and Deira 12
        ViewPager offers = search.findViewById(R.id.resBestOfferId);
        List<String> offered = new ArrayList<>();
        // Unit numbers are taken from the screen's adapterOffers list at the same positions as the
        // pager's adapter.
        for (int i = 0; i < offers.getAdapter().getCount(); i++) offered.add(search.adapterOffers.get(i).getUnitNo());
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("102", "12")));
        // a page opens the details that list its unit
        ((View) offers.getAdapter().instantiateItem(offers, offered.indexOf("12"))).performClick();
        PopupDetailsNew offer = Robolectric.buildActivity(PopupDetailsNew.class, nextStarted(search, 10000)).setup().get();
        LinearLayout units = offer.findViewById(R.id.listview_details);
        waitUntil(20000, () -> units.getChildCount() > 0);
        // Fields are joined by '|'. The trailing "selectable" means the row's check view is
        // visible; "reserved" is absent because its tag is not visible.
        assertEquals("12|2|1150  Sq.ft.|74000 AED|selectable", unit(offer, 0));

        areas.getChildAt(shown.indexOf("Al Barsha 2")).performClick();
        Intent listed = nextStarted(search, 10000);
        // The area row passes its location id in the Swenr extra.
        assertEquals("L100", listed.getStringExtra("Swenr"));
        PropertySearchListScreenActivity list = Robolectric.buildActivity(PropertySearchListScreenActivity.class, listed).setup().get();
        ListView results = list.findViewById(R.id.list);
        waitUntil(20000, () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(4, results.getAdapter().getCount());
    }

    @Test
    public void theFilterListsWhatPassesItAndTheMapsTabOpensTheMap() throws Exception {
        PropertySearchScreenBeforeLoginNEW search = openSearch(context);
        LinearLayout areas = search.findViewById(R.id.property_location_list);
        waitUntil(20000, () -> areas.getChildCount() > 0);
        search.findViewById(R.id.pp_type_Maps).performClick();
        Intent map = nextStarted(search, 10000);
        assertEquals(ShowPropertiesMAP.class.getName(), map.getComponent().getClassName());
        // The maps tab starts ShowPropertiesMAP with the residential category "RES".
        assertEquals("RES", map.getStringExtra("category"));

        search.findViewById(R.id.toollbar_right_image).performClick();
        ResidentialScreenActivityNEW filter = Robolectric.buildActivity(ResidentialScreenActivityNEW.class, nextStarted(search, 10000)).setup().get();
        ((EditText) filter.findViewById(R.id.price_from)).setText("0");
        ((EditText) filter.findViewById(R.id.price_to)).setText("60,000");
        ((EditText) filter.findViewById(R.id.size_from)).setText("0");
        ((EditText) filter.findViewById(R.id.size_to)).setText("5,000");
        // The limits are typed with thousands separators as a user would; the search then starts
        // the result list.
        filter.findViewById(R.id.residential_search_btn).performClick();
        PropertySearchListScreenActivity list = Robolectric.buildActivity(PropertySearchListScreenActivity.class, nextStarted(filter, 20000)).setup().get();
        ListView results = list.findViewById(R.id.list);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            ListingDetails l = (ListingDetails) results.getAdapter().getItem(i);
            // Each result is described by its area text, unit description and minimum price, for
            // example "Al Barsha Studio 42000".
            found.add(l.getXwetext() + " " + l.getUnitDesc() + " " + l.getMinPrice());
        }
        // Both expected results must be present and the list must hold exactly two, so nothing
        // outside the price and size limits slipped in.
        assertTrue(found.toString(), found.containsAll(Arrays.asList("Al Barsha Studio 42000", "Deira 1 Bedroom 55000")) && found.size() == 2);
    }

    @Test
    public void specialOffersListTheAreasWithOffersAndAnAreasUnitsOnOffer() throws Exception {
        // Special Offers is reached from the signed-in grid's drawer, so the grid is opened first.
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        ListView menu = grid.findViewById(R.id.drawer_expandablelist);
        menu.getAdapter().getView(1, null, menu).performClick();  // Special Offers
        // The drawer item starts its screen on a delay; idling the main looper 50 ms lets that
        // start run before nextStarted looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));  // the menu opens it once the drawer has closed
        PropertySearchScreenActivityNEW offers = Robolectric.buildActivity(PropertySearchScreenActivityNEW.class, nextStarted(grid, 10000)).setup().get();
        LinearLayout areas = offers.findViewById(R.id.property_location_list);
        waitUntil(20000, () -> areas.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < areas.getChildCount(); i++) shown.add(row(areas, i));
        // The counts are those of the offers screen, for example "Al Barsha 1", and only their
        // presence is checked.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Al Barsha 1", "Deira 1")));

        areas.getChildAt(shown.indexOf("Deira 1")).performClick();
        PropertySearchListScreenActivity list = Robolectric.buildActivity(PropertySearchListScreenActivity.class, nextStarted(offers, 10000)).setup().get();
        ListView results = list.findViewById(R.id.list);
        waitUntil(20000, () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(1, results.getAdapter().getCount());
        // Deira's only result carries the English offer text "Free parking".
        assertEquals("Free parking", ((ListingDetails) results.getAdapter().getItem(0)).getOfferEn());
    }

    /** The search, an area by its name, and the result of the given unit type in it: its details screen once its units are shown. */
    static PopupDetailsNew openDetails(Context context, String area, String unitType) throws Exception {
        // Opens a new search from LandingScreen and hands it to the overload below.
        return openDetails(openSearch(context), area, unitType);
    }

    /**
     * Takes any activity that has a property_location_list, so the search before log-in or another
     * screen with that list can be passed.
     */
    static PopupDetailsNew openDetails(Activity search, String area, String unitType) throws Exception {
        LinearLayout areas = search.findViewById(R.id.property_location_list);
        waitUntil(20000, () -> areas.getChildCount() > 0);
        for (int i = 0; i < areas.getChildCount(); i++) {
            // Matching the name plus a space keeps "Deira" from also matching an area whose name
            // only begins with "Deira".
            if (row(areas, i).startsWith(area + " ")) areas.getChildAt(i).performClick();
        }
        PropertySearchListScreenActivity list = Robolectric.buildActivity(PropertySearchListScreenActivity.class, nextStarted(search, 10000)).setup().get();
        ListView results = list.findViewById(R.id.list);
        waitUntil(20000, () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Compares the listing's unit type code, such as "1BR". Every match is clicked, and
            // the details are built from the next intent the list started.
            if (((ListingDetails) results.getAdapter().getItem(i)).getZzunitType().equals(unitType)) results.getAdapter().getView(i, null, results).performClick();
        }
        PopupDetailsNew details = Robolectric.buildActivity(PopupDetailsNew.class, nextStarted(list, 10000)).setup().get();
        LinearLayout units = details.findViewById(R.id.listview_details);
        // Returns only once the details show at least one unit row, so unit can read row 0
        // straight away.
        waitUntil(20000, () -> units.getChildCount() > 0);
        return details;
    }

    static String unit(PopupDetailsNew details, int i) {
        // Reads the i-th unit row; for example "11|1|780  Sq.ft.|55000 AED|selectable" is unit,
        // rooms, size and amount, followed by whichever of the reserved and selectable tags are
        // visible.
        View row = ((LinearLayout) details.findViewById(R.id.listview_details)).getChildAt(i);
        return ((TextView) row.findViewById(R.id.list_unit)).getText() + "|" + ((TextView) row.findViewById(R.id.list_rooms)).getText() + "|"
                + ((TextView) row.findViewById(R.id.list_size)).getText() + "|" + ((TextView) row.findViewById(R.id.list_ammount)).getText()
                + (row.findViewById(R.id.ll_listrow_unit_Reserved_Tag).getVisibility() == View.VISIBLE ? "|reserved" : "")
                + (row.findViewById(R.id.check).getVisibility() == View.VISIBLE ? "|selectable" : "");
    }

    @Test
    public void aResultOpensItsDetailsWithItsUnitsAndTheirState() throws Exception {
        PopupDetailsNew details = openDetails(context, "Deira", "1BR");
        // The 1BR result in Deira lists two units, both selectable and neither reserved.
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.listview_details)).getChildCount());
        assertEquals("11|1|780  Sq.ft.|55000 AED|selectable", unit(details, 0));
        assertEquals("14|1|780  Sq.ft.|55000 AED|selectable", unit(details, 1));

        // its map opens BookingMap at the building's place; share sends a link to it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) details.getSystemService(Context.LOCATION_SERVICE);
        // Location permissions are granted and both providers enabled before the map icon is
        // tapped.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        details.findViewById(R.id.imageMap).performClick();
        Intent map = nextStarted(details, 10000);
        assertEquals(BookingMap.class.getName(), map.getComponent().getClassName());
        // The building's position travels in the Gpris extra as latitude,longitude.
        assertEquals("25.2702,55.3137", map.getStringExtra("Gpris"));
        details.findViewById(R.id.iv_PopDetailsScreenPhase2_Share).performClick();
        // Share wraps its intent in the started intent's EXTRA_INTENT; that intent's text must
        // begin with a maps link to the same coordinates.
        Intent shared = nextStarted(details, 10000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://maps.google.com/?q=25.2702,55.3137"));
    }
}
