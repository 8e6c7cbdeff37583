/*
 * Runs the lease renewal payment-plan screen. RenewalDataTask loads the plan over SOAP into static
 * lists, and buildInstallmentRows turns each comPaymentModes entry into one row view in which the
 * user picks a payment mode and date. Once the terms are ticked, the pay button runs
 * RenewalInfoTask, whose Proceed button starts PaymentPlanSubmitTask to obtain defaultRefDocNo and
 * post a backup record. That task then opens the card gateway through startPaymentGateway, or goes
 * straight to ChequePaymentTask for Cheque. onActivityResult parses the gateway reply and runs
 * PaymentConfirmTask, which chains into ChequePaymentTask, or runs CancelPaymentTask. Row views
 * are read back through fixed child indices, so row order must stay aligned with comPaymentModes.
 */
package com.braleria.booking.payments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.http.state.ClickTracker;
import app.model.ContractItem;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import com.braleria.booking.paymentgateway.PaymentActivity;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.WindowManager;
import app.permissions.PermissionUtils;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.FAQ_Activity;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.SessionManager;
import java.util.Locale;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import app.analytics.session.AnalyticsTracker;
import com.braleria.booking.unregistered.StoredCredentialCodec;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.XmlParser;
import java.io.FileOutputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import java.util.Map;
import android.text.TextUtils;
import android.app.AlertDialog;

/**
 * onCreate registers the activity as the click listener for the pay button, both check boxes and
 * both terms links. onClick tells them apart by comparing the clicked view with the stored fields,
 * so any new view wired to this listener needs its own branch there.
 */
@SuppressLint("ResourceAsColor")
public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * LeaseTermsTask.onPostExecute overwrites this with the external storage root plus a fixed
	 * subfolder before it writes the lease terms PDF. The initial value is only a starting value.
	 */
	public String storageDir = "/sdcard";
	protected Toolbar toolbar;
    /**
     * Static, so it keeps pointing at the last lease terms PDF written by any instance of this
     * screen. LeaseTermsTask opens it whenever the file exists, including runs in which the new
     * write did not happen.
     */
    public static File cacheFile;
    /**
     * onCreate configures it for US digits with grouping and exactly two decimals. A server AMOUNT
     * of 12500 therefore shows as 12,500.00 in its row.
     */
    NumberFormat amountFormat;
    String emailAddress = "";
    /**
     * Opened on the RENEWAL_VERIFYINFO_DETAILS store in onCreate. PaymentPlanSubmitTask and
     * ChequePaymentTask copy its RENEW_VERIFY_* entries into the address parts of their requests.
     */
    PreferenceHelper verifyPrefs;
    SharedPreferences feedbackPrefs;
    /**
     * Opened on LOGINPREFERENCES in onCreate. Its USERNAME, PASSWORD and TENANTNUMBER values form
     * the credentials header of every SOAP call, and its EMAIL value is sent as the email
     * parameter of the gateway query.
     */
    PreferenceHelper loginPrefs;
    /**
     * Also the loop counter of buildInstallmentRows, so after the loop it equals the number of
     * rows. Listeners therefore read their row from the view tag rather than from this field.
     */
    int rowIndex;

    public String getRenewalService = "GetSPFM_PM_Lease_Renewal";
    public String setRenewalService = "SetSPFM_Create_PM_Lease_Renewal";
    public String backupService = "SETSPFM_CREATE_BACKUP";
    public String domainValuesService = "GetSPFM_DOMAIN_VALUES";
    public String textKeyService = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String pendingService = "";
    public String confirmPaymentService = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    public String cancelRequestService = "SETSPFM_UPDATE_CANCELLED_REQUEST";
    public String paymentGatewayService="GET_MOBILEAPP_PAYMENTGATEWAY_VALUES";
    /**
     * Choices for every row after the first. onCreate fills it with the standing-instruction label
     * at index 0 and Cheque at index 1, and index 0 is the entry that shows a row's date button.
     */
    List<String> standingInstructionModes = new ArrayList<String>();
    /**
     * Choices for the first row: Card at index 0 and Cheque at index 1. The Done handler copies
     * the picked label onto the row button, and later code compares against these exact strings.
     */
    List<String> paymentMethodOptions = new ArrayList<String>();
    /**
     * Last picked positions of the two choice dialogs. They persist between openings, so each
     * dialog reopens with the earlier choice checked. The first-row Card branch copies
     * paymentModeIndex (0 for Card) into standingInstructionIndex, which points the later rows'
     * dialog back at the standing-instruction entry.
     */
    int standingInstructionIndex = 0;
    int paymentModeIndex = 0;
    /**
     * Text returned by the text-key service in RenewalInfoTask. It becomes the message of the
     * Proceed dialog, and if it stays empty the user sees Information Not Found and cannot
     * proceed.
     */
    String dateText = "";
    /**
     * Contract and unit of the selection made on the contract screen, set in onCreate. contractNo
     * is the sContract of the plan request and appears in file records, attachments and the
     * contract payment modes of the renewal request.
     */
    String contractNo = "";
    String unitNo = "";
    View currentRowView = null;
	/**
	 * Payment reference returned by the number-generate service in PaymentPlanSubmitTask.
	 * startPaymentGateway launches nothing while it is empty, and onActivityResult accepts a reply
	 * only when its req_reference_number equals this value.
	 */
	String defaultRefDocNo = "";
	/**
	 * After onActivityResult it holds the gateway's req_reference_number. The confirm, cancel and
	 * renewal requests send it as the reference. On the cheque route, ChequePaymentTask fills it
	 * from defaultRefDocNo instead.
	 */
	String dueDateText = "";
	String proposedDateText1 = "";
	/**
	 * onActivityResult stores the Base64-decoded gateway reply text here. If it is still empty
	 * afterwards, the user gets the reference-not-generated message.
	 */
	String proposedDateText = "";
	/**
	 * The amount that the tasks and the gateway use. It is recomputed for the chosen mode by the
	 * Proceed handler and again by startPaymentGateway, and PaymentPlanSubmitTask sends it as
	 * dAmount.
	 */
	double totalAmount = 0.00;
    /**
     * Static lists live as long as the process, not the activity. onCreate clears them before each
     * load because the tasks only ever append to them.
     */
    static ArrayList<HashMap<String, String>> pendingInstallments = new ArrayList<HashMap<String, String>>();
    ArrayList<Integer> selectedRows = new ArrayList<Integer>();
    LinearLayout headerLayout, footerLayout;
    /**
     * Plan rows from the Payments elements of the renewal reply. They are sent back as the
     * payment-mode list in both the backup and renewal requests, but are not shown on screen.
     */
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<HashMap<String, String>>();
    /**
     * Rows from the ContractPayments elements. Entry i becomes child i of contentLayout2, and
     * every amount, date and row lookup in this class relies on that one-to-one order.
     */
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();    
    /**
     * Lease condition rows from the LeaseConditions elements. They are sent back in the oCondition
     * block of the renewal request.
     */
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<HashMap<String, String>>();
    /**
     * Rental unit rows from the RentalUnit elements. They are sent back in the oRental block of
     * the renewal request.
     */
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<HashMap<String, String>>();
    /**
     * Fee rows from the ContractFee elements, keyed by RECNNR, KEY, VALUE and NO_DISPLAY.
     */
    static ArrayList<HashMap<String, String>> cardModeRows = new ArrayList<HashMap<String, String>>();
    /**
     * Rows from the RenewalData elements. Each one becomes a log header in the backup request and
     * a lease header in the renewal request.
     */
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<HashMap<String, String>>();
    /**
     * Return rows of the renewal reply, holding MESSAGE and MESSAGE_V1. ChequePaymentTask clears
     * the list before each run, and its last entry decides the outcome text.
     */
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<HashMap<String, String>>();
    int rowCount = 0;

    static ArrayList<HashMap<String, String>> auxResults = new ArrayList<HashMap<String, String>>();
    /**
     * Results rows of the backup reply. The list is cleared at the start of every
     * PaymentPlanSubmitTask run.
     */
    static ArrayList<HashMap<String, String>> receiptRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> errorRows = new ArrayList<HashMap<String, String>>();
    /**
     * Tax rows from the ContractTax elements of the renewal reply.
     */
    static ArrayList<HashMap<String, String>> contractTaxesList = new ArrayList<HashMap<String, String>>();
    /**
     * onCreate replaces this with the grouped contracts of the contract screen. The entry at index
     * rowCount, position selectedRows[0], supplies the contract and unit numbers.
     */
    List<List<ContractItem>> installmentItems = new ArrayList<List<ContractItem>>();
    /**
     * Dates offered by dialog 4, each as dd-MM-yyyy. The row date-button handler rebuilds the list
     * before the dialog is shown, and the dialog's adapter reads this same list.
     */
    static ArrayList<String> choices = new ArrayList<String>();
    
    String referenceText = "";
    String unitNoText = "";
    String dueText = "";
    String remarksText = "";
    String cardTypeText = "";
    String bankText = "";
    String cardOwnerText = "";
    String expiryText = "";
    String otherText = "";
    String extraText = "";
    String sideText = "";
    String noteText = "";
    String tagText = "";
    String dueAmountText = "";
    String accountText = "";


    String signText = "";
    String payerText = "";
    String payeeText = "";
    
    String qualifierText = "";
    String purposeText = "";
    String additionalInfo = "";
    String centralText = "";
    String conditionsText = "";    

    String paymentRef;
    /**
     * Set to true in PaymentPlanSubmitTask when the first row reads Cheque. ChequePaymentTask then
     * fills the reference and auth fields itself, because the cheque route produces no gateway
     * reply.
     */
    boolean authOverride;

    /**
     * Receives CA or CQ from the Proceed handler when cardPaymentType is 1.
     */
    String paymentReference="";
    /**
     * Gateway reply fields. onActivityResult resets and refills them, and the confirm, cancel and
     * renewal requests copy them.
     */
    String authCode = "";
    String paymentToken = "";
    String transactionId = "";
    /**
     * Holds the gateway's req_payment_method value. The confirm and cancel requests send it as the
     * payment method.
     */
    String errorMessageText="";
    
    String lastMessage;
    LinearLayout chequeLayout, cardLayout, cashLayout;
    String selectedDateText;
    String paymentStatus;
    String bankName, cardHolderName;
	/**
	 * Built only when the gateway reply is ACCEPT: one yyyy-MM-dd date per row, taken from each
	 * row's date button. ChequePaymentTask indexes it with the payment row index for CQ rows and
	 * uses PROPOSED_DATE while it is null.
	 */
	List<String> chequeDates;
	boolean isLoading = false;
	/**
	 * Static footer layout, also stored in footerLayout. onResume makes it visible every time the
	 * screen comes back.
	 */
	public static LinearLayout contentLayout;
	/**
	 * Container of the inflated installment rows. Lookups walk row, child 0, child 0 (a
	 * TableLayout), then a TableRow. TableRow 1 holds the mode button at child 1, TableRow 2 the
	 * date text the date handler starts from at child 1, and TableRow 3 the date button at child 1
	 * and proposed-date text at child 2.
	 */
	LinearLayout contentLayout2;
	ImageView calendarIcon,infoIcon;
	Button payButton;
	/**
	 * Raw reply of the lease terms call. It is reset to empty in onPreExecute and on any
	 * exception, and an empty value selects the connection-error message.
	 */
	Object serverResponse;
	/**
	 * Checked position in dialog 4. The Done handler resets it to 0, so the next date list starts
	 * at its first entry.
	 */
	int retryCount;
	TextView paymentLabel;
	/**
	 * One progress dialog per task: progressDialog for the plan load and lease terms,
	 * progressDialog2 for the renewal, progressDialog3 for the submit, and cancelDialog for the
	 * text-key call.
	 */
	ProgressDialog progressDialog,progressDialog2,progressDialog3,cancelDialog;
	Dialog dialog;
	/**
	 * Shared Calendar captured at construction. Its day, month and year seed the date-picker
	 * fields, and the row date handler later mutates it to compute the end of the date window.
	 */
	Calendar calendar = Calendar.getInstance();
	private int currentYear = calendar.get(Calendar.YEAR);
	private int currentMonth = calendar.get(Calendar.MONTH);
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	TextView payableAmtText;
	TextView amountTitleLabel;
	/**
	 * Holds the INSTALLNUMBER extra. Values 1, 2 and 4 select the branches of the Proceed handler
	 * and of startPaymentGateway, and any other value does nothing there. RenewalDataTask sends it
	 * behind a 00 prefix as iNop.
	 */
	String cardPaymentType = "";
	Object firstPaymentResult;
	boolean isReady = false;
	double totalDue = 0;
	/**
	 * Reply of the number-generate call in PaymentPlanSubmitTask. A value of 251 sends
	 * onPostExecute to the session-expired handler.
	 */
	Object responseBody;
	/**
	 * Date button of the row whose date button was tapped last. Done in dialog 4 writes the chosen
	 * date into it.
	 */
	Button dateButton2;
	/**
	 * Mode code CA, CQ or SI. buildInstallmentRows sets SI as soon as a row after the first
	 * exists, and the Proceed handler and startPaymentGateway overwrite it. Submit and renewal use
	 * it for every row after the first.
	 */
	String paymentType = "";
	
	TextView leaseTermsLink;
	TextView statusText;
	TextView headerTextView;
	TextView messageTextView;
	TextView emptyView;
	TextView proposedDateTitleTV;
	TextView dueDateLabel;
	String authAmount = "";
	String authAvsCode = "";
	String authAvsCodeRaw = "";
	String authCvResult = "";
	String authCvResultRaw = "";
	String authRefNumber = "";
	String authResponse = "";
	/**
	 * cardExpiry receives the text of the pdf element from the lease terms reply. LeaseTermsTask
	 * passes it to StoredCredentialCodec.decodeBase64 and writes the bytes to the PDF file.
	 */
	String renewalRef,parentId,cardExpiry="";
    TextView contractLabel;
    TextView contractText;
	String currency = "";
    /**
     * currentDate holds today as yyyy-MM-dd and currentDateCompact holds it as yyyyMMdd. onCreate
     * sets both once, and the requests use them as fixed dates. payEntered is the PAYENTERED extra
     * shown as the total.
     */
    String payEntered = "", currentDateCompact = "", currentDate = "";
	Button dateButton;
	String decision = "";
    LinearLayout feedbackImageLayout;
    LinearLayout feedbackTextLayout;
    String installNumber = "";
    /**
     * Toggled by the lease terms check box. The pay button requires it only when leaseTncStatus is
     * 1.
     */
    boolean leaseTermsAccepted = false;
    ImageView leaseTermsCheckBox;
    /**
     * leaseTncStatus is the LeaseTNC preference. A value of 1 shows the lease terms block and
     * makes its check box mandatory for the pay button.
     */
    String liveChatPath = "", liveChatStatus = "", leaseTncStatus = "";
    LinearLayout liveChatImageLayout;
    LinearLayout liveChatTextLayout;
    LinearLayout mainLayout;
	String message = "";
    /**
     * Set from TENANTNUMBER in onCreate and sent as the partner of every request.
     */
    String partnerId;
    TextView paymentTotalText;
	String profileId = "";
	String reasonCode = "";
	String recurringAmount = "";
	String recurringFrequency = "";
	String recurringInstallments = "";
	String recurringStartDate = "";
	String referenceNumber = "";
    static ArrayList<HashMap<String, String>> renewalDataList = new ArrayList<HashMap<String, String>>();
	String reqAmount = "";
    String surveyPath;
    String surveyStatus;
    String tenantNumber;
    /**
     * Toggled by the terms check box. The pay button requires it in every case.
     */
    boolean termsAccepted = false;
    ImageView termsCheckBox;
    TextView termsLabel;
    TextView termsLink;
	String transUuid = "";

	/**
	 * Callback for date-picker dialog 0. It stores the picked day, month and year in the shared
	 * fields and reformats them through updateDateButton.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			currentYear = selectedYear;
			currentMonth = selectedMonth;
			dayOfMonth = selectedDay;
			updateDateButton();
		}

	};

	/**
	 * Closes whichever task dialogs are still showing. onStop and onDestroy both call it, so no
	 * progress dialog stays attached to a window that is going away.
	 */
	@SuppressWarnings("deprecation")
	private void dismissLoadingDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.dismiss();
		}
		if (progressDialog3 != null && progressDialog3.isShowing()) {
			progressDialog3.dismiss();
		}
		if (cancelDialog != null && cancelDialog.isShowing()) {
			cancelDialog.dismiss();
		}
	}

	// returns every day from date1 to date2 inclusive, both given as dd-MM-yyyy
	private static List<java.util.Date> getDatesBetween(String date1,
														String date2) {
		java.util.Date parsedDate1 = null, parsedDate2 = null;
		String pattern = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			parsedDate1 = sdf.parse(date1);
			parsedDate2 = sdf.parse(date2);
		} catch (ParseException ex) {
		}

		// storing start date in java.util.Calendar object.
		Calendar start = Calendar.getInstance();
		start.setTime(parsedDate1);

		// storing end date in Calendar object
		Calendar end = Calendar.getInstance();
		end.setTime(parsedDate2);

		// creating a list of java.util.Date object
		List<java.util.Date> timeline = new ArrayList<java.util.Date>();
		// use while loop for counting dates in between two dates.
		while (!(start.after(end))) {
			// adding java.util.Date to to list by increasing start date...
			timeline.add(start.getTime());
			// Calendar.add rolls over month and year ends, so a window that crosses a month
			// boundary still steps one day at a time. With the date handler's seven-day offset,
			// the list holds eight entries.
			start.add(Calendar.DATE, 1);
		}
		return timeline;
	}

	// builds the rows list

	private void buildInstallmentRows() {
		// Rebuilds the row list from comPaymentModes in order, one inflated row per entry, and
		// wires each row's mode and date buttons. Row 0 starts as Card. Every later row starts
		// with the standing-instruction label, the proposed date shown as text and the date button
		// hidden. Clearing first stops a rebuild from stacking duplicate rows.
		contentLayout2.removeAllViews();
		for (rowIndex = 0; rowIndex < comPaymentModes.size(); rowIndex++) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = layoutInflater
					.inflate(
							R.layout.renewal_payment_plane_inflator_phase2,
							null);
			currentRowView = convertView;

			TextView paymentNoTV = (TextView) convertView
					.findViewById(R.id.payment_installment_no);
			final Button installmentButton = (Button) convertView
					.findViewById(R.id.payment_mode_bttn);
			TextView dueDateTV = (TextView) convertView
					.findViewById(R.id.payment_due_date);
			final TextView proposedDateTV = (TextView) convertView
					.findViewById(R.id.payment_proposed_date);
			final Button dateButton = (Button) convertView
					.findViewById(R.id.proposed_date_to_btn);
			TextView amountTV = (TextView) convertView
					.findViewById(R.id.payment_amount);
			paymentNoTV.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
			installmentButton.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
			dueDateTV.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
			proposedDateTV.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
			amountTV.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
			// Each button's tag stores its row index, because the rowIndex field has moved past
			// the last row by the time any click arrives.
			installmentButton.setTag(Integer.valueOf(rowIndex));
			dateButton.setTag(Integer.valueOf(rowIndex));
			paymentNoTV.setText(comPaymentModes.get(rowIndex).get("INSTALLMENTS"));

			final TextView paymentModeTV = (TextView) convertView
					.findViewById(R.id.payment_mode_tv);

			String dueDateStr = comPaymentModes.get(rowIndex).get(
					"PAYMENT_DUE_DATE");
			// Server dates are split on '-' and shown with the three parts reversed, so a
			// year-first a-b-c displays as c-b-a. A value without three parts throws here.
			String[] tempStr = dueDateStr.split("-");
			String proposedDateStr = comPaymentModes.get(rowIndex).get(
					"PROPOSED_DATE");
			String[] proposedDateStr2 = proposedDateStr.split("-");

			dueDateTV.setText(tempStr[2] + "-" + tempStr[1] + "-"
					+ tempStr[0]);
			proposedDateTV.setText(proposedDateStr2[2] + "-"
					+ proposedDateStr2[1] + "-" + proposedDateStr2[0]);
			dateButton.setText(proposedDateStr2[2] + "-"
					+ proposedDateStr2[1] + "-" + proposedDateStr2[0]);
			// Row 0 is the upfront payment. It defaults to Card with the blue picker look, and its
			// proposed date stays as plain text.
			if (rowIndex == 0) {
				installmentButton.setText("Card");
				paymentModeTV.setVisibility(View.GONE);
				installmentButton.setVisibility(Button.VISIBLE);
				proposedDateTV.setVisibility(View.VISIBLE);
				dateButton.setVisibility(View.GONE);

				installmentButton
						.setBackgroundResource(R.drawable.round_square_blue);
				Drawable img = getResources()
						.getDrawable(R.drawable.pickericon);
				installmentButton.setCompoundDrawablesWithIntrinsicBounds(
						null, null, img, null);
				installmentButton.setTextColor(getResources().getColor(
						R.color.text_color_white));

			} else {
				installmentButton
						.setText("Standing Instructions From Card");
				paymentModeTV.setVisibility(View.GONE);
				installmentButton.setVisibility(Button.VISIBLE);
				proposedDateTV.setVisibility(View.VISIBLE);
				dateButton.setVisibility(View.GONE);

				installmentButton.setClickable(true);
				installmentButton.setEnabled(true);
				installmentButton
						.setBackgroundResource(R.drawable.round_square_blue);
				installmentButton.setGravity(Gravity.CENTER);
				Drawable img = getResources()
						.getDrawable(R.drawable.pickericon);
				installmentButton.setCompoundDrawablesWithIntrinsicBounds(
						null, null, img, null);
				installmentButton.setTextColor(getResources().getColor(
						R.color.text_color_white));
				paymentType = "SI";
			}

			// AMOUNT must parse as a double. amountFormat then renders it with grouping and two
			// decimals, so 2500.5 shows as 2,500.50.
			amountTV.setText(amountFormat.format(Double.parseDouble(comPaymentModes
					.get(rowIndex).get("AMOUNT"))));

			installmentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//installment dialog box//selects the mode of payment
					ClickTracker.onClickEnter(v);
					try {
						// Reads the row from the button's tag. This local shadows the rowIndex
						// field inside the listener.
						final int rowIndex = Integer.parseInt(installmentButton
								.getTag().toString());
						// Row 0 offers Card or Cheque; later rows offer standing instructions or
						// Cheque. Each choice opens a non-cancellable single-choice dialog, and
						// the pick is applied only when Done is pressed.
						if (rowIndex == 0) {
							if (paymentMethodOptions.size() > 0) {

								final Dialog globalDialog = new Dialog(
										RenewalPaymentPlanActivity.this);
								globalDialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								globalDialog
										.setContentView(R.layout.custom_spinner);
								globalDialog.setCancelable(false);
								globalDialog.setCanceledOnTouchOutside(false);
								Button btnDone = (Button) globalDialog
										.findViewById(R.id.doneBtn);
								ListView listView = (ListView) globalDialog
										.findViewById(R.id.spinnerListview);
								listView.setAdapter(new ArrayAdapter<String>(
										RenewalPaymentPlanActivity.this,
										R.layout.simple_list_item_single_choice,
										paymentMethodOptions));
								// Pre-checks the position picked last time, so reopening the
								// dialog shows the current choice.
								listView.setItemChecked(paymentModeIndex, true);

								listView.setOnItemClickListener(
										new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> arg0, View v,
													int arg2, long arg3) {
												ClickTracker.onItemClickEnter(v, arg2);
												try {
													// Only remembers the pick. The rows change when Done
													// is pressed.
													paymentModeIndex = arg2;
												} finally {
													ClickTracker.onItemClickExit();
												}
											}
										});

								btnDone.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ClickTracker.onClickEnter(v);
										try {
											// Walks every row but relabels only the tapped row's
											// button, then carries the first row's choice over to
											// every later row.
											int count = contentLayout2
													.getChildCount();
											for (int i = 0; i < count; i++) {
												LinearLayout mainLayout = (LinearLayout) contentLayout2.getChildAt(i);
												LinearLayout rowLayout = (LinearLayout) mainLayout.getChildAt(0);
												TableLayout tl = (TableLayout) rowLayout.getChildAt(0);
												TableRow row = (TableRow) tl.getChildAt(1);
												Button modeButton = (Button) row.getChildAt(1);
												if (i == rowIndex) {
													modeButton.setText(paymentMethodOptions.get(paymentModeIndex).toString());
													// Cheque upfront locks every later row to Cheque:
													// the button is disabled, transparent, has no picker
													// icon, and shows right-aligned black text.
													if(modeButton.getText().equals("Cheque")){
														for(int j=1;j<count;j++){
															LinearLayout mainLayout3 = (LinearLayout) contentLayout2.getChildAt(j);
															LinearLayout rowLayout3 = (LinearLayout) mainLayout3.getChildAt(0);
															TableLayout tl3 = (TableLayout) rowLayout3.getChildAt(0);
															TableRow row3 = (TableRow) tl3.getChildAt(1);
															Button modeButton2 =(Button) row3.getChildAt(1);
															modeButton2.setText("Cheque");
															modeButton2.setClickable(false);
															modeButton2.setEnabled(false);
															modeButton2.setBackgroundColor(Color.TRANSPARENT);
															modeButton2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
															modeButton2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
															modeButton2.setTextColor(getResources().getColor(R.color.text_color_black));

														}
													}
													else if(modeButton.getText().equals("Card")){
														for(int j=1;j<count;j++){
															LinearLayout mainLayout3 = (LinearLayout) contentLayout2.getChildAt(j);
															LinearLayout rowLayout3 = (LinearLayout) mainLayout3.getChildAt(0);
															TableLayout tl3 = (TableLayout) rowLayout3.getChildAt(0);
															TableRow row3 = (TableRow) tl3.getChildAt(1);
															Button modeButton2 =(Button) row3.getChildAt(1);
															modeButton2.setText("Standing Instructions From Card");
															modeButton2.setClickable(true);
															modeButton2.setEnabled(true);
															modeButton2	.setBackgroundResource(R.drawable.round_square_blue);
															standingInstructionIndex = paymentModeIndex;
															modeButton2.setGravity(Gravity.CENTER);
															Drawable img = getResources().getDrawable(R.drawable.pickericon);
															modeButton2.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
															modeButton2.setTextColor(getResources().getColor(R.color.text_color_white));

														}
													}
												}
											}
											globalDialog.dismiss();
										} finally {
											ClickTracker.onClickExit();
										}
									}
								});

								globalDialog.show();
							}

						}
						else {//standing instruction mode dialog box

							if (standingInstructionModes.size() > 0) {

								final Dialog globalDialog = new Dialog(
										RenewalPaymentPlanActivity.this);
								globalDialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								globalDialog
										.setContentView(R.layout.custom_spinner);
								globalDialog.setCancelable(false);
								globalDialog.setCanceledOnTouchOutside(false);
								Button btnDone = (Button) globalDialog
										.findViewById(R.id.doneBtn);
								ListView listView = (ListView) globalDialog
										.findViewById(R.id.spinnerListview);
								listView.setAdapter(new ArrayAdapter<String>(
										RenewalPaymentPlanActivity.this,
										R.layout.simple_list_item_single_choice,
										standingInstructionModes));
								listView.setItemChecked(
										standingInstructionIndex, true);

								listView.setOnItemClickListener(
										new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> arg0, View v,
													int arg2, long arg3) {
												ClickTracker.onItemClickEnter(v, arg2);
												try {
													standingInstructionIndex = arg2;
												} finally {
													ClickTracker.onItemClickExit();
												}
											}
										});

								btnDone.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ClickTracker.onClickEnter(v);
										try {
											int count = contentLayout2
													.getChildCount();
											// Applies the pick to every row from index 1 on, not
											// just the tapped one, so all later installments share
											// one mode.
											for (int i = 1; i < count; i++) {
												LinearLayout mainLayout = (LinearLayout) contentLayout2.getChildAt(i);
												LinearLayout rowLayout = (LinearLayout) mainLayout.getChildAt(0);
												TableLayout tl = (TableLayout) rowLayout.getChildAt(0);
												TableRow row = (TableRow) tl.getChildAt(1);
												Button modeButton = (Button) row.getChildAt(1);
												TableRow dateRow = (TableRow) tl.getChildAt(3);
												TextView tv1 = (TextView) dateRow.getChildAt(2);
												Button dateButton = (Button) dateRow.getChildAt(1);

												modeButton
														.setText(standingInstructionModes
																.get(standingInstructionIndex)
																.toString());
												// Standing instructions (index 0) show the row's
												// date button and hide its proposed-date text;
												// Cheque does the reverse.
												if (standingInstructionIndex == 0) {
													tv1.setVisibility(View.GONE);
													dateButton.setVisibility(View.VISIBLE);
												} else {
													tv1.setVisibility(View.VISIBLE);
													dateButton.setVisibility(View.GONE);
												}
											}
											globalDialog.dismiss();
										} finally {
											ClickTracker.onClickExit();
										}
									}
								});

								globalDialog.show();
							} else {
								// Shown only when the standing-instruction list has no entries.
								TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@No PaymentModes are available.", false);
							}
						}
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});
			// Offers a date window for one row: from the date text in TableRow 2 through seven
			// days later. The dates go into choices and dialog 4 shows them; its Done button
			// writes the pick into this row's date button through dateButton2.
			dateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						int i = (Integer) dateButton.getTag();
						TableRow installmentRow2;
						TextView tv2;
						String dueDateStr1 = comPaymentModes.get(i).get(
								"PROPOSED_DATE");
						String[] tempStr1 = dueDateStr1.split("-");
						LinearLayout mainLayout = (LinearLayout) contentLayout2.getChildAt(i);
						LinearLayout rowLayout = (LinearLayout) mainLayout.getChildAt(0);
						TableLayout tl = (TableLayout) rowLayout.getChildAt(0);
						TableRow installmentRow1 = (TableRow) tl.getChildAt(2);
						installmentRow2 = (TableRow) tl.getChildAt(3);
						dateButton2 = (Button) installmentRow2.getChildAt(1);
						tv2 = (TextView) installmentRow1.getChildAt(1);
						selectedDateText = "";
						selectedDateText = tv2.getText().toString().trim();
						// Parses the row's dd-MM-yyyy text. Calendar months are 0-based, hence the
						// minus one.
						dayOfMonth = Integer.parseInt(tv2.getText().toString().trim().split("-")[0].toString());
						currentMonth = Integer.parseInt(tv2.getText().toString().trim().split("-")[1].toString()) - 1;
						currentYear = Integer.parseInt(tv2.getText().toString().trim().split("-")[2].toString());
			            // The day is set before month and year, and the lenient Calendar
			            // normalises the fields when get is called. Day 28 plus 7 gives 35, which
			            // in a 30-day month reads back as day 5 of the following month.
			            calendar.set(Calendar.DATE,(dayOfMonth+7));
			            calendar.set(Calendar.MONTH,currentMonth);
			            calendar.set(Calendar.YEAR,currentYear);

			            int m = calendar.get(Calendar.MONTH) + 1;
			            int d = calendar.get(Calendar.DATE);
			            int y = calendar.get(Calendar.YEAR);
			            String day = String.valueOf(d).trim();
			            String month = String.valueOf(m).trim();
			            // Zero-pads day and month so the end string has the same dd-MM-yyyy shape
			            // that getDatesBetween parses; 5 becomes 05.
			            if(month.length()==1){
			            	month="0"+month;
			            }
			            if(day.length()==1){
			            	day="0"+day;
			            }

			            // Leaves the picker fields on the last day of the window.
			            dayOfMonth = Integer.parseInt(day);
						currentMonth = Integer.parseInt(month) - 1;
						currentYear = y;
						// Clears and refills the shared choices list. Dialog 4's adapter reads
						// this same list.
						choices.clear();
						List<Date> dates = getDatesBetween(selectedDateText,day+"-"+month+"-"+y);
						// Each day is written as dd-MM-yyyy, the same shape the row buttons show
						// and the ACCEPT handler later reverses.
						for (Date date : dates) {
							SimpleDateFormat df2 = new SimpleDateFormat(
									"MM/dd/yyyy");
							DateFormat dfYear = new SimpleDateFormat("yyyy");
							DateFormat dfMonth = new SimpleDateFormat("MM");
							DateFormat dfDay = new SimpleDateFormat("dd");

							String myYear = "" + dfYear.format(date);
							String myMonth = "" + dfMonth.format(date);
							String myDay = "" + dfDay.format(date);
							String todate = myDay + "-" + myMonth + "-"
									+ myYear;
							choices.add(todate);
						}
						// Removing dialog 4 first makes showDialog call onCreateDialog again, so
						// the dialog picks up the new list, the current dateButton2 and retryCount
						// instead of reusing a cached instance.
						removeDialog(4);
						showDialog(4);
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});
			contentLayout2.addView(convertView);
		}
	}

	/**
	 * Builds the gateway query for the current mode and launches PaymentActivity with request code
	 * 1011. Nothing is launched when there are no rows, when defaultRefDocNo is empty, or when the
	 * row text or cardPaymentType matches no branch. A non-positive amount shows a message
	 * instead.
	 */
	private void startPaymentGateway() {
		if (comPaymentModes.size() != 0) {

			// The login EMAIL value is sent as the email parameter of the query.
			String designNo = loginPrefs.getString("EMAIL", "");
			Intent paymentIntent;
			String token;
			String access_token;
			String reference_number;
			String string;
			String signed_data;
			String env = "&env=";
			// cardPaymentType 1 goes to the final else: one payment of row 0's amount. Types 2 and
			// 4 read the mode from row 1, and they differ only in the recurring parameters of the
			// standing-instruction query.
			if (!cardPaymentType.equals("1")) {
				if (cardPaymentType.equals("2")) {
					int childCount = contentLayout2.getChildCount();

					// The payment mode and date buttons sit in the table of the second plan row
					LinearLayout l1 = (LinearLayout) contentLayout2.getChildAt(1);
					LinearLayout l2 = (LinearLayout) l1.getChildAt(0);

					TableLayout innerTable1 = (TableLayout) l2.getChildAt(0);

					TableRow innerTable1Row2 = (TableRow) innerTable1.getChildAt(1);
					Button innerTable1Row2BoxContent2 = (Button) innerTable1Row2.getChildAt(1);

					TableRow innerTable1Row4 = (TableRow) innerTable1.getChildAt(3);
					Button innerTable1Row4BoxContent2 = (Button) innerTable1Row4.getChildAt(1);

					if (innerTable1Row2BoxContent2.getText().equals("Card")) {

						paymentType = "CA";

						// Card pays the whole plan at once. With rows of 5000 and 5000 the total
						// is 10000.0, and String.valueOf sends amt=10000.0.
						totalAmount = 0.00;

						for (int i = 0; i < comPaymentModes.size(); i++) {
							totalAmount = totalAmount + Double.parseDouble(comPaymentModes.get(i).get("AMOUNT"));
						}

						String amount = String.valueOf(totalAmount);

						if (totalAmount > 0.00) {
							if (!defaultRefDocNo.equals("")) {
								// The hashed reference string is the reference, the amount and a
								// recurring part run together, with 0.00 as the recurring part
								// here. Reference R1 and amount 10000.0 give R110000.00.00.
								referenceNumber = defaultRefDocNo + amount + "0.00";
								reference_number = defaultRefDocNo;

								String input = referenceNumber;
								// The string goes through Md5Util.md5, and the result is sent as
								// the token parameter.
								String md5Input = Md5Util.md5(input);

								access_token = getResources().getString(R.string.renewal_scheme);
								// Query order: token, amt, ref_no, fixed locale and source values,
								// the resume scheme from resources, email, then env followed
								// directly by the server resource string.
								token = ("token=" + md5Input + "&amt=" + amount + "&ref_no=" + reference_number
										+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + access_token
										+ "&email="
										+ designNo + env + getResources().getString(R.string.server));
								signed_data = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);

								paymentIntent = new Intent(this, PaymentActivity.class);
								// The PAYMENT_GATEWAY_URL resource plus the query forms the full
								// address that PaymentActivity receives as paymentInput.
								string = getString(R.string.PAYMENT_GATEWAY_URL) + token;
								paymentIntent.putExtra("paymentInput", string);
							} else {
								return;
							}
						} else {
							TouchIdDialogs.showDismissDialog(this,
									"Renewal@Requested amount cannot be processed.", false);
							return;
						}
					} else if (innerTable1Row2BoxContent2.getText().equals("Cheque")) {

						// Cheque charges only the upfront row 0 through the gateway; the later
						// installments are not part of amt.
						paymentType = "CQ";

						totalAmount = 0.00;
						totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));

						String amount = String.valueOf(totalAmount);

						String oldDate = innerTable1Row4BoxContent2.getText().toString().trim();
						String oldStringArray[] = oldDate.split("-");

						if (totalAmount > 0.00) {
							if (!defaultRefDocNo.equals("")) {
								referenceNumber = defaultRefDocNo + totalAmount + "0.00";
								reference_number = defaultRefDocNo;

								String input = referenceNumber;
								String md5Input = Md5Util.md5(input);

								access_token = getResources().getString(R.string.renewal_scheme);
								token = ("token=" + md5Input + "&amt=" + amount + "&ref_no=" + reference_number
										+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + access_token
										+ "&email="
										+ designNo + env + getResources().getString(R.string.server));
								signed_data = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);

								paymentIntent = new Intent(this, PaymentActivity.class);
								string = getString(R.string.PAYMENT_GATEWAY_URL) + token;
								paymentIntent.putExtra("paymentInput", string);
							} else {
								return;
							}
						} else {
							TouchIdDialogs.showDismissDialog(this,
									"Renewal@Requested amount cannot be processed.", false);
							return;
						}
					} else if (innerTable1Row2BoxContent2.getText().equals("Standing Instructions From Card")) {

						// Standing instructions charge row 0 now and register row 1's amount as
						// the recurring charge, formatted with exactly two decimals by
						// DecimalFormat.
						paymentType = "SI";

						totalAmount = 0.00;
						totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));

						double installmentAmount = Double.parseDouble(comPaymentModes.get(1).get("AMOUNT"));

						DecimalFormat decim = new DecimalFormat("0.00");

						// The recurring start is row 1's PROPOSED_DATE with the dashes removed, so
						// a year-first a-b-c becomes abc.
						String startDate = comPaymentModes.get(1).get("PROPOSED_DATE");
						String tempStartDate[] = startDate.split("-");
						startDate = tempStartDate[0] + tempStartDate[1] + tempStartDate[2];

						String amount = String.valueOf(totalAmount);

						String installmentAmountString = decim.format(installmentAmount);

						if (totalAmount > 0.00) {
							if (!defaultRefDocNo.equals("")) {
								// Here the hashed string ends with the recurring amount: reference
								// R1, amount 6000.0 and recurring 4000.00 give R16000.04000.00.
								referenceNumber = defaultRefDocNo + amount + installmentAmountString;
								reference_number = defaultRefDocNo;

								String input = referenceNumber;
								String md5Input = Md5Util.md5(input);

								access_token = getResources().getString(R.string.renewal_scheme);
								token = ("token=" + md5Input + "&amt=" + amount + "&ref_no=" + reference_number
										+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + access_token
										+ "&email=" + designNo + env + getResources().getString(R.string.server)
										+ "&recurring_amount=" + installmentAmountString
										+ "&recurring_frequency=semi-annually"
										+ "&recurring_start_date=" + startDate
										+ "&recurring_number_of_installments=1");
								signed_data = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);

								paymentIntent = new Intent(this, PaymentActivity.class);
								string = getString(R.string.PAYMENT_GATEWAY_URL) + token;
								paymentIntent.putExtra("paymentInput", string);
							} else {
								return;
							}
						} else {
							TouchIdDialogs.showDismissDialog(this,
									"Renewal@Requested amount cannot be processed.", false);
							return;
						}
					} else {
						return;
					}
				} else if (cardPaymentType.equals("4")) {
					int childCount = contentLayout2.getChildCount();

					// The payment mode and date buttons sit in the table of the second plan row
					LinearLayout l1 = (LinearLayout) contentLayout2.getChildAt(1);
					LinearLayout l2 = (LinearLayout) l1.getChildAt(0);

					TableLayout innerTable1 = (TableLayout) l2.getChildAt(0);

					TableRow innerTable1Row2 = (TableRow) innerTable1.getChildAt(1);
					Button innerTable1Row2BoxContent2 = (Button) innerTable1Row2.getChildAt(1);

					TableRow innerTable1Row4 = (TableRow) innerTable1.getChildAt(3);
					Button innerTable1Row4BoxContent2 = (Button) innerTable1Row4.getChildAt(1);

					if (innerTable1Row2BoxContent2.getText().equals("Card")) {

						paymentType = "CA";

						totalAmount = 0.00;

						for (int i = 0; i < comPaymentModes.size(); i++) {
							totalAmount = totalAmount + Double.parseDouble(comPaymentModes.get(i).get("AMOUNT"));
						}

						String amount = String.valueOf(totalAmount);

						if (totalAmount > 0.00) {
							if (!defaultRefDocNo.equals("")) {
								referenceNumber = defaultRefDocNo + amount + "0.00";
								reference_number = defaultRefDocNo;

								String input = referenceNumber;
								String md5Input = Md5Util.md5(input);

								access_token = getResources().getString(R.string.renewal_scheme);
								token = ("token=" + md5Input + "&amt=" + amount + "&ref_no=" + reference_number
										+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + access_token
										+ "&email="
										+ designNo + env + getResources().getString(R.string.server));
								signed_data = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);

								paymentIntent = new Intent(this, PaymentActivity.class);
								string = getString(R.string.PAYMENT_GATEWAY_URL) + token;
								paymentIntent.putExtra("paymentInput", string);
							} else {
								return;
							}
						} else {
							TouchIdDialogs.showDismissDialog(this,
									"Renewal@Requested amount cannot be processed.", false);
							return;
						}
					} else if (innerTable1Row2BoxContent2.getText().equals("Cheque")) {

						paymentType = "CQ";

						totalAmount = 0.00;
						totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));

						String oldDate = innerTable1Row4BoxContent2.getText().toString().trim();
						String oldStringArray[] = oldDate.split("-");

						String amount = String.valueOf(totalAmount);

						if (totalAmount > 0.00) {
							if (!defaultRefDocNo.equals("")) {
								referenceNumber = defaultRefDocNo + amount + "0.00";
								reference_number = defaultRefDocNo;

								String input = referenceNumber;
								String md5Input = Md5Util.md5(input);

								access_token = getResources().getString(R.string.renewal_scheme);
								token = ("token=" + md5Input + "&amt=" + amount + "&ref_no=" + reference_number
										+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + access_token
										+ "&email="
										+ designNo + env + getResources().getString(R.string.server));
								signed_data = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);

								paymentIntent = new Intent(this, PaymentActivity.class);
								string = getString(R.string.PAYMENT_GATEWAY_URL) + token;
								paymentIntent.putExtra("paymentInput", string);
							} else {
								return;
							}
						} else {
							TouchIdDialogs.showDismissDialog(this,
									"Renewal@Requested amount cannot be processed.", false);
							return;
						}
					} else if (innerTable1Row2BoxContent2.getText().equals("Standing Instructions From Card")) {

						paymentType = "SI";

						totalAmount = 0.00;
						totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));

						double installmentAmount = Double.parseDouble(comPaymentModes.get(1).get("AMOUNT"));

						DecimalFormat decim = new DecimalFormat("0.00");

						String startDate = comPaymentModes.get(1).get("PROPOSED_DATE");
						String tempStartDate[] = startDate.split("-");
						startDate = tempStartDate[0] + tempStartDate[1] + tempStartDate[2];

						String amount = String.valueOf(totalAmount);

						String installmentAmountString = decim.format(installmentAmount);

						if (totalAmount > 0.00) {
							if (!defaultRefDocNo.equals("")) {
								referenceNumber = defaultRefDocNo + amount + installmentAmountString;
								reference_number = defaultRefDocNo;

								String input = referenceNumber;
								String md5Input = Md5Util.md5(input);

								access_token = getResources().getString(R.string.renewal_scheme);
								token = ("token=" + md5Input + "&amt=" + amount + "&ref_no=" + reference_number
										+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + access_token
										+ "&email=" + designNo + env + getResources().getString(R.string.server)
										+ "&recurring_amount=" + installmentAmountString
										+ "&recurring_frequency=quarterly"
										+ "&recurring_start_date=" + startDate
										+ "&recurring_number_of_installments=3");
								signed_data = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);

								paymentIntent = new Intent(this, PaymentActivity.class);
								string = getString(R.string.PAYMENT_GATEWAY_URL) + token;
								paymentIntent.putExtra("paymentInput", string);
							} else {
								return;
							}
						} else {
							TouchIdDialogs.showDismissDialog(this,
									"Renewal@Requested amount cannot be processed.", false);
							return;
						}
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				// Type 1 is a single payment of row 0's amount, with 0.00 as the recurring part of
				// the reference.
				totalAmount = 0.00;
				totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));

				String amount = String.valueOf(totalAmount);

				if (totalAmount > 0.00) {
					if (!defaultRefDocNo.equals("")) {
						referenceNumber = defaultRefDocNo + amount + "0.00";
						reference_number = defaultRefDocNo;

						String input = referenceNumber;
						String md5Input = Md5Util.md5(input);

						access_token = getResources().getString(R.string.renewal_scheme);
						token = ("token=" + md5Input + "&amt=" + amount + "&ref_no=" + reference_number
								+ "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + access_token + "&email="
								+ designNo + env + getResources().getString(R.string.server));
						signed_data = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);

						paymentIntent = new Intent(this, PaymentActivity.class);
						string = getString(R.string.PAYMENT_GATEWAY_URL) + token;
						paymentIntent.putExtra("paymentInput", string);
					} else {
						return;
					}
				} else {
					TouchIdDialogs.showDismissDialog(this, "Renewal@Requested amount cannot be processed.", false);
					return;
				}
			}

			// onActivityResult does not check this request code; any returned data carrying
			// mResponseData is processed.
			startActivityForResult(paymentIntent, 1011);
		}
	}
	/**
	 * Writes dayOfMonth, currentMonth + 1 and currentYear as dd-MM-yyyy followed by a space into
	 * the dateButton field. Month index 0 and day 5 give 05-01 and then the year.
	 */
	private void updateDateButton() {

		int month = currentMonth + 1;

		String currentDayOfMonthString = String.valueOf(dayOfMonth).trim();
		String currentMonthString = String.valueOf(month).trim();
		String currentYearString = String.valueOf(currentYear).trim();

		if (currentMonthString.length() == 1)
			currentMonthString = "0" + currentMonthString;

		if (currentDayOfMonthString.length() == 1)
			currentDayOfMonthString = "0" + currentDayOfMonthString;

		dateButton.setText(currentDayOfMonthString + "-" + currentMonthString + "-" + currentYearString + " ");
	}
	/**
	 * Handles the gateway reply: decodes it, fills the gateway fields and checks that the
	 * reference matches defaultRefDocNo. It then runs PaymentConfirmTask for ACCEPT, or
	 * CancelPaymentTask for any other non-empty decision.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			Bundle bu = data.getExtras();
			String result = "";
			if (bu != null) {
				result = bu.getString("mResponseData");
			}
			// activity final result data
			if (result != null && !result.equals("")) {
				// Only the text between the first and second '=' of mResponseData is decoded.
				String[] dd = result.split("=");
				try {
					// Every gateway field is reset first, so a key missing from this reply cannot
					// carry over a value from an earlier reply.
					dueDateText = "";
					proposedDateText = "";
					authCode = "";
					paymentToken = "";
					transactionId = "";
					decision = "";
					profileId = "";
					transUuid = "";
					reqAmount = "";
					currency = "";
					errorMessageText = "";
					reasonCode = "";
					authAmount = "";
					authRefNumber = "";
					authResponse = "";
					authAvsCode = "";
					authAvsCodeRaw = "";
					authCvResult = "";
					authCvResultRaw = "";
					message = "";
					recurringFrequency = "";
					recurringInstallments = "";
					recurringAmount = "";
					recurringStartDate = "";

					byte[] data1 = Base64.decode(dd[1], Base64.DEFAULT);
					// Decodes as UTF-8; the IOException catch below covers an unsupported charset.
					proposedDateText = new String(data1, "UTF-8");

					ArrayList<String> alDetails = new ArrayList<String>();
					StringTokenizer st = new StringTokenizer(proposedDateText);

					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					list.clear();

					String token11 = null, value11 = null;

					try {
						while (st.hasMoreTokens()) {
							// nextToken("&") switches the tokenizer's delimiter, so the text
							// splits into key=value pairs at each '&'.
							alDetails.add(st.nextToken("&"));
						}
					} catch (NoSuchElementException nse) {
					}

					for (Iterator<String> iterator = alDetails.iterator(); iterator.hasNext();) {
						String key = iterator.next();
						// Each pair is split on '='. A key without a value throws
						// NoSuchElementException and is dropped. A value that contains '=' is cut
						// short, so a=b=c maps a to b and drops c.
						StringTokenizer st1 = new StringTokenizer(key, "=");
						while (st1.hasMoreTokens()) {
							try {
								token11 = st1.nextToken();
								value11 = st1.nextToken();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(token11, value11);
								list.add(map);
							} catch (NoSuchElementException nse) {
							}
						}
					}

					// Each pair is its own one-entry map, scanned in order, so when a key repeats,
					// its last occurrence wins.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).containsKey("req_reference_number")) {
							dueDateText = list.get(i).get("req_reference_number");
						}

						if (list.get(i).containsKey("auth_code")) {
							authCode = list.get(i).get("auth_code");
						}

						if (list.get(i).containsKey("transaction_id")) {
							transactionId = list.get(i).get("transaction_id");
						}

						if (list.get(i).containsKey("decision")) {
							decision = list.get(i).get("decision");
						}

						if (list.get(i).containsKey("req_profile_id")) {
							profileId = list.get(i).get("req_profile_id");
						}

						if (list.get(i).containsKey("req_transaction_uuid")) {
							transUuid = list.get(i).get("req_transaction_uuid");
						}

						if (list.get(i).containsKey("req_amount")) {
							reqAmount = list.get(i).get("req_amount");
						}

						if (list.get(i).containsKey("req_currency")) {
							currency = list.get(i).get("req_currency");
						}

						if (list.get(i).containsKey("req_payment_method")) {
							errorMessageText = list.get(i).get("req_payment_method");
						}

						if (list.get(i).containsKey("reason_code")) {
							reasonCode = list.get(i).get("reason_code");
						}

						if (list.get(i).containsKey("auth_amount")) {
							authAmount = list.get(i).get("auth_amount");
						}

						if (list.get(i).containsKey("auth_trans_ref_no")) {
							authRefNumber = list.get(i).get("auth_trans_ref_no");
						}

						if (list.get(i).containsKey("auth_response")) {
							authResponse = list.get(i).get("auth_response");
						}

						if (list.get(i).containsKey("auth_avs_code")) {
							authAvsCode = list.get(i).get("auth_avs_code");
						}

						if (list.get(i).containsKey("auth_avs_code_raw")) {
							authAvsCodeRaw = list.get(i).get("auth_avs_code_raw");
						}

						if (list.get(i).containsKey("auth_cv_result")) {
							authCvResult = list.get(i).get("auth_cv_result");
						}

						if (list.get(i).containsKey("auth_cv_result_raw")) {
							authCvResultRaw = list.get(i).get("auth_cv_result_raw");
						}

						if (list.get(i).containsKey("auth_time")) {
							String authTime = list.get(i).get("auth_time");
						}

						if (list.get(i).containsKey("message")) {
							message = list.get(i).get("message");
						}

						if (list.get(i).containsKey("payment_token")) {
							paymentToken = list.get(i).get("payment_token");
						}

						if (list.get(i).containsKey("req_recurring_frequency")) {
							recurringFrequency = list.get(i).get("req_recurring_frequency");
						}

						if (list.get(i).containsKey("req_recurring_number_of_installments")) {
							recurringInstallments = list.get(i).get("req_recurring_number_of_installments");
						}

						if (list.get(i).containsKey("req_recurring_amount")) {
							recurringAmount = list.get(i).get("req_recurring_amount");
						}

						if (list.get(i).containsKey("req_recurring_start_date")) {
							recurringStartDate = list.get(i).get("req_recurring_start_date");
						}

						if (list.get(i).containsKey("token")) {
							String token1 = list.get(i).get("token");
						}
					}
				} catch (IOException ioe) {
				}

				// Checks run in this order: empty reply text shows the reference-not-generated
				// message, an empty decision returns silently, a reference other than
				// defaultRefDocNo is refused, then ACCEPT confirms and any other decision cancels.
				if (!proposedDateText.equals("")) {
					if (!decision.equals("")) {
						if (dueDateText.equals(defaultRefDocNo)) {
							if (decision.equals("ACCEPT")) {
								payButton.setVisibility(View.GONE);

								chequeDates = new ArrayList<>();
								chequeDates.clear();

								// Collect each row's date as yyyy-MM-dd
								for (int i = 0; i < contentLayout2.getChildCount(); i++) {
									LinearLayout l1 = (LinearLayout) contentLayout2.getChildAt(i);
									LinearLayout l2 = (LinearLayout) l1.getChildAt(0);

									TableLayout innerTable1 = (TableLayout) l2.getChildAt(0);

									TableRow innerTable1Row2 = (TableRow) innerTable1.getChildAt(
											2);
									TableRow innerTable1Row3 = (TableRow) innerTable1.getChildAt(
											3);
									Button innerTable1Row3BoxContent2 = (Button) innerTable1Row3.getChildAt(
											1);

									// Reverses a row's dd-MM-yyyy date-button text into
									// yyyy-MM-dd, so 05-02 plus the year becomes the year plus
									// 02-05. trim removes any trailing space before the split.
									String tempArrayChickTemp[] = innerTable1Row3BoxContent2.getText().toString()
											.trim().split("-");

									String dateNew = tempArrayChickTemp[2] + "-" + tempArrayChickTemp[1] + "-"
											+ tempArrayChickTemp[0];

									chequeDates.add(dateNew);

								}

								ConnectivityManager connMgr = (ConnectivityManager)
										getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

								// Both follow-up calls need a network. Without one, the user sees
								// the message and the gateway reply is not reported.
								if (networkInfo != null && networkInfo.isConnected()) {
									new PaymentConfirmTask().execute();
								} else {
									TouchIdDialogs.showDismissDialog(this,
											"Renewal@NetworkConnection not available.",
											false);
									return;
								}
							} else {
								ConnectivityManager connMgr = (ConnectivityManager)
										getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

								if (networkInfo != null && networkInfo.isConnected()) {
									new CancelPaymentTask().execute();
								} else {
									TouchIdDialogs.showDismissDialog(this,
											"Renewal@NetworkConnection not available.",
											false);
									return;
								}
							}
						} else {
							TouchIdDialogs.showDismissDialog(this,
									"Renewal@Reference number not matched.",
									false);
							return;
						}
					} else {
						return;
					}
				} else {
					TouchIdDialogs.showDismissDialog(this,
							"Renewal@Your reference number not generated",
							false);
					return;
				}
			}
		}
	}

    /**
     * The pay button only validates and starts RenewalInfoTask. The check boxes flip their state
     * and image. The links open the terms screen or download the lease terms PDF.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        try {
            // a click flagged to be ignored is consumed here
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }
            if (v == payButton) {
                // General terms are required in every case. Lease terms are required as well when
                // leaseTncStatus is 1, and the message names whichever one is missing.
                if (termsAccepted) {

                    if (!leaseTncStatus.equals("1")) {

                        if (termsAccepted) {

                            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                            // The text-key call runs only with an active connection; otherwise the
                            // user gets the network message.
                            if (netInfo == null || !netInfo.isConnected()) {

                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                            } else {
                                new RenewalInfoTask().execute();
                            }
                        }

                    } else {
                        if (termsAccepted && leaseTermsAccepted) {
                            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                            if (netInfo == null || !netInfo.isConnected()) {

                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                            } else {
                                new RenewalInfoTask().execute();
                            }
                        } else {
                            if (termsAccepted) {
                                String termsValidationMsg = "Renewal@Please accept Lease Terms and Conditions.";
                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, termsValidationMsg, false);
                            } else {
                                String termsValidationMsg = "Renewal@Please accept Terms and Conditions.";
                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, termsValidationMsg, false);
                            }
                        }
                    }

                } else {

                    if (!termsAccepted) {
                        String termsValidationMsg = "Renewal@Please accept Terms and Conditions.";
                        TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, termsValidationMsg, false);
                    }
                }
            } else if (v == termsCheckBox) {

                if (!termsAccepted) {

                    // The pay button stays visible in both states, so validation happens when it
                    // is pressed rather than by hiding it.
                    termsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);

                    termsAccepted = true;
                    payButton.setVisibility(View.VISIBLE);

                } else {

                    termsCheckBox.setBackgroundResource(R.drawable.check_box);

                    termsAccepted = false;

                    payButton.setVisibility(View.VISIBLE);
                }
            } else if (v == termsLink) {
                Intent i = new Intent(RenewalPaymentPlanActivity.this, FAQ_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("login", "no@Terms");
                i.putExtra("Terms", "Terms");
                startActivity(i);

            } else if (v == leaseTermsCheckBox) {
                if (!leaseTermsAccepted) {

                    leaseTermsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);

                    leaseTermsAccepted = true;
                    payButton.setVisibility(View.VISIBLE);

                } else {

                    leaseTermsCheckBox.setBackgroundResource(R.drawable.check_box);

                    leaseTermsAccepted = false;

                    payButton.setVisibility(View.VISIBLE);
                }
            } else if (v == leaseTermsLink) {

                // The lease terms PDF is fetched only when PermissionUtils.requestPermissions
                // returns true for the CAM group and a network is active.
                if (PermissionUtils
                        .requestPermissions(RenewalPaymentPlanActivity.this, PermissionUtils.PermissionGroup.CAM)) {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                    if (netInfo == null || !netInfo.isConnected()) {
                        TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                    } else {
                        new LeaseTermsTask().execute();
                    }

                }
            }

        } finally {
            ClickTracker.release();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_payment_plane_phase2);
        // The fullscreen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView arrowUpView = (ImageView) findViewById(R.id.arrowUpImgViewId);
        // An empty VmPolicy replaces any VM-level StrictMode checks for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // contentLayout and footerLayout both point at the footer; contentLayout is the static one
        // that onResume shows.
        contentLayout = footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        mainLayout = (LinearLayout) findViewById(R.id.ll_RenewalPaymentPlanescreen_mainlayout);

        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0); //0 - for private mode
        surveyStatus = feedbackPrefs.getString("SurveyStatus", ""); // SurveyStatus 0 hides the feedback icon
        feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");
        getIntent().getStringExtra("Survey");
        //  initialize view
        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // Any SurveyStatus other than 0, including an empty value, shows the feedback entry.
        if (surveyStatus!=null && surveyStatus.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        }else{
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }
        // show the feedback survey popup
        feedbackImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout, RenewalPaymentPlanActivity.this, surveyPath);
                } finally {
                    ClickTracker.release();
                }
            }
        });


/**
 ***********************************  LiveChat Screen call ****************************************************
 * */
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", ""); // LiveChatStatus 0 or empty hides the live chat icon
        feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");
        //  initialize view
        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // Live chat is hidden for 0 and for an empty value, whereas the survey entry is shown when
        // its status is empty.
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }
        // show the live chat popup
        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout, RenewalPaymentPlanActivity.this, liveChatPath);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  Account Screen call ****************************************************
 * */

        LinearLayout accountLinearLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        // Each bottom-bar entry has a layout and an image wired to the same screen with CLEAR_TOP
        // and a login extra: accounts, property search, service request and profile. Both halves
        // must be kept in step when a target changes.
        accountLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView accountImageView = (ImageView) findViewById(R.id.accountImage);
        accountImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  Search properties Screen call ****************************************************
 * */

        LinearLayout searchLinearLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView searchImageView = (ImageView) findViewById(R.id.searchImage);
        searchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  E-Service Screen call ****************************************************
 * */

        // initialize view
        LinearLayout linearLayoutEservice = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        linearLayoutEservice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView smileImageEservice = (ImageView) findViewById(R.id.eService_Image);
        smileImageEservice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  Profile Screen call ****************************************************
 * */

        LinearLayout profLinearLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView profImageView = (ImageView) findViewById(R.id.profileImage);
        profImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        // Clears a stale expired flag, so the first click on this screen is not swallowed by
        // onClick.
        SessionManager.sessionExpired = false;
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView title = findViewById(R.id.toollbar_title);
        title.setText(R.string.contracts_renewal);

        loginPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "LOGINPREFERENCES", MODE_PRIVATE);
        verifyPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "RENEWAL_VERIFYINFO_DETAILS", MODE_PRIVATE);
        // partnerId and tenantNumber both come from TENANTNUMBER.
        partnerId = tenantNumber =loginPrefs.getString("TENANTNUMBER", "");

        ImageView img = (ImageView) findViewById(R.id.steps_image);
        // Builds today's strings with zero padding: month index 0 and day 5 give currentDate as
        // year-01-05 and currentDateCompact as year0105.
        Calendar c = Calendar.getInstance();
        int p = c.get(Calendar.YEAR);
        int q = c.get(Calendar.MONTH);
        String d_dd = String.valueOf(c.get(Calendar.DATE)).trim();
        String d_MM = String.valueOf(q + 1).trim();

        if (d_MM.length() == 1)
            d_MM = "0" + d_MM;
        if (d_dd.length() == 1)
            d_dd = "0" + d_dd;
        currentDate = p + "-" + d_MM + "-" + d_dd;
        currentDateCompact = p + "" + d_MM + d_dd;

        // Number Formatter for Payment amount
        amountFormat = NumberFormat.getInstance(Locale.US);
        // Two fixed decimals, at most ten integer digits and grouping on: 1234567.891 formats as
        // 1,234,567.89, and an integer part longer than ten digits keeps only its lowest ten.
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        String getRenewalActionC = "http://tempuri.org/" + getRenewalService,
                getDomainValuesActionF = "http://tempuri.org/" + domainValuesService,
                getTextKeyActionG = "http://tempuri.org/" + textKeyService,
                setRenewalActionD = "http://tempuri.org/" + setRenewalService,
                getPendingInstallmentActionH = "http://tempuri.org/" + pendingService,
                setBackupActionE = "http://tempuri.org/" + backupService,
                setConfirmPaymentActionI = "http://tempuri.org/" + confirmPaymentService,
                setCancelledRequestActionJ = "http://tempuri.org/" + cancelRequestService,
                getPaymentGatewayActionK = "http://tempuri.org/" + paymentGatewayService;

        // clearing values if existed
        paymentModes.clear();
        // The static lists still hold entries from an earlier visit and the tasks only append, so
        // skipping these clears would duplicate rows and request records.
        comPaymentModes.clear();
        dueDateRows.clear();
        leaseConditions.clear();
        cardModeRows.clear();
        chequeModeRows.clear();
        cashModeRows.clear();
        auxResults.clear();
        receiptRows.clear();
        errorRows.clear();
        contractTaxesList.clear();
        selectedRows.clear();
        installmentItems.clear();

        contractText = (TextView) findViewById(R.id.renew_pay_contract);
        contractLabel = (TextView) findViewById(R.id.renew_pay_contract_label);
        contractLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        // selection made on the contract screen
        selectedRows = ContractScreenActivity.selectedPositions;
        installmentItems = ContractScreenActivity.groupedContracts;
        // rowCount picks the contract group, and selectedRows[0] picks the contract within it.
        rowCount = ContractScreenActivity.selectedGroup;
        paymentTotalText = (TextView) findViewById(R.id.payment_total_text);
        paymentTotalText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        amountTitleLabel = (TextView) findViewById(R.id.payment_total_text_label);
        amountTitleLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        paymentLabel = (TextView) findViewById(R.id.payment_total_text_label1);
        paymentLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));

        //  set standing instruction and payment mode values to list
        paymentMethodOptions.clear();
        // Fixed labels. The row code compares button text against these exact strings, so renaming
        // one breaks the Card, Cheque and standing-instruction branches throughout the class.
        paymentMethodOptions.add("Card");
        paymentMethodOptions.add("Cheque");

        pendingInstallments.clear();

        standingInstructionModes.clear();
        standingInstructionModes.add("Standing Instructions From Card");
        standingInstructionModes.add("Cheque");

        // The caller must supply INSTALLNUMBER and PAYENTERED, because cardPaymentType and
        // payEntered are later compared with equals without a null check.
        installNumber = cardPaymentType = getIntent().getStringExtra("INSTALLNUMBER");
        payEntered = getIntent().getStringExtra("PAYENTERED");
        // With a selection, the first selected contract supplies contractNo and unitNo. The
        // displayed number passes through Integer.parseInt, so 00123 shows as 123 and a
        // non-numeric value throws.
        if (selectedRows.size() != 0 && installmentItems.size()!=0) {
            contractNo = installmentItems.get(rowCount).get(selectedRows.get(0)).getContractNo();
            unitNo = installmentItems.get(rowCount).get(selectedRows.get(0)).getUnitNo();
            int num = Integer.parseInt(installmentItems.get(rowCount).get(selectedRows.get(0)).getContractNo());
            contractText.setText(String.valueOf(num));
        }
        if (!payEntered.equals("")) {
            paymentTotalText.setText(payEntered);
        }

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // The plan loads only if a network is active at start. Otherwise the message appears and
        // the row list stays empty until the screen is opened again.
        if (netInfo != null && netInfo.isConnected()) {

            new RenewalDataTask().execute();
        } else {

            TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);

        }

        termsCheckBox = (ImageView) findViewById(R.id.terms_conditions_check);
        termsCheckBox.setOnClickListener(this);

        termsLabel = (TextView) findViewById(R.id.terms_and_condition_txt_label);
        termsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));

        termsLink = (TextView) findViewById(R.id.terms_and_condition_txt);
        termsLink.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        termsLink.setOnClickListener(this);
        termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        leaseTermsCheckBox = (ImageView) findViewById(R.id.terms_lease_conditions_check);
        leaseTermsCheckBox.setOnClickListener(this);

        leaseTermsLink = (TextView) findViewById(R.id.terms_lease_and_condition_txt);
        leaseTermsLink.setOnClickListener(this);
        leaseTermsLink.setPaintFlags(leaseTermsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        payButton = (Button) findViewById(R.id.renewal_next);
        payButton.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        payButton.setOnClickListener(this);
        payButton.setVisibility(View.VISIBLE);
        // add header layout
        headerTextView = (TextView) findViewById(R.id.textViewHeader);
        headerTextView.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        contentLayout2 = (LinearLayout) findViewById(R.id.payment_plane_listview);
        emptyView = (TextView) findViewById(R.id.payment_plane_txt);
        emptyView.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));

        loginPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "LOGINPREFERENCES", MODE_PRIVATE);
        verifyPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "RENEWAL_VERIFYINFO_DETAILS", MODE_PRIVATE);

        tenantNumber = loginPrefs.getString("TENANTNUMBER", "");

        ImageView img1 = (ImageView) findViewById(R.id.steps_image);

        LinearLayout LLLeaseTerms = (LinearLayout) findViewById(R.id.ll_renewalPaymmentPlan_Leaseterms);

        PreferenceHelper.open(RenewalPaymentPlanActivity.this, "WEBSERVICEURLPATHPREFERENCES", MODE_PRIVATE);
        // LeaseTNC is read from the feedback preferences, the same store that holds the survey and
        // live-chat flags.
        leaseTncStatus = feedbackPrefs.getString("LeaseTNC", "");

        // LeaseTNC 1 shows the Lease Terms and Conditions, otherwise they are hidden
        if (leaseTncStatus.equals("1")){
            LLLeaseTerms.setVisibility(View.VISIBLE);
        }else {
            LLLeaseTerms.setVisibility(View.GONE);
        }
    }

	/**
	 * Legacy managed dialogs: id 0 is the date picker seeded from the shared date fields, and id 4
	 * is the date list for one row. Any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			removeDialog(0);
			return new DatePickerDialog(this,R.style.DateDialogTheme,dateSetListener, currentYear, currentMonth, dayOfMonth);
			
		case 4:
			dialog = new Dialog(RenewalPaymentPlanActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_spinner);

			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			ListView deptList = (ListView) dialog.findViewById(R.id.spinnerListview);
			Button doneBtn = (Button) dialog.findViewById(R.id.doneBtn);
			// The adapter wraps the shared choices list itself, so it shows whatever the row
			// handler put there before calling showDialog(4).
			ArrayAdapter<String>deptNames=new	ArrayAdapter<String>(this,R.layout.simple_list_item_single_choice,choices);
			deptList.setAdapter(deptNames);
			deptList.setItemChecked(retryCount,true);
			deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ClickTracker.onItemClickEnter(view, position);
					try {
						if(SessionManager.sessionExpired) { 
							SessionManager.sessionExpired=false;
							return;
						}
						
						// Only remembers the position; Done applies it.
						retryCount=position;
					}
					finally {
						
						ClickTracker.onItemClickExit();
					}
				}
			});
			doneBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						if(SessionManager.sessionExpired) { 
							SessionManager.sessionExpired=false;
							return;
						}

						// Writes the picked date into the row button saved in dateButton2, then
						// removes the dialog, so the next row gets a fresh one that starts at
						// position 0.
						dateButton2.setText(choices.get(retryCount));
						dialog.dismiss();
						RenewalPaymentPlanActivity.this.removeDialog(4);
						retryCount=0;
					}
					finally {
						
						ClickTracker.onClickExit();
					}
				}
			});
			// Cancelling with back or an outside touch also removes the dialog, so the next
			// showDialog(4) rebuilds it.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface f) {
					dialog.dismiss();
					RenewalPaymentPlanActivity.this.removeDialog(4);
				}
			});

			return dialog;

		}
		return null;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		dismissLoadingDialogs();
		SessionManager.stopTimeout();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ClickTracker.onOptionsItemSelectedEnter(item);
		try {
			switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar back arrow behaves like the system back key.
				onBackPressed();
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		finally {
			
			ClickTracker.onOptionsItemSelectedExit();
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Every return to the screen restarts the session timeout and shows the static footer
		// again.
		SessionManager.resetTimeout();
		contentLayout.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with endSession in onStop, so each visible period is one analytics session.
		AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Dialogs are closed on stop as well as on destroy.
		dismissLoadingDialogs();
		AnalyticsTracker.endSession(this);
	}
	@Override
	public void onUserInteraction()
	{
		// Once the session has expired, any touch shows the login dialog. Every touch also
		// restarts the timeout.
		if(SessionManager.sessionExpired)
		{
			TouchIdDialogs.showLoginDialog(this, "Renewal@Your session has been expired", false);
			
		}
		SessionManager.resetTimeout();
	}
	/**
	 * Fetches the lease terms PDF as text, writes it to a fixed file in external storage and opens
	 * it with a PDF viewer. A reply of 251 goes to the session-expired handler instead.
	 */
	public class LeaseTermsTask extends AsyncTask<Void, Void, Object > {
		@Override
		protected void onPreExecute() {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert); 
			}
			else
			{
				progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this);  
			}
			// Set progress dialog message
			progressDialog.setMessage(""+getString(R.string.plzWait));
			// This dialog can be dismissed with back; the background call keeps running
			// regardless.
			progressDialog.setCancelable(true);
			// Show progress dialog
			progressDialog.show();
			serverResponse="";
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// The request carries today's date formatted as MM/dd/yyyy.
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				String currDate = df.format(Calendar.getInstance().getTime());
				String s=  "<Username>"+loginPrefs.getString("USERNAME", "")+"</Username><Password>"+ loginPrefs.getString("PASSWORD", "")+"</Password><PartnerID>"+loginPrefs.getString("TENANTNUMBER", "")+"</PartnerID>";

				String m = "<GETSPFM_LEASE_TERMS_CONDITIONS xmlns=\"http://tempuri.org/\"><sCurrDate>"+currDate+"</sCurrDate></GETSPFM_LEASE_TERMS_CONDITIONS>";
				serverResponse = WebServiceUtils.invokeSoapService(s, m, RenewalPaymentPlanActivity.this);   
				XmlParser parser=new XmlParser();
				Document doc=parser.parseXml(serverResponse.toString());
				NodeList objectList = doc.getElementsByTagName("pdfTnC");
				if(objectList.getLength()!=0)
					for(int i=0;i<objectList.getLength();i++)
					{
						Element object=(Element) objectList.item(i);
						// When several pdfTnC elements arrive, the pdf text of the last one is
						// kept.
						cardExpiry=parser.getChildText(object, "pdf");

					} 
			} catch (Exception ex) {
				ex.getMessage();
				// Any failure, including a parse error, empties the reply and leads to the
				// connection-error message.
				serverResponse="";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			if(serverResponse.toString().equals("251"))
			{
				SessionExpiredHandler.handleExpiredSession(RenewalPaymentPlanActivity.this);
				
			}
			else if(serverResponse.toString().length()!=0)
			{
				storageDir = Environment.getExternalStorageDirectory()+"/WASLIMG";
				File folder = new File(storageDir);
				// A missing folder is created. An existing folder with exactly one entry is
				// emptied before the new file is written, and a folder with more entries is left
				// as it is.
				if(!folder.exists())
				{
					folder.mkdir();
				}
				else
				{
					try {
						if (folder.isDirectory() && folder.exists())
						{
							if(folder.list().length==1)
							{
								for (File child : folder.listFiles())
								{
									child.delete();
								}
							}
						}
					} catch (Exception e) {
					}
				}   
				String f= cardExpiry;
				FileOutputStream fOut;
				// The file is written only when the folder is writable. append is false, so each
				// run replaces the previous content, and any write failure is ignored.
				if(folder.canWrite())
				{
					try {
						cacheFile=new File(folder.getAbsolutePath(), "leaseTerms&Conditions." + "pdf");
						byte[] decodeString = StoredCredentialCodec.decodeBase64(f);
						fOut = new FileOutputStream(cacheFile,false);

						fOut.write(decodeString);
						fOut.flush();
						fOut.close();
					} catch (Exception e) {
					}
				}
				Intent  intent ;
				Uri pdfUri;
				// Opens the static cacheFile if it exists. With no app for application/pdf, the
				// user gets a message instead.
				if(cacheFile!=null && cacheFile.exists())
				{
					pdfUri = Uri.fromFile(cacheFile);
					try { 

						intent = new Intent(Intent.ACTION_VIEW); 
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
						intent.setDataAndType(pdfUri, "application/pdf"); 

						startActivity(intent); 
					} 
					catch (ActivityNotFoundException e) { 
						TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@No Application Available View PDF File", false);
					} 
				}
			}

			else 
			{
				TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Unable to connect the server.Please try again after some time.", false);
			}
		}

	}

    /**
     * Gets a payment reference from the number-generate service and posts the plan as a backup
     * record. It then either opens the card gateway or, for Cheque, creates the renewal directly.
     * The first row's mode button decides the route.
     */
    public class PaymentPlanSubmitTask extends AsyncTask<Void, Void, Object> {

        String errorMessage = "";

        @Override
        protected Object doInBackground(Void... voidArr) {
            try {
                // Payment-type button of the first plan row
                LinearLayout lnrLayout = (LinearLayout) RenewalPaymentPlanActivity.this.contentLayout2.getChildAt(0);
                LinearLayout subLinrLayout = (LinearLayout) lnrLayout.getChildAt(0);
                TableLayout tableCustomer = (TableLayout) subLinrLayout.getChildAt(0);
                TableRow rowPaymentPlan = (TableRow) tableCustomer.getChildAt(1);
                Button cardButton = (Button) rowPaymentPlan.getChildAt(1);

                // The PDC flag is X only when the first row reads Cheque; Card or any other text
                // gives an empty flag.
                String pdcRenewalFlag = cardButton.getText().equals("Card") || !cardButton.getText().equals("Cheque") ? "" : "X";
                RenewalPaymentPlanActivity.this.responseBody = "";
                String userName = RenewalPaymentPlanActivity.this.loginPrefs.getString("USERNAME", "");
                String passWord = RenewalPaymentPlanActivity.this.loginPrefs.getString("PASSWORD", "");
                String loginTenantNumber = RenewalPaymentPlanActivity.this.loginPrefs.getString("TENANTNUMBER", "");
                String credentialsXml = "<Username>" + xmlEscape(userName) + "</Username><Password>" + xmlEscape(passWord) + "</Password><PartnerID>" + xmlEscape(loginTenantNumber) + "</PartnerID>";
                // dAmount is the totalAmount that the Proceed handler set before starting this
                // AsyncTask; the currency is fixed.
                String paymentNoRequestXml = "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>" + xmlEscape(RenewalPaymentPlanActivity.this.partnerId) + "</sPartner><sCurrency>AED</sCurrency><dAmount>" + String.valueOf(RenewalPaymentPlanActivity.this.totalAmount) + "</dAmount><sPDCRenewal>" + pdcRenewalFlag + "</sPDCRenewal></GETSPFM_PM_PAYMENT_NO_GENERATE>";
                RenewalPaymentPlanActivity.this.responseBody = WebServiceUtils.invokeSoapService(credentialsXml, paymentNoRequestXml, RenewalPaymentPlanActivity.this);

                // A reply of 251 skips the backup entirely, and onPostExecute then routes to the
                // session handler.
                if (!RenewalPaymentPlanActivity.this.responseBody.toString().equals("251")) {
                    XmlParser xmlParser2 = new XmlParser();
                    // The last result element wins. Its text becomes defaultRefDocNo, which the
                    // gateway launch and the reply check both depend on.
                    NodeList defaultRefDocNoNodeList = xmlParser2.parseXml(RenewalPaymentPlanActivity.this.responseBody.toString()).getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");
                    if (defaultRefDocNoNodeList != null && defaultRefDocNoNodeList.getLength() != 0) {
                        for (int d = 0; d < defaultRefDocNoNodeList.getLength(); d++) {
                            Element defaultRefDocNoElement = (Element) defaultRefDocNoNodeList.item(d);
                            RenewalPaymentPlanActivity.this.defaultRefDocNo = xmlParser2.getChildText(defaultRefDocNoElement, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                        }
                    }
                    String logHeaderXml = "";
                    for (int i = 0; i < chequeModeRows.size(); i++) {
                        String partnerObj = chequeModeRows.get(i).get("PARTNER");
                        String rEcNNRObj = chequeModeRows.get(i).get("RECNNR");
                        String stdateObj = chequeModeRows.get(i).get("STDATE");
                        String endateObj = chequeModeRows.get(i).get("ENDATE");
                        String SGENRObj = chequeModeRows.get(i).get("SGENR");
                        String LEASE_AMTObj = chequeModeRows.get(i).get("LEASE_AMT");

                        // Each row is prepended, so the log headers end up in reverse order of
                        // chequeModeRows. An empty list leaves logHeaderXml empty and sends an empty
                        // oLogHeader.
                        logHeaderXml = "<ZESRV_LOG_HEADER><Mandt></Mandt><PaymtRefno>" + xmlEscape(RenewalPaymentPlanActivity.this.defaultRefDocNo) + "</PaymtRefno><Partner>" + xmlEscape(partnerObj) + "</Partner><ContractNo>" + xmlEscape(rEcNNRObj) + "</ContractNo><ProcessID>PM_RNW</ProcessID><StartDate>" + xmlEscape(stdateObj) + "</StartDate><EndDate>" + xmlEscape(endateObj) + "</EndDate><BuildingNo>" + xmlEscape(SGENRObj) + "</BuildingNo><LandNo></LandNo><PlotNo></PlotNo><SubUnitNo></SubUnitNo><LeaseAmount>" + xmlEscape(LEASE_AMTObj) + "</LeaseAmount><ArchieveFlag></ArchieveFlag><CreatedBy></CreatedBy><CreatedOn>" + RenewalPaymentPlanActivity.this.currentDate + "</CreatedOn><CreatedAt>01:01:01</CreatedAt><ChangedBy></ChangedBy><ChangedOn>" + RenewalPaymentPlanActivity.this.currentDate + "</ChangedOn><ChangedAt>01:01:01</ChangedAt><SubLeaseText></SubLeaseText><SubLeaseRemarks></SubLeaseRemarks></ZESRV_LOG_HEADER>" + logHeaderXml;
                    }
                    String commAddressXml = "";
                    // Runs once: a single address record built from the verification store.
                    for (int i2 = 0; i2 < 1; i2++) {

                        String addTypObj = verifyPrefs.getString("RENEW_VERIFY_ADDRTYPE", "");
                        String brnCodeObj = verifyPrefs.getString("RENEW_VERIFY_BRANCHCODE", "");
                        String nmInPOBJ = verifyPrefs.getString("RENEW_VERIFY_NAME", "");
                        String address1OBJ = verifyPrefs.getString("RENEW_VERIFY_ADDRESS1", "");
                        String address2Obj = verifyPrefs.getString("RENEW_VERIFY_ADDRESS2", "");
                        String cityObj = verifyPrefs.getString("RENEW_VERIFY_CITY", "");
                        String pstlCodeObj = verifyPrefs.getString("RENEW_VERIFY_POSTAL", "");
                        String phonNoObj = verifyPrefs.getString("RENEW_VERIFY_PHONE", "");
                        String wrkngHrsObj = verifyPrefs.getString("RENEW_VERIFY_WORKING_HOURS", "");
                        String locnMapUrlObj = verifyPrefs.getString("RENEW_VERIFY_LOCATIONMAP", "");

                        commAddressXml = "<ZESRV_COMM_ADDRESS><AddressType>" + xmlEscape(addTypObj) + "</AddressType><BranchCode>" + xmlEscape(brnCodeObj) + "</BranchCode><NameInPassport>" + xmlEscape(nmInPOBJ) + "</NameInPassport><Address1>" + xmlEscape(address1OBJ) + "</Address1><Address2>" + xmlEscape(address2Obj) + "</Address2><City>" + xmlEscape(cityObj) + "</City><PostalCode>" + xmlEscape(pstlCodeObj) + "</PostalCode><PhoneNumber>" + xmlEscape(phonNoObj) + "</PhoneNumber><WorkingHrs>" + xmlEscape(wrkngHrsObj) + "</WorkingHrs><LocationMapURL>" + xmlEscape(locnMapUrlObj) + "</LocationMapURL></ZESRV_COMM_ADDRESS>";
                    }
                    String srInfoXml = "";
                    for (int i3 = 0; i3 < 1; i3++) {
                        srInfoXml = "<ZESRV_LOG_SRINFO><Mandt></Mandt><PaymtRefno></PaymtRefno><RequestNo></RequestNo><ContractNo></ContractNo><ProcessType></ProcessType><ProcessTypeDesc></ProcessTypeDesc><CategoryCode></CategoryCode><CategoryDesc></CategoryDesc><SubCategoryCode></SubCategoryCode><SubCategoryDesc></SubCategoryDesc><BuildingNo></BuildingNo><RentalUnit></RentalUnit><LandNo></LandNo><DMPlotNo></DMPlotNo><SubUnitNo></SubUnitNo><MobileNo></MobileNo><CallerNo></CallerNo></ZESRV_LOG_SRINFO>";
                    }
                    // Each record is a list of name, type, size and content. documentList needs an
                    // entry at the same index for its DOC_NAME.
                    List<List<String>> records = RenewalAttachDocActivity.uploadedFileRecords;
                    // Fails into the catch below when either number is not numeric
                    Integer.parseInt(RenewalPaymentPlanActivity.this.partnerId);
                    Integer.parseInt(RenewalPaymentPlanActivity.this.contractNo);
                    String fileListXml = "";
                    for (int fileCount = 0; fileCount < records.size(); fileCount++) {
                        String docName = RenewalAttachDocActivity.documentList.get(fileCount).get("DOC_NAME");
                        if (docName.contains(" ")) {
                            docName = docName.replaceAll("\\s+", "");
                        }

                        List<String> fileData = records.get(fileCount);

                        String fileName = fileData.get(0);
                        String filetype = fileData.get(1);
                        String fileSize = fileData.get(2);
                        String fileContent = fileData.get(3);

                        String docuNameObj = RenewalAttachDocActivity.documentList.get(fileCount).get("DOC_NAME");
                        String fileIndObj = "I";
                        String contractNoObj = RenewalPaymentPlanActivity.this.contractNo;
                        String unitNoObj = RenewalPaymentPlanActivity.this.unitNo;
                        String fileNameTxtObj = "";

                        // Prepended, so the files appear in reverse upload order.
                        fileListXml = "<ZESRV_SR_FILE_LIST><fileName>" + xmlEscape(fileName) + "</fileName><fileType>" + xmlEscape(filetype) + "</fileType><fileSize>" + xmlEscape(fileSize) + "</fileSize><FileContent>" + xmlEscape(fileContent) + "</FileContent><DocuName>" + xmlEscape(docuNameObj) + "</DocuName><FileIndicator>" + fileIndObj + "</FileIndicator><ContractNo>" + xmlEscape(contractNoObj) + "</ContractNo><UnitNo>" + xmlEscape(unitNoObj) + "</UnitNo><FileNameText>" + fileNameTxtObj + "</FileNameText></ZESRV_SR_FILE_LIST>" + fileListXml;
                    }
                    String payModeTypeObj = "";
                    String payModesXml = "";
                    for (int i4 = 0; i4 < paymentModes.size(); i4++) {

                        // The first entry's type follows the first row's button, CA for Card and
                        // CQ for Cheque; later entries use paymentType. Entries are appended in
                        // paymentModes order.
                        if (i4 == 0) {
                            LinearLayout layout4 = (LinearLayout) RenewalPaymentPlanActivity.this.contentLayout2.getChildAt(0);
                            LinearLayout layout5 = (LinearLayout) layout4.getChildAt(0);
                            TableLayout table5 = (TableLayout) layout5.getChildAt(0);
                            TableRow row5 = (TableRow) table5.getChildAt(1);
                            Button cardBtn = (Button) row5.getChildAt(1);

                            if (cardBtn.getText().equals("Card")) {
                                payModeTypeObj = "CA";
                            } else if (cardBtn.getText().equals("Cheque")) {
                                payModeTypeObj = "CQ";
                            }
                        } else {
                            payModeTypeObj = RenewalPaymentPlanActivity.this.paymentType;
                        }
                        String ifRecnnrObj = paymentModes.get(i4).get("RECNNR");
                        String installmntsObj = paymentModes.get(i4).get("INSTALLMENTS");

                        String paymntSttsObj = paymentModes.get(i4).get("PAYMENT_STATUS");
                        String paymntDDateObj = paymentModes.get(i4).get("PAYMENT_DUE_DATE");
                        String proposdDateObj = paymentModes.get(i4).get("PROPOSED_DATE");
                        String amntObj = paymentModes.get(i4).get("AMOUNT");
                        String readOnlyObj = paymentModes.get(i4).get("READ_ONLY");
                        String prpSdRdOnlyObj = paymentModes.get(i4).get("PROPOSED_DATE_READ_ONLY");
                        String paymntTypeTempObj = paymentModes.get(i4).get("PAYMENT_TYPE_TEMP");
                        String cellVariantObj = paymentModes.get(i4).get("CELL_VARIANT");
                        String paymntTypCaCqObj = paymentModes.get(i4).get("PAYMENT_TYPE_CA_CQ");
                        String paymntTypRrOnlyObj = paymentModes.get(i4).get("PAYMENT_TYPE_READ_ONLY");

                        payModesXml = payModesXml + "<ZESRV_CONTRACT_RENEW_PAYMODE_T><ContractNo>" + xmlEscape(ifRecnnrObj) + "</ContractNo><Installments>" + xmlEscape(installmntsObj) + "</Installments><PaymentType>" + xmlEscape(payModeTypeObj) + "</PaymentType><PaymentStatus>" + xmlEscape(paymntSttsObj) + "</PaymentStatus><PaymentDueDate>" + xmlEscape(paymntDDateObj) + "</PaymentDueDate><ProposedDate>" + xmlEscape(proposdDateObj) + "</ProposedDate><Amount>" + xmlEscape(amntObj) + "</Amount><ReadOnlyFlag>" + xmlEscape(readOnlyObj) + "</ReadOnlyFlag><ProposedReadOnlyFlag>" + xmlEscape(prpSdRdOnlyObj) + "</ProposedReadOnlyFlag><PaymentTypetemp>" + xmlEscape(paymntTypeTempObj) + "</PaymentTypetemp><CellVariant>" + xmlEscape(cellVariantObj) + "</CellVariant><PaymentTypeCaCq>" + xmlEscape(paymntTypCaCqObj) + "</PaymentTypeCaCq><PaymentTypeReadOnly>" + xmlEscape(paymntTypRrOnlyObj) + "</PaymentTypeReadOnly></ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                    }
                    String chequesXml = "";
                    for (int i5 = 0; i5 < 1; i5++) {
                        // One placeholder cheque record with zero amounts and today's date.
                        chequesXml = "<ZESRV_LOG_CHEQUE_T><Mandt></Mandt><PaymentRefNo></PaymentRefNo><InternalNo>0</InternalNo><ChqNo></ChqNo><BankAccNo>0</BankAccNo><RouteNo>0</RouteNo><BankName></BankName><ChqDate>" + RenewalPaymentPlanActivity.this.currentDate + "</ChqDate><ChqAmt>0.00</ChqAmt><Currency>AED</Currency><ContractNo></ContractNo><Status></Status><ReplaceFlag></ReplaceFlag><ObjectID></ObjectID><WithdrawalFee>0.00</WithdrawalFee><KnowledgeDihram>0.00</KnowledgeDihram><Comments></Comments></ZESRV_LOG_CHEQUE_T>";
                    }
                    String nonContractXml = "";
                    for (int i6 = 0; i6 < 1; i6++) {
                        // One placeholder non-contract record with a zero amount and today as
                        // posting and baseline date.
                        nonContractXml = "<ZESRV_LOG_NC_PAY><Mandt></Mandt><PaymtRefno></PaymtRefno><AccountDocNo></AccountDocNo><FiscalYear>0</FiscalYear><DocumentType></DocumentType><PostingDate>" + RenewalPaymentPlanActivity.this.currentDate + "</PostingDate><BaseLineDate>" + RenewalPaymentPlanActivity.this.currentDate + "</BaseLineDate><Type></Type><Amount>0.00</Amount></ZESRV_LOG_NC_PAY>";
                    }

                    String backupCredentialsXml = "<Username>" + xmlEscape(RenewalPaymentPlanActivity.this.loginPrefs.getString("USERNAME", "")) + "</Username><Password>" + xmlEscape(RenewalPaymentPlanActivity.this.loginPrefs.getString("PASSWORD", "")) + "</Password><PartnerID>" + xmlEscape(RenewalPaymentPlanActivity.this.loginPrefs.getString("TENANTNUMBER", "")) + "</PartnerID>";
                    String backupRequestXml = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\"><sPartnerId>" + xmlEscape(RenewalPaymentPlanActivity.this.partnerId) + "</sPartnerId><oLogHeader>" + logHeaderXml + "</oLogHeader><oAddress>" + commAddressXml + "</oAddress><oSRinfo>" + srInfoXml + "</oSRinfo><oSRFileList>" + fileListXml + "</oSRFileList><oPayment>" + payModesXml + "</oPayment><oCheques>" + chequesXml + "</oCheques><oNonContract>" + nonContractXml + "</oNonContract></SETSPFM_CREATE_BACKUP>";
                    // errorMessage receives the raw backup reply. onPostExecute treats any
                    // non-empty value other than 251 as success.
                    this.errorMessage = WebServiceUtils.invokeSoapService(backupCredentialsXml, backupRequestXml, RenewalPaymentPlanActivity.this);

                    if (!this.errorMessage.equals("251")) {
                        XmlParser xmlParser3 = new XmlParser();
                        // Each Results element becomes a map in receiptRows.
                        NodeList nodeList3 = xmlParser3.parseXml(this.errorMessage).getElementsByTagName("Results");

                        if (nodeList3 != null && nodeList3.getLength() != 0) {

                            for (int i7 = 0; i7 < nodeList3.getLength(); i7++) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                Element element3 = (Element) nodeList3.item(i7);
                                hashMap.put("ID", xmlParser3.getChildText(element3, "ID"));
                                hashMap.put("NUMBER", xmlParser3.getChildText(element3, "NUMBER"));
                                hashMap.put("MESSAGE", xmlParser3.getChildText(element3, "MESSAGE"));
                                hashMap.put("LOG_NO", xmlParser3.getChildText(element3, "LOG_NO"));
                                hashMap.put("LOG_MSG_NO", xmlParser3.getChildText(element3, "LOG_MSG_NO"));
                                hashMap.put("MESSAGE_V1", xmlParser3.getChildText(element3, "MESSAGE_V1"));
                                hashMap.put("MESSAGE_V2", xmlParser3.getChildText(element3, "MESSAGE_V2"));
                                hashMap.put("MESSAGE_V3", xmlParser3.getChildText(element3, "MESSAGE_V3"));
                                hashMap.put("MESSAGE_V4", xmlParser3.getChildText(element3, "MESSAGE_V4"));
                                hashMap.put("PARAMETER", xmlParser3.getChildText(element3, "PARAMETER"));
                                hashMap.put("ROW", xmlParser3.getChildText(element3, "ROW"));
                                hashMap.put("FIELD", xmlParser3.getChildText(element3, "FIELD"));
                                hashMap.put("SYSTEM", xmlParser3.getChildText(element3, "SYSTEM"));

                                receiptRows.add(hashMap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception leaves errorMessage empty, which shows the connection-error alert.
                e.getMessage();
                this.errorMessage = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Closes the dialog that onPreExecute opened.
            ProgressDialog progressDialog2 = RenewalPaymentPlanActivity.this.progressDialog3;
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
            // Either reply being 251 leads to the session-expired path.
            if (RenewalPaymentPlanActivity.this.responseBody.toString().equals("251") || this.errorMessage.equals("251")) {
                SessionExpiredHandler.showSessionExpired(RenewalPaymentPlanActivity.this);
            } else if (this.errorMessage.length() != 0) {
                ConnectivityManager connectivityManager1 = (ConnectivityManager) RenewalPaymentPlanActivity.this.getSystemService("connectivity");
                NetworkInfo activeNetwork1 = connectivityManager1.getActiveNetworkInfo();

                if (activeNetwork1 != null && activeNetwork1.isConnected()) {
                    LinearLayout layout1 = (LinearLayout) RenewalPaymentPlanActivity.this.contentLayout2.getChildAt(0);
                    LinearLayout layout2 = (LinearLayout) layout1.getChildAt(0);
                    TableLayout table1 = (TableLayout) layout2.getChildAt(0);
                    TableRow row1 = (TableRow) table1.getChildAt(1);
                    Button cardButton = (Button) row1.getChildAt(1);
                    // Card launches the gateway with the freshly set defaultRefDocNo. Cheque sets
                    // authOverride and runs ChequePaymentTask. Any other first-row text does
                    // nothing.
                    if (cardButton.getText().equals("Card")) {

                        RenewalPaymentPlanActivity.this.startPaymentGateway();
                    } else {
                        if (cardButton.getText().equals("Cheque")) {
                            RenewalPaymentPlanActivity.this.authOverride = true;
                            ConnectivityManager connectivityManager2 = (ConnectivityManager) RenewalPaymentPlanActivity.this.getSystemService("connectivity");
                            NetworkInfo activeNetwork2 = connectivityManager2.getActiveNetworkInfo();
                            if (activeNetwork2 == null || !activeNetwork2.isConnected()) {
                                TouchIdDialogs.showAlert(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                            } else {

                                new ChequePaymentTask().execute(new Void[0]);
                            }
                        }

                    }
                } else {
                    TouchIdDialogs.showAlert(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                }
            } else {
                TouchIdDialogs.showAlert(RenewalPaymentPlanActivity.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }

        @Override
        protected void onPreExecute() {

            if (Build.VERSION.SDK_INT >= 21) {
                RenewalPaymentPlanActivity.this.progressDialog3 = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                RenewalPaymentPlanActivity.this.progressDialog3 = new ProgressDialog(RenewalPaymentPlanActivity.this);
            }
            RenewalPaymentPlanActivity.this.progressDialog3.setMessage("" + RenewalPaymentPlanActivity.this.getString(com.braleria.properties.booking.R.string.plzWait));
            // The dialog is not cancellable. receiptRows and errorMessage are reset before each
            // run.
            RenewalPaymentPlanActivity.this.progressDialog3.setCancelable(false);
            RenewalPaymentPlanActivity.this.progressDialog3.show();
            RenewalPaymentPlanActivity.receiptRows.clear();
            this.errorMessage = "";
        }
    }
    /**
     * Escapes the five XML special characters for text and attribute content. A null value becomes
     * the text "null" through String.valueOf; for example "A&B" becomes "A&amp;B".
     */
    private static String xmlEscape(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Creates the lease renewal. It assembles the file list, lease headers, payment modes,
     * contract payment modes, conditions and rental units from the loaded lists, adds the gateway
     * fields, and sends one SetSPFM_Create_PM_Lease_Renewal request. Return rows go to
     * cashModeRows, and every outcome dialog leads back to ContractScreenActivity.
     */
    private class ChequePaymentTask extends AsyncTask<Void, Void, Object> {
        String responseText = "";
        String errorMessage = "";

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                ArrayList<Map<String, Object>> fileArrayList = new ArrayList<>();
                fileArrayList.clear();

                List<List<String>> fileList = RenewalAttachDocActivity.uploadedFileRecords;
                String fileListBuilder = "";

                // Build the FileList XML
                for (int i = 0; i < fileList.size(); i++) {
                    List<String> tempFileList = fileList.get(i);
                    String fileName = tempFileList.get(0);
                    String fileType = tempFileList.get(1);
                    String fileSize = tempFileList.get(2);
                    String fileContent = tempFileList.get(3);
                    // Files are appended in upload order with this screen's contract and unit
                    // numbers.
                    fileListBuilder += "<AttachFile>"
                            + "<ContractNo>" + contractNo + "</ContractNo>"
                            + "<UnitNo>" + unitNo + "</UnitNo>"
                            + "<FileName>" + fileName + "</FileName>"
                            + "<FileType>" + fileType + "</FileType>"
                            + "<FileSize>" + fileSize + "</FileSize>"
                            + "<FileContent>" + fileContent + "</FileContent>"
                            + "</AttachFile>";
                }

                // Initialize XML strings
                String oLeaseHeaderXml = "";
                String oPaymentXmlPayPlan = "";
                String oCOMPaymentXmlPayPlan = "";


                String paymentTypeCODE = "", proposeddate = "";

                String oConditionXml = "";
                String oRentalXml = "";


                // Each new row goes in front of the rows built so far
                for (int i = 0; i < chequeModeRows.size(); i++) {
                    // Prepended, so headers come out in reverse order of chequeModeRows. The SD
                    // amount is always 0 and the GP date is today.
                    oLeaseHeaderXml = "<ZESRV_PM_LEASE_HEADER>" +
                            "<BldgNo>" + chequeModeRows.get(i).get("SGENR") + "</BldgNo>" +
                            "<UnitNo>" + chequeModeRows.get(i).get("UNIT_NO") + "</UnitNo>" +
                            "<PartnerNo>" + chequeModeRows.get(i).get("PARTNER") + "</PartnerNo>" +
                            "<PartnerName>" + chequeModeRows.get(i).get("BP_NAME") + "</PartnerName>" +
                            "<ContractNo>" + chequeModeRows.get(i).get("RECNNR") + "</ContractNo>" +
                            "<ContractStartDate>" + chequeModeRows.get(i).get("STDATE") + "</ContractStartDate>" +
                            "<ContractEndDate>" + chequeModeRows.get(i).get("ENDATE") + "</ContractEndDate>" +
                            "<GPDate>" + currentDate + "</GPDate>" +
                            "<Duration>" + chequeModeRows.get(i).get("DURATION") + "</Duration>" +
                            "<Status>" + chequeModeRows.get(i).get("STATUS") + "</Status>" +
                            "<ContractType>" + chequeModeRows.get(i).get("XMBEZ") + "</ContractType>" +
                            "<LocationName></LocationName>" +
                            "<ObjectStatus></ObjectStatus>" +
                            "<LeaseAmt>" + chequeModeRows.get(i).get("LEASE_AMT") + "</LeaseAmt>" +
                            "<LeaseFee>" + chequeModeRows.get(i).get("LEASE_FEE") + "</LeaseFee>" +
                            "<ContractAmt>" + chequeModeRows.get(i).get("CONTR_AMT") + "</ContractAmt>" +
                            "<Discount>" + chequeModeRows.get(i).get("DISCOUNT") + "</Discount>" +
                            "<OutstddAmt>" + chequeModeRows.get(i).get("OUTSTD_AMT") + "</OutstddAmt>" +
                            "<SDAmt>0</SDAmt>" +
                            "<Payments>" + chequeModeRows.get(i).get("PAYMENTS") + "</Payments>" +
                            "<EjariNo>" + chequeModeRows.get(i).get("EJARI_NO") + "</EjariNo>" +
                            "<OfferMonths>" + chequeModeRows.get(i).get("OFFER_MONTHS") + "</OfferMonths>" +
                            "<DiscountVisible>" + chequeModeRows.get(i).get("DISCOUNT_VISIBILITY") + "</DiscountVisible>" +
                            "<TotalAmt>" + chequeModeRows.get(i).get("TOTAL") + "</TotalAmt>" +
                            "<OfferVisi>" + chequeModeRows.get(i).get("OFFER_VISI") + "</OfferVisi>" +
                            "<Penalty>" + chequeModeRows.get(i).get("PENALTY") + "</Penalty>" +
                            "<TotalTax>" + chequeModeRows.get(i).get("TOTAL_TAX") + "</TotalTax>" +
                            "</ZESRV_PM_LEASE_HEADER>" + oLeaseHeaderXml;
                }

                // Payment modes
                for (int i = 0; i < paymentModes.size(); i++) {
                    String paymenttype = "";
                    // Row 0's type follows its button, CA for Card and CQ for Cheque, with its
                    // PROPOSED_DATE. If the text is neither, the code and date from the previous
                    // pass carry over.
                    if (i == 0) {
                        Button paymentTypeButton = ((Button) ((TableRow) ((TableLayout) ((LinearLayout) ((LinearLayout) contentLayout2.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(1));

                        if (paymentTypeButton.getText().equals("Card")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CA";
                        } else if (paymentTypeButton.getText().equals("Cheque")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CQ";
                        }

                    } else {
                        // Later rows use paymentType. For CQ the date comes from chequeDates when
                        // it exists, otherwise from PROPOSED_DATE. The index is the paymentModes
                        // index, so comPaymentModes and chequeDates need at least as many entries
                        // as paymentModes; a shortfall throws into the catch below.
                        paymenttype = paymentType;

                        if (paymenttype.equals("CQ")) {
                            if (chequeDates != null) {
                                proposeddate = chequeDates.get(i).toString().trim();
                            } else {
                                proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            }
                        } else {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                        }


                        paymentTypeCODE = paymenttype;


                    }


                    // Appended in paymentModes order.
                    oPaymentXmlPayPlan += "<ZESRV_CONTRACT_RENEWAL_PAYMODE>" +
                            "<ContractNo>" + paymentModes.get(i).get("RECNNR") + "</ContractNo>" +
                            "<Installments>" + paymentModes.get(i).get("INSTALLMENTS") + "</Installments>" +
                            "<PaymentType>" + paymentTypeCODE + "</PaymentType>" +
                            "<PaymentStatus>" + paymentModes.get(i).get("PAYMENT_STATUS") + "</PaymentStatus>" +
                            "<PaymentDueDate>" + paymentModes.get(i).get("PAYMENT_DUE_DATE") + "</PaymentDueDate>" +
                            "<ProposedDate>" + proposeddate + "</ProposedDate>" +
                            "<Amount>" + paymentModes.get(i).get("AMOUNT") + "</Amount>" +
                            "<booleanReadOnly>" + paymentModes.get(i).get("READ_ONLY") + "</booleanReadOnly>" +
                            "<booleanProposedDatereadOnly>" + paymentModes.get(i).get("PROPOSED_DATE_READ_ONLY") + "</booleanProposedDatereadOnly>" +
                            "<PaymentTypetemp>" + paymentModes.get(i).get("PAYMENT_TYPE_TEMP") + "</PaymentTypetemp>" +
                            "<CellVariant>" + paymentModes.get(i).get("CELL_VARIANT") + "</CellVariant>" +
                            "<PaymentTypeCaCq>" + paymentModes.get(i).get("PAYMENT_TYPE_CA_CQ") + "</PaymentTypeCaCq>" +
                            "<PaymentTypeReadOnly>" + paymentModes.get(i).get("PAYMENT_TYPE_READ_ONLY") + "</PaymentTypeReadOnly>" +
                            "</ZESRV_CONTRACT_RENEWAL_PAYMODE>";

                }
                // Same type and date rules, but over comPaymentModes, prepended so the block ends
                // up in reverse row order, and with this screen's contractNo.
                for (int i = 0; i < comPaymentModes.size(); i++) {
                    String paymenttype = "";

                    if (i == 0) {
                        Button paymentTypeButton = ((Button) ((TableRow) ((TableLayout) ((LinearLayout) ((LinearLayout) contentLayout2.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(1));
                        if (paymentTypeButton.getText().equals("Card")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CA";
                        } else if (paymentTypeButton.getText().equals("Cheque")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CQ";
                        }

                    } else {
                        paymenttype = paymentType;

                        if (paymenttype.equals("CQ")) {
                            if (chequeDates != null) {
                                proposeddate = chequeDates.get(i).toString().trim();
                            } else {
                                proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            }
                        } else {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                        }


                        paymentTypeCODE = paymenttype;


                    }


                    oCOMPaymentXmlPayPlan = "<ZESRV_CONTRACT_RENEWAL_PAYMODE_COM>" +
                            "<ContractNo>" + contractNo + "</ContractNo>" +
                            "<Installments>" + comPaymentModes.get(i).get("INSTALLMENTS") + "</Installments>" +
                            "<PaymentType>" + paymentTypeCODE + "</PaymentType>" +
                            "<PaymentStatus>" + comPaymentModes.get(i).get("PAYMENT_STATUS") + "</PaymentStatus>" +
                            "<PaymentDueDate>" + comPaymentModes.get(i).get("PAYMENT_DUE_DATE") + "</PaymentDueDate>" +
                            "<ProposedDate>" + proposeddate + "</ProposedDate>" +
                            "<Amount>" + comPaymentModes.get(i).get("AMOUNT") + "</Amount>" +
                            "<booleanReadOnly>" + comPaymentModes.get(i).get("READ_ONLY") + "</booleanReadOnly>" +
                            "<booleanProposedDatereadOnly>" + comPaymentModes.get(i).get("PROPOSED_DATE_READ_ONLY") + "</booleanProposedDatereadOnly>" +
                            "<PaymentTypetemp>" + comPaymentModes.get(i).get("PAYMENT_TYPE_TEMP") + "</PaymentTypetemp>" +
                            "<CellVariant>" + comPaymentModes.get(i).get("CELL_VARIANT") + "</CellVariant>" +
                            "<PaymentTypeCaCq>" + comPaymentModes.get(i).get("PAYMENT_TYPE_CA_CQ") + "</PaymentTypeCaCq>" +
                            "<PaymentTypeReadOnly>" + comPaymentModes.get(i).get("PAYMENT_TYPE_READ_ONLY") + "</PaymentTypeReadOnly>" +
                            "</ZESRV_CONTRACT_RENEWAL_PAYMODE_COM>" + oCOMPaymentXmlPayPlan;
                }

                // Lease conditions

                for (int i = 0; i < leaseConditions.size(); i++) {
                    // Prepended, giving reverse order of leaseConditions.
                    oConditionXml = "<ZESRV_LEASE_CONDITION>" +
                            "<ContractNo>" + leaseConditions.get(i).get("RECNNR") + "</ContractNo>" +
                            "<FlatNumber>" + leaseConditions.get(i).get("ZZFL_UNIT_NO") + "</FlatNumber>" +
                            "<ConditionType>" + leaseConditions.get(i).get("CONDTYPE") + "</ConditionType>" +
                            "<Unitprice>" + leaseConditions.get(i).get("UNITPRICE") + "</Unitprice>" +


                            "</ZESRV_LEASE_CONDITION>" + oConditionXml;
                }

                // Rental units
                for (int i = 0; i < dueDateRows.size(); i++) {
                    {
                        // Prepended as well, giving reverse order of dueDateRows.
                        oRentalXml = "<ZESRV_PM_RENTAL_UNITS>" +
                                "<ContractNo>" + dueDateRows.get(i).get("RECNNR") + "</ContractNo>" +
                                "<LocationNo>" + dueDateRows.get(i).get("SWENR") + "</LocationNo>" +
                                "<RentalObjectNo>" + dueDateRows.get(i).get("SMENR") + "</RentalObjectNo>" +
                                "<ObjectNo>" + dueDateRows.get(i).get("OBJNR") + "</ObjectNo>" +
                                "<BldgNo>" + dueDateRows.get(i).get("SGENR") + "</BldgNo>" +
                                "<UnitType>" + dueDateRows.get(i).get("ZZUNIT_TYPE") + "</UnitType>" +
                                "<UnitDesc>" + dueDateRows.get(i).get("UNIT_DESCR") + "</UnitDesc>" +
                                "<FlatUnitNo>" + dueDateRows.get(i).get("ZZFL_UNIT_NO") + "</FlatUnitNo>" +
                                "<AssoFlatNo>" + dueDateRows.get(i).get("ZZASSO_FLAT_NO") + "</AssoFlatNo>" +
                                "<FunctionalLocation>" + dueDateRows.get(i).get("TPLNR") + "</FunctionalLocation>" +
                                "<ParkingFlag>" + dueDateRows.get(i).get("PARKING") + "</ParkingFlag>" +
                                "<AncillaryFlag>" + dueDateRows.get(i).get("ANCILLARY") + "</AncillaryFlag>" +
                                "<PartnerID>" + dueDateRows.get(i).get("OCCUPANT") + "</PartnerID>" +
                                "<TransactionNo>" + dueDateRows.get(i).get("OBJECT_ID") + "</TransactionNo>" +
                                "<UnitPrice>" + dueDateRows.get(i).get("UNIT_PRICE") + "</UnitPrice>" +
                                "<PartnerName>" + dueDateRows.get(i).get("OCCUP_NAME") + "</PartnerName>" +
                                "<LeaseAmount>" + dueDateRows.get(i).get("LEASE_AMOUNT") + "</LeaseAmount>" +
                                "<Discount>" + dueDateRows.get(i).get("DISCOUNT") + "</Discount>" +
                                "</ZESRV_PM_RENTAL_UNITS>" + oRentalXml;
                    }
                }
            // The cheque route has no gateway reply, so the reference comes from defaultRefDocNo,
            // the auth code from a fixed value, and the token is empty.
            if(authOverride)
            {
                dueDateText=defaultRefDocNo;
                authCode="830001";
                paymentToken="";
            }

                // The credentials and single-value fields pass through xmlEscape, while the
                // assembled blocks are inserted as they were built.
                responseText = WebServiceUtils.invokeSoapService("<Username>" + xmlEscape(loginPrefs.getString("USERNAME", "")) + "</Username>"
                                + "<Password>" + xmlEscape(loginPrefs.getString("PASSWORD", "")) + "</Password>"
                                + "<PartnerID>" + xmlEscape(loginPrefs.getString("TENANTNUMBER", "")) + "</PartnerID>",
                        "<SetSPFM_Create_PM_Lease_Renewal xmlns=\"http://tempuri.org/\">"
                                + "<sPartnerId>" + xmlEscape(partnerId) + "</sPartnerId>"
                                + "<FileList>" + fileListBuilder + "</FileList>"
                                + "<sCRMTicketStatus></sCRMTicketStatus>"
                                + "<sRefDocNo>" + xmlEscape(dueDateText) + "</sRefDocNo>"
                                + "<sAuthCode>" + xmlEscape(authCode) + "</sAuthCode>"
                                + "<sTokenNo>" + xmlEscape(paymentToken) + "</sTokenNo>"
                                + "<sAddressType>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_ADDRTYPE", "")) + "</sAddressType>"
                                + "<sBranchCode>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_BRANCHCODE", "")) + "</sBranchCode>"
                                + "<sFirstNAME>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_NAME", "")) + "</sFirstNAME>"
                                + "<sAddress1>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_ADDRESS1", "")) + "</sAddress1>"
                                + "<sAddress2>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_ADDRESS2", "")) + "</sAddress2>"
                                + "<sCity>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_CITY", "")) + "</sCity>"
                                + "<sPostalCode>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_POSTAL", "")) + "</sPostalCode>"
                                + "<sPhoneNo>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_PHONE", "")) + "</sPhoneNo>"
                                + "<sWorkingHrs>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_WORKING_HOURS", "")) + "</sWorkingHrs>"
                                + "<sLocationURL>" + xmlEscape(verifyPrefs.getString("RENEW_VERIFY_LOCATIONMAP", "")) + "</sLocationURL>"
                                + "<oLeaseHeader>" + oLeaseHeaderXml + "</oLeaseHeader>"

                                + "<oPayment>" + oPaymentXmlPayPlan + "</oPayment>"

                                + "<oCOMPayment>" + oCOMPaymentXmlPayPlan + "</oCOMPayment>"


                                + "<oCondition>" + oConditionXml + "</oCondition>"
                                + "<oRental>" + oRentalXml + "</oRental>"
                                + "</SetSPFM_Create_PM_Lease_Renewal>",
                        RenewalPaymentPlanActivity.this);


                if (!responseText.equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(responseText);
                    NodeList returnNodes = document.getElementsByTagName("Return");

                    // Each Return element keeps MESSAGE and MESSAGE_V1; the last one decides the
                    // outcome text.
                    if (returnNodes.getLength() != 0) {
                        for (int i = 0; i < returnNodes.getLength(); i++) {
                            HashMap<String, String> returnData = new HashMap<>();
                            Element returnElement = (Element) returnNodes.item(i);
                            returnData.put("MESSAGE", parser.getChildText(returnElement, "MESSAGE"));
                            returnData.put("MESSAGE_V1", parser.getChildText(returnElement, "MESSAGE_V1"));
                            cashModeRows.add(returnData);
                        }
                    }

                    NodeList messageNodes = document.getElementsByTagName("Table1");
                    // The last Table1 Message becomes the error text used when no Return rows
                    // arrived.
                    if (messageNodes.getLength() != 0) {
                        for (int i = 0; i < messageNodes.getLength(); i++) {
                            Element messageElement = (Element) messageNodes.item(i);
                            errorMessage = parser.getChildText(messageElement, "Message");
                        }
                    }
                }
            } catch (Exception e) {
                String message = e.getMessage();
                // Any exception empties responseText, which selects the connection-error dialog.
                responseText = "";
            }
            return null;
        }

    

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog2 = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog2 = new ProgressDialog(RenewalPaymentPlanActivity.this);
            }
            progressDialog2.setMessage(getString(R.string.plzWait) + "");
            progressDialog2.setCancelable(false);
            progressDialog2.show();
            // The result lists are cleared so that onPostExecute reads only this run's rows.
            cashModeRows.clear();
            auxResults.clear();
            lastMessage="";
            errorRows.clear();
        }//end of onPreExecute method.
        @Override
        protected void onPostExecute(Object result) {
            if(progressDialog2!=null){
                progressDialog2.dismiss();
            }//end of if-statement.

            // The pay button is hidden whatever the outcome.
            payButton.setVisibility(View.GONE);

            if(responseText.equals( "251"))
            {
                SessionExpiredHandler.handleSessionExpired(RenewalPaymentPlanActivity.this);
            }else{
                if (responseText.length() != 0) {
                    if(cashModeRows.size()>0) {
                        String val23=cashModeRows.get(cashModeRows.size()-1).get("MESSAGE");
                        AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
                        builder.setTitle("Renewal");
                        builder.setCancelable(false);
                        val23.split(":");

                        // The success text replaces MESSAGE when MESSAGE_V1 is non-empty or
                        // MESSAGE does not contain error occurred. The raw MESSAGE is shown only
                        // when MESSAGE_V1 is empty and MESSAGE contains error occurred. The
                        // success text carries MESSAGE_V1 right after the service-number sentence.
                        if (!cashModeRows.get(cashModeRows.size() - 1).get("MESSAGE_V1").equals("") || !val23.contains("error occurred")) {
                            val23 = "You have successfully renewed your lease contract." +
                                    "\n Kindly refer the service number." + cashModeRows.get(cashModeRows.size() - 1).get("MESSAGE_V1")+
                                    "\n your contract renewal form will be send by email.";
                        }

                        builder.setMessage(val23);
                        // All three outcome dialogs return to ContractScreenActivity with
                        // CLEAR_TOP when OK is pressed.
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent in = new Intent(RenewalPaymentPlanActivity.this, ContractScreenActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                            }
                        });
                        builder.show();
                        return;
                    }

                    // Without Return rows, the Table1 message is shown, or error occurred when
                    // there was none.
                    if(errorMessage.length()==0){
                        errorMessage="error occurred";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
                    builder.setTitle("Renewal");
                    builder.setMessage("Renewal@" + errorMessage);
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(RenewalPaymentPlanActivity.this, ContractScreenActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                        }
                    });
                    builder.show();
                } else {
                    // An empty reply means the call failed or threw, and the user is told to retry
                    // later.
                    AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
                    builder.setTitle("Renewal");
                    builder.setMessage("Renewal@" + "Unable to connect the server.Please try again after some time.");
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(RenewalPaymentPlanActivity.this, ContractScreenActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                        }
                    });
                    builder.show();
                }
            }

        }//end of onPostExecute method.
}

    /**
     * Reports a gateway reply whose decision is not ACCEPT. The gateway fields go into one
     * ZESRV_CANCEL_PAYMENT record sent to the cancelled-request service, and any reply other than
     * 251 shows Request is cancelled.
     */
    private class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
        String responseCode="";
        @Override
        protected Object doInBackground(Void... params) {
            try {
                String itemVa = "";

                // Empty amounts become 0.00, and an empty recurring start becomes today's
                // yyyyMMdd. For SI, a present start date is parsed and re-formatted as yyyyMMdd,
                // so an unparsable one fails the call.
                if (paymentType.equals("SI")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

                    if (!recurringStartDate.equals("")) {
                        java.util.Date date1 = dateFormat.parse(recurringStartDate);
                        recurringStartDate = dateFormat.format(date1);
                    } else {
                        recurringStartDate = currentDateCompact;
                    }
                    referenceText = "A";
                    if (authAmount.equals("")) {
                        authAmount = "0.00";
                    }
                    if (reqAmount.equals("")) {
                        reqAmount = "0.00";
                    }
                    if (recurringAmount.equals("")) {
                        recurringAmount = "0.00";
                    }
                } else {
                    if (authAmount.equals("")) {
                        authAmount = "0.00";
                    }
                    if (reqAmount.equals("")) {
                        reqAmount = "0.00";
                    }
                    if (recurringAmount.equals("")) {
                        recurringAmount = "0.00";
                    }
                    if (recurringStartDate.equals("")) {
                        recurringStartDate = currentDateCompact;
                    }
                }


                for (int flIn = 0; flIn < 1; flIn++) {
                    // Every variable field passes through xmlText; a null field would be written
                    // as the text null.
                    itemVa += "<ZESRV_CANCEL_PAYMENT>" +
                            "<Partner>" + xmlText(partnerId) + "</Partner>" +
                            "<AuthTime></AuthTime>" +
                            "<AuthAmount>" + xmlText(authAmount) + "</AuthAmount>" +
                            "<AuthCode>" + xmlText(authCode) + "</AuthCode>" +
                            "<AuthTransRefNumber>" + xmlText(authRefNumber) + "</AuthTransRefNumber>" +
                            "<Decision>" + xmlText(decision) + "</Decision>" +
                            "<ReasonCode>" + xmlText(reasonCode) + "</ReasonCode>" +
                            "<ReqAmount>" + xmlText(reqAmount) + "</ReqAmount>" +
                            "<ReqCurrency>" + xmlText(currency) + "</ReqCurrency>" +
                            "<ReqPaymentMethod>" + xmlText(errorMessageText) + "</ReqPaymentMethod>" +
                            "<ReqProfileID>" + xmlText(profileId) + "</ReqProfileID>" +
                            "<ReqRefNumber>" + xmlText(dueDateText) + "</ReqRefNumber>" +
                            "<ReqTransUUID>" + xmlText(transUuid) + "</ReqTransUUID>" +
                            "<TransactionID>" + xmlText(transactionId) + "</TransactionID>" +
                            "<AuthAVSCode>" + xmlText(authAvsCode) + "</AuthAVSCode>" +
                            "<AuthAVSRawCode>" + xmlText(authAvsCodeRaw) + "</AuthAVSRawCode>" +
                            "<AuthCVResult>" + xmlText(authCvResult) + "</AuthCVResult>" +
                            "<AuthCVResultRAW>" + xmlText(authCvResultRaw) + "</AuthCVResultRAW>" +
                            "<AuthResponse>" + xmlText(authResponse) + "</AuthResponse>" +
                            "<ReqRecurringAmount>" + xmlText(recurringAmount) + "</ReqRecurringAmount>" +
                            "<ReqRecurringFrequency>" + xmlText(recurringFrequency) + "</ReqRecurringFrequency>" +
                            "<ReqRecurringStartDate>" + xmlText(recurringStartDate) + "</ReqRecurringStartDate>" +
                            "<ReqRecurringNoOfInstallments>" + xmlText(recurringInstallments) + "</ReqRecurringNoOfInstallments>" +
                            "<PaymentToken>" + xmlText(paymentToken) + "</PaymentToken>" +
                            "<Message>" + xmlText(message) + "</Message>" +
                            "<ActualAmount>0.00</ActualAmount>" +
                            "<ActualSIAmount>0.00</ActualSIAmount>" +
                            "</ZESRV_CANCEL_PAYMENT>";
                }//end of for loop.


                String loginCreds=""+
                        "<Username>"+xmlText(loginPrefs.getString("USERNAME",""))+"</Username>"+
                        "<Password>"+xmlText(loginPrefs.getString("PASSWORD",""))+"</Password>"+
                        "<PartnerID>"+xmlText(loginPrefs.getString("TENANTNUMBER",""))+"</PartnerID>";


                String requestBody = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + xmlText(partnerId) + "</sPartnerId>" +
                        "<oPayment>" + itemVa + "</oPayment>" +
                        "</SETSPFM_UPDATE_CANCELLED_REQUEST>";

                String dataPost = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<soap:Header><SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"+loginCreds+"</SecuredWebServiceHeader></soap:Header>" +
                        "<soap:Body>" + requestBody +
                        "</soap:Body></soap:Envelope>";//end of datapost.

                // The request goes out through invokeSoapService, with the credentials and the
                // body passed separately.
                responseCode = WebServiceUtils.invokeSoapService(loginCreds, requestBody, RenewalPaymentPlanActivity.this);

                if(!responseCode.equals("251")){
                    XmlParser parser = new XmlParser();
                    parser.parseXml(responseCode);
                }
            } catch (Exception e) {
                responseCode="";
            }//end of catch.
            return null;
        }//end of doInBackground method.
        @Override
        protected void onPostExecute(Object result) {
            // 251 goes to the session handler, and any other non-empty reply counts as a completed
            // cancel.
            if(responseCode.equals( "251"))
            {
                SessionExpiredHandler.handleSessionExpired(RenewalPaymentPlanActivity.this);
            }else{
                if (responseCode.length() != 0) {
                    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,"Renewal@"+"Request is cancelled.",false);
                } else {
                    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,"Unable to connect the server.Please try again after some time.",false);
                }
            }

        }//end of onPostExecute method.
    }//end of CancelPaymentTask class.
    /**
     * Reports an accepted gateway reply to the payment-confirm service. When a reply arrives and a
     * network is active, it runs ChequePaymentTask to create the renewal.
     */
    public class PaymentConfirmTask extends AsyncTask<Void, Void, Object> {
        String responseCode="";
        @Override
        protected Object doInBackground(Void... params) {
            try {
                String itemVa = "";

                // For SI, the gateway's yyyyMMdd start becomes yyyy-MM-dd and SI_STATUS is set to
                // A; a missing or unparsable start throws into the catch and shows the connection
                // error. Other modes blank the SI fields, use today as the start and leave
                // SI_STATUS empty.
                if (paymentType.equals("SI")) {
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Date date1 = dateFormat1.parse(recurringStartDate);
                    recurringStartDate = dateFormat.format(date1);
                    referenceText = "A";
                } else {
                    paymentToken = "";
                    recurringAmount = "0.00";
                    recurringFrequency = "";
                    recurringStartDate = currentDate;
                    recurringInstallments = "";
                    referenceText = "";
                }

                for (int flIn = 0; flIn < 1; flIn++) {
                    // One ZESRV_OL_PAYMT record. The times are fixed at midnight, and the created,
                    // changed and reprocessed dates are today.
                    itemVa += "<ZESRV_OL_PAYMT>" +
                            "<MANDT></MANDT>" +
                            "<PAYMT_REFNO>" + xmlText(dueDateText) + "</PAYMT_REFNO>" +
                            "<PARTNER>" + xmlText(partnerId) + "</PARTNER>" +
                            "<TRANSACTION_ID>" + xmlText(transactionId) + "</TRANSACTION_ID>" +
                            "<DECISION>" + xmlText(decision) + "</DECISION>" +
                            "<REQ_PROFILEID>" + xmlText(profileId) + "</REQ_PROFILEID>" +
                            "<REQ_TXN_UUID>" + xmlText(transUuid) + "</REQ_TXN_UUID>" +
                            "<REQ_AMOUNT>" + xmlText(reqAmount) + "</REQ_AMOUNT>" +
                            "<REQ_CURRENCY>" + xmlText(currency) + "</REQ_CURRENCY>" +
                            "<REQ_PYMNT_METHOD>" + xmlText(errorMessageText) + "</REQ_PYMNT_METHOD>" +
                            "<REASON_CODE>" + xmlText(reasonCode) + "</REASON_CODE>" +
                            "<AUTH_AMOUNT>" + xmlText(authAmount) + "</AUTH_AMOUNT>" +
                            "<AUTH_CODE>" + xmlText(authCode) + "</AUTH_CODE>" +
                            "<AUTH_TXN_REFNO>" + xmlText(authRefNumber) + "</AUTH_TXN_REFNO>" +
                            "<AUTH_RESPONSE>" + xmlText(authResponse) + "</AUTH_RESPONSE>" +
                            "<AUTH_AVS_CODE>" + xmlText(authAvsCode) + "</AUTH_AVS_CODE>" +
                            "<AUTH_AVS_CODE_RW>" + xmlText(authAvsCodeRaw) + "</AUTH_AVS_CODE_RW>" +
                            "<AUTH_CV_RESLT>" + xmlText(authCvResult) + "</AUTH_CV_RESLT>" +
                            "<AUTH_CV_RESLT_RW>" + xmlText(authCvResultRaw) + "</AUTH_CV_RESLT_RW>" +
                            "<AUTH_TIME></AUTH_TIME>" +
                            "<SI_PAYMT_TOKEN>" + xmlText(paymentToken) + "</SI_PAYMT_TOKEN>" +
                            "<SI_RECURR_AMT>" + xmlText(recurringAmount) + "</SI_RECURR_AMT>" +
                            "<SI_RECURR_FREQ>" + xmlText(recurringFrequency) + "</SI_RECURR_FREQ>" +
                            "<SI_RECURR_SDATE>" + xmlText(recurringStartDate) + "</SI_RECURR_SDATE>" +
                            "<SI_RECURR_NOI>" + xmlText(recurringInstallments) + "</SI_RECURR_NOI>" +
                            "<SI_STATUS>" + xmlText(referenceText) + "</SI_STATUS>" +
                            "<MESSAGE>" + xmlText(message) + "</MESSAGE>" +
                            "<CREATE_ON>" + xmlText(currentDate) + "</CREATE_ON>" +
                            "<CREATE_AT>00:00:00</CREATE_AT>" +
                            "<CREATE_BY></CREATE_BY>" +
                            "<CHANGED_ON>" + xmlText(currentDate) + "</CHANGED_ON>" +
                            "<CHANGED_AT>00:00:00</CHANGED_AT>" +
                            "<CHANGED_BY></CHANGED_BY>" +
                            "<DELETED_X></DELETED_X>" +
                            "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" +
                            "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" +
                            "<SPOOL_REF_NO>0</SPOOL_REF_NO>" +
                            "<REPROCESSED_ON>" + xmlText(currentDate) + "</REPROCESSED_ON>" +
                            "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" +
                            "<REPROCESSED_BY></REPROCESSED_BY>" +
                            "<CRM_SR_NO></CRM_SR_NO>" +
                            "</ZESRV_OL_PAYMT>";
                }//end of for loop.
                String loginCreds=""+
                        "<Username>"+xmlText(loginPrefs.getString("USERNAME",""))+"</Username>"+
                        "<Password>"+xmlText(loginPrefs.getString("PASSWORD",""))+"</Password>"+
                        "<PartnerID>"+xmlText(loginPrefs.getString("TENANTNUMBER",""))+"</PartnerID>";

                String requestBody = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + xmlText(partnerId) + "</sPartnerId>" +
                        "<oPayment>" + itemVa + "</oPayment>" +
                        "</SETSPFM_UPDATE_PAYMENT_CONFIRM>";

                String dataPost = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<soap:Header><SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"+loginCreds+"</SecuredWebServiceHeader></soap:Header>" +
                        "<soap:Body>" + requestBody +
                        "</soap:Body></soap:Envelope>";//end of datapost.


                responseCode = WebServiceUtils.invokeSoapService(loginCreds, requestBody, RenewalPaymentPlanActivity.this);

                if(!responseCode.equals("251")){
                    XmlParser parser = new XmlParser();
                    parser.parseXml(responseCode);
                }
            } catch (Exception e) {
                responseCode="";
            }//end of catch.
            return null;
        }//end of doInBackground method.
        @Override
        protected void onPostExecute(Object result) {
            if (responseCode.equals("251")) {
                SessionExpiredHandler.handleSessionExpired(RenewalPaymentPlanActivity.this);
            } else {
                // Any non-empty reply other than 251 leads on to the renewal request, provided the
                // network is still active.
                if (responseCode.length() != 0) {
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new ChequePaymentTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@" + "NetworkConnection not available.", false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }//end of onPostExecute method.
    }//end of PaymentConfirmTask class.
    /**
     * Escapes the value with TextUtils.htmlEncode, so A&B becomes A&amp;B. null stays null, which
     * string concatenation writes as the text null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

	/**
	 * Fetches the notice text for the chosen mode. After the user confirms with Proceed, it sets
	 * totalAmount for the mode and starts PaymentPlanSubmitTask.
	 */
	public class RenewalInfoTask extends AsyncTask<Void, Void, Object> {
		Object response;
		@Override protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cancelDialog = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				cancelDialog = new ProgressDialog(RenewalPaymentPlanActivity.this);

			}
			cancelDialog.setMessage("" + getString(com.braleria.properties.booking.R.string.plzWait));
			cancelDialog.setCancelable(false);
			cancelDialog.show();
			this.response = "";
        }

		@Override protected Object doInBackground(Void... params) {
			try {
				String sAlias = "";
				LinearLayout firstLayout = (LinearLayout)contentLayout2.getChildAt(0);
				LinearLayout subFirstLayout = (LinearLayout)firstLayout.getChildAt(0);
				TableLayout tableLayoutPaySel = (TableLayout)subFirstLayout.getChildAt(0);
				TableRow tablePlanRow = (TableRow)tableLayoutPaySel.getChildAt(1);
				Button selPayButton = (Button)tablePlanRow.getChildAt(1);			
				// The first row's button picks the text alias, one for Card and another for
				// Cheque; any other text sends an empty alias.
				if (selPayButton.getText().equals("Card")) {
					sAlias = "ZESRV/ZPM_502";
				} else if (selPayButton.getText().equals("Cheque")) {
					sAlias = "ZESRV/ZPM_571";
				}
				String xml = "<Username>" + loginPrefs.getString("USERNAME", "") + "</Username>"
						+ "<Password>" + loginPrefs.getString("PASSWORD", "") + "</Password>"
						+ "<PartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</PartnerID>";
				String soapBody = "<GetSPFM_SOTR_GET_TEXT_KEY xmlns=\"http://tempuri.org/\">" + "<sPartnerID>" + partnerId + "</sPartnerID>" + "<sAlias>" + sAlias + "</sAlias>" + "<sLanguage>EN</sLanguage>" + "</GetSPFM_SOTR_GET_TEXT_KEY>";
				this.response = WebServiceUtils.invokeSoapService(xml,soapBody, RenewalPaymentPlanActivity.this);
				String responseString = this.response.toString();
				// "251" is the session-timeout response
				if (!responseString.equals("251")) {
					XmlParser xmlParser = new XmlParser();
					NodeList nlPaymentModes = xmlParser.parseXml(this.response.toString())
							.getElementsByTagName("GetSPFM_SOTR_GET_TEXT_KEYResponse");
					if (nlPaymentModes.getLength() > 0) {
						for (int i = 0; i < nlPaymentModes.getLength(); i++) {
							Element e = (Element) nlPaymentModes.item(i);
							// The last response element's result text becomes dateText.
							dateText = xmlParser.getChildText(e, "GetSPFM_SOTR_GET_TEXT_KEYResult");
						}
					}
				}
			} catch(Exception exception) {
	            // Any failure empties the reply, which shows the connection-error message.
	            this.response = "";
			}
			return null;
		}

		@Override protected void onPostExecute(final Object response) {
        	if (cancelDialog != null)
        		cancelDialog.dismiss();
        	if (this.response.toString().equals("251")) {
        		SessionExpiredHandler.showSessionExpired(RenewalPaymentPlanActivity.this);
        	} else if (this.response.toString().length() != 0) {
        		// An empty dateText means no notice was found, and the flow stops there.
        		if (!dateText.equals("")) {
	        		AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
				    builder.setTitle("Renewal");
		        	builder.setCancelable(false);
					contentLayout2.getChildCount();
					LinearLayout firstLayout = (LinearLayout)contentLayout2.getChildAt(0);
					LinearLayout subFirstLayout = (LinearLayout)firstLayout.getChildAt(0);
					TableLayout tableLayoutPaySel = (TableLayout)subFirstLayout.getChildAt(0);
					TableRow tablePlanRow = (TableRow)tableLayoutPaySel.getChildAt(1);
					Button selPayButton = (Button)tablePlanRow.getChildAt(1);
		        	// The message is set only when the first row reads Card or Cheque.
		        	if (selPayButton.getText().equals("Card") || selPayButton.getText().equals("Cheque")) {
		                builder.setMessage(dateText);
		        	}
			        builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
			            @Override public void onClick(DialogInterface dialog, int which) {
			            	// Proceed needs plan rows. Type 1 records row 0's mode in
			            	// paymentReference; types 2 and 4 record row 1's mode in paymentType.
			            	// Card under 2 or 4 totals every row, and every other case uses row
			            	// 0's amount. A positive total and an active network start
			            	// PaymentPlanSubmitTask.
			            	if (comPaymentModes.size() != 0) {
		            	    	if (cardPaymentType.equals("1")) {
		                    		contentLayout2.getChildCount();
									LinearLayout firstLayout = (LinearLayout)contentLayout2.getChildAt(0);
									LinearLayout subFirstLayout = (LinearLayout)firstLayout.getChildAt(0);
									TableLayout tableLayoutPaySel = (TableLayout)subFirstLayout.getChildAt(0);
									TableRow tablePlanRow = (TableRow)tableLayoutPaySel.getChildAt(1);
									Button selPayButton = (Button)tablePlanRow.getChildAt(1);
					            	if (selPayButton.getText().equals("Card")) {
				                        paymentReference = "CA";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		}
					            	} else if (selPayButton.getText().equals("Cheque")) {
				                        paymentReference = "CQ";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	}
		            	    	} else if (cardPaymentType.equals("2")) {
		            	    		contentLayout2.getChildCount();
		            	    		LinearLayout firstLayout1 = (LinearLayout)contentLayout2.getChildAt(1);
		            	    		LinearLayout subFirstLayout1 = (LinearLayout)firstLayout1.getChildAt(0);
									TableLayout tableLayoutPay = (TableLayout)subFirstLayout1.getChildAt(0);
									TableRow paymentRow = (TableRow)tableLayoutPay.getChildAt(1);
									Button selPayButton = (Button)paymentRow.getChildAt(1);
									TableRow confirmRow = (TableRow)tableLayoutPay.getChildAt(3);
									Button confirmButton = (Button)confirmRow.getChildAt(1);
									if (selPayButton.getText().equals("Card")) {
				                        paymentType = "CA";
				            	    	totalAmount = 0.0;
										// Rows of 6000 and 4000 give a Card total of 10000.0,
										// while Cheque or standing instructions use 6000.0.
										for (int i = 0; i < comPaymentModes.size(); i++) {
											totalAmount += Double.parseDouble(comPaymentModes.get(i).get("AMOUNT"));
										}
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Cheque")) {
				                        paymentType = "CQ";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Standing Instructions From Card")) {
				                        paymentType = "SI";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	}
		            	    	} else if (cardPaymentType.equals("4")) {
		            	    		contentLayout2.getChildCount();
		            	    		LinearLayout firstLayout1 = (LinearLayout)contentLayout2.getChildAt(1);
		            	    		LinearLayout subFirstLayout1 = (LinearLayout)firstLayout1.getChildAt(0);
		            	    		TableLayout tableLayoutPay = (TableLayout)subFirstLayout1.getChildAt(0);
									TableRow paymentRow = (TableRow)tableLayoutPay.getChildAt(1);
									Button selPayButton = (Button)paymentRow.getChildAt(1);
									TableRow instructionRow = (TableRow)tableLayoutPay.getChildAt(3);
									Button selInstructionButton = (Button)instructionRow.getChildAt(1);
									if (selPayButton.getText().equals("Card")) {
				                        paymentType = "CA";
				            	    	totalAmount = 0.0;
										for (int i = 0; i < comPaymentModes.size(); i++) {
											totalAmount += Double.parseDouble(comPaymentModes.get(i).get("AMOUNT"));
										}
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Cheque")) {
				                        paymentType = "CQ";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	} else if (selPayButton.getText().equals("Standing Instructions From Card")) {
				                        paymentType = "SI";
				            	    	totalAmount = 0.0;
				        	    		totalAmount = Double.parseDouble(comPaymentModes.get(0).get("AMOUNT"));
				        	    		if (totalAmount > 0.0) {
				        	    			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				    						if (networkInfo != null && networkInfo.isConnected()) {
		        				                new PaymentPlanSubmitTask().execute();
				    						} else {
				    				        	TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
				    						}
				        	    		} else {
				        	    		    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@Requested amount cannot be processed.", false);
				        	    		}
					            	}
		                    	}
		                    }
			            }
			        });
			        // Cancel only closes the dialog.
			        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			            @Override public void onClick(DialogInterface dialog, int which) {
			            }
			        });

			        builder.show();
        		} else {
					TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,
							"Renewal@Information Not Found", false);
        		}
        	} else {
				TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,
						"Unable to connect the server.Please try again after some time.", false);
	        }
        }
    }

    /**
     * Loads the renewal plan for the selected contract and splits the reply into the static lists
     * by element name. On success it builds the row views, or shows the empty text when no
     * ContractPayments arrived.
     */
    public class RenewalDataTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {

            try {

                // iNop is cardPaymentType behind a 00 prefix, so 2 is sent as 002.
                String username = loginPrefs.getString("USERNAME", ""),
                        password = loginPrefs.getString("PASSWORD", ""),
                        tenantnumber = loginPrefs.getString("TENANTNUMBER", ""),
                        nop = "00"+cardPaymentType;

                String xml_body = "<Username>" + username + "</Username>" +
                        "<Password>" + password + "</Password>" +
                        "<PartnerID>" + tenantnumber + "</PartnerID>";

                String xml_request = "<GetSPFM_PM_Lease_Renewal xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerID>" + partnerId + "</sPartnerID>" +
                        "<iNop>" + nop + "</iNop>" +
                        "<sContract>" + contractNo + "</sContract>" +
                        "</GetSPFM_PM_Lease_Renewal>";

                firstPaymentResult = WebServiceUtils.invokeSoapService(xml_body, xml_request, RenewalPaymentPlanActivity.this);


                // "251" is a rejected response and is handled in onPostExecute
                if(!firstPaymentResult.toString().equals("251")) {

                    XmlParser domParser = new XmlParser();

                    Document doc = domParser.parse(firstPaymentResult.toString());

                    // RenewalData rows go to chequeModeRows, the source of the log and lease
                    // headers.
                    NodeList nodeList1 = doc.getElementsByTagName("RenewalData");

                    for (int i = 0; i < nodeList1.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nodeList1.item(i);

                        map.put("PARTNER", domParser.getValue(e, "PARTNER"));
                        map.put("RECNNR", domParser.getValue(e, "RECNNR"));
                        map.put("UNIT_NO", domParser.getValue(e, "UNIT_NO"));
                        map.put("BP_NAME", domParser.getValue(e, "BP_NAME"));
                        map.put("STDATE", domParser.getValue(e, "STDATE"));
                        map.put("ENDATE", domParser.getValue(e, "ENDATE"));
                        map.put("DURATION", domParser.getValue(e, "DURATION"));
                        map.put("STATUS", domParser.getValue(e, "STATUS"));
                        map.put("XMBEZ", domParser.getValue(e, "XMBEZ"));
                        map.put("SGENR", domParser.getValue(e, "SGENR"));
                        map.put("LEASE_AMT", domParser.getValue(e, "LEASE_AMT"));
                        map.put("LEASE_FEE", domParser.getValue(e, "LEASE_FEE"));
                        map.put("CONTR_AMT", domParser.getValue(e, "CONTR_AMT"));
                        map.put("DISCOUNT", domParser.getValue(e, "DISCOUNT"));
                        map.put("OUTSTD_AMT", domParser.getValue(e, "OUTSTD_AMT"));
                        map.put("SD_AMT", domParser.getValue(e, "SD_AMT"));
                        map.put("PAYMENTS", domParser.getValue(e, "PAYMENTS"));
                        map.put("EJARI_NO", domParser.getValue(e, "EJARI_NO"));
                        map.put("OFFER_MONTHS", domParser.getValue(e, "OFFER_MONTHS"));
                        map.put("DISCOUNT_VISIBILITY", domParser.getValue(e, "DISCOUNT_VISIBILITY"));
                        map.put("TOTAL", domParser.getValue(e, "TOTAL"));
                        map.put("OFFER_VISI", domParser.getValue(e, "OFFER_VISI"));
                        map.put("PENALTY", domParser.getValue(e, "PENALTY"));
                        map.put("TOTAL_TAX", domParser.getValue(e, "TOTAL_TAX"));
                        chequeModeRows.add(map);
                    }

                    // Payments rows go to paymentModes, which are sent back but not shown.
                    NodeList nodeList2 = doc.getElementsByTagName("Payments");

                    if(nodeList2 != null) {
                        if(nodeList2.getLength()!=0) {
                            for (int i = 0; i < nodeList2.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList2.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("INSTALLMENTS", domParser.getValue(e, "INSTALLMENTS"));
                                maps.put("PAYMENT_TYPE", domParser.getValue(e, "PAYMENT_TYPE"));
                                maps.put("PAYMENT_STATUS", domParser.getValue(e, "PAYMENT_STATUS"));
                                maps.put("PAYMENT_DUE_DATE", domParser.getValue(e, "PAYMENT_DUE_DATE"));
                                maps.put("PROPOSED_DATE", domParser.getValue(e, "PROPOSED_DATE"));
                                maps.put("AMOUNT", domParser.getValue(e, "AMOUNT"));
                                maps.put("READ_ONLY", domParser.getValue(e, "READ_ONLY"));
                                maps.put("PROPOSED_DATE_READ_ONLY", domParser.getValue(e, "PROPOSED_DATE_READ_ONLY"));
                                maps.put("PAYMENT_TYPE_TEMP", domParser.getValue(e, "PAYMENT_TYPE_TEMP"));
                                maps.put("CELL_VARIANT", domParser.getValue(e, "CELL_VARIANT"));
                                maps.put("PAYMENT_TYPE_CA_CQ", domParser.getValue(e, "PAYMENT_TYPE_CA_CQ"));
                                maps.put("PAYMENT_TYPE_READ_ONLY", domParser.getValue(e, "PAYMENT_TYPE_READ_ONLY"));

                                paymentModes.add(maps);
                            }
                        }
                    }

                    // ContractPayments rows go to comPaymentModes, which drives the row views and
                    // every amount.
                    NodeList nodeList3 = doc.getElementsByTagName("ContractPayments");

                    if(nodeList3 != null) {
                        if(nodeList3.getLength()!=0) {
                            for (int i = 0; i < nodeList3.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList3.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("INSTALLMENTS", domParser.getValue(e, "INSTALLMENTS"));
                                maps.put("PAYMENT_TYPE", domParser.getValue(e, "PAYMENT_TYPE"));
                                maps.put("PAYMENT_STATUS", domParser.getValue(e, "PAYMENT_STATUS"));
                                maps.put("PAYMENT_DUE_DATE", domParser.getValue(e, "PAYMENT_DUE_DATE"));
                                maps.put("PROPOSED_DATE", domParser.getValue(e, "PROPOSED_DATE"));
                                maps.put("AMOUNT", domParser.getValue(e, "AMOUNT"));
                                maps.put("READ_ONLY", domParser.getValue(e, "READ_ONLY"));
                                maps.put("PROPOSED_DATE_READ_ONLY", domParser.getValue(e, "PROPOSED_DATE_READ_ONLY"));
                                maps.put("PAYMENT_TYPE_TEMP", domParser.getValue(e, "PAYMENT_TYPE_TEMP"));
                                maps.put("CELL_VARIANT", domParser.getValue(e, "CELL_VARIANT"));
                                maps.put("PAYMENT_TYPE_CA_CQ", domParser.getValue(e, "PAYMENT_TYPE_CA_CQ"));
                                maps.put("PAYMENT_TYPE_READ_ONLY", domParser.getValue(e, "PAYMENT_TYPE_READ_ONLY"));

                                comPaymentModes.add(maps);

                            }
                        }
                    }

                    // LeaseConditions, RentalUnit, ContractFee and ContractTax rows fill the
                    // remaining lists. Of these, leaseConditions and dueDateRows are sent back in
                    // the renewal request.
                    NodeList nodeList4 = doc.getElementsByTagName("LeaseConditions");

                    if(nodeList4 != null) {
                        if(nodeList4.getLength()!=0) {
                            for (int i = 0; i < nodeList4.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList4.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("ZZFL_UNIT_NO", domParser.getValue(e, "ZZFL_UNIT_NO"));
                                maps.put("CONDTYPE", domParser.getValue(e, "CONDTYPE"));
                                maps.put("UNITPRICE", domParser.getValue(e, "UNITPRICE"));
                                leaseConditions.add(maps);
                            }
                        }
                    }

                    NodeList nodeList5 = doc.getElementsByTagName("RentalUnit");

                    if(nodeList5 != null) {
                        if(nodeList5.getLength()!=0) {
                            for (int i = 0; i < nodeList5.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList5.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("BUKRS", domParser.getValue(e, "BUKRS"));
                                maps.put("SWENR", domParser.getValue(e, "SWENR"));
                                maps.put("SMENR", domParser.getValue(e, "SMENR"));
                                maps.put("OBJNR", domParser.getValue(e, "OBJNR"));
                                maps.put("SGENR", domParser.getValue(e, "SGENR"));
                                maps.put("ZZUNIT_TYPE", domParser.getValue(e, "ZZUNIT_TYPE"));
                                maps.put("UNIT_DESCR", domParser.getValue(e, "UNIT_DESCR"));
                                maps.put("ZZFL_UNIT_NO", domParser.getValue(e, "ZZFL_UNIT_NO"));
                                maps.put("ZZASSO_FLAT_NO", domParser.getValue(e, "ZZASSO_FLAT_NO"));
                                maps.put("TPLNR", domParser.getValue(e, "TPLNR"));
                                maps.put("PARKING", domParser.getValue(e, "PARKING"));
                                maps.put("ANCILLARY", domParser.getValue(e, "ANCILLARY"));
                                maps.put("OCCUPANT", domParser.getValue(e, "OCCUPANT"));
                                maps.put("OBJECT_ID", domParser.getValue(e, "OBJECT_ID"));
                                maps.put("UNIT_PRICE", domParser.getValue(e, "UNIT_PRICE"));
                                maps.put("OCCUP_NAME", domParser.getValue(e, "OCCUP_NAME"));
                                maps.put("LEASE_AMOUNT", domParser.getValue(e, "LEASE_AMOUNT"));
                                maps.put("DISCOUNT", domParser.getValue(e, "DISCOUNT"));
                                dueDateRows.add(maps);
                            }
                        }
                    }

                    NodeList nodeList6 = doc.getElementsByTagName("ContractFee");

                    if(nodeList6 != null) {
                        if(nodeList6.getLength()!=0) {
                            for (int i = 0; i < nodeList6.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList6.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("KEY", domParser.getValue(e, "KEY"));
                                maps.put("VALUE", domParser.getValue(e, "VALUE"));
                                maps.put("NO_DISPLAY", domParser.getValue(e, "NO_DISPLAY"));
                                cardModeRows.add(maps);
                            }
                        }
                    }

                    NodeList nodeList7 = doc.getElementsByTagName("ContractTax");

                    if(nodeList7 != null) {
                        if(nodeList7.getLength()!=0) {
                            for (int i = 0; i < nodeList7.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList7.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("KEY", domParser.getValue(e, "KEY"));
                                maps.put("VALUE", domParser.getValue(e, "VALUE"));
                                maps.put("NO_DISPLAY", domParser.getValue(e, "NO_DISPLAY"));
                                contractTaxesList.add(maps);
                            }
                        }
                    }
                }


            } catch (Exception e) {
                // Any exception empties the reply, which selects the connection-error message;
                // rows appended before the failure stay in the lists.
                e.getMessage();
                firstPaymentResult = "";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this);
            }
            progressDialog.setMessage("" + getString(com.braleria.properties.booking.R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Reset so that the 251 and empty checks in onPostExecute see only this run's reply.
            firstPaymentResult = "";
        }

        @Override
        protected void onPostExecute(Object obj) {

            if (progressDialog != null)
                progressDialog.dismiss();

            if (firstPaymentResult.toString().equals("251")) {
                // A reply of 251 goes to the session handler, and no rows are built.
                SessionExpiredHandler.onSessionExpired(RenewalPaymentPlanActivity.this);
            } else if (firstPaymentResult.toString().length() != 0) {

                // Rows are built only when ContractPayments arrived; otherwise the list is hidden
                // and the empty text is shown.
                if (comPaymentModes.size() != 0) {
                    contentLayout2.setVisibility(LinearLayout.VISIBLE);
                    emptyView.setVisibility(TextView.GONE);
                    buildInstallmentRows();
                } else {
                    contentLayout2.setVisibility(LinearLayout.GONE);
                    emptyView.setVisibility(TextView.VISIBLE);
                }

            } else {
                TouchIdDialogs.showMessage(RenewalPaymentPlanActivity.this, "Unable to connect the server."
                        + "Please try again after some time.", false);
            }
        }

    }
}
