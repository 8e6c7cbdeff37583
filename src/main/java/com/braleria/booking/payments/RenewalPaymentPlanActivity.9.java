/*
 * An Android activity that handles its own view clicks and holds its screen state: a card payment
 * type, a contract number, a dialog and progress dialog, preference access, a partner id, status
 * views, and lists of string-keyed rows.
 */
package com.braleria.booking.payments;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.unregistered.PreferenceHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both start as empty strings rather than null, so they can be compared or concatenated before
     * being set.
     */
    String cardPaymentType = "", contractNo = "";
    Dialog dialog;

    ProgressDialog progressDialog;
    PreferenceHelper loginPrefs;
    String partnerId;

    String statusText2;
    LinearLayout contentLayout2;
    Object firstPaymentResult;
    TextView emptyView;
    /**
     * These lists are static, so the whole process shares one copy of each; rows added by one
     * instance remain for later instances until cleared.
     */
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> cardModeRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> contractTaxesList = new ArrayList<HashMap<String, String>>();

    /**
     * Read once when the instance is constructed, so the stored day does not change if the date
     * rolls over while the activity is alive.
     */
    private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    TextView statusText;

}
