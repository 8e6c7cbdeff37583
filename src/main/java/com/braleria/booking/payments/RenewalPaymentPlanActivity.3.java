/*
 * Holds the state of the renewal payment plan screen, an AppCompatActivity that also acts as a
 * View.OnClickListener. Class-level lists of string-keyed maps keep row data that every instance
 * of the screen shares. Instance fields keep view references, preference helpers, web service
 * names and the user's working selections.
 */
package com.braleria.booking.payments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.http.state.ClickTracker;
import app.model.ContractItem;
import app.permissions.PermissionUtils;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.FAQ_Activity;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Displays the Renewal Payment Plan details screen.
 */
public class RenewalPaymentPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Because this field is static and public, it belongs to the class rather than to one screen,
     * so any code can read it and it keeps its reference after the activity that set it is gone.
     */
    public static LinearLayout footerLayout;

    /**
     * These lists are static, so all instances share one copy each. Rows added by one instance
     * stay visible to the next until the list is cleared.
     */
    static ArrayList<HashMap<String, String>> pendingInstallments = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> paymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> comPaymentModes = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> dueDateRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> leaseConditions = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> cardModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> chequeModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> cashModeRows = new ArrayList<>();
    static ArrayList<HashMap<String, String>> auxResults = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> receiptRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> errorRows = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> contractTaxesList = new ArrayList<HashMap<String, String>>();

    TextView headerTextView;
    Button payButton;
    /**
     * Starts at 0, as every int field does in Java.
     */
    int rowCount;
    LinearLayout contentLayout2;
    /**
     * Null until a formatter is assigned, so calling it before then throws a NullPointerException.
     */
    NumberFormat amountFormat;
    TextView emptyView;
    PreferenceHelper loginPrefs;
    PreferenceHelper verifyPrefs;
    protected Toolbar toolbar;
    TextView leaseTermsLink;
    TextView amountTitleLabel;
    TextView paymentLabel;
    SharedPreferences feedbackPrefs;

    /**
     * Each of these names is a plain identifier string for a remote service. They are public and
     * non-final, so other code can change them.
     */
    public String getRenewalService = "GetSPFM_PM_Lease_Renewal";
    public String setRenewalService = "SetSPFM_Create_PM_Lease_Renewal";
    public String backupService = "SETSPFM_CREATE_BACKUP";
    public String domainValuesService = "GetSPFM_DOMAIN_VALUES";
    public String textKeyService = "GetSPFM_SOTR_GET_TEXT_KEY";
    public String pendingService = "";
    public String confirmPaymentService = "SETSPFM_UPDATE_PAYMENT_CONFIRM";
    public String cancelRequestService = "SETSPFM_UPDATE_CANCELLED_REQUEST";
    public String paymentGatewayService = "GET_MOBILEAPP_PAYMENTGATEWAY_VALUES";

    List<String> standingInstructionModes = new ArrayList<String>();
    List<String> paymentMethodOptions = new ArrayList<String>();
    /**
     * These start as empty strings rather than null, so string methods can be called on them
     * before any value arrives.
     */
    String contractNo = "", unitNo = "", reqAmount = "", authResponse = "", authAvsCode = "";
    /**
     * Holds boxed Integers, so remove(int) drops the element at that position, while
     * remove(Integer.valueOf(n)) drops the value n.
     */
    ArrayList<Integer> selectedRows = new ArrayList<Integer>();
    /**
     * Each inner list has to be created and added before ContractItem entries can go into it.
     */
    List<List<ContractItem>> installmentItems = new ArrayList<List<ContractItem>>();

}
