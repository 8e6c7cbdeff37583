/*
 * Books a viewing from the unit-details screen. The test opens the details for Deira one-bedroom
 * units, ticks one unit, and follows the Appointment tap to the visit form. It fills in and
 * submits the form to the stub server. The lead number the server assigns arrives asynchronously
 * in a text view and is checked for its form only.
 */
package com.braleria.booking.unregistered;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;
import static com.braleria.booking.unregistered.LegacySearchTest.openDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.Booking.BookingAppointmentVisit;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PopupDetailsNew's "Appointment": a viewing of the chosen unit, registered by the server as a lead. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @Test
    public void anAppointmentForAUnitReturnsALeadNumber() throws Exception {
        PopupDetailsNew details = openDetails(AppHost.start(), "Deira", "1BR");
        ((LinearLayout) details.findViewById(R.id.listview_details)).getChildAt(1).findViewById(R.id.check).performClick();
        // Row 1 of the details list is ticked first, so the appointment is for that unit. The form
        // shows it as project / building / flat.
        details.findViewById(R.id.tv_Appointment).performClick();

        BookingAppointmentVisit visit = Robolectric.buildActivity(BookingAppointmentVisit.class, nextStarted(details, 10000)).setup().get();
        assertEquals("Creekside Court / B201 / 14", ((TextView) visit.findViewById(R.id.tv_appointment_unit)).getText().toString());
        ((EditText) visit.findViewById(R.id.et_appointment_name)).setText("Nadia Karim");
        ((EditText) visit.findViewById(R.id.et_appointment_email)).setText("nadia.karim@mail.test");
        ((EditText) visit.findViewById(R.id.et_appointment_mobile)).setText("971551234567");
        ((EditText) visit.findViewById(R.id.et_appointment_time)).setText("Saturday 10:00");
        visit.findViewById(R.id.tv_appointment_submit).performClick();

        TextView lead = visit.findViewById(R.id.tv_appointment_lead);
        // The lead text stays empty until the server replies, so its first content ends the wait.
        waitUntil(20000, () -> lead.getText().length() > 0);
        // Only the message's pattern is matched, since the lead number comes from the server.
        assertTrue(lead.getText().toString(), lead.getText().toString().matches("Your appointment request is registered\\. Lead no\\.: \\d+"));
    }
}
