/*
 * Shows one contract's details and its outstanding invoices in two panels that the user switches
 * between with tab buttons. onCreate reads the contract id from the launching intent and sets up
 * the views. If a network is connected, it starts LeaseDetailsTask, which sends a SOAP request,
 * parses header values into string fields and rental units into the static rentalUnits list, and
 * then fills the header views and builds contractUnits for RentalUnitAdapter. Tapping the
 * outstanding tab starts OutstandingDetailsTask: it clears outstandingItems and outstandingTotal,
 * collects Invoice elements on a worker thread, and merges them into outstandingItems for
 * OutstandingAdapter on the UI thread. Both tasks write the shared result field, and each
 * onPostExecute reads that field, not its own parameter, to detect the session-expired response.
 */
package com.braleria.booking.unregistered;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.analytics.session.AnalyticsTracker;
import app.model.ContractLineItem;
import app.http.state.ClickTracker;

/**
 * The activity is the click listener only for the two tab buttons. Every other clickable view gets
 * its own anonymous listener in onCreate.
 */
public class ContractDetailsScreenActivity extends AppCompatActivity implements OnClickListener {
	protected Toolbar toolbar;

	TextView unitDetailsLabel, contractsButton, outstandingButton,amountView,
	contractNoView, tenantNameView, tenantNoView, ejariNoView, locationView, leaseAmtView, itemText,
	totalFeeView, discountView, contractTotalView,taxView,totalSecurityView, outstandingTotalView;
	TextView contractDetailsTxt, outstandingDetailsTxt,dueDateView,postingDateView;
	LinearLayout contractDetailsLayout, outstandingDetailsLayout,feedbackImageLayout, feedbackTextLayout,
	liveChatImageLayout, liveChatTextLayout,mainLayout;
	/**
	 * Static, so it outlives this instance. onResume sets it visible each time the screen comes
	 * back.
	 */
	public static LinearLayout footerLayout;
	ListView detailsList, outstandingList;
	TableRow outstandingRow;
	/**
	 * Each dialog is created in its task's onPreExecute and stays null until that task first runs.
	 * dismissDialogs depends on that null state.
	 */
	ProgressDialog leaseProgress,outstandingProgress;
	public String leaseDetailsMethod = "GetSPFM_LeaseDetailsOfCustomer";
	/**
	 * Built on the UI thread in LeaseDetailsTask.onPostExecute from the parsed rentalUnits maps.
	 * RentalUnitAdapter reads this list directly for its count and rows.
	 */
	List<ContractLineItem> contractUnits = new ArrayList<ContractLineItem>();
	/**
	 * Static, so the list is shared by every instance of this activity. onCreate clears it before
	 * the lease task starts, and doInBackground appends to it from the worker thread.
	 */
	static ArrayList<HashMap<String, String>> rentalUnits = new ArrayList<HashMap<String, String>>();
	public String outstandingMethod = "GetSPFM_GetOutstandingDetailsOfPartner";
	/**
	 * Static backing list for OutstandingAdapter. It is cleared in onPreExecute and filled in
	 * onPostExecute, both on the UI thread. The worker thread writes only the task's own
	 * fetchedItems, so the adapter never reads a list that is being filled.
	 */
	static ArrayList<HashMap<String, String>> outstandingItems = new ArrayList<HashMap<String, String>>();
	/**
	 * The header values start as empty strings. LeaseDetailsTask.onPostExecute skips any value
	 * that is still empty, so its view keeps the text from the layout.
	 */
	String bpName = "", partnerId = "", ejariNo = "", locationName = "", leaseAmount = "", securityDeposit = "",
			leaseFee = "", discount = "", contractAmount = "", totalTax = "", contractId = "",liveChatPath="",liveChatStatus="";
	/**
	 * Written by whichever task ran last. It holds the raw service response, or the exception
	 * caught in doInBackground.
	 */
	Object result;
	TextView titleView,discountLabel1,totalSecurityLabel1,taxLabel, taxLabel1, tenantNameLabel, tenantNoLabel, ejariNoLabel,
			locationLabel, leaseAmtLabel, totalFeeLabel, discountLabel, contractTotalLabel, totalSecurityLabel;
	TextView contractNoLabel;
	SharedPreferences feedbackPrefs;
	PreferenceHelper loginPrefs;
	ScrollView parentScroll;
	/**
	 * Running sum of invoice amounts. onPreExecute resets it to 0, and each parsed Invoice adds
	 * its AMOUNT in doInBackground.
	 */
	double outstandingTotal;
	/**
	 * Configured in onCreate to format amounts in the US locale with exactly two decimals and
	 * grouping. For example, 12345.5 is shown as "12,345.50".
	 */
	NumberFormat amountFormat;
	String surveyStatus, surveyPath;

	/**
	 * Called from onStop and onDestroy. The null checks cover a task that never ran, and the
	 * isShowing checks cover one that already finished.
	 */
	private void dismissDialogs() {
		if (leaseProgress != null && leaseProgress.isShowing()) {
			leaseProgress.dismiss();
		}
		if (outstandingProgress != null && outstandingProgress.isShowing()) {
			outstandingProgress.dismiss();
		}
	}

	/**
	 * Replaces the five XML special characters with entities, so "A&B<1>" becomes
	 * "A&amp;B&lt;1&gt;". String.valueOf turns a null argument into the text "null" rather than
	 * throwing. Every value spliced into the request bodies passes through here.
	 */
	private static String escapeXml(String value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public void onClick(View v) {
		// Every click handler in this class pairs enterClick with exitClick in a finally block, so
		// the tracker is released even if the handler throws.
		ClickTracker.enterClick(v);
		try {
		// While the session-expired flag is set, the click is consumed and the flag is cleared.
		// The next tap then goes through normally.
		if(SessionManager.sessionExpired) {
			SessionManager.sessionExpired=false;
		}
		else {
		// The contracts tab makes no network call. It only swaps the tab colours and panels, and
		// the data loaded by the initial LeaseDetailsTask remains shown.
		if (v == contractsButton) {
			outstandingTotalView.setVisibility(View.GONE);
			outstandingRow.setVisibility(View.GONE);
			contractsButton
					.setTextColor(getResources().getColor(R.color.text_color_black));
			contractsButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
			outstandingButton
					.setTextColor(getResources().getColor(R.color.text_color_phase2));
			outstandingButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
			contractDetailsLayout.setVisibility(View.VISIBLE);
			outstandingDetailsLayout.setVisibility(View.GONE);
		} else if (v == outstandingButton) {
			// The total row is hidden at once and shown again only when the fetch that follows
			// returns at least one invoice.
			outstandingTotalView.setVisibility(View.GONE);
			outstandingRow.setVisibility(View.GONE);
			contractsButton.setTextColor(getResources().getColor(R.color.text_color_phase2));
			contractsButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
			outstandingButton.setTextColor(getResources().getColor(R.color.text_color_black));
			outstandingButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
			contractDetailsLayout.setVisibility(View.GONE);
			outstandingDetailsLayout.setVisibility(View.VISIBLE);
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			// A fresh fetch runs on every tap of this tab. onPreExecute clears the previous items
			// and total, so repeated taps do not pile up duplicate rows.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				new OutstandingDetailsTask().execute();
			} else {
				TouchIdDialogs.showDismissDialog(ContractDetailsScreenActivity.this,
						"Contract Details@NetworkConnection not available.", false);
			}
		}
		}
		}
		finally {
			ClickTracker.exitClick();
		}
	}

	public class OutstandingDetailsTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Belongs to one task instance and is touched only on the worker thread until
		 * onPostExecute copies it into outstandingItems.
		 */
		private final ArrayList<HashMap<String, String>> fetchedItems = new ArrayList<HashMap<String, String>>();

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// The credential header comes from the stored login preferences, with each value
				// escaped. A missing preference becomes an empty element.
				String user_credential = "<Username>" + escapeXml(loginPrefs.getString("USERNAME",""))
						+ "</Username><Password>" + escapeXml(loginPrefs.getString("PASSWORD",""))
						+ "</Password><PartnerID>" + escapeXml(loginPrefs.getString("TENANTNUMBER",""))
						+ "</PartnerID>";
				// The contract id travels in the sContract element of the request body.
				String request_credential = "<GetSPFM_GetOutstandingDetailsOfPartner xmlns=\"http://tempuri.org/\"><sContract>"
						+ escapeXml(contractId)
						+ "</sContract></GetSPFM_GetOutstandingDetailsOfPartner>";
				// Stored in the shared field, not in a local, so onPostExecute can test it for the
				// session-expired code.
				result = WebServiceUtils.invokeSoapService(user_credential,
						request_credential,
						ContractDetailsScreenActivity.this);
				
				// "251" is the service's session-expired response
				if (!result.toString().equals("251")) {
					XmlParser xmlParser = new XmlParser();
					Document xmldoc = xmlParser.parseXml(result.toString());
					// Collects every Invoice element in document order, at any depth.
					NodeList obj = xmldoc
							.getElementsByTagName("Invoice");
					for (int i = 0; i < obj.getLength(); i++) {
						// Each map is keyed by the response tag names, and OutstandingAdapter
						// reads it back with the same keys (LTEXT, ZFBDT, BUDAT, AMOUNT).
						HashMap<String, String> outstandingMap = new HashMap<String, String>();
						Element InvoiceDetails = (Element) obj.item(i);
						outstandingMap.put("BLART",
								xmlParser.getChildText(InvoiceDetails, "BLART"));
						outstandingMap.put("BUDAT",
								xmlParser.getChildText(InvoiceDetails, "BUDAT"));
						outstandingMap.put("ZFBDT",
								xmlParser.getChildText(InvoiceDetails, "ZFBDT"));
						outstandingMap.put("LTEXT",
								xmlParser.getChildText(InvoiceDetails, "LTEXT"));
						outstandingMap.put("AMOUNT",
								xmlParser.getChildText(InvoiceDetails, "AMOUNT"));
						outstandingMap.put("XBLNR",
								xmlParser.getChildText(InvoiceDetails, "XBLNR"));
						outstandingMap.put("BELNR",
								xmlParser.getChildText(InvoiceDetails, "BELNR"));
						outstandingMap.put("GJAHR",
								xmlParser.getChildText(InvoiceDetails, "GJAHR"));
						outstandingMap.put("KUNNR",
								xmlParser.getChildText(InvoiceDetails, "KUNNR"));
						outstandingMap.put("SHKZG",
								xmlParser.getChildText(InvoiceDetails, "SHKZG"));
						// A missing or non-numeric AMOUNT throws here, and the catch then stores
						// the exception as the result. Invoices already added stay in the fetched
						// list and the total keeps the amounts summed so far.
						double amt = Double.parseDouble(xmlParser.getChildText(
								InvoiceDetails, "AMOUNT"));
						// Worked example: invoices with AMOUNT "100.50" and "-20.25" leave
						// outstandingTotal at 80.25.
						outstandingTotal = outstandingTotal + amt;
						fetchedItems.add(outstandingMap);
					}
				}
			} catch (Exception e) {
				// The exception becomes the result. Its toString never equals "251", so
				// onPostExecute takes the display branch with whatever was collected before the
				// throw.
				result = e;
			}
			// onPostExecute ignores this return value and reads the shared field instead.
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The dialog is dismissed before branching, so it closes on both the session-expired
			// path and the display path.
			if (outstandingProgress != null && outstandingProgress.isShowing())
				outstandingProgress.dismiss();
			
			// A session-expired response hands control to SessionExpiredHandler and leaves the
			// list and total views as onClick set them.
			if (ContractDetailsScreenActivity.this.result.toString().equals("251")) {
				SessionExpiredHandler.handle(ContractDetailsScreenActivity.this);

			} else {
				// Appends to the list that onPreExecute emptied, so after this line it holds
				// exactly this fetch's invoices.
				outstandingItems.addAll(fetchedItems);
				int length = outstandingItems.size();
				// A new adapter is set each time, and the total row shows the formatted sum, for
				// example 80.25 as "80.25".
				if (length > 0) {
					OutstandingAdapter outstandingAdapter = new OutstandingAdapter(
							ContractDetailsScreenActivity.this);
					outstandingList.setAdapter(outstandingAdapter);
					outstandingList.setVisibility(View.VISIBLE);
					outstandingDetailsTxt.setVisibility(View.GONE);
					outstandingRow.setVisibility(View.VISIBLE);
					outstandingTotalView.setVisibility(View.VISIBLE);
					outstandingTotalView.setText(amountFormat
							.format(outstandingTotal));
				} else if (length == 0) {
					// With no invoices, the list and total are hidden and the empty-state text is
					// shown in their place.
					outstandingList.setVisibility(View.GONE);
					outstandingRow.setVisibility(View.GONE);
					outstandingTotalView.setVisibility(View.GONE);
					outstandingDetailsTxt.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// API 21 and above get the Material light alert dialog theme; older versions use the
			// default dialog style.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				outstandingProgress = new ProgressDialog(
						ContractDetailsScreenActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				outstandingProgress = new ProgressDialog(
						ContractDetailsScreenActivity.this);
			}
			outstandingProgress.setMessage(""
					+ getString(R.string.plzWait));
			// Not cancelable, so the dialog stays up until onPostExecute or dismissDialogs closes
			// it.
			outstandingProgress.setCancelable(false);
			outstandingProgress.show();
			// The list is emptied before the worker starts, and the current adapter is told at
			// once. Otherwise the ListView would still hold row counts for data that has changed
			// size.
			outstandingItems.clear();
			if (outstandingList.getAdapter() instanceof BaseAdapter)
				((BaseAdapter) outstandingList.getAdapter()).notifyDataSetChanged();
			// Reset here on the UI thread before doInBackground starts adding to it.
			outstandingTotal = 0;
		}
	}

	/**
	 * Started once from onCreate when a network is connected. Its results feed both the header
	 * views and contractUnits.
	 */
	public class LeaseDetailsTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String user_credential = "<Username>" + escapeXml(loginPrefs.getString("USERNAME",""))
						+ "</Username><Password>" + escapeXml(loginPrefs.getString("PASSWORD",""))
						+ "</Password><PartnerID>" + escapeXml(loginPrefs.getString("TENANTNUMBER",""))
						+ "</PartnerID>";
				// The contract id travels in the sContractID element of this request.
				String request_credential = "<GetSPFM_LeaseDetailsOfCustomer xmlns=\"http://tempuri.org/\"><sContractID>"
						+ escapeXml(contractId)
						+ "</sContractID></GetSPFM_LeaseDetailsOfCustomer>";
				result = WebServiceUtils.invokeSoapService(user_credential,
						request_credential,
						ContractDetailsScreenActivity.this);
				
				if (!result.toString().equals("251")) {
					XmlParser xmlparser = new XmlParser();
					Document xmlBldDoc = xmlparser.parseXml(result.toString());
					NodeList rentalunitNodes = xmlBldDoc
							.getElementsByTagName("RetalUnits");
					// Each matching element becomes one map of twelve values, keyed by the same
					// tag names used in the response.
					for (int i = 0; i < rentalunitNodes.getLength(); i++) {

						HashMap<String, String> rentalUnitsMap = new HashMap<String, String>();
						Element rentalElement = (Element) rentalunitNodes
								.item(i);
						rentalUnitsMap.put("ZZFL_UNIT_NO",
								xmlparser.getChildText(rentalElement, "ZZFL_UNIT_NO"));
						rentalUnitsMap.put("OCCUPANT",
								xmlparser.getChildText(rentalElement, "OCCUPANT"));
						rentalUnitsMap.put("OCCUP_NAME",
								xmlparser.getChildText(rentalElement, "OCCUP_NAME"));
						rentalUnitsMap.put("ZZASSO_FLAT_NO",
								xmlparser.getChildText(rentalElement, "ZZASSO_FLAT_NO"));
						rentalUnitsMap.put("ZZUNIT_TYPE",
								xmlparser.getChildText(rentalElement, "ZZUNIT_TYPE"));
						rentalUnitsMap.put("UNIT_DESCRN",
								xmlparser.getChildText(rentalElement, "UNIT_DESCRN"));
						rentalUnitsMap.put("DEWA_ACC1",
								xmlparser.getChildText(rentalElement, "DEWA_ACC1"));
						rentalUnitsMap.put("RENTPA_AMT",
								xmlparser.getChildText(rentalElement, "RENTPA_AMT"));
						rentalUnitsMap.put("DISCNT_AMT",
								xmlparser.getChildText(rentalElement, "DISCNT_AMT"));
						rentalUnitsMap.put("ANNUAL_AMT",
								xmlparser.getChildText(rentalElement, "ANNUAL_AMT"));
						rentalUnitsMap.put("LCOMMN_AMT",
								xmlparser.getChildText(rentalElement, "LCOMMN_AMT"));
						rentalUnitsMap.put("SECDEP_AMT",
								xmlparser.getChildText(rentalElement, "SECDEP_AMT"));
						// Appended from the worker thread. onCreate emptied the static list before
						// this task was started.
						rentalUnits.add(rentalUnitsMap);
					}
					NodeList headerNodes = xmlBldDoc
							.getElementsByTagName("HeaderDetails");
					// Every HeaderDetails element overwrites the same fields, so with several
					// elements the values of the last one win.
					for (int i = 0; i < headerNodes.getLength(); i++) {
						Element headerElement = (Element) headerNodes.item(i);
						bpName = xmlparser.getChildText(headerElement,
								"BP_NAME");
						partnerId = xmlparser.getChildText(headerElement,
								"PARTNER");
						ejariNo = xmlparser.getChildText(headerElement,
								"EJARI_NO");
						locationName = xmlparser.getChildText(headerElement,
								"XWETEXT");
						leaseAmount = xmlparser.getChildText(headerElement,
								"LEASE_AMT");
						securityDeposit = xmlparser.getChildText(headerElement,
								"SD_AMT");
						leaseFee = xmlparser.getChildText(headerElement,
								"LEASE_FEE");
						discount = xmlparser.getChildText(headerElement,
								"DISCOUNT");
						contractAmount = xmlparser.getChildText(headerElement,
								"CONTR_AMT");
						totalTax = xmlparser.getChildText(headerElement,
								"TOTAL_TAX");
					}
				}
			} catch (Exception e) {
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {

			if (leaseProgress != null && leaseProgress.isShowing())
				leaseProgress.dismiss();
			// On a session-expired response nothing was parsed, so the header fields below still
			// hold their empty defaults and each is skipped.
			if (ContractDetailsScreenActivity.this.result.toString().equals("251")) {
				SessionExpiredHandler.handle(ContractDetailsScreenActivity.this);
			} else {
				// Only the tenant name is set inside the else branch. The checks that follow run
				// on both paths.
				if (!bpName.equals(""))
					tenantNameView.setText(bpName);
			}
			if (!partnerId.equals("")) {
				// Parsing to int drops leading zeros. For example, "0001234" is shown as "1234".
				int parts=Integer.parseInt(partnerId);
				tenantNoView.setText(String.valueOf(parts));
			}
			if (!ejariNo.equals(""))
				ejariNoView.setText(ejariNo);
			if (!locationName.equals(""))
				locationView.setText(locationName);
			// Each amount is parsed and reformatted with two decimals and grouping. For example,
			// "55000" is shown as "55,000.00".
			if (!leaseAmount.equals(""))
				leaseAmtView.setText(amountFormat.format(Double
						.parseDouble(leaseAmount)));
			if (!leaseFee.equals(""))
				totalFeeView.setText(amountFormat.format(Double
						.parseDouble(leaseFee)));
			if (!discount.equals(""))
				discountView.setText(amountFormat.format(Double
						.parseDouble(discount)));
			if (!contractAmount.equals(""))
				contractTotalView.setText(amountFormat.format(Double
						.parseDouble(contractAmount)));
			if (!totalTax.equals(""))
				taxView.setText(amountFormat.format(Double
						.parseDouble(totalTax)));
			if (!securityDeposit.equals(""))
				totalSecurityView.setText(amountFormat.format(Double
						.parseDouble(securityDeposit)));
			// Copies five of the twelve values from each rental map into a ContractLineItem. If no
			// units were parsed, this block is skipped and the list stays as onCreate configured
			// it.
			if (rentalUnits.size() > 0) {
				for (int i = 0; i < rentalUnits.size(); i++) {
					ContractLineItem lineItem = new ContractLineItem();
					lineItem.setUnitNo(rentalUnits.get(i).get(
							"ZZFL_UNIT_NO"));
					lineItem.setDescription(rentalUnits.get(i)
							.get("UNIT_DESCRN"));
					lineItem.setLeaseAmount(rentalUnits.get(i).get(
							"ANNUAL_AMT"));
					lineItem.setSecurityDeposit(rentalUnits.get(i)
							.get("SECDEP_AMT"));
					lineItem.setDewaNumber(rentalUnits.get(i)
							.get("DEWA_ACC1"));
					contractUnits.add(lineItem);
				}
				if (contractUnits.size() > 0) {
					// A new adapter is bound to the list once the line items are built.
					RentalUnitAdapter unitAdapter = new RentalUnitAdapter(
							ContractDetailsScreenActivity.this);
					detailsList.setAdapter(unitAdapter);
					detailsList.setVisibility(View.VISIBLE);
					contractDetailsTxt.setVisibility(View.GONE);
				} else if (contractUnits.size() == 0) {
					detailsList.setVisibility(View.GONE);
					contractDetailsTxt.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Same dialog setup as OutstandingDetailsTask, except this one is tracked in
			// leaseProgress.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				leaseProgress = new ProgressDialog(ContractDetailsScreenActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				leaseProgress = new ProgressDialog(ContractDetailsScreenActivity.this);
			}
			leaseProgress.setMessage("" + getString(R.string.plzWait));
			leaseProgress.setCancelable(false);
			leaseProgress.show();
		}
	}

	/**
	 * Reads contractUnits from the enclosing activity. The constructor ignores its context
	 * argument.
	 */
	private class RentalUnitAdapter extends BaseAdapter {
		public RentalUnitAdapter(Context context) {
		}

		public int getCount() {
			return contractUnits.size();
		}

		/**
		 * Returns the position itself, not the ContractLineItem at that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call without a parent, and convertView is not reused.
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.contract_details_inflater_phase2, null);
			TextView unitNumber = (TextView) view
					.findViewById(R.id.unit_number);
			TextView unitDescription = (TextView) view
					.findViewById(R.id.unit_description);
			TextView leaseAmount = (TextView) view
					.findViewById(R.id.lease_amount);
			TextView securityDeposit = (TextView) view
					.findViewById(R.id.security_deposit);
			TextView dewaNumber = (TextView) view
					.findViewById(R.id.dewa_number);
			TextView unitNumberLabel = (TextView) view
					.findViewById(R.id.unit_number_label);
			TextView unitDescriptionLabel = (TextView) view
					.findViewById(R.id.unit_description_label);
			TextView leaseAmountLabel = (TextView) view
					.findViewById(R.id.lease_amount_label);
			TextView leaseAmountLabel1 = (TextView) view
					.findViewById(R.id.lease_amount_label1);
			TextView securityDepositLabel = (TextView) view
					.findViewById(R.id.security_deposit_label);
			TextView securityDepositLabel1 = (TextView) view
					.findViewById(R.id.security_deposit_label1);
			TextView dewaNumberLabel = (TextView) view
					.findViewById(R.id.dewa_number_label);
			TextView parkingAmount = (TextView) view
					.findViewById(R.id.parking_amt_text);
			TextView parkingAmountLabel = (TextView) view
					.findViewById(R.id.parking_amt_text_label);

			// Every label and value in the row uses the same bold font from WebServiceUtils.
			unitNumber.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			unitDescription.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			leaseAmount.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			securityDeposit.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			dewaNumber.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			parkingAmount.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			unitNumberLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			unitDescriptionLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			leaseAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			leaseAmountLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			securityDepositLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			securityDepositLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			dewaNumberLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			parkingAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 

			unitNumber.setText(contractUnits.get(position)
					.getUnitNo());
			unitDescription.setText(contractUnits.get(position)
					.getDescription());
			// Amounts are formatted only when present and non-empty. Otherwise the layout's
			// default text stays in the field.
			if (contractUnits.get(position).getLeaseAmount() != null
					&& !contractUnits.get(position).getLeaseAmount().equals(""))
				leaseAmount.setText(amountFormat.format(Double
						.parseDouble((contractUnits.get(position)
								.getLeaseAmount()))));
			if (contractUnits.get(position).getSecurityDeposit() != null
					&& !contractUnits.get(position).getSecurityDeposit().equals(""))
				securityDeposit.setText(amountFormat.format(Double
						.parseDouble((contractUnits.get(position)
								.getSecurityDeposit()))));
			// The account number is shown exactly as parsed, with no formatting.
			dewaNumber.setText(contractUnits.get(position)
					.getDewaNumber());
			return view;
		}
	}

	
	/**
	 * Reads the static outstandingItems list, which the task repopulates before it sets a new
	 * adapter.
	 */
	public class OutstandingAdapter extends BaseAdapter {

		public OutstandingAdapter(Context context) {
		}

		public int getCount() {
			return outstandingItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.outstanding_details_inflater_phase2,
							null);
			// These four views are stored in activity fields, so each getView call overwrites them
			// with the views of the row it just built.
			itemText = (TextView) view.findViewById(R.id.text);
			postingDateView = (TextView) view
					.findViewById(R.id.posting_date);
			dueDateView = (TextView) view.findViewById(R.id.due_date);
			amountView = (TextView) view.findViewById(R.id.amount);
			
			TextView itemLabel = (TextView) view
					.findViewById(R.id.text_label1);
			TextView postingDateLabel = (TextView) view
					.findViewById(R.id.posting_date_label);
			TextView dueDateLabel = (TextView) view
					.findViewById(R.id.due_date_label);
			TextView amountLabel = (TextView) view
					.findViewById(R.id.amount_label);
			TextView amountLabel1 = (TextView) view
					.findViewById(R.id.amount_label1);
			// Looks up the same id as amountView within the same row, so both names refer to one
			// view.
			TextView amountTextView = (TextView) view
					.findViewById(R.id.amount);
			
			itemLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			postingDateLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			dueDateLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			amountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			amountLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			amountTextView.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			
			itemText.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			postingDateView.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			dueDateView.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			amountView.setTypeface(WebServiceUtils.loadAkrobatFont(ContractDetailsScreenActivity.this,"akrobat_bold")); 
			
			itemText.setText(outstandingItems.get(position).get(
					"LTEXT"));
			// dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy
			String duedate[] = outstandingItems.get(position)
					.get("ZFBDT").split("-");
			String dueDateFinal = duedate[2] + "-" + duedate[1] + "-"
					+ duedate[0];
			dueDateView.setText(dueDateFinal);

			String postingDate[] = outstandingItems.get(position)
					.get("BUDAT").split("-");
			String postingDateFinal = postingDate[2] + "-" + postingDate[1]
					+ "-" + postingDate[0];
			postingDateView.setText(postingDateFinal);

			// The amount is formatted only when present and non-empty. Otherwise the row keeps the
			// layout's text.
			if (outstandingItems.get(position).get("AMOUNT") != null
					&& !outstandingItems.get(position).get("AMOUNT").equals(""))
				amountView.setText(amountFormat.format(Double
						.parseDouble(outstandingItems.get(position).get(
								"AMOUNT"))));

			return view;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// Full-screen mode is applied after the content view is set.
		super.onCreate(arg0);

		setContentView(R.layout.contract_details_phase2);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView arrowUpView = (ImageView) findViewById(R.id.arrowUpImgViewId);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
		mainLayout=(LinearLayout)findViewById(R.id.ll_ContractDetailsScreen_mainlayout);
		
		// The survey entry is hidden only when SurveyStatus is "0". An empty or missing status
		// leaves it visible.
		feedbackPrefs=getSharedPreferences("feedback_Prefs", 0);
		surveyStatus=feedbackPrefs.getString("SurveyStatus", "");
		feedbackPrefs.getString("SurveyMsg", "");
		surveyPath=feedbackPrefs.getString("SurveyPath", "");
		getIntent().getStringExtra("Survey");
		feedbackImageLayout=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_image);
		feedbackTextLayout=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_textview);
		// The null check comes first, so a stored null status does not throw here.
		if (surveyStatus!=null && surveyStatus.equals("0")) {
			feedbackImageLayout.setVisibility(View.GONE);
			feedbackTextLayout.setVisibility(View.GONE);
		} else {
			feedbackImageLayout.setVisibility(View.VISIBLE);
			feedbackTextLayout.setVisibility(View.VISIBLE);
		}
		feedbackImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				// The popup is attached to mainLayout and opens the survey path read from
				// preferences above.
				WebServiceUtils.showSurveyPopup(mainLayout, ContractDetailsScreenActivity.this, surveyPath);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		
		feedbackPrefs=getSharedPreferences("feedback_Prefs", 0);
		liveChatStatus=feedbackPrefs.getString("LiveChatStatus", "");
		feedbackPrefs.getString("LiveChatMsg", "");
		liveChatPath=feedbackPrefs.getString("LiveChatPath", "");
		liveChatImageLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_image);
		liveChatTextLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
		// && binds tighter than ||, so the live-chat entry is hidden when the status is "0" or is
		// empty, and shown for any other value.
		if (liveChatStatus!=null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
			liveChatImageLayout.setVisibility(View.GONE);
			liveChatTextLayout.setVisibility(View.GONE);
		} else {
			liveChatImageLayout.setVisibility(View.VISIBLE);
			liveChatTextLayout.setVisibility(View.VISIBLE);
		}
		liveChatImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				// Opens the live-chat popup on mainLayout with the path read from preferences
				// above.
				WebServiceUtils.showLiveChatPopup(mainLayout, ContractDetailsScreenActivity.this, liveChatPath);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		
		// The search button and the search image have identical handlers. Each starts property
		// search with FLAG_ACTIVITY_CLEAR_TOP and the same login extra.
		LinearLayout search_BtnLayout=(LinearLayout)findViewById(R.id.searchBtnLayout);
		search_BtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				Intent findPropertyScreenIntent=new Intent(getApplicationContext(),PropertySearchScreenActivityNEW.class);
				findPropertyScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				findPropertyScreenIntent.putExtra("login", "yes@FindPropert");
				startActivity(findPropertyScreenIntent);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		ImageView search_Image=(ImageView)findViewById(R.id.searchImage);
		search_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				Intent findPropertyScreenIntent=new Intent(getApplicationContext(),PropertySearchScreenActivityNEW.class);
				findPropertyScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				findPropertyScreenIntent.putExtra("login", "yes@FindPropert");
				startActivity(findPropertyScreenIntent);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		
		// The service-request button and its image each start NewServiceRequestScreenActivity with
		// the same flag and extra.
		LinearLayout eService_BtnLayout=(LinearLayout)findViewById(R.id.eService_BtnLayout);
		eService_BtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				Intent findPropertyScreenIntent=new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
				findPropertyScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				findPropertyScreenIntent.putExtra("login", "yes");
				startActivity(findPropertyScreenIntent);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		ImageView eService_Image=(ImageView)findViewById(R.id.eService_Image);
		eService_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				Intent findPropertyScreenIntent=new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
				findPropertyScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				findPropertyScreenIntent.putExtra("login", "yes");
				startActivity(findPropertyScreenIntent);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		
		// The profile button and its image each start ProfileScreenActivity with the same flag and
		// extra.
		LinearLayout profile_BtnLayout=(LinearLayout)findViewById(R.id.profileBtnLayout);
		profile_BtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				Intent findPropertyScreenIntent=new Intent(getApplicationContext(),ProfileScreenActivity.class);
				findPropertyScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				findPropertyScreenIntent.putExtra("login", "yes");
				startActivity(findPropertyScreenIntent);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		ImageView profile_Image=(ImageView)findViewById(R.id.profileImage);
		profile_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				Intent findPropertyScreenIntent=new Intent(getApplicationContext(),ProfileScreenActivity.class);
				findPropertyScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				findPropertyScreenIntent.putExtra("login", "yes");
				startActivity(findPropertyScreenIntent);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});

		
		// Clearing the flag here keeps onClick from swallowing the first tap on this screen.
		SessionManager.sessionExpired=false;
		// Must be opened before either task starts, because both doInBackground methods read
		// credentials from it.
		loginPrefs =PreferenceHelper.open(ContractDetailsScreenActivity.this, "LOGINPREFERENCES", MODE_PRIVATE);
		// Set up before any task runs, because both onPostExecute methods and the adapters format
		// with it.
		amountFormat = NumberFormat.getInstance(Locale.US);
		amountFormat.setMinimumFractionDigits(2);
		amountFormat.setMaximumFractionDigits(2);
		amountFormat.setMinimumIntegerDigits(1);
		// At most ten integer digits are printed. NumberFormat drops any higher-order digits
		// beyond that.
		amountFormat.setMaximumIntegerDigits(10);
		amountFormat.setGroupingUsed(true);

		// Null when the intent has no such extra. escapeXml would then send the text "null" as the
		// contract id.
		contractId = getIntent().getStringExtra("ContractID");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The toolbar's own title is hidden. The custom title view below shows the header text
		// instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.backarrow_new);
		titleView = (TextView) findViewById(R.id.toollbar_title);
		titleView.setText(R.string.cd_header_text);
		
		View toolbarDivider = findViewById(R.id.toolbar_view_divider);
		toolbarDivider.setVisibility(View.GONE);

		contractNoView = (TextView) findViewById(R.id.contract_no_tv);
		contractNoView.setText(contractId);

		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
		// Together with the touch listener on detailsList, this lets the inner list scroll inside
		// the ScrollView. Touching the list blocks the parent from intercepting, and touching the
		// scroll view allows interception again.
		parentScroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.listview_details).getParent()
						.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		outstandingRow = (TableRow) findViewById(R.id.out_layout);
		outstandingRow.setVisibility(View.GONE);
		outstandingTotalView = (TextView) findViewById(R.id.total_amt_outstanding);
		outstandingTotalView.setVisibility(View.GONE);

		tenantNameView = (TextView) findViewById(R.id.tenant_name_text);
		tenantNoView = (TextView) findViewById(R.id.tenant_no_text);
		ejariNoView = (TextView) findViewById(R.id.ejari_no_text);
		ejariNoView.setPaintFlags(ejariNoView.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		// The number is underlined and tapping it opens an external web page through ACTION_VIEW.
		ejariNoView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.ejari.ae/PublicPages/TenancyCertificate/PrintTC.aspx"));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				}
				finally {
					ClickTracker.exitClick();
				}
			}
		});
		locationView = (TextView) findViewById(R.id.location_text);
		leaseAmtView = (TextView) findViewById(R.id.lease_amt_text);
		totalFeeView = (TextView) findViewById(R.id.total_fee_text);
        totalSecurityView = (TextView) findViewById(R.id.total_security_text);
		discountView = (TextView) findViewById(R.id.total_discount_text);
		contractTotalView = (TextView) findViewById(R.id.total_contract_text);
		taxView=(TextView)findViewById(R.id.tv_total_tax_text);

		tenantNameLabel = (TextView) findViewById(R.id.tenant_name_text_label);
		tenantNoLabel = (TextView) findViewById(R.id.tenant_no_text_label);
		ejariNoLabel = (TextView) findViewById(R.id.ejari_no_text_label);
		TextView leaseAmtLabel1 = (TextView) findViewById(R.id.lease_amt_text_label1);
		TextView totalFeeLabel1 = (TextView) findViewById(R.id.total_fee_text_label1);
		leaseAmtLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		totalFeeLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 

		contractNoLabel = (TextView) findViewById(R.id.contract_no_tv_label);
		unitDetailsLabel = (TextView) findViewById(R.id.tv_Unit_Details_text_label);
		locationLabel = (TextView) findViewById(R.id.location_text_label);
		leaseAmtLabel = (TextView) findViewById(R.id.lease_amt_text_label);
		totalFeeLabel = (TextView) findViewById(R.id.total_fee_text_label);
		totalSecurityLabel = (TextView) findViewById(R.id.total_security_text_label);
		totalSecurityLabel1 = (TextView) findViewById(R.id.total_security_text_label1);
		discountLabel = (TextView) findViewById(R.id.total_discount_text_label);
		discountLabel1 = (TextView) findViewById(R.id.total_discount_text_label1);
		contractTotalLabel = (TextView) findViewById(R.id.total_contract_text_label);
		TextView contractTotalLabel1 = (TextView) findViewById(R.id.total_contract_text_label1);
		taxLabel=(TextView)findViewById(R.id.tv_total_tax_text_label); 
		taxLabel1=(TextView)findViewById(R.id.tv_total_tax_text_label1);

		contractNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		unitDetailsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		tenantNameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		tenantNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		ejariNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		locationLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		leaseAmtLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		totalFeeLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		totalSecurityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		totalSecurityLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		discountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		discountLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		contractTotalLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		taxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		taxLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 

		contractNoView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		outstandingTotalView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		tenantNameView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		tenantNoView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		ejariNoView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		locationView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		leaseAmtView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		totalFeeView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		totalSecurityView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		discountView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		contractTotalView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		taxView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 

		
		contractDetailsLayout = (LinearLayout) findViewById(R.id.contract_details_layout);
		contractDetailsLayout.setVisibility(View.VISIBLE);
		outstandingDetailsLayout = (LinearLayout) findViewById(R.id.outstanding_details_layout);
		outstandingDetailsLayout.setVisibility(View.GONE);
		// Both tab buttons route to this activity's onClick, which tells them apart by identity.
		contractsButton = (TextView) findViewById(R.id.contracts_btn);
		contractsButton
				.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		contractsButton.setOnClickListener(this);
		outstandingButton = (TextView) findViewById(R.id.outstanding_btn);
		outstandingButton.setOnClickListener(this);

		// layout 1
		detailsList = (ListView) findViewById(R.id.listview_details);
		// Stops the parent ScrollView from taking over touch events that start on the list.
		detailsList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		contractDetailsTxt = (TextView) findViewById(R.id.contract_detailsTxt);
		contractDetailsTxt.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		// Both panels start with their list visible and their empty-state text hidden until a task
		// reports the result.
		detailsList.setVisibility(View.VISIBLE);
		contractDetailsTxt.setVisibility(View.GONE);
		// layout 2
		outstandingList = (ListView) findViewById(R.id.outstandinglistView);
		outstandingDetailsTxt = (TextView) findViewById(R.id.outstanding_detailsTxt);
		outstandingDetailsTxt.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold")); 
		outstandingList.setVisibility(View.VISIBLE);
		outstandingDetailsTxt.setVisibility(View.GONE);

		// The two static lists may still hold data from an earlier instance of this screen, so all
		// three lists are emptied before the lease task runs.
		rentalUnits.clear();
		contractUnits.clear();
		outstandingItems.clear();

		String leaseDetails = "http://tempuri.org/" + leaseDetailsMethod;
		String outstandingDetails = "http://tempuri.org/" + outstandingMethod;

		ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		// LeaseDetailsTask is started only when an active network connection is reported.
		if (networkInfo != null && networkInfo.isConnected()) {
			new LeaseDetailsTask().execute();
		} else {
			// Without a network, an alert is shown. Its OK button swaps the unit list for the
			// empty-state text.
			final AlertDialog.Builder b = new AlertDialog.Builder(
					ContractDetailsScreenActivity.this);
			b.setTitle("Contract Details");
			b.setMessage("Network connection not found.")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									detailsList.setVisibility(View.GONE);
									contractDetailsTxt
											.setVisibility(View.VISIBLE);
									dialog.dismiss();
								}
							});
			AlertDialog networkAlert = b.create();
			networkAlert.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Dismisses any showing progress dialog and then clears the SessionManager state.
		super.onDestroy();
		dismissDialogs();
		SessionManager.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ClickTracker.enterItem(item);
		try {

		// The toolbar's home arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
		}
		finally {
			ClickTracker.exitItem();
		}
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume counts as activity for the session timer.
		SessionManager.touch();
		footerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics starts here and stops in onStop, matching the visible lifetime of the
		// activity.
		AnalyticsTracker.start(this,"YOUR_ANALYTICS_API_KEY"); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A task can still be running at stop, so its dialog is closed here to avoid leaking its
		// window.
		dismissDialogs();
		AnalyticsTracker.stop(this);
	}

	@Override
	public void onUserInteraction() {
		// While the session-expired flag is set, every user interaction shows the login dialog
		// again.
		if (SessionManager.sessionExpired) {
			TouchIdDialogs.showLoginDialog(this,"Your session has been expired", false);
		}
		// Every interaction refreshes the session timestamp, whether or not the session has
		// expired.
		SessionManager.touch();
	}
}
