/*
 * Loads a customer's cheques from a SOAP service on a background task and shows them as a list of
 * tickable rows. Each cheque element in the reply is copied into a string map keyed by its XML tag
 * names and stored in static lists. filterCheques then rebuilds the static cheques list from those
 * maps by status (PDC or all) and an optional from/to date range, sorts it newest first, and
 * inflates one row per cheque. A one-group expandable list holds the date buttons; picking a date
 * reruns the filter and replaces the adapter. Ticking rows records their indexes in
 * selectedPositions and a running selectedCount, and the next button opens the replacement screen
 * only for exactly one ticked PDC cheque with an empty read-only flag.
 */
package com.braleria.booking.unregistered;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.model.ChequeDetails;
import app.http.state.ClickTracker;

import com.braleria.booking.payments.CheckReplacemetnActivity;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PaymentScreenActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Every Cheque element from the last load, one map per cheque keyed by its XML child tag
	 * names; filterCheques reads only this list. Being static it survives across instances, so
	 * onCreate and each load clear it before use.
	 */
	static ArrayList<HashMap<String, String>> rawCheques = new ArrayList<HashMap<String, String>>();
	/**
	 * Cheques whose STATUS is exactly "PDC", and on the next line exactly "REPLACED", copied with
	 * the same keys as rawCheques; a cheque with any other status lands only in rawCheques.
	 */
	static ArrayList<HashMap<String, String>> pdcCheques = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> replacedCheques = new ArrayList<HashMap<String, String>>();

	/**
	 * The filtered, sorted cheques currently on screen. Row i in listLayout and the tick image
	 * with id i both refer to index i here, so selectedPositions values index into this list.
	 */
	public static List<ChequeDetails> cheques = new ArrayList<ChequeDetails>();
	List<ChequeDetails> allCheques = new ArrayList<ChequeDetails>();
	List<ChequeDetails> filteredCheques = new ArrayList<ChequeDetails>();
	/**
	 * Holds "All" and "PDC" after onCreate; dialog 101 wraps it in an ArrayAdapter.
	 */
	List<String> filterOptions = new ArrayList<String>();

	/**
	 * Taken when the activity is constructed; it seeds the picker fields so the first date dialog
	 * opens on the current day.
	 */
	Calendar calendar;

	LinearLayout listLayout;

	/**
	 * Formats cheque amounts in populateChequeViews; configured in onCreate.
	 */
	NumberFormat amountFormat;
	Dialog chequeDialog;
	/**
	 * Indexes into cheques of the ticked rows, kept sorted ascending. It is cleared whenever rows
	 * are rebuilt, a group expands or a ChequeListAdapter is created, because old indexes would no
	 * longer match the rows.
	 */
	public static ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	String tenantNumber, surveyStatus, surveyPath;

	/**
	 * Number of ticked rows; tick clicks add or subtract one and populateChequeViews resets it to
	 * 0. The next button checks this count, not the size of selectedPositions.
	 */
	public static int selectedCount = 0;

	LinearLayout mainLayout;

	Button nextButton, dateFromButton, dateToButton;

	TextView noChequeText, filterPdcTv, filterAllTv, dateFromTv, dateToTv, checkAmountTv, checkDateTv, statusTv,
			installmentsTv;
	/**
	 * Last date chosen in the picker, with the month zero-based as DatePicker reports it; these
	 * also seed the picker when onCreateDialog builds it.
	 */
	private int pickerYear;
	private int pickerMonth;
	private int pickerDay;
	/**
	 * Id passed to showDialog for the date picker; onCreateDialog matches on it, while id 101
	 * builds the other dialog.
	 */
	private static final int DATE_DIALOG_ID = 0;
	protected Toolbar toolbar;

	/**
	 * onCreate builds soapNamespace from this name; the request body in doInBackground spells out
	 * the element name itself rather than reading this field.
	 */
	public String soapMethodName = "GetSPFM_ChequeDetailsofCustomer";

	ProgressDialog progressDialog;
	/**
	 * Written by doInBackground and read by onPostExecute. It is reset to "" before each run and
	 * set to "" on any exception, so an empty string means the load failed; the string "251" sends
	 * the user to session-expiry handling.
	 */
	Object response;
	/**
	 * filterStatus is "PDC" or "ALL". dateFromText and dateToText keep the placeholders "From" and
	 * "To" until a date is picked, then hold "dd-MM-yyyy " with a trailing space; filterCheques
	 * tells whether a bound is set by comparing with the placeholders. datePickerTarget says which
	 * bound a picked date belongs to.
	 */
	String filterStatus = "PDC", dateToText = "To", dateFromText = "From", datePickerTarget;

	ExpandableListView chequesListView;

	/**
	 * Supplies the tenant number and the credentials sent with the request.
	 */
	PreferenceHelper loginPrefs;

	/**
	 * Survey and live-chat settings read in onCreate to decide which menu entries show and which
	 * path each popup gets.
	 */
	SharedPreferences feedbackPrefs;
	LinearLayout surveyImageLayout,surveyTextLayout,liveChatImageLayout,liveChatTextLayout;
	String liveChatPath = "";
	String liveChatStatus="";


	/**
	 * Seeds the picker with the current date at construction. datePickerTarget starts as "from"
	 * but onCreate sets it to "", so a picked date only affects a bound after one of the date
	 * buttons has set the target.
	 */
	public PaymentScreenActivity() {
		calendar = Calendar.getInstance();
		pickerYear = calendar.get(Calendar.YEAR);
		pickerMonth = calendar.get(Calendar.MONTH);
		pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerTarget = "from";
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout must be set before any findViewById below, and the full-screen flag hides the
		// status bar for this window.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payments_phase2);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView arrowUpImage = (ImageView) findViewById(R.id.arrowUpImgViewId);
		LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
		mainLayout = (LinearLayout) findViewById(R.id.ll_PaymentScreen_mainlayout);

		// Status "0" hides both survey entries; any other value, including "" when the key is
		// absent, shows them.
		feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
		surveyStatus=feedbackPrefs.getString("SurveyStatus","");
		feedbackPrefs.getString("SurveyMsg","");
		surveyPath=feedbackPrefs.getString("SurveyPath","");
		getIntent().getStringExtra("Survey");

		surveyImageLayout=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_image);
		surveyTextLayout=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_textview);
		if(surveyStatus!=null&&surveyStatus.equals("0")){
			surveyImageLayout.setVisibility(View.GONE);
			surveyTextLayout.setVisibility(View.GONE);
		}else {
			surveyImageLayout.setVisibility(View.VISIBLE);
			surveyTextLayout.setVisibility(View.VISIBLE);
		}

		surveyImageLayout.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				// Every click handler brackets its work with ClickTracker.onClickStart and
				// onClickEnd, the end call in a finally block so it still runs when the work
				// throws.
				ClickTracker.onClickStart(v);
				try {
					// The popup is anchored on mainLayout and opens the survey path stored in the
					// preferences.
					WebServiceUtils.showSurveyPopup(mainLayout, PaymentScreenActivity.this, surveyPath);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});



		feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);

		// Live chat entries are hidden when the stored status is "0" or empty, which is also the
		// default when the key is missing, and shown for any other value.
		liveChatStatus=feedbackPrefs.getString("LiveChatStatus","");
		feedbackPrefs.getString("LiveChatMsg","");
		liveChatPath=feedbackPrefs.getString("LiveChatPath","");

		liveChatImageLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_image);
		liveChatTextLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
		if(liveChatStatus!=null&&liveChatStatus.equals("0")||liveChatStatus.equals("")){
			liveChatImageLayout.setVisibility(View.GONE);
			liveChatTextLayout.setVisibility(View.GONE);
		}else {
			liveChatImageLayout.setVisibility(View.VISIBLE);
			liveChatTextLayout.setVisibility(View.VISIBLE);
		}

		liveChatImageLayout.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					// Same pattern as the survey entry, using the live-chat path.
					WebServiceUtils.showLiveChatPopup(mainLayout, PaymentScreenActivity.this, liveChatPath);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		// Each footer item has a layout and an image that start the same screen.
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the top and
		// finishes the activities above it instead of stacking a new copy; the "login" extra
		// travels with every footer intent.
		LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
		accountBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
		accountImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
		searchBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					// The search screen gets "yes@FindPropert" in the login extra, unlike the
					// other footer targets, which get "yes".
					Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("login", "yes@FindPropert");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		ImageView searchImage = (ImageView) findViewById(R.id.searchImage);
		searchImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("login", "yes@FindPropert");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		// Opens the new service request screen with the same flag and extra as the account entry.
		LinearLayout eServiceBtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
		eServiceBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent intent = new Intent(getApplicationContext(),
							NewServiceRequestScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		ImageView eServiceImage = (ImageView) findViewById(R.id.eService_Image);
		eServiceImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent intent = new Intent(getApplicationContext(),
							NewServiceRequestScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		// Despite the variable name, this entry and the image below open the profile screen.
		LinearLayout myAdsBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
		myAdsBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent intent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		ImageView accountImage2 = (ImageView) findViewById(R.id.profileImage);
		accountImage2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent intent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});


		// Starting with the flag cleared means the first click here is not swallowed by the expiry
		// check in onClick.
		SessionManager.sessionExpired = false;

		// The static selection may still hold indexes from an earlier visit, which would not match
		// this screen's rows.
		selectedPositions.clear();

		// US locale with exactly two decimals and grouping, e.g. 1234567.891 formats as
		// "1,234,567.89". At most ten integer digits are kept, so larger values lose their leading
		// digits, e.g. 12345678901.5 becomes "2,345,678,901.50".
		amountFormat = NumberFormat.getInstance(Locale.US);
		amountFormat.setMinimumFractionDigits(2);
		amountFormat.setMaximumFractionDigits(2);
		amountFormat.setMinimumIntegerDigits(1);
		amountFormat.setMaximumIntegerDigits(10);
		amountFormat.setGroupingUsed(true);

		String soapNamespace = "http://tempuri.org/" + soapMethodName;

		noChequeText = (TextView) this
				.findViewById(R.id.no_cheque_details_text);

		// Stays hidden until a load fails or a filter finds no cheque.
		noChequeText.setVisibility(View.GONE);

		nextButton = (Button) this.findViewById(R.id.next_button_payment);
		// The activity's own onClick handles the next button and both filter labels, telling them
		// apart by view identity.
		nextButton.setOnClickListener(this);

		filterAllTv = (TextView) this.findViewById(R.id.filter_all);
		filterPdcTv = (TextView) this.findViewById(R.id.filter_pdc);

		noChequeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

		nextButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		filterAllTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		filterPdcTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		filterAllTv.setOnClickListener(this);
		filterPdcTv.setOnClickListener(this);

		toolbar = findViewById(R.id.toolbar);
		// The toolbar becomes the action bar with its built-in title hidden; the custom title view
		// shows the header text and the home arrow is handled in onOptionsItemSelected.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.backarrow_new);
		TextView toolbarTitle = (TextView) findViewById(R.id.toollbar_title);
		toolbarTitle.setText(R.string.payments_header_text);
		TextView configuration_cancel_tv = (TextView) findViewById(R.id.toollbar_right_tv);
		configuration_cancel_tv.setVisibility(View.GONE);

		chequesListView = (ExpandableListView) this
				.findViewById(R.id.listView);

		chequesListView.setVisibility(View.VISIBLE);
		// Keeps at most one group expanded by collapsing the previously expanded one, and drops
		// the row selection on every expansion.
		chequesListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {
					int lastExpanded = -1;

					@Override
					public void onGroupExpand(int arg0) {

						selectedPositions.clear();
						if (arg0 != lastExpanded) {
							chequesListView.collapseGroup(lastExpanded);
						}
						lastExpanded = arg0;

					}
				});
		// Places the expand indicator in the rightmost 50dp of the screen. At 1080 px wide and
		// density 3, dpToPx(50) is 150, giving bounds 930 to 1080; from API 18 the relative
		// variant mirrors these bounds in right-to-left layouts.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		@SuppressWarnings("deprecation")
		int width = dm.widthPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			chequesListView.setIndicatorBoundsRelative(width - dpToPx(50), width
					- dpToPx(0));
		} else {
			chequesListView.setIndicatorBounds(width - dpToPx(50), width
					- dpToPx(0));
		}

		// No bound is targeted until the user presses one of the date buttons.
		datePickerTarget = "";

		listLayout = (LinearLayout) findViewById(R.id.listview_layout_payment);
		listLayout.setVisibility(View.VISIBLE);
		// The lists are static or could hold values from a previous pass, so they start empty
		// before the new load fills them.
		rawCheques.clear();
		pdcCheques.clear();
		replacedCheques.clear();
		cheques.clear();
		allCheques.clear();
		filteredCheques.clear();
		filterOptions.clear();
		filterOptions.add("All");
		filterOptions.add("PDC");
		// The tenant number read here goes into the request body; the credentials are read later
		// inside the background task.
		loginPrefs = PreferenceHelper.open(this, "LOGINPREFERENCES", 0);
		tenantNumber = loginPrefs.getString("TENANTNUMBER", "");
		// With no connected network no load starts: a modal dialog appears and its OK button hides
		// the list and next button and shows the no-cheque text.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if ((activeNetwork == null) || (!activeNetwork.isConnected())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Cheques");
			builder.setMessage("Network connection not found.")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							nextButton.setVisibility(View.GONE);
							listLayout.setVisibility(View.GONE);
							noChequeText.setVisibility(View.VISIBLE);

							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			// The task runs asynchronously, so the adapter set below first draws the date
			// placeholders while the load is still in flight.
			LoadChequesTask cheques = new LoadChequesTask();
			cheques.execute();
		}


		chequesListView.setAdapter(new ChequeListAdapter());
	}

	/**
	 * Converts density-independent pixels to pixels and rounds to nearest by adding 0.5 before the
	 * cast truncates, e.g. 50dp at density 2.625 gives 131.25, then 131.75, then 131.
	 */
	public int dpToPx(float dp) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
		return (int) (px + 0.5f);
	}

	/**
	 * Fixed shape of one group and one child. The group view shows the chosen from/to dates and
	 * the child view holds the two date buttons. updateDateRange replaces the whole adapter after
	 * each pick so both views redraw with the new texts.
	 */
	private class ChequeListAdapter extends BaseExpandableListAdapter {

		LayoutInflater inflater;

		ChequeListAdapter() {
			inflater = LayoutInflater.from(PaymentScreenActivity.this);
			// A new adapter means new rows, so any earlier selection is dropped.
			selectedPositions.clear();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return 1;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View view, ViewGroup parent) {

			// A fresh view is inflated on every call, ignoring the recycled one, and the date
			// button fields are reassigned to the newest buttons, which are the ones
			// updateDateRange writes to.
			view = inflater
					.inflate(
							R.layout.payment_expandablelist_inflater_phase2,
							parent, false);

			LinearLayout status = (LinearLayout) view
					.findViewById(R.id.subscription_status_ll);
			// The status section of this layout is not used on this screen.
			status.setVisibility(View.GONE);

			dateFromButton = (Button) view.findViewById(R.id.date_from_payments);
			dateToButton = (Button) view.findViewById(R.id.date_to_payments);

			dateFromButton.setText(dateFromText);
			dateToButton.setText(dateToText);

			dateFromButton.setTypeface(WebServiceUtils.loadAkrobatFont(PaymentScreenActivity.this, "akrobat_bold"));
			dateToButton.setTypeface(WebServiceUtils.loadAkrobatFont(PaymentScreenActivity.this, "akrobat_bold"));

			dateFromButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickStart(v);
					try {
						// The target must be set before the dialog appears because dateSetListener
						// routes the result through updateDateRange, which reads it. showDialog
						// builds the dialog through onCreateDialog only the first time for this id
						// and reuses it afterwards, so the picker keeps its last selection.
						datePickerTarget = "";
						datePickerTarget = "from";
						showDialog(DATE_DIALOG_ID);
					} finally {
						ClickTracker.onClickEnd();
					}
				}
			});

			dateToButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickStart(v);
					try {
						datePickerTarget = "";
						// Same as the from button, but the picked date becomes the upper bound.
						datePickerTarget = "to";
						showDialog(DATE_DIALOG_ID);
					} finally {
						ClickTracker.onClickEnd();
					}
				}
			});

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return 1;
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View view, ViewGroup parent) {

			view = inflater
					.inflate(
							R.layout.payments_parent_inflater_pfase2_servicerequest,
							parent, false);
			// These fields are what updateDateRange updates immediately after a pick, before the
			// adapter is replaced.
			dateFromTv = (TextView) view.findViewById(R.id.date_from);
			dateToTv = (TextView) view.findViewById(R.id.date_to);

			dateFromTv.setTypeface(WebServiceUtils.loadAkrobatFont(PaymentScreenActivity.this, "akrobat_bold"));
			dateToTv.setTypeface(WebServiceUtils.loadAkrobatFont(PaymentScreenActivity.this, "akrobat_bold"));

			// The placeholder shows a " DD-MM-YYYY" hint; a chosen date is shown after a leading
			// space.
			if (dateFromText.equals("From"))
				dateFromTv.setText(" DD-MM-YYYY");
			else
				dateFromTv.setText(" " + dateFromText);

			if (dateToText.equals("To"))
				dateToTv.setText(" DD-MM-YYYY");
			else
				dateToTv.setText(" " + dateToText);

			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are not stable, and the child cannot be selected; the date buttons inside it
			// handle their own clicks.
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return false;
		}

	}

	/**
	 * Stores the picked date, with a zero-based month, and hands off to updateDateRange, which
	 * formats it into the targeted bound and refilters.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {

					pickerYear = year;
					pickerMonth = monthOfYear;
					pickerDay = dayOfMonth;

					updateDateRange();
				}
			};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, R.style.DateDialogTheme, dateSetListener,
						pickerYear, pickerMonth, pickerDay);
			case 101:
				chequeDialog = new Dialog(this);
				chequeDialog.setCancelable(true);
				chequeDialog.setCanceledOnTouchOutside(true);
				chequeDialog.getWindow();
				// requestWindowFeature has to run before setContentView, or the platform throws
				// because content was already added.
				chequeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				chequeDialog.setContentView(R.layout.custom_spinner);
				chequeDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				new ArrayAdapter<String>(
						this, R.layout.simple_list_item_single_choice,
						filterOptions);

				// Cancelling also removes the managed dialog, so the next showDialog(101) builds a
				// fresh one instead of reusing this instance.
				chequeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						chequeDialog.dismiss();
						removeDialog(101);
					}
				});
				return chequeDialog;
		}
		return null;
	}

	/**
	 * onPreExecute, doInBackground and onPostExecute run in that order. Only doInBackground runs
	 * off the main thread, and it fills the static lists and the response field that onPostExecute
	 * then reads.
	 */
	public class LoadChequesTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			// A progress dialog that cannot be cancelled blocks the screen until onPostExecute
			// dismisses it; the next button stays hidden meanwhile.
			progressDialog = ProgressDialog.show(PaymentScreenActivity.this, "",
					getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			nextButton.setVisibility(View.GONE);
			// Reset so a result from an earlier run cannot be mistaken for this one.
			response = "";
		}

		@Override
		protected Object doInBackground(Void... params) {
			rawCheques.clear();
			pdcCheques.clear();
			replacedCheques.clear();
			try {
				String username = loginPrefs.getString("USERNAME", "");
				String password = loginPrefs.getString("PASSWORD", "");

				// Each credential value is escaped with TextUtils.htmlEncode so characters such as
				// <, & or quotes do not break the XML, e.g. "a<b" is sent as "a&lt;b". The partner
				// id here is read fresh from preferences, while the body uses the tenantNumber
				// field read in onCreate.
				String authHeaderXml = "<Username>"
						+ TextUtils.htmlEncode(username)
						+ "</Username><Password>"
						+ TextUtils.htmlEncode(password)
						+ "</Password><PartnerID>"
						+ TextUtils.htmlEncode(loginPrefs.getString("TENANTNUMBER", ""))
						+ "</PartnerID>";

				String xmlBody = "<GetSPFM_ChequeDetailsofCustomer xmlns=\"http://tempuri.org/\"><sPartnerID>"
						+ TextUtils.htmlEncode(tenantNumber) + "</sPartnerID></GetSPFM_ChequeDetailsofCustomer>";

				response = WebServiceUtils.invokeSoapService(authHeaderXml,
						xmlBody, PaymentScreenActivity.this);
				// Any other reply is parsed as XML and each Cheque element becomes one map of its
				// 18 child texts; a reply with no Cheque elements leaves every list empty.
				if (!response.toString().equals("251")) {
					XmlParser xmlParser = new XmlParser();
					NodeList nodes = xmlParser.parseXml(response.toString()).getElementsByTagName("Cheque");
					if (nodes.getLength() > 0) {
						for (int i = 0; i < nodes.getLength(); i++) {
							HashMap<String, String> rawChequeMap = new HashMap<String, String>();
							HashMap<String, String> pdcMap = new HashMap<String, String>();
							HashMap<String, String> replacedMap = new HashMap<String, String>();
							Element e = (Element) nodes.item(i);
							rawChequeMap.put("RECNNR_TEXT", xmlParser.getChildText(e, "RECNNR_TEXT"));
							rawChequeMap.put("CHQ_NUM", xmlParser.getChildText(e, "CHQ_NUM"));
							rawChequeMap.put("BANK_NAME", xmlParser.getChildText(e, "BANK_NAME"));
							rawChequeMap.put("CHQ_DATE", xmlParser.getChildText(e, "CHQ_DATE"));
							rawChequeMap.put("CHQ_AMT", xmlParser.getChildText(e, "CHQ_AMT"));
							rawChequeMap.put("STATUS", xmlParser.getChildText(e, "STATUS"));
							rawChequeMap.put("INTER_NO", xmlParser.getChildText(e, "INTER_NO"));
							rawChequeMap.put("BANK_AC_NO", xmlParser.getChildText(e, "BANK_AC_NO"));
							rawChequeMap.put("ROUTE_NO", xmlParser.getChildText(e, "ROUTE_NO"));
							rawChequeMap.put("CURR", xmlParser.getChildText(e, "CURR"));
							rawChequeMap.put("BUKRS", xmlParser.getChildText(e, "BUKRS"));
							rawChequeMap.put("RECNNR", xmlParser.getChildText(e, "RECNNR"));
							rawChequeMap.put("REPLACE_FLAG", xmlParser.getChildText(e, "REPLACE_FLAG"));
							rawChequeMap.put("SELECT", xmlParser.getChildText(e, "SELECT"));
							rawChequeMap.put("SELECT_READ_ONLY", xmlParser.getChildText(e, "SELECT_READ_ONLY"));
							rawChequeMap.put("OBJECT_ID", xmlParser.getChildText(e, "OBJECT_ID"));
							rawChequeMap.put("NO_SR_X", xmlParser.getChildText(e, "NO_SR_X"));
							rawChequeMap.put("NO_SR_TEXT", xmlParser.getChildText(e, "NO_SR_TEXT"));

							// The status comparison is exact and case-sensitive, so only "PDC" and
							// "REPLACED" get the extra copy.
							if (xmlParser.getChildText(e, "STATUS").equals("PDC")) {
								pdcMap.put("RECNNR_TEXT", xmlParser.getChildText(e, "RECNNR_TEXT"));
								pdcMap.put("CHQ_NUM", xmlParser.getChildText(e, "CHQ_NUM"));
								pdcMap.put("BANK_NAME", xmlParser.getChildText(e, "BANK_NAME"));
								pdcMap.put("CHQ_DATE", xmlParser.getChildText(e, "CHQ_DATE"));
								pdcMap.put("CHQ_AMT", xmlParser.getChildText(e, "CHQ_AMT"));
								pdcMap.put("STATUS", xmlParser.getChildText(e, "STATUS"));
								pdcMap.put("INTER_NO", xmlParser.getChildText(e, "INTER_NO"));
								pdcMap.put("BANK_AC_NO", xmlParser.getChildText(e, "BANK_AC_NO"));
								pdcMap.put("ROUTE_NO", xmlParser.getChildText(e, "ROUTE_NO"));
								pdcMap.put("CURR", xmlParser.getChildText(e, "CURR"));
								pdcMap.put("BUKRS", xmlParser.getChildText(e, "BUKRS"));
								pdcMap.put("RECNNR", xmlParser.getChildText(e, "RECNNR"));
								pdcMap.put("REPLACE_FLAG", xmlParser.getChildText(e, "REPLACE_FLAG"));
								pdcMap.put("SELECT", xmlParser.getChildText(e, "SELECT"));
								pdcMap.put("SELECT_READ_ONLY", xmlParser.getChildText(e, "SELECT_READ_ONLY"));
								pdcMap.put("OBJECT_ID", xmlParser.getChildText(e, "OBJECT_ID"));
								pdcMap.put("NO_SR_X", xmlParser.getChildText(e, "NO_SR_X"));
								pdcMap.put("NO_SR_TEXT", xmlParser.getChildText(e, "NO_SR_TEXT"));
								pdcCheques.add(pdcMap);
							} else if (xmlParser.getChildText(e, "STATUS").equals("REPLACED")) {
								replacedMap.put("RECNNR_TEXT", xmlParser.getChildText(e, "RECNNR_TEXT"));
								replacedMap.put("CHQ_NUM", xmlParser.getChildText(e, "CHQ_NUM"));
								replacedMap.put("BANK_NAME", xmlParser.getChildText(e, "BANK_NAME"));
								replacedMap.put("CHQ_DATE", xmlParser.getChildText(e, "CHQ_DATE"));
								replacedMap.put("CHQ_AMT", xmlParser.getChildText(e, "CHQ_AMT"));
								replacedMap.put("STATUS", xmlParser.getChildText(e, "STATUS"));
								replacedMap.put("INTER_NO", xmlParser.getChildText(e, "INTER_NO"));
								replacedMap.put("BANK_AC_NO", xmlParser.getChildText(e, "BANK_AC_NO"));
								replacedMap.put("ROUTE_NO", xmlParser.getChildText(e, "ROUTE_NO"));
								replacedMap.put("CURR", xmlParser.getChildText(e, "CURR"));
								replacedMap.put("BUKRS", xmlParser.getChildText(e, "BUKRS"));
								replacedMap.put("RECNNR", xmlParser.getChildText(e, "RECNNR"));
								replacedMap.put("REPLACE_FLAG", xmlParser.getChildText(e, "REPLACE_FLAG"));
								replacedMap.put("SELECT", xmlParser.getChildText(e, "SELECT"));
								replacedMap.put("SELECT_READ_ONLY", xmlParser.getChildText(e, "SELECT_READ_ONLY"));
								replacedMap.put("OBJECT_ID", xmlParser.getChildText(e, "OBJECT_ID"));
								replacedMap.put("NO_SR_X", xmlParser.getChildText(e, "NO_SR_X"));
								replacedMap.put("NO_SR_TEXT", xmlParser.getChildText(e, "NO_SR_TEXT"));
								replacedCheques.add(replacedMap);
							}
							// Every cheque reaches rawCheques after its status copy, whatever its
							// status.
							rawCheques.add(rawChequeMap);

						}
					}
				}
			} catch (Exception e) {
				// Any exception in the request or in parsing lands here and empties response, so
				// onPostExecute shows the connection error. Maps added before the exception remain
				// in the lists.
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(Object resultObj) {
			// Three outcomes: "251" hands over to the session-expired handler; a non-empty reply
			// shows the rows (or the no-cheque text when nothing was parsed); an empty reply shows
			// the error dialog and hides the list.
			if (response.toString().equals("251")) {
				SessionExpiredHandler.handle(PaymentScreenActivity.this);
			} else if (response.toString().length() != 0) {
				if (rawCheques.size() != 0) {
					nextButton.setVisibility(View.VISIBLE);
					// Runs the current filter over the freshly loaded cheques to build the rows.
					filterCheques();
				} else {
					nextButton.setVisibility(View.GONE);
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
				}
			} else {

				TouchIdDialogs.showDismissDialog(PaymentScreenActivity.this, "Cheques@" + "Unable to connect the server."
						+ "Please try again after some time.", false);

				nextButton.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				noChequeText.setVisibility(View.VISIBLE);
			}
			// The progress dialog is dismissed last, on every path.
			if (progressDialog != null) progressDialog.dismiss();
		}
	}

	/**
	 * Rebuilds cheques from rawCheques for the current status filter and date bounds, then redraws
	 * the rows. There are eight branches, one for each combination of from-set, to-set and
	 * PDC-only. CHQ_DATE is parsed as yyyy-MM-dd and shown reformatted as dd-MM-yyyy; bounds are
	 * parsed from their dd-MM-yyyy text, and parse stops after the match so the trailing space is
	 * ignored. Both sides are local-midnight milliseconds and comparisons are inclusive, so a
	 * cheque dated on a bound day is kept.
	 */
	private void filterCheques() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat oldDate = new SimpleDateFormat("dd-MM-yyyy");

		// With nothing loaded, the method changes nothing, so cheques and the rows keep their
		// previous state.
		if (rawCheques.size() > 0) {
			if (dateFromText.equals("From") && dateToText.equals("To")
					&& filterStatus.equals("PDC")) {
				// no dates chosen, status filter only
				cheques.clear();
				// In this branch the filter is always "PDC", and only cheques with exactly that
				// status are kept.
				String pick = filterStatus;
				for (int i = 0; i < rawCheques.size(); i++) {
					ChequeDetails cheque = new ChequeDetails();
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					long dt1 = 0;
					String finalDate = "";
					try {
						// When CHQ_DATE does not parse, dt1 stays 0 and the displayed date is "",
						// but the cheque is still listed in this branch because no date test
						// applies.
						Date lastBillDate = sdf.parse(chequeDate);
						dt1 = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {
					}

					if (pick.equals(rawCheques.get(i).get("STATUS"))) {
						cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
						cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
						cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
						cheque.setChequeDate(finalDate);
						cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
						cheque.setStatus(rawCheques.get(i).get("STATUS"));
						cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
						cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
						cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
						cheque.setCurrency(rawCheques.get(i).get("CURR"));
						cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
						cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
						cheque.setSelect(rawCheques.get(i).get("SELECT"));
						cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
						cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
						cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
						cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
						cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
						// Duplicate suppression relies on ChequeDetails.equals.
						if (cheques.contains(cheque)) {
						} else {
							cheques.add(cheque);
						}
					}

				}
				// A non-empty result is sorted before the rows are inflated, so row order, tick
				// ids and selectedPositions all follow the sorted order. An empty result hides the
				// list and the next button and shows the no-cheque text.
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					populateChequeViews();
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
				}
			} else if (!dateFromText.equals("From") && dateToText.equals("To")
					&& filterStatus.equals("PDC")) {
				// From bound only, PDC only. A cheque whose date fails to parse keeps dt1 at 0,
				// which is before any real bound, so it is dropped.
				cheques.clear();

				String pick = filterStatus;
				String fromDate = dateFromText;
				long dfrom;
				Date date = null;
				try {
					date = oldDate.parse(fromDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				dfrom = date.getTime();
				for (int i = 0; i < rawCheques.size(); i++) {
					ChequeDetails cheque = new ChequeDetails();
					String status = rawCheques.get(i).get("STATUS");
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					long dt1 = 0;
					String finalDate = "";
					try {
						Date lastBillDate = sdf.parse(chequeDate);
						dt1 = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {
					}
					// Both the date test and the exact status match must hold.
					if (dt1 >= dfrom && pick.equals(status)) {
						cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
						cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
						cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
						cheque.setChequeDate(finalDate);
						cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
						cheque.setStatus(rawCheques.get(i).get("STATUS"));
						cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
						cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
						cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
						cheque.setCurrency(rawCheques.get(i).get("CURR"));
						cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
						cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
						cheque.setSelect(rawCheques.get(i).get("SELECT"));
						cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
						cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
						cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
						cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
						cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
						if (cheques.contains(cheque)) {
						} else {
							cheques.add(cheque);
						}
					}

				}
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					populateChequeViews();
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);

				}
			} else if (dateFromText.equals("From") && !dateToText.equals("To")
					&& filterStatus.equals("PDC")) {
				// To bound only, PDC only. An unparsable cheque date keeps dt1 at 0 and so passes
				// the upper-bound test.
				cheques.clear();

				String pick = filterStatus;
				String toDate = dateToText;
				long toDt;
				Date date = null;
				try {
					date = oldDate.parse(toDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				toDt = date.getTime();
				for (int i = 0; i < rawCheques.size(); i++) {
					String status = rawCheques.get(i).get("STATUS");

					ChequeDetails cheque = new ChequeDetails();
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					long dt1 = 0;
					String finalDate = "";
					try {
						Date lastBillDate = sdf.parse(chequeDate);
						dt1 = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {
					}
					// Inclusive upper bound on the cheque date combined with an exact "PDC" status
					// match.
					if (dt1 <= toDt && pick.equals(status)) {
						cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
						cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
						cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
						cheque.setChequeDate(finalDate);
						cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
						cheque.setStatus(rawCheques.get(i).get("STATUS"));
						cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
						cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
						cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
						cheque.setCurrency(rawCheques.get(i).get("CURR"));
						cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
						cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
						cheque.setSelect(rawCheques.get(i).get("SELECT"));
						cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
						cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
						cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
						cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
						cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
						if (cheques.contains(cheque)) {
						} else {
							cheques.add(cheque);
						}
					}

				}
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					populateChequeViews();
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);

				}
			} else if (dateFromText.equals("From") && dateToText.equals("To")
					&& !filterStatus.equals("PDC")) {
				// no dates chosen and no status filter: every cheque is listed
				cheques.clear();
				// Unlike the status-only branch, no status test applies here, so every loaded
				// cheque is built.
				for (int i = 0; i < rawCheques.size(); i++) {
					ChequeDetails cheque = new ChequeDetails();
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					long dt1 = 0;

					String finalDate = "";
					try {
						Date lastBillDate = sdf.parse(chequeDate);
						dt1 = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {

					}
					cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
					cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
					cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
					cheque.setChequeDate(finalDate);
					cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
					cheque.setStatus(rawCheques.get(i).get("STATUS"));
					cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
					cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
					cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
					cheque.setCurrency(rawCheques.get(i).get("CURR"));
					cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
					cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
					cheque.setSelect(rawCheques.get(i).get("SELECT"));
					cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
					cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
					cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
					cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
					cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
					if (cheques.contains(cheque)) {
					} else {
						cheques.add(cheque);
					}
				}
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					populateChequeViews();
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
				}
			} else if (!dateFromText.equals("From") && !dateToText.equals("To")
					&& filterStatus.equals("PDC")) {
				// Both bounds set, PDC only; the range is validated before any cheque is examined.
				cheques.clear();

				String pick = filterStatus.toString();
				String fromDate = dateFromText;
				String toDate = dateToText;
				long dfrom, toDt;
				Date date = null, date1 = null;
				try {
					date1 = oldDate.parse(fromDate);
					date = oldDate.parse(toDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				dfrom = date1.getTime();
				toDt = date.getTime();
				// A from date after the to date shows an "Invalid Date Range" dialog and returns.
				// cheques has already been cleared but the rows on screen are not rebuilt, and OK
				// makes the list invisible.
				if (dfrom > toDt || toDt < dfrom) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Cheques");
					builder.setMessage("Invalid Date Range")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int id) {
											dialog.dismiss();
											listLayout.setVisibility(View.INVISIBLE);

										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				for (int i = 0; i < rawCheques.size(); i++) {

					ChequeDetails cheque = new ChequeDetails();
					String status = rawCheques.get(i).get("STATUS");
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					long dt = 0;
					String finalDate = "";
					try {
						Date lastBillDate = sdf.parse(chequeDate);
						dt = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {
					}
					// Keeps PDC cheques dated within the inclusive range; an unparsable date gives
					// 0 and falls outside.
					if (dt >= dfrom && dt <= toDt && pick.equals(status)) {
						cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
						cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
						cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
						cheque.setChequeDate(finalDate);
						cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
						cheque.setStatus(rawCheques.get(i).get("STATUS"));
						cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
						cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
						cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
						cheque.setCurrency(rawCheques.get(i).get("CURR"));
						cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
						cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
						cheque.setSelect(rawCheques.get(i).get("SELECT"));
						cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
						cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
						cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
						cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
						cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
						if (cheques.contains(cheque)) {
						} else {
							cheques.add(cheque);
						}
					}

				}
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					populateChequeViews();
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);

				}
			} else if (!dateFromText.equals("From") && dateToText.equals("To")
					&& !filterStatus.equals("PDC")) {
				// From bound only, any status; the cheque status is read but not used in the test.
				cheques.clear();

				String fromDate = dateFromText;
				long dfrom;
				Date date = null;
				try {
					date = oldDate.parse(fromDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				dfrom = date.getTime();
				for (int i = 0; i < rawCheques.size(); i++) {

					ChequeDetails cheque = new ChequeDetails();
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					String status = rawCheques.get(i).get("STATUS");
					long dt1 = 0;
					String finalDate = "";
					try {
						Date lastBillDate = sdf.parse(chequeDate);
						dt1 = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {
					}
					if (dt1 >= dfrom) {
						cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
						cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
						cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
						cheque.setChequeDate(finalDate);
						cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
						cheque.setStatus(rawCheques.get(i).get("STATUS"));
						cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
						cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
						cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
						cheque.setCurrency(rawCheques.get(i).get("CURR"));
						cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
						cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
						cheque.setSelect(rawCheques.get(i).get("SELECT"));
						cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
						cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
						cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
						cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
						cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
						if (cheques.contains(cheque)) {
						} else {
							cheques.add(cheque);
						}
					}

				}
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					populateChequeViews();
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);

				}
			} else if (dateFromText.equals("From") && !dateToText.equals("To")
					&& !filterStatus.equals("PDC")) {
				// To bound only, any status; an unparsable cheque date gives 0 and therefore
				// passes the upper bound.
				cheques.clear();

				String toDate = dateToText;
				long toDt;
				Date date = null;
				try {
					date = oldDate.parse(toDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				toDt = date.getTime();
				for (int i = 0; i < rawCheques.size(); i++) {
					ChequeDetails cheque = new ChequeDetails();
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					String chequeDate1 = rawCheques.get(i).get("CHQ_DATE");
					long dt1 = 0;
					String finalDate = "";
					try {
						Date lastBillDate = sdf.parse(chequeDate);
						dt1 = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {
					}
					if (dt1 <= toDt) {
						cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
						cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
						cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
						cheque.setChequeDate(finalDate);
						cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
						cheque.setStatus(rawCheques.get(i).get("STATUS"));
						cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
						cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
						cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
						cheque.setCurrency(rawCheques.get(i).get("CURR"));
						cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
						cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
						cheque.setSelect(rawCheques.get(i).get("SELECT"));
						cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
						cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
						cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
						cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
						cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
						if (cheques.contains(cheque)) {
						} else {
							cheques.add(cheque);
						}
					}

				}
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					populateChequeViews();
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);

				}
			} else if (!dateFromText.equals("From") && !dateToText.equals("To")
					&& !filterStatus.equals("PDC")) {
				// Both bounds set, any status; the same inverted-range check and dialog as the PDC
				// case apply.
				cheques.clear();
				String fromDate = dateFromText;
				String toDate = dateToText;
				long dfrom, toDt;
				Date date = null, date1 = null;
				try {
					date1 = oldDate.parse(fromDate);
					date = oldDate.parse(toDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				dfrom = date1.getTime();
				toDt = date.getTime();
				if (dfrom > toDt || toDt < dfrom) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Cheques");
					builder.setMessage("Invalid Date Range")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int id) {
											dialog.dismiss();
											listLayout.setVisibility(View.INVISIBLE);

										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				for (int i = 0; i < rawCheques.size(); i++) {
					ChequeDetails cheque = new ChequeDetails();
					String chequeDate = rawCheques.get(i).get("CHQ_DATE");
					String status = rawCheques.get(i).get("STATUS");
					long dt = 0;
					String finalDate = "";
					try {
						Date lastBillDate = sdf.parse(chequeDate);
						dt = lastBillDate.getTime();
						finalDate = oldDate.format(lastBillDate);
					} catch (ParseException e) {
					}

					// Inclusive range test with no status condition.
					if (dt >= dfrom && dt <= toDt) {
						cheque.setRecnnrText(rawCheques.get(i).get("RECNNR_TEXT"));
						cheque.setChequeNumber(rawCheques.get(i).get("CHQ_NUM"));
						cheque.setBankName(rawCheques.get(i).get("BANK_NAME"));
						cheque.setChequeDate(finalDate);
						cheque.setChequeAmount(rawCheques.get(i).get("CHQ_AMT"));
						cheque.setStatus(rawCheques.get(i).get("STATUS"));
						cheque.setInterNo(rawCheques.get(i).get("INTER_NO"));
						cheque.setBankAccountNo(rawCheques.get(i).get("BANK_AC_NO"));
						cheque.setRouteNo(rawCheques.get(i).get("ROUTE_NO"));
						cheque.setCurrency(rawCheques.get(i).get("CURR"));
						cheque.setCompanyCode(rawCheques.get(i).get("BUKRS"));
						cheque.setReplaceFlag(rawCheques.get(i).get("REPLACE_FLAG"));
						cheque.setSelect(rawCheques.get(i).get("SELECT"));
						cheque.setSelectReadOnly(rawCheques.get(i).get("SELECT_READ_ONLY"));
						cheque.setObjectId(rawCheques.get(i).get("OBJECT_ID"));
						cheque.setNoSrX(rawCheques.get(i).get("NO_SR_X"));
						cheque.setNoSrText(rawCheques.get(i).get("NO_SR_TEXT"));
						cheque.setRecnnr(rawCheques.get(i).get("RECNNR"));
						if (cheques.contains(cheque)) {
						} else {
							cheques.add(cheque);
						}
					}

				}
				if (cheques.size() > 0) {
					sortCheques();
					listLayout.setVisibility(View.VISIBLE);
					noChequeText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					populateChequeViews();
				} else {
					listLayout.setVisibility(View.GONE);
					noChequeText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Formats the picked date into the targeted bound as "dd-MM-yyyy " with zero padding and a
	 * trailing space, e.g. day 7 and month index 2 give "07-03-" followed by the year and a space.
	 * It then refilters, and finally replaces the adapter whatever the target.
	 */
	private void updateDateRange() {

		// "from" must match exactly, while the to branch below ignores case; an empty target
		// matches neither, so no bound changes but the adapter is still rebuilt.
		if (datePickerTarget.equals("from")) {
			String year = String.valueOf(pickerYear);
			// DatePicker months are zero-based, so one is added before padding.
			int correctMonthInt = pickerMonth + 1;
			String month = String.valueOf(correctMonthInt);
			String day = String.valueOf(pickerDay);
			day = day.trim();
			month = month.trim();
			if (month.length() == 1) {
				month = "0" + month;
			}
			if (day.length() == 1) {
				day = "0" + day;
			}
			dateFromText = day + "-" + month + "-" + year + " ";
			// The button and the group text show the new value at once, before the adapter rebuild
			// below redraws them from dateFromText.
			dateFromButton.setText(dateFromText);
			dateFromTv.setText(dateFromText);
			filterCheques();
		} else if (datePickerTarget.equalsIgnoreCase("To")) {
			String year = String.valueOf(pickerYear);
			int correctMonthInt = pickerMonth + 1;
			String month = String.valueOf(correctMonthInt);
			String day = String.valueOf(pickerDay);
			day = day.trim();
			month = month.trim();

			if (month.length() == 1) {
				month = "0" + month;
			}

			if (day.length() == 1) {
				day = "0" + day;
			}

			dateToText = day + "-" + month + "-" + year + " ";

			dateToButton.setText(dateToText);
			dateToTv.setText(dateToText);

			filterCheques();
		}

		// The new adapter redraws both views from the current date texts, and expanding group 0
		// keeps the date buttons visible. Both the adapter constructor and the expand listener
		// clear selectedPositions.
		chequesListView.setAdapter(new ChequeListAdapter());
		chequesListView.expandGroup(0);
	}

	/**
	 * Replaces every row in listLayout with one inflated row per cheque in list order and resets
	 * the selection. Each row's tick image gets the row index as its id and a tag of 0 for
	 * unticked or 1 for ticked.
	 */
	public void populateChequeViews() {
		listLayout.removeAllViews();

		selectedPositions.clear();
		selectedCount = 0;

		for (int i = 0; i < cheques.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(
					R.layout.cheque_details_inflate, null);

			installmentsTv = (TextView) layout
					.findViewById(R.id.installments_tv);
			statusTv = (TextView) layout.findViewById(R.id.status_tv);
			checkDateTv = (TextView) layout.findViewById(R.id.check_date);
			checkAmountTv = (TextView) layout.findViewById(R.id.check_amount);

			installmentsTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			statusTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			checkDateTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			checkAmountTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

			// The contract label reads getContractNo, which filterCheques does not set from the
			// loaded maps.
			installmentsTv.setText(getString(R.string.contracts_contract)+" "+cheques.get(i).getContractNo());
			// Shown as "<cheque number>/<status>".
			String temp=cheques.get(i).getChequeNumber() + "/" + cheques.get(i).getStatus();
			statusTv.setText(temp);
			checkDateTv.setText(cheques.get(i).getChequeDate());
			String amount;
			amount =
					cheques.get(i).getChequeAmount().toString().trim();
			// Amounts are parsed as double and formatted with amountFormat, e.g. "12345.5" becomes
			// "12,345.50". An empty amount is shown blank; a non-numeric one throws
			// NumberFormatException here.
			if (!amount.equals(""))
				amount = amountFormat.format(Double.parseDouble(amount));
			checkAmountTv.setText(amount);


			final ImageView checkView = (ImageView) layout.findViewById(R.id.state_checkview);
			LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.ll_cheque_details_inflate);
			checkView.setVisibility(View.VISIBLE);
			// The tick image's id is replaced with the row index, which its click handler reads
			// back to update selectedPositions.
			checkView.setId(i);
			checkView.setTag(0);

			// A read-only flag of "X", in any case, disables the tick so the row cannot be
			// selected.
			if (cheques.get(i).getSelectReadOnly().equalsIgnoreCase("X")) {
				checkView.setEnabled(false);
			} else {
				checkView.setEnabled(true);
			}

			checkView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickStart(v);
					try {
						try {
							// Tag 0 means unticked: the tick adds its index, keeps the list sorted
							// and counts up. Tag 1 reverses this by removing the index by value
							// lookup and counting down.
							if (checkView.getTag().toString().equals("0")) {
								checkView.setTag(1);
								checkView.setImageResource(R.drawable.checktick_s);

								selectedPositions.add(checkView.getId());

								Collections.sort(selectedPositions);
								selectedCount = selectedCount + 1;
							} else {
								checkView.setTag(0);
								checkView.setImageResource(R.drawable.checktick);

								if (selectedPositions.size() != 0) {
									// indexOf returns the position of this index in the list, and
									// remove(int) then drops that entry. If the index is missing,
									// for example after a group expand cleared the list, indexOf
									// gives -1, remove throws IndexOutOfBoundsException, the catch
									// below swallows it, and both the sort and the count decrement
									// are skipped.
									selectedPositions.remove(selectedPositions.indexOf(checkView.getId()));
								}

								Collections.sort(selectedPositions);
								selectedCount = selectedCount - 1;
							}

						} catch (IndexOutOfBoundsException e) {
						}
					} finally {
						ClickTracker.onClickEnd();
					}
				}
			});

			// Tapping the row body only records the click; selection happens solely through the
			// tick image.
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickStart(v);
					ClickTracker.onClickEnd();
				}
			});

			listLayout.addView(layout);
		}
	}

	/**
	 * Sorts cheques in place by cheque date, newest first.
	 */
	public void sortCheques() {
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumIntegerDigits(1);
		nf.setMaximumIntegerDigits(10);
		nf.setGroupingUsed(true);

		// newest cheque date first
		Comparator<ChequeDetails> amountComparator = new Comparator<ChequeDetails>() {
			@Override
			public int compare(ChequeDetails d1, ChequeDetails d2) {
				String date1, date2;
				long dt1 = 0, dt2 = 0;
				// Dates are parsed in the dd-MM-yyyy display form that filterCheques stored, not
				// the service's yyyy-MM-dd form.
				date2 = d2.getChequeDate().toString().trim();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				// If d2's date fails to parse, d1's is never parsed, so both stay 0 and the pair
				// compares as equal; an empty date therefore leaves the order unchanged.
				try {
					Date date = sdf.parse(date2);
					dt2 = date.getTime();
					date1 = d1.getChequeDate().toString().trim();
					date = sdf.parse(date1);
					dt1 = date.getTime();

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Comparing d2's time against d1's reverses the natural order: if d1 is earlier,
				// compare returns a positive number and d1 sorts after d2. Collections.sort is
				// stable, so cheques with the same date keep their filter order.
				double amountd1 = dt2;
				double amountd2 = dt1;
				int flag = 0;
				try {
					flag = Double.compare(amountd1, amountd2);
				} catch (NumberFormatException e) {
				}
				return flag;
			}
		};

		Collections.sort(cheques, amountComparator);
	}

	@Override
	public void onClick(View v) {
		ClickTracker.onClickStart(v);
		try {
			if (SessionManager.sessionExpired) {
				SessionManager.sessionExpired = false;
				return;
			}

			if (v == nextButton) {
				// Exactly one ticked row is required; zero or more than one shows a dialog instead
				// of continuing.
				if (selectedCount == 0) {

					String mErrorMessage = " Cheques@Please select a Cheque to proceed.";
					TouchIdDialogs.showDismissDialog(PaymentScreenActivity.this, mErrorMessage, false);
				} else {
					if (selectedCount > 1) {
						String mErrorMessage = "Cheques@Multi Cheques not allowed for withdrawal.";
						TouchIdDialogs.showDismissDialog(PaymentScreenActivity.this, mErrorMessage, false);

					} else {
						// If the count is one but selectedPositions is empty, for example after a
						// group expand cleared it, nothing happens.
						if (selectedPositions.size() != 0
								&& cheques.size() != 0) {
							// The ticked cheque must have an empty read-only flag and an exact
							// "PDC" status to continue. The replacement screen is started with
							// CLEAR_TOP and no extras.
							if (cheques.get(selectedPositions.get(0))
									.getSelectReadOnly().equals("")
									&& cheques.get(selectedPositions.get(0))
									.getStatus().equals("PDC")) {
								Intent paymentsIntent = new Intent(
										PaymentScreenActivity.this,
										CheckReplacemetnActivity.class);
								paymentsIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(paymentsIntent);
							} else {
								String mErrorMessage = "Cheques@Only cheques with PDC state can be replaced. \n Cheques belonging to different contracts cannot be replaced at a time.";
								TouchIdDialogs.showDismissDialog(PaymentScreenActivity.this, mErrorMessage, false);
							}

						}
					}
				}
			} else if (v == filterPdcTv) {

				// With no network a message is shown, but filtering still runs because it only
				// reads the cheques already loaded in rawCheques.
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if ((activeNetwork == null) || (!activeNetwork.isConnected())) {
					String mErrorMessage = "Cheques@Network" + "Connection not available.";
					TouchIdDialogs.showDismissDialog(PaymentScreenActivity.this, mErrorMessage, false);

				}

				// The active filter label is drawn black and bold and the other one in the normal
				// colour and weight.
				filterStatus = "PDC";

				filterPdcTv.setTextColor(getResources().getColor(R.color.text_color_black));
				filterPdcTv.setTypeface(null, Typeface.BOLD);

				filterAllTv.setTextColor(getResources().getColor(R.color.text_color_phase2));

				filterAllTv.setTypeface(null, Typeface.NORMAL);

				filterCheques();

			} else if (v == filterAllTv) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if ((activeNetwork == null) || (!activeNetwork.isConnected())) {
					String mErrorMessage = "Cheques@Network" + "Connection not available.";

					TouchIdDialogs.showDismissDialog(PaymentScreenActivity.this, mErrorMessage, false);
				}
				// "ALL" is any value other than "PDC", which filterCheques treats as no status
				// condition.
				filterStatus = "ALL";
				filterPdcTv.setTextColor(getResources().getColor(R.color.text_color_phase2));
				filterPdcTv.setTypeface(null, Typeface.NORMAL);
				filterAllTv.setTextColor(getResources().getColor(R.color.text_color_black));
				filterAllTv.setTypeface(null, Typeface.BOLD);
				filterCheques();
			}
		} finally {
			ClickTracker.onClickEnd();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes back, and the item is still passed to the superclass; the menu
		// tracker end call runs in finally.
		ClickTracker.onMenuItemStart(item);
		try {
			switch (item.getItemId()) {
				case android.R.id.home:
					onBackPressed();
					break;
			}
			return super.onOptionsItemSelected(item);
		} finally {
			ClickTracker.onMenuItemEnd();
		}
	}

	@Override
	public void onUserInteraction() {
		if (SessionManager.sessionExpired) {
			TouchIdDialogs.showLoginDialog(this,  "Cheques@Your session has been expired",  false);
		}

		SessionManager.refresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking is started with this activity and a key in onStart and stopped in
		// onStop.
		AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.stop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the session manager when this activity is destroyed.
		SessionManager.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the session each time the screen returns to the foreground, as
		// onUserInteraction does on input.
		SessionManager.refresh();

	}
}
