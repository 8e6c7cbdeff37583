/*
 * Shows a confirmed reservation in a full-screen dialog and loads its transaction status steps
 * from a SOAP service. onCreateView fills the text views from the values given to the full
 * constructor, logs a Firebase purchase event and calls fetchStatus. When a network is connected,
 * fetchStatus starts StatusFetchTask. Its background step fills the shared fields statuses,
 * message and response, and onPostExecute reads them to show a status list, an alert or a service
 * error. The view-account button opens BookingHomeAccount and finishes the host activity.
 */
package com.braleria.booking.Booking.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.state.ClickTracker;
import app.docs.db.DocumentDatabaseHelper;
import app.model.ListingDetails;
import app.model.StatusItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.booking.Booking.BookingHomeAccount;
import com.braleria.booking.Booking.StatusAdapter;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Bottom sheet confirming a reservation and listing the transaction status steps.
 */
public class ReservationConfirmSheet extends DialogFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView; fetchStatus and the task use progressBar and viewAccountButton, so
     * the view must be created before either runs.
     */
    TextView unitText, propertyText, locationText, reservationNoText, reservationForText, expiresOnText, reservationFeeText, viewAccountButton, reservationTimeMsgText;
    /**
     * transactionId and accountType start as empty strings, but the full constructor overwrites
     * them with whatever it is given.
     */
    String unitName, propertyName, location, reservationNo, expiryDate, reservationFee, expiryTime, reservationHours, transactionId = "", accountType = "";
    Context context;
    RecyclerView statusList;
    /**
     * Cleared and refilled on the background thread each time the task runs, then handed to
     * StatusAdapter on the main thread.
     */
    ArrayList<StatusItem> statuses;
    /**
     * Holds the raw service result, or an empty string after any failure; onPostExecute tests this
     * field, not its parameter.
     */
    Object response;
    ProgressBar progressBar;
    /**
     * Non-empty after a run means the service returned a Message, which shows an alert instead of
     * the status list.
     */
    String message = "";
    FirebaseAnalytics analytics;
    /**
     * Passed to the analytics purchase event as its ITEMS parameter.
     */
    ArrayList<ListingDetails> items = new ArrayList<>();

    /**
     * Leaves every field except the initialised ones unset, while StatusFetchTask needs context
     * and statuses from the full constructor.
     */
    public ReservationConfirmSheet() {
    }

    /**
     * Only the display values, context, transactionId, accountType and items are stored; statuses
     * starts as a new empty list.
     */
    public ReservationConfirmSheet(Context context, String unitName, String propertyName, String locationName, String reservationNo, String expiryTime, String expiryDate, String reservationFee, String reservationHours, String accountType, String reservationNoValue, String reservationBtnName, String propertyType, String logedInUserCountryName, String logedInUserAccountType, String transactionId, ArrayList<ListingDetails> items) {
        this.unitName = unitName;
        this.propertyName = propertyName;
        this.location = locationName;
        this.transactionId=transactionId;
        this.reservationNo = reservationNo;
        this.items=items;
        this.reservationFee = reservationFee;
        this.expiryDate = expiryDate;
        this.context = context;
        this.reservationHours = reservationHours;
        this.expiryTime = expiryTime;
        statuses = new ArrayList<>();
        this.accountType = accountType;

        DocumentDatabaseHelper helper = new DocumentDatabaseHelper(context);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window is only
        // touched when one exists.
        if (dialog != null) {
            // The window fills the screen and its background is transparent, so only the inflated
            // layout's own background shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    public void fetchStatus() {
        // Needs the fragment attached, since getActivity() is dereferenced. With no connected
        // network no task starts, so the progress bar is hidden and the account button enabled here.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new StatusFetchTask().execute();
        } else {
            progressBar.setVisibility(View.GONE);
            viewAccountButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied in onCreate so the theme is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reseved_confirmed_bottemsheet, container, false);

        unitText = view.findViewById(R.id.tv_ReserveSuccess_Unit);
        propertyText = view.findViewById(R.id.tv_ReserveSuccess_Property);
        locationText = view.findViewById(R.id.tv_ReserveSuccess_Location);
        reservationNoText = view.findViewById(R.id.tv_ReserveSuccess_reservationNo);
        reservationForText = view.findViewById(R.id.tv_ReserveSuccess_REservationFor);
        expiresOnText = view.findViewById(R.id.tv_ReserveSuccess_ExpiresOn);
        reservationFeeText = view.findViewById(R.id.tv_ReserveSuccess_ReservFee);
        progressBar = view.findViewById(R.id.progress_bar);
        reservationTimeMsgText = view.findViewById(R.id.tv_reservation_time_msg);

        viewAccountButton = view.findViewById(R.id.tv_button_ViewMyAccount);
        viewAccountButton.setOnClickListener(this);
        // Stays disabled until onPostExecute, so the user cannot leave before the status request
        // finishes, whether it succeeds or fails; fetchStatus enables it when there is no network.
        viewAccountButton.setEnabled(false);

        statusList = view.findViewById(R.id.rc_status);
        viewAccountButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));

        // Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(context);
        // The purchase event carries the transaction id, the currency code "AED", a fixed value
        // string, empty tax and coupon, and the items list as a Serializable.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
        params.putString(FirebaseAnalytics.Param.VALUE, "3000");
        params.putString(FirebaseAnalytics.Param.TAX, "");
        params.putString(FirebaseAnalytics.Param.COUPON, "");
        params.putSerializable(FirebaseAnalytics.Param.ITEMS, items);
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);

        unitText.setText(unitName);
        propertyText.setText(propertyName);
        locationText.setText(location);
        reservationNoText.setText(reservationNo);

        // The expiry date is parsed as year-month-day and shown as day-month-year, joined with
        // expiryTime by " - ".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

        // On a ParseException both expiry views keep their layout text, and the code carries on to
        // the fee and hours.
        try {
            Date date = simpleDateFormat.parse(expiryDate);
            String d = format.format(date);
            reservationTimeMsgText.setText("Your reservation will automatically expire on " + d + " - " + expiryTime + ".");
            expiresOnText.setText(d + " - " + expiryTime);
        } catch (ParseException e) {
        }
        // For example, a reservationHours value of "48" is shown as "48 hours".
        reservationFeeText.setText("AED " + reservationFee);
        reservationForText.setText(reservationHours + " hours");

        // Runs last, after every view it uses has been bound.
        fetchStatus();

        return view;
    }

    @Override
    public void onClick(View v) {

        // The try/finally makes sure onClickEnd runs even if starting the activity throws.
        ClickTracker.onClickStart(v);
        try {
            Intent intent;
            if (v == viewAccountButton) {

                // CLEAR_TOP brings an existing BookingHomeAccount to the top, and the host
                // activity is finished with a fade transition.
                intent = new Intent(context, BookingHomeAccount.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fadeout, R.anim.fadein);
            }
        } finally {
            ClickTracker.onClickEnd();
        }
    }

    /**
     * Loads the transaction status steps from the web service.
     */
    public class StatusFetchTask extends AsyncTask<Void, Void, Object> {

        @Override
        public Object doInBackground(Void... arg) {
            message = "";
            statuses.clear();

            try {
                String headerContent = "<Username></Username>"
                        + "<Password></Password>"
                        + "<PartnerID></PartnerID>"
                        + "";

                String serviceContent = "<GET_PM_TXN_STATUS  xmlns=\"http://tempuri.org/\">"
                        + "<sProcessType>ZSNL</sProcessType>"
                        + "</GET_PM_TXN_STATUS>"
                        + "";

                response = WebServiceUtils.invokeSoapService(headerContent, serviceContent, context);

                XmlParser xmlParser = new XmlParser();
                // The result is converted to a string and parsed as an XML document.
                Document doc = xmlParser.parseXml(response.toString());

                // Each STATUS element becomes one StatusItem built from its child texts, in
                // document order.
                NodeList nodelist3 = doc.getElementsByTagName("STATUS");

                for (int i1 = 0; i1 < nodelist3.getLength(); i1++) {
                    Element e6 = (Element) nodelist3.item(i1);
                    StatusItem statusItem = new StatusItem();
                    statusItem.setMandt(xmlParser.getChildText(e6, "MANDT"));
                    statusItem.setProcessType(xmlParser.getChildText(e6, "PROCESS_TYPE"));
                    statusItem.setStsma(xmlParser.getChildText(e6, "STSMA"));
                    statusItem.setEstat(xmlParser.getChildText(e6, "ESTAT"));
                    statusItem.setTxt30(xmlParser.getChildText(e6, "TXT30"));
                    statusItem.setMobTxt30(xmlParser.getChildText(e6, "MOB_TXT30"));
                    statusItem.setMandt(xmlParser.getChildText(e6, "MANDT"));
                    statuses.add(statusItem);
                }

                // When there are several Table1 elements, only the last one's Message is kept.
                NodeList nodelist4 = doc.getElementsByTagName("Table1");
                for (int i1 = 0; i1 < nodelist4.getLength(); i1++) {
                    Element e6 = (Element) nodelist4.item(i1);
                    message = xmlParser.getChildText(e6, "Message");
                }

            } catch (Exception e) {
                // Any exception blanks response, which sends onPostExecute to the service-error
                // path; statuses may already be partly filled.
                response = "";
            }
            return response;
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the main thread. The progress bar is hidden and the button enabled on every
            // outcome.
            progressBar.setVisibility(View.GONE);
            viewAccountButton.setEnabled(true);

            // An empty response or exactly "251" shows the service error. Otherwise an empty
            // message shows the list and a non-empty one shows an alert.
            if (response.toString().length() != 0 && !(response.toString().equals("251"))) {
                if (message.equals("")) {

                    // The layout manager is vertical and not reversed, whatever its variable name
                    // suggests.
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    statusList.setLayoutManager(horizontalLayoutManager);
                    StatusAdapter statusAdapter = new StatusAdapter(context, statuses, accountType);
                    statusList.setAdapter(statusAdapter);
                    statusList.stopNestedScroll();

                } else {
                    // The alert text is "Status" followed directly by the message and a period.
                    // This cast needs context to be an Activity.
                    TouchIdDialogs.showAlert((Activity) context, "Status" + message + ".", false);
                }
            } else {
                WebServiceUtils.showServiceError(context);
            }
        }


        @Override
        public void onPreExecute() {
            // Shows the progress bar on the main thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
