/*
 * Collects five request fields by voice and submits the mobile number and email to a SOAP service.
 * Tapping a field starts the speech recognizer with a request code from 100 to 500.
 * onActivityResult uses that code to write the top hypothesis into the matching field. Submit
 * checks connectivity and runs FetchRentalUnitsTask, which reads the mobileNo and email fields
 * captured just before it starts and stores the reply in the shared response field. onPostExecute
 * then picks a session handler, an error dialog or a toast from that reply; Reset clears every
 * field.
 */
package com.braleria.booking.unregistered;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VoiceRecognitionActivity extends AppCompatActivity implements
		View.OnClickListener {
	private EditText mobileEditText, emailEditText, unitNumberEditText,
			categoryEditText, messageEditText;

	private Button resetButton, submitButton;

	private TextView requestTextView;

	ProgressDialog progressDialog;
	Object response;
	String mobileNo, email;

	/**
	 * The requestCode comes back unchanged in onActivityResult and is the only thing that decides
	 * which field gets the text. If no recognizer activity exists, the exception is swallowed and
	 * the tap shows nothing.
	 */
	private void startVoiceRecognition(int requestCode) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// no speech recognizer available; ignored
		}
	}

	public void fetchRentalUnits() {
		// mobileNo and email are copied here, on the UI thread, because doInBackground reads these
		// fields rather than the views.
		mobileNo = mobileEditText.getText().toString().trim();

		email = emailEditText.getText().toString().trim();
		unitNumberEditText.getText().toString().trim();
		categoryEditText.getText().toString().trim();
		messageEditText.getText().toString().trim();

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so the null test must
		// come before isConnected; in that case no task is started and only the dialog appears.
		if (networkInfo != null && networkInfo.isConnected()) {
			new FetchRentalUnitsTask().execute();
		} else {
			TouchIdDialogs.showDismissDialog(this,
					"Register@NetworkConnection not available.",
					false);
		}
	}

	/*- Prints the keyword "building" if the given text contains it. */
	public void checkBuildingKeyword(String givenString) {
		// Tries each start index from 0 to length minus 8 with a case-sensitive regionMatches. For
		// "new building 5" it matches at index 4 and prints "building"; "Building" does not match.
		// If the input is shorter than 8 characters, last is negative, the loop never runs and "No
		// match found." is printed.
		String keyword = "building", item;
		int len = keyword.length(), last = givenString.length() - len;
		boolean found = false;
		for (int i = 0; i <= last; i++) {
			item = givenString.substring(i, i + len);
			if (givenString.regionMatches(i, keyword, 0, len)) {
				found = true;
				System.out.println(item);
				break;
			}
		}
		if (!found) {
			System.out.println("No match found.");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				checkBuildingKeyword(result.get(0));
				String text = result.get(0);
				mobileEditText.setText(text.replace(" ", ""));
			}
			break;
		case 200:
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				checkBuildingKeyword(result.get(0));
				String text = result.get(0);
				emailEditText.setText(text.replace(" ", ""));
			}
			break;
		case 300:
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				checkBuildingKeyword(result.get(0));
				String text = result.get(0);
				unitNumberEditText.setText(text.replace(" ", ""));
			}
			break;
		case 400:
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				checkBuildingKeyword(result.get(0));
				String text = result.get(0);
				categoryEditText.setText(text.replace(" ", ""));
			}
			break;

		case 500:
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				checkBuildingKeyword(result.get(0));
				String text = result.get(0);
				messageEditText.setText(text);
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// The try/finally pairs every onClickStart with an onClickEnd, even when a branch throws.
		ClickTracker.onClickStart(v);

		try {
			// Views are compared by identity against the fields assigned in onCreate, so only
			// those seven views trigger anything.
			if (v == mobileEditText) {
				startVoiceRecognition(100);
			} else if (v == emailEditText) {
				startVoiceRecognition(200);
			} else if (v == unitNumberEditText) {
				startVoiceRecognition(300);
			} else if (v == categoryEditText) {
				startVoiceRecognition(400);
			} else if (v == messageEditText) {
				startVoiceRecognition(500);
			} else if (v == submitButton) {

				// A fetch starts only while the button label equals the reg_continue string, which
				// onCreate sets.
				String buttonText = submitButton.getText().toString().trim();

				if (buttonText
						.equals(getString(com.braleria.properties.booking.R.string.reg_continue))) {
					fetchRentalUnits();
				}

				// The summary below is shown whether or not a fetch was started.

				String Msg = mobileEditText.getText().toString().trim() + "\n"
						+ emailEditText.getText().toString().trim() + "\n"
						+ unitNumberEditText.getText().toString().trim() + "\n"
						+ categoryEditText.getText().toString().trim() + "\n"
						+ messageEditText.getText().toString().trim();

				// The five trimmed values are shown one per line, so an empty field leaves a blank
				// line in the summary.
				requestTextView.setText(Msg);

			} else if (v == resetButton) {

				// Clearing the fields does not touch a task already running; its mobileNo and
				// email were captured earlier.
				mobileEditText.setText("");
				emailEditText.setText("");
				unitNumberEditText.setText("");
				categoryEditText.setText("");
				messageEditText.setText("");
				requestTextView.setText("");

			}
		}finally{
			ClickTracker.onClickEnd();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.braleria.properties.booking.R.layout.activity_voice_recog);

		// The window is made full screen before the views are looked up below.
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		PreferenceHelper.getPreferences(VoiceRecognitionActivity.this,
				"LOGINPREFERENCES", Context.MODE_PRIVATE);

		mobileEditText = (EditText) findViewById(com.braleria.properties.booking.R.id.et_voice_Mobileno_edit);
		emailEditText = (EditText) findViewById(com.braleria.properties.booking.R.id.et_voice_email);
		unitNumberEditText = (EditText) findViewById(com.braleria.properties.booking.R.id.et_voice_Unit_Number);
		categoryEditText = (EditText) findViewById(com.braleria.properties.booking.R.id.et_voice_category);
		messageEditText = (EditText) findViewById(com.braleria.properties.booking.R.id.et_voice_Messsage);

		resetButton = (Button) findViewById(com.braleria.properties.booking.R.id.btn_Reset);
		submitButton = (Button) findViewById(com.braleria.properties.booking.R.id.btnSubmit);

		requestTextView = (TextView) findViewById(com.braleria.properties.booking.R.id.tv_request);

		// All seven views share this activity as listener, so onClick alone dispatches every tap.
		mobileEditText.setOnClickListener(this);
		emailEditText.setOnClickListener(this);
		unitNumberEditText.setOnClickListener(this);
		categoryEditText.setOnClickListener(this);
		messageEditText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		submitButton.setText(getString(com.braleria.properties.booking.R.string.reg_continue));
	}

	/**
	 * Being an inner class, the task writes the activity's progressDialog and response fields
	 * directly.
	 */
	public class FetchRentalUnitsTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			// From Lollipop on, the dialog uses the Material light alert theme; older versions get
			// the default.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(
						VoiceRecognitionActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				progressDialog = new ProgressDialog(
						VoiceRecognitionActivity.this);
			}

			progressDialog.setMessage("" + getString(R.string.plzWait));
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {

				// requestName names the body's root element, the response element (requestName +
				// "Response") and the child read from it (requestName + "KEYResult").
				String requestName = "GetPartnerDetailsRentalUnits";
				String Username = "";
				String Password = "";
				String PartnerID = "";
				final String sToken = "";

				// The three credentials are wrapped in elements, and sToken is appended after them
				// as raw text.
				String SOAPHeader = "<Username>" + Username
						+ "</Username><Password>" + Password
						+ "</Password><PartnerID>" + PartnerID
						+ "</PartnerID>" + sToken;

				// user input is escaped so it cannot alter the XML request
				String SOAPBody = "<" + requestName
						+ " xmlns=\"http://tempuri.org/\"><mobileNo>"
						+ TextUtils.htmlEncode(mobileNo) + "</mobileNo><emailID>"
						+ TextUtils.htmlEncode(email)
						+ "</emailID><sDeviceID>"
						+ WebServiceUtils.getDeviceId(VoiceRecognitionActivity.this)
						
						+ "</sDeviceID></" + requestName + ">";

				// The reply is stored in the outer field; onPostExecute reads that field, which
				// holds the same object this method returns.
				response = WebServiceUtils.invokeSoapService(SOAPHeader, SOAPBody,
						VoiceRecognitionActivity.this);

				// Only a reply other than "251" is parsed; each requestName + "Response" element
				// is visited and its KEYResult child read. A parse error drops to the catch below.
				if (!response.toString().equals("251")) {
					XmlParser parser = new XmlParser();
					Element rootElement = parser.parseXml(response.toString()).getDocumentElement();
					NodeList nodeList = rootElement.getElementsByTagName(requestName+"Response");
					if (nodeList.getLength() > 0) {
						for (int i = 0; i < nodeList.getLength(); i++) {
							Element e = (Element) nodeList.item(i);
							parser.getChildText(e, requestName+"KEYResult");
						}
					}
				}
			} catch (Exception e) {
				// Any failure, including a null reply whose toString throws, leaves the empty
				// string, which onPostExecute turns into the connection error dialog.
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Dismissal is guarded so an already closed or never created dialog is skipped.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// The "251" check comes first, so that reply goes to SessionExpiredHandler and never
			// shows the toast or the error dialog.
			if (response.toString().equals("251")) {
				SessionExpiredHandler.handle(VoiceRecognitionActivity.this);

			} else {

				// A non-empty, non-"251" response shows the success toast; only the empty string set on
				// failure brings up a dialog.
				if (response.toString().length() == 0) {
					TouchIdDialogs
							.showDismissDialog(
									VoiceRecognitionActivity.this,
									"Request New Service@Unable to connect the server.Please try again after some time.",
											false);
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Request Submit Successfully, Thank you for chosing wasl properties",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
