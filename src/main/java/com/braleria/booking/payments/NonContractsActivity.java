/*
 * Shows a selectable list of non-contract payment items for the logged-in tenant and hands the
 * selection on to NonContractsDetailsActivity. onCreate wires up the footer navigation and clears
 * the shared static lists. When a network is active, it starts ContractListLoader, which sends a
 * SOAP request built from LOGINPREFERENCES values and parses each NonContractList element into a
 * map of string fields. Back on the UI thread, the loader copies those maps into nonContracts and
 * calls populateList, which inflates one row per entry; each row's check image keeps
 * selectedIndexes and selectedCount in step. The Next button goes on only when selectedCount is
 * above zero, and the SessionManager expiry flag gates clicks and interactions.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;

import app.analytics.session.AnalyticsTracker;

import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NonContractsActivity extends AppCompatActivity implements View.OnClickListener {

	LinearLayout listLayout;
	TextView noContractsText;
	/**
	 * Static, so the rows outlive this instance and are reachable from other classes; each map
	 * holds string fields keyed by the response tag names (BELNR, BUDAT, WRBTR and so on).
	 */
	public static ArrayList<HashMap<String, String>> nonContracts = new ArrayList<HashMap<String, String>>();
	/**
	 * Positions in nonContracts of the checked rows, kept in ascending order after every change;
	 * static like nonContracts and emptied in onCreate.
	 */
	public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
	/**
	 * Raw service result; it is set to "" before the call and on any exception, so an empty string
	 * afterwards means the request failed.
	 */
	Object response;
	public String methodName = "GETSPFM_PM_NON_CONTRACT_GET_LIST";
	Button nextButton;
	public static LinearLayout footerLayout;
	String tenantNumber;
	NumberFormat amountFormat;
	/**
	 * Count of checked rows, moved in step with selectedIndexes; only this count gates the Next
	 * button.
	 */
	int selectedCount = 0;
	PreferenceHelper loginPrefs;
	ProgressDialog progressDialog;
	protected Toolbar toolbar;
	private ContractListLoader contractListLoader;

	/**
	 * Rebuilds all row views from nonContracts, so it must run on the UI thread after the list is
	 * filled; every row starts unchecked, whatever its SELECT field holds.
	 */
	private void populateList() {

		// Clearing first keeps a repeat call from appending a second copy of every row.
		listLayout.removeAllViews();

		for (int i = 0; i < nonContracts.size(); i++) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.non_contracts_inflater, null);

			TextView contractNumberText = (TextView) view
					.findViewById(R.id.contractnumber);
			TextView descriptionText = (TextView) view
					.findViewById(R.id.description_non_contracts);
			TextView postingDateText = (TextView) view
					.findViewById(R.id.posting_date_non_contracts);
			TextView dueDateText = (TextView) view
					.findViewById(R.id.due_date_non_contracts);
			TextView amountText = (TextView) view
					.findViewById(R.id.amoutn_non_contracts);

			descriptionText.setText(nonContracts.get(i).get("REMARKS"));

			// Both date strings are expected to have three dash-separated parts, e.g. p0-p1-p2
			// shown as p2-p1-p0; with fewer parts the [2] lookup throws
			// ArrayIndexOutOfBoundsException.
			String date = nonContracts.get(i).get("BUDAT");
			String[] dateSplit = date.split("-");

			String ddate = nonContracts.get(i).get("ZFBDT");
			String[] ddateSplit = ddate.split("-");

			// show the date parts in reverse order
			postingDateText.setText(dateSplit[2] + "-" + dateSplit[1] + "-"
					+ dateSplit[0]);
			dueDateText.setText(ddateSplit[2] + "-" + ddateSplit[1] + "-"
					+ ddateSplit[0]);

			// WRBTR must parse as a double or NumberFormatException stops the loop; with the
			// format from onCreate, 1234.5 shows as 1,234.50 in a locale that groups with commas.
			double amount = Double
					.parseDouble((nonContracts.get(i).get("WRBTR")));
			amountText.setText(amountFormat.format(amount) + "");

			final ImageView checkImage = (ImageView) view
					.findViewById(R.id.checkview_non_contracts);
			
			// Row i's image gets id i, which the click handler uses both as the index into
			// nonContracts and as the value stored in selectedIndexes.
			checkImage.setId(i);

			// tag 0 = not selected, 1 = selected
			checkImage.setTag(0);

			view.setTag(i);

			checkImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ClickTracker.onClickStart(v);
					try {

						// Only rows with a positive amount can be toggled; a zero or negative
						// amount leaves the selection unchanged and shows a dialog instead.
						if (Double.valueOf((nonContracts.get(
								checkImage.getId()).get("WRBTR"))) > 0) {

							// The tag holds an Integer, so it is compared through toString against
							// "0".
							if (checkImage.getTag().toString().equals("0")) {

								checkImage.setTag(1);

								checkImage.setImageResource(R.drawable.checktick_s);

								selectedIndexes.add(checkImage.getId());

								// Sorting keeps selections in row order whatever the click order:
								// checking row 4 and then row 1 leaves [1, 4].
								Collections.sort(selectedIndexes);

								selectedCount = selectedCount + 1;

							} else {

								checkImage.setTag(0);

								checkImage.setImageResource(R.drawable.checktick);

								// indexOf gives the list position of the row id, and because
								// selIndex is an int, remove treats it as a position, not a value:
								// with [2, 5], unchecking row 5 finds position 1 and removes the
								// 5.
								int selIndex = selectedIndexes
										.indexOf(checkImage.getId());

								selectedIndexes.remove(selIndex);

								Collections.sort(selectedIndexes);

								selectedCount = selectedCount - 1;
							}
						} else {
							
							// Only an unchecked row is redrawn with the empty tick; a checked row
							// keeps its tick and stays selected.
							if (checkImage.getTag().toString().equals("0")) {
								
								checkImage.setImageResource(R.drawable.checktick);
							}

							TouchIdDialogs
									.showDismissDialog(NonContractsActivity.this,
											"Non Contract Payments@Selected amount cannot be processed.",
											false);
						}
					} finally {
						ClickTracker.onClickEnd();
					}
				}
			});

			listLayout.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.non_contracts);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Each footer tab has two click targets, the layout and its image, and both open the same
		// screen; CLEAR_TOP removes any activities above an existing instance of that screen.
		ImageView accountImage;
		ImageView searchImage;
		ImageView eServiceImage;
		ImageView profileImage;
		ImageView arrowUpImage = null;

		arrowUpImage = (ImageView) findViewById(R.id.arrowUpImgViewId);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

		((LinearLayout) findViewById(R.id.accountBtnLayout))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickTracker.onClickStart(v);
						try {
							Intent in = new Intent(getApplicationContext(),
									TransactionsScreenActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("login", "yes");
							startActivity(in);
						} finally {
							ClickTracker.onClickEnd();
						}

					}
				});

		accountImage = (ImageView) findViewById(R.id.accountImage);
		accountImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ClickTracker.onClickStart(v);
				try {
					Intent in = new Intent(getApplicationContext(),
							TransactionsScreenActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("login", "yes");
					startActivity(in);
				} finally {
					ClickTracker.onClickEnd();
				}

			}
		});

		((LinearLayout) findViewById(R.id.searchBtnLayout))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickTracker.onClickStart(v);
						try {
							Intent in = new Intent(getApplicationContext(),
									PropertySearchScreenActivityNEW.class);
							in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("login", "yes@FindPropert");
							startActivity(in);
						} finally {
							ClickTracker.onClickEnd();
						}
					}
				});

		searchImage = (ImageView) findViewById(R.id.searchImage);
		searchImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ClickTracker.onClickStart(v);
				try {
					Intent in = new Intent(getApplicationContext(),
							PropertySearchScreenActivityNEW.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("login", "yes@FindPropert");
					startActivity(in);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		((LinearLayout) findViewById(R.id.eService_BtnLayout))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickTracker.onClickStart(v);
						try {
							Intent in = new Intent(getApplicationContext(),
									NewServiceRequestScreenActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("login", "yes");
							startActivity(in);
						} finally {
							ClickTracker.onClickEnd();
						}
					}
				});

		eServiceImage = (ImageView) findViewById(R.id.eService_Image);
		eServiceImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ClickTracker.onClickStart(v);
				try {
					Intent in = new Intent(getApplicationContext(),
							NewServiceRequestScreenActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("login", "yes");
					startActivity(in);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		((LinearLayout) findViewById(R.id.profileBtnLayout))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickTracker.onClickStart(v);
						try {
							Intent in = new Intent(getApplicationContext(),
									ProfileScreenActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("login", "yes");
							startActivity(in);
						} finally {
							ClickTracker.onClickEnd();
						}
					}
				});

		profileImage = (ImageView) findViewById(R.id.profileImage);
		profileImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ClickTracker.onClickStart(v);
				try {
					Intent in = new Intent(getApplicationContext(),
							ProfileScreenActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("login", "yes");
					startActivity(in);
				} finally {
					ClickTracker.onClickEnd();
				}
			}
		});

		// Resets the shared expiry flag so a stale true value does not make the first Next click
		// return early or make onUserInteraction show the login dialog.
		SessionManager.sessionExpired = false;

		loginPrefs = PreferenceHelper.getSharedPrefs(this, "LOGINPREFERENCES",
				Context.MODE_PRIVATE);
		// This tenant number is sent as sPartner in the request body; the empty default still lets
		// the request go out.
		tenantNumber = loginPrefs.getString("TENANTNUMBER", "");

		// The static lists keep data from any earlier instance, so they are emptied before
		// loading; selectedCount is an instance field and already starts at zero.
		nonContracts.clear();
		selectedIndexes.clear();

		// Amounts always show exactly two decimals, at least one integer digit and grouping
		// separators, in the device's default locale.
		amountFormat = NumberFormat.getInstance();
		amountFormat.setMinimumFractionDigits(2);
		amountFormat.setMaximumFractionDigits(2);
		amountFormat.setMinimumIntegerDigits(1);
		amountFormat.setMaximumIntegerDigits(10);
		amountFormat.setGroupingUsed(true);

		String strSoapAction = "http://tempuri.org/" + methodName;

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationIcon(R.drawable.backarrow_new);

		TextView toolbarTitle = (TextView) findViewById(R.id.toollbar_title);

		toolbarTitle.setText(R.string.noc_header_text);

		listLayout = (LinearLayout) findViewById(R.id.listView_layout_non_contracts);
		noContractsText = (TextView) findViewById(R.id.no_contracts_text_non_contracts);
		nextButton = (Button) findViewById(R.id.non_contract_next);
		nextButton.setOnClickListener(this);

		// getActiveNetworkInfo returns null when no network is active, and the null check treats
		// that like a disconnected network.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isConnected()) {

			contractListLoader = new ContractListLoader();
			contractListLoader.execute();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Non Contract Payments");
			builder.setMessage("Network connection not found.")

			.setCancelable(false)

			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// After OK, the screen shows only the no-contracts text; nothing retries the
					// load.
					listLayout.setVisibility(View.GONE);
					noContractsText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
					dialog.dismiss();
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Returning true without inflating any items leaves the toolbar with only its up arrow.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Loads the list off the UI thread. onPreExecute blocks input with a progress dialog,
	 * doInBackground fills its private loaded list, and onPostExecute copies that list into
	 * nonContracts, so the shared list is touched only on the UI thread. As an inner class, it
	 * keeps a reference to the activity.
	 */
	public class ContractListLoader extends AsyncTask<Void, Void, Object> {

		private final ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {

			// Lollipop and later get the Material light alert theme for the progress dialog.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(NonContractsActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {

				progressDialog = new ProgressDialog(NonContractsActivity.this);

			}

			progressDialog.setMessage(getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();

			// Next stays hidden until a non-empty list is shown, so it cannot be tapped mid-load.
			nextButton.setVisibility(View.GONE);

			response = "";
		}

		@Override
		protected Object doInBackground(Void... args0) {

			try {

				// htmlEncode escapes characters such as < and & so the stored values cannot break
				// the XML; PartnerID here and sPartner in the body both come from TENANTNUMBER.
				String header = "<Username>"
						+ TextUtils.htmlEncode(loginPrefs.getString("USERNAME", ""))
						+ "</Username><Password>"
						+ TextUtils.htmlEncode(loginPrefs.getString("PASSWORD", ""))
						+ "</Password><PartnerID>"
						+ TextUtils.htmlEncode(loginPrefs.getString("TENANTNUMBER", ""))
						+ "</PartnerID>";

				// The body element name is written as a literal that matches methodName.
				String simpleXML = "<" + "GETSPFM_PM_NON_CONTRACT_GET_LIST"
						+ " xmlns=\"http://tempuri.org/\">" + "<sPartner>"
						+ TextUtils.htmlEncode(tenantNumber) + "</sPartner>" + "</" + "GETSPFM_PM_NON_CONTRACT_GET_LIST"
						+ ">";

				// Any exception from the call or from parsing lands in the catch below, which
				// turns it into an empty response.
				response = WebServiceUtils.invokeSoapService(header, simpleXML,
						NonContractsActivity.this);

				// "251" marks an expired session
				if (!response.toString().equals("251")) {

					XmlParser xmlParser = new XmlParser();

					Document doc = xmlParser.parseXml(response.toString());

					NodeList nodeList = doc.getElementsByTagName("NonContractList");

					if (nodeList.getLength() > 0) {

						// Each NonContractList element becomes one map; all fields are copied as
						// raw text, and WRBTR and the dates are parsed only later in populateList.
						for (int nodePos = 0; nodePos < nodeList.getLength(); nodePos++) {

							HashMap<String, String> map = new HashMap<String, String>();

							Element e = (Element) nodeList.item(nodePos);
							map.put("BELNR", xmlParser.getChildText(e, "BELNR"));

							map.put("GJAHR", xmlParser.getChildText(e, "GJAHR"));

							map.put("BLART", xmlParser.getChildText(e, "BLART"));

							map.put("BUDAT", xmlParser.getChildText(e, "BUDAT"));

							map.put("ZFBDT", xmlParser.getChildText(e, "ZFBDT"));

							map.put("SHKZG", xmlParser.getChildText(e, "SHKZG"));

							map.put("WRBTR", xmlParser.getChildText(e, "WRBTR"));

							map.put("REMARKS",
									xmlParser.getChildText(e, "REMARKS"));

							map.put("SELECT",
									xmlParser.getChildText(e, "SELECT"));

							loaded.add(map);
						}
					}

					NodeList amountNodes = doc
							.getElementsByTagName("AmountField");

					if (amountNodes.getLength() > 0) {

						for (int i = 0; i < amountNodes.getLength(); i++) {
							Element e = (Element) amountNodes.item(i);

							xmlParser.getChildText(e, "SELECT");

						}
					}
				}

			} catch (Exception e) {
				// Emptying the response sends onPostExecute to the connection-error branch, which
				// ignores loaded even if some maps were added before the failure.
				response = "";
			}

			return response;
		}

		@Override
		protected void onPostExecute(Object result) {

			// Reads the response field rather than result; both hold the same object returned by
			// doInBackground.
			if (response.toString().equals("251")) {

				SessionExpiredHandler
						.handleSessionExpired(NonContractsActivity.this);

			} else if (response.toString().length() != 0) {

				// Replacing rather than appending means a reload does not duplicate rows.
				nonContracts.clear();
				nonContracts.addAll(loaded);

				if (nonContracts.size() != 0) {

					populateList();

					listLayout.setVisibility(View.VISIBLE);
					noContractsText.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);

				} else if (nonContracts.size() == 0) {

					listLayout.setVisibility(View.GONE);
					noContractsText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
				}
			}

			else {

				TouchIdDialogs
						.showDismissDialog(
								NonContractsActivity.this,
								"Non Contract Payment@Unable to connect the server.Please try again after some time.",
								false);

				listLayout.setVisibility(View.GONE);
				noContractsText.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
			}

			// The progress dialog is dismissed on every path, including the expired-session one.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
		// instead of onPostExecute, so the views of the destroyed activity are not updated.
		if (contractListLoader != null)
			contractListLoader.cancel(false);

		SessionManager.endSession();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		ClickTracker.onMenuItemStart(item);
		try {
			// The toolbar's up arrow behaves like the back key.
			if (item.getItemId() == android.R.id.home) {
				onBackPressed();
			}

			return super.onOptionsItemSelected(item);
		} finally {
			ClickTracker.onMenuItemEnd();
		}
	}

	@Override
	public void onClick(View v) {

		ClickTracker.onClickStart(v);
		try {
			// After expiry, the first click only clears the flag and does nothing else;
			// onUserInteraction runs before the touch is dispatched, so its login dialog has
			// already appeared.
			if (SessionManager.sessionExpired) {

				SessionManager.sessionExpired = false;

				return;
			}

			if (v == nextButton) {

				// A count of zero covers both an empty list and a list with nothing checked.
				if (selectedCount == 0) {

					TouchIdDialogs
							.showDismissDialog(
									NonContractsActivity.this,
									"Non Contract Payments@Please select a Non contract to proceed.",
									false);
				} else {

					// The next screen gets no extras; the selection stays in the public static
					// nonContracts and selectedIndexes lists.
					Intent intent = new Intent(NonContractsActivity.this,
							NonContractsDetailsActivity.class);

					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		} finally {
			ClickTracker.onClickEnd();
		}
	}

	@Override
	public void onUserInteraction() {

		// Android calls this before dispatching each touch, key or trackball event, so any
		// interaction after expiry raises the login dialog; the session is refreshed afterwards
		// either way.
		if (SessionManager.sessionExpired) {
			TouchIdDialogs
					.showLoginDialog(
							NonContractsActivity.this,
							"Non Contract Payments@Your session has been expired",
							false);
		}
		SessionManager.refreshSession();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Tracking starts here and stops in onStop, matching the span when the screen is visible.
		AnalyticsTracker.startTracking(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.stopTracking(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionManager.refreshSession();
		// footerLayout is static and set in onCreate; this shows the footer again each time the
		// screen returns to the foreground.
		footerLayout.setVisibility(View.VISIBLE);
	}

}
