package com.braleria.booking.Booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.docs.db.DocumentDatabaseHelper;
import app.core.data.model.Account;
import app.model.BookingImage;
import app.core.data.model.Campaign;
import app.model.Credentials;
import app.model.ListingDetails;
import app.model.StatusItem;

import b.f.a.b.c_2;
import b.f.a.b.d_2;

import com.gmail.samehadar.iosdialog.b_2;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;
import core.ui.font.FontLoader;
import java.util.ArrayList;

/**
 * BookingDetails Screen for Booking Module
 */
public class BookingDetails extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2,
        SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {


    Object detailsB;
    ArrayList<Campaign> campaignList;
    LinearLayout toggleButton, contentLayout, filterSection, contactSection, reservedLayout, rowR, footerLayout;
    RelativeLayout rentLayout, galleryPanel, reviewPanel, overlayLayout, detailsPanel, bookingSheet, areaLayout;
    DocumentDatabaseHelper database;
    TextView textDaysRemaining, infoText, typeText, roomsText,
            bedsText, descriptionText, agentLabelText, callButton,
            nextButton, previousLink;
    ImageView imageUnit, checkboxOne, checkboxTwo, captchaRefresh,
            chatTopButton,
            backButton, closeButton, chatBottomButton, navBackButton;
    LinearLayout amenitiesContainer,
            topLayout, amenitiesLayout, priceLayout;
    String checkInText, tenantNumber = "", documentType, loginType, originalUnitTag = "", propertyTitle = "",
            propertyType = "", offerCodeTemp = "", dateFrom = "";
    c_2 displayOptions;
    RelativeLayout backPanel;
    private MapView secondMapView;
    String noteEn = "", searchKeyword = "", noteDefault = "", offerCode = "";
    ViewPager viewPager, pagerTwo;
    com.google.android.gms.maps.c_2 googleMap;
    d_2 imageLoader;
    TextView agentLabel;
    ImageView favouriteButton;
    StringBuffer builderBuffer = null;
    LinearLayout layoutDocuments;
    String noteText = "", unitType = "", favEnabled = "";
    c_2 imageOptions;
    SharedPreferences sharedPrefs;
    ArrayList<Account> accountList;
    private BottomSheetBehavior bottomSheet;
    ImageView closeIcon;
    Button offerButton;
    ArrayList<ListingDetails> bookingItems;
    TextView landlordLabel;
    LinearLayout footerPanel;
    RelativeLayout feesLayout;
    RelativeLayout offersPanel;
    RelativeLayout conditionsLayout;
    TextView feeText;
    EditText startDateInput;
    TextView textUnitType;
    EditText captchaEdit;
    ArrayList<ListingDetails> itemList;
    Button enquiryButton;
    TextView referenceText;
    TextView enquirySentLabel;
    TextView registerSignInText;
    String shareText = "";
    CoordinatorLayout rootLayout;
    NestedScrollView nestedScrollView;
    Button reserveButton;
    String cancelMessage = "", contactName = "", contactMobile = "";
    b_2 submitDialog, alertDialog, cancelDialog,
            infoDialog, dismissDialog, loadingDialog;
    boolean favourited = false;

    private MapView firstMapView;
    ArrayList<ListingDetails> facilities;
    TextView enquiryMessageText, ownerText;

    SupportMapFragment mapFragment;
    TextView enquiryUnitLabel;
    ArrayList<ListingDetails> amenities;
    TextView bedroomText, bedroomTypeText, bedroomTypeText2, priceValueLabel, textBuildingName;
    TextView locationText;

    ArrayList<ListingDetails> amenityList;
    ArrayList<BookingImage> imageList;
    TextView hideSheetButton, hideLabel, backLink, selectUnitText, accountLink;
    TextView forgotPwdButton, forgotSignInText, liveChatLabel;
    RelativeLayout mapButton;
    ArrayList<Credentials> agentList;
    LinearLayout detailsSection;
    SupportMapFragment mapFragment2;
    ArrayList<ListingDetails> partnerList;
    TextView nextLink, prevLink,
            captchaText2, forgotUserNameSignInText, forgotUidButton;
    ArrayList<String> favouriteIds = new ArrayList<>();
    EditText nameField2, emiratesIdField, eidField;
    TextView agencyLabel, scanEmiratesIdButton, depositLabel, furnishedLabel, forgotPasswordButton, liveChatLink;
    TextView depositRangeLabel;

    TextView commissionLabel;
    PreferenceHelper prefs, sessionStore;
    ArrayList<StatusItem> unitList2;
    ArrayList<String> unitSelections;

    ArrayList<ListingDetails> unitList;

    FirebaseAnalytics analytics;

    EditText emailField, fullNameField, phoneField, mobileField,
            passportField, messageField;


    /**
     * Creation of BookingDetails activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_details_layout);
        // Runs right after setContentView so the screen is shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FontLoader f = new FontLoader(BookingDetails.this);
        f.applyFont(this, "proximanovafonts/proximanova_regular.otf", true);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        // BottomSheetBehavior.from throws IllegalArgumentException unless this view is a direct
        // child of a CoordinatorLayout with a BottomSheetBehavior set, so the layout must keep
        // nestedScrollView placed that way.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.nestedScrollView));
        rootLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout_main);

        analytics = FirebaseAnalytics.getInstance(this);
        // Runs right after the BottomSheetBehavior is attached, before any content loads, and
        // passes STATE_HIDDEN so the sheet starts hidden.
        bottomSheet.p0(BottomSheetBehavior.STATE_HIDDEN);

        // This store supplies the offer flag, the offer start date and the reservation notes read
        // below.
        sessionStore = PreferenceHelper.getInstance(this, "WEBSERVICEURLPATHPREFERENCES", 0);
        // setupBottomSheet runs after sessionStore is first assigned, so that preference store is
        // already available to it; the store is fetched again below before the offer values are
        // read.
        setupBottomSheet();
        // SharedPreference created..
        sessionStore = PreferenceHelper.getInstance(this, "WEBSERVICEURLPATHPREFERENCES", 0);
        // Each key falls back to "" when absent, so these fields are never null after this block.
        searchKeyword = sessionStore.getString("KeyOfferEnable", "");
        checkInText = sessionStore.getString(
                "KeystrOfferStartDate", "");
        noteEn = sessionStore.getString("ReservationNotes", "");
        noteDefault = sessionStore.getString("reseNotesDefault",
                "");


        bindViews();
        // Lists are created fresh on every onCreate, so a recreated activity starts with empty
        // collections before the tasks refill them.
        favouriteIds = new ArrayList<>();
        favouriteIds.clear();
        bookingItems = new ArrayList<ListingDetails>();
        partnerList = new ArrayList<ListingDetails>();
        partnerList.clear();
        bookingItems.clear();
        unitSelections = new ArrayList<>();
        unitSelections.clear();
        unitList2 = new ArrayList<>();
        unitList2.clear();
        offerButton = (Button) findViewById(R.id.btn_subOffer);
        offerButton.setOnClickListener(this);


        // Initialization of displayOptions
        c_2.b_2 optionsBuilder = new c_2.b_2();
        // displayOptions gets this extra call with 15; apart from that, it is built the same way
        // as imageOptions below, with noimage_1 used for all three placeholder slots.
        optionsBuilder.u(new b.f.a.b.l.c_2(15));
        optionsBuilder.y(R.drawable.noimage_1);
        optionsBuilder.w(R.drawable.noimage_1);
        optionsBuilder.x(R.drawable.noimage_1);
        optionsBuilder.r();
        displayOptions = optionsBuilder.o();

        // Initialization of imageOptions
        c_2.b_2 imageOptionsBuilder = new c_2.b_2();
        imageOptionsBuilder.y(R.drawable.noimage_1);
        imageOptionsBuilder.w(R.drawable.noimage_1);
        imageOptionsBuilder.x(R.drawable.noimage_1);
        imageOptionsBuilder.r();
        imageOptions = imageOptionsBuilder.o();

        imageLoader = d_2.d();

        // Initialization of imageLoader
        try {
            // Any exception from initImageLoader is ignored, and the screen continues even if the
            // loader was not set up.
            initImageLoader(this);
        } catch (Exception e) {
        }


        // Rules for a valid User ID
        builderBuffer = new StringBuffer();
        builderBuffer
                .append("1. User ID should not have any space.\n");
        builderBuffer
                .append("2. a-z a single character in the range between a and z (case sensitive).\n");
        builderBuffer
                .append("3. A-Z a single character in the range between A and Z (case sensitive).\n");
        builderBuffer
                .append("4. 0-9 a single character in the range between 0 and 9.\n");
        builderBuffer
                .append("5. (-_.) these three special characters are allowed.\n");
        // Allowed length is 5 to 25 characters inclusive, so "abcd" is rejected and a 25-character
        // ID is accepted.
        builderBuffer.append("6. Minimum length is 5 and max is 25.\n");
        builderBuffer.append("7. Should start with alphabet.");


        topLayout = (LinearLayout) findViewById(R.id.listview_details);
        topLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll container from taking this gesture, so the child area
                // keeps its own touch. Returning false leaves the event unconsumed, so normal
                // handling of the touch still runs.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        priceLayout = (LinearLayout) findViewById(R.id.ll_bookingDetais_AmenitiesView);
        priceLayout.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside
            // ScrollView
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch
                // of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // false leaves the touch unconsumed; only the parent's intercept is blocked.
                return false;
            }
        });

        amenitiesContainer = (LinearLayout) findViewById(R.id.ll_bookingDetais_InfrastructureView);
        amenitiesContainer.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside
            // ScrollView
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch
                // of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        amenitiesLayout = (LinearLayout) findViewById(R.id.ll_bookingDetais_FeaturesView);
        amenitiesLayout.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside
            // ScrollView
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch
                // of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        database = new DocumentDatabaseHelper(BookingDetails.this);

        // Both map views are given the saved state bundle and this activity as their click
        // listener.
        firstMapView = (MapView) findViewById(R.id.mapView_Details);
        firstMapView.b(savedInstanceState);
        firstMapView.setOnClickListener(BookingDetails.this);
        secondMapView = (MapView) findViewById(R.id.mapView_Details_2);
        secondMapView.b(savedInstanceState);
        secondMapView.setOnClickListener(BookingDetails.this);


        // getStringExtra returns null for any extra the caller did not put, so each of these
        // fields may be null.
        loginType = getIntent().getStringExtra("login");
        propertyType = getIntent().getStringExtra("key");
        noteText = getIntent().getStringExtra("SCREEN");
        dateFrom = getIntent().getStringExtra("category");
        // These reads discard their results; only the extras assigned to fields are used later.
        getIntent().getStringExtra("GrpSgenr");
        propertyTitle = getIntent().getStringExtra("Sgenr");
        unitType = getIntent().getStringExtra("ZzunitType");
        offerCodeTemp = getIntent().getStringExtra("Intreno");
        getIntent().getStringExtra("ZzcurrUsageEn");
        getIntent().getStringExtra("Xwetext");
        cancelMessage = getIntent().getStringExtra("Swenr");
        getIntent().getStringExtra("UnitNo");
        getIntent().getStringExtra("Sgenr");
        favEnabled = getIntent().getStringExtra("fav_Enabled");
        contactName = getIntent().getStringExtra("Bukrs");
        contactMobile = getIntent().getStringExtra("ZzflUnitNo");
        getIntent().getStringExtra("sortkey");
        // rc_search is only looked up here; this method does not attach an adapter to it.
        RecyclerView rc_search = (RecyclerView) findViewById(R.id.rc_status_details);

        // selectedID is the key later passed to loadSavedList to decide the favourite icon.
        originalUnitTag = getIntent().getStringExtra("selectedID");

        hideSheetButton = (TextView) findViewById(R.id.tv_buttonReserave1);
        hideSheetButton.setOnClickListener(BookingDetails.this);

        enquirySentLabel = (TextView) findViewById(R.id.Enquiry_label_Sent);
        /**
         * Setting of Proxima_Nova_Bold font to enquirySentLabel
         */
        enquirySentLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));


        hideSheetButton.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        // Initialization of unitList
        unitList = new ArrayList<ListingDetails>();
        unitList.clear();
        closeIcon = (ImageView) findViewById(R.id.iv_googlepayBtn);
        closeIcon.setOnClickListener(BookingDetails.this);

        textDaysRemaining = (TextView) findViewById(R.id.tv_bookingtime_resv);
        // Initialization of accountlist
        accountList = new ArrayList<Account>();
        imageList = new ArrayList<BookingImage>();
        imageList.clear();
        amenityList = new ArrayList<ListingDetails>();
        amenityList.clear();
        amenities = new ArrayList<ListingDetails>();
        amenities.clear();
        facilities = new ArrayList<ListingDetails>();
        facilities.clear();
        agentList = new ArrayList<Credentials>();
        agentList.clear();
        itemList = new ArrayList<ListingDetails>();
        itemList.clear();
        campaignList = new ArrayList<Campaign>();
        campaignList.clear();


		/*
         * *view pager binding with UI elements
		 */
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pagerTwo = (ViewPager) findViewById(R.id.backViewPager);

        checkboxOne = (ImageView) findViewById(R.id.iv_BReserviation_terms_conditions_check_d);
        checkboxOne.setOnClickListener(this);
        checkboxTwo = (ImageView) findViewById(R.id.iv_BReserviation_terms_conditions_check_enq);
        checkboxTwo.setOnClickListener(this);


        // Missing login values default to "", so tenantNumber and documentType are empty for a
        // user who has not signed in.
        prefs = PreferenceHelper.getInstance(BookingDetails.this,
                "LOGINPREFERENCES", 0);

        tenantNumber = prefs
                .getString("TENANTNUMBER", "");

        documentType = prefs.getString(
                "KEYtype", "");

        this.favouriteButton = (ImageView) findViewById(R.id.iv_bookingDetails_FAV);
        favouriteButton.setOnClickListener(BookingDetails.this);

        try {
            // Any non-empty "fav_Enabled" extra marks the unit as favourited. If the extra is
            // absent, favEnabled is null, equals throws, the empty catch swallows it, and the
            // heart stays unfilled with favourited left false.
            if (!favEnabled.equals("")) {

                favouriteButton
                        .setBackgroundResource(R.drawable.ic_favourites_heart_filled);
                favourited = true;
            }
        } catch (Exception e) {
        }

        // A saved entry for selectedID also fills the heart, but this path does not set
        // favourited, so that flag can stay false while the filled icon shows.
        if (loadSavedList(originalUnitTag) != null) {
            favouriteButton
                    .setBackgroundResource(R.drawable.ic_favourites_heart_filled);
        }
        this.imageUnit = (ImageView) findViewById(R.id.iv_BookingDetail_imageDisplay);

        this.textBuildingName = (TextView) findViewById(R.id.tv_BookingDetails_Amount);
        this.locationText = (TextView) findViewById(R.id.tv_BookingDetails_location);
        this.textUnitType = (TextView) findViewById(R.id.tv_BookingDetails_project);
        this.bedroomText = (TextView) findViewById(R.id.tv_BookingDetails_bedroom);
        this.bedroomTypeText = (TextView) findViewById(R.id.tv_searchlist_bedroom_type);
        this.bedroomTypeText2 = (TextView) findViewById(R.id.tv_searchlist_bedroom_type_1);

        this.feeText = (TextView) findViewById(R.id.tv_BookingDetails_size);

        this.priceValueLabel = (TextView) findViewById(R.id.tv_BookingDetails_Amount_1);
        this.infoText = (TextView) findViewById(R.id.tv_BookingDetails_location_1);
        this.typeText = (TextView) findViewById(R.id.tv_BookingDetails_project_1);
        this.roomsText = (TextView) findViewById(R.id.tv_BookingDetails_bedroom_1);
        this.bedsText = (TextView) findViewById(R.id.tv_BookingDetails_size_1);

        this.descriptionText = (TextView) findViewById(R.id.tv_BookingDetails_DecText);


        toggleButton = (LinearLayout) findViewById(R.id.btn_bookingDetails_showPopup);
        toggleButton.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.btn_bookingDetailscustom_hidePopup);
        contentLayout.setOnClickListener(this);

        LinearLayout agentInfoLayout = (LinearLayout) findViewById(R.id.ll_agentInfo_full);
        this.agentLabelText = (TextView) findViewById(R.id.tv_agentinfo_Lebal);
        /**
         * Setting of Proxima_Nova_Bold font to agentLabelText.
         */
        this.agentLabelText.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        TextView agentName = (TextView) findViewById(R.id.tv_agentInfo_name);

        this.callButton = (TextView) findViewById(R.id.tv_agentInfo_Phone);

        ImageView emailButton = (ImageView) findViewById(R.id.iv_whatssapplink);

        callButton.setOnClickListener(this);

        this.chatTopButton = (ImageView) findViewById(R.id.iv_Booking_MapView);
        this.backButton = (ImageView) findViewById(R.id.iv_Booking_Share);

        this.closeButton = (ImageView) findViewById(R.id.iv_PopDetailsScreenPhase2_Share);
        this.chatBottomButton = (ImageView) findViewById(R.id.iv_PopDetailsScreenPhase2_MapView);

        this.chatBottomButton.setOnClickListener(BookingDetails.this);
        this.closeButton.setOnClickListener(BookingDetails.this);
        this.chatTopButton.setOnClickListener(BookingDetails.this);
        this.backButton.setOnClickListener(BookingDetails.this);

        this.navBackButton = (ImageView) findViewById(R.id.iv_bookingDetails_back);
        this.navBackButton.setOnClickListener(BookingDetails.this);

        enquiryMessageText = (TextView) findViewById(R.id.tv_bookingForm_Thankyou_Mssage);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_booking_Success_Enquire);
        rentLayout = (RelativeLayout) findViewById(R.id.rl_BookingDetials_Reserve);
        galleryPanel = (RelativeLayout) findViewById(R.id.rl_booking_Success_Resevation);

        referenceText = (TextView) findViewById(R.id.tv_Enquiry_unit);
        TextView totalText = (TextView) findViewById(R.id.tv_BookingDetails_Reserved_label);
        landlordLabel = (TextView) findViewById(R.id.tv_BookingDetails_Special_Offer_label);
        agencyLabel = (TextView) findViewById(R.id.tv_BookingDetails_Special_Offer_label_2);

        reservedLayout = (LinearLayout) findViewById(R.id.ll_BookingDetails_Reserved);
        rowR = (LinearLayout) findViewById(R.id.ll_BookingDetails_Special_Offer);
        footerLayout = (LinearLayout) findViewById(R.id.ll_BookingDetails_Special_Offer_2);

        enquiryUnitLabel = (TextView) findViewById(R.id.tv_Enquiry_unitLabel);

        enquiryUnitLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));


        /**
         * captcha text
         */
        captchaText2 = (TextView) findViewById(R.id.tv_EmailEnquiryActivity_textimage);
        /**
         * Fetching the Captcha text entered by user
         */
        captchaEdit = (EditText) findViewById(R.id.edt_EmailEnquiryActivity_Captchatext);


        this.captchaRefresh = (ImageView) findViewById(R.id.iv_EmailEnquiryActivity_Refreshimage);
        captchaRefresh.setOnClickListener(BookingDetails.this);


        nextButton = (TextView) findViewById(R.id.tv_Details_Reserve_btn_Popup2);

        this.previousLink = (TextView) findViewById(R.id.tv_Details_enquiry_btn_Popup2);
        previousLink.setOnClickListener(BookingDetails.this);

        nextButton.setOnClickListener(BookingDetails.this);

        this.backLink = (TextView) findViewById(R.id.tv_selectUnit);


        backLink.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));


        backLink.setOnClickListener(BookingDetails.this);
        nextLink = (TextView) findViewById(R.id.tv_Reserve_btn_Popup);
        nextLink.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        prevLink = (TextView) findViewById(R.id.tv_Enquiry_btn_Popup);

        prevLink.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        // Setting the text here overrides whatever label the layout defines for this button.
        nextLink.setText("Reserve");

        nextLink.setOnClickListener(BookingDetails.this);
        prevLink.setOnClickListener(BookingDetails.this);


        detailsSection = (LinearLayout) findViewById(R.id.ll_booking_Details);
        detailsPanel = (RelativeLayout) findViewById(R.id.rl_bookingBottom_Layout_Enquire);
        filterSection = (LinearLayout) findViewById(R.id.ll_bottom_Enquiry_Buttons);
        bookingSheet = (RelativeLayout) findViewById(R.id.ll_bottom_UnitList_Buttons);
        LinearLayout testLayout = (LinearLayout) findViewById(R.id.test);
        contactSection = (LinearLayout) findViewById(R.id.ll_bottom_buttons_details2);
        enquiryButton = (Button) findViewById(R.id.btn_hearabout_enq);
        enquiryButton.setOnClickListener(this);
        reserveButton = (Button) findViewById(R.id.btn_hearabout_Resv);
        reserveButton.setOnClickListener(this);
        feesLayout = (RelativeLayout) findViewById(R.id.rl_bookingBottom_Layout_Login);
        offersPanel = (RelativeLayout) findViewById(R.id.rl_bookingBottom_Layout_SignUp);
        layoutDocuments = (LinearLayout) findViewById(R.id.ll_bottom_buttons_details);
        layoutDocuments.setOnClickListener(this);

        /**
         * select unit displayed...
         */
        selectUnitText = (TextView) findViewById(R.id.tv_BookingDetails_SelectUnit);
        selectUnitText.setOnClickListener(this);
        hideLabel = (TextView) findViewById(R.id.tv_BookingDetails_SelectedUnit);
        hideLabel.setOnClickListener(this);


        fullNameField = (EditText) findViewById(R.id.et_name_enq);
        phoneField = (EditText) findViewById(R.id.et_Lastname_enq);
        emailField = (EditText) findViewById(R.id.et_email_enq);
        mobileField = (EditText) findViewById(R.id.et_mobilenum_enq);
        emiratesIdField = (EditText) findViewById(R.id.et_EidNumber_enq);
        passportField = (EditText) findViewById(R.id.et_passport_enq);
        startDateInput = (EditText) findViewById(R.id.et_PrefferedVisitTime_enq);
        messageField = (EditText) findViewById(R.id.et_Message_enq);
        ownerText = (TextView) findViewById(R.id.tv_enquiry_btn_submit);


        ownerText
                .setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        ownerText.setOnClickListener(this);
        startDateInput.setOnClickListener(this);

        TextView countDown = (TextView) findViewById(R.id.tv_reservation_time_msg);

        TextView reservationNo = (TextView) findViewById(R.id.tv_ReserveSuccess_Unit);
        TextView reservationDate = (TextView) findViewById(R.id.tv_ReserveSuccess_Property);
        TextView reserveFee = (TextView) findViewById(R.id.tv_ReserveSuccess_Location);
        TextView expirationDate = (TextView) findViewById(R.id.tv_ReserveSuccess_reservationNo);
        TextView reservationCurrency = (TextView) findViewById(R.id.tv_ReserveSuccess_REservationFor);
        TextView reservationFee = (TextView) findViewById(R.id.tv_ReserveSuccess_ExpiresOn);
        TextView reserveBonus = (TextView) findViewById(R.id.tv_ReserveSuccess_ReservFee);

        accountLink = (TextView) findViewById(R.id.tv_button_ViewMyAccount);
        accountLink.setOnClickListener(this);
        accountLink.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        mapButton = (RelativeLayout) findViewById(R.id.rl_MapView_Click);
        mapButton.setOnClickListener(this);

        backPanel = (RelativeLayout) findViewById(R.id.rl_MapView_Click_2);
        backPanel.setOnClickListener(this);

        TextView laundryRoomText = (TextView) findViewById(R.id.tv_BookingDetails_Features_laundryRoom);

        ((TextView) findViewById(R.id.tv_dec_label))
                .setTypeface(WebServiceUtils.getTypeface(this, "proximanovaalt_bold"));

        ((TextView) findViewById(R.id.tv_bookingDetaisl_poup_features))
                .setTypeface(WebServiceUtils.getTypeface(this, "proximanovaalt_bold"));

        ((TextView) findViewById(R.id.tv_amen_lable))
                .setTypeface(WebServiceUtils.getTypeface(this, "proximanovaalt_bold"));

        ((TextView) findViewById(R.id.tv_poi_lable))
                .setTypeface(WebServiceUtils.getTypeface(this, "proximanovaalt_bold"));

        EditText userNameLogin = (EditText) findViewById(R.id.et_Bookinglogin_UserName);
        EditText passwordLogin = (EditText) findViewById(R.id.et_Bookinglogin_password);

        eidField = (EditText) findViewById(R.id.et_signup_emiratesID);

        EditText signUpName = (EditText) findViewById(R.id.et_signup_UserName);
        nameField2 = (EditText) findViewById(R.id.et_signup_fullname);
        EditText SignUpFirstName = (EditText) findViewById(R.id.et_signup_lastname);
        EditText signUpEmail = (EditText) findViewById(R.id.et_signup_EmailID);
        EditText signUpPhone = (EditText) findViewById(R.id.et_signup_ContactNumber);
        EditText signUpPassword = (EditText) findViewById(R.id.et_signup_password);
        EditText signUpConfirmPassword = (EditText) findViewById(R.id.et_signup_RetypePassword);
        EditText signUpPassport = (EditText) findViewById(R.id.et_signup_passport);
        scanEmiratesIdButton = (TextView) findViewById(R.id.tv_signup_emiratesID_SCAN);
        scanEmiratesIdButton.setOnClickListener(this);

        liveChatLink = (TextView) findViewById(R.id.tv_BReserviation_terms_and_condition_txt_d);
        liveChatLink.setOnClickListener(this);

        liveChatLabel = (TextView) findViewById(R.id.tv_BReserviation_terms_and_condition_txt_enq);
        liveChatLabel.setOnClickListener(this);

        overlayLayout = (RelativeLayout) findViewById(R.id.whole_layout);

        depositLabel = (TextView) findViewById(R.id.tv_buttonLogin);
        commissionLabel = (TextView) findViewById(R.id.tv_button_register);
        forgotPasswordButton = (TextView) findViewById(R.id.tv_buttonForgotPassword);
        depositLabel
                .setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        commissionLabel
                .setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        registerSignInText = (TextView) findViewById(R.id.tv_register_signIn);
        furnishedLabel = (TextView)findViewById(R.id.tv_signIn_SignUp);
        depositLabel.setOnClickListener(this);
        commissionLabel.setOnClickListener(this);
        furnishedLabel.setOnClickListener(this);
        registerSignInText.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);

        conditionsLayout = (RelativeLayout) findViewById(R.id.rl_bookingBottom_Layout_Login_forgot_pwd);
        footerPanel = (LinearLayout) findViewById(R.id.ll_Booking_forgotpwd_otp);
        forgotSignInText = (TextView) findViewById(R.id.tv_forgotpassword_signIn);
        forgotSignInText.setOnClickListener(this);
        forgotPwdButton = (TextView) findViewById(R.id.tv_buttonforgot_pwd);
        forgotPwdButton
                .setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        forgotPwdButton.setOnClickListener(this);
        EditText userNameForgotPassword = (EditText) findViewById(R.id.et_Booking_UserName_forgot_pwd);
        EditText emailForgotPassword = (EditText) findViewById(R.id.et_Booking_Email_forgot_pwd);
        EditText mobileForgotPassword = (EditText) findViewById(R.id.et_Booking_mobile_forgot_pwd);
        EditText otpText = (EditText) findViewById(R.id.et_OTP_password);
        EditText otpConfirmText = (EditText) findViewById(R.id.et_OTP_Confirm_password);
        depositRangeLabel = (TextView) findViewById(R.id.tv_OTP_Continue);
        depositRangeLabel
                .setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        depositRangeLabel.setOnClickListener(this);
        agentLabel = (TextView) findViewById(R.id.tv_OTP_Resend_OTP);
        agentLabel.setOnClickListener(this);

        reviewPanel = (RelativeLayout) findViewById(R.id.rl_bookingBottom_Layout_Login_forgot_UID);
        forgotUserNameSignInText = (TextView) findViewById(R.id.tv_forgotUserName_signIn);
        forgotUserNameSignInText.setOnClickListener(this);

        EditText emailForgotUserID = (EditText) findViewById(R.id.et_Booking_Email_forgot_UID);
        EditText mobileForgotUserID = (EditText) findViewById(R.id.et_Booking_mobile_forgot_UID);
        forgotUidButton = (TextView) findViewById(R.id.tv_buttonforgot_UID);
        forgotUidButton.setOnClickListener(this);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.ll_main_top);


        /**
         * connectivity
         */
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Activity.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why both checks
        // below test for null before isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        /**
         * Checking for network connection
         */
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // BookingDataTask and RentalUnitsTask start only when a connection exists; offline,
            // neither runs and the dialog below is the only outcome.
            new BookingDataTask().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    BookingDetails.this);
            // The dialog cannot be dismissed by tapping outside it, so OK is the only way out, and
            // it closes the screen.
            builder.setCancelable(false);
            builder.setMessage("NetworkConnection not available.");
            builder.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // finish is called first, then onBackPressed, so the activity is
                            // already finishing when the back handling runs.
                            BookingDetails.this.finish();
                            BookingDetails.this.onBackPressed();
                        }
                    });
            builder.show();

        }
        // Runs the same connectivity check again, so RentalUnitsTask is started only after
        // BookingDataTask has been started.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            new RentalUnitsTask().execute();


        }

        rootLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout_main);

        // live chat settings from shared preferences
        sharedPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        // LiveChatStatus and LiveChatMsg are read but not kept; only LiveChatPath is stored, in
        // shareText, and it defaults to "".
        sharedPrefs.getString("LiveChatStatus", "");

        sharedPrefs.getString("LiveChatMsg", "");
        shareText = sharedPrefs.getString("LiveChatPath", "");

        // googleMap is not assigned anywhere earlier in this method, so both map fragments are
        // always looked up here during onCreate.
        if (googleMap == null) {
            // findFragmentById returns null if the layout has no fragment with this id, so
            // mapFragment and mapFragment2 may be null.
            mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Booking_map));
            mapFragment2 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Booking_map2));
        }
        // offerCode still holds its "" initializer here, since nothing in onCreate assigns it, so
        // the logged value is empty.
        Log.e("OfferCode", offerCode);
    }

}
