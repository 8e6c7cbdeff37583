/*
 * Drives the contract-renewal verification screen. onCreate reads the contract picked on
 * ContractScreenActivity through its static fields, wires the bottom navigation, and starts
 * RenewalDataTask when a network is connected. The task makes two SOAP calls, one for registered
 * and branch addresses and one for the lease figures, and parses the XML into instance fields and
 * static lists. onPostExecute then shows these as US-formatted amounts. The user picks an address
 * type, an installment count and fee or tax breakdowns through managed dialogs 101 to 105, which
 * read what the task stored. Next saves the chosen address to shared preferences and opens
 * RenewalPaymentPlanActivity.
 */
package com.braleria.booking.payments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.ContractItem;

import app.http.state.ClickTracker;
import app.analytics.session.AnalyticsTracker;

import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.MultiValueMap;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that is its own click listener: the Next, address, branch, installment, fee, tax, map
 * and profile-details views all register this instance, and onClick tells them apart by comparing
 * view references. Data arrives asynchronously through the inner RenewalDataTask, so any field the
 * dialogs or onClick read may still be empty if the user taps before the task finishes.
 */
public class RenewalVerifyInfoActivity extends AppCompatActivity implements OnClickListener
{
	/**
	 * Static, so it holds the footer of whichever instance ran onCreate last; onResume makes it
	 * visible again each time this screen returns to the foreground.
	 */
	public static LinearLayout footerLayout;
	protected Toolbar toolbar;
	NumberFormat amountFormat;
    /**
     * Names of the two SOAP operations; onCreate prefixes each with the tempuri.org namespace to
     * form an action string, while the request bodies in doInBackground spell the element names
     * out directly.
     */
    public String addressMethod = "GetSPFM_RFC_COMM_ADDRESS_GET", leaseMethod = "GetSPFM_PM_Lease_Renewal";
    PreferenceHelper loginPreferences;
    String tenantNumber;
    Button addressSelectButton, branchSelectButton, installmentsButton, renewalNextButton;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute; it is non-cancelable, so
     * it blocks the screen for the whole duration of both SOAP calls.
     */
    ProgressDialog progressDialog;
    Dialog addressDialog, branchDialog, installmentDialog, feeDetailsDialog, taxDetailsDialog;
    TextView nameLabel, nameValue, address1Value, address2Value, cityValue, poBoxValue, phoneValue, workingHoursText, contractNoText, contractDurationText, totalLeaseText, totalFeeLabel, totalFeeText, totalTaxLabel, totalFeeTaxText, locationMapLink, outstandingText, discountText, totalAmountText, contractsText, profileDetailsButton, renewContractText;
    EditText nameEdit, address1Edit, address2Edit, cityEdit, poBoxEdit, phoneEdit;
    TableLayout registeredAddressTable, newAddressTable, contractsTable;
    LinearLayout contractsLayout,mainLayout;
    TableRow contractDurationRow;
    Object branchResponse, leaseResponse;
    /**
     * Lease figures kept as raw server text from the RenewalData element; an empty string means
     * the element or child was absent, and onPostExecute parses only the non-empty ones with
     * Double.parseDouble before formatting.
     */
    String leaseAmount = "", leaseFee = "", outstandingAmount = "", totalAmount = "", receiptNumber = "", duration = "", discount = "", totalTax = "";
    /**
     * Registered communication address read from the CommAdress element; when several CommAdress
     * elements arrive, each overwrites these fields, so the last one in document order is kept.
     */
    String addressType = "", branchCode = "", ownerName = "", ownerAddress1 = "", ownerAddress2 = "", ownerCity = "", ownerPostalCode = "", ownerPhone = "", ownerWorkingHoursValue = "", ownerLocationMap = "";
    /**
     * Filled only when Next is tapped, from whichever source matches the current address selection
     * (owner fields, the edit boxes, or the branch labels), and then written to the
     * RENEWAL_VERIFYINFO_DETAILS preferences.
     */
    String chosenAddressType = "", chosenBranchCode = "", chosenName = "", chosenAddress1 = "", chosenAddress2 = "", chosenCity = "", chosenPostalCode = "", chosenPhone = "", chosenWorkingHours = "", chosenLocationMap = "";
    /**
     * The three branch fields come from positions 7, 8 and 9 of the picked branch's list in
     * branchAddresses and are set by the Done handlers of dialogs 101 and 102. The fee fields hold
     * the first value of specific fee keys after onPostExecute.
     */
    String branchAddressType = "", branchBranchCode = "", branchLocationMap = "", knowledgeDirham, ejariFee, showContractRows, tempText;
    /**
     * Static lists shared by every instance of this activity; onCreate empties all of them, and
     * onPreExecute empties the ones the task refills, so rows from an earlier visit or an earlier
     * run do not get appended to.
     */
    static ArrayList<HashMap<String, String>> branchList = new ArrayList<>(),
            addressList = new ArrayList<>(), paymentList = new ArrayList<>(),
            leaseConditionList = new ArrayList<>(), leaseConditionRows = new ArrayList<>(),
            rentalUnitList = new ArrayList<>(), contractFeeList = new ArrayList<>(),
            contractPaymentList = new ArrayList<>(), returnMessageList = new ArrayList<>(),
            contractTaxList = new ArrayList<>();
    /**
     * branchAddresses maps a branch NAME to a ten-entry list in the fixed order NAME, ADDRESS1,
     * ADDRESS2, CITY, POSTAL_CODE, PHONE_NO, WORKING_HOURS, LOCATION_MAP_UR, ADDRESS_TYPE,
     * BRANCH_CODE, which the dialogs read by index. feeDetails and taxDetails map each KEY to its
     * VALUE entries, and the breakdown dialogs show only the first.
     */
    MultiValueMap branchAddresses = new MultiValueMap(), feeDetails = new MultiValueMap(), taxDetails = new MultiValueMap();
    /**
     * Backing lists for the single-choice dialogs; addressTypeOptions and installmentOptions are
     * seeded in onCreate, branchNameOptions is appended in onPostExecute, and ancillaryNames
     * counts units flagged as ancillary.
     */
    List<String> addressTypeOptions = new ArrayList<>(), branchNameOptions = new ArrayList<>(), installmentOptions = new ArrayList<>(), ancillaryNames = new ArrayList<>();
    /**
     * Default count sent as INSTALLNUMBER; it must agree with selectedInstallmentIndex below,
     * because installmentOptions is ["1","2","4"] and index 2 is "4".
     */
    String installmentCount = "4";
    /**
     * Checked rows the three selection dialogs restore on open; each changes on a row tap, but is
     * applied to the button text only when Done is pressed.
     */
    int selectedAddressIndex = 0, selectedBranchIndex = 0, selectedInstallmentIndex = 2;
    /**
     * Raw contract number of the first selected contract, sent unchanged as sContract in the lease
     * request; it stays empty when no contract was selected.
     */
    String contractNumber = "";
    ArrayList<Integer> contractIds = new ArrayList<>();
    List<List<ContractItem>> contractGroups = new ArrayList<>();
    int contractIndex;
    TextView headerText;
    TextView address1Label;
    TextView address2Label;
    TextView cityLabel;
    TextView poBoxLabel;
    TextView phoneEditLabel;
    TextView nameEditLabel;
    TextView address1EditLabel;
    TextView address2EditLabel;
    TextView cityEditLabel;
    TextView poBoxEditLabel;
    TextView contractNoLabel;
    TextView contractDurationLabel;
    TextView totalLeaseLabel;
    TextView totalLeaseLabel1;


    TextView totalFeeCaption;
    TextView totalFeeValueLabel;
    TextView totalFeeTaxLabel;
    TextView outstandingLabel;
    TextView outstandingLabel1;
    TextView discountLabel;
    TextView discountLabel1;
    TextView totalAmountLabel;
    TextView totalAmountLabel1;
    /**
     * Tracks whether the contract details block is expanded; onPostExecute collapses it, which
     * matches the initial false, and each tap on profileDetailsButton flips it.
     */
    boolean contractsVisible = false;

    // feedback and live chat menu
    LinearLayout feedbackImageLayout, feedbackTextLayout, liveChatImageLayout, liveChatTextLayout;
    SharedPreferences feedbackPrefs;
    /**
     * The survey and live-chat path values are handed to the WebServiceUtils popups; the two
     * status values decide whether each menu entry is visible.
     */
    String surveyPath, liveChatPath = "", surveyStatus, liveChatStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflates the layout before any findViewById call below; the window is then forced
        // fullscreen so the status bar is hidden on this screen.
        setContentView(R.layout.renewal_verify_info_layout_phase2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView swipeBtn = (ImageView)findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout)findViewById(R.id.footerLayoutId);
        mainLayout = (LinearLayout)findViewById(R.id.ll_RenewalVeryfiInfoscreen_mainlayout);
        // Feedback and live-chat settings come from the feedback_Prefs file, with an empty string
        // when a key has never been written.
        feedbackPrefs = getSharedPreferences("feedback_Prefs",MODE_PRIVATE);
        surveyStatus = feedbackPrefs.getString("SurveyStatus","");
        String  surveyMsg = feedbackPrefs.getString("SurveyMsg","");
        surveyPath = feedbackPrefs.getString("SurveyPath","");
        String  surveyCrm = getIntent().getStringExtra("Survey");

        feedbackImageLayout = (LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_textview);
        // Only the exact value "0" hides the feedback entry; any other value, including a missing
        // key read as "", leaves it visible.
        if(surveyStatus!=null && surveyStatus.equals("0"))
        {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        }else
        {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        // Every click handler in this class brackets its work with ClickTracker begin/end inside
        // try/finally, so the end call still runs when the body returns early or throws.
        feedbackImageLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.beginClick(v);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout, RenewalVerifyInfoActivity.this, surveyPath);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        feedbackPrefs = getSharedPreferences("feedback_Prefs",MODE_PRIVATE);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus","");
        String  liveChatMsg = feedbackPrefs.getString("LiveChatMsg","");
        liveChatPath = feedbackPrefs.getString("LiveChatPath","");

        liveChatImageLayout = (LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // Because && binds tighter than ||, live chat is hidden when the status is "0" or empty,
        // so a missing LiveChatStatus key hides it, unlike the survey entry above.
        if(liveChatStatus!=null && liveChatStatus.equals("0") || liveChatStatus.equals(""))
        {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        }else
        {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }


        liveChatImageLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.beginClick(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout,RenewalVerifyInfoActivity.this,liveChatPath);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        // The four navigation targets (transactions, property search, service requests, profile)
        // are each bound twice, to the layout and to its icon, so a tap on either opens the same
        // screen.
        LinearLayout accountLayout = (LinearLayout)findViewById(R.id.accountBtnLayout);
        accountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent accountIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    // CLEAR_TOP makes Android reuse an existing instance of the target in the back
                    // stack and finish the activities above it, instead of stacking a new copy on
                    // top.
                    accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    accountIntent.putExtra("login", "yes");
                    startActivity(accountIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        ImageView accountImage =(ImageView)findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent accountIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    accountIntent.putExtra("login", "yes");
                    startActivity(accountIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        LinearLayout searchLayout = (LinearLayout)findViewById(R.id.searchBtnLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent accountIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);

                    accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen receives a different login extra from the other three
                    // targets; the exact text is passed through as it stands.
                    accountIntent.putExtra("login", "yes@FindPropert");
                    startActivity(accountIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        ImageView searchImage =(ImageView)findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent accountIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);

                    accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    accountIntent.putExtra("login", "yes@FindPropert");
                    startActivity(accountIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });


        LinearLayout eServiceLayout = (LinearLayout)findViewById(R.id.eService_BtnLayout);
        eServiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent serviceIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    serviceIntent.putExtra("login", "yes");
                    startActivity(serviceIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        ImageView eServiceImage =(ImageView)findViewById(R.id.eService_Image);
        eServiceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent serviceIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    serviceIntent.putExtra("login", "yes");
                    startActivity(serviceIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        LinearLayout profileLayout = (LinearLayout)findViewById(R.id.profileBtnLayout);
        profileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent profileIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    profileIntent.putExtra("login", "yes");
                    startActivity(profileIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });
        ImageView profileImage =(ImageView)findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.beginClick(view);
                try {
                    Intent profileIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    profileIntent.putExtra("login", "yes");
                    startActivity(profileIntent);
                } finally {
                    ClickTracker.endClick();
                }
            }
        });

        // Clears any expired flag carried over from another screen; every handler here returns
        // early while the flag is set, so a stale true would swallow the first tap.
        SessionManager.sessionExpired = false;
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title text comes from the separate toollbar_title view rather than the action bar, and
        // the up arrow is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView toolBarTitle = (TextView)findViewById(R.id.toollbar_title);
        toolBarTitle.setText(R.string.contracts_renewal);

        // The tenant number read here is sent as sPartnerID in both SOAP bodies; USERNAME,
        // PASSWORD and TENANTNUMBER are read again from the same preferences when the headers are
        // built.
        loginPreferences = PreferenceHelper.getPrefs(this, "LOGINPREFERENCES", MODE_PRIVATE);
        tenantNumber =loginPreferences.getString("TENANTNUMBER","");

        String addressSoapAction = "http://tempuri.org/" + addressMethod;
        String leaseSoapAction = "http://tempuri.org/" + leaseMethod;

        // US-locale formatter with exactly two decimals and thousands grouping; for example
        // 12500.5 is shown as 12,500.50 and 0 as 0.00. It is reused for every amount on this
        // screen and in the contract rows.
        amountFormat = NumberFormat.getInstance(Locale.US);
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        ImageView logoImageView = (ImageView) findViewById(R.id.steps_image);

        // Emptied before the task can run, so its appends start from nothing; these lists are
        // static and would otherwise keep rows from the previous time this screen was shown.
        branchList.clear();
        addressList.clear();
        paymentList.clear();
        leaseConditionList.clear();
        leaseConditionRows.clear();
        rentalUnitList.clear();
        contractFeeList.clear();
        contractPaymentList.clear();
        returnMessageList.clear();
        contractTaxList.clear();

        renewContractText= (TextView)findViewById(R.id.renew_verify_contract);

        contractIds.clear();
        contractGroups.clear();
        // Takes the selection from ContractScreenActivity by reference, not by copy, so that
        // screen must have filled selectedPositions, groupedContracts and selectedGroup before
        // this one starts.
        contractIds = ContractScreenActivity.selectedPositions;
        contractGroups = ContractScreenActivity.groupedContracts;
        contractIndex =  ContractScreenActivity.selectedGroup;

        addressTypeOptions.clear();
        branchNameOptions.clear();
        installmentOptions.clear();
        ancillaryNames.clear();
        // The order matters: selectedAddressIndex 0 is "Registered Address", and
        // selectedInstallmentIndex 2 points at "4", matching installmentCount.
        addressTypeOptions.add("Registered Address");
        addressTypeOptions.add("New Address");
        installmentOptions.add("1");
        installmentOptions.add("2");
        installmentOptions.add("4");

        // Runs only when both selection lists are non-empty. The raw text is kept for the request,
        // while the display goes through Integer.parseInt, so leading zeros drop, for example
        // "0012345" shows as 12345. Non-digit text or a value above Integer.MAX_VALUE throws
        // NumberFormatException here.
        if(contractIds.size() !=0 && contractGroups.size() !=0) {

            contractNumber = contractGroups.get(contractIndex).get(contractIds.get(0)).getNumber();
            int contractNewNumber = Integer.parseInt(contractGroups.get(contractIndex).get(contractIds.get(0)).getNumber());
            renewContractText.setText(String.valueOf(contractNewNumber));

        }


        // The task starts only with a connected active network; otherwise the finish dialog is
        // shown and no data is loaded.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            // Started before the views below are looked up. This order works because onPostExecute
            // is posted to the main thread and cannot run until onCreate has returned, by which
            // time every field it touches has been assigned.
            RenewalDataTask renewalDataTask = new RenewalDataTask();
            renewalDataTask.execute();
        } else {
            TouchIdDialogs.showFinishDialog(this,"Renewal@"+"NetworkConnection not available.",false);
        }

        addressSelectButton = (Button) findViewById(R.id.select_address_spinner);
        // The branch picker stays hidden until "Collect from Branch" is applied in dialog 101,
        // where it takes the place of the name value.
        branchSelectButton = (Button) findViewById(R.id.name_verify_info_btn);   branchSelectButton.setVisibility(View.GONE);
        installmentsButton = (Button) findViewById(R.id.noofinstallments_verify_info_spin);
        addressSelectButton.setOnClickListener(this);
        branchSelectButton.setOnClickListener(this);
        installmentsButton.setOnClickListener(this);
        nameLabel = (TextView) findViewById(R.id.name_label);
        nameValue = (TextView) findViewById(R.id.name_verify_info);  nameValue.setVisibility(View.VISIBLE);
        address1Value = (TextView) findViewById(R.id.address1_verify_info);
        address2Value = (TextView) findViewById(R.id.address2_verify_info);
        cityValue = (TextView) findViewById(R.id.city_verify_info);
        poBoxValue = (TextView) findViewById(R.id.pobox_verify_info);
        phoneValue = (TextView) findViewById(R.id.phone_verify_info);
        nameEdit = (EditText) findViewById(R.id.name_verify_info_edit);
        address1Edit = (EditText) findViewById(R.id.address1_verify_info_edit);
        address2Edit = (EditText) findViewById(R.id.address2_verify_info_edit);
        cityEdit = (EditText) findViewById(R.id.city_verify_info_edit);
        poBoxEdit = (EditText) findViewById(R.id.pobox_verify_info_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_verify_info_edit);
        contractNoText = (TextView) findViewById(R.id.contractno_verify_info);
        contractDurationText = (TextView) findViewById(R.id.contract_duration_verify_info);
        totalLeaseText = (TextView) findViewById(R.id.total_lease_verify_info);
        totalFeeLabel = (TextView) findViewById(R.id.total_fee_label);
        totalFeeText = (TextView) findViewById(R.id.total_fee_verify_info);
        // The fee and tax captions are clickable and open the breakdown dialogs 104 and 105
        // through onClick.
        totalFeeLabel.setOnClickListener(this);

        totalTaxLabel = (TextView) findViewById(R.id.total_TAX_label);
        totalFeeTaxText = (TextView) findViewById(R.id.total_fee_TAX_verify_info);
        totalTaxLabel.setOnClickListener(this);
        outstandingText = (TextView) findViewById(R.id.other_outstanding_verify_info);
        discountText = (TextView) findViewById(R.id.discount_verify_info);
        totalAmountText = (TextView) findViewById(R.id.total_amoutn_verify_info);
        contractsLayout = (LinearLayout) findViewById(R.id.verify_contract_layotut);
        contractsText = (TextView) findViewById(R.id.verify_contract_txt);
        workingHoursText = (TextView) findViewById(R.id.working_hours_renew_txt);
        workingHoursText.setText(R.string.renew_verify_courier_text);
        locationMapLink = (TextView) findViewById(R.id.location_map_txt_renew);
        locationMapLink.setOnClickListener(this);
        // Adds the underline bit to the existing paint flags with OR, so other flags already set
        // on the view are kept.
        locationMapLink.setPaintFlags(locationMapLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        profileDetailsButton = (TextView) findViewById(R.id.renew_profile_details_btn);
        profileDetailsButton.setOnClickListener(this);
        contractDurationRow = (TableRow) findViewById(R.id.contract_duration_row);
        contractsTable = (TableLayout) findViewById(R.id.verify_contract_table);
        // The registered-address table starts visible and the new-address entry table hidden,
        // matching the default "Registered Address" choice.
        registeredAddressTable = (TableLayout) findViewById(R.id.registered_addrlayout); registeredAddressTable.setVisibility(View.VISIBLE);
        newAddressTable = (TableLayout) findViewById(R.id.new_addrlayout); newAddressTable.setVisibility(View.GONE);
        renewalNextButton = (Button) findViewById(R.id.renewal_next); renewalNextButton.setOnClickListener(this);
        headerText = (TextView) findViewById(R.id.textViewHeader);

        // Each call asks WebServiceUtils for the akrobat_bold typeface; the same request is
        // repeated once per view.
        addressSelectButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        branchSelectButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        nameLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        nameValue.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        address1Value.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        address2Value.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        cityValue.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        poBoxEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        phoneEdit.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        contractNoText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        contractDurationText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalLeaseText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalFeeLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalFeeTaxText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalTaxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        outstandingText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        discountText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalAmountText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        contractsText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        workingHoursText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        locationMapLink.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        profileDetailsButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        renewalNextButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        headerText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

         address1Label = (TextView) findViewById(R.id.address1_verify_info_label);
         address2Label = (TextView) findViewById(R.id.address2_verify_info_label);
         cityLabel = (TextView) findViewById(R.id.city_verify_info_label);
         poBoxLabel = (TextView) findViewById(R.id.pobox_verify_info_label);
         phoneEditLabel = (TextView) findViewById(R.id.phone_verify_info_edit_label);
         nameEditLabel = (TextView) findViewById(R.id.name_verify_info_edit_label);
         address1EditLabel = (TextView) findViewById(R.id.address1_verify_info_edit_label);
         address2EditLabel = (TextView) findViewById(R.id.address2_verify_info_edit_label);
         cityEditLabel = (TextView) findViewById(R.id.city_verify_info_edit_label);
         poBoxEditLabel = (TextView) findViewById(R.id.pobox_verify_info_edit_label);
         contractNoLabel=(TextView) findViewById(R.id.contractno_verify_info_label);
         contractDurationLabel=(TextView) findViewById(R.id.contract_duration_verify_info_label);
         totalLeaseLabel=(TextView) findViewById(R.id.total_lease_verify_info_label);
         totalLeaseLabel1=(TextView) findViewById(R.id.total_lease_verify_info_label1);

        // totalFeeCaption and the totalTaxLabel reassignment look up the same ids used earlier, so
        // they refer to the same views; the click listeners set above stay attached.
        totalFeeCaption=(TextView) findViewById(R.id.total_fee_label);
        totalFeeValueLabel=(TextView) findViewById(R.id.total_fee_verify_info_label);
        totalTaxLabel=(TextView) findViewById(R.id.total_TAX_label);
        totalFeeTaxLabel=(TextView) findViewById(R.id.total_fee_TAX_verify_info_label);
        outstandingLabel=(TextView) findViewById(R.id.other_outstanding_verify_info_label);
        outstandingLabel1=(TextView) findViewById(R.id.other_outstanding_verify_info_label1);
        discountLabel=(TextView) findViewById(R.id.discount_verify_info_label);
        discountLabel1=(TextView) findViewById(R.id.discount_verify_info_label1);
        totalAmountLabel=(TextView) findViewById(R.id.total_amoutn_verify_info_label);
        totalAmountLabel1=(TextView) findViewById(R.id.total_amoutn_verify_info_label1);
        TextView numberOfInstallmentsText=(TextView) findViewById(R.id.renew_verify_install_text_label);
        TextView numberOfInstallmentsLabel=(TextView) findViewById(R.id.noofinstallments_verify_info_spin_label);
        TextView selectAddressTypeText=(TextView) findViewById(R.id.select_address_spinner_label);
        TextView enterdPhoneText=(TextView) findViewById(R.id.phone_verify_info_label);
        numberOfInstallmentsText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        numberOfInstallmentsLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        selectAddressTypeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        enterdPhoneText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        address1Label.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        address2Label.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        cityLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        poBoxEditLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        contractNoLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        contractDurationLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalLeaseLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalFeeCaption.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalFeeTaxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        outstandingLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        discountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        poBoxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        phoneEditLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        nameEditLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        address1EditLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        address2EditLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        cityEditLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalLeaseLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalFeeValueLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalTaxLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        outstandingLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        discountLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        totalAmountLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

    }

    /**
     * Escapes text before it is spliced into the SOAP XML, so <, >, &, and quote characters become
     * entities; for example a&b becomes a&amp;b. A null passes through as null, and string
     * concatenation then writes the four letters null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionManager.refreshSession();
        footerLayout.setVisibility(View.VISIBLE);

    }


    @Override
    protected void onDestroy() {
        // Clears the session through SessionManager when this activity is destroyed, which also
        // happens when the system recreates it.
        super.onDestroy();

        SessionManager.clearSession();


    }

    @Override
    protected void onStart() {
        // The analytics session opened in onStart is closed in onStop, so each visible period of
        // this screen is counted as one session.
        super.onStart();
        AnalyticsTracker.startSession(this, "YOUR_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }

    @Override
    public void onUserInteraction() {
        if (SessionManager.sessionExpired) {
            TouchIdDialogs.showLoginDialog(this, "Renewal@" + "Your session has been expired", false);

        }
        SessionManager.refreshSession();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {

            case 101:
                addressDialog = new Dialog(this);
                addressDialog.setCancelable(true);
                addressDialog.setCanceledOnTouchOutside(true);
                addressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addressDialog.setContentView(R.layout.custom_spinner);
                addressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final ListView listView1 = (ListView) addressDialog.findViewById(R.id.spinnerListview);
                Button doneButton1=(Button) addressDialog.findViewById(R.id.doneBtn);
                ArrayAdapter list1=new ArrayAdapter(this, R.layout.simple_list_item_single_choice, addressTypeOptions );
                listView1.setAdapter(list1);
                // Restores the last applied or tapped row as checked when the dialog is rebuilt.
                listView1.setItemChecked(selectedAddressIndex, true);
                listView1.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ClickTracker.beginItemClick(v, position);
                        try {
                            // After expiry the first tap only clears the flag and is ignored; the
                            // user has to tap again to change the selection.
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            selectedAddressIndex = position;
                        } finally {
                            ClickTracker.endItemClick();
                        }
                    }
                });
                doneButton1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ClickTracker.beginClick(arg0);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            listView1.setItemChecked(selectedAddressIndex, true);
                            // The button text becomes the chosen option, and the branches below
                            // compare that text rather than the index.
                            addressSelectButton.setText(listView1.getItemAtPosition(selectedAddressIndex).toString());

                            // Registered mode puts the owner fields back into the shared labels,
                            // because branch mode writes branch data into the same TextViews.
                            if (addressSelectButton.getText().toString().trim().equals("Registered Address")) {
                                registeredAddressTable.setVisibility(View.VISIBLE);
                                newAddressTable.setVisibility(View.GONE);
                                nameValue.setVisibility(View.VISIBLE);
                                branchSelectButton.setVisibility(View.GONE);
                                nameLabel.setText(R.string.renew_name_text);
                                nameValue.setText(ownerName);
                                address1Value.setText(ownerAddress1);
                                address2Value.setText(ownerAddress2);
                                cityValue.setText(ownerCity);
                                poBoxValue.setText(ownerPostalCode);
                                phoneValue.setText(ownerPhone);
                                workingHoursText.setText("Courier applicable only for UAE");
                            } else if (addressSelectButton.getText().toString().trim().equals("New Address")) {
                                registeredAddressTable.setVisibility(View.GONE);
                                newAddressTable.setVisibility(View.VISIBLE);
                                workingHoursText.setText("Courier applicable only for UAE");
                            } else if (addressSelectButton.getText().toString().trim().equals("Collect from Branch")) {
                                registeredAddressTable.setVisibility(View.VISIBLE);
                                newAddressTable.setVisibility(View.GONE);
                                nameValue.setVisibility(View.GONE);
                                branchSelectButton.setVisibility(View.VISIBLE);
                                nameLabel.setText(R.string.renew_verify_branch_text);
                                if (branchList.size() > 0) {
                                    branchSelectButton.setText(branchList.get(0).get("NAME"));
                                    MultiValueMap tempMVM = branchAddresses;
                                    List<String> temp = new ArrayList<>();
                                    temp.clear();
                                    // Linear scan over every entry; when the button text equals a
                                    // key, that entry's list is taken, and with several equal keys
                                    // the last one wins.
                                    for (Map.Entry<String, List<String>> temp1 : tempMVM.entrySet()) {
                                        String key = temp1.getKey();
                                        if (branchSelectButton.getText().toString().equals(key.toString())) {
                                            temp = temp1.getValue();
                                        }
                                    }
                                    address1Value.setText(temp.get(1).toString());
                                    address2Value.setText(temp.get(2).toString());
                                    cityValue.setText(temp.get(3).toString());
                                    poBoxValue.setText(temp.get(4).toString());
                                    phoneValue.setText(temp.get(5).toString());
                                    workingHoursText.setText(temp.get(6).toString());
                                    branchLocationMap = temp.get(7).toString();
                                    branchAddressType = temp.get(8).toString();
                                    branchBranchCode = temp.get(9).toString();
                                }
                            }
                            // Dismissing alone would leave the dialog cached by the activity;
                            // removeDialog discards it so the next open is built fresh.
                            addressDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            ClickTracker.endClick();
                        }
                    }
                });
                addressDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        addressDialog.dismiss();
                        removeDialog(101);
                    }
                });
                return addressDialog;

            // Same structure as 101, but the rows come from branchNameOptions, which onPostExecute
            // fills. onClick opens this dialog only when branchList is non-empty.
            case 102:
                branchDialog = new Dialog(this);
                branchDialog.setCancelable(true);
                branchDialog.setCanceledOnTouchOutside(true);
                branchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                branchDialog.setContentView(R.layout.custom_spinner);
                branchDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final ListView listView2 = (ListView) branchDialog.findViewById(R.id.spinnerListview);
                Button doneButton2=(Button) branchDialog.findViewById(R.id.doneBtn);
                ArrayAdapter list2=new ArrayAdapter(this, R.layout.simple_list_item_single_choice, branchNameOptions );
                listView2.setAdapter(list2);
                listView2.setItemChecked(selectedBranchIndex, true);
                listView2.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ClickTracker.beginItemClick(v, position);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            selectedBranchIndex = position;
                        } finally {
                            ClickTracker.endItemClick();
                        }
                    }
                });
                doneButton2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ClickTracker.beginClick(arg0);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            listView2.setItemChecked(selectedBranchIndex, true);
                            // The picked branch name is the lookup key into branchAddresses; its
                            // positions 1 to 6 fill the visible labels and positions 7 to 9 are
                            // kept for the Next handler.
                            branchSelectButton.setText(listView2.getItemAtPosition(selectedBranchIndex).toString());
                            MultiValueMap tempMVM = branchAddresses;
                            List<String> temp = new ArrayList<>();
                            temp.clear();
                            for (Map.Entry<String, List<String>> temp1 : tempMVM.entrySet()) {
                                String key = temp1.getKey();
                                if (branchSelectButton.getText().toString().equals(key.toString())) {
                                    temp = temp1.getValue();
                                }
                            }
                            address1Value.setText(temp.get(1).toString());
                            address2Value.setText(temp.get(2).toString());
                            cityValue.setText(temp.get(3).toString());
                            poBoxValue.setText(temp.get(4).toString());
                            phoneValue.setText(temp.get(5).toString());
                            workingHoursText.setText(temp.get(6).toString());
                            branchLocationMap = temp.get(7).toString();
                            branchAddressType = temp.get(8).toString();
                            branchBranchCode = temp.get(9).toString();

                            branchDialog.dismiss();
                            removeDialog(102);
                        } finally {
                            ClickTracker.endClick();
                        }
                    }
                });
                branchDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        branchDialog.dismiss();
                        removeDialog(102);
                    }
                });
                return branchDialog;


            // Installment picker over installmentOptions, which onPostExecute may narrow to just
            // "1".
            case 103:
                installmentDialog = new Dialog(this);
                installmentDialog.setCancelable(true);
                installmentDialog.setCanceledOnTouchOutside(true);
                installmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                installmentDialog.setContentView(R.layout.custom_spinner);
                installmentDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final ListView listView3 = (ListView) installmentDialog.findViewById(R.id.spinnerListview);
                Button doneButton3=(Button) installmentDialog.findViewById(R.id.doneBtn);
                ArrayAdapter list3=new ArrayAdapter(this, R.layout.simple_list_item_single_choice, installmentOptions );
                listView3.setAdapter(list3);
                listView3.setItemChecked(selectedInstallmentIndex, true);
                listView3.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ClickTracker.beginItemClick(v, position);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            selectedInstallmentIndex = position;
                        } finally {
                            ClickTracker.endItemClick();
                        }
                    }
                });
                doneButton3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ClickTracker.beginClick(arg0);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            listView3.setItemChecked(selectedInstallmentIndex, true);
                            installmentsButton.setText(listView3.getItemAtPosition(selectedInstallmentIndex).toString());
                            // The trimmed button text becomes the INSTALLNUMBER extra passed to
                            // the payment plan screen; for example, choosing row 1 gives "2".
                            installmentCount=installmentsButton.getText().toString().trim();
                            installmentDialog.dismiss();
                            removeDialog(103);
                        } finally {
                            ClickTracker.endClick();
                        }
                    }
                });
                installmentDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        installmentDialog.dismiss();
                        removeDialog(103);
                    }
                });
                return installmentDialog;



            // Fee breakdown: the transparent background lets the break_popup layout draw its own
            // frame. The rows container is emptied and then refilled with one inflated row per
            // feeDetails key.
            case 104:
                feeDetailsDialog = new Dialog(this);
                feeDetailsDialog.setCancelable(true);
                feeDetailsDialog.setCanceledOnTouchOutside(true);
                feeDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                feeDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                feeDetailsDialog.setContentView(R.layout.break_popup);
                feeDetailsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
                LayoutInflater inflater = null;
                inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout)feeDetailsDialog.findViewById(R.id.pop_up_layout);
                layout.removeAllViews();
                for (Map.Entry<String, List<String>> temp : feeDetails.entrySet())
                {
                    String key = temp.getKey();
                    List<String> value = temp.getValue();
                    View view=inflater.inflate(R.layout.popup_inflator, null);
                    TextView field = (TextView)view.findViewById(R.id.knowledge_key);
                    TextView value1 = (TextView)view.findViewById(R.id.knowledge_value);
                    field.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
                    value1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
                    // An empty key leaves the row's key text as inflated; the value shown is the
                    // first entry for that key, trimmed, so later values under a repeated key are
                    // not displayed.
                    if(!key.equals("")){ field.setText(key);  }
                    if(!value.equals("")){ value1.setText(value.get(0).toString().trim());  }
                    layout.addView(view);
                }
                Button closeButton1=(Button) feeDetailsDialog.findViewById(R.id.close_bttn);
                closeButton1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ClickTracker.beginClick(view);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            feeDetailsDialog.dismiss();
                            removeDialog(104);
                        } finally {
                            ClickTracker.endClick();
                        }
                    }
                });
                feeDetailsDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        feeDetailsDialog.dismiss();
                        removeDialog(104);
                    }
                });
                return feeDetailsDialog;

            // Tax breakdown built the same way as 104 from taxDetails, with both header texts
            // overwritten so the shared popup layout reads as tax rather than fees.
            case 105:
                taxDetailsDialog = new Dialog(this);
                taxDetailsDialog.setCancelable(true);
                taxDetailsDialog.setCanceledOnTouchOutside(true);
                taxDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                taxDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                taxDetailsDialog.setContentView(R.layout.break_popup);
                taxDetailsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
                LayoutInflater inflater1 = null;
                inflater1 = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout1 = (LinearLayout)taxDetailsDialog.findViewById(R.id.pop_up_layout);
                layout1.removeAllViews();
                for (Map.Entry<String, List<String>> temp : taxDetails.entrySet())
                {
                    String key = temp.getKey();
                    List<String> value = temp.getValue();
                    View view=inflater1.inflate(R.layout.popup_inflator, null);
                    TextView field = (TextView)view.findViewById(R.id.knowledge_key);
                    TextView value1 = (TextView)view.findViewById(R.id.knowledge_value);
                    field.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
                    value1.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
                    if(!key.equals("")){ field.setText(key);  }
                    if(!value.equals("")){ value1.setText(value.get(0).toString().trim());  }
                    layout1.addView(view);
                }
                TextView headText= (TextView) taxDetailsDialog.findViewById(R.id.close_img);
                TextView headText1= (TextView) taxDetailsDialog.findViewById(R.id.tv_popupdialog_taxdetails);
                headText.setText("Tax Details");
                headText1.setText("Tax");
                Button closeButton2=(Button) taxDetailsDialog.findViewById(R.id.close_bttn);
                closeButton2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ClickTracker.beginClick(view);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            taxDetailsDialog.dismiss();
                            removeDialog(105);
                        } finally {
                            ClickTracker.endClick();
                        }
                    }
                });
                taxDetailsDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        taxDetailsDialog.dismiss();
                        removeDialog(105);
                    }
                });
                return taxDetailsDialog;
            // Any other id yields no dialog, which is the result Activity.onCreateDialog expects
            // for an unknown id.
            default:
                return null;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        ClickTracker.beginMenuItem(item);
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.endMenuItem();
        }
    }

    @Override
    public void onClick(View view)
    {
        ClickTracker.beginClick(view);
        try {
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }
            String message;
            SharedPreferences.Editor edit;
            Intent plan;
            if (view == renewalNextButton) {
                // A preferences editor is opened on each Next tap; each address branch applies it
                // only after all ten values are put.
                edit = PreferenceHelper.getPrefs(this, "RENEWAL_VERIFYINFO_DETAILS", MODE_PRIVATE).edit();
                // Registered mode copies the owner fields read from CommAdress; working hours come
                // from the label text as displayed, not from ownerWorkingHoursValue.
                if(addressSelectButton.getText().toString().equals("Registered Address"))
                {
                    chosenName=ownerName;
                    chosenAddress1=ownerAddress1;
                    chosenAddress2=ownerAddress2;
                    chosenCity=ownerCity;
                    chosenPostalCode=ownerPostalCode;
                    chosenPhone=ownerPhone;
                    chosenWorkingHours=workingHoursText.getText().toString().trim();
                    chosenLocationMap=ownerLocationMap;
                    chosenAddressType=addressType;
                    chosenBranchCode=branchCode;
                    edit.putString("RENEW_VERIFY_NAME", chosenName);
                    edit.putString("RENEW_VERIFY_ADDRESS1",chosenAddress1);
                    edit.putString("RENEW_VERIFY_ADDRESS2",chosenAddress2);
                    edit.putString("RENEW_VERIFY_CITY",chosenCity);
                    edit.putString("RENEW_VERIFY_POSTAL",chosenPostalCode);
                    edit.putString("RENEW_VERIFY_PHONE",chosenPhone);
                    edit.putString("RENEW_VERIFY_WORKING_HOURS",chosenWorkingHours);
                    edit.putString("RENEW_VERIFY_LOCATIONMAP",chosenLocationMap);
                    edit.putString("RENEW_VERIFY_ADDRTYPE",chosenAddressType);
                    edit.putString("RENEW_VERIFY_BRANCHCODE",chosenBranchCode);
                    edit.apply();
                    plan = new Intent(this, RenewalPaymentPlanActivity.class);
                    plan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // PAYENTERED carries the formatted display text, grouping commas included, so
                    // a total of 12500 arrives as "12,500.00".
                    plan.putExtra("INSTALLNUMBER",installmentCount);
                    plan.putExtra("PAYENTERED", totalAmountText.getText().toString().trim());
                    startActivity(plan);

                }else if(addressSelectButton.getText().toString().equals("New Address"))
                {
                    // New-address mode reads the edit boxes, trimmed; location map, address type
                    // and branch code are still taken from the registered address.
                    chosenName=nameEdit.getEditableText().toString().trim();
                    chosenAddress1=address1Edit.getEditableText().toString().trim();
                    chosenAddress2=address2Edit.getEditableText().toString().trim();
                    chosenCity=cityEdit.getEditableText().toString().trim();
                    chosenPostalCode=poBoxEdit.getEditableText().toString().trim();
                    chosenPhone=phoneEdit.getEditableText().toString().trim();
                    chosenWorkingHours=workingHoursText.getText().toString().trim();
                    chosenLocationMap=ownerLocationMap;
                    chosenAddressType=addressType;
                    chosenBranchCode=branchCode;

                    // Required fields are checked in order (name, address 1, city, PO box, phone)
                    // and only the first empty one is reported. Address 2 may stay empty, and
                    // nothing is saved until all checks pass; for example, a name with an empty
                    // Address1 shows only the Address1 message.
                    if(chosenName.equals(""))
                    {
                        message ="Renewal@"+"Please enter Name.";
                        TouchIdDialogs.showDismissDialog(this, message, false);
                    }else if(chosenAddress1.equals(""))
                    {
                        message ="Renewal@"+"Please enter Address1.";
                        TouchIdDialogs.showDismissDialog(this, message, false);
                    }else if(chosenCity.equals(""))
                    {
                        message ="Renewal@"+"Please enter City.";
                        TouchIdDialogs.showDismissDialog(this, message, false);
                    }else if(chosenPostalCode.equals(""))
                    {
                        message ="Renewal@"+"Please enter PO.BOX.";
                        TouchIdDialogs.showDismissDialog(this, message, false);
                    }else if(chosenPhone.equals(""))
                    {
                        message ="Renewal@"+"Please enter Phone Number.";
                        TouchIdDialogs.showDismissDialog(this, message, false);
                    }else
                    {
                        edit.putString("RENEW_VERIFY_NAME", chosenName);
                        edit.putString("RENEW_VERIFY_ADDRESS1",chosenAddress1);
                        edit.putString("RENEW_VERIFY_ADDRESS2",chosenAddress2);
                        edit.putString("RENEW_VERIFY_CITY",chosenCity);
                        edit.putString("RENEW_VERIFY_POSTAL",chosenPostalCode);
                        edit.putString("RENEW_VERIFY_PHONE",chosenPhone);
                        edit.putString("RENEW_VERIFY_WORKING_HOURS",chosenWorkingHours);
                        edit.putString("RENEW_VERIFY_LOCATIONMAP",chosenLocationMap);
                        edit.putString("RENEW_VERIFY_ADDRTYPE",chosenAddressType);
                        edit.putString("RENEW_VERIFY_BRANCHCODE",chosenBranchCode);
                        edit.apply();
                        plan = new Intent(this, RenewalPaymentPlanActivity.class);
                        plan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        plan.putExtra("INSTALLNUMBER",installmentCount);
                        plan.putExtra("PAYENTERED", totalAmountText.getText().toString().trim());
                        startActivity(plan);
                    }

                }else if(addressSelectButton.getText().toString().equals("Collect from Branch"))
                {
                    // Branch mode saves what the labels currently show, so it reflects the last
                    // branch applied through dialog 101 or 102.
                    chosenName=branchSelectButton.getText().toString().trim();
                    chosenAddress1=address1Value.getText().toString().trim();
                    chosenAddress2=address2Value.getText().toString().trim();
                    chosenCity=cityValue.getText().toString().trim();
                    chosenPostalCode=poBoxValue.getText().toString().trim();
                    chosenPhone=phoneValue.getText().toString().trim();
                    chosenWorkingHours=workingHoursText.getText().toString().trim();
                    chosenLocationMap=branchLocationMap;
                    chosenAddressType=branchBranchCode;
                    chosenBranchCode=branchAddressType;
                    edit.putString("RENEW_VERIFY_NAME", chosenName);
                    edit.putString("RENEW_VERIFY_ADDRESS1",chosenAddress1);
                    edit.putString("RENEW_VERIFY_ADDRESS2",chosenAddress2);
                    edit.putString("RENEW_VERIFY_CITY",chosenCity);
                    edit.putString("RENEW_VERIFY_POSTAL",chosenPostalCode);
                    edit.putString("RENEW_VERIFY_PHONE",chosenPhone);
                    edit.putString("RENEW_VERIFY_WORKING_HOURS",chosenWorkingHours);
                    edit.putString("RENEW_VERIFY_LOCATIONMAP",chosenLocationMap);
                    edit.putString("RENEW_VERIFY_ADDRTYPE",chosenAddressType);
                    edit.putString("RENEW_VERIFY_BRANCHCODE",chosenBranchCode);
                    edit.apply();
                    plan = new Intent(this, RenewalPaymentPlanActivity.class);
                    plan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    plan.putExtra("INSTALLNUMBER",installmentCount);
                    plan.putExtra("PAYENTERED", totalAmountText.getText().toString().trim());
                    startActivity(plan);
                }

            } else if (view == addressSelectButton) {
                // Opens the address-type dialog; the change of table visibility happens in that
                // dialog's Done handler, not here.
                showDialog(101);
            } else if (view == branchSelectButton) {
                // The branch dialog is useful only with at least one branch loaded; otherwise a
                // message is shown instead of an empty list.
                if (branchList.size() > 0) {
                    showDialog(102);
                } else {
                    message = "Renewal@" + "No Branches are Available";
                    TouchIdDialogs.showDismissDialog(this, message, false);
                }
            } else if (view == installmentsButton) {
                showDialog(103);
            } else if (view == totalFeeLabel) {
                showDialog(104);
            } else if (view == totalTaxLabel) {
                // Compares the raw server text, so only the exact string 0.00 suppresses the tax
                // dialog; a value such as 0 or an empty string would still open it.
                if (!totalTax.equals("0.00")) {
                    showDialog(105);
                }
            } else if (view == locationMapLink) {
                // the location map link has no action
            } else if (view == profileDetailsButton) {

                // Toggles the contract details. Collapsing hides all four parts; expanding shows
                // either the unit rows or the contractsText message, depending on whether any
                // RentalUnit rows were parsed.
                if (contractsVisible) {
                    contractsVisible = false;
                    contractsLayout.setVisibility(View.GONE);
                    contractsText.setVisibility(View.GONE);
                    contractDurationRow.setVisibility(View.GONE);
                    contractsTable.setVisibility(View.GONE);
                } else {
                    contractsVisible = true;
                    if (rentalUnitList.size() != 0) {
                        contractsLayout.setVisibility(View.VISIBLE);
                        contractsText.setVisibility(View.GONE);
                    } else if (rentalUnitList.size() == 0) {
                        contractsLayout.setVisibility(View.GONE);
                        contractsText.setVisibility(View.VISIBLE);
                    }
                    contractDurationRow.setVisibility(View.VISIBLE);
                    contractsTable.setVisibility(View.VISIBLE);
                }
            }
        } finally {
            ClickTracker.endClick();
        }
    }

    /**
     * Non-static inner task, so it reads and writes this activity's fields directly. onPreExecute
     * and onPostExecute run on the main thread, and doInBackground runs on a worker thread. The
     * result object is unused, and onPostExecute reads branchResponse, leaseResponse and the
     * parsed fields instead.
     */
    public class RenewalDataTask extends AsyncTask<Void, Void, Object>
    {
        @Override
        protected void onPreExecute()
        {
            // The Material light alert theme exists only from API 21; older devices get the
            // default ProgressDialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                progressDialog = new ProgressDialog(RenewalVerifyInfoActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(RenewalVerifyInfoActivity.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Resets everything the background parse fills. Appending to non-empty static lists
            // would duplicate rows, and a stale owner field would show when the new response omits
            // it.
            branchList.clear();
            branchAddresses.clear();
            feeDetails.clear();
            knowledgeDirham = "";
            ejariFee = "";
            showContractRows = "";
            taxDetails.clear();
            addressType = "";
            branchCode = "";
            ownerName = "";
            ownerAddress1 = "";
            ownerAddress2 = "";
            ownerCity = "";
            ownerPostalCode = "";
            ownerPhone = "";
            ownerWorkingHoursValue = "";
            ownerLocationMap = "";
            tempText = "";

            leaseAmount = "";
            totalTax = "";
            leaseFee = "";
            outstandingAmount = "";
            totalAmount = "";
            receiptNumber ="";
            duration = "";
            discount = "";
            paymentList.clear();
            contractPaymentList.clear();
            rentalUnitList.clear();
            contractFeeList.clear();
            returnMessageList.clear();
            contractTaxList.clear();
            // Empty text is the not-yet-answered state: onPostExecute treats a zero-length
            // response as a failure.
            branchResponse = "";

        }


        @Override
        protected Object doInBackground(Void... params)
        {
            try {
                // Credentials and partner id are read from LOGINPREFERENCES and XML-escaped before
                // being concatenated into the SOAP header.
                String header1ForBranches = "<Username>" + xmlText(loginPreferences.getString("USERNAME", "")) + "</Username><Password>" + xmlText(loginPreferences.getString("PASSWORD", "")) + "</Password><PartnerID>" + xmlText(loginPreferences.getString("TENANTNUMBER", "")) + "</PartnerID>";
                // Address request for the tenant in English with process type PM_RNW; the response
                // carries both BranchAdress and CommAdress elements.
                String propertyData = "<GetSPFM_RFC_COMM_ADDRESS_GET xmlns=\"http://tempuri.org/\">" + "<sPartnerID>" + xmlText(tenantNumber) + "</sPartnerID><sLanguage>EN</sLanguage><sProcessType>PM_RNW</sProcessType></GetSPFM_RFC_COMM_ADDRESS_GET>";
                Object response = WebServiceUtils.invokeSoapService(header1ForBranches, propertyData, RenewalVerifyInfoActivity.this);
                branchResponse = response;
                String addressResponse=response.toString();
                // The sentinel text 251, which onPostExecute passes to SessionExpiredHandler,
                // skips all parsing and the second request, leaving every list empty.
                if (!addressResponse.equals("251"))
                {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(addressResponse);
                    // Each BranchAdress element is stored twice: as a ten-entry list keyed by NAME
                    // in branchAddresses, in the index order the dialogs read, and as a map in
                    // branchList, whose NAME values become the branch options.
                    NodeList branchNodeList = document.getElementsByTagName("BranchAdress");
                    if (branchNodeList != null)
                    {
                        if (branchNodeList.getLength() > 0)
                        {
                            for (int j = 0; j < branchNodeList.getLength(); j++)
                            {
                                HashMap<String, String> map = new HashMap<>();
                                Element e = (Element) branchNodeList.item(j);
                                List<String> tempAddressList = new ArrayList<>();
                                tempAddressList.add(parser.getChildText(e, "NAME"));
                                tempAddressList.add(parser.getChildText(e, "ADDRESS1"));
                                tempAddressList.add(parser.getChildText(e, "ADDRESS2"));
                                tempAddressList.add(parser.getChildText(e, "CITY"));
                                tempAddressList.add(parser.getChildText(e, "POSTAL_CODE"));
                                tempAddressList.add(parser.getChildText(e, "PHONE_NO"));
                                tempAddressList.add(parser.getChildText(e, "WORKING_HOURS"));
                                tempAddressList.add(parser.getChildText(e, "LOCATION_MAP_UR"));
                                tempAddressList.add(parser.getChildText(e, "ADDRESS_TYPE"));
                                tempAddressList.add(parser.getChildText(e, "BRANCH_CODE"));
                                branchAddresses.put(parser.getChildText(e, "NAME"), tempAddressList);
                                map.put("NAME", parser.getChildText(e, "NAME"));
                                map.put("ADDRESS1", parser.getChildText(e, "ADDRESS1"));
                                map.put("ADDRESS2", parser.getChildText(e, "ADDRESS2"));
                                map.put("CITY", parser.getChildText(e, "CITY"));
                                map.put("POSTAL_CODE", parser.getChildText(e, "POSTAL_CODE"));
                                map.put("PHONE_NO", parser.getChildText(e, "PHONE_NO"));
                                map.put("WORKING_HOURS", parser.getChildText(e, "WORKING_HOURS"));
                                map.put("LOCATION_MAP_UR", parser.getChildText(e, "LOCATION_MAP_UR"));
                                map.put("ADDRESS_TYPE", parser.getChildText(e, "ADDRESS_TYPE"));
                                map.put("BRANCH_CODE", parser.getChildText(e, "BRANCH_CODE"));
                                branchList.add(map);
                            }
                        }
                    }

                    // The loop keeps overwriting the owner fields, so with several CommAdress
                    // elements the last one is what the registered view shows.
                    NodeList propDetailNodeList = document.getElementsByTagName("CommAdress");
                    if (propDetailNodeList != null)
                    {
                        if (propDetailNodeList.getLength() != 0)
                        {
                            for (int k = 0; k < propDetailNodeList.getLength(); k++)
                            {
                                Element e = (Element) propDetailNodeList.item(k);
                                ownerName = parser.getChildText(e, "NAME");
                                ownerAddress1 = parser.getChildText(e, "ADDRESS1");
                                ownerAddress2 = parser.getChildText(e, "ADDRESS2");
                                ownerCity = parser.getChildText(e, "CITY");
                                ownerPostalCode = parser.getChildText(e, "POSTAL_CODE");
                                ownerPhone = parser.getChildText(e, "PHONE_NO");
                                ownerWorkingHoursValue = parser.getChildText(e, "WORKING_HOURS");
                                ownerLocationMap = parser.getChildText(e, "LOCATION_MAP_UR");
                                addressType = parser.getChildText(e, "ADDRESS_TYPE");
                                branchCode = parser.getChildText(e, "BRANCH_CODE");
                            }
                        }
                    }

                    String header2ForLease = "<Username>" + xmlText(loginPreferences.getString("USERNAME", "")) + "</Username><Password>" + xmlText(loginPreferences.getString("PASSWORD", "")) + "</Password><PartnerID>" + xmlText(loginPreferences.getString("TENANTNUMBER", "")) + "</PartnerID>";
                    String header = header2ForLease;
                    // Lease request for the contract chosen in onCreate, with iNop fixed at 001;
                    // an empty contractNumber is sent as an empty sContract element.
                    String propertyData2 = "<GetSPFM_PM_Lease_Renewal xmlns=\"http://tempuri.org/\">" + "<sPartnerID>" + xmlText(tenantNumber) + "</sPartnerID><iNop>001</iNop><sContract>" + xmlText(contractNumber) + "</sContract></GetSPFM_PM_Lease_Renewal>";
                    Object response1 = WebServiceUtils.invokeSoapService(header, propertyData2, RenewalVerifyInfoActivity.this);
                    leaseResponse = response1;
                    // Leaving here with leaseResponse set to the sentinel lets onPostExecute route
                    // to the expiry handler.
                    if (response1.toString().equals("251"))
                    {
                        return null;
                    }
                    XmlParser parser1 = new XmlParser();
                    Document leaseDocument = parser1.parseXml(response1.toString());

                    // Scalar lease totals; with more than one RenewalData element, each overwrites
                    // the previous values, so the last one is used.
                    NodeList logonNodeList = leaseDocument.getElementsByTagName("RenewalData");
                    if (logonNodeList != null)
                    {
                        if (logonNodeList.getLength() != 0) {
                            for (int jj = 0; jj < logonNodeList.getLength(); jj++) {
                                Element e = (Element) logonNodeList.item(jj);
                                leaseAmount = parser1.getChildText(e, "LEASE_AMT");
                                leaseFee = parser1.getChildText(e, "LEASE_FEE");
                                outstandingAmount = parser1.getChildText(e, "OUTSTD_AMT");
                                totalAmount = parser1.getChildText(e, "TOTAL");
                                receiptNumber = parser1.getChildText(e, "RECNNR");
                                duration = parser1.getChildText(e, "DURATION");
                                discount = parser1.getChildText(e, "DISCOUNT");
                                totalTax = parser1.getChildText(e, "TOTAL_TAX");
                            }
                        }
                    }

                    // Payments and ContractPayments rows are read with the same thirteen child
                    // names but go to separate lists, paymentList and contractPaymentList.
                    NodeList paymentNodeList1 = leaseDocument.getElementsByTagName("Payments");
                    if (paymentNodeList1 != null)
                    {
                        if (paymentNodeList1.getLength() != 0)
                        {
                            for (int jj = 0; jj < paymentNodeList1.getLength(); jj++)
                            {
                                HashMap<String, String> map=new HashMap<>();
                                Element e = (Element) paymentNodeList1.item(jj);
                                map.put("RECNNR", parser1.getChildText(e, "RECNNR"));
                                map.put("INSTALLMENTS", parser1.getChildText(e, "INSTALLMENTS"));
                                map.put("PAYMENT_TYPE", parser1.getChildText(e, "PAYMENT_TYPE"));
                                map.put("PAYMENT_STATUS", parser1.getChildText(e, "PAYMENT_STATUS"));
                                map.put("PAYMENT_DUE_DATE", parser1.getChildText(e, "PAYMENT_DUE_DATE"));
                                map.put("PROPOSED_DATE", parser1.getChildText(e, "PROPOSED_DATE"));
                                map.put("AMOUNT", parser1.getChildText(e, "AMOUNT"));
                                map.put("READ_ONLY", parser1.getChildText(e, "READ_ONLY"));
                                map.put("PROPOSED_DATE_READ_ONLY", parser1.getChildText(e, "PROPOSED_DATE_READ_ONLY"));
                                map.put("PAYMENT_TYPE_TEMP", parser1.getChildText(e, "PAYMENT_TYPE_TEMP"));
                                map.put("CELL_VARIANT", parser1.getChildText(e, "CELL_VARIANT"));
                                map.put("PAYMENT_TYPE_CA_CQ", parser1.getChildText(e, "PAYMENT_TYPE_CA_CQ"));
                                map.put("PAYMENT_TYPE_READ_ONLY", parser1.getChildText(e, "PAYMENT_TYPE_READ_ONLY"));
                                paymentList.add(map);
                            }
                        }
                    }
                    NodeList paymentNodeList2 = leaseDocument.getElementsByTagName("ContractPayments");
                    if (paymentNodeList2 != null)
                    {
                        if (paymentNodeList2.getLength() != 0)
                        {
                            for (int jj = 0; jj < paymentNodeList2.getLength(); jj++)
                            {
                                HashMap<String, String> map=new HashMap<>();
                                Element e = (Element) paymentNodeList2.item(jj);
                                map.put("RECNNR", parser1.getChildText(e, "RECNNR"));
                                map.put("INSTALLMENTS", parser1.getChildText(e, "INSTALLMENTS"));
                                map.put("PAYMENT_TYPE", parser1.getChildText(e, "PAYMENT_TYPE"));
                                map.put("PAYMENT_STATUS", parser1.getChildText(e, "PAYMENT_STATUS"));
                                map.put("PAYMENT_DUE_DATE", parser1.getChildText(e, "PAYMENT_DUE_DATE"));
                                map.put("PROPOSED_DATE", parser1.getChildText(e, "PROPOSED_DATE"));
                                map.put("AMOUNT", parser1.getChildText(e, "AMOUNT"));
                                map.put("READ_ONLY", parser1.getChildText(e, "READ_ONLY"));
                                map.put("PROPOSED_DATE_READ_ONLY", parser1.getChildText(e, "PROPOSED_DATE_READ_ONLY"));
                                map.put("PAYMENT_TYPE_TEMP", parser1.getChildText(e, "PAYMENT_TYPE_TEMP"));
                                map.put("CELL_VARIANT", parser1.getChildText(e, "CELL_VARIANT"));
                                map.put("PAYMENT_TYPE_CA_CQ", parser1.getChildText(e, "PAYMENT_TYPE_CA_CQ"));
                                map.put("PAYMENT_TYPE_READ_ONLY", parser1.getChildText(e, "PAYMENT_TYPE_READ_ONLY"));
                                contractPaymentList.add(map);
                            }
                        }
                    }

                    // Lease condition rows are appended to leaseConditionRows, which onCreate
                    // empties but onPreExecute does not.
                    NodeList leaseConditionNodeList2 = leaseDocument.getElementsByTagName("LeaseConditions");


                    if (leaseConditionNodeList2 != null)
                    {
                        if (leaseConditionNodeList2.getLength() != 0)
                        {
                            for (int jj = 0; jj < leaseConditionNodeList2.getLength(); jj++)
                            {
                                HashMap<String, String> map=new HashMap<>();
                                Element e = (Element) leaseConditionNodeList2.item(jj);
                                map.put("RECNNR", parser1.getChildText(e, "RECNNR"));
                                map.put("ZZFL_UNIT_NO", parser1.getChildText(e, "ZZFL_UNIT_NO"));
                                map.put("CONDTYPE", parser1.getChildText(e, "CONDTYPE"));
                                map.put("UNITPRICE", parser1.getChildText(e, "UNITPRICE"));
                                leaseConditionRows.add(map);
                            }
                        }
                    }

                    // One map per RentalUnit with nineteen fields. UNIT_PRICE, DISCOUNT and
                    // LEASE_AMOUNT are later parsed as doubles in populateContractRows, and
                    // ANCILLARY is compared against "X".
                    NodeList rentalUnitNodeList = leaseDocument.getElementsByTagName("RentalUnit");
                    if (rentalUnitNodeList != null)
                    {
                        if (rentalUnitNodeList.getLength() != 0)
                        {
                            for (int jj = 0; jj < rentalUnitNodeList.getLength(); jj++) {
                                HashMap<String, String> map=new HashMap<>();
                                Element e = (Element) rentalUnitNodeList.item(jj);
                                map.put("RECNNR", parser1.getChildText(e, "RECNNR"));
                                map.put("BUKRS", parser1.getChildText(e, "BUKRS"));
                                map.put("SWENR", parser1.getChildText(e, "SWENR"));
                                map.put("SMENR", parser1.getChildText(e, "SMENR"));
                                map.put("OBJNR", parser1.getChildText(e, "OBJNR"));
                                map.put("SGENR", parser1.getChildText(e, "SGENR"));
                                map.put("ZZUNIT_TYPE", parser1.getChildText(e, "ZZUNIT_TYPE"));
                                map.put("UNIT_DESCR", parser1.getChildText(e, "UNIT_DESCR"));
                                map.put("ZZFL_UNIT_NO", parser1.getChildText(e, "ZZFL_UNIT_NO"));
                                map.put("ZZASSO_FLAT_NO", parser1.getChildText(e, "ZZASSO_FLAT_NO"));
                                map.put("TPLNR", parser1.getChildText(e, "TPLNR"));
                                map.put("PARKING", parser1.getChildText(e, "PARKING"));
                                map.put("ANCILLARY", parser1.getChildText(e, "ANCILLARY"));
                                map.put("OCCUPANT", parser1.getChildText(e, "OCCUPANT"));
                                map.put("OBJECT_ID", parser1.getChildText(e, "OBJECT_ID"));
                                map.put("UNIT_PRICE", parser1.getChildText(e, "UNIT_PRICE"));
                                map.put("OCCUP_NAME", parser1.getChildText(e, "OCCUP_NAME"));
                                map.put("DISCOUNT", parser1.getChildText(e, "DISCOUNT"));
                                map.put("LEASE_AMOUNT", parser1.getChildText(e, "LEASE_AMOUNT"));
                                rentalUnitList.add(map);
                            }
                        }
                    }
                    // Each ContractFee adds its VALUE under its KEY in feeDetails, which feeds
                    // dialog 104 and the named-fee lookup in onPostExecute. The same row also goes
                    // to contractFeeList, whose non-emptiness gates that lookup.
                    NodeList contractFeeNodeList = leaseDocument.getElementsByTagName("ContractFee");
                    if (contractFeeNodeList != null)
                    {
                        if (contractFeeNodeList.getLength() != 0)
                        {
                            for (int jj = 0; jj < contractFeeNodeList.getLength(); jj++)
                            {
                                HashMap<String, String> map=new HashMap<>();
                                Element e = (Element) contractFeeNodeList.item(jj);
                                List<String> tempPropertyFeeList = new ArrayList<>();
                                tempPropertyFeeList.add(parser1.getChildText(e, "KEY"));
                                tempPropertyFeeList.add(parser1.getChildText(e, "VALUE"));
                                feeDetails.addValue(parser1.getChildText(e, "KEY"), parser1.getChildText(e, "VALUE"));
                                map.put("RECNNR", parser1.getChildText(e, "RECNNR"));
                                map.put("KEY", parser1.getChildText(e, "KEY"));
                                map.put("VALUE", parser1.getChildText(e, "VALUE"));
                                map.put("NO_DISPLAY", parser1.getChildText(e, "NO_DISPLAY"));
                                contractFeeList.add(map);
                            }
                        }
                    }
                    // ContractTax rows are handled like fees but go to taxDetails for dialog 105
                    // and to contractTaxList.
                    NodeList contractTaxNodeList = leaseDocument.getElementsByTagName("ContractTax");
                    if (contractTaxNodeList != null)
                    {
                        if (contractTaxNodeList.getLength() != 0)
                        {
                            for (int jj = 0; jj < contractTaxNodeList.getLength(); jj++) {
                                HashMap<String, String> map=new HashMap<>();
                                Element e = (Element) contractTaxNodeList.item(jj);
                                List<String> tempPropertyFeeList = new ArrayList<>();
                                tempPropertyFeeList.add(parser1.getChildText(e, "KEY"));
                                tempPropertyFeeList.add(parser1.getChildText(e, "VALUE"));
                                taxDetails.addValue(parser1.getChildText(e, "KEY"), parser1.getChildText(e, "VALUE"));
                                map.put("RECNNR", parser1.getChildText(e, "RECNNR"));
                                map.put("KEY", parser1.getChildText(e, "KEY"));
                                map.put("VALUE", parser1.getChildText(e, "VALUE"));
                                map.put("NO_DISPLAY", parser1.getChildText(e, "NO_DISPLAY"));
                                contractTaxList.add(map);
                            }
                        }
                    }

                    // return messages are read from the address response
                    NodeList returnNodeList = document.getElementsByTagName("Return");
                    // Each Return element becomes one TYPE and MESSAGE map in returnMessageList,
                    // read with the first parser that produced the address document.
                    if (returnNodeList.getLength() != 0)
                    {
                        for (int jj = 0; jj < returnNodeList.getLength(); jj++)
                        {
                            HashMap<String, String> map=new HashMap<>();
                            Element e = (Element) returnNodeList.item(jj);
                            map.put("TYPE", parser.getChildText(e, "TYPE"));
                            map.put("MESSAGE", parser.getChildText(e, "MESSAGE"));
                            returnMessageList.add(map);
                        }
                    }

                }


            } catch (Exception e) {
                branchResponse = "";
                leaseResponse = "";
                return null;
            }
            // The return value is always null; success or failure is signalled through
            // branchResponse and leaseResponse.
            return null;

        }

        @Override
        protected void onPostExecute(Object result) {

            // The expiry sentinel from either request takes priority; otherwise both responses
            // must be non-empty to render, and anything else shows the finish dialog.
            if (branchResponse.toString().equals("251") || leaseResponse.toString().equals("251")) {
                SessionExpiredHandler.handleExpiry(RenewalVerifyInfoActivity.this);


            } else if ((branchResponse.toString().length() != 0) && (leaseResponse.toString().length() != 0)) {
                // Restores the registered address into the shared labels, since that is the
                // default selection in the address dialog.
                nameLabel.setText(R.string.renew_name_text);
                nameValue.setText(ownerName);
                address1Value.setText(ownerAddress1);
                address2Value.setText(ownerAddress2);
                cityValue.setText(ownerCity);
                poBoxValue.setText(ownerPostalCode);
                phoneValue.setText(ownerPhone);

                if (branchList.size() != 0)
                {
                    for (int i = 0; i < branchList.size(); i++)
                    {
                        // Branch names are appended to branchNameOptions, which is emptied only in
                        // onCreate, in the same order as branchList, so list positions in dialog
                        // 102 match branchList positions.
                        branchNameOptions.add(branchList.get(i).get("NAME"));
                    }
                }

                if(!receiptNumber.equals(""))
                {
                    // Parsing as int drops leading zeros before display; for example "0000123456"
                    // shows as 123456. The text must be digits that fit in an int, or
                    // NumberFormatException is thrown on the main thread.
                    int contractNewNumber = Integer.parseInt(receiptNumber.toString().trim());
                    contractNoText.setText(String.valueOf(contractNewNumber));
                }
                if(!duration.equals("")){ contractDurationText.setText(duration);  }
                // Each non-empty amount must be numeric text for Double.parseDouble and is shown
                // with two decimals; for example 45000 becomes 45,000.00 and -1500.5 becomes
                // -1,500.50.
                if(!leaseAmount.equals(""))
                {  double leaseCostAmount = Double.parseDouble(leaseAmount);
                    totalLeaseText.setText(amountFormat.format(leaseCostAmount));
                }
                if(!totalTax.equals(""))
                {  double feeTaxAmount = Double.parseDouble(totalTax);
                    totalFeeTaxText.setText(amountFormat.format(feeTaxAmount));
                }

                if(!leaseFee.equals(""))
                {  double feeCostAmount = Double.parseDouble(leaseFee);
                    totalFeeText.setText(amountFormat.format(feeCostAmount));
                }
                if(!outstandingAmount.equals(""))
                {  double outstandingCostAmount = Double.parseDouble(outstandingAmount);
                    outstandingText.setText(amountFormat.format(outstandingCostAmount));
                }
                if(!discount.equals("")){   double discountCostAmount = Double.parseDouble(discount); discountText.setText(String.valueOf(amountFormat.format(discountCostAmount)));    }
                if(!totalAmount.equals(""))
                {   double totalCostAmount = Double.parseDouble(totalAmount);
                    totalAmountText.setText(String.valueOf(amountFormat.format(totalCostAmount)));
                }


                if (rentalUnitList.size() != 0)
                {
                    for (int i = 0; i <rentalUnitList.size() ; i++)
                    {
                        // Counts units whose ANCILLARY flag is exactly "X"; the map value must be
                        // present, since equals is called on it.
                        if (rentalUnitList.get(i).get("ANCILLARY").equals("X")){ancillaryNames.add(rentalUnitList.get(i).get("ANCILLARY"));}
                    }
                    // When every unit is ancillary, for example 3 of 3, the installment choice is
                    // forced to a single "1" and the dialog index reset to 0 to match. With 2 of
                    // 3, the options stay 1, 2 and 4.
                    if (rentalUnitList.size() == ancillaryNames.size())
                    {
                        installmentOptions.clear();
                        installmentOptions.add("1");
                        installmentsButton.setText("1");
                        selectedInstallmentIndex=0;
                        installmentCount=installmentsButton.getText().toString().trim();
                    }

                    // Rebuilds the unit rows, which stay hidden until the profile details toggle
                    // expands them.
                    populateContractRows();
                } else if (rentalUnitList.size() == 0)
                {
                }
                // The details block starts collapsed after every load, consistent with
                // contractsVisible being false.
                contractsLayout.setVisibility(View.GONE);
                contractsText.setVisibility(View.GONE);
                contractDurationRow.setVisibility(View.GONE);
                contractsTable.setVisibility(View.GONE);


                List<String> tempPropertyFeeList = new ArrayList<>();
                List<String> tempPropertyFeeList1 = new ArrayList<>();
                List<String> tempPropertyFeeList2 = new ArrayList<>();

                tempPropertyFeeList.clear();
                tempPropertyFeeList1.clear();
                tempPropertyFeeList2.clear();

                // Picks the first value of three named fees out of feeDetails; a fee key that is
                // missing leaves its field at the empty string set in onPreExecute.
                if (contractFeeList.size() != 0)
                {

                    MultiValueMap feeTempMVM = new MultiValueMap();
                    for (Map.Entry<String, List<String>> temp : feeDetails.entrySet()) {
                        String key = temp.getKey().toString();

                        if (key.equals("Knowledge Dirham")) { tempPropertyFeeList = temp.getValue(); }

                        if (key.equals("EJARI Fees")) { tempPropertyFeeList1 = temp.getValue(); }

                        if (key.equals("Renewal Fee")) { tempPropertyFeeList2 = temp.getValue(); }

                    }

                    if (tempPropertyFeeList.size() != 0) {
                        knowledgeDirham = tempPropertyFeeList.get(0).toString().trim();
                    }
                    if (tempPropertyFeeList1.size() != 0) {
                        ejariFee = tempPropertyFeeList1.get(0).toString().trim();
                    }
                    //Renewal Fee
                    if (tempPropertyFeeList2.size() != 0) {
                        // The first Renewal Fee value is trimmed and kept in showContractRows.
                        showContractRows = tempPropertyFeeList2.get(0).toString().trim();
                    }

                }
            } else {
                // Reached when either response is empty, which includes the exception path in
                // doInBackground; the finish dialog is expected to close this screen.
                TouchIdDialogs.showFinishDialog(RenewalVerifyInfoActivity.this,"Unable to connect the server.Please try again after some time.",false);

            }
            // Dismissed on every path, including session expiry and failure, so the non-cancelable
            // spinner never stays on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        /**
         * Clears any previous rows and then inflates one row per rental unit in list order. The
         * three amount fields must be numeric text, since Double.parseDouble throws on null or
         * non-numeric input; for example UNIT_PRICE 60000 is shown as 60,000.00.
         */
        private void populateContractRows() {
            contractsLayout.removeAllViews();

            for (int i = 0; i < rentalUnitList.size(); i++) {
                // The inflater is fetched on every iteration; rows are inflated with a null parent
                // and get their layout params when added to contractsLayout.
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.verify_contract_inflater_phase2, null);


                TextView buiNO = (TextView) v.findViewById(R.id.building_number);
                TextView unitNO = (TextView) v.findViewById(R.id.unit_number);
                TextView occupantName = (TextView) v.findViewById(R.id.occupant);
                TextView unitTypeDesc=(TextView) v.findViewById(R.id.unit_type);
                TextView unitDesc=(TextView) v.findViewById(R.id.unit_description);
                TextView annualRent=(TextView) v.findViewById(R.id.annual_rent);
                TextView discount=(TextView) v.findViewById(R.id.discount);
                TextView leaseAmount=(TextView) v.findViewById(R.id.lease_amount);
                buiNO.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                unitNO.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                occupantName.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                unitTypeDesc.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                unitDesc.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                annualRent.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                discount.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                leaseAmount.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));

                TextView annualRentLabel = (TextView) v.findViewById(R.id.annual_rent_label);
                TextView annualRentLabel1 = (TextView) v.findViewById(R.id.annual_rent_label1);
                TextView discountLabel = (TextView) v.findViewById(R.id.discount_label);
                TextView discountLabel1 = (TextView) v.findViewById(R.id.discount_label1);
                TextView leaseAmountLabel = (TextView) v.findViewById(R.id.lease_amount_label);
                TextView leaseAmountLabel1 = (TextView) v.findViewById(R.id.lease_amount_label1);
                annualRentLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                annualRentLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                discountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                discountLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                leaseAmountLabel.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));
                leaseAmountLabel1.setTypeface(WebServiceUtils.loadAkrobatFont(RenewalVerifyInfoActivity.this, "akrobat_bold"));

                // Each row's text views are filled from the unit's map using the server's field
                // names exactly as parsed in doInBackground.
                buiNO.setText(rentalUnitList.get(i).get("SGENR"));
                unitNO.setText(rentalUnitList.get(i).get("ZZFL_UNIT_NO"));
                occupantName.setText(rentalUnitList.get(i).get("OCCUP_NAME"));
                unitTypeDesc.setText(rentalUnitList.get(i).get("ZZUNIT_TYPE"));
                unitDesc.setText(rentalUnitList.get(i).get("UNIT_DESCR"));
                annualRent.setText(amountFormat.format(Double.parseDouble(rentalUnitList.get(i).get("UNIT_PRICE"))));
                discount.setText(amountFormat.format(Double.parseDouble(rentalUnitList.get(i).get("DISCOUNT"))));
                leaseAmount.setText(amountFormat.format(Double.parseDouble(rentalUnitList.get(i).get("LEASE_AMOUNT"))));

                contractsLayout.addView(v);
            }

        }

    }

}
