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

public class ListScreenActivity extends BaseActivity implements View.OnClickListener {

    // --- Image loading ---
    // Fades an image in only the first time its URI is loaded
    private static class FadeInImageListener extends b.f.a.b.j.j {
        /**
         * It is synchronized because load callbacks can arrive from more than one thread.
         * contains() scans the list, so lookups grow slower as more URIs are recorded.
         */
        static final List<String> animatedUris = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void a(String imageUri, View view, Bitmap loadedBitmap) {
            // A failed load passes no bitmap and does not mark the URI, so a later successful load
            // can still fade in.
            if (loadedBitmap != null) {
                ImageView imgView = (ImageView) view;
                List<String> uris = animatedUris;
                // Checking and then adding are two separate calls. Two callbacks for the same URI
                // at the same moment could both fade and both add it.
                if (!uris.contains(imageUri)) {
                    // Runs a 500 ms animation on the view.
                    b.f.a.b.l.b_2.b(imgView, 500);
                    uris.add(imageUri);
                }
            }
        }
    }

    public static LinearLayout footerLayout;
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

    ArrayList<b.i.a.c.l> featuredList;
    SearchDatabase dataLoader;
    ArrayList<b.i.a.c.l> companyList;
    ArrayList<b.i.a.c.l> filteredItems;
    ArrayList<b.i.a.c.l> driverItems;

    double firstValue;
    double secondValue;
    double thirdValue;
    double fourthValue;
    NumberFormat numberFormat;
    View contentView;
    TextView txtResultsInfo;
    long timeMillis;
    Object comResponse;
    Object lastResult;
    b.f.a.b.c_2 imageOptions;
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
    boolean isSelected;
    boolean hasMore;
    boolean isRefreshing;

    // --- Filters ---
    List<String> filterTags;
    List<String> favoriteIds;
    String sortKey;
    String filterKey;
    String searchQuery2;
    String currentTab;
    List<String> favoriteIds2;

    String screenName;

    public ListScreenActivity() {
        new ArrayList<>();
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
     * Sets up the shared image loader once with default display options and 1000 x 1000 target
     * sizing. Images are downsampled by powers of two to limit memory.
     */
    public static void initImageLoader(Context context) {
        b.f.a.b.c_2.b_2 imgBuilder = new b.f.a.b.c_2.b_2();
        imgBuilder.p();
        imgBuilder.v(b.f.a.b.j.d_2.IN_SAMPLE_POWER_OF_2);
        b.f.a.b.c_2 defaultOptions = imgBuilder.o();
        b.f.a.b.e_2.b_2 configBuilder = new b.f.a.b.e_2.b_2(context);
        configBuilder.x(new ImageSize(context, 1000, 1000));
        configBuilder.w(defaultOptions);
        b.f.a.b.e_2 config = configBuilder.v();
        b.f.a.b.d_2.d().e(config);
    }

    // Groups the values of each district and collapses them into a single value or a "min - max" range
    ArrayList<b.i.a.c.l> buildItemList() {
        ArrayList<b.i.a.c.l> pList = new ArrayList<b.i.a.c.l>();

        // US locale with grouping and no fraction digits, so 12500.6 prints as "12,501" whatever
        // the device locale is.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumIntegerDigits(1);
        nf.setMaximumIntegerDigits(10);
        nf.setGroupingUsed(true);
        List<String> list = new ArrayList<String>();
        int count;
        StringBuffer items = null;
        // projectNames entries are "key--number" strings, and the number after "--" is what gets
        // collapsed. The district matches by substring, so one district can match another
        // district's name that contains it.
        for (int i = 0; i < districtNames.size(); i++) {
            list.clear();
            count = 0;
            items = new StringBuffer();
            for (int j = 0; j < projectNames.size(); j++) {
                String districtNamesdata = districtNames.get(i);
                String projectNamesdata = projectNames.get(j);
                // The counter resets on every non-matching entry. Only a run of consecutive
                // matching entries is merged, and a second run for the same district starts again
                // at 1.
                if (projectNamesdata.contains(districtNamesdata)) {
                    count = count + 1;
                } else if (projectNamesdata.contains(districtNamesdata) == false) {
                    count = 0;
                }
                // The first entry of a run records its number in developerNames only if its key
                // has not been seen yet. A repeated key adds nothing there.
                if (count == 1) {
                    if (!list.contains(projectNames.get(j).split("--")[0])) {
                        list.add(projectNames.get(j).split("--")[0]);
                        items = new StringBuffer();
                        developerNames.add(projectNames.get(j).split("--")[1]);
                    }

                } else if (count > 1) {

                    // From the second entry of a run on, the value stored at index i and the new
                    // number are appended as "a-b-". For example, stored "5" followed by 3 and 8
                    // gives "5-3-5-8-".
                    items.append(developerNames.get(i));
                    items.append("-");

                    items.append(projectNames.get(j).split("--")[1]);
                    items.append("-");
                }
            }
            // The buffer is empty when no run was longer than one entry. The single recorded value
            // is then kept as it is.
            if (items.length() > 0) {
                String sFinalString = items.toString();
                String[] numbers = sFinalString.split("-");
                // Every piece must parse as an int, so a number with a sign, a decimal or a
                // grouping comma throws NumberFormatException. Splitting "5-3-5-8-" drops the
                // trailing empty piece and gives min 3 and max 8.
                int max = Integer.parseInt(numbers[0].toString().trim());
                int min = Integer.parseInt(numbers[0].toString().trim());

                for (int f = 0; f < numbers.length; f++) {
                    if (Integer.parseInt(numbers[f].toString().trim()) > max) {
                        max = Integer.parseInt(numbers[f]);

                    }
                    if (Integer.parseInt(numbers[f].toString().trim()) < min) {
                        min = Integer.parseInt(numbers[f]);

                    }
                }
                // The entry at i is removed and the collapsed value is appended at the end of the
                // list, not put back at i.
                developerNames.remove(i);
                if (min != max) {
                    // A range is written as "min - max", for example "3 - 8". Equal bounds give a
                    // single number, for example "5".
                    developerNames.add((min + " - " + max));
                } else if (min == max) {
                    developerNames.add(String.valueOf(min));
                }
            }
        }

        int count1;
        StringBuffer items1;
        List<String> list1 = new ArrayList<String>();
        // Same grouping as above, for amenityNames into distanceRanges. Here "seen" is tracked by
        // district name in list1 instead of by the key before "--".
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
                int max = Integer.parseInt(numbers[0].toString().trim());
                int min = Integer.parseInt(numbers[0].toString().trim());

                for (int k = 0; k < numbers.length; k++) {

                    if (Integer.parseInt(numbers[k].toString().trim()) > max) {
                        max = Integer.parseInt(numbers[k].toString().trim());
                    }
                    if (Integer.parseInt(numbers[k].toString().trim()) < min) {
                        min = Integer.parseInt(numbers[k].toString().trim());
                    }
                }
                // As above, the collapsed range replaces the value by removal and is appended to
                // the end of distanceRanges.
                distanceRanges.remove(i);
                if (min != max) {

                    distanceRanges.add((min + " - " + max));

                } else if (min == max) {
                    distanceRanges.add(String.valueOf(min));
                }
            }

        }
        b.i.a.c.l mData;
        for (int i = 0; i < districtNames.size(); i++) {
            mData = new b.i.a.c.l();
            mData.x(districtNames.get(i));

            String developerNamesText = developerNames.get(i);
            // A value that contains "-" is read as "low - high" and each bound is formatted
            // separately, for example "1500 - 25000" becomes "1,500 - 25,000". A leading minus
            // sign would be taken as this separator.
            if (developerNamesText.contains("-")) {
                mData.u(nf.format(Double.parseDouble(developerNamesText.split("-")[0].trim())) + " - "
                        + nf.format(Double.parseDouble(developerNamesText.split("-")[1].trim()
                        .substring(0, developerNamesText.split("-")[1].trim().length())
                        .trim())));
            } else {
                mData.u(String.valueOf(nf.format(Double
                        .parseDouble(developerNamesText.trim()))));
            }
            mData.C(floorNames.get(i));
            String distanceRangesText = distanceRanges.get(i);
            if (distanceRangesText.contains("-")) {
                mData.E(nf.format(Double.parseDouble(distanceRangesText.split("-")[0].trim())) + " - "
                        + nf.format(Double
                        .parseDouble(distanceRangesText.split("-")[1].trim().substring(
                                0, distanceRangesText.split("-")[1].trim().length())
                                .trim())));
            } else {
                mData.E(String.valueOf(nf.format(Double
                        .parseDouble(distanceRangesText.trim()))));
            }
            mData.w(bathroomCounts.get(i));
            mData.I(imageUrls.get(i));
            mData.v(itemImages.get(i));

            mData.y(dates.get(i));

            mData.L(itemStatuses.get(i));
            mData.M(itemColors.get(i));
            mData.z(emailAddresses.get(i));
            mData.N(addressLines.get(i));
            mData.F(itemQuantities.get(i).trim());
            mData.D(agentNames.get(i));
            mData.H(itemDoors.get(i));
            mData.K(itemLuggage.get(i));
            mData.A(facilityNames.get(i));
            mData.G(itemOptions.get(i));

            mData.O(favoriteIds.get(i));
            // Every item built here gets the same value, 1.
            mData.J(1);
            pList.add(mData);
        }

        return pList;
    }

    @Override
    public void onBackPressed() {
        try {
            // Clearing the set lets images fade in again the next time a list is shown. Any
            // failure here is ignored so that back navigation always proceeds.
            FadeInImageListener.animatedUris.clear();
        } catch (Exception ex) {
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // g(v) and h() are a matched pair. The finally block makes h() run even if the code
        // between them throws.
        b.b.a.b.a_2.g(v);
        try {
        } finally {
            b.b.a.b.a_2.h();
        }
    }
}
