/*
 * Runs a forgot-password flow as a bottom sheet that talks to a SOAP web service. A captcha is
 * fetched first, then ForgotPasswordTask submits the email or mobile number with that captcha. If
 * the reply carries a status, the form swaps to an OTP layout where ResetPasswordTask sends the
 * new password and four-digit OTP, and ResendOtpTask asks for another OTP. The click handler and
 * the partner dialog copy input into shared fields (partnerId, expectedCaptcha, emailValue and
 * others), which the AsyncTasks then read on their worker threads. All four tasks reuse the single
 * loadingDialog field.
 */
package com.braleria.booking.Booking.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.state.ClickTracker;

import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gets context from the one-argument constructor or from onAttach, and casts it to Activity for
 * every message dialog it shows.
 */
public class ForgotPasswordSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Holds the raw reply of the latest ForgotPasswordTask. It is reset to "" before each run and
     * again on any exception, so an empty string is what onPostExecute treats as failure.
     */
    Object emailSubmitResponse;
    EditText emailInput;
    EditText mobileInput;
    TextView submitButton;
    View rootView = null;
    ImageView captchaRefreshButton;
    ImageView otpCaptchaRefreshButton;
    EditText captchaInput;
    EditText otpCaptchaInput;
    /**
     * Every value starts as "", so the equals("") checks work before any input arrives.
     * expectedCaptcha is the text the service last returned, and both captcha inputs are compared
     * against it. partnerId starts empty and is filled from the MailSent reply or the partner
     * dialog, then sent in later request headers.
     */
    String newPasswordValue = "", confirmPasswordValue = "", emailValue = "", mobileValue = "", expectedCaptcha = "", enteredCaptcha = "", otpDigit1Value = "", otpDigit2Value = "", otpDigit3Value = "", otpDigit4Value = "", otpValue = "",
    otpCaptchaValue = "", partnerId = "", validateMessage = "",deviceId = "";
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    Context context;
    EditText otpDigit1Input;
    EditText otpDigit2Input;
    EditText otpDigit3Input;
    EditText otpDigit4Input;
    /**
     * Each task's onPreExecute builds a new dialog into this field and its onPostExecute cancels
     * whatever the field then refers to.
     */
    com.gmail.samehadar.iosdialog.IOSDialog loadingDialog;
    /**
     * Like emailSubmitResponse, these three hold a task's raw reply and use "" to mean no usable
     * reply.
     */
    Object resendOtpResponse;
    Object resetPasswordResponse;
    Object captchaResponse;

    TextView continueButton;
    TextView resendButton;
    /**
     * otpLayout and bottomLayout are swapped when ForgotPasswordTask gets a status, which moves
     * the user from the request form to the OTP form.
     */
    LinearLayout otpLayout;
    RelativeLayout bottomLayout;

    TextView captchaImageText;
    TextView otpCaptchaImageText;

    /**
     * The framework needs a public no-argument constructor to recreate a fragment; context is then
     * supplied by onAttach.
     */
    public ForgotPasswordSheet() {
    }

    public ForgotPasswordSheet(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Re-assigning on each attach keeps context pointing at the current host, even when the
        // other constructor was used.
        this.context = mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A style of 0 is DialogFragment.STYLE_NORMAL, so only the custom bottom-sheet theme
        // changes the look.
        setStyle(0, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the forgot-password layout.
        rootView = inflater.inflate(R.layout.forgot_password_layout, container, false);
        EditText userNameInput = rootView.findViewById(R.id.et_Booking_UserName_forgot_pwd);
        emailInput = rootView.findViewById(R.id.et_Booking_Email_forgot_pwd);
        mobileInput = rootView.findViewById(R.id.et_Booking_mobile_forgot_pwd);
        submitButton = rootView.findViewById(R.id.tv_buttonforgot_pwd);
        submitButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        submitButton.setOnClickListener(this);
        // Read here so a value exists early; onClick reads it again right before the first submit.
        deviceId = WebServiceUtils.getDeviceId(context);

        continueButton = rootView.findViewById(R.id.tv_OTP_Continue);
        continueButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        continueButton.setOnClickListener(this);
        newPasswordInput = rootView.findViewById(R.id.et_OTP_password);
        confirmPasswordInput = rootView.findViewById(R.id.et_OTP_Confirm_password);
        otpDigit1Input = rootView.findViewById(R.id.et_OTP_1);
        otpDigit2Input = rootView.findViewById(R.id.et_OTP_2);
        otpDigit3Input = rootView.findViewById(R.id.et_OTP_3);
        otpDigit4Input = rootView.findViewById(R.id.et_OTP_4);

        resendButton = rootView.findViewById(R.id.tv_OTP_Resend_OTP);
        resendButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        resendButton.setOnClickListener(this);
        // Must run after the four OTP fields are bound above, because it attaches watchers to
        // them.
        setupOtpFocusSwitching();

        otpLayout = rootView.findViewById(R.id.ll_Booking_forgotpwd_otp);
        bottomLayout = rootView.findViewById(R.id.rl_bookingBottom_Layout_Login_forgot_pwd);

        captchaInput = rootView.findViewById(R.id.edt_forgot_Captchatext);
        captchaImageText = rootView.findViewById(R.id.tv_forgotpass_textimage);
        captchaRefreshButton = rootView.findViewById(R.id.iv_forgotpass_Refreshimage);
        captchaRefreshButton.setOnClickListener(this);

        otpCaptchaInput = rootView.findViewById(R.id.edt_OTP_Captchatext);
        otpCaptchaImageText = rootView.findViewById(R.id.tv_OTP_textimage);
        otpCaptchaRefreshButton = rootView.findViewById(R.id.iv_OTP_Refreshimage);
        otpCaptchaRefreshButton.setOnClickListener(this);

        // Runs last because CaptchaTask clears captchaInput and otpCaptchaInput and later writes
        // captchaImageText and otpCaptchaImageText, all bound just above. getActivity() is
        // non-null here because onCreateView runs while attached.
        fetchCaptcha();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // endTrack sits in the finally block, so every branch and any exception closes the
        // tracking that starts here.
        ClickTracker.trackClick(view);
        try {
            // Dispatch is by view identity against the fields bound in onCreateView.
            if (view == submitButton) {
                emailValue = emailInput.getText().toString().trim();
                mobileValue = mobileInput.getText().toString().trim();
                enteredCaptcha = captchaInput.getText().toString().trim();
                deviceId = WebServiceUtils.getDeviceId(context);
                // Either field is enough; only the case where both are blank after trimming is
                // rejected.
                if (emailValue.equals("") && mobileValue.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@Please enter email OR mobile no", false);
                } else {
                    // Validation order is: empty captcha, then wrong captcha, then connectivity,
                    // and the network call happens only if all three pass.
                    if (enteredCaptcha.equals("")) {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Login with OTP@Kindly enter capcha", false);
                    } else if (!enteredCaptcha.equals(expectedCaptcha)) {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Login with OTP@Kindly enter correct capcha", false);
                    } else {
                        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnected()) {
                            new ForgotPasswordTask().execute();
                        } else {
                            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@NetworkConnection not available.", false);
                        }
                    }
                }
            } else if (view == continueButton) {
                newPasswordValue = newPasswordInput.getText().toString().trim();
                confirmPasswordValue = confirmPasswordInput.getText().toString().trim();
                otpDigit1Value = otpDigit1Input.getText().toString().trim();
                otpDigit2Value = otpDigit2Input.getText().toString().trim();
                otpDigit3Value = otpDigit3Input.getText().toString().trim();
                otpDigit4Value = otpDigit4Input.getText().toString().trim();

                // The four trimmed fields are joined in order, so digits "1", "2", "" and "4" give
                // "124". That is length 3, which the length check below rejects.
                otpValue = otpDigit1Value + otpDigit2Value + otpDigit3Value + otpDigit4Value;

                // Only both-blank is caught here; new "abc" with confirm "" passes this test and
                // fails the equality test below as a mismatch.
                if (newPasswordValue.equals("") && confirmPasswordValue.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@ Please enter password in both fields.", false);
                } else if (!newPasswordValue.equals(confirmPasswordValue)) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@ Password not match.", false);
                } else if (otpValue.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@Please enter OTP.", false);
                } else if (otpValue.length() < 4) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@Please enter OTP.", false);
                } else {
                    ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                    if (networkInfo != null && networkInfo.isConnected()) {
                        new ResetPasswordTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Booking@NetworkConnection not available.", false);
                    }
                }
            } else if (view == resendButton) {
                // The OTP digit fields are cleared before the captcha is checked, so they are
                // emptied even when the resend is then rejected.
                otpDigit1Input.setText("");
                otpDigit2Input.setText("");
                otpDigit3Input.setText("");
                otpDigit4Input.setText("");
                otpCaptchaValue = otpCaptchaInput.getText().toString().trim();

                if (otpCaptchaValue.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Login with OTP@Kindly enter capcha", false);
                } else if (!otpCaptchaValue.equals(expectedCaptcha)) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Login with OTP@Kindly enter correct capcha", false);
                } else {
                    ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                    // Unlike the other branches, there is no else here, so when offline a resend
                    // click shows nothing.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new ResendOtpTask().execute();
                    }
                }
            } else if (view == captchaRefreshButton || view == otpCaptchaRefreshButton) {
                fetchCaptcha();
            }

        } finally {
            ClickTracker.endTrack();
        }
    }

    // Escapes a value before it is embedded in a SOAP request body.
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Requests a password reset for the email or mobile number with bResend set to false. status,
     * errorMessage and the node lists are set on the worker thread and read in onPostExecute.
     */
    public class ForgotPasswordTask extends AsyncTask<Void, Void, Object> {
        String status = "", errorMessage = "";
        NodeList mailSentNodes, errorNodes;

        @Override
        public void onPreExecute() {
            com.gmail.samehadar.iosdialog.IOSDialog.Builder dialog = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
            dialog.h(R.color.bottom_basecolor);
            dialog.d(R.color.text_color_white);
            dialog.e(getString(R.string.plzWait));
            dialog.b(false);
            dialog.f(80);
            loadingDialog = dialog.a();
            loadingDialog.show();

            // Reset so a reply left over from an earlier run cannot look like success if this run
            // ends early.
            emailSubmitResponse = "";
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                // On the first request partnerId is still "", so the header and body carry empty
                // PartnerID values.
                String headerString = "<Username></Username><Password></Password><PartnerID>" + escapeXml(partnerId) + "</PartnerID>";
                // Same operation that ResendOtpTask calls, told apart by bResend false and by
                // carrying enteredCaptcha rather than otpCaptchaValue.
                String bodyString = "<SetAD_ForgotPasswordbyEmailMobile xmlns=\"http://tempuri.org/\"><sPartnerID>" + escapeXml(partnerId) + "</sPartnerID><sEMailID>" + escapeXml(emailValue) + "</sEMailID><sMobileNo>" + escapeXml(mobileValue) + "</sMobileNo><sDeviceID>" + deviceId + "</sDeviceID><sCaptcha>" + escapeXml(enteredCaptcha) + "</sCaptcha><bResend>false</bResend></SetAD_ForgotPasswordbyEmailMobile>";
                emailSubmitResponse = WebServiceUtils.invokeSoapService(headerString, bodyString, context);

                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(emailSubmitResponse.toString());
                mailSentNodes = document.getElementsByTagName("MailSent");
                // If several MailSent elements arrive, the last one's Status and PartnerID win.
                // partnerId is overwritten here from the reply.
                if (mailSentNodes.getLength() != 0) {
                    for (int i = 0; i < mailSentNodes.getLength(); i++) {
                        Element chElement = (Element) mailSentNodes.item(i);
                        status = parser.getChildText(chElement, "Status");
                        partnerId = parser.getChildText(chElement, "PartnerID");
                    }
                }

                // Error elements fill both errorMessage and validateMessage; if there are several,
                // the last one's values win.
                errorNodes = document.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element chElement = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(chElement, "ErrorMsg");
                            validateMessage = parser.getChildText(chElement, "ValidateMessage");

                    }
                }
                // Runs after the Error loop, so a Table1 Message replaces any ErrorMsg read above.
                NodeList nodelist = document.getElementsByTagName("Table1");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element chElement = (Element) nodelist.item(i);
                    errorMessage = parser.getChildText(chElement, "Message");
                }

            } catch (Exception ex) {
                // Any exception, whether from the network call, parsing or a cast, becomes an
                // empty reply and shows the generic connection message.
                emailSubmitResponse = "";
            }
            return emailSubmitResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            loadingDialog.cancel();

            if (emailSubmitResponse.toString().length() != 0) {
                // Priority is status, then errorMessage, then validateMessage, then the generic
                // message. A status moves to the OTP form and fetches a new captcha for the OTP
                // captcha field.
                if (!status.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@" + status + ".", false);
                    bottomLayout.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                    fetchCaptcha();
                } else if (!errorMessage.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@" + errorMessage + ".", false);
                    fetchCaptcha();
                    // Cleared so the next attempt after an error starts without a partner number.
                    partnerId = "";
                } else  {

                    // Reached only when the reply has neither a status nor an error message; the
                    // partner dialog then asks for the partner number.
                    if (!validateMessage.equals("")) {
                        showPartnerDialog();
                    } else {
                        TouchIdDialogs.showFinishDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
                    }
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Sends partnerId, the new password and the four-digit OTP. success and message come from
     * whichever Error or PasswordChanged elements the reply holds.
     */
    public class ResetPasswordTask extends AsyncTask<Void, Void, Object> {
        String message = "";
        boolean success = false;
        NodeList errorNodes, passwordChangedNodes;

        @Override
        public void onPreExecute() {
            // Reset before the request so only this run's reply is judged in onPostExecute.
            resetPasswordResponse = "";

            com.gmail.samehadar.iosdialog.IOSDialog.Builder dialog = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
            dialog.h(R.color.bottom_basecolor);
            dialog.d(R.color.text_color_white);
            dialog.e(getString(R.string.plzWait));
            dialog.b(false);
            dialog.f(80);
            loadingDialog = dialog.a();
            loadingDialog.show();
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                String headerString = "<Username></Username><Password></Password><PartnerID>" + escapeXml(partnerId) + "</PartnerID>";
                String bodyString = "<SetAD_ForgotPasswordOTP_PartnerID  xmlns=\"http://tempuri.org/\"><sPartnerID>" + escapeXml(partnerId) + "</sPartnerID><sNewPassword>" + escapeXml(newPasswordValue) + "</sNewPassword><sOTP>" + escapeXml(otpValue) + "</sOTP></SetAD_ForgotPasswordOTP_PartnerID>";
                resetPasswordResponse = WebServiceUtils.invokeSoapService(headerString, bodyString, context);
                // A reply exactly equal to "251" is not parsed; onPostExecute sends it to
                // SessionExpiredHandler instead.
                if (!resetPasswordResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(resetPasswordResponse.toString());
                    errorNodes = document.getElementsByTagName("Error");
                    passwordChangedNodes = document.getElementsByTagName("PasswordChanged");
                    if (errorNodes.getLength() != 0) {
                        for (int i = 0; i < errorNodes.getLength(); i++) {
                            Element chElement = (Element) errorNodes.item(i);
                            message = parser.getChildText(chElement, "ErrorMsg");
                            success = false;
                        }
                    }

                    // Processed after the Error loop, so when both element types are present
                    // success ends true and message comes from Status.
                    if (passwordChangedNodes.getLength() != 0) {
                        for (int i = 0; i < passwordChangedNodes.getLength(); i++) {
                            Element chElement = (Element) passwordChangedNodes.item(i);
                            message = parser.getChildText(chElement, "Status");
                            success = true;
                        }
                    }
                }
            } catch (Exception ex) {
                // An empty reply after any exception sends onPostExecute to the generic connection
                // message.
                resetPasswordResponse = "";
            }
            return resetPasswordResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            loadingDialog.cancel();
            // The "251" check must come before the length check, because "251" is non-empty and
            // would otherwise be read as a parsed reply.
            if (resetPasswordResponse.toString().equals("251")) {
                SessionExpiredHandler.handleSessionExpired((Activity) context);
            } else if (resetPasswordResponse.toString().length() != 0) {
                if (success) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@Password has been changed successfully", false);
                    // The success dialog is shown on the host Activity, so it stays visible after
                    // this sheet is dismissed.
                    dismiss();
                } else if (!message.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@" + message, false);
                } else {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Repeats ForgotPasswordTask's request with bResend true and the OTP form's captcha. Unlike
     * that task, it does not update partnerId or validateMessage from the reply.
     */
    public class ResendOtpTask extends AsyncTask<Void, Void, Object> {
        String status = "", errorMessage = "";
        NodeList mailSentNodes, errorNodes;

        @Override
        public void onPreExecute() {
            com.gmail.samehadar.iosdialog.IOSDialog.Builder dialog = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
            dialog.h(R.color.bottom_basecolor);
            dialog.d(R.color.text_color_white);
            dialog.e(getString(R.string.plzWait));
            dialog.b(false);
            dialog.f(80);
            loadingDialog = dialog.a();
            loadingDialog.show();

            resendOtpResponse = "";
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                String headerString = "<Username></Username><Password></Password><PartnerID>" + escapeXml(partnerId) + "</PartnerID>";
                // The device id is read fresh here rather than taken from the deviceId field,
                // which the partner dialog may have cleared.
                String bodyString = "<SetAD_ForgotPasswordbyEmailMobile xmlns=\"http://tempuri.org/\"><sPartnerID>" + escapeXml(partnerId) + "</sPartnerID><sEMailID>" + escapeXml(emailValue) + "</sEMailID><sMobileNo>" + escapeXml(mobileValue) + "</sMobileNo><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sCaptcha>" + escapeXml(otpCaptchaValue) + "</sCaptcha><bResend>true</bResend></SetAD_ForgotPasswordbyEmailMobile>";

                resendOtpResponse = WebServiceUtils.invokeSoapService(headerString, bodyString, context);

                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(resendOtpResponse.toString());
                mailSentNodes = document.getElementsByTagName("MailSent");
                if (mailSentNodes.getLength() != 0) {
                    for (int i = 0; i < mailSentNodes.getLength(); i++) {
                        Element chElement = (Element) mailSentNodes.item(i);
                        status = parser.getChildText(chElement, "Status");
                    }
                }

                errorNodes = document.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element chElement = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(chElement, "ErrorMsg");
                    }
                }

                // As in ForgotPasswordTask, a Table1 Message read after the Error loop replaces
                // any ErrorMsg.
                NodeList nodelist = document.getElementsByTagName("Table1");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element chElement = (Element) nodelist.item(i);
                    errorMessage = parser.getChildText(chElement, "Message");
                }

            } catch (Exception ex) {
                resendOtpResponse = "";
            }
            return resendOtpResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            loadingDialog.cancel();
            // A status or an error message is shown and then a new captcha is fetched. The generic
            // branch returns first, so no captcha is fetched there.
            if (resendOtpResponse.toString().length() != 0) {
                if (!status.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Resend OTP@" + status + ".", false);
                } else if (!errorMessage.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Resend OTP@" + errorMessage + ".", false);
                } else {
                    TouchIdDialogs.showFinishDialog((Activity) context, "Forgot Password@Unable to connect the server.Please try again after some time.", false);
                    return;
                }
                fetchCaptcha();
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Fetches a new captcha string for the device. It stores it in expectedCaptcha for validation
     * and shows it as text in both captcha image views.
     */
    private class CaptchaTask extends AsyncTask<Void, Void, Object> {
        NodeList captchaNodes, errorNodes;
        String errorMessage = "";

        @Override
        public void onPreExecute() {
            // Clearing expectedCaptcha and both inputs first means no entry can match while the
            // request is pending; a blank input gets the "Kindly enter" message instead.
            captchaResponse = "";
            expectedCaptcha = "";
            captchaInput.setText("");
            otpCaptchaInput.setText("");

            com.gmail.samehadar.iosdialog.IOSDialog.Builder dialog = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
            dialog.h(R.color.bottom_basecolor);
            dialog.d(R.color.text_color_white);
            dialog.e(getString(R.string.plzWait));
            dialog.b(false);
            dialog.f(80);
            loadingDialog = dialog.a();
            loadingDialog.show();
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                // The header has an empty PartnerID and the body is tagged forgotPass, so the
                // request does not depend on any earlier step.
                String headerString = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                String bodyString = "<generateCaptcha xmlns=\"http://tempuri.org/\"><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sTag>forgotPass</sTag></generateCaptcha>";
                captchaResponse = WebServiceUtils.invokeSoapService(headerString, bodyString, context);

                // On a "251" reply nothing is parsed and errorMessage stays "", so onPostExecute
                // writes the empty expectedCaptcha into both image texts.
                if (!captchaResponse.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(captchaResponse.toString());
                    captchaNodes = document.getElementsByTagName("generateCaptchaResponse");

                    if (captchaNodes.getLength() != 0) {
                        for (int i = 0; i < captchaNodes.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element chElement = (Element) captchaNodes.item(i);
                            // With several result elements, the last one becomes the expected
                            // captcha.
                            expectedCaptcha = parser.getChildText(chElement, "generateCaptchaResult");
                        }
                    }

                    errorNodes = document.getElementsByTagName("Error");
                    if (errorNodes.getLength() != 0) {
                        for (int i = 0; i < errorNodes.getLength(); i++) {
                            Element chElement = (Element) errorNodes.item(i);
                            errorMessage = parser.getChildText(chElement, "ErrorMsg");
                        }
                    }
                }
            } catch (Exception ex) {
                captchaResponse = "";
            }
            return captchaResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            loadingDialog.cancel();
            // A service error message takes priority. Only without one does an empty reply,
            // meaning an exception, produce the generic captcha error.
            if (errorMessage.equals("")) {
                if (captchaResponse.toString().length() != 0) {
                    captchaImageText.setText(expectedCaptcha);
                    otpCaptchaImageText.setText(expectedCaptcha);
                } else {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Captcha @error occurred, Please try again latter", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, errorMessage + ".", false);
            }
        }
    }

    /**
     * Starts CaptchaTask when a network is connected. It is called from onCreateView, the refresh
     * icons, the partner dialog's cancel and after the request and resend tasks. It needs
     * getActivity() to be non-null when called.
     */
    public void fetchCaptcha() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new CaptchaTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog((Activity) context, "Captcha @NetworkConnection not available.", false);
        }
    }

    /**
     * Moves focus forward once a field holds exactly one character: 1 to 2, 2 to 3, and 3 to 4.
     * Field 4 has no watcher, and clearing a field does not move focus back.
     */
    public void setupOtpFocusSwitching() {
        otpDigit1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field's full text is read rather than s. Resend's setText("") gives length
                // 0, so clearing the fields never jumps focus.
                if (otpDigit1Input.getText().toString().length() == 1)
                    otpDigit2Input.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpDigit2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpDigit2Input.getText().toString().length() == 1)
                    otpDigit3Input.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpDigit3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpDigit3Input.getText().toString().length() == 1)
                    otpDigit4Input.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled, titled with the server's validateMessage, that asks
     * for a partner number before repeating the reset request.
     */
    public void showPartnerDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.enter_bp_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvErrorMessage, tvSubmit;
        // tvErrorMessage is reused for three views in turn: first the label, then the title, and
        // finally the cancel button that gets the listener below.
        tvErrorMessage = dialog.findViewById(R.id.tv_enterBp_lebal);
        tvErrorMessage.setText("Forgot Password");
        tvErrorMessage = dialog.findViewById(R.id.tv_enterBp_title);
        tvErrorMessage.setText(validateMessage);
        final EditText etPartnerNo = dialog.findViewById(R.id.et_dialog_bp);
        tvErrorMessage = dialog.findViewById(R.id.tv_bp_cancel);
        tvSubmit = dialog.findViewById(R.id.tv_bp_submit);

        // Cancel closes the dialog and fetches a new captcha, because the one just submitted has
        // been used.
        tvErrorMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                try {
                    dialog.dismiss();
                    fetchCaptcha();
                } finally {
                    ClickTracker.endTrack();
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                try {
                    // The trimmed entry is stored in partnerId before the empty check, so a blank
                    // entry leaves partnerId as "" while the dialog stays open.
                    partnerId = etPartnerNo.getText().toString().trim();
                    if (partnerId.equals("")) {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot password@ Kindly Enter partner No.", false);
                    } else{
                        dialog.cancel();
                        // These are cleared before the rerun, so ForgotPasswordTask sends the
                        // partner number with empty sCaptcha and sDeviceID, and an old
                        // validateMessage cannot reopen this dialog.
                        validateMessage = "";
                        enteredCaptcha = "";
                        deviceId = "";
                        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnected()) {
                            new ForgotPasswordTask().execute();
                        } else {
                            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot Password@NetworkConnection not available.", false);
                        }
                    }
                } finally {
                    ClickTracker.endTrack();
                }
            }
        });

        dialog.show();
    }
}
