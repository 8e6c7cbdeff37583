package com.braleria.booking.Booking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.http.state.ClickTracker;
import app.model.Credentials;
import app.model.ListingDetails;
import app.model.Offer;
import app.model.UnitInfo;
import app.permissions.PermissionUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.booking.Booking.auth.UnitEnquirySheet;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import java.util.ArrayList;
import java.util.List;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2,
        SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {

    String communityName;
    ImageView chatTopButton;
    LinearLayout detailsSection;
    ImageView shareButton;
    LinearLayout filterSection;
    ImageView navBackButton;
    LinearLayout layoutDocuments;
    Button offerButton;
    ImageView chatBottomButton;
    LinearLayout contactSection;
    ImageView shareTopButton;
    RelativeLayout bookingSheet;
    ImageView termsCheckImage;
    LocationManager locationManager;
    RelativeLayout detailsPanel;
    RelativeLayout areaLayout;
    TextView privacyPolicyLink;
    RelativeLayout rentLayout;
    TextView bookingTermsLink;
    RelativeLayout galleryPanel;
    TextView payNowButton;
    TextView accountLink;
    RelativeLayout feesLayout;
    RelativeLayout offersPanel;
    TextView hideLabel;
    DocumentUploadSheet documentUploadSheet;
    EditText fullNameField;
    CoordinatorLayout rootLayout;
    RelativeLayout reviewPanel;
    EditText lastNameField;
    com.gmail.samehadar.iosdialog.b_2 progressDialog;
    EditText emailField;
    SharedPreferences sharedPreferences;
    EditText mobileField;
    RelativeLayout mapButton;
    EditText emiratesIdField;
    RelativeLayout mapLayout;
    EditText passportField;
    ArrayList<UnitInfo> unitInfos;
    EditText reserveNameField;
    com.gmail.samehadar.iosdialog.b_2 loadingDialog;
    ArrayList<Credentials> agentList;
    ArrayList<ListingDetails> units;
    EditText reserveEmailField;
    com.gmail.samehadar.iosdialog.b_2 submitDialog;
    ArrayList<ListingDetails> selectedUnits;
    EditText reserveMobileField;
    ArrayList<String> unitSelections;
    EditText reserveEmiratesIdField;
    EditText reserveMessageField;
    TextView titleText;
    EditText messageField;
    Button enquiryButton;
    EditText reservePassportField;
    TextView liveChatLabel;
    Button reserveButton;
    TextView liveChatLink;
    Object enquiryResult;
    TextView subtitleText;
    String propertyCategory;
    PreferenceHelper sessionStore;
    Object detailsResult;
    RelativeLayout overlayLayout;
    Object unitsResult;
    ImageView consentCheckImage;
    TextView callButton;
    TextView priceValueLabel;
    ImageView enquiryTermsCheckImage;
    TextView backLink;
    TextView infoText;
    String propertyType;
    PreferenceHelper prefs;
    ImageView googlePayButton;
    TextView unitType;
    TextView submitButton;
    ImageView favouriteButton;
    LinearLayout toggleButton;
    FirebaseAnalytics analytics;
    LinearLayout contentLayout;
    private BottomSheetBehavior bottomSheet;
    TextView hideSheetButton;
    RelativeLayout conditionsLayout;
    LinearLayout footerPanel;
    ViewPager viewPager;
    LinearLayout indicatorLayout;
    TextView selectUnitLink;
    String loginType;
    TextView bookNowLink;
    EditText captchaField;
    TextView selectUnitButton;
    ImageView refreshCaptchaButton;
    TextView bookNowButton;
    String listingImage = "";
    String listingTitle = "";
    String listingArea = "";
    String description = "";
    String gpsCoordinates = "";
    String sourceScreen = "";
    String buildingName = "";
    String propertyId = "";
    String minSize = "";
    String maxSize = "";
    String maxPrice = "";
    String locationName = "";
    String minPrice = "";
    String propertyName = "";
    String offerCode = "";
    String subOfferCode = "";
    boolean detailsExpanded = false;
    String detailsNote = "";
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    private int selectedUnitIndex = 0;
    String unitCount = "";
    boolean unitsSheetReady = false;
    String captchaInput = "";
    String fullName = "";
    String email = "";
    String mobile = "";
    String emiratesId = "";
    String unitRent = "";
    String unitSize = "";
    String unitFloor = "";
    String unitId = "";
    String unitName = "";
    String reservationNumber = "";
    String passportNumber = "";
    boolean termsAccepted = false;
    String tenantBpNumber = "";
    String tenantFullName = "";
    String tenantEmail = "";
    String tenantMobile = "";
    String tenantEmiratesId = "";
    String userName = "";
    String userEmail = "";
    String userMobile = "";
    String userEmiratesId = "";
    String uploadReference = "";
    String pendingCode = "";
    boolean consentChecked = false;
    boolean enquiryTermsAccepted = false;
    String tenantNumber = "";
    String sessionId = "";
    ArrayList<String> savedFavouriteIds = new ArrayList<>();
    String captchaCode = "";
    boolean favourited = false;
    ArrayList<ListingDetails> favouriteItems = new ArrayList<>();
    String listingType = "";
    String listingPrice = "";
    ArrayList<String> favouriteIds = new ArrayList<>();
    String uploadedDocuments;
    List<String> campaignTitles;
    String enquiryHearAbout;
    String reserveHearAbout;
    String actionType;
    String selectionRemark;
    ArrayList<Offer> offerDetails;
    String uploadType;

    // Dispatches clicks from all of the screen's buttons, links and check boxes.
    @Override
    public void onClick(View view) {
        // Every click is bracketed by ClickTracker.onClickEnter and the onClickExit in the finally
        // block, so the exit call still runs when a branch returns early or throws.
        ClickTracker.onClickEnter(view);
        try {

            if (view == toggleButton) {
                // The toggle fills in the summary only on the first expand while the details panel
                // is not visible. detailsExpanded stops a second tap from rebuilding it until a
                // hide resets the flag.
                if (detailsPanel.getVisibility() != View.VISIBLE) {
                    if (!detailsExpanded) {
                        setOverlayHeightFull();
                        contentLayout.setVisibility(View.VISIBLE);
                        detailsSection.setVisibility(View.VISIBLE);
                        feesLayout.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.GONE);
                        layoutDocuments.setVisibility(View.VISIBLE);
                        contactSection.setVisibility(View.GONE);
                        detailsPanel.setVisibility(View.GONE);
                        offersPanel.setVisibility(View.GONE);
                        conditionsLayout.setVisibility(View.GONE);
                        reviewPanel.setVisibility(View.GONE);
                        footerPanel.setVisibility(View.GONE);
                        areaLayout.setVisibility(View.GONE);
                        galleryPanel.setVisibility(View.GONE);
                        filterSection.setVisibility(View.GONE);
                        bookingSheet.setVisibility(View.GONE);
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        hideLabel.setVisibility(View.GONE);

                        infoText.setText(propertyName + " " + locationName);

                        // Equal min and max show a single value. For example, min 50000 and max
                        // 70000 show a range such as "50,000-70,000 AED /yr", depending on how
                        // WebServiceUtils.fmt formats numbers.
                        if (minPrice.equals(maxPrice))
                            priceValueLabel.setText(WebServiceUtils.fmt(minPrice) + " AED /yr");
                        else
                            priceValueLabel.setText(WebServiceUtils.fmt(minPrice) + "-" + WebServiceUtils.fmt(maxPrice) + " AED /yr");

                        // The size follows the same rule as the price. For example, 900 and 1200
                        // give "900-1200 Sq.ft ", while equal values show just maxSize.
                        if (minSize.equals(maxSize))
                            unitType.setText(maxSize + " Sq.ft ");
                        else
                            unitType.setText(minSize + "-" + maxSize + " Sq.ft ");

                        detailsExpanded = true;
                    }
                } else {

                    setOverlayHeightFull();
                    hideLabel.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    overlayLayout.setAlpha(1.0f);
                    // Hiding the sheet resets detailsExpanded, so the next toggle rebuilds the
                    // summary.
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    detailsExpanded = false;
                }
            } else if (view == contentLayout) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                detailsExpanded = false;
            } else if (view == mapButton || view == mapLayout) {
                // The map opens only when the location permission request returns true at once. A
                // pending prompt leaves this click doing nothing.
                if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.Location)) {
                    try {
                        if (locationManager == null) {
                            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        }

                        // getting GPS status
                        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        // getting network status
                        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                    }

                    // Both providers off asks the user to turn on location. GPS on with network
                    // off asks for the network provider instead. Only the remaining cases open the
                    // map.
                    if (!gpsEnabled && !networkEnabled) {
                        promptEnableLocation();
                    } else if (gpsEnabled && !networkEnabled) {
                        promptEnableNetwork();
                    } else {
                        // gpsCoordinates is expected as "lat,long". An empty or single-space value
                        // is treated as "no location" and shows the not-found dialog instead of
                        // opening the map.
                        if (gpsCoordinates != null && !gpsCoordinates.equals("") && !gpsCoordinates.equals(" ")) {
                            // For example, "25.2,55.3" yields the lat extra "25.2" and the lang
                            // extra "55.3".
                            String[] latLongs = gpsCoordinates.split(",");
                            String latitude = latLongs[0];
                            String longitude = latLongs[1];
                            Intent i = new Intent(this, BookingMap.class);
                            i.putExtra("lat", latitude);
                            i.putExtra("lang", longitude);
                            i.putExtra("login", loginType);
                            i.putExtra("Desc", description);
                            i.putExtra("Location", locationName);
                            i.putExtra("Gpris", gpsCoordinates);
                            i.putExtra("Price", maxPrice);
                            i.putExtra("Size", maxSize);
                            startActivity(i);
                            overridePendingTransition(com.braleria.properties.booking.R.anim.fadeout, com.braleria.properties.booking.R.anim.fadein);
                        } else {
                            TouchIdDialogs.showDismissDialog(this, "Destination location not found.", false);
                        }
                    }
                }
            } else if (view == shareButton || view == shareTopButton) {
                try {
                    if (gpsCoordinates != null) {
                        Intent chooser;
                        // Without coordinates the shared link keeps an empty query "?q=,", so the
                        // listing text is still shared.
                        if (!gpsCoordinates.equals("") && !gpsCoordinates.equals(" ")) {
                            String[] latLongs = gpsCoordinates.split(",");
                            String latitude = latLongs[0];
                            String longitude = latLongs[1];
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    "https://maps.google.com/?q=" + latitude + "," + longitude + "\n\n" + description
                                    + "\nLocation: " + locationName + "\nPrice: " + maxPrice + " AED\n" + maxSize + " Sq.ft.");
                            chooser = Intent.createChooser(sendIntent, "Share location");
                        } else {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    "https://maps.google.com/?q=,\n\n" + description + "\nLocation: " + locationName
                                    + "\nPrice: " + maxPrice + " AED\n" + maxSize + " Sq.ft.");
                            chooser = Intent.createChooser(sendIntent, "Share location");
                        }
                        startActivity(chooser);
                        // The analytics event always records "WhatsApp" as the method and uses the
                        // coordinate-free link text, whatever app the user picks in the chooser.
                        Bundle p = new Bundle();
                        p.putString("SHARE_METHOD", "WhatsApp");
                        p.putString("PROPERTY_TITLE",
                                "https://maps.google.com/?q=,\n\n" + description + "\nLocation: " + locationName + "\nPrice: "
                                + maxPrice + " AED\n" + maxSize + " Sq.ft.");
                        analytics.logEvent("PROPERTY_SHARE", p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view == navBackButton) {
                // Coming from the landing list, or from an unknown source, this simply goes back.
                // From the home screen, it opens the account screen with the stored tenant details
                // and clears the activities above it.
                if (sourceScreen.equals("ListScreen_Landing")) {
                    onBackPressed();
                } else if (sourceScreen.equals("HomeScreen")) {
                    Intent i = new Intent(this, BookingHomeAccount.class);
                    i.putExtra("tenantNumber", prefs.getString("TENANTNUMBER", ""));
                    i.putExtra("BpName", prefs.getString("NAME", ""));
                    i.putExtra("EMail", prefs.getString("EMAIL", ""));
                    i.putExtra("Mobile", prefs.getString("MOBILENUMBER", ""));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    onBackPressed();
                }
                overridePendingTransition(com.braleria.properties.booking.R.anim.slide_in_left, com.braleria.properties.booking.R.anim.slide_out_right);
            } else if (view == backLink || view == layoutDocuments) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    // A fresh captcha is fetched each time the documents or units sheet is opened,
                    // so the code the user sees matches captchaCode.
                    new CaptchaTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);
                }
                selectionRemark = "";
                tenantNumber = prefs.getString("TENANTNUMBER", "");
                // Once the units sheet has been built, it is only expanded again. showUnitsSheet
                // runs only while unitsSheetReady is false.
                if (unitsSheetReady) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    showUnitsSheet();
                }
            } else if (view == bookNowLink || view == bookNowButton) {
                selectionRemark = "";
                String storedTenant = prefs.getString("TENANTNUMBER", "");
                tenantNumber = storedTenant;
                // A stored tenant number means the user is signed in, so booking goes straight to
                // validation. With no number, the sign-in sheet opens with the "Detail" tag.
                if (storedTenant != null && !storedTenant.equals("")) {
                    validateAndBook();
                } else {
                    DialogFragment signInSheet = new SignInBottomSheet(this, "Detail");
                    signInSheet.show(getSupportFragmentManager(), "signInFrag");
                }
            } else if (view == selectUnitLink || view == selectUnitButton) {
                if (!unitSelections.contains("Yes") && !unitSelections.contains("R")) {
                    String message;
                    if (unitSelections.contains("R")) {
                        int selectedCount = 0;
                        for (int i = 0; i < unitSelections.size(); i++) {
                            if (unitSelections.get(i).contains("R") || unitSelections.get(i).contains("Yes")) {
                                selectedCount++;
                                selectedUnitIndex = i;
                            }
                        }
                        message = selectedCount >= 2 ? "Booking@multiple units not allowed for booking."
                                : "Booking@you have already reserved one unit!";
                    } else {
                        message = "Booking@Please select unit.";
                    }
                    TouchIdDialogs.showDismissDialog(this, message, false);
                } else {
                    int selectedCount = 0;
                    for (int i = 0; i < unitSelections.size(); i++) {
                        // An entry counts as chosen when its text contains "Yes" or "R".
                        // selectedUnitIndex ends on the last such entry, so with one match it
                        // points at that unit in units.
                        if (unitSelections.get(i).contains("Yes") || unitSelections.get(i).contains("R")) {
                            selectedCount++;
                            selectedUnitIndex = i;
                        }
                    }
                    // Only one chosen unit may go forward. With two or more, the user gets a
                    // dialog and no sheet is opened.
                    if (selectedCount >= 2) {
                        TouchIdDialogs.showDismissDialog(this, "Booking@multiple units not allowed for booking.", false);
                    } else {
                        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                        // unitSelections and units are read with the same index, so both lists
                        // must stay the same length and order.
                        unitId = units.get(selectedUnitIndex).getUnitId();
                        unitName = units.get(selectedUnitIndex).getUnitName();
                        unitRent = units.get(selectedUnitIndex).getRent();
                        unitSize = units.get(selectedUnitIndex).getSize();
                        unitFloor = units.get(selectedUnitIndex).getFloor();
                        DialogFragment unitSheet = new UnitEnquirySheet(this, unitId, unitFloor, unitName, unitRent,
                                unitSize, unitInfos, campaignTitles);
                        // The chosen unit is appended on each open of the sheet, so opening it
                        // twice adds the same unit twice.
                        selectedUnits.add(units.get(selectedUnitIndex));
                        unitSheet.show(getSupportFragmentManager(), "unit_steet");
                    }
                }
            } else if (view == submitButton) {
                // The same button acts as a submit button and as a done button. Any label other
                // than "Submit" clears the task stack back to BookingAdvancedHome and finishes
                // this screen.
                if (!submitButton.getText().toString().equals("Submit")) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    Intent i = new Intent(this, BookingAdvancedHome.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "no@RES");
                    startActivity(i);
                    finish();
                } else {
                    fullName = fullNameField.getText().toString().trim();
                    lastNameField.getText().toString().trim();
                    email = emailField.getText().toString().trim();
                    mobile = mobileField.getText().toString().trim();
                    emiratesId = emiratesIdField.getText().toString().trim();
                    captchaInput = captchaField.getText().toString().trim();
                    String enquiryMessage = messageField.getText().toString().trim();
                    passportNumber = passportField.getText().toString().trim();

                    String message = null;
                    if (fullName.equals("")) {
                        message = "Booking@Please enter User full Name.";
                    } else if (email.equals("")) {
                        message = "Booking@Please enter Email.";
                    } else if (!WebServiceUtils.isEmailValid(email)) {
                        message = "Booking@Please enter valid Email.";
                    } else if (mobile.equals("")) {
                        message = "Booking@Please enter Mobile Number.";
                    } else if (emiratesId.equals("")) {
                        message = "Booking@please enter Emirates ID";
                    } else if (emiratesId.length() != 15) {
                        message = "Booking@please enter Valid Emirates ID Number";
                    } else if (passportNumber.equals("")) {
                        message = "Register@ Please enter Passport number ";
                    } else if (enquiryHearAbout.equals("")) {
                        message = "Booking@Please select How did you hear about us?.";
                    } else if (enquiryMessage.equals("")) {
                        message = "Booking@Please enter Message.";
                    } else if (captchaInput.equals("")) {
                        message = "Booking@Please enter Capcha.";
                    } else if (!captchaInput.equals(captchaCode)) {
                        TouchIdDialogs.showDismissDialog(this, "Booking@Capcha is not correct.", false);
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            new CaptchaTask().execute();
                        } else {
                            TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);
                        }
                    } else if (!enquiryTermsAccepted) {
                        message = "Booking@Please accept terms and condition.";
                    } else if (mobile.length() < 12) {
                        message = "Booking@Please enter Valid Mobile Number.";
                    } else {
                        // EnquiryTask starts only when a network connection is active; otherwise
                        // the offline text goes through the shared message dialog below.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            new EnquiryTask().execute();
                        } else {
                            message = "Booking@NetworkConnection not available.";
                        }
                    }
                    if (message != null) {
                        TouchIdDialogs.showDismissDialog(this, message, false);
                    }
                }
            } else if (view == accountLink) {
                Intent i = new Intent(this, BookingHomeAccount.class);
                // The account screen gets the tenant fields held on this screen rather than
                // re-reading prefs, then this screen finishes.
                i.putExtra("tenantNumber", tenantNumber);
                i.putExtra("BpName", tenantFullName);
                i.putExtra("EMail", tenantEmail);
                i.putExtra("Mobile", tenantMobile);
                i.putExtra("tenantNumber", tenantNumber);
                i.putExtra("sessionId", sessionId);
                i.putExtra("SCREEN", "HomeAccount");
                i.putExtra("emirateID", tenantEmiratesId);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(com.braleria.properties.booking.R.anim.fadeout, com.braleria.properties.booking.R.anim.fadein);

            } else if (view == termsCheckImage) {
                // Each check box flips its flag and swaps the drawable together, so the image
                // always matches the flag read during validation.
                if (!termsAccepted) {
                    termsCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box_with_tick);
                    termsAccepted = true;
                } else {
                    termsCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box);
                    termsAccepted = false;
                }
            } else if (view == payNowButton || view == googlePayButton) {
                userName = reserveNameField.getText().toString().trim();
                userEmail = reserveEmailField.getText().toString().trim();
                userMobile = reserveMobileField.getText().toString().trim();
                userEmiratesId = reserveEmiratesIdField.getText().toString().trim();
                reserveMessageField.getText().toString().trim();
                passportNumber = reservePassportField.getText().toString().trim();
                selectionRemark = "";

                String message = null;
                // Validation stops at the first failing rule, so only one message is shown at a
                // time. The order of the else-if chain is the order in which the user sees
                // problems.
                if (userName.equals("")) {
                    message = "Booking@Please enter user name.";
                } else if (userEmail.equals("")) {
                    message = "Booking@Please enter Email.";
                } else if (!isValidEmail(userEmail)) {
                    message = "Booking@Please enter Valid Email.";
                } else if (userMobile.equals("")) {
                    message = "Booking@Please enter Mobile Number.";
                } else if (userMobile.length() < 12) {
                    message = "Booking@Please enter Valid Mobile Number.";
                } else if (reserveHearAbout.equals("")) {
                    message = "Booking@Please select How did you hear about us?.";
                } else if (passportNumber.equals("")) {
                    message = "Booking@Kindly update your profile with Passport Number";
                } else if (userEmiratesId.equals("")) {
                    message = "Booking@Kindly update your profile with Emirates id number";
                } else if (!termsAccepted) {
                    message = "Booking @Please select the terms & conditions";
                } else if (view.getId() == com.braleria.properties.booking.R.id.iv_googlepayBtn) {
                    // The payment request runs only on API level 24 and above; older devices get a
                    // toast instead.
                    if (Build.VERSION.SDK_INT >= 24) {
                        requestPayment(view);
                    } else {
                        Toast.makeText(this, "Google pay is not available on this version", Toast.LENGTH_LONG).show();
                    }
                } else if (offerDetails.size() <= 0 || !offerButton.getText().equals("")) {
                    // If documents were already uploaded, only the reserve note dialog is shown.
                    // Otherwise the bottom sheet is hidden and the upload sheet opens with the
                    // stored tenant number, so the upload flow and the reservation sheet are never
                    // open together.
                    String uploaded = uploadedDocuments;
                    if (uploaded != null && !uploaded.equals("")) {
                        showReserveNoteDialog();
                    } else {
                        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                        documentUploadSheet = new DocumentUploadSheet(this, prefs.getString("TENANTNUMBER", ""),
                                uploadReference, uploadType);
                        documentUploadSheet.show(getSupportFragmentManager(), "Upload_Documents");
                    }
                    Log.e("offer_code", offerCode + " test");
                    Log.e("sub_offer_code", subOfferCode + " test");
                } else {
                    message = "Booking @Kindly select one of the offers";
                }
                if (message != null) {
                    TouchIdDialogs.showDismissDialog(this, message, false);
                }
            } else if (view == chatTopButton || view == chatBottomButton) {
                WebServiceUtils.showLiveChatPopup(rootLayout, this, pendingCode);

                Bundle p = new Bundle();
                p.putString("PROPERTY_TITLE", propertyName + " " + locationName);
                analytics.logEvent("PROPERTY_CHAT", p);

            } else if (view == hideSheetButton) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                areaLayout.setVisibility(View.GONE);
            } else if (view == liveChatLabel || view == liveChatLink) {
                WebServiceUtils.showWebPopup(overlayLayout, this, sharedPreferences.getString("LiveChatPath", ""));
            } else if (view == consentCheckImage) {
                if (!consentChecked) {
                    consentCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box_with_tick);
                    consentChecked = true;
                } else {
                    consentCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box);
                    consentChecked = false;
                }
            } else if (view == enquiryTermsCheckImage) {
                if (!enquiryTermsAccepted) {
                    enquiryTermsCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box_with_tick);
                    enquiryTermsAccepted = true;
                } else {
                    enquiryTermsCheckImage.setBackgroundResource(com.braleria.properties.booking.R.drawable.check_box);
                    enquiryTermsAccepted = false;
                }
            } else if (view == privacyPolicyLink) {
                WebServiceUtils.showWebPopup(overlayLayout, this, sessionStore.getString("privacyPolicyTerms", ""));
            } else if (view == bookingTermsLink) {
                WebServiceUtils.showWebPopup(overlayLayout, this, sessionStore.getString("bookingTerms", ""));
            } else if (view == refreshCaptchaButton) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    new CaptchaTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Captcha @NetworkConnection not available.", false);
                }
            } else if (view == favouriteButton) {
                ArrayList<String> list = new ArrayList<>();
                String id = propertyId;
                // An empty tenantNumber means a guest. Guests toggle favourites through the
                // saved-list helpers only, while signed-in users also queue a ListingDetails
                // change.
                if (!tenantNumber.equals("")) {
                    if (!favourited) {
                        loadLoggedInList(id);
                        savedFavouriteIds.add(id);
                        saveStringList(favouriteIds, id);
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favourites_heart_filled);
                        favourited = true;
                        ListingDetails item = new ListingDetails();
                        item.setPropertyId(propertyId);
                        item.setTitle(listingTitle);
                        item.setType(listingType);
                        item.setImage(listingImage);
                        item.setArea(listingArea);
                        item.setPrice(listingPrice);
                        // "X" marks the item as a favourite and an empty flag marks a removal.
                        // Both kinds are collected in favouriteItems before the background load
                        // starts.
                        item.setFavouriteFlag("X");
                        favouriteItems.add(item);
                    } else {
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favrouites_inactive);
                        favourited = false;
                        removeStoredList(list, id);
                        ListingDetails item = new ListingDetails();
                        item.setPropertyId(propertyId);
                        item.setTitle(listingTitle);
                        item.setType(listingType);
                        item.setImage(listingImage);
                        item.setArea(listingArea);
                        item.setPrice(listingPrice);
                        item.setFavouriteFlag("");
                        favouriteItems.add(item);
                    }
                    startBackgroundLoad();
                } else {
                    new ArrayList<>();
                    String guestId = propertyId;
                    ArrayList<String> savedList = loadSavedList(guestId);
                    // For a guest, a null list from loadSavedList means the property is not saved
                    // yet, so the tap adds it. Any other result removes it.
                    if (savedList == null) {
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favourites_heart_filled);
                        favouriteIds.add(guestId);
                        saveStoredList(favouriteIds, guestId);
                    } else {
                        favouriteButton.setBackgroundResource(com.braleria.properties.booking.R.drawable.ic_favrouites_inactive);
                        removeStoredList(savedList, guestId);
                    }
                }
            } else if (view == enquiryButton) {
                // Both enquiry and reserve need campaign titles loaded. actionType tells dialog
                // 101 which flow it serves.
                if (campaignTitles.size() > 0) {
                    actionType = "enquiry";
                    showDialog(101);
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Data is not available.", false);
                }
            } else if (view == reserveButton) {
                if (campaignTitles.size() > 0) {
                    actionType = "Reserve";
                    showDialog(101);
                } else {
                    TouchIdDialogs.showDismissDialog(this, "Data is not available.", false);
                }
            } else if (view == callButton) {
                try {
                    // The first agent's number is dialled. An empty agent list throws inside this
                    // try and is only logged, so the tap does nothing.
                    String phoneNumber = agentList.get(0).getPhoneNumber();
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view == offerButton && offerDetails.size() != 0) {
                showOfferDialog(offerDetails);
            }

        } finally {
            ClickTracker.onClickExit();
        }
    }

}
