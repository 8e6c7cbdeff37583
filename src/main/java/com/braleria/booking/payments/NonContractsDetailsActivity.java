/*
 * Three PaymentTask steps, named "pay", "confirm" and "cancel", share the activity's paymentRefNo,
 * total and gatewayResult. The "pay" step fetches a reference and posts the backup, then its
 * onPostExecute opens the gateway. onActivityResult parses the gateway's answer and runs confirm
 * or cancel only when the echoed reference equals paymentRefNo. paymentRefNo survives recreation
 * through the saved instance state, so the check still works if the activity is rebuilt while the
 * gateway is open.
 */
package com.braleria.booking.payments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.util.HashMap;
import java.util.Locale;

/**
 * Details of the non-contract payments chosen on NonContractsActivity, which starts this screen
 * without extras: it reads that screen's static nonContracts and selectedIndexes lists. "Pay" pays
 * them through the payment sequence of the other payment screens: a payment reference, the backup
 * of the chosen documents, the card gateway in PaymentActivity, then confirm or cancel.
 */
public class NonContractsDetailsActivity extends AppCompatActivity {

    PreferenceHelper prefs;
    String tenantNumber, paymentRefNo = "";
    /**
     * Sum of the WRBTR amounts of the selected rows. It is rebuilt in every onCreate and sent as
     * dAmount and amt.
     */
    double total = 0;
    HashMap<String, String> gatewayResult = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything reads it. The selected rows and the total are instead rebuilt
        // from the static lists.
        if (savedInstanceState != null) paymentRefNo = savedInstanceState.getString("paymentRefNo", "");
        setContentView(R.layout.non_contract_details);
        prefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", 0);
        tenantNumber = prefs.getString("TENANTNUMBER", "");
        StringBuilder text = new StringBuilder(getString(R.string.non_contract_details_title));
        for (int index : NonContractsActivity.selectedIndexes) {
            HashMap<String, String> row = NonContractsActivity.nonContracts.get(index);
            text.append("\n\n").append(row.get("BELNR")).append("  ").append(row.get("REMARKS"))
                    .append("\n").append(row.get("WRBTR"));
            // Each WRBTR must parse as a double. For example, rows of 100 and 250.5 give a total
            // of 350.5, shown as "350.50".
            total += Double.parseDouble(row.get("WRBTR"));
        }
        // Formatted in the device locale for display only. The requests format the same total with
        // Locale.US.
        text.append("\n\n").append(getString(R.string.total)).append(" ").append(String.format("%.2f", total));
        ((TextView) findViewById(R.id.tv_plain_screen_text)).setText(text);
        findViewById(R.id.non_contract_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap starts from the reference step.
                new PaymentTask("pay").execute();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("paymentRefNo", paymentRefNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String response = data == null ? null : data.getStringExtra("mResponseData");
        // Only a 1011 result whose answer contains "=" is handled. A gateway closed with back
        // brings no data and returns here with no cancel request.
        if (requestCode != 1011 || response == null || !response.contains("=")) return;
        gatewayResult.clear();
        // The text between the first and second "=" is Base64 of an &-separated query. split("=",
        // 2) keeps any further "=" inside a value, and pairs without "=" are dropped.
        for (String pair : new String(Base64.decode(response.split("=")[1], Base64.DEFAULT)).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) gatewayResult.put(keyValue[0], keyValue[1]);
        }
        // A missing or different echoed reference stops here with a dialog and no confirm or
        // cancel call.
        if (!paymentRefNo.equals(gatewayResult.get("req_reference_number"))) {
            TouchIdDialogs.showDismissDialog(this, "Non Contract Payments@Reference number not matched.", false);
        } else {
            // Any decision other than ACCEPT, including a missing one, sends the cancel request.
            new PaymentTask("ACCEPT".equals(gatewayResult.get("decision")) ? "confirm" : "cancel").execute();
        }
    }

    /**
     * Absent gateway fields give "" so they become empty XML elements.
     */
    private String value(String key) {
        String value = gatewayResult.get(key);
        return value == null ? "" : value;
    }

    public class PaymentTask extends AsyncTask<Void, Void, String> {
        /**
         * Fixed at construction. It picks the request in doInBackground and the dialog in
         * onPostExecute.
         */
        final String step;
        String message = "";

        PaymentTask(String step) {
            this.step = step;
        }

        /**
         * Every call of the task carries the same credentials header built from the preferences
         * and tenantNumber.
         */
        private String call(String body) {
            String header = "<Username>" + prefs.getString("USERNAME", "") + "</Username><Password>" + prefs.getString("PASSWORD", "")
                    + "</Password><PartnerID>" + tenantNumber + "</PartnerID>";
            return WebServiceUtils.invokeSoapService(header, body, NonContractsDetailsActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String response;
                if (step.equals("pay")) {
                    response = call("<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>" + tenantNumber + "</sPartner><sCurrency>AED</sCurrency><dAmount>"
                            + String.format(Locale.US, "%.2f", total) + "</dAmount></GETSPFM_PM_PAYMENT_NO_GENERATE>");
                    // A "251" or empty reply ends the step before the backup.
                    if (response.equals("251") || response.equals("")) return response;
                    // If the result element is absent, text gives "" and the backup is still
                    // posted. onPostExecute then shows the connection dialog because paymentRefNo
                    // is empty.
                    paymentRefNo = text(response, "GETSPFM_PM_PAYMENT_NO_GENERATEResult");
                    String nonContract = "";
                    // One ZESRV_LOG_NC_PAY row per selected document, in selection order.
                    for (int index : NonContractsActivity.selectedIndexes) {
                        HashMap<String, String> row = NonContractsActivity.nonContracts.get(index);
                        nonContract += "<ZESRV_LOG_NC_PAY><Mandt></Mandt><PaymtRefno>" + paymentRefNo + "</PaymtRefno><AccountDocNo>" + row.get("BELNR")
                                + "</AccountDocNo><FiscalYear>" + row.get("GJAHR") + "</FiscalYear><DocumentType>" + row.get("BLART") + "</DocumentType><PostingDate>"
                                + row.get("BUDAT") + "</PostingDate><BaseLineDate>" + row.get("ZFBDT") + "</BaseLineDate><Type>" + row.get("SHKZG")
                                + "</Type><Amount>" + row.get("WRBTR") + "</Amount></ZESRV_LOG_NC_PAY>";
                    }
                    // The backup reply is returned without being read. Only "251" and "" change
                    // what onPostExecute does.
                    response = call("<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId><oLogHeader><ZESRV_LOG_HEADER><PaymtRefno>"
                            + paymentRefNo + "</PaymtRefno><Partner>" + tenantNumber + "</Partner><ContractNo></ContractNo><ProcessID>PM_NC</ProcessID></ZESRV_LOG_HEADER></oLogHeader>"
                            + "<oAddress></oAddress><oSRinfo></oSRinfo><oSRFileList></oSRFileList><oPayment></oPayment><oCheques></oCheques><oNonContract>" + nonContract
                            + "</oNonContract></SETSPFM_CREATE_BACKUP>");
                } else if (step.equals("confirm")) {
                    // Uses the gateway's echoed reference, which onActivityResult has already
                    // matched to paymentRefNo.
                    response = call("<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId><oPayment><ZESRV_OL_PAYMT><PAYMT_REFNO>"
                            + value("req_reference_number") + "</PAYMT_REFNO><PARTNER>" + tenantNumber + "</PARTNER><TRANSACTION_ID>" + value("transaction_id")
                            + "</TRANSACTION_ID><DECISION>" + value("decision") + "</DECISION><REQ_AMOUNT>" + value("req_amount") + "</REQ_AMOUNT><REQ_CURRENCY>AED</REQ_CURRENCY>"
                            + "<AUTH_AMOUNT>" + value("auth_amount") + "</AUTH_AMOUNT><AUTH_CODE>" + value("auth_code") + "</AUTH_CODE><AUTH_TXN_REFNO>" + value("auth_trans_ref_no")
                            + "</AUTH_TXN_REFNO><MESSAGE>" + value("message") + "</MESSAGE></ZESRV_OL_PAYMT></oPayment></SETSPFM_UPDATE_PAYMENT_CONFIRM>");
                    // The reply's first MESSAGE becomes the success dialog text. It is "" when
                    // there is none.
                    if (!response.equals("251") && !response.equals("")) message = text(response, "MESSAGE");
                } else {
                    response = call("<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>" + tenantNumber + "</sPartnerId><oPayment><ZESRV_CANCEL_PAYMENT><Partner>"
                            + tenantNumber + "</Partner><Decision>" + value("decision") + "</Decision><ReasonCode>" + value("reason_code") + "</ReasonCode><ReqRefNumber>"
                            + value("req_reference_number") + "</ReqRefNumber><TransactionID>" + value("transaction_id") + "</TransactionID><Message>" + value("message")
                            + "</Message></ZESRV_CANCEL_PAYMENT></oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>");
                }
                return response;
            } catch (Exception e) {
                // Network or parsing failures become "" and show the connection dialog.
                return "";
            }
        }

        /**
         * Returns the first element with the tag, or "" when there is none. Unparsable XML throws
         * into doInBackground's catch.
         */
        private String text(String xml, String tag) throws Exception {
            Document doc = new XmlParser().parseXml(xml);
            NodeList nodes = doc.getElementsByTagName(tag);
            return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
        }

        @Override
        protected void onPostExecute(String response) {
            if (response.equals("251")) {
                SessionExpiredHandler.handle(NonContractsDetailsActivity.this);
            } else if (response.equals("") || step.equals("pay") && paymentRefNo.equals("")) {
                TouchIdDialogs.showDismissDialog(NonContractsDetailsActivity.this, "Non Contract Payments@Unable to connect the server.Please try again after some time.", false);
            } else if (step.equals("pay")) {
                String amount = String.format(Locale.US, "%.2f", total);
                // Token from Md5Util.md5 over reference, amount and "0.00". The resume URL is
                // noncontract_scheme, which PaymentActivity catches to return the answer.
                String merchantUrl = "token=" + Md5Util.md5(paymentRefNo + amount + "0.00") + "&amt=" + amount + "&ref_no=" + paymentRefNo
                        + "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + getString(R.string.noncontract_scheme) + "&email="
                        + prefs.getString("EMAIL", "") + "&env=" + getString(R.string.server);
                Intent paymentIntent = new Intent(NonContractsDetailsActivity.this, PaymentActivity.class);
                paymentIntent.putExtra("paymentInput", getString(R.string.PAYMENT_GATEWAY_URL) + merchantUrl);
                startActivityForResult(paymentIntent, 1011);
            } else if (step.equals("confirm")) {
                TouchIdDialogs.showFinishDialog(NonContractsDetailsActivity.this, "Non Contract Payments@" + message, false);
            } else {
                // Reached after the cancel request has returned.
                TouchIdDialogs.showDismissDialog(NonContractsDetailsActivity.this, "Non Contract Payments@Request is cancelled.", false);
            }
        }
    }
}
