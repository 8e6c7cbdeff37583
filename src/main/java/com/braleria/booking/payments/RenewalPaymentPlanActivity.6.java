package com.braleria.booking.payments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<>();
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<>();
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<>();
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<>();

    String partnerId;
    PreferenceHelper loginPrefs;
    PreferenceHelper verifyPrefs;
    TextView statusText;
    String statusText2;
    LinearLayout contentLayout2;
    String paymentType = "";
    String dateText = "";
    String contractNo = "";
    String unitNo = "";
    String defaultRefDocNo = "";
    String dueDateText = "";
    String authCode = "";
    String paymentToken = "";
    boolean authOverride;
    String currentDate = "";
    Dialog dialog;
    List<String> chequeDates;
    private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

    private class ChequePaymentTask extends AsyncTask<Void, Void, Object> {
        String responseText = "";
        String errorMessage = "";

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                ArrayList<Map<String, Object>> fileArrayList = new ArrayList<>();
                fileArrayList.clear();

                List<List<String>> fileList = RenewalAttachDocActivity.uploadedFileRecords;
                String fileListBuilder = "";

                // Build the FileList XML
                for (int i = 0; i < fileList.size(); i++) {
                    List<String> tempFileList = new ArrayList<>();
                    tempFileList = fileList.get(i);
                    String str1 = tempFileList.get(0);// FileName
                    String str2 = tempFileList.get(1);// FileType
                    String str3 = tempFileList.get(2);// FileSize
                    String str4 = tempFileList.get(3);// FileContent
                    fileListBuilder += "<AttachFile>"
                            + "<ContractNo>" + contractNo + "</ContractNo>"
                            + "<UnitNo>" + unitNo + "</UnitNo>"
                            + "<FileName>" + str1 + "</FileName>"
                            + "<FileType>" + str2 + "</FileType>"
                            + "<FileSize>" + str3 + "</FileSize>"
                            + "<FileContent>" + str4 + "</FileContent>"
                            + "</AttachFile>";
                }

                // Initialize XML strings
                String oLeaseHeaderXml = "";
                String oPaymentXmlPayPlan = "";
                String oCOMPaymentXmlPayPlan = "";


                String paymentTypeCODE = "", proposeddate = "";

                String oConditionXml = "";
                String oRentalXml = "";


                // Each new row goes in front of the rows built so far
                for (int i = 0; i < chequeModeRows.size(); i++) {
                    oLeaseHeaderXml = "<ZESRV_PM_LEASE_HEADER>" +
                            "<BldgNo>" + chequeModeRows.get(i).get("SGENR") + "</BldgNo>" +
                            "<UnitNo>" + chequeModeRows.get(i).get("UNIT_NO") + "</UnitNo>" +
                            "<PartnerNo>" + chequeModeRows.get(i).get("PARTNER") + "</PartnerNo>" +
                            "<PartnerName>" + chequeModeRows.get(i).get("BP_NAME") + "</PartnerName>" +
                            "<ContractNo>" + chequeModeRows.get(i).get("RECNNR") + "</ContractNo>" +
                            "<ContractStartDate>" + chequeModeRows.get(i).get("STDATE") + "</ContractStartDate>" +
                            "<ContractEndDate>" + chequeModeRows.get(i).get("ENDATE") + "</ContractEndDate>" +
                            "<GPDate>" + currentDate + "</GPDate>" +
                            "<Duration>" + chequeModeRows.get(i).get("DURATION") + "</Duration>" +
                            "<Status>" + chequeModeRows.get(i).get("STATUS") + "</Status>" +
                            "<ContractType>" + chequeModeRows.get(i).get("XMBEZ") + "</ContractType>" +
                            "<LocationName></LocationName>" +
                            "<ObjectStatus></ObjectStatus>" +
                            "<LeaseAmt>" + chequeModeRows.get(i).get("LEASE_AMT") + "</LeaseAmt>" +
                            "<LeaseFee>" + chequeModeRows.get(i).get("LEASE_FEE") + "</LeaseFee>" +
                            "<ContractAmt>" + chequeModeRows.get(i).get("CONTR_AMT") + "</ContractAmt>" +
                            "<Discount>" + chequeModeRows.get(i).get("DISCOUNT") + "</Discount>" +
                            "<OutstddAmt>" + chequeModeRows.get(i).get("OUTSTD_AMT") + "</OutstddAmt>" +
                            "<SDAmt>0</SDAmt>" +
                            "<Payments>" + chequeModeRows.get(i).get("PAYMENTS") + "</Payments>" +
                            "<EjariNo>" + chequeModeRows.get(i).get("EJARI_NO") + "</EjariNo>" +
                            "<OfferMonths>" + chequeModeRows.get(i).get("OFFER_MONTHS") + "</OfferMonths>" +
                            "<DiscountVisible>" + chequeModeRows.get(i).get("DISCOUNT_VISIBILITY") + "</DiscountVisible>" +
                            "<TotalAmt>" + chequeModeRows.get(i).get("TOTAL") + "</TotalAmt>" +
                            "<OfferVisi>" + chequeModeRows.get(i).get("OFFER_VISI") + "</OfferVisi>" +
                            "<Penalty>" + chequeModeRows.get(i).get("PENALTY") + "</Penalty>" +
                            "<TotalTax>" + chequeModeRows.get(i).get("TOTAL_TAX") + "</TotalTax>" +
                            "</ZESRV_PM_LEASE_HEADER>" + oLeaseHeaderXml;
                }

                // Payment modes
                for (int i = 0; i < paymentModes.size(); i++) {
                    String paymenttype = "";
                    if (i == 0) {
                        Button paymentTypeButton = ((Button) ((TableRow) ((TableLayout) ((LinearLayout) ((LinearLayout) contentLayout2.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(1));

                        if (paymentTypeButton.getText().equals("Card")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CA";
                        } else if (paymentTypeButton.getText().equals("Cheque")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CQ";
                        }

                    } else {
                        paymenttype = paymentType;

                        if (paymenttype.equals("CQ")) {
                            if (chequeDates != null) {
                                proposeddate = chequeDates.get(i).toString().trim();
                            } else {
                                proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            }
                        } else {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                        }


                        paymentTypeCODE = paymenttype;


                    }


                    oPaymentXmlPayPlan += "<ZESRV_CONTRACT_RENEWAL_PAYMODE>" +
                            "<ContractNo>" + paymentModes.get(i).get("RECNNR") + "</ContractNo>" +
                            "<Installments>" + paymentModes.get(i).get("INSTALLMENTS") + "</Installments>" +
                            "<PaymentType>" + paymentTypeCODE + "</PaymentType>" +
                            "<PaymentStatus>" + paymentModes.get(i).get("PAYMENT_STATUS") + "</PaymentStatus>" +
                            "<PaymentDueDate>" + paymentModes.get(i).get("PAYMENT_DUE_DATE") + "</PaymentDueDate>" +
                            "<ProposedDate>" + proposeddate + "</ProposedDate>" +
                            "<Amount>" + paymentModes.get(i).get("AMOUNT") + "</Amount>" +
                            "<booleanReadOnly>" + paymentModes.get(i).get("READ_ONLY") + "</booleanReadOnly>" +
                            "<booleanProposedDatereadOnly>" + paymentModes.get(i).get("PROPOSED_DATE_READ_ONLY") + "</booleanProposedDatereadOnly>" +
                            "<PaymentTypetemp>" + paymentModes.get(i).get("PAYMENT_TYPE_TEMP") + "</PaymentTypetemp>" +
                            "<CellVariant>" + paymentModes.get(i).get("CELL_VARIANT") + "</CellVariant>" +
                            "<PaymentTypeCaCq>" + paymentModes.get(i).get("PAYMENT_TYPE_CA_CQ") + "</PaymentTypeCaCq>" +
                            "<PaymentTypeReadOnly>" + paymentModes.get(i).get("PAYMENT_TYPE_READ_ONLY") + "</PaymentTypeReadOnly>" +
                            "</ZESRV_CONTRACT_RENEWAL_PAYMODE>";

                }
                for (int i = 0; i < comPaymentModes.size(); i++) {
                    String paymenttype = "";

                    if (i == 0) {
                        Button paymentTypeButton = ((Button) ((TableRow) ((TableLayout) ((LinearLayout) ((LinearLayout) contentLayout2.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(1));
                        if (paymentTypeButton.getText().equals("Card")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CA";
                        } else if (paymentTypeButton.getText().equals("Cheque")) {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            paymentTypeCODE = "CQ";
                        }

                    } else {
                        paymenttype = paymentType;

                        if (paymenttype.equals("CQ")) {
                            if (chequeDates != null) {
                                proposeddate = chequeDates.get(i).toString().trim();
                            } else {
                                proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                            }
                        } else {
                            proposeddate = comPaymentModes.get(i).get("PROPOSED_DATE");
                        }


                        paymentTypeCODE = paymenttype;


                    }


                    oCOMPaymentXmlPayPlan = "<ZESRV_CONTRACT_RENEWAL_PAYMODE_COM>" +
                            "<ContractNo>" + contractNo + "</ContractNo>" +
                            "<Installments>" + comPaymentModes.get(i).get("INSTALLMENTS") + "</Installments>" +
                            "<PaymentType>" + paymentTypeCODE + "</PaymentType>" +
                            "<PaymentStatus>" + comPaymentModes.get(i).get("PAYMENT_STATUS") + "</PaymentStatus>" +
                            "<PaymentDueDate>" + comPaymentModes.get(i).get("PAYMENT_DUE_DATE") + "</PaymentDueDate>" +
                            "<ProposedDate>" + proposeddate + "</ProposedDate>" +
                            "<Amount>" + comPaymentModes.get(i).get("AMOUNT") + "</Amount>" +
                            "<booleanReadOnly>" + comPaymentModes.get(i).get("READ_ONLY") + "</booleanReadOnly>" +
                            "<booleanProposedDatereadOnly>" + comPaymentModes.get(i).get("PROPOSED_DATE_READ_ONLY") + "</booleanProposedDatereadOnly>" +
                            "<PaymentTypetemp>" + comPaymentModes.get(i).get("PAYMENT_TYPE_TEMP") + "</PaymentTypetemp>" +
                            "<CellVariant>" + comPaymentModes.get(i).get("CELL_VARIANT") + "</CellVariant>" +
                            "<PaymentTypeCaCq>" + comPaymentModes.get(i).get("PAYMENT_TYPE_CA_CQ") + "</PaymentTypeCaCq>" +
                            "<PaymentTypeReadOnly>" + comPaymentModes.get(i).get("PAYMENT_TYPE_READ_ONLY") + "</PaymentTypeReadOnly>" +
                            "</ZESRV_CONTRACT_RENEWAL_PAYMODE_COM>" + oCOMPaymentXmlPayPlan;
                }

                // Lease conditions

                for (int i = 0; i < leaseConditions.size(); i++) {
                    oConditionXml = "<ZESRV_LEASE_CONDITION>" +
                            "<ContractNo>" + leaseConditions.get(i).get("RECNNR") + "</ContractNo>" +
                            "<FlatNumber>" + leaseConditions.get(i).get("ZZFL_UNIT_NO") + "</FlatNumber>" +
                            "<ConditionType>" + leaseConditions.get(i).get("CONDTYPE") + "</ConditionType>" +
                            "<Unitprice>" + leaseConditions.get(i).get("UNITPRICE") + "</Unitprice>" +


                            "</ZESRV_LEASE_CONDITION>" + oConditionXml;
                }

                // Rental units
                for (int i = 0; i < dueDateRows.size(); i++) {
                    {
                        oRentalXml = "<ZESRV_PM_RENTAL_UNITS>" +
                                "<ContractNo>" + dueDateRows.get(i).get("RECNNR") + "</ContractNo>" +
                                "<LocationNo>" + dueDateRows.get(i).get("SWENR") + "</LocationNo>" +
                                "<RentalObjectNo>" + dueDateRows.get(i).get("SMENR") + "</RentalObjectNo>" +
                                "<ObjectNo>" + dueDateRows.get(i).get("OBJNR") + "</ObjectNo>" +
                                "<BldgNo>" + dueDateRows.get(i).get("SGENR") + "</BldgNo>" +
                                "<UnitType>" + dueDateRows.get(i).get("ZZUNIT_TYPE") + "</UnitType>" +
                                "<UnitDesc>" + dueDateRows.get(i).get("UNIT_DESCR") + "</UnitDesc>" +
                                "<FlatUnitNo>" + dueDateRows.get(i).get("ZZFL_UNIT_NO") + "</FlatUnitNo>" +
                                "<AssoFlatNo>" + dueDateRows.get(i).get("ZZASSO_FLAT_NO") + "</AssoFlatNo>" +
                                "<FunctionalLocation>" + dueDateRows.get(i).get("TPLNR") + "</FunctionalLocation>" +
                                "<ParkingFlag>" + dueDateRows.get(i).get("PARKING") + "</ParkingFlag>" +
                                "<AncillaryFlag>" + dueDateRows.get(i).get("ANCILLARY") + "</AncillaryFlag>" +
                                "<PartnerID>" + dueDateRows.get(i).get("OCCUPANT") + "</PartnerID>" +
                                "<TransactionNo>" + dueDateRows.get(i).get("OBJECT_ID") + "</TransactionNo>" +
                                "<UnitPrice>" + dueDateRows.get(i).get("UNIT_PRICE") + "</UnitPrice>" +
                                "<PartnerName>" + dueDateRows.get(i).get("OCCUP_NAME") + "</PartnerName>" +
                                "<LeaseAmount>" + dueDateRows.get(i).get("LEASE_AMOUNT") + "</LeaseAmount>" +
                                "<Discount>" + dueDateRows.get(i).get("DISCOUNT") + "</Discount>" +
                                "</ZESRV_PM_RENTAL_UNITS>" + oRentalXml;
                    }
                }
            if(authOverride)
            {
                dueDateText=defaultRefDocNo;
                authCode="830001";
                paymentToken="";
            }

                responseText = WebServiceUtils.invokeSoapService("<Username>" + loginPrefs.getString("USERNAME", "") + "</Username>"
                                + "<Password>" + loginPrefs.getString("PASSWORD", "") + "</Password>"
                                + "<PartnerID>" + loginPrefs.getString("TENANTNUMBER", "") + "</PartnerID>",
                        "<SetSPFM_Create_PM_Lease_Renewal xmlns=\"http://tempuri.org/\">"
                                + "<sPartnerId>" + partnerId + "</sPartnerId>"
                                + "<FileList>" + fileListBuilder + "</FileList>"
                                + "<sCRMTicketStatus></sCRMTicketStatus>"
                                + "<sRefDocNo>" + dueDateText + "</sRefDocNo>"
                                + "<sAuthCode>" + authCode + "</sAuthCode>"
                                + "<sTokenNo>" + paymentToken + "</sTokenNo>"
                                + "<sAddressType>" + verifyPrefs.getString("RENEW_VERIFY_ADDRTYPE", "") + "</sAddressType>"
                                + "<sBranchCode>" + verifyPrefs.getString("RENEW_VERIFY_BRANCHCODE", "") + "</sBranchCode>"
                                + "<sFirstNAME>" + verifyPrefs.getString("RENEW_VERIFY_NAME", "") + "</sFirstNAME>"
                                + "<sAddress1>" + verifyPrefs.getString("RENEW_VERIFY_ADDRESS1", "") + "</sAddress1>"
                                + "<sAddress2>" + verifyPrefs.getString("RENEW_VERIFY_ADDRESS2", "") + "</sAddress2>"
                                + "<sCity>" + verifyPrefs.getString("RENEW_VERIFY_CITY", "") + "</sCity>"
                                + "<sPostalCode>" + verifyPrefs.getString("RENEW_VERIFY_POSTAL", "") + "</sPostalCode>"
                                + "<sPhoneNo>" + verifyPrefs.getString("RENEW_VERIFY_PHONE", "") + "</sPhoneNo>"
                                + "<sWorkingHrs>" + verifyPrefs.getString("RENEW_VERIFY_WORKING_HOURS", "") + "</sWorkingHrs>"
                                + "<sLocationURL>" + verifyPrefs.getString("RENEW_VERIFY_LOCATIONMAP", "") + "</sLocationURL>"
                                + "<oLeaseHeader>" + oLeaseHeaderXml + "</oLeaseHeader>"

                                + "<oPayment>" + oPaymentXmlPayPlan + "</oPayment>"

                                + "<oCOMPayment>" + oCOMPaymentXmlPayPlan + "</oCOMPayment>"


                                + "<oCondition>" + oConditionXml + "</oCondition>"
                                + "<oRental>" + oRentalXml + "</oRental>"
                                + "</SetSPFM_Create_PM_Lease_Renewal>",
                        RenewalPaymentPlanActivity.this);


                if (!responseText.equals("251")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parseXml(responseText);
                    NodeList returnNodes = document.getElementsByTagName("Return");

                    if (returnNodes.getLength() != 0) {
                        for (int i = 0; i < returnNodes.getLength(); i++) {
                            HashMap<String, String> returnData = new HashMap<>();
                            Element returnElement = (Element) returnNodes.item(i);
                            returnData.put("MESSAGE", parser.getChildText(returnElement, "MESSAGE"));
                            returnData.put("MESSAGE_V1", parser.getChildText(returnElement, "MESSAGE_V1"));
                            cashModeRows.add(returnData);
                        }
                    }

                    NodeList messageNodes = document.getElementsByTagName("Table1");
                    if (messageNodes.getLength() != 0) {
                        for (int i = 0; i < messageNodes.getLength(); i++) {
                            Element messageElement = (Element) messageNodes.item(i);
                            errorMessage = parser.getChildText(messageElement, "Message");
                        }
                    }
                }
            } catch (Exception e) {
                String message = e.getMessage();
                responseText = "";
            }
            return null;
        }

    }
}
