/*
 * Shows a bottom-sheet sign-in form that checks a user against a SOAP web service, using either
 * typed credentials or, after a biometric prompt, credentials stored earlier in preferences.
 * Clicks go through onClick to one of three AsyncTask subclasses: LoginTask signs in, CaptchaTask
 * fetches a captcha code, and ForgotUserIdTask asks for a forgotten user id. Each task shows a
 * progress dialog in onPreExecute, fills the fragment's fields from the parsed XML reply in the
 * background, and acts on those fields in onPostExecute. Because the tasks share outer fields such
 * as username, password, captchaCode, partnerNumber and validateMessage, a value set by one step
 * is read by a later one.
 */
package com.braleria.booking.Booking.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.http.state.ClickTracker;
import com.braleria.booking.Booking.BookingHomeAccount;
import com.braleria.booking.unregistered.StoredCredentialCodec;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The fragment is the single click listener for its own views. onClick compares the clicked view
 * by identity against fields assigned in onCreateView, so those fields must be set before any
 * click can be handled.
 */
public class SignInBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    View rootView = null;
    TextView forgotPasswordText, forgotUserNameText, signUpText, signInOtpText;
    TextView loginButton, forgotUidButton;
    ImageView refreshButton;
    EditText userNameField, passwordField, forgotEmailField, forgotMobileField, captchaField;
    RelativeLayout forgotLayout, loginLayout;
    /**
     * Every string starts as "" so the equals("") checks in onPostExecute work without null tests
     * before any task has run. LoginTask overwrites these fields in place, so values from an
     * earlier attempt, such as tenantNumber, stay until a later reply replaces them.
     */
    String username = "", password = "", errorMessage = "", captchaCode = "",
            bpName = "", email = "", mobile = "", tenantNumber = "", emiratesId = "", passport = "",
            sessionId = "", forgotEmail = "", forgotMobile = "", nationality = "",
            dateOfBirth = "", expiryDate = "", partnerNumber = "", validateMessage = "",
            origin = "",captchaInput = "",accountType = "",deviceId = "";
    TextView captchaImageText;
    /**
     * These hold the raw service replies as Object. Each one is set to "" in its task's
     * onPreExecute, and onPostExecute treats an empty toString() as no usable reply.
     */
    Object loginResponse, forgotResponse, captchaResponse;
    com.gmail.samehadar.iosdialog.IOSDialog progressDialog;
    SignInListener listener;
    SharedPreferences preferences;
    /**
     * These are static, so all instances of this sheet share them. They are assigned in the
     * OnShowListener each time a sheet is shown.
     */
    private static BottomSheetBehavior sheetBehavior;
    private static View sheetView;
    CoordinatorLayout coordinatorLayout;
    Context context;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    FirebaseAnalytics analytics;


    /**
     * Fragments need a public no-argument constructor so the system can re-create them. On that
     * path, context is filled in onAttach and origin stays "".
     */
    public SignInBottomSheet() {
    }

    /**
     * origin picks the path after a successful login. With "", LoginTask opens BookingHomeAccount;
     * with any other value, the sheet is dismissed and listener.onSignIn(true) is called.
     */
    public  SignInBottomSheet(Context context,String origin) {
        this.context = context;
        this.origin = origin;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context passed to the constructor is kept; the attach context is used only when none
        // was given.
        if (this.context == null)
            this.context = context;
        // The host must implement SignInListener. Otherwise attaching throws at once, instead of
        // failing later when LoginTask calls onSignIn.
        if (context instanceof SignInListener) {
            listener = (SignInListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SignInListner");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment's normal style, combined with the custom bottom-sheet theme.
        // setStyle must be called here, before the dialog is created.
        setStyle(0, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sign_in_layout, container, false);

        // The sheet is sized only once it is shown, because view heights are still 0 before
        // layout. The measured sheet height becomes the peek height of both the parent behavior
        // and the inner sheet, so the sheet opens at its full content height. setHideable(false)
        // stops a swipe down from hiding it.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;

                coordinatorLayout = (CoordinatorLayout) d.findViewById(R.id.logIn_CoordinatorLayout);

                sheetView = d.findViewById(R.id.rl_bookingBottom_Layout_Login);
                sheetBehavior = BottomSheetBehavior.from(sheetView);
                sheetBehavior.setHideable(false);
                BottomSheetBehavior.from((View) coordinatorLayout.getParent()).setPeekHeight(sheetView.getHeight());
                sheetBehavior.setPeekHeight(sheetView.getHeight());
                coordinatorLayout.getParent().requestLayout();


            }
        });

        // FIRSTLOGINPREFERENCES supplies the stored credentials and the userClicked flag used
        // below. requireNonNull throws if the fragment has no activity at this point.
        if (preferences == null)
            preferences = Objects.requireNonNull(getActivity())
                    .getSharedPreferences("FIRSTLOGINPREFERENCES", 0);
        // ForgotUserIdTask reads this cached device id. LoginTask and CaptchaTask call getDeviceId
        // again when they build their requests.
        deviceId = WebServiceUtils.getDeviceId(context);

        analytics = FirebaseAnalytics.getInstance(context);
        passwordField = (EditText) rootView.findViewById(R.id.et_Bookinglogin_password);
        userNameField = (EditText) rootView.findViewById(R.id.et_Bookinglogin_UserName);
        loginButton = (TextView) rootView.findViewById(R.id.tv_buttonLogin);
        signInOtpText = (TextView) rootView.findViewById(R.id.tv_signIn_otp);
        signInOtpText.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        signInOtpText.setOnClickListener(this);


        forgotPasswordText = (TextView) rootView.findViewById(R.id.tv_forgotpassword_signIn);
        forgotUserNameText = (TextView) rootView.findViewById(R.id.tv_forgotUserName_signIn);
        signUpText = (TextView) rootView.findViewById(R.id.tv_signIn_SignUp);
        loginButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        // forgot UID layout
        forgotLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bookingBottom_Layout_Login_forgot_UID);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bookingBottom_Layout_Login);
        forgotUidButton = (TextView) rootView.findViewById(R.id.tv_buttonforgot_UID);
        forgotUidButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));
        forgotEmailField = (EditText) rootView.findViewById(R.id.et_Booking_Email_forgot_UID);
        forgotMobileField = (EditText) rootView.findViewById(R.id.et_Booking_mobile_forgot_UID);
        captchaField = (EditText) rootView.findViewById(R.id.edt_forgotID_Captchatext);
        captchaImageText = (TextView) rootView.findViewById(R.id.tv_forgotID_textimage);
        refreshButton = (ImageView) rootView.findViewById(R.id.iv_forgotID_Refreshimage);
        refreshButton.setOnClickListener(this);
        forgotUidButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        forgotUserNameText.setOnClickListener(this);
        signUpText.setOnClickListener(this);

        // fingerprint
        executor = androidx.core.content.ContextCompat.getMainExecutor(context);
        // The callbacks run on the main-thread executor, so they can show toasts and start tasks
        // directly.
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                          @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(context,
                        "Authentication error: " + errString, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);


                try {


                    // On success, the stored username and password are read from
                    // FIRSTLOGINPREFERENCES, decoded, and sent through the same login path as
                    // typed credentials. If decoding throws, the trace is printed and attemptLogin
                    // still runs. Any field not yet decoded keeps its previous value, such as ""
                    // or the last typed entry.
                    username = StoredCredentialCodec.decode(preferences.getString("USERNAME", ""));
                    password = StoredCredentialCodec.decode(preferences.getString("PASSWORD", ""));


                } catch (Exception e) {
                    e.printStackTrace();
                }

                attemptLogin();

            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(context, "Authentication failed",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });


        // BiometricPrompt requires a negative button when device credentials are not allowed.
        // Pressing it is reported through onAuthenticationError, so the error toast above appears
        // and the password form stays open.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric login for wasl Properties")
                .setSubtitle("Log in using your biometric credential")
                .setNegativeButtonText("Use account password")
                .build();

        // Show the biometric prompt right away once the user has enabled it
        String userClicked = preferences.getString("userClicked", "");
        // The prompt starts automatically only above API 23 (M), and only when userClicked is
        // exactly "yes". Any other value, including the "" default, leaves just the typed form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            if (userClicked.equals("yes")) {
                biometricPrompt.authenticate(promptInfo);
            }

        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is cleared on detach. LoginTask reads listener only in its branch for
        // a non-empty origin.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClickEnter(view);
        try {
            if (view == loginButton) {
                // Input is trimmed, so whitespace-only input counts as empty; for example, "   "
                // becomes "" and triggers the user name message.
                username = userNameField.getText().toString().trim();
                password = passwordField.getText().toString().trim();

                // The checks run in order and the first empty field decides the message. An empty
                // user name is therefore reported even when the password is empty too.
                if (username.equals(""))
                    TouchIdDialogs.showDismissDialog((Activity) context, "Booking@Please enter user name.", false);
                else if (password.equals(""))
                    TouchIdDialogs.showDismissDialog((Activity) context, "Booking@Please enter password", false);
                else if (username.equalsIgnoreCase(""))
                    TouchIdDialogs.showDismissDialog((Activity) context, "Login@Please enter user name.", false);
                else if (password.equalsIgnoreCase(""))
                    TouchIdDialogs.showDismissDialog((Activity) context, "Login@Please enter Password.", false);
                else {
                    attemptLogin();
                }
            } else {
                if (view == forgotPasswordText) {
                    // The sheet dismisses itself before showing the forgot-password sheet through
                    // the activity's fragment manager.
                    dismiss();
                    new ForgotPasswordSheet(context).show(getActivity().getSupportFragmentManager(), "forgot_pass");
                } else if (view == forgotUserNameText) {
                    // Forgot-user-name stays in this sheet by swapping the two layouts, then
                    // fetches a fresh captcha for the new form.
                    loginLayout.setVisibility(View.GONE);
                    forgotLayout.setVisibility(View.VISIBLE);
                    requestCaptcha();
                } else if (view == signUpText) {
                    dismiss();
                    new SignUpFragment(context, origin).show(getActivity().getSupportFragmentManager(), "singup");
                } else if (view == forgotUidButton) {
                    // The inputs are copied into outer fields because ForgotUserIdTask reads them
                    // from the fragment rather than taking parameters.
                    forgotEmail = forgotEmailField.getText().toString().trim();
                    forgotMobile = forgotMobileField.getText().toString().trim();
                    captchaInput = captchaField.getText().toString().trim();
                    deviceId = WebServiceUtils.getDeviceId(context);
                    // Either email or mobile is enough. The captcha is compared exactly and
                    // case-sensitively with the captchaCode from the last CaptchaTask, so if the
                    // code is "aB3", typing "ab3" is rejected without any network call.
                    if (forgotEmail.equals("") && forgotMobile.equals(""))
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserID @ Please enter email OR mobile no", false);
                    else if (captchaInput.equals(""))
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserID @ Please enter Capcha", false);
                    else if (!captchaInput.equals(captchaCode))
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserID @ Capcha is incorrect", false);
                    else {
                        // Connectivity is checked first; without an active connected network, only
                        // a dialog is shown and no task starts.
                        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isConnected())
                            new ForgotUserIdTask().execute();
                        else
                            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserID @NetworkConnection not available.", false);
                    }

                } else if (view == signInOtpText) {
                    dismiss();
                    new OtpLoginSheet(context).show(getActivity().getSupportFragmentManager(), "Sign in OTP");
                } else if (view == refreshButton) {
                    requestCaptcha();
                }
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    /**
     * Both the login button and biometric success call this method. It checks only connectivity;
     * LoginTask then reads the username and password fields as they are when the task runs.
     */
    public void attemptLogin() {
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            new LoginTask().execute();
        else
            TouchIdDialogs.showDismissDialog((Activity) context, "Booking@NetworkConnection not available.", false);
    }

    /**
     * This is called when the forgot layout opens, on refresh, on cancel in the partner dialog,
     * and after a forgot-user-id error. Each call replaces captchaCode and clears the typed
     * captcha.
     */
    public void requestCaptcha() {
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            new CaptchaTask().execute();
        else
            TouchIdDialogs.showDismissDialog((Activity) context, "Captcha @NetworkConnection not available.", false);
    }

    /**
     * This is the second step of forgot-user-id, used when the reply carries only a
     * ValidateMessage. It shows that message in a dialog that cannot be cancelled by back or
     * outside touch, and asks for a partner number.
     */
    public void showForgotUserNameDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.enter_bp_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView titleHeader = (TextView) dialog.findViewById(R.id.tv_enterBp_lebal);
        titleHeader.setText("Forgot User Name");

        TextView alertMessage = (TextView) dialog.findViewById(R.id.tv_enterBp_title);
        alertMessage.setText(validateMessage);

        EditText bpInput = (EditText) dialog.findViewById(R.id.et_dialog_bp);
        TextView submit = (TextView) dialog.findViewById(R.id.tv_bp_submit);

        TextView cancel = (TextView) dialog.findViewById(R.id.tv_bp_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    // Cancel closes the dialog and requests a new captcha code for the forgot
                    // form.
                    dialog.dismiss();
                    requestCaptcha();
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    partnerNumber = bpInput.getText().toString().trim();
                    // An empty partner number shows a message and leaves the dialog open, so the
                    // user can type it and submit again.
                    if (partnerNumber.equals("")) {
                        TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserName@ Kindly Enter partner No.", false);
                    } else {
                        dialog.cancel();
                        // Before resending, validateMessage, captchaInput and deviceId are
                        // cleared. The second request therefore carries partnerNumber with an
                        // empty sCaptcha and sDeviceID, while forgotEmail and forgotMobile keep
                        // their earlier values. Clearing validateMessage also stops a stale value
                        // from reopening this dialog.
                        validateMessage = "";
                        captchaInput = "";
                        deviceId = "";

                        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isConnected())
                            new ForgotUserIdTask().execute();
                        else
                            TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserName@NetworkConnection not available.", false);
                    }
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        dialog.show();
    }

    // Escapes user input before it is placed into a SOAP request body
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // "&" is replaced first so the ampersands inside the entities added later are not escaped
        // again; for example, "a<b&c" becomes "a&lt;b&amp;c". A null input returns null, which
        // string concatenation then writes as the text "null".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * The host activity implements this interface. LoginTask calls onSignIn(true) when origin is
     * non-empty and the login succeeds.
     */
    public interface SignInListener {
        void onSignIn(Boolean status);
    }

    public class LoginTask extends AsyncTask<Void, Void, Object> {
        @Override
        public Object doInBackground(Void... voids) {
            try {
                String HEADER = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";
                // Username and password go through escapeXml before being concatenated into the
                // request body; sCaptcha is sent empty.
                String BODY = "<GetAD_AuthenticateUserReservation xmlns=\"http://tempuri.org/\"><sUserID>" + escapeXml(username) + "</sUserID><sPassword>" + escapeXml(password) + "</sPassword><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sCaptcha></sCaptcha></GetAD_AuthenticateUserReservation>";
                loginResponse = WebServiceUtils.invokeSoapService(HEADER, BODY, context);

                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseXml(loginResponse.toString());

                // Each loop keeps the values of the last matching element, so if a reply has two
                // User elements, the second one's fields win.
                NodeList userNodes = doc.getElementsByTagName("User");
                if (userNodes.getLength() != 0) {
                    for (int i = 0; i < userNodes.getLength(); i++) {

                        Element e = (Element) userNodes.item(i);
                        bpName = xmlParser.getChildText(e, "BpName");
                        email = xmlParser.getChildText(e, "EMail");
                        mobile = xmlParser.getChildText(e, "Mobile");
                        tenantNumber = xmlParser.getChildText(e, "tenantNumber");
                        emiratesId = xmlParser.getChildText(e, "EmiratesID");
                        passport = xmlParser.getChildText(e, "Passport");
                        nationality = xmlParser.getChildText(e, "Nationality");
                        dateOfBirth = xmlParser.getChildText(e, "DOB");
                        expiryDate = xmlParser.getChildText(e, "ExpiryDate");
                        accountType = xmlParser.getChildText(e, "Type");

                    }
                }
                NodeList sesssionNodes = doc.getElementsByTagName("Session");
                if (sesssionNodes.getLength() != 0) {
                    for (int i = 0; i < sesssionNodes.getLength(); i++) {

                        Element e = (Element) sesssionNodes.item(i);
                        sessionId = xmlParser.getChildText(e, "SID");

                    }
                }

                NodeList errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {

                        Element e = (Element) errorNodes.item(i);
                        errorMessage = xmlParser.getChildText(e, "ErrorMsg");

                    }
                }

                // Table1 is read after Error, so a Table1 Message overwrites any ErrorMsg read
                // above.
                NodeList table1nodes = doc.getElementsByTagName("Table1");

                for (int i = 0; i < table1nodes.getLength(); i++) {

                    Element e = (Element) table1nodes.item(i);
                    errorMessage = xmlParser.getChildText(e, "Message");

                }

            } catch (Exception ignored) {

            }
            // The return value is unused; onPostExecute reads the outer fields instead. If the
            // service call throws, loginResponse keeps the "" set in onPreExecute.
            return null;


        }

        @Override
        public void onPostExecute(Object o) {
            progressDialog.cancel();
            // An empty reply means the server could not be reached. Otherwise, success needs a
            // non-empty tenantNumber and an empty errorMessage. For example, if tenantNumber is
            // "123" and errorMessage is "", the user is logged in. If errorMessage is "Invalid",
            // that text is shown. If both are "", the generic server message is shown.
            if (loginResponse.toString().length() != 0) {
                if (tenantNumber.equals("") || !errorMessage.equals(""))
                    if (!errorMessage.equals(""))
                        TouchIdDialogs.showDismissDialog((Activity) context, "Booking Reservation@" + errorMessage, false);
                    else
                        TouchIdDialogs.showDismissDialog((Activity) context, "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
                else {
                    // The analytics login event is always logged with method "password", including
                    // when credentials came from the biometric path.
                    Bundle params = new Bundle();
                    params.putString("method", "password");
                    analytics.logEvent("login", params);


                    // The profile, session and credentials go into LOGINPREFERENCES; the password
                    // is written under both PASSWORD and UserPass.
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = preferenceHelper.edit();
                    prefsEditor.putString("NAME", bpName);
                    prefsEditor.putString("EMAIL", email);
                    prefsEditor.putString("MOBILENUMBER", mobile);
                    prefsEditor.putString("TENANTNUMBER", tenantNumber);
                    prefsEditor.putString("USERNAME", username);
                    prefsEditor.putString("SESSIONID", sessionId);
                    prefsEditor.putString("PASSWORD", password);
                    prefsEditor.putBoolean("LOGGEDIN", true);
                    prefsEditor.putString("emirateID", emiratesId);
                    prefsEditor.putString("UserPass", password);
                    prefsEditor.putString("passportno", passport);
                    prefsEditor.putString("strDOB", dateOfBirth);
                    prefsEditor.putString("strEIDExpiryDate", expiryDate);
                    prefsEditor.putString("strNationality", nationality);
                    prefsEditor.putString("KEYtype", accountType);

                    prefsEditor.commit();
                    prefsEditor.apply();

                    // An empty origin means the sheet was opened for a full login, so the booking
                    // home screen starts with the profile passed as extras.
                    if (origin.equals("")) {
                        Intent bookingHomeIntent = new Intent(context, BookingHomeAccount.class);
                        bookingHomeIntent.putExtra("tenantNumber", tenantNumber);
                        bookingHomeIntent.putExtra("BpName", bpName);
                        bookingHomeIntent.putExtra("EMail", email);
                        bookingHomeIntent.putExtra("Mobile", mobile);
                        bookingHomeIntent.putExtra("tenantNumber", tenantNumber);
                        bookingHomeIntent.putExtra("sessionId", sessionId);
                        bookingHomeIntent.putExtra("emirateID", emiratesId);
                        bookingHomeIntent.putExtra("userName", preferenceHelper.getString("USERNAME", ""));
                        bookingHomeIntent.putExtra("category", "RES");
                        bookingHomeIntent.putExtra("UserPass", password);
                        // With CLEAR_TOP, if BookingHomeAccount is already in the task, the
                        // activities above it are finished instead of stacking a new copy on top.
                        bookingHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(bookingHomeIntent);
                        getActivity().overridePendingTransition(R.anim.fadeout, R.anim.fadein);
                    } else {
                        // With a non-empty origin, the sheet closes and the host is told that
                        // sign-in succeeded, so it can continue its own flow.
                        dismiss();
                        listener.onSignIn(true);
                    }
                }


            } else
                TouchIdDialogs.showDismissDialog((Activity) context, "Booking Reservation@Unable to connect the server.Please try again after some time.", false);

        }

        @Override
        public void onPreExecute() {

            // The dialog is stored in the shared progressDialog field, and onPostExecute cancels
            // whichever dialog that field holds at that moment.
            progressDialog = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context)
                    .h(R.color.bottom_basecolor)
                    .d(R.color.text_color_white)
                    .e(getString(R.string.plzWait))
                    .b(false)
                    .f(Gravity.BOTTOM)
                    .a();

            progressDialog.show();

            // Both fields are reset so the checks in onPostExecute reflect only this attempt, and
            // a previous error message is not shown again.
            loginResponse = "";
            errorMessage = "";
        }
    }

    /**
     * This class declares its own errorMessage, which hides the outer one, so captcha errors never
     * change the login error state.
     */
    private class CaptchaTask extends AsyncTask<Void, Void, Object> {
        String errorMessage = "";
        NodeList captchaNodes, errorNodes;

        @Override
        public Object doInBackground(Void... voids) {
            try {

                String HEADER = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";
                String BODY = "<generateCaptcha xmlns=\"http://tempuri.org/\"><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sTag>login</sTag></generateCaptcha>";
                captchaResponse = WebServiceUtils.invokeSoapService(HEADER, BODY, context);
                // A reply equal to the string "251" is not parsed. captchaCode then stays "" while
                // captchaResponse is non-empty, so onPostExecute sets an empty captcha text.
                if (!captchaResponse.toString().equals("251")) {

                    XmlParser xmlParser = new XmlParser();
                    Document doc = xmlParser.parseXml(captchaResponse.toString());

                    captchaNodes = doc.getElementsByTagName("generateCaptchaResponse");
                    if (captchaNodes.getLength() != 0) {
                        for (int i = 0; i < captchaNodes.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            Element e = (Element) captchaNodes.item(i);
                            captchaCode = xmlParser.getChildText(e, "generateCaptchaResult");

                        }
                    }

                    errorNodes = doc.getElementsByTagName("Error");
                    if (errorNodes.getLength() != 0) {
                        for (int i = 0; i < errorNodes.getLength(); i++) {

                            Element e = (Element) errorNodes.item(i);
                            errorMessage = xmlParser.getChildText(e, "ErrorMsg");

                        }
                    }

                }
            } catch (Exception ignored) {
                // On any failure the reply becomes "", which makes onPostExecute show the captcha
                // error dialog.
                captchaResponse = "";
            }
            return captchaResponse;
        }

        @Override
        public void onPostExecute(Object o) {
            progressDialog.cancel();
            // A service error message takes priority. Otherwise a non-empty reply puts captchaCode
            // into captchaImageText, and the user copies it into captchaField for the exact match
            // in onClick.
            if (errorMessage.equals("")) {
                if (captchaResponse.toString().length() != 0)
                    captchaImageText.setText(captchaCode);

                else {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Captcha @error occurred, Please try again latter", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, errorMessage + ".", false);
            }
        }

        @Override
        public void onPreExecute() {
            // The old code and typed input are cleared first, so an earlier captcha cannot match
            // while the new one loads.
            captchaResponse = "";
            captchaCode = "";
            captchaField.setText("");

            progressDialog = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context)
                    .h(R.color.bottom_basecolor)
                    .d(R.color.text_color_white)
                    .e(getString(R.string.plzWait))
                    .b(false)
                    .f(Gravity.BOTTOM)
                    .a();

            progressDialog.show();


        }


    }


    /**
     * status and errorMessage belong to each task instance, while validateMessage and
     * partnerNumber are outer fields that carry over between tasks.
     */
    public class ForgotUserIdTask extends AsyncTask<Void, Void, Object> {

        String status = "", errorMessage = "";
        NodeList statusNodes, errorNodes;

        @Override
        public Object doInBackground(Void... voids) {
            try {

                // partnerNumber is "" on a first request from the forgot form. Only the partner
                // dialog sets it, and an error reply clears it again.
                String HEADER = "<Username></Username><Password></Password><PartnerID>" + escapeXml(partnerNumber) + "</PartnerID>";
                String BODY = "<SetAD_ForgotUserIDbyEmailMobile xmlns=\"http://tempuri.org/\"><sPartnerID>" + escapeXml(partnerNumber) + "</sPartnerID>" +
                        "<sEMailID>" + escapeXml(forgotEmail) + "</sEMailID>" +
                        "<sMobile>" + escapeXml(forgotMobile) + "</sMobile>" +
                        "<sCaptcha>" + escapeXml(captchaInput) + "</sCaptcha>" +
                        "<sDeviceID>" + deviceId + "</sDeviceID>" +
                        "</SetAD_ForgotUserIDbyEmailMobile>";
                forgotResponse = WebServiceUtils.invokeSoapService(HEADER, BODY, context);

                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseXml(forgotResponse.toString());
                statusNodes = doc.getElementsByTagName("MailSent");
                if (statusNodes.getLength() != 0) {
                    for (int i = 0; i < statusNodes.getLength(); i++) {

                        Element e = (Element) statusNodes.item(i);
                        status = xmlParser.getChildText(e, "Status");

                    }
                }

                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {

                        Element e = (Element) errorNodes.item(i);
                        errorMessage = xmlParser.getChildText(e, "ErrorMsg");
                        // validateMessage is written to the outer field and stays until the
                        // partner dialog's submit clears it.
                        validateMessage = xmlParser.getChildText(e, "ValidateMessage");

                    }
                }

                // As in LoginTask, a Table1 Message is read last and overwrites any ErrorMsg.
                NodeList table1nodes = doc.getElementsByTagName("Table1");

                for (int i = 0; i < table1nodes.getLength(); i++) {

                    Element e = (Element) table1nodes.item(i);
                    errorMessage = xmlParser.getChildText(e, "Message");

                }

            } catch (Exception ignored) {
                forgotResponse = "";
            }
            return forgotResponse;
        }

        @Override
        public void onPostExecute(Object o) {
            progressDialog.cancel();
            if (forgotResponse.toString().length() != 0) {
                // Outcomes are tried in priority order. A status shows the message and closes the
                // sheet. An error shows the message, clears partnerNumber and fetches a new
                // captcha. Otherwise a validateMessage opens the partner dialog, and if none of
                // these is set, a finish dialog is shown.
                if (!status.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserID@" + status, false);
                    dismiss();
                } else if (!errorMessage.equals("")) {
                    TouchIdDialogs.showDismissDialog((Activity) context, "Forgot UserID@" + errorMessage + ".", false);
                    partnerNumber = "";
                    requestCaptcha();
                } else if (!validateMessage.equals("")) {
                    showForgotUserNameDialog();
                } else {
                    TouchIdDialogs.showFinishDialog((Activity) context, "Forgot password@Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context, "Forgot User ID@Unable to connect the server.Please try again after some time.", false);

            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(context)
                    .h(R.color.bottom_basecolor)
                    .d(R.color.text_color_white)
                    .e(getString(R.string.plzWait))
                    .b(false)
                    .f(Gravity.BOTTOM)
                    .a();

            progressDialog.show();

            // Only forgotResponse needs resetting here, because status and errorMessage start as
            // "" in each new task instance.
            forgotResponse = "";
        }
    }
}
