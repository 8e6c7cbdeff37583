package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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

// Screen for requesting a new service; the tasks below confirm the payment, create the NOC request
// and look up its fees.
public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener,
        CheckTransactionTask.TransactionCheckListener {
    public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
    PrefsHelper preferences;
    LinearLayout detailsLayout;
    TextView amountText;
    TextView feeText;
    TextView statusView;
    ProgressDialog feeProgress;
    public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    Object cachedResultD;
    static ArrayList<HashMap<String, String>> contactList = new ArrayList();
    static ArrayList<HashMap<String, String>> returnMessages = new ArrayList();
    static ArrayList<HashMap<String, String>> operationActions = new ArrayList();
    ProgressDialog fetchDialog2;
    public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";
    String createResponse = "";
    Object cachedResultA;
    String partnerId;
    String categoryId = "";
    String buildingNo = "";
    String mobileNo = "";
    String unitNo = "";
    String associatedFlatNo = "";
    String functionalLocation = "";
    String contractNo = "";
    String categoryCode2 = "";
    String customSubCategory = "";
    List<List<String>> attachments = new ArrayList();
    String currentDate = "";
    String feeTotal = "";
    String feeText2 = "";
    String descriptionCache = "";
    String receiptNo = "";
    String paymentResponse = "";
    String paymentRefNo = "";
    String authCode = "";
    String transactionId = "";
    String decision = "";
    String profileId = "";
    String transUuid = "";
    String amount = "";
    String currency = "";
    String paymentMethod = "";
    String reasonCode = "";
    String authAmount = "";
    String authTransRef = "";
    String authResponse = "";
    String authAvsCode = "";
    String authAvsCodeRaw = "";
    String authCvResult = "";
    String authCvResultRaw = "";
    String message = "";
    double feeAmount = 0.0;

    private String appointmentDate = "";
    private String preferredTime = "";

    private static String escapeXml(final Object value) {
        final String text = String.valueOf(value);
        final StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public class FileListTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                fetchDialog2 = new ProgressDialog(NewServiceRequestScreenActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                fetchDialog2 = new ProgressDialog(NewServiceRequestScreenActivity.this);
            }
            fetchDialog2.setMessage(
                    (new StringBuilder()).append(getString(R.string.plzWait)).toString());
            fetchDialog2.setCancelable(false);
            fetchDialog2.show();
            NewServiceRequestScreenActivity.returnMessages.clear();
            receiptNo = "";
            descriptionCache = "";
            NewServiceRequestScreenActivity.contactList.clear();
        }

		@Override
		protected Object doInBackground(final Void... params) {

			try {
				paymentResponse = "";
				String fileList = "";
				for (int i = 0; i < 1; ++i) {
					StringBuilder sb2 = new StringBuilder();
					sb2.append(
							"<ZESRV_OL_PAYMT><MANDT></MANDT><PAYMT_REFNO>")
							.append(escapeXml(paymentRefNo))
							.append("</PAYMT_REFNO><PARTNER>")
							.append(escapeXml(partnerId))
							.append("</PARTNER><TRANSACTION_ID>")
							.append(escapeXml(transactionId))
							.append("</TRANSACTION_ID><DECISION>")
							.append(escapeXml(decision))
							.append("</DECISION><REQ_PROFILEID>")
							.append(escapeXml(profileId))
							.append("</REQ_PROFILEID><REQ_TXN_UUID>")
							.append(escapeXml(transUuid))
							.append("</REQ_TXN_UUID><REQ_AMOUNT>").append(escapeXml(amount))
							.append("</REQ_AMOUNT><REQ_CURRENCY>")
							.append(escapeXml(currency))
							.append("</REQ_CURRENCY><REQ_PYMNT_METHOD>")
							.append(escapeXml(paymentMethod))
							.append("</REQ_PYMNT_METHOD><REASON_CODE>")
							.append(escapeXml(reasonCode))
							.append("</REASON_CODE><AUTH_AMOUNT>")
							.append(escapeXml(authAmount))
							.append("</AUTH_AMOUNT><AUTH_CODE>").append(escapeXml(authCode))
							.append("</AUTH_CODE><AUTH_TXN_REFNO>")
							.append(escapeXml(authTransRef))
							.append("</AUTH_TXN_REFNO><AUTH_RESPONSE>")
							.append(escapeXml(authResponse))
							.append("</AUTH_RESPONSE><AUTH_AVS_CODE>")
							.append(escapeXml(authAvsCode))
							.append("</AUTH_AVS_CODE><AUTH_AVS_CODE_RW>")
							.append(escapeXml(authAvsCodeRaw))
							.append("</AUTH_AVS_CODE_RW><AUTH_CV_RESLT>")
							.append(escapeXml(authCvResult))
							.append("</AUTH_CV_RESLT><AUTH_CV_RESLT_RW>")
							.append(escapeXml(authCvResultRaw))
							.append("</AUTH_CV_RESLT_RW><AUTH_TIME></AUTH_TIME><SI_PAYMT_TOKEN></SI_PAYMT_TOKEN><SI_RECURR_AMT>0.00</SI_RECURR_AMT><SI_RECURR_FREQ></SI_RECURR_FREQ><SI_RECURR_SDATE>")
							.append(escapeXml(currentDate))
							.append("</SI_RECURR_SDATE><SI_RECURR_NOI></SI_RECURR_NOI><SI_STATUS></SI_STATUS><MESSAGE>")
							.append(escapeXml(message))
							.append("</MESSAGE><CREATE_ON>")
							.append(escapeXml(currentDate))
							.append("</CREATE_ON><CREATE_AT>00:00:00</CREATE_AT><CREATE_BY></CREATE_BY><CHANGED_ON>")
							.append(escapeXml(currentDate))
							.append("</CHANGED_ON><CHANGED_AT>00:00:00</CHANGED_AT><CHANGED_BY></CHANGED_BY><DELETED_X></DELETED_X><ACTUAL_AMOUNT>0.00</ACTUAL_AMOUNT><ACTUAL_SI_AMOUNT>0.00</ACTUAL_SI_AMOUNT><SPOOL_REF_NO>0</SPOOL_REF_NO><REPROCESSED_ON>")
							.append(escapeXml(currentDate))
							.append("</REPROCESSED_ON><REPROCESSED_AT>00:00:00</REPROCESSED_AT><REPROCESSED_BY></REPROCESSED_BY><CRM_SR_NO></CRM_SR_NO></ZESRV_OL_PAYMT>");
					fileList = sb2.toString();
				}

				try {
					String userPass = "";
					userPass = (new StringBuilder())
							.append("<Username>")
							.append(escapeXml(preferences.getString("USERNAME", "")))
							.append("</Username>").append("<Password>")
							.append(escapeXml(preferences.getString("PASSWORD", "")))
							.append("</Password>").append("<PartnerID>")
							.append(escapeXml(preferences.getString("TENANTNUMBER", "")))
							.append("</PartnerID>").toString();
					String soapParameters = "<SETSPFM_UPDATE_PAYMENT_CONFIRM xmlns=\"http://tempuri.org/\"><sPartnerId>"
							+ escapeXml(partnerId)
							+ "</sPartnerId><oPayment>"
							+ fileList + "</oPayment></SETSPFM_UPDATE_PAYMENT_CONFIRM>";
					paymentResponse = AppUtils
							.invokeSoapService(userPass, soapParameters,
									NewServiceRequestScreenActivity.this);
					if (!paymentResponse.toString().equals("251")) {
						XmlParser parser = new XmlParser();
						Document document = parser
								.parseXml(paymentResponse);
					}
				} catch (Exception e) {
				}

				createResponse = "";
				String fileList1 = "";
				for (int i = 0; i < attachments.size(); i++) {
					List<String> customList = new ArrayList<String>();
					customList = attachments.get(i);
					String fileName1 = customList.get(0);
					String fileType1 = customList.get(1);
					String fileSize1 = customList.get(2);
					String fileContent1 = customList.get(3);

					StringBuilder sb2 = new StringBuilder()
							.append("<AttachFile>")
							.append("<ContractNo>").append(escapeXml(contractNo))
							.append("</ContractNo>").append("<UnitNo>")
							.append(escapeXml(unitNo)).append("</UnitNo>")
							.append("<FileName>").append(escapeXml(fileName1))
							.append("</FileName>").append("<FileType>")
							.append(escapeXml(fileType1)).append("</FileType>")
							.append("<FileSize>").append(escapeXml(fileSize1))
							.append("</FileSize>").append("<FileContent>")
							.append(escapeXml(fileContent1)).append("</FileContent>");
					fileList1 = sb2.append("</AttachFile>")
							.append(fileList1).toString();
				}

				String fileList2 = "";
				for (int i = 0; i < attachments.size(); i++) {

					StringBuilder sb2 = new StringBuilder()
							.append("<ZESRV_NOC_INVOICE_DOCNO>").append("<TransactionNo></TransactionNo>")
							.append("<AccDocNo></AccDocNo>").append("<FiscalYear></FiscalYear>");
					fileList2 = sb2.append("</ZESRV_NOC_INVOICE_DOCNO>")
							.append(fileList2).toString();
				}

				String fileList3 = "";
				for (int i = 0; i < attachments.size(); i++) {

					StringBuilder sb2 = new StringBuilder()
							.append("<TLINE>").append("<TDFormat></TDFormat>")
							.append("<TDLines></TDLines>");
					fileList3 = sb2.append("</TLINE>")
							.append(fileList3).toString();
				}
				String fileList4 = "";
				if (operationActions.size() != 0){
					for (int i = 0; i < operationActions.size(); i++) {
						StringBuilder sb2 = new StringBuilder()
								.append("<ZESRV_TIVRAOPACT_PM>")
								.append("<OPACTNo>").append(escapeXml(operationActions.get(i).get("OPACT")))
								.append("</OPACTNo>")
								.append("<Amount>").append(escapeXml(operationActions.get(i)
                                                .get("AMOUNT")))
								.append("</Amount>");
						fileList4 = sb2.append("</ZESRV_TIVRAOPACT_PM>")
								.append(fileList4).toString();
					}
				}
				String categoryCode;
				if(customSubCategory == null || customSubCategory.equals("")){
					categoryCode = categoryCode2;
				}else{
					categoryCode = customSubCategory;
				}

				try {
					String userPass = "";
					userPass = new StringBuilder()
							.append("<Username>")
							.append(escapeXml(preferences.getString("USERNAME", "")))
							.append("</Username>")
							.append("<Password>")
							.append(escapeXml(preferences.getString("PASSWORD", "")))
							.append("</Password>")
							.append("<PartnerID>")
							.append(escapeXml(preferences.getString("TENANTNUMBER", "")))
							.append("</PartnerID>").toString();


					String soapParameters = "<SETSPFM_SR_NOC_CREATE xmlns=\"http://tempuri.org/\"><sContractNo>"+ escapeXml(contractNo) +"</sContractNo><sPartnerID>"+ escapeXml(partnerId) +"</sPartnerID><sBldgNo>"+ escapeXml(buildingNo) +"</sBldgNo><sFlatNo>"+ escapeXml(associatedFlatNo) +"</sFlatNo><sCRMTicketStatus></sCRMTicketStatus><sProcessType>"+ escapeXml(categoryId) +"</sProcessType><sCategory>"+ escapeXml(categoryCode) +"</sCategory><sProductid>"+ escapeXml(functionalLocation) +"</sProductid><sCallerID>"+ escapeXml(mobileNo) +"</sCallerID><sMobileNo>"+ escapeXml(mobileNo) +"</sMobileNo><FileList>" + fileList1 + "</FileList><sAuthCode>"+ escapeXml(authCode) +"</sAuthCode><sTicketNo></sTicketNo><sRefNo>"+ escapeXml(paymentRefNo) +"</sRefNo><cFlag>X</cFlag><oTIVRAOPACT>"+ fileList4 +"</oTIVRAOPACT><sAppointmentDate>"+ escapeXml(appointmentDate) +"</sAppointmentDate><sAppointmentTime>"+ escapeXml(preferredTime) +"</sAppointmentTime></SETSPFM_SR_NOC_CREATE>";

					createResponse = AppUtils.invokeSoapService(userPass, soapParameters, NewServiceRequestScreenActivity.this);
					if (!createResponse.equals("251")) {
						XmlParser parser = new XmlParser();
						Document document = parser.parseXml(createResponse);
						NodeList nl = document.getElementsByTagName("RETURN");
						if (nl.getLength() > 0) {
							for (int i = 0; i < nl.getLength(); i++) {
								Element node = (Element) nl.item(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("MESSAGE",
										parser.getChildText(node, "MESSAGE"));
								returnMessages.add(map);
							}
						}
						NodeList nl2 = document
								.getElementsByTagName("PDFReceipt");
						if (nl2.getLength() > 0) {
							for (int i = 0; i < nl2.getLength(); i++) {
								Element node = (Element) nl2.item(i);
								descriptionCache = parser.getChildText(node,
										"PDFRecipt");
							}
						}
						NodeList nl3 = document
								.getElementsByTagName("ReceiptHeader");
						if (nl3.getLength() > 0) {
							for (int i = 0; i < nl3.getLength(); i++) {
								Element node = (Element) nl3.item(i);
								receiptNo = parser.getChildText(node,
										"ReceiptNo");
							}
						}
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
			return null;
		}

        @Override
        protected void onPostExecute(final Object result) {
            if (fetchDialog2 != null && fetchDialog2.isShowing()) {
                fetchDialog2.dismiss();
            }
            final String resp = createResponse.toString();
            if (!resp.equals("251") && !paymentResponse.toString().equals("251")) {
                String errorMessage = "";
                if (!descriptionCache.equals("")) {
                    if (receiptNo.equals("")) {
                        return;
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(NewServiceRequestScreenActivity.this);
                    alert.setTitle("Request New Service");
                    alert.setCancelable(false);
                    alert.setMessage(
                            (new StringBuilder()).append("NOC request number\n Payment Ref.No : ").append(receiptNo)
                                    .append(".\nThank you for using Harbor customer eServices\nYour information has been successfully updated\nWe shall respond to you shortly.").toString());
                    alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            final Intent intent = new Intent(NewServiceRequestScreenActivity.this, TransactionsScreenActivity.class);
                            intent.putExtra("login", "yes");
                            intent.addFlags(67108864);
                            startActivity(intent);
                        }
                    });
                    alert.show();
                    return;
                }
                if (returnMessages.size() == 0) {
                    return;
                }
                for (int i = 0; i < returnMessages.size(); i++) {
                    errorMessage = returnMessages.get(i).get("MESSAGE") + "\n \n" + errorMessage;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(NewServiceRequestScreenActivity.this);
                alert.setTitle("Request New Service");
                alert.setCancelable(false);
                alert.setMessage(errorMessage);
                alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        final Intent intent = new Intent(NewServiceRequestScreenActivity.this, TransactionsScreenActivity.class);
                        intent.putExtra("login", "yes");
                        intent.addFlags(67108864);
                        startActivity(intent);
                    }
                });
                alert.show();
            } else {
                SessionExpiredHandler.handleSessionExpired(NewServiceRequestScreenActivity.this);
            }
        }
    }

    public class FeeLookupTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                feeProgress = new ProgressDialog(NewServiceRequestScreenActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                feeProgress = new ProgressDialog(NewServiceRequestScreenActivity.this);
            }
            feeProgress.setMessage(
                    (new StringBuilder()).append(getString(R.string.plzWait)).toString());
            feeProgress.setCancelable(false);
            feeProgress.show();
            cachedResultD = "";
            feeTotal = "";
            feeText2 = "";
            operationActions.clear();
        }

        @Override
        protected Object doInBackground(final Void... params) {
            try {
                final String userPass = (new StringBuilder()).append("<Username>")
                        .append(escapeXml(preferences.getString("USERNAME", ""))).append("</Username>")
                        .append("<Password>").append(escapeXml(preferences.getString("PASSWORD", ""))).append("</Password>")
                        .append("<PartnerID>").append(escapeXml(preferences.getString("TENANTNUMBER", ""))).append("</PartnerID>").toString();
				String soapParameters = "<GETSPFM_GET_NOC_FEES xmlns=\"http://tempuri.org/\"><sPartnerID>"
						+ escapeXml(partnerId)
						+ "</sPartnerID><sSubCatID>"
						+ escapeXml(customSubCategory)
				+ "</sSubCatID></GETSPFM_GET_NOC_FEES>";
                cachedResultD = AppUtils.invokeSoapService(userPass, soapParameters, NewServiceRequestScreenActivity.this);

                if (!cachedResultD.toString().equals("251")) {
                    final XmlParser parser = new XmlParser();
                    final Document document = parser.parseXml(cachedResultD.toString());
                    final NodeList nl = document.getElementsByTagName("NocData");
                    if (nl.getLength() > 0) {
                        for (int i = 0; i < nl.getLength(); ++i) {
                            final Element node = (Element) nl.item(i);
                            feeTotal = parser.getChildText(node, "NOC_Fee_total");
                            feeText2 = parser.getChildText(node, "NOC_Fee_text");
                        }
                    }

					final NodeList operationsList = document.getElementsByTagName("TIVRAOPACT");
					if (operationsList != null && operationsList.getLength() != 0) {
						for (int i2 = 0; i2 < operationsList.getLength(); ++i2) {
							final HashMap<String, String> map = new HashMap<>();
							final Element node2 = (Element) operationsList.item(i2);
							map.put("OPACT", parser.getChildText(node2, "OPACT"));
							map.put("AMOUNT", parser.getChildText(node2, "AMOUNT"));
							operationActions.add(map);
						}
					}
                }
            } catch (Exception e) {
				e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {
            final String resp = cachedResultD.toString();
            if (resp.equals("251")) {
                SessionExpiredHandler.handleSessionExpired(NewServiceRequestScreenActivity.this);
            } else if (cachedResultA.toString().length() != 0) {
                if (feeTotal.length() != 0 && feeText2.length() != 0) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    if (feeText2.equals("()")) {
                        feeText2 = "";
                    }
                    feeAmount = Double.parseDouble(feeTotal);
                    amountText.setText(feeTotal);
                    feeText.setText(feeText2);
                } else {
                    detailsLayout.setVisibility(View.GONE);
                }
            } else {
                DialogHelper.showDismissDialog(NewServiceRequestScreenActivity.this,"Request New Service@Unable to connect the server.Please try again after some time.",false);
            }
			if (feeProgress != null && feeProgress.isShowing()) {
                feeProgress.dismiss();
            }
        }
    }

}
