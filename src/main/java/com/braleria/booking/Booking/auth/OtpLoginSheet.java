/*
 * Runs a bottom-sheet login by one-time code. The user enters an email or mobile number plus a
 * captcha issued by the server; the server sends a code, and the code typed into four boxes is
 * checked before the account home screen opens. Each server call is an AsyncTask that builds a
 * SOAP envelope, sends it through WebServiceUtils.invokeSoapService and parses the XML reply on
 * the worker thread into the sheet's string fields; onPostExecute then branches on those fields on
 * the main thread. The submit button's label, "Proceed" or "Sign In", tells onClick which step is
 * current. A reply may instead ask for a partner number or list several accounts, and the dialog
 * that opens feeds the choice into a new request.
 */
package com.braleria.booking.Booking.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.state.ClickTracker;
import app.model.PartnerItem;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.braleria.booking.Booking.BookingHomeAccount;
import com.braleria.booking.Booking.PartnerListAdapter;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles its own clicks, so onClick tells the submit, refresh and resend buttons apart by
 * comparing view references.
 */
public class OtpLoginSheet extends BottomSheetDialogFragment implements View.OnClickListener  {

    /**
     * parentLayout is the sheet's root layout; its height is set to -1 once the code step appears.
     */
    View rootView, parentLayout;
    /**
     * Shared by all four tasks: each onPreExecute replaces it and each onPostExecute cancels
     * whatever it holds at that moment, so the order of cancel and a follow-up request matters.
     */
    IOSDialog progressDialog;
    LinearLayout otpLayout;
    EditText mobileField, emailField, otpField1, otpField2, otpField3, otpField4, captchaField;
    Context context;
    TextView submitButton,titleText;
    ImageView refreshButton;
    TextView resendButton;
    /**
     * Accounts read from UserDetails elements of a validation reply; handed to PartnerListAdapter,
     * whose selected position indexes this same list.
     */
    ArrayList<PartnerItem> partners = new ArrayList<PartnerItem>();
    /**
     * User details copied from the User and Session elements of a reply and read in onPostExecute
     * to fill the stored preferences and the home screen's extras. They are not reset before a new
     * request, so a value the new reply lacks keeps its earlier content.
     */
    String bpName = "", email = "", mobile = "", tenantNumber = "",emiratesId = "",passport = "";
    String sessionId = "",nationality = "",dob = "",expiryDate = "";
    /**
     * partnerId goes out in the PartnerID header of the send and validate requests; the partner
     * dialog or a MailSent reply sets it, and an error reply empties it. A non-empty
     * validateMessage means the server asked for a partner number, and it becomes that dialog's
     * title.
     */
    String userName = "",emailInput = "", mobileInput = "", partnerId = "",validateMessage = "", otpCode = "", captchaInput = "";
    /**
     * expectedCaptcha holds the text from the last generateCaptcha reply, which the typed captcha
     * must equal. resendFlag is sent as bResend; once the resend button sets it to "true", every
     * later send carries that value.
     */
    String loginUserName = "", selectedPartnerId = "", expectedCaptcha = "", resendFlag = "false";
    /**
     * Raw replies as returned by invokeSoapService; an empty string marks a failed call, which
     * each onPostExecute checks before parsing results.
     */
    Object serverResponse,captchaResponse;

    /**
     * Used when the system recreates the fragment; context then stays null until onCreate takes
     * the host activity.
     */
    public OtpLoginSheet()
    {

    }

    /**
     * context is assigned here, or from the host activity in onCreate when the system rebuilt the
     * sheet with the no-argument constructor. Every dialog, font and device-id call below casts
     * or passes it.
     */
    public OtpLoginSheet(Context c)
    {
        context = c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills context for a sheet built without it; the host must be an Activity, since messages
        // cast context to Activity throughout.
        if (context == null) {
            context = getActivity();
        }
        // Runs in onCreate, before the dialog is built, so the bottom-sheet theme applies to it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sign_in_otp_layout, container, false);
        RelativeLayout layout = rootView.findViewById(R.id.parent_layout);
        parentLayout = rootView.findViewById(R.id.parent_layout);
        otpLayout = rootView.findViewById(R.id.ll_otp_layout);
        submitButton = rootView.findViewById(R.id.tv_btn_sigin_with_opt);
        // Submit, resend and refresh all route to this sheet's onClick.
        submitButton.setOnClickListener(this);
        titleText = rootView.findViewById(R.id.tv_loginwithOTP_textimage);

        // Applies the bold typeface loaded by WebServiceUtils from context, so context must be set
        // before the view is built.
        submitButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));

        mobileField = rootView.findViewById(R.id.et_sigin_registered_mobile_no);
        emailField = rootView.findViewById(R.id.et_sign_in_Email_address);
        captchaField = rootView.findViewById(R.id.edt_otpLogin_Captchatext);

        otpField1 = rootView.findViewById(R.id.et_OTP_1);
        otpField2 = rootView.findViewById(R.id.et_OTP_2);
        otpField3 = rootView.findViewById(R.id.et_OTP_3);
        otpField4 = rootView.findViewById(R.id.et_OTP_4);

        // The label doubles as the flow state: onClick treats "Proceed" as the request step and
        // "Sign In" as the code step, so these strings must match those compared in onClick
        // exactly.
        submitButton.setText("Proceed");
        resendButton = rootView.findViewById(R.id.tv_resendOTP_btn);
        resendButton.setTypeface(WebServiceUtils.loadProximaFont(context,"proxima_nova_bold"));
        resendButton.setOnClickListener(this);

        refreshButton = rootView.findViewById(R.id.iv_loginOTP_Refreshimage);
        refreshButton.setOnClickListener(this);
        // Installs the focus-advance watchers on the code boxes before any text is typed.
        setOtpAutoAdvance();
        // Requests a captcha as soon as the view exists, because the Proceed step compares against
        // expectedCaptcha.
        fetchCaptcha();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // enter and exit wrap the handler in try/finally, so exit runs even when a branch throws.
        ClickTracker.enter(v);
        try {
            Activity activity;
            if(v == submitButton)
            {
                // First step: one of email or mobile must be filled, and the typed captcha must
                // equal expectedCaptcha with a case-sensitive String.equals.
                if (submitButton.getText().toString().trim().equals("Proceed")) {

                    emailInput = emailField.getText().toString().trim();
                    mobileInput = mobileField.getText().toString().trim();
                    captchaInput = captchaField.getText().toString().trim();

                    // Either field is enough; both are sent, with an empty one as an empty
                    // element.
                    if (!emailInput.equals("") || !mobileInput.equals("")) {
                        if (!captchaInput.equals("") || captchaInput.equals(expectedCaptcha)) {
                            if (captchaInput.equals(expectedCaptcha)) {
                                sendOtp();
                            } else {
                                // Every message given to TouchIdDialogs is built as a heading, an
                                // @, then the text.
                                activity = (Activity) context;
                                TouchIdDialogs.showDismissDialog(activity, "Login with OTP@" + "Kindly enter correct capcha", false);
                            }
                        } else {
                            activity = (Activity) context;
                            TouchIdDialogs.showDismissDialog(activity, "Login with OTP@" + "Kindly enter capcha", false);
                        }
                    } else {
                        activity = (Activity) context;
                        TouchIdDialogs.showDismissDialog(activity, "Login with OTP@" + "Kindly Enter or Mobile no.", false);
                    }
                }
                else if (submitButton.getText().toString().trim().equals("Sign In")) {
                    // Joins the four trimmed boxes in order; for example "1", "2", "" and "4" give
                    // "124", whose length 3 falls to the last branch.
                    otpCode = otpField1.getText().toString().trim() + otpField2.getText().toString().trim() +
                            otpField3.getText().toString().trim() + otpField4.getText().toString().trim();

                    if (otpCode.equals("")) {
                        activity = (Activity) context;
                        TouchIdDialogs.showDismissDialog(activity, "Login with OTP@" + "Please enter OTP.", false);
                    } else if (otpCode.length() >= 4) {
                        validateOtp();
                    } else {
                        activity = (Activity) context;
                        TouchIdDialogs.showDismissDialog(activity, "Login with OTP@" + "Please enter OTP.", false);
                    }
                }
            }
            else  if(v == refreshButton) {
                // Discards the shown captcha and asks for a new one.
                fetchCaptcha();
            }
            else if(v == resendButton)
            {
                // Marks this and later sends as resends. Unlike Proceed, this branch does not
                // re-read email or mobile, so it reuses the values captured by the last Proceed.
                resendFlag = "true";
                captchaInput = captchaField.getText().toString().trim();

                if (!captchaInput.equals("") ) {
                    if (captchaInput.equals(expectedCaptcha)) {
                        sendOtp();
                    } else {
                        activity = (Activity) context;
                        TouchIdDialogs.showDismissDialog(activity, "Login with OTP@" + "Kindly enter correct capcha", false);
                    }
                } else {
                    activity = (Activity) context;
                    TouchIdDialogs.showDismissDialog(activity, "Login with OTP@" + "Kindly enter capcha", false);
                }
            }
        } finally {
            ClickTracker.exit();
        }
    }

    /**
     * The four launchers share one pattern: check the active network through ConnectivityManager
     * and start the task only when connected, otherwise show a message. getActivity() must be
     * non-null, so they can run only while the sheet is attached.
     */
    public void validateOtp() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            new OtpValidateTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password" + "@NetworkConnection not available.", false);
        }
    }

    //send OTP
    public void sendOtp() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // Each call builds a new task object, since one AsyncTask instance can be executed
            // only once.
            new SendOtpTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password" + "@NetworkConnection not available.", false);
        }
    }

    /**
     * Called only from the account chooser, after selectedPartnerId and loginUserName have been
     * set.
     */
    public void loginByPartner() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            new LoginByPartnerTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password" + "@NetworkConnection not available.", false);
        }
    }

    /**
     * Called when the view is created, on refresh, and after a send reply that carried a status or
     * an error message.
     */
    public void fetchCaptcha() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            new CaptchaTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog((Activity) context, "Captcha @" + "NetworkConnection not available.", false);
        }
    }

    // Escapes a value before it is placed inside the SOAP request XML.
    private static String xmlEscape(String value) {
        // TextUtils.htmlEncode turns <, >, &, ' and double quotes into entities, so typed text
        // cannot break the envelope's markup; null is returned as null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Fetches a captcha for this device, stores it in expectedCaptcha and shows its text in
     * titleText.
     */
    private class CaptchaTask extends AsyncTask<Void, Void, Object> {
        String errorMessage = "";
        NodeList captchaNodes, errorNodes;

        @Override
        public Object doInBackground(Void... arg0) {
            try {
                // This call sends its header parts empty; invokeSoapService takes the header part
                // and the body part as separate strings.
                String credentials = "<Username>" + "</Username>" + "<Password>" + "</Password>" + "<PartnerID>" + "</PartnerID>" + "";
                // The body names the generateCaptcha operation with the device id and the fixed
                // tag "login".
                String body = "<generateCaptcha xmlns=\"http://tempuri.org/\"><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sTag>login</sTag></generateCaptcha>";

                captchaResponse = WebServiceUtils.invokeSoapService(credentials, body, context);
                // A reply equal to the literal "251" is left unparsed; expectedCaptcha then stays
                // empty, and since the reply is non-empty onPostExecute shows an empty title.
                if (!captchaResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseXml(captchaResponse.toString());
                    captchaNodes = doc.getElementsByTagName("generateCaptchaResponse");
                    if (captchaNodes.getLength() != 0) {
                        // When several elements match, each loop in these tasks keeps the last
                        // element's value.
                        for (int i = 0; i < captchaNodes.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            Element e = (Element) captchaNodes.item(i);
                            expectedCaptcha = parser.getChildText(e, "generateCaptchaResult");
                        }
                    }
                    // An ErrorMsg found here is shown in onPostExecute instead of the captcha.
                    errorNodes = doc.getElementsByTagName("Error");
                    if (errorNodes.getLength() != 0) {
                        for (int i = 0; i < errorNodes.getLength(); i++) {
                            Element e = (Element) errorNodes.item(i);
                            errorMessage = parser.getChildText(e, "ErrorMsg");
                        }
                    }
                }
            } catch (Exception e) {
                // A network or parse exception leaves an empty reply, which onPostExecute reports
                // as a generic error.
                captchaResponse = "";
            }
            return captchaResponse;
        }

        /**
         * Runs on the main thread once the request ends: error text first, then an empty reply as
         * failure, otherwise the captcha is shown.
         */
        @Override
        public void onPostExecute(Object result) {
            progressDialog.cancel();
            if (errorMessage.equals("")) {
                if (captchaResponse.toString().length() != 0) {
                    titleText.setText(expectedCaptcha);
                } else {
                    Activity activity = (Activity) context;
                    TouchIdDialogs.showDismissDialog(activity, "Captcha @" + "error occurred, Please try again latter", false);
                }
            } else {
                Activity activity = (Activity) context;
                TouchIdDialogs.showDismissDialog(activity, errorMessage + ".", false);
            }
        }

        @Override
        public void onPreExecute() {
            // Clears the old captcha and the typed entry before the request, so an entry cannot
            // match a captcha that is being replaced while the call runs.
            captchaResponse = "";
            expectedCaptcha = "";
            captchaField.setText("");

            // Builds and shows the wait spinner kept in progressDialog; the same builder sequence
            // repeats in every task.
            IOSDialog.Builder builder = new IOSDialog.Builder(context);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            progressDialog = builder.a();
            progressDialog.show();
        }
    }

    //send OTP task
    public class SendOtpTask extends AsyncTask<Void, Void, Object> {
        String status = "", errorMessage = "";
        NodeList mailSentNodes, errorNodes;

        @Override
        public Object doInBackground(Void... arg0) {
            try {
                // partnerId is empty on a first send and holds the entered partner number after
                // the partner dialog.
                String credentials = "<Username>" + "</Username>" + "<Password>" + "</Password>" + "<PartnerID>" + xmlEscape(partnerId) + "</PartnerID>";
                // The typed captcha is sent as well as being matched locally, and bResend carries
                // resendFlag.
                String body = "<LoginEmailMobilebyOTP xmlns=\"http://tempuri.org/\"><sMobileNo>" + xmlEscape(mobileInput) + "</sMobileNo><sEMailID>" + xmlEscape(emailInput) + "</sEMailID><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sCaptcha>" + xmlEscape(captchaInput) + "</sCaptcha><bResend>" + resendFlag + "</bResend></LoginEmailMobilebyOTP>";
                serverResponse = WebServiceUtils.invokeSoapService(credentials, body, context);
                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(serverResponse.toString());
                // A MailSent Status marks success; its PartnerID also replaces partnerId for the
                // later validation call.
                mailSentNodes = doc.getElementsByTagName("MailSent");
                if (mailSentNodes.getLength() != 0) {
                    for (int i = 0; i < mailSentNodes.getLength(); i++) {
                        Element e = (Element) mailSentNodes.item(i);
                        status = parser.getChildText(e, "Status");
                        partnerId = parser.getChildText(e, "PartnerID");
                    }
                }
                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element e = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(e, "ErrorMsg");
                        validateMessage = parser.getChildText(e, "ValidateMessage");
                    }
                }
                NodeList partnerNodes;
                // A Table1 Message overrides any ErrorMsg read just above, because it is assigned
                // last.
                partnerNodes = doc.getElementsByTagName("Table1");
                for (int i = 0; i < partnerNodes.getLength(); i++) {
                    Element e = (Element) partnerNodes.item(i);
                    errorMessage = parser.getChildText(e, "Message");
                }
            } catch (Exception e) {
                serverResponse = "";
            }
            return serverResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            // Cancelled before fetchCaptcha below replaces progressDialog; the other way round
            // would cancel the new spinner and leave the old one open.
            progressDialog.cancel();
            // Branches in priority order: success status, then error text, then a partner-number
            // request, then a generic failure.
            if (serverResponse.toString().length() != 0) {
                if (!status.equals("")) {
                    // Switches onClick to the code step and reveals the code boxes and the resend
                    // button.
                    submitButton.setText("Sign In");
                    otpLayout.setVisibility(View.VISIBLE);
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@" + status + ".", false);
                    // The new captcha request clears the typed entry, so a resend must match the
                    // newly fetched value.
                    fetchCaptcha();
                    resendButton.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, written into the LayoutParams
                    // object the layout already holds.
                    params.height = -1;
                } else if (!errorMessage.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password" + "@" + errorMessage + ".", false);
                    // Emptied so the next send goes out without a partner number.
                    partnerId = "";
                    fetchCaptcha();
                } else if (!validateMessage.equals("")) {
                    // A ValidateMessage with no status or error opens the partner dialog, which
                    // sends again with the number entered.
                    showEnterPartnerDialog();
                } else {
                    // showFinishDialog is used when a reply arrived but held none of the expected
                    // elements; an empty reply uses showDismissDialog below.
                    TouchIdDialogs.showFinishDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
            }
        }

        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(context);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            progressDialog = builder.a();
            progressDialog.show();
            // Reset before the background call; doInBackground then writes either the reply or an
            // empty string on failure.
            serverResponse = "";
        }
    }

    /**
     * Checks the typed code; the reply can carry the logged-in user, several accounts to choose
     * from, a status, a partner request or an error.
     */
    public class OtpValidateTask extends AsyncTask<Void, Void, Object> {
        String status = "", errorMessage = "";
        NodeList mailSentNodes, errorNodes;

        @Override
        public Object doInBackground(Void... arg0) {
            try {

                String credentials = "<Username>" + "</Username><Password>" + "</Password><PartnerID>" + xmlEscape(partnerId) + "</PartnerID>";

                // sCaptcha is sent empty at this step; the captcha was only needed to request the
                // code.
                String request = "<GetUserDetailsbyEmailMobile_ValidateOTP xmlns=\"http://tempuri.org/\"><sMobileNo>" + xmlEscape(mobileInput) + "</sMobileNo><sEMailID>" + xmlEscape(emailInput) + "</sEMailID><sOTP>" + xmlEscape(otpCode) + "</sOTP><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sCaptcha>" + "" + "</sCaptcha></GetUserDetailsbyEmailMobile_ValidateOTP>";
                serverResponse = WebServiceUtils.invokeSoapService(credentials, request, context);
                NodeList partnerNodes;
                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(serverResponse.toString());
                // User holds the profile and Session holds the session id and user id, both needed
                // for the stored login.
                partnerNodes = doc.getElementsByTagName("User");
                if (partnerNodes.getLength() != 0) {
                    for (int i = 0; i < partnerNodes.getLength(); i++) {
                        Element e = (Element) partnerNodes.item(i);
                        bpName = parser.getChildText(e, "BpName");
                        email = parser.getChildText(e, "EMail");
                        mobile = parser.getChildText(e, "Mobile");
                        tenantNumber = parser.getChildText(e, "tenantNumber");
                        emiratesId = parser.getChildText(e, "EmiratesID");
                        passport = parser.getChildText(e, "Passport");
                        nationality = parser.getChildText(e, "Nationality");
                        dob = parser.getChildText(e, "DOB");
                        expiryDate = parser.getChildText(e, "ExpiryDate");

                    }
                }
                NodeList sessionNodes;
                sessionNodes = doc.getElementsByTagName("Session");
                if (sessionNodes.getLength() != 0) {
                    for (int i = 0; i < sessionNodes.getLength(); i++) {
                        Element e = (Element) sessionNodes.item(i);
                        sessionId = parser.getChildText(e, "SID");
                        userName = parser.getChildText(e, "UserID");

                    }
                }

                // Emptied before parsing, so the chooser lists only accounts from this reply.
                partners.clear();
                // Each UserDetails element becomes one PartnerItem holding its PartnerID and
                // UserName.
                NodeList partnerNodes1 = doc.getElementsByTagName("UserDetails");
                if (partnerNodes1.getLength() != 0) {
                    for (int i = 0; i < partnerNodes1.getLength(); i++) {
                        Element e = (Element) partnerNodes1.item(i);
                        PartnerItem item = new PartnerItem();
                        item.setPartnerId(parser.getChildText(e, "PartnerID"));
                        item.setUserName(parser.getChildText(e, "UserName"));
                        partners.add(item);
                    }
                }
                mailSentNodes = doc.getElementsByTagName("MailSent");
                if (mailSentNodes.getLength() != 0) {
                    for (int i = 0; i < mailSentNodes.getLength(); i++) {
                        Element e = (Element) mailSentNodes.item(i);
                        status = parser.getChildText(e, "Status");
                        partnerId = parser.getChildText(e, "PartnerID");
                    }
                }

                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element e = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(e, "ErrorMsg");
                        validateMessage = parser.getChildText(e, "ValidateMessage");
                    }
                }

                NodeList partnerNodes2;
                partnerNodes2 = doc.getElementsByTagName("Table1");
                for (int i = 0; i < partnerNodes2.getLength(); i++) {
                    Element e = (Element) partnerNodes2.item(i);
                    errorMessage = parser.getChildText(e, "Message");
                }
            } catch (Exception e) {
                serverResponse = "";
            }
            return serverResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            progressDialog.cancel();
            if (serverResponse.toString().length() != 0) {
                // A tenant number with no error text counts as a login; tenantNumber may also hold
                // a value from an earlier reply, since these fields are not reset.
                if (!tenantNumber.equals("") && errorMessage.equals("")) {
                    // Writes the user's details to the LOGINPREFERENCES store with LOGGEDIN set to
                    // true.
                    PreferenceHelper loginPrefs = PreferenceHelper.getPrefs(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
                    SharedPreferences.Editor loginPrefsEditor = loginPrefs.edit();

                    loginPrefsEditor.putString("NAME", bpName);
                    loginPrefsEditor.putString("EMAIL", email);
                    loginPrefsEditor.putString("MOBILENUMBER", mobile);
                    loginPrefsEditor.putString("TENANTNUMBER", tenantNumber);
                    loginPrefsEditor.putString("USERNAME", userName);
                    loginPrefsEditor.putString("SESSIONID", sessionId);
                    loginPrefsEditor.putBoolean("LOGGEDIN", true);
                    loginPrefsEditor.putString("emirateID", emiratesId);
                    loginPrefsEditor.putString("passportno", passport);
                    loginPrefsEditor.putString("strDOB", dob);
                    loginPrefsEditor.putString("strEIDExpiryDate", expiryDate);
                    loginPrefsEditor.putString("strNationality", nationality);
                    loginPrefsEditor.commit();
                    loginPrefsEditor.apply();

                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                    // BookingHomeAccount in the task instead of stacking another copy on top.
                    Intent intent = new Intent(context, BookingHomeAccount.class);
                    intent.putExtra("tenantNumber", tenantNumber);
                    intent.putExtra("BpName", bpName);
                    intent.putExtra("EMail", email);
                    intent.putExtra("Mobile", mobile);
                    intent.putExtra("tenantNumber", tenantNumber);
                    intent.putExtra("sessionId", sessionId);
                    intent.putExtra("emirateID", emiratesId);
                    // Read back from the store just written, so it equals userName from the
                    // Session element.
                    intent.putExtra("userName", loginPrefs.getString("USERNAME", ""));
                    intent.putExtra("category", "RES");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Sets the transition for the start just above, so it must follow
                    // startActivity.
                    getActivity().overridePendingTransition(R.anim.fadeout, R.anim.fadein);
                } else {
                    // Without a login, the order is: status text, then error text, then a
                    // partner-number request, then the chooser when UserDetails rows were parsed,
                    // then a generic failure.
                    if (status.equals("")) {
                        if (!errorMessage.equals("")) {
                            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password" + "@" + errorMessage + ".", false);
                            partnerId = "";
                        } else if (!validateMessage.equals("")) {
                            showEnterPartnerDialog();
                        } else if (partners.size() != 0) {
                            showPartnerChooser();
                        } else {
                            TouchIdDialogs.showFinishDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
                        }
                    } else {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@" + status + ".", false);
                    }
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
            }
        }

        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(context);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            progressDialog = builder.a();
            progressDialog.show();
            serverResponse = "";
        }
    }

    /**
     * Logs in as the account picked in the chooser, sending its partner number and user name in
     * both the header and the body.
     */
    public class LoginByPartnerTask extends AsyncTask<Void, Void, Object> {
        String status = "", errorMessage = "";
        NodeList mailSentNodes, errorNodes;

        @Override
        public Object doInBackground(Void... arg0) {
            try {

                // Unlike the other calls, this header also carries the device id, the platform
                // name and WebServiceUtils.userType.
                String credentials = "<Username>" + xmlEscape(loginUserName) + "</Username><Password>" + "</Password><PartnerID>" + xmlEscape(selectedPartnerId) + "</PartnerID><SID></SID><deviceID>" + WebServiceUtils.getDeviceId(context) + "</deviceID><platform>Android</platform><usertype>" + WebServiceUtils.userType + "</usertype>";

                String request = "<LoginbyPartnerIDUserName xmlns=\"http://tempuri.org/\"><sPartnerID>" + xmlEscape(selectedPartnerId) + "</sPartnerID><sUserName>" + xmlEscape(loginUserName) + "</sUserName><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sCaptcha></sCaptcha></LoginbyPartnerIDUserName>";
                serverResponse = WebServiceUtils.invokeSoapService(credentials, request, context);
                NodeList partnerNodes;
                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(serverResponse.toString());
                // A MailSent status in this reply is shown as a message and stops the login branch
                // in onPostExecute.
                mailSentNodes = doc.getElementsByTagName("MailSent");
                if (mailSentNodes.getLength() != 0) {
                    for (int i = 0; i < mailSentNodes.getLength(); i++) {
                        Element e = (Element) mailSentNodes.item(i);
                        status = parser.getChildText(e, "Status");
                        partnerId = parser.getChildText(e, "PartnerID");
                    }
                }
                partnerNodes = doc.getElementsByTagName("User");
                if (partnerNodes.getLength() != 0) {
                    for (int i = 0; i < partnerNodes.getLength(); i++) {
                        Element e = (Element) partnerNodes.item(i);
                        bpName = parser.getChildText(e, "BpName");
                        email = parser.getChildText(e, "EMail");
                        mobile = parser.getChildText(e, "Mobile");
                        tenantNumber = parser.getChildText(e, "tenantNumber");
                        emiratesId = parser.getChildText(e, "EmiratesID");
                        passport = parser.getChildText(e, "Passport");
                        nationality = parser.getChildText(e, "Nationality");
                        dob = parser.getChildText(e, "DOB");
                        expiryDate = parser.getChildText(e, "ExpiryDate");
                    }
                }
                NodeList sessionNodes;
                sessionNodes = doc.getElementsByTagName("Session");
                if (sessionNodes.getLength() != 0) {
                    for (int i = 0; i < sessionNodes.getLength(); i++) {
                        Element e = (Element) sessionNodes.item(i);
                        sessionId = parser.getChildText(e, "SID");
                        userName = parser.getChildText(e, "UserID");
                    }
                }
                errorNodes = doc.getElementsByTagName("Error");

                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element e = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(e, "ErrorMsg");
                        validateMessage = parser.getChildText(e, "ValidateMessage");
                    }
                }
                NodeList partnerNodes2;
                partnerNodes2 = doc.getElementsByTagName("Table1");
                for (int i = 0; i < partnerNodes2.getLength(); i++) {
                    Element e = (Element) partnerNodes2.item(i);
                    errorMessage = parser.getChildText(e, "Message");
                }

            } catch (Exception e) {
                serverResponse = "";
            }
            return serverResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            progressDialog.cancel();
            if (serverResponse.toString().length() != 0) {
                // Status text or error text is shown instead of logging in; otherwise a tenant
                // number is required, as in OtpValidateTask.
                if (status.equals("")) {
                    if (!errorMessage.equals("")) {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password" + "@" + errorMessage + ".", false);
                        partnerId = "";
                    } else {
                        if (!tenantNumber.equals("") && status.equals("") && errorMessage.equals("")) {

                            PreferenceHelper loginPrefs = PreferenceHelper.getPrefs(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
                            SharedPreferences.Editor loginPrefsEditor = loginPrefs.edit();

                            loginPrefsEditor.putString("NAME", bpName);
                            loginPrefsEditor.putString("EMAIL", email);
                            loginPrefsEditor.putString("MOBILENUMBER", mobile);
                            loginPrefsEditor.putString("TENANTNUMBER", tenantNumber);
                            loginPrefsEditor.putString("USERNAME", userName);
                            loginPrefsEditor.putString("SESSIONID", sessionId);
                            loginPrefsEditor.putBoolean("LOGGEDIN", true);
                            loginPrefsEditor.putString("emirateID", emiratesId);
                            loginPrefsEditor.putString("passportno", passport);
                            loginPrefsEditor.putString("strDOB", dob);
                            loginPrefsEditor.putString("strEIDExpiryDate", expiryDate);
                            loginPrefsEditor.putString("strNationality", nationality);
                            loginPrefsEditor.commit();
                            loginPrefsEditor.apply();

                            Intent intent = new Intent(context, BookingHomeAccount.class);
                            intent.putExtra("tenantNumber", tenantNumber);
                            intent.putExtra("BpName", bpName);
                            intent.putExtra("EMail", email);
                            intent.putExtra("Mobile", mobile);
                            intent.putExtra("tenantNumber", tenantNumber);
                            intent.putExtra("sessionId", sessionId);
                            intent.putExtra("emirateID", emiratesId);
                            intent.putExtra("userName", loginPrefs.getString("USERNAME", ""));
                            intent.putExtra("category", "RES");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fadeout, R.anim.fadein);
                        } else {
                            // Reached when the reply parsed without error or status but gave no
                            // tenant number.
                            TouchIdDialogs.showFinishDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
                        }

                    }
                } else {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@" + status + ".", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
            }
        }

        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(context);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            progressDialog = builder.a();
            progressDialog.show();
            serverResponse = "";
        }
    }

    /**
     * Asks for a partner number after a reply carried ValidateMessage, shows that message as the
     * title, then sends the code request again with the entered number.
     */
    public void showEnterPartnerDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so the dialog closes only through a non-empty submit.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.enter_bp_dialog);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Full width with height fitted to content; the transparent window background lets the
        // layout's own background show.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView cancel = dialog.findViewById(R.id.tv_enterBp_lebal);
        cancel.setText("Login with OTP");
        TextView bpLebel = dialog.findViewById(R.id.tv_enterBp_title);
        bpLebel.setText(validateMessage);
        final EditText bpField = dialog.findViewById(R.id.et_dialog_bp);

        TextView cancelButton = dialog.findViewById(R.id.tv_bp_submit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                ClickTracker.enter(paramAnonymousView);
                try {
                    // The entry goes straight into partnerId, which SendOtpTask sends in its
                    // header.
                    partnerId = bpField.getText().toString().trim();
                    if (partnerId.equals("")) {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@ Kindly Enter partner No.", false);
                    } else {
                        dialog.cancel();
                        // Cleared so that a later reply without ValidateMessage does not reopen
                        // this dialog.
                        validateMessage = "";
                        sendOtp();
                    }
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        dialog.show();
    }

    /**
     * Lists the accounts parsed from UserDetails and logs in with the one picked.
     */
    public void showPartnerChooser() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_multiple_bp_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView cancel = dialog.findViewById(R.id.tv_bp_dialog_lebal);

        cancel.setText("You have multiple accounts with harborline please select one to login");

        TextView selectBp_done = dialog.findViewById(R.id.tv_select_Bp_done);
        ListView bpList = dialog.findViewById(R.id.rr_showbd_list);

        final PartnerListAdapter adapter = new PartnerListAdapter(context, R.layout.single_view_multiple_bp, partners);
        bpList.setAdapter(adapter);
        // Single choice; the done button treats -1 from getSelectedPosition as no selection.
        bpList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        selectBp_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                ClickTracker.enter(paramAnonymousView);
                try {
                    int id = adapter.getSelectedPosition();
                    if (id == -1) {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@" + "Kindly select any Partner to login.", false);
                    } else {
                        // The position indexes partners directly; the list is refilled only when a
                        // new validation task runs.
                        selectedPartnerId = partners.get(id).getPartnerId();
                        loginUserName = partners.get(id).getUserName();
                        // loginByPartner reads selectedPartnerId and loginUserName from the fields
                        // set just above.
                        loginByPartner();
                        dialog.cancel();
                    }
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        dialog.show();
    }

    /**
     * Moves focus to the next code box once a box holds exactly one character; the fourth box has
     * no watcher, and deleting a character does not move focus back.
     */
    public void setOtpAutoAdvance() {
        otpField1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable param1Editable) {
            }

            public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
            }

            public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
                // Checks the box's whole text rather than the change counts, so pasting two
                // characters into a box leaves focus where it is.
                if (otpField1.getText().toString().length() == 1) {
                    otpField2.requestFocus();
                }
            }
        });
        this.otpField2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable param1Editable) {
            }

            public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
            }

            public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
                if (otpField2.getText().toString().length() == 1) {
                    otpField3.requestFocus();
                }
            }
        });
        this.otpField3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable param1Editable) {
            }

            public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
            }

            public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
                if (otpField3.getText().toString().length() == 1) {
                    otpField4.requestFocus();
                }
            }
        });
    }
}
