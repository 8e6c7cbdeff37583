/*
 * Runs the reservation and payment screen for one rental unit. It shows the unit picked from the
 * incoming list, fetches the fee breakdown and the partner profile, and on Pay drives a chain of
 * SOAP calls through WebServiceUtils.invokeSoapService. The chain runs PaymentBackupTask, then
 * BookingBlockTask with "1", then startPayment and the gateway activity, then onActivityResult.
 * That leads to ConfirmPaymentTask or CancelPaymentTask, each calling BookingBlockTask again. "2"
 * continues to ReservationSubmitTask and the receipt PDF, and "0" ends with a cancellation notice.
 * The tasks share data only through activity fields, so each step reads what the one before it
 * stored.
 */
package com.braleria.booking.Booking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.ListingDetails;
import app.permissions.PermissionUtils;
import app.http.state.ClickTracker;
import app.io.util.file.FileUtil;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.payments.Md5Util;
import com.braleria.booking.unregistered.FAQ_Activity;
import com.braleria.booking.unregistered.MultiValueMap;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Also acts as the click listener for the pay button, the terms text and the terms checkbox;
 * onClick tells them apart by comparing the clicked view by reference with the bound fields.
 */
public class BookingPropertyDetails extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * The tick shown here is only a background drawable swapped by onClick; the state the pay flow
	 * checks is termsAccepted.
	 */
	ImageView termsCheckBox;
	TextView termsText, termsLink, termsLabel;
	PreferenceHelper preferences;
	Button payButton;
	/**
	 * progressDialog is shared by BookingBlockTask, ReservationSubmitTask and ReserveFeesTask.
	 * Each onPreExecute replaces it with a new dialog, and each onPostExecute dismisses whatever
	 * the field holds at that moment. partnerDialog belongs only to PartnerDetailsTask and
	 * backupDialog only to PaymentBackupTask.
	 */
	ProgressDialog progressDialog, partnerDialog, backupDialog;
	/**
	 * Holds the last string that startPayment hashed into the gateway token: reference number,
	 * amount text and "0.00" joined together.
	 */
	String tokenSource = "";
	/**
	 * Set by PaymentBackupTask from the number-generation reply and cleared in that task's
	 * onPreExecute. startPayment does nothing while it is empty, onActivityResult compares the
	 * gateway's req_reference_number against it, and ReservationSubmitTask sends it as
	 * sPaymentRefNo.
	 */
	String paymentRefNo = "";
	/**
	 * UTF-8 text decoded from the gateway result. onActivityResult uses its emptiness to choose
	 * between the reference check and the generic error dialog.
	 */
	String decodedResponse = "";
	/**
	 * This field and the gateway fields below it through auth_cv_result_raw are reset to "" and
	 * refilled from the gateway reply in onActivityResult. They are then copied unchanged into the
	 * payment records of ConfirmPaymentTask, CancelPaymentTask and ReservationSubmitTask.
	 */
	String req_reference_number = "";
	String auth_code = "";
	String transaction_id = "";
	String decision = "";
	String req_profile_id = "";
	String req_transaction_uuid = "";
	String req_amount = "";
	String req_currency = "";
	String req_payment_method = "";
	String reason_code = "";
	String auth_amount = "";
	String auth_trans_ref_no = "";
	String auth_response = "";
	String auth_avs_code = "";
	String auth_avs_code_raw = "";
	String auth_cv_result = "";
	String auth_cv_result_raw = "";
	String message = "";
	/**
	 * PaymentToken, FREQ, NOI, amount and S_DATE carry the recurring-payment values from the
	 * gateway. ConfirmPaymentTask overwrites them before it builds its record, and
	 * CancelPaymentTask substitutes defaults where they are empty.
	 */
	String PaymentToken = "";
	String FREQ = "";
	String NOI = "";
	String amount = "";
	String S_DATE = "";
	/**
	 * Written only by ConfirmPaymentTask, which sets it to ""; read into the SI_STATUS element of
	 * the payment records.
	 */
	String status = "";
	/**
	 * Total parsed from totalAmountText by startPayment; reset to 0.00 just before each parse.
	 */
	double amt = 0.00;
	/**
	 * Static, so every instance of the activity shares it. onCreate clears it, and
	 * PaymentBackupTask appends one map per Results element of the backup reply.
	 */
	static ArrayList<HashMap<String, String>> backupResults = new ArrayList<HashMap<String, String>>();
	/**
	 * Static and shared like backupResults. It is cleared in onCreate and in
	 * ReservationSubmitTask.onPreExecute, filled by that task's doInBackground, and read by its
	 * onPostExecute to build the alert text.
	 */
	static ArrayList<HashMap<String, String>> messageList = new ArrayList<HashMap<String, String>>();
	/**
	 * Partner profile filled by PartnerDetailsTask from the Table1 rows. The fields stay unset
	 * until that reply has been parsed, and PaymentBackupTask copies many of them into the
	 * reservation log record.
	 */
	String partnerName, partnerArabicName, emiratesId, title, partnerType, emiratesExpiry, emiratesExpiryDisplay,
			passportNo, passportExpiry, passportExpiryDisplay, visaNo, visaExpiry, visaExpiryDisplay, tradeLicenseNo,
			tradeExpiry, tradeExpiryDisplay, socialExpiry, nationalityCode, preferredLanguageText, contactModeText,
			nationalityText, address1, address2, city, postalCode, mobileNo,
			emailId, homeNo, officeNo, faxNo, emergencyContactNo, emergencyContactName, country;
	LinearLayout checkboxLayout;
	TextView buildingText, rentalUnitLabel, yearlyAmountLabel, sizeSqftLabel, bedroomsLabel, reservAmountLabel, knowledgeDirhamLabel, reraFeesLabel;
	TextView innovationFeeLabel, totalAmountLabel, installmentsLabel;
	TextView rentalUnitText, yearlyAmountText, sizeSqftText, bedroomsText, reservAmountText, knowledgeDirhamText, reraFeesText;
	TextView InnovationFeeText, totalAmountText, installmentsText;
	/**
	 * Parsed from totalAmountText in onClick and sent as dAmount when a payment number is
	 * requested. Concatenating the double gives text such as "1250.0" for 1250.
	 */
	double paymentAmount;
	/**
	 * Toggled by the checkbox image; onClick refuses to start payment while it is false.
	 */
	boolean termsAccepted = false;
	protected Toolbar toolbar;
	/**
	 * Raw reply strings from invokeSoapService. blockResponse is written by both ReserveFeesTask
	 * and BookingBlockTask, so each of them reads its own reply only while no other task has
	 * overwritten it.
	 */
	Object resultObject, reservationResponse, blockResponse, tempResponse, partnerDetailsResponse;
	/**
	 * The unit attributes here are copied from the selected ListingDetails in onCreate. blockValue
	 * ("0", "1" or "2") decides what BookingBlockTask.onPostExecute does next. blockError holds
	 * the server's error text, and the three date/time strings are fixed once in onCreate.
	 */
	String roType = "", buildingNo = "", buildingName = "", rentalUnitNo = "", unitType = "", unitDesc = "", noOfRooms = "",
			unitPrice = "", measValue = "", loginMode = "", selectedType = "", descText = "",
			selectedId = "", propertyType = "", blockValue = "", blockError = "",
			currentDate = "", currentDateCompact = "", currentTime = "";
	/**
	 * Filled from the "rentalunit" intent extra; selectedPos indexes the unit this screen is
	 * about.
	 */
	ArrayList<ListingDetails> rentalUnits;
	private int selectedPos;
	/**
	 * Fee rows from ReserveFeesTask, kept in reply order; their positions decide which text view
	 * each value lands in.
	 */
	ArrayList<ListingDetails> feeItems;
	ArrayList<ListingDetails> selectedUnits;
	/**
	 * receiptPdf is the base64 PDF text from the reservation reply, decoded by openReceiptPdf;
	 * receiptNo is shown in the success dialog.
	 */
	String receiptPdf = "", receiptNo = "";
	/**
	 * Filled from PREF_LANG in the partner details and sent in the reservation log.
	 */
	String preferredLanguage = "";
	/**
	 * Further attributes of the selected unit, copied in onCreate and sent inside the
	 * ZESRV_LOG_RESERV record.
	 */
	String companyCode = "", utilityNumber = "", internalRefNo = "", objectNumber = "", accountText = "", serviceCode = "",
			gisInfo = "", meterText = "", currentUsage = "", currentUsageEn = "", currentUsageAr = "", unitDescAr = "",
			associatedFlatNo = "", blockName = "", measureUnit = "", serviceStatus = "", serviceStatusAr = "",
			functionalLocation = "", status2 = "", invalid = "", hotDeal = "", groupNameEn = "", groupCode = "",
			groupGisInfo = "", leaseCommissionAmount = "";
	/**
	 * Overwritten by openReceiptPdf before it is used to build the receipt file path.
	 */
	public String storageDirectoryPath = "/sdcard";
	/**
	 * Comes from the "tenantNumber" extra and is used as the partner id inside several request
	 * bodies. The SOAP header partner id is read separately from the TENANTNUMBER preference.
	 */
	String tenantNumber = "";

	public BookingPropertyDetails() {
	}

	/**
	 * Reports a declined or non-accepted gateway result to the server, then releases the booking
	 * block by running BookingBlockTask with blockValue "0".
	 */
	private class CancelPaymentTask extends AsyncTask<Void, Void, Object> {

		/**
		 * onPostExecute reads this field instead of the result parameter; doInBackground returns
		 * null in every case.
		 */
		String response = "";

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// Empty amounts become "0.00" and an empty start date becomes the yyyyMMdd date
				// before the record is built. These writes go to the activity fields, so any later
				// reader sees the defaults as well.
				if (auth_amount.equals(""))
					auth_amount = "0.00";
				if (req_amount.equals(""))
					req_amount = "0.00";
				if (amount.equals(""))
					amount = "0.00";
				if (S_DATE.equals(""))
					S_DATE = currentDateCompact;

				String paymentModeXML = "";
				// The loop body runs once, so paymentModeXML holds exactly one
				// ZESRV_CANCEL_PAYMENT record built from the gateway fields.
				for (int i = 0; i < 1; i++) {
					paymentModeXML += "<ZESRV_CANCEL_PAYMENT>"
							+ "<Partner>"
							+ preferences.getString(
									"TENANTNUMBER", "")
							+ "</Partner>"
							+ "<AuthTime></AuthTime>"
							+ "<AuthAmount>"
							+ auth_amount
							+ "</AuthAmount>"
							+ "<AuthCode>"
							+ auth_code
							+ "</AuthCode>"
							+ "<AuthTransRefNumber>"
							+ auth_trans_ref_no
							+ "</AuthTransRefNumber>"
							+ "<Decision>"
							+ decision
							+ "</Decision>"
							+ "<ReasonCode>"
							+ reason_code
							+ "</ReasonCode>"
							+ "<ReqAmount>"
							+ req_amount
							+ "</ReqAmount>"
							+ "<ReqCurrency>"
							+ req_currency
							+ "</ReqCurrency>"
							+ "<ReqPaymentMethod>"
							+ req_payment_method
							+ "</ReqPaymentMethod>"
							+ "<ReqProfileID>"
							+ req_profile_id
							+ "</ReqProfileID>"
							+ "<ReqRefNumber>"
							+ req_reference_number
							+ "</ReqRefNumber>"
							+ "<ReqTransUUID>"
							+ req_transaction_uuid
							+ "</ReqTransUUID>"
							+ "<TransactionID>"
							+ transaction_id
							+ "</TransactionID>"
							+ "<AuthAVSCode>"
							+ auth_avs_code
							+ "</AuthAVSCode>"
							+ "<AuthAVSRawCode>"
							+ auth_avs_code_raw
							+ "</AuthAVSRawCode>"
							+ "<AuthCVResult>"
							+ auth_cv_result
							+ "</AuthCVResult>"
							+ "<AuthCVResultRAW>"
							+ auth_cv_result_raw
							+ "</AuthCVResultRAW>"
							+ "<AuthResponse>"
							+ auth_response
							+ "</AuthResponse>"
							+ "<ReqRecurringAmount>"
							+ amount
							+ "</ReqRecurringAmount>"
							+ "<ReqRecurringFrequency>"
							+ FREQ
							+ "</ReqRecurringFrequency>"
							+ "<ReqRecurringStartDate>"
							+ S_DATE
							+ "</ReqRecurringStartDate>"
							+ "<ReqRecurringNoOfInstallments>"
							+ NOI
							+ "</ReqRecurringNoOfInstallments>"
							+ "<PaymentToken>"
							+ PaymentToken
							+ "</PaymentToken>"
							+ "<Message>"
							+ message
							+ "</Message>"
							+ "<ActualAmount>0.00</ActualAmount>"
							+ "<ActualSIAmount>0.00</ActualSIAmount>"
							+ "</ZESRV_CANCEL_PAYMENT>";
				}
					  String bodyParameters = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
	                        + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
	                        + "<soap:Header>"
							  +"<SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"
							  +"<Username>"+preferences.getString("USERNAME", "")+"</Username>"
							  +"<Password>"+preferences.getString("PASSWORD", "")+"</Password>"
							  +"<PartnerID>"+preferences.getString("TENANTNUMBER", "")+"</PartnerID>"
							  +"</SecuredWebServiceHeader>"
							  +"</soap:Header>"
						+ "<soap:Body>"
						+ "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">"

							+ "<sPartnerId>"
							+ preferences.getString("TENANTNUMBER", "")
							+ "</sPartnerId>"
							+ "<oPayment>"

							+ paymentModeXML

							+ "</oPayment>"
						+ "</SETSPFM_UPDATE_CANCELLED_REQUEST>"
						+ "</soap:Body>"
						+ "</soap:Envelope>";

					// Credentials and partner id come from the login preferences and are passed to
					// invokeSoapService as the inner elements of the secured header.
					String username=preferences.getString("USERNAME", "");
					String password=preferences.getString("PASSWORD", "");
					String partnerId=preferences.getString("TENANTNUMBER", "");
					String securedWebServiceHeader="<Username>"
						+username+
						"</Username>"
						+"<Password>"+
						password+"</Password>"
						+"<PartnerID>"+partnerId+"</PartnerID>";
					// bodyParm is the operation element actually sent: the partner id plus the
					// single cancel record inside oPayment.
					String bodyParm = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">"
							+ "<sPartnerId>"
							+ preferences.getString("TENANTNUMBER", "")
							+ "</sPartnerId>"
							+ "<oPayment>"
							+ paymentModeXML
							+ "</oPayment>"
							+ "</SETSPFM_UPDATE_CANCELLED_REQUEST>";
					// invokeSoapService returns the reply as text. An empty string is treated
					// below as a failed connection.
					response = WebServiceUtils.invokeSoapService(securedWebServiceHeader, bodyParm, BookingPropertyDetails.this);

				// A reply equal to "251" is not parsed. For any other reply the parsed document is
				// not kept, but if parseXml throws, the catch clears response and the user sees
				// the connection-failure dialog.
				if (!response.equals("251")) {
					XmlParser parser = new XmlParser();
					parser.parseXml(response);
				}

			} catch (Exception e) {
				// Clearing response makes onPostExecute treat any exception here exactly like an
				// empty reply.
				response = "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// A "251" reply ends the chain here with no dialog and no block update.
			if (response.equals("251")) {


			} else {
				if (response.length() != 0) {

					// blockValue "0" makes BookingBlockTask finish with the "Request is cancelled"
					// dialog once the block call succeeds.
					blockValue = "0";
					// Each follow-up network task is started only when an active network reports
					// connected; otherwise the user gets a dialog and the chain stops.
					ConnectivityManager cm = (ConnectivityManager) BookingPropertyDetails.this
							.getSystemService(BookingPropertyDetails.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						BookingBlockTask task = new BookingBlockTask();
						task.execute();
					} else {
						TouchIdDialogs.showDismissDialog(
								BookingPropertyDetails.this, "Network connection not found.", false);


					}
				} else
					TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this,
							"Unable to connect the server.Please try again after some time." , false);

			}
		}

	}

	/**
	 * Reports an accepted gateway payment to the server, then runs BookingBlockTask with
	 * blockValue "2", whose success starts ReservationSubmitTask.
	 */
	public class ConfirmPaymentTask extends AsyncTask<Void, Void, Object> {

		String response = "";

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// Resets the recurring-payment fields before building the record, so the
				// confirmation carries an empty token, amount "0.00" and a yyyy-MM-dd start date
				// whatever the gateway returned. ReservationSubmitTask later reads the same fields
				// and therefore sends these reset values too.
				PaymentToken = "";
				amount = "0.00";
				FREQ = "";
				S_DATE = currentDate;
				NOI = "";
				status = "";
				String paymentModeXML = "";
				// Runs once and builds a single ZESRV_OL_PAYMT record. Its time fields are fixed
				// at "00:00:00", whereas ReservationSubmitTask fills the same tags with
				// currentTime.
				for (int i = 0; i < 1; i++) {
					paymentModeXML += "<ZESRV_OL_PAYMT>"
							+ "<MANDT></MANDT>"
							+ "<PAYMT_REFNO>"
							+ req_reference_number
							+ "</PAYMT_REFNO>"
							+ "<PARTNER>"
							+ preferences.getString("TENANTNUMBER",
							"") + "</PARTNER>"
							+ "<TRANSACTION_ID>" + transaction_id + "</TRANSACTION_ID>"
							+ "<DECISION>" + decision + "</DECISION>"
							+ "<REQ_PROFILEID>" + req_profile_id + "</REQ_PROFILEID>"
							+ "<REQ_TXN_UUID>" + req_transaction_uuid + "</REQ_TXN_UUID>"
							+ "<REQ_AMOUNT>" + req_amount + "</REQ_AMOUNT>"
							+ "<REQ_CURRENCY>" + req_currency + "</REQ_CURRENCY>"
							+ "<REQ_PYMNT_METHOD>" + req_payment_method
							+ "</REQ_PYMNT_METHOD>"
							+ "<REASON_CODE>" + reason_code + "</REASON_CODE>"
							+ "<AUTH_AMOUNT>" + auth_amount + "</AUTH_AMOUNT>"
							+ "<AUTH_CODE>" + auth_code + "</AUTH_CODE>"
							+ "<AUTH_TXN_REFNO>" + auth_trans_ref_no + "</AUTH_TXN_REFNO>"
							+ "<AUTH_RESPONSE>" + auth_response + "</AUTH_RESPONSE>"
							+ "<AUTH_AVS_CODE>" + auth_avs_code + "</AUTH_AVS_CODE>"
							+ "<AUTH_AVS_CODE_RW>" + auth_avs_code_raw
							+ "</AUTH_AVS_CODE_RW>" + "<AUTH_CV_RESLT>"
							+ auth_cv_result + "</AUTH_CV_RESLT>"
							+ "<AUTH_CV_RESLT_RW>" + auth_cv_result_raw
							+ "</AUTH_CV_RESLT_RW>" + "<AUTH_TIME></AUTH_TIME>"
							+ "<SI_PAYMT_TOKEN>" + PaymentToken + "</SI_PAYMT_TOKEN>"
							+ "<SI_RECURR_AMT>" + amount + "</SI_RECURR_AMT>"
							+ "<SI_RECURR_FREQ>" + FREQ + "</SI_RECURR_FREQ>"
							+ "<SI_RECURR_SDATE>" + S_DATE + "</SI_RECURR_SDATE>"
							+ "<SI_RECURR_NOI>" + NOI + "</SI_RECURR_NOI>"
							+ "<SI_STATUS>" + status + "</SI_STATUS>"
							+ "<MESSAGE>" + message + "</MESSAGE>"
							+ "<CREATE_ON>" + currentDate + "</CREATE_ON>"
							+ "<CREATE_AT>00:00:00</CREATE_AT>"
							+ "<CREATE_BY></CREATE_BY>"
							+ "<CHANGED_ON>" + currentDate + "</CHANGED_ON>"
							+ "<CHANGED_AT>00:00:00</CHANGED_AT>"
							+ "<CHANGED_BY></CHANGED_BY>"
							+ "<DELETED_X></DELETED_X>"
							+ "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>"
							+ "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>"
							+ "<SPOOL_REF_NO>0</SPOOL_REF_NO>"
							+ "<REPROCESSED_ON>" + currentDate  + "</REPROCESSED_ON>"
							+ "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>"
							+ "<REPROCESSED_BY></REPROCESSED_BY>"
							+ "<CRM_SR_NO></CRM_SR_NO>"
							+ "</ZESRV_OL_PAYMT>";
				}
				  String bodyParameters = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
	                        + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
	                        + "<soap:Header>"
							  +"<SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"
							  +"<Username>"+preferences.getString("USERNAME", "")+"</Username>"
							  +"<Password>"+preferences.getString("PASSWORD", "")+"</Password>"
							  +"<PartnerID>"+preferences.getString("TENANTNUMBER", "")+"</PartnerID>"
							  +"</SecuredWebServiceHeader>"
							  +"</soap:Header>"
						+ "<soap:Body>"
						+ "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\">"
							+ "<sPartnerId>"
							+ preferences.getString("TENANTNUMBER","")
							+ "</sPartnerId>"
							+ "<oPayment>"

							+ paymentModeXML
							+ "</oPayment>"
						+ "</SETSPFM_UPDATE_PAYMENT_CONFIRM>"
						+ "</soap:Body>"
						+ "</soap:Envelope>";

					String username=preferences.getString("USERNAME", "");
					String password=preferences.getString("PASSWORD", "");
					String partnerId=preferences.getString("TENANTNUMBER", "");
					String securedWebServiceHeader="<Username>"
						+username+
						"</Username>"
						+"<Password>"+
						password+"</Password>"
						+"<PartnerID>"+partnerId+"</PartnerID>";
					String bodyParm = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\">"
							+ "<sPartnerId>"
							+ preferences.getString("TENANTNUMBER", "")
							+ "</sPartnerId>"
							+ "<oPayment>"
							+ paymentModeXML
							+ "</oPayment>"
							+ "</SETSPFM_UPDATE_PAYMENT_CONFIRM>";
					// Same call pattern as the cancel task: header fields from preferences and the
					// confirm operation element as the body.
					response = WebServiceUtils.invokeSoapService(securedWebServiceHeader, bodyParm, BookingPropertyDetails.this);

				// As in the cancel task, only a parse exception affects the outcome; it clears
				// response through the catch below.
				if (!response.equals("251")) {
					XmlParser parser = new XmlParser();
					parser.parseXml(response);
				}

			} catch (Exception e) {
				response = "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			if (response.equals("251")) {


			} else {
				if (response.length() != 0) {

					// blockValue "2" tells BookingBlockTask.onPostExecute to submit the
					// reservation next.
					blockValue = "2";
					ConnectivityManager cm = (ConnectivityManager) BookingPropertyDetails.this
							.getSystemService(BookingPropertyDetails.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						BookingBlockTask task = new BookingBlockTask();
						task.execute();
					} else {

						TouchIdDialogs.showDismissDialog(
								BookingPropertyDetails.this, "Network connection not found.", false);

					}
				} else

					TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this,
							"Unable to connect the server.Please try again after some time." , false);

			}
		}

	}

	/**
	 * Sends the current blockValue for the selected property and routes to the next step of the
	 * booking chain when the server accepts it.
	 */
	public class BookingBlockTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String username = preferences.getString("USERNAME", "");
				String password = preferences.getString("PASSWORD", "");
				String partnerId = preferences.getString("TENANTNUMBER", "");

				String securedWebServiceHeader = "<Username>"
						+ username +
						"</Username>"
						+ "<Password>" +
						password + "</Password>"
						+ "<PartnerID>" + partnerId + "</PartnerID>";
				// The body carries the property type from the "key" extra, the selected id and
				// blockValue.
				String bodyParm = "<SetMS_UpdatePropertyBookingBlock xmlns=\"http://tempuri.org/\">"
						+ "<sPrType>"
						+ propertyType
						+ "</sPrType>"
						+ "<sPropId>"
						+ selectedId
						+ "</sPropId>" + "<sBlockValue>" + blockValue +"</sBlockValue>"
						+ "</SetMS_UpdatePropertyBookingBlock>";
				// Stored in the shared blockResponse field, which ReserveFeesTask also writes.
				blockResponse = WebServiceUtils.invokeSoapService(securedWebServiceHeader,bodyParm,BookingPropertyDetails.this);


				if (!blockResponse.toString().equals("251")) {
					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(blockResponse.toString());
					doc.getElementsByTagName("SetMS_UpdatePropertyBookingBlockResult");
					NodeList errorNodes = doc.getElementsByTagName("Error");
					// Takes ErrorMsg from the first Error element, or "" when there is none. On a
					// "251" reply this line is skipped, so blockError keeps whatever an earlier
					// run left in it.
					blockError = errorNodes.getLength() == 0 ? "" : parser.getChildText((Element) errorNodes.item(0), "ErrorMsg");

				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Dismisses the dialog this task's onPreExecute stored, unless another task has
			// replaced the field since.
			if(progressDialog != null)
				progressDialog.dismiss();


			// Connectivity is read once here and reused by both branches that start further work.
			ConnectivityManager cm = (ConnectivityManager) BookingPropertyDetails.this.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			// An empty reply means the call failed, so no branch of the booking chain runs.
			if (blockResponse.toString().equals("")) {

				TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking@Unable to connect the server."
							+ "Please try again after some time.", false);

			} else if (!blockError.equals("")) {
				// A server error message stops the chain, and blockValue is left as it was.
				TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking@" + blockError, false);
			} else {
				// Example routes: PaymentBackupTask sets "1", which leads to startPayment;
				// ConfirmPaymentTask sets "2", which leads to ReservationSubmitTask;
				// CancelPaymentTask sets "0", which leads to the cancellation dialog. Any other
				// value matches no case and nothing further happens.
				switch (blockValue) {

				case "2":
					if (info != null && info.isConnected()) {
						new ReservationSubmitTask().execute();
					} else {
						TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Network connection not found.", false);
					}
					break;
				case "1":
					if (info != null && info.isConnected()) {
						startPayment();
					} else {
						TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking@NetworkConnection not available.", false);
					}
					break;
				case "0":
					TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking@Request is cancelled." , false);
					break;
				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// The Material alert theme exists only from API 21, so older devices get the default
			// ProgressDialog theme.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				progressDialog = new ProgressDialog(BookingPropertyDetails.this);
			else
				progressDialog = new ProgressDialog(BookingPropertyDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			progressDialog.setMessage(getString(R.string.plzWait)+"");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	/**
	 * Loads the tenant's profile into the partner fields that PaymentBackupTask later copies into
	 * the reservation log.
	 */
	public class PartnerDetailsTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String username = preferences.getString("USERNAME", "");
				String password = preferences.getString("PASSWORD", "");
				String partnerId = preferences.getString("TENANTNUMBER", "");

				String securedWebServiceHeader = "<Username>"
						+ username +
						"</Username>"
						+ "<Password>" +
						password + "</Password>"
						+ "<PartnerID>" + partnerId + "</PartnerID>";
				// Asks for the details of tenantNumber, taken from the intent extra, not from the
				// header's preference value.
				String bodyParm = "<GetSPFM_PartnerDetails xmlns=\"http://tempuri.org/\">"
						+ "<sPartnerID>"
						+ tenantNumber
						+ "</sPartnerID>"
						+ "</GetSPFM_PartnerDetails>";
				partnerDetailsResponse = WebServiceUtils.invokeSoapService(securedWebServiceHeader,bodyParm,BookingPropertyDetails.this);



				if (!partnerDetailsResponse.toString().equals("251")) {
					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(partnerDetailsResponse
							.toString());
					// Each Table1 row overwrites the same fields, so with several rows the last
					// one wins. With no rows the fields keep their previous values.
					NodeList paymentList = doc.getElementsByTagName("Table1");
					ArrayList<ListingDetails> itemList = new ArrayList<ListingDetails>();
					if (paymentList.getLength() != 0) {
						for (int j = 0; j < paymentList.getLength(); j++) {
							Element e = (Element) paymentList.item(j);
							partnerName = parser.getChildText(e, "BP_NAME");
							partnerArabicName = parser.getChildText(e, "ARABIC_NAME");
							emiratesId = parser.getChildText(e, "EMIRATES_NO");
							title = parser.getChildText(e, "TITLE_MEDI");
							partnerType = parser.getChildText(e, "TYPE");
							emiratesExpiry = parser.getChildText(e, "EMIRATES_EXP_DATE");
							// The display variants receive the same raw date text as their plain
							// counterparts; no formatting is applied here.
							emiratesExpiryDisplay = parser.getChildText(e, "EMIRATES_EXP_DATE");
							passportNo = parser.getChildText(e, "PASSPORT_NO");
							passportExpiry = parser.getChildText(e, "PASSPORT_EXP_DATE");
							passportExpiryDisplay = parser.getChildText(e, "PASSPORT_EXP_DATE");
							visaNo = parser.getChildText(e, "VISA_NO");
							visaExpiry = parser.getChildText(e, "VISA_EXP_DATE");
							visaExpiryDisplay = parser.getChildText(e, "VISA_EXP_DATE");
							tradeLicenseNo = parser.getChildText(e, "TRADE_NO");
							tradeExpiry = parser.getChildText(e, "TRADE_EXP_DATE");
							tradeExpiryDisplay = parser.getChildText(e, "TRADE_EXP_DATE");
							socialExpiry = parser.getChildText(e, "SOCIAL_EXP_DATE");
							nationalityText = parser.getChildText(e, "NATIO_TEXT");
							country = parser.getChildText(e, "COUNTRY");
							nationalityCode = parser.getChildText(e, "NATIONALITY");
							preferredLanguageText = parser.getChildText(e, "PREF_LANG_TEXT");
							contactModeText = parser.getChildText(e, "CONT_MODE_TEXT");
							preferredLanguage = parser.getChildText(e, "PREF_LANG");
							address1 = parser.getChildText(e, "ADDRESS1");
							address2 = parser.getChildText(e, "ADDRESS2");
							city = parser.getChildText(e, "CITY");
							postalCode = parser.getChildText(e, "POSTAL_CODE");
							mobileNo = parser.getChildText(e, "MOBILE_NO");
							emailId = parser.getChildText(e, "EMAIL_ID");
							homeNo = parser.getChildText(e, "HOME_NO");
							officeNo = parser.getChildText(e, "OFFICE_NO");
							faxNo = parser.getChildText(e, "FAX_NO");
							emergencyContactNo = parser.getChildText(e, "EMER_CONT_NO");
							emergencyContactName = parser.getChildText(e, "ZZEMER_CONT_NM");


						}

					}

				}

			} catch (Exception e) {
				// The returned resultObject is not used by onPostExecute; this assignment only
				// marks the failure.
				resultObject = "";
			}

			return resultObject;

		}

		@Override
		protected void onPostExecute(Object result) {
			// The error dialog appears only while partnerDialog is still showing and the reply is
			// empty; a "251" reply closes the dialog silently.
			if(partnerDialog != null && partnerDialog.isShowing()) {
				partnerDialog.dismiss();
				if (!partnerDetailsResponse.toString().equals("251")
						&& partnerDetailsResponse.toString().length() == 0)
					TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this,
							"Profile@Unable to connect the server."
									+ "Please try again after some time."
							, false);
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				partnerDialog = new ProgressDialog(BookingPropertyDetails.this);
			else
				partnerDialog = new ProgressDialog(BookingPropertyDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			partnerDialog.setMessage(getString(R.string.plzWait));
			partnerDialog.setCancelable(false);
			partnerDialog.show();
			// Cleared here so a value from an earlier task does not stand in for this run's
			// result.
			resultObject = "";
		}

	}

	/**
	 * Generates a payment reference, then stores a backup of the reservation under it. On success
	 * it blocks the property with blockValue "1", which leads to startPayment.
	 */
	public class PaymentBackupTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Per-task state read by onPostExecute: backupresponse is the backup reply text, and
		 * failmsg is the last server error message.
		 */
		String backupresponse = "", failmsg = "";
		NodeList indexlist;

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// Reset first so onPostExecute does not read a reply left over from an earlier
				// run.
				resultObject = "";
				tempResponse = "";
				String username = preferences.getString("USERNAME", "");
				String password = preferences.getString("PASSWORD", "");
				String partnerId = preferences.getString("TENANTNUMBER", "");
				String securedWebServiceHeader = "<Username>"
						+ username +
						"</Username>"
						+ "<Password>" +
						password + "</Password>"
						+ "<PartnerID>" + partnerId + "</PartnerID>";
				// Requests a new payment number for tenantNumber in AED for paymentAmount, for
				// example "<dAmount>1250.0</dAmount>" for a total of 1250.
				String bodyParameters = "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\">"
						+ "<sPartner>"
						+ tenantNumber
						+ "</sPartner>"
						+ "<sCurrency>" + "AED" + "</sCurrency>"
						+ "<dAmount>" +  paymentAmount + "</dAmount>"
						+ "</GETSPFM_PM_PAYMENT_NO_GENERATE>";
				resultObject = WebServiceUtils.invokeSoapService(securedWebServiceHeader, bodyParameters, BookingPropertyDetails.this);



				// On a "251" reply both parsing and the backup call are skipped, so backupresponse
				// stays "" and onPostExecute only dismisses the dialog.
				if (!resultObject.toString().equals("251")) {
					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(resultObject.toString());
					NodeList nl = null;
					nl = doc.getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");

					// If several response elements exist, paymentRefNo ends up with the result
					// text of the last one.
					if(nl != null && nl.getLength()!=0){
						for(int i=0;i<nl.getLength();i++){
							Element el = (Element) nl.item(i);
							paymentRefNo = parser.getChildText(el, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");

						}
					}

					backupresponse = "";
					String paymentModeXML = "";
					for (int i = 0; i < 1; i++) {
						// Single reservation log record. Partner values come from
						// PartnerDetailsTask, unit values come from onCreate, and every row is
						// keyed by the new paymentRefNo.
						paymentModeXML += "<ZESRV_LOG_RESERV>"
								+ "<Mandt></Mandt>"
								+ "<PAYMT_REFNO>"
								+ paymentRefNo
								+ "</PAYMT_REFNO>"
								+ "<NAME_FIRST>"
								+ partnerName
								+ "</NAME_FIRST>"
								+ "<NAME_LAST></NAME_LAST>"
								+ "<NAME_ORG></NAME_ORG>"
								+ "<MOBILE>"
								+ mobileNo
								+ "</MOBILE>"
								+ "<EMAIL>"
								+ emailId
								+ "</EMAIL>"
								+ "<HOME_NO>"
								+ homeNo
								+ "</HOME_NO>"
								+ "<OFFICE_NO>"
								+ officeNo
								+ "</OFFICE_NO>"
								+ "<FAX_NO>"
								+ faxNo
								+ "</FAX_NO>"
								+ "<CONTACT_NAME>"
								+ partnerName
								+ "</CONTACT_NAME>"
								+ "<PREF_LANG>"
								+ preferredLanguage
								+ "</PREF_LANG>"
								+ "<CONTACT_MODE>"
								+ contactModeText
								+ "</CONTACT_MODE>"
								+ "<NATIONALITY>"
								+ nationalityCode
								+ "</NATIONALITY>"
								+ "<ADDRESS1>"
								+ address1
								+ "</ADDRESS1>"
								+ "<ADDRESS2>"
								+ address2
								+ "</ADDRESS2>"
								+ "<CITY>"
								+ city
								+ "</CITY>"
								+ "<PO_BOX>"
								+ postalCode
								+ "</PO_BOX>"
								+ "<COUNTRY>"
								+ country
								+ "</COUNTRY>"
								+ "<EMIRATES_ID>"
								+ emiratesId
								+ "</EMIRATES_ID>"
								+ "<TRADE_LICENSE>"
								+ tradeLicenseNo
								+ "</TRADE_LICENSE>"
								+ "<PASSPORT>"
								+ passportNo
								+ "</PASSPORT>"
								+ "<PASSPORT_EXP_DATE>"
								+ passportExpiry
								+ "</PASSPORT_EXP_DATE>"
								+ "<VISA>"
								+ visaNo
								+ "</VISA>"
								+ "<VISA_EXP_DATE>"
								+ visaExpiry
								+ "</VISA_EXP_DATE>"
								+ "<RO_TYPE>"
								+ roType
								+ "</RO_TYPE>"
								+ "<INTRENO>"
								+ internalRefNo
								+ "</INTRENO>"
								+ "<OBJNR>"
								+ objectNumber
								+ "</OBJNR>"
								+ "<BUKRS>"
								+ companyCode
								+ "</BUKRS>"
								+ "<SWENR>"
								+ utilityNumber
								+ "</SWENR>"
								+ "<XWETEXT>"
								+ buildingName
								+ "</XWETEXT>"
								+ "<SGENR>"
								+ buildingNo
								+ "</SGENR>"
								+ "<XGETXT>"
								+ accountText
								+ "</XGETXT>"
								+ "<SMENR>"
								+ serviceCode
								+ "</SMENR>"
								+ "<ZZGIS_INFO>" + gisInfo + "</ZZGIS_INFO>"
								+ "<XMETXT>"
								+ meterText
								+ "</XMETXT>"
								+ "<ZZCURR_USAGE>" + currentUsage + "</ZZCURR_USAGE>"
								+ "<ZZCURR_USAGE_EN>" + currentUsageEn + "</ZZCURR_USAGE_EN>"
								+ "<ZZCURR_USAGE_AR>" + currentUsageAr + "</ZZCURR_USAGE_AR>"
								+ "<ZZFL_UNIT_NO>" + rentalUnitNo + "</ZZFL_UNIT_NO>"
								+ "<ZZUNIT_TYPE>" + unitType + "</ZZUNIT_TYPE>"
								+ "<UNIT_DESC>" + unitDesc + "</UNIT_DESC>"
								+ "<UNIT_DESC_AR>" + unitDescAr + "</UNIT_DESC_AR>"
								+ "<NO_ROOMS>" + noOfRooms + "</NO_ROOMS>"
								+ "<ZZASSO_FLAT_NO>" + associatedFlatNo + "</ZZASSO_FLAT_NO>"
								+ "<ZZBLOCK_NAM>" + blockName + "</ZZBLOCK_NAM>"
								+ "<UNITPRICE>" + unitPrice + "</UNITPRICE>"
								+ "<MEASVALUE>" + measValue + "</MEASVALUE>"
								+ "<MEASUNIT>" + measureUnit + "</MEASUNIT>"
								+ "<TPLNR>" + functionalLocation + "</TPLNR>"
								+ "<STAT>" + status2 + "</STAT>"
								+ "<ESRV_STAT>" + serviceStatus + "</ESRV_STAT>"
								+ "<ESRV_STAT_AR>" + serviceStatusAr + "</ESRV_STAT_AR>"
								+ "<GRP_SGENR>" + groupCode + "</GRP_SGENR>"
								+ "<GRP_NAM_EN>" + groupNameEn + "</GRP_NAM_EN>"
								+ "<GRP_NAM_AR>" + groupNameEn + "</GRP_NAM_AR>"
								+ "<GRP_GIS_INFO>" + groupGisInfo + "</GRP_GIS_INFO>"
								+ "<INVALID>" + invalid + "</INVALID>"
								+ "<HOT_DEAL>" + hotDeal + "</HOT_DEAL>"
								+ "<LEASE_COMMISSION_AMT>" + leaseCommissionAmount + "</LEASE_COMMISSION_AMT>"
								+ "</ZESRV_LOG_RESERV>";
					}

					// Log header keyed by the same reference; start, end, created and changed
					// dates all use currentDate, with currentTime as the time.
					String paymentModeXML1 = "";
					for (int i = 0; i < 1; i++) {
						paymentModeXML1 += "<ZESRV_LOG_HEADER>"
								+ "<Mandt></Mandt>"
								+ "<PaymtRefno>" + paymentRefNo+ "</PaymtRefno>"
								+ "<Partner>" + preferences.getString("TENANTNUMBER","") + "</Partner>"
								+ "<ContractNo></ContractNo>"
								+ "<ProcessID></ProcessID>"
								+ "<StartDate>" + currentDate + "</StartDate>"
								+ "<EndDate>" + currentDate + "</EndDate>"
								+ "<BuildingNo></BuildingNo>"
								+ "<LandNo></LandNo>"
								+ "<PlotNo></PlotNo>"
								+ "<SubUnitNo></SubUnitNo>"
								+ "<LeaseAmount>0.00</LeaseAmount>"
								+ "<ArchieveFlag></ArchieveFlag>"
								+ "<CreatedBy></CreatedBy>"
								+ "<CreatedOn>" + currentDate + "</CreatedOn>"
								+ "<CreatedAt>" + currentTime + "</CreatedAt>"
								+ "<ChangedBy></ChangedBy>"
								+ "<ChangedOn>" + currentDate + "</ChangedOn>"
								+ "<ChangedAt>" + currentTime + "</ChangedAt>"
								+ "<SubLeaseText></SubLeaseText>"
								+ "<SubLeaseRemarks></SubLeaseRemarks>"
								+ "</ZESRV_LOG_HEADER>";
					}

					String paymentModeXML2 = "";
					for (int i = 0; i < 1; i++) {
						// The address, file-list, payment-mode, cheque and non-contract sections
						// below are single rows of empty or fixed values. Only the reference
						// number and currentDate vary between runs.
						paymentModeXML2 += "<ZESRV_COMM_ADDRESS>"
								+ "<AddressType></AddressType>"
								+ "<BranchCode></BranchCode>"
								+ "<NameInPassport></NameInPassport>"
								+ "<Address1></Address1>"
								+ "<Address2></Address2>"
								+ "<City></City>"
								+ "<PostalCode></PostalCode>"
								+ "<PhoneNumber></PhoneNumber>"
								+ "<WorkingHrs></WorkingHrs>"
								+ "<LocationMapURL></LocationMapURL>"
								+ "</ZESRV_COMM_ADDRESS>";
					}

					String paymentModeXML3 = "";
					for (int i = 0; i < 1; i++) {
						paymentModeXML3 += "<ZESRV_LOG_SRINFO>"
								+ "<Mandt></Mandt>"
								+ "<PaymtRefno>" + paymentRefNo + "</PaymtRefno>"
								+ "<RequestNo></RequestNo>"
								+ "<ContractNo></ContractNo>"
								+ "<ProcessType></ProcessType>"
								+ "<ProcessTypeDesc></ProcessTypeDesc>"
								+ "<CategoryCode></CategoryCode>"
								+ "<CategoryDesc></CategoryDesc>"
								+ "<SubCategoryCode></SubCategoryCode>"
								+ "<SubCategoryDesc></SubCategoryDesc>"
								+ "<BuildingNo>" + buildingNo + "</BuildingNo>"
								+ "<RentalUnit>" + rentalUnitNo + "</RentalUnit>"
								+ "<LandNo></LandNo>"
								+ "<DMPlotNo></DMPlotNo>"
								+ "<SubUnitNo></SubUnitNo>"
								+ "<MobileNo></MobileNo>"
								+ "<CallerNo></CallerNo>"
								+ "</ZESRV_LOG_SRINFO>";
					}

					String paymentModeXML4 = "";
					for (int i = 0; i < 1; i++) {
						paymentModeXML4 += "<ZESRV_SR_FILE_LIST>"
								+ "<fileName></fileName>"
								+ "<fileType></fileType>"
								+ "<fileSize></fileSize>"
								+ "<FileContent></FileContent>"
								+ "<DocuName></DocuName>"
								+ "<FileIndicator>I</FileIndicator>"
								+ "<ContractNo></ContractNo>"
								+ "<UnitNo></UnitNo>"
								+ "<FileNameText></FileNameText>"
								+ "</ZESRV_SR_FILE_LIST>";
					}


					String paymentModeXML5 = "";
					for (int i = 0; i < 1; i++) {
						paymentModeXML5 += "<ZESRV_CONTRACT_RENEW_PAYMODE_T>"
								+ "<ContractNo></ContractNo>"
								+ "<Installments>1</Installments>"
								+ "<PaymentType>CA</PaymentType>"
								+ "<PaymentStatus></PaymentStatus>"
								+ "<PaymentDueDate>" + currentDate + "</PaymentDueDate>"
								+ "<ProposedDate>" + currentDate + "</ProposedDate>"
								+ "<Amount>0.00</Amount>"
								+ "<ReadOnlyFlag></ReadOnlyFlag>"
								+ "<ProposedReadOnlyFlag></ProposedReadOnlyFlag>"
								+ "<PaymentTypetemp></PaymentTypetemp>"
								+ "<CellVariant></CellVariant>"
								+ "<PaymentTypeCaCq></PaymentTypeCaCq>"
								+ "<PaymentTypeReadOnly></PaymentTypeReadOnly>"
								+ "</ZESRV_CONTRACT_RENEW_PAYMODE_T>";
					}

					String paymentModeXML6 = "";
					for (int i = 0; i < 1; i++) {
						paymentModeXML6 += "<ZESRV_LOG_CHEQUE_T>"
								+ "<Mandt></Mandt>"
								+ "<PaymentRefNo>" + paymentRefNo +   "</PaymentRefNo>"
								+ "<InternalNo>0</InternalNo>"
								+ "<ChqNo></ChqNo>"
								+ "<BankAccNo>0</BankAccNo>"
								+ "<RouteNo>0</RouteNo>"
								+ "<BankName></BankName>"
								+ "<ChqDate>" + currentDate + "</ChqDate>"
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


					String paymentModeXML7 = "";
					for (int i = 0; i < 1; i++) {
						paymentModeXML7 += "<ZESRV_LOG_NC_PAY>"
								+ "<Mandt></Mandt>"
								+ "<PaymtRefno>" + paymentRefNo + "</PaymtRefno>"
								+ "<AccountDocNo></AccountDocNo>"
								+ "<FiscalYear>0</FiscalYear>"
								+ "<DocumentType></DocumentType>"
								+ "<PostingDate>" + currentDate + "</PostingDate>"
								+ "<BaseLineDate>" + currentDate + "</BaseLineDate>"
								+ "<Type></Type>"
								+ "<Amount>0.00</Amount>"
								+ "</ZESRV_LOG_NC_PAY>";
					}

				  // Sends the eight sections in this order: oLogHeader, oReserve, oAddress,
				  // oSRinfo, oSRFileList, oPayment, oCheques and oNonContract. Note that the
				  // reserve record built first goes into oReserve, not the first slot.
				  String bodyParm = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">"
							+ "<sPartnerId>"
							+ tenantNumber
							+ "</sPartnerId>"
							+ "<oLogHeader>"

							+ paymentModeXML1

							+ "</oLogHeader>"
							+ "<oReserve>"

							+ paymentModeXML
							+ "</oReserve>"

							+ "<oAddress>"
							+ paymentModeXML2
							+ "</oAddress>"


							+ "<oSRinfo>"
							+ paymentModeXML3
							+ "</oSRinfo>"

							+ "<oSRFileList>"
							+ paymentModeXML4
							+ "</oSRFileList>"

							+ "<oPayment>"
							+ paymentModeXML5
							+ "</oPayment>"

							+ "<oCheques>"
							+ paymentModeXML6
							+ "</oCheques>"

							+ "<oNonContract>"
							+ paymentModeXML7
							+ "</oNonContract>"

							+ "</SETSPFM_CREATE_BACKUP>";
					backupresponse = WebServiceUtils.invokeSoapService(securedWebServiceHeader, bodyParm, BookingPropertyDetails.this);


					// A "251" backup reply is not parsed and leaves failmsg as "". Because the
					// string is non-empty, onPostExecute still proceeds to block with "1".
					if (!backupresponse.equals("251")) {
						XmlParser parser1 = new XmlParser();
						Document doc1 = parser1.parseXml(backupresponse);
						NodeList nl1 = doc1
								.getElementsByTagName("Results");
						HashMap<String, String> map;
						// Each Results element becomes a map of thirteen keys appended to the
						// static backupResults. Maps accumulate across runs until onCreate clears
						// the list.
						if(nl1 != null && nl1.getLength()!=0){
							for(int i=0; i<nl1.getLength(); i++){
								map = new HashMap<>();
								Element el = (Element) nl1.item(i);
								map.put("ID",
										parser1.getChildText(el, "ID"));
								map.put("NUMBER",
										parser1.getChildText(el, "NUMBER"));
								map.put("MESSAGE",
										parser1.getChildText(el, "MESSAGE"));
								map.put("LOG_NO",
										parser1.getChildText(el, "LOG_NO"));
								map.put("LOG_MSG_NO",
										parser1.getChildText(el, "LOG_MSG_NO"));
								map.put("MESSAGE_V1",
										parser1.getChildText(el, "MESSAGE_V1"));
								map.put("MESSAGE_V2",
										parser1.getChildText(el, "MESSAGE_V2"));
								map.put("MESSAGE_V3",
										parser1.getChildText(el, "MESSAGE_V3"));
								map.put("MESSAGE_V4",
										parser1.getChildText(el, "MESSAGE_V4"));
								map.put("PARAMETER",
										parser1.getChildText(el, "PARAMETER"));
								map.put("ROW",
										parser1.getChildText(el, "ROW"));
								map.put("FIELD",
										parser1.getChildText(el, "FIELD"));
								map.put("SYSTEM",
										parser1.getChildText(el, "SYSTEM"));
								backupResults.add(map);

							}
						}

						// When several Error elements exist, failmsg keeps the ErrorMsg of the
						// last one.
						indexlist = doc1.getElementsByTagName("Error");
						if(indexlist.getLength() != 0){
							for(int k=0;k<indexlist.getLength();k++){
								Element el = (Element) indexlist.item(k);
								failmsg = parser1.getChildText(el, "ErrorMsg");
							}
						}

					}
				}
			}catch(Exception e){
				e.getMessage();
				// Any exception empties backupresponse, so onPostExecute shows nothing beyond
				// closing the progress dialog.
				backupresponse = "";
			}
			return null;
	}


		@Override
		protected void onPostExecute(Object result) {
			if(backupDialog != null && backupDialog.isShowing())
				backupDialog.dismiss();

			if (!resultObject.equals("251")) {
				backupresponse.equals("251");
			}

			// Worked outcomes: a non-empty reply with no error sets "1" and blocks the property; a
			// reply with error text sets "0" and shows that text followed by ".". An empty reply
			// does nothing.
			if (backupresponse.length() != 0) {


				if(failmsg.equals("")) {
					blockValue = "1";
					ConnectivityManager cm = (ConnectivityManager) BookingPropertyDetails.this
							.getSystemService(BookingPropertyDetails.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						BookingBlockTask task = new BookingBlockTask();
						task.execute();
					} else {

						TouchIdDialogs.showDismissDialog(
								BookingPropertyDetails.this, "Network connection not found.", false);

					}
				}else{
					// Only records "0" here and shows the message; no block request is sent on
					// this path.
					blockValue = "0";
					TouchIdDialogs.showDismissDialog(
							BookingPropertyDetails.this, failmsg + ".", false);

				}

			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				backupDialog = new ProgressDialog(BookingPropertyDetails.this);
			else
				backupDialog = new ProgressDialog(BookingPropertyDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			backupDialog.setMessage(getString(R.string.plzWait));
			backupDialog.setCancelable(false);
			backupDialog.show();
			// Clearing paymentRefNo means a failed number request leaves it empty, and
			// startPayment then does nothing.
			paymentRefNo = "";
			backupresponse = "";
		}

	}


	/**
	 * Submits the reservation for the confirmed payment and shows either the server messages or
	 * the receipt number, each dialog leading to openReceiptPdf.
	 */
	public class ReservationSubmitTask extends AsyncTask<Void, Void, Object> {


		@Override
		protected Object doInBackground(Void... params) {
			try {


				String paymentModeXML = "";
				for (int i = 0; i < 1; i++) {
					// Same record layout as ConfirmPaymentTask, but the time tags carry
					// currentTime. It reads the gateway fields after ConfirmPaymentTask has reset
					// the recurring ones.
					paymentModeXML += "<ZESRV_OL_PAYMT>"
							+ "<MANDT></MANDT>"
							+ "<PAYMT_REFNO>"
							+ req_reference_number
							+ "</PAYMT_REFNO>"
							+ "<PARTNER>"
							+ preferences.getString("TENANTNUMBER",
							"") + "</PARTNER>"
							+ "<TRANSACTION_ID>" + transaction_id + "</TRANSACTION_ID>"
							+ "<DECISION>" + decision + "</DECISION>"
							+ "<REQ_PROFILEID>" + req_profile_id + "</REQ_PROFILEID>"
							+ "<REQ_TXN_UUID>" + req_transaction_uuid + "</REQ_TXN_UUID>"
							+ "<REQ_AMOUNT>" + req_amount + "</REQ_AMOUNT>"
							+ "<REQ_CURRENCY>" + req_currency + "</REQ_CURRENCY>"
							+ "<REQ_PYMNT_METHOD>" + req_payment_method
							+ "</REQ_PYMNT_METHOD>"
							+ "<REASON_CODE>" + reason_code + "</REASON_CODE>"
							+ "<AUTH_AMOUNT>" + auth_amount + "</AUTH_AMOUNT>"
							+ "<AUTH_CODE>" + auth_code + "</AUTH_CODE>"
							+ "<AUTH_TXN_REFNO>" + auth_trans_ref_no + "</AUTH_TXN_REFNO>"
							+ "<AUTH_RESPONSE>" + auth_response + "</AUTH_RESPONSE>"
							+ "<AUTH_AVS_CODE>" + auth_avs_code + "</AUTH_AVS_CODE>"
							+ "<AUTH_AVS_CODE_RW>" + auth_avs_code_raw
							+ "</AUTH_AVS_CODE_RW>" + "<AUTH_CV_RESLT>"
							+ auth_cv_result + "</AUTH_CV_RESLT>"
							+ "<AUTH_CV_RESLT_RW>" + auth_cv_result_raw
							+ "</AUTH_CV_RESLT_RW>" + "<AUTH_TIME></AUTH_TIME>"
							+ "<SI_PAYMT_TOKEN>" + PaymentToken + "</SI_PAYMT_TOKEN>"
							+ "<SI_RECURR_AMT>" + amount + "</SI_RECURR_AMT>"
							+ "<SI_RECURR_FREQ>" + FREQ + "</SI_RECURR_FREQ>"
							+ "<SI_RECURR_SDATE>" + S_DATE + "</SI_RECURR_SDATE>"
							+ "<SI_RECURR_NOI>" + NOI + "</SI_RECURR_NOI>"
							+ "<SI_STATUS>" + status + "</SI_STATUS>"
							+ "<MESSAGE>" + message + "</MESSAGE>"
							+ "<CREATE_ON>" + currentDate + "</CREATE_ON>"
							+ "<CREATE_AT>" + currentTime + "</CREATE_AT>"
							+ "<CREATE_BY></CREATE_BY>"
							+ "<CHANGED_ON>" + currentDate + "</CHANGED_ON>"
							+ "<CHANGED_AT>" + currentTime + "</CHANGED_AT>"
							+ "<CHANGED_BY></CHANGED_BY>"
							+ "<DELETED_X></DELETED_X>"
							+ "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>"
							+ "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>"
							+ "<SPOOL_REF_NO>0</SPOOL_REF_NO>"
							+ "<REPROCESSED_ON>" + currentDate + "</REPROCESSED_ON>"
							+ "<REPROCESSED_AT>" + currentTime + "</REPROCESSED_AT>"
							+ "<REPROCESSED_BY></REPROCESSED_BY>"
							+ "<CRM_SR_NO></CRM_SR_NO>"
							+ "</ZESRV_OL_PAYMT>";
				}

				String username=preferences.getString("USERNAME", "");
				String password=preferences.getString("PASSWORD", "");
				String partnerId=preferences.getString("TENANTNUMBER", "");
				String securedWebServiceHeader="<Username>"
						+username+
						"</Username>"
						+"<Password>"+
						password+"</Password>"
						+"<PartnerID>"+partnerId+"</PartnerID>";
				// The body carries tenantNumber, the paymentRefNo from PaymentBackupTask, an empty
				// contract number and the single payment record.
				String bodyParameters = "<SETSPFM_RESERVE_RENTAL_UNIT xmlns=\"http://tempuri.org/\">"
						+ "<sPartnerId>"
						+ tenantNumber
						+ "</sPartnerId>"
						+ "<sPaymentRefNo>"
						+ paymentRefNo
						+ "</sPaymentRefNo>"
						+ "<sContractNo></sContractNo>"
						+ "<oPayment>"
						+ paymentModeXML
						+ "</oPayment>"
						+ "</SETSPFM_RESERVE_RENTAL_UNIT>";
				reservationResponse = WebServiceUtils.invokeSoapService(securedWebServiceHeader, bodyParameters, BookingPropertyDetails.this);



				if (!reservationResponse.toString().equals("251")) {
					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(reservationResponse.toString());
					doc.getElementsByTagName("SETSPFM_RESERVE_RENTAL_UNITResult");
					NodeList nl = null;
					HashMap<String, String> map;
					nl = doc.getElementsByTagName("Message");

					// Every Message element adds one map holding MESSAGE and MESSAGE_V1 to the
					// static messageList.
					if(nl.getLength() > 0){
						for(int k = 0; k < nl.getLength(); k++){
							map = new HashMap<>();
							Element el = (Element) nl.item(k);
							map.put("MESSAGE", parser.getChildText(el, "MESSAGE"));
							map.put("MESSAGE_V1",
									parser.getChildText(el, "MESSAGE_V1"));
							messageList.add(map);
						}
					}

					// If several PDFReceipt elements exist, receiptPdf keeps the PDFRecipt text of
					// the last one.
					nl = doc.getElementsByTagName("PDFReceipt");
					if(nl.getLength() > 0) {
						for (int k = 0; k < nl.getLength(); k++) {
							Element el = (Element) nl.item(k);
							receiptPdf = parser.getChildText(el, "PDFRecipt");
						}
					}

					// receiptNo likewise keeps the value from the last ReceiptHeader element.
					nl = doc.getElementsByTagName("ReceiptHeader");
					if(nl.getLength() > 0) {
						for (int k = 0; k < nl.getLength(); k++) {
							Element el = (Element) nl.item(k);
							receiptNo = parser.getChildText(el, "ReceiptNo");
						}
					}
				}

			} catch(Exception e){
				// An exception empties the reply, which onPostExecute reports as a general error.
				reservationResponse = "";
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if(progressDialog != null)
				progressDialog.dismiss();

			if (reservationResponse.toString().equals("")) {

				TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking@Error occured Please try again." , false);

			} else {
				// Without a PDF, the server messages are shown if any exist; with no messages, no
				// dialog appears at all.
				if (receiptPdf.equals("")) {
					if (messageList.size() != 0) {
						String API_MESSAGE = "";
						// Each message is placed in front of the text built so far, so the order
						// reverses. With messages A then B, the text becomes "A\n \n" and then
						// "B\n \nA\n \n".
						for (int i = 0; i < messageList.size(); i++) {
							API_MESSAGE = messageList.get(i).get(
									"MESSAGE") + "\n \n" + API_MESSAGE;
						}
						API_MESSAGE = (API_MESSAGE.equals("")) ? "Booking@Error occured Please try again.": API_MESSAGE;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								BookingPropertyDetails.this);
						alertDialogBuilder
								.setCancelable(false)
								.setMessage(API_MESSAGE)
								.setNeutralButton(
										"OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												// Dismissing with OK goes straight to
												// openReceiptPdf, which decodes whatever receiptPdf
												// holds.
												openReceiptPdf();
											}

										});
						alertDialogBuilder.show();
					}
				} else {
					// With a PDF present, the success dialog is shown only when a receipt number
					// was also parsed.
					if(!receiptNo.equals("")) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(BookingPropertyDetails.this);
						alertDialog.setCancelable(false);
						alertDialog.setMessage("Request number\n Payment Ref.No : " + receiptNo + ".\nThank you for using Brightstone customer eServices\nYour information has been successfully updated\nWe shall respond to you shortly.");
						alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openReceiptPdf();
							}
						});
						alertDialog.show();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Clears the results of any earlier submission so its messages and PDF are not mixed
			// into this reply.
			receiptPdf = "";
			messageList.clear();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				progressDialog = new ProgressDialog(BookingPropertyDetails.this);
			else
				progressDialog = new ProgressDialog(BookingPropertyDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			progressDialog.setMessage(getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Asks the server for the fee breakdown for this property type and reservation amount, then
	 * fills the five fee views in reply order.
	 */
	public class ReserveFeesTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Captured when the task object is created, on the UI thread in onCreate, just after
		 * reservAmountText was set to leaseCommissionAmount.
		 */
		String propPrice = reservAmountText.getText()
				.toString();

		@Override
		protected Object doInBackground(Void... params) {
			try {


				String username=preferences.getString("USERNAME", "");
				String password=preferences.getString("PASSWORD", "");
				String partnerId=preferences.getString("TENANTNUMBER", "");
				String securedWebServiceHeader="<Username>"
						+username+
						"</Username>"
						+"<Password>"+
						password+"</Password>"
						+"<PartnerID>"+partnerId+"</PartnerID>";
				// The body sends tenantNumber, the property type from the "key" extra and the
				// captured reservation amount text.
				String bodyParm = "<GETSPFM_PM_RESERVE_FEES xmlns=\"http://tempuri.org/\">"
						+ "<sPartnerId>"
						+ tenantNumber
						+ "</sPartnerId>"
						+ "<rotype>"
						+ propertyType
						+ "</rotype>"
						+ "<Unitprice>"
						+ propPrice
						+ "</Unitprice>"
						+ "</GETSPFM_PM_RESERVE_FEES>";
				blockResponse = WebServiceUtils.invokeSoapService(securedWebServiceHeader,bodyParm,BookingPropertyDetails.this);



				if (!blockResponse.toString().equals("251")) {
					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(blockResponse.toString());
					doc.getElementsByTagName("GETSPFM_PM_RESERVE_FEESResult");

					// The list is cleared before refilling; each Fees element becomes a
					// ListingDetails with its ZDESCRIPTION and ZVALUE in reply order.
					feeItems.clear();
					NodeList indexList = doc.getElementsByTagName("Fees");
					for(int i=0; i<indexList.getLength(); i++){
						ListingDetails listingDetails = new ListingDetails();
						Element el = (Element) indexList.item(i);
						listingDetails.setFeeDescription(parser.getChildText(el, "ZDESCRIPTION"));
						listingDetails.setFeeValue(parser.getChildText(el, "ZVALUE"));
						feeItems.add(listingDetails);
					}

				}

			} catch (Exception e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(progressDialog != null)
				progressDialog.dismiss();

			// On a "251" reply no dialog is shown and the fee views keep their previous text.
			if (blockResponse.toString().equals("251")) {


			} else {
				// An empty reply or a reply without fee rows is reported as an error, and the fee
				// views keep their previous text.
				if (blockResponse.toString().equals("") || feeItems.size() == 0) {

					TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking@Error occured Please try again." , false);

				} else {
					// Rows are mapped by position: row 0 goes to knowledgeDirhamText, 1 to
					// reraFeesText, 2 to InnovationFeeText, 3 to totalAmountText and 4 to
					// installmentsText. onClick and startPayment parse totalAmountText as a
					// number, so row 3 decides the amount charged.
					knowledgeDirhamText.setText(feeItems.get(0).getFeeValue());
					reraFeesText.setText(feeItems.get(1).getFeeValue());
					InnovationFeeText.setText(feeItems.get(2).getFeeValue());
					totalAmountText.setText(feeItems.get(3).getFeeValue());
					installmentsText.setText(feeItems.get(4).getFeeValue());

				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				progressDialog = new ProgressDialog(BookingPropertyDetails.this);
			else
				progressDialog = new ProgressDialog(BookingPropertyDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			progressDialog.setMessage(getString(R.string.plzWait) + "");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}


	/**
	 * Opens the payment gateway for the displayed total, identified by paymentRefNo. The result
	 * comes back through onActivityResult under request code 1011.
	 */
	private void startPayment() {
		String gmail_id = preferences.getString("EMAIL", "");
		amt = 0.00;
		// Parses the total and converts it back to text through Double. For example, "1250"
		// becomes 1250.0 and finalAmt becomes "1250.0". A non-numeric total throws
		// NumberFormatException here.
		String finalAmt = String.valueOf(amt = Double.parseDouble(totalAmountText.getText().toString()));
		// A zero or negative total shows the "cannot be processed" dialog instead of opening the
		// gateway.
		if (amt > 0.00 ) {
			// Without a payment reference nothing happens and no dialog is shown.
			if (!paymentRefNo.equals("")) {
				String send_to_url_finalstring = "";
				String data = "";


					// For reference "P1" and finalAmt "1250.0", tokenSource is "P11250.00.00", and
					// its MD5 from Md5Util becomes the token parameter.
					tokenSource = paymentRefNo + finalAmt + "0.00";
					String token = Md5Util.md5(tokenSource);
					// Query text with token, amount, reference, locale, source code, a resume
					// scheme, the preference email and the server environment, both last values
					// read from string resources.
					String srcString = "token=" + token + "&amt=" + finalAmt + "&ref_no=" + paymentRefNo + "&locale=en-US&eservsource=3000"
							+ "&sap-wd-resumeurl="+getResources().getString(R.string.renewal_scheme)+"&email=" + gmail_id + "&env=" + getResources().getString(R.string.server);

					data = Base64.encodeToString(srcString.getBytes(), Base64.DEFAULT);
					// The gateway URL resource is followed directly by the plain query text, and
					// PaymentActivity receives the result as the "paymentInput" extra.
					send_to_url_finalstring = getString(R.string.PAYMENT_GATEWAY_URL)  + srcString;
					Intent intent = new Intent(BookingPropertyDetails.this, PaymentActivity.class);
					intent.putExtra("paymentInput", send_to_url_finalstring);
					// onActivityResult only handles results carrying this same request code 1011.
					startActivityForResult(intent, 1011);

			}

				} else {
					TouchIdDialogs.showDismissDialog(this, "Renewal@Requested amount cannot be processed.", false);

		}
	}


	/**
	 * Writes the base64 receipt to a fixed PDF file and asks another app to display it; it
	 * proceeds only when PermissionUtils.requestPermissions returns true for the CAM group.
	 */
	public void openReceiptPdf() {
		if(PermissionUtils.requestPermissions(this,
				PermissionUtils.PermissionGroup.CAM)){
			try {
				// An empty receiptPdf decodes to zero bytes, which produces an empty file.
				byte[] pdfAsBytes = Base64.decode(receiptPdf, Base64.DEFAULT);
				// Uses a fixed folder under external storage with a fixed file name, so each
				// receipt overwrites the previous one.
				storageDirectoryPath = Environment.getExternalStorageDirectory() + "/BRIGHTSTONEIMG";

				File file = new File(storageDirectoryPath, "application.pdf");
				// Creates the folder chain and the file on first use; later calls reuse the
				// existing file.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				FileUtil.writeToFile(pdfAsBytes, file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				// NO_HISTORY keeps the viewer activity out of the back stack once the user leaves
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Decodes the gateway reply, checks it against paymentRefNo and routes to ConfirmPaymentTask
	 * on ACCEPT or to CancelPaymentTask otherwise.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or another request code is ignored without any dialog.
		if (resultCode == android.app.Activity.RESULT_OK && requestCode == 1011) {
			if (data != null) {

				Bundle extras = data.getExtras();
				String mResponseData = "";
				if (extras == null) {
					mResponseData = "";

				} else {
					// The gateway result text comes back as the "mResponseData" extra; a missing
					// value leaves nothing to process.
					mResponseData = extras.getString("mResponseData");
				}
				if (mResponseData != null && !mResponseData.equals("")) {
					String[] mResponseData1;
					// Splitting on "=" means element 1 is the text between the first and second
					// "=" of the extra.
					mResponseData1 = mResponseData.split("=");
					try {
						// Every gateway field is cleared first so values from an earlier attempt
						// cannot survive into this result.
						req_reference_number = "";
						decodedResponse = "";
						auth_code = "";
						PaymentToken = "";
						transaction_id = "";
						decision = "";
						req_profile_id = "";
						req_transaction_uuid = "";
						req_amount = "";
						req_currency = "";
						req_payment_method = "";
						reason_code = "";
						auth_amount = "";
						auth_trans_ref_no = "";
						auth_response = "";
						auth_avs_code = "";
						auth_avs_code_raw = "";
						auth_cv_result = "";
						auth_cv_result_raw = "";
						message = "";
						FREQ = "";
						NOI = "";
						amount = "";
						S_DATE = "";

						// The gateway returns base64-encoded key=value pairs joined by '&'
						byte[] data1 = Base64.decode(mResponseData1[1], Base64.DEFAULT);
						String text = new String(data1, "UTF-8");
						decodedResponse = text;
						ArrayList<String> paramDetails = new ArrayList<String>();
						// The whole decoded text is one token for the default whitespace
						// delimiters until nextToken("&") switches the delimiter to "&".
						StringTokenizer st = new StringTokenizer(text);
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> map;
						list.clear();

						try {
							while (st.hasMoreTokens()) {
								paramDetails.add(st.nextToken(("&")));
							}
						} catch (NoSuchElementException e) {

						}

						// Each "&" piece is split on "=". "decision=ACCEPT" gives key decision and
						// value ACCEPT. "message=" yields only "message", so the second nextToken
						// throws and the pair is dropped, leaving message as "". "a=b=c" keeps
						// (a,b) and drops "c".
						for (String detail : paramDetails) {
							StringTokenizer details = new StringTokenizer(
									detail, "=");
							while (details.hasMoreTokens()) {
								try {

									String key = details.nextToken();
									String value = details.nextToken();
									map = new HashMap<String, String>();
									map.put(key, value);
									list.add(map);
								} catch (NoSuchElementException e) {


								}
							}
						}

						// Pairs are scanned in reply order, so a key that appears twice ends with
						// its later value.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).containsKey("req_reference_number"))
								req_reference_number = list.get(i).get("req_reference_number");
							if (list.get(i).containsKey("auth_code"))
								auth_code = list.get(i).get("auth_code");
							if (list.get(i).containsKey("transaction_id"))
								transaction_id = list.get(i).get("transaction_id");
							if (list.get(i).containsKey("decision"))
								decision = list.get(i).get("decision");
							if (list.get(i).containsKey("req_profile_id"))
								req_profile_id = list.get(i).get("req_profile_id");
							if (list.get(i).containsKey("req_transaction_uuid"))
								req_transaction_uuid = list.get(i).get("req_transaction_uuid");
							if (list.get(i).containsKey("req_amount"))
								req_amount = list.get(i).get("req_amount");
							if (list.get(i).containsKey("req_currency"))
								req_currency = list.get(i).get("req_currency");
							if (list.get(i).containsKey("req_payment_method"))
								req_payment_method = list.get(i).get("req_payment_method");
							if (list.get(i).containsKey("reason_code"))
								reason_code = list.get(i).get("reason_code");
							if (list.get(i).containsKey("auth_amount"))
								auth_amount = list.get(i).get("auth_amount");
							if (list.get(i).containsKey("auth_trans_ref_no"))
								auth_trans_ref_no = list.get(i).get("auth_trans_ref_no");
							if (list.get(i).containsKey("auth_response"))
								auth_response = list.get(i).get("auth_response");
							if (list.get(i).containsKey("auth_avs_code"))
								auth_avs_code = list.get(i).get("auth_avs_code");
							if (list.get(i).containsKey("auth_avs_code_raw"))
								auth_avs_code_raw = list.get(i).get("auth_avs_code_raw");
							if (list.get(i).containsKey("auth_cv_result"))
								auth_cv_result = list.get(i).get("auth_cv_result");
							if (list.get(i).containsKey("auth_cv_result_raw"))
								auth_cv_result_raw = list.get(i).get("auth_cv_result_raw");
							if (list.get(i).containsKey("auth_time")) {
								String authTime = list.get(i).get("auth_time");
							}
							if (list.get(i).containsKey("message"))
								message = list.get(i).get("message");
							if (list.get(i).containsKey("payment_token"))
								PaymentToken = list.get(i).get("payment_token");
							if (list.get(i).containsKey("req_recurring_frequency"))
								FREQ = list.get(i).get("req_recurring_frequency");
							if (list.get(i).containsKey("req_recurring_number_of_installments"))
								NOI = list.get(i).get("req_recurring_number_of_installments");
							if (list.get(i).containsKey("req_recurring_amount"))
								amount = list.get(i).get("req_recurring_amount");
							if (list.get(i).containsKey("req_recurring_start_date"))
								S_DATE = list.get(i).get("req_recurring_start_date");
							if (list.get(i).containsKey("token")) {
								String responseToken = list.get(i).get("token");
							}

						}

					} catch (IOException e) {


					}

					// An empty decoded text, after a decoding failure for example, skips the
					// reference check and shows the generic error.
					if (!decodedResponse.equals("")) {
						String alertMessage = "Booking@Reference number not matched.";
						// Proceeds only when a decision is present and the returned reference
						// equals the one this screen generated; otherwise the mismatch message
						// stands.
						if (!decision.equals("") && req_reference_number.equals(paymentRefNo)) {
							alertMessage = "Booking@NetworkConnection not available.";
							ConnectivityManager cm = (ConnectivityManager) BookingPropertyDetails.this.getSystemService(CONNECTIVITY_SERVICE);
							NetworkInfo info = cm.getActiveNetworkInfo();
							// Only the exact value "ACCEPT" confirms; any other non-empty decision
							// goes to CancelPaymentTask.
							if (decision.equals("ACCEPT")) {
								if (info != null && info.isConnected()) {
									ConfirmPaymentTask task = new ConfirmPaymentTask();
									task.execute();
									// Returning here skips the dialog below; without a connection
									// the code falls through and shows the network message
									// instead.
									return;
								}
							} else {
								if (info != null && info.isConnected()) {
									CancelPaymentTask task = new CancelPaymentTask();
									task.execute();
									return;
								}
							}
						}
						TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, alertMessage, false);
					} else {
						TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking Advanced Property@Error occured", false);
					}
				}

			}

		}
	}



	/**
	 * Handles the pay button, both terms text views and the checkbox; ClickTracker enter and exit
	 * bracket every click, with exit in finally.
	 */
	@Override
	public void onClick(View view) {
		ClickTracker.onClickEnter(view);
		try {
			Intent intent;
			if (view == payButton) {
				// Pay continues only when PermissionUtils.requestPermissions returns true for the
				// CAM group.
				if(PermissionUtils.requestPermissions(this,
						PermissionUtils.PermissionGroup.CAM)) {
					// In the "no" login mode the screen forwards its selection extras to the
					// register/login screen instead of paying; the "tenantNumber" extra is put
					// twice with the same value.
					if (loginMode.contains("no")) {
						intent = new Intent(getApplicationContext(), BookingRegisterLoginInformation.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("login", "yes");
						intent.putExtra("key", propertyType);
						intent.putExtra("selectedType", selectedType);
						intent.putExtra("descText", descText);
						intent.putExtra("selectedID", selectedId);
						intent.putExtra("tenantNumber", tenantNumber);
						intent.putExtra("selectedpos", selectedPos);
						intent.putExtra("tenantNumber", tenantNumber);
						intent.putExtra("data1", selectedUnits);
						startActivity(intent);

					} else if (!termsAccepted)
						TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Renewal@Please accept Terms and Conditions.", false);
					else {
						try {
							// A total that does not parse stops the flow with an error, before any
							// network call.
							paymentAmount = Double.parseDouble(totalAmountText.getText().toString());
						} catch (NumberFormatException e) {
							TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Booking@Error occured Please try again.", false);
							return;
						}
						ConnectivityManager cm = (ConnectivityManager) BookingPropertyDetails.this.getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo info = cm.getActiveNetworkInfo();
						if (info != null && info.isConnected()) {
							// Starts the payment chain: PaymentBackupTask, then BookingBlockTask
							// with "1", then startPayment.
							PaymentBackupTask task = new PaymentBackupTask();
							task.execute();
						} else {
							TouchIdDialogs.showDismissDialog(BookingPropertyDetails.this, "Network connection not found.", false);
						}

					}
				}
			} else if (view == termsText) {
				intent = new Intent(BookingPropertyDetails.this, FAQ_Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("login", "no@Terms");
				intent.putExtra("Terms", "Terms");
				startActivity(intent);
			} else if (view == termsLink) {
				intent = new Intent(BookingPropertyDetails.this, FAQ_Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("login", "no@Terms");
				intent.putExtra("Terms", "Terms");
				startActivity(intent);
			} else if(view == termsCheckBox){
				// Flips both the drawable and termsAccepted together so the picture and the flag
				// agree.
				if (!termsAccepted) {
					termsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);
					termsAccepted = true;
				} else {
					termsCheckBox.setBackgroundResource(R.drawable.check_box);
					termsAccepted = false;
				}
			}

		} finally {
			ClickTracker.onClickExit();
		}
	}

	/**
	 * Binds the views, copies the selected unit's attributes into fields, fixes the date and time
	 * strings, and starts the fee and partner-detail requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookingpropertydetails);
		// FLAG_FULLSCREEN hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		feeItems = new ArrayList<>();
		feeItems.clear();
		rentalUnits = new ArrayList<>();
		rentalUnits.clear();
		// The "rentalunit" extra must be present; addAll is called on it without a null check.
		ArrayList<ListingDetails> rentalUnitExtra = (ArrayList<ListingDetails>) getIntent().getSerializableExtra("rentalunit");
		rentalUnits.addAll(rentalUnitExtra);
		// This preference file supplies the USERNAME, PASSWORD, TENANTNUMBER and EMAIL values read
		// by the tasks and by startPayment.
		preferences = PreferenceHelper.getInstance(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);


		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.backarrow_new);
		TextView toolbarTitle = (TextView) findViewById(R.id.toollbar_title);
		toolbarTitle.setText(R.string.reservation);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClickEnter(v);
				try {
					onBackPressed();
				} finally {
					ClickTracker.onClickExit();
				}
			}
		});

		// loginMode is tested with contains("no") both here in onCreate and in onClick, so any
		// extra value containing "no" selects the continue-to-login mode.
		loginMode = getIntent().getStringExtra("login");
		propertyType = getIntent().getStringExtra("key");
		selectedType = getIntent().getStringExtra("selectedType");
		descText = getIntent().getStringExtra("descText");
		selectedId = getIntent().getStringExtra("selectedID");
		selectedPos = getIntent().getIntExtra("selectedpos", 0);
		tenantNumber = getIntent().getStringExtra("tenantNumber");

		termsText = (TextView) findViewById(R.id.terms_and_condition_txt);
		termsText.setPaintFlags(termsText.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		termsText.setOnClickListener(this);
		termsCheckBox = (ImageView) findViewById(R.id.terms_conditions_check);
		termsCheckBox.setOnClickListener(this);

		termsLabel = (TextView) findViewById(R.id.terms_and_condition_txt_label);
		termsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		// Looks up the same id as termsText, so termsLink and termsText refer to one view and the
		// later setPaintFlags call underlines it again.
		termsLink = (TextView) findViewById(R.id.terms_and_condition_txt);
		termsLink.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		termsLink.setOnClickListener(this);
		termsLink.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		payButton = (Button) findViewById(R.id.Pay_btn);
		payButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		payButton.setOnClickListener(this);

		termsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

		buildingText = (TextView) findViewById(R.id.tenant_Building_text_label);
		rentalUnitLabel = (TextView) findViewById(R.id.tenant_RentalUnit_text_label);
		yearlyAmountLabel = (TextView) findViewById(R.id.yearly_amount_text_label);
		sizeSqftLabel = (TextView) findViewById(R.id.size_sqrft_text_label);
		bedroomsLabel = (TextView) findViewById(R.id.bedrooms_text_label);
		reservAmountLabel = (TextView) findViewById(R.id.reserv_amount_text_label);
		knowledgeDirhamLabel = (TextView) findViewById(R.id.knowledge_dirham_text_label);
		reraFeesLabel = (TextView) findViewById(R.id.Rera_Fees_text_label);
		innovationFeeLabel = (TextView) findViewById(R.id.innovation_fee_text_label);
		totalAmountLabel = (TextView) findViewById(R.id.total_amount_text_label);
		installmentsLabel = (TextView) findViewById(R.id.no_ofInstallment_text_text_label);

		buildingText = (TextView) findViewById(R.id.tenant_Building_text);
		rentalUnitText = (TextView) findViewById(R.id.tenant_RentalUnit_text);
		yearlyAmountText = (TextView) findViewById(R.id.yearly_amount_text);
		sizeSqftText = (TextView) findViewById(R.id.size_sqrft_text);
		bedroomsText = (TextView) findViewById(R.id.bedrooms_text);
		reservAmountText = (TextView) findViewById(R.id.reserv_amount_text);
		knowledgeDirhamText = (TextView) findViewById(R.id.knowledge_dirham_text);
		reraFeesText = (TextView) findViewById(R.id.Rera_Fees_text);
		InnovationFeeText = (TextView) findViewById(R.id.innovation_fee_text);
		totalAmountText = (TextView) findViewById(R.id.total_amount_text);
		installmentsText = (TextView) findViewById(R.id.no_ofInstallment_text);

		buildingText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		rentalUnitLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		yearlyAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		sizeSqftLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		bedroomsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		reservAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		knowledgeDirhamLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		reraFeesLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		innovationFeeLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		totalAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		installmentsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

		buildingText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		rentalUnitText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		yearlyAmountText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		sizeSqftText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		bedroomsText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		reservAmountText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		knowledgeDirhamText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		reraFeesText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		InnovationFeeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		totalAmountText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		installmentsText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		// The two lists are static, so leftovers from a previous instance of this screen are
		// cleared here.
		backupResults.clear();
		messageList.clear();

			// Every pass reads the unit at selectedPos, so after the loop the fields hold that
			// unit's values whatever the list size.
			if (rentalUnits.size() != 0) {
				for(int i = 0; i < rentalUnits.size(); i++) {
					rentalUnits.get(selectedPos).getRoTypeText();
					roType = rentalUnits.get(selectedPos).getRoType();
					companyCode = rentalUnits.get(selectedPos).getCompanyCode();
					utilityNumber = rentalUnits.get(selectedPos).getUtilityNumber();
					buildingNo = rentalUnits.get(selectedPos).getBuildingNo();
					buildingName = rentalUnits.get(selectedPos).getBuildingName();
					rentalUnitNo = rentalUnits.get(selectedPos).getRentalUnitNo();
					unitType = rentalUnits.get(selectedPos).getUnitType();
					unitDesc = rentalUnits.get(selectedPos).getUnitDesc();
					noOfRooms = rentalUnits.get(selectedPos).getNoOfRooms();
					unitPrice = rentalUnits.get(selectedPos).getUnitPrice();
					groupNameEn = rentalUnits.get(selectedPos).getGroupNameEn();
					rentalUnits.get(selectedPos).getGroupNameAr();
					groupCode = rentalUnits.get(selectedPos).getGroupCode();
					measValue = rentalUnits.get(selectedPos).getMeasValue();
					rentalUnits.get(selectedPos).getBuildingName();
					rentalUnits.get(selectedPos).getUnitType();
					serviceStatus = rentalUnits.get(selectedPos).getServiceStatus();
					leaseCommissionAmount = rentalUnits.get(selectedPos).getLeaseCommissionAmount();
					internalRefNo = rentalUnits.get(selectedPos).getInternalRefNo();
					objectNumber = rentalUnits.get(selectedPos).getObjectNumber();
					accountText = rentalUnits.get(selectedPos).getAccountText();
					serviceCode = rentalUnits.get(selectedPos).getServiceCode();
					gisInfo = rentalUnits.get(selectedPos).getGisInfo();
					meterText = rentalUnits.get(selectedPos).getMeterText();
					currentUsage = rentalUnits.get(selectedPos).getCurrentUsage();
					currentUsageEn = rentalUnits.get(selectedPos).getCurrentUsageEn();
					currentUsageAr = rentalUnits.get(selectedPos).getCurrentUsageAr();
					unitDescAr = rentalUnits.get(selectedPos).getUnitDescAr();
					associatedFlatNo = rentalUnits.get(selectedPos).getAssociatedFlatNo();
					blockName = rentalUnits.get(selectedPos).getBlockName();
					measureUnit = rentalUnits.get(selectedPos).getMeasureUnit();
					functionalLocation = rentalUnits.get(selectedPos).getFunctionalLocation();
					status2 = rentalUnits.get(selectedPos).getStatus();
					serviceStatus = rentalUnits.get(selectedPos).getServiceStatus();
					serviceStatusAr = rentalUnits.get(selectedPos).getServiceStatusAr();
					groupGisInfo = rentalUnits.get(selectedPos).getGroupGisInfo();
					invalid = rentalUnits.get(selectedPos).getInvalid();
					rentalUnits.get(selectedPos).getHotDealText();
					rentalUnits.get(selectedPos).getBusinessEntityName();
					rentalUnits.get(selectedPos).getAreaCode();
					rentalUnits.get(selectedPos).getAreaName();
					hotDeal = rentalUnits.get(selectedPos).getHotDeal();
				}
			}

			checkboxLayout = (LinearLayout) findViewById(R.id.ll_LoginScreenphase2_checkbox);

			buildingText.setText(buildingName);
			rentalUnitText.setText(rentalUnitNo);
			yearlyAmountText.setText(unitPrice);
			sizeSqftText.setText(measValue);
			bedroomsText.setText(noOfRooms);
			// The reservation amount shown is the unit's lease commission; ReserveFeesTask reads
			// it back from this view as its unit price.
			reservAmountText.setText(leaseCommissionAmount);

		// The "no" mode hides the terms checkbox and relabels the button "Continue", matching
		// onClick's redirect to login.
		if (loginMode.contains("no")) {
			payButton.setText("Continue");
			checkboxLayout.setVisibility(View.GONE);
		} else {
			payButton.setText("Pay");
			checkboxLayout.setVisibility(View.VISIBLE);
		}

		// Current date as yyyy-MM-dd and yyyyMMdd
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so 1 is added to get the calendar month number.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String month1 = String.valueOf(month).trim();
		String day1 = String.valueOf(day).trim();
		// Single digits gain a leading zero, so month 3 becomes "03" and day 7 becomes "07".
		if (month1.length() == 1) {
			month1 = "0" + month1;
		}
		if (day1.length() == 1) {
			day1 = "0" + day1;
		}
		currentDate = year + "-" + month1 + "-" + day1;
		// year is an int but month1 is a String, so the plus signs concatenate and give yyyyMMdd
		// text, not a numeric sum.
		currentDateCompact = year + month1 + day1;

		// Current time as HH:mm:ss
		Calendar calendar = Calendar.getInstance();
		// HH is a 24-hour clock. The time is taken once here, so every record built later on this
		// screen carries the creation time, not the time it was sent.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		currentTime = sdf.format(calendar.getTime());

		ConnectivityManager cm = (ConnectivityManager) BookingPropertyDetails.this
				.getSystemService(BookingPropertyDetails.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The fee and partner requests are both started after one connectivity check; with the
		// default serial executor of AsyncTask.execute they run one after the other.
		if (info != null && info.isConnected()) {
			ReserveFeesTask task = new ReserveFeesTask();
			task.execute();
		} else {
			TouchIdDialogs.showDismissDialog(
					BookingPropertyDetails.this, "Network connection not found.", false);

		}

		// Reuses the same NetworkInfo, so without a connection the "Network connection not found."
		// dialog is shown twice.
		if (info != null && info.isConnected()) {
			PartnerDetailsTask task = new PartnerDetailsTask();
			task.execute();
		} else {
			TouchIdDialogs.showDismissDialog(
					BookingPropertyDetails.this, "Network connection not found.", false);

		}


	}

}
