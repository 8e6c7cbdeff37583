/*
 * Collects a visitor's name, email, mobile, ID and preferred visit time for one unit and sends
 * them as an appointment request. onCreate reads the unit's building, location, company code, unit
 * number and booking fee from the intent extras. onClick copies the trimmed inputs into fields and
 * starts AppointmentTask only when name, email, mobile and visit time are all filled. The task
 * builds the SOAP body from those fields on a worker thread and picks LEAD and ErrorMsg out of the
 * reply. onPostExecute then shows the lead or a dialog and dismisses the progress dialog opened in
 * onPreExecute.
 */
package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.http.state.ClickTracker;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A viewing appointment for the unit chosen in PopupDetailsNew: the visitor's details and preferred
 * time go to the server as an appointment lead, and the lead number it answers is shown.
 */
public class BookingAppointmentVisit extends AppCompatActivity implements View.OnClickListener {

    EditText nameInput, emailInput, mobileInput, eidInput, timeInput;
    TextView submitButton, leadText;
    /**
     * getStringExtra returns null for a missing key, so an absent extra replaces these "" defaults
     * with null, and string concatenation then writes it as the text "null".
     */
    String building = "", location = "", companyCode = "", unitNumber = "", bookingFees = "";
    /**
     * These hold a copy of the inputs taken by onClick; doInBackground reads these strings rather
     * than the EditTexts, so the worker thread never touches the views.
     */
    String name = "", email = "", mobile = "", eid = "", visitTime = "";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_appointment_visit_layout);
        building = getIntent().getStringExtra("building");
        location = getIntent().getStringExtra("location");
        companyCode = getIntent().getStringExtra("Bukrs");
        unitNumber = getIntent().getStringExtra("unitnumber");
        bookingFees = getIntent().getStringExtra("bookingFees");
        ((TextView) findViewById(R.id.tv_appointment_unit)).setText(getIntent().getStringExtra("buildingNameNumber") + " / " + unitNumber);
        nameInput = findViewById(R.id.et_appointment_name);
        emailInput = findViewById(R.id.et_appointment_email);
        mobileInput = findViewById(R.id.et_appointment_mobile);
        eidInput = findViewById(R.id.et_appointment_eid);
        timeInput = findViewById(R.id.et_appointment_time);
        leadText = findViewById(R.id.tv_appointment_lead);
        submitButton = findViewById(R.id.tv_appointment_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            name = nameInput.getText().toString().trim();
            email = emailInput.getText().toString().trim();
            mobile = mobileInput.getText().toString().trim();
            eid = eidInput.getText().toString().trim();
            visitTime = timeInput.getText().toString().trim();
            // The ID is the only input not checked, so the request is sent even when it is empty,
            // and then sEIDPassport goes out empty.
            if (name.equals("") || email.equals("") || mobile.equals("") || visitTime.equals("")) {
                TouchIdDialogs.showDismissDialog(this, "Booking@Please enter name, email, mobile number and visit time.", false);
            } else {
                // A new task is created on every valid click because an AsyncTask instance can be
                // executed only once.
                new AppointmentTask().execute();
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    /** Set_EnquiryCreatePartnerAndReserveRentalUnit with sAppointment=X, as the unit enquiry sends it, and the visit time. */
    public class AppointmentTask extends AsyncTask<Void, Void, Object> {
        /**
         * This takes the raw reply, or is reset to "" if anything in the request or the parsing
         * throws.
         */
        Object response = "";
        /**
         * Both stay "" unless the reply holds a Reservation or Error element; onPostExecute
         * chooses its message by which of them is non-empty.
         */
        String leadNumber = "", errorMessage = "";

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(BookingAppointmentVisit.this);
            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                // Only the typed values go through htmlEncode, so characters such as & or < in
                // them become entities and the XML stays well formed; values from the intent
                // extras are inserted as they are.
                String body = "<Set_EnquiryCreatePartnerAndReserveRentalUnit xmlns=\"http://tempuri.org/\">" +
                        "<sFirstName>" + TextUtils.htmlEncode(name) + "</sFirstName><sLastName></sLastName>" +
                        "<sEmail>" + TextUtils.htmlEncode(email) + "</sEmail>" +
                        "<sMobile>" + TextUtils.htmlEncode(mobile) + "</sMobile>" +
                        "<sEIDPassport>" + TextUtils.htmlEncode(eid) + "</sEIDPassport>" +
                        "<sBldgNo>" + building + "</sBldgNo>" +
                        "<sLocation>" + location + "</sLocation>" +
                        "<sFlatUnit>" + unitNumber + "</sFlatUnit>" +
                        "<sReserveAmt>" + bookingFees + "</sReserveAmt>" +
                        "<sComapanyCode>" + companyCode + "</sComapanyCode>" +
                        "<sAppointment>X</sAppointment>" +
                        "<sAppTime>" + TextUtils.htmlEncode(visitTime) + "</sAppTime>" +
                        "</Set_EnquiryCreatePartnerAndReserveRentalUnit>";
                // The header carries empty credential elements; the reply is parsed from its
                // toString form.
                response = WebServiceUtils.invokeSoapService("<Username></Username><Password></Password><PartnerID></PartnerID>", body, BookingAppointmentVisit.this);
                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(response.toString());
                NodeList reservations = doc.getElementsByTagName("Reservation");
                // When several Reservation elements come back, each pass overwrites leadNumber, so
                // the last one wins; the Error loop below does the same for errorMessage.
                for (int i = 0; i < reservations.getLength(); i++) {
                    leadNumber = parser.getChildText((Element) reservations.item(i), "LEAD");
                }
                NodeList errors = doc.getElementsByTagName("Error");
                for (int i = 0; i < errors.getLength(); i++) {
                    errorMessage = parser.getChildText((Element) errors.item(i), "ErrorMsg");
                }
            } catch (Exception e) {
                // Any exception, from the network or from parsing, ends up here; leadNumber and
                // errorMessage keep whatever was set before the failure.
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();
            // A lead takes precedence: if the reply held both a LEAD and an ErrorMsg, only the
            // lead is shown.
            if (!leadNumber.equals("")) {
                leadText.setText("Your appointment request is registered. Lead no.: " + leadNumber);
            } else if (!errorMessage.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAppointmentVisit.this, "Booking@" + errorMessage, false);
            } else {
                // This is reached when neither value was found, for example when the call threw or
                // the reply had no Reservation or Error element.
                TouchIdDialogs.showDismissDialog(BookingAppointmentVisit.this, "Booking@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }
}
