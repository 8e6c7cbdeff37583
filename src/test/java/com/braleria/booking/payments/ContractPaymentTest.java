/*
 * Pays a contract's outstanding amount through the app under Robolectric against the stub server.
 * It covers an accepted card, a declined card and a contract with nothing due. openPayment signs
 * in through Tenant, ticks a contract in the Active group, taps its payment action and builds the
 * payment screen from the start that tap causes. Whether the card is accepted is set on Payments
 * before AppHost.pay. Each test then checks the stub's payment record and reopens the contracts
 * list to read the total outstanding.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Payments;
import stubserver.StubServer;

/** A contract's "Make Payment" → MakePaymentScreenActivity: its outstanding amount paid by card. */
@RunWith(RobolectricTestRunner.class)
public class ContractPaymentTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The payments here change outstanding amounts, so the stop comes before AppHost.start and
        // each test begins from the same figures.
        StubServer.stop();  // the data as the data file holds it
        context = AppHost.start();
    }

    private MakePaymentScreenActivity openPayment(String contract) throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        Tenant.select(contracts, "Active", contract).findViewById(R.id.payment_layout).performClick();
        // Waits up to 5000 ms for the start that the payment tap causes; setup() then creates,
        // starts and resumes the screen with that intent.
        Intent next = nextStarted(contracts, 5000);
        return Robolectric.buildActivity(MakePaymentScreenActivity.class, next).setup().get();
    }

    @Test
    public void acceptedPaymentSettlesTheContractsOutstandingAmount() throws Exception {
        MakePaymentScreenActivity screen = openPayment("4000001");
        // The payment screen shows the amount without grouping (16250.00), while the contracts
        // list shows it as 16,250.00.
        assertEquals("Make Payment\nAED 16250.00", ((TextView) screen.findViewById(R.id.tv_make_payment_amount)).getText().toString());

        // Without this call the stub declines the card, which the declined test below relies on.
        Payments.acceptNextPayment();
        Tenant.forgetStarts(screen);
        screen.findViewById(R.id.bt_make_payment_pay).performClick();
        AppHost.pay(screen);
        // The expected text joins a title and the message with @; paymentReferenceNo is the
        // screen's own reference, the same one the stub's record is looked up by.
        assertEquals("Make Payment@Payment of AED 16250.00 received. Reference " + screen.paymentReferenceNo + ".", message());
        assertEquals("CONFIRMED", Payments.payment(screen.paymentReferenceNo).state);

        ContractScreenActivity contracts = Tenant.openContracts(context);
        // The total drops to zero once 4000001, the only contract with an amount due, is paid;
        // note the two spaces after AED.
        assertEquals("Total: AED  0.00", ((TextView) contracts.findViewById(R.id.total_contract)).getText().toString());
    }

    @Test
    public void declinedPaymentIsCancelledAndLeavesTheAmountOpen() throws Exception {
        MakePaymentScreenActivity screen = openPayment("4000001");
        Tenant.forgetStarts(screen);
        screen.findViewById(R.id.bt_make_payment_pay).performClick();
        AppHost.pay(screen);
        // No acceptNextPayment call precedes this payment, so the card is declined and the record
        // is cancelled.
        assertEquals("Make Payment@The payment was not completed. The card was declined.", message());
        assertEquals("CANCELLED", Payments.payment(screen.paymentReferenceNo).state);

        ContractScreenActivity contracts = Tenant.openContracts(context);
        assertEquals("Total: AED  16,250.00", ((TextView) contracts.findViewById(R.id.total_contract)).getText().toString());
    }

    @Test
    public void aContractWithNothingOutstandingCannotBePaid() throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        Tenant.select(contracts, "Active", "4000002").findViewById(R.id.payment_layout).performClick();
        // Contract 4000002 has nothing due, so the tap shows this message and does not start the
        // payment screen.
        assertEquals("Make Payment@There is no outstanding amount on the selected contract. Please deselect.", message());
    }
}
