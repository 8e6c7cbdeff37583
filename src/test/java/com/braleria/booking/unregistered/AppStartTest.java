/*
 * Exercises the launcher path. The splash screen contacts the stub server, keeps its
 * service-status reply, and signs in when stored credentials allow. It then starts
 * BookingAdvancedHome, which lists properties near the simulated GPS fix. Setup grants location
 * permissions and places the device at fixed coordinates; one case moves it to probe the longitude
 * band. Cases seed the LOGINPREFERENCES file before launching and poll it afterwards. tearDown
 * restores a normal service status, because one case switches the server to maintenance.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.properties.booking.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The app's start: the launcher (Splash) opens BookingAdvancedHome with what the server sends. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granting both location permissions before any screen runs lets the home screen read the
        // simulated fix set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device stands next to Barsha Heights Tower A
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0985);
        here.setLongitude(55.1754);
        // simulateLocation sets the fix that the shadow location manager reports to the app.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @After
    public void tearDown() {
        // Resets the stub server to status "1" with no message. Without this, the maintenance
        // status set by one case would carry into the cases after it.
        StubServer.setServiceStatus("1", "");
    }

    private SharedPreferences login() {
        // The app's login store. The cases below seed and read its USERNAME, PASSWORD,
        // TENANTNUMBER and SESSIONID keys.
        return context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsHomeWithTheServersStatusAndThePropertiesNearby() throws Exception {
        Intent next = nextStarted(AppHost.launchSplash(context), 20000);
        assertEquals(BookingAdvancedHome.class.getName(), next.getComponent().getClassName());

        BookingAdvancedHome home = Robolectric.buildActivity(BookingAdvancedHome.class, next).setup().get();
        TextView total = home.findViewById(R.id.tv_total_properties);
        // The count label is filled once the nearby search has returned, so its suffix marks the
        // end of loading.
        waitUntil(20000, () -> total.getText().toString().contains("properties near you"));

        LinearLayout nearby = home.findViewById(R.id.ll_Home_NearbypropertiesView);
        // The label is two spaces, the number of rows built, then the suffix; with 3 rows it reads
        // "  3 properties near you".
        assertEquals("  " + nearby.getChildCount() + " properties near you", total.getText().toString());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < nearby.getChildCount(); i++) {
            // Names are joined with '|' so that a failing assertion prints every listed location.
            shown.append(((TextView) nearby.getChildAt(i).findViewById(R.id.tv_locationName)).getText()).append('|');
        }
        assertTrue(shown.toString(), shown.toString().contains("Barsha"));
        // Creekside's buildings lie far from the simulated fix, so none of them may be listed.
        assertTrue(shown.toString(), !shown.toString().contains("Creekside"));
        assertEquals("Barsha Heights Residences", AppHost.text(nearby.getChildAt(0), R.id.tv_locationName2));
        // the server's status reply is kept for the other screens
        assertEquals(StubServer.serviceStatus("SV"),
                context.getSharedPreferences("WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE).getString("WSVersion", null));
        // With a normal status the home screen stays open, unlike in the status-zero case below.
        assertTrue(!home.isFinishing());
    }

    @Test
    public void storedLoginWithoutSessionSignsInSilently() throws Exception {
        // commit() writes synchronously, so the stored login is in place before the splash screen
        // reads it.
        login().edit().putString("USERNAME", "sara").putString("PASSWORD", "Sara#2026").commit();
        AppHost.launchSplash(context);
        // A non-empty SESSIONID marks the end of the silent sign-in.
        waitUntil(20000, () -> !login().getString("SESSIONID", "").isEmpty());
        assertEquals("1000103", login().getString("TENANTNUMBER", ""));
        // isSession checks that the stored id is one the stub server issued, not just any
        // non-empty string.
        assertTrue(StubServer.isSession(login().getString("SESSIONID", "")));
    }

    @Test
    public void wrongStoredPasswordLeavesNoSession() throws Exception {
        login().edit().putString("USERNAME", "sara").putString("PASSWORD", "wrong").putString("TENANTNUMBER", "1000103").commit();
        AppHost.launchSplash(context);
        // The failed sign-in removes TENANTNUMBER, so the wait ends on its removal; after that the
        // session must still be empty.
        waitUntil(20000, () -> !login().contains("TENANTNUMBER"));
        assertEquals("", login().getString("SESSIONID", ""));
    }

    @Test
    public void serverStatusZeroShowsItsMessageAndClosesTheApp() throws Exception {
        // Status "0" with a message makes the home screen show that message in an alert.
        StubServer.setServiceStatus("0", "Under maintenance");
        Intent next = nextStarted(AppHost.launchSplash(context), 20000);
        BookingAdvancedHome home = Robolectric.buildActivity(BookingAdvancedHome.class, next).setup().get();
        waitUntil(20000, () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Under maintenance", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button finishes the home activity; the wait gives the finish time to take
        // effect.
        waitUntil(1000, home::isFinishing);
    }

    @Test
    public void aPropertySharingOnlyTheLatitudeBandIsNotNearby() throws Exception {
        // Tower A's latitude, and a longitude inside Tower A's band (55.1604-55.1904) but west of Tower B's (55.1618-55.1918)
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0985);
        // Worked check: 55.161 is 0.0144 west of Tower A's 55.1754, inside its ±0.015 band. It is
        // 0.0158 west of Tower B's 55.1768, just outside that tower's band.
        here.setLongitude(55.161);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        BookingAdvancedHome home = Robolectric.buildActivity(BookingAdvancedHome.class, nextStarted(AppHost.launchSplash(context), 20000)).setup().get();
        TextView total = home.findViewById(R.id.tv_total_properties);
        waitUntil(20000, () -> total.getText().toString().contains("properties near you"));
        // texts collects each nearby row's rent label, so the two towers' units can be told apart
        // by price.
        List<String> rents = AppHost.texts(home.findViewById(R.id.ll_Home_NearbypropertiesView), R.id.tv_amount);
        assertTrue(rents.toString(), rents.contains("42,000 AED /yr"));   // Tower A's studio: inside both bands
        assertFalse(rents.toString(), rents.contains("92,000 AED /yr"));  // Tower B's 2 bedrooms: its latitude band only
    }
}
