/*
 * Shows the signed-in account screen: a grid of transaction entries whose set is fetched from a
 * SOAP service, plus drawer and footer shortcuts to other screens. onCreate wires the click
 * handlers, reads the stored login values, fills buttonTitles with codes "1" to "7", and starts
 * ButtonsEnabledTask when a network is connected. That task's onPostExecute turns the returned
 * comma list of codes into buttonLabels and binds a TransactionsAdapter to the grid. Logout, from
 * the logout button or the back-key confirmation, runs LogoutTask, which shares progressDialog
 * with the first task. The SessionManager expiry flag is reset in onCreate and onPause, refreshed
 * on resume and on each touch, and checked in onUserInteraction.
 */
package com.braleria.booking.unregistered;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;

import app.analytics.session.AnalyticsTracker;

import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.NonContractsActivity;
import com.braleria.booking.payments.RecurringPaymentsActivity;
import com.braleria.booking.payments.SurveyScreenActivity;
import com.braleria.properties.booking.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransactionsScreenActivity extends SideMenuActivity implements OnClickListener {

	/**
	 * Both layouts are static, so they hold the views of the most recently created instance;
	 * onResume shows the footer and hides the drawer-open layout again each time the screen
	 * returns.
	 */
	public static LinearLayout drawerOpenLayout;
	public static LinearLayout footerLayout;
	private GridView servicesGrid;
	ProgressDialog progressDialog;
	static ArrayList<HashMap<String, String>> recentItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Maps each numeric code the service can return to a row label; the labels must match the
	 * switch cases in TransactionsAdapter character for character, or a tap on that row starts
	 * nothing.
	 */
	HashMap<String, String> buttonTitles = new HashMap<String, String>();
	public String buttonsEnabledMethod = "GET_ButtonsEnabled";
	/**
	 * Written on the background thread by ButtonsEnabledTask and read in its onPostExecute; if
	 * parsing finds no result element it stays "", which leads to the "No Accounts Found." dialog.
	 */
	String buttonsEnabledResult = "";

	TextView userNameText;
	String userName = "";
	/**
	 * Created empty in onCreate and appended to in onPostExecute; the adapter reads it by grid
	 * position, the same index used for rowIcons.
	 */
	ArrayList<String> buttonLabels;
	/**
	 * There are seven icons, one per code in buttonTitles, but they are picked by row position and
	 * not by code: if the service returns "3,5", row 0 shows "Recurring Payments" with the first
	 * icon and row 1 shows "Non Contract Payments" with the second.
	 */
	int[] rowIcons = {R.drawable.e_service_afterlogin,
			R.drawable.contracts_2,
			R.drawable.recurring_2,
			R.drawable.cheques_2,
			R.drawable.residential_search_ph2,
			R.drawable.cheques_ph2,
			R.drawable.faq_ph2, };

	/**
	 * Assigned from LOGINPREFERENCES in onCreate; the search handlers and both tasks read
	 * USERNAME, PASSWORD and TENANTNUMBER from it, and LogoutTask may clear it.
	 */
	PreferenceHelper prefs;
	TextView logoutButton;
	/**
	 * Taken from the "login" extra; onKeyDown offers the logout confirmation only when it equals
	 * "yes".
	 */
	String loginFlag = "";
	/**
	 * Both are written by LogoutTask in the background and read in its onPostExecute; onPreExecute
	 * resets them to "" before each run.
	 */
	String logoutResult = "";
	String soapResponse = "";
	RelativeLayout mainLayout;
	SharedPreferences feedbackPrefs3;
	ImageView menuOpenImage;
    protected Toolbar toolbar3;
	/**
	 * Read from feedback_Prefs; while a path is empty, tapping its drawer entry opens nothing.
	 */
	String surveyPath = "";
	String liveChatPath = "";
	LinearLayout liveChatImageLayout;
	LinearLayout liveChatTextLayout;
	LinearLayout notificationImageLayout;
	LinearLayout notificationTextLayout;
	LinearLayout feedbackTextLayout;
	LinearLayout feedbackImageLayout;
	String surveyStatus2;
	String liveChatStatus = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_layout_phase2);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId_phase2);
		footerLayout.setVisibility(View.VISIBLE);

		mainLayout = (RelativeLayout) findViewById(R.id.ll_Transactionscreen_mainlayout_phase2);

		PreferenceHelper.getPrefs(TransactionsScreenActivity.this, "WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE);

		//Feedback Menu in Navigation Menu Drawer Bar
		feedbackPrefs3 = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
		surveyStatus2 = feedbackPrefs3.getString("SurveyStatus", "");
		String surveyMsg = feedbackPrefs3.getString("SurveyMsg", "");
		surveyPath = feedbackPrefs3.getString("SurveyPath", "");
		Intent i = getIntent();
		String surveyFlag = i.getStringExtra("Survey");

		servicesGrid = (GridView) findViewById(R.id.simpleGridView);
		drawerOpenLayout = (LinearLayout) findViewById(R.id.ll_HomeScreenPhase2_DrawerOpen);
		drawerOpenLayout.setOnClickListener(this);
		drawerOpenLayout.setVisibility(View.GONE);

		LinearLayout linearLayout22 = (LinearLayout) findViewById(R.id.ll_pm_bottom_bar_phase2_searchHeader);
		LinearLayout linearLayout44 = (LinearLayout) findViewById(R.id.ll_pm_bottom_bar_phase2_AccountHeader);
		LinearLayout linearLayout33 = (LinearLayout) findViewById(R.id.ll_pm_bottom_bar_phase2_ProfileHeader);
		LinearLayout linearLayout55 = (LinearLayout) findViewById(R.id.ll_pm_bottom_bar_phase2_ServiceHeader);

		//code for feedback hide and show in navigation menu drawer bar
		feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
		feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);
		// The feedback entries stay hidden when SurveyStatus is "0" or missing (default ""); any
		// other value, for example "1", shows both layouts.
		if ((surveyStatus2!=null && surveyStatus2.equals("0"))||surveyStatus2.equals("")) {
			feedbackImageLayout.setVisibility(View.GONE);
			feedbackTextLayout.setVisibility(View.GONE);
		} else {
			feedbackImageLayout.setVisibility(View.VISIBLE);
			feedbackTextLayout.setVisibility(View.VISIBLE);
		}
		feedbackImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					// The survey popup opens only when a path was stored alongside the status.
					if(surveyPath!=null&&!surveyPath.equals("")){
						WebServiceUtils.showSurveyPopup(mainLayout,TransactionsScreenActivity.this,surveyPath);
					}
				} finally {
					ClickTracker.release();
				}
			}
		});

		//code for LiveChat hide and show in navigation menu drawer bar
		liveChatStatus = feedbackPrefs3.getString("LiveChatStatus", "");
		String liveChatMsg = feedbackPrefs3.getString("LiveChatMsg", "");
		liveChatPath = feedbackPrefs3.getString("LiveChatPath", "");
		liveChatImageLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_image);
		liveChatTextLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
		// Live chat follows the same rule as feedback: "0" or no stored value hides it, anything
		// else shows it.
		if ((liveChatStatus!=null && liveChatStatus.equals("0")) || liveChatStatus.equals("")) {
			liveChatImageLayout.setVisibility(View.GONE);
			liveChatTextLayout.setVisibility(View.GONE);
		} else {
			liveChatImageLayout.setVisibility(View.VISIBLE);
			liveChatTextLayout.setVisibility(View.VISIBLE);
		}
		liveChatImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					if(liveChatPath!=null&&!liveChatPath.equals("")){
						WebServiceUtils.showLiveChatPopup(mainLayout,TransactionsScreenActivity.this,liveChatPath);
					}
				} finally {
					ClickTracker.release();
				}
			}
		});

		//code for Notification in navigation menu drawer bar
		notificationImageLayout = (LinearLayout) findViewById(R.id.ll_menu_notification_transscreen_image);
		notificationTextLayout = (LinearLayout) findViewById(R.id.ll_menu_notification_transscreen_textview);
		// Notifications are shown unconditionally, unlike feedback and live chat.
		notificationImageLayout.setVisibility(View.VISIBLE);
		notificationTextLayout.setVisibility(View.VISIBLE);
		// Uses the same id as notificationImageLayout, so the handler lands on the image layout;
		// the text layout gets no handler.
		LinearLayout notificationLayout=(LinearLayout)findViewById(R.id.ll_menu_notification_transscreen_image);
		notificationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), NotificationsActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		// Reopens this same screen; with CLEAR_TOP and the default launch mode, Android finishes
		// the existing instance and everything above it and creates a new one, so onCreate runs
		// again and the grid is fetched anew.
		final LinearLayout accountLayout=(LinearLayout)findViewById(R.id.accountBtnLayout);
		accountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		// The search screen gets "yes@RES" plus the stored username and password; prefs is
		// assigned later in onCreate, but these handlers only run after onCreate returns, so it is
		// set by then.
		LinearLayout searchScreen=(LinearLayout)findViewById(R.id.searchBtnLayout);
		searchScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes@RES");
					myintent.putExtra("username", prefs.getString("USERNAME",""));
					myintent.putExtra("password", prefs.getString("PASSWORD",""));
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		// The footer image repeats its layout's handler so that a tap on either view opens the
		// same screen.
		ImageView imageView2=(ImageView)findViewById(R.id.searchImage);
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes@RES");
					myintent.putExtra("username", prefs.getString("USERNAME",""));
					myintent.putExtra("password", prefs.getString("PASSWORD",""));
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		// The service footer entry and its image both open the new service request screen with
		// "login" set to "yes".
		LinearLayout servicesLayout=(LinearLayout)findViewById(R.id.eService_BtnLayout);
		servicesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		ImageView imageView4=(ImageView)findViewById(R.id.eService_Image);
		imageView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		// The profile footer entry and its image both open the profile screen the same way.
		LinearLayout profileSceeen=(LinearLayout)findViewById(R.id.profileBtnLayout);
		profileSceeen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});
		ImageView imageView3=(ImageView)findViewById(R.id.profileImage);
		imageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		AnalyticsState.hasToolbar= true;
		AnalyticsState.hasDrawer= true;
		// The analytics flags are set first and then the inherited initMenuPanel sets up the side
		// menu for this activity; onResume calls initMenuPanel again.
		initMenuPanel(this);
		Intent intent = getIntent();
		loginFlag = intent.getStringExtra("login");

		logoutButton = (TextView) findViewById(R.id.log_out_button);
		logoutButton.setOnClickListener(this);

		this.toolbar3 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar3);
        // Hides the title and shows the up affordance, which setNavigationIcon then draws as the
        // menu button.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar3.setNavigationIcon(R.drawable.menubtn);

		userNameText = (TextView) findViewById(R.id.trans_user_name_textview);
		TextView dateText = (TextView) findViewById(R.id.trans_date_textview);

		menuOpenImage = (ImageView) findViewById(R.id.iv_menu_open);
		menuOpenImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					// drawerLayout is inherited from SideMenuActivity; the drawer opens from the
					// start edge, the left in left-to-right layouts.
					drawerLayout.openDrawer(Gravity.START);
				} finally {
					ClickTracker.release();
				}
			}
		});

		ImageView searchImage = (ImageView) findViewById(R.id.iv_transScreen_searchImage);
		searchImage.setVisibility(View.VISIBLE);
		searchImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				try {
					Intent myintent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes@RES");
					myintent.putExtra("username", prefs.getString("USERNAME",""));
					myintent.putExtra("password", prefs.getString("PASSWORD",""));
					startActivity(myintent);
				} finally {
					ClickTracker.release();
				}
			}
		});

		Calendar c = Calendar.getInstance();

		Date date = new Date();
		// "EEEE" gives the full weekday name and "MMMM" the full month name, both in the device's
		// default locale.
		String newFormat = new SimpleDateFormat("EEEE").format(date);
		String monthName = new SimpleDateFormat("MMMM").format(c.getTime());
		int day = c.get(Calendar.DAY_OF_MONTH);
		int year = c.get(Calendar.YEAR);

		// Clearing the flag here stops onUserInteraction from showing the expired-session dialog
		// on the first touch of a fresh screen.
		SessionManager.sessionExpired = false;
		// recentItems is static and outlives this instance, so it is emptied on every create;
		// buttonTitles is emptied right before it is refilled below.
		recentItems.clear();
		buttonTitles.clear();

		prefs = PreferenceHelper.getPrefs(TransactionsScreenActivity.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
		String tenantNumberFromPreferences = prefs.getString("TENANTNUMBER","");
		userName = prefs.getString("NAME", "");
		// userName first holds NAME for the hidden text view and is then overwritten with
		// USERNAME.
		userNameText.setText(userName);
		userNameText.setVisibility(View.GONE);
		userName = prefs.getString("USERNAME","");
		String password = prefs.getString("PASSWORD","");
		String tenantNumber = prefs.getString("TENANTNUMBER","");
		String customerNumberFromPreferences = prefs.getString("PMUSER","");
		String pmUserFromPreferences  = prefs.getString("DGUSER","");
		String userID = prefs.getString("LOGGEDIN_USER","");
		String serviceNameSpace = "http://tempuri.org/";
		String methodAction = serviceNameSpace + buttonsEnabledMethod;

		buttonTitles.put("1", "Services");
		buttonTitles.put("2", "Contracts");
		buttonTitles.put("3", "Recurring Payments");
		buttonTitles.put("4", "Cheques");
		buttonTitles.put("5", "Non Contract Payments");
		buttonTitles.put("6", "Account Statement");
		buttonTitles.put("7", "Surveys");

		// A new list on every create means a re-created screen starts with no rows until the task
		// refills it.
		buttonLabels = new ArrayList<>();
		buttonLabels.clear();

		final ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// The grid is fetched only on a connected network; otherwise an alert appears whose OK
		// hides the grid.
		if (networkInfo != null && networkInfo.isConnected()) {
			ButtonsEnabledTask buttonsEnabledTask = new ButtonsEnabledTask();
			buttonsEnabledTask.execute();
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
			dialogBuilder.setTitle("My Account");
			dialogBuilder.setMessage("Network connection not found.");
			dialogBuilder.setCancelable(false);

			dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int which) {

					servicesGrid.setVisibility(View.GONE);
					arg0.dismiss();
				}
			});

			AlertDialog deleteDialog = dialogBuilder.create();
			deleteDialog.show();
		}

		// The same offline condition as above, so when offline both the alert and this finish
		// dialog are shown.
		if (networkInfo == null || !networkInfo.isConnected()) {
			TouchIdDialogs.showFinishDialog(TransactionsScreenActivity.this, "Network connection not found.", false);
		}
	}

	// Escapes user values placed into the SOAP request body
	private static String escapeXml(String value) {
		// TextUtils.htmlEncode turns <, >, &, ' and " into entities, e.g. "a<b" becomes "a&lt;b",
		// so a stored value cannot break the surrounding tags; null is returned as null, which
		// string concatenation then writes as "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Adapts the list of visible labels to grid cells; getItem returns the label and getItemId
	 * returns the position itself.
	 */
	public class TransactionsAdapter extends BaseAdapter {

		private ArrayList<String> items;
		private LayoutInflater inflater;

		public TransactionsAdapter(Context pContext, ArrayList<String> pitems) {
			items = pitems;
			inflater = LayoutInflater.from(pContext);
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int pos) {

			return items.get(pos);
		}

		@Override
		public long getItemId(int pos) {

			return pos;
		}

		class ViewHolder
		{
			TextView nameText;
			ImageView arrowImage;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Inflates a row only when no recycled view is offered; the ViewHolder in the tag
			// saves repeated findViewById calls on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.trans_row_phase2, null);
				viewHolder = new ViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
				viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_img);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.nameText.setText(buttonLabels.get(position));
			// The icon comes from the row position, so the list must not grow past the seven
			// entries of rowIcons.
			viewHolder.arrowImage.setBackgroundResource(rowIcons[position]);

			// The listener is set again on every bind, so a recycled view always captures the
			// position it now shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ClickTracker.track(view);
					try {
						Intent i;

						String menuItem = buttonLabels.get(position);

						// The choice is made by label text; each of the seven labels in
						// buttonTitles has a case here, and a label with no case would fall
						// through and start nothing.
						switch(menuItem) {
							case "Services":
								i = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								break;
							case "Contracts":
								i = new Intent(TransactionsScreenActivity.this, ContractScreenActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								break;
							case "Cheques":
								i = new Intent(TransactionsScreenActivity.this, PaymentScreenActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								break;
							case "Non Contract Payments":
								i = new Intent(TransactionsScreenActivity.this, NonContractsActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								break;
							case "Recurring Payments":
								i = new Intent(TransactionsScreenActivity.this, RecurringPaymentsActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								break;
							case "Account Statement":
								i = new Intent(TransactionsScreenActivity.this, AccountStatementScreenActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								break;
							case "Surveys":
								i = new Intent(TransactionsScreenActivity.this, SurveyScreenActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								break;
						}
					} finally {
						ClickTracker.release();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Fetches which entries to show. responseCode holds the raw SOAP response, or "" when an
	 * exception was thrown or the task was just prepared.
	 */
	public class ButtonsEnabledTask extends AsyncTask<Void, Void, Object> {
		String responseCode;
		@Override
		protected Object doInBackground(Void... params) {
			try {
				String uname = prefs.getString("USERNAME","");
				String password = prefs.getString("PASSWORD","");
				String tenantNumber = prefs.getString("TENANTNUMBER","");

				String usernameString = "<Username>"+escapeXml(uname)+"</Username>";
				String passwordString = "<Password>"+escapeXml(password)+"</Password>";
				String tenantnoString = "<PartnerID>"+escapeXml(tenantNumber)+"</PartnerID>";

				// The credentials go in the first argument; the method element itself carries no
				// parameters.
				String methodParam =  "<GET_ButtonsEnabled xmlns=\"http://tempuri.org/\"></GET_ButtonsEnabled>"+"";

				responseCode = WebServiceUtils.invokeSoapService(usernameString+passwordString+
						tenantnoString, methodParam, TransactionsScreenActivity.this);

				// A response of exactly "251" is not parsed; onPostExecute sends it to
				// SessionExpiredHandler.handle instead.
				if(!responseCode.equals("251")) {
					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(responseCode);
					NodeList results = doc.getElementsByTagName("GET_ButtonsEnabledResponse");

					if(!(results.getLength() == 0)) {

						// With several response elements, each pass overwrites
						// buttonsEnabledResult, so the last one wins.
						for (int i = 0; i < results.getLength(); i++) {

							HashMap<String, String> values = new HashMap<String, String>();

							Element resultInfo = (Element) results.item(i);
							buttonsEnabledResult = parser.getChildText(resultInfo, "GET_ButtonsEnabledResult");
						}
					}
				}
			} catch(Exception e) {
				// Any failure, including parsing, leaves responseCode as "", which onPostExecute
				// reports as "Unable to connect the server".
				responseCode = "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object response) {

			if(responseCode.equals("251")){

				SessionExpiredHandler.handle(TransactionsScreenActivity.this);
			}
			else {
				// Order of checks: "251" first, then an empty response (finish dialog, grid
				// hidden), then an empty result ("No Accounts Found."), and only then the codes.
				if (!(responseCode.length() == 0)) {

					if (!buttonsEnabledResult.equals("")) {

						// A comma list is split as is: "1,3,7" adds Services, Recurring Payments
						// and Surveys; an unknown code such as "9" is skipped, and so is " 3" in
						// "1, 3", since split does not trim spaces.
						if (buttonsEnabledResult.contains(",")) {
							String[] buttonsNo = buttonsEnabledResult.split(",");

							for (int i = 0; i < buttonsNo.length; i++) {
								if (buttonTitles.containsKey(buttonsNo[i]))
									buttonLabels.add(buttonTitles.get(buttonsNo[i]));
							}

							servicesGrid.setAdapter(new TransactionsAdapter(TransactionsScreenActivity.this, buttonLabels));
						} else {
							// A single code such as "2" gives only Contracts; an unknown single
							// code leaves the list empty and the grid blank, without a dialog.
							if (buttonTitles.containsKey(buttonsEnabledResult))
								buttonLabels.add(buttonTitles.get(buttonsEnabledResult));

							servicesGrid.setAdapter(new TransactionsAdapter(TransactionsScreenActivity.this, buttonLabels));
						}
					} else {
						TouchIdDialogs.showDismissDialog(TransactionsScreenActivity.this, "No Accounts Found.", false);
					}
				} else {
					TouchIdDialogs.showFinishDialog(TransactionsScreenActivity.this, "Unable to connect the server.Please try again after some time.", false);
					servicesGrid.setVisibility(View.GONE);
				}
			}

			if(progressDialog != null)
				progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// From API 21 the dialog takes the Material light alert theme; older versions use the
			// default style.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				progressDialog = new ProgressDialog(TransactionsScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else{
				progressDialog = new ProgressDialog(TransactionsScreenActivity.this);
			}
			progressDialog.setMessage(""+getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// responseCode is reset before the background work, so onPostExecute sees "" unless
			// the call returned.
			recentItems.clear();
			responseCode = "";
		}
	}

	@Override
	protected void onDestroy() {

		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed before super.onDestroy.
		dismissProgressDialog();
		super.onDestroy();
		SessionManager.release();
	}

	private void dismissProgressDialog() {

		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		ClickTracker.track(v);
		try {
			// Only the logout button and drawerOpenLayout register this activity as listener, and
			// only the logout id triggers work here.
			if (v.getId() == R.id.log_out_button) {
				final ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isConnected()) {
					LogoutTask logoutTask = new LogoutTask();
					logoutTask.execute();
				} else {
					TouchIdDialogs.showDismissDialog(TransactionsScreenActivity.this, "Logout@NetworkConnection not available.", false);
				}
			}
		} finally {
			ClickTracker.release();
		}

	}

	/**
	 * Sends a logout request with the stored credentials; the server's reply text ends in
	 * logoutResult and the raw response in soapResponse.
	 */
	public class LogoutTask extends AsyncTask<Void, Void, Object> {

		NodeList responseNodes;

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String userName = prefs.getString("USERNAME","");
				String password = prefs.getString("PASSWORD","");
				String tenantNumber = prefs.getString("TENANTNUMBER","");
				String requestData = "<Username>"+escapeXml(userName)+"</Username>"+"<Password>"+escapeXml(password)+"</Password>"+
						"<PartnerID>"+escapeXml(tenantNumber)+"</PartnerID>";

				String methodParam = "<setAD_logoutUser  xmlns=\"http://tempuri.org/\"></setAD_logoutUser>"+"";
				soapResponse = WebServiceUtils.invokeSoapService(requestData, methodParam, TransactionsScreenActivity.this);

				XmlParser parser = new XmlParser();

				Document doc = parser.parseXml(soapResponse);
				responseNodes = doc.getElementsByTagName("setAD_logoutUserResponse");

				// As with the buttons call, the last response element's result text is the one
				// kept.
				if(!(responseNodes.getLength()==0)){
					for(int i=0;i<responseNodes.getLength();i++){
						Element resultInfo = (Element) responseNodes.item(i);
						logoutResult = parser.getChildText(resultInfo, "setAD_logoutUserResult");
					}
				}
			} catch (Exception e) {
				// Any exception empties soapResponse, which selects the local logout branch in
				// onPostExecute.
				soapResponse="";
			}

			return soapResponse;
		}

		@Override
		protected void onPostExecute(Object result) {

			if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.dismiss();

			// With a response, the server's result text is shown in a landing dialog; with none,
			// the login prefs are cleared and the landing screen opens directly.
			if(soapResponse.length() != 0) {
				TouchIdDialogs.showLandingDialog(TransactionsScreenActivity.this, logoutResult, false);
			}
			else{
				// Clears every key of LOGINPREFERENCES, including the stored username and
				// password.
				PreferenceHelper.PreferencesEditor prefsEditor = prefs.edit();
				prefsEditor.clear();
				prefsEditor.apply();

				Intent myintent = new Intent(TransactionsScreenActivity.this, LandingScreen.class);
				myintent.putExtra("login","no");
				// CLEAR_TOP removes activities stacked above an existing landing screen in this
				// task, so back does not return here.
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
			}
		}

		@Override
		protected void onPreExecute() {
			// Reset first so that a previous run's response cannot choose the branch in
			// onPostExecute.
			soapResponse = "";
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				progressDialog = new ProgressDialog(TransactionsScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else{
				progressDialog = new ProgressDialog(TransactionsScreenActivity.this);
			}
			progressDialog.setMessage(""+getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
			logoutResult = "";
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Refreshes the session timer and records this class's simple name as the current screen.
		SessionManager.refresh();
		AnalyticsState.currentScreen  =  this.getClass().getSimpleName().toString();
		footerLayout.setVisibility(View.VISIBLE);
		initMenuPanel(this);
		// Reports the left drawer as closed to the toggle and hides the drawer-open layout, so the
		// screen returns in its closed-menu state.
		drawerToggle.onDrawerClosed(leftDrawer);
		drawerOpenLayout.setVisibility(View.GONE);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

			case android.view.KeyEvent.KEYCODE_BACK:
				// Back is consumed with true whether or not the dialog is shown, so it never
				// closes this screen; other keys return false without calling super.
				if(loginFlag.equals("yes")) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,R.style.DialogTheme);
					dialogBuilder.setMessage("Are you sure. You want to logout ?");
					dialogBuilder.setCancelable(false);

					dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

							final ConnectivityManager connMgr = (ConnectivityManager) TransactionsScreenActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
							final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

							// Connectivity is checked again when Yes is pressed, since it can
							// change while the dialog is open.
							if (networkInfo != null && networkInfo.isConnected()) {
								LogoutTask logoutTask = new LogoutTask();
								logoutTask.execute();
							} else {
								TouchIdDialogs.showDismissDialog(TransactionsScreenActivity.this, "Logout@NetworkConnection not available.", false);
							}
						}
					});

					dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog deleteDialog = dialogBuilder.create();
					deleteDialog.show();
				}

				return true;

		}
		return false;
	}

	@Override
	public void onUserInteraction() {

		// If SessionManager marked the session expired, the next touch shows the login dialog; the
		// refresh then runs on every touch either way.
		if(SessionManager.sessionExpired){
			TouchIdDialogs.showLoginDialog(TransactionsScreenActivity.this,"MyAccount@Your session has been expired", false);
		}
		SessionManager.refresh();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Analytics starts with the activity becoming visible and stops in onStop, keeping the two
		// calls paired.
		AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	public void onStop() {

		super.onStop();
		AnalyticsTracker.stop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen clears the expired flag, so the dialog in onUserInteraction is shown
		// only for an expiry seen while this screen is active.
		SessionManager.sessionExpired = false;
	}
}
