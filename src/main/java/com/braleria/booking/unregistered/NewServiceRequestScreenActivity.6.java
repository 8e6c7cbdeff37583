package com.braleria.booking.unregistered;

import analytics.tracking.agent.AnalyticsTracker;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.CheckTransactionTask;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewServiceRequestScreenActivity extends SideMenuActivity implements
        View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

    public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String createNocKey = "SETSPFM_SR_NOC_CREATE";
    public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";

    ProgressDialog loadingDialog;

    String categoryId = "", buildingNo = "", mobileNo = "", propertyType = "",
            unitNo = "", contractNo = "", processType = "", processTypeDesc = "", categoryCode2 = "",
            categoryDesc = "", customSubCategory = "", otherInfo = "", customerName;

    List<List<String>> attachments = new ArrayList<>();

    public static LinearLayout contentLayout;
    PrefsHelper preferences;

    String partnerId;
    String currentDate = "";

    Object result;
    Object requestResult;

    static ArrayList<HashMap<String, String>> reasonList = new ArrayList<>();

    TextView statusView;

    String expectedReferenceNumber = "";

    String profileId = "";

    double feeAmount = 0.0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Stops the session timer that onResume and onUserInteraction restart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SessionManager.stopTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The superclass still sees every key. Back always finishes this screen and consumes the
        // event, while other keys report false.
        super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // contentLayout is static, so this shows whichever layout was last assigned to it by any
        // instance.
        SessionManager.restartTimer();

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each onStart opens an analytics session, and the matching onStop closes it.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Start the analytics session
        AnalyticsTracker.startSession(this, "YOUR_ANALYTICS_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();

        AnalyticsTracker.endSession(this);
        // Stop the analytics tracking
    }

    @Override
    public void onUserInteraction() {

        // The expiry alert appears on the next touch after the timer has run out. The timer is
        // then restarted even in that case.
        if (SessionManager.expired)
            TouchIdDialogs.showSessionExpiredAlert(NewServiceRequestScreenActivity.this, "Your session has been expired", false);

        SessionManager.restartTimer();
    }

    public String getFilePath(Uri contentUri, Activity activity) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Uses the managed query, so the activity owns the cursor's lifecycle and it is not closed
        // here.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read. The DATA column is the file path the media provider holds
        // for the given content URI.
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * Uses String.valueOf, so a null value is written as the text "null" rather than throwing an
     * exception.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // Generates a payment reference number, then submits the NOC request backup to the service.
    public class CreateNocTask extends AsyncTask<Void, Void, Object> {

        String responseXml = "";

        @Override
        protected void onPreExecute() {

            // On Lollipop and later, the Material light alert theme is applied. Older devices use
            // the default dialog style.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                loadingDialog = new ProgressDialog(NewServiceRequestScreenActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                loadingDialog = new ProgressDialog(NewServiceRequestScreenActivity.this);

            loadingDialog.setMessage("" + getString(R.string.plzWait));
            // Not cancelable, so the user cannot leave the dialog while the two network calls are
            // still running.
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // reasonList is static and shared across instances. Clearing it here means it holds
            // only the "Results" rows from this run.
            reasonList.clear();

            // Reset so a failed run cannot carry an earlier reference number into this request.
            expectedReferenceNumber = "";

            responseXml = "";
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {

                result = "";

                // The stored username, password and tenant number are escaped so that characters
                // such as & or < in them cannot break the envelope.
                String credentials = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) +
                        "</Username><Password>" + escapeXml(preferences.getString("PASSWORD", "")) +
                        "</Password><PartnerID>" + escapeXml(preferences.getString("TENANTNUMBER", "")) + "</PartnerID>";

                String soapBody = "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\">" +
                        "<sPartner>" + escapeXml(partnerId) + "</sPartner><sCurrency>AED</sCurrency>" +
                        "<dAmount>" + feeAmount + "</dAmount>" +
                        "</GETSPFM_PM_PAYMENT_NO_GENERATE>";

                result = WebServiceUtils.callService(credentials, soapBody, NewServiceRequestScreenActivity.this);

                // The service answers "251" instead of XML when the session has expired; in that
                // case no reference is generated and no backup is sent, and onPostExecute routes
                // to the session-expired handler.
                if (!result.toString().equals("251")) {

                    String logHeaderXml = "";
                    String response = result.toString();

                    XmlParser parser = new XmlParser();

                    Document doc = parser.parseXml(response);

                    NodeList details = doc.getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");

                    if (details != null && details.getLength() != 0) {

                        // With several response elements the last one wins, because each pass
                        // overwrites expectedReferenceNumber.
                        for (int detailCount = 0; detailCount < details.getLength(); detailCount++) {

                            Element detailsElement = (Element) details.item(detailCount);

                            expectedReferenceNumber = parser.getValue(detailsElement,
                                    "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                        }
                    }

                    // Runs exactly once, so the header section always holds a single
                    // ZESRV_LOG_HEADER. The same single-pass pattern builds the address,
                    // service-request info, pay-mode, cheque and non-contract sections below.
                    for (int i = 0; i < 1; i++) {
                        logHeaderXml += "<ZESRV_LOG_HEADER>" +
                                "<Mandt></Mandt>" +
                                "<PaymtRefno>" + escapeXml(expectedReferenceNumber) + "</PaymtRefno>" +
                                "<Partner>" + escapeXml(partnerId) + "</Partner>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<ProcessID>PM_NOC</ProcessID>" +
                                "<StartDate>" + escapeXml(currentDate) + "</StartDate>" +
                                "<EndDate>" + escapeXml(currentDate) + "</EndDate>" +
                                "<BuildingNo>" + escapeXml(buildingNo) + "</BuildingNo>" +
                                "<LandNo></LandNo>" +
                                "<PlotNo></PlotNo>" +
                                "<SubUnitNo></SubUnitNo>" +
                                "<LeaseAmount>" + feeAmount + "</LeaseAmount>" +
                                "<ArchieveFlag></ArchieveFlag>" +
                                "<CreatedBy></CreatedBy>" +
                                "<CreatedOn>" + escapeXml(currentDate) + "</CreatedOn>" +
                                "<CreatedAt>01:01:01</CreatedAt>" +
                                "<ChangedBy></ChangedBy>" +
                                "<ChangedOn>" + escapeXml(currentDate) + "</ChangedOn>" +
                                "<ChangedAt>01:01:01</ChangedAt>" +
                                "<SubLeaseText></SubLeaseText>" +
                                "<SubLeaseRemarks></SubLeaseRemarks>" +
                                "</ZESRV_LOG_HEADER>";
                    }

                    String commAddressXML = "";

                    for (int i = 0; i < 1; i++) {
                        commAddressXML += "<ZESRV_COMM_ADDRESS>" +
                                "<AddressType></AddressType>" +
                                "<BranchCode></BranchCode>" +
                                "<NameInPassport></NameInPassport>" +
                                "<Address1></Address1>" +
                                "<Address2></Address2>" +
                                "<City></City>" +
                                "<PostalCode></PostalCode>" +
                                "<PhoneNumber></PhoneNumber>" +
                                "<WorkingHrs></WorkingHrs>" +
                                "<LocationMapURL></LocationMapURL>" +
                                "</ZESRV_COMM_ADDRESS>";
                    }

                    String srInfoXML = "";

                    for (int i = 0; i < 1; i++) {
                        srInfoXML += "<ZESRV_LOG_SRINFO>" +
                                "<Mandt></Mandt>" +
                                "<PaymtRefno>" + escapeXml(expectedReferenceNumber) + "</PaymtRefno>" +
                                "<RequestNo>" + escapeXml(customerName) + "</RequestNo>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<ProcessType>" + escapeXml(processType) + "</ProcessType>" +
                                "<ProcessTypeDesc>" + escapeXml(processTypeDesc) + "</ProcessTypeDesc>" +
                                "<CategoryCode>" + escapeXml(categoryCode2) + "</CategoryCode>" +
                                "<CategoryDesc>" + escapeXml(categoryDesc) + "</CategoryDesc>" +
                                "<SubCategoryCode>" + escapeXml(customSubCategory) + "</SubCategoryCode>" +
                                "<SubCategoryDesc>" + escapeXml(otherInfo) + "</SubCategoryDesc>" +
                                "<BuildingNo>" + escapeXml(buildingNo) + "</BuildingNo>" +
                                "<RentalUnit>" + escapeXml(propertyType) + "</RentalUnit>" +
                                "<LandNo></LandNo>" +
                                "<DMPlotNo></DMPlotNo>" +
                                "<SubUnitNo></SubUnitNo>" +
                                "<MobileNo>" + escapeXml(mobileNo) + "</MobileNo>" +
                                "<CallerNo>" + escapeXml(mobileNo) + "</CallerNo>" +
                                "</ZESRV_LOG_SRINFO>";
                    }

                    String fileListXML = "";

                    // Each attachment entry must hold at least four strings in this order: name,
                    // type, size and content. The name fills both fileName and DocuName. With no
                    // attachments, oSRFileList is sent empty.
                    for (int i = 0; i < attachments.size(); i++) {

                        List<String> fileInfo = new ArrayList<>();
                        fileInfo = attachments.get(i);

                        fileListXML += "<ZESRV_SR_FILE_LIST>" +
                                "<fileName>" + escapeXml(fileInfo.get(0)) + "</fileName>" +
                                "<fileType>" + escapeXml(fileInfo.get(1)) + "</fileType>" +
                                "<fileSize>" + escapeXml(fileInfo.get(2)) + "</fileSize>" +
                                "<FileContent>" + escapeXml(fileInfo.get(3)) + "</FileContent>" +
                                "<DocuName>" + escapeXml(fileInfo.get(0)) + "</DocuName>" +
                                "<FileIndicator>I</FileIndicator>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<UnitNo>" + escapeXml(unitNo) + "</UnitNo>" +
                                "<FileNameText></FileNameText>" +
                                "</ZESRV_SR_FILE_LIST>";
                    }

                    String contractPayModeXML = "";

                    for (int i = 0; i < 1; i++) {
                        contractPayModeXML += "<ZESRV_CONTRACT_RENEW_PAYMODE_T>" +
                                "<ContractNo>" + escapeXml(contractNo) + "</ContractNo>" +
                                "<Installments>1</Installments>" +
                                "<PaymentType>CA</PaymentType>" +
                                "<PaymentStatus></PaymentStatus>" +
                                "<PaymentDueDate>" + escapeXml(currentDate) + "</PaymentDueDate>" +
                                "<ProposedDate>" + escapeXml(currentDate) + "</ProposedDate>" +
                                "<Amount>" + feeAmount + "</Amount>" +
                                "<ReadOnlyFlag></ReadOnlyFlag>" +
                                "<ProposedReadOnlyFlag></ProposedReadOnlyFlag>" +
                                "<PaymentTypetemp></PaymentTypetemp>" +
                                "<CellVariant></CellVariant>" +
                                "<PaymentTypeCaCq></PaymentTypeCaCq>" +
                                "<PaymentTypeReadOnly></PaymentTypeReadOnly>" +
                                "</ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                    }


                    String chequesXML = "";

                    for (int i = 0; i < 1; i++) {
                        chequesXML += "<ZESRV_LOG_CHEQUE_T>" +
                                "<Mandt></Mandt>" +
                                "<PaymentRefNo></PaymentRefNo>" +
                                "<InternalNo>0</InternalNo>" +
                                "<ChqNo></ChqNo>" +
                                "<BankAccNo>0</BankAccNo>" +
                                "<RouteNo>0</RouteNo>" +
                                "<BankName></BankName>" +
                                "<ChqDate>" + escapeXml(currentDate) + "</ChqDate>" +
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


                    String nonContractXML = "";

                    for (int i = 0; i < 1; i++) {
                        nonContractXML += "<ZESRV_LOG_NC_PAY>" +
                                "<Mandt></Mandt>" +
                                "<PaymtRefno></PaymtRefno>" +
                                "<AccountDocNo></AccountDocNo>" +
                                "<FiscalYear>0</FiscalYear>" +
                                "<DocumentType></DocumentType>" +
                                "<PostingDate>" + escapeXml(currentDate) + "</PostingDate>" +
                                "<BaseLineDate>" + escapeXml(currentDate) + "</BaseLineDate>" +
                                "<Type></Type>" +
                                "<Amount>0.00</Amount>" +
                                "</ZESRV_LOG_NC_PAY>";
                    }

                    String credentials2 = "<Username>" + escapeXml(preferences.getString("USERNAME", "")) +
                            "</Username><Password>" + escapeXml(preferences.getString("PASSWORD", "")) +
                            "</Password><PartnerID>" + escapeXml(preferences.getString("TENANTNUMBER", "")) +
                            "</PartnerID>";

                    String soapBody2 = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\">" +
                            "<sPartnerId>" + escapeXml(partnerId) + "</sPartnerId>" +
                            "<oLogHeader>" + logHeaderXml + "</oLogHeader>" +
                            "<oAddress>" + commAddressXML + "</oAddress>" +
                            "<oSRinfo>" + srInfoXML + "</oSRinfo>" +
                            "<oSRFileList>" + fileListXML + "</oSRFileList>" +
                            "<oPayment>" + contractPayModeXML + "</oPayment>" +
                            "<oCheques>" + chequesXML + "</oCheques>" +
                            "<oNonContract>" + nonContractXML + "</oNonContract>" +
                            "</SETSPFM_CREATE_BACKUP>";

                    // Sent only after the reference number step, because every section that
                    // carries PaymtRefno reuses expectedReferenceNumber. If the first reply held
                    // no matching element, the reference stays "" and empty PaymtRefno tags go
                    // out.
                    responseXml = WebServiceUtils.callService(credentials2, soapBody2, NewServiceRequestScreenActivity.this);

                    if (responseXml.equals("251")) {

                        return null;

                    } else {

                        parser = new XmlParser();

                        doc = parser.parseXml(responseXml);

                        // Each "Results" element becomes one map keyed by its child tag names. A
                        // missing child is stored as whatever parser.getValue returns for it.
                        NodeList nl = doc.getElementsByTagName("Results");

                        // An empty or absent result list ends the task early, but responseXml
                        // keeps the reply, so onPostExecute still takes the success branch.
                        if (nl == null || nl.getLength() == 0) {
                            return null;
                        }

                        for (int i = 0; i < nl.getLength(); i++) {

                            HashMap<String, String> hMap = new HashMap<>();

                            Element detailsElement = (Element) nl.item(i);

                            hMap.put("ID", parser.getValue(detailsElement, "ID"));
                            hMap.put("NUMBER", parser.getValue(detailsElement, "NUMBER"));
                            hMap.put("MESSAGE", parser.getValue(detailsElement, "MESSAGE"));
                            hMap.put("LOG_NO", parser.getValue(detailsElement, "LOG_NO"));
                            hMap.put("LOG_MSG_NO", parser.getValue(detailsElement, "LOG_MSG_NO"));
                            hMap.put("MESSAGE_V1", parser.getValue(detailsElement, "MESSAGE_V1"));
                            hMap.put("MESSAGE_V2", parser.getValue(detailsElement, "MESSAGE_V2"));
                            hMap.put("MESSAGE_V3", parser.getValue(detailsElement, "MESSAGE_V3"));
                            hMap.put("MESSAGE_V4", parser.getValue(detailsElement, "MESSAGE_V4"));
                            hMap.put("PARAMETER", parser.getValue(detailsElement, "PARAMETER"));
                            hMap.put("ROW", parser.getValue(detailsElement, "ROW"));
                            hMap.put("FIELD", parser.getValue(detailsElement, "FIELD"));
                            hMap.put("SYSTEM", parser.getValue(detailsElement, "SYSTEM"));

                            reasonList.add(hMap);
                        }
                    }
                }
            } catch (Exception ex) {

                ex.getMessage();

                responseXml = "";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Guarded because the dialog is created in onPreExecute and may already have been
            // dismissed.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

            // This is the outer activity field set by doInBackground, not the task parameter,
            // which is always null. It is reset to "" before the first call, so it is never left
            // holding an earlier run's reply.
            if (NewServiceRequestScreenActivity.this.result.equals("251")) {

                SessionExpiredHandler.handle(NewServiceRequestScreenActivity.this);

            } else if (responseXml.equals("251")) {

                SessionExpiredHandler.handle(NewServiceRequestScreenActivity.this);

            } else if (responseXml.length() != 0) {

                // Connectivity is checked only after both calls have completed, right before the
                // payment gateway is opened.
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {

                    TouchIdDialogs.showAlert(NewServiceRequestScreenActivity.this,
                            "Request New Service@NetworkConnection not available.", false);
                    return;
                }

                startPaymentGateway();

            } else {
                TouchIdDialogs.showAlert(NewServiceRequestScreenActivity.this,
                        "Request New Service@Unable to connect the server.Please try again after some time.", false);
            }
        }
    }

}
