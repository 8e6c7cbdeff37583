/*
 * Declares an activity that listens for view clicks and transaction-check results and keeps the
 * details of one payment request in package-private string fields.
 */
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
    /**
     * The only public field in the class, and its value is a fixed key string.
     */
    public String getTextKey = "GetSPFM_SOTR_GET_TEXT_KEY";
    /**
     * It has no initializer, so it stays null until assigned, unlike the empty-string fields
     * below.
     */
    String partnerId;
    /**
     * Starting from an empty string means reads made before assignment give "" instead of null.
     */
    String mobileNo = "";
    String categoryCode2 = "";
    String compactDate = "";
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
    /**
     * Like partnerId, it is null until assigned.
     */
    PreferenceHelper preferences;

}
