package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.model.PaymentSchedule;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {
    ProgressDialog loadingDialog;
    Object response;
    PreferenceHelper preferences;
    static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
    String partnerId, contractStatus, contractType, dueDate, installmentCount, receiptNumber, recurringAmount2;
    LinearLayout firstRowLayout, bottomLayout;
    static ArrayList<HashMap<String, String>> dueDateRecords = new ArrayList<>();
    HashMap<String, String> dueDateMap;
    String defaultDate = "", referenceNumber = "";
    public static ArrayList<Integer> selectedIndexes = new ArrayList<>();
    int currentIndex = 0;
    List<PaymentSchedule> paymentItems = new ArrayList<>();
    String paymentToken = "", authCode = "", transactionId = "", decision = "", profileId = "", transactionUuid = "", amount2 = "";
    String currency = "AED";
    String paymentMethod = "", reasonCode = "", authAmount = "", authRefNumber = "", authResponse = "", avsCode = "", authAvsCodeRaw = "", cvResult = "", authCvResultRaw = "", message = "", recurringAmount = "", formattedStartDate = "", ampersandValue = "";

    // Async task for calling the service for loading the content for this page
    public class BackupTask extends AsyncTask<Void, Void, Object> {

        String resultText = "";

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                String[] serviceNames = new String[]{
                        "ZESRV/ZPM_545"};

                for (int jjj = 0; jjj < serviceNames.length; jjj++) {

                    String headerdata = "<Username>" + preferences.getString("USERNAME", "") + "</Username><Password>" + preferences.getString("PASSWORD", "") + "</Password><PartnerID>" + preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
                    String bodyData = "<GetSPFM_SOTR_GET_TEXT_KEY xmlns=\"http://tempuri.org/\"><sPartnerID>" + partnerId + "</sPartnerID>" + "<sAlias>" + serviceNames[jjj] + "</sAlias><sLanguage>EN</sLanguage></GetSPFM_SOTR_GET_TEXT_KEY>";
                    response = WebServiceUtils.invokeSoapService(headerdata,
                            bodyData,
                            RecurringPaymentsActivity.this);

                    if (!response.toString().equals("251")) {
                        XmlParser parser = new XmlParser();
                        Document doc = parser.parseXml(response.toString());
                        NodeList nl = doc.getElementsByTagName("GetSPFM_SOTR_GET_TEXT_KEYResponse");
                        if (nl.getLength() > 0) {
                            for (int i = 0; i < nl.getLength(); i++) {
                                Element e = (Element) nl.item(i);

                                String responseTxt = parser.getChildText(e, "GetSPFM_SOTR_GET_TEXT_KEYResult");

                                resultText = resultText + "\n" + responseTxt;
                            }
                        }
                        // Fill the "&a" placeholder in the service text
                        resultText=resultText.replace("&a",ampersandValue);

                    }
                }
            } catch (Exception ex) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismiss the progress dialog after sending the details
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response.toString().equals("251")) {
                SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
            } else {
                // Show the error message if the service call is failed
                if (response.toString().length() != 0) {
                    if (!resultText.equals("")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecurringPaymentsActivity.this);
                        alertDialogBuilder.setTitle("Recurring Payments");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage(resultText);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                                if (isConnected) {
                                    new ConfirmedRequestTask().execute();
                                } else {
                                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        alertDialogBuilder.show();
                    } else {
                        TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Information Not Found", false);
                    }
                } else {
                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }

        @Override
        protected void onPreExecute() {

            // Initialize the progress dialog for executing the service

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingDialog = new ProgressDialog(RecurringPaymentsActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                loadingDialog = new ProgressDialog(RecurringPaymentsActivity.this);
            }
            loadingDialog.setMessage(getResources().getString(R.string.plzWait) + "");
            loadingDialog.setCancelable(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingDialog.show();
            } else {
                loadingDialog.show();
            }

            response = "";
        }
    }

    // Async task for sending the cancellation request of the selected recurring payments
    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {

        String resultText = "";

        @Override
        protected Object doInBackground(Void... arg0) {
            try {

                String payment = "";
                if (authAmount.equals(""))
                    authAmount = "0.00";

                if (amount2.equals(""))
                    amount2 = "0.00";

                if (recurringAmount.equals(""))
                    recurringAmount = "0.00";
                if (!formattedStartDate.equals("")) {
                    SimpleDateFormat simpleOutputDateFormat = new SimpleDateFormat("yyyyMMdd");
                    Date date = simpleOutputDateFormat.parse(formattedStartDate);
                    formattedStartDate = simpleOutputDateFormat.format(date);
                } else {
                    formattedStartDate = defaultDate;
                }


                for (int j = 0; j < selectedIndexes.size(); j++) {


                    for (int i = 0; i < recurringDetails.size(); i++) {

                        if (paymentItems.get(selectedIndexes.get(j)).getPaymentToken().equals(recurringDetails.get(i).get("SI_PAYMT_TOKEN"))) {

                            contractStatus = recurringDetails.get(i).get("RECNNR");
                            contractType = recurringDetails.get(i).get("SI_RECURR_FREQ");
                            installmentCount = recurringDetails.get(i).get("SI_RECURR_NOI");
                            receiptNumber = recurringDetails.get(i).get("RECEIPT_NO");
                            recurringAmount2 = recurringDetails.get(i).get("SI_RECURR_AMT");
                        }
                    }

                    dueDateMap = new HashMap<>();
                    for (int i = 0; i < dueDateRecords.size(); i++) {

                        if (paymentItems.get(selectedIndexes.get(j)).getPaymentToken().equals(dueDateRecords.get(i).get("SI_PAYMT_TOKEN"))) {

                            dueDateMap.put("SI_DUE_DATE", dueDateRecords.get(i).get("SI_DUE_DATE"));
                        }
                    }
                }
                if (dueDateMap.size() > 0) {
                    dueDate = dueDateMap.get("SI_DUE_DATE");
                    dueDate = dueDate.replace("-", "");
                }


                currency = "AED";

                for (int i = 0; i < 1; i++) {

                    payment = payment + "<ZESRV_CANCEL_PAYMENT>" +
                            "<Partner>" + partnerId + "</Partner>" +
                            "<AuthTime></AuthTime>" +
                            "<AuthAmount>" + authAmount + "</AuthAmount>" +
                            "<AuthCode>" + authCode + "</AuthCode>" +
                            "<AuthTransRefNumber>" + authRefNumber + "</AuthTransRefNumber>" +
                            "<Decision>" + decision + "</Decision>" +
                            "<ReasonCode>" + reasonCode + "</ReasonCode>" +
                            "<ReqAmount>0.00</ReqAmount>" +
                            "<ReqCurrency>" + currency + "</ReqCurrency>" +
                            "<ReqPaymentMethod>" + paymentMethod + "</ReqPaymentMethod>" +
                            "<ReqProfileID>" + profileId + "</ReqProfileID>" +
                            "<ReqRefNumber>" + referenceNumber + "</ReqRefNumber>" +
                            "<ReqTransUUID>" + transactionUuid + "</ReqTransUUID>" +
                            "<TransactionID>" + transactionId + "</TransactionID>" +
                            "<AuthAVSCode>" + avsCode + "</AuthAVSCode>" +
                            "<AuthAVSRawCode>" + authAvsCodeRaw + "</AuthAVSRawCode>" +
                            "<AuthCVResult>" + cvResult + "</AuthCVResult>" +
                            "<AuthCVResultRAW>" + authCvResultRaw + "</AuthCVResultRAW>" +
                            "<AuthResponse>" + authResponse + "</AuthResponse>" +
                            "<ReqRecurringAmount>" + recurringAmount2 + "</ReqRecurringAmount>" +
                            "<ReqRecurringFrequency>" + contractType + "</ReqRecurringFrequency>" +
                            "<ReqRecurringStartDate>" + dueDate + "</ReqRecurringStartDate>" +
                            "<ReqRecurringNoOfInstallments>" + installmentCount + "</ReqRecurringNoOfInstallments>" +
                            "<PaymentToken>" + paymentToken + "</PaymentToken>" +
                            "<Message>" + message + "</Message>" +
                            "<ActualAmount>0.00</ActualAmount>" +
                            "<ActualSIAmount>0.00</ActualSIAmount>" +
                            "</ZESRV_CANCEL_PAYMENT>";

                }

                String headerdata = "<Username>" + preferences.getString("USERNAME", "") + "</Username><Password>" + preferences.getString("PASSWORD", "") + "</Password><PartnerID>" + preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
                String bodyData = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>" + partnerId + "</sPartnerId><oPayment>" + payment + "</oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>";
                resultText = WebServiceUtils.invokeSoapService(headerdata,
                        bodyData,
                        RecurringPaymentsActivity.this);

                if (!resultText.toString().equals("251")) {
                    XmlParser parser = new XmlParser();
                    parser.parseXml(resultText);
                }
            } catch (Exception ex) {
                resultText = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (resultText.toString().equals("251")) {
                SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
            } else {
                // Show the error message if the service call is failed
                if (resultText.toString().length() != 0) {
                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@Request is cancelled.", false);
                } else {
                    TouchIdDialogs.showDismissDialog(RecurringPaymentsActivity.this, "Unable to connect the server.Please try again after some time.", false);
                }
            }
        }
    }
}
