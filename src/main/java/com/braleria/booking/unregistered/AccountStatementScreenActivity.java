/*
 * Shows a tenant's account statement summary for the year ending today. onCreate works out the
 * date range and wires the footer and toolbar. If a network connection is up, it runs
 * FetchStatementTask. That task posts a SOAP request built from stored credentials and parses the
 * XML reply into five static lists of string maps, plus a set of header strings. onPostExecute
 * formats the header strings into the text views, and a "251" reply is routed to session-expiry
 * handling instead. Lifecycle callbacks restart or stop the session timer and open and close
 * analytics sessions.
 */
package com.braleria.booking.unregistered;

import android.text.TextUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("deprecation")
public class AccountStatementScreenActivity extends AppCompatActivity{
	
	/**
	 * Summary views; onPostExecute fills them from the header strings parsed out of the reply.
	 */
	TextView tenantNoText,tenantNameText,customerNoText,statementDateText,periodFromText,openBalanceText,closeBalanceText;
	/**
	 * tenantNumber comes from login preferences; fromDate is set in onCreate as "yyyy-MM-dd", one
	 * year before toDate.
	 */
	String tenantNumber,fromDate;
	/**
	 * The five lists are static, so their contents outlive any one instance of this activity.
	 * onPreExecute clears them, and each fetch refills them with one map per matching XML element,
	 * keyed by child tag name.
	 */
	static List<HashMap<String,String>> transactionDetails = new ArrayList<HashMap<String,String>>();
	static List<HashMap<String,String>> chequeDetails = new ArrayList<HashMap<String,String>>();
	static List<HashMap<String,String>> tenantAccountDetails = new ArrayList<HashMap<String, String>>();
	static List<HashMap<String,String>> securityDepositDetails = new ArrayList<HashMap<String,String>>();
	static List<HashMap<String,String>> standingInstructionDetails = new ArrayList<HashMap<String,String>>();
	/**
	 * Appended to a namespace string in onCreate.
	 */
	public String operationName = "TenantAccountStatementGeneration";
	PreferenceHelper preferences;
	/**
	 * Raw service reply. doInBackground resets it to "" and then assigns it, and both
	 * doInBackground and onPostExecute compare it with "251".
	 */
	String response = "";
	String toDate = "";
	/**
	 * Holds the exception caught in doInBackground and is returned as the task result;
	 * onPostExecute treats a non-null result as a failed load.
	 */
	Object error;
	Button viewButton;
	/**
	 * Set up in onCreate: US grouping and exactly two decimals, so "1234.5" parsed as a double
	 * prints as "1,234.50".
	 */
	NumberFormat amountFormat;
	/**
	 * These start empty, and onPostExecute leaves a view untouched while its string is still
	 * empty.
	 */
	String bpName = "",partnerId = "",customerKunnr = "",toDateText="",fromDateText="",openBalanceAmount = "",closeBalanceAmount = "";

	/**
	 * Static so other code can reach the footer; onResume makes it visible each time the screen
	 * comes back.
	 */
	public static LinearLayout footerLayout;
	private WebView webView;
	private ProgressDialog progressDialog;
	protected Toolbar toolbar;

	/**
	 * Captured when the activity object is built, so the statement range is fixed to that moment.
	 * Calendar.MONTH is zero-based, hence the +1 applied later.
	 */
	Calendar calendar = Calendar.getInstance();
	private int currentYear = calendar.get(Calendar.YEAR);
	// Current Month
	private int currentMonth = calendar.get(Calendar.MONTH);
	// Current Day
	private int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_statement);

		// Hides the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView img = (ImageView) findViewById(R.id.arrowUpImgViewId);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
		
		LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
		// The footer layout and its image each get an identical handler. ClickTracker.exitClick
		// sits in finally so it runs even if startActivity throws.
		accountBtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					Intent homeintent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP finishes any activities stacked above an existing
					// instance of the target in this task, instead of piling a new screen on top.
					homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homeintent.putExtra("login", "yes");
					startActivity(homeintent);
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
		
		ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
		accountImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					Intent homeintent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
					homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homeintent.putExtra("login", "yes");
					startActivity(homeintent);
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
		LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
		searchBtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					Intent homeintent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
					homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// This screen receives a different "login" extra value from the other footer
					// targets.
					homeintent.putExtra("login", "yes@FindPropert");
					startActivity(homeintent);
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
		ImageView img1 = (ImageView) findViewById(R.id.searchImage);
		img1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					Intent homeintent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
					homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homeintent.putExtra("login", "yes@FindPropert");
					startActivity(homeintent);
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
		
		LinearLayout eService_BtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
		eService_BtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					Intent myintent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
		ImageView eService_Image = (ImageView) findViewById(R.id.eService_Image);
		eService_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					Intent myintent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.putExtra("login", "yes");
					startActivity(myintent);
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
		LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
		profileBtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
				} finally{
					ClickTracker.exitClick();
				}
			}
		});

		ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
		// Opens a dialog that hosts a WebView on a fixed page, with a blocking spinner until the
		// page finishes loading.
		profileImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(AccountStatementScreenActivity.this);

					alertDialog2.setTitle("second here");

					// This is the activity-level progressDialog field, separate from the one
					// FetchStatementTask owns.
					progressDialog = ProgressDialog.show(AccountStatementScreenActivity.this, "Loading", "Please wait...", true);
					progressDialog.setCancelable(false);


					webView = new WebView(AccountStatementScreenActivity.this);

					// Overview mode plus a wide viewport scale the page to fit the dialog's width.
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);

					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							progressDialog.dismiss();
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							progressDialog.show();
							view.loadUrl(url);
							return true;
						}
					});

					String url = "https://happinessportal.dubai.gov.ae/Pages/PostData.aspx?lang=en&type=application"; 

					webView.loadUrl(url);

					alertDialog2.setView(webView);

					// Close also dismisses the spinner, because it is still up if the page has not
					// finished loading.
					alertDialog2.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									progressDialog.dismiss();
								}
							});
					alertDialog2.show();
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
		// Clears any expired flag left from an earlier screen so that onUserInteraction does not
		// alert at once.
		SessionManager.sessionExpired = false;
		toolbar = (Toolbar)findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		// The built-in title is hidden; the custom toollbar_title TextView shows the header, and
		// the up arrow is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.backarrow_new);
		TextView headerTxt = (TextView)findViewById(R.id.toollbar_title);

		headerTxt.setText(R.string.acc_stmt_header_text);

		tenantNoText = (TextView)findViewById(R.id.act_tenant_no_text);
		tenantNameText = (TextView)findViewById(R.id.act_tenant_name_text);
		customerNoText = (TextView)findViewById(R.id.act_customer_no_text);
		statementDateText = (TextView)findViewById(R.id.act_statement_date_text);
		periodFromText = (TextView)findViewById(R.id.act_statement_period_from_text);
		openBalanceText = (TextView)findViewById(R.id.act_openbal_text);
		closeBalanceText = (TextView)findViewById(R.id.act_closebal_text);
		
		preferences = PreferenceHelper.getInstance(this, "LOGINPREFERENCES", MODE_PRIVATE);

		// Used as sPartnerId in the request body; an empty string is sent if the preference is
		// missing.
		tenantNumber = preferences.getString("TENANTNUMBER","");
		amountFormat = NumberFormat.getInstance(Locale.US);
		amountFormat.setMinimumFractionDigits(2);
		amountFormat.setMaximumFractionDigits(2);
		amountFormat.setMinimumIntegerDigits(1);
		amountFormat.setMaximumIntegerDigits(10);
		amountFormat.setGroupingUsed(true);
		
		// statement period: from the same day one year ago up to today
		try {
			// Month is zero-based, so one is added, and both parts are padded to two digits. For
			// example, day 5 with month index 2 gives "05" and "03". toDate becomes year-03-05 and
			// fromDate becomes (year-1)-03-05.
			int month_1 = currentMonth+1;
			String mayStr = String.valueOf(currentDay);
			String mayStr_11 = String.valueOf(month_1);
			String finalDate = mayStr.trim();
			String finalMonth = mayStr_11.trim();
			if(finalMonth.length()==1) {
				finalMonth = "0"+mayStr_11;
			}
			if(finalDate.length()==1) {
				finalDate = "0"+mayStr;
			}
			toDate = currentYear+"-"+finalMonth+"-"+finalDate;
			fromDate = (currentYear-1)+"-"+finalMonth+"-"+finalDate;
		} catch (Exception e) {
		}
		
		String namespace = "http://tempuri.org/"+operationName;	
		// Without an active connection, only an alert is shown and the summary views stay empty.
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork!= null && activeNetwork.isConnected();		
		if(isConnected) {
			new FetchStatementTask().execute();
		} else {
			TouchIdDialogs.showAlert(this, "Account Statement@NetworkConnection not available.", false);
		}

		// Opens the transactions screen, which is reached only after this screen has started a
		// fetch of the static lists.
		viewButton = (Button)findViewById(R.id.view_bttn);
		
		viewButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ClickTracker.enterClick(v);
			    try {
					Intent intent = new Intent(AccountStatementScreenActivity.this,AccountStatement_Transactions_ScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "yes");
					startActivity(intent);
				} finally{
					ClickTracker.exitClick();
				}
			}
		});
	}
	/*Menu*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	/**
	 * Fetches and parses the statement off the UI thread. onPreExecute and onPostExecute run on
	 * the UI thread around doInBackground.
	 */
	public class FetchStatementTask extends AsyncTask<Void, Void, Object>{
		/**
		 * Shadows the activity's progressDialog field, so this spinner is independent of the
		 * WebView dialog's.
		 */
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			// On API 21 and above, the spinner uses the Material light alert theme.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(AccountStatementScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				progressDialog = new ProgressDialog(AccountStatementScreenActivity.this);
			}
			progressDialog.setMessage(""+getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The lists are cleared before the background work begins, so results from an earlier
			// fetch do not pile up with the new ones.
			transactionDetails.clear();
			chequeDetails.clear();
			tenantAccountDetails.clear();
			securityDepositDetails.clear();
			standingInstructionDetails.clear();
		}
		@Override
		protected Object doInBackground(Void... arg0) {
			response="";
			try {
				// Credentials and partner ID are XML-escaped with htmlEncode before being placed
				// between tags. The dates need no escaping because they are built only from digits
				// and dashes.
				String headerdata = "<Username>"+TextUtils.htmlEncode(preferences.getString("USERNAME", ""))+"</Username><Password>"+TextUtils.htmlEncode(preferences.getString("PASSWORD", ""))+"</Password><PartnerID>"+TextUtils.htmlEncode(preferences.getString("TENANTNUMBER", ""))+"</PartnerID>";
				String webdata = "<TenantAccountStatementGeneration xmlns=\"http://tempuri.org/\"><sPartnerId>"+TextUtils.htmlEncode(tenantNumber)+"</sPartnerId><dFromdate>"+fromDate+"</dFromdate><dToDate>"+toDate+"</dToDate><sLang>EN</sLang></TenantAccountStatementGeneration>";
				response =WebServiceUtils.invokeSoapService(headerdata, webdata, AccountStatementScreenActivity.this);
				// "251" skips parsing entirely; onPostExecute recognises the same string and
				// starts session-expiry handling.
				if(response.toString().equals("251")){

				} else {
					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(response);
					// getElementsByTagName returns every matching descendant in document order,
					// and each one becomes one map in the matching list.
					NodeList nl = doc.getElementsByTagName("TransactionDetails");
					for (int i = 0; i < nl.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl.item(i);
						map.put("ZZDATE", parser.getChildText(e, "ZZDATE"));
						map.put("INV_NO", parser.getChildText(e, "INV_NO"));
						map.put("CONTRACT", parser.getChildText(e, "CONTRACT"));
						map.put("BLDG", parser.getChildText(e, "BLDG"));
						map.put("UNIT", parser.getChildText(e, "UNIT"));
						map.put("BLART", parser.getChildText(e, "BLART"));
						map.put("ZZDESC", parser.getChildText(e, "ZZDESC"));
						map.put("INV_AMT", parser.getChildText(e, "INV_AMT"));
						map.put("REC_AMT", parser.getChildText(e, "REC_AMT"));
						map.put("BAL_AMT", parser.getChildText(e, "BAL_AMT"));
						map.put("HOLD_AMT", parser.getChildText(e, "HOLD_AMT"));
						map.put("REFUND_AMT", parser.getChildText(e, "REFUND_AMT"));
						map.put("WAERS", parser.getChildText(e, "WAERS")); 
						map.put("BLDG_UNIT", parser.getChildText(e, "BLDG_UNIT")); 
						transactionDetails.add(map);
					}
					NodeList nl_cheque = doc.getElementsByTagName("ChequeNotrezed");
					for (int i = 0; i < nl_cheque.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl_cheque.item(i);
						map.put("ZZDATE", parser.getChildText(e, "ZZDATE"));
						map.put("INV_NO", parser.getChildText(e, "INV_NO"));
						map.put("ZZDESC", parser.getChildText(e, "ZZDESC"));
						map.put("UNREA_AMT", parser.getChildText(e, "UNREA_AMT"));
						map.put("STATUS", parser.getChildText(e, "STATUS"));
						map.put("OTH_AMT", parser.getChildText(e, "OTH_AMT"));
						map.put("WAERS", parser.getChildText(e, "WAERS")); 
						chequeDetails.add(map);
					}
					NodeList nl_tenant = doc.getElementsByTagName("TenantAccount");
					for (int i = 0; i < nl_tenant.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl_tenant.item(i);
						map.put("TOT_INV_AMT", parser.getChildText(e, "TOT_INV_AMT"));
						map.put("TOT_REA_AMT", parser.getChildText(e, "TOT_REA_AMT"));
						map.put("TOT_CLOS_BAL", parser.getChildText(e, "TOT_CLOS_BAL"));
						map.put("TOT_UNREA_AMT", parser.getChildText(e, "TOT_UNREA_AMT"));
						map.put("TOT_OUTST_AMT", parser.getChildText(e, "TOT_OUTST_AMT"));
						map.put("TOT_OPEN_AMT", parser.getChildText(e, "TOT_OPEN_AMT"));
						map.put("WAERS", parser.getChildText(e, "WAERS")); 
						tenantAccountDetails.add(map);
					}
					// Security deposit rows use the same fourteen keys as transaction rows.
					NodeList nl_security = doc.getElementsByTagName("SecurityDeposit");
					for (int i = 0; i < nl_security.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl_security.item(i);
						map.put("ZZDATE", parser.getChildText(e, "ZZDATE"));
						map.put("INV_NO", parser.getChildText(e, "INV_NO"));
						map.put("CONTRACT", parser.getChildText(e, "CONTRACT"));
						map.put("BLDG", parser.getChildText(e, "BLDG"));
						map.put("UNIT", parser.getChildText(e, "UNIT"));
						map.put("BLART", parser.getChildText(e, "BLART"));
						map.put("ZZDESC", parser.getChildText(e, "ZZDESC"));
						map.put("INV_AMT", parser.getChildText(e, "INV_AMT"));
						map.put("REC_AMT", parser.getChildText(e, "REC_AMT"));
						map.put("BAL_AMT", parser.getChildText(e, "BAL_AMT"));
						map.put("HOLD_AMT", parser.getChildText(e, "HOLD_AMT"));
						map.put("REFUND_AMT", parser.getChildText(e,"REFUND_AMT"));
						map.put("WAERS", parser.getChildText(e, "WAERS")); 
						map.put("BLDG_UNIT", parser.getChildText(e, "BLDG_UNIT")); 
						securityDepositDetails.add(map);
					}
					NodeList nl_standing = doc.getElementsByTagName("StandingInstruction");
					for (int i = 0; i < nl_standing.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl_standing.item(i);
						map.put("SI_PAYMT_TOKEN", parser.getChildText(e, "SI_PAYMT_TOKEN"));
						map.put("RECEIPT_NO", parser.getChildText(e, "RECEIPT_NO"));
						map.put("DUE_DATE", parser.getChildText(e, "DUE_DATE"));
						map.put("STATUS", parser.getChildText(e, "STATUS"));
						map.put("UNREA_AMT", parser.getChildText(e, "UNREA_AMT"));
						map.put("OTH_AMT", parser.getChildText(e, "OTH_AMT"));
						map.put("WAERS", parser.getChildText(e, "WAERS")); 
						standingInstructionDetails.add(map);
					}
					// Header values go to instance fields rather than a list. If several Header
					// elements appear, the last one's values win.
					NodeList nl_header = doc.getElementsByTagName("Header");
					for (int i = 0; i < nl_header.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nl_header.item(i);
						partnerId = parser.getChildText(e, "PARTNER");
						bpName = parser.getChildText(e, "BP_NAME");
						customerKunnr = parser.getChildText(e, "KUNNR");
						fromDateText = parser.getChildText(e, "FROM_DATE");
						toDateText = parser.getChildText(e, "TO_DATE"); 
						openBalanceAmount = parser.getChildText(e, "OPEN_BALA_AMT"); 
						closeBalanceAmount = parser.getChildText(e, "CLOSE_BALA_AMT"); 
					}
				}
			} catch (Exception e) {
				// Any failure in the request or parsing lands here. Lists already filled before
				// the failure keep their rows.
				error = e;
			}
			return error;
		}
		@Override
		protected void onPostExecute(Object Result) {
			// a "251" response is handled as an expired session
			if(response.toString().equals("251")){
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				SessionExpiredHandler.handle(AccountStatementScreenActivity.this);
			} else {
				// On failure the spinner closes, an alert is shown, and the summary views keep
				// whatever they held.
				if (Result != null) {
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					TouchIdDialogs.showAlert(AccountStatementScreenActivity.this, "Account Statement@Unable to load the account statement.", false);
					return;
				}
				// Dates from the reply arrive as yyyy-MM-dd and are shown as dd-MM-yyyy.
				SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat desiredFormat = new SimpleDateFormat("dd-MM-yyyy");
				if(!partnerId.equals("")){
					// Parsing as an int drops leading zeros, so "000123" is displayed as "123".
					tenantNoText.setText(String.valueOf(Integer.parseInt(partnerId)));
				}
				if(!bpName.equals("")){
					tenantNameText.setText(bpName);
				}
				if(!customerKunnr.equals("")){
					customerNoText.setText(customerKunnr);
				}
				String formattedToDateValue="",formattedFromDateValue="";
				try {
					if(!toDateText.equals("")){
						// The all-zero date is mapped straight to "00-00-0000" rather than being
						// parsed.
						if(!toDateText.equals("0000-00-00")){
							Date d = dbDateFormat.parse(toDateText); //yyyy-MM-dd
							formattedToDateValue = desiredFormat.format(d);
						} else if(toDateText.equals("0000-00-00")){
							formattedToDateValue = "00-00-0000";
						}
					} 
				} catch (ParseException e){

				}
				try {
					if(!fromDateText.equals("")){
						// The from date gets no special case for an all-zero value, unlike the to
						// date.
						Date d = dbDateFormat.parse(fromDateText); //yyyy-MM-dd
						formattedFromDateValue = desiredFormat.format(d);
					}
				} catch (ParseException e){

				}
				statementDateText.setText(formattedToDateValue);
				periodFromText.setText(formattedFromDateValue);
				// Balances are parsed as doubles and formatted with amountFormat, so "-250"
				// becomes "-250.00".
				if(!openBalanceAmount.equals("")) {
					if(openBalanceAmount != null || openBalanceAmount.equals("")) {
					openBalanceText.setText(amountFormat.format(Double.parseDouble(openBalanceAmount)));
					}
				}
				if(!closeBalanceAmount.equals("")) {
					if(closeBalanceAmount != null || closeBalanceAmount.equals("")) {
					closeBalanceText.setText(amountFormat.format(Double.parseDouble(closeBalanceAmount)));
					}
				}
				// The spinner is dismissed only after every view has been updated.
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// exitMenuItem is in finally, so it pairs with enterMenuItem even if handling throws.
		ClickTracker.enterMenuItem(item);
		try {
			switch (item.getItemId()) {

				// This is the toolbar up arrow enabled in onCreate; it acts like the back key.
				case android.R.id.home:
					onBackPressed();
					break;
				default:
					break;
			}

			// Still calls super after handling, so the default behaviour also runs for every item.
			return super.onOptionsItemSelected(item);
		} finally {
			ClickTracker.exitMenuItem();
		}
	}
	@Override
	protected void onDestroy () {
		super.onDestroy();


		// Stops the session timer when this screen is destroyed.
		SessionManager.stop(); 
	}
	@Override
	public void onResume () {
		super.onResume();
		// Each return to the screen restarts the session timer, records the screen name for
		// analytics, and re-shows the footer.
		SessionManager.restart(); 
		AnalyticsState.currentScreen = getClass().getSimpleName();
		footerLayout.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Opened in onStart and closed in onStop, so every analytics session spans the time the
		// screen is visible.
		AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();

		AnalyticsTracker.endSession(this);
	}
	@Override
	public void onUserInteraction() {
		// Runs on every touch or key event. If the session has expired, an alert appears first,
		// and the timer is restarted either way.
		if (SessionManager.sessionExpired) {
			TouchIdDialogs.showSessionAlert(this, "Your session has been expired", false);
		}

		SessionManager.restart();
	}
}
