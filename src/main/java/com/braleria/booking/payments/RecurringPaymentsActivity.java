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

/**
 * Screen that lists and manages recurring payment schedules.
 */
public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, TransactionChecker.TransactionCheckListener {

	public static LinearLayout contentLayout;
	LinearLayout headerLayout, bottomLayout;

	Button searchButton, dateFromButton, dateToButton, statusButton;

	TextView dateFromView, dateToView;
	static ArrayList<HashMap<String, String>> pendingContracts = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> allSchedules = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> cancelledContracts = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> completedContracts = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> clearedMessages = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> dueDateRecords = new ArrayList<HashMap<String, String>>();
	public static ArrayList<Integer> selectedIndexes2 = new ArrayList<Integer>();

	Dialog dialog;
	LinearLayout firstRowLayout, feedbackImageLayout, feedbackTextLayout, contentLayout2;

	SharedPreferences feedbackPrefs;
	ProgressDialog loadingDialog, progressDialog, progressDialog2, confirmDialog;

	NumberFormat amountFormat;
	PreferenceHelper preferences;
	Object pendingResponse, responseData;
	HashMap<String, String> dueDateMap;
	Button submitButton;
	String selectedDate;

	Calendar calendar;

	private int selectedYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
	private int selectedMonth = calendar.get(Calendar.MONTH);
	private int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
	TextView emptyMessage;
	ExpandableListView contractsListView;
	String selectedFilter;
	protected Toolbar toolbar;
	public String listServiceName = "GetSPFM_SI_GET_LIST", textKeyMethod = "GetSPFM_SOTR_GET_TEXT_KEY", modifyPaymentMethod = "SETSPFM_PM_SI_MODIFY", paymentNoServiceName = "GETSPFM_PM_PAYMENT_NO_GENERATE",
			backupServiceName = "SETSPFM_CREATE_BACKUP", confirmPaymentMethod = "SETSPFM_UPDATE_PAYMENT_CONFIRM", cancelRequestMethod = "SETSPFM_UPDATE_CANCELLED_REQUEST";
	HashMap<String, ArrayList<HashMap<String, String>>> contractsByStatus = new HashMap<String, ArrayList<HashMap<String, String>>>();
	String activeFilterKey = "";
	int currentIndex = 0;

	List<String> statusLabels = new ArrayList<String>(), dateLabels = new ArrayList<String>();
	List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();

	int subscriptionIdIndex = 0, filterPosition = 0;

	String pdfReceiptNo = "", paymentReferenceNo = "", paymentToken = "", currentDate = "", defaultDate = "", expectedReference = "", responseData2 = "", referenceNumber = "", authCode = "", transactionId = "", decision = "", profileId = "", transactionUuid = "", amount2 = "", currency = "AED", paymentMethod = "", reasonCode = "", authAmount = "", authRefNumber = "", authResponse = "", avsCode = "", authAvsCodeRaw = "", cvResult = "", authCvResultRaw = "", message = "", recurringFreq = "", recurringNoi = "", recurringAmount = "", recurringAmount2 = "", formattedStartDate, paymentUrl, dueDate, receiptNumber, installmentCount, contractStatus, contractType, pendingText, resultText;
	double amount = 0.0;
	String ampersandValue = "", expectedToken = "", token = "", fromDate = "From", toDate = "To", selectedSubscriptionId = "Select Subscription ID", eventFilter = "Scheduled", liveChatPath = "", liveChatStatus = "";

	private void launchPayment() {
		String userEmail = preferences.getString("EMAIL", "");

		double submittedAmount = Double.parseDouble((paymentItems.get(selectedIndexes2.get(0)).getAmounts().get(0).toString()));

		String frequency = paymentItems.get(selectedIndexes2.get(0)).getFrequency().toString().trim();

		String startDate = Collections.min(paymentItems.get(selectedIndexes2.get(0)).getDueDates());
		String startDateArray2[] = startDate.split("-");
		startDate = startDateArray2[0] + startDateArray2[1] + startDateArray2[2];

		String installmentCount2 = String.valueOf(paymentItems.get(selectedIndexes2.get(0)).getInstallments().size());
		String amountValue = String.valueOf(submittedAmount);
		String hashString = expectedReference + "0.00" + amountValue;


		paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL) + "token=" + Md5Util.md5(hashString) + "&amt=0.00&ref_no=" + expectedReference + "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" +getString(R.string.recurring_scheme)+"&email="+userEmail +"&env="+getResources().getString(R.string.server) + "&recurring_amount=" + amountValue
				+ "&recurring_frequency=" + frequency + "&recurring_start_date=" + startDate + "&recurring_number_of_installments=" + installmentCount2;

		Intent launchIntent = new Intent(RecurringPaymentsActivity.this, PaymentActivity.class);
		launchIntent.putExtra("paymentInput", paymentUrl);
		startActivityForResult(launchIntent, 1011);

	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			selectedYear = year;
			selectedMonth = monthOfYear;
			selectedDay = dayOfMonth;

			updateDateDisplay();
		}
	};

	private void updateDateDisplay() {
		if (activeFilterKey.equals("from")) {
			int monthOfYear = selectedMonth + 1;
			String dayOfMonth1 = String.valueOf(selectedDay);
			dayOfMonth1 = dayOfMonth1.trim();
			String monthOfYear1 = String.valueOf(monthOfYear);
			monthOfYear1 = monthOfYear1.trim();

			if (monthOfYear1.length() == 1)
				monthOfYear1 = "0" + monthOfYear1;
			if (dayOfMonth1.length() == 1)
				dayOfMonth1 = "0" + dayOfMonth1;

			dateFromButton.setText(new StringBuilder().append(dayOfMonth1).append("-").append(monthOfYear1).append("-").append(selectedYear).append(" "));

			fromDate = dayOfMonth1 + "-" + monthOfYear1 + "-" + selectedYear;

			dateFromView.setText(fromDate);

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

			dateToButton.setText(new StringBuilder().append(dayOfMonth1).append("-").append(monthOfYear1).append("-").append(selectedYear).append(" "));

			toDate = dayOfMonth1 + "-" + monthOfYear1 + "-" + selectedYear;

			dateToView.setText(toDate);

			applyFilters();
		}

		contractsListView.setAdapter(new ContractListAdapter());

		contractsListView.expandGroup(0);

	}

	public int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		int px = (int) (dp * density + 0.5f);
		return px;
	}

	public void populateContracts() {
		contentLayout2.removeAllViews();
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

			checkView.setId(i);
			checkView.setTag(0);
			inflateView.setTag(i);

			if (paymentItems.get(i).getDisableFlag().equalsIgnoreCase("X")) {
				checkView.setEnabled(false);
			} else {
				checkView.setEnabled(true);
			}

			String contract_no = paymentItems.get(i).getContractNumber();

			contractNoTv.setText(String.valueOf(Integer.parseInt(contract_no)));

			long subscriptioId3 = Long.parseLong(paymentItems.get(i).getSubscriptionId());
			subscIdTv.setText(" " + String.valueOf(subscriptioId3));

			ArrayList<String> checkList = new ArrayList<String>();
			ArrayList<String> dueDateList = new ArrayList<String>();
			ArrayList<String> installmentList = new ArrayList<String>();
			ArrayList<String> checkAmountList = new ArrayList<String>();
			ArrayList<String> chequeStatusList = new ArrayList<String>();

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
				String str[] = dueDateToShow.split("-");

				dueDateToShow = str[2] + "-" + str[1] + "-" + str[0];

				viewDueDate.setText(getString(R.string.rec_due) + " " + dueDateToShow);

				viewInstallmentNo.setText(getString(R.string.rec_installmet) + " " + Integer.parseInt(installmentList.get(j)));

				double amothananviewAmount = Double.parseDouble(checkAmountList.get(j));

				viewAmount.setText(String.valueOf(amountFormat.format(amothananviewAmount)));

				viewStatus.setText(getString(R.string.acc_stmt_cheque_status) + " " + chequeStatusList.get(j));

				checkDetailsLayout.addView(inflateCheckView);
			}

			final ImageView checkView2 = checkView;
			final ArrayList<String> dueDateList3 = dueDateList2;
			checkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ClickTracker.onClickEnter(arg0);
					try {
					if (!((TextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) ((LinearLayout) ((LinearLayout) ((LinearLayout) checkView2.getParent()).getParent()).getChildAt(2))
							.getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0)).getText().toString().split(" ")[1].toString().trim().equals("Modified")) {
						if (checkView2.getTag().toString().equals("0")) {
							checkView2.setTag(1);

							checkView2.setImageResource(R.drawable.check_box_with_tick);

							selectedIndexes2.add(checkView2.getId());

							Collections.sort(selectedIndexes2);

							filterPosition++;

							String str[] = dueDateList3.get(dueDateList3.size() - 1).split("-");
							ampersandValue = str[2] + "-" + str[1] + "-" + str[0];

						} else {
							checkView2.setTag(0);
							checkView2.setImageResource(R.drawable.check_box);
							selectedIndexes2.remove(selectedIndexes2.indexOf(checkView2.getId()));
							Collections.sort(selectedIndexes2);

							filterPosition--;

							ampersandValue = "";
						}
					} else {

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

}
