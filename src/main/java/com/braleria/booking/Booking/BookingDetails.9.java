package com.braleria.booking.Booking;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.model.BookingImage;
import app.model.Credentials;
import app.model.ListingDetails;
import com.gmail.samehadar.iosdialog.b_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener,
        com.google.android.gms.maps.e_2, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {

    PreferenceHelper prefs;
    CheckBox termsCheckBox;
    LinearLayout topLayout, detailsSection, contentLayout;
    LinearLayout amenitiesLayout, contactSection, filterSection;

    ArrayList<ListingDetails> unitList;
    ArrayList<ListingDetails> amenityList;
    ArrayList<ListingDetails> itemList;
    ArrayList<ListingDetails> amenities;
    ArrayList<ListingDetails> filteredUnits;
    ArrayList<Credentials> agentList;

    TextView typeText, areaText, locationText;
    TextView ownerText;
    TextView descriptionText;
    private BottomSheetBehavior bottomSheet;
    TextView referenceText;
    TextView priceText;
    TextView feeText;
    TextView enquiryMessageText;
    TextView infoText;
    TextView textUnitType;
    TextView bedroomText;
    ImageView closeButton;
    ImageView navBackButton;
    ImageView imageUnit;
    ImageView chatBottomButton;
    ImageView backButton;
    ImageView chatTopButton;
    LinearLayout footerPanel;
    RelativeLayout detailsPanel, offersPanel, feesLayout, rentLayout, areaLayout, galleryPanel, bookingSheet;
    RelativeLayout reviewPanel, conditionsLayout;
    LinearLayout footerLayout;
    String deviceId = "";
    ViewPager viewPager;
    ArrayList<String> unitSelections;
    ArrayList<ListingDetails> bookingItems;
    b_2 loadingDialog, cancelDialog, enquiryDialog, dismissDialog;

    String captchaIdCode, unitKey, unitGroup, unitType, unitPrice, unitSize, selectedDate, buildingNo2, partnerId2, bookingNumber, pendingCode, reservationNo;
    String referenceNumber = "";
    String offerCode = "", offerCodeEn = "", offerCodeAr = "", offerCodeTemp = "", combinedText = "", buttonTag = "";
    b.f.a.b.c_2 imageOptions;
    b.f.a.b.c_2 displayOptions;
    b.f.a.b.d_2 imageLoader;
    String propertyType = "", originalUnitTag = "";
    String noteText = "", noteAr = "", searchKeyword = "";
    Object dialogTag, cancelResponse, detailsC;
    boolean detailsExpanded = false;
    String imageBaseUrl = "", imageStrings = "";
    ArrayList<BookingImage> imageList;

    boolean networkEnabled = false;
    List<List<String>> bookingRows = new ArrayList<List<String>>();

    /////  request body attributes//////////
    String firstName = "", email = "", mobile = "", emiratesId = "";
    String unitLocation = "", unitArea = "", paymentStatus = "", unitNumber = "", unitFloor = "";
    String leadId = "", receiptNo = "";
    String period = "", passport = "";

    String buildingNo = "", location = "", flatUnit = "", reserveAmount = "", companyCode = "";
    String enquiryCampaignId, campaignId;

    /**
     * Escapes the five XML special characters so a field value cannot break the SOAP body; for
     * example "A&B<1>" becomes "A&amp;B&lt;1&gt;". The ampersand is replaced first so the entities
     * added by later steps are not escaped a second time. String.valueOf turns a null argument
     * into the four letters "null", so a null field is sent as that text rather than left empty.
     */
    private static String escapeXmlText(String value) {
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Sends the reservation together with every row of bookingRows as an attached file. Any
     * ErrorMsg or MESSAGE from the reply is kept for onPostExecute. When the reply has a receipt
     * number and the exact message "Enquiry Successful", the payment gateway is started.
     */
    private class UploadDocumentsTask extends AsyncTask<Void, Void, Object> {
        NodeList errorNodes, messageNodes;
        String errorMessage = "", message = "", fileListXml = "";

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            dialogTag = "";

            b_2.b_3 builder = new b_2.b_3(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e("Uploading Documents");
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            enquiryDialog = builder.a();
            enquiryDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                // Each row must hold at least four entries in the order name, type, size, content;
                // a shorter row throws and the whole upload is treated as failed.
                for (int i = 0; i < bookingRows.size(); i++) {
                    List<String> row = new ArrayList<>();
                    row = bookingRows.get(i);
                    String fileName = row.get(0);
                    String fileType = row.get(1);
                    String fileSize = row.get(2);
                    String fileData = row.get(3);
                    // The document name is taken from the same entry as the file name.
                    String docName = row.get(0);

                    // Each file entry is placed before the entries already collected
                    fileListXml = "<ZESRV_SR_FILE_LIST>" +
                            "<fileName>" + escapeXmlText(fileName) + "</fileName>" +
                            "<fileType>" + escapeXmlText(fileType) + "</fileType>" +
                            "<fileSize>" + escapeXmlText(fileSize) + "</fileSize>" +
                            "<FileContent>" + escapeXmlText(fileData) + "</FileContent>" +
                            "<DocuName>" + escapeXmlText(docName) + "</DocuName>" +
                            "<FileIndicator></FileIndicator>" +
                            "<ContractNo></ContractNo>" +
                            "<UnitNo></UnitNo>" +
                            "<FileNameText>" + escapeXmlText(fileName) + "</FileNameText>" +
                            "</ZESRV_SR_FILE_LIST>" + fileListXml;
                }

                String headerFields = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                // The partner id comes from the stored TENANTNUMBER preference and is empty when
                // that preference was never saved.
                String bodyFields = "<Set_ReserveRentalUnit xmlns=\"http://tempuri.org/\"><sPartnerId>" + escapeXmlText(prefs.getString("TENANTNUMBER", "")) + "</sPartnerId>" +
                        "<sBldgNo>" + escapeXmlText(buildingNo) + "</sBldgNo>" +
                        "<sLocation>" + escapeXmlText(location) + "</sLocation>" +
                        "<sFlatUnit>" + escapeXmlText(flatUnit) + "</sFlatUnit>" +
                        "<sReserveAmt>" + escapeXmlText(reserveAmount) + "</sReserveAmt>" +
                        "<sComapanyCode>" + escapeXmlText(companyCode) + "</sComapanyCode>" +
                        "<sAppointment></sAppointment>" +
                        "<sAppTime></sAppTime>" +
                        "<sCampaignID>" + escapeXmlText(campaignId) + "</sCampaignID>" +
                        "<FileList>" + fileListXml + "</FileList>" +
                        "</Set_ReserveRentalUnit>";

                // Any failure in the call or in parsing ends in the catch, which resets dialogTag
                // to "" so onPostExecute shows the generic error.
                dialogTag = WebServiceUtils.invokeSoapService(headerFields, bodyFields, BookingDetails.this);
                XmlParser parser = new XmlParser();
                String response = dialogTag.toString();
                Document doc = parser.parseXml(response);

                // Get all <Reservation> elements in the XML document
                NodeList getRentalUnitsList = doc.getElementsByTagName("Set_ReserveRentalUnitResponse");
                NodeList recordElements = doc.getElementsByTagName("Reservation");
                // Loop through each <Reservation> element and extract data

                if (recordElements.getLength() > 0) {
                    // When several Reservation elements are present, the values of the last one
                    // are the ones kept.
                    for (int i = 0; i < recordElements.getLength(); i++) {
                        Element unitListElement = (Element) recordElements.item(i);

                        partnerId2 = parser.getChildText(unitListElement, "PARTNER");
                        leadId = parser.getChildText(unitListElement, "LEAD");

                        receiptNo = parser.getChildText(unitListElement, "RECEIPT_NO");
                        reservationNo = parser.getChildText(unitListElement, "RESERV_NO");
                        period = parser.getChildText(unitListElement, "TICKET_STAT");
                    }
                }
                /////  error handling //////////////

                errorNodes = doc.getElementsByTagName("Error");
                // Only the last ErrorMsg is kept. Any non-empty text makes onPostExecute show it
                // as an error, whatever else the reply contains.
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element errorElement = (Element) errorNodes.item(i);
                        errorMessage = parser.getChildText(errorElement, "ErrorMsg");
                    }
                }

                // Only the last MESSAGE is kept; it must match "Enquiry Successful" exactly,
                // including case, for payment to start.
                messageNodes = doc.getElementsByTagName("Message");
                if (messageNodes.getLength() != 0) {
                    for (int i = 0; i < messageNodes.getLength(); i++) {
                        Element errorElement = (Element) messageNodes.item(i);
                        message = parser.getChildText(errorElement, "MESSAGE");
                    }
                }
            } catch (Exception e) {
                dialogTag = "";
            }

            return dialogTag;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is closed before any result dialog appears, so two dialogs are never on
            // screen together.
            enquiryDialog.cancel();

            // A server error message takes priority. It is shown with a full stop added, even when
            // a reservation was also returned.
            if (errorMessage.equals("")) {
                if (dialogTag.toString().length() != 0) {
                    // Payment starts only when the message matches and a receipt number came back.
                    // If the message matches but the receipt is empty, no dialog is shown at all.
                    if (errorMessage.equals("") && message.equals("Enquiry Successful")) {
                        if (!receiptNo.equals("")) {
                            startPaymentGateway();
                        }
                    } else if (!errorMessage.equals("")) {
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage, false);
                    } else if (!message.equals("Enquiry Successful")) {
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, message, false);
                    }
                } else {
                    // An empty response here means the call or the parsing threw in
                    // doInBackground.
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Error Occured", false);
                }

            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage + ".", false);
            }
        }

    }

    /**
     * Creates the partner and a rental reservation from the enquiry form fields and the stored
     * identity preferences. Success is judged only by a non-empty LEAD in the reply.
     */
    private class EnquiryTask extends AsyncTask<Void, Void, Object> {
        NodeList errorNodes;

        @Override
        protected void onPreExecute() {
            // Reset before the request so onPostExecute can tell a failed call, which leaves "",
            // from a real reply.
            dialogTag = "";
            // Showing progress dialog
            b_2.b_3 builder = new b_2.b_3(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            loadingDialog = builder.a();
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String headerFields = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                // The form fields are sent under the element names the service expects: sBldgNo
                // takes unitNumber, sLocation takes unitFloor, sFlatUnit takes unitLocation,
                // sReserveAmt takes unitArea and sComapanyCode takes paymentStatus. The misspelt
                // sComapanyCode is the tag name as sent.
                String bodyFields = "<Set_EnquiryCreatePartnerAndReserveRentalUnit xmlns=\"http://tempuri.org/\">";
                bodyFields += "<sFirstName>" + escapeXmlText(firstName) + "</sFirstName>" +
                        "<sLastName></sLastName>" +
                        "<sEmail>" + escapeXmlText(email) + "</sEmail>" +
                        "<sMobile>" + escapeXmlText(mobile) + "</sMobile>" +
                        "<sEIDPassport>" + escapeXmlText(emiratesId) + "</sEIDPassport>" +
                        "<sPassport>" + escapeXmlText(passport) + "</sPassport>" +
                        "<sBldgNo>" + escapeXmlText(unitNumber) + "</sBldgNo>" +
                        "<sLocation>" + escapeXmlText(unitFloor) + "</sLocation>" +
                        "<sFlatUnit>" + escapeXmlText(unitLocation) + "</sFlatUnit>" +
                        "<sReserveAmt>" + escapeXmlText(unitArea) + "</sReserveAmt>" +
                        "<sComapanyCode>" + escapeXmlText(paymentStatus) + "</sComapanyCode>" +
                        "<sAppointment>X</sAppointment>" +
                        "<sCampaignID>" + escapeXmlText(enquiryCampaignId) + "</sCampaignID>";
                // Date of birth, ID expiry, nationality and ID number come from stored preferences
                // and are sent empty when they were never saved.
                bodyFields += "<sDOB>" + escapeXmlText(prefs.getString("strDOB", "")) + "</sDOB>" +
                        "<sExpiryDate>" + escapeXmlText(prefs.getString("strEIDExpiryDate", "")) + "</sExpiryDate>" +
                        "<sNationality>" + escapeXmlText(prefs.getString("strNationality", "")) + "</sNationality>" +
                        "<sEID>" + escapeXmlText(prefs.getString("emirateID", "")) + "</sEID>";
                bodyFields += "</Set_EnquiryCreatePartnerAndReserveRentalUnit>";

                dialogTag = WebServiceUtils.invokeSoapService(headerFields, bodyFields, BookingDetails.this);

                XmlParser parser = new XmlParser();
                String response = dialogTag.toString();
                Document doc = parser.parseXml(response);

                // Get all <Reservation> elements in the XML document
                NodeList getRentalUnitsList = doc.getElementsByTagName("Set_ReserveRentalUnitResponse");
                NodeList recordElements = doc.getElementsByTagName("Reservation");
                // Loop through each <Reservation> element and extract data

                if (recordElements.getLength() > 0) {
                    // When several Reservation elements are present, the last one wins.
                    for (int i = 0; i < recordElements.getLength(); i++) {
                        Element unitListElement = (Element) recordElements.item(i);

                        partnerId2 = parser.getChildText(unitListElement, "PARTNER");
                        leadId = parser.getChildText(unitListElement, "LEAD");
                        reservationNo = parser.getChildText(unitListElement, "RESERV_NO");
                    }
                }
                /////  error handling //////////////

                errorNodes = doc.getElementsByTagName("Error");
                if (errorNodes.getLength() != 0) {
                    for (int i = 0; i < errorNodes.getLength(); i++) {
                        Element errorElement = (Element) errorNodes.item(i);
                        parser.getChildText(errorElement, "ErrorMsg");
                    }
                }
            } catch (Exception e) {
                dialogTag = "";
            }

            return dialogTag;
        }

        @Override
        protected void onPostExecute(Object result) {
            loadingDialog.cancel();

            // Both failure paths show the same connection message: an empty reply (the call or
            // parsing threw) and a reply with no lead id.
            if (dialogTag.toString().length() != 0) {
                if (!leadId.equals("")) {
                    // On success the form and the unit panels are hidden, and the expanded bottom
                    // sheet shows the thank-you text with the lead id as the reference.
                    setOverlayHeightWithFooter();

                    ownerText.setText("Return Home");
                    filterSection.setVisibility(View.VISIBLE);
                    detailsSection.setVisibility(View.GONE);
                    detailsPanel.setVisibility(View.GONE);
                    bookingSheet.setVisibility(View.GONE);
                    filterSection.setVisibility(View.GONE);
                    areaLayout.setVisibility(View.VISIBLE);
                    contactSection.setVisibility(View.GONE);
                    rentLayout.setVisibility(View.GONE);
                    galleryPanel.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    feesLayout.setVisibility(View.GONE);
                    offersPanel.setVisibility(View.GONE);
                    conditionsLayout.setVisibility(View.GONE);
                    footerPanel.setVisibility(View.GONE);
                    reviewPanel.setVisibility(View.GONE);
                    bottomSheet.p0(BottomSheetBehavior.STATE_EXPANDED);
                    enquiryMessageText.setText("Thanks for your enquiry about the property." + "\n" +
                            "A member of the Brightstone Realty team will contact you soon.");
                    referenceText.setText(leadId);
                } else {
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Unable to connect the server.Please try again after some time.", false);
                }

            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }

    }


    /**
     * Loads the rental units for propertyType and originalUnitTag into bookingItems. For each unit
     * it also appends "No" to unitSelections.
     */
    public class RentalUnitsTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // The list is cleared here on the main thread before the background fill starts, so a
            // reload does not stack units on the previous result.
            bookingItems.clear();
            // Showing progress dialog
            b_2.b_3 builder = new b_2.b_3(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            cancelDialog = builder.a();
            cancelDialog.show();
        }

        @Override
        protected Object doInBackground(Void... arg0) {

            try {
                String headerFields = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                String bodyFields = "<GetMS_PropertyBookingRentalUnitsList xmlns=\"http://tempuri.org/\">";
                bodyFields +=
                        "<sPrType>" + escapeXmlText(propertyType) + "</sPrType>" +
                                "<sPropId>" + escapeXmlText(originalUnitTag) + "</sPropId>";
                bodyFields += "</GetMS_PropertyBookingRentalUnitsList>";
                dialogTag = WebServiceUtils.invokeSoapService(headerFields, bodyFields, BookingDetails.this);
                // A reply that is exactly the text "251" is not parsed. onPostExecute also skips
                // it without showing any dialog.
                if (!(dialogTag.toString().equals("251"))) {
                    XmlParser parser = new XmlParser();
                    String response = dialogTag.toString();
                    Document doc = parser.parseXml(response);
                    NodeList getSecondAgentResult = doc.getElementsByTagName("GetMS_PropertyBookingRentalUnitsListResult");
                    NodeList rentalUnit = doc.getElementsByTagName("rentalUnits");
                    // Loop through each <rentalUnits> element and extract data
                    for (int i = 0; i < rentalUnit.getLength(); i++) {
                        ListingDetails listingDetails = new ListingDetails();
                        Element unitListElement = (Element) rentalUnit.item(i);

                        listingDetails.setId(parser.getChildText(unitListElement, "ID"));
                        listingDetails.setRoType(parser.getChildText(unitListElement, "RoType"));
                        listingDetails.setBukrs(parser.getChildText(unitListElement, "Bukrs"));
                        listingDetails.setSwenr(parser.getChildText(unitListElement, "Swenr"));
                        listingDetails.setSgenr(parser.getChildText(unitListElement, "Sgenr"));
                        listingDetails.setXwetext(parser.getChildText(unitListElement, "Xwetext"));
                        listingDetails.setZzflUnitNo(parser.getChildText(unitListElement, "ZzflUnitNo"));
                        listingDetails.setZzunitType(parser.getChildText(unitListElement, "ZzunitType"));
                        listingDetails.setUnitDesc(parser.getChildText(unitListElement, "UnitDesc"));
                        listingDetails.setNoRooms(parser.getChildText(unitListElement, "NoRooms"));
                        listingDetails.setUnitprice(parser.getChildText(unitListElement, "Unitprice"));
                        listingDetails.setGrpNamEn(parser.getChildText(unitListElement, "GrpNamEn"));
                        listingDetails.setGrpNamAr(parser.getChildText(unitListElement, "GrpNamAR"));
                        listingDetails.setGrpSgenr(parser.getChildText(unitListElement, "GrpSgenr"));
                        listingDetails.setMeasvalue(parser.getChildText(unitListElement, "Measvalue"));
                        listingDetails.setLeaseCommissionAmt(parser.getChildText(unitListElement, "LeaseCommissionAmt"));
                        listingDetails.setIntreno(parser.getChildText(unitListElement, "Intreno"));
                        listingDetails.setObjnr(parser.getChildText(unitListElement, "Objnr"));
                        listingDetails.setXgetxt(parser.getChildText(unitListElement, "Xgetxt"));
                        listingDetails.setSmenr(parser.getChildText(unitListElement, "Smenr"));
                        listingDetails.setZzgisInfo(parser.getChildText(unitListElement, "ZzgisInfo"));
                        listingDetails.setXmetxt(parser.getChildText(unitListElement, "Xmetxt"));
                        listingDetails.setZzcurrUsage(parser.getChildText(unitListElement, "ZzcurrUsage"));
                        listingDetails.setZzcurrUsageEn(parser.getChildText(unitListElement, "ZzcurrUsageEn"));
                        listingDetails.setZzcurrUsageAr(parser.getChildText(unitListElement, "ZzcurrUsageAr"));
                        listingDetails.setUnitDescAr(parser.getChildText(unitListElement, "UnitDescAr"));
                        listingDetails.setZzassoFlatNo(parser.getChildText(unitListElement, "ZzassoFlatNo"));
                        listingDetails.setZzblockNam(parser.getChildText(unitListElement, "ZzblockNam"));
                        listingDetails.setMeasunit(parser.getChildText(unitListElement, "Measunit"));
                        listingDetails.setTplnr(parser.getChildText(unitListElement, "Tplnr"));
                        listingDetails.setStat(parser.getChildText(unitListElement, "Stat"));
                        listingDetails.setEsrvStat(parser.getChildText(unitListElement, "EsrvStat"));
                        listingDetails.setEsrvStatAr(parser.getChildText(unitListElement, "EsrvStatAr"));
                        listingDetails.setGrpGisInfo(parser.getChildText(unitListElement, "GrpGisInfo"));
                        listingDetails.setInvalid(parser.getChildText(unitListElement, "Invalid"));
                        listingDetails.setOfferEn(parser.getChildText(unitListElement, "OfferEn"));
                        listingDetails.setCreatedDate(parser.getChildText(unitListElement, "CreatedDate"));
                        listingDetails.setBlock(parser.getChildText(unitListElement, "Block"));
                        listingDetails.setBlockedTime(parser.getChildText(unitListElement, "BlockedTime"));
                        listingDetails.setHotDeal(parser.getChildText(unitListElement, "HotDeal"));
                        listingDetails.setZbookStatus(parser.getChildText(unitListElement, "ZbookStatus"));
                        listingDetails.setBookingFee(parser.getChildText(unitListElement, "BookingFee"));
                        listingDetails.setReserve(parser.getChildText(unitListElement, "Reserve"));

                        // Each unit added here gets one "No" entry in unitSelections in the same
                        // step.
                        bookingItems.add(listingDetails);
                        unitSelections.add("No");
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            cancelDialog.cancel();
            try {
                // The same "251" reply is checked again here because doInBackground leaves
                // dialogTag unchanged for it.
                if (!(dialogTag.toString().equals("251"))) {

                    if (!dialogTag.toString().equals("")) {
                        if (bookingItems.size() != 0) {
                            // Every pass overwrites the same fields, so after the loop they hold
                            // the values of the last unit in the list.
                            for (int i = 0; i < bookingItems.size(); i++) {
                                unitKey = bookingItems.get(i).getUnitKey();
                                bookingNumber = bookingItems.get(i).getBookingNumber();

                                pendingCode = bookingItems.get(i).getPendingCode();

                                unitGroup = bookingItems.get(i).getUnitGroup();
                                unitType = bookingItems.get(i).getUnitType();
                                captchaIdCode = bookingItems.get(i).getCaptchaIdCode();
                                referenceNumber = bookingItems.get(i).getReferenceNumber();

                                unitPrice = bookingItems.get(i).getUnitPrice();
                                unitSize = bookingItems.get(i).getUnitSize();
                                buildingNo2 = bookingItems.get(i).getBuildingNo();
                                selectedDate = bookingItems.get(i).getSelectedDate();

                            }

                            // Runs only when at least one unit was parsed. An empty but successful
                            // reply leaves the screen unchanged and shows no dialog.
                            populateUnits();
                        }


                    } else {
                        // An empty reply means the service call itself produced no text.
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@Error occured Please try again.", false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
