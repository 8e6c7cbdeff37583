/*
 * Follows two entries on the signed-in account hub. The chat tap's intent builds the chat web view
 * activity, and the URL it last loaded must carry the user's id, name, email, phone and a hash as
 * query parameters. Call support builds its activity from the support tap's intent, grants
 * CALL_PHONE first and expects a confirmation dialog whose negative button starts a dial intent.
 */
package com.braleria.booking.Booking;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hub's chat (the chat service's page is outside) and call support. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndSupportTest {

    @Test
    public void chatIsHandedTheAddressBuiltFromTheSignedInUser() throws Exception {
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "sara", "Sara#2026");
        account.findViewById(R.id.tv_account_chat).performClick();
        Intent chat = nextStarted(account, 10000);

        WebView page = Robolectric.buildActivity(BookingChatWebViewActivity.class, chat).setup().get().findViewById(R.id.webviewChat);
        String url = shadowOf(page).getLastLoadedUrl();
        // Values are URL-encoded: the space in the name becomes %20 and the @ in the email %40.
        assertTrue(url, url.contains("&user_id=sara&user_firstName=Sara%20Malik&"));
        assertTrue(url, url.contains("&user_email=sara.malik%40mail.test&user_phoneNo=0559876543&user_hash="));
        // Some parameter ends with this numeric value; the check does not say which.
        assertTrue(url, url.contains("=1000103&"));
    }

    @Test
    public void callSupportDialsTheCallCentreAfterItsDialog() throws Exception {
        BookingHomeAccount account = SignedInAccount.open(AppHost.start(), "sara", "Sara#2026");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        account.findViewById(R.id.tv_account_support).performClick();
        BookingCallCustomerSupport support = Robolectric.buildActivity(BookingCallCustomerSupport.class, nextStarted(account, 10000)).setup().get();

        support.findViewById(R.id.tv_buttonClicktoCall).performClick();
        waitUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call 800wasl (9275)\n24/7 Call Center", shadowOf(dialog).getMessage().toString());
        // The negative button is the one that dials; ACTION_DIAL only opens the dialer with the
        // number, so the test sees an intent and no call is placed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent dial = nextStarted(support, 5000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number joins the '800' and the '9275' shown in the dialog into tel:8009275, with no
        // spaces or brackets.
        assertEquals("tel:8009275", dial.getDataString());
    }
}
