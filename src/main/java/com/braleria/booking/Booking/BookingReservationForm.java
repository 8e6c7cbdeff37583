/*
 * Collects a tenant's details for a rental unit, reserves the unit over SOAP, takes the booking
 * fee through a web payment screen, and then records or cancels that payment. Control runs in one
 * chain. onClick validates the form and starts ReserveRentalUnitTask, whose result calls
 * startPaymentGateway. PaymentActivity returns to onActivityResult, which parses the gateway reply
 * and starts either ReservePaymentTask or CancelPaymentTask, and a successful ReservePaymentTask
 * starts CheckAndCreateUserTask, which opens the confirmation screen. The steps pass data only
 * through the activity's fields, such as partnerId and receiptNumber from the rental reply, so
 * each task relies on earlier steps having filled them, and all tasks share the single
 * progressDialog field.
 */
package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import com.braleria.booking.payments.Md5Util;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Activity that serves as its own click listener for the terms checkbox and the reserve button. It
 * keeps all request and response data in fields, so the AsyncTask inner classes and
 * onActivityResult can read what earlier steps wrote.
 */
public class BookingReservationForm extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    TextView toolbarTitle;
    TextView nameLabel, emailLabel, contactNumberLabel, eidLabel, buildingNumberLabel,messageLabel,unitNumberLabel,termsTextView;
    TextView bookingFeesLabel,bookingFeesView;
    EditText nameInput, emailInput, mobileInput, eidInput, buildingNumberInput;
    TextView unitNumberView;
    TextView reserveButton;
    /**
     * buildingName, location and buildingNameNumber come from the launching intent in onCreate.
     * The two date strings hold today's date in yyyy-MM-dd and yyyyMMdd form for the payment
     * records.
     */
    String buildingName = "", location = "", currentDateDashed = "", currentDateCompact = "", buildingNameNumber = "";
    /**
     * Trimmed form values captured on the reserve click. ReserveRentalUnitTask sends these fields
     * on its background thread, not the live EditText contents.
     */
    String userName = "", userEmailInput = "", userMobileInput = "", userEid = "";
    /**
     * Intent extras. bookingFees is shown with an AED suffix and also parsed into
     * bookingFeeAmount, and companyCode goes into both the rental request and the payment update.
     */
    String unitNumber = "",bookingFees="",companyCode = "";
    ProgressDialog progressDialog;
    ImageView termsCheckBox;
    /**
     * Flipped by each tap on termsCheckBox; the reserve button refuses to proceed while it is
     * false.
     */
    boolean termsAccepted = false;
    /**
     * partnerId is filled from the PARTNER element of the rental reply and reused as the partner
     * in the payment, cancel and user requests. paymentUrl holds the last gateway URL built.
     */
    String partnerId = "",paymentUrl = "";
    /**
     * Reservation results read from the payment update reply and passed as extras to the
     * confirmation screen.
     */
    String reserveNumber = "",reserveDays ="",reserveTime ="",reserveHours="";
    /**
     * Numeric form of bookingFees; startPaymentGateway opens the gateway only when this is above
     * zero.
     */
    double bookingFeeAmount = 0.0;
    /**
     * Apart from receiptNumber, these are filled from the decoded gateway reply in
     * onActivityResult. receiptNumber comes from the rental reply, is sent to the gateway as
     * ref_no, and must equal the returned req_reference_number.
     */
    String receiptNumber = "",paymentResponseData = "",referenceNumber = "",authCode = "",transactionId = "",decision = "";
    String profileId = "",transactionUuid = "",requestAmount = "",requestCurrency = "",paymentMethod = "",reasonCode = "";
    String authAmount = "",authTransRefNo = "",authResponse = "",authAvsCode = "",authAvsCodeRaw = "";
    String authCvResult = "",authCvResultRaw = "",paymentMessage = "",paymentToken = "",recurringFrequency = "";
    String recurringInstallments = "",recurringAmount = "",recurringStartDate = "",siStatus = "";
    /**
     * expectedToken is what the returned token key must equal before any follow-up request is
     * sent. errorMessage is shared by ReservePaymentTask and CheckAndCreateUserTask, while
     * ReserveRentalUnitTask keeps its own field of the same name.
     */
    String expectedToken = "",paymentToken2 = "",errorMessage = "";
    /**
     * Raw service replies kept as Object. Only the length of their toString text is checked, to
     * tell an empty reply from a real one.
     */
    Object rentalResponse,cancelResponse,userResponse;
    /**
     * bpName, userEmail, userMobile and tenantNumber come from the User element of
     * CheckAndCreateUserTask's reply. leadNumber and reservationNumber come from the rental reply.
     */
    String bpName,userEmail,userMobile,tenantNumber,leadNumber,reservationNumber;


    /**
     * Builds the gateway URL and opens PaymentActivity for a result under request code 1011, which
     * onActivityResult matches. The token is Md5Util.md5 of receiptNumber, the fee text and the
     * literal "0.00" joined together. For example, with receiptNumber "R1" and a fee of 500, the
     * hashed text is "R1500.00.00". A fee of zero or less launches nothing and leaves the form
     * unchanged.
     */
    private void startPaymentGateway() {

        if(bookingFeeAmount > 0.0) {
            // String.valueOf on a double keeps at least one decimal, so 500 becomes "500.0". This
            // exact text goes both into the hash and into the amt parameter, which keeps the two
            // consistent.
            String mAmount = String.valueOf(bookingFeeAmount);
            String mTotAmount = receiptNumber+mAmount+"0.00";
            String mToken = Md5Util.md5(mTotAmount);

            // The query carries the token, the amount, the receipt number as ref_no, the app
            // scheme as the resume URL, the user's email and the server environment. token= is
            // appended directly, so the base URL resource has to end where a query can begin.
            paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL)+"token="+mToken+"&amt="+mAmount+"&ref_no="+receiptNumber+"&locale=en-US"+"&eservsource=3000"+"&sap-wd-resumeurl="+ getResources().getString(R.string.propertybook_scheme)+"&email="+userEmailInput+"&env="+getResources().getString(R.string.server);

            Intent openWeb = new Intent(this, PaymentActivity.class);
            openWeb.putExtra("paymentInput", paymentUrl);
            startActivityForResult(openWeb, 1011);
        }
    }

    /**
     * Returns true only for non-empty text that matches Android's EMAIL_ADDRESS pattern; empty or
     * null input returns false before the matcher runs.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Handles the return from PaymentActivity. Only RESULT_OK with request code 1011 and a
     * non-null intent is processed, and a null or empty mResponseData extra is ignored without a
     * message. The reply is decoded into the payment fields and then checked in order: decoded
     * text present, decision present, token match, and reference equal to receiptNumber. Only
     * after all four pass is a network request started: ReservePaymentTask for ACCEPT,
     * CancelPaymentTask otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1011 && data != null) {

                String response = "";
                Bundle extras = data.getExtras();
                if (extras != null) {
                    response = extras.getString("mResponseData");
                }
                if (response != null) {
                    if (!response.equals("")) {
                        // The gateway response carries base64 encoded key=value pairs after the first '='
                        String[] temp = response.split("=");
                        try {
                            // Every parsed field is cleared first, so values from an earlier
                            // payment attempt cannot survive into this one when the new reply
                            // lacks a key.
                            referenceNumber = "";
                            paymentResponseData = "";
                            authCode = "";
                            paymentToken = "";
                            paymentToken2 = "";
                            transactionId = "";
                            decision = "";
                            profileId = "";
                            transactionUuid = "";
                            requestAmount = "";
                            requestCurrency = "";
                            paymentMethod = "";
                            reasonCode = "";
                            authAmount = "";
                            authTransRefNo = "";
                            authResponse = "";
                            authAvsCode = "";
                            authAvsCodeRaw = "";
                            authCvResult = "";
                            authCvResultRaw = "";
                            paymentMessage = "";
                            recurringFrequency = "";
                            recurringInstallments = "";
                            recurringAmount = "";
                            recurringStartDate = "";
                            // Only the piece between the first and second '=' is decoded; for a
                            // reply shaped like "data=PAYLOAD" that piece is PAYLOAD. The bytes
                            // are read as UTF-8. An IOException leaves paymentResponseData empty,
                            // and the checks below report that as a missing reference number.
                            byte[] data1 = Base64.decode(temp[1], Base64.DEFAULT);
                            paymentResponseData = new String(data1, "UTF-8");
                            ArrayList<String> tokens;
                            tokens = new ArrayList<String>();
                            // Created with the default whitespace delimiters. The first
                            // nextToken("&") below switches the delimiter set to '&' for the rest
                            // of the scan.
                            StringTokenizer st = new StringTokenizer(paymentResponseData);

                            //Create KeyValue pair
                            ArrayList<Map> keyValueList = new ArrayList<Map>();
                            String key = "";
                            String value = "";
                            keyValueList.clear();

                            // The first hasMoreTokens test still uses whitespace delimiters. Input
                            // such as "&&" passes that test, yet nextToken("&") then finds nothing
                            // and throws. The catch ends tokenizing and keeps whatever pieces were
                            // already collected.
                            try {

                                while (st.hasMoreTokens()) {
                                    tokens.add(st.nextToken("&"));
                                }

                            } catch (NoSuchElementException e) {
                            }

                            // Each '&' piece is split on '='. "a=1" stores a→1. A lone "a" makes
                            // the second nextToken throw, so it is skipped. "a=1=b" stores a→1 and
                            // then drops b, so a value containing '=' is cut at its first '='.
                            for (Iterator iterator = tokens.iterator(); iterator.hasNext(); ) {
                                String token = (String) iterator.next();

                                StringTokenizer st2 = new StringTokenizer(token, "=");
                                while (st2.hasMoreTokens()) {
                                    try {

                                        key = st2.nextToken();
                                        value = st2.nextToken();
                                        // Each pair gets its own one-entry map, so keyValueList
                                        // keeps repeated keys in arrival order.
                                        HashMap entry = new HashMap();
                                        entry.put(key, value);
                                        keyValueList.add(entry);

                                    } catch (NoSuchElementException e) {
                                    }
                                }
                            }
                            // Scans every pair and copies known keys into fields. When a key
                            // repeats, the later pair overwrites the earlier one; keys not listed
                            // here are ignored.
                            for (int i = 0; i < keyValueList.size(); i++) {
                                if (keyValueList.get(i).containsKey("req_reference_number")) {
                                    referenceNumber = (String) keyValueList.get(i).get("req_reference_number");
                                }
                                if (keyValueList.get(i).containsKey("auth_code")) {
                                    authCode = (String) keyValueList.get(i).get("auth_code");
                                }
                                if (keyValueList.get(i).containsKey("transaction_id")) {
                                    transactionId = (String) keyValueList.get(i).get("transaction_id");
                                }
                                if (keyValueList.get(i).containsKey("decision")) {
                                    decision = (String) keyValueList.get(i).get("decision");
                                }

                                if (keyValueList.get(i).containsKey("req_profile_id")) {
                                    profileId = (String) keyValueList.get(i).get("req_profile_id");
                                }

                                if (keyValueList.get(i).containsKey("req_transaction_uuid")) {
                                    transactionUuid = (String) keyValueList.get(i).get("req_transaction_uuid");
                                }

                                if (keyValueList.get(i).containsKey("req_amount")) {
                                    requestAmount = (String) keyValueList.get(i).get("req_amount");
                                }

                                if (keyValueList.get(i).containsKey("req_currency")) {
                                    requestCurrency = (String) keyValueList.get(i).get("req_currency");
                                }

                                if (keyValueList.get(i).containsKey("req_payment_method")) {
                                    paymentMethod = (String) keyValueList.get(i).get("req_payment_method");
                                }

                                if (keyValueList.get(i).containsKey("reason_code")) {
                                    reasonCode = (String) keyValueList.get(i).get("reason_code");
                                }


                                if (keyValueList.get(i).containsKey("auth_amount")) {
                                    authAmount = (String) keyValueList.get(i).get("auth_amount");
                                }

                                if (keyValueList.get(i).containsKey("auth_trans_ref_no")) {
                                    authTransRefNo = (String) keyValueList.get(i).get("auth_trans_ref_no");
                                }

                                if (keyValueList.get(i).containsKey("auth_response")) {
                                    authResponse = (String) keyValueList.get(i).get("auth_response");
                                }

                                if (keyValueList.get(i).containsKey("auth_avs_code")) {
                                    authAvsCode = (String) keyValueList.get(i).get("auth_avs_code");
                                }

                                if (keyValueList.get(i).containsKey("auth_avs_code_raw")) {
                                    authAvsCodeRaw = (String) keyValueList.get(i).get("auth_avs_code_raw");
                                }

                                if (keyValueList.get(i).containsKey("auth_cv_result")) {
                                    authCvResult = (String) keyValueList.get(i).get("auth_cv_result");
                                }
                                if (keyValueList.get(i).containsKey("auth_cv_result_raw")) {
                                    authCvResultRaw = (String) keyValueList.get(i).get("auth_cv_result_raw");
                                }


                                if (keyValueList.get(i).containsKey("auth_time")) {
                                    String authTime = (String) keyValueList.get(i).get("auth_time");
                                }

                                if (keyValueList.get(i).containsKey("message")) {
                                    paymentMessage = (String) keyValueList.get(i).get("message");
                                }
                                if (keyValueList.get(i).containsKey("payment_token")) {
                                    paymentToken = (String) keyValueList.get(i).get("payment_token");
                                }
                                if (keyValueList.get(i).containsKey("req_recurring_frequency")) {
                                    recurringFrequency = (String) keyValueList.get(i).get("req_recurring_frequency");
                                }

                                if (keyValueList.get(i).containsKey("req_recurring_number_of_installments")) {
                                    recurringInstallments = (String) keyValueList.get(i).get("req_recurring_number_of_installments");
                                }
                                if (keyValueList.get(i).containsKey("req_recurring_amount")) {
                                    recurringAmount = (String) keyValueList.get(i).get("req_recurring_amount");
                                }

                                if (keyValueList.get(i).containsKey("req_recurring_start_date")) {
                                    recurringStartDate = (String) keyValueList.get(i).get("req_recurring_start_date");
                                }

                                if (keyValueList.get(i).containsKey("token")) {
                                    paymentToken2 = (String) keyValueList.get(i).get("token");
                                }
                            }


                        } catch (IOException e) {
                        }
                        // Failure to decode shows the reference-number message. An empty decision
                        // shows nothing at all, so the user stays on the form without feedback.
                        if(!paymentResponseData.equals("")) {
                            if(!decision.equals("")) {
                                    // The returned token must equal expectedToken, and the
                                    // returned reference must equal the receiptNumber sent in
                                    // startPaymentGateway. Either mismatch ends here with a dialog
                                    // and sends nothing to the server.
                                    if (paymentToken2.equals(expectedToken)) {
                                        if (referenceNumber.equals(receiptNumber)) {
                                            // Only the exact text ACCEPT records the payment;
                                            // every other decision value leads to the cancel
                                            // request.
                                            if(decision.equals("ACCEPT")) {
                                                // Each request is preceded by an active-connection
                                                // check. Without a connection a dialog is shown and
                                                // no task is started.
                                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                                if (activeNetwork != null && activeNetwork.isConnected()) {
                                                    new ReservePaymentTask().execute();
                                                } else {
                                                    String msg = "Booking Reservation@NetworkConnection not available.";
                                                    TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                                                }
                                            } else {
                                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                                if (activeNetwork != null && activeNetwork.isConnected()) {
                                                    new CancelPaymentTask().execute();
                                                } else {
                                                    String msg = "Booking Reservation@NetworkConnection not available.";
                                                    TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                                                }
                                            }
                                        } else {
                                            String msg = "Booking Reservation@Reference number not matched.";
                                            TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                                        }
                                    } else {
                                        String msg = "Booking Reservation@Token not matched.";
                                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                                    }
                            }
                        } else {
                            String msg = "Booking Reservation@Your reference number not generated";
                            TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * ClickTracker.onClickEnter and onClickExit wrap the handler in try/finally, so the exit is
     * recorded even if handling throws. A checkbox tap flips termsAccepted and swaps its drawable.
     * A reserve tap requires accepted terms, then validates name, email, mobile presence and
     * mobile length in that order. Only the first failure is shown, and ReserveRentalUnitTask
     * starts when all checks pass and a network is connected.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            // Views are matched by identity against the fields bound in onCreate.
            if (v == termsCheckBox) {
                if (!termsAccepted) {
                    termsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);
                    termsAccepted = true;
                } else {
                    termsCheckBox.setBackgroundResource(R.drawable.check_box);
                    termsAccepted = false;
                }
            } else if (v == reserveButton) {
                if (!termsAccepted) {
                    String msg = "Booking @Please select the terms & conditions";
                    TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                } else {
                    // Values are trimmed and stored in fields because ReserveRentalUnitTask reads
                    // the fields, not the views. EID and building number are read but not
                    // validated.
                    userName = nameInput.getText().toString().trim();
                    userEmailInput = emailInput.getText().toString().trim();
                    userMobileInput = mobileInput.getText().toString().trim();
                    userEid = eidInput.getText().toString().trim();
                    String building_number = buildingNumberInput.getText().toString().trim();

                    if (userName.equals("")) {
                        String msg = "Booking@Please enter user name.";
                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                    } else if (userEmailInput.equals("") || !isValidEmail(userEmailInput)) {
                        String msg = "Booking@Please enter Email.";
                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                    } else if (userMobileInput.equals("")) {
                        String msg = "Booking@Please enter Mobile Number.";
                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                    } else if (userMobileInput.length() < 12) {
                        String msg = "Booking@Please enter Valid Mobile Number.";
                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                    } else {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            new ReserveRentalUnitTask().execute();
                        } else {
                            String msg = "Sign in @NetworkConnection not available.";
                            TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                        }
                    }
                }
            }
        }finally {
            ClickTracker.onClickExit();
        }
    }

    /**
     * Sets up the full-screen layout and toolbar, reads the unit details from the launching
     * intent, binds views and fonts, and fills the unit number and fee displays. bookingFees must
     * be numeric text, because Double.parseDouble throws on null or non-numeric input and the
     * activity cannot finish creating.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_reserv_form_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d5d4d4")));
        toolbarTitle = findViewById(R.id.toollbar_title);
        toolbarTitle.setText(R.string.booking_detail_text);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        findViewById(R.id.toolbar_view_divider).setVisibility(View.VISIBLE);

        // The toolbar's back arrow behaves like the system back button and is wrapped in the same
        // ClickTracker calls as onClick.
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

        // Calendar.MONTH is zero-based, hence the +1. A one-digit month or day gets a leading
        // zero, so month 3 and day 5 end the dashed form with "-03-05" and the compact form with
        // "0305".
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        String currentDate = String.valueOf(c.get(Calendar.DATE)).trim();
        String month = String.valueOf(currentMonth + 1).trim();

        if (month.length() == 1) {
            month = "0" + month;
        }
        if (currentDate.length() == 1) {
            currentDate = "0" + currentDate;
        }

        currentDateDashed = currentYear+"-"+month+"-"+currentDate;
        currentDateCompact = ""+currentYear+""+month+""+currentDate;

        ArrayList<Integer> posValueList = new ArrayList<Integer>();
        String selectedFilter = "", selectedID = "";
        int selectedPos = 0;
        boolean filteredCase = false;
        getIntent().getStringExtra("key");
        if (!filteredCase) {
            selectedFilter = getIntent().getStringExtra("selectedType");
            selectedID = getIntent().getStringExtra("selectedID");
            selectedPos = getIntent().getIntExtra("selectedpos", 0);
        }
        // These extras feed ReserveRentalUnitTask and the displays below.
        buildingNameNumber = getIntent().getStringExtra("buildingNameNumber");
        buildingName = getIntent().getStringExtra("building");
        location = getIntent().getStringExtra("location");
        unitNumber = getIntent().getStringExtra("unitnumber");
        bookingFees = getIntent().getStringExtra("bookingFees");
        companyCode = getIntent().getStringExtra("Bukrs");

        termsCheckBox = (ImageView)findViewById(R.id.iv_BReserviation_terms_conditions_check);
        termsCheckBox.setOnClickListener(this);
        termsTextView = (TextView)findViewById(R.id.tv_BReserviation_terms_and_condition_txt);
        termsTextView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        termsTextView.setOnClickListener(this);
        nameInput = (EditText)findViewById(R.id.et_name);
        emailInput = (EditText)findViewById(R.id.et_email_txt);
        mobileInput = (EditText)findViewById(R.id.et_mobilenum_txt);
        eidInput = (EditText)findViewById(R.id.et_EidNumber_txt);
        buildingNumberInput = (EditText)findViewById(R.id.et_BuildingNumber_txt);
        unitNumberView = (TextView) findViewById(R.id.tv_unitNumber);
        reserveButton = (TextView) findViewById(R.id.tv_buttonReserave);
        reserveButton.setOnClickListener(this);

        nameInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        emailInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        mobileInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        eidInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        buildingNumberInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        unitNumberView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        reserveButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        termsTextView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        unitNumberView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));

        nameLabel = (TextView) findViewById(R.id.tv_bookingForm_label_Name);
        emailLabel = (TextView) findViewById(R.id.tv_bookingForm_label_Email);
        contactNumberLabel = (TextView) findViewById(R.id.tv_bookingForm_label_ContactNumber);
        eidLabel = (TextView) findViewById(R.id.tv_bookingForm_label_EIDNumber);
        buildingNumberLabel = (TextView) findViewById(R.id.tv_bookingForm_label_BuildingNumber);
        unitNumberLabel = (TextView) findViewById(R.id.tv_bookingForm_label_unitnumber);
        bookingFeesLabel = (TextView) findViewById(R.id.tv_bookingForm_label_bookingFees);
        bookingFeesView = (TextView) findViewById(R.id.tv_bookingFees);
        messageLabel = (TextView) findViewById(R.id.tv_bookingForm_label_msg);
        nameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        emailLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        contactNumberLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        eidLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        buildingNumberLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        messageLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        unitNumberLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        bookingFeesLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        bookingFeesView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));

        WebServiceUtils.getDeviceId(BookingReservationForm.this);
        nameInput.setText("");
        emailInput.setText("");
        mobileInput.setText("");
        eidInput.setText("");
        // Name, email, mobile and EID start empty, while the building and unit values come from
        // the intent.
        buildingNumberInput.setText(buildingNameNumber);
        unitNumberView.setText(unitNumber);
        // The fee is displayed with an AED suffix, matching the fixed AED currency sent in the
        // cancel record.
        bookingFeesView.setText(bookingFees+" AED");
        bookingFeeAmount = Double.parseDouble(bookingFees);



    }
    /**
     * Records an accepted payment with the server and fetches the reservation number, days, time
     * and hours. It sends one payment record built from the fields parsed in onActivityResult plus
     * partnerId and companyCode. The reply's Reservation element fills reserveNumber and the
     * related fields. A non-empty reserveNumber chains to CheckAndCreateUserTask; otherwise the
     * server's error text, if any, is shown.
     */
    public class ReservePaymentTask extends AsyncTask<Void, Void, Object> {
        /**
         * Raw SOAP reply. It is reset to empty when any step throws, and onPostExecute treats
         * empty as a failed connection.
         */
        String result = "";

        @Override
        protected Object doInBackground(Void... params) {
            try {

                // Empty amounts become "0.00" and an empty recurring start date becomes today in
                // yyyyMMdd form. These defaults overwrite the activity fields, so any later task
                // sees them too.
                if(requestAmount.equals("")){
                    requestAmount = "0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount = "0.00";
                }
                if(recurringStartDate.equals("")){
                    recurringStartDate = currentDateCompact;
                }
                String paymentDetails = "";
                // The loop body runs exactly once, producing a single ZESRV_OL_PAYMT record. Auth
                // time is sent empty, and the create, change and reprocess stamps all use today's
                // dashed date with a 00:00:00 time.
                for(int i=0;i<1;i++) {
                    paymentDetails = paymentDetails + "<ZESRV_OL_PAYMT>" +
                            "<MANDT></MANDT>" +
                            "<PAYMT_REFNO>"+referenceNumber+"</PAYMT_REFNO>" +
                            "<PARTNER>" + partnerId + "</PARTNER>" +
                            "<TRANSACTION_ID>"+transactionId+"</TRANSACTION_ID>" +
                            "<DECISION>"+decision+"</DECISION>" +
                            "<REQ_PROFILEID>"+profileId+"</REQ_PROFILEID>" +
                            "<REQ_TXN_UUID>"+transactionUuid+"</REQ_TXN_UUID>" +
                            "<REQ_AMOUNT>"+requestAmount+"</REQ_AMOUNT>" +
                            "<REQ_CURRENCY>"+requestCurrency+"</REQ_CURRENCY>" +
                            "<REQ_PYMNT_METHOD>"+paymentMethod+"</REQ_PYMNT_METHOD>" +
                            "<REASON_CODE>"+reasonCode+"</REASON_CODE>" +
                            "<AUTH_AMOUNT>"+authAmount+"</AUTH_AMOUNT>" +
                            "<AUTH_CODE>"+authCode+"</AUTH_CODE>" +
                            "<AUTH_TXN_REFNO>"+authTransRefNo+"</AUTH_TXN_REFNO>" +
                            "<AUTH_RESPONSE>"+authResponse+"</AUTH_RESPONSE>" +
                            "<AUTH_AVS_CODE>"+authAvsCode+"</AUTH_AVS_CODE>" +
                            "<AUTH_AVS_CODE_RW>"+authAvsCodeRaw+"</AUTH_AVS_CODE_RW>" +
                            "<AUTH_CV_RESLT>"+authCvResult+"</AUTH_CV_RESLT>" +
                            "<AUTH_CV_RESLT_RW>"+authCvResultRaw+"</AUTH_CV_RESLT_RW>" +
                            "<AUTH_TIME></AUTH_TIME>" +
                            "<SI_PAYMT_TOKEN>"+paymentToken+"</SI_PAYMT_TOKEN>" +
                            "<SI_RECURR_AMT>"+recurringAmount+"</SI_RECURR_AMT>" +
                            "<SI_RECURR_FREQ>"+recurringFrequency+"</SI_RECURR_FREQ>" +
                            "<SI_RECURR_SDATE>"+currentDateDashed+"</SI_RECURR_SDATE>" +
                            "<SI_RECURR_NOI>"+recurringInstallments+"</SI_RECURR_NOI>" +
                            "<SI_STATUS>"+siStatus+"</SI_STATUS>" +
                            "<MESSAGE>"+paymentMessage+"</MESSAGE>" +
                            "<CREATE_ON>"+currentDateDashed+"</CREATE_ON>" +
                            "<CREATE_AT>00:00:00</CREATE_AT>" +
                            "<CREATE_BY></CREATE_BY>" +
                            "<CHANGED_ON>"+currentDateDashed+"</CHANGED_ON>" +
                            "<CHANGED_AT>00:00:00</CHANGED_AT>" +
                            "<CHANGED_BY></CHANGED_BY>" +
                            "<DELETED_X></DELETED_X>" +
                            "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" +
                            "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" +
                            "<SPOOL_REF_NO>0</SPOOL_REF_NO>" +
                            "<REPROCESSED_ON>"+currentDateDashed+"</REPROCESSED_ON>" +
                            "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" +
                            "<REPROCESSED_BY></REPROCESSED_BY>" +
                            "<CRM_SR_NO></CRM_SR_NO>" +
                            "</ZESRV_OL_PAYMT>";
                }

                String headerString = "";
                String Username = "";
                String Password = "";
                String PartnerID = "";
                headerString = headerString + "<Username>" + Username + "</Username>" + "<Password>" + Password + "</Password>" + "<PartnerID>" + PartnerID + "</PartnerID>" + "";

                // The record is wrapped in oPayment next to companyCode and the sReserve flag X,
                // inside Set_ReservePaymentUpdate in the tempuri.org namespace.
                String bodyString = "<Set_ReservePaymentUpdate xmlns=\"http://tempuri.org/\">" +
                        "<oPayment>" +
                        paymentDetails +
                        "</oPayment>" +
                        "<CompCode>"+companyCode+"</CompCode><sReserve>X</sReserve>"+
                        "</Set_ReservePaymentUpdate>";

                // invokeSoapService and parseXml run on the background thread. Any exception from
                // them or from the casts below lands in the catch, which clears result.
                result = WebServiceUtils.invokeSoapService(headerString, bodyString, BookingReservationForm.this);
                XmlParser xmlParser = new XmlParser();
                Document document = xmlParser.parseXml(result);
                NodeList listOfRentalWarranty = document.getElementsByTagName("Reservation");

                // When several Reservation elements come back, each iteration overwrites the same
                // fields, so the last element's values win.
                if (listOfRentalWarranty.getLength() > 0) {
                    for (int i = 0; i < listOfRentalWarranty.getLength(); i++) {
                        Node node = listOfRentalWarranty.item(i);
                        Element eElement = (Element) node;
                        reserveNumber = xmlParser.getChildText(eElement, "RESERVENO");
                        reserveDays = xmlParser.getChildText(eElement, "RESERVEDAYS");
                        reserveTime = xmlParser.getChildText(eElement, "TIME");
                        reserveHours = xmlParser.getChildText(eElement, "HOURS");
                    }
                }

                // Error/ErrorMsg is read first and Table1/Message after it, so when both appear
                // the Table1 text is what remains in errorMessage.
                NodeList listOfErrorNode = document.getElementsByTagName("Error");
                if (listOfErrorNode.getLength() != 0) {
                    for (int i = 0; i < listOfErrorNode.getLength(); i++) {
                        Node errorNode = listOfErrorNode.item(i);
                        Element errorElement = (Element) errorNode;
                        errorMessage = xmlParser.getChildText(errorElement, "ErrorMsg");
                    }
                }

                NodeList listOfTable1Node = document.getElementsByTagName("Table1");
                for (int i = 0; i < listOfTable1Node.getLength(); i++) {
                    Node table1Node = listOfTable1Node.item(i);
                    Element table1Element = (Element) table1Node;
                    errorMessage = xmlParser.getChildText(table1Element, "Message");
                }


            } catch (Exception e) {
                result = "";
            }
            return result;
        }

        /**
         * Dismisses the dialog first, because starting CheckAndCreateUserTask runs its
         * onPreExecute at once and replaces progressDialog with a new dialog. An empty result
         * shows the connection message. A reply without RESERVENO shows errorMessage, or nothing
         * if that is empty.
         */
        @Override
        protected void onPostExecute(Object response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result.length() != 0) {
                if (!reserveNumber.equals("")) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        new CheckAndCreateUserTask().execute();
                    } else {
                        String msg = "Booking Reservation@NetworkConnection not available.";
                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                    }
                } else {
                    if(!errorMessage.equals("")) {
                        String msg = errorMessage;
                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                    }
                }
            } else {
                String msg = "Unable to connect the server.Please try again after some time.";
                TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
            }
        }

        /**
         * Creates a non-cancelable wait dialog on the UI thread before doInBackground starts;
         * Lollipop and later use the Material light alert theme. The shared progressDialog field
         * is overwritten, so only the latest task's dialog can be dismissed through it.
         */
        @Override
        protected void onPreExecute() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingReservationForm.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingReservationForm.this);
            }

            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Asks the server to check for, or create, a user for partnerId, which is sent as both the
     * user ID and the partner. The User element's fields are stored. onPostExecute moves on to
     * BookingReservConfirmation once the raw reply text is non-empty, carrying the reservation
     * values from ReservePaymentTask.
     */
    public class CheckAndCreateUserTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {

            try {
                String headerString = "";
                String Username = "";
                String Password = "";
                String PartnerID = "";
                headerString = headerString + "<Username>" + Username + "</Username>" + "<Password>" + Password + "</Password>" + "<PartnerID>" + PartnerID + "</PartnerID>" + "";


                String bodyString = "<SetAD_CheckAndCreateUser xmlns=\"http://tempuri.org/\">" +
                        "<sUserID>"+partnerId+"</sUserID>" +
                        "<sPwd>YOUR_PASSWORD</sPwd>" +
                        "<sPartner>"+partnerId+"</sPartner>" +
                        "</SetAD_CheckAndCreateUser>";

                // userResponse is a field, so onPostExecute reads the reply set here. The
                // exception handler leaves it as it was before the call.
                userResponse = WebServiceUtils.invokeSoapService(headerString, bodyString, BookingReservationForm.this);
                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseXml(userResponse.toString());
                NodeList nodeList = doc.getElementsByTagName("User");
                if (nodeList.getLength() != 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node nNode = nodeList.item(i);
                        Element firstElement = (Element) nNode;
                        bpName = xmlParser.getChildText(firstElement, "BpName");
                        userEmail = xmlParser.getChildText(firstElement, "EMail");
                        userMobile = xmlParser.getChildText(firstElement, "Mobile");
                        tenantNumber = xmlParser.getChildText(firstElement, "tenantNumber");
                    }
                }
                NodeList listOfErrorNode = doc.getElementsByTagName("Error");
                if (listOfErrorNode.getLength() != 0) {
                    for (int i = 0; i < listOfErrorNode.getLength(); i++) {
                        Node errorNode = listOfErrorNode.item(i);
                        Element errorElement = (Element) errorNode;
                        errorMessage = xmlParser.getChildText(errorElement, "ErrorMsg");
                    }
                }
                // Same precedence as in ReservePaymentTask: a Table1 Message overwrites an Error
                // ErrorMsg.
                NodeList listOfTable1Node = doc.getElementsByTagName("Table1");
                for (int i = 0; i < listOfTable1Node.getLength(); i++) {
                    Node table1Node = listOfTable1Node.item(i);
                    Element table1Element = (Element) table1Node;
                    errorMessage = xmlParser.getChildText(table1Element, "Message");
                }

            } catch (Exception e) {
            }
            return null;
        }

        /**
         * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
         * BookingReservConfirmation in the task, rather than stacking another copy. An empty reply
         * text shows the connection message instead. Neither the User element nor errorMessage is
         * consulted here.
         */
        @Override
        protected void onPostExecute(Object response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (userResponse.toString().length() != 0) {
                Intent openFeedbackConfirmActivity = new Intent(BookingReservationForm.this, BookingReservConfirmation.class);
                openFeedbackConfirmActivity.putExtra("RESERVENO",reserveNumber);
                openFeedbackConfirmActivity.putExtra("RESERVEDAYS",reserveDays);
                openFeedbackConfirmActivity.putExtra("TIME",reserveTime);
                openFeedbackConfirmActivity.putExtra("HOURS",reserveHours);
                openFeedbackConfirmActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openFeedbackConfirmActivity);
            } else {
                String msg = "Booking Reservation@Unable to connect the server.Please try again after some time.";
                TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
            }
        }

        @Override
        protected void onPreExecute() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingReservationForm.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingReservationForm.this);
            }

            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Reports a payment whose decision was not ACCEPT, sending the parsed gateway values in a
     * ZESRV_CANCEL_PAYMENT record under partnerId. The reply is parsed but no element of it is
     * read. onPostExecute shows the cancelled message whatever happened in doInBackground.
     */
    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {

            try {

                // A non-empty recurringStartDate is parsed and reformatted as yyyyMMdd.
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // into a valid date instead of failing. Text that cannot be parsed throws
                // ParseException, which the outer catch takes before the request is built, so no
                // cancel request goes out.
                SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMdd");

                if(!recurringStartDate.equals("")){
                    Date date = dt1.parse(recurringStartDate);
                    recurringStartDate = dt1.format(date);
                } else {
                    recurringStartDate = currentDateCompact;
                }

                if(requestAmount.equals("")){
                    requestAmount = "0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount = "0.00";
                }
                if(recurringStartDate.equals("")){
                    recurringStartDate = currentDateCompact;
                }

                String paymentDetails = "";
                // The loop runs once, giving one cancel record. The currency is fixed to AED and
                // the recurring start date element is sent empty.
                for(int i=0;i<1;i++){
                    paymentDetails = paymentDetails+"<ZESRV_CANCEL_PAYMENT>" +
                             "<Partner>"+partnerId+"</Partner>" +
                             "<AuthTime></AuthTime>" +
                             "<AuthAmount>"+authAmount+"</AuthAmount>" +
                             "<AuthCode>"+authCode+"</AuthCode>" +
                             "<AuthTransRefNumber>"+authTransRefNo+"</AuthTransRefNumber>" +
                             "<Decision>"+decision+"</Decision>" +
                             "<ReasonCode>"+reasonCode+"</ReasonCode>" +
                             "<ReqAmount>"+requestAmount+"</ReqAmount>" +
                             "<ReqCurrency>AED</ReqCurrency>" +
                             "<ReqPaymentMethod>"+paymentMethod+"</ReqPaymentMethod>" +
                             "<ReqProfileID>"+profileId+"</ReqProfileID>" +
                             "<ReqRefNumber>"+referenceNumber+"</ReqRefNumber>" +
                             "<ReqTransUUID>"+transactionUuid+"</ReqTransUUID>" +
                             "<TransactionID>"+transactionId+"</TransactionID>" +
                             "<AuthAVSCode>"+authAvsCode+"</AuthAVSCode>" +
                             "<AuthAVSRawCode>"+authAvsCodeRaw+"</AuthAVSRawCode>" +
                             "<AuthCVResult>"+authCvResult+"</AuthCVResult>" +
                             "<AuthCVResultRAW>"+authCvResultRaw+"</AuthCVResultRAW>" +
                             "<AuthResponse>"+authResponse+"</AuthResponse>" +
                             "<ReqRecurringAmount>"+recurringAmount+"</ReqRecurringAmount>" +
                             "<ReqRecurringFrequency>"+recurringFrequency+"</ReqRecurringFrequency>" +
                             "<ReqRecurringStartDate></ReqRecurringStartDate>" +
                             "<ReqRecurringNoOfInstallments>"+recurringInstallments+"</ReqRecurringNoOfInstallments>" +
                             "<PaymentToken>"+paymentToken+"</PaymentToken>" +
                             "<Message>"+paymentMessage+"</Message>" +
                             "<ActualAmount>0.00</ActualAmount>" +
                             "<ActualSIAmount>0.00</ActualSIAmount>" +
                             "</ZESRV_CANCEL_PAYMENT>";
                }

                String headerString = "";
                String Username = "";
                String Password = "";
                String PartnerID = "";
                headerString = headerString + "<Username>" + Username + "</Username>" + "<Password>" + Password + "</Password>" + "<PartnerID>" + PartnerID + "</PartnerID>" + "";


                // partnerId appears both as sPartnerId and inside the record's Partner element.
                String bodyString = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>"+partnerId+"</sPartnerId>" +
                        "<oPayment>"+paymentDetails+"</oPayment>" +
                        "</SETSPFM_UPDATE_CANCELLED_REQUEST>";


                cancelResponse = WebServiceUtils.invokeSoapService(headerString, bodyString, BookingReservationForm.this);
                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseXml(cancelResponse.toString());



            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

                // Shown once the task ends, regardless of whether the cancel request was sent or
                // what the server replied.
                String msg = "Booking Reservation@Request is cancelled.";
                TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);

        }

        @Override
        protected void onPreExecute() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingReservationForm.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingReservationForm.this);
            }

            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * First server step: reserves the unit for the entered user and returns the partner, lead,
     * receipt and reservation numbers. Its own errorMessage field shadows the activity's, so
     * errors from this step never mix with the other tasks' messages, and each new task instance
     * starts with it empty. On a clean reply it calls startPaymentGateway, which uses the
     * receiptNumber set here.
     */
    private class ReserveRentalUnitTask extends AsyncTask<Void, Void, Object> {
        String errorMessage = "";
        NodeList listOfErrorNodes;


        @Override
        protected Object doInBackground(Void... params) {

            try {
                String headerString = "";
                String Username = "";
                String Password = "";
                String PartnerID = "";
                headerString = headerString + "<Username>" + Username + "</Username>" + "<Password>" + Password + "</Password>" + "<PartnerID>" + PartnerID + "</PartnerID>" + "";

                // User-typed values go through TextUtils.htmlEncode, so characters such as & and <
                // become entities inside the XML. Building, location, unit, fee and company code
                // from the intent are inserted unchanged.
                String bodyString =
                        "<Set_ReserveRentalUnit xmlns=\"http://tempuri.org/\">" +
                                "<sName>"+TextUtils.htmlEncode(userName)+"</sName>" +
                                "<sEmail>"+TextUtils.htmlEncode(userEmailInput)+"</sEmail>" +
                                "<sMobile>"+TextUtils.htmlEncode(userMobileInput)+"</sMobile>" +
                                "<sEIDPassport>"+TextUtils.htmlEncode(userEid)+"</sEIDPassport>" +
                                "<sBldgNo>"+buildingName+"</sBldgNo>" +
                                "<sLocation>"+location+"</sLocation>" +
                                "<sFlatUnit>"+unitNumber+"</sFlatUnit>" +
                                "<sReserveAmt>"+bookingFees+"</sReserveAmt>" +
                                "<sComapanyCode>"+companyCode+"</sComapanyCode>" +
                                "</Set_ReserveRentalUnit>";
                rentalResponse = WebServiceUtils.invokeSoapService(headerString, bodyString, BookingReservationForm.this);
                XmlParser xmlParser = new XmlParser();
                Document document = xmlParser.parseXml(rentalResponse.toString());
                NodeList listOfRentalReservation = document.getElementsByTagName("Set_ReserveRentalUnitResponse");
                NodeList listOfRentalWarranty = document.getElementsByTagName("Reservation");

                // The last Reservation element wins. PARTNER feeds every later request and
                // RECEIPT_NO becomes the gateway ref_no.
                if (listOfRentalWarranty.getLength() > 0) {
                    for (int i = 0; i < listOfRentalWarranty.getLength(); i++) {
                        Node node = listOfRentalWarranty.item(i);
                        Element eElement = (Element) node;
                        partnerId = xmlParser.getChildText(eElement, "PARTNER");
                        leadNumber = xmlParser.getChildText(eElement, "LEAD");
                        receiptNumber = xmlParser.getChildText(eElement, "RECEIPT_NO");
                        reservationNumber = xmlParser.getChildText(eElement, "RESERV_NO");

                    }
                }


                listOfErrorNodes = document.getElementsByTagName("Error");
                if (listOfErrorNodes.getLength() != 0) {
                    for (int i = 0; i < listOfErrorNodes.getLength(); i++) {
                        Node errorNode = listOfErrorNodes.item(i);
                        Element errorElement = (Element) errorNode;
                        errorMessage = xmlParser.getChildText(errorElement, "ErrorMsg");
                    }
                }

            } catch (Exception e) {
                // A failure in the call or in parsing leaves rentalResponse empty, which
                // onPostExecute reports as "Error Occured".
                rentalResponse = "";
            }

            return rentalResponse;
        }

        /**
         * Server error text takes precedence and is shown with a trailing period. Otherwise an
         * empty reply shows the generic error, and a non-empty one goes on to startPaymentGateway.
         * The dialog is dismissed only while it is showing.
         */
        @Override
        protected void onPostExecute(Object response) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (errorMessage.equals("")) {
                if (rentalResponse.toString().length() != 0) {

                    if(errorMessage.equals("")){
                        if(!receiptNumber.equals("")){
                        }
                    } else {
                        String msg = errorMessage+".";
                        TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                    }

                    // Reached when the reply is non-empty and no error text came back. A fee of
                    // zero or less means startPaymentGateway opens nothing.
                    startPaymentGateway();

                } else {
                    String msg = "Error Occured";
                    TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
                }
            } else {
                String msg = errorMessage + ".";
                TouchIdDialogs.showDismissDialog(BookingReservationForm.this, msg, false);
            }
        }

        /**
         * Clears the previous reply and shows a non-cancelable wait dialog before the request
         * starts. The new dialog replaces the shared progressDialog field.
         */
        @Override
        protected void onPreExecute() {
            rentalResponse = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(BookingReservationForm.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(BookingReservationForm.this);
            }

            progressDialog.setMessage(getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }



}
