/*
 * Shows the property listings returned by a SOAP search as pins on a map and lets the user draw a
 * free-hand zone to narrow them down. onCreate reads the filter values from the launching intent
 * and starts PropertiesLoadTask, which fills allProperties; once the map has been delivered to
 * onMapReady, one marker is added per listing. drawZone turns on a touch overlay, onTouch records
 * the finger path as points and as two-decimal coordinate keys, and on release drawMarkers redraws
 * only the listings whose rounded coordinates appear among those keys. Tapping a marker's info
 * window stores that listing's group value and runs GroupSearchTask, which opens BookingDetails
 * for the first result.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.booking.Booking.BookingDetails;
import com.braleria.booking.Booking.BookingFilterNew;
import com.braleria.booking.Booking.BookingSearchList;
import com.braleria.booking.Booking.TimeoutActivity;
import com.braleria.properties.booking.R;
import app.analytics.session.AnalyticsTracker;
import app.ui.res.StyleableIds;
import app.model.ListingDetails;
import app.http.state.ClickTracker;
import app.ui.font.FontLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is at once the map-ready callback, the touch listener for the drawing overlay and
 * the click listener for the toolbar buttons, so all three roles share the fields below. The
 * AsyncTask subclasses write bookingResults and allProperties on a worker thread, and the map code
 * reads them on the UI thread, with no locking between the two.
 */
public class ShowPropertiesMAP extends TimeoutActivity implements OnMapReadyCallback, View.OnTouchListener,
        View.OnClickListener {

    public Toolbar toolbar;
    TextView rightToolbarText;
    private View drawerView;
    private GestureDetector gestureDetector;
    /**
     * Looked up by R.id.map; calling getMapAsync on it is what eventually delivers the map to
     * onMapReady.
     */
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs. drawZone and drawMarkers use it, and onTouch calls its
     * projection, so none of them can do their work before the map has been delivered.
     */
    GoogleMap googleMap;
    /**
     * Every listing parsed by PropertiesLoadTask. It is the source both for the first set of
     * markers and for the zone filter in drawMarkers, and it is appended to without being cleared.
     */
    ArrayList<ListingDetails> allProperties;
    /**
     * The subset of allProperties whose rounded coordinates fall on the drawn path. drawMarkers
     * rebuilds it on every call.
     */
    ArrayList<ListingDetails> filteredProperties;
    /**
     * The last outline options built for the drawn path. Reset to null when a new zone starts,
     * when the finger lifts, or when no listing matches.
     */
    private PolylineOptions polylineOptions;
    private PolygonOptions polygonOptions;
    LinearLayout backButton;
    ImageView searchButton, searchListButton, filterButton;
    /**
     * Progress dialog shown by PropertiesLoadTask. Its onPostExecute cancels it, and so does
     * dismissProgressDialogs if the activity is destroyed first.
     */
    com.gmail.samehadar.iosdialog.IOSDialog listDialog;

    /**
     * category comes from the "category" extra and is sent as sPrType. loginValue is forwarded to
     * BookingDetails before being replaced by "no".
     */
    String category, loginValue;
    FirebaseAnalytics analytics;

    /**
     * Raw SOAP replies of the two tasks. Each is reset to "" before its request and set back to ""
     * on any exception, so an empty string is how onPostExecute detects a failed call.
     */
    Object listResponse, detailResponse;
    /**
     * Scratch coordinates shared by every loop that parses GrpGisInfo. Markers are placed from
     * whatever these hold after parsing.
     */
    private Double latitude = 0.0, longitude = 0.0;
    /**
     * Rebuilt by whichever task ran last. GroupSearchTask's results are what is passed on to
     * BookingDetails.
     */
    ArrayList<ListingDetails> bookingResults = new ArrayList<ListingDetails>();

    /**
     * Image link of the marker currently being built. It is stored as the fifth field of the
     * marker snippet.
     */
    String imageUrl = "URLNOTFOUND";
    /**
     * GrpSgenr value of the last tapped info window. GroupSearchTask sends it as the only group
     * filter.
     */
    String selectedGroup = "";
    com.gmail.samehadar.iosdialog.IOSDialog detailDialog;


    /**
     * Unrounded map positions of the drawn path, in touch order. They become the zone's polyline
     * and polygon.
     */
    private ArrayList<LatLng> drawnPoints = new ArrayList<LatLng>();
    /**
     * Latitudes of the path as Double.toString of the rounded value, so a latitude formatted as
     * "25.20" is stored here as "25.2".
     */
    private ArrayList<String> latStrings = new ArrayList<String>();
    /**
     * Two-decimal latitude strings of the path. drawMarkers matches them against each listing's
     * latitude formatted the same way.
     */
    private ArrayList<String> latKeys = new ArrayList<String>();
    /**
     * Two-decimal longitude strings of the path, used by drawMarkers in the same way as latKeys.
     */
    private ArrayList<String> lngKeys = new ArrayList<String>();


    /**
     * True from drawZone until the finger lifts. Only while it is true do move events add points,
     * and drawMarkers does nothing until it is false again.
     */
    private boolean drawingActive = false;
    /**
     * Two digits after the decimal point with a US '.' separator, so its output can be parsed back
     * with Double.parseDouble. With the default half-even rounding, 25.2048 gives "25.20" and
     * 55.2761 gives "55.28".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Filled from the intent's "data" list. Each entry becomes a Swenr filter in the list request,
     * and the whole list is forwarded by the search button.
     */
    List<String> swenrList = new ArrayList<>();

    /**
     * Each entry would become a GrpSgenr filter in the list request. When the list is empty, an
     * empty oGrpSgenr element is sent.
     */
    List<String> grpSgenrList = new ArrayList<>();

    /**
     * Each entry would become a UnitType filter in the list request. When the list is empty, an
     * empty oZzunitType element is sent.
     */
    List<String> unitTypeList = new ArrayList<>();


    /**
     * Handles each of the four toolbar buttons by comparing the clicked view to the stored
     * references.
     */
    @Override
    public void onClick(View v) {
        // Paired with exitOnClick in the finally block, so the tracker is left even if a branch
        // throws.
        ClickTracker.enterOnClick(v);
        try {
            if (v == backButton) {
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (v == searchButton) {
                // Opens the search list for the residential category and passes the current
                // swenrList as "data".
                Intent resIntent = new Intent(ShowPropertiesMAP.this, BookingSearchList.class);
                resIntent.putExtra("key", "RES");
                resIntent.putExtra("location", "");
                resIntent.putExtra("category", "RES");
                resIntent.putExtra("data", (ArrayList<String>) swenrList);
                resIntent.putExtra("SCREEN", "HomeAccount");
                startActivity(resIntent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (v == searchListButton) {
                // The list button behaves exactly like the back button: it returns to the previous
                // screen.
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (v == filterButton) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing BookingFilterNew instance in the task
                // to the front and finishes the activities above it, instead of stacking a second
                // copy.
                Intent fIntent = new Intent(this, BookingFilterNew.class);
                fIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fIntent.putExtra("login", "@no");
                fIntent.putExtra("category", "RES");
                fIntent.putExtra("SCREEN", "PropertySearch");
                startActivity(fIntent);
            }
        } finally {
            ClickTracker.exitOnClick();
        }
    }

    /**
     * Sets up the views and listeners, starts the listing request and asks for the map. The order
     * of these steps decides when onMapReady sees data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_properties_map);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FontLoader fontLoader = new FontLoader(ShowPropertiesMAP.this);
        fontLoader.applyFont(ShowPropertiesMAP.this, "proximanovafonts/proximanova_regular.otf", true);

        backButton = (LinearLayout) findViewById(R.id.ll_mapviw_back);
        backButton.setOnClickListener(this);

        analytics = FirebaseAnalytics.getInstance(ShowPropertiesMAP.this);

        drawerView = findViewById(R.id.drawer_view);
        // The detector is fed from onTouch. Its listener returns true from onDown, which keeps the
        // overlay receiving the rest of each gesture.
        gestureDetector = new GestureDetector(ShowPropertiesMAP.this, new TouchGestureListener());
        drawerView.setOnTouchListener(this);

        PreferenceHelper.getPreferences(ShowPropertiesMAP.this, "WEBSERVICEURLPATHPREFERENCES", 0);

        allProperties = new ArrayList<ListingDetails>();

        ArrayList<String> loccationList = new ArrayList<String>();
        ArrayList<String> categoryList = new ArrayList<String>();
        filteredProperties = new ArrayList<ListingDetails>();

        LinearLayout footerLayout = (LinearLayout) findViewById(R.id.ll_show_map_footerLayoutId);
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.rl_showbottm_bar);
        // Starts each creation with no search results left from an earlier run.
        bookingResults.clear();

        Intent intent = getIntent();
        category = intent.getStringExtra("category");

        loginValue = intent.getStringExtra("login");
        if (loginValue != null) {
            if (loginValue.contains("yes")) {
                String username = intent.getStringExtra("username");
                String password = intent.getStringExtra("password");
            }
        }

        if (loginValue != null) {
            String loginValues[] = loginValue.split("@");
        }

        searchButton = (ImageView) findViewById(R.id.iv_Search_btn);
        searchListButton = (ImageView) findViewById(R.id.iv_SearchList_btn);
        filterButton = (ImageView) findViewById(R.id.iv_filtermap_btn);

        searchButton.setOnClickListener(this);
        searchListButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);

        TextView toolbarTitle = (TextView) findViewById(R.id.toollbar_title);
        toolbarTitle.setText(R.string.sr_Properties_text);

        rightToolbarText = (TextView) findViewById(R.id.toollbar_right_tv);
        rightToolbarText.setVisibility(View.GONE);

        if (googleMap == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        }
        // The launching intent must supply "data". addAll on a null list throws a
        // NullPointerException and would stop onCreate here.
        ArrayList<String> results = (ArrayList<String>) getIntent().getSerializableExtra("data");

        swenrList.addAll(results);
        // Starts the network request before the map is requested. onMapReady can run while
        // allProperties is still empty, which is why PropertiesLoadTask asks for the map again
        // when it finishes.
        fetchProperties();
        if (googleMap == null) {
            mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            if (mapFragment != null) {
                // Delivers the map to onMapReady once it is ready, asynchronously on the UI
                // thread.
                mapFragment.getMapAsync(ShowPropertiesMAP.this);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PROPERTY_TITLE", results);
        // Logs the screen view with the received "data" list attached under PROPERTY_TITLE.
        analytics.logEvent("PROJECT_MAP_VIEW", bundle);
    }

    /**
     * Launches PropertiesLoadTask only when an active network reports itself connected; otherwise
     * it shows a dialog and nothing is loaded.
     */
    public void fetchProperties() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            new PropertiesLoadTask().execute();
        } else {
            TouchIdDialogs.showDismissDialog(ShowPropertiesMAP.this, "Booking@NetworkConnection not available.", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * onDown returns true so the detector's result marks ACTION_DOWN as consumed. A touch listener
     * that returns false for the down event stops receiving that gesture's move and up events.
     */
    private final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Opens an analytics session each time the activity becomes visible.
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    // Escapes a value before it is placed into the SOAP request body.
    private static String xmlEscape(String value) {
        // String.valueOf turns a null value into the text "null" before encoding. htmlEncode then
        // escapes the XML-special characters, so "A&B<C" becomes "A&amp;B&lt;C".
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Fetches the full listing for the current filters, parses each BldgList element into
     * allProperties and bookingResults, and then hands control back to the map.
     */
    public class PropertiesLoadTask extends AsyncTask<Void, Void, Object> {
        /**
         * Filled from the reply's Table1 Message and Error ErrorMsg elements. A non-empty value in
         * either one makes onPostExecute treat the call as failed.
         */
        String successMessage = "", errorMessage = "";

        public PropertiesLoadTask() {
        }

        /**
         * Runs on the UI thread before doInBackground. It shows a non-cancellable progress dialog
         * and clears listResponse so a stale reply is never mistaken for a new one.
         */
        @Override
        public void onPreExecute() {
            //show dialog here...
            com.gmail.samehadar.iosdialog.IOSDialog.Builder builder = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(ShowPropertiesMAP.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            listDialog = builder.a();
            listDialog.show();
            listResponse = "";
        }

        @Override
        public Object doInBackground(Void... param) {

            try {
                String nsUnitType = "";
                // Each item is put in front of those already added, so the XML lists them in
                // reverse: ["A","B"] gives B's element first and then A's.
                for (int i = 0; i < unitTypeList.size(); i++) {
                    nsUnitType = "<clsUnitType><UnitType>" + xmlEscape(unitTypeList.get(i)) + "</UnitType></clsUnitType>" + nsUnitType;
                }

                String nsGrpSgenr = "";
                for (int i = 0; i < grpSgenrList.size(); i++) {
                    nsGrpSgenr = "<clsGrpSgenr><GrpSgenr>" + xmlEscape(grpSgenrList.get(i)) + "</GrpSgenr></clsGrpSgenr>" + nsGrpSgenr;
                }

                String nsSwenr = "";
                for (int i = 0; i < swenrList.size(); i++) {
                    nsSwenr = "<clsSwenr><Swenr>" + xmlEscape(swenrList.get(i)) + "</Swenr></clsSwenr>" + nsSwenr;
                }

                // The header carries empty Username, Password and PartnerID elements.
                String authHeader = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>"
                        + "";

                // category is escaped because it comes from the intent. The price and area bounds
                // are sent empty, and SpecialOffer is always false here.
                String soapBody = "<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\"><sPrType>" + xmlEscape(category) + "</sPrType>" +
                        "<ZzcurrUsage></ZzcurrUsage>" +
                        "<oZzunitType>" + nsUnitType + "</oZzunitType>" +
                        "<oGrpSgenr>" + nsGrpSgenr + "</oGrpSgenr>" +
                        "<oSwenr>" + nsSwenr + "</oSwenr>" +
                        "<MinUnitprice></MinUnitprice>" +
                        "<MaxUnitprice></MaxUnitprice>" +
                        "<MinAreavalue></MinAreavalue>" +
                        "<MaxAreavalue></MaxAreavalue>" +
                        "<SpecialOffer>false</SpecialOffer>" +
                        "</GetMS_PrSearchAreaBldgListFilter>";

                // The reply is used through toString, and an exception here or while parsing falls
                // through to the catch below.
                listResponse = WebServiceUtils.invokeSoapService(authHeader, soapBody, ShowPropertiesMAP.this);
                XmlParser parser = new XmlParser();

                String responseString = listResponse.toString();
                Document doc = parser.parseXml(responseString);
                // Cleared before parsing, so after a successful call it holds only this reply's
                // listings.
                bookingResults.clear();

                // Each BldgList element becomes one ListingDetails, with every child read by name
                // from that element.
                NodeList nl = doc.getElementsByTagName("BldgList");
                for (int i = 0; i < nl.getLength(); i++) {

                    ListingDetails prlistInfo = new ListingDetails();

                    Element e = (Element) nl.item(i);

                    String Id = parser.getChildText(e, "Id");
                    prlistInfo.setId(Id);

                    String Intreno = parser.getChildText(e, "Intreno");
                    prlistInfo.setIntreno(Intreno);

                    String Bukrs = parser.getChildText(e, "Bukrs");
                    prlistInfo.setBukrs(Bukrs);

                    String Xwetext = parser.getChildText(e, "Xwetext");
                    prlistInfo.setXwetext(Xwetext);

                    String ZzflUnitNo = parser.getChildText(e, "ZzflUnitNo");
                    prlistInfo.setZzflUnitNo(ZzflUnitNo);

                    String ZzunitType = parser.getChildText(e, "ZzunitType");
                    prlistInfo.setZzunitType(ZzunitType);

                    String UnitDesc = parser.getChildText(e, "UnitDesc");
                    prlistInfo.setUnitDesc(UnitDesc);

                    String MeasValue = parser.getChildText(e, "Measvalue");
                    // An empty Measvalue is stored as "0" so later numeric use always has a number
                    // to work with.
                    if (MeasValue.equals("")) {
                        prlistInfo.setMeasvalue("0");
                    } else {
                        prlistInfo.setMeasvalue(parser.getChildText(e, "Measvalue"));
                    }

                    String Unitprice = parser.getChildText(e, "Unitprice");
                    prlistInfo.setUnitprice(Unitprice);

                    String EsrvStat = parser.getChildText(e, "EsrvStat");
                    prlistInfo.setEsrvStat(EsrvStat);

                    String Sgenr = parser.getChildText(e, "Sgenr");
                    prlistInfo.setSgenr(Sgenr);

                    String MinMeasvalue = parser.getChildText(e, "MinMeasvalue");
                    prlistInfo.setMinMeasvalue(MinMeasvalue);

                    String MaxMeasvalue = parser.getChildText(e, "MaxMeasvalue");
                    prlistInfo.setMaxMeasvalue(MaxMeasvalue);

                    String MinUnitprice = parser.getChildText(e, "MinUnitprice");
                    prlistInfo.setMinUnitprice(MinUnitprice);

                    String MaxUnitprice = parser.getChildText(e, "MaxUnitprice");
                    prlistInfo.setMaxUnitprice(MaxUnitprice);

                    String Swenr = parser.getChildText(e, "Swenr");
                    prlistInfo.setSwenr(Swenr);

                    String NoRooms = parser.getChildText(e, "NoRooms");
                    prlistInfo.setNoRooms(NoRooms);

                    String GrpSgenr = parser.getChildText(e, "GrpSgenr");
                    prlistInfo.setGrpSgenr(GrpSgenr);

                    String GrpNamEn = parser.getChildText(e, "GrpNamEn");
                    prlistInfo.setGrpNamEn(GrpNamEn);

                    String GrpGisInfo = parser.getChildText(e, "GrpGisInfo");
                    prlistInfo.setGrpGisInfo(GrpGisInfo);

                    String ZzcurrUsageEn = parser.getChildText(e, "ZzcurrUsageEn");
                    prlistInfo.setZzcurrUsageEn(ZzcurrUsageEn);

                    String ZzcurrUsage = parser.getChildText(e, "ZzcurrUsage");
                    prlistInfo.setZzcurrUsage(ZzcurrUsage);

                    String Invalid = parser.getChildText(e, "Invalid");
                    prlistInfo.setInvalid(Invalid);

                    String Url = parser.getChildText(e, "Url");
                    prlistInfo.setUrl(Url);

                    String OfferEn = parser.getChildText(e, "OfferEn");
                    prlistInfo.setOfferEn(OfferEn);

                    // The pr* area and price fields are read from the same MinMeasvalue,
                    // MaxMeasvalue, MinUnitprice and MaxUnitprice elements as the fields set
                    // above.
                    String prMinArea = parser.getChildText(e, "MinMeasvalue");
                    prlistInfo.setPrMinArea(prMinArea);

                    String prMaxArea = parser.getChildText(e, "MaxMeasvalue");
                    prlistInfo.setPrMaxArea(prMaxArea);

                    String prMinUPrice = parser.getChildText(e, "MinUnitprice");
                    prlistInfo.setPrMinUPrice(prMinUPrice);

                    String prMaxUPrice = parser.getChildText(e, "MaxUnitprice");
                    prlistInfo.setPrMaxUPrice(prMaxUPrice);

                    String prMinOPrice = parser.getChildText(e, "MinOldPrice");
                    prlistInfo.setMinOldPrice(prMinOPrice);

                    String prMaxOPrice = parser.getChildText(e, "MaxOldPrice");
                    prlistInfo.setMaxOldPrice(prMaxOPrice);

                    String dealPriceDisplay = parser.getChildText(e, "DealPriceDisplay");
                    prlistInfo.setDealPriceDisplay(dealPriceDisplay);

                    String ZbookStatus = parser.getChildText(e, "ZbookStatus");
                    prlistInfo.setZbookStatus(ZbookStatus);

                    String DealPriceDisplay = parser.getChildText(e, "DealPriceDisplay");
                    prlistInfo.setDealPriceDisplay(DealPriceDisplay);

                    prlistInfo.setMinUnitDesc(parser.getChildText(e, "MinUnitDesc"));
                    prlistInfo.setMaxUnitDesc(parser.getChildText(e, "MaxUnitDesc"));
                    prlistInfo.setMinZzunitType(parser.getChildText(e, "MinZzunitType"));
                    prlistInfo.setMaxZzunitType(parser.getChildText(e, "MaxZzunitType"));

                    // CreatedDate is stored in the form returned by isoToDisplayDate, not as the
                    // raw reply text.
                    prlistInfo.setCreatedDate(WebServiceUtils.isoToDisplayDate(parser.getChildText(e, "CreatedDate")));

                    String rank = parser.getChildText(e, "ZzRank");
                    // An empty ZzRank is stored as "0", just as Measvalue is.
                    if (rank.equals("")) {
                        prlistInfo.setZzRank("0");
                    } else {
                        prlistInfo.setZzRank(parser.getChildText(e, "ZzRank"));
                    }
                    // The same object goes into both lists. allProperties keeps growing across
                    // runs because it is never cleared here.
                    bookingResults.add(prlistInfo);
                    allProperties.add(prlistInfo);
                }

                // When several Table1 elements exist, the last Message read is the one kept.
                NodeList nl1 = doc.getElementsByTagName("Table1");
                for (int i = 0; i < nl1.getLength(); i++) {
                    Element e = (Element) nl1.item(i);
                    successMessage = parser.getChildText(e, "Message");
                }

                // When several Error elements exist, the last ErrorMsg read is the one kept.
                NodeList errorList = doc.getElementsByTagName("Error");
                if (errorList.getLength() != 0) {
                    for (int i = 0; i < errorList.getLength(); i++) {
                        Element err = (Element) errorList.item(i);
                        errorMessage = parser.getChildText(err, "ErrorMsg");
                    }
                }
                // Returns the raw reply, which onPostExecute checks through the listResponse
                // field.
                return listResponse;
            } catch (Exception e) {
                // Any failure, whether in the request, in parsing or from a null child value,
                // leaves an empty reply and leads to the connection-failed dialog.
                listResponse = "";
            }
            return listResponse;
        }

        /**
         * Has three outcomes. An empty reply shows the connection-failed dialog. A reply carrying
         * a message or error shows the finishing dialog. A clean reply asks for the map again so
         * markers are drawn from the filled list.
         */
        @Override
        public void onPostExecute(Object result) {
            listDialog.cancel();
            if (listResponse.toString().length() != 0) {
                if (successMessage.equals("") && errorMessage.equals("")) {
                    // getMapAsync is called a second time because onMapReady may already have run
                    // from onCreate while allProperties was still empty.
                    mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(ShowPropertiesMAP.this);
                    }
                } else {
                    TouchIdDialogs.showFinishDialogDefaultStyle(ShowPropertiesMAP.this, "Booking@Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(ShowPropertiesMAP.this, "Booking@Server connection failed, please try again.", false);
            }
        }

    }

    /**
     * Looks up the listings of the single group picked from an info window and opens
     * BookingDetails with the results.
     */
    public class GroupSearchTask extends AsyncTask<Void, Void, Object> {
        String successMessage = "", errorMessage = "";

        public GroupSearchTask() {
        }

        @Override
        public void onPreExecute() {
            //show dialog here...
            com.gmail.samehadar.iosdialog.IOSDialog.Builder builder = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(ShowPropertiesMAP.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            detailDialog = builder.a();
            detailDialog.show();
            detailResponse = "";
        }

        @Override
        public Object doInBackground(Void... param) {
            try {
                String searchCategory = "";
                // "RES" maps to "Res", "COM" to "Com", and any other value to an empty sPrType. A
                // null category throws here and the task reports the connection failure.
                if (category.equals("RES")) {
                    searchCategory = "Res";
                } else if (category.equals("COM")) {
                    searchCategory = "Com";
                }
                String nsGrpSgenr = "";
                // Only the tapped group is sent. The unit-type and Swenr filters are left empty,
                // and this body has no SpecialOffer element.
                nsGrpSgenr = "<clsGrpSgenr><GrpSgenr>" + xmlEscape(selectedGroup) + "</GrpSgenr></clsGrpSgenr>";

                String authHeader = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>"
                        + "";

                String soapBody = "<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\"><sPrType>" + searchCategory + "</sPrType>" +
                        "<ZzcurrUsage></ZzcurrUsage>" +
                        "<oZzunitType></oZzunitType>" +
                        "<oGrpSgenr>" + nsGrpSgenr + "</oGrpSgenr>" +
                        "<oSwenr></oSwenr>" +
                        "<MinUnitprice></MinUnitprice>" +
                        "<MaxUnitprice></MaxUnitprice>" +
                        "<MinAreavalue></MinAreavalue>" +
                        "<MaxAreavalue></MaxAreavalue>" +
                        "</GetMS_PrSearchAreaBldgListFilter>";

                detailResponse = WebServiceUtils.invokeSoapService(authHeader, soapBody, ShowPropertiesMAP.this);
                XmlParser parser = new XmlParser();

                String responseString = detailResponse.toString();
                Document doc = parser.parseXml(responseString);
                // Replaces bookingResults with this group's listings. allProperties, and with it
                // the markers, is left unchanged.
                bookingResults.clear();

                NodeList nl = doc.getElementsByTagName("BldgList");
                for (int i = 0; i < nl.getLength(); i++) {

                    ListingDetails prlistInfo = new ListingDetails();

                    Element e = (Element) nl.item(i);

                    String Id = parser.getChildText(e, "Id");
                    prlistInfo.setId(Id);

                    String Intreno = parser.getChildText(e, "Intreno");
                    prlistInfo.setIntreno(Intreno);

                    String Bukrs = parser.getChildText(e, "Bukrs");
                    prlistInfo.setBukrs(Bukrs);

                    String Xwetext = parser.getChildText(e, "Xwetext");
                    prlistInfo.setXwetext(Xwetext);

                    String ZzflUnitNo = parser.getChildText(e, "ZzflUnitNo");
                    prlistInfo.setZzflUnitNo(ZzflUnitNo);

                    String ZzunitType = parser.getChildText(e, "ZzunitType");
                    prlistInfo.setZzunitType(ZzunitType);

                    String UnitDesc = parser.getChildText(e, "UnitDesc");
                    prlistInfo.setUnitDesc(UnitDesc);

                    String MeasValue = parser.getChildText(e, "Measvalue");
                    if (MeasValue.equals("")) {
                        prlistInfo.setMeasvalue("0");
                    } else {
                        prlistInfo.setMeasvalue(parser.getChildText(e, "Measvalue"));
                    }

                    String Unitprice = parser.getChildText(e, "Unitprice");
                    prlistInfo.setUnitprice(Unitprice);

                    String EsrvStat = parser.getChildText(e, "EsrvStat");
                    prlistInfo.setEsrvStat(EsrvStat);

                    String Sgenr = parser.getChildText(e, "Sgenr");
                    prlistInfo.setSgenr(Sgenr);

                    String MinMeasvalue = parser.getChildText(e, "MinMeasvalue");
                    prlistInfo.setMinMeasvalue(MinMeasvalue);

                    String MaxMeasvalue = parser.getChildText(e, "MaxMeasvalue");
                    prlistInfo.setMaxMeasvalue(MaxMeasvalue);

                    String MinUnitprice = parser.getChildText(e, "MinUnitprice");
                    prlistInfo.setMinUnitprice(MinUnitprice);

                    String MaxUnitprice = parser.getChildText(e, "MaxUnitprice");
                    prlistInfo.setMaxUnitprice(MaxUnitprice);

                    String Swenr = parser.getChildText(e, "Swenr");
                    prlistInfo.setSwenr(Swenr);

                    String NoRooms = parser.getChildText(e, "NoRooms");
                    prlistInfo.setNoRooms(NoRooms);

                    String GrpSgenr = parser.getChildText(e, "GrpSgenr");
                    prlistInfo.setGrpSgenr(GrpSgenr);

                    String GrpNamEn = parser.getChildText(e, "GrpNamEn");
                    prlistInfo.setGrpNamEn(GrpNamEn);

                    String GrpGisInfo = parser.getChildText(e, "GrpGisInfo");
                    prlistInfo.setGrpGisInfo(GrpGisInfo);

                    String ZzcurrUsageEn = parser.getChildText(e, "ZzcurrUsageEn");
                    prlistInfo.setZzcurrUsageEn(ZzcurrUsageEn);

                    String ZzcurrUsage = parser.getChildText(e, "ZzcurrUsage");
                    prlistInfo.setZzcurrUsage(ZzcurrUsage);

                    String Invalid = parser.getChildText(e, "Invalid");
                    prlistInfo.setInvalid(Invalid);

                    String Url = parser.getChildText(e, "Url");
                    prlistInfo.setUrl(Url);

                    String OfferEn = parser.getChildText(e, "OfferEn");
                    prlistInfo.setOfferEn(OfferEn);

                    String prMinArea = parser.getChildText(e, "MinMeasvalue");
                    prlistInfo.setPrMinArea(prMinArea);

                    String prMaxArea = parser.getChildText(e, "MaxMeasvalue");
                    prlistInfo.setPrMaxArea(prMaxArea);

                    String prMinUPrice = parser.getChildText(e, "MinUnitprice");
                    prlistInfo.setPrMinUPrice(prMinUPrice);

                    String prMaxUPrice = parser.getChildText(e, "MaxUnitprice");
                    prlistInfo.setPrMaxUPrice(prMaxUPrice);

                    String prMinOPrice = parser.getChildText(e, "MinOldPrice");
                    prlistInfo.setMinOldPrice(prMinOPrice);

                    String prMaxOPrice = parser.getChildText(e, "MaxOldPrice");
                    prlistInfo.setMaxOldPrice(prMaxOPrice);

                    String ZbookStatus = parser.getChildText(e, "ZbookStatus");
                    prlistInfo.setZbookStatus(ZbookStatus);

                    String DealPriceDisplay = parser.getChildText(e, "DealPriceDisplay");
                    prlistInfo.setDealPriceDisplay(DealPriceDisplay);

                    String dDealPriceDisplay = parser.getChildText(e, "DealPriceDisplay");
                    prlistInfo.setDealPriceDisplay(dDealPriceDisplay);

                    prlistInfo.setCreatedDate(WebServiceUtils.isoToDisplayDate(parser.getChildText(e, "CreatedDate")));

                    String rank = parser.getChildText(e, "ZzRank");
                    if (rank.equals("")) {
                        prlistInfo.setZzRank("0");
                    } else {
                        prlistInfo.setZzRank(parser.getChildText(e, "ZzRank"));
                    }
                    bookingResults.add(prlistInfo);

                }


                // As in the list task, the last Table1 Message read is kept and counts as a
                // failure.
                NodeList nl1 = doc.getElementsByTagName("Table1");
                for (int i = 0; i < nl1.getLength(); i++) {
                    Element e = (Element) nl1.item(i);
                    successMessage = parser.getChildText(e, "Message");
                }

                NodeList errorList = doc.getElementsByTagName("Error");
                if (errorList.getLength() != 0) {
                    for (int i = 0; i < errorList.getLength(); i++) {
                        Element err = (Element) errorList.item(i);
                        errorMessage = parser.getChildText(err, "ErrorMsg");
                    }
                }
                return detailResponse;
            } catch (Exception e) {
                // Any exception leaves an empty reply, which onPostExecute reports as a failed
                // connection.
                detailResponse = "";
            }
            return detailResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            detailDialog.cancel();
            if (detailResponse.toString().length() != 0) {
                // bookingResults must be non-empty because the extras below read its first
                // element.
                if (successMessage.equals("") && errorMessage.equals("") && !bookingResults.isEmpty()) {

                    // Intent extras with a repeated key keep the last value put. So the activity
                    // receives key "RES", login "no", SCREEN "ListScreen_Landing" and category set
                    // to the current category.
                    Intent intent = new Intent(ShowPropertiesMAP.this, BookingDetails.class);
                    intent.putExtra("login", loginValue);
                    intent.putExtra("key", category);
                    intent.putExtra("data", bookingResults);
                    intent.putExtra("location", "");
                    intent.putExtra("category", category);
                    intent.putExtra("data", bookingResults);
                    intent.putExtra("SCREEN", "Residential");
                    // FLAG_ACTIVITY_NEW_TASK starts BookingDetails as if it were launched from
                    // outside an activity, in a task matching its affinity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key", "RES");
                    intent.putExtra("category", "RES");
                    // The identifying values sent to BookingDetails all come from the first
                    // listing in the reply.
                    intent.putExtra("selectedID", bookingResults.get(0).getSelectedId());
                    intent.putExtra("GrpSgenr", bookingResults.get(0).getGrpSgenr());
                    intent.putExtra("ZzunitType", bookingResults.get(0).getZzunitType());
                    intent.putExtra("login", "no");
                    intent.putExtra("Intreno", bookingResults.get(0).getIntreno());
                    intent.putExtra("ZzcurrUsageEn", bookingResults.get(0).getZzcurrUsageEn());
                    intent.putExtra("Xwetext", bookingResults.get(0).getXwetext());
                    intent.putExtra("Swenr", bookingResults.get(0).getSwenr());
                    intent.putExtra("UnitNo", bookingResults.get(0).getUnitNo());
                    intent.putExtra("Sgenr", bookingResults.get(0).getSgenr());
                    intent.putExtra("SCREEN", "ListScreen_Landing");
                    intent.putExtra("category", category);
                    startActivity(intent);

                } else {
                    TouchIdDialogs.showFinishDialogDefaultStyle(ShowPropertiesMAP.this, "wasl Properties@Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(ShowPropertiesMAP.this, "Property Search@Server connection failed, please try again.", false);
            }
        }
    }

    /**
     * Cancels whichever progress dialog is still showing, so a task that outlives the activity
     * leaves no dialog attached to a destroyed window.
     */
    public void dismissProgressDialogs() {
        if ((listDialog != null) && listDialog.isShowing()) {
            listDialog.cancel();
        }
        if ((detailDialog != null) && detailDialog.isShowing()) {
            detailDialog.cancel();
        }
    }

    /**
     * The toolbar's up arrow acts as back. The item is still passed to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.enterOnOptionsItemSelected(item);
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.exitOnOptionsItemSelected();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so any dialog still open from a running task is removed.
        dismissProgressDialogs();
    }

    public String getDrawableUri(int drawableId) {
        return Uri.parse("android.resource://" + StyleableIds.class.getPackage().getName() + "/" + drawableId).toString();
    }


    // Starts a new free-hand zone: clears the previous drawing and shows the touch overlay.
    public void drawZone(View view) {
        // All four point lists are cleared together so keys left from an earlier zone cannot match
        // listings in the new one.
        drawnPoints.clear();
        latStrings.clear();
        latKeys.clear();
        lngKeys.clear();
        polylineOptions = null;
        polygonOptions = null;
        // Setting this before showing the overlay lets the very first move event be recorded.
        drawingActive = true;
        drawerView.setVisibility(View.VISIBLE);
        // Scrolling is disabled so a drag draws a path instead of panning the map. It requires
        // googleMap to be set already.
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    /**
     * Receives touches on the drawing overlay. It records the path on move events, closes the zone
     * on release and always passes the event on to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Point point = new Point();
        point.x = x;
        point.y = y;
        LatLng clickLatLng = null;
        try {
            // Converts the touch pixel to a map position. If the projection throws, clickLatLng
            // stays null and the up branch below ends in its own catch.
            clickLatLng = googleMap.getProjection().fromScreenLocation(point);
        } catch (Exception e) {
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Finish the drawing: close the polygon and show the matching markers
                try {
                    Log.d("MAP", "Poinnts array size " + drawnPoints.size());
                    // The release point is added last, so the zone's outline ends where the finger
                    // lifted.
                    drawnPoints.add(clickLatLng);
                    // Rounding goes through a formatted string: 25.2048 becomes "25.20" and then
                    // 25.2, which is the value latStrings stores.
                    double lat = Double.parseDouble(decimalFormat.format(clickLatLng.latitude));
                    double lng = Double.parseDouble(decimalFormat.format(clickLatLng.longitude));
                    LatLng latlng11 = new LatLng(lat, lng);
                    latStrings.add(String.valueOf(latlng11.latitude));
                    latKeys.add(decimalFormat.format(latlng11.latitude));
                    lngKeys.add(decimalFormat.format(latlng11.longitude));
                    polylineOptions = null;
                    // Hides the overlay and turns every map gesture back on, undoing what drawZone
                    // disabled.
                    drawerView.setVisibility(View.GONE);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);

                    // The Maps API joins a polygon's last vertex to its first, so the free-hand
                    // path is shown closed without repeating the first point.
                    polygonOptions = new PolygonOptions();
                    polygonOptions.fillColor(Color.LTGRAY);
                    polygonOptions.strokeColor(Color.parseColor("#7401A3"));
                    polygonOptions.strokeWidth(5f);
                    polygonOptions.addAll(drawnPoints);
                    googleMap.addPolygon(polygonOptions);
                    // Cleared before drawMarkers runs, because drawMarkers returns without
                    // filtering while a drawing is active.
                    drawingActive = false;
                    Log.d("latlist_ACTION_UP", drawnPoints.toString());
                    drawMarkers();
                } catch (Exception e) {

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Handle move touch (draw path)
                try {
                    // Move events outside a drawing session are ignored, so ordinary taps on the
                    // overlay add nothing.
                    if (drawingActive) {
                        int x1 = (int) event.getX();
                        int y1 = (int) event.getY();
                        Point point1 = new Point();
                        point1.x = x1;
                        point1.y = y1;
                        LatLng clickLatLng1 = googleMap.getProjection().fromScreenLocation(point1);
                        double lat = Double.parseDouble(decimalFormat.format(clickLatLng1.latitude));
                        double lng = Double.parseDouble(decimalFormat.format(clickLatLng1.longitude));
                        LatLng latlng11 = new LatLng(lat, lng);
                        latStrings.add(String.valueOf(latlng11.latitude));
                        latKeys.add(decimalFormat.format(latlng11.latitude));
                        // The longitude key is formatted with String.format to two decimals from a
                        // float copy of the value, while the latitude key uses decimalFormat.
                        lngKeys.add(String.format(Locale.US, "%.2f", Float.valueOf(String.valueOf(clickLatLng1.longitude))));

                        drawnPoints.add(clickLatLng1);
                        // Each move event adds a new polyline covering every point so far, so the
                        // line follows the finger as it moves.
                        polylineOptions = new PolylineOptions();
                        polylineOptions.color(Color.parseColor("#7401A3"));
                        polylineOptions.width(5f);
                        polylineOptions.addAll(drawnPoints);
                        googleMap.addPolyline(polylineOptions);

                        Log.d("latlist_ACTION_MOVE", drawnPoints.toString());
                    }
                } catch (Exception e) {

                }
                break;


        }

        // Because the detector's onDown returns true, the down event is reported as consumed and
        // the rest of the gesture keeps arriving here.
        return gestureDetector.onTouchEvent(event);
    }

    // Keeps only the properties whose rounded coordinates were touched by the drawn path and puts their markers on the map.
    public void drawMarkers() {
        // Filters only when the map exists, no drawing is in progress and the listing has been
        // created.
        if (googleMap != null) {
            if (!drawingActive) {
                if (allProperties != null) {
                    filteredProperties.clear();
                    String latKey = "", lngKey = "";


                    for (int i = 0; i < allProperties.size(); i++) {
                        // GrpGisInfo is read as "latitude,longitude", and a blank value skips
                        // parsing for that listing.
                        String arealink = allProperties.get(i).getGrpGisInfo();
                        if (!arealink.trim().equalsIgnoreCase("")) {
                            String[] latLngArray = arealink.split(",");
                            if (latLngArray[0] != null && latLngArray[1] != null) {
                                latitude = Double.parseDouble(decimalFormat.format(Double.valueOf(latLngArray[0])));
                                longitude = Double.parseDouble(decimalFormat.format(Double.valueOf(latLngArray[1])));

                                // The keys use the same two-decimal format as the path keys, so
                                // "25.2048,55.2761" gives latKey "25.20" and lngKey "55.28".
                                latKey = decimalFormat.format(Double.valueOf(latLngArray[0]));
                                lngKey = decimalFormat.format(Double.valueOf(latLngArray[1]));
                            }
                        }

                        // Latitude and longitude are looked up separately, each among all path
                        // keys. A listing matches if its latitude equals some path latitude and
                        // its longitude equals some path longitude, even if those come from
                        // different points.
                        if (latKeys.size() > 0 && latKeys.contains(latKey) && lngKeys.contains(lngKey)) {
                            // The copy carries only the fields used for markers and snippets
                            // below.
                            ListingDetails prlistInfo = new ListingDetails();

                            prlistInfo.setXwetext(allProperties.get(i).getXwetext());
                            prlistInfo.setGrpSgenr(allProperties.get(i).getGrpSgenr());
                            prlistInfo.setSwenr(allProperties.get(i).getSwenr());
                            prlistInfo.setGrpNamEn(allProperties.get(i).getGrpNamEn());
                            prlistInfo.setGrpGisInfo(allProperties.get(i).getGrpGisInfo());
                            prlistInfo.setUrl(allProperties.get(i).getUrl());
                            prlistInfo.setMinUnitDesc(allProperties.get(i).getMinUnitDesc());
                            prlistInfo.setMaxUnitDesc(allProperties.get(i).getMaxUnitDesc());
                            prlistInfo.setMinZzunitType(allProperties.get(i).getMinZzunitType());
                            prlistInfo.setMaxZzunitType(allProperties.get(i).getMaxZzunitType());
                            prlistInfo.setMinUnitprice(allProperties.get(i).getMinUnitprice());
                            prlistInfo.setMaxUnitprice(allProperties.get(i).getMaxUnitprice());
                            prlistInfo.setNoRooms(allProperties.get(i).getNoRooms());
                            prlistInfo.setZzcurrUsage(allProperties.get(i).getZzcurrUsage());
                            prlistInfo.setMaxMeasvalue(allProperties.get(i).getMaxMeasvalue());
                            prlistInfo.setZbookStatus(allProperties.get(i).getZbookStatus());
                            filteredProperties.add(prlistInfo);
                        }
                    }

                    if (filteredProperties.size() > 0) {
                        // Clears all markers and shapes, including the zone just drawn, which is
                        // why the zone is rebuilt from drawnPoints inside the loop.
                        googleMap.clear();
                        for (int drawCount = 0; drawCount < filteredProperties.size(); drawCount++) {
                            String arealink = filteredProperties.get(drawCount).getGrpGisInfo();
                            if (!arealink.trim().equalsIgnoreCase("")) {
                                String[] latLngArray = arealink.split(",");
                                if (latLngArray[0] != null && latLngArray[1] != null) {
                                    latitude = Double.valueOf(latLngArray[0]);
                                    longitude = Double.valueOf(latLngArray[1]);
                                }
                            }

                            // Each matched listing moves the camera in turn, so the view ends
                            // centred on the last one at zoom level 12.
                            LatLng latLng = new LatLng(latitude, longitude);
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));

                            // The zone's outline and fill are added again from drawnPoints after
                            // the earlier clear.
                            polylineOptions = new PolylineOptions();
                            polylineOptions.color(Color.parseColor("#7401A3"));
                            polylineOptions.width(3f);
                            polylineOptions.addAll(drawnPoints);

                            polygonOptions = new PolygonOptions();
                            polygonOptions.fillColor(Color.LTGRAY);
                            polygonOptions.strokeWidth(5f);
                            polygonOptions.addAll(drawnPoints);

                            googleMap.addPolyline(polylineOptions);
                            googleMap.addPolygon(polygonOptions);

                            String titleStr = filteredProperties.get(drawCount).getGrpNamEn();
                            String buildingID = filteredProperties.get(drawCount).getMinUnitDesc();
                            filteredProperties.get(drawCount).getMaxUnitDesc();
                            filteredProperties.get(drawCount).getMinZzunitType();
                            filteredProperties.get(drawCount).getMaxZzunitType();
                            String unitPrice = filteredProperties.get(drawCount).getMinUnitprice();
                            filteredProperties.get(drawCount).getMaxUnitprice();
                            // An empty Url is replaced by the bundled no-image resource URI, while
                            // a null Url is passed on as it is.
                            imageUrl = filteredProperties.get(drawCount).getUrl() != null && filteredProperties.get(drawCount).getUrl().equals("")
                                    ? getDrawableUri(R.drawable.noimage) : filteredProperties.get(drawCount).getUrl();
                            if (filteredProperties.get(drawCount).getMinUnitDesc().equals(filteredProperties.get(drawCount).getMaxUnitDesc())) {
                                buildingID = filteredProperties.get(drawCount).getMinUnitDesc();
                            }
                            if (filteredProperties.get(drawCount).getMinUnitprice().equals(filteredProperties.get(drawCount).getMaxUnitprice())) {
                                unitPrice = filteredProperties.get(drawCount).getMinUnitprice();
                            }
                            // The snippet holds nine '@'-separated fields: unit description, unit
                            // price, MinZzunitType, GrpSgenr, image link, Xwetext, NoRooms,
                            // ZzcurrUsage and MaxMeasvalue. The info-window click reads index 3.
                            String markerdetails = buildingID + "@" + unitPrice + "@" + filteredProperties.get(drawCount).getMinZzunitType() + "@"
                                    + filteredProperties.get(drawCount).getGrpSgenr() + "@" + imageUrl + "@" + filteredProperties.get(drawCount).getXwetext()
                                    + "@" + filteredProperties.get(drawCount).getNoRooms() + "@" + filteredProperties.get(drawCount).getZzcurrUsage()
                                    + "@" + filteredProperties.get(drawCount).getMaxMeasvalue();

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
                            markerOptions.title(titleStr);
                            markerOptions.snippet(markerdetails);
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_xxhdpi));

                            DefaultCache customDetailsInfo = new DefaultCache(ShowPropertiesMAP.this);
                            // setInfoWindowAdapter replaces one adapter for the whole map, so the
                            // adapter set last serves every marker.
                            googleMap.setInfoWindowAdapter(customDetailsInfo);
                            googleMap.addMarker(markerOptions);
                        }
                    } else {
                        // With no match, nothing is cleared: the earlier markers and the drawn
                        // zone stay on the map.
                        polylineOptions = null;
                        polygonOptions = null;
                    }
                }
            }
        }
    }


    /**
     * Can run twice: once from onCreate, possibly before any listings exist, and again from
     * PropertiesLoadTask's onPostExecute. Each run adds a marker for every listing currently in
     * allProperties.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        // Without this check on allProperties, a map delivered before onCreate finished would have
        // nothing to iterate.
        if (googleMap != null && allProperties != null) {

            for (int i = 0; i < allProperties.size(); i++) {
                String arealink = allProperties.get(i).getGrpGisInfo();
                if (!arealink.trim().equalsIgnoreCase("")) {
                    String[] latLngArray = arealink.split(",");
                    if (latLngArray[0] != null && latLngArray[1] != null) {
                        latitude = Double.valueOf(latLngArray[0]);
                        longitude = Double.valueOf(latLngArray[1]);
                    }
                }

                LatLng latLng = new LatLng(25.204849, 55.270783);
                // The camera and marker use the latitude and longitude fields parsed just above
                // for this listing.
                latLng = new LatLng(latitude, longitude);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                // The camera is moved for every listing, so it ends on the last one at zoom level
                // 11.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));

                String titleStr = allProperties.get(i).getGrpNamEn();
                String buildingID = allProperties.get(i).getMinUnitDesc();
                allProperties.get(i).getMaxUnitDesc();
                allProperties.get(i).getMinZzunitType();
                allProperties.get(i).getMaxZzunitType();
                String unitPrice = allProperties.get(i).getMinUnitprice();
                allProperties.get(i).getMaxUnitprice();
                // Same image rule as in drawMarkers: an empty Url gives the no-image resource URI.
                imageUrl = allProperties.get(i).getUrl() != null && allProperties.get(i).getUrl().equals("")
                        ? getDrawableUri(R.drawable.noimage) : allProperties.get(i).getUrl();
                if (allProperties.get(i).getMinUnitDesc().equals(allProperties.get(i).getMaxUnitDesc())) {
                    buildingID = allProperties.get(i).getMinUnitDesc();
                }
                if (allProperties.get(i).getMinUnitprice().equals(allProperties.get(i).getMaxUnitprice())) {
                    unitPrice = allProperties.get(i).getMinUnitprice();
                }
                // This snippet has ten fields because NoRooms appears twice. Index 3 is still
                // GrpSgenr, so the click handler reads the same value from both snippet layouts.
                String markerdetails = buildingID + "@" + unitPrice + "@" + allProperties.get(i).getMinZzunitType() + "@"
                        + allProperties.get(i).getGrpSgenr() + "@" + imageUrl + "@" + allProperties.get(i).getXwetext()
                        + "@" + allProperties.get(i).getNoRooms() + "@" + allProperties.get(i).getNoRooms()
                        + "@" + allProperties.get(i).getZzcurrUsage() + "@" + allProperties.get(i).getMaxMeasvalue();

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
                markerOptions.title(titleStr);
                markerOptions.snippet(markerdetails);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_xxhdpi));

                DefaultCache customDetailsInfo = new DefaultCache(ShowPropertiesMAP.this);
                // As in drawMarkers, the adapter set last applies to every marker on the map.
                googleMap.setInfoWindowAdapter(customDetailsInfo);
                googleMap.addMarker(markerOptions);
            }

            // Registered once per onMapReady call, and it serves every marker added afterwards.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    String markerdetails = marker.getSnippet();
                    if (markerdetails != null) {
                        if (!markerdetails.equals("")) {

                            // Only index 3, the GrpSgenr field, is kept. A null or empty snippet
                            // leaves selectedGroup with its previous value.
                            String[] values = markerdetails.split("@");
                            String bldgType = values[2];
                            String budinDesc = values[3];
                            String buildingID = values[5];
                            selectedGroup = budinDesc;
                        }
                    }

                    // Checks for a connected network before starting the group lookup, just as
                    // fetchProperties does for the list request.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    if (networkInfo != null && networkInfo.isConnected()) {
                        new GroupSearchTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(ShowPropertiesMAP.this, "Search@NetworkConnection not available.", false);
                    }
                }
            });
        }
    }


}
