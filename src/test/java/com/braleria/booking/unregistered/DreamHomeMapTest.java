/*
 * Drives two map screens whose intents are built by hand. The dream-home map receives quoted lists
 * of every type, place, project and room kind, loads the catalogue from the stub server, and pins
 * each building. A pin's info window and tap lead to the unit details. The contact map pins one
 * branch, and its back control leads to the branch details. Markers, the info-window adapter and
 * the tap listener are read from the map through AppHost.heldBy, so the tests can act on them
 * directly.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.heldBy;
import static com.braleria.booking.AppHost.mapOf;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The dream-home map and the contact map, started as the host starts declared activities. */
@RunWith(RobolectricTestRunner.class)
public class DreamHomeMapTest {

    /** The map with every residential and commercial kind, place, project and unit of the data file picked, as the search screens pass them. */
    private static DreamHomeMapActivity openDreamHome(Context context) {
        // Each extra is a comma-separated list of single-quoted values, with residential and
        // commercial picks in separate extras.
        Intent intent = new Intent(context, DreamHomeMapActivity.class).putExtra("login", "no")
                .putExtra("RESType", "'APARTMENT'").putExtra("RESLocations", "'Al Barsha', 'Deira', 'Al Nahda'")
                .putExtra("RESProjects", "'Barsha Heights Residences', 'Creekside Court', 'Nahda Gardens'")
                .putExtra("RESRooms", "'Studio', '1 Bedroom', '2 Bedrooms'")
                .putExtra("COMType", "'COMM'").putExtra("COMLocations", "'Al Quoz'").putExtra("COMProjects", "'Quoz Business Park'")
                .putExtra("COMRooms", "'Office', 'Shop'");
        return Robolectric.buildActivity(DreamHomeMapActivity.class, intent).setup().get();
    }

    private static Set<String> places(List<Marker> markers) {
        // A TreeSet of "lat,lon" strings counts pins at the same building once and keeps them
        // sorted. Comparisons therefore ignore marker order and duplicates.
        Set<String> places = new TreeSet<>();
        for (Marker m : markers) places.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        return places;
    }

    @Test
    public void theCatalogueIsPinnedAtItsBuildingsAndAPinOpensTheUnitDetails() throws Exception {
        DreamHomeMapActivity screen = openDreamHome(AppHost.start());
        GoogleMap map = mapOf(screen, R.id.map);
        List<Marker> markers = heldBy(map, "markers");
        // The same markers list is polled until it covers five distinct places.
        waitUntil(20000, () -> places(markers).size() == 5);
        // the first start loads the residential catalogue, its four buildings, then the commercial one's
        assertEquals(new TreeSet<>(Arrays.asList("25.0985,55.1754", "25.0991,55.1768", "25.1392,55.2287", "25.2702,55.3137", "25.2921,55.3714")), places(markers));

        Marker creekside = null;  // the pin of Creekside Court's one-bedroom flats
        // The snippet holds fields wrapped in '=='. The loop keeps the last marker whose snippet
        // names both the project and the 1BR type.
        for (Marker m : markers) if (m.getSnippet().contains("==Creekside Court==") && m.getSnippet().contains("==1BR==")) creekside = m;
        GoogleMap.InfoWindowAdapter window = heldBy(map, "infoWindowAdapter");
        // getInfoContents builds the window the map would show for that pin; its title is the
        // pin's place.
        TextView title = window.getInfoContents(creekside).findViewById(R.id.title);
        assertEquals("Deira", title.getText().toString());
        GoogleMap.OnInfoWindowClickListener tap = heldBy(map, "infoWindowClickListener");
        // Calling the listener directly stands in for a tap on the info window.
        tap.onInfoWindowClick(creekside);
        Intent details = nextStarted(screen, 5000);
        assertEquals(PopupDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("B201", details.getStringExtra("building"));
        // The coordinates extra uses the same "lat,lon" form that places() builds.
        assertEquals("25.2702,55.3137", details.getStringExtra("coordinates"));
        // the details show the building's one-bedroom flats, 11 and 14, and offer to book them
        PopupDetails popup = Robolectric.buildActivity(PopupDetails.class, details).setup().get();
        assertEquals("Creekside Court", AppHost.text(popup, R.id.toollbar_title));
        List<String> units = new ArrayList<>();
        // detailItems is static, so it holds the units of the details screen built just above.
        for (PropertyDetail unit : PopupDetails.detailItems) units.add(unit.getFlatUnit() + " " + unit.getUnitType() + " " + unit.getUnitPrice());
        assertEquals(Arrays.asList("11 1BR 55000", "14 1BR 55000"), units);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.book_btn).getVisibility());
    }

    @Test
    public void aStartWithTheResidentialCatalogueCachedAddsTheCommercialOne() throws Exception {
        Context context = AppHost.start();
        // The first screen loads the residential catalogue; waiting for any pin ensures that load
        // has run before the second screen opens.
        List<Marker> first = heldBy(mapOf(openDreamHome(context), R.id.map), "markers");
        waitUntil(20000, () -> !first.isEmpty());
        // A second screen on the same context starts with the residential catalogue cached. It
        // must still add the commercial building and reach the same five places.
        List<Marker> markers = heldBy(mapOf(openDreamHome(context), R.id.map), "markers");
        waitUntil(20000, () -> places(markers).contains("25.1392,55.2287"));
        assertEquals(5, places(markers).size());
    }

    @Test
    public void theContactMapPinsTheBranchAndItsBackButtonOpensTheBranchDetails() throws Exception {
        Context context = AppHost.start();
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        String branch = context.getString(R.string.cu_Jumeirah_Branch);
        ContactMapActivity screen = Robolectric.buildActivity(ContactMapActivity.class,
                new Intent(context, ContactMapActivity.class).putExtra("login", "no").putExtra("selectedItem", branch)).setup().get();
        List<Marker> markers = heldBy(mapOf(screen, R.id.mapview), "markers");
        waitUntil(5000, () -> !markers.isEmpty());
        // With a single branch pinned, the first sorted place is that branch's position.
        assertEquals("25.232281,55.263247", places(markers).iterator().next());
        assertEquals(branch, markers.get(0).getSnippet());

        // The back control starts the branch details screen and passes on the login extra, which
        // the assertions check.
        screen.findViewById(R.id.ll_ContactDetailsScreenPhase2_BackButtonMain).performClick();
        Intent details = nextStarted(screen, 5000);
        assertEquals(ContactusDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("no", details.getStringExtra("login"));
    }
}
