/*
 * Lets a user send a property enquiry to a SOAP service in one of three ways: as a new prospect
 * giving name, email and mobile; with typed account credentials; or directly when the launching
 * intent's "login" extra contains "yes". onCreate reads the property details and the login mode
 * from the intent and formats the unit price. Outside logged-in mode it also starts a captcha
 * fetch, and the captcha tasks draw the returned text into a bitmap. onClick checks the visible
 * form in a fixed order, then starts ProspectEnquiryTask or SubmitEnquiryTask. All tasks share the
 * activity fields response, submitResponse and the two progress dialogs, and each treats a reply
 * of "251" as an expired session. A returned enquiry number is shown in a dialog whose OK button
 * finishes the activity.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EmailEnquiryActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Inputs of both forms. onClick clears all of them on every tab switch, so text typed under
	 * one tab is not submitted from the other.
	 */
	EditText firstNameEdit, lastNameEdit, emailEdit, mobileEdit, usernameEdit, passwordEdit,
	nonRegMessageEdit, regMessageEdit;
	/**
	 * One captcha input serves both tabs. At submit its value goes into nonRegCaptchaText or
	 * regCaptchaText, depending on which tab is visible, and each captcha task clears it before
	 * fetching a new image.
	 */
	private EditText captchaEdit;
	/**
	 * These rows are shown or hidden per mode. In logged-in mode onCreate hides every
	 * personal-details row and every credential row.
	 */
	LinearLayout nonRegisteredLayout, registeredLayout, userRow, passwordRow,
	firstNameRow, lastNameRow, emailRow, mobileRow, regNonRegLayout;
	TextView nonRegisteredButton, registeredButton, termsTextView, backText;
	/**
	 * Trimmed message texts are captured at submit time, so doInBackground reads these fields and
	 * never touches the EditTexts off the UI thread.
	 */
	String nonRegMessage ="", regMessage ="";
	Button submitButton, cancelButton;
	private ImageView captchaImage, captchaRefreshImage;
	ImageView termsCheckbox, backImage, backSearchImage;
	/**
	 * The values with the "2" suffix come from intent extras in onCreate and fill the enquiry body
	 * on the prospect path and on the stored-session path. savedUsername, savedPassword and
	 * tenantNumber are loaded from LOGINPREFERENCES only when the login flag contains "yes".
	 */
	String password, username,
	groupNumber2 ="", unitTypeCode2="",
	roTypeText2 ="",
	swenr2 = "", unitNo2 = "",
	savedUsername, savedPassword, loginFlag, deviceId,
	firstName, lastName, email, mobile, tenantNumber;
	
	/**
	 * onCreate joins these names to the tempuri namespace to form SOAP action strings. The request
	 * bodies spell the same element names inline, so renaming one here does not change what is
	 * sent.
	 */
	public String prospectMethodName="SetSPFM_CreateProspectPartner";
	public String enquiryMethodName = "SetSPFM_CreateEnquiryOfPartner";
	public String authMethodName = "GetAD_AuthenticateUser";
	/**
	 * Handle to LOGINPREFERENCES. ProspectEnquiryTask puts the stored username, password and
	 * tenant number into its first request header.
	 */
	PreferenceHelper loginPrefs;
	/**
	 * Property details read from intent extras in onCreate and sent on the credential path of
	 * SubmitEnquiryTask. formattedUnitPrice is derived from unitPrice in onCreate. The two captcha
	 * texts hold what the server returned for the enquiry tag and for the login tag.
	 */
	String roType, usage, unitType, flatUnit, building, locationId, unitPrice, currentUsage,
	surveyStatus, liveChatStatus = "", formattedUnitPrice = "",
	regCaptchaText, nonRegCaptchaText,
	enquiryCaptchaText = "", loginCaptchaText = "";
	
	/**
	 * Anchor view passed to the survey and live-chat popups.
	 */
	RelativeLayout mainLayout;
	
	private LinearLayout captchaLayout;
	
	protected Toolbar toolbar;
	/**
	 * SubmitEnquiryTask sets this just before building its request: true on the stored-session
	 * path, false on the credential path. ProspectEnquiryTask sends whatever value the field holds
	 * at that moment.
	 */
	boolean userAlreadyLoggedIn = false;
	SharedPreferences feedbackPrefs;
	LinearLayout feedbackImageLayout, feedbackTextLayout, liveChatImageLayout, liveChatTextLayout;
	String surveyPath, liveChatPath = ""; 
	/**
	 * progressDialog covers submissions and loginProgressDialog covers captcha fetches, so one
	 * does not dismiss the other. Each onPreExecute replaces the matching field with a new dialog.
	 */
	ProgressDialog progressDialog, loginProgressDialog;
	/**
	 * Shared by every task and by their onPostExecute methods. response holds the latest raw
	 * reply, and "251" there triggers session-expired handling. submitResponse is set only by the
	 * second call of ProspectEnquiryTask and stays null when that call is not reached.
	 */
	Object response, submitResponse;
	
	/**
	 * Compiled once in onCreate and reused on every prospect submit.
	 */
	Pattern emailPattern;
	
	/**
	 * Toggled by tapping termsCheckbox, which also swaps the checkbox drawable. Every submit path
	 * stops with a dialog while this is false.
	 */
	boolean termsAccepted = false;
	
	/**
	 * Dismisses only the dialogs that exist and are showing, so calling it before either dialog
	 * was created, or after one closed, does nothing. onDestroy calls it so no dialog stays
	 * attached to the destroyed window.
	 */
	private void dismissProgressDialogs() {
		
		  if (loginProgressDialog != null && loginProgressDialog.isShowing())
		  {
			  loginProgressDialog.dismiss();
		  }

		  if (progressDialog != null && progressDialog.isShowing())
		  {
			  progressDialog.dismiss();
		  }

	 }
	
	/**
	 * Escapes text for insertion between XML tags; for example "A&B<C" becomes "A&amp;B&lt;C".
	 * Null stays null, and string concatenation then writes it as the word "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * This method creates a Bitmap from a String text.
	 */
	
	public static Bitmap createCaptchaBitmap(String text, int width, int textSize) {
	    	
	    	// Draws white anti-aliased text at textSize pixels over a filled background colour.
	    	// The bitmap is width pixels wide and as tall as the wrapped text needs, so the
	    	// callers' arguments (250, 50) give a 250-pixel-wide image whose height grows with the
	    	// number of lines.
	    	TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	    	textPaint.setStyle(Paint.Style.FILL);  
	    	textPaint.setColor(Color.WHITE);  
	    	textPaint.setTextSize(textSize);
	    	textPaint.getXfermode();
	
	    	// StaticLayout wraps the text to width and centres each line. A spacing multiplier of
	    	// 1.0 with 0 extra keeps normal line height, and getHeight below sizes the bitmap from
	    	// it.
	    	StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);  	 
	   	 
	    	// RGB_565 has no alpha channel, so the whole bitmap is filled with the background
	    	// colour before the text is drawn over it.
	    	Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.RGB_565);
	    	Canvas canvas = new Canvas(bitmap);
	    	Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	    	paint.setStyle(Paint.Style.FILL); 
	    	paint.setColor(Color.parseColor("#323232"));
	    	canvas.drawPaint(paint);
	    	// save and restore bracket the layout drawing so any transform applied here is undone
	    	// afterwards. A translation by zero leaves the text at the top-left origin.
	    	canvas.save();  
	    	canvas.translate(0, 0);  
	    	layout.draw(canvas);  
	    	canvas.restore();  

    	 return bitmap;
     }
	
	//Select Non registered or registered layout
	
	@Override
	public void onClick(View view) {
		// Every click is bracketed by ClickTracker begin and end calls. The end call sits in
		// finally, so it runs even when a branch returns early or throws.
		ClickTracker.beginClick(view);
		try{
			// While the shared expiry flag is set, this click is consumed: the flag is reset and
			// nothing else happens.
			if (SessionManager.sessionExpired) {
				SessionManager.sessionExpired = false;
				return ;
			}
			
			/**
			 * 
			 * Clicking on Non registered button
			 * 
			 * 
			 */
			
			if(view == nonRegisteredButton ){
				//hide key board
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(nonRegMessageEdit.getWindowToken(), 0);
				// Shows the prospect form and styles this tab as selected (bold, black) and the
				// other tab as unselected.
				nonRegisteredLayout.setVisibility(View.VISIBLE);
				registeredLayout.setVisibility(View.GONE);
				nonRegisteredButton.setTextColor(getResources().getColor(R.color.text_color_black));
				nonRegisteredButton.setTypeface(null, Typeface.BOLD);
				
				registeredButton.setTextColor(getResources().getColor(R.color.phase2_Lighttext_color));
				registeredButton.setTypeface(null, Typeface.NORMAL);
				
				firstNameRow.setVisibility(View.VISIBLE);
				lastNameRow.setVisibility(View.VISIBLE);
    			emailRow.setVisibility(View.VISIBLE);
    			mobileRow.setVisibility(View.VISIBLE);
				
    			// Clears every input of both forms, captcha included, whenever the user switches
    			// tabs.
    			firstNameEdit.setText("");
    			lastNameEdit.setText("");
    			emailEdit.setText("");
    			mobileEdit.setText("");
    			usernameEdit.setText("");
    			passwordEdit.setText("");
    			nonRegMessageEdit.setText("");
    			regMessageEdit.setText("");
    			captchaEdit.setText("");
    			
    			// Each switch to this tab requests a new captcha with the enquiry tag. Offline,
    			// only a dialog appears and the previous captcha image stays on screen.
    			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
     			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

     			if (networkInfo != null && networkInfo.isConnected()) {
     				new CaptchaEnquiryTask().execute();
     				
     			} else {
     				TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @NetworkConnection not available.", false);
     			}
    			
			}
			
			/**
			 * 
			 * Clicking on Registered button
			 * 
			 * 
			 */
			
			else if(view == registeredButton ){
				//hide key board
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(regMessageEdit.getWindowToken(), 0);
				nonRegisteredLayout.setVisibility(View.GONE);
				registeredLayout.setVisibility(View.VISIBLE);
				
				nonRegisteredButton.setTextColor(getResources().getColor(R.color.phase2_Lighttext_color));
				nonRegisteredButton.setTypeface(null, Typeface.NORMAL);
				
				registeredButton.setTextColor(getResources().getColor(R.color.text_color_black));
				registeredButton.setTypeface(null, Typeface.BOLD);
				userRow.setVisibility(View.VISIBLE);
				passwordRow.setVisibility(View.VISIBLE);
				
				firstNameEdit.setText("");
    			lastNameEdit.setText("");
    			emailEdit.setText("");
    			mobileEdit.setText("");
    			usernameEdit.setText("");
    			passwordEdit.setText("");
    			nonRegMessageEdit.setText("");
    			regMessageEdit.setText("");
    			captchaEdit.setText("");
    			
    			
    			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
     			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

     			if (networkInfo != null && networkInfo.isConnected()) {
     				// The registered tab requests a captcha with the login tag, because
     				// SubmitEnquiryTask sends the typed captcha with the authentication request.
     				new CaptchaLoginTask().execute();
     			} else {
     				TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @NetworkConnection not available.", false);
     			}
			}
			
			/**
			 * 
			 * Clicking on Submit button
			 * 
			 * 
			 */
			
			else if(view == submitButton ){
				
				
				/**
				 * 
				 * User is already logged in
				 * 
				 * 
				 */
				
				if(loginFlag.contains("yes")){
					// Logged-in mode uses the credentials loaded from preferences in onCreate, not
					// the hidden username and password fields. registeredLayout is forced visible
					// so the message field being read is the one shown.
					username = savedUsername;
        			password = savedPassword;
        			
        			registeredLayout.setVisibility(View.VISIBLE);
        			nonRegisteredLayout.setVisibility(View.GONE);
        			
        			regMessage = regMessageEdit.getEditableText().toString().trim();
        			regCaptchaText = captchaEdit.getText().toString().trim();
        			
        			
        			// Checks run in this order: message, then terms, then network. No captcha is
        			// collected in this mode, because onCreate hides captchaLayout.
        			if(regMessage.equals("")){
        				TouchIdDialogs.showDismissDialog(this, "Enquire@Please enter Message.", false);
        			}
				
				
        			else if(loginFlag.contains("yes")) {
        				if (!termsAccepted) {
        					TouchIdDialogs.showDismissDialog(this, "Enquire@Please select the terms & conditions", false);
						}
        				else {
        					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        					if (networkInfo != null && networkInfo.isConnected()) {

        						new SubmitEnquiryTask().execute();

        					} else {
        						TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Enquire@Network connection not found.", false);
        					}
        				}
					}
        			else if(regCaptchaText.equals("")){
        				TouchIdDialogs.showDismissDialog(this, "Please enter Captcha", false);
        				captchaEdit.requestFocus();
        			}
				}
				
				/**
				 * Checking if Non registered, registered or login
				 * 
				 */
				
				else{
				
				// Outside logged-in mode, the visible layout decides the path. The prospect form
				// goes through ProspectEnquiryTask and the credential form through
				// SubmitEnquiryTask.
				if(nonRegisteredLayout.getVisibility() == View.VISIBLE){
					
					//hide key board
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(nonRegMessageEdit.getWindowToken(), 0);
		    		
		    		// Values are copied into fields before validation, so the background task
		    		// sends exactly what was checked.
		    		firstName = firstNameEdit.getEditableText().toString().trim();
		    		lastName = lastNameEdit.getEditableText().toString().trim();
		    		email = emailEdit.getEditableText().toString().trim();
		    		mobile = mobileEdit.getEditableText().toString().trim();
					nonRegMessage = nonRegMessageEdit.getEditableText().toString().trim();
					nonRegCaptchaText = captchaEdit.getText().toString().trim();
					
					Matcher matcher = emailPattern.matcher(email);
					
					// Checks run in field order and stop at the first failure, so one tap shows at
					// most one dialog.
					if(firstName.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please enter your First Name.", false);
					}
					else if(lastName.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please enter your Last Name.", false);
					}
					else if(email.equals("") || !matcher.matches() && !email.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please provide a valid Email id.", false);
					}
					else if(mobile.equals("") || !Pattern.matches("^[0-9]{12}$", mobile) && !mobile.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please provide a valid Mobile number.", false);
					}
					else if(nonRegMessage.equals("")){
						
						
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please enter Your enquiry Details.", false);
					}
					else if(nonRegCaptchaText.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Please enter Captcha", false);
        				captchaEdit.requestFocus();
					}
					else if (!termsAccepted) {
						TouchIdDialogs.showDismissDialog(this, "Contract Termination Form @Please select the terms & conditions", false);
					}
					else{
						ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

	     				// Network state is checked right before the task starts. When offline the
	     				// form keeps its contents, so the user can tap submit again.
	     				if (networkInfo != null && networkInfo.isConnected()) {

	     					new ProspectEnquiryTask().execute();

	     				} else {
	     					TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Network connection not found.", false);
	     				}
	    		    	
					}
				}


				/**
				 * 
				 * Non login User
				 * 
				 * 
				 */

				else if(registeredLayout.getVisibility() == View.VISIBLE){
					
					//hide key board
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(regMessageEdit.getWindowToken(), 0);
					
					username = usernameEdit.getEditableText().toString().trim();
					password = passwordEdit.getEditableText().toString().trim();
					regMessage = regMessageEdit.getEditableText().toString().trim();
					regCaptchaText = captchaEdit.getText().toString().trim();
					
					// Same first-failure order as the prospect form: username, password, message,
					// captcha, then terms.
					if(username.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please enter User Name.", false);
					}
					else if(password.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please enter Password.", false);
					}
					else if(regMessage.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Enquire@Please enter Message.", false);
					}
					else if(regCaptchaText.equals("")){
						TouchIdDialogs.showDismissDialog(this, "Please enter Captcha", false);
        				captchaEdit.requestFocus();
					}
					
					else if (!termsAccepted) {
						TouchIdDialogs.showDismissDialog(this, "Contract Termination Form @Please select the terms & conditions", false);
					}
					
					else{

						ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
						if (networkInfo != null && networkInfo.isConnected()) {

							new SubmitEnquiryTask().execute();

						} else {
							TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Network connection not found.", false);
						}

					}

				}
				}
			}

			/**
			 * 
			 * Clicking on Cancel button
			 * 
			 * 
			 */

			else if(view == cancelButton ){

				// hide key board
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Cancel hides the keyboard and closes the screen without sending anything.
				imm.hideSoftInputFromWindow(regMessageEdit.getWindowToken(), 0);

				finish();
			}
			else if(view==captchaRefreshImage){
				// Refresh uses the tag that matches the current path: the login tag in logged-in
				// mode or when the registered tab is shown, and the enquiry tag for the prospect
				// tab.
				if(loginFlag.contains("yes")){
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) {
						new CaptchaLoginTask().execute();
					} else {
						TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @NetworkConnection not available.", false);
					}
				}
				else{

					if(nonRegisteredLayout.getVisibility() == View.VISIBLE){
						ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

						if (networkInfo != null && networkInfo.isConnected()) {
							new CaptchaEnquiryTask().execute();
						} else {
							TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @NetworkConnection not available.", false);
						}
					}
					else if(registeredLayout.getVisibility() == View.VISIBLE){
						ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

						if (networkInfo != null && networkInfo.isConnected()) {
							new CaptchaLoginTask().execute();
						} else {
							TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @NetworkConnection not available.", false);
						}
					}
				}

			}
			else if (view == termsCheckbox) {
				
				// Flips acceptance and its drawable together, keeping the checkbox image in step
				// with termsAccepted.
				if(!termsAccepted) {
					termsCheckbox.setBackgroundResource(R.drawable.check_box_with_tick);
					termsAccepted = true;}
				else {
					termsCheckbox.setBackgroundResource(R.drawable.check_box);
					termsAccepted = false;
				}
			}
			else if (view == termsTextView) {
				// Opens the FAQ screen with extras that ask for the terms. CLEAR_TOP brings an
				// existing FAQ_Activity instance in this task forward and closes any activities
				// above it.
				Intent i = new Intent(EmailEnquiryActivity.this, FAQ_Activity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("login", "no@Terms");
				i.putExtra("Terms", "Terms");
				startActivity(i);
			}
			else if (view == backImage) {
				onBackPressed();
			}
		}
		finally {
			ClickTracker.endClick();
		}
	}

	
	//Submit the Non Registered user details 
	
	public class ProspectEnquiryTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Makes two SOAP calls in sequence: first create a prospect partner, then create an
		 * enquiry for the partner id that call returns. enquiryRequest carries that id from the
		 * first call to the second and into onPostExecute, and enquiryNumber holds the result
		 * shown to the user.
		 */
		NodeList enquiryNodes, enquiryResultNodes, sessionNodes;
		String enquiryRequest = "", enquiryNumber ="";
		String sessionId = "";

		@Override
		protected Object doInBackground(Void... arg0) {
			try{
				
				// submitResponse is reset so onPostExecute can tell whether the second call ran.
				// Without this, a reply left by an earlier run would look like success.
				submitResponse = null;
				// The header carries the stored login values, which are empty strings when nothing
				// has been saved. The body carries the validated form values and the captcha typed
				// by the user.
				String headerXml = "<Username>"+xmlText(loginPrefs.getString("USERNAME",""))+"</Username>"+
								   "<Password>"+xmlText(loginPrefs.getString("PASSWORD",""))+"</Password>"+
								   "<PartnerID>"+xmlText(loginPrefs.getString("TENANTNUMBER",""))+"</PartnerID>";
				
				String bodyXml = "<SetSPFM_CreateProspectPartner xmlns=\"http://tempuri.org/\">"+
                				 "<sFirstName>"+xmlText(firstName)+"</sFirstName>"+
                				 "<sLastName>"+xmlText(lastName)+"</sLastName>"+
                				 "<sEmail>"+xmlText(email)+"</sEmail>"+
                				 "<sMobile>"+xmlText(mobile)+"</sMobile>"+
                				 "<sDeviceID>"+xmlText(deviceId)+"</sDeviceID>"+
                				 "<sCaptcha>"+xmlText(nonRegCaptchaText)+"</sCaptcha>"+
                				 "</SetSPFM_CreateProspectPartner>";

				// A reply of "251" skips all parsing and leaves submitResponse null, and
				// onPostExecute then hands over to session-expired handling.
				response = WebServiceUtils.invokeSoapService(headerXml,bodyXml, EmailEnquiryActivity.this);
				
				//Session expired handling
				
				if(!response.toString().equals("251")){

           			XmlParser parser = new XmlParser();
           			Document doc = parser.parseXml(response.toString());

           			// With several Enquiry elements the loop keeps the last sEnquiryRequest. With
           			// none, no session id is stored and no enquiry call is made, so submitResponse
           			// stays null.
           			enquiryNodes = doc.getElementsByTagName("Enquiry");

                   	if (enquiryNodes.getLength() != 0) 
                   	{
                   		//extract partner id
                   		for (int i = 0; i < enquiryNodes.getLength(); i++) 
                   		{
                   			Element enquiryElement = (Element) enquiryNodes.item(i);

                   			enquiryRequest = parser.getChildText(enquiryElement, "sEnquiryRequest");
                   		}

                   		sessionNodes = doc.getElementsByTagName("Session");

                       	if (sessionNodes.getLength() != 0) 
                       	{
                       		//extract session id
                       		for (int i = 0; i < sessionNodes.getLength(); i++) 
                       		{
                       			Element userElement = (Element) sessionNodes.item(i);

                       			// Each SID found is written to LOGINPREFERENCES under SESSIONID,
                       			// so the value from the last Session element is the one that
                       			// remains.
                       			sessionId = parser.getChildText(userElement, "SID");

                       			//store session ID
                               	PreferenceHelper dashboardPrefs = PreferenceHelper.getPrefs(EmailEnquiryActivity.this, "LOGINPREFERENCES",
                           				Context.MODE_PRIVATE);
                               	SharedPreferences.Editor editor = dashboardPrefs.edit();
                           		editor.putString("SESSIONID", sessionId);
                   				editor.apply();
                       		}
                       	}

                       	// The escaped message is wrapped in a MessageVector and concatenated
                       	// through its toString(). The sMessage content is therefore whatever
                       	// string form that class produces.
                       	Vector messageParts = new MessageVector();
                        messageParts.add(xmlText(nonRegMessage));
                       	
                       	// The second call sends empty credentials and identifies the caller only
                       	// by the partner id from the first call. Its property fields come from the
                       	// intent extras with the "2" suffix.
                       	String headerXml2 = "<Username></Username>"+
	     				                    "<Password></Password>"+
	     				                    "<PartnerID>"+xmlText(enquiryRequest)+"</PartnerID>";
	     
                       	String bodyXml2 = "<SetSPFM_CreateEnquiryOfPartner xmlns=\"http://tempuri.org/\">"+
	     					   "<sPartnerID>"+xmlText(enquiryRequest)+"</sPartnerID>"+
	     					   "<sROType>"+xmlText(roTypeText2)+"</sROType>"+
	     					   "<sCurUasge>"+xmlText(currentUsage)+"</sCurUasge>"+
	     					   "<sUnitType>"+xmlText(unitTypeCode2)+"</sUnitType>"+
	     					   "<sLocation>"+xmlText(swenr2)+"</sLocation>"+
	     					   "<sBldgNo>"+xmlText(groupNumber2)+"</sBldgNo>"+
	     					   "<sFlatUnit>"+xmlText(unitNo2)+"</sFlatUnit>"+
	     					   "<sMessage>"+messageParts+"</sMessage>"+
	     					   "<bHot>false</bHot>"+
	     					   "<sUnitPrice>"+formattedUnitPrice+"</sUnitPrice>"+
	     					   "<bUserAlreadyLoggedIn>"+userAlreadyLoggedIn+"</bUserAlreadyLoggedIn>"+
	     					   "</SetSPFM_CreateEnquiryOfPartner>";
	     
                       	submitResponse = WebServiceUtils.invokeSoapService(headerXml2,bodyXml2, EmailEnquiryActivity.this);

                       	if(!submitResponse.toString().equals("251"))
                       	{
                    		XmlParser enquiryParser = new XmlParser();
                        	Document enquiryDoc = enquiryParser.parseXml(submitResponse.toString());

                           	// The last response element's result becomes enquiryNumber. A reply
                           	// with none leaves it empty, and onPostExecute then reports failure.
                           	enquiryResultNodes = enquiryDoc.getElementsByTagName("SetSPFM_CreateEnquiryOfPartnerResponse");

                           	if (enquiryResultNodes.getLength() != 0) 
                            {
                           		//extract enquiry number
                           		for (int i = 0; i < enquiryResultNodes.getLength(); i++) 
                                {
                           			Element enquiryResultElement = (Element) enquiryResultNodes.item(i);

                           			enquiryNumber = enquiryParser.getChildText(enquiryResultElement, "SetSPFM_CreateEnquiryOfPartnerResult");
                                }
                            }
                       	}
					}
				}
				
			}catch (Exception e) {
				// Any exception, such as a parse failure, ends the work here without a dialog. The
				// fields already set at that point decide what onPostExecute shows.
				e.getMessage();
			}
			
			// The result is always null; onPostExecute reads the shared fields instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The spinner is dismissed first so it does not cover the result dialog.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
				// The expiry check returns before any layout change, leaving the form as the user
				// filled it.
				if(response != null && response.toString().equals("251"))
				{
					SessionExpiredHandler.handleSessionExpired(EmailEnquiryActivity.this);
					return;
				}
				// A null submitResponse means the second call never returned, so a generic failure
				// is shown. The block below runs only when there is a reply.
				if(submitResponse == null){
					TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Enquire@Unable to submit the Enquiry.", false);
				}
				if(submitResponse!=null){
					// Whenever a reply arrives, the form returns to the prospect tab and is
					// emptied, whether or not an enquiry number came back.
					nonRegisteredLayout.setVisibility(View.VISIBLE);
					registeredLayout.setVisibility(View.GONE);
					
					nonRegisteredButton.setTextColor(getResources().getColor(R.color.text_color_black));
					nonRegisteredButton.setTypeface(null, Typeface.BOLD);
					
					registeredButton.setTextColor(getResources().getColor(R.color.text_lable_color));
					registeredButton.setTypeface(null, Typeface.NORMAL);
					firstNameEdit.setText("");
	    			lastNameEdit.setText("");
	    			emailEdit.setText("");
	    			mobileEdit.setText("");
	    			nonRegMessageEdit.setText("");
	    			captchaEdit.setText("");

					// Outcomes are checked in this order: no partner id; then a non-empty enquiry
					// number, which opens a non-cancelable dialog whose OK finishes the activity;
					// otherwise a generic failure.
					if(enquiryRequest == null || enquiryRequest.equals("")){
						TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Enquire@Your Partner Id is not generated.", false);
					}
					else if(enquiryNumber != null && !enquiryNumber.equals(""))
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(EmailEnquiryActivity.this);
						alert.setTitle("Enquire");
						alert.setCancelable(false);
			    		alert.setMessage("Your enquiry number is "+enquiryNumber+".\nThank you for using wasl eServices.\nYour information has been successfully updated.\nSomeone from our customer happiness employees will contact you shortly.");
			    		alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
			    		});
			    		alert.show();
					}
					else{
						TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Enquire@Unable to submit the Enquiry.", false);
					}
				}
		}
		
		@Override
		protected void onPreExecute() {
			// The Material dialog theme is used from API 21 (LOLLIPOP) on, and older devices get
			// the default theme. The dialog is non-cancelable, so the user cannot dismiss it while
			// the requests run.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
	        {
	        	progressDialog = new ProgressDialog(EmailEnquiryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
	    	}
	    	else 
	    	{
	    		progressDialog = new ProgressDialog(EmailEnquiryActivity.this);
	    	}
			progressDialog.setMessage(getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
	}
	
	//Submit the Registered user details 
	
	public class SubmitEnquiryTask extends AsyncTask<Void, Void, Object> 
	{

		/**
		 * partnerId starts as the marker "id" and changes only when authentication returns a User
		 * element. The enquiry call is skipped while it still equals "id". Each execute uses a new
		 * task instance, so the marker resets on every submit.
		 */
		NodeList sessionNodes, userNodes, errorNodes, enquiryResultNodes;
		
		String partnerId = "id", enquiryNumber ="", sessionId = "";
		
		@Override
		protected Object doInBackground(Void... params) 
		{
			try 
			{
				
				/**
				 * Login call
				 * 
				 * 
				 */
				
				if(!loginFlag.contains("yes"))
				{
					// Credential path. The login request sends the typed username and password,
					// the device id and the captcha typed under the registered tab.
					userAlreadyLoggedIn = false;
					
					//Authenticate User
 		 			String headerXml = "<Username>" + xmlText(username) + "</Username>"+
            			"<Password>" + xmlText(password) + "</Password>"+
            			"<PartnerID></PartnerID>";
        
 		 			String bodyXml = "<GetAD_AuthenticateUser xmlns=\"http://tempuri.org/\">"+
            			"<sUserID>" + xmlText(username) + "</sUserID>"+
            			"<sPassword>" + xmlText(password) + "</sPassword>"+
            			"<sDeviceID>"+xmlText(deviceId)+"</sDeviceID>"+
            			"<sCaptcha>"+xmlText(regCaptchaText)+"</sCaptcha>"+
            			"</GetAD_AuthenticateUser>";
        
 		 			response = WebServiceUtils.invokeSoapService(headerXml, bodyXml, EmailEnquiryActivity.this);
 		 			// On "251" nothing is parsed, partnerId keeps "id" so no enquiry is created,
 		 			// and response still holds "251" for onPostExecute.
 		 			if(!response.toString().equals("251"))
 		 			{
 		 				XmlParser parser = new XmlParser();
 		 				Document doc = parser.parseXml(response.toString());

 		 				userNodes = doc.getElementsByTagName("User");
 		 				HashMap<String, String> sample = new HashMap<String, String>();

 		 				if (userNodes.getLength() != 0) 
 		 				{
 		 					//extract tenant number
 		 					for (int i = 0; i < userNodes.getLength(); i++) 
 		 					{
 		 						Element userElement = (Element) userNodes.item(i);

 		 						// With several User elements, the last tenantNumber becomes the
 		 						// partner id.
 		 						partnerId = parser.getChildText(userElement, "tenantNumber");
 		 					}
 		 				}

 		 				sessionNodes = doc.getElementsByTagName("Session");

 		 				if (sessionNodes.getLength() != 0) 
 		 				{
 		 					//extract session id
 		 					for (int i = 0; i < sessionNodes.getLength(); i++) 
 		 					{
 		 						Element userElement = (Element) sessionNodes.item(i);

 		 						// As in ProspectEnquiryTask, each SID is stored under SESSIONID,
 		 						// and the last one remains.
 		 						sessionId = parser.getChildText(userElement, "SID");

 		 						//store session ID
 		 						PreferenceHelper dashboardPrefs = PreferenceHelper.getPrefs(EmailEnquiryActivity.this, "LOGINPREFERENCES",
 		 								Context.MODE_PRIVATE);
 		 						SharedPreferences.Editor editor = dashboardPrefs.edit();
 		 						editor.putString("SESSIONID", sessionId);
 		 						editor.apply();
 		 					}
 		 				}	
 		 			}
        
 		 			//Create Enquiry
 		 			if(!partnerId.equals("id"))
 		 			{              
 		 				Vector messageParts = new MessageVector();
 		 				messageParts.add(xmlText(regMessage));

 		 				String headerXml2 = "<Username>"+xmlText(username)+"</Username>"+
 		 						"<Password>"+xmlText(password)+"</Password>"+
 		 						"<PartnerID>"+xmlText(partnerId)+"</PartnerID>";

 		 				String bodyXml2 = "<SetSPFM_CreateEnquiryOfPartner xmlns=\"http://tempuri.org/\">" +
 		 						"<sPartnerID>" + xmlText(partnerId) + "</sPartnerID>" +
 		 						"<sROType>" + xmlText(roType) + "</sROType>" +
 		 						"<sCurUasge>" + xmlText(usage) + "</sCurUasge>" +
 		 						"<sUnitType>" + xmlText(unitType) + "</sUnitType>" +
 		 						"<sLocation>" + xmlText(locationId) + "</sLocation>" +
 		 						"<sBldgNo>" + xmlText(building) + "</sBldgNo>" +
 		 						"<sFlatUnit>" + xmlText(flatUnit) + "</sFlatUnit>" +
 		 						"<sMessage>" + messageParts + "</sMessage>" +
 		 						"<bHot>false</bHot>" +
 		 						"<sUnitPrice>" + formattedUnitPrice + "</sUnitPrice>" +
 		 						"<bUserAlreadyLoggedIn>" + userAlreadyLoggedIn + "</bUserAlreadyLoggedIn>" +
 		 						"</SetSPFM_CreateEnquiryOfPartner>";

 		 				// response is overwritten with the enquiry reply, so the session check in
 		 				// onPostExecute sees this call's result rather than the login's.
 		 				response = WebServiceUtils.invokeSoapService(headerXml2, bodyXml2, EmailEnquiryActivity.this);

 		 				if(!response.toString().equals("251"))
 		 				{
 		 					XmlParser enquiryParser = new XmlParser();
 		 					Document enquiryDoc = enquiryParser.parseXml(response.toString());

 		 					enquiryResultNodes = enquiryDoc.getElementsByTagName("SetSPFM_CreateEnquiryOfPartnerResponse");

 		 					if (enquiryResultNodes.getLength() != 0) 
 		 					{
 		 						//extract enquiry number
 		 						for (int i = 0; i < enquiryResultNodes.getLength(); i++) 
 		 						{
 		 							Element enquiryResultElement = (Element) enquiryResultNodes.item(i);

 		 							enquiryNumber = enquiryParser.getChildText(enquiryResultElement, "SetSPFM_CreateEnquiryOfPartnerResult");
 		 						}
 		 					}

 		 					errorNodes = enquiryDoc.getElementsByTagName("Error");

 		 					if (errorNodes.getLength() != 0) 
 		 					{
 		 						//extract error message
 		 						for (int i = 0; i < errorNodes.getLength(); i++) 
 		 						{
 		 							Element errorElement = (Element) errorNodes.item(i);

 		 							String errorMessage = enquiryParser.getChildText(errorElement, "ErrorMsg");
 		 						}
 		 					}
 		 				}
 		 			}
				}
				
				
				/**
				 * Non Login call
				 * 
				 * 
				 */
				
				else{
 		 			// Stored-session path: there is no login call. The tenant number from
 		 			// preferences identifies the partner, and true is sent as
 		 			// bUserAlreadyLoggedIn.
 		 			userAlreadyLoggedIn = true;

 		 			Vector messageParts = new MessageVector();
 		 			messageParts.add(xmlText(regMessage));

 		 			String headerXml2 = "<Username>"+xmlText(username)+"</Username>"+
 		 					"<Password>"+xmlText(password)+"</Password>"+
 		 					"<PartnerID>"+xmlText(tenantNumber)+"</PartnerID>";

 		 			// Property values here come from the "2" extras, the same set the prospect
 		 			// path sends.
 		 			String bodyXml2 = "<SetSPFM_CreateEnquiryOfPartner xmlns=\"http://tempuri.org/\">" +
 		 					"<sPartnerID>" + xmlText(tenantNumber) + "</sPartnerID>" +
 		 					"<sROType>" + xmlText(roTypeText2) + "</sROType>" +
 		 					"<sCurUasge>" + xmlText(currentUsage) + "</sCurUasge>" +
 		 					"<sUnitType>" + xmlText(unitTypeCode2) + "</sUnitType>" +
 		 					"<sLocation>" + xmlText(swenr2) + "</sLocation>" +
 		 					"<sBldgNo>" + xmlText(groupNumber2) + "</sBldgNo>" +
 		 					"<sFlatUnit>" + xmlText(unitNo2) + "</sFlatUnit>" +
 		 					"<sMessage>" + messageParts + "</sMessage>" +
 		 					"<bHot>false</bHot>" +
 		 					"<sUnitPrice>" + formattedUnitPrice + "</sUnitPrice>" +
 		 					"<bUserAlreadyLoggedIn>" + userAlreadyLoggedIn + "</bUserAlreadyLoggedIn>" +
 		 					"</SetSPFM_CreateEnquiryOfPartner>";

 		 			// On "251" nothing is parsed, enquiryNumber stays empty, and onPostExecute
 		 			// handles the expiry.
 		 			response = WebServiceUtils.invokeSoapService(headerXml2, bodyXml2, EmailEnquiryActivity.this);

 		 			if(!response.toString().equals("251"))
 		 			{
 		 				XmlParser enquiryParser = new XmlParser();
 		 				Document enquiryDoc = enquiryParser.parseXml(response.toString());

 		 				enquiryResultNodes = enquiryDoc.getElementsByTagName("SetSPFM_CreateEnquiryOfPartnerResponse");

 		 				if (enquiryResultNodes.getLength() != 0) 
 		 				{
 		 					//extract enquiry number
 		 					for (int i = 0; i < enquiryResultNodes.getLength(); i++) 
 		 					{
 		 						Element enquiryResultElement = (Element) enquiryResultNodes.item(i);

 		 						enquiryNumber = enquiryParser.getChildText(enquiryResultElement, "SetSPFM_CreateEnquiryOfPartnerResult");
 		 					}
 		 				}

 		 				errorNodes = enquiryDoc.getElementsByTagName("Error");

 		 				if (errorNodes.getLength() != 0) 
 		 				{
 		 					//extract error message
 		 					for (int i = 0; i < errorNodes.getLength(); i++) 
 		 					{
 		 						Element errorElement = (Element) errorNodes.item(i);

 		 						String errorMessage = enquiryParser.getChildText(errorElement, "ErrorMsg");
 		 					}
 		 				}
 		 			}
				}
			} 
			catch (Exception e) 
			{
			}
			
			// Every path returns null; onPostExecute decides from response and enquiryNumber.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			// The dialog is dismissed whenever it exists, before any result is shown.
			if(progressDialog != null )
			{
				progressDialog.dismiss();
			}
			
			// Expiry handling returns before the layout is touched.
			if(response.toString().equals("251"))
			{
				SessionExpiredHandler.handleSessionExpired(EmailEnquiryActivity.this);
				return;
			}
			
			// This needs loginFlag to equal "yes" exactly. A value that only contains "yes" takes
			// the credential-path branch below. Here the credential rows stay hidden, and a
			// missing enquiry number gives a plain dismissable dialog, so the user can try again.
			if (loginFlag.equals("yes")){
				registeredLayout.setVisibility(View.VISIBLE);
				userRow.setVisibility(View.GONE);
				passwordRow.setVisibility(View.GONE);
				nonRegisteredLayout.setVisibility(View.GONE);
				if(enquiryNumber==null||enquiryNumber.equals("")){
					TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this,
							"Enquire@Unable to submit the enquiry.", false);
				} else{
					
					AlertDialog.Builder alert = new AlertDialog.Builder(EmailEnquiryActivity.this);
					alert.setTitle("Enquire");
					alert.setCancelable(false);
					alert.setMessage("Your enquiry number is "+enquiryNumber+".\nThank you for using wasl customer eServices.\nYour information has been successfully updated.\nWe shall respond to you shortly.");
					alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alert.show();
				}
			}
			else{
				// Credential path: the form returns to the registered tab and is cleared. Both
				// result dialogs are non-cancelable and their OK closes the screen, so a failed
				// attempt also ends the activity.
				nonRegisteredLayout.setVisibility(View.GONE);
				registeredLayout.setVisibility(View.VISIBLE);
				
				nonRegisteredButton.setTextColor(getResources().getColor(R.color.text_lable_color));
				nonRegisteredButton.setTypeface(null, Typeface.NORMAL);
				
				registeredButton.setTextColor(getResources().getColor(R.color.text_color_black));
				registeredButton.setTypeface(null, Typeface.BOLD);
				
				usernameEdit.setText("");
    			passwordEdit.setText("");
    			regMessageEdit.setText("");
    			captchaEdit.setText("");

    			if(enquiryNumber==null||enquiryNumber.equals("")){
					AlertDialog.Builder alert = new AlertDialog.Builder(EmailEnquiryActivity.this);
					alert.setTitle("Enquire");
					alert.setCancelable(false);
					alert.setMessage("Unable to submit the enquiry.");
					alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alert.show();
				} else{
					
					AlertDialog.Builder alert = new AlertDialog.Builder(EmailEnquiryActivity.this);
					alert.setTitle("Enquire");
					alert.setCancelable(false);
					alert.setMessage("Your enquiry number is "+enquiryNumber+".\nThank you for using wasl customer eServices.\nYour information has been successfully updated.\nWe shall respond to you shortly.");
					alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alert.show();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			
			// Same dialog setup as ProspectEnquiryTask: Material theme from API 21 on, and not
			// cancelable while the calls run.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
	        {
	            progressDialog = new ProgressDialog(EmailEnquiryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
	    	}
	    	else 
	    	{
	    		progressDialog = new ProgressDialog(EmailEnquiryActivity.this);
	    	}

			progressDialog.setMessage(getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below; otherwise every lookup returns
		// null.
		setContentView(R.layout.email_enquiry_phase2);
		// The fullscreen flag hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		 // Read once here, then sent with the captcha, prospect and login requests.
		 deviceId = WebServiceUtils.getDeviceId(this);
		
		loginPrefs = PreferenceHelper.getPrefs(EmailEnquiryActivity.this, "LOGINPREFERENCES",
				Context.MODE_PRIVATE);
		
		// The captcha row, image, input and refresh icon. Refresh taps are routed through onClick.
		captchaLayout = (LinearLayout) findViewById(R.id.ll_EmailEnquiryActivity_CAPTCHA);
    	captchaImage = (ImageView) findViewById(R.id.iv_EmailEnquiryActivity_textimage);

    	captchaEdit = (EditText) findViewById(R.id.edt_EmailEnquiryActivity_Captchatext);
    	captchaEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
    	captchaRefreshImage = (ImageView) findViewById(R.id.iv_EmailEnquiryActivity_Refreshimage);
    	
    	captchaRefreshImage.setOnClickListener(this);
    	
    	termsCheckbox = (ImageView) findViewById(R.id.iv_EmailEnquiry_terms_conditions_check);
    	termsCheckbox.setOnClickListener(this);
    	
    	termsTextView = (TextView) findViewById(R.id.tv_EmailEnquiry_terms_and_condition_txt);
    	termsTextView.setTypeface(WebServiceUtils.loadAkrobatFont(EmailEnquiryActivity.this, "akrobat_bold"));
		termsTextView.setOnClickListener(this);
		// ORs the underline flag into the existing paint flags, so the typeface and other flags
		// are kept.
		termsTextView.setPaintFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		backImage=(ImageView)findViewById(R.id.iv_EmailEnquireScreenPhase2_back_Image);
		backSearchImage=(ImageView)findViewById(R.id.iv_EmailEnquireScreenPhase2_back_SearchImage);
    	backText=(TextView)findViewById(R.id.tv_EmailEnquireScreenPhase2_back_text);
    	backText.setText("back");
    	
    	backSearchImage.setOnClickListener(this);
    	backImage.setOnClickListener(this);
    	
    	mainLayout = (RelativeLayout) findViewById(R.id.ll_EmailEnquiryScreen_mainlayout);
    	
    	// The survey entry is hidden only when SurveyStatus is exactly "0", so a missing key ("")
    	// still shows it. A tap opens the popup with the stored SurveyPath.
    	feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        String surveyErrorMsg = feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");

        surveyErrorMsg = getIntent().getStringExtra("Survey");

        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        if(surveyStatus != null && surveyStatus.equals("0"))
        {
        	feedbackImageLayout.setVisibility(View.GONE);
        	feedbackTextLayout.setVisibility(View.GONE);
        }
        else
        {
        	feedbackImageLayout.setVisibility(View.VISIBLE);
        	feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        feedbackImageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.beginClick(v);
				try {
					WebServiceUtils.showSurveyPopup(mainLayout, EmailEnquiryActivity.this, surveyPath);
				}
				finally {
					ClickTracker.endClick();
				}
			}
		});

        // Live chat is hidden when its status is "0" or empty. Unlike the survey entry, it stays
        // hidden when the key is missing.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        String liveChatErrorMsg = feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");

        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        if((liveChatStatus != null && liveChatStatus.equals("0")) || liveChatStatus.equals(""))
        {
        	liveChatImageLayout.setVisibility(View.GONE);
        	liveChatTextLayout.setVisibility(View.GONE);
        }
        else
        {
        	liveChatImageLayout.setVisibility(View.VISIBLE);
        	liveChatTextLayout.setVisibility(View.VISIBLE);
        }

        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickTracker.beginClick(v);
				try {
					WebServiceUtils.showLiveChatPopup(mainLayout, EmailEnquiryActivity.this, liveChatPath);
				}
				finally {
					ClickTracker.endClick();
				}
			}
		});
		
		// Resets the shared expiry flag so a value left by another screen does not swallow this
		// screen's first click.
		SessionManager.sessionExpired = false;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title=(TextView)findViewById(R.id.toollbar_title);
        // The toolbar becomes the action bar with its title hidden in favour of the custom title
        // view. Both the navigation icon and the home item lead to onBackPressed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        toolbar_title.setText(R.string.ps_enquire);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	ClickTracker.beginClick(v);
        	try {
        		onBackPressed();
        	}
        	finally {
        		ClickTracker.endClick();
        	}
        	}
        });
		
		// Read once. onClick, the task callbacks, onUserInteraction and the layout setup below all
		// branch on this value.
		loginFlag = getIntent().getStringExtra("login");
		
		// The captcha is needed only outside logged-in mode. The layout setup below sets the same
		// visibility again.
		if (loginFlag.contains("yes")){
			captchaLayout.setVisibility(View.GONE);
		}
		else{
			captchaLayout.setVisibility(View.VISIBLE);
		}
		
		if (loginFlag.contains("yes")){
			// Get the user name and password
			loginPrefs = PreferenceHelper.getPrefs(EmailEnquiryActivity.this, "LOGINPREFERENCES",
					Context.MODE_PRIVATE);
			// Stored credentials and tenant number are used instead of typed ones on the
			// stored-session path.
			savedUsername = loginPrefs.getString("USERNAME", "");
			savedPassword = loginPrefs.getString("PASSWORD", "");
			
			tenantNumber = loginPrefs.getString("TENANTNUMBER", "");
		}
		
		// These action strings are built only in this method.
		String prospectSoapAction = "http://tempuri.org/" + prospectMethodName;
		String enquiryMehodAction = "http://tempuri.org/" + enquiryMethodName;
		String autheMehodAction = "http://tempuri.org/" + authMethodName;
		
		/**
		 * Getting the EditText fields
		 * 
		 * 
		 */
		
		firstNameEdit = (EditText) findViewById(R.id.firstname_edtTxt);
		lastNameEdit = (EditText) findViewById(R.id.lastname_edtTxt);
		emailEdit = (EditText) findViewById(R.id.email_edtTxt);
		mobileEdit = (EditText) findViewById(R.id.mobile_edtTxt);
		usernameEdit = (EditText) findViewById(R.id.username_edtTxt);
		passwordEdit = (EditText) findViewById(R.id.password_edtTxt);
		nonRegMessageEdit = (EditText) findViewById(R.id.nonregmessage_edtTxt);
		regMessageEdit = (EditText) findViewById(R.id.regmessage_edtTxt);
		
		// Each input gets the same bold font loaded through WebServiceUtils.
		firstNameEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		lastNameEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		emailEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		mobileEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		usernameEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		passwordEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		nonRegMessageEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		regMessageEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		
		regNonRegLayout = (LinearLayout)findViewById(R.id.reg_nonreg_layout);
		
		nonRegisteredButton = (TextView) findViewById(R.id.nonregistered_btn);
		nonRegisteredButton.setOnClickListener(this);
		
		registeredButton = (TextView) findViewById(R.id.registered_btn);
		registeredButton.setOnClickListener(this);
		
		userRow = (LinearLayout) findViewById(R.id.user_tablerow);
		passwordRow = (LinearLayout) findViewById(R.id.password_tablerow);
		
		firstNameRow = (LinearLayout) findViewById(R.id.firstnametableRow);
		lastNameRow = (LinearLayout) findViewById(R.id.lastnametableRow);
		emailRow = (LinearLayout) findViewById(R.id.emailtableRow);
		mobileRow = (LinearLayout) findViewById(R.id.mobiletableRow);
		
		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		
		submitButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		cancelButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
		
		
		nonRegisteredLayout = (LinearLayout) findViewById(R.id.non_registered_layout);
		registeredLayout = (LinearLayout) findViewById(R.id.registered_layout);
		
		// The prospect form starts visible. The mode-specific setup below decides the final state.
		nonRegisteredLayout.setVisibility(View.VISIBLE);
		
								
		// Requires letters, digits, "_", "." or "-" on both sides of a single "@", followed by any
		// two characters and at least one letter. matches() tests this against the whole string.
		emailPattern = Pattern.compile("^([a-zA-Z0-9_.-])+@{1}([a-zA-Z0-9_.-])+.{2}([a-zA-Z])+");
		
		// Get the property list
		Intent intent = getIntent();
		
		String description = intent.getStringExtra("description");
		
		// A missing extra yields null. xmlText passes null through, and the request then contains
		// the word "null" in that element.
		usage = intent.getStringExtra("usage");
		unitType = intent.getStringExtra("unittype");
		flatUnit = intent.getStringExtra("flatunit");
		locationId = intent.getStringExtra("locationId");
		building = intent.getStringExtra("building");
		roType = intent.getStringExtra("key");
		unitPrice = intent.getStringExtra("unitprice");
		// The "2" extras feed the prospect and stored-session requests; the unsuffixed set feeds
		// the credential path.
		roTypeText2 = intent.getStringExtra("roTypeText");
		currentUsage = intent.getStringExtra("ZzcurrUsageEn");
		unitTypeCode2 = intent.getStringExtra("ZzunitType");
		groupNumber2 = intent.getStringExtra("GrpSgenr");
		String flatunit = intent.getStringExtra("Xwetext");
		swenr2 = intent.getStringExtra("Swenr");
		unitNo2 = intent.getStringExtra("UnitNo");
		
		
		//Formatting unit price
		NumberFormat nf_in = NumberFormat.getInstance(Locale.US);
		nf_in.setMinimumFractionDigits(0);
		nf_in.setMaximumFractionDigits(0);
		nf_in.setMinimumIntegerDigits(1);
		nf_in.setMaximumIntegerDigits(10);
		nf_in.setGroupingUsed(true);
		
		// If either side is not a number, such as "On request", the ParseException is caught and
		// formattedUnitPrice keeps its initial empty string.
		try{

			if(unitPrice.contains("-")){

				// Only the first two pieces of the split are used, so "100-200-300" gives "100.0 -
				// 200.0".
				String lowerValue = unitPrice.split("-")[0].toString().trim();
				String upperValue = unitPrice.split("-")[1].toString().trim();

				String formatLowerValue = String.valueOf(nf_in.parse(lowerValue).doubleValue());
				String formatUpperValue = String.valueOf(nf_in.parse(upperValue).doubleValue());
				formattedUnitPrice = formatLowerValue + " - " +formatUpperValue;

			}
			else{
				String formatPrice = String.valueOf(nf_in.parse(unitPrice).doubleValue());
				formattedUnitPrice = formatPrice;
			}}
		catch (ParseException e) {
		}
				
		/**
		 * Layout setup based on Login
		 * 
		 * 
		 */
		
		if(loginFlag.contains("yes")){
			// In logged-in mode the tab switcher, both tab labels, the personal and credential
			// rows and the captcha are hidden, leaving only the registered layout with its message
			// field.
			savedUsername = loginPrefs.getString("USERNAME", "");
			savedPassword = loginPrefs.getString("PASSWORD", "");
			
			tenantNumber = loginPrefs.getString("TENANTNUMBER", "");

			regNonRegLayout.setVisibility(View.GONE);
			registeredButton.setVisibility(View.GONE);
			nonRegisteredButton.setVisibility(View.GONE);
			nonRegisteredLayout.setVisibility(View.GONE);
			registeredLayout.setVisibility(View.VISIBLE);

			registeredButton.setTextColor(getResources().getColor(R.color.text_color_black));
			registeredButton.setTypeface(null, Typeface.BOLD);

			firstNameRow.setVisibility(View.GONE);
			lastNameRow.setVisibility(View.GONE);
			emailRow.setVisibility(View.GONE);
			mobileRow.setVisibility(View.GONE);

			userRow.setVisibility(View.GONE);
			passwordRow.setVisibility(View.GONE);

			captchaLayout.setVisibility(View.GONE);

		}
		else{
			// Outside logged-in mode the screen starts on the prospect tab and fetches an enquiry
			// captcha immediately.
			regNonRegLayout.setVisibility(View.VISIBLE);
			registeredButton.setVisibility(View.VISIBLE);
			nonRegisteredButton.setVisibility(View.VISIBLE);
			nonRegisteredLayout.setVisibility(View.VISIBLE);
			
			registeredLayout.setVisibility(View.GONE);
			
			nonRegisteredButton.setTextColor(getResources().getColor(R.color.text_color_black));
			nonRegisteredButton.setTypeface(null, Typeface.BOLD);
			
			firstNameRow.setVisibility(View.VISIBLE);
			lastNameRow.setVisibility(View.VISIBLE);
			emailRow.setVisibility(View.VISIBLE);
			mobileRow.setVisibility(View.VISIBLE);

			captchaLayout.setVisibility(View.VISIBLE);

			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {
				new CaptchaEnquiryTask().execute();
			} else {
				TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @NetworkConnection not available.", false);
			}
		}
		
	}

	//CAPTCHA for Non login User  
	
	private class CaptchaEnquiryTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Sends the device id with the enquiry tag and keeps the generateCaptchaResult text for
		 * drawing. An ErrorMsg in the reply replaces the image with a dialog. errorMessage belongs
		 * to the task instance, so each fetch starts with no error.
		 */
		NodeList captchaNodes, errorNodes;

		String errorMessage = "";

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String headerXml = "<Username></Username>" +
						"<Password></Password>" +
						"<PartnerID></PartnerID>" ;

				String bodyXml = "<generateCaptcha xmlns=\"http://tempuri.org/\">" +
						"<sDeviceID>"+deviceId+"</sDeviceID>"+
						"<sTag>enquiry</sTag>"+				
				"</generateCaptcha>";

				// On "251" nothing is parsed and onPostExecute handles the expiry.
				response = WebServiceUtils.invokeSoapService(headerXml,bodyXml, EmailEnquiryActivity.this);

				if(!response.toString().equals("251")) {

					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(response.toString());

					captchaNodes = doc.getElementsByTagName("generateCaptchaResponse");

					if (captchaNodes.getLength() != 0) 
					{
						//extract captcha text
						for (int i = 0; i < captchaNodes.getLength(); i++) 
						{
							HashMap<String, String> sample = new HashMap<String, String>();

							Element captchaElement = (Element) captchaNodes.item(i);

							// With several response elements, the last result is the one drawn.
							enquiryCaptchaText = parser.getChildText(captchaElement, "generateCaptchaResult");

						}
					}

					errorNodes = doc.getElementsByTagName("Error");

					if (errorNodes.getLength() != 0) 
					{
						//extract error message
						for (int i = 0; i < errorNodes.getLength(); i++) 
						{
							Element errorElement = (Element) errorNodes.item(i);

							errorMessage = parser.getChildText(errorElement, "ErrorMsg");
						}
					}
				}
			} catch (Exception e) {
				// Any failure sets response to "". onPostExecute reads that as an empty reply,
				// hides the captcha and shows a dialog.
				response ="";

			}
			// The returned value equals the field; onPostExecute reads the field.
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {

			// Only the captcha dialog is dismissed here; a submission's dialog is left alone.
			if(loginProgressDialog != null && loginProgressDialog.isShowing()){
				loginProgressDialog.dismiss();
			}

			if(response.toString().equals("251"))
			{
				SessionExpiredHandler.handleSessionExpired(EmailEnquiryActivity.this);
				return;
			}

			// A server error message is checked first, then an empty reply. Only a non-empty reply
			// without an error draws the image, at 250 pixels wide with text size 50.
			if(errorMessage.equals("")){
				if(response.toString().length()!=0){

					captchaLayout.setVisibility(View.VISIBLE);
					captchaImage.setImageBitmap(createCaptchaBitmap(enquiryCaptchaText, 250, 50));
				}
				else{
					captchaLayout.setVisibility(View.GONE);
					TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @Login failure: unknown user id or bad password.", false);
				}
			}

			else{
				captchaLayout.setVisibility(View.GONE);
				TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, errorMessage+".", false);
			}

		}

		@Override
		protected void onPreExecute() {

			// Clearing response first means a reply left by an earlier task is not taken for this
			// fetch's result.
			response = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{
				loginProgressDialog = new ProgressDialog(EmailEnquiryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else 
			{
				loginProgressDialog = new ProgressDialog(EmailEnquiryActivity.this);
			}

			loginProgressDialog.setMessage(getString(R.string.plzWait));
			loginProgressDialog.setCancelable(false);
			loginProgressDialog.show();

			// The old captcha text and the user's answer are cleared, so an answer to the previous
			// image is not submitted.
			enquiryCaptchaText = "";
			captchaEdit.setText("");
		}

	}
	
	//CAPTCHA for login user  
	
	private class CaptchaLoginTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Same flow as CaptchaEnquiryTask, but it sends the login tag and stores the result in
		 * loginCaptchaText.
		 */
		NodeList captchaNodes, errorNodes;

		String errorMessage = "";

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String headerXml = "<Username></Username>" +
						"<Password></Password>" +
						"<PartnerID></PartnerID>" ;

				String bodyXml = "<generateCaptcha xmlns=\"http://tempuri.org/\">" +
						"<sDeviceID>"+deviceId+"</sDeviceID>"+
						"<sTag>login</sTag>"+				
				"</generateCaptcha>";

				// On "251" nothing is parsed and onPostExecute handles the expiry.
				response = WebServiceUtils.invokeSoapService(headerXml,bodyXml, EmailEnquiryActivity.this);

				if(!response.toString().equals("251")) {

					XmlParser parser = new XmlParser();
					Document doc = parser.parseXml(response.toString());

					captchaNodes = doc.getElementsByTagName("generateCaptchaResponse");

					if (captchaNodes.getLength() != 0) 
					{
						//extract captcha text
						for (int i = 0; i < captchaNodes.getLength(); i++) 
						{
							HashMap<String, String> sample = new HashMap<String, String>();

							Element captchaElement = (Element) captchaNodes.item(i);

							loginCaptchaText = parser.getChildText(captchaElement, "generateCaptchaResult");

						}
					}

					errorNodes = doc.getElementsByTagName("Error");

					if (errorNodes.getLength() != 0) 
					{
						//extract error message
						for (int i = 0; i < errorNodes.getLength(); i++) 
						{
							Element errorElement = (Element) errorNodes.item(i);

							errorMessage = parser.getChildText(errorElement, "ErrorMsg");
						}
					}
				}
			} catch (Exception e) {
				// Any failure sets response to "", so onPostExecute hides the captcha and shows a
				// dialog.
				response ="";

			}
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {

			if(loginProgressDialog != null && loginProgressDialog.isShowing()){
				loginProgressDialog.dismiss();
			}

			if(response.toString().equals("251"))
			{
				SessionExpiredHandler.handleSessionExpired(EmailEnquiryActivity.this);
				return;
			}

			// Same decision order as the enquiry captcha: server error first, then an empty reply,
			// otherwise draw the image.
			if(errorMessage.equals("")){
				if(response.toString().length()!=0){

					captchaLayout.setVisibility(View.VISIBLE);
					captchaImage.setImageBitmap(createCaptchaBitmap(loginCaptchaText, 250, 50));
				}
				else{
					captchaLayout.setVisibility(View.GONE);
					TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, "Captcha @Login failure: unknown user id or bad password.", false);
				}
			}

			else{
				captchaLayout.setVisibility(View.GONE);
				TouchIdDialogs.showDismissDialog(EmailEnquiryActivity.this, errorMessage+".", false);
			}

		}

		@Override
		protected void onPreExecute() {

			// Resetting response, loginCaptchaText and the input keeps an earlier result or answer
			// from being reused for the new image.
			response = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{
				loginProgressDialog = new ProgressDialog(EmailEnquiryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}
			else 
			{
				loginProgressDialog = new ProgressDialog(EmailEnquiryActivity.this);
			}

			loginProgressDialog.setMessage(getString(R.string.plzWait));
			loginProgressDialog.setCancelable(false);
			loginProgressDialog.show();

			loginCaptchaText = "";
			captchaEdit.setText("");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the options menu is empty. The home item is
		// still handled in onOptionsItemSelected.
		return true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The shared session is cleared before the dialogs are dismissed.
		SessionManager.clearSession();

		dismissProgressDialogs();
        }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{ 
		// The home item goes to onBackPressed and is then still passed to super. The tracker end
		// call sits in finally.
		ClickTracker.beginMenuItem(item);
		try {
			if(item.getItemId() == android.R.id.home)
			{
				onBackPressed();
			}
			return super.onOptionsItemSelected(item);
		}
		finally {
			ClickTracker.endMenuItem();
		}
	}
	@Override
    public void onResume()
    {
    	super.onResume();

		// Runs on every return to the foreground, including when the FAQ screen opened from the
		// terms link closes.
		SessionManager.refreshSession();
	}

	@Override
	public void onUserInteraction()
	{
		// Only logged-in mode tracks interaction. The expiry check runs before the refresh, so an
		// expired session shows the login dialog first.
		if(loginFlag.contains("yes"))
		{
			if(SessionManager.sessionExpired)
			{
				TouchIdDialogs.showLoginDialog(EmailEnquiryActivity.this, "Enquire@Your session has been expired", false);
			}

			SessionManager.refreshSession();
		}
	}
	
	@Override
	protected void onStart(){
	 super.onStart();
	 // Tracking starts in onStart and stops in onStop, so it covers only the time the screen is
	 // visible.
	 AnalyticsTracker.startTracking(this, "YOUR_ANALYTICS_API_KEY");
	}
	@Override
	protected void onStop(){
	 super.onStop();
	 AnalyticsTracker.stopTracking(this);
	}
}
