/*
 * Drives the e-services sign-in end to end under Robolectric against the stub server. Each test
 * gets a fresh context from AppHost.start, opens the log-in or grid screen through the host
 * helpers, and acts on the views. It then checks what the screens show, what sign-in left in the
 * LOGINPREFERENCES store, and whether the session is live on the server. Message dialogs are read
 * through EServicesHost, which gives them back as title@message or as the message alone.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.unregistered.EServicesHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.model.ListingDetails;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServer;

/** LandingScreen "services" → LoginScreenActivity → TransactionsScreenActivity with the buttons the server enables. */
@RunWith(RobolectricTestRunner.class)
public class EServicesLoginTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    private SharedPreferences login() {
        return context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Appends every adapter item followed by '|', in adapter order. A grid holding Services and
     * Surveys gives "Services|Surveys|" and an empty grid gives "", so one string compare checks
     * both which buttons are shown and their order.
     */
    static String labels(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) shown.append(adapter.getItem(i)).append('|');
        return shown.toString();
    }

    @Test
    public void rightLoginOpensTheGridWithTheUsersButtons() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");

        assertEquals("Services|Contracts|Recurring Payments|Cheques|Non Contract Payments|Account Statement|Surveys|",
                labels(grid.findViewById(R.id.simpleGridView)));
        // Sign-in writes the tenant number and the session id into LOGINPREFERENCES, and the stub
        // server must still hold that session id as live.
        assertEquals("1000101", login().getString("TENANTNUMBER", ""));
        assertTrue(StubServer.isSession(login().getString("SESSIONID", "")));

        // A second user signed in with the same context gets only two buttons, so the grid follows
        // whoever signed in last.
        TransactionsScreenActivity other = AppHost.openGrid(context, "sara", "Sara#2026");
        assertEquals("Services|Surveys|", labels(other.findViewById(R.id.simpleGridView)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreAskedFor() throws Exception {
        LoginScreenActivity screen = EServicesHost.openLogin(context);
        screen.findViewById(R.id.loginButton).performClick();
        // With both fields empty, only the user ID is asked for first; the password is asked for
        // once the ID is filled. Both prompts are titled Sign in.
        assertEquals("Sign in@Please enter User ID.", message());
        ((EditText) screen.findViewById(R.id.unEditText)).setText("omar");
        screen.findViewById(R.id.loginButton).performClick();
        assertEquals("Sign in@Please enter Password.", message());

        ((EditText) screen.findViewById(R.id.pwdEditText)).setText("Omar#2025");
        screen.findViewById(R.id.loginButton).performClick();
        // The server's refusal shows with no title, and no tenant number is written to the
        // preferences.
        assertEquals("Invalid user ID or password.", message());
        assertEquals("", login().getString("TENANTNUMBER", ""));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLanding() throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        String sid = login().getString("SESSIONID", "");
        grid.findViewById(R.id.log_out_button).performClick();
        // Logout asks for confirmation first; only after OK is pressed is LandingScreen started
        // and the session ended on the server.
        EServicesHost.confirm();
        Intent landing = nextStarted(grid, 20000);
        assertEquals(LandingScreen.class.getName(), landing.getComponent().getClassName());
        assertFalse(StubServer.isSession(sid));
    }

    @Test
    public void olderDevicesLoginScreenGoesHomeToTheSearchTabs() throws Exception {
        // below Android 6 LandingScreen's "services" opens LoginScreenActivity2; the host starts it as that branch does
        LoginScreenActivity2 older = Robolectric.buildActivity(LoginScreenActivity2.class,
                new Intent(context, LoginScreenActivity2.class).putExtra("login", "no")).setup().get();
        // Home on the older log-in screen starts HomeScreenPhase2, which is then built from the
        // intent that was sent.
        older.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        HomeScreenPhase2 home = Robolectric.buildActivity(HomeScreenPhase2.class, nextStarted(older, 1000)).setup().get();
        ListView list = home.findViewById(R.id.lv_HomeScreen_phase2_propertyList);
        waitUntil(20000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Holds the first listing's usage before the tab switch, so the wait below ends only once
        // the commercial list has replaced it.
        String homes = ((ListingDetails) list.getAdapter().getItem(0)).getZzcurrUsage();

        home.findViewById(R.id.tv_HomeScreenPhase2_Commercial).performClick();
        waitUntil(20000, () -> !((ListingDetails) list.getAdapter().getItem(0)).getZzcurrUsage().equals(homes));
        assertEquals("COMM", ((ListingDetails) list.getAdapter().getItem(0)).getZzcurrUsage());
    }
}
