package com.braleria.booking.payments;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.SoapClient;
import com.braleria.booking.unregistered.SessionHandler;
import com.braleria.booking.unregistered.AlertHelper;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.UserPreferences;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {

    String cardPaymentType = "", contractNo = "";
    Dialog dialog;

    ProgressDialog progressDialog;
    UserPreferences loginPrefs;
    String partnerId;


    String statusText2;
    LinearLayout contentLayout2;
    Object firstPaymentResult;
    TextView emptyView;
    /**
     * These lists are static, so they outlive this activity instance and are shared by every
     * RenewalDataTask; the task only appends to them, and running it twice without clearing them
     * yields duplicate rows.
     */
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> cardModeRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> renewalDataList = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> contractTaxesList = new ArrayList<HashMap<String, String>>();

    private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    TextView statusText;

    public class RenewalDataTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {

            try {

                String username = loginPrefs.getString("USERNAME", ""),
                        password = loginPrefs.getString("PASSWORD", ""),
                        tenantnumber = loginPrefs.getString("TENANTNUMBER", ""),
                        nop = "00"+cardPaymentType;

                // Credentials and tenant number are read from stored preferences and concatenated
                // into the request without escaping, so a value containing "<" or "&" changes the
                // XML sent.
                String xml_body = "<Username>" + username + "</Username>" +
                        "<Password>" + password + "</Password>" +
                        "<PartnerID>" + tenantnumber + "</PartnerID>";

                String xml_request = "<GetSPFM_PM_Lease_Renewal xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerID>" + partnerId + "</sPartnerID>" +
                        "<iNop>" + nop + "</iNop>" +
                        "<sContract>" + contractNo + "</sContract>" +
                        "</GetSPFM_PM_Lease_Renewal>";

                // This network call runs on the background thread; firstPaymentResult is the only
                // channel back to onPostExecute, which ignores the null return value of
                // doInBackground.
                firstPaymentResult = SoapClient.call(xml_body, xml_request, RenewalPaymentPlanActivity.this);


                // "251" is a rejected response and is handled in onPostExecute
                if(!firstPaymentResult.toString().equals("251")) {

                    XmlParser domParser = new XmlParser();

                    Document doc = domParser.parse(firstPaymentResult.toString());

                    // Each RenewalData element becomes one map appended to renewalDataList; a tag
                    // missing from an element is stored as whatever XmlParser.getValue returns for
                    // it, so later readers should not assume every key holds a value.
                    NodeList nodeList1 = doc.getElementsByTagName("RenewalData");

                    for (int i = 0; i < nodeList1.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nodeList1.item(i);

                        map.put("PARTNER", domParser.getValue(e, "PARTNER"));
                        map.put("RECNNR", domParser.getValue(e, "RECNNR"));
                        map.put("UNIT_NO", domParser.getValue(e, "UNIT_NO"));
                        map.put("BP_NAME", domParser.getValue(e, "BP_NAME"));
                        map.put("STDATE", domParser.getValue(e, "STDATE"));
                        map.put("ENDATE", domParser.getValue(e, "ENDATE"));
                        map.put("DURATION", domParser.getValue(e, "DURATION"));
                        map.put("STATUS", domParser.getValue(e, "STATUS"));
                        map.put("XMBEZ", domParser.getValue(e, "XMBEZ"));
                        map.put("SGENR", domParser.getValue(e, "SGENR"));
                        map.put("LEASE_AMT", domParser.getValue(e, "LEASE_AMT"));
                        map.put("LEASE_FEE", domParser.getValue(e, "LEASE_FEE"));
                        map.put("CONTR_AMT", domParser.getValue(e, "CONTR_AMT"));
                        map.put("DISCOUNT", domParser.getValue(e, "DISCOUNT"));
                        map.put("OUTSTD_AMT", domParser.getValue(e, "OUTSTD_AMT"));
                        map.put("SD_AMT", domParser.getValue(e, "SD_AMT"));
                        map.put("PAYMENTS", domParser.getValue(e, "PAYMENTS"));
                        map.put("EJARI_NO", domParser.getValue(e, "EJARI_NO"));
                        map.put("OFFER_MONTHS", domParser.getValue(e, "OFFER_MONTHS"));
                        map.put("DISCOUNT_VISIBILITY", domParser.getValue(e, "DISCOUNT_VISIBILITY"));
                        map.put("TOTAL", domParser.getValue(e, "TOTAL"));
                        map.put("OFFER_VISI", domParser.getValue(e, "OFFER_VISI"));
                        map.put("PENALTY", domParser.getValue(e, "PENALTY"));
                        map.put("TOTAL_TAX", domParser.getValue(e, "TOTAL_TAX"));
                        renewalDataList.add(map);
                    }

                    NodeList nodeList2 = doc.getElementsByTagName("Payments");

                    // Payments rows go to paymentModes, kept apart from ContractPayments rows in
                    // comPaymentModes although both carry the same keys.
                    if(nodeList2 != null) {
                        // The length check only skips an empty loop; the loop alone would already
                        // add nothing when no elements match.
                        if(nodeList2.getLength()!=0) {
                            for (int i = 0; i < nodeList2.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList2.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("INSTALLMENTS", domParser.getValue(e, "INSTALLMENTS"));
                                maps.put("PAYMENT_TYPE", domParser.getValue(e, "PAYMENT_TYPE"));
                                maps.put("PAYMENT_STATUS", domParser.getValue(e, "PAYMENT_STATUS"));
                                maps.put("PAYMENT_DUE_DATE", domParser.getValue(e, "PAYMENT_DUE_DATE"));
                                maps.put("PROPOSED_DATE", domParser.getValue(e, "PROPOSED_DATE"));
                                maps.put("AMOUNT", domParser.getValue(e, "AMOUNT"));
                                maps.put("READ_ONLY", domParser.getValue(e, "READ_ONLY"));
                                maps.put("PROPOSED_DATE_READ_ONLY", domParser.getValue(e, "PROPOSED_DATE_READ_ONLY"));
                                maps.put("PAYMENT_TYPE_TEMP", domParser.getValue(e, "PAYMENT_TYPE_TEMP"));
                                maps.put("CELL_VARIANT", domParser.getValue(e, "CELL_VARIANT"));
                                maps.put("PAYMENT_TYPE_CA_CQ", domParser.getValue(e, "PAYMENT_TYPE_CA_CQ"));
                                maps.put("PAYMENT_TYPE_READ_ONLY", domParser.getValue(e, "PAYMENT_TYPE_READ_ONLY"));

                                paymentModes.add(maps);
                            }
                        }
                    }

                    NodeList nodeList3 = doc.getElementsByTagName("ContractPayments");

                    if(nodeList3 != null) {
                        if(nodeList3.getLength()!=0) {
                            for (int i = 0; i < nodeList3.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList3.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("INSTALLMENTS", domParser.getValue(e, "INSTALLMENTS"));
                                maps.put("PAYMENT_TYPE", domParser.getValue(e, "PAYMENT_TYPE"));
                                maps.put("PAYMENT_STATUS", domParser.getValue(e, "PAYMENT_STATUS"));
                                maps.put("PAYMENT_DUE_DATE", domParser.getValue(e, "PAYMENT_DUE_DATE"));
                                maps.put("PROPOSED_DATE", domParser.getValue(e, "PROPOSED_DATE"));
                                maps.put("AMOUNT", domParser.getValue(e, "AMOUNT"));
                                maps.put("READ_ONLY", domParser.getValue(e, "READ_ONLY"));
                                maps.put("PROPOSED_DATE_READ_ONLY", domParser.getValue(e, "PROPOSED_DATE_READ_ONLY"));
                                maps.put("PAYMENT_TYPE_TEMP", domParser.getValue(e, "PAYMENT_TYPE_TEMP"));
                                maps.put("CELL_VARIANT", domParser.getValue(e, "CELL_VARIANT"));
                                maps.put("PAYMENT_TYPE_CA_CQ", domParser.getValue(e, "PAYMENT_TYPE_CA_CQ"));
                                maps.put("PAYMENT_TYPE_READ_ONLY", domParser.getValue(e, "PAYMENT_TYPE_READ_ONLY"));

                                comPaymentModes.add(maps);

                            }
                        }
                    }

                    NodeList nodeList4 = doc.getElementsByTagName("LeaseConditions");

                    if(nodeList4 != null) {
                        if(nodeList4.getLength()!=0) {
                            for (int i = 0; i < nodeList4.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList4.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("ZZFL_UNIT_NO", domParser.getValue(e, "ZZFL_UNIT_NO"));
                                maps.put("CONDTYPE", domParser.getValue(e, "CONDTYPE"));
                                maps.put("UNITPRICE", domParser.getValue(e, "UNITPRICE"));
                                leaseConditions.add(maps);
                            }
                        }
                    }

                    // RentalUnit rows are stored in dueDateRows.
                    NodeList nodeList5 = doc.getElementsByTagName("RentalUnit");

                    if(nodeList5 != null) {
                        if(nodeList5.getLength()!=0) {
                            for (int i = 0; i < nodeList5.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList5.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("BUKRS", domParser.getValue(e, "BUKRS"));
                                maps.put("SWENR", domParser.getValue(e, "SWENR"));
                                maps.put("SMENR", domParser.getValue(e, "SMENR"));
                                maps.put("OBJNR", domParser.getValue(e, "OBJNR"));
                                maps.put("SGENR", domParser.getValue(e, "SGENR"));
                                maps.put("ZZUNIT_TYPE", domParser.getValue(e, "ZZUNIT_TYPE"));
                                maps.put("UNIT_DESCR", domParser.getValue(e, "UNIT_DESCR"));
                                maps.put("ZZFL_UNIT_NO", domParser.getValue(e, "ZZFL_UNIT_NO"));
                                maps.put("ZZASSO_FLAT_NO", domParser.getValue(e, "ZZASSO_FLAT_NO"));
                                maps.put("TPLNR", domParser.getValue(e, "TPLNR"));
                                maps.put("PARKING", domParser.getValue(e, "PARKING"));
                                maps.put("ANCILLARY", domParser.getValue(e, "ANCILLARY"));
                                maps.put("OCCUPANT", domParser.getValue(e, "OCCUPANT"));
                                maps.put("OBJECT_ID", domParser.getValue(e, "OBJECT_ID"));
                                maps.put("UNIT_PRICE", domParser.getValue(e, "UNIT_PRICE"));
                                maps.put("OCCUP_NAME", domParser.getValue(e, "OCCUP_NAME"));
                                maps.put("LEASE_AMOUNT", domParser.getValue(e, "LEASE_AMOUNT"));
                                maps.put("DISCOUNT", domParser.getValue(e, "DISCOUNT"));
                                dueDateRows.add(maps);
                            }
                        }
                    }

                    // ContractFee rows are stored in cardModeRows; they share the RECNNR, KEY,
                    // VALUE, NO_DISPLAY layout with ContractTax rows.
                    NodeList nodeList6 = doc.getElementsByTagName("ContractFee");

                    if(nodeList6 != null) {
                        if(nodeList6.getLength()!=0) {
                            for (int i = 0; i < nodeList6.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList6.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("KEY", domParser.getValue(e, "KEY"));
                                maps.put("VALUE", domParser.getValue(e, "VALUE"));
                                maps.put("NO_DISPLAY", domParser.getValue(e, "NO_DISPLAY"));
                                cardModeRows.add(maps);
                            }
                        }
                    }

                    NodeList nodeList7 = doc.getElementsByTagName("ContractTax");

                    if(nodeList7 != null) {
                        if(nodeList7.getLength()!=0) {
                            for (int i = 0; i < nodeList7.getLength(); i++) {
                                HashMap<String, String> maps = new HashMap<String, String>();
                                Element e = (Element) nodeList7.item(i);

                                maps.put("RECNNR", domParser.getValue(e, "RECNNR"));
                                maps.put("KEY", domParser.getValue(e, "KEY"));
                                maps.put("VALUE", domParser.getValue(e, "VALUE"));
                                maps.put("NO_DISPLAY", domParser.getValue(e, "NO_DISPLAY"));
                                contractTaxesList.add(maps);
                            }
                        }
                    }
                }


            } catch (Exception e) {
                // Any failure, including a parse error part-way through, resets firstPaymentResult
                // to "", which onPostExecute treats as a connection failure; rows added to the
                // static lists before the failure stay in them.
                e.getMessage();
                firstPaymentResult = "";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

            // Material dialog themes exist only from API 21, so older devices fall back to the
            // default ProgressDialog style.
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(RenewalPaymentPlanActivity.this);
            }
            progressDialog.setMessage("" + getString(com.braleria.properties.booking.R.string.plzWait));
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Resetting here makes a task that never assigns a response fall into the "Unable to
            // connect" branch rather than reuse a previous run's result.
            firstPaymentResult = "";
        }

        @Override
        protected void onPostExecute(Object obj) {

            if (progressDialog != null)
                progressDialog.dismiss();

            // "251" from the server is treated as an expired session, not as a connection error.
            if (firstPaymentResult.toString().equals("251")) {
                SessionHandler.onSessionExpired(RenewalPaymentPlanActivity.this);
            } else if (firstPaymentResult.toString().length() != 0) {

                // Only ContractPayments rows decide whether the plan is shown; with none, the
                // content is hidden and emptyView is shown even if other sections parsed rows.
                if (comPaymentModes.size() != 0) {
                    contentLayout2.setVisibility(LinearLayout.VISIBLE);
                    emptyView.setVisibility(TextView.GONE);
                    buildInstallmentRows();
                } else {
                    contentLayout2.setVisibility(LinearLayout.GONE);
                    emptyView.setVisibility(TextView.VISIBLE);
                }

            } else {
                // The two string parts are joined without a space between the sentences.
                AlertHelper.showMessage(RenewalPaymentPlanActivity.this, "Unable to connect the server."
                        + "Please try again after some time.", false);
            }
        }

    }
}
