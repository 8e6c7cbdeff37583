/*
 * Declares the state of an activity: layout and button references, a progress dialog, strings and
 * a double for a single amount, and lists of string-keyed maps, schedule objects and selected
 * indexes, several of them static and so shared by every instance within the process.
 */
package com.braleria.booking.payments;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.analytics.session.AnalyticsTracker;
import app.http.state.ClickTracker;
import app.model.PaymentSchedule;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.SessionManager;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementing View.OnClickListener lets an instance be passed as the click handler of its own
 * views.
 */
public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener, CheckTransactionTask.TransactionCheckListener{

    LinearLayout paymentLayout, buttonLayout;

    public static LinearLayout contentLayout;
    Button proceedButton;
    /**
     * Static lists are created once when the class loads, so entries added by one instance stay
     * visible to later instances unless cleared.
     */
    static ArrayList<HashMap<String, String>> pendingContracts = new ArrayList<HashMap<String, String>>();
    String partnerId;
    ProgressDialog confirmDialog;
    String installmentCount;
    Object pendingResult;

    PreferenceHelper preferences;
    List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();
    String paymentToken="";
    static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
    /**
     * Holds boxed Integers, so remove(2) drops the element at position 2 while
     * remove(Integer.valueOf(2)) drops the value 2.
     */
    public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
    String currentDate = "";
    String expectedReference = "";
    double amount=0.00;
    String dueDate,contractType,receiptNumber,recurringAmount2;

}
