package com.braleria.booking.payments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.properties.booking.R;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

// Renewal payment plan screen: sends the chosen plan to the payment gateway and handles its result.
public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
	static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();

	LinearLayout contentLayout2;

	Button payButton;
	ImageView calendarIcon;
	String paymentType = "";
	String cardPaymentType = "";

	String defaultRefDocNo = "";
	String statusText2;
	Dialog dialog;
	Button dateButton;

	String dueDateText = "";
	String proposedDateText = "";
	String authCode = "";
	String paymentToken = "";
	String transactionId = "";
	String decision = "";
	String profileId = "";
	String transUuid = "";
	String reqAmount = "";
	String currency = "";
	String errorMessageText = "";
	String reasonCode = "";
	String authAmount = "";
	String authRefNumber = "";
	String authResponse = "";
	String authAvsCode = "";
	String authAvsCodeRaw = "";
	String authCvResult = "";
	String authCvResultRaw = "";
	String message = "";
	String recurringFrequency = "";
	String recurringInstallments = "";
	String recurringAmount = "";
	String recurringStartDate = "";
	double totalAmount = 0.00;
	String referenceNumber = "";

	private int currentYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
	private int currentMonth = calendar.get(Calendar.MONTH);
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	List<String> chequeDates;

	PreferenceHelper loginPrefs;

	private void startPaymentGateway() {
		if (comPaymentModes.size() != 0) {

			String designNo = loginPrefs.getString("EMAIL", "");
			Intent paymentIntent;
			String token;
			String access_token;
			String reference_number;
			String string;
			String signed_data;
			String env = "&env=";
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

			startActivityForResult(paymentIntent, 1011);
		}
	}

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
				String[] dd = result.split("=");
				try {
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
					proposedDateText = new String(data1, "UTF-8");

					ArrayList<String> alDetails = new ArrayList<String>();
					StringTokenizer st = new StringTokenizer(proposedDateText);

					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					list.clear();

					String token11 = null, value11 = null;

					try {
						while (st.hasMoreTokens()) {
							alDetails.add(st.nextToken("&"));
						}
					} catch (NoSuchElementException nse) {
					}

					for (Iterator<String> iterator = alDetails.iterator(); iterator.hasNext();) {
						String key = iterator.next();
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

									String tempArrayChickTemp[] = innerTable1Row3BoxContent2.getText().toString()
											.trim().split("-");

									String dateNew = tempArrayChickTemp[2] + "-" + tempArrayChickTemp[1] + "-"
											+ tempArrayChickTemp[0];

									chequeDates.add(dateNew);

								}

								ConnectivityManager connMgr = (ConnectivityManager)
										getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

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

}
