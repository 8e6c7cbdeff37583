/*
 * Shows the landing screen for users who are not signed in. On create it reads the app's version
 * name and wires a visible search button and a hidden voice button. If a network is connected it
 * starts a background status request and a push-notification task; if not, it shows a finish
 * dialog. The status task sends an XML request, parses each Status element and stores the service
 * path, version, survey, live chat, FAQ and terms settings in two preference stores. It then
 * builds the grid's menu keys from the returned flags. The adapter turns each key into a tile
 * whose icon is looked up by key and whose click opens the matching screen or popup.
 */
package com.braleria.booking.unregistered;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.http.state.ClickTracker;
import app.model.EventTracker;
import com.braleria.booking.pushnotification.PushNotificationTask;
import com.braleria.properties.booking.R;

public class LandingScreen extends AppCompatActivity
{
	GridView gridView;
    /**
     * Icon resources for the tiles. Index i here belongs to the key at index i of the list in
     * iconFor, so the two orders must change together.
     */
    int[] menuIcons;
	ProgressDialog progressDialog;
	private RelativeLayout mainLayout;
	/**
	 * Device id, read in onCreate and again in onPreExecute. It is sent as sMacID and passed to
	 * the push-notification task.
	 */
	private static String macId;
	String versionName = "";
	SharedPreferences feedbackPrefs;
	SharedPreferences.Editor feedbackEditor;
	/**
	 * language and appStatus are fixed in onCreate and placed in the status request.
	 * savedSurveyStatus holds the SurveyStatus stored by an earlier run; the task writes it back
	 * under SurveyStatus_LandDrawer.
	 */
	String language = "", appStatus = "", savedSurveyStatus;
	PreferenceHelper helperPrefs, webServicePrefs;
	PreferenceHelper.PreferencesEditor webServiceEditor;
	int buildVersion;
	String pushToken = "";

	/**
	 * Ordered keys shown by the grid. Each string is both the tile's title and the value the click
	 * handler matches on.
	 */
	ArrayList<String> menuKeys;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.landing_screen_phase2);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This order must match the key list in iconFor, because each key's position in that list
		// selects the icon here.
		menuIcons = new int[] {
				R.drawable.residential_search2,
				R.drawable.commercial_search_2,
				R.drawable.e_services_2,
				R.drawable.faq_2,
				R.drawable.chat_2,
				R.drawable.feedback_lan2,
				R.drawable.notifications_lan2,
				R.drawable.contactus_new};

		// Starts empty and is filled only in onPostExecute after a non-empty response. Until then
		// the grid has no adapter and shows no tiles.
		menuKeys = new ArrayList<>();
		menuKeys.clear();

		macId = WebServiceUtils.getDeviceId(this);
		mainLayout = findViewById(R.id.rl_LandingScreen_mainlayout_phase2);

		if( feedbackPrefs == null ){
			feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE );
		}
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		// versionName is sent as sVersion in the status request. If the package lookup fails, it
		// stays "".
		try {
			info = manager.getPackageInfo(
					this.getPackageName(), 0);
			String packageName = info.packageName;
			int versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Opens the residential search with category RES. trackStart and trackEnd bracket the
		// handler in try/finally, so trackEnd runs even if startActivity throws.
		searchImage = (ImageView) findViewById(R.id.iv_landingscreen_searchImage);
		searchImage.setVisibility(View.VISIBLE);
		searchImage.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				ClickTracker.trackStart(v);
				try
				{
					Intent intent = new Intent(LandingScreen.this,ResidentialScreenActivityNEW.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login", "@no");
					intent.putExtra("category", "RES");
					intent.putExtra("SCREEN", "PropertySearch");
					startActivity(intent);

				}
				finally
				{
					ClickTracker.trackEnd();
				}

			}
		});

		voiceImage = (ImageView) findViewById(R.id.iv_landingscreen_voive_request);
		// The voice button has a listener but is set to GONE, so it takes no taps until made
		// visible.
		voiceImage.setVisibility(View.GONE);
		voiceImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ClickTracker.trackStart(v);
				try
				{
					Intent intent = new Intent(LandingScreen.this, VoiceRecognitionActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
				finally
				{
					ClickTracker.trackEnd();
				}
			}
		});

		language = "EN";
		appStatus = "0";

		// getActiveNetworkInfo returns null when there is no active network, so both null and
		// isConnected are checked. The status task runs only when connected.
		ConnectivityManager cm  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if( networkInfo != null && networkInfo.isConnected()) {

			new ServiceStatusTask().execute();

		}else{
			TouchIdDialogs.showFinishDialog(LandingScreen.this, "Network connection not found.", false);
		}

		// Reads values a previous run of the status task saved. The live chat and survey values
		// are read into locals only.
		feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE );
		savedSurveyStatus = feedbackPrefs.getString("SurveyStatus", "");
		String LiveChatPath_SavedPrefs = feedbackPrefs.getString("SurveyMsg", "");
		String FeedbackWEBLINK_SavedPrefs = feedbackPrefs.getString("SurveyPath", "");
		getIntent().getStringExtra("Survey");

		String savedLiveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
		LiveChatPath_SavedPrefs = feedbackPrefs.getString("LiveChatMsg", "");
		FeedbackWEBLINK_SavedPrefs = feedbackPrefs.getString("LiveChatPath", "");

		gridView = (GridView) findViewById(R.id.landingGridView);

		// Login preferences. onPostExecute replaces this with the web-service preference store to
		// read WSVersion.
		helperPrefs = PreferenceHelper.getPrefs(LandingScreen.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
		if( networkInfo != null && networkInfo.isConnected() ) {
			// Registers for push with the device id and pushToken, which is still "" at this
			// point.
			new PushNotificationTask(LandingScreen.this, "", "" + macId, "X",pushToken).execute();
		}else{
			TouchIdDialogs.showFinishDialog(LandingScreen.this, "Network connection not found.", false);
		}
	}

	ImageView searchImage, voiceImage;

	/*Async Task to get the response servicestatus After request*/
	private class ServiceStatusTask extends AsyncTask<Void, Void,Object> {
		String statusCode = "", statusMsg = "", surveyMsg = "", surveyPath = "", FAQLINK = "", FAQSTATUS = "";
		/**
		 * NotificationStatus and nevesionSurveyStatus are not reset in onPreExecute. They stay
		 * null when the response has no Status element, which is why onPostExecute checks them for
		 * null.
		 */
		String surveyStatus = "", liveChatMsg = "", liveChatPath = "", LIVECHATSTATUS="", nevesionSurveyStatus;
		String TnCLINK="",TnCStatus="";
		String NotificationStatus;
		String WSPath = "";
		String version = "";
		/**
		 * Holds the service result. It is reset to "" on any exception, and onPostExecute treats
		 * an empty string as a failed call.
		 */
		Object response_xml = "";

		@Override
		protected void onPreExecute() {

			// The Material dialog theme is used only from API 23 up; older devices get the default
			// style.
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				progressDialog = new ProgressDialog(LandingScreen.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}else{
				progressDialog = new ProgressDialog(LandingScreen.this);
			}

			progressDialog.setMessage("" + getString(R.string.plzWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Clears the parsed values before the call, so fields missing from the response stay
			// "".
			statusCode = "";
			statusMsg = "";
			version = "";
			WSPath = "";
			surveyStatus = "";
			surveyMsg = "";
			surveyPath = "";
			LIVECHATSTATUS = "";
			liveChatMsg = "";
			liveChatPath = "";
			FAQLINK = "";
			FAQSTATUS = "";
			TnCLINK = "";
			TnCStatus="";
			response_xml = "";
			macId = WebServiceUtils.getDeviceId(LandingScreen.this);

			// The editors are opened here on the UI thread before doInBackground writes through
			// them.
			webServicePrefs = PreferenceHelper.getPrefs(LandingScreen.this, "WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE);
			webServiceEditor = webServicePrefs.edit();
			feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE );
			feedbackEditor = feedbackPrefs.edit();
		}

		// Background process (Not allow to change UI)
		@Override
		protected Object doInBackground(Void... params)
		{
			try
			{
				String empty="";

				 // Credential header sent with the request; all three elements are empty.
				 String USER = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>"+empty;

				// Values are placed between fixed tags. For example, language EN and appStatus 0
				// give <sLangu>EN</sLangu><sAPPStatus>0</sAPPStatus>, followed by the version name
				// and device id.
				String requestString="<GET_SERVICE_STATUS xmlns=\"http://tempuri.org/\"><sLangu>"+language+"</sLangu><sAPPStatus>"+appStatus+"</sAPPStatus><sVersion>"+versionName+"</sVersion><sMacID>"+macId+"</sMacID><sPlatform>Android</sPlatform></GET_SERVICE_STATUS>";
				response_xml = WebServiceUtils.invokeSoapService(USER, requestString, LandingScreen.this);

				String xmlData = response_xml.toString();
				/**
				 * Process xml document response data
				 */
				XmlParser parsePromoResp = new XmlParser();
				Document doc = parsePromoResp.parseXml(xmlData);

				// Each Status element overwrites the same fields, so with several elements the
				// last one's values win. With none, the fields keep the values set in
				// onPreExecute.
				NodeList list = doc.getElementsByTagName("Status");
				int listSize = list.getLength();
				if (listSize != 0) {
					for (int i = 0; i < list.getLength(); i++) {
						Element e = (Element) list.item(i);
						statusCode = parsePromoResp.getChildText(e,"StatusCode" );
						statusMsg = parsePromoResp.getChildText(e,	"StatusMsg");
						NotificationStatus = parsePromoResp.getChildText(e,	"NotificationStatus");
						WSPath = parsePromoResp.getChildText(e, "WSPath");
						version = parsePromoResp.getChildText(e, "SV");

						surveyStatus = parsePromoResp.getChildText(e,"SurveyStatus");
						surveyMsg = parsePromoResp.getChildText(e, "SurveyMsg");
						surveyPath = parsePromoResp.getChildText(e,	"SurveyPath");
						nevesionSurveyStatus = parsePromoResp.getChildText(e,"SurveyStatus");
						LIVECHATSTATUS = parsePromoResp.getChildText(e,	"LiveChatStatus");
						liveChatMsg = parsePromoResp.getChildText(e,	"LiveChatMsg");
						liveChatPath = parsePromoResp.getChildText(e,	"LiveChatPath");

						FAQSTATUS = parsePromoResp.getChildText(e, "FAQStatus");
						FAQLINK = parsePromoResp.getChildText(e, "FAQLink");
						TnCStatus = parsePromoResp.getChildText(e, "TNCStatus");
						TnCLINK = parsePromoResp.getChildText(e, "TNCLink");

						// Logs the notification status once per Status element.
						EventTracker.getInstance().logEvent(NotificationStatus);
					}

				}
				// A non-empty path first removes the old key. Then WSURLPath is written in every
				// case, even as "", and WSURLPathADDED is set to true.
				if( !WSPath.equals("") ){
					webServiceEditor.remove("WSURLPath");
					webServiceEditor.commit();
					webServiceEditor.apply();
				}

				webServiceEditor.putString("WSURLPath", WSPath);
				webServiceEditor.putString("WSVersion", version);
				webServiceEditor.putBoolean("WSURLPathADDED", true);
				webServiceEditor.putString("NotificationStatus", NotificationStatus);
				webServiceEditor.apply();

				// Both branches store SurveyStatus as "0" whatever the server sends. The survey
				// message is kept as received.
				if( surveyStatus.equals("1") ){
					feedbackEditor.putString("SurveyStatus", "0");
					feedbackEditor.putString("SurveyMsg", surveyMsg);
				}else{
					feedbackEditor.putString("SurveyStatus", "0");
					feedbackEditor.putString("SurveyMsg", surveyMsg);
				}
				feedbackEditor.putString("SurveyPath", surveyPath);

				// Copies the survey status read in onCreate to a separate key, then stores the
				// survey message and path.
				feedbackEditor.putString("SurveyStatus_LandDrawer", savedSurveyStatus);
				feedbackEditor.putString("SurveyMsg", surveyMsg);
				feedbackEditor.putString("SurveyPath", surveyPath);

				feedbackEditor.putString("LiveChatStatus", LIVECHATSTATUS);
				feedbackEditor.putString("LiveChatMsg", liveChatMsg);
				feedbackEditor.putString("LiveChatPath", liveChatPath);
				
				// An empty FAQ or terms link from the server is replaced with a fixed default page
				// before storing.
				feedbackEditor.putString("FAQLINK", (FAQLINK.equals("")) ? "https://www.estate-portal.example/en/faq" : FAQLINK );
				feedbackEditor.putString("TNCLINK", (TnCLINK.equals("")) ? "https://www.estate-portal.example/eservice/terms" : TnCLINK );
				feedbackEditor.putString("FAQSTATUS", FAQSTATUS);
				feedbackEditor.putString("TNCSTATUS", TnCStatus);
				feedbackEditor.commit();
				feedbackEditor.apply();
			} catch (Exception e) {
				response_xml = "";

			}
			return null;
		}

		// Execute after background process finished(allow to change UI)
		@Override
		protected void onPostExecute(Object result) {
			// Example: LIVECHATSTATUS "1", SurveyStatus "0" and NotificationStatus "1" give res,
			// com, services, faq, chat, notification, Contact Us, which is seven tiles.
			if( response_xml.toString().length() != 0 ) {
				buildVersion = 36;
				helperPrefs = PreferenceHelper.getPrefs(LandingScreen.this, "WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE);
				String appVersionString = "(AP: 3.8,BV: "+buildVersion+",SV: "+helperPrefs.getString("WSVersion", "")+")";
				menuKeys.add("res");
				menuKeys.add("com");
				menuKeys.add("services");
				menuKeys.add("faq");

				// Only "1" adds the chat tile. Any other value, including null, leaves it out of
				// the grid.
				if(LIVECHATSTATUS != null && LIVECHATSTATUS.equals("1") ){
					menuKeys.add("chat");
				}else if(LIVECHATSTATUS != null && LIVECHATSTATUS.equals("0") ){
					menuKeys.remove("chat");
				}else if(LIVECHATSTATUS != null && LIVECHATSTATUS.equals("2") ){
					menuKeys.remove("chat");
				}

				// The feedback tile follows the same rule as chat, using the SurveyStatus value
				// read into nevesionSurveyStatus.
				if(nevesionSurveyStatus != null && nevesionSurveyStatus.equals("1") ){
					menuKeys.add("feedback");
				}else if(nevesionSurveyStatus != null && nevesionSurveyStatus.equals("0") ){
					menuKeys.remove("feedback");
				}else if(nevesionSurveyStatus != null && nevesionSurveyStatus.equals("2") ){
					menuKeys.remove("feedback");
				}

				// The notification tile appears only for "1". Null or any other value leaves it
				// out.
				if(NotificationStatus != null && NotificationStatus.equals("1") ){
					menuKeys.add("notification");
				}else{
					menuKeys.remove("notification");
				}

				// Contact Us is always added last, after the adapter's key-driven tiles.
				menuKeys.add("Contact Us");
				gridView.setAdapter(new LandingAdapter(LandingScreen.this, menuKeys));

				// appStatus is set to "0" in onCreate, so this branch is taken. Code "0" shows a
				// finish dialog with the server message, "2" shows the rate-app dialog, and an
				// empty code shows a retry message. Any other code shows no dialog.
				if (appStatus != null && appStatus.equals("0")) {

					if (statusCode != null && statusCode.equals("0")) {
						TouchIdDialogs.showFinishDialogDefaultStyle(LandingScreen.this, statusMsg, false);
					}else if(statusCode != null && statusCode.equals("2")){
						TouchIdDialogs.showRateAppDialog(LandingScreen.this, statusMsg, false);
					} else if( statusCode.length() == 0 ){
						TouchIdDialogs.showDismissDialog(LandingScreen.this, "Server connection failed, please try again.", false);
					}

				} else {

					if (statusCode != null && statusCode.equals("0")) {

						TouchIdDialogs.showFinishDialogDefaultStyle(LandingScreen.this, statusMsg, false);

					}else if(statusCode.equals("2")){
						TouchIdDialogs.showRateAppDialog(LandingScreen.this, statusMsg, false);
					} else if( statusCode.length() == 0 ){

						TouchIdDialogs.showDismissDialog(LandingScreen.this, "Server connection failed, please try again.", false);
					}

				}
			}else{
				// An empty response, from an exception or an empty reply, builds no menu and shows
				// this message instead.
				TouchIdDialogs.showDismissDialog(LandingScreen.this, "Unable to connect the server.Please try again after some time.", false);
			}

			// The progress dialog is closed after the status dialog is shown, on both the success
			// and the failure path.
			if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	/**
	 * Shows one tile per menu key and uses the position as the item id.
	 */
	public class LandingAdapter extends BaseAdapter {
		class ViewHolder {
			TextView title;
			ImageView icon;

		}

		private ArrayList<String> items;
		private LayoutInflater inflater;

		public LandingAdapter(Context context, ArrayList<String> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ViewHolder stored in the tag of a recycled view. The click listener is set
		 * again on every bind because a recycled view may now show a different position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.landing_list_layout_phase2, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.name);

				holder.icon = (ImageView) convertView.findViewById(R.id.arrow_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(items.get(position));
			// The icon is picked from menuIcons by the item's key, not by grid position.
			holder.icon.setBackgroundResource(iconFor(items.get(position)));
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ClickTracker.trackStart(view);
					try
					{
						// res and com both open the pre-login property search; only the login
						// extra differs, no@RES or no@COM.
						String value = items.get(position);
						if (value.equals("res"))
						{
							Intent intent = new Intent(LandingScreen.this, PropertySearchScreenBeforeLoginNEW.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("login", "no@RES");
							startActivity(intent);
						}
						else if (value.equals("com"))
						{
							Intent intent = new Intent(LandingScreen.this, PropertySearchScreenBeforeLoginNEW.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("login", "no@COM");
							startActivity(intent);
						}
						else if (value.equals("ind"))
						{
							Intent intent = new Intent(LandingScreen.this, PropertySearchScreenBeforeLoginNEW.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("login", "no@RES");
							startActivity(intent);
						}
						else if (value.equals("services"))
						{

							// The login screen shown depends on whether the device runs
							// Marshmallow or above.
							if (WebServiceUtils.isMarshmallowOrAbove()) {
								Intent intent = new Intent(LandingScreen.this, LoginScreenActivity.class);
								intent.putExtra("login", "no");
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

							}else{
									Intent intent = new Intent(LandingScreen.this, LoginScreenActivity2.class);
									intent.putExtra("login", "no");
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
							}

						}
						else if (value.equals("faq"))
						{
							Intent intent = new Intent(LandingScreen.this, FAQ_Activity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("login", "no@RES");
							intent.putExtra("FAQ", "FAQ");
							startActivity(intent);
						}
						else if (value.equals("terms"))
						{
							Intent intent = new Intent(LandingScreen.this, FAQ_Activity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("login", "no@Terms");
							intent.putExtra("Terms", "Terms");
							startActivity(intent);
						}
						else if (value.equals("chat"))
						{

							// The live chat and survey popups use the paths the status task
							// stored. They are read from feedbackPrefs at click time, so the
							// latest saved value is used.
							WebServiceUtils.showLiveChatPopup(mainLayout, LandingScreen.this, feedbackPrefs.getString("LiveChatPath", "" ));
						}
						else if (value.equals("feedback"))
						{

							WebServiceUtils.showSurveyPopup(mainLayout, LandingScreen.this, feedbackPrefs.getString("SurveyPath", "" ));
						}
						else if (value.equals("notification"))
						{
							Intent intent = new Intent(LandingScreen.this, NotificationsActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("login", "no");
							startActivity(intent);
						}

						else if (value.equals("Contact Us"))

						{
							Intent intent=new Intent(LandingScreen.this,ContactusActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("login", "no");
							startActivity(intent);
						}

					}
					finally
					{
						ClickTracker.trackEnd();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Finds the key's position in a fixed list and returns the icon at that index. For example,
	 * "notification" is at index 6 and gives notifications_lan2. A key not in the list gives -1,
	 * and menuIcons[-1] throws ArrayIndexOutOfBoundsException.
	 */
	private int iconFor(String key){
		int index = Arrays.asList("res", "com", "services", "faq", "chat", "feedback", "notification", "Contact Us").indexOf(key);
		return menuIcons[index];
	}

	/**
	 * Dismisses only a dialog that exists and is still showing, so it can be called whether or not
	 * the task ran.
	 */
	private void dismissProgress(){
		if( progressDialog != null && progressDialog.isShowing() ){
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a progress dialog that is still showing when the activity is destroyed, before
		// the superclass tears it down.
		dismissProgress();
		super.onDestroy();
	}

	
}
