/*
 * Shows the contact details of one office, chosen by the "selectedItem" intent extra. onCreate
 * fills the header, working hours and a latitude/longitude pair, then wires the telephone, email
 * and map rows to a dial dialog, an email chooser and a map screen. Feedback and live-chat entries
 * are shown or hidden from flags read out of the "feedback_Prefs" shared preferences, and tapping
 * them opens popups with the paths saved there. The footer of navigation buttons is visible only
 * when the "login" extra contains "yes"; onCreate and onResume both apply that rule from the
 * loginStatus field. Each view click listener wraps its work in ClickTracker enter/exit calls
 * inside try/finally, so the exit call runs even when the work throws.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.braleria.properties.booking.R;

import app.analytics.session.AnalyticsTracker;
import app.permissions.PermissionUtils;
import app.permissions.PermissionUtils.PermissionGroup;
import app.http.state.ClickTracker;

/**
 * The activity is itself the click listener for the back-button layout only. Every other view gets
 * its own anonymous listener in onCreate, and those listeners read the fields filled in during
 * onCreate.
 */
public class ContactusDetails extends AppCompatActivity implements OnClickListener{

    protected Toolbar toolbar;
    /**
     * View references looked up in onCreate. Anonymous listeners and onClick read them later, so
     * they must stay assigned after onCreate.
     */
    LinearLayout backButtonLayout,telephoneLayout,mapNavigateLayout,feedbackImageLayout,feedbackTextLayout,liveChatImageLayout,liveChatTextLayout;
    RelativeLayout mainLayout;
    TextView workingHoursText,telephoneText,emailText,leaseEmailText,headerText;
    /**
     * Static, so it holds whichever footer the most recent onCreate looked up. Each new instance
     * overwrites it, and onResume toggles whatever view it currently points to.
     */
    public static LinearLayout footerLayout;
    /**
     * Both are copied from the launching intent in onCreate. They are reused by the map and
     * back-button handlers, and by onResume, to rebuild the extras for the next screen.
     */
    String loginStatus,selectedItem;
    /**
     * Set only by the selectedItem branch chain in onCreate. If no branch matches, both keep the
     * field default of 0.0.
     */
    double latitude, longitude;
    SharedPreferences prefs;
    /**
     * Value of "SurveyStatus" from the preferences. The string "0" hides the feedback entry; any
     * other value, including the empty default, shows it.
     */
    String surveyStatus ;
    /**
     * Path passed to the survey popup when the feedback image is tapped. It is empty when the
     * preference key is absent.
     */
    String feedbackPath;
    /**
     * Both start empty and are overwritten in onCreate from the "LiveChatPath" and
     * "LiveChatStatus" preferences.
     */
    String liveChatPath = "",liveChatStatus = "";
    /**
     * Overrides the user-interaction callback with an empty body that does not call super.
     */
    @Override
    public void onUserInteraction()
    {
    }
    /**
     * Builds the whole screen in one pass. It sets the layout, reads the preferences, attaches
     * every listener, then fills the header and hours from selectedItem. Listeners attached early
     * read fields such as selectedItem, loginStatus and headerText only when tapped, by which
     * point the rest of onCreate has assigned them.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus_details_phase2);
        ImageView arrowUpImage=(ImageView)findViewById(R.id.arrowUpImgViewId);
        // Requests a full-screen window, which hides the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        footerLayout=(LinearLayout)findViewById(R.id.footerLayoutId);
        backButtonLayout=(LinearLayout)findViewById(R.id.ll_ContactDetailsScreenPhase2_BackButtonMain);
        // Clicks on the back layout are routed to this activity's onClick, which checks the view
        // identity against backButtonLayout.
        backButtonLayout.setOnClickListener(this);
        ContactusDetails.this.getSystemService(LOCATION_SERVICE);
        mainLayout = (RelativeLayout)findViewById(R.id.ll_RenewalContactUsDetailsScreen_mainlayout);
        // Private preferences file shared with the live-chat lookup further down. getString falls
        // back to the empty string when a key was never written.
        prefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        surveyStatus  = prefs.getString("SurveyStatus", "");
        prefs.getString("SurveyMsg", "");
        feedbackPath = prefs.getString("SurveyPath", "");
        getIntent().getStringExtra("Survey");

        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        // Example: a stored "0" hides both feedback layouts. A stored "1", or no value at all
        // (empty string), shows them.
        if(surveyStatus != null && surveyStatus.equals("0")){

            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);

        } else {

            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }

        // Only the image layout gets a listener; the text layout is shown or hidden with it but is
        // not clickable here.
        feedbackImageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    // mainLayout serves as the anchor view for the popup. feedbackPath is read
                    // once in onCreate, so later changes to the preference are not seen until the
                    // activity is recreated.
                    WebServiceUtils.showSurveyPopup(mainLayout, ContactusDetails.this,feedbackPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // Reopens the same "feedback_Prefs" file to read the live-chat keys.
        prefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        liveChatStatus  = prefs.getString("LiveChatStatus", "");
        prefs.getString("LiveChatMsg", "");
        liveChatPath = prefs.getString("LiveChatPath", "");

        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // Hides the live-chat entries when the status is "0" or empty, so a missing preference
        // keeps live chat hidden. Example: "1" shows both layouts, "" hides them.
        if((liveChatStatus != null && liveChatStatus.equals("0")) || (liveChatStatus.equals(""))){
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        }
        else{

            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }
        // As with feedback, only the image layout opens the popup, using the liveChatPath read
        // above.
        liveChatImageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout, ContactusDetails.this,liveChatPath);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });//live chat
        ImageView searchImage=(ImageView)findViewById(R.id.searchImage);
        // Swaps the footer's search icon drawable before the listeners are attached.
        searchImage.setImageResource(R.drawable.search_s);
        LinearLayout accountLayout=(LinearLayout)findViewById(R.id.accountBtnLayout);
        accountLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    // If the target activity is
                    // already on the back stack, the activities above it are closed instead of
                    // stacking a new copy. Every navigation intent in this screen uses the same
                    // flag.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Passes "yes" under the same "login" key this screen checks with contains.
                    myIntent.putExtra("login", "yes");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
         // The footer's icon and its surrounding layout each get an identical listener, so a tap
         // on either opens the same screen with the same extras.
         ImageView accountImage=(ImageView)findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        LinearLayout searchLayout=(LinearLayout)findViewById(R.id.searchBtnLayout);
        searchLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClickEnter(v);
                try {
                    Intent myIntent = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This value still contains "yes", so a contains("yes") check on it passes.
                    myIntent.putExtra("login", "yes@FindPropert");
                    startActivity(myIntent);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // Looks up the same view id as searchImage above, so this is the same ImageView, now given
        // a click listener.
        ImageView searchImage1=(ImageView)findViewById(R.id.searchImage);
        searchImage1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        // Both the e-service layout and its image open the new-service-request screen with login
        // "yes".
        LinearLayout eserviceLayout=(LinearLayout)findViewById(R.id.eService_BtnLayout);
        eserviceLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        });// eservice


        ImageView eServiceImage=(ImageView)findViewById(R.id.eService_Image);
        eServiceImage.setOnClickListener(new OnClickListener()
        {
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

        // Both the profile layout and its image open the profile screen with login "yes".
        LinearLayout profileLayout=(LinearLayout)findViewById(R.id.profileBtnLayout);
        profileLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ImageView profileImage=(ImageView)findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        // Clears the session-expired flag each time this screen is created.
        SessionManager.sessionExpired = false;

        DisplayMetrics displayMetrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The launching intent must carry a non-null "login" extra, because contains is called on
        // it directly here and again in onResume.
        loginStatus=getIntent().getStringExtra("login");
        // Substring test, so "yes" and "yes@FindPropert" both show the footer, while anything
        // without "yes" hides it.
        if(loginStatus.contains("yes")) {

            footerLayout.setVisibility(View.VISIBLE);
        }
        else {
            footerLayout.setVisibility(View.GONE);
        }
        // Must be non-null: the branch chain below and the map listener call equals on it.
        selectedItem=getIntent().getStringExtra("selectedItem");

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the toolbar title in favour of the custom header TextView and turns on the home/up
        // button. Pressing that button reaches onOptionsItemSelected with android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView header_text=(TextView)findViewById(R.id.toollbar_title_1);
        header_text.setVisibility(View.VISIBLE);
        header_text.setText(R.string.cu_header_text);
        // Gives the toolbar a solid light-grey background, and the logo view is hidden just after.
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CDD0D1")));
        ImageView logoImageView=(ImageView)findViewById(R.id.toolbar_wasllogo);
        logoImageView.setVisibility(View.GONE);
        headerText=(TextView)findViewById(R.id.textViewHeader);
        TextView poboxText=(TextView)findViewById(R.id.poboxTxt);
        TextView header=(TextView)findViewById(R.id.total_summary);
        TextView email=(TextView)findViewById(R.id.status2Txt_email_label);
        TextView hours=(TextView)findViewById(R.id.workingTxt_label);
        TextView phone=(TextView)findViewById(R.id.telephoneTxtTxt_label);
        // Applies the same bold font to the static labels. Each call loads the typeface again
        // rather than reusing one instance.
        poboxText.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        phone.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        header.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        email.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        hours.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));

        telephoneText=(TextView)findViewById(R.id.telephoneTxtTxt);
        emailText=(TextView)findViewById(R.id.status2Txt_email_1);
        leaseEmailText=(TextView)findViewById(R.id.status2Txt_email);
        workingHoursText=(TextView)findViewById(R.id.workingTxt);
        mapNavigateLayout=(LinearLayout)findViewById(R.id.ll_contactus_details_mapnavigate);
        telephoneLayout=(LinearLayout)findViewById(R.id.ll_contactsdetails_telephonCall);

        // Same bold font for the value fields. telephoneText is set twice with the same typeface.
        telephoneText.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        telephoneText.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        emailText.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        leaseEmailText.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));
        workingHoursText.setTypeface(WebServiceUtils.loadAkrobatFont(ContactusDetails.this, "akrobat_bold"));

        // Compares the extra against localized string resources, so the caller must pass the exact
        // resource text in the current locale. If nothing matches, the header and hours keep their
        // layout defaults and the coordinates stay 0.0.
        if(selectedItem.equals(getString(R.string.cu_wasl_corporate_office)))
        {
            headerText.setText(getString(R.string.cu_wasl_corporate_office));
            // The hours string starts with a space, and that exact text is later forwarded as
            // "locationtiming" to the map screen.
            workingHoursText.setText(" Sunday to Thursday 8:00 AM to 4:00 PM");
            // Coordinates are in decimal degrees: positive latitude is north, positive longitude
            // is east.
            latitude = 25.250116;
            longitude = 55.287854;
        }
        else if(selectedItem.equals(getString(R.string.cu_Jumeirah_Branch)))
        {
            headerText.setText(getString(R.string.cu_Jumeirah_Branch));
            workingHoursText.setText(" Saturday to Thursday 9:00 am to 5:00 pm");
            latitude = 25.232281;
            longitude = 55.263247;
        }
        else if(selectedItem.equals(getString(R.string.cu_Umm_Hurair_Branch)))
        {
            headerText.setText(getString(R.string.cu_Umm_Hurair_Branch));
            workingHoursText.setText(" Sunday to Thursday 9:00 am to 5:00 pm");
            latitude = 25.247112;
            longitude = 55.309315;
        }
        else if(selectedItem.equals(getString(R.string.cu_Muhaisnah_Customer_Happiness_Center)))
        {
            headerText.setText(getString(R.string.cu_Muhaisnah_Customer_Happiness_Center));
            workingHoursText.setText(" Sunday to Thursday 9:00 am to 5:00 pm");
            latitude = 25.281096;
            longitude = 55.410908;
        }

        else if(selectedItem.equals(getString(R.string.cu_vita_appiness_center_Branch)))
        {
            headerText.setText(getString(R.string.cu_vita_appiness_center_Branch));
            workingHoursText.setText(" Saturday to Thursday 8:00 am to 8:00 pm ");
            latitude = 25.211354;
            longitude = 55.256245;
        }
        else if(selectedItem.equals(getString(R.string.cu_smart_center)))
        {
            headerText.setText(getString(R.string.cu_smart_center));
            // The smart-center hours cover several services. Each service line is followed by its
            // time range, with blank lines between groups, all built by concatenating string
            // literals.
            workingHoursText.setText(
                    "Replacement/ Postponed of Standing Instruction/ Post Dated Cheque/ Terminations" +
                            "\nSat -Thu 03:00 PM to 07:30 PM"+
                            "\n\nEjari Request New/ Renewal" +
                            "\nSat -Thu 03:00 PM to 07:30 PM"+
                            "\n\nNew Sub Lease-Registration/ Terminations"+
                            "\nSat -Thu 03:00 PM to 07:30 PM"+
                            "\n\nLands - Main Lease"+
                            "\nSat -Thu 08:00 AM to 07:30 PM ");
            latitude = 25.233552;
            longitude = 55.325502;
        }


        // Repeats the branch chain from onCreate, so a tap does nothing when selectedItem matches
        // none of the six offices. Each branch sends the same extras; the header and hours are
        // read back from the TextViews filled in above.
        mapNavigateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    if(selectedItem.equals(getString(R.string.cu_wasl_corporate_office)))
                    {
                        // Opens the map only when requestPermissions returns true for the location
                        // group; otherwise the tap ends without navigation.
                        if (PermissionUtils.requestPermissions(ContactusDetails.this, PermissionGroup.Location)) {
                            Intent myIntent=new Intent(ContactusDetails.this,MapViewActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Forwards the original login extra so the map screen sees the same
                            // login state this screen used.
                            myIntent.putExtra("login", loginStatus);
                            myIntent.putExtra("selectedItem", selectedItem);
                            myIntent.putExtra("locationtext", headerText.getText().toString());
                            myIntent.putExtra("locationtiming", workingHoursText.getText().toString());
                            startActivity(myIntent);
                        }
                    }
                    else if(selectedItem.equals(getString(R.string.cu_Jumeirah_Branch)))
                    {
                        if (PermissionUtils.requestPermissions(ContactusDetails.this, PermissionGroup.Location)) {
                            Intent myIntent=new Intent(ContactusDetails.this,MapViewActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.putExtra("login", loginStatus);
                            myIntent.putExtra("selectedItem", selectedItem);
                            myIntent.putExtra("locationtext", headerText.getText().toString());
                            myIntent.putExtra("locationtiming", workingHoursText.getText().toString());
                            startActivity(myIntent);
                        }
                    }
                    else if(selectedItem.equals(getString(R.string.cu_Umm_Hurair_Branch)))
                    {
                        if (PermissionUtils.requestPermissions(ContactusDetails.this, PermissionGroup.Location)) {
                            Intent myIntent=new Intent(ContactusDetails.this,MapViewActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.putExtra("login", loginStatus);
                            myIntent.putExtra("selectedItem", selectedItem);
                            myIntent.putExtra("locationtext", headerText.getText().toString());
                            myIntent.putExtra("locationtiming", workingHoursText.getText().toString());
                            startActivity(myIntent);
                        }

                    }
                    else if(selectedItem.equals(getString(R.string.cu_Muhaisnah_Customer_Happiness_Center)))
                    {
                        if (PermissionUtils.requestPermissions(ContactusDetails.this, PermissionGroup.Location)) {
                            Intent myIntent=new Intent(ContactusDetails.this,MapViewActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.putExtra("login", loginStatus);
                            myIntent.putExtra("selectedItem", selectedItem);
                            myIntent.putExtra("locationtext", headerText.getText().toString());
                            myIntent.putExtra("locationtiming", workingHoursText.getText().toString());
                            startActivity(myIntent);
                        }

                    }

                    else if(selectedItem.equals(getString(R.string.cu_vita_appiness_center_Branch)))
                    {
                        if (PermissionUtils.requestPermissions(ContactusDetails.this, PermissionGroup.Location)) {
                            Intent myIntent=new Intent(ContactusDetails.this,MapViewActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.putExtra("login", loginStatus);
                            myIntent.putExtra("selectedItem", selectedItem);
                            myIntent.putExtra("locationtext", headerText.getText().toString());
                            myIntent.putExtra("locationtiming", workingHoursText.getText().toString());
                            startActivity(myIntent);
                        }

                    }

                    else if(selectedItem.equals(getString(R.string.cu_smart_center))){
                        if (PermissionUtils.requestPermissions(ContactusDetails.this, PermissionGroup.Location)) {

                            Intent myIntent=new Intent(ContactusDetails.this,MapViewActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.putExtra("login", loginStatus);
                            myIntent.putExtra("selectedItem", selectedItem);
                            myIntent.putExtra("locationtext", headerText.getText().toString());
                            myIntent.putExtra("locationtiming", workingHoursText.getText().toString());
                            startActivity(myIntent);
                        }

                    }
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        telephoneLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    // The dialog is built only when the phone-call permission check returns true.
                    if(PermissionUtils.requestPermissions(ContactusDetails.this, PermissionGroup.PhoneCall)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactusDetails.this);
                        builder.setTitle("Example Properties");
                        // Not cancelable, so back presses and outside touches do not close it;
                        // only its two buttons do.
                        builder.setCancelable(false);
                        builder.setMessage("Call 800 555 0100\n24/7 Call Center");
                        // The positive button is labelled "Cancel" and its listener is empty, so
                        // pressing it only closes the dialog.
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // The negative button is the one that starts the call flow.
                        builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // ACTION_DIAL opens the dialer with the number filled in; the
                                    // user still has to press call.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    callIntent.setData(Uri.parse("tel:8005550100"));
                                    startActivity(callIntent);
                                } catch (Exception e) {
                                    TouchIdDialogs.showDismissDialog(ContactusDetails.this, "Call 800 555 0100\n24/7 Call Center.", false);
                                }
                            }
                        });
                        builder.show();
                    }
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // Builds an email draft with recipient, subject and body extras. The message/rfc822 type
        // narrows the chooser to apps that handle email-type messages.
        emailText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    String recipients = "customercare@mail.example";
                    String subject = "Property Enquiry";
                    String body = "I am intrested in Example Properties\nPlease contact me \n Sent from Android Phone";

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipients});
                    i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    i.putExtra(Intent.EXTRA_TEXT, body);
                    i.setType("message/rfc822");
                    // createChooser asks the user to pick a client each time instead of using a
                    // saved default.
                    startActivity(Intent.createChooser(i, "Choose an Email client :"));
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // Same draft as the email row above, but with a different recipient.
        leaseEmailText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    String recipients = "lease@mail.example";
                    String subject = "Property Enquiry";
                    String body = "I am intrested in Example Properties\nPlease contact me \n Sent from Android Phone";

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipients});
                    i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    i.putExtra(Intent.EXTRA_TEXT, body);
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, "Choose an Email client :"));
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
    }
    /**
     * Only backButtonLayout is registered with this listener, so any other view that reaches here
     * does nothing. Going back to the contact list also requires the location permission check to
     * return true.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            if (v == backButtonLayout) {
                if(PermissionUtils.requestPermissions(this,PermissionGroup.Location)) {

                    // Starts the contact list with FLAG_ACTIVITY_CLEAR_TOP instead of finishing
                    // this activity. If that screen is already on the back stack, this one is
                    // closed above it.
                    Intent myIntent = new Intent(ContactusDetails.this, ContactusActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("login", loginStatus);
                    startActivity(myIntent);
                }
            }
        } finally {
            ClickTracker.onClickExit();
        }

    }
    /**
     * Returns true without inflating anything, so the options menu shows no items; the toolbar
     * still shows the up button.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }
    /**
     * The home/up button triggers onBackPressed, and the item is still passed to super, whose
     * return value is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onMenuItemEnter(item);
        try {
            if (item.getItemId() == android.R.id.home) {
                ContactusDetails.this.onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onMenuItemExit();
        }
    }
    /**
     * Only calls super; no views or listeners are released here.
     */
    protected void onDestroy()
    {
        super.onDestroy();

    }
    /**
     * An analytics session is started every time the activity becomes visible, including each
     * return from another screen.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // The key argument is passed as a fixed literal.
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }
    /**
     * Reapplies the footer rule on every resume using the loginStatus field captured in onCreate,
     * not a fresh read of the intent.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(loginStatus.contains("yes"))
        {
            footerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            footerLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Only calls super; nothing matching the session started in onStart is ended here.
     */
    protected void onStop() {
        super.onStop();
    }
}
