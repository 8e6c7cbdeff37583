/*
 * Shows a property search screen for the residential ("RES") or commercial ("COM") category: a
 * list of locations, each with its count of distinct units, and a swipeable pager of the units
 * that carry a special offer. onCreate and the two category buttons first look for stored unit
 * types in a local search database; when there are none and a network is connected, DataLoadTask
 * downloads and stores the search parameters, then SearchDataTask downloads and stores the
 * results, and on success both paths end in loadSearchParameters. That method builds SQL-escaped
 * value lists from the parameter tables, calls countUnits for each location row and then
 * loadSpecialOffers for all locations. Those two refill one shared set of parallel lists, which
 * buildOfferItems turns into pager items. A location tap opens ListScreenActivity with the current
 * filters as extras, and a pager tap opens PopupDetails with values read back from the tapped
 * page.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.Property;
import app.permissions.PrefsManager;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Activity that is also the click listener for the residential button, the commercial button and
 * the search text; onClick tells them apart by comparing references. SearchDataTask,
 * ResultPagerAdapter and DataLoadTask are non-static inner classes, so they read and write this
 * activity's fields directly, including the shared lists and query strings. Apart from the two
 * doInBackground bodies, every method that touches those fields runs on the main thread, so the
 * lists change only in the order the calls below make.
 */
public class PropertySearchScreenBeforeLogin extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives a single instance of the activity; onCreate clears it. DataLoadTask
     * appends one map per downloaded Location node, and each map holds a single pair from the
     * location text to its Swenr value.
     */
    static ArrayList<HashMap<String, String>> locationMaps = new ArrayList<>();
    /**
     * Starts in onCreate as the single entry "Select". DataLoadTask then appends the text of each
     * downloaded location, so after one download of n locations it has n + 1 entries.
     */
    static List<String> locationNames = new ArrayList<>();
    /**
     * Comma-separated list of SQL-escaped unit types, rebuilt by loadSearchParameters; for the
     * types APARTMENT and VILLA it reads "'APARTMENT', 'VILLA'". countUnits and loadSpecialOffers
     * pass it to the usage queries, and a location tap sends it as the "Type" extra.
     */
    static String unitTypeFilter = "";
    /**
     * SQL-escaped name of the last tapped location row, for example "'North'". It is sent as the
     * "Locations" extra unless locationsFilter holds text.
     */
    static String locationFilter = "";
    /**
     * Price and size bounds, all four reset to "" by loadSearchParameters. countUnits and
     * loadSpecialOffers collect rows only while all four are empty, and a location tap sends them
     * as the "Price From", "Price To", "Size From" and "Size To" extras.
     */
    static String priceFrom = "";
    static String priceTo = "";
    static String sizeFrom = "";
    static String sizeTo = "";
    /**
     * Public and static. A pager tap clears it and fills it with one PropertyDetail per matching
     * twelve-part row just before PopupDetails starts.
     */
    public static List<PropertyDetail> propertyDetails = new ArrayList<>();

    /**
     * Cursor fields rather than locals. Each method that assigns one closes it before it returns
     * on the normal path.
     */
    Cursor typeCursor, locationCursor, unitDescCursor, projectCursor;
    Cursor resGroupCursor, comGroupCursor, resResultCursor, comResultCursor, resUsageCursor, comUsageCursor;
    Cursor resCachedResultCursor, resImageCursor, resTextCursor, comCachedResultCursor, comImageCursor, comTextCursor;

    /**
     * Last SOAP reply of DataLoadTask or SearchDataTask, or "" after a failure. Both onPostExecute
     * methods treat a non-empty toString() as success and ignore the value passed to them.
     */
    Object responseData;
    /**
     * Replies of the residential and commercial result downloads; each one is also copied into
     * responseData, and only responseData is read afterwards.
     */
    Object residentialResponse;
    Object commercialResponse;
    /**
     * Two SearchDatabase instances on this activity: filterDb serves the search-parameter tables
     * (locations, projects, unit types, unit descriptions) and resultDb the downloaded results,
     * images and texts. Each method opens the one it needs and closes it when done, and onDestroy
     * closes both.
     */
    SearchDatabase filterDb;
    SearchDatabase resultDb;

    /**
     * parameterDialog belongs to DataLoadTask, dataDialog to SearchDataTask, and waitDialog to the
     * delayed work of the two category buttons.
     */
    ProgressDialog parameterDialog;
    ProgressDialog dataDialog;
    ProgressDialog waitDialog;
    DataLoadTask parameterTask;
    Button residentialButton;
    Button commercialButton;
    /**
     * Raw "login" extra. onCreate splits it on "@", while onUserInteraction and the pager tap
     * compare the whole value with "yes".
     */
    String loginState;
    LinearLayout locationListLayout;
    TextView noPropertyText;
    /**
     * Preferences named "TIME", where a location tap keeps the last stored time of each category;
     * timeEditor writes to them.
     */
    PreferenceHelper settings;
    SharedPreferences.Editor timeEditor;
    /**
     * Set in onCreate to "dd.MM.yyyy HH:mm:ss". The same object formats and parses the stored
     * times, so they carry whole seconds and no milliseconds.
     */
    SimpleDateFormat dateFormat;
    /**
     * Set by a location tap: the milliseconds and the whole minutes since the stored time of the
     * current category. elapsedMinutes goes out as the "TimeDiff" extra and decides in
     * SearchDataTask whether the cached result tables are cleared.
     */
    long elapsedMillis;
    long elapsedMinutes;
    protected Toolbar toolbar;
    TextView searchButton;
    ResultPagerAdapter pagerAdapter;

    /**
     * unitItems holds one description-only Property per unit from the last countUnits call, and
     * its size is the count shown on a location row.
     */
    ArrayList<Property> unitItems;
    ArrayList<Property> basicItems;
    /**
     * Pager items of the last loadSpecialOffers call.
     */
    ArrayList<Property> offerItems;
    ArrayList<String> extraNames;
    ArrayList<Property> locationItems;
    ArrayList<Property> typeItems;
    ArrayList<Property> priceItems;
    /**
     * Items shown by the pager. The ResultPagerAdapter constructor points this at its list, and
     * getCount and instantiateItem read it.
     */
    private ArrayList<Property> pagerItems;

    /**
     * Views of a pager page. instantiateItem assigns them anew for each page it builds, so after
     * several pages they refer to the one built last.
     */
    ImageView listImage;
    ViewPager resultPager;
    TextView descView, areaView, locationView, priceView, coordinatesView, roomsView, englishTextView;
    ImageView pagerImageView, tagImageView;
    TextView usageView, idView, locationIdView, projectView, urlView, unitTypeView, flatUnitView, invalidView;
    TextView rentalUnitView, tplnrView, groupBuildingView, specialOfferView, bedroomTextView, pagerIndexView;
    ImageView offerTagView;
    LinearLayout priceToLayout;
    TextView priceToView, bedroomView, buildingDescView, sqftView, sizeView, sizeToView;
    LinearLayout bedroomLayout, sizeLayout, sqftLayout;

    // values read back from a tapped pager page
    String detailDescription, detailArea, detailLocation, detailCoordinates, detailPrice, detailPriceTo;
    /**
     * Filled only by the tap handler of a pager page, from that page's own views, and then copied
     * into the PopupDetails extras.
     */
    String detailUsage, detailRooms, detailBedrooms, detailEnglishText, detailBuilding, detailLocationId;
    String detailId, detailUnitType, detailFlatUnit, detailRentalUnit, detailTplnr, detailGroup;
    String detailInvalid, detailSpecialOffer;
    List<String> selectedImages = new ArrayList<>();
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    // values of the page being built
    String description, area, location, price, coordinates, rooms, bedrooms, englishText, propertyId;
    /**
     * Copied from pagerItems at the position being built and written into that page's views; the
     * next page overwrites them.
     */
    String usage, project, imageUrl, unitTypeName, flatUnit;
    String locationId = "";
    String rentalUnit = "";
    String tplnr = "";
    String groupBuilding = "";
    String invalidState = "";
    String specialOffer = "";
    /**
     * Credentials from the intent, kept only when the first part of the login text is "yes", and
     * forwarded to PopupDetails under the same condition.
     */
    String savedUsername;
    String savedPassword;
    /**
     * viewPagerLayout holds the offer pager and is shown only when at least one offer item exists;
     * viewPagerLayoutAlt is hidden on every path in this file.
     */
    LinearLayout viewPagerLayout;
    LinearLayout viewPagerLayoutAlt;
    LinearLayout dotsLayout;
    /**
     * loginState split on "@": the first part decides whether credentials are kept, the second,
     * when present, gives the starting category.
     */
    String[] loginParts;

    public String parameterMethod = "GetMS_PropertySearchParameter";
    /**
     * Capitalized labels of the unit types found among APARTMENT, VILLA, RETAIL, OFFICE and
     * WAREHOUSE, rebuilt by loadSearchParameters. A location tap goes ahead only when it holds
     * more than one label.
     */
    List<String> typeFilters = new ArrayList<>();
    /**
     * Distinct project names from filterDb; a location tap needs at least one to open the list
     * screen.
     */
    List<String> projectNames = new ArrayList<>();
    /**
     * Distinct location names in cursor order. The index of a name is also the view id of its row,
     * which that row's click handler uses to find the name again.
     */
    List<String> locationOptions = new ArrayList<>();
    ArrayList<HashMap<String, String>> locationRecords = new ArrayList<>();
    /**
     * Distinct unit descriptions from filterDb; a location tap needs at least one.
     */
    List<String> unitDescOptions = new ArrayList<>();
    ArrayList<HashMap<String, String>> unitRecords = new ArrayList<>();
    List<String> roomOptions = new ArrayList<>();
    /**
     * When non-empty, these replace the tapped location, unitDescQuery and projectQuery in the
     * "Locations", "Rooms" and "Projects" extras.
     */
    String locationsFilter = "";
    String roomsFilter = "";
    String projectsFilter = "";
    String usageTemp = "";
    String locationTemp = "";
    String unitDescTemp = "";
    String projectTemp = "";
    /**
     * Comma-separated SQL-escaped lists built by loadSearchParameters from filterDb: all
     * locations, all unit descriptions and all projects of the current category. They feed the
     * result queries and the fallback "Rooms" and "Projects" extras.
     */
    String locationQuery = "";
    String unitDescQuery = "";
    String projectQuery = "";
    /**
     * Category used for the filterDb tables and for the DataLoadTask request: "RES", "COM", or ""
     * when onCreate takes the credentials branch. searchMode selects the resultDb tables and the
     * pager layout and starts as "RES"; the category buttons and onCreate set both together.
     */
    String propertyCategory = "";
    String residentialTimestamp = "";
    String commercialTimestamp = "";
    String searchMode = "RES";
    /**
     * residentialMaps, commercialMaps and detailMaps are only cleared in onCreate here.
     */
    List<HashMap<String, String>> residentialMaps = new ArrayList<>();
    List<HashMap<String, String>> commercialMaps = new ArrayList<>();
    List<HashMap<String, String>> detailMaps = new ArrayList<>();
    /**
     * Distinct project group ids and usage names found in resultDb for each category; countUnits
     * and loadSpecialOffers rebuild them before each result query.
     */
    List<String> resProjectIds = new ArrayList<>();
    List<String> comProjectIds = new ArrayList<>();
    List<String> resUsageNames = new ArrayList<>();
    List<String> comUsageNames = new ArrayList<>();
    /**
     * The same ids and names as SQL-escaped comma-separated lists, ready to drop into a query; the
     * Temp strings hold the text still ending in ", ".
     */
    String resGroupQuery = "";
    String comGroupQuery = "";
    String resUsageQuery = "";
    String comUsageTemp = "";
    String comUsageQuery = "";
    String comGroupTemp = "";
    /**
     * Per-unit keys of the form "building-unitdesc", for example "Tower A-2BR". Each key is added
     * once, and index i of every per-unit list filled beside it describes the same unit.
     */
    List<String> unitNames = new ArrayList<>();
    List<String> unitNameSizes = new ArrayList<>();
    /**
     * Per-row list filled by loadSpecialOffers with "name--size", one entry per result row, so a
     * unit with three rows has three entries; unitPrices holds "name-measure--price" in the same
     * way.
     */
    List<String> unitSizes = new ArrayList<>();
    /**
     * One collapsed size text and one collapsed price text per unit, written by buildOfferItems,
     * such as "1200 - 1500" or "900".
     */
    List<String> sizeRanges = new ArrayList<>();
    List<String> priceRanges = new ArrayList<>();
    List<String> locationTexts = new ArrayList<>();
    List<String> unitPrices = new ArrayList<>();
    List<String> unitDescs = new ArrayList<>();
    List<String> bedroomCounts = new ArrayList<>();
    List<String> projectIds = new ArrayList<>();
    List<String> locationIds = new ArrayList<>();
    List<String> unitTypes = new ArrayList<>();
    List<String> flatUnitNos = new ArrayList<>();
    List<String> imageUrls = new ArrayList<>();
    /**
     * One entry per result row gathered by loadSpecialOffers, "name--url" or "name--No Image"; a
     * pager tap sends its distinct entries to the detail screen.
     */
    List<String> detailImages = new ArrayList<>();
    List<String> usageList = new ArrayList<>();
    List<String> englishTexts = new ArrayList<>();
    List<String> coordinatesList = new ArrayList<>();
    List<String> rentalUnits = new ArrayList<>();
    List<String> tplNumbers = new ArrayList<>();
    List<String> projectGroupIds = new ArrayList<>();
    List<String> invalidList = new ArrayList<>();
    /**
     * hotDeals and specialOfferList are per-unit lists, aligned with unitNames by
     * loadSpecialOffers.
     */
    List<String> hotDeals = new ArrayList<>();
    List<String> specialOfferList = new ArrayList<>();
    List<String> flatUnitDisplay = new ArrayList<>();
    /**
     * One "&"-joined text per result row of loadSpecialOffers.
     */
    List<String> resultRows = new ArrayList<>();
    /**
     * Distinct entries of detailImages, collected on a pager tap and sent as the "image" list.
     */
    List<String> pagerImages = new ArrayList<>();

    /**
     * Makes one Property per unit name with only its description set. countUnits keeps the result
     * in unitItems and reports its size, so an empty unitNames gives "0".
     */
    ArrayList<Property> buildBasicItems() {
        ArrayList<Property> items = new ArrayList<>();
        for (int i = 0; i < unitNames.size(); i++) {
            Property item = new Property();
            item.setDescription(unitNames.get(i));
            items.add(item);
        }
        return items;
    }

    /**
     * Turns the per-row sizes and prices gathered by loadSpecialOffers into one size range and one
     * price range per unit, then builds one pager item per unit from the parallel lists. It relies
     * on loadSpecialOffers having just filled those lists, because index i of unitNames,
     * locationTexts, coordinatesList, unitDescs and the others must name the same unit. A list
     * shorter than unitNames makes it throw IndexOutOfBoundsException, and the caller's catch then
     * hides the pager.
     */
    ArrayList<Property> buildOfferItems() {
        // Formats whole numbers the US way with comma grouping: 1200 prints as "1,200", and a
        // fractional value is rounded to a whole number. At most ten integer digits are printed,
        // so a larger value loses its highest digits.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        format.setMinimumIntegerDigits(1);
        format.setMaximumIntegerDigits(10);
        format.setGroupingUsed(true);
        // Per-unit record of the name parts that have already seeded a size, so a later run of
        // rows for the same unit does not add a second entry to sizeRanges.
        List<String> seenNames = new ArrayList<>();
        // Both range lists start empty, so the entry for unit i can only be added while unit i is
        // processed.
        sizeRanges.clear();
        priceRanges.clear();
        // collapse the sizes of each unit into "min - max"
        for (int i = 0; i < unitNames.size(); i++) {
            // Cleared per unit, so every unit gets one chance to seed its size.
            seenNames.clear();
            StringBuffer buffer = new StringBuffer();
            // Counts consecutive rows whose entry contains the unit name and drops back to 0 on
            // any other row, so 1 marks the start of each run. Rows for units A, A, B, A give 1,
            // 2, 0, 1 while unit A is handled.
            int matches = 0;
            for (int j = 0; j < unitSizes.size(); j++) {
                String name = unitNames.get(i);
                String entry = unitSizes.get(j);
                // Matching is by substring, so a unit named "Tower A-2BR" also counts the rows of
                // a unit named "Tower A-2BR Loft".
                if (entry.contains(name)) {
                    matches++;
                } else {
                    matches = 0;
                }
                if (matches == 1) {
                    // Only the first run of the unit seeds its size. Each unit name has at least
                    // its own row in unitSizes, since loadSpecialOffers adds both from the same
                    // row, so when every earlier unit has seeded once, this add lands at index i.
                    if (!seenNames.contains(unitSizes.get(j).split("--")[0])) {
                        seenNames.add(unitSizes.get(j).split("--")[0]);
                        buffer = new StringBuffer();
                        sizeRanges.add(unitSizes.get(j).split("--")[1]);
                    }
                } else if (matches > 1) {
                    // The buffer gets the current start value followed by each later value, with
                    // "-" between them. The values are then split back apart on "-", so they must
                    // be non-negative numbers with no dash of their own.
                    buffer.append(sizeRanges.get(i));
                    // Each later row of a run appends the seeded value and then its own size; a
                    // run of length 1 after the first contributes nothing.
                    buffer.append("-");
                    buffer.append(unitSizes.get(j).split("--")[1]);
                    buffer.append("-");
                }
            }
            // A non-empty buffer means some run of the unit had two or more rows; otherwise the
            // seeded single size stays as it is.
            if (buffer.length() > 0) {
                // The split values include the starting value, so the range covers the first row
                // too. A decimal is cut to its whole part; an empty value throws, and that
                // exception goes up to the caller.
                String[] values = buffer.toString().split("-");
                // For sizes 1200, 1500 and 1350 in one run, the buffer ends as
                // "1200-1500-1200-1350-", split drops the trailing empty part, and the scan finds
                // min 1200 and max 1500, giving "1200 - 1500"; equal values such as 900 and 900
                // give "900".
                int max = (int) Double.parseDouble(values[0].trim());
                int min = (int) Double.parseDouble(values[0].trim());
                for (int j = 0; j < values.length; j++) {
                    if ((int) Double.parseDouble(values[j].trim()) > max) {
                        max = (int) Double.parseDouble(values[j].trim());
                    }
                    if ((int) Double.parseDouble(values[j].trim()) < min) {
                        min = (int) Double.parseDouble(values[j].trim());
                    }
                }
                // When each earlier unit has added one entry, sizeRanges holds i + 1 entries here,
                // so removing index i and appending puts the new text back at index i.
                sizeRanges.remove(i);
                if (min != max) {
                    sizeRanges.add(min + " - " + max);
                } else {
                    sizeRanges.add(String.valueOf(min));
                }
            }
        }
        // collapse the prices of each unit into "min - max"
        List<String> seenUnits = new ArrayList<>();
        for (int i = 0; i < unitNames.size(); i++) {
            seenNames.clear();
            StringBuffer buffer = new StringBuffer();
            int matches = 0;
            for (int j = 0; j < unitPrices.size(); j++) {
                String name = unitNames.get(i);
                String entry = unitPrices.get(j);
                // Price entries are "name-measure--price", so the unit name is still a substring
                // of each of that unit's entries.
                if (entry.contains(name)) {
                    matches++;
                } else {
                    matches = 0;
                }
                if (matches == 1) {
                    if (!seenUnits.contains(name)) {
                        seenUnits.add(name);
                        buffer = new StringBuffer();
                        // The seed price is the text after "--", for example "85000" from "Tower
                        // A-2BR-1200--85000".
                        priceRanges.add(unitPrices.get(j).split("--")[1]);
                    }
                } else if (matches > 1) {
                    buffer.append(priceRanges.get(i));
                    buffer.append("-");
                    buffer.append(unitPrices.get(j).split("--")[1]);
                    buffer.append("-");
                }
            }
            if (buffer.length() > 0) {
                String[] values = buffer.toString().split("-");
                // Same min/max pass as for sizes: prices 85000, 92000 and 88000 in one run give
                // "85000 - 92000", each cut to a whole number.
                int max = (int) Double.parseDouble(values[0].trim());
                int min = (int) Double.parseDouble(values[0].trim());
                for (int j = 0; j < values.length; j++) {
                    if ((int) Double.parseDouble(values[j].trim()) > max) {
                        max = (int) Double.parseDouble(values[j].trim());
                    }
                    if ((int) Double.parseDouble(values[j].trim()) < min) {
                        min = (int) Double.parseDouble(values[j].trim());
                    }
                }
                // Same index bookkeeping as for sizes, so the new text goes back to index i.
                priceRanges.remove(i);
                if (min != max) {
                    priceRanges.add(min + " - " + max);
                } else {
                    priceRanges.add(String.valueOf(min));
                }
            }
        }
        // Builds the items. loadSpecialOffers adds to every per-unit list in the same step as
        // unitNames, which keeps index i of each list on unit i.
        ArrayList<Property> items = new ArrayList<>();
        for (int i = 0; i < unitNames.size(); i++) {
            Property item = new Property();
            item.setDescription(unitNames.get(i));
            // A range such as "1200 - 1500" is split on "-" and both ends are formatted, giving
            // "1,200 - 1,500"; a single value such as "1350.75" is formatted alone and becomes
            // "1,351".
            String size = sizeRanges.get(i);
            item.setArea(size.contains("-")
                    ? format.format(Double.parseDouble(size.split("-")[0].trim())) + " - "
                    + format.format(Double.parseDouble(size.split("-")[1].trim()
                    .substring(0, size.split("-")[1].trim().length()).trim()))
                    : String.valueOf(format.format(Double.parseDouble(size))));
            item.setLocation(locationTexts.get(i));
            // Prices follow the same two cases: "85000 - 92000" becomes "85,000 - 92,000", and a
            // single "85000" becomes "85,000".
            String unitPrice = priceRanges.get(i);
            item.setPrice(unitPrice.contains("-")
                    ? format.format(Double.parseDouble(unitPrice.split("-")[0].trim())) + " - "
                    + format.format(Double.parseDouble(unitPrice.split("-")[1].trim()
                    .substring(0, unitPrice.split("-")[1].trim().length()).trim()))
                    : String.valueOf(format.format(Double.parseDouble(unitPrice))));
            item.setCoordinates(coordinatesList.get(i));
            item.setRooms(unitDescs.get(i));
            item.setBedrooms(bedroomCounts.get(i));
            item.setEnglishText(englishTexts.get(i));
            item.setUsage(usageList.get(i));
            item.setUnitType(unitTypes.get(i));
            item.setFlatUnit(flatUnitNos.get(i));
            item.setImageUrl(imageUrls.get(i));
            // The project id is stored trimmed, while the other texts keep their spacing.
            item.setProject(projectIds.get(i).trim());
            item.setLocationId(locationIds.get(i));
            item.setRentalUnit(rentalUnits.get(i));
            item.setTplnr(tplNumbers.get(i));
            item.setGroupBuilding(projectGroupIds.get(i));
            item.setInvalid(invalidList.get(i));
            item.setHotDeal(hotDeals.get(i));
            item.setSpecialOffer(specialOfferList.get(i));
            item.setItemType(1);
            items.add(item);
        }
        return items;
    }

    /**
     * Counts the distinct "building-unitdesc" names among the cached result rows of the given
     * locations and returns the count as text for a location row. locations is an SQL-escaped
     * list, as loadSearchParameters passes it, and projectQuery, unitTypeFilter and unitDescQuery
     * must already hold the category's lists. It clears the shared per-unit lists and refills only
     * some of them, so loadSpecialOffers must refill them before buildOfferItems reads them. Rows
     * "Tower A" with "2BR" twice and "Tower A" with "3BR" once give "2".
     */
    public String countUnits(String locations) {
        unitNames.clear();
        unitSizes.clear();
        locationTexts.clear();
        unitPrices.clear();
        unitDescs.clear();
        englishTexts.clear();
        coordinatesList.clear();
        locationIds.clear();
        unitTypes.clear();
        imageUrls.clear();
        unitNameSizes.clear();
        projectIds.clear();
        flatUnitNos.clear();
        projectGroupIds.clear();
        tplNumbers.clear();
        invalidList.clear();
        rentalUnits.clear();
        flatUnitDisplay.clear();
        resultRows.clear();
        bedroomCounts.clear();
        // Opened here and closed just before the return.
        resultDb.open();
        if (searchMode.equals("RES")) {
            // Distinct project group ids of the residential results for the projects in
            // projectQuery, collected into resGroupQuery for the result query below.
            if ((resGroupCursor = resultDb.queryResidentialGroups(projectQuery)).getCount() > 0) {
                resProjectIds.clear();
                projectTemp = "";
                if (resGroupCursor.moveToFirst()) {
                    do {
                        String group = resGroupCursor.getString(resGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
                        if (!resProjectIds.contains(group)) {
                            resProjectIds.add(group);
                            // sqlEscapeString wraps each value in single quotes and doubles any
                            // quote inside, so King's Court becomes 'King''s Court' and the joined
                            // list can be placed in SQL text.
                            projectTemp = projectTemp + DatabaseUtils.sqlEscapeString(String.valueOf(group)) + ", ";
                            // Trimming removes the trailing space and substring the last comma, so
                            // "'G1', 'G2', " becomes "'G1', 'G2'". The text is recomputed after
                            // each new id, so it always holds the full list so far.
                            resGroupQuery = projectTemp.trim().substring(0, projectTemp.trim().length() - 1);
                        }
                    } while (resGroupCursor.moveToNext());
                }
            }
            if (!resGroupCursor.equals(null) && !resGroupCursor.isClosed()) {
                resGroupCursor.close();
            }
            // Usage names of the residential results whose unit type is in unitTypeFilter, joined
            // into resUsageQuery the same way.
            resUsageCursor = resultDb.queryResidentialUsages(unitTypeFilter);
            resUsageNames.clear();
            if (resUsageCursor.getCount() > 0) {
                usageTemp = "";
                resUsageQuery = "";
                if (resUsageCursor.moveToFirst()) {
                    do {
                        String usageName = resUsageCursor.getString(resUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
                        if (!resUsageNames.contains(usageName)) {
                            resUsageNames.add(usageName);
                            usageTemp = usageTemp + DatabaseUtils.sqlEscapeString(String.valueOf(usageName)) + ", ";
                            resUsageQuery = usageTemp.trim().substring(0, usageTemp.trim().length() - 1);
                        }
                    } while (resUsageCursor.moveToNext());
                }
            }
            if (!resUsageCursor.equals(null) && !resUsageCursor.isClosed()) {
                resUsageCursor.close();
            }
            // Result rows for the given locations, narrowed by the usage and group lists built
            // above and by unitDescQuery from loadSearchParameters.
            if ((resResultCursor = resultDb.queryResidentialResults(resUsageQuery, locations, resGroupQuery, unitDescQuery)).getCount() > 0
                    && resResultCursor.moveToFirst()) {
                do {
                    // The unit key joins building name and unit description, so rows that differ
                    // only in price, size or flat number share one key and count once.
                    String name = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_grpnamen")) + "-"
                            + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitdesc"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitprice"));
                    String measure = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_measvalue"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_rotype"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_locationid_swenr"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_sgenr"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_smenr"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzunittype"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid"));
                    resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_bedrooms"));
                    // Rows count only while no price or size bound is set; loadSearchParameters
                    // clears the bounds before it calls this method for each row.
                    if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")
                            && !unitNames.contains(name)) {
                        unitNames.add(name);
                        unitNameSizes.add(name + "-" + measure);
                        locationTexts.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_xwetext")));
                        unitTypes.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzunittype")));
                        flatUnitNos.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo")));
                        locationIds.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_locationid_swenr")));
                        projectIds.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_sgenr")));
                        usageList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzcurrusageen")));
                        coordinatesList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_grpgisinfo")));
                    }
                } while (resResultCursor.moveToNext());
            }
            if (!resResultCursor.equals(null) && !resResultCursor.isClosed()) {
                resResultCursor.close();
            }
        } else if (searchMode.equals("COM")) {
            // The commercial branch builds the same group and usage lists but fills only unitNames
            // from the results, which is all the count needs.
            if ((comGroupCursor = resultDb.queryCommercialGroups(projectQuery)).getCount() > 0) {
                comProjectIds.clear();
                comGroupTemp = "";
                comGroupQuery = "";
                if (comGroupCursor.moveToFirst()) {
                    do {
                        String group = comGroupCursor.getString(comGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
                        if (!comProjectIds.contains(group)) {
                            comProjectIds.add(group);
                            comGroupTemp = comGroupTemp + DatabaseUtils.sqlEscapeString(String.valueOf(group)) + ", ";
                            comGroupQuery = comGroupTemp.trim().substring(0, comGroupTemp.trim().length() - 1);
                        }
                    } while (comGroupCursor.moveToNext());
                }
            }
            if (!comGroupCursor.equals(null) && !comGroupCursor.isClosed()) {
                comGroupCursor.close();
            }
            comUsageCursor = resultDb.queryCommercialUsages(unitTypeFilter);
            comUsageNames.clear();
            if (comUsageCursor.getCount() > 0) {
                comUsageTemp = "";
                comUsageQuery = "";
                if (comUsageCursor.moveToFirst()) {
                    do {
                        String usageName = comUsageCursor.getString(comUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
                        if (!comUsageNames.contains(usageName)) {
                            comUsageNames.add(usageName);
                            comUsageTemp = comUsageTemp + DatabaseUtils.sqlEscapeString(String.valueOf(usageName)) + ", ";
                            comUsageQuery = comUsageTemp.trim().substring(0, comUsageTemp.trim().length() - 1);
                        }
                    } while (comUsageCursor.moveToNext());
                }
            }
            if (!comUsageCursor.equals(null) && !comUsageCursor.isClosed()) {
                comUsageCursor.close();
            }
            if ((comResultCursor = resultDb.queryCommercialResults(comUsageQuery, locations, comGroupQuery, unitDescQuery)).getCount() > 0
                    && comResultCursor.moveToFirst()) {
                do {
                    String name = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_grpnamen")) + "-"
                            + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitdesc"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitprice"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_measvalue"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_rotype"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_locationid_swenr"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_sgenr"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_smenr"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzunittype"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid"));
                    comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_bedrooms"));
                    if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")
                            && !unitNames.contains(name)) {
                        unitNames.add(name);
                    }
                } while (comResultCursor.moveToNext());
            }
            if (!comResultCursor.equals(null) && !comResultCursor.isClosed()) {
                comResultCursor.close();
            }
        }
        // unitItems is rebuilt from unitNames, and its size becomes the returned text.
        try {
            unitItems.clear();
            unitItems = buildBasicItems();
        } catch (Exception e) {
        } finally {
            System.gc();
        }
        resultDb.close();
        return String.valueOf(unitItems.size());
    }

    /**
     * Gathers, for the given SQL-escaped locations, the units that carry a special offer, shows
     * them in the pager and returns the pager items. The per-unit lists take the first row of each
     * name that has a non-empty offer, while the per-row lists (detailImages, unitSizes,
     * unitPrices, flatUnitDisplay, resultRows) take every row, with or without an offer.
     * buildOfferItems needs both: it indexes the per-unit lists by unit and scans the per-row ones
     * for each unit's sizes and prices.
     */
    public ArrayList<Property> loadSpecialOffers(String locations) {
        unitNames.clear();
        unitSizes.clear();
        locationTexts.clear();
        unitPrices.clear();
        unitDescs.clear();
        englishTexts.clear();
        coordinatesList.clear();
        locationIds.clear();
        unitTypes.clear();
        imageUrls.clear();
        unitNameSizes.clear();
        projectIds.clear();
        flatUnitNos.clear();
        projectGroupIds.clear();
        tplNumbers.clear();
        invalidList.clear();
        rentalUnits.clear();
        flatUnitDisplay.clear();
        resultRows.clear();
        bedroomCounts.clear();
        hotDeals.clear();
        specialOfferList.clear();
        usageList.clear();
        detailImages.clear();
        // Opened here and closed just before the return.
        resultDb.open();
        if (searchMode.equals("RES")) {
            if ((resGroupCursor = resultDb.queryResidentialGroups(projectQuery)).getCount() > 0) {
                resProjectIds.clear();
                projectTemp = "";
                if (resGroupCursor.moveToFirst()) {
                    do {
                        String group = resGroupCursor.getString(resGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
                        if (!resProjectIds.contains(group)) {
                            resProjectIds.add(group);
                            projectTemp = projectTemp + DatabaseUtils.sqlEscapeString(String.valueOf(group)) + ", ";
                            resGroupQuery = projectTemp.trim().substring(0, projectTemp.trim().length() - 1);
                        }
                    } while (resGroupCursor.moveToNext());
                }
            }
            if (!resGroupCursor.equals(null) && !resGroupCursor.isClosed()) {
                resGroupCursor.close();
            }
            resUsageCursor = resultDb.queryResidentialUsages(unitTypeFilter);
            resUsageNames.clear();
            if (resUsageCursor.getCount() > 0) {
                usageTemp = "";
                resUsageQuery = "";
                if (resUsageCursor.moveToFirst()) {
                    do {
                        String usageName = resUsageCursor.getString(resUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
                        if (!resUsageNames.contains(usageName)) {
                            resUsageNames.add(usageName);
                            usageTemp = usageTemp + DatabaseUtils.sqlEscapeString(String.valueOf(usageName)) + ", ";
                            resUsageQuery = usageTemp.trim().substring(0, usageTemp.trim().length() - 1);
                        }
                    } while (resUsageCursor.moveToNext());
                }
            }
            if (!resUsageCursor.equals(null) && !resUsageCursor.isClosed()) {
                resUsageCursor.close();
            }
            if ((resResultCursor = resultDb.queryResidentialResults(resUsageQuery, locations, resGroupQuery, unitDescQuery)).getCount() > 0
                    && resResultCursor.moveToFirst()) {
                do {
                    String name = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_grpnamen")) + "-"
                            + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitdesc"));
                    // Each column is read into a local once, for the "&"-joined row text below.
                    String unitPrice = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitprice"));
                    String measure = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_measvalue"));
                    String roType = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_rotype"));
                    String locationIdValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_locationid_swenr"));
                    String projectValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_sgenr"));
                    String groupValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
                    String rentalValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_smenr"));
                    String flatUnitValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo"));
                    String usageValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
                    String unitTypeValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzunittype"));
                    String invalidValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid"));
                    String bedroomValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_bedrooms"));
                    String hotDealValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_hotdeals"));
                    String offerValue = resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_specialoffers"));
                    // With any price or size bound set, nothing is collected, and the pager ends
                    // up hidden.
                    if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")) {
                        // only units carrying a special offer become pager items
                        if (!unitNames.contains(name) && !offerValue.equals("")) {
                            unitNames.add(name);
                            unitNameSizes.add(name + "-" + measure);
                            locationTexts.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_xwetext")));
                            unitTypes.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzunittype")));
                            flatUnitNos.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo")));
                            locationIds.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_locationid_swenr")));
                            projectIds.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_sgenr")));
                            usageList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzcurrusageen")));
                            coordinatesList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_grpgisinfo")));
                            unitDescs.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitdesc")));
                            bedroomCounts.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_bedrooms")));
                            // Null columns get fixed fallback texts such as "HotDeal", "No Image"
                            // or " ", so every per-unit list still gains exactly one entry for
                            // this unit and stays aligned with unitNames.
                            if (resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_hotdeals")) == null) {
                                hotDeals.add("HotDeal");
                            } else {
                                hotDeals.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_hotdeals")));
                            }
                            if (resResultCursor.getString(resResultCursor.getColumnIndex("image_url")) == null) {
                                imageUrls.add("No Image");
                            } else {
                                imageUrls.add(resResultCursor.getString(resResultCursor.getColumnIndex("image_url")));
                            }
                            if (resResultCursor.getString(resResultCursor.getColumnIndex("engtext_english_text")) == null) {
                                englishTexts.add(" ");
                            } else {
                                englishTexts.add(resResultCursor.getString(resResultCursor.getColumnIndex("engtext_english_text")));
                            }
                            projectGroupIds.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_project_grpSgenr")));
                            if (resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid")) == null) {
                                invalidList.add(" ");
                            } else {
                                invalidList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_invalid")));
                            }
                            rentalUnits.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_smenr")));
                            tplNumbers.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_tplnr")));
                            // specialOfferList gets the offer of the first row of each unit, so
                            // index i lines up with unitNames.
                            specialOfferList.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_specialoffers")));
                        }
                        // From here on, every row of the locations is recorded, including rows of
                        // units without an offer.
                        if (resResultCursor.getString(resResultCursor.getColumnIndex("image_url")) == null) {
                            detailImages.add(name + "--No Image");
                        } else if (resResultCursor.getString(resResultCursor.getColumnIndex("image_url")) != null) {
                            detailImages.add(name + "--" + resResultCursor.getString(resResultCursor.getColumnIndex("image_url")));
                        }
                        // unitSizes gets "name--size" and unitPrices "name-measure--price", for
                        // example "Tower A-2BR--1200" and "Tower A-2BR-1200--85000";
                        // buildOfferItems reads back the part after "--".
                        unitSizes.add(name + "--" + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_measvalue")));
                        unitPrices.add(name + "-" + measure + "--"
                                + resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_unitprice")));
                        flatUnitDisplay.add(resResultCursor.getString(resResultCursor.getColumnIndex("pmresult_zzflunitNo")));
                        // The fields are joined with "&". A value that holds "&" moves every field
                        // after it to a later position. A row made this way has 14 parts. The tap
                        // handler in the pager takes only entries with 12 parts, and it reads them
                        // from ListScreenActivity.pendingNames, not from this list.
                        resultRows.add(name + "&" + roType + "&" + locationIdValue + "&" + projectValue + "&" + groupValue + "&"
                                + rentalValue + "&" + flatUnitValue + "&" + usageValue + "&" + unitTypeValue + "&" + unitPrice
                                + "&" + measure + "&" + invalidValue + "&" + bedroomValue + "&" + hotDealValue);
                    }
                } while (resResultCursor.moveToNext());
            }
            if (!resResultCursor.equals(null) && !resResultCursor.isClosed()) {
                resResultCursor.close();
            }
        } else if (searchMode.equals("COM")) {
            // The commercial branch repeats the residential steps on the commercial tables; the
            // null handling of the invalid flag in the joined row is the one difference.
            if ((comGroupCursor = resultDb.queryCommercialGroups(projectQuery)).getCount() > 0) {
                comProjectIds.clear();
                comGroupTemp = "";
                comGroupQuery = "";
                if (comGroupCursor.moveToFirst()) {
                    do {
                        String group = comGroupCursor.getString(comGroupCursor.getColumnIndex("pmresult_project_grpSgenr"));
                        if (!comProjectIds.contains(group)) {
                            comProjectIds.add(group);
                            comGroupTemp = comGroupTemp + DatabaseUtils.sqlEscapeString(String.valueOf(group)) + ", ";
                            comGroupQuery = comGroupTemp.trim().substring(0, comGroupTemp.trim().length() - 1);
                        }
                    } while (comGroupCursor.moveToNext());
                }
            }
            if (!comGroupCursor.equals(null) && !comGroupCursor.isClosed()) {
                comGroupCursor.close();
            }
            comUsageCursor = resultDb.queryCommercialUsages(unitTypeFilter);
            comUsageNames.clear();
            if (comUsageCursor.getCount() > 0) {
                comUsageTemp = "";
                comUsageQuery = "";
                if (comUsageCursor.moveToFirst()) {
                    do {
                        String usageName = comUsageCursor.getString(comUsageCursor.getColumnIndex("pmresult_zzcurrusageen"));
                        if (!comUsageNames.contains(usageName)) {
                            comUsageNames.add(usageName);
                            comUsageTemp = comUsageTemp + DatabaseUtils.sqlEscapeString(String.valueOf(usageName)) + ", ";
                            comUsageQuery = comUsageTemp.trim().substring(0, comUsageTemp.trim().length() - 1);
                        }
                    } while (comUsageCursor.moveToNext());
                }
            }
            if (!comUsageCursor.equals(null) && !comUsageCursor.isClosed()) {
                comUsageCursor.close();
            }
            if ((comResultCursor = resultDb.queryCommercialResults(comUsageQuery, locations, comGroupQuery, unitDescQuery)).getCount() > 0
                    && comResultCursor.moveToFirst()) {
                do {
                    String name = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_grpnamen")) + "-"
                            + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitdesc"));
                    String unitPrice = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitprice"));
                    String measure = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_measvalue"));
                    String roType = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_rotype"));
                    String locationIdValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_locationid_swenr"));
                    String projectValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_sgenr"));
                    String groupValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_grpSgenr"));
                    String rentalValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_smenr"));
                    String flatUnitValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo"));
                    String usageValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzcurrusageen"));
                    String unitTypeValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzunittype"));
                    String invalidValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid"));
                    String bedroomValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_bedrooms"));
                    String hotDealValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_hotdeals"));
                    String offerValue = comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_specialoffers"));
                    if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")) {
                        if (!unitNames.contains(name) && !offerValue.equals("")) {
                            unitNames.add(name);
                            unitNameSizes.add(name + "-" + measure);
                            locationTexts.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_xwetext")));
                            unitTypes.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzunittype")));
                            flatUnitNos.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo")));
                            locationIds.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_locationid_swenr")));
                            projectIds.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_sgenr")));
                            usageList.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzcurrusageen")));
                            coordinatesList.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_grpgisinfo")));
                            unitDescs.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitdesc")));
                            bedroomCounts.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_bedrooms")));
                            if (comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_hotdeals")) == null) {
                                hotDeals.add("HotDeal");
                            } else {
                                hotDeals.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_hotdeals")));
                            }
                            if (comResultCursor.getString(comResultCursor.getColumnIndex("image_url")) == null) {
                                imageUrls.add("No Image");
                            } else {
                                imageUrls.add(comResultCursor.getString(comResultCursor.getColumnIndex("image_url")));
                            }
                            if (comResultCursor.getString(comResultCursor.getColumnIndex("engtext_english_text")) == null) {
                                englishTexts.add(" ");
                            } else {
                                englishTexts.add(comResultCursor.getString(comResultCursor.getColumnIndex("engtext_english_text")));
                            }
                            projectGroupIds.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_project_grpSgenr")));
                            if (comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid")) == null) {
                                invalidList.add(" ");
                            } else {
                                invalidList.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_invalid")));
                            }
                            rentalUnits.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_smenr")));
                            tplNumbers.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_tplnr")));
                            specialOfferList.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_specialoffers")));
                        }
                        if (comResultCursor.getString(comResultCursor.getColumnIndex("image_url")) == null) {
                            detailImages.add(name + "--No Image");
                        } else if (comResultCursor.getString(comResultCursor.getColumnIndex("image_url")) != null) {
                            detailImages.add(name + "--" + comResultCursor.getString(comResultCursor.getColumnIndex("image_url")));
                        }
                        unitSizes.add(name + "--" + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_measvalue")));
                        unitPrices.add(name + "-" + measure + "--"
                                + comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_unitprice")));
                        flatUnitDisplay.add(comResultCursor.getString(comResultCursor.getColumnIndex("pmresult_zzflunitNo")));
                        // A null invalid value is written as "invalid" here, while the residential
                        // branch joins it as the text "null" that string concatenation gives.
                        String invalidText = invalidValue == null ? "invalid" : invalidValue;
                        resultRows.add(name + "&" + roType + "&" + locationIdValue + "&" + projectValue + "&" + groupValue + "&"
                                + rentalValue + "&" + flatUnitValue + "&" + usageValue + "&" + unitTypeValue + "&" + unitPrice
                                + "&" + measure + "&" + invalidText + "&" + bedroomValue + "&" + hotDealValue);
                    }
                } while (comResultCursor.moveToNext());
            }
            if (!comResultCursor.equals(null) && !comResultCursor.isClosed()) {
                comResultCursor.close();
            }
        }
        try {
            offerItems.clear();
            // Any exception thrown while building the items or the pager hides the pager, since
            // offerItems may already have been cleared.
            offerItems = buildOfferItems();
            locationListLayout.setVisibility(View.VISIBLE);
            if (offerItems.size() > 0) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                viewPagerLayoutAlt.setVisibility(View.GONE);
                // Each call makes a new adapter, which also points pagerItems at the new list.
                pagerAdapter = new ResultPagerAdapter(this, offerItems);
                resultPager.setAdapter(pagerAdapter);
                resultPager.setCurrentItem(0);
                pagerAdapter.notifyDataSetChanged();
            } else {
                viewPagerLayout.setVisibility(View.GONE);
                viewPagerLayoutAlt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            viewPagerLayout.setVisibility(View.GONE);
            viewPagerLayoutAlt.setVisibility(View.GONE);
        } finally {
            System.gc();
        }
        // Returns the list built above, or the emptied earlier list when building it threw.
        resultDb.close();
        return offerItems;
    }

    /**
     * Rebuilds the filter lists and query strings of propertyCategory from filterDb, fills the
     * location list with one tappable row per location showing its unit count, and then loads the
     * special-offer pager. It is where onCreate, the category buttons and a successful
     * SearchDataTask all end up. The order matters: locationQuery, unitTypeFilter, unitDescQuery
     * and projectQuery are built before countUnits runs for each row, and loadSpecialOffers runs
     * last with locationQuery covering every location.
     */
    public void loadSearchParameters() {
        filterDb.open();
        // Stored unit types decide the branch: with none for this category, the else branch shows
        // the connection alert and builds no location row.
        if ((typeCursor = filterDb.getUnitTypes(propertyCategory)).getCount() > 0) {
            locationOptions.clear();
            locationCursor = filterDb.getLocations(propertyCategory);
            locationTemp = "";
            locationQuery = "";
            if (locationCursor.getCount() > 0) {
                if (locationCursor.moveToFirst()) {
                    do {
                        // A row that fails to read is skipped on its own.
                        try {
                            if (!locationOptions.contains(locationCursor.getString(locationCursor.getColumnIndex("location_name")))) {
                                locationOptions.add(locationCursor.getString(locationCursor.getColumnIndex("location_name")));
                                locationTemp = locationTemp + DatabaseUtils.sqlEscapeString(String.valueOf(
                                        locationCursor.getString(locationCursor.getColumnIndex("location_name")))) + ", ";
                            }
                        } catch (Exception e) {
                        }
                    } while (locationCursor.moveToNext());
                }
                // Drops the trailing comma, so "'North', 'South', " becomes "'North', 'South'".
                locationQuery = locationTemp.trim().substring(0, locationTemp.trim().length() - 1);
            }
            if (!locationCursor.equals(null)) {
                locationCursor.close();
            }
            try {
                // Drops a leading blank location.
                if (locationOptions.size() > 0 && (locationOptions.get(0) == null || locationOptions.get(0).equals(""))) {
                    locationOptions.remove(0);
                }
            } catch (Exception e) {
            }
            try {
                // roomOptions gets the same treatment as the locations.
                if (roomOptions.size() > 0 && (roomOptions.get(0) == null || roomOptions.get(0).equals(""))) {
                    roomOptions.remove(0);
                }
            } catch (Exception e) {
            }
            // Collects every unit type except "Labor Accomodation" and "STAFF ACCO.", so those two
            // never reach the usage queries or the "Type" extra; types APARTMENT, STAFF ACCO. and
            // VILLA give "'APARTMENT', 'VILLA'".
            if ((typeCursor = filterDb.getUnitTypes(propertyCategory)).getCount() > 0) {
                usageTemp = "";
                unitTypeFilter = "";
                if (typeCursor.moveToFirst()) {
                    do {
                        if (!typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equals("Labor Accomodation")) {
                            if (!typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equals("STAFF ACCO.")) {
                                usageTemp = usageTemp + DatabaseUtils.sqlEscapeString(String.valueOf(
                                        typeCursor.getString(typeCursor.getColumnIndex("unit_type")))) + ", ";
                                unitTypeFilter = usageTemp.trim().substring(0, usageTemp.trim().length() - 1);
                            }
                        }
                    } while (typeCursor.moveToNext());
                }
            }
            if (!typeCursor.equals(null)) {
                typeCursor.close();
            }
            try {
                // Clearing the four bounds here means the empty-bounds check in countUnits and
                // loadSpecialOffers passes for the calls below.
                priceFrom = "";
                priceTo = "";
                sizeFrom = "";
                sizeTo = "";
            } catch (Exception e) {
            }
            // Replaces the "Select Type" entry from onCreate with one label per matching cursor
            // row, matched without regard to case; "WAREHOUSE" becomes "Warehouse", and a type
            // that appears in two rows is added twice.
            typeFilters.clear();
            if ((typeCursor = filterDb.getUnitTypes(propertyCategory)).getCount() > 0 && typeCursor.moveToFirst()) {
                do {
                    if (typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("APARTMENT")
                            || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("VILLA")
                            || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("RETAIL")
                            || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("OFFICE")
                            || typeCursor.getString(typeCursor.getColumnIndex("unit_type")).equalsIgnoreCase("WAREHOUSE")) {
                        String type = typeCursor.getString(typeCursor.getColumnIndex("unit_type"));
                        String label = type.substring(0, 1).toUpperCase()
                                + type.substring(1, type.length()).toLowerCase();
                        typeFilters.add(label);
                    }
                } while (typeCursor.moveToNext());
            }
            if (!typeCursor.equals(null)) {
                typeCursor.close();
            }
            // Distinct unit descriptions, collected into unitDescQuery the same way as the
            // locations.
            unitDescCursor = filterDb.getUnitDescriptions(propertyCategory);
            unitDescTemp = "";
            unitDescQuery = "";
            unitDescOptions.clear();
            if (unitDescCursor.getCount() > 0 && unitDescCursor.moveToFirst()) {
                do {
                    if (!unitDescOptions.contains(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc")))) {
                        unitDescOptions.add(unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc")));
                        unitDescTemp = unitDescTemp + DatabaseUtils.sqlEscapeString(String.valueOf(
                                unitDescCursor.getString(unitDescCursor.getColumnIndex("unit_desc")))) + ", ";
                        unitDescQuery = unitDescTemp.trim().substring(0, unitDescTemp.trim().length() - 1);
                    }
                } while (unitDescCursor.moveToNext());
            }
            if (!unitDescCursor.equals(null)) {
                unitDescCursor.close();
            }
            // Distinct projects, collected into projectQuery; countUnits and loadSpecialOffers use
            // it to find the group ids.
            projectCursor = filterDb.getProjects(propertyCategory);
            projectTemp = "";
            projectQuery = "";
            projectNames.clear();
            if (projectCursor.getCount() > 0 && projectCursor.moveToFirst()) {
                do {
                    if (!projectNames.contains(projectCursor.getString(projectCursor.getColumnIndex("project")))) {
                        projectNames.add(projectCursor.getString(projectCursor.getColumnIndex("project")));
                        projectTemp = projectTemp + DatabaseUtils.sqlEscapeString(String.valueOf(
                                projectCursor.getString(projectCursor.getColumnIndex("project")))) + ", ";
                        projectQuery = projectTemp.trim().substring(0, projectTemp.trim().length() - 1);
                    }
                } while (projectCursor.moveToNext());
            }
            if (!projectCursor.equals(null)) {
                projectCursor.close();
            }
            // With at least one location, the list is rebuilt from scratch with one inflated row
            // per location.
            if (locationOptions.size() > 0) {
                dotsLayout.setVisibility(View.GONE);
                locationListLayout.setVisibility(View.VISIBLE);
                noPropertyText.setVisibility(View.GONE);
                locationListLayout.removeAllViews();
                typeItems.clear();
                locationItems.clear();
                for (int i = 0; i < locationOptions.size(); i++) {
                    // Inflated without a parent; addView below attaches it.
                    View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.property_location_inflater, null);
                    final TextView nameView = (TextView) view.findViewById(R.id.loc_name_tv);
                    // The row index becomes the view id, so the click handler can read it back
                    // through the captured nameView and look the name up in locationOptions.
                    nameView.setId(i);
                    TextView countView = (TextView) view.findViewById(R.id.val_tv);
                    nameView.setText(locationOptions.get(i));
                    // Each row runs countUnits with only its own location, escaped, for example
                    // "'North'"; countUnits clears and refills the shared per-unit lists each
                    // time.
                    countView.setText(countUnits(DatabaseUtils.sqlEscapeString(String.valueOf(locationOptions.get(i)))));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            // Enter and exit calls are paired through try/finally, so the exit
                            // call runs even when the handler throws.
                            app.http.state.ClickTracker.onClickEnter(clicked);
                            try {
                                int id = nameView.getId();
                                locationFilter = DatabaseUtils.sqlEscapeString(String.valueOf(locationOptions.get(id)));
                                // Each category keeps its own stored time: TIMESHAREDRES for
                                // "RES", TIMESHAREDCOM for "COM".
                                if (propertyCategory.equals("RES")) {
                                    settings = PreferenceHelper.getPreferences(PropertySearchScreenBeforeLogin.this, "TIME", 0);
                                    residentialTimestamp = settings.getString("TIMESHAREDRES", "");
                                    // The first tap of a category stores the current time and
                                    // counts zero minutes.
                                    if (residentialTimestamp.equals("")) {
                                        elapsedMinutes = 0L;
                                        residentialTimestamp = dateFormat.format(new Date());
                                        settings = PreferenceHelper.getPreferences(PropertySearchScreenBeforeLogin.this, "TIME", 0);
                                        timeEditor = settings.edit();
                                        timeEditor.putString("TIMESHAREDRES", residentialTimestamp);
                                        timeEditor.apply();
                                    } else {
                                        try {
                                            Date saved = dateFormat.parse(residentialTimestamp);
                                            // The current time is formatted and parsed back so it
                                            // drops its milliseconds, just like the stored time.
                                            Date now = dateFormat.parse(dateFormat.format(new Date()));
                                            // For a stored 10:00:00 and a current 10:45:30 on the
                                            // same day, the difference is 2,730,000 ms, which the
                                            // next step turns into 45 minutes.
                                            elapsedMillis = now.getTime() - saved.getTime();
                                            // The elapsed time is counted in whole minutes, so it
                                            // can reach the 30-minute cache check in
                                            // SearchDataTask.
                                            elapsedMinutes = elapsedMillis / 60000L;
                                            timeEditor = settings.edit();
                                            // the stored time is renewed once two minutes have passed
                                            timeEditor.putString("TIMESHAREDRES",
                                                    elapsedMinutes >= 2L ? dateFormat.format(new Date()) : residentialTimestamp);
                                            timeEditor.apply();
                                        } catch (ParseException e) {
                                        }
                                    }
                                } else if (propertyCategory.equals("COM")) {
                                    // The commercial branch keeps its time under TIMESHAREDCOM
                                    // with the same rules; a ParseException leaves elapsedMinutes
                                    // as it was.
                                    settings = PreferenceHelper.getPreferences(PropertySearchScreenBeforeLogin.this, "TIME", 0);
                                    commercialTimestamp = settings.getString("TIMESHAREDCOM", "");
                                    if (commercialTimestamp.equals("")) {
                                        elapsedMinutes = 0L;
                                        commercialTimestamp = dateFormat.format(new Date());
                                        settings = PreferenceHelper.getPreferences(PropertySearchScreenBeforeLogin.this, "TIME", 0);
                                        timeEditor = settings.edit();
                                        timeEditor.putString("TIMESHAREDCOM", commercialTimestamp);
                                        timeEditor.apply();
                                    } else {
                                        try {
                                            Date saved = dateFormat.parse(commercialTimestamp);
                                            Date now = dateFormat.parse(dateFormat.format(new Date()));
                                            elapsedMillis = now.getTime() - saved.getTime();
                                            elapsedMinutes = elapsedMillis / 60000L;
                                            timeEditor = settings.edit();
                                            timeEditor.putString("TIMESHAREDCOM",
                                                    elapsedMinutes >= 2L ? dateFormat.format(new Date()) : commercialTimestamp);
                                            timeEditor.apply();
                                        } catch (ParseException e) {
                                        }
                                    }
                                }
                                // The list screen opens only when at least two of the five listed
                                // unit types exist and the locations, projects and unit
                                // descriptions are all non-empty; otherwise the same alert as a
                                // failed download appears.
                                if (typeFilters.size() > 1 && locationOptions.size() > 0 && projectNames.size() > 0
                                        && unitDescOptions.size() > 0) {
                                    Intent intent;
                                    // Both branches build identical intents, so the list screen
                                    // gets the same extras whether or not a bound is set.
                                    if (priceFrom.equals("") && priceTo.equals("") && sizeFrom.equals("") && sizeTo.equals("")) {
                                        intent = new Intent(PropertySearchScreenBeforeLogin.this, ListScreenActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("Key", propertyCategory);
                                        intent.putExtra("Type", unitTypeFilter);
                                        intent.putExtra("TimeDiff", elapsedMinutes);
                                        // "Locations" falls back to the tapped location, while
                                        // "Rooms" and "Projects" fall back to the full
                                        // unitDescQuery and projectQuery lists of the category.
                                        intent.putExtra("Locations", locationsFilter.length() > 0 ? locationsFilter : locationFilter);
                                        intent.putExtra("Rooms", roomsFilter.length() > 0 ? roomsFilter : unitDescQuery);
                                        intent.putExtra("Projects", projectsFilter.length() > 0 ? projectsFilter : projectQuery);
                                        intent.putExtra("Price From", priceFrom);
                                        intent.putExtra("Price To", priceTo);
                                        intent.putExtra("Size From", sizeFrom);
                                        intent.putExtra("Size To", sizeTo);
                                        intent.putExtra("login", loginState);
                                        intent.putExtra("SCREEN", "PropertySearch");
                                    } else {
                                        intent = new Intent(PropertySearchScreenBeforeLogin.this, ListScreenActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("Key", propertyCategory);
                                        intent.putExtra("Type", unitTypeFilter);
                                        intent.putExtra("TimeDiff", elapsedMinutes);
                                        intent.putExtra("Locations", locationsFilter.length() > 0 ? locationsFilter : locationFilter);
                                        intent.putExtra("Rooms", roomsFilter.length() > 0 ? roomsFilter : unitDescQuery);
                                        intent.putExtra("Projects", projectsFilter.length() > 0 ? projectsFilter : projectQuery);
                                        intent.putExtra("Price From", priceFrom);
                                        intent.putExtra("Price To", priceTo);
                                        intent.putExtra("Size From", sizeFrom);
                                        intent.putExtra("Size To", sizeTo);
                                        intent.putExtra("login", loginState);
                                        intent.putExtra("SCREEN", "PropertySearch");
                                    }
                                    startActivity(intent);
                                } else {
                                    TouchIdDialogs.showAlert(PropertySearchScreenBeforeLogin.this,
                                            "Server connection failed, please try again.", false);
                                }
                            } finally {
                                app.http.state.ClickTracker.onClickExit();
                            }
                        }
                    });
                    locationListLayout.setVisibility(View.VISIBLE);
                    locationListLayout.addView(view);
                }
            } else {
                // With no locations, the pager, list and scroll view are hidden and only the
                // no-property text shows.
                viewPagerLayout.setVisibility(View.GONE);
                viewPagerLayoutAlt.setVisibility(View.GONE);
                locationListLayout.setVisibility(View.GONE);
                noPropertyText.setVisibility(View.VISIBLE);
                dotsLayout.setVisibility(View.GONE);
                ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
            }
        } else {
            // No unit types were found, so the connection alert appears, and loadSpecialOffers
            // below still runs with the locationQuery left from earlier calls.
            filterDb.close();
            TouchIdDialogs.showAlert(this, "Server connection failed, please try again", false);
        }
        // Runs in both branches with locationQuery, which covers every location of the category,
        // so the pager shows offers from all locations together.
        loadSpecialOffers(locationQuery);
        filterDb.close();
    }

    /**
     * Handles the three controls registered in onCreate. The category buttons show a wait dialog
     * that the user can't dismiss and run their work one second later on the main thread through a
     * Handler, after the dialog is on screen; that work restyles the buttons, switches both
     * category strings, and then either rebuilds the screen from stored parameters or starts the
     * download chain. The search text opens the residential search screen.
     */
    @Override
    public void onClick(View view) {
        app.http.state.ClickTracker.onClickEnter(view);
        try {
            // An expired session only resets the flag; the tap itself is ignored.
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
                return;
            }
            if (view == residentialButton) {
                // Themed progress dialog on Lollipop and later, plain one before that.
                waitDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                        : new ProgressDialog(this);
                waitDialog.setMessage("" + getString(R.string.plzWait));
                waitDialog.setCancelable(false);
                waitDialog.show();
                // The Handler is created on the main thread, so the Runnable runs there after the
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        residentialButton.setTextColor(getResources().getColor(R.color.text_color_black));
                        residentialButton.setBackgroundResource(R.drawable.segmentedcontrolleft_s);
                        residentialButton.setTypeface(null, Typeface.BOLD);
                        commercialButton.setBackgroundResource(R.drawable.segmentedcontrolright);
                        commercialButton.setTextColor(getResources().getColor(R.color.text_lable_color));
                        commercialButton.setTypeface(null, Typeface.NORMAL);
                        noPropertyText.setVisibility(View.GONE);
                        // searchMode and propertyCategory are switched together, since filterDb
                        // reads use the category while resultDb reads and the pager use the mode.
                        searchMode = "RES";
                        propertyCategory = "RES";
                        filterDb.open();
                        typeCursor = filterDb.getUnitTypes(propertyCategory);
                        // Stored unit types mean the parameters are already cached, so the screen
                        // is rebuilt with no network access; filterDb is closed first because
                        // loadSearchParameters opens it itself.
                        if (typeCursor.getCount() > 0) {
                            filterDb.close();
                            loadSearchParameters();
                        } else {
                            waitDialog.dismiss();
                            filterDb.close();
                            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                                    .getActiveNetworkInfo();
                            // The download chain starts only with a connected network; without
                            // one, an alert appears, all content is hidden, and its OK button
                            // reveals the no-property text.
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                parameterTask = new DataLoadTask();
                                parameterTask.execute();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PropertySearchScreenBeforeLogin.this);
                                builder.setTitle("Northwind Estates");
                                builder.setMessage("Network connection not found.").setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                noPropertyText.setVisibility(View.VISIBLE);
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                                locationListLayout.setVisibility(View.GONE);
                                viewPagerLayout.setVisibility(View.GONE);
                                dotsLayout.setVisibility(View.GONE);
                                ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
                                viewPagerLayoutAlt.setVisibility(View.GONE);
                            }
                        }
                        if (!typeCursor.equals(null)) {
                            typeCursor.close();
                        }
                        waitDialog.dismiss();
                    }
                }, 1000L);
            } else if (view == commercialButton) {
                waitDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                        : new ProgressDialog(this);
                waitDialog.setMessage("" + getString(R.string.plzWait));
                waitDialog.setCancelable(false);
                waitDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        residentialButton.setTextColor(getResources().getColor(R.color.text_lable_color));
                        residentialButton.setBackgroundResource(R.drawable.segmentedcontrolleft);
                        residentialButton.setTypeface(null, Typeface.NORMAL);
                        commercialButton.setBackgroundResource(R.drawable.segmentedcontrolright_s);
                        commercialButton.setTextColor(getResources().getColor(R.color.text_color_black));
                        commercialButton.setTypeface(null, Typeface.BOLD);
                        noPropertyText.setVisibility(View.GONE);
                        propertyCategory = "COM";
                        searchMode = "COM";
                        filterDb.open();
                        typeCursor = filterDb.getUnitTypes(propertyCategory);
                        // Unlike the residential branch, filterDb is still open when
                        // loadSearchParameters is called; that method opens it again and closes it
                        // at its end.
                        if (typeCursor.getCount() > 0) {
                            loadSearchParameters();
                        } else {
                            waitDialog.dismiss();
                            filterDb.close();
                            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                                    .getActiveNetworkInfo();
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                parameterTask = new DataLoadTask();
                                parameterTask.execute();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PropertySearchScreenBeforeLogin.this);
                                builder.setTitle("Northwind Estates");
                                builder.setMessage("Network connection not found.").setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                noPropertyText.setVisibility(View.VISIBLE);
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                                locationListLayout.setVisibility(View.GONE);
                                viewPagerLayout.setVisibility(View.GONE);
                                dotsLayout.setVisibility(View.GONE);
                                ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
                                viewPagerLayoutAlt.setVisibility(View.GONE);
                            }
                        }
                        if (!typeCursor.equals(null)) {
                            typeCursor.close();
                        }
                        waitDialog.dismiss();
                    }
                }, 1000L);
            } else if (view == searchButton) {
                // Opens the residential search screen with the login text and the current
                // category, for either category.
                Intent intent = new Intent(this, ResidentialScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", loginState);
                intent.putExtra("category", propertyCategory);
                startActivity(intent);
            }
        } finally {
            app.http.state.ClickTracker.onClickExit();
        }
    }

    /**
     * Builds the screen, takes the starting category from the login extra, clears every shared
     * list (including the static ones, which outlive earlier instances), sets up the offer pager,
     * and then either loads the stored parameters or starts DataLoadTask. Without a connection and
     * with no stored parameters, it shows an alert and hides all content.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.property_type_screen_before_login);
        PrefsManager.getInstance(this);
        (residentialButton = (Button) findViewById(R.id.pp_type_residential)).setOnClickListener(this);
        (commercialButton = (Button) findViewById(R.id.pp_type_commercial)).setOnClickListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loginState = getIntent().getStringExtra("login");
        // The "login" extra must be present. Its part before "@" is "yes", or it is a marker
        // followed by "@RES" or "@COM", which picks the starting category. When the extra is
        // missing, this line throws. When the text has no "@", no category is picked.
        loginParts = loginState.split("@");
        // In this branch propertyCategory keeps its initial "" and searchMode its initial "RES",
        // and the username and password are kept for the detail screen.
        if (loginParts[0].equals("yes")) {
            savedUsername = getIntent().getStringExtra("username");
            savedPassword = getIntent().getStringExtra("password");
        } else if (loginParts.length > 1 && loginParts[1] != null) {
            // Both strings take the trimmed text after "@", so a login text ending in "@ COM "
            // starts in "COM". Texts other than "RES" and "COM" are stored without restyling the
            // buttons.
            searchMode = loginParts[1].trim();
            propertyCategory = loginParts[1].trim();
            if (propertyCategory.equals("RES")) {
                residentialButton.setTextColor(getResources().getColor(R.color.text_color_black));
                residentialButton.setBackgroundResource(R.drawable.segmentedcontrolleft_s);
                residentialButton.setTypeface(null, Typeface.BOLD);
                commercialButton.setBackgroundResource(R.drawable.segmentedcontrolright);
                commercialButton.setTextColor(getResources().getColor(R.color.text_lable_color));
                commercialButton.setTypeface(null, Typeface.NORMAL);
            } else if (propertyCategory.equals("COM")) {
                residentialButton.setTextColor(getResources().getColor(R.color.text_lable_color));
                residentialButton.setBackgroundResource(R.drawable.segmentedcontrolleft);
                residentialButton.setTypeface(null, Typeface.NORMAL);
                commercialButton.setBackgroundResource(R.drawable.segmentedcontrolright_s);
                commercialButton.setTextColor(getResources().getColor(R.color.text_color_black));
                commercialButton.setTypeface(null, Typeface.BOLD);
            }
        }
        // The toolbar shows a back arrow, which onOptionsItemSelected handles as a back press.
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        ((TextView) findViewById(R.id.toollbar_right_tv)).setVisibility(View.VISIBLE);
        (searchButton = (TextView) findViewById(R.id.search_right_tv)).setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        // Clears any expired-session flag left from an earlier screen, so the first tap in onClick
        // is not ignored.
        SessionManager.sessionExpired = false;
        filterDb = new SearchDatabase(this);
        resultDb = new SearchDatabase(this);
        // The static lists keep their contents across instances, so they are emptied here before
        // DataLoadTask appends to them.
        locationMaps.clear();
        locationNames.clear();
        locationNames.add("Select");
        (unitItems = new ArrayList<>()).clear();
        (typeItems = new ArrayList<>()).clear();
        (priceItems = new ArrayList<>()).clear();
        (basicItems = new ArrayList<>()).clear();
        (locationItems = new ArrayList<>()).clear();
        (offerItems = new ArrayList<>()).clear();
        (extraNames = new ArrayList<>()).clear();
        // Every shared list starts empty, so the first countUnits and loadSpecialOffers calls
        // don't see rows left from an earlier instance.
        residentialMaps.clear();
        commercialMaps.clear();
        detailMaps.clear();
        unitNames.clear();
        unitSizes.clear();
        locationTexts.clear();
        unitPrices.clear();
        unitDescs.clear();
        englishTexts.clear();
        coordinatesList.clear();
        locationIds.clear();
        unitTypes.clear();
        imageUrls.clear();
        sizeRanges.clear();
        priceRanges.clear();
        detailImages.clear();
        unitNameSizes.clear();
        projectIds.clear();
        flatUnitNos.clear();
        projectGroupIds.clear();
        tplNumbers.clear();
        invalidList.clear();
        rentalUnits.clear();
        flatUnitDisplay.clear();
        resultRows.clear();
        bedroomCounts.clear();
        hotDeals.clear();
        selectedImages.clear();
        propertyDetails.clear();
        String soapAction = "http://tempuri.org/" + parameterMethod;
        // The stored times of a location tap are parsed with this pattern, so changing it makes
        // older stored times fail to parse, and the tap then keeps the previous elapsedMinutes.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        settings = PreferenceHelper.getPreferences(this, "TIME", 0);
        locationListLayout = (LinearLayout) findViewById(R.id.property_location_list);
        (noPropertyText = (TextView) findViewById(R.id.no_property_details_text)).setVisibility(View.GONE);
        viewPagerLayout = (LinearLayout) findViewById(R.id.viewPagerLinerLayout);
        viewPagerLayoutAlt = (LinearLayout) findViewById(R.id.viewPagerLinerLayoutNotAlb);
        viewPagerLayout.setVisibility(View.GONE);
        viewPagerLayoutAlt.setVisibility(View.GONE);
        (dotsLayout = (LinearLayout) findViewById(R.id.dotsId)).setVisibility(View.GONE);
        filterDb.open();
        projectNames.clear();
        resProjectIds.clear();
        comProjectIds.clear();
        locationOptions.clear();
        locationRecords.clear();
        unitDescOptions.clear();
        unitRecords.clear();
        roomOptions.clear();
        typeFilters.clear();
        // This placeholder is dropped when loadSearchParameters rebuilds typeFilters.
        typeFilters.add("Select Type");
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        (resultPager = (ViewPager) findViewById(R.id.resBestOfferId)).setOffscreenPageLimit(3);
        // The pager above keeps three pages alive on each side of the current one. With clipping
        // to padding off, neighbouring pages can be drawn in the padding.
        resultPager.setClipToPadding(false);
        resultPager.setHorizontalFadingEdgeEnabled(true);
        resultPager.setFadingEdgeLength(30);
        // The gap between pages is a twentieth of the screen width, 54 px on a screen 1080 px
        // wide.
        resultPager.setPageMargin(getResources().getDisplayMetrics().widthPixels / 20);
        // Scales down and shifts left only the page entering from the right; every other page is
        // drawn at full size in place.
        resultPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float translation = 0.0F;
                float scale;
                // shrink and shift the page that is coming in from the right
                if (position > 0.0F && position < 1.0F) {
                    // At position 0.5, the scale is 0.5 × 0.25 + 0.75 = 0.875, and on a page 800
                    // px wide the shift is 400 × -0.5 = -200 px. The width is halved in integer
                    // arithmetic, so 801 px also gives 400.
                    scale = (1.0F - Math.abs(position)) * 0.25F + 0.75F;
                    translation = page.getWidth() / 2 * -position;
                } else {
                    // Pages at or left of the center, or fully off to the right, are reset to
                    // scale 1 and no shift, so a recycled page does not keep an earlier transform.
                    scale = 1.0F;
                }
                page.setAlpha(1.0F);
                page.setTranslationX(translation);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        // Same cache-or-download choice as the category buttons, using the category taken from the
        // login text.
        if ((typeCursor = filterDb.getUnitTypes(propertyCategory)).getCount() > 0) {
            filterDb.close();
            loadSearchParameters();
        } else {
            filterDb.close();
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // The download chain needs a connected network: DataLoadTask runs first and starts
            // SearchDataTask when it succeeds.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                (parameterTask = new DataLoadTask()).execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Northwind Estates");
                builder.setMessage("Network connection not found.").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                noPropertyText.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                locationListLayout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.GONE);
                ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
                viewPagerLayoutAlt.setVisibility(View.GONE);
            }
        }
        if (!typeCursor.equals(null)) {
            typeCursor.close();
        }
    }

    /**
     * Returns true without adding items, so the toolbar's home arrow is the only action handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Closes both databases, in case a task or method left one open, before the activity is
     * destroyed; the session is stopped after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        SearchDatabase filter = filterDb;
        if (filter != null) {
            filter.close();
        }
        SearchDatabase results = resultDb;
        if (results != null) {
            results.close();
        }
        super.onDestroy();
        SessionManager.stop();
    }

    /**
     * The tracker's enter and exit calls are paired through try/finally; home acts as a back
     * press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);
        try {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            app.http.state.ClickTracker.onOptionsItemSelectedExit();
        }
    }

    /**
     * SessionManager.reset runs each time the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        SessionManager.reset();
    }

    /**
     * Starts an analytics session bound to this activity; onStop ends it, so the two calls stay
     * paired with the visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        app.analytics.session.AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.analytics.session.AnalyticsTracker.endSession(this);
    }

    /**
     * Acts only when the whole login text is exactly "yes"; a text such as "yes@RES" takes the
     * credentials branch in onCreate but does not match here. An expired session shows the expired
     * dialog before the session is reset.
     */
    @Override
    public void onUserInteraction() {
        if (loginState.equals("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showSessionExpired(this, "Your session has been expired", false);
            }
            SessionManager.reset();
        }
    }

    /** Downloads and caches the search results of the selected category. */
    public class SearchDataTask extends AsyncTask<Void, Void, Object> {
        /**
         * Runs on a worker thread. It first clears the cached result tables when the last tap
         * found them 30 or more minutes old, then downloads the results of the current mode only
         * when every cached table of that mode is empty, and inserts images, result rows and texts
         * into that mode's tables. It always returns null, and signals a failure by setting
         * responseData to "".
         */
        @Override
        protected Object doInBackground(Void... params) {
            try {
                resultDb.open();
                // elapsedMinutes is the whole number of minutes since the stored fetch time.
                if (elapsedMinutes >= 30L) {
                    // The tables are cleared before the cursors below are queried, so those
                    // cursors see empty tables and a fresh download follows.
                    resultDb.clearResultTables();
                    resultDb.clearDetailTables();
                }
                // The six counts decide what is downloaded and inserted; all six cursors are
                // closed at the end of the normal path.
                resImageCursor = resultDb.getResidentialImages();
                comImageCursor = resultDb.getCommercialImages();
                resTextCursor = resultDb.getResidentialTexts();
                comTextCursor = resultDb.getCommercialTexts();
                resCachedResultCursor = resultDb.getResidentialResults();
                comCachedResultCursor = resultDb.getCommercialResults();
                XmlParser parser;
                Document document;
                if (searchMode.equals("RES")) {
                    // When any of the three residential tables already holds rows, nothing is
                    // downloaded. An empty document is used, so nothing is inserted and the
                    // cached rows are kept.
                    if (resImageCursor.getCount() != 0 || resTextCursor.getCount() != 0
                            || resCachedResultCursor.getCount() != 0) {
                        // parser stays null here; the empty document yields no BuildingImages,
                        // PmResult or BuildingText nodes, so the loops below never call getValue
                        // on it.
                        parser = null;
                        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                    } else {
                        // The request carries empty Username, Password and PartnerID elements, and
                        // the reply is parsed into a DOM document.
                        String header = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                        String body = "<GetMS_PropertySearchResidential xmlns=\"http://tempuri.org/\"></GetMS_PropertySearchResidential>";
                        residentialResponse = WebServiceUtils.invokeSoapService(header, body, PropertySearchScreenBeforeLogin.this);
                        responseData = residentialResponse;
                        parser = new XmlParser();
                        document = parser.parse(responseData.toString());
                    }
                } else if (!searchMode.equals("COM") || comImageCursor.getCount() != 0
                        || comTextCursor.getCount() != 0 || comCachedResultCursor.getCount() != 0) {
                    // Any searchMode other than "RES" or "COM", and "COM" with any cached table
                    // holding rows, also uses an empty document, so nothing is downloaded or
                    // inserted.
                    parser = null;
                    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                } else {
                    String header = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                    String body = "<GetMS_PropertySearchCommercial xmlns=\"http://tempuri.org/\"></GetMS_PropertySearchCommercial>";
                    commercialResponse = WebServiceUtils.invokeSoapService(header, body, PropertySearchScreenBeforeLogin.this);
                    responseData = commercialResponse;
                    parser = new XmlParser();
                    document = parser.parse(responseData.toString());
                }
                // Each kind of node goes only into the table of the current mode, and only when
                // that table was empty when its cursor was queried.
                NodeList imageNodes = document.getElementsByTagName("BuildingImages");
                for (int i = 0; i < imageNodes.getLength(); i++) {
                    Element element = (Element) imageNodes.item(i);
                    if (searchMode.equals("RES")) {
                        if (resImageCursor.getCount() == 0) {
                            resultDb.insertResidentialImage(parser.getValue(element, "Id"), parser.getValue(element, "Bukrs"),
                                    parser.getValue(element, "Swenr"), parser.getValue(element, "Sgenr"),
                                    parser.getValue(element, "GrpSgenr"), parser.getValue(element, "Doctype"),
                                    parser.getValue(element, "Component"), parser.getValue(element, "Url"));
                        }
                    } else if (searchMode.equals("COM") && comImageCursor.getCount() == 0) {
                        resultDb.insertCommercialImage(parser.getValue(element, "Id"), parser.getValue(element, "Bukrs"),
                                parser.getValue(element, "Swenr"), parser.getValue(element, "Sgenr"),
                                parser.getValue(element, "GrpSgenr"), parser.getValue(element, "Doctype"),
                                parser.getValue(element, "Component"), parser.getValue(element, "Url"));
                    }
                }
                // Each PmResult node becomes one row of the result table that countUnits and
                // loadSpecialOffers query later.
                NodeList resultNodes = document.getElementsByTagName("PmResult");
                for (int i = 0; i < resultNodes.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    Element element = (Element) resultNodes.item(i);
                    map.put(parser.getValue(element, "Swenr"), parser.getValue(element, "GrpSgenr"));
                    if (searchMode.equals("RES")) {
                        if (resCachedResultCursor.getCount() == 0) {
                            resultDb.insertResidentialResult(parser.getValue(element, "Id"), parser.getValue(element, "RoType"),
                                    parser.getValue(element, "Intreno"), parser.getValue(element, "Objnr"),
                                    parser.getValue(element, "Bukrs"), parser.getValue(element, "Swenr"),
                                    parser.getValue(element, "Xwetext"), parser.getValue(element, "Sgenr"),
                                    parser.getValue(element, "Xgetxt"), parser.getValue(element, "Smenr"),
                                    parser.getValue(element, "ZzgisInfo"), parser.getValue(element, "Xmetxt"),
                                    parser.getValue(element, "ZzcurrUsage"), parser.getValue(element, "ZzcurrUsageEn"),
                                    parser.getValue(element, "ZzcurrUsageAr"), parser.getValue(element, "ZzflUnitNo"),
                                    parser.getValue(element, "ZzunitType"), parser.getValue(element, "UnitDesc"),
                                    parser.getValue(element, "UnitDescAr"), parser.getValue(element, "NoRooms"),
                                    parser.getValue(element, "ZzassoFlatNo"), parser.getValue(element, "ZzblockNam"),
                                    parser.getValue(element, "Unitprice"), parser.getValue(element, "Measvalue"),
                                    parser.getValue(element, "Measunit"), parser.getValue(element, "Tplnr"),
                                    parser.getValue(element, "Stat"), parser.getValue(element, "EsrvStat"),
                                    parser.getValue(element, "EsrvStatAr"), parser.getValue(element, "GrpSgenr"),
                                    parser.getValue(element, "GrpNamEn"), parser.getValue(element, "GrpNamAr"),
                                    parser.getValue(element, "GrpGisInfo"), parser.getValue(element, "Invalid"),
                                    parser.getValue(element, "NoRooms"), parser.getValue(element, "HotDeal"),
                                    parser.getValue(element, "OfferEn"));
                        }
                    } else if (searchMode.equals("COM") && comCachedResultCursor.getCount() == 0) {
                        resultDb.insertCommercialResult(parser.getValue(element, "Id"), parser.getValue(element, "RoType"),
                                parser.getValue(element, "Intreno"), parser.getValue(element, "Objnr"),
                                parser.getValue(element, "Bukrs"), parser.getValue(element, "Swenr"),
                                parser.getValue(element, "Xwetext"), parser.getValue(element, "Sgenr"),
                                parser.getValue(element, "Xgetxt"), parser.getValue(element, "Smenr"),
                                parser.getValue(element, "ZzgisInfo"), parser.getValue(element, "Xmetxt"),
                                parser.getValue(element, "ZzcurrUsage"), parser.getValue(element, "ZzcurrUsageEn"),
                                parser.getValue(element, "ZzcurrUsageAr"), parser.getValue(element, "ZzflUnitNo"),
                                parser.getValue(element, "ZzunitType"), parser.getValue(element, "UnitDesc"),
                                parser.getValue(element, "UnitDescAr"), parser.getValue(element, "NoRooms"),
                                parser.getValue(element, "ZzassoFlatNo"), parser.getValue(element, "ZzblockNam"),
                                parser.getValue(element, "Unitprice"), parser.getValue(element, "Measvalue"),
                                parser.getValue(element, "Measunit"), parser.getValue(element, "Tplnr"),
                                parser.getValue(element, "Stat"), parser.getValue(element, "EsrvStat"),
                                parser.getValue(element, "EsrvStatAr"), parser.getValue(element, "GrpSgenr"),
                                parser.getValue(element, "GrpNamEn"), parser.getValue(element, "GrpNamAr"),
                                parser.getValue(element, "GrpGisInfo"), parser.getValue(element, "Invalid"),
                                parser.getValue(element, "NoRooms"), parser.getValue(element, "HotDeal"),
                                parser.getValue(element, "OfferEn"));
                    }
                }
                // Building texts feed the english_text column that loadSpecialOffers reads for
                // each unit.
                NodeList textNodes = document.getElementsByTagName("BuildingText");
                for (int i = 0; i < textNodes.getLength(); i++) {
                    Element element = (Element) textNodes.item(i);
                    if (searchMode.equals("RES")) {
                        if (resTextCursor.getCount() == 0) {
                            resultDb.insertResidentialText(parser.getValue(element, "Id"), parser.getValue(element, "Mandt"),
                                    parser.getValue(element, "GrpSgenr"), parser.getValue(element, "UnitType"),
                                    parser.getValue(element, "EnglishText"), parser.getValue(element, "ArabicText"));
                        }
                    } else if (searchMode.equals("COM") && comTextCursor.getCount() == 0) {
                        resultDb.insertCommercialText(parser.getValue(element, "Id"), parser.getValue(element, "Mandt"),
                                parser.getValue(element, "GrpSgenr"), parser.getValue(element, "UnitType"),
                                parser.getValue(element, "EnglishText"), parser.getValue(element, "ArabicText"));
                    }
                }
                // The cursors are closed only after the inserts, since their counts are read
                // inside the loops.
                if (!resImageCursor.equals(null) && !resImageCursor.isClosed()) {
                    resImageCursor.close();
                }
                if (!comImageCursor.equals(null) && !comImageCursor.isClosed()) {
                    comImageCursor.close();
                }
                if (!resTextCursor.equals(null) && !resTextCursor.isClosed()) {
                    resTextCursor.close();
                }
                if (!comTextCursor.equals(null) && !comTextCursor.isClosed()) {
                    comTextCursor.close();
                }
                if (!resCachedResultCursor.equals(null) && !resCachedResultCursor.isClosed()) {
                    resCachedResultCursor.close();
                }
                if (!comCachedResultCursor.equals(null) && !comCachedResultCursor.isClosed()) {
                    comCachedResultCursor.close();
                }
                resultDb.close();
            } catch (Exception e) {
                // Any exception empties responseData, so onPostExecute shows the connection alert
                // instead of rebuilding the screen.
                responseData = "";
            } finally {
                System.gc();
            }
            return null;
        }

        /**
         * Runs on the main thread. In the cached path, responseData still holds the reply
         * DataLoadTask stored, which was non-empty, since this task is only started after that
         * check; the screen is then rebuilt from the stored data.
         */
        @Override
        protected void onPostExecute(Object result) {
            if (dataDialog != null && dataDialog.isShowing()) {
                dataDialog.dismiss();
            }
            if (responseData.toString().length() != 0) {
                loadSearchParameters();
                if (dataDialog != null && dataDialog.isShowing()) {
                    dataDialog.dismiss();
                }
            } else {
                TouchIdDialogs.showAlert(PropertySearchScreenBeforeLogin.this, "Server connection failed, please try again.", false);
            }
        }

        /**
         * Shows a progress dialog the user can't dismiss, themed on Lollipop and later, for the
         * whole download.
         */
        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dataDialog = new ProgressDialog(PropertySearchScreenBeforeLogin.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                dataDialog = new ProgressDialog(PropertySearchScreenBeforeLogin.this);
            }
            dataDialog.setMessage("" + getString(R.string.plzWait));
            dataDialog.setCancelable(false);
            dataDialog.show();
        }
    }

    /**
     * Pager adapter over the special-offer items. Each page shows one unit; a tap on a page
     * collects that unit's detail rows and opens PopupDetails with values read back from the
     * page's own views.
     */
    public class ResultPagerAdapter extends PagerAdapter {
        com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
        Context context;
        LayoutInflater inflater;

        /**
         * Besides setting up image options, the constructor points the activity's pagerItems at
         * the given list, so getCount and instantiateItem of any adapter read the newest list.
         */
        public ResultPagerAdapter(Context context, ArrayList<Property> items) {
            // Image options: the no-image drawable while loading, for an empty URI and on failure,
            // caching in memory and on disk, and a rounded displayer with radius 0, which keeps
            // square corners.
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.noimage);
            builder.showImageForEmptyUri(R.drawable.noimage);
            builder.showImageOnFail(R.drawable.noimage);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0));
            displayOptions = builder.build();
            pagerItems = items;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The page object is the view returned by instantiateItem; the root of pager_item_text
         * must be a RelativeLayout for this cast and the one in isViewFromObject to succeed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return pagerItems.size();
        }

        /**
         * Inflates one page, fills it from pagerItems at the position, adds it to the container
         * and returns the view as the page key. The view lookups go into activity fields that the
         * next page overwrites, which is why the tap handler reads from the tapped view instead of
         * those fields. Any exception while filling leaves the page partly filled, but it is still
         * added and returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.pager_item_text, container, false);
            try {
                listImage = (ImageView) view.findViewById(R.id.list_image);
                descView = (TextView) view.findViewById(R.id.imgDesc);
                areaView = (TextView) view.findViewById(R.id.imgArea);
                locationView = (TextView) view.findViewById(R.id.imgLocation);
                priceView = (TextView) view.findViewById(R.id.imgPrice);
                pagerImageView = (ImageView) view.findViewById(R.id.list_image);
                tagImageView = (ImageView) view.findViewById(R.id.image_tag);
                coordinatesView = (TextView) view.findViewById(R.id.imgCoordinates);
                roomsView = (TextView) view.findViewById(R.id.imgRooms);
                englishTextView = (TextView) view.findViewById(R.id.imgEngText);
                idView = (TextView) view.findViewById(R.id.imgId);
                usageView = (TextView) view.findViewById(R.id.imgUsage);
                projectView = (TextView) view.findViewById(R.id.imgProject);
                locationIdView = (TextView) view.findViewById(R.id.imgLocationId);
                unitTypeView = (TextView) view.findViewById(R.id.imgUnitType);
                flatUnitView = (TextView) view.findViewById(R.id.imgFlatUnit);
                urlView = (TextView) view.findViewById(R.id.imgUrl);
                offerTagView = (ImageView) view.findViewById(R.id.image_tag);
                rentalUnitView = (TextView) view.findViewById(R.id.rentalunit);
                tplnrView = (TextView) view.findViewById(R.id.tplnr);
                groupBuildingView = (TextView) view.findViewById(R.id.grpbuilding);
                invalidView = (TextView) view.findViewById(R.id.imgInvalid);
                priceToLayout = (LinearLayout) view.findViewById(R.id.price_to_layout);
                priceToView = (TextView) view.findViewById(R.id.img_price_to);
                bedroomView = (TextView) view.findViewById(R.id.bedroom_number);
                buildingDescView = (TextView) view.findViewById(R.id.building_desc);
                specialOfferView = (TextView) view.findViewById(R.id.specialoffer);
                sizeView = (TextView) view.findViewById(R.id.sizetextView);
                sizeToView = (TextView) view.findViewById(R.id.to_sizetextView);
                sqftView = (TextView) view.findViewById(R.id.sqft_text);
                bedroomLayout = (LinearLayout) view.findViewById(R.id.bedroom_layout);
                sizeLayout = (LinearLayout) view.findViewById(R.id.size_layout);
                sqftLayout = (LinearLayout) view.findViewById(R.id.sqft_layout);
                bedroomTextView = (TextView) view.findViewById(R.id.bedRoomTxtId);
                // Both modes show the bedroom block and hide the size block.
                if (searchMode.equals("RES")) {
                    bedroomLayout.setVisibility(View.VISIBLE);
                    sizeLayout.setVisibility(View.GONE);
                } else if (searchMode.equals("COM")) {
                    bedroomLayout.setVisibility(View.VISIBLE);
                    sizeLayout.setVisibility(View.GONE);
                }
                description = pagerItems.get(position).getDescription();
                area = pagerItems.get(position).getArea();
                location = pagerItems.get(position).getLocation();
                price = pagerItems.get(position).getPrice();
                coordinates = pagerItems.get(position).getCoordinates();
                rooms = pagerItems.get(position).getRooms();
                bedrooms = pagerItems.get(position).getBedrooms();
                englishText = pagerItems.get(position).getEnglishText();
                usage = pagerItems.get(position).getUsage();
                imageUrl = pagerItems.get(position).getImageUrl();
                unitTypeName = pagerItems.get(position).getUnitType();
                flatUnit = pagerItems.get(position).getFlatUnit();
                project = pagerItems.get(position).getProject();
                locationId = pagerItems.get(position).getLocationId();
                rentalUnit = pagerItems.get(position).getRentalUnit();
                tplnr = pagerItems.get(position).getTplnr();
                groupBuilding = pagerItems.get(position).getGroupBuilding();
                invalidState = pagerItems.get(position).getInvalid();
                specialOffer = pagerItems.get(position).getSpecialOffer();
                pagerIndexView = (TextView) view.findViewById(R.id.pegerTxtId);
                pagerIndexView.setVisibility(View.VISIBLE);
                // The counter is 1-based: position 2 of 7 items shows "3 / 7".
                pagerIndexView.setText(position + 1 + " / " + pagerItems.size());
                // A range such as "85,000 - 92,000" is split on "-" into "85,000 " and " 92,000"
                // and shown in two views, with the second block made visible.
                if (price.contains("-")) {
                    String priceText = price.split("-")[0] + "-\n" + price.split("-")[1];
                    priceToLayout.setVisibility(View.VISIBLE);
                    priceView.setText("");
                    priceToView.setText("");
                    priceView.setText(price.split("-")[0]);
                    priceToView.setText(price.split("-")[1]);
                } else {
                    priceView.setText("");
                    priceToView.setText("");
                    priceView.setText(price);
                    priceToLayout.setVisibility(View.GONE);
                }
                // The description is "building-unitdesc": two parts show only the building, as
                // "Tower A-2BR" shows "Tower A"; three parts show the first two joined, so
                // "North-Tower-2BR" shows "North-Tower"; four or more show only the first part.
                if (description.contains("-")) {
                    if (description.split("-").length == 3) {
                        descView.setText(description.split("-")[0] + "-" + description.split("-")[1]);
                    } else {
                        descView.setText(description.split("-")[0]);
                    }
                } else {
                    descView.setText(description);
                }
                // The unit description goes into two views: roomsView, which the tap reads back,
                // and a hidden building-description view.
                buildingDescView.setText(rooms);
                buildingDescView.setVisibility(View.GONE);
                areaView.setText(area);
                locationView.setText(location);
                coordinatesView.setText(coordinates);
                roomsView.setText(rooms);
                // Bedrooms are shown only when they are a whole number; anything else leaves the
                // bedroom number empty.
                try {
                    int bedroomNumber = Integer.parseInt(bedrooms.trim());
                    bedroomView.setText(String.valueOf(bedroomNumber));
                } catch (Exception e2) {
                }
                englishTextView.setText(englishText);
                idView.setText(propertyId);
                usageView.setText(usage);
                projectView.setText(project);
                locationIdView.setText(locationId);
                unitTypeView.setText(unitTypeName);
                flatUnitView.setText(flatUnit);
                urlView.setText(imageUrl);
                rentalUnitView.setText(rentalUnit);
                tplnrView.setText(tplnr);
                groupBuildingView.setText(groupBuilding);
                invalidView.setText(invalidState);
                specialOfferView.setText(specialOffer);
                // The bedroom caption shows the full description key, including the unit
                // description part.
                bedroomTextView.setText(description);
                Drawable tag;
                // An empty offer text picks the available drawable, any other text the
                // special-offer drawable; items built by loadSpecialOffers always have a non-empty
                // offer, so they show the special-offer drawable.
                if (specialOfferView.getText().toString().equals("")) {
                    offerTagView.setVisibility(View.VISIBLE);
                    tag = getResources().getDrawable(R.drawable.available2);
                } else {
                    offerTagView.setVisibility(View.VISIBLE);
                    tag = getResources().getDrawable(R.drawable.specialoffer);
                }
                offerTagView.setImageDrawable(tag);
                // A failure to start the image load is ignored, and the page keeps its
                // placeholder.
                try {
                    imageLoader.displayImage(pagerItems.get(position).getImageUrl(), listImage, displayOptions);
                } catch (Exception e) {
                }
                // A size range "1,200 - 1,500" shows "1,200 " and " 1,500" in the two size views;
                // a single size shows alone and hides the range block.
                if (area.contains("-")) {
                    sqftLayout.setVisibility(View.VISIBLE);
                    sqftView.setVisibility(View.GONE);
                    sizeView.setText("");
                    sizeToView.setText("");
                    sizeView.setText(area.split("-")[0]);
                    sizeToView.setText(area.split("-")[1]);
                } else {
                    sizeView.setText("");
                    sizeToView.setText("");
                    sizeView.setText(area);
                    sqftView.setVisibility(View.VISIBLE);
                    sqftView.setText("");
                    sqftLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            String imagePath = "" + pagerItems.get(position).getImageUrl();
            // A second load of the same URL into the image view, with the no-image drawable as
            // placeholder and fitted to the view's size; listImage is this page's image view
            // unless the lookups above threw first.
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(container.getContext()).load("" + pagerItems.get(position).getImageUrl());
            request.placeholder(R.drawable.noimage);
            request.fit();
            request.into(listImage);
            // The page is added to the container before its tap listener is set; the returned view
            // is the key that isViewFromObject compares.
            container.addView(view);
            // The handler reads all values from the tapped view, so it gets that page's texts even
            // after other pages have been built.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    app.http.state.ClickTracker.onClickEnter(clicked);
                    try {
                        try {
                            // A failed read below leaves the detail fields as the previous tap set
                            // them.
                            selectedImages.clear();
                            pagerImages.clear();
                            detailDescription = ((TextView) clicked.findViewById(R.id.imgDesc)).getText().toString();
                            detailArea = ((TextView) clicked.findViewById(R.id.imgArea)).getText().toString();
                            detailLocation = ((TextView) clicked.findViewById(R.id.imgLocation)).getText().toString();
                            detailCoordinates = ((TextView) clicked.findViewById(R.id.imgCoordinates)).getText().toString();
                            detailPrice = ((TextView) clicked.findViewById(R.id.imgPrice)).getText().toString();
                            detailPriceTo = "";
                            detailPriceTo = ((TextView) clicked.findViewById(R.id.img_price_to)).getText().toString();
                            detailRooms = ((TextView) clicked.findViewById(R.id.imgRooms)).getText().toString();
                            detailBedrooms = ((TextView) clicked.findViewById(R.id.bedroom_number)).getText().toString();
                            detailEnglishText = ((TextView) clicked.findViewById(R.id.imgEngText)).getText().toString();
                            detailId = ((TextView) clicked.findViewById(R.id.imgId)).getText().toString();
                            detailUsage = ((TextView) clicked.findViewById(R.id.imgUsage)).getText().toString();
                            detailBuilding = ((TextView) clicked.findViewById(R.id.imgProject)).getText().toString();
                            detailLocationId = ((TextView) clicked.findViewById(R.id.imgLocationId)).getText().toString();
                            detailUnitType = ((TextView) clicked.findViewById(R.id.imgUnitType)).getText().toString();
                            detailFlatUnit = ((TextView) clicked.findViewById(R.id.imgFlatUnit)).getText().toString();
                            detailRentalUnit = ((TextView) clicked.findViewById(R.id.rentalunit)).getText().toString();
                            detailTplnr = ((TextView) clicked.findViewById(R.id.tplnr)).getText().toString();
                            detailGroup = ((TextView) clicked.findViewById(R.id.grpbuilding)).getText().toString();
                            detailInvalid = ((TextView) clicked.findViewById(R.id.imgInvalid)).getText().toString();
                            detailSpecialOffer = ((TextView) clicked.findViewById(R.id.specialoffer)).getText().toString();
                        } catch (Exception e) {
                        }
                        // Every distinct entry of detailImages goes into the list, that is all
                        // rows gathered by the last loadSpecialOffers call, not only those of the
                        // tapped unit.
                        for (int i = 0; i < detailImages.size(); i++) {
                            if (!pagerImages.contains(detailImages.get(i))) {
                                pagerImages.add(detailImages.get(i));
                            }
                        }
                        // A second price part forms a range: "85,000 " and " 92,000" become
                        // "85,000 - 92,000"; a single price passes through unchanged, since the
                        // second view was set to "".
                        String priceText = !detailPriceTo.equals("")
                                ? detailPrice.trim() + " - " + detailPriceTo.trim()
                                : detailPrice;
                        List<String> matches = new ArrayList<>();
                        matches.clear();
                        // The unit key is rebuilt from the page's description and room texts, so
                        // "Tower A" and "2BR" search for "Tower A-2BR" inside each entry of
                        // ListScreenActivity.pendingNames; each distinct trimmed entry is kept
                        // once.
                        for (int i = 0; i < ListScreenActivity.pendingNames.size(); i++) {
                            if (ListScreenActivity.pendingNames.get(i).contains(detailDescription + "-" + detailRooms)) {
                                String entry = ListScreenActivity.pendingNames.get(i).trim();
                                if (!matches.contains(entry)) {
                                    matches.add(entry);
                                }
                            }
                        }
                        // propertyDetails is emptied even when no entry matches, so the popup
                        // never sees details of an earlier tap.
                        propertyDetails.clear();
                        for (int i = 0; i < matches.size(); i++) {
                            String[] parts = matches.get(i).trim().split("&");
                            // Only entries with exactly twelve "&" parts become details; part 0
                            // (the name) and part 11 are not used, and the invalid flag is always
                            // set to "invalid".
                            if (parts.length == 12) {
                                PropertyDetail detail = new PropertyDetail();
                                detail.setRoType(parts[1]);
                                detail.setLocationId(parts[2]);
                                detail.setProject(parts[3]);
                                detail.setGroupId(parts[4]);
                                detail.setRentalUnit(parts[5]);
                                detail.setFlatUnitNo(parts[6]);
                                detail.setUsage(parts[7]);
                                detail.setUnitType(parts[8]);
                                detail.setUnitPrice(parts[9]);
                                detail.setMeasureValue(parts[10]);
                                detail.setInvalid("invalid");
                                propertyDetails.add(detail);
                            }
                        }
                        // The extras "usage" and "type" both carry the usage text, and
                        // "bookstatus" carries the invalid text of the page.
                        Intent intent = new Intent(PropertySearchScreenBeforeLogin.this, PopupDetails.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("usage", detailUsage);
                        intent.putExtra("unittype", detailUnitType);
                        intent.putExtra("flatunit", detailFlatUnit);
                        intent.putExtra("locationId", detailLocationId);
                        intent.putExtra("coordinates", detailCoordinates);
                        intent.putExtra("building", detailBuilding);
                        intent.putExtra("key", searchMode);
                        intent.putExtra("description", detailDescription);
                        intent.putExtra("area", detailArea);
                        intent.putExtra("location", detailLocation);
                        intent.putExtra("price", priceText);
                        intent.putExtra("room", detailRooms);
                        intent.putExtra("bedroom", detailBedrooms);
                        intent.putExtra("english", detailEnglishText);
                        intent.putExtra("type", detailUsage);
                        intent.putExtra("bookstatus", detailInvalid);
                        intent.putExtra("login", loginState);
                        intent.putExtra("specialoffer", detailSpecialOffer);
                        intent.putExtra("SCREEN", "PropertyScreenBeforeLogin");
                        // Credentials are forwarded only when the whole login text is "yes".
                        if (loginState.equals("yes")) {
                            intent.putExtra("username", savedUsername);
                            intent.putExtra("password", savedPassword);
                        }
                        Bundle bundle = new Bundle();
                        // pagerImages was created as an ArrayList, so the cast to ArrayList holds.
                        bundle.putStringArrayList("image", (ArrayList<String>) pagerImages);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            });
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view matches its key only when it is the same object as the returned
            // RelativeLayout.
            return view == (RelativeLayout) object;
        }
    }

    /** Downloads the search parameters (locations, buildings, unit types) of the selected category. */
    public class DataLoadTask extends AsyncTask<Void, Void, Object> {
        /**
         * Runs on a worker thread: requests the search parameters of the current category and
         * stores locations, buildings, unit types and units in filterDb. Each insert has its own
         * try, so one failing row skips only that row. Any other exception empties responseData,
         * which is then also the returned value; onPostExecute decides from the field, not from
         * that value.
         */
        @Override
        protected Object doInBackground(Void... params) {
            try {
                // The service expects "Res" or "Com"; any other category sends an empty
                // propertyType.
                String type = propertyCategory.equals("RES") ? "Res"
                        : propertyCategory.equals("COM") ? "Com" : "";
                String header = "<Username></Username><Password></Password><PartnerID></PartnerID>";
                String body = "<GetMS_PropertySearchParameter xmlns=\"http://tempuri.org/\"><propertyType>" + type
                        + "</propertyType></GetMS_PropertySearchParameter>";
                responseData = WebServiceUtils.invokeSoapService(header, body, PropertySearchScreenBeforeLogin.this);
                XmlParser parser = new XmlParser();
                Document document = parser.parse(responseData.toString());
                // Locations go both into the static lists used by this screen and into filterDb
                // with the category, which loadSearchParameters later reads.
                NodeList locationNodes = document.getElementsByTagName("Location");
                filterDb.open();
                for (int i = 0; i < locationNodes.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    Element element = (Element) locationNodes.item(i);
                    map.put(parser.getValue(element, "Xwetext"), parser.getValue(element, "Swenr"));
                    // The map and name are appended before the insert is tried, so they are kept
                    // even when the insert fails; nothing here clears the static lists, so a
                    // second run appends after the first.
                    locationMaps.add(map);
                    locationNames.add(parser.getValue(element, "Xwetext"));
                    try {
                        filterDb.insertLocation(parser.getValue(element, "Swenr"), parser.getValue(element, "Xwetext"),
                                propertyCategory);
                    } catch (Exception e) {
                    }
                }
                // Each Building becomes a project row holding its English group name, group id,
                // Swenr and the category.
                NodeList buildingNodes = document.getElementsByTagName("Building");
                for (int i = 0; i < buildingNodes.getLength(); i++) {
                    Element element = (Element) buildingNodes.item(i);
                    String buildingName = parser.getValue(element, "GrpNameEng");
                    String groupId = parser.getValue(element, "GrpSgenr");
                    String swenr = parser.getValue(element, "Swenr");
                    try {
                        filterDb.insertProject(buildingName, groupId, swenr, propertyCategory);
                    } catch (Exception e) {
                    }
                }
                NodeList unitTypeNodes = document.getElementsByTagName("UnitType");
                for (int i = 0; i < unitTypeNodes.getLength(); i++) {
                    Node node = unitTypeNodes.item(i);
                    // Only element nodes with more than one child node are stored, so an empty
                    // UnitType element, or one holding a single text node, is skipped.
                    if (node.getNodeType() == Node.ELEMENT_NODE && node.getChildNodes().getLength() > 1) {
                        Element element = (Element) unitTypeNodes.item(i);
                        try {
                            filterDb.insertUnitType(parser.getValue(element, "Zztype"),
                                    parser.getValue(element, "ZzcurrUsage"));
                        } catch (Exception e) {
                        }
                    }
                }
                // Each Unit stores its type, usage and description; loadSearchParameters reads the
                // descriptions to build unitDescQuery.
                NodeList unitNodes = document.getElementsByTagName("Unit");
                for (int i = 0; i < unitNodes.getLength(); i++) {
                    Element element = (Element) unitNodes.item(i);
                    try {
                        filterDb.insertUnit(parser.getValue(element, "Zzrotype"),
                                parser.getValue(element, "ZzcurrUsage"), parser.getValue(element, "UnitDescription"));
                    } catch (Exception e) {
                    }
                }
                filterDb.close();
            } catch (Exception e) {
                responseData = "";
            }
            return responseData;
        }

        /**
         * Runs on the main thread. A non-empty reply with a connected network starts
         * SearchDataTask, so results are downloaded only after the parameters are stored;
         * otherwise an alert appears and all content is hidden.
         */
        @Override
        protected void onPostExecute(Object result) {
            if (parameterDialog != null) {
                parameterDialog.dismiss();
            }
            if (responseData.toString().length() != 0) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    new SearchDataTask().execute();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PropertySearchScreenBeforeLogin.this);
                    builder.setTitle("Northwind Estates");
                    builder.setMessage("Network connection not found.").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    noPropertyText.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    locationListLayout.setVisibility(View.GONE);
                    viewPagerLayout.setVisibility(View.GONE);
                    dotsLayout.setVisibility(View.GONE);
                    ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
                    viewPagerLayoutAlt.setVisibility(View.GONE);
                }
            } else {
                // An empty reply, from a failed request or parse, hides the list and pager and
                // shows the no-property text under the error alert.
                TouchIdDialogs.showErrorAlert(PropertySearchScreenBeforeLogin.this,
                        "Northwind EstatesUnable to connect the server.Please try again after some time.", false);
                locationListLayout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.GONE);
                ((ScrollView) findViewById(R.id.scrollLayId)).setVisibility(View.GONE);
                viewPagerLayoutAlt.setVisibility(View.GONE);
                noPropertyText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows a progress dialog the user can't dismiss, themed on Lollipop and later, until
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parameterDialog = new ProgressDialog(PropertySearchScreenBeforeLogin.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                parameterDialog = new ProgressDialog(PropertySearchScreenBeforeLogin.this);
            }
            parameterDialog.setMessage("" + getString(R.string.plzWait));
            parameterDialog.setCancelable(false);
            parameterDialog.show();
        }
    }
}
