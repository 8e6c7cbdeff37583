/*
 * Shows the signed-in account and its reservations, and routes taps to the account screens.
 * onCreate fills in name, email, mobile and tenant number, preferring non-empty intent extras over
 * LOGINPREFERENCES, then starts ReservationsTask with the displayed tenant number as the partner.
 * The task fetches the reservations on a worker thread into the reservations list. Its
 * onPostExecute turns each map into a tappable row tagged with that map. onClick tells buttons
 * apart by view identity and rows by their tag type. Rows go to openReservation, which opens lease
 * payment or document upload depending on whether RECNNR is set.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.http.state.ClickTracker;

import com.braleria.booking.unregistered.AnalyticsState;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Account hub after sign-in: shows the signed-in user (from the extras the sign-in sheets put, else
 * from LOGINPREFERENCES) and the partner's reservations, opens the account screens (profile, a
 * reservation's documents or lease payment, feedback, chat, call support), goes back to the booking
 * home, or logs out to BookingMyAccount.
 */
public class BookingHomeAccount extends TimeoutActivity implements View.OnClickListener {

    /** Read by the drawer holder while this screen is current. */
    public static LinearLayout bottomHomeLayout;

    TextView nameText, emailText, mobileText, tenantText, homeButton, logoutButton;
    TextView profileButton, feedbackButton, chatButton, supportButton;
    LinearLayout reservationsLayout;
    /** The fields of each Reservation that Get_ReserveBooking returns (LOCATION, BUILDING, FLAT, RESERVE_NO, ...). */
    final ArrayList<HashMap<String, String>> reservations = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_home_account);

        PreferenceHelper loginPrefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", MODE_PRIVATE);
        Intent intent = getIntent();
        // The static field lets the drawer holder reach this screen's bottom bar; onResume makes
        // the bar visible each time the screen returns.
        bottomHomeLayout = (LinearLayout) findViewById(R.id.ll_bottomHome_layout);
        nameText = (TextView) findViewById(R.id.tv_account_name);
        emailText = (TextView) findViewById(R.id.tv_account_email);
        mobileText = (TextView) findViewById(R.id.tv_account_mobile);
        tenantText = (TextView) findViewById(R.id.tv_account_tenant);
        homeButton = (TextView) findViewById(R.id.tv_account_home);
        logoutButton = (TextView) findViewById(R.id.tv_account_logout);

        // For example, an empty "BpName" extra falls back to the NAME preference, and if that is
        // missing too the field shows "".
        nameText.setText(extraOr(intent, "BpName", loginPrefs, "NAME"));
        emailText.setText(extraOr(intent, "EMail", loginPrefs, "EMAIL"));
        mobileText.setText(extraOr(intent, "Mobile", loginPrefs, "MOBILENUMBER"));
        tenantText.setText(extraOr(intent, "tenantNumber", loginPrefs, "TENANTNUMBER"));
        homeButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        profileButton = (TextView) findViewById(R.id.tv_account_profile);
        feedbackButton = (TextView) findViewById(R.id.tv_account_feedback);
        chatButton = (TextView) findViewById(R.id.tv_account_chat);
        supportButton = (TextView) findViewById(R.id.tv_account_support);
        reservationsLayout = (LinearLayout) findViewById(R.id.ll_account_reservations);
        for (View button : new View[]{profileButton, feedbackButton, chatButton, supportButton}) {
            button.setOnClickListener(this);
        }
        // The partner is read from tenantText after it has been filled, so it is the extra or
        // preference value, or "" when neither exists.
        new ReservationsTask(tenantText.getText().toString()).execute();
    }

    /** Get_ReserveBooking for the partner, read as BookingCustomerDetails reads it; one row per reservation. */
    class ReservationsTask extends AsyncTask<Void, Void, String> {
        final String partner;

        ReservationsTask(String partner) {
            this.partner = partner;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String response = WebServiceUtils.invokeSoapService("<Username></Username><Password></Password><PartnerID></PartnerID>",
                        "<Get_ReserveBooking  xmlns=\"http://tempuri.org/\"><sPartner>" + partner + "</sPartner></Get_ReserveBooking>",
                        BookingHomeAccount.this);
                // A reply of exactly "251" is not parsed; the list stays empty and onPostExecute
                // shows the logout dialog for it.
                NodeList nl = response.equals("251") ? null : new XmlParser().parseXml(response).getElementsByTagName("Reservation");
                for (int i = 0; nl != null && i < nl.getLength(); i++) {
                    HashMap<String, String> fields = new HashMap<>();
                    // Each child element becomes one map entry keyed by its tag name; text and
                    // whitespace nodes are skipped, and when a tag repeats the last value is kept.
                    for (Node n = nl.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) fields.put(n.getNodeName(), n.getTextContent());
                    }
                    // The list is filled on the worker thread, and rows are built from it only in
                    // onPostExecute on the main thread, after the fetch has ended.
                    reservations.add(fields);
                }
                return response;
            } catch (Exception e) {
                // The result becomes "", but any reservations parsed before the exception stay in
                // the list and are still shown as rows.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Rows are still built after the dialog; for "251" the list is empty, so no row is
            // added.
            if (response.equals("251")) {
                WebServiceUtils.showLogoutDialog(BookingHomeAccount.this);
            }
            for (HashMap<String, String> r : reservations) {
                TextView row = new TextView(BookingHomeAccount.this);
                // A RECNNR gives "Pay lease"; otherwise DOCS_UPLOADED equal to "X" gives
                // "Documents uploaded", and any other value or none gives "Upload documents";
                // missing keys print as "null".
                row.setText(r.get("RESERVE_NO") + "  " + r.get("BUILDING") + " / " + r.get("FLAT") + "  "
                        + (hasContract(r) ? "Pay lease" : "X".equals(r.get("DOCS_UPLOADED")) ? "Documents uploaded" : "Upload documents")
                        + "  " + r.get("END_DATE"));
                // The tag carries the reservation map, so onClick recognises a row by its tag type
                // and can pass the map on.
                row.setTag(r);
                row.setOnClickListener(BookingHomeAccount.this);
                reservationsLayout.addView(row);
            }
        }
    }

    private static String extraOr(Intent intent, String extra, SharedPreferences prefs, String key) {
        String value = intent.getStringExtra(extra);
        // A non-empty extra wins; null or "" falls through to the preference, which defaults to
        // "".
        return value != null && !value.equals("") ? value : prefs.getString(key, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is set on every resume, so the tracked screen name follows whichever screen came to
        // the front last.
        AnalyticsState.currentScreen = getClass().getSimpleName();
        bottomHomeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            if (v == homeButton) {
                Intent home = new Intent(this, BookingAdvancedHome.class);
                // CLEAR_TOP reuses a home screen already in the back stack and closes the screens
                // above it; finish() also removes this one.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            } else if (v == logoutButton) {
                // Same keys as the home screen's log-out; the sign-in prompt then takes over.
                PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", MODE_PRIVATE).edit()
                        .remove("TENANTNUMBER").remove("SESSIONID").remove("PASSWORD").remove("LOGGEDIN").commit();
                Intent login = new Intent(this, BookingMyAccount.class);
                // CLEAR_TASK together with NEW_TASK empties the task, so pressing back on the
                // sign-in prompt cannot return to this account screen.
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(login);
                finish();
            } else if (v == profileButton) {
                Intent profile = new Intent(this, BookedProfile.class);
                // The values are copied straight from this screen's intent, so a field filled from
                // LOGINPREFERENCES arrives as null when its extra was absent.
                for (String extra : new String[]{"BpName", "EMail", "Mobile", "UserPass", "emirateID", "sessionId", "tenantNumber", "userName"}) {
                    profile.putExtra(extra, getIntent().getStringExtra(extra));
                }
                startActivity(profile);
            } else if (v == feedbackButton) {
                new FeedbackBottomSheet(this).show(getSupportFragmentManager(), "feedback");
            } else if (v == chatButton) {
                startActivity(new Intent(this, BookingChatWebViewActivity.class));
            } else if (v == supportButton) {
                startActivity(new Intent(this, BookingCallCustomerSupport.class));
            } else if (v.getTag() instanceof HashMap) {
                openReservation((HashMap<String, String>) v.getTag());
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    /** Whether the reservation has a contract (RECNNR). */
    private static boolean hasContract(HashMap<String, String> r) {
        // RECNNR counts only when it is present and non-empty.
        return r.get("RECNNR") != null && !r.get("RECNNR").equals("");
    }

    /** A reservation with a contract (RECNNR) goes to its lease payment, any other to its documents. */
    void openReservation(HashMap<String, String> r) {
        Intent next;
        if (hasContract(r)) {
            next = new Intent(this, BookingLeasePaymentDetails.class);
            next.putExtra("strRecnnr", r.get("RECNNR"));
        } else {
            next = new Intent(this, BookingUploadDocuments.class);
            next.putExtra("RESERVE_NO", r.get("RESERVE_NO"));
            next.putExtra("LEASE_COMMISSION_AMT", r.get("COMISSION"));
            next.putExtra("Bukrs", r.get("BUKRS"));
            next.putExtra("ZZFL_UNIT_NO", r.get("FLAT"));
            // Email comes from the displayed text, so it carries the preference fallback, while
            // sessionId is taken straight from the intent.
            next.putExtra("Email", emailText.getText().toString());
            next.putExtra("sessionId", getIntent().getStringExtra("sessionId"));
        }
        next.putExtra("tenantNumber", tenantText.getText().toString());
        // Both branches add these; the upload screen gets the company code twice, as "Bukrs" and
        // as "BUKRS".
        next.putExtra("BUKRS", r.get("BUKRS"));
        next.putExtra("SWENR", r.get("LOCATION"));
        next.putExtra("SGENR", r.get("BUILDING"));
        startActivity(next);
    }
}
