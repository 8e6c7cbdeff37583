/*
 * Runs a sign-up screen that registers an individual or a company as a partner through SOAP calls,
 * then creates a login for it. On creation it clears the shared static lists and, if a network is
 * connected, loads country records whose nationality texts fill a pick list. The user must run the
 * availability check first, because the register button refuses to go on while userExistsResult is
 * empty. Registering validates the form for the chosen mode and sends a partner request; only when
 * that returns an identifier does a second request create the user and return details that are
 * stored in shared preferences. The view click handlers drop a click while the shared
 * session-expired flag is set, and clear that flag.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves as the click listener for its own buttons; onClick picks the action by comparing the
 * clicked view's identity with the stored view fields, so a button that never gets this listener
 * never reaches its branch.
 */
public class PropertyBookRegisterActivity extends AppCompatActivity implements
		OnClickListener {
	protected Toolbar toolbar;

	/**
	 * SOAP operation names; the request bodies below write these same names as literal element
	 * tags, so changing a value here does not change what those bodies send.
	 */
	public String countryParamsMethod = "GetSPFM_ENQUIRY_PARAMETERS";
	public String registerMethod = "SETSPFM_BP_REGISTER";
	public String checkAndCreateUserMethod = "SetAD_CheckAndCreateUser";
	public String userExistsMethod = "GETLDAP_USEREXISTS";

	/**
	 * Raw result of the partner-register call, written on the worker thread in RegisterUserTask
	 * and turned into plain text there.
	 */
	Object soapResponse;

	/**
	 * Static and shared across instances; cleared when each register task starts, and set to the
	 * decoded first response only when that text has no uppercase X. onPostExecute treats an empty
	 * value as a failed registration.
	 */
	public static String registeredPartnerId = "";

	/**
	 * Static; both the availability check and the register click fill it with the trimmed user id
	 * field. The tasks encode it into requests, and a successful registration stores it in
	 * preferences.
	 */
	public static String loginUserId = "";

	/**
	 * Static copies of the two password fields, trimmed at register time; the validation chain
	 * requires both to be non-empty and equal.
	 */
	public static String loginPassword = "";

	public static String retypedPassword = "";

	static ArrayList<HashMap<String, String>> countryCache = new ArrayList<HashMap<String, String>>();

	static ArrayList<HashMap<String, String>> countryNameCache = new ArrayList<HashMap<String, String>>();

	static ArrayList<HashMap<String, String>> countryCodeCache = new ArrayList<HashMap<String, String>>();

	/**
	 * One map per CountryNames element. Besides the fixed field keys, each map holds one extra
	 * entry keyed by its own NATIO text with the LAND1 text as value, which lets the nationality
	 * dialog turn a shown name into a code. Being static, it outlives the activity, so onCreate
	 * and each load clear it first.
	 */
	static ArrayList<HashMap<String, String>> countryRecords = new ArrayList<HashMap<String, String>>();

	static ArrayList<HashMap<String, String>> countryIndex = new ArrayList<HashMap<String, String>>();

	/**
	 * Filled by the second register call with an entry per returned User element; a non-empty list
	 * after the task is read as "login created".
	 */
	static ArrayList<HashMap<String, String>> registeredUsers = new ArrayList<HashMap<String, String>>();

	/* Progress Dialogs */
	ProgressDialog countryProgress;
	/**
	 * Each task builds its own non-cancelable progress dialog in onPreExecute and dismisses it in
	 * onPostExecute, so the screen stays blocked while a call runs.
	 */
	ProgressDialog registerProgress;
	ProgressDialog userCheckProgress;

	EditText userIdEdit;
	EditText passwordEdit;
	EditText retypePasswordEdit;

	EditText nameEdit;

	EditText firstNameEdit;
	EditText lastNameEdit;
	EditText emiratesIdEdit;

	Button nationalityButton;
	/**
	 * LAND1 value of the last record whose NATIO text equals the confirmed nationality; it is sent
	 * both as nationality and as country. It stays unchanged when nothing matches, for example
	 * when "Select" is confirmed.
	 */
	String nationalityCode = "";
	EditText passportIdEdit;

	Button passportExpButton;
	EditText visaIdEdit;

	Button visaExpButton;
	EditText address1Edit;
	EditText address2Edit;
	EditText cityEdit;
	EditText poBoxEdit;
	EditText mobileEdit;
	EditText retypeMobileEdit;
	EditText emailEdit;
	EditText retypeEmailEdit;
	EditText homeTelEdit;
	EditText officeTelEdit;

	/**
	 * Runs UserExistsTask; its result gates the register button.
	 */
	Button checkAvailableButton;
	Button registerButton;

	/*************************************/

	TextView informationTitle;

	Button individualButton;

	TextView firstNameLabel;
	TextView lastNameLabel;

	Button corporateButton;

	/**
	 * Required-field marks: mobile and email show in individual mode, office telephone in
	 * corporate mode.
	 */
	TextView mobileStar;
	TextView emailStar;

	TextView officeStar;

	/**
	 * Rows for identity, expiry and home telephone fields; visible in individual mode and set to
	 * GONE by the corporate switch along with their dividers.
	 */
	LinearLayout emiratesLayout;
	LinearLayout nationalityLayout;

	LinearLayout passportIdLayout;

	LinearLayout passportExpLayout;

	LinearLayout visaIdLayout;

	LinearLayout visaExpLayout;

	LinearLayout homeNoLayout;

	LinearLayout retypeMobileRow;

	LinearLayout retypeEmailRow;

	/**
	 * Holds the free-text name field, visible only in corporate mode.
	 */
	LinearLayout nameLayout;

	/**
	 * Divider views hidden and shown together with the rows they separate, so a hidden row leaves
	 * no stray line.
	 */
	View emiratesDivider;

	View nationalityDivider;

	View passportIdDivider;

	View passportExpDivider;

	View visaIdDivider;

	View visaExpDivider;

	View retypeMobileDivider;

	View retypeEmailDivider;

	View homeNoDivider;

	/**
	 * DatePicker reports a zero-based month. The listener stores the date in the expiry fields
	 * shared by both buttons, then formats it into whichever button expiryTarget names.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			expiryYear = year;
			expiryMonth = monthOfYear;
			expiryDay = dayOfMonth;
			updateExpiryButton();
		}
	};

	/**
	 * Formats the shared expiry date as year-month-day with two-digit month and day. For example,
	 * month index 2 and day 5 become month 3, padded to "03" and "05", giving a text such as
	 * "Y-03-05 " with a trailing space; validation and the request read the trimmed text. A target
	 * other than the two known values changes neither button.
	 */
	private void updateExpiryButton() {
		String day;
		String month;
		int month1;
		if (expiryTarget.equals("passportexp")) {
			// Adds one because picker months run from 0 to 11.
			month1 = expiryMonth + 1;
			day = String.valueOf(expiryDay).trim();
			month = String.valueOf(month1).trim();
			if (month.length() == 1)
				month = "0" + month;
			if (day.length() == 1)
				day = "0" + day;

			passportExpButton.setText(String.valueOf(expiryYear) + "-"
					+ String.valueOf(month) + "-" + String.valueOf(day) + " ");
		} else if (expiryTarget.equals("visaexp")) {
			month1 = expiryMonth + 1;
			day = String.valueOf(expiryDay).trim();
			month = String.valueOf(month1).trim();
			if (month.length() == 1)
				month = "0" + month;
			if (day.length() == 1)
				day = "0" + day;
			visaExpButton.setText(String.valueOf(expiryYear) + "-"
					+ String.valueOf(month) + "-" + String.valueOf(day) + " ");
		}
	}

	/**
	 * Row source for the nationality dialog: index 0 is the "Select" placeholder, followed by each
	 * record's NATIO text in load order.
	 */
	List<String> nationalityNames = new ArrayList<String>();

	/**
	 * Snapshot of the form, taken on the register click; RegisterUserTask reads these fields on
	 * its worker thread, so they must be set before it starts.
	 */
	String firstName = "";
	String lastName = "";
	String emiratesId = "";
	String nationality = "";
	String passportId = "";
	String passportExpiry = "";
	String visaId = "";
	String visaExpiry = "";
	String address1 = "";
	String address2 = "";
	String city = "";
	String poBox = "";
	String mobile = "";
	String retypeMobile = "";
	String email = "";
	String retypeEmail = "";
	String homeTel = "";
	String officeTel = "";
	String companyName = "";
	String tradeLicenseNo = "";
	String fullName = "";
	/**
	 * These three are copied only from non-empty input, so an empty field keeps what an earlier
	 * click stored. The request sends these three, not mobile, officeTel or homeTel.
	 */
	String confirmedMobile = "";
	String confirmedRetypeMobile = "";
	String officeTelNo = "";
	String homeTelNo = "";

	/* Date Picker */
	Calendar calendar = Calendar.getInstance();

	/**
	 * The picker's first date is today, taken from the calendar field. The first showDialog(0)
	 * builds the picker from these values, and later picks overwrite them.
	 */
	private int expiryYear = calendar.get(Calendar.YEAR);
	private int expiryMonth = calendar.get(Calendar.MONTH);
	private int expiryDay = calendar.get(Calendar.DAY_OF_MONTH);

	Dialog nationalityDialog;

	ListView nationalityListView;

	/**
	 * Position in nationalityNames, with 0 meaning the placeholder; it survives between dialog
	 * openings and is re-checked when the list is rebuilt.
	 */
	int selectedNationalityIndex = 0;

	ImageView termsCheckBox;

	/**
	 * Flipped by clicks on termsCheckBox; the check image follows it.
	 */
	boolean termsAccepted = false;

	TextView termsLink;

	/**
	 * Set only together with individualMode by the two segment buttons, so exactly one of them is
	 * true at a time; together they choose which validation branch runs.
	 */
	boolean corporateMode = false;

	boolean individualMode = true;

	/**
	 * Either "passportexp" or "visaexp", set just before showDialog(0) so that the shared picker
	 * result goes to the right button.
	 */
	String expiryTarget = "";

	PreferenceHelper preferences;

	/**
	 * Value of the "login" intent extra; "yes" turns on session-expiry handling in
	 * onUserInteraction.
	 */
	String loginFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups would find
		// nothing.
		setContentView(R.layout.property_booking);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Resets the shared flag so that an expiry left over from an earlier screen does not
		// swallow the first click here.
		SessionManager.sessionExpired = false;
		/* set toolbar */
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.backarrow_new);

		TextView title = (TextView) findViewById(R.id.toollbar_title);
		title.setText(R.string.pbk_title_text);

		/**************************************************/
		String userExistsAction = "http://tempuri.org/" + userExistsMethod;
		String countryParamsAction = "http://tempuri.org/" + countryParamsMethod;
		String registerAction = "http://tempuri.org/" + registerMethod;
		String checkAndCreateUserAction = "http://tempuri.org/"
				+ checkAndCreateUserMethod;

		/**************************************************/
		loginFlag = getIntent().getStringExtra("login");

		// The country lists are static and survive across instances, so they are emptied here.
		// "Select" goes in at index 0 so that position 0 means no choice and the loaded names
		// append after it.
		nationalityNames.clear();
		countryCache.clear();
		countryNameCache.clear();
		countryCodeCache.clear();
		countryRecords.clear();
		countryIndex.clear();
		registeredUsers.clear();

		nationalityNames.add(0, "Select");

		informationTitle = (TextView) findViewById(R.id.information_txt);

		firstNameLabel = (TextView) findViewById(R.id.pbk_firstname_txt);
		lastNameLabel = (TextView) findViewById(R.id.pbk_lastname_txt);

		mobileStar = (TextView) findViewById(R.id.pbk_mobile1_star);
		emailStar = (TextView) findViewById(R.id.pbk_email1_star);

		officeStar = (TextView) findViewById(R.id.pbk_office_star);
		// Individual mode is the default, so the office-telephone mark starts hidden; the
		// corporate button shows it.
		officeStar.setVisibility(View.GONE);

		emiratesLayout = (LinearLayout) findViewById(R.id.pbk_emirates_layout);
		nationalityLayout = (LinearLayout) findViewById(R.id.pbk_nation_layout);
		passportIdLayout = (LinearLayout) findViewById(R.id.pbk_passportid_layout);
		passportExpLayout = (LinearLayout) findViewById(R.id.pbk_passport_exp_layout);
		visaIdLayout = (LinearLayout) findViewById(R.id.pbk_visaid_layout);
		visaExpLayout = (LinearLayout) findViewById(R.id.pbk_visa_exp_layout);
		homeNoLayout = (LinearLayout) findViewById(R.id.pbk_homeno_layout);

		retypeMobileRow = (LinearLayout) findViewById(R.id.pbk_retype_mobilenumber_row);
		retypeEmailRow = (LinearLayout) findViewById(R.id.pbk_retype_emailid_row);

		emiratesDivider = findViewById(R.id.pbk_emirates_view);
		nationalityDivider = findViewById(R.id.pbk_nation_view);
		passportIdDivider = findViewById(R.id.pbk_passportid_view);
		passportExpDivider = findViewById(R.id.pbk_passport_exp_view);
		visaIdDivider = findViewById(R.id.pbk_visaid_view);
		visaExpDivider = findViewById(R.id.pbk_visa_exp_view);
		retypeMobileDivider = findViewById(R.id.pbk_retype_mobilenumber_view);
		retypeEmailDivider = findViewById(R.id.pbk_retype_emailid_view);
		homeNoDivider = findViewById(R.id.pbk_homeno_view);

		nameLayout = (LinearLayout) findViewById(R.id.pbk_name_layout);

		nationalityButton = (Button) findViewById(R.id.pbk_nation_btn);
		nationalityButton.setOnClickListener(this);

		checkAvailableButton = (Button) findViewById(R.id.pbk_check_available_btn);
		checkAvailableButton.setOnClickListener(this);

		individualButton = (Button) findViewById(R.id.individual_btn);
		individualButton.setOnClickListener(this);

		corporateButton = (Button) findViewById(R.id.corporate_btn);
		corporateButton.setOnClickListener(this);

		passportExpButton = (Button) findViewById(R.id.pbk_passport_exp_btn);
		passportExpButton.setOnClickListener(this);

		visaExpButton = (Button) findViewById(R.id.pbk_visa_exp_btn);
		visaExpButton.setOnClickListener(this);

		userIdEdit = (EditText) findViewById(R.id.pbk_choose_user_id_edttxt);

		passwordEdit = (EditText) findViewById(R.id.pbk_password_edttxt);
		retypePasswordEdit = (EditText) findViewById(R.id.pbk_retype_password_edttxt);

		firstNameEdit = (EditText) findViewById(R.id.pbk_firstname_edit);
		lastNameEdit = (EditText) findViewById(R.id.pbk_lastname_edit);
		emiratesIdEdit = (EditText) findViewById(R.id.pbk_emiratesid_edit);
		passportIdEdit = (EditText) findViewById(R.id.pbk_passportid_edit);
		visaIdEdit = (EditText) findViewById(R.id.pbk_visaid_edit);
		address1Edit = (EditText) findViewById(R.id.pbk_address1_edit);
		address2Edit = (EditText) findViewById(R.id.pbk_address2_edit);
		cityEdit = (EditText) findViewById(R.id.pbk_city_edit);
		poBoxEdit = (EditText) findViewById(R.id.pbk_poboxt_edit);
		mobileEdit = (EditText) findViewById(R.id.pbk_mobile_no_edit);
		retypeMobileEdit = (EditText) findViewById(R.id.pbk_mobile_no_edit2);
		emailEdit = (EditText) findViewById(R.id.pbk_email_edit);
		retypeEmailEdit = (EditText) findViewById(R.id.pbk_email_edit2);
		homeTelEdit = (EditText) findViewById(R.id.pbk_home_tel_no_edit);
		officeTelEdit = (EditText) findViewById(R.id.pbk_office_tel_edit);

		nameEdit = (EditText) findViewById(R.id.pbk_name_edit);

		registerButton = (Button) findViewById(R.id.property_register_btn);
		registerButton.setOnClickListener(this);

		if (loginFlag.equals("yes")) {

			preferences = PreferenceHelper.getPreferences(this,
					"LOGINPREFERENCES", 0);
			preferences.getString("TENANTNUMBER", "");
			preferences.getString("USERNAME", "");
			preferences.getString("PASSWORD", "");

		} else if (loginFlag.equals("no")) {

		}
		// Starts the country load only if a network is connected. Otherwise the list holds just
		// "Select", and the nationality button stays inert.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			new CountryLoadTask().execute();
		} else {
			TouchIdDialogs.showDismissDialog(
					PropertyBookRegisterActivity.this,
					"Alert - Property Booking@NetworkConnection not available.", false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialog ids: 0 is the date picker, 103 the nationality list. The picker is never
		// removed, so later showDialog(0) calls reuse the first one built. The list is removed on
		// Done or cancel, so each opening rebuilds it from the current names and selection.
		switch (id) {
		case 0:
			return new DatePickerDialog(PropertyBookRegisterActivity.this,
					R.style.DateDialogTheme, dateSetListener, expiryYear,
					expiryMonth, expiryDay);
		case 103:
			nationalityDialog = new Dialog(PropertyBookRegisterActivity.this);

			nationalityDialog.setCancelable(true);
			nationalityDialog.setCanceledOnTouchOutside(true);
			nationalityDialog.getWindow();
			// requestWindowFeature has to come before setContentView, which is the order used
			// here.
			nationalityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			nationalityDialog.setContentView(R.layout.custom_spinner);
			nationalityDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			nationalityListView = (ListView) nationalityDialog
					.findViewById(R.id.spinnerListview);

			Button doneBtn = (Button) nationalityDialog
					.findViewById(R.id.doneBtn);

			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
					PropertyBookRegisterActivity.this,
					R.layout.simple_list_item_single_choice, nationalityNames);
			nationalityListView.setAdapter(adapter1);
			// Re-checks the row chosen earlier, since the dialog is rebuilt on each opening.
			nationalityListView.setItemChecked(selectedNationalityIndex, true);
			nationalityListView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Enter and exit tracking are wrapped in try/finally so that the exit
							// call pairs with the enter call even on the early session return.
							app.http.state.ClickTracker.onItemClickEnter(view, position);
							try {
								if (SessionManager.sessionExpired) {
									SessionManager.sessionExpired = false;
									return;
								}
								// Only records the position; the button text and code change on
								// Done. Cancelling keeps this index, so the next opening checks
								// the row even though the button still shows the old text.
								selectedNationalityIndex = position;
							} finally {
								app.http.state.ClickTracker.onItemClickExit();
							}
						}
					});

			doneBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					app.http.state.ClickTracker.onClickEnter(v);
					try {
						if (SessionManager.sessionExpired) {
							SessionManager.sessionExpired = false;
							return;
						}
						// Shows the chosen name, then scans all records for a key equal to that
						// text. For example, a record with NATIO "N" and LAND1 "C" also holds the
						// entry N→C, so confirming "N" sets nationalityCode to "C". The loop does
						// not stop early, so the last match wins.
						nationalityButton
								.setText(nationalityNames
										.get(selectedNationalityIndex));

						HashMap<String, String> temp = new HashMap<String, String>();

						for (int i = 0; i < countryRecords.size(); i++) {
							temp = countryRecords.get(i);
							if (temp.containsKey(nationalityButton
									.getText().toString().trim())) {
								nationalityCode = temp
										.get(nationalityButton.getText()
												.toString().trim());
							}
						}

						nationalityDialog.dismiss();
						// Removing the managed dialog makes the next showDialog(103) call
						// onCreateDialog again, rather than reshowing a stale list.
						removeDialog(103);
					} finally {
						app.http.state.ClickTracker.onClickExit();
					}
				}
			});

			nationalityDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancel also removes the dialog so that it is rebuilt next time; the button
					// text and code stay as they were.
					nationalityDialog.dismiss();
					removeDialog(103);
				}
			});
			return nationalityDialog;
		}
		return null;
	}

	/**
	 * Loads country records once per call: onPreExecute clears the static lists on the UI thread,
	 * doInBackground fills countryRecords, and onPostExecute appends names to the pick list.
	 */
	public class CountryLoadTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			// API level 21 and above get the material alert theme; older devices use the default
			// dialog style.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				countryProgress = new ProgressDialog(
						PropertyBookRegisterActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else
				countryProgress = new ProgressDialog(
						PropertyBookRegisterActivity.this);

			countryProgress.setMessage("" + getString(R.string.plzWait));
			countryProgress.setCancelable(false);
			countryProgress.show();

			countryCache.clear();
			countryNameCache.clear();
			countryCodeCache.clear();
			countryRecords.clear();
			countryIndex.clear();
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {

				// The header carries empty credentials, and the operation element has no
				// parameters because element is empty.
				String userName = "";
				String password = "";
				String partnerId = "";

				String element = "";

				String user = "<Username>" + userName + "</Username><Password>"
						+ password + "</Password><PartnerID>" + partnerId
						+ "</PartnerID>";

				String method = "<GetSPFM_ENQUIRY_PARAMETERS xmlns=\"http://tempuri.org/\">"
						+ element + "</GetSPFM_ENQUIRY_PARAMETERS>";

				String res = WebServiceUtils.invokeSoapService(user, method,
						PropertyBookRegisterActivity.this);
				XmlParser parser = new XmlParser();

				Document doc = parser.parseXml(res.toString());

				// Only CountryNames elements become records; a response without them leaves the
				// list empty, and the nationality button then does nothing.
				NodeList nList = doc.getElementsByTagName("CountryNames");

				if (nList.getLength() != 0) {
					for (int i = 0; i < nList.getLength(); i++) {
						Element e = (Element) nList.item(i);
						HashMap<String, String> s = new HashMap<String, String>();

						s.put("MANDT", parser.getChildText(e, "MANDT"));
						s.put("SPRAS", parser.getChildText(e, "SPRAS"));
						s.put("LAND1", parser.getChildText(e, "LAND1"));
						s.put("LANDX", parser.getChildText(e, "LANDX"));
						s.put("NATIO", parser.getChildText(e, "NATIO"));
						s.put("LANDX50", parser.getChildText(e, "LANDX50"));
						s.put("NATIO50", parser.getChildText(e, "NATIO50"));
						s.put("PRQ_SPREGT",
								parser.getChildText(e, "PRQ_SPREGT"));
						// Adds the NATIO-to-LAND1 lookup entry that the Done button relies on.
						s.put(parser.getChildText(e, "NATIO"),
								parser.getChildText(e, "LAND1"));
						countryRecords.add(s);
					}
				}
			} catch (Exception e) {
				// Exceptions are swallowed; records added before the failure remain, so the list
				// can be partial.
				e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (countryProgress != null && countryProgress.isShowing())
				countryProgress.dismiss();

			// Appends after the placeholder; since this task does not clear nationalityNames,
			// onCreate's reset is what keeps names from doubling.
			if (countryRecords.size() != 0) {
				for (int i = 0; i < countryRecords.size(); i++) {
					nationalityNames.add(countryRecords.get(i).get(
							"NATIO"));
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the toolbar shows no menu entries.
		return true;
	}

	@Override
	public void onClick(View oSelectedCtrl) {
		app.http.state.ClickTracker.onClickEnter(oSelectedCtrl);
		try{
		if (SessionManager.sessionExpired) {
			SessionManager.sessionExpired = false;
			return;
		}
		if (oSelectedCtrl == registerButton) {

			// Credentials are read before the mode branch because both modes validate them first.
			loginUserId = userIdEdit.getEditableText().toString().trim();
			loginPassword = passwordEdit.getEditableText().toString().trim();
			retypedPassword = retypePasswordEdit.getEditableText().toString()
					.trim();

			mobile = mobileEdit.getEditableText().toString().trim();

			// confirmedMobile changes only on non-empty input; the empty check below stops
			// submission before a stale value could be sent.
			if (!mobile.equals("")) {
				confirmedMobile = mobile;
			}
			email = emailEdit.getEditableText().toString().trim();

			officeTel = officeTelEdit.getEditableText().toString().trim();

			if (!officeTel.equals("")) {
				officeTelNo = officeTel;
			}
			homeTel = homeTelEdit.getEditableText().toString().trim();

			if (!homeTel.equals("")) {
				homeTelNo = homeTel;
			}

			address1 = address1Edit.getEditableText().toString().trim();
			address2 = address2Edit.getEditableText().toString().trim();
			city = cityEdit.getEditableText().toString().trim();
			poBox = poBoxEdit.getEditableText().toString().trim();

			// Individual branch: reads identity fields and both retype fields, and blanks the
			// corporate-only values so the request sends them empty.
			if (individualMode) {
				firstName = firstNameEdit.getEditableText().toString().trim();
				lastName = lastNameEdit.getEditableText().toString().trim();
				emiratesId = emiratesIdEdit.getEditableText().toString().trim();
				nationality = nationalityButton.getText().toString().trim();
				passportId = passportIdEdit.getEditableText().toString().trim();
				passportExpiry = passportExpButton.getText().toString().trim();
				visaId = visaIdEdit.getEditableText().toString().trim();
				visaExpiry = visaExpButton.getText().toString().trim();

				retypeMobile = retypeMobileEdit.getEditableText().toString()
						.trim();

				retypeEmail = retypeEmailEdit.getEditableText().toString()
						.trim();

				// Always mirrors the retyped mobile; it is compared with confirmedMobile in the
				// mismatch check.
				confirmedRetypeMobile = retypeMobile;

				fullName = "";
				companyName = "";
				tradeLicenseNo = "";
				Pattern pattern;
				Matcher matcher;
				Matcher matcher2;
				final String EMAIL_PATTERN = "^([a-zA-Z0-9_.-])+@{1}([a-zA-Z0-9_.-])+.{2}([a-zA-Z])+";
		 
				pattern = Pattern.compile(EMAIL_PATTERN);
				matcher = pattern.matcher(email);
				matcher2 = pattern.matcher(retypeEmail);
				
				// The first failing check shows its message and stops; the order is user id,
				// availability, passwords, identity, address, mobile, then email, so the user sees
				// one message at a time.
				if (loginUserId.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter User ID.",
									false);
				} else if (userExistsResult.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please check the user availability.",
									false);
				} else if (loginPassword.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Password.",
									false);
				} else if (retypedPassword.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Re-type Password.",
									false);
				} else if (!loginPassword.equals("") && !retypedPassword.equals("")
						&& !loginPassword.equals(retypedPassword)) {
					TouchIdDialogs.showDismissDialog(
							PropertyBookRegisterActivity.this,
							"Alert - Property Booking@Password mismatch.",
							false);
				} else if (firstName.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter First Name.",
									false);
				} else if (lastName.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Last Name.",
									false);
				} else if (emiratesId.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Emirates ID.",
									false);
				} else if (nationality.equals("Select")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please select Nationality.",
									false);
				} else if (passportId.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Passport Id.",
									false);
				} else if (passportExpiry.equals("Select")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please select Passport Expiry Date.",
									false);
				} else if (visaId.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Visa Id.",
									false);
				} else if (visaExpiry.equals("Select")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please select Visa Expiry Date.",
									false);
				} else if (address1.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Address1.",
									false);
				} else if (address2.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Address2.",
									false);
				} else if (city.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter city.",
									false);
				} else if (poBox.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter P.O.Box.",
									false);
				} else if (mobile.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please provide valid Mobile number.",
									false);
				} else if (retypeMobile.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please Re-type Mobile number.",
									false);
				} else if (!mobile.equals("") && !retypeMobile.equals("")
						&& !confirmedMobile.equals(confirmedRetypeMobile)) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Moblie number mismatch. Please provide correct mobile number.",
									false);
				} else if (!matcher.matches() || email.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please provide valid Email id.",
									false);
				} else if (!matcher2.matches() || retypeEmail.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Please provide valid Re-Type Email id.",
									false);
				} else if (matcher.matches() && !email.equals("") && matcher2.matches() && !retypeEmail.equals("")
						&& !email.equals(retypeEmail)) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Email Id mismatch. Please provide valid Email id.",
									false);
				} else {
					// Network is checked again at submit time, because the connection may have
					// dropped since the screen loaded.
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetworkInfo = connectivityManager
							.getActiveNetworkInfo();

					if (activeNetworkInfo != null
							&& activeNetworkInfo.isConnected()) {
						new RegisterUserTask().execute();
					} else {
						TouchIdDialogs.showDismissDialog(
								PropertyBookRegisterActivity.this,
								"Alert - Property Booking@NetworkConnection not available.", false);
					}
				}
			} else if (corporateMode) {
				// In corporate mode the first and last name fields are relabeled, so their text is
				// read as company name and trade licence number.
				companyName = firstNameEdit.getEditableText().toString().trim();
				tradeLicenseNo = lastNameEdit.getEditableText().toString()
						.trim();

				firstName = "";
				lastName = "";
				emiratesId = "";
				nationality = "";
				passportId = "";
				passportExpiry = "";
				visaId = "";
				visaExpiry = "";
				// Taken from the name field shown only in corporate mode; no check below requires
				// it.
				fullName = nameEdit.getEditableText().toString().trim();
				Pattern pattern;
				Matcher matcher;
				final String EMAIL_PATTERN = "^([a-zA-Z0-9_.-])+@{1}([a-zA-Z0-9_.-])+.{2}([a-zA-Z])+";
		 
				pattern = Pattern.compile(EMAIL_PATTERN);
				matcher = pattern.matcher(email);

				if (loginUserId.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter User ID.",
									false);
				} else if (userExistsResult.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please check the user availability.",
									false);
				} else if (loginPassword.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Password.",
									false);
				} else if (retypedPassword.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Re-type Password.",
									false);
				} else if (!loginPassword.equals("") && !retypedPassword.equals("")
						&& !loginPassword.equals(retypedPassword)) {
					TouchIdDialogs.showDismissDialog(
							PropertyBookRegisterActivity.this,
							"Alert - Property Booking@Password mismatch.",
							false);
				} else if (companyName.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Company Name.",
									false);
				} else if (tradeLicenseNo.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Trade License No.",
									false);
				} else if (address1.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Address1.",
									false);
				} else if (address2.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter Address2.",
									false);
				} else if (city.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter city.",
									false);
				} else if (poBox.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please enter P.O.Box.",
									false);
				} else if (!matcher.matches() && !email.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please provide valid Email id.",
									false);
				} else if (officeTel.equals("")) {
					TouchIdDialogs
							.showDismissDialog(
									PropertyBookRegisterActivity.this,
									"Alert - Property Booking@Please provide valid Office Tel No.",
									false);
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetworkInfo = connectivityManager
							.getActiveNetworkInfo();

					if (activeNetworkInfo != null
							&& activeNetworkInfo.isConnected()) {
						new RegisterUserTask().execute();
					} else {
						TouchIdDialogs.showDismissDialog(
								PropertyBookRegisterActivity.this,
								"Alert - Property Booking@NetworkConnection not available.", false);
					}
				}
			}
		} else if (oSelectedCtrl == individualButton) {
			// Switching mode resets userExistsResult, forcing a new availability check, and clears
			// every input so that no values carry over between modes.
			individualMode = true;
			corporateMode = false;
			userExistsResult = "";
			individualButton.setTextColor(getResources().getColor(
					R.color.text_color_black));
			individualButton
					.setBackgroundResource(R.drawable.segmentedcontrolleft_s);
			individualButton.setTypeface(null, Typeface.BOLD);

			corporateButton
					.setBackgroundResource(R.drawable.segmentedcontrolright);
			corporateButton.setTextColor(getResources().getColor(
					R.color.text_lable_color));
			corporateButton.setTypeface(null, Typeface.NORMAL);

			informationTitle.setText("Personal Information");
			firstNameLabel.setText("First Name");
			lastNameLabel.setText("Last Name");

			firstNameEdit.setHint("First Name");
			lastNameEdit.setHint("Last Name");

			mobileStar.setVisibility(View.VISIBLE);
			emailStar.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the mark's space in the row, while the corporate switch uses VISIBLE
			// for it.
			officeStar.setVisibility(View.INVISIBLE);

			emiratesLayout.setVisibility(View.VISIBLE);
			nationalityLayout.setVisibility(View.VISIBLE);
			passportIdLayout.setVisibility(View.VISIBLE);
			passportExpLayout.setVisibility(View.VISIBLE);
			visaIdLayout.setVisibility(View.VISIBLE);
			visaExpLayout.setVisibility(View.VISIBLE);
			homeNoLayout.setVisibility(View.VISIBLE);

			retypeMobileRow.setVisibility(View.VISIBLE);
			retypeEmailRow.setVisibility(View.VISIBLE);

			emiratesDivider.setVisibility(View.VISIBLE);
			nationalityDivider.setVisibility(View.VISIBLE);
			passportIdDivider.setVisibility(View.VISIBLE);
			passportExpDivider.setVisibility(View.VISIBLE);
			visaIdDivider.setVisibility(View.VISIBLE);
			visaExpDivider.setVisibility(View.VISIBLE);
			retypeMobileDivider.setVisibility(View.VISIBLE);
			retypeEmailDivider.setVisibility(View.VISIBLE);
			homeNoDivider.setVisibility(View.VISIBLE);

			nameLayout.setVisibility(View.GONE);

			userIdEdit.setText("");
			passwordEdit.setText("");
			retypePasswordEdit.setText("");

			nameEdit.setText("");

			firstNameEdit.setText("");
			lastNameEdit.setText("");
			emiratesIdEdit.setText("");
			nationalityButton.setText("Select");
			passportIdEdit.setText("");
			passportExpButton.setText("Select");
			visaIdEdit.setText("");
			visaExpButton.setText("Select");
			address1Edit.setText("");
			address2Edit.setText("");
			cityEdit.setText("");
			poBoxEdit.setText("");
			mobileEdit.setText("");
			retypeMobileEdit.setText("");
			emailEdit.setText("");
			retypeEmailEdit.setText("");
			homeTelEdit.setText("");
			officeTelEdit.setText("");
		} else if (oSelectedCtrl == corporateButton) {
			// Mirror of the individual switch: hides identity, expiry, retype and home rows, shows
			// the name row and the office mark, and clears all inputs.
			corporateMode = true;
			individualMode = false;

			userExistsResult = "";

			individualButton.setTextColor(getResources().getColor(
					R.color.text_lable_color));
			individualButton
					.setBackgroundResource(R.drawable.segmentedcontrolleft);
			individualButton.setTypeface(null, Typeface.NORMAL);

			corporateButton
					.setBackgroundResource(R.drawable.segmentedcontrolright_s);
			corporateButton.setTextColor(getResources().getColor(
					R.color.text_color_black));
			corporateButton.setTypeface(null, Typeface.BOLD);

			informationTitle.setText("Company Information");
			firstNameLabel.setText("Company\nName");
			lastNameLabel.setText("Trade\nLicense No");

			firstNameEdit.setHint("Company\nName");
			lastNameEdit.setHint("Trade\nLicense No");

			mobileStar.setVisibility(View.INVISIBLE);
			emailStar.setVisibility(View.INVISIBLE);
			officeStar.setVisibility(View.VISIBLE);

			emiratesLayout.setVisibility(View.GONE);
			nationalityLayout.setVisibility(View.GONE);
			passportIdLayout.setVisibility(View.GONE);
			passportExpLayout.setVisibility(View.GONE);
			visaIdLayout.setVisibility(View.GONE);
			visaExpLayout.setVisibility(View.GONE);
			homeNoLayout.setVisibility(View.GONE);

			retypeMobileRow.setVisibility(View.GONE);
			retypeEmailRow.setVisibility(View.GONE);

			emiratesDivider.setVisibility(View.GONE);
			nationalityDivider.setVisibility(View.GONE);
			passportIdDivider.setVisibility(View.GONE);
			passportExpDivider.setVisibility(View.GONE);
			visaIdDivider.setVisibility(View.GONE);
			visaExpDivider.setVisibility(View.GONE);
			retypeMobileDivider.setVisibility(View.GONE);
			retypeEmailDivider.setVisibility(View.GONE);
			homeNoDivider.setVisibility(View.GONE);

			nameLayout.setVisibility(View.VISIBLE);
			userIdEdit.setText("");
			passwordEdit.setText("");
			retypePasswordEdit.setText("");

			nameEdit.setText("");

			firstNameEdit.setText("");
			lastNameEdit.setText("");
			emiratesIdEdit.setText("");
			nationalityButton.setText("Select");
			passportIdEdit.setText("");
			passportExpButton.setText("Select");
			visaIdEdit.setText("");
			visaExpButton.setText("Select");
			address1Edit.setText("");
			address2Edit.setText("");
			cityEdit.setText("");
			poBoxEdit.setText("");
			mobileEdit.setText("");
			retypeMobileEdit.setText("");
			emailEdit.setText("");
			retypeEmailEdit.setText("");
			homeTelEdit.setText("");
			officeTelEdit.setText("");
		} else if (oSelectedCtrl == passportExpButton) {
			// Sets the target before showing the shared picker, so the date set lands on the
			// passport button.
			expiryTarget = "passportexp";
			showDialog(0);
		} else if (oSelectedCtrl == visaExpButton) {
			expiryTarget = "visaexp";
			showDialog(0);
		} else if (oSelectedCtrl == nationalityButton) {
			// Opens the list only after countries have loaded, meaning more entries than the
			// placeholder.
			if (nationalityNames.size() > 1) {
				showDialog(103);
			}
		} else if (oSelectedCtrl == checkAvailableButton) {
			// Stores the id in the static field that UserExistsTask reads on its worker thread.
			loginUserId = userIdEdit.getEditableText().toString().trim();
			if (loginUserId.equals("")) {
				TouchIdDialogs
						.showDismissDialog(
								PropertyBookRegisterActivity.this,
								"Alert - Property Booking@Please enter User ID.",
								false);
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetworkInfo != null
						&& activeNetworkInfo.isConnected()) {
					new UserExistsTask().execute();
				} else {
					TouchIdDialogs.showDismissDialog(
							PropertyBookRegisterActivity.this,
							"Alert - Property Booking@NetworkConnection not available.", false);
				}
			}
		} else if (oSelectedCtrl == termsCheckBox) {
			// Toggles both the image and termsAccepted, so the two stay in step.
			if (termsAccepted == false) {
				termsCheckBox.setBackgroundResource(R.drawable.checktick_s);
				termsAccepted = true;
			} else {
				termsCheckBox.setBackgroundResource(R.drawable.checktick);
				termsAccepted = false;
			}
		} else if (oSelectedCtrl == termsLink) {
			// Opens the terms page in an external viewer through ACTION_VIEW.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.property-portal.example/footer/terms-and-conditions-payment-credit-card"));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	} finally {
		app.http.state.ClickTracker.onClickExit();
	}
}

	/**
	 * Two-step registration: the first call returns the partner text, and only if that passes the
	 * X check does a second call create the login, whose User elements fill registeredUsers.
	 */
	public class RegisterUserTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				registerProgress = new ProgressDialog(
						PropertyBookRegisterActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else
				registerProgress = new ProgressDialog(
						PropertyBookRegisterActivity.this);

			registerProgress.setMessage("" + getString(R.string.plzWait));
			registerProgress.setCancelable(false);
			registerProgress.show();

			// Clears the previous attempt's results so that stale values cannot be read as success
			// in onPostExecute.
			registeredUsers.clear();
			registeredPartnerId = "";
		}

		NodeList responseUsers;

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// User input is escaped before it goes into the XML request
				String userName = TextUtils.htmlEncode(loginUserId);
				String password = TextUtils.htmlEncode(loginPassword);

				String partnerId = "";

				String user = "<Username>" + userName + "</Username><Password>"
						+ password + "</Password><PartnerID>" + partnerId
						+ "</PartnerID>";

				// nationalityCode and the two expiry texts are inserted without encoding; they
				// come from the loaded records and the picker's digits, or are empty in corporate
				// mode.
				String method = "<SETSPFM_BP_REGISTER xmlns=\"http://tempuri.org/\">"
		
						// Personal Information
		
						+ "<sFirstName>" + TextUtils.htmlEncode(firstName) + "</sFirstName>"
		
						+ "<sLastName>" + TextUtils.htmlEncode(lastName) + "</sLastName>"
		
						+ "<sOrgName>" + TextUtils.htmlEncode(companyName) + "</sOrgName>"
		
						+ "<sMobile>" + TextUtils.htmlEncode(confirmedMobile) + "</sMobile>"
		
						+ "<sEmail>" + TextUtils.htmlEncode(email) + "</sEmail>"
		
						+ "<sHomeTelNo>" + TextUtils.htmlEncode(homeTelNo) + "</sHomeTelNo>"
		
						+ "<sOfficeTelNo>" + TextUtils.htmlEncode(officeTelNo) + "</sOfficeTelNo>"
		
						+ "<sFaxNo>" + "" + "</sFaxNo>"
		
						+ "<sName>" + TextUtils.htmlEncode(fullName) + "</sName>"
		
						+ "<sPrefLang>" + "" + "</sPrefLang>"
		
						+ "<sContactMode>" + "" + "</sContactMode>"
		
						// Nationality
		
						+ "<sNationality>" + nationalityCode + "</sNationality>"
		
						// Address
		
						+ "<sAddress1>" + TextUtils.htmlEncode(address1) + "</sAddress1>"
		
						+ "<sAddress2>" + TextUtils.htmlEncode(address2) + "</sAddress2>"
		
						+ "<sCity>" + TextUtils.htmlEncode(city) + "</sCity>"
		
						+ "<sPOBox>" + TextUtils.htmlEncode(poBox) + "</sPOBox>"
		
						+ "<sCountry>" + nationalityCode + "</sCountry>"
		
						// Identification Information
		
						+ "<sEmiratesID>" + TextUtils.htmlEncode(tradeLicenseNo) + "</sEmiratesID>"
		
						+ "<sTradeLicence>" + TextUtils.htmlEncode(passportId) + "</sTradeLicence>"
		
						+ "<dtPassportExpDate>" + passportExpiry
		
						+ "</dtPassportExpDate>" + "<sVisa>" + TextUtils.htmlEncode(visaId) + "</sVisa>"
		
						+ "<dtVisaExpDate>" + visaExpiry + "</dtVisaExpDate>"
		
						+ "</SETSPFM_BP_REGISTER>";

				soapResponse = WebServiceUtils.invokeSoapService(user, method,
						PropertyBookRegisterActivity.this);

				String confirm = soapResponse.toString();
				// Html.fromHtml turns the response into plain text, resolving entities and
				// dropping tags, before the X check.
				Spanned result = Html.fromHtml(confirm);
				confirm = result.toString();

				// Text without an uppercase X becomes the partner id. Text with an X leaves
				// registeredPartnerId empty and skips user creation, which onPostExecute reports
				// as not generated.
				if (!confirm.contains("X")) {
					String partnerId2 = "";
					registeredPartnerId = confirm;

					String userName2 = "";
					String password2 = "";

					String user2 = "<Username>" + userName2 + "</Username><Password>"
							+ password2 + "</Password><PartnerID>" + partnerId2
							+ "</PartnerID>";

					// Sends the chosen user id, the password and the new partner id; the partner
					// id is inserted as received.
					String method2 = "<SetAD_CheckAndCreateUser xmlns=\"http://tempuri.org/\">"
							+ "<sUserID>" + TextUtils.htmlEncode(loginUserId) + "</sUserID>" + "<sPwd>"
							+ TextUtils.htmlEncode(loginPassword) + "</sPwd>" + "<sPartner>"
							+ registeredPartnerId + "</sPartner>"
							+ "</SetAD_CheckAndCreateUser>";

					String res2 = WebServiceUtils.invokeSoapService(user2,
							method2, PropertyBookRegisterActivity.this);

					XmlParser parser = new XmlParser();

					Document doc2 = parser.parseXml(res2.toString());

					// Any User element in the second response counts as a created login.
					responseUsers = doc2.getElementsByTagName("User");

					HashMap<String, String> map = new HashMap<String, String>();

					if (responseUsers.getLength() != 0) {
						for (int i = 0; i < responseUsers.getLength(); i++) {
							Element e2 = (Element) responseUsers.item(i);

							map.put("ArabicName",
									parser.getChildText(e2, "ArabicName"));

							map.put("BpName", parser.getChildText(e2, "BpName"));

							map.put("PrefLang",
									parser.getChildText(e2, "PrefLang"));

							map.put("Title", parser.getChildText(e2, "Title"));

							map.put("Type", parser.getChildText(e2, "Type"));

							map.put("DgUser", parser.getChildText(e2, "DgUser"));

							map.put("EMail", parser.getChildText(e2, "EMail"));

							map.put("LmUser", parser.getChildText(e2, "LmUser"));

							map.put("Mobile", parser.getChildText(e2, "Mobile"));

							map.put("pmUser", parser.getChildText(e2, "pmUser"));

							map.put("tenantNumber",
									parser.getChildText(e2, "tenantNumber"));

							registeredUsers.add(map);
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are swallowed; the outcome is then judged only from
				// registeredPartnerId and registeredUsers.
				e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (registerProgress != null && registerProgress.isShowing())
				registerProgress.dismiss();

			// Three outcomes: a partner id with users gives the success dialog, a partner id
			// without users gives the exists message, and no partner id gives the not-generated
			// message.
			if (registeredPartnerId != null && !registeredPartnerId.equals("")) {
				if (registeredUsers.size() != 0) {
					AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
							PropertyBookRegisterActivity.this);
					alertDialogBuilder1.setTitle("Alert - Property Booking");
					alertDialogBuilder1.setCancelable(false);
					alertDialogBuilder1.setMessage("Registered successfully.");
					// OK clears the form and writes each user entry to preferences; with several
					// entries, later ones overwrite the same keys.
					alertDialogBuilder1.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									userIdEdit.setText("");
									passwordEdit.setText("");
									retypePasswordEdit.setText("");

									nameEdit.setText("");

									firstNameEdit.setText("");
									lastNameEdit.setText("");
									emiratesIdEdit.setText("");
									nationalityButton.setText("Select");
									passportIdEdit.setText("");
									passportExpButton.setText("Select");
									visaIdEdit.setText("");
									visaExpButton.setText("Select");
									address1Edit.setText("");
									address2Edit.setText("");
									cityEdit.setText("");
									poBoxEdit.setText("");
									mobileEdit.setText("");
									retypeMobileEdit.setText("");
									emailEdit.setText("");
									retypeEmailEdit.setText("");
									homeTelEdit.setText("");
									officeTelEdit.setText("");

									for (int i = 0; i < registeredUsers.size(); i++) {
										String name = registeredUsers
												.get(i).get("BpName");

										String mobile = registeredUsers
												.get(i).get("Mobile");

										String email = registeredUsers
												.get(i).get("EMail");

										String tenantNumber = registeredUsers
												.get(i).get("tenantNumber");

										// Writes to LOGINPREFERENCES, the same store onCreate
										// opens when started with login "yes".
										PreferenceHelper pref = PreferenceHelper.getPreferences(
												PropertyBookRegisterActivity.this,
												"LOGINPREFERENCES", 0);
										// Editor is used to make changes
										// in Shared Preferences
										SharedPreferences.Editor edit = pref.edit();
										// Storing Data using Keys and pair
										// values
										edit.putString("NAME", name);

										edit.putString("EMAIL", email);

										edit.putString("MOBILENUMBER", mobile);

										edit.putString("TENANTNUMBER",
												tenantNumber);

										edit.putString("USERNAME", loginUserId);

										edit.putString("PASSWORD",
												loginPassword);

										// apply writes asynchronously, so the handler does not
										// block on disk.
										edit.apply();
									}
								}
							});

					AlertDialog alertDialog1 = alertDialogBuilder1.create();
					alertDialog1.show();
				} else {
					TouchIdDialogs.showDismissDialog(
							PropertyBookRegisterActivity.this,
							"Alert - Property Booking@User Id Or Tenant No already exists.",
							false);
				}
			} else {
				TouchIdDialogs
						.showDismissDialog(
								PropertyBookRegisterActivity.this,
								"Alert - Property Booking@User Id Or Tenant No not generated.",
								false);
			}
		}
	}

	/**
	 * Result of the availability check: empty means unchecked or the user exists, and "false" lets
	 * registration pass. Any other non-empty text also passes validation, but shows no message.
	 */
	String userExistsResult = "";

	public class UserExistsTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				userCheckProgress = new ProgressDialog(
						PropertyBookRegisterActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else
				userCheckProgress = new ProgressDialog(
						PropertyBookRegisterActivity.this);

			userCheckProgress.setMessage("" + getString(R.string.plzWait));
			userCheckProgress.setCancelable(false);
			userCheckProgress.show();

			userExistsResult = "";
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {

				// The id goes in the header's Username element, and the operation body carries no
				// parameters.
				String userName = TextUtils.htmlEncode(loginUserId);
				String password = "";
				String partnerId = "";

				String user = "<Username>" + userName + "</Username><Password>"
						+ password + "</Password><PartnerID>" + partnerId
						+ "</PartnerID>";

				String method = "<GETLDAP_USEREXISTS xmlns=\"http://tempuri.org/\">"
						+ "</GETLDAP_USEREXISTS>";

				String res = WebServiceUtils.invokeSoapService(user, method,
						PropertyBookRegisterActivity.this);
				XmlParser parser = new XmlParser();

				Document doc = parser.parseXml(res.toString());

				// If several response elements are present, the last one's result wins.
				NodeList nList = doc.getElementsByTagName("GETLDAP_USEREXISTSResponse");

				if (nList.getLength() != 0) {
					for (int i = 0; i < nList.getLength(); i++) {
						Element e = (Element) nList.item(i);
						userExistsResult = parser.getChildText(e,
								"GETLDAP_USEREXISTSResult");
					}
				}
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (userCheckProgress != null && userCheckProgress.isShowing())
				userCheckProgress.dismiss();

			// On "true" the result is reset to empty so that register stays blocked until a
			// different id is checked.
			if (userExistsResult.equals("true")) {
				TouchIdDialogs.showDismissDialog(
						PropertyBookRegisterActivity.this,
						"Alert - Property Booking@User Already Exists.", false);
				userExistsResult = "";
			} else if (userExistsResult.equals("false")) {
				TouchIdDialogs.showDismissDialog(
						PropertyBookRegisterActivity.this,
						"Alert - Property Booking@User not Exists.You can proceed.", false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Enter and exit tracking in try/finally, so the exit runs on every return path.
		app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);
		try{
		// The toolbar's up arrow arrives as android.R.id.home and acts as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	} finally {
		app.http.state.ClickTracker.onOptionsItemSelectedExit();
	}}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session started in onStart and ended in onStop, so each visible period is one
		// session.
		app.analytics.session.AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		app.analytics.session.AnalyticsTracker.endSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared session when this activity is destroyed.
		SessionManager.clearSession();
	}

	@Override
	public void onUserInteraction() {
		// Session handling applies only when started with login "yes". An expired session shows
		// the login dialog before the click reaches the views; the session is then refreshed on
		// every interaction.
		if (loginFlag.equals("yes")) {
			if (SessionManager.sessionExpired) {
				TouchIdDialogs.showLoginDialog(PropertyBookRegisterActivity.this,
						"Alert - Property Booking@Your session has been expired", false);
			}
			SessionManager.refreshSession();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the session each time the screen comes back to the foreground.
		SessionManager.refreshSession();
	}
}
