/*
 * Tests adding parking units to contract 4000001 and paying for them by card. setUp stops the stub
 * server before the app host starts. addParking walks from the contract list to
 * AncillaryUnitActivity and picks each unit in turn. It waits until the stub data shows the unit
 * locked to partner 1000101, then presses Next to reach the payment. Tests then call AppHost.pay
 * and check the payment state and each unit's lock and contract fields. Only the first test calls
 * Payments.acceptNextPayment; the others expect the payment to end cancelled.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import stubserver.Contracts;
import stubserver.Payments;
import stubserver.StubServer;

/** A contract's "Ancillary" → AncillaryUnitActivity: pick a parking, hold it, pay, and it joins the contract. */
@RunWith(RobolectricTestRunner.class)
public class AncillaryUnitTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.stop();  // the data as the data file holds it
        context = AppHost.start();
    }

    /** Contracts → 4000001 → Ancillary → the parkings (by id: A1011 is P-101, A1012 is P-102) for flat 201 added, then "Next" to the card payment. */
    private AncillaryUnitActivity addParking(String... units) throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        Tenant.select(contracts, "Active", "4000001").findViewById(R.id.ancillary_layout).performClick();
        // Robolectric records a started activity without creating it, so the screen is built from
        // the captured intent.
        Intent next = nextStarted(contracts, 20000);
        AncillaryUnitActivity screen = Robolectric.buildActivity(AncillaryUnitActivity.class, next).setup().get();
        // Waits until more than one unit type is loaded and the loading dialog has closed, so the
        // pickers below have entries.
        waitUntil(20000, () -> screen.unitTypeNames.size() > 1 && !screen.unitsDialog.isShowing());
        for (String unit : units) {
            AppHost.pick(screen, R.id.unit_type_bttn, "Parking");
            // Picks the unit by the label Contracts.ancillary(unit, "no") gives, for example P-101
            // for A1011.
            AppHost.pick(screen, R.id.pavailable_units_bttn, Contracts.ancillary(unit, "no"));
            assertEquals("6,000.00", ((TextView) screen.findViewById(R.id.annual_rent)).getText().toString());
            AppHost.pick(screen, R.id.associated_units_bttn, "201");
            // Add is pressed only once a rent amount exists and its dialog has closed.
            waitUntil(20000, () -> !screen.rentCalcAmount.isEmpty() && !screen.rentDialog.isShowing());
            screen.findViewById(R.id.addBtn).performClick();
            // Each unit counts as held only when its lock field names partner 1000101, so every
            // unit is held before the next is picked.
            waitUntil(20000, () -> "1000101".equals(Contracts.ancillary(unit, "lock")));
        }
        // With two units added, this field still shows P-101.
        assertEquals("P-101", ((TextView) screen.findViewById(R.id.unitno_anci)).getText().toString());
        Tenant.forgetStarts(screen);
        screen.findViewById(R.id.ancillary_next).performClick();
        return screen;
    }

    @Test
    public void paidParkingBelongsToTheContract() throws Exception {
        AncillaryUnitActivity screen = addParking("A1011");
        // Without this call the payment ends cancelled, as the next two tests expect.
        Payments.acceptNextPayment();
        AppHost.pay(screen);
        // The receipt alert is dismissed first; only then does the "added" alert appear.
        Tenant.alert("Your payment has been received.").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        AlertDialog done = Tenant.alert("added");
        assertEquals("Parking P-101 is added to contract 4000001.", shadowOf(done).getMessage().toString().trim());
        // The screen's paymentReferenceNo is the key for looking up its payment in the stub data.
        assertEquals("CONFIRMED", Payments.payment(screen.paymentReferenceNo).state);
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(ContractScreenActivity.class.getName(), nextStarted(screen, 5000).getComponent().getClassName());
        assertEquals("4000001", Contracts.ancillary("A1011", "contract"));
    }

    @Test
    public void declinedPaymentCancelsAndReleasesTheUnit() throws Exception {
        AncillaryUnitActivity screen = addParking("A1011");
        AppHost.pay(screen);
        // Both the cancelled state and the lock release are awaited, because either may come
        // first. The unit is never tied to the contract.
        waitUntil(20000, () -> "CANCELLED".equals(Payments.payment(screen.paymentReferenceNo).state) && "".equals(Contracts.ancillary("A1011", "lock")));
        assertEquals("", Contracts.ancillary("A1011", "contract"));
    }

    @Test
    public void declinedPaymentReleasesBothUnitsHeld() throws Exception {
        AncillaryUnitActivity screen = addParking("A1011", "A1012");
        AppHost.pay(screen);
        waitUntil(20000, () -> "CANCELLED".equals(Payments.payment(screen.paymentReferenceNo).state));
        // Each held unit is released, not just the first.
        waitUntil(20000, () -> "".equals(Contracts.ancillary("A1011", "lock")) && "".equals(Contracts.ancillary("A1012", "lock")));
    }

    @Test
    public void aPendingPaymentStopsASecondOne() throws Exception {
        AncillaryUnitActivity first = addParking("A1011");
        // Waits until the first screen has started its payment for a result, so that payment is
        // pending when the second attempt asks to pay.
        waitUntil(20000, () -> shadowOf(first).peekNextStartedActivityForResult() != null);
        addParking("A1011");
        assertEquals("Contracts", shadowOf(Tenant.alert("A previous payment transaction already exist.")).getTitle().toString());
    }
}
