/*
 * Shows one rental listing and runs its enquiry, reservation and payment flow in a single
 * activity. onCreate binds the views and, when online, starts BookingDataTask for the listing
 * details, images, amenities, campaigns and agents, and RentalUnitsTask for the units of the
 * property. Their onPostExecute methods fill the screen through populateDetails and populateUnits.
 * Every server call is a SOAP request assembled as XML text inside an AsyncTask; its reply is
 * stored in a shared field such as dialogTag, detailsC or detailsE and read back on the UI thread.
 * Reserving runs validateAndBook, then ReserveBookingTask and submitPayment, then
 * ValidateReservedUnitTask; the upload sheet's callback runs submitPayment again, which leads to
 * UploadDocumentsTask and the payment gateway, whose result in onActivityResult runs
 * ReservePaymentTask and ReservationTask or CancelPaymentTask. One bottom sheet hosts every panel,
 * and each step shows its own panel by hiding the rest.
 */
package com.braleria.booking.Booking;

import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import android.util.Base64;
import com.braleria.booking.payments.Md5Util;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.Booking.auth.ReservationConfirmSheet;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import java.io.IOException;
import java.util.Iterator;
import android.view.KeyEvent;
import java.util.NoSuchElementException;
import com.google.android.gms.wallet.PaymentData;
import java.util.StringTokenizer;
import android.widget.AdapterView;
import android.graphics.drawable.GradientDrawable;
import com.braleria.booking.unregistered.OfferAdapter;
import android.app.Activity;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import android.os.Build;
import com.google.android.gms.maps.CameraUpdateFactory;
import android.view.Gravity;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import android.util.Log;
import android.util.Patterns;
import com.braleria.booking.paymentgateway.PaymentRequestBuilder;
import app.permissions.PermissionUtils;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.text.TextUtils;
import android.widget.Toast;
import com.braleria.booking.unregistered.TouchIdDialogs;
import android.net.Uri;
import android.view.WindowManager;
import android.os.AsyncTask;
import java.util.Calendar;
import android.util.DisplayMetrics;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.google.gson.Gson;
import java.util.HashMap;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import org.json.JSONObject;
import org.w3c.dom.NodeList;
import app.model.OfferItem;
import java.util.Optional;
import com.google.android.gms.wallet.PaymentDataRequest;
import java.lang.reflect.Type;
import com.google.gson.reflect.TypeToken;
import android.view.Window;
import com.braleria.booking.unregistered.XmlParser;
import app.core.data.model.Account;
import android.os.Bundle;
import android.net.ConnectivityManager;
import app.model.Credentials;
import androidx.fragment.app.DialogFragment;
import app.ui.font.FontLoader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import android.view.MotionEvent;
import android.net.NetworkInfo;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.annotation.SuppressLint;
import com.braleria.booking.Booking.auth.UnitEnquirySheet;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import app.http.state.ClickTracker;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.PreferenceHelper;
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
 * Implements the click listener for every wired view, the map callback for both map fragments, and
 * three sheet callbacks; a successful sign-in or sign-up leads back into validateAndBook, and a
 * successful upload leads into submitPayment.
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
    /**
     * Created on the first map tap and kept, so later taps only read the GPS and network provider
     * states again.
     */
    LocationManager locationManager;
    RelativeLayout descriptionLayout;
    RelativeLayout secondPreviewLayout;
    TextView availableText;
    PreferenceHelper preferenceStore;
    RelativeLayout checkLayout;
    TextView moveInTextView;
    PreferenceHelper.PreferencesEditor preferenceEditor;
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
    com.google.android.gms.maps.GoogleMap googleMap;
    LinearLayout feeBreakdownLayout;
    TextView dateText;
    private MapView firstMapView;
    PreferenceHelper loggedInStore;
    String shareText;
    LinearLayout listLayout;
    TextView previewDateText;
    private MapView secondMapView;
    PreferenceHelper.PreferencesEditor loggedInEditor;
    LinearLayout amenitiesContainer;
    private com.google.android.gms.maps.GoogleMap mainGoogleMap;
    DocumentUploadSheet documentUpload;
    com.gmail.samehadar.iosdialog.IOSDialog noticeDialog;
    TextView countryText;
    EditText firstNameInput;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout imagePanel;
    com.gmail.samehadar.iosdialog.IOSDialog dismissDialog;
    TextView cityText;
    EditText lastNameInput;
    TextView imageText;
    com.gmail.samehadar.iosdialog.IOSDialog infoDialog;
    CheckBox termsCheckBox;
    EditText emailInput;
    SharedPreferences sharedPrefs;
    TextView imageText2;
    com.gmail.samehadar.iosdialog.IOSDialog loadingDialog;
    /**
     * Filled by BookingDataTask with one entry per UnitInfo node. populateDetails copies fields
     * from each entry in turn, so when there are several entries the values of the last one are
     * the ones that stay on screen.
     */
    ArrayList<ListingDetails> unitList;
    TextView schoolText;
    EditText mobileInput;
    RelativeLayout uploadPanel;
    TextView uploadStatusText;
    com.gmail.samehadar.iosdialog.IOSDialog errorDialog;
    /**
     * Shared by the listing header and both image pagers. BookingDataTask clears and refills it,
     * and each ImagePagerAdapter constructor points this field at the list it receives.
     */
    ArrayList<BookingImage> imageList;
    EditText nationalityInput;
    RelativeLayout paymentPanel;
    com.gmail.samehadar.iosdialog.IOSDialog successDialog;
    /**
     * Holds the Infrastructure nodes of the listing reply; populateAmenities lays these out in
     * amenitiesLayout when the list has entries.
     */
    ArrayList<ListingDetails> amenities;
    EditText passportInput;
    TextView paymentTitleText;
    com.gmail.samehadar.iosdialog.IOSDialog confirmDialog;
    /**
     * Holds the Features nodes of the listing reply; populateFacilities lays these out in
     * amenitiesContainer when the list has entries.
     */
    ArrayList<ListingDetails> facilities;
    EditText emiratesIdInput;
    TextView paymentAmountText;
    ArrayList<DocumentTypeBean> documentList;
    com.gmail.samehadar.iosdialog.IOSDialog uploadDialog;
    /**
     * Starts empty in onCreate. populatePartners runs only when it has entries, and the list is
     * handed to ReservationConfirmSheet after a reservation.
     */
    ArrayList<ListingDetails> partnerList;
    ListView listView;
    EditText addressInput;
    TextView vatText;
    com.gmail.samehadar.iosdialog.IOSDialog paymentDialog;
    /**
     * Kept parallel to campaignTitles: the same index gives a campaign's title and its
     * CampaignItem, so the campaign dialog can turn a tapped row into a campaign id. Both are
     * cleared and filled together by BookingDataTask.
     */
    ArrayList<CampaignItem> campaignList;
    /**
     * Receives every unit built by BookingDataTask and is sent as the "items" parameter of the
     * view_item analytics event.
     */
    ArrayList<ListingDetails> itemList;
    EditText cityInput;
    TextView totalText;
    Dialog documentDialog;
    com.gmail.samehadar.iosdialog.IOSDialog offerDialog;
    ArrayList<ListingDetails> amenityList;
    ArrayList<ListingDetails> amenityList2;
    EditText countryInput;
    TextView depositText;
    com.gmail.samehadar.iosdialog.IOSDialog favouriteDialog;
    TextView priceValueText;
    ArrayList<String> labels;
    EditText companyInput;
    TextView feeText;
    com.gmail.samehadar.iosdialog.IOSDialog logoutDialog;
    TextView sizeValueText;
    /**
     * Sent as ZzunitType in the unit info request; RentalUnitsTask later overwrites it with each
     * unit's type in turn.
     */
    String unitType = "";
    EditText occupationInput;
    EditText offerCodeInput;
    com.gmail.samehadar.iosdialog.IOSDialog timeoutDialog;
    TextView summaryTextView;
    String summaryAr;
    EditText poBoxInput;
    EditText promoInput;
    Button seeLessButton;
    com.gmail.samehadar.iosdialog.IOSDialog retryDialog;
    TextView bedroomText;
    String periodText;
    EditText remarksInput;
    TextView offerText;
    Button seeAllButton;
    com.gmail.samehadar.iosdialog.IOSDialog bookingDialog;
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
    /**
     * Sent as sBldgNo in the enquiry request.
     */
    String unitNumber = "";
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
    IOSDialog progressDialog;
    TextView typeText;
    ImageView statusIcon;
    TextView roomsText;
    private com.google.android.gms.wallet.PaymentsClient paymentsClient;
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
    /**
     * Set from the selected unit's building number just before the unit enquiry sheet opens.
     */
    String unitId = "";
    String propertyId = "";
    String buildingId = "";
    String communityId = "";
    String locationId = "";
    String categoryId = "";
    String subCategoryId = "";
    String propertyTitle = "";
    String propertyNameAr = "";
    /**
     * Coordinates as "latitude,longitude" text read by onMapReady. Null, empty or a single space
     * makes the maps fall back to a fixed default position.
     */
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
    /**
     * Offer code of the listing, copied from the unit by populateDetails. It is sent as sOfferCode
     * when fetching sub-offers and as sOffer when reserving and paying.
     */
    String offerCode = "";
    /**
     * Colour text for Color.parseColor. populateDetails skips the tint when it is empty, while
     * showOfferDialog always parses it for the dialog header.
     */
    String headerColor = "";
    String offerMessage = "";
    /**
     * KeyOfferEnable value from the web service store; "1" in any letter case makes
     * populateDetails switch offerApplied on.
     */
    String offerDetailsFlag = "";
    List<String> imageUrls = new ArrayList<>();
    boolean isFavourite = false;
    String selectedUnitId = "";
    String selectedUnitPrice = "";
    String selectedUnitSize = "";
    String selectedUnitType = "";
    String selectedUnitFloor = "";
    String selectedUnitView = "";
    /**
     * Set on each map tap from LocationManager; the map button checks this together with
     * networkEnabled.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    List<List<String>> groupedUnits = new ArrayList<>();
    String sortKey = "";
    String sortOrder = "";
    /**
     * Index into bookingItems and unitSelections of the unit being booked. The selection-count
     * loops set it to the last marked index, and the validation, reservation form and payment
     * tasks read the unit at this index.
     */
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
    /**
     * Gateway req_amount; the payment and cancel tasks send "0.00" when it is empty.
     */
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
    /**
     * Error text that ReserveBookingTask fills from ErrorMsg or Table1 Message; CaptchaTask and
     * UploadDocumentsTask have their own fields with this name, which hide this one inside them.
     */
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
    /**
     * Ids list stored as JSON: a logged-in heart tap saves it under the property id in the
     * FAVLOGGEDIN store, and a guest tap saves it under the same key in the FAVPREFERENCES store.
     */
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
    /**
     * FALSE from the constructor; populateDetails sets it when the offer flag is "1", and
     * ValidateReservedUnitTask reads it to decide whether sub-offers are fetched or the offer
     * button is hidden.
     */
    Boolean offerApplied;
    ArrayList<UnitDetails> unitDetailsList;
    String selectedPaymentOption;
    int selectedPosition;

    TextView accountLink;
    ArrayList<Account> accountList;
    String actionType;
    TextView agencyLabel;
    TextView agentLabel;
    TextView agentLabelText, previousLink;
    ImageView checkboxOne, checkboxTwo, captchaRefresh, closeButton;
    LinearLayout amenitiesLayout, priceLayout;
    TextView prevLink, forgotUserNameSignInText, forgotUidButton;
    /**
     * AgentInfo entries appended by BookingDataTask; the call button dials the phone number of the
     * first entry.
     */
    ArrayList<Credentials> agentList;
    RelativeLayout areaLayout;
    ImageView backButton;
    TextView backLink;
    RelativeLayout backPanel;
    TextView bookNowButton;
    TextView bookNowLink;
    /**
     * Units of the property from RentalUnitsTask, cleared when that task starts. Position i here
     * matches position i in unitSelections and in unitStatusCodes, so the three must be kept the
     * same length and order.
     */
    ArrayList<ListingDetails> bookingItems;
    RelativeLayout bookingSheet;
    TextView bookingTermsLink;
    StringBuffer builderBuffer = null;
    TextView callButton;
    /**
     * Campaign titles shown in the how-did-you-hear dialog; when it is empty the enquiry and
     * reserve campaign buttons report that data is not available instead of opening it.
     */
    List<String> campaignTitles;
    /**
     * Filled from the Swenr extra; it goes out as Swenr in the unit info request and is set on
     * favourite items by putUnitKeys.
     */
    String cancelMessage = "";
    String checkInText;
    String siStatus = "";
    /**
     * Filled from the Bukrs and ZzflUnitNo extras and copied onto favourite items by putUnitKeys.
     */
    String contactName = "", contactMobile = "";
    EditText phoneField;
    String passport = "";
    String captchaCode = "";
    EditText captchaEdit;
    EditText captchaField;
    String captchaInput = "";
	TextView captchaText2;
    ImageView chatBottomButton;
    ImageView chatTopButton;
    TextView commissionLabel;
    RelativeLayout conditionsLayout;
    ImageView consentCheckImage;
    boolean consentChecked = false;
    LinearLayout contactSection;
    LinearLayout contentLayout;
    TextView depositLabel;
    TextView depositRangeLabel;
    String description = "";
    TextView descriptionText;
    /**
     * True once the toggle has filled and expanded the details panel. A later toggle tap does
     * nothing while it stays true; tapping outside the sheet, dragging it, hiding it from the
     * toggle or opening a unit's view button changes it.
     */
    boolean detailsExpanded = false;
    RelativeLayout detailsPanel;
    DisplayImageOptions displayOptions;
    /**
     * Empty until the upload sheet reports success, then "yes". ValidateReservedUnitTask uses it
     * to choose between showing the reservation form and uploading the stored documents.
     */
    String docsUploaded = "";
    DocumentUploadSheet documentUploadSheet;
    EditText eidField;
    EditText emailField;
    EditText emiratesIdField;
    Button enquiryButton;
    /**
     * Title chosen in the campaign dialog for the enquiry form; an empty value fails the enquiry
     * check with the how-did-you-hear message.
     */
    String enquiryHearAbout = "";
    TextView enquiryMessageText;
    TextView enquirySentLabel;
    /**
     * Enquiry terms tick; flipped by checkboxTwo and required before the enquiry is sent.
     */
    boolean enquiryTermsAccepted = false;
    ImageView enquiryTermsCheckImage;
    TextView enquiryUnitLabel;
    ImageView favouriteButton;
    /**
     * Queue of favourite changes for a logged-in tenant. Each heart tap appends one item, and
     * FavouriteSaveTask sends every queued item in one request and then empties the queue.
     */
    ArrayList<ListingDetails> favouriteItems = new ArrayList<>();
    /**
     * Heart state for a logged-in tenant; it starts true when the fav_Enabled extra is non-empty
     * and flips on each tap.
     */
    boolean favourited = false;
    LinearLayout featuresLayout;
    RelativeLayout feesLayout;
    LinearLayout footerLayout;
    LinearLayout footerPanel;
    TextView forgotPasswordButton;
    TextView forgotPwdButton;
    TextView forgotSignInText;
    String fullName = "";
    EditText fullNameField;
    TextView furnishedLabel;
    RelativeLayout galleryPanel;
    ImageView googlePayButton;
    /**
     * Coordinates text used by the map and share buttons; both split it on a comma into latitude
     * and longitude.
     */
    String gpsCoordinates = "";
    TextView hideSheetButton;
    TextView landlordLabel;
    EditText lastNameField;
    LinearLayout layoutDocuments;
    String listingArea = "";
    String listingImage = "";
    String listingPrice = "";
    String listingTitle = "";
    String listingType = "";
    TextView liveChatLabel;
    TextView liveChatLink;
    TextView locationText;
    String loginType;
    RelativeLayout mapButton;
    RelativeLayout mapLayout;
    String maxPrice = "";
    EditText messageField;
    String minPrice = "";
    EditText mobileField;
    EditText nameField2;
    ImageView navBackButton;
    NestedScrollView nestedScrollView;
    TextView nextButton;
    TextView nextLink;
    /**
     * Reservation note text from reseNotesDefault, shown when the tenant's reservation carries no
     * RESERV_NEW value.
     */
    String noteDefault = "";
    /**
     * noteEn holds the ReservationNotes text, shown when RESERV_NEW is present.
     */
    String noteEn = "", searchKeyword = "";
    String noteText = "", favEnabled = "";
    Button offerButton;
    /**
     * Filled from the Intreno extra and copied onto favourite items as their internal number.
     */
    String offerCodeTemp = "";
    /**
     * Sub-offers of the current offer code, refilled by OfferDetailsTask. While it has entries,
     * the offer button opens the selection dialog and paying needs a chosen offer label.
     */
    ArrayList<OfferItem> offerDetails;
    RelativeLayout offersPanel;
    /**
     * Property id from the selectedID extra. It is sent as sPropId for the units list and is the
     * key of the guest favourite list; ValidateReservedUnitTask replaces it with unitTag before
     * showing the form.
     */
    String originalUnitTag;
    RelativeLayout overlayLayout;
    TextView ownerText;
    EditText passportField;
    TextView payNowButton;
    /**
     * Set to the device id in bindViews; RentalUnitsTask overwrites it with each unit's pending
     * code.
     */
    String pendingCode = "";
    /**
     * LOGINPREFERENCES store; it holds the tenant number, name, e-mail, mobile, ID and passport
     * that prefill forms and go into requests.
     */
    PreferenceHelper prefs;
    TextView privacyPolicyLink;
    String propertyName = "";
    TextView referenceText;
    ImageView refreshCaptchaButton;
    TextView registerSignInText;
    RelativeLayout rentLayout;
    Button reserveButton;
    EditText reserveEmailField;
    EditText reserveEmiratesIdField;
    String reserveHearAbout;
    EditText reserveMessageField;
    EditText reserveMobileField;
    EditText reserveNameField;
    EditText reservePassportField;
    CoordinatorLayout rootLayout;
    LinearLayout rowR;
    /**
     * Ids added when a logged-in tenant fills the heart.
     */
    ArrayList<String> savedFavouriteIds = new ArrayList<>();
    TextView scanEmiratesIdButton;
    TextView selectUnitButton;
    TextView selectUnitLink;
    /**
     * Units confirmed through the select button; each confirmation appends one.
     */
    ArrayList<ListingDetails> selectedUnits = new ArrayList<>();
    String selectionRemark;
    String sessionId = "";
    /**
     * WEBSERVICEURLPATHPREFERENCES store; it supplies the offer flags, reservation notes and the
     * privacy and booking terms pages.
     */
    PreferenceHelper sessionStore;
    ImageView shareButton;
    ImageView shareTopButton;
    SharedPreferences sharedPreferences;
    /**
     * SCREEN extra; navBackButton uses it to choose between going back and opening the account
     * home.
     */
    String sourceScreen = "";
    EditText startDateInput;
    String subOfferCode = "";
    TextView submitButton;
    String tenantEmail = "";
    String tenantEmiratesId = "";
    String tenantFullName = "";
    String tenantMobile = "";
    /**
     * Tenant number from the login store; empty means a guest, which makes the heart use the guest
     * store and makes reserving open the sign-in sheet.
     */
    String tenantNumber = "";
    ImageView termsCheckImage;
    TextView textBuildingName;
    TextView textDaysRemaining;
    TextView textUnitType;
    LinearLayout toggleButton;
    LinearLayout topLayout;
    String unitFloor = "";
    ArrayList<StatusItem> unitList2;
    String unitName = "";
    String unitRent = "";
    /**
     * One marker per unit: "No" after loading, "" after any selection clears it, "Yes" for a
     * selected free unit and "R" for a selected reserved unit. Checks use List.contains for exact
     * markers and String.contains when counting.
     */
    ArrayList<String> unitSelections;
    String unitSize = "";
    ArrayList<ListingDetails> units;
    /**
     * When true, the units link only expands the sheet; when false, showUnitsSheet first sets
     * every panel's visibility and the sheet height.
     */
    boolean unitsSheetReady = false;
    String uploadReference = "";
    String uploadType;
    /**
     * When non-empty, the pay button shows the reservation note dialog before the upload sheet;
     * when null or empty, the upload sheet opens directly.
     */
    String uploadedDocuments;
    String userEmail = "";
    String userEmiratesId = "";
    String userMobile = "";
    /**
     * Reservation amount parsed from the selected unit's reserve amount. Google Pay receives it as
     * whole units, and startPaymentGateway refuses amounts of zero or less.
     */
    double amount = 0.0;
    TextView bookingFeesText;
    String bookingNumber;
    String buildingNo2;
    EditText buildingNumberField;
    com.gmail.samehadar.iosdialog.IOSDialog cancelDialog;
	/**
	 * Captcha text returned by the server; it is shown in captchaText2 and must equal the typed
	 * captcha exactly, letter case included.
	 */
	String captchaAnswer = "";
    String captchaIdCode;
    String companyCode = "";
    NestedScrollView contentScroll;
    /**
     * Today's date as year, dash, two-digit month, dash, two-digit day, built in bindViews; the
     * payment record sends it as its create, change and reprocess dates.
     */
    String currentDate = "";
    /**
     * Today's date as eight digits without separators; the payment tasks use it when the gateway
     * sent no recurring start date.
     */
    String defaultDate = "";
    /**
     * Raw reply of the latest SOAP call from BookingDataTask, RentalUnitsTask, CaptchaTask,
     * EnquiryTask, ReserveBookingTask and UploadDocumentsTask. An empty string marks a failed
     * call, and several tasks compare it with "251". Each task replaces the value the previous one
     * left.
     */
    Object dialogTag;
    EditText editEmail;
    EditText editEmirateId;
    EditText editMobile;
    EditText editPassport;
    /**
     * Campaign id chosen for the enquiry form and sent as sCampaignID.
     */
    String enquiryCampaignId;
    String favLoggedInKey = "FAVLOGGEDIN";
    /**
     * leadId from the enquiry reply decides whether the thank-you panel appears; receiptNo from
     * the upload reply feeds the payment token and must match the gateway's reference number.
     */
    String leadId = "", receiptNo = "";
    PreferenceHelper loggedInPrefs;
    /**
     * Edit Text Fields
     */
    EditText nameField;
    /**
     * RESERV_NEW of the tenant's reservation. Null or empty chooses the default note text, and "X"
     * in any letter case chooses the second payment gateway address.
     */
    String note;
    String partnerId2;
    PreferenceHelper.PreferencesEditor prefEditor;
    PreferenceHelper prefStore;
    PreferenceHelper.PreferencesEditor prefsEditor;
    /**
     * Preference file that stores guest favourites, one JSON list per property id.
     */
    String prefsFileName = "FAVPREFERENCES";
    TextView propertyUnitNumberText;
    String referenceNumber = "";
    TextView reservationDetailsText;
    String reservationNo;
    TextView reserveButtonText;
    String selectedDate;
    TextView textLocation;
    TextView textTenantName;
    String unitGroup;
    String unitKey;
    String unitLocation = "", unitArea = "";
    String unitPrice;
    Object detailsB;
    TextView priceText;
    TextView rentText;
    TextView resTagText;
    /**
     * Position of the ticked unit checkbox. An int field starts at 0, so the first row is drawn
     * ticked on the first layout; unticking sets it to -1 so no row is ticked.
     */
    int selectedIndex2;
    String selectedLanguage = "";
    TextView unitNameText;
    // per unit: 0 = reserved ("R" or "X"), 1 = no status, 9 = any other status
    int[] unitStatusCodes;
    ListView amenitiesListView;
    String authAmount = "";
    String authAvsCode = "";
    String authAvsCodeRaw = "";
    String authCode = "";
    String authCvResult = "";
    String authCvResultRaw = "";
    String authResponse = "";
    String authTransRef = "";
    String decision = "";
    /**
     * Compared with the token value in the gateway reply; a mismatch stops the payment path with a
     * message.
     */
    String expectedToken = "";
    String message = "";
    String paymentDate = "";
    String paymentMethod = "";
    String profileId = "";
    String reasonCode = "";
    String recurringAmount = "";
    String recurringFrequency = "";
    String recurringInstallments = "";
    String refNumber = "";
    String responseBody = "";
    int selectedIndex;
    Dialog spinnerDialog;
    String token = "";
    String transUuid = "";
    com.gmail.samehadar.iosdialog.IOSDialog alertDialog;
    /**
     * ZbookStatus of the unit being validated; empty means the unit is still free.
     */
    String bookStatus;
    LinearLayout bookingDetailsLayout;
    LinearLayout bottomButtonsLayout;
    LinearLayout bottomButtonsLayout2;
    String buildingNo ="";
    IOSDialog cancelDialog2;
    Object cancelResponse;
    String companyCode2 = "";
Button contactButton;
    // http response variables
    Object detailsC;
    String endDate = "";
    LinearLayout enquiryButtonsLayout;
    RelativeLayout enquirySuccessLayout;
    RelativeLayout enquryBottomLayout;
    String errorMessage2 = "";
    IOSDialog failureDialog;
    String flatUnit = "";
    TextView floorLabel;
    String fromDate = "";
    Boolean isPayable;
    IOSDialog loadingDialog2;
    String location = "";
    String locationName2 = "";
    RelativeLayout loginBottomLayout;
    IOSDialog offerProgressDialog;
    String partnerId = "";
    String paymentCode = "";
    ProgressDialog progressDialog2;
    TextView rentLabel;
    /**
     * Reserve amount text of the selected unit; it is shown on the form, parsed into amount and
     * sent with the upload and reservation logs.
     */
    String reserveAmount = "";
    String reserveDays = "";
    RelativeLayout reserveLayout;
    String reserveNo = "";
    String reserveNo2 = "";
    Object reserveResponse;
    RelativeLayout reserveSuccessLayout;
    String reserveTime = "";
    /**
     * ZreservDays from the validation reply, shown as the days the reservation will hold.
     */
    String reservedDays = "";
    RelativeLayout sectionLayoutE;
    RelativeLayout sectionLayoutK;
    String serviceNo = "";
    IOSDialog submitDialog;
    String toDate = "";
    IOSDialog waitDialog;
    /**
     * Document rows read from the local database: name, type, size and Base64 content in that
     * order. Rows are kept between loads and added only when new.
     */
    List<List<String>> bookingRows = new ArrayList<List<String>>();
    List<String> currentRow = new ArrayList<String>();
    /**
     * Reply of ReservationTask; it is set to "" before the call so a failed call leaves it empty.
     */
    Object detailsE;
    IOSDialog enquiryDialog;
    String messageText = "";
    String messageType = "";
    String period = "";
    String successFlag;
    /**
     * Gives the fields this constructor owns their start values: empty texts and lists,
     * offerApplied false and selectedPosition -1.
     */
    public BookingDetails() {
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
        selectedPosition = -1;
    }

    /**
     * Copies the listing values from unitList into fields and views, then sets up both image
     * pagers and the amenity, facility and partner rows. It runs inside a try block in
     * BookingDataTask.onPostExecute, so an exception part way leaves the remaining views as they
     * were.
     */
    private void populateDetails() {
        // Entries with an empty URL load through Picasso with the noimage_2 placeholder; with no
        // images at all the placeholder drawable is set directly on imageUnit.
        if (imageList.size() != 0) {
            for (int i = 0; i <= imageList.size() - 1; i++) {
                if (imageList.get(i).getUrl().equals("")) {
                    RequestCreator imageCreator = Picasso.with(this).load("2131231394");
                    imageCreator.placeholder(R.drawable.noimage_2);
                    imageCreator.fit();
                    imageCreator.into(imageUnit);
                }
            }

        } else {
            imageUnit.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
        }

        // Every unit writes the same fields, so with several UnitInfo entries the last entry's
        // values are used below.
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
                minPrice = unitList.get(i).getMinPrice();
                // maxPrice and maxPriceText get the same value, because the header compares with
                // maxPriceText while the toggle and share paths read maxPrice.
                maxPrice = maxPriceText = unitList.get(i).getMaxPrice();
                gpsCoordinates = unitList.get(i).getCoordinates();
                currency = unitList.get(i).getCurrency();
                propertyCategory = unitList.get(i).getCategory();
                reservationStatus = unitList.get(i).getStatus();
                subtitle = unitList.get(i).getSubtitle();
            }

            // A subtitle is shown in parentheses in both header variants, e.g. "Penthouse" becomes
            // "(Penthouse)"; null or empty leaves the labels unchanged.
            if (subtitle != null && !subtitle.equals("")) {

                bedroomTypeText.setText("(" + subtitle + ")");
                bedroomTypeText2.setText("(" + subtitle + ")");
            }


            // The raw strings are compared, so "50000" against "50000" shows one price, while
            // "50000" against "50000.00" shows a range even though the amounts are equal.
            if (minPriceText.equals(maxPriceText)) {
                textBuildingName.setText(WebServiceUtils.formatThousands(minPriceText) + " AED /yr");
            } else {
                textBuildingName.setText(WebServiceUtils.formatThousands(minPriceText) + "-" + WebServiceUtils.formatThousands(maxPriceText) + " AED /yr");
            }


            // Shows the currency ahead of the location name with one space between them.
            locationText.setText(currency + " " + locationName);


            // Bedroom codes "P" and "S" show the category instead of a count. Other codes drop one
            // leading zero, so "02" shows "2 Bedroom" and "2" also shows "2 Bedroom"; the code
            // needs at least one character for charAt(0).
            if ((guestCount.equals("P")) || (guestCount.equals("S"))) {
                bedroomText.setText(propertyCategory);
                roomsText.setText(propertyCategory);

            } else {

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

            // Sizes come in as text; e.g. min "900" and max "900" show "900 Sq.ft ", while "900"
            // and "1200" show "900-1200 Sq.ft ".
            if (minSize.equals(maxSize)) {
                feeText.setText(minSize + " Sq.ft ");

                bedsText.setText(maxSize + " Sq.ft ");
            } else {

                feeText.setText(minSize + "-" + maxSize + " Sq.ft ");
                bedsText.setText(minSize + "-" + maxSize + " Sq.ft ");
            }

            // Status "R" or "X" shows the reserved banner; this method never hides the banner for
            // other statuses.
            if ((reservationStatus.equals("R")) || (reservationStatus.equals("X"))) {
                reservedLayout.setVisibility(View.VISIBLE);

            }


            // A tag shows the two offer banners with its text; headerColor tints both when
            // non-empty, and must then be a form Color.parseColor accepts, such as "#RRGGBB", or
            // parsing throws.
            if (unitTag != null && !unitTag.equals("")) {
                rowR.setVisibility(View.VISIBLE);
                landlordLabel.setText(unitTag);
                footerLayout.setVisibility(View.VISIBLE);
                agencyLabel.setText(unitTag);

                if (!headerColor.equals("")) {
                    rowR.setBackgroundColor(Color.parseColor(headerColor));
                    footerLayout.setBackgroundColor(Color.parseColor(headerColor));

                }
            } else {
                rowR.setVisibility(View.GONE);

                footerLayout.setVisibility(View.GONE);
            }

            textUnitType.setText(summaryText);

            if (minPriceText.equals(maxPriceText)) {
                priceValueLabel.setText(WebServiceUtils.formatThousands(minPriceText) + " AED /yr");
            } else {
                priceValueLabel.setText(WebServiceUtils.formatThousands(minPriceText) + "-" + WebServiceUtils.formatThousands(maxPriceText) + " AED /yr");
            }

            infoText.setText(currency + " " + locationName);
            typeText.setText(summaryText);

            // Removes every "$" and "#" from the description before it is shown, e.g. "Sea view$#"
            // becomes "Sea view".
            if (!descriptionValue.equals("")) {
                description = descriptionValue.replaceAll("[$#]", "");

                description.split("Features");

                descriptionText.setText(description);

            }

            // The details section and its text are hidden together when there is no description,
            // so an empty block is never shown.
            if (descriptionValue.equals("")) {
                detailsSection.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);

            } else {
                detailsSection.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
            }


            // Both fragments report back through onMapReady, which reads the coordinates set
            // above; the fragments are found at the end of onCreate, which runs before this
            // callback can.
            mapFragment.getMapAsync(this);
            mapFragment2.getMapAsync(this);

            try {
                if (!bookingDate.equalsIgnoreCase("")) {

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


            // Offers are switched on here only; a flag other than "1" leaves offerApplied at its
            // previous value.
            if (offerDetailsFlag.equalsIgnoreCase("1")) {

                offerApplied = true;

            }

        }

        // Two adapters are built on the same imageList; each constructor also assigns the list to
        // the outer field. An offscreen limit of 3 keeps up to three pages on each side of the
        // current one alive.
        viewPager.setAdapter(new ImagePagerAdapter(this, imageList));
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new ImagePageTransformer(this));
        pagerTwo.setAdapter(new ImagePagerAdapter(this, imageList));
        // keeps the second pager on the page last selected in the first one
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last page chosen in the front pager; it is copied into pagerTwo whenever the scroll
            // state changes.
            private int currentPage = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs on every scroll state change, so pagerTwo follows the front pager after a
                // drag starts, settles or stops.
                pagerTwo.setCurrentItem(currentPage);
            }

            @Override
            public void onPageSelected(int position) {
                // The exit call runs on the normal path and again before the exception is
                // rethrown, so every enter call is paired with one exit.
                ClickTracker.onPageSelectedEnter(position);
                try {
                    currentPage = position;
                    ClickTracker.onPageSelectedExit();
                    return;
                } catch (Throwable e) {
                    ClickTracker.onPageSelectedExit();
                    throw e;
                }
            }
        });

        // Each section is filled only when its list has entries; empty lists leave whatever rows
        // the layout already holds.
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
     * Parses with a new formatter from position 0 and returns null for null input. The
     * ParsePosition form returns null instead of throwing when the text does not match, and it
     * ignores any text after the part that matched.
     */
    private Date parseDate(String date, String inputFormat) {
        if (date == null) {
            return null;
        }

        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                inputFormat);
        Date parsedDate = dateFormat.parse(date, pos);
        return parsedDate;
    }

    /**
     * Shown when GPS is on but the network provider is off. Yes closes the dialog and opens the
     * system location settings; No only cancels. setCancelable(false) means a button must be
     * pressed.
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
     * Shown when both location providers are off; same buttons as the wireless dialog, with a
     * different message.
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
     * Rebuilds the features layout from amenities: one inflated row per entry with its label and
     * icon. A failure inside one row is caught, and that row is still added with whatever text and
     * image were set.
     */
    private void populateAmenities() {
        amenitiesLayout.removeAllViews();
        for (int i = 0; i < amenities.size(); i++) {
            // Inflating with a null parent means the row's own layout parameters from its root
            // element are not applied.
            View view1 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_amenities_layout, null);
            ImageView icon = (ImageView) view1.findViewById(R.id.iv_listitem_amenites_image);
            TextView text = (TextView) view1.findViewById(R.id.tv_listitem_amenites_text);
            amenities.size();
            try {
                text.setText(amenities.get(i).getLabel());
                String imageUrl = amenities.get(i).getImageUrl();
                try {
                    imageLoader.displayImage(imageUrl, icon, imageOptions, null);
                } catch (Exception e) {
                    e.getMessage();
                }
            } catch (Exception e) {
            }
            amenitiesLayout.addView(view1);
        }

    }


    /** The unit's keys, from the extras that opened this screen, on a favourite change sent to the server. */
    private void putUnitKeys(ListingDetails item) {
        // Sgenr is read from the intent on every call, while the other four values come from the
        // fields onCreate filled from the extras.
        item.setIntreno(offerCodeTemp);
        item.setBukrs(contactName);
        item.setSgenr(getIntent().getStringExtra("Sgenr"));
        item.setSwenr(cancelMessage);
        item.setFlatUnitNo(contactMobile);
    }

    // Dispatches clicks from all of the screen's buttons, links and check boxes.
    @Override
    public void onClick(View view) {
        // Every branch runs between onClickEnter and onClickExit; the finally block keeps the exit
        // call even when a branch throws.
        ClickTracker.onClickEnter(view);
        try {

            // While the details panel is hidden, the first tap fills and expands the sheet at full
            // height, and later taps do nothing until detailsExpanded is cleared. While the panel
            // is visible, the tap hides the sheet and clears the flag.
            if (view == toggleButton) {
                if (detailsPanel.getVisibility() != View.VISIBLE) {
                    if (!detailsExpanded) {
                        // The sheet is resized to the root layout before its panels are shown, so
                        // the expanded sheet covers the whole screen.
                        setOverlayHeightFull();
                        contentLayout.setVisibility(View.VISIBLE);
                        detailsSection.setVisibility(View.VISIBLE);
                        feesLayout.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.GONE);
                        layoutDocuments.setVisibility(View.VISIBLE);
                        contactSection.setVisibility(View.GONE);
                        detailsPanel.setVisibility(View.GONE);
                        offersPanel.setVisibility(View.GONE);
                        conditionsLayout.setVisibility(View.GONE);
                        reviewPanel.setVisibility(View.GONE);
                        footerPanel.setVisibility(View.GONE);
                        areaLayout.setVisibility(View.GONE);
                        galleryPanel.setVisibility(View.GONE);
                        filterSection.setVisibility(View.GONE);
                        bookingSheet.setVisibility(View.GONE);
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        hideLabel.setVisibility(View.GONE);

                        // The expanded sheet shows the property name followed by the location
                        // name.
                        infoText.setText(propertyName + " " + locationName);

                        // Equal min and max show a single value. For example, min 50000 and max
                        // 70000 show a range such as "50,000-70,000 AED /yr", depending on how
                        // WebServiceUtils.formatThousands formats numbers.
                        if (minPrice.equals(maxPrice))
                            priceValueLabel.setText(WebServiceUtils.formatThousands(minPrice) + " AED /yr");
                        else
                            priceValueLabel.setText(WebServiceUtils.formatThousands(minPrice) + "-" + WebServiceUtils.formatThousands(maxPrice) + " AED /yr");

                        // Same rule as the price: equal texts show one size, e.g. "900" and "900"
                        // give "900 Sq.ft ".
                        if (minSize.equals(maxSize))
                            bedsText.setText(maxSize + " Sq.ft ");
                        else
                            bedsText.setText(minSize + "-" + maxSize + " Sq.ft ");

                        detailsExpanded = true;
                    }
                } else {

                    // Restores the full overlay alpha and hides the sheet, so the next tap takes
                    // the fill-and-expand path again.
                    setOverlayHeightFull();
                    hideLabel.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    overlayLayout.setAlpha(1.0f);
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    detailsExpanded = false;
                }
            } else if (view == contentLayout) {
                // Tapping the area outside the sheet content hides the sheet and lets the toggle
                // fill it again next time.
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                detailsExpanded = false;
            } else if (view == mapButton || view == mapLayout) {
                // Continues only when PermissionUtils.requestPermissions returns true for the
                // location group.
                if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.Location)) {
                    try {
                        // A failure while reading the providers is ignored, leaving both flags at
                        // their previous values.
                        if (locationManager == null) {
                            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        }

                        // getting GPS status
                        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        // getting network status
                        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                    }

                    if (!gpsEnabled && !networkEnabled) {
                        showLocationServiceDialog();
                    } else if (gpsEnabled && !networkEnabled) {
                        showWirelessDialog();
                    } else {
                        // The text must hold a comma, e.g. "25.2,55.3" splits into "25.2" and
                        // "55.3"; text without a comma fails at latLongs[1].
                        if (gpsCoordinates != null && !gpsCoordinates.equals("") && !gpsCoordinates.equals(" ")) {
                            String[] latLongs = gpsCoordinates.split(",");
                            String latitude = latLongs[0];
                            String longitude = latLongs[1];
                            Intent i = new Intent(this, BookingMap.class);
                            // BookingMap receives latitude under "lat" and longitude under "lang",
                            // plus the description, location, raw coordinates, maximum price and
                            // maximum size.
                            i.putExtra("lat", latitude);
                            i.putExtra("lang", longitude);
                            i.putExtra("login", loginType);
                            i.putExtra("Desc", description);
                            i.putExtra("Location", locationName);
                            i.putExtra("Gpris", gpsCoordinates);
                            i.putExtra("Price", maxPrice);
                            i.putExtra("Size", maxSize);
                            startActivity(i);
                            overridePendingTransition(com.braleria.properties.booking.R.anim.fadeout, com.braleria.properties.booking.R.anim.fadein);
                        } else {
                            TouchIdDialogs.showDismissDialog(this, "Destination location not found.", false);
                        }
                    }
                }
            } else if (view == shareButton || view == shareTopButton) {
                // Builds a plain-text share of a map query with the coordinates, then description,
                // location, maximum price and size. Without coordinates the query holds only a
                // comma. Nothing happens when gpsCoordinates is null.
                try {
                    if (gpsCoordinates != null) {
                        Intent chooser;
                        if (!gpsCoordinates.equals("") && !gpsCoordinates.equals(" ")) {
                            String[] latLongs = gpsCoordinates.split(",");
                            String latitude = latLongs[0];
                            String longitude = latLongs[1];
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    "https://maps.google.com/?q=" + latitude + "," + longitude + "\n\n" + description
                                    + "\nLocation: " + locationName + "\nPrice: " + maxPrice + " AED\n" + maxSize + " Sq.ft.");
                            chooser = Intent.createChooser(sendIntent, "Share location");
                        } else {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    "https://maps.google.com/?q=,\n\n" + description + "\nLocation: " + locationName
                                    + "\nPrice: " + maxPrice + " AED\n" + maxSize + " Sq.ft.");
                            chooser = Intent.createChooser(sendIntent, "Share location");
                        }
                        startActivity(chooser);
                        // The analytics event is logged after the chooser starts, and its title
                        // parameter always carries the coordinate-free text.
                        Bundle p = new Bundle();
                        p.putString("SHARE_METHOD", "WhatsApp");
                        p.putString("PROPERTY_TITLE",
                                "https://maps.google.com/?q=,\n\n" + description + "\nLocation: " + locationName + "\nPrice: "
                                + maxPrice + " AED\n" + maxSize + " Sq.ft.");
                        analytics.logEvent("PROPERTY_SHARE", p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view == navBackButton) {
                // ListScreen_Landing and any other source go back; HomeScreen opens the account
                // home with the stored tenant details and clears the activities above it. Every
                // case plays the slide animation.
                if (sourceScreen.equals("ListScreen_Landing")) {
                    onBackPressed();
                } else if (sourceScreen.equals("HomeScreen")) {
                    Intent i = new Intent(this, BookingHomeAccount.class);
                    i.putExtra("tenantNumber", prefs.getString("TENANTNUMBER", ""));
                    i.putExtra("BpName", prefs.getString("NAME", ""));
                    i.putExtra("EMail", prefs.getString("EMAIL", ""));
                    i.putExtra("Mobile", prefs.getString("MOBILENUMBER", ""));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    onBackPressed();
                }
                overridePendingTransition(com.braleria.properties.booking.R.anim.slide_in_left, com.braleria.properties.booking.R.anim.slide_out_right);
            } else if (view == backLink || view == layoutDocuments) {
                // Refreshes the captcha when online, then shows the units sheet; the sheet opens
                // whether or not the captcha request can start.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    new CaptchaTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);
                }
                selectionRemark = "";
                tenantNumber = prefs.getString("TENANTNUMBER", "");
                // An already prepared sheet is only expanded; otherwise showUnitsSheet sets panel
                // visibility and height first.
                if (unitsSheetReady) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    showUnitsSheet();
                }
            } else if (view == bookNowLink || view == bookNowButton) {
                // A stored tenant number goes straight to validateAndBook; without one the sign-in
                // sheet opens, and its success callback onSignIn calls validateAndBook.
                selectionRemark = "";
                String storedTenant = prefs.getString("TENANTNUMBER", "");
                tenantNumber = storedTenant;
                if (storedTenant != null && !storedTenant.equals("")) {
                    validateAndBook();
                } else {
                    DialogFragment signInSheet = new SignInBottomSheet(this, "Detail");
                    signInSheet.show(getSupportFragmentManager(), "signInFrag");
                }
            } else if (view == selectUnitLink || view == selectUnitButton) {
                // List.contains needs an entry that is exactly "Yes" or "R"; when neither exists
                // the user is asked to select a unit.
                if (!unitSelections.contains("Yes") && !unitSelections.contains("R")) {
                    String message;
                    if (unitSelections.contains("R")) {
                        int selectedCount = 0;
                        for (int i = 0; i < unitSelections.size(); i++) {
                            if (unitSelections.get(i).contains("R") || unitSelections.get(i).contains("Yes")) {
                                selectedCount++;
                                selectedUnitIndex = i;
                            }
                        }
                        message = selectedCount >= 2 ? "Booking@multiple units not allowed for booking."
                                : "Booking@you have already reserved one unit!";
                    } else {
                        message = "Booking@Please select unit.";
                    }
                    TouchIdDialogs.showDismissDialog(this, message, false);
                } else {
                    // String.contains counts every entry holding "Yes" or "R" and keeps the last
                    // such index, e.g. markers ["No", "Yes", ""] give a count of 1 and index 1,
                    // while ["Yes", "R"] give 2 and are refused.
                    int selectedCount = 0;
                    for (int i = 0; i < unitSelections.size(); i++) {
                        if (unitSelections.get(i).contains("Yes") || unitSelections.get(i).contains("R")) {
                            selectedCount++;
                            selectedUnitIndex = i;
                        }
                    }
                    if (selectedCount >= 2) {
                        TouchIdDialogs.showDismissDialog(this, "Booking@multiple units not allowed for booking.", false);
                    } else {
                        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                        // unitSelections and bookingItems are read with the same index, so both lists
                        // must stay the same length and order. The sheet takes building, company
                        // code, location, flat and reserve amount, in that order.
                        unitId = bookingItems.get(selectedUnitIndex).getBuildingNo();
                        unitName = bookingItems.get(selectedUnitIndex).getLocation();
                        unitRent = bookingItems.get(selectedUnitIndex).getFlatNo();
                        unitSize = bookingItems.get(selectedUnitIndex).getReserveAmount();
                        unitFloor = bookingItems.get(selectedUnitIndex).getCompanyCode();
                        // The enquiry sheet receives the values in the order the existing comment
                        // lists, plus the campaign list and its titles.
                        DialogFragment unitSheet = new UnitEnquirySheet(this, unitId, unitFloor, unitName, unitRent,
                                unitSize, campaignList, campaignTitles);
                        // The confirmed unit is recorded in selectedUnits after the sheet is
                        // created and before it is shown.
                        selectedUnits.add(bookingItems.get(selectedUnitIndex));
                        unitSheet.show(getSupportFragmentManager(), "unit_steet");
                    }
                }
            } else if (view == ownerText) {
                // The same button reads "Submit" on the enquiry form and "Return Home" after
                // EnquiryTask succeeds; any text other than "Submit" opens the advanced home
                // screen, clears the activities above it and finishes this one.
                if (!ownerText.getText().toString().equals("Submit")) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    Intent i = new Intent(this, BookingAdvancedHome.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "no@RES");
                    startActivity(i);
                    finish();
                } else {
                    // All fields are trimmed before checking, so a value of only spaces counts as
                    // empty.
                    fullName = fullNameField.getText().toString().trim();
                    phoneField.getText().toString().trim();
                    email = emailField.getText().toString().trim();
                    mobile = mobileField.getText().toString().trim();
                    emiratesId = emiratesIdField.getText().toString().trim();
                    captchaInput = captchaEdit.getText().toString().trim();
                    String enquiryMessage = messageField.getText().toString().trim();
                    passportNumber = passportField.getText().toString().trim();

                    // Checks run in a fixed order and the first failure sets the only message
                    // shown. The Emirates ID must be exactly 15 characters, and the mobile at
                    // least 12, which is checked after the captcha and the terms.
                    String message = null;
                    if (fullName.equals("")) {
                        message = "Booking@Please enter User full Name.";
                    } else if (email.equals("")) {
                        message = "Booking@Please enter Email.";
                    } else if (!WebServiceUtils.isValidEmail(email)) {
                        message = "Booking@Please enter valid Email.";
                    } else if (mobile.equals("")) {
                        message = "Booking@Please enter Mobile Number.";
                    } else if (emiratesId.equals("")) {
                        message = "Booking@please enter Emirates ID";
                    } else if (emiratesId.length() != 15) {
                        message = "Booking@please enter Valid Emirates ID Number";
                    } else if (passportNumber.equals("")) {
                        message = "Register@ Please enter Passport number ";
                    } else if (enquiryHearAbout.equals("")) {
                        message = "Booking@Please select How did you hear about us?.";
                    } else if (enquiryMessage.equals("")) {
                        message = "Booking@Please enter Message.";
                    } else if (captchaInput.equals("")) {
                        message = "Booking@Please enter Capcha.";
                    } else if (!captchaInput.equals(captchaAnswer)) {
                        // A wrong captcha shows its own message and fetches a new captcha; message
                        // stays null, so no second dialog follows.
                        TouchIdDialogs.showDismissDialog(this, "Booking@Capcha is not correct.", false);
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            new CaptchaTask().execute();
                        } else {
                            TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);
                        }
                    } else if (!enquiryTermsAccepted) {
                        message = "Booking@Please accept terms and condition.";
                    } else if (mobile.length() < 12) {
                        message = "Booking@Please enter Valid Mobile Number.";
                    } else {
                        // All checks passed: the enquiry is sent when online, otherwise the
                        // network message is shown.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            new EnquiryTask().execute();
                        } else {
                            message = "Booking@NetworkConnection not available.";
                        }
                    }
                    if (message != null) {
                        TouchIdDialogs.showDismissDialog(this, message, false);
                    }
                }
            } else if (view == accountLink) {
                // Opens the account home with the tenant details held in fields, clears the
                // activities above it and finishes this screen.
                Intent i = new Intent(this, BookingHomeAccount.class);
                i.putExtra("tenantNumber", tenantNumber);
                i.putExtra("BpName", tenantFullName);
                i.putExtra("EMail", tenantEmail);
                i.putExtra("Mobile", tenantMobile);
                i.putExtra("tenantNumber", tenantNumber);
                i.putExtra("sessionId", sessionId);
                i.putExtra("SCREEN", "HomeAccount");
                i.putExtra("emirateID", tenantEmiratesId);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(com.braleria.properties.booking.R.anim.fadeout, com.braleria.properties.booking.R.anim.fadein);

            } else if (view == termsCheckImage) {
                // Flips termsAccepted and swaps the tick drawable; the pay checks read the flag,
                // not the drawable.
                if (!termsAccepted) {
                    termsCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box_with_tick);
                    termsAccepted = true;
                } else {
                    termsCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box);
                    termsAccepted = false;
                }
            } else if (view == payNowButton || view == closeIcon) {
                // Shared by the reserve button and the Google Pay button, since closeIcon is bound
                // to iv_googlepayBtn. Both run the same field checks, and only then does the view
                // id pick Google Pay or the document path.
                userName = nameField.getText().toString().trim();
                userEmail = editEmail.getText().toString().trim();
                userMobile = editMobile.getText().toString().trim();
                userEmiratesId = editEmirateId.getText().toString().trim();
                buildingNumberField.getText().toString().trim();
                passportNumber = editPassport.getText().toString().trim();
                selectionRemark = "";

                String message = null;
                if (userName.equals("")) {
                    message = "Booking@Please enter user name.";
                } else if (userEmail.equals("")) {
                    message = "Booking@Please enter Email.";
                } else if (!isValidEmail(userEmail)) {
                    message = "Booking@Please enter Valid Email.";
                } else if (userMobile.equals("")) {
                    message = "Booking@Please enter Mobile Number.";
                } else if (userMobile.length() < 12) {
                    message = "Booking@Please enter Valid Mobile Number.";
                } else if (campaignId.equals("")) {
                    message = "Booking@Please select How did you hear about us?.";
                } else if (passportNumber.equals("")) {
                    message = "Booking@Kindly update your profile with Passport Number";
                } else if (userEmiratesId.equals("")) {
                    message = "Booking@Kindly update your profile with Emirates id number";
                } else if (!termsAccepted) {
                    message = "Booking @Please select the terms & conditions";
                } else if (view.getId() == com.braleria.properties.booking.R.id.iv_googlepayBtn) {
                    // Google Pay is offered only on API 24 and later, where requestPayment can use
                    // Optional; older versions get a toast.
                    if (Build.VERSION.SDK_INT >= 24) {
                        requestPayment(view);
                    } else {
                        Toast.makeText(this, "Google pay is not available on this version", Toast.LENGTH_LONG).show();
                    }
                } else if (offerDetails.size() <= 0 || !offerButton.getText().equals("")) {
                    // With uploaded documents recorded, the reservation note dialog comes first;
                    // otherwise the sheet hides and DocumentUploadSheet opens with the tenant
                    // number, company code and document type.
                    String uploaded = uploadedDocuments;
                    if (uploaded != null && !uploaded.equals("")) {
                        showReserveNoteDialog();
                    } else {
                        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                        documentUploadSheet = new DocumentUploadSheet(this, prefs.getString("TENANTNUMBER", ""),
                                companyCode, documentType);
                        documentUploadSheet.show(getSupportFragmentManager(), "Upload_Documents");
                    }
                    Log.e("offer_code", offerCode + " test");
                    Log.e("sub_offer_code", subOfferCode + " test");
                } else {
                    message = "Booking @Kindly select one of the offers";
                }
                if (message != null) {
                    TouchIdDialogs.showDismissDialog(this, message, false);
                }
            } else if (view == chatTopButton || view == chatBottomButton) {
                // Opens the live chat over the root layout with the LiveChatPath address read in
                // onCreate.
                WebServiceUtils.showLiveChatPopup(rootLayout, this, shareText);

                Bundle p = new Bundle();
                p.putString("PROPERTY_TITLE", propertyName + " " + locationName);
                analytics.logEvent("PROPERTY_CHAT", p);

            } else if (view == hideSheetButton) {
                // Hides the sheet and the enquiry success panel together.
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                areaLayout.setVisibility(View.GONE);
            } else if (view == liveChatLabel || view == liveChatLink) {
                // Opens the live chat path read from feedback_Prefs at the time of the tap.
                WebServiceUtils.showLiveChatPopupNoStatus(overlayLayout, this, sharedPreferences.getString("LiveChatPath", ""));
            } else if (view == checkboxOne) {
                // Flips the consent tick and its drawable; consentChecked is not part of the
                // enquiry or pay checks in this class.
                if (!consentChecked) {
                    checkboxOne.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box_with_tick);
                    consentChecked = true;
                } else {
                    checkboxOne.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box);
                    consentChecked = false;
                }
            } else if (view == checkboxTwo) {
                // Flips the enquiry terms tick; the enquiry submit requires it.
                if (!enquiryTermsAccepted) {
                    checkboxTwo.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box_with_tick);
                    enquiryTermsAccepted = true;
                } else {
                    checkboxTwo.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box);
                    enquiryTermsAccepted = false;
                }
            } else if (view == privacyPolicyLink) {
                // The privacy and booking terms pages come from the web service store and open in
                // the same popup as live chat.
                WebServiceUtils.showLiveChatPopupNoStatus(overlayLayout, this, sessionStore.getString("privacyPolicyTerms", ""));
            } else if (view == bookingTermsLink) {
                WebServiceUtils.showLiveChatPopupNoStatus(overlayLayout, this, sessionStore.getString("bookingTerms", ""));
            } else if (view == refreshCaptchaButton) {
                // Fetches a new captcha when online; the typed text and the stored answer are
                // cleared when the task starts.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    new CaptchaTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);
                }
            } else if (view == favouriteButton) {
                // A logged-in tenant toggles favourited and queues a ListingDetails with flag "X"
                // when adding or "" when removing, then sends the queue. A guest toggles by
                // whether a list is saved under the property id in the guest store.
                ArrayList<String> list = new ArrayList<>();
                String id = propertyId;
                if (!tenantNumber.equals("")) {
                    if (!favourited) {
                        loadLoggedInList(id);
                        savedFavouriteIds.add(id);
                        // favouriteIds is saved under the property id in the FAVLOGGEDIN store.
                        saveStringList(favouriteIds, id);
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favourites_heart_filled);
                        favourited = true;
                        ListingDetails item = new ListingDetails();
                        item.setPropertyId(propertyId);
                        item.setTitle(listingTitle);
                        item.setType(listingType);
                        item.setImage(listingImage);
                        item.setArea(listingArea);
                        item.setPrice(listingPrice);
                        putUnitKeys(item);
                        item.setFavouriteFlag("X");
                        favouriteItems.add(item);
                    } else {
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favrouites_inactive);
                        favourited = false;
                        removeStoredList(list, id);
                        ListingDetails item = new ListingDetails();
                        item.setPropertyId(propertyId);
                        item.setTitle(listingTitle);
                        item.setType(listingType);
                        item.setImage(listingImage);
                        item.setArea(listingArea);
                        item.setPrice(listingPrice);
                        putUnitKeys(item);
                        item.setFavouriteFlag("");
                        favouriteItems.add(item);
                    }
                    // Sends the queued change at once when online; offline, the item stays queued
                    // for the next send.
                    startBackgroundLoad();
                } else {
                    String guestId = propertyId;
                    // A null list means the property is not a guest favourite yet, so this tap
                    // adds it; any stored list means this tap removes it.
                    ArrayList<String> savedList = loadSavedList(guestId);
                    if (savedList == null) {
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favourites_heart_filled);
                        favouriteIds.add(guestId);
                        saveStoredList(favouriteIds, guestId);
                    } else {
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favrouites_inactive);
                        removeStoredList(savedList, guestId);
                    }
                }
            } else if (view == enquiryButton) {
                // Both campaign buttons open dialog 101; actionType tells its list which button
                // and which campaign field to fill.
                if (campaignTitles.size() > 0) {
                    actionType = "enquiry";
                    showDialog(101);
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Data is not available.", false);
                }
            } else if (view == reserveButton) {
                if (campaignTitles.size() > 0) {
                    actionType = "Reserve";
                    showDialog(101);
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Data is not available.", false);
                }
            } else if (view == callButton) {
                try {
                    // Dials the first agent's number; with no agents the index exception is caught
                    // and nothing is dialled.
                    String phoneNumber = agentList.get(0).getPhoneNumber();
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view == offerButton && offerDetails.size() != 0) {
                showOfferDialog(offerDetails);
            }

        } finally {
            ClickTracker.onClickExit();
        }
    }

    /**
     * Both map fragments call this, and each call replaces this.googleMap. With
     * "latitude,longitude" coordinates it limits zooming out to level 8, centres on the point,
     * animates towards level 11 and adds a pin titled with the location; otherwise it centres on a
     * fixed default point with minimum zoom 11.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        if (coordinates != null && !coordinates.equals("") && !coordinates.equals(" ")) {
            String[] latitudeLngitude = coordinates.split(",");
            Double latitude = Double.valueOf(latitudeLngitude[0]);
            Double longitude = Double.valueOf(latitudeLngitude[1]);
            this.googleMap = googleMap;
            googleMap.setMinZoomPreference(8.0f);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
            markerOptions.title(locationName);
            markerOptions.snippet("");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(com.braleria.properties.booking.R.drawable.ic_pin));
            googleMap.addMarker(markerOptions);
        } else {
            this.googleMap = googleMap;
            googleMap.setMinZoomPreference(11.0f);
            LatLng latLng = new LatLng(25.263618, 55.327009);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onSignIn(Boolean signInSucceeded) {
        if (signInSucceeded) {
            validateAndBook();
        }
    }

    @Override
    public void onUploadStateChanged(Boolean documentsUploaded) {
        if (documentsUploaded) {
            docsUploaded = "yes";
            submitPayment();
        }
    }

    @Override
    public void onSignUpComplete(Boolean success) {
        if (success.booleanValue()) {
            validateAndBook();
        }
    }

    /**
     * Rebuilds amenitiesContainer from facilities: one inflated row per entry with its title and
     * icon. Errors inside a row are caught, and the row is still added.
     */
    private void populateFacilities() {
        amenitiesContainer.removeAllViews();

        for (int ii = 0; ii < facilities.size(); ii++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View addView = inflater.inflate(R.layout.listitem_infrastructure_layout, null);
            ImageView imageItem = addView.findViewById(R.id.iv_listitem_Infrastructure_image);
            TextView textview_infrastructure = addView.findViewById(R.id.tv_listitem_Infrastructure_text);
            try {
                textview_infrastructure.setText(facilities.get(ii).getTitle());
                String imageUrl = facilities.get(ii).getIconUrl();
                try {
                    imageLoader.displayImage(imageUrl, imageItem, imageOptions, null);

                }
                catch (Exception ex) {
                    ex.getMessage();
                }
            }
            catch (Exception ex) {
            }
            amenitiesContainer.addView(addView);
        }
    }

	/**
	 * Pager pages for the listing images; each page shows one image and opens the full-screen
	 * slider on tap.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		LayoutInflater inflater;

		/**
		 * Assigns the given list to the outer imageList field, so getCount, every page and the
		 * slider extra read that shared field.
		 */
		ImagePagerAdapter(Context context, ArrayList<BookingImage> imageList) {
			BookingDetails.this.imageList = imageList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages must have a LinearLayout root, because destroyItem and isViewFromObject cast
			// the page object to it.
			container.removeView((LinearLayout) object);
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			// Inflated without attaching so the page can be added to the container explicitly and
			// returned as the page key.
			View itemView = inflater.inflate(R.layout.booking_pager_item_carosal, container, false);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
			if (imageList.size() != 0) {
				for (int i = 0; i <= imageList.size() - 1; i++) {
					// A page with a non-empty URL loads through Universal Image Loader with the
					// rounded displayOptions; an empty URL goes through Picasso with the noimage_2
					// placeholder.
					if (!imageList.get(position).getUrl().equals("")) {
						try {
							String url = imageList.get(position).getUrl();
							imageLoader.displayImage(url, imageView, displayOptions, null);
						} catch (Exception ignore) {
						}

					} else {
						RequestCreator request = Picasso.with(BookingDetails.this).load("2131231394");
						request.placeholder(R.drawable.noimage_2);
						request.fit();
						request.into(imageView);
					}
				}
			} else {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
			}
			container.addView(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ClickTracker.trackStart(view);
					try {
						Intent intent = new Intent(BookingDetails.this, BookingImageSliderView.class);
						// The whole image list goes to the slider as an extra, which needs
						// BookingImage to be serializable.
						intent.putExtra("data", imageList);
						startActivity(intent);
						overridePendingTransition(R.anim.fadeout, R.anim.fadein);

					} finally {
						ClickTracker.trackEnd();
					}
				}
			});

			return itemView;

		}



		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key when both are the same view object, since instantiateItem
			// returns the view itself.
			return view == ((LinearLayout) object);
		}
	}

    /**
     * Creation of BookingDetails activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before the network tasks start, because their onPostExecute methods
        // write into those views. The map fragments are looked up at the end, which still comes
        // before any task's onPostExecute can run on the main thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_details_layout);
        // Runs full screen, hiding the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FontLoader f = new FontLoader(BookingDetails.this);
        f.applyFont(this, "proximanovafonts/proximanova_regular.otf", true);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        // The nested scroll view is the bottom sheet, and the overlay height methods resize this
        // same view.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.nestedScrollView));
        rootLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout_main);

        analytics = FirebaseAnalytics.getInstance(this);
        // The sheet starts hidden; each button shows only the panel it needs.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        sessionStore = PreferenceHelper.getInstance(this, "WEBSERVICEURLPATHPREFERENCES", 0);
        // Adds the state callback that resizes the success panels and sets the overlay alpha on
        // drag or collapse.
        setupBottomSheet();
        // SharedPreference created..
        sessionStore = PreferenceHelper.getInstance(this, "WEBSERVICEURLPATHPREFERENCES", 0);
        // Offer flag, offer start date and both reservation note texts come from the web service
        // store.
        offerDetailsFlag = sessionStore.getString("KeyOfferEnable", "");
        checkInText = sessionStore.getString(
                "KeystrOfferStartDate", "");
        noteEn = sessionStore.getString("ReservationNotes", "");
        noteDefault = sessionStore.getString("reseNotesDefault",
                "");


        // bindViews also sets currentDate, defaultDate and pendingCode, which later requests read.
        bindViews();
        // The Google Pay client is built for the Wallet test environment and is used by
        // requestPayment.
        paymentsClient = Wallet.getPaymentsClient(this, new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST).build());
        // Lists are created fresh for each onCreate, so nothing carries over from a previous
        // instance.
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
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Rounds image corners with a 15 pixel radius in the pager pages that use displayOptions.
        optionsBuilder.displayer(new RoundedBitmapDisplayer(15));
        optionsBuilder.showImageOnLoading(R.drawable.noimage_1);
        optionsBuilder.showImageForEmptyUri(R.drawable.noimage_1);
        optionsBuilder.showImageOnFail(R.drawable.noimage_1);
        // Both option sets show noimage_1 while loading, for an empty URI and on failure, and
        // cache downloaded images on disk.
        optionsBuilder.cacheOnDisc();
        displayOptions = optionsBuilder.build();

        // Initialization of imageOptions
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        imageOptionsBuilder.showImageOnLoading(R.drawable.noimage_1);
        imageOptionsBuilder.showImageForEmptyUri(R.drawable.noimage_1);
        imageOptionsBuilder.showImageOnFail(R.drawable.noimage_1);
        imageOptionsBuilder.cacheOnDisc();
        imageOptions = imageOptionsBuilder.build();

        imageLoader = ImageLoader.getInstance();

        // Initialization of imageLoader
        try {
            // A failed loader setup is ignored, leaving the loader as it was.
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
        builderBuffer.append("6. Minimum length is 5 and max is 25.\n");
        builderBuffer.append("7. Should start with alphabet.");


        topLayout = (LinearLayout) findViewById(R.id.listview_details);
        // Asks the parent not to intercept touches so this inner area can scroll inside the sheet;
        // returning false lets the view still handle the event itself.
        topLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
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

        // Local store of the documents that loadBookings reads before uploading.
        database = new DocumentDatabaseHelper(BookingDetails.this);

        firstMapView = (MapView) findViewById(R.id.mapView_Details);
        // Each MapView gets the saved state here; the activity also forwards resume, pause, low
        // memory and destroy to both.
        firstMapView.onCreate(savedInstanceState);
        firstMapView.setOnClickListener(BookingDetails.this);
        secondMapView = (MapView) findViewById(R.id.mapView_Details_2);
        secondMapView.onCreate(savedInstanceState);
        secondMapView.setOnClickListener(BookingDetails.this);


        // Extras from the listing screen: Sgenr goes to propertyTitle, Swenr to cancelMessage,
        // Intreno to offerCodeTemp, Bukrs to contactName and ZzflUnitNo to contactMobile; these
        // values return in requests and favourite items.
        loginType = getIntent().getStringExtra("login");
        propertyType = getIntent().getStringExtra("key");
        sourceScreen = getIntent().getStringExtra("SCREEN");
        // The category extra is mapped by BookingDataTask: "RES" is sent as Res, "COM" as Com,
        // anything else as an empty type.
        dateFrom = getIntent().getStringExtra("category");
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
        RecyclerView rc_search = (RecyclerView) findViewById(R.id.rc_status_details);

        // selectedID becomes both the property id used by the favourites and originalUnitTag, the
        // id sent for the units list.
        originalUnitTag = getIntent().getStringExtra("selectedID");
        propertyId = originalUnitTag;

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
        // closeIcon is the Google Pay button, so it shares the pay click branch.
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
        campaignList = new ArrayList<CampaignItem>();
        campaignList.clear();
        campaignTitles = new ArrayList<>();
        offerDetails = new ArrayList<>();


		/*
         * *view pager binding with UI elements
		 */
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pagerTwo = (ViewPager) findViewById(R.id.backViewPager);

        checkboxOne = (ImageView) findViewById(R.id.iv_BReserviation_terms_conditions_check_d);
        checkboxOne.setOnClickListener(this);
        checkboxTwo = (ImageView) findViewById(R.id.iv_BReserviation_terms_conditions_check_enq);
        checkboxTwo.setOnClickListener(this);


        // Login store used for the tenant number and document type here and for form prefill
        // later.
        prefs = PreferenceHelper.getInstance(BookingDetails.this,
                "LOGINPREFERENCES", 0);

        tenantNumber = prefs
                .getString("TENANTNUMBER", "");

        documentType = prefs.getString(
                "KEYtype", "");

        this.favouriteButton = (ImageView) findViewById(R.id.iv_bookingDetails_FAV);
        favouriteButton.setOnClickListener(BookingDetails.this);

        // Any non-empty fav_Enabled extra starts the heart filled and favourited true; a missing
        // extra throws in equals, and the empty catch leaves the heart as it is.
        try {
            if (!favEnabled.equals("")) {

                favouriteButton
                        .setBackgroundResource(R.drawable.ic_favourites_heart_filled);
                favourited = true;
            }
        } catch (Exception e) {
        }

        // A guest list stored under the property id also fills the heart, without changing
        // favourited.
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
        // shareTopButton and backButton name the same view, so its clicks match the share branch.
        this.shareTopButton = this.backButton = (ImageView) findViewById(R.id.iv_Booking_Share);

        // shareButton and closeButton name the same view as well, and its clicks also share.
        this.shareButton = this.closeButton = (ImageView) findViewById(R.id.iv_PopDetailsScreenPhase2_Share);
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


        // bookNowButton and nextButton name one view; the reserve branch and a unit's view button
        // both act on it.
        bookNowButton = nextButton = (TextView) findViewById(R.id.tv_Details_Reserve_btn_Popup2);

        // selectUnitButton and previousLink name one view, handled by the select unit branch.
        selectUnitButton = this.previousLink = (TextView) findViewById(R.id.tv_Details_enquiry_btn_Popup2);
        previousLink.setOnClickListener(BookingDetails.this);

        nextButton.setOnClickListener(BookingDetails.this);

        // The units link opens the units sheet and fetches a new captcha.
        this.backLink = (TextView) findViewById(R.id.tv_selectUnit);


        backLink.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));


        backLink.setOnClickListener(BookingDetails.this);
        // bookNowLink and nextLink name one view, handled by the reserve branch; each unit
        // checkbox enables or greys it.
        bookNowLink = nextLink = (TextView) findViewById(R.id.tv_Reserve_btn_Popup);
        nextLink.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        // selectUnitLink and prevLink name one view, handled by the select unit branch.
        selectUnitLink = prevLink = (TextView) findViewById(R.id.tv_Enquiry_btn_Popup);

        prevLink.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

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
        // The enquiry submit button; its text switches between "Submit" and "Return Home", which
        // decides its click branch.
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

        // Opens the account home from the success panel.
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

        // Both terms texts open the live chat path popup rather than a terms page.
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
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        /**
         * Checking for network connection
         */
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new BookingDataTask().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    BookingDetails.this);
            builder.setCancelable(false);
            builder.setMessage("NetworkConnection not available.");
            builder.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // OK finishes the activity and also calls onBackPressed.
                            BookingDetails.this.finish();
                            BookingDetails.this.onBackPressed();
                        }
                    });
            builder.show();

        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            new RentalUnitsTask().execute();


        }

        rootLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout_main);

        // live chat settings from shared preferences
        sharedPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        sharedPrefs.getString("LiveChatStatus", "");

        sharedPrefs.getString("LiveChatMsg", "");
        shareText = sharedPrefs.getString("LiveChatPath", "");

        if (googleMap == null) {
            // Both map fragments are found here; populateDetails later asks each for its map.
            mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Booking_map));
            mapFragment2 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Booking_map2));
        }
        Log.e("OfferCode", offerCode);
    }

    /**
     * Builds today's date strings from the device calendar and binds the reservation form.
     * Calendar months start at 0, so 1 is added, and single digits get a leading zero: month index
     * 2 and day 5 give "03" and "05".
     */
    public void bindViews() {
        final Calendar c = Calendar.getInstance();
        final int Year = c.get(Calendar.YEAR);
        final int Month = c.get(Calendar.MONTH);
        final String Day = String.valueOf(c.get(Calendar.DAY_OF_MONTH)
                + "").trim();
        String Month1 = String.valueOf(Month + 1).trim();
        if (Month1.length() == 1) {
            final StringBuilder stringBuilder2 = new StringBuilder("0");
            stringBuilder2.append(Month1);
            Month1 = stringBuilder2.toString();
        }
        final String Day1;
        if (Day.length() == 1) {
            final StringBuilder stringBuilder3 = new StringBuilder("0");
            stringBuilder3.append(Day);
            Day1 = stringBuilder3.toString();
        }
        else {
            Day1 = Day;
        }
        final StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append(Year);
        stringBuilder4.append("-");
        stringBuilder4.append(Month1);
        stringBuilder4.append("-");
        stringBuilder4.append(Day1);
        // currentDate joins the parts with dashes and defaultDate joins them without separators,
        // from the same year, month and day.
        currentDate = stringBuilder4.toString();
        final StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append(Year);
        stringBuilder5.append(Month1);
        stringBuilder5.append(Day1);
        defaultDate = stringBuilder5.toString();
        ArrayList<String> selection = new ArrayList<>();
        // The reservation terms tick, read by the pay checks through termsAccepted.
        termsCheckImage = findViewById(R.id.iv_BReserviation_terms_conditions_check);
        termsCheckImage.setOnClickListener(this);
        privacyPolicyLink = findViewById(R.id.tv_BReserviation_terms_and_condition_txt);
        bookingTermsLink = findViewById(R.id.tv_BReserviation_terms_and_condition_txt2);
        bookingTermsLink.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_Bookingreserve_Title);
        nameField = (EditText) findViewById(R.id.et_name_resv);
        reservationDetailsText = (TextView) findViewById(R.id.tv_reservedetails);
        editEmail = (EditText) findViewById(R.id.et_email_txt_resv);
        editMobile = (EditText) findViewById(R.id.et_mobilenum_txt_resv);
        editEmirateId = (EditText) findViewById(R.id.et_EidNumber_txt_resv);
        editPassport = (EditText) findViewById(R.id.et_passport_txt_resv);
        buildingNumberField = (EditText) findViewById(R.id.et_BuildingNumber_txt_resv);
        bookingFeesText = (TextView) findViewById(R.id.tv_bookingFees_resv);
        textLocation = (TextView) findViewById(R.id.tv_unitNumber_resv);
        propertyUnitNumberText = (TextView) findViewById(R.id.tv_unitNumber_proprty);
        textTenantName = (TextView) findViewById(R.id.tv_unitNumber_location);
        // payNowButton and reserveButtonText name one view, the reservation form's pay button.
        payNowButton = reserveButtonText = (TextView) findViewById(R.id.tv_buttonReserave);
        reserveButtonText.setOnClickListener(this);
        titleText.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        reserveButtonText.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        // pendingCode starts as the device id; RentalUnitsTask may replace it with a unit's value.
        pendingCode = WebServiceUtils.getDeviceId(this);
    }

    /**
     * Sets up the Universal Image Loader singleton with memory caching, power-of-two downsampling
     * and 1000 ms connect and read timeouts.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory();
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions options = optionsBuilder.build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        config.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration configuration = config.build();

        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Stores the list as Gson JSON under key in the FAVLOGGEDIN store, e.g. a list holding "12" is
     * stored as the text ["12"].
     */
    public void saveStringList(ArrayList<String> list, String key) {
        loggedInPrefs = PreferenceHelper.open(BookingDetails.this,
                favLoggedInKey, Context.MODE_PRIVATE);
        prefsEditor = loggedInPrefs.edit();
        String jsonModel = new Gson().toJson(list);
        prefsEditor.putString(key, jsonModel);
        prefsEditor.apply();
    }

    /**
     * Shows only the units list inside the sheet and expands it (3 is STATE_EXPANDED). More than
     * four units use the full root height, one to four use three quarters, and with none the
     * current height stays.
     */
    public void showUnitsSheet() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (bookingItems.size() != 0) {
            if (bookingItems.size() > 4) {
                setOverlayHeightFull();
            }
            else {
                setOverlayHeightTwoThirds();
            }
        }

        contentLayout.setVisibility(View.VISIBLE);
        bookingSheet.setVisibility(View.VISIBLE);
        detailsSection.setVisibility(View.GONE);
        layoutDocuments.setVisibility(View.GONE);
        contactSection.setVisibility(View.GONE);
        feesLayout.setVisibility(View.GONE);
        offersPanel.setVisibility(View.GONE);
        conditionsLayout.setVisibility(View.GONE);
        footerPanel.setVisibility(View.GONE);
        reviewPanel.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        rentLayout.setVisibility(View.GONE);
        detailsPanel.setVisibility(View.GONE);
        filterSection.setVisibility(View.GONE);
        galleryPanel.setVisibility(View.GONE);
        reviewPanel.setVisibility(View.GONE);
        bottomSheet.setState(3);
    }

    /**
     * Sends the favourite queue only when online; offline nothing is sent and the queue is kept.
     */
    public void startBackgroundLoad() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = cm.getActiveNetworkInfo();
        if (network_info != null && network_info.isConnected()) {
            new FavouriteSaveTask().execute();
        }
    }

    /**
     * Reads the JSON list stored under keyName in the FAVLOGGEDIN store; Gson returns null when
     * nothing is stored under that key.
     */
    public ArrayList<String> loadLoggedInList(String keyName) {
        ArrayList<String> retData = null;
        loggedInPrefs = PreferenceHelper.getPreferences(this, favLoggedInKey, MODE_PRIVATE);
        Gson gson = new Gson();
        String json = loggedInPrefs.getString(keyName, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        retData = gson.fromJson(json, type);
        return retData;
    }

    /**
     * Same read from the guest store; a null result means the property is not a guest favourite,
     * which the heart logic relies on.
     */
    public ArrayList<String> loadSavedList(String keyName) {
        ArrayList<String> retData = null;
        prefStore = PreferenceHelper.getPreferences(this, prefsFileName, MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefStore.getString(keyName, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        retData = gson.fromJson(json, type);
        return retData;
    }

    /**
     * The numbers are BottomSheetBehavior states: 1 dragging, 2 settling, 3 expanded, 4 collapsed
     * and 5 hidden. Collapsed and hidden set the overlay alpha to 0.90.
     */
    public void setupBottomSheet()
    {
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {

            @Override
            public void onSlide(View view, float slideOffset) {
            }

            @Override
            public void onStateChanged(View view, int newState) {
                String stateName = "";
                switch(newState) {
                    case 1:
                        stateName = "DRAGGING";
                        break;
                    case 2:
                        stateName = "SETTLING";
                        break;
                    case 3:
                        stateName = "EXPANDED";
                        break;
                    case 4:
                        overlayLayout.setAlpha(0.90f);
                        stateName = "COLLAPSED";
                       break;
                    case 5:
                        overlayLayout.setAlpha(0.90f);
                        stateName = "HIDDEN";
                        break;
                }
                // On a drag or a collapse, a visible enquiry success panel resizes compact and a
                // visible reservation success panel to three quarters, then the sheet collapses;
                // other panels and other states return early.
                if (stateName.equals("DRAGGING"))
                {
                    // A drag clears detailsExpanded, so the next toggle tap fills the sheet again.
                    detailsExpanded = false;
                    if (areaLayout.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightCompact();
                    }
                    else if (galleryPanel.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightTwoThirds();
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    if (!stateName.equals("COLLAPSED"))
                    {
                        return;
                    }
                    if (areaLayout.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightCompact();
                    }
                    else if (galleryPanel.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightTwoThirds();
                    }
                    else
                    {
                        return;
                    }
                }
                collapseBottomSheet();
            }
        });
    }

    /**
     * Starts the unit validation when online; offline the call does nothing and shows nothing.
     */
    public void submitPayment() {

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new ValidateReservedUnitTask().execute();
        }
    }

    /**
     * Needs exactly one marked unit. A free unit marked "Yes" goes on to ReserveBookingTask when
     * online, a reserved unit marked "R" is refused, two or more marks are refused, and no mark
     * asks for a selection.
     */
    public void validateAndBook() {
        if (unitSelections.contains("Yes")) {
            int selectionCheck = 0;
            // Counting uses String.contains and keeps the last marked index in selectedUnitIndex,
            // the unit every later step books.
            for(int ii=0; ii<unitSelections.size(); ii++){
                if(unitSelections.get(ii).contains("Yes") || unitSelections.get(ii).contains("R")){
                    selectionCheck = selectionCheck + 1;
            selectedUnitIndex = ii;
                }
            }
            if(selectionCheck>=2){
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@multiple units not allowed for booking.", false);
            } else {

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                    new ReserveBookingTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@NetworkConnection not available.", false);
                }
            }
        } else if (unitSelections.contains("R")) {
            int selectionCheck = 0;
            for(int ii=0; ii<unitSelections.size(); ii++){
                if(unitSelections.get(ii).contains("Yes") || unitSelections.get(ii).contains("R")){
                    selectionCheck = selectionCheck + 1;
            selectedUnitIndex = ii;
                }
            }
            if(selectionCheck>=2){
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@multiple units not allowed for booking.", false);
            } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@This unit is already reserved!", false);
            }
        } else {
            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@Please select unit.", false);
        }
    }

    /**
     * Deletes fileName as a key from the guest store; loadSavedList then returns null for it,
     * which shows the heart as off.
     */
    public void removeStoredList(ArrayList<String> locationList, String fileName) {
        this.prefStore = PreferenceHelper.open(this, this.prefsFileName, 0);
        this.prefEditor = this.prefStore.edit();
        this.prefEditor.remove(fileName);
        this.prefEditor.apply();
    }

    /**
     * Disables the Google Pay button until onActivityResult re-enables it, builds the request JSON
     * from amount as whole units and starts loadPaymentData with request code 991. For example
     * 1500.75 is sent as 1500, and zero or negative as 0.
     */
    public void requestPayment(View view) {
        this.closeIcon.setClickable(false);
        double d = this.amount;
        Optional<JSONObject> paymentDataRequestJson = PaymentRequestBuilder.getPaymentDataRequest(d > 0.0d ? (long) d : 0L);
        // On API 24 and later an empty Optional ends the request here.
        if (Build.VERSION.SDK_INT >= 24 && !paymentDataRequestJson.isPresent()) {
            return;
        }
        PaymentDataRequest request = null;
        if (Build.VERSION.SDK_INT >= 24) {
            request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());
        }
        if (request != null) {
            // AutoResolveHelper delivers the outcome to onActivityResult with request code 991.
            AutoResolveHelper.resolveTask(this.paymentsClient.loadPaymentData(request), this, 991);
        }
    }

    /**
     * Stores the list as Gson JSON under fileName in the guest store, making the property a guest
     * favourite.
     */
    public void saveStoredList(ArrayList<String> locationList, String fileName) {
        this.prefStore = PreferenceHelper.open(this, this.prefsFileName, 0);
        this.prefEditor = this.prefStore.edit();
        String json = new Gson().toJson(locationList);
        this.prefEditor.putString(fileName, json);
        this.prefEditor.apply();
    }

    /**
     * Sets the overlay alpha to 0.5 and sizes the sheet to the full root layout. The root must
     * already be laid out, because its width and height are 0 before layout.
     */
    public void setOverlayHeightFull() {
        this.overlayLayout.setAlpha(0.5f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.nestedScrollView.getLayoutParams();
        layoutParams.height = this.rootLayout.getHeight();
        layoutParams.width = this.rootLayout.getWidth();
        this.nestedScrollView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the reservation note before documents are uploaded: noteDefault when note is null or
     * empty, otherwise noteEn. Continue hides the sheet (5 is STATE_HIDDEN) and opens
     * DocumentUploadSheet; Cancel only closes the dialog.
     */
    public void showReserveNoteDialog() {
        final Dialog notesDialog = new Dialog(this);
        notesDialog.setContentView(R.layout.rese_note_dialog_layout);
        notesDialog.setCancelable(false);
        Window window = notesDialog.getWindow();
        notesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Full width and content height, in that order.
        window.setLayout(-1, -2);
        TextView tvNote = notesDialog.findViewById(R.id.tv_reseNOteText);
        TextView btnContinue = notesDialog.findViewById(R.id.btn_continue_dialog);
        TextView btnCancel = notesDialog.findViewById(R.id.btn_cancel_dialog);
        if (this.note == null || this.note.equals("")) {
            tvNote.setText(this.noteDefault);
        } else {
            tvNote.setText(this.noteEn);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    notesDialog.dismiss();
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    notesDialog.dismiss();
                    bottomSheet.setState(5);
                    documentUpload = new DocumentUploadSheet(BookingDetails.this, prefs.getString("TENANTNUMBER", ""), companyCode, documentType);
                    documentUpload.show(BookingDetails.this.getSupportFragmentManager(), "Upload_Documents");
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        notesDialog.show();
    }

    /**
     * Sends the enquiry form as one SOAP call and shows the thank-you panel when the reply carries
     * a LEAD value.
     */
    private class EnquiryTask extends AsyncTask<Void, Void, Object> {
        NodeList errorNodes;

        @Override
        protected void onPreExecute() {
            // dialogTag is reset so an earlier task's reply cannot pass the checks in
            // onPostExecute.
            dialogTag = "";
            // Showing progress dialog
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            loadingDialog = builder.a();
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String headerFields = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                String bodyFields = "<Set_EnquiryCreatePartnerAndReserveRentalUnit xmlns=\"http://tempuri.org/\">";
                // Each value goes through escapeXmlText. sLastName is sent empty and sAppointment
                // is fixed to X.
                bodyFields += "<sFirstName>" + escapeXmlText(fullName) + "</sFirstName>" +
                        "<sLastName></sLastName>" +
                        "<sEmail>" + escapeXmlText(email) + "</sEmail>" +
                        "<sMobile>" + escapeXmlText(mobile) + "</sMobile>" +
                        "<sEIDPassport>" + escapeXmlText(emiratesId) + "</sEIDPassport>" +
                        "<sPassport>" + escapeXmlText(passportNumber) + "</sPassport>" +
                        "<sBldgNo>" + escapeXmlText(unitNumber) + "</sBldgNo>" +
                        "<sLocation>" + escapeXmlText(unitFloor) + "</sLocation>" +
                        "<sFlatUnit>" + escapeXmlText(unitLocation) + "</sFlatUnit>" +
                        "<sReserveAmt>" + escapeXmlText(unitArea) + "</sReserveAmt>" +
                        "<sComapanyCode>" + escapeXmlText(paymentStatus) + "</sComapanyCode>" +
                        "<sAppointment>X</sAppointment>" +
                        "<sCampaignID>" + escapeXmlText(enquiryCampaignId) + "</sCampaignID>";
                // Date of birth, ID expiry, nationality and Emirates ID come from the login store,
                // not from the form.
                bodyFields += "<sDOB>" + escapeXmlText(prefs.getString("strDOB", "")) + "</sDOB>" +
                        "<sExpiryDate>" + escapeXmlText(prefs.getString("strEIDExpiryDate", "")) + "</sExpiryDate>" +
                        "<sNationality>" + escapeXmlText(prefs.getString("strNationality", "")) + "</sNationality>" +
                        "<sEID>" + escapeXmlText(prefs.getString("emirateID", "")) + "</sEID>";
                bodyFields += "</Set_EnquiryCreatePartnerAndReserveRentalUnit>";

                dialogTag = WebServiceUtils.invokeSoapService(headerFields, bodyFields, BookingDetails.this);

                XmlParser parser = new XmlParser();
                String response = dialogTag.toString();
                Document doc = parser.parseXml(response);

                // Get all <Reservation> elements in the XML document
                NodeList getRentalUnitsList = doc.getElementsByTagName("Set_ReserveRentalUnitResponse");
                // With several Reservation nodes, the last node's partner, lead and reservation
                // number stay.
                NodeList recordElements = doc.getElementsByTagName("Reservation");
                // Loop through each <Reservation> element and extract data

                if (recordElements.getLength() > 0) {
                    for (int i = 0; i < recordElements.getLength(); i++) {
                        Element unitListElement = (Element) recordElements.item(i);

                        partnerId2 = parser.getChildText(unitListElement, "PARTNER");
                        leadId = parser.getChildText(unitListElement, "LEAD");
                        reservationNo = parser.getChildText(unitListElement, "RESERV_NO");
                    }
                }
                /////  error handling //////////////

                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element errorElement = (Element) errorNodes.item(i);
                        parser.getChildText(errorElement, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                // Any exception, including a parse failure, empties dialogTag, so onPostExecute
                // shows the connection message.
                dialogTag = "";
            }

            return dialogTag;
        }

        @Override
        protected void onPostExecute(Object result) {
            loadingDialog.cancel();

            // Success needs a non-empty reply and a non-empty lead id; either missing shows the
            // same connection message.
            if (dialogTag.toString().length() != 0) {
                if (!leadId.equals("")) {
                    setOverlayHeightWithFooter();

                    // The submit button turns into "Return Home", so its next tap leaves this
                    // screen.
                    ownerText.setText("Return Home");
                    filterSection.setVisibility(View.VISIBLE);
                    detailsSection.setVisibility(View.GONE);
                    detailsPanel.setVisibility(View.GONE);
                    bookingSheet.setVisibility(View.GONE);
                    filterSection.setVisibility(View.GONE);
                    areaLayout.setVisibility(View.VISIBLE);
                    contactSection.setVisibility(View.GONE);
                    rentLayout.setVisibility(View.GONE);
                    galleryPanel.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    feesLayout.setVisibility(View.GONE);
                    offersPanel.setVisibility(View.GONE);
                    conditionsLayout.setVisibility(View.GONE);
                    footerPanel.setVisibility(View.GONE);
                    reviewPanel.setVisibility(View.GONE);
                    // The sheet expands on the enquiry success panel with the thank-you text and
                    // the lead id as the reference.
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    enquiryMessageText.setText("Thanks for your enquiry about the property." + "\n" +
                            "A member of the Brightstone Realty team will contact you soon.");
                    referenceText.setText(leadId);
                } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Unable to connect the server.Please try again after some time.", false);
                }

            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }

    }

    /**
     * Loads the units of the property for the units sheet. Each rentalUnits node becomes one
     * ListingDetails in bookingItems with a "No" marker added to unitSelections, keeping both
     * lists in step.
     */
    public class RentalUnitsTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // bookingItems is emptied before the dialog shows, so a new load starts from an empty
            // units list.
            bookingItems.clear();
            // Showing progress dialog
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            cancelDialog = builder.a();
            cancelDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String headerFields = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                String bodyFields = "<GetMS_PropertyBookingRentalUnitsList xmlns=\"http://tempuri.org/\">";
                // The property type comes from the key extra and the property id from selectedID;
                // both values go through escapeXmlText.
                bodyFields +=
                        "<sPrType>" + escapeXmlText(propertyType) + "</sPrType>" +
                                "<sPropId>" + escapeXmlText(originalUnitTag) + "</sPropId>";
                bodyFields += "</GetMS_PropertyBookingRentalUnitsList>";
                dialogTag = WebServiceUtils.invokeSoapService(headerFields, bodyFields, BookingDetails.this);
                // A reply of exactly "251" is not parsed, and onPostExecute then skips the units
                // list.
                if (!(dialogTag.toString().equals("251"))) {
                    XmlParser parser = new XmlParser();
                    String response = dialogTag.toString();
                    Document doc = parser.parseXml(response);
                    NodeList getSecondAgentResult = doc.getElementsByTagName("GetMS_PropertyBookingRentalUnitsListResult");
                    NodeList rentalUnit = doc.getElementsByTagName("rentalUnits");
                    // Loop through each <rentalUnits> element and extract data
                    for (int i = 0; i < rentalUnit.getLength(); i++) {
                        ListingDetails listingDetails = new ListingDetails();
                        Element unitListElement = (Element) rentalUnit.item(i);

                        listingDetails.setId(parser.getChildText(unitListElement, "ID"));
                        listingDetails.setRoType(parser.getChildText(unitListElement, "RoType"));
                        listingDetails.setBukrs(parser.getChildText(unitListElement, "Bukrs"));
                        listingDetails.setSwenr(parser.getChildText(unitListElement, "Swenr"));
                        listingDetails.setSgenr(parser.getChildText(unitListElement, "Sgenr"));
                        listingDetails.setXwetext(parser.getChildText(unitListElement, "Xwetext"));
                        listingDetails.setZzflUnitNo(parser.getChildText(unitListElement, "ZzflUnitNo"));
                        listingDetails.setZzunitType(parser.getChildText(unitListElement, "ZzunitType"));
                        listingDetails.setUnitDesc(parser.getChildText(unitListElement, "UnitDesc"));
                        listingDetails.setNoRooms(parser.getChildText(unitListElement, "NoRooms"));
                        listingDetails.setUnitprice(parser.getChildText(unitListElement, "Unitprice"));
                        listingDetails.setGrpNamEn(parser.getChildText(unitListElement, "GrpNamEn"));
                        listingDetails.setGrpNamAr(parser.getChildText(unitListElement, "GrpNamAR"));
                        listingDetails.setGrpSgenr(parser.getChildText(unitListElement, "GrpSgenr"));
                        listingDetails.setMeasvalue(parser.getChildText(unitListElement, "Measvalue"));
                        listingDetails.setLeaseCommissionAmt(parser.getChildText(unitListElement, "LeaseCommissionAmt"));
                        listingDetails.setIntreno(parser.getChildText(unitListElement, "Intreno"));
                        listingDetails.setObjnr(parser.getChildText(unitListElement, "Objnr"));
                        listingDetails.setXgetxt(parser.getChildText(unitListElement, "Xgetxt"));
                        listingDetails.setSmenr(parser.getChildText(unitListElement, "Smenr"));
                        listingDetails.setZzgisInfo(parser.getChildText(unitListElement, "ZzgisInfo"));
                        listingDetails.setXmetxt(parser.getChildText(unitListElement, "Xmetxt"));
                        listingDetails.setZzcurrUsage(parser.getChildText(unitListElement, "ZzcurrUsage"));
                        listingDetails.setZzcurrUsageEn(parser.getChildText(unitListElement, "ZzcurrUsageEn"));
                        listingDetails.setZzcurrUsageAr(parser.getChildText(unitListElement, "ZzcurrUsageAr"));
                        listingDetails.setUnitDescAr(parser.getChildText(unitListElement, "UnitDescAr"));
                        listingDetails.setZzassoFlatNo(parser.getChildText(unitListElement, "ZzassoFlatNo"));
                        listingDetails.setZzblockNam(parser.getChildText(unitListElement, "ZzblockNam"));
                        listingDetails.setMeasunit(parser.getChildText(unitListElement, "Measunit"));
                        listingDetails.setTplnr(parser.getChildText(unitListElement, "Tplnr"));
                        listingDetails.setStat(parser.getChildText(unitListElement, "Stat"));
                        listingDetails.setEsrvStat(parser.getChildText(unitListElement, "EsrvStat"));
                        listingDetails.setEsrvStatAr(parser.getChildText(unitListElement, "EsrvStatAr"));
                        listingDetails.setGrpGisInfo(parser.getChildText(unitListElement, "GrpGisInfo"));
                        listingDetails.setInvalid(parser.getChildText(unitListElement, "Invalid"));
                        listingDetails.setOfferEn(parser.getChildText(unitListElement, "OfferEn"));
                        listingDetails.setCreatedDate(parser.getChildText(unitListElement, "CreatedDate"));
                        listingDetails.setBlock(parser.getChildText(unitListElement, "Block"));
                        listingDetails.setBlockedTime(parser.getChildText(unitListElement, "BlockedTime"));
                        listingDetails.setHotDeal(parser.getChildText(unitListElement, "HotDeal"));
                        listingDetails.setZbookStatus(parser.getChildText(unitListElement, "ZbookStatus"));
                        listingDetails.setBookingFee(parser.getChildText(unitListElement, "BookingFee"));
                        listingDetails.setReserve(parser.getChildText(unitListElement, "Reserve"));

                        bookingItems.add(listingDetails);
                        unitSelections.add("No");
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            cancelDialog.cancel();
            try {
                if (!(dialogTag.toString().equals("251"))) {

                    if (!dialogTag.toString().equals("")) {
                        if (bookingItems.size() != 0) {
                            // Every unit writes the same fields, so the last unit's values stay in
                            // unitKey, unitPrice and the rest.
                            for (int i = 0; i < bookingItems.size(); i++) {
                                unitKey = bookingItems.get(i).getUnitKey();
                                bookingNumber = bookingItems.get(i).getBookingNumber();

                                pendingCode = bookingItems.get(i).getPendingCode();

                                unitGroup = bookingItems.get(i).getUnitGroup();
                                unitType = bookingItems.get(i).getUnitType();
                                captchaIdCode = bookingItems.get(i).getCaptchaIdCode();
                                referenceNumber = bookingItems.get(i).getReferenceNumber();

                                unitPrice = bookingItems.get(i).getUnitPrice();
                                unitSize = bookingItems.get(i).getUnitSize();
                                buildingNo2 = bookingItems.get(i).getBuildingNo();
                                selectedDate = bookingItems.get(i).getSelectedDate();

                            }

                            // Units are drawn only when at least one came back; an empty list
                            // leaves the sheet as it was.
                            populateUnits();
                        }


                    } else {
                        // An empty reply, from a failed call, shows the retry message.
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@Error occured Please try again.", false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	// Loads the unit info, images, amenities, infrastructure, features, campaigns and agents of the selected unit.
	public class BookingDataTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Message from any Table1 node; when non-empty the server text is shown instead of filling
		 * the screen.
		 */
		String tableMessage = "";
		NodeList unitInfoNodes;
		NodeList imageListNodes;
		NodeList amenityNodes;
		NodeList infrastructureNodes;
		NodeList featureNodes;
		NodeList campaignNodes;
		NodeList agentNodes;

		@Override
		public void onPreExecute() {
			IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.plzWait));
			builder.b(false);
			builder.f(80);
			progressDialog = builder.a();
			progressDialog.show();
		}

		@Override
		public Object doInBackground(Void... arg0) {
			try {

				// RES is sent as Res and COM as Com; any other category sends an empty sPrType.
				String dateFrom = "";
				if (BookingDetails.this.dateFrom.equals("RES"))
					dateFrom = "Res";
				else if (BookingDetails.this.dateFrom.equals("COM"))
					dateFrom = "Com";

				String enTag = "<Username></Username><Password></Password><PartnerID></PartnerID>";
				String enValue = "";
				String enBodyTag = "<GetMS_PrSearchUnitInfo xmlns=\"http://tempuri.org/\">" + "<sPrType>" +
						dateFrom + "</sPrType>" + "<Sgenr>" + propertyTitle + "</Sgenr>" + "<Swenr>"
						+ cancelMessage+ "</Swenr>" + "<ZzunitType>" + unitType + "</ZzunitType>"
						+ "</GetMS_PrSearchUnitInfo>";

				dialogTag = WebServiceUtils.invokeSoapService(enTag + enValue, enBodyTag, BookingDetails.this);
				XmlParser xmlParser = new XmlParser();
				Document xmlDocument = xmlParser.parseXml(dialogTag.toString());

				unitInfoNodes = xmlDocument.getElementsByTagName("UnitInfo");
				imageListNodes = xmlDocument.getElementsByTagName("ImageList");
				amenityNodes = xmlDocument.getElementsByTagName("Amenities");
				infrastructureNodes = xmlDocument.getElementsByTagName("Infrastructure");
				featureNodes = xmlDocument.getElementsByTagName("Features");
				campaignNodes = xmlDocument.getElementsByTagName("Campaign");
				agentNodes = xmlDocument.getElementsByTagName("AgentInfo");

				// The display lists are emptied before the reply fills them, so a reload does not
				// duplicate rows.
				unitList.clear();
				imageList.clear();
				amenityList.clear();
				amenities.clear();
				facilities.clear();
				campaignList.clear();
				campaignTitles.clear();

				for (int i = 0; i < unitInfoNodes.getLength(); i++) {
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) unitInfoNodes.item(i);
					listingDetails.setId(xmlParser.getChildText(element, "Id"));
					listingDetails.setIntreno(xmlParser.getChildText(element, "Intreno"));
					listingDetails.setXwetext(xmlParser.getChildText(element, "Xwetext"));
					listingDetails.setZRomInd(xmlParser.getChildText(element, "ZRomInd"));
					listingDetails.setZzcurrUsageEn(xmlParser.getChildText(element, "ZzcurrUsageEn"));
					listingDetails.setZzunitType(xmlParser.getChildText(element, "ZzunitType"));
					listingDetails.setUnitDesc(xmlParser.getChildText(element, "UnitDesc"));
					listingDetails.setNoRooms(xmlParser.getChildText(element, "NoRooms"));
					listingDetails.setUnitprice(xmlParser.getChildText(element, "Unitprice"));
					listingDetails.setMeasvalue(xmlParser.getChildText(element, "Measvalue"));
					listingDetails.setEsrvStat(xmlParser.getChildText(element, "EsrvStat"));
					listingDetails.setGrpSgenr(xmlParser.getChildText(element, "GrpSgenr"));
					listingDetails.setGrpNamEn(xmlParser.getChildText(element, "GrpNamEn"));
					listingDetails.setGrpGisInfo(xmlParser.getChildText(element, "GrpGisInfo"));
					listingDetails.setEnglishText(xmlParser.getChildText(element, "EnglishText"));
					listingDetails.setOfferEn(xmlParser.getChildText(element, "OfferEn"));
					listingDetails.setMinMeasvalue(xmlParser.getChildText(element, "MinMeasvalue"));
					listingDetails.setMaxMeasvalue(xmlParser.getChildText(element, "MaxMeasvalue"));
					listingDetails.setMinUnitprice(xmlParser.getChildText(element, "MinUnitprice"));
					listingDetails.setMaxUnitprice(xmlParser.getChildText(element, "MaxUnitprice"));
					listingDetails.setZzflUnitNo(xmlParser.getChildText(element, "ZzflUnitNo"));
					listingDetails.setSgenr(xmlParser.getChildText(element, "Sgenr"));
					listingDetails.setZbookStatus(xmlParser.getChildText(element, "ZbookStatus"));
					listingDetails.setZofferColour(xmlParser.getChildText(element, "ZofferColour"));
					listingDetails.setZofferCode(xmlParser.getChildText(element, "ZofferCode"));

					// Each UnitInfo node adds one BookingImage per ImageList node to the shared
					// imageList and points its images at that list; with one unit and three images
					// the list holds three entries.
					for(int j=0;j <imageListNodes.getLength();j++){
						BookingImage bookingImage = new BookingImage();
						Element element2 = (Element) imageListNodes.item(j);
						bookingImage.setId(xmlParser.getChildText(element2, "Id"));
						bookingImage.setIntreno(xmlParser.getChildText(element2, "Intreno"));
						bookingImage.setDoctype(xmlParser.getChildText(element2, "Doctype"));
						bookingImage.setComponent(xmlParser.getChildText(element2, "Component"));
						bookingImage.setUrl(xmlParser.getChildText(element2, "Url"));

						imageList.add(bookingImage);
					}
					listingDetails.setImages(imageList);
					unitList.add(listingDetails);
					itemList.add(listingDetails);
				}

				for(int i=0;i <amenityNodes.getLength();i++){
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) amenityNodes.item(i);
					listingDetails.setFixtureCode(xmlParser.getChildText(element, "FixtureCode"));
					listingDetails.setFixtureDesc(xmlParser.getChildText(element, "FixtureDesc"));
					listingDetails.setFixtureImgTyp(xmlParser.getChildText(element, "FixtureImgTyp"));
					listingDetails.setUrl(xmlParser.getChildText(element, "Url"));
					listingDetails.setType(xmlParser.getChildText(element, "Type"));

					amenityList.add(listingDetails);

				}

				// Infrastructure nodes feed amenities, which populateAmenities lays out.
				for(int i=0;i <infrastructureNodes.getLength();i++){
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) infrastructureNodes.item(i);
					listingDetails.setFixtureCode(xmlParser.getChildText(element, "FixtureCode"));
					listingDetails.setFixtureDesc(xmlParser.getChildText(element, "FixtureDesc"));
					listingDetails.setFixtureImgTyp(xmlParser.getChildText(element, "FixtureImgTyp"));
					listingDetails.setUrl(xmlParser.getChildText(element, "Url"));
					listingDetails.setType(xmlParser.getChildText(element, "Type"));

					amenities.add(listingDetails);
				}

				// Features nodes feed facilities, which populateFacilities lays out.
				for(int i=0;i <featureNodes.getLength();i++){
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) featureNodes.item(i);
					listingDetails.setFixtureCode(xmlParser.getChildText(element, "FixtureCode"));
					listingDetails.setFixtureDesc(xmlParser.getChildText(element, "FixtureDesc"));
					listingDetails.setFixtureImgTyp(xmlParser.getChildText(element, "FixtureImgTyp"));
					listingDetails.setUrl(xmlParser.getChildText(element, "Url"));
					listingDetails.setType(xmlParser.getChildText(element, "Type"));

					facilities.add(listingDetails);
				}

				// Each campaign adds its item and its description in the same order, keeping both
				// lists aligned.
				for(int i=0;i <campaignNodes.getLength();i++){
					CampaignItem campaignItem = new CampaignItem();
					Element element = (Element) campaignNodes.item(i);
					campaignItem.setOrder(xmlParser.getChildText(element, "Order"));
					campaignItem.setCampaignId(xmlParser.getChildText(element, "CampaignID"));
					campaignItem.setCampaignDescription(xmlParser.getChildText(element, "CampaignDescription"));
					campaignItem.setCampaignDescriptionAr(xmlParser.getChildText(element, "CampaignDescriptionAr"));

					campaignList.add(campaignItem);
					campaignTitles.add(xmlParser.getChildText(element, "CampaignDescription"));

				}

				for(int i=0;i <agentNodes.getLength();i++){
					Credentials credentials = new Credentials();
					Element element = (Element) agentNodes.item(i);
					credentials.setId(xmlParser.getChildText(element, "Id"));
					credentials.setSwenr(xmlParser.getChildText(element, "Swenr"));
					credentials.setEmpResp(xmlParser.getChildText(element, "EmpResp"));
					credentials.setSgenr(xmlParser.getChildText(element, "Sgenr"));
					credentials.setName(xmlParser.getChildText(element, "Name"));
					credentials.setToken(xmlParser.getChildText(element, "Mobile"));
					credentials.setUserId(xmlParser.getChildText(element, "Link1"));
					credentials.setLink2(xmlParser.getChildText(element, "Link2"));
					agentList.add(credentials);

				}

				// A Table1 message means the server refused; onPostExecute shows it instead of the
				// details.
				NodeList nodeList = xmlDocument.getElementsByTagName("Table1");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					tableMessage = xmlParser.getChildText(element, "Message");
				}

			} catch (Exception e) {
				// A failed call or parse empties dialogTag, and onPostExecute then does nothing
				// more than close the dialog.
				dialogTag = "";
			}
			return dialogTag;
		}

		@Override
		public void onPostExecute(Object result) {
			progressDialog.cancel();
			// With a non-empty reply and no server message, the view_item event is logged with the
			// first unit's price and the screen is filled. Each step has its own try, so an
			// analytics failure does not stop populateDetails.
			if (!dialogTag.toString().isEmpty()) {
				if(tableMessage.equals("")){

					try{
						Bundle params = new Bundle();
						params.putSerializable("items", itemList);
						params.putString("currency", "AED");
						params.putString("value", unitList.get(0).getUnitprice());
						analytics.logEvent("view_item", params);
					} catch (Exception e){
						e.printStackTrace();
					}

					try{
						populateDetails();
					} catch (Exception e){
						e.printStackTrace();
					}


				} else {
					TouchIdDialogs.showDismissDialog(BookingDetails.this, tableMessage + ".", false);

				}
			}
		}
	}

	/**
	 * Fetches a new captcha for the enquiry form and shows its text.
	 */
	private class CaptchaTask extends AsyncTask<Void, Void, Object> {

		String errorMessage = "";
		NodeList nodes;
		NodeList errNodes;

		@Override
		public void onPreExecute() {

			// The stored answer and the typed text are cleared first, so an old answer cannot
			// match while the request runs.
			dialogTag = "";
			captchaAnswer = "";
			captchaEdit.setText("");
		}

		@Override
		public Object doInBackground(Void... params) {
			try {
				String enTag = "<Username>" + "" + "</Username>" + "<Password>" + "" + "</Password>"
						+ "<PartnerID>" + "" + "</PartnerID>" + "" + "";
				String enBodyTag = "<generateCaptcha xmlns=\"http://tempuri.org/\">"
						+ "<sDeviceID>" + deviceId + "</sDeviceID>" + "<sTag>enquiry</sTag>"
						+ "</generateCaptcha>";
				dialogTag = WebServiceUtils.invokeSoapService(enTag + "", enBodyTag, BookingDetails.this);

				if (!dialogTag.toString().equals("251")) {
					XmlParser xmlParser = new XmlParser();
					Document xmlDocument = xmlParser.parseXml(dialogTag.toString());
					nodes = xmlDocument.getElementsByTagName("generateCaptchaResponse");
					if (nodes.getLength() != 0) {
						for (int i = 0; i < nodes.getLength(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							Element e = (Element) nodes.item(i);
							// With several response nodes the last result becomes the answer.
							captchaAnswer = xmlParser.getChildText(e, "generateCaptchaResult");
						}
					}
					errNodes = xmlDocument.getElementsByTagName("Error");
					if (errNodes.getLength() != 0) {
						for (int i = 0; i < errNodes.getLength(); i++) {
							Element e = (Element) errNodes.item(i);
							errorMessage = xmlParser.getChildText(e, "ErrorMsg");
						}
					}
				}
			} catch (Exception e) {
				dialogTag = "";
			}


			return dialogTag;
		}

		@Override
		public void onPostExecute(Object result) {
			// A server error message takes precedence; otherwise a non-empty reply shows the
			// captcha and an empty one shows the retry message.
			if (errorMessage.equals("")) {
				if (dialogTag.toString().length() != 0) {
					captchaText2.setText(captchaAnswer);
				} else {
					TouchIdDialogs.showDismissDialog(BookingDetails.this,
							"Captcha @error occurred, Please try again latter", false);
				}
			} else {
				TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage + ".", false);
			}
		}
	}

    private static boolean isValidEmail(String input) {
        return !TextUtils.isEmpty(input) && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    /**
     * Rebuilds one row per unit in topLayout, records each unit's status code in unitStatusCodes
     * and ticks the row at selectedIndex2. The row buttons write the unitSelections markers that
     * validateAndBook and the select button read. The row views are kept in shared fields, which
     * point at the last row after the loop.
     */
    private void populateUnits() {
        unitStatusCodes = new int[bookingItems.size()];
        Boolean[] unitActivationStatus = new Boolean[bookingItems.size()];
        topLayout.removeAllViews();
        for (int ii = 0; ii < bookingItems.size(); ii++) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") final View addView = inflater.inflate(R.layout.booking_list_row_unit_2, null);
            termsCheckBox = addView.findViewById(R.id.check);
            rentText = addView.findViewById(R.id.tv_unitspace);
            unitNameText = addView.findViewById(R.id.list_unit);
            resTagText = addView.findViewById(R.id.tv_res_tag);
            priceText = addView.findViewById(R.id.list_ammount);
            contactLayout = addView.findViewById(R.id.ll_Viewunit_Button);
            String areaVlue = bookingItems.get(ii).getArea() + "  Sq.ft.";
            String price = "";
            try {
                // A price that cannot be formatted leaves the row's price text empty.
                price = WebServiceUtils.formatThousands(bookingItems.get(ii).getPrice()) + " AED /yr";
            }
            catch (Exception e) {
            }
            selectedLanguage = bookingItems.get(ii).getStatus();
            termsCheckBox.setTag(ii);
            unitNameText.setText(bookingItems.get(ii).getName() + " " + bookingItems.get(ii).getUnitNumber());
            priceText.setText(price);
            // The status decides the code: empty gives 1, "R" or "X" shows the reserved tag and
            // the checkbox, hides the area and gives 0, and any other status gives 9.
            if (selectedLanguage.equals("")) {
                unitStatusCodes[ii] = 1;
            }
            else {
                if (selectedLanguage.equals("R") || selectedLanguage.equals("X")) {
                    resTagText.setVisibility(View.VISIBLE);
                    termsCheckBox.setVisibility(View.VISIBLE);
                    rentText.setVisibility(View.GONE);
                    unitStatusCodes[ii] = 0;
                }
                else {
                    unitStatusCodes[ii] = 9;
                }
            }
            if (selectedIndex2 == ii) {
                termsCheckBox.setChecked(true);
            }
            else {
                termsCheckBox.setChecked(false);
            }

            // Each row gets its own listener bound to its checkbox and index.
            termsCheckBox.setOnClickListener(createUnitCheckListener(termsCheckBox, ii));

            // Copies the loop index into a final local so the click listener below keeps this
            // row's position.
            final int unitIndex = ii;
            contactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.http.state.ClickTracker.onClickEnter(v);
                    try {
                        // Clears every marker, then marks this unit "R" when its code is 0 or
                        // "Yes" otherwise, so only one unit is marked at a time.
                        for (int z = 0; z < bookingItems.size(); z++) {
                            unitSelections.set(z, "");
                        }
                        setOverlayHeightFull();
                        String NEW = bookingItems.get(unitIndex).getStatusCode();
                        // Status "X" enables the reserve button, an empty status greys it out, and
                        // any other status leaves it as it was.
                        if (!NEW.equals("") && NEW.equalsIgnoreCase("X")) {
                            nextButton.setClickable(true);
                            nextButton.setBackgroundResource(R.drawable.custom_button_round_right);
                        }
                        else if (NEW.equalsIgnoreCase("")) {
                            nextButton.setClickable(false);
                            nextButton.setBackgroundResource(R.drawable.custom_button_round_right_gray);
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                        detailsSection.setVisibility(View.VISIBLE);
                        bookingSheet.setVisibility(View.GONE);
                        feesLayout.setVisibility(View.GONE);
                        offersPanel.setVisibility(View.GONE);
                        conditionsLayout.setVisibility(View.GONE);
                        footerPanel.setVisibility(View.GONE);
                        reviewPanel.setVisibility(View.GONE);
                        layoutDocuments.setVisibility(View.GONE);
                        contactSection.setVisibility(View.VISIBLE);
                        reviewPanel.setVisibility(View.GONE);
                        // The unit label shows the unit number, e.g. unit number 101 gives "Unit
                        // 101".
                        String cagegroy = "Unit " + bookingItems.get(unitIndex).getUnitNumber();
                        String price = WebServiceUtils.formatThousands(bookingItems.get(unitIndex).getPrice()) + " AED /yr";
                        String pr = bookingItems.get(unitIndex).getName();
                        priceValueLabel.setText(price);
                        hideLabel.setText(cagegroy.trim());
                        String areaVlue = bookingItems.get(unitIndex).getArea() + " Sq.ft ";
                        bedsText.setText(areaVlue.trim());
                        infoText.setText(pr);
                        hideLabel.setVisibility(View.VISIBLE);
                        areaLayout.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.GONE);
                        detailsPanel.setVisibility(View.GONE);
                        filterSection.setVisibility(View.GONE);
                        if (unitStatusCodes[unitIndex] == 0) {
                            unitSelections.set(unitIndex, "R");
                        }
                        else {
                            unitSelections.set(unitIndex, "Yes");
                        }
                        // Expands the sheet (3 is STATE_EXPANDED) and records it as expanded, so
                        // the toggle does not fill it again.
                        bottomSheet.setState(3);
                        detailsExpanded = true;
                    }
                    finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }

            });
            topLayout.addView(addView);
        }
    }

    /**
     * Overlay alpha 0.4 and a sheet of half the root height plus 92 pixels, e.g. a 2000 pixel root
     * gives 1000 + 92 = 1092.
     */
    public void setOverlayHeightCompact() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.nestedScrollView.getLayoutParams();
        layoutParams.height = (this.rootLayout.getHeight() / 2) + 92;
        layoutParams.width = this.rootLayout.getWidth();
        this.nestedScrollView.setLayoutParams(layoutParams);
    }

    /**
     * Half plus a quarter of the root height, each part divided separately, so a 2000 pixel root
     * gives 1000 + 500 = 1500.
     */
    public void setOverlayHeightTwoThirds() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.nestedScrollView.getLayoutParams();
        layoutParams.height = (this.rootLayout.getHeight() / 2) + (this.rootLayout.getHeight() / 4);
        layoutParams.width = this.rootLayout.getWidth();
        this.nestedScrollView.setLayoutParams(layoutParams);
    }

    /**
     * Three quarters of the root height plus 82 pixels, e.g. a 2000 pixel root gives 1000 + 500 +
     * 82 = 1582.
     */
    public void setOverlayHeightWithFooter() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.nestedScrollView.getLayoutParams();
        layoutParams.height = (this.rootLayout.getHeight() / 2) + (this.rootLayout.getHeight() / 4) + 82;
        layoutParams.width = this.rootLayout.getWidth();
        this.nestedScrollView.setLayoutParams(layoutParams);
    }

    // Sends the favourite flags of favouriteItems.
    public class FavouriteSaveTask extends AsyncTask<Void, Void, Object> {
        String tableMessage ="";
        String errorText ="";

        @Override
        public void onPreExecute() {
            // detailsB is cleared before the call; a failed call empties it again.
            BookingDetails.this.detailsB = "";
        }

        @Override
        public Object doInBackground(Void... voidArr) {
           String flag = "";
            XmlParser xmlParser;
            Document parseXml;

                try {
                    String FavouriteData="";
                    // Builds one ZRE_FAVOURIT_LOG block per queued item. Each new block is placed
                    // before the blocks already built, so taps on A then B are sent as B then A.
                    for(int i=0;i<favouriteItems.size();i++) {
                        // "X" marks an added favourite and "" a removed one.
                        if (favouriteItems.get(i).getFavourite().equals("X")) {
                         flag = "X";
                        }
                        else{
                            flag = "";
                        }
                         FavouriteData = "<ZRE_FAVOURIT_LOG><INTRENO>" + favouriteItems.get(i).getInternalNo() + "</INTRENO><MANDT></MANDT><BUKRS>"
                                + favouriteItems.get(i).getCompanyCode() + "</BUKRS><PARTNER>" +
                                prefs.getString("TENANTNUMBER", "") + "</PARTNER><SGENR>" + favouriteItems.get(i).getBuildingNo() +
                                "</SGENR><SWENR>" + favouriteItems.get(i).getLocation() + "</SWENR><SMENR></SMENR><ZTIME_STMP></ZTIME_STMP><ZZ_FLAT_NO>" + favouriteItems.get(i).getFlatNo() + "</ZZ_FLAT_NO><FAVOURITE>" +
                                 flag +
                                "</FAVOURITE></ZRE_FAVOURIT_LOG>" + FavouriteData + "";

                    }
                    String soapXML = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                    String xmlbody = "<SET_PM_RESERVE_FAVOURITES xmlns=\"http://tempuri.org/\"><sPartner>" + prefs.getString("TENANTNUMBER", "") + "</sPartner>"+"<favourite>" + FavouriteData +
                            "</favourite></SET_PM_RESERVE_FAVOURITES>";

                   BookingDetails promotionalMainActivity2 = BookingDetails.this;
                    promotionalMainActivity2.detailsB=WebServiceUtils.invokeSoapService(soapXML, xmlbody,promotionalMainActivity2);
                    xmlParser = new XmlParser();
                    parseXml = xmlParser.parseXml(dialogTag.toString());
                    parseXml.getElementsByTagName("BldgList");

                    NodeList elementsByTagName2Table = parseXml.getElementsByTagName("Table1");
                    for (int i = 0; i < elementsByTagName2Table.getLength(); i++) {
                        Element element = (Element) elementsByTagName2Table.item(i);
                        tableMessage = xmlParser.getChildText(element, "Message");
                    }
                    NodeList elementsByTagNameErrorTable = parseXml.getElementsByTagName("Error");
                    if (!(elementsByTagNameErrorTable.getLength() == 0)) {
                        for (int i2 = 0; i2 < elementsByTagNameErrorTable.getLength(); i2++) {
                            errorText = xmlParser.getChildText((Element) elementsByTagNameErrorTable.item(i2), "ErrorMsg");
                        }

                    }

                } catch (Exception e) {
                    BookingDetails.this.detailsB = "";
                }


            return BookingDetails.this.detailsB;
        }

        @Override
        public void onPostExecute(Object obj) {
            if (BookingDetails.this.detailsB.toString().length() != 0 && tableMessage.equals("")) {
                errorText.equals("");
            }
           // The queue is emptied whatever the reply, so a change that failed to send is not sent
           // again.
           favouriteItems.clear();
        }
    }

    /**
     * Escapes the five XML special characters so a field value cannot break the SOAP body; for
     * example "A&B<1>" becomes "A&amp;B&lt;1&gt;". The ampersand is replaced first so the entities
     * added by later steps are not escaped a second time. String.valueOf turns a null argument
     * into the four letters "null", so a null field is sent as that text rather than left empty.
     */
    private static String escapeXmlText(String value) {
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Listener for one unit's checkbox. It sets the reserve link from the unit's status code and
     * clears every marker; when ticked it marks this unit "R" or "Yes" and stores its index in
     * selectedIndex2, and when unticked it sets selectedIndex2 to -1. It then redraws all rows and
     * resizes the sheet.
     */
    private View.OnClickListener createUnitCheckListener(final CheckBox checkBox, final int unitIndex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    String new1 = bookingItems.get(unitIndex).getStatusCode();

                    // Status "X" enables the reserve link, an empty status greys it out, and any
                    // other status leaves it unchanged.
                    if (!new1.equals("") && new1.equalsIgnoreCase("X")) {
                        nextLink.setClickable(true);
                        nextLink.setBackgroundResource(R.drawable.custom_button_round_right);
                    }
                    else if (new1.equalsIgnoreCase("")) {
                        nextLink.setClickable(false);
                        nextLink.setBackgroundResource(R.drawable.custom_button_round_right_gray);

                    }

                    for (int i2 = 0; i2 < bookingItems.size(); i2++) {

                        unitSelections.set(i2, "");
                    }
                    if (checkBox.isChecked()) {
                        selectedIndex2 = unitIndex;
                        if (unitStatusCodes[unitIndex] == 0) {
                            unitSelections.set(unitIndex, "R");
                        }
                        else {
                            unitSelections.set(unitIndex, "Yes");
                        }
                    }
                    else {
                        selectedIndex2 = -1;
                        unitSelections.set(unitIndex, "");
                        if (unitSelections.size() > 0) {
                            unitSelections.get(unitIndex).equals("No");
                        }

                    }

                    // Redrawing from selectedIndex2 unticks every other row, so at most one box
                    // shows ticked.
                    populateUnits();
                    // More than four units take the full root height; one to four use the taller
                    // half-plus-third height.
                    if (bookingItems.size() != 0) {
                        if (bookingItems.size() > 4) {
                            setOverlayHeightFull();
                        }
                        else {
                            setOverlayHeightExtra();
                        }
                    }
                }
                finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        };
    }

    public void setOverlayHeightExtra() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.nestedScrollView.getLayoutParams();
        layoutParams.height = (this.rootLayout.getHeight() / 2) + (this.rootLayout.getHeight() / 3) + 100;
        layoutParams.width = this.rootLayout.getWidth();
        this.nestedScrollView.setLayoutParams(layoutParams);
    }

    /*
    dialog box to select the offer code
     */
    public void showOfferDialog(final ArrayList<OfferItem> listForDialog) {

        final OfferAdapter mAdapter;
        final Dialog offerDialog = new Dialog(BookingDetails.this);
        offerDialog.setCanceledOnTouchOutside(true);
        offerDialog.getWindow();
        offerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        offerDialog.setContentView(R.layout.offer_showing_dialog);
        offerDialog.setCancelable(false);
        offerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        amenitiesListView = offerDialog.findViewById(R.id.spinnerListview2);
        final ImageView closeDialog = offerDialog.findViewById(R.id.iv_cancelDialog);
        final TextView text_header = offerDialog.findViewById(R.id.tv_header_title2);
        text_header.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        final Button buttonPlus = offerDialog.findViewById(R.id.doneBtn2);
        buttonPlus.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        LinearLayout headerTitle = offerDialog.findViewById(R.id.ll_headerTitle);
        GradientDrawable gradient = (GradientDrawable) headerTitle.getBackground();
        // The header background must be a GradientDrawable, and headerColor must be text
        // Color.parseColor accepts.
        gradient.setColor(Color.parseColor(headerColor));
        mAdapter = new OfferAdapter(BookingDetails.this,
                listForDialog);
        amenitiesListView.setAdapter(mAdapter);
        amenitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                app.http.state.ClickTracker.onItemClickEnter(view, i);
                try {
                }
                finally {
                    app.http.state.ClickTracker.onItemClickExit();
                }
            }
        });
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    // The adapter reports the chosen row; -1 means no row was picked.
                    int selectedPosition = mAdapter.getSelectedPosition();
                    if (selectedPosition != -1 && listForDialog.size() > 0) {
                        offerButton.setText(listForDialog.get(selectedPosition).getLabel());
                        subOfferCode = listForDialog.get(selectedPosition).getCode();
                        offerDialog.dismiss();

                    }
                }
                finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                app.http.state.ClickTracker.onClickEnter(arg0);
                try {
                    offerDialog.dismiss();
                }
                finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        offerDialog.show();

    }

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK)
    {
        if (requestCode == 1011) {
            if (data != null)
            {
                Bundle extras = data.getExtras();
                String msg = "";
                if (extras != null)
                {
                    msg = extras.getString("mResponseData");
                }
                if ((msg != null) && (!msg.equals("")))
                {
                    // Splits on "=", and the second part is taken as the Base64 text, e.g.
                    // "key=value" gives "value"; text with no "=" fails at tempArr[1].
                    String[] tempArr = msg.split("=");
                    try
                    {
                        // Every gateway field is reset first, so values from an earlier result
                        // cannot carry into this one.
                        responseBody = "";
                        refNumber = "";
                        authCode = "";
                        paymentToken = "";
                        token = "";
                        transactionId = "";
                        decision = "";
                        profileId = "";
                        transUuid = "";
                        paymentAmount = "";
                        currency = "";
                        paymentMethod = "";
                        reasonCode = "";
                        authAmount = "";
                        authTransRef = "";
                        authResponse = "";
                        authAvsCode = "";
                        authAvsCodeRaw = "";
                        authCvResult = "";
                        authCvResultRaw = "";
                        message = "";
                        recurringFrequency = "";
                        recurringInstallments = "";
                        recurringAmount = "";
                        paymentDate = "";
                        byte[] decodeMessage = android.util.Base64.decode(tempArr[1], android.util.Base64.DEFAULT);
                        // An unknown charset would throw an IOException, which the outer catch
                        // ignores, leaving responseBody empty.
                        String decoded = new String(decodeMessage,"UTF-8");
                        responseBody = decoded;
                        ArrayList<String> orderedPairs = new ArrayList<String>();
                        // The decoded text is split on "&" and each pair on "=", e.g.
                        // "decision=ACCEPT&auth_code=12" gives one map per pair. A pair without a
                        // value makes the second nextToken throw, and that pair is skipped.
                        StringTokenizer stringTokenizer = new StringTokenizer(responseBody);
                        List<HashMap<String, String>> tokenMapList = new ArrayList<HashMap<String, String>>();
                        tokenMapList.clear();
                        try
                        {
                            while (stringTokenizer.hasMoreTokens())
                            {
                                String pair = "";
                                pair = stringTokenizer.nextToken("&");
                                orderedPairs.add(pair);
                            }
                        }
                        catch (NoSuchElementException e)
                        {

                        }
                        Iterator<String> iterator = orderedPairs.iterator();
                        while (iterator.hasNext())
                        {
                            final String token = iterator.next();
                            StringTokenizer st = new StringTokenizer(token, "=");
                            while (st.hasMoreTokens())
                            {
                                try
                                {
                                    String key = st.nextToken();
                                    String value = st.nextToken();
                                    HashMap<String, String> tokenMap = new HashMap<String, String>();
                                    tokenMap.put(key, value);
                                    tokenMapList.add(tokenMap);
                                }
                                catch (NoSuchElementException e)
                                {

                                }
                            }
                        }
                        // Each known key fills its field; when a key appears more than once, the
                        // later pair wins.
                        for (int i = 0; i < tokenMapList.size(); i++)
                        {
                            if (tokenMapList.get(i).containsKey("req_reference_number"))
                                refNumber = tokenMapList.get(i).get("req_reference_number");

                            if (tokenMapList.get(i).containsKey("auth_code"))
                                authCode = tokenMapList.get(i).get("auth_code");

                            if (tokenMapList.get(i).containsKey("transaction_id"))
                                transactionId = tokenMapList.get(i).get("transaction_id");

                            if (tokenMapList.get(i).containsKey("decision"))
                                decision = tokenMapList.get(i).get("decision");

                            if (tokenMapList.get(i).containsKey("req_profile_id"))
                                profileId = tokenMapList.get(i).get("req_profile_id");

                            if (tokenMapList.get(i).containsKey("req_transaction_uuid"))
                                transUuid = tokenMapList.get(i).get("req_transaction_uuid");

                            if (tokenMapList.get(i).containsKey("req_amount"))
                                paymentAmount = tokenMapList.get(i).get("req_amount");

                            if (tokenMapList.get(i).containsKey("req_currency"))
                                currency = tokenMapList.get(i).get("req_currency");

                            if (tokenMapList.get(i).containsKey("req_payment_method"))
                                paymentMethod = tokenMapList.get(i).get("req_payment_method");

                            if (tokenMapList.get(i).containsKey("reason_code"))
                                reasonCode = tokenMapList.get(i).get("reason_code");

                            if (tokenMapList.get(i).containsKey("auth_amount"))
                                authAmount = tokenMapList.get(i).get("auth_amount");

                            if (tokenMapList.get(i).containsKey("auth_trans_ref_no"))
                                authTransRef = tokenMapList.get(i).get("auth_trans_ref_no");

                            if (tokenMapList.get(i).containsKey("auth_response"))
                                authResponse = tokenMapList.get(i).get("auth_response");

                            if (tokenMapList.get(i).containsKey("auth_avs_code"))
                                authAvsCode = tokenMapList.get(i).get("auth_avs_code");

                            if (tokenMapList.get(i).containsKey("auth_avs_code_raw"))
                                authAvsCodeRaw = tokenMapList.get(i).get("auth_avs_code_raw");

                            if (tokenMapList.get(i).containsKey("auth_cv_result"))
                                authCvResult = tokenMapList.get(i).get("auth_cv_result");

                            if (tokenMapList.get(i).containsKey("auth_cv_result_raw"))
                                authCvResultRaw = tokenMapList.get(i).get("auth_cv_result_raw");

                            if (tokenMapList.get(i).containsKey("auth_time")) {
                                String authTime = tokenMapList.get(i).get("auth_time");
                            }

                            if (tokenMapList.get(i).containsKey("message"))
                                message = tokenMapList.get(i).get("message");

                            if (tokenMapList.get(i).containsKey("payment_token"))
                                paymentToken = tokenMapList.get(i).get("payment_token");

                            if (tokenMapList.get(i).containsKey("req_recurring_frequency"))
                                recurringFrequency = tokenMapList.get(i).get("req_recurring_frequency");

                            if (tokenMapList.get(i).containsKey("req_recurring_number_of_installments"))
                                recurringInstallments = tokenMapList.get(i).get("req_recurring_number_of_installments");

                            if (tokenMapList.get(i).containsKey("req_recurring_amount"))
                                recurringAmount = tokenMapList.get(i).get("req_recurring_amount");

                            if (tokenMapList.get(i).containsKey("req_recurring_start_date"))
                                paymentDate = tokenMapList.get(i).get("req_recurring_start_date");

                            if (tokenMapList.get(i).containsKey("token"))
                                token = tokenMapList.get(i).get("token");
                        }//for loop ends here.....
                    }
                    catch (IOException ex)
                    {

                    }
                    // Checks run in order: a body, a decision, a matching token and a matching
                    // reference number. Only then does ACCEPT start ReservePaymentTask and any
                    // other decision start CancelPaymentTask; an empty decision shows nothing.
                    if (!responseBody.equals(""))
                    {
                        if (!decision.equals(""))
                        {
                            if (token.equals(expectedToken))
                            {
                                // The gateway's req_reference_number must equal the receipt number
                                // from the upload reply.
                                if (refNumber.equals(receiptNo))
                                {
                                    if (decision.equals("ACCEPT"))
                                    {
                                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                                        if (networkInfo != null && networkInfo.isConnected()) {
                                            new ReservePaymentTask().execute();
                                        } else {

                                            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@NetworkConnection not available.", false);
                                        }
                                    }
                                    else
                                    {
                                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                                        if (networkInfo != null && networkInfo.isConnected()) {
                                            new CancelPaymentTask().execute();
                                        } else {

                                            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@NetworkConnection not available.", false);
                                        }
                                    }
                                }//if ends here
                                else
                                {
                                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Reference number not matched.", false);
                                }
                            }
                            else
                            {
                                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Token not matched.", false);
                            }
                        }
                    }
                    else
                    {
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Your reference number not generated", false);
                    }
                }//if no response block ends here
            }
        }
        else
        {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {

                    String txtNameData = data.getStringExtra("StrName");
                    String eIDnumberData = data.getStringExtra("strEIDnumber");
                    eidField.setText(eIDnumberData);
                    nameField2.setText(txtNameData);
                }
            }
            else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("StrName");
                    String eIDnumberData = data.getStringExtra("strEIDnumber");
                    editEmirateId.setText(eIDnumberData);
                }
            }
            if (requestCode == 991) {
                if (requestCode == 991) {
                    if (resultCode == RESULT_OK) {
                        // Successful Google Pay data goes to handlePaymentData.
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentData(paymentData);
                    } else if (resultCode == 1) {
                        // A Google Pay failure is logged with its status code.
                        int statusCode = AutoResolveHelper.getStatusFromIntent(data).getStatusCode();
                        handlePaymentError(statusCode);
                    }

                    // Re-enables the Google Pay button that requestPayment disabled.
                    closeIcon.setClickable(true);
                }
            }
        }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id){
            case 101:
                spinnerDialog = new Dialog(BookingDetails.this);
                spinnerDialog.setCanceledOnTouchOutside(true);
                spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                spinnerDialog.setContentView(R.layout.spinner_how_about);
                spinnerDialog.setCancelable(false);
                spinnerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                final LinearLayout headerSelectLayout = spinnerDialog.findViewById(R.id.header_select_layout);
                final ListView listView = spinnerDialog.findViewById(R.id.spinnerListview);
                final EditText searchView = spinnerDialog.findViewById(R.id.edt_searchlist_filter);
                ImageView imgClose = spinnerDialog.findViewById(R.id.iv_cutomspinner_close);
                TextView headerTitle = spinnerDialog.findViewById(R.id.tv_header_title);
                TextView select = spinnerDialog.findViewById(R.id.header_select);
                TextView deSelect = spinnerDialog.findViewById(R.id.header_deselect);
                Button done = spinnerDialog.findViewById(R.id.doneBtn);
                done.setText("Done");
                done.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proxima_nova_bold"));
                searchView.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proximanova_regular"));
                headerTitle.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proxima_nova_bold"));
                select.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proximanova_regular"));
                deSelect.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proximanova_regular"));


                LinearLayout llBaseSearch = spinnerDialog.findViewById(R.id.ll_base_search);
                // The search box and the select-all header are hidden; the list shows only the
                // titles.
                llBaseSearch.setVisibility(View.GONE);
                headerSelectLayout.setVisibility(View.GONE);
                listView.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_choice_noheader,
                        campaignTitles));
                listView.setTextFilterEnabled(true);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        app.http.state.ClickTracker.onItemClickEnter(view, position);
                        try {
                            selectedIndex = position;
                            // "enquiry" fills the enquiry button and its campaign id and title;
                            // any other actionType, including "Reserve", fills the reserve button
                            // and campaignId.
                            if (actionType.equals("") || !actionType.equals("enquiry")) {
                                reserveButton.setText(campaignTitles.get(selectedIndex));
                                campaignId = campaignList.get(selectedIndex).getCampaignId();
                            } else {
                                enquiryButton.setText(campaignTitles.get(selectedIndex));
                                enquiryCampaignId = campaignList.get(selectedIndex).getCampaignId();
                                enquiryHearAbout = campaignTitles.get(selectedIndex);
                            }
                            spinnerDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            app.http.state.ClickTracker.onItemClickExit();
                        }
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        app.http.state.ClickTracker.onClickEnter(view);
                        try {
                            spinnerDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            app.http.state.ClickTracker.onClickExit();
                        }
                    }
                });
                return spinnerDialog;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        // Forwards destruction to both map views and cancels any open task dialogs; errors during
        // this cleanup are ignored.
        super.onDestroy();
        try {
            firstMapView.onDestroy();
            secondMapView.onDestroy();
            dismissDialogs();
        }catch (Exception e){}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, not only back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back plays the slide-out animation after going back.
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both map views get the low memory, pause and resume events, as MapView needs them
        // forwarded by its host.
        firstMapView.onLowMemory();
        secondMapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        firstMapView.onPause();
        secondMapView.onPause();

    }

    @Override
    public void onResume() {
        firstMapView.onResume();
        secondMapView.onResume();
        super.onResume();
    }

    private void handlePaymentError(int statusCode) {
        // Only logs the status code; the user sees no message.
        Log.e("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    /**
     * Cancels every task dialog that is showing; each check allows null because a dialog exists
     * only after its task has started.
     */
    public void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
        }
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.cancel();
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.cancel();
        }
        if (cancelDialog2 != null && cancelDialog2.isShowing()) {
            cancelDialog2.cancel();
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.cancel();
        }
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.cancel();
        }
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.cancel();
        }
        if (failureDialog != null && failureDialog.isShowing()) {
            failureDialog.cancel();
        }
        if (dismissDialog != null && dismissDialog.isShowing()) {
            dismissDialog.cancel();
        }
        if (bookingDialog != null && bookingDialog.isShowing()) {
            bookingDialog.cancel();
        }
        if (offerProgressDialog != null && offerProgressDialog.isShowing()) {
            offerProgressDialog.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    // Loads the tenant's current reservation.
    public class ReserveBookingTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            loadingDialog = builder.a();
            loadingDialog.show();
            // dialogTag is reset so the result read later comes from this call.
            dialogTag="";
        }

        @Override
        protected Object doInBackground(Void... voidArr) {

            XmlParser xMLParser;
            Document parseXml;
            int i;
            try {
                String soapXML = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                // Asks for the current reservation of the stored tenant number.
                String xmlbody = "<Get_ReserveBooking  xmlns=\"http://tempuri.org/\"><sPartner>"+prefs.getString("TENANTNUMBER", "")+"</sPartner></Get_ReserveBooking>";

                BookingDetails galleriesActivity = BookingDetails.this;
                galleriesActivity.dialogTag=  WebServiceUtils.invokeSoapService(soapXML, xmlbody,galleriesActivity);
                xMLParser = new XmlParser();
                parseXml = xMLParser.parseXml(dialogTag.toString());
                NodeList elementsByTagName2 = parseXml.getElementsByTagName("Reservation");

         // With several Reservation nodes, the last reservation number and RESERV_NEW note stay.
         for (i = 0; i < elementsByTagName2.getLength(); i++) {
                    ListingDetails unitItem = new ListingDetails();
                    Element element = (Element) elementsByTagName2.item(i);
                    unitItem.setLocation(xMLParser.getChildText(element, "LOCATION"));
                    unitItem.setBuilding(xMLParser.getChildText(element, "BUILDING"));
                    unitItem.setFlat(xMLParser.getChildText(element, "FLAT"));
                    unitItem.setCommission(xMLParser.getChildText(element, "COMISSION"));
                    unitItem.setCompanyCode(xMLParser.getChildText(element, "BUKRS"));
                   unitItem.setReserveNo(xMLParser.getChildText(element, "RESERVE_NO"));
                    unitItem.setTimeRemaining(xMLParser.getChildText(element, "TIME_REM"));
                    unitItem.setDocsUploaded(xMLParser.getChildText(element, "DOCS_UPLOADED"));
                    unitItem.setEndDate(xMLParser.getChildText(element, "END_DATE"));

                    reserveNo= xMLParser.getChildText(element, "RESERVE_NO");
                    note= xMLParser.getChildText(element, "RESERV_NEW");

                }
                NodeList elementsByTagNameErrorTable = parseXml.getElementsByTagName("Error");
                if (!(elementsByTagNameErrorTable.getLength() == 0)) {
                    for (int i2 = 0; i2 < elementsByTagNameErrorTable.getLength(); i2++) {
                        errorMessage = xMLParser.getChildText((Element) elementsByTagNameErrorTable.item(i2), "ErrorMsg");
                    }

                }
                NodeList elementsByTagName3 = parseXml.getElementsByTagName("Table1");
                for (i = 0; i < elementsByTagName3.getLength(); i++) {
                    // A Table1 message replaces any ErrorMsg, as both go into the same
                    // errorMessage field.
                    errorMessage = xMLParser.getChildText((Element) elementsByTagName3.item(i), "Message");
                }

                } catch(Exception e){
                dialogTag = "";
            }

            return dialogTag;
        }

        @Override
        protected void onPostExecute(Object obj) {
            loadingDialog.cancel();
            // An empty reply or "251" shows the logout dialog unless the activity is finishing.
            if (dialogTag.toString().length() == 0 || dialogTag.toString().equals("251")) {
                if (!isFinishing()) {
                    WebServiceUtils.showLogoutDialog(BookingDetails.this);
                }
            } else if (errorMessage.equals("")) {
                // A reservation number means the tenant already holds one: it is saved under
                // RESERVENO and the user is told. No number goes on to submitPayment.
                if (!reserveNo.equals("")) {
                    PreferenceHelper.PreferencesEditor edit = PreferenceHelper.getPreferences(BookingDetails.this,"RESERVENO_DATA", 0).edit();
                    edit.putString("RESERVENO", reserveNo);
                    edit.apply();
                }
                if (reserveNo.equals("")) {
                    submitPayment();
                }
                else{
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@ "+getString(R.string.reserved_unit_msg), false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage + ".", false);
            }
        }
    }

    // Checks that the selected unit is still free and opens the reservation form for it.
    public class ValidateReservedUnitTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            BookingDetails.this.offerProgressDialog = builder.a();
            BookingDetails.this.offerProgressDialog.show();
        }

        @Override
        public Object doInBackground(Void... voidArr) {
            XmlParser xMLParser;
            Document parseXml;
            NodeList elementsByTagName;
            int i;
            // The message and unitList2 are cleared before the call, so earlier values do not
            // affect this result.
            BookingDetails.this.offerMessage = "";
            BookingDetails.this.unitList2.clear();
            try {
                String soapXML = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                // Sends the building number, location and flat number of the unit at
                // selectedUnitIndex.
                String xmlbody = "<ValidateReservedUnit  xmlns=\"http://tempuri.org/\"><sBldgNo>"+bookingItems.get(selectedUnitIndex).getBuildingNo()
                        +"</sBldgNo><sLocation>"+bookingItems.get(selectedUnitIndex).getLocation()+"</sLocation><sFlatUnit>" +bookingItems.get(selectedUnitIndex).getFlatNo()+"</sFlatUnit></ValidateReservedUnit>";
                BookingDetails locationmapviewtest7 = BookingDetails.this;
                locationmapviewtest7.detailsC =  WebServiceUtils.invokeSoapService(soapXML, xmlbody,locationmapviewtest7);

                xMLParser = new XmlParser();
                parseXml = xMLParser.parseXml(detailsC.toString());

                elementsByTagName = parseXml.getElementsByTagName("Reserved");
                // With several Reserved nodes, the last book status and reserved days stay.
                for (i = 0; i < elementsByTagName.getLength(); i++) {
                    Element element3 = (Element) elementsByTagName.item(i);
                    bookStatus = xMLParser.getChildText(element3, "ZbookStatus");
                    reservedDays = xMLParser.getChildText(element3, "ZreservDays");
                }
                NodeList elementsByTagName2 = parseXml.getElementsByTagName("Table1");
                for (i = 0; i < elementsByTagName2.getLength(); i++) {
                    offerMessage = xMLParser.getChildText((Element) elementsByTagName2.item(i), "Message");
                }
            } catch (Exception e) {
                BookingDetails rfqDetailsActivity3 = BookingDetails.this;
                rfqDetailsActivity3.detailsC = "";
            }
            return detailsC;
        }

        @Override
        public void onPostExecute(Object obj) {
            offerProgressDialog.cancel();
           // An empty or "251" reply shows the logout dialog and stops here.
           if (detailsC.toString().length()==0||detailsC.toString().equals("251")){
            WebServiceUtils.showLogoutDialog(BookingDetails.this);
           return;
           }
            // A server message is shown after the word "Validating" and stops the flow.
            if (!offerMessage.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Validating" + offerMessage + ".", false);
                return;
            }
            // A free unit without uploaded documents fills and shows the reservation form; a free
            // unit with documents goes to the upload; any other status means the unit was taken.
            if( bookStatus.equals("") && docsUploaded.equals("")){
                resetReservationForm();
                originalUnitTag=unitTag;
                // The property line joins building name and number, e.g. "North" and "12" give
                // "North / 12".
                fromDate= bookingItems.get(selectedUnitIndex).getBuildingName() +" / "+bookingItems.get(selectedUnitIndex).getBuildingNo();
                buildingNo= bookingItems.get(selectedUnitIndex).getBuildingNo();
                location= bookingItems.get(selectedUnitIndex).getLocation();
                toDate= bookingItems.get(selectedUnitIndex).getRent();
                flatUnit= bookingItems.get(selectedUnitIndex).getFlatNo();
                reserveAmount= bookingItems.get(selectedUnitIndex).getReserveAmount();
                companyCode= bookingItems.get(selectedUnitIndex).getCompanyCode();

                // The form is prefilled from the login store; the user can still edit the fields
                // before paying.
                nameField.setText(prefs.getString("NAME", ""));
               editEmail.setText(prefs.getString("EMAIL", ""));
               editMobile.setText(prefs.getString("MOBILENUMBER", ""));
               editEmirateId.setText(prefs.getString("emirateID", ""));
              editPassport.setText(prefs.getString("passportno", ""));
                // reserved days
                if(reservedDays!=null&& !reservedDays.equals("")){

                    // "1" shows "1 day" and any other value, e.g. "3", shows "3 days".
                    if (reservedDays.equals("1")) {
                        textDaysRemaining.setText(reservedDays+" day");
                    }
                    else {
                        textDaysRemaining.setText(reservedDays+" days");
                    }

                }

                textLocation.setText(flatUnit);
                bookingFeesText.setText(reserveAmount);
                // The reserve amount must be a plain number such as "1500.00", because parseDouble
                // throws on other text; amount feeds both payment routes.
                amount= Double.parseDouble(reserveAmount);
                propertyUnitNumberText.setText(fromDate);
                textTenantName.setText(bookingItems.get(selectedUnitIndex).getRent());
                // Shows noteEn when the reservation carried a note and noteDefault otherwise.
                if(note!=null&& !note.equals("")){
                    reservationDetailsText.setText(noteEn);
                }
                else{
                    reservationDetailsText.setText(noteDefault);
                }

                contentLayout.setVisibility(View.VISIBLE);
                rentLayout.setVisibility(View.VISIBLE);
                detailsSection.setVisibility(View.GONE);
                contactSection.setVisibility(View.GONE);
                layoutDocuments.setVisibility(View.GONE);
                detailsPanel.setVisibility(View.GONE);
                feesLayout.setVisibility(View.GONE);
                offersPanel.setVisibility(View.GONE);
                conditionsLayout.setVisibility(View.GONE);
                footerPanel.setVisibility(View.GONE);
                reviewPanel.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                galleryPanel.setVisibility(View.GONE);
                filterSection.setVisibility(View.GONE);
                bookingSheet.setVisibility(View.GONE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
// The offer details are only fetched while offers are on. Otherwise the offer button is hidden and the
// payment code is cleared.
if(offerApplied){
    fetchUnits();
}
else{
    // With offers switched off, the offer button is hidden and the payment code cleared.
    offerButton.setVisibility(View.GONE);
    paymentCode ="";
}
            }
            else if( bookStatus.equals("") && !docsUploaded.equals("")){
                // Documents were uploaded earlier, so the stored files are sent with the
                // reservation.
                loadBookings();
            }
            else{
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "AlreadyBooked@This unit has reserved recently kindly try another unit. ", false);
                // The unit is taken, so the sheet closes after the message.
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

    }

    /**
     * Releases the unit and reports a declined gateway payment. It first sends UpdateReservedUnit
     * with an empty book status for the unit, then SETSPFM_UPDATE_CANCELLED_REQUEST with the
     * gateway fields; onPostExecute shows the cancelled message whatever the replies hold.
     */
    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {

            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            cancelDialog2 = builder.a();
            cancelDialog2.show();
            reserveResponse = "";
        }

        @Override
        public Object doInBackground(Void... params) {
            try {


                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                // A recurring start date is parsed and written back as eight digits; empty uses
                // defaultDate. Text in another form makes parse throw, and the empty catch skips
                // both requests.
                if (!paymentDate.equals("")) {
                    Date date1 = sdf.parse(paymentDate);
                    paymentDate = sdf.format(date1);
                } else {
                    paymentDate = defaultDate;
                }

                String imei = "";
                String cancelXml3 = "";

                // Empty amounts are sent as "0.00".
                if(paymentAmount.equals("")){
                    paymentAmount="0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount="0.00";
                }
                if(paymentDate.equals("")){
                    paymentDate=defaultDate;
                }
                for (int i=0; i<1;i++) {
                    cancelXml3 =cancelXml3+"<ZESRV_CANCEL_PAYMENT><Partner>"+(prefs.getString("TENANTNUMBER",""))+"</Partner><AuthTime></AuthTime><AuthAmount>"+authAmount+"</AuthAmount><AuthCode>"+authCode+"</AuthCode><AuthTransRefNumber>"+authTransRef+"</AuthTransRefNumber><Decision>"+decision+"</Decision><ReasonCode>"+reasonCode+"</ReasonCode><ReqAmount>"+paymentAmount+"</ReqAmount><ReqCurrency>AED</ReqCurrency><ReqPaymentMethod>"+paymentMethod+"</ReqPaymentMethod><ReqProfileID>"+profileId+"</ReqProfileID><ReqRefNumber>"+refNumber+"</ReqRefNumber><ReqTransUUID>"+transUuid+"</ReqTransUUID><TransactionID>"+transactionId+"</TransactionID><AuthAVSCode>"+authAvsCode+"</AuthAVSCode><AuthAVSRawCode>"+authAvsCodeRaw+"</AuthAVSRawCode><AuthCVResult>"+authCvResult+"</AuthCVResult><AuthCVResultRAW>"+authCvResultRaw+"</AuthCVResultRAW><AuthResponse>"+authResponse+"</AuthResponse><ReqRecurringAmount>"+recurringAmount+"</ReqRecurringAmount><ReqRecurringFrequency>"+recurringFrequency+"</ReqRecurringFrequency><ReqRecurringStartDate></ReqRecurringStartDate><ReqRecurringNoOfInstallments>"+recurringInstallments+"</ReqRecurringNoOfInstallments><PaymentToken>"+paymentToken+"</PaymentToken><Message>"+message+"</Message><ActualAmount>0.00</ActualAmount><ActualSIAmount>0.00</ActualSIAmount></ZESRV_CANCEL_PAYMENT>";

                }

                // The unit is released first with an empty sbookStatus for its building, location
                // and flat.
                String reqXmlRJ="<UpdateReservedUnit xmlns=\"http://tempuri.org/\"><sPartner>"+(prefs.getString("TENANTNUMBER",""))+"</sPartner><sbookStatus></sbookStatus><sBldgNo>"+buildingNo+"</sBldgNo><sLocation>"+location+"</sLocation><sFlatUnit>"+flatUnit+"</sFlatUnit></UpdateReservedUnit>";

                String nameSpaceR="<Username></Username><Password></Password><PartnerID></PartnerID>"+imei;
                reserveResponse = WebServiceUtils.invokeSoapService(nameSpaceR,reqXmlRJ,BookingDetails.this);

                String nameSpace="<Username></Username><Password></Password><PartnerID></PartnerID>"+imei;

                String reqXml="<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>"+(prefs.getString("TENANTNUMBER",""))+"</sPartnerId><oPayment>"+cancelXml3+"</oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>";

                cancelResponse = WebServiceUtils.invokeSoapService(nameSpace,reqXml,BookingDetails.this);

                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(cancelResponse.toString());
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            cancelDialog2.cancel();
            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Request is cancelled.", false);

        }
    }

    /**
     * Records an accepted gateway payment and reserves the unit in one Set_ReservePaymentUpdate
     * call, with the payment record, the unit keys and both offer codes. A RESERVENO in the reply
     * is saved under RESERVENO_DATA and leads to fetchReservations.
     */
    public class ReservePaymentTask extends AsyncTask<Void, Void, Object> {
        String result = "";
        @Override
        public void onPreExecute() {
            // On API 21 and later the progress dialog uses the Material light alert theme.
            if (Build.VERSION.SDK_INT >= 21)
                progressDialog2 = new ProgressDialog(BookingDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog2 = new ProgressDialog(BookingDetails.this);
            progressDialog2.setMessage("" + getString(R.string.plzWait));
            progressDialog2.setCancelable(false);
            progressDialog2.show();
        }

        @Override
        public Object doInBackground(Void... params) {
            try {

                if(paymentAmount.equals("")){
                    paymentAmount="0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount="0.00";
                }
                if(paymentDate.equals("")){
                    paymentDate=defaultDate;
                }



                String imei = "";
                String xml10="";
                for (int i=0; i<1;i++) {
                    // Dates use currentDate, times are fixed at 00:00:00, and the actual amounts
                    // at 0.00.
                    xml10 = xml10 +"<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>"+refNumber+"</PAYMT_REFNO><PARTNER>"+(prefs.getString("TENANTNUMBER",""))+"</PARTNER><TRANSACTION_ID>"+transactionId+"</TRANSACTION_ID><DECISION>"+decision+"</DECISION><REQ_PROFILEID>"+profileId+"</REQ_PROFILEID><REQ_TXN_UUID>"+transUuid+"</REQ_TXN_UUID><REQ_AMOUNT>"+paymentAmount+"</REQ_AMOUNT><REQ_CURRENCY>"+currency+"</REQ_CURRENCY><REQ_PYMNT_METHOD>"+paymentMethod+"</REQ_PYMNT_METHOD><REASON_CODE>"+reasonCode+"</REASON_CODE><AUTH_AMOUNT>"+authAmount+"</AUTH_AMOUNT><AUTH_CODE>"+authCode+"</AUTH_CODE><AUTH_TXN_REFNO>"+authTransRef+"</AUTH_TXN_REFNO><AUTH_RESPONSE>"+authResponse+"</AUTH_RESPONSE><AUTH_AVS_CODE>"+authAvsCode+"</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>"+authAvsCodeRaw+"</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>"+authCvResult+"</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>"+authCvResultRaw+"</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN>"+paymentToken+"</SI_PAYMT_TOKEN><SI_RECURR_AMT>"+recurringAmount+"</SI_RECURR_AMT><SI_RECURR_FREQ>"+recurringFrequency+"</SI_RECURR_FREQ><SI_RECURR_SDATE>"+currentDate+"</SI_RECURR_SDATE><SI_RECURR_NOI>"+recurringInstallments+"</SI_RECURR_NOI><SI_STATUS>"+siStatus+"</SI_STATUS><MESSAGE>"+message+"</MESSAGE><CREATE_ON>"+currentDate+"</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>"+currentDate+"</CHANGED_ON><CHANGED_AT>00:00:00</CHANGED_AT><CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X><ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>"+currentDate+"</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY></REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>";




                }

                // Company code, building, location and flat come from the reservation form fill in
                // ValidateReservedUnitTask.
                String reqXml="<Set_ReservePaymentUpdate xmlns=\"http://tempuri.org/\"><oPayment>"+xml10+"</oPayment><CompCode>"+companyCode+"</CompCode><sReserve>X</sReserve><sBldgNo>"+buildingNo+"</sBldgNo><sLocation>"+location+"</sLocation><sFlatUnit>"+flatUnit+"</sFlatUnit><sOffer>"+offerCode+"</sOffer><sSubOffer>"+subOfferCode+"</sSubOffer></Set_ReservePaymentUpdate>";


                String nameSpace="<Username></Username><Password></Password><PartnerID></PartnerID>"+imei;
                result=WebServiceUtils.invokeSoapService(nameSpace,reqXml,BookingDetails.this);
                XmlParser parser=new XmlParser();
                Document document=parser.parseXml(result);

                NodeList nList = document.getElementsByTagName("Reservation");
                if (nList.getLength() > 0) {
                    for (int a = 0; a < nList.getLength(); a++) {
                        Element e = (Element) nList.item(a);

                        // The reservation number, days, time and hours are kept for the
                        // confirmation sheet; with several nodes the last stays.
                        reserveNo2 = parser.getChildText(e, "RESERVENO");
                        reserveDays = parser.getChildText(e, "RESERVEDAYS");
                        reserveTime = parser.getChildText(e, "TIME");
                        endDate = parser.getChildText(e, "HOURS");


                        PreferenceHelper.PreferencesEditor editor = PreferenceHelper.getPreferences(BookingDetails.this,
                                "RESERVENO_DATA", MODE_PRIVATE).edit();
                        editor.putString("RESERVENO", reserveNo2);
                        editor.apply();


                    }

                }
                NodeList error = document.getElementsByTagName("Error");
                if(error.getLength()!=0){
                    for (int a = 0; a < error.getLength(); a++) {
                        Element e=(Element)error.item(a);
                        errorMessage2=parser.getChildText(e,"ErrorMsg");
                    }
                }
                // A Table1 message replaces any ErrorMsg, since both go into errorMessage2.
                NodeList error1 = document.getElementsByTagName("Table1");
                for (int a = 0; a < error1.getLength(); a++) {
                    Element e=(Element)error1.item(a);
                    errorMessage2=parser.getChildText(e,"Message");
                }
            } catch (Exception e) {
                result = "";
            }
            return result;
        }

        @Override
        public void onPostExecute(Object res) {
            if (progressDialog2 != null)
                progressDialog2.dismiss();
            // An empty result, from a failed call, shows the connection message.
            if (!(result.length() == 0)) {

                // A reservation number moves on: the confirmation keys come from the selected unit
                // and the partner from the login store, then ReservationTask runs. Without a
                // number, an error text is shown if there is one, otherwise nothing.
                if (!reserveNo2.equals("")) {

                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    companyCode2 =bookingItems.get(selectedUnitIndex).getCompanyCode();
                    serviceNo = bookingItems.get(selectedUnitIndex).getServiceNo();
                    buildingName =bookingItems.get(selectedUnitIndex).getBuildingName();
                    locationName2 =bookingItems.get(selectedUnitIndex).getLocationName();
                    partnerId =prefs.getString("TENANTNUMBER", "");
                    fetchReservations();

                } else {
                    if(errorMessage2.equals("")){
                    }else{
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage2, false);
                    }
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Starts ReservationTask when online; offline nothing happens.
     */
    public void fetchReservations() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new ReservationTask().execute();
        }
    }

    /**
     * Starts OfferDetailsTask when online; offline the offer button keeps its state.
     */
    public void fetchUnits() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new OfferDetailsTask().execute();
        }
    }

    /**
     * Reads stored documents from the local database into bookingRows, then uploads them with
     * UploadDocumentsTask when online. Columns 1 to 3 are name, type and size, and column 4's blob
     * is Base64-encoded. An empty table shows a message, but the upload still starts with any rows
     * kept from an earlier load.
     */
    public void loadBookings()
    {
        try
        {
            Cursor cur = database.getAllDocuments();

            if (cur.getCount() ==0)
            {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Document uploadDocument Cannot uploaded kindly go to detail screen and upload the documents.", false);
            }
			 while (cur.moveToNext()) {
                currentRow = new ArrayList<String>();
                currentRow.clear();
                currentRow.add(cur.getString(1));
                 currentRow.add(cur.getString(2));
                 currentRow.add(cur.getString(3));
                byte[] bookingPhoto = cur.getBlob(4);
                 String encodedImageString = android.util.Base64.encodeToString(bookingPhoto, Base64.DEFAULT);
                 currentRow.add(encodedImageString);

                // List.contains compares rows by content, so a row equal to one already kept is
                // skipped, as is any row whose size is "0.00".
                if (!bookingRows.contains(currentRow) && !cur.getString(3).equals("0.00"))
                {
                    bookingRows.add(currentRow);
                }
             }
               }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new UploadDocumentsTask().execute();
        }
    }

    /**
     * Fetches the sub-offers of offerCode into offerDetails and shows the offer button when any
     * came back. It shows and cancels offerProgressDialog, the same field ValidateReservedUnitTask
     * uses.
     */
    public class OfferDetailsTask extends AsyncTask<Void, Void, Object> {
        @Override
        public Object doInBackground(Void... voids) {
            offerMessage = "";
            detailsC = "";
            offerDetails.clear();
            try {
                String resultXmlText = "<Username></Username>" + "<Password></Password>" +
                        "<PartnerID></PartnerID>" + "";

                String soapActionRequestText = "<GetOfferDetails  xmlns=\"http://tempuri.org/\">" +
                        "<sOfferCode>"+offerCode+"</sOfferCode>" +
                        "</GetOfferDetails>";
                detailsC = WebServiceUtils.invokeSoapService(resultXmlText, soapActionRequestText, BookingDetails.this);
                XmlParser xmlParser = new XmlParser();
                OfferItem offerItem;
                Document doc = xmlParser.parseXml(detailsC.toString());
                NodeList offer_details = doc.getElementsByTagName("Offers");
                for (int i = 0; i < offer_details.getLength(); i++) {
                    Element entry = (Element) offer_details.item(i);
                    offerItem = new OfferItem();
                    offerItem.setMandt(xmlParser.getChildText(entry, "Mandt"));
                    offerItem.setOfferCode(xmlParser.getChildText(entry, "OfferCode"));
                    offerItem.setSubOffer(xmlParser.getChildText(entry, "SubOffer"));
                    offerItem.setDescription(xmlParser.getChildText(entry, "Description"));
                    offerItem.setDescAr(xmlParser.getChildText(entry, "DescAr"));
                    offerItem.setLongText(xmlParser.getChildText(entry, "LongText"));
                    offerItem.setLongTextAr(xmlParser.getChildText(entry, "LongTextAr"));
                    offerDetails.add(offerItem);
                }

                // A Message in NewDataSet is shown after "Special Offer" instead of showing the
                // button.
                NodeList Newdetails = doc.getElementsByTagName("NewDataSet");
                for (int i = 0; i < Newdetails.getLength(); i++) {
                    Element item2 = (Element) Newdetails.item(i);
                    offerMessage = xmlParser.getChildText(item2, "Message");
                }
            } catch (Exception e) {
                detailsC = "";
            }

            return detailsC;
        }

        @Override
        public void onPostExecute(Object obj2) {
            offerProgressDialog.cancel();
            // An empty or "251" reply shows the logout dialog.
            if (detailsC.toString().length() == 0 || detailsC.toString().equals("251")) {
                WebServiceUtils.showLogoutDialog(BookingDetails.this);
            } else if (offerMessage.equals("")){
                try {
                    if (offerDetails.size() > 0) {
                        offerButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Special Offer"+offerMessage+".", false);
            }
        }

        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            offerProgressDialog = builder.a();
            offerProgressDialog.show();
        }
    }

    /**
     * Sends the reservation log and the offer codes with Set_Reserve_Upload_Docs, and shows
     * ReservationConfirmSheet when the reply confirms the reservation.
     */
    public class ReservationTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            alertDialog = builder.a();
            alertDialog.show();
            detailsE = "";
        }

        @Override
        public Object doInBackground(Void... voids) {
            try {
                // The log carries company code, keys, partner and reservation number; the
                // commission goes as the text "0.0".
                String text8 = "<IS_RESERVE_LOG>" +
                        "<BUKRS>" + companyCode2 + "</BUKRS>" +
                        "<SWENR>" + serviceNo + "</SWENR>" +
                        "<SGENR>" + buildingName+ "</SGENR>" +
                        "<ZZFL_UNIT_NO>" + locationName2 + "</ZZFL_UNIT_NO>" +
                        "<LEASE_COMMISSION_AMT>" + 0.0 + "</LEASE_COMMISSION_AMT>" +
                        "<Z_PARTNER>" + partnerId + "</Z_PARTNER>" +
                        "<ZZ_RESERVE_NO>" + reserveNo2 + "</ZZ_RESERVE_NO>" +
                        "</IS_RESERVE_LOG>";

                String resultXmlText2 = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                String soapActionText2 = "<Set_Reserve_Upload_Docs xmlns=\"http://tempuri.org/\"><sPartner>" + partnerId + "</sPartner><ReserveLogs>" + text8 + "</ReserveLogs><FileAttach></FileAttach><sOffer>" + offerCode + "</sOffer><sSubOffer>" + subOfferCode + "</sSubOffer>" + "</Set_Reserve_Upload_Docs>";

                detailsE = WebServiceUtils.invokeSoapService(resultXmlText2, soapActionText2, BookingDetails.this);
                XmlParser xmlParser = new XmlParser();
                Document docA = xmlParser.parseXml(detailsE.toString());
                NodeList bookingAmountsA = docA.getElementsByTagName("Reservation");
                if (bookingAmountsA.getLength() != 0) {
                    for (int i6 = 0; i6 < bookingAmountsA.getLength(); i6++) {
                        Element entry = (Element) bookingAmountsA.item(i6);
                        // With several Reservation nodes, the last success flag and receipt number
                        // stay.
                        successFlag = xmlParser.getChildText(entry, "SUCCESS");
                        receiptNo = xmlParser.getChildText(entry, "RECEIPT_NO");
                    }
                }
                NodeList bookingAmountsB = docA.getElementsByTagName("Message");
                if (bookingAmountsB.getLength() != 0) {
                    for (int i7 = 0; i7 < bookingAmountsB.getLength(); i7++) {
                        Element entry = (Element) bookingAmountsB.item(i7);
                        messageType = xmlParser.getChildText(entry, "TYPE");
                        messageText = xmlParser.getChildText(entry, "MESSAGE");
                    }
                }
                NodeList bookingAmountsC = docA.getElementsByTagName("Error");
                if (bookingAmountsC.getLength() != 0) {
                    for (int i8 = 0; i8 < bookingAmountsC.getLength(); i8++) {
                        Element entry = (Element) bookingAmountsC.item(i8);
                        errorMessage2 = xmlParser.getChildText(entry, "ErrorMsg");
                    }
                }

                NodeList bookingAmountsD = docA.getElementsByTagName("Table1");
                for (int i9 = 0; i9 < bookingAmountsD.getLength(); i9++) {
                    Element entry = (Element) bookingAmountsD.item(i9);
                    errorMessage2 = xmlParser.getChildText(entry, "Message");
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            alertDialog.cancel();

            if (detailsE.toString().length() != 0) {
                if (errorMessage2.equals("")) {
                    // confirmation only when a receipt or a success type came back together with a message
                    if (!(receiptNo.equals("") && !messageType.equals("S")) && !messageText.equals("")) {
                        // For example receipt "R1" with message "Done" passes; an empty receipt
                        // with type "E" fails; an empty receipt with type "S" but no message also
                        // fails, and these cases show nothing.
                        Toast.makeText(BookingDetails.this, messageText, Toast.LENGTH_LONG).show();
                        ReservationConfirmSheet completed = new ReservationConfirmSheet(BookingDetails.this, flatUnit, fromDate, toDate, reserveNo2, reserveTime, reserveDays, reserveAmount, endDate, periodText, partnerId, companyCode2, serviceNo, buildingName, locationName2, transactionId, partnerList);
                        completed.show(getSupportFragmentManager(), "Reserved Confirm");
                    } else return;
                } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage2, false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    /**
     * Sends the stored documents with the selected unit in one Set_ReserveRentalUnit call and,
     * when the reply says "Enquiry Successful" with a receipt number, opens the payment gateway.
     */
    private class UploadDocumentsTask extends AsyncTask<Void, Void, Object> {
        NodeList errorNodes, messageNodes;
        /**
         * These fields hide the outer errorMessage and message, so only this task reads them.
         */
        String errorMessage = "", message = "", fileListXml = "";

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            dialogTag = "";

            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e("Uploading Documents");
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            enquiryDialog = builder.a();
            enquiryDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // Each row is read by position: name, type, size, then Base64 content; the name is
                // also sent as the document name.
                for (int i = 0; i < bookingRows.size(); i++) {
                    List<String> row = bookingRows.get(i);
                    String fileName = row.get(0);
                    String fileType = row.get(1);
                    String fileSize = row.get(2);
                    String fileData = row.get(3);
                    String docName = row.get(0);

                    // Each file entry is placed before the entries already collected
                    fileListXml = "<ZESRV_SR_FILE_LIST>" +
                            "<fileName>" + escapeXmlText(fileName) + "</fileName>" +
                            "<fileType>" + escapeXmlText(fileType) + "</fileType>" +
                            "<fileSize>" + escapeXmlText(fileSize) + "</fileSize>" +
                            "<FileContent>" + escapeXmlText(fileData) + "</FileContent>" +
                            "<DocuName>" + escapeXmlText(docName) + "</DocuName>" +
                            "<FileIndicator></FileIndicator>" +
                            "<ContractNo></ContractNo>" +
                            "<UnitNo></UnitNo>" +
                            "<FileNameText>" + escapeXmlText(fileName) + "</FileNameText>" +
                            "</ZESRV_SR_FILE_LIST>" + fileListXml;
                }

                String headerFields = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                // Every value is passed through escapeXmlText; the file list is already escaped,
                // so it is inserted as it is.
                String bodyFields = "<Set_ReserveRentalUnit xmlns=\"http://tempuri.org/\"><sPartnerId>" + escapeXmlText(prefs.getString("TENANTNUMBER", "")) + "</sPartnerId>" +
                        "<sBldgNo>" + escapeXmlText(buildingNo) + "</sBldgNo>" +
                        "<sLocation>" + escapeXmlText(location) + "</sLocation>" +
                        "<sFlatUnit>" + escapeXmlText(flatUnit) + "</sFlatUnit>" +
                        "<sReserveAmt>" + escapeXmlText(reserveAmount) + "</sReserveAmt>" +
                        "<sComapanyCode>" + escapeXmlText(companyCode) + "</sComapanyCode>" +
                        "<sAppointment></sAppointment>" +
                        "<sAppTime></sAppTime>" +
                        "<sCampaignID>" + escapeXmlText(campaignId) + "</sCampaignID>" +
                        "<FileList>" + fileListXml + "</FileList>" +
                        "</Set_ReserveRentalUnit>";

                dialogTag = WebServiceUtils.invokeSoapService(headerFields, bodyFields, BookingDetails.this);
                XmlParser parser = new XmlParser();
                String response = dialogTag.toString();
                Document doc = parser.parseXml(response);

                // Get all <Reservation> elements in the XML document
                NodeList getRentalUnitsList = doc.getElementsByTagName("Set_ReserveRentalUnitResponse");
                NodeList recordElements = doc.getElementsByTagName("Reservation");
                // Loop through each <Reservation> element and extract data

                if (recordElements.getLength() > 0) {
                    for (int i = 0; i < recordElements.getLength(); i++) {
                        Element unitListElement = (Element) recordElements.item(i);

                        partnerId2 = parser.getChildText(unitListElement, "PARTNER");
                        leadId = parser.getChildText(unitListElement, "LEAD");

                        // The receipt number feeds the payment token and must later match the
                        // gateway's reference number.
                        receiptNo = parser.getChildText(unitListElement, "RECEIPT_NO");
                        reservationNo = parser.getChildText(unitListElement, "RESERV_NO");
                        period = parser.getChildText(unitListElement, "TICKET_STAT");
                    }
                }
                /////  error handling //////////////

                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element errorElement = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(errorElement, "ErrorMsg");
                    }
                }

                messageNodes = doc.getElementsByTagName("Message");
                if (messageNodes.getLength() != 0) {
                    for (int i = 0; i < messageNodes.getLength(); i++) {
                        Element errorElement = (Element) messageNodes.item(i);
                        message = parser.getChildText(errorElement, "MESSAGE");
                    }
                }
            } catch (Exception e) {
                dialogTag = "";
            }

            return dialogTag;
        }

        @Override
        protected void onPostExecute(Object result) {
            enquiryDialog.cancel();

            // A server error comes first, then an empty reply, then the message. Success needs
            // exactly "Enquiry Successful" and a receipt number; that message without a receipt
            // shows nothing.
            if (errorMessage.equals("")) {
                if (dialogTag.toString().length() != 0) {
                    if (errorMessage.equals("") && message.equals("Enquiry Successful")) {
                        if (!receiptNo.equals("")) {
                            startPaymentGateway();
                        }
                    } else if (!errorMessage.equals("")) {
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage, false);
                    } else if (!message.equals("Enquiry Successful")) {
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, message, false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Error Occured", false);
                }

            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage + ".", false);
            }
        }

    }

    /**
     * Builds the gateway address and opens PaymentActivity with request code 1011, whose result
     * onActivityResult reads. The token is Md5Util.md5 of receipt number, amount text and "0.00"
     * joined, e.g. receipt "R1" and amount 1500.0 give "R11500.00.00". Amounts of zero or less
     * show a toast instead.
     */
    private void startPaymentGateway() {
        if (amount > 0) {
            String depositAmountDoubleToString = String.valueOf(amount);
            String tranId = receiptNo;
            String amountDoubleToString = String.valueOf(amount);
            String amt2 = "0.00";
            String concatString = tranId + amountDoubleToString + amt2;
            // A note of "X" in any letter case picks the second gateway address; all other
            // parameters are the same.
            if (note != null && note.equalsIgnoreCase("X")) {
                paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL_rese) + "token=" + Md5Util.md5(concatString)
                        + "&amt=" + depositAmountDoubleToString + "&ref_no=" + receiptNo + "&locale=en-US"
                        + "&eservsource=3000&sap-wd-resumeurl="
                        + getResources().getString(R.string.propertybook_scheme) + "&email=" + userEmail
                        + "&env=" + getResources().getString(R.string.server);
            }
            else {
                paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL) + "token=" + Md5Util.md5(concatString)
                        + "&amt=" + depositAmountDoubleToString + "&ref_no=" + receiptNo + "&locale=en-US"
                        + "&eservsource=3000&sap-wd-resumeurl="
                        + getResources().getString(R.string.propertybook_scheme) + "&email=" + userEmail
                        + "&env=" + getResources().getString(R.string.server);
            }
            Intent paymentIntent = new Intent(this, PaymentActivity.class);
            paymentIntent.putExtra("paymentInput", paymentUrl);
            startActivityForResult(paymentIntent, 1011);
        }
        else {
            Toast.makeText(this, "Cannot pay with this amount", Toast.LENGTH_LONG).show();
        }
    }

    /** Collapses the booking sheet to its peek height. */
    public void collapseBottomSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /** Clears the reservation form's terms tick before the form is filled for a unit. */
    private void resetReservationForm() {
        termsAccepted = false;
        termsCheckImage.setBackgroundResource(R.drawable.check_box);
    }

    /**
     * Rebuilds the partner rows like the amenity rows, each with its label and icon.
     */
    private void populatePartners() {
        // Adds one row per partner to amenitiesLayout after any rows already there; this method
        // does not clear the layout first.
        for (int i = 0; i < partnerList.size(); i++) {
            View row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_amenities_layout, null);
            ((TextView) row.findViewById(R.id.tv_listitem_amenites_text)).setText(partnerList.get(i).getLabel());
            imageLoader.displayImage(partnerList.get(i).getImageUrl(), (ImageView) row.findViewById(R.id.iv_listitem_amenites_image), imageOptions, null);
            amenitiesLayout.addView(row);
        }
    }

    private void handlePaymentData(PaymentData paymentData) {
    }
}
