/*
 * Robolectric tests for raising service requests on the tenant's form. The first test picks type,
 * category, sub-category, an appointment and a photo, then submits. It reads the ticket number
 * from the dialog and checks the stub server's record. It then finds that ticket in the request
 * list and opens its details. The other two tests show a request being refused: first for a
 * missing category or a short mobile number, then for a session lost at submit.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.unregistered.Tenant.answer;
import static com.braleria.booking.unregistered.ServiceRequestForm.appointIn;
import static com.braleria.booking.unregistered.ServiceRequestForm.attachPhoto;
import static com.braleria.booking.AppHost.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Requests;
import stubserver.StubServer;

/** The tenant raises a service request with a photo, finds it in the request list and opens its ticket. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    @Test
    public void maintenanceRequestWithAPhotoGetsATicketThatTheListShows() throws Exception {
        Context context = AppHost.start();
        NewServiceRequestScreenActivity form = ServiceRequestForm.open(context);
        // open waits until a unit is chosen; the first rental unit is B101/201.
        assertEquals("B101/201", ((TextView) form.findViewById(R.id.Request_On_btn)).getText().toString());
        pick(form, R.id.Request_type_btn, "Maintenance");
        pick(form, R.id.Category_btn, "Air conditioning");
        pick(form, R.id.sub_ategory_btn, "Not cooling");
        // The appointment is set 26 hours ahead through the date and then the time picker.
        appointIn(form, 26);
        attachPhoto(form, "Bedroom unit");
        // One child row in the document list means the uploaded photo was attached once.
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.listview_details)).getChildCount());
        ((EditText) form.findViewById(R.id.Message_edit)).setText("The bedroom AC blows warm air");
        ((EditText) form.findViewById(R.id.mobilenum_txt)).setText("971501234567");
        form.findViewById(R.id.newrequest_submitBtn).performClick();

        String shown = answer(DialogInterface.BUTTON_NEUTRAL);
        // The ticket number is the digits between "Your request number is " and the next period.
        Matcher ticket = Pattern.compile("Your request number is (\\d+)\\.").matcher(shown);
        assertTrue(shown, ticket.find());
        String no = ticket.group(1);
        assertEquals(TransactionsScreenActivity.class.getName(), nextStarted(form, 20000).getComponent().getClassName());
        // The stub server keeps fields as strings, so the single attached photo reads "1".
        assertEquals("1", Requests.request("no", no, "files"));
        assertEquals("The bedroom AC blows warm air", Requests.request("no", no, "message"));
        assertEquals("AC01", Requests.request("no", no, "category"));
        assertEquals("4000001", Requests.request("no", no, "contract"));

        form.findViewById(R.id.toollbar_right_image).performClick();
        ServiceRequestsScreenActivity requests = Robolectric.buildActivity(ServiceRequestsScreenActivity.class, nextStarted(form, 20000)).setup().get();
        ListView list = requests.findViewById(R.id.listview_request);
        // The list fills after the screen opens; this waits until the adapter is set and has at
        // least one row.
        waitUntil(20000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Each row view is built from the adapter and its building_no_tv is compared with the
        // ticket number; a matching row's parent is clicked to open that ticket.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.building_no_tv);
            if (row.getText().toString().trim().equals(no)) ((android.view.View) row.getParent()).performClick();
        }
        // The click's start is the ticket details intent, built into its own screen below.
        Intent details = nextStarted(requests, 20000);
        TicketNumberDetails ticketDetails = Robolectric.buildActivity(TicketNumberDetails.class, details).setup().get();
        String text = ((TextView) ticketDetails.findViewById(R.id.tv_plain_screen_text)).getText().toString();
        // The details text must name the ticket, the unit, the type and the category together.
        assertTrue(text, text.contains(no) && text.contains("B101/201") && text.contains("Maintenance") && text.contains("Air conditioning"));
    }

    @Test
    public void aRequestWithoutCategoryOrWithAShortMobileNumberIsAskedForAndNotSent() throws Exception {
        NewServiceRequestScreenActivity form = ServiceRequestForm.open(AppHost.start());
        pick(form, R.id.Request_type_btn, "Complaint");
        form.findViewById(R.id.newrequest_submitBtn).performClick();
        // Submitting with only a type set is refused with a request to select the category.
        assertEquals("Request New Service@Please select the Category.", answer(DialogInterface.BUTTON_POSITIVE));

        pick(form, R.id.Category_btn, "Noise");
        pick(form, R.id.sub_ategory_btn, "Neighbours");
        ((EditText) form.findViewById(R.id.Message_edit)).setText("Loud music every night");
        // the mobile number the log-in filled in has 10 digits; the form takes 12
        form.findViewById(R.id.newrequest_submitBtn).performClick();
        // The 10-digit number filled in at log-in is rejected, since a 12-digit one is required.
        assertEquals("Please provide valid mobile number.", answer(DialogInterface.BUTTON_POSITIVE));
        // No stub record carries this message, so the refused form sent nothing.
        assertEquals("", Requests.request("message", "Loud music every night", "no"));
    }

    @Test
    public void anExpiredSessionAtSubmitSendsTheTenantBackToTheLandingScreen() throws Exception {
        Context context = AppHost.start();
        NewServiceRequestScreenActivity form = ServiceRequestForm.open(context);
        pick(form, R.id.Request_type_btn, "Complaint");
        pick(form, R.id.Category_btn, "Noise");
        pick(form, R.id.sub_ategory_btn, "Neighbours");
        ((EditText) form.findViewById(R.id.Message_edit)).setText("Barking dog");
        ((EditText) form.findViewById(R.id.mobilenum_txt)).setText("971501234567");
        StubServer.stop();
        StubServer.start();  // a restarted server knows no session
        // The form still holds the old session id, which the restarted server does not know.
        form.findViewById(R.id.newrequest_submitBtn).performClick();

        // An unknown session sends the tenant to LandingScreen; sessionExpired returns the started
        // intent.
        assertEquals(LandingScreen.class.getName(), Tenant.sessionExpired(form).getComponent().getClassName());
        assertEquals("", Requests.request("message", "Barking dog", "no"));
        // The stored SESSIONID is cleared to an empty string.
        assertEquals("", context.getSharedPreferences("LOGINPREFERENCES", Context.MODE_PRIVATE).getString("SESSIONID", ""));
    }
}
