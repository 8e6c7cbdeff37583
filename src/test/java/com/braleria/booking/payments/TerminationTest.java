/*
 * Drives the early-termination flow against the stub server. Selecting one active contract and
 * tapping its termination control shows a dialog whose web view holds the terms. OK on that dialog
 * starts the termination screen, which is built from the started intent so its text lines can be
 * checked. A second case selects two contracts and expects a refusal instead of the dialog.
 */
package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.message;
import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.properties.booking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import stubserver.StubServer;

/** A contract's "Terminate" → its termination terms → OK → the termination screen with that contract's figures. */
@RunWith(RobolectricTestRunner.class)
public class TerminationTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.stop();  // the data as the data file holds it
        context = AppHost.start();
    }

    @Test
    public void terminationScreenShowsTheChosenContractsFigures() throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        View row = Tenant.select(contracts, "Active", "4000001");
        // Tapping the selected row's termination layout is what raises the terms dialog waited for
        // below.
        row.findViewById(R.id.termination_lLayout).performClick();

        // The dialog appears asynchronously, so the wait needs all three conditions: a latest
        // dialog, shown, and holding its web view. Checking them in this order keeps the later
        // calls off a null dialog.
        waitUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wv_customdialog) != null);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // getLastLoadData returns the HTML the dialog loaded as data, so the terms are checked as
        // text and never rendered.
        String page = shadowOf((WebView) terms.findViewById(R.id.wv_customdialog)).getLastLoadData().data;
        // The penalty 10833.33 is 65000 / 6.0 rounded to two places, the same term the
        // final-amount check below rebuilds.
        assertTrue(page, page.contains("Contract 4000001 ends early on " + LocalDate.now()) && page.contains("Penalty: AED 10833.33"));
        terms.findViewById(R.id.bt_custom_webview_Layout_OK).performClick();

        Intent next = nextStarted(contracts, 5000);
        TerminationContractActivity screen = Robolectric.buildActivity(TerminationContractActivity.class, next).setup().get();
        String[] shown = ((TextView) screen.findViewById(R.id.tv_plain_screen_text)).getText().toString().split("\n");
        assertEquals("4000001", shown[1]);
        assertEquals("Penalty: AED 10833.33", shown[2]);
        assertEquals("Open amount: AED 16250.00", shown[5]);
        assertEquals("Vacating date: " + LocalDate.now(), shown[6]);
        // The unused amount is read from the screen rather than fixed here. It serves only as an
        // input to the final-amount check.
        double unused = Double.parseDouble(shown[4].replace("Unused amount: AED ", ""));
        // the final amount is rounded once, from the unrounded unused rent
        assertTrue(shown[3], shown[3].matches("Final amount: AED \\d+\\.\\d{2}"));
        // Worked example: 65000 / 6.0 = 10833.333… for the penalty, plus 16250 open gives
        // 27083.33. Less the shown unused amount, this must match the final amount within 0.01,
        // which allows for its single rounding.
        assertEquals(65000 / 6.0 + 16250 - unused, Double.parseDouble(shown[3].replace("Final amount: AED ", "")), 0.01);
    }

    @Test
    public void onlyOneContractAtATimeMayBeTerminated() throws Exception {
        ContractScreenActivity contracts = Tenant.openContracts(context);
        Tenant.select(contracts, "Active", "4000001");
        View row = Tenant.select(contracts, "Active", "4000002");
        row.findViewById(R.id.termination_lLayout).performClick();
        // Selecting a second contract first makes the same tap end in this refusal rather than the
        // terms dialog.
        assertEquals("Termination@Multi contracts not allowed for termination.", message());
    }
}
