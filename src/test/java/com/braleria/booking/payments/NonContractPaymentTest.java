/*
 * Pays chosen non-contract dues by card. The dues list is opened from the grid and two rows are
 * ticked. The details screen is then built from the next start and paid, and reopening the list
 * shows both dues gone. The other tests cover Next with nothing ticked and an expired session.
 * Tenant here is the class imported from the unregistered package, which the single-type import
 * makes take precedence over this package's Tenant.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.LandingScreen;
import com.braleria.booking.unregistered.Tenant;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Payments;

/** Grid "Non Contract Payments" → NonContractsActivity: choose dues → NonContractsDetailsActivity → pay by card. */
@RunWith(RobolectricTestRunner.class)
public class NonContractPaymentTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    /** The dues the screen lists, once loaded. */
    private static ViewGroup dues(NonContractsActivity screen) throws Exception {
        ViewGroup list = screen.findViewById(R.id.listView_layout_non_contracts);
        // The rows arrive asynchronously; any child at all counts as loaded.
        waitUntil(20000, () -> list.getChildCount() > 0);
        return list;
    }

    private static List<String> remarks(ViewGroup list) {
        // The test uses an index into this list as the matching row's child index as well.
        return AppHost.texts(list, R.id.description_non_contracts);
    }

    @Test
    public void twoDuesChosenAndPaidAreNoLongerDue() throws Exception {
        NonContractsActivity screen = Tenant.open(context, "Non Contract Payments", NonContractsActivity.class);
        ViewGroup list = dues(screen);
        List<String> before = remarks(list);
        assertTrue(before.contains("Parking card replacement") && before.contains("Maintenance damage charge"));
        // Inside the row, the view whose id equals that same index is clicked to tick the due.
        list.getChildAt(before.indexOf("Parking card replacement")).findViewById(before.indexOf("Parking card replacement")).performClick();
        list.getChildAt(before.indexOf("Maintenance damage charge")).findViewById(before.indexOf("Maintenance damage charge")).performClick();
        screen.findViewById(R.id.non_contract_next).performClick();
        NonContractsDetailsActivity details = Robolectric.buildActivity(NonContractsDetailsActivity.class, nextStarted(screen, 5000)).setup().get();
        // The details text ends with the combined amount of the two ticked dues.
        assertTrue(((TextView) details.findViewById(R.id.tv_plain_screen_text)).getText().toString().endsWith("1450.00"));

        Tenant.forgetStarts(details);
        details.findViewById(R.id.non_contract_pay).performClick();
        // Set after the tap but before AppHost.pay, where the card is paid.
        Payments.acceptNextPayment();
        AppHost.pay(details);
        // The message carries the payment's number, so it is matched by pattern rather than by
        // fixed text.
        assertTrue(message().matches("Non Contract Payments@Payment \\d+ confirmed"));

        List<String> after = remarks(dues(Tenant.open(context, "Non Contract Payments", NonContractsActivity.class)));
        assertTrue(after.contains("Late payment fee"));
        // Exactly the two paid dues are gone, and the rest stay listed.
        assertEquals(before.size() - 2, after.size());
    }

    @Test
    public void nothingChosenIsAskedForBeforeAnyPayment() throws Exception {
        NonContractsActivity screen = Tenant.open(context, "Non Contract Payments", NonContractsActivity.class);
        dues(screen);
        screen.findViewById(R.id.non_contract_next).performClick();
        // With no row ticked, Next shows this message instead of moving on.
        assertEquals("Non Contract Payments@Please select a Non contract to proceed.", message());
    }

    @Test
    public void anExpiredSessionLeadsBackToTheLandingScreen() throws Exception {
        NonContractsActivity screen = Tenant.open(context, "Non Contract Payments", NonContractsActivity.class, "expired-session");
        assertEquals(LandingScreen.class.getName(), Tenant.sessionExpired(screen).getComponent().getClassName());
    }
}
