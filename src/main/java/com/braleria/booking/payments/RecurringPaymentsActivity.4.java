package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import app.http.state.ClickTracker;
import app.model.PaymentSchedule;

public class RecurringPaymentsActivity extends AppCompatActivity implements OnClickListener,CheckTransactionTask.TransactionCheckListener{

    //===== SOAP ACTION METHOD NAMES =====//

    public String listServiceName = "GetSPFM_SI_GET_LIST";

    public String textKeyMethod = "GetSPFM_SOTR_GET_TEXT_KEY";

    public String modifyPaymentMethod = "SETSPFM_PM_SI_MODIFY";

    public String paymentNoServiceName = "GETSPFM_PM_PAYMENT_NO_GENERATE";

    public String backupServiceName = "SETSPFM_CREATE_BACKUP";

    public String confirmPaymentMethod = "SETSPFM_UPDATE_PAYMENT_CONFIRM";

    public String cancelRequestMethod = "SETSPFM_UPDATE_CANCELLED_REQUEST";

    //===== TRANSACTION VARIABLES =====//

    static ArrayList<HashMap<String, String>> pendingContracts = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> clearedMessages = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> allSchedules = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> cancelledContracts = new ArrayList<HashMap<String, String>>();

    static ArrayList<HashMap<String, String>> completedContracts = new ArrayList<HashMap<String, String>>();

    HashMap<String, ArrayList<HashMap<String, String>>> contractsByStatus = new HashMap<String, ArrayList<HashMap<String, String>>>();

    //===== PAYMENT RELATED VARIABLES =====//

    // Payment status options shown in the status filter (All, Scheduled)
    List<String> statusLabels = new ArrayList<String>();

    // Subscription IDs shown in the subscription filter
    List<String> dateLabels = new ArrayList<String>();

    List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();

    String contractType;

    //===== UI COMPONENTS =====//

    // Main layout of the screen
    LinearLayout firstRowLayout;

    // Live chat image/text entries and feedback image/text entries of the menu
    LinearLayout bottomLayout, headerLayout, feedbackImageLayout, feedbackTextLayout;

    // Footer layout
    public static LinearLayout contentLayout;

    // Layout holding the recurring payments list
    LinearLayout contentLayout2;

    // ExpandableListView for detailed payment expansion
    ExpandableListView contractsListView;

    ProgressDialog confirmDialog;

    // Filter spinner dialog
    Dialog dialog;

    ProgressDialog progressDialog;

    // Empty state message view
    TextView emptyMessage;

    // Status filter, subscription filter and next buttons
    Button statusButton, searchButton,submitButton;

    // Currency formatter
    NumberFormat amountFormat;

    // Toolbar at top of screen
    protected Toolbar toolbar;

    PreferenceHelper preferences;

    //===== FILTER & SELECTION VARIABLES =====//

    SharedPreferences feedbackPrefs;
    String selectedFilter,selectedDate; // Survey status and survey path from the feedback preferences
    String eventFilter = "Scheduled"; // Selected status filter
    String selectedSubscriptionId = "Select Subscription ID";
    String liveChatStatus = "", liveChatPath = "";

    // Initial date shown by the date picker dialogs
    private int selectedYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
    private int selectedMonth = calendar.get(Calendar.MONTH);
    private int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

    //===== INDEX & FILTER CONTROL =====//

    int filterPosition = 0;
    int currentIndex = 0; // Index of the selected status
    int subscriptionIdIndex = 0;

    //===== DATE VARIABLES =====//

    String currentDate = ""; // Current date as yyyy-MM-dd
    String defaultDate = ""; // Current date as yyyyMMdd

    //===== UI / GENERAL VARIABLES =====//

    String activeFilterKey = ""; // Determines which filter dialog is active
    Object result;

}
