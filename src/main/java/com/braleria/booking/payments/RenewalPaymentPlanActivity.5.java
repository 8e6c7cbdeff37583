package com.braleria.booking.payments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.DialogHelper;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PrefsHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {

    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<>();
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> receiptRows = new ArrayList<>();
    String partnerId;
    ProgressDialog progressDialog3;
    Object responseBody;
    LinearLayout contentLayout2;
    PrefsHelper loginPrefs;
    PrefsHelper verifyPrefs;
    Dialog dialog;
    TextView labelView;
    TextView valueView;
    boolean authOverride;
    String messageText;
    String paymentType = "";
    String statusText = "";
    String remarksText = "";
    String contractNo = "";
    String unitNo = "";
    String defaultRefDocNo = "";
    double totalAmount = 0.0;
    String currentDate = "";
    private int dayOfMonth = calendar.get(5);

    public class PaymentPlanSubmitTask extends AsyncTask<Void, Void, Object> {

        String errorMessage = "";

        @Override
        protected Object doInBackground(Void... voidArr) {
            try {
                // Payment-type button of the first plan row
                LinearLayout lnrLayout = (LinearLayout) RenewalPaymentPlanActivity.this.contentLayout2.getChildAt(0);
                LinearLayout subLinrLayout = (LinearLayout) lnrLayout.getChildAt(0);
                TableLayout tableCustomer = (TableLayout) subLinrLayout.getChildAt(0);
                TableRow rowPaymentPlan = (TableRow) tableCustomer.getChildAt(1);
                Button cardButton = (Button) rowPaymentPlan.getChildAt(1);

                // Sends "X" only when the button text is exactly "Cheque"; "Card" and any other
                // text send an empty flag.
                String str2 = cardButton.getText().equals("Card") || !cardButton.getText().equals("Cheque") ? "" : "X";
                RenewalPaymentPlanActivity.this.responseBody = "";
                String userName = RenewalPaymentPlanActivity.this.loginPrefs.getString("USERNAME", "");
                String passWord = RenewalPaymentPlanActivity.this.loginPrefs.getString("PASSWORD", "");
                String userName3 = RenewalPaymentPlanActivity.this.loginPrefs.getString("TENANTNUMBER", "");
                // Credentials come from the login prefs and every value is XML-escaped, so
                // characters like '&' or '<' cannot break the SOAP envelope.
                String str9 = "<Username>" + xmlEscape(userName) + "</Username><Password>" + xmlEscape(passWord) + "</Password><PartnerID>" + xmlEscape(userName3) + "</PartnerID>";
                // The amount goes in through String.valueOf(double), so it uses Java's double
                // formatting, e.g. 12500.0 becomes "12500.0" and very large or very small totals
                // switch to exponent form.
                String str10 = "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>" + xmlEscape(RenewalPaymentPlanActivity.this.partnerId) + "</sPartner><sCurrency>AED</sCurrency><dAmount>" + String.valueOf(RenewalPaymentPlanActivity.this.totalAmount) + "</dAmount><sPDCRenewal>" + str2 + "</sPDCRenewal></GETSPFM_PM_PAYMENT_NO_GENERATE>";
                RenewalPaymentPlanActivity.this.responseBody = WebServiceUtils.invokeSoapService(str9, str10, RenewalPaymentPlanActivity.this);

                // "251" is the session-expired marker; when it comes back, no further call is
                // made, and onPostExecute reads responseBody to show the session-expired screen.
                if (!RenewalPaymentPlanActivity.this.responseBody.toString().equals("251")) {
                    XmlParser xmlParser2 = new XmlParser();
                    NodeList defaultRefDocNoNodeList = xmlParser2.parseXml(RenewalPaymentPlanActivity.this.responseBody.toString()).getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResponse");
                    if (defaultRefDocNoNodeList != null && defaultRefDocNoNodeList.getLength() != 0) {
                        // If several response elements match, the last one wins, because each pass
                        // overwrites defaultRefDocNo.
                        for (int d = 0; d < defaultRefDocNoNodeList.getLength(); d++) {
                            Element defaultRefDocNoElement = (Element) defaultRefDocNoNodeList.item(d);
                            RenewalPaymentPlanActivity.this.defaultRefDocNo = xmlParser2.getChildText(defaultRefDocNoElement, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                        }
                    }
                    String str11 = "";
                    for (int i = 0; i < chequeModeRows.size(); i++) {
                        String partnerObj = chequeModeRows.get(i).get("PARTNER");
                        String rEcNNRObj = chequeModeRows.get(i).get("RECNNR");
                        String stdateObj = chequeModeRows.get(i).get("STDATE");
                        String endateObj = chequeModeRows.get(i).get("ENDATE");
                        String SGENRObj = chequeModeRows.get(i).get("SGENR");
                        String LEASE_AMTObj = chequeModeRows.get(i).get("LEASE_AMT");

                        // Each row is prepended, so the log headers end up in reverse order of
                        // chequeModeRows. An empty list leaves str11 empty and sends an empty
                        // oLogHeader.
                        str11 = "<ZESRV_LOG_HEADER><Mandt></Mandt><PaymtRefno>" + xmlEscape(RenewalPaymentPlanActivity.this.defaultRefDocNo) + "</PaymtRefno><Partner>" + xmlEscape(partnerObj) + "</Partner><ContractNo>" + xmlEscape(rEcNNRObj) + "</ContractNo><ProcessID>PM_RNW</ProcessID><StartDate>" + xmlEscape(stdateObj) + "</StartDate><EndDate>" + xmlEscape(endateObj) + "</EndDate><BuildingNo>" + xmlEscape(SGENRObj) + "</BuildingNo><LandNo></LandNo><PlotNo></PlotNo><SubUnitNo></SubUnitNo><LeaseAmount>" + xmlEscape(LEASE_AMTObj) + "</LeaseAmount><ArchieveFlag></ArchieveFlag><CreatedBy></CreatedBy><CreatedOn>" + RenewalPaymentPlanActivity.this.currentDate + "</CreatedOn><CreatedAt>01:01:01</CreatedAt><ChangedBy></ChangedBy><ChangedOn>" + RenewalPaymentPlanActivity.this.currentDate + "</ChangedOn><ChangedAt>01:01:01</ChangedAt><SubLeaseText></SubLeaseText><SubLeaseRemarks></SubLeaseRemarks></ZESRV_LOG_HEADER>" + str11;
                    }
                    String str12 = "";
                    // Runs exactly once, so one address block is always sent. Missing prefs become
                    // empty elements.
                    for (int i2 = 0; i2 < 1; i2++) {

                        String addTypObj = verifyPrefs.getString("RENEW_VERIFY_ADDRTYPE", "");
                        String brnCodeObj = verifyPrefs.getString("RENEW_VERIFY_BRANCHCODE", "");
                        String nmInPOBJ = verifyPrefs.getString("RENEW_VERIFY_NAME", "");
                        String address1OBJ = verifyPrefs.getString("RENEW_VERIFY_ADDRESS1", "");
                        String address2Obj = verifyPrefs.getString("RENEW_VERIFY_ADDRESS2", "");
                        String cityObj = verifyPrefs.getString("RENEW_VERIFY_CITY", "");
                        String pstlCodeObj = verifyPrefs.getString("RENEW_VERIFY_POSTAL", "");
                        String phonNoObj = verifyPrefs.getString("RENEW_VERIFY_PHONE", "");
                        String wrkngHrsObj = verifyPrefs.getString("RENEW_VERIFY_WORKING_HOURS", "");
                        String locnMapUrlObj = verifyPrefs.getString("RENEW_VERIFY_LOCATIONMAP", "");

                        str12 = "<ZESRV_COMM_ADDRESS><AddressType>" + xmlEscape(addTypObj) + "</AddressType><BranchCode>" + xmlEscape(brnCodeObj) + "</BranchCode><NameInPassport>" + xmlEscape(nmInPOBJ) + "</NameInPassport><Address1>" + xmlEscape(address1OBJ) + "</Address1><Address2>" + xmlEscape(address2Obj) + "</Address2><City>" + xmlEscape(cityObj) + "</City><PostalCode>" + xmlEscape(pstlCodeObj) + "</PostalCode><PhoneNumber>" + xmlEscape(phonNoObj) + "</PhoneNumber><WorkingHrs>" + xmlEscape(wrkngHrsObj) + "</WorkingHrs><LocationMapURL>" + xmlEscape(locnMapUrlObj) + "</LocationMapURL></ZESRV_COMM_ADDRESS>";
                    }
                    String str13 = "";
                    for (int i3 = 0; i3 < 1; i3++) {
                        // Always sends a single service-request info block with every field left
                        // empty.
                        str13 = "<ZESRV_LOG_SRINFO><Mandt></Mandt><PaymtRefno></PaymtRefno><RequestNo></RequestNo><ContractNo></ContractNo><ProcessType></ProcessType><ProcessTypeDesc></ProcessTypeDesc><CategoryCode></CategoryCode><CategoryDesc></CategoryDesc><SubCategoryCode></SubCategoryCode><SubCategoryDesc></SubCategoryDesc><BuildingNo></BuildingNo><RentalUnit></RentalUnit><LandNo></LandNo><DMPlotNo></DMPlotNo><SubUnitNo></SubUnitNo><MobileNo></MobileNo><CallerNo></CallerNo></ZESRV_LOG_SRINFO>";
                    }
                    // The file records and RenewalAttachDocActivity.documentList are read by the
                    // same index, so documentList must hold at least as many entries as records,
                    // or get() throws and the catch ends the task.
                    List<List<String>> records = RenewalAttachDocActivity.uploadedFileRecords;
                    // Fails into the catch below when either number is not numeric
                    Integer.parseInt(RenewalPaymentPlanActivity.this.partnerId);
                    Integer.parseInt(RenewalPaymentPlanActivity.this.contractNo);
                    String str14 = "";
                    for (int fileCount = 0; fileCount < records.size(); fileCount++) {
                        // docName has its whitespace stripped but is never used afterwards;
                        // DocuName below sends the unmodified DOC_NAME.
                        String docName = RenewalAttachDocActivity.documentList.get(fileCount).get("DOC_NAME");
                        if (docName.contains(" ")) {
                            docName = docName.replaceAll("\\s+", "");
                        }

                        List<String> fileData = records.get(fileCount);

                        // Each record must hold name, type, size and content at indices 0 to 3, in
                        // that order.
                        String fileName = fileData.get(0);
                        String filetype = fileData.get(1);
                        String fileSize = fileData.get(2);
                        String fileContent = fileData.get(3);

                        String docuNameObj = RenewalAttachDocActivity.documentList.get(fileCount).get("DOC_NAME");
                        String fileIndObj = "I";
                        String contractNoObj = RenewalPaymentPlanActivity.this.contractNo;
                        String unitNoObj = RenewalPaymentPlanActivity.this.unitNo;
                        String fileNameTxtObj = "";

                        // Like the log headers, file entries are prepended, so they go out in
                        // reverse record order.
                        str14 = "<ZESRV_SR_FILE_LIST><fileName>" + xmlEscape(fileName) + "</fileName><fileType>" + xmlEscape(filetype) + "</fileType><fileSize>" + xmlEscape(fileSize) + "</fileSize><FileContent>" + xmlEscape(fileContent) + "</FileContent><DocuName>" + xmlEscape(docuNameObj) + "</DocuName><FileIndicator>" + fileIndObj + "</FileIndicator><ContractNo>" + xmlEscape(contractNoObj) + "</ContractNo><UnitNo>" + xmlEscape(unitNoObj) + "</UnitNo><FileNameText>" + fileNameTxtObj + "</FileNameText></ZESRV_SR_FILE_LIST>" + str14;
                    }
                    String payModeTypeObj = "";
                    String str16 = "";
                    for (int i4 = 0; i4 < paymentModes.size(); i4++) {

                        // Only the first installment takes its type from the on-screen button
                        // ("CA" or "CQ"). Later installments use the paymentType field. If the
                        // button shows neither text, the first row keeps the empty type.
                        if (i4 == 0) {
                            LinearLayout layout4 = (LinearLayout) RenewalPaymentPlanActivity.this.contentLayout2.getChildAt(0);
                            LinearLayout layout5 = (LinearLayout) layout4.getChildAt(0);
                            TableLayout table5 = (TableLayout) layout5.getChildAt(0);
                            TableRow row5 = (TableRow) table5.getChildAt(1);
                            Button cardBtn = (Button) row5.getChildAt(1);

                            if (cardBtn.getText().equals("Card")) {
                                payModeTypeObj = "CA";
                            } else if (cardBtn.getText().equals("Cheque")) {
                                payModeTypeObj = "CQ";
                            }
                        } else {
                            payModeTypeObj = RenewalPaymentPlanActivity.this.paymentType;
                        }
                        String ifRecnnrObj = paymentModes.get(i4).get("RECNNR");
                        String installmntsObj = paymentModes.get(i4).get("INSTALLMENTS");

                        String paymntSttsObj = paymentModes.get(i4).get("PAYMENT_STATUS");
                        String paymntDDateObj = paymentModes.get(i4).get("PAYMENT_DUE_DATE");
                        String proposdDateObj = paymentModes.get(i4).get("PROPOSED_DATE");
                        String amntObj = paymentModes.get(i4).get("AMOUNT");
                        String readOnlyObj = paymentModes.get(i4).get("READ_ONLY");
                        String prpSdRdOnlyObj = paymentModes.get(i4).get("PROPOSED_DATE_READ_ONLY");
                        String paymntTypeTempObj = paymentModes.get(i4).get("PAYMENT_TYPE_TEMP");
                        String cellVariantObj = paymentModes.get(i4).get("CELL_VARIANT");
                        String paymntTypCaCqObj = paymentModes.get(i4).get("PAYMENT_TYPE_CA_CQ");
                        String paymntTypRrOnlyObj = paymentModes.get(i4).get("PAYMENT_TYPE_READ_ONLY");

                        // Unlike the header and file loops, installments are appended, so they
                        // keep the order of paymentModes.
                        str16 = str16 + "<ZESRV_CONTRACT_RENEW_PAYMODE_T><ContractNo>" + xmlEscape(ifRecnnrObj) + "</ContractNo><Installments>" + xmlEscape(installmntsObj) + "</Installments><PaymentType>" + xmlEscape(payModeTypeObj) + "</PaymentType><PaymentStatus>" + xmlEscape(paymntSttsObj) + "</PaymentStatus><PaymentDueDate>" + xmlEscape(paymntDDateObj) + "</PaymentDueDate><ProposedDate>" + xmlEscape(proposdDateObj) + "</ProposedDate><Amount>" + xmlEscape(amntObj) + "</Amount><ReadOnlyFlag>" + xmlEscape(readOnlyObj) + "</ReadOnlyFlag><ProposedReadOnlyFlag>" + xmlEscape(prpSdRdOnlyObj) + "</ProposedReadOnlyFlag><PaymentTypetemp>" + xmlEscape(paymntTypeTempObj) + "</PaymentTypetemp><CellVariant>" + xmlEscape(cellVariantObj) + "</CellVariant><PaymentTypeCaCq>" + xmlEscape(paymntTypCaCqObj) + "</PaymentTypeCaCq><PaymentTypeReadOnly>" + xmlEscape(paymntTypRrOnlyObj) + "</PaymentTypeReadOnly></ZESRV_CONTRACT_RENEW_PAYMODE_T>";
                    }
                    String str17 = "";
                    for (int i5 = 0; i5 < 1; i5++) {
                        // Sends a single placeholder cheque entry with zero amounts, dated with
                        // currentDate.
                        str17 = "<ZESRV_LOG_CHEQUE_T><Mandt></Mandt><PaymentRefNo></PaymentRefNo><InternalNo>0</InternalNo><ChqNo></ChqNo><BankAccNo>0</BankAccNo><RouteNo>0</RouteNo><BankName></BankName><ChqDate>" + RenewalPaymentPlanActivity.this.currentDate + "</ChqDate><ChqAmt>0.00</ChqAmt><Currency>AED</Currency><ContractNo></ContractNo><Status></Status><ReplaceFlag></ReplaceFlag><ObjectID></ObjectID><WithdrawalFee>0.00</WithdrawalFee><KnowledgeDihram>0.00</KnowledgeDihram><Comments></Comments></ZESRV_LOG_CHEQUE_T>";
                    }
                    String str18 = "";
                    for (int i6 = 0; i6 < 1; i6++) {
                        // Sends a single placeholder non-contract payment with zero amount, with
                        // currentDate as both posting and baseline date.
                        str18 = "<ZESRV_LOG_NC_PAY><Mandt></Mandt><PaymtRefno></PaymtRefno><AccountDocNo></AccountDocNo><FiscalYear>0</FiscalYear><DocumentType></DocumentType><PostingDate>" + RenewalPaymentPlanActivity.this.currentDate + "</PostingDate><BaseLineDate>" + RenewalPaymentPlanActivity.this.currentDate + "</BaseLineDate><Type></Type><Amount>0.00</Amount></ZESRV_LOG_NC_PAY>";
                    }

                    String str19 = "<Username>" + xmlEscape(RenewalPaymentPlanActivity.this.loginPrefs.getString("USERNAME", "")) + "</Username><Password>" + xmlEscape(RenewalPaymentPlanActivity.this.loginPrefs.getString("PASSWORD", "")) + "</Password><PartnerID>" + xmlEscape(RenewalPaymentPlanActivity.this.loginPrefs.getString("TENANTNUMBER", "")) + "</PartnerID>";
                    // The block order in this request is fixed: header, address, SR info, files,
                    // payment modes, cheques, non-contract.
                    String str20 = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\"><sPartnerId>" + xmlEscape(RenewalPaymentPlanActivity.this.partnerId) + "</sPartnerId><oLogHeader>" + str11 + "</oLogHeader><oAddress>" + str12 + "</oAddress><oSRinfo>" + str13 + "</oSRinfo><oSRFileList>" + str14 + "</oSRFileList><oPayment>" + str16 + "</oPayment><oCheques>" + str17 + "</oCheques><oNonContract>" + str18 + "</oNonContract></SETSPFM_CREATE_BACKUP>";
                    // errorMessage holds the raw response here. A non-empty response is what
                    // onPostExecute treats as success and uses to continue to payment.
                    this.errorMessage = WebServiceUtils.invokeSoapService(str19, str20, RenewalPaymentPlanActivity.this);

                    if (!this.errorMessage.equals("251")) {
                        XmlParser xmlParser3 = new XmlParser();
                        // Each Results element becomes one map in receiptRows. receiptRows is
                        // cleared in onPreExecute, so it only holds the latest submission.
                        NodeList nodeList3 = xmlParser3.parseXml(this.errorMessage).getElementsByTagName("Results");

                        if (nodeList3 != null && nodeList3.getLength() != 0) {

                            for (int i7 = 0; i7 < nodeList3.getLength(); i7++) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                Element element3 = (Element) nodeList3.item(i7);
                                hashMap.put("ID", xmlParser3.getChildText(element3, "ID"));
                                hashMap.put("NUMBER", xmlParser3.getChildText(element3, "NUMBER"));
                                hashMap.put("MESSAGE", xmlParser3.getChildText(element3, "MESSAGE"));
                                hashMap.put("LOG_NO", xmlParser3.getChildText(element3, "LOG_NO"));
                                hashMap.put("LOG_MSG_NO", xmlParser3.getChildText(element3, "LOG_MSG_NO"));
                                hashMap.put("MESSAGE_V1", xmlParser3.getChildText(element3, "MESSAGE_V1"));
                                hashMap.put("MESSAGE_V2", xmlParser3.getChildText(element3, "MESSAGE_V2"));
                                hashMap.put("MESSAGE_V3", xmlParser3.getChildText(element3, "MESSAGE_V3"));
                                hashMap.put("MESSAGE_V4", xmlParser3.getChildText(element3, "MESSAGE_V4"));
                                hashMap.put("PARAMETER", xmlParser3.getChildText(element3, "PARAMETER"));
                                hashMap.put("ROW", xmlParser3.getChildText(element3, "ROW"));
                                hashMap.put("FIELD", xmlParser3.getChildText(element3, "FIELD"));
                                hashMap.put("SYSTEM", xmlParser3.getChildText(element3, "SYSTEM"));

                                // receiptRows is static, so these rows stay visible to other
                                // instances and screens after this activity is gone.
                                receiptRows.add(hashMap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including the view casts, parsing and the numeric check, leaves
                // errorMessage empty, which onPostExecute reports as a server-connection error.
                e.getMessage();
                this.errorMessage = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            ProgressDialog progressDialog2 = RenewalPaymentPlanActivity.this.progressDialog3;
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
            // Either call may have returned the session marker. responseBody was set to "" before
            // the first call, so toString() is safe even if that call threw.
            if (RenewalPaymentPlanActivity.this.responseBody.toString().equals("251") || this.errorMessage.equals("251")) {
                SessionExpiredHandler.showSessionExpired(RenewalPaymentPlanActivity.this);
            } else if (this.errorMessage.length() != 0) {
                // Connectivity is checked again before payment starts, because the network may
                // have dropped while the request was running.
                ConnectivityManager connectivityManager1 = (ConnectivityManager) RenewalPaymentPlanActivity.this.getSystemService("connectivity");
                NetworkInfo activeNetwork1 = connectivityManager1.getActiveNetworkInfo();

                if (activeNetwork1 != null && activeNetwork1.isConnected()) {
                    LinearLayout layout1 = (LinearLayout) RenewalPaymentPlanActivity.this.contentLayout2.getChildAt(0);
                    LinearLayout layout2 = (LinearLayout) layout1.getChildAt(0);
                    TableLayout table1 = (TableLayout) layout2.getChildAt(0);
                    TableRow row1 = (TableRow) table1.getChildAt(1);
                    Button cardButton = (Button) row1.getChildAt(1);
                    // This reads the same first-row payment button as doInBackground. The view
                    // tree must keep this nesting (child 0, child 0, table row 1, child 1), or the
                    // casts fail.
                    if (cardButton.getText().equals("Card")) {

                        RenewalPaymentPlanActivity.this.startPaymentGateway();
                    } else {
                        if (cardButton.getText().equals("Cheque")) {
                            // authOverride is set before the cheque task starts, even when the
                            // network check below fails.
                            RenewalPaymentPlanActivity.this.authOverride = true;
                            ConnectivityManager connectivityManager2 = (ConnectivityManager) RenewalPaymentPlanActivity.this.getSystemService("connectivity");
                            NetworkInfo activeNetwork2 = connectivityManager2.getActiveNetworkInfo();
                            // A second connectivity check, just before the cheque task is
                            // launched.
                            if (activeNetwork2 == null || !activeNetwork2.isConnected()) {
                                DialogHelper.showAlert(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                            } else {

                                new ChequePaymentTask().execute(new Void[0]);
                            }
                        }

                    }
                } else {
                    DialogHelper.showAlert(RenewalPaymentPlanActivity.this, "Renewal@NetworkConnection not available.", false);
                }
            } else {
                // An empty errorMessage means either an exception or an empty response, and both
                // end up here.
                DialogHelper.showAlert(RenewalPaymentPlanActivity.this, "Unable to connect the server.Please try again after some time.", false);
            }
        }

        @Override
        protected void onPreExecute() {

            // The Material dialog theme exists only from API 21 onward; older devices get the
            // default ProgressDialog.
            if (Build.VERSION.SDK_INT >= 21) {
                RenewalPaymentPlanActivity.this.progressDialog3 = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                RenewalPaymentPlanActivity.this.progressDialog3 = new ProgressDialog(RenewalPaymentPlanActivity.this);
            }
            RenewalPaymentPlanActivity.this.progressDialog3.setMessage("" + RenewalPaymentPlanActivity.this.getString(com.braleria.properties.booking.R.string.plzWait));
            // Not cancelable, so the user cannot dismiss it while the submission is running. It is
            // dismissed only in onPostExecute.
            RenewalPaymentPlanActivity.this.progressDialog3.setCancelable(false);
            RenewalPaymentPlanActivity.this.progressDialog3.show();
            // Clearing happens on the UI thread before the background work starts, so results from
            // an earlier run never mix with new ones.
            RenewalPaymentPlanActivity.receiptRows.clear();
            this.errorMessage = "";
        }
    }

    private class ChequePaymentTask extends AsyncTask<Void, Void, Object> {
        String responseStr = "";
        String errorMessage2 = "";
    }

    /**
     * Escapes the five XML special characters for text and attribute content. A null value becomes
     * the text "null" through String.valueOf; for example "A&B" becomes "A&amp;B".
     */
    private static String xmlEscape(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
