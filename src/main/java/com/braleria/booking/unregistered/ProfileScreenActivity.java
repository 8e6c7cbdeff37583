/*
 * Shows the signed-in partner's profile read-only. onCreate wires the footer menu, the survey and
 * live-chat shortcuts and the toolbar, binds every value and label view, and starts
 * FetchProfileTask when a network is connected. The task sends a SOAP request built from the login
 * preferences and parses each Table1 element of the XML reply into the activity's string fields on
 * a background thread. onPostExecute then copies those fields into the views on the main thread.
 * The shared result field carries the outcome between the two steps: "251" hands off to the
 * session-expired handler, an empty string shows a server error dialog, and anything else fills
 * the screen.
 */
package com.braleria.booking.unregistered;

import android.text.TextUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braleria.properties.booking.R;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements OnClickListener so that editButton and editDocsImage share the single onClick at the
 * bottom, which tells them apart by reference; every other listener in onCreate is its own
 * anonymous class.
 */
public class ProfileScreenActivity extends androidx.appcompat.app.AppCompatActivity implements OnClickListener{

    /**
     * Only onCreate's operation string uses this name. FetchProfileTask writes the same element
     * name into its payload literally, so changing this field does not change the request that is
     * sent.
     */
    public String soapMethod                = "GetSPFM_PartnerDetails";
    /**
     * Read in onCreate for the tenant number and user type, and read again on the background
     * thread for the username, password and tenant number that go into the SOAP header.
     */
    PreferenceHelper loginPrefs;
    /**
     * Created in onPreExecute and dismissed by onPostExecute or onDestroy. onPostExecute checks
     * whether it is still showing before it touches any view, so its state also gates the UI
     * update.
     */
    ProgressDialog progressDialog;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread.
     * It holds the raw reply, the session-expired code, or "" after onPreExecute or any exception.
     */
    Object result;
    protected Toolbar toolbar;
    /**
     * Loaded from preferences with "" as the default. It becomes the sPartnerID element of the
     * request body, so a missing value sends an empty element rather than failing early.
     */
    String tenantNumber                     = "";
    /**
     * Picks which identity rows show at the end of onCreate. "1" shows passport and visa, "2"
     * shows trade licence, and any other value, including "", leaves the visibility set in the
     * layout.
     */
    String userType                         = "";
    LinearLayout mainLayout;

    //PERSONAL INFORMATION
    TextView bpNameView, emiratesIdView, passportView, passportExpiryView, visaView, visaExpiryView, nationalityView;

    String titleMedi, partnerType;
    String bpName, arabicName;
    /**
     * Each document keeps two expiry fields. The display one is rebuilt from its three
     * dash-separated parts in reverse order, and the Raw one keeps the server's order. Only the
     * display versions reach the views and the change-request intent.
     */
    String emiratesNo, emiratesExpiry, emiratesExpiryRaw;
    String passportNo, passportExpiry, passportExpiryRaw;
    String visaNo,     visaExpiry, visaExpiryRaw;
    /**
     * The trade licence number and expiry are filled for every user, but their rows are visible
     * only for user type "2".
     */
    String tradeNo, tradeExpiry, tradeExpiryRaw;
    String socialExpiry;
    String nationality;
    String nationalityName,country;

    //PERSONAL INFORMATION LABELS
    TextView bpNameLabel, emiratesIdLabel, passportLabel, passportExpiryLabel, visaLabel, visaExpiryLabel, nationalityLabel;

    //TABLEROWS
    TableRow tradeLicenseRow, tradeLicenseExpRow,visaNumberRow,visaExpRow, passportRow, passportExpRow;

    //PREFERENCES
    TextView preferredLangView, contactModeView;
    /**
     * Stored as the server's display text (the PREF_LANG_TEXT and CONT_MODE_TEXT elements), not as
     * codes, and shown unchanged.
     */
    String preferredLang, contactMode;

    //PREFERENCES LABELS
    TextView preferredLangLabel, contactModeLabel;

    //CONTACT INFORMATION
    TextView address1View, address2View, cityView, poboxView, mobileNoView, emailView, homeTelView,
            officeTelView, faxView, secondaryContactNoView, secondaryContactNameView, tradeLicenseView, tradeLicenseExpDateView;
    /**
     * Filled together from the same Table1 element. emergencyContactNo and emergencyContactName
     * end up in the secondary-contact views.
     */
    String address1, address2, city,postalCode, mobileNo, emailId, homeNo, officeNo, faxNo,
            emergencyContactNo, emergencyContactName;

    //CONTACT INFORMATION LABELS
    TextView address1Label, address2Label, cityLabel, poboxLabel, mobileNoLabel, homeTelLabel,
            officeTelLabel, faxLabel, secondaryContactNoLabel, secondaryContactNameLabel, tradeLicenseLabel, tradeLicenseExpDateLabel;

    //HEADERS
    TextView personalInfoHeader, preferencesHeader, contactInfoHeader;
    /**
     * Matched by identity in onClick to open the change-request screen with the fetched document
     * data.
     */
    ImageView editDocsImage;
    /**
     * Reuses the toolbar's right-hand text view as the Edit action and is matched by identity in
     * onClick.
     */
    TextView editButton;

    /**
     * Both the survey block and the live-chat block in onCreate read their status, message and
     * path from this one preferences file.
     */
    SharedPreferences feedbackPrefs;
    LinearLayout feedbackImageLayout, feedbackTextLayout ;
    String surveyStatus, surveyPath;

    /**
     * Static, so it refers to the footer of whichever instance ran onCreate most recently.
     * onResume forces it visible each time this screen comes back to the front.
     */
    public static LinearLayout footerLayout;
    LinearLayout liveChatImageLayout, liveChatTextLayout ;
    String liveChatStatus = "", liveChatPath = "";


    /**
     * Dismisses the dialog before super.onDestroy so it is not left on a window that is going
     * away. A task that finishes later then finds the dialog not showing and leaves the views
     * alone. Session state is cleared last.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
        SessionManager.clear();
    }
    /**
     * progressDialog is still null when no fetch has started, for example when there was no
     * network, so both checks are needed before dismiss.
     */
    private void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Runs on every return to the screen: it refreshes the session timer, records this class's
     * simple name as the current screen for analytics, and shows the shared footer again.
     */
    @Override
    public void onResume(){
        super.onResume();
        SessionManager.refresh();
        AnalyticsState.currentScreen = getClass().getSimpleName().toString();
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * setContentView must come first so the findViewById calls return views. The userType switch
     * at the end runs just after the task is started, before any reply arrives, because
     * onPostExecute is queued to the main thread later.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_phase2);

        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ImageView arrowImg = (ImageView) findViewById(R.id.arrowUpImgViewId);

        footerLayout = findViewById(R.id.footerLayoutId);
        mainLayout = (LinearLayout) findViewById(R.id.ll_ProfileScreen_mainlayout);


        // Mode 0 is Context.MODE_PRIVATE.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        //SURVEY
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        String surveyMsg =feedbackPrefs.getString("SurveyMsg", "");
        surveyPath =feedbackPrefs.getString("SurveyPath", "");

        String surveyMsg_FromActivity = getIntent().getStringExtra("Survey");

        feedbackImageLayout = (LinearLayout)
                findViewById(R.id.ll_menu_feedback_transscreen_image);

        feedbackTextLayout = (LinearLayout)
                findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // The survey shortcut hides only when the status is exactly "0". An empty or absent value
        // keeps it visible, unlike the live-chat check below.
        if(surveyStatus!=null && surveyStatus.equals("0")){
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);

        }else {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        // Each click handler in this class wraps its body in ClickTracker.onClickEnter and
        // onClickExit. The finally block makes sure the exit call runs even when the popup or
        // startActivity throws.
        feedbackImageLayout. setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout, ProfileScreenActivity.this,surveyPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });


        //LIVECHAT
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        String liveMsg =feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");

        liveChatImageLayout = (LinearLayout)
                findViewById(R.id.ll_menu_LiveChat_transscreen_image);

        liveChatTextLayout = (LinearLayout)
                findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // Java binds && tighter than ||, so this reads as (non-null and "0") or empty. A status of
        // "0" or "" hides the live-chat shortcut, and "1" shows it.
        if(liveChatStatus!=null && liveChatStatus.equals("0") || liveChatStatus.equals("")){
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);

        }else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }

        liveChatImageLayout. setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout, ProfileScreenActivity.this, liveChatPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // Each footer entry has both a layout and an image, and both get an identical listener, so
        // tapping either one opens the same screen. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
        // instance of the target in the task by closing everything above it.
        LinearLayout menu_myAccount = (LinearLayout)
                findViewById(R.id.accountBtnLayout);

        menu_myAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login","yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView menu_myAccountImg = (ImageView) findViewById(R.id.accountImage);

        menu_myAccountImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login","yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // Search follows the same layout-plus-image pattern but sends a different "login" extra
        // value from the other entries, so keep the two listeners in step when changing it.
        LinearLayout menu_Search = (LinearLayout)
                findViewById(R.id.searchBtnLayout);


        //MENU FIND PROPERTY

        menu_Search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login","yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView menu_searchImg = (ImageView) findViewById(R.id.searchImage);

        menu_searchImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login","yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        //MENU E-SERVICES
        LinearLayout menu_eserviceBtnLayout = (LinearLayout)
                findViewById(R.id.eService_BtnLayout);


        // The e-services entry opens the new service request screen and, like the account entry,
        // sends "yes" as the login extra.
        menu_eserviceBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login","yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView menu_menu_eserviceBtnImg = (ImageView) findViewById(R.id.eService_Image);

        menu_menu_eserviceBtnImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login","yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        LinearLayout mainDrawerLayout = (LinearLayout) findViewById(R.id.mainDrawerLayoutID);

        // Resets the shared expiry flag so that onUserInteraction and onClick do not treat a
        // freshly created screen as expired.
        SessionManager.sessionExpired = false;
        // The right-hand toolbar text becomes the Edit action, handled by this activity's onClick
        // rather than an anonymous listener.
        editButton = (TextView) findViewById(R.id.toollbar_right_tv);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(R.string.profile_edit_text);
        editButton.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the layout's own toollbar_title view carries the
        // heading set below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        ImageView logo = ((ImageView)findViewById(R.id.toolbar_wasllogo));
        logo.setVisibility(View.GONE);
        findViewById(R.id.toolbar_view_divider).setVisibility(View.GONE);
        // Back navigation does not finish this activity. It starts TransactionsScreenActivity with
        // CLEAR_TOP, which closes this screen if that activity is already below it in the task.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        TextView titleText = (TextView) findViewById(R.id.toollbar_title);
        titleText.setText(R.string.profile_head_text);

        // Only TENANTNUMBER and TYPE are read here. The background task rereads USERNAME, PASSWORD
        // and TENANTNUMBER from this same store when it builds the header.
        loginPrefs = PreferenceHelper.getPreferences(ProfileScreenActivity.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);

        tenantNumber = loginPrefs.getString("TENANTNUMBER", "");

        userType     = loginPrefs.getString("TYPE", "");
        String username = loginPrefs.getString("USERNAME", "");

        final String operation = "http://tempuri.org/" + soapMethod;

        //PERSONAL INFORMATION
        final TableRow emiratesRow = (TableRow) findViewById(R.id.emirates_row);
        visaNumberRow = (TableRow) findViewById(R.id.visa_number_row);
        visaExpRow = (TableRow) findViewById(R.id.visa_exp_row);
        passportRow = (TableRow) findViewById(R.id.passport_row);
        passportExpRow = (TableRow) findViewById(R.id.passport_exp_row);
        tradeLicenseRow =  (TableRow) findViewById(R.id.trade_licenseTableRow);
        tradeLicenseExpRow =  (TableRow) findViewById(R.id.trade_license_expdateTableRow);
        //HEADERS
        personalInfoHeader = (TextView) findViewById(R.id.tv_header_personal_information);
        preferencesHeader = (TextView) findViewById(R.id.tv_header_prefrences);
        contactInfoHeader = (TextView) findViewById(R.id.tv_header_contact_information);
        // loadAkrobatFont is called again for every header, value and label view below, all with
        // the same bold face.
        personalInfoHeader.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        preferencesHeader.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        contactInfoHeader.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));

        //PERSONAL INFO
        bpNameView = (TextView) findViewById(R.id.bpname_txt);
        emiratesIdView = (TextView) findViewById(R.id.emirates_id_txt);
        passportView = (TextView) findViewById(R.id.passport_txt);
        passportExpiryView = (TextView) findViewById(R.id.passport_expiry_txt);
        visaView = (TextView) findViewById(R.id.visa_txt);
        visaExpiryView = (TextView) findViewById(R.id.visa_expiry_txt);
        nationalityView = (TextView) findViewById(R.id.nationality_txt);

        //PREFERENCES
        preferredLangView = (TextView) findViewById(R.id.prefered_lang_txt);
        contactModeView = (TextView) findViewById(R.id.mode_of_contact_txt);

        //CONTACT INFO
        address1View = (TextView) findViewById(R.id.address1_txt);
        address2View = (TextView) findViewById(R.id.address2_txt);
        cityView = (TextView) findViewById(R.id.city_txt);
        poboxView = (TextView) findViewById(R.id.poboxt_txt);
        mobileNoView = (TextView) findViewById(R.id.mobile_no_txt);
        emailView = (TextView) findViewById(R.id.email_txt);
        homeTelView = (TextView) findViewById(R.id.home_tel_no_txt);
        officeTelView = (TextView) findViewById(R.id.office_tel_txt);
        faxView = (TextView) findViewById(R.id.fax_txt);
        secondaryContactNoView = (TextView) findViewById(R.id.secondary_contact_no_txt);
        secondaryContactNameView = (TextView) findViewById(R.id.secondary_contact_name_txt);
        tradeLicenseView = (TextView) findViewById(R.id.trade_license_txt);
        tradeLicenseExpDateView= (TextView) findViewById(R.id.trade_license_expdate_txt);

        //PERSONAL INFO
        bpNameView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        emiratesIdView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        passportView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        passportExpiryView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        visaView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        visaExpiryView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        nationalityView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        //PREFERENCES
        preferredLangView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        contactModeView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        //CONTACT INFO
        address1View.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        address2View.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        cityView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        poboxView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        mobileNoView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        homeTelView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        officeTelView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        faxView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        secondaryContactNoView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        secondaryContactNameView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        tradeLicenseView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        tradeLicenseExpDateView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));

        //PERSONAL INFORMATION LABELS
        bpNameLabel = (TextView) findViewById(R.id.bpname_txt_label);
        emiratesIdLabel = (TextView) findViewById(R.id.emirates_id_txt_label);
        passportLabel = (TextView) findViewById(R.id.passport_txt_label);
        passportExpiryLabel = (TextView) findViewById(R.id.passport_expiry_txt_label);
        visaLabel = (TextView) findViewById(R.id.visa_txt_label);
        visaExpiryLabel = (TextView) findViewById(R.id.visa_expiry_txt_label);
        nationalityLabel = (TextView) findViewById(R.id.nationality_txt_label);

        //PREFERENCES LABELS
        preferredLangLabel = (TextView) findViewById(R.id.prefered_lang_txt_label);
        contactModeLabel = (TextView) findViewById(R.id.mode_of_contact_txt_label);

        //CONTACT INFORMATION LABELS
        address1Label = (TextView) findViewById(R.id.address1_txt_label);
        address2Label = (TextView) findViewById(R.id.address2_txt_label);
        cityLabel = (TextView) findViewById(R.id.city_txt_label);
        poboxLabel = (TextView) findViewById(R.id.poboxt_txt_label);
        mobileNoLabel = (TextView) findViewById(R.id.mobile_no_txt_label);
        TextView emailLabel = (TextView) findViewById(R.id.email_txt_label);
        homeTelLabel = (TextView) findViewById(R.id.home_tel_no_txt_label);
        officeTelLabel = (TextView) findViewById(R.id.office_tel_txt_label);
        faxLabel = (TextView) findViewById(R.id.fax_txt_label);
        secondaryContactNoLabel = (TextView) findViewById(R.id.secondary_contact_no_txt_label);
        secondaryContactNameLabel = (TextView) findViewById(R.id.secondary_contact_name_txt_label);
        tradeLicenseLabel = (TextView) findViewById(R.id.trade_license_txt_label);
        tradeLicenseExpDateLabel = (TextView) findViewById(R.id.trade_license_expdate_txt_label);

        bpNameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        emiratesIdLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        passportLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        passportExpiryLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        visaLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        visaExpiryLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        nationalityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        //PREFERENCES LABELS
        preferredLangLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        contactModeLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        //CONTACT INFORMATION LABELS
        address1Label.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        address2Label.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        cityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        poboxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        mobileNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        homeTelLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        officeTelLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        faxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        secondaryContactNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        secondaryContactNameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        tradeLicenseLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        tradeLicenseExpDateLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));


        //EDIT DOCUMENTS IMAGE
        editDocsImage = (ImageView) findViewById(R.id.edit_docs_image);
        editDocsImage.setOnClickListener(this);


        // getActiveNetworkInfo returns null when no network exists, so both checks are required.
        // Without a connection the task never runs, no progress dialog appears, and the fields
        // stay empty.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean connected = activeNetwork != null && activeNetwork.isConnected();
        if(connected)
            new FetchProfileTask().execute();
        else
            TouchIdDialogs.showDismissDialog(ProfileScreenActivity.this, "Profile@NetworkConnection not available.", false);



        // Each branch toggles both the TableRow and its value view so they stay consistent. Type
        // "1" shows passport and visa while hiding trade licence, and type "2" does the reverse.
        if(userType.equals("1")){
            passportRow.setVisibility(View.VISIBLE);
            passportExpRow.setVisibility(View.VISIBLE);
            visaNumberRow.setVisibility(View.VISIBLE);
            visaExpRow.setVisibility(View.VISIBLE);
            tradeLicenseRow.setVisibility(View.GONE);
            tradeLicenseExpRow.setVisibility(View.GONE);

            passportView.setVisibility(View.VISIBLE);
            passportExpiryView.setVisibility(View.VISIBLE);
            visaView.setVisibility(View.VISIBLE);
            visaExpiryView.setVisibility(View.VISIBLE);
            tradeLicenseView.setVisibility(View.GONE);
            tradeLicenseExpDateView.setVisibility(View.GONE);

        }else if(userType.equals("2")){
            //TABLEROWS

            passportRow.setVisibility(View.GONE);
            passportExpRow.setVisibility(View.GONE);
            visaNumberRow.setVisibility(View.GONE);
            visaExpRow.setVisibility(View.GONE);
            tradeLicenseRow.setVisibility(View.VISIBLE);
            tradeLicenseExpRow.setVisibility(View.VISIBLE);

            //PASSPORT, VISA AND TRADE LICENSE VISIBILITY
            passportView.setVisibility(View.GONE);
            passportExpiryView.setVisibility(View.GONE);
            visaView.setVisibility(View.GONE);
            visaExpiryView.setVisibility(View.GONE);
            tradeLicenseView.setVisibility(View.VISIBLE);
            tradeLicenseExpDateView.setVisibility(View.VISIBLE);

        }
    }




    /**
     * The AsyncTask order is onPreExecute on the main thread, doInBackground on a worker, then
     * onPostExecute on the main thread. The activity fields filled in the background are read only
     * in onPostExecute.
     */
    public class FetchProfileTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            try {
                // Every header value passes through TextUtils.htmlEncode, which escapes &, <, >,
                // and quotes, so a password containing those characters cannot break the XML.
                String headerTags = "<Username>" + TextUtils.htmlEncode(loginPrefs.getString("USERNAME", "")) +
                        "</Username><Password>" + TextUtils.htmlEncode(loginPrefs.getString("PASSWORD", "")) +
                        "</Password><PartnerID>" + TextUtils.htmlEncode(loginPrefs.getString("TENANTNUMBER", "")) +
                        "</PartnerID>";
                // The body uses the tenantNumber field captured in onCreate, while the header
                // reads TENANTNUMBER from preferences again. Both come from the same key.
                String soapPayload = "<GetSPFM_PartnerDetails xmlns=\"http://tempuri.org/\"><sPartnerID>" +
                        TextUtils.htmlEncode(tenantNumber) + "</sPartnerID></GetSPFM_PartnerDetails>";

                // Any exception here or below, including calling toString on a null reply, falls
                // through to the catch block, which sets result to "".
                result = WebServiceUtils.invokeSoapService(headerTags, soapPayload, ProfileScreenActivity.this);
                // "251" signals an expired session
                if(!result.toString().equals("251")) {
                    XmlParser xmlParser = new XmlParser();
                    String xml = result.toString();
                    Document doc = xmlParser.parseXml(xml);
                    // Only Table1 elements are read. Every element overwrites the same fields, so
                    // with several rows the last one wins. With no rows the fields keep their
                    // earlier values (null on a first run), yet result stays non-empty and
                    // onPostExecute still copies them into the views.
                    NodeList nl = doc.getElementsByTagName("Table1");

                    if(nl.getLength() != 0) {
                        for (int x = 0; x < nl.getLength(); x++) {
                            Element element = (Element) nl.item(x);
                            bpName                  = xmlParser.getChildText(element, "BP_NAME");
                            arabicName              = xmlParser.getChildText(element, "ARABIC_NAME");
                            emiratesNo              = xmlParser.getChildText(element, "EMIRATES_NO");
                            titleMedi               = xmlParser.getChildText(element, "TITLE_MEDI");
                            partnerType             = xmlParser.getChildText(element, "TYPE");
                            emiratesExpiry          = xmlParser.getChildText(element, "EMIRATES_EXP_DATE");
                            // The Raw copy comes from a second getChildText call, so the
                            // reordering below changes only emiratesExpiry.
                            emiratesExpiryRaw       = xmlParser.getChildText(element, "EMIRATES_EXP_DATE");
                            // The reorder splits on "-" and reverses three parts: "X-Y-Z" becomes
                            // "Z-Y-X". A value with fewer than two dashes makes date[2] throw, the
                            // catch sets result to "", and the user sees the connection error
                            // instead of the profile. Any parts after the third are dropped.
                            if (!emiratesExpiry.equals("")) {
                                String[] date = emiratesExpiry.split("-");
                                emiratesExpiry = date[2] + "-" + date[1] + "-" + date[0];
                            }
                            passportNo              = xmlParser.getChildText(element, "PASSPORT_NO");
                            passportExpiry          = xmlParser.getChildText(element, "PASSPORT_EXP_DATE");

                            passportExpiryRaw          = xmlParser.getChildText(element, "PASSPORT_EXP_DATE");

                            // The same three-part reversal as the Emirates date, with the same
                            // failure if the value has fewer than three parts.
                            if (!passportExpiry.equals("")) {
                                String[] date = passportExpiry.split("-");
                                passportExpiry = date[2] + "-" + date[1] + "-" + date[0];
                            }

                            visaNo                  = xmlParser.getChildText(element, "VISA_NO");
                            visaExpiry              = xmlParser.getChildText(element, "VISA_EXP_DATE");

                            visaExpiryRaw              = xmlParser.getChildText(element, "VISA_EXP_DATE");
                            // The visa expiry is reordered like the others, and only this display
                            // form is shown and passed to the change-request screen.
                            if (!visaExpiry.equals("")) {
                                String[] date = visaExpiry.split("-");
                                visaExpiry = date[2] + "-" + date[1] + "-" + date[0];
                            }

                            tradeNo                 = xmlParser.getChildText(element, "TRADE_NO");
                            tradeExpiry             = xmlParser.getChildText(element, "TRADE_EXP_DATE");

                            tradeExpiryRaw             = xmlParser.getChildText(element, "TRADE_EXP_DATE");
                            // The trade expiry uses the same reversal and is shown in
                            // tradeLicenseExpDateView for type "2" users.
                            if (!tradeExpiry.equals("")) {
                                String[] date = tradeExpiry.split("-");
                                tradeExpiry = date[2] + "-" + date[1] + "-" + date[0];
                            }

                            socialExpiry            = xmlParser.getChildText(element, "SOCIAL_EXP_DATE");
                            // NATIO_TEXT fills the nationality view, while NATIONALITY and COUNTRY
                            // are stored in separate fields.
                            nationalityName              = xmlParser.getChildText(element, "NATIO_TEXT");
                            country                 = xmlParser.getChildText(element, "COUNTRY");
                            nationality             = xmlParser.getChildText(element, "NATIONALITY");
                            preferredLang           = xmlParser.getChildText(element, "PREF_LANG_TEXT");
                            contactMode             = xmlParser.getChildText(element, "CONT_MODE_TEXT");
                            address1                = xmlParser.getChildText(element, "ADDRESS1");
                            address2                = xmlParser.getChildText(element, "ADDRESS2");
                            city                    = xmlParser.getChildText(element, "CITY");
                            postalCode              = xmlParser.getChildText(element, "POSTAL_CODE");
                            mobileNo                = xmlParser.getChildText(element, "MOBILE_NO");
                            emailId                 = xmlParser.getChildText(element, "EMAIL_ID");
                            homeNo                  = xmlParser.getChildText(element, "HOME_NO");
                            officeNo                = xmlParser.getChildText(element, "OFFICE_NO");
                            faxNo                   = xmlParser.getChildText(element, "FAX_NO");
                            emergencyContactNo      = xmlParser.getChildText(element, "EMER_CONT_NO");
                            // The element name carries a ZZ prefix, unlike EMER_CONT_NO above it,
                            // so both names must match the server's reply exactly.
                            emergencyContactName    = xmlParser.getChildText(element, "ZZEMER_CONT_NM");
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure, whether network, XML parsing or a short date, collapses to "".
                // onPostExecute reports that as a connection error, and any fields assigned before
                // the failure keep their values.
                result = "";
            }
            return result;
        }

        /**
         * Reads the outer result field rather than the parameter. They hold the same object
         * because doInBackground returns that field. Nothing happens unless the dialog is still
         * showing, which also skips the update after onDestroy has dismissed it.
         */
        @Override
        protected void onPostExecute(Object result) {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Session expiry takes priority over the data: the views are not filled and the
                // expired handler takes over.
                if(ProfileScreenActivity.this.result.toString().equals("251")) {
                    SessionExpiredHandler.handleExpired(ProfileScreenActivity.this);
                } else if(ProfileScreenActivity.this.result.toString().length() != 0) {
                    bpNameView.setText(bpName);
                    emiratesIdView.setText(emiratesNo);
                    tradeLicenseView.setText(tradeNo);
                    tradeLicenseExpDateView.setText(tradeExpiry);
                    passportView.setText(passportNo);
                    passportExpiryView.setText(passportExpiry);
                    visaView.setText(visaNo);
                    visaExpiryView.setText(visaExpiry);
                    nationalityView.setText(nationalityName);
                    preferredLangView.setText(preferredLang);
                    contactModeView.setText(contactMode);
                    address1View.setText(address1);
                    address2View.setText(address2);
                    cityView.setText(city);
                    poboxView.setText(postalCode);
                    mobileNoView.setText(mobileNo);
                    emailView.setText(emailId);
                    homeTelView.setText(homeNo);
                    officeTelView.setText(officeNo);
                    faxView.setText(faxNo);
                    secondaryContactNoView.setText(emergencyContactNo);
                    secondaryContactNameView.setText(emergencyContactName);
                } else
                    TouchIdDialogs.showDismissDialog(ProfileScreenActivity.this, "Profile@Unable to connect the server.Please try again after some time.", false);
            }
        }

        /**
         * Runs on the main thread before the worker starts. API 21 and up get the Material light
         * alert theme.
         */
        @Override
        protected void onPreExecute() {
            if(Build.VERSION.SDK_INT >= 21)
                progressDialog = new ProgressDialog(ProfileScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog(ProfileScreenActivity.this);
            progressDialog.setMessage(""+getString(R.string.plzWait));
            // Not cancelable, so the dialog stays up until onPostExecute or onDestroy dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Clears any reply from an earlier run so a stale value cannot decide this run's
            // outcome.
            result = "";
        }
    }

    /**
     * AnalyticsTracker.start here pairs with stop in onStop, so tracking covers only the time the
     * screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.stop(this);
    }
    /**
     * The activity calls this for touch, key and trackball events before they are dispatched. When
     * the session has expired it shows the login dialog, and it refreshes the session on every
     * interaction.
     */
    @Override
    public void onUserInteraction() {
        if(SessionManager.sessionExpired)
            TouchIdDialogs.showLoginDialog(ProfileScreenActivity.this, "Your session has been expired", false);
        SessionManager.refresh();
    }

    /**
     * When the expiry flag is set, this clears it and drops the click, so the edit screens do not
     * open for that tap. The next tap proceeds normally.
     */
    @Override
    public void onClick(View v) {
        // click instrumentation brackets the handler
        ClickTracker.onClickEnter(v);
        try {
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }

            if(v == editButton) {
                // Opens the edit screen with no extras, so the fetched values are not passed to
                // it.
                Intent intent = new Intent(this, EditProfileScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if(v == editDocsImage) {
                // Sends the display-form expiry dates with their parts reversed, not the Raw ones,
                // along with the Emirates, passport and visa numbers. Before the fetch finishes
                // these extras are null.
                Intent i =new Intent(ProfileScreenActivity.this,ChangeRequestScreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EMIRATES", emiratesNo);
                i.putExtra("EMIRATES_EXPIRY", emiratesExpiry);
                i.putExtra("PASSPORT", passportNo);
                i.putExtra("PASSPORT_EXPIRY", passportExpiry);
                i.putExtra("VISA", visaNo);
                i.putExtra("VISA_EXPIRY", visaExpiry);
                startActivity(i);
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }
}
