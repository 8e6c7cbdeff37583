package com.braleria.booking.payments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.http.state.ClickTracker;
import app.model.ContractItem;
import app.permissions.PermissionUtils;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.FAQ_Activity;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Displays the Renewal Payment Plan details screen.
 */
public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it holds the footer of the most recently created instance of this screen and
     * outlives that instance.
     */
    public static LinearLayout footerLayout;

    /**
     * These lists are static and shared by every instance of this screen, so onCreate clears them
     * before anything is loaded into them.
     */
    static ArrayList<HashMap<String, String>> pendingInstallments = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> cardModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> auxResults = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> receiptRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> errorRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> contractTaxesList = new ArrayList<HashMap<String, String>>();

    LinearLayout liveChatImageLayout;
    LinearLayout liveChatTextLayout;
    TextView headerTextView;
    String tenantNumber;
    Button payButton;
    int rowCount;
    LinearLayout contentLayout2;
    NumberFormat amountFormat;
    TextView emptyView;
    ImageView termsCheckBox;
    ImageView leaseTermsCheckBox;
    PreferenceHelper loginPrefs;
    PreferenceHelper verifyPrefs;
    TextView termsLink;
    protected Toolbar toolbar;
    TextView paymentTotalText;
    TextView contractText;
    TextView leaseTermsLink;
    TextView termsLabel;
    TextView amountTitleLabel;
    TextView paymentLabel;
    TextView contractLabel;
    String surveyPath;
    String surveyStatus;
    LinearLayout mainLayout;
    LinearLayout feedbackImageLayout;
    LinearLayout feedbackTextLayout;
    SharedPreferences feedbackPrefs;

    public String getRenewalService = "GetSPFM_PM_Lease_Renewal";
    public String setRenewalService = "SetSPFM_Create_PM_Lease_Renewal";
    public String backupService = "SETSPFM_CREATE_BACKUP";
    public String domainValuesService = "GetSPFM_DOMAIN_VALUES";
    public String textKeyService = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String pendingService = "";
    public String confirmPaymentService = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    public String cancelRequestService = "SETSPFM_UPDATE_CANCELLED_REQUEST";
    public String paymentGatewayService = "GET_MOBILEAPP_PAYMENTGATEWAY_VALUES";

    List<String> standingInstructionModes = new ArrayList<String>();
    List<String> paymentMethodOptions = new ArrayList<String>();
    String installNumber = "";
    boolean termsAccepted = false;
    boolean leaseTermsAccepted = false;
    String contractNo = "", unitNo = "", reqAmount = "", authResponse = "", authAvsCode = "";
    ArrayList<Integer> selectedRows = new ArrayList<Integer>();
    List<List<ContractItem>> installmentItems = new ArrayList<List<ContractItem>>();
    String payEntered = "", currentDateCompact = "", currentDate = "";
    String liveChatPath = "", liveChatStatus = "", leaseTncStatus = "";

    @Override
    public void onClick(View v) {
        // Every trackClick here is paired with ClickTracker.release in the finally block, so the
        // release runs even when a branch throws or returns early.
        ClickTracker.trackClick(v);
        try {
            // a click flagged to be ignored is consumed here
            if (SessionManager.skipClick) {
                SessionManager.skipClick = false;
                return;
            }
            // Pay is allowed only after the general terms are ticked. When LeaseTNC is "1", the
            // lease terms must also be ticked, and the matching prompt is shown for whichever box
            // is still empty.
            if (v == payButton) {
                if (termsAccepted) {

                    // When LeaseTNC is anything other than "1", the lease terms section is hidden,
                    // so only the general terms are checked here.
                    if (!leaseTncStatus.equals("1")) {

                        if (termsAccepted) {

                            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                            // The submission is started only when an active, connected network is
                            // present. Otherwise the user gets a dismiss dialog and nothing is
                            // sent.
                            if (netInfo == null || !netInfo.isConnected()) {

                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                            } else {
                                new SubmitRenewalTask().execute();
                            }
                        }

                    } else {
                        if (termsAccepted && leaseTermsAccepted) {
                            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                            if (netInfo == null || !netInfo.isConnected()) {

                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                            } else {
                                new SubmitRenewalTask().execute();
                            }
                        } else {
                            // The general terms are ticked at this point, so the missing box must
                            // be the lease terms one.
                            if (termsAccepted) {
                                String termsValidationMsg = "Renewal@Please accept Lease Terms and Conditions.";
                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, termsValidationMsg, false);
                            } else {
                                String termsValidationMsg = "Renewal@Please accept Terms and Conditions.";
                                TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, termsValidationMsg, false);
                            }
                        }
                    }

                } else {

                    if (!termsAccepted) {
                        String termsValidationMsg = "Renewal@Please accept Terms and Conditions.";
                        TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, termsValidationMsg, false);
                    }
                }
            } else if (v == termsCheckBox) {

                // This toggles the general terms tick and its flag together, so the drawable
                // always reflects termsAccepted. The pay button stays visible in both states, and
                // the acceptance check happens when it is pressed.
                if (!termsAccepted) {

                    termsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);

                    termsAccepted = true;
                    payButton.setVisibility(View.VISIBLE);

                } else {

                    termsCheckBox.setBackgroundResource(R.drawable.check_box);

                    termsAccepted = false;

                    payButton.setVisibility(View.VISIBLE);
                }
            } else if (v == termsLink) {
                Intent i = new Intent(RenewalPaymentPlanActivity.this, FAQ_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "no@Terms" login extra and the "Terms" extra are read by FAQ_Activity to
                // open the terms content.
                i.putExtra("login", "no@Terms");
                i.putExtra("Terms", "Terms");
                startActivity(i);

            } else if (v == leaseTermsCheckBox) {
                // This toggles the lease terms tick and its flag together, in the same way as the
                // general terms box.
                if (!leaseTermsAccepted) {

                    leaseTermsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);

                    leaseTermsAccepted = true;
                    payButton.setVisibility(View.VISIBLE);

                } else {

                    leaseTermsCheckBox.setBackgroundResource(R.drawable.check_box);

                    leaseTermsAccepted = false;

                    payButton.setVisibility(View.VISIBLE);
                }
            } else if (v == leaseTermsLink) {

                // The lease terms fetch runs only when the CAM permission group request reports
                // the permissions are already available. If it returns false, this click does
                // nothing.
                if (PermissionUtils
                        .requestPermissions(RenewalPaymentPlanActivity.this, PermissionUtils.PermissionGroup.CAM)) {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                    if (netInfo == null || !netInfo.isConnected()) {
                        TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                    } else {
                        new AcceptedPaymentTask().execute();
                    }

                }
            }

        } finally {
            ClickTracker.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_payment_plane_phase2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView arrowUpView = (ImageView) findViewById(R.id.arrowUpImgViewId);

        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        mainLayout = (LinearLayout) findViewById(R.id.ll_RenewalPaymentPlanescreen_mainlayout);

        // Mode 0 is MODE_PRIVATE.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0); //0 - for private mode
        surveyStatus = feedbackPrefs.getString("SurveyStatus", ""); // SurveyStatus 0 hides the feedback icon
        feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");
        getIntent().getStringExtra("Survey");
        //  initialize view
        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // Only the exact value "0" hides the feedback entry. An empty or missing SurveyStatus
        // leaves it visible.
        if (surveyStatus!=null && surveyStatus.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        }else{
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }
        // show the feedback survey popup
        feedbackImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout, RenewalPaymentPlanActivity.this, surveyPath);
                } finally {
                    ClickTracker.release();
                }
            }
        });


/**
 ***********************************  LiveChat Screen call ****************************************************
 * */
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", ""); // LiveChatStatus 0 or empty hides the live chat icon
        feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");
        //  initialize view
        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // && binds tighter than ||, so the icon is hidden when the status is "0" or empty. Any
        // other value shows it.
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }
        // show the live chat popup
        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout, RenewalPaymentPlanActivity.this, liveChatPath);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  Account Screen call ****************************************************
 * */

        LinearLayout accountLinearLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView accountImageView = (ImageView) findViewById(R.id.accountImage);
        accountImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  Search properties Screen call ****************************************************
 * */

        LinearLayout searchLinearLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView searchImageView = (ImageView) findViewById(R.id.searchImage);
        searchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes@FindPropert");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  E-Service Screen call ****************************************************
 * */

        // initialize view
        LinearLayout linearLayoutEservice = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        linearLayoutEservice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView smileImageEservice = (ImageView) findViewById(R.id.eService_Image);
        smileImageEservice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

/**
 ***********************************  Profile Screen call ****************************************************
 * */

        LinearLayout profLinearLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        ImageView profImageView = (ImageView) findViewById(R.id.profileImage);
        profImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    Intent intent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login", "yes");
                    startActivity(intent);
                } finally {
                    ClickTracker.release();
                }
            }
        });

        // The skip flag is reset on creation so that a value left over from another screen cannot
        // swallow the first click here.
        SessionManager.skipClick = false;
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView title = findViewById(R.id.toollbar_title);
        title.setText(R.string.contracts_renewal);

        // The tenant number defaults to "" when no login has been stored.
        loginPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "LOGINPREFERENCES", MODE_PRIVATE);
        verifyPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "RENEWAL_VERIFYINFO_DETAILS", MODE_PRIVATE);
        tenantNumber =loginPrefs.getString("TENANTNUMBER", "");

        ImageView img = (ImageView) findViewById(R.id.steps_image);
        // Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded to two digits,
        // so month index 2 and day 5 become "03" and "05". This gives "yyyy-MM-dd" in currentDate
        // and "yyyyMMdd" in currentDateCompact.
        Calendar c = Calendar.getInstance();
        int p = c.get(Calendar.YEAR);
        int q = c.get(Calendar.MONTH);
        String d_dd = String.valueOf(c.get(Calendar.DATE)).trim();
        String d_MM = String.valueOf(q + 1).trim();

        if (d_MM.length() == 1)
            d_MM = "0" + d_MM;
        if (d_dd.length() == 1)
            d_dd = "0" + d_dd;
        currentDate = p + "-" + d_MM + "-" + d_dd;
        currentDateCompact = p + "" + d_MM + d_dd;

        // Number Formatter for Payment amount
        amountFormat = NumberFormat.getInstance(Locale.US);
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        // Each SOAP action is the tempuri.org namespace followed by the service name.
        // pendingService is empty, so its action is the bare namespace.
        String getRenewalActionC = "http://tempuri.org/" + getRenewalService,
                getDomainValuesActionF = "http://tempuri.org/" + domainValuesService,
                getTextKeyActionG = "http://tempuri.org/" + textKeyService,
                setRenewalActionD = "http://tempuri.org/" + setRenewalService,
                getPendingInstallmentActionH = "http://tempuri.org/" + pendingService,
                setBackupActionE = "http://tempuri.org/" + backupService,
                setConfirmPaymentActionI = "http://tempuri.org/" + confirmPaymentService,
                setCancelledRequestActionJ = "http://tempuri.org/" + cancelRequestService,
                getPaymentGatewayActionK = "http://tempuri.org/" + paymentGatewayService;

        // clearing values if existed
        paymentModes.clear();
        comPaymentModes.clear();
        dueDateRows.clear();
        leaseConditions.clear();
        cardModeRows.clear();
        chequeModeRows.clear();
        cashModeRows.clear();
        auxResults.clear();
        receiptRows.clear();
        errorRows.clear();
        contractTaxesList.clear();
        selectedRows.clear();
        installmentItems.clear();

        contractText = (TextView) findViewById(R.id.renew_pay_contract);
        contractLabel = (TextView) findViewById(R.id.renew_pay_contract_label);
        contractLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        // selection made on the contract screen
        selectedRows = ContractScreenActivity.selectedPositions;
        installmentItems = ContractScreenActivity.groupedContracts;
        rowCount = ContractScreenActivity.selectedGroup;
        paymentTotalText = (TextView) findViewById(R.id.payment_total_text);
        paymentTotalText.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        amountTitleLabel = (TextView) findViewById(R.id.payment_total_text_label);
        amountTitleLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        paymentLabel = (TextView) findViewById(R.id.payment_total_text_label1);
        paymentLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));

        //  set standing instruction and payment mode values to list
        paymentMethodOptions.clear();
        paymentMethodOptions.add("Card");
        paymentMethodOptions.add("Cheque");

        pendingInstallments.clear();

        standingInstructionModes.clear();
        standingInstructionModes.add("Standing Instructions From Card");
        standingInstructionModes.add("Cheque");

        installNumber = getIntent().getStringExtra("INSTALLNUMBER");
        payEntered = getIntent().getStringExtra("PAYENTERED");
        // The contract and unit are read only when both a selection and grouped contracts exist.
        // Otherwise they stay "".
        if (selectedRows.size() != 0 && installmentItems.size()!=0) {
            contractNo = installmentItems.get(rowCount).get(selectedRows.get(0)).getContractNo();
            unitNo = installmentItems.get(rowCount).get(selectedRows.get(0)).getUnitNo();
            // The contract number is parsed to an int for display, which drops leading zeros
            // ("00123" is shown as "123"). A non-numeric contract number throws
            // NumberFormatException here.
            int num = Integer.parseInt(installmentItems.get(rowCount).get(selectedRows.get(0)).getContractNo());
            contractText.setText(String.valueOf(num));
        }
        // PAYENTERED must be present in the intent, because equals is called on it directly. An
        // empty value leaves the total text as laid out.
        if (!payEntered.equals("")) {
            paymentTotalText.setText(payEntered);
        }

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // The renewal details are loaded only when a network is connected. Without one, a dialog
        // is shown and the screen stays unfilled.
        if (netInfo != null && netInfo.isConnected()) {

            new LoadRenewalDetailsTask().execute();
        } else {

            TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);

        }

        termsCheckBox = (ImageView) findViewById(R.id.terms_conditions_check);
        termsCheckBox.setOnClickListener(this);

        termsLabel = (TextView) findViewById(R.id.terms_and_condition_txt_label);
        termsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));

        termsLink = (TextView) findViewById(R.id.terms_and_condition_txt);
        termsLink.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        termsLink.setOnClickListener(this);
        // The OR keeps any existing paint flags and adds underline so the text reads as a link.
        termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        leaseTermsCheckBox = (ImageView) findViewById(R.id.terms_lease_conditions_check);
        leaseTermsCheckBox.setOnClickListener(this);

        leaseTermsLink = (TextView) findViewById(R.id.terms_lease_and_condition_txt);
        leaseTermsLink.setOnClickListener(this);
        leaseTermsLink.setPaintFlags(leaseTermsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        payButton = (Button) findViewById(R.id.renewal_next);
        payButton.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        payButton.setOnClickListener(this);
        // The pay button is shown from the start, and acceptance of the terms is enforced in
        // onClick instead.
        payButton.setVisibility(View.VISIBLE);
        // add header layout
        headerTextView = (TextView) findViewById(R.id.textViewHeader);
        headerTextView.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));
        contentLayout2 = (LinearLayout) findViewById(R.id.payment_plane_listview);
        emptyView = (TextView) findViewById(R.id.payment_plane_txt);
        emptyView.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalPaymentPlanActivity.this, "akrobat_bold"));

        loginPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "LOGINPREFERENCES", MODE_PRIVATE);
        verifyPrefs = PreferenceHelper.open(RenewalPaymentPlanActivity.this, "RENEWAL_VERIFYINFO_DETAILS", MODE_PRIVATE);

        tenantNumber = loginPrefs.getString("TENANTNUMBER", "");

        ImageView img1 = (ImageView) findViewById(R.id.steps_image);

        LinearLayout LLLeaseTerms = (LinearLayout) findViewById(R.id.ll_renewalPaymmentPlan_Leaseterms);

        PreferenceHelper.open(RenewalPaymentPlanActivity.this, "WEBSERVICEURLPATHPREFERENCES", MODE_PRIVATE);
        // LeaseTNC is read from feedback_Prefs, not from the opened web service URL preferences.
        // The same value also decides in onClick whether the lease terms must be accepted.
        leaseTncStatus = feedbackPrefs.getString("LeaseTNC", "");

        // LeaseTNC 1 shows the Lease Terms and Conditions, otherwise they are hidden
        if (leaseTncStatus.equals("1")){
            LLLeaseTerms.setVisibility(View.VISIBLE);
        }else {
            LLLeaseTerms.setVisibility(View.GONE);
        }
    }
}
