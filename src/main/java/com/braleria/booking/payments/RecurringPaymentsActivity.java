/*
 * Shows a tenant's recurring payment schedules and lets the user send one chosen schedule to the
 * payment gateway. LoadRecurringPaymentsTask fills the static lists from one SOAP reply. Its
 * onPostExecute groups the payment-date rows by token into contractsByStatus, and applyFilters
 * turns that grouping into paymentItems, which populateContracts draws as tickable rows. The From,
 * To, event and subscription filters live in fields that the expandable header, the date pickers
 * and dialog 101 write and that applyFilters reads. Submitting one ticked row runs
 * CheckTransactionTask, ContractFetchTask, BackupTask and launchPayment in that order, each
 * started from the previous step's callback or dialog button. The gateway reply returns through
 * onActivityResult, which starts PaymentUpdateTask on ACCEPT and CancelPaymentTask for any other
 * decision.
 */
package com.braleria.booking.payments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.PaymentSchedule;
import app.http.state.ClickTracker;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import thirdparty.common.http.RequestParameter;
import com.braleria.booking.unregistered.SessionManager;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import app.analytics.session.AnalyticsTracker;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.XmlParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Screen that lists and manages recurring payment schedules.
 */
public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	/**
	 * Static, so one reference is shared by every instance of this screen. onCreate points it at
	 * the footer layout and onResume makes it visible again each time the screen returns to the
	 * foreground.
	 */
	public static LinearLayout contentLayout;
	/**
	 * Containers for the live chat entry: bottomLayout is the image and headerLayout the text.
	 * onCreate shows or hides both together from the LiveChatStatus preference, and only
	 * bottomLayout gets a click listener.
	 */
	LinearLayout headerLayout, bottomLayout;

	/**
	 * These buttons live in the expandable list's child row and are assigned in
	 * ContractListAdapter.getChildView. They stay null until the list has drawn that row, and each
	 * redraw points them at the newest inflated views. updateDateDisplay and the filter dialog
	 * write their labels.
	 */
	Button searchButton, dateFromButton, dateToButton, statusButton;

	/**
	 * Header text views assigned in ContractListAdapter.getGroupView. updateDateDisplay writes the
	 * picked date into them, and a redraw of the group resets them from fromDate and toDate.
	 */
	TextView dateFromView, dateToView;
	/**
	 * Filled by BackupTask with one map per Results node of the backup reply.
	 * BackupTask.onPreExecute and onCreate empty it, so it only ever holds rows from the latest
	 * backup call.
	 */
	static ArrayList<HashMap<String, String>> pendingContracts = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per SIList node that has a non-empty RECNNR, keyed by the service's element names
	 * such as SI_PAYMT_TOKEN, SI_START_DATE and RECNNR. applyFilters, the submit handler and every
	 * task that builds a request look schedules up here by token.
	 */
	static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
	/**
	 * Every PaymentDates row of the last load, whatever its EVENT. The load task's onPostExecute
	 * groups these rows by token into contractsByStatus, and the rest of the screen reads that
	 * grouping.
	 */
	static ArrayList<HashMap<String, String>> allSchedules = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the ET_SI_CARD_DETAILS rows of the last load. onCreate and the load task's
	 * onPreExecute empty it before each fill.
	 */
	static ArrayList<HashMap<String, String>> cancelledContracts = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> completedContracts = new ArrayList<HashMap<String, String>>();
	/**
	 * Receives the MESSAGE and MESSAGE_V1 pair of each Return node from the modify call in
	 * PaymentUpdateTask. Its onPostExecute joins them into the result dialog when no PDF receipt
	 * number came back.
	 */
	static ArrayList<HashMap<String, String>> clearedMessages = new ArrayList<HashMap<String, String>>();
	/**
	 * PaymentDates rows whose EVENT equals "Scheduled", ignoring case. The submit handler and
	 * CancelPaymentTask scan it by token for SI_DUE_DATE. When several rows match, the last one
	 * scanned supplies the due date.
	 */
	static ArrayList<HashMap<String, String>> dueDateRecords = new ArrayList<HashMap<String, String>>();
	/**
	 * Positions in paymentItems of the ticked rows, kept in ascending order by the row click
	 * handler. Every consumer reads index 0, so the lowest ticked row is the one that gets paid,
	 * backed up and modified. It is static and is cleared whenever populateContracts rebuilds the
	 * rows.
	 */
	public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

	/**
	 * The filter dialog built for id 101. It is kept in a field so that the cancel listener can
	 * dismiss it through RecurringPaymentsActivity.this.dialog.
	 */
	Dialog dialog;
	/**
	 * firstRowLayout is the anchor view for the survey and live chat popups. contentLayout2 is the
	 * container populateContracts fills with schedule rows, and its visibility is switched with
	 * emptyMessage.
	 */
	LinearLayout firstRowLayout, feedbackImageLayout, feedbackTextLayout, contentLayout2;

	SharedPreferences feedbackPrefs;
	/**
	 * loadingDialog belongs to ContractFetchTask, progressDialog to LoadRecurringPaymentsTask,
	 * progressDialog2 to PaymentUpdateTask and confirmDialog to BackupTask. Each task creates its
	 * own in onPreExecute and dismisses it in onPostExecute.
	 */
	ProgressDialog loadingDialog, progressDialog, progressDialog2, confirmDialog;

	NumberFormat amountFormat;
	/**
	 * Login preferences. USERNAME, PASSWORD and TENANTNUMBER go into every SOAP header, and EMAIL
	 * goes into the gateway URL.
	 */
	PreferenceHelper preferences;
	Object pendingResponse, responseData;
	/**
	 * Rebuilt for each selected index in the submit handler and in CancelPaymentTask, so after the
	 * loop it holds the due date of the last selected schedule, or nothing when no dueDateRecords
	 * row matched.
	 */
	HashMap<String, String> dueDateMap;
	/**
	 * The only view registered with this activity's own onClick, so it is the one view that
	 * handler acts on.
	 */
	Button submitButton;
	/**
	 * Holds the stored SurveyPath preference, which the feedback image passes to the survey popup.
	 */
	String selectedDate;

	/**
	 * calendar is assigned inside the selectedYear initializer. Field initializers run in
	 * declaration order, so calendar is already set when selectedMonth and selectedDay read it.
	 */
	Calendar calendar;

	/**
	 * Seed values for both date pickers, updated by dateSetListener. selectedMonth is zero-based
	 * as Calendar returns it, so January is 0, and updateDateDisplay adds one before showing it.
	 */
	private int selectedYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
	private int selectedMonth = calendar.get(Calendar.MONTH);
	private int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
	TextView emptyMessage;
	ExpandableListView contractsListView;
	/**
	 * Holds the stored SurveyStatus preference. onCreate hides both feedback entries when it
	 * equals "0".
	 */
	String selectedFilter;
	protected Toolbar toolbar;
	/**
	 * Set to "ReccuringPayment" by the submit handler right before CheckTransactionTask starts,
	 * and compared with that exact spelling, ignoring case, in onTransactionChecked.
	 */
	String pendingAction;

    // Tenant number of the logged-in user
    String partnerId;
	/**
	 * onCreate prefixes these names with the tempuri namespace to build action strings. The
	 * request bodies in the tasks write their element names literally, so changing a value here
	 * does not change what those bodies contain.
	 */
	public String listServiceName = "GetSPFM_SI_GET_LIST", textKeyMethod = "GetSPFM_SOTR_GET_TEXT_KEY", modifyPaymentMethod = "SETSPFM_PM_SI_MODIFY", paymentNoServiceName = "GETSPFM_PM_PAYMENT_NO_GENERATE",
			backupServiceName = "SETSPFM_CREATE_BACKUP", confirmPaymentMethod = "SETSPFM_UPDATE_PAYMENT_CONFIRM", cancelRequestMethod = "SETSPFM_UPDATE_CANCELLED_REQUEST";
	/**
	 * Built in the load task's onPostExecute with one key per raw SI_PAYMT_TOKEN from
	 * recurringDetails, and as value the allSchedules rows with that token. applyFilters copies
	 * these lists and never writes back into them. onCreate and the load task's onPreExecute empty
	 * the map.
	 */
	HashMap<String, ArrayList<HashMap<String, String>>> contractsByStatus = new HashMap<String, ArrayList<HashMap<String, String>>>();
	/**
	 * Names the filter being edited: "from" or "to" for the date pickers, "status" or
	 * "subscriptionId" for dialog 101. Each header button clears it and then sets its own value
	 * before opening its dialog.
	 */
	String activeFilterKey = "";
	/**
	 * Position in statusLabels of the chosen event. onCreate sets it to 1 so "Scheduled" starts
	 * checked, and list taps update it before Done reads it.
	 */
	int currentIndex = 0;

	/**
	 * statusLabels feeds the event dialog. dateLabels feeds the subscription dialog and holds
	 * "Select Subscription ID" followed by one normalised token per distinct schedule token.
	 */
	List<String> statusLabels = new ArrayList<String>(), dateLabels = new ArrayList<String>();
	/**
	 * Output of applyFilters and input of populateContracts. The row drawn for paymentItems index
	 * i gets a checkbox with id i, which is how selectedIndexes maps back to the schedules.
	 */
	List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();

	/**
	 * subscriptionIdIndex is the chosen position in dateLabels. filterPosition counts ticked rows:
	 * the row click handler adds or subtracts one, and the submit handler proceeds only when it is
	 * exactly 1. populateContracts, the Done button and a successful update reset it to 0.
	 */
	int subscriptionIdIndex = 0, filterPosition = 0;

	/**
	 * Most of these hold the decoded gateway reply written in onActivityResult and sent back by
	 * PaymentUpdateTask or CancelPaymentTask. expectedReference is the reference number BackupTask
	 * obtained, and the reply's reference must equal it. currentDate and defaultDate are today's
	 * date, built in onCreate.
	 */
	String pdfReceiptNo = "", paymentReferenceNo = "", paymentToken = "", currentDate = "", defaultDate = "", expectedReference = "", responseData2 = "", referenceNumber = "", authCode = "", transactionId = "", decision = "", profileId = "", transactionUuid = "", amount2 = "", currency = "AED", paymentMethod = "", reasonCode = "", authAmount = "", authRefNumber = "", authResponse = "", avsCode = "", authAvsCodeRaw = "", cvResult = "", authCvResultRaw = "", message = "", recurringFreq = "", recurringNoi = "", recurringAmount = "", recurringAmount2 = "", formattedStartDate, paymentUrl, dueDate, receiptNumber, installmentCount, contractStatus, contractType, pendingText, resultText;
	double amount = 0.0;
	/**
	 * fromDate, toDate, selectedSubscriptionId and eventFilter start at the sentinel texts "From",
	 * "To", "Select Subscription ID" and "Scheduled", and applyFilters treats a filter as set only
	 * when its text differs from that sentinel. ampersandValue holds the ticked row's last due
	 * date in dd-MM-yyyy form, and ContractFetchTask inserts it in place of "&a".
	 */
	String ampersandValue = "", expectedToken = "", token = "", fromDate = "From", toDate = "To", selectedSubscriptionId = "Select Subscription ID", eventFilter = "Scheduled", liveChatPath = "", liveChatStatus = "";
    /**
     * Raw reply of ContractFetchTask. It is reset to "" in onPreExecute and on failure, so
     * onPostExecute can tell an expired session ("251"), an empty failure and a real reply apart.
     */
    Object response;

	/**
	 * Opens the payment gateway for the lowest ticked schedule. BackupTask must have run first,
	 * because the URL carries expectedReference and the token is built from it. selectedIndexes
	 * must not be empty, or get(0) throws.
	 */
	private void launchPayment() {
		String userEmail = preferences.getString("EMAIL", "");

		// The recurring amount is the schedule's first amount entry, parsed as a double. A text
		// such as "1500" becomes 1500.0 and is sent below as "1500.0".
		double submittedAmount = Double.parseDouble((paymentItems.get(selectedIndexes.get(0)).getAmounts().get(0).toString()));

		// The frequency text is sent exactly as the schedule holds it, after trimming spaces at
		// both ends.
		String frequency = paymentItems.get(selectedIndexes.get(0)).getFrequency().toString().trim();

		// Collections.min compares Strings, not dates. For fixed-width yyyy-MM-dd text that order
		// is the same as date order, so the earliest due date is taken as the start date.
		String startDate = Collections.min(paymentItems.get(selectedIndexes.get(0)).getDueDates());
		// The dashes are removed, turning yyyy-MM-dd into yyyyMMdd. A due date without two dashes
		// makes index 2 throw.
		String startDateArray2[] = startDate.split("-");
		startDate = startDateArray2[0] + startDateArray2[1] + startDateArray2[2];

		// The installment count sent is the size of the schedule's installment list, not the
		// SI_RECURR_NOI value that the submit handler reads.
		String installmentCount2 = String.valueOf(paymentItems.get(selectedIndexes.get(0)).getInstallments().size());
		String amountValue = String.valueOf(submittedAmount);
		// The text passed to Md5Util.md5 is the reference, the literal "0.00" and the amount text
		// joined without separators. Reference R and amount 1500 give R + "0.00" + "1500.0".
		String hashString = expectedReference + "0.00" + amountValue;


		// amt is fixed at 0.00 while recurring_amount carries the installment amount. The return
		// scheme, server name and gateway base URL come from string resources, and the email comes
		// from the login preferences.
		paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL) + "token=" + Md5Util.md5(hashString) + "&amt=0.00&ref_no=" + expectedReference + "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" +getString(R.string.recurring_scheme)+"&email="+userEmail +"&env="+getResources().getString(R.string.server) + "&recurring_amount=" + amountValue
				+ "&recurring_frequency=" + frequency + "&recurring_start_date=" + startDate + "&recurring_number_of_installments=" + installmentCount2;

		Intent launchIntent = new Intent(RecurringPaymentsActivity.this, PaymentActivity.class);
		launchIntent.putExtra("paymentInput", paymentUrl);
		// The gateway screen's answer arrives in onActivityResult. That method does not compare
		// the request code and reacts to any returned mResponseData extra.
		startActivityForResult(launchIntent, 1011);

	}

	/**
	 * One listener serves both date pickers. It only stores the picked values; updateDateDisplay
	 * then uses activeFilterKey to decide whether they become the From or the To date.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			selectedYear = year;
			selectedMonth = monthOfYear;
			selectedDay = dayOfMonth;

			updateDateDisplay();
		}
	};

	/**
	 * Copies the picked date into whichever filter activeFilterKey names, reapplies the filters
	 * and rebuilds the header adapter. Any other key skips the date part and only rebuilds the
	 * adapter, which is how the status and subscription handlers use it to redraw the header.
	 */
	private void updateDateDisplay() {
		if (activeFilterKey.equals("from")) {
			// Calendar months are zero-based, so the picker's month index 2 is shown as 3.
			int monthOfYear = selectedMonth + 1;
			String dayOfMonth1 = String.valueOf(selectedDay);
			dayOfMonth1 = dayOfMonth1.trim();
			String monthOfYear1 = String.valueOf(monthOfYear);
			monthOfYear1 = monthOfYear1.trim();

			// Padding makes the text fixed-width dd-MM-yyyy: day 5 with month index 2 gives
			// "05-03-" followed by the year, which is the pattern sdf1 in applyFilters parses.
			if (monthOfYear1.length() == 1)
				monthOfYear1 = "0" + monthOfYear1;
			if (dayOfMonth1.length() == 1)
				dayOfMonth1 = "0" + dayOfMonth1;

			// The button text has a trailing space that fromDate does not. Only fromDate is
			// compared and parsed.
			dateFromButton.setText(new StringBuilder().append(dayOfMonth1).append("-").append(monthOfYear1).append("-").append(selectedYear).append(" "));

			fromDate = dayOfMonth1 + "-" + monthOfYear1 + "-" + selectedYear;

			dateFromView.setText(fromDate);

			// Filtering runs as soon as a date is picked, so a From date alone already narrows the
			// list without waiting for To.
			applyFilters();

		} else if (activeFilterKey.equals("to")) {
			int monthOfYear = selectedMonth + 1;

			String dayOfMonth1 = String.valueOf(selectedDay);
			dayOfMonth1 = dayOfMonth1.trim();
			String monthOfYear1 = String.valueOf(monthOfYear);
			monthOfYear1 = monthOfYear1.trim();

			if (monthOfYear1.length() == 1)
				monthOfYear1 = "0" + monthOfYear1;
			if (dayOfMonth1.length() == 1)
				dayOfMonth1 = "0" + dayOfMonth1;

			// Same padding as the From path, so the To text also matches dd-MM-yyyy.
			dateToButton.setText(new StringBuilder().append(dayOfMonth1).append("-").append(monthOfYear1).append("-").append(selectedYear).append(" "));

			toDate = dayOfMonth1 + "-" + monthOfYear1 + "-" + selectedYear;

			dateToView.setText(toDate);

			applyFilters();
		}

		// A fresh adapter makes the list redraw the header and child row, so the buttons show the
		// new filter texts. Setting an adapter collapses the group, so group 0 is expanded again
		// right after.
		contractsListView.setAdapter(new ContractListAdapter());

		contractsListView.expandGroup(0);

	}

	/**
	 * Converts density-independent pixels to pixels, rounding half up. At density 3.0, 50dp gives
	 * 150.5, truncated to 150.
	 */
	public int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		int px = (int) (dp * density + 0.5f);
		return px;
	}

	/**
	 * Draws one row per paymentItems entry, with one nested line per cheque entry, into
	 * contentLayout2. It must run after applyFilters has filled paymentItems, and it resets the
	 * selection because the new rows all start unticked.
	 */
	public void populateContracts() {
		contentLayout2.removeAllViews();
		// the rows are rebuilt unticked, so no earlier selection (the list is static) stays chosen
		selectedIndexes.clear();
		// Kept in step with selectedIndexes, which was just cleared, so the submit handler sees
		// zero ticked rows.
		filterPosition = 0;
		View inflateView;
		for (int i = 0; i < paymentItems.size(); i++) {
			// inflate the layout from file
			inflateView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recurring_payment_inflater_phase2, null);

			TextView contractNoTv = (TextView) inflateView.findViewById(R.id.recur_contract_number);
			TextView subscIdTv = (TextView) inflateView.findViewById(R.id.recur_subscription_id);
			LinearLayout checkDetailsLayout = (LinearLayout) inflateView.findViewById(R.id.recur_linear_layout);
			TextView statusTv = (TextView) inflateView.findViewById(R.id.recur_contract_number_label);
			TextView activeTv = (TextView) inflateView.findViewById(R.id.recur_subscription_id_label);

			statusTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			activeTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

			contractNoTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
			subscIdTv.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

			final ImageView checkView = (ImageView) inflateView.findViewById(R.id.checkview_recurring);

			// The checkbox's view id doubles as its paymentItems index, and the click handler adds
			// getId() to selectedIndexes.
			checkView.setId(i);
			// Tag 0 means unticked and 1 means ticked. The click handler compares the tag's text
			// with "0" to decide which way to toggle.
			checkView.setTag(0);
			inflateView.setTag(i);

			// A disable flag of "X", in either case, disables the checkbox so the row cannot be
			// ticked. Any other value enables it.
			if (paymentItems.get(i).getDisableFlag().equalsIgnoreCase("X")) {
				checkView.setEnabled(false);
			} else {
				checkView.setEnabled(true);
			}

			String contract_no = paymentItems.get(i).getContractNumber();

			// Integer.parseInt drops leading zeros, so "0000123" is shown as "123". A non-numeric
			// contract number or one beyond the int range throws and stops the rebuild.
			contractNoTv.setText(String.valueOf(Integer.parseInt(contract_no)));

			// Normalised the same way as the subscription labels, so the row shows the same number
			// the subscription dialog lists, for example "00042" as "42".
			long subscriptioId3 = Long.parseLong(paymentItems.get(i).getSubscriptionId());
			subscIdTv.setText(" " + String.valueOf(subscriptioId3));

			// Five parallel lists copied from the schedule. Index j of each describes the same
			// cheque entry, and the inner loop runs over the cheque list, so the other four must
			// be at least that long.
			ArrayList<String> checkList = new ArrayList<String>();
			ArrayList<String> dueDateList = new ArrayList<String>();
			ArrayList<String> installmentList = new ArrayList<String>();
			ArrayList<String> checkAmountList = new ArrayList<String>();
			ArrayList<String> chequeStatusList = new ArrayList<String>();

			// final copy so the anonymous click listener below can read the due dates.
			final ArrayList<String> dueDateList2 = dueDateList;

			checkList.addAll(paymentItems.get(i).getCheques());
			dueDateList.addAll(paymentItems.get(i).getDueDates());
			installmentList.addAll(paymentItems.get(i).getInstallments());
			checkAmountList.addAll(paymentItems.get(i).getAmounts());
			chequeStatusList.addAll(paymentItems.get(i).getChequeStatuses());

			// recur_linear_layout
			checkDetailsLayout.removeAllViews();

			for (int j = 0; j < checkList.size(); j++) {
				// inflate the layout from file
				View inflateCheckView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cheque_details_inflate_phase2, null);
				inflateCheckView.setTag(j);

				TextView viewStatus = (TextView) inflateCheckView.findViewById(R.id.status_tv);
				TextView viewInstallmentNo = (TextView) inflateCheckView.findViewById(R.id.installments_tv);
				TextView viewDueDate = (TextView) inflateCheckView.findViewById(R.id.check_date);

				TextView viewAmount = (TextView) inflateCheckView.findViewById(R.id.check_amount);

				viewStatus.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
				viewInstallmentNo.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
				viewDueDate.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
				viewAmount.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

				ImageView stateCheck = (ImageView) inflateCheckView.findViewById(R.id.state_checkview);
				stateCheck.setVisibility(View.GONE);

				String dueDateToShow = dueDateList.get(j);
				// Splits yyyy-MM-dd into year, month and day, and the next line reverses them, so
				// the line shows dd-MM-yyyy.
				String str[] = dueDateToShow.split("-");

				dueDateToShow = str[2] + "-" + str[1] + "-" + str[0];

				viewDueDate.setText(getString(R.string.rec_due) + " " + dueDateToShow);

				// parseInt drops leading zeros, so installment "003" is shown as 3.
				viewInstallmentNo.setText(getString(R.string.rec_installmet) + " " + Integer.parseInt(installmentList.get(j)));

				// Formatted with the two-decimal grouping format from onCreate, so "1234.5" is
				// shown as "1,234.50" in a comma-grouping locale.
				double amothananviewAmount = Double.parseDouble(checkAmountList.get(j));

				viewAmount.setText(String.valueOf(amountFormat.format(amothananviewAmount)));

				viewStatus.setText(getString(R.string.acc_stmt_cheque_status) + " " + chequeStatusList.get(j));

				checkDetailsLayout.addView(inflateCheckView);
			}

			// final aliases captured by the click listener, one pair per row, so each listener
			// acts on its own checkbox and due dates.
			final ImageView checkView2 = checkView;
			final ArrayList<String> dueDateList3 = dueDateList2;
			checkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ClickTracker.onClickEnter(arg0);
					try {
					// Climbs from the checkbox to its row, then walks fixed child positions to the
					// status text of the first cheque line, and compares the second
					// space-separated word with "Modified". The row and cheque layouts must keep
					// this structure, or the casts or the index throw out of the handler after the
					// finally block runs.
					if (!((TextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) ((LinearLayout) ((LinearLayout) ((LinearLayout) checkView2.getParent()).getParent()).getChildAt(2))
							.getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0)).getText().toString().split(" ")[1].toString().trim().equals("Modified")) {
						// Tag "0" means unticked, so this branch ticks the row and records it.
						if (checkView2.getTag().toString().equals("0")) {
							checkView2.setTag(1);

							checkView2.setImageResource(R.drawable.check_box_with_tick);

							selectedIndexes.add(checkView2.getId());

							// Sorting keeps the lowest ticked position at index 0, which is the
							// schedule launchPayment and the tasks use.
							Collections.sort(selectedIndexes);

							// filterPosition rises and falls with the ticks, so it equals the
							// number of ticked rows as long as only this handler changes the
							// selection.
							filterPosition++;

							// Takes the last entry of the row's due date list, in list order, and
							// stores it as dd-MM-yyyy for the "&a" placeholder that
							// ContractFetchTask fills.
							String str[] = dueDateList3.get(dueDateList3.size() - 1).split("-");
							ampersandValue = str[2] + "-" + str[1] + "-" + str[0];

						} else {
							checkView2.setTag(0);
							checkView2.setImageResource(R.drawable.check_box);
							// indexOf returns an int, so remove(int) deletes by position. That
							// removes this checkbox's entry rather than the element whose value
							// equals the position.
							selectedIndexes.remove(selectedIndexes.indexOf(checkView2.getId()));
							Collections.sort(selectedIndexes);

							filterPosition--;

							// Unticking any row clears the placeholder date, even while another
							// row is still ticked.
							ampersandValue = "";
						}
					} else {

						// The row counts as modified, so it cannot be ticked. The plain box image
						// is shown again when the row was unticked, and a message explains the
						// refusal.
						if (checkView2.getTag().toString().equals("0")) {
							checkView2.setImageResource(R.drawable.check_box);
						}
						TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Only scheduled contracts are allowed to modify.", false);
					}
					}
					finally {
						ClickTracker.onClickExit();
					}
				}
			});

			contentLayout2.addView(inflateView);

		}

	}

    // Rebuilds paymentItems from the selected date range, event and subscription filters.
    public void applyFilters(){
        // sdf reads SI_START_DATE as yyyy-MM-dd, while sdf1 reads the user's From/To text as
        // dd-MM-yyyy. Both parse to local midnight in the default time zone, so a start date on
        // the same day as a bound gives equal milliseconds and passes both >= and <=.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        // fDate and tDate are shared by all branches. In the branches with only From, tDate holds
        // the From date. In the branches with only To, fDate holds the To date.
        Date fDate = null;
        Date tDate = null;

        // With no per-token entries, nothing is rebuilt and no visibility changes. paymentItems
        // and the screen keep whatever the previous run left.
        if(contractsByStatus.size() >0){
            // The fifteen if blocks below cover the fifteen combinations in which at least one of
            // the four filters differs from its default. Their conditions exclude each other, so
            // exactly one block runs. The else covers the all-default case.
            if(!fromDate.equals("From") || !toDate.equals("To") ||
                    !eventFilter.equals("Scheduled") ||
                    !selectedSubscriptionId.equals("Select Subscription ID")){

                // Only From is set. The From date is parsed into tDate. Schedules whose start date
                // is on or after it are kept, and each kept schedule lists only its "Scheduled"
                // entries.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    // The millisecond values stay 0 when SI_START_DATE fails to parse. That is the
                    // epoch, so the row then fails any >= comparison against a selected date after
                    // the epoch.
                    long tDateMilli = 0;

                    paymentItems.clear();
                    // EVENT is compared with equals, so it is case-sensitive here, while the load
                    // task matches "Scheduled" ignoring case when it fills dueDateRecords.
                    String localEventFilter=eventFilter;
                    String sTDate = fromDate.toString();

                    try {
                        // fromDate must be in dd-MM-yyyy form. If parsing fails, only the stack
                        // trace is printed, tDate stays null, and the getTime call below throws.
                        tDate = sdf1.parse(sTDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        // A new item per row. It reaches paymentItems only if at least one entry
                        // passes the test inside the loop.
                        PaymentSchedule paymentItem= new PaymentSchedule();
                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // A fresh copy of the token's entries. The lookup result itself is never
                        // modified here.
                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        // The load task gives every recurringDetails token a key, possibly with an
                        // empty list, so after a load this lookup finds a list for each row.
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        // These eight lists run in parallel: index n of each describes the same
                        // schedule entry. siCreated repeats the schedule's SI_START_DATE once per
                        // entry so that it lines up with the others.
                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        // Only entries whose EVENT equals the event filter are appended. A
                        // schedule with no such entry never reaches paymentItems.
                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");
                            if((contractDateMilli >= tDateMilli)&& (localEventFilter.equals(statusString))){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));

                                // The same list objects are handed to the setters on every match,
                                // so after the loop the item holds all matched entries. The
                                // setters are re-run, not accumulated.
                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                // From the second match on, paymentItem is the same object that is
                                // already in the list. This check keeps a schedule from appearing
                                // once per matching entry.
                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    // populateContracts runs only when something matched. When nothing matched,
                    // the list, the empty message and the submit button are switched instead, and
                    // the previous rendering is not redrawn.
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only a non-default event is set. Every schedule is kept with all of its entries,
                // and EVENT is not compared, so any event other than "Scheduled" shows the same
                // full list.
                if(fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    // This branch parses no dates and does not call Long.parseLong, so it cannot
                    // fail on a bad bound or a non-numeric token.
                    paymentItems.clear();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        // The header fields are set before the entry loop. A token with no entries
                        // still yields an item, with empty lists.
                        paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                        paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                        paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                        paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                        paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        // No condition here: every entry of the token is copied, whatever its
                        // EVENT.
                        for(int j=0;j<tempList.size();j++){
                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                            siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                            siDates.add(tempList.get(j).get("INTER_NO"));
                            siStatuses.add(tempList.get(j).get("STATUS"));
                            siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                            paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                            paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                            paymentEvent.add(tempList.get(j).get("EVENT"));
                        }

                        paymentItem.setPaymentTokens(siNos);
                        paymentItem.setInterNumbers(siDates);
                        paymentItem.setStatuses(siStatuses);
                        paymentItem.setStartDates(siCreated);
                        paymentItem.setDueDates(siDueDates);
                        paymentItem.setPaymentNumbers(paymentNumbers);
                        paymentItem.setRecurringAmounts(paymentRecurAmt);
                        paymentItem.setEvents(paymentEvent);

                        if(!paymentItems.contains(paymentItem)){
                            paymentItems.add(paymentItem);
                        }
                    }
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only a subscription is chosen. The schedule whose normalised token equals it is
                // kept, with its "Scheduled" entries only.
                if(fromDate.equals("From") && toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    paymentItems.clear();
                    // Only entries with EVENT equal to the default "Scheduled" can match, because
                    // this branch runs only while eventFilter is at its default.
                    String localEventFilter=eventFilter;
                    // selectedSubscriptionId is compared against the token after Long.parseLong,
                    // so it must be in the same normalised form. For example, a token "00123" is
                    // compared as "123".
                    String localSubsId=selectedSubscriptionId;

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        // Long.parseLong requires every SI_PAYMT_TOKEN to be a decimal number
                        // within the long range. Any other token throws NumberFormatException and
                        // ends the filter run.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        // The entries are copied before the subscription test, so the lookup
                        // happens for every row, matching or not.
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");

                            // The subscription test is inside the entry loop, so it is
                            // re-evaluated per entry even though it depends only on the row.
                            if(localEventFilter.equals(statusString) && localSubsId.equals(subsId)){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From and To are both set. Schedules whose start date falls within the inclusive
                // range are kept, provided they have at least one "Scheduled" entry.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    // Filled from the To and From texts below. Both must parse as dd-MM-yyyy
                    // before any schedule is compared.
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        // Both bounds must parse as dd-MM-yyyy. If either fails, its Date stays
                        // null and the getTime calls below throw.
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    // Both operands state the same test, so the range is accepted when From is on
                    // or before To. Equal dates pass and give a one-day window.
                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        // The schedule loop runs only when the range is valid, so an inverted
                        // range leaves paymentItems empty.
                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Looked up before the date test, so the lookup happens for every row,
                            // even those outside the range.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // Inclusive on both ends. A start date equal to To passes because both
                            // sides are parsed to local midnight.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli)){

                                for(int j=0;j<tempList.size();j++){
                                    String statusString = tempList.get(j).get("EVENT");
                                    // Here the event filter only decides whether the schedule
                                    // qualifies. Once one entry matches, the k loop below copies
                                    // every entry of the schedule, including entries with other
                                    // events.
                                    if(localEventFilter.equals(statusString)){

                                        // New lists per match. The break below guarantees only one
                                        // match per schedule, so the item is built once.
                                        List<String> siNos = new ArrayList<>();
                                        List<String> siDates = new ArrayList<>();
                                        List<String> siStatuses = new ArrayList<>();
                                        List<String> siCreated = new ArrayList<>();
                                        List<String> siDueDates = new ArrayList<>();
                                        List<String> paymentNumbers = new ArrayList<>();
                                        List<String> paymentRecurAmt = new ArrayList<>();
                                        List<String> paymentEvent = new ArrayList<>();

                                        siCreated.clear();
                                        siDueDates.clear();
                                        paymentNumbers.clear();
                                        paymentRecurAmt.clear();
                                        paymentEvent.clear();

                                        for(int k=0;k<tempList.size();k++){
                                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                            siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                            siDates.add(tempList.get(k).get("INTER_NO"));
                                            siStatuses.add(tempList.get(k).get("STATUS"));
                                            siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                            paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                            paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                            paymentEvent.add(tempList.get(k).get("EVENT"));
                                        }

                                        paymentItem.setPaymentTokens(siNos);
                                        paymentItem.setInterNumbers(siDates);
                                        paymentItem.setStatuses(siStatuses);
                                        paymentItem.setStartDates(siCreated);
                                        paymentItem.setDueDates(siDueDates);
                                        paymentItem.setPaymentNumbers(paymentNumbers);
                                        paymentItem.setRecurringAmounts(paymentRecurAmt);
                                        paymentItem.setEvents(paymentEvent);
                                        paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                        paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                        paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                        paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                        paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                        if(!paymentItems.contains(paymentItem)){
                                            paymentItems.add(paymentItem);
                                        }
                                        // the whole schedule is taken on the first matching event
                                        j=tempList.size();
                                    }
                                }
                            }
                        }
                    }
                    else{
                        // Shown when From is after To. paymentItems was already cleared and stays
                        // empty, so the block below also hides the list before the dialog is
                        // dismissed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    // Also reached after the invalid-range dialog. With the list empty, the else
                    // path hides the content and the submit button.
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From and a non-default event are set. The From date is parsed into tDate.
                // Schedules starting on or after it are kept with all their entries, and EVENT is
                // not compared.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;

                    // Cleared before tDate is parsed, so a parse failure that throws below leaves
                    // the list empty.
                    paymentItems.clear();
                    String sTDate = fromDate.toString();

                    try {
                        tDate = sdf1.parse(sTDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The same From handling as the From-only branch, but here the EVENT of the
                    // entries is never compared.
                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // The date test is made per schedule before its entries are looked up. A
                        // schedule that fails it is never added, not even with an empty list.
                        if(contractDateMilli >= tDateMilli){

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From and a subscription are set. The schedule must start on or after From, match
                // the normalised token, and have "Scheduled" entries, and only those entries are
                // listed.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    // Only entries whose EVENT equals "Scheduled" are listed, because eventFilter
                    // is at its default in this branch.
                    long tDateMilli = 0;

                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String localSubsId=selectedSubscriptionId;
                    String sTDate = fromDate.toString();

                    try {
                        tDate = sdf1.parse(sTDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // Parsed before the date is read, so a non-numeric token throws here even
                        // when the date test would have excluded the row.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        // Copied for every row, because the row tests below are made inside the
                        // entry loop.
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        List<String> siNos = new ArrayList<>();
                        List<String> siDates = new ArrayList<>();
                        List<String> siStatuses = new ArrayList<>();
                        List<String> siCreated = new ArrayList<>();
                        List<String> siDueDates = new ArrayList<>();
                        List<String> paymentNumbers = new ArrayList<>();
                        List<String> paymentRecurAmt = new ArrayList<>();
                        List<String> paymentEvent = new ArrayList<>();

                        siCreated.clear();
                        siDueDates.clear();
                        paymentNumbers.clear();
                        paymentRecurAmt.clear();
                        paymentEvent.clear();

                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");
                            // The date and subscription tests depend only on the row but are
                            // checked per entry. Only entries with EVENT equal to the filter are
                            // appended.
                            if((contractDateMilli >= tDateMilli) && localEventFilter.equals(statusString)
                                    && localSubsId.equals(subsId)){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only To and a non-default event are set. The To text is parsed into fDate, and
                // schedules whose start date is on or before that date are kept, with all their
                // entries.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    // Cleared before the To text is parsed, so nothing from an earlier filter run
                    // survives a parse failure that throws below.
                    paymentItems.clear();
                    // toDate, not fromDate, is read here; the result is stored in fDate.
                    String sFDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sFDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // The comparison is <=, so with only To set this keeps schedules that
                        // start on or before the To date.
                        if(contractDateMilli <= fDateMilli){

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Read only for rows whose start date passes the To test.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // To and a subscription are set. The schedule must match the normalised token,
                // start on or before the To date, and have a "Scheduled" entry. Its full entry list
                // is then taken.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    // The event is at its default here, so the entry scan looks for "Scheduled".
                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String localSubsId=selectedSubscriptionId;
                    String sFDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sFDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        // Copied before the subscription test, so the lookup runs for every row.
                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        // Normalised with Long.parseLong, so the comparison below matches
                        // dateLabels. A non-numeric token throws.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        String contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // The subscription test is made once per row, before the entry loop.
                        if(localSubsId.equals(subsId)){

                            for(int j=0;j<tempList.size();j++){
                                String statusString = tempList.get(j).get("EVENT");
                                long contractDateMilli=0;

                                // The start date is re-parsed on every pass of the entry loop. A
                                // failed parse leaves contractDateMilli at 0.
                                try {
                                    Date contractDate = sdf.parse(contractRealDateString);
                                    contractDateMilli = contractDate.getTime();
                                    sdf1.format(contractDate);
                                } catch (ParseException e) {
                                }

                                // The first entry with a matching EVENT admits the whole schedule.
                                // The k loop then copies all of its entries, and the break below
                                // ends the scan.
                                if((contractDateMilli <= fDateMilli)&& (localEventFilter.equals(statusString))){
                                    List<String> siNos = new ArrayList<>();
                                    List<String> siDates = new ArrayList<>();
                                    List<String> siStatuses = new ArrayList<>();
                                    List<String> siCreated = new ArrayList<>();
                                    List<String> siDueDates = new ArrayList<>();
                                    List<String> paymentNumbers = new ArrayList<>();
                                    List<String> paymentRecurAmt = new ArrayList<>();
                                    List<String> paymentEvent = new ArrayList<>();

                                    siCreated.clear();
                                    siDueDates.clear();
                                    paymentNumbers.clear();
                                    paymentRecurAmt.clear();
                                    paymentEvent.clear();

                                    for(int k=0;k<tempList.size();k++){
                                        siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                        siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                        siDates.add(tempList.get(k).get("INTER_NO"));
                                        siStatuses.add(tempList.get(k).get("STATUS"));
                                        siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                        paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                        paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                        paymentEvent.add(tempList.get(k).get("EVENT"));
                                    }

                                    paymentItem.setPaymentTokens(siNos);
                                    paymentItem.setInterNumbers(siDates);
                                    paymentItem.setStatuses(siStatuses);
                                    paymentItem.setStartDates(siCreated);
                                    paymentItem.setDueDates(siDueDates);
                                    paymentItem.setPaymentNumbers(paymentNumbers);
                                    paymentItem.setRecurringAmounts(paymentRecurAmt);
                                    paymentItem.setEvents(paymentEvent);
                                    paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                    paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                    paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                    paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                    paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                    if(!paymentItems.contains(paymentItem)){
                                        paymentItems.add(paymentItem);
                                    }
                                    // the whole schedule is taken on the first matching event
                                    j=tempList.size();
                                }
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // A non-default event and a subscription are set. Only the schedule whose
                // normalised token matches is kept, with every entry and no EVENT comparison.
                if(fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    // No date is parsed in this branch, so only the subscription test and the
                    // numeric token format decide the result.
                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        // Normalised with Long.parseLong, like the other subscription branches
                        // that keep "Scheduled". A non-numeric token throws here.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        if(localSubsId.equals(subsId)){
                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Looked up only for the matching row.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From, To and a subscription are set. The schedule must start within the
                // inclusive range, match the normalised token, and have at least one "Scheduled"
                // entry. All of its entries are then listed.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    // Cleared before parsing, so an invalid range or a parse failure that throws
                    // leaves no stale rows behind.
                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String localEventFilter=eventFilter;
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    // Same one-sided test as the other range branches: From on or before To. Equal
                    // dates are accepted.
                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Looked up before the row tests, so every row needs its key even when
                            // it fails them.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            // Normalised as in the other subscription branches, so "00123" is
                            // compared as "123".
                            String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // All three row tests are made before the entry scan. The scan then
                            // only looks for a first "Scheduled" entry.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli) && localSubsId.equals(subsId)){

                                for(int j=0;j<tempList.size();j++){
                                    String statusString = tempList.get(j).get("EVENT");
                                    if(localEventFilter.equals(statusString)){

                                        List<String> siNos = new ArrayList<>();
                                        List<String> siDates = new ArrayList<>();
                                        List<String> siStatuses = new ArrayList<>();
                                        List<String> siCreated = new ArrayList<>();
                                        List<String> siDueDates = new ArrayList<>();
                                        List<String> paymentNumbers = new ArrayList<>();
                                        List<String> paymentRecurAmt = new ArrayList<>();
                                        List<String> paymentEvent = new ArrayList<>();

                                        siCreated.clear();
                                        siDueDates.clear();
                                        paymentNumbers.clear();
                                        paymentRecurAmt.clear();
                                        paymentEvent.clear();

                                        for(int k=0;k<tempList.size();k++){
                                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                            siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                            siDates.add(tempList.get(k).get("INTER_NO"));
                                            siStatuses.add(tempList.get(k).get("STATUS"));
                                            siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                            paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                            paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                            paymentEvent.add(tempList.get(k).get("EVENT"));
                                        }

                                        paymentItem.setPaymentTokens(siNos);
                                        paymentItem.setInterNumbers(siDates);
                                        paymentItem.setStatuses(siStatuses);
                                        paymentItem.setStartDates(siCreated);
                                        paymentItem.setDueDates(siDueDates);
                                        paymentItem.setPaymentNumbers(paymentNumbers);
                                        paymentItem.setRecurringAmounts(paymentRecurAmt);
                                        paymentItem.setEvents(paymentEvent);
                                        paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                        paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                        paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                        paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                        paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                        if(!paymentItems.contains(paymentItem)){
                                            paymentItems.add(paymentItem);
                                        }
                                        // the whole schedule is taken on the first matching event
                                        j=tempList.size();
                                    }
                                }
                            }
                        }
                    }
                    else{
                        // Unlike the dialog in the From/To-only branch, this one also hides the
                        // submit button when dismissed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                                submitButton.setVisibility(View.GONE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From, a non-default event and a subscription are set. The schedule must start on
                // or after From and match the subscription, and all its entries are kept.
                if(!fromDate.equals("From") && toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;

                    // The event is not compared here, so every entry of a passing schedule is
                    // kept.
                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String sFromDate = fromDate.toString();

                    try {
                        tDate = sdf1.parse(sFromDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // Normalised with Long.parseLong, as the subscription list shows the token.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // Both tests must hold. Only then are the token's entries read, so a
                        // missing map entry matters only for rows that pass.
                        if(contractDateMilli >= tDateMilli && localSubsId.equals(subsId)){
                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Copied only for rows that pass both tests.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // All four filters are set. The schedule must start within the inclusive range and
                // match the raw subscription token, and every entry is kept without an EVENT
                // comparison.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    // Cleared before parsing, so an inverted range leaves the list empty and the
                    // dialog below is shown.
                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    // From must be on or before To. Otherwise the dialog below is shown and the
                    // list ends up empty.
                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Looked up for every row before the row tests.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            // Normalised with Long.parseLong, as in the other subscription branches.
                            String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // The whole schedule is taken when the row passes. No entry-level test
                            // follows.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli) && localSubsId.equals(subsId)){
                                List<String> siNos = new ArrayList<>();
                                List<String> siDates = new ArrayList<>();
                                List<String> siStatuses = new ArrayList<>();
                                List<String> siCreated = new ArrayList<>();
                                List<String> siDueDates = new ArrayList<>();
                                List<String> paymentNumbers = new ArrayList<>();
                                List<String> paymentRecurAmt = new ArrayList<>();
                                List<String> paymentEvent = new ArrayList<>();

                                siCreated.clear();
                                siDueDates.clear();
                                paymentNumbers.clear();
                                paymentRecurAmt.clear();
                                paymentEvent.clear();

                                for(int j=0;j<tempList.size();j++){
                                    siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                    siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                    siDates.add(tempList.get(j).get("INTER_NO"));
                                    siStatuses.add(tempList.get(j).get("STATUS"));
                                    siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                    paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                    paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                    paymentEvent.add(tempList.get(j).get("EVENT"));
                                }

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                                submitButton.setVisibility(View.GONE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // To, a non-default event and a subscription are set. The To date is parsed into
                // fDate. Schedules starting on or before it whose normalised token equals the
                // selection are kept with all entries.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && !selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    // The To text is parsed into fDate, as in the other To-only branches.
                    paymentItems.clear();
                    String localSubsId=selectedSubscriptionId;
                    String sToDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sToDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();

                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        // Normalised with Long.parseLong, as in the other subscription branches.
                        String subsId= String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // As in the other To-only branches, this keeps start dates on or before the
                        // To date.
                        if(contractDateMilli <= fDateMilli && localSubsId.equals(subsId)){
                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Copied only for rows that start on or before the To date and match
                            // the subscription.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            List<String> siNos = new ArrayList<>();
                            List<String> siDates = new ArrayList<>();
                            List<String> siStatuses = new ArrayList<>();
                            List<String> siCreated = new ArrayList<>();
                            List<String> siDueDates = new ArrayList<>();
                            List<String> paymentNumbers = new ArrayList<>();
                            List<String> paymentRecurAmt = new ArrayList<>();
                            List<String> paymentEvent = new ArrayList<>();

                            siCreated.clear();
                            siDueDates.clear();
                            paymentNumbers.clear();
                            paymentRecurAmt.clear();
                            paymentEvent.clear();

                            for(int j=0;j<tempList.size();j++){
                                siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                siDates.add(tempList.get(j).get("INTER_NO"));
                                siStatuses.add(tempList.get(j).get("STATUS"));
                                siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                paymentEvent.add(tempList.get(j).get("EVENT"));
                            }

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // From, To and a non-default event are set. Schedules starting within the
                // inclusive range are kept with all their entries.
                if(!fromDate.equals("From") && !toDate.equals("To")
                        && !eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long tDateMilli = 0;
                    long fDateMilli = 0;

                    // Cleared before parsing, so an inverted range leaves the list empty.
                    paymentItems.clear();
                    String sDateFrom = fromDate.toString();
                    String sDateTo = toDate.toString();

                    try {
                        tDate = sdf1.parse(sDateTo);
                        fDate = sdf1.parse(sDateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tDateMilli = tDate.getTime();
                    fDateMilli = fDate.getTime();

                    if((fDateMilli <= tDateMilli) &&
                            (tDateMilli >= fDateMilli)){

                        for(int i=0;i<recurringDetails.size();i++){
                            PaymentSchedule paymentItem= new PaymentSchedule();

                            ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                            // Looked up for every row before the range test.
                            tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                            Date contractDate = null;
                            String contractRealDateString;
                            long contractDateMilli=0;

                            contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                            try {
                                contractDate = sdf.parse(contractRealDateString);
                                contractDateMilli = contractDate.getTime();
                            } catch (ParseException e) {
                            }

                            // A failed SI_START_DATE parse leaves 0 here, which falls below any
                            // From date after the epoch and drops the row.
                            if((contractDateMilli >= fDateMilli) && (contractDateMilli <= tDateMilli)){

                                List<String> siNos = new ArrayList<>();
                                List<String> siDates = new ArrayList<>();
                                List<String> siStatuses = new ArrayList<>();
                                List<String> siCreated = new ArrayList<>();
                                List<String> siDueDates = new ArrayList<>();
                                List<String> paymentNumbers = new ArrayList<>();
                                List<String> paymentRecurAmt = new ArrayList<>();
                                List<String> paymentEvent = new ArrayList<>();

                                siCreated.clear();
                                siDueDates.clear();
                                paymentNumbers.clear();
                                paymentRecurAmt.clear();
                                paymentEvent.clear();

                                for(int j=0;j<tempList.size();j++){
                                    siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                    siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                                    siDates.add(tempList.get(j).get("INTER_NO"));
                                    siStatuses.add(tempList.get(j).get("STATUS"));
                                    siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                                    paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                                    paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                                    paymentEvent.add(tempList.get(j).get("EVENT"));
                                }

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                            }
                        }
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Recurring Payments");
                        builder.setMessage("Invalid Date Range")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                contentLayout2.setVisibility(View.GONE);
                                                emptyMessage.setVisibility(View.VISIBLE);
                                                submitButton.setVisibility(View.GONE);
                                            }
                                        });
                        final AlertDialog d = builder.create();
                        d.show();
                    }

                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
                // Only To is set. The To date is parsed into fDate. A schedule qualifies when it
                // starts on or before that date and has a "Scheduled" entry, and then all its
                // entries are listed.
                if(fromDate.equals("From") && !toDate.equals("To")
                        && eventFilter.equals("Scheduled")
                        && selectedSubscriptionId.equals("Select Subscription ID")){
                    long fDateMilli = 0;

                    // The event is at its default here, so the entry scan looks for "Scheduled".
                    paymentItems.clear();
                    String localEventFilter=eventFilter;
                    String sFDate = toDate.toString();

                    try {
                        fDate = sdf1.parse(sFDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fDateMilli = fDate.getTime();

                    for(int i=0;i<recurringDetails.size();i++){
                        PaymentSchedule paymentItem= new PaymentSchedule();
                        Date contractDate = null;
                        String contractRealDateString;
                        long contractDateMilli=0;

                        contractRealDateString = recurringDetails.get(i).get("SI_START_DATE");

                        try {
                            contractDate = sdf.parse(contractRealDateString);
                            contractDateMilli = contractDate.getTime();
                            sdf1.format(contractDate);
                        } catch (ParseException e) {
                        }

                        // Copied for every row, whether or not it passes the date test.
                        ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                        tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                        for(int j=0;j<tempList.size();j++){
                            String statusString = tempList.get(j).get("EVENT");
                            // The date test is repeated per entry although it depends only on the
                            // row. The first entry with a matching EVENT admits the schedule.
                            if((contractDateMilli <= fDateMilli)&& (localEventFilter.equals(statusString))){
                                List<String> siNos = new ArrayList<>();
                                List<String> siDates = new ArrayList<>();
                                List<String> siStatuses = new ArrayList<>();
                                List<String> siCreated = new ArrayList<>();
                                List<String> siDueDates = new ArrayList<>();
                                List<String> paymentNumbers = new ArrayList<>();
                                List<String> paymentRecurAmt = new ArrayList<>();
                                List<String> paymentEvent = new ArrayList<>();

                                siCreated.clear();
                                siDueDates.clear();
                                paymentNumbers.clear();
                                paymentRecurAmt.clear();
                                paymentEvent.clear();

                                for(int k=0;k<tempList.size();k++){
                                    siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                                    siNos.add(tempList.get(k).get("SI_PAYMT_TOKEN"));
                                    siDates.add(tempList.get(k).get("INTER_NO"));
                                    siStatuses.add(tempList.get(k).get("STATUS"));
                                    siDueDates.add(tempList.get(k).get("SI_DUE_DATE"));
                                    paymentNumbers.add(tempList.get(k).get("PAYMT_NO"));
                                    paymentRecurAmt.add(tempList.get(k).get("SI_RECURR_AMT"));
                                    paymentEvent.add(tempList.get(k).get("EVENT"));
                                }

                                paymentItem.setPaymentTokens(siNos);
                                paymentItem.setInterNumbers(siDates);
                                paymentItem.setStatuses(siStatuses);
                                paymentItem.setStartDates(siCreated);
                                paymentItem.setDueDates(siDueDates);
                                paymentItem.setPaymentNumbers(paymentNumbers);
                                paymentItem.setRecurringAmounts(paymentRecurAmt);
                                paymentItem.setEvents(paymentEvent);
                                paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                                paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                                paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                                paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                                paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                                if(!paymentItems.contains(paymentItem)){
                                    paymentItems.add(paymentItem);
                                }
                                // the whole schedule is taken on the first matching event
                                j=tempList.size();
                            }
                        }
                    }
                    if(paymentItems.size() > 0){
                        populateContracts();
                        contentLayout2.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        contentLayout2.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
            }
            else{
                // All filters are at their defaults. Each schedule is listed with only its
                // "Scheduled" entries, and schedules without one are left out.
                paymentItems.clear();
                String localEventFilter=eventFilter;

                for(int i=0;i<recurringDetails.size();i++){
                    PaymentSchedule paymentItem= new PaymentSchedule();

                    ArrayList<HashMap<String, String>> tempList= new ArrayList<HashMap<String, String>>();
                    // Every recurringDetails token has a key after a load, so this lookup finds a
                    // list, possibly empty.
                    tempList.addAll(contractsByStatus.get(recurringDetails.get(i).get("SI_PAYMT_TOKEN")));

                    List<String> siNos = new ArrayList<>();
                    List<String> siDates = new ArrayList<>();
                    List<String> siStatuses = new ArrayList<>();
                    List<String> siCreated = new ArrayList<>();
                    List<String> siDueDates = new ArrayList<>();
                    List<String> paymentNumbers = new ArrayList<>();
                    List<String> paymentRecurAmt = new ArrayList<>();
                    List<String> paymentEvent = new ArrayList<>();

                    siCreated.clear();
                    siDueDates.clear();
                    paymentNumbers.clear();
                    paymentRecurAmt.clear();
                    paymentEvent.clear();

                    // The item is added on the first match. Later matches append to the same lists
                    // and are blocked from re-adding by the contains check.
                    for(int j=0;j<tempList.size();j++){
                        String statusString = tempList.get(j).get("EVENT");
                        if(localEventFilter.equals(statusString)){
                            siCreated.add(recurringDetails.get(i).get("SI_START_DATE"));
                            siNos.add(tempList.get(j).get("SI_PAYMT_TOKEN"));
                            siDates.add(tempList.get(j).get("INTER_NO"));
                            siStatuses.add(tempList.get(j).get("STATUS"));
                            siDueDates.add(tempList.get(j).get("SI_DUE_DATE"));
                            paymentNumbers.add(tempList.get(j).get("PAYMT_NO"));
                            paymentRecurAmt.add(tempList.get(j).get("SI_RECURR_AMT"));
                            paymentEvent.add(tempList.get(j).get("EVENT"));

                            paymentItem.setPaymentTokens(siNos);
                            paymentItem.setInterNumbers(siDates);
                            paymentItem.setStatuses(siStatuses);
                            paymentItem.setStartDates(siCreated);
                            paymentItem.setDueDates(siDueDates);
                            paymentItem.setPaymentNumbers(paymentNumbers);
                            paymentItem.setRecurringAmounts(paymentRecurAmt);
                            paymentItem.setEvents(paymentEvent);
                            paymentItem.setContractNumber(recurringDetails.get(i).get("RECNNR"));
                            paymentItem.setReceiptNumber(recurringDetails.get(i).get("RECEIPT_NO"));
                            paymentItem.setPaymentToken(recurringDetails.get(i).get("SI_PAYMT_TOKEN"));
                            paymentItem.setRecurringFrequency(recurringDetails.get(i).get("SI_RECURR_FREQ"));
                            paymentItem.setReadOnly(recurringDetails.get(i).get("READ_ONLY"));

                            if(!paymentItems.contains(paymentItem)){
                                paymentItems.add(paymentItem);
                            }
                        }
                    }
                }

                // Same visibility rule as the filtered branches: content and submit button only
                // when at least one schedule qualified.
                if(paymentItems.size() > 0){
                    populateContracts();
                    contentLayout2.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
                else{
                    contentLayout2.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                }
            }
        }
    }

	@Override
	public void onTransactionChecked(String status) {
		try {
			// Only the submit handler's action proceeds. pendingAction is set just before the
			// check task starts, so it names the request this answer belongs to.
			if (pendingAction.equalsIgnoreCase("ReccuringPayment")) {
				if(status.equalsIgnoreCase("X"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(RecurringPaymentsActivity.this);
					builder.setTitle("Contracts");
					// The OK button does nothing beyond closing the dialog, so the flow stops here
					// until the user submits again.
					builder.setMessage("A previous payment transaction already exist.kindly wait for 20 minutes and try again.")
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int id) {

								}
							});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}else{
					ConnectivityManager cm = (ConnectivityManager) RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					if (activeNetwork != null && activeNetwork.isConnected()) {
						// The next step fetches the confirmation text. The backup call and the
						// gateway follow from that task's dialog.
						new ContractFetchTask().execute();
					} else {
						TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
					}
				}


			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String mResponseData = "";
		if(data!= null){
			Bundle bundle = data.getExtras();

			// A missing bundle or extra yields "" or null, and the check below ignores both.
			mResponseData = bundle != null ? bundle.getString("mResponseData") : "";
			if (mResponseData != null && !mResponseData.equals("")) {
				// split drops trailing empty strings, so Base64 padding after the payload is lost
				// and split[1] is the payload without it. A reply with no "=" makes split[1]
				// throw; only IOException is caught below.
				String[] split = mResponseData.split("=");
				try {
					// Every field the reply may set is reset first, so a key missing from this
					// reply cannot keep a value from an earlier one.
					referenceNumber = "";
					responseData2= "";
					authCode = "";
					paymentToken = "";
					token = "";
					transactionId = "";
					decision = "";
					profileId = "";
					transactionUuid = "";
					amount2 = "";
					currency = "";
					paymentMethod = "";
					reasonCode = "";
					authAmount = "";
					authRefNumber = "";
					authResponse = "";
					avsCode = "";
					authAvsCodeRaw = "";
					cvResult = "";
					authCvResultRaw = "";
					message = "";
					recurringFreq = "";
					recurringNoi = "";
					recurringAmount = "";
					formattedStartDate = "";

					byte[] decodedBytes = Base64.decode(split[1], Base64.DEFAULT);
					// The IOException catch exists for the UTF-8 decoding step, which declares
					// UnsupportedEncodingException.
					responseData2= new String(decodedBytes, "UTF-8");

					List<String> elephantList = new ArrayList<String>();
					// The first nextToken("&") call replaces the tokenizer's whitespace delimiters
					// with "&", and that setting stays for later calls, so spaces inside values
					// are kept.
					StringTokenizer st = new StringTokenizer(responseData2);
					List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> myHashMap;
					arrayList.clear();

					try {
						while (st.hasMoreTokens()) {
							elephantList.add(st.nextToken("&"));
						}
					} catch (NoSuchElementException e) {

					}

					// Each "&"-separated pair becomes a single-entry map
					for (String str : elephantList) {
						// Pairs are split on every "=". "a=b" gives one entry. "k=" has no value
						// token, so the second nextToken throws and the pair is skipped. In
						// "a=b=c", a maps to b and the lone c throws and is skipped.
						StringTokenizer st1 = new StringTokenizer(str, "=");

						while (st1.hasMoreTokens()) {
							try {
								String k = st1.nextToken();
								String v = st1.nextToken();

								// Each pair becomes its own one-entry map. The scan below reads
								// them in order, so a key that appears twice keeps its later
								// value.
								myHashMap = new HashMap<String, String>();
								myHashMap.put(k, v);

								arrayList.add(myHashMap);
							} catch (NoSuchElementException e) {

							}
						}
					}

					for (int i = 0; i < arrayList.size(); i++) {
						if (arrayList.get(i).containsKey("req_reference_number")) {
							referenceNumber = arrayList.get(i).get("req_reference_number");
						}
						if (arrayList.get(i).containsKey("auth_code")) {
							authCode = arrayList.get(i).get("auth_code");
						}
						if (arrayList.get(i).containsKey("transaction_id")) {
							transactionId = arrayList.get(i).get("transaction_id");
						}
						if (arrayList.get(i).containsKey("decision")) {
							decision = arrayList.get(i).get("decision");
						}
						if (arrayList.get(i).containsKey("req_profile_id")) {
							profileId = arrayList.get(i).get("req_profile_id");
						}
						if (arrayList.get(i).containsKey("req_transaction_uuid")) {
							transactionUuid = arrayList.get(i).get("req_transaction_uuid");
						}
						if (arrayList.get(i).containsKey("req_amount")) {
							amount2 = arrayList.get(i).get("req_amount");
						}
						if (arrayList.get(i).containsKey("req_currency")) {
							currency = arrayList.get(i).get("req_currency");
						}
						if (arrayList.get(i).containsKey("req_payment_method")) {
							paymentMethod = arrayList.get(i).get("req_payment_method");
						}
						if (arrayList.get(i).containsKey("reason_code")) {
							reasonCode = arrayList.get(i).get("reason_code");
						}
						if (arrayList.get(i).containsKey("auth_amount")) {
							authAmount = arrayList.get(i).get("auth_amount");
						}
						if (arrayList.get(i).containsKey("auth_trans_ref_no")) {
							authRefNumber = arrayList.get(i).get("auth_trans_ref_no");
						}
						if (arrayList.get(i).containsKey("auth_response")) {
							authResponse = arrayList.get(i).get("auth_response");
						}
						if (arrayList.get(i).containsKey("auth_avs_code")) {
							avsCode = arrayList.get(i).get("auth_avs_code");
						}
						if (arrayList.get(i).containsKey("auth_avs_code_raw")) {
							authAvsCodeRaw = arrayList.get(i).get("auth_avs_code_raw");
						}
						if (arrayList.get(i).containsKey("auth_cv_result")) {
							cvResult = arrayList.get(i).get("auth_cv_result");
						}
						if (arrayList.get(i).containsKey("auth_cv_result_raw")) {
							authCvResultRaw = arrayList.get(i).get("auth_cv_result_raw");
						}
						if (arrayList.get(i).containsKey("auth_time")) {
							String authTime = arrayList.get(i).get("auth_time");
						}
						if (arrayList.get(i).containsKey("message")) {
							message = arrayList.get(i).get("message");
						}
						if (arrayList.get(i).containsKey("payment_token")) {
							paymentToken = arrayList.get(i).get("payment_token");
						}
						if (arrayList.get(i).containsKey("req_recurring_frequency")) {
							recurringFreq = arrayList.get(i).get("req_recurring_frequency");
						}
						if (arrayList.get(i).containsKey("req_recurring_number_of_installments")) {
							recurringNoi = arrayList.get(i).get("req_recurring_number_of_installments");
						}
						if (arrayList.get(i).containsKey("req_recurring_amount")) {
							recurringAmount = arrayList.get(i).get("req_recurring_amount");
						}
						if (arrayList.get(i).containsKey("req_recurring_start_date")) {
							formattedStartDate = arrayList.get(i).get("req_recurring_start_date");
						}
						if (arrayList.get(i).containsKey("token")) {
							token = arrayList.get(i).get("token");
						}
					}
				} catch (IOException e) {
				}

				// Checked in order: nothing decoded, no decision, token mismatch against
				// expectedToken, reference mismatch against expectedReference. Only a reply
				// passing all of them reaches the decision.
				if (responseData2.equals("")) {
					TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Your reference number not generated", false);
				} else if (decision.equals("")){

				}else if(!token.equals(expectedToken)){
					TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Token not matched.", false);
				} else if (!referenceNumber.equals(expectedReference)){
					TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Reference number not matched.", false);
				} else {
					// Only the exact text "ACCEPT" confirms the payment. Any other non-empty
					// decision takes the cancel branch.
					if(decision.equals("ACCEPT")){
						ConnectivityManager cm = (ConnectivityManager) RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
							new PaymentUpdateTask().execute();
						} else {
							TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
						}
					}else{
						ConnectivityManager cm = (ConnectivityManager) RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
							// Reports the cancelled attempt with whatever auth fields the reply
							// carried.
							new CancelPaymentTask().execute();
						} else {
							TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
						}
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		ClickTracker.onClickEnter(v);
		try {

			// A set expiry flag swallows this one tap and is cleared, so the next tap is handled
			// normally.
			if (SessionManager.sessionExpired) {
				SessionManager.sessionExpired = false;
				return;
			}

			if (v == submitButton) {	// Recurring Payment
				// filterPosition is the ticked-row count, so 0 asks for a selection and more than
				// 1 is refused.
				if (filterPosition == 0){
					// If no id selected
					TouchIdDialogs.showDismissDialog(this, "Recurring Payments@Please select a Sub ID to proceed.", false);

				} else if (filterPosition > 1){
					// If multiple ids selected
					TouchIdDialogs.showDismissDialog(this, "Recurring Payments@Multi Sub ID's not allowed for Recurring Payments.", false);

				} else {

					// With exactly one tick, this loop runs once. The inner scan keeps the last
					// recurringDetails row whose token matches the ticked schedule.
					for (int k = 0; k < selectedIndexes.size(); k++) {
						for(int m=0; m< recurringDetails.size(); m++){
							if(paymentItems.get(selectedIndexes.get(k)).getPaymentToken().equals(recurringDetails.get(m).get("SI_PAYMT_TOKEN"))){
								// contractStatus receives RECNNR, and that value is what the check
								// task is given below.
								contractStatus = recurringDetails.get(m).get("RECNNR");
								contractType = recurringDetails.get(m).get("SI_RECURR_FREQ");
								installmentCount = recurringDetails.get(m).get("SI_RECURR_NOI");
								receiptNumber = recurringDetails.get(m).get("RECEIPT_NO");
								recurringAmount2 = recurringDetails.get(m).get("SI_RECURR_AMT");

							}
						}

						// A new map per selected schedule. The last matching dueDateRecords row
						// for its token supplies the due date.
						dueDateMap = new HashMap<String, String>();
						for(int d=0; d< dueDateRecords.size(); d++){
							if(paymentItems.get(selectedIndexes.get(k)).getPaymentToken().equals(dueDateRecords.get(d).get("SI_PAYMT_TOKEN"))){
								dueDateMap.put("SI_DUE_DATE", dueDateRecords.get(d).get("SI_DUE_DATE"));
							}
						}
					}
					// When no due date row matched, dueDate keeps whatever value it had before
					// this tap.
					if(dueDateMap.size() > 0)
					{
						dueDate = dueDateMap.get("SI_DUE_DATE");
						// Removing the dashes turns yyyy-MM-dd into yyyyMMdd, the form BackupTask
						// sends as sSI_Recurr_Date.
						dueDate = dueDate.replace("-", "");
					}

					pendingAction = "ReccuringPayment";
					ArrayList<RequestParameter> regularPayParams = new ArrayList<RequestParameter>();
					// Arguments in order: tenant number, the contract number held in
					// contractStatus, "PM_SI" and "". The result comes back through
					// onTransactionChecked.
					new CheckTransactionTask(RecurringPaymentsActivity.this, "GET", regularPayParams).execute(preferences.getString("TENANTNUMBER", ""), contractStatus, "PM_SI", "");

				}

			} else {
				return;
			}
		}finally {
			ClickTracker.onClickExit();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.recurring_payments_layout_phase2);

        // Fullscreen is set after the layout is inflated, so the status bar stays hidden for this
        // screen while the toolbar stays inside the content.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView arrowUpImage = findViewById(R.id.arrowUpImgViewId);
        contentLayout = findViewById(R.id.footerLayoutId);
        firstRowLayout = findViewById(R.id.ll_RecurringPaymentScreen_mainlayout);
        // Mode 0 is MODE_PRIVATE. The survey keys read next decide the feedback entries.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);

        selectedFilter = feedbackPrefs.getString("SurveyStatus", "");
        feedbackPrefs.getString("SurveyMsg", "");
        selectedDate = feedbackPrefs.getString("SurveyPath", "");

        getIntent().getStringExtra("Survey");

        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // A survey status of "0" hides both feedback entries. Any other value shows them,
        // including an empty or missing preference.
        if (selectedFilter !=null && selectedFilter.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        }
        else{
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        // Every click handler pairs ClickTracker.onClickEnter with onClickExit in a finally block,
        // so the exit is recorded even if the action throws.
        feedbackImageLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {
                    // The popup is anchored on the main layout and receives the stored survey
                    // path.
                    WebServiceUtils.showSurveyPopup(firstRowLayout, RecurringPaymentsActivity.this, selectedDate);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // The same preference file is opened again and read for the live chat keys.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus","");
        feedbackPrefs.getString("LiveChatMsg","");
        liveChatPath = feedbackPrefs.getString("LiveChatPath","");
        bottomLayout  =    (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        headerLayout=    (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // Live chat is hidden when its status is "0" or empty, so it shows only when a non-empty
        // status other than "0" was stored.
        if((liveChatStatus !=null && liveChatStatus.equals("0"))|| liveChatStatus.equals("")){
            bottomLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
        }

        bottomLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {
                    // The popup is anchored on the main layout and receives the stored chat path.
                    WebServiceUtils.showLiveChatPopup(firstRowLayout, RecurringPaymentsActivity.this, liveChatPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }


        });

        // The account text and image below do the same thing, so either one opens the transactions
        // screen.
        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {
                    Intent transactionsScreenIntent = new Intent(
                            getApplicationContext(),
                            TransactionsScreenActivity.class);
                    // CLEAR_TOP reuses an existing instance of the target screen and closes the
                    // screens above it, so repeated menu taps do not stack copies.
                    transactionsScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    transactionsScreenIntent.putExtra("login", "yes");
                    startActivity(transactionsScreenIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent transactionsScreenIntent = new Intent(
                            getApplicationContext(),
                            TransactionsScreenActivity.class);
                    transactionsScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    transactionsScreenIntent.putExtra("login", "yes");
                    startActivity(transactionsScreenIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // The search layout and image both open the property search screen with the same extras.
        LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent searchPropertyIntent = new Intent(
                            getApplicationContext(),
                            PropertySearchScreenActivityNEW.class);
                    searchPropertyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen gets a different "login" extra than the other menu
                    // targets, so keep this exact value when changing the intent.
                    searchPropertyIntent.putExtra("login", "yes@FindPropert");
                    startActivity(searchPropertyIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent searchPropertyIntent = new Intent(
                            getApplicationContext(),
                            PropertySearchScreenActivityNEW.class);
                    searchPropertyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    searchPropertyIntent.putExtra("login", "yes@FindPropert");
                    startActivity(searchPropertyIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // The e-service layout and image both open a new service request with "login" set to
        // "yes".
        LinearLayout eServiceBtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eServiceBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent newServiceRequestIntent = new Intent(
                            getApplicationContext(),
                            NewServiceRequestScreenActivity.class);
                    newServiceRequestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newServiceRequestIntent.putExtra("login", "yes");
                    startActivity(newServiceRequestIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView eServiceImage = (ImageView) findViewById(R.id.eService_Image);
        eServiceImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent newServiceRequestIntent = new Intent(
                            getApplicationContext(),
                            NewServiceRequestScreenActivity.class);
                    newServiceRequestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newServiceRequestIntent.putExtra("login", "yes");
                    startActivity(newServiceRequestIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // The profile layout and image both open the profile screen with the same flags and extra.
        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent profileScreenIntent = new Intent(
                            getApplicationContext(),
                            ProfileScreenActivity.class);
                    profileScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    profileScreenIntent.putExtra("login", "yes");
                    startActivity(profileScreenIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent profileScreenIntent = new Intent(
                            getApplicationContext(),
                            ProfileScreenActivity.class);
                    profileScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    profileScreenIntent.putExtra("login", "yes");
                    startActivity(profileScreenIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // The shared skip flag is reset on entry, so the first tap on this screen is never
        // swallowed by a flag left set elsewhere.
        SessionManager.sessionExpired = false;
        // Login preferences that hold the credentials and tenant number used in every request
        // below.
        preferences = PreferenceHelper.getInstance(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        // The tenant number goes into every request body as the partner id.
        partnerId = preferences.getString("TENANTNUMBER", "");

        // This local shadows the calendar field, so the date picker seeds keep the values from
        // construction time.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so one is added. Single digits are padded, so month index
        // 2 becomes "03" and day 7 becomes "07". This keeps both date strings fixed-width.
        String monthStr = String.valueOf(month + 1).trim();
        String dayStr = String.valueOf(day).trim();
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        if (dayStr.length() == 1) {
            dayStr = "0" + dayStr;
        }
        // currentDate is yyyy-MM-dd and fills the CreatedOn, ChangedOn and cheque date fields.
        // defaultDate is yyyyMMdd and is CancelPaymentTask's fallback start date.
        currentDate = year + "-" + monthStr + "-" + dayStr;
        defaultDate = year + "" + monthStr + "" + dayStr;

        // These lists are static and shared by every instance of this screen. They are emptied on
        // each creation so data from an earlier visit never leaks into the new list.
        recurringDetails.clear();
        allSchedules.clear();
        cancelledContracts.clear();

        statusLabels.clear();
        dateLabels.clear();
        paymentItems.clear();
        completedContracts.clear();
        contractsByStatus.clear();
        pendingContracts.clear();
        clearedMessages.clear();

        // The order matters. Index 1 must be "Scheduled" to match currentIndex = 1 below and the
        // default eventFilter value.
        statusLabels.add("All");
        statusLabels.add("Scheduled");

        // Amounts always show exactly two decimals, at least one integer digit and locale
        // grouping. For example, 1234.5 prints as "1,234.50" in a locale that groups with commas,
        // and 0.5 prints as "0.50".
        amountFormat = NumberFormat.getInstance();
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        // Each SOAP action is the namespace followed by the method name declared in the fields
        // above. Renaming a field value changes the action that is sent.
        String functionName = "http://tempuri.org/" + listServiceName;
        String textKeyName = "http://tempuri.org/" + textKeyMethod;
        String modifyName = "http://tempuri.org/" + modifyPaymentMethod;
        String paymentNoName = "http://tempuri.org/" + paymentNoServiceName;
        String backupName = "http://tempuri.org/" + backupServiceName;
        String confirmPaymentName = "http://tempuri.org/" + confirmPaymentMethod;
        String confirmRequestName = "http://tempuri.org/" + cancelRequestMethod;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar becomes the action bar so that the home button reaches
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);

        // The action bar title is hidden, and the separate toollbar_title view shows the heading
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView toolbar_title = (TextView) findViewById(R.id.toollbar_title);
        toolbar_title.setText(R.string.rec_header_text);

        contentLayout2 = (LinearLayout) findViewById(R.id.recurring_listview);
        emptyMessage = (TextView) findViewById(R.id.no_recurring_details_text);
        // The submit button is hidden until a load or filter run finds at least one schedule.
        submitButton = (Button)findViewById(R.id.recurring_next);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.GONE);

        contractsListView = (ExpandableListView) findViewById(R.id.recurring_expand_listView);
        ImageView infoImage = (ImageView) findViewById(R.id.info_image);
        // Fonts are loaded by WebServiceUtils.loadAkrobatFont for each view that uses them.
        emptyMessage.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        submitButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        // One adapter instance is bound here, and the lists it draws from are filled after
        // loading.
        ContractListAdapter adapter = new ContractListAdapter();
        contractsListView.setAdapter(adapter);


        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The full display width in pixels, which places the expand indicator at the right edge.
        int width = dm.widthPixels;

        // setIndicatorBoundsRelative exists only from API 18. Both branches put the expand
        // indicator in the rightmost 50dp. For a 1080px width at density 3, that is pixels 930 to
        // 1080.
        if (Build.VERSION.SDK_INT < 18) {
            contractsListView.setIndicatorBounds(width - dpToPx(50), width-dpToPx(0));
        } else {
            contractsListView.setIndicatorBoundsRelative(width - dpToPx(50), width-dpToPx(0));
        }

        // The list is shown optimistically. It is replaced by the empty message only if the
        // network check below fails and the user confirms.
        contentLayout2.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        // Index 1 preselects "Scheduled" in the status filter. Index 0 of the subscription filter
        // is its first entry.
        currentIndex = 1;
        subscriptionIdIndex=0;
        // Connectivity is checked only once, at creation. Without a network no load is started,
        // and the alert leads to the empty state.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            // The load fills the lists, builds the subscription labels and token grouping, and
            // then applies the default filters.
            new LoadRecurringPaymentsTask().execute();
        } else {
            AlertDialog.Builder networkAlertBuilder = new AlertDialog.Builder(
                    RecurringPaymentsActivity.this);
            networkAlertBuilder.setTitle("Recurring Payments");

            // Setting Dialog Message
            networkAlertBuilder
                    .setMessage(
                            "Network connection not found.")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // The user confirmed the missing network, so the empty state
                                    // replaces the optimistic list.
                                    contentLayout2.setVisibility(View.GONE);
                                    emptyMessage.setVisibility(View.VISIBLE);
                                    submitButton.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            });

            AlertDialog networkAlert = networkAlertBuilder.create();
            networkAlert.show();
        }
    }
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {

            // Cases 0 and 1 build the same picker with the same listener and start date, so both
            // date fields share one selection flow.
            case 0:
                return new DatePickerDialog(this, R.style.DateDialogTheme,
                        dateSetListener, selectedYear, selectedMonth,
                        selectedDay);


            case 1:
                return new DatePickerDialog(this, R.style.DateDialogTheme,
                        dateSetListener, selectedYear, selectedMonth,
                        selectedDay);

            case 101:


                // The filter dialog is rebuilt on every showDialog(101) because it is always
                // removed after closing. That lets one id serve both the status list and the
                // subscription list, chosen by activeFilterKey.
                dialog = new Dialog(this);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow();
                // Window features must be requested before content is set, so this call comes
                // before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_spinner);
                // Fullscreen matches the activity window, so the status bar stays hidden while the
                // dialog is open.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final ListView spinnerList = (ListView) dialog.findViewById(R.id.spinnerListview);

                // If activeFilterKey matches neither value, the list gets no adapter and the done
                // button below does nothing but close the dialog.
                if(activeFilterKey.equals("status")){
                    spinnerList.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                            statusLabels));
                    // Checks the row chosen last time, which starts at "Scheduled".
                    spinnerList.setItemChecked(currentIndex, true);
                }else if(activeFilterKey.equals("subscriptionId")){
                    spinnerList.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                            dateLabels));
                    // Index 0 is the "Select Subscription ID" entry, so the dialog starts with no
                    // subscription filter.
                    spinnerList.setItemChecked(subscriptionIdIndex, true);
                }
                final Button doneBtn = (Button) dialog.findViewById(R.id.doneBtn);
                doneBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.onClickEnter(v);
                        try {
                            // When the shared skip flag is set, this tap is consumed and the flag
                            // cleared, so exactly one click is ignored.
                            if (!SessionManager.sessionExpired) {
                                if(activeFilterKey.equals("status")){
                                    // The stored index is checked again in case a tap was
                                    // swallowed by the expiry flag.
                                    spinnerList.setItemChecked(currentIndex, true);

                                    // Tapping a row only records its index. The filter text and
                                    // the list refresh happen here, when Done is pressed.
                                    eventFilter = spinnerList.getItemAtPosition(currentIndex).toString();
                                    statusButton.setText(eventFilter);
                                    // With the key "status", updateDateDisplay skips the date part
                                    // and only rebuilds the header adapter, so the new label
                                    // shows. applyFilters then rebuilds the rows.
                                    updateDateDisplay();
                                    applyFilters();
                                }else if(activeFilterKey.equals("subscriptionId")){
                                    spinnerList.setItemChecked(subscriptionIdIndex, true);

                                    // The labels are normalised tokens, so selectedSubscriptionId
                                    // is in the form the subscription branches of applyFilters
                                    // compare against.
                                    selectedSubscriptionId= spinnerList.getItemAtPosition(subscriptionIdIndex).toString();
                                    searchButton.setText(selectedSubscriptionId);
                                    // Same redraw and refilter as the status path.
                                    updateDateDisplay();
                                    applyFilters();
                                }
                                // The filter position resets after each confirmed choice, so the
                                // next dialog starts fresh.
                                filterPosition = 0;
                                dialog.dismiss();
                                // removeDialog discards the cached instance. Without it, the next
                                // showDialog(101) would reuse the old adapter even if the other
                                // filter was requested.
                                removeDialog(101);
                            } else {
                                SessionManager.sessionExpired = false;
                            }
                        } finally {
                            ClickTracker.onClickExit();
                        }
                    }
                });


                spinnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        ClickTracker.onItemClickEnter(view, position);
                        try {
                            if (!SessionManager.sessionExpired) {



                                if(activeFilterKey.equals("status")){
                                    // The chosen position is kept in a field so it survives until
                                    // Done and preselects the row the next time the dialog opens.
                                    currentIndex = position;
                                }else if(activeFilterKey.equals("subscriptionId")){
                                    subscriptionIdIndex = position;
                                }
                                // Each tap rebuilds the header adapter only; the filter changes
                                // when Done is pressed.
                                updateDateDisplay();
                            } else {
                                SessionManager.sessionExpired = false;
                            }
                        } finally {
                           ClickTracker.onItemClickExit();
                        }
                    }
                });

                // Cancelling by back or by an outside tap also removes the dialog, for the same
                // rebuild reason as Done. The pending index is kept but not applied.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        RecurringPaymentsActivity.this.dialog.dismiss();
                        removeDialog(101);
                    }

                });

                return dialog;

        }
        // Unknown dialog ids return null, so the framework shows nothing for them.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session timer is stopped when the activity is destroyed.
        SessionManager.stopTimer();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onMenuItemClickEnter(item);
        try {
            switch (item.getItemId()) {
                default:
                    break;
                case android.R.id.home:
                    onBackPressed();
                    break;

            }
            // Every item, including home after the back press, is also passed to the superclass.
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onMenuItemClickExit();
        }

    }
    /**
     * Runs two SOAP calls in order. The payment reference from the first call goes into the log
     * header of the second, so they cannot be reordered or run in parallel.
     */
    public class BackupTask extends AsyncTask<Void, Void, Object> {

        /**
         * firstResponse holds the reply of the reference call and backupResponse the reply of the
         * backup call. onPostExecute inspects both.
         */
        Object firstResponse;
        String backupResponse = "";

        @Override
        protected void onPreExecute() {
            // The Material alert theme exists only from Lollipop on. Older devices get the default
            // dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                confirmDialog = new ProgressDialog(RecurringPaymentsActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                confirmDialog = new ProgressDialog(RecurringPaymentsActivity.this);
            }
            confirmDialog.setMessage(getString(R.string.plzWait) + "");
            // Not cancelable, so the user cannot leave the dialog while either call is running.
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            // The results are reset before each run so rows from an earlier backup never mix with
            // this one. firstResponse starts as "" so onPostExecute can call toString on it even
            // if the first call throws.
            pendingContracts.clear();
            expectedReference="";
            firstResponse = "";
            backupResponse = "";
        }

        @Override
        protected Object doInBackground(Void... voids) {
            String oLogHeader = "" ;
            String oAddress= "" ;
            String oSRinfo= "" ;
            String oSRFileList= "";
            String oPayment= "";
            String oCheques= "";
            String oNonContract= "";

            try {

                // Each credential value goes through escapeXml, so characters such as & or < in a
                // password do not break the header.
                String userName = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) + "</Username>";
                String password = "<Password>" + escapeXml(preferences.getString("PASSWORD", "")) + "</Password>";
                String tenantNo = "<PartnerID>"+escapeXml(preferences.getString("TENANTNUMBER", "")) +"</PartnerID>";
                String header =userName+password+tenantNo;
                // The amount is written with String.valueOf(double), so 1500 is sent as "1500.0".
                // The currency is always AED.
                String GETSPFMPMPAYMENTNOGENERATE =  "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>"+escapeXml(partnerId)+"</sPartner><sCurrency>AED</sCurrency><dAmount>"
                        +String.valueOf(amount)+"</dAmount><sSI_Recurr_Freq>"+escapeXml(contractType)+"</sSI_Recurr_Freq><sSI_Recurr_Date>"+escapeXml(dueDate)+"</sSI_Recurr_Date><sSI_Recurr_NOI>"+escapeXml(installmentCount)+"</sSI_Recurr_NOI><sSI_modif_pay_ref>"+escapeXml(receiptNumber)+
                        "</sSI_modif_pay_ref><dSI_Recurr_Amount>"+escapeXml(recurringAmount2)+"</dSI_Recurr_Amount></GETSPFM_PM_PAYMENT_NO_GENERATE>";

                // The service returns "251" when the session has expired. Returning here skips the
                // backup, and onPostExecute then shows the expiry dialog.
                firstResponse = WebServiceUtils.invokeSoapService(header, GETSPFMPMPAYMENTNOGENERATE,RecurringPaymentsActivity.this);
                // "251" marks an expired session
                if(firstResponse.toString().equals("251"))
                    return null;

                // Read the generated payment reference
                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(firstResponse.toString());
                NodeList nodes = doc.getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");

                // If several response nodes are present, the last one's result becomes the
                // reference.
                if(nodes!=null && nodes.getLength()!=0){
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element e = (Element) nodes.item(i);
                        expectedReference =  parser.getChildText(e, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                    }
                }

                // Each selected schedule is matched by payment token against every recurring
                // detail. Every match adds one log header, and duplicate tokens add one header
                // each. Each new header is placed in front of the earlier ones, so the last match
                // comes first. If nothing matches, oLogHeader stays "".
                for(int j=0; j<selectedIndexes.size(); j++) {
                    for (int i = 0; i < recurringDetails.size(); i++) {
                        if(paymentItems.get(selectedIndexes.get(j)).getPaymentToken().equals(recurringDetails.get(i).get("SI_PAYMT_TOKEN")))
                        {
                            oLogHeader = "<ZESRV_LOG_HEADER><Mandt></Mandt>"+
                                    "<PaymtRefno>"+escapeXml(expectedReference)+"</PaymtRefno>"+
                                    "<Partner>"+escapeXml(partnerId)+"</Partner>"+
                                    "<ContractNo>"+escapeXml(recurringDetails.get(i).get("RECNNR"))+"</ContractNo>"+
                                    "<ProcessID>PM_SI</ProcessID>"+
                                    "<StartDate>"+escapeXml(recurringDetails.get(i).get("SI_START_DATE"))+"</StartDate>"+
                                    "<EndDate>"+escapeXml(recurringDetails.get(i).get("SI_START_DATE"))+"</EndDate>"+
                                    "<BuildingNo></BuildingNo>"+
                                    "<LandNo></LandNo>"+
                                    "<PlotNo></PlotNo>"+
                                    "<SubUnitNo></SubUnitNo>"+
                                    "<LeaseAmount>"+escapeXml(recurringDetails.get(i).get("SI_RECURR_AMT"))+"</LeaseAmount>"+
                                    "<ArchieveFlag></ArchieveFlag>"+
                                    "<CreatedBy></CreatedBy>"+
                                    "<CreatedOn>"+escapeXml(currentDate)+"</CreatedOn>"+
                                    "<CreatedAt>01:01:01</CreatedAt>"+
                                    "<ChangedBy></ChangedBy>"+
                                    "<ChangedOn>"+escapeXml(currentDate)+"</ChangedOn>"+
                                    "<ChangedAt>01:01:01</ChangedAt>"+
                                    "<SubLeaseText></SubLeaseText>"+
                                    "<SubLeaseRemarks></SubLeaseRemarks></ZESRV_LOG_HEADER>"+
                                    oLogHeader;
                        }
                    }
                }

                // These loops run once and assign fixed structures with empty fields. Only the
                // cheque and non-contract parts carry currentDate.
                for (int i = 0; i < 1; i++) {
                    oAddress = "<ZESRV_COMM_ADDRESS><AddressType></AddressType><BranchCode></BranchCode><NameInPassport></NameInPassport><Address1></Address1><Address2></Address2><City></City><PostalCode></PostalCode><PhoneNumber></PhoneNumber><WorkingHrs></WorkingHrs><LocationMapURL></LocationMapURL></ZESRV_COMM_ADDRESS>";
                }

                for (int i = 0; i < 1; i++) {
                    oSRinfo = "<ZESRV_LOG_SRINFO><Mandt></Mandt><PaymtRefno></PaymtRefno><RequestNo></RequestNo><ContractNo></ContractNo><ProcessType></ProcessType><ProcessTypeDesc></ProcessTypeDesc><CategoryCode></CategoryCode><CategoryDesc></CategoryDesc><SubCategoryCode></SubCategoryCode><SubCategoryDesc></SubCategoryDesc><BuildingNo></BuildingNo><RentalUnit></RentalUnit><LandNo></LandNo><DMPlotNo></DMPlotNo><SubUnitNo></SubUnitNo><MobileNo></MobileNo><CallerNo></CallerNo></ZESRV_LOG_SRINFO>";
                }

                for (int i = 0; i < 1; i++) {
                    oSRFileList = "<ZESRV_SR_FILE_LIST><fileName></fileName><fileType></fileType><fileSize></fileSize><FileContent></FileContent><DocuName></DocuName><FileIndicator></FileIndicator><ContractNo></ContractNo><UnitNo></UnitNo><FileNameText></FileNameText></ZESRV_SR_FILE_LIST>";
                }

                // Payment rows are built only from the first selected schedule. An empty selection
                // throws here, and the catch turns that into the generic server error. The
                // installment, status, due date and amount lists must each have at least as many
                // entries as the schedule rows, or get(i) throws.
                for (int i = 0; i < paymentItems.get(selectedIndexes.get(0)).getScheduleRows().size(); i++) {
                    // The due date is sent as both PaymentDueDate and ProposedDate.
                    oPayment = oPayment + "<ZESRV_CONTRACT_RENEW_PAYMODE_T><ContractNo>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getContractNo())+"</ContractNo><Installments>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getInstallments().get(i))+"</Installments><PaymentType></PaymentType><PaymentStatus>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getPaymentStatuses().get(i))+"</PaymentStatus><PaymentDueDate>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getDueDates().get(i))+"</PaymentDueDate><ProposedDate>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getDueDates().get(i))+"</ProposedDate><Amount>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getAmounts().get(i))+"</Amount><ReadOnlyFlag></ReadOnlyFlag><ProposedReadOnlyFlag></ProposedReadOnlyFlag><PaymentTypetemp></PaymentTypetemp><CellVariant></CellVariant><PaymentTypeCaCq></PaymentTypeCaCq><PaymentTypeReadOnly></PaymentTypeReadOnly></ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                }

                for (int i = 0; i < 1; i++) {
                    oCheques = "<ZESRV_LOG_CHEQUE_T><Mandt></Mandt><PaymentRefNo></PaymentRefNo><InternalNo>0</InternalNo><ChqNo></ChqNo><BankAccNo>0</BankAccNo><RouteNo>0</RouteNo><BankName></BankName><ChqDate>"+escapeXml(currentDate)+"</ChqDate><ChqAmt>0.00</ChqAmt><Currency>AED</Currency><ContractNo></ContractNo><Status></Status><ReplaceFlag></ReplaceFlag><ObjectID></ObjectID><WithdrawalFee>0.00</WithdrawalFee><KnowledgeDihram>0.00</KnowledgeDihram><Comments></Comments></ZESRV_LOG_CHEQUE_T>";
                }

                for (int i = 0; i < 1; i++) {
                    oNonContract = "<ZESRV_LOG_NC_PAY><Mandt></Mandt><PaymtRefno></PaymtRefno><AccountDocNo></AccountDocNo><FiscalYear>0</FiscalYear><DocumentType></DocumentType><PostingDate>"+escapeXml(currentDate)+"</PostingDate><BaseLineDate>"+escapeXml(currentDate)+"</BaseLineDate><Type></Type><Amount>0.00</Amount></ZESRV_LOG_NC_PAY>";
                }

                String soapMessage="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
                        "<soap:Header>"+
                        "<SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"+
                        "<Username>"+escapeXml(preferences.getString("USERNAME", ""))+"</Username>"+
                        "<Password>"+escapeXml(preferences.getString("PASSWORD", ""))+"</Password>"+
                        "<PartnerID>"+escapeXml(preferences.getString("TENANTNUMBER", ""))+"</PartnerID>"+
                        "</SecuredWebServiceHeader>"+
                        "</soap:Header>"+
                        "<soap:Body>"+
                        "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">"+
                        "<sPartnerId>"+escapeXml(partnerId)+"</sPartnerId>"+
                        "<oLogHeader>"+oLogHeader+"</oLogHeader>"+
                        "<oAddress>"+oAddress+"</oAddress>"+
                        "<oSRinfo>"+oSRinfo+"</oSRinfo>"+
                        "<oSRFileList>"+oSRFileList+"</oSRFileList>"+
                        "<oPayment>"+oPayment+"</oPayment>"+
                        "<oCheques>"+oCheques+"</oCheques>"+
                        "<oNonContract>"+oNonContract+"</oNonContract>"+
                        "</SETSPFM_CREATE_BACKUP>"+
                        "</soap:Body>"+
                        "</soap:Envelope>";

                // Credentials are read again and sent in the same header form as the first call.
                String userName1 = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) + "</Username>";
                String password1 = "<Password>" + escapeXml(preferences.getString("PASSWORD", "")) + "</Password>";
                String tenantNo1 = "<PartnerID>"+escapeXml(preferences.getString("TENANTNUMBER", "")) +"</PartnerID>";
                String header1 =userName1+password1+tenantNo1;
                // The backup body carries the parts built above. They are assembled already
                // escaped and are inserted without escaping again.
                String SETSPFMCREATEBACKUP =  "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">"+
                        "<sPartnerId>"+escapeXml(partnerId)+"</sPartnerId>"+
                        "<oLogHeader>"+oLogHeader+"</oLogHeader>"+
                        "<oAddress>"+oAddress+"</oAddress>"+
                        "<oSRinfo>"+oSRinfo+"</oSRinfo>"+
                        "<oSRFileList>"+oSRFileList+"</oSRFileList>"+
                        "<oPayment>"+oPayment+"</oPayment>"+
                        "<oCheques>"+oCheques+"</oCheques>"+
                        "<oNonContract>"+oNonContract+"</oNonContract>"+
                        "</SETSPFM_CREATE_BACKUP>";

                // Session expiry on the backup call is checked the same way as on the first call.
                backupResponse = WebServiceUtils.invokeSoapService(header1, SETSPFMCREATEBACKUP,RecurringPaymentsActivity.this);
                if(backupResponse.equals("251"))
                    return null;

                // Collect the result rows of the backup call
                XmlParser parser1 = new XmlParser();
                Document doc1 = parser1.parseXml(backupResponse);
                // Each Results node of the backup reply becomes one map in pendingContracts.
                NodeList nodes1 = doc1.getElementsByTagName("Results");

                // Each Results node becomes one map in pendingContracts. A child that is absent is
                // stored as whatever getChildText returns for it.
                if(nodes1!=null && nodes1.getLength()!=0){
                    for (int i = 0; i < nodes1.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nodes1.item(i);
                        map.put("ID", parser1.getChildText(e, "ID"));
                        map.put("NUMBER", parser1.getChildText(e, "NUMBER"));
                        map.put("MESSAGE", parser1.getChildText(e, "MESSAGE"));
                        map.put("LOG_NO", parser1.getChildText(e, "LOG_NO"));
                        map.put("LOG_MSG_NO", parser1.getChildText(e, "LOG_MSG_NO"));
                        map.put("MESSAGE_V1", parser1.getChildText(e, "MESSAGE_V1"));
                        map.put("MESSAGE_V2", parser1.getChildText(e, "MESSAGE_V2"));
                        map.put("MESSAGE_V3", parser1.getChildText(e, "MESSAGE_V3"));
                        map.put("MESSAGE_V4", parser1.getChildText(e, "MESSAGE_V4"));
                        map.put("PARAMETER", parser1.getChildText(e, "PARAMETER"));
                        map.put("ROW", parser1.getChildText(e, "ROW"));
                        map.put("FIELD", parser1.getChildText(e, "FIELD"));
                        map.put("SYSTEM", parser1.getChildText(e, "SYSTEM"));
                        pendingContracts.add(map);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a parse error after a reply has arrived, clears
                // backupResponse. onPostExecute then shows the "Unable to connect" message instead
                // of continuing to payment.
                backupResponse = "";
            }
            // The result travels in the fields, not the return value; onPostExecute reads
            // firstResponse and backupResponse.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed first, whatever the outcome.
            if(confirmDialog != null && confirmDialog.isShowing())
                confirmDialog.dismiss();

            // Session expiry from either call takes priority over the other outcomes. The only
            // path to payment is a non-empty backup reply.
            if (firstResponse.toString().equals("251") || backupResponse.equals("251")) {
                SessionExpiredHandler.showExpired(RecurringPaymentsActivity.this);
            }else if (backupResponse.length() != 0) {
                // Connectivity is checked again before launchPayment, because the network may have
                // dropped while the calls were running.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    launchPayment();
                } else {
                    TouchIdDialogs.showMessage(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                }
            } else {
                TouchIdDialogs.showMessage(RecurringPaymentsActivity.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }
    }
    /**
     * Coming back to the screen restarts the session timer.
     */
    @Override
    public void onResume(){
        super.onResume();
        SessionManager.resetTimer();
        // contentLayout is static and shared, so this acts on whichever layout was last assigned
        // to it.
        contentLayout.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with endSession in onStop, so each visible period of the screen is one analytics
        // session.
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Ends the session begun in onStart.
        AnalyticsTracker.endSession(this);
    }
    @Override
    public void onUserInteraction() {
        // An expired session is reported before the timer is reset, so the interaction that
        // noticed the expiry still shows the message.
        if (SessionManager.sessionExpired)
            TouchIdDialogs.showSessionMessage(RecurringPaymentsActivity.this,
                    "Recurring Payments@Your session has been expired", false);
        SessionManager.resetTimer();
    }
    /**
     * Escapes values before they are placed between XML tags. TextUtils.htmlEncode escapes <, >,
     * &, " and '. String.valueOf turns null into the text "null", so a null value is sent as that
     * word and not left empty.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // Async task for sending the cancellation request of the selected recurring payments
    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {

        /**
         * Set to the cancel service's reply, or to "" on any failure. onPostExecute decides from
         * this alone.
         */
        String resultText = "";

        @Override
        protected Object doInBackground(Void... arg0) {
            try {

                String payment = "";
                // Empty amounts become "0.00". The fields are changed in place, so the new values
                // stay after this task.
                if (authAmount.equals(""))
                    authAmount = "0.00";

                if (amount2.equals(""))
                    amount2 = "0.00";

                if (recurringAmount.equals(""))
                    recurringAmount = "0.00";
                // The gateway date is parsed and formatted with the same pattern, so a parsable
                // value is written back in yyyyMMdd form. A value that does not parse throws, and
                // the catch below turns that into the generic error.
                if (!formattedStartDate.equals("")) {
                    SimpleDateFormat simpleOutputDateFormat = new SimpleDateFormat("yyyyMMdd");
                    Date date = simpleOutputDateFormat.parse(formattedStartDate);
                    formattedStartDate = simpleOutputDateFormat.format(date);
                } else {
                    // With no start date in the reply, today's date in yyyyMMdd form from onCreate
                    // is used.
                    formattedStartDate = defaultDate;
                }


                // Repeats the submit handler's lookup, so the header fields and due date match the
                // ticked schedule even if they were changed meanwhile.
                for (int j = 0; j < selectedIndexes.size(); j++) {


                    for (int i = 0; i < recurringDetails.size(); i++) {

                        if (paymentItems.get(selectedIndexes.get(j)).getPaymentToken().equals(recurringDetails.get(i).get("SI_PAYMT_TOKEN"))) {

                            contractStatus = recurringDetails.get(i).get("RECNNR");
                            contractType = recurringDetails.get(i).get("SI_RECURR_FREQ");
                            installmentCount = recurringDetails.get(i).get("SI_RECURR_NOI");
                            receiptNumber = recurringDetails.get(i).get("RECEIPT_NO");
                            recurringAmount2 = recurringDetails.get(i).get("SI_RECURR_AMT");
                        }
                    }

                    dueDateMap = new HashMap<>();
                    for (int i = 0; i < dueDateRecords.size(); i++) {

                        if (paymentItems.get(selectedIndexes.get(j)).getPaymentToken().equals(dueDateRecords.get(i).get("SI_PAYMT_TOKEN"))) {

                            dueDateMap.put("SI_DUE_DATE", dueDateRecords.get(i).get("SI_DUE_DATE"));
                        }
                    }
                }
                // Without a matching due date row, dueDate keeps its earlier value.
                if (dueDateMap.size() > 0) {
                    dueDate = dueDateMap.get("SI_DUE_DATE");
                    dueDate = dueDate.replace("-", "");
                }


                // The currency reset to "" by onActivityResult is set back to AED before it is
                // sent.
                currency = "AED";

                // Runs once and builds one ZESRV_CANCEL_PAYMENT block. The requested and actual
                // amounts are fixed at 0.00.
                for (int i = 0; i < 1; i++) {

                    payment = payment + "<ZESRV_CANCEL_PAYMENT>" +
                            "<Partner>" + escapeXml(partnerId) + "</Partner>" +
                            "<AuthTime></AuthTime>" +
                            "<AuthAmount>" + escapeXml(authAmount) + "</AuthAmount>" +
                            "<AuthCode>" + escapeXml(authCode) + "</AuthCode>" +
                            "<AuthTransRefNumber>" + escapeXml(authRefNumber) + "</AuthTransRefNumber>" +
                            "<Decision>" + escapeXml(decision) + "</Decision>" +
                            "<ReasonCode>" + escapeXml(reasonCode) + "</ReasonCode>" +
                            "<ReqAmount>0.00</ReqAmount>" +
                            "<ReqCurrency>" + escapeXml(currency) + "</ReqCurrency>" +
                            "<ReqPaymentMethod>" + escapeXml(paymentMethod) + "</ReqPaymentMethod>" +
                            "<ReqProfileID>" + escapeXml(profileId) + "</ReqProfileID>" +
                            "<ReqRefNumber>" + escapeXml(referenceNumber) + "</ReqRefNumber>" +
                            "<ReqTransUUID>" + escapeXml(transactionUuid) + "</ReqTransUUID>" +
                            "<TransactionID>" + escapeXml(transactionId) + "</TransactionID>" +
                            "<AuthAVSCode>" + escapeXml(avsCode) + "</AuthAVSCode>" +
                            "<AuthAVSRawCode>" + escapeXml(authAvsCodeRaw) + "</AuthAVSRawCode>" +
                            "<AuthCVResult>" + escapeXml(cvResult) + "</AuthCVResult>" +
                            "<AuthCVResultRAW>" + escapeXml(authCvResultRaw) + "</AuthCVResultRAW>" +
                            "<AuthResponse>" + escapeXml(authResponse) + "</AuthResponse>" +
                            "<ReqRecurringAmount>" + escapeXml(recurringAmount2) + "</ReqRecurringAmount>" +
                            "<ReqRecurringFrequency>" + escapeXml(contractType) + "</ReqRecurringFrequency>" +
                            "<ReqRecurringStartDate>" + escapeXml(dueDate) + "</ReqRecurringStartDate>" +
                            "<ReqRecurringNoOfInstallments>" + escapeXml(installmentCount) + "</ReqRecurringNoOfInstallments>" +
                            "<PaymentToken>" + escapeXml(paymentToken) + "</PaymentToken>" +
                            "<Message>" + escapeXml(message) + "</Message>" +
                            "<ActualAmount>0.00</ActualAmount>" +
                            "<ActualSIAmount>0.00</ActualSIAmount>" +
                            "</ZESRV_CANCEL_PAYMENT>";

                }

                String headerdata = "<Username>" + preferences.getString("USERNAME", "") + "</Username><Password>" + preferences.getString("PASSWORD", "") + "</Password><PartnerID>" + preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
                // The cancel request carries the partner id and the single block built above.
                String bodyData = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>" + partnerId + "</sPartnerId><oPayment>" + payment + "</oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>";
                resultText = WebServiceUtils.invokeSoapService(headerdata,
                        bodyData,
                        RecurringPaymentsActivity.this);

                // An expired session is not parsed. If parsing a reply throws, the catch clears
                // resultText.
                if (!resultText.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    parser.parseXml(resultText);
                }
            } catch (Exception ex) {
                resultText = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (resultText.toString().equals("251")) {
                SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
            } else {
                // Show the error message if the service call is failed
                if (resultText.toString().length() != 0) {
                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Request is cancelled.", false);
                } else {
                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

   /**
    * Confirms an accepted payment in two calls: first the payment confirmation, then the schedule
    * modify request with the old and new tokens. Both replies must be non-empty for onPostExecute
    * to report success. A reply with a receipt number then offers a reload of the list.
    */
   public class PaymentUpdateTask extends AsyncTask<Void, Void, Object> {
      /**
       * updateResponse belongs to the confirmation call and scheduleResponse to the modify call.
       * onPreExecute resets both before each run.
       */
      String updateResponse = "";
      String scheduleResponse = "";

      @Override
      protected Object doInBackground(Void... param) {
         try {
            this.scheduleResponse = "";
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The gateway start date is turned from yyyyMMdd into yyyy-MM-dd in the shared field.
            // An empty or unparsable value throws, the outer catch leaves both replies empty, and
            // the generic error is shown.
            Date startDate = inputFormat.parse(RecurringPaymentsActivity.this.formattedStartDate);
            RecurringPaymentsActivity.this.formattedStartDate = format.format(startDate);
            String paymentXml = "";

            // Runs once and builds one ZESRV_OL_PAYMT block from the gateway reply. The status is
            // fixed at A and the currency at AED.
            for(int i = 0; i < 1; ++i) {
               paymentXml = paymentXml + "<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>" + escapeXml(RecurringPaymentsActivity.this.referenceNumber) + "</PAYMT_REFNO><PARTNER>" + escapeXml(RecurringPaymentsActivity.this.partnerId) + "</PARTNER><TRANSACTION_ID>" + escapeXml(RecurringPaymentsActivity.this.transactionId) + "</TRANSACTION_ID><DECISION>" + escapeXml(RecurringPaymentsActivity.this.decision) + "</DECISION><REQ_PROFILEID>" + escapeXml(RecurringPaymentsActivity.this.profileId) + "</REQ_PROFILEID><REQ_TXN_UUID>" + escapeXml(RecurringPaymentsActivity.this.transactionUuid) + "</REQ_TXN_UUID><REQ_AMOUNT>" + escapeXml(RecurringPaymentsActivity.this.amount2) + "</REQ_AMOUNT><REQ_CURRENCY>AED</REQ_CURRENCY><REQ_PYMNT_METHOD>" + escapeXml(RecurringPaymentsActivity.this.paymentMethod) + "</REQ_PYMNT_METHOD><REASON_CODE>" + escapeXml(RecurringPaymentsActivity.this.reasonCode) + "</REASON_CODE><AUTH_AMOUNT>" + escapeXml(RecurringPaymentsActivity.this.authAmount) + "</AUTH_AMOUNT><AUTH_CODE>" + escapeXml(RecurringPaymentsActivity.this.authCode) + "</AUTH_CODE><AUTH_TXN_REFNO>" + escapeXml(RecurringPaymentsActivity.this.authRefNumber) + "</AUTH_TXN_REFNO><AUTH_RESPONSE>" + escapeXml(RecurringPaymentsActivity.this.authResponse) + "</AUTH_RESPONSE><AUTH_AVS_CODE>" + escapeXml(RecurringPaymentsActivity.this.avsCode) + "</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>" + escapeXml(RecurringPaymentsActivity.this.authAvsCodeRaw) + "</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>" + escapeXml(RecurringPaymentsActivity.this.cvResult) + "</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>" + escapeXml(RecurringPaymentsActivity.this.authCvResultRaw) + "</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN>" + escapeXml(RecurringPaymentsActivity.this.paymentToken) + "</SI_PAYMT_TOKEN><SI_RECURR_AMT>" + escapeXml(RecurringPaymentsActivity.this.recurringAmount) + "</SI_RECURR_AMT><SI_RECURR_FREQ>" + escapeXml(RecurringPaymentsActivity.this.recurringFreq) + "</SI_RECURR_FREQ><SI_RECURR_SDATE>" + escapeXml(RecurringPaymentsActivity.this.formattedStartDate) + "</SI_RECURR_SDATE><SI_RECURR_NOI>" + escapeXml(RecurringPaymentsActivity.this.recurringNoi) + "</SI_RECURR_NOI><SI_STATUS>A</SI_STATUS><MESSAGE>" + escapeXml(RecurringPaymentsActivity.this.message) + "</MESSAGE><CREATE_ON>" + escapeXml(RecurringPaymentsActivity.this.currentDate) + "</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>" + escapeXml(RecurringPaymentsActivity.this.currentDate) + "</CHANGED_ON><CHANGED_AT>00:00:00</CHANGED_AT><CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X><ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>" + escapeXml(RecurringPaymentsActivity.this.currentDate) + "</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY></REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>";
            }

            String credentials;
            try {
               credentials = "<Username>" + RecurringPaymentsActivity.this.preferences.getString("USERNAME", "") + "</Username>" + "<Password>" + RecurringPaymentsActivity.this.preferences.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + RecurringPaymentsActivity.this.preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
               String params = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\"><sPartnerId>" + RecurringPaymentsActivity.this.partnerId + "</sPartnerId>" + "<oPayment>" + paymentXml + "</oPayment>" + "</SETSPFM_UPDATE_PAYMENT_CONFIRM>";
               // A failure here only clears updateResponse. The modify call below still runs.
               this.updateResponse = WebServiceUtils.invokeSoapService(credentials, params + "", RecurringPaymentsActivity.this);
               // a "251" response is left to onPostExecute, which hands it to the session handler
               if(!this.updateResponse.equals("251")) {
                  new XmlParser().parseXml(this.updateResponse);
               }
            } catch (Exception ex) {
               this.updateResponse = "";
            }

            String siList = "";
            String paymentDates = "";

            int item;
            // Builds one ZESRV_PM_SI_LIST block for each recurringDetails row matching a selected
            // token. Each new block goes in front of the earlier ones, so the last match comes
            // first.
            for(int selected = 0; selected < RecurringPaymentsActivity.selectedIndexes.size(); ++selected) {
               for(item = 0; item < RecurringPaymentsActivity.recurringDetails.size(); ++item) {
                  if(RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(selected).intValue()).getPaymentToken().equals(RecurringPaymentsActivity.recurringDetails.get(item).get("SI_PAYMT_TOKEN"))) {
                     siList = "<ZESRV_PM_SI_LIST><ContractNo>" + RecurringPaymentsActivity.recurringDetails.get(item).get("RECNNR") + "</ContractNo><RECEIPT_NO>" + RecurringPaymentsActivity.recurringDetails.get(item).get("RECEIPT_NO") + "</RECEIPT_NO><PaymentToken>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_PAYMT_TOKEN") + "</PaymentToken><RecurringAmt>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_AMT") + "</RecurringAmt><RecurringFreq>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_FREQ") + "</RecurringFreq><RecurringStDate>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_SDATE") + "</RecurringStDate><RecurringNOI>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_NOI") + "</RecurringNOI><CreatedDate>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_START_DATE") + "</CreatedDate>" + "<DueDate>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_START_DATE") + "</DueDate>" + "<PaymenCompleted>" + RecurringPaymentsActivity.recurringDetails.get(item).get("PAYMT_COMP") + "</PaymenCompleted>" + "<PaymentPending>" + RecurringPaymentsActivity.recurringDetails.get(item).get("PAYMT_PEND") + "</PaymentPending>" + "<Status>" + RecurringPaymentsActivity.recurringDetails.get(item).get("STATUS") + "</Status>" + "<Selected>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SELECTED") + "</Selected>" + "<EnableX>" + RecurringPaymentsActivity.recurringDetails.get(item).get("ENABLE_X") + "</EnableX>" + "<PaymentTNDIS>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_PAYMT_TN_DIS") + "</PaymentTNDIS>" + "<CurrencyKey>" + RecurringPaymentsActivity.recurringDetails.get(item).get("WAERS") + "</CurrencyKey>" + "<CellColor>" + RecurringPaymentsActivity.recurringDetails.get(item).get("CELL_COLOR") + "</CellColor>" + "<ObjectStatus>" + RecurringPaymentsActivity.recurringDetails.get(item).get("SI_STATUS_HEADER") + "</ObjectStatus>" + "<ReadOnlyObject>" + RecurringPaymentsActivity.recurringDetails.get(item).get("READ_ONLY") + "</ReadOnlyObject>" + "</ZESRV_PM_SI_LIST>" + siList;
                  }
               }
            }

            // One ZESRV_PM_PAYMT_DATES block for each entry of the first selected schedule, newest
            // first. The internal number, payment number, amount, due date, event and status lists
            // must each be at least as long as the token list, or get(item) throws.
            for(item = 0; item < RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getPaymentTokens().size(); ++item) {
               paymentDates = "<ZESRV_PM_PAYMT_DATES><PaymentToken>" + RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getPaymentTokens().get(item) + "</PaymentToken><InternalNo>" + RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getInternalNumbers().get(item) + "</InternalNo><PaymentNo>" + RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getPaymentNumbers().get(item) + "</PaymentNo><RecurringAmt>" + RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getRecurringAmounts().get(item) + "</RecurringAmt><DueDate>" + RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getDueDates().get(item) + "</DueDate><EventString>" + RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getEventStrings().get(item) + "</EventString><Status>" + RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getStatuses().get(item) + "</Status>" + "</ZESRV_PM_PAYMT_DATES>" + paymentDates;
            }

            try {
               String credentialsXml = "<Username>" + RecurringPaymentsActivity.this.preferences.getString("USERNAME", "") + "</Username>" + "<Password>" + RecurringPaymentsActivity.this.preferences.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + RecurringPaymentsActivity.this.preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
               StringBuilder request = new StringBuilder();
               // sPrevTokenNo is the schedule's current token and sTokenNo the token returned by
               // the gateway.
               request.append("<SETSPFM_PM_SI_MODIFY xmlns=\"http://tempuri.org/\">");
               request.append("<sPartnerID>");
               request.append(RecurringPaymentsActivity.this.partnerId);
               request.append("</sPartnerID>");
               request.append("<sPaymentRefNo>");
               request.append(escapeXml(RecurringPaymentsActivity.this.referenceNumber));
               request.append("</sPaymentRefNo>");
               request.append("<sAuthCode>");
               request.append(escapeXml(RecurringPaymentsActivity.this.authCode));
               request.append("</sAuthCode>");
               request.append("<sTokenNo>");
               request.append(escapeXml(RecurringPaymentsActivity.this.paymentToken));
               request.append("</sTokenNo>");
               request.append("<sPrevTokenNo>");
               request.append(RecurringPaymentsActivity.this.paymentItems.get(RecurringPaymentsActivity.selectedIndexes.get(0).intValue()).getPaymentToken());
               request.append("</sPrevTokenNo>");
               request.append("<sSILIST>");
               request.append(siList);
               request.append("</sSILIST>");
               request.append("<sPaymentDate>");
               request.append(paymentDates);
               request.append("</sPaymentDate>");
               request.append("</SETSPFM_PM_SI_MODIFY>");
               String requestBody = request.toString();
               this.scheduleResponse = WebServiceUtils.invokeSoapService(credentialsXml, requestBody, RecurringPaymentsActivity.this);
               if(!this.scheduleResponse.equals("251")) {
                  XmlParser parser = new XmlParser();
                  Document document = parser.parseXml(this.scheduleResponse);
                  // Each Return node adds one MESSAGE and MESSAGE_V1 pair to clearedMessages for
                  // the result dialog.
                  NodeList nodes = document.getElementsByTagName("Return");
                  int i;
                  int node;
                  if(nodes.getLength() > 0) {
                     for(i = 0; i < nodes.getLength(); ++i) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        node = i;
                        Element elem = (Element)nodes.item(node);
                        map.put("MESSAGE", parser.getChildText(elem, "MESSAGE"));
                        map.put("MESSAGE_V1", parser.getChildText(elem, "MESSAGE_V1"));
                        RecurringPaymentsActivity.clearedMessages.add(map);
                     }
                  }

                  // If several PDFReceipt nodes arrive, the last one's number is kept.
                  nodes = document.getElementsByTagName("PDFReceipt");
                  if(nodes.getLength() > 0) {
                     for(i = 0; i < nodes.getLength(); ++i) {
                        node = i;
                        Element element = (Element)nodes.item(node);
                        RecurringPaymentsActivity.this.pdfReceiptNo = parser.getChildText(element, "PDFReceiptNO");
                     }
                  }

                  // The receipt number under TransactionID is what the success dialog shows as the
                  // payment reference.
                  nodes = document.getElementsByTagName("TransactionID");
                  if(nodes.getLength() > 0) {
                     for(i = 0; i < nodes.getLength(); ++i) {
                        node = i;
                        Element element = (Element)nodes.item(node);
                        RecurringPaymentsActivity.this.paymentReferenceNo = parser.getChildText(element, "ReceiptNO");
                     }
                  }
               }
            } catch (Exception ex) {
               // A failure in the modify call clears scheduleResponse, so onPostExecute shows the
               // generic error even if the confirmation succeeded.
               this.scheduleResponse = "";
            }
         } catch (Exception ex) {
            this.scheduleResponse = "";
         }

         return null;
      }

      @Override
      protected void onPreExecute() {
         // API level 21 is Lollipop, the first level with the Material alert theme.
         if(Build.VERSION.SDK_INT >= 21) {
            RecurringPaymentsActivity.this.progressDialog2 = new ProgressDialog(RecurringPaymentsActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
         } else {
            RecurringPaymentsActivity.this.progressDialog2 = new ProgressDialog(RecurringPaymentsActivity.this);
         }

         RecurringPaymentsActivity.this.progressDialog2.setMessage("" + RecurringPaymentsActivity.this.getString(R.string.plzWait));
         RecurringPaymentsActivity.this.progressDialog2.setCancelable(false);
         RecurringPaymentsActivity.this.progressDialog2.show();
         // Results from an earlier run are cleared, so the dialogs below reflect only this
         // confirmation.
         RecurringPaymentsActivity.clearedMessages.clear();
         RecurringPaymentsActivity.this.pdfReceiptNo = "";
         RecurringPaymentsActivity.this.paymentReferenceNo = "";
         RecurringPaymentsActivity.completedContracts.clear();
         this.updateResponse = "";
         this.scheduleResponse = "";
      }

      @Override
      protected void onPostExecute(Object result) {
         if(RecurringPaymentsActivity.this.progressDialog2 != null && RecurringPaymentsActivity.this.progressDialog2.isShowing()) {
            RecurringPaymentsActivity.this.progressDialog2.dismiss();
         }

         if(this.updateResponse.equals("251") || this.scheduleResponse.equals("251")) {
            SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
         } else if(this.updateResponse.length() != 0 && this.scheduleResponse.length() != 0) {
            // A successful update clears the tick count before the list is reloaded.
            RecurringPaymentsActivity.this.filterPosition = 0;
            AlertDialog.Builder builder;
            String message;
            if(!RecurringPaymentsActivity.this.pdfReceiptNo.equals("")) {
               // With a receipt number but no reference number, the method returns without showing
               // any dialog.
               if(RecurringPaymentsActivity.this.paymentReferenceNo.equals("")) {
                  return;
               }

               builder = new AlertDialog.Builder(RecurringPaymentsActivity.this);
               builder.setTitle("Recurring Payments");
               builder.setCancelable(false);
               builder.setMessage("Information has been successfully updated.\n  Your payment reference no : " + RecurringPaymentsActivity.this.paymentReferenceNo);
               builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                     ConnectivityManager manager = (ConnectivityManager)RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                     NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                     boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                     if(isConnected) {
                        // Reloading refetches the schedules, so the list reflects the new token.
                        new LoadRecurringPaymentsTask().execute(new Void[0]);
                     } else {
                        TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                     }

                  }
               });
               builder.show();
            } else {
               // With neither a receipt number nor any messages, nothing is shown.
               if(RecurringPaymentsActivity.clearedMessages.size() == 0) {
                  return;
               }

               message = "";

               for(int i = 0; i < RecurringPaymentsActivity.clearedMessages.size(); ++i) {
                  // Each message is put in front of the earlier ones, so the last Return node is
                  // shown first, and every message is followed by a blank line.
                  message = RecurringPaymentsActivity.clearedMessages.get(i).get("MESSAGE") + " " + RecurringPaymentsActivity.clearedMessages.get(i).get("MESSAGE_V1") + "\n \n" + message;
               }

               AlertDialog.Builder builder2 = new AlertDialog.Builder(RecurringPaymentsActivity.this);
               builder2.setTitle("Recurring Payments");
               builder2.setCancelable(false);
               builder2.setMessage(message);
               builder2.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {
                     ConnectivityManager manager = (ConnectivityManager)RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                     NetworkInfo activeNetwork2 = manager.getActiveNetworkInfo();
                     boolean isConnected = activeNetwork2 != null && activeNetwork2.isConnected();
                     if(isConnected) {
                        new LoadRecurringPaymentsTask().execute(new Void[0]);
                     } else {
                        TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                     }
                  }
               });
               builder2.show();
            }
         } else {
            TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this,"Unable to connect the server."+"Please try again after some time.",false);
         }

      }
   }

	/**
	 * Loads the recurring payment list for partnerId. The credentials go in the SOAP header and
	 * the partner id in the body, and the parsed rows fill the static lists that the UI reads in
	 * onPostExecute.
	 */
	public class LoadRecurringPaymentsTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// Reset first, so a failure before the call still leaves the empty text that
				// onPostExecute reports as a connection error.
				responseData = "";
				// The credentials are sent without escaping in this request.
				String soapParameters = "<" + "Username" + ">"
						+ preferences.getString("USERNAME", "") + "</"
						+ "Username" + ">" + "<" + "Password" + ">"
						+ preferences.getString("PASSWORD", "") + "</"
						+ "Password" + ">" + "<" + "PartnerID" + ">"
						+ preferences.getString("TENANTNUMBER", "") + "</" + "PartnerID"
						+ ">";
				
				String soapBodyParams = "<GetSPFM_SI_GET_LIST xmlns=\"http://tempuri.org/\"><sPartnerID>"+partnerId+"</sPartnerID></GetSPFM_SI_GET_LIST>";
				
				responseData = WebServiceUtils.invokeSoapService(soapParameters,soapBodyParams ,RecurringPaymentsActivity.this);
				// A "251" reply is the session-expired marker, so parsing is skipped and
				// onPostExecute shows the session-expired handler instead.
				if(!responseData.toString().equals("251")){
				XmlParser servicerequestXmlParser = new XmlParser();
				Document appInfoDocument = servicerequestXmlParser.parseXml(responseData.toString()); 
				// SIList nodes give the schedule headers and PaymentDates nodes give one row per
				// payment date.
				NodeList nodeList = appInfoDocument.getElementsByTagName("SIList");
				NodeList nodeList3 = appInfoDocument.getElementsByTagName("PaymentDates");
				// Only rows whose EVENT is "Scheduled", in any case, go into dueDateRecords; the
				// full PaymentDates set is read again below into allSchedules.
				if(nodeList3.getLength()>0){
					for(int i = 0; i < nodeList3.getLength(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList3.item(i);
						String nodeName =  servicerequestXmlParser.getChildText( e,"EVENT" );
						if(nodeName.equalsIgnoreCase("Scheduled")){
						map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText( e,"SI_DUE_DATE" ));
						map.put("PAYMT_NO", servicerequestXmlParser.getChildText( e,"PAYMT_NO" ));	
						map.put("EVENT", servicerequestXmlParser.getChildText( e,"EVENT" ));
						map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText( e,"SI_PAYMT_TOKEN" ));
						
						dueDateRecords.add(map);	
						}
					   }
				}
				if(nodeList.getLength()>0){
					for (int i = 0; i < nodeList.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList.item(i);
						// SIList rows without a RECNNR are skipped, so recurringDetails holds only
						// rows tied to a contract.
						if (!servicerequestXmlParser.getChildText( e,"RECNNR" ).equals("")) {							
								map.put("BUKRS", servicerequestXmlParser.getChildText( e,"BUKRS" ));
								map.put("RECNNR", servicerequestXmlParser.getChildText( e,"RECNNR" ));	
								map.put("RECEIPT_NO", servicerequestXmlParser.getChildText( e,"RECEIPT_NO" ));
								map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText( e,"SI_PAYMT_TOKEN" ));	
								map.put("SI_RECURR_AMT", servicerequestXmlParser.getChildText( e,"SI_RECURR_AMT" ));
								map.put("SI_RECURR_FREQ", servicerequestXmlParser.getChildText( e,"SI_RECURR_FREQ" ));
								map.put("SI_RECURR_SDATE", servicerequestXmlParser.getChildText( e,"SI_RECURR_SDATE" ));
								map.put("SI_RECURR_NOI", servicerequestXmlParser.getChildText( e,"SI_RECURR_NOI" ));
								map.put("SI_START_DATE", servicerequestXmlParser.getChildText( e,"SI_START_DATE" ));
								map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText( e,"SI_DUE_DATE" ));
								map.put("PAYMT_COMP", servicerequestXmlParser.getChildText( e,"PAYMT_COMP" ));
								map.put("PAYMT_PEND", servicerequestXmlParser.getChildText( e,"PAYMT_PEND" ));
								map.put("STATUS", servicerequestXmlParser.getChildText( e,"STATUS" ));
								map.put("SELECTED", servicerequestXmlParser.getChildText( e,"SELECTED" ));
								map.put("ENABLE_X", servicerequestXmlParser.getChildText( e,"ENABLE_X" ));
								map.put("SI_PAYMT_TN_DIS", servicerequestXmlParser.getChildText( e,"SI_PAYMT_TN_DIS" ));
								map.put("WAERS", servicerequestXmlParser.getChildText( e,"WAERS" ));
								map.put("CELL_COLOR", servicerequestXmlParser.getChildText( e,"CELL_COLOR" ));
								map.put("SI_STATUS_HEADER", servicerequestXmlParser.getChildText( e,"SI_STATUS_HEADER" ));
								map.put("READ_ONLY", servicerequestXmlParser.getChildText( e,"READ_ONLY" ));
								map.put("SI_RECURR_FREQ", servicerequestXmlParser.getChildText( e,"SI_RECURR_FREQ" ));	
								map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText( e,"SI_DUE_DATE" ));
								recurringDetails.add(map);
							}
					}
				}
				// The same PaymentDates elements are read a second time without the EVENT filter,
				// so allSchedules keeps every event, not just scheduled ones.
				NodeList nodeList5 = appInfoDocument.getElementsByTagName("PaymentDates");
				if (nodeList5.getLength() > 0) {
					for (int i = 0; i < nodeList5.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList5.item(i);
						
						map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText(e, "SI_PAYMT_TOKEN"));
						map.put("INTER_NO", servicerequestXmlParser.getChildText(e, "INTER_NO"));
						map.put("PAYMT_NO", servicerequestXmlParser.getChildText(e, "PAYMT_NO"));
						map.put("SI_RECURR_AMT", servicerequestXmlParser.getChildText(e, "SI_RECURR_AMT"));
						map.put("SI_DUE_DATE", servicerequestXmlParser.getChildText(e, "SI_DUE_DATE"));
						map.put("EVENT", servicerequestXmlParser.getChildText(e, "EVENT"));
						map.put("STATUS", servicerequestXmlParser.getChildText(e, "STATUS"));	
						allSchedules.add(map);
					}
				}
				// ET_SI_CARD_DETAILS rows are stored in cancelledContracts as they arrive; nothing
				// here filters them by STATUS or REASON.
				NodeList nodeList4 = appInfoDocument.getElementsByTagName("ET_SI_CARD_DETAILS");
				if(nodeList4.getLength()>0){
					for(int j = 0; j < nodeList4.getLength(); j++){
						HashMap<String, String> map = new HashMap<String, String>();
						Element e = (Element) nodeList4.item(j);
						map.put("MANDT", servicerequestXmlParser.getChildText(e, "MANDT"));
						map.put("BUKRS", servicerequestXmlParser.getChildText(e, "BUKRS"));
						map.put("INTER_NO", servicerequestXmlParser.getChildText(e, "INTER_NO"));
						map.put("PARTNER", servicerequestXmlParser.getChildText(e, "PARTNER"));
						map.put("PAY_TYPE", servicerequestXmlParser.getChildText(e, "PAY_TYPE"));
						map.put("AMT", servicerequestXmlParser.getChildText(e, "AMT"));
						map.put("CURR", servicerequestXmlParser.getChildText(e, "CURR"));
						map.put("RECEIPT_NO", servicerequestXmlParser.getChildText(e, "RECEIPT_NO"));
						map.put("AUTH_CODE", servicerequestXmlParser.getChildText(e, "AUTH_CODE"));
						map.put("CARD_TYPE", servicerequestXmlParser.getChildText(e, "CARD_TYPE"));
						map.put("BRANCH_CODE", servicerequestXmlParser.getChildText(e, "BRANCH_CODE"));
						map.put("KUNNR", servicerequestXmlParser.getChildText(e, "KUNNR"));
						map.put("CMN_PAYM", servicerequestXmlParser.getChildText(e, "CMN_PAYM"));
						map.put("PAYM_DOC_NO", servicerequestXmlParser.getChildText(e, "PAYM_DOC_NO"));
						map.put("PAYM_DOC_YEAR", servicerequestXmlParser.getChildText(e, "PAYM_DOC_YEAR"));
						map.put("PAYM_DATE", servicerequestXmlParser.getChildText(e, "PAYM_DATE"));
						map.put("HBKID", servicerequestXmlParser.getChildText(e, "HBKID"));
						map.put("HKTID", servicerequestXmlParser.getChildText(e, "HKTID"));
						map.put("STATUS", servicerequestXmlParser.getChildText(e, "STATUS"));
						map.put("DUE_DATE", servicerequestXmlParser.getChildText(e, "DUE_DATE"));
						map.put("MODIFY_DATE", servicerequestXmlParser.getChildText(e, "MODIFY_DATE"));
						map.put("SI_PAYMT_TOKEN", servicerequestXmlParser.getChildText(e, "SI_PAYMT_TOKEN"));
						map.put("REASON", servicerequestXmlParser.getChildText(e, "REASON"));
						cancelledContracts.add(map);
					}
				}
				}
			} catch (Exception e) {
				responseData = "";				
			}
			// The return value is not read; onPostExecute reads the responseData field directly.
			return responseData;
		}

		@Override
		protected void onPostExecute(Object result) {			
			// "251" comes from the service call when the session has expired; it is checked before
			// the emptiness test because it is non-empty and no lists were filled for it.
			if (responseData.toString().equals("251")) {
				SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
			} else {
				if (!(responseData.toString().length() == 0)) {
					// The sentinel label goes back in at position 0, so subscriptionIdIndex 0
					// still means no subscription filter.
					dateLabels.clear();
					dateLabels.add("Select Subscription ID");
					 // With no schedules, applyFilters is skipped and the empty state is shown.
					 if(recurringDetails.size() !=0) {					
				    for (int i = 0; i <recurringDetails.size(); i++) {
							// Long.parseLong drops leading zeros, so "00042" is listed as "42".
							// The token must be numeric text, and the contains check keeps one
							// label per token even when several rows share it.
							if (!dateLabels.contains(String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN"))))) {
								dateLabels.add(String.valueOf(Long.parseLong(recurringDetails.get(i).get("SI_PAYMT_TOKEN"))));
							}
							// The raw token, not the parsed label, is used as the key below, so
							// lookups in contractsByStatus must use the text exactly as the server
							// sent it.
							String subId = recurringDetails.get(i).get("SI_PAYMT_TOKEN");
							
							 ArrayList<HashMap<String, String>> sameIdContract = new ArrayList<HashMap<String, String>>();

							 for (int j = 0; j < allSchedules.size(); j++) {
							     // The comparison ignores case. A subscription with no matching
							     // PaymentDates rows still gets an empty list, so every listed
							     // token has a key.
							     if (subId.equalsIgnoreCase(allSchedules.get(j).get("SI_PAYMT_TOKEN"))) {
							        sameIdContract.add(allSchedules.get(j));
							    }
							}
							 
							 contractsByStatus.put(subId, sameIdContract);
					    }
					
					 // applyFilters runs only after contractsByStatus is rebuilt, because the
					 // grouping above is what it reads; paymentItems decides which panel is shown
					 // next.
					 applyFilters();
					 
					  // applyFilters has already set these views. This block sets them again from
					  // the same paymentItems size.
					  if(paymentItems.size() > 0 )
					  {
						  contentLayout2.setVisibility(View.VISIBLE);
						  emptyMessage.setVisibility(View.GONE);
						  submitButton.setVisibility(View.VISIBLE);
						  
					  }
					  else{
						  contentLayout2.setVisibility(View.GONE);
						  emptyMessage.setVisibility(View.VISIBLE);
						 
					   }
					
				}
				else {
					
					contentLayout2.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);
				 }
				}
					else {
					TouchIdDialogs.showAlert(RecurringPaymentsActivity.this,
							"Recurring Payments@Unable to connect the server.Please try again after some time.",false);	
					contentLayout2.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);					
				}
			}
			// Dismissed on every outcome, including session expiry and the connection error.
			if (progressDialog != null)
				progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// The Material dialog theme exists only from Lollipop on, so older devices get the
			// default dialog style.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				progressDialog = new ProgressDialog(RecurringPaymentsActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			else
				progressDialog = new ProgressDialog(RecurringPaymentsActivity.this);
			progressDialog.setMessage("" + getString(R.string.plzWait));	
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The lists are static and shared by every instance of this activity, so they are
			// cleared here on the UI thread before doInBackground appends to them; without this a
			// reload would show each row twice.
			cancelledContracts.clear();
			allSchedules.clear();
			recurringDetails.clear();
			contractsByStatus.clear();
			responseData = "";
			
		}

	}
	/**
	 * The adapter always shows one group, the date header, with one child, the filter row.
	 * getGroup and getChild return null because the views read the activity's fields directly.
	 */
	private class ContractListAdapter extends BaseExpandableListAdapter {

        /**
         * One inflater per adapter, used by both the group view and the child view.
         */
        LayoutInflater inflater = LayoutInflater.from(RecurringPaymentsActivity.this);

        ContractListAdapter() {

        }        

        @Override
        public Object getChild(int groupPosition, int childPosition) {
                return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
                return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
                // convertView is ignored and a fresh view is inflated each time, so the activity's
                // button fields always point at the newest child row.
                View view = inflater.inflate(   R.layout.payment_expandablelist_inflater_phase2,
                parent, false);
                TextView fromText,toText;	
				fromText=(TextView)view.findViewById(R.id.from_tv);
				toText=(TextView) view.findViewById(R.id.to_tv);
				fromText.setText(R.string.rec_date_from);
				toText.setText(R.string.rec_date_to);
				dateFromButton = (Button) view.findViewById(R.id.date_from_payments);
    			dateToButton = (Button) view.findViewById(R.id.date_to_payments);
    			searchButton = (Button) view.findViewById(R.id.reccur_subscrb_btn);
    			statusButton = (Button) view.findViewById(R.id.reccur_status_btn);
    			// Fonts are set on each new child row, since convertView is not reused.
    			dateFromButton.setTypeface(WebServiceUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		dateToButton.setTypeface(WebServiceUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		searchButton.setTypeface(WebServiceUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		statusButton.setTypeface(WebServiceUtils.loadAkrobatFont(RecurringPaymentsActivity.this,"akrobat_bold"));
        		// Button labels come from the activity's filter state, so a redraw keeps the
        		// chosen dates, subscription and event.
        		dateFromButton.setText(fromDate);
    			dateToButton.setText(toDate);
    			searchButton.setText(selectedSubscriptionId);
    			statusButton.setText(eventFilter);
    			dateFromButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	ClickTracker.trackClickStart(v);
    	            	// activeFilterKey tells the shared dialog handler which filter is being
    	            	// edited. The subscription and status buttons both open dialog 101 and
    	            	// differ only by this key.
    	            	try { activeFilterKey ="";
    	            	activeFilterKey="from";
    	            			// Dialog id 0 is the from-date picker and 1 is the to-date picker;
    	            			// the key set just above marks which end is being edited.
    	            			showDialog( 0 );
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	           }
    	        }); 
    	        dateToButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	ClickTracker.trackClickStart(v);
    	            	try { activeFilterKey ="";
    	            	activeFilterKey="to";
    	            			showDialog( 1 );
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	           }
    	        }); 
    	        // The subscription and status buttons share dialog 101, and activeFilterKey tells
    	        // the dialog which list to show.
    	        searchButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick( View v ) {
    	            	ClickTracker.trackClickStart(v);
    	            	try { activeFilterKey ="";
    	            	activeFilterKey = "subscriptionId";
    	      			showDialog(101);
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	            }
    	        });
    	        statusButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick( View v ) {
    	            	ClickTracker.trackClickStart(v);
    	            	try { activeFilterKey ="";
    	            	activeFilterKey = "status";
    	      			showDialog(101);
    	            	}finally{
    	            		ClickTracker.trackClickEnd();
    	            	}
    	            }
    	        });
                return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
                // The one child row holds the four filter buttons.
                return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
                return null;
        }

        @Override
        public int getGroupCount() {
                // A single group whose header shows the chosen From and To dates.
                return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
                return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                        View convertView, ViewGroup parent) {
                // A fresh header view each call, so dateFromView and dateToView always point at
                // the newest one.
                View view = inflater.inflate(  R.layout.payments_parent_inflater_pfase2_servicerequest,
                                parent, false);               
                dateFromView = (TextView) view.findViewById(R.id.date_from);
            	dateToView = (TextView) view.findViewById(R.id.date_to);
            	
            	// "From" and "To" are the unset values of fromDate and toDate, so until a date is
            	// picked the header shows the format hint instead.
            	if(fromDate.equals("From"))
            	{
            		dateFromView.setText(" DD-MM-YYYY");
            	}
            	else{
            		dateFromView.setText(" "+fromDate);
            	}
            	if(toDate.equals("To"))
            	{
            		dateToView.setText(" DD-MM-YYYY");
            	}
            	else{
            		dateToView.setText(" "+toDate);
            	}
            	
                return view;
        }

        @Override
        public boolean hasStableIds() {
                // Ids are not stable: both getGroupId and getChildId always return 0.
                return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
                // The child row is not selectable. Its buttons handle their own clicks.
                return false;
        }
}

    // Async task for calling the service for loading the content for this page
    public class ContractFetchTask extends AsyncTask<Void, Void, Object> {

        /**
         * The texts from each response node are appended here, each after a newline, so the dialog
         * text starts with a line break.
         */
        String resultText = "";

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // One alias is requested, so the loop makes a single call.
                String[] serviceNames = new String[]{
                        "ZESRV/ZPM_545"};

                for (int jjj = 0; jjj < serviceNames.length; jjj++) {

                    String headerdata = "<Username>" + preferences.getString("USERNAME", "") + "</Username><Password>" + preferences.getString("PASSWORD", "") + "</Password><PartnerID>" + preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
                    // The alias and the language EN select the text the service returns.
                    String bodyData = "<GetSPFM_SOTR_GET_TEXT_KEY xmlns=\"http://tempuri.org/\"><sPartnerID>" + partnerId + "</sPartnerID>" + "<sAlias>" + serviceNames[jjj] + "</sAlias><sLanguage>EN</sLanguage></GetSPFM_SOTR_GET_TEXT_KEY>";
                    response = WebServiceUtils.invokeSoapService(headerdata,
                            bodyData,
                            RecurringPaymentsActivity.this);

                    if (!response.toString().equals("251")) {
                        XmlParser parser = new XmlParser();
                        Document doc = parser.parseXml(response.toString());
                        NodeList nl = doc.getElementsByTagName("GetSPFM_SOTR_GET_TEXT_KEYResponse");
                        if (nl.getLength() > 0) {
                            for (int i = 0; i < nl.getLength(); i++) {
                                Element e = (Element) nl.item(i);

                                String responseTxt = parser.getChildText(e, "GetSPFM_SOTR_GET_TEXT_KEYResult");

                                resultText = resultText + "\n" + responseTxt;
                            }
                        }
                        // Fill the "&a" placeholder in the service text
                        resultText=resultText.replace("&a",ampersandValue);

                    }
                }
            } catch (Exception ex) {
                // Any failure clears response, so onPostExecute shows the connection error instead
                // of the confirmation.
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismiss the progress dialog after sending the details
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response.toString().equals("251")) {
                SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
            } else {
                // Show the error message if the service call is failed
                if (response.toString().length() != 0) {
                    // A reply without any text shows "Information Not Found" and does not continue
                    // to the backup step.
                    if (!resultText.equals("")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecurringPaymentsActivity.this);
                        alertDialogBuilder.setTitle("Recurring Payments");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage(resultText);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                                if (isConnected) {
                                    // BackupTask reads the header fields the submit handler copied
                                    // for the ticked schedule.
                                    new BackupTask().execute();
                                } else {
                                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                                }
                            }
                        });
                        // Cancel only closes the dialog. The ticked row stays selected and can be
                        // submitted again.
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        alertDialogBuilder.show();
                    } else {
                        TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Information Not Found", false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }

        @Override
        protected void onPreExecute() {

            // Initialize the progress dialog for executing the service

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingDialog = new ProgressDialog(RecurringPaymentsActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                loadingDialog = new ProgressDialog(RecurringPaymentsActivity.this);
            }
            loadingDialog.setMessage(getResources().getString(R.string.plzWait) + "");
            loadingDialog.setCancelable(false);

            // Both branches show the dialog the same way. Only its creation above depends on the
            // API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingDialog.show();
            } else {
                loadingDialog.show();
            }

            // Reset on the UI thread before the background call, so a failure leaves "" rather
            // than an earlier reply.
            response = "";
        }
    }
}
