/*
 * Builds the contact-us screen. Flags read from the "feedback_Prefs" preferences decide whether
 * the feedback and live-chat entry points appear. Footer buttons navigate to other screens, and a
 * list of four office names opens a detail screen for the tapped name. The "login" string from the
 * launching intent decides whether the footer shows and whether user interaction restarts the
 * session timer. The static SessionManager.sessionExpired flag is cleared in onCreate, then read
 * by list taps and onUserInteraction. The analytics session spans onStart to onStop; the session
 * timer is reset in onResume and on interaction, and stopped in onDestroy.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.analytics.session.AnalyticsTracker;

import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class ContactusActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    ListView listView;
    ArrayList<String> items;
    String loginExtra;
    /**
     * Static, so it holds the footer of whichever instance ran onCreate last; onCreate and
     * onResume both set its visibility.
     */
    public static LinearLayout footerLayout;
    SharedPreferences prefs;
    String surveyPath, surveyStatus;
    /**
     * The empty defaults are replaced in onCreate by the stored values, which themselves default
     * to "" when a key is absent.
     */
    String liveChatPath = "", liveChatStatus = "";
    RelativeLayout mainLayout;
    LinearLayout feedbackImageLayout, feedbackTextLayout;
    LinearLayout liveChatImageLayout, liveChatTextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus_phase2);

        // Hide the status bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView imageArrow = (ImageView) findViewById(R.id.arrowUpImgViewId);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        mainLayout=(RelativeLayout)findViewById(R.id.ll_RenewalContactUsScreen_mainlayout);

        // Any key not present in "feedback_Prefs" reads as "", which matters for the visibility
        // checks below.
        prefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        surveyStatus = prefs.getString("SurveyStatus", "");
        String surveyMsg = prefs.getString("SurveyMsg", "");
        surveyPath = prefs.getString("SurveyPath", "");

        String survey = getIntent().getStringExtra("Survey");
        feedbackImageLayout=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout=(LinearLayout)findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // The feedback entry is hidden only for an exact "0"; an empty or missing status leaves it
        // visible.
        if (surveyStatus != null && surveyStatus.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        } else {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        // Only the image layout gets a click listener; the text layout beside it just follows its
        // visibility.
        feedbackImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler pairs onClickEnter with onClickExit in a finally block, so the exit
                // call runs even when the body throws.
                ClickTracker.onClickEnter(v);
                try {
                    // Passes the root layout, this activity and the survey path read from
                    // preferences.
                    WebServiceUtils.showSurveyPopup(mainLayout,ContactusActivity.this,surveyPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // Re-reads the same preferences file for the live-chat keys.
        prefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        liveChatStatus = prefs.getString("LiveChatStatus", "");
        String liveChatMsg = prefs.getString("LiveChatMsg", "");
        liveChatPath = prefs.getString("LiveChatPath", "");
        liveChatImageLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout=(LinearLayout)findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // Unlike the survey check, an empty status also hides live chat. For example, with both
        // statuses "" the feedback entry shows and live chat stays hidden; with "1" both show.
        if ((liveChatStatus != null && liveChatStatus.equals("0")) || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }

        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout,ContactusActivity.this,liveChatPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        //footer transactions buttons
        LinearLayout transactionBtnLL = (LinearLayout) findViewById(R.id.accountBtnLayout);
        // The layout and the image inside it each get the same listener, so a tap on either opens
        // the transactions screen.
        transactionBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    // With CLEAR_TOP, any activities above an existing instance of the target in
                    // this task are finished rather than a new copy being stacked on top.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView transactionBtnImage = (ImageView) findViewById(R.id.accountImage);
        transactionBtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        //footer search global button
        LinearLayout globalSearchButtonLL = (LinearLayout) findViewById(R.id.searchBtnLayout);
        // Unlike the other footer buttons, search passes "yes@FindPropert" as the login value.
        globalSearchButtonLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes@FindPropert");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView globalSerachBtnImage = (ImageView) findViewById(R.id.searchImage);
        globalSerachBtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes@FindPropert");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });


        //footer E Service buttons
        LinearLayout eServiceBtnLL = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        // Same two-listener pattern as above, opening the new service request screen.
        eServiceBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        ImageView eServiceBtnImage = (ImageView) findViewById(R.id.eService_Image);
        eServiceBtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });


        //footer profile buttons
        LinearLayout profileBtnLL = (LinearLayout) findViewById(R.id.profileBtnLayout);
        // Same two-listener pattern, opening the profile screen.
        profileBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        ImageView profileBtnImage = (ImageView) findViewById(R.id.profileImage);
        profileBtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", "yes");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // Starts this screen with the expired flag cleared, so the first list tap is not swallowed
        // by an earlier expiry.
        SessionManager.sessionExpired = false;
        loginExtra = getIntent().getStringExtra("login");

        // Uses contains, so both "yes" and "yes@FindPropert" show the footer. The launching intent
        // has to supply the extra.
        if (loginExtra.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from the custom toolbar TextView instead; the up arrow enabled here
        // reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView tv = (TextView) findViewById(R.id.toollbar_title);
        tv.setText(R.string.cu_header_text);

        listView = (ListView) findViewById(R.id.contactus_list);
        items = new ArrayList<String>();
        // Adding order fixes the list positions: position 0 is the corporate office and position 3
        // the smart center.
        String item = getString(R.string.cu_wasl_corporate_office);
        String item1 = getString(R.string.cu_Muhaisnah_Customer_Happiness_Center);
        String item2 = getString(R.string.cu_vita_appiness_center_Branch);
        String item4 = getString(R.string.cu_smart_center);

        items.add(item);
        items.add(item1);
        items.add(item2);
        items.add(item4);

        // The adapter gets the same list object that getView later reads through the outer field.
        ContactAdapter adapter = new ContactAdapter(ContactusActivity.this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClickEnter(view, position);
                try {
                    // The first tap after the session expired only clears the flag
                    if (SessionManager.sessionExpired) {
                        SessionManager.sessionExpired = false;
                    } else {
                        // getItemAtPosition goes through ContactAdapter.getItem, so this is the
                        // display string itself, which the detail screen receives as
                        // "selectedItem".
                        String selectedItem = (String) listView.getItemAtPosition(position);
                        Intent contactusaIntent = new Intent(ContactusActivity.this, ContactusDetails.class);
                        contactusaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Forwards the login value unchanged, so the detail screen gets the same
                        // footer and session rules.
                        contactusaIntent.putExtra("login", loginExtra);
                        contactusaIntent.putExtra("selectedItem", selectedItem);
                        startActivity(contactusaIntent);
                    }
                } finally {
                    ClickTracker.onItemClickExit();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items; the toolbar
        // still shows the up arrow.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared session timer when this screen is destroyed.
        SessionManager.stopTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onOptionsItemSelectedEnter(item);
        try {
            int id = item.getItemId();

            // The toolbar up arrow acts like the back key.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            // The superclass still receives every item, including home after onBackPressed has
            // run.
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onOptionsItemSelectedExit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the session countdown each time the screen returns to the foreground.
        SessionManager.resetTimer();
        // Reapplies the footer rule because footerLayout is static and may have been changed by
        // another instance.
        if (loginExtra.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // Starting here and ending in onStop makes each visible period of the screen one analytics
        // session.
        super.onStart();
        // Start analytics session
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");

    }

    @Override
    protected void onStop() {
        // Ends the session opened in onStart.
        super.onStop();
        // End analytics session
        AnalyticsTracker.endSession(this);

    }

    // Called on key, touch and trackball events; restarts the session timer while logged in
    @Override
    public void onUserInteraction() {
        // Uses equals, unlike the contains checks, so only an exact "yes" reaches the timer logic.
        // With "yes@FindPropert" the footer shows, but interaction neither warns nor resets the
        // timer.
        if (loginExtra.equals("yes")) {
            if (SessionManager.sessionExpired) {
                // Warns but leaves the flag set; the timer is reset right after either way, and
                // the next list tap clears the flag.
                TouchIdDialogs.showDialog(ContactusActivity.this, "Your session has been expired", false);
            }
            SessionManager.resetTimer();
        }

    }

    /**
     * Inner class so getView can reach the activity for the font and its items list.
     */
    public class ContactAdapter extends BaseAdapter {

        private ArrayList<String> items;
        private LayoutInflater inflater;

        public ContactAdapter(Context context, ArrayList<String> results) {
            // Stores the reference it was given; getCount and getItem read this field.
            items = results;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg) {
            return items.get(arg);
        }

        @Override
        public long getItemId(int pos) {
            // The position doubles as the row id, so ids are 0 to 3 here.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A fresh row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.account_statement_transactions_inflater, null);

                holder = new ViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                // The font is set once per inflated row, and recycled rows keep it.
                holder.nameText.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusActivity.this, "akrobat_bold"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads the activity's list rather than the adapter's own field; the two are the same
            // object because of how the adapter is built in onCreate.
            String item = ContactusActivity.this.items.get(position);
            holder.nameText.setText(item);


            return convertView;
        }

        /**
         * Caches the name TextView so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView nameText;
        }
    }

}
