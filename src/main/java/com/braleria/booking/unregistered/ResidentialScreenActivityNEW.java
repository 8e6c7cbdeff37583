/*
 * Runs a property search filter screen in two stages. LoadOptionsTask asks a SOAP service for the
 * option data (buildings, locations, units, unit types and more) and fills the model lists, and
 * populateLists turns those into the string lists each picker shows. The user picks a category, a
 * type, locations, bedrooms or unit types, and projects in one reusable dialog (id 101);
 * dialogMode decides what that dialog lists and what its Done button does. Chosen rows are kept as
 * comma-prefixed position strings in the "LISTVIEWDATA" preferences and mapped back to service
 * codes in the selected*Names lists. PropertySearchTask sends those codes with the parsed price
 * and size limits and opens the results screen with the parsed listings.
 */
package com.braleria.booking.unregistered;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.braleria.properties.booking.R;

import app.analytics.session.AnalyticsTracker;
import app.model.ListingDetails;
import app.model.ReservationData;
import app.http.state.ClickTracker;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResidentialScreenActivityNEW extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the value is shared by every instance and outlives the activity within the
     * process. "Select Type" is the placeholder meaning no type chosen; the type dialog sets the
     * real text through its item click, and PropertySearchTask turns the placeholder into ""
     * before sending it as ZzcurrUsage.
     */
    static String selectedType = "Select Type";
    /**
     * Mirrors the room button label after a Done or reset; only written in this class, never read
     * here.
     */
    static String bedroomSelection;
    static String locationSelection;
    /**
     * Holds "Residential" or "Commercial" once a tab, intent or dialog picks one; "" is treated by
     * the Done handlers as no choice and replaced with "Residential". It is passed to the results
     * screen as the "SCREEN" extra.
     */
    static String selectedCategory = "";
    static String projectSelection;
    /**
     * The four limits are the exact text placed in the MinUnitprice, MaxUnitprice, MinAreavalue
     * and MaxAreavalue elements, written by parseNumber on search and set back to "" by every
     * reset path.
     */
    static String minPrice = "";
    static String maxPrice = "";
    static String minSize = "";
    static String maxSize = "";
    RelativeLayout mainLayout;
    private TextView roomText;
    private Button roomButton;
    private Button categoryButton;
    private Button typeButton;
    protected Toolbar toolbar;
    EditText priceFrom;
    EditText priceTo;
    EditText sizeFrom;
    EditText sizeTo;
    Dialog spinnerDialog;
    ListView spinnerList;
    /**
     * Filled from the UnitType_curr nodes of the options reply; populateLists reads it to build
     * typeList and to set categoryCode.
     */
    ArrayList<ReservationData> unitTypeItems;
    /**
     * Filled from the Building nodes. Its English group names make the project list, its Swenr
     * value (stored as pickup) links a building to a location, and its GrpSgenr value (stored as
     * notes) is what a project search sends.
     */
    ArrayList<ReservationData> buildingGroups;
    /**
     * Filled from the Location nodes: name is the row label and reference (Swenr) is both the
     * value sent and the key matched against each building's pickup.
     */
    ArrayList<ReservationData> locationItems;
    ArrayList<ReservationData> roTypeItems;
    ArrayList<ReservationData> statusItems;
    /**
     * Filled from the Unit nodes, one entry per unit, in reply order; with no type chosen, a room
     * row position is used directly as an index into this list.
     */
    ArrayList<ReservationData> unitItems;
    ArrayList<Object> savedObjects;
    ArrayList<Object> cachedObjects;
    ArrayList<Object> pendingObjects;
    ArrayList<Object> extraObjects;
    /**
     * Rebuilt by each PropertySearchTask run and handed to the results activity as the "data"
     * extra.
     */
    ArrayList<ListingDetails> listings;
    /**
     * Copies of the buildings that belong to the chosen locations, added in the same order as
     * projectList when not every location is selected, so project row k maps to entry k here.
     */
    ArrayList<ReservationData> filteredLocations;
    /**
     * Copies of the units whose ZzcurrUsage equals the chosen type, in the same order as roomList
     * after a type is picked, so room row k maps to entry k here.
     */
    ArrayList<ReservationData> filteredRooms;
    ProgressDialog optionsProgressDialog;
    ProgressDialog searchProgressDialog;
    /**
     * Raw reply text from the service, or "" when the call or parsing failed; each onPostExecute
     * reads this field to tell success from failure.
     */
    Object optionsResponse;
    Object searchResponse;
    private Button locationButton;
    private Button projectButton;
    Button searchButton;
    Button clearButton;
    /**
     * Must be set before showDialog(101): onCreateDialog reads it to choose the list and check
     * mode, and the Done, select-all and item-click handlers read it again to decide what the
     * selection means.
     */
    String dialogMode = "";
    String category;
    /**
     * Sent as sPrType in the search and passed on as the "key" extra. Tabs and the category dialog
     * set "RES" or "COM", but populateLists then overwrites it with the Zztype value of the last
     * unit-type record, if any were returned.
     */
    String categoryCode = "";
    /**
     * Quoted label list built from the checked locations, e.g. "'A', 'D'" for two rows; split into
     * splitLocationIds.
     */
    String locationIds = "";
    String locationNames = "";
    String projectNames = "";
    String roomNames = "";
    /**
     * Parsed from a comma-prefixed index string and sorted as strings, so ",2,10" becomes ["10",
     * "2"]; code reading these lists uses the values, not their order.
     */
    List<String> locationIndexList = new ArrayList<>();
    List<String> roomIndexList = new ArrayList<>();
    List<String> projectIndexList = new ArrayList<>();
    /**
     * Checked room rows as a comma-prefixed string such as ",0,3", also stored under ROOMCATEGORY;
     * "" means none.
     */
    String roomIndexes;
    /**
     * Checked project rows in the same ",i,j" form, also stored under PROJECTCATEGORY.
     */
    String projectIndexes;
    String pendingFilter;
    String filterText;
    SharedPreferences.Editor prefsEditor;
    /**
     * "LOGINPREFERENCES" store whose USERNAME, PASSWORD and TENANTNUMBER values go into the
     * options request header.
     */
    PreferenceHelper loginPrefs;
    /**
     * "LISTVIEWDATA" store holding the saved picker state: CATEGORY and TYPECATEGORY as row ints,
     * and LOCATIONCATEGORY, ROOMCATEGORY and PROJECTCATEGORY as ",i,j" strings used to re-check
     * rows when a dialog is rebuilt.
     */
    PreferenceHelper listPrefs;
    String projectSummary;
    String areaFilter;
    ImageView backImage;
    TextView backText;
    TextView residentialTab;
    TextView commercialTab;
    /**
     * Row last clicked in the type or category dialog; the Done handlers save it under
     * TYPECATEGORY or CATEGORY and also use it to read a row back from spinnerList.
     */
    int selectedIndex;
    String[] splitLocationIds;
    NumberFormat numberFormat;
    List<String> sortedCategories = new ArrayList<>();
    List<String> categoryNames = new ArrayList<>();
    String projectLabel;
    String projectFilter;
    String locationIndexes;
    /**
     * The LOCATIONCATEGORY positions saved before the current Done, sorted the same way as
     * locationIndexList so the two can be compared to see whether the location set changed.
     */
    List<String> savedLocationIndexes = new ArrayList<>();
    /**
     * Rows of the type dialog. populateLists puts "Select Type" at position 0, so picking that row
     * means no type filter.
     */
    List<String> typeList = new ArrayList<>();
    List<String> projectList = new ArrayList<>();
    List<String> locationList = new ArrayList<>();
    List<String> roomList = new ArrayList<>();
    List<String> categoryList = new ArrayList<>();
    List<String> cachedLocations = new ArrayList<>();
    List<String> typeNameCache = new ArrayList<>();
    List<String> projectNameCache = new ArrayList<>();
    /**
     * Every unit description in unitItems order; roomList is refilled from it whenever no type is
     * chosen, which keeps room row k tied to unitItems entry k.
     */
    List<String> allRoomNames = new ArrayList<>();
    /**
     * GrpSgenr codes of the chosen projects, one element per entry in the search body.
     */
    List<String> selectedProjectNames = new ArrayList<>();
    /**
     * UnitType codes of the chosen rooms, sent in the oZzunitType element of the search.
     */
    List<String> selectedRoomNames = new ArrayList<>();
    /**
     * Swenr references of the chosen locations. A reference is added once for each building
     * matched to that location, so a location with three buildings appears three times, and one
     * with no buildings is not added.
     */
    List<String> selectedLocationNames = new ArrayList<>();
    /**
     * Set only by the location dialog's select-all link and cleared by the resets. While true,
     * projectList lists every building and project rows index buildingGroups instead of
     * filteredLocations.
     */
    boolean allLocationsSelected;
    String surveyStatus;
    String surveyPath;
    String liveChatStatus = "";
    String liveChatPath = "";
    /**
     * Login state from the "login" extra, '@'-separated. onUserInteraction only handles session
     * timeouts when it contains "yes"; a category switch sets it to "no@RES" or "no@COM", which
     * ends that handling for this screen.
     */
    String loginInfo;
    SharedPreferences feedbackPrefs;
    LinearLayout surveyImageLayout;
    LinearLayout surveyTextLayout;
    LinearLayout liveChatImageLayout;
    LinearLayout liveChatTextLayout;

    /**
     * Called from onDestroy so a search progress dialog still on screen is closed before the
     * window goes away; the options dialog is not handled here.
     */
    private void dismissLoadingDialog() {
        if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
            searchProgressDialog.dismiss();
        }
    }

    /**
     * NumberFormat.parse reads the longest number at the start of the trimmed text and returns a
     * Long when the value is whole. With the US instance "1,500" gives "1500", "12.5" gives "12.5"
     * and "12abc" gives "12", while "", "abc" or a null text throws and yields "".
     */
    private static String parseNumber(NumberFormat nf, String text) {
        try {
            return String.valueOf(nf.parse(text.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the price fields with 5000 and 500000 and the size fields with 100 and 10000, then
     * attaches listeners that copy the thumb values into the same fields whenever a seekbar moves.
     * Each call replaces the earlier listener and overwrites whatever the user typed.
     */
    private void initSeekbars() {
        final CrystalRangeSeekbar priceRangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar1);

        int low = 5000;
        int high = 500000;
        priceFrom.setText(String.valueOf(low));
        priceTo.setText(String.valueOf(high));

        // The listener writes the raw Number text, so a whole-number thumb value shows as e.g.
        // "7500".
        priceRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The seekbar's lowest step is shown as 5000.
                if (String.valueOf(minValue).equals("2000")) {
                    minValue = 5000;
                }
                priceFrom.setText(String.valueOf(minValue));
                priceTo.setText(String.valueOf(maxValue));
            }
        });


        final CrystalRangeSeekbar sizeRangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar2);

        int minSizeValue = 100;
        int maxSizeValue = 10000;
        sizeFrom.setText(String.valueOf(minSizeValue));
        sizeTo.setText(String.valueOf(maxSizeValue));

        sizeRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                sizeFrom.setText(String.valueOf(minValue));
                sizeTo.setText(String.valueOf(maxValue));
            }
        });
    }

    /**
     * Called from onCreate after the four text fields are found, and again after category and type
     * changes, so the defaults reappear whenever this runs.
     */
    private void initFilters() {
        initSeekbars();
    }

    // Escapes text placed inside the SOAP request body.
    private static String escapeXml(String value) {
        // String.valueOf turns a null argument into the text "null". The ampersand must be
        // replaced first; otherwise the "&" of the entities added later would be escaped a second
        // time, e.g. "<" would end up as "&amp;lt;". Example: "A&B<C" becomes "A&amp;B&lt;C".
        String text = String.valueOf(value);
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Turns a service timestamp into day-month-year text, used for each listing's CreatedDate. The
     * input pattern uses hh (12-hour field) and Z (an offset like +0400). The output is written in
     * GMT, so a time of 01:00 at +0400 shows the previous day. Any parse failure, including null
     * input, returns "".
     */
    public String formatDate(String inputDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssZ");

        String dateString = "";

        try {
            final Date date = df.parse(inputDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            outputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateString = outputFormat.format(date);

        } catch (Exception e) {

        }
        return dateString;
    }

    /**
     * Resets the filters after a tab changes the category and reloads the options for it. Both
     * branches clear the chosen names, rebuild the location and project lists from the current
     * model lists, and clear the index strings before LoadOptionsTask replaces the data. Only the
     * non-Residential branch calls initFilters and saves CATEGORY; the Residential branch leaves
     * the text fields empty and sets selectedIndex to 0.
     */
    public void applyCategory() {
        if (selectedCategory.equals("Residential")) {
            categoryButton.setText(selectedCategory);
            if (category.equals("RES")) {
                roomText.setText("Bedrooms");
                roomButton.setText("Select Bedrooms");
            } else {
                roomText.setText("Unit Type");
            }
            roomButton.setText("Select Unit Type");

            selectedType = "Select Type";
            typeButton.setText("Select Type");
            locationButton.setText("Select Location");
            if (category.equals("RES")) {
                roomText.setText("Bedrooms");
                roomButton.setText("Select Bedrooms");
            } else {
                roomText.setText("Unit Type");
            }
            roomButton.setText("Select Unit Type");

            selectedRoomNames.clear();
            selectedProjectNames.clear();
            selectedLocationNames.clear();
            locationList.clear();
            projectList.clear();
            // The location and project lists are rebuilt here from the data loaded earlier, so the
            // pickers have rows even if the reload below fails or the device is offline.
            for (int i = 0; i < locationItems.size(); i++) {
                locationList.add(locationItems.get(i).getName());
            }

            for (int i = 0; i < buildingGroups.size(); i++) {
                projectList.add(buildingGroups.get(i).getRoomType());
            }
            projectButton.setText("Select Project");

            priceFrom.setText("");
            priceTo.setText("");
            sizeFrom.setText("");
            sizeTo.setText("");

            selectedType = "Select Type";

            if (category.equals("RES")) {
                roomText.setText("Bedrooms");
                roomButton.setText("Select Bedrooms");
            } else {
                roomText.setText("Unit Type");
            }
            roomButton.setText("Select Unit Type");
            minPrice = "";
            maxPrice = "";
            minSize = "";
            maxSize = "";
            selectedIndex = 0;
            locationIndexes = "";
            roomIndexes = "";
            projectIndexes = "";
            allLocationsSelected = false;
            // The reload needs a connected network; getActiveNetworkInfo returns null when none is
            // active, so both checks are required.
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                new LoadOptionsTask().execute();

            } else {
                // spinnerDialog is only set once dialog 101 has been created, so it may still be
                // null here.
                if (spinnerDialog != null) {
                    spinnerDialog.dismiss();
                }
                removeDialog(101);
                TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Search@NetworkConnection not available.", false);
            }

        } else {
            typeButton.setText("Select Type");
            locationButton.setText("Select Location");
            if (category.equals("RES")) {
                roomText.setText("Bedrooms");
                roomButton.setText("Select Bedrooms");
            } else {
                roomText.setText("Unit Type");
            }
            roomButton.setText("Select Unit Type");

            projectButton.setText("Select Project");
            priceFrom.setText("");
            priceTo.setText("");
            sizeFrom.setText("");
            sizeTo.setText("");
            selectedType = "";
            selectedRoomNames.clear();
            selectedProjectNames.clear();
            selectedLocationNames.clear();
            locationList.clear();
            projectList.clear();
            for (int i = 0; i < locationItems.size(); i++) {
                locationList.add(locationItems.get(i).getName());
            }

            for (int i = 0; i < buildingGroups.size(); i++) {
                projectList.add(buildingGroups.get(i).getRoomType());
            }

            minPrice = "";
            maxPrice = "";
            minSize = "";
            maxSize = "";
            locationIndexes = "";
            roomIndexes = "";
            projectIndexes = "";
            allLocationsSelected = false;
            // Reads back the clicked row from spinnerList. If spinnerList is still null or
            // selectedIndex is out of range, the exception is caught and the rest of this block,
            // including initFilters, is skipped.
            try {
                String categoryValue = categoryButton.getText().toString();
                String roomItem = spinnerList.getItemAtPosition(selectedIndex).toString();

                if (category.equals("RES")) {
                    if (!roomButton.getText().equals("Select Bedrooms")) {
                        if (roomItem.equals(categoryValue)) {

                        } else {
                            roomButton.setText("Select Bedrooms");
                        }
                    } else {
                        roomButton.setText("Select Bedrooms");
                    }
                } else {
                    if (!roomButton.getText().equals("Select Unit Type")) {
                        if (roomItem.equals(categoryValue)) {

                        } else {
                            roomButton.setText("Select Unit Type");
                        }
                    } else {
                        roomButton.setText("Select Unit Type");
                    }
                }
                selectedRoomNames.clear();
                selectedProjectNames.clear();
                selectedLocationNames.clear();
                if (selectedCategory.equals("")) {
                    selectedCategory = "Residential";
                } else {
                    categoryButton.setText(selectedCategory);
                }
                initFilters();
            } catch (Exception e) {

            }

            // Stores the clicked category row so the category dialog can re-check it the next time
            // it is built.
            listPrefs = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this, "LISTVIEWDATA", 0);
            prefsEditor = listPrefs.edit();
            prefsEditor.putInt("CATEGORY", selectedIndex);
            prefsEditor.apply();
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                new LoadOptionsTask().execute();

            } else {
                if (spinnerDialog != null) {
                    spinnerDialog.dismiss();
                }
                removeDialog(101);
                TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Search@NetworkConnection not available.", false);
            }
        }
    }

    /**
     * Each click runs between ClickTracker.enter and exit, and exit sits in finally so it runs
     * even if a branch throws. After a session timeout, the first click only clears the flag and
     * does nothing else.
     */
    @Override
    public void onClick(View v) {

        ClickTracker.enter(v);
        try {
            if (SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
            } else {
                // categoryList holds the two names added in onCreate, so this size check passes
                // once onCreate has run. The chosen tab gets black text and the other white, and
                // the category fields are set before applyCategory, because it reads them.
                if (v == residentialTab) {
                    if (categoryList.size() > 1) {
                        dialogMode = "";
                        dialogMode = "category";
                        selectedCategory = "Residential";
                        categoryCode = "RES";
                        category = "RES";
                        loginInfo = "no@RES";
                        residentialTab.setTextColor(Color.parseColor("#000000"));
                        commercialTab.setTextColor(Color.parseColor("#FFFFFF"));
                        applyCategory();
                    } else {
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@No Category are available.", false);
                    }
                }
                if (v == commercialTab) {
                    if (categoryList.size() > 1) {
                        dialogMode = "";
                        dialogMode = "category";
                        selectedCategory = "Commercial";
                        categoryCode = "COM";
                        category = "COM";
                        loginInfo = "no@COM";
                        residentialTab.setTextColor(Color.parseColor("#FFFFFF"));
                        commercialTab.setTextColor(Color.parseColor("#000000"));
                        applyCategory();
                    } else {
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@No Category are available.", false);
                    }
                }
                // The type, location, room and project buttons only set dialogMode and call
                // showDialog(101); onCreateDialog builds the matching list, and the chosen rows
                // are applied when Done is pressed.
                if (v == typeButton) {
                    if (unitTypeItems.size() > 0) {
                        dialogMode = "";
                        dialogMode = "type";
                        showDialog(101);
                    } else {
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@No type are available.", false);
                    }
                } else if (v == locationButton) {
                    if (locationItems.size() > 0) {
                        dialogMode = "";
                        dialogMode = "location";
                        showDialog(101);
                    } else {
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@Location are available.", false);
                    }
                } else if (v == roomButton) {
                    // The inner checks repeat the outer size test on roomList, so the dialog opens
                    // whenever roomList has entries, whether or not a type has been chosen.
                    if (roomList.size() > 0) {

                        dialogMode = "";
                        dialogMode = "room";
                        if (!typeButton.getText().toString().equals("Select Type")) {
                            if (roomList.size() != 0) {
                                showDialog(101);
                            } else {
                                TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@No bedrooms are available.", false);
                            }
                        } else {
                            showDialog(101);
                        }
                    } else {
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@No bedrooms are available.", false);
                    }

                } else if (v == projectButton) {
                    // Projects can be picked without choosing a location; projectList then holds
                    // every building's group name.
                    if (projectList.size() > 0) {
                        dialogMode = "";
                        dialogMode = "project";
                        if (!locationButton.getText().toString().equals("Select Location")) {
                            if (projectList.size() != 0) {
                                showDialog(101);
                            } else {
                                TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@No projects are available.", false);
                            }
                        } else {
                            showDialog(101);
                        }
                    } else {
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@No projects are available.", false);
                    }
                } else if (v == clearButton) {
                    typeButton.setText("Select Type");
                    locationButton.setText("Select Location");
                    if (category.equals("RES")) {
                        roomButton.setText("Select Bedrooms");
                    } else {
                        roomButton.setText("Select Unit Type");
                    }
                    projectButton.setText("Select Project");
                    priceFrom.setText("");
                    priceTo.setText("");
                    sizeFrom.setText("");
                    sizeTo.setText("");

                    selectedType = "Select Type";
                    minPrice = "";
                    maxPrice = "";
                    minSize = "";
                    maxSize = "";
                    selectedIndex = 0;
                    locationIndexes = "";
                    roomIndexes = "";
                    projectIndexes = "";

                    locationIds = "";
                    locationNames = "";
                    projectNames = "";
                    roomNames = "";


                } else if (v == searchButton) {
                    // Locale.US fixes ',' as the grouping mark and '.' as the decimal mark,
                    // whatever the device locale.
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

                    try {
                        // Each field is parsed on its own; a field that is empty or cannot be
                        // parsed is sent as empty.
                        minPrice = parseNumber(nf, priceFrom.getText().toString());
                        maxPrice = parseNumber(nf, priceTo.getText().toString());
                        minSize = parseNumber(nf, sizeFrom.getText().toString());
                        maxSize = parseNumber(nf, sizeTo.getText().toString());
                        // These parse calls throw on an empty value and land in the catch; by then
                        // all four limits have already been assigned, so the search goes ahead
                        // with "" for any field that was left empty.
                        nf.parse(maxPrice).doubleValue();
                        nf.parse(minSize).doubleValue();
                        nf.parse(maxSize).doubleValue();

                    } catch (Exception mException) {

                    }
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                    if (networkInfo != null && networkInfo.isConnected()) {
                        new PropertySearchTask().execute();

                    } else {
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Search@NetworkConnection not available.", false);
                    }

                } else if (v == backImage) {
                    onBackPressed();
                }
            }
        } finally {
            ClickTracker.exit();
        }
    }

    /**
     * Setup order matters. category is read from the intent before it is compared; the four text
     * fields are found before initFilters writes them; listPrefs and loginPrefs are set before any
     * dialog or task reads them; and LoadOptionsTask starts last. The "category" and "login"
     * extras must be present, or the equals and split calls throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_filter_layout);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        backImage = (ImageView) findViewById(R.id.iv_ResidentialScreen_Phase2_back_Image);
        backText = (TextView) findViewById(R.id.tv_ResidentialScreen_Phase2_back_text);
        backImage.setOnClickListener(this);
        backText.setText("back");
        residentialTab = (TextView) findViewById(R.id.tv_ResidentialScreen_Phase2_Resdential);
        commercialTab = (TextView) findViewById(R.id.tv_ResidentialScreen_Phase2_Commercial);
        final TextView industrialTab = (TextView) findViewById(R.id.tv_ResidentialScreen_Phase2_Industrial);
        residentialTab.setOnClickListener(this);
        commercialTab.setOnClickListener(this);
        commercialTab.setOnClickListener(this);
        residentialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));
        commercialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));
        commercialTab.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));

        // Opened once here; LoadOptionsTask reads the stored credentials from it on each run.
        loginPrefs = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this,
                "LOGINPREFERENCES", 0);

        // Model lists are created here, empty, before any task can fill them; the clear calls that
        // follow have nothing to remove.
        unitTypeItems = new ArrayList<>();
        buildingGroups = new ArrayList<>();
        locationItems = new ArrayList<>();
        roTypeItems = new ArrayList<>();
        statusItems = new ArrayList<>();
        unitItems = new ArrayList<>();


        unitTypeItems.clear();
        buildingGroups.clear();
        locationItems.clear();
        roTypeItems.clear();
        statusItems.clear();
        unitItems.clear();

        savedObjects = new ArrayList<>();
        cachedObjects = new ArrayList<>();
        pendingObjects = new ArrayList<>();
        extraObjects = new ArrayList<>();

        extraObjects.clear();
        savedObjects.clear();
        cachedObjects.clear();
        pendingObjects.clear();

        categoryList.clear();

        listings = new ArrayList<>();
        filteredLocations = new ArrayList<>();
        listings.clear();
        filteredLocations.clear();
        filteredRooms = new ArrayList<>();
        filteredRooms.clear();

        mainLayout = (RelativeLayout) findViewById(R.id.ll_ResidentialSearchNew_mainlayout);


        //=============================Survey Popup =========================================
        feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        // A SurveyStatus of "0" hides the survey entry; any other value, including a missing key
        // (""), shows it.
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        feedbackPrefs.getString("SurveyMsg", "");
        surveyPath = feedbackPrefs.getString("SurveyPath", "");
        String from = getIntent().getStringExtra("Survey");
        surveyImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        surveyTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);
        if (surveyStatus != null && surveyStatus.equals("0")) {
            surveyImageLayout.setVisibility(View.GONE);
            surveyTextLayout.setVisibility(View.GONE);
        } else {
            surveyImageLayout.setVisibility(View.VISIBLE);
            surveyTextLayout.setVisibility(View.VISIBLE);
        }
        surveyImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {
                    // The survey popup is anchored to mainLayout and opens the stored SurveyPath.
                    WebServiceUtils.showSurveyPopup(mainLayout, ResidentialScreenActivityNEW.this, surveyPath);
                } finally {
                    ClickTracker.exit();
                }
            }
        });
        //============================Live Chat Popup Start======================
        feedbackPrefs = getSharedPreferences("feedback_Prefs", MODE_PRIVATE);
        liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
        feedbackPrefs.getString("LiveChatMsg", "");
        liveChatPath = feedbackPrefs.getString("LiveChatPath", "");
        liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
        liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);
        // Because && binds tighter than ||, the live-chat entry is hidden when the status is "0"
        // or empty, unlike the survey, which is shown when its status is empty.
        if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
            liveChatImageLayout.setVisibility(View.GONE);
            liveChatTextLayout.setVisibility(View.GONE);
        } else {
            liveChatImageLayout.setVisibility(View.VISIBLE);
            liveChatTextLayout.setVisibility(View.VISIBLE);
        }
        liveChatImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enter(v);
                try {

                    WebServiceUtils.showLiveChatPopup(mainLayout, ResidentialScreenActivityNEW.this, liveChatPath);
                } finally {
                    ClickTracker.exit();
                }

            }
        });
        //============================Live Chat Popup End======================
        SessionManager.sessionExpired = false;
        TextView sizePlusText = (TextView) findViewById(R.id.sizePlusText);
        TextView rentPlusText = (TextView) findViewById(R.id.rentPlusText);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d5d4d4")));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.black_back);
        TextView toolbar_title = (TextView) findViewById(R.id.toollbar_title);
        ImageView logo = (ImageView) findViewById(R.id.toolbar_wasllogo);
        logo.setBackgroundResource(R.drawable.white_logo_2);
        View view_divider = findViewById(R.id.toolbar_view_divider);
        view_divider.setVisibility(View.GONE);
        toolbar_title.setText(R.string.pp_search_text);
        toolbar_title.setTextColor(Color.parseColor("#000000"));
        category = getIntent().getStringExtra("category");
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        listPrefs = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this, "LISTVIEWDATA", 0);

        // Set up for display with two decimals and grouping, e.g. 1234.5 formats as "1,234.50" in
        // a locale that uses ',' for grouping.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumIntegerDigits(1);
        numberFormat.setMaximumIntegerDigits(10);
        numberFormat.setGroupingUsed(true);
        selectedIndex = 0;
        locationIndexes = "";
        sortedCategories.clear();
        // categoryList receives "Residential" then "Commercial", so row 0 is Residential and row 1
        // is Commercial; the CATEGORY value saved in preferences depends on that order.
        // sortedCategories is sorted while empty.
        categoryNames = new ArrayList<>(Arrays.asList(("Residential,Commercial").split(",")));
        Collections.sort(sortedCategories);
        categoryList.addAll(categoryNames);
        categoryButton = findViewById(R.id.category_spinner);
        typeButton = findViewById(R.id.type_spinner);
        locationButton = findViewById(R.id.loc_spinner);
        roomText = findViewById(R.id.room_text);

        categoryButton.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        typeButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));

        locationButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));


        roomText.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));

        // Only "RES" selects Residential; any other value, including "COM", selects Commercial.
        if (category.equals("RES")) {
            selectedCategory = "Residential";
            residentialTab.setTextColor(Color.parseColor("#000000"));
            commercialTab.setTextColor(Color.parseColor("#FFFFFF"));

        } else {
            selectedCategory = "Commercial";
            residentialTab.setTextColor(Color.parseColor("#FFFFFF"));
            commercialTab.setTextColor(Color.parseColor("#000000"));

        }
        categoryButton.setText(selectedCategory);
        // RES screens label the room picker "Bedrooms" and others "Unit Type"; the same split
        // decides the room button placeholder checked later by the room dialog.
        if (category.equals("RES")) {
            roomText.setText("Bedrooms");
        } else {
            roomText.setText("Unit Type");
        }

        roomButton = findViewById(R.id.room_spinner);
        roomButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));
        if (category.equals("RES")) {
            roomButton.setText("Select Bedrooms");
        } else {
            roomButton.setText("Select Unit Type");
        }

        projectButton = findViewById(R.id.project_spinner);
        projectButton.setTypeface(WebServiceUtils.loadAkrobatFont(this,
                "akrobat_bold"));
        priceFrom = findViewById(R.id.price_from);
        priceTo = findViewById(R.id.price_to);
        sizeFrom = findViewById(R.id.size_from);
        sizeTo = findViewById(R.id.size_to);

        priceFrom.setText("");
        categoryButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        projectButton.setOnClickListener(this);

        sizeFrom.setText("");
        sizeTo.setText("");

        searchButton = (Button) findViewById(R.id.residential_search_btn);
        searchButton.setOnClickListener(this);

        // Must run after priceFrom, priceTo, sizeFrom and sizeTo are found, since it writes their
        // default values.
        initFilters();

        loginInfo = getIntent().getStringExtra("login");

        // split throws if the "login" extra is missing, so that extra is required.
        String[] sp = loginInfo.split("@");
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // The first options load for the category from the intent; while offline, the pickers stay
        // empty until a tab change reloads them.
        if (networkInfo != null && networkInfo.isConnected()) {
            new LoadOptionsTask().execute();

        } else {
            TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Search@NetworkConnection not available.", false);
        }

    }

    /**
     * Builds a new picker dialog for id 101 each time, because every Done and cancel path calls
     * removeDialog(101). Without that call, the activity would reuse the cached dialog and its old
     * adapter on the next showDialog, whatever dialogMode is then.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 101:
                // spinnerDialog and spinnerList are reassigned on each build, so other methods
                // that read them always see the latest dialog.
                spinnerDialog = new Dialog(ResidentialScreenActivityNEW.this);
                spinnerDialog.setCancelable(true);
                spinnerDialog.setCanceledOnTouchOutside(true);
                spinnerDialog.getWindow();
                spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                spinnerDialog.setContentView(R.layout.custom_spinner);
                spinnerDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                spinnerDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // This header holds the select-all and deselect-all links; only the location, room
                // and project modes make it visible.
                final LinearLayout headerSelectLayout = (LinearLayout) spinnerDialog.findViewById(R.id.header_select_layout);

                TextView selectAll = (TextView) spinnerDialog.findViewById(R.id.header_select);
                selectAll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        ClickTracker.enter(v);
                        try {
                            // Selecting all locations also sets allLocationsSelected, so Done
                            // lists every building as a project. The flag stays true even if the
                            // user then unchecks rows by hand, until deselect-all or a reset
                            // clears it.
                            if (dialogMode.equals("location")) {

                                int items = spinnerList.getCount();
                                for (int i = 0; i < items; i++) {
                                    spinnerList.setItemChecked(i, true);
                                }

                                allLocationsSelected = true;
                            } else if (dialogMode.equals("room")) {

                                int items = spinnerList.getCount();
                                for (int i = 0; i < items; i++) {
                                    spinnerList.setItemChecked(i, true);
                                }
                            } else if (dialogMode.equals("project")) {

                                int items = spinnerList.getCount();
                                for (int i = 0; i < items; i++) {
                                    spinnerList.setItemChecked(i, true);
                                }
                            }


                        } finally {
                            ClickTracker.exit();
                        }
                    }
                });

                TextView deSelectAll = (TextView) spinnerDialog.findViewById(R.id.header_deselect);
                deSelectAll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        ClickTracker.enter(v);
                        try {
                            // After a timeout the first tap on deselect-all only clears the flag,
                            // leaving the checked rows unchanged.
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                                return;
                            }
                            if (dialogMode.equals("location")) {

                                int items = spinnerList.getCount();
                                for (int i = 0; i < items; i++) {
                                    spinnerList.setItemChecked(i, false);
                                }
                                allLocationsSelected = false;
                            } else if (dialogMode.equals("room")) {

                                int items = spinnerList.getCount();
                                for (int i = 0; i < items; i++) {
                                    spinnerList.setItemChecked(i, false);
                                }
                            } else if (dialogMode.equals("project")) {

                                int items = spinnerList.getCount();
                                for (int i = 0; i < items; i++) {
                                    spinnerList.setItemChecked(i, false);
                                }
                            }


                        } finally {
                            ClickTracker.exit();
                        }
                    }
                });

                // Applies the dialog's selection according to dialogMode, then dismisses and
                // removes the dialog. After a timeout, the tap only clears the flag, but the
                // dialog is still dismissed below.
                Button doneButton = (Button) spinnerDialog.findViewById(R.id.doneBtn);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.enter(v);
                        try {
                            if (SessionManager.sessionExpired) {
                                SessionManager.sessionExpired = false;
                            } else {
                                if (dialogMode.equals("category")) {
                                    // Same reset as applyCategory's two branches, plus the static
                                    // labels. selectedCategory and category were already changed
                                    // by the item click, so the reload below fetches options for
                                    // the new category.
                                    if (selectedCategory.equals("Residential")) {
                                        categoryButton.setText(selectedCategory);
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        selectedType = "Select Type";
                                        typeButton.setText("Select Type");
                                        locationButton.setText("Select Location");
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        selectedLocationNames.clear();
                                        selectedProjectNames.clear();
                                        selectedRoomNames.clear();
                                        locationList.clear();
                                        projectList.clear();
                                        for (int i = 0; i < locationItems.size(); i++) {
                                            locationList.add(locationItems.get(i).getName());
                                        }
                                        for (int i = 0; i < buildingGroups.size(); i++) {
                                            projectList.add(buildingGroups.get(i).getRoomType());
                                        }
                                        projectButton.setText("Select Project");
                                        priceFrom.setText("");
                                        priceTo.setText("");
                                        sizeFrom.setText("");
                                        sizeTo.setText("");

                                        selectedType = "Select Type";
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        projectLabel = "Select Project";
                                        locationSelection = "Select Location";
                                        minPrice = "";
                                        maxPrice = "";
                                        minSize = "";
                                        maxSize = "";
                                        projectSelection = "Select Project";
                                        selectedIndex = 0;
                                        locationIndexes = "";
                                        roomIndexes = "";
                                        projectIndexes = "";
                                        allLocationsSelected = false;
                                        // On success the dialog is dismissed below as usual; when
                                        // offline it is dismissed here and again below.
                                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                                        if (networkInfo != null && networkInfo.isConnected()) {
                                            new LoadOptionsTask().execute();

                                        } else {
                                            spinnerDialog.dismiss();
                                            removeDialog(101);
                                            TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Search@NetworkConnection not available.", false);
                                        }

                                    } else {
                                        typeButton.setText("Select Type");
                                        locationButton.setText("Select Location");
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        projectButton.setText("Select Project");
                                        priceFrom.setText("");
                                        priceTo.setText("");
                                        sizeFrom.setText("");
                                        sizeTo.setText("");
                                        selectedType = "";
                                        selectedRoomNames.clear();
                                        selectedProjectNames.clear();
                                        selectedLocationNames.clear();
                                        locationList.clear();
                                        projectList.clear();
                                        for (int i = 0; i < locationItems.size(); i++) {
                                            locationList.add(locationItems.get(i).getName());
                                        }

                                        for (int i = 0; i < buildingGroups.size(); i++) {
                                            projectList.add(buildingGroups.get(i).getRoomType());
                                        }

                                        if (category.equals("RES")) {
                                            bedroomSelection = "Select Bedrooms";
                                        } else {
                                            bedroomSelection = "Select Unit Type";
                                        }
                                        projectLabel = "Select Project";
                                        locationSelection = "Select Location";
                                        minPrice = "";
                                        maxPrice = "";
                                        minSize = "";
                                        maxSize = "";
                                        projectSelection = "Select Project";
                                        locationIndexes = "";
                                        roomIndexes = "";
                                        projectIndexes = "";
                                        allLocationsSelected = false;
                                        // In category mode, selectedIndex is the clicked row, so
                                        // roomItem is that row's text, compared with the category
                                        // button label.
                                        try {
                                            String categoryValue = categoryButton.getText().toString();
                                            String roomItem = spinnerList.getItemAtPosition(selectedIndex).toString();

                                            if (category.equals("RES")) {
                                                if (!roomButton.getText().equals("Select Bedrooms")) {
                                                    if (roomItem.equals(categoryValue)) {

                                                    } else {
                                                        roomButton.setText("Select Bedrooms");
                                                    }
                                                } else {
                                                    roomButton.setText("Select Bedrooms");
                                                }
                                            } else {
                                                if (!roomButton.getText().equals("Select Unit Type")) {
                                                    if (roomItem.equals(categoryValue)) {

                                                    } else {
                                                        roomButton.setText("Select Unit Type");
                                                    }
                                                } else {
                                                    roomButton.setText("Select Unit Type");
                                                }
                                            }
                                            selectedRoomNames.clear();
                                            selectedProjectNames.clear();
                                            selectedLocationNames.clear();
                                            if (selectedCategory.equals("")) {
                                                selectedCategory = "Residential";
                                            } else {
                                                categoryButton.setText(selectedCategory);
                                            }
                                            initFilters();
                                        } catch (Exception e) {

                                        }
                                        projectFilter = "";
                                        filterText = "";

                                        // Saves the clicked row so the category dialog re-checks
                                        // it next time.
                                        listPrefs = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this, "LISTVIEWDATA", 0);
                                        prefsEditor = listPrefs.edit();
                                        prefsEditor.putInt("CATEGORY", selectedIndex);
                                        prefsEditor.apply();

                                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                                        if (networkInfo != null && networkInfo.isConnected()) {
                                            new LoadOptionsTask().execute();

                                        } else {
                                            spinnerDialog.dismiss();
                                            removeDialog(101);
                                            TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Search@NetworkConnection not available.", false);
                                        }


                                    }
                                } else if (dialogMode.equals("type")) {
                                    // A real type was picked: downstream selections are cleared
                                    // and the rooms are narrowed to units whose ZzcurrUsage equals
                                    // the type. Example: units A (type X, "1 BR"), B (type Y) and
                                    // C (type X, "2 BR") give roomList ["1 BR", "2 BR"] and
                                    // filteredRooms [A, C], so room row 1 maps to C.
                                    if (!selectedType.equals("Select Type")) {
                                        locationButton.setText("Select Location");
                                        if (category.equals("RES")) {
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomButton.setText("Select Unit Type");

                                        }
                                        projectButton.setText("Select Project");
                                        priceFrom.setText("");
                                        priceTo.setText("");
                                        sizeFrom.setText("");
                                        sizeTo.setText("");
                                        selectedRoomNames.clear();
                                        selectedProjectNames.clear();
                                        selectedLocationNames.clear();
                                        filteredRooms.clear();
                                        projectList.clear();
                                        locationList.clear();
                                        for (int i = 0; i < locationItems.size(); i++) {
                                            locationList.add(locationItems.get(i).getName());
                                        }

                                        for (int i = 0; i < buildingGroups.size(); i++) {
                                            projectList.add(buildingGroups.get(i).getRoomType());
                                        }
                                        // This first pass appends to roomList without clearing it;
                                        // the try block below clears roomList and filteredRooms
                                        // and runs the same match again, which keeps both lists
                                        // the same length and in the same order.
                                        for (int i = 0; i < unitItems.size(); i++) {
                                            if (selectedType.equals(unitItems.get(i).getEmail())) {
                                                ReservationData room = new ReservationData();
                                                room.setCity(unitItems.get(i).getCity());
                                                room.setCountry(unitItems.get(i).getCountry());
                                                room.setStreet(unitItems.get(i).getStreet());
                                                room.setEmail(unitItems.get(i).getEmail());
                                                room.setFirstName(unitItems.get(i).getFirstName());
                                                room.setLastName(unitItems.get(i).getLastName());
                                                room.setPhone(unitItems.get(i).getPhone());
                                                room.setZipCode(unitItems.get(i).getZipCode());
                                                filteredRooms.add(room);
                                                roomList.add(unitItems.get(i).getCountry());
                                            }
                                        }
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        projectLabel = "Select Project";
                                        locationSelection = "Select Location";
                                        minPrice = "";
                                        maxPrice = "";
                                        minSize = "";
                                        maxSize = "";
                                        projectSelection = "Select Project";
                                        locationIndexes = "";
                                        roomIndexes = "";
                                        projectIndexes = "";
                                        allLocationsSelected = false;
                                        try {
                                            String categoryValue = typeButton.getText().toString();
                                            String roomItem = spinnerList.getItemAtPosition(selectedIndex).toString();

                                            if (category.equals("RES")) {
                                                if (!roomButton.getText().equals("Select Bedrooms")) {
                                                    if (roomItem.equals(categoryValue)) {

                                                    } else {
                                                        roomButton.setText("Select Bedrooms");
                                                    }
                                                } else {
                                                    roomButton.setText("Select Bedrooms");
                                                }
                                            } else {
                                                if (!roomButton.getText().equals("Select Unit Type")) {
                                                    if (roomItem.equals(categoryValue)) {

                                                    } else {
                                                        roomButton.setText("Select Unit Type");
                                                    }
                                                } else {
                                                    roomButton.setText("Select Unit Type");
                                                }
                                            }
                                            // Rebuilding both lists together is what keeps room
                                            // row k aligned with filteredRooms entry k, which the
                                            // room Done handler relies on.
                                            roomList.clear();
                                            selectedRoomNames.clear();
                                            selectedProjectNames.clear();
                                            selectedLocationNames.clear();
                                            filteredRooms.clear();

                                            for (int i = 0; i < unitItems.size(); i++) {
                                                if (selectedType.equals(unitItems.get(i).getEmail())) {
                                                    ReservationData room = new ReservationData();
                                                    room.setCity(unitItems.get(i).getCity());
                                                    room.setCountry(unitItems.get(i).getCountry());
                                                    room.setStreet(unitItems.get(i).getStreet());
                                                    room.setEmail(unitItems.get(i).getEmail());
                                                    room.setFirstName(unitItems.get(i).getFirstName());
                                                    room.setLastName(unitItems.get(i).getLastName());
                                                    room.setPhone(unitItems.get(i).getPhone());
                                                    room.setZipCode(unitItems.get(i).getZipCode());
                                                    filteredRooms.add(room);
                                                    roomList.add(unitItems.get(i).getCountry());
                                                }
                                            }
                                            // The type button shows the chosen type; an empty
                                            // selectedType, as left by an earlier search, is
                                            // turned back into the placeholder.
                                            if (selectedType.equals("")) {
                                                selectedType = "Select Type";
                                            } else {
                                                typeButton.setText(selectedType);
                                            }

                                            initFilters();
                                        } catch (Exception e) {

                                        }

                                        projectFilter = "";
                                        filterText = "";
                                        listPrefs = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this, "LISTVIEWDATA", 0);
                                        prefsEditor = listPrefs.edit();
                                        // Saves the clicked type row for re-checking when the type
                                        // dialog is next built.
                                        prefsEditor.putInt("TYPECATEGORY", selectedIndex);
                                        prefsEditor.apply();

                                    } else {
                                        typeButton.setText(selectedType);
                                        if (category.equals("RES")) {
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomButton.setText("Select Unit Type");
                                        }
                                        roomList.clear();

                                        if (selectedType.equals("Select Type")) {
                                            roomList.addAll(allRoomNames);
                                        }
                                        typeButton.setText("Select Type");
                                        locationButton.setText("Select Location");
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        selectedRoomNames.clear();
                                        selectedProjectNames.clear();
                                        selectedLocationNames.clear();
                                        filteredRooms.clear();
                                        locationList.clear();
                                        projectList.clear();
                                        for (int i = 0; i < locationItems.size(); i++) {
                                            locationList.add(locationItems.get(i).getName());
                                        }

                                        for (int i = 0; i < buildingGroups.size(); i++) {
                                            projectList.add(buildingGroups.get(i).getRoomType());
                                        }

                                        // This match compares each unit's ZzcurrUsage with "Select
                                        // Type", so filteredRooms only gets units whose value is
                                        // that exact text.
                                        for (int i = 0; i < unitItems.size(); i++) {
                                            if (selectedType.equals(unitItems.get(i).getEmail())) {
                                                ReservationData room = new ReservationData();
                                                room.setCity(unitItems.get(i).getCity());
                                                room.setCountry(unitItems.get(i).getCountry());
                                                room.setStreet(unitItems.get(i).getStreet());
                                                room.setEmail(unitItems.get(i).getEmail());
                                                room.setFirstName(unitItems.get(i).getFirstName());
                                                room.setLastName(unitItems.get(i).getLastName());
                                                room.setPhone(unitItems.get(i).getPhone());
                                                room.setZipCode(unitItems.get(i).getZipCode());
                                                filteredRooms.add(room);
                                                roomList.add(unitItems.get(i).getCountry());
                                            }
                                        }

                                        projectButton.setText("Select Project");
                                        priceFrom.setText("");
                                        priceTo.setText("");
                                        sizeFrom.setText("");
                                        sizeTo.setText("");

                                        selectedType = "Select Type";
                                        if (category.equals("RES")) {
                                            bedroomSelection = "Select Bedrooms";
                                        } else {
                                            bedroomSelection = "Select Unit Type";
                                        }
                                        projectLabel = "Select Project";
                                        locationSelection = "Select Location";
                                        minPrice = "";
                                        maxPrice = "";
                                        minSize = "";
                                        maxSize = "";
                                        projectSelection = "Select Project";
                                        selectedIndex = 0;
                                        locationIndexes = "";
                                        roomIndexes = "";
                                        projectIndexes = "";
                                        allLocationsSelected = false;

                                    }
                                } else if (dialogMode.equals("location")) {
                                    // The saved string looks like ",0,3"; substring(1) drops the
                                    // leading comma before splitting, giving ["0", "3"], which is
                                    // sorted for comparison with the new selection.
                                    String loItems = listPrefs.getString("LOCATIONCATEGORY", "");
                                    if (loItems.length() > 0) {

                                        String[] loTemp = loItems.trim().substring(1, loItems.length()).split(",");

                                        savedLocationIndexes = new ArrayList<>(Arrays.asList((loTemp)));
                                        Collections.sort(savedLocationIndexes);

                                    }

                                    locationNames = "";
                                    locationIndexes = "";
                                    locationIds = "";
                                    projectSummary = "";
                                    areaFilter = "";

                                    int items = spinnerList.getCount();
                                    SparseBooleanArray checkedItems = spinnerList.getCheckedItemPositions();
                                    int result = 0;
                                    // Example: rows 0 and 3 checked out of 5 give result 2,
                                    // locationIndexes ",0,3" and locationNames "'A', 'D', " for
                                    // labels A and D.
                                    for (int i = 0; i < items; i++) {
                                        if (checkedItems.get(i)) {
                                            result++;
                                            locationIndexes = locationIndexes + "," + i;
                                            locationNames = locationNames + "'" + spinnerList.getItemAtPosition(i).toString() + "', ";
                                        }
                                    }
                                    if (!locationNames.equals("")) {
                                        if (!locationIndexes.equals("")) {
                                            if (locationIndexes.length() > 0) {
                                                locationIndexList.clear();
                                                String indexText = locationIndexes.trim().substring(1, locationIndexes.length());
                                                locationIndexList = new ArrayList<>(Arrays.asList((indexText.split(","))));
                                                Collections.sort(locationIndexList);
                                            }
                                            selectedLocationNames.clear();
                                            projectList.clear();
                                            filteredLocations.clear();
                                            selectedProjectNames.clear();
                                            projectIndexes = "";
                                            // Each chosen location's reference is matched against
                                            // every building's pickup. Each match is copied into
                                            // filteredLocations, adds the reference to
                                            // selectedLocationNames, and (unless all locations are
                                            // selected) adds the building's group name to
                                            // projectList in the same order. A location with no
                                            // buildings adds nothing, and Integer.parseInt relies
                                            // on the stored positions being digits.
                                            for (int i = 0; i < locationIndexList.size(); i++) {
                                                int item = Integer.parseInt(locationIndexList.get(i));
                                                String referenceItem = locationItems.get(item).getReference();
                                                for (int j = 0; j < buildingGroups.size(); j++) {

                                                    if (referenceItem.equals(buildingGroups.get(j).getPickup())) {

                                                        ReservationData room = new ReservationData();
                                                        room.setHotelName(buildingGroups.get(j).getHotelName());
                                                        room.setRoomType(buildingGroups.get(j).getRoomType());
                                                        room.setNotes(buildingGroups.get(j).getNotes());
                                                        room.setOrigin(buildingGroups.get(j).getOrigin());
                                                        room.setPickup(buildingGroups.get(j).getPickup());
                                                        room.setTitle(buildingGroups.get(j).getTitle());
                                                        filteredLocations.add(room);
                                                        selectedLocationNames.add(locationItems.get(item).getReference());
                                                        if (!allLocationsSelected) {
                                                            projectList.add(buildingGroups.get(j).getRoomType());
                                                        }

                                                    }

                                                }
                                            }

                                        }

                                        // With every location selected, projectList holds every
                                        // building in buildingGroups order, which the project Done
                                        // handler relies on when it indexes buildingGroups
                                        // directly.
                                        if (allLocationsSelected) {
                                            for (int j = 0; j < buildingGroups.size(); j++) {
                                                projectList.add(buildingGroups.get(j).getRoomType());
                                            }
                                        }


                                        // Label shows the count, e.g. "2 of 5 selected".
                                        locationButton.setText(result + " of " + items + " selected");
                                        locationSelection = locationButton.getText().toString();
                                        // Trimming "'A', 'D', " gives "'A', 'D',", and dropping
                                        // the last character leaves "'A', 'D'"; splitting on ','
                                        // then gives "'A'" and " 'D'".
                                        locationIds = locationNames.trim().substring(0, locationNames.trim().length() - 1);
                                        splitLocationIds = locationIds.split(",");
                                        // The project label is reset only when there was an
                                        // earlier saved selection and the sorted index lists
                                        // differ; the first location choice leaves it as it is.
                                        if (savedLocationIndexes.size() > 0 && locationIndexList.size() > 0) {
                                            if (!savedLocationIndexes.equals(locationIndexList)) {
                                                projectButton.setText("Select Project");
                                            }
                                        }

                                        SharedPreferences.Editor editor = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this, "LISTVIEWDATA", 0).edit();
                                        // Saves the checked rows so the location dialog re-checks
                                        // them when it is next built.
                                        editor.putString("LOCATIONCATEGORY", locationIndexes);
                                        editor.apply();

                                    } else {
                                        locationButton.setText("Select Location");
                                        locationSelection = locationButton.getText().toString();
                                        projectButton.setText("Select Project");
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        priceFrom.setText("");
                                        priceTo.setText("");
                                        sizeFrom.setText("");
                                        sizeTo.setText("");
                                        selectedLocationNames.clear();
                                        selectedProjectNames.clear();
                                        selectedRoomNames.clear();
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        minPrice = "";
                                        maxPrice = "";
                                        minSize = "";
                                        maxSize = "";
                                        projectSelection = "Select Project";
                                        roomIndexes = "";
                                        projectIndexes = "";
                                        filterText = "";
                                        pendingFilter = "";
                                        projectFilter = "";
                                        projectNames = "";
                                        roomNames = "";
                                        selectedLocationNames.clear();
                                        selectedProjectNames.clear();
                                        selectedRoomNames.clear();
                                        projectList.clear();
                                        for (int i = 0; i < buildingGroups.size(); i++) {
                                            projectList.add(buildingGroups.get(i).getRoomType());
                                        }
                                        allLocationsSelected = false;
                                    }

                                } else if (dialogMode.equals("room")) {
                                    roomNames = "";
                                    roomIndexes = "";
                                    filterText = "";

                                    // Builds roomIndexes and roomNames from the checked rows in
                                    // the same ",i" and "'label', " forms as the location mode.
                                    int items = spinnerList.getCount();
                                    SparseBooleanArray checkedItems = spinnerList.getCheckedItemPositions();
                                    int result = 0;
                                    if (items > 0) {
                                        for (int i = 0; i < items; i++) {
                                            if (checkedItems.get(i)) {
                                                result++;
                                                roomIndexes = roomIndexes + "," + i;
                                                roomNames = roomNames + "'" + spinnerList.getItemAtPosition(i).toString() + "', ";
                                            }
                                        }
                                    }

                                    if (!roomIndexes.equals("")) {
                                        if (roomIndexes.length() > 0) {
                                            roomIndexList.clear();
                                            roomIndexList = new ArrayList<>(Arrays.asList((roomIndexes.trim().substring(1).split(","))));
                                            Collections.sort(roomIndexList);
                                        }

                                        selectedRoomNames.clear();

                                        for (int i = 0; i < roomIndexList.size(); i++) {
                                            int item = Integer.parseInt(roomIndexList.get(i));

                                            // A room row maps to a UnitType code in one of two
                                            // ways. With no type chosen it indexes unitItems
                                            // directly; with a type chosen it indexes
                                            // filteredRooms, and the code is added once for each
                                            // filtered unit sharing that UnitType, so picking a
                                            // row whose type is shared by three filtered units
                                            // adds it three times.
                                            if ((typeButton.getText().toString().equals("Select Type") || typeButton.getText().toString().equals(""))) {
                                                selectedRoomNames.add(unitItems.get(item).getStreet());
                                            } else {
                                                String streetItem = filteredRooms.get(item).getStreet();
                                                for (int j = 0; j < filteredRooms.size(); j++) {

                                                    if (streetItem.equals(filteredRooms.get(j).getStreet())) {

                                                        selectedRoomNames.add(filteredRooms.get(item).getStreet());
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    // No room checked clears the limits and room codes; otherwise
                                    // the label shows the count, e.g. "2 of 7 selected".
                                    if (roomNames.equals("")) {
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        bedroomSelection = roomButton.getText().toString();
                                        priceFrom.setText("");
                                        priceTo.setText("");
                                        sizeFrom.setText("");
                                        sizeTo.setText("");
                                        minPrice = "";
                                        maxPrice = "";
                                        minSize = "";
                                        maxSize = "";
                                        selectedRoomNames.clear();
                                        allLocationsSelected = false;

                                    } else {
                                        roomButton.setText(result + " of " + items + " selected");
                                        bedroomSelection = roomButton.getText().toString();

                                    }

                                    SharedPreferences.Editor editor = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this, "LISTVIEWDATA", 0).edit();
                                    // Stored even when empty, so a later dialog build finds "" and
                                    // re-checks nothing.
                                    editor.putString("ROOMCATEGORY", roomIndexes);
                                    editor.apply();

                                } else if (dialogMode.equals("project")) {
                                    projectIndexes = "";
                                    projectNames = "";
                                    projectSummary = "";

                                    // Builds projectIndexes and projectNames from the checked
                                    // rows, as in the location mode.
                                    int items = spinnerList.getCount();
                                    SparseBooleanArray checkedItems = spinnerList.getCheckedItemPositions();
                                    int result = 0;
                                    for (int i = 0; i < items; i++) {
                                        if (checkedItems.get(i)) {
                                            result++;
                                            projectIndexes = projectIndexes + "," + i;
                                            projectNames = projectNames + "'" + spinnerList.getItemAtPosition(i).toString() + "', ";
                                        }
                                    }


                                    if (!projectIndexes.equals("")) {
                                        if (projectIndexes.length() > 0) {
                                            projectIndexList.clear();

                                            projectIndexList = new ArrayList<>(Arrays.asList((projectIndexes.trim().substring(1).split(","))));
                                            Collections.sort(projectIndexList);
                                        }
                                        selectedProjectNames.clear();
                                        // A project row indexes the same list projectList was
                                        // built from: buildingGroups when all locations are
                                        // selected or none are, otherwise filteredLocations. The
                                        // GrpSgenr code is added once for each entry in that list
                                        // with the same code, so codes shared by several buildings
                                        // repeat.
                                        if (allLocationsSelected) {
                                            for (int i = 0; i < projectIndexList.size(); i++) {
                                                int item = Integer.parseInt(projectIndexList.get(i));
                                                String projectItem = buildingGroups.get(item).getNotes();
                                                for (int j = 0; j < buildingGroups.size(); j++) {

                                                    if (projectItem.equals(buildingGroups.get(j).getNotes())) {

                                                        selectedProjectNames.add(buildingGroups.get(item).getNotes());
                                                    }

                                                }

                                            }
                                        } else {
                                            if (selectedLocationNames.size() != 0) {
                                                for (int i = 0; i < projectIndexList.size(); i++) {
                                                    int item = Integer.parseInt(projectIndexList.get(i));
                                                    String projectItem = filteredLocations.get(item).getNotes();
                                                    for (int j = 0; j < filteredLocations.size(); j++) {

                                                        if (projectItem.equals(filteredLocations.get(j).getNotes())) {

                                                            selectedProjectNames.add(filteredLocations.get(item).getNotes());
                                                        }

                                                    }

                                                }
                                            } else {
                                                for (int i = 0; i < projectIndexList.size(); i++) {
                                                    int item = Integer.parseInt(projectIndexList.get(i));
                                                    String projectItem = buildingGroups.get(item).getNotes();
                                                    for (int j = 0; j < buildingGroups.size(); j++) {

                                                        if (projectItem.equals(buildingGroups.get(j).getNotes())) {

                                                            selectedProjectNames.add(buildingGroups.get(item).getNotes());
                                                        }

                                                    }

                                                }
                                            }
                                        }

                                    }

                                    // No project checked: the room choice and the limits are
                                    // cleared as well, since they were chosen under the old
                                    // project set.
                                    if (projectNames.equals("")) {

                                        projectButton.setText("Select Project");
                                        projectLabel = projectButton.getText().toString();
                                        if (category.equals("RES")) {
                                            roomText.setText("Bedrooms");
                                            roomButton.setText("Select Bedrooms");
                                        } else {
                                            roomText.setText("Unit Type");
                                        }
                                        roomButton.setText("Select Unit Type");

                                        priceFrom.setText("");
                                        priceTo.setText("");
                                        sizeFrom.setText("");
                                        sizeTo.setText("");
                                        selectedProjectNames.clear();
                                        if (category.equals("RES")) {
                                            bedroomSelection = "Select Bedrooms";
                                        } else {
                                            bedroomSelection = "Select Unit Type";
                                        }
                                        minPrice = "";
                                        maxPrice = "";
                                        minSize = "";
                                        maxSize = "";
                                        projectSelection = "Select Project";
                                        roomIndexes = "";
                                        filterText = "";
                                        projectFilter = "";
                                        roomNames = "";
                                        selectedProjectNames.clear();
                                        allLocationsSelected = false;

                                    } else {

                                        // Same trim-and-drop-last-character step as locationIds,
                                        // leaving "'P1', 'P2'" for two projects.
                                        projectSummary = projectNames.trim().substring(0, projectNames.trim().length() - 1);
                                        String projectItems = result + " of " + items + " selected";
                                        projectButton.setText(projectItems);
                                        projectLabel = projectButton.getText().toString();

                                    }

                                    SharedPreferences.Editor editor = PreferenceHelper.getPrefs(ResidentialScreenActivityNEW.this, "LISTVIEWDATA", 0).edit();
                                    editor.putString("PROJECTCATEGORY", projectIndexes);
                                    editor.apply();

                                }
                            }
                            // Runs after any mode's handling; removeDialog makes the next
                            // showDialog(101) rebuild the list for whatever dialogMode is set
                            // then.
                            spinnerDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            ClickTracker.exit();
                        }
                    }
                });

                spinnerList = (ListView) spinnerDialog.findViewById(R.id.spinnerListview);
                // Category and type use single-choice rows. The saved row is re-checked only when
                // the button already shows a choice; otherwise row 0 is checked, which is
                // "Residential" or the "Select Type" placeholder.
                if (dialogMode.equals("category")) {
                    ArrayAdapter<String> spinnerArrayAdapter;
                    spinnerArrayAdapter = new ArrayAdapter<>(ResidentialScreenActivityNEW.this, R.layout.simple_list_item_single_choice, categoryList);
                    spinnerList.setAdapter(spinnerArrayAdapter);
                    int savedCategory = listPrefs.getInt("CATEGORY", 0);

                    if (!categoryButton.getText().toString().equals("Residential")) {
                        spinnerList.setItemChecked(savedCategory, true);
                    } else {
                        spinnerList.setItemChecked(0, true);
                    }

                } else if (dialogMode.equals("type")) {
                    ArrayAdapter<String> spinnerArrayAdapter;
                    spinnerArrayAdapter = new ArrayAdapter<>(ResidentialScreenActivityNEW.this, R.layout.simple_list_item_single_choice, typeList);
                    spinnerList.setAdapter(spinnerArrayAdapter);
                    int savedCategory = listPrefs.getInt("TYPECATEGORY", 0);

                    if (!typeButton.getText().toString().equals("Select Type")) {
                        spinnerList.setItemChecked(savedCategory, true);
                    } else {
                        spinnerList.setItemChecked(0, true);
                    }

                } else if (dialogMode.equals("location")) {
                    headerSelectLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> spinnerArrayAdapter;
                    spinnerArrayAdapter = new ArrayAdapter<>(ResidentialScreenActivityNEW.this, R.layout.simple_list_item_multiple_choice, locationList);
                    spinnerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    spinnerList.setAdapter(spinnerArrayAdapter);
                    // Saved positions are re-checked only while the location button shows a
                    // selection, so after a reset the rows start unchecked even if
                    // LOCATIONCATEGORY still holds old positions.
                    String items = listPrefs.getString("LOCATIONCATEGORY", "");
                    if (items.length() > 0) {

                        String[] temp = items.trim().substring(1, items.length()).split(",");
                        if (!locationButton.getText().toString().equals("Select Location")) {
                            for (String auctionItem : temp) {
                                spinnerList.setItemChecked(Integer.parseInt(auctionItem), true);
                            }
                        }
                    }

                } else if (dialogMode.equals("room")) {
                    // Any parse or index failure while restoring the saved rows is caught, leaving
                    // the list shown with fewer or no rows checked.
                    try {
                        headerSelectLayout.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> spinnerArrayAdapter;
                        spinnerArrayAdapter = new ArrayAdapter<>(ResidentialScreenActivityNEW.this, R.layout.simple_list_item_multiple_choice, roomList);
                        spinnerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        spinnerList.setAdapter(spinnerArrayAdapter);
                        spinnerArrayAdapter.notifyDataSetChanged();

                        String items = listPrefs.getString("ROOMCATEGORY", "");
                        if (!items.equals("")) {

                            String[] temp = items.trim().substring(1, items.length()).split(",");
                            String[] roomTypeList = roomIndexes.trim().substring(1).split(",");

                            // The placeholder to compare depends on category, because RES screens
                            // use "Select Bedrooms" and others "Select Unit Type".
                            if (category.equals("RES")) {
                                if (!roomButton.getText().toString().equals("Select Bedrooms")) {
                                    for (String auctionItem : temp) {
                                        spinnerList.setItemChecked(Integer.parseInt(auctionItem), true);
                                    }
                                }
                            } else {
                                if (!roomButton.getText().toString().equals("Select Unit Type")) {
                                    for (String auctionItem : temp) {
                                        spinnerList.setItemChecked(Integer.parseInt(auctionItem), true);
                                    }
                                }
                            }
                        }


                    } catch (Exception e) {

                    }

                } else if (dialogMode.equals("project")) {
                    try {
                        headerSelectLayout.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> spinnerArrayAdapter;
                        spinnerArrayAdapter = new ArrayAdapter<>(ResidentialScreenActivityNEW.this, R.layout.simple_list_item_multiple_choice, projectList);
                        spinnerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        spinnerList.setAdapter(spinnerArrayAdapter);
                        spinnerArrayAdapter.notifyDataSetChanged();
                        String items = listPrefs.getString("PROJECTCATEGORY", "");
                        if (!items.equals("")) {

                            String[] temp = items.trim().substring(1, items.length()).split(",");
                            if (!projectButton.getText().toString().equals("Select Project")) {
                                for (String auctionItem : temp) {
                                    spinnerList.setItemChecked(Integer.parseInt(auctionItem), true);
                                }
                            }
                        }

                    } catch (Exception e) {

                    }

                }

                // Only the type and category modes act on a click; the multi-choice modes rely on
                // the ListView's own checked state, which Done reads. Offline, the category click
                // keeps the button's current category, so the category cannot change without a
                // connection.
                spinnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        ClickTracker.enterItem(view, position);
                        try {
                            if (dialogMode.equals("type")) {
                                selectedIndex = position;
                                selectedType = spinnerList.getItemAtPosition(position).toString().trim();
                            } else if (dialogMode.equals("category")) {
                                selectedIndex = position;
                                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                                if (networkInfo != null && networkInfo.isConnected()) {
                                    selectedCategory = spinnerList.getItemAtPosition(position).toString().trim();
                                    if (selectedCategory.equals("Residential")) {
                                        categoryCode = "RES";
                                        category = "RES";
                                        loginInfo = "no@RES";
                                    } else {
                                        categoryCode = "COM";
                                        category = "COM";
                                        loginInfo = "no@COM";
                                    }
                                } else {
                                    selectedCategory = categoryButton.getText().toString().trim();
                                    if (selectedCategory.equals("Residential")) {
                                        categoryCode = "RES";
                                        category = "RES";
                                        loginInfo = "no@RES";
                                    } else {
                                        categoryCode = "COM";
                                        category = "COM";
                                        loginInfo = "no@COM";
                                    }
                                }
                            }
                        } finally {
                            ClickTracker.exitItem();
                        }
                    }
                });

                // Back or an outside touch also removes the dialog so it is rebuilt next time.
                // Checked rows in the multi-choice modes are dropped, but a type or category click
                // has already changed selectedType or selectedCategory and category before the
                // cancel.
                spinnerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                        spinnerDialog.dismiss();
                        removeDialog(101);
                    }
                });
                return spinnerDialog;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated shows an empty options menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no progress window remains attached to a finished
        // activity; the session timer is stopped afterwards.
        dismissLoadingDialog();
        super.onDestroy();
        SessionManager.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        ClickTracker.enterMenu(item);
        try {
            int id = item.getItemId();

            // The toolbar's up arrow behaves like the back button.
            if (id == android.R.id.home) {
                onBackPressed();
            }

            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.exitMenu();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the session timeout each time the screen comes to the front.
        SessionManager.resetTimeout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics tracking starts and stops with the activity's visible lifetime, paired with
        // onStop.
        AnalyticsTracker.start(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.stop(this);

    }

    @Override
    public void onUserInteraction() {
        // Only logged-in sessions ("yes" in loginInfo) are timed. An expired session shows the
        // login dialog, and every user interaction restarts the timeout.
        if (loginInfo.contains("yes")) {
            if (SessionManager.sessionExpired) {

                TouchIdDialogs.showLoginDialog(this, "Property Search@Your session has been expired", false);
            }
            SessionManager.resetTimeout();
        }
    }


    /**
     * Loads the option data for the current category. onPreExecute shows a blocking progress
     * dialog, doInBackground calls the service and fills the six model lists off the UI thread,
     * and onPostExecute runs populateLists only when the reply parsed and carried no Table1
     * message or error.
     */
    public class LoadOptionsTask extends AsyncTask<Void, Void, Object> {
        /**
         * Hold the last Table1 Message and Error ErrorMsg found in the reply; a non-empty value in
         * either is treated as a failure.
         */
        String message = "";
        String errorMessage = "";


        NodeList buildingNodes;
        NodeList locationNodes;
        NodeList roTypeNodes;
        NodeList statusNodes;
        NodeList unitNodes;
        NodeList unitTypeNodes;


        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                optionsProgressDialog = new ProgressDialog(ResidentialScreenActivityNEW.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                optionsProgressDialog = new ProgressDialog(ResidentialScreenActivityNEW.this);

            }

            optionsProgressDialog.setMessage(getString(R.string.plzWait) + "");

            optionsProgressDialog.setCancelable(false);
            optionsProgressDialog.show();
            // Cleared so the result check in onPostExecute sees only this run's reply.
            optionsResponse = "";
        }


        @Override
        protected Object doInBackground(Void... voids) {

            try {

                String propertyType;
                // Maps category to the service's propertyType: "RES" to "Res", "COM" to "Com",
                // anything else to "".
                if (category.equals("RES")) {
                    propertyType = "Res";
                } else if (category.equals("COM")) {
                    propertyType = "Com";
                } else {
                    propertyType = "";
                }

                // The header carries the stored credentials, escaped so characters like '&' or '<'
                // cannot break the XML; a missing key sends an empty element.
                String SoapHeader = "<Username>" + escapeXml(loginPrefs.getString("USERNAME", "")) + "</Username>" +
                        "<Password>" + escapeXml(loginPrefs.getString("PASSWORD", "")) + "</Password>" +
                        "<PartnerID>" + escapeXml(loginPrefs.getString("TENANTNUMBER", "")) + "</PartnerID>";
                String SoapBody = "<GetMS_PropertySearchParameter xmlns=\"http://tempuri.org/\">" +
                        "<propertyType>" + propertyType + "</propertyType>" +
                        "</GetMS_PropertySearchParameter>";

                optionsResponse = WebServiceUtils.invokeSoapService(SoapHeader, SoapBody, ResidentialScreenActivityNEW.this);

                XmlParser parser = new XmlParser();
                // Any exception from the call or the parsing lands in the catch below, which sets
                // optionsResponse to "" so onPostExecute reports a connection failure.
                Document doc = parser.parseXml(optionsResponse.toString());
                ReservationData item;
                Element element;
                Element element2;
                // Cleared right before refilling so a reload replaces the old data rather than
                // adding to it.
                buildingGroups.clear();
                locationItems.clear();
                roTypeItems.clear();
                statusItems.clear();
                unitItems.clear();
                unitTypeItems.clear();

                buildingNodes = doc.getElementsByTagName("Building");

                for (int i = 0; i < buildingNodes.getLength(); i++) {
                    item = new ReservationData();
                    element = (Element) buildingNodes.item(i);
                    // Building mapping: hotelName holds GrpNameArb, roomType holds GrpNameEng (the
                    // project label), notes holds GrpSgenr (the code sent for projects), origin
                    // holds Sgenr, pickup holds Swenr (the location link) and title holds Xgetxt.
                    item.setHotelName(parser.getChildText(element, "GrpNameArb"));
                    item.setRoomType(parser.getChildText(element, "GrpNameEng"));
                    item.setNotes(parser.getChildText(element, "GrpSgenr"));
                    item.setOrigin(parser.getChildText(element, "Sgenr"));
                    item.setPickup(parser.getChildText(element, "Swenr"));
                    item.setTitle(parser.getChildText(element, "Xgetxt"));
                    buildingGroups.add(item);
                }

                locationNodes = doc.getElementsByTagName("Location");

                for (int i = 0; i < locationNodes.getLength(); i++) {
                    item = new ReservationData();
                    element = (Element) locationNodes.item(i);
                    // Location mapping: name holds Xwetext (the row label) and reference holds
                    // Swenr (the code sent and matched against building pickups).
                    item.setName(parser.getChildText(element, "Xwetext"));
                    item.setReference(parser.getChildText(element, "Swenr"));

                    locationItems.add(item);
                }

                roTypeNodes = doc.getElementsByTagName("ROType");

                for (int i = 0; i < roTypeNodes.getLength(); i++) {
                    item = new ReservationData();
                    element = (Element) roTypeNodes.item(i);
                    // Each ROType record's Description, DescriptionAr and Zzrotype values are
                    // stored through these setters.
                    item.onRetry(parser.getChildText(element, "Description"));
                    item.onSync(parser.getChildText(element, "DescriptionAr"));
                    item.onResume(parser.getChildText(element, "Zzrotype"));


                    roTypeItems.add(item);
                }

                statusNodes = doc.getElementsByTagName("Status");

                for (int i = 0; i < statusNodes.getLength(); i++) {
                    item = new ReservationData();
                    element = (Element) statusNodes.item(i);
                    item.onStart(parser.getChildText(element, "Bukrs"));
                    item.onFinish(parser.getChildText(element, "EsrvStat"));
                    item.onCancel(parser.getChildText(element, "EsrvStatAr"));
                    item.onBack(parser.getChildText(element, "Estat"));


                    statusItems.add(item);
                }
                unitNodes = doc.getElementsByTagName("Unit");

                for (int i = 0; i < unitNodes.getLength(); i++) {
                    item = new ReservationData();
                    element = (Element) unitNodes.item(i);
                    // Unit mapping: country holds UnitDescription (the room row label), street
                    // holds UnitType (the code sent), email holds ZzcurrUsage (matched against the
                    // chosen type), and phone holds ZznoRooms.
                    item.setCity(parser.getChildText(element, "UnitDescAr"));
                    item.setCountry(parser.getChildText(element, "UnitDescription"));
                    item.setStreet(parser.getChildText(element, "UnitType"));
                    item.setEmail(parser.getChildText(element, "ZzcurrUsage"));
                    item.setFirstName(parser.getChildText(element, "ZzcurrUsageAr"));
                    item.setLastName(parser.getChildText(element, "ZzcurrUsageEn"));
                    item.setPhone(parser.getChildText(element, "ZznoRooms"));
                    item.setZipCode(parser.getChildText(element, "Zzrotype"));

                    unitItems.add(item);
                }

                unitTypeNodes = doc.getElementsByTagName("UnitType_curr");

                for (int i = 0; i < unitTypeNodes.getLength(); i++) {
                    item = new ReservationData();
                    element = (Element) unitTypeNodes.item(i);
                    // Unit-type mapping: checkIn holds ZzcurrUsage and checkOut holds Zztype,
                    // which populateLists copies into categoryCode.
                    item.setCheckIn(parser.getChildText(element, "ZzcurrUsage"));
                    item.setCheckOut(parser.getChildText(element, "Zztype"));

                    unitTypeItems.add(item);
                }
                NodeList errorNodes;
                Element errorElement;

                NodeList nodeList = doc.getElementsByTagName("Table1");
                // Only the last Table1 and the last Error element are kept, since each pass
                // overwrites the field.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    element2 = (Element) nodeList.item(i);
                    message = parser.getChildText(element2,
                            "Message");

                }
                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        errorElement = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(errorElement,
                                "ErrorMsg");

                    }
                }


            } catch (Exception mException) {
                optionsResponse = "";
            }
            return optionsResponse;
        }


        @Override
        protected void onPostExecute(Object result) {


            if (optionsProgressDialog != null) {
                optionsProgressDialog.dismiss();
            }
            // Checks the optionsResponse field rather than the result parameter; both hold the
            // same value because doInBackground returns the field.
            if (optionsResponse.toString().length() != 0) {
                // Any service message or error is shown as a server failure in a dialog that
                // finishes the screen when dismissed.
                if (!(message.equals("")) || !(errorMessage.equals(""))) {
                    TouchIdDialogs.showFinishDialogDefaultStyle(ResidentialScreenActivityNEW.this, "Harbor Estates" + "@" + "Unable to connect the server.Please try again after some time.", false);
                } else {

                    populateLists();

                }

            } else {
                TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@Server connection failed, please try again.", false);
            }

        }
    }


    /**
     * Runs the search. doInBackground turns the selected codes and limits into a filter request
     * and parses each BldgList element into a ListingDetails. onPostExecute opens the results
     * screen on success, or shows a failure dialog.
     */
    public class PropertySearchTask extends AsyncTask<Void, Void, Object> {
        String message = "";
        String errorMessage = "";


        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                searchProgressDialog = new ProgressDialog(ResidentialScreenActivityNEW.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                searchProgressDialog = new ProgressDialog(ResidentialScreenActivityNEW.this);

            }

            searchProgressDialog.setMessage(getString(R.string.plzWait) + "");

            searchProgressDialog.setCancelable(false);
            searchProgressDialog.show();
            searchResponse = "";
        }


        @Override
        protected Object doInBackground(Void... voids) {

            try {

                // Changes the static field itself, so after a search with no type selectedType is
                // "" rather than the placeholder.
                if (selectedType.equalsIgnoreCase("Select Type")) {
                    selectedType = "";
                }
                String roomTypes = "";
                // Each element is put before the ones built so far, so the list order is reversed
                // in the body: names [a, b] give the element for b first, then a. Duplicate names
                // produce duplicate elements.
                for (int i = 0; i < selectedRoomNames.size(); i++) {
                    roomTypes = "<clsUnitType><UnitType>" + escapeXml(selectedRoomNames.get(i)) + "</UnitType></clsUnitType>" + roomTypes;
                }
                String projectTypes = "";
                for (int i = 0; i < selectedProjectNames.size(); i++) {
                    projectTypes = "<clsGrpSgenr><GrpSgenr>" + escapeXml(selectedProjectNames.get(i)) + "</GrpSgenr></clsGrpSgenr>" + projectTypes;
                }
                String locationTypes = "";
                for (int i = 0; i < selectedLocationNames.size(); i++) {
                    locationTypes = "<clsSwenr><Swenr>" + escapeXml(selectedLocationNames.get(i)) + "</Swenr></clsSwenr>" + locationTypes;
                }
                // The search request carries empty credential elements, unlike the options
                // request.
                String SoapHeader = "<Username></Username>" + "<Password></Password>"
                        + "<PartnerID></PartnerID>" + "";
                // The price and size limits are added without escaping; they come from parseNumber
                // and hold either number text or "".
                String SoapBody = "<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\">" +
                        "<sPrType>" + escapeXml(categoryCode) + "</sPrType>" +
                        "<ZzcurrUsage>" + escapeXml(selectedType) + "</ZzcurrUsage>" +
                        "<oZzunitType>" + roomTypes + "</oZzunitType>" +
                        "<oGrpSgenr>" + projectTypes + "</oGrpSgenr>" +
                        "<oSwenr>" + locationTypes + "</oSwenr>" +
                        "<MinUnitprice>" + minPrice + "</MinUnitprice>" +
                        "<MaxUnitprice>" + maxPrice + "</MaxUnitprice>" +
                        "<MinAreavalue>" + minSize + "</MinAreavalue>" +
                        "<MaxAreavalue>" + maxSize + "</MaxAreavalue>" +
                        "</GetMS_PrSearchAreaBldgListFilter>";

                searchResponse = WebServiceUtils.invokeSoapService(SoapHeader, SoapBody, ResidentialScreenActivityNEW.this);


                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(searchResponse.toString());
                ListingDetails listing;
                Element element;
                Element element2;
                listings.clear();


                // Each BldgList element becomes one listing; the listings list was cleared just
                // before, so only this reply's results are sent on.
                NodeList nl = doc.getElementsByTagName("BldgList");
                for (int i = 0; i < nl.getLength(); i++) {
                    listing = new ListingDetails();
                    element = (Element) nl.item(i);
                    listing.setId(parser.getChildText(element, "Id"));
                    listing.setIntreno(parser.getChildText(element, "Intreno"));
                    listing.setBukrs(parser.getChildText(element, "Bukrs"));
                    listing.setXwetext(parser.getChildText(element, "Xwetext"));
                    listing.setUnitNo(parser.getChildText(element, "ZzflUnitNo"));
                    listing.setUnitType(parser.getChildText(element, "ZzunitType"));
                    listing.setUnitDesc(parser.getChildText(element, "UnitDesc"));
                    // A missing Measvalue is stored as "0", and a missing ZzRank below likewise,
                    // so code reading these fields always gets a number text.
                    if (parser.getChildText(element, "Measvalue").equals("")) {
                        listing.setMeasValue("0");
                    } else {
                        listing.setMeasValue(parser.getChildText(element, "Measvalue"));
                    }
                    listing.setUnitPrice(parser.getChildText(element, "Unitprice"));
                    listing.setEsrvStat(parser.getChildText(element, "EsrvStat"));
                    listing.setSgenr(parser.getChildText(element, "Sgenr"));
                    listing.setMinMeasValue(parser.getChildText(element, "MinMeasvalue"));
                    listing.setMaxMeasValue(parser.getChildText(element, "MaxMeasvalue"));
                    listing.setMinUnitPrice(parser.getChildText(element, "MinUnitprice"));
                    listing.setMaxUnitPrice(parser.getChildText(element, "MaxUnitprice"));
                    listing.setGrpSgenr(parser.getChildText(element, "GrpSgenr"));
                    listing.setGrpNamEn(parser.getChildText(element, "GrpNamEn"));
                    listing.setGrpGisInfo(parser.getChildText(element, "GrpGisInfo"));
                    listing.setZzcurrUsageEn(parser.getChildText(element, "ZzcurrUsageEn"));
                    listing.setZzcurrUsage(parser.getChildText(element, "ZzcurrUsage"));
                    listing.setInvalid(parser.getChildText(element, "Invalid"));
                    listing.setUrl(parser.getChildText(element, "Url"));
                    listing.setOfferEn(parser.getChildText(element, "OfferEn"));
                    listing.setMinMeasValueLabel(parser.getChildText(element, "MinMeasvalue"));
                    listing.setMaxMeasValueLabel(parser.getChildText(element, "MaxMeasvalue"));
                    listing.setMinUnitPriceLabel(parser.getChildText(element, "MinUnitprice"));
                    listing.setMaxUnitPriceLabel(parser.getChildText(element, "MaxUnitprice"));
                    listing.setMinOldPrice(parser.getChildText(element, "MinOldPrice"));
                    listing.setMaxOldPrice(parser.getChildText(element, "MaxOldPrice"));
                    listing.setDealPriceDisplay(parser.getChildText(element, "DealPriceDisplay"));
                    listing.setDealPriceDisplay(parser.getChildText(element, "DealPriceDisplay"));
                    // CreatedDate is turned into day-month-year text; a value that does not match
                    // the expected pattern becomes "".
                    String date = formatDate(parser.getChildText(element, "CreatedDate"));
                    listing.setCreatedDate(date);

                    if (parser.getChildText(element, "ZzRank").equals("")) {
                        listing.setRank("0");
                    } else {
                        listing.setRank(parser.getChildText(element, "ZzRank"));
                    }


                    listings.add(listing);
                }


                NodeList nodeList = doc.getElementsByTagName("Table1");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    element2 = (Element) nodeList.item(i);
                    message = parser.getChildText(element2,
                            "Message");

                }
                NodeList errorNodes = doc.getElementsByTagName("Error");
                Element errorElement;
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        errorElement = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(errorElement,
                                "ErrorMsg");

                    }
                }
            } catch (Exception e) {
                searchResponse = "";
            }
            return searchResponse;
        }


        @Override
        protected void onPostExecute(Object result) {

            if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
                searchProgressDialog.dismiss();
            }

            // A reply that failed to arrive or parse leaves "" here and shows the
            // connection-failure dialog instead of navigating.
            if (searchResponse.toString().length() != 0) {
                if (!(message.equals("")) || !(errorMessage.equals(""))) {
                    TouchIdDialogs.showFinishDialogDefaultStyle(ResidentialScreenActivityNEW.this, "Harbor Estates" + "@" + "Unable to connect the server.Please try again after some time.", false);
                } else {
                    // The results screen gets the login state, categoryCode as "key", the listings
                    // as "data", the category and the screen name; the second "data" put stores
                    // the same list again.
                    Intent intent = new Intent(ResidentialScreenActivityNEW.this, com.braleria.booking.unregistered.PropertySearchListScreenActivity.class);
                    intent.putExtra("login", loginInfo);
                    intent.putExtra("key", categoryCode);
                    intent.putExtra("data", listings);
                    intent.putExtra("location", "");
                    intent.putExtra("category", category);
                    intent.putExtra("data", listings);
                    intent.putExtra("SCREEN", selectedCategory);
                    startActivity(intent);

                }

            } else {
                TouchIdDialogs.showDismissDialog(ResidentialScreenActivityNEW.this, "Property Search@Server connection failed, please try again.", false);
            }

        }
    }

    /**
     * Rebuilds every picker list from the model lists after a successful options load, clearing
     * each first so a reload does not duplicate rows. The row orders it creates are what the
     * dialog Done handlers rely on: locationList matches locationItems, projectList matches
     * buildingGroups, and roomList matches unitItems.
     */
    private void populateLists() {
        typeList.clear();
        locationList.clear();
        projectList.clear();
        roomList.clear();

        cachedLocations.clear();
        projectNameCache.clear();
        typeNameCache.clear();
        allRoomNames.clear();

        // Placed first so type row 0 always means no type, the value the type Done handler treats
        // as the placeholder.
        typeList.add("Select Type");


        extraObjects.clear();
        savedObjects.clear();
        cachedObjects.clear();
        pendingObjects.clear();


        for (int i = 0; i < unitTypeItems.size(); i++) {


            typeList.add(unitTypeItems.get(i).getTypeName());
            // categoryCode ends up holding the Zztype value of the last unit-type record; with no
            // records, it keeps its earlier value.
            categoryCode = unitTypeItems.get(i).getCheckOut();
        }

        for (int i = 0; i < locationItems.size(); i++) {
            locationList.add(locationItems.get(i).getName());
        }

        for (int i = 0; i < buildingGroups.size(); i++) {
            projectList.add(buildingGroups.get(i).getRoomType());
        }

        for (int i = 0; i < unitItems.size(); i++) {

            allRoomNames.add(unitItems.get(i).getCountry());
        }
        // roomList starts as a copy of every unit description, so with no type chosen, room row k
        // indexes unitItems entry k.
        roomList.addAll(allRoomNames);
    }
}
