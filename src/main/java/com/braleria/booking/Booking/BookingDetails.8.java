package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.model.ListingDetails;
import b.f.a.b.c_2;
import com.gmail.samehadar.iosdialog.b_2;
import com.google.android.gms.maps.e_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.fragments.DocumentUploadSheet;
import com.braleria.booking.Booking.fragments.SignInBottomSheet;
import com.braleria.booking.Booking.fragments.SignUpFragment;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener,
        e_2, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {
    ImageView imageUnit;
    ProgressDialog progressDialog2;
    b_2 loadingDialog,cancelDialog2,infoDialog;
    String dateFrom = "",offerCodeTemp= "", offerCode= "",subOfferCode= "",companyCode2= "",serviceNo= "", buildingName= "",
            locationName2= "",partnerId= "";

    TextView totalText,infoText;

    LinearLayout footerLayout;

    ViewPager viewPager;
    c_2 displayOptions;
    ArrayList<ListingDetails> bookingItems;

    private BottomSheetBehavior bottomSheet;

    PreferenceHelper prefs;


    Object reserveResponse,cancelResponse;

    private int selectedUnitIndex=0;

    String currentDate = "",defaultDate="",reserveNo2="",reserveDays= "",reserveTime= "",endDate= "",
            refNumber= "",authCode= "",transactionId= "",decision= "",profileId= "",transUuid= "",
            paymentAmount= "",currency= "",paymentMethod= "",reasonCode= "",authAmount= "",authTransRef= "",
            authResponse= "",authAvsCode= "",authAvsCodeRaw= "",authCvResult= "",authCvResultRaw= "",
            message= "",paymentToken= "",recurringFrequency= "",recurringInstallments= "",recurringAmount= "",
            paymentDate= "",siStatus= "",errorMessage2= "",buildingNo= "",location= "",flatUnit= "",companyCode= "";
    String buildingNo2;

    Object detailsB,detailsC,detailsE;

    public class ReservePaymentTask extends AsyncTask<Void, Void, Object> {
        String result = "";
        @Override
        public void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21)
                progressDialog2 = new ProgressDialog(BookingDetails.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog2 = new ProgressDialog(BookingDetails.this);
            progressDialog2.setMessage("" + getString(R.string.plzWait));
            progressDialog2.setCancelable(false);
            progressDialog2.show();
        }

        @Override
        public Object doInBackground(Void... params) {
            try {

                if(paymentAmount.equals("")){
                    paymentAmount="0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount="0.00";
                }
                if(paymentDate.equals("")){
                    paymentDate=defaultDate;
                }



                String imei = "";
                String xml10="";
                for (int i=0; i<1;i++) {
                    xml10 = xml10 +"<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>"+refNumber+"</PAYMT_REFNO><PARTNER>"+(prefs.getString("TENANTNUMBER",""))+"</PARTNER><TRANSACTION_ID>"+transactionId+"</TRANSACTION_ID><DECISION>"+decision+"</DECISION><REQ_PROFILEID>"+profileId+"</REQ_PROFILEID><REQ_TXN_UUID>"+transUuid+"</REQ_TXN_UUID><REQ_AMOUNT>"+paymentAmount+"</REQ_AMOUNT><REQ_CURRENCY>"+currency+"</REQ_CURRENCY><REQ_PYMNT_METHOD>"+paymentMethod+"</REQ_PYMNT_METHOD><REASON_CODE>"+reasonCode+"</REASON_CODE><AUTH_AMOUNT>"+authAmount+"</AUTH_AMOUNT><AUTH_CODE>"+authCode+"</AUTH_CODE><AUTH_TXN_REFNO>"+authTransRef+"</AUTH_TXN_REFNO><AUTH_RESPONSE>"+authResponse+"</AUTH_RESPONSE><AUTH_AVS_CODE>"+authAvsCode+"</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>"+authAvsCodeRaw+"</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>"+authCvResult+"</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>"+authCvResultRaw+"</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN>"+paymentToken+"</SI_PAYMT_TOKEN><SI_RECURR_AMT>"+recurringAmount+"</SI_RECURR_AMT><SI_RECURR_FREQ>"+recurringFrequency+"</SI_RECURR_FREQ><SI_RECURR_SDATE>"+currentDate+"</SI_RECURR_SDATE><SI_RECURR_NOI>"+recurringInstallments+"</SI_RECURR_NOI><SI_STATUS>"+siStatus+"</SI_STATUS><MESSAGE>"+message+"</MESSAGE><CREATE_ON>"+currentDate+"</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>"+currentDate+"</CHANGED_ON><CHANGED_AT>00:00:00</CHANGED_AT><CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X><ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>"+currentDate+"</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY></REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>";




                }

                String reqXml="<Set_ReservePaymentUpdate xmlns=\"http://tempuri.org/\"><oPayment>"+xml10+"</oPayment><CompCode>"+companyCode+"</CompCode><sReserve>X</sReserve><sBldgNo>"+buildingNo+"</sBldgNo><sLocation>"+location+"</sLocation><sFlatUnit>"+flatUnit+"</sFlatUnit><sOffer>"+offerCode+"</sOffer><sSubOffer>"+subOfferCode+"</sSubOffer></Set_ReservePaymentUpdate>";


                String nameSpace="<Username></Username><Password></Password><PartnerID></PartnerID>"+imei;
                result=WebServiceUtils.invokeSoapService(nameSpace,reqXml,BookingDetails.this);
                XmlParser parser=new XmlParser();
                Document document=parser.parseXml(result);

                NodeList nList = document.getElementsByTagName("Reservation");
                if (nList.getLength() > 0) {
                    for (int a = 0; a < nList.getLength(); a++) {
                        Element e = (Element) nList.item(a);

                        reserveNo2 = parser.getChildText(e, "RESERVENO");
                        reserveDays = parser.getChildText(e, "RESERVEDAYS");
                        reserveTime = parser.getChildText(e, "TIME");
                        endDate = parser.getChildText(e, "HOURS");


                        PreferenceHelper.Editor editor = PreferenceHelper.getPreferences(BookingDetails.this,
                                "RESERVENO_DATA", MODE_PRIVATE).edit();
                        editor.putString("RESERVENO", reserveNo2);
                        editor.apply();


                    }

                }
                NodeList error = document.getElementsByTagName("Error");
                if(error.getLength()!=0){
                    for (int a = 0; a < error.getLength(); a++) {
                        Element e=(Element)error.item(a);
                        errorMessage2=parser.getChildText(e,"ErrorMsg");
                    }
                }
                NodeList error1 = document.getElementsByTagName("Table1");
                for (int a = 0; a < error1.getLength(); a++) {
                    Element e=(Element)error1.item(a);
                    errorMessage2=parser.getChildText(e,"Message");
                }
            } catch (Exception e) {
                result = "";
            }
            return result;
        }

        @Override
        public void onPostExecute(Object res) {
            if (progressDialog2 != null)
                progressDialog2.dismiss();
            if (!(result.length() == 0)) {

                if (!reserveNo2.equals("")) {

                    bottomSheet.p0(BottomSheetBehavior.STATE_HIDDEN);
                    companyCode2 =bookingItems.get(selectedUnitIndex).getCompanyCode();
                    serviceNo = bookingItems.get(selectedUnitIndex).getServiceNo();
                    buildingName =bookingItems.get(selectedUnitIndex).getBuildingName();
                    locationName2 =bookingItems.get(selectedUnitIndex).getLocationName();
                    partnerId =prefs.getString("TENANTNUMBER", "");
                    fetchReservations();

                } else {
                    if(errorMessage2.equals("")){
                    }else{
                        TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage2, false);
                    }
                }
            } else {
                TouchIdDialogs.showDismissDialog(BookingDetails.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {

            b_2.b_3 builder = new b_2.b_3(BookingDetails.this);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            cancelDialog2 = builder.a();
            cancelDialog2.show();
            reserveResponse = "";
        }

        @Override
        public Object doInBackground(Void... params) {
            try {


                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                if (!paymentDate.equals("")) {
                    Date date1 = sdf.parse(paymentDate);
                    paymentDate = sdf.format(date1);
                } else {
                    paymentDate = defaultDate;
                }

                String imei = "";
                String cancelXml3 = "";

                if(paymentAmount.equals("")){
                    paymentAmount="0.00";
                }
                if(recurringAmount.equals("")){
                    recurringAmount="0.00";
                }
                if(paymentDate.equals("")){
                    paymentDate=defaultDate;
                }
                for (int i=0; i<1;i++) {
                    cancelXml3 =cancelXml3+"<ZESRV_CANCEL_PAYMENT><Partner>"+(prefs.getString("TENANTNUMBER",""))+"</Partner><AuthTime></AuthTime><AuthAmount>"+authAmount+"</AuthAmount><AuthCode>"+authCode+"</AuthCode><AuthTransRefNumber>"+authTransRef+"</AuthTransRefNumber><Decision>"+decision+"</Decision><ReasonCode>"+reasonCode+"</ReasonCode><ReqAmount>"+paymentAmount+"</ReqAmount><ReqCurrency>AED</ReqCurrency><ReqPaymentMethod>"+paymentMethod+"</ReqPaymentMethod><ReqProfileID>"+profileId+"</ReqProfileID><ReqRefNumber>"+refNumber+"</ReqRefNumber><ReqTransUUID>"+transUuid+"</ReqTransUUID><TransactionID>"+transactionId+"</TransactionID><AuthAVSCode>"+authAvsCode+"</AuthAVSCode><AuthAVSRawCode>"+authAvsCodeRaw+"</AuthAVSRawCode><AuthCVResult>"+authCvResult+"</AuthCVResult><AuthCVResultRAW>"+authCvResultRaw+"</AuthCVResultRAW><AuthResponse>"+authResponse+"</AuthResponse><ReqRecurringAmount>"+recurringAmount+"</ReqRecurringAmount><ReqRecurringFrequency>"+recurringFrequency+"</ReqRecurringFrequency><ReqRecurringStartDate></ReqRecurringStartDate><ReqRecurringNoOfInstallments>"+recurringInstallments+"</ReqRecurringNoOfInstallments><PaymentToken>"+paymentToken+"</PaymentToken><Message>"+message+"</Message><ActualAmount>0.00</ActualAmount><ActualSIAmount>0.00</ActualSIAmount></ZESRV_CANCEL_PAYMENT>";

                }

                String reqXmlRJ="<UpdateReservedUnit xmlns=\"http://tempuri.org/\"><sPartner>"+(prefs.getString("TENANTNUMBER",""))+"</sPartner><sbookStatus></sbookStatus><sBldgNo>"+buildingNo+"</sBldgNo><sLocation>"+location+"</sLocation><sFlatUnit>"+flatUnit+"</sFlatUnit></UpdateReservedUnit>";

                String nameSpaceR="<Username></Username><Password></Password><PartnerID></PartnerID>"+imei;
                reserveResponse = WebServiceUtils.invokeSoapService(nameSpaceR,reqXmlRJ,BookingDetails.this);

                String nameSpace="<Username></Username><Password></Password><PartnerID></PartnerID>"+imei;

                String reqXml="<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>"+(prefs.getString("TENANTNUMBER",""))+"</sPartnerId><oPayment>"+cancelXml3+"</oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>";

                cancelResponse = WebServiceUtils.invokeSoapService(nameSpace,reqXml,BookingDetails.this);

                XmlParser parser = new XmlParser();
                Document document = parser.parseXml(cancelResponse.toString());
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            cancelDialog2.cancel();
            TouchIdDialogs.showDismissDialog(BookingDetails.this, "Booking Reservation@Request is cancelled.", false);

        }
    }





}
