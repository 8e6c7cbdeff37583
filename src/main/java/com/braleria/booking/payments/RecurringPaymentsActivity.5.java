package com.braleria.booking.payments;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.model.PaymentSchedule;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen that backs up the selected recurring payments and then starts payment. The lists below
 * are static, so every instance of this activity shares them.
 */
public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener{

    LinearLayout paymentLayout, buttonLayout;

    public static LinearLayout contentLayout;
    Button proceedButton;
    static ArrayList<HashMap<String, String>> pendingContracts = new ArrayList<HashMap<String, String>>();
    String partnerId;
    ProgressDialog confirmDialog;
    String installmentCount;
    Object pendingResult;

    PreferenceHelper preferences;
    List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();
    String paymentToken="";
    static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
    public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
    String currentDate = "";
    String expectedReference = "";
    double amount=0.00;
    String dueDate,contractType,receiptNumber,recurringAmount2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session timer is stopped when the activity is destroyed.
        SessionManager.stopTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracker.onMenuItemClickEnter(item);
        try {
            switch (item.getItemId()) {
                default:
                    break;
                case android.R.id.home:
                    onBackPressed();
                    break;

            }
            // Every item, including home after the back press, is also passed to the superclass.
            return super.onOptionsItemSelected(item);
        } finally {
            ClickTracker.onMenuItemClickExit();
        }

    }


    /**
     * Runs two SOAP calls in order. The payment reference from the first call goes into the log
     * header of the second, so they cannot be reordered or run in parallel.
     */
    public class BackupTask extends AsyncTask<Void, Void, Object> {

        Object firstResponse;
        String backupResponse = "";

        @Override
        protected void onPreExecute() {
            // The Material alert theme exists only from Lollipop on. Older devices get the default
            // dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                confirmDialog = new ProgressDialog(RecurringPaymentsActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                confirmDialog = new ProgressDialog(RecurringPaymentsActivity.this);
            }
            confirmDialog.setMessage(getString(R.string.plzWait) + "");
            // Not cancelable, so the user cannot leave the dialog while either call is running.
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            // The results are reset before each run so rows from an earlier backup never mix with
            // this one. firstResponse starts as "" so onPostExecute can call toString on it even
            // if the first call throws.
            pendingContracts.clear();
            expectedReference="";
            firstResponse = "";
            backupResponse = "";
        }

        @Override
        protected Object doInBackground(Void... voids) {
            String oLogHeader = "" ;
            String oAddress= "" ;
            String oSRinfo= "" ;
            String oSRFileList= "";
            String oPayment= "";
            String oCheques= "";
            String oNonContract= "";

            try {

                String userName = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) + "</Username>";
                String password = "<Password>" + escapeXml(preferences.getString("PASSWORD", "")) + "</Password>";
                String tenantNo = "<PartnerID>"+escapeXml(preferences.getString("TENANTNUMBER", "")) +"</PartnerID>";
                String header =userName+password+tenantNo;
                // The amount is written with String.valueOf(double), so 1500 is sent as "1500.0".
                // The currency is always AED.
                String GETSPFMPMPAYMENTNOGENERATE =  "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>"+escapeXml(partnerId)+"</sPartner><sCurrency>AED</sCurrency><dAmount>"
                        +String.valueOf(amount)+"</dAmount><sSI_Recurr_Freq>"+escapeXml(contractType)+"</sSI_Recurr_Freq><sSI_Recurr_Date>"+escapeXml(dueDate)+"</sSI_Recurr_Date><sSI_Recurr_NOI>"+escapeXml(installmentCount)+"</sSI_Recurr_NOI><sSI_modif_pay_ref>"+escapeXml(receiptNumber)+
                        "</sSI_modif_pay_ref><dSI_Recurr_Amount>"+escapeXml(recurringAmount2)+"</dSI_Recurr_Amount></GETSPFM_PM_PAYMENT_NO_GENERATE>";

                // The service returns "251" when the session has expired. Returning here skips the
                // backup, and onPostExecute then shows the expiry dialog.
                firstResponse = WebServiceUtils.invokeSoapService(header, GETSPFMPMPAYMENTNOGENERATE,RecurringPaymentsActivity.this);
                // "251" marks an expired session
                if(firstResponse.toString().equals("251"))
                    return null;

                // Read the generated payment reference
                XmlParser parser = new XmlParser();
                Document doc = parser.parseXml(firstResponse.toString());
                NodeList nodes = doc.getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");

                // If several response nodes are present, the last one's result becomes the
                // reference.
                if(nodes!=null && nodes.getLength()!=0){
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element e = (Element) nodes.item(i);
                        expectedReference =  parser.getChildText(e, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                    }
                }

                // Each selected schedule is matched by payment token against every recurring
                // detail. Every match adds one log header, and duplicate tokens add one header
                // each. Each new header is placed in front of the earlier ones, so the last match
                // comes first. If nothing matches, oLogHeader stays "".
                for(int j=0; j<selectedIndexes.size(); j++) {
                    for (int i = 0; i < recurringDetails.size(); i++) {
                        if(paymentItems.get(selectedIndexes.get(j)).getPaymentToken().equals(recurringDetails.get(i).get("SI_PAYMT_TOKEN")))
                        {
                            oLogHeader = "<ZESRV_LOG_HEADER><Mandt></Mandt>"+
                                    "<PaymtRefno>"+escapeXml(expectedReference)+"</PaymtRefno>"+
                                    "<Partner>"+escapeXml(partnerId)+"</Partner>"+
                                    "<ContractNo>"+escapeXml(recurringDetails.get(i).get("RECNNR"))+"</ContractNo>"+
                                    "<ProcessID>PM_SI</ProcessID>"+
                                    "<StartDate>"+escapeXml(recurringDetails.get(i).get("SI_START_DATE"))+"</StartDate>"+
                                    "<EndDate>"+escapeXml(recurringDetails.get(i).get("SI_START_DATE"))+"</EndDate>"+
                                    "<BuildingNo></BuildingNo>"+
                                    "<LandNo></LandNo>"+
                                    "<PlotNo></PlotNo>"+
                                    "<SubUnitNo></SubUnitNo>"+
                                    "<LeaseAmount>"+escapeXml(recurringDetails.get(i).get("SI_RECURR_AMT"))+"</LeaseAmount>"+
                                    "<ArchieveFlag></ArchieveFlag>"+
                                    "<CreatedBy></CreatedBy>"+
                                    "<CreatedOn>"+escapeXml(currentDate)+"</CreatedOn>"+
                                    "<CreatedAt>01:01:01</CreatedAt>"+
                                    "<ChangedBy></ChangedBy>"+
                                    "<ChangedOn>"+escapeXml(currentDate)+"</ChangedOn>"+
                                    "<ChangedAt>01:01:01</ChangedAt>"+
                                    "<SubLeaseText></SubLeaseText>"+
                                    "<SubLeaseRemarks></SubLeaseRemarks></ZESRV_LOG_HEADER>"+
                                    oLogHeader;
                        }
                    }
                }

                for (int i = 0; i < 1; i++) {
                    oAddress = "<ZESRV_COMM_ADDRESS><AddressType></AddressType><BranchCode></BranchCode><NameInPassport></NameInPassport><Address1></Address1><Address2></Address2><City></City><PostalCode></PostalCode><PhoneNumber></PhoneNumber><WorkingHrs></WorkingHrs><LocationMapURL></LocationMapURL></ZESRV_COMM_ADDRESS>";
                }

                for (int i = 0; i < 1; i++) {
                    oSRinfo = "<ZESRV_LOG_SRINFO><Mandt></Mandt><PaymtRefno></PaymtRefno><RequestNo></RequestNo><ContractNo></ContractNo><ProcessType></ProcessType><ProcessTypeDesc></ProcessTypeDesc><CategoryCode></CategoryCode><CategoryDesc></CategoryDesc><SubCategoryCode></SubCategoryCode><SubCategoryDesc></SubCategoryDesc><BuildingNo></BuildingNo><RentalUnit></RentalUnit><LandNo></LandNo><DMPlotNo></DMPlotNo><SubUnitNo></SubUnitNo><MobileNo></MobileNo><CallerNo></CallerNo></ZESRV_LOG_SRINFO>";
                }

                for (int i = 0; i < 1; i++) {
                    oSRFileList = "<ZESRV_SR_FILE_LIST><fileName></fileName><fileType></fileType><fileSize></fileSize><FileContent></FileContent><DocuName></DocuName><FileIndicator></FileIndicator><ContractNo></ContractNo><UnitNo></UnitNo><FileNameText></FileNameText></ZESRV_SR_FILE_LIST>";
                }

                // Payment rows are built only from the first selected schedule. An empty selection
                // throws here, and the catch turns that into the generic server error. The
                // installment, status, due date and amount lists must each have at least as many
                // entries as the schedule rows, or get(i) throws.
                for (int i = 0; i < paymentItems.get(selectedIndexes.get(0)).getScheduleRows().size(); i++) {
                    // The due date is sent as both PaymentDueDate and ProposedDate.
                    oPayment = oPayment + "<ZESRV_CONTRACT_RENEW_PAYMODE_T><ContractNo>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getContractNo())+"</ContractNo><Installments>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getInstallments().get(i))+"</Installments><PaymentType></PaymentType><PaymentStatus>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getPaymentStatuses().get(i))+"</PaymentStatus><PaymentDueDate>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getDueDates().get(i))+"</PaymentDueDate><ProposedDate>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getDueDates().get(i))+"</ProposedDate><Amount>"+escapeXml(paymentItems.get(selectedIndexes.get(0)).getAmounts().get(i))+"</Amount><ReadOnlyFlag></ReadOnlyFlag><ProposedReadOnlyFlag></ProposedReadOnlyFlag><PaymentTypetemp></PaymentTypetemp><CellVariant></CellVariant><PaymentTypeCaCq></PaymentTypeCaCq><PaymentTypeReadOnly></PaymentTypeReadOnly></ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                }

                for (int i = 0; i < 1; i++) {
                    oCheques = "<ZESRV_LOG_CHEQUE_T><Mandt></Mandt><PaymentRefNo></PaymentRefNo><InternalNo>0</InternalNo><ChqNo></ChqNo><BankAccNo>0</BankAccNo><RouteNo>0</RouteNo><BankName></BankName><ChqDate>"+escapeXml(currentDate)+"</ChqDate><ChqAmt>0.00</ChqAmt><Currency>AED</Currency><ContractNo></ContractNo><Status></Status><ReplaceFlag></ReplaceFlag><ObjectID></ObjectID><WithdrawalFee>0.00</WithdrawalFee><KnowledgeDihram>0.00</KnowledgeDihram><Comments></Comments></ZESRV_LOG_CHEQUE_T>";
                }

                for (int i = 0; i < 1; i++) {
                    oNonContract = "<ZESRV_LOG_NC_PAY><Mandt></Mandt><PaymtRefno></PaymtRefno><AccountDocNo></AccountDocNo><FiscalYear>0</FiscalYear><DocumentType></DocumentType><PostingDate>"+escapeXml(currentDate)+"</PostingDate><BaseLineDate>"+escapeXml(currentDate)+"</BaseLineDate><Type></Type><Amount>0.00</Amount></ZESRV_LOG_NC_PAY>";
                }

                String soapMessage="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
                        "<soap:Header>"+
                        "<SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"+
                        "<Username>"+escapeXml(preferences.getString("USERNAME", ""))+"</Username>"+
                        "<Password>"+escapeXml(preferences.getString("PASSWORD", ""))+"</Password>"+
                        "<PartnerID>"+escapeXml(preferences.getString("TENANTNUMBER", ""))+"</PartnerID>"+
                        "</SecuredWebServiceHeader>"+
                        "</soap:Header>"+
                        "<soap:Body>"+
                        "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">"+
                        "<sPartnerId>"+escapeXml(partnerId)+"</sPartnerId>"+
                        "<oLogHeader>"+oLogHeader+"</oLogHeader>"+
                        "<oAddress>"+oAddress+"</oAddress>"+
                        "<oSRinfo>"+oSRinfo+"</oSRinfo>"+
                        "<oSRFileList>"+oSRFileList+"</oSRFileList>"+
                        "<oPayment>"+oPayment+"</oPayment>"+
                        "<oCheques>"+oCheques+"</oCheques>"+
                        "<oNonContract>"+oNonContract+"</oNonContract>"+
                        "</SETSPFM_CREATE_BACKUP>"+
                        "</soap:Body>"+
                        "</soap:Envelope>";

                // Credentials are read again and sent in the same header form as the first call.
                String userName1 = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) + "</Username>";
                String password1 = "<Password>" + escapeXml(preferences.getString("PASSWORD", "")) + "</Password>";
                String tenantNo1 = "<PartnerID>"+escapeXml(preferences.getString("TENANTNUMBER", "")) +"</PartnerID>";
                String header1 =userName1+password1+tenantNo1;
                String SETSPFMCREATEBACKUP =  "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">"+
                        "<sPartnerId>"+escapeXml(partnerId)+"</sPartnerId>"+
                        "<oLogHeader>"+oLogHeader+"</oLogHeader>"+
                        "<oAddress>"+oAddress+"</oAddress>"+
                        "<oSRinfo>"+oSRinfo+"</oSRinfo>"+
                        "<oSRFileList>"+oSRFileList+"</oSRFileList>"+
                        "<oPayment>"+oPayment+"</oPayment>"+
                        "<oCheques>"+oCheques+"</oCheques>"+
                        "<oNonContract>"+oNonContract+"</oNonContract>"+
                        "</SETSPFM_CREATE_BACKUP>";

                // Session expiry on the backup call is checked the same way as on the first call.
                backupResponse = WebServiceUtils.invokeSoapService(header1, SETSPFMCREATEBACKUP,RecurringPaymentsActivity.this);
                if(backupResponse.equals("251"))
                    return null;

                // Collect the result rows of the backup call
                XmlParser parser1 = new XmlParser();
                Document doc1 = parser1.parseXml(backupResponse);
                NodeList nodes1 = doc1.getElementsByTagName("Results");

                // Each Results node becomes one map in pendingContracts. A child that is absent is
                // stored as whatever getChildText returns for it.
                if(nodes1!=null && nodes1.getLength()!=0){
                    for (int i = 0; i < nodes1.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nodes1.item(i);
                        map.put("ID", parser1.getChildText(e, "ID"));
                        map.put("NUMBER", parser1.getChildText(e, "NUMBER"));
                        map.put("MESSAGE", parser1.getChildText(e, "MESSAGE"));
                        map.put("LOG_NO", parser1.getChildText(e, "LOG_NO"));
                        map.put("LOG_MSG_NO", parser1.getChildText(e, "LOG_MSG_NO"));
                        map.put("MESSAGE_V1", parser1.getChildText(e, "MESSAGE_V1"));
                        map.put("MESSAGE_V2", parser1.getChildText(e, "MESSAGE_V2"));
                        map.put("MESSAGE_V3", parser1.getChildText(e, "MESSAGE_V3"));
                        map.put("MESSAGE_V4", parser1.getChildText(e, "MESSAGE_V4"));
                        map.put("PARAMETER", parser1.getChildText(e, "PARAMETER"));
                        map.put("ROW", parser1.getChildText(e, "ROW"));
                        map.put("FIELD", parser1.getChildText(e, "FIELD"));
                        map.put("SYSTEM", parser1.getChildText(e, "SYSTEM"));
                        pendingContracts.add(map);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a parse error after a reply has arrived, clears
                // backupResponse. onPostExecute then shows the "Unable to connect" message instead
                // of continuing to payment.
                backupResponse = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed first, whatever the outcome.
            if(confirmDialog != null && confirmDialog.isShowing())
                confirmDialog.dismiss();

            // Session expiry from either call takes priority over the other outcomes. The only
            // path to payment is a non-empty backup reply.
            if (firstResponse.toString().equals("251") || backupResponse.equals("251")) {
                SessionExpiredHandler.showExpired(RecurringPaymentsActivity.this);
            }else if (backupResponse.length() != 0) {
                // Connectivity is checked again before launchPayment, because the network may have
                // dropped while the calls were running.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    launchPayment();
                } else {
                    TouchIdDialogs.showMessage(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                }
            } else {
                TouchIdDialogs.showMessage(RecurringPaymentsActivity.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }
    }
    /**
     * Coming back to the screen restarts the session timer.
     */
    @Override
    public void onResume(){
        super.onResume();
        SessionManager.resetTimer();
        // contentLayout is static and shared, so this acts on whichever layout was last assigned
        // to it.
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }

    @Override
    public void onUserInteraction() {
        // An expired session is reported before the timer is reset, so the interaction that
        // noticed the expiry still shows the message.
        if (SessionManager.expired)
            TouchIdDialogs.showSessionMessage(RecurringPaymentsActivity.this,
                    "Recurring Payments@Your session has been expired", false);
        SessionManager.resetTimer();
    }

    /**
     * Escapes values before they are placed between XML tags. TextUtils.htmlEncode escapes <, >,
     * &, " and '. String.valueOf turns null into the text "null", so a null value is sent as that
     * word and not left empty.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
