package com.braleria.booking.unregistered;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;

/** The tenant omar signed in to the e-services app, and the grid's screens he opens (until the grid's log-in is in). */
public final class Tenant {

    private Tenant() {
    }

    public static <T extends Activity> T open(Context context, String button, Class<T> screen) throws Exception {
        String reply = WebServiceUtils.invokeSoapService("<Username></Username><Password></Password><PartnerID></PartnerID>",
                "<GetAD_AuthenticateUserReservation xmlns=\"http://tempuri.org/\"><sUserID>omar</sUserID><sPassword>Omar#2026</sPassword></GetAD_AuthenticateUserReservation>", context);
        String sid = reply.substring(reply.indexOf("<SID>") + 5, reply.indexOf("</SID>"));
        context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit().putString("USERNAME", "omar").putString("PASSWORD", "Omar#2026")
                .putString("TENANTNUMBER", "1000101").putString("SESSIONID", sid).putString("EMAIL", "omar.haddad@mail.test").commit();
        return Robolectric.buildActivity(screen, new Intent(context, screen)).setup().get();
    }
}
