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

@SuppressLint("ResourceAsColor")
public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
	public String storageDir = "/sdcard";
	protected Toolbar toolbar;
    public static File cacheFile;
    NumberFormat amountFormat;
    String emailAddress = "";
    PreferenceHelper verifyPrefs;
    SharedPreferences feedbackPrefs;
    PreferenceHelper loginPrefs;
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
    List<String> standingInstructionModes = new ArrayList<String>();
    List<String> paymentMethodOptions = new ArrayList<String>();
    int standingInstructionIndex = 0;
    int paymentModeIndex = 0;
    String dateText = "";
    String contractNo = "";
    String unitNo = "";
    View currentRowView = null;
	String defaultRefDocNo = "";
	String dueDateText = "";
	String proposedDateText1 = "";
	String proposedDateText = "";
	String totalAmount = "";
    static ArrayList<HashMap<String, String>> pendingInstallments = new ArrayList<HashMap<String, String>>();
    ArrayList<Integer> selectedRows = new ArrayList<Integer>();
    LinearLayout headerLayout, footerLayout;
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();    
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> cardModeRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<HashMap<String, String>>();
    int rowCount = 0;

    static ArrayList<HashMap<String, String>> auxResults = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> receiptRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> errorRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> contractTaxesList = new ArrayList<HashMap<String, String>>();
    List<List<ContractItem>> installmentItems = new ArrayList<List<ContractItem>>();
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
    boolean authOverride;

    String paymentReference="";
    String authCode = "";
    String paymentToken = "";
    String transactionId = "";
    String errorMessageText="";
    
    String lastMessage;
    LinearLayout chequeLayout, cardLayout, cashLayout;
    String selectedDateText;
    String paymentStatus;
    String bankName, cardHolderName;
	List<String> chequeDates;
	boolean isLoading = false;
	public static LinearLayout contentLayout;
	LinearLayout contentLayout2;
	ImageView calendarIcon,infoIcon;
	Button payButton;
	Object serverResponse;
	int retryCount;
	TextView paymentLabel;
	ProgressDialog progressDialog,progressDialog2,progressDialog3,cancelDialog;
	Dialog dialog;
	Calendar calendar = Calendar.getInstance();
	private int currentYear = calendar.get(Calendar.YEAR);
	private int currentMonth = calendar.get(Calendar.MONTH);
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	TextView payableAmtText;
	TextView amountTitleLabel;
	String cardPaymentType = "";
	Object firstPaymentResult;
	boolean isReady = false;
	double totalDue = 0;
	Object responseBody;
	Button dateButton2;
	String paymentType = "";
	
	TextView leaseTermsLink;
	TextView statusText;
	TextView headerTextView;
	TextView messageTextView;
	TextView emptyView;
	TextView proposedDateTitleTV;
	TextView dueDateLabel;

	/**
	 * Stores the picked date in the shared date fields and then refreshes the date button. Month
	 * is 0-based as DatePicker delivers it.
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
	 * Each dialog is dismissed only when it exists and is showing, so this is harmless to call at
	 * any stage, including before any dialog was created.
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
			// Calendar.add rolls across month and year ends, e.g. 30-12-2023 to 02-01-2024 yields
			// four dates.
			start.add(Calendar.DATE, 1);
		}
		return timeline;
	}

	// builds the rows list

	private void buildInstallmentRows() {
		contentLayout2.removeAllViews();
		// Builds one inflated row per entry of comPaymentModes, in order, so child i of
		// contentLayout2 always matches comPaymentModes index i; the click handlers below rely on
		// that by looking rows up with getChildAt(i).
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
			// Each button's tag holds its row index, so one shared listener class can tell which
			// installment was clicked.
			installmentButton.setTag(Integer.valueOf(rowIndex));
			dateButton.setTag(Integer.valueOf(rowIndex));
			paymentNoTV.setText(comPaymentModes.get(rowIndex).get("INSTALLMENTS"));

			final TextView paymentModeTV = (TextView) convertView
					.findViewById(R.id.payment_mode_tv);

			String dueDateStr = comPaymentModes.get(rowIndex).get(
					"PAYMENT_DUE_DATE");
			// PAYMENT_DUE_DATE and PROPOSED_DATE arrive in year-month-day order and are reversed
			// to dd-MM-yyyy for display. A value without two dashes throws
			// ArrayIndexOutOfBoundsException.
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
			// The first installment is paid by card or cheque and picks its mode from
			// paymentMethodOptions. Every later row starts as a standing instruction and takes its
			// mode from standingInstructionModes.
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
				// Set once any row past the first exists, so paymentType stays "SI" whenever there
				// is more than one installment.
				paymentType = "SI";
			}

			// AMOUNT must be a numeric string; null or non-numeric input throws here and stops
			// building the remaining rows.
			amountTV.setText(amountFormat.format(Double.parseDouble(comPaymentModes
					.get(rowIndex).get("AMOUNT"))));

			installmentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//installment dialog box//selects the mode of payment
					ClickTracker.onClickEnter(v);
					try {
						// The row index is read back from the tag, not captured from the loop
						// field rowIndex, because that field has moved past the last row by the
						// time any click happens.
						final int rowIndex = Integer.parseInt(installmentButton
								.getTag().toString());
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
								listView.setItemChecked(paymentModeIndex, true);

								listView.setOnItemClickListener(
										new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> arg0, View v,
													int arg2, long arg3) {
												ClickTracker.onItemClickEnter(v, arg2);
												try {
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
											int count = contentLayout2
													.getChildCount();
											// The walk assumes the fixed row layout: child 0 holds
											// a TableLayout whose row 1, cell 1 is the mode
											// button. Changing the inflated layout breaks these
											// casts.
											for (int i = 0; i < count; i++) {
												LinearLayout mainLayout = (LinearLayout) contentLayout2.getChildAt(i);
												LinearLayout rowLayout = (LinearLayout) mainLayout.getChildAt(0);
												TableLayout tl = (TableLayout) rowLayout.getChildAt(0);
												TableRow row = (TableRow) tl.getChildAt(1);
												Button modeButton = (Button) row.getChildAt(1);
												if (i == rowIndex) {
													modeButton.setText(paymentMethodOptions.get(paymentModeIndex).toString());
													// Choosing cheque for the first installment locks
													// every later row to cheque and disables its button.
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
															modeButton2.setBackgroundColor(0);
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
											// Starts at 1 because row 0 is the first installment,
											// which this dialog never changes.
											for (int i = 1; i < count; i++) {
												LinearLayout mainLayout = (LinearLayout) contentLayout2.getChildAt(i);
												LinearLayout rowLayout = (LinearLayout) mainLayout.getChildAt(0);
												TableLayout tl = (TableLayout) rowLayout.getChildAt(0);
												TableRow row = (TableRow) tl.getChildAt(1);
												Button modeButton = (Button) row.getChildAt(1);
												// Table row 3 holds the proposed-date button (cell
												// 1) and the fixed proposed-date text (cell 2). Only
												// standing-instruction option 0 lets the user pick a
												// date; any other option shows the fixed text.
												TableRow dateRow = (TableRow) tl.getChildAt(3);
												TextView tv1 = (TextView) dateRow.getChildAt(2);
												Button dateButton = (Button) dateRow.getChildAt(1);

												modeButton
														.setText(standingInstructionModes
																.get(standingInstructionIndex)
																.toString());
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
								TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@No PaymentModes are available.", false);
							}
						}
					} finally {
						ClickTracker.onClickExit();
					}
				}
			});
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
						// The proposed date shown in the row is dd-MM-yyyy, so part 0 is the day,
						// part 1 the month (made 0-based for Calendar) and part 2 the year.
						dayOfMonth = Integer.parseInt(tv2.getText().toString().trim().split("-")[0].toString());
						currentMonth = Integer.parseInt(tv2.getText().toString().trim().split("-")[1].toString()) - 1;
						currentYear = Integer.parseInt(tv2.getText().toString().trim().split("-")[2].toString());
			            // Setting DATE to day+7 before MONTH and YEAR relies on Calendar's lenient
			            // rollover when fields are recomputed, e.g. 28-02-2024 gives 06-03-2024.
			            calendar.set(Calendar.DATE,(dayOfMonth+7));
			            calendar.set(Calendar.MONTH,currentMonth);
			            calendar.set(Calendar.YEAR,currentYear);

			            // Calendar months are 0-based, so one is added back before formatting; day
			            // and month are then zero-padded so the string matches the dd-MM-yyyy
			            // pattern getDatesBetween parses.
			            int m = calendar.get(Calendar.MONTH) + 1;
			            int d = calendar.get(Calendar.DATE);
			            int y = calendar.get(Calendar.YEAR);
			            String day = String.valueOf(d).trim();
			            String month = String.valueOf(m).trim();
			            if(month.length()==1){
			            	month="0"+month;
			            }
			            if(day.length()==1){
			            	day="0"+day;
			            }

			            dayOfMonth = Integer.parseInt(day);
						currentMonth = Integer.parseInt(month) - 1;
						currentYear = y;
						choices.clear();
						// Produces the eight choices from the proposed date through seven days
						// later, inclusive, each formatted back to dd-MM-yyyy.
						List<Date> dates = getDatesBetween(selectedDateText,day+"-"+month+"-"+y);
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
						// Removing the managed dialog first forces showDialog to rebuild it, so
						// the list reflects the freshly filled choices instead of a cached
						// instance.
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

}
