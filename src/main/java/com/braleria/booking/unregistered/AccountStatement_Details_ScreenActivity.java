/*
 * Shows one detail screen of an account statement, picked by the "ACTIVITY" intent extra: a single
 * tenant statement row, cheques, standing instructions, totals or security deposits. onCreate
 * reads the matching static data held by AccountStatement_Tenant_ScreenActivity or
 * AccountStatementScreenActivity. It copies each row map into a model object, rewriting dates from
 * year-month-day to day-month-year, and passes the list to an inner helper class that sorts it and
 * inflates one row view per item into detailsLayout. The helpers share the activity's item lists
 * and amountFormat, so the lists must be filled and the format set up before any getView call.
 * Lifecycle hooks reset or stop the SessionManager timer and start and stop analytics tracking,
 * and a footer of buttons jumps to other screens.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.content.Intent;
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
import app.model.ChequeItem;
import app.model.ContactDetails;
import app.model.OwnerDetails;
import app.model.StatementEntry;
import app.model.TotalAmountItem;
import app.analytics.session.AnalyticsTracker;

import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each row list below is cleared in onCreate, and at most one of them is then filled, chosen by
 * the "ACTIVITY" extra.
 */
public class AccountStatement_Details_ScreenActivity extends AppCompatActivity
{
    protected Toolbar toolbar;
    /**
     * Static, so one reference is shared at class level and is reassigned on every onCreate;
     * onResume uses it to make the footer visible again.
     */
    public static LinearLayout footerLayout;
    LinearLayout detailsLayout;
    TextView noDataText;
    /**
     * Configured in onCreate before any helper runs; every amount string the helpers display
     * passes through it.
     */
    NumberFormat amountFormat;

    List<StatementEntry> tenantStatementItems = new ArrayList<StatementEntry>();
    /**
     * Cheque rows in display form; ChequesAdapter sorts this list in place, so the indexes passed
     * to its getView refer to the sorted order.
     */
    List<ChequeItem> chequeItems = new ArrayList<ChequeItem>();
    List<TotalAmountItem> totalAmountItems = new ArrayList<TotalAmountItem>();
    /**
     * Security deposit rows reuse ContactDetails: street holds the date, city the contract number,
     * zip code the building, phone the description, email the hold amount and country the refund
     * amount.
     */
    List<ContactDetails> securityDepositItems = new ArrayList<ContactDetails>();
    /**
     * Standing instruction rows, with the due date already converted to dd-MM-yyyy so
     * InstructionsAdapter can parse it back for sorting.
     */
    List<OwnerDetails> instructionItems = new ArrayList<OwnerDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_statement_details);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView arrowImgViewUp = (ImageView) findViewById(R.id.arrowUpImgViewId);

        // Stored in the static field so onResume can reach the footer of the current instance.
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

        // Footer navigation: each destination has a layout and an icon, and both of a pair start
        // the same screen with FLAG_ACTIVITY_CLEAR_TOP and a "login" extra.
        LinearLayout linearlayoutAccount = (LinearLayout) findViewById(R.id.accountBtnLayout);
        linearlayoutAccount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // onClickStart and onClickEnd bracket the handler; the finally block makes the end
                // call run even if startActivity throws.
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it, this one included, are closed instead of a new copy
                    // being stacked on top.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // Same action as the account layout above, so a tap on the icon or on its surrounding
        // layout behaves the same.
        ImageView imageViewAccount = (ImageView) findViewById(R.id.accountImage);
        imageViewAccount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        LinearLayout linearlayoutSearch = (LinearLayout) findViewById(R.id.searchBtnLayout);
        linearlayoutSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen receives "yes@FindPropert" instead of the plain "yes" that
                    // the other footer buttons pass.
                    it.putExtra("login", "yes@FindPropert");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        ImageView imageViewSearch = (ImageView) findViewById(R.id.searchImage);
        imageViewSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes@FindPropert");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // Service request button; like the others, it pairs with the icon handler that follows and
        // opens the same screen.
        LinearLayout linearlayoutEservices = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        linearlayoutEservices.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        ImageView imageViewEservices = (ImageView) findViewById(R.id.eService_Image);
        imageViewEservices.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // Profile button, paired with the profile icon below; both open ProfileScreenActivity with
        // the same flag and extra.
        LinearLayout linearlayoutProfile = (LinearLayout) findViewById(R.id.profileBtnLayout);
        linearlayoutProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        ImageView imageViewProfile = (ImageView) findViewById(R.id.profileImage);
        imageViewProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickStart(v);
                try
                {
                    Intent it = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                }
                finally
                {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // Clears the static expiry flag when this screen opens; onUserInteraction checks it to
        // decide whether to show the login dialog.
        SessionManager.sessionExpired = false;

        this.toolbar = ((Toolbar)findViewById(R.id.toolbar));

        // The toolbar becomes the action bar, so a tap on its navigation arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(this.toolbar);

        // The built-in title is hidden; toolBarTitle, a TextView in the layout, carries the text
        // each branch below sets.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView toolBarTitle = (TextView)findViewById(R.id.toollbar_title);

        detailsLayout = (LinearLayout) findViewById(R.id.details_ll);
        // Starts from an empty container and empty lists, so the screen shows only the rows built
        // in this call.
        detailsLayout.removeAllViews();
        noDataText = (TextView) findViewById(R.id.no_data_tv);
        tenantStatementItems.clear();
        chequeItems.clear();
        instructionItems.clear();
        totalAmountItems.clear();
        securityDepositItems.clear();
        // US locale with exactly two decimals and grouping: "1234.5" is shown as "1,234.50" and
        // "0" as "0.00". At most ten integer digits are kept, so a larger value loses its leading
        // digits.
        amountFormat = NumberFormat.getInstance(Locale.US);
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumIntegerDigits(1);
        amountFormat.setMaximumIntegerDigits(10);
        amountFormat.setGroupingUsed(true);

        // Source dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy; the sort comparators
        // parse the dd-MM-yyyy form back. Both formatters use the default locale.
        SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat myDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");

        // getExtras() must be non-null and hold an "ACTIVITY" value. When the value matches none
        // of the five strings, no branch runs, the title keeps its layout text and both views keep
        // their layout visibility.
        if (getIntent().getExtras().get("ACTIVITY").equals("Tenant Account Statements"))
        {
            toolBarTitle.setText(R.string.acc_stmt_tenant_header_text);
            toolBarTitle.setTextSize(18);

            // groupPosition is read through toString, so either a String or an Integer extra
            // works; a non-numeric value throws NumberFormatException. The group's size only
            // chooses between one row and the empty-data text; the entry itself is picked by
            // childPosition inside TenantStatementAdapter.
            if (AccountStatement_Tenant_ScreenActivity.groups.get(Integer.parseInt(getIntent().getExtras().get("groupPosition").toString())).size() > 0)
            {
                detailsLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                TenantStatementAdapter tenantAdapter = new TenantStatementAdapter();
                detailsLayout.addView(tenantAdapter.getView());
            }
            else if (AccountStatement_Tenant_ScreenActivity.groups.get(Integer.parseInt(getIntent().getExtras().get("groupPosition").toString())).size() == 0)
            {
                // A size is never negative, so this branch catches every group that failed the
                // check above.
                detailsLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        else if (getIntent().getExtras().get("ACTIVITY").equals("Cheque Details"))
        {
            toolBarTitle.setText(R.string.acc_stmt_cheques_header_text);
            // chequeDetails is a list of string maps keyed by field code; each map becomes one
            // ChequeItem.
            if (AccountStatementScreenActivity.chequeDetails.size() > 0)
            {
                for (int i = 0; i < AccountStatementScreenActivity.chequeDetails.size(); i++)
                {
                    ChequeItem item = new ChequeItem();

                    String fdate = AccountStatementScreenActivity.chequeDetails.get(i).get("ZZDATE");
                    Date myDate = null;
                    String newDate = "";
                    try
                    {
                        myDate = myDateFormat.parse(fdate);
                        newDate = myDateFormat1.format(myDate);
                    }
                    catch (ParseException e1) {}
                    item.setDate(newDate);
                    item.setReceiptNo(AccountStatementScreenActivity.chequeDetails.get(i).get("INV_NO"));
                    item.setDescription(AccountStatementScreenActivity.chequeDetails.get(i).get("ZZDESC"));
                    item.setStatus(AccountStatementScreenActivity.chequeDetails.get(i).get("STATUS"));
                    item.setUnrealised(AccountStatementScreenActivity.chequeDetails.get(i).get("UNREA_AMT"));
                    item.setOther(AccountStatementScreenActivity.chequeDetails.get(i).get("OTH_AMT"));
                    chequeItems.add(item);
                }
                detailsLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                ChequesAdapter chequeAdapter = new ChequesAdapter();
                // Sorting must come before the loop, because getView reads chequeItems by index;
                // the rows come out newest date first.
                chequeAdapter.sortItems();
                for (int j = 0; j < chequeItems.size(); j++)
                {
                    detailsLayout.addView(chequeAdapter.getView(j));
                }
            }
            else if (AccountStatementScreenActivity.chequeDetails.size() == 0)
            {
                detailsLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        else if (getIntent().getExtras().get("ACTIVITY").equals("Standing Instruction Details"))
        {
            toolBarTitle.setText(R.string.acc_stmt_instructions_header_text);
            if (AccountStatementScreenActivity.standingInstructionDetails.size() > 0)
            {
                for (int i = 0; i < AccountStatementScreenActivity.standingInstructionDetails.size(); i++)
                {
                    OwnerDetails item = new OwnerDetails();
                    // Due dates go through the same conversion, and a failed parse stores an empty
                    // due date.
                    String fdate = AccountStatementScreenActivity.standingInstructionDetails.get(i).get("DUE_DATE");
                    Date myDate = null;
                    String newDate = "";
                    try
                    {
                        myDate = myDateFormat.parse(fdate);
                        newDate = myDateFormat1.format(myDate);
                    }
                    catch (ParseException e1) {}

                    item.setSubscriptionId(AccountStatementScreenActivity.standingInstructionDetails.get(i).get("SI_PAYMT_TOKEN"));
                    item.setReceiptNo(AccountStatementScreenActivity.standingInstructionDetails.get(i).get("RECEIPT_NO"));
                    item.setDueDate(newDate);
                    item.setStatus(AccountStatementScreenActivity.standingInstructionDetails.get(i).get("STATUS"));
                    item.setUnrealised(AccountStatementScreenActivity.standingInstructionDetails.get(i).get("UNREA_AMT"));
                    item.setOtherAmount(AccountStatementScreenActivity.standingInstructionDetails.get(i).get("OTH_AMT"));
                    instructionItems.add(item);
                }
                detailsLayout.setVisibility(View.VISIBLE);
                detailsLayout.removeAllViews();
                noDataText.setVisibility(View.GONE);
                InstructionsAdapter instructionsAdapter = new InstructionsAdapter();
                // Orders instructionItems by due date, newest first, before the views are built
                // from it in that order.
                instructionsAdapter.sortItems();
                for (int j = 0; j < instructionItems.size(); j++)
                {
                    detailsLayout.addView(instructionsAdapter.getView(j));
                }
            }
            else if (AccountStatementScreenActivity.standingInstructionDetails.size() == 0)
            {
                detailsLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        else if (getIntent().getExtras().get("ACTIVITY").equals("Total Amounts"))
        {
            toolBarTitle.setText(R.string.acc_stmt_total_header_text);
            if (AccountStatementScreenActivity.tenantAccountDetails.size() > 0)
            {
                for (int i = 0; i < AccountStatementScreenActivity.tenantAccountDetails.size(); i++)
                {
                    TotalAmountItem tempItem = new TotalAmountItem();

                    tempItem.setOpeningBalance(AccountStatementScreenActivity.tenantAccountDetails.get(i).get("TOT_OPEN_AMT"));
                    tempItem.setTotalInvoice(AccountStatementScreenActivity.tenantAccountDetails.get(i).get("TOT_INV_AMT"));
                    tempItem.setTotalPayment(AccountStatementScreenActivity.tenantAccountDetails.get(i).get("TOT_REA_AMT"));
                    tempItem.setClosingBalance(AccountStatementScreenActivity.tenantAccountDetails.get(i).get("TOT_CLOS_BAL"));
                    tempItem.setTotalUnrealised(AccountStatementScreenActivity.tenantAccountDetails.get(i).get("TOT_UNREA_AMT"));
                    tempItem.setTotalOutstanding(AccountStatementScreenActivity.tenantAccountDetails.get(i).get("TOT_OUTST_AMT"));
                    totalAmountItems.add(tempItem);
                }
                detailsLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // sortItems does nothing here, and getView reads tenantAccountDetails directly by
                // index, so rows appear in the order the maps were received. The loop is bounded
                // by that same list.
                TotalAmountsAdapter totalAmountsAdapter = new TotalAmountsAdapter();
                totalAmountsAdapter.sortItems();
                for (int j = 0; j < AccountStatementScreenActivity.tenantAccountDetails.size(); j++)
                {
                    detailsLayout.addView(totalAmountsAdapter.getView(j));
                }
            }
            else if (AccountStatementScreenActivity.tenantAccountDetails.size() == 0)
            {
                detailsLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        else if (getIntent().getExtras().get("ACTIVITY").equals("Security Deposit"))
        {
            toolBarTitle.setText(R.string.acc_stmt_security_header_text);
            if (AccountStatementScreenActivity.securityDepositDetails.size() > 0)
            {
                for (int i = 0; i < AccountStatementScreenActivity.securityDepositDetails.size(); i++) {

                    ContactDetails item = new ContactDetails();
                    String fdate = AccountStatementScreenActivity.securityDepositDetails.get(i).get("ZZDATE");
                    Date myDate = null;
                    String newDate = "";
                    try {
                        myDate = myDateFormat.parse(fdate);
                        newDate = myDateFormat1.format(myDate);
                    } catch (ParseException e1) {
                    }
                    // The converted date is stored through setStreet, which is the field
                    // SecurityDepositAdapter reads as the date and sorts on.
                    item.setStreet(newDate);
                    String contNo = "";

                    // Every map must hold a CONTRACT value, because equals is called on it
                    // directly; an empty value is stored as an empty contract number.
                    if(!AccountStatementScreenActivity.securityDepositDetails.get(i).get("CONTRACT").equals("")){
                        // A digits-only value goes through parseInt and back to drop leading
                        // zeros, so "000457" is shown as "457". It must fit in an int, since
                        // parseInt throws NumberFormatException above 2147483647.
                        if(AccountStatementScreenActivity.securityDepositDetails.get(i).get("CONTRACT").matches("[0-9]+")){
                            contNo = AccountStatementScreenActivity.securityDepositDetails.get(i).get("CONTRACT");
                            contNo = String.valueOf(Integer.parseInt(AccountStatementScreenActivity.securityDepositDetails.get(i).get("CONTRACT")));
                        }
                        else{
                            // A value with any non-digit character, such as a letter or a dash, is
                            // kept exactly as received.
                            contNo = AccountStatementScreenActivity.securityDepositDetails.get(i).get("CONTRACT");
                            contNo = AccountStatementScreenActivity.securityDepositDetails.get(i).get("CONTRACT");
                        }
                    }
                    else{
                        contNo = "";
                    }

                    // The contract number is stored through setCity, which SecurityDepositAdapter
                    // shows in the contract number field.
                    item.setCity(contNo);
                    item.setZipCode(AccountStatementScreenActivity.securityDepositDetails.get(i).get("BLDG"));
                    item.setPhone(AccountStatementScreenActivity.securityDepositDetails.get(i).get("ZZDESC"));
                    item.setEmail(AccountStatementScreenActivity.securityDepositDetails.get(i).get("HOLD_AMT"));
                    item.setCountry(AccountStatementScreenActivity.securityDepositDetails.get(i).get("REFUND_AMT"));
                    securityDepositItems.add(item);
                }
                detailsLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                SecurityDepositAdapter securityDepositAdapter = new SecurityDepositAdapter();
                // Newest date first, so the views added in the loop below follow that order.
                securityDepositAdapter.sortItems();
                for (int j = 0; j < securityDepositItems.size(); j++)
                {
                    detailsLayout.addView(securityDepositAdapter.getView(j));
                }
            }
            else if (AccountStatementScreenActivity.securityDepositDetails.size() == 0)
            {
                detailsLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true without inflating any items, so the options menu stays empty; the toolbar's up
     * arrow still reaches onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Stops the SessionManager timer that onResume and onUserInteraction keep resetting.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        SessionManager.stopTimer();
    }

    /**
     * The home item, the toolbar arrow, acts like the back button. super is still called
     * afterwards and its result returned, and onMenuItemEnd runs in the finally block whatever
     * happens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        ClickTracker.onMenuItemStart(item);
        try
        {
            int id = item.getItemId();

            if(id == android.R.id.home)
                onBackPressed();

            return super.onOptionsItemSelected(item);
        }
        finally
        {
            ClickTracker.onMenuItemEnd();
        }
    }

    /**
     * Each return to the foreground restarts the session timer, records the screen name and shows
     * the shared footer again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        SessionManager.resetTimer();

        // Stores the simple class name, "AccountStatement_Details_ScreenActivity", as the current
        // screen; toString on a String returns the same string.
        AnalyticsState.currentScreen = getClass().getSimpleName().toString();

        footerLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Tracking starts when the activity becomes visible and is paired with stopTracking in
        // onStop.
        AnalyticsTracker.startTracking(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        AnalyticsTracker.stopTracking(this);
    }

    /**
     * Runs on every touch or key event. If the static expiry flag is set, the login dialog is
     * shown first; the timer is reset in either case.
     */
    @Override
    public void onUserInteraction()
    {
        if (SessionManager.sessionExpired)
            TouchIdDialogs.showLoginDialog(this, "Your session has been expired", false);

        SessionManager.resetTimer();
    }

    /**
     * Builds the single row for the tenant statement entry at groupPosition and childPosition in
     * AccountStatement_Tenant_ScreenActivity.groups; it is a plain helper, not a ListView adapter,
     * and onCreate calls its getView once.
     */
    public class TenantStatementAdapter
    {

        public TenantStatementAdapter()
        {

        }

        public View getView()
        {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            // Inflated with no parent, so layout attributes on the row's root that need a parent
            // are not applied until detailsLayout adds the view with its own defaults.
            v = vi.inflate(R.layout.account_statement_inflator, null);

            TextView dateTV = (TextView) v.findViewById(R.id.statement_date);
            TextView subUNoTV = (TextView) v.findViewById(R.id.statement_sub_unit_no);
            TextView landNoTV = (TextView) v.findViewById(R.id.statement_land_no);
            TextView contractNoTV = (TextView) v.findViewById(R.id.statement_contract_no);
            TextView descriptionTV = (TextView) v.findViewById(R.id.statement_description);
            TextView invoiceTV = (TextView) v.findViewById(R.id.statement_invoice);
            TextView payAdjTV = (TextView) v.findViewById(R.id.statement_pay_adjust);
            TextView balanceTV = (TextView) v.findViewById(R.id.statement_balance);

            // Both indexes come from intent extras read through toString; childPosition must be a
            // valid index in that group, or get throws IndexOutOfBoundsException.
            int parentPos = Integer.parseInt(getIntent().getExtras().get("groupPosition").toString());
            int childPos = Integer.parseInt(getIntent().getExtras().get("childPosition").toString());

            dateTV.setText(AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getDate());
            subUNoTV.setText(AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getSubUnitNo());
            landNoTV.setText(AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getLandNo());
            contractNoTV.setText(AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getContractNo());
            descriptionTV.setText(AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getDescription());
            // Amounts are formatted only when present: null or empty leaves the layout's own text,
            // and any other string must parse as a double, so "-250" is shown as "-250.00".
            String invoice = AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getInvoice();
            if(invoice != null && !invoice.equals(""))
                invoiceTV.setText(amountFormat.format(Double.parseDouble(invoice)));
            String payAdj = AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getPayAdjust();
            if(payAdj != null && !payAdj.equals(""))
                payAdjTV.setText(amountFormat.format(Double.parseDouble(payAdj)));
            String balance = AccountStatement_Tenant_ScreenActivity.groups.get(parentPos).get(childPos).getBalance();
            if(balance != null && !balance.equals(""))
                balanceTV.setText(amountFormat.format(Double.parseDouble(balance)));

            return v;
        }

    }

    /**
     * Turns chequeItems into row views by position, where positions refer to the list as sortItems
     * left it.
     */
    public class ChequesAdapter
    {

        public ChequesAdapter()
        {

        }

        public View getView(int position)
        {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            v = vi.inflate(R.layout.account_cheques_inflater, null);

            TextView dateTV = (TextView) v.findViewById(R.id.statement_cheque_date);
            TextView receiptTV = (TextView) v.findViewById(R.id.statement_cheque_receiptno);
            TextView descriptionTV = (TextView) v.findViewById(R.id.statement_cheque_description);
            TextView statusTV = (TextView) v.findViewById(R.id.statement_cheque_status);
            TextView unrealisedTV = (TextView) v.findViewById(R.id.statement_cheque_unrealised);
            TextView otherTV = (TextView) v.findViewById(R.id.statement_cheque_other);
            // The building, sub-unit and contract views are looked up but given no text, so they
            // show whatever the layout defines.
            TextView sNoTV = (TextView) v.findViewById(R.id.statement_building_no);
            TextView sUNoTV = (TextView) v.findViewById(R.id.statement_sub_unit_no);
            TextView contractNoTV = (TextView) v.findViewById(R.id.contract_number);

            dateTV.setText(chequeItems.get(position).getDate());
            receiptTV.setText(chequeItems.get(position).getReceiptNo());
            descriptionTV.setText(chequeItems.get(position).getDescription());
            statusTV.setText(chequeItems.get(position).getStatus());
            // Unrealised and other amounts follow the same rule as the tenant row: formatted when
            // non-empty, otherwise the layout text stays.
            String unrealised = chequeItems.get(position).getUnrealised();
            if(unrealised != null && !unrealised.equals(""))
                unrealisedTV.setText(amountFormat.format(Double.parseDouble(unrealised)));
            String other = chequeItems.get(position).getOther();
            if(other != null && !other.equals(""))
                otherTV.setText(amountFormat.format(Double.parseDouble(other)));

            return v;
        }

        /**
         * Sorts chequeItems in place, newest date first, by parsing each dd-MM-yyyy date into
         * milliseconds.
         */
        public void sortItems()
        {
            // Newest date first
            Comparator comp = new Comparator<ChequeItem>()
            {
                // The parameters are named in reverse: the first argument is item2, so comparing
                // item1's time with item2's reverses the natural order. For a first argument at
                // 100 ms and a second at 200 ms, Double.compare(200, 100) gives 1, which puts the
                // older first argument after the newer one.
                @Override
                public int compare(ChequeItem item2, ChequeItem item1)
                {
                    // A new formatter on each comparison, matching the dd-MM-yyyy strings written
                    // in onCreate.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    long milliseconds1=0;
                    long milliseconds2=0;
                    // If the second argument's date fails to parse, neither time is set and the
                    // pair compares equal. If only the first argument's date fails, it counts as 0
                    // ms and sorts after any later date. Empty dates from a failed conversion in
                    // onCreate take this path.
                    try
                    {
                        Date d1=sdf.parse(item1.getDate());
                        milliseconds1 = d1.getTime();
                        Date d2=sdf.parse(item2.getDate());
                        milliseconds2 = d2.getTime();
                    }
                    catch (ParseException e)
                    {

                        e.printStackTrace();
                    }
                    int f;
                    try
                    {
                        // Double.compare on the two long millisecond values yields -1, 0 or 1.
                        f = Double.compare(milliseconds1, milliseconds2);
                    }
                    catch(NumberFormatException e)
                    {
                        f = 0;
                    }

                    return f;
                }
            };
            Collections.sort(chequeItems, comp);
        }

    }

    /**
     * Builds standing instruction rows from instructionItems by position, after sortItems has
     * ordered them.
     */
    public class InstructionsAdapter
    {

        public InstructionsAdapter()
        {

        }

        public View getView(int position)
        {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            v = vi.inflate(R.layout.account_instruction_inflater, null);

            // ins_subscription_id shows the subscription id, ins_payment_receiptno the receipt
            // number, ins_due_date the due date and ins_status the status. ins_unrealised and
            // ins_other get the two formatted amounts, and the contract, building and sub-unit
            // views get no text.
            TextView dateTV = (TextView) v.findViewById(R.id.ins_subscription_id);
            TextView receiptTV = (TextView) v.findViewById(R.id.ins_payment_receiptno);
            TextView amountTV = (TextView) v.findViewById(R.id.ins_due_date);
            TextView statusTV = (TextView) v.findViewById(R.id.ins_status);
            TextView sNoTV = (TextView) v.findViewById(R.id.ins_unrealised);
            TextView sUNoTV = (TextView) v.findViewById(R.id.ins_other);
            TextView contractNoTV = (TextView) v.findViewById(R.id.ins_contract_number);
            TextView buildingTV = (TextView) v.findViewById(R.id.ins_building);
            TextView subUnitTV = (TextView) v.findViewById(R.id.ins_subunit);


            dateTV.setText(instructionItems.get(position).getSubscriptionId());
            receiptTV.setText(instructionItems.get(position).getReceiptNo());
            amountTV.setText(instructionItems.get(position).getDueDate());
            statusTV.setText(instructionItems.get(position).getStatus());

            String unrealised = instructionItems.get(position).getUnrealised();
            if(unrealised != null && !unrealised.equals(""))
                sNoTV.setText(amountFormat.format(Double.parseDouble(unrealised)));

            String other = instructionItems.get(position).getOtherAmount();
            if(other != null && !other.equals(""))
                sUNoTV.setText(amountFormat.format(Double.parseDouble(other)));

            return v;
        }

        /**
         * Same reversed comparator as in ChequesAdapter but keyed on the due date, so the newest
         * due date comes first; unparseable due dates follow the same zero-millisecond rule.
         */
        public void sortItems()
        {
            // Newest due date first
            Comparator comp = new Comparator<OwnerDetails>()
            {
                @Override
                public int compare(OwnerDetails item2, OwnerDetails item1)
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    long milliseconds1=0;
                    long milliseconds2=0;
                    try
                    {
                        Date d1=sdf.parse(item1.getDueDate());
                        milliseconds1 = d1.getTime();
                        Date d2=sdf.parse(item2.getDueDate());
                        milliseconds2 = d2.getTime();
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    int f;
                    try
                    {
                        f = Double.compare(milliseconds1, milliseconds2);
                    }
                    catch(NumberFormatException e)
                    {
                        f = 0;
                    }
                    return f;
                }
            };
            Collections.sort(instructionItems, comp);
        }

    }

    /**
     * Reads AccountStatementScreenActivity.tenantAccountDetails directly by position rather than
     * the copied totalAmountItems, formatting each of the six totals when present.
     */
    public class TotalAmountsAdapter
    {

        public TotalAmountsAdapter()
        {

        }

        public View getView(int position)
        {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            v = vi.inflate(R.layout.account_total_inflater, null);

            TextView openingTV = (TextView) v.findViewById(R.id.statement_opening_balance);
            TextView invoiceTV = (TextView) v.findViewById(R.id.statement_total_invoice);
            TextView paymentTV = (TextView) v.findViewById(R.id.statement_total_payment);
            TextView closingTV = (TextView) v.findViewById(R.id.statement_total_closing_balance);
            TextView unrealisedTV = (TextView) v.findViewById(R.id.statement_total_unrealised);
            TextView outstandingTV = (TextView) v.findViewById(R.id.statement_total_outstanding);

            // Each total is looked up by its field code in the position's map; a missing key
            // returns null and leaves the layout text in place.
            String opening = AccountStatementScreenActivity.tenantAccountDetails.get(position).get("TOT_OPEN_AMT");
            if(opening != null && !opening.equals(""))
                openingTV.setText(amountFormat.format(Double.parseDouble(opening)));
            String invoice = AccountStatementScreenActivity.tenantAccountDetails.get(position).get("TOT_INV_AMT");
            if(invoice != null && !invoice.equals(""))
                invoiceTV.setText(amountFormat.format(Double.parseDouble(invoice)));
            String payment = AccountStatementScreenActivity.tenantAccountDetails.get(position).get("TOT_REA_AMT");
            if(payment != null && !payment.equals(""))
                paymentTV.setText(amountFormat.format(Double.parseDouble(payment)));
            String closing = AccountStatementScreenActivity.tenantAccountDetails.get(position).get("TOT_CLOS_BAL");
            if(closing != null && !closing.equals(""))
                closingTV.setText(amountFormat.format(Double.parseDouble(closing)));
            String unrealised = AccountStatementScreenActivity.tenantAccountDetails.get(position).get("TOT_UNREA_AMT");
            if(unrealised != null && !unrealised.equals(""))
                unrealisedTV.setText(amountFormat.format(Double.parseDouble(unrealised)));
            String outstanding = AccountStatementScreenActivity.tenantAccountDetails.get(position).get("TOT_OUTST_AMT");
            if(outstanding != null && !outstanding.equals(""))
                outstandingTV.setText(amountFormat.format(Double.parseDouble(outstanding)));

            return v;
        }

        public void sortItems()
        {
            // Totals keep the order in which they were received.
        }

    }

    /**
     * Builds security deposit rows from securityDepositItems, reading the reused ContactDetails
     * fields listed at the list's declaration.
     */
    public class SecurityDepositAdapter
    {

        public SecurityDepositAdapter()
        {

        }

        public View getView(int position)
        {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            v = vi.inflate(R.layout.account_security_inflater, null);

            TextView dateTV = (TextView) v.findViewById(R.id.security_date);
            TextView contractnoTV = (TextView) v.findViewById(R.id.security_contractno);
            TextView landnoTV = (TextView) v.findViewById(R.id.security_landno);
            TextView subunitTV = (TextView) v.findViewById(R.id.security_subunit);
            TextView descriptionTV = (TextView) v.findViewById(R.id.security__description);
            TextView holdTV = (TextView) v.findViewById(R.id.security_hold);
            TextView refundTV = (TextView) v.findViewById(R.id.security_refund);

            // The building value stored as zip code goes into the land number view, and the
            // sub-unit view gets no text.
            dateTV.setText(securityDepositItems.get(position).getStreet());
            contractnoTV.setText(securityDepositItems.get(position).getCity());
            landnoTV.setText(securityDepositItems.get(position).getZipCode());
            descriptionTV.setText(securityDepositItems.get(position).getPhone());
            // Hold and refund amounts are read from the email and country fields and formatted
            // only when non-empty.
            String hold = securityDepositItems.get(position).getEmail();
            if(hold != null && !hold.equals(""))
                holdTV.setText(amountFormat.format(Double.parseDouble(hold)));
            String refund = securityDepositItems.get(position).getCountry();
            if(refund != null && !refund.equals(""))
                refundTV.setText(amountFormat.format(Double.parseDouble(refund)));
            return v;
        }

        /**
         * Newest-first sort on the date held in street, using the same reversed-parameter
         * comparator and zero-millisecond rule as ChequesAdapter.
         */
        public void sortItems()
        {
            // Newest date first
            Comparator comp = new Comparator<ContactDetails>()
            {
                @Override
                public int compare(ContactDetails item2, ContactDetails item1)
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    long milliseconds1=0;
                    long milliseconds2=0;
                    try
                    {
                        Date d1=sdf.parse(item1.getStreet());
                        milliseconds1 = d1.getTime();
                        Date d2=sdf.parse(item2.getStreet());
                        milliseconds2 = d2.getTime();
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    int f;
                    try
                    {
                        f = Double.compare(milliseconds1, milliseconds2);
                    }
                    catch(NumberFormatException e)
                    {
                        f = 0;
                    }
                    return f;
                }
            };
            Collections.sort(securityDepositItems, comp);
        }

    }
}
