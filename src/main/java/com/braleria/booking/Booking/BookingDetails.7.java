package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.model.ListingDetails;
import app.model.StatusItem;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.adapters.BuildingAdapter;
import com.braleria.booking.Booking.adapters.FavouriteAdapter;
import com.braleria.booking.Booking.adapters.UnitAdapter;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen for browsing units, checking that a unit can still be reserved, opening the reservation
 * form and saving favourites, driven by the AsyncTask classes below.
 */
public class BookingDetails  extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2, UnitAdapter.OnUnitClickListener, BuildingAdapter.OnBuildingClickListener, FavouriteAdapter.OnFavouriteClickListener {
    Object detailsB;
    RelativeLayout enquryBottomLayout;
    LinearLayout enquiryButtonsLayout;
    LinearLayout bookingDetailsLayout;
    RelativeLayout conditionsLayout;
    LinearLayout bottomButtonsLayout;
    RelativeLayout sectionLayoutE;
    LinearLayout bottomButtonsLayout2;
    RelativeLayout reviewPanel;
    RelativeLayout reserveLayout;
    RelativeLayout reserveSuccessLayout;
    RelativeLayout sectionLayoutK;
    LinearLayout footerPanel;
    RelativeLayout loginBottomLayout;
    RelativeLayout enquirySuccessLayout;
    TextView infoText;
    ArrayList<ListingDetails> bookingItems;
    String originalUnitTag;
    String cancelMessage;
    EditText nameField;
    EditText editEmail;
    EditText editMobile;
    LinearLayout footerLayout;
    ProgressDialog progressDialog2;
    LinearLayout contentLayout;
    EditText editEmirateId;
    EditText editPassport;
    double amount=0;
    IOSDialog offerProgressDialog;
    IOSDialog loadingDialog;
    Object detailsC;
    Object detailsD;
    Object detailsE;
    String offerCode;
    String offerMessage ="";
    String lastError="";

    String propertyType ="";
    String checkInDate ="";
    TextView titleLabel;
    String propertyNo ="";
    TextView reservationDetailsText;
    String fromDate = "";
    String statusMessage = "";
    String buildingNo ="";
    TextView textUnitType;
    String location = "";
    TextView rentLabel;
    String note;
    TextView bookingFeesText;
    String errorMessage2 ="";
    String unitTag = "";
    private BottomSheetBehavior bottomSheet;
    String toDate= "";
    String reserveNo2 ="";
    TextView textBuildingName;
    String flatUnit= "";
    String offerCodeTemp = "";
    String reservedDays = "";
    b.f.a.b.c_2 displayOptions;
    TextView floorLabel;
    String reserveAmount= "";
    String companyCode= "";
    boolean gpsEnabled = false;
    String reserveNo;
    String paymentCode = "";
    TextView textDaysRemaining;
    String errorMessage= "";

    String docsUploaded;
    String bookStatus;
    Boolean isPayable;
    PreferenceHelper prefs;
     ViewPager viewPager;
    IOSDialog pendingDialog;
IOSDialog infoDialog;
    String reservationNote = "";
    String noteEn = "";
    String noteDefault = "";
    Object dialogTag;
    ImageView imageUnit;

    ArrayList<StatusItem> unitList2;
Button contactButton;
    private int selectedUnitIndex = 0;

    ArrayList<ListingDetails> favouriteItems =new ArrayList<ListingDetails>();

    // Checks that the selected unit is still free and opens the reservation form for it.
    public class ValidateReservedUnitTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            BookingDetails.this.offerProgressDialog = builder.a();
            BookingDetails.this.offerProgressDialog.show();
        }

        @Override
        public Object doInBackground(Void... voidArr) {
            XmlParser xMLParser;
            Document parseXml;
            NodeList elementsByTagName;
            int i;
            // offerMessage is reset before the call, so a message left by an earlier run cannot
            // stop onPostExecute from reaching the reservation form.
            BookingDetails.this.offerMessage = "";
            // unitList2 is cleared here, so it must already be created before the task runs.
            BookingDetails.this.unitList2.clear();
            try {
                String soapXML = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                String xmlbody = "<ValidateReservedUnit  xmlns=\"http://tempuri.org/\"><sBldgNo>"+bookingItems.get(selectedUnitIndex).getBuildingNo()
                        +"</sBldgNo><sLocation>"+bookingItems.get(selectedUnitIndex).getLocation()+"</sLocation><sFlatUnit>" +bookingItems.get(selectedUnitIndex).getFlatNo()+"</sFlatUnit></ValidateReservedUnit>";
                BookingDetails locationmapviewtest7 = BookingDetails.this;
                // The reply is kept in detailsC, not in the return value, and onPostExecute reads
                // that field.
                locationmapviewtest7.detailsC =  WebServiceUtils.invokeSoapService(soapXML, xmlbody,locationmapviewtest7);

                xMLParser = new XmlParser();
                parseXml = xMLParser.parseXml(detailsC.toString());

                elementsByTagName = parseXml.getElementsByTagName("Reserved");
                // When several Reserved elements come back, only the values of the last one are
                // kept.
                for (i = 0; i < elementsByTagName.getLength(); i++) {
                    Element element3 = (Element) elementsByTagName.item(i);
                    bookStatus = xMLParser.getChildText(element3, "ZbookStatus");
                    reservedDays = xMLParser.getChildText(element3, "ZreservDays");
                }
                NodeList elementsByTagName2 = parseXml.getElementsByTagName("Table1");
                // Any non-empty Message in Table1 is treated as a refusal by onPostExecute, and
                // only the last one is kept.
                for (i = 0; i < elementsByTagName2.getLength(); i++) {
                    offerMessage = xMLParser.getChildText((Element) elementsByTagName2.item(i), "Message");
                }
            } catch (Exception e) {
                BookingDetails rfqDetailsActivity3 = BookingDetails.this;
                // On any failure detailsC becomes empty, and onPostExecute then shows the logout
                // dialog.
                rfqDetailsActivity3.detailsC = "";
            }
            return detailsC;
        }

        @Override
        public void onPostExecute(Object obj) {
            offerProgressDialog.cancel();
           // Both an empty reply and a reply of exactly "251" lead to the logout dialog, and
           // nothing else is done.
           if (detailsC.toString().length()==0||detailsC.toString().equals("251")){
            WebServiceUtils.showLogoutDialog(BookingDetails.this);
           return;
           }
            if (!offerMessage.equals("")) {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Validating" + offerMessage + ".", false);
                return;
            }
            // bookStatus and docsUploaded must not be null here, because equals is called on them.
            // The form is only opened when the unit has no booking status and no documents are
            // uploaded.
            if( bookStatus.equals("") && docsUploaded.equals("")){
                resetReservationForm();
                // originalUnitTag records which unit the form was opened for.
                originalUnitTag=unitTag;
                // fromDate holds "building name / building number", for example "Tower A / 12",
                // and it is shown as the floor label.
                fromDate= bookingItems.get(selectedUnitIndex).getBuildingName() +" / "+bookingItems.get(selectedUnitIndex).getBuildingNo();
                buildingNo= bookingItems.get(selectedUnitIndex).getBuildingNo();
                location= bookingItems.get(selectedUnitIndex).getLocation();
                // toDate holds the rent string, not a date.
                toDate= bookingItems.get(selectedUnitIndex).getRent();
                flatUnit= bookingItems.get(selectedUnitIndex).getFlatNo();
                reserveAmount= bookingItems.get(selectedUnitIndex).getReserveAmount();
                companyCode= bookingItems.get(selectedUnitIndex).getCompanyCode();

                nameField.setText(prefs.getString("NAME", ""));
               editEmail.setText(prefs.getString("EMAIL", ""));
               editMobile.setText(prefs.getString("MOBILENUMBER", ""));
               editEmirateId.setText(prefs.getString("emirateID", ""));
              editPassport.setText(prefs.getString("passportno", ""));
                // reserved days
                if(reservedDays!=null&& !reservedDays.equals("")){

                    if (reservedDays.equals("1")) {
                        textDaysRemaining.setText(reservedDays+" day");
                    }
                    else {
                        textDaysRemaining.setText(reservedDays+" days");
                    }

                }

                titleLabel.setText(flatUnit);
                bookingFeesText.setText(reserveAmount);
                // reserveAmount must be numeric. A blank or non-numeric value throws
                // NumberFormatException on the UI thread.
                amount= Double.parseDouble(reserveAmount);
                floorLabel.setText(fromDate);
                rentLabel.setText(bookingItems.get(selectedUnitIndex).getRent());
                // When note has text, the English note is shown. Otherwise the default text is
                // shown, so both strings need to be prepared before this point.
                if(note!=null&& !note.equals("")){
                    reservationDetailsText.setText(noteEn);
                }
                else{
                    reservationDetailsText.setText(noteDefault);
                }

                // Only the content and reserve layouts stay visible. Every other section is hidden
                // so that one panel shows at a time.
                contentLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.VISIBLE);
                bookingDetailsLayout.setVisibility(View.GONE);
                bottomButtonsLayout2.setVisibility(View.GONE);
                bottomButtonsLayout.setVisibility(View.GONE);
                enquryBottomLayout.setVisibility(View.GONE);
                loginBottomLayout.setVisibility(View.GONE);
                sectionLayoutK.setVisibility(View.GONE);
                conditionsLayout.setVisibility(View.GONE);
                footerPanel.setVisibility(View.GONE);
                reviewPanel.setVisibility(View.GONE);
                enquirySuccessLayout.setVisibility(View.GONE);
                reserveSuccessLayout.setVisibility(View.GONE);
                enquiryButtonsLayout.setVisibility(View.GONE);
                sectionLayoutE.setVisibility(View.GONE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
// isPayable is a Boolean, so auto-unboxing throws if it was never set. Units are only fetched for
// payable bookings. Otherwise the contact button is hidden and the payment code is cleared.
if(isPayable){
    fetchUnits();
}
else{
    contactButton.setVisibility(View.GONE);
    paymentCode ="";
}
            }
            else if( bookStatus.equals("") && !docsUploaded.equals("")){
                loadBookings();
            }
            else{
                // Any non-empty booking status means the unit is taken, so the sheet is hidden.
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "AlreadyBooked@This unit has reserved recently kindly try another unit. ", false);
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

    }

    // Loads the tenant's current reservation.
    public class ReserveBookingTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(80);
            loadingDialog = builder.a();
            loadingDialog.show();
            // dialogTag is cleared before the request, so onPostExecute never sees a reply from an
            // earlier run.
            dialogTag="";
        }

        @Override
        protected Object doInBackground(Void... voidArr) {

            XmlParser xMLParser;
            Document parseXml;
            int i;
            try {
                String soapXML = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                String xmlbody = "<Get_ReserveBooking  xmlns=\"http://tempuri.org/\"><sPartner>"+prefs.getString("TENANTNUMBER", "")+"</sPartner></Get_ReserveBooking>";

                BookingDetails galleriesActivity = BookingDetails.this;
                galleriesActivity.dialogTag=  WebServiceUtils.invokeSoapService(soapXML, xmlbody,galleriesActivity);
                xMLParser = new XmlParser();
                parseXml = xMLParser.parseXml(dialogTag.toString());
                NodeList elementsByTagName2 = parseXml.getElementsByTagName("Reservation");

         // Each Reservation element builds a ListingDetails object that is not kept. Only
         // reserveNo and note survive the loop, taken from the last element.
         for (i = 0; i < elementsByTagName2.getLength(); i++) {
                    ListingDetails unitItem = new ListingDetails();
                    Element element = (Element) elementsByTagName2.item(i);
                    unitItem.setLocation(xMLParser.getChildText(element, "LOCATION"));
                    unitItem.setBuilding(xMLParser.getChildText(element, "BUILDING"));
                    unitItem.setFlat(xMLParser.getChildText(element, "FLAT"));
                    unitItem.setCommission(xMLParser.getChildText(element, "COMISSION"));
                    unitItem.setCompanyCode(xMLParser.getChildText(element, "BUKRS"));
                   unitItem.setReserveNo(xMLParser.getChildText(element, "RESERVE_NO"));
                    unitItem.setTimeRemaining(xMLParser.getChildText(element, "TIME_REM"));
                    unitItem.setDocsUploaded(xMLParser.getChildText(element, "DOCS_UPLOADED"));
                    unitItem.setEndDate(xMLParser.getChildText(element, "END_DATE"));

                    // If no Reservation element comes back, reserveNo keeps its earlier value,
                    // which can be null when this task runs for the first time. onPostExecute
                    // calls equals on it.
                    reserveNo= xMLParser.getChildText(element, "RESERVE_NO");
                    note= xMLParser.getChildText(element, "RESERV_NEW");

                }
                // errorMessage is not reset at the start of the task. An error from an earlier run
                // stays set unless this reply overwrites it.
                NodeList elementsByTagNameErrorTable = parseXml.getElementsByTagName("Error");
                if (!(elementsByTagNameErrorTable.getLength() == 0)) {
                    for (int i2 = 0; i2 < elementsByTagNameErrorTable.getLength(); i2++) {
                        errorMessage = xMLParser.getChildText((Element) elementsByTagNameErrorTable.item(i2), "ErrorMsg");
                    }

                }
                // A Message in Table1 also counts as an error, and it overrides any ErrorMsg read
                // above because it is read second.
                NodeList elementsByTagName3 = parseXml.getElementsByTagName("Table1");
                for (i = 0; i < elementsByTagName3.getLength(); i++) {
                    errorMessage = xMLParser.getChildText((Element) elementsByTagName3.item(i), "Message");
                }

                } catch(Exception e){
                dialogTag = "";
            }

            return dialogTag;
        }

        @Override
        protected void onPostExecute(Object obj) {
            loadingDialog.cancel();
            // isFinishing() is checked so that no dialog is shown on an Activity that is being
            // closed.
            if (dialogTag.toString().length() == 0 || dialogTag.toString().equals("251")) {
                if (!isFinishing()) {
                    WebServiceUtils.showLogoutDialog(BookingDetails.this);
                }
            } else if (errorMessage.equals("")) {
                if (!reserveNo.equals("")) {
                    // The reserve number is stored under RESERVENO in the RESERVENO_DATA
                    // preferences so it can be read later.
                    PreferenceHelper.Editor edit = PreferenceHelper.getPreferences(BookingDetails.this,"RESERVENO_DATA", 0).edit();
                    edit.putString("RESERVENO", reserveNo);
                    edit.apply();
                }
                // Payment is only started when there is no current reservation. An existing
                // reservation shows the reserved-unit message instead.
                if (reserveNo.equals("")) {
                    submitPayment();
                }
                else{
                    TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking@ "+getString(R.string.reserved_unit_msg), false);
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage + ".", false);
            }
        }
    }

    // Sends the favourite flags of favouriteItems.
    public class FavouriteSaveTask extends AsyncTask<Void, Void, Object> {
        String tableMessage ="";
        String errorText ="";

        @Override
        public void onPreExecute() {
            // detailsB is cleared first, so the check in onPostExecute needs a new reply from this
            // run.
            BookingDetails.this.detailsB = "";
        }

        @Override
        public Object doInBackground(Void... voidArr) {
           String flag = "";
            XmlParser xmlParser;
            Document parseXml;

                try {
                    String FavouriteData="";
                    // Each entry is added in front of the string built so far, so the entries end
                    // up in reverse order of the list.
                    for(int i=0;i<favouriteItems.size();i++) {
                        // Only "X" marks an item as a favourite. Any other value, including an
                        // empty one, sends an empty FAVOURITE element.
                        if (favouriteItems.get(i).getFavourite().equals("X")) {
                         flag = "X";
                        }
                        else{
                            flag = "";
                        }
                         // If favouriteItems is empty, FavouriteData stays "" and the request is
                         // sent with an empty favourite element.
                         FavouriteData = "<ZRE_FAVOURIT_LOG><INTRENO>" + favouriteItems.get(i).getInternalNo() + "</INTRENO><MANDT></MANDT><BUKRS>"
                                + favouriteItems.get(i).getCompanyCode() + "</BUKRS><PARTNER>" +
                                prefs.getString("TENANTNUMBER", "") + "</PARTNER><SGENR>" + favouriteItems.get(i).getBuildingNo() +
                                "</SGENR><SWENR>" + favouriteItems.get(i).getLocation() + "</SWENR><SMENR></SMENR><ZTIME_STMP></ZTIME_STMP><ZZ_FLAT_NO>" + favouriteItems.get(i).getFlatNo() + "</ZZ_FLAT_NO><FAVOURITE>" +
                                 flag +
                                "</FAVOURITE></ZRE_FAVOURIT_LOG>" + FavouriteData + "";

                    }
                    String soapXML = "<Username></Username><Password></Password><PartnerID></PartnerID>" + "";

                    String xmlbody = "<SET_PM_RESERVE_FAVOURITES xmlns=\"http://tempuri.org/\"><sPartner>" + prefs.getString("TENANTNUMBER", "") + "</sPartner>"+"<favourite>" + FavouriteData +
                            "</favourite></SET_PM_RESERVE_FAVOURITES>";

                   BookingDetails promotionalMainActivity2 = BookingDetails.this;
                    promotionalMainActivity2.detailsB=WebServiceUtils.invokeSoapService(soapXML, xmlbody,promotionalMainActivity2);
                    xmlParser = new XmlParser();
                    parseXml = xmlParser.parseXml(dialogTag.toString());
                    parseXml.getElementsByTagName("BldgList");

                    NodeList elementsByTagName2Table = parseXml.getElementsByTagName("Table1");
                    for (int i = 0; i < elementsByTagName2Table.getLength(); i++) {
                        Element element = (Element) elementsByTagName2Table.item(i);
                        tableMessage = xmlParser.getChildText(element, "Message");
                    }
                    NodeList elementsByTagNameErrorTable = parseXml.getElementsByTagName("Error");
                    if (!(elementsByTagNameErrorTable.getLength() == 0)) {
                        for (int i2 = 0; i2 < elementsByTagNameErrorTable.getLength(); i2++) {
                            errorText = xmlParser.getChildText((Element) elementsByTagNameErrorTable.item(i2), "ErrorMsg");
                        }

                    }

                } catch (Exception e) {
                    // On any failure detailsB becomes empty, and the check in onPostExecute then
                    // fails.
                    BookingDetails.this.detailsB = "";
                }


            return BookingDetails.this.detailsB;
        }

        @Override
        public void onPostExecute(Object obj) {
            if (BookingDetails.this.detailsB.toString().length() != 0 && tableMessage.equals("")) {
                errorText.equals("");
            }
           // The list is cleared after every run, whatever the outcome, so the next save starts
           // from an empty list.
           favouriteItems.clear();
        }
    }
}
