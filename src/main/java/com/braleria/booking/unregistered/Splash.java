/*
 * Splash screen that plays a bundled video, refreshes a stored login in the background, resets
 * cached preferences and then opens BookingAdvancedHome. onCreate copies launch extras into fields
 * and reads the stored USERNAME, PASSWORD and SESSIONID. It then posts scheduleVideoStart to the
 * main thread. That step starts FetchUserDataTask only when a username is stored, no session id is
 * stored and a network is connected. After that, playVideoAndLoad clears preferences and starts a
 * thread that opens the home screen after splashDuration. Separately, a permission result with
 * every grant runs clearPrefsAndLaunch, which opens the home screen after splashDelay; any denial
 * shows a dialog leading to the app's settings.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.session.AnalyticsTracker;
import app.permissions.PermissionUtils;

import com.braleria.booking.Booking.BookingAdvancedHome;
import com.braleria.properties.booking.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Splash extends AppCompatActivity {

    /**
     * Set by FetchUserDataTask from Error/ErrorMsg and then from Table1/Message. Table1 is parsed
     * last, so its Message wins when both are present.
     */
    String errorMessage;
    PreferenceHelper loginPrefs;
    PreferenceHelper urlPrefs;
    PreferenceHelper.PreferencesEditor loginPrefsEditor;
    PreferenceHelper.PreferencesEditor urlPrefsEditor;
    SearchDatabase sessionHelper;
    SharedPreferences feedbackPrefs;
    SharedPreferences.Editor feedbackPrefsEditor;
    /**
     * Raw SOAP result, written on the background thread and read later in onPostExecute to decide
     * whether the login is saved.
     */
    Object response;
    // Duration for first splash video
    int splashDuration = 4950;
    // second splash
    private static int splashDelay = 3800;
    // Video names
    String[] videoNames = {
            "splashvideo"
    };
    private VideoView videoView;
    private Runnable playbackRunnable;
    /**
     * The launch-detail fields are filled in onCreate from getStringExtra, which gives null for an
     * absent extra. They are forwarded as extras to BookingAdvancedHome. username, password and
     * sessionId come from LOGINPREFERENCES. The profile fields are set by FetchUserDataTask.
     */
    String username = "", password = "", deviceId = "", sessionId = "", userName = "", email = "", mobileNumber = "", tenantNumber = "",
            emiratesId = "", userType = "", openDetails = "", sgenr = "", grpSgenr = "", unitType = "", intreNo = "", currUsage = "",
            xwetext = "", swenr = "", unitNo = "", selectedId = "", bukrs = "", flUnitNo = "";

    // Permission resultCode
    private final int LOCATION_PERMISSIONS = 236;

    private void showPermissionDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.DialogTheme);
        build.setTitle("Required permissions are disabled");
        build.setMessage("Please enable all required permissions");
        // The dialog cannot be cancelled, so its only exit is the settings button, which also
        // finishes the activity.
        build.setCancelable(false);

        build.setPositiveButton(this.getString(R.string.permissions_opensettings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
                // The app's own details page is tried first; if starting it throws, the generic
                // application list opens instead.
                try {
                    //Open the specific App Info page:
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:com.braleria.properties.booking"));
                    startActivity(intent);
                } catch (Exception e) {
                    //Open the generic Apps page:
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
                // The splash finishes whichever settings page opened, so the user relaunches after
                // changing permissions.
                finish();
            }
        });
        build.create().show();
    }

    private void scheduleVideoStart() {
        // Post the video start to the main thread handler
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(View.VISIBLE);

                // Check for network connectivity and fetch user data if connected
                if (sessionId == null || sessionId.equals("")) {
                    // This is reached only when no session id is stored, and it also needs a
                    // stored username. A first launch with USERNAME empty skips the network call;
                    // a stored SESSIONID skips it too.
                    if (!username.equals("")) {
                        checkConnectivityAndFetch();
                    }
                }

                // Start video playback
                playVideoAndLoad();
            }
        }, 0); // No delay needed here
    }

    /**
     * Only an active, connected network starts the fetch. With no network nothing runs, and the
     * stored login is left as it is.
     */
    public void checkConnectivityAndFetch() {
        // Get the connectivity manager instance
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get the active network info
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Check if connected
        if (networkInfo != null && networkInfo.isConnected()) {
            // Connected, fetch user data
            new FetchUserDataTask().execute();
        }
    }

    // Escapes values before they are placed in the SOAP body
    private static String escapeXml(String value) {
        // htmlEncode turns <, >, &, double quote and apostrophe into entities, so user text lands
        // in the SOAP body as text rather than markup. A null value stays null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Results are passed through Splash's fields rather than the task's return value, which is
     * always null. doInBackground writes them on a worker thread. onPostExecute reads them on the
     * main thread to either save the login or drop TENANTNUMBER.
     */
    public class FetchUserDataTask extends AsyncTask<Void, Void, Object> {

        @Override
        public void onPreExecute() {
            // You can show a progress dialog here if needed
        }

        @Override
        public Object doInBackground(Void... voids) {
            try {
                // Header with empty Username, Password and PartnerID elements; the credentials
                // travel in the body built next.
                String soapMessage = new StringBuilder()
                        .append("<Username></Username>")
                        .append("<Password></Password>")
                        .append("<PartnerID></PartnerID>")
                        .append("").toString();

                String serviceName = "<GetAD_AuthenticateUserReservation xmlns=\"http://tempuri.org/\">"
                        + "<sUserID>" + escapeXml(username) + "</sUserID>"
                        + "<sPassword>" + escapeXml(password) + "</sPassword>"
                        + "<sDeviceID>" + escapeXml(deviceId) + "</sDeviceID>"
                        + "<sCaptcha></sCaptcha>"
                        + "</GetAD_AuthenticateUserReservation>";

                response = WebServiceUtils.invokeSoapService(soapMessage, serviceName, Splash.this);

                XmlParser xmlParser = new XmlParser();
                // Any exception from here on, including a null response reaching toString, jumps
                // to the empty catch. Parsing then stops, and fields already set keep their
                // values.
                Document doc = xmlParser.parseXml(response.toString());

                // loginsResultresponse table
                NodeList nl = doc.getElementsByTagName("User");
                if (nl.getLength() != 0) {
                    // Every matching element overwrites the same fields, so with two User elements
                    // the values of the second remain.
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        userName = xmlParser.getChildText(e, "BpName");
                        email = xmlParser.getChildText(e, "EMail");
                        mobileNumber = xmlParser.getChildText(e, "Mobile");
                        tenantNumber = xmlParser.getChildText(e, "tenantNumber");
                        emiratesId = xmlParser.getChildText(e, "EidPassport");
                        userType = xmlParser.getChildText(e, "Type");
                    }
                }

                // Session parsing
                nl = doc.getElementsByTagName("Session");
                if (nl.getLength() != 0) {
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        // The session id parsed here is what onPostExecute stores as SESSIONID.
                        sessionId = xmlParser.getChildText(e, "SID");
                    }
                }

                // Error parsing
                nl = doc.getElementsByTagName("Error");
                if (nl.getLength() != 0) {
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        errorMessage = xmlParser.getChildText(e, "ErrorMsg");
                    }
                }

                // Additional message parsing
                nl = doc.getElementsByTagName("Table1");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    // Table1 is parsed after Error, so a Message here replaces any ErrorMsg read
                    // above.
                    errorMessage = xmlParser.getChildText(e, "Message");
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // If user is successfully retrieved, save to shared preferences
            if (response != null && response.toString().length() != 0 && !tenantNumber.equals("")) {

                // Saving needs a non-empty response and a non-empty tenantNumber. For example, a
                // response with a Session but no User leaves tenantNumber at its initial empty
                // string, so the else branch runs instead.
                PreferenceHelper preferences = PreferenceHelper.getPreferences(Splash.this, "LOGINPREFERENCES", 0);
                PreferenceHelper.PreferencesEditor editor = preferences.edit();
                editor.putString("NAME", userName);
                editor.putString("EMAIL", email);
                editor.putString("MOBILENUMBER", mobileNumber);
                editor.putString("TENANTNUMBER", tenantNumber);
                editor.putString("USERNAME", username);
                editor.putString("SESSIONID", sessionId);
                editor.putString("PASSWORD", password);
                editor.putBoolean("LOGGEDIN", true);
                editor.putString("emirateID", emiratesId);
                editor.putString("UserPass", password);
                editor.putString("KEYtype", userType);

                // These keys go into LOGINPREFERENCES, the same store onCreate reads. A saved
                // SESSIONID therefore stops the next launch from fetching again.
                editor.commit();
                editor.apply();

            }

            // If retrieval failed, clear the tenant number
            else {
                loginPrefs = PreferenceHelper.getPreferences(Splash.this, "LOGINPREFERENCES", 0);
                loginPrefsEditor = loginPrefs.edit();
                // Only TENANTNUMBER is dropped; the stored USERNAME, PASSWORD and SESSIONID stay,
                // so a later launch retries the fetch.
                loginPrefsEditor.removeKey("TENANTNUMBER");
                loginPrefsEditor.apply();
            }
        }
    }

    /**
     * Called once every requested permission is granted. It removes the cached URL path, the
     * feedback flags, the time values, the login keys and the session table, then opens the home
     * screen after splashDelay, 3800 ms.
     */
    public void clearPrefsAndLaunch() {
        // Clear WebService URL preferences
        urlPrefs = PreferenceHelper.getPreferences(this, "WEBSERVICEURLPATHPREFERENCES", 0);
        urlPrefsEditor = urlPrefs.edit();
        urlPrefsEditor.removeKey("WSURLPath");
        urlPrefsEditor.apply();
        urlPrefsEditor.apply();

        // Clear Feedback preferences
        feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        feedbackPrefsEditor = feedbackPrefs.edit();
        feedbackPrefsEditor.remove("SurveyStatus").apply();
        feedbackPrefsEditor.remove("SurveyMsg").apply();
        feedbackPrefsEditor.remove("SurveyPath").apply();
        feedbackPrefsEditor.remove("LiveChatStatus").apply();
        feedbackPrefsEditor.remove("LiveChatMsg").apply();
        feedbackPrefsEditor.remove("LiveChatPath").apply();
        feedbackPrefsEditor.remove("PropBookingTnC_status").apply();
        feedbackPrefsEditor.remove("PropBookingTnC_link").apply();
        feedbackPrefsEditor.apply();

        // Clear Time preferences
        loginPrefs = PreferenceHelper.getPreferences(this, "TIME", 0);
        loginPrefsEditor = loginPrefs.edit();
        // The time values are overwritten with empty strings rather than removed, so the keys
        // still exist afterwards.
        loginPrefsEditor.setString("TIMESHAREDRES", "");
        loginPrefsEditor.setString("TIMESHAREDCOM", "");
        loginPrefsEditor.apply();

        // Clear Login preferences
        PreferenceHelper.PreferencesEditor loginEditor = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", 0).edit();
        // These removals include USERNAME, PASSWORD and SESSIONID. On the next launch onCreate
        // finds an empty username and skips the background fetch.
        loginEditor.removeKey("NAME");
        loginEditor.apply();
        loginEditor.removeKey("EMAIL");
        loginEditor.apply();
        loginEditor.removeKey("MOBILENUMBER");
        loginEditor.apply();
        loginEditor.removeKey("TENANTNUMBER");
        loginEditor.apply();
        loginEditor.removeKey("TYPE");
        loginEditor.apply();
        loginEditor.removeKey("USERNAME");
        loginEditor.apply();
        loginEditor.removeKey("PASSWORD");
        loginEditor.apply();
        loginEditor.removeKey("SESSIONID");
        loginEditor.apply();
        loginEditor.removeKey("PMUSER");
        loginEditor.apply();
        loginEditor.removeKey("DGUSER");
        loginEditor.apply();
        loginEditor.apply();

        // Clear session database
        sessionHelper = new SearchDatabase(this);
        sessionHelper.clearAll();

        // Launch the Screen
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(Splash.this, BookingAdvancedHome.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mainIntent.putExtra("login", "no");
                mainIntent.putExtra("SWIPE", "Splash");
                mainIntent.putExtra("open Details", openDetails);
                mainIntent.putExtra("key", "RES");
                mainIntent.putExtra("category", "RES");
                mainIntent.putExtra("selectedID", selectedId);
                mainIntent.putExtra("GrpSgenr", grpSgenr);
                mainIntent.putExtra("ZzunitType", unitType);
                // Repeating the "login" key replaces the earlier value with the same "no".
                mainIntent.putExtra("login", "no");

                mainIntent.putExtra("Intreno", intreNo);
                mainIntent.putExtra("ZzcurrUsageEn", currUsage);
                mainIntent.putExtra("Xwetext", xwetext);
                mainIntent.putExtra("Swenr", swenr);
                mainIntent.putExtra("UnitNo", unitNo);
                mainIntent.putExtra("Sgenr", sgenr);
                mainIntent.putExtra("Bukrs", bukrs);
                mainIntent.putExtra("ZzflUnitNo", flUnitNo);
                mainIntent.putExtra("SCREEN", "ListScreen_Landing");

                startActivity(mainIntent);
                // Finishing keeps the splash out of the back stack beneath the home screen.
                finish();
                finish();// Finish Splash Screen
            }
        }, splashDelay);
    }

    /**
     * Sets up and starts the video, then clears preferences. Unlike clearPrefsAndLaunch, it keeps
     * USERNAME, PASSWORD and SESSIONID. Finally it starts a thread that opens the home screen
     * after splashDuration.
     */
    public void playVideoAndLoad() {

        // Set listener for video playback
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the media is prepared, not when the path is set.
                videoView.start();

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a playback error the path is reset to the same raw resource. Returning true
                // marks the error handled, so MediaPlayer does not go on to call an
                // OnCompletionListener.
                videoView.setVideoPath("android.resource://com.braleria.properties.booking/raw/splashvideo");
                return true; // Indicates that the error was handled
            }
        });
        // Set the video URI
        videoView.setVideoPath("android.resource://com.braleria.properties.booking/raw/" + videoNames[0]);

        // Clear Preferences

        // Clear WebService URL preference
        urlPrefs = PreferenceHelper.getPreferences(this, "WEBSERVICEURLPATHPREFERENCES", 0);
        urlPrefsEditor = urlPrefs.edit();
        urlPrefsEditor.removeKey("WSURLPath");
        urlPrefsEditor.apply();
        urlPrefsEditor.apply();

        // Clear login preferences
        PreferenceHelper.PreferencesEditor loginEditor = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", 0).edit();
        // Only PMUSER, DGUSER and LOGGEDIN_USER are removed here. The stored credentials and
        // session id survive for the next launch's check.
        loginEditor.removeKey("PMUSER");
        loginEditor.apply();
        loginEditor.removeKey("DGUSER");
        loginEditor.apply();
        loginEditor.removeKey("LOGGEDIN_USER");
        loginEditor.apply();
        loginEditor.apply();

        // Clear feedback preferences
        feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        feedbackPrefsEditor = feedbackPrefs.edit();
        feedbackPrefsEditor.remove("SurveyStatus").apply();
        feedbackPrefsEditor.remove("SurveyMsg").apply();
        feedbackPrefsEditor.remove("SurveyPath").apply();
        // SurveyStatus_LandDrawer is removed only on this path, not in clearPrefsAndLaunch.
        feedbackPrefsEditor.remove("SurveyStatus_LandDrawer").apply();
        feedbackPrefsEditor.remove("LiveChatStatus").apply();
        feedbackPrefsEditor.remove("LiveChatMsg").apply();
        feedbackPrefsEditor.remove("LiveChatPath").apply();
        feedbackPrefsEditor.remove("PropBookingTnC_status").apply();
        feedbackPrefsEditor.remove("PropBookingTnC_link").apply();
        feedbackPrefsEditor.apply();

        // Clear time preferences
        PreferenceHelper.PreferencesEditor timeEditor = PreferenceHelper.getPreferences(this, "TIME", 0).edit();
        timeEditor.setString("TIMESHAREDRES", "");
        timeEditor.setString("TIMESHAREDCOM", "");
        timeEditor.apply();

        // Clearing Session table
        sessionHelper = new SearchDatabase(this);
        sessionHelper.clearAll();

        // Thread to manage the playback
        playbackRunnable = new Runnable() {
            public void run() {
                try {

                    // The sleep runs on its own thread so the UI stays responsive. At 4950 ms the
                    // video plays for about five seconds before the switch.
                    Thread.sleep(splashDuration);
                    Intent mainIntent = new Intent(Splash.this, BookingAdvancedHome.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A later putExtra with the same key replaces this, so the home screen
                    // receives "login" as "no".
                    mainIntent.putExtra("login", "no@RES");
                    mainIntent.putExtra("open Details", openDetails);
                    mainIntent.putExtra("key", "RES");
                    mainIntent.putExtra("category", "RES");
                    mainIntent.putExtra("selectedID", selectedId);
                    mainIntent.putExtra("GrpSgenr", grpSgenr);
                    mainIntent.putExtra("ZzunitType", unitType);
                    mainIntent.putExtra("login", "no");

                    mainIntent.putExtra("Intreno", intreNo);
                    mainIntent.putExtra("ZzcurrUsageEn", currUsage);
                    mainIntent.putExtra("Xwetext", xwetext);
                    mainIntent.putExtra("Swenr", swenr);
                    mainIntent.putExtra("UnitNo", unitNo);
                    mainIntent.putExtra("Sgenr", sgenr);
                    mainIntent.putExtra("Bukrs", bukrs);
                    mainIntent.putExtra("ZzflUnitNo", flUnitNo);
                    mainIntent.putExtra("SCREEN", "ListScreen_Landing");


                    startActivity(mainIntent);
                    finish();
                    finish();

                } catch (Exception e) {
                }
            }
        };

        // Start the playback thread
        try {
            // A null thread group puts the thread in the current thread's group. The runnable
            // carries the delayed launch.
            Thread thread = new Thread(null, playbackRunnable);
            thread.start();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // A NameNotFoundException is only printed, and start-up continues.
            WebServiceUtils.verifySignature(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent i = getIntent();
        // The "data" extra becomes openDetails, forwarded to the home screen as "open Details".
        openDetails = i.getStringExtra("data");
        i.getStringExtra("login");
        i.getStringExtra("key");
        i.getStringExtra("SCREEN");
        i.getStringExtra("category");
        grpSgenr = i.getStringExtra("GrpSgenr");
        sgenr = i.getStringExtra("Sgenr");
        unitType = i.getStringExtra("ZzunitType");
        intreNo = i.getStringExtra("Intreno");

        currUsage = i.getStringExtra("ZzcurrUsageEn");
        xwetext = i.getStringExtra("Xwetext");
        swenr = i.getStringExtra("Swenr");
        unitNo = i.getStringExtra("UnitNo");
        i.getStringExtra("fav_Enabled");
        bukrs = i.getStringExtra("Bukrs");
        flUnitNo = i.getStringExtra("ZzflUnitNo");
        i.getStringExtra("sortkey");
        selectedId = i.getStringExtra("selectedID");


        // videoView must be looked up before scheduleVideoStart, because the posted runnable and
        // playVideoAndLoad use it.
        videoView = (VideoView) findViewById(R.id.videoView);

        //Request for Required App Permissions at first launch
        PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.Location);

        // Check Login Preferences
        loginPrefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", 0);
        // An empty-string default makes missing keys read as "", which is what the checks in
        // scheduleVideoStart compare against.
        username = loginPrefs.getString("USERNAME", "");
        password = loginPrefs.getString("PASSWORD", "");
        sessionId = loginPrefs.getString("SESSIONID", "");
        // Get Device ID
        deviceId = WebServiceUtils.getDeviceId(this);

        // Posting defers video start and the fetch check until after onCreate returns, still on
        // the main thread.
        scheduleVideoStart();

    }//end onCreate method

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 236 is handled here; every result also reaches the superclass below.
        if (requestCode == LOCATION_PERMISSIONS) {

            // If grantResults is empty, as when a request is interrupted, no denial is seen and
            // clearPrefsAndLaunch still runs.
            boolean deniedAnyOne = false;
            for (int gr : grantResults) {
                if (gr != PackageManager.PERMISSION_GRANTED) {
                    deniedAnyOne = true;
                    showPermissionDialog();
                    // Breaking at the first denial shows the dialog only once, however many
                    // permissions were refused.
                    break;
                }
            }

            if (!deniedAnyOne) {
                clearPrefsAndLaunch();

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start the analytics service
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics service
        AnalyticsTracker.endSession(this);
    }

}//end of Splash class
