/*
 * Runs a self-registration screen that collects a user ID, a password entered twice, a partner
 * number and either an email address or a mobile number, checks them locally against regular
 * expressions, and then runs up to three SOAP calls as AsyncTasks. CaptchaTask fetches captcha
 * text and draws it as a bitmap. ValidateUserTask sends the contact detail, partner number, device
 * id and typed captcha. When it gets a validate code of 2 or more, it saves the returned session
 * id and starts CreateUserTask, which submits the user ID and password. The tasks read and write
 * activity fields such as the form snapshot, response and the progress dialogs, so onClick must
 * fill the snapshot before validation starts. A new captcha is requested after every create
 * attempt and after a validation failure that carries no server error text.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braleria.properties.booking.R;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Also acts as the click listener for most of its views: onClick picks the branch by comparing the
 * clicked view's identity with each field. The email and mobile checkboxes have their own
 * anonymous listeners instead.
 */
public class RegistrationScreenActivity extends AppCompatActivity implements OnClickListener {
    /**
     * The request bodies below write their operation element names as literals, so changing these
     * fields does not change what is sent.
     */
    public String validateUserAction = "GetSPWS_ValidateUser";
    public String createUserAction = "SetAD_CheckAndCreateUser";
    public String serviceStatusAction = "GET_SERVICE_STATUS";
    /**
     * Trimmed copies of the form inputs, taken when the register button is pressed. The background
     * tasks read these strings, not the EditTexts, so clearing the fields later does not change a
     * request already queued. Only mobile starts as an empty string; the others are null until the
     * first register click.
     */
    String userId,password,confirmPassword,partnerId,email,mobile="";
    /**
     * Cleared each time ValidateUserTask starts.
     */
    ArrayList<String> messages = new ArrayList<String>();
    /**
     * Set by the email and mobile checkbox listeners so that at most one is true. Both start false
     * and are reset to false after CreateUserTask finishes, which makes a register click report
     * missing mandatory fields until a contact type is chosen again.
     */
    boolean useEmail=false,useMobile=false;
    /**
     * Rule texts built in onCreate and shown in full when the matching regex fails. The regexes in
     * onClick, not these texts, decide what is accepted.
     */
    StringBuffer userIdRules = null;
    StringBuffer passwordRules = null;
    StringBuffer confirmPasswordRules = null;


    EditText userIdField,passwordField,confirmPasswordField,mobileField,emailField,partnerIdField;
    ImageView emailCheckbox,mobileCheckbox;
    TextView agreeText,eitherText;

    protected Toolbar toolbar;
    ImageView backImage,partnerIdInfo,emailIdInfo,mobileInfo;
    TextView backText;
    ImageView searchIcon,signInIcon,notificationIcon;
    PopupWindow popup;
    ImageView popupImage;
    /**
     * Raw result of the latest SOAP call, shared by all three tasks. CaptchaTask and
     * CreateUserTask test its string length to tell success from failure, so it must be cleared or
     * overwritten before each of them runs.
     */
    Object response;
    /**
     * Reused by ValidateUserTask and CreateUserTask. Each onPreExecute replaces it with a new
     * dialog, and each onPostExecute dismisses whichever dialog it currently holds.
     */
    ProgressDialog validateDialog;
    /**
     * Read once in onCreate and inserted into the captcha and validation request bodies.
     */
    private String deviceId;

    private ImageView captchaImage,captchaRefreshIcon;
    private LinearLayout captchaLayout;
    private EditText captchaField;
    /**
     * The captcha answer the user typed, as captured on the register click and sent in the
     * validation request.
     */
    private String captchaText;
    /**
     * The captcha text returned by the server, rendered to an image. CaptchaTask resets it to
     * empty before each fetch.
     */
    private String captchaResult = "";
    ProgressDialog captchaDialog;
    ImageView termsCheckbox;
    TextView termsText;
    /**
     * Toggled only by the terms checkbox; registration cannot proceed while it is false.
     */
    boolean termsAccepted=false;
    /**
     * Each popup helper holds a single item. The mobile info icon reuses the email popup, so the
     * screen has only two distinct info popups.
     */
    InfoItem infoItemOne, infoItemTwo;
    InfoPopup tenantPopupHelper, emailPopupHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout_phase2);
        // Fullscreen mode hides the status bar for this screen only.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout main = (RelativeLayout)findViewById(R.id.rl_RegisterScreenPhase2_Main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toollbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        title.setText(R.string.register_button_text);

        // Clears the shared session-expired flag when this screen opens.
        SessionManager.sessionExpired = false;
        deviceId = WebServiceUtils.getDeviceId(RegistrationScreenActivity.this);

        // Each rule is numbered and separated by a newline. The whole buffer is trimmed and given
        // the "Register@" prefix when it is shown.
        userIdRules = new StringBuffer();

        userIdRules.append("1. User ID should not have any space.");
        userIdRules.append("\n");
        userIdRules.append("2. a-z a single character in the range between a and z (case sensitive).");
        userIdRules.append("\n");
        userIdRules.append("3. A-Z a single character in the range between A and Z (case sensitive).");
        userIdRules.append("\n");
        userIdRules.append("4. 0-9 a single character in the range between 0 and 9.");
        userIdRules.append("\n");
        userIdRules.append("5. (-_.) these three special characters are allowed.");
        userIdRules.append("\n");
        userIdRules.append("6. Minimum length is 5 and max is 25.");
        userIdRules.append("\n");
        userIdRules.append("7. Should start with alphabet.");

        // Describes the password rules. The enforced check is passwordRegEx in onClick.
        passwordRules = new StringBuffer();

        passwordRules.append("1. Password must contain at least 3 alphanumeric (letter or number) characters.");
        passwordRules.append("\n");
        passwordRules.append("2. Password must contain at least one digit.");
        passwordRules.append("\n");
        passwordRules.append("3. Password must be at least 8 characters and max 12 in length.");
        passwordRules.append("\n");
        passwordRules.append("4. Password must contain at least one lowercase characters.");
        passwordRules.append("\n");
        passwordRules.append("5. Password must contain at least one special character (no space).");
        passwordRules.append("\n");
        passwordRules.append("6. Password must contain at least one uppercase character.");
        passwordRules.append("\n");
        passwordRules.append("7. Password should start with alphabet.");

        // Same rules as the password, worded for the confirm field, shown when the confirm value
        // fails the shared pattern.
        confirmPasswordRules = new StringBuffer();

        confirmPasswordRules.append("1. Confirm Password must contain at least 3 alphanumeric (letter or number) characters.");
        confirmPasswordRules.append("\n");
        confirmPasswordRules.append("2. Confirm Password must contain at least one digit.");
        confirmPasswordRules.append("\n");
        confirmPasswordRules.append("3. Confirm Password must be at least 8 characters and max 12 in length.");
        confirmPasswordRules.append("\n");
        confirmPasswordRules.append("4. Confirm Password must contain at least one lowercase characters.");
        confirmPasswordRules.append("\n");
        confirmPasswordRules.append("5. Confirm Password must contain at least one special character (no space).");
        confirmPasswordRules.append("\n");
        confirmPasswordRules.append("6. Confirm Password must contain at least one uppercase character.");
        confirmPasswordRules.append("\n");
        confirmPasswordRules.append("7. Confirm Password should start with alphabet.");

        // Each item has an id, empty text and an icon drawable, and is added to its own popup
        // helper below.
        infoItemOne = new InfoItem(
                1, "",
                getResources().getDrawable(R.drawable.tenant));

        infoItemTwo = new InfoItem(
                2, "",
                getResources().getDrawable(R.drawable.emailid));

        tenantPopupHelper = new InfoPopup(this);
        tenantPopupHelper.addItem(infoItemOne);
        emailPopupHelper = new InfoPopup(this);
        emailPopupHelper.addItem(infoItemTwo);

        String validateUserSoapAction = "http://tempuri.org/"+validateUserAction;
        String createUserSoapAction = "http://tempuri.org/"+createUserAction;
        String serviceStatusSoapAction = "http://tempuri.org/" + serviceStatusAction;
        popup = new PopupWindow(this);
        popupImage = new ImageView(this);
        popup.setContentView(popupImage);
        partnerIdInfo = (ImageView)findViewById(R.id.partner_id_info);
        partnerIdInfo.setOnClickListener(this);
        emailIdInfo = (ImageView)findViewById(R.id.email_id_info);
        emailIdInfo.setOnClickListener(this);
        mobileInfo = (ImageView)findViewById(R.id.mobile_info);
        mobileInfo.setOnClickListener(this);

        backImage = (ImageView)findViewById(R.id.iv_RegisterScreenPhase2_back_Image);
        backText = (TextView) findViewById(R.id.tv_RegisterScreenPhase2_back_text);
        backImage.setOnClickListener(this);
        // The back label is set in code; the back image, not this text, has the click listener.
        backText.setText("back");

        searchIcon = (ImageView)findViewById(R.id.tv_RegisterScreenPhase2_Search);
        signInIcon = (ImageView)findViewById(R.id.iv_RegisterScreenPhase2_BottomSignIN);
        notificationIcon = (ImageView)findViewById(R.id.tv_RegisterScreenPhase2_Notification);
        searchIcon.setOnClickListener(this);
        signInIcon.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);

        emailCheckbox = (ImageView)findViewById(R.id.emailremember);
        mobileCheckbox = (ImageView)findViewById(R.id.mobileremember);

        // Both contact checkboxes start unticked, and both contact fields stay disabled until one
        // checkbox is chosen.
        emailCheckbox.setBackgroundResource(R.drawable.check_box);
        mobileCheckbox.setBackgroundResource(R.drawable.check_box);
        emailField = (EditText)findViewById(R.id.edit_email);
        mobileField = (EditText)findViewById(R.id.Mobileno_edit);
        emailField.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));
        mobileField.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));
        emailField.setEnabled(false);
        mobileField.setEnabled(false);

        eitherText = (TextView)findViewById(R.id.tv_either_text);
        eitherText.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));

        termsCheckbox = (ImageView)findViewById(R.id.iv_register_terms_conditions_check);
        termsCheckbox.setOnClickListener(this);

        termsText = (TextView)findViewById(R.id.tv_register_terms_and_condition_txt);

        agreeText = (TextView)findViewById(R.id.tv_I_Agree_text);

        termsText.setOnClickListener(this);

        termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreeText.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));
        termsText.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));


        // Ticks email, unticks mobile and clears the mobile field, so only the chosen contact
        // value can ever be sent. onClickStart and onClickEnd wrap the work in try/finally, so the
        // end call still runs if the body throws.
        emailCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    emailCheckbox.setBackgroundResource(R.drawable.check_box_with_tick);
                    mobileCheckbox.setBackgroundResource(R.drawable.check_box);
                    mobileField.setText("");
                    emailField.setEnabled(true);
                    mobileField.setEnabled(false);
                    useEmail = true;
                    useMobile = false;
                } finally {
                    ClickTracker.onClickEnd();
                }
            }

        });

        // The mirror of the email listener: it enables the mobile field, clears and disables the
        // email field, and flips the two flags the other way.
        mobileCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    emailCheckbox.setBackgroundResource(R.drawable.check_box);
                    mobileCheckbox.setBackgroundResource(R.drawable.check_box_with_tick);
                    emailField.setEnabled(false);
                    mobileField.setEnabled(true);
                    emailField.setText("");
                    useEmail = false;
                    useMobile = true;
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        userIdField = (EditText)findViewById(R.id.edit_user_id);
        passwordField = (EditText)findViewById(R.id.edit_password);
        confirmPasswordField = (EditText)findViewById(R.id.edit_confirm_password);
        partnerIdField = (EditText)findViewById(R.id.edit_partner_id);
        userIdField.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));
        passwordField.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));
        confirmPasswordField.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));
        partnerIdField.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));
        // The form starts empty on each creation of the activity.
        userIdField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        mobileField.setText("");
        emailField.setText("");
        partnerIdField.setText("");

        emailPattern = Pattern
                .compile("^([a-zA-Z0-9_.-])+@{1}([a-zA-Z0-9_.-])+.{2}([a-zA-Z])+");

        registerButton = (Button)findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        captchaLayout = (LinearLayout)findViewById(R.id.ll_RegisterSceenActivity_CAPTCHA);
        captchaImage = (ImageView)findViewById(R.id.iv_RegisterSceenActivity_textimage);
        captchaField = (EditText)findViewById(R.id.edt_RegisterSceenActivity_Captchatext);
        captchaRefreshIcon = (ImageView)findViewById(R.id.iv_RegisterSceenActivity_Refreshimage);
        captchaRefreshIcon.setOnClickListener(this);
        captchaField.setTypeface(WebServiceUtils.loadAkrobatFont(RegistrationScreenActivity.this,"akrobat_bold"));

        // The first captcha is only requested when a network is connected; otherwise a dialog is
        // shown and the captcha area keeps its layout state.
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new CaptchaTask().execute();
        }else{
            TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, "Captcha @NetworkConnection not available.", false);
        }

    }

    /**
     * Returns true without inflating a menu, so the toolbar shows only the navigation icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {return true;}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tracker start and end wrap the menu handling in try/finally, so the end call runs even
        // after an early return.
        ClickTracker.onItemStart(item);
        try {
            int id = item.getItemId();
            // The toolbar's up arrow behaves like the back button.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onItemEnd();
        }

    }

    /**
     * Declared here but assigned in onCreate; onClick compares clicked views with registerButton
     * by identity.
     */
    Button registerButton;
    Pattern emailPattern;

    @Override
    public void onClick(View v) {

        ClickTracker.onClickStart(v);
        try {
        Intent intent;
        Matcher emailMatcher;
        // Register path: take a snapshot of all inputs, run local checks in a fixed order, show
        // only the first failure, and start ValidateUserTask only when every check passes and a
        // network is connected.
        if(v == registerButton){

            // Trimming removes leading and trailing spaces, so the whitespace checks below only
            // catch spaces inside a value.
            userId = userIdField.getEditableText().toString().trim();
            password = passwordField.getEditableText().toString().trim();
            confirmPassword = confirmPasswordField.getEditableText().toString().trim();
            partnerId = partnerIdField.getEditableText().toString().trim();
            email = emailField.getEditableText().toString().trim();
            mobile = mobileField.getEditableText().toString().trim();
            captchaText = captchaField.getText().toString().trim();

            // find() returns true if any whitespace character appears anywhere in the trimmed
            // value, for example "john doe".
            Pattern specialChars = Pattern.compile("\\s");
            Matcher matchPattern = specialChars.matcher(userId);
            boolean containsSpaceUserId = matchPattern.find();

            specialChars = Pattern.compile("\\s");
            matchPattern = specialChars.matcher(password);
            boolean containsSpacePassword = matchPattern.find();

            specialChars = Pattern.compile("\\s");
            matchPattern = specialChars.matcher(confirmPassword);
            boolean containsSpaceConfirmPassword = matchPattern.find();



            // Anchored at the start, and matches() also requires the whole string to match. The
            // user ID therefore needs 5 to 25 characters from letters, digits, underscore, dot and
            // hyphen: "ab" fails on length and "john.doe_1" passes.
            Pattern letter = Pattern.compile("^[a-zA-Z0-9_.-]{5,25}");
            Matcher userIdMatcher = letter.matcher(userId);


            // Lookaheads require one uppercase letter, one lowercase letter, one digit and one of
            // #?!@$%^&*-, with a total length of 8 to 12. "Abcdef1!" passes with 8 characters;
            // "Abcdef1" fails because it has no special character and only 7 characters.
            String passwordRegEx = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{8,12}$";
            Pattern passwordPattern = Pattern.compile(passwordRegEx);
            Matcher passwordMatcher = passwordPattern.matcher(password);

            // The confirm value must pass the same pattern as the password before the equality
            // check runs.
            Matcher confirmPasswordMatcher = passwordPattern.matcher(confirmPassword);

            String regEx = "^(.*?[A-Za-z]){3,}";
            Pattern letterPattern = Pattern.compile(regEx);
            Matcher letterMatcher1 = letterPattern.matcher(password);
            Matcher letterMatcher2 = letterPattern.matcher(confirmPassword);


            String regEx1 = "^(.*?[0-9]){3,}";
            Pattern num_10 = Pattern.compile(regEx1);
            Matcher numberMatcher1 = num_10.matcher(password);
            Matcher numberMatcher2 = num_10.matcher(confirmPassword);

            // Takes the first character as a one-character string. A value of length 1 is kept
            // whole. For an empty value the result is empty, which is why the emptiness check must
            // come before the charAt(0) test in the chain below.
            String checkFirtsLetter1="";
            if(userId.length()>1){
                checkFirtsLetter1 = userId.substring(0,1);
            }else{
                checkFirtsLetter1 = userId.substring(0);
            }

            String checkFirtsLetter2="";
            if(password.length()>1){
                checkFirtsLetter2 = password.substring(0,1);
            }else{
                checkFirtsLetter2 = password.substring(0);
            }

            String checkFirtsLetter3="";
            if(confirmPassword.length()>1){
                checkFirtsLetter3 = confirmPassword.substring(0,1);
            }else{
                checkFirtsLetter3 = confirmPassword.substring(0);
            }



            // Built even when email is empty or email is not in use; its result is only read in
            // the email branch.
            emailMatcher = emailPattern.matcher(email);

            // Every message here starts with a prefix ending in '@' before the text passed to
            // TouchIdDialogs. New messages keep the same form.
            String alertMessage = "";
            // The else-if order is a rule of its own: for each value the empty check comes first,
            // so charAt(0) on the first-letter strings never runs on an empty string. Only the
            // first failing rule is shown.
            if(userId.equalsIgnoreCase("")){
                alertMessage = "Register@"+"Please enter User ID.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(containsSpaceUserId){
                alertMessage = "Register@"+"User Id sholuld not have any space.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(!Character.isLetter(checkFirtsLetter1.charAt(0))){
                alertMessage = "Register@"+"User Id should start with alphabet.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(!userIdMatcher.matches()){
                // When the pattern fails, the whole rule list is shown rather than the single
                // broken rule.
                alertMessage = "Register@"+userIdRules.toString().trim();
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(password.equalsIgnoreCase("")){
                // The password field is cleared for the empty and inner-space cases only; other
                // password failures leave the typed text in place.
                passwordField.setText("");
                alertMessage = "Register@"+"Please enter Password.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(containsSpacePassword){
                passwordField.setText("");
                alertMessage = "Register@"+"Password sholuld not have any space.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(!Character.isLetter(checkFirtsLetter2.charAt(0))){
                alertMessage = "Register@"+"Password should start with alphabet.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(!passwordMatcher.matches()){
                alertMessage = "Register@"+passwordRules.toString().trim();
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(confirmPassword.equalsIgnoreCase("")){
                confirmPasswordField.setText("");
                alertMessage = "Register@"+"Please enter Confirm Password.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(containsSpaceConfirmPassword){
                confirmPasswordField.setText("");
                alertMessage = "Register@"+"Confirm Password sholuld not have any space.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(!Character.isLetter(checkFirtsLetter3.charAt(0))){
                alertMessage = "Register@"+"Confirm Password should start with alphabet.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(!confirmPasswordMatcher.matches()){
                alertMessage = "Register@"+confirmPasswordRules.toString().trim();
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(!confirmPassword.equals(password)){
                alertMessage = "Register@"+"Password mismatch.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(partnerId.equals("")){
                alertMessage = "Register@"+"Please enter BP Number.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }else if(useEmail || useMobile){

                if(useEmail){
                    // An empty email and an email that fails emailPattern give the same message.
                    if(email.equalsIgnoreCase("") || (!email.equalsIgnoreCase("") && !emailMatcher.matches())){
                        alertMessage = "Register@" + "Please provide valid Email id.";
                        TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                    }else if(captchaText.equals("")){
                        alertMessage =  "Register@" + "Please enter Captcha";
                        TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                        captchaField.requestFocus();
                    }else if(!termsAccepted){
                        // This dialog uses a different prefix before '@' than the other register
                        // messages.
                        alertMessage = "Contract Termination Form @" + "Please select the terms & conditions";
                        TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                    }else{
                        ConnectivityManager connMgr = (ConnectivityManager)
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()){
                            new ValidateUserTask().execute();
                        }else{
                            alertMessage = "Register@" + "NetworkConnection not available.";
                            TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                        }
                    }
                }else if(useMobile){
                    // The mobile value is only checked for being non-empty; no pattern is applied
                    // to it.
                    if(!mobileField.getText().toString().trim().equals("")){
                        if(captchaText.equals("")){
                            alertMessage =  "Register@" + "Please enter Captcha";
                            TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                            captchaField.requestFocus();
                        }else if(!termsAccepted){
                            alertMessage = "Contract Termination Form @" + "Please select the terms & conditions";
                            TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                        }else{
                            ConnectivityManager connMgr = (ConnectivityManager)
                                    getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected()){
                                new ValidateUserTask().execute();
                            }else{
                                alertMessage = "Register@" + "NetworkConnection not available.";
                                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                            }
                        }
                    }else{
                        alertMessage = "Register@" + "Please provide valid Mobile number.";
                        TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
                    }
                }
            }else{
                alertMessage = "Register@" + "Please enter mandatory fields.";
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, alertMessage, false);
            }
        }else if(v == captchaRefreshIcon){
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()){
                new CaptchaTask().execute();
            }else{
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, "Captcha @NetworkConnection not available.", false);
            }
        }else if(v == termsCheckbox){
            // Toggles the flag and swaps the drawable so the box always shows the current flag.
            if(!termsAccepted){
                termsCheckbox.setBackgroundResource(R.drawable.check_box_with_tick);
                termsAccepted = true;
            }else{
                termsCheckbox.setBackgroundResource(R.drawable.check_box);
                termsAccepted = false;
            }
        }else if(v == termsText){
            // Opens the FAQ screen with extras that point it at the terms section.
            intent = new Intent(RegistrationScreenActivity.this, FAQ_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("login", "no@Terms");
            intent.putExtra("Terms", "Terms");
            startActivity(intent);
        }else if(v == backImage){
            onBackPressed();
        }else if(v == searchIcon){
            intent = new Intent(getApplicationContext(), PropertySearchScreenBeforeLoginNEW.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("login", "no@RES");
            startActivity(intent);
        }else if(v == signInIcon){
            // The sign-in icon opens one of two login screens, depending on
            // WebServiceUtils.isMarshmallowOrAbove().
            if(WebServiceUtils.isMarshmallowOrAbove()){
                intent = new Intent(RegistrationScreenActivity.this, LoginScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                intent = new Intent(RegistrationScreenActivity.this, LoginScreenActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }else if(v == notificationIcon){
            intent = new Intent(RegistrationScreenActivity.this, NotificationsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("login", "no");
            startActivity(intent);
        } else if(v == partnerIdInfo){
            tenantPopupHelper.show(v);
        }else if(v == emailIdInfo){
            emailPopupHelper.show(v);
        }else if(v == mobileInfo){
            emailPopupHelper.show(v);
        }
        } finally {
            ClickTracker.onClickEnd();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog still showing so none stays attached to the destroyed
        // activity's window.
        dismissProgressDialogs();
        super.onDestroy();
    }

    private void dismissProgressDialogs(){
        if(captchaDialog != null && captchaDialog.isShowing()){
            captchaDialog.dismiss();
        }

        if(validateDialog != null && validateDialog.isShowing()) {
            validateDialog.dismiss();
        }
    }

    // Escapes user input before it is placed into a SOAP request body.
    private static String escapeXml(String value) {
        // A null input returns null, which string concatenation would write into the request as
        // the text "null".
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again: "<" becomes "&lt;", whereas replacing "&" last would turn that into
        // "&amp;lt;".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Fetches captcha text tagged for registration. It shows the captcha row when the call
     * succeeds and hides it with a dialog on failure.
     */
    private class CaptchaTask extends AsyncTask<Void, Void, Object> {

        NodeList captchaNodes;
        NodeList errorCaptchaNodes;
        String errorMessage = "";
        @Override
        protected Object doInBackground(Void... args) {
            try {
                // The request header carries empty username, password and partner elements because
                // no account exists yet at this stage.
                String xmlinput = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                String xmlBody ="<generateCaptcha xmlns=\"http://tempuri.org/\"><sDeviceID>" + deviceId + "</sDeviceID>"
                        +"<sTag>reg</sTag></generateCaptcha>";
                // Stored in the activity field, not a local, so onPostExecute can test whether
                // anything came back.
                response = WebServiceUtils.invokeSoapService(xmlinput,xmlBody,RegistrationScreenActivity.this);
                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(response.toString());
                captchaNodes = document.getElementsByTagName("generateCaptchaResponse");
                // If several response elements are present, the last one's result wins.
                if(captchaNodes.getLength() != 0){
                    for(int i=0;i<captchaNodes.getLength();i++){
                        HashMap<String,String> map = new HashMap<String,String>();
                        Element e = (Element) captchaNodes.item(i);
                        captchaResult = parser.getChildText(e, "generateCaptchaResult");
                    }
                }
                // Any Error element's ErrorMsg is kept, with the last one winning, and it
                // overrides a captcha in onPostExecute.
                errorCaptchaNodes = document.getElementsByTagName("Error");
                if(errorCaptchaNodes.getLength() != 0){
                    for(int i=0;i<errorCaptchaNodes.getLength();i++){
                        Element errMe = (Element) errorCaptchaNodes.item(i);
                        errorMessage = parser.getChildText(errMe, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(captchaDialog != null && captchaDialog.isShowing()){
                captchaDialog.dismiss();
            }
            // Server error text wins. Without it, a non-empty response counts as success even if
            // captchaResult stayed empty.
            if(errorMessage.equals("")){
                if (response.toString().length() != 0) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    // Draws the captcha text into a 300 by 60 bitmap for the image view.
                    captchaImage.setImageBitmap(WebServiceUtils.textToBitmap(captchaResult, 300, 60));
                }else {
                    captchaLayout.setVisibility(View.GONE);
                    TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, "Captcha @Login failure: unknown user id or bad password.", false);
                }
            }else{
                captchaLayout.setVisibility(View.GONE);
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, errorMessage+".", false);
            }

        }
        @Override
        protected void onPreExecute() {
            // Clears the shared response so that a result left by an earlier task cannot be
            // mistaken for this fetch's result.
            response = "";

            // On API 21 and above the dialog uses the Material light alert theme; older devices
            // get the default style.
            if (Build.VERSION.SDK_INT >= 21) {
                captchaDialog = new ProgressDialog(RegistrationScreenActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
            }else {
                captchaDialog = new ProgressDialog(RegistrationScreenActivity.this);
            }

            captchaDialog.setMessage(""+getString(R.string.plzWait));
            // Not cancelable, so the user cannot dismiss the wait dialog while the fetch runs.
            captchaDialog.setCancelable(false);
            captchaDialog.show();
            captchaResult = "";
        }
    }

    /**
     * Sends the partner number, the chosen contact detail, the device id and the typed captcha. On
     * a validate code of 2 or more it saves the session id and chains into CreateUserTask;
     * otherwise it reports the error.
     */
    public class ValidateUserTask extends AsyncTask<Void, Void, Object> {



        NodeList validationNodes,errorNodes,sesionNodes;
        /**
         * Reset to 0 in onPreExecute. It stays 0 when no Validation element arrives or the call
         * throws, and 0 leads to the failure branch.
         */
        int validateCode;
        String errorMsg = "",sessionId = "";
        @Override
        protected Object doInBackground(Void... args) {
            try {

                // Only the chosen contact type is filled in; the other element is sent empty.
                String emailAddress = "";
                String mobileNo = "";
                if(useEmail){
                    emailAddress = email;
                }
                if(useMobile){
                    mobileNo = mobile;
                }

                String xmlinput = "<Username></Username>"
                        + "<Password></Password><PartnerID>" + escapeXml(partnerId) + "</PartnerID>";
                // User-typed values go through escapeXml. The device id and fixed tags are
                // inserted as they are.
                String xmlBody = "<GetSPWS_ValidateUser xmlns=\"http://tempuri.org/\">" +
                        "<sContract></sContract><sEMail>"+ escapeXml(emailAddress) +"</sEMail>" +
                        "<sMobile>"+ escapeXml(mobileNo) +"</sMobile>" +
                        "<sPartner>"+ escapeXml(partnerId) +"</sPartner>" +
                        "<sDeviceID>" + deviceId + "</sDeviceID>" +
                        "<sCaptcha>"+ escapeXml(captchaText) +"</sCaptcha>"
                        +"</GetSPWS_ValidateUser>";

                response = WebServiceUtils.invokeSoapService(xmlinput,xmlBody, RegistrationScreenActivity.this);
                XmlParser parser = new XmlParser();

                Document document = parser.parseXml(response.toString());

                validationNodes = document.getElementsByTagName("Validation");
                if(validationNodes.getLength() != 0){
                    for (int i = 0; i < validationNodes.getLength(); i++) {
                        Element e = (Element) validationNodes.item(i);
                        // Integer.parseInt throws on non-numeric or missing text; the catch below
                        // handles it, leaving validateCode at 0 if the first element fails.
                        validateCode = Integer.parseInt(parser.getChildText(e, "validate"));
                    }
                }

                sesionNodes = document.getElementsByTagName("Session");
                if(sesionNodes.getLength() != 0){
                    for (int i = 0; i < sesionNodes.getLength(); i++) {
                        Element e = (Element) sesionNodes.item(i);
                        sessionId = parser.getChildText(e, "SID");
                    }
                }

                errorNodes = document.getElementsByTagName("Error");
                if(errorNodes.getLength() != 0){
                    for(int i=0;i<errorNodes.getLength();i++){
                        Element e = (Element) errorNodes.item(i);
                        errorMsg = parser.getChildText(e, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                // The exception object becomes the response. onPostExecute decides only by
                // validateCode and errorMsg, so it does not inspect this value.
                response = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(validateDialog != null){
                validateDialog.dismiss();
            }

            // Codes of 2 or more count as success here. The reset value 0 and the value 1 fall to
            // the error branch.
            if(validateCode >= 2){

                // The SID is saved under SESSIONID in the LOGINPREFERENCES file before
                // CreateUserTask starts. apply() writes asynchronously.
                SharedPreferences sharedpreferences = PreferenceHelper.getSharedPrefs(RegistrationScreenActivity.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SESSIONID", sessionId);
                editor.apply();

                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()){
                    // CreateUserTask reads the userId, password and partnerId snapshot fields, so
                    // clearing the EditTexts just below does not change what it sends.
                    new CreateUserTask().execute();
                }else{
                    TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this,"Register@NetworkConnection not available.", false);
                }

                userIdField.setText("");
                passwordField.setText("");
                confirmPasswordField.setText("");
                mobileField.setText("");
                emailField.setText("");
                partnerIdField.setText("");
                captchaField.setText("");

            }else{
                // A server error message is shown as it arrives, and no new captcha is fetched.
                // Only the generic failure requests a fresh captcha.
                if(!errorMsg.equals("")){
                    TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this,errorMsg+".", false);
                }else{
                    TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this,"Register@Invalid details, please provide valid details.", false);
                    ConnectivityManager connMgr = (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()){
                        new CaptchaTask().execute();
                    }else{
                        TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, "Captcha @NetworkConnection not available.", false);
                    }
                }
            }
        }
        @Override
        protected void onPreExecute() {
            validateCode = 0;
            // Same dialog setup as in CaptchaTask; the new dialog replaces any earlier one held in
            // validateDialog.
            if (Build.VERSION.SDK_INT >= 21) {
                validateDialog = new ProgressDialog(RegistrationScreenActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
            }else {
                validateDialog = new ProgressDialog(RegistrationScreenActivity.this);
            }

            validateDialog.setMessage(""+getString(R.string.plzWait));
            validateDialog.setCancelable(false);
            validateDialog.show();
            messages.clear();
        }
    }

    /**
     * Submits the user ID, password and partner number to create the account. It then reports
     * success or the server's message, resets the form and requests a fresh captcha.
     */
    public class CreateUserTask extends AsyncTask<Void, Void, Object> {
        NodeList tableNodes,errorNodes;
        String message = "";
        String errorMsg = "";

        @Override
        protected Object doInBackground(Void... args) {
            try {
                // Same header shape as validation, with the escaped partner number in PartnerID.
                String xmlinput = "<Username></Username>"
                        + "<Password></Password><PartnerID>" + escapeXml(partnerId) + "</PartnerID>";
                String xmlBody = "<SetAD_CheckAndCreateUser xmlns=\"http://tempuri.org/\">"
                        +"<sUserID>" + escapeXml(userId) + "</sUserID>"
                        +"<sPwd>" + escapeXml(password) + "</sPwd>"
                        +"<sPartner>"+ escapeXml(partnerId) +"</sPartner></SetAD_CheckAndCreateUser>";

                response = WebServiceUtils.invokeSoapService(xmlinput,xmlBody, RegistrationScreenActivity.this);
                XmlParser parser = new XmlParser();

                Document document = parser.parseXml(response.toString());
                // The Message element of the last Table1 element is kept; an empty message is read
                // as success below.
                tableNodes = document.getElementsByTagName("Table1");
                if(tableNodes.getLength() != 0){
                    for (int i = 0; i < tableNodes.getLength(); i++) {
                        Element e = (Element) tableNodes.item(i);
                        message = parser.getChildText(e, "Message");
                    }
                }
                errorNodes = document.getElementsByTagName("Error");
                if(errorNodes.getLength() != 0){
                    for(int i=0;i<errorNodes.getLength();i++){
                        Element e = (Element) errorNodes.item(i);
                        errorMsg = parser.getChildText(e, "ErrorMsg");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismisses the dialog created by this task's onPreExecute, which replaced the
            // validation dialog reference.
            if(validateDialog != null){
                validateDialog.dismiss();
            }
            // A non-empty response with an empty Message counts as success; any Message text is
            // treated as a failure to report.
            if(response.toString().length() != 0){
                if(message.equals("")){
                    userIdField.setText("");
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                    partnerIdField.setText("");
                    emailField.setText("");
                    mobileField.setText("");
                    // Both contact checkboxes are set to the checktick drawable while both flags
                    // are cleared.
                    emailCheckbox.setBackgroundResource(R.drawable.checktick);
                    mobileCheckbox.setBackgroundResource(R.drawable.checktick);
                    useMobile = false;
                    useEmail = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationScreenActivity.this);
                    builder.setTitle("Register");
                    builder.setMessage("Registered successfully.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // After the user confirms, the screen is left through the back
                                    // action.
                                    onBackPressed();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else{
                    // Server error text takes precedence over the Message text from Table1.
                    if(!errorMsg.equals("")){
                        TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, errorMsg + ".", false);
                    }else{
                        TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, message + ".", false);
                    }
                    userIdField.setText("");
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                    partnerIdField.setText("");
                    emailField.setText("");
                    mobileField.setText("");
                    emailCheckbox.setBackgroundResource(R.drawable.checktick);
                    mobileCheckbox.setBackgroundResource(R.drawable.checktick);
                    useMobile = false;
                    useEmail = false;
                }
            }else{
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this,"Register@"+"Unable to connect the server.Please try again after some time.", false);
            }

            // Runs after every outcome, so the captcha is always replaced after a create attempt.
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()){
                new CaptchaTask().execute();
            }else{
                TouchIdDialogs.showDismissDialog(RegistrationScreenActivity.this, "Captcha @NetworkConnection not available.", false);
            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                validateDialog = new ProgressDialog(RegistrationScreenActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
            }else {
                validateDialog = new ProgressDialog(RegistrationScreenActivity.this);
            }

            validateDialog.setMessage(""+getString(R.string.plzWait));
            validateDialog.setCancelable(false);
            validateDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking starts here and is stopped in onStop, so each visible period of the screen is
        // tracked once.
        AnalyticsTracker.startTracking(this,"YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.stopTracking(this);
    }
}
