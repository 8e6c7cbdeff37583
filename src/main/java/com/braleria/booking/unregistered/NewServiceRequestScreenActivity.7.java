package com.braleria.booking.unregistered;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.braleria.booking.menupanel.SideMenuActivity;
import com.braleria.booking.payments.TransactionChecker;
import java.text.SimpleDateFormat;
import java.util.Date;

// Screen for requesting a new service. Holds the payment details of the request and the
// CancelPaymentTask, which reports a cancelled payment to the service.
public class NewServiceRequestScreenActivity extends SideMenuActivity implements View.OnClickListener, TransactionChecker.TransactionCheckListener {
    TextView statusView;
    public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
    String partnerId;
    String mobileNo = "";
    String categoryCode2 = "";
    String compactDate = "";
    String extensionCache = "";
    String paymentRefNo = "";
    String authCode = "";
    String transactionId = "";
    String decision = "";
    String profileId = "";
    String transUuid = "";
    String amount = "";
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
    String paymentToken = "";
    String recurringFrequency = "";
    String recurringInstallments = "";
    String recurringAmount = "";
    String formattedDate = "";
    PrefsHelper preferences;
    Object cachedResultA;

    private static String xmlEscape(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public class CancelPaymentTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            try {
                // Cleared first so a value left by an earlier run cannot be mistaken for this
                // run's reply or the "251" expiry code.
                extensionCache = "";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date;
                // A non-empty formattedDate must already be yyyyMMdd; parsing and reformatting
                // normalises it, and a parse failure jumps to the empty catch and skips the
                // service call. An empty value falls back to compactDate.
                if (!formattedDate.equals("")) {
                    date = formatter.parse(formattedDate);
                    formattedDate = formatter.format(date);
                } else {
                    formattedDate = compactDate;
                }
                // Empty amounts are sent as "0.00" so the amount elements always carry a decimal
                // value; a non-empty value is sent as it is.
                if (authAmount.equals("")) {
                    authAmount = "0.00";
                }
                if (amount.equals("")) {
                    amount = "0.00";
                }
                if (recurringAmount.equals("")) {
                    recurringAmount = "0.00";
                }
                // Repeats the fallback above; after it formattedDate is never empty unless
                // compactDate is empty too.
                if (formattedDate.equals("")) {
                    formattedDate = compactDate;
                }
                String xmlData = "";
                String soapBody = "";
                String requestData = "";

                // Runs exactly once, so xmlData holds a single ZESRV_CANCEL_PAYMENT element.
                for (int nForCount = 0; nForCount < 1; nForCount++) {
                    // Every field passes through xmlEscape, so a field that is null becomes the
                    // text "null", and characters such as & or < are sent as entities. The
                    // currency is always AED.
                    xmlData = xmlData + "<ZESRV_CANCEL_PAYMENT><Partner>" + xmlEscape(partnerId) + "</Partner><AuthTime></AuthTime><AuthAmount>" + xmlEscape(authAmount) + "</AuthAmount><AuthCode>" + xmlEscape(authCode) + "</AuthCode><AuthTransRefNumber>" + xmlEscape(authTransRef) + "</AuthTransRefNumber><Decision>" + xmlEscape(decision) + "</Decision><ReasonCode>" + xmlEscape(reasonCode) + "</ReasonCode><ReqAmount>" + xmlEscape(amount) + "</ReqAmount><ReqCurrency>AED</ReqCurrency><ReqPaymentMethod>" + xmlEscape(paymentMethod) + "</ReqPaymentMethod><ReqProfileID>" + xmlEscape(profileId) + "</ReqProfileID><ReqRefNumber>" + xmlEscape(paymentRefNo) + "</ReqRefNumber><ReqTransUUID>" + xmlEscape(transUuid) + "</ReqTransUUID><TransactionID>" + xmlEscape(transactionId) + "</TransactionID><AuthAVSCode>" + xmlEscape(authAvsCode) + "</AuthAVSCode><AuthAVSRawCode>" + xmlEscape(authAvsCodeRaw) + "</AuthAVSRawCode><AuthCVResult>" + xmlEscape(authCvResult) + "</AuthCVResult><AuthCVResultRAW>" + xmlEscape(authCvResultRaw) + "</AuthCVResultRAW><AuthResponse>" + xmlEscape(authResponse) + "</AuthResponse><ReqRecurringAmount>" + xmlEscape(recurringAmount) + "</ReqRecurringAmount><ReqRecurringFrequency>" + xmlEscape(recurringFrequency) + "</ReqRecurringFrequency><ReqRecurringStartDate></ReqRecurringStartDate><ReqRecurringNoOfInstallments>" + xmlEscape(recurringInstallments) + "</ReqRecurringNoOfInstallments><PaymentToken>" + xmlEscape(paymentToken) + "</PaymentToken><Message>" + xmlEscape(message) + "</Message><ActualAmount>0.00</ActualAmount><ActualSIAmount>0.00</ActualSIAmount></ZESRV_CANCEL_PAYMENT>";
                }
                // Credentials come from stored preferences; a missing key is sent as an empty
                // element.
                requestData = "<Username>" + xmlEscape(preferences.getString("USERNAME", "")) + "</Username><Password>" + xmlEscape(preferences.getString("PASSWORD", "")) + "</Password><PartnerID>" + xmlEscape(preferences.getString("TENANTNUMBER", "")) + "</PartnerID>";

                // The request body nests the already escaped payment XML unescaped, so xmlData
                // must stay well formed; escaping it again would send entities instead of
                // elements.
                soapBody = "<SETSPFM_UPDATE_CANCELLED_REQUEST xmlns=\"http://tempuri.org/\"><sPartnerId>" + xmlEscape(partnerId) + "</sPartnerId><oPayment>" + xmlData + "</oPayment></SETSPFM_UPDATE_CANCELLED_REQUEST>";
                extensionCache = WebServiceUtils.invokeSoapService(requestData, soapBody, NewServiceRequestScreenActivity.this);
                // "251" signals an expired session
                if (!extensionCache.equals("251")) {
                    XmlParser objXml_Parser = new XmlParser();
                    objXml_Parser.parseXml(extensionCache);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // extensionCache is reset to empty at the start of doInBackground, so if the call
            // throws before returning, this branch shows the cancelled message even though nothing
            // reached the service.
            if (extensionCache.equals("251")) {
                SessionExpiredHandler.handle(NewServiceRequestScreenActivity.this);
            } else {
                TouchIdDialogs.showDismissDialog(NewServiceRequestScreenActivity.this, "Request New Service" + "@" + "Request is cancelled.", false);
            }
        }
    }

}
