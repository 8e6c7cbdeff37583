/*
 * Runs a sign-in screen and two account-recovery dialogs against a SOAP service. Each network call
 * is an AsyncTask subclass, most of which show a progress dialog, that builds an XML body in
 * doInBackground and reacts on the UI thread. A login click checks the fields and connectivity,
 * then AuthenticateTask stores the returned profile in LOGINPREFERENCES and chains BrowserLogTask,
 * whose non-empty reply opens the transactions screen. Managed dialog 100 runs forgot-password in
 * two steps inside one layout: CaptchaTask draws a captcha, ForgotPasswordTask on success reveals
 * the OTP table, and ResetPasswordTask submits the new password with the OTP. Dialog 101 sends a
 * BP number through ForgotUserIdTask. Each task empties the shared response field in onPreExecute
 * and treats an empty value in onPostExecute as a failed call.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the click listener for the main-screen views and as the gesture listener for
 * gestureDetector, which is fed from onTouchEvent; of the gesture callbacks only onFling does
 * anything, the others return false or are empty.
 */
public class LoginScreenActivity2 extends AppCompatActivity implements
        OnClickListener, GestureDetector.OnGestureListener {

    /**
     * The root element of several SOAP bodies built below carries one of these names, e.g.
     * AuthenticateTask wraps its parameters in GetAD_AuthenticateUser and ResetPasswordTask in
     * SetAD_ForgotPasswordOTP.
     */
    public String authenticateUserAction = "GetAD_AuthenticateUser";
    public String forgotPasswordAction = "SetAD_ForgotPassword";
    public String forgotUserIdAction = "SetAD_ForgotUserID";
    public String forgotPasswordOtpAction = "SetAD_ForgotPasswordOTP";
    public String browserLogAction = "GETSPFM_SAVE_LOGIN_CHK_BROWSER";
    public String genericFunctionAction = "GENERIC_FUNCTION";

    Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_.])+@{1}([a-zA-Z0-9_.])+.{2}([a-zA-Z])+");
    /**
     * The click handlers copy trimmed input from the EditTexts into these fields before starting a
     * task, and doInBackground reads only the fields, never the views.
     */
    String loginUserId = "", loginPassword = "",
            partnerId, email, resetUserId, newPassword, retypePassword, otp,
            forgotUserIdPartner;
    private EditText captchaField;
    EditText userIdField, passwordField, forgotUserIdPartnerField, forgotPartnerIdField,
            forgotEmailField, otpUserIdField, newPasswordField, retypePasswordField, otpField;
    /**
     * The captcha views are looked up only when onCreateDialog(100) builds the forgot-password
     * dialog. CaptchaTask writes into captchaImage, so it is started only from that dialog's
     * setup, its refresh icon or ForgotPasswordTask's retry path.
     */
    private ImageView captchaImage, refreshCaptchaButton;
    ImageView loginButton, userIdInfoIcon, partnerInfoIcon, homeButton;
    TextView registerView, forgotUserIdText, backText, forgotPasswordText;
    /**
     * Each task owns one of these dialogs, created in its onPreExecute; they stay null until that
     * task first runs, which is why dismissProgressDialogs null-checks each one.
     */
    ProgressDialog authProgress, forgotUserIdProgress, forgotPasswordProgress, resetPasswordProgress, extraProgress, browserLogProgress;
    PreferenceHelper prefs;
    SharedPreferences.Editor prefsEditor;
    Dialog forgotPasswordDialog, forgotUserIdDialog;
    TableLayout forgotPasswordTable, otpTable;
    Button forgotPasswordSubmitButton, forgotPasswordCancelButton, otpSubmitButton, otpCancelButton, forgotUserIdCancelButton, forgotUserIdSubmitButton;
    ImageView backIcon, backButton;
    /**
     * Shared by all six tasks: each resets it in onPreExecute, sets it from the service call or to
     * "" on any exception, and reads it back in onPostExecute instead of the result parameter.
     */
    Object response;
    /**
     * captchaText is what the user typed and is sent by ForgotPasswordTask; captchaData is the
     * text CaptchaTask received and renders as a bitmap; deviceId is read once in onCreate and
     * sent with login, captcha and forgot-password requests.
     */
    private String captchaText, captchaData = "", deviceId;
    private int loginState;
    /**
     * Both dialogs show tenantInfoHelper from their info icons, anchored at the tapped view.
     */
    InfoItem tenantInfoItem, emailInfoItem;
    InfoPopup tenantInfoHelper, emailInfoHelper;
    SimpleDateFormat dateFormat;
    GestureDetector gestureDetector;
    /**
     * Static, so it is shared by every instance of the activity; onCreate replaces it with a new
     * list and AuthenticateTask clears it before each login, then fills it from the User elements
     * of the reply.
     */
    static ArrayList<HashMap<String, String>> userList;
    /**
     * Static and created once with the class; onCreate and BrowserLogTask clear it rather than
     * replacing it, and it receives one map per Return element of the device-log reply.
     */
    static ArrayList<HashMap<String, String>> browserLogList = new ArrayList<>();

    /**
     * The password rule texts are built once in onCreate and shown trimmed as the dialog body when
     * the OTP step's password pattern check fails.
     */
    StringBuffer userIdRules = null, newPasswordRules = null, retypePasswordRules = null;

    /**
     * Called from onDestroy so no progress dialog stays attached to a window that is going away.
     * Each dialog is checked for null and for isShowing because a task that never ran leaves its
     * field null and a finished task has already dismissed its own.
     */
    private void dismissProgressDialogs() {
        if (authProgress != null && authProgress.isShowing()) {
            authProgress.dismiss();
        }
        if (forgotUserIdProgress != null && forgotUserIdProgress.isShowing()) {
            forgotUserIdProgress.dismiss();
        }
        if (forgotPasswordProgress != null && forgotPasswordProgress.isShowing()) {
            forgotPasswordProgress.dismiss();
        }
        if (resetPasswordProgress != null && resetPasswordProgress.isShowing()) {
            resetPasswordProgress.dismiss();
        }
        if (extraProgress != null && extraProgress.isShowing()) {
            extraProgress.dismiss();
        }
        if (browserLogProgress != null && browserLogProgress.isShowing()) {
            browserLogProgress.dismiss();
        }
    }

    /** Escapes XML special characters in a value placed inside a SOAP request. */
    private static String escapeXml(String value) {
        // A null input gives back null; when that is concatenated into a request string Java
        // inserts the four letters null.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the ampersands introduced by the later entities are
        // not escaped again: "a<b" becomes "a&lt;b", whereas replacing & last would turn it into
        // "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public void onClick(View view) {
		// The enter call is paired with the exit in finally, so the tracker is closed even if a
		// branch throws; each View click listener in this class and onOptionsItemSelected use the
		// same bracket.
		app.http.state.ClickTracker.onClickEnter(view);
		try {
			if (view == homeButton) {
				// FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
				// HomeScreenPhase2 in the task and return to it instead of stacking another copy.
				Intent i = new Intent(this, HomeScreenPhase2.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("login", "no");
				startActivity(i);
			} else if (view == loginButton) {
				// Trimming means a field holding only spaces counts as empty and triggers the
				// prompt below.
				loginUserId = userIdField.getEditableText().toString().trim();
				loginPassword = passwordField.getEditableText().toString().trim();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				dateFormat.format(new Date(System.currentTimeMillis()));
				// User ID is checked before password, and focus moves to the first field that
				// failed so the user can type straight into it.
				if (loginUserId.equalsIgnoreCase("")) {
					TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in@Please enter User ID.", false);
					userIdField.requestFocus();
				} else if (loginPassword.equalsIgnoreCase("")) {
					TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in@Please enter Password.", false);
					passwordField.requestFocus();
				} else {
					// getActiveNetworkInfo returns null when there is no active network, so both
					// the null case and a network that is not connected show the message instead
					// of starting AuthenticateTask.
					ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						new AuthenticateTask().execute();
					} else {
						TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in @NetworkConnection not available.", false);
					}
				}
			} else if (view != registerView) {
				if (view == backIcon || view == backButton) {
					onBackPressed();
				} else if (view == forgotPasswordText) {
					// showDialog builds the dialog through onCreateDialog on first use and reuses
					// that instance on later calls until removeDialog(100) discards it.
					showDialog(100);
				} else if (view == forgotUserIdText) {
					showDialog(101);
				} else {
					TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Captcha @NetworkConnection not available.", false);
				}
			}
		} finally {
			app.http.state.ClickTracker.onClickExit();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_layout_phase2);
        // Runs after setContentView, so the full-screen flag applies to the window that already
        // holds the login layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read once per activity creation; AuthenticateTask, CaptchaTask and ForgotPasswordTask
        // all send it as sDeviceID.
        deviceId = WebServiceUtils.getDeviceId(this);
        // Passing this as the listener routes gesture callbacks back to this activity;
        // onTouchEvent forwards raw touches to it.
        gestureDetector = new GestureDetector(this, this);
        /**
         * Initialing the tenant Information
         */
        tenantInfoItem = new InfoItem(1, "", getResources().getDrawable(R.drawable.tenant));
        // Each popup holds a single item with an empty label and an icon; only tenantInfoHelper is
        // opened by the info icons in the dialogs.
        emailInfoItem = new InfoItem(2, "", getResources().getDrawable(R.drawable.emailid));
        tenantInfoHelper = new InfoPopup(this);
        tenantInfoHelper.addItem(tenantInfoItem);
        emailInfoHelper = new InfoPopup(this);
        emailInfoHelper.addItem(emailInfoItem);

        userIdRules = new StringBuffer();
        userIdRules.append("1. User ID should not have any space.\n");
        userIdRules.append("2. a-z a single character in the range between a and z (case sensitive).\n");
        userIdRules.append("3. A-Z a single character in the range between A and Z (case sensitive).\n");
        userIdRules.append("4. 0-9 a single character in the range between 0 and 9.\n");
        userIdRules.append("5. (-_.) these three special characters are allowed.\n");
        userIdRules.append("6. Minimum length is 5 and max is 25.\n");
        userIdRules.append("7. Should start with alphabet.");

        // The two rule texts differ only in naming New or Retype Password and are shown when
        // newPasswordPattern rejects the matching field in the OTP step.
        newPasswordRules = new StringBuffer();
        newPasswordRules.append("1. New Password must contain at least 3 alphanumeric (letter or number) characters.\n");
        newPasswordRules.append("2. New Password must contain at least one digit.\n");
        newPasswordRules.append("3. New Password must be at least 8 characters and max 12 in length.\n");
        newPasswordRules.append("4. New Password must contain at least one lowercase characters.\n");
        newPasswordRules.append("5. New Password must contain at least one special character (no space).\n");
        newPasswordRules.append("6. New Password must contain at least one uppercase character.\n");
        newPasswordRules.append("7. New Password should start with alphabet.");

        retypePasswordRules = new StringBuffer();
        retypePasswordRules.append("1. Retype Password must contain at least 3 alphanumeric (letter or number) characters.\n");
        retypePasswordRules.append("2. Retype Password must contain at least one digit.\n");
        retypePasswordRules.append("3. Retype Password must be at least 8 characters and max 12 in length.\n");
        retypePasswordRules.append("4. Retype Password must contain at least one lowercase characters.\n");
        retypePasswordRules.append("5. Retype Password must contain at least one special character (no space).\n");
        retypePasswordRules.append("6. Retype Password must contain at least one uppercase character.\n");
        retypePasswordRules.append("7. Retype Password should start with alphabet.");

        /** Clearing shared preference data **/
        prefs = PreferenceHelper.getInstance(LoginScreenActivity2.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        // Blanks the stored profile so a new sign-in cannot show the previous user's name, contact
        // details or credentials; AuthenticateTask writes these keys again only after a successful
        // login.
        prefsEditor = prefs.edit();
        prefsEditor.putString("NAME", "");
        prefsEditor.putString("EMAIL", "");
        prefsEditor.putString("MOBILENUMBER", "");
        prefsEditor.putString("TENANTNUMBER", "");
        prefsEditor.putString("TYPE", "");
        prefsEditor.putString("USERNAME", "");
        prefsEditor.putString("PASSWORD", "");
        prefsEditor.putString("PMUSER", "");
        prefsEditor.putString("DGUSER", "");
        prefsEditor.apply();

        // Resets the listing filters to their empty state: integer keys to 0 and text keys to "".
        prefs = PreferenceHelper.getInstance(LoginScreenActivity2.this, "LISTVIEWDATA", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("TYPECATEGORY", 0);
        prefsEditor.putString("LOCATIONCATEGORY", "");
        prefsEditor.putString("ROOMCATEGORY", "");
        prefsEditor.putString("PROJECTCATEGORY", "");
        prefsEditor.putInt("PRICEFROMCATEGORY", 0);
        prefsEditor.putInt("PRICETOCATEGORY", 0);
        prefsEditor.putInt("SIZEFROMCATEGORY", 0);
        prefsEditor.putInt("SIZETOCATEGORY", 0);
        prefsEditor.apply();

        // Resets both service-request selections to index 0.
        prefs = PreferenceHelper.getInstance(LoginScreenActivity2.this, "SERVICEREQUEST", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("SELECTEDSTATUS", 0);
        prefsEditor.putInt("SELECTEDCATEGORY", 0);
        prefsEditor.apply();

        // The same two keys, pos and st, are blanked in three separate stores, one block per
        // store.
        prefs = PreferenceHelper.getInstance(this, "WASL-PBK", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("pos", "");
        prefsEditor.putString("st", "");
        prefsEditor.apply();

        prefs = PreferenceHelper.getInstance(this, "WASL-RENEWAL", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("pos", "");
        prefsEditor.putString("st", "");
        prefsEditor.apply();

        prefs = PreferenceHelper.getInstance(this, "WASL-TERM", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("pos", "");
        prefsEditor.putString("st", "");
        prefsEditor.apply();

        // Clears every renewal verification field so a later renewal starts with empty values.
        prefs = PreferenceHelper.getInstance(this, "RENEWAL_VERIFYINFO_DETAILS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("RENEW_VERIFY_NAME", "");
        prefsEditor.putString("RENEW_VERIFY_ADDRESS1", "");
        prefsEditor.putString("RENEW_VERIFY_ADDRESS2", "");
        prefsEditor.putString("RENEW_VERIFY_CITY", "");
        prefsEditor.putString("RENEW_VERIFY_POSTAL", "");
        prefsEditor.putString("RENEW_VERIFY_PHONE", "");
        prefsEditor.putString("RENEW_VERIFY_WORKING_HOURS", "");
        prefsEditor.putString("RENEW_VERIFY_LOCATIONMAP", "");
        prefsEditor.putString("RENEW_VERIFY_ADDRTYPE", "");
        prefsEditor.putString("RENEW_VERIFY_BRANCHCODE", "");
        prefsEditor.apply();

        // Clears the shared session flag when the login screen is created.
        SessionManager.sessionExpired = false;

        // userList gets a fresh list here, while the static browserLogList is emptied in place.
        userList = new ArrayList<HashMap<String, String>>();
        browserLogList.clear();
        /*** SoapAction Url for each Request **/
        String authenticateAction = "http://tempuri.org/" + authenticateUserAction;
        String forgotPasswordAction_URL = "http://tempuri.org/" + forgotPasswordAction;
        String forgotUserIdAction_URL = "http://tempuri.org/" + forgotUserIdAction;
        String forgotPasswordOtpAction_URL = "http://tempuri.org/" + forgotPasswordOtpAction;
        String browserLogAction_URL = "http://tempuri.org/" + browserLogAction;
        String genericFunctionAction_URL = "http://tempuri.org/" + genericFunctionAction;

        // Five views get this activity as click listener: backIcon, loginButton, the two forgot
        // links and backButton; onClick tells them apart by reference.
        userIdField = (EditText) this.findViewById(R.id.unEditText);
        passwordField = (EditText) this.findViewById(R.id.pwdEditText);
        loginButton = (ImageView) this.findViewById(R.id.loginButton);
        ImageView registerImage = (ImageView) this.findViewById(R.id.iv_registerbutton_phase2);
        forgotPasswordText = (TextView) this.findViewById(R.id.forgot_pwd_textview);
        forgotUserIdText = (TextView) this.findViewById(R.id.forgot_username_textview);
        backIcon = (ImageView) this.findViewById(R.id.iv_LoginScreenPhase2_back_Image);
        backText = (TextView) this.findViewById(R.id.tv_LoginScreenPhase2_back_text);
        backIcon.setOnClickListener(this);
        backText.setText("back");
        ImageView fingerprintImage = (ImageView) findViewById(R.id.iv_fingerprint_logo);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        forgotUserIdText.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_loginscreen_back);
        backButton.setOnClickListener(this);
        userIdField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
        passwordField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
        forgotPasswordText.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
        forgotUserIdText.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));

        LinearLayout usernameContainer = (LinearLayout) this.findViewById(R.id.ll_LoginSceenActivity_UsernameView);
        TextView errorContainer = (TextView) this.findViewById(R.id.tv_errorText);

        // Both fields start empty on every creation and focus starts in User ID.
        userIdField.setText("");
        passwordField.setText("");
        userIdField.requestFocus();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 100 builds the forgot-password dialog and 101 the forgot-user-id dialog; any other id
        // returns null.
        switch (id) {
            case 100:
                // Both cancel flags are off, so the back key and outside taps leave the dialog
                // open; only the Cancel buttons or a successful reset close it.
                forgotPasswordDialog = new Dialog(this);
                forgotPasswordDialog.setCancelable(false);
                forgotPasswordDialog.setCanceledOnTouchOutside(false);
                // ColorDrawable(0) is a fully transparent colour, so only the popup layout's own
                // drawing is visible.
                forgotPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // Android requires window features to be requested before content is added, so
                // this call has to stay ahead of setContentView.
                forgotPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                forgotPasswordDialog.setContentView(R.layout.forgotpasswordpopup_phase2);
                forgotPasswordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Both steps live in one layout: forgotPasswordTable asks for BP number, email and
                // captcha, otpTable for user id, new password, retype and OTP, and visibility
                // decides which one shows.
                forgotPasswordTable = (TableLayout) forgotPasswordDialog.findViewById(R.id.forgot_password_tablelayout);
                otpTable = (TableLayout) forgotPasswordDialog.findViewById(R.id.forgot_password_OTP_tablelayout);
                forgotPartnerIdField = (EditText) forgotPasswordDialog.findViewById(R.id.partnerId_EditText);
                forgotEmailField = (EditText) forgotPasswordDialog.findViewById(R.id.Email_EditText);
                otpUserIdField = (EditText) forgotPasswordDialog.findViewById(R.id.OTP_userId_EditText);
                newPasswordField = (EditText) forgotPasswordDialog.findViewById(R.id.OTP_newpassword_EditText);
                retypePasswordField = (EditText) forgotPasswordDialog.findViewById(R.id.OTP_retypepassword_EditText);
                otpField = (EditText) forgotPasswordDialog.findViewById(R.id.OTP_EditText);
                LinearLayout CAPTCHA_layout = (LinearLayout) forgotPasswordDialog.findViewById(R.id.ll_forgot_password_CAPTCHA);
                captchaImage = (ImageView) forgotPasswordDialog.findViewById(R.id.iv_forgot_password_textimage);
                captchaField = (EditText) forgotPasswordDialog.findViewById(R.id.edt_forgot_password_Captchatext);
                refreshCaptchaButton = (ImageView) forgotPasswordDialog.findViewById(R.id.iv_forgot_password_Refreshimage);
                forgotPartnerIdField.requestFocus();
                forgotEmailField.requestFocus();
                newPasswordField.requestFocus();
                retypePasswordField.requestFocus();
                otpField.requestFocus();
                captchaField.requestFocus();

                forgotPartnerIdField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
                forgotEmailField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
                otpUserIdField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
                newPasswordField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
                retypePasswordField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
                otpField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));

                TextView tvTitle = (TextView) forgotPasswordDialog.findViewById(R.id.tv_forgotpassword_title);
                tvTitle.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
                captchaField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));

                partnerInfoIcon = (ImageView) forgotPasswordDialog.findViewById(R.id.partner_id_info);
                // Opens the shared tenant popup anchored at the tapped icon.
                partnerInfoIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
                    	try {
							tenantInfoHelper.show(v);
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });
                // Each time the dialog is rebuilt it starts on the first step with the OTP step
                // hidden.
                forgotPasswordTable.setVisibility(View.VISIBLE);
                otpTable.setVisibility(View.GONE);
                forgotPasswordSubmitButton = (Button) forgotPasswordDialog.findViewById(R.id.fgpSubmitBtn);
                otpSubmitButton = (Button) forgotPasswordDialog.findViewById(R.id.OTP_fgpSubmitBtn);
                forgotPasswordCancelButton = (Button) forgotPasswordDialog.findViewById(R.id.fgpCancelBtn);
                otpCancelButton = (Button) forgotPasswordDialog.findViewById(R.id.OTP_fgpCancelBtn);
                // Fetches a captcha as soon as the dialog is built, provided a network is
                // connected, so the image is ready before the user submits.
                if (forgotPasswordTable.getVisibility() == View.VISIBLE) {
                    ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new CaptchaTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Captcha @NetworkConnection not available.", false);
                    }
                }
                // Requests a new captcha; CaptchaTask clears captchaData first and redraws
                // captchaImage when the reply arrives.
                refreshCaptchaButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {
							ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnected()) {
								new CaptchaTask().execute();
							} else {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Captcha @NetworkConnection not available.", false);
							}
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });
                // Checks run in order, BP number, email present, email pattern, captcha present,
                // and the first failure shows its message and stops; only when all pass and a
                // network is connected is ForgotPasswordTask started.
                forgotPasswordSubmitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {
							// Hides the soft keyboard before any message dialog or progress dialog
							// appears.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(forgotPartnerIdField.getWindowToken(), 0);
							partnerId = forgotPartnerIdField.getEditableText().toString().trim();
							email = forgotEmailField.getEditableText().toString().trim();
							captchaText = captchaField.getText().toString().trim();
							if (partnerId.equalsIgnoreCase("")) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Please enter BP Number.", false);
							} else if (email.equalsIgnoreCase("")) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Please provide valid Email id.", false);
							} else if (!emailPattern.matcher(email).matches()) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Please provide valid Email id.", false);
							} else if (captchaText.equals("")) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in " + "@" + "Please enter Captcha", false);
								captchaField.requestFocus();
							} else {
								ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
								if (networkInfo != null && networkInfo.isConnected()) {
									new ForgotPasswordTask().execute();
								} else {
									TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@NetworkConnection not available.", false);
								}
							}
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });

                // Validates the OTP step and starts ResetPasswordTask only when every check passes
                // and a network is connected.
                otpSubmitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {

							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(otpField.getWindowToken(), 0);
							resetUserId = otpUserIdField.getEditableText().toString().trim();
							newPassword = newPasswordField.getEditableText().toString().trim();
							retypePassword = retypePasswordField.getText().toString().trim();
							otp = otpField.getEditableText().toString().trim();
							// find looks for any whitespace anywhere, so "Abc 12!x" sets
							// foundRetypePassword to true even though trim removed the outer
							// spaces.
							Pattern pattern = Pattern.compile("\\s");

							Matcher matcherforuserid = pattern.matcher(resetUserId);
							Matcher matcherNewPassword = pattern.matcher(newPassword);
							Matcher matcherRetypePassword = pattern.matcher(retypePassword);
							boolean foundUserId = matcherforuserid.find();
							boolean foundNewPassword = matcherNewPassword.find();
							boolean foundRetypePassword = matcherRetypePassword.find();

							Pattern userIdPattern = Pattern.compile("^[a-zA-Z0-9_.-]{5,25}");
							Matcher userIdMatcher = userIdPattern.matcher(resetUserId);
							// The lookaheads require at least one uppercase letter, one lowercase
							// letter, one digit and one of #?!@$%^&*- and the length must be 8 to
							// 12. "Abcdef1!" has 8 characters and passes; "abcdef1!" lacks an
							// uppercase letter and fails; "Abcdefgh1!xyz" has 13 characters and
							// fails.
							Pattern newPasswordPattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{8,12}$");
							Matcher newPasswordMatcher = newPasswordPattern.matcher(newPassword);
							Matcher retypePasswordMatcher = newPasswordPattern.matcher(retypePassword);

							Pattern alphaPattern = Pattern.compile("^(.*?[A-Za-z]){3,}");
							Matcher alphaNewPasswordMatcher = alphaPattern.matcher(newPassword);
							Matcher alphaRetypePasswordMatcher = alphaPattern.matcher(retypePassword);

							Pattern digitPattern = Pattern.compile("^(.*?[0-9]){3,}");
							Matcher digitNewPasswordMatcher = digitPattern.matcher(newPassword);
							Matcher digitRetypePasswordMatcher = digitPattern.matcher(retypePassword);
							String firstCharcterOfRetypePassword = "";
							String firstCharcterOfResetUserId = "";
							String firstCharcterOfNewPassword = "";

							// substring(0, 1) keeps the first character; for a length of 0 or 1,
							// substring(0) returns the whole string, so an empty input gives ""
							// instead of throwing.
							if (resetUserId.length() > 1) {
								firstCharcterOfResetUserId = resetUserId.substring(0, 1);
							} else {
								firstCharcterOfResetUserId = resetUserId.substring(0);
							}
							if (newPassword.length() > 1) {
								firstCharcterOfNewPassword = newPassword.substring(0, 1);
							} else {
								firstCharcterOfNewPassword = newPassword.substring(0);
							}
							if (retypePassword.length() > 1) {
								firstCharcterOfRetypePassword = retypePassword.substring(0, 1);
							} else {
								firstCharcterOfRetypePassword = retypePassword.substring(0);
							}

							// Checks run top to bottom and the first failure shows its message:
							// user id present, new password pattern, retype present, retype has no
							// whitespace, retype starts with a letter, retype pattern, the two
							// passwords equal, OTP present.
							if (resetUserId.equalsIgnoreCase("")) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Please enter User Id.", false);
							} else if (!newPasswordMatcher.matches()) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, newPasswordRules.toString().trim(), false);
							} else if (retypePassword.equalsIgnoreCase("")) {
								// Clears the retype field on the two retype failures that come
								// from missing or spaced input, so the user re-enters it.
								retypePasswordField.setText("");
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Reconfirm New Password.", false);
							} else if (foundRetypePassword) {
								retypePasswordField.setText("");
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Confirm Password sholuld not have any space.", false);
							} else if (!Character.isLetter(firstCharcterOfRetypePassword.charAt(0))) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Confirm Password should start with alphabet.", false);
							} else if (!retypePasswordMatcher.matches()) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, retypePasswordRules.toString().trim(), false);
							} else if (!newPassword.equalsIgnoreCase("") && (!retypePassword.equalsIgnoreCase("") && !retypePassword.equals(newPassword))) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Password mismatch.", false);
							} else if (otp.equalsIgnoreCase("")) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Please enter OTP.", false);
							} else {
								ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
								if (networkInfo != null && networkInfo.isConnected()) {
									new ResetPasswordTask().execute();
								} else {
									TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@NetworkConnection not available.", false);
								}
							}
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });


                // Dismissing and then removing dialog 100 discards the managed instance, so the
                // next showDialog(100) rebuilds it on the first step with empty fields and a new
                // captcha.
                forgotPasswordCancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(forgotPartnerIdField.getWindowToken(), 0);
							forgotPasswordDialog.dismiss();
							removeDialog(100);
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });

                // Closes the OTP step the same way as the first step's Cancel, so reopening starts
                // over from the BP number and email.
                otpCancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(otpField.getWindowToken(), 0);
							forgotPasswordDialog.dismiss();
							removeDialog(100);
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });

                // Both cancel flags are false, so this runs only when cancel() is called on the
                // dialog; it then discards the managed instance like the Cancel buttons do.
                forgotPasswordDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        forgotPasswordDialog.dismiss();
                        removeDialog(100);
                    }
                });
                return forgotPasswordDialog;
            case 101:
                // Built with the same window setup as dialog 100 but holds a single BP-number
                // field.
                forgotUserIdDialog = new Dialog(this);
                forgotUserIdDialog.setCancelable(false);
                forgotUserIdDialog.setCanceledOnTouchOutside(false);
                forgotUserIdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                forgotUserIdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                forgotUserIdDialog.setContentView(R.layout.forgotuserid_popup_phase2);
                forgotUserIdDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                forgotUserIdPartnerField = (EditText) forgotUserIdDialog.findViewById(R.id.partnerId_EditText);
                forgotUserIdSubmitButton = (Button) forgotUserIdDialog.findViewById(R.id.fgpUIDSubmitBtn);
                forgotUserIdCancelButton = (Button) forgotUserIdDialog.findViewById(R.id.fgpUIDCancelBtn);
                forgotUserIdPartnerField.requestFocus();
                userIdInfoIcon = (ImageView) forgotUserIdDialog.findViewById(R.id.partner_id_info_userid);
                // Opens the same tenant popup as dialog 100's info icon.
                userIdInfoIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {
							tenantInfoHelper.show(v);
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });

                // Starts ForgotUserIdTask only when a BP number was entered and a network is
                // connected; the typefaces are applied again on each submit.
                forgotUserIdSubmitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(forgotUserIdPartnerField.getWindowToken(), 0);
							TextView closeimg = (TextView) forgotUserIdDialog.findViewById(R.id.close_img);
							closeimg.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
							forgotUserIdPartnerField.setTypeface(WebServiceUtils.loadAkrobatFont(LoginScreenActivity2.this, "akrobat_bold"));
							forgotUserIdPartner = forgotUserIdPartnerField.getEditableText().toString().trim();
							if (forgotUserIdPartner.equalsIgnoreCase("")) {
								TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot User ID@Please enter BP Number.", false);
							} else {
								ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
								if (networkInfo != null && networkInfo.isConnected()) {
									new ForgotUserIdTask().execute();
								} else {
									TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot User ID@NetworkConnection not available.", false);
								}
							}
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });

                // Removing dialog 101 after dismissing it makes the next showDialog(101) build a
                // fresh dialog with an empty field.
                forgotUserIdCancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	app.http.state.ClickTracker.onClickEnter(v);
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(forgotUserIdPartnerField.getWindowToken(), 0);
							forgotUserIdDialog.dismiss();
							removeDialog(101);
						} finally {
							app.http.state.ClickTracker.onClickExit();
						}
                    }
                });

                forgotUserIdDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        forgotUserIdDialog.dismiss();
                        removeDialog(101);
                    }
                });
                return forgotUserIdDialog;
        }
        // Unknown dialog ids give null.
        return null;
    }

    /**
     * Sends the typed credentials, stores the returned profile and, on success, starts
     * BrowserLogTask; its onPostExecute has three outcomes: empty response, at least one User
     * element, or none.
     */
    public class AuthenticateTask extends AsyncTask<Void, Void, Object> {
        String errorMessage = "", sessionId = "";
        NodeList userNodes, errorNodes, sessionNodes;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            // Resetting response and userList first means a leftover value from an earlier call
            // cannot be taken for this call's result.
            response = "";
            userList.clear();

            // Removes the stored PMUSER, DGUSER and LOGGEDIN_USER values before the request so
            // they are absent unless this login writes them back.
            PreferenceHelper.PreferencesEditor preferencesEditor = PreferenceHelper.getInstance(LoginScreenActivity2.this, "LOGINPREFERENCES", Context.MODE_PRIVATE).edit();
            preferencesEditor.removeEntry("PMUSER");
            preferencesEditor.commit();
            preferencesEditor.removeEntry("DGUSER");
            preferencesEditor.commit();
            preferencesEditor.removeEntry("LOGGEDIN_USER");
            preferencesEditor.commit();
            preferencesEditor.apply();

            // From API 21 the progress dialog uses the Material light alert theme; older versions
            // get the default theme.
            authProgress = (Build.VERSION.SDK_INT >= 21)
                    ? new ProgressDialog(LoginScreenActivity2.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    : new ProgressDialog(LoginScreenActivity2.this);
            authProgress.setMessage(getString(R.string.plzWait));
            authProgress.setCancelable(false);
            authProgress.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // Every user-entered value goes through escapeXml: a password "a&b" is sent as
                // "a&amp;b" so it cannot break the XML. The credential fragment and the operation
                // body are passed as two separate arguments to WebServiceUtils.invokeSoapService.
                String loginSection = "<Username>" + escapeXml(loginUserId) + "</Username>" + "<Password>" + escapeXml(loginPassword) + "</Password><PartnerID></PartnerID>";
                String xmlRequest = "<GetAD_AuthenticateUser xmlns=\"http://tempuri.org/\">" +
                        "<sUserID>" + escapeXml(loginUserId) + "</sUserID><sPassword>" + escapeXml(loginPassword) + "</sPassword><sDeviceID>" + deviceId
                        + "</sDeviceID><sCaptcha></sCaptcha></GetAD_AuthenticateUser>";
                response = WebServiceUtils.invokeSoapService(loginSection, xmlRequest, LoginScreenActivity2.this);
                XmlParser xmlParser = new XmlParser();
                String result = response.toString();
                Document doc = xmlParser.parseXml(result);
                // Each User element contributes its eleven child values to map, which is added to
                // userList.
                userNodes = doc.getElementsByTagName("User");
                HashMap<String, String> map = new HashMap<String, String>();
                if (userNodes.getLength() != 0) {
                    for (int i = 0; i < userNodes.getLength(); i++) {
                        Element e = (Element) userNodes.item(i);
                        map.put("ArabicName", xmlParser.getChildText(e, "ArabicName"));
                        map.put("BpName", xmlParser.getChildText(e, "BpName"));
                        map.put("PrefLang", xmlParser.getChildText(e, "PrefLang"));
                        map.put("Title", xmlParser.getChildText(e, "Title"));
                        map.put("Type", xmlParser.getChildText(e, "Type"));
                        map.put("DgUser", xmlParser.getChildText(e, "DgUser"));
                        map.put("EMail", xmlParser.getChildText(e, "EMail"));
                        map.put("LmUser", xmlParser.getChildText(e, "LmUser"));
                        map.put("Mobile", xmlParser.getChildText(e, "Mobile"));
                        map.put("pmUser", xmlParser.getChildText(e, "pmUser"));
                        map.put("tenantNumber", xmlParser.getChildText(e, "tenantNumber"));
                        userList.add(map);
                    }
                }
                // Only the last Error element's ErrorMsg survives the loop.
                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element e = (Element) errorNodes.item(i);
                        errorMessage = xmlParser.getChildText(e, "ErrorMsg");
                    }
                }
                // Table1 is read after Error, so when both are present the Table1 Message replaces
                // the ErrorMsg shown to the user.
                NodeList table1Nodes = doc.getElementsByTagName("Table1");
                for (int i = 0; i < table1Nodes.getLength(); i++) {
                    Element e = (Element) table1Nodes.item(i);
                    errorMessage = xmlParser.getChildText(e, "Message");
                }
                // The last Session element's SID is kept and saved as SESSIONID on success.
                sessionNodes = doc.getElementsByTagName("Session");
                if (sessionNodes.getLength() != 0) {
                    for (int i = 0; i < sessionNodes.getLength(); i++) {
                        Element e = (Element) sessionNodes.item(i);
                        sessionId = xmlParser.getChildText(e, "SID");
                    }
                }
            } catch (Exception e) {
                // Any failure while calling or parsing leaves response empty, which onPostExecute
                // reports as being unable to reach the server.
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (authProgress != null && authProgress.isShowing()) {
                authProgress.dismiss();
            }

            // A non-empty response with no User element is a rejected login; only a response that
            // yielded users continues to the device log.
            if (response.toString().length() != 0) {
                if (userList.size() != 0) {
                    for (int i = 0; i < userList.size(); i++) {
                        String bpName = userList.get(i).get("BpName");
                        String mobile = userList.get(i).get("Mobile");
                        String email = userList.get(i).get("EMail");
                        String tenantNumber = userList.get(i).get("tenantNumber");
                        String type = userList.get(i).get("Type");
                        String pmuser = userList.get(i).get("pmUser");
                        String dguser = userList.get(i).get("DgUser");
                        // Each user entry overwrites the same keys, so with several entries the
                        // last one's values remain; the typed user id and password are saved as
                        // well and later read by BrowserLogTask and CaptchaTask.
                        PreferenceHelper prefs = PreferenceHelper.getInstance(LoginScreenActivity2.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putString("NAME", bpName);
                        prefsEditor.putString("EMAIL", email);
                        prefsEditor.putString("MOBILENUMBER", mobile);
                        prefsEditor.putString("TENANTNUMBER", tenantNumber);
                        prefsEditor.putString("TYPE", type);
                        prefsEditor.putString("USERNAME", loginUserId);
                        prefsEditor.putString("PASSWORD", loginPassword);
                        prefsEditor.putString("SESSIONID", sessionId);
                        prefsEditor.putString("PMUSER", pmuser);
                        prefsEditor.putString("DGUSER", dguser);
                        prefsEditor.apply();
                    }
                    // The device log call runs only after the profile has been written, because
                    // BrowserLogTask reads USERNAME, PASSWORD and TENANTNUMBER back from
                    // LOGINPREFERENCES.
                    ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new BrowserLogTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in@NetworkConnection not available.", false);
                    }
                } else {
                    // Clears both fields and refocuses User ID before showing the server's
                    // message, or a fixed text when none was parsed.
                    userIdField.setText("");
                    passwordField.setText("");
                    userIdField.requestFocus();
                    if (errorMessage.equals("")) {
                        TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in@Login failure: unknown user id or bad password.", false);
                    } else {
                        TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, errorMessage + ".", false);
                    }
                }
            } else {
                TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Reports device details for the logged-in partner and opens the transactions screen when any
     * reply arrives.
     */
    public class BrowserLogTask extends AsyncTask<Void, Void, Object> {

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            // Emptying browserLogList first keeps Return entries from an earlier run from mixing
            // with this one.
            browserLogList.clear();
            response = "";
            browserLogProgress = (Build.VERSION.SDK_INT >= 21)
                    ? new ProgressDialog(LoginScreenActivity2.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    : new ProgressDialog(LoginScreenActivity2.this);
            browserLogProgress.setMessage(getString(R.string.plzWait));
            browserLogProgress.setCancelable(false);
            browserLogProgress.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            // Reads the credentials and partner number that AuthenticateTask stored just before
            // this task was started.
            PreferenceHelper prefs = PreferenceHelper.getInstance(LoginScreenActivity2.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
            // Get Mobile Manufacturer's Name
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String OSversion = Build.VERSION.RELEASE;
            String OSbit = Build.VERSION.INCREMENTAL;
            // Looks up the name of the running release by scanning the public constants of
            // Build.VERSION_CODES for the one whose value equals SDK_INT; osName stays "" if none
            // matches.
            Field[] fields = Build.VERSION_CODES.class.getFields();
            String osName = "";
            for (Field field : fields) {
                String fieldName = field.getName();

                int fieldValue = -1;
                //try to get the int value and assigne it to fieldValue
                try {
                    // For a static field the object argument is ignored; a field that is not an
                    // int throws IllegalArgumentException and is skipped with fieldValue left at
                    // -1.
                    fieldValue = field.getInt(new Object());
                } catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
                    //that's OK, we will skip this entry
                }
                // If several constants share the value, the last one visited wins, and getFields
                // returns fields in no particular order.
                if (fieldValue == Build.VERSION.SDK_INT) {
                    osName = fieldName;
                }
            }
            try {
                // The device values are placed into the request as read: manufacturer as
                // sUserAgent, model as sBrowser, release string as sVersion, "ANDROID - " plus
                // osName as sOS and the incremental build as sOSBit.
                String loginSection_SpfmSaveLoginChkBrowser = "<Username>" + escapeXml(prefs.getString("USERNAME", "")) + "</Username>" + "<Password>" + escapeXml(prefs.getString("PASSWORD", "")) + "</Password>" + "<PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                String xmlRequest_SPFMSAVELOGINCHKBROWSER = "<GETSPFM_SAVE_LOGIN_CHK_BROWSER  xmlns=\"http://tempuri.org/\"><sPartnerID>" + prefs.getString("TENANTNUMBER", "") + "</sPartnerID><sUserAgent>" + manufacturer + "</sUserAgent><sBrowser>" + model + "</sBrowser><sVersion>" + OSversion + "</sVersion><sOS>ANDROID - " + osName + "</sOS><sOSBit>" + OSbit + "</sOSBit></GETSPFM_SAVE_LOGIN_CHK_BROWSER >";
                response = WebServiceUtils.invokeSoapService(loginSection_SpfmSaveLoginChkBrowser, xmlRequest_SPFMSAVELOGINCHKBROWSER, LoginScreenActivity2.this);
                XmlParser xmlParser = new XmlParser();
                String result = response.toString();
                Document doc = xmlParser.parseXml(result);
                // Each Return element gets its own map, so every entry in browserLogList is
                // separate.
                NodeList returnNodes = doc.getElementsByTagName("Return");
                if (returnNodes.getLength() > 0) {
                    for (int i = 0; i < returnNodes.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) returnNodes.item(i);
                        map.put("ID", xmlParser.getChildText(e, "ID"));
                        map.put("NUMBER", xmlParser.getChildText(e, "NUMBER"));
                        map.put("MESSAGE", xmlParser.getChildText(e, "MESSAGE"));
                        map.put("MESSAGE", xmlParser.getChildText(e, "TYPE"));
                        map.put("LOG_NO", xmlParser.getChildText(e, "LOG_NO"));
                        map.put("LOG_MSG_NO", xmlParser.getChildText(e, "LOG_MSG_NO"));
                        map.put("MESSAGE_V1", xmlParser.getChildText(e, "MESSAGE_V1"));
                        map.put("MESSAGE_V2", xmlParser.getChildText(e, "MESSAGE_V2"));
                        map.put("MESSAGE_V3", xmlParser.getChildText(e, "MESSAGE_V3"));
                        map.put("MESSAGE_V4", xmlParser.getChildText(e, "MESSAGE_V4"));
                        map.put("PARAMETER", xmlParser.getChildText(e, "PARAMETER"));
                        map.put("ROW", xmlParser.getChildText(e, "ROW"));
                        map.put("FIELD", xmlParser.getChildText(e, "FIELD"));
                        map.put("SYSTEM", xmlParser.getChildText(e, "SYSTEM"));
                        browserLogList.add(map);
                    }
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (browserLogProgress != null && browserLogProgress.isShowing()) {
                browserLogProgress.dismiss();
            }
            // Any response opens the transactions screen
            if (response.toString().length() != 0) {
                // The reply's contents, including browserLogList, are not checked before
                // navigating; the extra login=yes goes with CLEAR_TOP to the transactions screen.
                Intent transactions = new Intent(LoginScreenActivity2.this, TransactionsScreenActivity.class);
                transactions.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                transactions.putExtra("login", "yes");
                startActivity(transactions);
                loginState = 0;
            } else {
                TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Sign in@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Fetches captcha text for the forgot-password dialog and draws it into captchaImage; it shows
     * no progress dialog.
     */
    public class CaptchaTask extends AsyncTask<Void, Void, Object> {
        String errorMessage = "";
        NodeList errorNodes, captchaNodes;

        @Override
        protected void onPreExecute() {
            response = "";
            // Emptying captchaData first means a failed parse draws an empty image instead of the
            // previous captcha.
            captchaData = "";
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // Uses stored credentials from LOGINPREFERENCES, which onCreate blanks, so before
                // any successful login these elements are empty.
                String loginSection = "<Username>" + escapeXml(prefs.getString("USERNAME", "")) + "</Username>" + "<Password>" + escapeXml(prefs.getString("PASSWORD", "")) + "</Password><PartnerID>" + prefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                // The request names the device and the tag forgotPass.
                String xmlRequest = "<generateCaptcha xmlns=\"http://tempuri.org/\"><sDeviceID>" +
                        deviceId + "</sDeviceID><sTag>forgotPass</sTag></generateCaptcha>";
                response = WebServiceUtils.invokeSoapService(loginSection, xmlRequest, LoginScreenActivity2.this);
                XmlParser xmlParser = new XmlParser();
                String result = response.toString();
                Document doc = xmlParser.parseXml(result);
                // The last generateCaptchaResponse element's generateCaptchaResult becomes the
                // text to draw.
                captchaNodes = doc.getElementsByTagName("generateCaptchaResponse");
                if (captchaNodes.getLength() != 0) {
                    for (int i = 0; i < captchaNodes.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) captchaNodes.item(i);
                        captchaData = xmlParser.getChildText(e, "generateCaptchaResult");
                    }
                }
                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element e = (Element) errorNodes.item(i);
                        errorMessage = xmlParser.getChildText(e, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (response.toString().length() != 0) {
                // The captcha text is rendered into a 300 by 65 bitmap by
                // WebServiceUtils.textToBitmap and shown in the dialog.
                captchaImage.setImageBitmap(WebServiceUtils.textToBitmap(captchaData, 300, 65));
            } else {
                // Reached only when response is empty; a parsed ErrorMsg is shown if one exists,
                // otherwise a fixed failure text.
                if (!errorMessage.equals("")) {
                    TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, errorMessage + ".", false);
                } else {
                    TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Captcha Forgot Password "
                            + "@" + "Login failure: unknown user id or bad password.", false);
                }
            }
        }
    }

    /**
     * Sends a BP number and reports the mail status the service returns.
     */
    private class ForgotUserIdTask extends AsyncTask<Void, Void, Object> {
        String mailStatus = "";
        NodeList mailSentNodes;

        @Override
        protected void onPreExecute() {
            response = "";
            forgotUserIdProgress = (Build.VERSION.SDK_INT >= 21)
                    ? new ProgressDialog(LoginScreenActivity2.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    : new ProgressDialog(LoginScreenActivity2.this);
            forgotUserIdProgress.setMessage(getString(R.string.plzWait));
            forgotUserIdProgress.setCancelable(false);
            forgotUserIdProgress.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // The credential fragment carries only the partner number; user name and password
                // are empty.
                String loginSection = "<Username></Username><Password></Password>" + "<PartnerID>" + escapeXml(forgotUserIdPartner) + "</PartnerID>";
                String xmlRequest = "<SetAD_ForgotUserID xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerID>" + escapeXml(forgotUserIdPartner) + "</sPartnerID></SetAD_ForgotUserID>";
                response = WebServiceUtils.invokeSoapService(loginSection, xmlRequest, LoginScreenActivity2.this);
                XmlParser xmlParser = new XmlParser();
                String result = response.toString();
                Document doc = xmlParser.parseXml(result);
                // The last MailSent element's Status decides the outcome.
                mailSentNodes = doc.getElementsByTagName("MailSent");
                if (mailSentNodes.getLength() != 0) {
                    for (int i = 0; i < mailSentNodes.getLength(); i++) {
                        Element e = (Element) mailSentNodes.item(i);
                        mailStatus = xmlParser.getChildText(e, "Status");
                    }
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (forgotUserIdProgress != null && forgotUserIdProgress.isShowing()) {
                forgotUserIdProgress.dismiss();
            }
            if (response.toString().length() != 0) {
                // A non-empty status is shown and dialog 101 is closed and discarded; an empty one
                // keeps the dialog open so the user can correct the BP number.
                if (!mailStatus.equals("")) {
                    TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, mailStatus + ".", false);
                    forgotUserIdDialog.dismiss();
                    removeDialog(101);
                } else {
                    TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot User ID@Tenant Id does not exists.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot User ID@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Submits BP number, email, device id and captcha; on success it moves the forgot-password
     * dialog to its OTP step, and otherwise it fetches a new captcha.
     */
    public class ForgotPasswordTask extends AsyncTask<Void, Void, Object> {
        String mailStatus = "";
        String errorMessage = "";
        NodeList mailSentNodes;
        NodeList errorNodes;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            forgotPasswordProgress = (Build.VERSION.SDK_INT >= 21)
                    ? new ProgressDialog(LoginScreenActivity2.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    : new ProgressDialog(LoginScreenActivity2.this);
            forgotPasswordProgress.setMessage(getString(R.string.plzWait));
            forgotPasswordProgress.setCancelable(false);
            forgotPasswordProgress.show();
            response = "";
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // The partner number and email are escaped in both the credential fragment and the
                // body, and the captcha is escaped in the body.
                String loginSection = "<Username></Username><Password></Password>" + "<PartnerID>" + escapeXml(partnerId) + "</PartnerID>";
                String xmlRequest = "<SetAD_ForgotPassword xmlns=\"http://tempuri.org/\">"
                        + "<sPartnerID>" + escapeXml(partnerId) + "</sPartnerID><sEMailID>" + escapeXml(email)
                        + "</sEMailID><sDeviceID>" + deviceId + "</sDeviceID><sCaptcha>" + escapeXml(captchaText) + "</sCaptcha></SetAD_ForgotPassword>";
                response = WebServiceUtils.invokeSoapService(loginSection, xmlRequest, LoginScreenActivity2.this);
                XmlParser xmlParser = new XmlParser();
                String result = response.toString();
                Document doc = xmlParser.parseXml(result);
                mailSentNodes = doc.getElementsByTagName("MailSent");
                if (mailSentNodes.getLength() != 0) {
                    for (int i = 0; i < mailSentNodes.getLength(); i++) {
                        Element e = (Element) mailSentNodes.item(i);
                        mailStatus = xmlParser.getChildText(e, "Status");
                    }
                }
                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element e = (Element) errorNodes.item(i);
                        errorMessage = xmlParser.getChildText(e, "ErrorMsg");
                    }
                }
                // As in AuthenticateTask, a Table1 Message read last replaces an earlier ErrorMsg.
                NodeList table1Nodes = doc.getElementsByTagName("Table1");
                for (int i = 0; i < table1Nodes.getLength(); i++) {
                    Element e = (Element) table1Nodes.item(i);
                    errorMessage = xmlParser.getChildText(e, "Message");
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (forgotPasswordProgress != null && forgotPasswordProgress.isShowing()) {
                forgotPasswordProgress.dismiss();
            }
            if (response.toString().length() != 0) {

                // A non-empty MailSent status wins over any error text: the status is shown in an
                // alert whose OK button switches the still-open dialog to the OTP step.
                if (!mailStatus.equals("")) {
                    AlertDialog.Builder forgotPasswordAlert = new AlertDialog.Builder(
                            LoginScreenActivity2.this);
                    forgotPasswordAlert.setTitle("Forgot User ID");
                    forgotPasswordAlert.setMessage(mailStatus)
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Hides the BP-number step and shows the OTP step
                                            // inside the same dialog, so the next submit goes
                                            // through otpSubmitButton.
                                            forgotPasswordTable.setVisibility(View.GONE);
                                            otpTable.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    });
                    AlertDialog forgotPasswordAlertDialog = forgotPasswordAlert
                            .create();
                    // Showing a dialog for an activity that is finishing would fail with a bad
                    // window token, so the alert is skipped in that case.
                    if (!LoginScreenActivity2.this.isFinishing()) {
                        forgotPasswordAlertDialog.show();
                    }
                } else {
                    // After an error or an empty status the captcha is requested again, provided a
                    // network is connected, so the user retries with a fresh image.
                    if (!errorMessage.equals("")) {
                        TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, errorMessage + ".", false);
                        ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            new CaptchaTask().execute();
                        } else {
                            TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Captcha @NetworkConnection not available.", false);
                        }
                    } else {
                        // This branch uses showFinishDialog instead of showDismissDialog, then
                        // also requests a new captcha.
                        TouchIdDialogs.showFinishDialog(LoginScreenActivity2.this, "Sample Estates@Unable to connect the server.Please try again after some time.", false);
                        ConnectivityManager networkMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkinfo = networkMgr.getActiveNetworkInfo();
                        if (networkinfo != null && networkinfo.isConnected()) {
                            new CaptchaTask().execute();
                        } else {
                            TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Captcha @NetworkConnection not available.", false);
                        }
                    }
                }
            } else {
                // An empty response means the call or parsing failed.
                TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot User ID@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Submits user id, new password and OTP; passwordChanged records whether the reply contained a
     * PasswordChanged element.
     */
    public class ResetPasswordTask extends AsyncTask<Void, Void, Object> {
        String errorMessage = "";
        NodeList errorNodes, passwordChangedNodes;
        boolean passwordChanged = false;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            response = "";
            resetPasswordProgress = (Build.VERSION.SDK_INT >= 21)
                    ? new ProgressDialog(LoginScreenActivity2.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    : new ProgressDialog(LoginScreenActivity2.this);
            resetPasswordProgress.setMessage(getString(R.string.plzWait));
            resetPasswordProgress.setCancelable(false);
            resetPasswordProgress.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // Only the user id goes into the credential fragment; the new password and OTP
                // travel in the body, all escaped.
                String loginSection = "<Username>" + escapeXml(resetUserId) + "</Username>";
                String xmlRequest = "<SetAD_ForgotPasswordOTP xmlns=\"http://tempuri.org/\">"
                        + "<sUserID>" + escapeXml(resetUserId) + "</sUserID><sNewPassword>" + escapeXml(newPassword) + "</sNewPassword><sOTP>" + escapeXml(otp) + "</sOTP></SetAD_ForgotPasswordOTP>";
                response = WebServiceUtils.invokeSoapService(loginSection, xmlRequest, LoginScreenActivity2.this);
                // A reply that is exactly the string 251 is not parsed; onPostExecute sends that
                // case to SessionExpiredHandler.
                if (!response.toString().equals("251")) {
                    XmlParser xmlParser = new XmlParser();
                    String result = response.toString();
                    Document doc = xmlParser.parseXml(result);
                    errorNodes = doc.getElementsByTagName("Error");
                    passwordChangedNodes = doc.getElementsByTagName("PasswordChanged");

                    if (errorNodes.getLength() != 0) {
                        for (int i = 0; i < errorNodes.getLength(); i++) {
                            Element e = (Element) errorNodes.item(i);
                            errorMessage = xmlParser.getChildText(e, "ErrorMsg");
                            passwordChanged = false;
                        }
                    }
                    // PasswordChanged elements are read after Error elements, so when both appear
                    // passwordChanged ends up true.
                    if (passwordChangedNodes.getLength() != 0) {
                        for (int i = 0; i < passwordChangedNodes.getLength(); i++) {
                            Element e = (Element) passwordChangedNodes.item(i);
                            String mailStatus = xmlParser.getChildText(e, "Status");
                            passwordChanged = true;
                        }
                    }
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Object result) {
            if (resetPasswordProgress != null && resetPasswordProgress.isShowing()) {
                resetPasswordProgress.dismiss();
            }
            // Checked before the emptiness test, so the 251 reply never reaches the success or
            // failure messages.
            if (response.toString().equals("251")) {
                SessionExpiredHandler.handle(LoginScreenActivity2.this);
            } else {
                if (response.toString().length() != 0) {
                    if (!passwordChanged) {
                        // On failure the parsed ErrorMsg is shown, or a fixed text when it is
                        // empty, and all four OTP-step fields are cleared for a new attempt.
                        TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, (errorMessage == null || errorMessage.equals("")) ? "Forgot Password@Unable to connect the server.Please try again after some time." : errorMessage + ".", false);
                        otpField.setText("");
                        newPasswordField.setText("");
                        otpUserIdField.setText("");
                        retypePasswordField.setText("");
                    } else {
                        // On success dialog 100 is closed and discarded, so opening
                        // forgot-password again starts from the first step.
                        forgotPasswordDialog.dismiss();
                        forgotPasswordDialog.setCancelable(false);
                        removeDialog(100);
                        TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Password has been changed successfully", false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(LoginScreenActivity2.this, "Forgot Password@Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Progress dialogs are closed before super.onDestroy so none outlives the activity's
        // window.
        dismissProgressDialogs();
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * Fires when the finger moves left by more than 50 pixels: a fling starting at x 400 and
     * ending at x 300 gives 400 - 300 = 100 > 50 and opens registration, while a rightward fling
     * gives a negative difference and does nothing. The method returns true in both cases.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A leftward swipe opens the registration screen
        if(e1.getX() - e2.getX() > 50) {
        Intent signup = new Intent(this, RegistrationScreenActivity.class);
        signup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signup);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens HomeScreenPhase2 with login=no and SWIPE=Login, then the item is
		// still passed to super.
		app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);
		try {
			int id = item.getItemId();
			if (id == android.R.id.home) {
				Intent homeIntent = new Intent(this, HomeScreenPhase2.class);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				homeIntent.putExtra("login", "no");
				homeIntent.putExtra("SWIPE", "Login");
				startActivity(homeIntent);
			}
			return super.onOptionsItemSelected(item);
		} finally {
			app.http.state.ClickTracker.onOptionsItemSelectedExit();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session starts when the activity becomes visible and ends in onStop, so
        // each visible period is one session.
        app.analytics.session.AnalyticsTracker.startSession(LoginScreenActivity2.this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.analytics.session.AnalyticsTracker.endSession(LoginScreenActivity2.this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity receives touches that no view consumed; forwarding them lets a horizontal fling
        // on empty space trigger onFling.
        return gestureDetector.onTouchEvent(event);
    }
}
