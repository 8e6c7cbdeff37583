/*
 * Shows the customer's name, email and mobile number taken from the launching Intent, then fetches
 * that customer's reservations from a SOAP service and lists them. The fetch runs in
 * LoadReservationsTask and only when a network connection is active. It parses Reservation, Error
 * and Table1 elements out of the XML reply. The task writes into fields of the activity: the
 * reservation list, errorMessage and the single-value fields such as reserveNo. onPostExecute and
 * the My Reservations click handler read those fields afterwards. The single-value fields keep
 * only the last Reservation parsed, so the button forwards that one reservation's details.
 */
package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.ListingDetails;
import app.http.state.ClickTracker;

import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingCustomerDetails extends AppCompatActivity implements View.OnClickListener {
    ListView propertyListView;
    LinearLayout myBookingsLayout;
    TextView customerNameView, emailView, mobileView, myReservationsButton;
    TextView personalDetailsLabel, emailLabel, contactLabel, myBookingsLabel;
    ProgressDialog progressDialog;
    Object response = "";
    ArrayList<ListingDetails> reservations;
    String errorMessage = "", bpName = "", email = "", mobile = "";
    String tenantNumber = "", bukrs = "", location = "", building = "", flat = "", commission = "", reserveNo = "";
    String timeRemaining = "";
    public Toolbar toolbar;
    TextView titleView;

    @Override
    public void onClick(View v) {
        // Enter and exit tracking are paired in try/finally, so onClickExit still runs if building
        // the Intent or startActivity throws.
        ClickTracker.onClickEnter(v);
        try {
            // myBookingsLayout is also registered with this listener but has no branch here, so
            // clicks on it are only tracked.
            if (myReservationsButton == v) {
                Intent intent = new Intent(BookingCustomerDetails.this, BookingReservationDetails.class);
                // CLEAR_TOP means that if the reservation details activity is already in the task,
                // the activities above it are closed instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // These values come from the last Reservation parsed in doInBackground. Before the
                // task finishes, or when it found none, they are still empty strings. tenantNumber
                // instead comes from the launching Intent and may be null if that extra was
                // absent.
                intent.putExtra("tenantNumber", tenantNumber);
                intent.putExtra("BUKRS", bukrs);
                intent.putExtra("SWENR", location);
                intent.putExtra("SGENR", building);
                intent.putExtra("LEASE_COMMISSION_AMT", commission);
                intent.putExtra("TIME_REM", timeRemaining);
                intent.putExtra("RESERVE_NO", reserveNo);
                intent.putExtra("TIME_REM", timeRemaining);
                intent.putExtra("Email", email);
                intent.putExtra("ZZFL_UNIT_NO", flat);
                startActivity(intent);

            }
        }finally {
            ClickTracker.onClickExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_customer_details_layout);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because titleView inside the toolbar shows the screen title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d5d4d4")));
        titleView = (TextView) findViewById(R.id.toollbar_title);
        titleView.setText(R.string.booking_resconfm_text);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        findViewById(R.id.toolbar_view_divider).setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    onBackPressed();
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        reservations = new ArrayList<ListingDetails>();
        reservations.clear();
        bpName = getIntent().getStringExtra("BpName");
        email = getIntent().getStringExtra("EMail");
        mobile = getIntent().getStringExtra("Mobile");
        tenantNumber = getIntent().getStringExtra("tenantNumber");
        myBookingsLayout = (LinearLayout) findViewById(R.id.ll_myBookings);
        myReservationsButton = (TextView) findViewById(R.id.tv_buttonMyReseravatiion);
        myReservationsButton.setOnClickListener(this);
        myBookingsLayout.setOnClickListener(this);
        // The bookings section stays hidden until onPostExecute finds a non-empty reservation
        // number.
        myBookingsLayout.setVisibility(View.GONE);
        propertyListView = (ListView) findViewById(R.id.lv_property_listview);
        emailView = (TextView) findViewById(R.id.tv_emailId);
        mobileView = (TextView) findViewById(R.id.tv_mobile_number);
        personalDetailsLabel = (TextView) findViewById(R.id.label_Personal_Details);
        emailLabel = (TextView) findViewById(R.id.label_email);
        contactLabel = (TextView) findViewById(R.id.label_contact);
        myBookingsLabel = (TextView) findViewById(R.id.lable_mybookings);

        customerNameView = (TextView) findViewById(R.id.label_customerName);
        customerNameView.setText(bpName);
        emailView.setText(email);
        mobileView.setText(mobile);
        customerNameView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        emailView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        mobileView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        personalDetailsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        emailLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        contactLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        myBookingsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        emailView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        myReservationsButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        // The task starts only with an active, connected network. Otherwise the dialog is shown
        // and the bookings section never appears.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(BookingCustomerDetails.this.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new LoadReservationsTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(BookingCustomerDetails.this, "Booking@NetworkConnection not available.", false);
        }
    }

    /**
     * Runs the reservation lookup off the UI thread. It fills the outer activity's fields, which
     * onPostExecute then uses to decide between showing the list, showing an error or doing
     * nothing.
     */
    public class LoadReservationsTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {

            // The Material dialog theme exists only from Lollipop on, so older devices fall back
            // to the default ProgressDialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                progressDialog = new ProgressDialog(BookingCustomerDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog(BookingCustomerDetails.this);
            progressDialog.setMessage("" + getString(R.string.plzWait));
            // The dialog cannot be dismissed, which blocks the screen until onPostExecute closes
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Resetting response lets onPostExecute recognise a failed run: the catch block leaves
            // it empty as well.
            response = "";
        }

        @Override
        protected Object doInBackground(Void... in) {

            try {
                String authenticationInfo = new StringBuilder()
                        .append("<Username></Username>")
                        .append("<Password></Password>")
                        .append("<PartnerID></PartnerID>")
                        .append("")
                        .toString();

                // The request calls Get_ReserveBooking and passes the tenant number as sPartner.
                String soapaction = "<Get_ReserveBooking  xmlns=\"http://tempuri.org/\">"
                        + "<sPartner>" + tenantNumber + "</sPartner>" + "</Get_ReserveBooking>";
                // The reply is stored in the response field, and onPostExecute checks that field
                // rather than its resultValue parameter.
                response = WebServiceUtils.invokeSoapService(authenticationInfo,
                        soapaction, BookingCustomerDetails.this);
                XmlParser xmlparser = new XmlParser();
                Document doc = xmlparser.parseXml(response.toString());

                // Each Reservation element becomes one ListingDetails in the shared reservations
                // list, which the adapter later displays.
                NodeList nl = doc.getElementsByTagName("Reservation");
                // Clearing first keeps a repeated run from appending duplicates.
                reservations.clear();
                for (int i = 0; i < nl.getLength(); i++) {
                    ListingDetails listingDetails = new ListingDetails();
                    Element e = (Element) nl.item(i);

                    listingDetails.setLocation(xmlparser.getChildText(e, "LOCATION"));// location
                    listingDetails.setBuilding(xmlparser.getChildText(e, "BUILDING"));// building
                    listingDetails.setFlat(xmlparser.getChildText(e, "FLAT"));// flat
                    listingDetails.setCommission(xmlparser.getChildText(e, "COMISSION"));// comission
                    listingDetails.setBukrs(xmlparser.getChildText(e, "BUKRS"));// bukrs
                    listingDetails.setReserveNo(xmlparser.getChildText(e, "RESERVE_NO"));// reserve no
                    listingDetails.setTimeRemaining(xmlparser.getChildText(e, "TIME_REM"));// time remaining

                    // These fields are overwritten on every pass. For example, with reservations
                    // R1 then R2, reserveNo and the others end up holding R2's values.
                    bukrs = xmlparser.getChildText(e, "BUKRS");
                    location = xmlparser.getChildText(e, "LOCATION");
                    building = xmlparser.getChildText(e, "BUILDING");
                    flat = xmlparser.getChildText(e, "FLAT");
                    commission = xmlparser.getChildText(e, "COMISSION");
                    reserveNo = xmlparser.getChildText(e, "RESERVE_NO");
                    timeRemaining = xmlparser.getChildText(e, "TIME_REM");

                    reservations.add(listingDetails);
                    // The preference is rewritten on each pass, so the stored "reserve_Noge" ends
                    // up as the last reservation number. commit writes synchronously, which is
                    // acceptable here because this runs on the worker thread.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BookingCustomerDetails.this);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("reserve_Noge", reserveNo);
                    edit.commit();
                }
                // With several Error elements, errorMessage keeps the ErrorMsg of the last one.
                NodeList nlError = doc.getElementsByTagName("Error");
                if (nlError.getLength() != 0) {
                    for (int i = 0; i < nlError.getLength(); i++) {
                        Element e = (Element) nlError.item(i);
                        errorMessage = xmlparser.getChildText(e, "ErrorMsg");
                    }
                }

                // Table1 elements are read after Error ones, so any Message found here replaces an
                // ErrorMsg set above.
                NodeList errorNodes = doc.getElementsByTagName("Table1");
                for (int i = 0; i < errorNodes.getLength(); i++) {
                    Element e = (Element) errorNodes.item(i);
                    errorMessage = xmlparser.getChildText(e, "Message");
                }
            } catch (Exception ex) {
                // Any exception, from the call, parsing or casts, empties response so
                // onPostExecute shows nothing. Reservations added before the failure stay in the
                // list.
                response = "";
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object resultValue) {
            // Dismiss only when still showing, so a dialog that is already gone is not closed
            // twice.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // An empty reply, from an exception or an empty service result, ends silently with no
            // dialog.
            if (response.toString().length() != 0) {
                if (errorMessage.equals("")) {
                    // reserveNo starts as "" and is set only inside the Reservation loop, so the
                    // list appears only when at least one reservation was parsed.
                    if (!reserveNo.equals("")) {
                        myBookingsLayout.setVisibility(View.VISIBLE);
                        PropertyAdapter adapter = new PropertyAdapter(BookingCustomerDetails.this, reservations);
                        propertyListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any non-empty error text wins over parsed reservations, and a trailing
                    // period is appended for the dialog.
                    TouchIdDialogs.showDismissDialog(BookingCustomerDetails.this, errorMessage + ".", false);
                }
            }
        }
    }

    /**
     * Binds reservations to rows of propertylist_layout. It holds the same list object it is
     * given, so later changes to the activity's list affect what it shows.
     */
    public class PropertyAdapter extends BaseAdapter {
        private ArrayList<ListingDetails> reservations;

        public PropertyAdapter(Context context,
                               ArrayList<ListingDetails> reservation) {
            this.reservations = reservation;
        }

        @Override
        public int getCount() {
            return reservations.size();
        }

        @Override
        public Object getItem(int position) {
            return reservations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, because ListingDetails supplies none here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when the ListView has no recycled row to reuse. A recycled
            // row just gets new text and typefaces.
            if (convertView == null) {
                convertView = LayoutInflater.from(BookingCustomerDetails.this)
                        .inflate(R.layout.propertylist_layout, parent, false);
            }

            final ListingDetails mPlaces = (ListingDetails) getItem(position);
            TextView buldNoLabel = (TextView) convertView.findViewById(R.id.tv_proprtylist_buildingno_label);
            TextView unitNoLabel = (TextView) convertView.findViewById(R.id.tv_proprtylist_unitNo_label);
            TextView buldNoValue = (TextView) convertView.findViewById(R.id.tv_proprtylist_buildingNo);
            TextView unitNoValue = (TextView) convertView.findViewById(R.id.tv_proprtylist_unitNo);
            buldNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(BookingCustomerDetails.this, "akrobat_bold"));
            unitNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(BookingCustomerDetails.this, "akrobat_bold"));
            buldNoValue.setTypeface(WebServiceUtils.loadAkrobatFont(BookingCustomerDetails.this, "akrobat_bold"));
            unitNoValue.setTypeface(WebServiceUtils.loadAkrobatFont(BookingCustomerDetails.this, "akrobat_bold"));

            // Each row shows the item's building number and unit number.
            buldNoValue.setText(mPlaces.getBuildingNo());
            unitNoValue.setText(mPlaces.getUnitNo());
            // Rows get a listener that does nothing except record the click through ClickTracker.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        // rows are not clickable targets
                    }finally {
                        ClickTracker.onClickExit();
                    }
                }
            });
            return convertView;
        }

    }


}
