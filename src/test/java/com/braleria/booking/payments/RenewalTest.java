package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Payments;
import stubserver.StubServer;

/** A contract's "Renew" → profile → documents → verify → payment plan → card → the renewal is created. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Renewals change the contract's state, so the stop comes before AppHost.start and each
        // test begins from the same data.
        StubServer.stop();  // the data as the data file holds it
        context = AppHost.start();
        // Photographing a document row starts the camera, which needs these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the screen from the next start of from, waiting up to 20 s, and takes it through
     * create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Activity from) throws Exception {
        return Robolectric.buildActivity(screen, nextStarted(from, 20000)).setup().get();
    }

    /** Contracts → 4000001 → Renew → the terms → Proceed → the profile (as stored) → Next: the documents screen. */
    private RenewalAttachDocActivity toDocuments() throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        Tenant.select(contracts, "Active", "4000001").findViewById(R.id.renewal_layout).performClick();
        // Renew first asks for confirmation, and the positive button proceeds to the profile.
        Tenant.alert("Renewing extends your contract").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RenewalUpdateProfileActivity profile = open(RenewalUpdateProfileActivity.class, contracts);
        // The stored profile loads asynchronously, and the name appearing marks it as loaded.
        waitUntil(20000, () -> ((TextView) profile.findViewById(R.id.bpname_txt)).getText().toString().equals("Omar Haddad"));
        profile.findViewById(R.id.renewal_next).performClick();
        RenewalAttachDocActivity documents = open(RenewalAttachDocActivity.class, profile);
        ViewGroup rows = documents.findViewById(R.id.attached_doc_listview);
        // Waits for the document rows before any row is photographed or Next is tapped.
        waitUntil(20000, () -> rows.getChildCount() > 0);
        return documents;
    }

    @Test
    public void renewalPaidByCardIsCreatedAndTheContractAwaitsIt() throws Exception {
        RenewalAttachDocActivity documents = toDocuments();
        // One photo, on the first row, is enough to pass this step, whereas no photo at all stops
        // the flow in the last test.
        Tenant.photograph(documents, R.id.attached_doc_listview, 0);
        documents.findViewById(R.id.renewal_next).performClick();

        RenewalVerifyInfoActivity verify = open(RenewalVerifyInfoActivity.class, documents);
        // Waits for the progress dialog to close as well, not just for the contract number.
        waitUntil(20000, () -> ((TextView) verify.findViewById(R.id.renew_verify_contract)).getText().toString().equals("4000001")
                && !verify.progressDialog.isShowing());
        AppHost.pick(verify, R.id.select_address_spinner, "Registered Address");
        // One instalment is chosen, so the plan below lists exactly one row.
        AppHost.pick(verify, R.id.noofinstallments_verify_info_spin, "1");
        verify.findViewById(R.id.renewal_next).performClick();

        RenewalPaymentPlanActivity plan = open(RenewalPaymentPlanActivity.class, verify);
        ViewGroup instalments = plan.findViewById(R.id.payment_plane_listview);
        waitUntil(20000, () -> instalments.getChildCount() == 1);
        plan.findViewById(R.id.terms_conditions_check).performClick();
        // Clears the queued starts so that AppHost.pay finds the card payment's start first.
        Tenant.forgetStarts(plan);
        plan.findViewById(R.id.renewal_next).performClick();
        // The card step is announced in an alert that must be confirmed first.
        Tenant.alert("The first payment is made by card").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Payments.acceptNextPayment();
        AppHost.pay(plan);

        AlertDialog done = Tenant.alert("You have successfully renewed your lease contract.");
        assertTrue(shadowOf(done).getMessage().toString().contains("8000001"));
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(ContractScreenActivity.class.getName(), nextStarted(plan, 5000).getComponent().getClassName());

        ContractScreenActivity contracts = Tenant.openContracts(context);
        ExpandableListView list = contracts.findViewById(R.id.listView);
        // The contract now sits in a Pending Renewal group, first in the list.
        assertEquals("Pending Renewal (1)", list.getExpandableListAdapter().getGroup(0));
        assertEquals("4000001", ((TextView) Tenant.contract(contracts, "Pending", "4000001").findViewById(R.id.contractnumber)).getText().toString());
    }

    @Test
    public void contactByMobileGoesOnWithoutTheEmailRetyped() throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        Tenant.select(contracts, "Active", "4000001").findViewById(R.id.renewal_layout).performClick();
        Tenant.alert("Renewing extends your contract").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RenewalUpdateProfileActivity profile = open(RenewalUpdateProfileActivity.class, contracts);
        waitUntil(20000, () -> ((TextView) profile.findViewById(R.id.bpname_txt)).getText().toString().equals("Omar Haddad"));
        // With mobile as the contact mode, the emptied retyped email must not block Next.
        AppHost.pick(profile, R.id.mode_of_contact_txt, "Mobile Phone");
        ((EditText) profile.findViewById(R.id.email_edit2)).setText("");
        profile.findViewById(R.id.renewal_next).performClick();
        assertEquals(RenewalAttachDocActivity.class.getName(), nextStarted(profile, 20000).getComponent().getClassName());
    }

    @Test
    public void aMissingMandatoryDocumentStopsAtTheDocumentsStep() throws Exception {
        RenewalAttachDocActivity documents = toDocuments();
        documents.findViewById(R.id.renewal_next).performClick();
        Tenant.alert("Please attach Emirates ID copy");
        // Nothing is started once the alert shows, so the flow stays on the documents step.
        assertEquals(null, shadowOf(documents).getNextStartedActivity());
    }
}
