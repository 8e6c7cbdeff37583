package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the e-services launcher's property search: areas with their counts, the offers carousel, an area's buildings. */
@RunWith(RobolectricTestRunner.class)
public class LegacySearchTest {

    /** The launcher opens LandingScreen; its "res" entry opens the search before log-in. */
    static PropertySearchScreenBeforeLoginNEW openSearch(Context context) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(context, LandingScreen.class.getName());
        LandingScreen landing = Robolectric.buildActivity(LandingScreen.class, launcher).setup().get();
        GridView grid = landing.findViewById(R.id.landingGridView);
        waitUntil(20000, () -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, grid).performClick();
        return Robolectric.buildActivity(PropertySearchScreenBeforeLoginNEW.class, nextStarted(landing, 10000)).setup().get();
    }

    static String row(LinearLayout list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.loc_name_tv)).getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.val_tv)).getText();
    }

    @Test
    public void searchShowsTheAreasWithTheirCountsAndTheOffersAndAnAreaListsItsBuildings() throws Exception {
        Context context = AppHost.start();
        PropertySearchScreenBeforeLoginNEW search = openSearch(context);
        LinearLayout areas = search.findViewById(R.id.property_location_list);
        waitUntil(20000, () -> areas.getChildCount() > 0);

        assertEquals(2, areas.getChildCount());
        assertEquals("Al Barsha 2", row(areas, 0));
        assertEquals("Deira 1", row(areas, 1));
        ViewPager offers = search.findViewById(R.id.resBestOfferId);
        assertEquals(2, offers.getAdapter().getCount());

        areas.getChildAt(0).performClick();
        Intent listed = nextStarted(search, 10000);
        assertEquals("L100", listed.getStringExtra("Swenr"));
        PropertySearchListScreenActivity list = Robolectric.buildActivity(PropertySearchListScreenActivity.class, listed).setup().get();
        ListView results = list.findViewById(R.id.list);
        waitUntil(20000, () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(4, results.getAdapter().getCount());
    }
}
