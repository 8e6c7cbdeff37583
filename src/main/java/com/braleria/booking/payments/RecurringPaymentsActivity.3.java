package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.http.state.ClickTracker;
import app.model.PaymentSchedule;
import app.net.RequestParam;
import com.braleria.booking.unregistered.DialogUtils;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

	Button submitButton;
	LinearLayout feedbackTextLayout, bottomLayout;

	int currentIndex = 0;
	String pendingAction;

	static ArrayList<HashMap<String,String>> recurringDetails = new ArrayList<HashMap<String,String>>();
	static ArrayList<HashMap<String, String>> dueDateRecords = new ArrayList<HashMap<String, String>>();
	public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

	PreferenceHelper preferences;
	HashMap<String, String> dueDateMap;
	List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();

	int filterPosition = 0;
	String contractStatus, contractType, installmentCount, dueDate, receiptNumber, recurringAmount2;

	// Payment gateway response fields
	String paymentToken = "", expectedReference = "", responseData2 = "", referenceNumber = "", authCode = "", transactionId = "", decision = "";
	String profileId = "", transactionUuid = "", amount2 = "", currency = "AED", paymentMethod = "", reasonCode = "", authAmount = "", authRefNumber = "";
	String authResponse = "", avsCode = "", authAvsCodeRaw = "", cvResult = "", authCvResultRaw = "", message = "";
	String recurringFreq = "", recurringNoi = "", recurringAmount = "", formattedStartDate = "";
	String expectedToken = "", token = "";

	@Override
	public void onPaymentStatus(String status) {
		try {
			if (pendingAction.equalsIgnoreCase("ReccuringPayment")) {
				if(status.equalsIgnoreCase("X"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(RecurringPaymentsActivity.this);
					builder.setTitle("Contracts");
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
						new ContractFetchTask().execute();
					} else {
						DialogUtils.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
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

			mResponseData = bundle != null ? bundle.getString("mResponseData") : "";
			if (mResponseData != null && !mResponseData.equals("")) {
				String[] split = mResponseData.split("=");
				try {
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
					responseData2= new String(decodedBytes, "UTF-8");

					List<String> elephantList = new ArrayList<String>();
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
						StringTokenizer st1 = new StringTokenizer(str, "=");

						while (st1.hasMoreTokens()) {
							try {
								String k = st1.nextToken();
								String v = st1.nextToken();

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

				if (responseData2.equals("")) {
					DialogUtils.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Your reference number not generated", false);
				} else if (decision.equals("")){

				}else if(!token.equals(expectedToken)){
					DialogUtils.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Token not matched.", false);
				} else if (!referenceNumber.equals(expectedReference)){
					DialogUtils.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Reference number not matched.", false);
				} else {
					if(decision.equals("ACCEPT")){
						ConnectivityManager cm = (ConnectivityManager) RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
							new AcceptedPaymentTask().execute();
						} else {
							DialogUtils.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
						}
					}else{
						ConnectivityManager cm = (ConnectivityManager) RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
							new DeclinedPaymentTask().execute();
						} else {
							DialogUtils.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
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

			if (SessionManager.sessionExpired) {
				SessionManager.sessionExpired = false;
				return;
			}

			if (v == submitButton) {	// Recurring Payment
				if (filterPosition == 0){
					// If no id selected
					DialogUtils.showDismissDialog(this, "Recurring Payments@Please select a Sub ID to proceed.", false);

				} else if (filterPosition > 1){
					// If multiple ids selected
					DialogUtils.showDismissDialog(this, "Recurring Payments@Multi Sub ID's not allowed for Recurring Payments.", false);

				} else {

					for (int k = 0; k < selectedIndexes.size(); k++) {
						for(int m=0; m< recurringDetails.size(); m++){
							if(paymentItems.get(selectedIndexes.get(k)).getPaymentToken().equals(recurringDetails.get(m).get("SI_PAYMT_TOKEN"))){
								contractStatus = recurringDetails.get(m).get("RECNNR");
								contractType = recurringDetails.get(m).get("SI_RECURR_FREQ");
								installmentCount = recurringDetails.get(m).get("SI_RECURR_NOI");
								receiptNumber = recurringDetails.get(m).get("RECEIPT_NO");
								recurringAmount2 = recurringDetails.get(m).get("SI_RECURR_AMT");

							}
						}

						dueDateMap = new HashMap<String, String>();
						for(int d=0; d< dueDateRecords.size(); d++){
							if(paymentItems.get(selectedIndexes.get(k)).getPaymentToken().equals(dueDateRecords.get(d).get("SI_PAYMT_TOKEN"))){
								dueDateMap.put("SI_DUE_DATE", dueDateRecords.get(d).get("SI_DUE_DATE"));
							}
						}
					}
					if(dueDateMap.size() > 0)
					{
						dueDate = dueDateMap.get("SI_DUE_DATE");
						dueDate = dueDate.replace("-", "");
					}

					pendingAction = "ReccuringPayment";
					ArrayList<RequestParam> regularPayParams = new ArrayList<RequestParam>();
					new CheckTransactionTask(RecurringPaymentsActivity.this, "GET", regularPayParams).execute(preferences.getString("TENANTNUMBER", ""), contractStatus, "PM_SI", "");

				}

			} else {
				return;
			}
		}finally {
			ClickTracker.onClickExit();
		}
	}
}
