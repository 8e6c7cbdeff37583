/*
 * Shows the payment breakdown for one lease contract and lets the user change the number of
 * instalments before continuing. The tenant, company, contract and property codes arrive as intent
 * extras. fetchLeasePayments sends them to a SOAP service through LeasePaymentLoader. The loader
 * parses the XML reply into several model lists on a background thread, and its onPostExecute
 * either fills the total, contract number and breakdown list or shows a message. The plus and
 * minus buttons step installmentCount through the options returned by the last reply and fetch
 * again. restoreInstallmentCount puts the counter back to the last successfully shown value
 * whenever a load is skipped or fails. The continue button hands the parsed lists to
 * BookingLeasePaymentPlan.
 */
package com.braleria.booking.Booking;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AmountBreakup;
import app.model.CommAddress;
import app.model.Installment;
import app.model.InstallmentOption;
import app.model.LeaseCondition;
import app.model.LeaseHeader;
import app.model.RentalUnit;

import app.ui.font.FontLoader;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.braleria.booking.unregistered.LeasePaymentAdapter;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click listener for continue, plus and minus. initViews must run before
 * any fetch, because it creates the lists that the loader clears and fills.
 */
public class BookingLeasePaymentDetails extends TimeoutActivity implements View.OnClickListener {
    public Toolbar toolbar;
    TextView titleText, contractNoText, totalAmountText, installmentText,installmentCountText,continueButton;
    ImageView minusImage, plusImage;
    /**
     * These codes are filled from intent extras in onCreate, then reused both in every SOAP
     * request and in the extras passed to the next screen.
     */
    String tenantNumber = "", companyCode = "";
    IOSDialog loadingDialog;
    /**
     * Holds the raw service reply. It is reset to "" before each request and set back to "" if
     * parsing throws, so an empty string means the load failed.
     */
    Object responseData;
    /**
     * installmentCount is the count sent in the next request, and plus and minus change it. It
     * starts at "4" and is rolled back to shownInstallmentCount when a load does not succeed.
     */
    String SWENR = "", SGENR = "", errorMessage = "", strRecnnr = "", installmentCount = "4";
    // Count of the breakdown currently loaded on screen.
    String shownInstallmentCount = "4";
    String serviceMessage = "";
    /**
     * These lists are created once in initViews and cleared and refilled by every load, so they
     * always reflect the latest reply rather than growing across fetches.
     */
    ArrayList<AmountBreakup> amountBreatupList;
    ArrayList<Object> genericArray;
    ArrayList<LeaseHeader> renewalDataArray;
    ArrayList<Installment> paymentArray;
    RecyclerView recyclerView;
    ArrayList<CommAddress> address_model;
    CommAddress addressModel;
    /**
     * These are the instalment choices sent by the service; their order decides what plus and
     * minus move to.
     */
    ArrayList<InstallmentOption> installmentList;
    ArrayList<LeaseCondition> leaseCondition_array;
    ArrayList<RentalUnit> rentalUnitList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_lease_payment_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FontLoader fontLoader=new FontLoader(BookingLeasePaymentDetails.this);
        fontLoader.apply(BookingLeasePaymentDetails.this,"proximanovafonts/proximanova_regular.otf",true);
        // Installs a VM policy built from an empty builder, so no VM checks are enabled for the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Views and lists are set up first, because the toolbar code below and fetchLeasePayments
        // both rely on them.
        initViews();
        // For toolbar - Start
        this.toolbar = (Toolbar) findViewById(R.id.booking_toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back_black_arrow_xxdpi);
        titleText = findViewById(R.id.toollbar_title);
        titleText.setText("Lease Payment Collection Details");
        titleText.setVisibility(View.VISIBLE);

        findViewById(R.id.toolbar_view_divider).setVisibility(View.GONE);
        // Back navigation goes through onBackPressed and then applies a slide-out animation for
        // the closing screen.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        BookingLeasePaymentDetails.this.onBackPressed();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        //toolbar Done
        tenantNumber = getIntent().getStringExtra("tenantNumber");
        // Extras missing from the intent leave these fields null. String concatenation then writes
        // "null" into the request body.
        companyCode = getIntent().getStringExtra("BUKRS");
        SWENR = getIntent().getStringExtra("SWENR");
        SGENR = getIntent().getStringExtra("SGENR");
        strRecnnr = getIntent().getStringExtra("strRecnnr");
        // Both texts start blank and are filled only after a successful load.
        contractNoText.setText("");
        totalAmountText.setText("");
        // The first load asks for the default "4" instalments.
        fetchLeasePayments();
    }

    /**
     * Starts a new loader each time it is called, and only if an active connected network exists.
     * Otherwise it shows a dismiss dialog and rolls the counter back, so a plus or minus tap made
     * while offline does not leave a count that was never loaded.
     */
    public void fetchLeasePayments() {
        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cn.getActiveNetworkInfo();
        if (nf != null && nf.isConnected() == true) {
            BookingLeasePaymentDetails.LeasePaymentLoader loadData = new BookingLeasePaymentDetails.LeasePaymentLoader();
            loadData.execute();
        } else {
            TouchIdDialogs.showDismissDialog(BookingLeasePaymentDetails.this,"Booking@Network"+"Connection not available." ,false);
            restoreInstallmentCount();
        }
    }

    /**
     * Reverts installmentCount to the last successfully displayed count and updates the on-screen
     * number. For example, if shown is "4", the user taps plus to "6" and the load fails, both the
     * field and the text return to "4". If the values already match, nothing changes.
     */
    private void restoreInstallmentCount() {
        if (!installmentCount.equals(shownInstallmentCount)) {
            installmentCount = shownInstallmentCount;
            installmentCountText.setText(installmentCount);
        }
    }

    /**
     * An AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker thread. The fields it writes are read back in onPostExecute.
     */
    public class LeasePaymentLoader extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            // Builds and shows a modal loading dialog before the request. onPostExecute cancels it
            // on every outcome.
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingLeasePaymentDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            loadingDialog = builder.a();
            loadingDialog.show();
            // Clears the results of any earlier run so that a leftover message or reply cannot
            // decide the outcome of this one.
            responseData = "";
            serviceMessage = "";
            errorMessage = "";
        }

        /**
         * Sends the request and parses every section of the reply into its list, then picks out a
         * service message or error text. Any exception, whether from the call, from parsing or
         * from a missing element, ends with responseData set to "", which onPostExecute treats as
         * a connection failure.
         */
        @Override
        public Object doInBackground(Void... params) {

            try {
                // The header elements are sent empty.
                String soap_header = "<Username></Username><Password></Password><PartnerID></PartnerID>"+"";
                // The request is built by string concatenation with the current field values.
                // installmentCount is read at this moment, so it carries the value set by the tap
                // that started this load.
                String soap_body = "<SET_NEWLEASE_PAYMENT_MOB xmlns=\"http://tempuri.org/\">"
                        + "<sBukrs>" + companyCode + "</sBukrs>"
                        + "<sPartner>" + tenantNumber + "</sPartner>"
                        + "<sRECNNR>" + strRecnnr + "</sRECNNR>"
                        + "<sNoofInstalments>" + installmentCount + "</sNoofInstalments>"
                        + "<sSwenr>" + SWENR + "</sSwenr>"
                        + "<sSgenr>" + SGENR + "</sSgenr>"
                        + "<sSmenr></sSmenr>"
                        + "<sFLUnit></sFLUnit>"
                        + "<sBackup></sBackup>"
                        + "</SET_NEWLEASE_PAYMENT_MOB>";
                // The parsed document below is built from the string form of the returned object.
                responseData = WebServiceUtils.invokeSoapService(soap_header, soap_body, BookingLeasePaymentDetails.this);
                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseXml(responseData.toString());
                NodeList nodeList_Rentalunitlist = doc.getElementsByTagName("RENTAL_UNITS");
                NodeList nodeList_AmountBreakupList = doc.getElementsByTagName("AmountBreakup");
                doc.getElementsByTagName("CONTRACT_TAXES");
                NodeList nodeList_ParkingList = doc.getElementsByTagName("RenewalData");
                NodeList nodeList_PaymentsList = doc.getElementsByTagName("Payments");
                NodeList nodeList_address = doc.getElementsByTagName("COMM_ADDRESS");
                NodeList nodeList_installment = doc.getElementsByTagName("INSTALLMENTS");
                NodeList nodeList_leaseconditon = doc.getElementsByTagName("LEASE_CONDITIONS");

                // All lists are emptied before refilling, so a repeated fetch replaces the earlier
                // data instead of appending duplicates.
                rentalUnitList.clear();
                renewalDataArray.clear();
                genericArray.clear();
                amountBreatupList.clear();
                paymentArray.clear();
                installmentList.clear();
                leaseCondition_array.clear();
                address_model.clear();

                // Each INSTALLMENTS element becomes one option with VALUE and TEXT. Document order
                // is kept, and plus and minus depend on that order.
                for (int i = 0; i < nodeList_installment.getLength(); i++) {
                    Element e = (Element) nodeList_installment.item(i);
                    InstallmentOption model = new InstallmentOption();
                    model.setValue(xmlParser.getChildText(e, "VALUE"));
                    model.setText(xmlParser.getChildText(e, "TEXT"));
                    installmentList.add(model);
                }
                for (int i = 0; i < nodeList_Rentalunitlist.getLength(); i++) {
                    Element e = (Element) nodeList_Rentalunitlist.item(i);
                    RentalUnit model = new RentalUnit();
                    model.setRecnnr(xmlParser.getChildText(e, "RECNNR"));
                    model.setSwenr(xmlParser.getChildText(e, "SWENR"));
                    model.setBukrs(xmlParser.getChildText(e, "BUKRS"));
                    model.setSmenr(xmlParser.getChildText(e, "SMENR"));
                    model.setObjnr(xmlParser.getChildText(e, "OBJNR"));
                    model.setSgenr(xmlParser.getChildText(e, "SGENR"));
                    model.setUnitType(xmlParser.getChildText(e, "ZZUNIT_TYPE"));
                    model.setUnitDescr(xmlParser.getChildText(e, "UNIT_DESCR"));
                    model.setFlUnitNo(xmlParser.getChildText(e, "ZZFL_UNIT_NO"));
                    model.setAssoFlatNo(xmlParser.getChildText(e, "ZZASSO_FLAT_NO"));
                    model.setTplnr(xmlParser.getChildText(e, "TPLNR"));
                    model.setParking(xmlParser.getChildText(e, "PARKING"));
                    model.setAncillary(xmlParser.getChildText(e, "ANCILLARY"));
                    model.setOccupant(xmlParser.getChildText(e, "OCCUPANT"));
                    model.setObjectId(xmlParser.getChildText(e, "OBJECT_ID"));
                    model.setUnitPrice(xmlParser.getChildText(e, "UNIT_PRICE"));
                    model.setOccupName(xmlParser.getChildText(e, "OCCUP_NAME"));
                    model.setLeaseAmount(xmlParser.getChildText(e, "LEASE_AMOUNT"));
                    model.setDiscount(xmlParser.getChildText(e, "DISCOUNT"));

                    rentalUnitList.add(model);
                }

                // Keeps a breakdown row only if NO_DISPLAY is not "X" (in any case) and VALUE is
                // not empty. For example, rows with NO_DISPLAY "x" or with an empty VALUE never
                // reach the adapter.
                for (int i = 0; i < nodeList_AmountBreakupList.getLength(); i++) {
                    Element e = (Element) nodeList_AmountBreakupList.item(i);
                    if (!xmlParser.getChildText(e, "NO_DISPLAY").equalsIgnoreCase("X")) { // excluding the invisible
                        if (!xmlParser.getChildText(e, "VALUE").equals("")) {
                            AmountBreakup model = new AmountBreakup();
                            model.setRecnnr(xmlParser.getChildText(e, "RECNNR"));
                            model.setKey(xmlParser.getChildText(e, "KEY"));
                            model.setValue(xmlParser.getChildText(e, "VALUE"));

                            model.setNoDisplay(xmlParser.getChildText(e, "NO_DISPLAY"));
                            amountBreatupList.add(model);
                        }
                    }
                }

                // Each RenewalData element becomes a LeaseHeader. Only the first one's TOTAL is
                // shown on this screen, but all of them are passed to the adapter and to the next
                // screen.
                for (int i = 0; i < nodeList_ParkingList.getLength(); i++) {
                    Element e = (Element) nodeList_ParkingList.item(i);
                    LeaseHeader model = new LeaseHeader();
                    model.setPartner(xmlParser.getChildText(e, "PARTNER"));
                    model.setBpName(xmlParser.getChildText(e, "BP_NAME"));
                    model.setBukrs(xmlParser.getChildText(e, "BUKRS"));
                    model.setRecnnr(xmlParser.getChildText(e, "RECNNR"));
                    model.setStdate(xmlParser.getChildText(e, "STDATE"));
                    model.setEndate(xmlParser.getChildText(e, "ENDATE"));
                    model.setGpdate(xmlParser.getChildText(e, "GPDATE"));
                    model.setDuration(xmlParser.getChildText(e, "DURATION"));
                    model.setStatus(xmlParser.getChildText(e, "STATUS"));
                    model.setXmbez(xmlParser.getChildText(e, "XMBEZ"));
                    model.setXwetext(xmlParser.getChildText(e, "XWETEXT"));
                    model.setSgenr(xmlParser.getChildText(e, "SGENR"));
                    model.setUnitNo(xmlParser.getChildText(e, "UNIT_NO"));
                    model.setTxt30(xmlParser.getChildText(e, "TXT30"));
                    model.setLeaseAmt(xmlParser.getChildText(e, "LEASE_AMT"));
                    model.setLeaseFee(xmlParser.getChildText(e, "LEASE_FEE"));
                    model.setContrAmt(xmlParser.getChildText(e, "CONTR_AMT"));
                    model.setDiscount(xmlParser.getChildText(e, "DISCOUNT"));
                    model.setOutstdAmt(xmlParser.getChildText(e, "OUTSTD_AMT"));
                    model.setSdAmt(xmlParser.getChildText(e, "SD_AMT"));
                    model.setPayments(xmlParser.getChildText(e, "PAYMENTS"));
                    model.setEjariNo(xmlParser.getChildText(e, "EJARI_NO"));
                    model.setOfferMonths(xmlParser.getChildText(e, "OFFER_MONTHS"));
                    model.setDiscountVisibility(xmlParser.getChildText(e, "DISCOUNT_VISIBILITY"));
                    model.setTotal(xmlParser.getChildText(e, "TOTAL"));
                    model.setOfferVisi(xmlParser.getChildText(e, "OFFER_VISI"));
                    model.setPenalty(xmlParser.getChildText(e, "PENALTY"));
                    model.setTotalTax(xmlParser.getChildText(e, "TOTAL_TAX"));
                    renewalDataArray.add(model);
                }
                // Each Payments element becomes one Installment. The first one's RECNNR supplies
                // the displayed contract number.
                for (int i = 0; i < nodeList_PaymentsList.getLength(); i++) {
                    Element e = (Element) nodeList_PaymentsList.item(i);
                    Installment model = new Installment();
                    model.setRecnnr(xmlParser.getChildText(e, "RECNNR"));
                    model.setInstallments(xmlParser.getChildText(e, "INSTALLMENTS"));
                    model.setPaymentType(xmlParser.getChildText(e, "PAYMENT_TYPE"));
                    model.setPaymentStatus(xmlParser.getChildText(e, "PAYMENT_STATUS"));
                    model.setPaymentDueDate(xmlParser.getChildText(e, "PAYMENT_DUE_DATE"));
                    model.setProposedDate(xmlParser.getChildText(e, "PROPOSED_DATE"));
                    model.setAmount(xmlParser.getChildText(e, "AMOUNT"));
                    model.setReadOnly(xmlParser.getChildText(e, "READ_ONLY"));
                    model.setProposedDateReadOnly(xmlParser.getChildText(e, "PROPOSED_DATE_READ_ONLY"));
                    model.setPaymentTypeTemp(xmlParser.getChildText(e, "PAYMENT_TYPE_TEMP"));
                    model.setCellVariant(xmlParser.getChildText(e, "CELL_VARIANT"));
                    model.setPaymentTypeCaCq(xmlParser.getChildText(e, "PAYMENT_TYPE_CA_CQ"));
                    model.setProposedDateReadOnlyAlt(xmlParser.getChildText(e, "PROPOSED_DATE_READ_ONLY"));
                    model.setRemarks(xmlParser.getChildText(e, "REMARKS"));
                    paymentArray.add(model);
                }
                // The addressModel field is reused as the loop variable, so after the loop it
                // refers to the last address parsed. Each address is also added to the list.
                for (int i = 0; i < nodeList_address.getLength(); i++) {
                    Element e = (Element) nodeList_address.item(i);
                    addressModel = new CommAddress();
                    addressModel.setAddressType(xmlParser.getChildText(e, "ADDRESS_TYPE"));
                    addressModel.setBranchCode(xmlParser.getChildText(e, "BRANCH_CODE"));
                    addressModel.setName(xmlParser.getChildText(e, "NAME"));
                    addressModel.setAddress1(xmlParser.getChildText(e, "ADDRESS1"));
                    addressModel.setAddress2(xmlParser.getChildText(e, "ADDRESS2"));
                    addressModel.setCity(xmlParser.getChildText(e, "CITY"));
                    addressModel.setPostalCode(xmlParser.getChildText(e, "POSTAL_CODE"));
                    addressModel.setPhoneNo(xmlParser.getChildText(e, "PHONE_NO"));
                    addressModel.setWorkingHours(xmlParser.getChildText(e, "WORKING_HOURS"));
                    addressModel.setLocationMapUrl(xmlParser.getChildText(e, "LOCATION_MAP_URL"));
                    address_model.add(addressModel);
                }
                // Lease conditions are only collected here and forwarded to the next screen.
                for (int i = 0; i < nodeList_leaseconditon.getLength(); i++) {
                    Element e = (Element) nodeList_leaseconditon.item(i);
                    LeaseCondition model = new LeaseCondition();
                    model.setRecnnr(xmlParser.getChildText(e, "RECNNR"));
                    model.setCondType(xmlParser.getChildText(e, "CONDTYPE"));
                    model.setUnitPrice(xmlParser.getChildText(e, "UNITPRICE"));
                    model.setFlUnitNo(xmlParser.getChildText(e, "ZZFL_UNIT_NO"));
                    leaseCondition_array.add(model);
                }

                // When there are several NewDataSet elements, the Message of the last one is kept.
                // Any non-empty message makes onPostExecute treat the load as a server failure.
                NodeList nodeList = doc.getElementsByTagName("NewDataSet");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    serviceMessage = xmlParser.getChildText(e, "Message");
                }
                // Error Occured
                NodeList nodeListError = doc.getElementsByTagName("Error");
                // As with the message above, the last ErrorMsg found is kept.
                if (nodeListError.getLength() != 0) {
                    for (int i = 0; i < nodeListError.getLength(); i++) {
                        Element e = (Element) nodeListError.item(i);
                        errorMessage = xmlParser.getChildText(e, "ErrorMsg");
                    }
                }

            } catch (Exception e) {
                // An empty reply here sends onPostExecute to its connection-failed branch.
                responseData = "";
            }
            return responseData;
        }

        /**
         * Chooses one of four outcomes. An empty reply gives the connection-failed dialog. A
         * service message or error gives the server dialog. Missing RenewalData or Payments gives
         * the no-data dialog. Otherwise the screen is filled. Every branch except success rolls
         * the counter back.
         */
        @Override
        public void onPostExecute(Object result) {
            loadingDialog.cancel();
            // This reads the responseData field rather than the result parameter; doInBackground
            // returns that same field.
            if (responseData.toString().length() != 0) {
                // Both texts are reset in onPreExecute, so only values from this reply can block
                // display.
                if (serviceMessage.equals("") && errorMessage.equals("")) {
                    // Both lists must be non-empty, because the lines below read element 0 of
                    // each.
                    if (renewalDataArray.size() > 0 && paymentArray.size() > 0) {
                        // The first header's TOTAL is trimmed and formatted to two decimals, with
                        // the AED prefix added here.
                        totalAmountText.setText("AED " + WebServiceUtils.formatTwoDecimals(renewalDataArray.get(0).getTotal().trim()));
                        LinearLayoutManager verticalLayoutmanager
                                = new LinearLayoutManager(BookingLeasePaymentDetails.this, RecyclerView.VERTICAL, false);
                        recyclerView.setLayoutManager(verticalLayoutmanager);
                        // A new adapter and layout manager are set on every successful load,
                        // replacing the previous breakdown.
                        LeasePaymentAdapter mAdapter = new LeasePaymentAdapter(BookingLeasePaymentDetails.this, amountBreatupList, genericArray, renewalDataArray);
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.stopNestedScroll();
                        contractNoText.setText("Contract No." + paymentArray.get(0).getRecnnr());
                        // The requested count becomes the displayed count only here, so
                        // restoreInstallmentCount falls back to the last count that actually
                        // loaded.
                        shownInstallmentCount = installmentCount;
                    } else {
                        TouchIdDialogs.showMessageDialog(BookingLeasePaymentDetails.this,"Booking@Unable"+" to get the data.", false);
                        // Rolls back to the last shown count, because the reply carried no usable
                        // header or payment data.
                        restoreInstallmentCount();


                    }
                } else {
                    // This branch covers both a service Message and an ErrorMsg; the text received
                    // is not shown to the user.
                    TouchIdDialogs.showMessageDialog(BookingLeasePaymentDetails.this,"Booking@Unable"+" to connect the server.Please try again after some time.", false);
                    restoreInstallmentCount();

                }
            } else {
                // Reached when the request or parsing threw, or when the reply was empty.
                TouchIdDialogs.showDismissDialog(BookingLeasePaymentDetails.this,"Booking@" +
                        "Server "+"connection failed, please try again.", false);
                restoreInstallmentCount();

            }
        }
    }

    /**
     * Looks up the views, attaches this activity as the click listener, sets the bold font, and
     * creates every list the loader clears. The loader calls clear on those lists without a null
     * check, so this must run before fetchLeasePayments.
     */
    public void initViews() {
        continueButton = findViewById(R.id.tv_lease_buttonContinue);
        continueButton.setOnClickListener(this);
        contractNoText = findViewById(R.id.tv_lp_contract_no);
        totalAmountText = findViewById(R.id.tv_lp_totalAmount);
        installmentText = findViewById(R.id.tv_lp_install_text);
        installmentCountText = findViewById(R.id.tv_lp_installment_count);
        plusImage = findViewById(R.id.iv_lp_plus);
        minusImage = findViewById(R.id.iv_lp_minus);

        plusImage.setOnClickListener(this);
        minusImage.setOnClickListener(this);

        continueButton.setTypeface(WebServiceUtils.loadProximaFont(BookingLeasePaymentDetails.this, "proximanovaalt_bold"));
        contractNoText.setTypeface(WebServiceUtils.loadProximaFont(BookingLeasePaymentDetails.this, "proximanovaalt_bold"));
        totalAmountText.setTypeface(WebServiceUtils.loadProximaFont(BookingLeasePaymentDetails.this, "proximanovaalt_bold"));
        installmentText.setTypeface(WebServiceUtils.loadProximaFont(BookingLeasePaymentDetails.this, "proximanovaalt_bold"));


        rentalUnitList = new ArrayList<RentalUnit>();
        amountBreatupList = new ArrayList<AmountBreakup>();
        genericArray = new ArrayList<Object>();
        renewalDataArray = new ArrayList<LeaseHeader>();
        paymentArray = new ArrayList<Installment>();
        recyclerView = findViewById(R.id.rc_leaseAmount);
        addressModel = new CommAddress();
        installmentList = new ArrayList<InstallmentOption>();
        leaseCondition_array = new ArrayList<LeaseCondition>();
        address_model = new ArrayList<CommAddress>();
    }

    /**
     * Buttons are matched by view identity against the fields set in initViews.
     */
    @Override
    public void onClick(View v) {
        Intent intentLeasePayment;
        // Continue forwards the identifiers, the current installmentCount and the parsed lists as
        // extras. The lists go through the Serializable putExtra overload, so their elements must
        // be serializable when the intent is delivered.
        if (v == continueButton) {
            intentLeasePayment = new Intent(BookingLeasePaymentDetails.this, BookingLeasePaymentPlan.class);
            // If BookingLeasePaymentPlan is already in the back stack, the activities above it are
            // cleared rather than a new copy being stacked.
            intentLeasePayment.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentLeasePayment.putExtra("tenantNumber", tenantNumber);
            intentLeasePayment.putExtra("BUKRS", companyCode);
            intentLeasePayment.putExtra("SWENR", SWENR);
            intentLeasePayment.putExtra("SGENR", SGENR);
            intentLeasePayment.putExtra("strRecnnr", strRecnnr);
            intentLeasePayment.putExtra("noinstallment", installmentCount);
            intentLeasePayment.putExtra("paymentarray", paymentArray);
            intentLeasePayment.putExtra("renewaldatalist", renewalDataArray);
            intentLeasePayment.putExtra("address_model", address_model);
            intentLeasePayment.putExtra("rentalUnitList", rentalUnitList);
            intentLeasePayment.putExtra("leaseCondtionList", leaseCondition_array);
            startActivity(intentLeasePayment);
            overridePendingTransition(R.anim.fadeout, R.anim.fadein);
        } else if (v == minusImage) {
            for (int i = 0; i < installmentList.size(); i++) {
                if (installmentCount.equals(installmentList.get(i).getValue())) {
                    // The pre-decrement changes i before the checks. Short-circuit evaluation
                    // stops at -1 before any get call. A null or empty value in the previous
                    // option is also treated as no lower option.
                    if (--i == -1 || installmentList.get(i).getValue() == null || installmentList.get(i).getValue().equals("")) {
                        TouchIdDialogs.showDismissDialog(BookingLeasePaymentDetails.this,"Booking@Cannot"+" find any lower installment.", false);
                    } else {
                        installmentCount = installmentList.get(i).getValue();
                        installmentCountText.setText(installmentCount);
                        fetchLeasePayments();
                    }
                    // Setting i to the list size ends the loop after the first match, whichever
                    // branch ran.
                    i = installmentList.size();
                }
            }
        } else if (v == plusImage) {
            // Plus mirrors minus but moves one position forward. With options "2","4","6" and
            // count "4", index 1 moves to index 2, so "6" is set and loaded. With count "6", the
            // index becomes 3, which equals the size, so the no-more dialog appears.
            for (int i = 0; i < installmentList.size(); i++) {
                if (installmentCount.equals(installmentList.get(i).getValue())) {
                    i = i + 1;
                    // The size check comes first, so get is never called past the end. An empty
                    // next value is treated the same as no next option.
                    if (i >= installmentList.size() || installmentList.get(i).getValue().equals("")) {
                        TouchIdDialogs.showDismissDialog(BookingLeasePaymentDetails.this,"Booking@Cannot"+" find any more number of installments.", false);

                        // Ends the loop after showing the dialog so that no further options are
                        // compared.
                        i = installmentList.size();
                    } else {
                        installmentCount = installmentList.get(i).getValue();
                        installmentCountText.setText(installmentCount);
                        i = installmentList.size();
                        fetchLeasePayments();
                    }
                }
            }
        }
    }
}
