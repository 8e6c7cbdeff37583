package com.braleria.booking.Booking;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.docs.db.DocumentDatabaseHelper;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braleria.booking.Booking.sheets.DocumentUploadSheet;
import com.braleria.booking.Booking.sheets.SignInBottomSheet;
import com.braleria.booking.Booking.sheets.SignUpFragment;
import com.braleria.booking.unregistered.LoggedInPrefsStore;
import com.braleria.booking.unregistered.PreferenceStore;
import com.braleria.booking.unregistered.TouchIdDialogs;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener, OnMapReadyCallback, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener
{
	String offerMessage = "";
    String dateFrom = "";
    String bookingDate = "";

	RelativeLayout galleryPanel;
    LinearLayout contentLayout, footerLayout;
    RelativeLayout areaLayout, overlayLayout;

    String locationName = "";
    ViewPager viewPager;

    private BottomSheetBehavior bottomSheet;

    boolean detailsExpanded = false;
    List<List<String>> bookingRows = new ArrayList<List<String>>();
    List<String> currentRow = new ArrayList<String>();

    ImageView closeIcon;
    TextView feeText, infoText;
    String coordinates = "";
    b.f.a.b.c_2 displayOptions;
    b.f.a.b.d_2 imageLoader;

    IOSDialog cancelDialog2, noticeDialog, timeoutDialog, waitDialog, loadingDialog, cancelDialog, progressDialog;
    IOSDialog infoDialog, loadingDialog2, submitDialog;
    IOSDialog bookingDialog, dismissDialog, failureDialog, offerProgressDialog, alertDialog;
    DocumentDatabaseHelper database;
    PreferenceStore prefStore;
    LoggedInPrefsStore loggedInPrefs;
    String prefsFileName = "FAVPREFERENCES", favLoggedInKey = "FAVLOGGEDIN";

    String token = "";

    ArrayList<String> unitSelections;

    private GoogleMap googleMap;
    ProgressDialog progressDialog2;
    String requestId;
    String buildingNumber = "";
    EditText editEmirateId;
    EditText eidField;
    EditText nameField2;

//-------------------------card payment---

    String receiptNo = "";
    String responseBody = "";
    String refNumber = "";
    String authCode = "";
    String transactionId = "";
    String decision = "";
    String profileId = "";
    String transUuid = "";
    String paymentAmount = "";
    String currency = "";
    String paymentMethod = "";
    String reasonCode = "";
    String authAmount = "";
    String authTransRef = "";
    String authResponse = "";
    String authAvsCode = "";
    String authAvsCodeRaw = "";
    String authCvResult = "";
    String authCvResultRaw = "";
    String message = "";
   String paymentToken = "";
    String recurringFrequency = "";
    String recurringInstallments = "";
    String recurringAmount = "";
    String paymentDate = "";
    String expectedToken = "";

    Object uploadResponse, cancelResponse, reserveResponse, reservationResponse, validateResponse;

    private int selectedUnitIndex = 0;
    String docsUploaded;
    public void setupBottomSheet()
    {
        bottomSheet.e0(new BottomSheetBehavior.BottomSheetCallback()
        {

            @Override
            public void onSlide(View view, float slideOffset) {
            }

            @Override
            public void onStateChanged(View view, int newState) {
                String stateName = "";
                switch(newState) {
                    case 1:
                        stateName = "DRAGGING";
                        break;
                    case 2:
                        stateName = "SETTLING";
                        break;
                    case 3:
                        stateName = "EXPANDED";
                        break;
                    case 4:
                        overlayLayout.setAlpha(0.90f);
                        stateName = "COLLAPSED";
                       break;
                    case 5:
                        overlayLayout.setAlpha(0.90f);
                        stateName = "HIDDEN";
                        break;
                }
                if (stateName.equals("DRAGGING"))
                {
                    detailsExpanded = false;
                    if (areaLayout.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightCompact();
                    }
                    else if (galleryPanel.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightTwoThirds();
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    if (!stateName.equals("COLLAPSED"))
                    {
                        return;
                    }
                    if (areaLayout.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightCompact();
                    }
                    else if (galleryPanel.getVisibility() == View.VISIBLE)
                    {
                        setOverlayHeightTwoThirds();
                    }
                    else
                    {
                        return;
                    }
                }
                collapseBottomSheet();
            }
        });
    }
    public void loadBookings()
    {
        try
        {
            Cursor cur = database.getAllDocuments();

            if (cur.getCount() ==0)
            {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Document uploadDocument Cannot uploaded kindly go to detail screen and upload the documents.", false);
            }
			 while (cur.moveToNext()) {
                currentRow = new ArrayList<String>();
                currentRow.clear();
                currentRow.add(cur.getString(1));
                 currentRow.add(cur.getString(2));
                 currentRow.add(cur.getString(3));
                byte[] bookingPhoto = cur.getBlob(4);
                 String encodedImageString = android.util.Base64.encodeToString(bookingPhoto, Base64.DEFAULT);
                 currentRow.add(encodedImageString);

                if (!bookingRows.contains(currentRow) && !cur.getString(3).equals("0.00"))
                {
                    bookingRows.add(currentRow);
                }
             }
               }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new UploadDocumentsTask().execute();
        }
    }
    public void validateAndBook() {
        if (unitSelections.contains("Yes")) {
            int selectionCheck = 0;
            for(int ii=0; ii<unitSelections.size(); ii++){
                if(unitSelections.get(ii).contains("Yes") || unitSelections.get(ii).contains("R")){
                    selectionCheck = selectionCheck + 1;
            selectedUnitIndex = ii;
                }
            }
            if(selectionCheck>=2){
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@multiple units not allowed for booking.", false);
            } else {

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                    new ReservationLoadTask().execute();
                } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@NetworkConnection not available.", false);
                }
            }
        } else if (unitSelections.contains("R")) {
            int selectionCheck = 0;
            for(int ii=0; ii<unitSelections.size(); ii++){
                if(unitSelections.get(ii).contains("Yes") || unitSelections.get(ii).contains("R")){
                    selectionCheck = selectionCheck + 1;
            selectedUnitIndex = ii;
                }
            }
            if(selectionCheck>=2){
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@multiple units not allowed for booking.", false);
            } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@This unit is already reserved!", false);
            }
        } else {
            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@Please select unit.", false);
        }
    }
    public void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
        }
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.cancel();
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.cancel();
        }
        if (cancelDialog2 != null && cancelDialog2.isShowing()) {
            cancelDialog2.cancel();
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.cancel();
        }
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.cancel();
        }
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.cancel();
        }
        if (failureDialog != null && failureDialog.isShowing()) {
            failureDialog.cancel();
        }
        if (dismissDialog != null && dismissDialog.isShowing()) {
            dismissDialog.cancel();
        }
        if (bookingDialog != null && bookingDialog.isShowing()) {
            bookingDialog.cancel();
        }
        if (offerProgressDialog != null && offerProgressDialog.isShowing()) {
            offerProgressDialog.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    public ArrayList<String> loadSavedList(String keyName) {
        ArrayList<String> retData = null;
        prefStore = PreferenceStore.getPreferences(this, prefsFileName, MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefStore.getString(keyName, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        retData = gson.fromJson(json, type);
        return retData;
    }

    @Override
    public void onSignIn(Boolean signInSucceeded) {
        if (signInSucceeded) {
            validateAndBook();
        }
    }

    public ArrayList<String> loadLoggedInList(String keyName) {
        ArrayList<String> retData = null;
        loggedInPrefs = LoggedInPrefsStore.getPreferences(this, favLoggedInKey, MODE_PRIVATE);
        Gson gson = new Gson();
        String json = loggedInPrefs.getString(keyName, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        retData = gson.fromJson(json, type);
        return retData;
    }
    public void fetchUnits() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new OfferDetailsTask().execute();
        }
    }

    public void fetchReservations() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new ReservationTask().execute();
        }
    }
    @Override
    public void onUploadStateChanged(Boolean documentsUploaded) {
        if (documentsUploaded) {
            docsUploaded = "yes";
            submitPayment();
        }
    }


    public void submitPayment() {

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new ValidateUnitTask().execute();
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        if (coordinates != null && !coordinates.equals("") && !coordinates.equals(" ")) {
            String[] latitudeLngitude = coordinates.split(",");
            Double latitude = Double.valueOf(latitudeLngitude[0]);
            Double longitude = Double.valueOf(latitudeLngitude[1]);
            this.googleMap = googleMap;
            googleMap.m(8.0f);
            googleMap.j(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            googleMap.d(CameraUpdateFactory.c());
            googleMap.d(CameraUpdateFactory.d(11));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
            markerOptions.J(locationName);
            markerOptions.I("");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(com.braleria.properties.booking.R.drawable.ic_pin));
            googleMap.addMarker(markerOptions);
        } else {
            this.googleMap = googleMap;
            googleMap.m(11.0f);
            LatLng latLng = new LatLng(25.263618, 55.327009);
            googleMap.j(CameraUpdateFactory.newLatLng(latLng));
        }
    }
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK)
    {
        if (requestCode == 1011) {
            if (data != null)
            {
                Bundle extras = data.getExtras();
                String msg = "";
                if (extras != null)
                {
                    msg = extras.getString("mResponseData");
                }
                if ((msg != null) && (!msg.equals("")))
                {
                    String[] tempArr = msg.split("=");
                    try
                    {
                        responseBody = "";
                        refNumber = "";
                        authCode = "";
                        paymentToken = "";
                        token = "";
                        transactionId = "";
                        decision = "";
                        profileId = "";
                        transUuid = "";
                        paymentAmount = "";
                        currency = "";
                        paymentMethod = "";
                        reasonCode = "";
                        authAmount = "";
                        authTransRef = "";
                        authResponse = "";
                        authAvsCode = "";
                        authAvsCodeRaw = "";
                        authCvResult = "";
                        authCvResultRaw = "";
                        message = "";
                        recurringFrequency = "";
                        recurringInstallments = "";
                        recurringAmount = "";
                        paymentDate = "";
                        byte[] decodeMessage = android.util.Base64.decode(tempArr[1], android.util.Base64.DEFAULT);
                        String decoded = new String(decodeMessage,"UTF-8");
                        responseBody = decoded;
                        ArrayList<String> orderedPairs = new ArrayList<String>();
                        StringTokenizer stringTokenizer = new StringTokenizer(responseBody);
                        List<HashMap<String, String>> tokenMapList = new ArrayList<HashMap<String, String>>();
                        tokenMapList.clear();
                        try
                        {
                            while (stringTokenizer.hasMoreTokens())
                            {
                                String pair = "";
                                pair = stringTokenizer.nextToken("&");
                                orderedPairs.add(pair);
                            }
                        }
                        catch (NoSuchElementException e)
                        {

                        }
                        Iterator<String> iterator = orderedPairs.iterator();
                        while (iterator.hasNext())
                        {
                            final String token = iterator.next();
                            StringTokenizer st = new StringTokenizer(token, "=");
                            while (st.hasMoreTokens())
                            {
                                try
                                {
                                    String key = st.nextToken();
                                    String value = st.nextToken();
                                    HashMap<String, String> tokenMap = new HashMap<String, String>();
                                    tokenMap.put(key, value);
                                    tokenMapList.add(tokenMap);
                                }
                                catch (NoSuchElementException e)
                                {

                                }
                            }
                        }
                        for (int i = 0; i < tokenMapList.size(); i++)
                        {
                            if (tokenMapList.get(i).containsKey("req_reference_number"))
                                refNumber = tokenMapList.get(i).get("req_reference_number");

                            if (tokenMapList.get(i).containsKey("auth_code"))
                                authCode = tokenMapList.get(i).get("auth_code");

                            if (tokenMapList.get(i).containsKey("transaction_id"))
                                transactionId = tokenMapList.get(i).get("transaction_id");

                            if (tokenMapList.get(i).containsKey("decision"))
                                decision = tokenMapList.get(i).get("decision");

                            if (tokenMapList.get(i).containsKey("req_profile_id"))
                                profileId = tokenMapList.get(i).get("req_profile_id");

                            if (tokenMapList.get(i).containsKey("req_transaction_uuid"))
                                transUuid = tokenMapList.get(i).get("req_transaction_uuid");

                            if (tokenMapList.get(i).containsKey("req_amount"))
                                paymentAmount = tokenMapList.get(i).get("req_amount");

                            if (tokenMapList.get(i).containsKey("req_currency"))
                                currency = tokenMapList.get(i).get("req_currency");

                            if (tokenMapList.get(i).containsKey("req_payment_method"))
                                paymentMethod = tokenMapList.get(i).get("req_payment_method");

                            if (tokenMapList.get(i).containsKey("reason_code"))
                                reasonCode = tokenMapList.get(i).get("reason_code");

                            if (tokenMapList.get(i).containsKey("auth_amount"))
                                authAmount = tokenMapList.get(i).get("auth_amount");

                            if (tokenMapList.get(i).containsKey("auth_trans_ref_no"))
                                authTransRef = tokenMapList.get(i).get("auth_trans_ref_no");

                            if (tokenMapList.get(i).containsKey("auth_response"))
                                authResponse = tokenMapList.get(i).get("auth_response");

                            if (tokenMapList.get(i).containsKey("auth_avs_code"))
                                authAvsCode = tokenMapList.get(i).get("auth_avs_code");

                            if (tokenMapList.get(i).containsKey("auth_avs_code_raw"))
                                authAvsCodeRaw = tokenMapList.get(i).get("auth_avs_code_raw");

                            if (tokenMapList.get(i).containsKey("auth_cv_result"))
                                authCvResult = tokenMapList.get(i).get("auth_cv_result");

                            if (tokenMapList.get(i).containsKey("auth_cv_result_raw"))
                                authCvResultRaw = tokenMapList.get(i).get("auth_cv_result_raw");

                            if (tokenMapList.get(i).containsKey("auth_time")) {
                                String authTime = tokenMapList.get(i).get("auth_time");
                            }

                            if (tokenMapList.get(i).containsKey("message"))
                                message = tokenMapList.get(i).get("message");

                            if (tokenMapList.get(i).containsKey("payment_token"))
                                paymentToken = tokenMapList.get(i).get("payment_token");

                            if (tokenMapList.get(i).containsKey("req_recurring_frequency"))
                                recurringFrequency = tokenMapList.get(i).get("req_recurring_frequency");

                            if (tokenMapList.get(i).containsKey("req_recurring_number_of_installments"))
                                recurringInstallments = tokenMapList.get(i).get("req_recurring_number_of_installments");

                            if (tokenMapList.get(i).containsKey("req_recurring_amount"))
                                recurringAmount = tokenMapList.get(i).get("req_recurring_amount");

                            if (tokenMapList.get(i).containsKey("req_recurring_start_date"))
                                paymentDate = tokenMapList.get(i).get("req_recurring_start_date");

                            if (tokenMapList.get(i).containsKey("token"))
                                token = tokenMapList.get(i).get("token");
                        }//for loop ends here.....
                    }
                    catch (IOException ex)
                    {

                    }
                    if (!responseBody.equals(""))
                    {
                        if (!decision.equals(""))
                        {
                            if (token.equals(expectedToken))
                            {
                                if (refNumber.equals(receiptNo))
                                {
                                    if (decision.equals("ACCEPT"))
                                    {
                                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                                        if (networkInfo != null && networkInfo.isConnected()) {
                                            new ReservePaymentTask().execute();
                                        } else {

                                            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@NetworkConnection not available.", false);
                                        }
                                    }
                                    else
                                    {
                                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                                        if (networkInfo != null && networkInfo.isConnected()) {
                                            new CancelPaymentTask().execute();
                                        } else {

                                            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@NetworkConnection not available.", false);
                                        }
                                    }
                                }//if ends here
                                else
                                {
                                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Reference number not matched.", false);
                                }
                            }
                            else
                            {
                                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Token not matched.", false);
                            }
                        }
                    }
                    else
                    {
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Your reference number not generated", false);
                    }
                }//if no response block ends here
            }
        }
        else
        {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {

                    String txtNameData = data.getStringExtra("StrName");
                    String eIDnumberData = data.getStringExtra("strEIDnumber");
                    eidField.setText(eIDnumberData);
                    nameField2.setText(txtNameData);
                }
            }
            else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("StrName");
                    String eIDnumberData = data.getStringExtra("strEIDnumber");
                    editEmirateId.setText(eIDnumberData);
                }
            }
            if (requestCode == 991) {
                if (requestCode == 991) {
                    if (resultCode == RESULT_OK) {
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentData(paymentData);
                    } else if (resultCode == 1) {
                        int statusCode = AutoResolveHelper.getStatusFromIntent(data).u();
                        handlePaymentError(statusCode);
                    }

                    closeIcon.setClickable(true);
                }
            }
        }
        }
    }

	}
