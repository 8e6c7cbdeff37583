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
import com.braleria.booking.unregistered.DialogHelper;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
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
   static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
   static ArrayList<HashMap<String, String>> completedContracts = new ArrayList<HashMap<String, String>>();
   static ArrayList<HashMap<String, String>> clearedMessages = new ArrayList<HashMap<String, String>>();
   public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
   String partnerId;
   PreferenceHelper preferences;
   ProgressDialog progressDialog2;
   List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();
   int filterPosition = 0;
   String pdfReceiptNo = "";
   String paymentReferenceNo = "";
   String paymentToken = "";
   String currentDate = "";
   String referenceNumber = "";
   String authCode = "";
   String transactionId = "";
   String decision = "";
   String profileId = "";
   String transactionUuid = "";
   String amount2 = "";
   String recurringAmount2;
   String paymentMethod = "";
   String reasonCode = "";
   String authAmount = "";
   String authRefNumber = "";
   String authResponse = "";
   String avsCode = "";
   String authAvsCodeRaw = "";
   String cvResult = "";
   String authCvResultRaw = "";
   String message = "";
   String recurringFreq = "";
   String recurringNoi = "";
   String recurringAmount = "";
   LinearLayout bottomLayout;
   LinearLayout firstRowLayout;
   String formattedStartDate = "";
   Object pendingResult;

   public class PaymentUpdateTask extends AsyncTask<Void, Void, Object> {
      String updateResponse = "";
      String scheduleResponse = "";

      @Override
      protected Object doInBackground(Void... param) {
         try {
            this.scheduleResponse = "";
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = inputFormat.parse(RecurringPaymentsActivity.this.formattedStartDate);
            RecurringPaymentsActivity.this.formattedStartDate = format.format(startDate);
            String paymentXml = "";

            for(int i = 0; i < 1; ++i) {
               paymentXml = paymentXml + "<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>" + RecurringPaymentsActivity.this.referenceNumber + "</PAYMT_REFNO><PARTNER>" + RecurringPaymentsActivity.this.partnerId + "</PARTNER><TRANSACTION_ID>" + RecurringPaymentsActivity.this.transactionId + "</TRANSACTION_ID><DECISION>" + RecurringPaymentsActivity.this.decision + "</DECISION><REQ_PROFILEID>" + RecurringPaymentsActivity.this.profileId + "</REQ_PROFILEID><REQ_TXN_UUID>" + RecurringPaymentsActivity.this.transactionUuid + "</REQ_TXN_UUID><REQ_AMOUNT>" + RecurringPaymentsActivity.this.amount2 + "</REQ_AMOUNT><REQ_CURRENCY>AED</REQ_CURRENCY><REQ_PYMNT_METHOD>" + RecurringPaymentsActivity.this.paymentMethod + "</REQ_PYMNT_METHOD><REASON_CODE>" + RecurringPaymentsActivity.this.reasonCode + "</REASON_CODE><AUTH_AMOUNT>" + RecurringPaymentsActivity.this.authAmount + "</AUTH_AMOUNT><AUTH_CODE>" + RecurringPaymentsActivity.this.authCode + "</AUTH_CODE><AUTH_TXN_REFNO>" + RecurringPaymentsActivity.this.authRefNumber + "</AUTH_TXN_REFNO><AUTH_RESPONSE>" + RecurringPaymentsActivity.this.authResponse + "</AUTH_RESPONSE><AUTH_AVS_CODE>" + RecurringPaymentsActivity.this.avsCode + "</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>" + RecurringPaymentsActivity.this.authAvsCodeRaw + "</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>" + RecurringPaymentsActivity.this.cvResult + "</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>" + RecurringPaymentsActivity.this.authCvResultRaw + "</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN>" + RecurringPaymentsActivity.this.paymentToken + "</SI_PAYMT_TOKEN><SI_RECURR_AMT>" + RecurringPaymentsActivity.this.recurringAmount + "</SI_RECURR_AMT><SI_RECURR_FREQ>" + RecurringPaymentsActivity.this.recurringFreq + "</SI_RECURR_FREQ><SI_RECURR_SDATE>" + RecurringPaymentsActivity.this.formattedStartDate + "</SI_RECURR_SDATE><SI_RECURR_NOI>" + RecurringPaymentsActivity.this.recurringNoi + "</SI_RECURR_NOI><SI_STATUS>A</SI_STATUS><MESSAGE>" + RecurringPaymentsActivity.this.message + "</MESSAGE><CREATE_ON>" + RecurringPaymentsActivity.this.currentDate + "</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>" + RecurringPaymentsActivity.this.currentDate + "</CHANGED_ON><CHANGED_AT>00:00:00</CHANGED_AT><CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X><ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>" + RecurringPaymentsActivity.this.currentDate + "</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY></REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>";
            }

            String credentials;
            try {
               credentials = "<Username>" + RecurringPaymentsActivity.this.preferences.getString("USERNAME", "") + "</Username>" + "<Password>" + RecurringPaymentsActivity.this.preferences.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + RecurringPaymentsActivity.this.preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
               String params = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\"><sPartnerId>" + RecurringPaymentsActivity.this.partnerId + "</sPartnerId>" + "<oPayment>" + paymentXml + "</oPayment>" + "</SETSPFM_UPDATE_PAYMENT_CONFIRM>";
               this.updateResponse = WebServiceUtils.invokeSoapService(credentials, params + "", RecurringPaymentsActivity.this);
               // a "251" response is left to onPostExecute, which hands it to the session handler
               if(!this.updateResponse.equals("251")) {
                  new XmlParser().parseXml(this.updateResponse);
               }
            } catch (Exception ex) {
               this.updateResponse = "";
            }

            String siList = "";
            String paymentDates = "";

            int item;
            for(int selected = 0; selected < RecurringPaymentsActivity.selectedIndexes.size(); ++selected) {
               for(item = 0; item < RecurringPaymentsActivity.recurringDetails.size(); ++item) {
                  if(((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(selected)).intValue())).getPaymentToken().equals(RecurringPaymentsActivity.recurringDetails.get(item).get("SI_PAYMT_TOKEN"))) {
                     siList = "<ZESRV_PM_SI_LIST><ContractNo>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("RECNNR") + "</ContractNo><RECEIPT_NO>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("RECEIPT_NO") + "</RECEIPT_NO><PaymentToken>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_PAYMT_TOKEN") + "</PaymentToken><RecurringAmt>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_AMT") + "</RecurringAmt><RecurringFreq>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_FREQ") + "</RecurringFreq><RecurringStDate>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_SDATE") + "</RecurringStDate><RecurringNOI>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_RECURR_NOI") + "</RecurringNOI><CreatedDate>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_START_DATE") + "</CreatedDate>" + "<DueDate>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_START_DATE") + "</DueDate>" + "<PaymenCompleted>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("PAYMT_COMP") + "</PaymenCompleted>" + "<PaymentPending>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("PAYMT_PEND") + "</PaymentPending>" + "<Status>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("STATUS") + "</Status>" + "<Selected>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SELECTED") + "</Selected>" + "<EnableX>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("ENABLE_X") + "</EnableX>" + "<PaymentTNDIS>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_PAYMT_TN_DIS") + "</PaymentTNDIS>" + "<CurrencyKey>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("WAERS") + "</CurrencyKey>" + "<CellColor>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("CELL_COLOR") + "</CellColor>" + "<ObjectStatus>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("SI_STATUS_HEADER") + "</ObjectStatus>" + "<ReadOnlyObject>" + (String)RecurringPaymentsActivity.recurringDetails.get(item).get("READ_ONLY") + "</ReadOnlyObject>" + "</ZESRV_PM_SI_LIST>" + siList;
                  }
               }
            }

            for(item = 0; item < ((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getPaymentTokens().size(); ++item) {
               paymentDates = "<ZESRV_PM_PAYMT_DATES><PaymentToken>" + (String)((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getPaymentTokens().get(item) + "</PaymentToken><InternalNo>" + (String)((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getInternalNumbers().get(item) + "</InternalNo><PaymentNo>" + (String)((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getPaymentNumbers().get(item) + "</PaymentNo><RecurringAmt>" + (String)((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getRecurringAmounts().get(item) + "</RecurringAmt><DueDate>" + (String)((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getDueDates().get(item) + "</DueDate><EventString>" + (String)((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getEventStrings().get(item) + "</EventString><Status>" + (String)((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getStatuses().get(item) + "</Status>" + "</ZESRV_PM_PAYMT_DATES>" + paymentDates;
            }

            try {
               String credentialsXml = "<Username>" + RecurringPaymentsActivity.this.preferences.getString("USERNAME", "") + "</Username>" + "<Password>" + RecurringPaymentsActivity.this.preferences.getString("PASSWORD", "") + "</Password>" + "<PartnerID>" + RecurringPaymentsActivity.this.preferences.getString("TENANTNUMBER", "") + "</PartnerID>";
               StringBuilder request = new StringBuilder();
               request.append("<SETSPFM_PM_SI_MODIFY xmlns=\"http://tempuri.org/\">");
               request.append("<sPartnerID>");
               request.append(RecurringPaymentsActivity.this.partnerId);
               request.append("</sPartnerID>");
               request.append("<sPaymentRefNo>");
               request.append(RecurringPaymentsActivity.this.referenceNumber);
               request.append("</sPaymentRefNo>");
               request.append("<sAuthCode>");
               request.append(RecurringPaymentsActivity.this.authCode);
               request.append("</sAuthCode>");
               request.append("<sTokenNo>");
               request.append(RecurringPaymentsActivity.this.paymentToken);
               request.append("</sTokenNo>");
               request.append("<sPrevTokenNo>");
               request.append(((PaymentSchedule)RecurringPaymentsActivity.this.paymentItems.get(((Integer)RecurringPaymentsActivity.selectedIndexes.get(0)).intValue())).getPaymentToken());
               request.append("</sPrevTokenNo>");
               request.append("<sSILIST>");
               request.append(siList);
               request.append("</sSILIST>");
               request.append("<sPaymentDate>");
               request.append(paymentDates);
               request.append("</sPaymentDate>");
               request.append("</SETSPFM_PM_SI_MODIFY>");
               String requestBody = request.toString();
               this.scheduleResponse = WebServiceUtils.invokeSoapService(credentialsXml, requestBody, RecurringPaymentsActivity.this);
               if(!this.scheduleResponse.equals("251")) {
                  XmlParser parser = new XmlParser();
                  Document document = parser.parseXml(this.scheduleResponse);
                  NodeList nodes = document.getElementsByTagName("Return");
                  int i;
                  int node;
                  if(nodes.getLength() > 0) {
                     for(i = 0; i < nodes.getLength(); ++i) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        node = i;
                        Element elem = (Element)nodes.item(node);
                        map.put("MESSAGE", parser.getChildText(elem, "MESSAGE"));
                        map.put("MESSAGE_V1", parser.getChildText(elem, "MESSAGE_V1"));
                        RecurringPaymentsActivity.clearedMessages.add(map);
                     }
                  }

                  nodes = document.getElementsByTagName("PDFReceipt");
                  if(nodes.getLength() > 0) {
                     for(i = 0; i < nodes.getLength(); ++i) {
                        node = i;
                        Element element = (Element)nodes.item(node);
                        RecurringPaymentsActivity.this.pdfReceiptNo = parser.getChildText(element, "PDFReceiptNO");
                     }
                  }

                  nodes = document.getElementsByTagName("TransactionID");
                  if(nodes.getLength() > 0) {
                     for(i = 0; i < nodes.getLength(); ++i) {
                        node = i;
                        Element element = (Element)nodes.item(node);
                        RecurringPaymentsActivity.this.paymentReferenceNo = parser.getChildText(element, "ReceiptNO");
                     }
                  }
               }
            } catch (Exception ex) {
               this.scheduleResponse = "";
            }
         } catch (Exception ex) {
            this.scheduleResponse = "";
         }

         return null;
      }

      @Override
      protected void onPreExecute() {
         if(Build.VERSION.SDK_INT >= 21) {
            RecurringPaymentsActivity.this.progressDialog2 = new ProgressDialog(RecurringPaymentsActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
         } else {
            RecurringPaymentsActivity.this.progressDialog2 = new ProgressDialog(RecurringPaymentsActivity.this);
         }

         RecurringPaymentsActivity.this.progressDialog2.setMessage("" + RecurringPaymentsActivity.this.getString(R.string.plzWait));
         RecurringPaymentsActivity.this.progressDialog2.setCancelable(false);
         RecurringPaymentsActivity.this.progressDialog2.show();
         RecurringPaymentsActivity.clearedMessages.clear();
         RecurringPaymentsActivity.this.pdfReceiptNo = "";
         RecurringPaymentsActivity.this.paymentReferenceNo = "";
         RecurringPaymentsActivity.completedContracts.clear();
         this.updateResponse = "";
         this.scheduleResponse = "";
      }

      @Override
      protected void onPostExecute(Object result) {
         if(RecurringPaymentsActivity.this.progressDialog2 != null && RecurringPaymentsActivity.this.progressDialog2.isShowing()) {
            RecurringPaymentsActivity.this.progressDialog2.dismiss();
         }

         if(this.updateResponse.equals("251") || this.scheduleResponse.equals("251")) {
            SessionExpiredHandler.showSessionExpired(RecurringPaymentsActivity.this);
         } else if(this.updateResponse.length() != 0 && this.scheduleResponse.length() != 0) {
            RecurringPaymentsActivity.this.filterPosition = 0;
            AlertDialog.Builder builder;
            String message;
            if(!RecurringPaymentsActivity.this.pdfReceiptNo.equals("")) {
               if(RecurringPaymentsActivity.this.paymentReferenceNo.equals("")) {
                  return;
               }

               builder = new AlertDialog.Builder(RecurringPaymentsActivity.this);
               builder.setTitle("Recurring Payments");
               builder.setCancelable(false);
               builder.setMessage("Information has been successfully updated.\n  Your payment reference no : " + RecurringPaymentsActivity.this.paymentReferenceNo);
               builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                     ConnectivityManager manager = (ConnectivityManager)RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                     NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                     boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                     if(isConnected) {
                        new RecurringPaymentsActivity.ReloadTask().execute(new Void[0]);
                     } else {
                        DialogHelper.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                     }

                  }
               });
               builder.show();
            } else {
               if(RecurringPaymentsActivity.clearedMessages.size() == 0) {
                  return;
               }

               message = "";

               for(int i = 0; i < RecurringPaymentsActivity.clearedMessages.size(); ++i) {
                  message = (String)RecurringPaymentsActivity.clearedMessages.get(i).get("MESSAGE") + " " + (String)RecurringPaymentsActivity.clearedMessages.get(i).get("MESSAGE_V1") + "\n \n" + message;
               }

               AlertDialog.Builder builder2 = new AlertDialog.Builder(RecurringPaymentsActivity.this);
               builder2.setTitle("Recurring Payments");
               builder2.setCancelable(false);
               builder2.setMessage(message);
               builder2.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {
                     ConnectivityManager manager = (ConnectivityManager)RecurringPaymentsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                     NetworkInfo activeNetwork2 = manager.getActiveNetworkInfo();
                     boolean isConnected = activeNetwork2 != null && activeNetwork2.isConnected();
                     if(isConnected) {
                        new RecurringPaymentsActivity.ReloadTask().execute(new Void[0]);
                     } else {
                        DialogHelper.showDismissDialog(RecurringPaymentsActivity.this, "Recurring Payments@NetworkConnection not available.", false);
                     }
                  }
               });
               builder2.show();
            }
         } else {
            DialogHelper.showDismissDialog(RecurringPaymentsActivity.this,"Unable to connect the server."+"Please try again after some time.",false);
         }

      }
   }
}
