/*
 * Shows the tenant's surveys. On creation it wires the footer buttons to four navigation screens,
 * checks for a network connection and, if one is up, starts SurveysLoadTask. The task sends one
 * SOAP request with the stored login and parses every Survey element into a map on the worker
 * thread. On the main thread it copies these maps into the shared static surveyItems list, which
 * renderSurveys turns into rows whose start button opens the survey URL. A 251 reply goes to the
 * expired-session handler and an empty response to an error dialog, while lifecycle callbacks
 * drive SessionManager's idle timer and the analytics session.
 */
package com.braleria.booking.payments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.analytics.session.AnalyticsTracker;

import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class used for get Survey from webservice and show with buttons These buttons used to 
 * take feedback from tenants
 *
 */
@SuppressWarnings("deprecation")
public class SurveyScreenActivity extends AppCompatActivity{
	
	PreferenceHelper preferences;
	
	protected Toolbar toolbar;
	
	/**
	 * Static, so it refers to the footer of the most recently created instance; onResume makes it
	 * visible.
	 */
	public static LinearLayout footerLayout;
	
	// webservice list of surveys 
	public String soapOperation = "GETSPFM_GET_BP_SURVEYS";
	
	/**
	 * Shown instead of surveyListLayout when the reply contains no surveys.
	 */
	TextView noSurveysView;
	
	LinearLayout surveyListLayout;
	
	/**
	 * Created by SurveysLoadTask.onPreExecute and dismissed in onPostExecute or onDestroy.
	 */
	ProgressDialog progressDialog;
	
	/** holds tenant number. */
	String tenantNumber = "";
	
	/** intents started by the footer buttons */
	Intent searchIntent, my_accountIntent, profileIntent, eService_Intent;
	
	/** to hold xml response s coming from webservice */
	
	static ArrayList<HashMap<String, String>> surveyItems = new ArrayList<HashMap<String, String>>();
	
	/** webservice response object*/
	Object response;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.survey_layout);
        
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        LinearLayout accountBtnLayout, searchBtnLayout, profileBtnLayout;
        LinearLayout eService_BtnLayout;
		
		ImageView eService_Image, arrowUpImageView, accountImage, searchImage, profileImage;

		arrowUpImageView = (ImageView) findViewById(R.id.arrowUpImgViewId);	
		
		footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
		
		/*** EServices btn click handler **/
		eService_BtnLayout = (LinearLayout)findViewById(R.id.eService_BtnLayout);
		// The layout and the image of each footer button start the same intent. Each
		// ClickTracker.enterClick is paired with exitClick in finally, so tracking is closed even
		// if startActivity throws.
		eService_BtnLayout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        // eService_Intent is assigned later in onCreate; this holds because clicks are
		        // handled only after onCreate returns.
		        startActivity(eService_Intent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/*** EServices image btn click handler **/
		eService_Image = (ImageView)findViewById(R.id.eService_Image);
		eService_Image.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        startActivity(eService_Intent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/*** My Account btn click handler **/
		accountBtnLayout = (LinearLayout)findViewById(R.id.accountBtnLayout);
		accountBtnLayout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        startActivity(my_accountIntent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/*** MY Account image btn click handler **/
		accountImage = (ImageView)findViewById(R.id.accountImage);
		accountImage.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        startActivity(my_accountIntent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/*** Search btn click handler **/
		searchBtnLayout = (LinearLayout)findViewById(R.id.searchBtnLayout);
		searchBtnLayout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        startActivity(searchIntent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/*** Search image btn click handler **/
		searchImage = (ImageView)findViewById(R.id.searchImage);
		searchImage.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        startActivity(searchIntent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/*** Profile btn click handler **/
		profileBtnLayout = (LinearLayout)findViewById(R.id.profileBtnLayout);
		profileBtnLayout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        startActivity(profileIntent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/** Profile image btn click handler **/
		profileImage = (ImageView)findViewById(R.id.profileImage);
		profileImage.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				ClickTracker.enterClick(v);
				try
				{
		        startActivity(profileIntent);
				}
				finally{ClickTracker.exitClick();}
			}
		});
		
		/// intent to PropertySearchScreenActivityNEW
		searchIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and finishes
		// the activities above it in the back stack.
		searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Unlike the other three intents, this one carries a different "login" value.
		searchIntent.putExtra("login", "yes@FindPropert");
		
		// intent to TransactionsScreenActivity
		my_accountIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
       	my_accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	my_accountIntent.putExtra("login", "yes");
		
       // intent to ProfileScreenActivity
       	profileIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
       	profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	profileIntent.putExtra("login", "yes");
       	
       	eService_Intent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
       	eService_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	eService_Intent.putExtra("login", "yes");
       	
       	// session manager flag to false
        SessionManager.sessionExpired = false;
        
        // Empties the static list, which may still hold rows from an earlier instance of this
        // screen.
        surveyItems.clear();
        
        // Must be loaded before the task starts, because its doInBackground reads these
        // preferences.
        preferences = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);

        /** gets tenantnumber from preferences*/
		tenantNumber = preferences.getString("TENANTNUMBER", "");
		
        String SOAP_ACTION = "http://tempuri.org/" + soapOperation;
        
       toolbar = (Toolbar) findViewById(R.id.toolbar);
       setSupportActionBar(toolbar);
       // Hides the default title and shows the up arrow with a custom icon, with the header text
       // set in the toolbar's own TextView; the up arrow is handled in onOptionsItemSelected.
       getSupportActionBar().setDisplayShowTitleEnabled(false);
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       toolbar.setNavigationIcon(R.drawable.backarrow_new);
       TextView toobarText = (TextView)findViewById(R.id.toollbar_title);
       toobarText.setText(R.string.survey_header_text);
       
	   surveyListLayout = (LinearLayout)findViewById(R.id.survey_layout_listview);
	   noSurveysView = (TextView)findViewById(R.id.no_survey_textview);
	   
	   /** creates instance of Connection manager and check network connection availability.*/
       ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
       // getActiveNetworkInfo returns null when no network is active, which leads to the dialog
       // below.
       NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
       if (netInfo != null && netInfo.isConnected()) {
    	   
    	   /** calls survey task if net connection available*/
    	   new SurveysLoadTask().execute();
    	   
       }else {
        	// Without a connection only this dialog appears; no request is made and no rows are
        	// built.
        	TouchIdDialogs.showDismissDialog(SurveyScreenActivity.this, "NetworkConnection not available.", false);
        }
       
       
    }
    
    
    /**
     * Escapes the five XML special characters so user values cannot break the SOAP envelope; for
     * example "a&b" becomes "a&amp;b". Null is returned as null, and concatenation then writes the
     * text "null".
     */
    private static String escapeXml(String value) {
    	if (value == null) {
    		return null;
    	}
    	StringBuilder sb = new StringBuilder(value.length());
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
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
     * Rebuilds the rows from surveyItems, inflating one row per entry and filling it with the
     * entry's SURVEY, DESCRIPTION and END_DATE values. Each start button's view id is set to its
     * list index so the click handler can find its entry. For the third row the id is 2, and a
     * click opens the URL of surveyItems.get(2) in whatever app handles ACTION_VIEW.
     */
    private void renderSurveys(){
    	
    	// Removes earlier rows so a second call does not duplicate them.
    	surveyListLayout.removeAllViews();
    	
    	for (int i=0; i < surveyItems.size(); i++)    {
    		
    		LayoutInflater inflater =   (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View view = inflater.inflate(R.layout.survey_inflater, null);
    		TextView surveyId, surveyDesc, endDate;
    		final TextView startButton;
    		surveyId = (TextView)view.findViewById(R.id.survey_id);
    		surveyDesc = (TextView)view.findViewById(R.id.survey_desc);
    		endDate = (TextView)view.findViewById(R.id.survey_end_date);
    		startButton = (TextView)view.findViewById(R.id.survey_start_btn);
    		startButton.setId(i);
    		startButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					ClickTracker.enterClick(v);
					try
					{
// Reads the index back from the view id set above, which relies on surveyItems not changing
// between rendering and the click.
int id = startButton.getId();
		        	String url = surveyItems.get(id).get("URL");
		        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					}
					finally{ClickTracker.exitClick();}
				}
			});
    		surveyId.setText(surveyItems.get(i).get("SURVEY"));
    		surveyDesc.setText(surveyItems.get(i).get("DESCRIPTION"));
    		endDate.setText(surveyItems.get(i).get("END_DATE"));
    		
    		surveyListLayout.addView(view);
    	}
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Paired with endSession in onStop so that each visible period forms one analytics
		// session.
		AnalyticsTracker.startSession(this,"YOUR_ANALYTICS_API_KEY");
		
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.endSession(this);
	}
	
	/** call back function when manage layout is resumed. */	
	public void onResume() {
		super.onResume();
        // Restarts the idle timer each time the screen returns to the foreground.
        SessionManager.restartTimer();
        footerLayout.setVisibility(View.VISIBLE);	
		
	}
	
	/** call back function when manage layout is destroye. */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing())
        	progressDialog.dismiss();
        // Stops the idle timer when the screen is destroyed.
        SessionManager.stopTimer();
    }
	
	/** call back function when user screen interact. */
	@Override
	public void onUserInteraction(){
	    // Any touch after the timer has marked the session expired shows the login dialog, and
	    // each interaction also restarts the timer.
	    if(SessionManager.sessionExpired){
	    	 TouchIdDialogs.showLoginDialog(SurveyScreenActivity.this, "Your session has been expired", false);
	    }
	    SessionManager.restartTimer();;
	}
	
	/** call back function when user screen paused. */
	@Override
    protected void onPause() {
		super.onPause();
		
		SessionManager.sessionExpired = false;
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated; returning true still lets the options menu be shown.
		return true;
	}
	
	/**
     * 
     * Task used to get surveys from webservice and shows them to tenants
     * 
     * 
     */
    public class SurveysLoadTask extends AsyncTask<Void, Void, Object> {
    	
    	/** items parsed by this task; copied into the shared list on the main thread */
    	ArrayList<HashMap<String, String>> loadedItems = new ArrayList<HashMap<String, String>>();
    	
    	@Override
		protected void onPreExecute() {
			
    		// Lollipop and later use the Material light alert theme, and older versions get the
    		// default dialog style.
    		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progressDialog = new ProgressDialog(SurveyScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				progressDialog = new ProgressDialog(SurveyScreenActivity.this);
			}
			
			progressDialog.setMessage("" + getString(R.string.plzWait));
			// Not cancelable, so the user cannot dismiss the dialog while the request runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			// Emptied before the request; it is refilled only from loadedItems in onPostExecute,
			// on the main thread.
			surveyItems.clear();
			
		}
    	
		/**
		 * Returns null in every case; the outcome reaches onPostExecute through the response field
		 * and loadedItems.
		 */
		@Override
		protected Object doInBackground(Void... param) {
			try {
				
				// Reset so that a reply from an earlier run cannot be mistaken for this one.
				response = "";
				
String username = preferences.getString("USERNAME", "");
				
				/** holds password.*/
String password = preferences.getString("PASSWORD", "");
				
String soapHeaderParameters  = "<Username>"+escapeXml(username)+"</Username><Password>"+escapeXml(password)+"</Password><PartnerID>"+escapeXml(preferences.getString("TENANTNUMBER", ""))+"</PartnerID>";
				
// Both header and body take the partner id from the TENANTNUMBER preference; the body uses the
// value as read in onCreate.
String soapBodyParameters = "<"+soapOperation+" xmlns=\"http://tempuri.org/\"><sPartnerID>"+escapeXml(tenantNumber)+"</sPartnerID></"+soapOperation+">";
      
response = WebServiceUtils.invokeSoapService(soapHeaderParameters, soapBodyParameters, SurveyScreenActivity.this);
				
				/** parses the response unless it is the 251 status.*/
				   if (!response.toString().equals("251")) {
					
					XmlParser parser = new XmlParser();
String xml = response.toString();
					Document doc = parser.parseXml(xml);
					// Each Survey element becomes one map with the keys SURVEY, DESCRIPTION,
					// START_DATE, END_DATE and URL; START_DATE is stored but not shown by
					// renderSurveys.
					NodeList ndList = doc.getElementsByTagName("Survey");
					
					/**If length is greater than 0 hashmap survey details which are get from webservice and stores in ArrayList*/
					
					if (ndList.getLength() > 0) {
						
						for (int i = 0; i < ndList.getLength(); i++) {
							
							HashMap<String, String> table = new HashMap<String, String>();
							
							Element e = (Element) ndList.item(i);
							
							table.put("SURVEY", parser.getChildText(e, "SURVEY"));
							
							table.put("DESCRIPTION", parser.getChildText(e, "DESCRIPTION"));
							
							table.put("START_DATE", parser.getChildText(e, "START_DATE"));
							
							table.put("END_DATE", parser.getChildText(e, "END_DATE"));
							
							table.put("URL", parser.getChildText(e, "URL"));
							
							loadedItems.add(table);
							
						}
						
						
					} 
				} 
				
			} catch (Exception e) {
				
				// Any failure, including an unreadable reply, leaves response empty, and
				// onPostExecute reports that as a connection error. Items parsed before the
				// failure stay in loadedItems but are not shown.
				response = "";
			}
			
			return null;
		}

		
		@Override
		protected void onPostExecute(Object unused) {
			/**dismiss progressdialog */
			if (progressDialog != null)
				progressDialog.dismiss();
			/** on the 251 status hands over to the expired session handler, on a failure shows the error, otherwise shows the surveys or the empty message.*/
			if (response.toString().equals("251")) {
				
				
				// A 251 reply skips parsing in doInBackground, so loadedItems is empty here.
				SessionExpiredHandler.handleExpiredSession(SurveyScreenActivity.this);
				
			}else if (response.toString().equals("")) {
				
				// a failed request or an answer that could not be read
				TouchIdDialogs.showDismissDialog(SurveyScreenActivity.this, "Unable to connect the server.Please try again after some time.", false);
				
			}else {
				
				
				// Replaced as a whole on the main thread, so renderSurveys and the click handlers
				// never see a list the worker thread is still filling.
				surveyItems.clear();
				surveyItems.addAll(loadedItems);
				
				// A reply without Survey elements arrives here with an empty list and shows the
				// no-surveys message instead of the list.
				if (surveyItems.size() == 0) {
					
					surveyListLayout.setVisibility(View.GONE);
					noSurveysView.setVisibility(View.VISIBLE);										
					
				}else if (surveyItems.size() != 0) {
					
					surveyListLayout.setVisibility(View.VISIBLE);
					noSurveysView.setVisibility(View.GONE);
					
					renderSurveys();
					
				}
			}	
		}
	
    }
	
    
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // enterMenuItem and exitMenuItem bracket the handling, and finally closes the bracket even
        // when a handler throws.
        ClickTracker.enterMenuItem(item);
        try
        {
// Only the toolbar's up arrow is handled, and it behaves like the back button; the call to super
// still runs for every item.
switch (item.getItemId()) {

        case android.R.id.home:
            onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
        }
        finally{ClickTracker.exitMenuItem();}
    }
   
}
