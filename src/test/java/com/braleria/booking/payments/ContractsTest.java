/*
 * Checks the contracts list and a contract's details screen against the stub server's data. It
 * also checks that a session the server no longer knows sends the tenant back to the landing
 * screen. Tenant opens the list as a signed-in tenant. The details screen is built from the intent
 * that the row's details button starts. Its fields and its outstanding items load asynchronously,
 * so each read waits first.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.text;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.ContractDetailsScreenActivity;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.LandingScreen;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Grid "Contracts" → the contracts list → a contract's details and outstanding items. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    @Test
    public void listAndDetailsShowTheContractsData() throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        // The total equals 4000001's outstanding amount alone, since 4000002 has nothing due.
        // total_summary counts the contracts, and the group header carries the same count.
        assertEquals("Total: AED  16,250.00", text(contracts, R.id.total_contract));
        assertEquals("Total:  2", text(contracts, R.id.total_summary));
        assertEquals("Active Contracts (2)", contracts.<android.widget.ExpandableListView>findViewById(R.id.listView).getExpandableListAdapter().getGroup(0));

        // Expands the Active group and lays the list out so that the row exists as a child view.
        View row = Tenant.contract(contracts, "Active", "4000001");
        assertEquals("1000-201", text(row, R.id.buildingnumber));
        assertEquals("1 Bedroom lease", text(row, R.id.contracttype));
        assertEquals("12 Months", text(row, R.id.contractduration));
        assertEquals("16,250.00", text(row, R.id.currentoutstanding));

        // The row's tag holds its position, and the TextView whose id is that position is the
        // row's details button.
        Tenant.positioned(row, (int) row.getTag(), TextView.class).performClick();
        Intent open = nextStarted(contracts, 5000);
        assertEquals("4000001", open.getStringExtra("ContractID"));
        ContractDetailsScreenActivity details = Robolectric.buildActivity(ContractDetailsScreenActivity.class, open).setup().get();
        // Details load from the server; the tenant name appearing marks the load as done before
        // the other fields are read.
        waitUntil(20000, () -> text(details, R.id.tenant_name_text).equals("Omar Haddad"));
        assertEquals("1000101", text(details, R.id.tenant_no_text));
        assertEquals("0120260004511", text(details, R.id.ejari_no_text));
        assertEquals("Al Barsha, Barsha Heights Tower A", text(details, R.id.location_text));
        assertEquals("65,000.00", text(details, R.id.lease_amt_text));
        // The contract total exceeds the lease amount by 1,365.00, so it includes more than the
        // lease amount.
        assertEquals("66,365.00", text(details, R.id.total_contract_text));

        details.findViewById(R.id.ejari_no_text).performClick();
        // The link opens outside the app as an ACTION_VIEW start, read straight from the shadow's
        // queue of started activities.
        Intent ejari = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ejari.getAction());
        assertEquals("http://www.ejari.ae/PublicPages/TenancyCertificate/PrintTC.aspx", ejari.getDataString());

        details.findViewById(R.id.outstanding_btn).performClick();
        // The total stays hidden until the outstanding items arrive, so its visibility is the
        // signal to read them.
        waitUntil(20000, () -> details.findViewById(R.id.total_amt_outstanding).getVisibility() == View.VISIBLE);
        assertEquals("16,250.00", text(details, R.id.total_amt_outstanding));
        assertEquals(1, ((android.widget.ListView) details.findViewById(R.id.outstandinglistView)).getAdapter().getCount());
        // getView with no recycled view and no parent inflates the first item so that its texts
        // can be read.
        View item = ((android.widget.ListView) details.findViewById(R.id.outstandinglistView)).getAdapter().getView(0, null, null);
        assertEquals("Rent 4th instalment", text(item, R.id.text));
        assertEquals("01-10-2026", text(item, R.id.due_date));
    }

    @Test
    public void anExpiredSessionSendsTheTenantBackToTheLandingScreen() throws Exception {
        // Signs in, which leaves a session id under SESSIONID in the LOGINPREFERENCES preferences,
        // the value the last assertion reads.
        Tenant.openContracts(context);
        StubServer.stop();
        StubServer.start();  // a restarted server knows no session
        // Built without an intent, the screen uses the stored session, which the restarted server
        // rejects.
        ContractScreenActivity again = Robolectric.buildActivity(ContractScreenActivity.class).setup().get();
        waitUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Invalid Session please Login again".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LandingScreen.class.getName(), nextStarted(again, 5000).getComponent().getClassName());
        // getString defaults to an empty string, so this passes whether the id was set to empty or
        // removed.
        assertEquals("", context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).getString("SESSIONID", ""));
    }
}
