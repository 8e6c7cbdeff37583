/*
 * Calls WebServiceUtils.invokeSoapService directly with a prepared context to check two failure
 * replies. A session the server does not accept comes back as the string "251". A server that
 * cannot be reached gives an empty string rather than an exception.
 */
package com.braleria.booking.unregistered;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.braleria.booking.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encrypted SOAP tunnel's error paths, as the screens see them. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilsTest {

    @Test
    public void unknownSessionComesBackAs251() throws Exception {
        Context context = AppHost.start();
        // The sign-in preferences are written by hand with a session ID the server does not know,
        // so the call gets through and is refused by the server.
        context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("USERNAME", "sara").putString("PASSWORD", "Sara#2026")
                .putString("TENANTNUMBER", "1000103").putString("SESSIONID", "expired-session").commit();

        String reply = WebServiceUtils.invokeSoapService("<Username></Username>",
                "<setAD_logoutUser xmlns=\"http://tempuri.org/\" />", context);

        assertEquals("251", reply);
    }

    @Test
    public void unreachableServerGivesAnEmptyReply() throws Exception {
        Context context = AppHost.start();
        // The service URL is pointed at port 9 on the loopback address, where nothing is expected
        // to answer, so the connection itself fails.
        context.getSharedPreferences("WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("WSURLPath", "http://127.0.0.1:9/PropertyWS.asmx").commit();

        String reply = WebServiceUtils.invokeSoapService("<Username></Username>",
                "<GET_SERVICE_STATUS xmlns=\"http://tempuri.org/\"><sLangu>EN</sLangu></GET_SERVICE_STATUS>", context);

        assertEquals("", reply);
    }
}
