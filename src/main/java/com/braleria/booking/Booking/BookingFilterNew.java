/*
 * Lets the user build a unit search from a type, locations, projects or buildings, bedrooms or
 * unit types, price and size ranges and a special-offer flag, then hands the search to
 * BookingSearchList. On start, FilterDataTask fetches the search parameters from a SOAP service
 * and parses them into item lists, and reloadFilterLists turns those into the name lists shown in
 * the pick-list dialogs. Each row opens managed dialog 101, whose content depends on dialogType;
 * its Done button maps checked positions back to ids and keeps them as comma-prefixed index
 * strings in the LISTVIEWDATA preferences. Apply runs FilterSearchTask to build the XML request
 * string that launchSearchList passes on, and returning from that screen clears the selections.
 */
package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.docs.db.DocumentDatabaseHelper;
import app.model.ListingDetails;
import app.model.ReservationData;
import app.http.state.ClickTracker;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import app.ui.font.FontLoader;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One listener serves the villa and apartment tiles, the location, project, bedroom and type rows,
 * the special-offer box and the Reset and Apply buttons; onClick tells them apart by comparing the
 * view reference.
 */
public class BookingFilterNew extends TimeoutActivity implements View.OnClickListener {


    /**
     * Points at the TIME store from onCreate until the type branch of Done points it at
     * LISTVIEWDATA. The dialog reads TYPECATEGORY and LOCATIONCATEGORY through this field, so
     * which store it reads depends on whether a type has been confirmed.
     */
    PreferenceHelper prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Static, so the chosen usage type outlives this activity instance, including the recreate()
     * done by Reset; onCreate and onActivityResult set it back to an empty string. It is compared
     * with each unit's ZzcurrUsage value, and "Select Type" is treated as no type.
     */
    static String selectedType = "Select Type";
    static String bedroomSelectionLabel;
    static String locationSelectionLabel;
    /**
     * Static copies of the range values that the dialog handlers blank whenever a type, location,
     * project or bedroom choice is reset.
     */
    static String savedMinPrice = "";
    static String savedMaxPrice = "";
    static String savedMinArea = "";
    static String savedMaxArea = "";
    static String projectSelectionLabel;

    /**
     * Each string holds the checked list positions with a leading comma, for example ",0,3" for
     * rows 0 and 3; readers drop the first character before splitting on commas.
     */
    String projectIndexes; String roomIndexes; String locationIndexes;
    /**
     * The six item lists are filled in the background by FilterDataTask.doInBackground and are
     * created in onCreate before that task starts. Each holds ReservationData objects whose
     * setters are reused for unrelated service fields; the mapping is set in the parse loops.
     */
    ArrayList<ReservationData> buildingItems;
    ArrayList<ReservationData> locationItems;
    ArrayList<ReservationData> roTypeItems;
    ArrayList<ReservationData> statusItems;
    ArrayList<ReservationData> unitItems;
    ArrayList<ReservationData> unitTypeItems;
    /**
     * Created in onCreate and cleared by reloadFilterLists, so they must exist before the first
     * load finishes.
     */
    ArrayList<Object> pendingProjects;
    ArrayList<Object> pendingRooms;
    ArrayList<Object> pendingLocations;
    ArrayList<Object> pendingTypes;
    /**
     * Raw result of the parameter request; an empty string marks a failed request or parse, which
     * onPostExecute reports instead of loading lists.
     */
    Object responseData;
    /**
     * Usage type values taken from the UnitType_curr items, used as the rows of the type dialog.
     */
    List<String> typeNames = new ArrayList<>();
    /**
     * Copies of the units whose usage type equals selectedType, in unitItems order, so when a type
     * is chosen position i in roomNames and position i here describe the same unit.
     */
    ArrayList<ReservationData> filteredUnits;
    List<String> projectNames = new ArrayList<>();
    /**
     * Location names in locationItems order, so a row position in the location dialog is also an
     * index into locationItems until the list is filtered by search text.
     */
    List<String> locationNames = new ArrayList<>();
    /**
     * Unit descriptions shown in the bedroom dialog; holds either every unit or only the units of
     * the chosen type.
     */
    List<String> roomNames = new ArrayList<>();
    List<String> typeOptions = new ArrayList<>();
    String[] selectedLocationNames;
    List<String> buildingOptions = new ArrayList<>();
    List<String> unitTypeOptions = new ArrayList<>();
    List<String> sizeOptions = new ArrayList<>();
    /**
     * Description of every unit in unitItems order, kept so the bedroom list can fall back to all
     * units when no type is chosen.
     */
    List<String> allRoomNames = new ArrayList<>();
    /**
     * Checked location positions as strings, parsed from locationIndexes when Done is pressed.
     */
    List<String> selectedLocationIds = new ArrayList<>();
    List<String> selectedRoomIds = new ArrayList<>();
    List<String> selectedProjectIndexes = new ArrayList<>();
    List<String> selectedProjectNames = new ArrayList<>();
    List<String> sortedPropertyTypes = new ArrayList<>();
    List<String> propertyTypes = new ArrayList<>();
    /**
     * Building group ids (GrpSgenr) sent as the oGrpSgenr part of the search request.
     */
    List<String> selectedBuildings = new ArrayList<>();
    List<String> selectedUnitTypes = new ArrayList<>();
    /**
     * Location ids (Swenr) of the checked locations, sorted and stripped of duplicates, and sent
     * as the oSwenr part of the search request.
     */
    List<String> selectedAreas = new ArrayList<>();


    /**
     * Set to "RES" in onCreate and not assigned anywhere else in this class, so every check on it
     * below takes the "RES" branch and the bedroom placeholder is "Select Bedrooms".
     */
    String propertyType = "";
    /**
     * Range values as text; an empty string is sent as an empty element in the request, and they
     * only take numbers once a seekbar listener fires.
     */
    String minPrice = "";
    String maxPrice = "";
    String minArea = "";
    String maxArea = "";
    String selectedRoomText;
    String selectedProjectText;
    String selectedBuildingText;
    String selectedTypeText;
    String selectedAreaText;
    NumberFormat numberFormat;
    /**
     * Toggled by the special-offer box; concatenated into the request as "true" or "false".
     */
    boolean specialOffer = false;
    Dialog filterDialog;
    /**
     * Chooses what dialog 101 shows and what its Done button does: "type", "location", "room" or
     * "project". It must be set before showDialog(101) because the dialog is built from it.
     */
    String dialogType = "";
    /**
     * Stays null until onCreateDialog first builds a dialog, and afterwards keeps pointing at the
     * list of the last dialog built.
     */
    ListView filterList;
    LinearLayout typeLayout,locationLayout,projectLayout,bedroomLayout;
    LinearLayout villaLayout,apartmentLayout;
    TextView typeText,locationText,projectText,bedroomText;
    TextView priceMinText,priceMaxText;
    TextView sizeMinText,sizeMaxText;
    TextView villaText,apartmentText;
    IOSDialog loadingDialog,searchLoadingDialog;
    DocumentDatabaseHelper dbHelper ;
    public Toolbar toolbar;
    /**
     * Summary texts such as "2 of 6 selected" or the row placeholder; the dialogs compare them
     * with a placeholder to decide whether saved checks should be restored.
     */
    String locationSummary ="";
    String projectSummary ="";
    String bedroomSummary ="";
    String projectLabel;
    String roomSummary;
    ArrayList<ListingDetails> searchResults;
    /**
     * Building rows that belong to the checked locations, in the order they were added; when not
     * every location was selected this is the list the project dialog's positions index.
     */
    ArrayList<ReservationData> locationBuildings;
    /**
     * XML request built by FilterSearchTask and passed to BookingSearchList as the siDetails
     * extra.
     */
    String searchRequest = "";
    List<String> savedLocations;
    /**
     * Set by Select All in the location dialog and cleared by Deselect All and by the reset paths;
     * while true the project list is the full building list and project positions index
     * buildingItems.
     */
    boolean allLocationsChecked = false;
    /**
     * Position tapped in the type dialog, stored under TYPECATEGORY so the dialog can re-check it
     * later.
     */
    int selectedIndex;

    CrystalRangeSeekbar priceSeekbar,sizeSeekbar;
    ImageView specialOfferCheck;
    /**
     * Checked names joined as "'A', 'B', " with quotes and a trailing comma and space; the labels
     * strip the quotes.
     */
    String bedroomNames ="";
    String locationNamesText ="";
    String projectNamesText ="";
    String selectedLocationText ="";

    TextView toAedLabel,fromAedLabel,sqftLabel,toSqftLabel;
    TextView priceLabel,locationLabel,buildingLabel,bedroomLabel,rentLabel,sizeLabel;
    TextView resetButton,applyButton;
    /**
     * Resets the four range labels to their start values and installs listeners that copy every
     * seekbar change into the labels and into minPrice, maxPrice, minArea and maxArea. It needs
     * the label and seekbar fields found first, which onCreate does before calling it.
     */
    private void setupRangeSeekbars() {

        priceMinText.setText(String.valueOf(5000));
        priceMaxText.setText(String.valueOf(500000));

        priceSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener(){
            @SuppressLint("SetTextI18n")
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The text test matches only when the Number prints exactly "2000", as an Integer
                // or Long would; that minimum is shown and stored as 5000 instead.
                if(String.valueOf(minValue).equals("2000")){
                    minValue = 5000;
                }
                priceMinText.setText(String.valueOf(minValue));
                priceMaxText.setText(String.valueOf(maxValue));
                // Values are kept as the Number's text, so a Long 7500 becomes "7500" in the
                // request.
                minPrice = String.valueOf(minValue);
                maxPrice = String.valueOf(maxValue);
            }
        });

        // Initialize Size Seekbars
        sizeMinText.setText(String.valueOf(100));
        sizeMaxText.setText(String.valueOf(10000));
        // Same as the price listener but with no replacement of any value.
        sizeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener(){
            @SuppressLint("SetTextI18n")
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                sizeMinText.setText(String.valueOf(minValue));
                sizeMaxText.setText(String.valueOf(maxValue));
                minArea = String.valueOf(minValue);
                maxArea = String.valueOf(maxValue);
            }
        });
    }

    /**
     * Removes repeated elements in place, keeping the first occurrence and original order, and
     * returns the same list object. Example: [b, a, b] becomes [b, a]; an empty list stays empty,
     * and a null list throws because addAll is given null.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list)
    {
        // Create a new LinkedHashSet
        Set<T> set = new LinkedHashSet<>();

        // Add the elements to set
        set.addAll(list);

        // Clear the list
        list.clear();

        // add the elements of set
        // with no duplicates to the list
        list.addAll(set);

        // return the list
        return list;
    }

    /**
     * Rebuilds the dialog name lists from the item lists that FilterDataTask just filled; called
     * from its onPostExecute on the main thread. Each name list is cleared first, so calling it
     * again replaces rather than appends.
     */
    private void reloadFilterLists() {
        typeNames.clear();
        locationNames.clear();
        projectNames.clear();
        roomNames.clear();
        buildingOptions.clear();
        sizeOptions.clear();
        unitTypeOptions.clear();
        allRoomNames.clear();

        pendingRooms.clear();
        pendingTypes.clear();
        pendingLocations.clear();
        pendingProjects.clear();

        // Type rows come from the ZzcurrUsage value of each UnitType_curr item.
        for (int i = 0; i < unitTypeItems.size(); i++) {
            typeNames.add(unitTypeItems.get(i).getCheckIn());
            String title = unitTypeItems.get(i).getCheckOut();
        }


        for(int i=0; i<locationItems.size(); i++)
        {
            locationNames.add(locationItems.get(i).getName());
        }

        // Project rows are the English group names (GrpNameEng) in buildingItems order, so
        // positions match buildingItems while the full list is shown.
        for(int i = 0; i< buildingItems.size(); i++)
        {
            projectNames.add(buildingItems.get(i).getRoomType());
        }

        // Bedroom rows are the UnitDescription values of all units; roomNames starts as a copy of
        // these.
        for(int i = 0; i< unitItems.size(); i++) {
            allRoomNames.add(unitItems.get(i).getCountry());
        }

        roomNames.addAll(allRoomNames);


    }

    /**
     * Opens BookingSearchList with the request built by FilterSearchTask; it must run after that
     * task has set searchRequest, which onPostExecute guarantees.
     */
    public void launchSearchList() {

        String location = locationText.getText().toString().trim();
        String project = projectText.getText().toString().trim();
        String bedrooms = bedroomText.getText().toString().trim();
        // Navigate to BookingSearchList activity with required data
        Intent shareLinkDataPage = new Intent(this, BookingSearchList.class);
        shareLinkDataPage.putExtra("key", "RES");
        shareLinkDataPage.putExtra("location","");
        shareLinkDataPage.putExtra("category", "RES");
        // The screen receives the whole request through this extra; the location extra is left
        // empty.
        shareLinkDataPage.putExtra("siDetails", searchRequest);
        shareLinkDataPage.putExtra("SCREEN", "FilterScreen");
        // Request code 1; whatever the result, onActivityResult clears the filter state when the
        // user comes back.
        startActivityForResult(shareLinkDataPage, 1);
        overridePendingTransition(
                R.anim.slide_in_left, R.anim.slide_out_right);
    }
    /**
     * Checks for an active connection before building the request; without one only a message is
     * shown and nothing is launched.
     */
    public void runFilterSearch() {
        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                FilterSearchTask task = new FilterSearchTask();
                task.execute();
            } else {
                TouchIdDialogs.showMessage(this, "Booking@NetworkConnection not available.",false);
            }
    }
    /**
     * Rebuilds the lists after the villa or apartment tile changes selectedType, blanking every
     * dependent choice: locations, projects, bedrooms and the ranges. Each branch restores the
     * full location and project lists and rebuilds filteredUnits and roomNames from the units
     * whose ZzcurrUsage equals selectedType.
     */
    public void resetSelections() {

        // Placeholder branch: the first type in typeNames becomes selectedType before units are
        // filtered, so the bedroom list is never empty just because no type was picked.
        if (selectedType.equals("Select Type")) {

            if (propertyType.equals("RES")) {
                bedroomText.setText("Select Bedrooms");
            } else {
                bedroomText.setText("Select Unit Type");
            }

            roomNames.clear();
            if (selectedType.equals("Select Type")) {
                roomNames.addAll(allRoomNames);
            }

            typeText.setText("Select Type");
            locationText.setText("Select Location");

            if (propertyType.equals("RES")) {
                bedroomText.setText("Select Bedrooms");
            } else {
                bedroomText.setText("Select Unit Type");
            }

            selectedUnitTypes.clear();
            selectedBuildings.clear();
            selectedAreas.clear();
            filteredUnits.clear();
            locationNames.clear();
            projectNames.clear();

            // With an empty typeNames the placeholder stays, and the unit loop below then matches
            // only units whose usage type is literally "Select Type".
            if (typeNames.size() > 0) {
                selectedType = typeNames.get(0);
            }
            typeText.setText(selectedType);


            for (int i = 0; i < locationItems.size(); i++) {
                locationNames.add(locationItems.get(i).getName());
            }
            for (int i = 0; i < buildingItems.size(); i++) {
                projectNames.add(buildingItems.get(i).getRoomType());
            }
            // Each matching unit is copied field by field into a new object, and its description
            // is appended to roomNames in the same order, keeping positions aligned.
            for (int i = 0; i < unitItems.size(); i++) {
                if (selectedType.equals(unitItems.get(i).getEmail())) {
                    ReservationData item = new ReservationData();
                    item.setCity(unitItems.get(i).getCity());
                    item.setCountry(unitItems.get(i).getCountry());
                    item.setStreet(unitItems.get(i).getStreet());
                    item.setEmail(unitItems.get(i).getEmail());
                    item.setFirstName(unitItems.get(i).getFirstName());
                    item.setLastName(unitItems.get(i).getLastName());
                    item.setPhone(unitItems.get(i).getPhone());
                    item.setZipCode(unitItems.get(i).getZipCode());
                    filteredUnits.add(item);
                    roomNames.add(unitItems.get(i).getCountry());
                }
            }

            projectText.setText("Select Project");
            minPrice = "";
            maxPrice = "";
            minArea = "";
            maxArea = "";

            propertyType.equals("RES");
            // Clears the saved positions so the dialogs open without the old checks.
            selectedIndex = 0;
            locationIndexes = "";
            roomIndexes = "";
            projectIndexes = "";

            allLocationsChecked = false;

        } else {
            // A real type is set: blank the dependent labels and values, then rebuild the
            // location, project and unit lists for it.
            locationText.setText("Select Location");
            if (propertyType.equals("RES")) {
                bedroomText.setText("Select Bedrooms");
            } else {
                bedroomText.setText("Select Unit Type");
            }

            projectText.setText("Select Project");

            minPrice = "";
            maxPrice = "";
            minArea = "";
            maxArea = "";
            selectedUnitTypes.clear();
            selectedBuildings.clear();
            selectedAreas.clear();
            filteredUnits.clear();
            roomNames.clear();
            projectNames.clear();
            locationNames.clear();
            for (int i = 0; i < locationItems.size(); i++) {
                locationNames.add(locationItems.get(i).getName());
            }
            for (int i = 0; i < buildingItems.size(); i++) {
                projectNames.add(buildingItems.get(i).getRoomType());
            }
            // Filters units by selectedType, keeping filteredUnits and roomNames in step.
            for (int i = 0; i < unitItems.size(); i++) {
                if (selectedType.equals(unitItems.get(i).getEmail())) {
                    ReservationData item = new ReservationData();
                    item.setCity(unitItems.get(i).getCity());
                    item.setCountry(unitItems.get(i).getCountry());
                    item.setStreet(unitItems.get(i).getStreet());
                    item.setEmail(unitItems.get(i).getEmail());
                    item.setFirstName(unitItems.get(i).getFirstName());
                    item.setLastName(unitItems.get(i).getLastName());
                    item.setPhone(unitItems.get(i).getPhone());
                    item.setZipCode(unitItems.get(i).getZipCode());
                    filteredUnits.add(item);
                    roomNames.add(unitItems.get(i).getCountry());
                }
            }
            if (propertyType.equals("RES")) {
                bedroomText.setText("Select Bedrooms");
            } else {
                bedroomText.setText("Select Unit Type");
            }

            locationIndexes = "";
            roomIndexes = "";
            projectIndexes = "";


            // Until a dialog has been built filterList is null, so the first line in this block
            // throws and the catch skips the rest, leaving the rebuild above as the result.
            // Otherwise the unit lists are rebuilt again, typeText shows the type, and the range
            // labels are reset.
            try {
                String typeSelectedItem = typeText.getText().toString();
                String listSelectedItem = filterList.getItemAtPosition(selectedIndex).toString();
                if (propertyType.equals("RES")) {
                    if (bedroomSummary.equals("Select Bedrooms") || !listSelectedItem.equals(typeSelectedItem)) {
                        bedroomText.setText("Select Bedrooms");
                    }
                } else {
                    if (bedroomSummary.equals("Select Unit Type") || !listSelectedItem.equals(typeSelectedItem)) {
                        bedroomText.setText("Select Unit Type");
                    }
                }
                roomNames.clear();
                selectedUnitTypes.clear();
                selectedBuildings.clear();
                selectedAreas.clear();
                filteredUnits.clear();
                // Clears and refills the same two lists, so they end up identical to the earlier
                // rebuild.
                for (int i = 0; i < unitItems.size(); i++) {
                    if (selectedType.equals(unitItems.get(i).getEmail())) {
                        ReservationData item = new ReservationData();
                        item.setCity(unitItems.get(i).getCity());
                        item.setCountry(unitItems.get(i).getCountry());
                        item.setStreet(unitItems.get(i).getStreet());
                        item.setEmail(unitItems.get(i).getEmail());
                        item.setFirstName(unitItems.get(i).getFirstName());
                        item.setLastName(unitItems.get(i).getLastName());
                        item.setPhone(unitItems.get(i).getPhone());
                        item.setZipCode(unitItems.get(i).getZipCode());
                        filteredUnits.add(item);
                        roomNames.add(unitItems.get(i).getCountry());
                    }
                }

                // Show the chosen type
                if (!selectedType.equals("")) {
                    typeText.setText(selectedType);
                }

                // Reinstalls the listeners and resets the labels to 5000, 500000, 100 and 10000;
                // the values are blanked after it so an untouched range stays empty in the
                // request.
                setupRangeSeekbars();

                minPrice = "";
                maxPrice = "";
                minArea = "";
                maxArea = "";

            } catch (Exception ignored) {
            }


        }

    }
    /**
     * Runs for any request code and result when the user returns, clearing labels, ranges, type,
     * saved positions and joined names so a new search starts clean. The saved LISTVIEWDATA
     * entries are not touched here; the summaries being reset to placeholders is what stops the
     * dialogs from re-checking them.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        locationText.setText("Select Location");
        projectText.setText("Project / Building");
        bedroomText.setText("Select Bedrooms");

        // Copies the placeholder texts into the summaries, which the dialogs compare with
        // placeholders before restoring checks.
        locationSummary = locationText.getText().toString().trim();
        projectSummary = projectText.getText().toString().trim();
        bedroomSummary = bedroomText.getText().toString().trim();

        selectedUnitTypes.clear();
        selectedBuildings.clear();
        selectedAreas.clear();
        minPrice = "";
        maxPrice = "";
        minArea = "";
        maxArea = "";
        selectedType = "";
        selectedIndex = 0;
        locationIndexes = "";
        roomIndexes = "";
        projectIndexes = "";

        selectedLocationText ="";
        locationNamesText ="";
        projectNamesText ="";
        bedroomNames ="";
    }

    /**
     * Wraps every branch in ClickTracker enter and exit calls; the finally block makes the exit
     * run even if a branch throws.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.enterClick(view);
        try {
            // A tile tap sets the usage type, rebuilds the dependent lists through
            // resetSelections, then shows this tile as active and the other as inactive.
            if (view == villaLayout) {
                // Set "VILLA" as selected
                selectedType = "VILLA";
                resetSelections();
                villaLayout.setBackgroundResource(R.drawable.shape_filter_active);
                apartmentLayout.setBackgroundResource(R.drawable.shape_filter_non_active);
                villaIcon.setBackgroundResource(R.drawable.ic_villa_filter_active);
                apartmentIcon.setBackgroundResource(R.drawable.ic_filter_apartment_non_active);
                villaText.setTextColor(Color.parseColor("#7401A3"));
                apartmentText.setTextColor(Color.parseColor("#3D3D3D"));
            } else if (view == apartmentLayout) {
                selectedType = "APARTMENT";
                resetSelections();
                villaLayout.setBackgroundResource(R.drawable.shape_filter_non_active);
                apartmentLayout.setBackgroundResource(R.drawable.shape_filter_active);
                villaIcon.setBackgroundResource(R.drawable.ic_villa_filter_non_active);
                apartmentIcon.setBackgroundResource(R.drawable.ic_filter_apartment_active);
                villaText.setTextColor(Color.parseColor("#3D3D3D"));
                apartmentText.setTextColor(Color.parseColor("#7401A3"));
            } else if (view == locationLayout) {
                // The dialog is only opened when locations were loaded; dialogType must be set
                // before showDialog because onCreateDialog reads it.
                if (locationItems.size() > 0) {
                    dialogType = "";
                    dialogType = "location";
                    showDialog(101);
                } else
                {
                    TouchIdDialogs.showMessage(this, "Booking@Location are available.",false);
                }
            } else if (view == bedroomLayout) {

                // Opens the bedroom list only when roomNames has entries, which depends on the
                // data load and on the type chosen.
                if (roomNames.size() > 0) {
                    dialogType = "";
                    dialogType = "room";
                    showDialog(101);
                } else
                {
                    TouchIdDialogs.showMessage(this, "Booking@No bedrooms are available.",false);
                }
            } else if (view == projectLayout) {

                // Opens the project list when there are project names; they may be the full list
                // or only the buildings of the checked locations.
                if (projectNames.size()>0 )
                {
                    dialogType = "";
                    dialogType = "project";
                    if (locationText.getText().toString().equals("Select Location") || projectNames.size() != 0) {
                        showDialog(101);
                    } else {
                        TouchIdDialogs.showMessage(this, "Booking@No projects are available.", false);
                    }
                }
                else {
                    TouchIdDialogs.showMessage(this, "Booking@No projects are available.", false);
                }

            } else if (view == applyButton) {
                // Builds the request and moves to the result list when a connection is available.
                runFilterSearch();
            } else if (view == specialOfferCheck) {
                // Flips the flag and swaps the check-box drawable to match it.
                if (!specialOffer) {
                    specialOfferCheck.setBackgroundResource(R.drawable.check_box_with_tick);
                    specialOffer = true;

                } else {
                    specialOfferCheck.setBackgroundResource(R.drawable.check_box);
                    specialOffer = false;
                }
            } else if (view == resetButton) {


                // Clears the screen state, then recreate() re-runs onCreate, which clears the
                // saved dialog positions and loads the parameters again; the static selectedType
                // is also set back to an empty string there.
                setupRangeSeekbars();

                typeText.setText("");
                locationText.setText("");
                projectText.setText("");
                bedroomText.setText("");

                typeText.setText("Select Type");
                locationText.setText("Select Location");
                projectText.setText("Select Projects / Building");
                bedroomText.setText("Select Bedrooms");
                selectedUnitTypes.clear();
                selectedBuildings.clear();
                selectedAreas.clear();
                minPrice = "";
                maxPrice = "";
                minArea = "";
                maxArea = "";
                // An empty type counts as no type in the bedroom Done branch, so after a reset
                // bedroom positions index unitItems.
                selectedType = "";
                selectedIndex = 0;
                locationIndexes = "";
                roomIndexes = "";
                projectIndexes = "";

                selectedLocationText ="";
                locationNamesText ="";
                projectNamesText ="";
                bedroomNames ="";

                recreate();// Triggers onCreate method to reinitialize the activity
                overridePendingTransition(0, 0);
            }
        } finally {
            ClickTracker.exitClick();
        }
    }

    ImageView apartmentIcon,villaIcon;
    /**
     * Builds the screen, wires the listeners, creates the item lists, clears the saved dialog
     * positions and starts the parameter download. The order matters: the labels and seekbars must
     * be found before setupRangeSeekbars, and the item lists must exist before FilterDataTask
     * writes into them.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_filter_new_layout);

        // Fullscreen flag and the regular font are applied to the whole window before any view is
        // looked up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new FontLoader(this).applyFont(this, "proximanovafonts/proximanova_regular.otf", true);
        dbHelper = new DocumentDatabaseHelper(this);
        toolbar = findViewById(R.id.booking_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_filter_back);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        findViewById(R.id.toolbar_view_divider).setVisibility(View.GONE);

        ImageView logo = findViewById(R.id.toolbar_wasllogo);
        logo.setBackgroundResource(R.drawable.white_logo_2);
        logo.setVisibility(View.GONE);
        TextView textView1 = findViewById(R.id.search_right_tv);
        textView1.setVisibility(View.VISIBLE);
        textView1.setText("FILTER");
        textView1.setTypeface(WebServiceUtils.getTypeface(this,"proxima_nova_bold"));
        textView1.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.enterClick(view);
                try {
                    onBackPressed();
                    overridePendingTransition(
                            R.anim.slide_in_left, R.anim.slide_out_right);
                } finally {
                    ClickTracker.exitClick();
                }
            }
        });


        priceSeekbar = findViewById(R.id.rangeSeekbar_Price);
        sizeSeekbar = findViewById(R.id.rangeSeekbar_Size);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        // This store is what the dialog reads TYPECATEGORY and LOCATIONCATEGORY from until the
        // type Done branch replaces it.
        prefs = PreferenceHelper.getInstance(this, "TIME", Context.MODE_PRIVATE);

        // Formats with exactly two decimals and grouping; in an English locale 1234.5 prints as
        // "1,234.50".
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumIntegerDigits(1);
        numberFormat.setMaximumIntegerDigits(10);
        numberFormat.setGroupingUsed(true);

        selectedIndex = 0;
        locationIndexes = "";


        // typeOptions briefly gets these two labels but is cleared again further down in onCreate.
        sortedPropertyTypes.clear();
        String types = "Residential,Commercial";
        String[] typeArray = types.split(",");
        propertyTypes = new ArrayList<>(Arrays.asList(typeArray));

        Collections.sort(sortedPropertyTypes);
        typeOptions.addAll(propertyTypes);

        specialOfferCheck = findViewById(R.id.iv_search_specialoffer_check);
        specialOfferCheck .setOnClickListener(this);

            // Fixed here for the whole screen; see the field for what it controls.
            propertyType = "RES";

        resetButton = findViewById(R.id.btn_Filter_Reset);
        applyButton = findViewById(R.id.btn_Filter_Apply);

        applyButton.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        resetButton.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));

        priceLabel = findViewById(R.id.tv_fltr_pr_label);
        locationLabel = findViewById(R.id.tv_fltr_loc_label);
        buildingLabel = findViewById(R.id.tv_fltr_prbldg_label);
        bedroomLabel = findViewById(R.id.tv_fltr_bedrm_label);
        rentLabel = findViewById(R.id.tv_fltr_rent_label);
        sizeLabel = findViewById(R.id.tv_fltr_size_label);
        toAedLabel = findViewById(R.id.tv_fltr_toAED_label);
        fromAedLabel= findViewById(R.id.tv_fltr_frmAED_label);
        sqftLabel= findViewById(R.id.tv_fltr_sqft_label);
        toSqftLabel= findViewById(R.id.tv_fltr_tosqft_label);

        priceLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        locationLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        buildingLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        bedroomLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        rentLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        sizeLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        toAedLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        fromAedLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        sqftLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));
        toSqftLabel.setTypeface(WebServiceUtils.getTypeface(this, "proxima_nova_bold"));


        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        typeLayout = (LinearLayout)findViewById(R.id.ll_Filter_Type);
        locationLayout = (LinearLayout)findViewById(R.id.ll_Filter_Location);
        projectLayout = (LinearLayout)findViewById(R.id.ll_Filter_PojectBuilding);
        bedroomLayout = (LinearLayout)findViewById(R.id.ll_Filter_Bedroom);


        locationLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        bedroomLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);


        villaLayout = (LinearLayout)findViewById(R.id.ll_Filter_Villa);
        apartmentLayout = (LinearLayout)findViewById(R.id.ll_Filter_APARTMENT);

        villaLayout.setOnClickListener(this);
        apartmentLayout.setOnClickListener(this);

        villaIcon = (ImageView)findViewById(R.id.iv_filter_villa);
        apartmentIcon = (ImageView)findViewById(R.id.iv_filter_apartment);

        villaText = (TextView)findViewById(R.id.tv_filter_vilaa);
        apartmentText = (TextView)findViewById(R.id.tv_filter_apartment);

        typeText = findViewById(R.id.tv_Filter_selected_type);
        locationText = findViewById(R.id.tv_Filter_selected_location);
        projectText = findViewById(R.id.tv_Filter_selected_buildingProject);
        bedroomText = findViewById(R.id.tv_Filter_selected_bedroom);

        typeText.setText("Select Type");
        locationText.setText("Select Location");
        projectText.setText("Select Projects / Building");
        bedroomText.setText("Select Bedrooms");

        locationSummary = locationText.getText().toString().trim();
        projectSummary = projectText.getText().toString().trim();
        bedroomSummary = bedroomText.getText().toString().trim();

        priceMinText = findViewById(R.id.tv_Filter_fromAED_amount);
        priceMaxText = findViewById(R.id.tv_Filter_toAED_amount);
        sizeMinText = findViewById(R.id.tv_Filter_sqft);
        sizeMaxText = findViewById(R.id.tv_Filter_tosqft);

        // Must run after the four range labels and both seekbars are found.
        setupRangeSeekbars();

        // Creates the lists the background task fills; they must exist before the task is executed
        // below.
        buildingItems= new ArrayList<ReservationData>();
        locationItems= new ArrayList<ReservationData>();
        roTypeItems= new ArrayList<ReservationData>();
        statusItems= new ArrayList<ReservationData>();
        unitItems= new ArrayList<ReservationData>();
        unitTypeItems= new ArrayList<ReservationData>();

        buildingItems.clear();
        locationItems.clear();
        roTypeItems.clear();
        statusItems.clear();
        unitItems.clear();
        unitTypeItems.clear();

        // Created here because reloadFilterLists clears them and would fail on null.
        pendingTypes = new ArrayList<>();
        pendingLocations = new ArrayList<>();
        pendingProjects = new ArrayList<>();
        pendingRooms = new ArrayList<>();

        pendingRooms.clear();
        pendingTypes.clear();
        pendingLocations.clear();
        pendingProjects.clear();

        typeOptions.clear();
        selectedLocationIds.clear();
        selectedRoomIds.clear();
        selectedProjectIndexes.clear();
        sortedPropertyTypes.clear();

        searchResults = new ArrayList<ListingDetails>();

        searchResults.clear();
        locationBuildings = new ArrayList<ReservationData>();
        locationBuildings.clear();
        // Must exist before any tile tap, because resetSelections clears and fills it.
        filteredUnits = new ArrayList<ReservationData>();
        filteredUnits.clear();

        minPrice = "";
        maxPrice = "";
        minArea = "";
        maxArea = "";
        // Resets the static type left from an earlier instance, so the first tile tap takes the
        // non-placeholder branch of resetSelections.
        selectedType = "";

        // Drops the positions saved by an earlier visit so no dialog opens with old checks; each
        // key is removed and applied in turn.
        SharedPreferences.Editor prefsEditor = PreferenceHelper.getInstance(this, "LISTVIEWDATA", Context.MODE_PRIVATE).edit();

        prefsEditor.remove("TYPECATEGORY");
        prefsEditor.apply();
        prefsEditor.remove("LOCATIONCATEGORY");
        prefsEditor.apply();
        prefsEditor.remove("PROJECTCATEGORY");
        prefsEditor.apply();
        prefsEditor.remove("ROOMCATEGORY");
        prefsEditor.apply();
        prefsEditor.apply();

        // The parameter download only starts with an active connection; otherwise a message is
        // shown and all lists stay empty, so the location, project and bedroom rows report that
        // nothing is available.
        ConnectivityManager cm1 = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net1 = cm1.getActiveNetworkInfo();
        if (net1 != null && net1.isConnected() ) {
            FilterDataTask task = new FilterDataTask();
            task.execute();
        } else {
            TouchIdDialogs.showMessage(this, "Booking@NetworkConnection not available.",false);
        }

        // Reads the stored filter rows, taking columns 1 and 2 of each into local variables.
        Cursor cursor = dbHelper.getFilters();

        if(cursor.getCount()!=0){

            while (cursor.moveToNext())
            {
                String city = cursor.getString(1);
                String area = cursor.getString(2);
            }
        }

    }
    /**
     * Builds the pick-list dialog for id 101 from the current dialogType and lists. Because
     * showDialog reuses a managed dialog until removeDialog is called, each exit path calls
     * removeDialog(101) so the next open is rebuilt with fresh data.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 101:
                filterDialog = new Dialog(this);
                filterDialog.setCancelable(true);
                filterDialog.setCanceledOnTouchOutside(true);
                filterDialog.getWindow();
                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                filterDialog.setContentView(R.layout.custom_spinner_filter);
                // This later setCancelable(false) overrides the true set above, so neither Back
                // nor a touch outside closes the dialog; Done and the close icon do.
                filterDialog.setCancelable(false);

                LinearLayout headerSelectlayout;
                android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Sizes the dialog to 90% of the screen width and 70% of its height, truncated: a
                // 1080 by 1920 screen gives 972 by 1344 pixels.
                int width = (int) (metrics.widthPixels * 0.9);
                int height = (int) (metrics.heightPixels * 0.7);
                filterDialog.getWindow().setLayout(width, height);

                filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                headerSelectlayout = filterDialog.findViewById(R.id.header_select_layout);

                TextView headerSelectButton = filterDialog.findViewById(R.id.header_select);
                TextView headerTextView = filterDialog.findViewById(R.id.tv_header_title);
                // Default header text; the location, room and project branches below set their own
                // title.
                headerTextView.setText("Location");

                // The select-all and deselect-all header makes no sense in the single-choice type
                // list, so it is hidden there.
                if (dialogType.equals("type")) {
                    headerSelectlayout.setVisibility(View.GONE);
                }
                // Select All checks every row currently in the list; only the location case also
                // records it in allLocationsChecked, which changes how projects are listed and
                // mapped.
                headerSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        ClickTracker.enterClick(view);
                        try {
                            if (dialogType.equals("location")) {

                                int count = filterList.getCount();

                                for (int i = 0; i < count; i++) {
                                    filterList.setItemChecked(i, true);
                                }
                                // Makes the next location Done list every building as a project
                                // and makes project positions index buildingItems.
                                allLocationsChecked = true;
                            } else if (dialogType.equals("room")) {
                                headerTextView.setText("Bedrooms");

                                int count = filterList.getCount();
                                for (int i = 0; i < count; i++) {
                                    filterList.setItemChecked(i, true);
                                }
                            } else if (dialogType.equals("project")) {
                                headerTextView.setText("Projects or Buildings");

                                int count = filterList.getCount();
                                for (int i = 0; i < count; i++) {
                                    filterList.setItemChecked(i, true);
                                }
                            }
                        } finally {
                            ClickTracker.exitClick();
                        }
                    }
                });

                TextView headerDeSelectButton = filterDialog.findViewById(R.id.header_deselect);
                // Deselect All unchecks every row; for locations it also clears
                // allLocationsChecked so project mapping goes back to locationBuildings.
                headerDeSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        ClickTracker.enterClick(view);
                        try {

                            if (dialogType.equals("location"))
                        {

                            int count = filterList.getCount();
                            for (int i = 0; i < count; i++) {
                                filterList.setItemChecked(i, false);
                            }

                            allLocationsChecked = false;
                        } else if (dialogType.equals("room")) {

                            int count = filterList.getCount();
                            for (int i = 0; i < count; i++) {
                                filterList.setItemChecked(i, false);
                            }
                        } else if (dialogType.equals("project")) {
                            headerTextView.setText("Projects or Buildings");
                            int count = filterList.getCount();
                            for (int i = 0; i < count; i++) {
                                filterList.setItemChecked(i, false);
                            }
                        }
                        } finally {
                            ClickTracker.exitClick();
                        }

                    }
                });

                Button button1 = filterDialog.findViewById(R.id.doneBtn);
                button1.setTypeface(WebServiceUtils.getTypeface(this,"proxima_nova_bold"));
                // Done turns the checked rows into filter values for the current dialogType,
                // updates the row label and summary, saves the checked positions, then dismisses
                // and removes the dialog.
                button1.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View v)
                    {
                        ClickTracker.enterClick(v);
                        try {
                            // Type confirmed: blank every choice that depends on the type and
                            // rebuild the unit lists for it.
                            if (dialogType.equals("type")) {

                            // Still the placeholder: pick the first type and list all buildings
                            // and locations again.
                            if (selectedType.equals("Select Type")) {

                                if (propertyType.equals("RES")) {
                                    bedroomText.setText("Select Bedrooms");
                                } else {

                                    bedroomText.setText("Select Unit Type");
                                }
                                roomNames.clear();
                                if (selectedType.equals("Select Type")) {
                                    roomNames.addAll(allRoomNames);
                                }
                                typeText.setText("Select Type");
                                locationText.setText("Select Location");

                                if (propertyType.equals("RES")) {
                                    bedroomText.setText("Select Bedrooms");
                                } else {

                                    bedroomText.setText("Select Unit Type");
                                }
                                selectedUnitTypes.clear();
                                selectedBuildings.clear();
                                selectedAreas.clear();
                                filteredUnits.clear();
                                locationNames.clear();
                                projectNames.clear();

                                if (typeNames.size() > 0) {
                                    selectedType = typeNames.get(0);
                                }
                                typeText.setText(selectedType);

                                for (int i = 0; i < locationItems.size(); i++) {
                                    locationNames.add(locationItems.get(i).getName());
                                }
                                for (int i = 0; i < buildingItems.size(); i++) {
                                    projectNames.add(buildingItems.get(i).getRoomType());
                                }
                                for (int i = 0; i < unitItems.size(); i++) {
                                    if (selectedType.equals(unitItems.get(i).getEmail())) {
                                        ReservationData item = new ReservationData();
                                        item.setCity(unitItems.get(i).getCity());
                                        item.setCountry(unitItems.get(i).getCountry());
                                        item.setStreet(unitItems.get(i).getStreet());
                                        item.setEmail(unitItems.get(i).getEmail());
                                        item.setFirstName(unitItems.get(i).getFirstName());
                                        item.setLastName(unitItems.get(i).getLastName());
                                        item.setPhone(unitItems.get(i).getPhone());
                                        item.setZipCode(unitItems.get(i).getZipCode());
                                        filteredUnits.add(item);
                                        roomNames.add(unitItems.get(i).getCountry());
                                    }
                                }

                                projectText.setText("Select Project");

                                minPrice = "";
                                maxPrice = "";
                                minArea = "";
                                maxArea = "";

                                // Resets the static labels and range copies alongside the visible
                                // labels.
                                if (propertyType.equals("RES")) {
                                    bedroomSelectionLabel = "Select Bedrooms";
                                } else {
                                    bedroomSelectionLabel = "Select Unit Type";
                                }
                                projectLabel = "Select Project";
                                locationSelectionLabel = "Select Location";
                                savedMinPrice = "";
                                savedMaxPrice = "";
                                savedMinArea = "";
                                savedMaxArea = "";
                                projectSelectionLabel = "Select Project";
                                selectedIndex = 0;
                                locationIndexes = "";
                                roomIndexes = "";
                                projectIndexes = "";
                                allLocationsChecked = false;


                            } else {

                                // A type was tapped: blank dependent choices and rebuild the lists
                                // for selectedType.
                                locationText.setText("Select Location");
                                if (propertyType.equals("RES")) {
                                    bedroomText.setText("Select Bedrooms");
                                } else {

                                    bedroomText.setText("Select Unit Type");
                                }
                                projectText.setText("Select Project");

                                minPrice = "";
                                maxPrice = "";
                                minArea = "";
                                maxArea = "";
                                selectedUnitTypes.clear();
                                selectedBuildings.clear();
                                selectedAreas.clear();
                                filteredUnits.clear();
                                projectNames.clear();
                                locationNames.clear();
                                for (int i = 0; i < locationItems.size(); i++) {
                                    locationNames.add(locationItems.get(i).getName());
                                }
                                for (int i = 0; i < buildingItems.size(); i++) {
                                    projectNames.add(buildingItems.get(i).getRoomType());
                                }
                                for (int i = 0; i < unitItems.size(); i++) {
                                    if (selectedType.equals(unitItems.get(i).getEmail())) {
                                        ReservationData item = new ReservationData();
                                        item.setCity(unitItems.get(i).getCity());
                                        item.setCountry(unitItems.get(i).getCountry());
                                        item.setStreet(unitItems.get(i).getStreet());
                                        item.setEmail(unitItems.get(i).getEmail());
                                        item.setFirstName(unitItems.get(i).getFirstName());
                                        item.setLastName(unitItems.get(i).getLastName());
                                        item.setPhone(unitItems.get(i).getPhone());
                                        item.setZipCode(unitItems.get(i).getZipCode());
                                        filteredUnits.add(item);
                                        roomNames.add(unitItems.get(i).getCountry());
                                    }
                                }
                                if (propertyType.equals("RES")) {
                                    bedroomText.setText("Select Bedrooms");
                                } else {
                                    bedroomText.setText("Select Unit Type");
                                }
                                projectLabel = "Select Project";
                                locationSelectionLabel = "Select Location";
                                savedMinPrice = "";
                                savedMaxPrice = "";
                                savedMinArea = "";
                                savedMaxArea = "";
                                projectSelectionLabel = "Select Project";
                                locationIndexes = "";
                                roomIndexes = "";
                                projectIndexes = "";
                                allLocationsChecked = false;


                                // If the list has no item at selectedIndex the call throws and the
                                // catch skips the second rebuild and the seekbar reset; the saving
                                // below still runs.
                                try {
                                    String typeSelectedItem = typeText.getText().toString();
                                    String listSelectedItem = filterList.getItemAtPosition(selectedIndex).toString();
                                    if (propertyType.equals("RES")) {
                                        if (bedroomSummary.equals("Select Bedrooms") || !listSelectedItem.equals(typeSelectedItem)) {
                                            bedroomText.setText("Select Bedrooms");
                                        }
                                    } else {
                                        if (bedroomSummary.equals("Select Unit Type") || !listSelectedItem.equals(typeSelectedItem)) {
                                            bedroomText.setText("Select Unit Type");
                                        }
                                    }
                                    roomNames.clear();
                                    selectedUnitTypes.clear();
                                    selectedBuildings.clear();
                                    selectedAreas.clear();
                                    filteredUnits.clear();
                                    for (int i = 0; i < unitItems.size(); i++) {
                                        if (selectedType.equals(unitItems.get(i).getEmail())) {
                                            ReservationData item = new ReservationData();
                                            item.setCity(unitItems.get(i).getCity());
                                            item.setCountry(unitItems.get(i).getCountry());
                                            item.setStreet(unitItems.get(i).getStreet());
                                            item.setEmail(unitItems.get(i).getEmail());
                                            item.setFirstName(unitItems.get(i).getFirstName());
                                            item.setLastName(unitItems.get(i).getLastName());
                                            item.setPhone(unitItems.get(i).getPhone());
                                            item.setZipCode(unitItems.get(i).getZipCode());
                                            filteredUnits.add(item);
                                            roomNames.add(unitItems.get(i).getCountry());
                                        }
                                    }

                                    if (!selectedType.equals("")) {
                                        typeText.setText(selectedType);
                                    }

                                    setupRangeSeekbars();

                                    minPrice = "";
                                    maxPrice = "";
                                    minArea = "";
                                    maxArea = "";

                                } catch (Exception e) {

                                }

                                selectedTypeText ="";
                                selectedRoomText ="";

                                // From here on prefs points at LISTVIEWDATA, where the chosen type
                                // position is stored as an int under TYPECATEGORY.
                                prefs = PreferenceHelper.getInstance(BookingFilterNew.this,"LISTVIEWDATA",  Context.MODE_PRIVATE);
                                prefsEditor = prefs.edit();
                                prefsEditor.putInt("TYPECATEGORY", selectedIndex);
                                prefsEditor.apply();

                            }

                        } else if (dialogType.equals("location")) {

                                // Locations confirmed: collect the checked rows, find each
                                // location's Swenr id, and narrow the project list to the
                                // buildings of those locations.
                                String locationName ="";

                                // Reads the stored positions through prefs into the savedLocations
                                // field; with ",0,3" the substring drops the leading comma and the
                                // split gives ["0", "3"].
                                String savedLocationString = prefs.getString("LOCATIONCATEGORY", "");
                                if(savedLocationString.length()>0) {

                                    savedLocationString = savedLocationString.trim().substring(1, savedLocationString.length());
                                    savedLocations = new ArrayList<String>(Arrays.asList(savedLocationString.split(",")));

                                }

                            locationNamesText ="";
                            locationIndexes = "";
                            selectedLocationText ="";
                            selectedProjectText ="";
                            selectedAreaText ="";
                                int count = filterList.getCount();
                                SparseBooleanArray checkedPositions = filterList.getCheckedItemPositions();
                                int locationCount = 0;
                                // Builds the index string and the joined names: rows 1 and 4 named
                                // North and West give ",1,4" and "'North', 'West', ".
                                for (int i = 0; i < count; i++) {
                                    if (checkedPositions.get(i)) {
                                        locationCount += 1;
                                        locationIndexes = locationIndexes + "," + i;
                                        String name = filterList.getItemAtPosition(i).toString();
                                        locationName ="'"+name+"', ";
                                        locationNamesText = locationNamesText + locationName;
                                    }
                                }

                                // Nothing checked: clear the location choice and everything that
                                // depends on it, and list every building as a project again.
                                if (locationNamesText.equals("")) {
                                    locationText.setText("Select Location");
                                    locationSelectionLabel = locationSummary;
                                    projectText.setText("Select Project");

                                    if (propertyType.equals("RES")) {
                                        bedroomText.setText("Select Bedrooms");
                                    } else {
                                        bedroomText.setText("Select Unit Type");
                                    }
                                    minPrice = "";
                                    maxPrice = "";
                                    minArea = "";
                                    maxArea = "";

                                    selectedAreas.clear();
                                    selectedBuildings.clear();
                                    selectedUnitTypes.clear();
                                    if (propertyType.equals("RES")) {
                                        bedroomText.setText("Select Bedrooms");
                                    } else {
                                        bedroomText.setText("Select Unit Type");
                                    }

                                    savedMinPrice = "";
                                    savedMaxPrice = "";
                                    savedMinArea = "";
                                    savedMaxArea = "";
                                    projectSelectionLabel = "Select Project";
                                    roomIndexes = "";
                                    projectIndexes = "";
                                    selectedRoomText = "";
                                    selectedBuildingText = "";
                                    selectedTypeText = "";
                                    projectNamesText = "";
                                    bedroomNames = "";

                                    selectedAreas.clear();
                                    selectedBuildings.clear();
                                    selectedUnitTypes.clear();
                                    projectNames.clear();


                                    // Restores projectNames to the full building list so project
                                    // positions again index buildingItems.
                                    for (int i = 0; i < buildingItems.size(); i++) {
                                        projectNames.add(buildingItems.get(i).getRoomType());
                                    }
                                    allLocationsChecked = false;
                                }

                                else {

                                    // Parses the checked positions, for example ",1,4" into ["1",
                                    // "4"].
                                    if (!locationIndexes.equals("")) {
                                        if (locationIndexes.length() > 0) {

                                            selectedLocationIds.clear();
                                            String indexes = locationIndexes.trim().substring(1, locationIndexes.length());
                                            selectedLocationIds= new ArrayList<String>(Arrays.asList(indexes.split(",")));


                                        }
                                        selectedAreas.clear();
                                        projectNames.clear();
                                        locationBuildings.clear();
                                        selectedBuildings.clear();
                                        projectIndexes = "";
                                        String selectedSwenrId = "";

                                        // For each checked location, its shown name is looked up
                                        // in locationItems and the last row with that name
                                        // supplies the Swenr id.
                                        for (int i = 0; i < selectedLocationIds.size(); i++) {
                                            int in = Integer.parseInt(selectedLocationIds.get(i));

                                            String name = filterList.getAdapter().getItem(in).toString();
                                            for(int j=0; j <locationItems.size(); j++)
                                            {
                                                if(name.equals(locationItems.get(j).getName()))
                                                {
                                                    selectedSwenrId = locationItems.get(j).getReference();
                                                }
                                            }

                                            // Every building whose Swenr (kept in pickup) equals
                                            // that id is copied into locationBuildings and its id
                                            // is added to selectedAreas, once per building. Its
                                            // English name joins projectNames only when Select All
                                            // was not used, keeping project positions aligned with
                                            // locationBuildings.
                                            for ( int l=0;l<buildingItems.size();l++)
                                            {
                                                if(selectedSwenrId.equals(buildingItems.get(l).getPickup()))
                                                {
                                                    ReservationData item = new ReservationData();
                                                    item.setHotelName(buildingItems.get(l).getHotelName());
                                                    item.setRoomType(buildingItems.get(l).getRoomType());
                                                    item.setNotes(buildingItems.get(l).getNotes());
                                                    item.setOrigin(buildingItems.get(l).getOrigin());
                                                    item.setPickup(buildingItems.get(l).getPickup());
                                                    item.setTitle(buildingItems.get(l).getTitle());
                                                    locationBuildings.add(item);
                                                    selectedAreas.add(selectedSwenrId);
                                                    if(!allLocationsChecked) {
                                                        projectNames.add(buildingItems.get(l).getRoomType());
                                                    }
                                                }
                                            }

                                        }

                                    }

                                    // After Select All the project list is every building in
                                    // buildingItems order instead of the per-location subset.
                                    if (allLocationsChecked)
                                    {
                                        for (int i = 0; i < buildingItems.size(); i++) {
                                            projectNames.add(buildingItems.get(i).getRoomType());
                                        }
                                    }

                                    ArrayList<String> buildingListValues = new ArrayList<>();
                                    buildingListValues.clear();

                                    // The ids are copied into a new list, sorted and stripped of
                                    // duplicates: buildings in locations B, A and B give [A, B].
                                    for (int j = 0; j < selectedAreas.size(); j++) {
                                        buildingListValues.add(selectedAreas.get(j));
                                        Collections.sort(buildingListValues);
                                    }

                                    removeDuplicates(buildingListValues);
                                    selectedAreas = buildingListValues;

                                    // The label drops the quotes, so "'North', 'West', " shows as
                                    // "North, West, ", and the summary reads like "2 of 6
                                    // selected".
                                    String locationTitle = locationNamesText.replace("'","");
                                    locationText.setText(locationTitle);
                                    locationSummary = locationCount+" of "+count+" selected";
                                    locationSelectionLabel = locationSummary;

                                    // Trimming removes the trailing space and the substring the
                                    // last comma: "'North', 'West', " becomes "'North', 'West'",
                                    // which the split turns into ["'North'", " 'West'"].
                                    selectedLocationText = locationNamesText.trim().substring(0, locationNamesText.trim().length() - 1);
                                    selectedLocationNames = selectedLocationText.split(",");

                                    // Remember the checked location positions
                                    SharedPreferences.Editor editor = PreferenceHelper.getInstance(BookingFilterNew.this, "LISTVIEWDATA", Context.MODE_PRIVATE).edit();
                                    // Saves the position string so the next location dialog can
                                    // re-check the same rows.
                                    editor.putString("LOCATIONCATEGORY", locationIndexes);
                                    editor.apply();

                            }

                        }

                        else if (dialogType.equals("project")) {
                               // Projects confirmed: collect the checked rows and map them to
                               // building group ids (GrpSgenr, kept in notes) in
                               // selectedBuildings.
                               String projectName = "";
                                projectIndexes = "";
                                projectNamesText = "";
                                selectedProjectText = "";
                            int count = filterList.getCount();
                            SparseBooleanArray checkedPositions = filterList.getCheckedItemPositions();

                            // The index and name strings grow with each checked row, and the id
                            // lists are rebuilt from scratch after every row, so the state left
                            // after the last checked row covers all of them.
                            for (int i = 0; i < count; i++) {
                                if (checkedPositions.get(i)) {
                                    projectIndexes = projectIndexes + "," + i;

                                    String name = filterList.getItemAtPosition(i).toString();
                                    projectName ="'"+name+"', ";

                                    projectNamesText = projectNamesText+projectName;

                                    if (!projectIndexes.equals("")) {
                                        if (projectIndexes.length() > 0) {

                                            selectedProjectIndexes.clear();
                                            // Strips the leading comma: ",0,2" gives ["0", "2"].
                                            selectedProjectIndexes= new ArrayList<String>(Arrays.asList(projectIndexes.trim().substring(1).split(",")));

                                            // The first character removed is the opening quote:
                                            // "'P1', 'P2'," becomes "P1', 'P2',", which splits
                                            // into ["P1'", " 'P2'"]; the name-matching branch
                                            // strips the remaining quotes and spaces.
                                            selectedProjectNames= new ArrayList<String>(Arrays.asList(projectNamesText.trim().substring(1).split(",")));

                                        }
                                        selectedBuildings.clear();
                                        // After Select All the project list is the full building
                                        // list, so the position indexes buildingItems; its group
                                        // id is added once for each building row sharing it.
                                        if(allLocationsChecked)
                                        {
                                            for (int i1 = 0; i1 < selectedProjectIndexes.size(); i1++) {

                                                int in1 = Integer.parseInt(selectedProjectIndexes.get(i1));
                                                String sel = buildingItems.get(in1).getNotes();
                                                for (int j1 = 0; j1 < buildingItems.size(); j1++) {
                                                    if (sel.equals(buildingItems.get(j1).getNotes())) {
                                                        selectedBuildings.add(buildingItems.get(in1).getNotes());

                                                    }
                                                }
                                            }
                                        }
                                        else {

                                            // With locations chosen the project list came from
                                            // locationBuildings, so the position indexes that list
                                            // instead.
                                            if(selectedAreas.size() !=0)
                                            {
                                                for (int i1 = 0; i1 < selectedProjectIndexes.size(); i1++) {

                                                    int in1 = Integer.parseInt(selectedProjectIndexes.get(i1));
                                                    String sel = locationBuildings.get(in1).getNotes();
                                                    for (int j1 = 0; j1 < locationBuildings.size(); j1++) {
                                                        if (sel.equals(locationBuildings.get(j1).getNotes())) {
                                                            selectedBuildings.add(locationBuildings.get(in1).getNotes());
                                                        }
                                                    }
                                                }
                                            }
                                            else {
                                                // With no locations chosen the list holds every
                                                // building, and rows are matched by English name;
                                                // every building with that name contributes its
                                                // group id.
                                                for (int i1 = 0; i1 < selectedProjectNames.size(); i1++) {
                                                    for (int j1 = 0; j1 < buildingItems.size(); j1++) {

                                                        String proName = buildingItems.get(j1).getRoomType();
                                                        String selectedName = selectedProjectNames.get(i1).replaceAll("'", "").trim();
                                                        if (proName.equals(selectedName)) {
                                                            String builID = buildingItems.get(j1).getNotes();
                                                            selectedBuildings.add(builID);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }

                                }
                            }

                            // Nothing checked: clear the project choice and the bedroom and range
                            // values that follow it.
                            if (projectNamesText.equals("")) {
                                projectText.setText("Select Project");
                                projectLabel = projectSummary;
                                if (propertyType.equals("RES")) {
                                    bedroomText.setText("Select Bedrooms");
                                } else {
                                    bedroomText.setText("Select Unit Type");
                                }

                                minPrice = "";
                                maxPrice = "";
                                minArea = "";
                                maxArea = "";
                                selectedBuildings.clear();

                                if (propertyType.equals("RES") ) {
                                    bedroomSelectionLabel = "Select Bedrooms";
                                } else {
                                    bedroomSelectionLabel = "Select Unit Type";
                                }

                                savedMinPrice = "";
                                savedMaxPrice = "";
                                savedMinArea = "";
                                savedMaxArea = "";
                                projectSelectionLabel = "Select Project";
                                roomIndexes = "";
                                selectedRoomText = "";
                                selectedTypeText = "";
                                bedroomNames = "";
                                selectedBuildings.clear();
                                allLocationsChecked = false;

                            } else {



                                // Keeps the joined names without the trailing comma and shows them
                                // without quotes.
                                selectedProjectText = projectNamesText.trim().substring(0, projectNamesText.trim().length() - 1);
                                projectName = projectNamesText.replace("'","");
                                projectText.setText(projectName);
                                projectSummary = "0 of "+count+" selected";
                                projectLabel = projectSummary;
                            }

                            // Remember the checked project positions
                            SharedPreferences.Editor editor = PreferenceHelper.getInstance(BookingFilterNew.this, "LISTVIEWDATA", Context.MODE_PRIVATE).edit();
                            // Saves the position string so the next project dialog can re-check
                            // the same rows.
                            editor.putString("PROJECTCATEGORY", projectIndexes);
                            editor.apply();

                        }

                        else if (dialogType.equals("room")) {

                                // Bedrooms confirmed: collect the checked rows and map each to the
                                // unit's UnitType value in selectedUnitTypes.
                                String roomName = "";
                                bedroomNames = "";
                                roomIndexes = "";
                                selectedRoomText = "";
                            int roomCount = 0;
                                int count = filterList.getCount();
                            SparseBooleanArray checkedPositions = filterList.getCheckedItemPositions();
                                // Rows 0 and 2 named "1 BR" and "3 BR" give ",0,2", a count of 2
                                // and "'1 BR', '3 BR', ".
                                if (count > 0) {
                                    for (int i = 0; i < count; i++) {
                                        if (checkedPositions.get(i)) {
                                            roomCount = roomCount + 1;
                                            roomIndexes = roomIndexes + "," + i;
                                            String name = filterList.getItemAtPosition(i).toString();
                                            roomName = name;
                                            bedroomNames = bedroomNames + "'" + roomName + "', ";
                                        }
                                    }

                                }


                                if (!roomIndexes.equals("")) {
                                    if (roomIndexes.length() > 0) {

                                        selectedRoomIds.clear();
                                        // Strips the leading comma before splitting into
                                        // positions.
                                        selectedRoomIds = new ArrayList<String>(Arrays.asList(roomIndexes.trim().substring(1).split(",")));
                                    }
                                    selectedUnitTypes.clear();
                                    for (int p = 0; p < selectedRoomIds.size(); p++) {
                                        int selUnitIndex = Integer.parseInt(selectedRoomIds.get(p));
                                        String selectedRoomName = filterList.getAdapter().getItem(selUnitIndex).toString();

                                        // With no type chosen the list was filled from every unit
                                        // in unitItems order, so the position indexes unitItems
                                        // directly.
                                        if (selectedType.equals("Select Type") || selectedType.equals("")) {
                                            if(unitItems.size() >0) {
                                                selectedUnitTypes.add(unitItems.get(selUnitIndex).getStreet());
                                            }
                                        } else {

                                            // With a type chosen, the UnitType is taken from
                                            // filteredUnits at the tapped position, once for each
                                            // filtered unit whose description equals the shown
                                            // name.
                                            if(filteredUnits.size() >0) {
                                                for (int i1 = 0; i1 < filteredUnits.size(); i1++) {
                                                    // The position indexes filteredUnits, whose order
                                                    // matches roomNames when a type is chosen; the check
                                                    // compares the shown name with the UnitDescription field.
                                                    if (selectedRoomName.equals(filteredUnits.get(i1).getCountry())) {
                                                        selectedUnitTypes.add(filteredUnits.get(selUnitIndex).getStreet());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            // Nothing checked: clear the bedroom choice and the range values.
                            if (bedroomNames.equals("")) {

                                if (propertyType.equals("RES")) {
                                    bedroomText.setText("Select Bedrooms");
                                } else {
                                    bedroomText.setText("Select Unit Type");
                                }
                                bedroomSelectionLabel = bedroomSummary;
                                minPrice = "";
                                maxPrice = "";
                                minArea = "";
                                maxArea = "";
                                savedMinPrice = "";
                                savedMaxPrice = "";
                                savedMinArea = "";
                                savedMaxArea = "";
                                selectedUnitTypes.clear();
                                allLocationsChecked = false;

                            } else {

                                // The example names show as "1 BR, 3 BR, " with a summary such as
                                // "2 of 5 selected"; that summary also lets the next open restore
                                // the checks.
                                roomName = bedroomNames.replace("'","");
                                bedroomText.setText(roomName);
                                roomSummary = roomCount+" of "+count+" selected";
                                bedroomSelectionLabel = roomSummary;

                            }

                            // Remember the checked room positions
                            SharedPreferences.Editor editor = PreferenceHelper.getInstance(BookingFilterNew.this, "LISTVIEWDATA", Context.MODE_PRIVATE).edit();
                            // Saves the position string so the next bedroom dialog can re-check
                            // the same rows.
                            editor.putString("ROOMCATEGORY", roomIndexes);
                            editor.apply();

                        }

                            // Removing the managed dialog makes the next showDialog(101) call
                            // onCreateDialog again with the new dialogType and lists.
                            filterDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            ClickTracker.exitClick();
                        }
                    }
                });

                // Assigned only now, after the button handlers above were created, which is fine
                // because they read the field only when clicked.
                filterList = (ListView) filterDialog.findViewById(R.id.spinnerListview);

                // Type dialog: a single-choice list over typeNames.
                if (dialogType.equals("type")) {

                    final ArrayAdapter<String> adapter;
                    adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,typeNames);
                    filterList.setAdapter(adapter);

                    // Read through prefs, so it finds the stored position only after the type Done
                    // branch has pointed prefs at LISTVIEWDATA; otherwise it falls back to 0.
                    int savedTypeIndex = prefs.getInt("TYPECATEGORY", 0);

                    if(typeText.getText().toString().equals("Select Type"))
                    {
                        filterList.setItemChecked(0,true);

                    }
                    else {

                        filterList.setItemChecked(savedTypeIndex,true);
                    }


                    EditText searchView = (EditText) filterDialog.findViewById(R.id.edt_searchlist_filter);
                    ImageView closeSpinnerListview = filterDialog.findViewById(R.id.iv_cutomspinner_close);

                    searchView.addTextChangedListener(new TextWatcher() {

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void afterTextChanged(Editable s) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // ArrayAdapter's filter narrows the rows to items whose text, or a
                            // word in it, starts with the typed text, ignoring case; the backing
                            // list itself is not changed.
                            adapter.getFilter().filter(s.toString());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    // Closing discards the current checks without running Done, and removes the
                    // dialog so it is rebuilt next time.
                    closeSpinnerListview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            ClickTracker.enterClick(view);
                            try {
                                filterDialog.dismiss();
                                removeDialog(101);
                            } finally {
                                ClickTracker.exitClick();
                            }
                        }
                    });
                }
                else if (dialogType.equals("location"))
                {
                    // Location dialog: a multiple-choice list over locationNames with the
                    // select-all header shown.
                    final ArrayAdapter<String> adapter;
                    adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice,locationNames);

                    headerSelectlayout.setVisibility(View.VISIBLE);

                    filterList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    headerTextView.setText("Loaction");
                    filterList.setAdapter(adapter);
                    // The stored ",0,3" form is turned into ["0", "3"] and those rows are
                    // re-checked, but only after a location choice has set a summary other than
                    // the placeholder.
                    String savedLocations = PreferenceHelper.getInstance(this, "LISTVIEWDATA", Context.MODE_PRIVATE).getString("LOCATIONCATEGORY", "");
                    if(savedLocations.length()>0) {

                        savedLocations = savedLocations.trim().substring(1, savedLocations.length());
                        String[] selectedItems =savedLocations.split(",");

                        if(!locationSummary.equals("Select Location")) {
                            for (int i = 0; i < selectedItems.length; i++) {
                                filterList.setItemChecked(Integer.parseInt(selectedItems[i]), true);
                            }
                        }
                    }

                    EditText searchView = (EditText) filterDialog.findViewById(R.id.edt_searchlist_filter);
                    ImageView closeSpinnerListview = filterDialog.findViewById(R.id.iv_cutomspinner_close);

                    searchView.addTextChangedListener(new TextWatcher() {

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void afterTextChanged(Editable s) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            adapter.getFilter().filter(s.toString());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    closeSpinnerListview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            ClickTracker.enterClick(view);
                            try {
                                filterDialog.dismiss();
                                removeDialog(101);
                            } finally {
                                ClickTracker.exitClick();
                            }
                        }
                    });
                }
                else if (dialogType.equals("room")) {
                    try {
                        headerSelectlayout.setVisibility(View.VISIBLE);

                        final ArrayAdapter<String> adapter;
                        // Bedroom dialog: a multiple-choice list over roomNames, which holds
                        // either all units or only those of the chosen type.
                        adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice, roomNames);

                        filterList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        headerTextView.setText("Select Bedrooms");
                        filterList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Re-checks the saved bedroom positions when a bedroom summary exists; the
                        // surrounding try means any failure here leaves the dialog without its
                        // search box and close handlers.
                        String savedRooms = PreferenceHelper.getInstance(this, "LISTVIEWDATA", Context.MODE_PRIVATE).getString("ROOMCATEGORY", "");
                        if(!savedRooms.equals(""))
                        {
                            savedRooms = savedRooms.trim().substring(1, savedRooms.length());

                            roomIndexes.trim().substring(1).split(",");
                            String[] arr = savedRooms.split(",");

                            if(propertyType.equals("RES")) {
                                if(!roomSummary.equals("Select Bedrooms")) {
                                    for (int p = 0; p < arr.length; p++) {
                                        filterList.setItemChecked(Integer.parseInt(arr[p]), true);

                                    }
                                }
                            }
                            else {
                                if(!roomSummary.equals("Select Unit Type")) {
                                    for (int p = 0; p < arr.length; p++) {
                                        filterList.setItemChecked(Integer.parseInt(arr[p]), true);

                                    }
                                }
                            }
                        }

                        EditText searchView = (EditText) filterDialog.findViewById(R.id.edt_searchlist_filter);
                        ImageView closeSpinnerListview = filterDialog.findViewById(R.id.iv_cutomspinner_close);
                        searchView.addTextChangedListener(new TextWatcher() {

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            public void afterTextChanged(Editable s) {
                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                adapter.getFilter().filter(s.toString());
                                adapter.notifyDataSetChanged();
                            }
                        });

                        closeSpinnerListview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                ClickTracker.enterClick(view);
                                try {
                                    filterDialog.dismiss();
                                    removeDialog(101);
                                } finally {
                                    ClickTracker.exitClick();
                                }
                            }
                        });
                    } catch (Exception e) {

                    }

                }
                else if (dialogType.equals("project")){

                    try {

                        headerSelectlayout.setVisibility(View.VISIBLE);
                        final ArrayAdapter<String> adapter;
                        // Project dialog: a multiple-choice list over projectNames, either all
                        // buildings or those of the checked locations.
                        adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice, projectNames);

                        filterList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        headerTextView.setText("Projects or Buildings");
                        filterList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        String savedProjects = PreferenceHelper.getInstance(this, "LISTVIEWDATA", Context.MODE_PRIVATE).getString("PROJECTCATEGORY", "");
                        if (!savedProjects.equals("")) {

                            savedProjects = savedProjects.trim().substring(1, savedProjects.length());
                            String[] selectedProjects = savedProjects.split(",");
                            // Saved project positions are restored unless the summary is exactly
                            // "Select Project".
                            if(!projectSummary.equals("Select Project")) {

                                for (int i = 0; i < selectedProjects.length; i++) {
                                    filterList.setItemChecked(Integer.parseInt(selectedProjects[i]), true);
                                }
                            }
                        }


                        EditText searchView = (EditText) filterDialog.findViewById(R.id.edt_searchlist_filter);
                        ImageView closeSpinnerListview = filterDialog.findViewById(R.id.iv_cutomspinner_close);

                        searchView.addTextChangedListener(new TextWatcher() {

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            public void afterTextChanged(Editable s) {
                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                adapter.getFilter().filter(s.toString());
                                adapter.notifyDataSetChanged();
                            }
                        });

                        closeSpinnerListview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                ClickTracker.enterClick(view);
                                try {
                                    filterDialog.dismiss();
                                    removeDialog(101);
                                } finally {
                                    ClickTracker.exitClick();
                                }
                            }
                        });

                    } catch (Exception e) {

            }
        }

                // Only the type dialog records the tapped row; the multiple-choice lists keep
                // their own checked state, which Done reads.
                filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ClickTracker.enterItemClick(view, position);
                try {
                    if (dialogType.equals("type")) {
                        selectedIndex = position;
                        // The tapped text becomes the type at once, before Done is pressed, and is
                        // trimmed so it compares equal to the units' usage values.
                        selectedType = filterList.getItemAtPosition(position).toString().trim();

                    }
                } finally {
                    ClickTracker.exitItemClick();
                }

            }
        });


        // If the dialog is ever cancelled it is also removed, like the other exits, so it is
        // rebuilt on the next open.
        filterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                filterDialog.dismiss();
                removeDialog(101);
            }
        });

        break;
            // Any other id yields no dialog.
            default:
                return null;
        }


        // Reached only through the 101 case, after the dialog and all its handlers are set up.
        return filterDialog;
    }
    /**
     * Result of FilterSearchTask; onPreExecute sets it to an empty string and doInBackground
     * returns it unchanged.
     */
    Object searchResponse;
    /**
     * Builds the search request off the main thread and then opens the result list; the loading
     * dialog shows while it runs.
     */
    public class FilterSearchTask extends AsyncTask<Void, Void, Object> {

        @Override
        public void onPreExecute() {
            // Configures an IOSDialog builder and shows the dialog it produces, keeping it in
            // searchLoadingDialog so onPostExecute can close it.
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingFilterNew.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            searchLoadingDialog = builder.a();
            searchLoadingDialog.show();
            searchResponse = "";
        }

        @Override
        public Object doInBackground(Void... params) {
            int i1;
            int i3;
            try {
                String unitTP = "";
                for (i1 = 0; i1 < selectedUnitTypes.size(); i1++) {
                    // Each new fragment is placed in front of the previous ones, so the XML lists
                    // values in reverse: [U1, U2] produces the U2 element before the U1 element.
                    // The two loops below work the same way.
                    unitTP = "<clsUnitType><UnitType>"+selectedUnitTypes.get(i1)+"</UnitType></clsUnitType>"+unitTP;
                }

                String grpSen ="";
                for (i1 = 0; i1 < selectedBuildings.size(); i1++) {
                    grpSen = "<clsGrpSgenr><GrpSgenr>"+selectedBuildings.get(i1)+"</GrpSgenr></clsGrpSgenr>"+grpSen;
                }

                String locationSwenr = "";
                for (i3 = 0; i3 < selectedAreas.size(); i3++) {
                    locationSwenr = "<clsSwenr><Swenr>"+selectedAreas.get(i3)+"</Swenr></clsSwenr>"+locationSwenr;
                }

                // The placeholder is sent as an empty usage type, and the shared selectedType
                // field itself is changed to empty.
                if(selectedType.equals("Select Type"))
                {
                   selectedType="";
                }
                String userNameString = "<Username></Username><Password></Password><PartnerID></PartnerID>"+"";

                // Range values go in as the stored text, so an untouched range gives empty Min and
                // Max elements; specialOffer becomes "true" or "false".
                String requestString = "<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\"><sPrType>RES</sPrType><ZzcurrUsage>" + selectedType + "</ZzcurrUsage><oZzunitType>" + unitTP + "</oZzunitType><oGrpSgenr>" + grpSen + "</oGrpSgenr><oSwenr>" +locationSwenr + "</oSwenr><MinUnitprice>" + minPrice + "</MinUnitprice><MaxUnitprice>" + maxPrice + "</MaxUnitprice><MinAreavalue>" + minArea + "</MinAreavalue><MaxAreavalue>" + maxArea + "</MaxAreavalue><SpecialOffer>" + specialOffer + "</SpecialOffer></GetMS_PrSearchAreaBldgListFilter>";
                searchRequest = requestString;
            } catch (Exception searchEx) {
                searchResponse = "";
            }
            return searchResponse;
        }

        @Override
        public void onPostExecute(Object searchRes) {
            searchLoadingDialog.cancel();
            launchSearchList();
        }
    }

    /**
     * Downloads the search parameters, parses them into the six item lists, and on success
     * rebuilds the dialog name lists on the main thread.
     */
    public class FilterDataTask extends AsyncTask<Void, Void, Object> {

        /**
         * Last Table1 Message and last Error ErrorMsg found in the response; a non-empty value in
         * either makes onPostExecute show an error instead of loading lists.
         */
        String msg = "";
        String errorMsg = "";
        NodeList buildingNodeList;
        NodeList locationNodeList;
        NodeList roTypeNodeList;
        NodeList statusNodeList;
        NodeList unitNodeList;
        NodeList unitTypeNodeList;


        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingFilterNew.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            BookingFilterNew.this.loadingDialog = builder.a();
            BookingFilterNew.this.loadingDialog.show();
            BookingFilterNew.this.responseData = "";
        }

        @Override
        public Object doInBackground(Void... params) {
            try {

                String userNameString ="<Username></Username><Password></Password><PartnerID></PartnerID>"+"";

                String requestString = "<GetMS_PropertySearchParameter xmlns=\"http://tempuri.org/\"><propertyType>RES</propertyType></GetMS_PropertySearchParameter>"+"";

                // Sends the parameter request through WebServiceUtils.invokeSoapService and keeps
                // the raw response, whose text is parsed as XML next.
                Object response = WebServiceUtils.invokeSoapService(userNameString, requestString, BookingFilterNew.this);
                BookingFilterNew.this.responseData = response;
                XmlParser parser = new XmlParser();
                Document root = parser.parse(BookingFilterNew.this.responseData.toString());
                // Lists are cleared only after parsing succeeds, so if the call or the parse
                // throws, items from an earlier load remain.
                BookingFilterNew.this.buildingItems.clear();
                BookingFilterNew.this.locationItems.clear();
                BookingFilterNew.this.roTypeItems.clear();
                BookingFilterNew.this.statusItems.clear();
                BookingFilterNew.this.unitItems.clear();
                BookingFilterNew.this.unitTypeItems.clear();

                // Building rows: GrpNameEng goes to roomType (the project name), GrpSgenr to notes
                // (the group id sent in searches) and Swenr to pickup (the location id used to
                // match locations).
                this.buildingNodeList = root.getElementsByTagName("Building");
                int i;
                for (i = 0; i < this.buildingNodeList.getLength(); i++) {
                    ReservationData item = new ReservationData();
                    Element buildingElement = (Element) this.buildingNodeList.item(i);

                    item.setHotelName(parser.getValue(buildingElement, "GrpNameArb"));
                    item.setRoomType(parser.getValue(buildingElement, "GrpNameEng"));
                    item.setNotes(parser.getValue(buildingElement, "GrpSgenr"));
                    item.setOrigin(parser.getValue(buildingElement, "Sgenr"));
                    item.setPickup(parser.getValue(buildingElement, "Swenr"));
                    item.setTitle(parser.getValue(buildingElement, "Xgetxt"));

                    BookingFilterNew.this.buildingItems.add(item);
                }

                // Location rows: Xwetext goes to name (the shown text) and Swenr to reference,
                // which location Done matches against each building's pickup.
                this.locationNodeList = root.getElementsByTagName("Location");
                for (i = 0; i < this.locationNodeList.getLength(); i++) {
                    ReservationData item = new ReservationData();
                    Element locationElement = (Element) this.locationNodeList.item(i);

                    item.setName(parser.getValue(locationElement, "Xwetext"));
                    item.setReference(parser.getValue(locationElement, "Swenr"));
                    BookingFilterNew.this.locationItems.add(item);
                }

                // ROType and Status rows are stored through these ReservationData calls into their
                // own lists.
                this.roTypeNodeList = root.getElementsByTagName("ROType");
                for (i = 0; i < this.roTypeNodeList.getLength(); i++) {
                    ReservationData item = new ReservationData();
                    Element roTypeElement = (Element) this.roTypeNodeList.item(i);

                    item.onRetry(parser.getValue(roTypeElement, "Description"));
                    item.onSync(parser.getValue(roTypeElement, "DescriptionAr"));
                    item.onResume(parser.getValue(roTypeElement, "Zzrotype"));

                    BookingFilterNew.this.roTypeItems.add(item);
                }

                this.statusNodeList = root.getElementsByTagName("Status");
                for (i = 0; i < this.statusNodeList.getLength(); i++) {
                    ReservationData item = new ReservationData();
                    Element statusElement = (Element) this.statusNodeList.item(i);

                    item.onStart(parser.getValue(statusElement, "Bukrs"));
                    item.onFinish(parser.getValue(statusElement, "EsrvStat"));
                    item.onCancel(parser.getValue(statusElement, "EsrvStatAr"));
                    item.onBack(parser.getValue(statusElement, "Estat"));
                    BookingFilterNew.this.statusItems.add(item);
                }

                // Unit rows: UnitDescription goes to country (the bedroom row text), UnitType to
                // street (the value sent in searches) and ZzcurrUsage to email (compared with
                // selectedType).
                this.unitNodeList = root.getElementsByTagName("Unit");
                for (i = 0; i < this.unitNodeList.getLength(); i++) {
                    ReservationData item = new ReservationData();
                    Element unitElement = (Element) this.unitNodeList.item(i);

                    item.setCity(parser.getValue(unitElement, "UnitDescAr"));
                    item.setCountry(parser.getValue(unitElement, "UnitDescription"));
                    item.setStreet(parser.getValue(unitElement, "UnitType"));
                    item.setEmail(parser.getValue(unitElement, "ZzcurrUsage"));
                    item.setFirstName(parser.getValue(unitElement, "ZzcurrUsageAr"));
                    item.setLastName(parser.getValue(unitElement, "ZzcurrUsageEn"));
                    item.setPhone(parser.getValue(unitElement, "ZznoRooms"));

                    item.setZipCode(parser.getValue(unitElement, "Zzrotype"));
                    BookingFilterNew.this.unitItems.add(item);
                }

                // UnitType_curr rows supply the usage type values listed in the type dialog.
                this.unitTypeNodeList = root.getElementsByTagName("UnitType_curr");
                for (i = 0; i < this.unitTypeNodeList.getLength(); i++) {
                    ReservationData item = new ReservationData();
                    Element unitTypeElement = (Element) this.unitTypeNodeList.item(i);

                    item.setCheckIn(parser.getValue(unitTypeElement, "ZzcurrUsage"));
                    item.setCheckOut(parser.getValue(unitTypeElement, "Zztype"));
                    BookingFilterNew.this.unitTypeItems.add(item);
                }

                // The last Message wins if several Table1 elements exist.
                NodeList attachmentCountNodeList = root.getElementsByTagName("Table1");
                for (i = 0; i < attachmentCountNodeList.getLength(); i++) {
                    this.msg = parser.getValue((Element) attachmentCountNodeList.item(i), "Message");
                }

                // The last ErrorMsg wins if several Error elements exist.
                NodeList attachmentResultNodeList = root.getElementsByTagName("Error");
                if (attachmentResultNodeList.getLength() != 0) {
                    for (i = 0; i < attachmentResultNodeList.getLength(); i++) {
                        this.errorMsg = parser.getValue((Element) attachmentResultNodeList.item(i), "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                // Any failure in the call or the parse empties the response, which onPostExecute
                // reports as a failed connection.
                BookingFilterNew.this.responseData = "";
            }

            return BookingFilterNew.this.responseData;
        }

        @Override
        public void onPostExecute(Object result) {
            BookingFilterNew.this.loadingDialog.cancel();
            if (BookingFilterNew.this.responseData.toString().length() != 0) {
                if (this.msg.equals("") && this.errorMsg.equals("")) {
                    reloadFilterLists();
                } else {
                    TouchIdDialogs.showError(BookingFilterNew.this, "Booking@Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showMessage(BookingFilterNew.this, "Booking@Server connection failed, please try again.", false);
            }
        }
    }
}
