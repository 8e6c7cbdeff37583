/*
 * Tests cheque replacement: the tenant's cheque list, choosing a cheque, then the replacement
 * screen with fees, address and card payment. cheques reads the list rows as "number/status"
 * strings once at least one row has loaded. replace picks a PDC cheque, builds
 * CheckReplacemetnActivity from the captured intent, keeps the registered address and presses Next
 * to pay. Tests pay through AppHost.pay and read the result dialog through Tenant.answer. Then
 * they reopen the list to check the cheque's status.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.PaymentScreenActivity;
import com.braleria.booking.unregistered.Tenant;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Payments;

/** Grid "Cheques" → PaymentScreenActivity: the tenant's cheques → one chosen → CheckReplacemetnActivity: fees, address, card payment. */
@RunWith(RobolectricTestRunner.class)
public class ChequeReplacementTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    /** The cheques the list shows as "number/status", once loaded. */
    private static List<String> cheques(PaymentScreenActivity screen) throws Exception {
        // Waits up to 20 s for at least one row before reading every row's status text.
        ViewGroup list = screen.findViewById(R.id.listview_layout_payment);
        waitUntil(20000, () -> list.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.status_tv)).getText().toString());
        return shown;
    }

    /** Chooses the cheque, asks for its replacement to the registered address and goes on to pay: the replacement screen. */
    private static CheckReplacemetnActivity replace(PaymentScreenActivity screen, String cheque) throws Exception {
        // Only a cheque listed in the PDC state is looked for.
        int row = cheques(screen).indexOf(cheque + "/PDC");
        ((ViewGroup) screen.findViewById(R.id.listview_layout_payment)).getChildAt(row).findViewById(row).performClick();
        screen.findViewById(R.id.next_button_payment).performClick();
        // The replacement screen is built from the intent the list screen started.
        CheckReplacemetnActivity replacement = Robolectric.buildActivity(CheckReplacemetnActivity.class, nextStarted(screen, 5000)).setup().get();
        TextView total = replacement.findViewById(R.id.total_cr);
        // The total is read only once it shows digits, commas and points, which means the fees
        // have loaded.
        waitUntil(20000, () -> total.getText().toString().matches("[0-9,.]+"));
        replacement.findViewById(R.id.select_address_spinner_cr).performClick();
        // Pressing Done without changing the picker keeps the default choice, which the next
        // assertion expects to be "Registered Address".
        ShadowDialog.getLatestDialog().findViewById(R.id.doneBtn).performClick();
        assertEquals("Registered Address", ((TextView) replacement.findViewById(R.id.select_address_spinner_cr)).getText().toString());
        Tenant.forgetStarts(replacement);
        replacement.findViewById(R.id.next_button_cr).performClick();
        return replacement;
    }

    @Test
    public void aReplacementPaidByCardMarksTheChequeReplaced() throws Exception {
        PaymentScreenActivity screen = Tenant.open(context, "Cheques", PaymentScreenActivity.class);
        List<String> shown = cheques(screen);
        // shown.toString() is the failure message, so a failure lists what the screen actually
        // showed.
        assertTrue(shown.toString(), shown.contains("100231/PDC") && shown.contains("100232/PDC") && shown.contains("200511/PDC"));
        // A cleared cheque is left out of the default list.
        assertTrue(shown.toString(), !shown.contains("100230/CLEARED"));

        CheckReplacemetnActivity replacement = replace(screen, "100231");
        // the cheque, the replacement fee with the courier, the Knowledge and Innovation Dirhams
        assertEquals("16,395.00", ((TextView) replacement.findViewById(R.id.total_cr)).getText().toString());
        Payments.acceptNextPayment();
        AppHost.pay(replacement);
        // Presses the neutral button and returns the dialog text as title@message.
        String done = Tenant.answer(AlertDialog.BUTTON_NEUTRAL);
        // The reference number is any run of digits, and the text ends with a newline.
        assertTrue(done, done.matches("Cheque Replacement@Cheque 100231 is replaced by your payment. Reference number \\d+.\n"));

        // After confirmation the cheque list is started again. The default view no longer shows
        // the cheque as PDC, while the "all" filter shows it as REPLACED.
        PaymentScreenActivity again = Robolectric.buildActivity(PaymentScreenActivity.class, nextStarted(replacement, 5000)).setup().get();
        assertTrue(!cheques(again).contains("100231/PDC"));
        again.findViewById(R.id.filter_all).performClick();
        assertTrue(cheques(again).contains("100231/REPLACED"));
    }

    @Test
    public void aDeclinedReplacementLeavesTheCheque() throws Exception {
        CheckReplacemetnActivity replacement = replace(Tenant.open(context, "Cheques", PaymentScreenActivity.class), "200511");
        AppHost.pay(replacement);
        // A declined payment is confirmed with the positive button and reports the request
        // cancelled.
        assertEquals("Cheque Replacement@Request is cancelled.", Tenant.answer(AlertDialog.BUTTON_POSITIVE));
        // A newly opened list still shows the cheque as PDC.
        assertTrue(cheques(Tenant.open(context, "Cheques", PaymentScreenActivity.class)).contains("200511/PDC"));
    }
}
