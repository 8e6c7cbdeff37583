/*
 * Pays part of a lease from the account hub through to the stubbed card gateway. payTwoInstalments
 * signs in as omar, opens reservation 5000002's payment details and lowers the instalments from
 * four to two. It then continues to the plan, agrees to the terms, confirms the address and clears
 * earlier started screens, so that pay() picks up the gateway page the plan starts.
 * Payments.acceptNextPayment decides whether the stub accepts the next payment; each test then
 * checks what the plan shows and what the stub recorded under plan.referenceNo. The tall-screen
 * qualifier lets every instalment row be laid out.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.pay;
import static com.braleria.booking.AppHost.sheet;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Payments;

/**
 * A reservation with a contract → BookingLeasePaymentDetails → BookingLeasePaymentPlan → the card gateway. The plan
 * reads each instalment's payment method from its row as shown, so the screen is tall enough to show them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LeasePaymentTest {

    /**
     * Reads the text of one child of a row; the row must be a ViewGroup and that child a TextView,
     * otherwise the casts throw ClassCastException.
     */
    private static String text(View row, int child) {
        return ((TextView) ((android.view.ViewGroup) row).getChildAt(child)).getText().toString();
    }

    /** omar's contract 4000001 (yearly rent 65000) in two instalments, paid by card up to the gateway. */
    private static BookingLeasePaymentPlan payTwoInstalments() throws Exception {
        // Signs in through the home sign-in sheet and builds the account hub from the intent the
        // sheet started.
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "omar", "Omar#2026");
        BookingLeasePaymentDetails details = Robolectric.buildActivity(BookingLeasePaymentDetails.class,
                SignedInAccount.openReservation(account, "5000002")).setup().get();
        RecyclerView breakup = details.findViewById(R.id.rc_leaseAmount);
        // Four instalments are shown at first: 65,000 / 4 = 16,250 per row. Only two rows are
        // rendered, so the test checks the second row's amount.
        waitUntil(20000, () -> breakup.getChildCount() == 2 && text(breakup.getChildAt(1), 1).equals("AED 16,250.00"));
        assertEquals("AED 65,000.00", ((TextView) details.findViewById(R.id.tv_lp_totalAmount)).getText().toString());
        assertEquals("Contract No.4000001", ((TextView) details.findViewById(R.id.tv_lp_contract_no)).getText().toString());

        // The minus control lowers the count to two, so each row becomes 65,000 / 2 = 32,500; the
        // wait lets the list redraw before the next assertions.
        details.findViewById(R.id.iv_lp_minus).performClick();
        waitUntil(20000, () -> breakup.getChildCount() == 2 && text(breakup.getChildAt(1), 1).equals("AED 32,500.00"));
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_lp_installment_count)).getText().toString());
        details.findViewById(R.id.tv_lease_buttonContinue).performClick();

        // The plan is built from the intent that Continue started on the details screen.
        BookingLeasePaymentPlan plan = Robolectric.buildActivity(BookingLeasePaymentPlan.class, nextStarted(details, 10000)).setup().get();
        RecyclerView instalments = plan.findViewById(R.id.rv_payment);
        waitUntil(10000, () -> instalments.getChildCount() == 2);
        // The plan shows the amount without decimals, unlike the details screen's "AED 32,500.00".
        assertEquals("AED 32,500", ((TextView) instalments.getChildAt(1).findViewById(R.id.tv_Mp_amount)).getText().toString());
        assertEquals("Jul-01-2026", ((TextView) instalments.getChildAt(1).findViewById(R.id.tv_mp_payDueDate)).getText().toString());

        // The first Continue, before the terms are ticked, only shows the terms message; the
        // second opens the address dialog.
        plan.findViewById(R.id.tv_leasePlan_buttonContinue).performClick();
        assertEquals("Booking@Agree with Terms and Conditions.", message());
        plan.findViewById(R.id.iv_BReserviation_terms_conditions_check_d).performClick();
        plan.findViewById(R.id.tv_leasePlan_buttonContinue).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        assertEquals("Ground floor, Barsha Heights Tower A", ((TextView) address.findViewById(R.id.tv_mp_address)).getText().toString());
        while (shadowOf(plan).getNextStartedActivityForResult() != null) {
            // the screens started before, so that pay() takes the payment page the plan starts next
        }
        // Continue on the address dialog starts the gateway page, which is the next started screen
        // left for pay() to take.
        address.findViewById(R.id.tv_address_continue).performClick();
        return plan;
    }

    @Test
    public void anAcceptedPaymentEndsOnTheSuccessScreen() throws Exception {
        BookingLeasePaymentPlan plan = payTwoInstalments();
        // Without this call the stub declines, which the declined-payment test relies on.
        Payments.acceptNextPayment();
        pay(plan);

        TextView ticket = sheet(plan, "success").findViewById(R.id.tv_tickickNo);
        waitUntil(1000, () -> ticket.getText().toString().startsWith("The lease payment for contract 4000001 is received"));
        // plan.referenceNo is the key under which the stub recorded this payment.
        assertEquals("CONFIRMED", Payments.payment(plan.referenceNo).state);
        // The charged amount is one instalment, 32,500, not the yearly 65,000.
        assertEquals(32500.0, Payments.payment(plan.referenceNo).amount, 0);
        assertEquals("4000001", Payments.payment(plan.referenceNo).log.get("contractno"));
    }

    @Test
    public void aDeclinedPaymentCancelsTheRequest() throws Exception {
        BookingLeasePaymentPlan plan = payTwoInstalments();
        // acceptNextPayment is not called, so the stub declines the payment and the plan cancels
        // the request.
        pay(plan);

        assertEquals("Renewal@Request is cancelled.", message());
        assertEquals("CANCELLED", Payments.payment(plan.referenceNo).state);
    }
}
