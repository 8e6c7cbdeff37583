package com.braleria.booking.unregistered;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.braleria.booking.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tenant omar signed in to the e-services app, and the grid's screens he opens (until the grid's log-in is in). */
public final class Tenant {

    private Tenant() {
    }

    /** The screen the grid's button opens; a session ID given here replaces the signed-in one first (an expired session). */
    public static <T extends Activity> T open(Context context, String button, Class<T> screen, String... session) throws Exception {
        String reply = WebServiceUtils.invokeSoapService("<Username></Username><Password></Password><PartnerID></PartnerID>",
                "<GetAD_AuthenticateUserReservation xmlns=\"http://tempuri.org/\"><sUserID>omar</sUserID><sPassword>Omar#2026</sPassword></GetAD_AuthenticateUserReservation>", context);
        String sid = reply.substring(reply.indexOf("<SID>") + 5, reply.indexOf("</SID>"));
        context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit().putString("USERNAME", "omar").putString("PASSWORD", "Omar#2026")
                .putString("TENANTNUMBER", "1000101").putString("SESSIONID", session.length > 0 ? session[0] : sid).putString("EMAIL", "omar.haddad@mail.test").commit();
        return Robolectric.buildActivity(screen, new Intent(context, screen)).setup().get();
    }

    /** The session-expired message is shown; its OK returns the next screen (the landing screen). */
    public static Intent sessionExpired(Activity screen) throws Exception {
        AppHost.waitUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Session please Login again", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return AppHost.nextStarted(screen, 5000);
    }

    /** Robolectric keeps every start in one list of starts for a result: the earlier ones are dropped, so that AppHost.pay takes the payment's. */
    public static void forgetStarts(Activity screen) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
    }
}
