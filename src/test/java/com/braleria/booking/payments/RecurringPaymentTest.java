/*
 * Tests the recurring payments screen reached through Tenant.open: the list of standing
 * instructions, proceeding with one, the terms dialog, card payment, and the date filter.
 * instruction() waits for the list and finds a row by contract number, and proceed() ticks that
 * row and presses next. proceed clears earlier starts with Tenant.forgetStarts before pressing
 * next, so later reads see only what next started. Dialog texts are read through Tenant.answer,
 * which takes the button constant that closes the dialog. setUp starts the app again before each
 * test.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.text;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.Tenant;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Payments;

/** Grid "Recurring Payments" → RecurringPaymentsActivity: a contract's standing instruction is set up on a card (a 0.00 payment with the recurring terms). */
@RunWith(RobolectricTestRunner.class)
public class RecurringPaymentTest {

    /**
     * Set in setUp before each test and used for every Tenant.open call.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.start();
    }

    /** The listed standing instruction of this contract, once the list is loaded. */
    private static View instruction(RecurringPaymentsActivity screen, String contract) throws Exception {
        ViewGroup list = screen.findViewById(R.id.recurring_listview);
        // The rows appear only once the list has loaded, so the search waits for at least one
        // child.
        waitUntil(20000, () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.recur_contract_number).equals(contract)) return list.getChildAt(i);
        // Reached only when no row shows this contract number, which fails the test.
        throw new AssertionError("no standing instruction of contract " + contract);
    }

    /** Ticks the contract's instruction and proceeds: the pending-transaction check, then the terms to accept. */
    private static void proceed(RecurringPaymentsActivity screen, String contract) throws Exception {
        ViewGroup list = screen.findViewById(R.id.recurring_listview);
        View row = instruction(screen, contract);
        // The row's check view is found by an ID equal to the row's index in the list.
        row.findViewById(list.indexOfChild(row)).performClick();
        // Earlier starts are cleared here, so the card page started after next is the one read
        // later.
        Tenant.forgetStarts(screen);
        screen.findViewById(R.id.recurring_next).performClick();
    }

    @Test
    public void aStandingInstructionIsSetUpOnTheCardAndListedWithItsDates() throws Exception {
        RecurringPaymentsActivity screen = Tenant.open(context, "Recurring Payments", RecurringPaymentsActivity.class);
        // The subscription ID is shown with a leading space, as the assertion expects.
        assertEquals(" 4611000000000001", text(instruction(screen, "4000001"), R.id.recur_subscription_id));
        proceed(screen, "4000001");
        assertEquals("Recurring Payments@\nPayments are taken from your card on each due date.", Tenant.answer(AlertDialog.BUTTON_POSITIVE));
        Payments.acceptNextPayment();
        AppHost.pay(screen);
        String done = Tenant.answer(AlertDialog.BUTTON_NEUTRAL);
        // The regular expression expects the payment reference to be "88" followed by one or more
        // digits.
        assertTrue(done, done.matches("Recurring Payments@Information has been successfully updated.\n  Your payment reference no : 88\\d+"));

        // the list comes again: the instruction under the card's new token, with its three dates
        waitUntil(20000, () -> !text(instruction(screen, "4000001"), R.id.recur_subscription_id).equals(" 4611000000000001"));
        // The row is read again because the list was rebuilt after the update.
        View row = instruction(screen, "4000001");
        ViewGroup dates = row.findViewById(R.id.recur_linear_layout);
        // The updated instruction lists three due dates; the first and third are checked, and the
        // first shows the Modified status.
        assertEquals(3, dates.getChildCount());
        assertEquals("Due 01-01-2027", text(dates.getChildAt(0), R.id.check_date));
        assertEquals("Due 01-03-2027", text(dates.getChildAt(2), R.id.check_date));
        assertEquals("Status: Modified", text(dates.getChildAt(0), R.id.status_tv));
    }

    @Test
    public void aPendingTransactionStopsASecondAttempt() throws Exception {
        RecurringPaymentsActivity screen = Tenant.open(context, "Recurring Payments", RecurringPaymentsActivity.class);
        proceed(screen, "4000002");
        // The terms are accepted but the card page is never paid, so the payment stays pending.
        Tenant.answer(AlertDialog.BUTTON_POSITIVE);
        // the card page is open and not paid yet: the payment is pending
        waitUntil(20000, () -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        // A second screen is opened in the same app while the first payment is still pending.
        RecurringPaymentsActivity again = Tenant.open(context, "Recurring Payments", RecurringPaymentsActivity.class);
        proceed(again, "4000002");
        // The server refuses the second attempt for the same contract while the first transaction
        // is open.
        assertEquals("Contracts@A previous payment transaction already exist.kindly wait for 20 minutes and try again.",
                Tenant.answer(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void nothingChosenIsAskedFor() throws Exception {
        RecurringPaymentsActivity screen = Tenant.open(context, "Recurring Payments", RecurringPaymentsActivity.class);
        instruction(screen, "4000001");
        // Next is pressed with no row ticked, which brings up a prompt to choose one.
        screen.findViewById(R.id.recurring_next).performClick();
        assertEquals("Recurring Payments@Please select a Sub ID to proceed.", Tenant.answer(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void onlyAToDateKeepsTheInstructionsStartingUpToIt() throws Exception {
        RecurringPaymentsActivity screen = Tenant.open(context, "Recurring Payments", RecurringPaymentsActivity.class);
        instruction(screen, "4000001");
        ExpandableListView filters = screen.findViewById(R.id.recurring_expand_listView);
        // Clicking header 0 expands the filter group, whose date views exist only after that.
        filters.performItemClick(filters.getChildAt(0), 0, 0);  // the dates header opens the filters
        waitUntil(5000, () -> screen.findViewById(R.id.date_to_payments) != null);
        screen.findViewById(R.id.date_to_payments).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 10 is the eleventh month.
        picker.updateDate(2026, 10, 15);  // both instructions were set up on 01-11-2026
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the filter run its posted work before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recurring_listview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_recurring_details_text).getVisibility());
        // The second instruction is still listed after the filter.
        instruction(screen, "4000002");
    }
}
