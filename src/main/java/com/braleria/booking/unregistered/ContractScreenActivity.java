/*
 * Loads a tenant's lease contracts from a SOAP web service, groups them by status into an
 * expandable list, and starts the renewal, termination, payment, ancillary-unit and details flows
 * for the contracts the user ticks. onCreate reads the stored credentials and starts BpListTask,
 * which fills the four button-visibility flags, and LeaseListTask, which builds the ContractItem
 * lists and installs ContractListAdapter. Each row's checkbox writes to the shared static
 * selectedPositions, selectedCount and checkedStates. The action buttons then set selectedGroup
 * and read the first selected position to choose the contract the background tasks send. Renewal
 * passes through CheckTransactionTask's callback into RenewalTask, and both renewal and
 * termination end in TextKeyTask, whose text is shown in a dialog chosen by renewalMode and
 * terminationMode.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.model.ContractItem;
import app.http.state.ClickTracker;

import com.braleria.booking.payments.AncillaryUnitActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.booking.payments.MakePaymentScreenActivity;
import com.braleria.booking.payments.TerminationContractActivity;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is the callback target for CheckTransactionTask and the click listener for the back
 * button layout. Every other clickable view gets its own anonymous listener in onCreate or in
 * ContractListAdapter.getChildView.
 */
public class ContractScreenActivity extends AppCompatActivity implements CheckTransactionTask.TransactionCheckListener,
        View.OnClickListener {
    /**
     * Static so it outlives any single instance. onResume makes it visible each time the screen
     * comes back to the front.
     */
    public static LinearLayout footerLayout;
    /**
     * Index into groupedContracts for the group whose action button was tapped. The click handlers
     * set it before starting a task, and RenewalTask, TerminationTask, AncillaryUnitsTask and
     * TextKeyTask read it from their background threads.
     */
    public static int selectedGroup = 0;
    /**
     * One raw map per Lease element of the last lease response, keyed by the element's child tag
     * names. It is cleared in onCreate and again in LeaseListTask.onPreExecute before being
     * refilled.
     */
    public static ArrayList<HashMap<String, String>> leaseMaps = new ArrayList<>();
    /**
     * Lists of contracts in display order Inactive, Pending, Active, holding only the groups that
     * have at least one contract. Entries are appended in step with groupTitles, so the same index
     * picks a group's title and its contracts.
     */
    public static List<List<ContractItem>> groupedContracts = new ArrayList<>();
    /**
     * Holds the BPList maps from BpListTask. onCreate assigns a fresh list before that task
     * starts, so the task's clear and add calls always have a list to work on.
     */
    static ArrayList<HashMap<String, String>> bpEntries;
    /**
     * Filled from AncillaryUnits elements by AncillaryUnitsTask and cleared in that task's
     * onPreExecute.
     */
    static ArrayList<HashMap<String, String>> ancillaryUnitMaps = new ArrayList<>();
    /**
     * Return TYPE/MESSAGE pairs shared by RenewalTask, TerminationTask and AncillaryUnitsTask.
     * Each of these clears it in onPreExecute, so the list only reflects the task that started
     * most recently.
     */
    static ArrayList<HashMap<String, String>> returnMaps = new ArrayList<>();
    /**
     * Set by the renewal and termination result handlers just before fetchTextKey. TextKeyTask
     * uses them to choose which request to send and which dialog to show. The termination dialog's
     * OK button resets terminationMode.
     */
    public static boolean renewalMode = false, terminationMode = false;
    /**
     * Child indexes within the selected group for the ticked rows, kept sorted ascending after
     * every change. It is cleared when a group expands and when the adapter is created, so it
     * never mixes positions from two groups.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Marker read by onTransactionChecked. The renewal button sets it to "RenewalPayment" before
     * starting CheckTransactionTask, so the callback knows to continue with RenewalTask.
     */
    public static String pendingAction = "";
    /**
     * Like renewalFlag and terminationFlag, filled by BpListTask.onPostExecute. getChildView shows
     * the matching action layout only when the value equals "X".
     */
    String ancillaryFlag, makePaymentFlag;
    /**
     * Read once from login preferences in onCreate. It is sent as both the PartnerID in the auth
     * header and the partner parameter of most requests.
     */
    String tenantNumber;
    ExpandableListView contractList;
    AlertDialog confirmDialog;
    LinearLayout backButton;
    /**
     * Shared raw service reply used by AncillaryUnitsTask and LeaseListTask. RenewalTask and
     * TextKeyTask declare their own response field, which hides this one inside those classes.
     */
    Object response;
    /**
     * One progress dialog per background task. Each is created in its task's onPreExecute and
     * dismissed in onPostExecute, or by dismissProgressDialogs when the activity stops.
     */
    ProgressDialog leaseDialog, textKeyDialog, ancillaryDialog, renewalDialog, terminateDialog;
    /**
     * Configured in onCreate for US grouping with exactly two decimals and at least one integer
     * digit. For example, 12500.5 formats as "12,500.50" and 0.3 as "0.30".
     */
    NumberFormat amountFormat;
    LinearLayout feedbackImageLayout, feedbackTextLayout, liveChatImageLayout, liveChatTextLayout;
    ProgressDialog progressDialog;
    TextView totalSummaryText, totalContractText, noContractsText;
    /**
     * Running sums of LEASE_AMT for each status bucket, added to in LeaseListTask.onPostExecute
     * and combined into the "Total: AED" line.
     */
    double activeTotal, inactiveTotal, pendingTotal;
    String username, password;
    /**
     * Survey and live-chat values come from the "feedback_Prefs" preferences. liveChatPath and
     * surveyPath are passed to the popup helpers when their icons are tapped.
     */
    String surveyPath, liveChatPath = "", renewalFlag, terminationFlag, liveChatStatus = "", surveyStatus;
    protected Toolbar toolbar;
    PreferenceHelper loginPrefs;
    SharedPreferences feedbackPrefs;
    RelativeLayout mainLayout;
    /**
     * Operation names for the five calls made here. onCreate joins each one with the service
     * namespace to build a SOAP action string.
     */
    public String leaseOfCustomerOp = "GetSPFM_LeaseOfCustomer";
    public String textKeyOp = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String ancillaryUnitsOp = "GetSPFM_PM_GET_ANCILLARY_UNITS";
    public String leaseRenewalOp = "GetSPFM_PM_Lease_Renewal";
    public String terminateGetOp = "GetSPFM_PM_TERMINATE_GET";
    /**
     * allContracts gets every lease. The active, pending and inactive lists get only leases whose
     * STATUS matches that bucket exactly, and they become the entries of groupedContracts.
     */
    List<ContractItem> allContracts = new ArrayList<>();
    List<ContractItem> activeContracts = new ArrayList<>();
    List<ContractItem> pendingContracts = new ArrayList<>();
    List<ContractItem> inactiveContracts = new ArrayList<>();
    List<ContractItem> allLeases = new ArrayList<>();
    /**
     * Built by AncillaryUnitsTask as a "Select" placeholder followed by each distinct unit
     * description, in the order first seen.
     */
    List<String> unitTypes = new ArrayList<>();
    /**
     * Per-group arrays of tick states, indexed by child position and sized to the group's child
     * count when the first child of that group is drawn. They let a row redrawn by the list show
     * its tick again.
     */
    private HashMap<Integer, boolean[]> checkedStates = new HashMap<>();
    /**
     * Contract counts per bucket, incremented as LeaseListTask sorts leases. They feed the group
     * titles and the "Total:" count line.
     */
    int activeCount = 0, inactiveCount = 0, pendingCount = 0;
    /**
     * Today's date, built in onCreate as four-digit year, zero-padded month and zero-padded day
     * joined by hyphens. It is sent as VacatingDate in the termination request.
     */
    String todayDate = "";
    /**
     * Number of ticked rows. It moves with selectedPositions on every checkbox tap and is reset to
     * 0 when a group expands. The renewal and ancillary buttons require it to equal 1.
     */
    int selectedCount = 0;
    /**
     * Header texts of the visible groups, such as "Active Contracts (3)". getGroupCount and
     * getGroupView read them by index.
     */
    ArrayList<String> groupTitles = new ArrayList<>();


    /**
     * Called from onStop and onDestroy. Each dialog is checked for null and for being shown, so
     * tasks that never ran and dialogs already dismissed are skipped.
     */
    private void dismissProgressDialogs() {
        if (leaseDialog != null && leaseDialog.isShowing()) leaseDialog.dismiss();
        if (textKeyDialog != null && textKeyDialog.isShowing()) textKeyDialog.dismiss();
        if (ancillaryDialog != null && ancillaryDialog.isShowing()) ancillaryDialog.dismiss();
        if (renewalDialog != null && renewalDialog.isShowing()) renewalDialog.dismiss();
        if (terminateDialog != null && terminateDialog.isShowing()) terminateDialog.dismiss();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Starts TextKeyTask only when a network is connected; otherwise it shows a dismiss dialog.
     * Callers must set renewalMode or terminationMode first, because the task reads those flags to
     * build its request.
     */
    private void fetchTextKey() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new TextKeyTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(this, "Contracts@NetworkConnection not available.", false);
        }
    }

    /**
     * The regex removes a run of leading zeros but its lookahead keeps the last character. So
     * "000123" becomes "123", "0000" becomes "0", and "" stays "".
     */
    private String stripLeadingZeros(String str) {
        return str.replaceFirst("^0+(?!$)", "");
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest integer by adding 0.5
     * before truncation. For example, 50 at density 2.75 gives 137.5 + 0.5, which becomes 138.
     */
    public int dpToPx(float fValue) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (fValue * density + 0.5f);
    }

    /**
     * Shows the server's termination text in a non-cancelable dialog with a WebView. Only the OK
     * button can continue to TerminationContractActivity.
     */
    public void showTerminationDialog(String strHtmlTxt, int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_custom_webview_dialog_phase2, null);
        builder.setView(view);
        builder.setCancelable(false);
        TextView txtViewTittle = view.findViewById(R.id.tv_customwebview_title);
        Button cancelButton = view.findViewById(R.id.bt_custom_webview_Layout_Cancel);
        Button btnOk = view.findViewById(R.id.bt_custom_webview_Layout_OK);
        WebView webView = view.findViewById(R.id.wv_customdialog);
        txtViewTittle.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        txtViewTittle.setText("Termination");
        confirmDialog = builder.create();
        // Concatenating the Spanned result of Html.fromHtml uses its toString, so the markup in
        // strHtmlTxt is turned into plain text before being wrapped in the html and body tags.
        String html = "<html><body>" + Html.fromHtml(strHtmlTxt) + "</body></html>";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Passing null as the encoding leaves the encoding choice to WebView.loadData.
        webView.loadData(html, "text/html", null);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler here follows the same pattern: ClickTracker.onClickStart
                // first, then the body, then onClickEnd in a finally block. This keeps the end
                // call paired with the start even when the body returns early or throws.
                ClickTracker.onClickStart(v)
                ;try{

                confirmDialog.dismiss();;}finally{

                ClickTracker.onClickEnd()
                ;}}
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{


                // The OK tap acts only while terminationMode is set. Otherwise it does nothing and
                // the dialog stays open.
                if (terminationMode) {
                    Intent intent = new Intent(ContractScreenActivity.this, TerminationContractActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Clearing the flag after navigating stops a later text-key result from being
                    // handled as a termination.
                    terminationMode = false;
                    confirmDialog.dismiss();
                }}finally{
                ClickTracker.onClickEnd()
                ;}}
        });
        // Skips showing the dialog when the activity is already finishing, since TextKeyTask may
        // deliver its result after the user has left.
        if (!isFinishing())
            confirmDialog.show();
    }


    /**
     * Runs when CheckTransactionTask reports back, and acts only for the "RenewalPayment" action.
     * A result of "X" shows a wait message and stops; any other result starts RenewalTask.
     * Exceptions in the handler are caught and ignored, so a failure here leaves the screen
     * unchanged.
     */
    @Override
    public void onTransactionChecked(String result) {
        try {
            if (pendingAction.equalsIgnoreCase("RenewalPayment")) {
                if (result.equalsIgnoreCase("X")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Contracts");
                    alertDialogBuilder
                            .setMessage("A previous payment transaction already exist.kindly wait for 20 minutes and try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // The positive button's empty listener is enough, because AlertDialog
                    // dismisses itself when one of its buttons is tapped.
                    alertDialog.show();
                } else {
                    new RenewalTask().execute();
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClickStart(v);
        try {
            // Only the back button layout is registered with this shared listener. It opens
            // TransactionsScreenActivity with CLEAR_TOP and the "login" extra set to "yes".
            if (v == backButton) {
                Intent intent = new Intent(getApplicationContext(),
                        TransactionsScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }
        } finally {

            ClickTracker.onClickEnd();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contracts_phase2);
        // Makes the window full screen before any views are looked up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        noContractsText = findViewById(R.id.noContractsDts);
        noContractsText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        backButton = findViewById(R.id.ll_ContractsScreenPhase2_BackButtonMain);
        backButton.setOnClickListener(this);
        ImageView backButtonImage = findViewById(R.id.iv_ContractsScreenPhase2_back_Image);
        TextView backButtonText = findViewById(R.id.tv_ContractsScreenPhase2_back_text);

        ImageView mArrow = findViewById(R.id.arrowUpImgViewId);

        footerLayout = findViewById(R.id.footerLayoutId_phase2);
        mainLayout = findViewById(R.id.rl_ContractScreen_mainlayout);

        // Survey settings are read from the same preferences file that the live-chat block reads
        // again below.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        String surveyMessage = feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");
        String surveyUrl = getIntent().getStringExtra("Survey");


        feedbackImageLayout = findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // The feedback icon and label are hidden only when SurveyStatus is exactly "0". An empty
        // or missing status still shows them.
        if ((surveyStatus != null && (surveyStatus.equals("0")))) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        } else {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        feedbackImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClickTracker.onClickStart(arg0);
                try {
                    // Opens the survey popup over mainLayout using the SurveyPath read above.
                    WebServiceUtils.showSurveyPopup(mainLayout, ContractScreenActivity.this, surveyPath);
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // A new list is assigned on every create, so BpListTask, started further down, never works
        // on a list left by an earlier instance.
        bpEntries = new ArrayList<>();
        //`````````````````````````````````````````````````````````LIVE chat```````````````````````````````````````````````````````````````

        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        String liveChatMessage = feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");

        liveChatImageLayout = findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // Unlike the survey entry, live chat is also hidden when the status is empty. It is shown
        // only for a non-empty value other than "0".
        if ((liveChatStatus != null && (liveChatStatus.equals("0"))) || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }

        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClickTracker.onClickStart(arg0)
                ;try{

                // Opens the live-chat popup over mainLayout with the path read from preferences.
                WebServiceUtils.showLiveChatPopup(mainLayout, ContractScreenActivity.this, liveChatPath);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });


        // Each footer entry has a layout and an image, each with its own listener. Both listeners
        // of a pair open the same screen with CLEAR_TOP, so tapping either part behaves the same.
        LinearLayout accountBtnLayout = findViewById(R.id.accountBtnLayout);
        accountBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        TransactionsScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        // The back label repeats the back button's navigation with its own listener, because only
        // backButton is wired to the activity's onClick.
        backButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        TransactionsScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        ImageView accountBtnImage = findViewById(R.id.accountImage);
        accountBtnImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        TransactionsScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        LinearLayout searchBtnLayout = findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        PropertySearchScreenActivityNEW.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The search screen gets "yes@FindPropert" as its login extra instead of the plain
                // "yes" the other footer entries send.
                intent.putExtra("login", "yes@FindPropert");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        ImageView searchBtnImage = findViewById(R.id.searchImage);
        searchBtnImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        PropertySearchScreenActivityNEW.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes@FindPropert");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        // The service-request entry opens NewServiceRequestScreenActivity, following the same
        // pattern as the account entry.
        LinearLayout eSBtnLayout = findViewById(R.id.eService_BtnLayout);
        eSBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        NewServiceRequestScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        ImageView eSBtnImage = findViewById(R.id.eService_Image);
        eSBtnImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        NewServiceRequestScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        // The profile entry opens ProfileScreenActivity, again as a layout and image pair.
        LinearLayout profileBtnLayout = findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        ProfileScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });

        ImageView profileBtnImage = findViewById(R.id.profileImage);
        profileBtnImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v)
                ;try{

                Intent intent = new Intent(getApplicationContext(),
                        ProfileScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
            }finally{

                ClickTracker.onClickEnd()
                ;}

            }
        });
        // Clears any expired-session flag left from before, so the first touch on this screen does
        // not raise the login dialog.
        SessionManager.sessionExpired = false;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added below. For example, index 2 becomes "3",
        // which is then padded to "03".
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String leaseDay = String.valueOf(day).trim();
        String leaseMonth = String.valueOf(month + 1).trim();

        // Single-digit month and day values get a leading zero, so "5" becomes "05" and both parts
        // are always two characters.
        if (leaseMonth.length() == 1)
            leaseMonth = "0" + leaseMonth;

        if (leaseDay.length() == 1)
            leaseDay = "0" + leaseDay;

        // Assembled as year-month-day. TerminationTask sends this as VacatingDate for every
        // selected contract.
        todayDate = year + "-" + leaseMonth + "-" + leaseDay;

        // Credentials and tenant number are read once here. BpListTask and TextKeyTask's
        // termination request read the same preferences again directly.
        loginPrefs = PreferenceHelper.getPreferences(
                ContractScreenActivity.this, "LOGINPREFERENCES", 0);
        username = loginPrefs.getString("USERNAME", "");
        password = loginPrefs.getString("PASSWORD", "");
        tenantNumber = loginPrefs.getString("TENANTNUMBER", "");

        // The ten-digit integer limit means values with more integer digits lose their leading
        // digits when formatted.
        amountFormat = NumberFormat.getInstance(Locale.US);
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        String leaseOfCustomerAction = "http://tempuri.org/" + leaseOfCustomerOp;
        String textKeyAction = "http://tempuri.org/" + textKeyOp;
        String ancillaryUnitsAction = "http://tempuri.org/" + ancillaryUnitsOp;
        String leaseRenewalAction = "http://tempuri.org/" + leaseRenewalOp;
        String terminateGetAction = "http://tempuri.org/" + terminateGetOp;

        // The toolbar becomes the support action bar so the home arrow reaches
        // onOptionsItemSelected. The title is shown in a separate TextView instead of the default
        // title.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView tollbar_title_label = findViewById(R.id.toollbar_title);
        tollbar_title_label.setText(R.string.contracts_header_text);
        tollbar_title_label.setVisibility(View.VISIBLE);
        tollbar_title_label.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        View toolbarDivider = findViewById(R.id.toolbar_view_divider);
        toolbarDivider.setVisibility(View.GONE);

        contractList = findViewById(R.id.listView);
        contractList.setVisibility(View.VISIBLE);

        totalContractText = findViewById(R.id.total_contract);
        totalSummaryText = findViewById(R.id.total_summary);
        TextView totalContractLabel = findViewById(R.id.total_contract_label);
        TextView totalSummaryLabel = findViewById(R.id.total_summary_label);

        totalContractLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalSummaryLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalContractText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalSummaryText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

        // Several of these lists are static and survive when the activity is recreated, so they
        // are emptied before the tasks refill them.
        allLeases.clear();
        leaseMaps.clear();
        activeContracts.clear();
        pendingContracts.clear();
        inactiveContracts.clear();
        allContracts.clear();
        selectedPositions.clear();
        checkedStates.clear();
        ancillaryUnitMaps.clear();
        unitTypes.clear();
        groupedContracts.clear();

        // Connectivity is checked once, and the same snapshot decides whether both BpListTask and
        // LeaseListTask start.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // BpListTask fills the flags that control which action buttons each row shows. Rows
            // drawn before it finishes see null flags and keep those buttons hidden.
            new BpListTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Sign in@NetworkConnection not available.", false);
        }

        if (activeNetwork != null && activeNetwork.isConnected()) {
            new LeaseListTask().execute();
        } else {
            // When offline, the lease list is replaced by the "no contracts" text only after the
            // user taps OK.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Contracts");
            alertDialogBuilder
                    .setMessage("Network connection not found.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            contractList.setVisibility(View.GONE);
                            noContractsText.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // Expanding a group resets the whole selection, so positions ticked in one group are never
        // applied to another. It then collapses the previously expanded group, so only one group
        // is open at a time.
        contractList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Held in the listener instance so it persists between expand events. It starts at -1
            // before any group has been opened.
            int lastExpanded = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                selectedPositions.clear();
                checkedStates.clear();
                selectedCount = 0;

                if (groupPosition != lastExpanded) {
                    contractList.collapseGroup(lastExpanded);
                }
                lastExpanded = groupPosition;
            }
        });

        // Places the group indicator near the right edge, between width minus 50 dp and width
        // minus 10 dp. On a 1080-pixel-wide screen at density 3, the bounds are 930 and 1050.
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        // setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
        // version.
        if (Build.VERSION.SDK_INT < 18) {
            contractList.setIndicatorBounds(width - dpToPx(50), width - dpToPx(10));
        } else {
            contractList.setIndicatorBoundsRelative(width - dpToPx(50), width - dpToPx(10));
        }
    }

    /**
     * Returning true without inflating a menu shows an empty options menu, while the toolbar home
     * arrow still works.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the session timer and closes any progress dialog still open, so none stays
        // attached to a destroyed window.
        super.onDestroy();
        SessionManager.stopTimer();
        dismissProgressDialogs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onMenuStart(item)
        ;try{




        // The toolbar's home arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }finally{

        ClickTracker.onMenuEnd()
        ;}}

    @Override
    public void onResume() {
        // Each return to the screen restarts the session timer and shows the shared footer again.
        super.onResume();
        SessionManager.resetTimer();
        footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        // Analytics tracking is started here and stopped in onStop, so it spans the time the
        // activity is visible.
        super.onStart();
        AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialogs here means a task that finishes while the screen is stopped finds
        // its dialog no longer showing.
        dismissProgressDialogs();
        AnalyticsTracker.stop(this);
    }

    /**
     * Every touch restarts the session timer. If the session had already expired, the login dialog
     * appears first.
     */
    @Override
    public void onUserInteraction() {
        if (SessionManager.sessionExpired) {
            TouchIdDialogs.showLoginDialog(this, "Your session has been expired", false);
        }
        SessionManager.resetTimer();
    }

    /**
     * Requests renewal data for a single contract: the first selected position in selectedGroup.
     * It collects any Return messages and, on success, moves on to the renewal text via
     * fetchTextKey.
     */
    public class RenewalTask extends AsyncTask<Void, Void, Object> {
        /**
         * This field hides the activity's response field, so only this task's reply is checked in
         * onPostExecute.
         */
        Object response = "";

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String strAuth = "<Username>" + username + "</Username>" + "<Password>" + password + "</Password>" + "<PartnerID>" + tenantNumber + "</PartnerID>";
                // Sends the tenant number, a fixed "001" value in iNop, and the contract number of
                // the first ticked row, which has its leading zeros stripped.
                String strRequest = "<GetSPFM_PM_Lease_Renewal xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID><iNop>001</iNop><sContract>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(0)).getContractNumber() + "</sContract></GetSPFM_PM_Lease_Renewal>";
                response = WebServiceUtils.invokeSoapService(strAuth, strRequest, ContractScreenActivity.this);

                // A reply of exactly "251" is not parsed. onPostExecute passes it to the
                // session-expired handler instead.
                if (!response.toString().equals("251")) {
                    XmlParser xmlparser = new XmlParser();
                    Document doc = xmlparser.parseXml(response.toString());
                    NodeList nl = doc.getElementsByTagName("Return");
                    if (nl.getLength() != 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element e = (Element) nl.item(i);
                            map.put("TYPE", xmlparser.getChildText(e, "TYPE"));
                            map.put("MESSAGE", xmlparser.getChildText(e, "MESSAGE"));
                            returnMaps.add(map);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception leaves an empty response, which onPostExecute reports as an
                // unable-to-connect message.
                response = "";
            }
            // Results are passed through fields, not the return value, so onPostExecute ignores
            // its argument.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (renewalDialog != null && renewalDialog.isShowing())
                renewalDialog.dismiss();

            if (response.toString().equals("251")) {
                SessionExpiredHandler.handleSessionExpired(ContractScreenActivity.this);
            } else {
                // An empty response marks a failed call. A non-empty one proceeds to the Return
                // check.
                if (response.toString().length() != 0) {
                    if (returnMaps.size() != 0) {
                        String type = "", message = "";
                        // Only the last Return entry counts. For example, Returns of S then E end
                        // with type "E" and block the renewal, while E then S ends with "S" and
                        // lets it continue.
                        for (int i = 0; i < returnMaps.size(); i++) {
                            type = returnMaps.get(i).get("TYPE");
                            message = returnMaps.get(i).get("MESSAGE");
                        }

                        if (type.equals("E")) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Renewal@" + message, false);
                            return;
                        }
                    }
                    // The modes are set before fetchTextKey because TextKeyTask reads them to
                    // choose the renewal text request.
                    renewalMode = true;
                    terminationMode = false;
                    fetchTextKey();
                } else {
                    TouchIdDialogs.showFinishDialog(ContractScreenActivity.this, "Contracts@Unable to connect the server.Please try again after some time.", false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // On Lollipop and newer, the progress dialog uses the Material light alert theme;
            // older versions use the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                renewalDialog = new ProgressDialog(ContractScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                renewalDialog = new ProgressDialog(ContractScreenActivity.this);
            }
            renewalDialog.setMessage("" + getString(R.string.plzWait));
            renewalDialog.setCancelable(false);
            renewalDialog.show();
            // Clearing returnMaps and response here keeps an earlier call's results from being
            // read as this one's.
            returnMaps.clear();
            response = "";
        }
    }

    /**
     * Sends the selected contracts of selectedGroup to the termination-get operation, each as a
     * full lease record. On success it fetches the termination popup text.
     */
    public class TerminationTask extends AsyncTask<Void, Void, Object> {
        String result = "";

        @Override
        protected Object doInBackground(Void... params) {
            // Accumulates one ZESRV_PM_LEASE_LIST element per selected contract inside the
            // oLeaseList parameter.
            String xmlLeaseContracts = "";

            for (int index = 0; index < selectedPositions.size(); index++) {
                // End date is sent back in reversed order
                String strDate = groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getEndDate();
                // Expects at least three hyphen-separated parts. The end date held in ContractItem
                // was reversed by LeaseListTask, and swapping the first and third parts again
                // turns A-B-C into C-B-A for the request.
                String[] dateSplit = strDate.split("-");
                strDate = dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0];
                // Each new element is placed before the ones already built. Selected positions 1
                // and 3 therefore produce the element for 3 first, followed by the element for 1.
                xmlLeaseContracts = "<ZESRV_PM_LEASE_LIST>" +
                        "<ContractNo>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getContractNumber() + "</ContractNo>" +
                        "<Status>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getStatus() + "</Status>" +
                        "<StatusIcon>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getStatusIcon() + "</StatusIcon>" +
                        "<BldgNo>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getBuildingNumber() + "</BldgNo>" +
                        "<ContractType>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getContractType() + "</ContractType>" +
                        "<UnitNo>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getUnitNo() + "</UnitNo>" +
                        "<StDate>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getStartDate() + "</StDate>" +
                        "<EnDate>" + strDate + "</EnDate>" +
                        "<Duration>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getDuration() + "</Duration>" +
                        "<LeaseAmt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getLeaseAmount() + "</LeaseAmt>" +
                        "<TerPenAmt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getPenaltyAmount() + "</TerPenAmt>" +
                        "<FinAmt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getFinanceAmount() + "</FinAmt>" +
                        "<unUsedAmt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getUnusedAmount() + "</unUsedAmt>" +
                        "<OpenAmt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getOpenAmount() + "</OpenAmt>" +
                        "<SortBy>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getSortBy() + "</SortBy>" +
                        "<SelectFlag>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getSelect() + "</SelectFlag>" +
                        "<ObjectID>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getObjectId() + "</ObjectID>" +
                        "<Installments>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getInstallments() + "</Installments>" +
                        "<VacatingDate>" + todayDate + "</VacatingDate>" +
                        "<ButtonPay>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getButtonPay() + "</ButtonPay>" +
                        "<ButtonTERM>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getButtonTerminate() + "</ButtonTERM>" +
                        "<ButtonRNW>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getButtonRenew() + "</ButtonRNW>" +
                        "<Renew>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getRenewFlag() + "</Renew>" +
                        "<Terminate>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getTerminateFlag() + "</Terminate>" +
                        "<RUAAD>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getRuaddFlag() + "</RUAAD>" +
                        "<GoPay>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getGoPayFlag() + "</GoPay>" +
                        "<RenewTxt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getRenewText() + "</RenewTxt>" +
                        "<TernTxt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getTerminateText() + "</TernTxt>" +
                        "<RuddTxt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getRuaddText() + "</RuddTxt>" +
                        "<GoPayTxt>" + groupedContracts.get(selectedGroup).get(selectedPositions.get(index)).getGoPayText() + "</GoPayTxt>" +
                        "</ZESRV_PM_LEASE_LIST>" + xmlLeaseContracts;
            }

            // The request shares the same auth header as the other calls. The lease XML built
            // above is inserted unescaped into oLeaseList.
            try {
                String strAuth = "<Username>" + username + "</Username>" + "<Password>" + password + "</Password>" + "<PartnerID>" + tenantNumber + "</PartnerID>";
                String strRequest = "<GetSPFM_PM_TERMINATE_GET xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId><oLeaseList>" + xmlLeaseContracts + "</oLeaseList></GetSPFM_PM_TERMINATE_GET>";
                // invokeSoapService returns a String here, so result can be compared and measured
                // directly without toString.
                result = WebServiceUtils.invokeSoapService(strAuth, strRequest, ContractScreenActivity.this);

                // A "251" reply skips parsing and is handled as an expired session after the task
                // finishes.
                if (!result.equals("251")) {
                    XmlParser xmlparser = new XmlParser();
                    Document doc = xmlparser.parseXml(result);
                    NodeList nl = doc.getElementsByTagName("Return");
                    if (nl.getLength() != 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element e = (Element) nl.item(i);
                            map.put("TYPE", xmlparser.getChildText(e, "TYPE"));
                            map.put("MESSAGE", xmlparser.getChildText(e, "MESSAGE"));
                            returnMaps.add(map);
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                result = "";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (terminateDialog != null && terminateDialog.isShowing())
                terminateDialog.dismiss();

            // this.result names the task's field. Without this, the name would refer to the
            // ignored onPostExecute parameter of the same name.
            if (this.result.equals("251")) {
                SessionExpiredHandler.handleSessionExpired(ContractScreenActivity.this);
            } else {
                if (this.result.length() != 0) {
                    // As in RenewalTask, the last Return entry decides. Type "E" shows its message
                    // and stops the flow.
                    if (returnMaps.size() != 0) {
                        String type = "", message = "";
                        for (int i = 0; i < returnMaps.size(); i++) {
                            type = returnMaps.get(i).get("TYPE");
                            message = returnMaps.get(i).get("MESSAGE");
                        }

                        if (type.equals("E")) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Termination@" + message, false);
                            return;
                        }
                    }

                    // Termination mode makes TextKeyTask ask for the termination popup text and
                    // show it through showTerminationDialog.
                    renewalMode = false;
                    terminationMode = true;
                    fetchTextKey();
                } else {
                    TouchIdDialogs.showFinishDialog(ContractScreenActivity.this, "Contracts@Unable to connect the server.Please try again after some time.", false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                terminateDialog = new ProgressDialog(ContractScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                terminateDialog = new ProgressDialog(ContractScreenActivity.this);
            }
            terminateDialog.setMessage("" + getString(R.string.plzWait));
            terminateDialog.setCancelable(false);
            terminateDialog.show();
            // Resets the shared Return list and this task's result before the call begins.
            returnMaps.clear();
            result = "";
        }
    }

    /**
     * Fetches the ancillary unit descriptions for the first selected contract. It opens
     * AncillaryUnitActivity only when at least one unit is returned and no error is reported.
     */
    public class AncillaryUnitsTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String strAuth = "<Username>" + username + "</Username>" + "<Password>" + password + "</Password>" + "<PartnerID>" + tenantNumber + "</PartnerID>";
                // Uses the outer response field, so LeaseListTask's reply is overwritten once this
                // task runs.
                String strRequest = "<GetSPFM_PM_GET_ANCILLARY_UNITS xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId><sContractNo>" + groupedContracts.get(selectedGroup).get((int) selectedPositions.get(0)).getContractNumber() + "</sContractNo></GetSPFM_PM_GET_ANCILLARY_UNITS>";
                response = WebServiceUtils.invokeSoapService(strAuth, strRequest, ContractScreenActivity.this);

                if (!response.toString().equals("251")) {
                    XmlParser xmlparser = new XmlParser();
                    Document doc = xmlparser.parseXml(response.toString());
                    // Each AncillaryUnits element adds one map holding only its UNIT_DESCRIPTION.
                    NodeList nl = doc.getElementsByTagName("AncillaryUnits");
                    if (nl.getLength() != 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element e = (Element) nl.item(i);
                            map.put("UNIT_DESCRIPTION",
                                    xmlparser.getChildText(e, "UNIT_DESCRIPTION"));

                            ancillaryUnitMaps.add(map);
                        }
                    }
                    // Return elements are collected in the same pass, so both unit data and
                    // messages come from one reply.
                    NodeList nl1 = doc.getElementsByTagName("Return");
                    if (nl1.getLength() != 0) {
                        for (int i = 0; i < nl1.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element e = (Element) nl1.item(i);
                            map.put("TYPE", xmlparser.getChildText(e, "TYPE"));
                            map.put("MESSAGE",
                                    xmlparser.getChildText(e, "MESSAGE"));

                            returnMaps.add(map);
                        }
                    }

                }
            } catch (Exception ex) {
                response = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (ancillaryDialog != null && ancillaryDialog.isShowing())
                ancillaryDialog.dismiss();

            if (response.toString().equals("251")) {
                SessionExpiredHandler.handleSessionExpired(ContractScreenActivity.this);
            } else {
                if (response.toString().length() != 0) {
                    String type = "", message = "";
                    if (ancillaryUnitMaps.size() != 0) {
                        // unitTypes is rebuilt from scratch, starting with a "Select" placeholder.
                        // Descriptions Parking, Storage, Parking give Select, Parking, Storage.
                        unitTypes.clear();

                        unitTypes.add("Select");
                        for (int i = 0; i < ancillaryUnitMaps.size(); i++) {
                            // The empty branch skips descriptions already present, and only new
                            // ones reach the else branch.
                            if (unitTypes.contains(ancillaryUnitMaps.get(i)
                                    .get("UNIT_DESCRIPTION").toString()))
                                ;
                            else
                                unitTypes.add(ancillaryUnitMaps.get(i)
                                        .get("UNIT_DESCRIPTION").toString());
                        }
                    }
                    // When Return messages exist, the last type decides. "E" shows the message;
                    // any other type falls through to the unit-count check.
                    if (returnMaps.size() != 0) {
                        for (int i = 0; i < returnMaps.size(); i++) {
                            type = returnMaps.get(i).get("TYPE");
                            message = returnMaps.get(i).get("MESSAGE");
                        }

                        if (type.equals("E")) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Ancillary@" + message, false);
                            return;
                        } else {
                            // A size over 1 means at least one real description follows the
                            // placeholder.
                            if (unitTypes.size() > 1) {
                                Intent myIntent = new Intent(ContractScreenActivity.this, AncillaryUnitActivity.class);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myIntent.putExtra("login", "yes");
                                startActivity(myIntent);
                                return;
                            }
                        }
                    } else {
                        if (unitTypes.size() > 1) {
                            Intent myIntent = new Intent(ContractScreenActivity.this, AncillaryUnitActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.putExtra("login", "yes");
                            startActivity(myIntent);
                            return;
                        }
                    }
                    // Reached when no unit descriptions came back, or when only the placeholder is
                    // present and the last type is not "E".
                    TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Ancillary@No Unit Types are available.", false);
                } else {
                    TouchIdDialogs.showFinishDialog(ContractScreenActivity.this, "Contracts@Unable to connect the server.Please try again after some time.", false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ancillaryDialog = new ProgressDialog(ContractScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                ancillaryDialog = new ProgressDialog(ContractScreenActivity.this);
            }
            ancillaryDialog.setMessage("" + getString(R.string.plzWait));
            ancillaryDialog.setCancelable(false);
            ancillaryDialog.show();
            // Clearing the unit and Return lists here keeps an earlier contract's units from
            // showing up in this result.
            ancillaryUnitMaps.clear();
            returnMaps.clear();
            response = "";
        }
    }

    /**
     * Loads the explanatory text for the active mode: the renewal text key in renewal mode, or the
     * termination popup message in termination mode. It shows that text for the user to confirm.
     */
    public class TextKeyTask extends AsyncTask<Void, Void, Object> {
        /**
         * This field and the task's own response field start empty for each new task instance.
         * onPreExecute also resets response.
         */
        String text = "";
        Object response = "";

        @Override
        protected Object doInBackground(Void... params) {
            String[] alias;
            // Renewal mode requests one fixed alias in English. Each response element appends a
            // newline and its result, so the text starts with "\n".
            if (renewalMode) {
                alias = new String[]{"ZESRV/ZPM_384"};
                for (int i = 0; i < alias.length; i++) {
                    try {
                        String strAuth = "<Username>" + username + "</Username>" + "<Password>" + password + "</Password>" + "<PartnerID>" + tenantNumber + "</PartnerID>";
                        String strRequest = "<GetSPFM_SOTR_GET_TEXT_KEY xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID><sAlias>" + alias[i] + "</sAlias><sLanguage>EN</sLanguage></GetSPFM_SOTR_GET_TEXT_KEY>";

                        response = WebServiceUtils.invokeSoapService(strAuth, strRequest, ContractScreenActivity.this);
                        if (!response.toString().equals("251")) {
                            XmlParser xmlparser = new XmlParser();
                            Document doc = xmlparser.parseXml(response.toString());
                            NodeList nl = doc.getElementsByTagName("GetSPFM_SOTR_GET_TEXT_KEYResponse");
                            if (nl.getLength() > 0) {
                                for (int index = 0; index < nl.getLength(); index++) {
                                    Element e = (Element) nl.item(index);
                                    text = text + "\n" + xmlparser.getChildText(e, "GetSPFM_SOTR_GET_TEXT_KEYResult");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        response = "";
                    }
                }
            } else {

                // Termination mode calls a different operation with the first selected contract
                // number and the fixed popup field INIT_POPUP.
                if (terminationMode) {
                    try {
                        String strAuth = "<Username>" + username + "</Username>" + "<Password>" + password + "</Password>" + "<PartnerID>" + tenantNumber + "</PartnerID>";
                        String strRequest = "<GETSPFM_TERMINATION_POPUP_MSG_TEXT xmlns=\"http://tempuri.org/\"><sPartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</sPartnerID><sContractNo>" + groupedContracts.get(selectedGroup).get((int) selectedPositions.get(0)).getContractNumber() + "</sContractNo><sPopupFeild>INIT_POPUP</sPopupFeild></GETSPFM_TERMINATION_POPUP_MSG_TEXT>";

                        response = WebServiceUtils.invokeSoapService(strAuth, strRequest, ContractScreenActivity.this);
                        if (!response.toString().equals("251")) {
                            // Text is reset before parsing. With several MsgFormattedText
                            // elements, only the last MsgText is kept.
                            text = "";
                            XmlParser xmlparser = new XmlParser();
                            Document doc = xmlparser.parseXml(response.toString());
                            NodeList nl = doc.getElementsByTagName("MsgFormattedText");
                            if (nl.getLength() > 0) {
                                for (int index = 0; index < nl.getLength(); index++) {
                                    Element e = (Element) nl.item(index);
                                    text = xmlparser.getChildText(e, "MsgText");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        response = "";
                    }
                }

            }
            // When neither mode is set, no request is sent. response stays empty and onPostExecute
            // shows the unable-to-connect message.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (textKeyDialog != null && textKeyDialog.isShowing())
                textKeyDialog.dismiss();

            if (response.toString().equals("251")) {
                SessionExpiredHandler.handleSessionExpired(ContractScreenActivity.this);
            } else {
                if (response.toString().length() != 0) {
                    // Non-empty text goes to the renewal proceed dialog or the termination WebView
                    // dialog. Empty text produces an "Information Not Found" message for whichever
                    // mode is set.
                    if (!text.equals("")) {
                        if (renewalMode) {
                            TouchIdDialogs.showProceedDialog(ContractScreenActivity.this, "Renewal@" + text, false);
                        } else if (terminationMode) {
                            showTerminationDialog(text, 1);
                        }
                    } else {
                        if (renewalMode) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Renewal@" + "Information Not Found", false);
                        } else if (terminationMode) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Termination@" + "Information Not Found", false);
                        }
                    }
                } else {
                    // Unlike the other failure messages, this one has no "Title@" prefix before
                    // the text.
                    TouchIdDialogs.showFinishDialog(ContractScreenActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textKeyDialog = new ProgressDialog(ContractScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                textKeyDialog = new ProgressDialog(ContractScreenActivity.this);
            }
            textKeyDialog.setMessage("" + getString(R.string.plzWait));
            textKeyDialog.setCancelable(false);
            textKeyDialog.show();
            response = "";
        }
    }

    /**
     * Downloads every lease of the tenant, turns each one into ContractItem objects, sorts them
     * into status buckets, fills the totals and installs the list adapter.
     */
    public class LeaseListTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String strAuth = "<Username>" + username + "</Username>" + "<Password>" + password + "</Password>" + "<PartnerID>" + tenantNumber + "</PartnerID>";
                String strRequest = "<GetSPFM_LeaseOfCustomer xmlns=\"http://tempuri.org/\"><sPartnerID>" + tenantNumber + "</sPartnerID></GetSPFM_LeaseOfCustomer>";
                // Uses the activity's shared response field, which onPostExecute then checks for
                // "251" and for emptiness.
                response = WebServiceUtils.invokeSoapService(strAuth, strRequest, ContractScreenActivity.this);

                if (!response.toString().equals("251")) {
                    XmlParser xmlparser = new XmlParser();
                    Document doc = xmlparser.parseXml(response.toString());
                    // Each Lease element becomes one map. Its keys repeat the child tag names
                    // exactly, and onPostExecute reads them back by those names.
                    NodeList nl = doc.getElementsByTagName("Lease");
                    if (nl.getLength() > 0) {
                        for (int index = 0; index < nl.getLength(); index++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element e = (Element) nl.item(index);
                            map.put("BUKRS", xmlparser.getChildText(e, "BUKRS"));
                            map.put("RECNNR", xmlparser.getChildText(e, "RECNNR"));
                            map.put("STATUS", xmlparser.getChildText(e, "STATUS"));
                            map.put("STATUS_ICON", xmlparser.getChildText(e, "STATUS_ICON"));
                            map.put("SGENR", xmlparser.getChildText(e, "SGENR"));
                            map.put("XMBEZ", xmlparser.getChildText(e, "XMBEZ"));
                            map.put("UNIT_NO", xmlparser.getChildText(e, "UNIT_NO"));
                            map.put("STDATE", xmlparser.getChildText(e, "STDATE"));
                            map.put("ENDATE", xmlparser.getChildText(e, "ENDATE"));
                            map.put("DURATION", xmlparser.getChildText(e, "DURATION"));
                            map.put("LEASE_AMT", xmlparser.getChildText(e, "LEASE_AMT"));
                            map.put("TER_PENTY_AMT", xmlparser.getChildText(e, "TER_PENTY_AMT"));
                            map.put("TER_FIN_AMT", xmlparser.getChildText(e, "TER_FIN_AMT"));
                            map.put("TER_UNUSED_AMT", xmlparser.getChildText(e, "TER_UNUSED_AMT"));
                            map.put("TER_OPN_AMT", xmlparser.getChildText(e, "TER_OPN_AMT"));
                            map.put("SORTBY", xmlparser.getChildText(e, "SORTBY"));
                            map.put("SELECT", xmlparser.getChildText(e, "SELECT"));
                            map.put("OBJECT_ID", xmlparser.getChildText(e, "OBJECT_ID"));
                            map.put("INSTALLMENTS", xmlparser.getChildText(e, "INSTALLMENTS"));
                            map.put("VACATING_DATE", xmlparser.getChildText(e, "VACATING_DATE"));
                            map.put("BUTTON_PAY", xmlparser.getChildText(e, "BUTTON_PAY"));
                            map.put("BUTTON_RWN", xmlparser.getChildText(e, "BUTTON_RWN"));
                            map.put("BUTTON_TER", xmlparser.getChildText(e, "BUTTON_TER"));
                            map.put("NO_RENEW_X", xmlparser.getChildText(e, "NO_RENEW_X"));
                            map.put("NO_TERNT_X", xmlparser.getChildText(e, "NO_TERNT_X"));
                            map.put("NO_RUADD_X", xmlparser.getChildText(e, "NO_RUADD_X"));
                            map.put("NO_GOPAY_X", xmlparser.getChildText(e, "NO_GOPAY_X"));
                            map.put("NO_RENEW_TEXT", xmlparser.getChildText(e, "NO_RENEW_TEXT"));
                            map.put("NO_TERNT_TEXT", xmlparser.getChildText(e, "NO_TERNT_TEXT"));
                            map.put("NO_RUADD_TEXT", xmlparser.getChildText(e, "NO_RUADD_TEXT"));
                            map.put("NO_GOPAY_TEXT", xmlparser.getChildText(e, "NO_GOPAY_TEXT"));

                            leaseMaps.add(map);
                        }
                    }
                }
            } catch (Exception ex) {
                response = "";
            }
            // Returns the shared response, but onPostExecute reads the field rather than its
            // parameter.
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (leaseDialog != null && leaseDialog.isShowing())
                leaseDialog.dismiss();

            if (response.toString().equals("251")) {
                SessionExpiredHandler.handleSessionExpired(ContractScreenActivity.this);
            } else {
                if (response.toString().length() != 0) {
                    // Titles are rebuilt from scratch. groupedContracts was already cleared in
                    // onPreExecute, so the two lists restart together.
                    groupTitles.clear();
                    if (leaseMaps.size() > 0) {
                        for (int i = 0; i < leaseMaps.size(); i++) {

                            ContractItem c = new ContractItem();
                            c.setStatus(leaseMaps.get(i).get("STATUS"));
                            c.setStatusText(leaseMaps.get(i).get("STATUS"));
                            c.setLeaseAmount(leaseMaps.get(i).get("LEASE_AMT"));
                            c.setOutstanding(leaseMaps.get(i).get("LEASE_AMT"));
                            // The allContracts copy stores the number as parsed by Double, so
                            // "000123" becomes "123.0" and "12345678" becomes "1.2345678E7". A
                            // non-numeric RECNNR throws here.
                            c.setContractNumber(String.valueOf(Double.parseDouble(leaseMaps.get(i)
                                    .get("RECNNR").toString().trim())));
                            c.setSgenNumber(leaseMaps.get(i).get("SGENR"));
                            c.setUnitNo(leaseMaps.get(i).get("UNIT_NO"));
                            c.setContractType(leaseMaps.get(i).get("XMBEZ"));
                            c.setDuration(leaseMaps.get(i).get("DURATION"));

                            // ENDATE's hyphen-separated parts are reversed for display, turning
                            // A-B-C into C-B-A. Fewer than three parts would make the index access
                            // fail.
                            String strDate = leaseMaps.get(i).get("ENDATE");
                            String[] dateSplit = strDate.split("-");
                            strDate = dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0];

                            c.setEndDate(strDate);
                            c.setAmountDue(leaseMaps.get(i).get("LEASE_AMT"));
                            c.setBuildingNumber(leaseMaps.get(i).get("BUKRS"));
                            c.setStatusIcon(leaseMaps.get(i).get("STATUS_ICON"));
                            c.setStartDate(leaseMaps.get(i).get("STDATE"));
                            c.setPenaltyAmount(leaseMaps.get(i).get("TER_PENTY_AMT"));
                            c.setFinanceAmount(leaseMaps.get(i).get("TER_FIN_AMT"));
                            c.setUnusedAmount(leaseMaps.get(i).get("TER_UNUSED_AMT"));
                            c.setOpenAmount(leaseMaps.get(i).get("TER_OPN_AMT"));
                            c.setSortBy(leaseMaps.get(i).get("SORTBY"));
                            c.setObjectId(leaseMaps.get(i).get("OBJECT_ID"));
                            c.setInstallments(leaseMaps.get(i).get("INSTALLMENTS"));
                            c.setVacatingDate(leaseMaps.get(i).get("VACATING_DATE"));
                            c.setButtonPay(leaseMaps.get(i).get("BUTTON_PAY"));
                            c.setButtonRenew(leaseMaps.get(i).get("BUTTON_RWN"));
                            c.setButtonTerminate(leaseMaps.get(i).get("BUTTON_TER"));
                            c.setRenewFlag(leaseMaps.get(i).get("NO_RENEW_X"));
                            c.setRenewText(leaseMaps.get(i).get("NO_RENEW_TEXT"));
                            c.setTerminateFlag(leaseMaps.get(i).get("NO_TERNT_X"));
                            c.setTerminateText(leaseMaps.get(i).get("NO_TERNT_TEXT"));
                            c.setRuaddFlag(leaseMaps.get(i).get("NO_RUADD_X"));
                            c.setRuaddText(leaseMaps.get(i).get("NO_RUADD_TEXT"));
                            c.setGoPayFlag(leaseMaps.get(i).get("NO_GOPAY_X"));
                            c.setGoPayText(leaseMaps.get(i).get("NO_GOPAY_TEXT"));
                            c.setSelect(leaseMaps.get(i).get("SELECT"));
                            allContracts.add(c);

                            // Buckets use exact, case-sensitive status text. A lease with any
                            // other status goes into allContracts only and is neither counted nor
                            // totalled.
                            if (leaseMaps.get(i).get("STATUS").equals("Active")) {
                                activeCount++;

                                ContractItem c1 = new ContractItem();
                                c1.setStatus(leaseMaps.get(i).get("STATUS"));
                                c1.setStatusText(leaseMaps.get(i).get("STATUS"));
                                c1.setLeaseAmount(leaseMaps.get(i).get("LEASE_AMT"));
                                c1.setOutstanding(leaseMaps.get(i).get("LEASE_AMT"));
                                Double leaseNo = Double.parseDouble(leaseMaps.get(i)
                                        .get("RECNNR").toString().trim());

                                // Grouped copies keep the number as text with leading zeros
                                // stripped, so "000123" becomes "123". This is the form shown in
                                // rows, passed to details and sent in the requests.
                                c1.setContractNumber(stripLeadingZeros(
                                        leaseMaps.get(i).get("RECNNR").toString().trim()));

                                c1.setSgenNumber(leaseMaps.get(i).get("SGENR"));
                                c1.setUnitNo(leaseMaps.get(i).get("UNIT_NO"));
                                c1.setContractType(leaseMaps.get(i).get("XMBEZ"));
                                c1.setDuration(leaseMaps.get(i).get("DURATION"));

                                strDate = leaseMaps.get(i).get("ENDATE");
                                dateSplit = strDate.split("-");
                                strDate = dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0];
                                c1.setEndDate(strDate);
                                c1.setAmountDue(leaseMaps.get(i).get("LEASE_AMT"));
                                c1.setBuildingNumber(leaseMaps.get(i).get("BUKRS"));
                                c1.setStatusIcon(leaseMaps.get(i).get("STATUS_ICON"));
                                c1.setStartDate(leaseMaps.get(i).get("STDATE"));
                                c1.setPenaltyAmount(leaseMaps.get(i).get("TER_PENTY_AMT"));
                                c1.setFinanceAmount(leaseMaps.get(i).get("TER_FIN_AMT"));
                                c1.setUnusedAmount(leaseMaps.get(i).get("TER_UNUSED_AMT"));
                                c1.setOpenAmount(leaseMaps.get(i).get("TER_OPN_AMT"));
                                c1.setSortBy(leaseMaps.get(i).get("SORTBY"));
                                c1.setObjectId(leaseMaps.get(i).get("OBJECT_ID"));
                                c1.setInstallments(leaseMaps.get(i).get("INSTALLMENTS"));
                                c1.setVacatingDate(leaseMaps.get(i).get("VACATING_DATE"));
                                c1.setButtonPay(leaseMaps.get(i).get("BUTTON_PAY"));
                                c1.setButtonRenew(leaseMaps.get(i).get("BUTTON_RWN"));
                                c1.setButtonTerminate(leaseMaps.get(i).get("BUTTON_TER"));
                                c1.setRenewFlag(leaseMaps.get(i).get("NO_RENEW_X"));
                                c1.setRenewText(leaseMaps.get(i).get("NO_RENEW_TEXT"));
                                c1.setTerminateFlag(leaseMaps.get(i).get("NO_TERNT_X"));
                                c1.setTerminateText(leaseMaps.get(i).get("NO_TERNT_TEXT"));
                                c1.setRuaddFlag(leaseMaps.get(i).get("NO_RUADD_X"));
                                c1.setRuaddText(leaseMaps.get(i).get("NO_RUADD_TEXT"));
                                c1.setGoPayFlag(leaseMaps.get(i).get("NO_GOPAY_X"));
                                c1.setGoPayText(leaseMaps.get(i).get("NO_GOPAY_TEXT"));
                                c1.setSelect(leaseMaps.get(i).get("SELECT"));
                                activeContracts.add(c1);

                                // LEASE_AMT must parse as a double. Each active lease's amount is
                                // added to activeTotal.
                                activeTotal = activeTotal + Double.parseDouble(leaseMaps.get(i)
                                        .get("LEASE_AMT"));
                            } else if (leaseMaps.get(i).get("STATUS").equals("Inactive")) {
                                inactiveCount++;

                                ContractItem c2 = new ContractItem();
                                c2.setStatus(leaseMaps.get(i).get("STATUS"));
                                c2.setStatusText(leaseMaps.get(i).get("STATUS"));
                                c2.setLeaseAmount(leaseMaps.get(i).get("LEASE_AMT"));
                                c2.setOutstanding(leaseMaps.get(i).get("LEASE_AMT"));
                                Double leaseNo = Double.parseDouble(leaseMaps.get(i)
                                        .get("RECNNR").toString().trim());

                                c2.setContractNumber(stripLeadingZeros(
                                        leaseMaps.get(i).get("RECNNR").toString().trim()));

                                c2.setSgenNumber(leaseMaps.get(i).get("SGENR"));
                                c2.setUnitNo(leaseMaps.get(i).get("UNIT_NO"));
                                c2.setContractType(leaseMaps.get(i).get("XMBEZ"));
                                c2.setDuration(leaseMaps.get(i).get("DURATION"));

                                strDate = leaseMaps.get(i).get("ENDATE");
                                dateSplit = strDate.split("-");
                                strDate = dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0];
                                c2.setEndDate(strDate);
                                c2.setAmountDue(leaseMaps.get(i).get("LEASE_AMT"));
                                c2.setBuildingNumber(leaseMaps.get(i).get("BUKRS"));
                                c2.setStatusIcon(leaseMaps.get(i).get("STATUS_ICON"));
                                c2.setStartDate(leaseMaps.get(i).get("STDATE"));
                                c2.setPenaltyAmount(leaseMaps.get(i).get("TER_PENTY_AMT"));
                                c2.setFinanceAmount(leaseMaps.get(i).get("TER_FIN_AMT"));
                                c2.setUnusedAmount(leaseMaps.get(i).get("TER_UNUSED_AMT"));
                                c2.setOpenAmount(leaseMaps.get(i).get("TER_OPN_AMT"));
                                c2.setSortBy(leaseMaps.get(i).get("SORTBY"));
                                c2.setObjectId(leaseMaps.get(i).get("OBJECT_ID"));
                                c2.setInstallments(leaseMaps.get(i).get("INSTALLMENTS"));
                                c2.setVacatingDate(leaseMaps.get(i).get("VACATING_DATE"));
                                c2.setButtonPay(leaseMaps.get(i).get("BUTTON_PAY"));
                                c2.setButtonRenew(leaseMaps.get(i).get("BUTTON_RWN"));
                                c2.setButtonTerminate(leaseMaps.get(i).get("BUTTON_TER"));
                                c2.setRenewFlag(leaseMaps.get(i).get("NO_RENEW_X"));
                                c2.setRenewText(leaseMaps.get(i).get("NO_RENEW_TEXT"));
                                c2.setTerminateFlag(leaseMaps.get(i).get("NO_TERNT_X"));
                                c2.setTerminateText(leaseMaps.get(i).get("NO_TERNT_TEXT"));
                                c2.setRuaddFlag(leaseMaps.get(i).get("NO_RUADD_X"));
                                c2.setRuaddText(leaseMaps.get(i).get("NO_RUADD_TEXT"));
                                c2.setGoPayFlag(leaseMaps.get(i).get("NO_GOPAY_X"));
                                c2.setGoPayText(leaseMaps.get(i).get("NO_GOPAY_TEXT"));
                                c2.setSelect(leaseMaps.get(i).get("SELECT"));
                                inactiveContracts.add(c2);

                                inactiveTotal = inactiveTotal + Double.parseDouble(leaseMaps.get(i)
                                        .get("LEASE_AMT"));
                            } else if (leaseMaps.get(i).get("STATUS").equals("Pending for Renewal") || leaseMaps.get(i).get("STATUS").equals("Cheque Payment")) {
                                pendingCount++;

                                ContractItem c3 = new ContractItem();
                                c3.setStatus(leaseMaps.get(i).get("STATUS"));
                                c3.setStatusText(leaseMaps.get(i).get("STATUS"));
                                c3.setLeaseAmount(leaseMaps.get(i).get("LEASE_AMT"));
                                c3.setOutstanding(leaseMaps.get(i).get("LEASE_AMT"));
                                Double leaseNo = Double.parseDouble(leaseMaps.get(i)
                                        .get("RECNNR").toString().trim());

                                c3.setContractNumber(stripLeadingZeros(
                                        leaseMaps.get(i).get("RECNNR").toString().trim()));

                                c3.setSgenNumber(leaseMaps.get(i).get("SGENR"));
                                c3.setUnitNo(leaseMaps.get(i).get("UNIT_NO"));
                                c3.setContractType(leaseMaps.get(i).get("XMBEZ"));
                                c3.setDuration(leaseMaps.get(i).get("DURATION"));

                                strDate = leaseMaps.get(i).get("ENDATE");
                                dateSplit = strDate.split("-");
                                strDate = dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0];
                                c3.setEndDate(strDate);
                                c3.setAmountDue(leaseMaps.get(i).get("LEASE_AMT"));
                                c3.setBuildingNumber(leaseMaps.get(i).get("BUKRS"));
                                c3.setStatusIcon(leaseMaps.get(i).get("STATUS_ICON"));
                                c3.setStartDate(leaseMaps.get(i).get("STDATE"));
                                c3.setPenaltyAmount(leaseMaps.get(i).get("TER_PENTY_AMT"));
                                c3.setFinanceAmount(leaseMaps.get(i).get("TER_FIN_AMT"));
                                c3.setUnusedAmount(leaseMaps.get(i).get("TER_UNUSED_AMT"));
                                c3.setOpenAmount(leaseMaps.get(i).get("TER_OPN_AMT"));
                                c3.setSortBy(leaseMaps.get(i).get("SORTBY"));
                                c3.setObjectId(leaseMaps.get(i).get("OBJECT_ID"));
                                c3.setInstallments(leaseMaps.get(i).get("INSTALLMENTS"));
                                c3.setVacatingDate(leaseMaps.get(i).get("VACATING_DATE"));
                                c3.setButtonPay(leaseMaps.get(i).get("BUTTON_PAY"));
                                c3.setButtonRenew(leaseMaps.get(i).get("BUTTON_RWN"));
                                c3.setButtonTerminate(leaseMaps.get(i).get("BUTTON_TER"));
                                c3.setRenewFlag(leaseMaps.get(i).get("NO_RENEW_X"));
                                c3.setRenewText(leaseMaps.get(i).get("NO_RENEW_TEXT"));
                                c3.setTerminateFlag(leaseMaps.get(i).get("NO_TERNT_X"));
                                c3.setTerminateText(leaseMaps.get(i).get("NO_TERNT_TEXT"));
                                c3.setRuaddFlag(leaseMaps.get(i).get("NO_RUADD_X"));
                                c3.setRuaddText(leaseMaps.get(i).get("NO_RUADD_TEXT"));
                                c3.setGoPayFlag(leaseMaps.get(i).get("NO_GOPAY_X"));
                                c3.setGoPayText(leaseMaps.get(i).get("NO_GOPAY_TEXT"));
                                c3.setSelect(leaseMaps.get(i).get("SELECT"));
                                pendingContracts.add(c3);

                                pendingTotal = pendingTotal + Double.parseDouble(leaseMaps.get(i).get("LEASE_AMT"));
                            }
                        }

                        // Sums the three bucket totals. For example, 1000 active plus 2500.5
                        // pending reads "Total: AED  3,500.50".
                        double totalAmount = activeTotal + inactiveTotal + pendingTotal;
                        totalContractText.setText("Total: AED  " + amountFormat.format(totalAmount));

                        // Only leases in the three buckets are counted, so the count can be lower
                        // than the number of Lease elements.
                        int totalCount = activeCount + inactiveCount + pendingCount;
                        totalSummaryText.setText("Total:  " + String.valueOf(totalCount));

                        // Groups are added as Inactive, Pending, then Active, and only when
                        // non-empty. With no pending leases, index 0 is Inactive and index 1 is
                        // Active.
                        if (inactiveCount != 0) {
                            groupTitles.add("Inactive Contracts (" + inactiveCount + ")");
                            groupedContracts.add(inactiveContracts);
                        }
                        if (pendingCount != 0) {
                            groupTitles.add("Pending Renewal (" + pendingCount + ")");
                            groupedContracts.add(pendingContracts);
                        }
                        if (activeCount != 0) {
                            groupTitles.add("Active Contracts (" + activeCount + ")");
                            groupedContracts.add(activeContracts);
                        }


                        // The adapter is created only after the lists are complete. Its
                        // constructor also clears any selection left over.
                        ContractListAdapter adapter = new ContractListAdapter();
                        contractList.setAdapter(adapter);
                        noContractsText.setVisibility(View.GONE);
                    } else {
                        // The call succeeded but returned no Lease elements, so the list is hidden
                        // in favor of the no-contracts text.
                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Contracts@Server connection failed, please try again.", false);
                        contractList.setVisibility(View.GONE);
                        noContractsText.setVisibility(View.VISIBLE);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Contracts@Unable to connect the server.Please try again after some time.", false);
                    contractList.setVisibility(View.GONE);
                    noContractsText.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                leaseDialog = new ProgressDialog(ContractScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                leaseDialog = new ProgressDialog(ContractScreenActivity.this);
            }
            leaseDialog.setMessage("" + getString(R.string.plzWait));
            leaseDialog.setCancelable(false);
            leaseDialog.show();
            // Clears the raw maps and the group list before the call. The per-status lists and
            // counters are not reset here.
            leaseMaps.clear();
            groupedContracts.clear();
            response = "";
        }
    }

    /**
     * Fetches the tenant's button-visibility settings from the BPList reply. onPostExecute copies
     * the renewal, termination, ancillary and payment values into the activity's flag fields.
     */
    public class BpListTask extends AsyncTask<Void, Void, Object> {
        String result;
        NodeList nl;

        @Override
        protected Object doInBackground(Void... args) {
            String strOperation;

            try {
                // The request body is built by wrapping the partner element in an element named
                // after the operation, within the service namespace.
                strOperation = "GetSPFM_BTN_VIS";

                String strRequest = "<sPartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</sPartnerID>";
                String strAuth = "<Username>" + loginPrefs.getString("USERNAME", "") + "</Username>" + "<Password>" + loginPrefs.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</PartnerID>";
                strRequest = "<" + strOperation + " xmlns=\"http://tempuri.org/\">" + strRequest + "</" + strOperation + ">";

                String unEncryResponse = WebServiceUtils.invokeSoapService(strAuth, strRequest, ContractScreenActivity.this);
                result = unEncryResponse;
                if (!unEncryResponse.equals("251")) {
                    String responseXML = unEncryResponse;
                    XmlParser xmlparser = new XmlParser();
                    Document doc = xmlparser.parseXml(responseXML);
                    nl = doc.getElementsByTagName("BPList");
                    // A single map is created before the loop. Each BPList element overwrites the
                    // same keys, and that same map object is added once per element, so every
                    // entry holds the last element's values.
                    HashMap<String, String> map = new HashMap<>();
                    if (this.nl.getLength() != 0) {
                        for (int i = 0; i < this.nl.getLength(); i++) {
                            Element e = (Element) this.nl.item(i);
                            map.put("ANCILLARY_UNIT",
                                    xmlparser.getChildText(e, "ANCILLARY_UNIT"));
                            map.put("RENEWAL", xmlparser.getChildText(e, "RENEWAL"));
                            map.put("TERMINATION",
                                    xmlparser.getChildText(e, "TERMINATION"));
                            map.put("MAKE_PAYMENT",
                                    xmlparser.getChildText(e, "MAKE_PAYMENT"));
                            map.put("TYPE", xmlparser.getChildText(e, "TYPE"));
                            map.put("NOC", xmlparser.getChildText(e, "NOC"));
                            map.put("CREATE_SUB_LEASE",
                                    xmlparser.getChildText(e, "CREATE_SUB_LEASE"));
                            // Both the key and the tag carry a trailing space. Any lookup of this
                            // entry must use the same spelling.
                            map.put("RENEW_SUB_LEASE ",
                                    xmlparser.getChildText(e, "RENEW_SUB_LEASE "));
                            map.put("TERM_SUB_LEASE",
                                    xmlparser.getChildText(e, "TERM_SUB_LEASE"));
                            map.put("CHQ_REPALCEMENT",
                                    xmlparser.getChildText(e, "CHQ_REPALCEMENT"));
                            map.put("PAY_SUB_LEASE",
                                    xmlparser.getChildText(e, "PAY_SUB_LEASE"));
                            map.put("MODIFY_SI",
                                    xmlparser.getChildText(e, "MODIFY_SI"));
                            bpEntries.add(map);
                        }
                    }
                }
            } catch (Exception ex) {
                result = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object res) {
            if (result.equals("251")) {
                SessionExpiredHandler.handleSessionExpired(ContractScreenActivity.this);
            } else {
                if (result.length() != 0) {
                    // The loop leaves the flags set from the last entry in bpEntries.
                    for (int i = 0; i < bpEntries.size(); i++) {
                        renewalFlag = bpEntries.get(i).get("RENEWAL");
                        terminationFlag = bpEntries.get(i).get("TERMINATION");
                        ancillaryFlag = bpEntries.get(i).get("ANCILLARY_UNIT");
                        makePaymentFlag = bpEntries.get(i).get("MAKE_PAYMENT");
                    }
                } else {
                    TouchIdDialogs.showFinishDialog(ContractScreenActivity.this, "Contracts@Unable to connect the server.Please try again after some time.", false);
                }
            }

            // The progress dialog is dismissed whatever the outcome, including the session-expired
            // path.
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(ContractScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(ContractScreenActivity.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Emptying bpEntries before the call keeps an earlier run's entries from mixing into
            // the flags.
            bpEntries.clear();

            result = "";
        }
    }

    /**
     * Adapter over groupTitles and groupedContracts. Each child row shows a contract with its
     * checkbox, details button and action layouts, and the row's listeners update the shared
     * selection state.
     */
    private class ContractListAdapter extends BaseExpandableListAdapter {
        LayoutInflater inflater;

        /**
         * Creating the adapter resets the selection, because positions from an earlier list would
         * no longer match its rows.
         */
        ContractListAdapter() {
            inflater = LayoutInflater.from(ContractScreenActivity.this);

            selectedPositions.clear();
            checkedStates.clear();
        }

        @Override
        public int getChildrenCount(int i) {
            // Child count comes from the contract list at the same group index as the title.
            return groupedContracts.get(i).size();
        }

        @Override
        public Object getChild(int groupPos, int childPos) {
            return groupedContracts.get(groupPos).get(childPos);
        }

        @Override
        public long getChildId(int i, int i1) {
            // Every child and group reports id 0, and hasStableIds returns false, so the list does
            // not rely on ids.
            return 0;
        }

        @Override
        public View getChildView(int groupPos, final int childPos,
                                 boolean expanded, View view, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing the recycled view. Each
            // redraw therefore rebinds all listeners and restores the tick from checkedStates.
            view = inflater.inflate(R.layout.contracts_inflater_phase2, parent,
                    false);

            final TextView contractNumber = view
                    .findViewById(R.id.contractnumber);

            TextView buildingNumber = view
                    .findViewById(R.id.buildingnumber);
            TextView contractType = view
                    .findViewById(R.id.contracttype);
            TextView contractDuration = view
                    .findViewById(R.id.contractduration);
            TextView currentOutstanding = view
                    .findViewById(R.id.currentoutstanding);
            LinearLayout topLayout = view
                    .findViewById(R.id.inflater_top_layout);
            TextView contNumTitle = view
                    .findViewById(R.id.contractnumber_label_tv);
            TextView detailsBtn = view
                    .findViewById(R.id.details_btn);

            contractNumber.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            buildingNumber.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            contractType.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            contractDuration.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            currentOutstanding.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            contNumTitle.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            detailsBtn.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            TextView buildingNumTitle = view
                    .findViewById(R.id.buildingnumber_label);
            TextView contTypeTitle = view
                    .findViewById(R.id.contracttype_label);
            TextView contDurTitle = view
                    .findViewById(R.id.contractduration_label);
            TextView currOutTitle = view
                    .findViewById(R.id.currentoutstanding_label_1);
            TextView currOutTitle_2 = view
                    .findViewById(R.id.currentoutstanding_label_2);

            buildingNumTitle.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            contTypeTitle.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            contDurTitle.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            currOutTitle.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            currOutTitle_2.setTypeface(WebServiceUtils.loadAkrobatFont(ContractScreenActivity.this, "akrobat_bold"));

            final LinearLayout renewLayout = view
                    .findViewById(R.id.renewal_layout);
            final LinearLayout terminationLayout = view
                    .findViewById(R.id.termination_lLayout);
            final LinearLayout paymentLayout = view
                    .findViewById(R.id.payment_layout);
            final LinearLayout ancillaryLayout = view
                    .findViewById(R.id.ancillary_layout);
            final ImageView checkButton = view
                    .findViewById(R.id.state_checkview);

            // Child position is kept as the view id to identify the selected contract
            checkButton.setId(childPos);
            // Tag 0 means unticked and 1 means ticked. The click handler compares the tag's string
            // form with "0" to decide which way to toggle.
            checkButton.setTag(0);
            view.setTag(childPos);
            detailsBtn.setId(childPos);


            // The top layout appears only on the first row of each group, acting as a per-group
            // header strip.
            if (childPos == 0) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }

            // Each action layout is shown only when its BpListTask flag equals "X". A flag that is
            // null because that task has not finished keeps the layout hidden.
            if (renewalFlag != null && renewalFlag.equals("X")) {
                renewLayout.setVisibility(View.VISIBLE);
            } else {
                renewLayout.setVisibility(View.GONE);
            }
            if (terminationFlag != null && terminationFlag.equals("X")) {
                terminationLayout.setVisibility(View.VISIBLE);
            } else {
                terminationLayout.setVisibility(View.GONE);
            }
            if (ancillaryFlag != null && ancillaryFlag.equals("X")) {
                ancillaryLayout.setVisibility(View.VISIBLE);
            } else {
                ancillaryLayout.setVisibility(View.GONE);
            }
            if (makePaymentFlag != null && makePaymentFlag.equals("X")) {
                paymentLayout.setVisibility(View.VISIBLE);
            } else {
                paymentLayout.setVisibility(View.GONE);
            }

            contractNumber.setText(groupedContracts.get(groupPos).get(childPos).getContractNumber());
            // Joins the building and unit values with a hyphen, so building "100" and unit "7"
            // show as "100-7".
            buildingNumber.setText(groupedContracts.get(groupPos).get(childPos).getBuildingNumber() + "-"
                    + groupedContracts.get(groupPos).get(childPos).getUnitNo());

            contractType.setText(groupedContracts.get(groupPos).get(childPos).getContractType());
            contractDuration.setText(groupedContracts.get(groupPos).get(childPos).getDuration());

            // The outstanding value is the LEASE_AMT set in LeaseListTask, shown through
            // amountFormat. For example, "2500.5" becomes "2,500.50".
            String outstandingAmount;
            if (groupedContracts.get(groupPos).get(childPos).getOutstanding().equals("") &&
                    groupedContracts.get(groupPos).get(childPos).getOutstanding() == null)
                outstandingAmount = groupedContracts.get(groupPos).get(childPos).getOutstanding();
            else
                outstandingAmount = amountFormat.format
                        (Double.parseDouble(groupedContracts.get(groupPos).get(childPos).getOutstanding()));
            currentOutstanding.setText(outstandingAmount);

            // A group's state array is created the first time one of its rows is drawn. Later
            // redraws read the stored tick for this child position.
            if (checkedStates.containsKey(groupPos)) {
                boolean getChecked[] = checkedStates.get(groupPos);
                if (getChecked[childPos]) {
                    checkButton.setImageResource(R.drawable.check_box_with_tick);
                    checkButton.setTag(1);
                } else {
                    checkButton.setImageResource(R.drawable.check_box);
                    checkButton.setTag(0);
                }

            } else {
                boolean getChecked[] = new boolean[this.getChildrenCount(groupPos)];
                checkedStates.put(groupPos, getChecked);
                checkButton.setImageResource(R.drawable.check_box);
                checkButton.setTag(0);

            }


            // Ticking adds the child position, re-sorts and increments the count. Unticking
            // removes the position by value. For example, ticking 2 then 0 gives [0, 2], and
            // unticking 2 finds index 1, leaving [0].
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickStart(v);
                    try {
                        if (checkButton.getTag().toString().equals("0")) {
                            checkButton.setTag(1);
                            checkButton.setImageResource(R.drawable.check_box_with_tick);
                            int id = checkButton.getId();

                            // Because the list is re-sorted after each tap, the first entry is the
                            // lowest ticked position, which the single-contract actions use.
                            selectedPositions.add(checkButton.getId());
                            Collections.sort(selectedPositions);
                            selectedCount++;
                            // The stored array is updated in place, so a redrawn row shows the
                            // same tick.
                            boolean change[] = checkedStates.get(groupPos);
                            change[childPos] = true;
                            checkedStates.put(groupPos, change);
                        } else {
                            checkButton.setTag(0);
                            checkButton.setImageResource(R.drawable.checktick);
                            selectedPositions.remove(selectedPositions.indexOf(checkButton.getId()));
                            Collections.sort(selectedPositions);
                            selectedCount--;
                            boolean change[] = checkedStates.get(groupPos);
                            change[childPos] = false;
                            checkedStates.put(groupPos, change);
                        }
                    } finally {

                        ClickTracker.onClickEnd();
                    }

                }
            });

            // Opens ContractDetailsScreenActivity with the row's stripped contract number. If the
            // session had expired, the tap only clears that flag and returns.
            detailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickStart(v)
                    ;try{


                    if (SessionManager.sessionExpired) {
                        SessionManager.sessionExpired = false;
                        return;
                    }

                    int id = detailsBtn.getId();

                    Intent intent = new Intent(ContractScreenActivity.this, ContractDetailsScreenActivity.class);
                    intent.putExtra("ContractID", groupedContracts.get(groupPos).get(id).getContractNumber());
                    startActivity(intent);
                }finally{

                    ClickTracker.onClickEnd()
                    ;}}
            });

            // Renewal needs exactly one ticked contract. It continues only when that contract's
            // renew flag is empty; otherwise the contract's renew text is shown as the reason.
            renewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickStart(v)
                    ;try{



                    if (selectedCount == 0) {
                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Renewal@Please select a Contract to proceed.", false);
                    } else {
                        if (selectedCount > 1) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Renewal@Multi contracts not allowed for Renewal.", false);
                        } else {
                            if (selectedPositions.size() != 0 && groupedContracts.size() != 0) {
                                selectedGroup = groupPos;
                                String strRenewFlag = groupedContracts.get(selectedGroup).get(selectedPositions.get(0)).getRenewFlag();
                                String strNoRenewAlertTxt = leaseMaps.get(selectedPositions.get(0)).get("NO_RENEW_TEXT");
                                String strRenewText = groupedContracts.get(groupPos).get(selectedPositions.get(0)).getRenewText();
                                // An empty flag means renewal is allowed. With a network,
                                // CheckTransactionTask first checks for a pending transaction, and
                                // its result arrives in onTransactionChecked.
                                if (strRenewFlag.equals("")) {
                                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                                    if (activeNetwork != null && activeNetwork.isConnected()) {
                                        if (selectedPositions.size() != 0 && groupedContracts.size() != 0) {
                                            String contractNo = groupedContracts.get(selectedGroup).get((int) selectedPositions.get(0)).getContractNumber();
                                            // Set before starting the check, so the callback
                                            // recognizes this as a renewal and starts RenewalTask.
                                            pendingAction = "RenewalPayment";
                                            // The contract number is prefixed with eight zeros, so
                                            // "123" is sent as "00000000123" along with the
                                            // "PM_RNW" type and the tenant number.
                                            new CheckTransactionTask(ContractScreenActivity.this, "GET", new ArrayList<>()).execute((loginPrefs.getString("TENANTNUMBER", ""))
                                                    , "00000000" + contractNo, "PM_RNW", "");

                                        }
                                    } else {
                                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Renewal@NetworkConnection not available.", false);
                                        return;
                                    }
                                } else {
                                    TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Renewal@" + strRenewText, false);
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }finally{

                    ClickTracker.onClickEnd()
                    ;}}
            });

            // Termination is refused when more than one contract is ticked. For a single ticked
            // contract, an empty terminate flag starts TerminationTask; otherwise that contract's
            // terminate text is shown.
            terminationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickStart(v)
                    ;try{



                    if (selectedCount == 0) {
                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Termination@Please select a Contract to proceed.", false);
                        return;
                    } else {
                        if (selectedCount > 1 && selectedPositions.size() >= 2) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Termination@Multi contracts not allowed for termination.", false);
                            return;
                        } else {
                            if (selectedPositions.size() != 0 && groupedContracts.size() != 0) {

                                String strTerminateFlag = "", strTerminateText = "", strContract = "";
                                selectedGroup = groupPos;
                                // The first selected contract that cannot be terminated decides the message
                                for (int index = 0; index < selectedPositions.size(); index++) {
                                    // These two calls only read the values, and the condition
                                    // below reads them again. Because the list is sorted, the
                                    // lowest ticked position with a non-empty flag is found first.
                                    groupedContracts.get(groupPos).get(selectedPositions.get(index)).getTerminateFlag();
                                    groupedContracts.get(groupPos).get(selectedPositions.get(index)).getTerminateText();
                                    if (groupedContracts.get(groupPos).get(selectedPositions.get(index)).getTerminateFlag().equals("")) {
                                        continue;
                                    } else {
                                        strTerminateFlag = groupedContracts.get(groupPos).get(selectedPositions.get(index)).getTerminateFlag();
                                        strTerminateText = groupedContracts.get(groupPos).get(selectedPositions.get(index)).getTerminateText();
                                        strContract = groupedContracts.get(groupPos).get(selectedPositions.get(index)).getContractNumber();
                                        break;
                                    }
                                }

                                // With no blocking flag and a connected network, TerminationTask
                                // sends every entry in selectedPositions for this group.
                                if (strTerminateFlag.equals("")) {
                                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                                    if (activeNetwork != null && activeNetwork.isConnected()) {
                                        new TerminationTask().execute();
                                    } else {
                                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Termination@NetworkConnection not available.", false);
                                        return;
                                    }
                                } else {
                                    TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Termination@" + strTerminateText, false);
                                    return;
                                }
                            }
                            return;
                        }
                    }
            }finally{

                    ClickTracker.onClickEnd()
                    ;}}
            });

            // Payment allows several ticked contracts. The first one with a non-empty GoPay flag
            // blocks with its text; otherwise the lease amounts decide whether the payment screen
            // opens.
            paymentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickStart(v)
                    ;try{


                    if (selectedCount == 0) {
                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Make Payment@Please select a Contract to proceed.", false);
                        return;
                    } else {
                        if (selectedPositions.size() != 0 && groupedContracts.size() != 0) {
                            double amount = 0;
                            String strGoPayFlag = "", strGoPayText = "", strContract = "";
                            selectedGroup = groupPos;
                            // Scans in ascending position order and stops at the first contract
                            // whose GoPay flag is not empty.
                            for (int index = 0; index < selectedPositions.size(); index++) {
                                if (groupedContracts.get(groupPos).get(selectedPositions.get(index)).getGoPayFlag().equals("")) {
                                    continue;
                                } else {
                                    strGoPayFlag = groupedContracts.get(groupPos).get(selectedPositions.get(index)).getGoPayFlag();
                                    strGoPayText = groupedContracts.get(groupPos).get(selectedPositions.get(index)).getGoPayText();
                                    break;
                                }
                            }

                            if (strGoPayFlag.equals("")) {
                                // Stops at the first amount at or below zero. Otherwise amount
                                // ends as the last contract's value. For example, amounts 500, 0,
                                // 300 stop at 0 and show the message, while 500, 300 end at 300
                                // and open the payment screen.
                                for (int index = 0; index < selectedPositions.size(); index++) {
                                    if (Double.valueOf(groupedContracts.get(groupPos).get(selectedPositions.get(index)).getLeaseAmount()) <= 0) {
                                        amount = Double.valueOf(groupedContracts.get(groupPos).get(selectedPositions.get(index)).getLeaseAmount());
                                        strContract = groupedContracts.get(groupPos).get(selectedPositions.get(index)).getContractNumber();
                                        break;
                                    } else {
                                        amount = Double.valueOf(groupedContracts.get(groupPos).get(selectedPositions.get(index)).getLeaseAmount());
                                    }
                                }
                                if (amount > 0) {
                                    // MakePaymentScreenActivity gets no extras here, only
                                    // CLEAR_TOP.
                                    Intent intent = new Intent(ContractScreenActivity.this, MakePaymentScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Make Payment@There is no outstanding amount on the selected contract. Please deselect.", false);
                                    return;
                                }
                            } else {
                                TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Make Payment@" + strGoPayText, false);
                                return;
                            }
                        }
                        return;
                    }
            }finally{

                    ClickTracker.onClickEnd()
                    ;}}
            });

            // Ancillary needs exactly one ticked contract whose RUADD flag is empty. It then
            // starts AncillaryUnitsTask if a network is connected; otherwise the RUADD text or a
            // network message is shown.
            ancillaryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTracker.onClickStart(v)
                    ;try{



                    if (selectedCount == 0) {
                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Ancillary@Please select a Contract to proceed.", false);
                    } else {
                        if (selectedCount > 1) {
                            TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Ancillary@Multi contracts not allowed for Ancillary.", false);
                        } else {
                            if (selectedPositions.size() != 0 && groupedContracts.size() != 0) {

                                selectedGroup = groupPos;
                                // Reads the flag and text from the first ticked position in the
                                // group whose button was tapped.
                                String strAncillaryFlag = groupedContracts.get(selectedGroup).get(selectedPositions.get(0)).getRuaddFlag();
                                String strAncillaryText = groupedContracts.get(groupPos).get(selectedPositions.get(0)).getRuaddText();
                                if (strAncillaryFlag.equals("")) {
                                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                                    if (activeNetwork != null && activeNetwork.isConnected()) {
                                        new AncillaryUnitsTask().execute();
                                    } else {
                                        TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Ancillary@NetworkConnection not available.", false);
                                        return;
                                    }
                                } else {
                                    TouchIdDialogs.showDismissDialog(ContractScreenActivity.this, "Ancillary@" + strAncillaryText, false);
                                    return;
                                }
                            }
                            return;
                        }
                    }
            }finally{

                    ClickTracker.onClickEnd()
                    ;}}
            });
            // Returns the freshly inflated row with every listener bound to this group and child
            // position.
            return view;
        }

        @Override
        public Object getGroup(int i) {
            // Groups are represented by their title strings, in the same order as
            // groupedContracts.
            return groupTitles.get(i);
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // Group rows are inflated fresh each time and only show the title text.
            view = inflater.inflate(R.layout.contracts_parent_inflater_phase2, viewGroup, false);

            TextView name = view.findViewById(R.id.name);
            name.setText(groupTitles.get(i));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable as list items. Taps are handled only by the checkbox,
            // details button and action layouts inside each row.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

}
