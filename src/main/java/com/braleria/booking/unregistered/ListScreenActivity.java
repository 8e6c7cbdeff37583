/*
 * Shows residential or commercial property search results as a list, and opens a details popup
 * listing the tapped group's units. onCreate reads the search filters from the intent, clears all
 * per-screen state, checks the cached tables and the network, then starts LoadDataTask or shows a
 * no-network dialog. The task's background step may call the SOAP search service. Its
 * onPostExecute step runs the filtered search through SearchDatabase, keeps rows within the price
 * and size bounds, and fills parallel lists keyed by a group-and-unit name. buildItemList
 * collapses those lists into one ListingItem per name with size and price ranges, and ListAdapter
 * binds them to rows. A row tap turns the matching '&'-joined entries of the static listItems into
 * records in the static cartItems and starts PopupDetails.
 */
package com.braleria.booking.unregistered;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import app.model.ListingItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import com.braleria.properties.booking.R;
import java.text.ParseException;
import android.os.AsyncTask;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import app.model.Property;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Screen state lives in instance fields that onCreate, LoadDataTask and ListAdapter all read and
 * write. The public static lists outlive any one instance, so onCreate clears them before a new
 * search fills them again.
 */
public class ListScreenActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Scratch fields that ListAdapter.getView overwrites for each row it binds; once binding ends
	 * they hold whichever row was bound last, not the row the user taps.
	 */
	String flatUnit,unitLocationId,rentalUnit,technicalPlaceNumber,bookStatus,specialOffer;
    /**
     * Filter extras from the intent, kept under these names: returnDate holds the Type extra and
     * pickupTime the Rooms extra. priceFrom and carType are the lower and upper price,
     * pickupLocation and dropLocation the lower and upper size. locations and projects feed the
     * search query, and locations also feeds the header.
     */
    String locations, projects, returnDate, pickupTime, priceFrom, carType,
            pickupLocation, dropLocation;
	/**
	 * The Key extra, expected to be RES or COM; it selects the cached tables, the queries and the
	 * row layout, and any other value skips both filter parsing and loading.
	 */
	String category;
	String destination;
	String email,label,discountCode;
	List<String> filterItemName = new ArrayList<String>();
	/**
	 * Every distinct name--image entry from itemSkus, added on each row tap. Nothing in this class
	 * clears it, so it keeps growing across taps; the whole list is sent to PopupDetails as the
	 * image list.
	 */
	List<String> furnishingImgStrArray = new ArrayList<String>();
	/**
	 * The row view and holder that the current getView call works on; shared fields that are valid
	 * only during that call.
	 */
	View itemView;
	ListAdapter.ViewHolder itemViewHolder;
	/**
	 * One '&'-joined entry per search row that passes the filters, in twelve parts: name, rotype,
	 * location, project, group project, smenr, flat unit, usage, unit type, unit price, measure
	 * value and the invalid flag. It is static, so onCreate clears it before the task refills it.
	 */
	public static List<String> listItems = new ArrayList<String>();
	/**
	 * The login extra. Any value containing yes shows the footer and turns on the session checks.
	 * It must be present, because contains is called on it without a null check.
	 */
	String loginFlag;
    /**
     * Bounds parsed from the filter extras. They start at 0.0, and each is used only while its
     * matching flag in the Flags group is false.
     */
    double minPrice, maxPrice, minRating, maxRating;
	DisplayImageOptions options;
	String remarks;
    TextView resultCountView;
	String selectedLocation;
    /**
     * The TimeDiff extra, which is 0 when absent; onCreate compares it with dataReloadTime to
     * decide whether the cached tables are cleared.
     */
    long timeDiff;
	String username;
    String area, bedrooms, bookingDate, country, customerName, customerPhone, groupBuilding, ownerName, passengerCount, password, project, selectedTechnicalPlaceNumber;

    // --- Image loading ---
    // Fades an image in only the first time its URI is loaded
    private static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        /**
         * URIs that have already faded in. The list is static and synchronized and shared by every
         * adapter; onBackPressed clears it so images fade again on the next visit.
         */
        static final List<String> animatedUris = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // Without a bitmap nothing is animated and the URI is not recorded, so a later
            // successful load of the same URI can still fade in.
            if (loadedBitmap != null) {
                ImageView imgView = (ImageView) view;
                List<String> uris = animatedUris;
                // Example: the first completion for a URI fades over 500 ms and records the URI;
                // when a recycled row loads the same URI again, the image appears at once.
                if (!uris.contains(imageUri)) {
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imgView, 500);
                    uris.add(imageUri);
                }
            }
        }
    }

    /**
     * Static so that the listeners, onCreate and onResume all reach the same footer; it is visible
     * only while loginFlag contains yes.
     */
    public static LinearLayout footerLayout;
    /**
     * Static lists shared beyond this instance; cartItems holds the records built on the most
     * recent row tap and is cleared before each rebuild.
     */
    public static List<String> pendingNames = new ArrayList<>();
    public static List<PropertyDetail> cartItems = new ArrayList<>();

    String projectId;
    String labelBedrooms;
    String englishText;
    String reference;
    String note;
    String selectedArea;
    String people_name;
    ListAdapter.ViewHolder viewHolder;
    String mobile;
    String money;
    String perHour;
    String KM;
    String paymenttypeid;
    String selectedEnglishText;
    /**
     * The load task started from onCreate; a new instance is created on each path that loads.
     */
    LoadDataTask loadItemsTask;
    String itemId;
    String vehicleName;
    String city_image;
    String driverName;
    String resultid;
    String driverPhone;
    String finalfares;
    String bookDate;
    String startTime;
    String endTime;
    String selectedLocationId;
    String currency;
    String name;
    String address;
    String qty;
    String city;
    String building;
    String environment;
    String city_ar;
    String city_fr;
    String emirate_text;
    String startindate;
    String endindate;
    String bookingMsg;
    String bookingId;
    String address_type;
    String searchKeyword;
    String createAccountMsg;
    String unitStatus;
    String nick;
    String dialogMessage;
    String searchQuery;
    String agencies;

    /**
     * Cursors over the cached tables. onCreate and LoadDataTask assign the same fields, so the
     * background step simply reassigns the cursors onCreate has already closed.
     */
    Cursor cursorBookings;
    Cursor cursorPayments;
    Cursor comPropertyCursor;
    Cursor comBuildingImagesCursor;
    Cursor comBuildingTextCursor;
    Cursor cursorTrips;
    Cursor cursorDrivers;
    Cursor cursorRates;
    Cursor cursorVehicles;
    Cursor cursorSeats;
    Cursor cursorFares;
    Cursor cursorRoutes;

    ArrayList<ListingItem> featuredList;
    /**
     * Access to the cached search tables. It is opened and closed around each use, and closed once
     * more in onDestroy in case it was left open.
     */
    SearchDatabase dataLoader;
    ArrayList<ListingItem> companyList;
    ArrayList<ListingItem> filteredItems;
    ArrayList<ListingItem> driverItems;

    double firstValue;
    double secondValue;
    double thirdValue;
    double fourthValue;
    /**
     * A US-locale formatter with grouping and no fraction digits, used to read the filter bounds;
     * for example "12,500" parses to 12500.
     */
    NumberFormat numberFormat;
    View contentView;
    TextView txtResultsInfo;
    long timeMillis;
    /**
     * Raw SOAP replies for the commercial and residential requests; each is turned into text with
     * toString before it is parsed.
     */
    Object comResponse;
    Object lastResult;
    /**
     * Row image options built in onCreate: the noimage drawable while loading and for empty or
     * failed URIs, with caching in memory and on disk.
     */
    com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    protected Toolbar toolbar;
    ProgressDialog progressDialog;

    List<HashMap<String, String>> bookingRows = new ArrayList<>();
    List<HashMap<String, String>> commercialRows = new ArrayList<>();
    List<HashMap<String, String>> featuredRows = new ArrayList<>();
    List<String> typeList = new ArrayList<>();
    List<String> categoryList = new ArrayList<>();
    List<String> statusList = new ArrayList<>();
    List<String> nameList = new ArrayList<>();
    String emptyHint = "";
    String label1 = "";
    String label2 = "";
    String label3 = "";
    String comType;
    String labelArea;
    String labelTransactionType;
    String labelUnitStatus;
    String labelPropertyType;
    String fareLabel;
    String seatLabel;
    /**
     * Parallel lists indexed alike. For every new name, onPostExecute adds one entry to
     * districtNames and one to each per-name list, so index i of every list describes the same
     * group-and-unit. projectNames, amenityNames and itemSkus instead get one name--value entry
     * per result row, and developerNames and distanceRanges are filled later by buildItemList.
     */
    List<String> districtNames, areaNames, projectNames, developerNames,
            distanceRanges, floorNames, amenityNames, imageUrls, itemImages,
            itemCategories;
    List<String> itemQuantities, detailImages, agentNames, itemColors,
            emailAddresses;
    List<String> addressLines, itemSkus, furnishingNames, itemStatuses,
            itemRatings, itemReviews;

    List<String> itemDates, dates, itemSeats, bedroomCounts, bathroomCounts;
    List<String> itemDoors, itemLuggage, facilityNames, itemAges, itemAirports;
    List<String> descriptions;
    List<String> itemOptions;
    // --- Flags ---
    boolean isLoading;
    /**
     * Filter flags set in onCreate, each true when its extra is empty, meaning that bound is
     * absent: isSelected for minimum price, isLoading for maximum price, isRefreshing for minimum
     * size and hasMore for maximum size.
     */
    boolean isSelected;
    boolean hasMore;
    boolean isRefreshing;

    // --- Filters ---
    List<String> filterTags;
    /**
     * Special-offer column per name, parallel to districtNames; buildItemList copies entry i into
     * each item's special offer.
     */
    List<String> favoriteIds;
    String sortKey;
    String filterKey;
    String searchQuery2;
    String currentTab;
    List<String> favoriteIds2;

    /**
     * The SCREEN extra. PropertySearch shows the locations text as the header, Residential shows
     * the category title, and any other value leaves the header as laid out.
     */
    String screenName;

    /**
     * Starts every list empty and every flag false. As a result, a bound whose extra is non-empty
     * but fails to parse keeps its flag false and its value 0.0.
     */
    public ListScreenActivity() {
        comType = "";
        labelArea = "";
        labelTransactionType = "";
        labelUnitStatus = "";
        labelPropertyType = "";
        fareLabel = "";
        seatLabel = "";
        districtNames = new ArrayList<>();
        areaNames = new ArrayList<>();
        projectNames = new ArrayList<>();
        developerNames = new ArrayList<>();
        distanceRanges = new ArrayList<>();
        floorNames = new ArrayList<>();
        amenityNames = new ArrayList<>();
        imageUrls = new ArrayList<>();
        itemImages = new ArrayList<>();
        itemCategories = new ArrayList<>();
        itemQuantities = new ArrayList<>();
        detailImages = new ArrayList<>();
        agentNames = new ArrayList<>();
        itemColors = new ArrayList<>();
        emailAddresses = new ArrayList<>();
        addressLines = new ArrayList<>();
        itemSkus = new ArrayList<>();
        furnishingNames = new ArrayList<>();
        itemStatuses = new ArrayList<>();
        itemRatings = new ArrayList<>();
        itemReviews = new ArrayList<>();
        itemDates = new ArrayList<>();
        dates = new ArrayList<>();
        itemSeats = new ArrayList<>();
        bedroomCounts = new ArrayList<>();
        bathroomCounts = new ArrayList<>();
        itemDoors = new ArrayList<>();
        itemLuggage = new ArrayList<>();
        facilityNames = new ArrayList<>();
        itemAges = new ArrayList<>();
        itemAirports = new ArrayList<>();
        descriptions = new ArrayList<>();
        itemOptions = new ArrayList<>();
        isLoading = false;
        isSelected = false;
        hasMore = false;
        isRefreshing = false;
        filterTags = new ArrayList<>();
        favoriteIds = new ArrayList<>();
        sortKey = "";
        filterKey = "";
        searchQuery2 = "";
        currentTab = "";
        favoriteIds2 = new ArrayList<>();
        screenName = "";
    }

    /**
     * Configures the shared ImageLoader singleton, which must be done before any display call:
     * memory caching, power-of-two downsampling, and default options that apply when a display
     * call passes none.
     */
    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder imgBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        imgBuilder.cacheInMemory();
        imgBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = imgBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        // The downloader's two numbers are the connect and read timeouts in milliseconds, so a
        // slow image server fails after about a second.
        configBuilder.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = configBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    // Groups the values of each district and collapses them into a single value or a "min - max" range
    ArrayList<ListingItem> buildItemList() {
        ArrayList<ListingItem> pList = new ArrayList<ListingItem>();

        // Formats whole numbers with US grouping for display: 1200 becomes "1,200", and 1250.6
        // rounds to "1,251".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumIntegerDigits(1);
        nf.setMaximumIntegerDigits(10);
        nf.setGroupingUsed(true);
        List<String> list = new ArrayList<String>();
        int count;
        StringBuffer items = null;
        // For each name, counts the run of consecutive projectNames entries whose text contains
        // it; an entry without the name resets count to 0.
        for (int i = 0; i < districtNames.size(); i++) {
            list.clear();
            count = 0;
            items = new StringBuffer();
            for (int j = 0; j < projectNames.size(); j++) {
                String districtNamesdata = districtNames.get(i);
                String projectNamesdata = projectNames.get(j);
                // Matching is by substring, so a name also matches any entry whose text contains
                // it.
                if (projectNamesdata.contains(districtNamesdata)) {
                    count = count + 1;
                } else if (projectNamesdata.contains(districtNamesdata) == false) {
                    count = 0;
                }
                // The first entry of a run records its size as this name's developerNames entry,
                // guarded by list so the size is recorded once per name. The entry lands at index
                // i when each earlier name has left exactly one entry.
                if (count == 1) {
                    if (!list.contains(projectNames.get(j).split("--")[0])) {
                        list.add(projectNames.get(j).split("--")[0]);
                        items = new StringBuffer();
                        developerNames.add(projectNames.get(j).split("--")[1]);
                    }

                } else if (count > 1) {

                    // Later entries in the run append the name's recorded size and their own,
                    // separated by dashes; sizes 500, 650 and 420 give "500-650-500-420-".
                    items.append(developerNames.get(i));
                    items.append("-");

                    items.append(projectNames.get(j).split("--")[1]);
                    items.append("-");
                }
            }
            // Only names with two or more rows reach this step; a single-row name keeps its raw
            // value, which the final pass formats.
            if (items.length() > 0) {
                String sFinalString = items.toString();
                String[] numbers = sFinalString.split("-");
                // Every piece must parse as a number, and a decimal is cut to its whole part; a
                // sign or a grouping comma throws NumberFormatException. Splitting "5-3-5-8-" drops the
                // trailing empty piece and gives min 3 and max 8.
                int max = (int) Double.parseDouble(numbers[0].toString().trim());
                int min = (int) Double.parseDouble(numbers[0].toString().trim());

                for (int f = 0; f < numbers.length; f++) {
                    if ((int) Double.parseDouble(numbers[f].toString().trim()) > max) {
                        max = (int) Double.parseDouble(numbers[f]);

                    }
                    if ((int) Double.parseDouble(numbers[f].toString().trim()) < min) {
                        min = (int) Double.parseDouble(numbers[f]);

                    }
                }
                // Removing index i and then appending keeps the order only because i is the last
                // index at this point. The example above becomes "420 - 650", and a name whose
                // sizes are all equal gets that single number.
                developerNames.remove(i);
                if (min != max) {
                    developerNames.add((min + " - " + max));
                } else if (min == max) {
                    developerNames.add(String.valueOf(min));
                }
            }
        }

        int count1;
        StringBuffer items1;
        List<String> list1 = new ArrayList<String>();
        // The same procedure for prices: amenityNames entries give distanceRanges, so prices 90000
        // and 120000 for one name become "90000 - 120000".
        for (int i = 0; i < districtNames.size(); i++) {
            list.clear();
            count1 = 0;
            items1 = new StringBuffer();
            for (int j = 0; j < amenityNames.size(); j++) {
                String sProjectName = districtNames.get(i);
                String sData = amenityNames.get(j);
                if (sData.contains(sProjectName)) {
                    count1 = count1 + 1;
                } else if (sData.contains(sProjectName) == false) {
                    count1 = 0;
                }
                if (count1 == 1) {
                    // list1 holds the names that already have a price entry. It is not cleared per
                    // name, which works because onPostExecute adds each name to districtNames only
                    // once.
                    if (!list1.contains(sProjectName)) {
                        list1.add(sProjectName);
                        items1 = new StringBuffer();
                        distanceRanges.add(amenityNames.get(j).split("--")[1]);
                    }
                    if (!distanceRanges.contains(amenityNames.get(j).split("--")[1])) {

                    }
                } else if (count1 > 1) {

                    items1.append(distanceRanges.get(i));
                    items1.append("-");

                    items1.append(amenityNames.get(j).split("--")[1]);
                    items1.append("-");
                }
            }
            if (items1.length() > 0) {
                String sFinalString = items1.toString();


                String[] numbers = sFinalString.split("-");
                int max = (int) Double.parseDouble(numbers[0].toString().trim());
                int min = (int) Double.parseDouble(numbers[0].toString().trim());

                for (int k = 0; k < numbers.length; k++) {

                    if ((int) Double.parseDouble(numbers[k].toString().trim()) > max) {
                        max = (int) Double.parseDouble(numbers[k].toString().trim());
                    }
                    if ((int) Double.parseDouble(numbers[k].toString().trim()) < min) {
                        min = (int) Double.parseDouble(numbers[k].toString().trim());
                    }
                }
                distanceRanges.remove(i);
                if (min != max) {

                    distanceRanges.add((min + " - " + max));

                } else if (min == max) {
                    distanceRanges.add(String.valueOf(min));
                }
            }

        }
        ListingItem mData;
        // Builds one item per name from index i of each list; the area takes the size range and
        // the price takes the price range, both formatted with nf.
        for (int i = 0; i < districtNames.size(); i++) {
            mData = new ListingItem();
            mData.setDescription(districtNames.get(i));

            String developerNamesText = developerNames.get(i);
            // A range is split at its first dash and both ends are formatted, so "1200 - 3500"
            // shows as "1,200 - 3,500"; a single value "1200.00" shows as "1,200".
            if (developerNamesText.contains("-")) {
                mData.setArea(nf.format(Double.parseDouble(developerNamesText.split("-")[0].trim())) + " - "
                        + nf.format(Double.parseDouble(developerNamesText.split("-")[1].trim()
                        .substring(0, developerNamesText.split("-")[1].trim().length())
                        .trim())));
            } else {
                mData.setArea(String.valueOf(nf.format(Double
                        .parseDouble(developerNamesText.trim()))));
            }
            mData.setLocation(floorNames.get(i));
            String distanceRangesText = distanceRanges.get(i);
            if (distanceRangesText.contains("-")) {
                mData.setPrice(nf.format(Double.parseDouble(distanceRangesText.split("-")[0].trim())) + " - "
                        + nf.format(Double
                        .parseDouble(distanceRangesText.split("-")[1].trim().substring(
                                0, distanceRangesText.split("-")[1].trim().length())
                                .trim())));
            } else {
                mData.setPrice(String.valueOf(nf.format(Double
                        .parseDouble(distanceRangesText.trim()))));
            }
            // The remaining setters copy the per-name lists straight across, in the pairs that
            // getView reads back: bathroomCounts to coordinates, imageUrls (the unit description)
            // to rooms, itemImages (the bedroom column) to bedrooms, dates to the English text and
            // addressLines to the image URL.
            mData.setCoordinates(bathroomCounts.get(i));
            mData.setRooms(imageUrls.get(i));
            mData.setBedrooms(itemImages.get(i));

            mData.setEnglishText(dates.get(i));

            mData.setUsage(itemStatuses.get(i));
            mData.setUnitType(itemColors.get(i));
            mData.setFlatUnit(emailAddresses.get(i));
            mData.setImageUrl(addressLines.get(i));
            mData.setProject(itemQuantities.get(i).trim());
            mData.setLocationId(agentNames.get(i));
            mData.setRentalUnit(itemDoors.get(i));
            mData.setTechnicalPlaceNumber(itemLuggage.get(i));
            mData.setGroupBuilding(facilityNames.get(i));
            mData.setBookStatus(itemOptions.get(i));

            mData.setSpecialOffer(favoriteIds.get(i));
            mData.setItemType(1);
            pList.add(mData);
        }

        return pList;
    }

    @Override
    public void onBackPressed() {
        // Forgetting which URIs have faded lets images fade in again the next time the list is
        // shown. An exception from clearing is ignored, so back navigation still happens.
        try {
            FadeInImageListener.animatedUris.clear();
        } catch (Exception ex) {
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Reports entry and exit around an empty body; the finally block makes sure the exit is
        // reported even if the body throws.
        app.http.state.ClickTracker.onClickEnter(v);
        try {
        } finally {
            app.http.state.ClickTracker.onClickExit();
        }
    }

    /**
     * Sets up the list screen
     **/
    public void onCreate(Bundle bundle) {

        // The intent must carry the login, Key and SCREEN extras, plus the filter extras for RES
        // or COM, since each is used without a null check.
        super.onCreate(bundle);
        setContentView(R.layout.list_layout_new);
        // Fullscreen hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView imgvw = (ImageView) findViewById(R.id.arrowUpImgViewId);

        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);

        searchImage.setImageResource(R.drawable.search_s);


        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        // Each footer button and its icon open the same screen with FLAG_ACTIVITY_CLEAR_TOP. An
        // existing instance lower in the back stack is brought forward and the activities above it
        // are finished, and the tracker's exit runs in finally even if the start throws.
        accountBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.http.state.ClickTracker.onClickEnter(view);
                try {
                    Intent i = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });

        ImageView accImg = (ImageView) findViewById(R.id.accountImage);
        accImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.http.state.ClickTracker.onClickEnter(view);
                try {
                    Intent i = new Intent(getApplicationContext(), TransactionsScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        LinearLayout searchBtnLayout = (LinearLayout) findViewById(R.id.searchBtnLayout);
        searchBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                app.http.state.ClickTracker.onClickEnter(mView);
                try {
                    Intent i = new Intent(getApplicationContext(), PropertySearchScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The search screen gets the login value "yes@FindPropert", which still
                    // contains yes, so it is treated as logged in.
                    i.putExtra("login", "yes@FindPropert");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        ImageView searchImg = (ImageView) findViewById(R.id.searchImage);
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mview) {
                app.http.state.ClickTracker.onClickEnter(mview);
                try {
                    Intent i = new Intent(getApplicationContext(), PropertySearchScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes@FindPropert");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        LinearLayout eService_BtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        eService_BtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent i = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        ImageView eSImg = (ImageView) findViewById(R.id.eService_Image);
        eSImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent i = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent i = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        ImageView prImg = (ImageView) findViewById(R.id.profileImage);
        prImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try {
                    Intent i = new Intent(getApplicationContext(), ProfileScreenActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");
                    startActivity(i);

                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }
            }
        });
        // Marks the session as live on entry; onUserInteraction shows the login dialog only once
        // the flag is set to true again.
        SessionManager.sessionExpired = false;

        Animation animationUp = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_left);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar
                .setNavigationIcon(R.drawable.backarrow_new);

        TextView textHeader = (TextView) findViewById(R.id.textViewHeader);

        // Placeholder and caching options for row images; a corner radius of 0 draws the bitmaps
        // with square corners.
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder ob = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        ob.showImageOnLoading(R.drawable.noimage);
        ob.showImageForEmptyUri(R.drawable.noimage);
        ob.showImageOnFail(R.drawable.noimage);
        ob.cacheInMemory(true);
        ob.cacheOnDisk(true);
        ob.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0));
        imageOptions = ob.build();

        // A failure to show the progress indicator is ignored, so the screen still goes on to
        // load.
        try {
            startProgress(this);
        } catch (Exception e) {

        }

        dataLoader = new SearchDatabase(this);
        Intent loginIntent = getIntent();
        loginFlag = loginIntent.getStringExtra("login");
        timeDiff = getIntent().getLongExtra("TimeDiff", 0);


        // The check uses contains, not equals, so "yes@FindPropert" also counts as logged in: the
        // credentials are read and the footer is shown.
        if (loginFlag.contains("yes")) {
            username = loginIntent.getStringExtra("username");
            password = loginIntent.getStringExtra("password");
        }
        if (loginFlag.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        // Lists are recreated, and every shared list, static ones included, is cleared, so nothing
        // from an earlier search leaks into this search's parallel lists.
        driverItems = new ArrayList<ListingItem>();
        driverItems.clear();
        companyList = new ArrayList<ListingItem>();
        companyList.clear();
        featuredList = new ArrayList<ListingItem>();
        featuredList.clear();
        filteredItems = new ArrayList<ListingItem>();
        filteredItems.clear();

        favoriteIds.clear();
        bookingRows.clear();
        commercialRows.clear();
        featuredRows.clear();
        districtNames.clear();
        projectNames.clear();
        floorNames.clear();
        amenityNames.clear();
        imageUrls.clear();
        itemReviews.clear();
        itemDates.clear();
        dates.clear();
        itemSeats.clear();
        bedroomCounts.clear();
        bathroomCounts.clear();
        itemCategories.clear();
        detailImages.clear();
        agentNames.clear();
        itemColors.clear();
        addressLines.clear();
        developerNames.clear();
        filterTags.clear();
        itemStatuses.clear();
        distanceRanges.clear();
        itemSkus.clear();
        furnishingNames.clear();
        areaNames.clear();
        itemQuantities.clear();
        emailAddresses.clear();
        facilityNames.clear();
        itemLuggage.clear();
        itemAges.clear();
        itemAirports.clear();
        descriptions.clear();
        itemOptions.clear();
        itemDoors.clear();
        favoriteIds2.clear();
        pendingNames.clear();
        listItems.clear();
        cartItems.clear();
        itemImages.clear();
        itemRatings.clear();

        // The same whole-number US format that buildItemList uses, here used for parsing the
        // bounds rather than for display.
        numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumIntegerDigits(1);
        numberFormat.setMaximumIntegerDigits(10);
        numberFormat.setGroupingUsed(true);
        category = getIntent().getStringExtra("Key");

        // Cached tables are cleared once TimeDiff reaches this value
        long dataReloadTime = 30;

        // Any category other than RES or COM skips this parsing and the load below, leaving the
        // list empty.
        if (category.equals("RES")) {
            if (timeDiff >= dataReloadTime)
                dataLoader.clearResTables();

            returnDate = getIntent().getStringExtra("Type");
            locations = getIntent().getStringExtra("Locations");
            projects = getIntent().getStringExtra("Projects");
            pickupTime = getIntent().getStringExtra("Rooms");
            priceFrom = getIntent().getStringExtra("Price From");
            carType = getIntent().getStringExtra("Price To");
            pickupLocation = getIntent().getStringExtra("Size From");
            dropLocation = getIntent().getStringExtra("Size To");

            // An empty bound sets its flag to true, meaning no bound. A non-empty one is parsed
            // with grouping, so "12,500" gives 12500. NumberFormat.parse reads a leading number
            // and ignores the rest, so "900abc" gives 900. Text without leading digits throws
            // ParseException, which is ignored, leaving the value at 0.0 and the flag unchanged.
            if (!priceFrom.equals("")) {

                try {
                    minPrice = numberFormat.parse(priceFrom).doubleValue();
                    isSelected = false;
                } catch (final ParseException e) {
                }
            } else if (priceFrom.equals(""))
                isSelected = true;

            // The upper price follows the same rule, but an unparsable value leaves maxPrice at
            // 0.0 with its flag false, so inRange then keeps only prices of 0 or less.
            if (!carType.equals("")) {

                try {
                    maxPrice = numberFormat.parse(carType).doubleValue();
                    isLoading = false;
                } catch (final ParseException e) {
                }
            } else if (carType.equals("")) {
                isLoading = true;
            }

            if (isSelected && isLoading) {
            } else {

            }
            // Size bounds work the same way as price bounds and apply to the measure value column.
            if (!pickupLocation.equals("")) {
                try {
                    minRating = numberFormat.parse(pickupLocation).doubleValue();
                    isRefreshing = false;
                } catch (final ParseException e) {
                }
            } else if (pickupLocation.equals("")) {
                isRefreshing = true;
            }

            if (!dropLocation.equals("")) {
                try {
                    maxRating = numberFormat.parse(dropLocation).doubleValue();
                    hasMore = false;
                } catch (final ParseException e) {
                }
            } else if (dropLocation.equals("")) {
                hasMore = true;
            }

            if (isRefreshing && hasMore) {
            } else {
            }
        } else if (category.equals("COM")) {

            // The commercial tables are cleared under the same TimeDiff rule, and the same filter
            // extras are parsed with identical rules.
            if (timeDiff >= dataReloadTime)
                dataLoader.clearComTables();

            returnDate = getIntent().getStringExtra("Type");
            locations = getIntent().getStringExtra("Locations");
            projects = getIntent().getStringExtra("Projects");
            pickupTime = getIntent().getStringExtra("Rooms");
            priceFrom = getIntent().getStringExtra("Price From");
            carType = getIntent().getStringExtra("Price To");
            pickupLocation = getIntent().getStringExtra("Size From");
            dropLocation = getIntent().getStringExtra("Size To");

            if (!priceFrom.equals("")) {

                try {
                    minPrice = numberFormat.parse(priceFrom).doubleValue();
                    isSelected = false;
                } catch (final ParseException e) {
                }
            } else if (priceFrom.equals(""))
                isSelected = true;

            if (!carType.equals("")) {

                try {
                    maxPrice = numberFormat.parse(carType).doubleValue();
                    isLoading = false;
                } catch (final ParseException e) {
                }
            } else if (carType.equals("")) {
                isLoading = true;
            }

            if (!pickupLocation.equals("")) {
                try {
                    minRating = numberFormat.parse(pickupLocation).doubleValue();
                    isRefreshing = false;
                } catch (final ParseException e) {
                }
            } else if (pickupLocation.equals("")) {
                isRefreshing = true;
            }

            if (!dropLocation.equals("")) {
                try {
                    maxRating = numberFormat.parse(dropLocation).doubleValue();
                    hasMore = false;
                } catch (final ParseException e) {
                }
            } else if (dropLocation.equals("")) {
                hasMore = true;
            }
        }
        // The header uses locations, which is set only in the RES and COM branches above.
        screenName = getIntent().getStringExtra("SCREEN");

        if (screenName.equals("PropertySearch")) {
            // Apostrophes are stripped from the locations text for display, so "'A','B'" shows as
            // "A,B".
            if (locations.contains("'")) {
                textHeader.setText((locations.replace("'", "")));
            } else {
                textHeader.setText(locations);
            }
        } else if (screenName.equals("Residential")) {
            if (category.equals("RES"))
                textHeader.setText(R.string.pp_res_text);
            else if (category.equals("COM"))
                textHeader.setText(R.string.pp_com_text);
        }

        listView = (ListView) findViewById(R.id.list);

        resultCountView = (TextView) findViewById(R.id.numberof_results_found);
        // Connectivity is sampled once here; a null NetworkInfo means there is no active network.
        final ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // The counts of the six cached tables are captured in final locals, then every cursor and
        // the database are closed before the decision on how to load.
        dataLoader.open();

        cursorSeats = dataLoader.getResImages();
        comBuildingImagesCursor = dataLoader.getComImages();
        cursorFares = dataLoader.getResEngTexts();
        comBuildingTextCursor = dataLoader.getComEngTexts();
        cursorTrips = dataLoader.getResPmResults();
        comPropertyCursor = dataLoader.getComPmResults();

        final int seatsCounter = cursorSeats.getCount();
        final int buildingImgCounter = comBuildingImagesCursor.getCount();
        final int faresCounter = cursorFares.getCount();
        final int buildingTxtCounter = comBuildingTextCursor.getCount();
        final int tripCounter = cursorTrips.getCount();
        final int propertyCounter = comPropertyCursor.getCount();

        if (!cursorSeats.equals(null) && !cursorSeats.isClosed())
            cursorSeats.close();
        if (!comBuildingImagesCursor.equals(null)
                && !comBuildingImagesCursor.isClosed())
            comBuildingImagesCursor.close();
        if (!cursorFares.equals(null) && !cursorFares.isClosed())
            cursorFares.close();
        if (!comBuildingTextCursor.equals(null) && !comBuildingTextCursor.isClosed())
            comBuildingTextCursor.close();
        if (!cursorTrips.equals(null) && !cursorTrips.isClosed())
            cursorTrips.close();
        if (!comPropertyCursor.equals(null) && !comPropertyCursor.isClosed())
            comPropertyCursor.close();

        dataLoader.close();

        // If any of this category's cached tables has rows, the task can load offline. Otherwise
        // the network is required, and without it a non-cancelable dialog sends the user back to
        // ResidentialScreenActivity with the same category and login value.
        if (category.equals("RES")) {
            if (seatsCounter != 0 || faresCounter != 0 || tripCounter != 0) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();

            } else if (networkInfo != null && networkInfo.isConnected()) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();
            } else {
                // The title checks repeat the category test, so the same dialog code serves both
                // branches.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (category.equals("RES"))
                    builder.setTitle("Residential Search List");
                if (category.equals("COM"))
                    builder.setTitle("Commercial Search List");
                builder.setCancelable(false);
                builder.setMessage("Network connection not found");
                builder.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                                if (category.equals("RES")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "RES");
                                    startActivity(intent);
                                }
                                if (category.equals("COM")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "COM");
                                    startActivity(intent);
                                }
                            }
                        }).show();

            }
        } else if (category.equals("COM")) {
            if (buildingImgCounter != 0 || buildingTxtCounter != 0
                    || propertyCounter != 0) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();

            } else if (networkInfo != null && networkInfo.isConnected()) {
                loadItemsTask = new LoadDataTask();
                loadItemsTask.execute();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (category.equals("RES"))
                    builder.setTitle("Residential Search List");
                if (category.equals("COM"))
                    builder.setTitle("Commercial Search List");
                builder.setCancelable(false);
                builder.setMessage("Network connection not found");
                builder.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                                if (category.equals("RES")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "RES");
                                    startActivity(intent);
                                }
                                if (category.equals("COM")) {
                                    final Intent intent = new Intent(
                                            ListScreenActivity.this,
                                            ResidentialScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("login", loginFlag);
                                    intent.putExtra("category", "COM");
                                    startActivity(intent);
                                }
                            }
                        }).show();
            }
        }
    }
    /**
     * Adds no items; returning true keeps the options menu enabled.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
    /**
     * Closes the database in case the activity is destroyed while it is still open.
     */
    public void onDestroy() {

        if (dataLoader != null)
            dataLoader.close();
        super.onDestroy();
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);
        try {
            // The toolbar's up arrow acts like back, which also clears the fade list.
            if (item.getItemId() == android.R.id.home) {

                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            app.http.state.ClickTracker.onOptionsItemSelectedExit();
        }
    }
    public void onResume() {
        super.onResume();
        // Returning to the screen restarts the session timer and reapplies the footer visibility
        // from loginFlag.
        SessionManager.resetTimer();
        if (loginFlag.contains("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onStart() {
        // Analytics sessions start and end with the activity's visible lifetime, paired in onStart
        // and onStop.
        super.onStart();
        app.analytics.session.AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }
    @Override
    protected void onStop() {
        super.onStop();
        app.analytics.session.AnalyticsTracker.endSession(this);
    }
    public void onUserInteraction() {
        // Only logged-in users are tracked: an expired session shows the login dialog, and every
        // interaction resets the timer.
        if (loginFlag.contains("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(ListScreenActivity.this,
                        "Your session has been expired", false);
            }
            SessionManager.resetTimer();
        }
    }

	/**
	 * Loads in two steps. doInBackground runs off the UI thread and may request search data;
	 * onPostExecute runs on the UI thread, queries the cached tables and fills the list. Both
	 * steps share the activity's cursor and list fields, and the background result is not used.
	 */
	public class LoadDataTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {

			// Any exception is caught and only its message is read, so a failed request still
			// reaches onPostExecute, which then searches whatever the tables already hold.
			try {
				dataLoader.open();
				cursorSeats = dataLoader.getResImages();
				comBuildingImagesCursor = dataLoader.getComImages();
				cursorFares = dataLoader.getResEngTexts();
				comBuildingTextCursor = dataLoader.getComEngTexts();
				cursorTrips = dataLoader.getResPmResults();
				comPropertyCursor = dataLoader.getComPmResults();

				// For RES, the service is called only when all three residential tables are empty.
				if (category.equals("RES")) {
					if (cursorSeats.getCount() == 0
							&& cursorFares.getCount() == 0
							&& cursorTrips.getCount() == 0) {

						lastResult = null;

						// The request header sends empty Username, Password and PartnerID
						// elements, along with an empty search request element.
						String xmlHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

						String newxmlParameters4 = "<GetMS_PropertySearchResidential xmlns=\"http://tempuri.org/\"></GetMS_PropertySearchResidential>"
								+ "";

						lastResult = WebServiceUtils.invokeSoapService(
								xmlHeader, newxmlParameters4,
								ListScreenActivity.this);

						new XmlParser().parseXml(lastResult.toString());

					}

					else if (category.equals("COM")
							&& comBuildingImagesCursor.getCount() == 0
							&& comBuildingTextCursor.getCount() == 0
							&& comPropertyCursor.getCount() == 0) {

						// For commercial data, the same header goes with the commercial request,
						// and the parsed document is walked element by element to write rows into
						// the tables below.
						comResponse = null;

						String xmlHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

						String newxmlParametersProperty = "<GetMS_PropertySearchCommercial xmlns=\"http://tempuri.org/\"></GetMS_PropertySearchCommercial>"
								+ "";

						comResponse = WebServiceUtils.invokeSoapService(
								xmlHeader,
								newxmlParametersProperty,
								ListScreenActivity.this);

						XmlParser xmlParserCom = new XmlParser();

						Document doc = xmlParserCom
								.parseXml(comResponse.toString());

						// Each BuildingImages element becomes one image row: in the residential
						// table when category is RES and its image cursor counted no rows, or in
						// the commercial table when category is COM and its cursor counted none.
						NodeList buildingImagesList = doc
								.getElementsByTagName("BuildingImages");
						for (int index = 0; index < buildingImagesList
								.getLength(); index++) {

							Element element = (Element) buildingImagesList
									.item(index);
							if (category.equals("RES")) {
								if (cursorSeats.getCount() == 0) {

									dataLoader.insertResImage(
											xmlParserCom.getChildText(
													element, "Id"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "Doctype"),
											xmlParserCom.getChildText(
													element, "Component"),
											xmlParserCom.getChildText(
													element, "Url"));
								}

							} else if (category.equals("COM")) {

								if (comBuildingImagesCursor.getCount() == 0) {

									dataLoader.insertComImage(
											xmlParserCom.getChildText(
													element, "Id"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "Doctype"),
											xmlParserCom.getChildText(
													element, "Component"),
											xmlParserCom.getChildText(
													element, "Url"));
								}
							}

						}

						// Each PmResult element becomes one result row, with its child texts
						// passed in a fixed order that the insert methods expect. NoRooms is read
						// for two of the parameters, and the per-element map pairing Swenr with
						// GrpSgenr lives only for that iteration.
						NodeList pmresultList = doc
								.getElementsByTagName("PmResult");
						for (int index = 0; index < pmresultList
								.getLength(); index++) {

							HashMap<String, String> hashMap = new HashMap<String, String>();
							Element element = (Element) pmresultList
									.item(index);

							hashMap.put(xmlParserCom.getChildText(
									element, "Swenr"), xmlParserCom.getChildText(
											element, "GrpSgenr"));

							if (category.equals("RES")) {
								if (cursorTrips.getCount() == 0) {
									dataLoader.insertResPmResult(
											xmlParserCom.getChildText(
													element, "Id"),
											xmlParserCom.getChildText(
													element, "RoType"),
											xmlParserCom.getChildText(
													element, "Intreno"),
											xmlParserCom.getChildText(
													element, "Objnr"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Xwetext"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "Xgetxt"),
											xmlParserCom.getChildText(
													element, "Smenr"),
											xmlParserCom.getChildText(
													element, "ZzgisInfo"),
											xmlParserCom.getChildText(
													element, "Xmetxt"),
											xmlParserCom.getChildText(
													element, "ZzcurrUsage"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageEn"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageAr"),
											xmlParserCom.getChildText(
													element, "ZzflUnitNo"),
											xmlParserCom.getChildText(
													element, "ZzunitType"),
											xmlParserCom.getChildText(
													element, "UnitDesc"),
											xmlParserCom.getChildText(
													element, "UnitDescAr"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element,
													"ZzassoFlatNo"),
											xmlParserCom.getChildText(
													element, "ZzblockNam"),
											xmlParserCom.getChildText(
													element, "Unitprice"),
											xmlParserCom.getChildText(
													element, "Measvalue"),
											xmlParserCom.getChildText(
													element, "Measunit"),
											xmlParserCom.getChildText(
													element, "Tplnr"),
											xmlParserCom.getChildText(
													element, "Stat"),
											xmlParserCom.getChildText(
													element, "EsrvStat"),
											xmlParserCom.getChildText(
													element, "EsrvStatAr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "GrpNamEn"),
											xmlParserCom.getChildText(
													element, "GrpNamAr"),
											xmlParserCom.getChildText(
													element, "GrpGisInfo"),
											xmlParserCom.getChildText(
													element, "Invalid"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element, "HotDeal"),
											xmlParserCom.getChildText(
													element, "OfferEn"));
								}

							} else if (category.equals("COM")) {
								if (comPropertyCursor.getCount() == 0) {
									dataLoader.insertComPmResult(xmlParserCom
											.getChildText(element, "Id"),
											xmlParserCom
													.getChildText(
															element,
															"RoType"),
											xmlParserCom.getChildText(
													element, "Intreno"),
											xmlParserCom.getChildText(
													element, "Objnr"),
											xmlParserCom.getChildText(
													element, "Bukrs"),
											xmlParserCom.getChildText(
													element, "Swenr"),
											xmlParserCom.getChildText(
													element, "Xwetext"),
											xmlParserCom.getChildText(
													element, "Sgenr"),
											xmlParserCom.getChildText(
													element, "Xgetxt"),
											xmlParserCom.getChildText(
													element, "Smenr"),
											xmlParserCom.getChildText(
													element, "ZzgisInfo"),
											xmlParserCom.getChildText(
													element, "Xmetxt"),
											xmlParserCom.getChildText(
													element, "ZzcurrUsage"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageEn"),
											xmlParserCom.getChildText(
													element,
													"ZzcurrUsageAr"),
											xmlParserCom.getChildText(
													element, "ZzflUnitNo"),
											xmlParserCom.getChildText(
													element, "ZzunitType"),
											xmlParserCom.getChildText(
													element, "UnitDesc"),
											xmlParserCom.getChildText(
													element, "UnitDescAr"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element,
													"ZzassoFlatNo"),
											xmlParserCom.getChildText(
													element, "ZzblockNam"),
											xmlParserCom.getChildText(
													element, "Unitprice"),
											xmlParserCom.getChildText(
													element, "Measvalue"),
											xmlParserCom.getChildText(
													element, "Measunit"),
											xmlParserCom.getChildText(
													element, "Tplnr"),
											xmlParserCom.getChildText(
													element, "Stat"),
											xmlParserCom.getChildText(
													element, "EsrvStat"),
											xmlParserCom.getChildText(
													element, "EsrvStatAr"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "GrpNamEn"),
											xmlParserCom.getChildText(
													element, "GrpNamAr"),
											xmlParserCom.getChildText(
													element, "GrpGisInfo"),
											xmlParserCom.getChildText(
													element, "Invalid"),
											xmlParserCom.getChildText(
													element, "NoRooms"),
											xmlParserCom.getChildText(
													element, "HotDeal"),
											xmlParserCom.getChildText(
													element, "OfferEn"));
								}
							}

						}

						// Each BuildingText element becomes one row of English and Arabic text for
						// its building group and unit type, under the same table-empty rule as the
						// images.
						NodeList buildingList = doc
								.getElementsByTagName("BuildingText");
						for (int index = 0; index < buildingList
								.getLength(); index++) {

							Element element = (Element) buildingList
									.item(index);
							if (category.equals("RES")) {
								if (cursorFares.getCount() == 0) {

									dataLoader.insertResEngText(xmlParserCom
											.getChildText(element, "Id"),
											xmlParserCom.getChildText(
													element, "Mandt"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "UnitType"),
											xmlParserCom.getChildText(
													element, "EnglishText"),
											xmlParserCom.getChildText(
													element, "ArabicText"));
								}

							} else if (category.equals("COM")) {

								if (comBuildingTextCursor.getCount() == 0) {

									dataLoader.insertComEngText(xmlParserCom
											.getChildText(element, "Id"),
											xmlParserCom.getChildText(
													element, "Mandt"),
											xmlParserCom.getChildText(
													element, "GrpSgenr"),
											xmlParserCom.getChildText(
													element, "UnitType"),
											xmlParserCom.getChildText(
													element, "EnglishText"),
											xmlParserCom.getChildText(
													element, "ArabicText"));
								}
							}

						}

						// The cursors and the database are closed after the inserts, so
						// onPostExecute can open the database afresh.
						if (!cursorSeats.equals(null)
								&& !cursorSeats.isClosed()) {
							cursorSeats.close();
						}
						if (!comBuildingImagesCursor.equals(null)
								&& !comBuildingImagesCursor.isClosed()) {
							comBuildingImagesCursor.close();
						}
						if (!cursorFares.equals(null)
								&& !cursorFares.isClosed()) {
							cursorFares.close();
						}
						if (!comBuildingTextCursor.equals(null)
								&& !comBuildingTextCursor.isClosed()) {
							comBuildingTextCursor.close();
						}
						if (!cursorTrips.equals(null)
								&& !cursorTrips.isClosed()) {
							cursorTrips.close();
						}
						if (!comPropertyCursor.equals(null)
								&& !comPropertyCursor.isClosed()) {
							comPropertyCursor.close();
						}
						dataLoader.close();
					}
				}

			} catch (Exception ex) {
				// The message is read and dropped; the error is not reported to the user.
				String errorMsg = ex.getMessage();
			} finally {
				// Asks the runtime for a garbage collection after the work, whether or not it
				// succeeded.
				System.gc();
			}
			// The result is null on every path, and onPostExecute does not use it.
			return null;
		}

		/** Lists the cached units that pass the screen's filters, one row per building group and unit description. */
		@Override
		protected void onPostExecute(Object result) {
			// Usage codes for the Type filter and group codes for the Projects filter are turned
			// into quoted IN lists before the search; locations and pickupTime, the Rooms extra,
			// are passed as given.
			dataLoader.open();
			boolean res = category.equals("RES");
			String usages = quotedList(res ? dataLoader.getResUsageEn(returnDate) : dataLoader.getComUsageEn(returnDate));
			String groups = quotedList(res ? dataLoader.getResGroupCodes(projects) : dataLoader.getComGroupCodes(projects));
			Cursor c = res ? dataLoader.searchResResults(usages, locations, groups, pickupTime) : dataLoader.searchComResults(usages, locations, groups, pickupTime);
			// Rows outside the price bounds (unit price) or the size bounds (measure value) are
			// skipped, and inRange decides each with the flags set in onCreate.
			while (c.moveToNext()) {
				if (!inRange(column(c, "pmresult_unitprice"), isSelected, minPrice, isLoading, maxPrice)
						|| !inRange(column(c, "pmresult_measvalue"), isRefreshing, minRating, hasMore, maxRating))
					continue;
				// Rows are grouped by group name plus unit description, such as "Tower A-2BR". The
				// first row for a name adds one entry to each per-name list, which keeps those
				// lists aligned by index with districtNames.
				String name = column(c, "pmresult_grpnamen") + "-" + column(c, "pmresult_unitdesc");
				// A null image URL is replaced by the text "No Image", which later goes to the
				// image loader as the URI.
				String image = column(c, "image_url") == null ? "No Image" : column(c, "image_url");
				if (!districtNames.contains(name)) {
					districtNames.add(name);
					floorNames.add(column(c, "pmresult_xwetext"));
					bathroomCounts.add(column(c, "pmresult_grpgisinfo"));
					imageUrls.add(column(c, "pmresult_unitdesc"));
					itemImages.add(column(c, "pmresult_bedrooms"));
					// A missing English text becomes a single space, so the row shows a blank
					// rather than null.
					dates.add(column(c, "engtext_english_text") == null ? " " : column(c, "engtext_english_text"));
					itemStatuses.add(column(c, "pmresult_zzcurrusageen"));
					itemColors.add(column(c, "pmresult_zzunittype"));
					emailAddresses.add(column(c, "pmresult_zzflunitNo"));
					addressLines.add(image);
					itemQuantities.add(column(c, "pmresult_project_sgenr"));
					agentNames.add(column(c, "pmresult_locationid_swenr"));
					itemDoors.add(column(c, "pmresult_smenr"));
					itemLuggage.add(column(c, "pmresult_tplnr"));
					facilityNames.add(column(c, "pmresult_project_grpSgenr"));
					itemOptions.add(column(c, "pmresult_invalid"));
					favoriteIds.add(column(c, "pmresult_specialoffers"));
				}
				// Every row adds its size, price and image tagged with its name before "--", for
				// example "Tower A-2BR--650"; buildItemList matches these entries to names to work
				// out the ranges.
				projectNames.add(name + "--" + column(c, "pmresult_measvalue"));
				amenityNames.add(name + "--" + column(c, "pmresult_unitprice"));
				itemSkus.add(name + "--" + image);
				// the row's units, in the twelve parts its tap puts in the cart (an unflagged unit is "invalid")
				String invalid = column(c, "pmresult_invalid");
				// String.split drops trailing empty strings, so an empty last part would leave
				// eleven pieces and the tap would skip the unit; the placeholder keeps the count
				// at twelve. A null column elsewhere in the entry concatenates as the text "null".
				if (invalid == null || invalid.isEmpty()) invalid = "invalid";
				// Parts are joined with '&', so a column value that itself contains '&' shifts the
				// parts and the entry no longer splits into twelve.
				listItems.add(name + "&" + column(c, "pmresult_rotype") + "&" + column(c, "pmresult_locationid_swenr") + "&"
						+ column(c, "pmresult_project_sgenr") + "&" + column(c, "pmresult_project_grpSgenr") + "&" + column(c, "pmresult_smenr") + "&"
						+ column(c, "pmresult_zzflunitNo") + "&" + column(c, "pmresult_zzcurrusageen") + "&" + column(c, "pmresult_zzunittype") + "&"
						+ column(c, "pmresult_unitprice") + "&" + column(c, "pmresult_measvalue") + "&" + invalid);
			}
			// The cursor and the database are closed before the list is built; buildItemList works
			// only on the in-memory lists.
			c.close();
			dataLoader.close();
			ArrayList<Property> items = new ArrayList<Property>(buildItemList());
			// The count is of names, not rows: three group-and-unit names give "3 properties
			// found" however many units each has.
			resultCountView.setText(items.size() + " properties found");
			listView.setAdapter(new ListAdapter(ListScreenActivity.this, items));
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Reads a column by name as text; a name that is not among the query's columns gives index -1.
	 */
	private static String column(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	/** Whether the value lies within the bounds; a bound whose flag is set is absent. */
	private static boolean inRange(String value, boolean noMin, double min, boolean noMax, double max) {
		// With both bounds absent the value is not parsed at all, so null or non-numeric values
		// pass. Otherwise it must parse as a double: "1200.50" with a minimum of 1000 and no
		// maximum passes, and it fails with a maximum of 1100.
		if (noMin && noMax) return true;
		double v = Double.parseDouble(value.trim());
		return (noMin || v >= min) && (noMax || v <= max);
	}

	/** The first column of the cursor's rows, each quoted once, as an SQL IN list; the cursor is closed. */
	private static String quotedList(Cursor c) {
		// Escaping wraps each value in single quotes and doubles any inner quote, so O'Neil
		// becomes 'O''Neil'. The LinkedHashSet drops repeats and keeps first-seen order, and an
		// empty cursor gives an empty string.
		java.util.Set<String> values = new java.util.LinkedHashSet<String>();
		while (c.moveToNext()) {
			values.add(android.database.DatabaseUtils.sqlEscapeString(c.getString(0)));
		}
		c.close();
		return android.text.TextUtils.join(", ", values);
	}

	/**
	 * Binds each item to a list_row_new row and sets up its tap. The ListView calls getView for
	 * each visible position and reuses rows through convertView, so every view a row shows must be
	 * set on each call.
	 */
	public class ListAdapter extends BaseAdapter {

		private ArrayList<Property> items;
		private LayoutInflater inflater;
		/**
		 * One fade listener per adapter; the URIs it has animated are shared through the
		 * listener's static list.
		 */
		private ImageLoadingListener cache = new FadeInImageListener();

        public ListAdapter(Context context, ArrayList<Property> items) {

            this.items = items;
            inflater = LayoutInflater.from(context);
        }
        public int getCount() {

            return items.size();
        }
        public Object getItem(int i) {
            return items.get(i);
        }
        public long getItemId(int i) {

            // The position doubles as the id, so ids change whenever the list changes.
            return i;
        }

		/**
		 * Caches the row's views so that a recycled row skips the findViewById lookups; it is
		 * stored as the row's tag.
		 */
		class ViewHolder {

			ImageView listImage;

			TextView description, area, location, coordinates, rooms, englishText,
					usage, imageUrl, price,sizeText,priceTo;
			ImageView imageTag,statusImage;
			TextView project, itemId, locationId;
			TextView unitType, flatUnit, rentalUnit, technicalPlaceNumber, groupBuilding, invalid, specialOffer;
			LinearLayout bedroomLayout, sizeLayout, sqftLayout, priceToLayout;
			TextView bedroomNumber,buildingDesc;
			TextView sqftText, sizeToText;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Writes to the shared itemView and itemViewHolder fields, so the listener and image
			// call below use the row bound in this call.
			itemView = convertView;
			if (convertView == null) {

				itemView = inflater.inflate(R.layout.list_row_new, null);
				itemViewHolder = new ViewHolder();
				
				itemViewHolder.description = (TextView) itemView
						.findViewById(R.id.imgDesc);// description
				itemViewHolder.area = (TextView) itemView
						.findViewById(R.id.imgArea);// size
				itemViewHolder.location = (TextView) itemView
						.findViewById(R.id.imgLocation); 
				itemViewHolder.price = (TextView) itemView
						.findViewById(R.id.imgPrice);// price
				itemViewHolder.listImage = (ImageView) itemView
						.findViewById(R.id.list_image);
				itemViewHolder.imageTag = (ImageView) itemView
						.findViewById(R.id.image_tag);
				itemViewHolder.coordinates = (TextView) itemView
						.findViewById(R.id.imgCoordinates);
				itemViewHolder.rooms = (TextView) itemView
						.findViewById(R.id.imgRooms);
				itemViewHolder.englishText = (TextView) itemView
						.findViewById(R.id.imgEngText);

				itemViewHolder.itemId = (TextView) itemView
						.findViewById(R.id.imgId);
				itemViewHolder.usage = (TextView) itemView
						.findViewById(R.id.imgUsage);
				itemViewHolder.project = (TextView) itemView
						.findViewById(R.id.imgProject);
				itemViewHolder.locationId = (TextView) itemView
						.findViewById(R.id.imgLocationId);
				
				itemViewHolder.unitType = (TextView) itemView
						.findViewById(R.id.imgUnitType);
				itemViewHolder.flatUnit = (TextView) itemView
						.findViewById(R.id.imgFlatUnit);

				itemViewHolder.imageUrl = (TextView) itemView
						.findViewById(R.id.imgUrl);
				// statusImage and imageTag both refer to the same image_tag view.
				itemViewHolder.statusImage = (ImageView) itemView
						.findViewById(R.id.image_tag);
				itemViewHolder.rentalUnit = (TextView) itemView
						.findViewById(R.id.rentalunit);
				itemViewHolder.technicalPlaceNumber = (TextView) itemView
						.findViewById(R.id.tplnr);
				itemViewHolder.groupBuilding = (TextView) itemView
						.findViewById(R.id.grpbuilding);
				itemViewHolder.invalid = (TextView) itemView
						.findViewById(R.id.imgInvalid);
				
				itemViewHolder.priceToLayout = (LinearLayout) itemView.findViewById(R.id.price_to_layout);
				itemViewHolder.priceTo = (TextView) itemView.findViewById(R.id.img_price_to);
				
				itemViewHolder.bedroomNumber = (TextView)itemView.findViewById(R.id.bedroom_number);
				itemViewHolder.buildingDesc = (TextView) itemView.findViewById(R.id.building_desc);
				
				itemViewHolder.specialOffer = (TextView) itemView.findViewById(R.id.specialoffer);
				itemViewHolder.sizeText = (TextView) itemView.findViewById(R.id.sizetextView);
				itemViewHolder.sizeToText = (TextView) itemView.findViewById(R.id.to_sizetextView);				
				itemViewHolder.sqftText = (TextView) itemView.findViewById(R.id.sqft_text);
				itemViewHolder.bedroomLayout = (LinearLayout) itemView.findViewById(R.id.bedroom_layout);
				itemViewHolder.sizeLayout = (LinearLayout) itemView.findViewById(R.id.size_layout);
				itemViewHolder.sqftLayout = (LinearLayout) itemView.findViewById(R.id.sqft_layout);
				
				// The category layout is chosen only when a row is inflated. Recycled rows keep
				// it, which works because category is set only in onCreate.
				if(category.equals("RES")){
					itemViewHolder.bedroomLayout.setVisibility(View.VISIBLE);
					itemViewHolder.sizeLayout.setVisibility(View.GONE);
				}else if(category.equals("COM")){
					itemViewHolder.bedroomLayout.setVisibility(View.GONE);
					itemViewHolder.sizeLayout.setVisibility(View.VISIBLE);
				}

				itemView.setTag(itemViewHolder);

			} else {
				itemViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Values are copied into activity fields, so after binding they hold this row's data
			// until the next getView call.
			bookingId = items.get(position).getDescription();
			area = items.get(position).getArea();
			customerName = items.get(position).getLocation();
			customerPhone = items.get(position).getPrice();	
			bookingDate = items.get(position).getCoordinates();
			building = items.get(position).getRooms();
			bedrooms = items.get(position).getBedrooms();
			englishText = items.get(position).getEnglishText();
			driverName = items.get(position).getUsage();
			seatLabel = items.get(position).getImageUrl();
			fareLabel = items.get(position).getUnitType();
			flatUnit = items.get(position).getFlatUnit();
			project = items.get(position).getProject();
			unitLocationId = items.get(position).getLocationId();
			rentalUnit = items.get(position).getRentalUnit();
			technicalPlaceNumber = items.get(position).getTechnicalPlaceNumber();
			groupBuilding = items.get(position).getGroupBuilding();
			bookStatus = items.get(position).getBookStatus();
			specialOffer = items.get(position).getSpecialOffer();

			// A price range "420 - 650" splits into "420 " and " 650", shown in price and priceTo
			// with the to-layout visible; a single price hides that layout. Both texts are reset
			// each time so a recycled row does not keep an old upper price.
			if (customerPhone.contains("-")) {
				String cp = customerPhone.split("-")[0] + "-\n" + customerPhone.split("-")[1];
				itemViewHolder.priceToLayout.setVisibility(View.VISIBLE);
				itemViewHolder.price.setText("");
				itemViewHolder.priceTo.setText("");
				itemViewHolder.price.setText(customerPhone.split("-")[0]);
				itemViewHolder.priceTo.setText(customerPhone.split("-")[1]);
			} else {
				itemViewHolder.price.setText("");
				itemViewHolder.priceTo.setText("");
				itemViewHolder.price.setText(customerPhone);
				String cp = customerPhone;
				itemViewHolder.priceToLayout.setVisibility(View.GONE);
			}

			// A name with two dashes shows its first two parts, so "Al-Noor-2BR" shows "Al-Noor".
			// Any other dashed name shows its first part, so "Tower A-2BR" shows "Tower A".
			if (bookingId.contains("-")) {

				if ((bookingId.split("-").length) == 3) {
					itemViewHolder.description.setText(bookingId.split("-")[0]
							+ "-" + bookingId.split("-")[1]);
				} else {
					itemViewHolder.description.setText(bookingId.split("-")[0]);
				}

			} else {
				itemViewHolder.description.setText(bookingId);
			}
			itemViewHolder.buildingDesc.setText(building);
			itemViewHolder.area.setText(area);
			itemViewHolder.location.setText(customerName);
			itemViewHolder.coordinates.setText(bookingDate);
			itemViewHolder.rooms.setText(building);
			// bedrooms must be a whole-number string: "2" shows 2, while "2.0" or an empty value
			// throws NumberFormatException.
			int bedroomCount = Integer.parseInt(bedrooms); 
			itemViewHolder.bedroomNumber.setText(String.valueOf(bedroomCount));
			itemViewHolder.englishText.setText(englishText);

			itemViewHolder.itemId.setText(itemId);
			itemViewHolder.usage.setText(driverName);
			itemViewHolder.project.setText(project);
			itemViewHolder.locationId.setText(unitLocationId);
			itemViewHolder.unitType.setText(fareLabel);
			itemViewHolder.flatUnit.setText(flatUnit);
			itemViewHolder.imageUrl.setText(seatLabel);
			itemViewHolder.rentalUnit.setText(rentalUnit);
			itemViewHolder.technicalPlaceNumber.setText(technicalPlaceNumber);
			itemViewHolder.groupBuilding.setText(groupBuilding);					
			itemViewHolder.invalid.setText(bookStatus);			
			itemViewHolder.specialOffer.setText(specialOffer);
			
			// An empty offer text shows the available badge, and any other text shows the
			// special-offer badge.
			if(itemViewHolder.specialOffer.getText().toString().equals("")){
				itemViewHolder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.available2));
			}else{
				itemViewHolder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.specialoffer));
			}
			specialOffer = "";
			// A size range shows both ends with the sqft layout and hides the single sqft label; a
			// single size does the reverse, in the same way as the price handling above.
			if (area.contains("-")) {
				
				itemViewHolder.sqftLayout.setVisibility(View.VISIBLE);
				itemViewHolder.sqftText.setVisibility(View.GONE);
				itemViewHolder.sizeText.setText("");
				itemViewHolder.sizeToText.setText("");
				itemViewHolder.sizeText.setText(area.split("-")[0]);
				itemViewHolder.sizeToText.setText(area.split("-")[1]);
				
				
			} else {
				itemViewHolder.sizeText.setText("");
				itemViewHolder.sizeToText.setText("");
				itemViewHolder.sizeText.setText(area);
				itemViewHolder.sqftText.setVisibility(View.VISIBLE);
				itemViewHolder.sqftLayout.setVisibility(View.GONE);
			}

			try {

				// The image URI is read back from the hidden imgUrl view, which holds this row's
				// image URL or "No Image"; loading errors are swallowed so binding carries on.
				String itemImage = itemViewHolder.imageUrl.getText().toString();
				imageLoader.displayImage(itemImage,
						itemViewHolder.listImage, options,cache);
			} catch (Exception ex) {
				ex.getMessage();
			}
			
			// Collects this row's distinct listItems entries whose text contains its name; the
			// result stays local to this call.
			List<String> cartItem = new ArrayList<String>();
			cartItem.clear();
			for (int i = 0; i < listItems.size(); i++) {
				
				if (listItems.get(i).contains(bookingId)) {

					String item = listItems.get(i).toString().trim();
					if (!cartItem.contains(item)) {
						cartItem.add(item);
					}
				}
			}
			// entries with twelve '&'-separated parts count as invalid
			List<String> cartItemsCount = new ArrayList<String>();
			cartItemsCount.clear();
			for (int i = 0; i < cartItem.size(); i++) {
				if (cartItem.get(i).toString().split("&").length == 12) {
					cartItemsCount.add("invalid");
					break;
				}
			}
			// A new listener is attached on every bind, replacing the one from the row's previous
			// position.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					app.http.state.ClickTracker.onClickEnter(v);
					try {

						try {
							filterItemName.clear();
							// Values are read from the tapped row's own views, not from the
							// activity fields, which hold whichever row getView bound last. A
							// missing view ends the reading early without stopping the tap.
							destination = ((TextView) v
									.findViewById(R.id.imgDesc)).getText()
									.toString();
							selectedArea = ((TextView) v
									.findViewById(R.id.imgArea)).getText()
									.toString();
							selectedLocation = ((TextView) v
									.findViewById(R.id.imgLocation)).getText()
									.toString();
							searchKeyword = ((TextView) v
									.findViewById(R.id.imgCoordinates))
									.getText().toString();
							passengerCount = ((TextView) v
									.findViewById(R.id.imgPrice)).getText()
									.toString();
							
							driverPhone = "";
							driverPhone = ((TextView) v
									.findViewById(R.id.img_price_to)).getText()
									.toString();
							ownerName = ((TextView) v.findViewById(R.id.imgRooms))
									.getText().toString();
							label = ((TextView) v.findViewById(R.id.bedroom_number))
									.getText().toString();
							selectedEnglishText = ((TextView) v
									.findViewById(R.id.imgEngText)).getText()
									.toString();

							discountCode = ((TextView) v.findViewById(R.id.imgId))
									.getText().toString();
							remarks = ((TextView) v.findViewById(R.id.imgUsage))
									.getText().toString();
							currency = ((TextView) v.findViewById(R.id.imgProject))
									.getText().toString();
							selectedLocationId = ((TextView) v
									.findViewById(R.id.imgLocationId)).getText()
									.toString();
							email = ((TextView) v.findViewById(R.id.imgUnitType))
									.getText().toString();
							address = ((TextView) v.findViewById(R.id.imgFlatUnit))
									.getText().toString();
							city = ((TextView) v.findViewById(R.id.rentalunit))
									.getText().toString(); 
							selectedTechnicalPlaceNumber = ((TextView) v.findViewById(R.id.tplnr))
									.getText().toString(); 
							country = ((TextView) v.findViewById(R.id.grpbuilding))
									.getText().toString(); 
							note = ((TextView) v.findViewById(R.id.imgInvalid))
									.getText().toString(); 	
							
							reference = ((TextView) v.findViewById(R.id.specialoffer))
									.getText().toString(); 	

						} catch (Exception ex) {
							ex.getMessage();
						}
						
						// Adds every name--image entry from all rows, not only the tapped one;
						// repeats are skipped.
						for (int i = 0; i < itemSkus.size(); i++) {

							if (!furnishingImgStrArray
									.contains(itemSkus.get(i))) {
								furnishingImgStrArray.add(itemSkus
										.get(i));
							}
						}
						// Rejoins the split price, so "420 " and " 650" become "420 - 650";
						// without an upper part the single price is used unchanged.
						String price="";
						if(!driverPhone.equals("")){
						price = passengerCount.trim() + " - " + driverPhone.trim();
						}else{
							price = passengerCount;
						}

						List<String> cartItem = new ArrayList<String>();
						cartItem.clear();
						for (int i = 0; i < listItems.size(); i++) {
							
							// Rebuilds the name prefix from the shown description and unit
							// description, so "Tower A" and "2BR" match entries containing "Tower
							// A-2BR". Matching is by substring.
							if (listItems.get(i).contains(destination+"-"+ownerName)) {

								String item = listItems.get(i).toString().trim();
								if (!cartItem.contains(item)) {
									cartItem.add(item);
								}
							}
						}
						UnitRecord record;
						// cartItems is cleared and rebuilt from the twelve-part entries, with
						// parts 1 to 11 going to the record's fields; part 0, the name, is not
						// stored.
						cartItems.clear();
						for (int i = 0; i < cartItem.size(); i++) {
							
							if(cartItem.get(i).toString().trim().split("&").length==12){
								record = new UnitRecord();
								record.setRoType(cartItem.get(i).toString().trim().split("&")[1]);
								record.setLocationId(cartItem.get(i).toString().trim().split("&")[2]);
								record.setProject(cartItem.get(i).toString().trim().split("&")[3]);								
								record.setGroupProject(cartItem.get(i).toString().trim().split("&")[4]);
								record.setRentalUnit(cartItem.get(i).toString().trim().split("&")[5]);
								record.setFlatUnit(cartItem.get(i).toString().trim().split("&")[6]);
								record.setUsage(cartItem.get(i).toString().trim().split("&")[7]);
								record.setUnitType(cartItem.get(i).toString().trim().split("&")[8]);
								record.setUnitPrice(cartItem.get(i).toString().trim().split("&")[9]);
								record.setMeasureValue(cartItem.get(i).toString().trim().split("&")[10]);
								record.setStatus(cartItem.get(i).toString().trim().split("&")[11]);		
								cartItems.add(record);
							}
						}
							
						// The popup gets the row's values as extras. usage and type both carry the
						// usage text, and credentials are added only for logged-in users.
						Intent i = new Intent(ListScreenActivity.this,
								PopupDetails.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						i.putExtra("usage", remarks);
						i.putExtra("unittype", email);
						i.putExtra("flatunit", address);

						i.putExtra("locationId", selectedLocationId);
						i.putExtra("coordinates", searchKeyword);
						i.putExtra("building", currency);

						i.putExtra("key", category);
						i.putExtra("description", destination);
						i.putExtra("area", selectedArea);
						i.putExtra("location", selectedLocation);
						i.putExtra("price", price);
						i.putExtra("room", ownerName);
						i.putExtra("bedroom", label);
						i.putExtra("english", selectedEnglishText);
						i.putExtra("type", remarks);
						i.putExtra("bookstatus", note);
						i.putExtra("login", loginFlag);
						i.putExtra("SCREEN", "ListScreen");
						i.putExtra("specialoffer", reference);
						if(loginFlag.contains("yes")){
							i.putExtra("username", username);
							i.putExtra("password", password);
						}
						

						Bundle bundle = new Bundle();
						// The accumulated name--image list travels in a bundle under the key
						// "image".
						bundle.putStringArrayList("image", (ArrayList<String>) furnishingImgStrArray);
						i.putExtras(bundle);
		
						startActivity(i);
					} finally {
						app.http.state.ClickTracker.onClickExit();
					}
				}
			});

			return itemView;
		}
	}
}
