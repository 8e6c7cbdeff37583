/*
 * Lets the user build a residential property search filter from unit type, locations, buildings,
 * bedroom types, price and size ranges and a special-offer flag, then opens the search results
 * screen with it. On creation, when a network is available, FilterDataLoader fetches the choice
 * lists over a SOAP call and fills buildings, locations and units. Only after that load succeeds
 * does the screen restore the saved filter from the local database, style the type buttons and set
 * up the range seekbars. Tapping a location, building or bedroom row sets filterType and opens a
 * searchable checkbox dialog; its Done button copies the checks back into the matching selected
 * list. Apply counts the active filters, replaces the stored filter row, builds an XML request
 * body and starts the results activity, while Reset clears both the stored row and the in-memory
 * selections.
 */
package com.braleria.booking.Booking;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.docs.db.DocumentDatabaseHelper;
import app.model.ReservationData;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.braleria.booking.unregistered.FilterAdapter;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import app.ui.font.FontLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is the click listener for its own filter views, so onClick dispatches by comparing
 * the clicked view against the stored field references.
 */
public class BookingFilterScreenActivity extends AppCompatActivity implements OnClickListener {
    public Toolbar toolbar;
    /**
     * buildings, locations and units hold every choice parsed from the server. The selected lists
     * hold the user's picks and are what Apply saves and sends. filteredBedrooms is the part of
     * units whose usage matches unitType, or all of units when no type is chosen.
     */
    ArrayList<ReservationData> buildings, locations, units, filteredBedrooms, selectedBuildings,selectedLocations,selectedBedrooms;
    /**
     * Working copy of whichever list the open dialog shows. It is refilled from locations,
     * filteredBedrooms or buildings each time the dialog opens.
     */
    ArrayList<ReservationData> dialogItems;
    /**
     * Filter values kept as text: specialOffer is "true" or "false", and an empty min or max means
     * that bound is left open. The saved values come from the database and only seed the seekbar
     * start positions.
     */
    String specialOffer = "false", minPrice = "", maxPrice = "", minSize = "", maxSize = "",unitType = "", savedMinPrice = "", savedMaxPrice = "", savedMinSize = "", savedMaxSize = "";
    /**
     * Picks which list the dialog and applyDialogSelection work on. It is compared ignoring case
     * against "locationTag", "BedroomTag" and "ProBuildingTag"; any other value matches no branch.
     */
    String filterType = "";
    TextView priceLabel,locationLabel,buildingLabel,bedroomLabel,rentLabel,sizeLabel,toAedLabel,fromAedLabel,fromSqftLabel,toSqftLabel,resetButton,applyButton;
    TextView typeSelectedText,locationSelectedText,buildingSelectedText,bedroomSelectedText,fromPriceText,toPriceText,fromSizeText,toSizeText;
    LinearLayout typeLayout,locationLayout,buildingLayout,bedroomLayout,villaLayout,apartmentLayout;
    ImageView villaIcon,apartmentIcon,specialOfferCheck;
    TextView villaLabel,apartmentLabel;
    /**
     * Check state per display label for the dialog, rebuilt by populateDialogList and handed to
     * the adapter.
     */
    HashMap<String, Boolean> selectedStates;
    CrystalRangeSeekbar priceSeekbar, sizeSeekbar;
    DocumentDatabaseHelper dbHelper;
    IOSDialog loadingDialog;
    /**
     * Raw SOAP reply. It is set to an empty string before the call and on any failure, and
     * onPostExecute reads an empty value as a failed connection.
     */
    Object responseData;
    Dialog filterDialog;
    FilterAdapter dialogAdapter;


    @Override
    public void onClick(View view) {
        // Enter and exit calls bracket the handler, with exit in finally so it still runs when a
        // branch throws.
        ClickTracker.onClickEnter(view);
        try {
            if (view == specialOfferCheck) {
                // Toggles the flag between the two strings and swaps the checkbox image to match,
                // so the text and the image always agree.
                if (specialOffer.equalsIgnoreCase("false")) {
                    specialOfferCheck.setBackgroundResource(R.drawable.check_box_with_tick);
                    specialOffer = "true";
                } else {
                    specialOfferCheck.setBackgroundResource(R.drawable.check_box);
                    specialOffer = "false";
                }
            } else if (view == locationLayout) {
                // Each row only sets filterType before opening the dialog, because
                // showFilterDialog and applyDialogSelection both read it to choose their list.
                filterType = "locationTag";
                showFilterDialog();
            } else if (view == bedroomLayout) {
                // Bedroom choices depend on the chosen unit type. When the filtered list is empty,
                // the dialog stays closed and an alert is shown instead.
                if (filteredBedrooms.size() == 0) {
                    TouchIdDialogs.showAlert(BookingFilterScreenActivity.this, "Booking@No bedrooms are available.", false);
                } else {
                    filterType = "BedroomTag";
                    showFilterDialog();
                }
            } else if (view == buildingLayout) {
                filterType = "ProBuildingTag";
                showFilterDialog();
            } else if (view == villaLayout) {
                // Picking a type restyles both buttons and narrows filteredBedrooms through
                // updateTypeButtons.
                unitType = "VILLA";
                updateTypeButtons();
            } else if (view == apartmentLayout) {
                unitType = "APARTMENT";
                updateTypeButtons();
            } else if (view == applyButton) {
                // Apply saves the current filter and opens the results screen in one step.
                launchSearchResults();

            } else if (view == resetButton) {
                // Reset removes the stored filter row first. It then blanks the saved bounds, so
                // setupRangeSeekbars falls back to its default ranges of 5000 to 500000 for price
                // and 100 to 10000 for size.
                dbHelper.clearFilters();
                savedMaxSize = "";
                savedMinSize = "";
                savedMaxPrice = "";
                savedMinPrice = "";

                setupRangeSeekbars();
                // Labels go back to their placeholder texts and the selection lists are emptied,
                // so the next dialog opens with nothing checked.
                typeSelectedText.setText("Select Type");
                locationSelectedText.setText("Select Location");
                buildingSelectedText.setText("Select Projects / Building");
                bedroomSelectedText.setText("Select Bedrooms");
                selectedLocations.clear();
                selectedBedrooms.clear();
                selectedBuildings.clear();
                dialogItems.clear();

                // With unitType empty, updateTypeButtons takes its last branch: both buttons turn
                // grey and every unit goes back into filteredBedrooms.
                unitType = "";
                updateTypeButtons();
                // The live bounds are blanked last, so Apply sends open price and size bounds
                // until a seekbar is moved again.
                minPrice = "";
                maxPrice = "";
                minSize = "";
                maxSize = "";
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }
    /**
     * Styles the villa and apartment buttons from unitType, compared ignoring case, and rewrites
     * the value in upper case. Any other value, including empty, shows both buttons as inactive.
     * It then refreshes filteredBedrooms.
     */
    private void updateTypeButtons() {
        if (unitType.equalsIgnoreCase("APARTMENT")) {
            villaLayout.setBackgroundResource(R.drawable.shape_filter_non_active);
            apartmentLayout.setBackgroundResource(R.drawable.shape_filter_active);
            villaIcon.setBackgroundResource(R.drawable.ic_villa_filter_non_active);
            apartmentIcon.setBackgroundResource(R.drawable.ic_filter_apartment_active);
            villaLabel.setTextColor(Color.parseColor("#3D3D3D"));
            apartmentLabel.setTextColor(Color.parseColor("#7401A3"));
            unitType = "APARTMENT";
        } else if (unitType.equalsIgnoreCase("VILLA")) {
            apartmentLayout.setBackgroundResource(R.drawable.shape_filter_non_active);
            villaIcon.setBackgroundResource(R.drawable.ic_villa_filter_active);
            villaLayout.setBackgroundResource(R.drawable.shape_filter_active);
            apartmentIcon.setBackgroundResource(R.drawable.ic_filter_apartment_non_active);
            villaLabel.setTextColor(Color.parseColor("#7401A3"));
            apartmentLabel.setTextColor(Color.parseColor("#3D3D3D"));
            unitType = "VILLA";
        } else {
            apartmentLayout.setBackgroundResource(R.drawable.shape_filter_non_active);
            apartmentIcon.setBackgroundResource(R.drawable.ic_filter_apartment_non_active);
            this.apartmentLabel.setTextColor(Color.parseColor("#3D3D3D"));
            villaLayout.setBackgroundResource(R.drawable.shape_filter_non_active);
            villaIcon.setBackgroundResource(R.drawable.ic_villa_filter_non_active);
            villaLabel.setTextColor(Color.parseColor("#3D3D3D"));
        }
        // This call must come after the unitType check because filterBedroomsByType reads the same
        // field.
        filterBedroomsByType();
    }
    /**
     * Rebuilds filteredBedrooms from units, keeping each unit whose getEmail value (filled from
     * ZzcurrUsage by the loader) equals unitType ignoring case. With no type, every unit is kept.
     * For example, unitType "VILLA" keeps a unit whose value is "villa" and drops one whose value
     * is "APARTMENT".
     */
    private void filterBedroomsByType() {
        filteredBedrooms.clear();
        try {
            if (unitType.equalsIgnoreCase("APARTMENT")) {
                for (int i = 0; i < units.size(); i++) {
                    if (units.get(i).getEmail().equalsIgnoreCase("APARTMENT")) {
                        filteredBedrooms.add(units.get(i));
                    }
                }
            } else if (unitType.equalsIgnoreCase("VILLA")) {
                for (int i = 0; i < units.size(); i++) {
                    if (units.get(i).getEmail().equalsIgnoreCase("VILLA")) {
                        filteredBedrooms.add(units.get(i));
                    }
                }
            } else {
                filteredBedrooms.addAll(units);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored filter from the database and puts it back into the fields and labels. It
     * matches the stored comma-separated codes against the lists the loader filled, so it has to
     * run after a successful load. A stored code with no matching entry in those lists is silently
     * dropped.
     */
    private void restoreSavedFilters() {
        String unitTyp, location, building, bedroom, specialOff = "";
        Cursor mCursor = dbHelper.getFilters();
        try {

            // An empty cursor leaves every local value blank, so nothing below changes the screen.
            if (mCursor.getCount() == 0) {
                unitTyp = "";
                location = "";
                building = "";
                bedroom = "";

                specialOff = "";
            } else {
                unitTyp = "";
                location = "";
                building = "";
                bedroom = "";

                specialOff = "";
                // If several rows exist, the last one wins, since each pass overwrites the same
                // variables. launchSearchResults clears the table before inserting, so normally
                // there is just one row.
                while (mCursor.moveToNext()) {
                    // Cursor returns column in the index order.
                    mCursor.getString(0);
                    // The read order mirrors the argument order that launchSearchResults passes to
                    // insertFilter. Column 0 is read and discarded, and the filter count stored
                    // after the special-offer flag is never read back.
                    unitTyp = mCursor.getString(1);
                    location = mCursor.getString(2);
                    building = mCursor.getString(3);
                    bedroom = mCursor.getString(4);
                    // The saved bounds go straight into fields that setupRangeSeekbars parses as
                    // floats, so they must be blank or numeric text.
                    savedMinPrice = mCursor.getString(5);
                    savedMaxPrice = mCursor.getString(6);
                    savedMinSize = mCursor.getString(7);
                    savedMaxSize = mCursor.getString(8);
                    specialOff = mCursor.getString(9);

                }

            }
            // A stored empty type keeps the current unitType.
            if (!unitTyp.equals("")) {
                unitType = unitTyp;
            }

            // display the values selected before
            if (!location.equals("")) {
                // Locations are stored as reference codes. Each code is matched ignoring case
                // against locations, and the label shows the matching names. For example, stored
                // "L1,L2," splits into two codes, because split drops the trailing empty piece,
                // and the label becomes both names, each followed by a comma.
                StringBuilder selected = new StringBuilder();
                String[] splited = location.split(",");
                for (int i = 0; i < locations.size(); i++) {
                    for (int j = 0; j < splited.length; j++) {
                        if (locations.get(i).getReference().equalsIgnoreCase(splited[j])) {
                            selected.append(locations.get(i).getName() + ",");
                            selectedLocations.add(locations.get(i));
                        }
                    }
                }
                locationSelectedText.setText(selected.toString());
            }
            if (!building.equals("")) {
                // Buildings are stored by their getNotes code (GrpSgenr) and shown by getRoomType.
                StringBuilder selected = new StringBuilder();
                String[] splited = building.split(",");
                for (int i = 0; i < buildings.size(); i++) {
                    for (int j = 0; j < splited.length; j++) {
                        if (buildings.get(i).getNotes().equalsIgnoreCase(splited[j])) {
                            selected.append(buildings.get(i).getRoomType() + ",");
                            selectedBuildings.add(buildings.get(i));
                        }
                    }
                }
                buildingSelectedText.setText(selected.toString());
            }

            if (!bedroom.equals("")) {
                // Bedrooms are stored by getStreet (UnitType) and shown by getCountry. The match
                // runs over all units, not only those of the current type.
                StringBuilder selected = new StringBuilder();
                String[] splited = bedroom.split(",");
                for (int i = 0; i < units.size(); i++) {
                    for (int j = 0; j < splited.length; j++) {
                        if (units.get(i).getStreet().equalsIgnoreCase(splited[j])) {
                            selected.append(units.get(i).getCountry() + ",");
                            selectedBedrooms.add(units.get(i));
                        }
                    }
                }
                bedroomSelectedText.setText(selected.toString());
            }





            // Only a stored "true" changes the checkbox; otherwise the default "false" stays.
            if (specialOff.equalsIgnoreCase("true")) {
                specialOffer = "true";
                specialOfferCheck.setBackgroundResource(R.drawable.check_box_with_tick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the dialog's checks back into the selected list that filterType names and rewrites
     * that row's label. The adapter's map is keyed by display text, so items that share a label
     * share one check and are added together.
     */
    private void applyDialogSelection()
    {
        try
        {
            HashMap<String, Boolean> stringBooleanHashMap = new HashMap<>();
            HashMap<String, Boolean> newlistItemsArray = dialogAdapter.getCheckedStates();
            StringBuilder selectedItems = new StringBuilder();
            if (filterType.equalsIgnoreCase("locationTag")) {
                // The list is cleared first so unchecked items drop out. It is then rebuilt in
                // server order, not in the order the items were ticked.
                selectedLocations.clear();

                for (int i = 0; i < locations.size(); i++)
                {
                    // The lookup key is the location name, the same key populateDialogList used
                    // when it built the map.
                    if (newlistItemsArray.get(locations.get(i).getName())) {
                        selectedLocations.add(locations.get(i));
                        selectedItems.append(locations.get(i).getName() + ",");
                    }
                }
                locationSelectedText.setText(selectedItems.toString());
            } else if (filterType.equalsIgnoreCase("BedroomTag")) {
                selectedBedrooms.clear();

                // Walks all units rather than filteredBedrooms, looking each one up by its
                // description label.
                for (int i = 0; i < units.size(); i++)
                {

                    if (newlistItemsArray.get(units.get(i).getCountry())) {
                        selectedBedrooms.add(units.get(i));
                        selectedItems.append(units.get(i).getCountry()+ ",");
                    }
                }
                bedroomSelectedText.setText(selectedItems.toString());
            } else if (filterType.equalsIgnoreCase("ProBuildingTag")) {
                selectedBuildings.clear();

                for (int i = 0; i < buildings.size(); i++)
                {
                    // Buildings are looked up by getRoomType, their display name.
                    if (newlistItemsArray.get(buildings.get(i).getRoomType())) {
                        selectedBuildings.add(buildings.get(i));
                        selectedItems.append(buildings.get(i).getRoomType() + ",");
                    }
                }
                buildingSelectedText.setText(selectedItems.toString());
            }


            // An empty label means nothing was checked, so it gets its placeholder back. All three
            // labels are checked, even though only one can have changed.
            if(locationSelectedText.getText().toString().equals(""))
            {
                locationSelectedText.setText("Select Location");
            }

            if(bedroomSelectedText.getText().toString().equals(""))
            {
                bedroomSelectedText.setText("Select Bedrooms");
            }

            if(buildingSelectedText.getText().toString().equals(""))
            {
                buildingSelectedText.setText("Select Projects / Building");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the start thumbs of both seekbars from the saved bounds, falling back to fixed defaults
     * when a bound is blank. It then installs listeners that mirror the thumbs into the labels and
     * the live min and max fields. Must run after restoreSavedFilters so the saved bounds are
     * already loaded.
     */
    private void setupRangeSeekbars() {
        if (savedMinPrice == null || savedMinPrice.equals(""))
            priceSeekbar.setMinStartValue(Float.parseFloat("5000"));
        else {
            priceSeekbar.setMinStartValue(Float.parseFloat(savedMinPrice));
        }
        if (savedMaxPrice == null || savedMaxPrice.equals(""))
            priceSeekbar.setMaxStartValue(Float.parseFloat("500000"));
        else {
            priceSeekbar.setMaxStartValue(Float.parseFloat(savedMaxPrice));
        }
        // Both start values are set first and then applied together.
        priceSeekbar.apply();
        priceSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The listener writes the shown values and the live bounds on every move.
                String minVal = String.valueOf(minValue);
                String maxVal = String.valueOf(maxValue);
                fromPriceText.setText(minVal);
                toPriceText.setText(maxVal);
                // A thumb whose text equals the default edge is stored as an empty string, meaning
                // no bound. For example, if only the min thumb is dragged to 20000, minPrice
                // becomes "20000" and maxPrice stays "", as long as the max text still matches
                // "500000" exactly.
                if (!minVal.equalsIgnoreCase("5000"))
                    minPrice = String.valueOf(minValue);
                else
                    minPrice = "";
                if (!maxVal.equalsIgnoreCase("500000"))
                    maxPrice = String.valueOf(maxValue);
                else
                    maxPrice = "";
            }
        });

        if (savedMinSize == null || savedMinSize.equals(""))
            sizeSeekbar.setMinStartValue(Float.parseFloat("100"));
        else {
            sizeSeekbar.setMinStartValue(Float.parseFloat(savedMinSize));
        }

        if (savedMaxSize == null || savedMaxSize.equals(""))
            sizeSeekbar.setMaxStartValue(Float.parseFloat("10000"));
        else {
            sizeSeekbar.setMaxStartValue(Float.parseFloat(savedMaxSize));
        }
        sizeSeekbar.apply();
        sizeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                String minVal = String.valueOf(minValue);
                String maxVal = String.valueOf(maxValue);
                fromSizeText.setText(minVal);
                toSizeText.setText(maxVal);
                // Same rule as for price: text of exactly "100" or "10000" leaves that bound open.
                if (!minVal.equalsIgnoreCase("100"))
                    minSize = String.valueOf(minValue);
                else
                    minSize = "";
                if (!maxVal.equalsIgnoreCase("10000"))
                    maxSize = String.valueOf(maxValue);
                else
                    maxSize = "";
            }
        });
    }
    /**
     * Builds a new checkbox dialog each time a filter row is tapped and fills dialogItems from the
     * list that filterType names. It then wires up close, select all, deselect all, search and
     * Done. Nothing reaches the selected lists unless Done is tapped; the close icon only
     * dismisses.
     */
    private void showFilterDialog() {
        filterDialog = new Dialog(BookingFilterScreenActivity.this);
        filterDialog.setCancelable(true);
        filterDialog.setCanceledOnTouchOutside(true);
        filterDialog.getWindow();
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.custom_spinner_filter);
        // This later call makes the dialog non-cancelable, overriding the true set a few lines
        // above.
        filterDialog.setCancelable(false);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog size is a share of the screen. On a 1080 by 1920 display it is 972 wide and
        // 1344 tall, and the int casts drop any fraction.
        int width = (int) (metrics.widthPixels*0.9);
        int height = (int) (metrics.heightPixels*0.7);
        filterDialog.getWindow().setLayout(width, height);
        TextView headerTitle = filterDialog.findViewById(R.id.tv_header_title);
        filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iv_close = (ImageView) filterDialog.findViewById(R.id.iv_cutomspinner_close);

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    filterDialog.dismiss();
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // With an unknown filterType, dialogItems keeps its previous contents and the header text
        // stays as laid out.
        if (!filterType.equals("")) {
            if (filterType.equalsIgnoreCase("locationTag")) {
                dialogItems.clear();
                dialogItems.addAll(locations);
                headerTitle.setText("Location");
            } else if (filterType.equalsIgnoreCase("BedroomTag")) {
                dialogItems.clear();
                dialogItems.addAll(filteredBedrooms);
                headerTitle.setText("Bedrooms");
            } else if (filterType.equalsIgnoreCase("ProBuildingTag")) {
                dialogItems.clear();
                dialogItems.addAll(buildings);
                headerTitle.setText("Projects or Buildings");
            }

        }

        final TextView selectAll = (TextView) filterDialog.findViewById(R.id.header_select);
        final TextView deSelectAll = (TextView) filterDialog.findViewById(R.id.header_deselect);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    // Select all and deselect all rebuild the whole map with every item set to one
                    // value and replace the adapter.
                    populateDialogList(true, "checkAll");
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        deSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    populateDialogList(false, "uncheckAll");
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
        // The first fill checks only the items already in the matching selected list.
        populateDialogList(false, "normal");

        EditText filterForSearchList = filterDialog.findViewById(R.id.edt_searchlist_filter);

        filterForSearchList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter on each keystroke. The field is read at call time, so it
                // reaches the newest adapter even after populateDialogList has replaced it.
                dialogAdapter.getFilter().filter(s.toString());
                dialogAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button done = (Button) filterDialog.findViewById(R.id.doneBtn);
        done.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));

        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    // The selection is applied before the dialog closes, while the adapter still
                    // holds the check states.
                    applyDialogSelection();
                    filterDialog.cancel();
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
    }
    /**
     * Turns the selections into two forms: a comma-separated code list per category for the
     * database and an XML fragment per category for the request body. Each fragment puts the new
     * element in front of the earlier ones, so the XML lists selections in reverse. For example,
     * bedrooms [A, B] give the B element before the A element, while the saved text is "A,B,".
     */
    private void launchSearchResults() {
        try {
            StringBuilder selectedItems = new StringBuilder();
            String unitTypes = "";
            for (int i = 0; i < selectedBedrooms.size(); i++)
            {
                unitTypes = "<clsUnitType>" +
                        "<UnitType>" + selectedBedrooms.get(i).getStreet() + "</UnitType>" +
                        "</clsUnitType>" + unitTypes;
                selectedItems.append(selectedBedrooms.get(i).getStreet()+",");
            }
            String selectedBedroom = selectedItems.toString();
            selectedItems.setLength(0);

            String groupSubLocaity = "";
            for (int i = 0; i < selectedBuildings.size(); i++) {
                groupSubLocaity = "<clsGrpSgenr>" +
                        "<GrpSgenr>" + selectedBuildings.get(i).getNotes() + "</GrpSgenr>" +
                        "</clsGrpSgenr>" + groupSubLocaity;
                selectedItems.append(selectedBuildings.get(i).getNotes() + ",");
            }
            String selectedBuilding=selectedItems.toString();
            selectedItems.setLength(0);

            String subLocationValues = "";
            // Location codes stay in the builder through the counting below and are read out
            // afterwards.
            for (int i = 0; i < selectedLocations.size(); i++) {
                subLocationValues = "<clsSwenr>" +
                        "<Swenr>" + selectedLocations.get(i).getReference() + "</Swenr>" +
                        "</clsSwenr>" + subLocationValues;
                selectedItems.append(selectedLocations.get(i).getReference()+",");
            }
            
            // Counts the active filter groups, at most seven. A price or size range counts once
            // even when both of its bounds are set. For example, two bedrooms, a villa type and a
            // moved max price give 3.
            int filterSelected = 0;
            if(selectedBedrooms.size()>0)
            {
                filterSelected=filterSelected+1;
            }
            if(selectedBuildings.size()>0)
            {
                filterSelected=filterSelected+1;
            }
            if(selectedLocations.size()>0)
            {
                filterSelected=filterSelected+1;
            }

            if(!unitType.equals(""))
            {
                filterSelected=filterSelected+1;
            }

            if(specialOffer.equals("true"))
            {
                filterSelected=filterSelected+1;
            }

            if(!minPrice.equals("") || !maxPrice.equals(""))
            {
                filterSelected=filterSelected+1;
            }

            if(!minSize.equals("") || !maxSize.equals(""))
            {
                filterSelected=filterSelected+1;
            }

            String selectedLocation=selectedItems.toString();

            // The old row is removed before the insert, so restoreSavedFilters finds only this
            // one. The count is stored as text.
            dbHelper.clearFilters();
            if (dbHelper.insertFilter(unitType, selectedLocation, selectedBuilding, selectedBedroom, minPrice, maxPrice, minSize, maxSize, specialOffer, Integer.toString(filterSelected))) {
                Log.d("DB_filter", "Data interted");
            } else {
                Log.d("DB_filter", "data not inserted");
            }

            // Request body for the search. Values are concatenated as they are, with empty
            // elements for open bounds and empty selections, and ZzcurrUsage carries unitType.
            String siString = "<GetMS_PrSearchAreaBldgListFilter xmlns=\"http://tempuri.org/\"><sPrType>RES</sPrType><ZzcurrUsage>" + unitType + "" + "</ZzcurrUsage><oZzunitType>" + unitTypes + "" + "</oZzunitType><oGrpSgenr>" + groupSubLocaity + "</oGrpSgenr><oSwenr>" + subLocationValues + "" + "</oSwenr><MinUnitprice>" + minPrice + "" + "</MinUnitprice><MaxUnitprice>" + maxPrice + "</MaxUnitprice><MinAreavalue>" + minSize + "</MinAreavalue><MaxAreavalue>" + maxSize + "</MaxAreavalue><SpecialOffer>" + specialOffer + "</SpecialOffer></GetMS_PrSearchAreaBldgListFilter>";
            Intent i = new Intent(BookingFilterScreenActivity.this, BookingSearchList.class);
            // If BookingSearchList is already in the task, CLEAR_TOP closes the activities above
            // it. The filter count travels as an int extra.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("key", "RES");
            i.putExtra("location", "");
            i.putExtra("category", "RES");
            i.putExtra("siDetails", siString);
            i.putExtra("SCREEN", "FilterScreen");
            i.putExtra("filterCount",filterSelected);
            startActivityForResult(i, 1);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the check-state map for dialogItems, installs a fresh FilterAdapter and shows the
     * dialog. When check is anything other than "normal", every item gets status. With "normal",
     * an item is checked only when an item with the same display text is in the matching selected
     * list.
     */
    public void populateDialogList(Boolean status,String check)
    {
        try
        {
            ListView listView = (ListView) filterDialog.findViewById(R.id.spinnerListview);
            // A new map is made on every call, so the states of the previous adapter are thrown
            // away.
            selectedStates = new HashMap<>(dialogItems.size());
            selectedStates.clear();

            if (filterType.equalsIgnoreCase("locationTag"))
            {
                if(!check.equals("normal"))
                {
                    for(int i=0;i<dialogItems.size();i++)
                    {
                        selectedStates.put(dialogItems.get(i).getName(),status);
                    }
                }
                else
                {
                    for (int i = 0; i <dialogItems.size();i++)
                    {
                        selectedStates.put(dialogItems.get(i).getName(), false);

                        // This inner scan is what carries earlier picks into a reopened dialog.
                        // Labels are the map keys, so duplicate labels collapse into one entry.
                        for(int j=0;j<selectedLocations.size();j++)
                        {
                            if(dialogItems.get(i).getName().equals(selectedLocations.get(j).getName()))
                            {
                                selectedStates.put(dialogItems.get(i).getName(),true);
                            }
                        }
                    }
                }

            }
            else if (filterType.equalsIgnoreCase("BedroomTag"))
            {
                if(!check.equals("normal"))
                {
                    for(int i=0;i<dialogItems.size();i++)
                    {
                        selectedStates.put(dialogItems.get(i).getCountry(),status);
                    }
                }
                else
                {
                    for (int i = 0; i <dialogItems.size();i++)
                    {
                        selectedStates.put(dialogItems.get(i).getCountry(), false);

                        for(int j=0;j<selectedBedrooms.size();j++)
                        {
                            if(dialogItems.get(i).getCountry().equals(selectedBedrooms.get(j).getCountry()))
                            {
                                selectedStates.put(dialogItems.get(i).getCountry(),true);
                            }
                        }
                    }
                }
            }
            else if (filterType.equalsIgnoreCase("ProBuildingTag"))
            {
                if(!check.equals("normal"))
                {
                    for(int i=0;i<dialogItems.size();i++)
                    {
                        selectedStates.put(dialogItems.get(i).getRoomType(),status);
                    }
                }
                else
                {
                    for (int i = 0; i <dialogItems.size();i++)
                    {
                        selectedStates.put(dialogItems.get(i).getRoomType(), false);

                        for(int j=0;j<selectedBuildings.size();j++)
                        {
                            if(dialogItems.get(i).getRoomType().equals(selectedBuildings.get(j).getRoomType()))
                            {
                                selectedStates.put(dialogItems.get(i).getRoomType(),true);
                            }
                        }
                    }
                }
            }

            dialogAdapter = new FilterAdapter(BookingFilterScreenActivity.this,dialogItems, filterType, selectedStates);
            listView.setAdapter(dialogAdapter);
            // Calling show on a dialog that is already showing just keeps it visible, so the
            // select buttons can call this method again.
            filterDialog.show();
            dialogAdapter.notifyDataSetChanged();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Wires up views and listeners, creates every list before any click or the loader can use
     * them, and starts the loader only when a connection is reported. Without a connection, the
     * lists stay empty and the seekbars are never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_filter_new_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FontLoader fontLoader = new FontLoader(this);
        fontLoader.applyFont(this, "proximanovafonts/proximanova_regular.otf", true);

        // Set a toolbar to replace the action bar.
        toolbar = findViewById(R.id.booking_toolbar);
        // The toolbar replaces the action bar, with the title hidden and a custom back icon.
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_filter_back);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        View vieww=findViewById(R.id.toolbar_view_divider);
        vieww.setVisibility(View.GONE);

        ImageView searchImage = (ImageView) findViewById(R.id.toolbar_wasllogo);
        searchImage.setBackgroundResource(R.drawable.white_logo_2);
        searchImage.setVisibility(View.GONE);

        TextView searchText=(TextView) findViewById(R.id.search_right_tv);
        searchText.setVisibility(View.VISIBLE);
        searchText.setText("FILTER");
        searchText.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        searchText.setTypeface(WebServiceUtils.loadAkrobatFont(BookingFilterScreenActivity.this, "akrobat_bold"));

        // The back arrow behaves like the system back key, followed by a slide animation.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    BookingFilterScreenActivity.this.onBackPressed();
                    overridePendingTransition(R.anim.slide_in_left,
                            R.anim.slide_out_right);
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });

        // The lists are created here, before the loader runs, because the loader and every click
        // handler use them.
        dbHelper = new DocumentDatabaseHelper(BookingFilterScreenActivity.this);
        buildings = new ArrayList<>();
        dialogItems = new ArrayList<>();
        locations = new ArrayList<>();
        units = new ArrayList<>();
        filteredBedrooms = new ArrayList<>();

        selectedBuildings = new ArrayList<>();
        selectedLocations = new ArrayList<>();
        selectedBedrooms = new ArrayList<>();

        priceSeekbar = findViewById(R.id.rangeSeekbar_Price);
        sizeSeekbar = findViewById(R.id.rangeSeekbar_Size);
        specialOfferCheck = findViewById(R.id.iv_search_specialoffer_check);
        specialOfferCheck.setOnClickListener(this);

        resetButton = findViewById(R.id.btn_Filter_Reset);
        applyButton = findViewById(R.id.btn_Filter_Apply);
        applyButton.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        resetButton.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));

        priceLabel = findViewById(R.id.tv_fltr_pr_label);
        locationLabel = findViewById(R.id.tv_fltr_loc_label);
        buildingLabel = findViewById(R.id.tv_fltr_prbldg_label);
        bedroomLabel = findViewById(R.id.tv_fltr_bedrm_label);
        rentLabel = findViewById(R.id.tv_fltr_rent_label);
        sizeLabel = findViewById(R.id.tv_fltr_size_label);
        toAedLabel = findViewById(R.id.tv_fltr_toAED_label);
        fromAedLabel = findViewById(R.id.tv_fltr_frmAED_label);
        fromSqftLabel = findViewById(R.id.tv_fltr_sqft_label);
        toSqftLabel = findViewById(R.id.tv_fltr_tosqft_label);


        priceLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        locationLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        buildingLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        bedroomLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        rentLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        sizeLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        toAedLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        fromAedLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        fromSqftLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));
        toSqftLabel.setTypeface(WebServiceUtils.getTypeface(BookingFilterScreenActivity.this, "proxima_nova_bold"));

        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        typeLayout = findViewById(R.id.ll_Filter_Type);
        locationLayout = findViewById(R.id.ll_Filter_Location);
        buildingLayout = findViewById(R.id.ll_Filter_PojectBuilding);
        bedroomLayout = findViewById(R.id.ll_Filter_Bedroom);
        locationLayout.setOnClickListener(this);
        buildingLayout.setOnClickListener(this);
        bedroomLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        villaLayout = findViewById(R.id.ll_Filter_Villa);
        apartmentLayout = findViewById(R.id.ll_Filter_APARTMENT);
        villaLayout.setOnClickListener(this);
        apartmentLayout.setOnClickListener(this);
        villaIcon = findViewById(R.id.iv_filter_villa);
        apartmentIcon = findViewById(R.id.iv_filter_apartment);
        villaLabel = findViewById(R.id.tv_filter_vilaa);
        apartmentLabel = findViewById(R.id.tv_filter_apartment);

        typeSelectedText = findViewById(R.id.tv_Filter_selected_type);
        locationSelectedText = findViewById(R.id.tv_Filter_selected_location);
        buildingSelectedText = findViewById(R.id.tv_Filter_selected_buildingProject);
        bedroomSelectedText = findViewById(R.id.tv_Filter_selected_bedroom);
        typeSelectedText.setText("Select Type");
        locationSelectedText.setText("Select Location");
        buildingSelectedText.setText("Select Projects / Building");
        bedroomSelectedText.setText("Select Bedrooms");
        String originSelectLocation = locationSelectedText.getText().toString().trim();
        String pickupSelectLocation = buildingSelectedText.getText().toString().trim();
        String dropSelectLocation = bedroomSelectedText.getText().toString().trim();

        fromPriceText = findViewById(R.id.tv_Filter_fromAED_amount);
        toPriceText = findViewById(R.id.tv_Filter_toAED_amount);
        fromSizeText = findViewById(R.id.tv_Filter_sqft);
        toSizeText = findViewById(R.id.tv_Filter_tosqft);
        // The live bounds start blank, meaning open, until a seekbar listener sets them.
        minPrice = "";
        maxPrice = "";
        minSize = "";
        maxSize = "";

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when there is no network, so the null check comes
        // before isConnected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            FilterDataLoader filterDataLoader = new FilterDataLoader();
            filterDataLoader.execute();
        } else {
            TouchIdDialogs.showAlert(BookingFilterScreenActivity.this, "Booking@NetworkConnection not available.", false);
        }
    }

    /**
     * Runs the parameter fetch: it shows a loading dialog, calls the SOAP service off the UI
     * thread and parses the Building, Location and Unit elements into the activity's lists. Back
     * on the UI thread, it either restores the saved filter or shows an alert. The load counts as
     * a success only when responseData is non-empty and no Message or ErrorMsg text was found.
     */
    public class FilterDataLoader extends AsyncTask<Void, Void, Object> {
        /**
         * These hold the text of the last Table1 Message and the last Error ErrorMsg. If either is
         * non-empty, onPostExecute treats the reply as an error.
         */
        String message = "";
        String errorMessage = "";
        NodeList buildingNodeList, locationNodes, unitNodes;

        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingFilterScreenActivity.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(android.view.Gravity.BOTTOM);
            loadingDialog = builder.a();
            loadingDialog.show();
            // Blanking responseData up front keeps a leftover reply from passing as success.
            responseData = "";
        }

        @Override
        public Object doInBackground(Void... voids) {
            try {
                String strHeader = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";
                // The body asks for search parameters of property type RES, the same type the
                // search request later sends.
                String strBody = "<GetMS_PropertySearchParameter xmlns=\"http://tempuri.org/\"><propertyType>RES</propertyType>" + "</GetMS_PropertySearchParameter>" + "";
                responseData = WebServiceUtils.invokeSoapService(strHeader, strBody, BookingFilterScreenActivity.this);

                XmlParser xmlParser = new XmlParser();
                Document unitDoc = xmlParser.parseXml(responseData.toString());
                // The lists are cleared before filling, so a repeated load does not duplicate
                // entries.
                buildings.clear();
                locations.clear();
                units.clear();

                buildingNodeList = unitDoc.getElementsByTagName("Building");
                for (int i = 0; i < buildingNodeList.getLength(); i++) {
                    ReservationData buildingObject = new ReservationData();
                    Element element = (Element) buildingNodeList.item(i);
                    // Each building keeps its English name in roomType, which the dialog shows,
                    // and its GrpSgenr code in notes, which is saved and sent.
                    buildingObject.setHotelName(xmlParser.getChildText(element, "GrpNameArb"));
                    buildingObject.setRoomType(xmlParser.getChildText(element, "GrpNameEng"));
                    buildingObject.setNotes(xmlParser.getChildText(element, "GrpSgenr"));
                    buildingObject.setOrigin(xmlParser.getChildText(element, "Sgenr"));
                    buildingObject.setPickup(xmlParser.getChildText(element, "Swenr"));
                    buildingObject.setTitle(xmlParser.getChildText(element, "Xgetxt"));
                    buildings.add(buildingObject);
                }

                locationNodes = unitDoc.getElementsByTagName("Location");
                for (int i = 0; i < locationNodes.getLength(); i++) {
                    ReservationData unitObject = new ReservationData();
                    Element element = (Element) locationNodes.item(i);
                    // Each location keeps its display text in name and its Swenr code in
                    // reference.
                    unitObject.setName(xmlParser.getChildText(element, "Xwetext"));
                    unitObject.setReference(xmlParser.getChildText(element, "Swenr"));
                    locations.add(unitObject);
                }

                unitNodes = unitDoc.getElementsByTagName("Unit");
                for (int i = 0; i < unitNodes.getLength(); i++) {
                    ReservationData unitObject = new ReservationData();
                    Element element = (Element) unitNodes.item(i);
                    unitObject.setCity(xmlParser.getChildText(element, "UnitDescAr"));
                    // Each unit keeps UnitDescription in country (shown), UnitType in street
                    // (saved and sent) and ZzcurrUsage in email, which filterBedroomsByType
                    // compares with unitType.
                    unitObject.setCountry(xmlParser.getChildText(element, "UnitDescription"));
                    unitObject.setStreet(xmlParser.getChildText(element, "UnitType"));
                    unitObject.setEmail(xmlParser.getChildText(element, "ZzcurrUsage"));
                    unitObject.setFirstName(xmlParser.getChildText(element, "ZzcurrUsageAr"));
                    unitObject.setLastName(xmlParser.getChildText(element, "ZzcurrUsageEn"));
                    unitObject.setPhone(xmlParser.getChildText(element, "ZznoRooms"));
                    unitObject.setZipCode(xmlParser.getChildText(element, "Zzrotype"));
                    units.add(unitObject);
                }

                // If several Table1 or Error elements exist, only the text of the last one
                // remains.
                NodeList responseMessage = unitDoc.getElementsByTagName("Table1");
                for (int i = 0; i < responseMessage.getLength(); i++) {
                    Element element = (Element) responseMessage.item(i);
                    message = xmlParser.getChildText(element, "Message");
                }
                NodeList errorMsg = unitDoc.getElementsByTagName("Error");
                if (errorMsg.getLength() != 0) {
                    for (int i = 0; i < errorMsg.getLength(); i++) {
                        Element element = (Element) errorMsg.item(i);
                        errorMessage = xmlParser.getChildText(element, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                // Any failure in the call or the parsing leaves responseData empty, which
                // onPostExecute reports as a failed server connection.
                responseData = "";
            }
            return responseData;

        }
        /**
         * Closes the loading dialog and, only on a clean reply, runs restore, type styling and
         * seekbar setup in that order. Restore supplies the unitType and saved bounds that the
         * other two read.
         */
        @Override
        public void onPostExecute(Object o) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            // This reads the field, which holds the same object as the returned o.
            if (responseData.toString().length() != 0) {
                if (!message.equals("") || !errorMessage.equals("")) {
                    TouchIdDialogs.showErrorAlert(BookingFilterScreenActivity.this, "Booking@Unable to connect the server.Please try again after some time.", false);
                } else {
                    restoreSavedFilters();
                    updateTypeButtons();
                    setupRangeSeekbars();
                }
            } else {
                TouchIdDialogs.showAlert(BookingFilterScreenActivity.this, "Booking@Server connection failed, please try again.", false);
            }
        }
    }



    /**
     * Cancels a loading dialog that is still on screen, so its window is not left attached after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        super.onDestroy();
    }
}
