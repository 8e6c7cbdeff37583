/*
 * Runs a property booking screen. It loads one property's details, images and rentable units over
 * SOAP, shows them in a hideable bottom sheet, and lets the user pick exactly one unit to enquire
 * about or reserve. The two loading tasks started in onCreate fill searchUnits/imageList and
 * units/unitSelections, and bindPropertyDetails and populateUnitList turn those lists into views.
 * The single onClick dispatcher then decides which panel of the sheet is visible. Reserving runs a
 * fixed chain: login or sign-up when no tenant number is stored, then ReserveTask, startPayment,
 * parsing of the gateway reply in onActivityResult, and finally PaymentUpdateTask followed by
 * RegisterTask, or CancelPaymentTask. Much of the state lives in activity fields that each task
 * writes in the background and the next step reads on the main thread, so every step depends on
 * the fields left by the one before it.
 */
package com.braleria.booking.Booking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.BookingImage;
import app.model.ListingDetails;
import app.permissions.PermissionUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.braleria.booking.payments.Md5Util;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import app.ui.font.FontLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click listener for every view registered with setOnClickListener(this),
 * matched by identity in onClick. It is also the map-ready callback for both MapViews, so
 * onMapReady runs once per map.
 */
public class BookingAmenites extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Raw SOAP replies shared between tasks. responseData is written by SearchUnitsTask,
     * ReserveTask, EnquiryTask and LoadUnitsTask. Each of their onPostExecute methods reads this
     * field rather than its result argument, so the outcome a task sees is whatever text was last
     * stored here. An empty string marks a failed call. serverResponse plays the same role for the
     * login, sign-up and register tasks.
     */
    Object responseData,cancelResponse,serverResponse;
    /**
     * Panels inside the bottom sheet. Each click branch shows one panel group and sets the others
     * to GONE, so a new panel must also be hidden in every branch that switches panels, or it
     * stays on screen behind the others.
     */
    LinearLayout unitListContainer,viewUnitButtonContainer,reservedLayout,detailsLayout,enquiryButtons,detailsBottomButtons,showPopupButton,hidePopupButton;
    /**
     * Overwritten with each row's checkbox while populateUnitList runs, so after the list is built
     * this field refers only to the last row. Each row's listener gets its own checkbox through
     * createUnitCheckListener instead.
     */
    CheckBox unitCheckBox;
    TextView unitNameText,unitAmountText,feesText,successUnitText,successPropertyText,enquiryButton,termsText,successReservationNoText,reserveBtn,
            reserveSubmitButton,successReservationForText,enquirySubmit,reservationUnitText,successExpiresText,thankYouText,propertyNumberText,
            successFeeText,enquiryUnitText,unitLocationText,viewAccountButton,titleText,selectUnitButton,enquiryPopupButton,scanEmiratesText,
            selectedUnitText,reservePopupButton,amountText,locationText,projectText,bedroomText,sizeText,descriptionText,amountText2,locationText2,
            projectText2,bedroomText2,sizeText2,loginButton,registerButton,signUpSignInButton,registerSignInButton,forgotPasswordButton,scanEmiratesButton;
    ImageView favButton,termsCheckBox,mainImage,mapViewButton,shareButton,backButton;
    RelativeLayout unitListButtons,enquiryBottomLayout,enquirySuccessLayout,mapClickLayout,reserveLayout,mapClickLayout2,reserveSuccessLayout,loginLayout,signUpLayout;
    EditText enquiryName,enquiryEmail,enquiryMobile,enquiryEid,preferredTimeField;
    EditText reserveName,reserveEmail,reserveMobile,reserveEid,reserveBuilding;
    EditText loginUserField,loginPassword;
    EditText signUpEid,signUpUserName,signUpFullName,signUpLastName,signUpEmail,signUpContact,signUpPassword,signUpRetypePassword;
    ProgressDialog progressDialog,unitsProgressDialog;
    TimePickerDialog timePicker;
    DisplayImageOptions imageOptions,pagerImageOptions;
    ImageLoader imageLoader;
    /**
     * Image records filled by SearchUnitsTask. The same list object is handed to every
     * ListingDetails built there, to ImagePagerAdapter, and to the slider screen's intent.
     */
    ArrayList<BookingImage> imageList;
    /**
     * Property detail records from SearchUnitsTask. bindPropertyDetails copies fields from each
     * entry in turn, so the last entry's values are the ones shown.
     */
    ArrayList<ListingDetails> searchUnits;
    /**
     * Rental units from LoadUnitsTask. Indexes here match unitSelections and the checkbox tags set
     * in populateUnitList.
     */
    ArrayList<ListingDetails> units;
    /**
     * Holds one "Yes" or "No" per unit at the same index. LoadUnitsTask adds "No" for each unit
     * and the row checkboxes toggle the entries. The enquiry and reserve buttons accept exactly
     * one "Yes".
     */
    ArrayList<String> unitSelections;
    /**
     * loginPrefs opens the LOGINPREFERENCES file, which holds TENANTNUMBER, NAME, EMAIL and
     * MOBILENUMBER as written by LoginTask and SignUpTask. favPrefs is reassigned on every
     * loadList call.
     */
    PreferenceHelper loginPrefs,favPrefs;
    SharedPreferences feedbackPrefs;
    CoordinatorLayout coordinatorLayout;
    ViewPager viewPager;
    LocationManager locationManager;
    /**
     * Behaviour of the nested scroll view that hosts every panel. onCreate sets its peek height to
     * 0 and its state to HIDDEN, so the sheet is either expanded or gone, never peeking.
     */
    private BottomSheetBehavior bottomSheet;
    private MapView mapView,mapView2;
    private GoogleMap googleMap;
    String signUpPasswordValue,partnerNo,unitKey,unitBuilding,reservationNo,unitLocation,loginSource,unitProject,unitNumber,unitGroupName,
            unitGroupEnglish,unitBuildingNo,unitSgenr,unitPriceYear,unitSize,unitMeasureText,unitPrice,selectedPropertyId;
    /**
     * Fields describing the shown property. category, sgenr, swenr and unitType come from the
     * launching intent and feed SearchUnitsTask; key and propertyId feed LoadUnitsTask.
     * gpsLocation holds "lat,lng" text used by the map and share actions. description, location,
     * price, bedrooms, features and projectName are copied from searchUnits by
     * bindPropertyDetails.
     */
    String deviceId = "",category="",sgenr = "",unitType="",swenr="",description="",key="",gpsLocation="",propertyId = "",location="",price="",
            bedrooms="",features="",projectName="";
    /**
     * Set to true after the details panel is opened by the show-popup button or a row's view
     * button. showPopupButton only opens the panel while this is false. Hiding the sheet or
     * dragging it sets it back to false.
     */
    boolean bottomSheetHidden=false;
    /**
     * Provider states read from LocationManager in the map branches of onClick. They keep their
     * previous values if the query throws.
     */
    boolean gpsEnabledFlag=false,networkEnabled =false;
    /**
     * unitStatus holds the status of the row being built in populateUnitList. tenantId comes from
     * the User node of the login, sign-up and register replies. LoginTask treats a non-empty
     * tenantId as a successful login.
     */
    String unitStatus="",tenantId="";
    /**
     * Index into units of the last "Yes" entry counted by the enquiry or reserve buttons.
     * LoginTask and SignUpTask reuse it to fill the reservation form. It stays 0 until one of
     * those buttons has run.
     */
    private int selectedUnitIndex = 0;
    /**
     * The selected* fields are copied from the chosen unit for EnquiryTask. todayDate
     * ("yyyy-MM-dd") and todayCompact ("yyyyMMdd") are set once by initViews and used in the
     * payment requests. leadNo comes from the reservation and enquiry replies. reserveNo,
     * reservationDays, reservationTime and reservationHours come from PaymentUpdateTask and feed
     * the success panel.
     */
    String enquiryNameValue="",enquiryEmailValue="",enquiryMobileValue="",enquiryEidValue="",selectedUnitNumber="",selectedUnitPrice="",
            selectedUnitCompany="",preferredTime="",selectedBuildingNo="",selectedUnitLocation="",todayDate="",coordinates="",todayCompact="",
            leadNo="",paymentUrl="",reserveNo="",reservationDays="",reservationTime="",reservationHours="";
    /**
     * Acts as the terms-and-conditions tick. termsCheckBox flips it, and reserveSubmitButton
     * refuses to go on while it is false.
     */
    boolean bottomSheetHidden2=false;
    /**
     * The unit's reservation fee parsed to a number when the reservation form is filled.
     * startPayment opens the gateway only when this is above zero.
     */
    double reservationFee = 0.0;
    /**
     * Payment gateway reply fields. onActivityResult resets each one to "" and refills them from
     * the decoded reply, then PaymentUpdateTask or CancelPaymentTask sends them on. receiptNo
     * comes from ReserveTask; it is both the ref_no given to the gateway and the value the reply's
     * reference number must match.
     */
    String receiptNo="",gatewayResponse="",referenceNumber="",authCode="",transactionId="",decision="",profileId="",transactionUuid="",
            amount="",currency="",paymentMethod="",reasonCode="",authAmount="",authTransRef="",authResponse="",avsCode="",avsRawCode="",
            cvResult="",cvResultRaw="",message="",paymentToken="",recurringFrequency="",recurringInstallments="",recurringAmount="",
            recurringStartDate="",siStatus="",tokenSent="",token="",errorMessage="";
    /**
     * State of the reservation in progress. bpName, email and mobile come from the login, sign-up
     * or register replies. buildingNo, unitLocationRes, unitNumberRes, reserveFee and companyCode
     * are copied from the chosen unit and sent by ReserveTask. reserveFee stays as text for
     * display and the request body. liveChatPath is read from feedback_Prefs in onCreate.
     */
    String bpName="",email="",mobile="",reserveNameValue="",reserveEmailValue="",reserveMobileValue="",reservationTitle="",buildingNo="",
            unitLocationRes="",unitNumberRes="",reserveFee="",companyCode="",liveChatPath="";
    /**
     * Text captured from the sign-up and login forms just before their tasks run. serverError
     * holds the ErrorMsg or Table1 Message from the login and sign-up replies. sessionId holds the
     * SID of their Session node.
     */
    String emiratesIdValue="",loginUserValue="",loginPasswordValue="",signUpUserValue="",signUpFirstValue="",signUpLastValue="",
            signUpEmailValue="",signUpContactValue="",signUpRetypeValue="",tenantNumber="",serverError="",sessionId="";
    /**
     * Name of the preferences file that loadList reads favourite lists from.
     */
    String favPrefsName = "FAVPREFERENCES";

    /**
     * Configures the process-wide ImageLoader singleton. Images are cached in memory and decoded
     * at power-of-two downsampled sizes, and the downloader uses 1000 ms connect and read
     * timeouts. onCreate fetches the instance first and then calls this, and ignores any exception
     * so the screen still opens.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.cacheInMemory();
        builder2.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions options;
        options = builder2.build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        config.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration loaderConfiguration = config.build();
        ImageLoader.getInstance().init(loaderConfiguration);
    }

   /**
    * Shown from the map branches of onClick when neither the GPS nor the network location provider
    * is enabled. "Yes" opens the system location settings and "No" only closes the dialog.
    * setCancelable(false) means a back press cannot dismiss it, so one of the two buttons must be
    * chosen.
    */
   private void showNetworkSettingsDialog(){
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setMessage("Please enable \"Use Wireless Networks\" in Location Settings.")
               .setCancelable(false)
               .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.dismiss();
                       startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                   }
               });
       builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               dialog.cancel();
           }
       });
       final AlertDialog alert = builder.create();
       alert.show();
   }
    /**
     * Shown when GPS is on but the network provider is off. Apart from its message it behaves like
     * showNetworkSettingsDialog and opens the same location settings screen.
     */
    private void showGpsSettingsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please enable \"Google's location Service\" in Location Settings.")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Rebuilds the unit rows from units, one inflated row per entry, once LoadUnitsTask has filled
     * the list. Each row shows the unit number and "AED <price> /yr". Its checkbox gets a listener
     * bound to the row index, which flips the matching unitSelections entry, and its view button
     * switches the sheet to the details panel. Every existing row is removed first, so calling
     * this again does not stack duplicate rows.
     */
    private void populateUnitList() {

        unitListContainer.removeAllViews();

        for(int i = 0; i<units.size(); i++)
        {

            LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent, so the row root's own layout_ attributes are not applied.
            // addView at the end of the loop gives the row the container's default layout
            // parameters instead.
            final View linearLayout = inflater.inflate(R.layout.booking_list_row_unit, null);
            unitCheckBox =  (CheckBox) linearLayout.findViewById(R.id.check);
            unitNameText = (TextView) linearLayout.findViewById(R.id.list_unit);
            unitAmountText = (TextView) linearLayout.findViewById(R.id.list_ammount);
            ImageView ivConditionsCheck = (ImageView) linearLayout.findViewById(R.id.conditions_check);
           viewUnitButtonContainer = (LinearLayout) linearLayout.findViewById(R.id.ll_Viewunit_Button);


            String sizeProject = units.get(i).getMeasureValue()+"  Sq.ft.";
            String pay =  "AED " + units.get(i).getPrice() + " /yr";
            // unitStatus is a field, so after the loop it holds the last row's status.
            unitStatus=units.get(i).getStatus();
            try {
                // The tag records the row index on the checkbox; the listener itself gets the
                // index as a captured parameter.
                unitCheckBox.setTag(i);
                unitNameText.setText(units.get(i).getUnitNumber());
                unitAmountText.setText(pay);
                // Status "R" shows reservedLayout and hides the checkbox. "X" hides both. An empty
                // or any other status leaves the checkbox as inflated, so only those rows can be
                // selected.
                if(!unitStatus.equals("")){
                if(unitStatus.equals("R")){
                    reservedLayout.setVisibility(View.VISIBLE);
                    unitCheckBox.setVisibility(View.GONE);
                }else if(unitStatus.equals("X")){
                    reservedLayout.setVisibility(View.GONE);
                    unitCheckBox.setVisibility(View.GONE);
                }}
                // The checkbox is passed in rather than read from the unitCheckBox field, because
                // the next iteration overwrites that field.
                unitCheckBox.setOnClickListener(createUnitCheckListener(unitCheckBox,i));
            } catch (Exception ex){
                ex.getMessage();
            }
            // Switches the sheet to the details panel and sets bottomSheetHidden, so a later
            // show-popup tap does not reopen the panel. The ClickTracker enter and exit calls
            // bracket the handler in try/finally, so onClickExit runs even if a view update
            // throws.
            viewUnitButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.http.state.ClickTracker.onClickEnter(v);
                    try{
                    hidePopupButton.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.VISIBLE);
                    unitListButtons.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    signUpLayout.setVisibility(View.GONE);
                    enquirySuccessLayout.setVisibility(View.GONE);
                    reserveLayout.setVisibility(View.GONE);
                    enquiryBottomLayout.setVisibility(View.GONE);
                    enquiryButtons.setVisibility(View.GONE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetHidden=true;
                    }finally{app.http.state.ClickTracker.onClickExit();}
                }
            });

            unitListContainer.addView(linearLayout);

        }
    }

    /**
     * Opens the payment gateway for the reservation once ReserveTask has stored receiptNo and the
     * form has set reservationFee. With a fee of zero or less nothing happens and no payment
     * screen opens. The reply comes back through onActivityResult under request code 1011.
     */
    private void startPayment() {
        if ( reservationFee > 0 ) {

            String reservationFeeString = String.valueOf(reservationFee);

            // The token is Md5Util.md5 of receiptNo, the fee text and "0.00" joined without
            // separators. For receipt "R1" and fee 500.0, String.valueOf gives "500.0", so the
            // hash input is "R1500.00.00". The URL resource must be ready for the first parameter,
            // because "token=" is appended to it directly.
            String transactionHashInput = receiptNo + reservationFeeString + "0.00";
            String completePaymentUrl = getString(R.string.PAYMENT_GATEWAY_URL) +
                    "token=" + Md5Util.md5(transactionHashInput) +
                    "&amt=" + reservationFeeString + "" +
                    "&ref_no=" + receiptNo +
                    "&locale=en-US" + "" +
                    "&eservsource=3000" +
                    "&sap-wd-resumeurl=" + getResources().getString(R.string.propertybook_scheme) +
                    "&email=" + reserveEmailValue +
                    "&env=" + getResources().getString(R.string.server);
            paymentUrl = completePaymentUrl;

            // The full URL is kept in paymentUrl and passed to PaymentActivity under the
            // "paymentInput" extra.
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("paymentInput", paymentUrl);
            // 1011 is the request code onActivityResult checks to recognise the gateway reply.
            startActivityForResult(intent,1011);

        }
    }

    /**
     * Builds the click handler for row i's checkbox. Checking sets unitSelections[i] to "Yes" and
     * labels both unit buttons "Unit <number>". Unchecking sets it to "No"; since the entry was
     * just set to "No", both labels go back to "Select Unit". Checking one row does not clear the
     * others, so several "Yes" entries can exist until the enquiry or reserve button counts them
     * and rejects more than one.
     */
    private View.OnClickListener createUnitCheckListener(final CheckBox unitCheckBox,final int i){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);
                try{
                    if(!unitCheckBox.isChecked()){
                        unitSelections.set(i,"No");
                        if(unitSelections.size()>0){
                            if(!unitSelections.get(i).equals("No")){
                                selectUnitButton.setText("Unit "+units.get(i).getUnitNumber());
                                selectedUnitText.setText("Unit "+units.get(i).getUnitNumber());
                            }else{
                                selectUnitButton.setText("Select Unit");
                                selectedUnitText.setText("Select Unit");
                            }
                        }else{
                            selectUnitButton.setText("Select Unit");
                            selectedUnitText.setText("Select Unit");
                        }
                    }
                    else{
                        unitSelections.set(i,"Yes");
                        selectUnitButton.setText("Unit "+units.get(i).getUnitNumber());
                        selectedUnitText.setText("Unit "+units.get(i).getUnitNumber());
                    }
                }finally{app.http.state.ClickTracker.onClickExit();}
            }
        };
    }

    /**
     * Fills the property header, description, maps and image carousel from what SearchUnitsTask
     * stored in imageList and searchUnits. It runs on the main thread from that task's
     * onPostExecute. Both MapViews then request their maps, which leads to onMapReady reading the
     * coordinates set here.
     */
    private void bindPropertyDetails(){

        if (imageList.size() != 0) {
            // Each image with a non-empty URL makes mainImage display the first image's URL with
            // pagerImageOptions. Each image with an empty URL sends a Picasso request with the
            // noimage_2 placeholder into the same view instead. The requests are issued in list
            // order.
            for (int i = 0; i <= imageList.size() - 1; i++) {
                if (!imageList.get(i).getUrl().equals("")) {

                    try {
                        String uri = imageList.get(0).getUrl();
                        imageLoader.displayImage(uri, mainImage, pagerImageOptions, null);
                    } catch (Exception e) {
                        e.getMessage();
                    }

                } else {

                    // Picasso is given a fixed load string. noimage_2 is the placeholder, and
                    // fit() sizes the result to mainImage.
                    com.squareup.picasso.RequestCreator requestCreator =
                            com.squareup.picasso.Picasso.with(BookingAmenites.this).load("2131231394");
                    requestCreator.placeholder(R.drawable.noimage_2);
                    requestCreator.fit();
                    requestCreator.into(mainImage);

                }
            }

        }else{
            // With no images at all, mainImage shows noimage_2 directly.
            mainImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
        }

        // Every entry overwrites the same fields, so after the loop they hold the last entry's
        // values. unitPrice, unitSize and coordinates are later used by the map, share and
        // onMapReady code.
        if (searchUnits.size() != 0) {
            for (int i = 0; i <= searchUnits.size() - 1; i++) {
                description=searchUnits.get(i).getUnitKey();
                price=searchUnits.get(i).getPrice();
                bedrooms=searchUnits.get(i).getSgenr();
                searchUnits.get(i).getMeasureValue();
                projectName=searchUnits.get(i).getProjectName();
                location=searchUnits.get(i).getLocation();
                gpsLocation=searchUnits.get(i).getGpsLocation();
                String buildingCode=searchUnits.get(i).getBuildingCode();
                features=searchUnits.get(i).getFeatures();
                String unitBuilding=searchUnits.get(i).getBuilding();
                String unitDescription=searchUnits.get(i).getUnitDescription();
                unitSize=searchUnits.get(i).getUnitSize();
                String status=searchUnits.get(i).getEnquiryStatus();
                unitPrice=searchUnits.get(i).getUnitPrice();
                coordinates=searchUnits.get(i).getGpsLocation();

            }
            // The two sets of header views (the ones ending in 2) get identical text from the same
            // fields.
            amountText.setText("AED " + price + "/yr");
            locationText.setText(location);
            bedroomText.setText(bedrooms);
            sizeText.setText("Size: "+unitSize+" Sq.ft ");
            projectText.setText(projectName);
            amountText2.setText("AED " + price + "/yr");
            locationText2.setText(location);
            projectText2.setText(projectName);
            sizeText2.setText("Size: "+unitSize+" Sq.ft ");
            bedroomText2.setText(bedrooms);

            // The description is the features text with "$" and "#" removed, cut at the first
            // "Features". "Spacious#Features$Pool" becomes "SpaciousFeaturesPool", splits into
            // "Spacious" and "Pool", and shows "Spacious". Text that begins with "Features" shows
            // an empty description.
            if(!features.equals("")){
                String desc = features.replaceAll("[$#]", "");
                String[] parts = desc.split("Features");
                descriptionText.setText(parts[0]);
            }
            // The hide-popup button is shown only when there is features text.
            if(features.equals("")){
                hidePopupButton.setVisibility(View.GONE);
            }else{
                hidePopupButton.setVisibility(View.VISIBLE);
            }
            // Both maps report to this activity's onMapReady. At that point coordinates already
            // holds the value copied above.
            mapView.getMapAsync(this);
            mapView2.getMapAsync(this);

        }

        // The adapter is given the activity's own imageList, so the carousel and mainImage read
        // the same list.
        viewPager.setAdapter(new ImagePagerAdapter(this,imageList));
        viewPager.setPadding(10, 0, 10, 0);
        // The negative page margin of -680 px makes neighbouring pages overlap the current one so
        // parts of them show beside it. An offscreen limit of 3 keeps up to three built pages on
        // each side of the current one.
        viewPager.setPageMargin(-680);
        viewPager.setOffscreenPageLimit(3);
        // Shrinks and fades pages by their distance from the centre. Position 0 gives scale 0.7 by
        // 0.8 at full opacity. Position 0.5 gives 0.5 by 0.55 at alpha 0.75. Position 1 gives 0.3
        // by 0.3 at alpha 0.5.
        final ViewPager.PageTransformer nextItemVisibleOffsetPageTransformer = new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                page.setScaleX(0.7f - Math.abs(0.4f * position));
                page.setScaleY(0.8f - Math.abs(0.5f * position));
                page.setAlpha(1.0f - Math.abs(0.5f * position));
            }
        };

        // false keeps the normal drawing order of pages.
        viewPager.setPageTransformer(false, nextItemVisibleOffsetPageTransformer);

    }

    /**
     * Supplies one inflated carousel page per entry in the activity's imageList. Tapping a page
     * opens BookingImageSliderView with the whole list. destroyItem and isViewFromObject cast the
     * page to LinearLayout, so the root of booking_pager_item_carosal must be a LinearLayout or
     * those casts throw.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;

        /**
         * Stores the given list in the activity's imageList field, replacing the list the activity
         * held. getCount and every page then read that same list.
         */
        ImagePagerAdapter(Context context,ArrayList<BookingImage> imageList) {
            BookingAmenites.this.imageList = imageList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.booking_pager_item_carosal, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);


            if (imageList.size() != 0) {
                for (int i = 0; i <= imageList.size() - 1; i++) {
                    if (!imageList.get(position).getUrl().equals("")) {

                        try {
                            String uri = imageList.get(position).getUrl();
                            imageLoader.displayImage(uri, imageView, imageOptions, null);
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    } else {

                        com.squareup.picasso.RequestCreator requestCreator =
                                com.squareup.picasso.Picasso.with(BookingAmenites.this).load("2131231394");
                        requestCreator.placeholder(R.drawable.noimage_2);
                        requestCreator.fit();
                        requestCreator.into(imageView);

                    }
                }

            }else{
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
            }
            // The page is added to the container here. destroyItem later removes this same view
            // using the object returned below.
            container.addView(itemView);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.http.state.ClickTracker.onClickEnter(view);
                    try{
                        Intent intent = new Intent(BookingAmenites.this,BookingImageSliderView.class);
                        // The list goes through putExtra as a Serializable ArrayList, so every
                        // BookingImage in it must be serializable for the intent to be delivered.
                        intent.putExtra("data",imageList);
                        startActivity(intent);
                    }finally{app.http.state.ClickTracker.onClickExit();}
                }
            });
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when they are the same view instance, which holds
            // because instantiateItem returns the page view as its key.
            return view == ((LinearLayout) object);
        }
    }

    /**
     * Computes today's date strings and binds the reservation form views and their click handlers.
     * onCreate calls it before its own view lookups. It also fetches the device id that LoginTask
     * sends.
     */
    public void initViews(){

        Calendar cal = Calendar.getInstance();
        int yea = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Calendar months are zero-based, so one is added. A one-digit month or day gets a leading
        // zero: month index 2 and day 5 give "03" and "05", so todayDate is "<year>-03-05" and
        // todayCompact is "<year>0305".
        String day = String.valueOf(cal.get(Calendar.DATE)).trim();
        String mnth = String.valueOf(month+1).trim();
        if(mnth.length()==1){
            mnth = "0"+mnth;
        }
        if(day.length()==1){
            day = "0"+day;
        }
        todayDate = yea+"-"+mnth+"-"+day;
        todayCompact=yea+mnth+day;

        ArrayList<ListingDetails> listedUnits=new ArrayList<>();

        // The terms tick and its label text both route to onClick.
        termsCheckBox= (ImageView)findViewById(R.id.iv_BReserviation_terms_conditions_check);
        termsCheckBox.setOnClickListener(this);
        termsText=(TextView) findViewById(R.id.tv_BReserviation_terms_and_condition_txt);
        termsText.setOnClickListener(this);


        titleText=(TextView)findViewById(R.id.tv_Bookingreserve_Title);
        scanEmiratesText=(TextView)findViewById(R.id.tv_Bookingreserve_ScanEmiratsID);
        reserveName=(EditText) findViewById(R.id.et_name_resv);
        reserveEmail=(EditText) findViewById(R.id.et_email_txt_resv);
        reserveMobile=(EditText) findViewById(R.id.et_mobilenum_txt_resv);
        reserveEid=(EditText) findViewById(R.id.et_EidNumber_txt_resv);
        reserveBuilding=(EditText) findViewById(R.id.et_BuildingNumber_txt_resv);
        feesText=(TextView) findViewById(R.id.tv_bookingFees_resv);
        reservationUnitText=(TextView)findViewById(R.id.tv_unitNumber_resv);
        propertyNumberText=(TextView)findViewById(R.id.tv_unitNumber_proprty);
        unitLocationText=(TextView)findViewById(R.id.tv_unitNumber_location);



        // The submit button and the EID scan label are handled in onClick.
        reserveSubmitButton=(TextView)findViewById(R.id.tv_buttonReserave);
        reserveSubmitButton.setOnClickListener(this);
        scanEmiratesText.setOnClickListener(this);
        titleText.setTypeface(WebServiceUtils.getTypeface(BookingAmenites.this, "proxima_nova_bold"));
        // deviceId is sent as sDeviceID by LoginTask.
        deviceId = WebServiceUtils.getDeviceId(this);


    }

    /**
     * Registers a state listener. The new state is turned into a text label, and only DRAGGING
     * leads to an action: bottomSheetHidden is cleared so the next show-popup tap opens the
     * details panel again. The other states are labelled but change nothing.
     */
    public void setupBottomSheetCallback(){
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                String state = "";

                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        state = "DRAGGING";
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        state = "SETTLING";
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        state = "EXPANDED";
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        state = "COLLAPSED";
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        state = "HIDDEN";
                        break;
                }

                if(state.equals("DRAGGING")){

                    bottomSheetHidden=false;
                }
            }

        });
    }

    /**
     * Reads a JSON string array stored under key in the FAVPREFERENCES file and returns it as a
     * list. When nothing is stored, the string is null and Gson returns null, which onCreate
     * checks before calling contains. favPrefs is reassigned on every call.
     */
    public ArrayList<String> loadList(String key) {

        favPrefs = PreferenceHelper.getPreferences(this, favPrefsName, MODE_PRIVATE);
        String stringList = favPrefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String> list = new Gson().fromJson(stringList, type);
        return list;
    }

    /**
     * Shows the unit list panel (unitListButtons) and the hide button, hides the details and every
     * form panel, and expands the sheet. The reserve button uses it so the user picks a unit
     * first. It leaves bottomSheetHidden and the reservation success panel unchanged.
     */
    public void showDetailsPanel(){
        hidePopupButton.setVisibility(View.VISIBLE);
        unitListButtons.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);
        detailsBottomButtons.setVisibility(View.GONE);

        loginLayout.setVisibility(View.GONE);
        signUpLayout.setVisibility(View.GONE);
        enquirySuccessLayout.setVisibility(View.GONE);
        reserveLayout.setVisibility(View.GONE);
        enquiryBottomLayout.setVisibility(View.GONE);
        enquiryButtons.setVisibility(View.GONE);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    /**
     * Single dispatcher for every view registered with setOnClickListener(this), matched by
     * identity against the stored fields. A view that matches no branch does nothing. The
     * ClickTracker enter and exit pair brackets the whole dispatch, and the finally makes exit run
     * even when a branch throws.
     */
    @Override
    public void onClick(View v){
        app.http.state.ClickTracker.onClickEnter(v);
try{
        // With the enquiry form showing, this button hides the sheet and clears bottomSheetHidden.
        // Otherwise it opens the details panel only while bottomSheetHidden is false, then sets it
        // to true. A second tap with the panel already open therefore changes nothing.
        if (v == showPopupButton) {
            if (enquiryBottomLayout.getVisibility() == View.VISIBLE) {
                hidePopupButton.setVisibility(View.VISIBLE);
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                bottomSheetHidden=false;
            }else if(!bottomSheetHidden){

                hidePopupButton.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.GONE);
                detailsBottomButtons.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                signUpLayout.setVisibility(View.GONE);
                unitListButtons.setVisibility(View.GONE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetHidden=true;
            }
        }
        else if (v == hidePopupButton) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomSheetHidden=false;
        }else if (v == mapClickLayout) {
            // Continues only when PermissionUtils reports the location permission group as
            // available. An exception from the provider queries is ignored and leaves the flags as
            // last set.
            if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.Location)) {
                try {
                    if (locationManager == null) {
                        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                    }
                    gpsEnabledFlag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                } catch (Exception ex) {

                }

                // The provider states choose the outcome. Both off shows the network settings
                // dialog. GPS on with network off shows the GPS dialog. Network on, with or
                // without GPS, goes on to open BookingMap.
                if (gpsEnabledFlag == true || networkEnabled == true) {
                    if (gpsEnabledFlag == true && networkEnabled != true) {
                        showGpsSettingsDialog();
                    } else {
                        // gpsLocation holds "lat,lng" text set by bindPropertyDetails. A null,
                        // empty or single-space value means no destination. "25.2,55.3" splits
                        // into lat "25.2" and lang "55.3"; text without a comma has no parts[1]
                        // and throws.
                        if (gpsLocation == null || gpsLocation.equals("") || gpsLocation.equals(" ")) {
                            TouchIdDialogs.showDismissDialog(this, "Destination location not found.", false);
                        } else {
                            String[] parts = gpsLocation.split(",");
                            String lat = parts[0];
                            String lang = parts[1];

                            // BookingMap receives the coordinates, the login extra from the
                            // launching intent, and the description, location, raw gpsLocation,
                            // price and size of the shown property.
                            Intent intent = new Intent(BookingAmenites.this, BookingMap.class);
                            intent.putExtra("lat", lat);
                            intent.putExtra("lang", lang);
                            intent.putExtra("login", loginSource);
                            intent.putExtra("Desc", description);
                            intent.putExtra("Location", location);
                            intent.putExtra("Gpris", gpsLocation);
                            intent.putExtra("Price", unitPrice);
                            intent.putExtra("Size",unitSize);
                            startActivity(intent);

                        }
                    }
                } else {
                    showNetworkSettingsDialog();
                }
            }
        }

    else if (v == mapClickLayout2) {
        if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.Location)) {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            }
            gpsEnabledFlag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception ex) {

        }

        if (gpsEnabledFlag == true || networkEnabled == true) {
            if (gpsEnabledFlag == true && networkEnabled != true) {
                showGpsSettingsDialog();
            } else {
                if (gpsLocation == null || gpsLocation.equals("") || gpsLocation.equals(" ")) {
                    TouchIdDialogs.showDismissDialog(this, "Destination location not found.", false);
                } else {
                    String[] parts = gpsLocation.split(",");
                    String lat = parts[0];
                    String lang = parts[1];

                    Intent intent = new Intent(BookingAmenites.this, BookingMap.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lang", lang);
                    intent.putExtra("login", loginSource);
                    intent.putExtra("Desc", description);
                    intent.putExtra("Location", location);
                    intent.putExtra("Gpris", gpsLocation);
                    intent.putExtra("Price", unitPrice);
                    intent.putExtra("Size",unitSize);
                    startActivity(intent);

                }
            }
        } else {
            showNetworkSettingsDialog();
        }
        }
    }

        else if (v == shareButton) {
            // Shares a plain-text message through a chooser: a map query link built from
            // "lat,lng", then the description, location, price in AED and size. A null gpsLocation
            // does nothing. A blank value shows the not-found dialog. Any exception, such as text
            // without a comma, is printed and dropped.
            try {
                if (gpsLocation != null) {
                    if (gpsLocation.equals("") || gpsLocation.equals(" ")) {
                        TouchIdDialogs.showDismissDialog(this, "Destination location not found.", false);
                    } else {
                        String[] parts = gpsLocation.split(",");
                        String lat = parts[0];
                        String lang = parts[1];


                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen target open as its own
                        // document task.
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://maps.google.com/?q=" + lat + "," + lang+ "\n\n" + description+ "\nLocation: " + location + "\nPrice: " + unitPrice + " AED" + "\nSize: " + unitSize+" Sq.ft.");
                        startActivity(Intent.createChooser(sendIntent, "Share location"));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        else if (v == backButton) {
            onBackPressed();
        }

        else if(v==reserveBtn){
            // Refreshes tenantNumber from LOGINPREFERENCES and shows the unit list so a unit can
            // be picked before reserving.
            tenantNumber= loginPrefs.getString("TENANTNUMBER","");
            showDetailsPanel();
        }

        else if (v == enquiryButton) {
            // Requires exactly one selected unit. The loop counts "Yes" entries and keeps the
            // index of the last one: [No, Yes, No] gives a count of 1 and selectedUnitIndex 1,
            // while [Yes, No, Yes] counts 2 and is rejected. With one selection, the unit's
            // building, location code, number, reservation fee and company code go into the
            // selected* fields that EnquiryTask sends, and the enquiry form opens.
            if(!unitSelections.contains("Yes")){
                TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking@Please select unit.", false);
            }else {
                int indexes = 0;
                for(int i = 0; i<unitSelections.size(); i++)
                {if(unitSelections.get(i).contains("Yes")){indexes=indexes+1;selectedUnitIndex=i;}}
                if(indexes<2) {
                    selectedBuildingNo = units.get(selectedUnitIndex).getBuildingNo();
                    selectedUnitLocation = units.get(selectedUnitIndex).getLocationCode();
                    selectedUnitNumber = units.get(selectedUnitIndex).getUnitNumber();
                    selectedUnitPrice = units.get(selectedUnitIndex).getReservationFee();
                    selectedUnitCompany = units.get(selectedUnitIndex).getCompanyCode();
                    detailsLayout.setVisibility(View.GONE);
                    detailsBottomButtons.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    signUpLayout.setVisibility(View.GONE);
                    enquirySuccessLayout.setVisibility(View.GONE);
                    reserveLayout.setVisibility(View.GONE);
                    unitListButtons.setVisibility(View.GONE);
                    enquiryBottomLayout.setVisibility(View.VISIBLE);
                    enquiryButtons.setVisibility(View.VISIBLE);
                    hidePopupButton.setVisibility(View.VISIBLE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else{
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking@multiple units not allowed fo booking.", false);
                }
            }
        } else if (v == reservePopupButton) {
            // tenantNumber is re-read first because it decides which panel opens next. Selection
            // uses the same one-unit rule as the enquiry button.
            tenantNumber= loginPrefs.getString("TENANTNUMBER","");


            if (!unitSelections.contains("Yes")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking@Please select unit.", false);
            } else {
                int indexes = 0;
                for (int i = 0; i < unitSelections.size(); i++) {
                    if (unitSelections.get(i).contains("Yes")) {
                        indexes = indexes + 1;
                        selectedUnitIndex = i;
                    }
                }
                if (indexes >= 2) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking@multiple units not allowed fo booking.", false);
                } else {
                    // With no stored tenant number, the login panel opens. LoginTask or SignUpTask
                    // later fill the reservation form for the selectedUnitIndex chosen just above.
                    if (tenantNumber == null || tenantNumber.equals("")) {
                        hidePopupButton.setVisibility(View.VISIBLE);
                        loginLayout.setVisibility(View.VISIBLE);
                        reserveLayout.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.GONE);
                        detailsBottomButtons.setVisibility(View.GONE);
                        enquiryBottomLayout.setVisibility(View.GONE);
                        signUpLayout.setVisibility(View.GONE);
                        enquirySuccessLayout.setVisibility(View.GONE);
                        reserveSuccessLayout.setVisibility(View.GONE);
                        enquiryButtons.setVisibility(View.GONE);
                        unitListButtons.setVisibility(View.GONE);
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        // The form title is "<unitKey> / <buildingNo>". Name, email and mobile are
                        // prefilled from the NAME, EMAIL and MOBILENUMBER values saved at login.
                        reservationTitle =units.get(selectedUnitIndex).getUnitKey()+ " / " +units.get(selectedUnitIndex).getBuildingNo();
                        buildingNo = units.get(selectedUnitIndex).getBuildingNo();
                        unitLocationRes = units.get(selectedUnitIndex).getLocationCode();
                        unitNumberRes = units.get(selectedUnitIndex).getUnitNumber();
                        reserveFee = units.get(selectedUnitIndex).getReservationFee();
                        companyCode = units.get(selectedUnitIndex).getCompanyCode();
                        reserveName.setText(loginPrefs.getString("NAME", ""));
                        reserveEmail.setText(loginPrefs.getString("EMAIL", ""));
                        reserveMobile.setText(loginPrefs.getString("MOBILENUMBER", ""));
                        reserveBuilding.setText(reservationTitle);
                        reservationUnitText.setText(unitNumberRes);
                        feesText.setText(reserveFee);
                        // Double.parseDouble throws on text that is not a number, including an
                        // empty fee, so the unit's fee must be numeric here. The parsed value
                        // decides whether startPayment opens the gateway.
                        reservationFee =Double.parseDouble(reserveFee);
                        propertyNumberText.setText(units.get(selectedUnitIndex).getLocation());
                        unitLocationText.setText(unitLocationRes);

                        hidePopupButton.setVisibility(View.VISIBLE);
                        reserveLayout.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.GONE);
                        detailsBottomButtons.setVisibility(View.GONE);
                        enquiryBottomLayout.setVisibility(View.GONE);
                        loginLayout.setVisibility(View.GONE);
                        signUpLayout.setVisibility(View.GONE);
                        enquirySuccessLayout.setVisibility(View.GONE);
                        reserveSuccessLayout.setVisibility(View.GONE);
                        enquiryButtons.setVisibility(View.GONE);
                        unitListButtons.setVisibility(View.GONE);
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                }
            }}else if(v ==enquiryPopupButton){
            // Popup version of the enquiry button. It uses the same one-unit rule and copies the
            // same selected* fields before opening the enquiry form.
            if(!unitSelections.contains("Yes")){
                TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking@Please select unit.", false);
            }else {
                int indexes = 0;
                for(int i = 0; i<unitSelections.size(); i++)
                {if(unitSelections.get(i).contains("Yes")){indexes=indexes+1;selectedUnitIndex=i;}}
                if(indexes>=2) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking@multiple units not allowed fo booking.", false);
                }else{
                    selectedBuildingNo = units.get(selectedUnitIndex).getBuildingNo();
                    selectedUnitLocation = units.get(selectedUnitIndex).getLocationCode();
                    selectedUnitNumber = units.get(selectedUnitIndex).getUnitNumber();
                    selectedUnitPrice = units.get(selectedUnitIndex).getReservationFee();
                    selectedUnitCompany = units.get(selectedUnitIndex).getCompanyCode();
                    detailsLayout.setVisibility(View.GONE);
                    detailsBottomButtons.setVisibility(View.GONE);
                    enquirySuccessLayout.setVisibility(View.GONE);
                    reserveLayout.setVisibility(View.GONE);
                    unitListButtons.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    signUpLayout.setVisibility(View.GONE);
                    enquiryBottomLayout.setVisibility(View.VISIBLE);
                    enquiryButtons.setVisibility(View.VISIBLE);
                    hidePopupButton.setVisibility(View.VISIBLE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }}

        }
        else if(v==enquirySubmit){
            // The button's own text decides its role. "Submit" validates and sends the enquiry.
            // After EnquiryTask succeeds the text reads "Return Home", and a tap then hides the
            // sheet and goes back to BookingAdvancedHome with "no@RES" as the login extra,
            // clearing the activities above it and finishing this one.
            if(enquirySubmit.getText().toString().equals("Submit")){
                enquiryNameValue=enquiryName.getText().toString().trim();
                enquiryEmailValue=enquiryEmail.getText().toString().trim();
                enquiryMobileValue=enquiryMobile.getText().toString().trim();
                enquiryEidValue=enquiryEid.getText().toString().trim();
                preferredTime=preferredTimeField.getText().toString().trim();

                // Checks run in order and only the first failure is reported. The order is name,
                // email (empty or rejected by WebServiceUtils.isValidEmail), mobile, mobile
                // shorter than 12 characters (a 10-character number fails), then preferred time.
                // The EID field is read but not required.
                if (enquiryNameValue.equals("")) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter user name.", false);
                } else if (enquiryEmailValue.equals("")||!WebServiceUtils.isValidEmail(enquiryEmailValue)) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter Email.", false);
                } else if (enquiryMobileValue.equals("")) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter Mobile Number.", false);
                }
                else if (enquiryMobileValue.length()<12) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter Valid Mobile Number.", false);
                } else if (preferredTime.equals("")) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please select Perffred Time.", false);

                } else {
                    // The enquiry is sent only while an active network is connected. Otherwise a
                    // dialog explains why and no task starts.
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new EnquiryTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@NetworkConnection not available.", false);
                    }
                }
            }else{
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                Intent intent = new Intent(BookingAmenites.this,BookingAdvancedHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login","no@RES");
                startActivity(intent);
                finish();

            }

        } else if (v == preferredTimeField) {

            // Opens a 24-hour time picker at the current time. The chosen time is written without
            // zero padding, so 9:05 becomes "9:5:00", and EnquiryTask sends that text as sAppTime.
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            int mSec = c.get(Calendar.SECOND);

            // Launch Time Picker Dialog
            timePicker = new TimePickerDialog(BookingAmenites.this,
                    R.style.DateDialogTheme, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                    preferredTimeField.setText(hourOfDay + ":" + minute + ":00");
                }
            }, mHour, mMinute, true);
            timePicker.show();

        }  else if (v == viewAccountButton) {
            // Opens the account screen with the profile RegisterTask stored in bpName, email and
            // mobile, along with tenantNumber and sessionId. CLEAR_TOP and finish() remove this
            // screen from the back stack.
            Intent intent = new Intent(BookingAmenites.this,BookingHomeAccount.class);
            intent.putExtra("tenantNumber",tenantNumber);
            intent.putExtra("BpName",bpName);
            intent.putExtra("EMail",email);
            intent.putExtra("Mobile",mobile);
            intent.putExtra("tenantNumber",tenantNumber);
            intent.putExtra("sessionId",sessionId);
            intent.putExtra("SCREEN","HomeAccount");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }else if (v == termsCheckBox) {
            // Toggles the terms tick and its drawable together, so the drawable always shows the
            // flag's value.
            if(!bottomSheetHidden2){
                termsCheckBox.setBackgroundResource(R.drawable.check_box_with_tick);
                bottomSheetHidden2=true;
            }else{
                termsCheckBox.setBackgroundResource(R.drawable.check_box);
                bottomSheetHidden2=false;
            }
        }else if(v==reserveSubmitButton){
            // The terms tick is required before anything else. Then the name, the email (checked
            // with the local isValidEmail), the mobile number and its 12-character minimum are
            // checked in that order. With all of them valid and a network connected, ReserveTask
            // sends the unit fields that were copied when the form was filled.
            if(!bottomSheetHidden2){
                TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking @" + "Please select the terms & conditions", false);
            }else{
                reserveNameValue=reserveName.getText().toString().trim();
                reserveEmailValue=reserveEmail.getText().toString().trim();
                reserveMobileValue=reserveMobile.getText().toString().trim();
                String reserveEidValue=reserveEid.getText().toString().trim();
                String reserveBuildingEditValue=reserveBuilding.getText().toString().trim();

                if (reserveNameValue.equals("")) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter user name.", false);
                } else if (reserveEmailValue.equals("")||!isValidEmail(reserveEmailValue)) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter Email.", false);
                } else if (reserveMobileValue.equals("")) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter Mobile Number.", false);
                }
                else if (reserveMobileValue.length()<12) {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@Please enter Valid Mobile Number.", false);
                } else {
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new ReserveTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Sign in @NetworkConnection not available.", false);
                    }
                }
            }
        }else if (v == mapViewButton) {

            // Opens the live chat popup using the path read from feedback_Prefs in onCreate.
            WebServiceUtils.showLiveChatPopup(coordinatorLayout,this, liveChatPath);
        } else if(v ==selectUnitButton) {
            // Makes the same view changes as showDetailsPanel, opening the unit list from the
            // "Select Unit" label.
            hidePopupButton.setVisibility(View.VISIBLE);
            unitListButtons.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
            detailsBottomButtons.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.GONE);
            enquirySuccessLayout.setVisibility(View.GONE);
            reserveLayout.setVisibility(View.GONE);
            enquiryBottomLayout.setVisibility(View.GONE);
            enquiryButtons.setVisibility(View.GONE);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else if(v==selectedUnitText){
            // Same as the select-unit button, triggered from the second label that mirrors the
            // selection text.
            hidePopupButton.setVisibility(View.VISIBLE);
            unitListButtons.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
            detailsBottomButtons.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.GONE);
            enquirySuccessLayout.setVisibility(View.GONE);
            reserveLayout.setVisibility(View.GONE);
            enquiryBottomLayout.setVisibility(View.GONE);
            enquiryButtons.setVisibility(View.GONE);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else if (v == loginButton) {
            // An empty user name or password shows a prompt. With both present and a network
            // connected, LoginTask sends them.
            loginUserValue = loginUserField.getText().toString().trim();
            loginPasswordValue = loginPassword.getText().toString().trim();

            if (loginUserValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter User Name.", false);
            } else if (loginPasswordValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter password", false);
            }else if (loginUserValue.equalsIgnoreCase("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Login@Please enter User Name.", false);
            } else if (!loginPasswordValue.equalsIgnoreCase("")) {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    new LoginTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@NetworkConnection not available.", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Login@Please enter Password.", false);
            }
        }else if (v == signUpSignInButton) {
            // Switches from the login panel to the sign-up panel and keeps the sheet expanded.
            loginLayout.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.VISIBLE);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else if (v == registerSignInButton) {

            // Switches from the sign-up panel back to login.
            loginLayout.setVisibility(View.VISIBLE);
            signUpLayout.setVisibility(View.GONE);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else if (v == registerButton) {

            // Dashes are stripped from the EID, so "12-34" is sent as "1234".
            emiratesIdValue=signUpEid.getText().toString().trim().replace("-","");
            signUpUserValue=signUpUserName.getText().toString().trim();
            signUpFirstValue=signUpFullName.getText().toString().trim();
            signUpLastValue=signUpLastName.getText().toString().trim();
            signUpEmailValue=signUpEmail.getText().toString().trim();
            signUpContactValue=signUpContact.getText().toString().trim();
            signUpPasswordValue=signUpPassword.getText().toString().trim();
            signUpRetypeValue=signUpRetypePassword.getText().toString().trim();

            // Every field except the last name is required, and the fields are checked in order.
            // Both passwords must then match exactly after trimming before SignUpTask runs.
            if (emiratesIdValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter Emirates ID Number", false);
            } else if (signUpUserValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter UserName Name", false);
            } else if (signUpFirstValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter Full Name", false);
            } else if (signUpEmailValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter Email", false);
            } else if (signUpContactValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter Contact Number", false);
            } else if (signUpPasswordValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please enter Password", false);
            }else if (signUpRetypeValue.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please retype your password", false);
            } else if(signUpPasswordValue.equals(signUpRetypeValue)){
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    new SignUpTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@NetworkConnection not available.", false);
                }

            }else{
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking@please does not matched", false);
            }
        }

}finally{app.http.state.ClickTracker.onClickExit();}
    }
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Escapes user input placed inside the SOAP request bodies
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode replaces <, >, &, ' and " with entities. A null value stays null,
        // and string concatenation then writes it as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds the screen in a fixed order: layout and full-screen flag, the bottom sheet hidden
     * with zero peek, its callback, initViews, the empty unit lists, image options and loader,
     * view lookups and listeners, intent extras, then the loading tasks. The tasks start only
     * after the lists they fill and the views their onPostExecute touches have been set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_details_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final FontLoader fontLoader = new FontLoader(this);
        fontLoader.load(this, "proximanovafonts/proximanova_regular.otf", true);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.nestedScrollView));
        // With zero peek height, the sheet has no collapsed strip and is either expanded or
        // hidden.
        bottomSheet.setPeekHeight(0);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        setupBottomSheetCallback();
        initViews();
        // units and unitSelections are created before LoadUnitsTask can add to them. The clear()
        // calls on new lists change nothing.
        units=new ArrayList<>();
        units.clear();
        unitSelections=new ArrayList<>();
        unitSelections.clear();

        // Options for carousel pages: 15 px rounded corners, disk caching, and noimage_1 while
        // loading, for an empty URI and on failure.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(15));
        // noimage_1 as placeholder drawable
        builder.showImageOnLoading(R.drawable.noimage_1);
        builder.showImageForEmptyUri(R.drawable.noimage_1);
        builder.showImageOnFail(R.drawable.noimage_1);
        builder.cacheOnDisc();
        imageOptions = builder.build();

        // Options for mainImage: the same placeholders and disk caching, without rounded corners.
        DisplayImageOptions.Builder pagerBuilder = new DisplayImageOptions.Builder();
        pagerBuilder.showImageOnLoading(R.drawable.noimage_1);
        pagerBuilder.showImageForEmptyUri(R.drawable.noimage_1);
        pagerBuilder.showImageOnFail(R.drawable.noimage_1);
        pagerBuilder.cacheOnDisc();
        pagerImageOptions = pagerBuilder.build();

        imageLoader = ImageLoader.getInstance();

        try {
            initImageLoader(this);
        } catch (Exception ignored) {
        }

        unitListContainer = (LinearLayout) findViewById(R.id.listview_details);
        // Stops the parent scroll containers from intercepting touches that start on the unit
        // list, so the list receives its own gestures. Returning false lets the event continue to
        // the rows.
        unitListContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mapView =  (MapView) findViewById(R.id.mapView_Details);
        // A MapView must receive onCreate with the saved state. The later lifecycle overrides
        // forward the remaining calls.
        mapView.onCreate(savedInstanceState);
        mapView.setOnClickListener(this);
        mapView2 =  (MapView) findViewById(R.id.mapView_Details_2);
        mapView2.onCreate(savedInstanceState);
        mapView2.setOnClickListener(this);


        // "login" is passed on to BookingMap. "key" and "selectedID" feed LoadUnitsTask.
        // "category", "Sgenr", "ZzunitType" and "Swenr" feed SearchUnitsTask; a missing category
        // leaves null there, its equals call throws inside the task, and the task ends with an
        // empty response.
        loginSource= getIntent().getStringExtra("login");
        key= getIntent().getStringExtra("key");
getIntent().getStringExtra("SCREEN");
category=getIntent().getStringExtra("category");
getIntent().getStringExtra("GrpSgenr");
sgenr= getIntent().getStringExtra("Sgenr");
unitType= getIntent().getStringExtra("ZzunitType");
String Intreno= getIntent().getStringExtra("Intreno");
String ZzcurrUsageEn= getIntent().getStringExtra("ZzcurrUsageEn");
String Xwetext= getIntent().getStringExtra("Xwetext");
swenr= getIntent().getStringExtra("Swenr");
String UnitNo= getIntent().getStringExtra("UnitNo");
String Sgenr= getIntent().getStringExtra("Sgenr");
propertyId= getIntent().getStringExtra("selectedID");


        searchUnits = new ArrayList<>();
        searchUnits.clear();
        imageList=new ArrayList<>();
        imageList.clear();
        viewPager = (ViewPager)findViewById(R.id.view_pager);

        // The login preferences are opened before any click or task reads TENANTNUMBER or the
        // profile values.
        loginPrefs= PreferenceHelper.getPreferences(this,"LOGINPREFERENCES",MODE_PRIVATE);

        favButton=(ImageView)findViewById(R.id.iv_bookingDetails_FAV);

        // The favourite drawable is shown when the list stored under this property id contains the
        // id itself. A missing list leaves the default drawable.
        if(loadList(propertyId)!=null) {
            if (loadList(propertyId).contains(propertyId)) {
                favButton.setBackgroundResource(R.drawable.add_fav_2);
            }
        }
        mainImage= (ImageView) findViewById(R.id.iv_BookingDetail_imageDisplay);
        amountText=(TextView)findViewById(R.id.tv_BookingDetails_Amount);
        locationText=(TextView)findViewById(R.id.tv_BookingDetails_location);
        projectText=(TextView)findViewById(R.id.tv_BookingDetails_project);
        bedroomText=(TextView)findViewById(R.id.tv_BookingDetails_bedroom);
        sizeText=(TextView)findViewById(R.id.tv_BookingDetails_size);
        amountText2=(TextView)findViewById(R.id.tv_BookingDetails_Amount_1);
        locationText2=(TextView)findViewById(R.id.tv_BookingDetails_location_1);
        projectText2=(TextView)findViewById(R.id.tv_BookingDetails_project_1);
        bedroomText2=(TextView)findViewById(R.id.tv_BookingDetails_bedroom_1);
        sizeText2=(TextView)findViewById(R.id.tv_BookingDetails_size_1);

        descriptionText=(TextView)findViewById(R.id.tv_BookingDetails_DecText);

        showPopupButton=(LinearLayout)findViewById(R.id.btn_bookingDetails_showPopup);
        showPopupButton.setOnClickListener(this);
        hidePopupButton=(LinearLayout)findViewById(R.id.btn_bookingDetailscustom_hidePopup);
        hidePopupButton.setOnClickListener(this);
        mapViewButton=(ImageView) findViewById(R.id.iv_Booking_MapView);
        shareButton=(ImageView) findViewById(R.id.iv_Booking_Share);
        mapViewButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton=(ImageView) findViewById(R.id.iv_bookingDetails_back);
        backButton.setOnClickListener(this);
        thankYouText=(TextView)findViewById(R.id.tv_bookingForm_Thankyou_Mssage);
        enquirySuccessLayout=(RelativeLayout)findViewById(R.id.rl_booking_Success_Enquire);
        reserveLayout= (RelativeLayout)findViewById(R.id.rl_BookingDetials_Reserve);
        reserveSuccessLayout=(RelativeLayout)findViewById(R.id.rl_booking_Success_Resevation);
        enquiryUnitText = (TextView) findViewById(R.id.tv_Enquiry_unit);
        TextView reserved=(TextView)findViewById(R.id.tv_BookingDetails_Reserved_label);
        reservedLayout=(LinearLayout) findViewById(R.id.ll_BookingDetails_Reserved);
        reserveBtn=(TextView)findViewById(R.id.tv_Reserve_btn);
        enquiryButton=(TextView)findViewById(R.id.tv_Enquiry_btn);
        enquiryButton.setOnClickListener(this);
        reserveBtn.setOnClickListener(this);

        reservePopupButton=(TextView)findViewById(R.id.tv_Reserve_btn_Popup);
        enquiryPopupButton=(TextView)findViewById(R.id.tv_Enquiry_btn_Popup);
        // The popup button is labelled "Reserve", while the in-sheet reserve button starts as
        // "Select a unit".
        reservePopupButton.setText("Reserve");
        reservePopupButton.setOnClickListener(this);
        enquiryPopupButton.setOnClickListener(this);

        detailsLayout=(LinearLayout) findViewById(R.id.ll_booking_Details);
        enquiryBottomLayout=(RelativeLayout)findViewById(R.id.rl_bookingBottom_Layout_Enquire);
        enquiryButtons=(LinearLayout)findViewById(R.id.ll_bottom_Enquiry_Buttons);
        unitListButtons=(RelativeLayout) findViewById(R.id.ll_bottom_UnitList_Buttons);
        loginLayout=(RelativeLayout)findViewById(R.id.rl_bookingBottom_Layout_Login);
        signUpLayout=(RelativeLayout)findViewById(R.id.rl_bookingBottom_Layout_SignUp);
        detailsBottomButtons=(LinearLayout)findViewById(R.id.ll_bottom_buttons_details);

        selectUnitButton = (TextView) findViewById(R.id.tv_BookingDetails_SelectUnit);
        selectUnitButton.setOnClickListener(this);
        selectUnitButton.setText("Select Unit");
        selectedUnitText = (TextView) findViewById(R.id.tv_BookingDetails_SelectedUnit);
        selectedUnitText.setOnClickListener(this);
        selectedUnitText.setText("Select Unit");
        reserveBtn.setText("Select a unit");


        enquiryName =(EditText)findViewById(R.id.et_name_enq);
        enquiryEmail =(EditText)findViewById(R.id.et_email_enq);
        enquiryMobile =(EditText)findViewById(R.id.et_mobilenum_enq);
        enquiryEid =(EditText)findViewById(R.id.et_EidNumber_enq);

        preferredTimeField=(EditText) findViewById(R.id.et_PrefferedVisitTime_enq);
        enquirySubmit=(TextView)findViewById(R.id.tv_enquiry_btn_submit);
        enquirySubmit.setOnClickListener(this);
        preferredTimeField.setOnClickListener(this);

        successUnitText = (TextView) findViewById(R.id.tv_ReserveSuccess_Unit);
        successPropertyText = (TextView) findViewById(R.id.tv_ReserveSuccess_Property);
        TextView successLocationText = (TextView) findViewById(R.id.tv_ReserveSuccess_Location);
        successReservationNoText = (TextView) findViewById(R.id.tv_ReserveSuccess_reservationNo);
        successReservationForText = (TextView) findViewById(R.id.tv_ReserveSuccess_REservationFor);
        successExpiresText = (TextView) findViewById(R.id.tv_ReserveSuccess_ExpiresOn);
        successFeeText = (TextView) findViewById(R.id.tv_ReserveSuccess_ReservFee);
        viewAccountButton = (TextView) findViewById(R.id.tv_button_ViewMyAccount);
        viewAccountButton.setOnClickListener(this);
        mapClickLayout = (RelativeLayout) findViewById(R.id.rl_MapView_Click);
        mapClickLayout.setOnClickListener(this);
        mapClickLayout2 = (RelativeLayout) findViewById(R.id.rl_MapView_Click_2);
        mapClickLayout2.setOnClickListener(this);

        TextView laundryText=(TextView)findViewById(R.id.tv_BookingDetails_Features_laundryRoom);

        loginUserField = (EditText) findViewById(R.id.et_Bookinglogin_UserName);
        loginPassword = (EditText) findViewById(R.id.et_Bookinglogin_password);

        signUpEid = (EditText) findViewById(R.id.et_signup_emiratesID);
        signUpUserName = (EditText) findViewById(R.id.et_signup_UserName);
        signUpFullName = (EditText) findViewById(R.id.et_signup_fullname);
        signUpLastName = (EditText) findViewById(R.id.et_signup_lastname);
        signUpEmail = (EditText) findViewById(R.id.et_signup_EmailID);
        signUpContact = (EditText) findViewById(R.id.et_signup_ContactNumber);
        signUpPassword = (EditText) findViewById(R.id.et_signup_password);
        signUpRetypePassword = (EditText) findViewById(R.id.et_signup_RetypePassword);

        scanEmiratesButton=(TextView)findViewById(R.id.tv_signup_emiratesID_SCAN);
        scanEmiratesButton.setOnClickListener(this);


        loginButton=(TextView)findViewById(R.id.tv_buttonLogin);
        registerButton=(TextView)findViewById(R.id.tv_button_register);
        forgotPasswordButton=(TextView)findViewById(R.id.tv_buttonForgotPassword);
        registerSignInButton=(TextView)findViewById(R.id.tv_register_signIn);
        signUpSignInButton=(TextView)findViewById(R.id.tv_signIn_SignUp);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        registerSignInButton.setOnClickListener(this);
        signUpSignInButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);

        // Both loading tasks start only when an active network is connected. Both use execute(),
        // which runs them one after another on AsyncTask's serial executor, but both onPreExecute
        // progress dialogs appear at once. They use separate dialog fields, so each task dismisses
        // its own.
        ConnectivityManager CManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = CManager.getActiveNetworkInfo();
        if (wifi != null && wifi.isConnected()){ // Use ph internet connection
            new SearchUnitsTask().execute();
        }else{ // no internet connection
            // Without a connection, a non-cancelable dialog offers only OK, which finishes the
            // activity.
            AlertDialog.Builder dialog = new AlertDialog.Builder(BookingAmenites.this);
            dialog.setCancelable(false);
            dialog.setMessage("NetworkConnection not available.");
            dialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    onBackPressed();
                }
            });
            dialog.show();
        }

        if (wifi != null && wifi.isConnected()){
            new LoadUnitsTask().execute();
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout_main);
        feedbackPrefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        feedbackPrefs.getString("LiveChatStatus","");
        feedbackPrefs.getString("LiveChatMsg","");
        // Only LiveChatPath is kept; it is used by the live chat popup behind mapViewButton.
        liveChatPath =feedbackPrefs.getString("LiveChatPath","");

    }

    /**
     * Forwards resume to both MapViews, which need each lifecycle call passed on from the
     * activity.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        mapView2.onResume();
        super.onResume();
    }

    /**
     * Forwards pause to both MapViews after the activity's own onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        mapView2.onPause();
    }

    /**
     * Forwards destroy to both MapViews after the activity's own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mapView2.onDestroy();
    }

    /**
     * Forwards low-memory notices to both MapViews.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
        mapView2.onLowMemory();
    }

    /**
     * Called once per MapView, since both requested their map in bindPropertyDetails, so googleMap
     * ends up holding whichever map reported last. Text "25.2,55.3" in coordinates centres the
     * camera at (25.2, 55.3). A null, blank or single-space value uses the fixed fallback
     * coordinates. Minimum zoom is 11 either way, and text that is not a number makes
     * Double.valueOf throw.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        double latitude = 0.0;
        double longitude = 0.0;
        if(coordinates!=null&&!coordinates.equals("") && !coordinates.equals(" ") ){
            String[] parts = coordinates.split(",");
            String coords1 = parts[0];
            String coords2 = parts[1];
            latitude=Double.valueOf(coords1);
            longitude=Double.valueOf(coords2);
            this.googleMap = googleMap;
            this.googleMap.setMinZoomPreference(11f);
        }else{
            this.googleMap = googleMap;
            this.googleMap.setMinZoomPreference(11f);
            latitude=25.263618;
            longitude=55.327009;
        }

        double Xlatitude = latitude;
        double Ylongitude = longitude;

        LatLng location = new LatLng(Xlatitude, Ylongitude);
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));

    }


    /**
     * Handles three request codes, each only when the result is RESULT_OK. 1011 is the payment
     * gateway reply from startPayment. 1 and 2 carry scanned EID data into the sign-up and
     * reservation forms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if( resultCode == RESULT_OK ) {
            if (requestCode == 1011) {
                if( data != null ) {
                    Bundle bundle = data.getExtras();
                    // The gateway reply arrives as the "mResponseData" extra. A missing bundle or
                    // extra leaves result empty or null, and nothing further happens.
                    String result = "";
                    if ( bundle != null ) {
                        result = bundle.getString("mResponseData");
                    }

                    //Parse result
                    if ( result != null && !result.equals("") ) {
                        // Only the text between the first and second "=" is decoded, so for
                        // "data=XYZ" resultArray[1] is "XYZ". A reply without "=" has no
                        // resultArray[1] and throws.
                        String[] resultArray = result.split("=");

                        try {
                            // Every reply field is cleared first, so values from an earlier
                            // payment attempt cannot be carried into this one.
                            referenceNumber = "";
                            gatewayResponse = "";
                            authCode = "";
                            paymentToken = "";
                            token = "";

                            //Payment details
                            transactionId = "";
                            decision = "";
                            profileId = "";
                            transactionUuid = "";
                            amount = "";
                            currency = "";
                            paymentMethod = "";
                            reasonCode = "";
                            authAmount = "";
                            authTransRef = "";
                            authResponse = "";
                            avsCode = "";
                            avsRawCode = "";
                            cvResult = "";
                            cvResultRaw = "";
                            message = "";

                            //Subscription details
                            recurringFrequency = "";
                            recurringInstallments = "";
                            recurringAmount = "";
                            recurringStartDate = "";

                            //Decoding
                            String decoded = resultArray[1];
                            // new String with "UTF-8" declares UnsupportedEncodingException, an
                            // IOException, which is the exception the surrounding catch handles.
                            byte[] decodedsa = Base64.decode(decoded, Base64.DEFAULT);
                            gatewayResponse = new String(decodedsa, "UTF-8");
                            ArrayList<String> items = new ArrayList<String>();
                            // The first nextToken("&") switches the tokenizer's delimiter to "&",
                            // so the reply is cut at each "&". "decision=ACCEPT&req_amount=100.00"
                            // yields "decision=ACCEPT" and "req_amount=100.00".
                            StringTokenizer tokens = new StringTokenizer(gatewayResponse);
                            ArrayList<HashMap<String, String>> edittextlist = new ArrayList<HashMap<String, String>>();
                            edittextlist.clear();

                            try {
                                while (tokens.hasMoreTokens()) {
                                    items.add(tokens.nextToken("&"));
                                }
                            } catch (NoSuchElementException nsee) {
                            }

                            Iterator iter = items.iterator();
                            String pt = "";
                            while (iter.hasNext()) {
                                if (iter.hasNext()) {
                                    pt = (String) iter.next();
                                    // Each item is split on "=" into key and value pairs, each
                                    // kept as a one-entry map. A key with no value throws
                                    // NoSuchElementException, which is caught, so that key is
                                    // dropped. "message=x=y" keeps message as "x", and the
                                    // trailing "y" has no partner and is dropped.
                                    StringTokenizer tok = new StringTokenizer(pt, "=");
                                    while (tok.hasMoreTokens()) {
                                        try {
                                            String id = tok.nextToken();
                                            String text = tok.nextToken();

                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put(id, text);
                                            edittextlist.add(map);
                                        } catch (NoSuchElementException nsee) {
                                        }
                                    }
                                }
                            }
                            // Copies the known keys into their fields. A key that appears more
                            // than once keeps its last value, and unknown keys are ignored.
                            // auth_time is read into a local only.
                            for (int i = 0; i < edittextlist.size(); i++) {
                                if (edittextlist.get(i).containsKey("req_reference_number")) {
                                    referenceNumber = edittextlist.get(i).get("req_reference_number");
                                }
                                if (edittextlist.get(i).containsKey("auth_code")) {
                                    authCode = edittextlist.get(i).get("auth_code");
                                }
                                if (edittextlist.get(i).containsKey("transaction_id")) {
                                    transactionId = edittextlist.get(i).get("transaction_id");
                                }
                                if (edittextlist.get(i).containsKey("decision")) {
                                    decision = edittextlist.get(i).get("decision");
                                }
                                if (edittextlist.get(i).containsKey("req_profile_id")) {
                                    profileId = edittextlist.get(i).get("req_profile_id");
                                }
                                if (edittextlist.get(i).containsKey("req_transaction_uuid")) {
                                    transactionUuid = edittextlist.get(i).get("req_transaction_uuid");
                                }
                                if (edittextlist.get(i).containsKey("req_amount")) {
                                    amount = edittextlist.get(i).get("req_amount");
                                }
                                if (edittextlist.get(i).containsKey("req_currency")) {
                                    currency = edittextlist.get(i).get("req_currency");
                                }
                                if (edittextlist.get(i).containsKey("req_payment_method")) {
                                    paymentMethod = edittextlist.get(i).get("req_payment_method");
                                }
                                if (edittextlist.get(i).containsKey("reason_code")) {
                                    reasonCode = edittextlist.get(i).get("reason_code");
                                }
                                if (edittextlist.get(i).containsKey("auth_amount")) {
                                    authAmount = edittextlist.get(i).get("auth_amount");
                                }
                                if (edittextlist.get(i).containsKey("auth_trans_ref_no")) {
                                    authTransRef = edittextlist.get(i).get("auth_trans_ref_no");
                                }
                                if (edittextlist.get(i).containsKey("auth_response")) {
                                    authResponse = edittextlist.get(i).get("auth_response");
                                }
                                if (edittextlist.get(i).containsKey("auth_avs_code")) {
                                    avsCode = edittextlist.get(i).get("auth_avs_code");
                                }
                                if (edittextlist.get(i).containsKey("auth_avs_code_raw")) {
                                    avsRawCode = edittextlist.get(i).get("auth_avs_code_raw");
                                }
                                if (edittextlist.get(i).containsKey("auth_cv_result")) {
                                    cvResult = edittextlist.get(i).get("auth_cv_result");
                                }
                                if (edittextlist.get(i).containsKey("auth_cv_result_raw")) {
                                    cvResultRaw = edittextlist.get(i).get("auth_cv_result_raw");
                                }
                                if (edittextlist.get(i).containsKey("auth_time")) {
                                    String authTime = edittextlist.get(i).get("auth_time");
                                }
                                if (edittextlist.get(i).containsKey("message")) {
                                    message = edittextlist.get(i).get("message");
                                }
                                if (edittextlist.get(i).containsKey("payment_token")) {
                                    paymentToken = edittextlist.get(i).get("payment_token");
                                }
                                if (edittextlist.get(i).containsKey("req_recurring_frequency")) {
                                    recurringFrequency = edittextlist.get(i).get("req_recurring_frequency");
                                }
                                if (edittextlist.get(i).containsKey("req_recurring_number_of_installments")) {
                                    recurringInstallments = edittextlist.get(i).get("req_recurring_number_of_installments");
                                }
                                if (edittextlist.get(i).containsKey("req_recurring_amount")) {
                                    recurringAmount = edittextlist.get(i).get("req_recurring_amount");
                                }
                                if (edittextlist.get(i).containsKey("req_recurring_start_date")) {
                                    recurringStartDate = edittextlist.get(i).get("req_recurring_start_date");
                                }
                                if (edittextlist.get(i).containsKey("token")) {
                                    token = edittextlist.get(i).get("token");
                                }
                            }
                        } catch ( IOException ioException ){
                        }

                        //States
                        if ( !gatewayResponse.equals("") ) {
                            // Once the decoded reply is non-empty, the checks run from outer to
                            // inner. An empty decision shows nothing. Next, token must equal
                            // tokenSent, and the reply's reference number must equal receiptNo
                            // from ReserveTask. Only then does the decision choose the follow-up:
                            // "ACCEPT" posts the payment with PaymentUpdateTask, and any other
                            // value reports it with CancelPaymentTask.
                            if ( !decision.equals("") ) {
                                if ( token.equals(tokenSent) ) {
                                    if ( referenceNumber.equals(receiptNo) ) {
                                        if ( decision.equals("ACCEPT") ) {
                                            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                            if ( networkInfo != null && networkInfo.isConnected() ) {
                                                new PaymentUpdateTask().execute();
                                            } else {
                                                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking Reservation@NetworkConnection not available.", false);
                                            }
                                        } else {
                                            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                            if ( networkInfo != null && networkInfo.isConnected() ) {
                                                new CancelPaymentTask().execute();
                                            } else {
                                                TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking Reservation@NetworkConnection not available.", false);
                                            }
                                        }
                                    } else {
                                        //Reference number is not matched with input reference number
                                        TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking Reservation@Reference number not matched.", false);
                                    }
                                } else {
                                    //Token is not equal
                                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,"Booking Reservation@Token not matched.", false);
                                }
                            }
                        } else {
                            //Reference number not generated
                            TouchIdDialogs.showDismissDialog(BookingAmenites.this,
                                    "Booking Reservation@Your reference number not generated", false);
                        }
                    }
                }
            } else if (requestCode == 1) {//Scan emirates id
                // Fills the sign-up form's EID and full name from the scan result extras.
                if (resultCode == RESULT_OK) {
                    String Name = data.getStringExtra("StrName");
                    String EIDnumber = data.getStringExtra("strEIDnumber");
                    signUpEid.setText(EIDnumber);
                    signUpFullName.setText(Name);
                }
            } else if (requestCode == 2) {//Scan emirates id
                // Fills only the reservation form's EID from the scan result. The scanned name is
                // read but not shown.
                if (resultCode == RESULT_OK) {
                    String Name = data.getStringExtra("StrName");
                    String EIDnumber = data.getStringExtra("strEIDnumber");
                    reserveEid.setText(EIDnumber);

                }}
        }
    }

    /**
     * Returns true for every key, so this activity consumes all key-down events and none reach the
     * default handling. Only back does anything, by calling onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) //Call Back key
    {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Fetches the property's details and images with GetMS_PrSearchUnitInfo and stores them in
     * searchUnits and imageList for bindPropertyDetails. Results travel only through those fields,
     * responseData and tableMessage. A failure anywhere in the background sets responseData to
     * empty, and onPostExecute then shows nothing.
     */
    public class SearchUnitsTask extends AsyncTask<Void, Void, Object> {
        NodeList unitInfoNodes;
        NodeList imageNodes;
        String tableMessage="";
        @Override
        protected void onPreExecute() {
            // From API 21 the progress dialog uses the Material light alert theme; older versions
            // use the default style.
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            // "RES" becomes "Res" and "COM" becomes "Com". Any other category leaves sPrType
            // empty.
            try {String prType="";
                if(category.equals("RES")){
                    prType="Res";
                }else if(category.equals("COM")) {
                    prType = "Com";
                }
                String SuggestionHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" + "";

                String SuggestionBody =
                        "<GetMS_PrSearchUnitInfo xmlns=\"http://tempuri.org/\"><sPrType>"+prType+"</sPrType>" +
                                "<Sgenr>" + sgenr + "</Sgenr>" +
                                "<Swenr>" + swenr + "</Swenr>" +
                                "<ZzunitType>" + unitType + "</ZzunitType>" +
                                "</GetMS_PrSearchUnitInfo>";

                // The SOAP header carries empty user name, password and partner elements. The
                // reply is used through its toString() text.
                responseData = WebServiceUtils.invokeSoapService(SuggestionHeader, SuggestionBody, BookingAmenites.this);

                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(responseData.toString());
                unitInfoNodes = document.getElementsByTagName("UnitInfo");
                imageNodes=document.getElementsByTagName("ImageList");
                // Both lists are cleared before filling, so a repeated run does not add
                // duplicates.
                searchUnits.clear();
                imageList.clear();
                for (int i = 0; i < unitInfoNodes.getLength(); i++) {
                    ListingDetails listing = new ListingDetails();
                    Element E = (Element) unitInfoNodes.item(i);
                    listing.setId(parser.getChildText(E, "Id"));
                    listing.setIntreno(parser.getChildText(E, "Intreno"));
                    listing.setXwetext(parser.getChildText(E, "Xwetext"));
                    listing.setCurrUsageEn(parser.getChildText(E, "ZzcurrUsageEn"));
                    listing.setUnitType(parser.getChildText(E, "ZzunitType"));
                    listing.setUnitDesc(parser.getChildText(E, "UnitDesc"));
                    listing.setNoRooms(parser.getChildText(E, "NoRooms"));
                    listing.setUnitPrice(parser.getChildText(E, "Unitprice"));
                    listing.setMeasValue(parser.getChildText(E, "Measvalue"));
                    listing.setEsrvStat(parser.getChildText(E, "EsrvStat"));
                    listing.setGroupSgenr(parser.getChildText(E, "GrpSgenr"));
                    listing.setGroupNameEn(parser.getChildText(E, "GrpNamEn"));
                    listing.setGroupGisInfo(parser.getChildText(E, "GrpGisInfo"));
                    listing.setEnglishText(parser.getChildText(E, "EnglishText"));
                    listing.setOfferEn(parser.getChildText(E, "OfferEn"));
                    listing.setMinMeasValue(parser.getChildText(E, "MinMeasvalue"));
                    listing.setMaxMeasValue(parser.getChildText(E, "MaxMeasvalue"));
                    listing.setMinUnitPrice(parser.getChildText(E, "MinUnitprice"));
                    listing.setMaxUnitPrice(parser.getChildText(E, "MaxUnitprice"));
                    listing.setUnitFlatNo(parser.getChildText(E, "ZzflUnitNo"));
                    listing.setSgenr(parser.getChildText(E, "Sgenr"));

                    // Every ImageList node is appended once for each UnitInfo node, all into the
                    // same shared imageList. Two units and three images leave six entries, and
                    // each listing's setImages receives that same list.
                    for (int j = 0; j < imageNodes.getLength(); j++) {
                        BookingImage booking = new BookingImage();
                        Element element = (Element) imageNodes.item(j);
                        booking.setId(parser.getChildText(element, "Id"));
                        booking.setIntreno(parser.getChildText(element, "Intreno"));
                        booking.setDocType(parser.getChildText(element, "Doctype"));
                        booking.setComponent(parser.getChildText(element, "Component"));
                        booking.setUrl(parser.getChildText(element, "Url"));

                        imageList.add(booking);

                    }
                    listing.setImages(imageList);
                    searchUnits.add(listing);

                }

                // A Table1 node carries a server message. The last one wins, and a non-empty
                // message stops bindPropertyDetails and is shown instead.
                NodeList errorNodes = document.getElementsByTagName("Table1");
                if (errorNodes.getLength() != 0) {

                    Element E;
                    for (int i = 0; i < errorNodes.getLength(); i++) {

                        E = (Element) errorNodes.item(i);
                        String id = parser.getChildText(E, "Message");
                        tableMessage=id;
                    }
                }
            } catch (Exception ignored) {
                // Any failure, including a null category or an unparsable reply, blanks
                // responseData so onPostExecute skips all display.
                responseData = "";
            }
            return responseData;

        }
        @Override
        protected void onPostExecute(Object result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An empty response shows nothing. A Table1 message is shown with a trailing period.
            // Otherwise the details are bound to the views.
            if(responseData.toString().length()!=0){
                if(tableMessage.equals("")){
                    bindPropertyDetails();
                }else{
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this, tableMessage + "."
                            , false);
                }

            }
        }

    }
    /**
     * Asks the server to reserve the chosen unit for the stored tenant number, using
     * Set_ReserveRentalUnit with empty appointment fields. The Reservation node supplies
     * partnerNo, leadNo, receiptNo and reservationNo. receiptNo becomes the gateway reference in
     * startPayment and must come back unchanged in the gateway reply. An Error node's ErrorMsg
     * stops the flow with a dialog.
     */
    private class ReserveTask extends AsyncTask<Void, Void, Object> {
        NodeList unitInfoNodes;
        String errorMessageText = "";

        @Override
        protected void onPreExecute() {
            // responseData is cleared before the call so an earlier task's reply is not mistaken
            // for this one's.
            responseData = "";
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String SuggestionHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" + "";

                String SuggestionBody =
                        "<Set_ReserveRentalUnit xmlns=\"http://tempuri.org/\">" +
                                "<sPartnerId>" + loginPrefs.getString("TENANTNUMBER", "") + "</sPartnerId>" +
                                "<sBldgNo>" + buildingNo + "</sBldgNo>" +
                                "<sLocation>" + unitLocationRes + "</sLocation>" +
                                "<sFlatUnit>" + unitNumberRes + "</sFlatUnit>" +
                                "<sReserveAmt>" + reserveFee + "</sReserveAmt>" +
                                "<sComapanyCode>" + companyCode + "</sComapanyCode>" +
                                "<sAppointment></sAppointment>" +
                                "<sAppTime></sAppTime>" +
                                "</Set_ReserveRentalUnit>";

                responseData = WebServiceUtils.invokeSoapService(SuggestionHeader, SuggestionBody, BookingAmenites.this);


                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(responseData.toString());
                NodeList unitListNodes = document.getElementsByTagName("Set_ReserveRentalUnitResponse");
                NodeList listNodes = document.getElementsByTagName("Reservation");

                // With several Reservation nodes, the last one's values remain in the fields.
                if(listNodes.getLength()>0){
                    for (int i = 0; i < listNodes.getLength(); i++) {
                        Element E = (Element) listNodes.item(i);
                        partnerNo = parser.getChildText(E, "PARTNER");
                        leadNo = parser.getChildText(E, "LEAD");
                        receiptNo = parser.getChildText(E, "RECEIPT_NO");
                        reservationNo=parser.getChildText(E, "RESERV_NO");

                    }
                }


                // The last Error node's ErrorMsg is kept in errorMessageText, which onPostExecute
                // checks before anything else.
                unitInfoNodes = document.getElementsByTagName("Error");
                if (unitInfoNodes.getLength() != 0) {

                    Element E;
                    for (int i = 0; i < unitInfoNodes.getLength(); i++) {

                        E = (Element) unitInfoNodes.item(i);
                        errorMessageText = parser.getChildText(E, "ErrorMsg");

                    }
                }
            } catch (Exception ignored) {
                // A failed call or parse blanks responseData, which onPostExecute reports as
                // "Error Occured" unless an error text was already captured.
                responseData = "";
            }
            return responseData;

        }

        @Override
        protected void onPostExecute(Object result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Error text takes precedence and is shown with a trailing period. Next, an empty
            // response shows "Error Occured". Otherwise payment starts only when a receipt number
            // came back; with no receipt number and no error, nothing is shown.
            if(errorMessageText.equals("")) {
                if (responseData.toString().length() != 0) {
                    if (!errorMessageText.equals("")) {
                        TouchIdDialogs.showDismissDialog(BookingAmenites.this, errorMessageText, false);

                    } else {
                    if(!receiptNo.equals("")){
                        startPayment();
                    }

                    }
                } else {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Error Occured", false);

                }
            }else{
                TouchIdDialogs.showDismissDialog(BookingAmenites.this, errorMessageText + "."
                        , false);

            }
        }

    }

    /**
     * Sends a viewing request through the same Set_ReserveRentalUnit call as ReserveTask, but with
     * the contact fields, sAppointment "X" and the preferred time, for the unit picked by the
     * enquiry buttons. Success is judged by leadNo from the Reservation node. A non-empty leadNo
     * switches the sheet to the enquiry success panel and turns the submit button into "Return
     * Home".
     */
    private class EnquiryTask extends AsyncTask<Void, Void, Object> {
        NodeList unitInfoNodes;

        @Override
        protected void onPreExecute() {
            // responseData is cleared first so that only this call's reply counts.
            responseData = "";
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String SuggestionHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" + "";


                // The user-typed values are escaped with escapeXml. The unit values come from
                // units and are inserted as they are.
                String SuggestionBody =
                        "<Set_ReserveRentalUnit xmlns=\"http://tempuri.org/\">"+
                                "<sName>"+escapeXml(enquiryNameValue)+"</sName>"+
                                "<sEmail>"+escapeXml(enquiryEmailValue)+"</sEmail>"+
                                "<sMobile>"+escapeXml(enquiryMobileValue)+"</sMobile>"+
                                "<sEIDPassport>"+escapeXml(enquiryEidValue)+"</sEIDPassport>"+
                                "<sBldgNo>"+selectedBuildingNo+"</sBldgNo>"+
                                "<sLocation>"+selectedUnitLocation+"</sLocation>"+
                                "<sFlatUnit>"+selectedUnitNumber+"</sFlatUnit>"+
                                "<sReserveAmt>"+selectedUnitPrice+"</sReserveAmt>"+
                                "<sComapanyCode>"+selectedUnitCompany+"</sComapanyCode>"+
                                "<sAppointment>X</sAppointment>"+
                                "<sAppTime>"+escapeXml(preferredTime)+"</sAppTime>"+
                                "</Set_ReserveRentalUnit>";

                responseData = WebServiceUtils.invokeSoapService(SuggestionHeader, SuggestionBody, BookingAmenites.this);



                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(responseData.toString());
                NodeList unitListNodes = document.getElementsByTagName("Set_ReserveRentalUnitResponse");
                NodeList listNodes = document.getElementsByTagName("Reservation");

                // leadNo, partnerNo and reservationNo take the last Reservation node's values.
                if(listNodes.getLength()>0){
                    for (int i = 0; i < listNodes.getLength(); i++) {
                        Element E = (Element) listNodes.item(i);
                        partnerNo = parser.getChildText(E, "PARTNER");
                        leadNo = parser.getChildText(E, "LEAD");
                        reservationNo=parser.getChildText(E, "RESERV_NO");

                    }
                }


                // Each ErrorMsg is read into a local only, so onPostExecute decides on the
                // response text and leadNo alone.
                unitInfoNodes = document.getElementsByTagName("Error");
                if (unitInfoNodes.getLength() != 0) {

                    Element E;
                    for (int i = 0; i < unitInfoNodes.getLength(); i++) {

                        E = (Element) unitInfoNodes.item(i);
                        String id = parser.getChildText(E, "ErrorMsg");

                    }
                }
            } catch (Exception ignored) {
                responseData = "";
            }
            return responseData;

        }

        @Override
        protected void onPostExecute(Object result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty response and a reply without a lead number show the same retry message.
            if(responseData.toString().length()!=0){
                if(leadNo.equals("")){
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Unable to connect the server.Please try again after some time."
                            , false);
                }else{
                    // Changing the label switches the submit button's role, so the next tap
                    // returns home instead of sending again.
                    enquirySubmit.setText("Return Home");
                    enquiryButtons.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.GONE);
                    enquiryBottomLayout.setVisibility(View.GONE);
                    unitListButtons.setVisibility(View.GONE);
                    enquiryButtons.setVisibility(View.VISIBLE);
                    enquirySuccessLayout.setVisibility(View.VISIBLE);
                    reserveLayout.setVisibility(View.GONE);
                    reserveSuccessLayout.setVisibility(View.GONE);
                    hidePopupButton.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    signUpLayout.setVisibility(View.GONE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // Making the sheet hideable lets the success panel be dismissed by swiping.
                    bottomSheet.setHideable(true);
                    thankYouText.setText("Thank you for using Acme eServices.\nYour information has been  successfully updated. \nSomeone from our customer happiness\nteam will contact you shortly");
                    // The lead number is shown as the enquiry reference.
                    enquiryUnitText.setText(leadNo);
                }
            }else{
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Unable to connect the server.Please try again after some time."
                        , false);

            }
        }

    }

    /**
     * Reports a non-accepted gateway result with SETSPFM_UPDATE_CANCELLED_REQUEST, sending the
     * fields parsed in onActivityResult. It always ends with the "Request is cancelled." dialog,
     * whatever the server replies and even if the call throws. The reply is parsed but nothing is
     * read from it.
     */
    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {

                // A non-empty start date is parsed and written back as yyyyMMdd. Text that does
                // not parse throws ParseException, which skips the whole request. An empty date
                // becomes todayCompact.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                if(!recurringStartDate.equals("")){
                    Date date = format.parse(recurringStartDate);
                    recurringStartDate = format.format(date);
                }else{
                    recurringStartDate=todayCompact;
                }
                // Empty amounts are sent as "0.00", so the amount elements are never empty.
                if(amount.equals("")){
                    amount="0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount="0.00";
                }

                if(recurringStartDate.equals("")){
                    recurringStartDate=todayCompact;
                }

                //REQUEST
                String payment = "";
                // The loop runs once, so payment holds a single ZESRV_CANCEL_PAYMENT record.
                // Currency is always sent as AED, and ReqRecurringStartDate is sent empty.
                int noOfSi = 1;
                for(int i= 0; i < noOfSi; i++){
                    payment += "<ZESRV_CANCEL_PAYMENT>" +
                            "<Partner>"+loginPrefs.getString("TENANTNUMBER","")+"</Partner>" +
                            "<AuthTime></AuthTime>" +
                            "<AuthAmount>" + authAmount + "</AuthAmount>" +
                            "<AuthCode>"+authCode+"</AuthCode>" +
                            "<AuthTransRefNumber>" + authTransRef + "</AuthTransRefNumber>" +
                            "<Decision>" + decision + "</Decision>" +
                            "<ReasonCode>"+reasonCode+"</ReasonCode>" +
                            "<ReqAmount>" + amount + "</ReqAmount>" +
                            "<ReqCurrency>AED</ReqCurrency>" +
                            "<ReqPaymentMethod>" + paymentMethod+ "</ReqPaymentMethod>" +
                            "<ReqProfileID>" + profileId+ "</ReqProfileID>" +
                            "<ReqRefNumber>" + referenceNumber+ "</ReqRefNumber>" +
                            "<ReqTransUUID>" + transactionUuid + "</ReqTransUUID>" +
                            "<TransactionID>" + transactionId + "</TransactionID>" +
                            "<AuthAVSCode>" + avsCode + "</AuthAVSCode>" +
                            "<AuthAVSRawCode>" + avsRawCode + "</AuthAVSRawCode>" +
                            "<AuthCVResult>" + cvResult + "</AuthCVResult>" +
                            "<AuthCVResultRAW>" + cvResultRaw + "</AuthCVResultRAW>" +
                            "<AuthResponse>" + authResponse  + "</AuthResponse>" +
                            "<ReqRecurringAmount>" + recurringAmount+ "</ReqRecurringAmount>" +
                            "<ReqRecurringFrequency>" + recurringFrequency  + "</ReqRecurringFrequency>" +
                            "<ReqRecurringStartDate></ReqRecurringStartDate>" +
                            "<ReqRecurringNoOfInstallments>"+recurringInstallments+"</ReqRecurringNoOfInstallments>" +
                            "<PaymentToken>"+paymentToken+"</PaymentToken>" +
                            "<Message>"+message+"</Message>" +
                            "<ActualAmount>0.00</ActualAmount>" +
                            "<ActualSIAmount>0.00</ActualSIAmount>" +
                            "</ZESRV_CANCEL_PAYMENT>";
                }

                String SuggestionHeaderSoap = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "";

                // The cancellation record is wrapped with the stored tenant number as sPartnerId.
                String SuggestionBodySoap = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>"+loginPrefs.getString("TENANTNUMBER","")+"</sPartnerId>" +
                        "<oPayment>" + payment + "</oPayment>" +
                        "</SETSPFM_UPDATE_CANCELLED_REQUEST>";

                cancelResponse = WebServiceUtils.invokeSoapService(SuggestionHeaderSoap, SuggestionBodySoap, BookingAmenites.this);
                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(cancelResponse.toString());

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed without an isShowing check, and the cancelled message
            // follows in every case.
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
            TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Booking Reservation@Request is cancelled.", false);

        }

    }
    /**
     * Posts an accepted gateway payment with Set_ReservePaymentUpdate, sending one ZESRV_OL_PAYMT
     * record built from the parsed reply fields, todayDate for its date fields, companyCode and
     * sReserve "X". A Reservation node supplies reserveNo, reservationDays, reservationTime and
     * reservationHours for the success panel. A non-empty reserveNo then starts RegisterTask;
     * otherwise errorMessage from the Error or Table1 nodes is shown when present.
     */
    public class PaymentUpdateTask extends AsyncTask<Void, Void, Object> {

        String responseText = "";

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {


                // Empty amounts become "0.00", and an empty recurring start date becomes
                // todayCompact. SI_RECURR_SDATE itself is sent as todayDate.
                if(amount.equals("")){
                    amount="0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount="0.00";
                }

                if(recurringStartDate.equals("")){
                    recurringStartDate=todayCompact;
                }

                //REQUEST
                String paymentUpdateRequest = "";
                // The single pass assigns rather than appends, so the request holds exactly one
                // record. The AUTH_TIME element is always empty, and the times are fixed at
                // 00:00:00.
                int noOfSi = 1;
                for(int i= 0; i < noOfSi; i++){
                    paymentUpdateRequest = "<ZESRV_OL_PAYMT>" +
                            "<MANDT></MANDT>" +
                            "<PAYMT_REFNO>" + referenceNumber + "</PAYMT_REFNO>" +
                            "<PARTNER>"+loginPrefs.getString("TENANTNUMBER","")+"</PARTNER>" +
                            "<TRANSACTION_ID>"+ transactionId + "</TRANSACTION_ID>" +
                            "<DECISION>" + decision + "</DECISION>" +
                            "<REQ_PROFILEID>"+ profileId+"</REQ_PROFILEID>" +
                            "<REQ_TXN_UUID>" + transactionUuid + "</REQ_TXN_UUID>" +
                            "<REQ_AMOUNT>"+ amount+"</REQ_AMOUNT>" +
                            "<REQ_CURRENCY>" + currency + "</REQ_CURRENCY>" +
                            "<REQ_PYMNT_METHOD>"+ paymentMethod + "</REQ_PYMNT_METHOD>" +
                            "<REASON_CODE>" + reasonCode  + "</REASON_CODE>" +
                            "<AUTH_AMOUNT>"+ authAmount + "</AUTH_AMOUNT>" +
                            "<AUTH_CODE>"+authCode+"</AUTH_CODE>" +
                            "<AUTH_TXN_REFNO>" + authTransRef + "</AUTH_TXN_REFNO>" +
                            "<AUTH_RESPONSE>" + authResponse + "</AUTH_RESPONSE>" +
                            "<AUTH_AVS_CODE>" + avsCode + "</AUTH_AVS_CODE>" +
                            "<AUTH_AVS_CODE_RW>" + avsRawCode  + "</AUTH_AVS_CODE_RW>" +
                            "<AUTH_CV_RESLT>" + cvResult  + "</AUTH_CV_RESLT>" +
                            "<AUTH_CV_RESLT_RW>" + cvResultRaw  + "</AUTH_CV_RESLT_RW>" +
                            "<AUTH_TIME>" + "" + "</AUTH_TIME>" +
                            "<SI_PAYMT_TOKEN>" + paymentToken + "</SI_PAYMT_TOKEN>" +
                            "<SI_RECURR_AMT>" + recurringAmount  + "</SI_RECURR_AMT>" +
                            "<SI_RECURR_FREQ>"+ recurringFrequency  + "</SI_RECURR_FREQ>" +
                            "<SI_RECURR_SDATE>" + todayDate + "</SI_RECURR_SDATE>" +
                            "<SI_RECURR_NOI>"+recurringInstallments+"</SI_RECURR_NOI>" +
                            "<SI_STATUS>"+siStatus+"</SI_STATUS>" +
                            "<MESSAGE>"+message+"</MESSAGE>" +
                            "<CREATE_ON>"+todayDate+"</CREATE_ON>" +
                            "<CREATE_AT>00:00:00</CREATE_AT>" +
                            "<CREATE_BY></CREATE_BY>" +
                            "<CHANGED_ON>"+todayDate+"</CHANGED_ON>" +
                            "<CHANGED_AT>00:00:00</CHANGED_AT>" +
                            "<CHANGED_BY></CHANGED_BY>" +
                            "<DELETED_X></DELETED_X>" +
                            "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" +
                            "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" +
                            "<SPOOL_REF_NO>0</SPOOL_REF_NO>" +
                            "<REPROCESSED_ON>"+todayDate+"</REPROCESSED_ON>" +
                            "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" +
                            "<REPROCESSED_BY></REPROCESSED_BY>" +
                            "<CRM_SR_NO></CRM_SR_NO>" +
                            "</ZESRV_OL_PAYMT>";
                }

                String paymentUpdateHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "";

                String paymentUpdateBody = "<Set_ReservePaymentUpdate xmlns=\"http://tempuri.org/\">" +
                        "<oPayment>" + paymentUpdateRequest + "</oPayment>" +
                        "<CompCode>"+companyCode+"</CompCode>" +
                        "<sReserve>X</sReserve>"+
                        "</Set_ReservePaymentUpdate>";

                responseText = WebServiceUtils.invokeSoapService(paymentUpdateHeader, paymentUpdateBody, BookingAmenites.this);
                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(responseText);
                // With several Reservation nodes, the last one's values remain.
                NodeList listNodes = document.getElementsByTagName("Reservation");

                if ( listNodes.getLength() > 0 ){
                    for ( int i = 0; i < listNodes.getLength(); i++ ) {
                        Element E = (Element) listNodes.item(i);
                        reserveNo=parser.getChildText(E, "RESERVENO");
                        reservationDays= parser.getChildText(E, "RESERVEDAYS");
                        reservationTime   = parser.getChildText(E, "TIME");
                        reservationHours=    parser.getChildText(E, "HOURS");

                    }
                }

                // The last Error node's ErrorMsg is kept in errorMessage.
                NodeList errorNodes = document.getElementsByTagName("Error");
                if ( errorNodes.getLength() != 0 ) {
                    Element E;
                    for ( int i = 0; i < errorNodes.getLength(); i++ ) {
                        E = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(E, "ErrorMsg");
                    }
                }

                // Table1 is read after Error, so its Message replaces an ErrorMsg when both are
                // present.
                NodeList errorNodes1 = document.getElementsByTagName("Table1");
                for ( int i = 0; i < errorNodes1.getLength(); i++ ) {
                    Element E = (Element) errorNodes1.item(i);
                    errorMessage = parser.getChildText(E, "Message");
                }

            } catch(Exception ignored) {
                // A failed call blanks responseText, which onPostExecute reports with the retry
                // message.
                responseText = "";
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
            // An empty reply shows the retry message. A reply with a reservation number registers
            // the user through RegisterTask once a network is confirmed. A reply without one shows
            // errorMessage only when it is non-empty, and otherwise shows nothing.
            if(responseText.length() != 0) {
                if ( !reserveNo.equals("") ) {
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        new RegisterTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Booking Reservation@NetworkConnection not available.", false);
                    }
                } else {
                    if ( !errorMessage.equals("") ) {
                        TouchIdDialogs.showDismissDialog(BookingAmenites.this,  errorMessage, false);
                    }
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Unable to connect the server.Please try again after some time.", false);
            }
        }

    }
    /**
     * Runs after the payment update succeeds. It calls SetAD_CheckAndCreateUser with the stored
     * tenant number as both user and partner. User node values fill bpName, email, mobile and
     * tenantId for the account button. Success is judged only by a non-empty reply, which switches
     * the sheet to the reservation success panel.
     */
    public class RegisterTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // serverResponse is cleared first, so a call that throws before the reply is stored
            // leaves it empty and onPostExecute shows the retry message.
            serverResponse = "";

        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {

                String SuggestionHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "";

                String SuggestionBody =
                        "<SetAD_CheckAndCreateUser xmlns=\"http://tempuri.org/\">" +
                                "<sUserID>" + loginPrefs.getString("TENANTNUMBER","") + "</sUserID>" +
                                "<sPwd>DEFAULT_PASSWORD_PLACEHOLDER</sPwd>" +
                                "<sPartner>"+loginPrefs.getString("TENANTNUMBER","")+"</sPartner>" +
                                "</SetAD_CheckAndCreateUser>";

                serverResponse = WebServiceUtils.invokeSoapService(SuggestionHeader, SuggestionBody, BookingAmenites.this);
                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(serverResponse.toString());

                // The last User node's values remain in bpName, email, mobile and tenantId.
                NodeList listNodes = document.getElementsByTagName("User");
                if(listNodes.getLength()!=0){
                    for(int i=0; i<listNodes.getLength(); i++)
                    {
                        Element E = (Element) listNodes.item(i);
                        bpName= parser.getChildText(E, "BpName");
                        email = parser.getChildText(E, "EMail");
                        mobile = parser.getChildText(E, "Mobile");
                        tenantId=parser.getChildText(E, "tenantNumber");
                    }
                }



                // ErrorMsg and a later Table1 Message are stored in errorMessage, which this
                // task's onPostExecute does not read.
                NodeList errorNodes = document.getElementsByTagName("Error");
                if(errorNodes.getLength()!=0){
                    Element E;
                    for(int i=0; i<errorNodes.getLength();i++ ){
                        E = (Element)errorNodes.item(i);
                        errorMessage = parser.getChildText(E, "ErrorMsg");
                    }
                }

                NodeList errorNodes1 = document.getElementsByTagName("Table1");

                for(int i=0; i<errorNodes1.getLength();i++ ){
                    Element E = (Element)errorNodes1.item(i);
                    errorMessage = parser.getChildText(E, "Message");
                }



            } catch(Exception ignored)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
            // The success panel shows the unit, the property location code, the reservation
            // number, the reserved days, "<TIME> : <HOURS>" as the expiry, and "AED <fee>".
            if (serverResponse.toString().length()!=0) {
                enquiryButtons.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
                enquiryBottomLayout.setVisibility(View.GONE);
                unitListButtons.setVisibility(View.GONE);
                enquiryButtons.setVisibility(View.GONE);
                enquirySuccessLayout.setVisibility(View.GONE);
                reserveLayout.setVisibility(View.GONE);
                reserveSuccessLayout.setVisibility(View.VISIBLE);
                hidePopupButton.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                signUpLayout.setVisibility(View.GONE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                // A hideable sheet lets the success panel be swiped away.
                bottomSheet.setHideable(true);
                successUnitText.setText(unitNumberRes);
                successPropertyText.setText(unitLocationRes);
                successReservationNoText.setText(reserveNo);
                successReservationForText.setText(reservationDays);
                successExpiresText.setText(reservationTime+" : "+reservationHours);
                successFeeText.setText("AED "+reserveFee);

            }else{
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Booking Reservation@Unable to connect the server.Please try again after some time.", false);

            }
        }

    }

    /**
     * Registers a new user with SetAD_CheckAndCreateReservationUser from the sign-up form,
     * escaping every user-typed value. The User and Session nodes give the profile and session id.
     * ErrorMsg or a later Table1 Message becomes serverError. With a reply and no serverError, the
     * profile is saved to LOGINPREFERENCES as logged in, and the reservation form is filled for
     * selectedUnitIndex, the unit picked before the reserve button led to sign-up.
     */
    public class SignUpTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // serverResponse and serverError are cleared before each attempt, so a failed call
            // shows the retry message rather than an earlier result.
            serverResponse = "";
            serverError = "";

        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {

                String SuggestionHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "";

                String SuggestionBody =
                        "<SetAD_CheckAndCreateReservationUser xmlns=\"http://tempuri.org/\">" +
                                "<sUserID>" + escapeXml(signUpUserValue) + "</sUserID>" +
                                "<sFirstName>" + escapeXml(signUpFirstValue) + "</sFirstName>" +
                                "<sLastName>" + escapeXml(signUpLastValue) + "</sLastName>" +
                                "<sEmail>" + escapeXml(signUpEmailValue) + "</sEmail>" +
                                "<sMobile>" + escapeXml(signUpContactValue) + "</sMobile>" +
                                "<sPwd>" + escapeXml(signUpPasswordValue) + "</sPwd>" +
                                "<sEIDPassport>"+escapeXml(emiratesIdValue)+"</sEIDPassport>" +
                                "</SetAD_CheckAndCreateReservationUser>";

                serverResponse = WebServiceUtils.invokeSoapService(SuggestionHeader, SuggestionBody, BookingAmenites.this);
                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(serverResponse.toString());

                NodeList listNodes = document.getElementsByTagName("User");
                if(listNodes.getLength()!=0){
                    for(int i=0; i<listNodes.getLength(); i++)
                    {
                        Element E = (Element) listNodes.item(i);
                        bpName= parser.getChildText(E, "BpName");
                        email = parser.getChildText(E, "EMail");
                        mobile = parser.getChildText(E, "Mobile");
                        tenantId=parser.getChildText(E, "tenantNumber");
                    }
                }

                // The last Session node's SID becomes sessionId, which is saved below and later
                // passed to the account screen.
                NodeList session_unitNodes = document.getElementsByTagName("Session");
                if(session_unitNodes.getLength()!=0){
                    Element E2;
                    for(int i=0; i<session_unitNodes.getLength(); i++)
                    {
                        E2 = (Element)session_unitNodes.item(i);
                        sessionId = parser.getChildText(E2, "SID");
                    }
                }

                NodeList errorNodes = document.getElementsByTagName("Error");
                if(errorNodes.getLength()!=0){
                    Element E1;
                    for(int i=0; i<errorNodes.getLength();i++ ){
                        E1 = (Element)errorNodes.item(i);
                        serverError = parser.getChildText(E1, "ErrorMsg");
                    }
                }

                // A Table1 Message overrides an ErrorMsg read above, because it is read later.
                NodeList errorNodes1 = document.getElementsByTagName("Table1");

                for(int i=0; i<errorNodes1.getLength();i++ ){
                    Element E = (Element)errorNodes1.item(i);
                    serverError = parser.getChildText(E, "Message");
                }

            } catch(Exception ignored)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An empty reply shows the retry message, and a non-empty serverError is shown as it
            // is. Otherwise the saved profile lets later reserve taps skip the login panel,
            // because TENANTNUMBER is then set.
            if (serverResponse.toString().length()!=0) {
                if(serverError.equals("")){
                    // apply() writes the preferences in the background, after which the reserve
                    // button reads the new TENANTNUMBER.
                    SharedPreferences.Editor userLoginPrefsEditor = PreferenceHelper.getPreferences(BookingAmenites.this, "LOGINPREFERENCES",
                            MODE_PRIVATE).edit();
                    userLoginPrefsEditor.putString("NAME",bpName);
                    userLoginPrefsEditor.putString("EMAIL",email);
                    userLoginPrefsEditor.putString("MOBILENUMBER",mobile);
                    userLoginPrefsEditor.putString("TENANTNUMBER",tenantId);
                    userLoginPrefsEditor.putString("USERNAME",bpName);
                    userLoginPrefsEditor.putString("PASSWORD",loginPasswordValue);
                    userLoginPrefsEditor.putString("SESSIONID",sessionId);
                    userLoginPrefsEditor.putBoolean("LOGGEDIN", true);
                    userLoginPrefsEditor.apply();
                    selectedPropertyId=propertyId;
                    // Fills the reservation form from the unit at selectedUnitIndex. If units is
                    // empty, this lookup throws.
                    reservationTitle =units.get(selectedUnitIndex).getUnitKey()+ " / " +units.get(selectedUnitIndex).getBuildingNo();
                    buildingNo = units.get(selectedUnitIndex).getBuildingNo();
                    unitLocationRes = units.get(selectedUnitIndex).getLocationCode();
                    unitNumberRes = units.get(selectedUnitIndex).getUnitNumber();
                    reserveFee = units.get(selectedUnitIndex).getReservationFee();
                    companyCode = units.get(selectedUnitIndex).getCompanyCode();
                    reserveName.setText(bpName);
                    reserveEmail.setText(email);
                    reserveMobile.setText(mobile);
                    reserveBuilding.setText(reservationTitle);
                    reservationUnitText.setText(unitNumberRes);
                    feesText .setText(reserveFee);
                    // parseDouble throws on a non-numeric fee. The parsed value gates
                    // startPayment.
                    reservationFee =Double.parseDouble(reserveFee);
                    hidePopupButton.setVisibility(View.VISIBLE);
                    reserveLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.GONE);
                    enquiryBottomLayout.setVisibility(View.GONE);
                    enquirySuccessLayout.setVisibility(View.GONE);
                    reserveSuccessLayout.setVisibility(View.GONE);
                    enquiryButtons.setVisibility(View.GONE);
                    unitListButtons.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    signUpLayout.setVisibility(View.GONE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else{
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this,  serverError, false);
                }
            }else{
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
            }
        }

    }
    /**
     * Authenticates the login form's user name and password, plus deviceId, with
     * GetAD_AuthenticateUserReservation. Success means a non-empty tenantId from the User node,
     * not just the absence of an error. On success the profile is saved and the reservation form
     * opens for selectedUnitIndex. Otherwise serverError is shown with a "Booking Reservation@"
     * prefix, or a retry message when there is none.
     */
    public class LoginTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                progressDialog=new ProgressDialog(BookingAmenites.this);
            }
            progressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The response and error are cleared before each attempt, so only this call's outcome
            // is judged.
            serverResponse = "";
            serverError = "";

        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {

                String SuggestionHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" +
                        "";

                // User name and password are escaped. The device id and the empty captcha element
                // are sent as they are.
                String SuggestionBody =
                        "<GetAD_AuthenticateUserReservation xmlns=\"http://tempuri.org/\">" +
                                "<sUserID>" + escapeXml(loginUserValue) + "</sUserID>" +
                                "<sPassword>" + escapeXml(loginPasswordValue) + "</sPassword>" +
                                "<sDeviceID>" + deviceId + "</sDeviceID>" +
                                "<sCaptcha></sCaptcha>" +
                                "</GetAD_AuthenticateUserReservation>";

                serverResponse = WebServiceUtils.invokeSoapService(SuggestionHeader, SuggestionBody, BookingAmenites.this);
                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(serverResponse.toString());

                NodeList listNodes = document.getElementsByTagName("User");
                if(listNodes.getLength()!=0){
                    for(int i=0; i<listNodes.getLength(); i++)
                    {
                        Element E = (Element) listNodes.item(i);
                        bpName= parser.getChildText(E, "BpName");
                        email = parser.getChildText(E, "EMail");
                        mobile = parser.getChildText(E, "Mobile");
                        tenantId=parser.getChildText(E, "tenantNumber");
                    }
                }

                NodeList session_unitNodes = document.getElementsByTagName("Session");
                if(session_unitNodes.getLength()!=0){
                    Element E2;
                    for(int i=0; i<session_unitNodes.getLength(); i++)
                    {
                        E2 = (Element)session_unitNodes.item(i);
                        sessionId = parser.getChildText(E2, "SID");
                    }
                }

                NodeList errorNodes = document.getElementsByTagName("Error");
                if(errorNodes.getLength()!=0){
                    Element E1;
                    for(int i=0; i<errorNodes.getLength();i++ ){
                        E1 = (Element)errorNodes.item(i);
                        serverError = parser.getChildText(E1, "ErrorMsg");
                    }
                }

                NodeList errorNodes1 = document.getElementsByTagName("Table1");

                for(int i=0; i<errorNodes1.getLength();i++ ){
                    Element E = (Element)errorNodes1.item(i);
                    serverError = parser.getChildText(E, "Message");
                }

            } catch(Exception ignored)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (serverResponse.toString().length()!=0) {
                // tenantId is what marks a successful login. A reply carrying only an error leaves
                // it unset, and the error branch below runs.
                if(!tenantId.equals("")){
                    SharedPreferences.Editor userLoginPrefsEditor = PreferenceHelper.getPreferences(BookingAmenites.this, "LOGINPREFERENCES",
                            MODE_PRIVATE).edit();
                    userLoginPrefsEditor.putString("NAME",bpName);
                    userLoginPrefsEditor.putString("EMAIL",email);
                    userLoginPrefsEditor.putString("MOBILENUMBER",mobile);
                    userLoginPrefsEditor.putString("TENANTNUMBER",tenantId);
                    userLoginPrefsEditor.putString("USERNAME",bpName);
                    userLoginPrefsEditor.putString("PASSWORD",loginPasswordValue);
                    userLoginPrefsEditor.putString("SESSIONID",sessionId);
                    userLoginPrefsEditor.putBoolean("LOGGEDIN", true);
                    userLoginPrefsEditor.apply();
                    selectedPropertyId=propertyId;
                    reservationTitle =units.get(selectedUnitIndex).getUnitKey()+ " / " +units.get(selectedUnitIndex).getBuildingNo();
                    buildingNo = units.get(selectedUnitIndex).getBuildingNo();
                    unitLocationRes = units.get(selectedUnitIndex).getLocationCode();
                    unitNumberRes = units.get(selectedUnitIndex).getUnitNumber();
                    reserveFee = units.get(selectedUnitIndex).getReservationFee();
                    companyCode = units.get(selectedUnitIndex).getCompanyCode();
                    reserveName.setText(bpName);
                    reserveEmail.setText(email);
                    reserveMobile.setText(mobile);
                    reserveBuilding.setText(reservationTitle);
                    reservationUnitText.setText(unitNumberRes);
                    feesText .setText(reserveFee);
                    reservationFee =Double.parseDouble(reserveFee);
                    hidePopupButton.setVisibility(View.VISIBLE);
                    reserveLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.GONE);
                    enquiryBottomLayout.setVisibility(View.GONE);
                    enquirySuccessLayout.setVisibility(View.GONE);
                    reserveSuccessLayout.setVisibility(View.GONE);
                    enquiryButtons.setVisibility(View.GONE);
                    unitListButtons.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    signUpLayout.setVisibility(View.GONE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else{
                    // serverError holds the last ErrorMsg, or a Table1 Message when one is
                    // present, and is shown with a prefix.
                    if(!serverError.equals("")){
                        TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Booking Reservation@" + serverError, false);

                    }else{
                        TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
                    }

                }
            }else{
                TouchIdDialogs.showDismissDialog(BookingAmenites.this,  "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
            }
        }

    }

    /**
     * Loads the property's rental units with GetMS_PropertyBookingRentalUnitsList, sending key as
     * sPrType along with propertyId. Each rentalUnits node is appended to units with a matching
     * "No" in unitSelections, so the two lists keep the same indexes. onPostExecute then builds
     * the rows with populateUnitList. Exceptions are swallowed, leaving whatever units were added
     * before the failure.
     */
    public class LoadUnitsTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // units is cleared on the main thread before the background work starts adding to it.
            units.clear();

            if (Build.VERSION.SDK_INT >= 21) {
                unitsProgressDialog = new ProgressDialog(BookingAmenites.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else{
                unitsProgressDialog=new ProgressDialog(BookingAmenites.this);
            }
            unitsProgressDialog.setMessage(BookingAmenites.this.getString(R.string.plzWait));
            unitsProgressDialog.setCancelable(false);
            unitsProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String SuggestionHeader = "<Username></Username>" +
                        "<Password></Password>" +
                        "<PartnerID></PartnerID>" + "";
                // The header carries empty credential elements, and key and propertyId are
                // inserted as they are.
                String SuggestionBody =
                        "<GetMS_PropertyBookingRentalUnitsList xmlns=\"http://tempuri.org/\">" +
                                "<sPrType>" + key + "</sPrType>" +
                                "<sPropId>" + propertyId + "</sPropId>" +
                                "</GetMS_PropertyBookingRentalUnitsList>";


                    responseData = WebServiceUtils.invokeSoapService(SuggestionHeader, SuggestionBody, BookingAmenites.this);


                // A reply of exactly "251" skips parsing entirely, and onPostExecute then shows
                // nothing.
                if (!responseData.toString().equals("251")) {


                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(responseData.toString());
                    NodeList nodes = document.getElementsByTagName("GetMS_PropertyBookingRentalUnitsListResult");
                    NodeList listNodes = document.getElementsByTagName("rentalUnits");

                        // Every rentalUnits node becomes one ListingDetails in document order.
                        // That order fixes the row order and the indexes used by unitSelections.
                        for (int i = 0; i < listNodes.getLength(); i++) {
                            ListingDetails listing = new ListingDetails();
                            Element E = (Element) listNodes.item(i);
                            listing.setId(parser.getChildText(E, "ID"));
                            listing.setRoType(parser.getChildText(E, "RoType"));
                            listing.setBukrs(parser.getChildText(E, "Bukrs"));
                            listing.setSwenr(parser.getChildText(E, "Swenr"));
                            listing.setSgenr(parser.getChildText(E, "Sgenr"));
                            listing.setXwetext(parser.getChildText(E, "Xwetext"));
                            listing.setFlatUnitNo(parser.getChildText(E, "ZzflUnitNo"));
                            listing.setUnitType(parser.getChildText(E, "ZzunitType"));
                            listing.setUnitDesc(parser.getChildText(E, "UnitDesc"));
                            listing.setNoRooms(parser.getChildText(E, "NoRooms"));
                            listing.setUnitPrice(parser.getChildText(E, "Unitprice"));
                            listing.setGroupNameEn(parser.getChildText(E, "GrpNamEn"));
                            listing.setGroupNameAr(parser.getChildText(E, "GrpNamAR"));
                            listing.setGroupSgenr(parser.getChildText(E, "GrpSgenr"));
                            listing.setMeasValue(parser.getChildText(E, "Measvalue"));
                            listing.setLeaseCommission(parser.getChildText(E, "LeaseCommissionAmt"));
                            listing.setIntreno(parser.getChildText(E, "Intreno"));
                            listing.setObjnr(parser.getChildText(E, "Objnr"));
                            listing.setXgetxt(parser.getChildText(E, "Xgetxt"));
                            listing.setSmenr(parser.getChildText(E, "Smenr"));
                            listing.setGisInfo(parser.getChildText(E, "ZzgisInfo"));
                            listing.setXmetxt(parser.getChildText(E, "Xmetxt"));
                            listing.setCurrUsage(parser.getChildText(E, "ZzcurrUsage"));
                            listing.setCurrUsageEn(parser.getChildText(E, "ZzcurrUsageEn"));
                            listing.setCurrUsageAr(parser.getChildText(E, "ZzcurrUsageAr"));
                            listing.setUnitDescAr(parser.getChildText(E, "UnitDescAr"));
                            listing.setAssoFlatNo(parser.getChildText(E, "ZzassoFlatNo"));
                            listing.setBlockName(parser.getChildText(E, "ZzblockNam"));
                            listing.setMeasUnit(parser.getChildText(E, "Measunit"));
                            listing.setTplnr(parser.getChildText(E, "Tplnr"));
                            listing.setStat(parser.getChildText(E, "Stat"));
                            listing.setEsrvStat(parser.getChildText(E, "EsrvStat"));
                            listing.setEsrvStatAr(parser.getChildText(E, "EsrvStatAr"));
                            listing.setGroupGisInfo(parser.getChildText(E, "GrpGisInfo"));
                            listing.setInvalid(parser.getChildText(E, "Invalid"));
                            listing.setOfferEn(parser.getChildText(E, "OfferEn"));
                            listing.setCreatedDate(parser.getChildText(E, "CreatedDate"));
                            listing.setBlock(parser.getChildText(E, "Block"));
                            listing.setBlockedTime(parser.getChildText(E, "BlockedTime"));
                            listing.setHotDeal(parser.getChildText(E, "HotDeal"));
                            listing.setBookStatus(parser.getChildText(E, "ZbookStatus"));
                            listing.setBookingFee(parser.getChildText(E, "BookingFee"));

                            // The unit and its "No" selection are added together, so units.get(i)
                            // and unitSelections.get(i) always describe the same row.
                            units.add(listing);
                            unitSelections.add("No");

                        }

                }

            } catch (Exception ignored) {
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // The units dialog is dismissed separately from progressDialog, which SearchUnitsTask
            // uses.
            if (unitsProgressDialog != null ) {
                unitsProgressDialog.dismiss();
            }

            // "251" shows nothing. An empty reply shows the error dialog. A reply with no units
            // shows nothing. Any other reply builds the rows.
            if (!responseData.toString().equals("251")) {
                if (!responseData.toString().equals("")) {
                    if (units.size() != 0) {
                        // Each unit's fields are copied into the unit* fields in turn, so after
                        // the loop they hold the last unit's values.
                        for (int i = 0; i < units.size(); i++) {
                            unitBuilding = units.get(i).getBuilding();
                            unitLocation = units.get(i).getUnitLocation();
                            unitBuildingNo = units.get(i).getBuildingNo();
                            unitProject =units.get(i).getLocation();
                            unitNumber = units.get(i).getUnitNumber();
                            unitGroupName=units.get(i).getGroupName();
                            unitGroupEnglish=units.get(i).getGroupNameEn();
                            unitSgenr=units.get(i).getSgenr();
                            unitPriceYear = units.get(i).getPrice();
                            unitMeasureText=units.get(i).getMeasureValue();
                            unitKey=units.get(i).getUnitKey();


                        }
                        // Rows are built only when at least one unit was parsed, and only after
                        // the list is complete.
                        populateUnitList();

                    }
                } else {
                    TouchIdDialogs.showDismissDialog(BookingAmenites.this, "Booking@Error occured Please try again.", false);
                }
            }
        }
    }
}
