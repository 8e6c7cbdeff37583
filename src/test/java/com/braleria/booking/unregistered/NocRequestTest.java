/*
 * Robolectric tests for the paid NOC request, where the fee must be paid through the card gateway
 * before anything is created. Each test opens the form as a signed-in tenant and calls payForNoc,
 * which fills the form, checks the 250.00 fee and the Pay button, and returns the payment
 * reference sent to the gateway. The test then settles the payment through the stub server's
 * Payments and AppHost.pay, or backs out of the gateway. It reads the dialog the tenant answers
 * and checks the stub server's request and payment records by that reference. Three outcomes are
 * covered: accepted, cancelled, and a second submit while the payment is still open.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.unregistered.Tenant.answer;
import static com.braleria.booking.AppHost.pick;
import static com.braleria.booking.unregistered.ServiceRequestForm.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Payments;
import stubserver.Requests;

/** A NOC is a paid service request; its fee goes through the card gateway before the NOC is created. */
@RunWith(RobolectricTestRunner.class)
public class NocRequestTest {

    /** The tenant asks for a fit-out NOC on the unit and presses Pay: the form opens the gateway; its payment reference. */
    private static String payForNoc(NewServiceRequestScreenActivity form, String unit) throws Exception {
        pick(form, R.id.Request_On_btn, unit);
        pick(form, R.id.Request_type_btn, "NOC");
        pick(form, R.id.Category_btn, "No objection certificate");
        pick(form, R.id.sub_ategory_btn, "Fit-out works");
        TextView fee = form.findViewById(R.id.noc_fee_txt1);
        // The fee text starts empty and is filled in later, so this polls for up to 20000 ms until
        // it has any characters before checking the exact amount.
        waitUntil(20000, () -> fee.getText().length() > 0);
        assertEquals("250.00", fee.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.noc_fee_layout).getVisibility());
        // trim() lets the label match even with surrounding whitespace; a paid request must show
        // Pay on the submit button.
        assertEquals("Pay", ((TextView) form.findViewById(R.id.newrequest_submitBtn)).getText().toString().trim());
        ((EditText) form.findViewById(R.id.mobilenum_txt)).setText("971501234567");
        form.findViewById(R.id.newrequest_submitBtn).performClick();
        // startedForResult waits past the screen's earlier plain starts for the gateway start,
        // which is left queued on the form so a test can still take it.
        Intent gateway = startedForResult(form, PaymentActivity.class.getName()).intent;
        // The reference is the ref_no query parameter of the URI string in the paymentInput extra;
        // a string ending in "?ref_no=R7" gives "R7", and a missing parameter gives null.
        return Uri.parse(gateway.getStringExtra("paymentInput")).getQueryParameter("ref_no");
    }

    @Test
    public void aPaidNocIsCreatedWithItsReceiptNumber() throws Exception {
        NewServiceRequestScreenActivity form = ServiceRequestForm.open(AppHost.start());
        String ref = payForNoc(form, "B101/201");
        // This arms the stub server to accept the next payment; the cancelled test skips it and
        // its payment ends CANCELLED.
        Payments.acceptNextPayment();
        AppHost.pay(form);

        // answer presses the neutral button and returns the dialog text. The pattern takes the
        // word characters between "Payment Ref.No : " and the next period, so "Payment Ref.No :
        // 9001." gives 9001.
        String shown = answer(DialogInterface.BUTTON_NEUTRAL);
        Matcher receipt = Pattern.compile("Payment Ref.No : (\\w+)\\.").matcher(shown);
        assertTrue(shown, receipt.find());
        // The receipt number finds the stub server's request record. Its ref must equal the
        // gateway reference, proving the created NOC is tied to this payment.
        assertEquals(ref, Requests.request("receipt", receipt.group(1), "ref"));
        assertEquals("ZNOC", Requests.request("receipt", receipt.group(1), "type"));
        assertEquals("4000001", Requests.request("receipt", receipt.group(1), "contract"));
        assertEquals("CONFIRMED", Payments.payment(ref).state);
        // After a confirmed payment the form goes on to the transactions grid, waited for up to
        // 20000 ms.
        assertEquals(TransactionsScreenActivity.class.getName(), nextStarted(form, 20000).getComponent().getClassName());
    }

    @Test
    public void aDeclinedNocPaymentIsCancelledAndCreatesNothing() throws Exception {
        NewServiceRequestScreenActivity form = ServiceRequestForm.open(AppHost.start());
        String ref = payForNoc(form, "B101/201");
        AppHost.pay(form);

        // The expected text is the dialog title and message joined by "@".
        assertEquals("Request New Service@Request is cancelled.", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("CANCELLED", Payments.payment(ref).state);
        // An empty result means no request record carries this payment reference, so nothing was
        // created.
        assertEquals("", Requests.request("ref", ref, "no"));
    }

    @Test
    public void aSecondNocWhileAPaymentIsOpenIsRefused() throws Exception {
        NewServiceRequestScreenActivity form = ServiceRequestForm.open(AppHost.start());
        String ref = payForNoc(form, "B201/13");
        // the tenant leaves the card page without paying: the payment stays open
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The gateway start was already taken off the queue above, so any new start for a result
        // after this submit would show up in the last check.
        form.findViewById(R.id.newrequest_submitBtn).performClick();

        assertEquals("Contracts@A previous payment transaction already exist.kindly wait for 20 minutes and try again.",
                answer(DialogInterface.BUTTON_POSITIVE));
        // The open payment is left PENDING, not cancelled, by the refused second submit.
        assertEquals("PENDING", Payments.payment(ref).state);
        // null means the refused submit queued no second gateway start.
        assertEquals(null, shadowOf(form).peekNextStartedActivityForResult());
    }
}
