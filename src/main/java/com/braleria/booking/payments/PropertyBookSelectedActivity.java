/*
 * Shows the units from the list screen's cart, checks them with a SOAP booking-validation call on
 * a background task, and then lets the user tick units while running totals of price and booking
 * fee update. onCreate builds today's date and reads the stored credentials, then starts
 * BookingValidateTask if the cart has items and a network is connected. The task fills the static
 * bookingDetails and resultsList, and onPostExecute calls populateUnits, which inflates one row
 * per cart unit and pairs it with bookingDetails by index. Ticking a row adds its index to
 * selectedUnitIndices and its amounts to the static totals. The Next button opens the
 * attach-document screen once at least one unit is ticked.
 */
package com.braleria.booking.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.analytics.session.AnalyticsTracker;

import com.braleria.booking.unregistered.ListScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.PropertyDetail;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PropertyBookSelectedActivity extends AppCompatActivity implements View.OnClickListener{

    protected Toolbar toolbar;

    /**
     * Name of the SOAP operation, used as the body element name in both the envelope and the
     * traced request.
     */
    public String bookingOperation = "SETSPFM_PM_BOOKING_VALIDATE";
    /**
     * Initialised to empty strings so the request text never holds "null" before preferences are
     * read. bookingDate is filled once in onCreate and sent as both FromDate and ToDate for every
     * unit.
     */
    String tenantNumber = "", loginFlag = "", username = "", password = "", bookingDate = "", response = "";
    /**
     * Static and assigned in onCreate from ListScreenActivity.cartItems, so it refers to that same
     * list object; row i, bookingDetails entry i and check image id i all describe this list's
     * element i.
     */
    public static List<PropertyDetail> unitList;
    ProgressDialog progressDialog;
    PreferenceHelper preferences;
    NumberFormat numberFormat;

    /**
     * Number of ticked rows on this instance. The Next button refuses to continue while it is
     * zero.
     */
    int selectedCount = 0;
    LinearLayout unitListLayout;
    TextView selectedUnitsText,priceTotalText,bookFeeTotalText;
    /**
     * Only resultsList gets an initial list here; bookingDetails stays null until onPreExecute
     * assigns a fresh list, so populateUnits must not run before the task has started.
     */
    public static List<HashMap<String,String>> bookingDetails,resultsList =new ArrayList<>();
    /**
     * Running sums of the ticked units' prices and booking fees. They are static, so populateUnits
     * zeroes them before drawing rows.
     */
    public static double totalPrice=0,totalBookingFee =0;
    /**
     * Holds the cart indices of the ticked rows and is re-sorted after every change, so it stays
     * in ascending order.
     */
    public static List<Integer> selectedUnitIndices=new ArrayList<Integer>();
    Button nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_book_selected);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Start with the shared expiry flag cleared, so an expiry left over from another screen
        // doesn't block the first click here.
        SessionManager.sessionExpired=false;
        //set custom toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView toolbarTitle = (TextView) findViewById(R.id.toollbar_title);
        toolbarTitle.setText(R.string.pbk_book_head_text);

        //Default name space for webmethod and tag

        String namespace = "http://tempuri.org/";
        String wsdl= namespace + bookingOperation;

        // These static lists outlive earlier instances of this screen, so they are emptied before
        // new results or ticks are collected.
        resultsList.clear();
        selectedUnitIndices.clear();
        // Builds today's date as yyyy-MM-dd by hand. Calendar months start at 0, so month index 2
        // becomes "3" and is padded to "03", and day 5 is padded to "05".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)).trim();
        String mon = String.valueOf(month + 1).trim();
        if(mon.length()==1){mon="0"+mon;}
        if(day.length()==1){day="0"+day;}
        bookingDate=year+"-"+mon+"-"+day;
        Intent intent = getIntent();
        loginFlag = intent.getStringExtra("login");

        // Shared formatter for area, prices and fees: US separators, exactly two decimals and
        // grouping, so 1234.5 shows as "1,234.50" and 0 as "0.00".
        numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumIntegerDigits(1);
        numberFormat.setMaximumIntegerDigits(10);
        numberFormat.setGroupingUsed(true);

        // retreive data from list
        unitList = ListScreenActivity.cartItems;

        unitListLayout = (LinearLayout) findViewById(R.id.pbk_selectlistview_layout);

        selectedUnitsText=(TextView)findViewById(R.id.pbk_unit_selected);
        priceTotalText=(TextView)findViewById(R.id.pbk_price_total);
        bookFeeTotalText=(TextView)findViewById(R.id.pbk_bookfee_total);
        nextButton=(Button)findViewById(R.id.pbk_select_next);
        nextButton.setOnClickListener(this);

        // get username and password from prefeneces
        if(loginFlag.equals("yes")) {
        }
        else  if (loginFlag.equals("no")) {
        }
        // Credentials and tenant number come from the login preferences whatever the login flag
        // is; a missing key yields an empty string.
        preferences = PreferenceHelper.getInstance(this, "LOGINPREFERENCES", 0);
        tenantNumber = preferences.getString("TENANTNUMBER", "");
        username = preferences.getString("USERNAME", "");
        password = preferences.getString("PASSWORD", "");

        // validate the selected units with the server
        if (unitList.size() != 0) {
            ConnectivityManager cmNet = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cmNet.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                new PropertyBookSelectedActivity.BookingValidateTask().execute();
            else
                TouchIdDialogs.showDismissDialog(this,"Alert - Property Booking@NetworkConnection not available.",false);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar holds only the home arrow.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.enterOptionsItem(item);
        try {
            int id = item.getItemId();
            // The toolbar's back arrow arrives as android.R.id.home and behaves like the system
            // back button.
            if(id == android.R.id.home){
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.exitOptionsItem();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // An analytics session is opened on every start and closed in onStop, so the two calls
        // always pair up per visible period.
        AnalyticsTracker.startSession(this,"YOUR_ANALYTICS_API_KEY");
    }
    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }
    @Override
    public void onUserInteraction() {
        // Only for a logged-in user: if the shared expiry flag is set, the login dialog is shown.
        // Every interaction then renews the session.
        if(loginFlag.equals("yes")) {
            if(SessionManager.sessionExpired)
                TouchIdDialogs.showLoginDialog(PropertyBookSelectedActivity.this,"Alert - Property Booking@Your session has been expired",false);
            SessionManager.refreshSession();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen also renews the session.
        SessionManager.refreshSession();
    }
    @Override
    protected  void onDestroy(){
        super.onDestroy();
        // Leaving this screen for good clears the session state held by SessionManager.
        SessionManager.clearSession();
    }
    /**
     * Runs the validation call off the main thread. onPreExecute shows a modal dialog,
     * doInBackground calls the service and parses the reply into the static lists, and
     * onPostExecute either handles session expiry, reports failure or draws the rows.
     */
    public class BookingValidateTask extends AsyncTask<Void, Void, Object> {
        /**
         * Set when any exception escapes the call or the parsing; onPostExecute checks it after
         * the session-expiry case.
         */
        boolean validationFailed = false;
        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                progressDialog = new ProgressDialog(PropertyBookSelectedActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog(PropertyBookSelectedActivity.this);
            progressDialog.setMessage("" + getString(R.string.plzWait));
            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // A new list per run, so rows never pair with details from an earlier validation.
            bookingDetails = new ArrayList<HashMap<String, String>>();
            bookingDetails.clear();
            resultsList.clear();
        }
        @Override
        protected Object doInBackground(Void... params) {
            // Cleared first so onPostExecute never compares against a reply from a previous run.
            response = "";
            String bookingList="";
            for(int i=0;i<unitList.size();i++) {
                String  invalidFlag = unitList.get(i).getInvalid();
                // A unit marked "invalid" is sent with an empty Invalid element; any other value
                // is sent unchanged.
                if(invalidFlag.equals("invalid")){invalidFlag = "";}
                // Each new unit element is put after the text built so far: the server answers the
                // units in the request's order, and the rows read their BookingDtls by the cart's index.
                bookingList = bookingList + "<ZESRV_BOOKING_UNITS><RO_TYPE>" + unitList.get(i).getRoType() + "" +
                        "</RO_TYPE>" +
                        "<LocationNo>" + unitList.get(i).getLocationId() + "</LocationNo>" +
                        "<BuildingNo>" + unitList.get(i).getProject() + "</BuildingNo>" +
                        "<GRPBuildingNo>" + unitList.get(i).getGroupProject() + "</GRPBuildingNo>" +
                        "<RentalUnitNo>" + unitList.get(i).getRentalUnit() + "</RentalUnitNo>" +
                        "<FlatUnitNo>" + unitList.get(i).getFlatUnit() + "</FlatUnitNo>" +
                        "<CurrentUsage>" + unitList.get(i).getUsage() + "</CurrentUsage>" +
                        "<UnitType>" + unitList.get(i).getUnitType() + "</UnitType>" +
                        "<UnitPrice>" + unitList.get(i).getUnitPrice() + "</UnitPrice>" +
                        "<FunctionalLocation></FunctionalLocation>" +
                        "<BookingFee>0.00</BookingFee>" +
                        "<FromDate>"+bookingDate+"</FromDate>" +
                        "<ToDate>"+bookingDate+"</ToDate>" +
                        "<Invalid>"+invalidFlag+"</Invalid>" +
                        "</ZESRV_BOOKING_UNITS>";
            }
            String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                    "<soap:Header>" +
                    "<SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">" +
                    "<Username>" + username + "</Username>" +
                    "<Password>" + password + "</Password>" +
                    "<PartnerID>" + tenantNumber + "</PartnerID>" +
                    "</SecuredWebServiceHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<" + bookingOperation + " xmlns=\"http://tempuri.org/\">" +
                    "<sPartnerId>" + tenantNumber + "</sPartnerId>" +
                    "<oBooking>" +bookingList + "</oBooking>" +
                    "</" + bookingOperation + ">" +
                    "</soap:Body>" +
                    "</soap:Envelope>";
            try {
                // The header fields are passed empty, and traceData holds only the operation
                // element with the partner id and the unit list.
                String headerData =  "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "" ;
                String traceData = "<"+bookingOperation+" xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>"+tenantNumber+"</sPartnerId>" +
                        "<oBooking>"+bookingList+"</oBooking>" +
                        "</"+bookingOperation+">";
                // A reply of exactly "251" skips all parsing. onPostExecute treats that value as
                // an expired session.
                response = WebServiceUtils.invokeSoapService(headerData,traceData,PropertyBookSelectedActivity.this);
                if(!response.equals("251")) {
                    XmlParser xmlParser = new XmlParser();
                    Document doc = xmlParser.parseXml(response);

                    // Each BookingDtls element becomes one map keyed by its child tag names, added
                    // in document order. BOOKING_FEE is the only key this class reads back.
                    NodeList nl = doc.getElementsByTagName("BookingDtls");
                    if(nl.getLength()!=0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            Element e = (Element) nl.item(i);
                            map.put("RO_TYPE", xmlParser.getChildText(e, "RO_TYPE"));
                            map.put("BUKRS", xmlParser.getChildText(e, "BUKRS"));
                            map.put("SWENR", xmlParser.getChildText(e, "SWENR"));
                            map.put("SGENR", xmlParser.getChildText(e, "SGENR"));
                            map.put("GRP_SGENR", xmlParser.getChildText(e, "GRP_SGENR"));
                            map.put("SMENR", xmlParser.getChildText(e, "SMENR"));
                            map.put("ZZFL_UNIT_NO", xmlParser.getChildText(e, "ZZFL_UNIT_NO"));
                            map.put("ZZCURR_USAGE", xmlParser.getChildText(e, "ZZCURR_USAGE"));
                            map.put("ZZUNIT_TYPE", xmlParser.getChildText(e, "ZZUNIT_TYPE"));
                            map.put("UNITPRICE", xmlParser.getChildText(e, "UNITPRICE"));
                            map.put("TPLNR", xmlParser.getChildText(e, "TPLNR"));
                            map.put("BOOKING_FEE", xmlParser.getChildText(e, "BOOKING_FEE"));
                            map.put("DATE_FROM", xmlParser.getChildText(e, "DATE_FROM"));
                            map.put("DATE_TO", xmlParser.getChildText(e, "DATE_TO"));
                            map.put("INVALID", xmlParser.getChildText(e, "INVALID"));
                            bookingDetails.add(map);
                        }
                    }
                    // Each Results element becomes a map with the tenant flag, whether booking is
                    // allowed and the current booking count. This class only fills this list.
                    NodeList resultNodeList = doc.getElementsByTagName("Results");
                    if(resultNodeList.getLength()!=0) {
                        for (int i = 0; i < resultNodeList.getLength(); i++) {
                            HashMap<String, String> resultsMap = new HashMap<>();
                            Element e1 = (Element) resultNodeList.item(i);
                            resultsMap.put("TenantFlag", xmlParser.getChildText(e1, "TenantFlag"));
                            resultsMap.put("BookingAllowed", xmlParser.getChildText(e1, "BookingAllowed"));
                            resultsMap.put("BookCurrentCount", xmlParser.getChildText(e1, "BookCurrentCount"));
                            resultsList.add(resultsMap);
                        }
                    }
                }
            } catch (Exception e) { validationFailed = true; }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // Checks run in order: session expiry first, then failure, then drawing. If the reply
            // held no BookingDtls, nothing is drawn and the totals keep their earlier text.
            if(response.toString().equals("251")) {
                SessionExpiredHandler.handle(PropertyBookSelectedActivity.this);
            }else if (validationFailed) {
                TouchIdDialogs.showDismissDialog(PropertyBookSelectedActivity.this, "Alert - Property Booking@Unable to validate the selected units. Please try again.", false);
            }else {
                if (bookingDetails.size() != 0) {
                    populateUnits();
                    // After the rows are drawn, the count and total labels start from zero to
                    // match the totals populateUnits just reset.
                    selectedUnitsText.setText("0");
                    priceTotalText.setText("0.00");
                    bookFeeTotalText.setText("0.00");
                }
            }
        }
    }
    //population of units
    public void populateUnits()
    {   unitListLayout.removeAllViews();
        // Totals restart at zero because every row is drawn unticked.
        totalPrice =0; totalBookingFee =0;
        // One row per cart unit, reading bookingDetails.get(i) for the fee. This needs at least as
        // many BookingDtls entries as cart units, or the get throws.
        for(int i=0;i<unitList.size();i++)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View to = inflater.inflate(R.layout.property_book_select_inflater, null);
            TextView unitNo = (TextView) to.findViewById(R.id.pbk_unit_number);
            TextView areaTxt= (TextView) to.findViewById(R.id.pbk_area);
            TextView contractAmt = (TextView) to.findViewById(R.id.pbk_contract_amount);
            TextView bookAdvanceAmt = (TextView) to.findViewById(R.id.pbk_book_advance);
            final ImageView checkImage= (ImageView) to.findViewById(R.id.pbk_check_property);
            // The view id stores the cart index so the click handler can find the unit again. The
            // tag stores the tick state: 0 for unticked, 1 for ticked.
            checkImage.setId(i);
            checkImage.setTag(0);

            // Parsing the rental unit as an int drops leading zeros, so "0012" is shown as "12". A
            // non-numeric value throws NumberFormatException.
            unitNo.setText(unitList.get(i).getProject()+ "   "+ String.valueOf(Integer.parseInt( unitList.get(i).getRentalUnit())));
            double area = Double.parseDouble(unitList.get(i).getMeasureValue());
            areaTxt.setText(numberFormat.format(area)+  " Sq.ft");
            double price = Double.parseDouble(unitList.get(i).getUnitPrice());
            contractAmt.setText(numberFormat.format(price));

            // The fee comes from the server's reply rather than the cart, since the request sent
            // 0.00 for every unit.
            String fee = bookingDetails.get(i).get("BOOKING_FEE");
            double bookingFee = Double.parseDouble(fee);
            bookAdvanceAmt .setText(numberFormat .format(bookingFee));

            checkImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.enterClick(v);
                    try {
                        final int id = checkImage.getId();
                        // The tag was set as an Integer, so it is compared through its string
                        // form. "0" means the row is being ticked now.
                        if (checkImage.getTag().toString().equals("0")) {
                            checkImage.setTag(1);
                            checkImage.setImageResource(R.drawable.checktick_s);
                            // The index is added and the list sorted, so, for example, ticking
                            // rows 2 and then 0 leaves [0, 2].
                            selectedUnitIndices.add(checkImage.getId());
                            Collections.sort(selectedUnitIndices);
                            selectedCount++;
                            double price = Double.parseDouble(unitList.get(id).getUnitPrice());
                            contractAmt.setText(numberFormat.format(price));

                            double bFee = Double.parseDouble(bookingDetails.get(id).get("BOOKING_FEE"));
                            bookAdvanceAmt.setText(numberFormat.format(bFee));
                            selectedUnitsText.setText(String.valueOf(selectedCount));
                            // Adds this unit to the running sums; for example, totals of 1,000.00
                            // plus a price of 250.00 show 1,250.00.
                            totalPrice = price+totalPrice;
                            totalBookingFee =bFee+totalBookingFee;
                            priceTotalText.setText(numberFormat.format(totalPrice));
                            bookFeeTotalText.setText(numberFormat.format(totalBookingFee));

                        } else {
                            checkImage.setTag(0);
                            checkImage.setImageResource(R.drawable.checktick);
                            // indexOf returns a position, so remove(int) deletes by position; this
                            // removes the single entry equal to this row's index.
                            selectedUnitIndices.remove(selectedUnitIndices.indexOf(checkImage.getId()));
                            Collections.sort(selectedUnitIndices);
                            selectedCount--;
                            double price = Double.parseDouble(unitList.get(id).getUnitPrice());
                            contractAmt.setText(numberFormat.format(price));

                            double bFee = Double.parseDouble(bookingDetails.get(id).get("BOOKING_FEE"));
                            bookAdvanceAmt.setText(numberFormat.format(bFee));
                            selectedUnitsText.setText(String.valueOf(selectedCount));
                            // Subtracting the same parsed values that were added on ticking brings
                            // the totals back to where they were before this row was ticked.
                            totalPrice = totalPrice-price;
                            totalBookingFee = totalBookingFee-bFee;
                            priceTotalText.setText(numberFormat.format(totalPrice));
                            bookFeeTotalText.setText(numberFormat.format(totalBookingFee));
                        }
                    } finally {
                        ClickTracker.exitClick();
                    }
                }

            });
            // Rows are appended in cart order, so their order on screen matches the indices stored
            // in the check images.
            unitListLayout.addView(to);

        }

    }
    @Override
    public void onClick(View arg0) {
        ClickTracker.enterClick(arg0);
        try {
            // When the session has expired, this click only clears the flag and does nothing else.
            // A later click is handled normally.
            if(SessionManager.sessionExpired) {
                SessionManager.sessionExpired = false;
            }
            else{
                if(arg0==nextButton)
                {
                    // At least one ticked unit is required before continuing.
                    if(selectedCount==0) {
                        TouchIdDialogs.showDismissDialog(PropertyBookSelectedActivity.this, "Alert - Property Booking@Please select the units.", false);
                    }
                    else {
                        Intent intent = new Intent(this, PropertyBookAttachDocActivity.class);
                        // CLEAR_TOP brings an existing copy of the next screen to the front and
                        // removes the screens above it. The login flag is passed on to the next
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("login", loginFlag);

                        startActivity(intent);
                    }
                }
            }
        } finally {
            ClickTracker.exitClick();
        }
    }
}
