/*
 * Pays the chosen contracts in steps run by PaymentTask. The Pay button asks for a payment
 * reference, and the same task then posts the backup with one log header and one payment row per
 * contract. Its onPostExecute opens PaymentActivity with the gateway query. The gateway's answer
 * comes back in onActivityResult, is decoded into gatewayResponse, and picks either the confirm or
 * the cancel request, whose payment rows now carry the gateway fields. paymentReferenceNo and
 * gatewayResponse are shared by all steps, so the reference must be set before the backup and the
 * answer parsed before confirm or cancel.
 */
package com.braleria.booking.payments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ContractItem;

import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Payment screen opened from a contract's payment row: pays the outstanding amount of the contracts selected on the
 * contracts screen through the app's payment sequence (reference, backup, card gateway, confirm or cancel).
 */
public class MakePaymentScreenActivity extends AppCompatActivity implements View.OnClickListener {

    PreferenceHelper loginPrefs;
    /**
     * Filled once in onCreate from the contracts screen's static selection. Both payments() and
     * the backup log header loop over it.
     */
    List<ContractItem> contracts = new ArrayList<>();
    /**
     * Sum of the lease amounts. A lease amount that is not a number makes Double.parseDouble throw
     * in onCreate.
     */
    double totalAmount;
    String amount, paymentReferenceNo = "";
    HashMap<String, String> gatewayResponse = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_payment_screen);
        loginPrefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", 0);
        for (int position : ContractScreenActivity.selectedPositions) {
            ContractItem c = ContractScreenActivity.groupedContracts.get(ContractScreenActivity.selectedGroup).get(position);
            contracts.add(c);
            totalAmount += Double.parseDouble(c.getLeaseAmount());
        }
        // Locale.US keeps a decimal point whatever the device locale. For example, 1200.5 becomes
        // "1200.50", the form sent as dAmount and as the gateway's amt.
        amount = String.format(Locale.US, "%.2f", totalAmount);
        ((TextView) findViewById(R.id.tv_make_payment_amount)).setText(getString(R.string.make_payment_title) + "\nAED " + amount);
        findViewById(R.id.bt_make_payment_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap starts a new sequence from the reference step.
        new PaymentTask().execute("GETSPFM_PM_PAYMENT_NO_GENERATE");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so a return with no data leaves no fields from an earlier attempt. With
        // nothing parsed the decision is not ACCEPT, so the cancel request is sent.
        gatewayResponse.clear();
        String response = data == null ? null : data.getStringExtra("mResponseData");
        // The answer is read as key=value, where the text between the first and second "=" is
        // Base64 of an &-separated query. For example, if that part decodes to
        // "decision=ACCEPT&req_reference_number=R1", the map gets decision=ACCEPT and
        // req_reference_number=R1.
        if (response != null && response.contains("="))
            for (String pair : new String(Base64.decode(response.split("=")[1], Base64.DEFAULT)).split("&"))
                if (pair.contains("=")) gatewayResponse.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        // Accepted only when the decision is ACCEPT and the gateway echoes back the reference this
        // screen generated.
        boolean accepted = "ACCEPT".equals(gatewayResponse.get("decision")) && paymentReferenceNo.equals(gatewayResponse.get("req_reference_number"));
        new PaymentTask().execute(accepted ? "SETSPFM_UPDATE_PAYMENT_CONFIRM" : "SETSPFM_UPDATE_CANCELLED_REQUEST");
    }

    /** The payment of each contract: reference, contract, amount and, after the gateway, its answer. */
    private String payments() {
        // Before the gateway answers, every gateway field is an empty string. So the backup's rows
        // carry only the reference, contract, partner and amount.
        String xml = "";
        for (ContractItem c : contracts)
            xml += "<ZESRV_OL_PAYMT><PAYMT_REFNO>" + paymentReferenceNo + "</PAYMT_REFNO><CONTRACT_NO>" + c.getContractNumber() + "</CONTRACT_NO><PARTNER>"
                    + loginPrefs.getString("TENANTNUMBER", "") + "</PARTNER><AMOUNT>" + c.getLeaseAmount() + "</AMOUNT><TRANSACTION_ID>"
                    + value("transaction_id") + "</TRANSACTION_ID><DECISION>" + value("decision") + "</DECISION><AUTH_CODE>" + value("auth_code")
                    + "</AUTH_CODE><REQ_AMOUNT>" + value("req_amount") + "</REQ_AMOUNT><MESSAGE>" + value("message") + "</MESSAGE></ZESRV_OL_PAYMT>";
        return xml;
    }

    /**
     * Absent keys give "" so they become empty XML elements rather than the text "null".
     */
    private String value(String key) {
        return gatewayResponse.containsKey(key) ? gatewayResponse.get(key) : "";
    }

    /** One step of the sequence, named by its operation; a reference is followed by the backup. */
    public class PaymentTask extends AsyncTask<String, Void, String> {
        /**
         * operation starts as the requested step and is rewritten after the reference step.
         * onPostExecute branches on its final value.
         */
        String operation, message = "";

        @Override
        protected String doInBackground(String... params) {
            operation = params[0];
            String partner = loginPrefs.getString("TENANTNUMBER", "");
            // Credentials from the login preferences, sent as the header of every call in this
            // task.
            String auth = "<Username>" + loginPrefs.getString("USERNAME", "") + "</Username><Password>" + loginPrefs.getString("PASSWORD", "")
                    + "</Password><PartnerID>" + partner + "</PartnerID>";
            try {
                String body;
                if (operation.equals("GETSPFM_PM_PAYMENT_NO_GENERATE")) {
                    String response = WebServiceUtils.invokeSoapService(auth, "<GETSPFM_PM_PAYMENT_NO_GENERATE xmlns=\"http://tempuri.org/\"><sPartner>" + partner
                            + "</sPartner><dAmount>" + amount + "</dAmount><sCurrency>AED</sCurrency></GETSPFM_PM_PAYMENT_NO_GENERATE>", MakePaymentScreenActivity.this);
                    // A "251" or empty reply stops the sequence before the backup. onPostExecute
                    // reports both.
                    if (response.equals("251") || response.isEmpty()) return response;
                    // The reference is the text of the first result element. It goes into the log
                    // headers, the payment rows and later the gateway query.
                    paymentReferenceNo = new XmlParser().parseXml(response).getElementsByTagName("GETSPFM_PM_PAYMENT_NO_GENERATEResult").item(0).getTextContent();
                    String logHeader = "";
                    for (ContractItem c : contracts)
                        logHeader += "<ZESRV_LOG_HEADER><PaymtRefno>" + paymentReferenceNo + "</PaymtRefno><Partner>" + partner + "</Partner><ContractNo>"
                                + c.getContractNumber() + "</ContractNo><ProcessID>PM_PAY</ProcessID><LeaseAmount>" + c.getLeaseAmount() + "</LeaseAmount></ZESRV_LOG_HEADER>";
                    body = "<SETSPFM_CREATE_BACKUP xmlns=\"http://tempuri.org/\"><sPartnerId>" + partner + "</sPartnerId><oLogHeader>" + logHeader
                            + "</oLogHeader><oAddress></oAddress><oSRinfo></oSRinfo><oSRFileList></oSRFileList><oPayment>" + payments()
                            + "</oPayment><oCheques></oCheques><oNonContract></oNonContract></SETSPFM_CREATE_BACKUP>";
                    // Renamed so that onPostExecute opens the gateway once the backup call has
                    // returned.
                    operation = "SETSPFM_CREATE_BACKUP";
                } else {
                    // Confirm and cancel share one body shape, with the operation name used as the
                    // element name.
                    body = "<" + operation + " xmlns=\"http://tempuri.org/\"><sPartnerId>" + partner + "</sPartnerId><oPayment>" + payments() + "</oPayment></" + operation + ">";
                }
                String response = WebServiceUtils.invokeSoapService(auth, body, MakePaymentScreenActivity.this);
                if (!response.equals("251") && !response.isEmpty()) {
                    Document doc = new XmlParser().parseXml(response);
                    if (doc.getElementsByTagName("MESSAGE").getLength() > 0) message = doc.getElementsByTagName("MESSAGE").item(0).getTextContent();
                    // A reply whose first ID is "E" is passed on as "E", so its MESSAGE is shown.
                    // Otherwise the raw reply goes on unchanged.
                    if (doc.getElementsByTagName("ID").getLength() > 0 && doc.getElementsByTagName("ID").item(0).getTextContent().equals("E")) return "E";
                }
                return response;
            } catch (Exception e) {
                // Any failure, whether network or parsing, becomes "" and the user sees the
                // connection dialog.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // "251", "" and "E" are tested before operation, because the reference step can return
            // them while operation still names that step.
            if (response.equals("251")) {
                SessionExpiredHandler.handleSessionExpired(MakePaymentScreenActivity.this);
            } else if (response.isEmpty()) {
                TouchIdDialogs.showDismissDialog(MakePaymentScreenActivity.this, "Make Payment@Unable to connect the server.Please try again after some time.", false);
            } else if (response.equals("E")) {
                TouchIdDialogs.showDismissDialog(MakePaymentScreenActivity.this, "Make Payment@" + message, false);
            } else if (operation.equals("SETSPFM_CREATE_BACKUP")) {
                // Gateway query with a token from Md5Util.md5 over reference, amount and "0.00".
                // The resume URL is renewal_scheme, a non-web scheme that PaymentActivity catches
                // to return the answer.
                String request = "token=" + Md5Util.md5(paymentReferenceNo + amount + "0.00") + "&amt=" + amount + "&ref_no=" + paymentReferenceNo
                        + "&locale=en-US&eservsource=3000&sap-wd-resumeurl=" + getString(R.string.renewal_scheme) + "&email="
                        + loginPrefs.getString("EMAIL", "") + "&env=" + getString(R.string.server);
                // Opened with request code 1011. onActivityResult here handles any returning
                // result the same way.
                startActivityForResult(new Intent(MakePaymentScreenActivity.this, PaymentActivity.class)
                        .putExtra("paymentInput", getString(R.string.PAYMENT_GATEWAY_URL) + request), 1011);
            } else if (operation.equals("SETSPFM_UPDATE_PAYMENT_CONFIRM")) {
                TouchIdDialogs.showFinishDialog(MakePaymentScreenActivity.this, "Make Payment@Payment of AED " + amount + " received. Reference "
                        + paymentReferenceNo + ".", false);
            } else {
                // Reached when the cancel request has returned. It shows the gateway's message, or
                // nothing after it when there was none.
                TouchIdDialogs.showDismissDialog(MakePaymentScreenActivity.this, "Make Payment@The payment was not completed. " + value("message"), false);
            }
        }
    }
}
