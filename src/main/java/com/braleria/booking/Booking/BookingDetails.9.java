/*
 * Holds the state of a booking-details screen: views, lists of listing records and agent
 * credentials, offer and note strings, and values grouped as request-body attributes. Clicks and
 * sign-in, sign-up and document-upload callbacks arrive through the interfaces the class
 * implements, so these fields are the state those handlers share.
 */
package com.braleria.booking.Booking;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.model.BookingImage;
import app.model.Credentials;
import app.model.ListingDetails;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementing the listener interfaces of SignInBottomSheet, SignUpFragment and
 * DocumentUploadSheet lets each of those sheets call back into this same object.
 */
public class BookingDetails extends TimeoutActivity implements View.OnClickListener,
        com.google.android.gms.maps.e_2, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {

    PreferenceHelper prefs;
    CheckBox termsCheckBox;
    LinearLayout topLayout, detailsSection, contentLayout;
    LinearLayout amenitiesLayout, contactSection, filterSection;

    /**
     * None of these lists has an initializer, so each stays null until assigned, and reading one
     * earlier throws a NullPointerException.
     */
    ArrayList<ListingDetails> unitList;
    ArrayList<ListingDetails> amenityList;
    ArrayList<ListingDetails> itemList;
    ArrayList<ListingDetails> amenities;
    ArrayList<ListingDetails> filteredUnits;
    ArrayList<Credentials> agentList;

    TextView typeText, areaText, locationText;
    TextView ownerText;
    /**
     * bottomSheet is the only private field; every other field has package access, so classes in
     * the same package can read and write it directly.
     */
    private BottomSheetBehavior bottomSheet;
    TextView referenceText;
    TextView priceText;
    TextView feeText;
    TextView enquiryMessageText;
    TextView infoText;
    TextView textUnitType;
    TextView bedroomText;
    ImageView closeButton;
    ImageView navBackButton;
    ImageView imageUnit;
    ImageView chatBottomButton;
    ImageView chatTopButton;
    LinearLayout footerPanel;
    RelativeLayout detailsPanel, offersPanel, feesLayout, rentLayout, areaLayout, galleryPanel, bookingSheet;
    RelativeLayout reviewPanel, conditionsLayout;
    LinearLayout footerLayout;
    /**
     * deviceId starts as an empty string, whereas unitType, unitSize, buildingNo2 and pendingCode
     * have no initializer and start null.
     */
    String deviceId = "";
    ViewPager viewPager;
    ArrayList<String> unitSelections;
    ArrayList<ListingDetails> bookingItems;
    IOSDialog loadingDialog, cancelDialog, dismissDialog;

    String unitType, unitSize, buildingNo2, pendingCode;
    String offerCode = "", offerCodeEn = "", offerCodeAr = "", offerCodeTemp = "", combinedText = "", buttonTag = "";
    DisplayImageOptions imageOptions;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    String propertyType = "", originalUnitTag = "";
    String noteText = "", noteAr = "", searchKeyword = "";
    Object dialogTag, cancelResponse, detailsC;
    /**
     * Like networkEnabled, this flag starts false.
     */
    boolean detailsExpanded = false;
    String imageBaseUrl = "", imageStrings = "";
    ArrayList<BookingImage> imageList;

    boolean networkEnabled = false;
    /**
     * bookingRows is created with the object, so rows can be added without a null check; each row
     * is itself a list of strings.
     */
    List<List<String>> bookingRows = new ArrayList<List<String>>();

    /////  request body attributes//////////
    String firstName = "", email = "", mobile = "", emiratesId = "";

    /**
     * These start as empty strings, but enquiryCampaignId and campaignId on the next line have no
     * initializer and start null.
     */
    String buildingNo = "", location = "", flatUnit = "", reserveAmount = "", companyCode = "";
    String enquiryCampaignId, campaignId;


}
