/*
 * Holds the state of a service request screen: keys, customer and unit details, payment result
 * fields and the fee amount, plus a helper that escapes text for XML. The three static lists are
 * shared by every instance of the activity, while the rest of the fields belong to each instance.
 * Most string fields start as empty strings rather than null.
 */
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
    PreferenceHelper preferences;
    LinearLayout detailsLayout;
    TextView amountText;
    TextView feeText;
    TextView statusView;
    public String paymentConfirmAction = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    /**
     * Being static, these lists keep their contents after the activity is destroyed and are seen
     * by any later instance, so stale entries stay until something clears them.
     */
    static ArrayList<HashMap<String, String>> contactList = new ArrayList();
    static ArrayList<HashMap<String, String>> returnMessages = new ArrayList();
    static ArrayList<HashMap<String, String>> operationActions = new ArrayList();
    ProgressDialog fetchDialog2;
    public String cancelRequestKey = "SETSPFM_UPDATE_CANCELLED_REQUEST";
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
    String descriptionCache = "";
    /**
     * These payment result fields start empty, so an unset value reads as an empty string and not
     * as null.
     */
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
    /**
     * Starts at zero until a fee is assigned.
     */
    double feeAmount = 0.0;

    private String appointmentDate = "";
    private String preferredTime = "";

    /**
     * Null input becomes the text "null" through String.valueOf. Each ampersand, angle bracket,
     * double quote and apostrophe is replaced by its entity, and every other character is copied
     * unchanged; for example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeXml(final Object value) {
        final String text = String.valueOf(value);
        // Sized to the input length, which fits exactly when nothing is escaped; the builder grows
        // on its own when entities lengthen the text.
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

}
