package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import app.http.state.ClickTracker;
import app.model.PaymentSchedule;

public class RecurringPaymentsActivity extends AppCompatActivity implements OnClickListener,CheckTransactionTask.TransactionCheckListener{

    //===== SOAP ACTION METHOD NAMES =====//

    public String listServiceName = "GetSPFM_SI_GET_LIST";

    public String textKeyMethod = "GetSPFM_SOTR_GET_TEXT_KEY";

    public String modifyPaymentMethod = "SETSPFM_PM_SI_MODIFY";

    public String paymentNoServiceName = "GETSPFM_PM_PAYMENT_NO_GENERATE";

    public String backupServiceName = "SETSPFM_CREATE_BACKUP";

    public String confirmPaymentMethod = "SETSPFM_UPDATE_PAYMENT_CONFIRM";

    public String cancelRequestMethod = "SETSPFM_UPDATE_CANCELLED_REQUEST";



    //===== TRANSACTION VARIABLES =====//

    static ArrayList<HashMap<String, String>> pendingContracts = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> clearedMessages = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> allSchedules = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> cancelledContracts = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> completedContracts = new ArrayList<HashMap<String, String>>();

    HashMap<String, ArrayList<HashMap<String, String>>> contractsByStatus = new HashMap<String, ArrayList<HashMap<String, String>>>();



    //===== PAYMENT RELATED VARIABLES =====//

    // Payment status options shown in the status filter (All, Scheduled)
    List<String> statusLabels = new ArrayList<String>();

    // Subscription IDs shown in the subscription filter
    List<String> dateLabels = new ArrayList<String>();

    List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();

    // Tenant number of the logged-in user
    String partnerId;

    String contractType;



    //===== UI COMPONENTS =====//

    // Main layout of the screen
    LinearLayout firstRowLayout;

    // Live chat image/text entries and feedback image/text entries of the menu
    LinearLayout bottomLayout, headerLayout, feedbackImageLayout, feedbackTextLayout;

    // Footer layout
    public static LinearLayout contentLayout;

    // Layout holding the recurring payments list
    LinearLayout contentLayout2;

    // ExpandableListView for detailed payment expansion
    ExpandableListView contractsListView;

    ProgressDialog confirmDialog;

    // Filter spinner dialog
    Dialog dialog;

    ProgressDialog progressDialog;

    // Empty state message view
    TextView emptyMessage;

    // Status filter, subscription filter and next buttons
    Button statusButton, searchButton,submitButton;

    // Currency formatter
    NumberFormat amountFormat;

    // Toolbar at top of screen
    protected Toolbar toolbar;

    PreferenceHelper preferences;



    //===== FILTER & SELECTION VARIABLES =====//

    SharedPreferences feedbackPrefs;
    String selectedFilter,selectedDate; // Survey status and survey path from the feedback preferences
    String eventFilter = "Scheduled"; // Selected status filter
    String selectedSubscriptionId = "Select Subscription ID";
    String liveChatStatus = "", liveChatPath = "";

    // Initial date shown by the date picker dialogs
    private int selectedYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
    private int selectedMonth = calendar.get(Calendar.MONTH);
    private int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);



    //===== INDEX & FILTER CONTROL =====//

    int filterPosition = 0;
    int currentIndex = 0; // Index of the selected status
    int subscriptionIdIndex = 0;



    //===== DATE VARIABLES =====//

    String currentDate = ""; // Current date as yyyy-MM-dd
    String defaultDate = ""; // Current date as yyyyMMdd



    //===== UI / GENERAL VARIABLES =====//

    String activeFilterKey = ""; // Determines which filter dialog is active
    Object result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.recurring_payments_layout_phase2);

        // Fullscreen is set after the layout is inflated, so the status bar stays hidden for this
        // screen while the toolbar stays inside the content.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView arrowUpImage = findViewById(R.id.arrowUpImgViewId);
        contentLayout = findViewById(R.id.footerLayoutId);
        firstRowLayout = findViewById(R.id.ll_RecurringPaymentScreen_mainlayout);
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);

        selectedFilter = feedbackPrefs.getString("SurveyStatus", "");
        feedbackPrefs.getString("SurveyMsg", "");
        selectedDate = feedbackPrefs.getString("SurveyPath", "");

        getIntent().getStringExtra("Survey");

        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // A survey status of "0" hides both feedback entries. Any other value shows them,
        // including an empty or missing preference.
        if (selectedFilter !=null && selectedFilter.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        }
        else{
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        // Every click handler pairs ClickTracker.onClickEnter with onClickExit in a finally block,
        // so the exit is recorded even if the action throws.
        feedbackImageLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {
                    WebServiceUtils.showSurveyPopup(firstRowLayout, RecurringPaymentsActivity.this, selectedDate);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus","");
        feedbackPrefs.getString("LiveChatMsg","");
        liveChatPath = feedbackPrefs.getString("LiveChatPath","");
        bottomLayout  =    (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        headerLayout=    (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // Live chat is hidden when its status is "0" or empty, so it shows only when a non-empty
        // status other than "0" was stored.
        if((liveChatStatus !=null && liveChatStatus.equals("0"))|| liveChatStatus.equals("")){
            bottomLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
        }

        bottomLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {
                    WebServiceUtils.showLiveChatPopup(firstRowLayout, RecurringPaymentsActivity.this, liveChatPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }


        });

        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        accountBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {
                    Intent transactionsScreenIntent = new Intent(
                            getApplicationContext(),
                            TransactionsScreenActivity.class);
                    // CLEAR_TOP reuses an existing instance of the target screen and closes the
                    // screens above it, so repeated menu taps do not stack copies.
                    transactionsScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    transactionsScreenIntent.putExtra("login", "yes");
                    startActivity(transactionsScreenIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent transactionsScreenIntent = new Intent(
                            getApplicationContext(),
                            TransactionsScreenActivity.class);
                    transactionsScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    transactionsScreenIntent.putExtra("login", "yes");
                    startActivity(transactionsScreenIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent searchPropertyIntent = new Intent(
                            getApplicationContext(),
                            PropertySearchScreenActivityNEW.class);
                    searchPropertyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen gets a different "login" extra than the other menu
                    // targets, so keep this exact value when changing the intent.
                    searchPropertyIntent.putExtra("login", "yes@FindPropert");
                    startActivity(searchPropertyIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent searchPropertyIntent = new Intent(
                            getApplicationContext(),
                            PropertySearchScreenActivityNEW.class);
                    searchPropertyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    searchPropertyIntent.putExtra("login", "yes@FindPropert");
                    startActivity(searchPropertyIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        LinearLayout eServiceBtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eServiceBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent newServiceRequestIntent = new Intent(
                            getApplicationContext(),
                            NewServiceRequestScreenActivity.class);
                    newServiceRequestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newServiceRequestIntent.putExtra("login", "yes");
                    startActivity(newServiceRequestIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView eServiceImage = (ImageView) findViewById(R.id.eService_Image);
        eServiceImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent newServiceRequestIntent = new Intent(
                            getApplicationContext(),
                            NewServiceRequestScreenActivity.class);
                    newServiceRequestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newServiceRequestIntent.putExtra("login", "yes");
                    startActivity(newServiceRequestIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent profileScreenIntent = new Intent(
                            getApplicationContext(),
                            ProfileScreenActivity.class);
                    profileScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    profileScreenIntent.putExtra("login", "yes");
                    startActivity(profileScreenIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {

                    Intent profileScreenIntent = new Intent(
                            getApplicationContext(),
                            ProfileScreenActivity.class);
                    profileScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    profileScreenIntent.putExtra("login", "yes");
                    startActivity(profileScreenIntent);


                }


                finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // The shared skip flag is reset on entry, so the first tap on this screen is never
        // swallowed by a flag left set elsewhere.
        SessionManager.ignoreNextClick = false;
        preferences = PreferenceHelper.getInstance(this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        partnerId = preferences.getString("TENANTNUMBER", "");

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so one is added. Single digits are padded, so month index
        // 2 becomes "03" and day 7 becomes "07". This keeps both date strings fixed-width.
        String monthStr = String.valueOf(month + 1).trim();
        String dayStr = String.valueOf(day).trim();
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        if (dayStr.length() == 1) {
            dayStr = "0" + dayStr;
        }
        currentDate = year + "-" + monthStr + "-" + dayStr;
        defaultDate = year + "" + monthStr + "" + dayStr;

        // These lists are static and shared by every instance of this screen. They are emptied on
        // each creation so data from an earlier visit never leaks into the new list.
        recurringDetails.clear();
        allSchedules.clear();
        cancelledContracts.clear();

        statusLabels.clear();
        dateLabels.clear();
        paymentItems.clear();
        completedContracts.clear();
        contractsByStatus.clear();
        pendingContracts.clear();
        clearedMessages.clear();

        // The order matters. Index 1 must be "Scheduled" to match currentIndex = 1 below and the
        // default eventFilter value.
        statusLabels.add("All");
        statusLabels.add("Scheduled");

        // Amounts always show exactly two decimals, at least one integer digit and locale
        // grouping. For example, 1234.5 prints as "1,234.50" in a locale that groups with commas,
        // and 0.5 prints as "0.50".
        amountFormat = NumberFormat.getInstance();
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        // Each SOAP action is the namespace followed by the method name declared in the fields
        // above. Renaming a field value changes the action that is sent.
        String functionName = "http://tempuri.org/" + listServiceName;
        String textKeyName = "http://tempuri.org/" + textKeyMethod;
        String modifyName = "http://tempuri.org/" + modifyPaymentMethod;
        String paymentNoName = "http://tempuri.org/" + paymentNoServiceName;
        String backupName = "http://tempuri.org/" + backupServiceName;
        String confirmPaymentName = "http://tempuri.org/" + confirmPaymentMethod;
        String confirmRequestName = "http://tempuri.org/" + cancelRequestMethod;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        F().w(false);

        F().t(true);

        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView toolbar_title = (TextView) findViewById(R.id.toollbar_title);
        toolbar_title.setText(R.string.rec_header_text);

        contentLayout2 = (LinearLayout) findViewById(R.id.recurring_listview);
        emptyMessage = (TextView) findViewById(R.id.no_recurring_details_text);
        submitButton = (Button)findViewById(R.id.recurring_next);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.GONE);

        contractsListView = (ExpandableListView) findViewById(R.id.recurring_expand_listView);
        ImageView infoImage = (ImageView) findViewById(R.id.info_image);
        emptyMessage.setTypeface(WebServiceUtils.createTypeface(this,"akrobat_bold"));
        submitButton.setTypeface(WebServiceUtils.createTypeface(this,"akrobat_bold"));
        // One adapter instance is bound here, and the lists it draws from are filled after
        // loading.
        ContractListAdapter adapter = new ContractListAdapter();
        contractsListView.setAdapter(adapter);


        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // setIndicatorBoundsRelative exists only from API 18. Both branches put the expand
        // indicator in the rightmost 50dp. For a 1080px width at density 3, that is pixels 930 to
        // 1080.
        if (Build.VERSION.SDK_INT < 18) {
            contractsListView.setIndicatorBounds(width - dpToPx(50), width-dpToPx(0));
        } else {
            contractsListView.setIndicatorBoundsRelative(width - dpToPx(50), width-dpToPx(0));
        }

        // The list is shown optimistically. It is replaced by the empty message only if the
        // network check below fails and the user confirms.
        contentLayout2.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        // Index 1 preselects "Scheduled" in the status filter. Index 0 of the subscription filter
        // is its first entry.
        currentIndex = 1;
        subscriptionIdIndex=0;
        // Connectivity is checked only once, at creation. Without a network no load is started,
        // and the alert leads to the empty state.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            new LoadRecurringPaymentsTask().execute();
        } else {
            AlertDialog.Builder networkAlertBuilder = new AlertDialog.Builder(
                    RecurringPaymentsActivity.this);
            networkAlertBuilder.setTitle("Recurring Payments");

            // Setting Dialog Message
            networkAlertBuilder
                    .setMessage(
                            "Network connection not found.")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    contentLayout2.setVisibility(View.GONE);
                                    emptyMessage.setVisibility(View.VISIBLE);
                                    submitButton.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            });

            AlertDialog networkAlert = networkAlertBuilder.create();
            networkAlert.show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {

            // Cases 0 and 1 build the same picker with the same listener and start date, so both
            // date fields share one selection flow.
            case 0:
                return new DatePickerDialog(this, R.style.DateDialogTheme,
                        dateSetListener, selectedYear, selectedMonth,
                        selectedDay);


            case 1:
                return new DatePickerDialog(this, R.style.DateDialogTheme,
                        dateSetListener, selectedYear, selectedMonth,
                        selectedDay);

            case 101:


                // The filter dialog is rebuilt on every showDialog(101) because it is always
                // removed after closing. That lets one id serve both the status list and the
                // subscription list, chosen by activeFilterKey.
                dialog = new Dialog(this);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_spinner);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final ListView spinnerList = (ListView) dialog.findViewById(R.id.spinnerListview);

                // If activeFilterKey matches neither value, the list gets no adapter and the done
                // button below does nothing but close the dialog.
                if(activeFilterKey.equals("status")){
                    spinnerList.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                            statusLabels));
                    spinnerList.setItemChecked(currentIndex, true);
                }else if(activeFilterKey.equals("subscriptionId")){
                    spinnerList.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                            dateLabels));
                    spinnerList.setItemChecked(subscriptionIdIndex, true);
                }
                final Button doneBtn = (Button) dialog.findViewById(R.id.doneBtn);
                doneBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.onClickEnter(v);
                        try {
                            // When the shared skip flag is set, this tap is consumed and the flag
                            // cleared, so exactly one click is ignored.
                            if (!SessionManager.ignoreNextClick) {
                                if(activeFilterKey.equals("status")){
                                    spinnerList.setItemChecked(currentIndex, true);

                                    // Tapping a row only records its index. The filter text and
                                    // the list refresh happen here, when Done is pressed.
                                    eventFilter = spinnerList.getItemAtPosition(currentIndex).toString();
                                    statusButton.setText(eventFilter);
                                    updateDateDisplay();
                                    applyFilters();
                                }else if(activeFilterKey.equals("subscriptionId")){
                                    spinnerList.setItemChecked(subscriptionIdIndex, true);

                                    selectedSubscriptionId= spinnerList.getItemAtPosition(subscriptionIdIndex).toString();
                                    searchButton.setText(selectedSubscriptionId);
                                    updateDateDisplay();
                                    applyFilters();
                                }
                                // The filter position resets after each confirmed choice, so the
                                // next dialog starts fresh.
                                filterPosition = 0;
                                dialog.dismiss();
                                // removeDialog discards the cached instance. Without it, the next
                                // showDialog(101) would reuse the old adapter even if the other
                                // filter was requested.
                                removeDialog(101);
                            } else {
                                SessionManager.ignoreNextClick = false;
                            }
                        } finally {
                            ClickTracker.onClickExit();
                        }
                    }
                });


                spinnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        ClickTracker.onItemClickEnter(view, position);
                        try {
                            if (!SessionManager.ignoreNextClick) {



                                if(activeFilterKey.equals("status")){
                                    // The chosen position is kept in a field so it survives until
                                    // Done and preselects the row the next time the dialog opens.
                                    currentIndex = position;
                                }else if(activeFilterKey.equals("subscriptionId")){
                                    subscriptionIdIndex = position;
                                }
                                updateDateDisplay();
                            } else {
                                SessionManager.ignoreNextClick = false;
                            }
                        } finally {
                           ClickTracker.onItemClickExit();
                        }
                    }
                });

                // Cancelling by back or by an outside tap also removes the dialog, for the same
                // rebuild reason as Done. The pending index is kept but not applied.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        RecurringPaymentsActivity.this.dialog.dismiss();
                        removeDialog(101);
                    }

                });

                return dialog;

        }
        // Unknown dialog ids return null, so the framework shows nothing for them.
        return null;
    }



}
