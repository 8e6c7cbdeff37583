/*
 * Declares the state of an Android activity that serves as its own click listener and as the
 * transaction-check listener for CheckTransactionTask; it holds rows as lists of string maps, date
 * and filter values, and the views and buttons it binds.
 */
package com.braleria.booking.payments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.http.state.ClickTracker;
import app.model.PaymentSchedule;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.SessionExpiredHandler;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementing both interfaces lets one object take button clicks through onClick and take results
 * from CheckTransactionTask.
 */
public class RecurringPaymentsActivity extends AppCompatActivity implements View.OnClickListener,CheckTransactionTask.TransactionCheckListener{
	/**
	 * responseData and taskResult are typed Object, so any reader must cast them to the type
	 * actually stored.
	 */
	Object responseData;	
	PreferenceHelper preferences;
	ProgressDialog progressDialog;
	Object taskResult;
	/**
	 * These four lists are static, so every instance of the activity shares them and their rows
	 * outlive a destroyed instance.
	 */
	static ArrayList<HashMap<String, String>> recurringDetails = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> allSchedules = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> cancelledContracts = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> dueDateRecords = new ArrayList<HashMap<String, String>>();
	// Payment dates of each subscription, keyed by its SI_PAYMT_TOKEN
	HashMap<String, ArrayList<HashMap<String, String>>> contractsByStatus = new HashMap<String, ArrayList<HashMap<String, String>>>();
	String partnerId;
	/**
	 * Starts as an empty string rather than null, so it can be compared or called on before a
	 * filter is chosen.
	 */
	String activeFilterKey = "";
	Button dateFromButton, dateToButton, searchButton,statusButton;
	/**
	 * These start as the words From and To, so they hold no parseable date at first.
	 */
	String fromDate = "From",toDate = "To";
	LinearLayout firstRowLayout,bottomLayout,contentLayout2;
	TextView dateFromView,dateToView,emptyMessage;
	String selectedSubscriptionId = "Select Subscription ID",eventFilter = "Scheduled";
	String contractType, paymentToken;
	String recurringAmount2 = "";
	Button submitButton;
	List<String> dateLabels = new ArrayList<String>();
	List<PaymentSchedule> paymentItems = new ArrayList<PaymentSchedule>();
	
}
