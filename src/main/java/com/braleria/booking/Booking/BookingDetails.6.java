package com.braleria.booking.Booking;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import app.model.Campaign;
import app.model.ListingDetails;
import app.model.OfferItem;

import com.gmail.samehadar.iosdialog.b_2;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.paymentgateway.PaymentRequestBuilder;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.PreferenceStore;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.ReservationConfirmSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2,
        SignInBottomSheet.SignInListener, SignUpFragment.SignUpListener, DocumentUploadSheet.DocumentListener {

    // resource objects
    Button offerButton;
    NestedScrollView contentScroll;
    PreferenceStore prefStore;
    PreferenceStore.PreferenceEditor prefEditor;
    private MapView firstMapView;
    private MapView secondMapView;
    DocumentUploadSheet documentUpload;
    CoordinatorLayout rootLayout;
    b_2 progressDialog;
    ArrayList<Campaign> campaignList;
    Dialog spinnerDialog;
    ArrayList<ListingDetails> partnerList;
    Button enquiryButton;
    b_2 offerProgressDialog;
    Button reserveButton;
    b_2 alertDialog;
    TextView feeText;
    RelativeLayout overlayLayout;
    // http response variables
    Object detailsC;
    Object reserveResponse;
    Object detailsE;
    TextView infoText;
    String loginType;
    PreferenceHelper prefs;
    ImageView googlePayButton;
    private PaymentsClient paymentsClient;
    ImageView closeIcon;
    private BottomSheetBehavior bottomSheet;
    b.f.a.b.c_2 displayOptions;
    b.f.a.b.c_2 imageOptions;
    ViewPager viewPager;
    LinearLayout footerLayout;
    b.f.a.b.d_2 imageLoader;
    ViewPager pagerTwo;
    String arabicText;
    String successFlag;
    String offerMessage = "";
    String textEn = "";
    String textAr = "";
    String latitude = "";
    String longitude = "";
    String mapLinkText = "";
    String countryText = "";
    String depositText = "";
    String offerCode = "";
    String subOfferCode = "";
    String companyCode2 = "";
    String serviceNo = "";
    String buildingName = "";
    String locationName2 = "";
    String noteEn = "";
    String noteDefault = "";
    // list objects
    List<List<String>> bookingRows = new ArrayList<>();
    String partnerId = "";
    String reserveNo2 = "";
    String reserveDays = "";
    String reserveTime = "";
    String endDate = "";
    String periodText = "";
    String messageType = "";
    String messageText = "";
    double amount = 0.0;
    String receiptNo = "";
    String transactionId = "";
    String errorMessage2 = "";
    String fromDate = "";
    String toDate = "";
    String flatUnit = "";
    String reserveAmount = "";
    String companyCode = "";
    String prefsFileName = "FAVPREFERENCES";
    String note;
    List<String> campaignTitles;
    int selectedIndex;
    String enquiryCampaignId;
    String campaignId;
    String actionType;
    ArrayList<OfferItem> offerDetails;
    String documentType;


    /**
     * Sends the reservation log for the selected unit to the SOAP service, then reads the success
     * flag, receipt number, message and error text from the reply into fields that onPostExecute
     * checks.
     */
    public class ReservationTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            b_2.b_3 builder = new b_2.b_3(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            alertDialog = builder.a();
            alertDialog.show();
            // Resetting the response before the call lets onPostExecute tell "no reply" apart from
            // a reply left over from an earlier run.
            detailsE = "";
        }

        @Override
        public Object doInBackground(Void... voids) {
            try {
                // Field values are concatenated into the XML without escaping, so a value
                // containing '<' or '&' changes the request structure; the commission amount is
                // always sent as 0.0.
                String text8 = "<IS_RESERVE_LOG>" +
                        "<BUKRS>" + companyCode2 + "</BUKRS>" +
                        "<SWENR>" + serviceNo + "</SWENR>" +
                        "<SGENR>" + buildingName+ "</SGENR>" +
                        "<ZZFL_UNIT_NO>" + locationName2 + "</ZZFL_UNIT_NO>" +
                        "<LEASE_COMMISSION_AMT>" + 0.0 + "</LEASE_COMMISSION_AMT>" +
                        "<Z_PARTNER>" + partnerId + "</Z_PARTNER>" +
                        "<ZZ_RESERVE_NO>" + reserveNo2 + "</ZZ_RESERVE_NO>" +
                        "</IS_RESERVE_LOG>";

                String resultXmlText2 = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                String soapActionText2 = "<Set_Reserve_Upload_Docs xmlns=\"http://tempuri.org/\"><sPartner>" + partnerId + "</sPartner><ReserveLogs>" + text8 + "</ReserveLogs><FileAttach></FileAttach><sOffer>" + offerCode + "</sOffer><sSubOffer>" + subOfferCode + "</sSubOffer>" + "</Set_Reserve_Upload_Docs>";

                detailsE = WebServiceUtils.invokeSoapService(resultXmlText2, soapActionText2, BookingDetails.this);
                XmlParser xmlParser = new XmlParser();
                Document docA = xmlParser.parseXml(detailsE.toString());
                NodeList bookingAmountsA = docA.getElementsByTagName("Reservation");
                // When several Reservation, Message or Error elements are present, each loop
                // overwrites the field, so the last element wins.
                if (bookingAmountsA.getLength() != 0) {
                    for (int i6 = 0; i6 < bookingAmountsA.getLength(); i6++) {
                        Element entry = (Element) bookingAmountsA.item(i6);
                        successFlag = xmlParser.getChildText(entry, "SUCCESS");
                        receiptNo = xmlParser.getChildText(entry, "RECEIPT_NO");
                    }
                }
                NodeList bookingAmountsB = docA.getElementsByTagName("Message");
                if (bookingAmountsB.getLength() != 0) {
                    for (int i7 = 0; i7 < bookingAmountsB.getLength(); i7++) {
                        Element entry = (Element) bookingAmountsB.item(i7);
                        messageType = xmlParser.getChildText(entry, "TYPE");
                        messageText = xmlParser.getChildText(entry, "MESSAGE");
                    }
                }
                NodeList bookingAmountsC = docA.getElementsByTagName("Error");
                if (bookingAmountsC.getLength() != 0) {
                    for (int i8 = 0; i8 < bookingAmountsC.getLength(); i8++) {
                        Element entry = (Element) bookingAmountsC.item(i8);
                        errorMessage2 = xmlParser.getChildText(entry, "ErrorMsg");
                    }
                }

                // A Table1 Message, when present, replaces any ErrorMsg read above, because it is
                // parsed later into the same field.
                NodeList bookingAmountsD = docA.getElementsByTagName("Table1");
                for (int i9 = 0; i9 < bookingAmountsD.getLength(); i9++) {
                    Element entry = (Element) bookingAmountsD.item(i9);
                    errorMessage2 = xmlParser.getChildText(entry, "Message");
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            alertDialog.cancel();

            // The first branch is entered only when the service returned a non-empty body; a
            // failed call leaves detailsE as the empty string set in onPreExecute, which leads to
            // the connection error dialog instead.
            if (detailsE.toString().length() != 0) {
                if (errorMessage2.equals("")) {
                    // confirmation only when a receipt or a success type came back together with a message
                    if (!(receiptNo.equals("") && !messageType.equals("S")) && !messageText.equals("")) {
                        Toast.makeText(BookingDetails.this, messageText, Toast.LENGTH_LONG).show();
                        // The confirmation sheet receives the reservation fields as they are at
                        // this moment, so they must already hold the values for this booking.
                        ReservationConfirmSheet completed = new ReservationConfirmSheet(BookingDetails.this, flatUnit, fromDate, toDate, reserveNo2, reserveTime, reserveDays, reserveAmount, endDate, periodText, partnerId, companyCode2, serviceNo, buildingName, locationName2, transactionId, partnerList);
                        completed.I1(w(), "Reserved Confirm");
                    } else return;
                } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage2, false);
                }
            } else {
                // The text before '@' is used by showDismissDialog as the dialog title and the
                // rest as its body.
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id){
            // Dialog 101 lists the campaign titles; campaignTitles and campaignList must share
            // indexes, since a tap reads both at the same position.
            case 101:
                spinnerDialog = new Dialog(BookingDetails.this);
                spinnerDialog.setCanceledOnTouchOutside(true);
                spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                spinnerDialog.setContentView(R.layout.spinner_how_about);
                spinnerDialog.setCancelable(false);
                spinnerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                final LinearLayout headerSelectLayout = spinnerDialog.findViewById(R.id.header_select_layout);
                final ListView listView = spinnerDialog.findViewById(R.id.spinnerListview);
                final EditText searchView = spinnerDialog.findViewById(R.id.edt_searchlist_filter);
                ImageView imgClose = spinnerDialog.findViewById(R.id.iv_cutomspinner_close);
                TextView headerTitle = spinnerDialog.findViewById(R.id.tv_header_title);
                TextView select = spinnerDialog.findViewById(R.id.header_select);
                TextView deSelect = spinnerDialog.findViewById(R.id.header_deselect);
                Button done = spinnerDialog.findViewById(R.id.doneBtn);
                done.setText("Done");
                done.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proxima_nova_bold"));
                searchView.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proximanova_regular"));
                headerTitle.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proxima_nova_bold"));
                select.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proximanova_regular"));
                deSelect.setTypeface(WebServiceUtils.loadProximaFont(BookingDetails.this, "proximanova_regular"));


                LinearLayout llBaseSearch = spinnerDialog.findViewById(R.id.ll_base_search);
                llBaseSearch.setVisibility(View.GONE);
                headerSelectLayout.setVisibility(View.GONE);
                listView.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_choice_noheader,
                        campaignTitles));
                listView.setTextFilterEnabled(true);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        b.b.a.b.a_2.j(view, position);
                        try {
                            selectedIndex = position;
                            // Any actionType other than "enquiry" updates the reserve button; a
                            // null actionType throws here instead.
                            if (actionType.equals("") || !actionType.equals("enquiry")) {
                                reserveButton.setText(campaignTitles.get(selectedIndex));
                                campaignId = campaignList.get(selectedIndex).getCampaignId();
                            } else {
                                enquiryButton.setText(campaignTitles.get(selectedIndex));
                                enquiryCampaignId = campaignList.get(selectedIndex).getCampaignId();
                            }
                            spinnerDialog.dismiss();
                            // removeDialog discards the cached dialog so the next showDialog(101)
                            // rebuilds it with the current titles.
                            removeDialog(101);
                        } finally {
                            b.b.a.b.a_2.k();
                        }
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        b.b.a.b.a_2.g(view);
                        try {
                            spinnerDialog.dismiss();
                            removeDialog(101);
                        } finally {
                            b.b.a.b.a_2.h();
                        }
                    }
                });
                return spinnerDialog;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are swallowed so that a map view which never initialised does not break
            // teardown.
            firstMapView.c();
            secondMapView.c();
            dismissDialogs();
        }catch (Exception e){}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Returning true consumes every key, not only back.
        if (keyCode == 4) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return true;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        firstMapView.d();
        secondMapView.d();
    }

    @Override
    public void onPause() {
        super.onPause();
        firstMapView.e();
        secondMapView.e();

    }



    @Override
    public void onResume() {
        // The map views are resumed before super.onResume, which is the reverse of onPause.
        firstMapView.f();
        secondMapView.f();
        super.onResume();
    }

    @Override
    public void onSignUpComplete(Boolean success) {
        // A booking starts only after sign-up reports success; a null Boolean would throw on
        // unboxing.
        if (success.booleanValue()) {
            validateAndBook();
        }
    }

    public void setOverlayHeightFull() {
        this.overlayLayout.setAlpha(0.5f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.contentScroll.getLayoutParams();
        layoutParams.height = this.rootLayout.getHeight();
        layoutParams.width = this.rootLayout.getWidth();
        this.contentScroll.setLayoutParams(layoutParams);
    }

    public void setOverlayHeightTwoThirds() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.contentScroll.getLayoutParams();
        // The content height becomes three quarters of the root height; for a 1000 px root that is
        // 500 + 250 = 750 px.
        layoutParams.height = (this.rootLayout.getHeight() / 2) + (this.rootLayout.getHeight() / 4);
        layoutParams.width = this.rootLayout.getWidth();
        this.contentScroll.setLayoutParams(layoutParams);
    }

    public void requestPayment(View view) {
        // The Google Pay button stays unclickable after this call; nothing in this method enables
        // it again.
        this.googlePayButton.setClickable(false);
        double d = this.amount;
        // The amount is truncated to a whole number of units, and non-positive amounts are sent as
        // 0; for example, 1250.75 becomes 1250.
        Optional<JSONObject> paymentDataRequestJson = PaymentRequestBuilder.getPaymentDataRequest(d > 0.0d ? (long) d : 0L);
        // Optional is only available from API 24 onward, so below that level no request is built
        // and nothing is loaded.
        if (Build.VERSION.SDK_INT >= 24 && !paymentDataRequestJson.isPresent()) {
            return;
        }
        PaymentDataRequest request = null;
        if (Build.VERSION.SDK_INT >= 24) {
            request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());
        }
        if (request != null) {
            this.paymentsClient.loadPaymentData(request);
            throw null;
        }
    }


    public void setOverlayHeightWithFooter() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.contentScroll.getLayoutParams();
        // The same three-quarter height plus 82 px; for a 1000 px root, 750 + 82 = 832 px.
        layoutParams.height = (this.rootLayout.getHeight() / 2) + (this.rootLayout.getHeight() / 4) + 82;
        layoutParams.width = this.rootLayout.getWidth();
        this.contentScroll.setLayoutParams(layoutParams);
    }

    public void setOverlayHeightCompact() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.contentScroll.getLayoutParams();
        // Half the root height plus 92 px; for a 1000 px root, 500 + 92 = 592 px.
        layoutParams.height = (this.rootLayout.getHeight() / 2) + 92;
        layoutParams.width = this.rootLayout.getWidth();
        this.contentScroll.setLayoutParams(layoutParams);
    }

    public void setOverlayHeightExtra() {
        this.overlayLayout.setAlpha(0.4f);
        this.overlayLayout.setBackgroundResource(android.R.color.transparent);
        ViewGroup.LayoutParams layoutParams = this.contentScroll.getLayoutParams();
        // Integer division truncates each part; for a 1000 px root, 500 + 333 + 100 = 933 px.
        layoutParams.height = (this.rootLayout.getHeight() / 2) + (this.rootLayout.getHeight() / 3) + 100;
        layoutParams.width = this.rootLayout.getWidth();
        this.contentScroll.setLayoutParams(layoutParams);
    }

    public void expandBottomSheet() {
        this.bottomSheet.p0(3);
    }

    public void removeStoredList(ArrayList<String> locationList, String fileName) {
        // Both list helpers reopen the same preferences file, so the stored entries are keyed by
        // fileName inside prefsFileName.
        this.prefStore = PreferenceStore.open(this, this.prefsFileName, 0);
        this.prefEditor = this.prefStore.edit();
        // The serialised list is computed and discarded; only the key is removed.
        new b.e.d.e_2().q(locationList);
        this.prefEditor.remove(fileName);
        this.prefEditor.apply();
    }

    public void showReserveNoteDialog() {
        final Dialog notesDialog = new Dialog(this);
        notesDialog.setContentView(R.layout.rese_note_dialog_layout);
        notesDialog.setCancelable(false);
        Window window = notesDialog.getWindow();
        notesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(-1, -2);
        TextView tvNote = notesDialog.findViewById(R.id.tv_reseNOteText);
        TextView btnContinue = notesDialog.findViewById(R.id.btn_continue_dialog);
        TextView btnCancel = notesDialog.findViewById(R.id.btn_cancel_dialog);
        // The English note is shown only when note has a value; otherwise the default text is
        // used.
        if (this.note == null || this.note.equals("")) {
            tvNote.setText(this.noteDefault);
        } else {
            tvNote.setText(this.noteEn);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.b.a.b.a_2.g(v);
                try {
                    notesDialog.dismiss();
                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.b.a.b.a_2.g(v);
                try {
                    notesDialog.dismiss();
                    // The booking sheet is hidden before the document upload sheet opens, so only
                    // one sheet is visible at a time.
                    bottomSheet.p0(5);
                    // A missing TENANTNUMBER preference is passed to the upload sheet as an empty
                    // string.
                    documentUpload = new DocumentUploadSheet(BookingDetails.this, prefs.getString("TENANTNUMBER", ""), companyCode, documentType);
                    documentUpload.I1(BookingDetails.this.w(), "Upload_Documents");
                } finally {
                    b.b.a.b.a_2.h();
                }
            }
        });
        notesDialog.show();
    }

    public void saveStoredList(ArrayList<String> locationList, String fileName) {
        this.prefStore = PreferenceStore.open(this, this.prefsFileName, 0);
        this.prefEditor = this.prefStore.edit();
        String json = new b.e.d.e_2().q(locationList);
        this.prefEditor.putString(fileName, json);
        this.prefEditor.apply();
    }
    public class OfferDetailsTask extends AsyncTask<Void, Void, Object> {
        @Override
        public Object doInBackground(Void... voids) {
            // Results are reset before each call so a failed or empty reply never shows offers
            // from an earlier request.
            offerMessage = "";
            detailsC = "";
            // offerDetails must be initialised before this task runs; clear() on a null list
            // throws here, outside the try block.
            offerDetails.clear();
            try {
                String resultXmlText = "<Username></Username>" + "<Password></Password>" +
                        "<PartnerID></PartnerID>" + "";

                String soapActionRequestText = "<GetOfferDetails  xmlns=\"http://tempuri.org/\">" +
                        "<sOfferCode>"+offerCode+"</sOfferCode>" +
                        "</GetOfferDetails>";
                detailsC = WebServiceUtils.invokeSoapService(resultXmlText, soapActionRequestText, BookingDetails.this);
                XmlParser xmlParser = new XmlParser();
                OfferItem offerItem;
                Document doc = xmlParser.parseXml(detailsC.toString());
                NodeList offer_details = doc.getElementsByTagName("Offers");
                for (int i = 0; i < offer_details.getLength(); i++) {
                    Element entry = (Element) offer_details.item(i);
                    offerItem = new OfferItem();
                    offerItem.setMandt(xmlParser.getChildText(entry, "Mandt"));
                    offerItem.setOfferCode(xmlParser.getChildText(entry, "OfferCode"));
                    offerItem.setSubOffer(xmlParser.getChildText(entry, "SubOffer"));
                    offerItem.setDescription(xmlParser.getChildText(entry, "Description"));
                    offerItem.setDescAr(xmlParser.getChildText(entry, "DescAr"));
                    offerItem.setLongText(xmlParser.getChildText(entry, "LongText"));
                    offerItem.setLongTextAr(xmlParser.getChildText(entry, "LongTextAr"));
                    offerDetails.add(offerItem);
                }

                NodeList Newdetails = doc.getElementsByTagName("NewDataSet");
                for (int i = 0; i < Newdetails.getLength(); i++) {
                    Element item2 = (Element) Newdetails.item(i);
                    offerMessage = xmlParser.getChildText(item2, "Message");
                }
            } catch (Exception e) {
                // On failure the response is forced to empty, which onPostExecute treats the same
                // as a logout reply.
                detailsC = "";
            }

            return detailsC;
        }

        @Override
        public void onPostExecute(Object obj2) {
            offerProgressDialog.cancel();
            // The reply "251" and an empty reply both end the session through the logout dialog.
            if (detailsC.toString().length() == 0 || detailsC.toString().equals("251")) {
                WebServiceUtils.showLogoutDialog(BookingDetails.this);
            } else if (offerMessage.equals("")){
                try {
                    // The offer button is shown only when at least one Offers element was parsed
                    // and no NewDataSet message came back.
                    if (offerDetails.size() > 0) {
                        offerButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                // No separator is added, so the message text is appended directly after "Special
                // Offer".
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Special Offer"+offerMessage+".", false);
            }
        }

        @Override
        public void onPreExecute() {
            b_2.b_3 builder = new b_2.b_3(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            offerProgressDialog = builder.a();
            offerProgressDialog.show();
        }
    }
}
