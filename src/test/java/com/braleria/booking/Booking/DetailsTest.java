/*
 * Opens a unit's details screen through DetailsFlow and checks in one pass what it renders from
 * the stub server's data and what each tap starts. Photos, nearby places, features and units are
 * counted in their containers; the map pin is read from the GoogleMap's markers field by
 * reflection, which ties the test to that field's name. The gallery, full map, share and
 * agent-call taps each start an intent read through nextStarted, whose extras carry the photo list
 * and the building's coordinates.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** A unit's details, gallery, map, share and call from a near-you card on home. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Test
    public void detailsShowWhatTheServerHoldsAndOpenGalleryMapShareAndCall() throws Exception {
        Context context = AppHost.start();
        BookingDetails screen = DetailsFlow.openDetails(context);

        // Barsha Heights Tower A, studios: three photos, two nearby places, one feature, one free unit
        assertEquals(3, screen.viewPager.getAdapter().getCount());
        // Despite its id, this container holds the nearby places, and the Infrastructure one below
        // holds the features.
        LinearLayout nearby = screen.findViewById(R.id.ll_bookingDetais_FeaturesView);
        assertEquals(2, nearby.getChildCount());
        assertEquals("Metro station", ((TextView) nearby.getChildAt(0).findViewById(R.id.tv_listitem_amenites_text)).getText().toString());
        LinearLayout features = screen.findViewById(R.id.ll_bookingDetais_InfrastructureView);
        assertEquals(1, features.getChildCount());
        assertEquals("Balcony", AppHost.text(features.getChildAt(0), R.id.tv_listitem_Infrastructure_text));
        assertEquals(" Al Barsha", AppHost.text(screen, R.id.tv_BookingDetails_location));  // no currency is sent
        LinearLayout units = screen.findViewById(R.id.listview_details);
        assertEquals(1, units.getChildCount());
        assertEquals("Studio 101", ((TextView) units.getChildAt(0).findViewById(R.id.list_unit)).getText().toString());
        // The rent is grouped by thousands and followed by the currency and a per-year suffix.
        assertEquals("42,000 AED /yr", ((TextView) units.getChildAt(0).findViewById(R.id.list_ammount)).getText().toString());
        assertEquals(View.GONE, units.getChildAt(0).findViewById(R.id.tv_res_tag).getVisibility());  // free, not tagged reserved

        // the map shows the building where the data file puts it
        GoogleMap map = screen.googleMap;
        // getDeclaredField throws if the field is absent, and setAccessible is needed because the
        // field is not public.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        // The first marker is the building's pin; its coordinates are doubles, so they are
        // compared within 1e-9.
        Marker pin = ((List<Marker>) markers.get(map)).get(0);
        assertEquals(25.0985, pin.getPosition().latitude, 1e-9);
        assertEquals(55.1754, pin.getPosition().longitude, 1e-9);

        // a photo opens the gallery with all photos
        screen.viewPager.getChildAt(0).performClick();
        Intent gallery = nextStarted(screen, 5000);
        assertEquals(BookingImageSliderView.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the whole photo list as one serializable extra, three entries as in
        // the pager.
        assertEquals(3, ((List<?>) gallery.getSerializableExtra("data")).size());

        // the map opens BookingMap at the building (location on)
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are enabled before the tap.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen.findViewById(R.id.rl_MapView_Click).performClick();
        Intent bigMap = nextStarted(screen, 5000);
        assertEquals(BookingMap.class.getName(), bigMap.getComponent().getClassName());
        // The coordinates travel as one 'latitude,longitude' string, here '25.0985,55.1754'.
        assertEquals("25.0985,55.1754", bigMap.getStringExtra("Gpris"));

        screen.findViewById(R.id.iv_Booking_Share).performClick();
        // The share tap starts a chooser, so the ACTION_SEND intent is the one nested under
        // EXTRA_INTENT.
        Intent share = nextStarted(screen, 5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://maps.google.com/?q=25.0985,55.1754"));

        screen.findViewById(R.id.tv_agentInfo_Phone).performClick();
        Intent call = nextStarted(screen, 5000);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The agent's phone opens the dialer with the number from the data file.
        assertEquals("tel:0501112233", call.getDataString());
    }
}
