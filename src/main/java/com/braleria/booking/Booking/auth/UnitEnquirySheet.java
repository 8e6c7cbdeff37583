/*
 * Shows a bottom-sheet form where a prospective tenant enters personal details for one rental
 * unit, answers a server-issued captcha, and sends a single SOAP request that creates an enquiry
 * and a reservation. The unit details and the "hear about" choices arrive through the constructor.
 * onCreateView binds the views, prefills them from stored login preferences when a tenant number
 * is saved, and starts the first captcha fetch. onClick checks the fields in a fixed order and,
 * when every check passes and a network is connected, runs EnquirySubmitTask, which replaces the
 * form with a success panel showing the lead number. The two AsyncTasks share their results with
 * the fragment through its fields (captchaText, captchaResponse, responseText, leadNo and others),
 * not through their return values.
 */
package com.braleria.booking.Booking.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.model.CampaignItem;
import app.http.state.ClickTracker;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One onClick handles every tappable view registered in onCreateView, telling them apart by
 * comparing references.
 */
public class UnitEnquirySheet extends BottomSheetDialogFragment implements View.OnClickListener {
    @SuppressLint("StaticFieldLeak")
    private static View sheetView;

    @SuppressLint("StaticFieldLeak")
    private static BottomSheetBehavior sheetBehavior;
    @SuppressLint("StaticFieldLeak")
    Context context;
    TextView submitView;
    TextView captchaImageText, termsView;
    EditText nameEdit, lastNameEdit, emailEdit, mobileEdit, emiratesIdEdit, passportEdit, messageEdit, captchaEdit;
    ImageView refreshView, termsCheck;
    Button hearAboutButton;
    FirebaseAnalytics analytics;
    SharedPreferences feedbackPrefs;
    PreferenceHelper loginPrefs;
    @SuppressLint("StaticFieldLeak")
    TextView emiratesScanView;
    @SuppressLint("StaticFieldLeak")
    TextView passportScanView;
    @SuppressLint("StaticFieldLeak")
    CoordinatorLayout coordinatorLayout;
    @SuppressLint("StaticFieldLeak")
    com.gmail.samehadar.iosdialog.IOSDialog progressDialog;
    RelativeLayout successLayout;
    RelativeLayout enquiryLayout;
    TextView unitText;
    TextView thankYouText;
    TextView successButton;
    /**
     * captchaText holds the answer returned by the captcha service and is matched exactly against
     * the user's entry in onClick; firstName is refreshed from the name field on each submit tap.
     */
    String captchaText = "", firstName = "";
    String email = "", mobile = "", emiratesId = "";
    String message = "";
    String captchaInput = "";
    String passportNo = "";
    /**
     * Raw SOAP replies. Each is reset to "" in its task's onPreExecute and on any exception, so a
     * zero-length toString() later means no usable reply.
     */
    Object captchaResponse, responseText;
    /**
     * Stays empty until an item is picked in showHearAboutDialog, and onClick blocks submission
     * while it is empty.
     */
    String campaignId = "";
    View rootView = null;
    String buildingNo = "", companyCode = "", location = "", flatUnit = "", reserveAmount = "";
    /**
     * tenantNumber comes from login preferences; partnerId, leadNo and reservationNo are filled
     * from the submit reply, and a non-empty leadNo is the success signal in onPostExecute.
     */
    String tenantNumber = "", leadNo = "", reservationNo = "", partnerId = "";
    /**
     * dob, expiryDate and nationality have no field on the form; they come from an Emirates ID
     * scan or from login preferences and are sent as they are held.
     */
    String dob = "";
    String expiryDate = "";
    String nationality = "";
    Boolean termsAccepted = false;
    /**
     * Parallel lists: the string at index i is the label shown in the picker, and the CampaignItem
     * at the same index supplies the campaign ID for that label.
     */
    List<String> hearAboutOptions = new ArrayList<>();
    ArrayList<CampaignItem> hearAboutItems = new ArrayList<>();

    /**
     * Used when the framework recreates the fragment; the unit fields then keep their empty
     * defaults and context is filled from getActivity() in onCreateView.
     */
    public UnitEnquirySheet() {
    }

    /**
     * The parameter names cross over: the CampaignItem list named hearAboutOptions is stored in
     * hearAboutItems, and the string list hearAboutOptions_ is stored in hearAboutOptions.
     */
    public UnitEnquirySheet(Context context, String bnoa, String compcode, String loca, String flnm, String reserval, ArrayList<CampaignItem> hearAboutOptions, List<String> hearAboutOptions_) {
        this.context = context;
        buildingNo = bnoa;
        companyCode = compcode;
        location = loca;
        flatUnit = flnm;
        reserveAmount = reserval;
        this.hearAboutOptions = hearAboutOptions_;
        this.hearAboutItems = hearAboutOptions;
    }
    /**
     * This methos is used to access the captcha service
     */
    public void fetchCaptcha() {
        // Uses getActivity(), so it must be called only while the fragment is attached.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The captcha request runs only on a connected active network; otherwise an alert is shown
        // and the displayed captcha is left unchanged.
        if (networkInfo != null && networkInfo.isConnected()) {
            CaptchaFetchTask submitTask = new CaptchaFetchTask();
            submitTask.execute();
        } else
            TouchIdDialogs.showAlert((Activity) context, "Captcha @NetworkConnection not available.", false);
    }

    /**
     * Escapes XML special characters so user input cannot alter the request structure
     */
    private static String escapeXml(String value) {
        // Null comes back as null, so string concatenation at the call site writes the text "null"
        // into the element.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped twice; for example "<" becomes "&lt;" and not "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /*<--------------------------------- class fetching the Captcha service ---------------------------------------->*/

    /**
     * This class is used to fetch the Captcha
     */
    @SuppressLint("StaticFieldLeak")
    private class CaptchaFetchTask extends AsyncTask<Void, Void, Object> {
        /**
         * These values are written in doInBackground and read in onPostExecute, which AsyncTask
         * runs on the UI thread after the background step finishes.
         */
        NodeList captchaChildNode, errorChildNode;
        String error_message = "";

        @Override
        public Object doInBackground(Void... params) {
            try {
                // The header elements are sent empty, and invokeSoapService receives the header
                // and the body as separate arguments.
                String default_header = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                String newxml = default_header + "";

                // The request names the device ID and the tag "enquiry"; only the device ID comes
                // from WebServiceUtils.
                String body = "<generateCaptcha xmlns=\"http://tempuri.org/\"><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sTag>enquiry</sTag></generateCaptcha>";

                captchaResponse = WebServiceUtils.invokeSoapService(newxml, body, context);

                // A reply equal to "251" is not parsed. captchaText then stays "" from
                // onPreExecute, and because the reply is non-empty with no error, onPostExecute
                // shows a blank captcha.
                if (!captchaResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(captchaResponse.toString());
                    captchaChildNode = doc.getElementsByTagName("generateCaptchaResponse");
                    if (captchaChildNode.getLength() != 0) {
                        // When several generateCaptchaResponse elements are present, the last
                        // one's result wins.
                        for (int i = 0; i < captchaChildNode.getLength(); i++) {
                            HashMap<String, String> captchaMap = new HashMap<>();
                            Element e = (Element) captchaChildNode.item(i);
                            captchaText = parser.getChildText(e, "generateCaptchaResult");
                        }
                    }
                    // Error elements are read separately from the result, and a non-empty ErrorMsg
                    // takes precedence over the captcha in onPostExecute.
                    errorChildNode = doc.getElementsByTagName("Error");

                    if (errorChildNode.getLength() != 0) {
                        for (int i = 0; i < errorChildNode.getLength(); i++) {
                            Element e = (Element) errorChildNode.item(i);
                            error_message = parser.getChildText(e, "ErrorMsg");
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure, including a parse error, empties the reply, so onPostExecute shows
                // the retry alert unless an ErrorMsg was already captured.
                captchaResponse = "";
            }
            return captchaResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            // An error message from the server is checked first; an empty reply is checked next;
            // only then is the captcha text shown.
            if (error_message.equals("")) {
                if (captchaResponse.toString().length() != 0) {
                    // The captcha is shown as plain text in a TextView, and the user types it back
                    // into captchaEdit.
                    captchaImageText.setText(captchaText);
                } else
                    TouchIdDialogs.showAlert((Activity) context, "Captcha @error occurred, Please try again latter", false);
            } else {
                TouchIdDialogs.showAlert((Activity) context, error_message + ".", false);
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the request starts. It clears the old answer and the
            // user's entry, so a stale entry cannot match the new captcha.
            captchaResponse = "";
            captchaText = "";
            captchaEdit.setText("");
        }
    }

    /* <--------------------------------------- Class for the Submit the Enquiry to server ---------------------------------------------> */

    /**
     * This class is used to submit the entered values to the server
     */
    @SuppressLint("StaticFieldLeak")
    private class EnquirySubmitTask extends AsyncTask<Void, Void, Object> {
        NodeList errorChildNode;

        @Override
        public Object doInBackground(Void... params) {
            try {
                String default_header = "<Username></Username><Password></Password><PartnerID></PartnerID>";

                String newxml = default_header + "";

                // The user-typed values pass through escapeXml. The unit, campaign, date and
                // nationality values are inserted as held, the last name is sent empty,
                // sAppointment is fixed to "X", and emiratesId fills both sEIDPassport and sEID.
                String body = "<Set_EnquiryCreatePartnerAndReserveRentalUnit xmlns=\"http://tempuri.org/\">" +
                        "<sFirstName>" + escapeXml(firstName) + "</sFirstName>" +
                        "<sLastName>" + "" + "</sLastName>" +
                        "<sEmail>" + escapeXml(email) + "</sEmail>" +
                        "<sMobile>" + escapeXml(mobile) + "</sMobile>" +
                        "<sEIDPassport>" + escapeXml(emiratesId) + "</sEIDPassport>" +
                        "<sPassport>" + escapeXml(passportNo) + "</sPassport>" +
                        "<sBldgNo>" + buildingNo + "</sBldgNo>" +
                        "<sLocation>" + location + "</sLocation>" +
                        "<sFlatUnit>" + flatUnit + "</sFlatUnit>" +
                        "<sReserveAmt>" + reserveAmount + "</sReserveAmt>" +
                        "<sComapanyCode>" + companyCode + "</sComapanyCode>" +
                        "<sAppointment>" + "X" + "</sAppointment>" +
                        "<sCampaignID>" + campaignId + "</sCampaignID>" +
                        "<sDOB>" + dob + "</sDOB>" +
                        "<sExpiryDate>" + expiryDate + "</sExpiryDate>" +
                        "<sNationality>" + nationality + "</sNationality>" +
                        "<sEID>" + escapeXml(emiratesId) + "</sEID>" +
                        "</Set_EnquiryCreatePartnerAndReserveRentalUnit>";

                // The reply is kept in the shared field, which onPostExecute reads instead of its
                // result parameter.
                responseText = WebServiceUtils.invokeSoapService(newxml, body, context);

                XmlParser parser_ = new XmlParser();
                Document doc_ = parser_.parseXml(responseText.toString());
                NodeList childNode = doc_.getElementsByTagName("Set_ReserveRentalUnitResponse");
                // The reservation identifiers are read from Reservation elements; when there are
                // several, the last one's PARTNER, LEAD and RESERV_NO win.
                NodeList subChildNode = doc_.getElementsByTagName("Reservation");

                if (subChildNode.getLength() > 0) {
                    for (int i = 0; i < subChildNode.getLength(); i++) {
                        Element childElement = (Element) subChildNode.item(i);
                        partnerId = parser_.getChildText(childElement, "PARTNER");
                        leadNo = parser_.getChildText(childElement, "LEAD");
                        reservationNo = parser_.getChildText(childElement, "RESERV_NO");
                    }
                }

                errorChildNode = doc_.getElementsByTagName("Error");
                if (errorChildNode.getLength() != 0) {
                    for (int i = 0; i < errorChildNode.getLength(); i++) {
                        Element e = (Element) errorChildNode.item(i);
                        String error_message = parser_.getChildText(e, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                // Any exception empties the reply, so onPostExecute shows the connection alert.
                responseText = "";
            }
            return responseText;
        }
        @Override
        public void onPostExecute(Object result) {
            // The progress dialog created in onPreExecute is closed before either outcome is
            // shown, so it cannot cover the alert or the success panel.
            progressDialog.cancel();
            // Success needs both a non-empty reply and a lead number. A reply that carries only an
            // Error element and no Reservation falls through to the generic connection alert.
            if (responseText.toString().length() != 0 && !leadNo.equals("")) {

                // Logs the standard GENERATE_LEAD analytics event with the form name, the user's
                // message and the lead number.
                Bundle params = new Bundle();
                params.putString("FORM_NAME", "Unit Enquiry");
                params.putString("FORM_MESSAGE", message);
                params.putString("lead_no", leadNo);
                analytics.logEvent(FirebaseAnalytics.Event.GENERATE_LEAD, params);

                // The form layout is hidden and the success layout shown in its place inside the
                // same sheet; the success button later dismisses the sheet.
                enquiryLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                thankYouText.setText("Thanks for your enquiry about the property." + "\n" + "A member of the Northwind Realty team will contact you soon.");
                unitText.setText(leadNo);

            } else
                TouchIdDialogs.showAlert((Activity) context, "Unable to connect the server." + "Please try again after some time.", false);

        }

        @Override
        public void onPreExecute() {
            // Clearing the reply here keeps an earlier submit's reply from satisfying the success
            // check.
            responseText = "";
            // The progress dialog is built and shown before the background request runs, and it is
            // closed in onPostExecute.
            com.gmail.samehadar.iosdialog.IOSDialog.Builder progress_builder = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
            progress_builder.h(R.color.bottom_basecolor);
            progress_builder.d(R.color.text_color_white);
            progress_builder.e(getString(R.string.plzWait));
            progress_builder.b(false);
            progress_builder.f(80);
            progressDialog = progress_builder.a();
            progressDialog.show();
        }
    }


    /**
     * This methos is used to display the 'Hear About' dropdown showing
     */
    public void showHearAboutDialog() {
        @SuppressLint("ResourceType")
        final Dialog dialog = new Dialog(context);
        // Because setCancelable(false) is called afterwards, the back key does not close this
        // dialog; it closes through an item pick or the close icon.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow();
        // requestWindowFeature must run before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_how_about);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        LinearLayout headerSelectLayout = (LinearLayout) dialog.findViewById(R.id.header_select_layout);
        ListView listView = (ListView) dialog.findViewById(R.id.spinnerListview);
        EditText edtSearch = (EditText) dialog.findViewById(R.id.edt_searchlist_filter);
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.iv_cutomspinner_close);
        TextView header_text = (TextView) dialog.findViewById(R.id.tv_header_title);

        TextView header_select = (TextView) dialog.findViewById(R.id.header_select);
        TextView header_deselect = (TextView) dialog.findViewById(R.id.header_deselect);
        Button doneButton = (Button) dialog.findViewById(R.id.doneBtn);
        doneButton.setText("Done");
        doneButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));

        edtSearch.setTypeface(WebServiceUtils.loadProximaFont(context, "proximanova_regular"));
        header_text.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        header_select.setTypeface(WebServiceUtils.loadProximaFont(context, "proximanova_regular"));
        header_deselect.setTypeface(WebServiceUtils.loadProximaFont(context, "proximanova_regular"));

        LinearLayout searchLayout = (LinearLayout) dialog.findViewById(R.id.ll_base_search);
        // The search box and the select/deselect header are hidden, leaving a plain single-tap
        // list.
        searchLayout.setVisibility(View.GONE);
        headerSelectLayout.setVisibility(View.GONE);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.simple_list_item_choice_noheader,
                hearAboutOptions));
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tracker calls are paired, with the finishing call in finally so it runs even
                // if the handler throws.
                ClickTracker.trackItemClick(v, position);
                try {
                    // The same position indexes both lists, so they must have equal length and
                    // order; a shorter hearAboutItems throws IndexOutOfBoundsException here.
                    hearAboutButton.setText(hearAboutOptions.get(position));
                    campaignId = (hearAboutItems.get(position)).getCampaignId();
                    dialog.dismiss();
                } finally {
                    ClickTracker.finishItemClick();
                }
            }

        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    dialog.dismiss();
                } finally {
                    ClickTracker.finishClick();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);
        // Only request code 1 with RESULT_OK is handled, as a scan result; any other code or
        // result is ignored.
        switch (mRequestCode) {
            case 1:
                Context mContext = getActivity();
                switch (mResultCode) {
                    case Activity.RESULT_OK:
                        // The returned intent must carry scan_key, because a null extra would
                        // throw on the equals call; its value picks which scan's extras are read.
                        String scan_key = mDataIntent.getStringExtra("scan_key");

                        if (scan_key.equals("EmiratesID")) {
                            String name = mDataIntent.getStringExtra("StrName");
                            String EID = mDataIntent.getStringExtra("strEIDnumber");
                            // The scanned dates are converted by
                            // WebServiceUtils.dottedToCompactDate before they are stored and are
                            // checked for blank values below.
                            dob = WebServiceUtils.dottedToCompactDate(mDataIntent.getStringExtra("strdob"));
                            expiryDate = WebServiceUtils.dottedToCompactDate(mDataIntent.getStringExtra("eidExpiry"));
                            nationality = mDataIntent.getStringExtra("nationality");
                            // A visible field is overwritten only by a real value; null, empty and
                            // the literal text "null" leave what the user already typed.
                            if ((EID != null && !EID.isEmpty()) && (!EID.equals("null"))) {
                                emiratesIdEdit.setText(EID);
                            }
                            if ((name != null && !name.isEmpty()) && (!name.equals("null"))) {
                                nameEdit.setText(name);
                            }
                            // The hidden values are set to "" when missing, so the request never
                            // carries null or the literal text "null" for them.
                            if (dob == null || dob.isEmpty() || dob.equals("null")) {
                                dob = "";
                            }
                            if (expiryDate == null || expiryDate.isEmpty() || expiryDate.equals("null")) {
                                expiryDate = "";
                            }
                            if (nationality == null || nationality.isEmpty() || nationality.equals("null")) {
                                nationality = "";
                            }
                        } else if (scan_key.equals("Passport")) {
                            // passportNo is assigned even when blank, but onClick reads
                            // passportEdit again at submit time, so the field's text is what gets
                            // sent.
                            passportNo = mDataIntent.getStringExtra("passport");
                            if ((passportNo != null && !passportNo.isEmpty()) && (!passportNo.equals("null"))) {
                                passportEdit.setText(passportNo);
                            }
                        }
                        break;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, used here with the custom bottom-sheet theme.
        setStyle(0, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.unit_enquiry_bottom_sheet, container, false);
        // Sizing is deferred to onShow because the sheet's views have a measured height only after
        // the dialog is shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                coordinatorLayout = d.findViewById(R.id.cc_topLayout);
                sheetView = d.findViewById(R.id.rl_bookingBottom_Layout_Enquire);
                sheetBehavior = BottomSheetBehavior.from(sheetView);
                // The sheet cannot be swiped away, and both behaviors get a peek height equal to
                // the form's height, so the sheet opens showing the whole form.
                sheetBehavior.setHideable(false);
                BottomSheetBehavior.from((View) coordinatorLayout.getParent()).setPeekHeight(sheetView.getHeight());
                sheetBehavior.setPeekHeight(sheetView.getHeight());
                coordinatorLayout.getParent().requestLayout();
            }
        });
        // This fallback covers the no-argument constructor; everything below needs a non-null
        // context.
        if (context == null) {
            context = getActivity();
        }
        analytics = FirebaseAnalytics.getInstance(context);
        loginPrefs = PreferenceHelper.getInstance(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        nameEdit = (EditText) rootView.findViewById(R.id.et_name_enq);
        emiratesScanView = (TextView) rootView.findViewById(R.id.tv_enquiry_emiratesID_SCAN);
        emiratesScanView.setOnClickListener(this);
        passportScanView = (TextView) rootView.findViewById(R.id.tv_enquiry_passport_SCAN);
        passportScanView.setOnClickListener(this);
        unitText = (TextView) rootView.findViewById(R.id.tv_Enquiry_unit);
        successButton = (TextView) rootView.findViewById(R.id.tv_button_success_enquiry);
        successButton.setOnClickListener(this);
        successButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        thankYouText = (TextView) rootView.findViewById(R.id.tv_bookingForm_Thankyou_Mssage);
        successLayout = (RelativeLayout) rootView.findViewById(R.id.rl_booking_Success_Enquire);
        enquiryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bookingBottom_Layout_Enquire);
        lastNameEdit = (EditText) rootView.findViewById(R.id.et_Lastname_enq);
        emailEdit = (EditText) rootView.findViewById(R.id.et_email_enq);
        mobileEdit = (EditText) rootView.findViewById(R.id.et_mobilenum_enq);
        emiratesIdEdit = (EditText) rootView.findViewById(R.id.et_EidNumber_enq);
        passportEdit = (EditText) rootView.findViewById(R.id.et_passport_enq);
        EditText prefferedVisitTime = (EditText) rootView.findViewById(R.id.et_PrefferedVisitTime_enq);
        messageEdit = (EditText) rootView.findViewById(R.id.et_Message_enq);
        captchaImageText = (TextView) rootView.findViewById(R.id.tv_EmailEnquiryActivity_textimage);
        captchaEdit = (EditText) rootView.findViewById(R.id.edt_EmailEnquiryActivity_Captchatext);
        refreshView = (ImageView) rootView.findViewById(R.id.iv_EmailEnquiryActivity_Refreshimage);
        refreshView.setOnClickListener(this);
        termsView = (TextView) rootView.findViewById(R.id.tv_BReserviation_terms_and_condition_txt_enq);
        termsView.setOnClickListener(this);
        termsCheck = (ImageView) rootView.findViewById(R.id.iv_BReserviation_terms_conditions_check_enq);
        termsCheck.setOnClickListener(this);
        feedbackPrefs = getActivity().getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        hearAboutButton = (Button) rootView.findViewById(R.id.btn_hearabout_enq);
        hearAboutButton.setOnClickListener(this);
        submitView = (TextView) rootView.findViewById(R.id.tv_enquiry_btn_submit);
        submitView.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        submitView.setOnClickListener(this);
        tenantNumber = loginPrefs.getString("TENANTNUMBER", "");
        // For a logged-in tenant the scan buttons are hidden and the fields, plus the hidden dob,
        // expiry and nationality values, are prefilled from login preferences.
        if (tenantNumber != null && !tenantNumber.equals("")) {
            passportScanView.setVisibility(View.GONE);
            emiratesScanView.setVisibility(View.GONE);
            nameEdit.setText(loginPrefs.getString("NAME", ""));
            emailEdit.setText(loginPrefs.getString("EMAIL", ""));
            mobileEdit.setText(loginPrefs.getString("MOBILENUMBER", ""));
            emiratesIdEdit.setText(loginPrefs.getString("emirateID", ""));
            passportEdit.setText(loginPrefs.getString("passportno", ""));
            dob = loginPrefs.getString("strDOB", "");
            expiryDate = loginPrefs.getString("strEIDExpiryDate", "");
            nationality = loginPrefs.getString("strNationality", "");
        }
        // A new captcha is requested every time the view is created.
        fetchCaptcha();
        return rootView;
    }

    @SuppressLint("CutPasteId")
    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        try {
            // The checks run in a fixed order and only the first failing one is reported: name,
            // email presence and format, mobile, Emirates ID presence and length, passport,
            // campaign, message, captcha, terms, and finally mobile length.
            if (view == submitView) {
                firstName = nameEdit.getText().toString().trim();
                lastNameEdit.getText().toString().trim();
                email = emailEdit.getText().toString().trim();
                mobile = mobileEdit.getText().toString().trim();
                emiratesId = emiratesIdEdit.getText().toString().trim();
                captchaInput = captchaEdit.getText().toString().trim();
                message = messageEdit.getText().toString().trim();
                passportNo = passportEdit.getText().toString().trim();
                if (firstName.equals("")) {
                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please enter User full Name.", false);
                } else if (email.equals("")) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please enter Email.", false);
                } else if (!WebServiceUtils.isValidEmail(email)) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please enter valid Email.", false);
                } else if (mobile.equals("")) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please enter Mobile Number.", false);
                }

                else if (emiratesId.equals("")) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@please enter Emirates ID", false);
                } else if (emiratesId.length() != 15) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@please enter Valid Emirates ID Number", false);
                } else if (passportNo.equals("")) {

                    TouchIdDialogs.showAlert((Activity) context, "Register@ Please enter Passport number ", false);
                } else if (campaignId.equals("")) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please select How did you hear about us?.", false);
                } else if (message.equals("")) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please enter Message.", false);
                } else if (captchaInput.equals("")) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please enter Capcha.", false);
                } else if (!captchaInput.equals(captchaText)) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Capcha is not correct.", false);
                    fetchCaptcha();
                } else if (!termsAccepted) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please accept terms and condition.", false);
                } else if (mobile.length() < 12) {

                    TouchIdDialogs.showAlert((Activity) context, "Booking@Please enter Valid Mobile Number.", false);
                } else {
                    ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // The connectivity check is repeated here so an offline tap shows an alert
                    // instead of starting the request.
                    if (networkInfo != null && networkInfo.isConnected()) {

                        EnquirySubmitTask submitTask = new EnquirySubmitTask();
                        submitTask.execute();
                    } else
                        TouchIdDialogs.showAlert((Activity) context, "Booking@NetworkConnection not available.", false);
                }
            } else if (view == refreshView) {
                fetchCaptcha();
            } else if (view == termsView) {
                // The terms text opens the live-chat popup, using the path stored in the feedback
                // preferences, anchored on the coordinator layout found in onShow.
                WebServiceUtils.showLiveChatPopupNoStatus(coordinatorLayout, context, feedbackPrefs.getString("LiveChatPath", ""));
            } else if (view == termsCheck) {
                // Each tap flips termsAccepted and swaps the checkbox drawable to match, so the
                // flag and the image stay in step.
                if (!termsAccepted) {
                    termsCheck.setBackgroundResource(R.drawable.check_box_with_tick);
                    termsAccepted = true;
                } else {
                    termsCheck.setBackgroundResource(R.drawable.check_box);
                    termsAccepted = false;
                }
            } else if (view == hearAboutButton) {
                showHearAboutDialog();
            } else if (view == successButton) {
                // Shown only after a successful submit; it closes the whole bottom sheet.
                dismiss();
            } else if (view == emiratesScanView) {

            }
        } finally {
            // Pairs with trackClick at the start of this method and runs however the branch above
            // ends.
            ClickTracker.finishClick();
        }
    }

}
