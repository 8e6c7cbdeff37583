package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen that reports a renewal payment back to the server, either confirming it or cancelling it,
 * and then shows the renewal outcome. The payment fields below are sent as they stand, so each
 * must be set before a task starts.
 */
public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener{

    String authCode="",paymentToken="",transactionId="",decision="",profileId="",transUuid="",reqAmount="";
    String currency="",errorMessageText="",reasonCode="",authAmount="",authRefNumber="",authResponse="";
    String authAvsCode="",authAvsCodeRaw="",authCvResult="",authCvResultRaw="",message="",recurringFrequency="";
    String recurringInstallments="",recurringAmount="",recurringStartDate="",statusText2,partnerId;
    /**
     * These lists are static, so every instance of this screen shares them. ChequePaymentTask
     * clears them in onPreExecute before any new result is read.
     */
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> auxResults = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> errorRows = new ArrayList<HashMap<String, String>>();
    ProgressDialog progressDialog2;
    Dialog dialog;
    Button payButton;
    TextView statusText;
    PreferenceHelper loginPrefs;



    String referenceText="",paymentType="",dueDateText="",currentDateCompact="",currentDate="",lastMessage;



    /**
     * Takes the rows gathered in cashModeRows and shows the final renewal dialog.
     * PaymentConfirmTask starts it only after a confirm call returns a non-empty response.
     */
    private class ChequePaymentTask extends AsyncTask<Void, Void, Object> {
        String errorMessage="",responseText="";

        /**
         * Clearing the shared lists here, on the UI thread before the background step, stops rows
         * from an earlier run being shown as this run's result.
         */
        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog2 = new ProgressDialog(RenewalPaymentPlanActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog2 = new ProgressDialog(RenewalPaymentPlanActivity.this);
            }
            progressDialog2.setMessage(getString(R.string.plzWait) + "");
            // The dialog cannot be cancelled, so the user cannot act on the screen while the
            // result is pending.
            progressDialog2.setCancelable(false);
            progressDialog2.show();
            cashModeRows.clear();
            auxResults.clear();
            lastMessage="";
            errorRows.clear();
        }//end of onPreExecute method.

        @Override
        protected Object doInBackground(Void... params) {
            return null;
        }//end of doInBackGround method.

        @Override
        protected void onPostExecute(Object result) {
            if(progressDialog2!=null){
                progressDialog2.dismiss();
            }//end of if-statement.

            // The pay button is hidden whatever the outcome, so the same payment cannot be
            // submitted again from this screen.
            payButton.setVisibility(View.GONE);

            // "251" is the response code this screen treats as an expired session, in every task.
            if(responseText.equals( "251"))
            {
                SessionExpiredHandler.handleSessionExpired(RenewalPaymentPlanActivity.this);
            }else{
                // An empty response means no answer was received, and the branch at the end shows
                // the connection message.
                if (responseText.length() != 0) {
                    // Only the last row's MESSAGE and MESSAGE_V1 are read; earlier rows are
                    // ignored.
                    if(cashModeRows.size()>0) {
                        String val23=cashModeRows.get(cashModeRows.size()-1).get("MESSAGE");
                        AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
                        builder.setTitle("Renewal");
                        builder.setCancelable(false);
                        val23.split(":");

                        // Success is shown when MESSAGE_V1 holds a service number or when the
                        // message does not contain "error occurred". The server text is shown as
                        // is only when both tests fail.
                        if (!cashModeRows.get(cashModeRows.size() - 1).get("MESSAGE_V1").equals("") || !val23.contains("error occurred")) {
                            val23 = "You have successfully renewed your lease contract." +
                                    "\n Kindly refer the service number." + cashModeRows.get(cashModeRows.size() - 1).get("MESSAGE_V1")+
                                    "\n your contract renewal form will be send by email.";
                        }

                        builder.setMessage(val23);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every OK button returns to ContractScreenActivity. CLEAR_TOP
                                // removes the screens above it, so Back does not lead back into
                                // this payment flow.
                                Intent in = new Intent(RenewalPaymentPlanActivity.this, ContractScreenActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                            }
                        });
                        builder.show();
                        // Returning here stops the generic error dialog below from also being
                        // shown.
                        return;
                    }

                    // The generic text is used only when no specific error message was set.
                    if(errorMessage.length()==0){
                        errorMessage="error occurred";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
                    builder.setTitle("Renewal");
                    builder.setMessage("Renewal@" + errorMessage);
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(RenewalPaymentPlanActivity.this, ContractScreenActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPaymentPlanActivity.this);
                    builder.setTitle("Renewal");
                    builder.setMessage("Renewal@" + "Unable to connect the server.Please try again after some time.");
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(RenewalPaymentPlanActivity.this, ContractScreenActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                        }
                    });
                    builder.show();
                }
            }

        }//end of onPostExecute method.
    }//end of ChequePaymentTask class.

    /**
     * Sends the payment fields to the cancellation service and shows a "cancelled" or
     * connection-failure dialog.
     */
    private class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
        String responseCode="";
        @Override
        protected Object doInBackground(Void... params) {
            try {
                String itemVa = "";

                // For SI the start date is parsed and formatted again with the same yyyyMMdd
                // pattern, so the value sent is normalised to that form. A value that does not
                // parse throws, and the catch turns it into the connection-failure message.
                if (paymentType.equals("SI")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

                    if (!recurringStartDate.equals("")) {
                        java.util.Date date1 = dateFormat.parse(recurringStartDate);
                        recurringStartDate = dateFormat.format(date1);
                    } else {
                        // When no start date is set, the compact current date takes its place.
                        recurringStartDate = currentDateCompact;
                    }
                    referenceText = "A";
                    // Empty amounts are sent as "0.00" rather than empty elements. These
                    // assignments overwrite the activity's fields, so later tasks see "0.00" as
                    // well.
                    if (authAmount.equals("")) {
                        authAmount = "0.00";
                    }
                    if (reqAmount.equals("")) {
                        reqAmount = "0.00";
                    }
                    if (recurringAmount.equals("")) {
                        recurringAmount = "0.00";
                    }
                } else {
                    if (authAmount.equals("")) {
                        authAmount = "0.00";
                    }
                    if (reqAmount.equals("")) {
                        reqAmount = "0.00";
                    }
                    if (recurringAmount.equals("")) {
                        recurringAmount = "0.00";
                    }
                    if (recurringStartDate.equals("")) {
                        recurringStartDate = currentDateCompact;
                    }
                }


                // The loop runs exactly once, so the request holds a single payment element.
                for (int flIn = 0; flIn < 1; flIn++) {
                    // Every value goes through xmlText, so characters such as '<' and '&' in the
                    // payment data cannot break the XML. A null field has no escaped form, and
                    // string concatenation inserts it as the text "null".
                    itemVa += "<ZESRV_CANCEL_PAYMENT>" +
                            "<Partner>" + xmlText(partnerId) + "</Partner>" +
                            "<AuthTime></AuthTime>" +
                            "<AuthAmount>" + xmlText(authAmount) + "</AuthAmount>" +
                            "<AuthCode>" + xmlText(authCode) + "</AuthCode>" +
                            "<AuthTransRefNumber>" + xmlText(authRefNumber) + "</AuthTransRefNumber>" +
                            "<Decision>" + xmlText(decision) + "</Decision>" +
                            "<ReasonCode>" + xmlText(reasonCode) + "</ReasonCode>" +
                            "<ReqAmount>" + xmlText(reqAmount) + "</ReqAmount>" +
                            "<ReqCurrency>" + xmlText(currency) + "</ReqCurrency>" +
                            "<ReqPaymentMethod>" + xmlText(errorMessageText) + "</ReqPaymentMethod>" +
                            "<ReqProfileID>" + xmlText(profileId) + "</ReqProfileID>" +
                            "<ReqRefNumber>" + xmlText(dueDateText) + "</ReqRefNumber>" +
                            "<ReqTransUUID>" + xmlText(transUuid) + "</ReqTransUUID>" +
                            "<TransactionID>" + xmlText(transactionId) + "</TransactionID>" +
                            "<AuthAVSCode>" + xmlText(authAvsCode) + "</AuthAVSCode>" +
                            "<AuthAVSRawCode>" + xmlText(authAvsCodeRaw) + "</AuthAVSRawCode>" +
                            "<AuthCVResult>" + xmlText(authCvResult) + "</AuthCVResult>" +
                            "<AuthCVResultRAW>" + xmlText(authCvResultRaw) + "</AuthCVResultRAW>" +
                            "<AuthResponse>" + xmlText(authResponse) + "</AuthResponse>" +
                            "<ReqRecurringAmount>" + xmlText(recurringAmount) + "</ReqRecurringAmount>" +
                            "<ReqRecurringFrequency>" + xmlText(recurringFrequency) + "</ReqRecurringFrequency>" +
                            "<ReqRecurringStartDate>" + xmlText(recurringStartDate) + "</ReqRecurringStartDate>" +
                            "<ReqRecurringNoOfInstallments>" + xmlText(recurringInstallments) + "</ReqRecurringNoOfInstallments>" +
                            "<PaymentToken>" + xmlText(paymentToken) + "</PaymentToken>" +
                            "<Message>" + xmlText(message) + "</Message>" +
                            "<ActualAmount>0.00</ActualAmount>" +
                            "<ActualSIAmount>0.00</ActualSIAmount>" +
                            "</ZESRV_CANCEL_PAYMENT>";
                }//end of for loop.


                // Credentials are read from the stored login on every call. A missing key is sent
                // as an empty element.
                String loginCreds=""+
                        "<Username>"+xmlText(loginPrefs.getString("USERNAME",""))+"</Username>"+
                        "<Password>"+xmlText(loginPrefs.getString("PASSWORD",""))+"</Password>"+
                        "<PartnerID>"+xmlText(loginPrefs.getString("TENANTNUMBER",""))+"</PartnerID>";


                String requestBody = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + xmlText(partnerId) + "</sPartnerId>" +
                        "<oPayment>" + itemVa + "</oPayment>" +
                        "</SETSPFM_UPDATE_CANCELLED_REQUEST>";

                String dataPost = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<soap:Header><SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"+loginCreds+"</SecuredWebServiceHeader></soap:Header>" +
                        "<soap:Body>" + requestBody +
                        "</soap:Body></soap:Envelope>";//end of datapost.

                // The header credentials and the body are passed separately, and the service call
                // wraps them in the envelope.
                responseCode = WebServiceUtils.invokeSoapService(loginCreds, requestBody, RenewalPaymentPlanActivity.this);

                // A session-expired reply is not XML, so it is kept from the parser.
                if(!responseCode.equals("251")){
                    XmlParser parser = new XmlParser();
                    parser.parseXml(responseCode);
                }
            } catch (Exception e) {
                // Any failure, from date parsing, the network or the parser, leaves an empty
                // response code. onPostExecute then shows the connection message instead of
                // letting the exception escape.
                responseCode="";
            }//end of catch.
            return null;
        }//end of doInBackground method.
        @Override
        protected void onPostExecute(Object result) {
            if(responseCode.equals( "251"))
            {
                SessionExpiredHandler.handleSessionExpired(RenewalPaymentPlanActivity.this);
            }else{
                if (responseCode.length() != 0) {
                    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,"Renewal@"+"Request is cancelled.",false);
                } else {
                    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this,"Unable to connect the server.Please try again after some time.",false);
                }
            }

        }//end of onPostExecute method.
    }//end of CancelPaymentTask class.


    /**
     * Confirms a completed payment with the server. On a non-empty reply it starts
     * ChequePaymentTask to show the renewal result.
     */
    public class PaymentConfirmTask extends AsyncTask<Void, Void, Object> {
        String responseCode="";
        @Override
        protected Object doInBackground(Void... params) {
            try {
                String itemVa = "";

                // SI expects recurringStartDate in yyyyMMdd form and rewrites it in place as
                // yyyy-MM-dd, so a value of the form yyyyMMdd becomes yyyy-MM-dd. Running this
                // task twice on the same fields makes the second parse fail, and that run ends
                // with the connection message.
                if (paymentType.equals("SI")) {
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // There is no empty check here, unlike the cancel path. An empty or malformed
                    // start date throws and is caught below.
                    java.util.Date date1 = dateFormat1.parse(recurringStartDate);
                    recurringStartDate = dateFormat.format(date1);
                    referenceText = "A";
                } else {
                    // Any payment type other than SI clears the standing-instruction fields, so no
                    // leftover recurring data is confirmed. The start date falls back to today.
                    paymentToken = "";
                    recurringAmount = "0.00";
                    recurringFrequency = "";
                    recurringStartDate = currentDate;
                    recurringInstallments = "";
                    referenceText = "";
                }

                // A single iteration, giving one payment element, as in the cancel request.
                for (int flIn = 0; flIn < 1; flIn++) {
                    itemVa += "<ZESRV_OL_PAYMT>" +
                            "<MANDT></MANDT>" +
                            "<PAYMT_REFNO>" + xmlText(dueDateText) + "</PAYMT_REFNO>" +
                            "<PARTNER>" + xmlText(partnerId) + "</PARTNER>" +
                            "<TRANSACTION_ID>" + xmlText(transactionId) + "</TRANSACTION_ID>" +
                            "<DECISION>" + xmlText(decision) + "</DECISION>" +
                            "<REQ_PROFILEID>" + xmlText(profileId) + "</REQ_PROFILEID>" +
                            "<REQ_TXN_UUID>" + xmlText(transUuid) + "</REQ_TXN_UUID>" +
                            "<REQ_AMOUNT>" + xmlText(reqAmount) + "</REQ_AMOUNT>" +
                            "<REQ_CURRENCY>" + xmlText(currency) + "</REQ_CURRENCY>" +
                            "<REQ_PYMNT_METHOD>" + xmlText(errorMessageText) + "</REQ_PYMNT_METHOD>" +
                            "<REASON_CODE>" + xmlText(reasonCode) + "</REASON_CODE>" +
                            "<AUTH_AMOUNT>" + xmlText(authAmount) + "</AUTH_AMOUNT>" +
                            "<AUTH_CODE>" + xmlText(authCode) + "</AUTH_CODE>" +
                            "<AUTH_TXN_REFNO>" + xmlText(authRefNumber) + "</AUTH_TXN_REFNO>" +
                            "<AUTH_RESPONSE>" + xmlText(authResponse) + "</AUTH_RESPONSE>" +
                            "<AUTH_AVS_CODE>" + xmlText(authAvsCode) + "</AUTH_AVS_CODE>" +
                            "<AUTH_AVS_CODE_RW>" + xmlText(authAvsCodeRaw) + "</AUTH_AVS_CODE_RW>" +
                            "<AUTH_CV_RESLT>" + xmlText(authCvResult) + "</AUTH_CV_RESLT>" +
                            "<AUTH_CV_RESLT_RW>" + xmlText(authCvResultRaw) + "</AUTH_CV_RESLT_RW>" +
                            "<AUTH_TIME></AUTH_TIME>" +
                            "<SI_PAYMT_TOKEN>" + xmlText(paymentToken) + "</SI_PAYMT_TOKEN>" +
                            "<SI_RECURR_AMT>" + xmlText(recurringAmount) + "</SI_RECURR_AMT>" +
                            "<SI_RECURR_FREQ>" + xmlText(recurringFrequency) + "</SI_RECURR_FREQ>" +
                            "<SI_RECURR_SDATE>" + xmlText(recurringStartDate) + "</SI_RECURR_SDATE>" +
                            "<SI_RECURR_NOI>" + xmlText(recurringInstallments) + "</SI_RECURR_NOI>" +
                            "<SI_STATUS>" + xmlText(referenceText) + "</SI_STATUS>" +
                            "<MESSAGE>" + xmlText(message) + "</MESSAGE>" +
                            "<CREATE_ON>" + xmlText(currentDate) + "</CREATE_ON>" +
                            "<CREATE_AT>00:00:00</CREATE_AT>" +
                            "<CREATE_BY></CREATE_BY>" +
                            "<CHANGED_ON>" + xmlText(currentDate) + "</CHANGED_ON>" +
                            "<CHANGED_AT>00:00:00</CHANGED_AT>" +
                            "<CHANGED_BY></CHANGED_BY>" +
                            "<DELETED_X></DELETED_X>" +
                            "<ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT>" +
                            "<ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT>" +
                            "<SPOOL_REF_NO>0</SPOOL_REF_NO>" +
                            "<REPROCESSED_ON>" + xmlText(currentDate) + "</REPROCESSED_ON>" +
                            "<REPROCESSED_AT>00:00:00</REPROCESSED_AT>" +
                            "<REPROCESSED_BY></REPROCESSED_BY>" +
                            "<CRM_SR_NO></CRM_SR_NO>" +
                            "</ZESRV_OL_PAYMT>";
                }//end of for loop.
                String loginCreds=""+
                        "<Username>"+xmlText(loginPrefs.getString("USERNAME",""))+"</Username>"+
                        "<Password>"+xmlText(loginPrefs.getString("PASSWORD",""))+"</Password>"+
                        "<PartnerID>"+xmlText(loginPrefs.getString("TENANTNUMBER",""))+"</PartnerID>";

                String requestBody = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\">" +
                        "<sPartnerId>" + xmlText(partnerId) + "</sPartnerId>" +
                        "<oPayment>" + itemVa + "</oPayment>" +
                        "</SETSPFM_UPDATE_PAYMENT_CONFIRM>";

                String dataPost = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<soap:Header><SecuredWebServiceHeader xmlns=\"http://tempuri.org/\">"+loginCreds+"</SecuredWebServiceHeader></soap:Header>" +
                        "<soap:Body>" + requestBody +
                        "</soap:Body></soap:Envelope>";//end of datapost.


                responseCode = WebServiceUtils.invokeSoapService(loginCreds, requestBody, RenewalPaymentPlanActivity.this);

                // Only a real reply is parsed; the session-expired code skips the parser.
                if(!responseCode.equals("251")){
                    XmlParser parser = new XmlParser();
                    parser.parseXml(responseCode);
                }
            } catch (Exception e) {
                responseCode="";
            }//end of catch.
            return null;
        }//end of doInBackground method.
        @Override
        protected void onPostExecute(Object result) {
            if (responseCode.equals("251")) {
                SessionExpiredHandler.handleSessionExpired(RenewalPaymentPlanActivity.this);
            } else {
                if (responseCode.length() != 0) {
                    // Connectivity is checked again before the follow-up task, because the network
                    // may have dropped since the confirm call.
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // The follow-up task runs only after a successful confirm, so the final
                        // renewal dialog never appears for a confirm that got no reply.
                        new ChequePaymentTask().execute();
                    } else {
                        TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Renewal@" + "NetworkConnection not available.", false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(RenewalPaymentPlanActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }//end of onPostExecute method.
    }//end of PaymentConfirmTask class.

    /**
     * Escapes XML-significant characters before a value is placed between tags. Null is returned
     * unchanged rather than as an empty string.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}//end of RenewalPaymentPlanActivity class.
