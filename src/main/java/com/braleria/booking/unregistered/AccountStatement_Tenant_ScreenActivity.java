/*
 * Shows a tenant's account statement. It reads the transaction rows in
 * AccountStatementScreenActivity.transactionDetails, groups them by contract, and draws one card
 * per contract with one row per transaction. onCreate wires the footer buttons and toolbar, then
 * fills contractNumbers and the static groups list in matching order before displayexpandablelist
 * inflates the views. Tapping a row opens the details screen with a group index and a child index
 * into groups. The lifecycle callbacks reset the shared SessionManager timer, record the current
 * screen name, and start and end an analytics session.
 */
package com.braleria.booking.unregistered;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.session.AnalyticsTracker;
import app.model.StatementEntry;
import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps no adapter. The whole statement is built as a plain view tree inside listLayout each time
 * onCreate runs.
 */
public class AccountStatement_Tenant_ScreenActivity extends AppCompatActivity {

    /**
     * Distinct non-empty contract values, in the order they first appear in transactionDetails.
     * Index i here names the same contract as groups index i.
     */
    ArrayList<String> contractNumbers = new ArrayList<>();
    /**
     * Static, so it outlives this instance and is shared by every instance. onCreate clears and
     * rebuilds it. The group and child positions sent to the details screen index into it.
     */
    static ArrayList<ArrayList<StatementEntry>> groups = new ArrayList<>();
    protected Toolbar toolbar;
    TextView noDataText;
    LinearLayout listLayout;
    /**
     * Static and public so other classes can reach the footer. It is assigned in onCreate, and
     * onResume shows it again.
     */
    public static LinearLayout footerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_statement_tenant);
        // Hides the status bar for this window.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        ImageView imageviewUpArrow = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

        LinearLayout leftFooter = (LinearLayout) findViewById(R.id.accountBtnLayout);

        ImageView img = (ImageView) findViewById(R.id.accountImage);
        // The footer's account area and its icon (next listener) each start the same
        // TransactionsScreenActivity intent, so a tap on either target behaves the same.
        leftFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // The search layout and its image both open PropertySearchScreenActivityNEW. The "login"
        // extra here differs from the "yes" used by the other footer buttons.
        LinearLayout search = (LinearLayout) findViewById(R.id.searchBtnLayout);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes@FindPropert");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        ImageView img3 = (ImageView) findViewById(R.id.searchImage);
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes@FindPropert");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // The service request layout and its image both open NewServiceRequestScreenActivity.
        LinearLayout eservicebtn = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eservicebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        ImageView img4 = (ImageView) findViewById(R.id.eService_Image);
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // The profile layout and its image both open ProfileScreenActivity.
        LinearLayout profileImg = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        ImageView img5 = (ImageView) findViewById(R.id.profileImage);
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent it = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("login", "yes");
                    startActivity(it);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // Clears the shared expiry flag when the screen opens, so onUserInteraction does not show
        // the login dialog right away.
        SessionManager.sessionExpired = false;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView mTitle = (TextView) findViewById(R.id.toollbar_title);
        mTitle.setText(R.string.acc_stmt_tenant_header_text);
        mTitle.setTextSize(18);

        listLayout = findViewById(R.id.listView);
        noDataText = findViewById(R.id.no_data_tv);

        // Incoming ZZDATE values are parsed as yyyy-MM-dd and shown as dd-MM-yyyy.
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");

        // Both lists are cleared first, because groups is static and would otherwise keep rows
        // from an earlier instance.
        contractNumbers.clear();
        groups.clear();
        if (AccountStatementScreenActivity.transactionDetails.size() > 0) {
            for (int i = 0; i < AccountStatementScreenActivity.transactionDetails.size(); i++) {
                // The first pass collects each contract only once and skips empty contract values.
                // For CONTRACT values "00123", "00123", "A-9" and "", contractNumbers becomes
                // ["00123", "A-9"].
                if (!contractNumbers.contains(AccountStatementScreenActivity.transactionDetails.get(i).get("CONTRACT")) && !AccountStatementScreenActivity.transactionDetails.get(i).get("CONTRACT").equals("")) {
                    contractNumbers.add(AccountStatementScreenActivity.transactionDetails.get(i).get("CONTRACT"));
                }
            }

            // The second pass rescans every transaction for each contract. That costs contracts
            // times rows comparisons and keeps each group in source order. Rows with an empty
            // contract end up in no group. In the example above, groups[0] holds two entries and
            // groups[1] holds one.
            for (int i = 0; i < contractNumbers.size(); i++) {
                ArrayList<StatementEntry> list = new ArrayList<>();
                for (int j = 0; j < AccountStatementScreenActivity.transactionDetails.size(); j++) {
                    if (contractNumbers.get(i).equals(AccountStatementScreenActivity.transactionDetails.get(j).get("CONTRACT"))) {
                        StatementEntry entry = new StatementEntry();

                        String date = "";
                        try {
                            // If the date does not parse, the ParseException is swallowed and the
                            // entry gets an empty date string.
                            Date oneWayTripDate = fromUser.parse(AccountStatementScreenActivity.transactionDetails.get(j).get("ZZDATE"));
                            date = myFormat.format(oneWayTripDate);
                        } catch (ParseException e) {
                        }
                        entry.setDate(date);
                        entry.setBuildingUnit(AccountStatementScreenActivity.transactionDetails.get(j).get("BLDG_UNIT"));
                        entry.setBuilding(AccountStatementScreenActivity.transactionDetails.get(j).get("BLDG"));
                        // Digit-only contracts go through Integer.parseInt to drop leading zeros,
                        // so "00123" is stored as "123". Any other value is stored as it is.
                        if (!AccountStatementScreenActivity.transactionDetails.get(j).get("CONTRACT").equals("")) {
                            String str1;
                            if (AccountStatementScreenActivity.transactionDetails.get(j).get("CONTRACT").matches("[0-9]+")) {
                                str1 = String.valueOf(Integer.parseInt(AccountStatementScreenActivity.transactionDetails.get(j).get("CONTRACT")));
                            } else {
                                str1 = AccountStatementScreenActivity.transactionDetails.get(j).get("CONTRACT");
                            }
                            entry.setContract(str1);
                        } else {
                            entry.setContract("");
                        }

                        entry.setDescription(AccountStatementScreenActivity.transactionDetails.get(j).get("ZZDESC"));
                        entry.setInvoiceAmount(AccountStatementScreenActivity.transactionDetails.get(j).get("INV_AMT"));
                        entry.setReceivedAmount(AccountStatementScreenActivity.transactionDetails.get(j).get("REC_AMT"));
                        entry.setBalanceAmount(AccountStatementScreenActivity.transactionDetails.get(j).get("BAL_AMT"));

                        list.add(entry);
                    }
                }
                groups.add(list);
            }
            // Even when every row has an empty contract, rows exist, so the list is shown with no
            // cards rather than the no-data text.
            listLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            displayexpandablelist();
        } else {
            listLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returning true lets the options menu show, though no items are added to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared session timer whenever this activity is destroyed.
        SessionManager.stopTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onMenuItemEnter(item);
        try {
            int id = item.getItemId();
            // The toolbar's up arrow acts like back. The call still falls through to the
            // superclass, and its result is returned.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onMenuItemExit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the session countdown each time the screen comes to the foreground.
        SessionManager.resetTimer();
        // Stores the simple class name as the current screen in shared analytics state.
        AnalyticsState.currentScreen = getClass().getSimpleName().toString();
        footerLayout.setVisibility(View.VISIBLE);

    }


    @Override
    public void onUserInteraction() {

        // Runs on every touch or key event. If the session timer has already expired, it shows the
        // login dialog, and the timer is reset either way.
        if (SessionManager.sessionExpired) {
            TouchIdDialogs.showLoginDialog(this, "Tenant Account Statements@Your session has been expired", false);
        }
        SessionManager.resetTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is paired with onStart and onStop, so it spans only the time the
        // activity is visible.
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }

    private void displayexpandablelist() {
        // Clears previously added cards, so calling this again does not duplicate them.
        listLayout.removeAllViews();

        for (int i = 0; i < contractNumbers.size(); i++) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout params in the XML are not applied.
            // The view is then added to listLayout by addView.
            View view = layoutInflater.inflate(R.layout.account_statement_parent_inflater, null);

            TextView cardNumber = view.findViewById(R.id.contract_number);
            String contract = contractNumbers.get(i);
            // Numeric contract numbers are shown without leading zeros
            cardNumber.setText(contract.matches("[0-9]+") ? String.valueOf(Integer.parseInt(contract)) : contract);

            TextView cardTitle = view.findViewById(R.id.contract_tv);

            final LinearLayout childLayout = view.findViewById(R.id.child_layout);
            // The child container starts empty, and one row view is added for each entry in the
            // matching group.
            childLayout.removeAllViews();

            // Relies on groups.get(i) belonging to contractNumbers.get(i). That holds only because
            // onCreate built both lists in the same loop order.
            for (int j = 0; j < groups.get(i).size(); j++) {
                LayoutInflater layoutInflater1 =
                        (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view1 = layoutInflater1.inflate(R.layout.account_statement_child_inflater, null);

                TextView buildingNo = view1.findViewById(R.id.building_no_tv);
                TextView date = view1.findViewById(R.id.date_tv);
                TextView description = view1.findViewById(R.id.description_tv);

                buildingNo.setText(groups.get(i).get(j).getBuildingNumber());
                date.setText(groups.get(i).get(j).getDate());
                description.setText(groups.get(i).get(j).getDescription());

                // Copied into final locals so the anonymous listener keeps this row's indices
                // rather than the changing loop counters.
                final int childPosition = j;
                final int groupPosition = i;
                // The tag stores only the child index. The click handler uses the captured
                // childPosition and groupPosition instead.
                view1.setTag(j);

                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClickEnter(v);
                        try {
                            Intent intentOneDetails = new Intent(AccountStatement_Tenant_ScreenActivity.this, AccountStatement_Details_ScreenActivity.class);
                            // Sends the source label and both indices. The receiver can use them
                            // to look up the tapped entry as
                            // groups.get(groupPosition).get(childPosition).
                            intentOneDetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentOneDetails.putExtra("ACTIVITY", "Tenant Account Statements");
                            intentOneDetails.putExtra("childPosition", childPosition);
                            intentOneDetails.putExtra("groupPosition", groupPosition);
                            intentOneDetails.putExtra("login", "yes");
                            startActivity(intentOneDetails);
                        } finally {
                            ClickTracker.onClickExit();
                        }
                    }
                });

                childLayout.addView(view1);
            }
            // Cards are appended in contractNumbers order, so on-screen position matches
            // groupPosition.
            listLayout.addView(view);
        }
    }
}
