/*
 * Runs a lease payment plan screen. It shows the installments handed over by the calling screen,
 * requires the terms box to be ticked, and asks for the registered address or a new one. It then
 * starts a chain of SOAP calls: a reference-number request, then a backup request. After that,
 * either the payment gateway opens and its decoded reply is confirmed and submitted (or recorded
 * as cancelled), or the lease is submitted at once, depending on the first installment's payment
 * code. Each step's onPostExecute starts the next, and the steps pass values only through the
 * activity's fields (referenceNo, paymentType, the gateway reply fields), so the call order
 * matters. A connectivity check comes before every task, and a "251" reply from the backup,
 * submit, confirm or cancel call ends the chain with a prompt to log in again.
 */
package com.braleria.booking.Booking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CommAddress;
import app.model.Installment;
import app.model.LeaseCondition;
import app.model.LeaseHeader;
import app.model.RentalUnit;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.payments.Md5Util;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import app.ui.font.FontLoader;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the whole payment flow in one activity, so the fields below are the only channel between
 * its dialogs, background tasks and the gateway result. onCreate reads entry 0 of the
 * "paymentarray" and "renewaldatalist" extras straight away, so both must hold at least one entry.
 * The "address_model" extra must also be non-empty before showAddressDialog runs, because that
 * dialog reads entry 0 of it.
 */
public class BookingLeasePaymentPlan extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout fullLayout;
    ImageView termsCheckImage;

    TextView termsText;
    TextView continueButton;
    TextView contractNoText, totalAmountText;
    /**
     * Supplies the payment code and display date of each row. startPaymentGateway reads the code
     * at index 1 when more than one installment is chosen, and the backup and submit builders read
     * one code and one date per installment row.
     */
    InstallmentAdapter paymentAdapter;
    PreferenceHelper loginPrefs;
    /**
     * Installment rows from the "paymentarray" extra. Row 0 supplies the contract number in the
     * heading, the amount sent with the reference-number request, and the amount paid now on most
     * gateway paths.
     */
    ArrayList<Installment> payments;
    ArrayList<RentalUnit> rentalUnits;
    ArrayList<LeaseCondition> leaseConditions;
    ArrayList<LeaseHeader> leaseHeaders;
    /**
     * Communication addresses from the "address_model" extra. Entry 0 fills the registered-address
     * view and the address elements of the submit request. A confirmed new address replaces the
     * whole list with a single entry.
     */
    ArrayList<CommAddress> addresses;
    /**
     * Static, so it outlives any one activity instance. SubmitLeaseTask clears it before each call
     * and adds one MESSAGE/MESSAGE_V1 map per Return node, and its onPostExecute reads only the
     * last map.
     */
    static ArrayList<HashMap<String, String>> responseMessages = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> backupResults = new ArrayList<HashMap<String, String>>();

    RecyclerView paymentRecycler;
    /**
     * Flipped by taps on the check image; the continue button opens the address dialog only while
     * this is true.
     */
    Boolean termsAccepted = false;
    public Toolbar toolbar;
    TextView toolbarTitle;
    String serviceMessage = "";
    String errorMessage = "";
    /**
     * Contract number from the "strRecnnr" extra, sent as sRECNNR when asking for a reference
     * number.
     */
    String recnnrNo = "";
    /**
     * Payment reference. ReferenceNumberTask sets it from RECEIPT_NO; onActivityResult clears it
     * and re-reads it from req_reference_number. The backup, confirm, cancel and submit requests
     * each send whatever value it holds when they run.
     */
    String referenceNo = "";
    /**
     * Text hashed with Md5Util before each gateway launch: the reference number, the amount text
     * and a third part ("0.00" for one-off payments, the recurring amount for "SI"), joined with
     * no separator.
     */
    String tokenInput = "";
    String companyCode = "";
    String swenrCode = "";
    String sgenrCode = "";
    String partnerNumber = "";
    String installmentCount = "";
    String todayDate = "";
    String todayCompact = "";
    String resultMessage = "";
    /**
     * Reference number saved just before the gateway reply is parsed, so onActivityResult can
     * check that the reply's req_reference_number equals the one this screen sent.
     */
    String previousReference = "";
    /**
     * Decoded gateway reply. onActivityResult resets it before decoding, so it stays empty if
     * decoding fails, and an empty value leads to the not-generated alert.
     */
    String responseData = "";
    /**
     * Gateway auth_code. SubmitLeaseTask sends it as sAuthCode, and it is also sent inside the
     * payment records of the confirm and cancel requests.
     */
    String authCode = "";
    String lastError = "";
    /**
     * Gateway payment_token. PaymentConfirmTask blanks it unless paymentType is "SI", so only that
     * path passes it on to the confirm and submit requests.
     */
    String paymentToken = "";
    String transactionId = "";
    String decision = "";
    String profileId = "";
    String transactionUuid = "";
    String requestAmount = "";
    String currency = "";
    String paymentMethod = "";
    String reasonCode = "";
    String authAmount = "";
    String authTransRefNo = "";
    String authResponse = "";
    String authAvsCode = "";
    String authAvsCodeRaw = "";
    String authCvResult = "";
    String authCvResultRaw = "";
    String responseMessage = "";
    String recurringFrequency = "";
    String recurringInstallments = "";
    String recurringAmount = "";
    String recurringStartDate = "";
    String siStatus = "";
    /**
     * Amount sent as amt. Each branch of startPaymentGateway resets and recomputes it, and a value
     * not above 0.00 shows the cannot-be-processed alert instead of opening the gateway.
     */
    double totalPayable = 0.00;
    /**
     * Code of adapter row 1 as read in startPaymentGateway: "CA", "CQ" or "SI". It stays empty on
     * the one-installment path, so PaymentConfirmTask and CancelRenewalTask then take their
     * non-"SI" branch.
     */
    String paymentType = "";
    /**
     * Set to true in this class only when CreateBackupTask sends a "CQ" plan straight to
     * submission.
     */
    Boolean chequeSelected;
    /**
     * Raw reply of the reference-number call. It is reset to an empty string before the call and
     * again on any exception, so onPostExecute uses its length to tell a failed call from a reply.
     */
    Object serviceResponse;
    /**
     * One progress dialog for each task that shows one. Each is created in that task's
     * onPreExecute and cancelled in its onPostExecute.
     */
    com.gmail.samehadar.iosdialog.IOSDialog referenceDialog;
    com.gmail.samehadar.iosdialog.IOSDialog submitDialog;
    com.gmail.samehadar.iosdialog.IOSDialog backupDialog;
    /**
     * "X" when the first installment's code is "CQ", otherwise empty; ReferenceNumberTask sends it
     * as sPDCRenewal.
     */
    String pdcFlag = "";
    EditText addressNameField;
    EditText address1Field;
    EditText address2Field;
    EditText cityField;
    EditText poBoxField;
    EditText phoneField;
    TextView addressInfoText;
    /**
     * Address choice, set from the spinner label or from the checked radio button's text and
     * compared with the literals "Registered Address" and "New Address". Until one of those sets
     * it, it is empty, and the continue button then treats it like a registered address.
     */
    String selectedAddressType = "";
    LinearLayout newAddressLayout, registeredAddressLayout;
    ImageView pickupAddressButton;
    TextView addressText, cityText, poBoxText, mobileText;
    /**
     * Preferences file "feedback_Prefs". Only its "LiveChatPath" entry is read, when the terms
     * text is tapped.
     */
    SharedPreferences feedbackPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_lease_payment_plan);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FontLoader f = new FontLoader(this);
        f.applyFont(this, "proximanovafonts/proximanova_regular.otf", true);
        // A VmPolicy built with no detect calls enables no checks, and setVmPolicy replaces
        // whatever VM policy the process had before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // bindViews must run before the extras are read. It assigns fresh empty lists to payments,
        // leaseHeaders, rentalUnits, leaseConditions and addresses, and the lines below then
        // replace them with the intent's lists. In the reverse order every list would end up
        // empty.
        bindViews();
        // Unchecked casts from Serializable extras. A missing key gives null, after which the
        // get(0) calls further down fail, so the calling screen must supply every one of these
        // keys.
        payments = (ArrayList<Installment>) getIntent().getSerializableExtra("paymentarray");
        rentalUnits = (ArrayList<RentalUnit>) this.getIntent().getSerializableExtra("rentalUnitList");
        leaseConditions = (ArrayList<LeaseCondition>) this.getIntent().getSerializableExtra("leaseCondtionList");
        leaseHeaders = (ArrayList<LeaseHeader>) this.getIntent().getSerializableExtra("renewaldatalist");
        addresses = (ArrayList<CommAddress>) this.getIntent().getSerializableExtra("address_model");



        toolbar =findViewById(R.id.booking_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back_black_arrow_xxdpi);
        toolbarTitle = findViewById(R.id.toollbar_title);
        toolbarTitle.setText("Lease Payment Plan");
        toolbarTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_view_divider).setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Row 0 gives the contract number for the heading, which is why "paymentarray" must not be
        // empty.
        contractNoText.setText("Contract No. "+payments.get(0).getContractNo());
        totalPayable = 0.00;
        // The total shown comes from the first lease header, not from adding up the installment
        // rows; WebServiceUtils.formatTwoDecimals formats it.
        totalAmountText.setText("AED "+WebServiceUtils.formatTwoDecimals(leaseHeaders.get(0).getTotalAmount()));
        totalAmountText.setTypeface(WebServiceUtils.loadProximaFont(BookingLeasePaymentPlan.this,"proximanovaalt_bold"));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BookingLeasePaymentPlan.this, LinearLayoutManager.VERTICAL, false);
        paymentRecycler.setLayoutManager(layoutManager);
        paymentAdapter = new InstallmentAdapter(BookingLeasePaymentPlan.this, payments);
        paymentRecycler.setAdapter(paymentAdapter);
        paymentRecycler.stopNestedScroll();
        // Identifiers from the caller, sent unchanged in the SOAP bodies. installmentCount also
        // picks the branch in startPaymentGateway, where only "1", "2", "4" and "12" lead
        // anywhere.
        partnerNumber=getIntent().getStringExtra("tenantNumber");
        companyCode=getIntent().getStringExtra("BUKRS");
        swenrCode=getIntent().getStringExtra("SWENR");
        sgenrCode=getIntent().getStringExtra("SGENR");
        recnnrNo=getIntent().getStringExtra("strRecnnr");
        installmentCount=getIntent().getStringExtra("noinstallment");
        // Builds today's date by hand. Calendar months start at 0, hence the +1, and single digits
        // get a leading zero, so month index 2 and day 5 become "03" and "05".
        Calendar c = Calendar.getInstance();
        int cyear = c.get(Calendar.YEAR);
        int cmonth = c.get(Calendar.MONTH);
        int cday = c.get(Calendar.DAY_OF_MONTH);
        String strday = String.valueOf(cday).trim();
        String strmonth = String.valueOf(cmonth + 1).trim();
        if (strmonth.length() == 1) {
            strmonth = "0" + strmonth;
        }
        if (strday.length() == 1) {
            strday = "0" + strday;
        }
        // todayDate keeps hyphens (year-03-05 in the example above) and todayCompact drops them
        // (year0305). The first fills the date elements of the requests; the second is the
        // fallback recurring start date.
        todayDate=cyear+"-"+strmonth+"-"+strday;
        todayCompact=cyear+strmonth+strday;
}

    /**
     * Looks up the activity's views, routes the terms image, terms text and continue button to
     * onClick, opens the two preference stores, and resets the data lists to empty ones that
     * onCreate then replaces.
     */
    private void bindViews() {
        termsCheckImage =findViewById(R.id.iv_BReserviation_terms_conditions_check_d);
        termsCheckImage.setOnClickListener(this);
        termsText =findViewById(R.id.tv_BReserviation_terms_and_condition_txt_d);
        termsText.setOnClickListener(this);
        feedbackPrefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        fullLayout = findViewById(R.id.full_layout);
        contractNoText = findViewById(R.id.tv_pp_contract_no);
        totalAmountText =findViewById(R.id.tv_pp_totalAmount);
        continueButton =findViewById(R.id.tv_leasePlan_buttonContinue);
        continueButton.setOnClickListener(this);
        payments = new ArrayList<>();
        paymentRecycler = findViewById(R.id.rv_payment);
        // PreferenceHelper store "LOGINPREFERENCES"; startPaymentGateway reads its "EMAIL" entry,
        // with an empty default.
        loginPrefs = PreferenceHelper.getInstance(BookingLeasePaymentPlan.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
        leaseHeaders = new ArrayList<>();
        rentalUnits = new ArrayList<>();
        leaseConditions = new ArrayList<>();
        leaseConditions.clear();
        rentalUnits.clear();
        addresses = new ArrayList<>();
        addresses.clear();
    }

    @Override
    public void onClick(View view) {
        if (view == termsText){
            WebServiceUtils.showLiveChatPopupNoStatus(fullLayout,BookingLeasePaymentPlan.this,feedbackPrefs.getString("LiveChatPath",""));
        }else if (view == termsCheckImage) {
            // Each tap flips termsAccepted and swaps the drawable, so the image always matches the
            // flag.
            if (!termsAccepted) {
                termsCheckImage.setBackgroundResource(R.drawable.check_box_with_tick);
                termsAccepted = true;
            } else {
                termsCheckImage.setBackgroundResource(R.drawable.check_box);
                termsAccepted = false;
            }
        }else if (view == continueButton){
            // The address dialog, and with it the whole request chain, starts only after the terms
            // box is ticked.
            if (!termsAccepted) {
                TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@Agree with Terms and Conditions.", false);
            } else {
                showAddressDialog();
            }
        }
    }

    /**
     * Runs CreateBackupTask when a connected network exists. ReferenceNumberTask calls this once a
     * reference number has arrived, because the backup request sends referenceNo.
     */
    public void createBackup() {
        ConnectivityManager cm =
                (ConnectivityManager) BookingLeasePaymentPlan.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, so the null test has to come
        // before isConnected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@NetworkConnection not available.", false);
        } else {
            CreateBackupTask createBackupTask = new CreateBackupTask();
            createBackupTask.execute();
        }
    }

    /**
     * Starts SubmitLeaseTask after the same network check. It is reached from PaymentConfirmTask
     * after a confirmed payment, or straight from CreateBackupTask when the first installment's
     * code is "CQ".
     */
    public void submitLease() {
        ConnectivityManager cm =
                (ConnectivityManager) BookingLeasePaymentPlan.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@NetworkConnection not available.", false);
        } else {
            SubmitLeaseTask submitLeaseTask = new SubmitLeaseTask();
            submitLeaseTask.execute();
        }
    }

    /**
     * First step of the chain, called from the address dialog's continue button. It sets pdcFlag
     * from the first installment's code, checks the network, then runs ReferenceNumberTask.
     */
    public void fetchReferenceNumber() {
        // pdcFlag must be set here, before the task starts, because doInBackground reads it when
        // it builds the request body.
        if (paymentAdapter.getPaymentCode(0).equals("CQ")) {
            pdcFlag = "X";
        } else {
            pdcFlag = "";
        }
        ConnectivityManager cm =
                (ConnectivityManager) BookingLeasePaymentPlan.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@NetworkConnection not available.", false);
        } else {
            ReferenceNumberTask referenceNumberTask = new ReferenceNumberTask();
            referenceNumberTask.execute();
        }
    }

    /**
     * Asks for a payment reference number for the contract. It stores RECEIPT_NO in referenceNo,
     * the NewDataSet Message in serviceMessage and the Error ErrorMsg in errorMessage.
     * onPostExecute moves on to createBackup only when both messages are empty and a reference
     * number came back.
     */
    public class ReferenceNumberTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            // The built IOSDialog is kept in referenceDialog so that onPostExecute can cancel it
            // whatever the outcome.
            com.gmail.samehadar.iosdialog.IOSDialog.Builder dialogBuilder = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(BookingLeasePaymentPlan.this);
            dialogBuilder.h(R.color.bottom_basecolor);
            dialogBuilder.d(R.color.text_color_white);
            dialogBuilder.e(getString(R.string.plzWait));
            dialogBuilder.b(false);
            dialogBuilder.f(Gravity.BOTTOM);
            referenceDialog = dialogBuilder.a();
            referenceDialog.show();
            // Clears the shared result fields so that values left over from an earlier run cannot
            // decide this run's outcome.
            serviceResponse = "";
            serviceMessage = "";
            errorMessage = "";
        }

        @Override
        public Object doInBackground(Void... arg0) {
            /**
             * Call SOAP Web Service
             */
            try {
                String authenticationDetails = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>" + "";
                // Request body built by string concatenation. The identifiers come from the
                // intent, the amount from installment row 0, and sBackup is fixed to "X".
                String input="<SET_NEWLEASE_PAYMENT_MOB xmlns=\"http://tempuri.org/\">" +
                        "<sBukrs>"+companyCode+"</sBukrs>" +
                        "<sPartner>"+partnerNumber+"</sPartner>" +
                        "<sRECNNR>"+recnnrNo+"</sRECNNR>" +
                        "<sNoofInstalments>"+installmentCount+"</sNoofInstalments>" +
                        "<sSwenr>"+swenrCode+"</sSwenr>" +
                        "<sSgenr>"+sgenrCode+"</sSgenr>" +
                        "<sPDCRenewal>"+pdcFlag+"</sPDCRenewal>" +
                        "<sAmount>"+payments.get(0).getAmount()+"</sAmount>" +
                        "<sSmenr></sSmenr>" +
                        "<sFLUnit></sFLUnit>" +
                        "<sBackup>X</sBackup>" +
                        "</SET_NEWLEASE_PAYMENT_MOB>";
                // Blocks this background thread until the SOAP reply arrives. Any exception from
                // the call or from parsing lands in the catch below.
                serviceResponse = WebServiceUtils.invokeSoapService(authenticationDetails, input, BookingLeasePaymentPlan.this);
                XmlParser xmlParser = new XmlParser();
                Document document = xmlParser.parseXml(serviceResponse.toString());
                // If several RECEIPT nodes come back, each pass overwrites referenceNo, so the
                // last node's RECEIPT_NO is kept. The same last-one-wins rule holds for Message
                // and ErrorMsg below.
                NodeList receiptNodeList = document.getElementsByTagName("RECEIPT");
                for (int j = 0; j < receiptNodeList.getLength(); j++) {
                    Element empElement = (Element) receiptNodeList.item(j);
                    referenceNo = xmlParser.getChildText(empElement, "RECEIPT_NO");
                }
                NodeList newDataSetNodeList = document.getElementsByTagName("NewDataSet");
                for (int j = 0; j < newDataSetNodeList.getLength(); j++) {
                    Element empElement = (Element) newDataSetNodeList.item(j);
                    serviceMessage = xmlParser.getChildText(empElement, "Message");
                }
                NodeList errorNodeList = document.getElementsByTagName("Error");
                if (errorNodeList.getLength() != 0) {
                    for (int j = 0; j < errorNodeList.getLength(); j++) {
                        Element empElement = (Element) errorNodeList.item(j);
                        errorMessage = xmlParser.getChildText(empElement, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                // An empty serviceResponse is the failure signal; onPostExecute then shows the
                // server-connection-failed alert.
                serviceResponse = "";
            }
            return serviceResponse;
        }

        @Override
        public void onPostExecute(Object nObject) {
            referenceDialog.cancel();
            // Three outcomes. An empty reply shows the connection-failed alert. Any Message or
            // ErrorMsg text shows the unable-to-connect message. Otherwise the chain goes on only
            // if RECEIPT_NO was non-empty.
            if (serviceResponse.toString().length() != 0) {
                if (serviceMessage.equals("") && errorMessage.equals("")) {
                    if (!referenceNo.equals("")) {
                        createBackup();
                    } else {
                        TouchIdDialogs.showMessage(BookingLeasePaymentPlan.this, "Booking@Unable to get the Reference no.", false);
                    }
                } else {
                    TouchIdDialogs.showMessage(BookingLeasePaymentPlan.this, "Booking@Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@Server connection failed, please try again.", false);
            }

        }
    }

    /**
     * Shows a non-cancelable dialog in which the user keeps the registered address (entry 0 of
     * addresses) or types a new one; its continue button is the only route to
     * fetchReferenceNumber. The address view fields are reassigned from this dialog each time it
     * opens, so the spinner and showSelectAddressDialog act on the latest one.
     */
    public void showAddressDialog() {
        final Dialog dialog = new Dialog(BookingLeasePaymentPlan.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_address_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        addressText = dialog.findViewById(R.id.tv_mp_address);
        cityText = dialog.findViewById(R.id.tv_mp_city);
        poBoxText = dialog.findViewById(R.id.tv_Mp_POBOX);
        mobileText = dialog.findViewById(R.id.tv_Mp_mobile);
        pickupAddressButton = dialog.findViewById(R.id.iv_pickupAddressBtn);
        addressInfoText = dialog.findViewById(R.id.tv_addressInfo);
        addressNameField = dialog.findViewById(R.id.et_address_Name);
        address1Field = dialog.findViewById(R.id.et_address1);
        address2Field = dialog.findViewById(R.id.et_address2);
        cityField = dialog.findViewById(R.id.et_address_city);
        poBoxField = dialog.findViewById(R.id.et_address_POBOX);
        phoneField = dialog.findViewById(R.id.et_address_phone);
        final Spinner addressTypeSpinner = dialog.findViewById(R.id.address_spinner);
        // The spinner's two labels double as the values stored in selectedAddressType. Renaming
        // one means updating the string comparisons here and in the continue handler.
        final ArrayList<String> addressTypes = new ArrayList<>();
        addressTypes.add("Registered Address");
        addressTypes.add("New Address");
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(BookingLeasePaymentPlan.this, android.R.layout.simple_spinner_item, addressTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressTypeSpinner.setAdapter(dataAdapter);
        // Picking an item stores its label, then shows the registered layout for "Registered
        // Address" or the new-address form for anything else. The layout fields it touches are
        // assigned further down, before dialog.show(), so they are set by the time the user can
        // pick.
        addressTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAddressType = addressTypes.get(i);
                if (selectedAddressType.equals("Registered Address")) {
                    registeredAddressLayout.setVisibility(View.VISIBLE);
                    newAddressLayout.setVisibility(View.GONE);
                } else {
                    registeredAddressLayout.setVisibility(View.GONE);
                    newAddressLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Fills the registered-address view from entry 0, so addresses must hold at least one
        // entry.
        addressText.setText(addresses.get(0).getAddress1());
        cityText.setText(addresses.get(0).getCity());
        mobileText.setText(addresses.get(0).getPhoneNumber());
        poBoxText.setText(addresses.get(0).getPostalCode());

        newAddressLayout = dialog.findViewById(R.id.ll_newAddress);
        registeredAddressLayout = dialog.findViewById(R.id.ll_registeredAddress);
        // This local shadows the activity's continueButton field; the listener below belongs to
        // the dialog's button.
        TextView continueButton = dialog.findViewById(R.id.tv_address_continue);
        final TextView cancelButton = dialog.findViewById(R.id.tv_address_cancel);
        // The pick-up button opens the radio-button dialog, which sets the same
        // selectedAddressType and layout visibility as the spinner does.
        pickupAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectAddressDialog();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact "New Address" value runs validation. Any other value, including
                // the empty initial one, keeps the current address list and moves on.
                if (selectedAddressType.equals("New Address")) {
                    String name =addressNameField.getText().toString();
                    String address1 =address1Field.getText().toString();
                    String address2 =address2Field.getText().toString();
                    String city =cityField.getText().toString();
                    String pobox =poBoxField.getText().toString();
                    String phone =phoneField.getText().toString();
                    // The copy of the current list is used only to borrow branch code, location
                    // URL and working hours from its first entry. When the list is empty, those
                    // stay unset on the new address.
                    ArrayList<CommAddress> tempAddresses = new ArrayList<>();
                    tempAddresses.addAll(addresses);
                    CommAddress newAddress = new CommAddress();
                    newAddress.setNameInPassport(name);
                    newAddress.setAddress1(address1);
                    newAddress.setAddress2(address2);
                    newAddress.setCity(city);
                    newAddress.setPostalCode(pobox);
                    newAddress.setPhoneNumber(phone);
                    if(tempAddresses.size()>0){
                        newAddress.setBranchCode(tempAddresses.get(0).getBranchCode());
                        newAddress.setLocationUrl(tempAddresses.get(0).getLocationUrl());
                        newAddress.setWorkingHours(tempAddresses.get(0).getWorkingHours());
                    }

                    // Checks run in field order and stop at the first empty field, so each tap
                    // shows at most one alert; Address2 is optional. The list is replaced only
                    // after all five checks pass.
                    if (name.equals("")) {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@Kindly enter Name.", false);
                    } else if (address1.equals("")) {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@kindly enter Address1.", false);
                    } else if (city.equals("")) {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@Kindly Enter City Name.", false);
                    } else if (pobox.equals("")) {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@Kindly Enter POBOX.", false);
                    } else if (phone.equals("")) {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@Kindly Enter Phone number.", false);
                    } else {
                        // The new address becomes the only entry. From here on the backup and
                        // submit requests use it, as does the registered view the next time the
                        // dialog opens.
                        addresses.clear();
                        addresses.add(newAddress);
                        fetchReferenceNumber();
                        dialog.dismiss();
                    }
                } else {
                    // Registered-address path: addresses stays as the caller passed it.
                    dialog.dismiss();
                    fetchReferenceNumber();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a second non-cancelable dialog with two radio buttons. The checked button's text
     * becomes selectedAddressType, and submit writes that text into addressInfoText and switches
     * the address dialog's layouts. It relies on showAddressDialog having already assigned
     * addressInfoText and both layouts.
     */
    public void showSelectAddressDialog() {
        final Dialog selectDialog = new Dialog(BookingLeasePaymentPlan.this);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setCancelable(false);
        selectDialog.setContentView(R.layout.select_address_dialog);
        selectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        selectDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RadioGroup radioGroup = selectDialog.findViewById(R.id.selectaddress_radioGroup);
        TextView submitText = selectDialog.findViewById(R.id.tv_bp_submit);
        final RadioButton newAddressRadio = selectDialog.findViewById(R.id.radio_new_address);
        final RadioButton registeredAddressRadio = selectDialog.findViewById(R.id.radio_registerd_address);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int optionId) {
                switch (optionId) {
                    case R.id.radio_new_address:
                        // The stored value is the radio button's display text, so comparisons with
                        // "Registered Address" elsewhere match only if the layout text is exactly
                        // that.
                        selectedAddressType = newAddressRadio.getText().toString();
                        break;
                    case R.id.radio_registerd_address:
                        selectedAddressType = registeredAddressRadio.getText().toString();
                        break;
                    default:
                        break;
                }
            }
        });
        // Submitting with no button checked keeps the previous selectedAddressType. Any value
        // other than "Registered Address" shows the new-address form.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressInfoText.setText(selectedAddressType);
                if (selectedAddressType.equals("Registered Address")) {
                    registeredAddressLayout.setVisibility(View.VISIBLE);
                    newAddressLayout.setVisibility(View.GONE);
                } else {
                    registeredAddressLayout.setVisibility(View.GONE);
                    newAddressLayout.setVisibility(View.VISIBLE);
                }
                selectDialog.dismiss();

            }
        });
        selectDialog.show();
    }

    /**
     * Called from onActivityResult when the gateway accepts the payment. It checks the network and
     * runs PaymentConfirmTask, which in turn calls submitLease.
     */
    public void confirmPayment() {
        ConnectivityManager cm =
                (ConnectivityManager) BookingLeasePaymentPlan.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Booking@NetworkConnection not available.", false);
        } else {
            PaymentConfirmTask paymentConfirmTask = new PaymentConfirmTask();
            paymentConfirmTask.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent, or an absent or empty "mResponseData", nothing happens and the
        // gateway fields keep their earlier values.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String paymentResponse = "";
            if (bundle != null) {

                paymentResponse = bundle.getString("mResponseData");
            } else {
                paymentResponse = "";
            }
            if (paymentResponse != null && !paymentResponse.equals("")) {
                // Only element 1 of the split is decoded, meaning the text between the first '='
                // and the next one (or the end).
                String[] urlString = paymentResponse.split("=");

                byte[] data1 = null;
                try {

                    // Saves the reference number this screen sent, then clears every gateway
                    // field, so a key missing from this reply cannot keep a value from an earlier
                    // reply. After this, referenceNo is refilled only from req_reference_number.
                    previousReference = referenceNo;
                    referenceNo = "";
                    responseData = "";
                    authCode = "";
                    paymentToken = "";
                    transactionId = "";
                    decision = "";
                    profileId = "";
                    transactionUuid = "";
                    requestAmount = "";
                    currency = "";
                    paymentMethod = "";
                    reasonCode = "";
                    authAmount = "";
                    authTransRefNo = "";
                    authResponse = "";
                    authAvsCode = "";
                    authAvsCodeRaw = "";
                    authCvResult = "";
                    authCvResultRaw = "";
                    responseMessage = "";
                    recurringFrequency = "";
                    recurringInstallments = "";
                    recurringAmount = "";
                    recurringStartDate = "";
                    // Decodes with the platform's Base64 DEFAULT flags and UTF-8. An
                    // unsupported-encoding error is an IOException, caught below, and it leaves
                    // responseData empty.
                    data1 = Base64.decode(urlString[1], Base64.DEFAULT);
                    responseData = new String(data1, "UTF-8");
                    ArrayList<String> itemsList = new ArrayList<String>();
                    // The first nextToken("&") call switches the tokenizer's delimiter to '&' for
                    // good, so the loop splits "a=1&b=2" into "a=1" and "b=2".
                    StringTokenizer st1 = new StringTokenizer(responseData);
                    ArrayList<HashMap<String, String>> paymentValues = new ArrayList<HashMap<String, String>>();
                    paymentValues.clear();
                    try {
                        while (st1.hasMoreTokens()) {
                            itemsList.add(st1.nextToken("&"));

                        }
                    } catch (NoSuchElementException e) {
                        e.printStackTrace();
                    }

                    for (String s2 : itemsList) {


                        // Each piece is split on '=' and read two tokens at a time, so
                        // "decision=ACCEPT" becomes one single-entry map. A piece like "message="
                        // yields only a key; reading the missing value throws, the exception is
                        // caught, and that key is dropped.
                        StringTokenizer st2 = new StringTokenizer(s2, "=");
                        while (st2.hasMoreTokens()) {
                            try {
                                String key = st2.nextToken();
                                String value = st2.nextToken();
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put(key, value);
                                paymentValues.add(hashMap);

                            } catch (NoSuchElementException e) {

                                e.printStackTrace();
                            }
                        }
                    }

                    // Each map holds one pair. When a key appears more than once in the reply, the
                    // later pair overwrites the field.
                    for (int i = 0; i < paymentValues.size(); i++) {
                        if (paymentValues.get(i).containsKey("req_reference_number")) {
                            referenceNo = paymentValues.get(i).get("req_reference_number");

                        }
                        if (paymentValues.get(i).containsKey("auth_code")) {
                            authCode = paymentValues.get(i).get("auth_code");

                        }
                        if (paymentValues.get(i).containsKey("transaction_id")) {
                            transactionId = paymentValues.get(i).get("transaction_id");

                        }
                        if (paymentValues.get(i).containsKey("decision")) {
                            decision = paymentValues.get(i).get("decision");
                        }
                        if (paymentValues.get(i).containsKey("req_profile_id")) {
                            profileId = paymentValues.get(i).get("req_profile_id");

                        }
                        if (paymentValues.get(i).containsKey("req_transaction_uuid")) {
                            transactionUuid = paymentValues.get(i).get("req_transaction_uuid");

                        }
                        if (paymentValues.get(i).containsKey("req_amount")) {
                            requestAmount = paymentValues.get(i).get("req_amount");

                        }
                        if (paymentValues.get(i).containsKey("req_currency")) {
                            currency = paymentValues.get(i).get("req_currency");

                        }
                        if (paymentValues.get(i).containsKey("req_payment_method")) {
                            paymentMethod = paymentValues.get(i).get("req_payment_method");

                        }
                        if (paymentValues.get(i).containsKey("reason_code")) {
                            reasonCode = paymentValues.get(i).get("reason_code");

                        }
                        if (paymentValues.get(i).containsKey("auth_amount")) {
                            authAmount = paymentValues.get(i).get("auth_amount");

                        }
                        if (paymentValues.get(i).containsKey("auth_trans_ref_no")) {
                            authTransRefNo = paymentValues.get(i).get("auth_trans_ref_no");

                        }
                        if (paymentValues.get(i).containsKey("auth_response")) {
                            authResponse = paymentValues.get(i).get("auth_response");

                        }
                        if (paymentValues.get(i).containsKey("auth_avs_code")) {
                            authAvsCode = paymentValues.get(i).get("auth_avs_code");

                        }
                        if (paymentValues.get(i).containsKey("auth_avs_code_raw")) {
                            authAvsCodeRaw = paymentValues.get(i).get("auth_avs_code_raw");

                        }
                        if (paymentValues.get(i).containsKey("auth_cv_result")) {
                            authCvResult = paymentValues.get(i).get("auth_cv_result");

                        }
                        if (paymentValues.get(i).containsKey("auth_cv_result_raw")) {
                            authCvResultRaw = paymentValues.get(i).get("auth_cv_result_raw");

                        }
                        if (paymentValues.get(i).containsKey("auth_time")) {
                            String authTime = paymentValues.get(i).get("auth_time");

                        }
                        if (paymentValues.get(i).containsKey("message")) {
                            responseMessage = paymentValues.get(i).get("message");

                        }
                        if (paymentValues.get(i).containsKey("payment_token")) {
                            paymentToken = paymentValues.get(i).get("payment_token");

                        }
                        if (paymentValues.get(i).containsKey("req_recurring_frequency")) {
                            recurringFrequency = paymentValues.get(i).get("req_recurring_frequency");

                        }
                        if (paymentValues.get(i).containsKey("req_recurring_number_of_installments")) {
                            recurringInstallments = paymentValues.get(i).get("req_recurring_number_of_installments");

                        }
                        if (paymentValues.get(i).containsKey("req_recurring_amount")) {
                            recurringAmount = paymentValues.get(i).get("req_recurring_amount");

                        }
                        if (paymentValues.get(i).containsKey("req_recurring_start_date")) {
                            recurringStartDate = paymentValues.get(i).get("req_recurring_start_date");

                        }
                        if (paymentValues.get(i).containsKey("token")) {
                            String token = paymentValues.get(i).get("token");

                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // No decoded text shows the not-generated alert, and an empty decision does
                // nothing. A reference number different from the one sent shows the not-matched
                // alert. "ACCEPT" confirms the payment, and any other decision records a
                // cancellation.
                if (!responseData.equals("")) {
                    if (!decision.equals("")) {
                        if (referenceNo.equals(previousReference)) {
                            // Exact, case-sensitive match. Every other non-empty decision goes to
                            // CancelRenewalTask.
                            if (decision.equals("ACCEPT")) {
                                confirmPayment();
                            } else {
                                // The network check is done inline here because CancelRenewalTask,
                                // unlike the other tasks, has no wrapper method.
                                ConnectivityManager cm =
                                        (ConnectivityManager) BookingLeasePaymentPlan.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                boolean isConnected = activeNetwork != null &&
                                        activeNetwork.isConnected();
                                if (!isConnected) {
                                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@NetworkConnection not available.", false);
                                } else {
                                    CancelRenewalTask cancelRenewalTask = new CancelRenewalTask();
                                    cancelRenewalTask.execute();
                                }
                            }
                        } else {
                            TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Reference number not matched.", false);
                        }
                    }
                } else {
                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Your reference number not generated", false);
                }
            }

        }

    }

    /**
     * Builds the gateway request for the chosen plan and opens PaymentActivity with request code
     * 1011. installmentCount picks the branch ("1", "2", "4" or "12"; any other value does
     * nothing). With more than one installment, adapter row 1's code decides the amount: "CA" pays
     * the sum of all rows, "CQ" pays row 0, and "SI" pays row 0 now and asks for recurring
     * payments of row 1's amount. An empty referenceNo makes every branch return silently.
     */
    private void startPaymentGateway() {
        // Stored login email, sent as the email parameter; empty when none is stored.
        String emailID = loginPrefs.getString("EMAIL", "");
        Intent intent;
        // An empty installment list skips everything, without an alert.
        if (payments.size() != 0) {
            if (installmentCount.equals("1")) {
                totalPayable = 0.00;
                // String.valueOf(Double.parseDouble(...)) normalises the amount text, so "1500"
                // becomes "1500.0", and that text is both sent as amt and hashed.
                String amount = String.valueOf(Double.parseDouble(payments.get(0).getAmount()));
                totalPayable = Double.parseDouble((payments.get(0).getAmount()));

                if (totalPayable > 0.00) {
                    if (!referenceNo.equals("")) {
                        // Joins three strings with no separator. With referenceNo "R1" and amount
                        // "1500.0" the hash input is "R11500.00.00".
                        tokenInput = referenceNo + amount + "0.00";
                        final String md5TokenValue = Md5Util.md5(tokenInput);
                        // Query order: hash, amount, reference number, fixed locale and source
                        // values, the resume scheme from resources, the stored email, and the
                        // environment from resources.
                        String postdata = "token=" + md5TokenValue + "&amt=" + amount + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server);
                        intent = new Intent(this, PaymentActivity.class);
                        // The gateway base URL from resources goes in front, and PaymentActivity
                        // receives the whole string under "paymentInput".
                        postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                        intent.putExtra("paymentInput", postdata);

                        // onActivityResult handles the reply, and there the reference number sent
                        // here becomes previousReference.
                        startActivityForResult(intent, 1011);
                    }

                } else {
                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                }
            } else if (installmentCount.equals("2")) {

                // Row 1's code picks the case here. Row 0's code was already used by
                // CreateBackupTask to decide whether the gateway opens at all.
                if (paymentAdapter.getPaymentCode(1).equals("CA")) {
                    paymentType = "CA";
                    totalPayable = 0.00;
                    // Sums every row, so rows of 1000 and 1000 give totalPayable 2000.0 and amt
                    // "2000.0".
                    for (int i = 0; i < payments.size(); i++) {
                        totalPayable = totalPayable + Double.parseDouble(payments.get(i).getAmount());
                    }
                    String amount = String.valueOf(totalPayable);

                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            tokenInput = referenceNo + amount + "0.00";
                            final String md5TokenValue = Md5Util.md5(tokenInput);
                            String postdata = "token=" + md5TokenValue + "&amt=" + amount + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server);
                            Base64.encodeToString(postdata.getBytes(), Base64.DEFAULT);
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);

                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                } else if (paymentAdapter.getPaymentCode(1).equals("CQ")) {
                    // paymentType is kept for PaymentConfirmTask and CancelRenewalTask, which
                    // treat only "SI" differently.
                    paymentType = "CQ";
                    totalPayable = 0.00;
                    String amount = String.valueOf(Double.parseDouble(payments.get(0).getAmount()));
                    totalPayable = Double.parseDouble((payments.get(0).getAmount()));
                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            // Hashes String.valueOf(totalPayable), which is the same text as
                            // amount here because both come from parsing row 0's amount.
                            tokenInput = referenceNo + String.valueOf(totalPayable) + "0.00";
                            final String md5TokenValue = Md5Util.md5(tokenInput);
                            String postdata = "token=" + md5TokenValue + "&amt=" + amount + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server);
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);

                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                } else if (paymentAdapter.getPaymentCode(1).equals("SI")) {
                    // For "SI", amt is row 0's amount and the recurring amount is row 1's. The
                    // number of recurring payments counts every row except the first, so four rows
                    // give "3".
                    paymentType = "SI";
                    totalPayable = 0.00;
                    totalPayable = Double.parseDouble((payments.get(0).getAmount()));
                    double amount = Double.parseDouble((payments.get(1).getAmount()));
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Row 1's display date is split on '-' and its three parts are joined in the
                    // same order with no separator.
                    String date[] = paymentAdapter.getDisplayDate(1).split("-");
                    String startDate = date[0] + date[1] + date[2];
                    String installments = Integer.toString(payments.size() - 1);
                    String total = String.valueOf(totalPayable);
                    // DecimalFormat "0.00" keeps two decimals: 2500 gives "2500.00", while total,
                    // made by String.valueOf, gives a form like "5000.0".
                    String installmentsAmount = df.format(amount);
                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            // Unlike the one-off branches, the hash input ends with the recurring
                            // amount instead of "0.00": "R1" + "5000.0" + "2500.00" gives
                            // "R15000.02500.00".
                            tokenInput = referenceNo + total + installmentsAmount;
                            final String md5TokenValue = Md5Util.md5(tokenInput);
                            // The recurring parameters follow the common ones, and the frequency
                            // literal is what sets this branch apart from the other "SI" branches.
                            String postdata = "token=" + md5TokenValue + "&amt=" + total + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server) + "&recurring_amount=" + installmentsAmount + "&recurring_frequency=" + "semi-annually" + "&recurring_start_date=" + startDate + "&recurring_number_of_installments=" + installments;
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);
                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                }
            } else if (installmentCount.equals("4")) {
                if (paymentAdapter.getPaymentCode(1).equals("CA")) {
                    paymentType = "CA";
                    totalPayable = 0.00;

                    for (int i = 0; i < payments.size(); i++) {
                        totalPayable = totalPayable + Double.parseDouble(payments.get(i).getAmount());
                    }
                    String amount = String.valueOf(totalPayable);
                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            tokenInput = referenceNo + amount + "0.00";
                            final String md5TokenValue = Md5Util.md5(tokenInput);
                            String postdata = "token=" + md5TokenValue + "&amt=" + amount + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server);
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);
                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                } else if (paymentAdapter.getPaymentCode(1).equals("CQ")) {
                    paymentType = "CQ";
                    totalPayable = 0.00;
                    String amount = String.valueOf(Double.parseDouble(payments.get(0).getAmount()));
                    totalPayable = Double.parseDouble((payments.get(0).getAmount()));
                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            tokenInput = referenceNo + amount + "0.00";
                            final String md5TokenValue = Md5Util.md5(tokenInput);
                            String postdata = "token=" + md5TokenValue + "&amt=" + amount + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server);
                            Base64.encodeToString(postdata.getBytes(), Base64.DEFAULT);
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);
                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                } else if (paymentAdapter.getPaymentCode(1).equals("SI")) {
                    paymentType = "SI";
                    totalPayable = 0.00;
                    totalPayable = Double.parseDouble((payments.get(0).getAmount()));
                    double amount = Double.parseDouble((payments.get(1).getAmount()));
                    DecimalFormat df = new DecimalFormat("0.00");
                    String date[] = paymentAdapter.getDisplayDate(1).split("-");
                    String startDate = date[0] + date[1] + date[2];
                    String installments = Integer.toString(payments.size() - 1);
                    String total = String.valueOf(totalPayable);
                    String installmentsAmount = df.format(amount);
                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            tokenInput = referenceNo + total + installmentsAmount;
                            final String md5TokenValue = Md5Util.md5(tokenInput);
                            // Same as the two-installment "SI" request apart from the "quarterly"
                            // frequency.
                            String postdata = "token=" + md5TokenValue + "&amt=" + total + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server) + "&recurring_amount=" + installmentsAmount + "&recurring_frequency=" + "quarterly" + "&recurring_start_date=" + startDate + "&recurring_number_of_installments=" + installments;
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);
                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                }
            } else if (installmentCount.equals("12")) {

                if (paymentAdapter.getPaymentCode(1).equals("CA")) {
                    paymentType = "CA";
                    totalPayable = 0.00;

                    for (int i = 0; i < payments.size(); i++) {
                        totalPayable = totalPayable + Double.parseDouble(payments.get(i).getAmount());
                    }
                    String amount = String.valueOf(totalPayable);
                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            tokenInput = referenceNo + amount + "0.00";
                            final String md5TokenValue = Md5Util.md5(tokenInput);
                            String postdata = "token=" + md5TokenValue + "&amt=" + amount + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server);
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);
                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                } else if (paymentAdapter.getPaymentCode(1).equals("CQ")) {
                    paymentType = "CQ";
                    totalPayable = 0.00;
                    String amount = String.valueOf(Double.parseDouble(payments.get(0).getAmount()));
                    totalPayable = Double.parseDouble((payments.get(0).getAmount()));

                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            tokenInput = referenceNo + amount + "0.00";
                            String md5TokenValue = Md5Util.md5(tokenInput);
                            String postdata = "token=" + md5TokenValue + "&amt=" + amount + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server);
                            Base64.encodeToString(postdata.getBytes(), Base64.DEFAULT);
                            intent = new Intent(this, PaymentActivity.class);
                            postdata = getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata;
                            intent.putExtra("paymentInput", postdata);
                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                } else if (paymentAdapter.getPaymentCode(1).equals("SI")) {
                    paymentType = "SI";
                    totalPayable = 0.00;
                    totalPayable = Double.parseDouble((payments.get(0).getAmount()));
                    double amount = Double.parseDouble((payments.get(1).getAmount()));
                    DecimalFormat df = new DecimalFormat("0.00");
                    String date[] = paymentAdapter.getDisplayDate(1).split("-");
                    String startDate = date[0] + date[1] + date[2];
                    String installments = Integer.toString(payments.size() - 1);
                    String total = String.valueOf(totalPayable);
                    String installmentsAmount = df.format(amount);
                    if (totalPayable > 0.00) {
                        if (!referenceNo.equals("")) {
                            tokenInput = referenceNo + total + installmentsAmount;
                            String md5TokenValue = Md5Util.md5(tokenInput);
                            String postdata = "token=" + md5TokenValue + "&amt=" + total + "&ref_no=" + referenceNo + "&locale=en-US&eservsource=3000" + "&sap-wd-resumeurl=" + getResources().getString(R.string.renewal_scheme) + "&email=" + emailID + "&env=" + getResources().getString(R.string.server) + "&recurring_amount=" + installmentsAmount + "&recurring_frequency=" + "Monthly" + "&recurring_start_date=" + startDate + "&recurring_number_of_installments=" + installments;
                            intent = new Intent(this, PaymentActivity.class);
                            // Same URL composition as the other branches, with the resource prefix
                            // added inline.
                            intent.putExtra("paymentInput", getString(R.string.PAYMENT_GATEWAY_URL_Install) + postdata);
                            startActivityForResult(intent, 1011);
                        }

                    } else {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Requested amount cannot be processed.", false);
                    }
                }
            }
        }
    }

    /**
     * Sends a backup of the lease data before any payment, all under referenceNo. It covers the
     * lease headers, the address list, the installment rows with their adapter codes and dates,
     * and fixed placeholder blocks. A non-empty Results MESSAGE counts as success, after which the
     * first installment's code sends the user to the gateway ("CA") or straight to submission
     * ("CQ").
     */
    public class CreateBackupTask extends AsyncTask<Void, Void, Object> {
        /**
         * Raw reply. It is set to empty on any exception, so onPostExecute shows the
         * unable-to-connect alert.
         */
        String soapResponse1 = "";

        @Override
        protected void onPreExecute() {
            com.gmail.samehadar.iosdialog.IOSDialog.Builder dialogBuilder = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(BookingLeasePaymentPlan.this);
            dialogBuilder.h(R.color.bottom_basecolor);
            dialogBuilder.d(R.color.text_color_white);
            dialogBuilder.e(getString(R.string.plzWait));
            dialogBuilder.b(false);
            dialogBuilder.f(Gravity.BOTTOM);
            backupDialog = dialogBuilder.a();
            backupDialog.show();
            backupResults.clear();
            soapResponse1 = "";
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            /**
             * Call SOAP Web Service
             */
            try {
                String authenticationDetails = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>" + "";
                String oLogHeader = "";
                resultMessage = "";
                // Each pass puts the new header in front of what was already built, so several
                // headers end up in reverse list order.
                for (int j = 0; j < leaseHeaders.size(); j++) {
                    oLogHeader = "<ZESRV_LOG_HEADER>" +
                            "<Mandt></Mandt>" +
                            "<PaymtRefno>" + referenceNo + "</PaymtRefno>" +
                            "<Partner>" + leaseHeaders.get(j).getPartnerNo() + "</Partner>" +
                            "<ContractNo>" + leaseHeaders.get(j).getContractNo() + "</ContractNo>" +
                            "<ProcessID>PM_RNW</ProcessID>" +
                            "<StartDate>" + leaseHeaders.get(j).getContractStartDate() + "</StartDate>" +
                            "<EndDate>" + leaseHeaders.get(j).getContractEndDate() + "</EndDate>" +
                            "<BuildingNo>" + leaseHeaders.get(j).getBuildingNo() + "</BuildingNo>" +
                            "<LandNo></LandNo>" +
                            "<PlotNo></PlotNo>" +
                            "<SubUnitNo></SubUnitNo>" +
                            "<LeaseAmount>" + leaseHeaders.get(j).getLeaseAmount() + "</LeaseAmount>" +
                            "<ArchieveFlag></ArchieveFlag>" +
                            "<CreatedBy></CreatedBy>" +
                            "<CreatedOn>" + todayDate + "</CreatedOn>" +
                            "<CreatedAt>01:01:01</CreatedAt>" +
                            "<ChangedBy></ChangedBy>" +
                            "<ChangedOn>" + todayDate + "</ChangedOn>" +
                            "<ChangedAt>01:01:01</ChangedAt>" +
                            "<SubLeaseText></SubLeaseText>" +
                            "<SubLeaseRemarks></SubLeaseRemarks>" +
                            "</ZESRV_LOG_HEADER>" + oLogHeader;
                }
                String oAddress = "";
                // Each pass replaces oAddress, so the request carries the entry at the last index.
                // After a new address is confirmed, the list holds exactly that entry.
                for (int i = 0; i < addresses.size(); i++) {

                    oAddress = "<ZESRV_COMM_ADDRESS>" +
                            "<AddressType>" + addresses.get(i).getAddressType() + "</AddressType>" +
                            "<BranchCode>" + addresses.get(i).getBranchCode() + "</BranchCode>" +
                            "<NameInPassport>" + escapeXml(addresses.get(i).getNameInPassport()) + "</NameInPassport>" +
                            "<Address1>" + escapeXml(addresses.get(i).getAddress1()) + "</Address1>" +
                            "<Address2>" + escapeXml(addresses.get(i).getAddress2()) + "</Address2>" +
                            "<City>" + escapeXml(addresses.get(i).getCity()) + "</City>" +
                            "<PostalCode>" + escapeXml(addresses.get(i).getPostalCode()) + "</PostalCode>" +
                            "<PhoneNumber>" + escapeXml(addresses.get(i).getPhoneNumber()) + "</PhoneNumber>" +
                            "<WorkingHrs>" + addresses.get(i).getWorkingHours() + "</WorkingHrs>" +
                            "<LocationMapURL>" + addresses.get(i).getLocationUrl() + "</LocationMapURL>" +
                            "</ZESRV_COMM_ADDRESS>";
                }
                String oSRinfo = "";
                // Loops bounded by 1 run exactly once. The SR info, cheque and non-contract blocks
                // are fixed templates, filled with todayDate only where a date is needed.
                for (int k = 0; k < 1; k++) {
                    oSRinfo = "<ZESRV_LOG_SRINFO>" +
                            "<Mandt></Mandt>" +
                            "<PaymtRefno></PaymtRefno>" +
                            "<RequestNo></RequestNo>" +
                            "<ContractNo></ContractNo>" +
                            "<ProcessType></ProcessType>" +
                            "<ProcessTypeDesc></ProcessTypeDesc>" +
                            "<CategoryCode></CategoryCode>" +
                            "<CategoryDesc></CategoryDesc>" +
                            "<SubCategoryCode></SubCategoryCode>" +
                            "<SubCategoryDesc></SubCategoryDesc>" +
                            "<BuildingNo></BuildingNo>" +
                            "<RentalUnit></RentalUnit>" +
                            "<LandNo></LandNo>" +
                            "<DMPlotNo></DMPlotNo>" +
                            "<SubUnitNo></SubUnitNo>" +
                            "<MobileNo></MobileNo>" +
                            "<CallerNo></CallerNo>" +
                            "</ZESRV_LOG_SRINFO>";

                }
                String oSRFileList = "";
                String oPayment = "";
                // Unlike the header loop, payments are appended, so they keep row order. The
                // payment type and proposed date come from the adapter rather than from the
                // Installment object.
                for (int l = 0; l < payments.size(); l++) {
                    String paymentCode = paymentAdapter.getPaymentCode(l);
                    oPayment = oPayment + "<ZESRV_CONTRACT_RENEW_PAYMODE_T>" +
                            "<ContractNo>" + payments.get(l).getContractNo() + "</ContractNo>" +
                            "<Installments>" + payments.get(l).getInstallments() + "</Installments>" +
                            "<PaymentType>" + paymentCode + "</PaymentType>" +
                            "<PaymentStatus>" + payments.get(l).getPaymentStatus() + "</PaymentStatus>" +
                            "<PaymentDueDate>" + payments.get(l).getPaymentDueDate() + "</PaymentDueDate>" +
                            "<ProposedDate>" + paymentAdapter.getDisplayDate(l) + "</ProposedDate>" +
                            "<Amount>" + payments.get(l).getAmount() + "</Amount>" +
                            "<ReadOnlyFlag>" + payments.get(l).getReadOnly() + "</ReadOnlyFlag>" +
                            "<ProposedReadOnlyFlag>" + payments.get(l).getProposedDateReadOnly() + "</ProposedReadOnlyFlag>" +
                            "<PaymentTypetemp>" + payments.get(l).getPaymentTypeTemp() + "</PaymentTypetemp>" +
                            "<CellVariant>" + payments.get(l).getCellVariant() + "</CellVariant>" +
                            "<PaymentTypeCaCq>" + payments.get(l).getPaymentTypeCaCq() + "</PaymentTypeCaCq>" +
                            "<PaymentTypeReadOnly>" + payments.get(l).getPaymentTypeReadOnly() + "</PaymentTypeReadOnly>" +
                            "</ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                }

                String oCheques = "";
                for (int m = 0; m < 1; m++) {
                    oCheques = "<ZESRV_LOG_CHEQUE_T>" +
                            "<Mandt></Mandt>" +
                            "<PaymentRefNo></PaymentRefNo>" +
                            "<InternalNo>0</InternalNo>" +
                            "<ChqNo></ChqNo>" +
                            "<BankAccNo>0</BankAccNo>" +
                            "<RouteNo>0</RouteNo>" +
                            "<BankName></BankName>" +
                            "<ChqDate>" + todayDate + "</ChqDate>" +
                            "<ChqAmt>0.00</ChqAmt>" +
                            "<Currency>AED</Currency>" +
                            "<ContractNo></ContractNo>" +
                            "<Status></Status>" +
                            "<ReplaceFlag></ReplaceFlag>" +
                            "<ObjectID></ObjectID>" +
                            "<WithdrawalFee>0.00</WithdrawalFee>" +
                            "<KnowledgeDihram>0.00</KnowledgeDihram>" +
                            "<Comments></Comments>" +
                            "</ZESRV_LOG_CHEQUE_T>";
                }
                String oNonContract = "";
                for (int n = 0; n < 1; n++) {
                    oNonContract = "<ZESRV_LOG_NC_PAY>" +
                            "<Mandt></Mandt>" +
                            "<PaymtRefno></PaymtRefno>" +
                            "<AccountDocNo></AccountDocNo>" +
                            "<FiscalYear>0</FiscalYear>" +
                            "<DocumentType></DocumentType>" +
                            "<PostingDate>" + todayDate + "</PostingDate>" +
                            "<BaseLineDate>" + todayDate + "</BaseLineDate>" +
                            "<Type></Type>" +
                            "<Amount>0.00</Amount>" +
                            "</ZESRV_LOG_NC_PAY>";
                }
                // Wraps each block in its named element; oSRFileList is always empty.
                String inputContract = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + partnerNumber + "</sPartnerId>" +
                        "<oLogHeader>" + oLogHeader + "</oLogHeader>" +
                        "<oAddress>" + oAddress + "</oAddress>" +
                        "<oSRinfo>" + oSRinfo + "</oSRinfo>" +
                        "<oSRFileList>" + oSRFileList + "</oSRFileList>" +
                        "<oPayment>" + oPayment + "</oPayment>" +
                        "<oCheques>" + oCheques + "</oCheques>" +
                        "<oNonContract>" + oNonContract + "</oNonContract>" +
                        "</SETSPFM_CREATE_BACKUP>";
                soapResponse1 = WebServiceUtils.invokeSoapService(authenticationDetails, inputContract, BookingLeasePaymentPlan.this);
                // A reply of exactly "251" is not parsed; onPostExecute shows the
                // session-not-found alert for it. resultMessage keeps the last Results node's
                // MESSAGE.
                if (!soapResponse1.equals("251")) {
                    XmlParser xmlParser = new XmlParser();
                    Document document = xmlParser.parseXml(soapResponse1);
                    NodeList nodeList = document.getElementsByTagName("Results");
                    if (nodeList != null && nodeList.getLength() != 0) {
                        for (int j = 0; j < nodeList.getLength(); j++) {
                            Element empElement = (Element) nodeList.item(j);
                            resultMessage = xmlParser.getChildText(empElement, "MESSAGE");
                        }
                    }

                }

            } catch (Exception e) {
                e.getMessage();
                soapResponse1 = "";
            }
            // Results travel through fields, not the return value, so onPostExecute ignores its
            // argument.
            return null;
        }

        @Override
        protected void onPostExecute(Object nObject) {
            backupDialog.cancel();
            if (!soapResponse1.toString().equals("251") && !soapResponse1.equals("251")) {
                // Success needs a non-empty reply and a non-empty MESSAGE. An empty MESSAGE or a
                // failed call gives the unable-to-connect alert.
                if (soapResponse1.length() != 0 && !resultMessage.equals("")) {
                    ConnectivityManager cm =
                            (ConnectivityManager) BookingLeasePaymentPlan.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();
                    // The network is checked again because the next step either opens the gateway
                    // or starts another SOAP call.
                    if (!isConnected) {
                        TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@NetworkConnection not available.", false);
                    } else {
                        // Row 0's code picks the route. "CA" goes to the gateway and, after
                        // payment, to confirmation and submission; "CQ" submits at once without
                        // the gateway. Any other code ends the chain with no message.
                        if (paymentAdapter.getPaymentCode(0).equals("CA")) {
                            startPaymentGateway();
                        } else if (paymentAdapter.getPaymentCode(0).equals("CQ")) {
                            chequeSelected = true;
                            submitLease();
                        }
                    }

                } else {
                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Unable to connect the server.Please try again after some time.", false);
                }
            } else {
                TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@ Session not found! kindly Logout and Login again.", false);
            }
        }
    }

    /**
     * Sends the final lease request: partner, reference number, gateway auth code and token, the
     * first address, a payment record built from the gateway fields, lease headers, installment
     * rows, lease conditions and rental units. Return nodes in the reply go into responseMessages.
     * An Error ErrorMsg or Table1 Message goes into serviceMessage, which onPostExecute shows
     * instead of the result.
     */
    public class SubmitLeaseTask extends AsyncTask<Void, Void, Object> {
        String soapResponse = "";

        @Override
        public void onPreExecute() {
            com.gmail.samehadar.iosdialog.IOSDialog.Builder dialogBuilder = new com.gmail.samehadar.iosdialog.IOSDialog.Builder(BookingLeasePaymentPlan.this);
            dialogBuilder.h(R.color.bottom_basecolor);
            dialogBuilder.d(R.color.text_color_white);
            dialogBuilder.e(getString(R.string.plzWait));
            dialogBuilder.b(false);
            dialogBuilder.f(Gravity.BOTTOM);
            submitDialog = dialogBuilder.a();
            submitDialog.show();
        }

        @Override
        public Object doInBackground(Void... arg0) {
            /**
             * Call SOAP Web Service
             */
            try {
                // Cleared at the start of each run on the background thread; a non-empty value
                // afterwards means the reply carried an error or message text.
                serviceMessage = "";
                String authenticationDetails = "<Username></Username>" + "<Password></Password>" + "<PartnerID></PartnerID>" + "";
                String oPayment = "";
                // Empty gateway amounts get "0.00" and an empty start date gets todayCompact.
                // These defaults are written back into the shared fields, so later requests see
                // them too.
                if (requestAmount.equals("")) {
                    requestAmount = "0.00";
                }
                if (recurringAmount.equals("")) {
                    recurringAmount = "0.00";
                }
                if (recurringStartDate.equals("")) {
                    recurringStartDate = todayCompact;
                }
                if (authAmount.equals("")) {
                    authAmount = "0.00";
                }
                // Runs once. SI_RECURR_SDATE takes todayDate, not recurringStartDate, and the time
                // elements are fixed at 00:00:00.
                for (int i = 0; i < 1; i++) {
                    oPayment = "<ZESRV_OL_PAYMT>" +
                            "<MANDT></MANDT>" +
                            "<PAYMT_REFNO>" + referenceNo + "</PAYMT_REFNO>" +
                            "<PARTNER>" + partnerNumber + "</PARTNER>" +
                            "<TRANSACTION_ID>" + transactionId + "</TRANSACTION_ID>" +
                            "<DECISION>" + decision + "</DECISION>" +
                            "<REQ_PROFILEID>" + profileId + "</REQ_PROFILEID>" +
                            "<REQ_TXN_UUID>" + transactionUuid + "</REQ_TXN_UUID>" +
                            "<REQ_AMOUNT>" + requestAmount + "</REQ_AMOUNT>" +
                            "<REQ_CURRENCY>" + currency + "</REQ_CURRENCY>" +
                            "<REQ_PYMNT_METHOD>" + paymentMethod + "</REQ_PYMNT_METHOD>" +
                            "<REASON_CODE>" + reasonCode + "</REASON_CODE>" +
                            "<AUTH_AMOUNT>" + authAmount + "</AUTH_AMOUNT>" +
                            "<AUTH_CODE>" + authCode + "</AUTH_CODE>" +
                            "<AUTH_TXN_REFNO>" + authTransRefNo + "</AUTH_TXN_REFNO>" +
                            "<AUTH_RESPONSE>" + authResponse + "</AUTH_RESPONSE>" +
                            "<AUTH_AVS_CODE>" + authAvsCode + "</AUTH_AVS_CODE>" +
                            "<AUTH_AVS_CODE_RW>" + authAvsCodeRaw + "</AUTH_AVS_CODE_RW>" +
                            "<AUTH_CV_RESLT>" + authCvResult + "</AUTH_CV_RESLT>" +
                            "<AUTH_CV_RESLT_RW>" + authCvResultRaw + "</AUTH_CV_RESLT_RW>" +
                            "<AUTH_TIME></AUTH_TIME>" +
                            "<SI_PAYMT_TOKEN>" + paymentToken + "</SI_PAYMT_TOKEN>" +
                            "<SI_RECURR_AMT>" + recurringAmount + "</SI_RECURR_AMT>" +
                            "<SI_RECURR_FREQ>" + recurringFrequency + "</SI_RECURR_FREQ>" +
                            "<SI_RECURR_SDATE>" + todayDate + "</SI_RECURR_SDATE>" +
                            "<SI_RECURR_NOI>" + recurringInstallments + "</SI_RECURR_NOI>" +
                            "<SI_STATUS>" + siStatus + "</SI_STATUS>" +
                            "<MESSAGE>" + responseMessage + "</MESSAGE>" +
                            "<CREATE_ON>" + todayDate + "</CREATE_ON>" +
                            "<CREATE_AT>00:00:00</CREATE_AT>" +
                            "<CREATE_BY></CREATE_BY>" +
                            "<CHANGED_ON>" + todayDate + "</CHANGED_ON>" +
                            "<CHANGED_AT>00:00:00</CHANGED_AT>" +
                            "<CHANGED_BY></CHANGED_BY>" +
                            "<DELETED_X></DELETED_X>" +
                            "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" +
                            "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" +
                            "<SPOOL_REF_NO>0</SPOOL_REF_NO>" +
                            "<REPROCESSED_ON>" + todayDate + "</REPROCESSED_ON>" +
                            "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" +
                            "<REPROCESSED_BY></REPROCESSED_BY>" +
                            "<CRM_SR_NO></CRM_SR_NO>" +
                            "</ZESRV_OL_PAYMT>";
                }
                String oLeaseHeader = "";
                // Headers are prepended on each pass, so several headers appear in reverse list
                // order.
                for (int j = 0; j < leaseHeaders.size(); j++) {
                    oLeaseHeader = "<ZESRV_PM_LEASE_HEADER>" +
                            "<BldgNo>" + leaseHeaders.get(j).getBuildingNo() + "</BldgNo>" +
                            "<UnitNo>" + leaseHeaders.get(j).getUnitNo() + "</UnitNo>" +
                            "<PartnerNo>" + leaseHeaders.get(j).getPartnerNo() + "</PartnerNo>" +
                            "<PartnerName>" + leaseHeaders.get(j).getPartnerName() + "</PartnerName>" +
                            "<ContractNo>" + leaseHeaders.get(j).getContractNo() + "</ContractNo>" +
                            "<ContractStartDate>" + leaseHeaders.get(j).getContractStartDate() + "</ContractStartDate>" +
                            "<ContractEndDate>" + leaseHeaders.get(j).getContractEndDate() + "</ContractEndDate>" +
                            "<GPDate>" + todayDate + "</GPDate>" +
                            "<Duration>" + leaseHeaders.get(j).getDuration() + "</Duration>" +
                            "<Status>" + leaseHeaders.get(j).getStatus() + "</Status>" +
                            "<ContractType>" + leaseHeaders.get(j).getContractType() + "</ContractType>" +
                            "<LocationName></LocationName>" +
                            "<ObjectStatus></ObjectStatus>" +
                            "<LeaseAmt>" + leaseHeaders.get(j).getLeaseAmount() + "</LeaseAmt>" +
                            "<LeaseFee>" + leaseHeaders.get(j).getLeaseFee() + "</LeaseFee>" +
                            "<ContractAmt>" + leaseHeaders.get(j).getContractAmount() + "</ContractAmt>" +
                            "<Discount>" + leaseHeaders.get(j).getDiscount() + "</Discount>" +
                            "<OutstddAmt>" + leaseHeaders.get(j).getOutstandingAmount() + "</OutstddAmt>" +
                            "<SDAmt>0</SDAmt>" +
                            "<Payments>" + leaseHeaders.get(j).getPayments() + "</Payments>" +
                            "<EjariNo>" + leaseHeaders.get(j).getEjariNo() + "</EjariNo>" +
                            "<OfferMonths>" + leaseHeaders.get(j).getOfferMonths() + "</OfferMonths>" +
                            "<DiscountVisible>" + leaseHeaders.get(j).getDiscountVisible() + "</DiscountVisible>" +
                            "<TotalAmt>" + leaseHeaders.get(j).getTotalAmount() + "</TotalAmt>" +
                            "<OfferVisi>" + leaseHeaders.get(j).getOfferVisible() + "</OfferVisi>" +
                            "<Penalty>" + leaseHeaders.get(j).getPenalty() + "</Penalty>" +
                            "<TotalTax>" + leaseHeaders.get(j).getTotalTax() + "</TotalTax>" +
                            "</ZESRV_PM_LEASE_HEADER>" + oLeaseHeader;
                }
                String oRenewalPayment = "";
                // One element per installment row, in row order, with the adapter's current code
                // and display date. The element and flag names differ from the backup request's
                // ZESRV_CONTRACT_RENEW_PAYMODE_T.
                for (int k = 0; k < payments.size(); k++) {
                    String PaymentCode = paymentAdapter.getPaymentCode(k);
                    oRenewalPayment = oRenewalPayment +
                            "<ZESRV_CONTRACT_RENEWAL_PAYMODE>" +
                            "<ContractNo>" + payments.get(k).getContractNo() + "</ContractNo>" +
                            "<Installments>" + payments.get(k).getInstallments() + "</Installments>" +
                            "<PaymentType>" + PaymentCode + "</PaymentType>" +
                            "<PaymentStatus>" + payments.get(k).getPaymentStatus() + "</PaymentStatus>" +
                            "<PaymentDueDate>" + payments.get(k).getPaymentDueDate() + "</PaymentDueDate>" +
                            "<ProposedDate>" + paymentAdapter.getDisplayDate(k) + "</ProposedDate>" +
                            "<Amount>" + payments.get(k).getAmount() + "</Amount>" +
                            "<booleanReadOnly>" + payments.get(k).getReadOnly() + "</booleanReadOnly>" +
                            "<booleanProposedDatereadOnly>" + payments.get(k).getProposedDateReadOnly() + "</booleanProposedDatereadOnly>" +
                            "<PaymentTypetemp>" + payments.get(k).getPaymentTypeTemp() + "</PaymentTypetemp>" +
                            "<CellVariant>" + payments.get(k).getCellVariant() + "</CellVariant>" +
                            "<PaymentTypeCaCq>" + payments.get(k).getPaymentTypeCaCq() + "</PaymentTypeCaCq>" +
                            "<PaymentTypeReadOnly>" + payments.get(k).getPaymentTypeReadOnly() + "</PaymentTypeReadOnly>" +
                            "</ZESRV_CONTRACT_RENEWAL_PAYMODE>";
                }
                String oCondition = "";
                // Conditions, and the rental units below, are prepended the same way, so the last
                // list entry comes first in the request.
                for (int k = 0; k < leaseConditions.size(); k++) {
                    oCondition = "<ZESRV_LEASE_CONDITION>" +
                            "<ContractNo>" + leaseConditions.get(k).getContractNo() + "</ContractNo>" +
                            "<FlatNumber>" + leaseConditions.get(k).getFlatNumber() + "</FlatNumber>" +
                            "<ConditionType>" + leaseConditions.get(k).getConditionType() + "</ConditionType>" +
                            "<Unitprice>" + leaseConditions.get(k).getUnitPrice() + "</Unitprice>" +
                            "</ZESRV_LEASE_CONDITION>" + oCondition;
                }

                String oRental = "";
                for (int k = 0; k < rentalUnits.size(); k++) {
                    oRental = "<ZESRV_PM_RENTAL_UNITS>" +
                            "<ContractNo>" + rentalUnits.get(k).getContractNo() + "</ContractNo>" +
                            "<LocationNo>" + rentalUnits.get(k).getLocationNo() + "</LocationNo>" +
                            "<RentalObjectNo>" + rentalUnits.get(k).getRentalObjectNo() + "</RentalObjectNo>" +
                            "<ObjectNo>" + rentalUnits.get(k).getObjectNo() + "</ObjectNo>" +
                            "<BldgNo>" + rentalUnits.get(k).getBuildingNo() + "</BldgNo>" +
                            "<UnitType>" + rentalUnits.get(k).getUnitType() + "</UnitType>" +
                            "<UnitDesc>" + rentalUnits.get(k).getUnitDescription() + "</UnitDesc>" +
                            "<FlatUnitNo>" + rentalUnits.get(k).getFlatUnitNo() + "</FlatUnitNo>" +
                            "<AssoFlatNo>" + rentalUnits.get(k).getAssociatedFlatNo() + "</AssoFlatNo>" +
                            "<FunctionalLocation>" + rentalUnits.get(k).getFunctionalLocation() + "</FunctionalLocation>" +
                            "<ParkingFlag>" + rentalUnits.get(k).getParkingFlag() + "</ParkingFlag>" +
                            "<AncillaryFlag>" + rentalUnits.get(k).getAncillaryFlag() + "</AncillaryFlag>" +
                            "<PartnerID>" + rentalUnits.get(k).getPartnerId() + "</PartnerID>" +
                            "<TransactionNo>" + rentalUnits.get(k).getTransactionNo() + "</TransactionNo>" +
                            "<UnitPrice>" + rentalUnits.get(k).getUnitPrice() + "</UnitPrice>" +
                            "<PartnerName>" + rentalUnits.get(k).getPartnerName() + "</PartnerName>" +
                            "<LeaseAmount>" + rentalUnits.get(k).getLeaseAmount() + "</LeaseAmount>" +
                            "<Discount>" + rentalUnits.get(k).getDiscount() + "</Discount>" +
                            "</ZESRV_PM_RENTAL_UNITS>" + oRental;
                }
                // Cleared on the background thread just before the call; onPostExecute reads it
                // afterwards on the main thread.
                responseMessages.clear();

                // The address elements always come from entry 0 of addresses, which holds the
                // typed address when one was confirmed in the dialog.
                String input =
                        "<SET_NEWLEASE_PAYMENT_UPD_MOB  xmlns=\"http://tempuri.org/\">" +
                                "<sPartner>" + partnerNumber + "</sPartner>" +
                                "<sPaymentRefNo>" + referenceNo + "</sPaymentRefNo>" +
                                "<sAuthCode>" + authCode + "</sAuthCode>" +
                                "<sTokenNo>" + paymentToken + "</sTokenNo>" +
                                "<sAddressType>" + addresses.get(0).getAddressType() + " </sAddressType >" +
                                "<sBranchCode>" + addresses.get(0).getBranchCode() + "</sBranchCode>" +
                                "<sFirstNAME>" + escapeXml(addresses.get(0).getNameInPassport()) + "</sFirstNAME>" +
                                "<sAddress1>" + escapeXml(addresses.get(0).getAddress1()) + "</sAddress1>" +
                                "<sAddress2>" + escapeXml(addresses.get(0).getAddress2()) + "</sAddress2>" +
                                "<sCity>" + escapeXml(addresses.get(0).getCity()) + "</sCity>" +
                                "<sPostalCode>" + escapeXml(addresses.get(0).getPostalCode()) + "</sPostalCode>" +
                                "<sPhoneNo>" + escapeXml(addresses.get(0).getPhoneNumber()) + "</sPhoneNo>" +
                                "<sWorkingHrs>" + addresses.get(0).getWorkingHours() + "</sWorkingHrs>" +
                                "<sLocationURL>" + addresses.get(0).getLocationUrl() + "</sLocationURL>" +
                                "<oPayment>" + oPayment + "</oPayment>" +
                                "<oLeaseHeader>" + oLeaseHeader + " </oLeaseHeader>" +
                                "<oRenewalPayment>" + oRenewalPayment + "</oRenewalPayment>" +
                                "<oCondition>" + oCondition + "</oCondition>" +
                                "<oRental>" + oRental + "</oRental>" +
                                "<sComapanyCode>" + companyCode + "</sComapanyCode>" +
                                "</SET_NEWLEASE_PAYMENT_UPD_MOB>";
                // If the reply cannot be parsed, the catch clears soapResponse, and onPostExecute
                // then shows the log-in-again alert.
                soapResponse = WebServiceUtils.invokeSoapService(authenticationDetails, input, BookingLeasePaymentPlan.this);
                XmlParser xmlParser = new XmlParser();
                Document document = xmlParser.parseXml(soapResponse);
                // Each Return node adds one map with its MESSAGE and MESSAGE_V1 text, in document
                // order.
                NodeList nodeList = document.getElementsByTagName("Return");
                if (nodeList.getLength() != 0) {
                    for (int j = 0; j < nodeList.getLength(); j++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        Element empElement = (Element) nodeList.item(j);
                        hashMap.put("MESSAGE", xmlParser.getChildText(empElement, "MESSAGE"));
                        hashMap.put("MESSAGE_V1", xmlParser.getChildText(empElement, "MESSAGE_V1"));
                        responseMessages.add(hashMap);
                    }
                }
                // An Error node's ErrorMsg is written first and any Table1 Message after it, so a
                // Table1 Message wins over an ErrorMsg.
                NodeList errorNodeList = document.getElementsByTagName("Error");
                if (errorNodeList.getLength() != 0) {
                    for (int j = 0; j < errorNodeList.getLength(); j++) {
                        Element empElement = (Element) errorNodeList.item(j);
                        serviceMessage = xmlParser.getChildText(empElement, "ErrorMsg");
                    }
                }
                NodeList table1NodeList = document.getElementsByTagName("Table1");
                for (int j = 0; j < table1NodeList.getLength(); j++) {
                    Element empElement = (Element) table1NodeList.item(j);
                    serviceMessage = xmlParser.getChildText(empElement, "Message");
                }
            } catch (Exception e) {
                soapResponse = "";
            }
            return soapResponse;

        }

        @Override
        public void onPostExecute(Object nObject) {
            submitDialog.cancel();
            // An empty or "251" reply shows the log-in-again alert. Otherwise a non-empty
            // serviceMessage is shown as it stands, and only when it is empty does a result dialog
            // appear.
            if (soapResponse.length() != 0 && !soapResponse.equals("251")) {
                if (serviceMessage.equals("")) {
                    if (soapResponse.length() != 0) {
                        if (responseMessages.size() > 0) {
                            // Only the last Return node decides the outcome.
                            String messageVisible = responseMessages.get(responseMessages.size() - 1).get("MESSAGE");
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BookingLeasePaymentPlan.this);
                            alertDialog.setTitle("Renewal");
                            alertDialog.setCancelable(false);
                            String parts[] = messageVisible.split(":");
                            // Failure test: the last MESSAGE_V1 is empty and MESSAGE contains
                            // "error occurred". The message then appears in a non-cancelable
                            // dialog whose OK opens BookingHomeAccount with
                            // FLAG_ACTIVITY_CLEAR_TOP. Anything else counts as success.
                            if (responseMessages.get(responseMessages.size() - 1).get("MESSAGE_V1").equals("") && messageVisible.contains("error occurred")) {
                                alertDialog.setMessage(messageVisible);
                                alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(BookingLeasePaymentPlan.this, BookingHomeAccount.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();
                            } else {
                                // On success, the last MESSAGE text goes to LeaseSuccessFragment,
                                // which is shown with the AppTheme style and made non-cancelable.
                                DialogFragment fragment = new LeaseSuccessFragment(BookingLeasePaymentPlan.this, responseMessages.get(responseMessages.size() - 1).get("MESSAGE"));
                                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
                                fragment.show(getSupportFragmentManager(), "success");
                                fragment.setCancelable(false);
                            }
                        } else {
                            // With no Return node, lastError is shown. It falls back to "error
                            // occurred" the first time, because nothing else in this class assigns
                            // it.
                            if (lastError.length() == 0) {
                                lastError = "error occurred";
                            }
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BookingLeasePaymentPlan.this);
                            alertDialog.setTitle("Renewal");
                            alertDialog.setMessage("Renewal@" + lastError);
                            alertDialog.setCancelable(false);
                            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(BookingLeasePaymentPlan.this, BookingHomeAccount.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                }
                            });
                            alertDialog.show();
                        }

                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BookingLeasePaymentPlan.this);
                        alertDialog.setTitle("Renewal");
                        alertDialog.setMessage("Renewal@" + "Unable to connect the server.Please try again after some time.");
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(BookingLeasePaymentPlan.this, BookingHomeAccount.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    // Error text from the reply, shown without moving to the home account screen.
                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, serviceMessage, false);
                }
            } else {
                TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Kindly Logout and Login Again.", false);
            }
        }
    }

    /**
     * Records a gateway reply that was not accepted by sending every gateway field in one
     * ZESRV_CANCEL_PAYMENT element. The reply is parsed, but nothing is read from it; a non-empty
     * reply other than "251" counts as success. No progress dialog is shown.
     */
    private class CancelRenewalTask extends AsyncTask<Void, Void, Object> {
        String cancelPaymentResult = "";

        @Override
        protected Object doInBackground(Void... arg0) {
            /**
             * Call SOAP Web Service
             */
            try {
                String authenticationDetails = "<Username></Username>" + "<Password></Password><PartnerID></PartnerID>" + "";
                String oPayment = "";
                // Both branches turn empty amounts into "0.00" and an empty start date into
                // todayCompact. The "SI" branch also passes a non-empty start date through
                // yyyyMMdd and sets siStatus to "A".
                if (paymentType.equals("SI")) {
                    SimpleDateFormat dfInput1 = new SimpleDateFormat("yyyyMMdd");
                    if (!recurringStartDate.equals("")) {
                        // Parsing and formatting with the same yyyyMMdd pattern keeps the text in
                        // that layout. Text that does not parse throws ParseException, caught
                        // below, which ends in the unable-to-connect alert.
                        Date date = dfInput1.parse(recurringStartDate);
                        recurringStartDate = dfInput1.format(date);
                    } else {
                        recurringStartDate = todayCompact;
                    }
                    siStatus = "A";
                    if (authAmount.equals("")) {
                        authAmount = "0.00";
                    }
                    if (requestAmount.equals("")) {
                        requestAmount = "0.00";
                    }
                    if (recurringAmount.equals("")) {
                        recurringAmount = "0.00";
                    }

                } else {
                    if (authAmount.equals("")) {
                        authAmount = "0.00";
                    }
                    if (requestAmount.equals("")) {
                        requestAmount = "0.00";
                    }
                    if (recurringAmount.equals("")) {
                        recurringAmount = "0.00";
                    }
                    if (recurringStartDate.equals("")) {
                        recurringStartDate = todayCompact;
                    }
                }

                for (int k = 0; k < 1; k++) {
                    oPayment = oPayment + "<ZESRV_CANCEL_PAYMENT>" +
                            "<Partner>" + partnerNumber + "</Partner>" +
                            "<AuthTime></AuthTime>" +
                            "<AuthAmount>" + authAmount + "</AuthAmount>" +
                            "<AuthCode>" + authCode + "</AuthCode>" +
                            "<AuthTransRefNumber>" + authTransRefNo + "</AuthTransRefNumber>" +
                            "<Decision>" + decision + "</Decision>" +
                            "<ReasonCode>" + reasonCode + "</ReasonCode>" +
                            "<ReqAmount>" + requestAmount + "</ReqAmount>" +
                            "<ReqCurrency>" + currency + "</ReqCurrency>" +
                            "<ReqPaymentMethod>" + paymentMethod + "</ReqPaymentMethod>" +
                            "<ReqProfileID>" + profileId + "</ReqProfileID>" +
                            "<ReqRefNumber>" + referenceNo + "</ReqRefNumber>" +
                            "<ReqTransUUID>" + transactionUuid + "</ReqTransUUID>" +
                            "<TransactionID>" + transactionId + "</TransactionID>" +
                            "<AuthAVSCode>" + authAvsCode + "</AuthAVSCode>" +
                            "<AuthAVSRawCode>" + authAvsCodeRaw + "</AuthAVSRawCode>" +
                            "<AuthCVResult>" + authCvResult + "</AuthCVResult>" +
                            "<AuthCVResultRAW>" + authCvResultRaw + "</AuthCVResultRAW>" +
                            "<AuthResponse>" + authResponse + "</AuthResponse>" +
                            "<ReqRecurringAmount>" + recurringAmount + "</ReqRecurringAmount>" +
                            "<ReqRecurringFrequency>" + recurringFrequency + "</ReqRecurringFrequency>" +
                            "<ReqRecurringStartDate>" + recurringStartDate + "</ReqRecurringStartDate>" +
                            "<ReqRecurringNoOfInstallments>" + recurringInstallments + "</ReqRecurringNoOfInstallments>" +
                            "<PaymentToken>" + paymentToken + "</PaymentToken>" +
                            "<Message>" + responseMessage + "</Message>" +
                            "<ActualAmount>0.00</ActualAmount>" +
                            "<ActualSIAmount>0.00</ActualSIAmount>" +
                            "</ZESRV_CANCEL_PAYMENT>";
                }
                String inputContract = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + partnerNumber + "</sPartnerId>" +
                        "<oPayment>" + oPayment + "</oPayment>" +
                        "</SETSPFM_UPDATE_CANCELLED_REQUEST>";
                cancelPaymentResult = WebServiceUtils.invokeSoapService(authenticationDetails, inputContract, BookingLeasePaymentPlan.this);
                if (!cancelPaymentResult.equals("251")) {
                    XmlParser xmlParser = new XmlParser();
                    Document document = xmlParser.parseXml(cancelPaymentResult);
                }
            } catch (Exception e) {
                cancelPaymentResult = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object nObject) {
            // "251" asks for a new log-in, any other non-empty reply reports the request as
            // cancelled, and an empty result (failed call) shows the unable-to-connect alert.
            if (cancelPaymentResult.equals("251")) {
                TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Kindly Logout and login again.", false);
            } else {
                if (cancelPaymentResult.length() != 0) {
                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Renewal@Request is cancelled.", false);
                } else {
                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }

    /**
     * Confirms an accepted gateway payment with a ZESRV_OL_PAYMT record. When the reply is neither
     * empty nor "251", it calls submitLease. It shows no progress dialog and, like
     * CancelRenewalTask, only checks that a reply came back.
     */
    public class PaymentConfirmTask extends AsyncTask<Void, Void, Object> {
        String updatePaymentResult = "";

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // For "SI", the gateway's yyyyMMdd start date becomes yyyy-MM-dd, so eight digits
                // gain hyphens after the year and the month. An empty or malformed value throws
                // ParseException and ends in the unable-to-connect alert.
                if (paymentType.equals("SI")) {
                    SimpleDateFormat dfInput = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat dfOutput = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = dfInput.parse(recurringStartDate);
                    recurringStartDate = dfOutput.format(date);
                    siStatus = "A";
                } else {
                    // For other payment types the recurring fields are blanked, the recurring
                    // amount set to "0.00" and the start date to todayDate, so a one-off payment's
                    // request carries no recurring data even if the gateway reply had some.
                    paymentToken = "";
                    recurringAmount = "0.00";
                    recurringFrequency = "";
                    recurringStartDate = todayDate;
                    recurringInstallments = "";
                    siStatus = "";
                }
                String authenticationDetails = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "";
                String oPayment = "";
                for (int i = 0; i < 1; i++) {
                    oPayment = oPayment +
                            "<ZESRV_OL_PAYMT>" +
                            "<MANDT></MANDT>" +
                            "<PAYMT_REFNO>" + referenceNo + "</PAYMT_REFNO>" +
                            "<PARTNER>" + partnerNumber + "</PARTNER>" +
                            "<TRANSACTION_ID>" + transactionId + "</TRANSACTION_ID>" +
                            "<DECISION>" + decision + "</DECISION>" +
                            "<REQ_PROFILEID>" + profileId + "</REQ_PROFILEID>" +
                            "<REQ_TXN_UUID>" + transactionUuid + "</REQ_TXN_UUID>" +
                            "<REQ_AMOUNT>" + requestAmount + "</REQ_AMOUNT>" +
                            "<REQ_CURRENCY>" + currency + "</REQ_CURRENCY>" +
                            "<REQ_PYMNT_METHOD>" + paymentMethod + "</REQ_PYMNT_METHOD>" +
                            "<REASON_CODE>" + reasonCode + "</REASON_CODE>" +
                            "<AUTH_AMOUNT>" + authAmount + "</AUTH_AMOUNT>" +
                            "<AUTH_CODE>" + authCode + "</AUTH_CODE>" +
                            "<AUTH_TXN_REFNO>" + authTransRefNo + "</AUTH_TXN_REFNO>" +
                            "<AUTH_RESPONSE>" + authResponse + "</AUTH_RESPONSE>" +
                            "<AUTH_AVS_CODE>" + authAvsCode + "</AUTH_AVS_CODE>" +
                            "<AUTH_AVS_CODE_RW>" + authAvsCodeRaw + "</AUTH_AVS_CODE_RW>" +
                            "<AUTH_CV_RESLT>" + authCvResult + "</AUTH_CV_RESLT>" +
                            "<AUTH_CV_RESLT_RW>" + authCvResultRaw + "</AUTH_CV_RESLT_RW>" +
                            "<AUTH_TIME></AUTH_TIME>" +
                            "<SI_PAYMT_TOKEN>" + paymentToken + "</SI_PAYMT_TOKEN>" +
                            "<SI_RECURR_AMT>" + recurringAmount + "</SI_RECURR_AMT>" +
                            "<SI_RECURR_FREQ>" + recurringFrequency + "</SI_RECURR_FREQ>" +
                            "<SI_RECURR_SDATE>" + recurringStartDate + "</SI_RECURR_SDATE>" +
                            "<SI_RECURR_NOI>" + recurringInstallments + "</SI_RECURR_NOI>" +
                            "<SI_STATUS>" + siStatus + "</SI_STATUS>" +
                            "<MESSAGE>" + responseMessage + "</MESSAGE>" +
                            "<CREATE_ON>" + todayDate + "</CREATE_ON>" +
                            "<CREATE_AT>00:00:00</CREATE_AT>" +
                            "<CREATE_BY></CREATE_BY>" +
                            "<CHANGED_ON>" + todayDate + "</CHANGED_ON>" +
                            "<CHANGED_AT>00:00:00</CHANGED_AT>" +
                            "<CHANGED_BY></CHANGED_BY>" +
                            "<DELETED_X></DELETED_X>" +
                            "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" +
                            "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" +
                            "<SPOOL_REF_NO>0</SPOOL_REF_NO>" +
                            "<REPROCESSED_ON>" + todayDate + "</REPROCESSED_ON>" +
                            "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" +
                            "<REPROCESSED_BY></REPROCESSED_BY>" +
                            "<CRM_SR_NO></CRM_SR_NO>" +
                            "</ZESRV_OL_PAYMT>";
                }
                // Empty amounts are not defaulted here; SubmitLeaseTask applies its "0.00"
                // defaults to the same fields afterwards.
                String input = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + partnerNumber + "</sPartnerId>" +
                        "<oPayment>" + oPayment + "</oPayment>" +
                        "</SETSPFM_UPDATE_PAYMENT_CONFIRM>";

                updatePaymentResult = WebServiceUtils.invokeSoapService(authenticationDetails, input, BookingLeasePaymentPlan.this);
                if (!updatePaymentResult.equals("251")) {
                    XmlParser xmlParser = new XmlParser();
                    Document document = xmlParser.parseXml(updatePaymentResult);
                }
            } catch (Exception e) {
                updatePaymentResult = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object nObject) {
            if (updatePaymentResult.equals("251")) {
                TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Kindly logout and login Again.", false);
            } else {

                if (updatePaymentResult.length() != 0) {
                    // submitLease runs its own network check before starting SubmitLeaseTask.
                    submitLease();
                } else {
                    TouchIdDialogs.showAlert(BookingLeasePaymentPlan.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }

        }
    }

    // Escapes XML special characters in user-entered values placed into request bodies.
    private static String escapeXml(String value) {
        // A null passes straight through, and the caller's string concatenation then writes the
        // text "null" into the element.
        if (value == null) {
            return null;
        }
        // '&' must be replaced first, or the '&' of the entities produced by the later
        // replacements would become "&amp;" too. For example, "A&B <C>" becomes "A&amp;B
        // &lt;C&gt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }


}
