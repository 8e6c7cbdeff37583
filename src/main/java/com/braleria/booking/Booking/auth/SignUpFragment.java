/*
 * A bottom-sheet sign-up form checks its identity, user name, contact and password fields in a
 * fixed order when register is tapped, then runs two background requests one after the other. The
 * first sends a SOAP body built from the trimmed field values and reads any error text from the
 * XML reply. Only when that text is empty and the device is online does it start the second, which
 * signs the same user ID and password in. Both tasks share the fragment's fields: form values,
 * parsed profile values and errorMessage are written on the worker thread and read in
 * onPostExecute. A successful sign-in stores the profile and either opens the account home screen,
 * when source is empty, or dismisses the sheet and reports true to the host.
 */
package com.braleria.booking.Booking.auth;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.braleria.booking.Booking.BookingHomeAccount;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import app.http.state.ClickTracker;

import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The hosting context must implement SignInListener, because onAttach throws otherwise; the
 * listener is called only when source is non-empty.
 */
public class SignUpFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    View rootView = null;

    CoordinatorLayout coordinatorLayout;
    /**
     * These two fields are static, so every instance shares the values set by the most recently
     * shown sheet; both are assigned only once the dialog is shown.
     */
    private static BottomSheetBehavior bottomSheetBehavior;
    private static View signUpLayout;
    EditText emiratesIdInput,userNameInput, fullNameInput, lastNameInput, passportInput, emailInput, contactNumberInput, passwordInput, retypePasswordInput;
    TextView emiratesIdScanView, passportScanView, signInLink, termsLink, registerButton;
    ImageView termsCheckBox;
    boolean termsAccepted = false;
    IOSDialog loadingDialog;
    /**
     * Each task resets its own reply to the empty string before it runs, so an empty string
     * afterwards means no reply text was produced.
     */
    Object signUpResponse, authResponse;
    StringBuffer userIdRules = null;
    Context context;
    /**
     * The form values are captured only on the register tap. dateOfBirth, expiryDate and
     * nationality come only from an Emirates ID scan, and the sign-in reply overwrites them later.
     * errorMessage is shared by both tasks.
     */
    String errorMessage = "", bpName = "", email = "", mobile = "", tenantNumber = "", emiratesId = "", passport = "", sessionId = "", emiratesIdNumber = "", password = "", userId = "", firstName = "", lastName = "", emailAddress = "", contactNumber = "", retypedPassword = "", passportNumber = "", dateOfBirth = "", expiryDate = "", nationality = "", source = "";
    SharedPreferences feedbackPrefs;
    /**
     * Filled from the reply's Type element and stored under KEYtype after sign-in.
     */
    String accountType = "";

    FirebaseAnalytics analytics;

    /**
     * Leaves context null and source empty; onAttach then supplies the context, and an empty
     * source leads to the home-screen path after sign-in.
     */
    public SignUpFragment() {
    }

    /**
     * A context given here takes priority, since onAttach fills context only while it is still
     * null.
     */
    public SignUpFragment(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Receives true after sign-up and sign-in both succeed, and only when source is non-empty.
     */
    public interface SignInListener {
        void onSignUpComplete(Boolean status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is handled, and the scan_key extra chooses which fields are filled.
        if (requestCode == 1) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {

                String scanningType = intent.getStringExtra("scan_key");

                // Blank values and the literal text "null" count as missing. Visible inputs are
                // then left as they are, while the three hidden values fall back to the empty
                // string, so the request carries empty text for them.
                if(scanningType.equals("EmiratesID")) {
                    String fullName = intent.getStringExtra("StrName");
                    // This local variable hides the field of the same name; the field is filled
                    // from the input only when register is tapped.
                    String emiratesIdNumber = intent.getStringExtra("strEIDnumber");
                    dateOfBirth = intent.getStringExtra("strdob");
                    expiryDate = intent.getStringExtra("eidExpiry");
                    nationality = intent.getStringExtra("nationality");

                    if(emiratesIdNumber != null && !emiratesIdNumber.isEmpty() && !emiratesIdNumber.equals("null")) emiratesIdInput.setText(emiratesIdNumber);
                    if(fullName != null && !fullName.isEmpty() && !fullName.equals("null")) fullNameInput.setText(fullName);
                    if(dateOfBirth == null || dateOfBirth.isEmpty() || dateOfBirth.equals("null")) dateOfBirth = "";
                    if(expiryDate == null || expiryDate.isEmpty() || expiryDate.equals("null")) expiryDate = "";
                    if(nationality == null || nationality.isEmpty() || nationality.equals("null")) nationality = "";
                }
                else if(scanningType.equals("Passport")) {
                    // This local variable hides the passport field, which only the sign-in reply
                    // fills.
                    String passport = intent.getStringExtra("passport");
                    if(passport != null && !passport.isEmpty() && !passport.equals("null")) passportInput.setText(passport);
                }

            }
        }
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps a context that was passed to the constructor.
		if (this.context == null) {
			this.context = context;
		}
		if(context instanceof SignInListener){
			listener =(SignInListener)context;
		}else{
			throw new RuntimeException(context.toString()+" must implement SignInListner");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.signup_layout,container,false);
		// Sizing waits until the dialog is shown, because the layout's height is known only after
		// measuring. Setting both peek heights to that height opens the form fully, and with
		// hideable set to false it can't be swiped away.
		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AppCompatDialog d = (BottomSheetDialog) dialog;

                coordinatorLayout = d.findViewById(R.id.locUXCoordinatorLayout);
                signUpLayout = d.findViewById(R.id.rl_bookingBottom_Layout_SignUp);
                bottomSheetBehavior = BottomSheetBehavior.from(signUpLayout);
                bottomSheetBehavior.setHideable(false);
                BottomSheetBehavior.from((View) coordinatorLayout.getParent()).setPeekHeight(signUpLayout.getHeight());
                bottomSheetBehavior.setPeekHeight(signUpLayout.getHeight());
                coordinatorLayout.getParent().requestLayout();
            }
        });

        analytics = FirebaseAnalytics.getInstance(context);

        // This text is shown in full when the user ID fails the length and character-set pattern.
        userIdRules = new StringBuffer();
        userIdRules.append("1. User ID should not have any space.\n");
        userIdRules.append("2. a-z a single character in the range between a and z (case sensitive).\n");
        userIdRules.append("3. A-Z a single character in the range between A and Z (case sensitive).\n");
        userIdRules.append("4. 0-9 a single character in the range between 0 and 9.\n");
        userIdRules.append("5. (-_.) these three special characters are allowed.\n");
        userIdRules.append("6. Minimum length is 5 and max is 25.\n");
        userIdRules.append("7. Should start with alphabet.");

        PreferenceHelper.getInstance(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        // Loaded only once; the terms link reads LiveChatPath from these preferences.
        if (feedbackPrefs == null)
            feedbackPrefs = getActivity().getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);

        emiratesIdInput = (EditText) rootView.findViewById(R.id.et_signup_emiratesID);
        userNameInput = (EditText) rootView.findViewById(R.id.et_signup_UserName);
        fullNameInput = (EditText) rootView.findViewById(R.id.et_signup_fullname);
        lastNameInput = (EditText) rootView.findViewById(R.id.et_signup_lastname);
        emailInput = (EditText) rootView.findViewById(R.id.et_signup_EmailID);
        contactNumberInput = (EditText) rootView.findViewById(R.id.et_signup_ContactNumber);
        passwordInput = (EditText) rootView.findViewById(R.id.et_signup_password);
        retypePasswordInput = (EditText) rootView.findViewById(R.id.et_signup_RetypePassword);

        emiratesIdScanView = (TextView) rootView.findViewById(R.id.tv_signup_emiratesID_SCAN);
        passportScanView = (TextView) rootView.findViewById(R.id.tv_signup_passport_SCAN);
        signInLink = (TextView) rootView.findViewById(R.id.tv_register_signIn);
        termsCheckBox = (ImageView) rootView.findViewById(R.id.iv_BReserviation_terms_conditions_check);
        termsLink = (TextView) rootView.findViewById(R.id.tv_BReserviation_terms_and_condition_txt);
        passportInput = (EditText) rootView.findViewById(R.id.et_signup_passport);
        registerButton = (TextView) rootView.findViewById(R.id.tv_button_register);
        registerButton.setTypeface(WebServiceUtils.loadProximaFont(context, "proxima_nova_bold"));

        // Every clickable view routes to onClick, which tells the views apart by identity.
        registerButton.setOnClickListener(this);
        emiratesIdScanView.setOnClickListener(this);
        passportScanView.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        termsCheckBox.setOnClickListener(this);
        passportScanView.setOnClickListener(this);
        emiratesIdScanView.setOnClickListener(this);
        signInLink.setOnClickListener(this);

		return rootView;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	SignInListener listener;

	@Override
	public void onClick(View view) {
        // The enter call is paired with the exit call in finally, so the exit call runs even when
        // a branch throws.
        ClickTracker.onClickEnter(view);
        try {
            if (view == signInLink) {

                // Closes this sheet before the sign-in sheet opens, passing on the same context
                // and source.
                dismiss();
                SignInBottomSheet bottomSheet = new SignInBottomSheet(context, source);
                bottomSheet.show(getActivity().getSupportFragmentManager(), "sigIn_frag");

            } else if (view == termsCheckBox) {

                // termsAccepted and the checkbox image change together; registering requires the
                // ticked state.
                if (!termsAccepted) {
                    termsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);
                    termsAccepted = true;
                } else {
                    termsCheckBox.setBackgroundResource(R.drawable.check_box);
                    termsAccepted = false;
                }

            } else if (view == termsLink) {

                // Opens a popup at the stored LiveChatPath, or at an empty path if none is saved.
                WebServiceUtils.showLiveChatPopupNoStatus(coordinatorLayout, context, feedbackPrefs.getString("LiveChatPath", ""));

            } else if (view == emiratesIdScanView) {

                // The scan views have no action here.

            } else if (view == passportScanView) {

                // The scan views have no action here.

            } else if (view == registerButton) {

                // Dashes are removed before the length check, so "784-1234-1234567-1" becomes
                // "784123412345671", which has 15 digits and passes.
                emiratesIdNumber = emiratesIdInput.getText().toString().trim().replace("-", "");
                userId = userNameInput.getText().toString().trim();
                firstName = fullNameInput.getText().toString().trim();
                lastName = lastNameInput.getText().toString().trim();
                emailAddress = emailInput.getText().toString().trim();
                contactNumber = contactNumberInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                retypedPassword = retypePasswordInput.getText().toString().trim();
                passportNumber = passportInput.getText().toString().trim();

                // find() matches whitespace anywhere. The value is already trimmed, so only inner
                // spaces, as in "ab cd", trigger this alert.
                final Pattern usernameRestrictPattern = Pattern.compile("\\s"); // avoid space
                // matches() requires the whole ID to be 5 to 25 letters, digits, underscores, dots
                // or hyphens; "ab" and "user#1" both fail.
                final Pattern usernamePattern = Pattern.compile("^[a-zA-Z0-9_.-]{5,25}"); // user name pattern check
                final Pattern passwordPattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{8,12}$");

                boolean isValidSpace = usernameRestrictPattern.matcher(userId).find();
                boolean isValidUserId = usernamePattern.matcher(userId).matches();

                // The empty case is reached only before the empty-ID check, which stops the chain
                // first, so the letter test below always has a character to read.
                String firstCharacterOfUserID = "";
                if (userId.length() > 1)
                    firstCharacterOfUserID = userId.substring(0, 1);
                else
                    firstCharacterOfUserID = userId.substring(0);

                // Only the first failing check shows an alert, so this order decides which message
                // the user sees. For example, an empty ID together with an empty email reports
                // only the ID.
                if (emiratesIdNumber.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter Emirates ID", false);
                } else if (emiratesIdNumber.length() != 15) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter Valid Emirates ID Number", false);
                } else if (passportNumber.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Register@ Please enter Passport number ", false);
                } else if (firstName.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter Full Name", false);
                } else if (userId.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter user name", false);
                } else if (isValidSpace) {
                    TouchIdDialogs.showAlert(((Activity) context), "Register@User Id sholuld not have any space.", false);
                } else if (!Character.isLetter(firstCharacterOfUserID.charAt(0))) {
                    TouchIdDialogs.showAlert(((Activity) context), "Register@User Id should start with alphabet.", false);
                } else if (!isValidUserId) {
                    TouchIdDialogs.showAlert(((Activity) context), "Register@" + userIdRules.toString().trim(), false);
                } else if (emailAddress.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter Email", false);
                } else if (!WebServiceUtils.isValidEmail(emailAddress)) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@Please enter valid Email.", false);
                } else if (contactNumber.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter Contact Number", false);
                } else if (!WebServiceUtils.isUaeNumber(contactNumber)) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter Valid Contact Number", false);
                } else if (password.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please enter Password", false);
                } else if (retypedPassword.equals("")) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@please retype your password", false);
                } else if (!(password.equals(retypedPassword))) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@Password does not match", false);
                } else if (!termsAccepted) {
                    TouchIdDialogs.showAlert(((Activity) context), "Booking@Please Accept Terms & Conditions", false);
                } else {

                    // The request starts only when a connected network is reported; otherwise an
                    // alert is shown and nothing is sent.
                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {

                        CreateReservationUserTask signUpTask = new CreateReservationUserTask();
                        signUpTask.execute();

                    } else {
                        TouchIdDialogs.showAlert(((Activity) context), "Booking@NetworkConnection not available.", false);
                    }
                }
            }
        }finally {
            ClickTracker.onClickExit();
        }

    }

	// Escapes text placed inside the SOAP request body.
	private static String escapeXml(String value) {
		// The ampersand is replaced first so that the entities added after it aren't escaped
		// again; for example, a<b&c becomes a&lt;b&amp;c.
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	// Creates the reservation user account.
	public class CreateReservationUserTask extends AsyncTask<Void, Void, Object> {

		@Override
		public void onPreExecute() {

            // The dialog is kept in loadingDialog so that the onPostExecute of each task can close
            // it.
            IOSDialog.Builder builder = new IOSDialog.Builder(context);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            loadingDialog = builder.a();
            loadingDialog.show();
			// Clearing both values stops a previous run's reply or error from being read as this
			// run's result.
			signUpResponse = "";
			errorMessage = "";
        }

		@Override
		public Object doInBackground(Void... params) {
			StringBuilder builder = null;
			XmlParser xmlParser = null;
			try {
				String packetInfo = "<Username></Username><Password></Password><PartnerID></PartnerID>";
				String soapPacketHeadr = "";
				String soapPacketHeader = packetInfo + soapPacketHeadr;
                // The date values go through dottedToCompactDate instead of escapeXml, and the
                // Emirates ID number is sent as both sEIDPassport and sEID.
                String soapStringBody = "<SetAD_CheckAndCreateReservationUser xmlns=\"http://tempuri.org/\"><sUserID>" + escapeXml(userId) + "</sUserID><sFirstName>" + escapeXml(firstName) + "</sFirstName><sLastName>" + escapeXml(lastName) + "</sLastName><sEmail>" + escapeXml(emailAddress) + "</sEmail><sMobile>" + escapeXml(contactNumber) + "</sMobile><sPwd>" + escapeXml(password) + "</sPwd><sEIDPassport>" + escapeXml(emiratesIdNumber) + "</sEIDPassport><sPassport>" + escapeXml(passportNumber) + "</sPassport><sDOB>" + WebServiceUtils.dottedToCompactDate(dateOfBirth) + "</sDOB><sExpiryDate>" + WebServiceUtils.dottedToCompactDate(expiryDate) + "</sExpiryDate><sNationality>" + escapeXml(nationality) + "</sNationality><sEID>" + escapeXml(emiratesIdNumber) + "</sEID></SetAD_CheckAndCreateReservationUser>";
				signUpResponse = WebServiceUtils.invokeSoapService(soapPacketHeader, soapStringBody, context);

				xmlParser = new XmlParser();
				builder = new StringBuilder();
				builder.append(signUpResponse.toString());
				String xmlString = builder.toString();
				Document doc = xmlParser.parseXml(xmlString);

				// Error/ErrorMsg is read first and Table1/Message second. Each match overwrites
				// errorMessage, so the last Table1 message wins over any ErrorMsg.
				NodeList nodes = doc.getElementsByTagName("Error");
				if (nodes.getLength() != 0) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						errorMessage = xmlParser.getChildText(element, "ErrorMsg");

					}
				}
				nodes = doc.getElementsByTagName("Table1");
				if (nodes.getLength() != 0) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						errorMessage = xmlParser.getChildText(element, "Message");
					}
				}
			}catch (Exception e){}
			return null;
		}

		@Override
		public void onPostExecute(final Object result) {
			loadingDialog.cancel();

			// An empty reply gives the connection alert. An empty errorMessage leads to sign-in.
			// Error text containing "@" is shown as a warning, and any other text as an alert.
			if(signUpResponse.toString().length()!= 0) {
				if (errorMessage.equals("")) {

                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    // When the device is offline at this point, the sign-in task isn't started and
                    // no alert is shown.
                    if (netInfo != null && netInfo.isConnected()) {

                        AuthenticateUserTask authenticateUserTask = new AuthenticateUserTask();
                        authenticateUserTask.execute();
                    }
				}else if (errorMessage.contains("@")) {
					TouchIdDialogs.showWarning(((Activity)context), errorMessage, false);
				} else {
					TouchIdDialogs.showAlert(((Activity)context), errorMessage, false);
				}

			}else {
				TouchIdDialogs.showAlert((Activity) context, "Booking Reservation@"+"Unable to connect the server.Please try again after some time.", false);
			}
		}
	}

	// Signs the newly registered user in.
	public class AuthenticateUserTask extends AsyncTask<Void, Void, Object> {

		@Override
		public void onPreExecute() {
            // Resets the shared errorMessage so that text left by the sign-up reply isn't read as
            // a sign-in failure.
            authResponse = "";
			errorMessage = "";
		}

		@Override
		public Object doInBackground(Void... params) {
			StringBuilder builder = null;
			XmlParser xmlParser = null;
			try {
                String packetInfo = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                String soapPacketHeadr = "";
                // The device ID is added as returned by getDeviceId, without escaping, and
                // sCaptcha is sent empty.
                String soapPacketBody = "<GetAD_AuthenticateUserReservation xmlns=\"http://tempuri.org/\"><sUserID>" + escapeXml(userId) + "</sUserID><sPassword>" + escapeXml(password) + "</sPassword><sDeviceID>" + WebServiceUtils.getDeviceId(context) + "</sDeviceID><sCaptcha></sCaptcha></GetAD_AuthenticateUserReservation>";
                String credentials = packetInfo + soapPacketHeadr;
                authResponse = WebServiceUtils.invokeSoapService(credentials, soapPacketBody, context);
				xmlParser = new XmlParser();
				builder = new StringBuilder();

				builder.append(authResponse.toString());
				String xmlString = builder.toString();
				Document doc = xmlParser.parseXml(xmlString);
				// Each User element overwrites the profile fields, so with several elements the
				// values from the last one are kept.
				NodeList nodes = doc.getElementsByTagName("User");
				if (nodes.getLength() != 0) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						bpName = xmlParser.getChildText(element, "BpName");
						email = xmlParser.getChildText(element, "EMail");
						mobile = xmlParser.getChildText(element, "Mobile");
						tenantNumber = xmlParser.getChildText(element, "tenantNumber");
						emiratesId = xmlParser.getChildText(element, "EmiratesID");
						passport = xmlParser.getChildText(element, "Passport");

						nationality = xmlParser.getChildText(element, "Nationality");
						dateOfBirth = xmlParser.getChildText(element, "DOB");
						expiryDate = xmlParser.getChildText(element, "ExpiryDate");
						accountType = xmlParser.getChildText(element, "Type");
					}
				}
				// The session ID is taken from the last Session/SID found and is later stored and
				// passed to the home screen.
				nodes = doc.getElementsByTagName("Session");

				if (nodes.getLength() != 0) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						sessionId = xmlParser.getChildText(element, "SID");

					}
				}
				// Error messages are read in the same order as in the sign-up task, so
				// Table1/Message wins when both are present.
				nodes = doc.getElementsByTagName("Error");
				if (nodes.getLength() != 0) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						errorMessage = xmlParser.getChildText(element, "ErrorMsg");
					}
				}
				nodes = doc.getElementsByTagName("Table1");
				if (nodes.getLength() != 0) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						errorMessage = xmlParser.getChildText(element, "Message");
					}
				}
			}catch (Exception e){}
			return null;
		}

		@Override
		public void onPostExecute(final Object result) {
			loadingDialog.cancel();

			if (signUpResponse.toString().length() != 0) {
				// Success needs a non-empty tenantNumber and no error text. A reply without
				// tenantNumber and without an error shows the generic connection message.
				if (tenantNumber.equals("") || !errorMessage.equals("")) {
					if (errorMessage.equals("")) {
						TouchIdDialogs.showAlert((Activity) context, "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
					} else {
						TouchIdDialogs.showAlert((Activity) context, "Booking Reservation@" + errorMessage, false);
					}
				} else {
					// Logs the standard sign-up event with method "password" before the profile is
					// saved.
					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.METHOD, "password");
					analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

					// Stores the signed-in profile and LOGGEDIN true in the login preferences,
					// where other screens can read them.
					PreferenceHelper prefs = PreferenceHelper.getInstance(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("NAME", bpName);
					editor.putString("EMAIL", email);
					editor.putString("MOBILENUMBER", mobile);
					editor.putString("TENANTNUMBER", tenantNumber);
					editor.putString("USERNAME", userId);
					editor.putString("SESSIONID", sessionId);
					editor.putString("PASSWORD", password);
					editor.putBoolean("LOGGEDIN", true);
					editor.putString("emirateID", emiratesId);
					editor.putString("UserPass", password);
					editor.putString("passportno", passport);
					editor.putString("strDOB", dateOfBirth);
					editor.putString("strEIDExpiryDate", expiryDate);
					editor.putString("strNationality", nationality);
					editor.putString("KEYtype", accountType);
					editor.commit();
					editor.apply();

					// An empty source, as set by the no-argument constructor, opens the account
					// home screen; any other source returns to the host through the listener.
					if (source.equals("")) {
						Intent registrationCompletePage = new Intent(context, BookingHomeAccount.class);
						registrationCompletePage.putExtra("tenantNumber", tenantNumber);
						registrationCompletePage.putExtra("BpName", bpName);
						registrationCompletePage.putExtra("EMail", email);
						registrationCompletePage.putExtra("Mobile", mobile);
						registrationCompletePage.putExtra("tenantNumber", tenantNumber);
						registrationCompletePage.putExtra("sessionId", sessionId);
						registrationCompletePage.putExtra("emirateID", emiratesId);
						// The user name is read back from the preferences that were just written,
						// so it matches the stored USERNAME.
						registrationCompletePage.putExtra("userName", prefs.getString("USERNAME", ""));
						// The fixed category RES is passed on to the home screen.
						registrationCompletePage.putExtra("category", "RES");
						registrationCompletePage.putExtra("UserPass", password);

						// CLEAR_TOP removes activities above an existing home screen instance on
						// the back stack.
						registrationCompletePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(registrationCompletePage);
						// The custom fade transition replaces the default transition when the home
						// screen opens.
						getActivity().overridePendingTransition(R.anim.fadeout, R.anim.fadein);
						return;
					} else {

						// The sheet is dismissed before the host hears of success, so the host can
						// open its next screen over it.
						dismiss();
						listener.onSignUpComplete(Boolean.TRUE);
					}
				}
			}
			else {
			    // Shown when the stored sign-up reply is empty, with the same text used for a
			    // failed connection.
			    TouchIdDialogs.showAlert((Activity) context, "Booking Reservation@" + "Unable to connect the server.Please try again after some time.", false);
            }
		}
	}

}
