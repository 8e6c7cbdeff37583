package com.braleria.booking.unregistered;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.http.state.ClickTracker;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.properties.booking.R;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for raising a new service request. The form lists are static and shared by every instance
 * of this screen, so onCreate empties them before each use. Clicks on the toolbar icon, the date
 * and time fields, the browse, upload, submit and reset buttons and the four selector buttons all
 * go to this class's onClick. Transaction-check results arrive through the CheckTransactionTask
 * listener.
 */
public class NewServiceRequestScreenActivity extends SideMenuActivity
        implements CheckTransactionTask.TransactionCheckListener, View.OnClickListener {
    TextView amountText;
    ImageView attachmentIcon;
    String currentDate = "";
    String partnerId;
    String mobileNumber;
    String email = "";
    public Toolbar toolbar2;
    PreferenceHelper preferences;
    public String rentalUnitMethod = "GetSPFMRentalUnitOfCustomer";
    public String categoriesOfComplainMethod = "GetSPFM_CategoriesOfComplainRequest";
    public String createComplainRequestMethod = "SetSPFM_CreateComplainRequestOfPartner";
    Button requestOnButton;
    Button requestTypeButton;
    Button categoryButton;
    ArrayList<String> categoryNames;
    Button subCategoryButton;
    ArrayList<String> fileNames;
    ArrayList<String> categoryNames2;
    ArrayList<String> filePaths;
    private EditText preferredDateEdit;
    private EditText preferredTimeEdit;
    private LinearLayout appointmentDateLayout;
    EditText emailInput;
    EditText emailEdit;
    public String postActivityAmountMethod = "GETSPFM_GET_Post_Activity_Amount";
    public String paymentNoMethod = "GETSPFM_PM_PAYMENT_NO_GENERATE";
    public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String createNocKey = "SETSPFM_SR_NOC_CREATE";
    Button submitButton;
    Button resetButton;
    String categoryId = "";
    static ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();

    public static LinearLayout contentLayout;
    TextView statusView;
    TextView browseButton, uploadButton;
    EditText descriptionEdit;
    List<List<String>> attachments = new ArrayList<>();
    List<String> attachmentNames = new ArrayList<>();
    LinearLayout attachmentList2;
    EditText documentNameEdit;
    static ArrayList<HashMap<String, String>> requestTypeList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> reasonList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> contactList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> attachmentList = new ArrayList<>();
    public String backupCreateCode = "SETSPFM_CREATE_BACKUP";

    List<FeedbackItem> attachedFiles = new ArrayList<>();
    static ArrayList<HashMap<String, String>> dateList = new ArrayList<>();
    public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    String compactDate = "";
    public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";
    String gymText, securityText, liveChatPath, liveChatStatus;
    static ArrayList<HashMap<String, String>> returnMessages = new ArrayList<>();
    /**
     * This holds the feedback_Prefs file. It is read twice in onCreate, once for the survey
     * settings and once for the live chat settings.
     */
    SharedPreferences feedbackPrefs2;
    LinearLayout contentLayout2, buttonLayout, detailsLayout, liveChatImageLayout,
            attachmentLayout;
    static ArrayList<HashMap<String, String>> operationActions = new ArrayList<>();
    NumberFormat amountFormat;
    TextView feeText;
    RelativeLayout mainLayout;
    ScrollView formScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newservice_request_phase2);
        // Full-screen mode hides the status bar. Adjust-pan moves the window so the focused field
        // stays visible above the keyboard, instead of resizing the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ImageView arrowUpImageView = (ImageView) findViewById(R.id.arrowUpImgViewId);
        // contentLayout is a static field, so it keeps a reference to this instance's footer
        // layout even after the screen is gone, until another instance replaces it.
        contentLayout = (LinearLayout) findViewById(R.id.footerLayoutId_phase2);

        // This installs a VM policy built with no detection options set, so it replaces whatever
        // VM policy was active before with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mainLayout = (RelativeLayout) findViewById(R.id.ll_NEWServiceScreen_mainlayout);
        feedbackPrefs2 = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        securityText = feedbackPrefs2.getString("SurveyStatus", "");
        feedbackPrefs2.getString("SurveyMsg", "");
        gymText = feedbackPrefs2.getString("SurveyPath", "");
        this.getIntent().getStringExtra("Survey");
        contentLayout2 = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);
        // The survey entry point is hidden only when the stored SurveyStatus is exactly "0". An
        // empty or missing value falls through to the else branch, so the survey entry stays
        // visible.
        if (securityText != null && securityText.equals("0")) {
            contentLayout2.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            contentLayout2.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        // Opens the survey popup using the path read from preferences when the screen was created.
        // A later change to the stored path is not picked up until the screen is recreated.
        contentLayout2.setOnClickListener(new View.OnClickListener() {
                                              public void onClick(View v) {
                                                  // ClickTracker.onClickEnd sits in a finally block,
                                                  // so every onClickStart is matched by an end call
                                                  // even when the popup throws.
                                                  ClickTracker.onClickStart(v);
                                                  try {
                                                      String feedbackPath = gymText;
                                                      WebServiceUtils.showSurveyPopup(mainLayout, NewServiceRequestScreenActivity.this, feedbackPath);
                                                  } finally {
                                                      ClickTracker.onClickEnd();
                                                  }
                                              }
                                          }
        );

        feedbackPrefs2 = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        liveChatStatus = feedbackPrefs2.getString("LiveChatStatus", "");
        feedbackPrefs2.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs2.getString("LiveChatPath", "");
        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        attachmentLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            attachmentLayout.setVisibility(View.VISIBLE);
        }
        // Opens the live chat popup using the LiveChatPath value read in onCreate.
        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {
                                                   public void onClick(View v) {
                                                       ClickTracker.onClickStart(v);
                                                       try {
                                                           String livechatPath = liveChatPath;
                                                           WebServiceUtils.showLiveChatPopup(mainLayout, NewServiceRequestScreenActivity.this, livechatPath);
                                                       } finally {
                                                           ClickTracker.onClickEnd();
                                                       }
                                                   }
                                               }
        );

        // The account button and its icon both open the transactions screen with the same flags
        // and extra. A change to one should be made to the other as well.
        LinearLayout accountBtn = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent in = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP returns to an existing instance of the target screen
                    // in this task, if there is one, and finishes the activities above it, instead
                    // of stacking a new copy.
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("login", "yes");
                    startActivity(in);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent in = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("login", "yes");
                    startActivity(in);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        LinearLayout propertiesBtn = (LinearLayout) findViewById(R.id.searchBtnLayout);
        propertiesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent eServicesIntent = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    eServicesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The property search screen is given "yes@FindPropert" as its login extra,
                    // unlike the other screens, which get "yes".
                    eServicesIntent.putExtra("login", "yes@FindPropert");
                    startActivity(eServicesIntent);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView propertiesImage = (ImageView) findViewById(R.id.searchImage);
        propertiesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent eServicesIntent = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    eServicesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    eServicesIntent.putExtra("login", "yes@FindPropert");
                    startActivity(eServicesIntent);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        LinearLayout eServicesBtn = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eServicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    // The e-services button opens this same screen with CLEAR_TOP. When this
                    // screen is already in the task, the screens above it are closed and the
                    // existing instance is reused, so the form is not always rebuilt by a fresh
                    // onCreate.
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), NewServiceRequestScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView eServices_Image = (ImageView) findViewById(R.id.eService_Image);
        eServices_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), NewServiceRequestScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        LinearLayout profileBtn = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), ProfileScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });
        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent servicerequest = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), ProfileScreenActivity.class);
                    servicerequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    servicerequest.putExtra("login", "yes");
                    startActivity(servicerequest);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // This sets the shared SessionManager flag to false each time this screen is created.
        SessionManager.isLoggedIn = false;

        // The partner id, mobile number and email all come from LOGINPREFERENCES. Each defaults to
        // an empty string when the key is not set, so the fields below are never given null.
        preferences = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        partnerId = preferences.getString("TENANTNUMBER", "");

        // Today's date is built in two forms. The current Calendar month is zero-based, so one is
        // added. Single-digit parts get a leading zero so both forms have a fixed width. For
        // example, 5 March 2024 gives currentDate "2024-03-05" and compactDate "20240305".
        Calendar calendar = Calendar.getInstance();
        int years = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String days = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)).trim();
        String months = String.valueOf(month + 1).trim();

        // Zero-padding keeps the parts at two digits. Without it, 5 March would come out as
        // "2024-3-5" and "202435".
        if (months.length() == 1)
            months = "0" + months;
        if (days.length() == 1)
            days = "0" + days;

        currentDate = years + "-" + months + "-" + days;
        compactDate = years + "" + months + "" + days;

        // Amounts are shown with exactly two decimals and grouping separators, using the device's
        // default locale. For example, 1234.5 is shown as "1,234.50" in an English locale. At most
        // ten integer digits are printed.
        amountFormat = NumberFormat.getInstance();
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        // SOAP action names of the service methods; built here but not used further
        String SOAP_action_RENTALUNIT = "http://tempuri.org/" + rentalUnitMethod;
        String SOAP_action_CATEGORY = "http://tempuri.org/" + categoriesOfComplainMethod;
        String SOAP_action_RAISEREQUEST = "http://tempuri.org/" + createComplainRequestMethod;
        String SOAP_action_NOCREQUEST = "http://tempuri.org/" + postActivityAmountMethod;
        String SOAP_action_NOCMAKEREQUEST = "http://tempuri.org/" + createNocKey;
        String SOAP_action_TEXT = "http://tempuri.org/" + getTextKey;
        String SOAP_action_MAKEPAYMENT = "http://tempuri.org/" + paymentNoMethod;
        String SOAP_action_BACKUP = "http://tempuri.org/" + backupCreateCode;
        String SOAP_action_PAYMENTCONFIRM = "http://tempuri.org/" + paymentConfirmAction;
        String SOAP_action_CANCELREQUEST = "http://tempuri.org/" + cancelRequestKey;

        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar2);
        // setSupportActionBar must run before getSupportActionBar, or getSupportActionBar would
        // have no toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#dab1f2")));

        toolbar2.setNavigationIcon(R.drawable.back_white);

        ImageView imageView = (ImageView) findViewById(R.id.toolbar_wasllogo);
        imageView.setBackgroundResource(R.drawable.white_logo_2);

        TextView toolText = (TextView) findViewById(R.id.toollbar_title);
        toolText.setText(R.string.rns_header);
        toolText.setTextColor(Color.parseColor("#ffffff"));

        attachmentIcon = (ImageView) findViewById(R.id.toollbar_right_image);
        attachmentIcon.setVisibility(View.VISIBLE);
        attachmentIcon.setImageResource(R.drawable.historybuttonphase2_white);
        attachmentIcon.setOnClickListener(this);

        // The toolbar's back arrow does not finish this screen. It opens the transactions screen
        // with CLEAR_TOP, the same as the account button.
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v);
                try {
                    Intent in = new Intent(NewServiceRequestScreenActivity.this.getApplicationContext(), TransactionsScreenActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("login", "yes");
                    startActivity(in);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        formScrollView = (ScrollView) findViewById(R.id.parent_scroll);
        // A touch on the outer scroll view lets the parent of the attachment list intercept
        // touches again. This undoes the hold set by the list's own touch listener below, so the
        // whole form scrolls once more. Returning false leaves the event to normal handling.
        formScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View lv = findViewById(R.id.listview_details);
                lv.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        detailsLayout = (LinearLayout) findViewById(R.id.noc_fee_layout);
        // The fee section starts hidden. It is shown only once an amount is available to put in
        // amountText and feeText.
        detailsLayout.setVisibility(View.GONE);
        amountText = (TextView) findViewById(R.id.noc_fee_txt1);
        feeText = (TextView) findViewById(R.id.noc_fee_txt2);
        appointmentDateLayout = (LinearLayout) findViewById(R.id.ll_NewServicerequest_AppointmentDate);
        descriptionEdit = (EditText) findViewById(R.id.Message_edit);
        emailInput = (EditText) findViewById(R.id.mobilenum_txt);
        requestOnButton = (Button) findViewById(R.id.Request_On_btn);
        requestTypeButton = (Button) findViewById(R.id.Request_type_btn);
        categoryButton = (Button) findViewById(R.id.Category_btn);
        subCategoryButton = (Button) findViewById(R.id.sub_ategory_btn);
        // Although this field is named emailInput, it shows the mobile number. It is made
        // selectable so the prefilled value can be copied.
        emailInput.setCursorVisible(true);
        emailInput.setTextIsSelectable(true);

        preferredDateEdit = (EditText) findViewById(R.id.et_NewServiceRequest_Preferred_DATE);
        preferredTimeEdit = (EditText) findViewById(R.id.et_NewServiceRequest_Preferred_Time);
        preferredDateEdit.setOnClickListener(this);
        preferredTimeEdit.setOnClickListener(this);

        preferredDateEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        preferredTimeEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        browseButton = (TextView) findViewById(R.id.browseBtn);
        browseButton.setOnClickListener(this);
        uploadButton = (TextView) findViewById(R.id.uploadBtn);
        uploadButton.setOnClickListener(this);
        uploadButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        browseButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        attachmentList2 = (LinearLayout) findViewById(R.id.listview_details);
        // While the attachment list is touched, its parent is told not to intercept, so the list
        // handles its own drags instead of the outer scroll view taking them. Returning false
        // still lets the touch go through normal dispatch.
        attachmentList2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        documentNameEdit = (EditText) findViewById(R.id.document_name);
        statusView = (TextView) findViewById(R.id.uploadCopyEdit);
        statusView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        emailEdit = (EditText) findViewById(R.id.email_txt);

        submitButton = (Button) findViewById(R.id.newrequest_submitBtn);
        resetButton = (Button) findViewById(R.id.newrequest_resetBtn);
        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // The spaces around "Submit" are padding and are part of the button label.
        submitButton.setText("   Submit   ");

        categoryNames = new ArrayList<String>();
        fileNames = new ArrayList<String>();
        categoryNames2 = new ArrayList<String>();
        filePaths = new ArrayList<String>();

        // These static lists keep their contents after an earlier instance of this screen is gone.
        // They must be cleared here, before LoadServiceDataTask refills them, or entries from the
        // last visit would show up again in the new form.
        attachmentList.clear();
        categoryNames.clear();
        fileNames.clear();
        categoryNames2.clear();
        filePaths.clear();
        requestTypeList.clear();
        categoryList.clear();
        dateList.clear();
        returnMessages.clear();
        reasonList.clear();
        contactList.clear();
        operationActions.clear();
        attachments.clear();
        attachmentNames.clear();
        attachedFiles.clear();

        // Index 0 holds the "Select" placeholder, so real category names start at index 1. It is
        // added after the clear above, so the list has exactly one entry until data is loaded.
        categoryNames.add(0, "Select");

        mobileNumber = preferences.getString("MOBILENUMBER", "");
        emailInput.setText(mobileNumber);

        email = preferences.getString("EMAIL", "");
        emailEdit.setText(email);

        requestOnButton.setOnClickListener(this);
        requestTypeButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        subCategoryButton.setOnClickListener(this);

        // Setting fonts
        requestOnButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        requestTypeButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        categoryButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        subCategoryButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        descriptionEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        documentNameEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        emailInput.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        emailEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        // Form data is loaded only when an active, connected network is reported. Otherwise a
        // dialog is shown and LoadServiceDataTask never runs, so the lists stay empty apart from
        // the "Select" entry. The dialog text holds a title and a message joined by "@".
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new LoadServiceDataTask().execute();
        } else {
            DialogHelper.showDismissDialog(this, "Request New Service" + "@" + "NetworkConnection not available.", false);
        }
    }
}
