package com.braleria.booking.unregistered;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braleria.properties.booking.R;

import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the click listener for the four picker buttons and the reset button, so
 * onClick tells them apart by comparing the view with those fields. The search button, the footer
 * links and the dialog's own controls use separate anonymous listeners instead.
 */
public class ResidentialScreenActivity extends androidx.appcompat.app.AppCompatActivity implements OnClickListener {
    /**
     * The picker buttons double as state. Their text is either a placeholder such as "Select Type"
     * or a summary such as "2 of 5 selected", and much of the logic compares this text with the
     * placeholder to decide whether a choice exists, so any change to the wording must be made
     * everywhere it is compared.
     */
    private Button typeSpinner;
    private Button projectSpinner;
    private Button locationSpinner;
    private Button roomSpinner;
    /**
     * Built anew on every opening of dialog 101 and removed again on Done or cancel, so each
     * instance reflects the pickerKind and list contents at the moment it was opened.
     */
    Dialog spinnerDialog;
    /**
     * The list inside the dialog that is currently open. The header buttons change its checked
     * rows and Done reads them; the checked state only lives as long as that dialog.
     */
    ListView spinnerListView;
    TextView sizePlusLabel, rentPlusLabel;
    EditText priceFromField, priceToField, sizeFromField, sizeToField;
    /**
     * Index 0 holds the "Select Type" placeholder added in onCreate before any database rows, so a
     * size of 1 or less means no usable type was loaded, and row positions in the type dialog are
     * one higher than the order of the loaded types.
     */
    List<String> typeList = new ArrayList<String>();
    List<String> projectList = new ArrayList<String>();
    List<String> locationList = new ArrayList<String>();
    ArrayList<HashMap<String, String>> locationMaps = new ArrayList<HashMap<String, String>>();
    /**
     * Room values come from the unit_desc column. After onCreate the list holds every value of the
     * category; after a type is applied it holds only that type's values; and it is refilled in
     * full when the room picker opens while the type button shows its placeholder.
     */
    List<String> roomList = new ArrayList<String>();
    ArrayList<HashMap<String, String>> projectMaps = new ArrayList<HashMap<String, String>>();
    /**
     * Read from the "category" extra and dereferenced with equals in onCreate, so the extra must
     * be present. "RES" gives bedroom wording and any other value unit-type wording; only "RES"
     * and "COM" keep a search timestamp.
     */
    String category;
    private TextView roomText;
    /**
     * Each cursor is closed right after its rows have been copied into a list or filter string, so
     * no cursor is kept open between user events.
     */
    Cursor unitTypeCursor, locationCursor, projectCursor, unitDescCursor, locationIdCursor;
    SearchDatabase database;
    PreferenceHelper prefs;
    protected Toolbar toolbar;
    SharedPreferences.Editor prefsEditor;
    /**
     * timeDiffMinutes is what the search sends as "TimeDiff". Because it is a field, a search in a
     * category other than "RES" or "COM", or one whose stored time fails to parse, sends whatever
     * value the previous search left, which is 0 before any search.
     */
    long timeDiffMillis, timeDiffMinutes;
    /**
     * Static, so these labels outlive this activity instance and are shared with any other
     * instance of it; onCreate resets typeLabel so no earlier value leaks in. typeLabel changes
     * only when a row in the type picker is clicked, so Done uses the last clicked row.
     */
    static String typeLabel, projectLabel, locationLabel, roomLabel;
    /**
     * Row index last clicked in the type picker. Done saves it as "TYPECATEGORY", and the next
     * type dialog re-checks that row when a type is already chosen.
     */
    int selectedTypeIndex;
    /**
     * Each filter is a list of single-quoted values joined by ", ", for example "'A', 'B'". An
     * empty string means no choice was made, and the search then sends the matching default built
     * in onCreate instead.
     */
    String locationFilter = "", roomFilter = "", projectFilter = "", unitTypeFilter = "";
    /**
     * Checked row positions as text with a comma before each index. locationPositions starts empty
     * and becomes ",0,2" for rows 0 and 2, while roomPositions and projectPositions start with a
     * space and become " ,0,2"; the restore code in onCreateDialog cuts these two shapes
     * differently.
     */
    String locationPositions, roomPositions, projectPositions;
    /**
     * Static copies of the four range fields' texts, captured by the search button and emptied by
     * every reset path.
     */
    static String priceFromText, priceToText, sizeFromText, sizeToText;
    /**
     * Accumulators of the form "'A', 'B', " with a trailing comma and space, from which each
     * filter or default string is cut.
     */
    String locationNames = "", roomNames = "", projectNames = "";
    /**
     * Built in onCreate from every value of the category; the search sends these whenever the
     * matching filter is empty.
     */
    String defaultLocations = "", defaultRooms = "", defaultProjects = "";
    /**
     * Raw selections built by Done before trimming. Location and room start as a single space, so
     * a value still equal to " " means nothing was checked; project starts empty and is compared
     * with "" instead.
     */
    String locationSelection = "", projectSelection = "", roomSelection = "";
    /**
     * Which list the next dialog shows: "type", "location", "room" or "project". It has to be set
     * before showDialog(101), because onCreateDialog chooses the adapter and Done chooses its
     * branch from it.
     */
    String projectText, pickerKind = "";
    /**
     * Parsed range values; the search handler clears them before parsing so numbers from an
     * earlier search cannot carry over.
     */
    Number parsedPriceFrom = null, parsedPriceTo = null, parsedSizeFrom = null, parsedSizeTo = null;
    double priceFromValue = 0, priceToValue = 0, sizeFromValue = 0, sizeToValue = 0;
    List<Integer> typePositions = new ArrayList<Integer>();
    List<Integer> locationPositionList = new ArrayList<Integer>();
    List<Integer> roomPositionList = new ArrayList<Integer>();
    /**
     * Location and room filter strings split on commas; assigned by Done.
     */
    String[] locationArray, roomArray;
    /**
     * Sorted position strings of the current and the previously saved location choice. When both
     * are non-empty and differ, Done resets the project button. They sort as strings, so "10"
     * comes before "2", which still yields equal lists for equal sets of rows.
     */
    List<String> selectedLocationIndexes = new ArrayList<String>(), savedLocationIndexes = new ArrayList<String>();
    /**
     * loginExtra comes from the "login" extra and is tested with contains("yes") in onCreate,
     * onResume and onUserInteraction, so it must be present; it decides footer visibility and
     * whether session expiry is watched.
     */
    String timeSharedRes = "", loginExtra, timeSharedCom = "";
    Button searchButton, resetButton;
    /**
     * Public and static, so it refers to the footer of whichever instance ran onCreate last;
     * onResume reapplies visibility from this instance's own login extra.
     */
    public static LinearLayout footerLayout;
    /**
     * Second precision with no milliseconds; the search formats and re-parses the current time
     * with it so stored and current times are compared on the same footing.
     */
    SimpleDateFormat dateFormat;
    /**
     * Parses the range fields at search time in the default locale, so text such as "12,500"
     * produced by the "%,d" formatting of the text watchers, which also uses the default locale,
     * reads back as 12500 where that locale groups with commas.
     */
    NumberFormat numberFormat;
    /**
     * Handles the four picker buttons and reset. A picker whose list is empty shows an error
     * instead of the dialog; otherwise it sets pickerKind and opens dialog 101, first reloading
     * the room or project list when the upstream button still shows its placeholder.
     */
    @Override
    public void onClick(View v) {
        // Paired with exitClick in the finally block, so the exit call runs even on the early
        // return below and on any exception.
        ClickTracker.enterClick(v);
        try {
        // After a session expiry the first tap only clears the flag; the tap is consumed without
        // opening anything.
        if (SessionManager.sessionExpired) {
            SessionManager.sessionExpired = false;
            return;
        } else {
            if (v == typeSpinner) {
                // typeList always contains its placeholder, so one entry or fewer means the
                // database gave no types.
                if (typeList.size() <= 1) {
                    TouchIdDialogs.showDismissDialog(this, "Property Search@Server connection failed, please try again.", false);
                } else {
                    // pickerKind must hold the right kind before showDialog, since onCreateDialog
                    // builds the adapter from it.
                    pickerKind = "";
                    pickerKind = "type";
                    showDialog(101);
                }

            } else if (v == locationSpinner) {
                if (locationList.size() <= 0) {
                    TouchIdDialogs.showDismissDialog(this, "Property Search@Server connection failed, please try again.", false);
                } else {
                    pickerKind = "";
                    pickerKind = "location";
                    showDialog(101);
                }
            } else if (v == roomSpinner) {
                // roomList can be empty either because onCreate loaded nothing or because an
                // applied type had no rooms; both cases show the connection-failure dialog.
                if (roomList.size() <= 0) {
                    TouchIdDialogs.showDismissDialog(this, "Property Search@Server connection failed, please try again.", false);
                } else {
                    pickerKind = "";
                    pickerKind = "room";

                    // With no type chosen, roomList may still hold the rooms of a type chosen
                    // earlier, because neither reset nor choosing the placeholder type empties it,
                    // so it is refilled with every unit_desc of the category before the dialog
                    // opens.
                    if (typeSpinner.getText().toString().equals("Select Type")) {
                        roomList.clear();
                        unitDescCursor = database.getUnitDescsByCategory(category);

                        if (unitDescCursor.getCount() > 0) {
                            if (unitDescCursor.moveToFirst()) {
                                do {
                                    // contains skips duplicates, so each unit_desc appears once
                                    // even when many rows share it.
                                    if (!roomList.contains(unitDescCursor.getString(unitDescCursor
                                            .getColumnIndex("unit_desc")))) {
                                        roomList.add(unitDescCursor.getString(unitDescCursor
                                                .getColumnIndex("unit_desc")));
                                    }
                                } while (unitDescCursor.moveToNext());
                            }
                        }
                        if (!unitDescCursor.equals(null)) {
                            unitDescCursor.close();
                        }
                        showDialog(101);
                    } else {
                        if (roomList.size() == 0) {
                            TouchIdDialogs.showDismissDialog(this, "Property Search@No bedrooms are available.", false);
                        } else {
                            showDialog(101);
                        }
                    }

                }
            } else if (v == projectSpinner) {
                // An empty projectList, from loading or from a location set with no projects,
                // shows the same failure dialog.
                if (projectList.size() <= 0) {
                    TouchIdDialogs.showDismissDialog(this, "Property Search@Server connection failed, please try again.", false);
                } else {
                    pickerKind = "";
                    pickerKind = "project";

                    // With no location chosen, projectList may still hold the projects of an
                    // earlier location choice, so it is refilled with every project of the
                    // category, each added once.
                    if (locationSpinner.getText().toString()
                            .equals("Select Location")) {
                        projectList.clear();
                        projectCursor = database.getProjectsByCategory(category);
                        if (projectCursor.getCount() > 0) {
                            if (projectCursor.moveToFirst()) {
                                do {
                                    if (!projectList.contains(projectCursor
                                            .getString(projectCursor.getColumnIndex("project")))) {
                                        projectList.add(projectCursor.getString(projectCursor
                                                .getColumnIndex("project")));
                                    }
                                } while (projectCursor.moveToNext());
                            }
                        }
                        if (!projectCursor.equals(null)) {
                            projectCursor.close();
                        }
                        showDialog(101);
                    } else {
                        if (projectList.size() == 0) {
                            TouchIdDialogs.showDismissDialog(this, "Property Search@No projects are available.", false);
                        } else {
                            showDialog(101);
                        }
                    }
                }
            } else if (v == resetButton) {
                typeSpinner.setText("Select Type");
                locationSpinner.setText("Select Location");
                // The room placeholder wording depends on category and must match what the dialog
                // and search compare against.
                if (category.equals("RES")) {
                    roomSpinner.setText("Select Bedrooms");
                } else {
                    roomSpinner.setText("Select Unit Type");
                }
                projectSpinner.setText("Select Project");
                priceFromField.setText("");
                priceToField.setText("");
                sizeFromField.setText("");
                sizeToField.setText("");
                typeLabel = "Select Type";
                category.equals("RES");

                // The static range texts are emptied along with the fields so the next search
                // starts from empty values.
                priceFromText = "";
                priceToText = "";
                sizeFromText = "";
                sizeToText = "";

                selectedTypeIndex = 0;

                // Positions keep their starting shapes, empty for location and a single space for
                // room and project, which Done and the restore code expect.
                locationPositions = "";
                roomPositions = " ";
                projectPositions = " ";

                // Empty filters make the next search send the defaults built in onCreate.
                locationFilter = "";
                roomFilter = "";
                projectFilter = "";
                unitTypeFilter = "";

                locationNames = "";
                roomNames = "";
                projectNames = "";

                locationSelection = "";
                projectSelection = "";
                roomSelection = "";
            }
        }
        }finally {
            // Always runs, balancing enterClick however the handler exits.
            ClickTracker.exitClick();
        }
    }

    /**
     * Builds the form in a fixed order: footer and toolbar, extras, database, static state,
     * pickers and range sliders, then the four lists with their defaults, then reset and search.
     * The lists have to be filled here, since the picker and search handlers treat an empty list
     * as a failed connection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.residential_layout);

        // Full screen is set on the activity window here; the dialog sets the same flag on its own
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView arrowUpImage = (ImageView) findViewById(R.id.arrowUpImgViewId);
        // Stored in the static field so onResume and other code can toggle the footer.
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);
        ImageView searchImage = (ImageView) findViewById(R.id.searchImage);
        LinearLayout eService_BtnLayout = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        ImageView eService_Image = (ImageView) findViewById(R.id.eService_Image);
        searchImage.setImageResource(R.drawable.search_s);

        LinearLayout accountBtnLayout = (LinearLayout) findViewById(R.id.accountBtnLayout);
        // The footer links each open their screen with CLEAR_TOP, so an instance already in the
        // task has the activities above it cleared, and pass login "yes". Both the layout and its
        // icon are wired, so a tap on either lands on the same screen.
        accountBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                try {
                Intent intent = new Intent(getApplicationContext(),
                        TransactionsScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
                }finally{
                    ClickTracker.exitClick();
                }
            }
        });
        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        accountImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                try {
                Intent intent = new Intent(getApplicationContext(),
                        TransactionsScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
                }finally{
                    ClickTracker.exitClick();
                }
            }
        });
        LinearLayout profileBtnLayout = (LinearLayout) findViewById(R.id.profileBtnLayout);
        profileBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                try {
                Intent intent = new Intent(getApplicationContext(),
                        ProfileScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
                }finally {
                    ClickTracker.exitClick();
                }
            }
        });
        ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                try {
                Intent intent = new Intent(getApplicationContext(),
                        ProfileScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
                } finally {
                    ClickTracker.exitClick();
                }
            }
        });
        eService_BtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                try {
                Intent intent = new Intent(getApplicationContext(),
                        NewServiceRequestScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
                }finally {
                    ClickTracker.exitClick();
                }
            }
        });
        eService_Image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                try {
                Intent intent = new Intent(getApplicationContext(),
                        NewServiceRequestScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "yes");
                startActivity(intent);
                }finally {
                    ClickTracker.exitClick();
                }
            }
        });
        // Starts this screen with the expiry flag cleared, so the first tap here is not consumed
        // by a leftover value.
        SessionManager.sessionExpired = false;
        sizePlusLabel = (TextView) findViewById(R.id.sizePlusText);
        rentPlusLabel = (TextView) findViewById(R.id.rentPlusText);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar replaces the action bar; its up arrow is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView titleHeader = (TextView) findViewById(R.id.toollbar_title);
        titleHeader.setText(R.string.pp_search_text);
        category = getIntent().getStringExtra("category");
        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // prefs starts on the "TIME" store. Applying a type later points this shared field at
        // "LISTVIEWDATA", and the search points it back, so reads through it depend on which of
        // the two ran last.
        prefs = PreferenceHelper.getInstance(this, "TIME", Context.MODE_PRIVATE);
        // Fraction and digit settings configure the formatter used to parse range text at search
        // time.
        numberFormat = NumberFormat.getInstance();

        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumIntegerDigits(1);
        numberFormat.setMaximumIntegerDigits(10);
        numberFormat.setGroupingUsed(true);

        // Opened for the activity's lifetime and closed in onDestroy; every list load and cascade
        // query below goes through it.
        database = new SearchDatabase(this);
        database.open();

        // Static fields survive from any earlier instance, so they are reset before the form is
        // used.
        typePositions.clear();
        locationPositionList.clear();
        roomPositionList.clear();

        typeLabel = "Select Type";
        priceFromText = "";
        priceToText = "";
        sizeFromText = "";
        sizeToText = "";
        selectedTypeIndex = 0;
        locationPositions = "";
        roomPositions = " ";
        projectPositions = " ";

        locationFilter = "";
        roomFilter = "";
        projectFilter = "";

        typeSpinner = (Button) findViewById(R.id.type_spinner);
        locationSpinner = (Button) findViewById(R.id.loc_spinner);
        roomText = (TextView) findViewById(R.id.room_text);
        // Both the room label and the room button placeholder depend on category; the same "RES"
        // test recurs wherever the room button is reset.
        if (category.equals("RES")) {
            roomText.setText("Bedrooms");
        } else {
            roomText.setText("Unit Type");
        }
        roomSpinner = (Button) findViewById(R.id.room_spinner);

        if (category.equals("RES")) {
            roomSpinner.setText("Select Bedrooms");
        } else {
            roomSpinner.setText("Select Unit Type");
        }
        projectSpinner = (Button) findViewById(R.id.project_spinner);
        priceFromField = (EditText) findViewById(R.id.price_from);

        priceToField = (EditText) findViewById(R.id.price_to);
        sizeFromField = (EditText) findViewById(R.id.size_from);
        sizeToField = (EditText) findViewById(R.id.size_to);
        priceFromField.setText("");
        priceToField.setText("");
        sizeFromField.setText("");
        sizeToField.setText("");

        // The picker buttons share this activity's onClick; reset is added later once its button
        // is found.
        typeSpinner.setOnClickListener(this);
        locationSpinner.setOnClickListener(this);
        roomSpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);

        // Rent slider from 5000 to 500000. Dragging writes both ends into the price fields, which
        // fires their text watchers and adds grouping.
        RangeSeekBar<Integer> rentSeekBar = new RangeSeekBar<Integer>(5000,
                500000, this);

        rentSeekBar
                .setOnRangeSeekBarChangeListener(new RangeSeekBar.RangeChangeListener<Integer>() {
                    @Override
                    public void onRangeChanged(RangeSeekBar<?> bar, Integer minValue,
                                     Integer maxValue) {
                        priceFromField.setText(minValue.toString());
                        priceToField.setText(maxValue.toString());
                        // The Integer is unboxed for this comparison, so it tests the value;
                        // rentPlusLabel shows only while the upper thumb is at 500000.
                        if (maxValue == 500000) {
                            rentPlusLabel.setVisibility(LinearLayout.VISIBLE);
                        } else {
                            rentPlusLabel.setVisibility(LinearLayout.GONE);
                        }
                    }

                });
        priceFromField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Reformats the price with grouping. For 12500 it sets "12,500", which fires this
            // watcher again; parseLong rejects the comma and the catch ends that pass. Empty or
            // non-numeric text is ignored the same way.
            public void afterTextChanged(Editable editable) {
                try {
                    String formatted = String.format("%,d", Long.parseLong(editable.toString()));
                    priceFromField.setText(formatted);

                } catch (NumberFormatException nfe) {
                }
            }

        });

        priceToField.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // The same grouping round trip as the lower price field.
            public void afterTextChanged(Editable editable) {
                try {
                    String formatted = String.format("%,d", Long.parseLong(editable.toString()));
                    priceToField.setText(formatted);
                } catch (NumberFormatException nfe) {
                }
            }

        });

        ViewGroup layout = (ViewGroup) findViewById(R.id.rent_range_slider);
        layout.addView(rentSeekBar);
        // Size slider from 100 to 10000, mirroring the rent slider; sizePlusLabel shows only while
        // the upper thumb is at 10000.
        RangeSeekBar<Integer> sizeSeekBar = new RangeSeekBar<Integer>(100,
                10000, this);
        sizeSeekBar
                .setOnRangeSeekBarChangeListener(new RangeSeekBar.RangeChangeListener<Integer>() {
                    @Override
                    public void onRangeChanged(RangeSeekBar<?> bar, Integer minValueSize,
                                     Integer maxValueSize) {
                        sizeFromField.setText(minValueSize.toString());
                        sizeToField.setText(maxValueSize.toString());
                        if (maxValueSize == 10000) {
                            sizePlusLabel.setVisibility(LinearLayout.VISIBLE);
                        } else {
                            sizePlusLabel.setVisibility(LinearLayout.GONE);
                        }
                    }
                });

        sizeFromField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Size text is regrouped only when longer than three characters: "1500" becomes
            // "1,500", and the second pass fails parseLong and is ignored, while "950" stays as
            // typed.
            public void afterTextChanged(Editable editable) {
                try {
                    if (sizeFromField.getText().length() > 3) {

                        String formatted = String.format("%,d", Long.parseLong(editable.toString()));
                        sizeFromField.setText(formatted);
                    }
                } catch (NumberFormatException nfe) {
                }

            }
        });
        sizeToField.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Same three-character rule as the lower size field.
            public void afterTextChanged(Editable editable) {
                try {
                    if (sizeToField.getText().length() > 3) {

                        String formatted = String.format("%,d", Long.parseLong(editable.toString()));
                        sizeToField.setText(formatted);
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        });

        // Both sliders are created in code and added to container views from the layout.
        ViewGroup sizeLayout = (ViewGroup) findViewById(R.id.size_range_slider);
        sizeLayout.addView(sizeSeekBar);

        loginExtra = getIntent().getStringExtra("login");
        // The footer shows only for a login extra containing "yes"; onResume repeats this check on
        // each return.
        if (loginExtra.contains("yes")) {
            footerLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            footerLayout.setVisibility(LinearLayout.GONE);
        }
        projectList.clear();
        locationList.clear();
        locationMaps.clear();
        roomList.clear();
        projectMaps.clear();
        typeList.clear();
        // The placeholder goes in first so it sits at row 0 of the type dialog.
        typeList.add("Select Type");

        // Only the five unit types named below, matched without regard to case, are offered, and
        // each is recapitalised. Unlike the other lists, types are not checked for duplicates.
        unitTypeCursor = database.getUnitTypesByCategory(category);
        if (unitTypeCursor.getCount() > 0) {
            if (unitTypeCursor.moveToFirst()) {
                do {
                    if (unitTypeCursor.getString(unitTypeCursor.getColumnIndex("unit_type"))
                            .equalsIgnoreCase("APARTMENT")
                            || unitTypeCursor.getString(unitTypeCursor
                            .getColumnIndex("unit_type")).equalsIgnoreCase("VILLA")
                            || unitTypeCursor.getString(unitTypeCursor
                            .getColumnIndex("unit_type")).equalsIgnoreCase("RETAIL")
                            || unitTypeCursor.getString(unitTypeCursor
                            .getColumnIndex("unit_type")).equalsIgnoreCase("OFFICE")
                            || unitTypeCursor.getString(unitTypeCursor
                            .getColumnIndex("unit_type"))
                            .equalsIgnoreCase("WAREHOUSE")) {
                        String unitTypeLabel = unitTypeCursor.getString(unitTypeCursor
                                .getColumnIndex("unit_type"));
                        // First letter upper and the rest lower, so "WAREHOUSE" gives "Warehouse".
                        // A match above guarantees the value is not empty, so substring cannot
                        // fail here.
                        String unitTypeItem = unitTypeLabel.substring(0, 1)
                                .toUpperCase()
                                + unitTypeLabel.substring(1,
                                unitTypeLabel.length()).toLowerCase();

                        typeList.add(unitTypeItem);
                    }
                } while (unitTypeCursor.moveToNext());
            }
        }
        if (!unitTypeCursor.equals(null)) {
            unitTypeCursor.close();
        }

        // Rooms: each new unit_desc is added once and defaultRooms is recut after every addition.
        // For values A and B, roomNames is "'A', 'B', ", trim gives "'A', 'B',", and dropping the
        // last character gives "'A', 'B'".
        unitDescCursor = database.getUnitDescsByCategory(category);
        roomNames = "";
        defaultRooms = "";
        if (unitDescCursor.getCount() > 0) {
            if (unitDescCursor.moveToFirst()) {
                do {
                    if (!roomList.contains(unitDescCursor.getString(unitDescCursor
                            .getColumnIndex("unit_desc")))) {
                        roomList.add(unitDescCursor.getString(unitDescCursor
                                .getColumnIndex("unit_desc")));
                        roomNames = roomNames
                                + "'"
                                + unitDescCursor.getString(unitDescCursor
                                .getColumnIndex("unit_desc")) + "', ";
                        defaultRooms = roomNames.trim().substring(0,
                                roomNames.trim().length() - 1);
                    }
                } while (unitDescCursor.moveToNext());
            }
        }
        if (!unitDescCursor.equals(null)) {
            unitDescCursor.close();
        }

        // Locations follow the same pattern, but a failing row is skipped by the inner catch, and
        // defaultLocations is cut once after the loop rather than after every row.
        locationCursor = database.getLocationNamesByCategory(category);
        locationNames = "";
        defaultLocations = "";
        if (locationCursor.getCount() > 0) {
            if (locationCursor.moveToFirst()) {
                do {
                    try {
                        if (!locationList.contains(locationCursor
                                .getString(locationCursor.getColumnIndex("location_name")))) {
                            locationList.add(locationCursor.getString(locationCursor
                                    .getColumnIndex("location_name")));
                            locationNames = locationNames
                                    + "'"
                                    + locationCursor.getString(locationCursor
                                    .getColumnIndex("location_name")) + "', ";
                        }
                    } catch (Exception ex) {

                    }
                } while (locationCursor.moveToNext());
            }
            defaultLocations = locationNames.trim().substring(0,
                    locationNames.trim().length() - 1);
        }
        if (!locationCursor.equals(null)) {
            locationCursor.close();
        }
        try {
            if (locationList.size() > 0) {
                // Only the first entry is examined; a null or blank name there is removed from the
                // picker list. defaultLocations was built before this step.
                if (locationList.get(0) == null
                        || locationList.get(0).equals("")) {
                    locationList.remove(0);
                }
            }

            // Projects load inside a try, so a failure leaves projectList and defaultProjects with
            // whatever was read before it; an empty projectList later makes the picker and search
            // report a connection failure.
            projectCursor = database.getProjectsByCategory(category);
            projectNames = "";
            defaultProjects = "";
            if (projectCursor.getCount() > 0) {
                if (projectCursor.moveToFirst()) {
                    do {
                        if (!projectList.contains(projectCursor.getString(projectCursor
                                .getColumnIndex("project")))) {
                            projectList.add(projectCursor.getString(projectCursor
                                    .getColumnIndex("project")));
                            projectNames = projectNames
                                    + "'"
                                    + projectCursor.getString(projectCursor
                                    .getColumnIndex("project")) + "', ";
                            defaultProjects = projectNames.trim().substring(0,
                                    projectNames.trim().length() - 1);
                        }
                    } while (projectCursor.moveToNext());
                }
            }
            if (!projectCursor.equals(null)) {
                projectCursor.close();
            }
        } catch (Exception ex) {

        }

        // Reset uses the shared onClick; search has its own listener below.
        resetButton = (Button) findViewById(R.id.residential_reset_btn);
        resetButton.setOnClickListener(this);
        searchButton = (Button) findViewById(R.id.residential_search_btn);
        // Search: refresh the per-category timestamp, check that every list loaded, build the type
        // filter, parse and validate the ranges, then start ListScreenActivity with each filter or
        // its default.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                try {
                if (SessionManager.sessionExpired) {
                    SessionManager.sessionExpired = false;
                    return;
                } else {
                    // "RES" and "COM" keep separate timestamps under "TIMESHAREDRES" and
                    // "TIMESHAREDCOM" in the "TIME" store; any other category skips this and
                    // reuses the last timeDiffMinutes.
                    if (category.equals("RES")) {
                        prefs = PreferenceHelper.getInstance(ResidentialScreenActivity.this, "TIME", Context.MODE_PRIVATE);
                        timeSharedRes = prefs.getString("TIMESHAREDRES", "");
                        // First search in this category: store the current time and send a
                        // difference of 0.
                        if (timeSharedRes.equals("")) {
                            timeDiffMinutes = 0;
                            timeSharedRes = dateFormat.format(new Date());

                            prefs = PreferenceHelper.getInstance(ResidentialScreenActivity.this, "TIME", Context.MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("TIMESHAREDRES", timeSharedRes);
                            prefsEditor.apply();
                        } else {
                            // If the stored text fails to parse, the catch leaves both the stored
                            // time and timeDiffMinutes as they were.
                            try {
                                Date date1 = dateFormat.parse(timeSharedRes);
                                // Formatting and re-parsing the current time drops its
                                // milliseconds, matching the whole-second stored value.
                                Date date2 = dateFormat.parse(dateFormat
                                        .format(new Date()));

                                timeDiffMillis = date2.getTime()
                                        - date1.getTime();
                                // The difference in whole minutes. For example, 7,500,000 ms is
                                // 125 minutes, the value later sent as "TimeDiff".
                                timeDiffMinutes = timeDiffMillis / (60 * 1000);

                                prefsEditor = prefs.edit();
                                // The stored time is renewed only once it is two or more minutes
                                // old. With a stored 10:00:00, a search at 10:01:30 sends 1 and
                                // keeps it; one at 10:02:10 sends 2 and stores 10:02:10.
                                if (timeDiffMinutes >= 2) {
                                    prefsEditor.putString("TIMESHAREDRES",
                                            dateFormat.format(new Date()));
                                } else {
                                    prefsEditor.putString("TIMESHAREDRES",
                                            timeSharedRes);
                                }
                                prefsEditor.apply();
                            } catch (ParseException pe) {

                            }
                        }
                    } else if (category.equals("COM")) {
                        prefs = PreferenceHelper.getInstance(ResidentialScreenActivity.this, "TIME", Context.MODE_PRIVATE);
                        timeSharedCom = prefs.getString("TIMESHAREDCOM", "");
                        if (timeSharedCom.equals("")) {
                            timeDiffMinutes = 0;
                            timeSharedCom = dateFormat.format(new Date());
                            prefs = PreferenceHelper.getInstance(ResidentialScreenActivity.this, "TIME", Context.MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("TIMESHAREDCOM", timeSharedCom);
                            prefsEditor.apply();
                        } else {
                            try {
                                Date date3 = dateFormat.parse(timeSharedCom);
                                Date date4 = dateFormat.parse(dateFormat
                                        .format(new Date()));

                                timeDiffMillis = date4.getTime()
                                        - date3.getTime();
                                // Whole minutes, as in the residential branch.
                                timeDiffMinutes = timeDiffMillis / (60 * 1000);

                                prefsEditor = prefs.edit();
                                if (timeDiffMinutes >= 2) {
                                    prefsEditor.putString("TIMESHAREDCOM",
                                            dateFormat.format(new Date()));
                                } else {
                                    prefsEditor.putString("TIMESHAREDCOM",
                                            timeSharedCom);
                                }
                                prefsEditor.apply();
                            } catch (ParseException pe) {

                            }
                        }
                    }

                    // Every list must have loaded: typeList needs more than its placeholder and
                    // the others at least one entry, and each failure shows the same dialog.
                    if (typeList.size() > 1) {
                        if (locationList.size() <= 0) {
                            TouchIdDialogs.showDismissDialog(ResidentialScreenActivity.this,
                                    "Property Search@Server connection failed, please try again.", false);
                        } else {
                            if (projectList.size() <= 0) {
                                TouchIdDialogs.showDismissDialog(ResidentialScreenActivity.this,
                                        "Property Search@Server connection failed, please try again.", false);
                            } else {
                                if (roomList.size() <= 0) {
                                    TouchIdDialogs.showDismissDialog(ResidentialScreenActivity.this,
                                            "Property Search@Server connection failed, please try again.", false);
                                } else {
                                    String filterType = typeSpinner.getText().toString();
                                    String selectedTypes = "";
                                    // With no type chosen, the type filter lists every unit type
                                    // of the category exactly as stored, except the exact values
                                    // "Labor Accomodation" and "STAFF ACCO.". This set is not
                                    // limited to the five types the picker offers.
                                    if (typeSpinner
                                            .getText()
                                            .toString()
                                            .equals("Select Type")) {
                                        unitTypeCursor = database.getUnitTypesByCategory(category);
                                        if (unitTypeCursor.getCount() > 0) {
                                            unitTypeFilter = "";
                                            filterType = "";
                                            if (unitTypeCursor.moveToFirst()) {
                                                do {
                                                    if (!(unitTypeCursor
                                                            .getString(
                                                                    unitTypeCursor
                                                                            .getColumnIndex("unit_type"))
                                                            .equals("Labor Accomodation"))
                                                            && !(unitTypeCursor
                                                            .getString(
                                                                    unitTypeCursor
                                                                            .getColumnIndex("unit_type"))
                                                            .equals("STAFF ACCO."))) {
                                                        unitTypeFilter = unitTypeFilter
                                                                + "'"
                                                                + unitTypeCursor
                                                                .getString(unitTypeCursor
                                                                        .getColumnIndex("unit_type"))
                                                                + "', ";
                                                        // Recut after every addition with the same
                                                        // trim-and-drop-last-character step as the defaults.
                                                        selectedTypes = unitTypeFilter
                                                                .trim()
                                                                .substring(
                                                                        0,
                                                                        unitTypeFilter
                                                                                .trim()
                                                                                .length() - 1);
                                                        filterType = selectedTypes;
                                                    }
                                                } while (unitTypeCursor
                                                        .moveToNext());
                                            }
                                        }
                                        if (!unitTypeCursor.equals(null)) {
                                            unitTypeCursor.close();
                                        }
                                    } else {
                                        // A chosen type is sent as one quoted value in its
                                        // recapitalised form, such as "'Villa'".
                                        selectedTypes = "'"
                                                + typeSpinner.getText()
                                                .toString() + "'";
                                        filterType = selectedTypes;
                                    }

                                    // Cleared before parsing so values from an earlier search
                                    // cannot carry over.
                                    parsedPriceFrom = null;
                                    parsedPriceTo = null;
                                    parsedSizeFrom = null;
                                    parsedSizeTo = null;
                                    priceFromValue = 0;
                                    priceToValue = 0;
                                    sizeFromValue = 0;
                                    sizeToValue = 0;

                                    // All four texts are captured before any parsing. A
                                    // ParseException stops the remaining parses, so later values
                                    // stay 0 while their texts are still sent; an unparseable
                                    // lower price, for example, leaves all four values at 0.
                                    try {
                                        priceFromText = priceFromField
                                                .getText().toString().trim();
                                        priceToText = priceToField.getText()
                                                .toString().trim();
                                        sizeFromText = sizeFromField
                                                .getText().toString().trim();
                                        sizeToText = sizeToField.getText()
                                                .toString().trim();
                                        if (!priceFromText.equals("")) {
                                            parsedPriceFrom = numberFormat
                                                    .parse(priceFromText);
                                            priceFromValue = parsedPriceFrom
                                                    .doubleValue();
                                        }
                                        if (!priceToText.equals("")) {
                                            parsedPriceTo = numberFormat
                                                    .parse(priceToText);
                                            priceToValue = parsedPriceTo
                                                    .doubleValue();
                                        }
                                        if (!sizeFromText.equals("")) {
                                            parsedSizeFrom = numberFormat
                                                    .parse(sizeFromText);
                                            sizeFromValue = parsedSizeFrom
                                                    .doubleValue();
                                        }
                                        if (!sizeToText.equals("")) {
                                            parsedSizeTo = numberFormat
                                                    .parse(sizeToText);
                                            sizeToValue = parsedSizeTo
                                                    .doubleValue();
                                        }
                                    } catch (ParseException pe) {

                                    }
                                    // Only both price ends filled: a lower end above the upper,
                                    // such as 20,000 to 5,000, shows an error; otherwise the
                                    // search starts.
                                    if (!priceFromText.equals("")
                                            && !priceToText.equals("")
                                            && sizeFromText.equals("")
                                            && sizeToText.equals("")) {
                                        if (priceFromValue > priceToValue) {
                                            TouchIdDialogs.showDismissDialog(ResidentialScreenActivity.this,
                                                    "Property Search@Invalid Price Range.", false);
                                        } else {
                                            // Every launch sends the same extras: "Key" is the
                                            // category, "Type" the type filter, "TimeDiff" a long
                                            // count of minutes, "Locations", "Rooms" and
                                            // "Projects" each the chosen filter or its default,
                                            // the four range texts as typed with their grouping
                                            // commas, the login extra, and "SCREEN" set to
                                            // "Residential".
                                            Intent intent = new Intent(
                                                    ResidentialScreenActivity.this,
                                                    ListScreenActivity.class);
                                            // With CLEAR_TOP, an instance already in the task has
                                            // the activities above it cleared.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("Key", category);
                                            intent.putExtra("Type", filterType);
                                            intent.putExtra("TimeDiff",
                                                    timeDiffMinutes);
                                            // The filter wins when non-empty; otherwise the
                                            // default holding every value of the category is sent.
                                            intent.putExtra("Locations",
                                                    locationFilter
                                                            .length() > 0 ? locationFilter
                                                            : defaultLocations);
                                            intent.putExtra("Rooms",
                                                    roomFilter.length() > 0 ? roomFilter
                                                            : defaultRooms);
                                            intent.putExtra("Projects",
                                                    projectFilter
                                                            .length() > 0 ? projectFilter
                                                            : defaultProjects);
                                            intent.putExtra("Price From", priceFromText);
                                            intent.putExtra("Price To", priceToText);
                                            intent.putExtra("Size From", sizeFromText);
                                            intent.putExtra("Size To", sizeToText);
                                            intent.putExtra("login", loginExtra);
                                            intent.putExtra("SCREEN", "Residential");
                                            startActivity(intent);
                                        }
                                    } else if (!sizeFromText.equals("")
                                            && !sizeToText.equals("")
                                            && priceFromText.equals("")
                                            && priceToText.equals("")) {
                                        // Only both size ends filled: the lower end is compared
                                        // with the upper end the same way.
                                        if (sizeFromValue > sizeToValue) {
                                            TouchIdDialogs.showDismissDialog(ResidentialScreenActivity.this,
                                                    "Property Search@Invalid Size Range.", false);
                                        } else {
                                            Intent intent = new Intent(
                                                    ResidentialScreenActivity.this,
                                                    ListScreenActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("Key", category);
                                            intent.putExtra("Type", filterType);
                                            intent.putExtra("TimeDiff",
                                                    timeDiffMinutes);
                                            intent.putExtra("Locations",
                                                    locationFilter
                                                            .length() > 0 ? locationFilter
                                                            : defaultLocations);
                                            intent.putExtra("Rooms",
                                                    roomFilter.length() > 0 ? roomFilter
                                                            : defaultRooms);
                                            intent.putExtra("Projects",
                                                    projectFilter
                                                            .length() > 0 ? projectFilter
                                                            : defaultProjects);
                                            intent.putExtra("Price From", priceFromText);
                                            intent.putExtra("Price To", priceToText);
                                            intent.putExtra("Size From", sizeFromText);
                                            intent.putExtra("Size To", sizeToText);
                                            intent.putExtra("login", loginExtra);
                                            intent.putExtra("SCREEN", "Residential");
                                            startActivity(intent);
                                        }
                                    } else if (!priceFromText.equals("")
                                            && !priceToText.equals("")
                                            && !sizeFromText.equals("")
                                            && !sizeToText.equals("")) {
                                        // With all four filled, the error shows only when both
                                        // ranges are inverted; one inverted range alone still
                                        // starts the search.
                                        if (priceFromValue > priceToValue
                                                && sizeFromValue > sizeToValue) {
                                            TouchIdDialogs.showDismissDialog(ResidentialScreenActivity.this,
                                                    "Property Search@Invalid Size and Price Ranges.", false);
                                        } else {
                                            Intent intent = new Intent(
                                                    ResidentialScreenActivity.this,
                                                    ListScreenActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("Key", category);
                                            intent.putExtra("Type", filterType);
                                            intent.putExtra("TimeDiff",
                                                    timeDiffMinutes);
                                            intent.putExtra("Locations",
                                                    locationFilter
                                                            .length() > 0 ? locationFilter
                                                            : defaultLocations);
                                            intent.putExtra("Rooms",
                                                    roomFilter.length() > 0 ? roomFilter
                                                            : defaultRooms);
                                            intent.putExtra("Projects",
                                                    projectFilter
                                                            .length() > 0 ? projectFilter
                                                            : defaultProjects);
                                            intent.putExtra("Price From", priceFromText);
                                            intent.putExtra("Price To", priceToText);
                                            intent.putExtra("Size From", sizeFromText);
                                            intent.putExtra("Size To", sizeToText);
                                            intent.putExtra("login", loginExtra);
                                            intent.putExtra("SCREEN", "Residential");
                                            startActivity(intent);
                                        }
                                    } else {
                                        // All four range fields empty. When both the type and room
                                        // buttons show their placeholders, the type state and
                                        // roomFilter are cleared, so "Rooms" falls back to
                                        // defaultRooms rather than a filter left by an earlier
                                        // choice.
                                        if (priceFromText.equals("")
                                                && priceToText.equals("")
                                                && sizeFromText.equals("")
                                                && sizeToText.equals("")) {
                                            if (category
                                                    .equals("RES")) {
                                                if (typeSpinner
                                                        .getText()
                                                        .toString()
                                                        .equals("Select Type")
                                                        && roomSpinner
                                                        .getText()
                                                        .toString()
                                                        .equals("Select Bedrooms")) {
                                                    typeLabel = "Select Type";
                                                    roomFilter ="";
                                                    selectedTypeIndex = 0;
                                                    unitTypeFilter ="";
                                                }
                                            } else {
                                                if (typeSpinner
                                                        .getText()
                                                        .toString()
                                                        .equals("Select Type")
                                                        && roomSpinner
                                                        .getText()
                                                        .toString()
                                                        .equals("Select Unit Type")) {
                                                    typeLabel = "Select Type";
                                                    roomFilter = "";
                                                    selectedTypeIndex = 0;
                                                    unitTypeFilter = "";
                                                }
                                            }
                                            // This launch carries the same extras as the ones
                                            // above.
                                            Intent intent = new Intent(
                                                    ResidentialScreenActivity.this,
                                                    ListScreenActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("Key", category);
                                            intent.putExtra("Type", filterType);
                                            intent.putExtra("TimeDiff",
                                                    timeDiffMinutes);
                                            intent.putExtra("Locations",
                                                    locationFilter
                                                            .length() > 0 ? locationFilter
                                                            : defaultLocations);
                                            intent.putExtra("Rooms",
                                                    roomFilter.length() > 0 ? roomFilter
                                                            : defaultRooms);
                                            intent.putExtra("Projects",
                                                    projectFilter
                                                            .length() > 0 ? projectFilter
                                                            : defaultProjects);
                                            intent.putExtra("Price From", priceFromText);
                                            intent.putExtra("Price To", priceToText);
                                            intent.putExtra("Size From", sizeFromText);
                                            intent.putExtra("Size To", sizeToText);
                                            intent.putExtra("login", loginExtra);
                                            intent.putExtra("SCREEN", "Residential");
                                            startActivity(intent);
                                        } else {
                                            // Any other mix, such as only one end of a range,
                                            // starts the search without a range check.
                                            Intent intent = new Intent(
                                                    ResidentialScreenActivity.this,
                                                    ListScreenActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("Key", category);
                                            intent.putExtra("Type", filterType);
                                            intent.putExtra("TimeDiff",
                                                    timeDiffMinutes);
                                            intent.putExtra("Locations",
                                                    locationFilter
                                                            .length() > 0 ? locationFilter
                                                            : defaultLocations);
                                            intent.putExtra("Rooms",
                                                    roomFilter.length() > 0 ? roomFilter
                                                            : defaultRooms);
                                            intent.putExtra("Projects",
                                                    projectFilter
                                                            .length() > 0 ? projectFilter
                                                            : defaultProjects);
                                            intent.putExtra("Price From", priceFromText);
                                            intent.putExtra("Price To", priceToText);
                                            intent.putExtra("Size From", sizeFromText);
                                            intent.putExtra("Size To", sizeToText);
                                            intent.putExtra("login", loginExtra);
                                            intent.putExtra("SCREEN", "Residential");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // typeList held only its placeholder, so no type rows were loaded.
                        TouchIdDialogs.showDismissDialog(ResidentialScreenActivity.this,
                                "Property Search@Server connection failed, please try again.", false);
                    }
                }
                }finally {
                    ClickTracker.exitClick();
                }
            }
        });
    }

    /**
     * Builds the picker dialog for id 101 and returns null for any other id. Every close calls
     * removeDialog, so each showDialog(101) comes back here and rebuilds the list from the current
     * pickerKind and list contents.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog m_modalDialog = null;
        switch (id) {
            case 101:
                spinnerDialog = new Dialog(this);
                // Back and an outside touch both cancel, which the cancel listener below turns
                // into a removal.
                spinnerDialog.setCancelable(true);
                spinnerDialog.setCanceledOnTouchOutside(true);
                Window window = spinnerDialog.getWindow();
                // requestWindowFeature must run before setContentView, otherwise the framework
                // throws because content was already added.
                spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                spinnerDialog.setContentView(R.layout.custom_spinner);
                spinnerDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The select-all and deselect-all header; only the location, room and project
                // pickers make it visible.
                final LinearLayout headerlayout = (LinearLayout) spinnerDialog
                        .findViewById(R.id.header_select_layout);

                TextView headerSelect = (TextView) spinnerDialog
                        .findViewById(R.id.header_select);
                // Select all checks every row of the location, room or project list and does
                // nothing for the type picker; nothing is applied until Done.
                headerSelect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.enterClick(v);
                        try {
                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;
                            return;
                        } else {
                            if (pickerKind.equals("location")) {
                                int length = spinnerListView.getCount();
                                int counter = 0;
                                while (counter < length) {
                                    spinnerListView.setItemChecked(counter, true);
                                    counter++;
                                }
                            } else if (pickerKind.equals("room")) {
                                int length = spinnerListView.getCount();
                                int counter = 0;
                                while (counter < length) {
                                    spinnerListView.setItemChecked(counter, true);
                                    counter++;
                                }
                            } else if (pickerKind.equals("project")) {
                                int length = spinnerListView.getCount();
                                int counter = 0;
                                while (counter < length) {
                                    spinnerListView.setItemChecked(counter, true);
                                    counter++;
                                }
                            }
                        }
                        }finally {
                            ClickTracker.exitClick();
                        }

                    }
                });
                TextView headerDeselect = (TextView) spinnerDialog
                        .findViewById(R.id.header_deselect);
                // Deselect all unchecks every row and resets the raw selection to a single space;
                // Done rebuilds the selection from the checked rows anyway. On expiry only the
                // flag is cleared.
                headerDeselect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.enterClick(v);
                        try {
                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;
                        } else {
                            if (pickerKind.equals("location")) {
                                int length = spinnerListView.getCount();
                                int j = 0;
                                while (j < length) {
                                    spinnerListView.setItemChecked(j, false);
                                    j++;
                                }
                                locationSelection = " ";
                            } else if (pickerKind.equals("room")) {
                                int length = spinnerListView.getCount();
                                int j = 0;
                                while (j < length) {
                                    spinnerListView.setItemChecked(j, false);
                                    j++;
                                }
                                roomSelection = " ";
                            } else if (pickerKind.equals("project")) {
                                int length = spinnerListView.getCount();
                                int j = 0;
                                while (j < length) {
                                    spinnerListView.setItemChecked(j, false);
                                    j++;
                                }
                                projectSelection = " ";
                            }
                        }
                        }finally {
                            ClickTracker.exitClick();
                        }
                    }
                });
                Button doneButton = (Button) spinnerDialog
                        .findViewById(R.id.doneBtn);

                // Done applies the dialog: it rebuilds the filter for pickerKind from the checked
                // rows, resets or reloads dependent lists, saves the positions to "LISTVIEWDATA",
                // then dismisses and removes the dialog.
                doneButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.enterClick(v);
                        try {
                        if (SessionManager.sessionExpired) {
                            SessionManager.sessionExpired = false;
                            return;
                        } else {
                            if (pickerKind.equals("type")) {
                                // Placeholder chosen, or no row clicked since it was last chosen:
                                // the whole form returns to its initial state, like the reset
                                // button.
                                if (typeLabel.equals("Select Type")) {
                                    typeSpinner.setText(typeLabel);
                                    if (category.equals("RES")) {
                                        roomSpinner
                                                .setText("Select Bedrooms");
                                    } else {
                                        roomSpinner
                                                .setText("Select Unit Type");
                                    }

                                    // "Select Type" is selected from filter.
                                    typeSpinner.setText("Select Type");
                                    locationSpinner.setText("Select Location");
                                    if (category.equals("RES")) {
                                        roomSpinner
                                                .setText("Select Bedrooms");
                                    } else {
                                        roomSpinner
                                                .setText("Select Unit Type");
                                    }
                                    projectSpinner.setText("Select Project");
                                    priceFromField.setText("");
                                    priceToField.setText("");
                                    sizeFromField.setText("");
                                    sizeToField.setText("");
                                    typeLabel = "Select Type";
                                    if (category.equals("RES")) {
                                        roomLabel = "Select Bedrooms";
                                    } else {
                                        roomLabel = "Select Unit Type";
                                    }
                                    projectText = "Select Project";
                                    locationLabel = "Select Location";
                                    priceFromText = "";
                                    priceToText = "";
                                    sizeFromText = "";
                                    sizeToText = "";
                                    projectLabel = "Select Project";

                                    selectedTypeIndex = 0;
                                    locationPositions = "";
                                    roomPositions = " ";
                                    projectPositions = " ";

                                    locationFilter = "";
                                    roomFilter = "";
                                    projectFilter = "";
                                    unitTypeFilter = "";
                                    locationNames = "";
                                    roomNames = "";
                                    projectNames = "";

                                    locationSelection = "";
                                    projectSelection = "";
                                    roomSelection = "";
                                } else {
                                    // A real type: every downstream choice and the range fields
                                    // are reset and roomList is emptied, then refilled below with
                                    // the rooms of this type.
                                    locationSpinner.setText("Select Location");
                                    if (category.equals("RES")) {
                                        roomSpinner
                                                .setText("Select Bedrooms");
                                    } else {
                                        roomSpinner
                                                .setText("Select Unit Type");
                                    }
                                    projectSpinner.setText("Select Project");
                                    priceFromField.setText("");
                                    priceToField.setText("");
                                    sizeFromField.setText("");
                                    sizeToField.setText("");
                                    if (category.equals("RES")) {
                                        roomLabel = "Select Bedrooms";
                                    } else {
                                        roomLabel = "Select Unit Type";
                                    }
                                    projectText = "Select Project";
                                    locationLabel = "Select Location";
                                    priceFromText = "";
                                    priceToText = "";
                                    sizeFromText = "";
                                    sizeToText = "";
                                    projectLabel = "Select Project";

                                    locationPositions = "";
                                    roomPositions = " ";
                                    projectPositions = " ";

                                    locationFilter = "";
                                    roomFilter = "";
                                    projectFilter = "";
                                    locationNames = "";
                                    roomNames = "";
                                    projectNames = "";

                                    locationSelection = "";
                                    projectSelection = "";
                                    roomSelection = "";
                                    roomList.clear();

                                    try {
                                        // Read before the button is updated below, so it still
                                        // holds the previous type label.
                                        String previousType = typeSpinner
                                                .getText().toString();
                                        // The row at selectedTypeIndex is the one last clicked in
                                        // this dialog.
                                        String selectedType = spinnerListView
                                                .getItemAtPosition(
                                                        selectedTypeIndex)
                                                .toString();
                                        if (category.equals("RES")) {
                                            if (roomSpinner.getText()
                                                    .equals("Select Bedrooms")
                                                    || !selectedType
                                                    .equals(previousType)) {
                                                roomSpinner
                                                        .setText("Select Bedrooms");
                                            }
                                        } else {
                                            if (roomSpinner.getText()
                                                    .equals("Select Unit Type")
                                                    || !selectedType
                                                    .equals(previousType)) {
                                                roomSpinner
                                                        .setText("Select Unit Type");
                                            }
                                        }
                                        // Inside the try, so if anything above throws, the type
                                        // button keeps its old text while typeLabel already holds
                                        // the new one.
                                        typeSpinner.setText(typeLabel);
                                    } catch (Exception e) {

                                    }

                                    roomNames = "";
                                    roomFilter = "";

                                    // The type is quoted like other filter values, as in
                                    // "'Apartment'", for the unit description query.
                                    String selectedTypeValue = "'"
                                            + typeLabel + "'";

                                    unitDescCursor = database
                                            .getUnitDescsByCategoryAndType(
                                                    category,
                                                    selectedTypeValue);

                                    // Rebuilds roomList and sets roomFilter to every room of this
                                    // type, so a search sends them as "Rooms" even when the room
                                    // picker is never opened.
                                    if (unitDescCursor.getCount() > 0) {
                                        if (unitDescCursor.moveToFirst()) {
                                            do {
                                                if (!roomList
                                                        .contains(unitDescCursor
                                                                .getString(unitDescCursor
                                                                        .getColumnIndex("unit_desc")))) {
                                                    roomList.add(unitDescCursor
                                                            .getString(unitDescCursor
                                                                    .getColumnIndex("unit_desc")));
                                                    roomNames = roomNames
                                                            + "'"
                                                            + unitDescCursor.getString(unitDescCursor
                                                            .getColumnIndex("unit_desc")) + "', ";
                                                    roomFilter = roomNames.trim().substring(0, roomNames.trim().length() - 1);
                                                }
                                            } while (unitDescCursor.moveToNext());
                                        }
                                    }
                                    if (!unitDescCursor.equals(null)) {
                                        unitDescCursor.close();
                                    }
                                    // Repoints the shared prefs field at "LISTVIEWDATA"; the
                                    // dialog later reads "TYPECATEGORY", "ROOMCATEGORY" and
                                    // "PROJECTCATEGORY" through it, and the search points it back
                                    // at "TIME".
                                    prefs = PreferenceHelper.getInstance(ResidentialScreenActivity.this, "LISTVIEWDATA", Context.MODE_PRIVATE);
                                    prefsEditor = prefs.edit();
                                    prefsEditor.putInt("TYPECATEGORY", selectedTypeIndex);
                                    prefsEditor.apply();
                                }
                            } else if (pickerKind.equals("location")) {
                                // Loads the previous location positions before they are
                                // overwritten below. The stored ",0,2" loses its first character
                                // to give "0,2", which is split and sorted; with nothing stored,
                                // the earlier list is kept.
                                String valueLocation = PreferenceHelper.getInstance(ResidentialScreenActivity.this, "LISTVIEWDATA", Context.MODE_PRIVATE).getString("LOCATIONCATEGORY", "");
                                if (valueLocation.length() > 0) {
                                    valueLocation = valueLocation.trim().substring(1, valueLocation.length());
                                    savedLocationIndexes = new ArrayList<String>(Arrays.asList(valueLocation.split(",")));
                                    Collections.sort(savedLocationIndexes);
                                }
                                // A new location set drives the projects, so the project filter
                                // and names are cleared before being rebuilt.
                                locationSelection = " ";
                                locationPositions = "";
                                locationFilter = "";
                                projectFilter = "";
                                projectNames = "";
                                int len = spinnerListView.getCount();
                                int selectedItemCount = 0;
                                SparseBooleanArray checked = spinnerListView
                                        .getCheckedItemPositions();
                                // Each checked row adds ",i" to the positions and "'name', " to
                                // the selection, so checking rows 0 and 2 gives ",0,2".
                                for (int i = 0; i < len; i++) {
                                    if (checked.get(i)) {
                                        selectedItemCount++;
                                        locationPositions = locationPositions + "," + i;
                                        locationSelection = locationSelection + "'"
                                                + spinnerListView.getItemAtPosition(i)
                                                .toString() + "', ";
                                    } else {

                                    }
                                }
                                // Nothing checked: location, project and room return to their
                                // placeholders and the range fields clear. locationFilter stays
                                // empty, so the search sends defaultLocations.
                                if (locationSelection.equals(" ")) {
                                    locationSpinner.setText("Select Location");
                                    locationLabel = locationSpinner.getText()
                                            .toString();
                                    projectSpinner.setText("Select Project");

                                    if (category.equals("RES")) {
                                        roomSpinner.setText("Select Bedrooms");
                                    } else {
                                        roomSpinner.setText("Select Unit Type");
                                    }

                                    priceFromField.setText("");
                                    priceToField.setText("");
                                    sizeFromField.setText("");
                                    sizeToField.setText("");
                                    if (category.equals("RES")) {
                                        roomLabel = "Select Bedrooms";
                                    } else {
                                        roomLabel = "Select Unit Type";
                                    }
                                    priceFromText = "";
                                    priceToText = "";
                                    sizeFromText = "";
                                    sizeToText = "";
                                    projectLabel = "Select Project";

                                    roomPositions = " ";
                                    projectPositions = " ";
                                    roomFilter = "";
                                    locationNames = "";
                                    roomNames = "";
                                    projectSelection = "";
                                    roomSelection = "";
                                } else {
                                    // The new positions are parsed the same way as the saved ones
                                    // so the two can be compared.
                                    if (locationPositions.length() > 0) {
                                        String positions = locationPositions
                                                .trim().substring(
                                                        1,
                                                        locationPositions
                                                                .length());
                                        selectedLocationIndexes = new ArrayList<String>(
                                                Arrays.asList(positions
                                                        .split(",")));
                                        Collections
                                                .sort(selectedLocationIndexes);
                                    }
                                    // projectList is replaced with the projects of the chosen
                                    // locations only.
                                    projectList.clear();
                                    // A summary such as "2 of 5 selected"; because it is not the
                                    // placeholder, the next location dialog restores the saved
                                    // checks.
                                    locationSpinner.setText(selectedItemCount
                                            + " of " + len + " selected");
                                    locationLabel = locationSpinner.getText()
                                            .toString();
                                    // Trimming " 'A', 'B', " and dropping the last character gives
                                    // "'A', 'B'".
                                    locationFilter = locationSelection
                                            .trim()
                                            .substring(
                                                    0,
                                                    locationSelection.trim()
                                                            .length() - 1);

                                    locationArray = locationFilter.split(",");
                                    // A changed location set resets the project button, while an
                                    // unchanged one keeps its text; either way projectFilter is
                                    // rebuilt below to every project of these locations.
                                    if (savedLocationIndexes.size() > 0
                                            && selectedLocationIndexes.size() > 0) {
                                        if (!savedLocationIndexes
                                                .equals(selectedLocationIndexes)) {
                                            projectSpinner
                                                    .setText("Select Project");
                                        }
                                    }

                                    // Names are mapped to their location ids, which are gathered
                                    // as " 'id', 'id', " and cut the same way before the project
                                    // query.
                                    locationIdCursor = database
                                            .getLocationIdsByName(locationFilter);
                                    String locationId = " ";
                                    if (locationIdCursor.getCount() > 0) {
                                        if (locationIdCursor.moveToFirst()) {
                                            do {
                                                locationId = locationId
                                                        + "'"
                                                        + locationIdCursor
                                                        .getString(locationIdCursor
                                                                .getColumnIndex("location_id"))
                                                        + "', ";
                                            } while (locationIdCursor.moveToNext());
                                        }
                                    }
                                    if (!locationIdCursor.equals(null)
                                            && !locationIdCursor.isClosed()) {
                                        locationIdCursor.close();
                                    }

                                    String finalLocationId = locationId.trim()
                                            .substring(
                                                    0,
                                                    locationId.trim().length() - 1);

                                    // Every project of the chosen locations goes into projectList
                                    // and projectFilter once, so the search is limited to them
                                    // without opening the project picker.
                                    projectCursor = database.getProjectsByLocationId(finalLocationId);
                                    if (projectCursor.getCount() > 0) {
                                        if (projectCursor.moveToFirst()) {
                                            do {
                                                String projectName = projectCursor.getString(projectCursor.getColumnIndex("project"));
                                                if (!projectList.contains(projectName)) {
                                                    projectList.add(projectName);
                                                    projectNames = projectNames + "'" + projectName + "', ";
                                                    projectFilter = projectNames.trim().substring(0,projectNames.trim().length() - 1);
                                                }
                                            } while (projectCursor.moveToNext());
                                        }
                                    }
                                    if (!projectCursor.equals(null) && !projectCursor.isClosed()) {
                                        projectCursor.close();
                                    }
                                }
                                // Saved even when empty, so the next restore and change comparison
                                // see the current choice.
                                SharedPreferences.Editor editor = PreferenceHelper.getInstance(
                                        ResidentialScreenActivity.this,
                                        "LISTVIEWDATA", Context.MODE_PRIVATE).edit();
                                editor.putString("LOCATIONCATEGORY",
                                        locationPositions);
                                editor.apply();
                            } else if (pickerKind.equals("project")) {
                                // Project positions start with a space and the selection empty,
                                // matching the check below and the restore in onCreateDialog.
                                projectPositions = " ";
                                projectSelection = "";
                                projectFilter = "";
                                int len = spinnerListView.getCount();
                                int selectedItemCount = 0;

                                SparseBooleanArray checked = spinnerListView
                                        .getCheckedItemPositions();
                                for (int i = 0; i < len; i++) {
                                    if (checked.get(i)) {
                                        selectedItemCount++;
                                        projectPositions = projectPositions + "," + i;
                                        projectSelection = projectSelection + "'" + spinnerListView.getItemAtPosition(i).toString() + "', ";
                                    } else {

                                    }
                                }
                                // Nothing checked: project and room return to their placeholders
                                // and the ranges clear. projectFilter stays empty, so the search
                                // sends defaultProjects, which covers the whole category rather
                                // than the chosen locations.
                                if (projectSelection.equals("")) {
                                    projectSpinner.setText("Select Project");
                                    projectText = projectSpinner.getText().toString();
                                    if (category.equals("RES")) {
                                        roomSpinner.setText("Select Bedrooms");
                                    } else {
                                        roomSpinner.setText("Select Unit Type");
                                    }

                                    priceFromField.setText("");
                                    priceToField.setText("");
                                    sizeFromField.setText("");
                                    sizeToField.setText("");
                                    if (category.equals("RES")) {
                                        roomLabel = "Select Bedrooms";
                                    } else {
                                        roomLabel = "Select Unit Type";
                                    }
                                    priceFromText = "";
                                    priceToText = "";
                                    sizeFromText = "";
                                    sizeToText = "";
                                    projectLabel = "Select Project";

                                    roomPositions = " ";
                                    roomFilter = "";
                                    roomNames = "";
                                    roomSelection = "";
                                } else {
                                    // Cut to "'P', 'Q'" and summarised on the button as a count of
                                    // selected rows.
                                    projectFilter = projectSelection.trim().substring(0, projectSelection.trim().length() - 1);
                                    projectSpinner.setText(selectedItemCount
                                            + " of " + len + " selected");
                                    projectText = projectSpinner.getText()
                                            .toString();
                                }
                                SharedPreferences.Editor editor = PreferenceHelper.getInstance(
                                        ResidentialScreenActivity.this,
                                        "LISTVIEWDATA", Context.MODE_PRIVATE).edit();
                                // Stored as " ,0,3" for rows 0 and 3, or a lone space when nothing
                                // was checked.
                                editor.putString("PROJECTCATEGORY", projectPositions);
                                editor.apply();
                            } else if (pickerKind.equals("room")) {
                                // Positions and selection both start with a space; a selection
                                // still equal to a space means nothing was checked.
                                roomSelection = " ";
                                roomPositions = " ";
                                roomFilter = "";
                                int len = spinnerListView.getCount();
                                int selectedItemCount = 0;
                                SparseBooleanArray checked = spinnerListView
                                        .getCheckedItemPositions();
                                for (int i = 0; i < len; i++) {
                                    if (checked.get(i)) {
                                        selectedItemCount++;
                                        roomPositions = roomPositions + "," + i;
                                        roomSelection = roomSelection + "'" + spinnerListView.getItemAtPosition(i).toString() + "', ";
                                    } else {

                                    }
                                }

                                // No rooms checked: the room button returns to its placeholder and
                                // the ranges clear. roomFilter stays empty, which also drops rooms
                                // set by the type choice, so the search sends defaultRooms.
                                if (roomSelection.equals(" ")) {
                                    if (category.equals("RES")) {
                                        roomSpinner.setText("Select Bedrooms");
                                    } else {
                                        roomSpinner.setText("Select Unit Type");
                                    }
                                    roomLabel = roomSpinner.getText().toString();
                                    priceFromField.setText("");
                                    priceToField.setText("");
                                    sizeFromField.setText("");
                                    sizeToField.setText("");
                                    priceFromText = "";
                                    priceToText = "";
                                    sizeFromText = "";
                                    sizeToText = "";
                                    roomNames = "";
                                } else {
                                    // The checked rooms replace the filter that a type choice may
                                    // have set.
                                    roomFilter = roomSelection.trim().substring(0, roomSelection.trim().length() - 1);
                                    roomArray = roomFilter.split(",");

                                    roomSpinner.setText(selectedItemCount + " of " + len + " selected");
                                    roomLabel = roomSpinner.getText().toString();
                                }
                                SharedPreferences.Editor editor = PreferenceHelper.getInstance(
                                        ResidentialScreenActivity.this,
                                        "LISTVIEWDATA", Context.MODE_PRIVATE).edit();
                                // Same leading-space form as the project positions.
                                editor.putString("ROOMCATEGORY", roomPositions);
                                editor.apply();
                            }
                            // Dismissing alone would keep the built dialog cached by the activity;
                            // removeDialog makes the next showDialog rebuild it.
                            spinnerDialog.dismiss();
                            removeDialog(101);

                        }
                        }finally {
                            ClickTracker.exitClick();
                        }
                    }
                });
                // Looked up after Done is wired but before use; the handlers read this field when
                // clicked, not when attached.
                spinnerListView = (ListView) spinnerDialog
                        .findViewById(R.id.spinnerListview);
                // Type picker: the row saved as "TYPECATEGORY" is re-checked unless the type
                // button shows its placeholder, in which case row 0, the placeholder itself, is
                // checked.
                if (pickerKind.equals("type")) {
                    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
                            this, R.layout.simple_list_item_single_choice,
                            typeList);
                    spinnerListView.setAdapter(typeAdapter);

                    // Read through the shared prefs field, so whether the answer comes from "TIME"
                    // or "LISTVIEWDATA" depends on whether a type or a search ran last.
                    int selectTypePosition = prefs.getInt("TYPECATEGORY", 0);
                    if (typeSpinner.getText().toString().equals("Select Type")) {
                        spinnerListView.setItemChecked(0, true);
                    } else {
                        spinnerListView
                                .setItemChecked(selectTypePosition, true);
                    }
                } else if (pickerKind.equals("location")) {
                    headerlayout.setVisibility(LinearLayout.VISIBLE);
                    ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(
                            this, R.layout.simple_list_item_multiple_choice,
                            locationList);
                    // Multiple choice lets Done read several checked rows through
                    // getCheckedItemPositions.
                    spinnerListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    spinnerListView.setAdapter(locationAdapter);
                    // Saved location positions are re-checked only while the button shows a
                    // selection. The stored ",0,2" becomes "0,2" and checks rows 0 and 2.
                    String locationValue = PreferenceHelper.getInstance(this, "LISTVIEWDATA", Context.MODE_PRIVATE).getString("LOCATIONCATEGORY", "");
                    if (locationValue.length() > 0) {
                        locationValue = locationValue.trim().substring(1,locationValue.length());
                        String[] Storepositions = locationValue.split(",");
                        if (locationSpinner.getText().toString().equals("Select Location")) {
                        } else {
                            for (int item = 0; item < Storepositions.length; item++) {
                                spinnerListView.setItemChecked(
                                        Integer.parseInt(Storepositions[item]),
                                        true);
                            }
                        }
                    }
                } else if (pickerKind.equals("room")) {
                    try {
                        headerlayout.setVisibility(LinearLayout.VISIBLE);
                        ArrayAdapter<String> roomAdapter = new ArrayAdapter<String>(
                                this,
                                R.layout.simple_list_item_multiple_choice,
                                roomList);
                        spinnerListView
                                .setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        spinnerListView.setAdapter(roomAdapter);
                        roomAdapter.notifyDataSetChanged();
                        // Room positions carry a leading space, such as " ,0,2". Trimming gives
                        // ",0,2", and substring(1, length - 1) uses the untrimmed length 5, so the
                        // end is 4 and the result is "0,2". A lone space gives an invalid range,
                        // and the catch leaves the rows unchecked.
                        String roomValue = prefs
                                .getString("ROOMCATEGORY", "");
                        if (!roomValue.equals("")) {

                            String[] select_positions = roomValue.trim()
                                    .substring(1,
                                            roomValue.length() - 1).split(",");
                            // Checks are restored only when the room button shows a selection
                            // rather than its placeholder.
                            if (category.equals("RES")) {
                                if (roomSpinner.getText().toString()
                                        .equals("Select Bedrooms")) {
                                } else {
                                    for (int item = 0; item < select_positions.length; item++) {
                                        spinnerListView
                                                .setItemChecked(
                                                        Integer.parseInt(select_positions[item]),
                                                        true);
                                    }
                                }
                            } else {
                                if (roomSpinner.getText().toString()
                                        .equals("Select Unit Type")) {
                                } else {
                                    for (int item = 0; item < select_positions.length; item++) {
                                        spinnerListView
                                                .setItemChecked(
                                                        Integer.parseInt(select_positions[item]),
                                                        true);
                                    }
                                }

                            }
                        }
                    } catch (Exception ex) {

                    }
                } else if (pickerKind.equals("project")) {
                    try {
                        headerlayout.setVisibility(LinearLayout.VISIBLE);
                        ArrayAdapter<String> projectAdapter = new ArrayAdapter<String>(
                                this,
                                R.layout.simple_list_item_multiple_choice,
                                projectList);
                        spinnerListView
                                .setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        spinnerListView.setAdapter(projectAdapter);
                        projectAdapter.notifyDataSetChanged();
                        // Project positions use the same leading-space form and the same cut as
                        // the room positions.
                        String projectValue = prefs.getString(
                                "PROJECTCATEGORY", "");
                        if (!projectValue.equals("")) {

                            String[] select_positions = projectValue.trim()
                                    .substring(1,
                                            projectValue.length() - 1).split(",");

                            // As with rooms, a button still at its placeholder means the saved
                            // positions are ignored.
                            if (projectSpinner.getText().toString()
                                    .equals("Select Project")) {
                            } else {
                                for (int item = 0; item < select_positions.length; item++) {
                                    spinnerListView
                                            .setItemChecked(
                                                    Integer.parseInt(select_positions[item]),
                                                    true);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }

                // Only the type picker tracks clicks; the multi-choice pickers rely on the list's
                // own checked state, which Done reads.
                spinnerListView
                        .setOnItemClickListener(new OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                                    final View view, int position, long id) {
                                ClickTracker.enterItemClick(view,position);
                                try {
                                if (pickerKind.equals("type")) {
                                    // Both the index and the trimmed label are kept, for the saved
                                    // position and for the type filter.
                                    selectedTypeIndex = position;
                                    typeLabel = spinnerListView
                                            .getItemAtPosition(position)
                                            .toString().trim();
                                }
                                }finally {
                                    ClickTracker.exitItemClick();
                                }
                            }
                        });

                // Cancelling discards the dialog without applying anything, so rows checked but
                // not confirmed with Done are lost.
                spinnerDialog.setOnCancelListener(new OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        spinnerDialog.dismiss();
                        removeDialog(101);
                    }
                });
                // The same instance goes to the framework, which caches it until removeDialog.
                m_modalDialog = spinnerDialog;
                return spinnerDialog;
        }

        return m_modalDialog;
    }

    /**
     * Adds no menu items; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Closes the database opened in onCreate and stops the session timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (database != null) {
            database.close();
        }
        SessionManager.stopTimer();
    }

    /**
     * The toolbar's up arrow acts as back; the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.enterOptionsItem(item);
        try {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
        }
        finally {
            ClickTracker.exitOptionsItem();
        }
    }

    /**
     * Restarts the session timer on each return to the screen and reapplies footer visibility,
     * since the static footer field may have been changed elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        SessionManager.restartTimer();
        if (loginExtra.contains("yes")) {
            footerLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            footerLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * For logged-in use, every touch restarts the session timer, showing a login dialog first if
     * the session has expired. The framework calls this before dispatching the touch, and the
     * click handlers then see the expired flag and consume the tap.
     */
    @Override
    public void onUserInteraction() {
        if (loginExtra.contains("yes")) {
            if (SessionManager.sessionExpired) {
                TouchIdDialogs.showLoginDialog(ResidentialScreenActivity.this, "Property Search@Your session has been expired", false);
            }
            SessionManager.restartTimer();
        }
    }

    /**
     * Opens an analytics session that onStop ends, so it spans the time the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }
}
