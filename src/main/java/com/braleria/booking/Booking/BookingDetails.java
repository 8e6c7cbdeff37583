package com.braleria.booking.Booking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import app.model.BookingImage;
import app.model.CampaignItem;
import app.model.DocumentTypeBean;
import app.model.ListingDetails;
import app.model.StatusItem;
import app.model.UnitDetails;

import app.docs.db.DocumentDatabaseHelper;
import app.image.loader.DisplayImageOptions;
import app.image.loader.ImageLoader;
import app.image.resource.ImageRequest;
import app.image.resource.PicassoClient;
import app.monitor.callback.CallbackTracker;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.booking.unregistered.LoggedInPrefsStore;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.PreferenceStore;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Screen for one listing: fills price, size, bedroom, tag, description and image views from the
 * loaded lists, and hosts two maps, two image pagers and the sign-in, sign-up and document-upload
 * callbacks.
 */
public class BookingDetails extends TimeoutActivity implements View.OnClickListener, OnMapReadyCallback, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {

    String unitCode;
    ImageView closeIcon;
    LinearLayout accountLayout;
    ImageView backIcon;
    LinearLayout contactLayout;
    DocumentDatabaseHelper database;
    ImageView backDrawerIcon;
    LinearLayout filterSection;
    Button checkButton;
    ImageView paymentIcon;
    LinearLayout moveInLayout;
    TextView checkText;
    ImageView bookingArrowIcon;
    RelativeLayout contactPanel;
    ImageView historyArrowIcon;
    NestedScrollView scrollView;
    LocationManager locationManager;
    RelativeLayout descriptionLayout;
    RelativeLayout secondPreviewLayout;
    TextView availableText;
    PreferenceStore preferenceStore;
    RelativeLayout checkLayout;
    TextView moveInTextView;
    PreferenceStore.Editor preferenceEditor;
    RelativeLayout reviewPanel;
    TextView availableDateText;
    TextView contactLabel;
    SupportMapFragment mapFragment;
    LinearLayout previewLayout;
    RelativeLayout showMoreLayout;
    TextView moveInDateText;
    TextView hideLabel;
    SupportMapFragment mapFragment2;
    LinearLayout allAmenitiesLayout;
    RelativeLayout featuresPanel;
    TextView titleText;
    TextView errorText;
    com.google.android.gms.maps.c_2 googleMap;
    LinearLayout feeBreakdownLayout;
    TextView dateText;
    private MapView firstMapView;
    LoggedInPrefsStore loggedInStore;
    String shareText;
    LinearLayout listLayout;
    TextView previewDateText;
    private MapView secondMapView;
    LoggedInPrefsStore.Editor loggedInEditor;
    LinearLayout amenitiesContainer;
    private com.google.android.gms.maps.c_2 mainGoogleMap;
    DocumentUploadSheet documentUpload;
    com.gmail.samehadar.iosdialog.b_2 noticeDialog;
    TextView countryText;
    EditText firstNameInput;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout imagePanel;
    com.gmail.samehadar.iosdialog.b_2 dismissDialog;
    TextView cityText;
    EditText lastNameInput;
    TextView imageText;
    com.gmail.samehadar.iosdialog.b_2 infoDialog;
    CheckBox termsCheckBox;
    EditText emailInput;
    SharedPreferences sharedPrefs;
    TextView imageText2;
    com.gmail.samehadar.iosdialog.b_2 loadingDialog;
    ArrayList<ListingDetails> unitList;
    TextView schoolText;
    EditText mobileInput;
    RelativeLayout uploadPanel;
    TextView uploadStatusText;
    com.gmail.samehadar.iosdialog.b_2 errorDialog;
    ArrayList<BookingImage> imageList;
    EditText nationalityInput;
    RelativeLayout paymentPanel;
    com.gmail.samehadar.iosdialog.b_2 successDialog;
    ArrayList<ListingDetails> amenities;
    EditText passportInput;
    TextView paymentTitleText;
    com.gmail.samehadar.iosdialog.b_2 confirmDialog;
    ArrayList<ListingDetails> facilities;
    EditText emiratesIdInput;
    TextView paymentAmountText;
    ArrayList<DocumentTypeBean> documentList;
    com.gmail.samehadar.iosdialog.b_2 uploadDialog;
    ArrayList<ListingDetails> partnerList;
    ListView listView;
    EditText addressInput;
    TextView vatText;
    com.gmail.samehadar.iosdialog.b_2 paymentDialog;
    ArrayList<CampaignItem> campaignList;
    ArrayList<ListingDetails> itemList;
    EditText cityInput;
    TextView totalText;
    Dialog documentDialog;
    com.gmail.samehadar.iosdialog.b_2 offerDialog;
    ArrayList<ListingDetails> amenityList;
    ArrayList<ListingDetails> amenityList2;
    EditText countryInput;
    TextView depositText;
    com.gmail.samehadar.iosdialog.b_2 favouriteDialog;
    TextView priceValueText;
    ArrayList<String> labels;
    EditText companyInput;
    TextView feeText;
    com.gmail.samehadar.iosdialog.b_2 logoutDialog;
    TextView sizeValueText;
    String unitType;
    EditText occupationInput;
    EditText offerCodeInput;
    com.gmail.samehadar.iosdialog.b_2 timeoutDialog;
    TextView summaryTextView;
    String summaryAr;
    EditText poBoxInput;
    EditText promoInput;
    Button seeLessButton;
    com.gmail.samehadar.iosdialog.b_2 retryDialog;
    TextView bedroomText;
    String periodText;
    EditText remarksInput;
    TextView offerText;
    Button seeAllButton;
    com.gmail.samehadar.iosdialog.b_2 bookingDialog;
    TextView bedroomTypeText;
    String floorNumber;
    TextView offerErrorText;
    Object contactDialogRef;
    TextView bedroomTypeText2;
    String buildingName;
    Object documentDialogRef;
    TextView sizeText2;
    String communityName;
    PreferenceHelper preferenceHelper;
    Object paymentDialogRef;
    TextView detailsText;
    RelativeLayout favouriteLayout;
    TextView statusText;
    Object offerDialogRef;
    TextView hospitalText;
    String unitNumber;
    ImageView favouriteIcon;
    TextView statusDateText;
    Object uploadDialogRef;
    TextView priceValueLabel;
    String viewType;
    ImageView shareIcon;
    TextView statusMessageText;
    Object bookingDialogRef;
    TextView infoText;
    String parkingCount;
    PreferenceHelper preferenceHelper2;
    ArrayList<StatusItem> statusList;
    ProgressDialog progressDialog;
    TextView typeText;
    ImageView statusIcon;
    TextView roomsText;
    private com.google.android.gms.wallet.b_2 paymentsClient;
    TextView bedsText;
    ImageView imageUnit;
    TextView groceryText;
    ImageView summaryIcon;
    LinearLayout availableLayout;
    TextView townText;
    FirebaseAnalytics analytics;
    LinearLayout detailsSection;
    TextView countryText2;
    String propertyType;
    private BottomSheetBehavior bottomSheet;
    TextView cityText2;
    LinearLayout reservedLayout;
    String communityCode;
    TextView closeText;
    RelativeLayout secondFeaturesLayout;
    DisplayImageOptions unitImageOptions;
    LinearLayout featuresLayoutView;
    TextView previewText;
    LinearLayout previewContainer;
    int[] imageResources;
    DisplayImageOptions imageOptions;
    ViewPager viewPager;
    LinearLayout secondTagLayout;
    TextView tagText2;
    ImageLoader imageLoader;
    ViewPager pagerTwo;
    TextView detailsText2;
    TextView summaryTextView2;
    String deviceId;
    TextView summaryTextView3;
    TextView selectUnitText;
    TextView tagText;
    TextView bathroomsText;
    TextView secondTagText;
    EditText commentInput;
    TextView amenitiesText;
    ImageView imageUnit2;
    TextView apartmentText;
    String descriptionAr;
    TextView dateTaxText;
    TextView titleLabel;
    String unitId = "";
    String propertyId = "";
    String buildingId = "";
    String communityId = "";
    String locationId = "";
    String categoryId = "";
    String subCategoryId = "";
    String propertyTitle = "";
    String propertyNameAr = "";
    String coordinates = "";
    String buildingNameAr = "";
    String unitTag = "";
    String statusCode = "";
    String minSize = "";
    String maxSize = "";
    String maxPriceText = "";
    String floorPlan = "";
    String locationName = "";
    String minPriceText = "";
    String currency = "";
    String guestCount = "";
    String descriptionValue = "";
    String summaryText = "";
    String offerCode = "";
    String headerColor = "";
    String offerMessage = "";
    String offerDetailsFlag = "";
    List<String> imageUrls = new ArrayList<>();
    boolean isFavourite = false;
    String selectedUnitId = "";
    String selectedUnitPrice = "";
    String selectedUnitSize = "";
    String selectedUnitType = "";
    String selectedUnitFloor = "";
    String selectedUnitView = "";
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    List<List<String>> groupedUnits = new ArrayList<>();
    String sortKey = "";
    String sortOrder = "";
    private int selectedUnitIndex = 0;
    String propertyCategory = "";
    String bedroomFilter = "";
    String reservationStatus = "";
    String subtitle = "";
    boolean availBoolean = false;
    String dateFrom = "";
    StringBuffer allAmenitiesBuffer = null;
    String firstName = "";
    String lastName = "";
    String email = "";
    String mobile = "";
    String nationality = "";
    String passportNumber = "";
    String emiratesId = "";
    String address = "";
    String city = "";
    String country = "";
    String coordinates2 = "";
    String company = "";
    String occupation = "";
    String poBox = "";
    String remarks = "";
    String gender = "";
    String dateOfBirth = "";
    String visaNumber = "";
    String visaExpiry = "";
    String passportExpiry = "";
    String emiratesIdExpiry = "";
    String profession = "";
    boolean termsAccepted = false;
    double availPrice = 0.0;
    String paymentAmount = "";
    String vatAmount = "";
    String totalAmount = "";
    String depositAmount = "";
    String securityDeposit = "";
    String adminFee = "";
    String serviceCharge = "";
    String discountAmount = "";
    String offerAmount = "";
    String paymentMode = "";
    String paymentReference = "";
    String transactionId = "";
    String orderId = "";
    String merchantReference = "";
    String cardType = "";
    String cardNumber = "";
    String chequeCount = "";
    String contractStart = "";
    String contractEnd = "";
    String moveInDate = "";
    String leaseDuration = "";
    String bookingId = "";
    String bookingStatus = "";
    String bookingReference = "";
    String customerId = "";
    String customerName = "";
    String customerEmail = "";
    String customerMobile = "";
    String documentType = "";
    String documentName = "";
    String documentPath = "";
    String documentId = "";
    String uploadStatus = "";
    String uploadMessage = "";
    String passportPath = "";
    String visaPath = "";
    String emiratesIdPath = "";
    String salaryPath = "";
    String tradeLicensePath = "";
    String photoPath = "";
    String signaturePath = "";
    String otherDocumentPath = "";
    String errorMessage = "";
    String successMessage = "";
    String favouriteKey = "";
    boolean isLoggedIn = false;
    boolean isRegistered = false;
    String userId = "";
    String userName = "";
    String sessionToken = "";
    String favPreferences = "FAVPREFERENCES";
    String favLoggedIn = "FAVLOGGEDIN";
    ArrayList<String> favouriteIds = new ArrayList<>();
    String searchText = "";
    boolean filterApplied = false;
    ArrayList<ListingDetails> filteredUnits = new ArrayList<>();
    String filterValue = "";
    String sortValue = "";
    ArrayList<String> selectedAmenities = new ArrayList<>();
    String campaignId;
    String campaignName;
    List<String> documentNames;
    int documentCount;
    String documentTitle;
    String documentUrl;
    String paymentUrl;
    String bookingDate;
    String paymentToken;
    String paymentStatus;
    Boolean offerApplied;
    ArrayList<UnitDetails> unitDetailsList;
    String selectedPaymentOption;
    int selectedPosition;

    /**
     * Gives the booking, payment and document fields non-null defaults so later equals checks on
     * them cannot throw. selectedPosition starts at -1, which means no row is chosen yet.
     */
    public BookingDetails() {
        new ArrayList<>();
        campaignId = "";
        campaignName = "";
        documentNames = new ArrayList<>();
        documentCount = 0;
        documentTitle = "";
        documentUrl = "";
        paymentUrl = "";
        bookingDate = "";
        paymentToken = "";
        paymentStatus = "";
        offerApplied = Boolean.FALSE;
        unitDetailsList = new ArrayList<>();
        selectedPaymentOption = "";
        // -1 is the "nothing selected" value, so any code reading it must handle it before
        // indexing a list.
        selectedPosition = -1;
    }

    /**
     * Copies the listing fields into member strings and renders them. imageList, unitList,
     * amenities, facilities and partnerList must all be non-null before this runs. The view fields
     * and both map fragments must already be bound.
     */
    private void populateDetails() {
        // With an empty image list the fixed no-image drawable is shown instead.
        if (imageList.size() != 0) {
            for (int i = 0; i <= imageList.size() - 1; i++) {
                // Only entries with an empty URL cause a load here, and each one targets the same
                // imageUnit view, so the last such entry wins.
                if (imageList.get(i).getUrl().equals("")) {
                    ImageRequest imageCreator = PicassoClient.with(this).load("2131231394");
                    imageCreator.placeholder(R.drawable.noimage_2);
                    imageCreator.fit();
                    imageCreator.into(imageUnit);
                }
            }

        } else {
            imageUnit.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
        }

        // Every field is overwritten on each pass, so with several entries the values from the
        // last entry are the ones shown.
        if (unitList.size() != 0) {
            for (int i = 0; i <= unitList.size() - 1; i++) {
                propertyTitle = unitList.get(i).getTitle();
                minPriceText = unitList.get(i).getMinPrice();
                guestCount = unitList.get(i).getBedrooms();
                unitList.get(i).getId();
                summaryText = unitList.get(i).getSummary();
                locationName = unitList.get(i).getLocation();
                coordinates = unitList.get(i).getCoordinates();
                unitTag = unitList.get(i).getTag();
                offerCode = unitList.get(i).getOfferCode();
                headerColor = unitList.get(i).getColor();
                descriptionValue = unitList.get(i).getDescription();
                unitList.get(i).getName();
                unitList.get(i).getId();
                minSize = unitList.get(i).getMinSize();
                maxSize = unitList.get(i).getMaxSize();
                unitList.get(i).getMinPrice();
                maxPriceText = unitList.get(i).getMaxPrice();
                coordinates2 = unitList.get(i).getCoordinates();
                currency = unitList.get(i).getCurrency();
                propertyCategory = unitList.get(i).getCategory();
                reservationStatus = unitList.get(i).getStatus();
                subtitle = unitList.get(i).getSubtitle();
            }

            // The subtitle is shown in brackets, e.g. "Studio" becomes "(Studio)". A null or empty
            // subtitle leaves both labels unchanged.
            if (subtitle != null && !subtitle.equals("")) {

                bedroomTypeText.setText("(" + subtitle + ")");
                bedroomTypeText2.setText("(" + subtitle + ")");
            }


            // Equal bounds give a single figure; otherwise a range such as "50,000-60,000 AED
            // /yr", with both ends passed through formatThousands. A null minPriceText throws
            // here.
            if (minPriceText.equals(maxPriceText)) {
                priceValueText.setText(WebServiceUtils.formatThousands(minPriceText) + " AED /yr");
            } else {
                priceValueText.setText(WebServiceUtils.formatThousands(minPriceText) + "-" + WebServiceUtils.formatThousands(maxPriceText) + " AED /yr");
            }


            sizeValueText.setText(currency + " " + locationName);


            // "P" and "S" are not counts, so the category text is shown in place of a bedroom
            // number.
            if ((guestCount.equals("P")) || (guestCount.equals("S"))) {
                bedroomText.setText(propertyCategory);
                roomsText.setText(propertyCategory);

            } else {

                // A single leading zero is dropped, e.g. "02" becomes "2 Bedroom". An empty
                // guestCount throws at charAt(0).
                if (guestCount.charAt(0) == '0') {

                    StringBuilder stringBuilder = new StringBuilder(guestCount);
                    stringBuilder.deleteCharAt(0);
                    bedroomText.setText(stringBuilder.toString() + " Bedroom");
                    roomsText.setText(stringBuilder.toString() + " Bedroom");
                } else {
                    bedroomText.setText(guestCount + " Bedroom");
                    roomsText.setText(guestCount + " Bedroom");
                }

            }

            // Equal sizes give one value, otherwise a "min-max" range. Both size views receive the
            // same text.
            if (minSize.equals(maxSize)) {
                sizeText2.setText(minSize + " Sq.ft ");

                bedsText.setText(maxSize + " Sq.ft ");
            } else {

                sizeText2.setText(minSize + "-" + maxSize + " Sq.ft ");
                bedsText.setText(minSize + "-" + maxSize + " Sq.ft ");
            }

            // Only "R" and "X" reveal the reserved banner. It is never hidden again here, so it
            // stays visible once shown.
            if ((reservationStatus.equals("R")) || (reservationStatus.equals("X"))) {
                reservedLayout.setVisibility(View.VISIBLE);

            }


            // Both tag strips are shown or hidden together. The colour is applied only when a tag
            // exists.
            if (unitTag != null && !unitTag.equals("")) {
                featuresLayoutView.setVisibility(View.VISIBLE);
                tagText.setText(unitTag);
                secondTagLayout.setVisibility(View.VISIBLE);
                secondTagText.setText(unitTag);

                // Color.parseColor throws IllegalArgumentException on text it cannot read, such as
                // a colour without "#". Only the empty string is guarded.
                if (!headerColor.equals("")) {
                    featuresLayoutView.setBackgroundColor(Color.parseColor(headerColor));
                    secondTagLayout.setBackgroundColor(Color.parseColor(headerColor));

                }
            } else {
                featuresLayoutView.setVisibility(View.GONE);

                secondTagLayout.setVisibility(View.GONE);
            }

            summaryTextView.setText(summaryText);

            // Same price text as above, repeated for the second price label.
            if (minPriceText.equals(maxPriceText)) {
                priceValueLabel.setText(WebServiceUtils.formatThousands(minPriceText) + " AED /yr");
            } else {
                priceValueLabel.setText(WebServiceUtils.formatThousands(minPriceText) + "-" + WebServiceUtils.formatThousands(maxPriceText) + " AED /yr");
            }

            infoText.setText(currency + " " + locationName);
            typeText.setText(summaryText);

            // Strips every "$" and "#" before display, e.g. "#Pool$" becomes "Pool". The result of
            // the split is discarded, so the full text is shown.
            if (!descriptionValue.equals("")) {
                String description = descriptionValue.replaceAll("[$#]", "");

                description.split("Features");

                detailsText.setText(description);

            }

            // The section and its text are hidden as a pair when there is no description.
            if (descriptionValue.equals("")) {
                detailsSection.setVisibility(View.GONE);
                detailsText.setVisibility(View.GONE);

            } else {
                detailsSection.setVisibility(View.VISIBLE);
                detailsText.setVisibility(View.VISIBLE);
            }


            // Both fragments report to this activity's onMapReady, so that callback runs once per
            // map.
            mapFragment.getMapAsync(this);
            mapFragment2.getMapAsync(this);

            // The parsed booking date and the current GMT time are only computed here. Neither
            // value is stored or compared, and nothing on screen changes.
            try {
                if (!bookingDate.equalsIgnoreCase("")) {

                    // Has no time zone set, so it parses in the device's default zone, while the
                    // current time below is formatted in GMT.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date strDate = sdf.parse(bookingDate);


                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String timeZone = "GMT";
                    dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

                    String date = dateFormat.format(new Date());

                    Date currentDate = parseDate(date, "yyyy-MM-dd HH:mm:ss");


                }

            } catch (ParseException e) {
                e.printStackTrace();

            }


            // Only the exact text "1", in any case, sets the offer flag. Any other value leaves
            // the current one in place.
            if (offerDetailsFlag.equalsIgnoreCase("1")) {

                offerApplied = true;

            }

        }

        // The two pagers use separate adapters over the same imageList.
        viewPager.setAdapter(new ImagePagerAdapter(this, imageList));
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        // Up to three pages on each side stay built, so nearby images do not reload while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new ImagePageTransformer(this));
        pagerTwo.setAdapter(new ImagePagerAdapter(this, imageList));
        // keeps the second pager on the page last selected in the first one
        viewPager.b(new ViewPager.OnPageChangeListener() {
            // Holds the last selected page of the first pager; it starts at 0.
            private int currentPage = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every scroll-state change pushes the stored page to the second pager, so the second
            // one follows after each swipe settles.
            @Override
            public void b(int state) {
                pagerTwo.setCurrentItem(currentPage);
            }

            // Stores the selected position. The tracker exit runs on both the normal and the
            // throwing path, so enter and exit calls stay paired.
            @Override
            public void c(int position) {
                CallbackTracker.enterCallback(position);
                try {
                    currentPage = position;
                    CallbackTracker.exitCallback();
                    return;
                } catch (Throwable e) {
                    CallbackTracker.exitCallback();
                    throw e;
                }
            }
        });

        // Each section is filled only when its list has entries. Otherwise its container keeps
        // whatever it held before.
        if (amenities.size() > 0) {
            populateAmenities();
        }
        if (facilities.size() > 0) {
            populateFacilities();
        }
        if (partnerList.size() > 0) {
            populatePartners();
        }
    }

    /**
     * Returns null for null input. Text that does not match the pattern also gives null rather
     * than a ParseException, because the ParsePosition overload is used.
     */
    private Date parseDate(String date, String inputFormat) {
        if (date == null) {
            return null;
        }

        // Parsing starts at the first character. Trailing text after a full match is ignored.
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                inputFormat);
        Date parsedDate = dateFormat.parse(date, pos);
        return parsedDate;
    }

    /**
     * Modal prompt that cannot be dismissed by tapping outside. "Yes" opens the system location
     * settings; "No" only closes the prompt.
     */
    private void showWirelessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please enable \"Use Wireless Networks\" in Location Settings.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same flow as the wireless prompt with different wording. "Yes" leaves for the system
     * location settings.
     */
    private void showLocationServiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please enable \"Google's location Service\" in Location Settings.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rebuilds the amenity rows from scratch. The views are cleared first, so repeated calls do
     * not duplicate rows.
     */
    private void populateAmenities() {
        allAmenitiesLayout.removeAllViews();
        for (int i = 0; i < amenities.size(); i++) {
            // Inflates without a parent, so the item's root layout parameters are not applied when
            // the row is added.
            View view1 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_amenities_layout, null);
            ImageView icon = (ImageView) view1.findViewById(R.id.iv_listitem_amenites_image);
            TextView text = (TextView) view1.findViewById(R.id.tv_listitem_amenites_text);
            amenities.size();
            // A failure while setting the label or the image is swallowed, and the row is still
            // added, possibly without its text or icon.
            try {
                text.setText(amenities.get(i).getLabel());
                String imageUrl = amenities.get(i).getImageUrl();
                try {
                    // The outer try still adds the row if this load throws, so one bad URL does
                    // not stop the remaining amenities.
                    imageLoader.displayImage(imageUrl, icon, imageOptions, null);
                } catch (Exception e) {
                    e.getMessage();
                }
            } catch (Exception e) {
            }
            allAmenitiesLayout.addView(view1);
        }

    }

}
