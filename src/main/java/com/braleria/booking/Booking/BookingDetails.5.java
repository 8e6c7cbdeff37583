/*
 * Holds the state of a booking details screen as fields: model lists, layouts and views, two map
 * views with their fragments, image loading options, dialogs, preference helpers and form inputs,
 * where each value starts at its initializer or the Java default until other code assigns it.
 */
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.gmail.samehadar.iosdialog.IOSDialog;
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
import app.ui.font.FontLoader;
import java.util.ArrayList;

/**
 * BookingDetails Screen for Booking Module
 */
public class BookingDetails extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2,
        SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {


    /**
     * Starts null, as do all model lists here except favouriteIds, so a read before assignment
     * needs a null check.
     */
    ArrayList<Campaign> campaignList;
    LinearLayout toggleButton, contentLayout, filterSection, contactSection, reservedLayout, footerLayout;
    RelativeLayout rentLayout, galleryPanel, reviewPanel, overlayLayout, detailsPanel, bookingSheet, areaLayout;
    DocumentDatabaseHelper database;
    /**
     * Five of these strings start empty while documentType and loginType start null, so
     * comparisons on them must allow for both cases.
     */
    String tenantNumber = "", documentType, loginType, originalUnitTag = "", propertyTitle = "",
            propertyType = "", offerCodeTemp = "", dateFrom = "";
    /**
     * One of two DisplayImageOptions fields along with imageOptions; neither is built here, so
     * each needs its own setup before use.
     */
    DisplayImageOptions displayOptions;
    /**
     * Private, like firstMapView and bottomSheet, so only this class can reach it.
     */
    private MapView secondMapView;
    ViewPager viewPager, pagerTwo;
    com.google.android.gms.maps.c_2 googleMap;
    ImageLoader imageLoader;
    ImageView favouriteButton;
    LinearLayout layoutDocuments;
    DisplayImageOptions imageOptions;
    SharedPreferences sharedPrefs;
    private BottomSheetBehavior bottomSheet;
    ImageView closeIcon;
    Button offerButton;
    ArrayList<ListingDetails> bookingItems;
    LinearLayout footerPanel;
    RelativeLayout feesLayout;
    RelativeLayout offersPanel;
    RelativeLayout conditionsLayout;
    TextView feeText;
    ArrayList<ListingDetails> itemList;
    Button enquiryButton;
    /**
     * Starts empty rather than null, so it can be concatenated or measured without a null check.
     */
    String shareText = "";
    CoordinatorLayout rootLayout;
    Button reserveButton;
    /**
     * Also starts empty, like shareText.
     */
    String cancelMessage = "";
    /**
     * Six dialog references declared together, each null until created.
     */
    IOSDialog submitDialog, alertDialog, cancelDialog,
            infoDialog, dismissDialog, loadingDialog;
    /**
     * Explicitly starts false, which matches the Java default for a boolean field.
     */
    boolean favourited = false;

    private MapView firstMapView;
    ArrayList<ListingDetails> facilities;

    SupportMapFragment mapFragment;
    ArrayList<ListingDetails> amenities;
    TextView bedroomText, bedroomTypeText, bedroomTypeText2, priceValueLabel;

    ArrayList<ListingDetails> amenityList;
    ArrayList<BookingImage> imageList;
    TextView hideSheetButton, hideLabel, backLink, selectUnitText, accountLink;
    TextView liveChatLabel;
    RelativeLayout mapButton;
    ArrayList<Credentials> agentList;
    LinearLayout detailsSection;
    SupportMapFragment mapFragment2;
    ArrayList<ListingDetails> partnerList;
    /**
     * Unlike the other lists, this one is created at declaration, so code can add to it before any
     * other setup runs.
     */
    ArrayList<String> favouriteIds = new ArrayList<>();
    /**
     * Null until bound to views, as are the form fields declared further down.
     */
    EditText nameField2, emiratesIdField, eidField;
    TextView liveChatLink;

    /**
     * Two separate references; nothing here makes them share one instance.
     */
    PreferenceHelper prefs, sessionStore;
    ArrayList<String> unitSelections;

    ArrayList<ListingDetails> unitList;

    /**
     * Null until assigned, so analytics calls must come after it is set.
     */
    FirebaseAnalytics analytics;

    EditText emailField, fullNameField, mobileField,
            passportField, messageField;


}
