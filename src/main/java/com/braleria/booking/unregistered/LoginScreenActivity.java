/*
 * Runs the sign-in screen. Typed or stored credentials are sent to a SOAP authentication call, the
 * returned profile is saved to shared preferences, and a second call reports the device before the
 * transactions screen opens. Fingerprint sign-in reuses the encoded credentials kept in
 * FINGERPRINTSPREFERENCES. On API 23 devices from one manufacturer it uses a vendor SDK listener;
 * otherwise it uses the platform FingerprintManager with a keystore-backed cipher. Managed dialogs
 * handle forgotten passwords (captcha and email, then an OTP stage) and forgotten user IDs. The
 * AsyncTasks share the activity field `response` and read input fields that click handlers fill
 * just before `execute()`.
 */
package com.braleria.booking.unregistered;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braleria.properties.booking.R;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import lib.vendor.sdk.core.UnsupportedSdkException;
import lib.vendor.sdk.core.VendorCheck;
import lib.vendor.sdk.core.pass.FingerprintHelper;
import lib.vendor.sdk.core.pass.FingerprintInitializer;

/**
 * One `onClick` handles every main-screen control and tells them apart by view identity. As the
 * gesture listener, only `onFling` does anything; the other callbacks return false or do nothing.
 */
public class LoginScreenActivity extends AppCompatActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener {

	/**
	 * `onCreate` prefixes these names to build local action strings. Each task spells its own
	 * element names directly in the request body, so changing a value here does not change what is
	 * sent.
	 */
	public String authenticateMethod = "GetAD_AuthenticateUser";
	public String forgotPasswordMethod = "SetAD_ForgotPassword";
	public String forgotUserIdMethod = "SetAD_ForgotUserID";
	public String forgotPasswordOtpMethod = "SetAD_ForgotPasswordOTP";
	public String savePrefsMethod = "GETSPFM_SAVE_LOGIN_CHK_BROWSER";
	public String genericMethod = "GENERIC_FUNCTION";

	/**
	 * Static, so it is shared by every instance of the activity. `AuthenticateTask` clears it in
	 * `onPreExecute` and adds one map per `User` element. Its `onPostExecute` then treats a
	 * non-empty list as a successful sign-in.
	 */
	static ArrayList<HashMap<String, String>> userList;
	/**
	 * Filled by `LoginTask` with one map per `Return` element. It is cleared in `onCreate` and
	 * again before each `LoginTask` run, so entries never pile up across sign-ins.
	 */
	static ArrayList<HashMap<String, String>> loginResultList = new ArrayList<HashMap<String, String>>();
	
	
	/**
	 * `username` and `password` come from the edit fields on a login click, or from decoded stored
	 * values in `loginWithStoredCredentials`. `AuthenticateTask` reads them on its background
	 * thread and later writes them to LOGINPREFERENCES. `savedUsername` is the decoded fingerprint
	 * user, or empty if decoding failed.
	 */
	String username = "", password = "", savedUsername = "";
	EditText usernameEdit;
	EditText passwordEdit;
	Dialog forgotUserIdDialog;
	
	EditText forgotUserIdPartnerEdit;
	ImageView loginButton;
	TextView forgotPasswordText;
	TextView forgotUserIdText;
	/**
	 * Set by the forgot-password submit handler just before `ForgotPasswordTask` starts. That task
	 * reads them from its background thread together with `captchaInput`.
	 */
	String forgotPartnerId, forgotEmail;
	private String captchaInput;
	private ImageView captchaImage;
	private ImageView refreshCaptchaImage;
	TableLayout forgotPasswordTable;
	TableLayout otpTable;
	ProgressDialog authProgress;
	ProgressDialog forgotUserIdProgress;
	ProgressDialog forgotPasswordProgress;
	ProgressDialog otpProgress;
	ProgressDialog captchaProgress;
	ProgressDialog transactionProgress;
	EditText partnerIdEdit;
	EditText emailEdit;
	EditText otpUserIdEdit;
	EditText newPasswordEdit;
	EditText retypePasswordEdit;
	EditText otpEdit;
	private EditText captchaText;
	/**
	 * Read once in `onCreate` from the FINGERPRINTS key. Clearing the fingerprint preferences
	 * later in this screen does not change it until `onCreate` runs again.
	 */
	boolean fingerprintEnabled;
	Dialog forgotPasswordDialog;
	Button forgotPasswordSubmit;
	Button forgotUserIdSubmit;
	Button otpSubmit;
	Button forgotPasswordCancel;
	Button otpCancel;
	Button forgotUserIdCancel;
	GestureDetector gestureDetector;
	SimpleDateFormat dateFormat;
	
	InfoItem tenantTile;
	InfoItem emailTile;
	
	InfoPopup tenantInfoPopup;
	InfoPopup emailInfoPopup;
	
	ImageView partnerInfoImage;
	ImageView partnerInfoUserIdImage;
	
	ImageView backButton;
	TextView backText;
	
	PreferenceHelper prefs;
    SharedPreferences.Editor prefsEditor;
	
	/**
	 * Set by the forgot-user-ID submit handler; `ForgotUserIdTask` places it in both the header
	 * and the body.
	 */
	String forgotUserIdPartner;
	/**
	 * Filled by the OTP submit handler only after all of its checks pass. `ForgotPasswordOtpTask`
	 * then sends the user ID, the new password and the OTP.
	 */
	String otpUserId, newPassword, retypePassword, otp;
	
	/**
	 * Built in `onCreate`. The OTP handler shows the password lists as dialog text when the regex
	 * check fails. Editing this text does not change the check, which is the regex in that
	 * handler.
	 */
	StringBuffer userIdRules = null, passwordRules = null, confirmPasswordRules = null;
	Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_.])+@{1}([a-zA-Z0-9_.])+.{2}([a-zA-Z])+");
   
	/**
	 * Shared result slot for every task. Each `onPreExecute` resets it to an empty string,
	 * `doInBackground` stores the service reply, or an empty string on any exception, and
	 * `onPostExecute` reads this field rather than its `result` parameter. An empty string always
	 * means the call failed.
	 */
	Object response;

	/**
	 * Only ever reset to 0, after `LoginTask` succeeds.
	 */
	private int loginAttempts;
	
    private String deviceId;
   
	/**
	 * Text from `generateCaptchaResult`. `CaptchaTask` clears it before each request and draws it
	 * into `captchaImage`.
	 */
	private String captchaResult = "";

	/**
	 * Holds the FINGERPRINTS flag and the encoded USERNAME and PASSWORD. It is wiped when another
	 * user signs in, or when the sensor or the fingerprint permission is missing.
	 */
	SharedPreferences fingerprintPrefs;

	/**
	 * `createFingerprintKey` sets `keyStore` and `initCipher` sets `cipher`. `initCipher`
	 * therefore depends on `createFingerprintKey` having run first; `startFingerprintLogin` keeps
	 * that order.
	 */
	private KeyStore keyStore;
	private Cipher cipher;

	/**
	 * Created only on the vendor path: by `initFingerprint` for the manufacturer check on API 23
	 * or lower, or by `startFingerprintFallback`.
	 */
	public FingerprintHelper fingerprintHelper;

	public FingerprintInitializer fingerprintInitializer;

	public BroadcastReceiver fingerprintReceiver;

	KeyguardManager keyguardManager;
	FingerprintManager fingerprintManager;

	/**
	 * `updateFingerprintButton` makes it clickable. A third failed platform attempt turns it off,
	 * and in this class only the `updateFingerprintButton` call in `onCreate` turns it back on.
	 */
	ImageView fingerprintLogo;
	ImageView backButtonLower;
	/**
	 * Always refers to the most recently built fingerprint dialog; each `showFingerprintDialog`
	 * call replaces it.
	 */
	AlertDialog fingerprintDialog;
	/**
	 * Starts at 1 and goes back to 1 on success. On the platform path `showAuthError` checks it
	 * before `onAuthenticationFailed` increments it. Failures one and two therefore show the plain
	 * message, and the third, seen at value 3, disables the logo.
	 */
	int attemptCount = 1;
	/**
	 * Stops `startFingerprintAuth` from starting a second vendor identify while one is running. It
	 * is cleared in the listener's `onCompleted` or when `startIdentify` throws
	 * `IllegalStateException`.
	 */
	public boolean authInProgress = false;
	/**
	 * Set by the vendor listener for counted failures. `handleFingerprintFailure` consumes it to
	 * decide whether to restart identification.
	 */
	public boolean retryPending = false;
	public boolean fingerprintSupported = false;
	/**
	 * `cryptoSupported` is vendor feature 1 from `startFingerprintFallback`.
	 * `cancelFingerprintAuth` uses `cryptoHandles` only when that flag is set and the list is
	 * non-null. `handleFingerprintFailure` sets the list back to null.
	 */
	public boolean cryptoSupported = false;
	public ArrayList<Integer> cryptoHandles = null;

	/**
	 * Builds the screen in a fixed order. Info popups come first, then fingerprint services on API
	 * 23 or later, then rule texts, preference resets, view binding, and last the fingerprint
	 * state. The fingerprint state must follow view binding because `updateFingerprintButton`
	 * touches `fingerprintLogo`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout_phase2);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Sent as `sDeviceID` in the captcha, authentication and forgot-password requests.
		deviceId = WebServiceUtils.getDeviceId(LoginScreenActivity.this);
		
		// `tenantInfoPopup` is what the partner-ID info icons in both forgot dialogs show.
		tenantTile = new InfoItem(1, "",
				getResources().getDrawable(R.drawable.tenant));
		emailTile = new InfoItem(2, "",
				getResources().getDrawable(R.drawable.emailid));
		
		tenantInfoPopup = new InfoPopup(this);
		tenantInfoPopup.addItem(tenantTile);
		
		emailInfoPopup = new InfoPopup(this);
		emailInfoPopup.addItem(emailTile);
		
		// This must run before `updateFingerprintButton` further down, which reads
		// `fingerprintManager`. Below API 23 that manager stays null.
		if (isMarshmallowOrLater()) {
			initFingerprint();
		}

		gestureDetector = new GestureDetector(LoginScreenActivity.this, this);
		 
		// The user-ID list is assembled here as well, but the OTP handler never shows it.
		userIdRules = new StringBuffer();
	    userIdRules.append("1. User ID should not have any space.\n");
		userIdRules.append("2. a-z a single character in the range between a and z (case sensitive).\n");
		userIdRules.append("3. A-Z a single character in the range between A and Z (case sensitive).\n");
		userIdRules.append("4. 0-9 a single character in the range between 0 and 9.\n");
		userIdRules.append("5. (-_.) these three special characters are allowed.\n");
		userIdRules.append("6. Minimum length is 5 and max is 25.\n");
		userIdRules.append("7. Should start with alphabet.");
		
		passwordRules = new StringBuffer();
		passwordRules.append("1. New Password must contain at least 3 alphanumeric (letter or number) characters.\n");
		passwordRules.append("2. New Password must contain at least one digit.\n");
		passwordRules.append("3. New Password must be at least 8 characters and max 12 in length.\n");
		passwordRules.append("4. New Password must contain at least one lowercase characters.\n");
		passwordRules.append("5. New Password must contain at least one special character (no space).\n");
		passwordRules.append("6. New Password must contain at least one uppercase character.\n");
		passwordRules.append("7. New Password should start with alphabet.");
		
		confirmPasswordRules = new StringBuffer();
		confirmPasswordRules.append("1. Retype Password must contain at least 3 alphanumeric (letter or number) characters.\n");
		confirmPasswordRules.append("2. Retype Password must contain at least one digit.\n");
		confirmPasswordRules.append("3. Retype Password must be at least 8 characters and max 12 in length.\n");
		confirmPasswordRules.append("4. Retype Password must contain at least one lowercase characters.\n");
		confirmPasswordRules.append("5. Retype Password must contain at least one special character (no space).\n");
		confirmPasswordRules.append("6. Retype Password must contain at least one uppercase character.\n");
		confirmPasswordRules.append("7. Retype Password should start with alphabet.");
		
		// Every visit to this screen blanks the saved login profile, including USERNAME and
		// PASSWORD. It also zeroes the list filters and service-request selections and empties
		// several `pos`/`st` pairs and the renewal verify details. As a result, no earlier
		// session's values reach the next sign-in. The `prefs` field ends up pointing at the last
		// file opened here.
		prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                "LOGINPREFERENCES", Context.MODE_PRIVATE);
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
        
        prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                "LISTVIEWDATA", Context.MODE_PRIVATE);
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
        
        prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                "SERVICEREQUEST", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
        prefsEditor.putInt("SELECTEDSTATUS", 0);
        prefsEditor.putInt("SELECTEDCATEGORY", 0);
        prefsEditor.apply();
        
        prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                "WASL-PBK", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("pos", "");
        prefsEditor.putString("st", "");
        prefsEditor.apply();
        
        prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                "WASL-RENEWAL", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("pos", "");
        prefsEditor.putString("st", "");
        prefsEditor.apply();
		
		prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                "WASL-TERM", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
        prefsEditor.putString("pos", "");
        prefsEditor.putString("st", "");
        prefsEditor.apply();
        
        prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                "RENEWAL_VERIFYINFO_DETAILS", Context.MODE_PRIVATE);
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
		
		// The fingerprint store is opened with the platform `getSharedPreferences` rather than
		// `PreferenceHelper`. `AuthenticateTask.onPostExecute` reopens it the same way if it is
		// ever null.
		if (fingerprintPrefs == null) {
			 fingerprintPrefs = getSharedPreferences(
					"FINGERPRINTSPREFERENCES", Context.MODE_PRIVATE);
		}
		// Resets the global expiry flag and both static result lists whenever the login screen is
		// created.
		SessionManager.sessionExpired = false;
		userList = new ArrayList<HashMap<String, String>>();
		loginResultList.clear();
		
		// SOAP actions
		String authenticateAction = "http://tempuri.org/" + authenticateMethod;
		String forgotPasswordAction = "http://tempuri.org/" + forgotPasswordMethod;
		String forgotUserIdAction = "http://tempuri.org/" + forgotUserIdMethod;
		String forgotPasswordOtpAction = "http://tempuri.org/" + forgotPasswordOtpMethod;
		String savePrefsAction = "http://tempuri.org/" + savePrefsMethod;
		String genericAction = "http://tempuri.org/" + genericMethod;

		// Only `backButton`, `backButtonLower`, `fingerprintLogo`, `loginButton` and the two
		// forgot links are registered with `onClick`; `backText` gets only its label.
		usernameEdit = (EditText) findViewById(R.id.unEditText);
		passwordEdit = (EditText) findViewById(R.id.pwdEditText);
		loginButton = (ImageView) findViewById(R.id.loginButton);
		ImageView registerButton = (ImageView) findViewById(R.id.iv_registerbutton_phase2);
		forgotPasswordText = (TextView) findViewById(R.id.forgot_pwd_textview);
		forgotUserIdText = (TextView) findViewById(R.id.forgot_username_textview);
		

		backButton = (ImageView) findViewById(R.id.iv_LoginScreenPhase2_back_Image);
		backText = (TextView) findViewById(R.id.tv_LoginScreenPhase2_back_text);
		backButton.setOnClickListener(this);
		backText.setText("back");

		fingerprintLogo = (ImageView) findViewById(R.id.iv_fingerprint_logo);
		fingerprintLogo.setOnClickListener(this);

		backButtonLower = (ImageView) findViewById(R.id.iv_loginscreen_back);
		backButtonLower.setOnClickListener(this);

		// CUSTOM FONT
		
		usernameEdit.setTypeface(WebServiceUtils.getTypeface(
				LoginScreenActivity.this, "akrobat_bold"));
		passwordEdit.setTypeface(WebServiceUtils.getTypeface(
				LoginScreenActivity.this, "akrobat_bold"));
		forgotPasswordText.setTypeface(WebServiceUtils.getTypeface(
				LoginScreenActivity.this, "akrobat_bold"));
		forgotUserIdText.setTypeface(WebServiceUtils.getTypeface(
				LoginScreenActivity.this, "akrobat_bold"));

		loginButton.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
		forgotUserIdText.setOnClickListener(this);
		
		usernameEdit.setText("");
		passwordEdit.setText("");
		
		usernameEdit.requestFocus();

		// The button state depends on `initFingerprint` having run above. `fingerprintEnabled` and
		// `savedUsername` are loaded once, here.
		updateFingerprintButton();
		fingerprintEnabled = fingerprintPrefs.getBoolean("FINGERPRINTS", false);
		// If decoding throws, the exception is ignored and `savedUsername` keeps its empty initial
		// value. `onClick` treats an empty value as "no fingerprint user", so the different-user
		// warning is skipped.
		try {
			StoredCredentialCodec.decode(fingerprintPrefs.getString("USERNAME", ""));
			savedUsername = StoredCredentialCodec.decode(fingerprintPrefs.getString("USERNAME", ""));
		} catch (Exception e) {}
	}

	/**
	 * Platform fingerprint callback. `startFingerprintLogin` creates a new one for each attempt.
	 * Failures go through `showAuthError` and `attemptCount`, and success signs in with the stored
	 * credentials.
	 */
	@TargetApi(23)
	public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

		@Override
		public void onAuthenticationFailed() {
			showAuthError(getString(R.string.fingerprint_Authentification_Failed));
			attemptCount++;
		}

		/**
		 * Resets the failure count and signs in with the stored credentials.
		 */
		@Override
		public void onAuthenticationSucceeded(
				FingerprintManager.AuthenticationResult result) {
			attemptCount = 1;
			loginWithStoredCredentials();
		}

		/**
		 * Help and error callbacks are left empty, so platform errors such as lockout show nothing
		 * on this screen.
		 */
		@Override
		public void onAuthenticationHelp(int helpId, CharSequence helpString) {
		}

		@Override
		public void onAuthenticationError(int errMsgId,
										  CharSequence errString) {
		}

		/**
		 * Example: with `attemptCount` at 3, the logo becomes unclickable and the "failed 3 times"
		 * dialog appears; at 1 or 2 only the passed message is shown. Every dialog here uses
		 * cancel state 0, so its OK button just dismisses.
		 */
		public void showAuthError(String message) {
			if (attemptCount >= 3) {
				fingerprintLogo.setClickable(false);
				showFingerprintDialog(getString(R.string.fingerprint_Failed_3_times), 0);
				showFingerprintDialog(getString(R.string.fingerprint_Failed_3_times), 0);
			} else {
				showFingerprintDialog(message, 0);
			}
		}

		/**
		 * Exits silently when the fingerprint permission is missing. The `CancellationSignal` is
		 * local to this call.
		 */
		public void authenticateWithCrypto(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
			CancellationSignal cancellationSignal = new CancellationSignal();
			if (ContextCompat.checkSelfPermission(LoginScreenActivity.this, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Flags 0 and a null handler mean the platform delivers the callbacks on the main
			// looper. That lets them touch views directly.
			fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
		}

	}

	/**
	 * The transformation must match the key spec in `createFingerprintKey`: AES, CBC and PKCS7
	 * padding. A mismatch makes `init` fail. Returns false only when the key was permanently
	 * invalidated; every other keystore or key failure becomes a `RuntimeException` that
	 * propagates to the caller.
	 */
	@TargetApi(23)
	public boolean initCipher() {
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			// Loading with null initialises the Android keystore; this needs `keyStore` to have
			// been set by `createFingerprintKey`.
			keyStore.load(null);
			// The alias must equal the one used in `createFingerprintKey`, otherwise `getKey`
			// finds no key.
			SecretKey key = (SecretKey) keyStore.getKey("WaslPropertiesSecureLogin", null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			return false;
		} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		}
	}

	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Generates a fresh AES key under the fixed alias on every call, replacing any key already
	 * stored there. Because user authentication is required, the cipher made from it works only
	 * after the fingerprint scan unlocks the `CryptoObject`.
	 */
	@TargetApi(23)
	protected void createFingerprintKey() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
		}
		KeyGenerator keyGenerator;
		try {
			keyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException
				| NoSuchProviderException e) {
			throw new RuntimeException(
					"Failed to get KeyGenerator instance", e);
		}
		try {
			keyStore.load(null);
			// Encrypt and decrypt purposes, CBC mode and PKCS7 padding here must match the
			// transformation string in `initCipher`.
			keyGenerator.init(new
					KeyGenParameterSpec.Builder("WaslPropertiesSecureLogin",
					KeyProperties.PURPOSE_ENCRYPT |
							KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException |
				InvalidAlgorithmParameterException
				| CertificateException | IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Compares the horizontal start (`e1`) and end (`e2`) of the fling. Example: from x=400 to
	 * x=320 the difference is 80, which exceeds 50, so registration opens. A rightward fling gives
	 * a negative difference and nothing happens. The event is reported as consumed either way.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > 50) {
			Intent i = new Intent(LoginScreenActivity.this,
					RegistrationScreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Every click handler in this class wraps its work in `ClickTracker` enter/exit calls. The
	 * `finally` ensures exit runs even if the body throws.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ClickTracker.onMenuItemEnter(item);
		try {
			switch (item.getItemId()) {
			// The home item returns to `LandingScreen` with extras marking that no login happened.
			// The call still falls through to the superclass.
			case android.R.id.home:
				Intent i = new Intent(LoginScreenActivity.this,
						LandingScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("login", "no");
				i.putExtra("SWIPE", "Login");
				startActivity(i);
				break;
			}
			return super.onOptionsItemSelected(item);
		} finally {
			ClickTracker.onMenuItemExit();
		}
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

	/**
	 * Only touches not consumed by child views reach the activity, so flings start on empty screen
	 * areas.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * All four lifecycle checks and the one in `initFingerprint` combine "API 23 or later" with
	 * "API 23 or lower". They therefore admit only API level 23 devices from that manufacturer,
	 * which is exactly when `fingerprintReceiver` exists.
	 */
	@Override
	protected void onStop() {
		AnalyticsTracker.endSession(this);
		// Unregistering before `super.onStop()` pairs with the registration in `onStart`.
		if (isMarshmallowOrLater() && Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT <= 23) {
			unregisterFingerprintReceiver();
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
		if (isMarshmallowOrLater() && Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT <= 23) {
			registerFingerprintReceiver();
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		if (isMarshmallowOrLater() && Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT <= 23) {
			registerFingerprintReceiver();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		dismissProgressDialogs();
		if (isMarshmallowOrLater() && Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT <= 23) {
			unregisterFingerprintReceiver();
		}
		super.onDestroy();
	}

	/**
	 * Called from `onDestroy`, because a task's `onPostExecute` may not have run yet. A dialog
	 * still showing on a destroyed activity would leak its window.
	 */
	private void dismissProgressDialogs() {
		if((authProgress != null) && authProgress.isShowing()) {
			authProgress.dismiss();
		}
		if((forgotUserIdProgress != null) && forgotUserIdProgress.isShowing()) {
			forgotUserIdProgress.dismiss();
		}
		if((forgotPasswordProgress != null) && forgotPasswordProgress.isShowing()) {
			forgotPasswordProgress.dismiss();
		}
		if((otpProgress != null) && otpProgress.isShowing()) {
			otpProgress.dismiss();
		}
		if((captchaProgress != null) && captchaProgress.isShowing()) {
			captchaProgress.dismiss();
		}
		if((transactionProgress != null) && transactionProgress.isShowing()) {
			transactionProgress.dismiss();
		}
	}

	/**
	 * Any exception from unregistering is swallowed, so calling this when nothing is registered
	 * does not propagate an error.
	 */
	public void unregisterFingerprintReceiver() {
		try {
			LocalBroadcastManager.getInstance(
					LoginScreenActivity.this).unregisterReceiver(
					fingerprintReceiver);
		} catch (Exception e) {}
	}

	/**
	 * Vendor SDK listener. `onFinished` stops identification and sorts the status, then
	 * `onCompleted` decides on a retry. Example with three counted failures: the count goes 1→2
	 * and restarts, 2→3 and restarts, then 3→4 and shows the "failed 3 times" dialog without
	 * restarting.
	 */
	private FingerprintHelper.FingerprintListener fingerprintListener = new FingerprintHelper.FingerprintListener() {
		@Override
		public void onFinished(int errNum) {
			// Identification is stopped before the status is handled. An `IllegalStateException`
			// from an already stopped session is ignored.
			try {
				fingerprintHelper.cancelIdentify();
			} catch (IllegalStateException e) {}
			// Status 0 signs in. The listed codes change neither the count nor `retryPending`.
			// Code 12 and any unlisted code both add one failure and ask for a retry.
			if (errNum == 0) {
				loginWithStoredCredentials();
				attemptCount = 1;
				retryPending = false;
			} else if(errNum == 100 || errNum == 51 || errNum == 8 || errNum == 4) {
				// these statuses neither count as a failed attempt nor trigger a retry
			} else if(errNum == 12) {
				attemptCount++;
				retryPending = true;
			} else {
				retryPending = true;
				attemptCount++;
			}
		}

		// Runs after every identification, success included. After a success `retryPending` is
		// false, so `handleFingerprintFailure` only clears `cryptoHandles` and, on API 23 or
		// lower, vibrates.
		@Override
		public void onCompleted() {
			authInProgress = false;
			handleFingerprintFailure();
		}
	};

	/**
	 * True from API 23 (`VERSION_CODES.M`) upward; it guards all platform fingerprint and keystore
	 * calls.
	 */
	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Restarts identification while `attemptCount` is at most 3 and a retry is pending. It clears
	 * the flag first so a single failure triggers only one restart. At 4 or more it shows the
	 * "failed 3 times" dialog instead.
	 */
	private void handleFingerprintFailure() {
		cryptoHandles = null;
		if(Build.VERSION.SDK_INT <= 23) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
		if (attemptCount <= 3) {
			if (retryPending) {
				retryPending = false;
				startFingerprintAuth(0);
			}
		} else if (attemptCount >= 4) {
			showFingerprintDialog(getString(R.string.fingerprint_Failed_3_times), 0);
		}
	}

	/**
	 * `startFingerprintAuth` calls this just before `startIdentify`. It passes `cryptoHandles` to
	 * `setIntendedFingers` only when crypto is supported and both the helper and the list exist,
	 * and ignores any exception.
	 */
	@TargetApi(23)
	private void cancelFingerprintAuth() {
		try {
			if (cryptoSupported && fingerprintHelper != null && cryptoHandles != null) {
				fingerprintHelper.setIntendedFingers(cryptoHandles);
			}
		} catch (Exception e) {}
	}

	/**
	 * `cancelState` 1 shows the scan prompt and any other value the failure text. The dialog
	 * itself always uses state 0, an OK that only dismisses. If `startIdentify` throws
	 * `IllegalStateException`, the guard is released and the failure handler runs, which restarts
	 * only if a retry is pending.
	 */
	@TargetApi(23)
	private void startFingerprintAuth(int cancelState) {
		if (!authInProgress) {
			try {
				authInProgress = true;
				if (fingerprintHelper != null) {
					cancelFingerprintAuth();
					fingerprintHelper.startIdentify(fingerprintListener);
				}
				showFingerprintDialog((cancelState == 1) ? getString(R.string.fingerprint_scan_sign_In)
										: getString(R.string.fingerprint_Authentification_Failed), 0);
			} catch (IllegalStateException e) {
				authInProgress = false;
				handleFingerprintFailure();
			}
		}
	}

	/**
	 * Checks in a fixed order: sensor present, permission granted, fingerprints enrolled, secure
	 * lock screen. Missing hardware or a missing permission also wipes the stored fingerprint
	 * login. A null `fingerprintManager` passes the hardware and enrolment checks. If `initCipher`
	 * returns false because the key was invalidated, nothing is shown.
	 */
	@TargetApi(23)
	public void startFingerprintLogin() {
		if (fingerprintManager != null && !fingerprintManager.isHardwareDetected()) {
			showFingerprintDialog("Your Device does not have a Fingerprint Sensor", 0);
			fingerprintPrefs.edit().clear().apply();
		} else {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
					!= PackageManager.PERMISSION_GRANTED) {
				showFingerprintDialog(
						"Fingerprint authentication permission not enabled", 0);
				fingerprintPrefs.edit().clear().apply();
				return;
			}

			if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
				showFingerprintDialog(getString(R.string.fingerprint_Atleastone_Device), 0);
				return;
			}

			if (!keyguardManager.isKeyguardSecure()) {
				usernameEdit.setText("");
				showFingerprintDialog("Lock screen security not enabled in Settings", 0);
			} else {
				// The key has to exist before `initCipher` can load it, and the `CryptoObject`
				// wraps that initialised cipher.
				createFingerprintKey();
				if (initCipher()) {
					FingerprintManager.CryptoObject cryptoObject = new
							FingerprintManager.CryptoObject(cipher);
					FingerprintCallback helper = new FingerprintCallback();
					helper.authenticateWithCrypto(fingerprintManager, cryptoObject);
				}
			}
		}
	}

	/**
	 * `errMsg` 3 makes the dialog's OK button read "Settings" and open security settings. It is
	 * used when the sensor is missing or no finger is enrolled. With fingerprint sign-in enabled,
	 * the saved user ID is filled in and the password cleared, so `loginWithStoredCredentials`
	 * later finds matching user IDs.
	 */
	@TargetApi(23)
	public void onFingerprintClick() {
			int errMsg = 3;
			if (fingerprintManager != null &&
					!fingerprintManager.isHardwareDetected()) {
				showFingerprintDialog(getString(R.string.fingerprint_Device_not_support), errMsg);
			} else if(fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
				showFingerprintDialog(getString(R.string.fingerprint_Atleastone_Device), errMsg);
			} else if(fingerprintEnabled) {
				errMsg = 0;
				usernameEdit.setText(savedUsername);
				passwordEdit.setText("");
				showFingerprintDialog(getString(R.string.fingerprint_scan_sign_In), errMsg);
				startFingerprintLogin();
			} else {
				errMsg = 0;
				showFingerprintDialog(getString(R.string.fingerprint_Enable_fingerprint), errMsg);
			}
	}

	/**
	 * The typed values are read first and then replaced by the decoded stored pair. The network
	 * call runs only if the visible user ID equals the stored one. Example: stored and shown are
	 * both `tenant01`, so `AuthenticateTask` starts. If the field was edited to `other7`, the
	 * "enable fingerprint" dialog appears instead.
	 */
	public void loginWithStoredCredentials() {
		username = usernameEdit.getEditableText().toString().trim();
		password = passwordEdit.getEditableText().toString().trim();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateFormat.format(new Date(System.currentTimeMillis()));
		try {
			username = StoredCredentialCodec.decode(fingerprintPrefs.getString("USERNAME", ""));
			password = StoredCredentialCodec.decode(fingerprintPrefs.getString("PASSWORD", ""));
		} catch (Exception e) {}

		if (usernameEdit.getText().toString().equals(username)) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

			// `getActiveNetworkInfo` returns null when no network is active, hence the null check
			// before `isConnected`.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				new AuthenticateTask().execute();
			} else {
				TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
						"Sign in @NetworkConnection not available.", false);
			}
		} else {
			showFingerprintDialog(getString(R.string.fingerprint_Enable_fingerprint), 0);
		}
	}

	/**
	 * Obtains the keyguard and fingerprint services on API 23 or later. Exceptions from the vendor
	 * initializer are ignored and the helper is created anyway. The receiver only turns
	 * fingerprint reset, removed and added intents into short toasts, and other actions return
	 * without one.
	 */
	@TargetApi(23)
	public void initFingerprint() {
		if (isMarshmallowOrLater()) {
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
		}
		if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT <= 23) {
			fingerprintInitializer = new FingerprintInitializer();
			try {
				fingerprintInitializer.initialize(LoginScreenActivity.this);
			} catch (UnsupportedSdkException | UnsupportedOperationException e) {
			}
			fingerprintHelper = new FingerprintHelper(LoginScreenActivity.this);
		}
		if (isMarshmallowOrLater() && Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT <= 23) {
			fingerprintReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					Toast toast;
					// Registered through `LocalBroadcastManager`, the receiver gets only intents
					// sent through this process's local manager. The finger index defaults to 0
					// when the extra is absent.
					if ("com.samsung.android.intent.action.FINGERPRINT_RESET".equals(action)) {
						toast = Toast.makeText(LoginScreenActivity.this, "all fingerprints are removed", Toast.LENGTH_SHORT);
					} else if ("com.samsung.android.intent.action.FINGERPRINT_REMOVED".equals(action)) {
						int removedId = intent.getIntExtra("fingerIndex", 0);
						toast = Toast.makeText(LoginScreenActivity.this, removedId + " fingerprints is removed", Toast.LENGTH_SHORT);
					} else if ("com.samsung.android.intent.action.FINGERPRINT_ADDED".equals(action)) {
						int addedId = intent.getIntExtra("fingerIndex", 0);
						toast = Toast.makeText(LoginScreenActivity.this, addedId + " fingerprints is added", Toast.LENGTH_SHORT);
					} else
						return;
					toast.show();
				}
			};
		}
	}

	/**
	 * Below API 23 the logo keeps whatever clickability the layout gives it. From API 23 it is
	 * clickable if the platform detects a sensor or the vendor check passes.
	 */
	@TargetApi(23)
	public void updateFingerprintButton() {
		if(isMarshmallowOrLater()) {
			if ((fingerprintManager != null && fingerprintManager.isHardwareDetected()) || VendorCheck.isVendorDevice()) {
				fingerprintLogo.setClickable(true);
			} else {
				fingerprintLogo.setClickable(false);
			}
		}
	}

	/**
	 * Listens for the three fingerprint actions that `fingerprintReceiver` turns into toasts.
	 * Failures are swallowed.
	 */
	public void registerFingerprintReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.samsung.android.intent.action.FINGERPRINT_RESET");
			filter.addAction("com.samsung.android.intent.action.FINGERPRINT_REMOVED");
			filter.addAction("com.samsung.android.intent.action.FINGERPRINT_ADDED");
			LocalBroadcastManager.getInstance(LoginScreenActivity.this).registerReceiver(fingerprintReceiver, filter);
		} catch (Exception e) {}
	}

	/**
	 * Vendor path for API 23 or lower, entered from `onClick`. Feature 0 decides whether a helper
	 * is made, and feature 1 sets `cryptoSupported`. Registered fingers with fingerprint sign-in
	 * enabled start identification with the scan prompt. Without fingerprint sign-in the "enable
	 * fingerprint" message shows. With no registered fingers, a state-3 dialog offers security
	 * settings. Any exception in this block is swallowed.
	 */
	@TargetApi(23)
	public void startFingerprintFallback() {
		if(isMarshmallowOrLater()) {
			registerFingerprintReceiver();
		}
		try {

			fingerprintInitializer = new FingerprintInitializer();
			try {
				fingerprintInitializer.initialize(LoginScreenActivity.this);
			} catch (UnsupportedSdkException e) {
			} catch (UnsupportedOperationException ufo) {
				showFingerprintDialog(getString(R.string.fingerprint_Device_not_support), 0);
			}
			// Creates the helper only when feature 0 reports fingerprint support; otherwise it
			// shows the unsupported message and keeps whatever helper `initFingerprint` made.
			fingerprintSupported = fingerprintInitializer.isFeatureEnabled(0);
			if (fingerprintSupported) {
				fingerprintHelper = new FingerprintHelper(LoginScreenActivity.this);
			} else {
				showFingerprintDialog(getString(R.string.fingerprint_Device_not_support), 0);
			}
			cryptoSupported = fingerprintInitializer.isFeatureEnabled(1);
			if (fingerprintHelper.hasRegisteredFingers()) {
				if (fingerprintEnabled) {
					usernameEdit.setText(savedUsername);
					passwordEdit.setText("");
					showFingerprintDialog(getString(R.string.fingerprint_scan_sign_In), 0);
					startFingerprintAuth(1);
				} else {
					showFingerprintDialog(getString(R.string.fingerprint_Enable_fingerprint), 0);
				}
			} else {
				showFingerprintDialog(getString(R.string.fingerprint_Atleastone_Device), 3);
			}
		} catch (Exception e) {}
	}

	/**
	 * `cancelState` chooses the buttons and what OK does. 0: OK only dismisses. 1: Cancel hidden;
	 * OK refills the user ID and, off the vendor path, runs the platform login. 2: Cancel shown;
	 * OK authenticates the typed credentials. 3: OK reads "Settings" and opens security settings.
	 * 4: OK refills the user ID and restarts vendor identification. Visibilities not set here come
	 * from the layout.
	 */
	public void showFingerprintDialog(String msg, final int cancelState) {
		AlertDialog.Builder builder = new
				AlertDialog.Builder(LoginScreenActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.custom_layout_settings,
				null);
		builder.setView(layout);
		builder.setCancelable(true);

		TextView text = (TextView) layout.findViewById(R.id.tv_custom_TouchID_Layout_msg);
		Button cancel = (Button) layout.findViewById(R.id.bt_custom_TouchID_Layout_Cancel);
		Button okay = (Button) layout.findViewById(R.id.bt_custom_TouchID_Layout_OK);

		text.setText(msg);

		fingerprintDialog = builder.create();

		if(cancelState == 2) {
			cancel.setVisibility(View.VISIBLE);
		} else if(cancelState == 3) {
			okay.setText("Settings");
			cancel.setVisibility(View.VISIBLE);
		} else if(cancelState == 0) {
			okay.setVisibility(View.VISIBLE);
		} else {
			cancel.setVisibility(View.GONE);
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickEnter(view);
				try {
					fingerprintDialog.dismiss();
				} finally {
					ClickTracker.onClickExit();
				}
			}
		});

		// After any state-specific action the dialog held in `fingerprintDialog` is dismissed.
		okay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickEnter(view);
				try {
					if (cancelState == 1) {
						usernameEdit.setText(savedUsername);
						if (!VendorCheck.isVendorDevice()) {
							if(Build.VERSION.SDK_INT >= 23) {
								startFingerprintLogin();
							}
						}
					} else if(cancelState == 2) {
						checkNetworkAndAuthenticate();
					} else if (cancelState == 3) {
						Intent i = new Intent(Settings.ACTION_SECURITY_SETTINGS);
						startActivity(i);
					} else if (cancelState == 4) {
						usernameEdit.setText(savedUsername);
						startFingerprintAuth(1);
					} else if (cancelState == 0) {
						fingerprintDialog.dismiss();
					}
					fingerprintDialog.dismiss();
				} finally {
					ClickTracker.onClickExit();
				}
			}
		});

		// Showing a dialog for a finishing activity would fail because its window is going away,
		// so the dialog is built but not shown then.
		if (!LoginScreenActivity.this.isFinishing()) {
			fingerprintDialog.show();
		}
	}

	/**
	 * Shared entry point for typed-credential sign-in: it starts `AuthenticateTask` only with an
	 * active connected network, otherwise it shows the no-network message.
	 */
	public void checkNetworkAndAuthenticate() {
		ConnectivityManager conMgr = (ConnectivityManager) LoginScreenActivity.this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			new AuthenticateTask().execute();
		} else {
			TouchIdDialogs.showDismissDialog(LoginScreenActivity.this, "Sign in @NetworkConnection not available.", false);
		}
	}
	
	/**
	 * The login button trims both fields, so a field of only spaces counts as empty. Example: with
	 * fingerprint sign-in set for `tenant01`, entering `guest7` and a password opens the state-2
	 * warning. Accepting it authenticates, and `AuthenticateTask` then clears the stored
	 * fingerprint login because the names differ.
	 */
	@Override
	public void onClick(View v) {
		ClickTracker.onClickEnter(v);
		try {
			if (v == loginButton) {
				username = usernameEdit.getEditableText().toString().trim();
				password = passwordEdit.getEditableText().toString().trim();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				dateFormat.format(new Date(System.currentTimeMillis()));
				if (fingerprintEnabled && username.equals(savedUsername)) {
					username = savedUsername;
				}
				if (username.equalsIgnoreCase("")) {
					TouchIdDialogs.showDismissDialog(LoginScreenActivity.this, "Sign in@Please enter User ID.", false);
					usernameEdit.requestFocus();
		    	} else if (password.equalsIgnoreCase("")) {
		    		TouchIdDialogs.showDismissDialog(LoginScreenActivity.this, "Sign in@Please enter Password.", false);
					passwordEdit.requestFocus();
				} else {
					// The warning is skipped when no fingerprint user is saved (empty
					// `savedUsername`) or when the typed ID matches it.
					if (fingerprintEnabled && username != null &&  !username.equals(savedUsername) && !savedUsername.equals("")) {
						showFingerprintDialog("This will disable your Smart Touch Sign In configuration for Acme Estates. " +
								"Are you sure want to login as a diffrent user?", 2);
					} else {
						checkNetworkAndAuthenticate();
					}
				}
			} else if (v == backButton || v == backButtonLower) {
				onBackPressed();
			} else if (v == fingerprintLogo) {
				// Vendor devices on API 23 or lower go through the vendor SDK; everything else
				// uses the platform flow.
				if(VendorCheck.isVendorDevice() && Build.VERSION.SDK_INT <= 23) {
					startFingerprintFallback();
				} else {
					onFingerprintClick();
				}
			} else if (v == forgotPasswordText) {
				// These are managed dialogs: `onCreateDialog` builds each id once, and the
				// activity reuses it until `removeDialog` is called. That is why every close path
				// of the two dialogs calls `removeDialog`, so the next open gets empty fields and
				// a fresh captcha.
				showDialog(100);
			} else if (v == forgotUserIdText) {
				showDialog(101);
			} else {
				TouchIdDialogs
						.showDismissDialog(
								LoginScreenActivity.this,
								"@NetworkConnection not available.",
								false);
			}
		} finally {
			ClickTracker.onClickExit();
		}
	}

	// Escapes user supplied values before they are embedded in SOAP XML
	private static String escapeXml(String value) {
		// Null stays null; any other value has HTML special characters replaced by entities.
		// Example: `a<b&c` becomes `a&lt;b&amp;c`, so a typed value cannot close or open an XML
		// element in the request.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Second sign-in step, started by `AuthenticateTask` after the profile is saved. It reads the
	 * credentials and partner number back from LOGINPREFERENCES and reports the device model, OS
	 * release and build. On any non-empty reply it opens the transactions screen.
	 */
	public class LoginTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			
			PreferenceHelper prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
                    "LOGINPREFERENCES", Context.MODE_PRIVATE);

			// Device information
			String ua = Build.MANUFACTURER;
			String br = Build.MODEL;
			String ver = Build.VERSION.RELEASE;
			String bit = Build.VERSION.INCREMENTAL;
			
			// Finds the `VERSION_CODES` constant whose value equals the running SDK level, for
			// example `M` on API 23, giving `ANDROID - M`. `getInt` ignores its object argument
			// for static fields. If several constants share the value, the last one in `getFields`
			// order wins, and that order is not specified.
			String codeName = "";
			Field[] fields = Build.VERSION_CODES.class.getFields();
			for (Field field : fields) {
			    String fieldName = field.getName();
			    int fieldValue = -1;
			    try {
			        fieldValue = field.getInt(new Object());
			    } catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {}
			    
			    if (fieldValue == Build.VERSION.SDK_INT) {
			        codeName = fieldName;
			    }
			}
					
			// Call the webservice
			try {
				// These values are read back from the preferences that
				// `AuthenticateTask.onPostExecute` has just written with `apply()`.
				String reqHeader = "<Username>" + escapeXml(prefs.getString("USERNAME", "")) + "</Username>" + 
			                       "<Password>" + escapeXml(prefs.getString("PASSWORD", "")) + "</Password>" +
					               "<PartnerID>" + escapeXml(prefs.getString("TENANTNUMBER", "")) + "</PartnerID>";
					
	        	String reqBody ="<GETSPFM_SAVE_LOGIN_CHK_BROWSER  xmlns=\"http://tempuri.org/\">"+
	        	"<sPartnerID>"+escapeXml(prefs.getString("TENANTNUMBER", ""))+"</sPartnerID>"+
	        	"<sUserAgent>"+ua+"</sUserAgent>"+
	        	"<sBrowser>"+br+"</sBrowser>"+
	        	"<sVersion>"+ver+"</sVersion>"+ 
	        	"<sOS>"+"ANDROID - "+codeName+"</sOS>"+
	        	"<sOSBit>"+bit+"</sOSBit>"+
	        	"</GETSPFM_SAVE_LOGIN_CHK_BROWSER >";
				response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, LoginScreenActivity.this);
				XmlParser parser = new XmlParser();
				Document tempdoc = parser.parseXml(response.toString());
				NodeList stndodelist = tempdoc
						.getElementsByTagName("Return");
				// One map per `Return` element is appended to the static `loginResultList`.
				if (stndodelist.getLength() > 0) {
					for (int i = 0; i < stndodelist.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) stndodelist.item(i);
						map.put("ID", parser.getChildText(e, "ID"));
						map.put("NUMBER", parser.getChildText(e, "NUMBER"));
						map.put("MESSAGE", parser.getChildText(e,
								"MESSAGE"));
						map.put("MESSAGE", parser.getChildText(e, "TYPE"));
						map.put("LOG_NO", parser.getChildText(e, "LOG_NO"));
						map.put("LOG_MSG_NO", parser.getChildText(e, "LOG_MSG_NO"));
						map.put("MESSAGE_V1", parser.getChildText(e, "MESSAGE_V1"));
						map.put("MESSAGE_V2", parser.getChildText(e, "MESSAGE_V2"));
						map.put("MESSAGE_V3", parser.getChildText(e, "MESSAGE_V3"));
						map.put("MESSAGE_V4", parser.getChildText(e, "MESSAGE_V4"));
						map.put("PARAMETER", parser.getChildText(e, "PARAMETER"));
						map.put("ROW", parser.getChildText(e, "ROW"));
						map.put("FIELD", parser.getChildText(e, "FIELD"));
						map.put("SYSTEM", parser.getChildText(e, "SYSTEM"));
						loginResultList.add(map);
					}
				}
				
			} catch (Exception e) {
				// Any failure, network or XML parsing, leaves `response` empty, and
				// `onPostExecute` reports it as a server error.
				response = "";
			}	
			return response;
		}

		/**
		 * Navigation depends only on the reply being non-empty. The parsed `Return` entries are
		 * not inspected here. `FLAG_ACTIVITY_CLEAR_TOP` removes activities above an existing
		 * transactions screen instead of stacking another.
		 */
		@Override
		protected void onPostExecute(Object result) {
			if (null != transactionProgress)
				if(transactionProgress.isShowing())
			transactionProgress.dismiss();
			if (response.toString().length() != 0) {
				Intent i = new Intent(LoginScreenActivity.this,
						TransactionsScreenActivity.class);
				i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("login", "yes");
				startActivity(i);
				loginAttempts = 0;
			} else {
				TouchIdDialogs
						.showDismissDialog(
								LoginScreenActivity.this,
								"Sign in@Unable to connect the server.Please try again after some time.",
								false);
			}
		}

		/**
		 * Runs on the main thread before the background call. It clears the previous results and
		 * shows a non-cancelable wait dialog, themed on API 23 or later.
		 */
		@Override
		protected void onPreExecute() {
			loginResultList.clear();
			response = "";
			if(Build.VERSION.SDK_INT >= 23) {
				transactionProgress = new ProgressDialog(LoginScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				transactionProgress = new ProgressDialog(LoginScreenActivity.this);
			}
			transactionProgress.setMessage(getString(R.string.plzWait));
			transactionProgress.setCancelable(false);
			transactionProgress.show();
		}

	}
	

	/**
	 * Fetches the captcha text for the forgot-password stage, with no progress dialog. It runs
	 * when that dialog is built, when refresh is tapped, and after a rejected forgot-password
	 * submission.
	 */
	public class CaptchaTask extends AsyncTask<Void, Void, Object> {
		NodeList generateCaptchaNodes, errorNodes;
		String errorMessage = "";

		@Override
		protected Object doInBackground(Void... params) {
			
			// Call the webservice
			try {
				String reqHeader = "<Username>" + escapeXml(prefs.getString("USERNAME", "")) + "</Username>" + 
			                       "<Password>" + escapeXml(prefs.getString("PASSWORD", "")) + "</Password>" +
					               "<PartnerID>" + escapeXml(prefs.getString("TENANTNUMBER", "")) + "</PartnerID>";
				
				// The body identifies the device and tags the request for the forgot-password
				// flow.
				String reqBody = "<" + "generateCaptcha" + " xmlns=\"http://tempuri.org/\"><" + "sDeviceID"
						+ ">" + deviceId + "</" + "sDeviceID" + "><sTag>forgotPass</sTag></" 
						+ "generateCaptcha" + ">";

				response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, LoginScreenActivity.this);
				
				XmlParser parser = new XmlParser();
				Document tempdoc = parser.parseXml(response.toString());
				generateCaptchaNodes = tempdoc
						.getElementsByTagName("generateCaptchaResponse");
				
				// When several matching elements arrive, the last one's value wins, both here and
				// in the error loop below.
				if (generateCaptchaNodes.getLength() != 0) {
					for (int i = 0; i < generateCaptchaNodes.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) generateCaptchaNodes.item(i);
						captchaResult = parser.getChildText(e, "generateCaptchaResult");
					}
				}
				
				errorNodes = tempdoc.getElementsByTagName("Error");
				
				if (errorNodes.getLength() != 0) {
					for (int i = 0; i < errorNodes.getLength(); i++) {
						Element e = (Element) errorNodes.item(i);
						errorMessage = parser.getChildText(e, "ErrorMsg");
					}
				}
					
			} catch (Exception e) {
				response = "";
			}	
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Any non-empty reply draws `captchaResult` into a 300 by 65 bitmap, even when that
			// text is empty. Only an empty reply reaches the error branch.
			if (response.toString().length() != 0) {
				
				Bitmap b = WebServiceUtils.textToBitmap(captchaResult,300,65);
				captchaImage.setImageBitmap(b);
				
			} else {
				if (!errorMessage.equals("")) {
					TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
							errorMessage + ".", false);
				} else {
					TouchIdDialogs
							.showDismissDialog(
									LoginScreenActivity.this,
									"Captcha Forgot Password @Login failure: unknown user id or bad password.",
									false);
				}
			}
		}

		/**
		 * Clears the shared reply and the previous captcha text before the request.
		 */
		@Override
		protected void onPreExecute() {
			response = "";
			captchaResult = "";
		}

	}

	/**
	 * Sends the typed or stored credentials and collects the profile from `User`, an error text
	 * from `Error` or `Table1`, and the session id from `Session`. `Table1` is read after `Error`,
	 * so its `Message` replaces `ErrorMsg` when both are present.
	 */
	public class AuthenticateTask extends AsyncTask<Void, Void, Object> {
		NodeList userNodes, errorNodes, sessionNodes;
		String errorMessage = "", sessionId = "";

		@Override
		protected Object doInBackground(Void... params) {

			// Call the webservice
			try {
				// Both the header and the body carry the escaped credentials; the partner ID is
				// left empty because it is not known before authentication.
				String reqHeader = "<Username>"+  escapeXml(username) + "</Username>"
						+ "<Password>" +  escapeXml(password) + "</Password>" 
						+ "<PartnerID></PartnerID>";
				String reqBody ="<GetAD_AuthenticateUser xmlns=\"http://tempuri.org/\"><sUserID>"+escapeXml(username)+"</sUserID><sPassword>"+escapeXml(password)+"</sPassword><sDeviceID>"+deviceId+"</sDeviceID><sCaptcha></sCaptcha></GetAD_AuthenticateUser>";

				response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, LoginScreenActivity.this);
				
				XmlParser parser = new XmlParser();
				Document tempdoc = parser.parseXml(response.toString());
				userNodes = tempdoc
						.getElementsByTagName("User");
				HashMap<String, String> map = new HashMap<String, String>();
				if (userNodes.getLength() != 0) {
					for (int i = 0; i < userNodes.getLength(); i++) {
						Element e = (Element) userNodes.item(i);
						map.put("ArabicName", parser.getChildText(e, "ArabicName"));
						map.put("BpName", parser.getChildText(e, "BpName"));
						map.put("PrefLang", parser.getChildText(e, "PrefLang"));
						map.put("Title", parser.getChildText(e, "Title"));
						map.put("Type", parser.getChildText(e, "Type"));
						map.put("DgUser", parser.getChildText(e, "DgUser"));
						map.put("EMail", parser.getChildText(e, "EMail"));
						map.put("LmUser", parser.getChildText(e, "LmUser"));
						map.put("Mobile", parser.getChildText(e, "Mobile"));
						map.put("pmUser", parser.getChildText(e, "pmUser"));
						map.put("tenantNumber", parser.getChildText(e, "tenantNumber"));
						userList.add(map);
					}
				}
				
				errorNodes = tempdoc.getElementsByTagName("Error");
				
				if (errorNodes.getLength() != 0) {
					for (int i = 0; i < errorNodes.getLength(); i++) {
						Element e = (Element) errorNodes.item(i);
						errorMessage = parser.getChildText(e, "ErrorMsg");
					}
				} 
				
				NodeList tableNodes = tempdoc.getElementsByTagName("Table1");
				for (int i = 0; i < tableNodes.getLength(); i++) {
					Element e = (Element) tableNodes.item(i);
					errorMessage = parser.getChildText(e, "Message");
				}
				
				sessionNodes = tempdoc.getElementsByTagName("Session");
				
				if (sessionNodes.getLength() != 0) {
					for (int i = 0; i < sessionNodes.getLength(); i++) {
						Element e = (Element) sessionNodes.item(i);
						sessionId = parser.getChildText(e, "SID");
					}
				}
					
			} catch (Exception e) {
				response = "";
			}	
			return response;
		}

		/**
		 * Success means a non-empty reply with at least one user. For each user the profile is
		 * saved, and a stored fingerprint login for someone else is dropped. `LoginTask` then
		 * starts if a network is available. A reply without users clears both fields and shows the
		 * server's message or a generic failure.
		 */
		@Override
		protected void onPostExecute(Object result) {
			if (authProgress != null && authProgress.isShowing()) {
				authProgress.dismiss();
			}
			if (response.toString().length() != 0) {
				if (userList.size() != 0) {
					for (int i = 0; i < userList.size(); i++) {
						// This local `username` is the display name;
						// `LoginScreenActivity.this.username` is the typed user ID, and both are
						// stored.
						String username = userList.get(i).get("BpName");
						String mobile =userList.get(i).get("Mobile");
						String email =userList.get(i).get("EMail");
						String partnerId=userList.get(i).get("tenantNumber");
						String type=userList.get(i).get("Type");
						String pmUser=userList.get(i).get("pmUser");
						String dgUser=userList.get(i).get("DgUser");

						// The comparison below is case-sensitive. Example: a saved `tenant01` with
						// typed `Tenant01` counts as a different user and the fingerprint store is
						// wiped.
						if (fingerprintPrefs == null) {
							fingerprintPrefs = getSharedPreferences(
									"FINGERPRINTSPREFERENCES", Context.MODE_PRIVATE);
						}
						// A different user signed in: drop the stored fingerprint login
						if(LoginScreenActivity.this.username != null && !LoginScreenActivity.this.username.equals(savedUsername)) {
							fingerprintPrefs.edit().clear().apply();
						}

						PreferenceHelper prefs = PreferenceHelper.getPreferences(LoginScreenActivity.this,
			                    "LOGINPREFERENCES", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putString("NAME", username);
						prefsEditor.putString("EMAIL", email);
						prefsEditor.putString("MOBILENUMBER", mobile);
						prefsEditor.putString("TENANTNUMBER", partnerId);
						prefsEditor.putString("TYPE", type);
						// The typed credentials, not the display name, become USERNAME and
						// PASSWORD, which `LoginTask` sends in its header.
						prefsEditor.putString("USERNAME", LoginScreenActivity.this.username);
						prefsEditor.putString("PASSWORD", LoginScreenActivity.this.password);
						prefsEditor.putString("SESSIONID", sessionId);
						prefsEditor.putString("PMUSER", pmUser);
						prefsEditor.putString("DGUSER", dgUser);
						prefsEditor.apply();
					}
					
					// `LoginTask` starts only after this task's `onPostExecute`, so the two never
					// overlap on the shared `response` field.
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

					NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

					if (activeNetwork != null && activeNetwork.isConnected()) {
						new LoginTask().execute();
					} else {
						TouchIdDialogs
								.showDismissDialog(
										LoginScreenActivity.this,
										"Sign in@NetworkConnection not available.",
										false);
					}
				} else {
					usernameEdit.setText("");
					passwordEdit.setText("");
					if (errorMessage.equals("")) {
						TouchIdDialogs
								.showDismissDialog(
										LoginScreenActivity.this,
										"Sign in@Login failure: unknown user id or bad password.",
										false);
					} else {
						TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
								errorMessage + ".", false);
					}
				}
			} else {
				TouchIdDialogs
						.showDismissDialog(
								LoginScreenActivity.this,
								"Sign in@Unable to connect the server.Please try again after some time.",
								false);
			}
		}

		/**
		 * Runs on the main thread before the call. It empties the user list so earlier results
		 * cannot count as success. It also removes PMUSER, DGUSER and LOGGEDIN_USER, so a failed
		 * attempt leaves them absent.
		 */
		@Override
		protected void onPreExecute() {
			response = "";
			userList.clear();
			PreferenceHelper.PreferencesEditor prefs =  PreferenceHelper.getPreferences(LoginScreenActivity.this, "LOGINPREFERENCES", Context.MODE_PRIVATE).edit();
			prefs.removeKey("PMUSER");
			prefs.commit();
			prefs.removeKey("DGUSER");
			prefs.commit();
			prefs.removeKey("LOGGEDIN_USER");
			prefs.commit();
			prefs.apply();
			
			if (Build.VERSION.SDK_INT >= 23) {
				authProgress = new ProgressDialog(LoginScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				authProgress = new ProgressDialog(LoginScreenActivity.this);
			}
			
			authProgress.setMessage(getString(R.string.plzWait));
			authProgress.setCancelable(false);
			authProgress.show();
		}

	}

	/**
	 * Id 100 builds the forgot-password dialog and id 101 the forgot-user-ID dialog; any other id
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		// One dialog holds two stages. The partner-ID, email and captcha table is visible first.
		// The OTP table stays hidden until the user confirms the mail-sent alert from
		// `ForgotPasswordTask`.
		case 100:
			forgotPasswordDialog = new Dialog(LoginScreenActivity.this);
			forgotPasswordDialog.setCancelable(false);
			forgotPasswordDialog.setCanceledOnTouchOutside(false);
			
			forgotPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			forgotPasswordDialog.setContentView(R.layout.forgotpasswordpopup_phase2);
			forgotPasswordDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			forgotPasswordTable = (TableLayout) forgotPasswordDialog
					.findViewById(R.id.forgot_password_tablelayout);
			otpTable = (TableLayout) forgotPasswordDialog
					.findViewById(R.id.forgot_password_OTP_tablelayout);
			partnerIdEdit = (EditText) forgotPasswordDialog
					.findViewById(R.id.partnerId_EditText);
			emailEdit = (EditText) forgotPasswordDialog
					.findViewById(R.id.Email_EditText);
			otpUserIdEdit = (EditText) forgotPasswordDialog
					.findViewById(R.id.OTP_userId_EditText);
			newPasswordEdit = (EditText) forgotPasswordDialog
					.findViewById(R.id.OTP_newpassword_EditText);
			retypePasswordEdit = (EditText) forgotPasswordDialog
					.findViewById(R.id.OTP_retypepassword_EditText);
			otpEdit = (EditText) forgotPasswordDialog
					.findViewById(R.id.OTP_EditText);
			LinearLayout captchaLayout = (LinearLayout) forgotPasswordDialog
					.findViewById(R.id.ll_forgot_password_CAPTCHA);
			captchaImage = (ImageView) forgotPasswordDialog
					.findViewById(R.id.iv_forgot_password_textimage);
			captchaText = (EditText) forgotPasswordDialog
					.findViewById(R.id.edt_forgot_password_Captchatext);
			refreshCaptchaImage = (ImageView) forgotPasswordDialog
					.findViewById(R.id.iv_forgot_password_Refreshimage);

			partnerIdEdit.requestFocus();
			emailEdit.requestFocus();
			newPasswordEdit.requestFocus();
			retypePasswordEdit.requestFocus();
			otpEdit.requestFocus();
			captchaText.requestFocus();

			// CUSTOM FONT
			
			partnerIdEdit.setTypeface(WebServiceUtils.getTypeface(
					LoginScreenActivity.this, "akrobat_bold"));
			emailEdit.setTypeface(WebServiceUtils.getTypeface(LoginScreenActivity.this, "akrobat_bold"));
			otpUserIdEdit.setTypeface(WebServiceUtils.getTypeface(
					LoginScreenActivity.this, "akrobat_bold"));
			newPasswordEdit.setTypeface(WebServiceUtils.getTypeface(
					LoginScreenActivity.this, "akrobat_bold"));
			retypePasswordEdit.setTypeface(WebServiceUtils
					.getTypeface(LoginScreenActivity.this, "akrobat_bold"));
			otpEdit.setTypeface(WebServiceUtils.getTypeface(LoginScreenActivity.this, "akrobat_bold"));
			TextView forgot_password_title = (TextView) forgotPasswordDialog.findViewById(R.id.tv_forgotpassword_title);
			forgot_password_title.setTypeface(WebServiceUtils
					.getTypeface(LoginScreenActivity.this, "akrobat_bold"));
			captchaText.setTypeface(WebServiceUtils
					.getTypeface(LoginScreenActivity.this, "akrobat_bold"));
			
			partnerInfoImage = (ImageView) forgotPasswordDialog.findViewById(R.id.partner_id_info);
			partnerInfoImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						tenantInfoPopup.show(v);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			// Start in the first stage. Because the table was just made visible, the captcha
			// request below is sent every time this dialog is built.
			forgotPasswordTable.setVisibility(View.VISIBLE);
			otpTable.setVisibility(View.GONE);
			forgotPasswordSubmit = (Button) forgotPasswordDialog
					.findViewById(R.id.fgpSubmitBtn);
			otpSubmit = (Button) forgotPasswordDialog
					.findViewById(R.id.OTP_fgpSubmitBtn);
			
			
			forgotPasswordCancel = (Button) forgotPasswordDialog
					.findViewById(R.id.fgpCancelBtn);
			otpCancel = (Button) forgotPasswordDialog
					.findViewById(R.id.OTP_fgpCancelBtn);
			
			if (forgotPasswordTable.getVisibility() == View.VISIBLE) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					new CaptchaTask().execute();
				} else {
					TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
							"Captcha @NetworkConnection not available.", false);
				}	
			}
			
			// Refresh requests a new captcha under the same network check as the initial request.
			refreshCaptchaImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						NetworkInfo activeNetwork = conMgr
								.getActiveNetworkInfo();
						if (activeNetwork != null
								&& activeNetwork.isConnected()) {
							new CaptchaTask().execute();
						} else {
							TouchIdDialogs.showDismissDialog(
									LoginScreenActivity.this,
									"Captcha @NetworkConnection not available.",
									false);
						}
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			// Validation order: partner number, email non-empty, email pattern, captcha non-empty,
			// then network. The first failing check shows its message and nothing is sent.
			forgotPasswordSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						InputMethodManager inputManager = (InputMethodManager) LoginScreenActivity.this
								.getSystemService(INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(LoginScreenActivity.this.partnerIdEdit
								.getWindowToken(), 0);
						
						forgotPartnerId = partnerIdEdit.getEditableText()
								.toString().trim();
						forgotEmail = emailEdit.getEditableText().toString()
								.trim();
						captchaInput = captchaText.getText().toString().trim();
						
						if (forgotPartnerId.equalsIgnoreCase("")) {
							TouchIdDialogs
									.showDismissDialog(
											LoginScreenActivity.this,
											"Forgot Password@Please enter BP Number.",
											false);
						} else {

							if (forgotEmail.equalsIgnoreCase("")) {
								TouchIdDialogs
										.showDismissDialog(
												LoginScreenActivity.this,
												"Forgot Password@Please provide valid Email id.",
												false);
							} else {
								if (emailPattern.matcher(forgotEmail).matches()) {
										if (captchaInput.equals("")) {
		    								TouchIdDialogs.showDismissDialog(LoginScreenActivity.this, "Sign in @Please enter Captcha", false);
		    								captchaText.requestFocus();
		    							} else {
								ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

								NetworkInfo activeNetwork = conMgr
										.getActiveNetworkInfo();
								if (activeNetwork != null
										&& activeNetwork.isConnected()) {
									new ForgotPasswordTask().execute();
								} else {
									TouchIdDialogs
											.showDismissDialog(
													LoginScreenActivity.this,
													"Forgot Password@NetworkConnection not available.",
													false);
								}
							}} else {
									TouchIdDialogs
											.showDismissDialog(
													LoginScreenActivity.this,
													"Forgot Password@Please provide valid Email id.",
													false);
								}
							}
						}
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			// The OTP stage validates in a fixed order. First the user ID must be non-empty. Next
			// the new password must be non-empty, have no space, start with a letter and match the
			// regex. The retyped password must pass the same checks. Then both must match exactly,
			// and the OTP must be non-empty. Only then is the network checked and
			// `ForgotPasswordOtpTask` started.
			otpSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					    inputManager.hideSoftInputFromWindow(LoginScreenActivity.this.otpEdit
							.getWindowToken(), 0);

						otpUserId = otpUserIdEdit.getEditableText().toString()
								.trim();
						newPassword = newPasswordEdit.getEditableText()
								.toString().trim();
						retypePassword = retypePasswordEdit.getText().toString()
								.trim();
						otp = otpEdit.getEditableText().toString().trim();

						// Values are already trimmed, so this finds only inner whitespace.
						// Example: `pass word1` is rejected for containing a space.
						Pattern pattern = Pattern.compile("\\s");
						Matcher matcher = pattern.matcher(otpUserId);
						boolean found = matcher.find();
						
						matcher = pattern.matcher(newPassword);
						boolean passwordFound = matcher.find();
						
						matcher = pattern.matcher(retypePassword);
						boolean rePasswordFound = matcher.find();
						
						Pattern p = Pattern.compile("^[a-zA-Z0-9_.-]{5,25}");
						matcher = p.matcher(otpUserId);

						// Used with `matches()`: 8 to 12 characters with at least one uppercase,
						// one lowercase, one digit and one of the listed symbols. Example:
						// `Abcdef1!` passes; `Abcdefg1` (no symbol) and `Abcdef1_` (underscore not
						// listed) fail and show the rule list.
						String regex = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{8,12}$";
						p = Pattern.compile(regex);
						Matcher m = p.matcher(newPassword);
						boolean newPasswordPatternMatch = m.matches();
						m = p.matcher(retypePassword);
						boolean retypePasswordPatternMatch = m.matches();
						
						String regexStr1 = "^(.*?[A-Za-z]){3,}";
						p = Pattern.compile(regexStr1);
						p.matcher(newPassword);
						p.matcher(retypePassword);

						String regexStr2 = "^(.*?[0-9]){3,}";
						p = Pattern.compile(regexStr2);
						p.matcher(newPassword);
						p.matcher(retypePassword);
						
						// The `charAt(0)` checks that use these first letters come after the
						// empty-string checks in the chain below, so they never see an empty
						// string.
						String userIdFirst = ((otpUserId.length() > 1)? otpUserId.substring(0, 1) : otpUserId.substring(0));
						String passwordFirst = ((newPassword.length() > 1)? newPassword.substring(0,1) : newPassword.substring(0));
						String rePasswordFirst = ((retypePassword.length() > 1)? retypePassword.substring(0, 1) : retypePassword.substring(0));
						
						if (otpUserId.equalsIgnoreCase("")) {
							TouchIdDialogs.showDismissDialog(							
									LoginScreenActivity.this,
									"Forgot Password@Please enter User Id.",
									false);
						} else if (newPassword.equalsIgnoreCase("")) {
							newPasswordEdit.setText("");
							TouchIdDialogs.showDismissDialog(							
									LoginScreenActivity.this,
									"Forgot Password@Please enter New Password.",
									false);
						} else if (passwordFound) {
							newPasswordEdit.setText("");
							TouchIdDialogs
									.showDismissDialog(
											LoginScreenActivity.this,
											"Forgot Password@Password sholuld not have any space.",
											false);
						} else if((!Character.isLetter(passwordFirst.charAt(0)))) {
							TouchIdDialogs
									.showDismissDialog(							
											LoginScreenActivity.this,
											"Forgot Password@Password should start with alphabet.",
											false);
						}  else if (!newPasswordPatternMatch) {
							TouchIdDialogs.showDismissDialog(
									LoginScreenActivity.this,
									passwordRules.toString().trim(), false);
						} else if (retypePassword.equalsIgnoreCase("")) {
							retypePasswordEdit.setText("");
							TouchIdDialogs.showDismissDialog(							
									LoginScreenActivity.this,
									"Forgot Password@Reconfirm New Password.",
									false);
						} else if (rePasswordFound) {
							retypePasswordEdit.setText("");
							TouchIdDialogs
									.showDismissDialog(
											LoginScreenActivity.this,
											"Forgot Password@Confirm Password sholuld not have any space.",
											false);
						} else if((!Character.isLetter(rePasswordFirst.charAt(0)))) {
							TouchIdDialogs
									.showDismissDialog(							
											LoginScreenActivity.this,
											"Forgot Password@Confirm Password should start with alphabet.",
											false);
						} else if (!retypePasswordPatternMatch) {
							TouchIdDialogs.showDismissDialog(
									LoginScreenActivity.this,
									confirmPasswordRules.toString().trim(),
									false);
						} else if (!newPassword.equalsIgnoreCase("")
								&& !retypePassword.equalsIgnoreCase("")
								&& !retypePassword.equals(newPassword)) {
							// Case-sensitive: `Abcdef1!` and `Abcdef2!` both pass the pattern but
							// are rejected as a mismatch.
							TouchIdDialogs
									.showDismissDialog(
											LoginScreenActivity.this,
											"Forgot Password@Password mismatch.",
											false);
						} else if (otp.equalsIgnoreCase("")) {
							TouchIdDialogs
									.showDismissDialog(
											LoginScreenActivity.this,
											"Forgot Password@Please enter OTP.",
											false);
						} else {

							ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

							NetworkInfo activeNetwork = conMgr
									.getActiveNetworkInfo();
							if (activeNetwork != null
									&& activeNetwork.isConnected()) {
								new ForgotPasswordOtpTask().execute();
							} else {
								TouchIdDialogs
										.showDismissDialog(
												LoginScreenActivity.this,
												"Forgot Password@NetworkConnection not available.",
												false);
							}
						}
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			// Both cancel buttons hide the keyboard, dismiss the dialog and call
			// `removeDialog(100)`. The next open then rebuilds the dialog from scratch with empty
			// fields.
			forgotPasswordCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					    inputManager.hideSoftInputFromWindow(LoginScreenActivity.this.partnerIdEdit
							.getWindowToken(), 0);
					    
						forgotPasswordDialog.dismiss();
						removeDialog(100);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});
			
			
			otpCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(LoginScreenActivity.this.otpEdit
								.getWindowToken(), 0);
						forgotPasswordDialog.dismiss();
						removeDialog(100);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			forgotPasswordDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							forgotPasswordDialog.dismiss();
							removeDialog(100);
						}
					});
			return forgotPasswordDialog;

		// The forgot-user-ID dialog has a transparent background and is stretched to full width.
		// It collects only a partner number.
		case 101:

			
			forgotUserIdDialog = new Dialog(LoginScreenActivity.this);
			forgotUserIdDialog.setCancelable(false);
			forgotUserIdDialog.setCanceledOnTouchOutside(false);
			
			forgotUserIdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			forgotUserIdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			forgotUserIdDialog.setContentView(R.layout.forgotuserid_popup_phase2);

			forgotUserIdDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			forgotUserIdDialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			forgotUserIdPartnerEdit = (EditText) forgotUserIdDialog
					.findViewById(R.id.partnerId_EditText);
			forgotUserIdSubmit = (Button) forgotUserIdDialog
					.findViewById(R.id.fgpUIDSubmitBtn);
			forgotUserIdCancel = (Button) forgotUserIdDialog
					.findViewById(R.id.fgpUIDCancelBtn);

			forgotUserIdPartnerEdit.requestFocus();
			
			partnerInfoUserIdImage = (ImageView) forgotUserIdDialog.findViewById(R.id.partner_id_info_userid);
			partnerInfoUserIdImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						tenantInfoPopup.show(v);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});
			
			forgotUserIdSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					    inputManager.hideSoftInputFromWindow(LoginScreenActivity.this.forgotUserIdPartnerEdit
							.getWindowToken(), 0);
					    
					    // The fonts for this dialog's title and field are applied on each submit,
					    // not when the dialog is built.
					    TextView customTitle = (TextView) forgotUserIdDialog
								.findViewById(R.id.close_img);
					    customTitle.setTypeface(WebServiceUtils
								.getTypeface(LoginScreenActivity.this, "akrobat_bold"));
					    forgotUserIdPartnerEdit.setTypeface(WebServiceUtils
								.getTypeface(LoginScreenActivity.this, "akrobat_bold"));
					    
						forgotUserIdPartner = forgotUserIdPartnerEdit
								.getEditableText().toString().trim();
						
						if (forgotUserIdPartner.equalsIgnoreCase("")) {
							TouchIdDialogs
									.showDismissDialog(
											LoginScreenActivity.this,
											"Forgot User ID@Please enter BP Number.",
											false);
						} else {

							ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

							NetworkInfo activeNetwork = conMgr
									.getActiveNetworkInfo();
							if (activeNetwork != null
									&& activeNetwork.isConnected()) {
								new ForgotUserIdTask().execute();
							} else {
								TouchIdDialogs
										.showDismissDialog(
												LoginScreenActivity.this,
												"Forgot User ID@NetworkConnection not available.",
												false);
							}
						}
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			forgotUserIdCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					    inputManager.hideSoftInputFromWindow(LoginScreenActivity.this.forgotUserIdPartnerEdit
							.getWindowToken(), 0);
					    
					    forgotUserIdDialog.dismiss();
						removeDialog(101);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});

			forgotUserIdDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							forgotUserIdDialog.dismiss();
							removeDialog(101);
						}
					});
			return forgotUserIdDialog;

		default:
			break;

		}
		return null;
	}
	
	/**
	 * Asks the service to send the user ID for a partner number, with empty username and password
	 * in the header. The last `MailSent` status found is kept.
	 */
	private class ForgotUserIdTask extends AsyncTask<Void, Void, Object> {
		NodeList mailSentNodes;
		String status = "";

		@Override
		protected Object doInBackground(Void... params) {
			// Call the webservice
			try {
				
				String reqHeader = "<Username></Username>" + 
						               "<Password></Password>" + 
						               "<PartnerID>" + escapeXml(forgotUserIdPartner) + "</PartnerID>";
               String reqBody = "<SetAD_ForgotUserID xmlns=\"http://tempuri.org/\"><sPartnerID>"+escapeXml(forgotUserIdPartner)+"</sPartnerID></SetAD_ForgotUserID>";
				
	            response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, LoginScreenActivity.this);
	            
	            XmlParser parser = new XmlParser();
	    		Document tempdoc = parser.parseXml(response.toString());
	    		mailSentNodes = tempdoc.getElementsByTagName("MailSent");
	    		
	    		
	    		if (mailSentNodes.getLength() != 0) {
					for (int i = 0; i < mailSentNodes.getLength(); i++) {
						Element e = (Element) mailSentNodes.item(i);
						status = parser.getChildText(e, "Status");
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
			// A non-empty status is shown as-is and closes the dialog; an empty one is reported as
			// an unknown tenant.
			if (response.toString().length() != 0) {
				if (!status.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									LoginScreenActivity.this,
									status + ".",
									false);	
					forgotUserIdDialog.dismiss();
					removeDialog(101);
				} else {
					TouchIdDialogs
							.showDismissDialog(
									LoginScreenActivity.this,
									"Forgot User ID@Tenant Id does not exists.",
									false);
				}
			} else {
				TouchIdDialogs
						.showDismissDialog(
								LoginScreenActivity.this,
								"Forgot User ID@Unable to connect the server.Please try again after some time.",
								false);
			}
		}

		@Override
		protected void onPreExecute() {
			response = "";
			
			if (Build.VERSION.SDK_INT >= 23) {
				forgotUserIdProgress = new ProgressDialog(LoginScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				forgotUserIdProgress = new ProgressDialog(LoginScreenActivity.this);
			}
			
			forgotUserIdProgress.setMessage(getString(R.string.plzWait));
			forgotUserIdProgress.setCancelable(false);
			forgotUserIdProgress.show();
		}

	}
	
	/**
	 * Submits the partner number, email and captcha. A `MailSent` status opens an alert whose OK
	 * switches the dialog to the OTP stage. An error text, or a reply with neither, shows a
	 * message and requests a new captcha, so the next submission carries fresh captcha text.
	 */
	public class ForgotPasswordTask extends AsyncTask<Void, Void, Object> {
		NodeList mailSentNodes, errorNodes;
		String mailStatus = "", errorMessage = "";

		@Override
		protected Object doInBackground(Void... params) {
			// Call the webservice
			
			try {
				
				String reqHeader = "<Username></Username>" + 
						               "<Password></Password>" + 
						               "<PartnerID>" + escapeXml(forgotPartnerId) + "</PartnerID>";
				

             String reqBody = "<SetAD_ForgotPassword xmlns=\"http://tempuri.org/\"><sPartnerID>"+escapeXml(forgotPartnerId)+"</sPartnerID><sEMailID>"+escapeXml(forgotEmail)+"</sEMailID>"+
                              "<sDeviceID>"+deviceId+"</sDeviceID><sCaptcha>"+escapeXml(captchaInput)+"</sCaptcha></SetAD_ForgotPassword>";


	            response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, LoginScreenActivity.this);
	            
	            XmlParser parser = new XmlParser();
	    		Document tempdoc = parser.parseXml(response.toString());
	    		mailSentNodes = tempdoc.getElementsByTagName("MailSent");
	    		if (mailSentNodes.getLength() != 0) {
					for (int i = 0; i < mailSentNodes.getLength(); i++) {
						Element e = (Element) mailSentNodes.item(i);
						mailStatus = parser.getChildText(e, "Status");
					}
				}
	    		
	    		errorNodes = tempdoc.getElementsByTagName("Error");
	    		if (errorNodes.getLength() != 0) {
					for (int i = 0; i < errorNodes.getLength(); i++) {
						Element e = (Element) errorNodes.item(i);
						errorMessage = parser.getChildText(e, "ErrorMsg");
					}
				}
	    		
	    		// `Table1` is read after `Error`, so its `Message` wins when both are present.
	    		NodeList tableNodes = tempdoc.getElementsByTagName("Table1");
				for (int i = 0; i < tableNodes.getLength(); i++) {
					Element e = (Element) tableNodes.item(i);
					errorMessage = parser.getChildText(e, "Message");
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
				if(!mailStatus.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginScreenActivity.this);
					builder.setTitle("Forgot User ID");
					builder.setMessage(mailStatus)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// The stage switch happens only when the user confirms
											// the alert.
											forgotPasswordTable
													.setVisibility(View.GONE);
											otpTable.setVisibility(View.VISIBLE);
											dialog.dismiss();
										}
									});
					AlertDialog alert11 = builder.create();

					if (!LoginScreenActivity.this.isFinishing()) {
						alert11.show();
					}
				} else {
					if (!errorMessage.equals("")) {
						TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
								errorMessage + ".", false);
						
						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
							new CaptchaTask().execute();
						} else {
							TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
									"Captcha @NetworkConnection not available.", false);
						}
					} else {
						TouchIdDialogs
								.showFinishDialog(
										LoginScreenActivity.this,
										"Acme Estates@Unable to connect the server.Please try again after some time.",
										false);

						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
							new CaptchaTask().execute();
						} else {
							TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
									"Captcha @NetworkConnection not available.", false);
						}
					}
				}
			} else {
				TouchIdDialogs
						.showDismissDialog(
								LoginScreenActivity.this,
								"Forgot User ID@Unable to connect the server.Please try again after some time.",
								false);
			}
		}

		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= 23) {
				forgotPasswordProgress = new ProgressDialog(LoginScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				forgotPasswordProgress = new ProgressDialog(LoginScreenActivity.this);
			}
			
			forgotPasswordProgress.setMessage(getString(R.string.plzWait));
			forgotPasswordProgress.setCancelable(false);
			forgotPasswordProgress.show();
			response = "";
		}

	}
	
	/**
	 * Sends the user ID, the new password and the OTP. A reply of exactly `251` skips parsing and
	 * is handed to `SessionExpiredHandler`. Otherwise `PasswordChanged` is parsed after `Error`,
	 * so it wins when both appear. Success removes the dialog; any other outcome shows a message
	 * and clears the OTP field.
	 */
	public class ForgotPasswordOtpTask extends AsyncTask<Void, Void, Object> {
		String errorMessage = "";
		NodeList passwordChangedNodes, errorNodes;
		boolean passwordChanged = false;

		@Override
		protected Object doInBackground(Void... params) {
			// Call the webservice
			
			try {
				// Unlike the other tasks, the header carries only the username element.
				String reqHeader = "<Username>" +  escapeXml(otpUserId) + "</Username>" ;
	               String reqBody = "<SetAD_ForgotPasswordOTP xmlns=\"http://tempuri.org/\"><sUserID>"+escapeXml(otpUserId)+"</sUserID><sNewPassword>"+escapeXml(newPassword)+"</sNewPassword><sOTP>"+escapeXml(otp)+"</sOTP></SetAD_ForgotPasswordOTP>";
	            
	            response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, LoginScreenActivity.this);
	            if(!response.toString().equals("251")) {
	            	XmlParser parser = new XmlParser();
		    		Document tempdoc = parser.parseXml(response.toString());
		    		
		    		errorNodes = tempdoc.getElementsByTagName("Error");
		    		passwordChangedNodes = tempdoc.getElementsByTagName("PasswordChanged");
		    		if (errorNodes.getLength() != 0) {
						for (int i = 0; i < errorNodes.getLength(); i++) {
							Element e = (Element) errorNodes.item(i);
							errorMessage = parser.getChildText(e, "ErrorMsg");
							passwordChanged = false;
						}
					}
		    		
		    		if (passwordChangedNodes.getLength() != 0) {
						for (int i = 0; i < passwordChangedNodes.getLength(); i++) {
							Element e = (Element) passwordChangedNodes.item(i);
							String message = parser.getChildText(e, "Status");
							passwordChanged = true;
						}
					}
	            }
				
			} catch (Exception e) {
				response = "";
			}	
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (otpProgress != null && otpProgress.isShowing()) {
				otpProgress.dismiss();
			}
			// This check runs before the empty-reply check, so a `251` reply never reaches the
			// success or failure dialogs.
			if(response.toString().equals("251")) {
				SessionExpiredHandler.handle(LoginScreenActivity.this);
			} else {
				if (response.toString().length() != 0) {
					if (passwordChanged) {
						forgotPasswordDialog.dismiss();
						forgotPasswordDialog.setCancelable(false);
						removeDialog(100);
						TouchIdDialogs.showDismissDialog(LoginScreenActivity.this,
								"Forgot Password@Password has been changed successfully", false);
					} else {
						TouchIdDialogs
								.showDismissDialog(
										LoginScreenActivity.this,
										(errorMessage == null || errorMessage.equals("")) ? "Forgot Password@Unable to connect the server.Please try again after some time." : errorMessage + ".",
										false);
						otpEdit.setText("");
					}
				} else {
					TouchIdDialogs
							.showDismissDialog(
									LoginScreenActivity.this,
									"Forgot Password@Unable to connect the server.Please try again after some time.",
									false);
				}
			}
		}

		/**
		 * Clears the shared reply and shows a non-cancelable wait dialog, themed on API 23 or
		 * later, before the call.
		 */
		@Override
		protected void onPreExecute() {
			response = "";
			if (Build.VERSION.SDK_INT >= 23) {
				otpProgress = new ProgressDialog(LoginScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				otpProgress = new ProgressDialog(LoginScreenActivity.this);
			}
			
			otpProgress.setMessage(getString(R.string.plzWait));
			otpProgress.setCancelable(false);
			otpProgress.show();
		}

	}

}
