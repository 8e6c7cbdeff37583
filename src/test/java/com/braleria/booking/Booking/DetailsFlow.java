package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;

/** The way into BookingDetails as a user takes it: the app's start, then a "near you" card on home. */
final class DetailsFlow {

    private DetailsFlow() {
    }

    /** Home opened next to Barsha Heights Tower A; the first near-you card tapped; its details screen shown. */
    static BookingDetails openDetails(Context context) throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0985);
        here.setLongitude(55.1754);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        BookingAdvancedHome home = AppHost.openHome(context);
        LinearLayout nearby = home.findViewById(R.id.ll_Home_NearbypropertiesView);
        waitUntil(20000, () -> nearby.getChildCount() > 0);
        nearby.getChildAt(0).performClick();
        Intent details = nextStarted(home, 10000);
        BookingDetails screen = Robolectric.buildActivity(BookingDetails.class, details).setup().get();
        waitUntil(20000, () -> screen.bookingItems.size() > 0 && screen.imageList.size() > 0);
        return screen;
    }

    /** Taps the unit row at this position in the details' unit list, which selects it. */
    static void pickUnit(BookingDetails screen, int position) {
        LinearLayout units = screen.findViewById(R.id.listview_details);
        units.getChildAt(position).findViewById(R.id.ll_Viewunit_Button).performClick();
    }

    /** Picks an entry of the "How did you hear about us?" list that the button opens. */
    static void hearAbout(android.view.View button, int position) {
        button.performClick();
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView options = list.findViewById(R.id.spinnerListview);
        options.performItemClick(options.getChildAt(position), position, position);
    }
}
