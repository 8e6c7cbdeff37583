/*
 * Shows the account-statement menu: a fixed list of five statement categories in a ListView, a
 * footer of navigation buttons, and a toolbar with a back arrow. onCreate wires the footer buttons
 * and icons to other screens, fills the items list, and attaches an inner adapter that reads that
 * list. Each row's click handler picks its target screen by comparing the row's label text.
 * Lifecycle callbacks drive the shared session timer in SessionManager, restart it on each user
 * interaction, and open or close an analytics session in onStart and onStop. Every click handler
 * runs inside try/finally, so ClickTracker's exit call runs even if starting the next screen
 * throws.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.analytics.session.AnalyticsTracker;

import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class AccountStatement_Transactions_ScreenActivity extends AppCompatActivity {
    /**
     * Static, so it holds the footer found by whichever instance ran onCreate last; onResume makes
     * it visible again each time this screen returns to the front.
     */
    public static LinearLayout footerLayout;
    protected Toolbar toolbar;
    ListView listView;
    /**
     * Backs the adapter. Its size is the row count, and each entry is both the row label and the
     * key the row click handler matches on.
     */
    ArrayList<String> items = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_statement_transactions);
        // Hides the status bar so the layout fills the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ImageView arrowUpImage = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        // The footer button layout and its icon get identical handlers, so a tap on either opens
        // the transactions screen; the other footer pairs below follow the same pattern.
        accountBtnLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent  i   = new Intent(getApplicationContext(),TransactionsScreenActivity.class);
                    // With CLEAR_TOP, if the target is already in the task, the activities above
                    // it are finished instead of a new copy being stacked on top.
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    // Every launch from this screen passes a "login" extra.
                    i.putExtra("login","yes");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent	i	= new Intent(getApplicationContext(),TransactionsScreenActivity.class);
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login","yes");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent  i   = new Intent(getApplicationContext(),PropertySearchScreenActivityNEW.class);
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen receives a different "login" value from the other footer
                    // targets.
                    i.putExtra("login","yes@FindPropert");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent	i	= new Intent(getApplicationContext(),PropertySearchScreenActivityNEW.class);
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login","yes@FindPropert");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        LinearLayout eServiceBtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eServiceBtnLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent	i	= new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login","yes");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView eServiceImage = (ImageView) findViewById(R.id.eService_Image);
        eServiceImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent	i	= new Intent(getApplicationContext(),NewServiceRequestScreenActivity.class);
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login","yes");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent  i   = new Intent(getApplicationContext(),ProfileScreenActivity.class);
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login","yes");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent	i	= new Intent(getApplicationContext(),ProfileScreenActivity.class);
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login","yes");
                    startActivity(i);
                }finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // Clears the expiry flag on entry, so onUserInteraction shows no login dialog until the
        // flag is set true again.
        SessionManager.sessionExpired=false;

        // Find Toolbar and set it as the action bar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden because a separate TextView in the toolbar shows the header
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Turns on the up arrow; its taps reach onOptionsItemSelected with the id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView toollbar_title = (TextView) findViewById(R.id.toollbar_title);
        toollbar_title.setText(R.string.acc_stmt_header_text);


        // Clearing first guarantees exactly these five rows. Each string must match a literal in
        // the row click handler, because routing compares label text; a row whose text matches
        // none of them does nothing when tapped.
        items.clear();
        items.add("Tenant Account Statement");
        items.add("Cheque Details");
        items.add("Standing Instruction Details");
        items.add("Total Amount");
        items.add("Security Deposit");

        listView = (ListView)findViewById(R.id.acc_transactions_listview);

        // The adapter reads items live, so it must be attached after the list is filled or the
        // ListView shows no rows.
        AccountStatementAdapter accountStatementAdapter = new AccountStatementAdapter();
        listView.setAdapter(accountStatementAdapter);

    }



    /**
     * An inner, non-static class, so it can read the activity's items list and call the activity's
     * startActivity directly.
     */
    class AccountStatementAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Five rows with the list filled in onCreate.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Clicks are handled on each row view rather than through the
            // ListView's item listener, so no code here reads these ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets its own label and click listener. Because the parent passed is null, the row
            // root's layout params from XML are not applied.
            LayoutInflater minflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = minflater.inflate(R.layout.account_statement_transactions_inflater,null);

            // final so the click listener created below can read the label it was bound to.
            final TextView label = (TextView) rowView.findViewById(R.id.name_tv);
            label.setText(items.get(position));
            rowView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        // Routes by the row's visible text. The "Tenant Account Statement" row
                        // opens its own screen; the other four open one shared details screen with
                        // an "ACTIVITY" extra naming the section. For example, tapping "Cheque
                        // Details" starts the details screen with ACTIVITY set to "Cheque
                        // Details".
                        if(label.getText().toString().equals("Tenant Account Statement"))
                        {
                            Intent i =new Intent(AccountStatement_Transactions_ScreenActivity.this, AccountStatement_Tenant_ScreenActivity.class);
                            i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("login","yes");
                            startActivity(i);
                        }else if(label.getText().toString().equals("Cheque Details"))
                        {
                            Intent i =new Intent(AccountStatement_Transactions_ScreenActivity.this, AccountStatement_Details_ScreenActivity.class);
                            i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("ACTIVITY","Cheque Details");
                            i.putExtra("login","yes");
                            startActivity(i);
                        }else if(label.getText().toString().equals("Standing Instruction Details"))
                        {
                            Intent i =new Intent(AccountStatement_Transactions_ScreenActivity.this, AccountStatement_Details_ScreenActivity.class);
                            i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("ACTIVITY","Standing Instruction Details");
                            i.putExtra("login","yes");
                            startActivity(i);
                        }else if(label.getText().toString().equals("Total Amount"))
                        {
                            Intent i =new Intent(AccountStatement_Transactions_ScreenActivity.this, AccountStatement_Details_ScreenActivity.class);
                            i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("ACTIVITY","Total Amounts");
                            i.putExtra("login","yes");
                            startActivity(i);
                        }else if(label.getText().toString().equals("Security Deposit"))
                        {
                            Intent i =new Intent(AccountStatement_Transactions_ScreenActivity.this, AccountStatement_Details_ScreenActivity.class);
                            i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("ACTIVITY","Security Deposit");
                            i.putExtra("login","yes");
                            startActivity(i);
                        }
                    }finally {
                        ClickTracker.onClickExit();
                    }

                }
            });
            // The returned row becomes the ListView's child for this position.
            return rowView;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items besides the up
        // arrow.
        return true;
    }


    // Option menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onMenuItemEnter(item);
        try {
            int object_id = item.getItemId();
            if (object_id == android.R.id.home) {
                // The toolbar arrow behaves like the system back button.
                onBackPressed();
            }
            // The superclass handler still runs for the home id as well, after onBackPressed has
            // been called.
            return super.onOptionsItemSelected(item);

        }finally {
            ClickTracker.onMenuItemExit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session timer is restarted each time the screen comes to the front.
        SessionManager. restartTimer();
        // Records this activity's simple class name as the current screen.
        AnalyticsState.currentScreen=getClass().getSimpleName().toString();
        // Relies on onCreate having set the static footerLayout.
        footerLayout.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared timer when this activity is destroyed.
        SessionManager.stopTimer();
    }
    @Override
    public void onUserInteraction() {
        // Runs on every touch or key event. If the session has been marked expired, a login dialog
        // is shown; in either case the timer is then restarted.
        if(SessionManager.sessionExpired)
        {
            TouchIdDialogs.showLoginDialog(AccountStatement_Transactions_ScreenActivity.this, "Account Statement@Your session has been expired", false);
        }
        SessionManager. restartTimer();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opens in onStart and closes in onStop, so it spans exactly the
        // time the screen is visible.
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }
}
