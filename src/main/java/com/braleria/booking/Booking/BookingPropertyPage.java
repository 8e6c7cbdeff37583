/*
 * Shows the rental units available for one property and lets the user pick one before moving on to
 * BookingPropertyDetails. onCreate reads the property type, property id and other booking context
 * from the launching intent. When a network is connected, it starts LoadUnitsTask. The task sends
 * a SOAP request built from credentials in the LOGINPREFERENCES store and parses each rentalUnits
 * element into the shared rentalUnits list. Back on the UI thread, it either fills the list view
 * through UnitAdapter or shows a no-units message. UnitAdapter and the continue button share
 * selectedPosition, which stays -1 until a row's checkbox is ticked.
 */
package com.braleria.booking.Booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.ListingDetails;
import app.model.BookingImage;

import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingPropertyPage extends AppCompatActivity implements View.OnClickListener {

    ListView unitListView;

    String loginFlag = "";
    String selectedType = "";

    String descText = "";

    String propertyId = "";
    String tenantNumber = "";

    /**
     * onPostExecute writes these fields from each loaded unit in turn, so after a load they hold
     * the last unit's values, not those of the ticked row.
     */
    String selectedUnitId;
    String selectedUnitName;
    String selectedUnitArea;
    String selectedUnitRooms;
    String selectedUnitAmount;

    String selectedUnitNo;

    String selectedUnitBlock;
    String selectedUnitUsage;
    String selectedUnitPrice;
    String selectedUnitSize;
    String selectedUnitFloor;


    /**
     * Index into rentalUnits of the ticked unit, or -1 when none is ticked. The adapter's checkbox
     * listener writes it, the continue button checks it, and it is sent on as selectedpos.
     */
    private int selectedPosition = -1;

    TextView availableUnitsText, noUnitsText;

    Button continueButton;

    protected Toolbar toolbar;

    PreferenceHelper prefs;

    String propertyType = "";

    ProgressDialog progressDialog;
    /**
     * Raw service reply. doInBackground writes it and onPostExecute reads it. If the call throws
     * before assigning it, it keeps its previous value, which is null on the first load.
     */
    Object responseBody;

    /**
     * Copies of the lists passed in the data1 and data2 extras.
     */
    ArrayList<ListingDetails> intentUnits;
    ArrayList<BookingImage> intentItems;

    /**
     * Units from the latest load. onPreExecute clears it, doInBackground fills it, UnitAdapter
     * shows this same instance, and the continue button passes it whole to the details screen.
     */
    ArrayList<ListingDetails> rentalUnits;

    boolean exitPending = false;

    @Override
    public void onBackPressed() {
        // The first press only arms exit and shows a toast; a second press within 2000 ms falls
        // through to the default back handling. For example, presses at 0 ms and 1500 ms exit,
        // while presses at 0 ms and 2500 ms just show the toast twice.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();
            // A Handler made on the main thread posts this reset to the main looper, so it never
            // races the flag check above.
            new Handler().postDelayed(new Runnable() {

                public void run() {

                    exitPending = false;
                }
            }, 2000);
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookingpropertypage);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A builder with no detections enabled installs a VM policy that checks nothing, replacing
        // any policy set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        prefs = PreferenceHelper.getPrefs(BookingPropertyPage.this, "LOGINPREFERENCES",
                MODE_PRIVATE);

        unitListView = (ListView) findViewById(R.id.unit_listview);

        intentUnits = new ArrayList<>();
        intentItems = new ArrayList<>();
        rentalUnits = new ArrayList<>();

        intentUnits.clear();
        intentItems.clear();
        rentalUnits.clear();

        // The launching intent must carry both data1 and data2 lists; addAll on a missing extra
        // throws and onCreate stops here.
        ArrayList<ListingDetails> units = (ArrayList<ListingDetails>) this.getIntent().getSerializableExtra("data1");
        intentUnits.addAll(units);

        ArrayList<BookingImage> references = (ArrayList<BookingImage>) this.getIntent().getSerializableExtra("data2");
        intentItems.addAll(references);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView titletextView = (TextView) findViewById(R.id.toollbar_title);
        titletextView.setText(R.string.ps_book_property);

        // getStringExtra gives null for any absent key. propertyType and propertyId go into the
        // request through escapeXml, which passes null on unchanged.
        loginFlag = getIntent().getStringExtra("login");

        propertyType = getIntent().getStringExtra("key");
        selectedType = getIntent().getStringExtra("selectedType");
        descText = getIntent().getStringExtra("descText");
        propertyId = getIntent().getStringExtra("selectedID");
        tenantNumber = getIntent().getStringExtra("tenantNumber");

        availableUnitsText = (TextView) findViewById(R.id.availableUnits);
        noUnitsText = (TextView) findViewById(R.id.no_availableUnits);

        continueButton = (Button) findViewById(R.id.continue_btn);
        continueButton.setTypeface(WebServiceUtils.loadAkrobatFont(BookingPropertyPage.this, "akrobat_bold"));
        continueButton.setOnClickListener(this);

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so it is checked first.
        // When offline, the list stays empty and only a dialog is shown.
        if (networkInfo != null && networkInfo.isConnected()) {

            LoadUnitsTask loadTask = new LoadUnitsTask();
            loadTask.execute();
        } else {
            TouchIdDialogs.showDismissDialog(BookingPropertyPage.this, "Network connection not found.", false);

        }

    }

    @Override
    public void onClick(View v) {
        app.http.state.ClickTracker.trackClick(v);
        try {


            if (v == continueButton) {
                // -1 means no checkbox is ticked, so the user is asked to pick a unit instead of
                // moving on.
                if (selectedPosition == -1) {
                    TouchIdDialogs.showDismissDialog(BookingPropertyPage.this, "Booking@Please select unit.", false);
                } else {
                    Intent propertyDetailsPage = new Intent(getApplicationContext(), BookingPropertyDetails.class);
                    propertyDetailsPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    propertyDetailsPage.putExtra("login", "yes");
                    propertyDetailsPage.putExtra("key", propertyType);
                    propertyDetailsPage.putExtra("login", loginFlag);
                    propertyDetailsPage.putExtra("selectedType", selectedType);
                    propertyDetailsPage.putExtra("descText", descText);
                    propertyDetailsPage.putExtra("selectedID", propertyId);
                    propertyDetailsPage.putExtra("selectedpos", selectedPosition);
                    propertyDetailsPage.putExtra("tenantNumber", tenantNumber);

                    // selectedpos is an index into this list, so the two values must come from the
                    // same load.
                    propertyDetailsPage.putExtra("rentalunit", rentalUnits);

                    startActivity(propertyDetailsPage);
                }
            }
        } finally {
            app.http.state.ClickTracker.trackClickEnd();
        }

    }

    // Escapes a value before it is placed inside the SOAP request XML.
    private String escapeXml(String value) {
        // htmlEncode replaces the characters &, <, >, ' and " with entities; for example a<b
        // becomes a&lt;b. A null value stays null, and concatenating it writes the text null into
        // the request.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Results travel through the activity fields responseBody and rentalUnits rather than through
     * the task's return value.
     */
    public class LoadUnitsTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // Clearing the list before each load keeps a repeated load from appending duplicates.
            rentalUnits.clear();
            // From API 21 the dialog uses the platform Material light alert theme; older devices
            // get the default dialog theme.
            if (Build.VERSION.SDK_INT >= 21) {

                progressDialog = new ProgressDialog(BookingPropertyPage.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {

                progressDialog = new ProgressDialog(BookingPropertyPage.this);
            }
            progressDialog.setMessage(getString(R.string.plzWait));
            // The dialog cannot be dismissed by the user; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... params) {

            try {

                // Each missing preference becomes an empty string, and every value is escaped
                // before it goes between XML tags.
                String username = escapeXml(prefs.getString("USERNAME", ""));
                String password = escapeXml(prefs.getString("PASSWORD", ""));
                String tenantId = escapeXml(prefs.getString("TENANTNUMBER", ""));

                // Credential fragment handed to invokeSoapService separately from the request
                // body.
                String login = "<Username>" + username + "</Username><Password>" + password + "</Password><PartnerID>" + tenantId + "</PartnerID>";
                String unitlist = "<GetMS_PropertyBookingRentalUnitsList xmlns=\"http://tempuri.org/\"><sPrType>" + escapeXml(propertyType) + "</sPrType><sPropId>" + escapeXml(propertyId) + "</sPropId></GetMS_PropertyBookingRentalUnitsList>";


                responseBody = WebServiceUtils.invokeSoapService(login, unitlist, BookingPropertyPage.this);

                // When the reply is exactly "251", parsing is skipped and onPostExecute shows
                // nothing beyond closing the dialog.
                if (!responseBody.toString().equals("251")) {


                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(responseBody.toString());

                    NodeList parentNode = document.getElementsByTagName("GetMS_PropertyBookingRentalUnitsListResult");

                    NodeList unitLists = document.getElementsByTagName("rentalUnits");
                    // Each rentalUnits element becomes one ListingDetails, read child by child
                    // through getChildText. Tag names must match the reply exactly, including
                    // case, as in GrpNamAR. Any exception ends the loop, keeping the units added
                    // before it.
                    for (int i = 0; i < unitLists.getLength(); i++) {

                        ListingDetails listingDetails = new ListingDetails();

                        Element line = (Element) unitLists.item(i);

                        listingDetails.setId(parser.getChildText(line, "ID"));

                        listingDetails.setRoType(parser.getChildText(line, "RoType"));
                        listingDetails.setBukrs(parser.getChildText(line, "Bukrs"));
                        listingDetails.setSwenr(parser.getChildText(line, "Swenr"));
                        listingDetails.setSgenr(parser.getChildText(line, "Sgenr"));
                        listingDetails.setXwetext(parser.getChildText(line, "Xwetext"));
                        listingDetails.setZzflUnitNo(parser.getChildText(line, "ZzflUnitNo"));
                        listingDetails.setZzunitType(parser.getChildText(line, "ZzunitType"));
                        listingDetails.setUnitDesc(parser.getChildText(line, "UnitDesc"));
                        listingDetails.setNoRooms(parser.getChildText(line, "NoRooms"));
                        listingDetails.setUnitprice(parser.getChildText(line, "Unitprice"));
                        listingDetails.setGrpNamEn(parser.getChildText(line, "GrpNamEn"));
                        listingDetails.setGrpNamAr(parser.getChildText(line, "GrpNamAR"));
                        listingDetails.setGrpSgenr(parser.getChildText(line, "GrpSgenr"));
                        listingDetails.setMeasvalue(parser.getChildText(line, "Measvalue"));
                        listingDetails.setLeaseCommissionAmt(parser.getChildText(line, "LeaseCommissionAmt"));
                        listingDetails.setIntreno(parser.getChildText(line, "Intreno"));
                        listingDetails.setObjnr(parser.getChildText(line, "Objnr"));
                        listingDetails.setXgetxt(parser.getChildText(line, "Xgetxt"));
                        listingDetails.setSmenr(parser.getChildText(line, "Smenr"));
                        listingDetails.setZzgisInfo(parser.getChildText(line, "ZzgisInfo"));
                        listingDetails.setXmetxt(parser.getChildText(line, "Xmetxt"));
                        listingDetails.setZzcurrUsage(parser.getChildText(line, "ZzcurrUsage"));
                        listingDetails.setZzcurrUsageEn(parser.getChildText(line, "ZzcurrUsageEn"));
                        listingDetails.setZzcurrUsageAr(parser.getChildText(line, "ZzcurrUsageAr"));
                        listingDetails.setUnitDescAr(parser.getChildText(line, "UnitDescAr"));
                        listingDetails.setZzassoFlatNo(parser.getChildText(line, "ZzassoFlatNo"));
                        listingDetails.setZzblockNam(parser.getChildText(line, "ZzblockNam"));
                        listingDetails.setMeasunit(parser.getChildText(line, "Measunit"));
                        listingDetails.setTplnr(parser.getChildText(line, "Tplnr"));
                        listingDetails.setStat(parser.getChildText(line, "Stat"));
                        listingDetails.setEsrvStat(parser.getChildText(line, "EsrvStat"));
                        listingDetails.setEsrvStatAr(parser.getChildText(line, "EsrvStatAr"));
                        listingDetails.setGrpGisInfo(parser.getChildText(line, "GrpGisInfo"));
                        listingDetails.setInvalid(parser.getChildText(line, "Invalid"));
                        listingDetails.setOfferEn(parser.getChildText(line, "OfferEn"));

                        listingDetails.setCreatedDate(parser.getChildText(line, "CreatedDate"));
                        listingDetails.setBlock(parser.getChildText(line, "Block"));
                        listingDetails.setBlockedTime(parser.getChildText(line, "BlockedTime"));
                        listingDetails.setHotDeal(parser.getChildText(line, "HotDeal"));
                        rentalUnits.add(listingDetails);

                    }

                }


            } catch (Exception e) {

            }
            // Always returns null, since onPostExecute reads only the shared fields.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (progressDialog != null) progressDialog.dismiss();

            // Outcomes: a reply of "251" shows nothing; a null or empty reply shows an error
            // dialog; a non-empty reply shows either the list or the no-units message, depending
            // on how many units were parsed.
            if (responseBody == null || !responseBody.toString().equals("251")) {

                if (responseBody != null && !responseBody.toString().equals("")) {

                    if (rentalUnits.size() != 0) {


                        // The loop overwrites the same fields on every pass, so only the last
                        // unit's values remain when it ends.
                        for (int i = 0; i < rentalUnits.size(); i++) {

                            selectedUnitId = rentalUnits.get(i).getId();
                            selectedUnitNo = rentalUnits.get(i).getUnitNo();
                            selectedUnitName = rentalUnits.get(i).getUnitName();
                            selectedUnitArea = rentalUnits.get(i).getArea();
                            selectedUnitRooms = rentalUnits.get(i).getUnitDesc();
                            selectedUnitAmount = rentalUnits.get(i).getAmount();
                            selectedUnitBlock = rentalUnits.get(i).getBlock();
                            selectedUnitUsage = rentalUnits.get(i).getUsage();
                            selectedUnitPrice = rentalUnits.get(i).getPrice();
                            selectedUnitSize = rentalUnits.get(i).getSize();
                            selectedUnitFloor = rentalUnits.get(i).getFloor();

                        }

                        noUnitsText.setVisibility(View.GONE);
                        noUnitsText.setText("Units not available");
                        unitListView.setVisibility(View.VISIBLE);
                        // For example, three parsed units produce the text Available Units 3.
                        availableUnitsText.setText("Available Units " + rentalUnits.size());
                        // The adapter wraps rentalUnits itself, so its rows and indexes match
                        // selectedPosition and the list later sent to the details screen.
                        UnitAdapter unitadapter = new UnitAdapter(BookingPropertyPage.this, R.layout.list_row_unit, rentalUnits);
                        unitListView.setAdapter(unitadapter);
                        unitadapter.notifyDataSetChanged();


                    } else {
                        // A reply that parsed to zero units hides both the list and the count and
                        // shows the message instead.
                        noUnitsText.setVisibility(View.VISIBLE);
                        availableUnitsText.setVisibility(View.GONE);
                        noUnitsText.setText("Units not available");
                        unitListView.setVisibility(View.GONE);

                    }


                } else {

                    // This dialog is reached when the reply is null, when the call failed before
                    // any reply, or when the reply is empty.
                    TouchIdDialogs.showDismissDialog(BookingPropertyPage.this, "Login@Error occured Please try again.", false);

                }

            }


        }

    }


    /**
     * Binds each unit to a row and keeps at most one row ticked, through the activity's
     * selectedPosition field.
     */
    public class UnitAdapter extends ArrayAdapter<ListingDetails> {
        private ArrayList<ListingDetails> units;

        private Activity activity;

        /**
         * Holds a row's views so that recycled rows skip repeated findViewById lookups.
         */
        private class UnitViewHolder {
            CheckBox checkBox;
            TextView unitText;
            TextView amountText;
            TextView roomsText;
            TextView sizeText;

            public UnitViewHolder(View itemView) {

                checkBox = (CheckBox) itemView.findViewById(R.id.check);

                unitText = (TextView) itemView.findViewById(R.id.list_unit);
                roomsText = (TextView) itemView.findViewById(R.id.list_rooms);
                sizeText = (TextView) itemView.findViewById(R.id.list_size);
                amountText = (TextView) itemView.findViewById(R.id.list_ammount);

                ImageView unittenantFlag = (ImageView) itemView.findViewById(R.id.conditions_check);


            }
        }

        public UnitAdapter(Activity activity, int resource, ArrayList<ListingDetails> units) {
            super(activity, resource, units);
            this.activity = activity;
            this.units = units;
        }

        /**
         * Ticking a box stores its position; unticking it clears the selection to -1. Redrawing
         * afterwards unticks any other row: with row 0 ticked, ticking row 2 sets selectedPosition
         * to 2, and the refresh clears row 0.
         */
        private OnClickListener unitCheckListener(final CheckBox checkBox, final int position) {
            return new OnClickListener() {

                @Override
                public void onClick(View v) {
                    app.http.state.ClickTracker.trackClick(v);
                    try {

                        if (checkBox.isChecked()) {
                            selectedPosition = position;
                        } else {
                            selectedPosition = -1;

                        }
                        UnitAdapter.this.notifyDataSetChanged();


                    } finally {
                        app.http.state.ClickTracker.trackClickEnd();
                    }
                }
            };
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            UnitViewHolder viewholder = null;

            // A fresh row is inflated only when there is no view to reuse; a recycled row brings
            // its holder back through its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_row_unit, parent, false);
                viewholder = new UnitViewHolder(convertView);

                convertView.setTag(viewholder);

            } else {
                viewholder = (UnitViewHolder) convertView.getTag();
            }

            viewholder.checkBox.setTag(position);

            // Each row shows the description, usage, size with the suffix Sq.ft. and price with
            // the suffix AED; a size of 1200 shows as 1200  Sq.ft.
            viewholder.unitText.setText(units.get(position).getUnitDesc());
            viewholder.roomsText.setText(units.get(position).getUsage());
            viewholder.sizeText.setText(units.get(position).getSize() + "  Sq.ft.");
            viewholder.amountText.setText(units.get(position).getPrice() + " AED");


            // The checked state is set on every bind, because a recycled row keeps whatever state
            // its previous position had.
            if (position == selectedPosition) {
                viewholder.checkBox.setChecked(true);
            } else {
                viewholder.checkBox.setChecked(false);
            }
            // A new listener is attached on each bind so the captured position matches the row
            // currently shown.
            viewholder.checkBox.setOnClickListener(unitCheckListener(viewholder.checkBox, position));


            return convertView;
        }

    }


}
