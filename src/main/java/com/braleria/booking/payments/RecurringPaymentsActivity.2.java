/*
 * Holds the state of an Android activity that is also a click listener and a transaction-check
 * callback: shared static lists of string maps, per-instance views, a per-instance map of lists,
 * PaymentSchedule items and filter strings.
 */
package com.braleria.booking.payments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.model.PaymentSchedule;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener {

    /**
     * Static, so both lists are shared by every instance of this activity and are not reset when a
     * new one is created.
     */
    static ArrayList<HashMap<String, String>> recurringDetails= new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> allSchedules= new ArrayList<HashMap<String, String>>();

    Button submitButton;
    LinearLayout contentLayout2;
    TextView emptyMessage;
    Button submitButton2;
    Button filterButton;
    String mLanguage;
    String contractType;
    String selectedCurrency;
    LinearLayout bottomLayout;
    /**
     * Each string key maps to its own list of string maps, starting empty per instance.
     */
    HashMap<String, ArrayList<HashMap<String,String>>> contractsByStatus= new HashMap<String, ArrayList<HashMap<String,String>>>();

    List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();

    /**
     * The filter fields start as literal text rather than null, so each always holds a string.
     */
    String fromDate = "From";
    String toDate = "To";
    String selectedSubscriptionId = "Select Subscription ID";
    String eventFilter = "Scheduled";

}
