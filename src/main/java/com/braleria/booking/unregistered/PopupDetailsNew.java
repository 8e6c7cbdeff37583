/*
 * Shows the details screen for one property, with an image carousel, header texts such as price,
 * size and location, and a list of rental units that can be ticked for a reservation or a visit
 * appointment. onCreate binds the views, reads the listing keys from the launching Intent and,
 * when a network is connected, starts two background SOAP requests. SearchUnitsTask fills
 * searchResults and imagesArrayList, which drive ImagePagerAdapter, and RentalUnitsTask fills
 * units and the parallel unitSelections list, which drive populateUnitList and the booking
 * buttons. Both tasks write the shared response field, and every click goes through onClick, which
 * compares the clicked view against the stored view fields.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.session.AnalyticsTracker;
import app.model.BookingImage;
import app.model.ListingDetails;
import app.permissions.PermissionUtils;
import app.http.state.ClickTracker;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.braleria.booking.Booking.BookingAppointmentVisit;
import com.braleria.booking.Booking.BookingReservationForm;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that is itself the click listener for most of its buttons, so onClick tells them apart
 * by comparing the clicked view against the view fields assigned in onCreate.
 */
public class PopupDetailsNew extends AppCompatActivity implements OnClickListener {

    /**
     * Created lazily on the first map click and then reused for the provider checks.
     */
    LocationManager locMgr;
    ImageView mapImage, shareImage, callImage, smsImage, emailImage, liveChatImage, notifyImage;
    LinearLayout liveChatImageBtnLayout;
    ImageLoader imageLoader;
    RelativeLayout mainLayout, pagerLayout;
    ScrollView scrollview;
    /**
     * searchResults holds the listings parsed by SearchUnitsTask, and pagerUnits is set by the
     * ImagePagerAdapter constructor to the list it was given, which is searchResults.
     */
    ArrayList<ListingDetails> searchResults, pagerUnits;
    protected Toolbar toolbar;
    ListView unitListView;
    CheckBox checkTV;
    ViewPager imagePager;
    TextView imageCountTV;

    PageIndicator pageIndicator;
    /**
     * Static, so a single list is shared by every instance of this activity for the life of the
     * process.
     */
    private static ArrayList<String> sSelectedUnits = new ArrayList<>();

    /**
     * One list shared by every parsed listing: each ListingDetails gets this same list object
     * through setImages, so clearing or refilling it changes the images of all of them.
     */
    ArrayList<BookingImage> imagesArrayList;

    TextView toolbarTitle, engTextView, typeText, locationTypeText, specialOffersText,
            priceText, toPriceText, sizeText, toSizeText, descriptionText, sqftText, headerText,
            documentButton, bookNowText, documentText, appointmentText, bedroomText, unitNameText,
            roomsText, unitAmountText, unitSizeText, reserveText;
    ImageView shareToolbarImage, toolbarLogo;

    /**
     * Written by both SearchUnitsTask and RentalUnitsTask, so each onPostExecute reads the value
     * most recently stored by either task; starting as an empty string keeps toString() from
     * failing before any request returns.
     */
    Object response = "";
    ArrayList<ListingDetails> units;
    ProgressDialog progressDialog, unitsDialog, loadingDialog;
    LinearLayout phoneLayout, mailLayout, mapLayout, sqftLayout, priceToAedLayout, reservedTagLL;
    PreferenceHelper loginPrefs;
    String loginFlag;
    /**
     * Parts of the "login" extra split at "@"; only element 0 is checked, with contains("yes"), to
     * decide whether the user counts as logged in (for example "yes@x" gives "yes").
     */
    String[] loginArray;
    Button bookButton;
    String category = "", groupSgenr = "", unitType = "", intrno = "", propertyId = "", propertyTitle = "",
            propertyType = "", coordinates = "", offers = "", location = "", bedroomCount = "",
            descriptionRaw = "", selectedType = "", selectedID = "";
    String unitPriceCode, unitSizeCode, sizeFrom, sizeTo, priceFrom, priceValue;
    /**
     * Appended to a fixed namespace prefix in onCreate to build a SOAP action name.
     */
    public String soapAction = "GET_SERVICE_STATUS";
    /**
     * Results of the last provider check in onClick; they keep their earlier values if the check
     * throws.
     */
    boolean gps_enabled = false, network_enabled = false;
    LinearLayout unitListViewContainer, descriptionTrasnsBg;

    private Handler mHandler;
    private Runnable mRunnable;

    public LinearLayout footerLayout;

    LinearLayout feedbackLayout, feedbackLayout01, liveChatIconLayout, liveChatTextLayout;
    String surveyStatus, surveyPath;
    String liveChatStatus = "", liveChatPath = "";

    /**
     * Toggled on each tap of typeText to show or hide the description background panel.
     */
    boolean descriptionExpanded = false;

    /**
     * Holds "Yes" or "No" for each entry of units at the same index; RentalUnitsTask appends "No"
     * for every unit it adds, which is what lets the checkbox listeners call set(position, ...)
     * without going out of range.
     */
    ArrayList<String> unitSelections;
    /**
     * Index into units of the last ticked row found by the reserve or appointment loop.
     */
    private int selectedIndex = 0;
    /**
     * Reserve flag of the row being inflated in populateUnitList, overwritten for every row.
     */
    String reserve = "";

    /**
     * Filled in RentalUnitsTask.onPostExecute from each unit in turn, so after the loop they hold
     * the values of the last unit.
     */
    String unitCode, unitLocation, unitGroup, unitSubtitle, unitNumber, unitFloor, unitZone, unitArea,
            unitPrice, unitSize, unitTitle;

    /**
     * Builds the whole screen and then starts the two network tasks, so every view and list those
     * tasks and their callbacks touch must be assigned before the matching execute() call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_img_phase2);

        // Hides the status bar so the carousel and toolbar use the full screen height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView arrowUpImageViewId = findViewById(R.id.arrowUpImgViewId);

        footerLayout = findViewById(R.id.footerLayoutId);

        // Clears any expired-session flag left by an earlier screen, so the first click here is
        // not swallowed by the check at the top of onClick.
        SessionManager.sessionExpired = false;
        String namespaceURL = "http://tempuri.org/" + soapAction;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // The custom toollbar_title TextView shows the title instead, so the built-in title is
        // turned off.
        ab.setDisplayShowTitleEnabled(false);

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        toolbarTitle = (TextView) findViewById(R.id.toollbar_title);
        toolbarTitle.setText(R.string.pp_detail_text);
        toolbarTitle.setVisibility(View.VISIBLE);
        shareToolbarImage = (ImageView) findViewById(R.id.toollbar_right_image);
        shareToolbarImage.setBackgroundResource(R.drawable.sharenew);
        shareToolbarImage.setVisibility(View.GONE);
        toolbarLogo = (ImageView) findViewById(R.id.toolbar_wasllogo);
        toolbarLogo.setBackgroundResource(R.drawable.white_logo);

        // Loaded once here for the toolbar title; the other texts below load the fonts again per
        // call.
        Typeface ak_bold = WebServiceUtils.loadAkrobatFont(this, "akrobat_bold");

        toolbarTitle.setTypeface(ak_bold);

        unitListViewContainer = (LinearLayout) findViewById(R.id.listview_details);

        // Lets the unit rows scroll inside the outer ScrollView: returning false after blocking
        // the parent means the child still handles the touch normally.
        unitListViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Scrolling description
        LinearLayout collapsablelayout = (LinearLayout) findViewById(R.id.ll_Description_view_0);
        descriptionTrasnsBg = (LinearLayout) findViewById(R.id.ll_Description_view_1);

        // Map View Image Button
        this.mapImage = (ImageView) findViewById(R.id.iv_PopDetailsScreenPhase2_MapView);
        this.shareImage = (ImageView) findViewById(R.id.iv_PopDetailsScreenPhase2_Share);
        this.callImage = (ImageView) this.findViewById(R.id.iv_PopDetailsScreenPhase2_Call);
        this.smsImage = (ImageView) this.findViewById(R.id.iv_PopDetailsScreenPhase2_SMS);
        this.emailImage = (ImageView) this.findViewById(R.id.iv_PopDetailsScreenPhase2_EMAILEnquire);
        this.liveChatImage = (ImageView) this
                .findViewById(R.id.iv_PopDetailsScreenPhase2_Livechat);
        this.notifyImage = (ImageView) this
                .findViewById(R.id.iv_PopDetailsScreenPhase2_Notification);

        // All these buttons share this activity as listener, and onClick checks identity against
        // these same fields, so reassigning a field after this point would stop its button from
        // matching.
        mapImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        callImage.setOnClickListener(this);
        smsImage.setOnClickListener(this);
        emailImage.setOnClickListener(this);
        liveChatImage.setOnClickListener(this);
        notifyImage.setOnClickListener(this);

        this.liveChatImageBtnLayout = (LinearLayout) this
                .findViewById(R.id.ll_PopDetailsScreenPhase2_Livechat);

        DisplayImageOptions.Builder displayl = new DisplayImageOptions.Builder();
        displayl.showImageOnLoading(R.drawable.noimage_2);
        displayl.showImageForEmptyUri(R.drawable.noimage_2);
        displayl.showImageOnFail(R.drawable.noimage_2);
        displayl.cacheInMemory(true);
        displayl.cacheOnDisk(true);
        displayl.build();

        // ImageLoader is a process-wide singleton; initImageLoader configures it, and any
        // exception thrown there is caught and ignored so the screen still opens.
        imageLoader = ImageLoader.getInstance(); // for loading images
        try {
            initImageLoader(this);  // for loading images
        } catch (Exception e) {

        }

        // All extras are read as strings and may be null if the launching screen did not put them.
        loginFlag = getIntent().getStringExtra("login");
        propertyType = getIntent().getStringExtra("key");
        String sSelectedType = getIntent().getStringExtra("SCREEN");
        category = getIntent().getStringExtra("category");
        groupSgenr = getIntent().getStringExtra("GrpSgenr");
        unitType = getIntent().getStringExtra("ZzunitType");
        intrno = getIntent().getStringExtra("Intreno");
        String sZzcurrUsageEn = getIntent().getStringExtra("ZzcurrUsageEn");
        String sXwetext = getIntent().getStringExtra("Xwetext");
        String sSwenr = getIntent().getStringExtra("Swenr");
        String sUnitNo = getIntent().getStringExtra("UnitNo");
        String sSgenr = getIntent().getStringExtra("Sgenr");
        propertyId = getIntent().getStringExtra("selectedID");
        // Splits without a null check, so the launching Intent is expected to carry a "login"
        // extra.
        loginArray = loginFlag.split("@");

        // Screens other than the special-offers flow show the search icon in the header.
        if (loginFlag != null && !loginFlag.contains("SpecialOffers")) {
            ImageView blankTV = (ImageView) findViewById(R.id.searchImage);
            blankTV.setImageResource(R.drawable.search_s);
        }
        engTextView = (TextView) findViewById(R.id.engtextview);

        scrollview = (ScrollView) findViewById(R.id.parent_img_scroll);
        // Touching the outer scroll area gives scroll control back to the parent, undoing the
        // block set by the unit list's own touch listener.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the parent scroll intercept touches again
                engTextView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        imageCountTV = (TextView) findViewById(R.id.images_count_textview);
        imageCountTV.setVisibility(View.GONE);
        pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);

        // Both lists must exist before SearchUnitsTask runs, since its doInBackground clears and
        // fills them and the pager adapter reads them.
        searchResults = new ArrayList<>();
        imagesArrayList = new ArrayList<>();
        searchResults.clear();
        imagesArrayList.clear();

        //Getting the corresponding stored login values
        if (loginArray[0].contains("yes")) {
            loginPrefs = PreferenceHelper.getPrefs(this, "LOGINPREFERENCES", MODE_PRIVATE);
            loginPrefs.getString("USERNAME", "");
            loginPrefs.getString("PASSWORD", "");
        }

        // Find the textview by their respective id's
        specialOffersText = (TextView) this.findViewById(R.id.specialofferstextView);
        typeText = (TextView) this.findViewById(R.id.typetextView);
        locationTypeText = (TextView) this.findViewById(R.id.typeloctextViewphase2);
        TextView locationText = (TextView) this.findViewById(R.id.locationtextView);
        TextView descriptionLabel = (TextView) this.findViewById(R.id.descriptiontextView);
        priceText = (TextView) this.findViewById(R.id.pricetextView);
        toPriceText = (TextView) this.findViewById(R.id.to_pricetextView);
        sizeText = (TextView) this.findViewById(R.id.sizetextView);
        toSizeText = (TextView) this.findViewById(R.id.to_sizetextView);
        sqftText = (TextView) this.findViewById(R.id.sqft_text);
        bedroomText = (TextView) this.findViewById(R.id.bedroomtextView);
        descriptionText = (TextView) this.findViewById(R.id.engtextview);
        priceToAedLayout = (LinearLayout) this.findViewById(R.id.price_to_aed);
        sqftLayout = (LinearLayout) this.findViewById(R.id.sqft_layout);
        headerText = (TextView) this.findViewById(R.id._tv_headerDiscription);

        documentButton = (TextView) this.findViewById(R.id.tv_button_document_required);
        documentText = (TextView) this.findViewById(R.id.tv_textdocument_required);
        bookNowText = (TextView) this.findViewById(R.id._tv_headerBookNow);
        bookNowText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        bookNowText.setOnClickListener(this);

        appointmentText = (TextView) this.findViewById(R.id.tv_Appointment);
        appointmentText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        appointmentText.setOnClickListener(this);

        reserveText = (TextView) this.findViewById(R.id.tv_Reserve);
        reserveText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        reserveText.setOnClickListener(this);

        specialOffersText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        typeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        locationTypeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        priceText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        toPriceText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        toPriceText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        sizeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        toSizeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        sqftText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        bedroomText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        headerText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        descriptionText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_light"));
        documentButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        documentText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_light"));

        documentButton.setOnClickListener(this);

        findViewById(R.id.bedroom_view);
        phoneLayout = (LinearLayout) findViewById(R.id.imagePhone);
        mailLayout = (LinearLayout) findViewById(R.id.imageMail);
        mapLayout = (LinearLayout) findViewById(R.id.imageMap);


        phoneLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);


        // Keeps three pages on each side alive, and with clipToPadding off neighbouring pages can
        // show next to the current one.
        imagePager = (ViewPager) findViewById(R.id.pager);
        imagePager.setOffscreenPageLimit(3);
        imagePager.setClipToPadding(false);
        imagePager.setHorizontalFadingEdgeEnabled(true);
        imagePager.setFadingEdgeLength(30);

        // The gap between pages is one twentieth of the screen width, for example 1080 pixels wide
        // gives a 54 pixel margin.
        final int pageMargin = getResources().getDisplayMetrics().widthPixels / 20;
        imagePager.setPageMargin(pageMargin);

        // Only pages with a position strictly between 0 and 1, that is the page coming in from the
        // right, are scaled and shifted; every other position is reset to full size with no shift
        // so a page that leaves that range is not left shrunk.
        imagePager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float translate = 0.0f;
                float scale;
                if (position > 0 && position < 1) {
                    // Shrink to 75% while the page slides half its width
                    scale = (1 - Math.abs(position)) * 0.25f + 0.75f;
                    // The half width uses integer division, so a 1080 pixel page at position 0.5
                    // moves 540 * -0.5 = -270 pixels to the left.
                    translate = (page.getWidth() / 2) * -position;
                } else {
                    scale = 1.0f;
                }
                page.setAlpha(1.0f);
                page.setTranslationX(translate);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });

        // The layout view is cast to CirclePageIndicator and kept through the PageIndicator type,
        // which is what setupImagePager later calls.
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        bookButton = (Button) findViewById(R.id.book_btn);
        bookButton.setOnClickListener(this);

        // Bedroom text shows for residential listings and keeps its space but hides for commercial
        // ones; any other key leaves the layout default.
        if (propertyType.equals("RES")) {
            bedroomText.setVisibility(View.VISIBLE);
        } else if (propertyType.equals("COM")) {
            bedroomText.setVisibility(View.INVISIBLE);
        }


        LinearLayout notifyLayout = (LinearLayout) findViewById(R.id.ll_menu_notification_transscreen_image);

        // Opens the notifications screen as a logged-in user; FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing instance forward and closes the activities above it.
        notifyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tracked click is paired with endTrack in finally, so tracking is closed
                // even if the handler throws.
                ClickTracker.trackClick(view);
                try {
                    Intent i = new Intent(getApplicationContext(),
                            NotificationsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);
                } finally {
                    ClickTracker.endTrack();
                }
            }
        });
        mainLayout = (RelativeLayout) findViewById(R.id.ll_PopupDetailsNew_mainlayout);


        // Survey state is read from the feedback preferences; only a stored status of exactly "0"
        // hides the feedback entry, while a missing value (empty string) still shows it.
        SharedPreferences feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);

        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");

        String surveyEligible = getIntent().getStringExtra("Survey");

        feedbackLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackLayout01 = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        if (surveyStatus != null && surveyStatus.equals("0")) {

            feedbackLayout.setVisibility(View.GONE);
            feedbackLayout01.setVisibility(View.GONE);

        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackLayout01.setVisibility(View.VISIBLE);

        }

        feedbackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClickTracker.trackClick(arg0);
                try {
                    WebServiceUtils.showSurveyPopup(mainLayout, PopupDetailsNew.this, surveyPath);
                } finally {
                    ClickTracker.endTrack();
                }
            }
        });

        // Live chat settings come from the same feedback preferences file as the survey settings.
        SharedPreferences liveChatPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);

        liveChatStatus = liveChatPrefs.getString("LiveChatStatus", "");
        liveChatPrefs.getString("LiveChatMsg", "");
        liveChatPath = liveChatPrefs.getString("LiveChatPath", "");

        liveChatIconLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);

        // For a non-null status, "0" or an empty value hides both live chat entries and any other
        // value shows them.
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatIconLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatIconLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }

        liveChatIconLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClickTracker.trackClick(arg0);
                try {
                    WebServiceUtils.showLiveChatPopup(mainLayout, PopupDetailsNew.this, liveChatPath);
                } finally {
                    ClickTracker.endTrack();
                }
            }
        });

        // The same status rule also controls the live chat button on the details panel.
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatImageBtnLayout.setVisibility(View.GONE);
        } else {
            liveChatImageBtnLayout.setVisibility(View.VISIBLE);
        }

        //Check network connectivity
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the check treats as
        // offline.
        NetworkInfo info = connMgr.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {

            // Loads the listing details and images; its result drives the image pager and the
            // header texts.
            new SearchUnitsTask().execute();

        } else {
            // Offline, the dialog cannot be cancelled, and OK closes the screen since nothing can
            // be shown.
            final AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(this);
            alertdialogBuilder.setTitle("Search");
            alertdialogBuilder.setCancelable(false);
            alertdialogBuilder.setMessage("NetworkConnection not available.");
            alertdialogBuilder.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            PopupDetailsNew.this.finish();
                            onBackPressed();

                        }
                    });
            final AlertDialog alertDialog = alertdialogBuilder.create();
            alertDialog.show();
        }

        unitListView = (ListView) findViewById(R.id.unit_listview);

        // units and unitSelections must be created before RentalUnitsTask.execute, because execute
        // runs onPreExecute at once on this thread and it calls units.clear().
        units = new ArrayList<>();
        units.clear();
        unitSelections = new ArrayList<>();
        unitSelections.clear();

        // A second check of the same network info; offline, a second identical dialog is shown for
        // this request.
        if (info != null && info.isConnected()) {
            // Loads the bookable rental units for propertyType and propertyId into units and
            // unitSelections.
            new RentalUnitsTask().execute();

        } else {
            final AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(this);
            alertdialogBuilder.setTitle("Search");
            alertdialogBuilder.setCancelable(false);
            alertdialogBuilder.setMessage("NetworkConnection not available.");
            alertdialogBuilder.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            PopupDetailsNew.this.finish();
                            onBackPressed();

                        }
                    });
            final AlertDialog alertDialog = alertdialogBuilder.create();
            alertDialog.show();
        }
        // Tapping the property title toggles the description panel in onClick.
        typeText.setOnClickListener(this);
    }

    /**
     * Shown from the map buttons when GPS is on but network location is off; Yes opens the system
     * location settings and No only closes the dialog.
     */
    private void showGoogleLocationDialog() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);
        alertDialog
                .setMessage("Please enable \"Google's location Service\" in Location Settings.")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.dismiss();
                                startActivity(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    @SuppressWarnings("unused") final DialogInterface dialog,
                                    @SuppressWarnings("unused") final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Shown from the map buttons when both GPS and network location are off; Yes opens the system
     * location settings.
     */
    private void showWirelessLocationDialog() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);
        alertDialog
                .setMessage("Please enable \"Use Wireless Networks\" in Location Settings.")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.dismiss();
                                startActivity(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    @SuppressWarnings("unused") final DialogInterface dialog,
                                    @SuppressWarnings("unused") final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = alertDialog.create();
        alert.show();

    }

    /**
     * Called from onStop and onDestroy so the loading and progress dialogs are not left attached
     * to a window that is going away; unitsDialog is closed by RentalUnitsTask itself.
     */
    private void dismissDialogs() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Rebuilds the unit rows by hand inside unitListViewContainer instead of through an adapter,
     * one inflated list_row_unit per entry of units, so row i always matches units and
     * unitSelections at index i.
     */
    private void populateUnitList() {
        // Create adapter & serve rows
        unitListViewContainer.removeAllViews();
        for (int i = 0; i < units.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflate your custom layout
            final View view = inflater.inflate(R.layout.list_row_unit, null);
            // These fields are reassigned for every row, so after the loop they point at the views
            // of the last row only.
            checkTV = (CheckBox) view.findViewById(R.id.check);
            unitNameText = (TextView) view.findViewById(R.id.list_unit);
            roomsText = (TextView) view.findViewById(R.id.list_rooms);
            unitSizeText = (TextView) view.findViewById(R.id.list_size);
            unitAmountText = (TextView) view.findViewById(R.id.list_ammount);
            ImageView conditionsIV = (ImageView) view.findViewById(R.id.conditions_check);
            reservedTagLL = (LinearLayout) view.findViewById(R.id.ll_listrow_unit_Reserved_Tag);

            // Size and price get fixed unit suffixes, for example "1200  Sq.ft." and "85000 AED".
            String sSize = units.get(i).getSize() + "  Sq.ft.";
            String sPrice = units.get(i).getPrice() + " AED";

            // getReserve must not return null, because equals is called on it right after.
            reserve = units.get(i).getReserve();
            try {
                // The tag stores the row index so the checkbox can be mapped back to its unit.
                checkTV.setTag(Integer.valueOf(i));
                unitNameText.setText(units.get(i).getUnitNumber());
                roomsText.setText(units.get(i).getRooms());
                unitSizeText.setText(sSize);
                unitAmountText.setText(sPrice);

                // An empty flag leaves the checkbox visible; "R" also shows the reserved tag, "X"
                // hides the checkbox without the tag, and any other value leaves the row as
                // inflated.
                if (!reserve.equals("")) {

                    // Reserved ("R") and unavailable ("X") units cannot be selected
                    if (reserve.equals("R")) {
                        reservedTagLL.setVisibility(View.VISIBLE);
                        checkTV.setVisibility(View.GONE);
                    } else if (reserve.equals("X")) {
                        reservedTagLL.setVisibility(View.GONE);
                        checkTV.setVisibility(View.GONE);
                    }

                }
                // Each checkbox gets its own listener bound to its row index, so ticking writes
                // "Yes" or "No" into unitSelections at that index.
                checkTV.setOnClickListener(createUnitCheckListener(checkTV, i));

            } catch (Exception e) {
                // A failure while filling a row is swallowed and the row is still added, possibly
                // with some fields left blank.
                e.getMessage();
            }

            unitListViewContainer.addView(view);
        }

    }

    /**
     * Static setup of the shared image loader: images are cached in memory, downsampled by powers
     * of two to fit their views, and downloaded with 1000 millisecond connect and read timeouts.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder displayl = new DisplayImageOptions.Builder();
        displayl.cacheInMemory();
        displayl.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions options = displayl.build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        config.defaultDisplayImageOptions(options);

        ImageLoaderConfiguration config1 = config.build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config1);
    }

    /**
     * Returns a listener that records the checkbox state at click time; position must be a valid
     * index of unitSelections, which holds one entry per loaded unit.
     */
    private OnClickListener createUnitCheckListener(final CheckBox rdo, final int position) {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                try {
                    // isChecked already reflects the new state inside onClick, so ticking stores
                    // "Yes" and unticking stores "No".
                    if (rdo.isChecked()) {

                        unitSelections.set(position, "Yes");

                    } else {

                        unitSelections.set(position, "No");
                    }
                } finally {
                    ClickTracker.endTrack();
                }
            }
        };
    }

    /**
     * Attaches the carousel adapter and page listener to the pager once the listing data is
     * loaded, then links the indicator and schedules mRunnable; it must run after SearchUnitsTask
     * has filled searchResults.
     */
    private void setupImagePager() {

        //sliding images
        if (searchResults.size() >= 1) {
            pagerLayout.setVisibility(View.VISIBLE);
            imagePager.setAdapter(new ImagePagerAdapter(this, searchResults));
            imagePager.setOnPageChangeListener(new PagerPageListener());
        } else {
            pagerLayout.setVisibility(View.VISIBLE);
            imagePager.setAdapter(new ImagePagerAdapter(this, searchResults));
            imagePager.setOnPageChangeListener(new PagerPageListener());
        }

        // The indicator reads its page count from the pager, so it is linked only after the
        // adapter is set.
        pageIndicator.setViewPager(imagePager);
        final int serachresultslistsize = searchResults.size();

        // startAutoSlide must run before postDelayed, since it creates the mHandler and mRunnable
        // that the next line uses; the runnable fires 3.5 seconds later.
        startAutoSlide(serachresultslistsize);
        mHandler.postDelayed(mRunnable, 3500);

    }

    /**
     * Replaces mHandler and mRunnable on every call; onPause removes the callbacks of whichever
     * pair was created last.
     */
    public void startAutoSlide(final int serachresultslistsize) {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    // Escapes a value for use as XML element text in a SOAP request
    private static String escapeXml(String value) {
        // htmlEncode replaces characters such as "<", ">", "&" and quotes with entities, e.g.
        // "A&B" becomes "A&amp;B", so field values cannot break the SOAP element structure. A null
        // value stays null and is concatenated as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Fetches listing details and images on a background thread; doInBackground fills
     * searchResults and imagesArrayList, and onPostExecute builds the pager only when the response
     * is non-empty and carries no server message.
     */
    public class SearchUnitsTask extends AsyncTask<Void, Void, Object> {

        NodeList listOne;
        NodeList imageList;
        /**
         * Holds the last Message text found in a Table1 element; a non-empty value is shown as a
         * dialog instead of the pager.
         */
        String message = "";

        @Override
        protected void onPreExecute() {

            // From Lollipop on the dialog uses the Material light alert theme; older versions use
            // the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                progressDialog = new ProgressDialog(PopupDetailsNew.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);

            } else {
                progressDialog = new ProgressDialog(PopupDetailsNew.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            // Not cancellable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Void... param) {

            try {

                // Maps the category extra to the casing the service expects: "RES" gives "Res",
                // "COM" gives "Com", anything else an empty type.
                String prType;
                if (category.equals("RES")) {
                    prType = "Res";
                } else if (category.equals("COM")) {
                    prType = "Com";
                } else {
                    prType = "";
                }

                String partnerID = "";

                // The header sends empty username, password and partner ID values.
                String reqHeader = "<Username>" + partnerID + "</Username><Password>" + "" + "</Password><PartnerID>" + "" + "</PartnerID>" + "";

                //  GET UNITS
                String reqBody = "<GetMS_PrSearchUnitInfo xmlns=\"http://tempuri.org/\"><sPrType>" + prType +
                        "</sPrType><GrpSgenr>" + escapeXml(groupSgenr) +
                        "</GrpSgenr><ZzunitType>" + escapeXml(unitType) +
                        "</ZzunitType><Intreno>" + escapeXml(intrno) + "</Intreno></GetMS_PrSearchUnitInfo>";

                response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, PopupDetailsNew.this);

                XmlParser parserp = new XmlParser();
                // Parses the raw response text into a DOM document; any parse or network error
                // falls to the catch, which resets response to "".
                Document resultDoc = parserp.parseXml(response.toString());

                listOne = resultDoc.getElementsByTagName("UnitInfo");
                imageList = resultDoc.getElementsByTagName("ImageList");
                String soapStr = "";
                ListingDetails uDetail = null;

                // Cleared on the background thread before refilling, so the lists start empty for
                // each request.
                searchResults.clear();
                imagesArrayList.clear();
                for (int s = 0; s < listOne.getLength(); s++) {

                    // One ListingDetails per UnitInfo element, filled from same-named child
                    // elements.
                    uDetail = new ListingDetails();

                    Element first = (Element) listOne.item(s);

                    uDetail.setId(parserp.getChildText(first, "Id"));
                    uDetail.setIntreno(parserp.getChildText(first, "Intreno"));
                    uDetail.setXwetext(parserp.getChildText(first, "Xwetext"));
                    uDetail.setZzcurrUsageEn(parserp.getChildText(first,
                            "ZzcurrUsageEn"));
                    uDetail.setZzunitType(parserp.getChildText(first,
                            "ZzunitType"));
                    uDetail.setUnitDesc(parserp.getChildText(first,
                            "UnitDesc"));

                    uDetail.setNoRooms(parserp.getChildText(first,
                            "NoRooms"));
                    uDetail.setUnitprice(parserp.getChildText(first,
                            "Unitprice"));
                    uDetail.setMeasvalue(parserp.getChildText(first,
                            "Measvalue"));

                    uDetail.setEsrvStat(parserp.getChildText(first,
                            "EsrvStat"));

                    uDetail.setGrpSgenr(parserp.getChildText(first,
                            "GrpSgenr"));
                    uDetail.setGrpNamEn(parserp.getChildText(first,
                            "GrpNamEn"));
                    uDetail.setGrpGisInfo(parserp.getChildText(first,
                            "GrpGisInfo"));
                    uDetail.setEnglishText(parserp.getChildText(first,
                            "EnglishText"));
                    uDetail.setOfferEn(parserp.getChildText(first,
                            "OfferEn"));
                    uDetail.setMinMeasvalue(parserp.getChildText(first,
                            "MinMeasvalue"));
                    uDetail.setMaxMeasvalue(parserp.getChildText(first,
                            "MaxMeasvalue"));
                    uDetail.setMinUnitprice(parserp.getChildText(first,
                            "MinUnitprice"));
                    uDetail.setMaxUnitprice(parserp.getChildText(first,
                            "MaxUnitprice"));
                    uDetail.setFlUnitNo(parserp.getChildText(first, "ZzflUnitNo"));
                    uDetail.setSgenr(parserp.getChildText(first, "Sgenr"));

                    // Every listing receives all ImageList entries of the response.
                    // imagesArrayList is one shared list, so every listing's images point at the
                    // same list object, and the list is filled only for the first UnitInfo element.
                    for (int s2 = 0; s == 0 && s2 < imageList.getLength(); s2++) {

                        BookingImage uDetail1 = new BookingImage();

                        Element image = (Element) imageList.item(s2);

                        soapStr = parserp.getChildText(image, "Doctype");
                        uDetail1.setDocType(soapStr);

                        soapStr = parserp.getChildText(image, "Component");
                        uDetail1.setComponent(soapStr);

                        soapStr = parserp.getChildText(image, "Url");
                        uDetail1.setUrl(soapStr);

                        imagesArrayList.add(uDetail1);
                    }

                    // Every listing gets the same shared images list rather than its own copy.
                    uDetail.setImages(imagesArrayList);

                    searchResults.add(uDetail);


                }

                // Only the last Table1 element's Message survives the loop, for example two
                // elements "A" and "B" leave message as "B".
                NodeList nlstable = resultDoc.getElementsByTagName("Table1");

                for (int t = 0; t < nlstable.getLength(); t++) {

                    Element table = (Element) nlstable.item(t);
                    message = parserp.getChildText(table, "Message");
                }

            } catch (Exception ex) {
                // On any failure the empty response tells onPostExecute to skip both the pager and
                // the message dialog.
                response = "";
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Dismissed before the outcome is checked, so the dialog closes even when nothing else
            // is shown.
            if (progressDialog != null && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }

            // An empty response, from a failure or an empty reply, leaves the screen without a
            // pager and shows no error.
            if (response.toString().length() != 0) {

                if (message.equals("")) {

                    setupImagePager();

                } else {
                    // The server message is shown with a period added, for example "No data"
                    // becomes "No data.".
                    TouchIdDialogs.showDismissDialog(
                            PopupDetailsNew.this, message + ".", false);
                }

            }
        }
    }


    /**
     * Fetches the rental units of this property on a background thread into units and
     * unitSelections, which onPostExecute then renders through populateUnitList.
     */
    public class RentalUnitsTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before the request, so a repeated run starts from an empty
            // unit list; unitSelections is not cleared here.
            units.clear();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                unitsDialog = new ProgressDialog(PopupDetailsNew.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);

            } else {
                unitsDialog = new ProgressDialog(PopupDetailsNew.this);
            }
            unitsDialog.setMessage("" + getString(R.string.plzWait));
            unitsDialog.setCancelable(false);
            unitsDialog.show();

        }

        @Override
        protected Object doInBackground(Void... param) {

            try {
                String reqHeader = "<Username>" + "" + "</Username><Password>" + "" + "</Password><PartnerID>" + "" + "</PartnerID>"
                        + "";

                // Property type and ID come from the Intent and are escaped before they are placed
                // in the SOAP body.
                String reqBody = "<GetMS_PropertyBookingRentalUnitsList xmlns=\"http://tempuri.org/\"><sPrType>" + escapeXml(propertyType) +
                        "</sPrType><sPropId>" + escapeXml(propertyId) +
                        "</sPropId></GetMS_PropertyBookingRentalUnitsList>";

                response = WebServiceUtils.invokeSoapService(reqHeader, reqBody, PopupDetailsNew.this);

                final String soapResponse = response.toString();
                // A response of exactly "251" is not parsed at all and leaves units empty.
                if (!soapResponse.equals("251")) {

                    XmlParser xmlParser = new XmlParser();
                    Document doc = null;
                    doc = xmlParser.parseXml(response.toString());

                    doc.getElementsByTagName("GetMS_PropertyBookingRentalUnitsListResult");

                    NodeList nl_table_parent = doc.getElementsByTagName("rentalUnits");

                    // Each rentalUnits element becomes one ListingDetails, and a matching "No" is
                    // appended to unitSelections so both lists keep the same length and order.
                    for (int i = 0; i < nl_table_parent.getLength(); i++) {

                        ListingDetails list = new ListingDetails();
                        Element n1 = (Element) nl_table_parent.item(i);

                        list.setId(xmlParser.getChildText(n1, "ID"));
                        list.setRoType(xmlParser.getChildText(n1, "RoType"));
                        list.setBukrs(xmlParser.getChildText(n1, "Bukrs"));
                        list.setSwenr(xmlParser.getChildText(n1, "Swenr"));
                        list.setSgenr(xmlParser.getChildText(n1, "Sgenr"));
                        list.setXwetext(xmlParser.getChildText(n1, "Xwetext"));
                        list.setZzflUnitNo(xmlParser.getChildText(n1, "ZzflUnitNo"));
                        list.setZzunitType(xmlParser.getChildText(n1, "ZzunitType"));
                        list.setUnitDesc(xmlParser.getChildText(n1, "UnitDesc"));
                        list.setNoRooms(xmlParser.getChildText(n1, "NoRooms"));
                        list.setUnitprice(xmlParser.getChildText(n1, "Unitprice"));


                        list.setGrpNamEn(xmlParser.getChildText(n1, "GrpNamEn"));
                        list.setGrpNamAr(xmlParser.getChildText(n1, "GrpNamAR"));
                        list.setGrpSgenr(xmlParser.getChildText(n1, "GrpSgenr"));
                        list.setMeasvalue(xmlParser.getChildText(n1, "Measvalue"));
                        list.setLeaseCommissionAmt(xmlParser.getChildText(n1, "LeaseCommissionAmt"));
                        list.setIntreno(xmlParser.getChildText(n1, "Intreno"));
                        list.setObjnr(xmlParser.getChildText(n1, "Objnr"));
                        list.setXgetxt(xmlParser.getChildText(n1, "Xgetxt"));
                        list.setSmenr(xmlParser.getChildText(n1, "Smenr"));
                        list.setZzgisInfo(xmlParser.getChildText(n1, "ZzgisInfo"));
                        list.setXmetxt(xmlParser.getChildText(n1, "Xmetxt"));
                        list.setZzcurrUsage(xmlParser.getChildText(n1, "ZzcurrUsage"));
                        list.setZzcurrUsageEn(xmlParser.getChildText(n1, "ZzcurrUsageEn"));
                        list.setZzcurrUsageAr(xmlParser.getChildText(n1, "ZzcurrUsageAr"));
                        list.setUnitDescAr(xmlParser.getChildText(n1, "UnitDescAr"));
                        list.setZzassoFlatNo(xmlParser.getChildText(n1, "ZzassoFlatNo"));
                        list.setZzblockNam(xmlParser.getChildText(n1, "ZzblockNam"));
                        list.setMeasunit(xmlParser.getChildText(n1, "Measunit"));
                        list.setTplnr(xmlParser.getChildText(n1, "Tplnr"));
                        list.setStat(xmlParser.getChildText(n1, "Stat"));
                        list.setEsrvStat(xmlParser.getChildText(n1, "EsrvStat"));
                        list.setEsrvStatAr(xmlParser.getChildText(n1, "EsrvStatAr"));

                        list.setGrpGisInfo(xmlParser.getChildText(n1, "GrpGisInfo"));
                        list.setInvalid(xmlParser.getChildText(n1, "Invalid"));
                        list.setOfferEn(xmlParser.getChildText(n1, "OfferEn"));

                        list.setCreatedDate(xmlParser.getChildText(n1, "CreatedDate"));
                        list.setBlock(xmlParser.getChildText(n1, "Block"));
                        list.setBlockedTime(xmlParser.getChildText(n1, "BlockedTime"));
                        list.setHotDeal(xmlParser.getChildText(n1, "HotDeal"));
                        list.setZbookStatus(xmlParser.getChildText(n1, "ZbookStatus"));
                        list.setBookingFee(xmlParser.getChildText(n1, "BookingFee"));

                        units.add(list);
                        unitSelections.add("No");

                    }

                }

            } catch (Exception e) {

            }

            // The result is ignored; onPostExecute reads the shared response field instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Dismissed without an isShowing check, unlike the other dialogs.
            if (unitsDialog != null) {
                unitsDialog.dismiss();
            }
            // A "251" response ends here with no rows and no message.
            if (!response.toString().equals("251")) {

                // An empty response shows an error dialog, while a non-empty one with no units
                // hides the list view.
                if (!response.toString().equals("")) {

                    if (units.size() != 0) {

                        // Each pass overwrites the same fields, so once the loop ends they hold
                        // the last unit's values.
                        for (int i = 0; i < units.size(); i++) {

                            unitCode = units.get(i).getCode();
                            unitLocation = units.get(i).getLocationName();
                            unitGroup = units.get(i).getBuilding();
                            unitSubtitle = units.get(i).getSubtitle();
                            unitNumber = units.get(i).getUnitNumber();
                            unitFloor = units.get(i).getFloor();
                            unitZone = units.get(i).getZone();
                            unitArea = units.get(i).getRooms();
                            unitPrice = units.get(i).getPrice();
                            unitSize = units.get(i).getSize();
                            unitTitle = units.get(i).getTitle();

                        }

                        // Builds the rows only after units is complete, so row indices line up
                        // with unitSelections.
                        populateUnitList();

                    } else {

                        unitListView.setVisibility(View.GONE);
                    }
                } else {

                    TouchIdDialogs.showDismissDialog(
                            PopupDetailsNew.this, "Login@"
                                    + "Error occured Please try again.",
                            false);
                }
            }

        }
    }

    /**
     * Carousel adapter with one page per image, or per listing when there are no images; building
     * each page also rewrites the header texts of the activity from the listing data.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Each adapter gets its own listener, but the record of shown URIs inside it is static and
         * shared.
         */
        private ImageLoadingListener loadingListener = new FadeInImageListener();
        DisplayImageOptions displayImageOptions;
        Context context;
        LayoutInflater inflater;

        private ImagePagerAdapter(Context context,
                                  ArrayList<ListingDetails> units) {

            DisplayImageOptions.Builder displayImageOptions1 = new DisplayImageOptions.Builder();
            displayImageOptions1.showImageOnLoading(R.drawable.noimage_2);
            displayImageOptions1.showImageForEmptyUri(R.drawable.noimage_2);
            displayImageOptions1.showImageOnFail(R.drawable.noimage_2);
            displayImageOptions1.cacheInMemory(true);
            displayImageOptions1.cacheOnDisk(true);
            // A corner radius of 0 draws the bitmaps with square corners.
            displayImageOptions1.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0));
            this.displayImageOptions = displayImageOptions1.build();
            // Stores the list in the activity field pagerUnits rather than in the adapter, so the
            // header code reads that field.
            pagerUnits = units;
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page objects are the inflated roots, so pager_item must have a LinearLayout root
            // for this cast and the one in isViewFromObject.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {

            // Uses the image count when there are images, otherwise the listing count, for example
            // 4 images give 4 pages and 0 images with 2 listings give 2 pages.
            int count = 0;
            if (imagesArrayList.size() == 0) {
                count = pagerUnits.size();
            } else {
                count = imagesArrayList.size();
            }

            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The page is inflated without attaching, and is added to the container only after the
            // try block, so a page is still added when filling it fails.
            View imageLayout = inflater.inflate(R.layout.pager_item,
                    container, false);
            try {

                ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);

                if (imagesArrayList.size() != 0) {


                    for (int i = 0; i <= imagesArrayList.size() - 1; i++) {

                        // The URL is taken from the page's own position; a non-empty URL goes
                        // through ImageLoader with the fade-in listener.
                        if (!imagesArrayList.get(position).getUrl().equals("")) {
                            try {

                                final String url = imagesArrayList.get(position).getUrl();
                                imageLoader.displayImage(url, imageView,
                                        displayImageOptions, loadingListener);


                            } catch (Exception e) {
                                e.getMessage();
                            }

                        } else {
                            // An empty URL loads a fixed string through Picasso, showing the
                            // no-image placeholder while loading, fitted to the view size.
                            RequestCreator requestCreator = Picasso.with(PopupDetailsNew.this)
                                    .load("2131231394");
                            requestCreator.placeholder(R.drawable.noimage_2);
                            requestCreator.fit();
                            requestCreator.into(imageView);
                        }
                    }
                } else {
                    // With no images at all, every page shows the no-image drawable.
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
                }

                if (pagerUnits.size() != 0) {


                    // Walks every listing and writes its values into the activity fields and
                    // header views, so after the loop the header shows the last listing's data for
                    // each page that is built.
                    for (int i = 0; i <= pagerUnits.size() - 1; i++) {
                        propertyTitle = pagerUnits.get(i).getTitle();
                        unitPriceCode = pagerUnits.get(i).getPrice();
                        bedroomCount = pagerUnits.get(i).getRooms();
                        unitSizeCode = pagerUnits.get(i).getSize();
                        selectedType = pagerUnits.get(i).getRoType();
                        location = pagerUnits.get(i).getSubtitle();
                        coordinates = pagerUnits.get(i).getCoordinates();

                        // The offer text decides whether the special-offers label is shown and how
                        // it is coloured.
                        offers = pagerUnits.get(i).getOffer();

                        descriptionRaw = pagerUnits.get(i).getDescription();
                        selectedID = pagerUnits.get(i).getCode();
                        sizeFrom = pagerUnits.get(i).getSizeFrom();
                        sizeTo = pagerUnits.get(i).getSizeTo();
                        priceFrom = pagerUnits.get(i).getPriceFrom();
                        priceValue = pagerUnits.get(i).getPriceValue();


                        typeText.setText(propertyTitle);
                        toolbarTitle.setText(propertyTitle);
                        locationTypeText.setText("Location: " + location);

                        // A non-numeric or empty NoRooms value clears the bedroom text, and the
                        // remaining header updates still run for that page.
                        try {
                            int iBedroomCount = Integer.parseInt(bedroomCount);
                            bedroomText.setText("| Bedrooms: "
                                    + iBedroomCount);
                        } catch (NumberFormatException e) {
                            bedroomText.setText("");
                        }

                        if (offers != null && !offers.equalsIgnoreCase("")) {

                            // Only the final character is checked, for example "Free month." ends
                            // with "." and gets the green background with white text, while "Free
                            // month" keeps the default colours.
                            String endString = offers.substring(offers.length() - 1);

                            if (endString.contains(".")) {
                                specialOffersText.setBackgroundColor(Color.parseColor("#099342"));
                                specialOffersText.setTextColor(Color.parseColor("#ffffff"));
                            }
                            specialOffersText.setVisibility(View.VISIBLE);
                            // Line breaks are removed and a leading space is added, for example
                            // "Free\nmonth" becomes " Freemonth".
                            specialOffersText.setText(
                                    " " + offers.replaceAll("\n", ""));
                        } else {
                            specialOffersText.setVisibility(View.GONE);
                            specialOffersText.setText("");
                        }
                        if (descriptionRaw.trim().equals("")) {
                            descriptionText.setText("No Description to display");
                        } else {
                            // Dollar and hash signs are removed from the description, for example
                            // "Pool$ #view" becomes "Pool view".
                            descriptionText.setText(descriptionRaw.replaceAll("[$#]", ""));
                        }
                        // Equal bounds show one yearly price, for example "Price: AED 90000/
                        // YEAR"; different bounds show "Price: AED 80000" with "- AED 90000/ YEAR"
                        // in the range layout.
                        if (priceFrom.equals(priceValue)) {
                            priceToAedLayout.setVisibility(View.GONE);
                            priceText.setText("Price: " + "AED " + priceValue + "/ YEAR");
                        } else {
                            priceToAedLayout.setVisibility(View.VISIBLE);
                            priceText.setText("Price: " + "AED " + priceFrom);
                            toPriceText.setText("- " + "AED " + priceValue + "/ YEAR");


                        }

                        // Equal bounds show one size with the single sqft label; different bounds
                        // switch to the range layout, for example "Size: 1000" and " - 1200 Sq.ft
                        // ".
                        if (sizeFrom.equals(sizeTo)) {

                            sizeText.setText("Size: " + sizeTo +
                                    " Sq.ft ");
                            sqftText.setVisibility(View.VISIBLE);
                            sqftLayout.setVisibility(View.GONE);
                        } else {
                            sqftLayout.setVisibility(View.VISIBLE);
                            sqftText.setVisibility(View.GONE);
                            sizeText.setText("Size: " + sizeFrom);
                            toSizeText.setText(" - " + sizeTo +
                                    " Sq.ft ");
                        }


                    }

                }
            } catch (Exception e) {
            }
            container.addView(imageLayout);
            return imageLayout;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its view by identity, since instantiateItem returns the inflated
            // layout itself.
            return view == ((LinearLayout) object);
        }
    }

    /**
     * Fades a bitmap in over 500 milliseconds the first time its URI is shown, and shows it
     * without animation on later loads.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every listener in the process and can be
         * touched safely from loader callbacks; entries are never removed.
         */
        static final List<String> displayedImageUris = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed load passes a null bitmap and the URI is not recorded, so a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImageUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImageUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Only page selection is handled; the scroll callbacks are left empty.
     */
    private class PagerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int updatedPosition) {
            ClickTracker.trackPageChange(updatedPosition);
            try {
                //Shows the number of images
                imageCountTV.setVisibility(View.VISIBLE);
                // Shows a one-based counter, for example selecting page index 2 of 5 listings
                // gives "3/5"; the total comes from searchResults, not from the adapter's count.
                imageCountTV.setText((updatedPosition + 1) + "/"
                        + searchResults.size());
            } finally {
                ClickTracker.endPageChange();
            }
        }

    }

    /**
     * Handles every view that has this activity as listener, matching the clicked view by identity
     * against the stored fields.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        try {

            // A click made after the session expired is used only to reset the flag and does
            // nothing else.
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }

            if (v == mapLayout) {

                // Goes on only if the location permission is already granted at this point.
                boolean isPermissionGranted = PermissionUtils.requestPermissions(PopupDetailsNew.this, PermissionUtils.PermissionGroup.Location);
                if (isPermissionGranted) {
                    try {
                        // Provider checks can throw, for example on devices without a provider,
                        // which leaves the flags at their earlier values.
                        if (locMgr == null) {
                            locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        }
                        gps_enabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        network_enabled = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                    }

                    // Both providers off asks for wireless networks, GPS alone asks for the
                    // location service, and any case with network location on goes on to open the
                    // map.
                    if (!gps_enabled && !network_enabled) {
                        showWirelessLocationDialog();

                    } else if (gps_enabled && !network_enabled) {
                        showGoogleLocationDialog();

                    } else {
                        // An empty or single-space value means the listing has no location to
                        // show.
                        if (coordinates == null || coordinates.equals("") || coordinates.equals(" ")) {
                            TouchIdDialogs.showDismissDialog(PopupDetailsNew.this,
                                    "Destination location not found.", false);
                        } else {
                            // coordinates is expected as "latitude,longitude", for example
                            // "25.2,55.3" gives latitude "25.2" and longitude "55.3".
                            String[] locationArray = coordinates.split(",");

                            final String latitude = locationArray[0];
                            final String longitude = locationArray[1];

                            // The map screen gets the split coordinates plus the header values of
                            // the listing last written by the pager.
                            Intent i = new Intent(PopupDetailsNew.this,
                                    com.braleria.booking.Booking.BookingMap.class);
                            i.putExtra("lat", latitude);
                            i.putExtra("lang", longitude);
                            i.putExtra("login", loginFlag);
                            i.putExtra("Desc", propertyTitle);
                            i.putExtra("Location", location);
                            i.putExtra("Price", priceValue);
                            i.putExtra("Size", sizeTo);
                            i.putExtra("Gpris", coordinates);
                            startActivity(i);
                        }
                    }

                }
            } else if (v == mapImage) {

                // The map image button repeats the exact flow of the map layout above.
                boolean isPermissionGranted = PermissionUtils.requestPermissions(PopupDetailsNew.this, PermissionUtils.PermissionGroup.Location);
                if (isPermissionGranted) {
                    try {
                        if (locMgr == null) {
                            locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        }
                        gps_enabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        network_enabled = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                    }

                    if (!gps_enabled && !network_enabled) {
                        showWirelessLocationDialog();

                    } else if (gps_enabled && !network_enabled) {
                        showGoogleLocationDialog();

                    } else {
                        if (coordinates == null || coordinates.equals("") || coordinates.equals(" ")) {
                            TouchIdDialogs.showDismissDialog(PopupDetailsNew.this,
                                    "Destination location not found.", false);
                        } else {
                            String[] locationArray = coordinates.split(",");

                            final String latitude = locationArray[0];
                            final String longitude = locationArray[1];

                            Intent i = new Intent(PopupDetailsNew.this,
                                    com.braleria.booking.Booking.BookingMap.class);
                            i.putExtra("lat", latitude);
                            i.putExtra("lang", longitude);
                            i.putExtra("login", loginFlag);
                            i.putExtra("Desc", propertyTitle);
                            i.putExtra("Location", location);
                            i.putExtra("Price", priceValue);
                            i.putExtra("Size", sizeTo);
                            i.putExtra("Gpris", coordinates);
                            startActivity(i);
                        }
                    }
                }
            } else if (v == shareImage) {

                try {
                    // A null value does nothing, and an empty or single-space value shows a
                    // message instead of sharing.
                    if (coordinates != null) {
                        if (coordinates.equals("") || coordinates.equals(" ")) {
                            TouchIdDialogs.showDismissDialog(PopupDetailsNew.this,
                                    "Destination location not found.", false);
                        } else {
                            String[] locationArray = coordinates.split(",");

                            final String latitude = locationArray[0];
                            final String longitude = locationArray[1];

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                            // The shared text starts with a maps query link built from latitude
                            // and longitude, followed by title, location, price and size lines.
                            String shareBody = "https://maps.google.com/?q=" + latitude + "," + longitude + "\n\n" + propertyTitle + "\n" + "Location: " + location + "\n" + "Price: " + priceValue + " AED" + "\n" + "Size: " + sizeTo + " Sq.ft.";
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" + shareBody);
                            // The chooser lets the user pick the app that receives the plain-text
                            // share.
                            startActivity(Intent.createChooser(sharingIntent, "Share location"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == reserveText) {

                int selectedCount = 0;
                if (!unitSelections.contains("Yes")) {
                    TouchIdDialogs.showDismissDialog(PopupDetailsNew.this, "Booking@Please select unit.", false);
                } else {

                    // Counts ticked rows and keeps the last ticked index, for example [No, Yes,
                    // No] gives a count of 1 and an index of 1.
                    for (int i1 = 0; i1 < unitSelections.size(); i1++) {
                        if (unitSelections.get(i1).contains("Yes")) {
                            ++selectedCount;
                            selectedIndex = i1;
                        }
                    }
                    // A count of 1 opens the form, since the check above already ruled out zero;
                    // two or more ticked rows show a message instead.
                    if (selectedCount < 2) {

                        Intent intent1 = new Intent(getApplicationContext(),
                                BookingReservationForm.class);

                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra("login", "no");
                        intent1.putExtra("key", propertyType);
                        intent1.putExtra("selectedType", selectedType);
                        intent1.putExtra("selectedID", selectedID);
                        intent1.putExtra("selectedpos", selectedIndex);
                        // selectedIndex reads from units, which lines up with unitSelections index
                        // by index.
                        intent1.putExtra("building", units.get(selectedIndex).getBuilding());
                        intent1.putExtra("location", units.get(selectedIndex).getLocation());
                        intent1.putExtra("Bukrs", units.get(selectedIndex).getBukrs());
                        intent1.putExtra("buildingNameNumber", units.get(selectedIndex).getTitle() + " / " + units.get(selectedIndex).getBuilding());
                        intent1.putExtra("unitnumber", units.get(selectedIndex).getUnitNumber());
                        intent1.putExtra("bookingFees", units.get(selectedIndex).getBookingFee());
                        // The whole unit list is sent along with the chosen index, so the form can
                        // read other units too.
                        intent1.putExtra("rentalunit", units);
                        startActivity(intent1);

                    } else {
                        TouchIdDialogs.showDismissDialog(PopupDetailsNew.this, "Booking@multiple units not allowed fo booking.", false);
                    }
                }
            } else if (v == appointmentText) {
                int selectedCount = 0;
                if (!unitSelections.contains("Yes")) {
                    TouchIdDialogs.showDismissDialog(PopupDetailsNew.this, "Booking@Please select unit.", false);
                } else {

                    for (int i1 = 0; i1 < unitSelections.size(); i1++) {
                        if (unitSelections.get(i1).contains("Yes")) {
                            ++selectedCount;
                            selectedIndex = i1;
                        }
                    }
                    if (selectedCount < 2) {

                        Intent intent1 = new Intent(getApplicationContext(),
                                BookingAppointmentVisit.class);

                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra("login", "no");
                        intent1.putExtra("key", propertyType);
                        intent1.putExtra("selectedType", selectedType);
                        intent1.putExtra("selectedID", selectedID);
                        intent1.putExtra("selectedpos", selectedIndex);
                        intent1.putExtra("building", units.get(selectedIndex).getBuilding());
                        intent1.putExtra("location", units.get(selectedIndex).getLocation());
                        intent1.putExtra("Bukrs", units.get(selectedIndex).getBukrs());
                        intent1.putExtra("buildingNameNumber", units.get(selectedIndex).getTitle() + " / " + units.get(selectedIndex).getBuilding());
                        intent1.putExtra("unitnumber", units.get(selectedIndex).getUnitNumber());
                        intent1.putExtra("bookingFees", units.get(selectedIndex).getBookingFee());
                        intent1.putExtra("rentalunit", units);
                        startActivity(intent1);

                    } else {
                        TouchIdDialogs.showDismissDialog(PopupDetailsNew.this, "Booking@multiple units not allowed fo booking.", false);
                    }
                }
            } else if (v == typeText) {
                // Only visibility changes here; descriptionExpanded records the current state for
                // the next tap.
                if (!descriptionExpanded) {
                    Animation slideInAnimation = AnimationUtils.loadAnimation(
                            this, R.anim.slide_down);
                    descriptionTrasnsBg.setVisibility(View.VISIBLE);
                    descriptionExpanded = true;
                } else {
                    Animation slideOutAnimation = AnimationUtils.loadAnimation(
                            this, R.anim.slide_up);
                    descriptionTrasnsBg.setVisibility(View.GONE);
                    descriptionExpanded = false;
                }
            }
        } finally {
            ClickTracker.endTrack();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu shows no option items, while the Up button still
        // works.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the superclass teardown, and the session data is cleared
        // once the activity is gone.
        dismissDialogs();
        super.onDestroy();
        SessionManager.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.trackMenuItem(item);
        try {

            int id = item.getItemId();

            // The toolbar Up arrow acts like the system back button.
            if (id == android.R.id.home) {

                onBackPressed();
            }

            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.endMenuTrack();
        }
    }

    @Override
    protected void onPause() {
        // Removes the pending carousel callback so it does not fire while the screen is paused.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the session on every return to the screen; the footer is shown only for
        // logged-in users.
        SessionManager.refresh();
        if (loginArray[0].contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each visible period of the screen is tracked as one analytics session, started here and
        // ended in onStop.
        AnalyticsTracker.startSession(PopupDetailsNew.this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are closed whenever the screen stops being visible, not only when it is
        // destroyed.
        dismissDialogs();
        // Stop tracking this session.
        AnalyticsTracker.endSession(PopupDetailsNew.this);
    }

    /**
     * Runs on every touch or key event before it is dispatched; for logged-in users an expired
     * session shows the login dialog, and each interaction refreshes the session.
     */
    @Override
    public void onUserInteraction() {

        // Guest users skip the session checks entirely.
        if (loginArray[0].contains("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(PopupDetailsNew.this,
                        "Your session has been expired", false);
            }
            SessionManager.refresh();
        }
    }

}
