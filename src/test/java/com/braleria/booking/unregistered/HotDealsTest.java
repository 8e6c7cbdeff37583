package com.braleria.booking.unregistered;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** HotDealsScreenActivity: the offer units of the catalogue in its pager; its location rows open ListScreenActivity, a unit PopupDetails. */
@RunWith(RobolectricTestRunner.class)
public class HotDealsTest {

    /** The screen started as the host starts it (a guest), once its catalogue is shown. */
    static HotDealsScreenActivity open(Context context) throws Exception {
        // "no@HotDeal" starts the screen as a guest in its HotDeal mode; the last test relies on
        // that mode keeping the location rows.
        Intent start = new Intent(context, HotDealsScreenActivity.class).putExtra("login", "no@HotDeal");
        HotDealsScreenActivity screen = Robolectric.buildActivity(HotDealsScreenActivity.class, start).setup().get();
        // The location rows are built from the fetched catalogue. Their presence marks the screen
        // as loaded; the first start also fetches the parameters, hence 30 s.
        AppHost.waitUntil(30000, () -> screen.propertyLocationList.getChildCount() > 0);
        return screen;
    }

    /** The texts of the given view in each child of the group, sorted (the pager holds its pages in no set order). */
    static List<String> texts(ViewGroup group, int id) {
        List<String> texts = AppHost.texts(group, id);
        // Sorted so comparisons do not depend on the order the pager keeps its pages in.
        Collections.sort(texts);
        return texts;
    }

    /** The location row of the given name. */
    static View location(HotDealsScreenActivity screen, String name) {
        for (int i = 0; i < screen.propertyLocationList.getChildCount(); i++) {
            View row = screen.propertyLocationList.getChildAt(i);
            if (((TextView) row.findViewById(i)).getText().toString().equals(name)) return row;
        }
        // Fails the test with the missing name instead of returning null.
        throw new AssertionError("no location " + name);
    }

    @Test
    public void theOfferUnitsShowAndOpenTheirDetailsAndTheList() throws Exception {
        Context context = AppHost.start();
        HotDealsScreenActivity screen = open(context);
        // the units with an offer, one page per building group and unit description
        assertEquals(3, screen.resultsPager.getAdapter().getCount());
        assertEquals(Arrays.asList("Barsha Heights Residences", "Creekside Court", "Nahda Gardens"), texts(screen.resultsPager, R.id.imgDesc));

        // Child 0 is whichever page the pager holds first. The title check below therefore
        // compares with that page's own text, not a fixed name.
        View page = screen.resultsPager.getChildAt(0);
        page.performClick();
        Intent details = AppHost.nextStarted(screen, 5000);
        assertEquals(PopupDetails.class.getName(), details.getComponent().getClassName());
        PopupDetails popup = Robolectric.buildActivity(PopupDetails.class, details).setup().get();
        assertEquals(((TextView) page.findViewById(R.id.imgDesc)).getText().toString(),
                ((TextView) popup.findViewById(R.id.toollbar_title)).getText().toString());

        // in its HotDeal mode the screen keeps the location rows it built behind the pager
        location(screen, "Al Barsha").performClick();
        Intent list = AppHost.nextStarted(screen, 5000);
        assertEquals(ListScreenActivity.class.getName(), list.getComponent().getClassName());
        ListScreenActivity listScreen = Robolectric.buildActivity(ListScreenActivity.class, list).setup().get();
        AppHost.waitUntil(20000, () -> listScreen.listView.getAdapter() != null);
        // Row 1 is the 1 Bedroom group. Its price runs from the lowest to the highest unit: 62,000
        // to 65,000.
        assertEquals(3, listScreen.listView.getAdapter().getCount());  // Studio, 1 Bedroom, 2 Bedrooms of Barsha Heights
        View row = listScreen.listView.getAdapter().getView(1, null, listScreen.listView);
        assertEquals("62,000", ((TextView) row.findViewById(R.id.imgPrice)).getText().toString().trim());
        assertEquals("65,000", ((TextView) row.findViewById(R.id.img_price_to)).getText().toString().trim());
        row.performClick();
        Intent unit = AppHost.nextStarted(listScreen, 5000);
        assertEquals(PopupDetails.class.getName(), unit.getComponent().getClassName());
        assertEquals("1 Bedroom", unit.getStringExtra("room"));
        // the row's units are the cart that PopupDetails' Book takes
        assertEquals(2, ListScreenActivity.cartItems.size());
        assertEquals("102", ListScreenActivity.cartItems.get(0).getFlatUnit());
    }

    @Test
    public void aSecondStartShowsTheCachedCatalogueWithoutTheServer() throws Exception {
        Context context = AppHost.start();
        open(context);
        // With the server down, the second open can only show the catalogue kept from the first.
        StubServer.stop();  // the next test's AppHost.start starts it again
        HotDealsScreenActivity again = open(context);
        assertEquals(Arrays.asList("Barsha Heights Residences", "Creekside Court", "Nahda Gardens"), texts(again.resultsPager, R.id.imgDesc));
    }

    @Test
    public void aCategoryWithoutOffersShowsNoDeals() throws Exception {
        Context context = AppHost.start();
        HotDealsScreenActivity screen = open(context);
        screen.commercialButton.performClick();  // fetches the commercial parameters and catalogue
        AppHost.waitUntil(30000, () -> screen.notAlbumLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.viewPagerLayout.getVisibility());
        // Only Al Quoz has commercial units. Its count of 2 is shown even though none has an
        // offer.
        assertEquals(1, screen.propertyLocationList.getChildCount());
        View quoz = location(screen, "Al Quoz");
        assertEquals("2", ((TextView) quoz.findViewById(R.id.val_tv)).getText().toString());  // its office and its shop
    }
}
