package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import app.model.ListingDetails;
import app.data.api.model.OfferDetails;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.sheets.ReserveBottomSheet;
import com.braleria.booking.Booking.sheets.SignInBottomSheet;
import com.braleria.booking.Booking.sheets.UnitsBottomSheet;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.payments.Md5Util;
import com.braleria.booking.unregistered.ImageSize;
import com.braleria.booking.unregistered.LoggedInPrefsStore;
import com.braleria.booking.unregistered.OfferAdapter;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.Calendar;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2,
        SignInBottomSheet.SignInListener, UnitsBottomSheet.UnitsListener, ReserveBottomSheet.ReserveListener {
    String unitType;
    LinearLayout detailsSection;
    LinearLayout filterSection;
    LinearLayout layoutDocuments;
    Button offerButton;
    LinearLayout contactSection;
    RelativeLayout bookingSheet;
    ImageView termsCheckImage;
    RelativeLayout detailsPanel;
    RelativeLayout areaLayout;
    TextView privacyPolicyLink;
    RelativeLayout rentLayout;
    TextView bookingTermsLink;
    RelativeLayout galleryPanel;
    TextView reserveButtonText;
    LinearLayout topLayout;
    RelativeLayout feesLayout;
    TextView textLocation;
    RelativeLayout offersPanel;
    TextView propertyUnitNumberText;
    TextView hideLabel;
    LinearLayout featuresLayout;
    TextView textTenantName;
    LoggedInPrefsStore loggedInPrefs;
    LinearLayout amenitiesContainer;
    TextView titleText;
    LoggedInPrefsStore.Editor prefsEditor;
    LinearLayout contactLayout;
    com.gmail.samehadar.iosdialog.b_2 progressDialog;
    TextView unitNameText;
    RelativeLayout reviewPanel;
    com.gmail.samehadar.iosdialog.b_2 alertDialog;
    TextView resTagText;
    com.gmail.samehadar.iosdialog.b_2 cancelDialog;
    CheckBox termsCheckBox;
    com.gmail.samehadar.iosdialog.b_2 sessionDialog;
    TextView priceText;
    ArrayList<ListingDetails> amenities;
    ArrayList<ListingDetails> facilities;
    ListView amenitiesListView;
    /**
     * Edit Text Fields
     */
    EditText nameField;
    ArrayList<ListingDetails> bookingItems;
    EditText editEmail;
    EditText editMobile;
    ArrayList<String> unitSelections;
    EditText editEmirateId;
    EditText buildingNumberField;
    EditText editPassport;
    com.gmail.samehadar.iosdialog.b_2 loadingDialog;
    TextView amountText2;
    Object reserveResponse;
    Object cancelResponse;
    TextView bedroomText2;
    String loginType;
    TextView rentText;
    Object dialogTag;
    TextView priceValueLabel;
    TextView infoText;
    String propertyTitle;
    TextView bedsText;
    LinearLayout contentLayout;
    private BottomSheetBehavior bottomSheet;
    TextView bookingFeesText;
    RelativeLayout conditionsLayout;
    b.f.a.b.c_2 displayOptions;
    LinearLayout footerPanel;
    // per unit: 0 = reserved ("R" or "X"), 1 = no status, 9 = any other status
    int[] unitStatusCodes;
    b.f.a.b.c_2 imageOptions;
    ViewPager viewPager;
    LinearLayout layoutBack;
    TextView locationText2;
    b.f.a.b.d_2 imageLoader;
    String cityInput;
    TextView nextLink;
    TextView nextButton;
    TextView reservationDetailsText;
    String pendingCode = "";
    String countryInput = "";
    String districtInput = "";
    String titleLabel = "";
    String ownerTypeText = "";
    String buildingNumber = "";
    String selectedUnitText = "";
    String offerCodeText = "";
    String cancelMessage = "";
    String captchaText = "";
    String headerColor = "";
    String subOfferCode = "";
    boolean detailsExpanded = false;
    String selectedLanguage = "";
    String offerCodeTemp = "";
    String currentDate = "";
    String defaultDate = "";
    String paymentUrl = "";
    String favouriteUnits = "";
    double amount = 0.0;
    String receiptNo = "";
    String selectedUnitIds = "";
    String userEmail = "";
    String favLoggedInKey = "FAVLOGGEDIN";
    String note;
    int selectedIndex2;

    private void populateUnits() {
        unitStatusCodes = new int[bookingItems.size()];
        Boolean[] unitActivationStatus = new Boolean[bookingItems.size()];
        topLayout.removeAllViews();
        for (int ii = 0; ii < bookingItems.size(); ii++) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") final View addView = inflater.inflate(R.layout.booking_list_row_unit_2, null);
            termsCheckBox = addView.findViewById(R.id.check);
            rentText = addView.findViewById(R.id.tv_unitspace);
            unitNameText = addView.findViewById(R.id.list_unit);
            resTagText = addView.findViewById(R.id.tv_res_tag);
            priceText = addView.findViewById(R.id.list_ammount);
            contactLayout = addView.findViewById(R.id.ll_Viewunit_Button);
            String areaVlue = bookingItems.get(ii).getArea() + "  Sq.ft.";
            String price = "";
            try {
                price = WebServiceUtils.formatThousands(bookingItems.get(ii).getPrice()) + " AED /yr";
            }
            catch (Exception e) {
            }
            selectedLanguage = bookingItems.get(ii).getStatus();
            termsCheckBox.setTag(ii);
            unitNameText.setText(bookingItems.get(ii).getName() + " " + bookingItems.get(ii).getUnitNumber());
            priceText.setText(price);
            if (selectedLanguage.equals("")) {
                unitStatusCodes[ii] = 1;
            }
            else {
                if (selectedLanguage.equals("R") || selectedLanguage.equals("X")) {
                    resTagText.setVisibility(View.VISIBLE);
                    termsCheckBox.setVisibility(View.VISIBLE);
                    rentText.setVisibility(View.GONE);
                    unitStatusCodes[ii] = 0;
                }
                else {
                    unitStatusCodes[ii] = 9;
                }
            }
            if (selectedIndex2 == ii) {
                termsCheckBox.setChecked(true);
            }
            else {
                termsCheckBox.setChecked(false);
            }

            termsCheckBox.setOnClickListener(createUnitCheckListener(termsCheckBox, ii));

            final int unitIndex = ii;
            contactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    b.b.a.b.a_2.g(v);
                    try {
                        for (int z = 0; z < bookingItems.size(); z++) {
                            unitSelections.set(z, "");
                        }
                        setOverlayHeightFull();
                        String NEW = bookingItems.get(unitIndex).getStatusCode();
                        if (!NEW.equals("") && NEW.equalsIgnoreCase("X")) {
                            nextButton.setClickable(true);
                            nextButton.setBackgroundResource(R.drawable.custom_button_round_right);
                        }
                        else if (NEW.equalsIgnoreCase("")) {
                            nextButton.setClickable(false);
                            nextButton.setBackgroundResource(R.drawable.custom_button_round_right_gray);
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                        detailsSection.setVisibility(View.VISIBLE);
                        bookingSheet.setVisibility(View.GONE);
                        feesLayout.setVisibility(View.GONE);
                        offersPanel.setVisibility(View.GONE);
                        conditionsLayout.setVisibility(View.GONE);
                        footerPanel.setVisibility(View.GONE);
                        reviewPanel.setVisibility(View.GONE);
                        layoutDocuments.setVisibility(View.GONE);
                        contactSection.setVisibility(View.VISIBLE);
                        reviewPanel.setVisibility(View.GONE);
                        String cagegroy = "Unit " + bookingItems.get(unitIndex).getUnitNumber();
                        String price = WebServiceUtils.formatThousands(bookingItems.get(unitIndex).getPrice()) + " AED /yr";
                        String pr = bookingItems.get(unitIndex).getName();
                        priceValueLabel.setText(price);
                        hideLabel.setText(cagegroy.trim());
                        String areaVlue = bookingItems.get(unitIndex).getArea() + " Sq.ft ";
                        bedsText.setText(areaVlue.trim());
                        infoText.setText(pr);
                        hideLabel.setVisibility(View.VISIBLE);
                        areaLayout.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.GONE);
                        detailsPanel.setVisibility(View.GONE);
                        filterSection.setVisibility(View.GONE);
                        if (unitStatusCodes[unitIndex] == 0) {
                            unitSelections.set(unitIndex, "R");
                        }
                        else {
                            unitSelections.set(unitIndex, "Yes");
                        }
                        bottomSheet.p0(3);
                        detailsExpanded = true;
                    }
                    finally {
                        b.b.a.b.a_2.h();
                    }
                }

            });
            topLayout.addView(addView);
        }
    }

    private void populateFacilities() {
        featuresLayout.removeAllViews();

        for (int ii = 0; ii < facilities.size(); ii++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View addView = inflater.inflate(R.layout.listitem_infrastructure_layout, null);
            ImageView imageItem = addView.findViewById(R.id.iv_listitem_Infrastructure_image);
            TextView textview_infrastructure = addView.findViewById(R.id.tv_listitem_Infrastructure_text);
            try {
                textview_infrastructure.setText(facilities.get(ii).getTitle());
                String imageUrl = facilities.get(ii).getIconUrl();
                try {
                    imageLoader.c(imageUrl, imageItem, imageOptions, null);

                }
                catch (Exception ex) {
                    ex.getMessage();
                }
            }
            catch (Exception ex) {
            }
            featuresLayout.addView(addView);
        }
    }

    private void startPaymentGateway() {
        if (amount > 0) {
            String depositAmountDoubleToString = String.valueOf(amount);
            String tranId = receiptNo;
            String amountDoubleToString = String.valueOf(amount);
            String amt2 = "0.00";
            String concatString = tranId + amountDoubleToString + amt2;
            if (note != null && note.equalsIgnoreCase("X")) {
                paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL_rese) + "token=" + Md5Util.md5(concatString)
                        + "&amt=" + depositAmountDoubleToString + "&ref_no=" + receiptNo + "&locale=en-US"
                        + "&eservsource=3000&sap-wd-resumeurl="
                        + getResources().getString(R.string.propertybook_scheme) + "&email=" + userEmail
                        + "&env=" + getResources().getString(R.string.server);
            }
            else {
                paymentUrl = getString(R.string.PAYMENT_GATEWAY_URL) + "token=" + Md5Util.md5(concatString)
                        + "&amt=" + depositAmountDoubleToString + "&ref_no=" + receiptNo + "&locale=en-US"
                        + "&eservsource=3000&sap-wd-resumeurl="
                        + getResources().getString(R.string.propertybook_scheme) + "&email=" + userEmail
                        + "&env=" + getResources().getString(R.string.server);
            }
            Intent paymentIntent = new Intent(this, PaymentActivity.class);
            paymentIntent.putExtra("paymentInput", paymentUrl);
            startActivityForResult(paymentIntent, 1011);
        }
        else {
            Toast.makeText(this, "Cannot pay with this amount", Toast.LENGTH_LONG).show();
        }
    }

    private void handlePaymentError(int statusCode) {
        Log.e("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    private void handlePaymentData(PaymentData paymentData) {
    }

    private void populateAmenities() {
        amenitiesContainer.removeAllViews();
        for (int ii = 0; ii < amenities.size(); ii++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View addView = inflater.inflate(R.layout.listitem_infrastructure_layout, null);
            ImageView imageItem = addView.findViewById(R.id.iv_listitem_Infrastructure_image);
            TextView textview_infrastructure = addView.findViewById(R.id.tv_listitem_Infrastructure_text);
            try {
                textview_infrastructure.setText(amenities.get(ii).getTitle());
                String imageUrl = amenities.get(ii).getIconUrl();
                try {
                    imageLoader.c(imageUrl, imageItem, imageOptions, null);

                }
                catch (Exception ex) {
                    ex.getMessage();
                }
            }
            catch (Exception ex) {
            }
            amenitiesContainer.addView(addView);
        }
    }

    public static void initImageLoader(Context context) {
        b.f.a.b.c_2.b_2 optionsBuilder = new b.f.a.b.c_2.b_2();
        optionsBuilder.p();
        optionsBuilder.v(b.f.a.b.j.d_2.IN_SAMPLE_POWER_OF_2);
        b.f.a.b.c_2 options = optionsBuilder.o();
        b.f.a.b.e_2.b_2 config = new b.f.a.b.e_2.b_2(context);
        config.x(new ImageSize(context, 1000, 1000));
        config.w(options);
        b.f.a.b.e_2 configuration = config.v();

        b.f.a.b.d_2.d().e(configuration);
    }

    private static boolean isValidEmail(String input) {
        return !TextUtils.isEmpty(input) && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    private View.OnClickListener createUnitCheckListener(final CheckBox checkBox, final int unitIndex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.b.a.b.a_2.g(v);
                try {
                    String new1 = bookingItems.get(unitIndex).getStatusCode();

                    if (!new1.equals("") && new1.equalsIgnoreCase("X")) {
                        nextLink.setClickable(true);
                        nextLink.setBackgroundResource(R.drawable.custom_button_round_right);
                    }
                    else if (new1.equalsIgnoreCase("")) {
                        nextLink.setClickable(false);
                        nextLink.setBackgroundResource(R.drawable.custom_button_round_right_gray);

                    }

                    for (int i2 = 0; i2 < bookingItems.size(); i2++) {

                        unitSelections.set(i2, "");
                    }
                    if (checkBox.isChecked()) {
                        selectedIndex2 = unitIndex;
                        if (unitStatusCodes[unitIndex] == 0) {
                            unitSelections.set(unitIndex, "R");
                        }
                        else {
                            unitSelections.set(unitIndex, "Yes");
                        }
                    }
                    else {
                        selectedIndex2 = -1;
                        unitSelections.set(unitIndex, "");
                        if (unitSelections.size() > 0) {
                            unitSelections.get(unitIndex).equals("No");
                        }

                    }

                    populateUnits();
                    if (bookingItems.size() != 0) {
                        if (bookingItems.size() > 4) {
                            setOverlayHeightFull();
                        }
                        else {
                            setOverlayHeightExtra();
                        }
                    }
                }
                finally {
                    b.b.a.b.a_2.h();
                }
            }
        };
    }

    public void saveStringList(ArrayList<String> list, String key) {
        loggedInPrefs = LoggedInPrefsStore.open(BookingDetails.this,
                favLoggedInKey, Context.MODE_PRIVATE);
        prefsEditor = loggedInPrefs.edit();
        String jsonModel = new b.e.d.e_2().q(list);
        prefsEditor.putString(key, jsonModel);
        prefsEditor.apply();
    }

    public void startBackgroundLoad() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = cm.getActiveNetworkInfo();
        if (network_info != null && network_info.isConnected()) {
            new FavouriteSaveTask().execute();
        }
    }

    public void showUnitsSheet() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (bookingItems.size() != 0) {
            if (bookingItems.size() > 4) {
                setOverlayHeightFull();
            }
            else {
                setOverlayHeightTwoThirds();
            }
        }

        contentLayout.setVisibility(View.VISIBLE);
        bookingSheet.setVisibility(View.VISIBLE);
        detailsSection.setVisibility(View.GONE);
        layoutDocuments.setVisibility(View.GONE);
        contactSection.setVisibility(View.GONE);
        feesLayout.setVisibility(View.GONE);
        offersPanel.setVisibility(View.GONE);
        conditionsLayout.setVisibility(View.GONE);
        footerPanel.setVisibility(View.GONE);
        reviewPanel.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        rentLayout.setVisibility(View.GONE);
        detailsPanel.setVisibility(View.GONE);
        filterSection.setVisibility(View.GONE);
        galleryPanel.setVisibility(View.GONE);
        reviewPanel.setVisibility(View.GONE);
        bottomSheet.p0(3);
    }

    public void bindViews() {
        final Calendar c = Calendar.getInstance();
        final int Year = c.get(Calendar.YEAR);
        final int Month = c.get(Calendar.MONTH);
        final String Day = String.valueOf(c.get(Calendar.DAY_OF_MONTH)
                + "").trim();
        String Month1 = String.valueOf(Month + 1).trim();
        if (Month1.length() == 1) {
            final StringBuilder stringBuilder2 = new StringBuilder("0");
            stringBuilder2.append(Month1);
            Month1 = stringBuilder2.toString();
        }
        final String Day1;
        if (Day.length() == 1) {
            final StringBuilder stringBuilder3 = new StringBuilder("0");
            stringBuilder3.append(Day);
            Day1 = stringBuilder3.toString();
        }
        else {
            Day1 = Day;
        }
        final StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append(Year);
        stringBuilder4.append("-");
        stringBuilder4.append(Month1);
        stringBuilder4.append("-");
        stringBuilder4.append(Day1);
        currentDate = stringBuilder4.toString();
        final StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append(Year);
        stringBuilder5.append(Month1);
        stringBuilder5.append(Day1);
        defaultDate = stringBuilder5.toString();
        ArrayList<String> selection = new ArrayList<>();
        termsCheckImage = findViewById(R.id.iv_BReserviation_terms_conditions_check);
        termsCheckImage.setOnClickListener(this);
        privacyPolicyLink = findViewById(R.id.tv_BReserviation_terms_and_condition_txt);
        bookingTermsLink = findViewById(R.id.tv_BReserviation_terms_and_condition_txt2);
        bookingTermsLink.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_Bookingreserve_Title);
        nameField = (EditText) findViewById(R.id.et_name_resv);
        reservationDetailsText = (TextView) findViewById(R.id.tv_reservedetails);
        editEmail = (EditText) findViewById(R.id.et_email_txt_resv);
        editMobile = (EditText) findViewById(R.id.et_mobilenum_txt_resv);
        editEmirateId = (EditText) findViewById(R.id.et_EidNumber_txt_resv);
        editPassport = (EditText) findViewById(R.id.et_passport_txt_resv);
        buildingNumberField = (EditText) findViewById(R.id.et_BuildingNumber_txt_resv);
        bookingFeesText = (TextView) findViewById(R.id.tv_bookingFees_resv);
        textLocation = (TextView) findViewById(R.id.tv_unitNumber_resv);
        propertyUnitNumberText = (TextView) findViewById(R.id.tv_unitNumber_proprty);
        textTenantName = (TextView) findViewById(R.id.tv_unitNumber_location);
        reserveButtonText = (TextView) findViewById(R.id.tv_buttonReserave);
        reserveButtonText.setOnClickListener(this);
        titleText.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        reserveButtonText.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        pendingCode = WebServiceUtils.getDeviceId(this);
    }

    /*
    dialog box to select the offer code
     */
    public void showOfferDialog(final ArrayList<OfferDetails> listForDialog) {

        final OfferAdapter mAdapter;
        final Dialog offerDialog = new Dialog(BookingDetails.this);
        offerDialog.setCanceledOnTouchOutside(true);
        offerDialog.getWindow();
        offerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        offerDialog.setContentView(R.layout.offer_showing_dialog);
        offerDialog.setCancelable(false);
        offerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        amenitiesListView = offerDialog.findViewById(R.id.spinnerListview2);
        final ImageView closeDialog = offerDialog.findViewById(R.id.iv_cancelDialog);
        final TextView text_header = offerDialog.findViewById(R.id.tv_header_title2);
        text_header.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        final Button buttonPlus = offerDialog.findViewById(R.id.doneBtn2);
        buttonPlus.setTypeface(WebServiceUtils.loadProximaFont(this, "proxima_nova_bold"));
        LinearLayout headerTitle = offerDialog.findViewById(R.id.ll_headerTitle);
        GradientDrawable gradient = (GradientDrawable) headerTitle.getBackground();
        gradient.setColor(Color.parseColor(headerColor));
        mAdapter = new OfferAdapter(BookingDetails.this,
                listForDialog);
        amenitiesListView.setAdapter(mAdapter);
        amenitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                b.b.a.b.a_2.j(view, i);
                try {
                }
                finally {
                    b.b.a.b.a_2.k();
                }
            }
        });
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                b.b.a.b.a_2.g(arg0);
                try {
                    int selectedPosition = mAdapter.getSelectedPosition();
                    if (selectedPosition != -1 && listForDialog.size() > 0) {
                        offerButton.setText(listForDialog.get(selectedPosition).getLabel());
                        subOfferCode = listForDialog.get(selectedPosition).getCode();
                        offerDialog.dismiss();

                    }
                }
                finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                b.b.a.b.a_2.g(arg0);
                try {
                    offerDialog.dismiss();
                }
                finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        offerDialog.show();

    }

}
