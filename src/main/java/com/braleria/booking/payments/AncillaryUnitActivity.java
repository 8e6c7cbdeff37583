/*
 * Runs the screen where a tenant adds extra units to the contract chosen on the previous screen,
 * prices them and pays for them through an online gateway. onCreate copies the chosen contract
 * from ContractScreenActivity's static selection and starts LoadUnitsTask, which fills the pick
 * lists and the unit limit. Three list dialogs narrow a choice from unit type to unit number to
 * associated flat, and the last one starts RentCalcTask for the lease amount and fees. Add and
 * each row's remove icon change selectedUnits and lock or unlock the unit on the server through
 * RentalUnitLockTask. Next runs a pending-transaction check whose answer starts PaymentSubmitTask,
 * which gets a payment reference, stores a backup and opens PaymentActivity. onActivityResult
 * reads the gateway reply and either shows text-key notices before ConfirmPaymentTask records the
 * units, or unlocks them and runs CancelPaymentTask.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.model.ContractItem;
import app.model.UserProfile;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.MultiValueMap;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements TransactionCheckListener so the check started by the Next button can answer through
 * onTransactionChecked. Most state sits in instance fields shared by the click handlers, the
 * dialogs and the AsyncTask inner classes. The tasks read those fields on a background thread and
 * write results back into them, and their onPostExecute reads the results on the main thread. A
 * reply of "251" from any SOAP call here is routed to SessionExpiredHandler.handleExpiry.
 */
public class AncillaryUnitActivity extends AppCompatActivity implements OnClickListener,
		                                                  CheckTransactionTask.TransactionCheckListener
{
	/**
	 * Public and static, so it holds the footer of whichever instance ran onCreate last; onResume
	 * sets it visible each time the screen comes back.
	 */
	public static LinearLayout footerLayout;
	/**
	 * Handle to the "feedback_Prefs" file; onCreate reads the survey and live-chat status, message
	 * and path values from it to decide which menu entries show.
	 */
	SharedPreferences feedbackPrefs;
	/**
	 * The static row tables are shared by every instance of this activity and outlive it, so
	 * onCreate clears all of them before any task runs; otherwise rows from an earlier visit would
	 * mix with this one's replies.
	 */
	static ArrayList<HashMap<String, String>> sessionRows = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> returnRows = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> pendingRows = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> headerInfoRows = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per AncillaryUnits element of the units reply. Besides the tag-named keys, each map
	 * also maps its own UNIT_DESCRIPTION text to its UNIT_TYPE. It feeds both the unit-type list
	 * and, filtered by type, the available-unit list.
	 */
	static ArrayList<HashMap<String, String>> ancillaryUnitRows = new ArrayList<HashMap<String, String>>();
	/**
	 * KEY/VALUE pairs from the FlatNo elements; the VALUE strings become the choices of the
	 * associated-unit dialog.
	 */
	static ArrayList<HashMap<String, String>> flatNoRows = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> unitTypeRows = new ArrayList<HashMap<String, String>>();
	/**
	 * Message rows parsed from the reply of the most recent lock or unlock call; cleared in
	 * RentalUnitLockTask.onPreExecute.
	 */
	static ArrayList<HashMap<String, String>> rentalLockRows = new ArrayList<HashMap<String, String>>();
	/**
	 * Results rows from the backup call in PaymentSubmitTask; cleared in that task's onPreExecute.
	 */
	static ArrayList<HashMap<String, String>> paymentRows = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> backupRows = new ArrayList<HashMap<String, String>>();

	protected Toolbar toolbar;
	TextView contractNumberView;
	TextView unitNumberView;
	TextView contractTypeView;
	TextView contractDurationView;
	TextView outstandingView;
	TextView durationText;

	Button unitTypeButton;
	Button availableUnitButton;
	Button associatedUnitButton;
	Button addButton;
	Button resetButton;
	Button nextButton;
	

	TextView leaseAmountView;
	TextView annualRentView;
	TextView totalView;
	TextView knowledgeDirhamView;
	TextView ancillaryTotalView;
	TextView innovationFeeView;

	LinearLayout mainLayout;
	LinearLayout unitListLayout;
	/**
	 * Built in onCreateDialog for ids 101, 102 and 103 and thrown away with removeDialog after
	 * each use, so every showDialog call rebuilds the dialog over the current list contents.
	 */
	Dialog unitTypeDialog, availableUnitDialog, associatedUnitDialog;
	View inflatedRow = null;
	
    LinearLayout liveChatImageLayout,liveChatTextLayout;
	LinearLayout feedbackImageLayout,feedbackTextLayout;
	
	/**
	 * One progress dialog per task, each created in that task's onPreExecute;
	 * dismissProgressDialogs closes whichever are still showing when the activity stops or is
	 * destroyed.
	 */
	ProgressDialog unitsDialog, rentDialog, requestDialog, textDialog, cancelDialog, paymentDialog;
	/**
	 * Amount that PaymentSubmitTask sends for the payment number and backup and that
	 * launchPaymentGateway charges. RentCalcTask sets it to the fee sum, and the Add button and
	 * row removal then change it.
	 */
	double totalAmount = 0;
	
	/**
	 * Raw SOAP replies kept as Object and read through toString. An empty string means the call
	 * failed or has not run, "251" sends the user to the session-expiry handler, and anything else
	 * is XML text.
	 */
	Object unitsResponse, textKeyResponse, dynTableResponse, paymentNoResponse, lockResponse;

	/**
	 * Set to "AncillaryUnit" just before the transaction check; onTransactionChecked acts only
	 * when it still holds that value.
	 */
	String pendingAction;
	/**
	 * Configured in onCreate to show every amount with exactly two decimals and grouping
	 * separators.
	 */
	NumberFormat numberFormat;

	PreferenceHelper loginPrefs;
	/**
	 * Operation names; each matches the root element of the request body that a task builds by
	 * hand, and onCreate only joins them into the SOAP action strings.
	 */
	public String availableUnitsAction = "GetSPFM_PM_GET_ANCILLARY_UNITS";
	public String rentCalcAction = "GETSPFM_GET_RENTCALC_ONETIME_POST";
	public String setAncillaryUnitAction = "SetSPFM_PM_ANCILLARY_UNIT";
	public String dynTableInfoAction = "GetSPFM_Get_Dyn_Table_Info";
	public String paymentNoAction = "GETSPFM_PM_PAYMENT_NO_GENERATE";
	public String createBackupAction = "SETSPFM_CREATE_BACKUP";
	public String textKeyAction = "GetSPFM_SOTR_GET_TEXT_KEY";
	public String confirmPaymentAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
	public String cancelRequestAction = "SETSPFM_UPDATE_CANCELLED_REQUEST";
	public String postActivityAmountAction = "GETSPFM_GET_Post_Activity_Amount";

	/**
	 * Full gateway address built in launchPaymentGateway and handed to PaymentActivity as the
	 * "paymentInput" extra.
	 */
	String paymentUrl;
	String surveyPath;
	String surveyStatus;
	String partnerNumber;
	UserProfile selectedUnit;
	/**
	 * Price lists from the units reply, keyed by UNIT_DESCRIPTION + "_" + ZZFL_UNIT_NO, each a
	 * 13-item list in the index order noted in LoadUnitsTask. The Add button and dialog 102 look
	 * up the same key built from the two button labels and cast the matching value to
	 * List<String>.
	 */
	MultiValueMap unitPriceMap = new MultiValueMap();
	List<String> unitTypeNames = new ArrayList<String>();
	List<String> availableUnitNames = new ArrayList<String>();
	List<String> associatedUnitNames = new ArrayList<String>();
	/**
	 * Units the user has added. It drives the row list, the lock and unlock calls, the backup rows
	 * and the confirmation payload, and it starts empty for each new instance.
	 */
	List<UserProfile> selectedUnits = new ArrayList<UserProfile>();
	List<String> selectedUnitIds = new ArrayList<String>();
	List<String> selectedUnitNumbers = new ArrayList<String>();

	String contractNumber = "";
	String buildingUnit = "";
	String contractType = "";
	String contractDuration = "";
	String outstandingAmount = "";
	String annualRentValue = "";
	/**
	 * Checked positions in the three pick dialogs. Position 0 is always the "Select" entry, so 0
	 * also means nothing is chosen.
	 */
	int unitTypeIndex = 0;
	int availableUnitIndex = 0;
	int associatedUnitIndex = 0;
	String innovationFee = "";
	String rentCalcAmount = "";
	String knowledgeDirham = "";
	/**
	 * Highest number of units that may be added, kept as text from the dynamic-table reply. It
	 * stays "0" when that call fails, and then Add always refuses because selectedUnits.size() 0
	 * >= 0.
	 */
	String maxUnits = "0";
	/**
	 * startDate is today as yyyy-MM-dd and is used as the from, creation and cheque date in the
	 * requests. endDate comes from the contract's TO_DATE in the units reply.
	 */
	String startDate = "";
	String endDate = "";
	String compactDate = "";
	/**
	 * partnerCode, contractNo and ruDate come from the Header element of the units reply and are
	 * used later in the backup and confirmation requests.
	 */
	String partnerCode = "";
	String contractNo = "";
	String ruDate = "";
	/**
	 * KWD_POSTED from the units reply. "X" (any case) keeps the knowledge dirham and innovation
	 * fee out of the total and makes RentCalcTask set postedFlag to 1.
	 */
	String kwdPosted = "";
	/**
	 * Reference made by PaymentSubmitTask and sent to the gateway. onActivityResult goes on only
	 * when the reply's req_reference_number equals it exactly.
	 */
	String paymentReferenceNo = "";

	/**
	 * Fields parsed from the gateway reply. onActivityResult blanks and refills them on each
	 * reply, and ConfirmPaymentTask or CancelPaymentTask copies them into its request body.
	 */
	String responseData = "";
	String reqReferenceNumber = "";
	String authCode = "";
	String transactionId = "";
	String decision = "";
	String reqProfileId = "";
	String reqTransactionUuid = "";
	String reqAmount = "";
	String reqCurrency = "";
	String reqPaymentMethod = "";
	String reasonCode = "";
	String authAmount = "";
	String authTransRefNo = "";
	String authResponseCode = "";
	String authAvsCode = "";
	String authAvsCodeRaw = "";
	String authCvResult = "";
	String authCvResultRaw = "";
	String responseMessage = "";
	String paymentToken = "";
	String recurringFrequency = "";
	String recurringInstallments = "";
	String recurringAmount = "";
	String recurringStartDate = "";

	/**
	 * Both fields are pointed at ContractScreenActivity's static selection in onCreate;
	 * contractIndex picks the group and the first selected position picks the contract within it.
	 */
	ArrayList<Integer> selectedContractIndexes = new ArrayList<Integer>();
	List<List<ContractItem>> contractUnitLists = new ArrayList<List<ContractItem>>();
	int contractIndex;
	/**
	 * Inputs for the next RentalUnitLockTask. The task copies them in onPreExecute, so they must
	 * be set before execute() is called and may change right after it.
	 */
	String selectedEntityNo = "";
	String selectedRentalUnit = "";
	String lockFlag = "";
	/**
	 * Raw reply of the backup call; empty after a failure, which stops the gateway from being
	 * opened.
	 */
	String backupResponse = "";
	String paymentRequestText = "";
	/**
	 * Set by RentCalcTask from the knowledge dirham and kwdPosted, and sent by ConfirmPaymentTask
	 * as sAmount and sPosted.
	 */
	double postedAmount = 0.0;
	int postedFlag = 0;
	String liveChatPath = "";
	String liveChatStatus = "";

    
	/**
	 * Builds the screen, wires the footer and menu shortcuts, fills the contract header from
	 * ContractScreenActivity's static selection, prepares the date strings and number format, then
	 * starts LoadUnitsTask when a network is connected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ancillary_unit_phase2);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView arrowView = (ImageView) findViewById(R.id.arrowUpImgViewId);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
		mainLayout = (LinearLayout) findViewById(R.id.ll_AncillaryUnitScreen_mainlayout);
		
		
		// Survey status "0" hides the feedback entry; any other stored value, including the empty
		// default, shows it.
		feedbackPrefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);	
		surveyStatus = feedbackPrefs.getString("SurveyStatus","");
		String surMsg = feedbackPrefs.getString("SurveyMsg","");
		surveyPath = feedbackPrefs.getString("SurveyPath","");
		String status = getIntent().getStringExtra("Survey");
		
		feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
		feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);
		if(surveyStatus != null && surveyStatus.equals("0"))
		{
			feedbackImageLayout.setVisibility(View.GONE);
			feedbackTextLayout.setVisibility(View.GONE);
		}
		else
		{
			feedbackImageLayout.setVisibility(View.VISIBLE);
			feedbackTextLayout.setVisibility(View.VISIBLE);
		}
		
		feedbackImageLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// ClickTracker.onClickStart and onClickEnd wrap every handler in try/finally, so
				// the end call runs even when a handler returns early or throws.
				ClickTracker.onClickStart(v);
				try {
					WebServiceUtils.showSurveyPopup(mainLayout,AncillaryUnitActivity.this,surveyPath);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		
		// Opens the same preferences file again to read the live-chat values.
		feedbackPrefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
		liveChatStatus = feedbackPrefs.getString("LiveChatStatus","");
		String liveChatMsg = feedbackPrefs.getString("LiveChatMsg","");
		liveChatPath = feedbackPrefs.getString("LiveChatPath","");
		
		liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
		liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

		// Hides the live-chat entry when the stored status is "0" or empty and shows it for any
		// other value.
		if(liveChatStatus != null && liveChatStatus.equals("0")||liveChatStatus.equals(""))
		{
			liveChatImageLayout.setVisibility(View.GONE);
			liveChatTextLayout.setVisibility(View.GONE);
		}
		else
		{
			liveChatImageLayout.setVisibility(View.VISIBLE);
			liveChatTextLayout.setVisibility(View.VISIBLE);
		}
		
		liveChatImageLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					WebServiceUtils.showLiveChatPopup(mainLayout,AncillaryUnitActivity.this,liveChatPath);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
				
		((LinearLayout) findViewById(R.id.accountBtnLayout)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					// FLAG_ACTIVITY_CLEAR_TOP reuses TransactionsScreenActivity if it is already
					// in the back stack and closes the activities above it, this one included.
					// Each footer shortcut repeats this pattern on both its icon and its layout.
					Intent accountIntent = new Intent(getApplicationContext(),
							TransactionsScreenActivity.class);
					accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					accountIntent.putExtra("login", "yes");
					startActivity(accountIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		((ImageView) findViewById(R.id.accountImage)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent accountIntent = new Intent(getApplicationContext(),
							TransactionsScreenActivity.class);
					accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					accountIntent.putExtra("login", "yes");
					startActivity(accountIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		
		((LinearLayout) findViewById(R.id.searchBtnLayout)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent searchIntent = new Intent(getApplicationContext(),
							PropertySearchScreenActivityNEW.class);
					searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The search shortcut sends "yes@FindPropert" as the login extra, while the
					// other shortcuts send "yes".
					searchIntent.putExtra("login", "yes@FindPropert");
					startActivity(searchIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		((ImageView) findViewById(R.id.searchImage)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent searchIntent = new Intent(getApplicationContext(),
							PropertySearchScreenActivityNEW.class);
					searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					searchIntent.putExtra("login", "yes@FindPropert");
					startActivity(searchIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		
		((LinearLayout) findViewById(R.id.eService_BtnLayout)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent createIntent = new Intent(getApplicationContext(),
							NewServiceRequestScreenActivity.class);
					createIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					createIntent.putExtra("login", "yes");
					startActivity(createIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		((ImageView) findViewById(R.id.eService_Image)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent createIntent = new Intent(getApplicationContext(),
							NewServiceRequestScreenActivity.class);
					createIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					createIntent.putExtra("login", "yes");
					startActivity(createIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		
		((LinearLayout) findViewById(R.id.profileBtnLayout)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent profileIntent = new Intent(getApplicationContext(),
							ProfileScreenActivity.class);
					profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					profileIntent.putExtra("login", "yes");
					startActivity(profileIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		((ImageView) findViewById(R.id.profileImage)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickStart(v);
				try {
					Intent profileIntent = new Intent(getApplicationContext(),
							ProfileScreenActivity.class);
					profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					profileIntent.putExtra("login", "yes");
					startActivity(profileIntent);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});
		
		// Clears the shared expiry flag so the guards at the top of the click handlers here do not
		// swallow the first taps on a new screen.
		SessionManager.sessionExpired = false;
		loginPrefs = PreferenceHelper.getPrefs(this, "LOGINPREFERENCES",
				MODE_PRIVATE);
		// Partner number that every request body here carries; it comes from the same TENANTNUMBER
		// preference as the PartnerID in each login header.
		partnerNumber = loginPrefs.getString("TENANTNUMBER", "");
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		String c = String.valueOf(currentDay).trim();
		// Calendar.MONTH counts from zero, hence the +1. Single-digit values get a leading zero,
		// so month 2 becomes x = "3" and then "03", and a day of 7 becomes "07".
		String x = String.valueOf(currentMonth + 1).trim();

		String monthValue, dayValue;

		if (x.length() == 1)
			monthValue = "0" + x;
		else
			monthValue = x;

		if (c.length() == 1)
			dayValue = "0" + c;
		else
			dayValue = c;

		// currentYear is an int, but a String follows it, so + joins text instead of adding. A
		// year Y with "03" and "07" gives "Y-03-07" and "Y0307"; CancelPaymentTask uses the
		// compact form.
		startDate = currentYear + "-" + monthValue + "-" + dayValue;
		compactDate =  currentYear +  monthValue + dayValue;

		// In an English locale, 12345.5 formats as "12,345.50" and 0 as "0.00". With at most ten
		// integer digits, a larger value loses its leading digits.
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumIntegerDigits(1);
		numberFormat.setMaximumIntegerDigits(10);
		numberFormat.setGroupingUsed(true);
		// Only this instance's fresh lists and the static tables are cleared;
		// ContractScreenActivity's collections are attached after the clear calls and are not
		// touched.
		headerInfoRows.clear();
		ancillaryUnitRows.clear();
		unitTypeNames.clear();
		availableUnitNames.clear();
		associatedUnitNames.clear();
		selectedUnits.clear();
		returnRows.clear();
		pendingRows.clear();
		sessionRows.clear();
		flatNoRows.clear();
		unitTypeRows.clear();
		rentalLockRows.clear();
		paymentRows.clear();
		backupRows.clear();
		selectedUnitIds.clear();
		selectedContractIndexes.clear();
		contractUnitLists.clear();
		// These fields now point at ContractScreenActivity's static collections instead of holding
		// their own, so the Next button reads the same selection later.
		selectedContractIndexes = ContractScreenActivity.selectedPositions;
		contractUnitLists = ContractScreenActivity.groupedContracts;
		contractIndex = ContractScreenActivity.selectedGroup;

		
		contractNumberView = (TextView) findViewById(R.id.anci_contract_number);
		unitNumberView = (TextView) findViewById(R.id.anci_build_unitnumber);
		contractTypeView = (TextView) findViewById(R.id.anci_contract_type);
		contractDurationView = (TextView) findViewById(R.id.anci_contract_duration);
		outstandingView = (TextView) findViewById(R.id.anci_current_outstanding);
		
		TextView contractNumberTextLabel = (TextView) findViewById(R.id.contractnumber_label_tv);
	    TextView unitNumberTextLabel = (TextView) findViewById(R.id.anci_build_unitnumber_label);
	    TextView contractTypeTextLabel = (TextView) findViewById(R.id.anci_contract_type_label);
	    TextView contractDurationTextLabel = (TextView) findViewById(R.id.anci_contract_duration_label);
	    TextView cuurentOutstandingTextLabel = (TextView) findViewById(R.id.anci_current_outstanding_label);
	    TextView cuurentOutstandingTextLabel1 = (TextView) findViewById(R.id.anci_current_outstanding_label1);
	    	    
	    contractNumberTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
	    unitNumberTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
	    contractTypeTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
	    contractDurationTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
	    cuurentOutstandingTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
	    cuurentOutstandingTextLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));     

		contractNumberView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		unitNumberView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		contractTypeView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		contractDurationView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		outstandingView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		
		// The header fills only when a contract is selected. Otherwise contractNumber stays "" and
		// LoadUnitsTask sends an empty sContractNo.
		if (selectedContractIndexes.size() != 0 && contractUnitLists.size() != 0) 	
		{
			contractUnitLists.get(contractIndex)
					.get(selectedContractIndexes.get(0)).getStatus();
			// Every header value comes from the first selected position inside the chosen group;
			// other selected positions are ignored.
			contractNumber = contractUnitLists.get(contractIndex)
					.get(selectedContractIndexes.get(0)).getContractNumber();
			buildingUnit = contractUnitLists.get(contractIndex)
					.get(selectedContractIndexes.get(0)).getBuildingNo()
					+ "-"
					+ contractUnitLists.get(contractIndex)
							.get(selectedContractIndexes.get(0)).getUnitNo();
			contractType = contractUnitLists.get(contractIndex)
					.get(selectedContractIndexes.get(0)).getContractType();
			contractDuration = contractUnitLists.get(contractIndex)
					.get(selectedContractIndexes.get(0)).getDuration();
			outstandingAmount = contractUnitLists.get(contractIndex)
					.get(selectedContractIndexes.get(0))
					.getOutstandingAmount();

			// The number is parsed and printed back to drop leading zeros, so "00001234" shows as
			// "1234", while contractNumber keeps the padded form for the requests.
			int contractNumberInt = Integer.parseInt(contractNumber);
			contractNumberView.setText(String.valueOf(contractNumberInt));

			unitNumberView.setText(buildingUnit);
			contractTypeView.setText(contractType);
			contractDurationView.setText(contractDuration);
			// The outstanding amount arrives as text and is shown through numberFormat, so "2500"
			// shows as "2,500.00".
			outstandingView.setText(numberFormat.format(Double
					.parseDouble(outstandingAmount)));
		}

		// SOAP action URIs; computed but not used by the requests below
		String availableUnitsSoapAction = "http://tempuri.org/" + availableUnitsAction;
		String rentCalcSoapAction = "http://tempuri.org/" + rentCalcAction;
		String dynTableInfoSoapAction = "http://tempuri.org/" + dynTableInfoAction;
		String setAncillaryUnitSoapAction = "http://tempuri.org/" + setAncillaryUnitAction;
		String paymentNoSoapAction = "http://tempuri.org/" + paymentNoAction;
		String textKeySoapAction = "http://tempuri.org/" + textKeyAction;
		String createBackupSoapAction = "http://tempuri.org/" + createBackupAction;
		String confirmPaymentSoapAction = "http://tempuri.org/" + confirmPaymentAction;
		String cancelRequestSoapAction = "http://tempuri.org/" + cancelRequestAction;
		String postActivityAmountSoapAction = "http://tempuri.org/" + postActivityAmountAction;
		
		// The toolbar's back arrow sends android.R.id.home, which onOptionsItemSelected turns into
		// onBackPressed.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.backarrow_new);
		TextView titleTV = (TextView) findViewById(R.id.toollbar_title);
		titleTV.setText(R.string.anc_header_text);
		// The three picker buttons' labels double as selection state. "Select" means nothing is
		// chosen, and the click handlers and the price lookups read the labels directly.
		unitTypeButton = (Button) findViewById(R.id.unit_type_bttn);
		unitTypeButton.setOnClickListener(this);
		
		availableUnitButton = (Button) findViewById(R.id.pavailable_units_bttn);
		availableUnitButton.setOnClickListener(this);
		
		associatedUnitButton = (Button) findViewById(R.id.associated_units_bttn);
		associatedUnitButton.setOnClickListener(this);
		
		durationText = (TextView) findViewById(R.id.duration_text);
		leaseAmountView = (TextView) findViewById(R.id.lease_amount_text);
		annualRentView = (TextView) findViewById(R.id.annual_rent);
		totalView = (TextView) findViewById(R.id.total_text);	
		
		TextView unitTypeTextLabel = (TextView) findViewById(R.id.unit_type_bttn_label);
	    TextView availableUnitTextLabel = (TextView) findViewById(R.id.pavailable_units_bttn_label);
	    TextView associatedUnitTextLabel = (TextView) findViewById(R.id.associated_units_bttn_label);
	    
	    unitTypeTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));    
	    availableUnitTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));    
	    associatedUnitTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));   
	    
	    TextView unitDetailsTextLabel = (TextView) findViewById(R.id.anc_text_label);
	    unitDetailsTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
	    
	    TextView durationTextLabel = (TextView) findViewById(R.id.duration_text_label);
	    TextView leaseAmtTextLabel = (TextView) findViewById(R.id.lease_amount_text_label);
	    TextView leaseAmtTextLabel1 = (TextView) findViewById(R.id.lease_amount_text_label1);
	    TextView annualRentTextLabel = (TextView) findViewById(R.id.annual_rent_label);
	    TextView annualRentTextLabel1 = (TextView) findViewById(R.id.annual_rent_label1);
	    TextView totalTextLabel = (TextView) findViewById(R.id.total_text_label);
	    TextView totalTextLabel1 = (TextView) findViewById(R.id.total_text_label1);
	    
	    durationTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));    
	    leaseAmtTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));    
	    leaseAmtTextLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));    
	    annualRentTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));  
	    annualRentTextLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));  
	    totalTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));  
	    totalTextLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));  
	    
		innovationFeeView = (TextView) findViewById(R.id.innovation_fee_text);
		knowledgeDirhamView = (TextView) findViewById(R.id.knowledge_dirham_text);
		ancillaryTotalView = (TextView) findViewById(R.id.ancillary_total_text);
		
		TextView innovationFeeTextLabel = (TextView) findViewById(R.id.innovation_fee_text_label);
	    TextView innovationFeeTextLabel1 = (TextView) findViewById(R.id.innovation_fee_text_label1);
	    TextView knowledgeDirhamTextLabel = (TextView) findViewById(R.id.knowledge_dirham_text_label);
	    TextView knowledgeDirhamTextLabel1 = (TextView) findViewById(R.id.knowledge_dirham_text_label1);
	    TextView ancillaryTotalTextLabel = (TextView) findViewById(R.id.ancillary_total_text_label);
	    TextView ancillaryTotalTextLabel1 = (TextView) findViewById(R.id.ancillary_total_text_label1);
	    
	    innovationFeeTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold")); 
	    innovationFeeTextLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold")); 
	    knowledgeDirhamTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold")); 
	    knowledgeDirhamTextLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold")); 
	    ancillaryTotalTextLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold")); 
	    ancillaryTotalTextLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold")); 

		durationText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		leaseAmountView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		annualRentView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		totalView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

		innovationFeeView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		knowledgeDirhamView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		ancillaryTotalView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

		// Holds one inflated row per selected unit; refreshUnitRows empties and rebuilds it from
		// selectedUnits.
		unitListLayout = (LinearLayout) findViewById(R.id.ancillary_unit_list_ll);

		addButton = (Button) findViewById(R.id.addBtn);
		addButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.resetBtn);
		resetButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.ancillary_next);
		nextButton.setOnClickListener(this);
		
		addButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		resetButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

		// Without a connected network LoadUnitsTask never runs, the pick lists stay empty, and the
		// unit-type button later reports that no types are available.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			new LoadUnitsTask().execute();
		} else {
			TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);
		}

	}

	/**
	 * Loads the data the screen depends on in two SOAP calls: the contract's ancillary units, with
	 * header and pick-list data, and then the maximum unit count. A failure in either call leaves
	 * unitsResponse empty, which onPostExecute reports as a connection error.
	 */
	public class LoadUnitsTask extends AsyncTask<Void, Void, Object> 
	{
		@Override
		protected void onPreExecute() 
		{
			// On API 21 and later the progress dialog uses the Material light alert theme; older
			// versions use the default look.
			if (Build.VERSION.SDK_INT >= 21)
			{
				unitsDialog = new ProgressDialog(AncillaryUnitActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else
			{
				unitsDialog = new ProgressDialog(AncillaryUnitActivity.this);
			}
			unitsDialog.setMessage(""+ getString(R.string.plzWait));
			// Not cancelable, so the user cannot use the pickers before the lists exist.
			unitsDialog.setCancelable(false);
			unitsDialog.show();
			// Resets this run's tables and replies so onPostExecute judges only fresh results;
			// maxUnits goes back to "0" until the second call answers.
			ancillaryUnitRows.clear();
			headerInfoRows.clear();
			flatNoRows.clear();
			unitTypeRows.clear();
			maxUnits = "0";
			unitsResponse = "";
			dynTableResponse = "";
		}

		@Override
		protected Object doInBackground(Void... params) 
		{
			try {
				// Login header built from the stored username, password and tenant number; every
				// task here builds the same header and passes it as the first argument of
				// invokeSoapService.
				String loginRequest = "<Username>"
						+ loginPrefs.getString("USERNAME", "")
						+ "</Username><Password>"
						+ loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>"
						+ loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>";

				String unitsRequest = "<GetSPFM_PM_GET_ANCILLARY_UNITS xmlns=\"http://tempuri.org/\">"
						+ "<sPartnerId>"
						+ partnerNumber
						+ "</sPartnerId>"
						+ "<sContractNo>"
						+ contractNumber
						+ "</sContractNo></GetSPFM_PM_GET_ANCILLARY_UNITS>";

				unitsResponse = WebServiceUtils.invokeSoapService(loginRequest, unitsRequest, AncillaryUnitActivity.this);

				// On "251" the task stops here. dynTableResponse is still "", and onPostExecute
				// sees the "251" in unitsResponse and starts the expiry handling.
				if(unitsResponse.toString().equals("251"))
				{
					return null;
				}

				XmlParser xmlParser = new XmlParser();
				Document document = xmlParser.parseXml(unitsResponse.toString());
				// Each Header element adds a row, but partnerCode, contractNo, endDate, ruDate,
				// knowledgeDirham and kwdPosted are overwritten on each pass, so the last Header
				// in the reply wins.
				NodeList header = document.getElementsByTagName("Header");

				if (header.getLength() != 0) {
					for (int h = 0; h < header.getLength(); h++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) header.item(h);
						map.put("BUKRS", xmlParser.getChildText(e, "BUKRS"));
						map.put("PARTNER", xmlParser.getChildText(e, "PARTNER"));
						map.put("RECNNR", xmlParser.getChildText(e, "RECNNR"));
						map.put("FROM_DATE",
								xmlParser.getChildText(e, "FROM_DATE"));
						map.put("RU_DATE",
								xmlParser.getChildText(e, "RU_DATE"));
						map.put("TO_DATE", xmlParser.getChildText(e, "TO_DATE"));

						partnerCode = xmlParser.getChildText(e, "PARTNER");
						contractNo = xmlParser.getChildText(e, "RECNNR");
						endDate = xmlParser.getChildText(e, "TO_DATE");
						ruDate = xmlParser.getChildText(e, "RU_DATE");
						knowledgeDirham = xmlParser.getChildText(e, "KWD");
						kwdPosted = xmlParser.getChildText(e, "KWD_POSTED");
						map.put("KWD_POSTED",xmlParser.getChildText(e, "KWD_POSTED"));

						headerInfoRows.add(map);
					}
				}

				NodeList flatNo = document.getElementsByTagName("FlatNo");

				if (flatNo.getLength() != 0) {
					for (int f = 0; f < flatNo.getLength(); f++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) flatNo.item(f);
						map.put("KEY", xmlParser.getChildText(e, "KEY"));
						map.put("VALUE", xmlParser.getChildText(e, "VALUE"));

						flatNoRows.add(map);
					}
				}

				NodeList unitType = document.getElementsByTagName("UnitType");

				if (unitType.getLength() != 0) {
					for (int ut = 0; ut < unitType.getLength(); ut++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) unitType.item(ut);
						map.put("KEY", xmlParser.getChildText(e, "KEY"));
						map.put("VALUE", xmlParser.getChildText(e, "VALUE"));

						unitTypeRows.add(map);
					}
				}

				NodeList list = document
						.getElementsByTagName("AncillaryUnits");

				if (list.getLength() != 0) {

					for (int l = 0; l < list.getLength(); l++) 
					{
						HashMap<String, String> map = new HashMap<String, String>();

						Element e = (Element) list.item(l);

						map.put("BUKRS", xmlParser.getChildText(e, "BUKRS"));
						map.put("SWENR", xmlParser.getChildText(e, "SWENR"));
						map.put("SMENR", xmlParser.getChildText(e, "SMENR"));
						map.put("IMKEY", xmlParser.getChildText(e, "IMKEY"));
						map.put("SGENR", xmlParser.getChildText(e, "SGENR"));
						map.put("UNIT_TYPE",xmlParser.getChildText(e, "UNIT_TYPE"));
						map.put("UNIT_DESCRIPTION",xmlParser.getChildText(e,"UNIT_DESCRIPTION"));
						// Extra entry keyed by the description text itself, so a row can also map
						// its description straight to its unit type.
						map.put(xmlParser.getChildText(e,"UNIT_DESCRIPTION"),
								xmlParser.getChildText(e, "UNIT_TYPE"));
						map.put("ZZFL_UNIT_NO",xmlParser.getChildText(e, "ZZFL_UNIT_NO"));
						map.put("ZZMINAMT", xmlParser.getChildText(e, "ZZMINAMT"));
						map.put("OCCUPANT", xmlParser.getChildText(e, "OCCUPANT"));
						map.put("ZZASSO_FLAT_NO",xmlParser.getChildText(e, "ZZASSO_FLAT_NO"));
						map.put("OBJECT_ID", xmlParser.getChildText(e, "OBJECT_ID"));
						map.put("ZZROTYPE", xmlParser.getChildText(e, "ZZROTYPE"));
						
						
						// Index order: 0 BUKRS ... 8 ZZMINAMT ... 12 ZZROTYPE
						List<String> priceValues = new ArrayList<String>();
						priceValues.add(xmlParser.getChildText(e, "BUKRS"));
						priceValues.add(xmlParser.getChildText(e, "SWENR"));
						priceValues.add(xmlParser.getChildText(e, "SMENR"));
						priceValues.add(xmlParser.getChildText(e, "IMKEY"));
						priceValues.add(xmlParser.getChildText(e, "SGENR"));
						priceValues.add(xmlParser.getChildText(e, "UNIT_TYPE"));
						priceValues.add(xmlParser.getChildText(e, "UNIT_DESCRIPTION"));
						priceValues.add(xmlParser.getChildText(e, "ZZFL_UNIT_NO"));
						priceValues.add(xmlParser.getChildText(e, "ZZMINAMT"));
						priceValues.add(xmlParser.getChildText(e, "OCCUPANT"));
						priceValues.add(xmlParser.getChildText(e, "ZZASSO_FLAT_NO"));
						priceValues.add(xmlParser.getChildText(e, "OBJECT_ID"));
						priceValues.add(xmlParser.getChildText(e, "ZZROTYPE"));

						// Key example: UNIT_DESCRIPTION "Parking" and ZZFL_UNIT_NO "P12" give
						// "Parking_P12". This is the same string the Add button and dialog 102
						// build from the two button labels.
						unitPriceMap.put(
								xmlParser.getChildText(e, "UNIT_DESCRIPTION")
										+ "_"
										+ xmlParser.getChildText(e,
												"ZZFL_UNIT_NO"), priceValues);

						ancillaryUnitRows.add(map);
					}
				}
			} catch (Exception e)
			{
				// Any parse or network exception in the first call skips the second call and
				// leaves unitsResponse empty, so onPostExecute shows the "Unable to connect"
				// dialog.
				unitsResponse = "";
				return null;
			}

			try {
				String loginRequest = "<Username>"
						+ loginPrefs.getString("USERNAME", "")
						+ "</Username><Password>"
						+ loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>"
						+ loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>" + "";

				// Asks the dynamic table for ANC_UNIT_COUNT; the reply's result text becomes
				// maxUnits, the cap the Add button checks.
				String sesdynReq = "<GetSPFM_Get_Dyn_Table_Info xmlns=\"http://tempuri.org/\"><sPartnerID>"
						+ partnerNumber
						+ "</sPartnerID>"
						+ "<sBusiness>ZESRV_PM_LEASE_LIST</sBusiness>"
						+ "<sField>ANC_UNIT_COUNT</sField><sDesc></sDesc></GetSPFM_Get_Dyn_Table_Info>";

				dynTableResponse = WebServiceUtils.invokeSoapService(loginRequest, sesdynReq, AncillaryUnitActivity.this);

				if(!dynTableResponse.toString().equals("251"))
				{
					XmlParser xmlParser = new XmlParser();
					Document document = xmlParser.parseXml(dynTableResponse.toString());

					NodeList s = document
							.getElementsByTagName("GetSPFM_Get_Dyn_Table_InfoResponse");

					if (s.getLength() != 0) {
						for (int sLg = 0; sLg < s.getLength(); sLg++) {
							Element e = (Element) s.item(sLg);
							// Only the last response element counts; a missing or non-numeric
							// result reaches Integer.parseInt in the Add handler unchanged.
							maxUnits = xmlParser.getChildText(e,
									"GetSPFM_Get_Dyn_Table_InfoResult");
						}
					}
				}
				// The normal exit. The statements after the catch run only when the second call
				// throws, and they clear unitsResponse, so the whole load is reported as failed
				// even when the units arrived.
				return null;
			} catch(Exception e)
			{
			}
			unitsResponse = "";
			return null;
		
        }
		

		@Override
		protected void onPostExecute(Object result) 
		{
			if (unitsDialog != null && unitsDialog.isShowing()) {
				unitsDialog.dismiss();
			}
			// Either call answering "251" sends the user to the expiry handler before any list is
			// built.
			if(unitsResponse.toString().equals("251") || dynTableResponse.toString().equals("251"))
			{
				SessionExpiredHandler.handleExpiry(AncillaryUnitActivity.this);
			}
			else
			{
				// Builds each pick list with "Select" at index 0 and then distinct names in
				// first-seen order; descriptions A, B, A give ["Select", "A", "B"].
				if (unitsResponse.toString().length() != 0)
				{
					if (ancillaryUnitRows.size() != 0)
					{
						unitTypeNames.clear();
						unitTypeNames.add("Select");
						for (int u = 0; u < ancillaryUnitRows.size(); u++) 
						{
							if (!(unitTypeNames.contains(ancillaryUnitRows.get(u)
									.get("UNIT_DESCRIPTION").toString()))) 
							{
								unitTypeNames.add(ancillaryUnitRows.get(u).get("UNIT_DESCRIPTION").toString());
							}
						}

					}

					// The associated-flat choices come from FlatNo VALUE strings, deduplicated the
					// same way.
					if (flatNoRows.size() != 0) 
					{
						associatedUnitNames.clear();
						associatedUnitNames.add("Select");
						for (int fn = 0; fn < flatNoRows.size(); fn++) 
						{
							if (!(associatedUnitNames.contains(flatNoRows.get(fn).get("VALUE").toString())))
							{
								associatedUnitNames.add(flatNoRows.get(fn).get("VALUE").toString());
							}
						}

					}
				} else {
					// Reached when unitsResponse is empty, that is, when either call failed.
					TouchIdDialogs.showFinishDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Unable to connect the server.Please try again after some time.",false);
				}
			}
			
		}
	}

	/**
	 * Shared handler for Next, the three picker buttons, Add and Reset; it tells them apart by
	 * comparing the view with the stored button references.
	 */
	@Override
	public void onClick(View v) 
	{
		ClickTracker.onClickStart(v);
		try {
		
		// Expiry Code Starts
		
		if(SessionManager.sessionExpired)
		{
			SessionManager.sessionExpired = false;
			return;
		}
		
		// Expiry Code Ends
		
		if (v == nextButton) 
		{
			// Next needs at least one added unit.
			if (selectedUnits.size() == 0) 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Please add Units to proceed.",false);
			} else {
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected())
				{
					// Reads ContractScreenActivity's static selection again; if it has been
					// emptied since onCreate, Next does nothing.
					if(ContractScreenActivity.selectedPositions.size() != 0 &&ContractScreenActivity.groupedContracts.size() != 0)
					{
					String contractId = ContractScreenActivity.groupedContracts.get(contractIndex).get(
							ContractScreenActivity.selectedPositions.get(0)).getContractNumber();
					pendingAction = "AncillaryUnit";
					// An empty parameter list goes to the task; the values travel as execute()
					// arguments instead.
					ArrayList<thirdparty.common.http.RequestParameter> contractIds = new ArrayList<thirdparty.common.http.RequestParameter>();
					CheckTransactionTask checkTransactionTask = new CheckTransactionTask(
							AncillaryUnitActivity.this, "GET",
							contractIds);
					
					// Sends the tenant number, the contract number with eight zeros in front
					// ("1234" becomes "000000001234"), the process code "PM_ANC" and an empty
					// string. The answer comes back through onTransactionChecked.
					checkTransactionTask.execute(loginPrefs.getString("TENANTNUMBER", ""),"00000000"+contractId,"PM_ANC","");
					}

				}
				else
				{
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);
				}
			}

		}
		
		else if (v == unitTypeButton) 
		{
			// Size 1 means only the "Select" placeholder exists, so there is nothing to choose.
			if (unitTypeNames.size() > 1) 
			{
				showDialog(101);
			} else 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"No Unit Types are available.",false);
			}
		}
		else if (v == availableUnitButton)
		{
			// The pickers must be used in order: available units need a chosen type, and
			// associated units need a chosen available unit.
			if (unitTypeButton.getText().toString().equals("Select")) 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Please select Unit Type.",false);
			} 
			else 
			{
				if (availableUnitNames.size() > 1) 
				{
					showDialog(102);
				} else {
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"No Availableunits are available.",false);
				}
			}
		}
		else if (v == associatedUnitButton) 
		{
			if (availableUnitButton.getText().toString().equals("Select")) 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Please select Availableunit.",false);
			} 
			else 
			{
				if (associatedUnitNames.size() > 1) 
				{
					showDialog(103);
				} 
				else
				{
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"No Associatedunits are available.",false);    
				}
			}
		}
		
		else if (v == addButton) 
		{
			// Add checks in order: all three pickers chosen, then the unit cap. With maxUnits "2"
			// and two units already added, the third is refused.
			if (unitTypeButton.getText().toString().trim().equals("Select")) 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Please select Unit Type",false);
			} 
			else if (availableUnitButton.getText().toString().trim().equals("Select")) 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Please select Available Units",false);
			} 
			else if (associatedUnitButton.getText().toString().trim().equals("Select")) 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Please select Associated Units",false);
			} 
			else if (selectedUnits.size() >= Integer.parseInt(maxUnits)) 
			{
				TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"You are supposed to add " + Integer.parseInt(maxUnits)
								+ " units only.",false);
			} else {

				// The knowledge dirham and innovation fee views are updated only while kwdPosted
				// is not "X".
				if(!kwdPosted.equalsIgnoreCase("X") && (!(knowledgeDirham.equals("")) || knowledgeDirham!=null))
				knowledgeDirhamView.setText(knowledgeDirham);
				
				if(!kwdPosted.equalsIgnoreCase("X") && (!(innovationFee.equals("")) || innovationFee!=null))
				innovationFeeView.setText(innovationFee);
				
				MultiValueMap map = unitPriceMap;
				List<String> valuesList = new ArrayList<String>();
				valuesList.clear();

				// Walks every price-list entry looking for the key "description_unitNo" built from
				// the two button labels; the last match wins.
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					String lookUp = unitTypeButton.getText().toString() + "_"
							+ availableUnitButton.getText().toString();
					if (lookUp.equals(entry.getKey().toString())) {
						valuesList = (List<String>) entry.getValue();
					}
				}

				// The new unit takes indexes 0–7 and 9–12 from the price list, but its min amount
				// is rentCalcAmount, the result of the latest RentCalcTask, not the list value at
				// index 8 that dialog 102 shows as annual rent.
				selectedUnit = new UserProfile();
				selectedUnit.setAction("Remove");
				selectedUnit.setCompanyCode(valuesList.get(0).toString());
				selectedUnit.setLocationNo(valuesList.get(1).toString());
				selectedUnit.setRentalObjectNo(valuesList.get(2).toString());
				selectedUnit.setInternalKey(valuesList.get(3).toString());
				selectedUnit.setBuildingNo(valuesList.get(4).toString());
				selectedUnit.setUnitType(valuesList.get(5).toString());
				selectedUnit.setUnitDescription(valuesList.get(6).toString());
				selectedUnit.setUnitNo(valuesList.get(7).toString());
				selectedUnit.setMinAmount(rentCalcAmount);
				selectedUnit.setOccupant(valuesList.get(9).toString());
				selectedUnit.setAssociatedFlatNo(valuesList.get(10).toString());
				selectedUnit.setObjectId(valuesList.get(11).toString());
				selectedUnit.setRoType(valuesList.get(12).toString());

				// A unit is refused when every listed field matches a unit already in the list; it
				// then gets the "Unit already exist." message and is not appended, while the
				// remaining Add steps still run.
				if (!selectedUnits.contains(selectedUnit)) 
				{
					boolean unitCheck = true;

					for (int i = 0; i < selectedUnits.size(); i++) 
					{
						if (selectedUnits.get(i).getRoType()
								.equals(selectedUnit.getRoType())
								&& selectedUnits.get(i).getObjectId()
										.equals(selectedUnit.getObjectId())
								&& selectedUnits.get(i).getAssociatedFlatNo()
										.equals(selectedUnit.getAssociatedFlatNo())
								&& selectedUnits.get(i).getOccupant()
										.equals(selectedUnit.getOccupant())
								&& selectedUnits.get(i).getMinAmount()
										.equals(selectedUnit.getMinAmount())
								&& selectedUnits.get(i).getUnitNo()
										.equals(selectedUnit.getUnitNo())
								&& selectedUnits.get(i).getUnitDescription()
										.equals(selectedUnit
												.getUnitDescription())
								&& selectedUnits.get(i).getUnitType()
										.equals(selectedUnit.getUnitType())
								&& selectedUnits.get(i).getBuildingNo()
										.equals(selectedUnit.getBuildingNo())
								&& selectedUnits.get(i).getInternalKey()
										.equals(selectedUnit.getInternalKey())
								&& selectedUnits.get(i).getRentalObjectNo()
										.equals(selectedUnit
												.getRentalObjectNo())
								&& selectedUnits.get(i).getUnitType()
										.equals(selectedUnit.getUnitType())
								&& selectedUnits.get(i).getCompanyCode()
										.equals(selectedUnit.getCompanyCode())
								&& selectedUnits.get(i).getLocationNo()
										.equals(selectedUnit.getLocationNo())) {
							TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Unit already exist.",false);
							unitCheck = false;
						}
					}

					if (unitCheck) 
					{
						selectedUnits.add(selectedUnit);
					}

					for (int t = 0; t < selectedUnits.size(); t++) 
					{

						totalAmount += Double.parseDouble(selectedUnits.get(t).getMinAmount());
					}

					// Rebuilds every row so each remove icon's index tag matches the unit's
					// position in selectedUnits.
					refreshUnitRows();

					// Clears the pickers and price views for the next unit and makes Next
					// available now that the list may be non-empty.
					nextButton.setVisibility(View.VISIBLE);
					unitTypeButton.setText("Select");
					availableUnitButton.setText("Select");
					associatedUnitButton.setText("Select");
					leaseAmountView.setText("0.00");
					annualRentView.setText("0.00");
					totalView.setText("0.00");
					unitTypeIndex = 0;
					availableUnitIndex = 0;
					associatedUnitIndex = 0;
					ancillaryTotalView.setText(numberFormat
							.format(totalAmount));
					// Lock inputs come from the price list's SWENR (index 1) and SMENR (index 2);
					// lockFlag "X" asks RentalUnitLockTask to lock the unit.
					selectedEntityNo = valuesList.get(1).toString();
					selectedRentalUnit = valuesList.get(2).toString();
					lockFlag = "X";

					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						new RentalUnitLockTask().execute();
					} else {
						TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);    
					}

				} else 
				{
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Selected details alredy added to list.",false);   
				}

			}

		} else if (v == resetButton) 
		{
			// Reset clears only the pickers and price views; selectedUnits, its rows and the total
			// stay as they are.
			unitTypeButton.setText("Select");
			availableUnitButton.setText("Select");
			associatedUnitButton.setText("Select");
			leaseAmountView.setText("0.00");
			annualRentView.setText("0.00");
			totalView.setText("0.00");
			unitTypeIndex = 0;
			availableUnitIndex = 0;
			associatedUnitIndex = 0;


		}
		} finally {
			ClickTracker.onClickEnd();
		}
	}

	

	/**
	 * Rebuilds the unit list from scratch. Each row shows the description, unit number and
	 * formatted min amount, and its remove icon is tagged with its index. Because every removal
	 * calls this again, the tags always match the current list positions.
	 */
	private void refreshUnitRows() 
	{
		unitListLayout.removeAllViews();

		for (int i = 0; i < selectedUnits.size(); i++) {

			// Inflated without a parent and added to unitListLayout afterwards.
			inflatedRow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ancillary_unittype_inflater_phase2, null);
			final ImageView removeButton = (ImageView) inflatedRow.findViewById(R.id.remove_anci);

			TextView unitType = (TextView) inflatedRow
					.findViewById(R.id.unittype_anci);
			TextView unitNo = (TextView) inflatedRow
					.findViewById(R.id.unitno_anci);
			TextView unitTotal = (TextView) inflatedRow
					.findViewById(R.id.total_anci);
			
			TextView unitTitle =  (TextView)inflatedRow.findViewById(R.id.total_anci_label);
			TextView unitTitle1 =  (TextView)inflatedRow.findViewById(R.id.total_anci_label1);
            unitType.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));			
			unitNo.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));		
			unitTotal.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			unitTitle.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			unitTitle1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

			selectedUnits.get(i).getUnitType();
			selectedUnits.get(i).getUnitNo();
			selectedUnits.get(i).getMinAmount();

			unitType.setText(selectedUnits.get(i).getUnitDescription());
			unitNo.setText(selectedUnits.get(i).getUnitNo());

			// The min amount is trimmed and parsed before formatting, so " 1200" shows as
			// "1,200.00".
			unitTotal.setText(numberFormat.format(Double.parseDouble(selectedUnits.get(i).getMinAmount().trim())));

			removeButton.setTag(Integer.valueOf(i));
			
			

			removeButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					ClickTracker.onClickStart(v);
					try {

					// Expiry Code Starts

					if (SessionManager.sessionExpired) {
						SessionManager.sessionExpired = false;
						return;
					}

					// Expiry Code Ends

					selectedUnitNumbers.clear();
					// Index read from the icon's tag, valid because rows are rebuilt after every
					// change to the list.
					int rowNo = (Integer) removeButton.getTag();

					// The removed unit's min amount comes off the total; a total of 300 and a row
					// of 120 leave 180.
					totalAmount = totalAmount
							- Double.parseDouble(selectedUnits.get(rowNo)
									.getMinAmount());
					ancillaryTotalView.setText(numberFormat.format(Double
							.parseDouble(String.valueOf(totalAmount))));

						// Unlock inputs taken from the unit being removed; lockFlag "" asks for an
						// unlock.
						selectedEntityNo = selectedUnits.get(rowNo)
								.getLocationNo();
						selectedRentalUnit = selectedUnits.get(rowNo)
								.getRentalObjectNo();
						lockFlag = "";

						ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connMgr
								.getActiveNetworkInfo();
						if (networkInfo != null && networkInfo.isConnected()) {
							new RentalUnitLockTask().execute();
						} else 
						{
							TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);     
						}

					// Safe to remove after execute(), because execute() runs onPreExecute on this
					// thread before returning, and that copies the unit's numbers into the task.
					selectedUnits.remove(rowNo);

					refreshUnitRows();
					// Once the last unit is gone, the fee, total, pickers and price views go back
					// to their starting values.
					if (selectedUnits.size() == 0)
					{
						knowledgeDirhamView.setText("0.00");
						ancillaryTotalView.setText("0.00");
						unitTypeButton.setText("Select");
						availableUnitButton.setText("Select");
						associatedUnitButton.setText("Select");

						unitTypeIndex = 0;
						availableUnitIndex = 0;
						associatedUnitIndex = 0;
						leaseAmountView.setText("0.00");
						annualRentView.setText("0.00");
						totalView.setText("0.00");
					}
					} finally {
						ClickTracker.onClickEnd();
					}

				}
			});

			unitListLayout.addView(inflatedRow);

		}

	}
	

	/**
	 * Sends one lock or unlock request for one rental unit. The task copies its three inputs in
	 * onPreExecute, so callers that start several tasks in a loop, as onActivityResult does, get
	 * one request per unit even though they reuse the same fields.
	 */
	public class RentalUnitLockTask extends AsyncTask<Void, Void, Object> {
		String entityNo, rentalUnit, lockValue;

		@Override
		protected void onPreExecute() {
			rentalLockRows.clear();
			lockResponse = "";
			entityNo = selectedEntityNo;
			rentalUnit = selectedRentalUnit;
			lockValue = lockFlag;
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String loginRequest = "<Username>"
						+ loginPrefs.getString("USERNAME", "")
						+ "</Username><Password>"
						+ loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>"
						+ loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>";

				// sLockOrUnlock carries lockFlag: "X" from the Add path and "" from row removal or
				// a refused payment.
				String rentalLockRequest = "<SETSPFM_ENQ_DEQUE_Rental_Unit xmlns=\"http://tempuri.org/\"><sPartnerID>"
						+ partnerNumber
						+ "</sPartnerID>"
						+ "<sEntityNo>"
						+ entityNo
						+ "</sEntityNo>"
						+ "<sRentalUnit>"
						+ rentalUnit
						+ "</sRentalUnit>"
						+ "<sLockOrUnlock>"
						+ lockValue
						+ "</sLockOrUnlock></SETSPFM_ENQ_DEQUE_Rental_Unit>";

				lockResponse = WebServiceUtils.invokeSoapService(
						loginRequest, rentalLockRequest, AncillaryUnitActivity.this);

				if(!lockResponse.toString().equals("251"))
				{
				XmlParser xmlParser = new XmlParser();
				Document document = xmlParser.parseXml(lockResponse.toString());

				// Message rows from the reply are stored in rentalLockRows.
				NodeList list = document.getElementsByTagName("Message");

				if (list != null && list.getLength() != 0) {

					for (int l = 0; l < list.getLength(); l++) {
						HashMap<String, String> map = new HashMap<String, String>();

						Element e = (Element) list.item(l);

						map.put("ID", xmlParser.getChildText(e, "ID"));
						map.put("NUMBER", xmlParser.getChildText(e, "NUMBER"));
						map.put("MESSAGE", xmlParser.getChildText(e, "MESSAGE"));
						map.put("LOG_NO", xmlParser.getChildText(e, "LOG_NO"));
						map.put("LOG_MSG_NO",
								xmlParser.getChildText(e, "LOG_MSG_NO"));
						map.put("MESSAGE_V1",
								xmlParser.getChildText(e, "MESSAGE_V1"));
						map.put("MESSAGE_V2",
								xmlParser.getChildText(e, "MESSAGE_V2"));
						map.put("MESSAGE_V3",
								xmlParser.getChildText(e, "MESSAGE_V3"));
						map.put("MESSAGE_V4",
								xmlParser.getChildText(e, "MESSAGE_V4"));
						map.put("PARAMETER",
								xmlParser.getChildText(e, "PARAMETER"));
						map.put("ROW", xmlParser.getChildText(e, "ROW"));
						map.put("FIELD", xmlParser.getChildText(e, "FIELD"));
						map.put("SYSTEM", xmlParser.getChildText(e, "SYSTEM"));
						rentalLockRows.add(map);

					}
				}
			}
			} catch (Exception e) {
				// Any exception leaves lockResponse empty.
				lockResponse = "";
			}
			return lockResponse;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			// A "251" reply starts the expiry handling.
			if (lockResponse.toString().equals("251")) {
				SessionExpiredHandler.handleExpiry(AncillaryUnitActivity.this);
			} else {
				if (rentalLockRows.size() != 0) 
				{
					String msg = "";
					for (int i = 0; i < rentalLockRows.size(); i++) 
					{
						msg = rentalLockRows.get(i).get("MESSAGE");
					}
				}
			}
		}
	}

	/**
	 * Builds the three pick dialogs for the older showDialog API. In each one, tapping an item
	 * only records its position, and Done applies it to the button and prepares the next step.
	 * Done and cancel both call removeDialog, so the next showDialog rebuilds the dialog with
	 * fresh list data.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) 
		{

		case 101:

			unitTypeDialog = new Dialog(this);
			unitTypeDialog.setCancelable(true);
			unitTypeDialog.setCanceledOnTouchOutside(true);
			unitTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			unitTypeDialog.setContentView(R.layout.custom_spinner);
			unitTypeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			final ListView listView = (ListView) unitTypeDialog.findViewById(R.id.spinnerListview);
			final Button doneButton = (Button) unitTypeDialog.findViewById(R.id.doneBtn);

			// The adapter wraps unitTypeNames itself, so the dialog shows the list exactly as
			// LoadUnitsTask left it.
			ArrayAdapter<String> unitTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, unitTypeNames);
			listView.setAdapter(unitTypeAdapter);
			// Pre-checks the previous choice, or "Select" at position 0.
			listView.setItemChecked(unitTypeIndex, true);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long rowId) {
					ClickTracker.onItemClickStart(view, position);
					try {

					// Expiry Code Starts

					if (SessionManager.sessionExpired) {
						SessionManager.sessionExpired = false;
						return;
					}

					// Expiry Code Ends

					unitTypeIndex = position;
					} finally {
						ClickTracker.onItemClickEnd();
					}

				}
			});

			doneButton.setOnClickListener(new OnClickListener() 
			{

				@Override
				public void onClick(View view) {
					ClickTracker.onClickStart(view);
					try {

					// Expiry Code Starts

					if (SessionManager.sessionExpired) {
						SessionManager.sessionExpired = false;
						return;
					}

					// Expiry Code Ends

					unitTypeButton.setText(listView.getItemAtPosition(unitTypeIndex).toString());
					
					if (unitTypeButton.getText().toString().trim().equals("Select"))
					{
					 unitTypeIndex = 0;	
					 availableUnitIndex = 0;
					 associatedUnitIndex = 0;
					 unitTypeButton.setText("Select");
					 availableUnitButton.setText("Select");
					 associatedUnitButton.setText("Select");
					}
					else
					{
						
						// Rebuilds the available-unit list for the chosen type: "Select" first,
						// then each distinct non-empty ZZFL_UNIT_NO whose row's UNIT_DESCRIPTION
						// equals the chosen label.
						if (ancillaryUnitRows.size() != 0)
						  {
							availableUnitNames.clear();
							availableUnitNames.add("Select");
							for (int v = 0; v < ancillaryUnitRows.size(); v++)
							{
							
							if (!(availableUnitNames.contains(ancillaryUnitRows.get(v).get("ZZFL_UNIT_NO").toString())))
							{
								if(unitTypeButton.getText().equals(ancillaryUnitRows.get(v).get("UNIT_DESCRIPTION").toString())&&!ancillaryUnitRows.get(v).get("ZZFL_UNIT_NO").equals("")&&!ancillaryUnitRows.get(v).get("ZZFL_UNIT_NO").equals(null))
								availableUnitNames.add(ancillaryUnitRows.get(v).get("ZZFL_UNIT_NO").toString());
							}
							}
						  }
					}

					// Dismisses the dialog and drops the cached instance so the next
					// showDialog(101) builds a new one.
					unitTypeDialog.dismiss();
					removeDialog(101);
					} finally {
						ClickTracker.onClickEnd();
					}

				}
			});

			unitTypeDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					unitTypeDialog.dismiss();
					removeDialog(101);
				}
			});

			return unitTypeDialog;

		case 102:

			availableUnitDialog = new Dialog(this);
			availableUnitDialog.setCancelable(true);
			availableUnitDialog.setCanceledOnTouchOutside(true);
			availableUnitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			availableUnitDialog.setContentView(R.layout.custom_spinner);
			availableUnitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			final ListView availableUnitListview = (ListView) availableUnitDialog.findViewById(R.id.spinnerListview);
			final Button availableUnitDoneButton = (Button) availableUnitDialog.findViewById(R.id.doneBtn);

			ArrayAdapter<String> availableUnitTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, availableUnitNames);
			availableUnitListview.setAdapter(availableUnitTypeAdapter);
			availableUnitListview.setItemChecked(availableUnitIndex, true);
			availableUnitListview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long rowId) {
					ClickTracker.onItemClickStart(view, position);
					try {

					// Expiry Code Starts

					if (SessionManager.sessionExpired) {
						SessionManager.sessionExpired = false;
						return;
					}

					// Expiry Code Ends

					availableUnitIndex = position;
					} finally {
						ClickTracker.onItemClickEnd();
					}

				}
			});

			availableUnitDoneButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					ClickTracker.onClickStart(view);
					try {

					// Expiry Code Starts

					if (SessionManager.sessionExpired) {
						SessionManager.sessionExpired = false;
						return;
					}

					// Expiry Code Ends

					availableUnitButton.setText(availableUnitListview
							.getItemAtPosition(availableUnitIndex).toString());
					
					// Choosing "Select" clears the associated pick and annualRentValue, so
					// RentCalcTask cannot run on a stale rent.
					if (availableUnitButton.getText().toString().trim().equals("Select"))
					{
					 availableUnitIndex = 0;
					 associatedUnitIndex = 0;
					 availableUnitButton.setText("Select");
					 associatedUnitButton.setText("Select");
					 annualRentValue = "";
					}
					else
				    {

					associatedUnitButton.setText("Select");

					// Looks up the price list for the chosen type and unit number; its ZZMINAMT
					// entry (index 8) becomes annualRentValue, which is shown here and later sent
					// by RentCalcTask as dAnnualRent.
					MultiValueMap map = unitPriceMap;
					List<String> priceValuesList = new ArrayList<String>();
					priceValuesList.clear();

					Iterator monthItrator = map.entrySet().iterator();
					while (monthItrator.hasNext()) 
					{
						Map.Entry entry = (Map.Entry) monthItrator.next();
						String lookUp = unitTypeButton.getText().toString()+ "_"
								+ availableUnitButton.getText().toString();
						if (lookUp.equals(entry.getKey().toString())) {
							priceValuesList = (List<String>) entry.getValue();
						}
					}
					annualRentValue = priceValuesList.get(8).toString();

					annualRentView.setText(numberFormat
							.format(Double.parseDouble(priceValuesList
									.get(8).toString())));
					associatedUnitButton.setText("Select");
					}
					availableUnitDialog.dismiss();
					removeDialog(102);
					} finally {
						ClickTracker.onClickEnd();
					}

				}
			});

			availableUnitDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					availableUnitDialog.dismiss();
					removeDialog(102);

				}
			});

			return availableUnitDialog;

		case 103:

			associatedUnitDialog = new Dialog(this);
			associatedUnitDialog.setCancelable(true);
			associatedUnitDialog.setCanceledOnTouchOutside(true);
			associatedUnitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			associatedUnitDialog.setContentView(R.layout.custom_spinner);
			associatedUnitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			final ListView associatedUnitListView = (ListView) associatedUnitDialog.findViewById(R.id.spinnerListview);
			final Button assoicatedUnitDoneButton = (Button) associatedUnitDialog.findViewById(R.id.doneBtn);

			ArrayAdapter<String> associatedUnitTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, associatedUnitNames);
			associatedUnitListView.setAdapter(associatedUnitTypeAdapter);
			associatedUnitListView.setItemChecked(associatedUnitIndex, true);
			associatedUnitListView.setOnItemClickListener(new OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long rowId) {
					ClickTracker.onItemClickStart(view, position);
					try {

					// Expiry Code Starts

					if (SessionManager.sessionExpired) {
						SessionManager.sessionExpired = false;
						return;
					}

					// Expiry Code Ends

					associatedUnitIndex = position;
					} finally {
						ClickTracker.onItemClickEnd();
					}

				}
			});

			assoicatedUnitDoneButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					ClickTracker.onClickStart(view);
					try {

					// Expiry Code Starts

					if (SessionManager.sessionExpired) {
						SessionManager.sessionExpired = false;
						return;
					}

					// Expiry Code Ends

					associatedUnitListView.setItemChecked(associatedUnitIndex,
							true);

					
					// Applies the associated flat. A real choice starts RentCalcTask; with no
					// network the picker goes back to "Select".
					associatedUnitButton.setText(associatedUnitListView.getItemAtPosition(associatedUnitIndex).toString());
					
					if (associatedUnitButton.getText().toString().trim().equals("Select"))
					{
					 associatedUnitIndex = 0;
					 associatedUnitButton.setText("Select");
					}
					
					else
					{
						
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					
					if (networkInfo != null && networkInfo.isConnected()) 
					{
						new RentCalcTask().execute();
						
					   }
					else {
						TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);
						associatedUnitButton.setText("Select");
						associatedUnitIndex = 0;

					    }
				    }

					associatedUnitDialog.dismiss();
					removeDialog(103);
					} finally {
						ClickTracker.onClickEnd();
					}

				}
			});

			associatedUnitDialog.setOnCancelListener(new OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					associatedUnitDialog.dismiss();
					removeDialog(103);

				}
			});

			return associatedUnitDialog;
		}

		return null;
	}

	/**
	 * Prices the current choice in two SOAP calls. The first sends today, the contract end date
	 * and the chosen annual rent, and returns rentCalcAmount. The second asks for the amount of
	 * one posting activity and returns innovationFee. onPostExecute turns both results into the
	 * displayed amounts and the fee totals.
	 */
	public class RentCalcTask extends AsyncTask<Void, Void, Object> 
	{
		Object postResponse;
		
		@Override
		protected void onPreExecute() 
		{
			
			if (Build.VERSION.SDK_INT >= 21)
			{
				rentDialog = new ProgressDialog(AncillaryUnitActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else
			{
				rentDialog = new ProgressDialog(AncillaryUnitActivity.this);
			}
			rentDialog.setMessage(""
					+ getString(R.string.plzWait));
			rentDialog.setCancelable(false);
			rentDialog.show();
			// Clears the fee and both replies first, so a failed call shows up as an empty string
			// in onPostExecute.
			innovationFee = "";
			textKeyResponse = "";
			postResponse = "";
		   }

		@Override
		protected Object doInBackground(Void... params) 
		{
			try {
				String loginRequest = "<Username>"
						+ loginPrefs.getString("USERNAME", "")
						+ "</Username><Password>"
						+ loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>"
						+ loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>";

				String rentCalcRequest = "<GETSPFM_GET_RENTCALC_ONETIME_POST xmlns=\"http://tempuri.org/\"><sStartDate>"
						+ startDate + "</sStartDate>" + "<sEndDate>" + endDate
						+ "</sEndDate>" + "<dAnnualRent>" + annualRentValue
						+ "</dAnnualRent>"
						+ "</GETSPFM_GET_RENTCALC_ONETIME_POST>";

				textKeyResponse = WebServiceUtils.invokeSoapService(loginRequest, rentCalcRequest, AncillaryUnitActivity.this);

				if(!textKeyResponse.toString().equals("251"))
				{
				XmlParser xmlParser = new XmlParser();
				Document document = xmlParser.parseXml(textKeyResponse
						.toString());

				NodeList s = document.getElementsByTagName("GETSPFM_GET_RENTCALC_ONETIME_POSTResponse");
				if (s.getLength() > 0) 
				{

					for (int sLg = 0; sLg < s.getLength(); sLg++)
					{
						Element e = (Element) s.item(sLg);

						// The single result element's text is the calculated amount, kept as text
						// until it is shown or copied into a unit.
						rentCalcAmount = xmlParser.getChildText(e, "GETSPFM_GET_RENTCALC_ONETIME_POSTResult");

					}
				}
				}
			} catch (Exception e) {
				textKeyResponse = "";	
			}

			// Runs even when the first call failed, so both replies are always attempted.
			try {
				 String loginReq = "<Username>"
							+ loginPrefs.getString("USERNAME", "")
							+ "</Username><Password>"
							+ loginPrefs.getString("PASSWORD", "")
							+ "</Password><PartnerID>"
							+ loginPrefs.getString("TENANTNUMBER", "")
							+ "</PartnerID>";
				 
			     String requestPostActivity = "<GETSPFM_GET_Post_Activity_Amount xmlns=\"http://tempuri.org/\"><sPartnerID>"
							+ partnerNumber + "</sPartnerID>"
							+ "<sPostingActivity>WASL53"
							+ "</sPostingActivity></GETSPFM_GET_Post_Activity_Amount>";
			
					// The posting-activity code is sent as-is; only the result text is used, as
					// innovationFee.
					postResponse = WebServiceUtils.invokeSoapService(loginReq, requestPostActivity, AncillaryUnitActivity.this);

					if(!postResponse.toString().equals("251"))
					{
					    XmlParser postXmlParser = new XmlParser();
					    Document postDocument = postXmlParser.parseXml(postResponse.toString());
					    NodeList postList = postDocument.getElementsByTagName("GETSPFM_GET_Post_Activity_AmountResponse");
					if (postList.getLength() > 0) 
					    {
						for (int sLg = 0; sLg < postList.getLength(); sLg++) 
							{
							Element e = (Element) postList.item(sLg);
							
							innovationFee = postXmlParser.getChildText(e, "GETSPFM_GET_Post_Activity_AmountResult");

							}
					    }
					}

			} catch (Exception e) {
				textKeyResponse = "";	
				postResponse = "";
			}
			return textKeyResponse;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			if (rentDialog != null && rentDialog.isShowing()) 
			{
				rentDialog.dismiss();
			}

			// Either reply being "251" starts the expiry handling.
			if (textKeyResponse.toString().equals("251") || postResponse.toString().equals("251")) 
			{
				SessionExpiredHandler.handleExpiry(AncillaryUnitActivity.this);
			} 
			else 
			{
					// Amounts update only when both calls answered; an empty rentCalcAmount leaves
					// the views and totals untouched.
					if (textKeyResponse.toString().length() != 0 && postResponse.toString().length() != 0) 
					{
						if (!rentCalcAmount.equals("")) 
						{
							leaseAmountView.setText(numberFormat
									.format(Double.parseDouble(rentCalcAmount)));
							totalView.setText(numberFormat
									.format(Double.parseDouble(rentCalcAmount)));

							// With KWD "10" and fee "20", totalAmount becomes 30, postedAmount 10
							// and postedFlag 0. With kwdPosted "X", totalAmount becomes 0 and
							// postedFlag 1, and postedAmount keeps its old value. totalAmount is
							// replaced by this sum, not added to.
							double amount = 0.0;
							if(!kwdPosted.equalsIgnoreCase("X"))
							{
								
							if (knowledgeDirham != null && !knowledgeDirham.equals("")) 
							{
								amount = 0.0 + Double.parseDouble(knowledgeDirham);
								postedAmount = amount;
								postedFlag = 0;
							}

							if (innovationFee != null && !innovationFee.equals("")) 
							{
								amount += Double.parseDouble(innovationFee);
							}
							
							} else 
							{
								postedFlag = 1;
							}
							totalAmount = amount;

						}

					} 
					else 
					{
						TouchIdDialogs.showFinishDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Unable to connect the server.Please try again after some time.",false);   
					}
			}
		}
	}

	/**
	 * Reads the reply that PaymentActivity returns in the "mResponseData" extra and acts on it. An
	 * empty reply shows a "reference number not generated" message, a missing decision ends
	 * silently, a reference mismatch shows a message, and the decision value picks between
	 * confirming and cancelling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) 
		{
			String response = "";
			Bundle extras = data.getExtras();
			if (extras != null) 
			{
				response = extras.getString("mResponseData");
			}

			if (response != null && !response.equals("")) 
			{
				// The extra is expected as "name=BASE64"; the part after the first "=" is decoded
				// to UTF-8 text such as "decision=ACCEPT&req_amount=150.00".
				String[] responseDataArray = response.split("=");
				try
				{
					// Every gateway field is blanked first, so nothing from an earlier reply
					// survives into this one's confirm or cancel request.
					reqReferenceNumber = "";
					responseData = "";
					authCode = "";
					paymentToken = "";
					transactionId = "";
					decision = "";
					reqProfileId = "";
					reqTransactionUuid = "";
					reqAmount = "";
					reqCurrency = "";
					reqPaymentMethod = "";
					reasonCode = "";
					authAmount = "";
					authTransRefNo = "";
					authResponseCode = "";
					authAvsCode = "";
					authAvsCodeRaw = "";
					authCvResult = "";
					authCvResultRaw = "";
					responseMessage = "";
					recurringFrequency = "";
					recurringInstallments = "";
					recurringAmount = "";
					recurringStartDate = "";

					// The UTF-8 decode can throw UnsupportedEncodingException, an IOException; the
					// catch below then leaves responseData empty, and the user sees the "reference
					// number not generated" message.
					responseData = new String(Base64.decode(responseDataArray[1], Base64.DEFAULT),"UTF-8");

					ArrayList<String> token = new ArrayList<String>();
					
					StringTokenizer stringTokenizer = new StringTokenizer(
							responseData);
					ArrayList<HashMap<String, Object>> responseParams = new ArrayList<HashMap<String, Object>>();
					responseParams.clear();

					try {
						while (stringTokenizer.hasMoreTokens()) {
							// Passing "&" switches the tokenizer's delimiter from whitespace to
							// "&", so each token is one "key=value" pair.
							token.add(stringTokenizer.nextToken("&"));
						}
					} catch (NoSuchElementException nex) {
					}

					Iterator i2 = token.iterator();

					
					String key = "";
					Object val = "";
					while (i2.hasNext()) {
						String s = (String) i2.next();
						// Each pair is split on "=". "decision=ACCEPT" gives key "decision" and
						// value "ACCEPT"; a pair with no value throws NoSuchElementException and
						// is dropped.
						stringTokenizer = new StringTokenizer(s, "=");

						while (stringTokenizer.hasMoreTokens()) {
							try {
								key = stringTokenizer.nextToken();
								val = stringTokenizer.nextToken();
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put(key, val);
								responseParams.add(map);
							} catch (NoSuchElementException nex) {
							}
						}

					}
					

					// Each one-entry map is checked against every known key; if a key repeats in
					// the reply, the later value overwrites the earlier one.
					for (int l = 0; l < responseParams.size(); l++) 
					{
						if (responseParams.get(l).containsKey(
								"req_reference_number"))
							reqReferenceNumber = (String) responseParams.get(l)
									.get("req_reference_number");

						if (responseParams.get(l).containsKey("auth_code"))
							authCode = (String) responseParams.get(l).get(
									"auth_code");

						if (responseParams.get(l).containsKey("transaction_id"))
							transactionId = (String) responseParams.get(l).get(
									"transaction_id");

						if (responseParams.get(l).containsKey("decision"))
							decision = (String) responseParams.get(l).get(
									"decision");

						if (responseParams.get(l).containsKey("req_profile_id"))
							reqProfileId = (String) responseParams.get(l).get(
									"req_profile_id");

						if (responseParams.get(l).containsKey(
								"req_transaction_uuid"))
							reqTransactionUuid = (String) responseParams.get(l)
									.get("req_transaction_uuid");

						if (responseParams.get(l).containsKey("req_amount"))
							reqAmount = (String) responseParams.get(l).get(
									"req_amount");

						if (responseParams.get(l).containsKey("req_currency"))
							reqCurrency = (String) responseParams.get(l).get(
									"req_currency");

						if (responseParams.get(l).containsKey(
								"req_payment_method"))
							reqPaymentMethod = (String) responseParams.get(l)
									.get("req_payment_method");

						if (responseParams.get(l).containsKey("reason_code"))
							reasonCode = (String) responseParams.get(l).get(
									"reason_code");

						if (responseParams.get(l).containsKey("auth_amount"))
							authAmount = (String) responseParams.get(l).get(
									"auth_amount");

						if (responseParams.get(l).containsKey(
								"auth_trans_ref_no"))
							authTransRefNo = (String) responseParams.get(l)
									.get("auth_trans_ref_no");

						if (responseParams.get(l).containsKey("auth_response"))
							authResponseCode = (String) responseParams.get(l)
									.get("auth_response");

						if (responseParams.get(l).containsKey("auth_avs_code"))
							authAvsCode = (String) responseParams.get(l).get(
									"auth_avs_code");

						if (responseParams.get(l)
								.containsKey("auth_avs_code_raw"))
							authAvsCodeRaw = (String) responseParams.get(l)
									.get("auth_avs_code_raw");

						if (responseParams.get(l).containsKey("auth_cv_result"))
							authCvResult = (String) responseParams.get(l).get(
									"auth_cv_result");

						if (responseParams.get(l).containsKey(
								"auth_cv_result_raw"))
							authCvResultRaw = (String) responseParams.get(l)
									.get("auth_cv_result_raw");

						if (responseParams.get(l).containsKey("auth_time"))
						{
							String authTime = (String) responseParams.get(l).get(
									"auth_time");
						}

						if (responseParams.get(l).containsKey("message"))
							responseMessage = (String) responseParams.get(l)
									.get("message");

						if (responseParams.get(l).containsKey("payment_token"))
							paymentToken = (String) responseParams.get(l).get(
									"payment_token");

						if (responseParams.get(l).containsKey(
								"req_recurring_frequency"))
							recurringFrequency = (String) responseParams.get(l)
									.get("req_recurring_frequency");

						if (responseParams.get(l).containsKey(
								"req_recurring_number_of_installments"))
							recurringInstallments = (String) responseParams
									.get(l).get(
											"req_recurring_number_of_installments");

						if (responseParams.get(l).containsKey(
								"req_recurring_amount"))
							recurringAmount = (String) responseParams.get(l)
									.get("req_recurring_amount");

						if (responseParams.get(l).containsKey(
								"req_recurring_start_date"))
							recurringStartDate = (String) responseParams.get(l)
									.get("req_recurring_start_date");

						if (responseParams.get(l).containsKey("token"))
						{
							String responseToken = (String) responseParams.get(l).get("token");
						}
					}

				} catch (IOException e3) {
				}

				if (!responseData.equals("")) {
					if (decision.equals("")) {
						return;
					} else {
						// The reply must carry the same reference that PaymentSubmitTask
						// generated; otherwise nothing is confirmed or cancelled.
						if (!(reqReferenceNumber.equals(paymentReferenceNo))) 
						{
							TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Reference number not matched.",false);
						}

						else {
							// Any decision other than the exact text "ACCEPT" counts as a refusal:
							// every added unit is unlocked, one task each, because each task
							// copies the fields set just before it.
							if (!decision.equals("ACCEPT")) {
								for (int l = 0; l < selectedUnits.size(); l++)
								{
									selectedEntityNo = selectedUnits.get(l).getLocationNo();
									selectedRentalUnit = selectedUnits.get(l).getRentalObjectNo();
                                    lockFlag = "";

									ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
									NetworkInfo networkInfo = connMgr
											.getActiveNetworkInfo();
									if (networkInfo != null && networkInfo.isConnected()) 
									{
										new RentalUnitLockTask().execute();
										// CancelPaymentTask starts only alongside the first unit,
										// so a reply produces one cancellation whatever the unit
										// count, and none when no units are selected.
										if (l == 0)
											new CancelPaymentTask().execute();
									} else 
									{
										TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);    
									}

								}
							} else {
								
								ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
								if (networkInfo != null && networkInfo.isConnected()) 
								{

									// An accepted payment first fetches the notice texts;
									// ConfirmPaymentTask starts only from that dialog's OK button.
									new TextKeyTask().execute();
								} else {
									TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);    
								}

							}
						}
					}

				} else {

					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Your reference number not generated",false);
				}

			}
		}
	}

	/**
	 * Fetches three notice texts in turn and joins them with newlines into one message shown
	 * before confirmation. textKeyResponse keeps only the last call's reply, so onPostExecute
	 * judges success by the third call; earlier failures only mean missing lines.
	 */
	public class TextKeyTask extends AsyncTask<Void, Void, Object> {
		String textKeyMessage = "";

		@Override
		protected Object doInBackground(Void... params) {
			String[] aliases = {"ZESRV/ZPM_539", "ZESRV/ZPM_284", "ZESRV/ZPM_285"};
			for (int i = 0; i < 3; i++) {
				try {
					String loginRequest = "<Username>" + loginPrefs.getString("USERNAME", "")
							+ "</Username><Password>" + loginPrefs.getString("PASSWORD", "")
							+ "</Password><PartnerID>" + loginPrefs.getString("TENANTNUMBER", "")
							+ "</PartnerID>";

					String textKeyRequest = "<GetSPFM_SOTR_GET_TEXT_KEY xmlns=\"http://tempuri.org/\"><sPartnerID>"
							+ partnerNumber + "</sPartnerID><sAlias>" + aliases[i]
							+ "</sAlias><sLanguage>EN</sLanguage></GetSPFM_SOTR_GET_TEXT_KEY>";

					textKeyResponse = WebServiceUtils.invokeSoapService(loginRequest, textKeyRequest, AncillaryUnitActivity.this);

					if (!textKeyResponse.toString().equals("251"))
					{
						XmlParser xmlParser = new XmlParser();
						NodeList s = xmlParser.parseXml(textKeyResponse.toString())
								.getElementsByTagName("GetSPFM_SOTR_GET_TEXT_KEYResponse");
						if (s.getLength() > 0) {
							for (int sLg = 0; sLg < s.getLength(); sLg++) {
								Element e = (Element) s.item(sLg);
								// Every piece is prefixed with "\n", so the joined message starts
								// with a blank line.
								textKeyMessage = textKeyMessage + "\n" + xmlParser.getChildText(e, "GetSPFM_SOTR_GET_TEXT_KEYResult");
							}
						}
					}
				} catch (Exception e) {
					textKeyResponse = "";
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (textDialog != null && textDialog.isShowing()) {
				textDialog.dismiss();
			}
			// Shows the joined text in a dialog that cannot be cancelled; its OK button is the
			// only path to ConfirmPaymentTask. If every call returned empty text, "Information Not
			// Found" is shown and nothing is confirmed.
			if (textKeyResponse.toString().equals("251")) {
				SessionExpiredHandler.handleExpiry(AncillaryUnitActivity.this);
			} else {
				if (textKeyResponse.toString().length() != 0) {
					if (!textKeyMessage.equals("")) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(AncillaryUnitActivity.this);
						alertDialog.setTitle("Ancillary Unit");
						alertDialog.setCancelable(false);
						alertDialog.setMessage(textKeyMessage);
						alertDialog.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
										NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
										if (networkInfo != null && networkInfo.isConnected()) {
											new ConfirmPaymentTask().execute();
										} else {
											TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"NetworkConnection not available.",false);
										}
									}
								});
						alertDialog.show();
						return;
					}
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Information Not Found",false);
				} else {
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Unable to connect the server.Please try again after some time.",false);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= 21)
			{
				textDialog = new ProgressDialog(AncillaryUnitActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else
			{
				textDialog = new ProgressDialog(AncillaryUnitActivity.this);
			}
			textDialog.setMessage(""
					+ getString(R.string.plzWait));
			textDialog.setCancelable(false);
			textDialog.show();
			// onPreExecute runs before doInBackground even though it is written after it;
			// resetting here keeps a "251" from an earlier task from being read as this run's
			// result.
			textKeyResponse = "";
		}
	}

	/**
	 * Records an accepted payment in two calls. The first sends the gateway fields as a payment
	 * confirmation. The second sends the contract, dates, fee amounts and every selected unit, and
	 * its Return messages become the closing dialog. Both replies must be non-empty for the result
	 * to count as success.
	 */
	public class ConfirmPaymentTask extends AsyncTask<Void, Void, Object> {
		String paymentResult = "";
		String recordResult = "";

		@Override
		protected Object doInBackground(Void... params) {

			String paymentRequest = "";

			// A loop of one pass that builds a single ZESRV_OL_PAYMT element from the gateway
			// fields, with fixed zero amounts, fixed times and startDate for the date fields.
			for (int i = 0; i < 1; i++) {
				paymentRequest = paymentRequest
						+ "<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>"
						+ reqReferenceNumber
						+ "</PAYMT_REFNO><PARTNER>"
						+ partnerNumber
						+ "</PARTNER><TRANSACTION_ID>"
						+ transactionId
						+ "</TRANSACTION_ID><DECISION>"
						+ decision
						+ "</DECISION><REQ_PROFILEID>"
						+ reqProfileId
						+ "</REQ_PROFILEID><REQ_TXN_UUID>"
						+ reqTransactionUuid
						+ "</REQ_TXN_UUID><REQ_AMOUNT>"
						+ reqAmount
						+ "</REQ_AMOUNT><REQ_CURRENCY>"
						+ reqCurrency
						+ "</REQ_CURRENCY><REQ_PYMNT_METHOD>"
						+ reqPaymentMethod
						+ "</REQ_PYMNT_METHOD><REASON_CODE>"
						+ reasonCode
						+ "</REASON_CODE><AUTH_AMOUNT>"
						+ authAmount
						+ "</AUTH_AMOUNT><AUTH_CODE>"
						+ authCode
						+ "</AUTH_CODE><AUTH_TXN_REFNO>"
						+ authTransRefNo
						+ "</AUTH_TXN_REFNO><AUTH_RESPONSE>"
						+ authResponseCode
						+ "</AUTH_RESPONSE><AUTH_AVS_CODE>"
						+ authAvsCode
						+ "</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>"
						+ authAvsCodeRaw
						+ "</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>"
						+ authCvResult
						+ "</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>"
						+ authCvResultRaw
						+ "</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN></SI_PAYMT_TOKEN><SI_RECURR_AMT>0.00</SI_RECURR_AMT><SI_RECURR_FREQ></SI_RECURR_FREQ><SI_RECURR_SDATE>"
						+ startDate
						+ "</SI_RECURR_SDATE><SI_RECURR_NOI></SI_RECURR_NOI><SI_STATUS></SI_STATUS><MESSAGE>"
						+ responseMessage + "</MESSAGE><CREATE_ON>" + startDate
						+ "</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>"
						+ startDate + "</CHANGED_ON>"
						+ "<CHANGED_AT>00:00:00</CHANGED_AT>"
						+ "<CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X>"
						+ "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>"
						+ startDate
						+ "</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY>"
						+ "</REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>";
			}

			try {

				String loginRequest = "<Username>" + loginPrefs.getString("USERNAME", "")
						+ "</Username><Password>"+ loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>"+ loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>";

				String sesdynReq = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\"><sPartnerId>"
						+ partnerNumber + "</sPartnerId>" + "<oPayment>"
						+ paymentRequest
						+ "</oPayment></SETSPFM_UPDATE_PAYMENT_CONFIRM>";

				paymentResult = WebServiceUtils.invokeSoapService(loginRequest, sesdynReq, AncillaryUnitActivity.this);

				if(!paymentResult.toString().equals("251"))
				{
					// The confirmation reply is only parsed; a parse failure clears paymentResult,
					// which onPostExecute reports as a connection problem.
					new XmlParser().parseXml(paymentResult);
				}
			} catch (Exception e) {
				paymentResult = "";
			}
			
			String contractAncillary = "";
			
			for (int i = 0; i < selectedUnits.size(); i++) 
			{
				// Each new unit element is placed in front of the text built so far, so the XML
				// lists the units in reverse: units A then B give B's element before A's.
				contractAncillary = "<ZESRV_PM_ANCILLARY_UNIT>"
						+ "<SAPLocationNo>"
						+ selectedUnits.get(i).getLocationNo()
						+ "</SAPLocationNo>"
						+ "<RentalObject>"
						+ selectedUnits.get(i).getRentalObjectNo()
						+ "</RentalObject>"
						+ "<InternalKeyForRentalObject>"
						+ selectedUnits.get(i).getInternalKey()
						+ "</InternalKeyForRentalObject>"
						+ "<BuildingNo>"
						+ selectedUnits.get(i).getBuildingNo()
						+ "</BuildingNo>"
						+ "<UnitType>"
						+ selectedUnits.get(i).getUnitType()
						+ "</UnitType>"
						+ "<UnitDesc>"
						+ selectedUnits.get(i).getUnitDescription()
						+ "</UnitDesc>"
						+ "<UnitNo>"
						+ selectedUnits.get(i).getUnitNo()
						+ "</UnitNo>"
						+ "<MinRentAmt>"
						+ selectedUnits.get(i).getMinAmount()
						+ "</MinRentAmt>"
						+ "<PartnerNo>"
						+ partnerNumber
						+ "</PartnerNo>"
						+ "<AssoFlatNo>"
						+ selectedUnits.get(i).getAssociatedFlatNo()
						+ "</AssoFlatNo>"
						+ "<TransactionNo>"
						+ selectedUnits.get(i).getObjectId()
						+ "</TransactionNo>"
						+ "<RentalObjectType>"
						+ selectedUnits.get(i).getRoType()
						+ "</RentalObjectType>"
						+ "</ZESRV_PM_ANCILLARY_UNIT>" + contractAncillary;

			}	

			String contractPaymentRequest = "";

			try {

				// Despite its name, this variable holds the login header for the second call.
				contractPaymentRequest = "<Username>" + loginPrefs.getString("USERNAME", "")
							+ "</Username><Password>"+ loginPrefs.getString("PASSWORD", "")
							+ "</Password><PartnerID>"+ loginPrefs.getString("TENANTNUMBER", "")
							+ "</PartnerID>";

					// sAmount and sPosted carry postedAmount and postedFlag from RentCalcTask, and
					// sChqAmount carries totalAmount as Java prints a double, so 150 goes out as
					// "150.0".
					String renRequest = "<SetSPFM_PM_ANCILLARY_UNIT xmlns=\"http://tempuri.org/\"><sPartnerId>"
							+ partnerNumber
							+ "</sPartnerId><sContractNo>"
							+ contractNo
							+ "</sContractNo>"
							+ "<sFromDate>"
							+ startDate
							+ "</sFromDate>"
							+ "<sToDate>"
							+ endDate
							+ "</sToDate>"
							+ "<sRUDate>"
							+ ruDate
							+ "</sRUDate>"
							+ "<sAmount>"
							+ postedAmount 
							+ "</sAmount>"
							+ "<sPosted>"
							+ postedFlag
							+ "</sPosted>"
							+ "<sInnovationAmt>"
							+ innovationFee
							+ "</sInnovationAmt>"
							+ "<sRefNo>"
							+ reqReferenceNumber
							+ "</sRefNo>"
							+ "<cIndicator>0</cIndicator>"
							+ "<sInstallationNo></sInstallationNo>"
							+ "<sPaymentType></sPaymentType>"
							+ "<sChqAmount>"
							+ totalAmount
							+ "</sChqAmount>"				
							+ "<sChqDate>" + startDate + "</sChqDate>"
							+ "<sChqNo></sChqNo>"
							+ "<sBankAccNo></sBankAccNo>"
							+ "<sRouteNo></sRouteNo>"
							+ "<sBankName></sBankName>"
							+ "<sAuthCode>" + authCode + "</sAuthCode>"
							+ "<sAuthDesc></sAuthDesc>"
							+ "<sCardType></sCardType>"
							+ "<sRemarks></sRemarks>"
							+ "<sGLAcc></sGLAcc>"
							+ "<GLAccText></GLAccText>"
							+ "<sTicketStatus></sTicketStatus>"
							+ "<sFlag>0</sFlag>"
							+ "<oAncillaryUnit>" + contractAncillary
							+ "</oAncillaryUnit></SetSPFM_PM_ANCILLARY_UNIT>";

					recordResult = WebServiceUtils.invokeSoapService(
							contractPaymentRequest, renRequest, AncillaryUnitActivity.this);

					if(!recordResult.toString().equals("251"))
					{
					XmlParser xmlParser = new XmlParser();
					Document document = xmlParser.parseXml(recordResult);
					// Each Return element adds a MESSAGE entry to the static returnRows for
					// onPostExecute.
					NodeList s = document.getElementsByTagName("Return");
					if (s.getLength() != 0)
					    {
						for (int sLg = 0; sLg < s.getLength(); sLg++) 
						{
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) s.item(sLg);
						map.put("MESSAGE", xmlParser.getChildText(e, "MESSAGE"));

						returnRows.add(map);

						}
				    }
					
                 }

			    } catch (Exception e) 
			    {
				recordResult = "";
							
			    }

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (requestDialog != null && requestDialog.isShowing()) {
				requestDialog.dismiss();
			}
			if (paymentResult.equals("251") || recordResult.equals("251")) {
				SessionExpiredHandler.handleExpiry(AncillaryUnitActivity.this);
			} else {

				// Messages are joined newest-first: rows M1 then M2 give "M2\n \nM1\n \n". OK
				// returns to ContractScreenActivity, clearing the screens above it.
				if (paymentResult.length() != 0 && recordResult.length() != 0) {
					if (returnRows.size() != 0) {
						String msg = "";
						for (int i = 0; i < returnRows.size(); i++) {
							msg = returnRows.get(i).get("MESSAGE") + "\n \n"
									+ msg;
						}
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								AncillaryUnitActivity.this);
						alertDialog.setTitle("Ancillary Unit");
						alertDialog.setCancelable(false);
						alertDialog.setMessage(msg);
						alertDialog.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent resultIntent = new Intent(
												AncillaryUnitActivity.this,
												ContractScreenActivity.class);
										resultIntent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(resultIntent);
									}
								});
						alertDialog.show();

					} else {

						// Both calls answered but no Return messages came back, so the result is
						// reported as not created.
						TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Serivce Request not created.",false); 
					}

				} else {
					TouchIdDialogs.showFinishDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Unable to connect the server.Please try again after some time.",false); 
				}

			}
		}

		@Override
		protected void onPreExecute() {
			
			if (Build.VERSION.SDK_INT >= 21)
			{
				requestDialog = new ProgressDialog(AncillaryUnitActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else
			{
				requestDialog = new ProgressDialog(AncillaryUnitActivity.this);
			}
			requestDialog.setMessage(""
					+ getString(R.string.plzWait));
			requestDialog.setCancelable(false);
			requestDialog.show();
			backupRows.clear();
			// Resets both replies so onPostExecute sees only this run's answers.
			paymentResult = "";
			recordResult = "";
		}
	}

	/**
	 * Reports a refused or failed gateway payment with one SOAP call carrying the gateway fields,
	 * and tells the user whether it went through.
	 */
	public class CancelPaymentTask extends AsyncTask<Void, Void, Object> 
	{
		String cancelResult = "";

		@Override
		protected Object doInBackground(Void... params) 
		{

			String paymentRequest = "";
			
			try {

				SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyyMMdd");
				
				// A non-empty recurring start date is parsed as yyyyMMdd and written back; a value
				// in another format throws, skips the request and leaves cancelResult empty. An
				// empty value takes compactDate.
				if (!recurringStartDate.equals(""))
				 {
				  Date sourceDate = sourceDateFormat.parse(recurringStartDate);
				  recurringStartDate = sourceDateFormat.format(sourceDate);
				} 
				else
				{
				  recurringStartDate = compactDate;
				}
				

				// Empty amounts become "0.00", so the amount elements always carry a number.
				if (authAmount.equals(""))
					authAmount = "0.00";

				if (reqAmount.equals(""))
					reqAmount = "0.00";

				if (recurringAmount.equals(""))
					recurringAmount = "0.00";

				if (recurringStartDate.equals(""))
					recurringStartDate = compactDate;
				
				// recurringStartDate is blanked before the body is built, so ReqRecurringStartDate
				// always goes out empty.
				recurringStartDate = "";
				

				for (int i = 0; i < 1; i++) {
					paymentRequest = paymentRequest
							+ "<ZESRV_CANCEL_PAYMENT>" + "<Partner>"+ partnerNumber
							+ "</Partner>" + "<AuthTime></AuthTime>"
							+ "<AuthAmount>" + authAmount + "</AuthAmount>"
							+ "<AuthCode>" + authCode + "</AuthCode>"
							+ "<AuthTransRefNumber>" + authTransRefNo
							+ "</AuthTransRefNumber>" + "<Decision>" + decision
							+ "</Decision>" + "<ReasonCode>" + reasonCode
							+ "</ReasonCode>" + "<ReqAmount>" + reqAmount
							+ "</ReqAmount>" + "<ReqCurrency>" + reqCurrency
							+ "</ReqCurrency>" + "<ReqPaymentMethod>"
							+ reqPaymentMethod + "</ReqPaymentMethod>"
							+ "<ReqProfileID>" + reqProfileId
							+ "</ReqProfileID>" + "<ReqRefNumber>"
							+ reqReferenceNumber + "</ReqRefNumber>"
							+ "<ReqTransUUID>" + reqTransactionUuid
							+ "</ReqTransUUID>" + "<TransactionID>"
							+ transactionId + "</TransactionID>"
							+ "<AuthAVSCode>" + authAvsCode + "</AuthAVSCode>"
							+ "<AuthAVSRawCode>" + authAvsCodeRaw
							+ "</AuthAVSRawCode>" + "<AuthCVResult>"
							+ authCvResult + "</AuthCVResult>"
							+ "<AuthCVResultRAW>" + authCvResultRaw
							+ "</AuthCVResultRAW>" + "<AuthResponse>"
							+ authResponseCode + "</AuthResponse>"
							+ "<ReqRecurringAmount>" + recurringAmount
							+ "</ReqRecurringAmount>"
							+ "<ReqRecurringFrequency>" + recurringFrequency
							+ "</ReqRecurringFrequency>"
							+ "<ReqRecurringStartDate>" + recurringStartDate
							+ "</ReqRecurringStartDate>"
							+ "<ReqRecurringNoOfInstallments>"
							+ recurringInstallments
							+ "</ReqRecurringNoOfInstallments>"
							+ "<PaymentToken>" + paymentToken
							+ "</PaymentToken>" + "<Message>"
							+ responseMessage + "</Message>"
							+ "<ActualAmount>0.00</ActualAmount>"
							+ "<ActualSIAmount>0.00</ActualSIAmount>"
							+ "</ZESRV_CANCEL_PAYMENT>";
				}

				String loginRequest = "<Username>"+ loginPrefs.getString("USERNAME", "")
						+ "</Username><Password>"+ loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>"+ loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>";

				String cancelRequest = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>"
						+ partnerNumber + "</sPartnerId>" + "<oPayment>"
						+ paymentRequest
						+ "</oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>";

				cancelResult = WebServiceUtils.invokeSoapService(loginRequest, cancelRequest, AncillaryUnitActivity.this);

				if(!cancelResult.toString().equals("251"))
				{
					new XmlParser().parseXml(cancelResult);
				}
			} catch (Exception e) 
			{
				cancelResult = "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			// "251" starts the expiry handling, any other non-empty reply counts as a successful
			// cancellation, and an empty one as a connection failure.
			if (cancelResult.equals("251")) 
			{
				SessionExpiredHandler.handleExpiry(AncillaryUnitActivity.this);
			} 
			else 
			{
				if (cancelResult.length() != 0) 
				{
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Request is cancelled.",false);
				} 
				else
				{
					TouchIdDialogs.showFinishDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Unable to connect the server.Please try again after some time.",false);
				}

			}
		}
	}

	/**
	 * Prepares the gateway step. It asks for a payment reference for totalAmount in AED, then
	 * sends a backup built from a log header, mostly empty address, service-request and file
	 * entries, one cash payment line, zero-value cheque and non-contract lines, and one row per
	 * selected unit. When the reference and the backup reply are both non-empty, onPostExecute
	 * opens the gateway.
	 */
	public class PaymentSubmitTask extends AsyncTask<Void, Void, Object> 
	{
		@Override
		protected Object doInBackground(Void... params) {
			try {
				paymentNoResponse = "";

				String loginRequest = "<Username>"
						+ loginPrefs.getString("USERNAME", "")
						+ "</Username><Password>"
						+ loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>"
						+ loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>";

				// The amount goes out as Java prints a double, so 150 becomes "150.0".
				String paymentNoRequest = "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>"
						+ partnerNumber + "</sPartner>"
						+ "<sCurrency>AED</sCurrency>" + "<dAmount>"
						+ String.valueOf(totalAmount) + "</dAmount>"
						+ "</GETSPFM_PM_PAYMENT_NO_GENERATE>";

				paymentNoResponse = WebServiceUtils.invokeSoapService(loginRequest, paymentNoRequest, AncillaryUnitActivity.this);

				// The backup is built and sent only when the reference call did not answer "251".
				if(!paymentNoResponse.toString().equals("251"))
				{
				XmlParser xmlParser = new XmlParser();
				Document paymentDocument = xmlParser.parseXml(paymentNoResponse
						.toString());

				NodeList paymentNoList = paymentDocument
						.getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");

				if (paymentNoList != null
						&& paymentNoList.getLength() != 0) {

					for (int sp = 0; sp < paymentNoList.getLength(); sp++) {
						Element checkElement = (Element) paymentNoList.item(sp);

						// The reference is the last result element's text; it is later compared
						// with the gateway's req_reference_number.
						paymentReferenceNo = xmlParser
								.getChildText(
										checkElement,
										"GETSPFM_PM_PAYMENT_NO_GENERATEResult");

					}

				}
				
				backupResponse = "";
				
				String logHeader = "";
				
				for (int i = 0; i < 1; i++) 
				{
					// Log header for process PM_ANC with today and the contract end date;
					// LeaseAmount carries totalAmount.
					logHeader = "<ZESRV_LOG_HEADER>"
							+ "<Mandt></Mandt>"
							+ "<PaymtRefno>"
							+ paymentReferenceNo
							+ "</PaymtRefno>"
							+ "<Partner>"
							+ partnerCode
							+ "</Partner>"
							+ "<ContractNo>"
							+ contractNo
							+ "</ContractNo>"
							+ "<ProcessID>PM_ANC</ProcessID>"
							+ "<StartDate>"
							+ startDate
							+ "</StartDate>"
							+ "<EndDate>"
							+ endDate
							+ "</EndDate>"
							+ "<BuildingNo></BuildingNo>"
							+ "<LandNo></LandNo>"
							+ "<PlotNo></PlotNo>"
							+ "<SubUnitNo></SubUnitNo>"
							+ "<LeaseAmount>"
							+ totalAmount
							+ "</LeaseAmount>"				
							+ "<ArchieveFlag></ArchieveFlag>"
							+ "<CreatedBy></CreatedBy>"
							+ "<CreatedOn>" + startDate
							+ "</CreatedOn><CreatedAt>01:01:01</CreatedAt>"
							+ "<ChangedBy></ChangedBy>"
							+ "<ChangedOn>" + startDate
							+ "</ChangedOn><ChangedAt>01:01:01</ChangedAt>"
							+ "<SubLeaseText></SubLeaseText>" + "<SubLeaseRemarks></SubLeaseRemarks>"
							+ "</ZESRV_LOG_HEADER>" + logHeader;
				}
				String addressHeader = "";
				
				for (int i = 0; i < 1; i++) {

					addressHeader = "<ZESRV_COMM_ADDRESS>"
							+ "<AddressType></AddressType>"
							+ "<BranchCode></BranchCode>"
							+ "<NameInPassport></NameInPassport>"
							+ "<Address1></Address1>"
							+ "<Address2></Address2>"
							+ "<City></City><PostalCode></PostalCode>"
							+ "<PhoneNumber></PhoneNumber>"
							+ "<WorkingHrs></WorkingHrs>"
							+ "<LocationMapURL></LocationMapURL>"
							+ "</ZESRV_COMM_ADDRESS>";
				}
				String srinfoHeader = "";
				
				for (int i = 0; i < 1; i++) {
					srinfoHeader = "<ZESRV_LOG_SRINFO>"
							+ "<Mandt></Mandt>"
							+ "<PaymtRefno>"
							+ paymentReferenceNo
							+ "</PaymtRefno>"
							+ "<RequestNo></RequestNo>"
							+ "<ContractNo></ContractNo>"
							+ "<ProcessType></ProcessType>"
							+ "<ProcessTypeDesc></ProcessTypeDesc>"
							+ "<CategoryCode></CategoryCode>"
							+ "<CategoryDesc></CategoryDesc>"
							+ "<SubCategoryCode></SubCategoryCode>"
							+ "<SubCategoryDesc></SubCategoryDesc>"
							+ "<BuildingNo></BuildingNo>"
							+ "<RentalUnit></RentalUnit>"
							+ "<LandNo></LandNo>"
							+ "<DMPlotNo></DMPlotNo>"
							+ "<SubUnitNo></SubUnitNo>"
							+ "<MobileNo></MobileNo>"
							+ "<CallerNo></CallerNo>"
							+ "</ZESRV_LOG_SRINFO>";
				}

				String srFileList = "";
				
				for (int i = 0; i < 1; i++) {
					srFileList = "<ZESRV_SR_FILE_LIST>"
							+ "<fileName></fileName>"
							+ "<fileType></fileType>"
							+ "<fileSize></fileSize>"
							+ "<FileContent></FileContent>"
							+ "<DocuName></DocuName>"
							+ "<FileIndicator></FileIndicator>"
							+ "<ContractNo></ContractNo>"
							+ "<UnitNo></UnitNo>"
							+ "<FileNameText></FileNameText>"
							+ "</ZESRV_SR_FILE_LIST>" + srFileList;
				}
				
				String contractPayment = "";
				
				for (int i = 0; i < 1; i++) {

					// One cash payment line ("CA", one installment) for totalAmount, due on the
					// contract end date.
					contractPayment = contractPayment 
							+ "<ZESRV_CONTRACT_RENEW_PAYMODE_T>"
							+ "<ContractNo>"
							+ contractNo
							+ "</ContractNo>"
							+ "<Installments>1</Installments>"
							+ "<PaymentType>CA</PaymentType>"
							+ "<PaymentStatus></PaymentStatus>"
							+ "<PaymentDueDate>"
							+ endDate
							+ "</PaymentDueDate>"
							+ "<ProposedDate>"
							+ startDate
							+ "</ProposedDate>"
							+ "<Amount>"
							+ totalAmount
							+ "</Amount>"
							+ "<ReadOnlyFlag></ReadOnlyFlag>"
							+ "<ProposedReadOnlyFlag></ProposedReadOnlyFlag>"
							+ "<PaymentTypetemp></PaymentTypetemp>"
							+ "<CellVariant></CellVariant>"
							+ "<PaymentTypeCaCq></PaymentTypeCaCq>"
							+ "<PaymentTypeReadOnly></PaymentTypeReadOnly>"
							+ "</ZESRV_CONTRACT_RENEW_PAYMODE_T>";

				}
				
				String chequeDetails = "";
				
				for (int i = 0; i < 1; i++) 
				{
					chequeDetails = "<ZESRV_LOG_CHEQUE_T>"
							+ "<Mandt></Mandt>"
							+ "<PaymentRefNo>"
							+ paymentReferenceNo
							+ "</PaymentRefNo>"
							+ "<InternalNo>0</InternalNo>"
							+ "<ChqNo></ChqNo>"
							+ "<BankAccNo>0</BankAccNo>"
							+ "<RouteNo>0</RouteNo>"
							+ "<BankName></BankName>"
							+ "<ChqDate>"
							+ startDate
							+ "</ChqDate>"
							+ "<ChqAmt>0.00</ChqAmt>" 
							+ "<Currency>AED</Currency>"
							+ "<ContractNo></ContractNo>"
							+ "<Status></Status>"
							+ "<ReplaceFlag></ReplaceFlag>"
							+ "<ObjectID></ObjectID>"
							+ "<WithdrawalFee>0.00</WithdrawalFee>"
							+ "<KnowledgeDihram>0.00</KnowledgeDihram>"
							+ "<Comments></Comments>"
							+ "</ZESRV_LOG_CHEQUE_T>";

				}
				
				String nonContractPay = "";
				
				for (int i = 0; i < 1; i++) 
				{
					nonContractPay = "<ZESRV_LOG_NC_PAY>"
							+ "<Mandt></Mandt>"
							+ "<PaymtRefno>"
							+ paymentReferenceNo
							+ "</PaymtRefno>"
							+ "<AccountDocNo></AccountDocNo>"
							+ "<FiscalYear>0</FiscalYear>"
							+ "<DocumentType></DocumentType>"
							+ "<PostingDate>"
							+ startDate
							+ "</PostingDate>"
							+ "<BaseLineDate>"
							+ startDate
							+ "</BaseLineDate>"
							+ "<Type></Type>"
							+ "<Amount>0.00</Amount>"
							+ "</ZESRV_LOG_NC_PAY>";
				}
				
				String ancillaryUnits = "";
				
				// Unlike ConfirmPaymentTask, these rows are appended, so they follow the order of
				// selectedUnits.
				for (int i = 0; i < selectedUnits.size(); i++) 
				{
					ancillaryUnits = ancillaryUnits
							+ "<ZESRV_LOG_ANCILLARY_UNIT>"
							+ "<Mandt></Mandt>"
							+ "<PAYMT_REFNO>"
							+ paymentReferenceNo
							+ "</PAYMT_REFNO>"
							+ "<BUKRS>"
							+ selectedUnits.get(i).getCompanyCode()
							+ "</BUKRS>"
							+ "<SWENR>"
							+ selectedUnits.get(i).getLocationNo()
							+ "</SWENR>"
							+ "<SMENR>"
							+ selectedUnits.get(i).getRentalObjectNo()
							+ "</SMENR>"
							+ "<IMKEY>"
							+ selectedUnits.get(i).getInternalKey()
							+ "</IMKEY>"
							+ "<SGENR>"
							+ selectedUnits.get(i).getBuildingNo()
							+ "</SGENR>"
							+ "<UNIT_TYPE>"
							+ selectedUnits.get(i).getUnitType()
							+ "</UNIT_TYPE>"
							+ "<UNIT_DESCR>"
							+ selectedUnits.get(i).getUnitDescription()
							+ "</UNIT_DESCR>"
							+ "<ZZFL_UNIT_NO>"
							+ selectedUnits.get(i).getUnitNo()
							+ "</ZZFL_UNIT_NO>"
							+ "<ZZMINAMT>"
							+ selectedUnits.get(i).getMinAmount()
							+ "</ZZMINAMT>"
							+ "<OCCUPANT>"
							+ selectedUnits.get(i).getOccupant()
							+ "</OCCUPANT>"
							+ "<ZZASSO_FLAT_NO>"
							+ selectedUnits.get(i).getAssociatedFlatNo()
							+ "</ZZASSO_FLAT_NO>"
							+ "<OBJECT_ID>"
							+ selectedUnits.get(i).getObjectId()
							+ "</OBJECT_ID>"
							+ "<ZZROTYPE>"
							+ selectedUnits.get(i).getRoType()
							+ "</ZZROTYPE>"
							+ "</ZESRV_LOG_ANCILLARY_UNIT>";
			        }
				
				String backupRequest = "<Username>"	+ loginPrefs.getString("USERNAME", "")
						+  "</Username><Password>" + loginPrefs.getString("PASSWORD", "")
						+ "</Password><PartnerID>" + loginPrefs.getString("TENANTNUMBER", "")
						+ "</PartnerID>";

				String backupRequestInfo = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">"
						+ "<sPartnerId>"+ partnerNumber+ "</sPartnerId>"
						+ "<oLogHeader>" + logHeader+ "</oLogHeader>"
						+ "<oAddress>" + addressHeader+ "</oAddress>"
						+ "<oSRinfo>" + srinfoHeader+ "</oSRinfo>"
						+ "<oSRFileList>" + srFileList+ "</oSRFileList>"
						+ "<oPayment>" + contractPayment+ "</oPayment>"
						+ "<oCheques>" + chequeDetails+ "</oCheques>"
						+ "<oNonContract>" + nonContractPay+ "</oNonContract>"
						+ "<oAncillary>"+  ancillaryUnits + "</oAncillary>"
						+ "</SETSPFM_CREATE_BACKUP>";

				// The backup reply's Results rows go into paymentRows; only the emptiness of
				// backupResponse decides what happens next.
				backupResponse = WebServiceUtils.invokeSoapService(backupRequest, backupRequestInfo, AncillaryUnitActivity.this);

				if(!backupResponse.toString().equals("251"))
				{
				XmlParser backupParser = new XmlParser();
				Document document = backupParser.parseXml(backupResponse);

				NodeList checkList = document
						.getElementsByTagName("Results");

				if (checkList != null && checkList.getLength() != 0) 
				{
					for (int i = 0; i < checkList.getLength(); i++) 
					{
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) checkList.item(i);
						map.put("ID", backupParser.getChildText(e, "ID"));
						map.put("NUMBER",backupParser.getChildText(e, "NUMBER"));
						map.put("MESSAGE",backupParser.getChildText(e, "MESSAGE"));
						map.put("LOG_NO",backupParser.getChildText(e, "LOG_NO"));
						map.put("LOG_MSG_NO",backupParser.getChildText(e, "LOG_MSG_NO"));
						map.put("MESSAGE_V1",backupParser.getChildText(e, "MESSAGE_V1"));
						map.put("MESSAGE_V2",backupParser.getChildText(e, "MESSAGE_V2"));
						map.put("MESSAGE_V3",backupParser.getChildText(e, "MESSAGE_V3"));
						map.put("MESSAGE_V4",backupParser.getChildText(e, "MESSAGE_V4"));
						map.put("PARAMETER",backupParser.getChildText(e,"PARAMETER"));
						map.put("ROW", backupParser.getChildText(e, "ROW"));
						map.put("FIELD", backupParser.getChildText(e,"FIELD"));
						map.put("SYSTEM", backupParser.getChildText(e,"SYSTEM"));
						paymentRows.add(map);
					}

				}
			}
			}
			} catch (Exception e) 
			{
				// Any exception clears the reference and the backup reply, so onPostExecute shows
				// the "Unable to connect" message instead of opening the gateway.
				e.getMessage();
				paymentReferenceNo = "";
				backupResponse = "";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			if (paymentDialog != null && paymentDialog.isShowing()) 
			{
				paymentDialog.dismiss();
			}

			// Either reply being "251" starts the expiry handling.
			if (backupResponse.toString().equals("251") || paymentNoResponse.toString().equals("251")) 
			{
				SessionExpiredHandler.handleExpiry(AncillaryUnitActivity.this);
			} 
			else 
			{	
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) 
				{
					// Opens the gateway only with a reference and a non-empty backup reply.
					if (paymentReferenceNo.equals("") || backupResponse.toString().length() == 0)
						TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Unable to connect the server.Please try again after some time.",false);
					else
						launchPaymentGateway();

				}
				else 
				{
					TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Renewal"+"@"+"NetworkConnection not available.",false);
				}

			}
		}

		@Override
		protected void onPreExecute() 
		{
			if (Build.VERSION.SDK_INT >= 21)
			{
				paymentDialog = new ProgressDialog(AncillaryUnitActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else
			{
				paymentDialog = new ProgressDialog(AncillaryUnitActivity.this);
			}
			paymentDialog.setMessage(""
					+ getString(R.string.plzWait));
			paymentDialog.setCancelable(false);
			paymentDialog.show();
			paymentRows.clear();
			// Blanking the reference here means a failed run cannot reuse one from an earlier
			// attempt.
			paymentReferenceNo = "";
		}
	}

	/**
	 * Opens PaymentActivity with the gateway address and waits for request 1011, whose reply
	 * arrives in onActivityResult. A total of zero or less is refused with a message.
	 */
	private void launchPaymentGateway() 
	{
		String emailId = loginPrefs.getString("EMAIL", "");
						if (totalAmount > 0.00) 
						{
							String request = String.valueOf(totalAmount);
							// Token input is the reference, then the amount, then "0.00":
							// reference "R1" and total 150 give "R1150.00.00", which is passed
							// through Md5Util.md5 for the token parameter.
							paymentRequestText = paymentReferenceNo+ request + "0.00";

							// The query carries the token, the amount, the reference, a fixed
							// locale and source code, a return scheme and server name from string
							// resources, and the stored email.
							final String url = "token="
									+ Md5Util.md5(paymentRequestText)
									+ "&amt=" + request + "&ref_no="+paymentReferenceNo+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl="
									+ getResources().getString(R.string.ancillary_scheme)
									+ "&email=" + emailId + "&env="
									+ getResources().getString(R.string.server);
							String encryptedString = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);

							// The plain query is appended to the gateway address resource.
							paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL)+ url;
							Intent iv = new Intent(AncillaryUnitActivity.this,
									PaymentActivity.class);
							iv.putExtra("paymentInput", paymentUrl);
							startActivityForResult(iv, 1011);

						} else {
							TouchIdDialogs.showDismissDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Requested amount cannot be processed.",false);
						}
					}

	/**
	 * Answer of the pending-transaction check. "X", in any case, means a payment is still open,
	 * and the user is asked to wait; any other status starts PaymentSubmitTask. Exceptions are
	 * swallowed, so a failure here leaves the screen unchanged.
	 */
	@Override
	public void onTransactionChecked(String paymentStatus) {
		try 
		{
			if (pendingAction.equalsIgnoreCase("AncillaryUnit"))
		    {
				if (paymentStatus.equalsIgnoreCase("X")) 
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(AncillaryUnitActivity.this);
					alertDialog.setTitle("Contracts");
					alertDialog
							.setMessage("A previous payment transaction already exist.kindly wait for 20 minutes and try again.")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {

										}
									});
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
				else
					{
					  new PaymentSubmitTask().execute();
					}
		    }
		} catch (Exception ex) {
		}
	}

	

	/**
	 * Closes every progress dialog still showing, so none stays attached to a window that is going
	 * away; onStop and onDestroy both call it.
	 */
	private void dismissProgressDialogs() 
	{
		if (unitsDialog != null && unitsDialog.isShowing()) 
		{
			unitsDialog.dismiss();
		}
		if (requestDialog != null && requestDialog.isShowing()) 
		{
			requestDialog.dismiss();
		}
		if (cancelDialog != null && cancelDialog.isShowing()) 
		{
			cancelDialog.dismiss();
		}
		if (paymentDialog != null && paymentDialog.isShowing()) 
		{
			paymentDialog.dismiss();
		}
		if (textDialog != null && textDialog.isShowing()) 
		{
			textDialog.dismiss();
		}
		if (rentDialog != null && rentDialog.isShowing()) 
		{
			rentDialog.dismiss();
		}
	}
	
	/**
	 * Stops the analytics session started in onStart and closes open progress dialogs.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		dismissProgressDialogs();
		AnalyticsTracker.stop(this);
	}
	

	/**
	 * Besides closing progress dialogs, ends the shared session through
	 * SessionManager.clearSession.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialogs();
		SessionManager.clearSession();
	}

	/**
	 * Each return to the screen refreshes the session and shows the footer again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SessionManager.refreshSession();
		footerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	/**
	 * Runs on every touch. An expired session brings up the login dialog, and every touch then
	 * refreshes the session.
	 */
	@Override
	public void onUserInteraction() {
		if (SessionManager.sessionExpired) {
			TouchIdDialogs.showLoginDialog(AncillaryUnitActivity.this,"Lease Ancillary Unit"+"@"+"Your session has been expired",false);
		}
		SessionManager.refreshSession();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
	}
	
	/**
	 * Returns true without inflating a menu, so the toolbar shows no menu items besides the back
	 * arrow.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The toolbar's back arrow arrives as android.R.id.home and is handled like the system back
	 * button; the call still passes on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ClickTracker.onMenuItemStart(item);
		try {
			int id = item.getItemId();

			if (id == android.R.id.home) {
				onBackPressed();
			}

			return super.onOptionsItemSelected(item);
		} finally {
			ClickTracker.onMenuItemEnd();
		}
	}

}
